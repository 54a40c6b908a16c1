/*
 * Lists natureza de operação records through NaturezaOperacaoRN and opens
 * NaturezaOperacaoTransacao as the child window for one of them.
 */
package br.telnerio.desktop.modulo.notafiscal.ww;

import br.telnerio.commons.core.GridControler;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NaturezaOperacaoRN;
import br.telnerio.desktop.sistema.JanelaTrabalharCom;
import br.telnerio.desktop.sistema.JanelaTransacao;

import unnamed.XorStringDecoderA;

public class NaturezaOperacaoWW extends JanelaTrabalharCom<NaturezaOperacaoRN> {

	public NaturezaOperacaoWW() {
		super(null, XorStringDecoderA.decode(""));
		setRegraNegocio(NaturezaOperacaoRN.getInstance());
		setColunaDescricao(XorStringDecoderA.decode(""));
		montaJanela();
	}

	public NaturezaOperacaoWW(GridControler<NaturezaOperacaoRN> grid) {
		super(null, XorStringDecoderA.decode(""));
		setRegraNegocio(NaturezaOperacaoRN.getInstance());
		// The caller's grid controller replaces the default one, and it is set before montaJanela
		// builds the window.
		getTablePanel().setGridControler(grid);
		setColunaDescricao(XorStringDecoderA.decode(""));
		montaJanela();
	}

	@Override
	protected JanelaTransacao<NaturezaOperacaoView> criaTransacaoFilha() {
		// The child transaction receives this window's id as its first argument.
		return new NaturezaOperacaoTransacao(getId(), XorStringDecoderA.decode(""));
	}
}
