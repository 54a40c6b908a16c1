/*
 * Builds a transaction window titled and named by the caller, with a new
 * RegistroProducaoIndustriaView as its form and the RegistroProducaoRN singleton as its business
 * rules.
 */
package br.telnerio.desktop.modulo.producao.ww;

import br.telnerio.commons.domain.regranegocio.RegistroProducaoRN;
import br.telnerio.desktop.sistema.JanelaTransacao;

public class RegistroProducaoIndustriaTransacao extends JanelaTransacao<RegistroProducaoIndustriaView> {

	public RegistroProducaoIndustriaTransacao(String tituloJanela, String nomeJanela) {
		super(tituloJanela, nomeJanela);
		setFormPanel(new RegistroProducaoIndustriaView());
		setRegraNegocio(RegistroProducaoRN.getInstance());
	}
}
