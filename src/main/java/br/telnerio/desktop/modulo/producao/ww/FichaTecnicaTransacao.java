/*
 * Edits or shows the technical sheet of a product through a FichaTecnicaView form. The constructor
 * picks mode 4 for read-only and 0 otherwise, gives the view the same mode, disables saving in
 * mode 4 and records whether a product was supplied. On save, grava reads every field of the view
 * and hands them all to FichaTecnicaProdutoRN in one call. Afterwards the window closes only when
 * it was opened for a given product; otherwise it clicks the view's button for loading another
 * sheet.
 */
package br.telnerio.desktop.modulo.producao.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.enuns.TipoGeracaoProducao;
import br.telnerio.commons.domain.pojo.enuns.TipoQuantidadeProducao;
import br.telnerio.commons.domain.pojo.producao.FichaTecnicaProduto;
import br.telnerio.commons.domain.pojo.producao.TipoQuantidade;
import br.telnerio.commons.modulo.producao.regranegocio.FichaTecnicaProdutoRN;
import br.telnerio.desktop.sistema.JanelaTransacao;
import br.telnerio.desktop.tooltip.MensagemSistema;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderA;

public class FichaTecnicaTransacao extends JanelaTransacao<FichaTecnicaView> {

	public static final long serialVersionUID = 1L;
	
	/**
	 * True only when a product was passed to the constructor, and it decides what sairDepoisGravar
	 * does.
	 */
	private final boolean fecharAoGravar;

	public FichaTecnicaTransacao() throws UnicoMensagemUsuarioException {
		// With no product, the window opens in inclusion mode and stays open after saving.
		this(null, false);
	}

	public FichaTecnicaTransacao(Produto produto, boolean apenasConsulta) throws UnicoMensagemUsuarioException {
		// modo 4 = consulta, modo 0 = inclusao
		super(null, XorStringDecoderA.decryptWithFixedKey("") +(produto != null ? produto.getNome() : ""), (apenasConsulta ? 4 : 0));
		// The view is built after super, so getModo already holds the mode chosen above.
		setFormPanel(new FichaTecnicaView(produto, getModo()));
		getBtnGravar().setEnabled(getModo() != 4);
		fecharAoGravar = produto != null;
	}
	
	@Override
	protected void verificaGravar() throws UnicoMensagemUsuarioException {
		// The base checks run first; the product check only adds an attention message.
		super.verificaGravar();
		if(getFormPanel().getEditProdutoFicha().getValor() == null) {
			MensagemSistema.showMensagemAtencao(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
		}
	}
	
	@Override
	protected void sairDepoisGravar() {
		if(fecharAoGravar) {
			super.sairDepoisGravar();
		} else {
			// Without a fixed product the window stays open and the view's button is clicked to
			// load another sheet.
			getFormPanel().getBotaoCarregarOutraFichaTecnica().doClick();
		}
	}

	@Override
	protected void grava(Sessao sessao) throws UnicoMensagemUsuarioException {
		Produto produto = getFormPanel().getEditProdutoFicha().getValor();
		// The tree table's data source is cast to the sheet item list without a check.
		List<FichaTecnicaProduto> fichaTecnicaProdutoList = (List<FichaTecnicaProduto>) getFormPanel().getTreeTable().getFonteDados();
		Long unidadeMedidaAlternativa = getFormPanel().getComboUnidadeMedidaAlternativa().getValorLong();
		BigDecimal quantidadeAlternativa = getFormPanel().getEditQuantidadeAlternativa().getValor();
		BigDecimal quantidadePadrao = getFormPanel().getEditQuantidadePadrao().getValor();
		TipoQuantidade tipoQuantidade = (TipoQuantidade) getFormPanel().getComboTipoQuantidade().getValor();
		TipoQuantidadeProducao tipoQuantidadeProducao = (TipoQuantidadeProducao) getFormPanel().getComboTipoQuantidadeProducao().getValor();
		String receita = getFormPanel().getEditReceita().getValorSring();
		boolean registraProducaoSubItens = getFormPanel().getCheckRegistraProducaoSubItens().isSelected();
		TipoGeracaoProducao tipoGeracaoProducao = (TipoGeracaoProducao) getFormPanel().getComboGeracaoProducao().getValor();
		List ficaTecFragmentacaoList = getFormPanel().getTableFragmentacao().getFonteDados();
		// Starts as an empty list so the business rule receives an empty list, not null, when the
		// specifications panel does not exist.
		List fichaTecnicaCaracteristicaList = new ArrayList<>();
		if (getFormPanel().getCadastroFichaTecnicaEspecificacoes() != null) {
			fichaTecnicaCaracteristicaList = getFormPanel().getCadastroFichaTecnicaEspecificacoes().getTable().getFonteDados();
		}

		// Every value read above goes to the business rule in this fixed argument order, using the
		// session from Contexto.
		FichaTecnicaProdutoRN.getInstance().gravaFichaTecnicaProduto(Contexto.getInstance().getSessao(), produto, fichaTecnicaProdutoList, unidadeMedidaAlternativa, quantidadeAlternativa, quantidadePadrao, tipoQuantidade, tipoQuantidadeProducao, receita, registraProducaoSubItens, tipoGeracaoProducao, ficaTecFragmentacaoList, fichaTecnicaCaracteristicaList);
	}
}
