/*
 * List window for ReceitaSemContribuicao records, backed by the ReceitaSemContribuicaoRN
 * singleton. Its child is a new ReceitaSemContribuicaoTransacao built with this window's id, and
 * that transaction is where the mode 1 field locking lives.
 */
package br.telnerio.desktop.sped;

import br.telnerio.commons.sped.regranegocio.ReceitaSemContribuicaoRN;
import br.telnerio.desktop.sistema.JanelaTrabalharCom;
import br.telnerio.desktop.sistema.JanelaTransacao;

import unnamed.XorStringDecoderA;

public class ReceitaSemContribuicaoWW extends JanelaTrabalharCom<ReceitaSemContribuicaoRN> {

	public static final long serialVersionUID = -2881636275169082999L;

	public ReceitaSemContribuicaoWW() {
		super(null, XorStringDecoderA.decode(""));
		setRegraNegocio(ReceitaSemContribuicaoRN.getInstance());
		montaJanela();
		setColunaDescricao(XorStringDecoderA.decode(""));
	}

	@Override
	protected JanelaTransacao criaTransacaoFilha() {
		return new ReceitaSemContribuicaoTransacao(getId(), XorStringDecoderA.decode(""));
	}

}
