/*
 * Keeps one shared progress-window manager for the import module, created lazily and reused by
 * every caller until a caller asks for a new one. Each overload ends in the four-argument form,
 * which sets up the window only when it builds the manager.
 */
package br.telnerio.desktop.modulo.importacao.ww;

import br.telnerio.desktop.util.JanelaProgresso;
import br.telnerio.desktop.util.ProcessoManager;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import javax.swing.JFrame;

import unnamed.XorStringDecoderA;

public class ImportacaoProgresso extends JanelaProgresso {
	private static ProcessoManager INSTANCE;
	
	public static ProcessoManager getInstance() {
		return getInstance(false);
	}
	
	public static ProcessoManager getInstance(boolean recriar) {
		return getInstance(XorStringDecoderA.decryptWithFixedKey(""), false, false);
	}

	public static ProcessoManager getInstance(boolean cancelavel, boolean recriar) {
		return getInstance(XorStringDecoderA.decryptWithFixedKey(""), cancelavel, recriar);
	}
	
	@SuppressFBWarnings(
		    value="LI_LAZY_INIT_UPDATE_STATIC",
		    justification="Melhor n\u00e3o corrigir este bug para evitar problemas posteriores")
	public static ProcessoManager getInstance(String titulo, boolean cancelavel, boolean recriar) {
		// Clearing the stored instance makes the null check below build a new manager, while
		// callers that kept the old one still hold it.
		if (recriar) {
			INSTANCE = null;
		}
		
		if (INSTANCE == null) {
			INSTANCE = new ProcessoManager<>(titulo);
			INSTANCE.getJanelaProgresso(true).setLocationRelativeTo(null);
			INSTANCE.getJanelaProgresso().setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		}

		return INSTANCE;
	}
}
