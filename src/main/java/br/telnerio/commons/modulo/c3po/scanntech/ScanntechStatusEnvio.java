/*
 * Holds one process-wide flag that setOk writes and isOk reads; volatile makes each write visible
 * to other threads at once.
 */
package br.telnerio.commons.modulo.c3po.scanntech;

/**
 * Situação do último envio à Scanntech, mantida para todo o sistema.
 */
public class ScanntechStatusEnvio {

	private static volatile boolean ok;

	public static boolean isOk() {
		return ok;
	}

	public static void setOk(boolean valor) {
		ok = valor;
	}
}
