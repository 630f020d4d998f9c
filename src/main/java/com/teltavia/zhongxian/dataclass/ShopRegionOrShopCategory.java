/*
 * Adds nothing to DataClass except a nested serializable key/value pair type.
 */
package com.teltavia.zhongxian.dataclass;

import java.io.Serializable;

public class ShopRegionOrShopCategory extends DataClass {


	public static class DataListInfo implements Serializable{
		
		private static final long serialVersionUID = 1L;
		public String key;
		public String value;
	
	}

}
