/*
 * Serializable bean holding a name and an int picture value for one share entry.
 */
package com.teltavia.zhongxian.dataclass;

import java.io.Serializable;

public class ShareItemDataClass implements Serializable {
    /**
     * Fixed at 1L so serialized instances still load after compatible field changes.
     */
    private static final long serialVersionUID = 1L;
    private String shareName;
    private int sharePicture;
    private boolean isShow = false;

    public String getShareName() {
        return shareName;
    }

    public void setShareName(String shareName) {
        this.shareName = shareName;
    }

    public int getSharePicture() {
        return sharePicture;
    }

    public void setSharePicture(int sharePicture) {
        this.sharePicture = sharePicture;
    }
}
