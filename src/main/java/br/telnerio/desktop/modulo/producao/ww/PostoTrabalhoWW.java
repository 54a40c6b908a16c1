/*
 * Builds the list window for PostoTrabalhoRN records and opens a PostoTrabalhoTransacao as its
 * child transaction.
 */
package br.telnerio.desktop.modulo.producao.ww;

import br.telnerio.commons.modulo.producao.regranegocio.PostoTrabalhoRN;
import br.telnerio.desktop.sistema.JanelaTrabalharCom;
import br.telnerio.desktop.sistema.JanelaTransacao;

import unnamed.StringCodec;

public class PostoTrabalhoWW  extends JanelaTrabalharCom<PostoTrabalhoRN>{

	public static final long serialVersionUID = -4096132780633956265L;

	public PostoTrabalhoWW(){

		super(null, StringCodec.decode(""));

		// The business rule and description column are both set before montaJanela, which the
		// constructor runs last.
		setRegraNegocio(PostoTrabalhoRN.getInstance());
		setColunaDescricao(StringCodec.decode(""));
		montaJanela();
	}

	@Override
	protected JanelaTransacao criaTransacaoFilha() {

		// Builds a new transaction on each call, tied to this window through getId().
		return new PostoTrabalhoTransacao(getId(), StringCodec.decode(""));

	}


}
