package com.teltavia.zhongxian.activity;

/**
 * 直播：与外链新闻相同，用网页界面显示传入的newscontent的url与标题
 */
public class DirectSeedingActivity extends ChainWebView {
}
