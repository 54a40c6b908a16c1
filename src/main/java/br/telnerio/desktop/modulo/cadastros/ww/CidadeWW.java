/*
 * Provides the "work with" window for cities. It wires in the CidadeRN business rule, builds the
 * window and sets its description column. Each child transaction it opens is a CidadeTransacao
 * carrying this window's id.
 */
package br.telnerio.desktop.modulo.cadastros.ww;

import br.telnerio.commons.modulo.cadastros.regranegocio.CidadeRN;
import br.telnerio.desktop.sistema.JanelaTrabalharCom;
import br.telnerio.desktop.sistema.JanelaTransacao;

import unnamed.XorStringDecoderA;

public class CidadeWW extends JanelaTrabalharCom<CidadeRN> {
	
	public static final long serialVersionUID = 7492156623012783392L;
	
	public CidadeWW() {
		super(null, XorStringDecoderA.decode(""));
		// The business rule is set before montaJanela runs, so the window is assembled with its
		// rule already in place.
		setRegraNegocio(CidadeRN.getInstance());
		montaJanela();
		setColunaDescricao(XorStringDecoderA.decode(""));
	}	

	@Override
	protected JanelaTransacao criaTransacaoFilha() {
		// Each call returns a new transaction that shares the parent window's id.
		return new CidadeTransacao(getId(), XorStringDecoderA.decode(""));
	}	
}
