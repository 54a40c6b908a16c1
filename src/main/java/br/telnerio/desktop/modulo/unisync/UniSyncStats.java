/*
 * One shared on/off flag per sync component, held inside each enum constant so every caller reads
 * and writes the same value.
 */
package br.telnerio.desktop.modulo.unisync;

/**
 * Situacao de cada parte da sincronizacao (cliente, servidor e processador),
 * atualizada por quem a executa e mostrada na tela do UniSync.
 */
public enum UniSyncStats {

	STATUS_CLIENTE,

	STATUS_SERVIDOR,

	STATUS_PROCESSADOR;

	/**
	 * volatile, so a write from one thread is visible to readers on other threads without locking.
	 */
	private volatile boolean status;

	public void setaStatus(Boolean novoStatus) {
		// A null argument counts as false.
		this.status = novoStatus != null && novoStatus;
	}

	public boolean isStatus() {
		return status;
	}
}
