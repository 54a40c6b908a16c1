/*
 * List window for MDF-e series: it binds SerieManifestoDocumentoRN, builds the window and sets its
 * description column. It creates a SerieManifestoDocumentoTransacao through criaTransacaoFilha.
 */
package br.telnerio.desktop.modulo.manifesto.ww;

import br.telnerio.commons.modulo.manifesto.regranegocio.SerieManifestoDocumentoRN;
import br.telnerio.desktop.sistema.JanelaTrabalharCom;
import br.telnerio.desktop.sistema.JanelaTransacao;

import unnamed.XorStringDecoderA;

/**
 * Trabalhar com as séries do MDF-e.
 */
public class SerieManifestoDocumentoWW extends JanelaTrabalharCom<SerieManifestoDocumentoRN> {

	public static final long serialVersionUID = 1L;

	public SerieManifestoDocumentoWW() {
		super(null, XorStringDecoderA.decryptWithFixedKey(""));
		setRegraNegocio(SerieManifestoDocumentoRN.getInstance());
		montaJanela();
		setColunaDescricao(XorStringDecoderA.decryptWithFixedKey(""));
	}

	@Override
	protected JanelaTransacao criaTransacaoFilha() {
		// getId() is passed as the transaction's acao argument.
		return new SerieManifestoDocumentoTransacao(getId(), XorStringDecoderA.decryptWithFixedKey(""));
	}
}
