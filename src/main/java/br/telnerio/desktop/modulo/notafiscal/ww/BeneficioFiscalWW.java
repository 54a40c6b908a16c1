/*
 * Browse window for BeneficioFiscal records through BeneficioFiscalRN; criaTransacaoFilha opens a
 * BeneficioFiscalTransacao to edit one record, passing it this window's getId().
 */
package br.telnerio.desktop.modulo.notafiscal.ww;

import br.telnerio.commons.domain.regranegocio.BeneficioFiscalRN;
import br.telnerio.desktop.sistema.JanelaTrabalharCom;
import br.telnerio.desktop.sistema.JanelaTransacao;

import unnamed.StringDecoder;

public class BeneficioFiscalWW extends JanelaTrabalharCom<BeneficioFiscalRN> {

	public BeneficioFiscalWW() {
		super(null, StringDecoder.decode(""));
		setRegraNegocio(BeneficioFiscalRN.getInstance());
		montaJanela();
		setColunaDescricao(StringDecoder.decode(""));
	}

	@Override
	protected JanelaTransacao criaTransacaoFilha() {
		return new BeneficioFiscalTransacao(getId(), StringDecoder.decode(""));
	}
}
