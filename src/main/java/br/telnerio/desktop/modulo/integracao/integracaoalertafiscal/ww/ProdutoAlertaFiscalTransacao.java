/*
 * A transaction window for one alert-product record that pairs a ProdutoAlertaFiscalView form with
 * the ProdutoAlertaFiscalRN rule and passes the id and title straight to JanelaTransacao.
 */
package br.telnerio.desktop.modulo.integracao.integracaoalertafiscal.ww;

import br.telnerio.commons.modulo.integracao.integracaoalertafiscal.regranegocio.ProdutoAlertaFiscalRN;
import br.telnerio.desktop.sistema.JanelaTransacao;

public class ProdutoAlertaFiscalTransacao extends JanelaTransacao<ProdutoAlertaFiscalView> {

	public ProdutoAlertaFiscalTransacao(String id, String titulo) {
		super(id, titulo);
		setFormPanel(new ProdutoAlertaFiscalView());
		setRegraNegocio(ProdutoAlertaFiscalRN.getInstance());
	}

}
