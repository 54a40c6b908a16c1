/*
 * Carries the data for one pinpad PIN-capture test: a wk and pan, the decrypted and encrypted PIN,
 * and an algorithm number.
 */
package com.dordero.scope.tst;

public class DadosTestesPPGetPin {
	
	private String wk, pan ;
	
	private String 	 decryptedPin,encryptedPin;
	
	private int algorithm;
	
	/**
	 * The algorithm is set only here. The four string fields stay null until their setters run.
	 */
	public DadosTestesPPGetPin(final int algo){
		this.algorithm = algo;
	}
	
	public String getWk() {
		return wk;
	}

	public void setWk(String wk) {
		this.wk = wk;
	}

	public String getPan() {
		return pan;
	}

	public void setPan(String pan) {
		this.pan = pan;
	}
	
	public String getDecryptedPin() {
		return decryptedPin;
	}
	
	public void setDecryptedPin(String decryptedPin) {
		this.decryptedPin = decryptedPin;
	}
	
	public String getEncryptedPin() {
		return encryptedPin;
	}
	
	public void setEncryptedPin(String encryptedPin) {
		this.encryptedPin = encryptedPin;
	}
	
	

}
