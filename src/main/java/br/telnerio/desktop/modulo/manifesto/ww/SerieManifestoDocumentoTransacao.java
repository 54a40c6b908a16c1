/*
 * Edit window for one MDF-e series, pairing SerieManifestoDocumentoView with the
 * SerieManifestoDocumentoRN singleton as its business rule.
 */
package br.telnerio.desktop.modulo.manifesto.ww;

import br.telnerio.commons.modulo.manifesto.regranegocio.SerieManifestoDocumentoRN;
import br.telnerio.desktop.sistema.JanelaTransacao;

public class SerieManifestoDocumentoTransacao extends JanelaTransacao<SerieManifestoDocumentoView> {

	public static final long serialVersionUID = 1L;

	public SerieManifestoDocumentoTransacao(String acao, String nome) {
		super(acao, nome);
		setFormPanel(new SerieManifestoDocumentoView());
		setRegraNegocio(SerieManifestoDocumentoRN.getInstance());
	}
}
