/*
 * Work-with window for Combinacao records, bound to the CombinacaoRN singleton. Its child
 * transaction window is a CombinacaoTransacao built with this window's id.
 */
package br.telnerio.desktop.modulo.cadastros.ww;

import br.telnerio.commons.modulo.cadastros.regranegocio.CombinacaoRN;
import br.telnerio.desktop.sistema.JanelaTrabalharCom;
import br.telnerio.desktop.sistema.JanelaTransacao;

import unnamed.XorStringDecoderA;

public class CombinacaoWW extends JanelaTrabalharCom<CombinacaoRN> {

	public CombinacaoWW() {
		super(null, XorStringDecoderA.decode(""));
		setRegraNegocio(CombinacaoRN.getInstance());
		// The business rule is set before montaJanela builds the window.
		montaJanela();
		setColunaDescricao("");
	}

	@Override
	protected JanelaTransacao criaTransacaoFilha() {
		return new CombinacaoTransacao(getId(), XorStringDecoderA.decode(""));
	}

}
