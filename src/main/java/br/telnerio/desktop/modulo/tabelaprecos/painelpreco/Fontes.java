/*
 * Holds four sans-serif base fonts at size 12, plain through bold italic.
 */
package br.telnerio.desktop.modulo.tabelaprecos.painelpreco;

import java.awt.Font;

/**
 * Fontes base do painel de preços; a tela deriva delas os tamanhos que usa.
 */
public class Fontes {

	/**
	 * These are instance fields, so each Fontes builds its own Font objects; BOLD | ITALIC
	 * combines both style bits.
	 */
	public final Font SansSerif = new Font(Font.SANS_SERIF, Font.PLAIN, 12);
	public final Font SansSerifBold = new Font(Font.SANS_SERIF, Font.BOLD, 12);
	public final Font SansSerifItalic = new Font(Font.SANS_SERIF, Font.ITALIC, 12);
	public final Font SansSerifBoldItalic = new Font(Font.SANS_SERIF, Font.BOLD | Font.ITALIC, 12);
}
