/*
 * Holds one process-wide failure flag and reason in static fields, so every caller reads and
 * writes the same status whatever instance it holds.
 */
package br.telnerio.desktop.modulo.c3po.cockpit;

public class CockpitStatusEnvioWidget {

	private static boolean falhou;

	private static String motivo;

	public CockpitStatusEnvioWidget() {
	}

	public static boolean isFalhou() {
		return falhou;
	}

	public static void setFalhou(boolean falhou) {
		CockpitStatusEnvioWidget.falhou = falhou;
	}

	public static String getMotivo() {
		return motivo;
	}

	public static void setMotivo(String motivo) {
		CockpitStatusEnvioWidget.motivo = motivo;
	}

}
