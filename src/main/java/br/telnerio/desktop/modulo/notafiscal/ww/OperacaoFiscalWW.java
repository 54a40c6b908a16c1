/*
 * Lists fiscal operations in a work-with window backed by OperacaoFiscalRN, and opens an
 * OperacaoFiscalTransacao when a child transaction is requested for a row.
 */
package br.telnerio.desktop.modulo.notafiscal.ww;

import br.telnerio.commons.core.GridControler;
import br.telnerio.commons.modulo.notafiscal.regranegocio.OperacaoFiscalRN;
import br.telnerio.desktop.sistema.JanelaTrabalharCom;
import br.telnerio.desktop.sistema.JanelaTransacao;

import unnamed.XorStringDecoderA;

public class OperacaoFiscalWW extends JanelaTrabalharCom<OperacaoFiscalRN> {

	public OperacaoFiscalWW() {
		super(null, XorStringDecoderA.decode(""));
		setRegraNegocio(OperacaoFiscalRN.getInstance());
		setColunaDescricao(XorStringDecoderA.decode(""));
		montaJanela();
	}

	/**
	 * Uses the caller's grid controller instead of setting the OperacaoFiscalRN singleton as the
	 * business rule, then builds the window the same way.
	 */
	public OperacaoFiscalWW(GridControler<OperacaoFiscalRN> grid) {
		super(null, XorStringDecoderA.decode(""));
		getTablePanel().setGridControler(grid);
		setColunaDescricao(XorStringDecoderA.decode(""));
		montaJanela();
	}

	@Override
	protected JanelaTransacao criaTransacaoFilha() {
		return new OperacaoFiscalTransacao(getId(), XorStringDecoderA.decode(""));
	}
}
