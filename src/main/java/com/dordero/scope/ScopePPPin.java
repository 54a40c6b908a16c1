/*
 * Groups a mode, a master key index, working key bytes, PAN chars and PIN bytes. Setters keep the
 * caller's arrays, not copies, so later changes to an array show through the getters.
 */
package com.dordero.scope;

public class ScopePPPin {
	
	private int    mode;
	private int    masterKeyIndex;
	private byte [] workingKey;
	private char [] pan;
	private byte [] pin;
	
	
	
	public int getMode() {
		return mode;
	}
	
	public void setMode(int mode) {
		this.mode = mode;
	}
	
	public int getMasterKeyIndex() {
		return masterKeyIndex;
	}
	
	public void setMasterKeyIndex(int masterKeyIndex) {
		this.masterKeyIndex = masterKeyIndex;
	}
	
	public byte [] getWorkingKey( ) {
		return workingKey;
	}
	
	public void setWorkingKey( byte [] workingKey ) {
		this.workingKey = workingKey;
	}
	public char [] getPan( ) {
		return pan;
	}
	
	public void setPan( char [] pan ) {
		this.pan = pan;
	}
	
	public byte [] getPin( ) {
		return pin;
	}
	
	public void setPin( byte [] pin ) {
		this.pin = pin;
	}
	
}
