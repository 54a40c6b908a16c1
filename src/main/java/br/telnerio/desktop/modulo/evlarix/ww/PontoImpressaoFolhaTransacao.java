/*
 * Transaction window for a single print point record: the constructor marks it printable, installs
 * a new PontoImpressaoFolhaView as its form and routes persistence through the
 * PontoImpressaoFolhaRN singleton.
 */
package br.telnerio.desktop.modulo.evlarix.ww;

import br.telnerio.commons.modulo.evlarix.regranegocio.PontoImpressaoFolhaRN;
import br.telnerio.desktop.sistema.JanelaTransacao;

/**
 * Cadastro de um ponto de impressão (folha).
 */
public class PontoImpressaoFolhaTransacao extends JanelaTransacao<PontoImpressaoFolhaView> {

	public static final long serialVersionUID = 1L;

	public PontoImpressaoFolhaTransacao(String id, String titulo) {
		super(id, titulo);
		setTransacaoImprimivel(true);
		setFormPanel(new PontoImpressaoFolhaView());
		setRegraNegocio(PontoImpressaoFolhaRN.getInstance());
	}
}
