/*
 * Opens the margin pricing view as an individual price transaction. The constructor installs
 * PrecoProdutoMargemView with the given type and adds the cost button. getObjeto tags every built
 * price with INDIVIDUAL origin, and verificaGravar refuses to save when the price's margin rates
 * are not valid.
 */
package br.telnerio.desktop.modulo.produto.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.ComandoGestaoPreco;
import br.telnerio.commons.domain.pojo.CustoProduto;
import br.telnerio.commons.domain.pojo.PrecoProduto;
import br.telnerio.commons.domain.pojo.enuns.OrigemPrecificacao;
import br.telnerio.desktop.sistema.Janela;
import br.telnerio.desktop.sistema.TrabalharComFrame;

import unnamed.XorStringDecoderA;

public class PrecoProdutoMargemTransacao extends PrecoProdutoTransacao {

	public PrecoProdutoMargemTransacao(String idJanelaPai, String tabela, CustoProduto pojoCustoBinding, ComandoGestaoPreco pojoComandoGestaoPreco, int tipoTransacao) {
		super(idJanelaPai, tabela, pojoCustoBinding, pojoComandoGestaoPreco);
		setFormPanel(new PrecoProdutoMargemView(tipoTransacao));
		addButtonAcao(getBotaoCusto(), 1);
	}

	@Override
	protected void sairDepoisGravar() {
		// After saving, if the parent window is the cost and price management window, its price
		// and cost tables are reloaded before the parent's exit logic runs.
		Janela j = (Janela) TrabalharComFrame.getJanelaTrabalharCom(getIdJanelaPai());
		if (j instanceof GestaoCustoPrecoJanela) {
			((GestaoCustoPrecoJanela) j).getPrecoProdutoWW().atualizaTabela();
			((GestaoCustoPrecoJanela) j).getCustoProdutoWW().atualizaTabela();
		}
		super.sairDepoisGravar();
	}

	@Override
	protected void verificaGravar() throws UnicoMensagemUsuarioException {
		// Validation works on the object built by this class's getObjeto, so the origin is already
		// set. The parent's own checks run only after the margin rates pass.
		final PrecoProduto pojo = (PrecoProduto) getObjeto();
		if (!pojo.isAliquotasMargemValidas()) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
		}
		super.verificaGravar();
	}

	@Override
	protected AbstractPojo getObjeto() throws UnicoMensagemUsuarioException {
		PrecoProduto pojo = (PrecoProduto) super.getObjeto();
		pojo.setOrigem(OrigemPrecificacao.INDIVIDUAL);
		return pojo;
	}
}
