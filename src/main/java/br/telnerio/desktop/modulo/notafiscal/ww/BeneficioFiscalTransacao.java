/*
 * Transaction window for one BeneficioFiscal record: it is marked printable, shows a
 * BeneficioFiscalView as its form and uses BeneficioFiscalRN as its business rule.
 */
package br.telnerio.desktop.modulo.notafiscal.ww;

import br.telnerio.commons.domain.regranegocio.BeneficioFiscalRN;
import br.telnerio.desktop.sistema.JanelaTransacao;

public class BeneficioFiscalTransacao extends JanelaTransacao<BeneficioFiscalView> {

	public BeneficioFiscalTransacao(String id, String descricaoJanela) {
		super(id, descricaoJanela);
		setTransacaoImprimivel(true);
		setFormPanel(new BeneficioFiscalView());
		setRegraNegocio(BeneficioFiscalRN.getInstance());
	}

}
