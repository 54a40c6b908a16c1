/*
 * List window of price lists backed by PautaPrecoRN; montaJanela runs after the rule and
 * description column are set, and opened records are edited in a PautaPrecoTransacao whose form is
 * a PautaPrecoView.
 */
package br.telnerio.desktop.modulo.produto.ww;

import br.telnerio.commons.domain.regranegocio.PautaPrecoRN;
import br.telnerio.desktop.sistema.JanelaTrabalharCom;
import br.telnerio.desktop.sistema.JanelaTransacao;

import unnamed.XorStringDecoderA;

public class PautaPrecoWW extends JanelaTrabalharCom<PautaPrecoRN> {

	public PautaPrecoWW() {
		super(null, XorStringDecoderA.decode(""));
		setRegraNegocio(PautaPrecoRN.getInstance());
		setColunaDescricao(XorStringDecoderA.decode(""));
		montaJanela();
	}

	@Override
	protected JanelaTransacao<PautaPrecoView> criaTransacaoFilha() {
		return new PautaPrecoTransacao(getId(), XorStringDecoderA.decode(""));
	}
}
