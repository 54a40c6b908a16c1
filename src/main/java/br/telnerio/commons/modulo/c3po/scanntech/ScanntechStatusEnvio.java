package br.telnerio.commons.modulo.c3po.scanntech;

public class ScanntechStatusEnvio {

	private boolean ok;

	public boolean isOk() {
		return ok;
	}

	public void setOk(boolean ok) {
		this.ok = ok;
	}
}
