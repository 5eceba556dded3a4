/*
 * Holds the boot image URL and its version, filled from the server's JSON.
 */
package com.garvinor.doutu.activity;

/** 启动图版本，由showBootImg.htm返回 */
public class ImgVersion {
	public String imgUrl;
	public String version;
}
