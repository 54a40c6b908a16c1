package br.telnerio.desktop.modulo.compras.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.NaturezaOperacao;
import br.telnerio.commons.domain.pojo.compras.PedidoCompra;
import br.telnerio.commons.domain.pojo.compras.PedidoCompraItem;
import br.telnerio.commons.domain.pojo.enuns.CstIPI;
import br.telnerio.commons.domain.pojo.enuns.TipoMovimento;
import br.telnerio.commons.domain.pojo.enuns.notafiscal.TipoCalculoImposto;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NaturezaOperacaoRN;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoComboBox;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoTableComboBox;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import java.awt.Dimension;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.math.BigDecimal;

import javax.swing.DefaultComboBoxModel;

import unnamed.StringDecoder;

public class PedidoCompraView extends UnicoFormPanel<PedidoCompra> {

	private UnicoButton btnAlterar;
	private UnicoButton btnCarregarProdutosFornecedor;
	private UnicoButton btnCarregarProdutosGrupo;
	private UnicoButton btnExcluir;
	private UnicoButton btnGravaProduto;
	private UnicoButton btnInserir;
	private UnicoButton btnDetalhesAnaliseCompra;
	private UnicoNumberField txtDesconto;
	private UnicoNumberField txtTotal;
	private UnicoNumberField txtTotalProdutos;
	private UnicoNumberField txtTotalIpi;
	private UnicoNumberField txtTotalIcmsST;
	private UnicoNumberField txtTotalGeral;
	private UnicoTableComboBox comboNaturezaOperacaoProduto;
	private UnicoNumberField txtBaseIPIItem;
	private UnicoComboBox comboCstIpi;
	
	private final boolean calcularImpostos;
	
	private PedidoCompraItem itemPedido;

	public UnicoTableComboBox getComboNaturezaOperacaoProduto() {
		if (this.comboNaturezaOperacaoProduto == null) {
			this.comboNaturezaOperacaoProduto = new UnicoTableComboBox(StringDecoder.decode(""), 18);
			this.comboNaturezaOperacaoProduto.setGridControler(NaturezaOperacaoRN.getInstance()
					.getGridCFOP(Contexto.getInstance().getSessao(), TipoMovimento.ENTRADA, null, null));
			this.comboNaturezaOperacaoProduto.setColunaPesquisa(1);
			this.comboNaturezaOperacaoProduto.setSearchColumnIndices(1, 2);
			this.comboNaturezaOperacaoProduto.setAjustarTableConformeColunas(false);

			this.comboNaturezaOperacaoProduto.setAcaoSelecaoPromptListener((antigo, novo) -> {
				try {
					if ((novo == null) || novo.equals(antigo))
						return;

					calcularImpostos();
					atualizarStatusComponentesItens();
				} catch (UnicoMensagemUsuarioException erro) {
					UnicoTratamentoExcecao.tratarErro(erro);
				}
			});

			this.comboNaturezaOperacaoProduto.getEditor().getEditorComponent().addFocusListener(new FocusAdapter() {

				Long valor = null;
				PedidoCompraItem item = null;

				@Override
				public void focusGained(FocusEvent evento) {
					this.valor = PedidoCompraView.this.comboNaturezaOperacaoProduto.getValorLong();

					this.item = PedidoCompraView.this.itemPedido;
				}

				@Override
				public void focusLost(FocusEvent evento) {
					try {
						if (Util.isTemporary(evento))
							return;

						NaturezaOperacao operacao = NaturezaOperacaoRN.getInstance()
								.buscarPorId(PedidoCompraView.this.comboNaturezaOperacaoProduto.getValorLong());

						if ((operacao != null) && operacao.isInformarTotaisManualmente()) {

							PedidoCompraView.this.limpaCamposItem();
							throw new UnicoMensagemUsuarioException(StringDecoder.decode(""), //$NON-NLS-1$
									StringDecoder.decode("")); //$NON-NLS-1$
						}

						if (this.item == null)
							return;

						if (!this.item.equals(PedidoCompraView.this.itemPedido))
							return;

						if ((this.valor != null) && this.valor.equals(PedidoCompraView.this.comboNaturezaOperacaoProduto.getValorLong()))
							return;

						PedidoCompraView.this.calcularImpostos();
						PedidoCompraView.this.atualizarStatusComponentesItens();
					} catch (UnicoMensagemUsuarioException erro) {
						UnicoTratamentoExcecao.tratarErro(erro);
					}
				}
			});

			this.comboNaturezaOperacaoProduto.setFocusTraversalKeysEnabled(false);
		}
		return this.comboNaturezaOperacaoProduto;
	}

	public UnicoNumberField getTxtBaseIPIItem() {
		if (this.txtBaseIPIItem == null) {
			this.txtBaseIPIItem = new UnicoNumberField("", ""); //$NON-NLS-1$ //$NON-NLS-2$
			this.txtBaseIPIItem.setVisible(false);
			this.txtBaseIPIItem.addFocusListener(new FocusAdapter() {
				BigDecimal valor = null;

				@Override
				public void focusGained(FocusEvent evento) {
					this.valor = PedidoCompraView.this.txtBaseIPIItem.getValor();
				}

				@Override
				public void focusLost(FocusEvent evento) {
					try {
						if (Util.isTemporary(evento))
							return;

						if (this.valor.compareTo(PedidoCompraView.this.txtBaseIPIItem.getValor()) == 0)
							return;

						PedidoCompraView.this.calcularImpostos(TipoCalculoImposto.ALIQUOTA_IPI);
						PedidoCompraView.this.atualizarStatusComponentesItens();
					} catch (UnicoMensagemUsuarioException erro) {
						UnicoTratamentoExcecao.tratarErro(erro);
					}
				}
			});
		}
		return this.txtBaseIPIItem;
	}

	public UnicoComboBox getComboCstIpi() {
		if (this.comboCstIpi == null) {
			this.comboCstIpi = new UnicoComboBox(StringDecoder.decode(""));
			this.comboCstIpi.setModel(new DefaultComboBoxModel<>(CstIPI.getArrayDeIdsEntrada()));
			this.comboCstIpi.insertItemAt(null, 0);
			this.comboCstIpi.setVerifyInputWhenFocusTarget(false);
			this.comboCstIpi.setValorDefault(-1);

			this.comboCstIpi.addFocusListener(new FocusAdapter() {
				Integer valor = null;

				@Override
				public void focusGained(FocusEvent evento) {
					this.valor = PedidoCompraView.this.comboCstIpi.getSelectedIndex();
				}

				@Override
				public void focusLost(FocusEvent evento) {
					try {
						if (Util.isTemporary(evento))
							return;

						if (this.valor == PedidoCompraView.this.comboCstIpi.getSelectedIndex())
							return;

						PedidoCompraView.this.calcularImpostos(TipoCalculoImposto.MODO_CALCULO_IPI);
						PedidoCompraView.this.atualizarStatusComponentesItens();
						PedidoCompraView.this.comboCstIpi.transferFocus();
					} catch (UnicoMensagemUsuarioException erro) {
						UnicoTratamentoExcecao.tratarErro(erro);
					}
				}
			});
		}
		return this.comboCstIpi;
	}

	public UnicoNumberField getTxtTotal() {
		if (this.txtTotal == null) {
			this.txtTotal = new UnicoNumberField("", StringDecoder.decode("")); //$NON-NLS-1$ //$NON-NLS-2$
			this.txtTotal.setEnabled(false);
		}
		return this.txtTotal;
	}

	public UnicoNumberField getTxtTotalProdutos() {
		if (this.txtTotalProdutos == null) {
			this.txtTotalProdutos = new UnicoNumberField("", StringDecoder.decode(""));  //$NON-NLS-1$//$NON-NLS-2$
			this.txtTotalProdutos.setPreferredSize(new Dimension(136, 20));
			this.txtTotalProdutos.setEnabled(false);
			this.txtTotalProdutos.addFocusListener(new FocusAdapter() {
				BigDecimal valor = null;

				@Override
				public void focusGained(FocusEvent evento) {
					this.valor = PedidoCompraView.this.txtTotalProdutos.getValor();
				}

				@Override
				public void focusLost(FocusEvent evento) {
					try {
						if (Util.isTemporary(evento))
							return;

						if (this.valor.compareTo(PedidoCompraView.this.txtTotalProdutos.getValor()) == 0)
							return;

						PedidoCompraView.this.calcularImpostos();
						PedidoCompraView.this.atualizarStatusComponentesItens();
					} catch (UnicoMensagemUsuarioException erro) {
						UnicoTratamentoExcecao.tratarErro(erro);
					}
				}
			});
		}
		return this.txtTotalProdutos;
	}

	public UnicoNumberField getTxtTotalIpi() {
		if (this.txtTotalIpi == null) {
			this.txtTotalIpi = new UnicoNumberField("", StringDecoder.decode("")); //$NON-NLS-1$ //$NON-NLS-2$
			this.txtTotalIpi.setPreferredSize(new Dimension(136, 20));
			this.txtTotalIpi.setEnabled(false);
		}
		return this.txtTotalIpi;
	}

	public UnicoNumberField getTxtTotalIcmsST() {
		if (this.txtTotalIcmsST == null) {
			this.txtTotalIcmsST = new UnicoNumberField("", StringDecoder.decode("")); //$NON-NLS-1$ //$NON-NLS-2$
			this.txtTotalIcmsST.setPreferredSize(new Dimension(136, 20));
			this.txtTotalIcmsST.setEnabled(false);
		}
		return this.txtTotalIcmsST;
	}

	public UnicoNumberField getTxtTotalGeral() {
		if (this.txtTotalGeral == null) {
			this.txtTotalGeral = new UnicoNumberField("", StringDecoder.decode("")); //$NON-NLS-1$ //$NON-NLS-2$
			this.txtTotalGeral.setPreferredSize(new Dimension(136, 20));
			this.txtTotalGeral.setEnabled(false);
		}
		return this.txtTotalGeral;
	}

	public UnicoNumberField getTxtDesconto() {
		if (this.txtDesconto == null) {
			this.txtDesconto = new UnicoNumberField("", StringDecoder.decode("")); //$NON-NLS-1$ //$NON-NLS-2$
			this.txtDesconto.setValidaComponenteAoGravar(false);
			this.txtDesconto.setComportamentoAtual(2);
			this.txtDesconto.setPermiteSairCampoQuandoInvalido(false);
			this.txtDesconto.addValidador((componente, texto) -> {

				if ((texto == null) || texto.equalsIgnoreCase("")) //$NON-NLS-1$
					return;

				BigDecimal percentualDesconto = Contexto.getInstance().getUsuario().getPercentualDesconto();
				if (Util.string2BigDecimal(texto).compareTo(percentualDesconto) > 0)
					throw new UnicoMensagemUsuarioException(StringDecoder.decode(""), //$NON-NLS-1$
							StringDecoder.decode(""));  //$NON-NLS-1$
			});

			this.txtDesconto.addFocusListener(new FocusAdapter() {
				BigDecimal valor = null;

				@Override
				public void focusGained(FocusEvent evento) {
					this.valor = PedidoCompraView.this.txtDesconto.getValor();
				}

				@Override
				public void focusLost(FocusEvent evento) {
					try {
						if (Util.isTemporary(evento))
							return;

						if (this.valor.compareTo(PedidoCompraView.this.txtDesconto.getValor()) == 0)
							return;

						PedidoCompraView.this.calcularImpostos();
						PedidoCompraView.this.atualizarStatusComponentesItens();
					} catch (UnicoMensagemUsuarioException erro) {
						UnicoTratamentoExcecao.tratarErro(erro);
					}
				}
			});
		}
		return this.txtDesconto;
	}

	public UnicoButton getBtnGravaProduto() {
		if (this.btnGravaProduto == null) {
			this.btnGravaProduto = new UnicoButton(StringDecoder.decode(""), IconesFactory.Botoes.GRAVAR); //$NON-NLS-1$
			this.btnGravaProduto.setText(StringDecoder.decode("")); //$NON-NLS-1$
			this.btnGravaProduto.addMouseListener(new MouseAdapter() {
				@Override
				public void mousePressed(MouseEvent evento) {
					PedidoCompraView.this.btnGravaProduto.transferFocus();
					super.mousePressed(evento);
				}

				@Override
				public void mouseEntered(MouseEvent evento) {
					PedidoCompraView.this.btnGravaProduto.transferFocus();
					super.mouseEntered(evento);
				}
			});
			this.btnGravaProduto.addActionListener(evento -> PedidoCompraView.this.addItemPedido());
		}
		return this.btnGravaProduto;
	}

	public UnicoButton getBtnInserir() {
		if (this.btnInserir == null) {
			this.btnInserir = new UnicoButton(StringDecoder.decode(""), IconesFactory.Botoes.INCLUIR); //$NON-NLS-1$
			this.btnInserir.setNomeAcao(StringDecoder.decode("")); //$NON-NLS-1$
			this.btnInserir.setText(StringDecoder.decode("")); //$NON-NLS-1$
			this.btnInserir.setPreferredSize(new Dimension(108, 31));
			this.btnInserir.addActionListener(evento -> PedidoCompraView.this.limpaCamposItem());
			this.btnInserir.setVerticalTextPosition(3);
			this.btnInserir.setHorizontalTextPosition(0);
		}
		return this.btnInserir;
	}

	public UnicoButton getBtnAlterar() {
		if (this.btnAlterar == null) {
			this.btnAlterar = new UnicoButton(StringDecoder.decode(""), IconesFactory.Botoes.ALTERAR); //$NON-NLS-1$
			this.btnAlterar.setNomeAcao(StringDecoder.decode("")); //$NON-NLS-1$
			this.btnAlterar.setText(StringDecoder.decode("")); //$NON-NLS-1$
			this.btnAlterar.setPreferredSize(new Dimension(108, 31));
			this.btnAlterar.addActionListener(evento -> {
				try {
					PedidoCompraView.this.carregaItemCompraParaAlterar();
				} catch (UnicoMensagemUsuarioException erro) {
					UnicoTratamentoExcecao.tratarErro(erro);
				}
			});
			this.btnAlterar.setVerticalTextPosition(3);
			this.btnAlterar.setHorizontalTextPosition(0);
		}
		return this.btnAlterar;
	}

	public UnicoButton getBtnExcluir() {
		if (this.btnExcluir == null) {
			this.btnExcluir = new UnicoButton(StringDecoder.decode(""), IconesFactory.Botoes.EXCLUIR); //$NON-NLS-1$
			this.btnExcluir.setNomeAcao(StringDecoder.decode("")); //$NON-NLS-1$
			this.btnExcluir.setText(StringDecoder.decode("")); //$NON-NLS-1$
			this.btnExcluir.setPreferredSize(new Dimension(108, 31));
			this.btnExcluir.addActionListener(evento -> PedidoCompraView.this.removeItemPedidoCompra());
			this.btnExcluir.setVerticalTextPosition(3);
			this.btnExcluir.setHorizontalTextPosition(0);
		}
		return this.btnExcluir;
	}

	public UnicoButton getBtnCarregarProdutosFornecedor() {
		if (this.btnCarregarProdutosFornecedor == null) {
			this.btnCarregarProdutosFornecedor = new UnicoButton(StringDecoder.decode(""), IconesFactory.Botoes.INCLUIR); //$NON-NLS-1$
			this.btnCarregarProdutosFornecedor.setNomeAcao(StringDecoder.decode("")); //$NON-NLS-1$
			this.btnCarregarProdutosFornecedor.setText(StringDecoder.decode("")); //$NON-NLS-1$
			this.btnCarregarProdutosFornecedor.setMaximumSize(new Dimension(58, 20));
			this.btnCarregarProdutosFornecedor.setMinimumSize(new Dimension(58, 20));
			this.btnCarregarProdutosFornecedor.setPreferredSize(new Dimension(108, 31));
			this.btnCarregarProdutosFornecedor.addActionListener(evento -> {
				try {
					PedidoCompraView.this.getJanelaSelecaoProdutosPorFornecedor();
				} catch (UnicoMensagemUsuarioException erro) {
					UnicoTratamentoExcecao.tratarErro(erro);
				}
			});
			this.btnCarregarProdutosFornecedor.setVerticalTextPosition(3);
			this.btnCarregarProdutosFornecedor.setHorizontalTextPosition(0);
		}
		return this.btnCarregarProdutosFornecedor;
	}

	public UnicoButton getBtnCarregarProdutosGrupo() {
		if (this.btnCarregarProdutosGrupo == null) {
			this.btnCarregarProdutosGrupo = new UnicoButton(StringDecoder.decode(""), IconesFactory.Botoes.INCLUIR); //$NON-NLS-1$
			this.btnCarregarProdutosGrupo.setNomeAcao(StringDecoder.decode("")); //$NON-NLS-1$
			this.btnCarregarProdutosGrupo.setText(StringDecoder.decode("")); //$NON-NLS-1$
			this.btnCarregarProdutosGrupo.setPreferredSize(new Dimension(108, 31));
			this.btnCarregarProdutosGrupo.addActionListener(evento -> {
				try {
					PedidoCompraView.this.getJanelaSelecaoProdutosPorGrupo();
				} catch (UnicoMensagemUsuarioException erro) {
					UnicoTratamentoExcecao.tratarErro(erro);
				}
			});
			this.btnCarregarProdutosGrupo.setVerticalTextPosition(3);
			this.btnCarregarProdutosGrupo.setHorizontalTextPosition(0);
		}
		return this.btnCarregarProdutosGrupo;
	}

	private UnicoButton getBtnAnaliseCompraFilial() {
		if (this.btnDetalhesAnaliseCompra == null) {

			this.btnDetalhesAnaliseCompra = new UnicoButton(StringDecoder.decode(""), StringDecoder.decode(""),
					IconesFactory.Botoes.DETALHAR);
			this.btnDetalhesAnaliseCompra.setNomeAcao(StringDecoder.decode(""));
			this.btnDetalhesAnaliseCompra.setEnabled(false);
			this.btnDetalhesAnaliseCompra.addActionListener(evento -> {

				PedidoCompraItem objetoSelecionado = this.getTableItens().getObjetoSelecionado();
				if (objetoSelecionado != null) {
					Long idProduto = objetoSelecionado.getIdProduto();
					boolean possuiVariacoes = false;

					if (!Util.stringNullOrEmpty(objetoSelecionado.getVariacoes())) {
						possuiVariacoes = true;
					}

					JanelaDetalhesAnaliseCompraItens<PedidoCompraItem> janelaAnaliseCompraFilial =
							new JanelaDetalhesAnaliseCompraItens<>(idProduto, possuiVariacoes, objetoSelecionado.getItensAnaliseCompra());

					janelaAnaliseCompraFilial.setVisible(true);
				}
			});
		}
		return this.btnDetalhesAnaliseCompra;
	}

	private void exibeBotaoDetalhes() {

		PedidoCompraItem objetoSelecionado = this.getTableItens().getObjetoSelecionado();

		if (objetoSelecionado != null) {
			this.getBtnAnaliseCompraFilial().setEnabled(!Util.listNullOrEmpty(objetoSelecionado.getItensAnaliseCompra()));
		} else {
			this.getBtnAnaliseCompraFilial().setEnabled(false);
		}
	}
}
