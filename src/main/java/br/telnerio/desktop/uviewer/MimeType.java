/*
 * Static helper that maps a file extension to a MIME type string through the JDK's name-based
 * guessing, falling back to a constant generic type.
 */
package br.telnerio.desktop.uviewer;

import java.net.URLConnection;
import java.util.Locale;

import unnamed.XorStringDecoderA;

/**
 * Tipo MIME de um arquivo enviado ao Google Drive, pela extensão do nome.
 */
public final class MimeType {

	private static final String BINARIO = XorStringDecoderA.decode("");

	private MimeType() {
	}

	/** Tipo MIME da extensão (com ou sem o ponto); desconhecida, o tipo binário genérico. */
	public static String type(String extensao) {
		// Null, empty or blank input returns the fallback without consulting the JDK.
		if (extensao == null || extensao.trim().isEmpty()) {
			return BINARIO;
		}
		// The extension is trimmed and lower-cased with Locale.ROOT, so the lookup does not depend
		// on the default locale's case rules.
		String ext = extensao.trim().toLowerCase(Locale.ROOT);
		String ponto = XorStringDecoderA.decode("");
		if (!ponto.isEmpty() && ext.startsWith(ponto)) {
			ext = ext.substring(ponto.length());
		}
		// The extension is appended to a fixed prefix to form a file name.
		// guessContentTypeFromName returns null for unknown extensions, and that null becomes the
		// fallback.
		String tipo = URLConnection.guessContentTypeFromName(XorStringDecoderA.decode("") + ext);
		return tipo != null ? tipo : BINARIO;
	}
}
