/*
 * List window for payment conditions. The constructor binds the window to CondicaoPagamentoRN and
 * a description column before building it. Each child edit opens a CondicaoPagamentoTransacao that
 * receives this window's id.
 */
package br.telnerio.desktop.modulo.vendas.ww;

import br.telnerio.commons.modulo.vendas.regranegocio.CondicaoPagamentoRN;
import br.telnerio.desktop.sistema.JanelaTrabalharCom;
import br.telnerio.desktop.sistema.JanelaTransacao;

import unnamed.XorStringDecoderA;

public class CondicaoPagamentoWW extends JanelaTrabalharCom<CondicaoPagamentoRN> {

	public CondicaoPagamentoWW() {
		super(null, XorStringDecoderA.decode(""));
		setRegraNegocio(CondicaoPagamentoRN.getInstance());
		setColunaDescricao(XorStringDecoderA.decode(""));
		// Called last, after the business rule and description column are set.
		montaJanela();
	}

	@Override
	protected JanelaTransacao criaTransacaoFilha() {
		return new CondicaoPagamentoTransacao(getId(), XorStringDecoderA.decode(""));
	}
}
