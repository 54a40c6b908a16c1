package br.telnerio.desktop.modulo.notafiscal.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.util.CacheSistema;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.Kit;
import br.telnerio.commons.domain.pojo.NaturezaOperacao;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.enuns.TipoKit;
import br.telnerio.commons.domain.pojo.enuns.nfe.TipoContribuinte;
import br.telnerio.commons.domain.pojo.enuns.notafiscal.TipoCalculoImposto;
import br.telnerio.commons.domain.pojo.enuns.notafiscal.TipoContribuinteNotaFiscal;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscalItem;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NaturezaOperacaoRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NotaFiscalItemRN;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoTable;
import br.telnerio.desktop.domain.prompt.UnicoPromptTextFieldProduto;
import br.telnerio.desktop.modulo.vendas.ww.JanelaDesconto;
import br.telnerio.desktop.modulo.vendas.ww.JanelaEditorKit;
import br.telnerio.desktop.modulo.vendas.ww.JanelaInformacoesEmbalagem;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;
import br.telnerio.desktop.util.UtilDesktop;
import br.telnerio.desktop.view.InformarDimensoesView;
import java.awt.event.ActionEvent;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

import unnamed.StringDecoder;

public class NotaFiscalViewProduto extends UnicoFormPanel {

	private NotaFiscalItem itemAtual;
	private Long idUltimoProduto;
	private int idxProduto;
	private BigDecimal impostoImportacaoAnterior;
	private Boolean recalcularImpostos;

	private UnicoButton btnAlterarProduto;
	private UnicoButton btnInserirProduto;
	private UnicoButton btnComporPrecoProduto;
	private UnicoButton btnDescontoProduto;
	private UnicoButton btnEmbalagem;
	private InformarDimensoesView viewInformarDimensoes;


	private void chamaJanelaEditorKit() throws UnicoMensagemUsuarioException {

		NotaFiscalItem kitSelecionado = getTableProduto().getObjetoSelecionado();

		if (kitSelecionado == null) {
			MensagemSistema.showMensagemAtencao(StringDecoder.decode(""), StringDecoder.decode(""));
			return;
		}

		if(kitSelecionado.getTipoKit() != TipoKit.KIT_PAI.getId().intValue()){
			MensagemSistema.showMensagemAtencao(StringDecoder.decode(""), StringDecoder.decode(""));
			return;
		}

		Kit produtoKit = new Kit();
		produtoKit.setIdproduto(kitSelecionado.getIdProduto());
		produtoKit.setCodigoProduto(kitSelecionado.getProduto());
		produtoKit.setDescricaoProduto(kitSelecionado.getDescricao());
		produtoKit.setPrecoProduto(kitSelecionado.getPrecoUnitario());
		produtoKit.setQuantidade(kitSelecionado.getQuantidade());
		produtoKit.setDescontoProduto(kitSelecionado.getPercentualDesconto());
		produtoKit.setTotalProduto(kitSelecionado.getTotalBruto());

		int idx =  tableProduto.getSelectedRow();

		JanelaEditorKit janelaEditorKit = new JanelaEditorKit();
		janelaEditorKit.setProdutoKit(produtoKit);
		janelaEditorKit.setItensKit(getItensKit(idx));
		janelaEditorKit.setVisible(true);

		if (janelaEditorKit.isOk()) {
			atualizaKit(janelaEditorKit.getProdutoKit(), janelaEditorKit.getItensKit(), idx);
		}
	}

	public void atualizaKit(Kit produtoKit, List<Kit> itensKit, int idxProdutoPai) throws UnicoMensagemUsuarioException {

		NotaFiscalItem kitOriginal = getTableProduto().getObjeto(idxProdutoPai);

		kitOriginal.setPrecoUnitario(produtoKit.getPrecoProduto());
		kitOriginal.setPercentualDesconto(produtoKit.getDescontoProduto());
		kitOriginal.setQuantidade(produtoKit.getQuantidade());
		kitOriginal.setTotal(produtoKit.getTotalProduto());

		getTableProduto().getFonteDados().removeAll(getNotaFiscalItensKit(idxProdutoPai));

		List<NotaFiscalItem> lstItens = new ArrayList<NotaFiscalItem>();
		Produto produto;
		for (Kit itemKit : itensKit) {
			produto = CacheSistema.getInstance().getProduto(itemKit.getIdproduto()); // Salva o produto para usar abaixo

			itemAtual = null;
			carregaDadosItem(produto, false, false, false);
			// Manipula os campos que são relacionados ao item componente do kit

			if (itemAtual != null) {
				itemAtual.setTipoKit(TipoKit.KIT_COMPONENTE.getId());
				itemAtual.setIdProdutoKit(produtoKit.getIdproduto());
				itemAtual.setIdUnidadeMedida(produto.getIdUnidadeMedida());
				itemAtual.setUnidade(produto.getUnidadeMedida());
				itemAtual.setQuantidade(itemKit.getQuantidade());
				itemAtual.setPrecoUnitario(itemKit.getPrecoProduto());
				itemAtual.setDesconto(itemKit.getDescontoProduto());

				itemAtual.setPercentualDesconto(Util.percentualComArredondamento(itemKit.getTotalProduto(), produtoKit.getDescontoProduto()));
				itemAtual.setTipoRetiradaEntregaItem(kitOriginal.getTipoRetiradaEntregaItem());
				itemAtual.setIdFilialRetiradaEntrega(kitOriginal.getIdFilialRetiradaEntrega());
				itemAtual.setIdLocalEstoqueRetiradaEntrega(kitOriginal.getIdLocalEstoqueRetiradaEntrega());

				setNaturezaOperacaoItemProduto();

				if (getNotaFiscalView().utilizaOperacaoFiscal()) {

					// Busca o tipo de contribuinte
					TipoContribuinte tipoContribuinte = null;
					TipoContribuinteNotaFiscal tipoContribuinteNotaFiscal = (TipoContribuinteNotaFiscal) getNotaFiscalView().getPanelCabecalho()
								.getComboTipoContribuinte().getValor();

					if (tipoContribuinteNotaFiscal != null) {
						tipoContribuinte = tipoContribuinteNotaFiscal.getTipoContribuinte();
					}

					Entidade cliente = getNotaFiscalView().getPanelCabecalho().getComboCliente().getEntidade();
					Long idCliente = cliente != null ? cliente.getId() : null;

					NaturezaOperacao natOp = NaturezaOperacaoRN.getInstance().buscarCfopsPorOperacaoFiscal(produto.getId(),
							getNotaFiscalView().getPanelCabecalho().getComboOperacaoFiscal().getValorLong(),
							tipoContribuinte,
							getNotaFiscalView().getPanelCabecalho().getComboEstado().getTextoSelecionado(),
							getNotaFiscalView().isNotaSaida(),
							false, Contexto.getInstance().getFilial(), idCliente, getNotaFiscalView().getOrigemNotaImportada());

					this.getComboNaturezaOperacaoProduto().setValor(natOp.getId());

				} else {
					if (!getComboNaturezaOperacaoProduto().getValorLong().equals(kitOriginal.getIdCfop())
							&& getComboNaturezaOperacaoProduto().getValorLong()
									.equals(getNotaFiscalView().getPanelCabecalho().getComboNaturezaOperacao()
											.getValorLong())) {
						this.getComboNaturezaOperacaoProduto().setValor(kitOriginal.getIdCfop());
					}
				}

				itemAtual.setIdCfop(this.getComboNaturezaOperacaoProduto().getValorLong());
				itemAtual.setCfop((String) this.getComboNaturezaOperacaoProduto().getValorSelecionado());
				lstItens.add(itemAtual);
			}
		}
		if (idxProdutoPai < getTableProduto().getRowCount() - 1) {
			getTableProduto().getFonteDados().addAll(idxProdutoPai + 1, lstItens);
		} else {
			getTableProduto().getFonteDados().addAll(lstItens);
		}

		calcularImpostosItens();
		getTableProduto().fireTableDataChanged();
		limpaCamposProduto(true);
	}

	public List<Kit> getItensKit(int idxKit) {

		List<Kit> lstKits = new ArrayList<Kit>();
		NotaFiscalItem pai = getTableProduto().getObjeto(idxKit);

		for (NotaFiscalItem kitItem : getNotaFiscalItensKit(idxKit)) {
			Kit kit = new Kit();
			kit.setIdproduto(kitItem.getIdProduto());
			kit.setCodigoProduto(kitItem.getProduto());
			kit.setDescricaoProduto(kitItem.getDescricao());
			kit.setUnidadeProduto(kitItem.getUnidade());
			kit.setPrecoProduto(kitItem.getPrecoUnitario());
			kit.setQuantidade(kitItem.getQuantidade().setScale(CacheSistema.getInstance().getCasasDecimaisUnidadeMedida(kitItem.getIdUnidadeMedida()).intValue(),RoundingMode.HALF_EVEN));
			kit.setDescontoProduto(kitItem.getDesconto());
			kit.setTotalProduto(kitItem.getTotalBruto());
			kit.setIdprodutokit(pai.getIdProduto());
			lstKits.add(kit);
		}

		return lstKits;
	}

	private UnicoTable<NotaFiscalItem> tableProduto;
	private UnicoPromptTextFieldProduto txtProduto;

	public UnicoButton getBtnDescontoProduto() {

		if ( btnDescontoProduto == null) {

			btnDescontoProduto = new UnicoButton(	StringDecoder.decode(""),
											StringDecoder.decode(""),
											IconesFactory.Botoes.DESCONTO_ITEM);
			btnDescontoProduto.setNomeAcao(StringDecoder.decode(""));

			btnDescontoProduto.addActionListener((ActionEvent evento) -> chamaJanelaDesconto());
		}
		return btnDescontoProduto;
	}

	public void chamaJanelaDesconto() {

		if (tableProduto.getSelectedRow() < 0) {
			return;
		}

		NotaFiscalItem item = getTableProduto().getObjetoSelecionado();

		if (item != null && item.getTipoKit() != TipoKit.KIT_COMPONENTE.getId().intValue()) {
			try {

				JanelaDesconto janela = new JanelaDesconto(getNotaFiscalView().getPanelCabecalho().getComboCliente().getEntidade());
				janela.setValidarDescontoUsuario(getNotaFiscalView().isNotaSaida());
				janela.setItem(item);
				janela.setVisible(true);
				if (janela.isOk()) {
					idxProduto = tableProduto.getSelectedRow();
					itemAtual = (NotaFiscalItem) janela.getItem();
					calcularImpostos(TipoCalculoImposto.CST_IPI, this.itemAtual);
					// atualiza valores da grid
					getTableProduto().atualizar(idxProduto, this.itemAtual);
					limpaCamposProduto(true);
					getNotaFiscalView().getPanelSubTotal().totalizaValores();
					getTransacao().setUltimoComponenteComFoco(txtProduto);
					getNotaFiscalView().setValoresAlterados(true);
				} else {
					txtProduto.requestFocus();
				}

			} catch (UnicoMensagemUsuarioException e) {
				UnicoTratamentoExcecao.tratarErro(e);
			}
		}
	}

	public UnicoButton getBtnComporPrecoProduto() {

		if (btnComporPrecoProduto == null) {

			btnComporPrecoProduto = new UnicoButton(StringDecoder.decode(""),
					"", IconesFactory.Botoes.CALCULA_PRECO_VENDA);
			btnComporPrecoProduto.setNomeAcao(StringDecoder.decode(""));

			btnComporPrecoProduto.addActionListener((ActionEvent evento) -> {
				try {
					chamaJanelaComporPreco();
				} catch (UnicoMensagemUsuarioException e) {
					UnicoTratamentoExcecao.tratarErro(e);
				}
			});
		}
		return btnComporPrecoProduto;
	}

	public UnicoButton getBtnEmbalagem() {
		if (this.btnEmbalagem == null) {
			this.btnEmbalagem = new UnicoButton(
				StringDecoder.decode(""),
				"",
				IconesFactory.Botoes.CALCULA_PRECO_VENDA);

			this.btnEmbalagem.setNomeAcao(StringDecoder.decode(""));
			this.btnEmbalagem.addActionListener((ActionEvent e) -> {
				verificarInformacoesEmbalagem();
			});
		}
		return this.btnEmbalagem;
	}

	public void verificarInformacoesEmbalagem() {
		int linha = -1;

		if ((linha = this.getTableProduto().getSelectedRow()) > -1) {
			linha = this.getTableProduto().getSortedRowAt(linha);

			NotaFiscalItem item;

			if (((item = this.getTableProduto().getModelo().getFonteDados().get(linha)) != null)) {
				if (item.getEmbalagem().compareTo(BigDecimal.ONE) != 0) {
					new JanelaInformacoesEmbalagem(item).setVisible(true);
				}
			}
		}
	}

	public void chamaJanelaComporPreco() throws UnicoMensagemUsuarioException {
		if (getNotaFiscalView().isNotaCreditoOuTransferenciaCreditoIcms()) {
			MensagemSistema.showMensagemAtencao(StringDecoder.decode(""),
					StringDecoder.decode(""));
		} else {
			chamaJanelaComporPreco(getTableProduto().getObjetoSelecionado());
		}
	}

	public UnicoButton getBtnInserirProduto() {

		if (btnInserirProduto == null) {

			btnInserirProduto = new UnicoButton(StringDecoder.decode(""),
					StringDecoder.decode(""), IconesFactory.Botoes.INCLUIR);
			btnInserirProduto.setNomeAcao(StringDecoder.decode(""));

			btnInserirProduto.addActionListener((ActionEvent evento) -> {
				incluirNovoProduto();
			});
		}
		return btnInserirProduto;
	}

	public void incluirNovoProduto() {
		limpaCamposProduto(true);
		viewInformarDimensoes = null;
	}

	public UnicoButton getBtnAlterarProduto() {

		if (btnAlterarProduto == null) {

			btnAlterarProduto = new UnicoButton(	StringDecoder.decode(""),
												StringDecoder.decode(""),
												IconesFactory.Botoes.ALTERAR);

			btnAlterarProduto.setNomeAcao(StringDecoder.decode(""));

			btnAlterarProduto.addActionListener((ActionEvent evento) -> {
				try {
					updateProduto();
					atualizarStatusComponentesItens();
				} catch (UnicoMensagemUsuarioException e) {
					UnicoTratamentoExcecao.tratarErro(e);
				}
			});
		}

		return btnAlterarProduto;
	}

	public synchronized void updateProduto() throws UnicoMensagemUsuarioException {

		if (getTableProduto().getSelectedRow() > -1) {

			UtilDesktop.setFocoNoComponente(getTxtProduto());

			idxProduto = getTableProduto().getSelectedRow();

			NotaFiscalItem item = getTableProduto().getObjeto(idxProduto);

			if (item == null) {
				return;
			}

			if (getNotaFiscalView().isNotaSaida() && item.getTipoKit() == TipoKit.KIT_COMPONENTE.getId().intValue()) {
				idxProduto = -1;
				return;
			}

			boolean necessarioRecalcularImposto = getNotaFiscalView().isNecessarioRecalcularImpostoAoZerarDesconto() && !Util.bigDecimalNullOrZero(item.getDescontoSubtotal());

			if (necessarioRecalcularImposto) {
				int opcao =
						MensagemSistema.showMensagemEscolha(
								StringDecoder.decode(""),
								StringDecoder.decode(""),
								new String[] {StringDecoder.decode(""),
										StringDecoder.decode("")});
				if (opcao != 0) {
					idxProduto = -1;
					return;
				}
			}

			getComboTipoValorDescontoProduto().setSelectedIndex(item.getTipoValorDesconto());

			recalcularImpostos = null;
			itemAtual = NotaFiscalItemRN.getInstance().clonar(item);
			idUltimoProduto = itemAtual.getIdProduto();
			impostoImportacaoAnterior = itemAtual.getImpostoImportacao();
			itemAtual.setDescontoSubtotal(BigDecimal.ZERO);
			if (necessarioRecalcularImposto) {
				try {
					calcularImpostos(TipoCalculoImposto.CST_IPI, itemAtual);
				} catch (UnicoMensagemUsuarioException e) {
					UnicoTratamentoExcecao.tratarErro(e);
				}
			}

			getPanelProduto().setTitulo(StringDecoder.decode(""));
			setObjeto();
			getComboUnidadeMedidaProduto().setIdProduto(itemAtual.getIdProduto(), itemAtual.getIdEmbalagem());
			if(getComboUnidadeMedidaProdutoTributavel().isVisible()){
				getComboUnidadeMedidaProdutoTributavel().setIdProduto(itemAtual.getIdProduto(), itemAtual.getIdEmbalagemTributavel());
			}
			final boolean buscandoNotaParaGerarOutra = (item.getSaldoFiscalBaixa() != null
					|| getNotaFiscalView().isNotaEntrada() && item.getTipoKit() == TipoKit.KIT_COMPONENTE.getId().intValue());

			if (buscandoNotaParaGerarOutra) {
				UtilDesktop.setFocoNoComponente(getComboNaturezaOperacaoProduto());
			}

			atualizarSaldoProduto(itemAtual.getIdProduto(), TipoKit.SEM_KIT.getId().intValue() != itemAtual.getTipoKit());
		}
	}

}
