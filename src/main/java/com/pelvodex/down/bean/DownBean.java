/*
 * Describes one download: the address to fetch, the directory and file name to save to, and an
 * optional expected MD5. Downloader reads only link, savePath, saveFileName and predictFileMd5.
 * The other fields are just stored for callers.
 */
package com.pelvodex.down.bean;

import java.io.File;

/**
 * 一个下载项: 下载地址, 保存位置和预期的文件MD5
 */
public class DownBean {
	private String id;
	private String packageName;
	private String postfix;
	private String savePath;
	private String title;
	private String link;
	private String dataType;
	private String predictFileMd5;
	private String saveFileName;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getPostfix() {
		return postfix;
	}

	public void setPostfix(String postfix) {
		this.postfix = postfix;
	}

	public String getSavePath() {
		return savePath;
	}

	public void setSavePath(String savePath) {
		this.savePath = savePath;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public void setDataType(String dataType) {
		this.dataType = dataType;
	}

	/** 空值表示不校验 */
	public String getPredictFileMd5() {
		return predictFileMd5;
	}

	public void setPredictFileMd5(String predictFileMd5) {
		this.predictFileMd5 = predictFileMd5;
	}

	public String getSaveFileName() {
		return saveFileName;
	}

	public void setSaveFileName(String saveFileName) {
		this.saveFileName = saveFileName;
	}

	/**
	 * Downloader resumes by appending to this same file when it already exists, so savePath and
	 * saveFileName must not change between attempts.
	 */
	public File getSaveFile() {
		return new File(savePath, saveFileName);
	}
}
