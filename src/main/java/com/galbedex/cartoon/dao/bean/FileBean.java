package com.galbedex.cartoon.dao.bean;

/**
 * 上传的文件：文件名及base64编码的内容
 */
public class FileBean {

	/**
	 * 文件名
	 */
	private String fileName;

	/**
	 * base64编码的文件内容
	 */
	private String fileContent;

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getFileContent() {
		return fileContent;
	}

	public void setFileContent(String fileContent) {
		this.fileContent = fileContent;
	}
}
