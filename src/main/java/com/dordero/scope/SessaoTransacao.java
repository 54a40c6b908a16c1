/*
 * Holds one session id in a static field shared by every instance.
 */
package com.dordero.scope;

public class SessaoTransacao {
	
	private static String id;
	
	/**
	 * Each new instance resets the shared id to empty for all instances.
	 */
	public SessaoTransacao() {
		id = "";
	}
	
	public String getId() {
		return id;
	}

	public void setId(String id) {
		SessaoTransacao.id = id;
	}

}
