/*
 * Picks the application theme and caches it. The skin file path depends on UnicoSistema.isUnico().
 * getTema() tries TemaArquivoSKN when that file exists and uses TemaDefault if the file is missing
 * or fails to load.
 */
package br.telnerio.desktop.aparencia;

import br.telnerio.commons.aparencia.AbstractTema;
import br.telnerio.commons.core.sistema.UnicoSistema;

import java.io.File;

import unnamed.StringDecoder;

public class TemaFactory {

	private static TemaFactory instance;
	private static AbstractTema abstractTema;

	public static TemaFactory getInstance() {
		if (instance == null) {
			instance = new TemaFactory();
		}
		return instance;
	}

	private TemaFactory() {
	}

	public static File getArquivoSKN() {
		if (UnicoSistema.isUnico()) {
			return new File(StringDecoder.decryptWithFixedKey(""));
		} else {
			return new File(StringDecoder.decryptWithFixedKey(""));
		}
	}

	public static AbstractTema getTema() {
		// Kept in a static field after the first call, so later changes to the skin file are not
		// picked up.
		if (abstractTema == null) {
			if (getArquivoSKN().exists()) {
				abstractTema = new TemaArquivoSKN();
				if (!abstractTema.inicouComSucesso()) {
					abstractTema = new TemaDefault();
				}
			} else {
				abstractTema = new TemaDefault();
			}
		}
		return abstractTema;
	}
}
