package br.telnerio.desktop.modulo.documentoauxiliarfaturamento.ww;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.util.CacheSistema;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.AbstractFaturamentoItem;
import br.telnerio.commons.domain.pojo.AbstractFaturamentoItemSerie;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.Estado;
import br.telnerio.commons.domain.pojo.FormacaoPrecoProduto;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.enuns.TipoKit;
import br.telnerio.commons.domain.pojo.enuns.TipoMovimento;
import br.telnerio.commons.domain.pojo.vendas.TipoLiberacaoUsuarioVendas;
import br.telnerio.commons.domain.regranegocio.AbstractFaturamentoItemRN;
import br.telnerio.commons.domain.regranegocio.ProdutoNumeroSerieCommonRN;
import br.telnerio.commons.modulo.preco.regranegocio.FormacaoPrecoProdutoRN;
import br.telnerio.desktop.UnicoPanel;
import br.telnerio.desktop.UnicoTable;
import br.telnerio.desktop.modulo.vendas.ww.JanelaNumeroSerie;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;
import br.telnerio.desktop.util.UtilDesktop;
import java.math.BigDecimal;
import java.util.List;
import java.util.stream.Collectors;

import unnamed.XorStringDecoderA;

public abstract class AbstractFaturamentoViewItens<E extends AbstractFaturamentoItem, V extends AbstractFaturamentoView, RN extends AbstractFaturamentoItemRN> extends UnicoPanel {

	protected int idItem = -1;

	private UnicoTable<E> tableItens;

	E item;

	/**
	 * Calcula todos os itens da tabela de itens do faturamento de acordo com a pauta
	 * @throws UnicoMensagemUsuarioException 
	 */
	public void calcularItensPorPauta() throws UnicoMensagemUsuarioException {
		for (E item : getTableItens().getFonteDados()) {
			Produto produto = CacheSistema.getInstance().getProduto(item.getIdproduto());
			if (getFaturamentoView().isCalcularImpostos()) {
				getFaturamentoView().atualizaTipoPreco();
			}
			if (getFaturamentoView().tipoPrecoPermitido()) {
				atualizarPreco(item, produto, false);
				boolean recalculaPreco = false;
				if (getFaturamentoView().habilitaPrecoPorFilial()) {
					FormacaoPrecoProduto formacaoPreco = FormacaoPrecoProdutoRN.getInstance().buscarFormacaoPrecoPorProdutoFilial(item.getIdproduto(), Contexto.getInstance().getFilial().getId());
					if (formacaoPreco != null) {
						if (formacaoPreco.getPreco().compareTo(item.getPreco()) != 0) {
							recalculaPreco = true;
						}
						if (item.getPrecoMinimoVenda().compareTo(BigDecimal.ZERO) == 0 && Util.longNullOuZero(item.getIdSupervisorVenda())) {
							item.setPrecoMinimoVenda(formacaoPreco.getPrecoMinimoVenda());
						}
					} else {
						if (produto.getPreco().compareTo(item.getPreco()) != 0) {
							recalculaPreco = true;
						}
						if (item.getPrecoMinimoVenda().compareTo(BigDecimal.ZERO) == 0 && Util.longNullOuZero(item.getIdSupervisorVenda())) {
							item.setPrecoMinimoVenda(produto.getPrecoMinimoVenda());
						}
					}
				} else {
					if (produto.getPreco().compareTo(item.getPreco()) != 0) {
						recalculaPreco = true;
					}
					if (item.getPrecoMinimoVenda().compareTo(BigDecimal.ZERO) == 0 && Util.longNullOuZero(item.getIdSupervisorVenda())) {
						item.setPrecoMinimoVenda(produto.getPrecoMinimoVenda());
					}
				}
				//Desconto por entidade força o recálculo do preço
				if (!Util.longNullOuZero(item.getIdEntidadeDesconto())) {
					recalculaPreco = true;
				}
				BigDecimal precoCalculado = calcularPrecoPorCondicaoPagamento(item.getPreco(), produto.getCasasDecimais(), item.getIdPromocao());
				if (item.getPrecoMinimoVenda().compareTo(BigDecimal.ZERO) > 0 && precoCalculado.compareTo(item.getPrecoMinimoVenda()) < 0 && item.getIdPromocao() == null && !recalculaPreco) {
					if (getFaturamentoView().getOpcaoAplicaValorMenorPrecoMinimo() == -1) {
						getFaturamentoView().setOpcaoAplicaValorMenorPrecoMinimo(
								MensagemSistema.showMensagemPerguntaYESNO(XorStringDecoderA.decryptWithFixedKey(""),
										XorStringDecoderA.decryptWithFixedKey("")));
					}
					if (getFaturamentoView().getOpcaoAplicaValorMenorPrecoMinimo() == 0) {
						if (getFaturamentoView().getControleLiberacaoPorUsuarioSupervisor()
								.verificaUsuarioSupervisor(TipoLiberacaoUsuarioVendas.PRECO_ABAIXO_MINIMO)) {
							item.setIdSupervisorVenda(getFaturamentoView().getControleLiberacaoPorUsuarioSupervisor().getIdUsuarioLiberacao(TipoLiberacaoUsuarioVendas.PRECO_ABAIXO_MINIMO));
							item.setPrecoComAcrecimo(precoCalculado);
							item.setPreco(item.getPrecoComAcrecimo());
						} else {
							item.setPrecoComAcrecimo(item.getPrecoMinimoVenda());
							item.setPreco(item.getPrecoComAcrecimo());
							item.setPrecoMinimoVenda(BigDecimal.ZERO);
							item.setIdSupervisorVenda(null);
						}
					} else if (getFaturamentoView().getOpcaoAplicaValorMenorPrecoMinimo() == 1) {
						item.setPrecoComAcrecimo(item.getPrecoMinimoVenda());
						item.setPreco(item.getPrecoComAcrecimo());
						item.setPrecoMinimoVenda(BigDecimal.ZERO);
						item.setIdSupervisorVenda(null);
					}
				} else {
					item.setPrecoComAcrecimo(calcularPrecoPorCondicaoPagamento(item.getPreco(), produto.getCasasDecimais(), item.getIdPromocao()));
					item.setPreco(item.getPrecoComAcrecimo());
					item.setPrecoMinimoVenda(BigDecimal.ZERO);
					item.setIdSupervisorVenda(null);
				}
			}
			calculaTotalItem(item);
			item.setPrecoOriginal(item.getPreco());
		}
	}

	public void atualizarComponentesUnidadeTributavel() {
		if (!getFaturamentoView().isCalcularImpostos()) {
			boolean showUnidadeTributavel = false;
			Entidade cliente;
			if ((cliente = getFaturamentoView().getTxtCliente().getEntidade()) != null) {
				Estado estado;
				if ((estado = CacheSistema.getInstance().getEstado(cliente.getEndereco().getIdEstado())) != null) {
					if (estado.getCodigo().equals(XorStringDecoderA.decryptWithFixedKey(""))) {
						showUnidadeTributavel = true;
					}
				}
			}
			if (showUnidadeTributavel != getComboUnidadeMedidaProdutoTributavel().isVisible()) {
				if (showUnidadeTributavel) {
					getFormItensSemImposto().getFormItem(XorStringDecoderA.decryptWithFixedKey("")).setPularLinha(
							false);
				} else {
					getFormItensSemImposto().getFormItem(XorStringDecoderA.decryptWithFixedKey("")).setPularLinha(
							getFormItensSemImposto().getFormItem(XorStringDecoderA.decryptWithFixedKey(""))
							.isPularLinha());
				}
				getComboUnidadeMedidaProdutoTributavel().setVisible(showUnidadeTributavel);
				getTxtQtdeProdutoTributavel().setVisible(showUnidadeTributavel);
			}
		}
	}

	private void updateItemVenda() throws UnicoMensagemUsuarioException {
		if (tableItens.getSelectedRow() > -1) {
			UtilDesktop.setFocoNoComponente(getTxtProduto());
			E item;
			if ((item = getTableItens().getFonteDados().get(tableItens.getSelectedRow())) != null
					&& item.isPodeAlterarExcluir()) {
				E transferido;
				if ((transferido = (E) item.clonar()) != null) {
					if (transferido.isCancelado()) {
						MensagemSistema.showMensagemAtencao(XorStringDecoderA.decryptWithFixedKey(""),
								XorStringDecoderA.decryptWithFixedKey(""));
						return;
					}
					if (transferido.getTipoKit() != TipoKit.KIT_COMPONENTE.getId().intValue()) {
						boolean alterar = !Util.bigDecimalNullOrZero(transferido.getDescontoSubtotal());

						if (alterar) {
							String msgPergunta;
							if (getFaturamentoView().isCalcularImpostos()) {
								msgPergunta = XorStringDecoderA.decryptWithFixedKey("");
							} else {
								msgPergunta = XorStringDecoderA.decryptWithFixedKey("");
							}
							if (MensagemSistema.showMensagemEscolha(XorStringDecoderA.decryptWithFixedKey(""), msgPergunta, new String[] {
							XorStringDecoderA.decryptWithFixedKey(""),
							XorStringDecoderA.decryptWithFixedKey("") }) != 0) {
								return;
							}
						}
						idItem = tableItens.getSelectedRow();
						this.item = transferido;
						this.item.setDescontoSubTotal(BigDecimal.ZERO);
						if (alterar) {
							try {
								calculaTotalItem(this.item);
								calcularImpostos(this.item);
							} catch (UnicoMensagemUsuarioException ex) {
								UnicoTratamentoExcecao.tratarErro(ex);
							}
						}
						getComboUnidadeMedida().setIdProduto(this.item.getIdproduto(), this.item.getIdEmbalagem());
						if (getComboUnidadeMedidaProdutoTributavel().isVisible()) {
							getComboUnidadeMedidaProdutoTributavel().setIdProduto(this.item.getIdProduto(), this.item.getIdEmbalagemTributavel());
						}
						Produto produto = CacheSistema.getInstance().getProduto(this.item.getIdproduto());
						habilitarQuantidade(produto, this.item);
						carregaItem(produto, false, false, false, false, false);
						setObjeto();
						getFormItensSemImposto().setTitulo(XorStringDecoderA.decryptWithFixedKey(""));
						atualizarStatusComponentesItens();
					}
				}
			} else {
				MensagemSistema.showMensagemAtencao(XorStringDecoderA.decryptWithFixedKey(""),
						XorStringDecoderA.decryptWithFixedKey(""));
			}
		}
	}

	public void verificarLancamentoItem() throws UnicoMensagemUsuarioException {
		if (getFaturamentoView().isDocumentoFaturadoParcialmente() &&
				!Util.bigDecimalNullOrZero(getFaturamentoView().getTxtPercDescontoSubTotal().getValor())) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""),
					XorStringDecoderA.decryptWithFixedKey(""));
		}
	}

	/**
	 * Abre a janela de números de série do produto e retorna true se a quantidade
	 * de números de série do item mudou.
	 * 
	 * @param produto
	 * @param itemFaturamento
	 * @param indice
	 * @return
	 * @throws UnicoMensagemUsuarioException 
	 */
	protected boolean chamaJanelaNumeroSerie(Produto produto, E itemFaturamento, int indice) throws UnicoMensagemUsuarioException {
		if (produto.isNumeroSerie()) {
			//Guarda a quantidade de itens com números de série que o item já possui,
			//para que no retorno da tela possa se verificar se algo foi alterado
			int qtdNSAntesChamadaJanela = itemFaturamento.getItensNumeroSerie() != null ? itemFaturamento.getItensNumeroSerie().size() : 0;
			Long idLocalEstoque = FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.LOCAL_ESTOQUE)?
					getFaturamentoView().getComboLocalEstoque().getValorLong() : null;
			JanelaNumeroSerie janelaNumeroSerie = new JanelaNumeroSerie(TipoMovimento.SAIDA, itemFaturamento.getIdProduto(),
					produto.getDescricao(), idLocalEstoque);
			janelaNumeroSerie.setListaNumeroSeries(itemFaturamento.getItensNumeroSerie().stream()
					.map(itemNS -> (((AbstractFaturamentoItemSerie) itemNS).getNumeroSerie())).collect(Collectors.toList()));
			janelaNumeroSerie.addValidadorNumeroSerie((numeroSerie, idPro) -> {
				if (existeNumeroSerie(idPro, numeroSerie, indice)) {
					MensagemSistema.showMensagemAtencao(XorStringDecoderA.decryptWithFixedKey(""),
							XorStringDecoderA.decryptWithFixedKey(""));
					return false;
				}   
				try {
					ProdutoNumeroSerieCommonRN.getInstance().verificarSeNumeroSerieUtilizadoEmVendaEmAberto(idPro, numeroSerie);
				} catch (UnicoMensagemUsuarioException e) {
					UnicoTratamentoExcecao.tratarErro(e);
					return false; 
				}
				return true;
			});
			janelaNumeroSerie.setVisible(true);
			if (janelaNumeroSerie.getListaNumeroSeries() != null) {
				itemFaturamento.setNumerosSerie(janelaNumeroSerie.getListaNumeroSeries());
				getTxtQtde().setValor(new BigDecimal(itemFaturamento.getItensNumeroSerie().size()));
			}
			int qtdNSPosChamadaJanela = itemFaturamento.getItensNumeroSerie() != null ? itemFaturamento.getItensNumeroSerie().size() : 0;
			if (qtdNSAntesChamadaJanela == 0 && qtdNSPosChamadaJanela == 0) {
				UtilDesktop.setFocoNoComponente(getTxtProduto());
				throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""),
						XorStringDecoderA.decryptWithFixedKey(""));
			} else if (qtdNSAntesChamadaJanela != qtdNSPosChamadaJanela) {
				return true;
			}
		}
		return false;
	}
	
	private boolean existeNumeroSerie(Long idProduto, String numeroSerie, int indice) {
		if(!Util.stringNullOrEmpty(numeroSerie)) {
			for (int j = 0; j < getTableItens().getFonteDados().size(); j++) {
				E item = getItens().get(j);
				if(item.getIdProduto().equals(idProduto)) {
					for (AbstractFaturamentoItemSerie itemSerie : (List<AbstractFaturamentoItemSerie>) item.getItensNumeroSerie()) {
						if (numeroSerie.equalsIgnoreCase(itemSerie.getNumeroSerie())) {
							if (indice != j) {
								return true;
							}
						}
					}
				}
			}
		}
		return false;
	}
	
}
