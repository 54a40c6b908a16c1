/*
 * Converts timer settings to milliseconds for the price panel.
 */
package br.telnerio.desktop.modulo.tabelaprecos.painelpreco;

/**
 * Conversões de tempo usadas pelos temporizadores do painel de preços.
 */
public final class PainelDePrecoUtil {

	private PainelDePrecoUtil() {
	}

	/** Segundos em milissegundos; nunca menos de um segundo, para os temporizadores não dispararem sem parar. */
	public static long secToMs(int segundos) {
		// The int is clamped, then multiplying by 1000L widens it to long, so large inputs do not
		// overflow; e.g. 0 or -5 give 1000 and 30 gives 30000.
		return Math.max(1, segundos) * 1000L;
	}

	/** Minutos em milissegundos; nunca menos de um minuto. */
	public static long minToMs(int minutos) {
		// e.g. 2 gives 120000, and 0 gives 60000.
		return Math.max(1, minutos) * 60L * 1000L;
	}
}
