/*
 * Holds a file's version, type char, path and two names, fileName and fileNamePP. toString pads or
 * cuts fileNamePP to exactly 8 chars and fileName to exactly 255, left-aligned, so "AB" prints as
 * "AB" followed by 6 spaces.
 */
package com.dordero.scope;

public class ScopePPFileInfo {
	private int version ;
	private String fileNamePP;
	private String fileName;	
	private char type;
	private String filePath;
	
	
	public String getFileName() {
		return fileName;
	}
	public String getFileNamePP() {
		return fileNamePP;
	}
	public String getFilePath() {
		return filePath;
	}
	public char getType() {
		return type;
	}
	public int getVersion() {
		return version;
	}
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
	public void setFileNamePP(String fileNamePP) {
		this.fileNamePP = fileNamePP;
	}
	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}
	public void setType(char type) {
		this.type = type;
	}
	public void setVersion(int version) {
		this.version = version;
	}
	
	@Override
	public String toString()
	{
		return String.format("fileNamePP: [%-8.8s]\fileName: [%-255.255s]",getFileNamePP( ), getFileName( ));
	}

}
