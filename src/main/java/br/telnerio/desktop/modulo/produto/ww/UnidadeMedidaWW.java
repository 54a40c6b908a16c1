/*
 * Lists units of measure through UnidademedidaRN and opens UnidadeMedidaTransacao as the child
 * window when a record is created or edited.
 */
package br.telnerio.desktop.modulo.produto.ww;

import br.telnerio.commons.modulo.produto.regranegocio.UnidademedidaRN;
import br.telnerio.desktop.sistema.JanelaTrabalharCom;
import br.telnerio.desktop.sistema.JanelaTransacao;

import unnamed.XorStringDecoderA;

public class UnidadeMedidaWW extends JanelaTrabalharCom<UnidademedidaRN> {

	public static final long serialVersionUID = -6370990345793988821L;

	public UnidadeMedidaWW() {
		super(null, XorStringDecoderA.decode(""));

		setRegraNegocio(UnidademedidaRN.getInstance());

		setColunaDescricao(XorStringDecoderA.decode(""));

		// inicializar os componentes da tela
		montaJanela();
	}

	@Override
	protected JanelaTransacao criaTransacaoFilha() {
		// The child transaction uses this window's id as its transaction key.
		return new UnidadeMedidaTransacao(getId(), XorStringDecoderA.decode(""));
	}

}
