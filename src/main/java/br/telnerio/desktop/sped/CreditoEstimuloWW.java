/*
 * Sets up a work-with window over CreditoEstimuloRN. The constructor assigns the business rule
 * before calling montaJanela and then sets the description column. criaTransacaoFilha opens a
 * CreditoEstimuloTransacao with this window's id.
 */
package br.telnerio.desktop.sped;

import br.telnerio.commons.sped.regranegocio.CreditoEstimuloRN;
import br.telnerio.desktop.sistema.JanelaTrabalharCom;
import br.telnerio.desktop.sistema.JanelaTransacao;

import unnamed.XorStringDecoderA;

public class CreditoEstimuloWW extends JanelaTrabalharCom<CreditoEstimuloRN>{

	public CreditoEstimuloWW() {
		super(null, XorStringDecoderA.decode(""));
		setRegraNegocio(CreditoEstimuloRN.getInstance());
		montaJanela();	
		setColunaDescricao(XorStringDecoderA.decode(""));
	}

	@Override
	protected JanelaTransacao criaTransacaoFilha() {
		return new CreditoEstimuloTransacao(getId(), XorStringDecoderA.decode(""));
	}

}
