package br.telnerio.desktop.modulo.notafiscal.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.util.CacheSistema;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.CondicaoPagamento;
import br.telnerio.commons.domain.pojo.ConsultaPrecoProduto;
import br.telnerio.commons.domain.pojo.CustoInterface;
import br.telnerio.commons.domain.pojo.Embalagem;
import br.telnerio.commons.domain.pojo.NaturezaOperacao;
import br.telnerio.commons.domain.pojo.OperacaoFiscal;
import br.telnerio.commons.domain.pojo.ParametrosNotaFiscalInterface;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.ProdutoPreco;
import br.telnerio.commons.domain.pojo.enuns.TipoKit;
import br.telnerio.commons.domain.pojo.enuns.TipoMovimento;
import br.telnerio.commons.domain.pojo.enuns.TipoValorPreco;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscalItem;
import br.telnerio.commons.domain.regranegocio.EmbalagemCommonRN;
import br.telnerio.commons.modulo.custo.regranegocio.CustoFactory;
import br.telnerio.commons.modulo.entidade.regranegocio.EntidadeRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NaturezaOperacaoRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoQuantidadeField;
import br.telnerio.desktop.UnicoTableComboBox;
import br.telnerio.desktop.domain.prompt.UnicoPromptTextFieldProduto;
import br.telnerio.desktop.domain.ww.ConsultaSaldoProdutoPorFilial;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.math.BigDecimal;

import unnamed.XorStringDecoderA;

public class NotaFiscalViewProduto extends UnicoFormPanel {
	
	private NotaFiscalItem itemAtual;
	private int idxProduto;
	private UnicoPromptTextFieldProduto txtProduto;
	private UnicoNumberField txtSaldoProduto;
	private UnicoNumberField txtSaldoPrevisto;
	private UnicoButton botaoVisualizarSaldoEstoquePorLoja;
	private UnicoTableComboBox comboNaturezaOperacaoProduto;
	private UnicoQuantidadeField txtQtdeProdutoTributavel;

	public UnicoQuantidadeField getTxtQtdeProdutoTributavel() {
		if (txtQtdeProdutoTributavel == null) {
			txtQtdeProdutoTributavel = new UnicoQuantidadeField(15, 4, XorStringDecoderA.decode(""));
			txtQtdeProdutoTributavel.setEnabled(false);
			txtQtdeProdutoTributavel.setValidaComponenteAoGravar(false);
		}
		return txtQtdeProdutoTributavel;
	}

    
	public void carregaPrecoCFOP() {
		final Produto produtoSelecionado = getTxtProduto().getValor();
		if (produtoSelecionado == null) {
			return;
		}

		TipoValorPreco tipoValorPreco = getTipoValorPrecoItem();
		BigDecimal fatorConversao = BigDecimal.ONE;

		if (!Util.longNullOuZero(getComboUnidadeMedidaProduto().getValorLong())) {
			Embalagem emb = EmbalagemCommonRN.getInstance().buscarPorId(getComboUnidadeMedidaProduto().getValorLong());
			if (emb != null) {
				fatorConversao = emb.getFatorConversao();
			}
		}

		if (tipoValorPreco != null) {
			if (tipoValorPreco.isCusto()) {
                getTxtPrecoUnitProduto().setValor(getCustoProduto(produtoSelecionado).getValorPorTipo(tipoValorPreco).multiply(fatorConversao));
			} else {
				carregaPreco();
			}
		} else if (getNotaFiscalView().isTransferencia()) {
            getTxtPrecoUnitProduto().setValor(getCustoProduto(produtoSelecionado).getCusto().multiply(fatorConversao));
		} else if (getNotaFiscalView().isNotaSaida()) {
			carregaPreco();
		}
	}

	private TipoValorPreco getTipoValorPrecoItem() {
		TipoValorPreco tipoValorPreco = null;
		ParametrosNotaFiscalInterface parametrosNotaFiscal = getNotaFiscalView().getParametrosNotaFiscal();
		if (parametrosNotaFiscal != null) {
			tipoValorPreco = parametrosNotaFiscal.getTipoValorPreco();
		}
		return tipoValorPreco;
	}

	public void carregaPreco() {
		final Long idPauta = getNotaFiscalView().isHabilitadoPautaPrecoItem() ? getComboPautaPrecoItem().getValor() : getNotaFiscalView().getPanelCabecalho().getComboPautaPreco().getValor();

		ConsultaPrecoProduto configuracao = new ConsultaPrecoProduto(Contexto.getInstance().getFilial(), getTxtProduto().getValor().getId(), idPauta, itemAtual.getVariacoes(), getComboUnidadeMedidaProduto().getValorLong());
		configuracao.setTipoValorPreco(getTipoValorPrecoItem());
		ProdutoPreco precoProduto = ProdutoRN.getInstance().getPreco(configuracao);

		if (precoProduto != null) {
			BigDecimal preco = precoProduto.getPrecoPromocao().compareTo(BigDecimal.ZERO) > 0 ? precoProduto.getPrecoPromocao() : precoProduto.getPreco();

			if (getNotaFiscalView().possuiIntegracaoComFinanceiro()) {
				CondicaoPagamento condicaoPagamento = CacheSistema.getInstance().getCondicaoPagamento((Long) getNotaFiscalView().getPanelCabecalho().getComboCondPagto().getValor());
				if (condicaoPagamento != null) {
					preco = condicaoPagamento.getTipo() == 0 ? preco.multiply(condicaoPagamento.getFator()) : preco.subtract(preco.multiply(condicaoPagamento.getFator()));
				}
			}

			getTxtPrecoUnitProduto().setValor(preco);
		}
	}
	
 	public void atualizaDadosEmbalagemProduto() {
		
 		Long valorComboEmbalagemAtual = getComboUnidadeMedidaProduto().getValorLong();

 		if (getNotaFiscalView().isNotaEntrada()) {
			if ((itemAtual != null) && (valorComboEmbalagemAtual != null)) {
				if ((idxProduto != -1) && (valorComboEmbalagemAtual.equals(itemAtual.getIdEmbalagem()))) {
					return;
				}
				itemAtual.setIdUnidadeMedida(getComboUnidadeMedidaProduto().getIdUnidadeMedida());
				itemAtual.setIdEmbalagem(getComboUnidadeMedidaProduto().getValorLong());
			}
		} else {
			if ((getTxtProduto().getValor() != null) && (itemAtual != null)) {
				if (getNotaFiscalView().isNotaSaida() && !getNotaFiscalView().isNotaComplementarAjuste() && !getNotaFiscalView().isNotaCreditoOuTransferenciaCreditoIcms()) {
					carregaPrecoCFOP();
				}
			}
		}

	}
    
	protected CustoInterface getCustoProduto(Produto produtoSelecionado) {
		return CustoFactory.getCusto(produtoSelecionado.getId(), Contexto.getInstance().getSessao().getFilial());
	}	
	
	public UnicoNumberField getTxtSaldoProduto() {
		if (txtSaldoProduto == null) {
			txtSaldoProduto = new UnicoNumberField("", XorStringDecoderA.decode(""));
			txtSaldoProduto.setEnabled(false);
		}
		return txtSaldoProduto;
	}

	public UnicoNumberField getTxtSaldoPrevisto() {
		if (txtSaldoPrevisto == null) {
			txtSaldoPrevisto = new UnicoNumberField("", XorStringDecoderA.decode(""));
			txtSaldoPrevisto.setEnabled(false);
		}
		return txtSaldoPrevisto;
	}
	
	public UnicoButton getBotaoVisualizarSaldoEstoquePorLoja() {
		if (botaoVisualizarSaldoEstoquePorLoja == null) {
			botaoVisualizarSaldoEstoquePorLoja = new UnicoButton("", XorStringDecoderA.decode(""), IconesFactory.Botoes.GRADEPRODUTO);
			botaoVisualizarSaldoEstoquePorLoja.setNomeAcao(XorStringDecoderA.decode(""));
			botaoVisualizarSaldoEstoquePorLoja.setFocusable(false);
			botaoVisualizarSaldoEstoquePorLoja.addActionListener(evento -> {
				Long idProduto = txtProduto.getValor() != null ? txtProduto.getValor().getId() : null;
				
				if (idProduto != null) {
					ConsultaSaldoProdutoPorFilial saldoEstoqueProdutoPorFilial = new ConsultaSaldoProdutoPorFilial(idProduto, false);
					saldoEstoqueProdutoPorFilial.setVisible(true);
				}
			});
		}
		return botaoVisualizarSaldoEstoquePorLoja;
	}

	public UnicoTableComboBox getComboNaturezaOperacaoProduto() {

		if (comboNaturezaOperacaoProduto == null) {
			comboNaturezaOperacaoProduto = new UnicoTableComboBox(XorStringDecoderA.decode(""), 18);
			comboNaturezaOperacaoProduto.setGridControler(NaturezaOperacaoRN.getInstance().getGridCFOP(Contexto.getInstance().getSessao(), (getNotaFiscalView().isNotaEntrada() ? TipoMovimento.ENTRADA : TipoMovimento.SAIDA), null, null));
			comboNaturezaOperacaoProduto.setColunaPesquisa(1);
			comboNaturezaOperacaoProduto.setSearchColumnIndices(1, 2);
			comboNaturezaOperacaoProduto.setAjustarTableConformeColunas(false);
			comboNaturezaOperacaoProduto.setAcaoSelecaoPromptListener((value, oldValue) -> {
				try {
					if (oldValue == null || oldValue.equals(value)) {
						return;
					}
					
					atualizarNaturezaOperacaoItem(null);
					calcularImpostos();
					atualizarStatusComponentesItens();
				} catch (UnicoMensagemUsuarioException e) {
					UnicoTratamentoExcecao.tratarErro(e);
				}
				
			});
			
			comboNaturezaOperacaoProduto.getEditor().getEditorComponent().addFocusListener(new FocusAdapter() {
				Long valorAnterior = null;
				NotaFiscalItem item = null;
				
				@Override
				public void focusGained (FocusEvent evento) {
					valorAnterior = comboNaturezaOperacaoProduto.getValorLong();
					item = itemAtual;
				}
				
				@Override
				public void focusLost (FocusEvent evento) {
					try {
						if(Util.isTemporary(evento)) {
							return;
						}

						boolean mesmoItem = item != null && item.equals(itemAtual);
						Long valorAtual = comboNaturezaOperacaoProduto.getValorLong();
						boolean valorAlterado = valorAtual != null && !valorAtual.equals(valorAnterior);

						if (!mesmoItem || !valorAlterado) {
							return;
						}

						atualizarNaturezaOperacaoItem(evento);
						calcularImpostos();
						atualizarStatusComponentesItens();
					} catch (UnicoMensagemUsuarioException e) {
						UnicoTratamentoExcecao.tratarErro(e);
					}
				}
			});
			comboNaturezaOperacaoProduto.setFocusTraversalKeysEnabled(false);
		}

		return comboNaturezaOperacaoProduto;
	}

	public void atualizarNaturezaOperacaoItem(FocusEvent evento) {
		NaturezaOperacao naturezaOperacao = CacheSistema.getInstance().getNaturezaOperacao(getComboNaturezaOperacaoProduto().getValorLong());

		if (naturezaOperacao != null) {
			// Cliente nao contribuinte de ICMS usa a natureza alternativa configurada
			if (!getNotaFiscalView().utilizaOperacaoFiscal()
					&& EntidadeRN.getInstance().isNaoContribuinteICMS(getNotaFiscalView().getPanelCabecalho().getComboCliente().getEntidade())
					&& !Util.longNullOuZero(naturezaOperacao.getIdNaturezaNaoContribuinte())) {
				naturezaOperacao = CacheSistema.getInstance().getNaturezaOperacao(naturezaOperacao.getIdNaturezaNaoContribuinte());
			}

			if (itemAtual != null && !TipoKit.KIT_COMPONENTE.getId().equals(itemAtual.getTipoKit())) {
				if (evento != null) {
					if (!getTxtPrecoUnitProduto().isEnabled()) {
						getTxtPrecoUnitProduto().marcarValido();
						if (getTxtQtdeProduto().isEnabled()) {
							getTxtQtdeProduto().requestFocus();
						} else {
							getTxtDescontoProduto().requestFocus();
						}
					}
				}
			}

			ParametrosNotaFiscalInterface parametrosNotaFiscal = getNotaFiscalView().getParametrosNotaFiscal();
			if (parametrosNotaFiscal != null) {
				if (parametrosNotaFiscal.isDigitarImpostosItemNotaSaida() && naturezaOperacao.isPossuiIncentivosFiscais()) {
					String variavelSistema = parametrosNotaFiscal instanceof OperacaoFiscal ? XorStringDecoderA.decode("") : XorStringDecoderA.decode("");
					MensagemSistema.showMensagemErro(XorStringDecoderA.decode(""), XorStringDecoderA.decode("") + variavelSistema + XorStringDecoderA.decode(""));
				}
			}
		}
	}

}
