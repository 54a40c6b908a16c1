/*
 * Sizes the fonts of Swing components and titled borders from the logged-in user's preferences,
 * chosen by the int constants below. getTamanhoFonte reads the preference for one font type. The
 * aplicaTamanhoFonte overloads rebuild the font at that size. aplicaFonte and
 * aplicaFonteCondicional first check that a user is logged in, because getTamanhoFonte reads the
 * user without a null check.
 */
package br.telnerio.desktop.util;

import br.telnerio.commons.core.sistema.Contexto;

import java.awt.Font;

import javax.swing.JComponent;
import javax.swing.UIManager;
import javax.swing.border.TitledBorder;

import unnamed.XorStringDecoderA;

public class FontesSistema {

	public static final int LABEL = 0;
	public static final int CAMPO = 1;
	public static final int TAB = 2;
	public static final int LINHA_TABLE = 3;
	public static final int TITULO_TABLE = 4;
	public static final int BOTAO = 6;
	
	/**
	 * Personalized sizes apply only while the context holds a user.
	 */
	public static boolean isAplicaFontesPersonalizadas() {
		if (Contexto.getInstance().getUsuario() != null) {
			return true;
		}
		return false;
	}
	
	
	/**
	 * Callers must check isAplicaFontesPersonalizadas first; an unknown type yields 0, which the
	 * apply methods treat as "leave the font alone".
	 */
	public static int getTamanhoFonte(int tipoFonte) {
		switch (tipoFonte) {
		case LABEL:
			return Contexto.getInstance().getUsuario().getPreferenciaUsuario().getTamanhoFonteLabel();
		case CAMPO:
			return Contexto.getInstance().getUsuario().getPreferenciaUsuario().getTamanhoFonteCampo();
		case TAB:
			return Contexto.getInstance().getUsuario().getPreferenciaUsuario().getTamanhoFonteTab();
		case LINHA_TABLE:
			return Contexto.getInstance().getUsuario().getPreferenciaUsuario().getTamanhoFonteLinhasTable();
		case TITULO_TABLE:
			return Contexto.getInstance().getUsuario().getPreferenciaUsuario().getTamanhoFonteTituloTable();
		case BOTAO:
			return Contexto.getInstance().getUsuario().getPreferenciaUsuario().getTamanhoFonteBotao();
		default:
			return 0;
		}
	}
	
	public static void aplicaTamanhoFonte(JComponent componente, int tamanho) {
		if(tamanho > 0 && componente != null) {
			Font fontePadrao = componente.getFont();
			// Name and style are kept and only the size changes; a size of 0 or less, or a null
			// component, leaves the font as it is.
			Font fonteNova = new Font(fontePadrao.getName(), fontePadrao.getStyle(), tamanho);
			componente.setFont(fonteNova);
		}
	}
	
	public static void aplicaFonte(JComponent componente, int tipoFonte) {
		if(!isAplicaFontesPersonalizadas()) {
			return;
		}
		aplicaTamanhoFonte(componente, getTamanhoFonte(tipoFonte));
	}
	
	
	public static void aplicaTamanhoFonte(TitledBorder borda, int tamanho) {
		if(tamanho > 0) {
			// The title takes the name and style of a UIManager default font, not of the border's
			// current title font.
			Font fontePadrao = (Font) UIManager.get(XorStringDecoderA.decryptWithFixedKey(""));
			Font fonteNova = new Font(fontePadrao.getName(), 
					fontePadrao.getStyle(), 
					tamanho);
			borda.setTitleFont(fonteNova);
		}
	}
	
	public static void aplicaFonte(TitledBorder borda, int tipoFonte) {
		if(!isAplicaFontesPersonalizadas()) {
			return;
		}
		aplicaTamanhoFonte(borda, getTamanhoFonte(tipoFonte));
	}
	
	
	public static void aplicaFonteCondicional(JComponent componente, int tipoFonte, int tamanhoPadrao) {
		// without a logged-in user there are no preferences to read
		int tamanho = isAplicaFontesPersonalizadas() ? getTamanhoFonte(tipoFonte) : 0;
		// A positive preference wins, otherwise the positive default is used; e.g. no user and
		// tamanhoPadrao 12 gives 12, a preference of 14 gives 14, and both 0 leave the font
		// unchanged.
		if(tamanho > 0) {
			aplicaTamanhoFonte(componente, tamanho);
		} else if(tamanhoPadrao > 0) {
			aplicaTamanhoFonte(componente, tamanhoPadrao);
		}
	}
	
	public static void aplicaFonteCondicional(TitledBorder borda, int tipoFonte, int tamanhoPadrao) {
		// without a logged-in user there are no preferences to read
		int tamanho = isAplicaFontesPersonalizadas() ? getTamanhoFonte(tipoFonte) : 0;
		// Same fallback order as the component overload.
		if(tamanho > 0) {
			aplicaTamanhoFonte(borda, tamanho);
		} else if(tamanhoPadrao > 0) {
			aplicaTamanhoFonte(borda, tamanhoPadrao);
		}
	}
}
