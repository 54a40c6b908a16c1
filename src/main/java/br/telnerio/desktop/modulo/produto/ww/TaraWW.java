/*
 * List window for Tara records backed by TaraRN. montaJanela runs last, after the rule and the
 * description column are set. Each child window it opens is a new TaraTransacao carrying this
 * window's id.
 */
package br.telnerio.desktop.modulo.produto.ww;

import br.telnerio.commons.modulo.produto.regranegocio.TaraRN;
import br.telnerio.desktop.sistema.JanelaTrabalharCom;
import br.telnerio.desktop.sistema.JanelaTransacao;

import unnamed.XorStringDecoderA;

public class TaraWW extends JanelaTrabalharCom<TaraRN> {

	public TaraWW() {
		super(null, XorStringDecoderA.decode(""));
		setRegraNegocio(TaraRN.getInstance());
		setColunaDescricao(XorStringDecoderA.decode(""));
		montaJanela();
	}

	@Override
	protected JanelaTransacao criaTransacaoFilha() {
		return new TaraTransacao(getId(), XorStringDecoderA.decode(""));
	}

}
