/*
 * Transaction window for ReceitaIcms records: it marks itself printable, then attaches a new
 * ReceitaIcmsView as its form and the ReceitaIcmsRN singleton as its business rule.
 */
package br.telnerio.desktop.sped;

import br.telnerio.commons.sped.regranegocio.ReceitaIcmsRN;
import br.telnerio.desktop.sistema.JanelaTransacao;

public class ReceitaIcmsTransacao extends JanelaTransacao<ReceitaIcmsView> {

	public ReceitaIcmsTransacao(String id, String titulo) {
		super(id, titulo);
		setTransacaoImprimivel(true);
		setFormPanel(new ReceitaIcmsView());
		setRegraNegocio(ReceitaIcmsRN.getInstance());
	}
}
