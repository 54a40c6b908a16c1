package br.telnerio.desktop.modulo.notafiscal.ww;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.Usuario;
import br.telnerio.commons.domain.pojo.enuns.CstIPI;
import br.telnerio.commons.domain.pojo.enuns.notafiscal.TipoCalculoImposto;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscalItem;
import br.telnerio.commons.modulo.notafiscal.regranegocio.EnquadramentoIPIRN;
import br.telnerio.desktop.UnicoComboBox;
import br.telnerio.desktop.UnicoComboBoxPautaPreco;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoTableComboBox;
import br.telnerio.desktop.modulo.vendas.regranegocio.Desconto;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.math.BigDecimal;
import java.math.RoundingMode;

import javax.swing.DefaultComboBoxModel;

import unnamed.XorStringDecoderA;

public class NotaFiscalViewProduto extends UnicoFormPanel {

	private NotaFiscalItem itemAtual;

	private UnicoNumberField txtDescontoProduto;

	private UnicoNumberField txtTotalProduto;

	private UnicoNumberField txtPercentualIPI;

	private UnicoNumberField txtBaseIPIItem;

	private UnicoComboBox comboTipoValorDescontoProduto;

	private UnicoComboBox comboTipoValorIpiProduto;

	private UnicoTableComboBox comboEnquadramentoIPI;

	private UnicoComboBox comboCstIpi;

	private UnicoComboBoxPautaPreco comboPautaPrecoItem;

	
	
	public UnicoComboBox getComboTipoValorDescontoProduto() {
		if (comboTipoValorDescontoProduto == null) {
			comboTipoValorDescontoProduto = new UnicoComboBox(XorStringDecoderA.decryptWithFixedKey(""));
			comboTipoValorDescontoProduto.addItem(XorStringDecoderA.decryptWithFixedKey(""));
			comboTipoValorDescontoProduto.addItem(XorStringDecoderA.decryptWithFixedKey(""));
			comboTipoValorDescontoProduto.setValorDefault(0);
			comboTipoValorDescontoProduto.addFocusListener(new FocusAdapter() {
				Integer valor = null;

				public void focusGained(FocusEvent evento) {
					valor = comboTipoValorDescontoProduto.getSelectedIndex();
				}

				public void focusLost(FocusEvent evento) {
					try {
						if (Util.isTemporary(evento)) {
							return;
						}
						if (valor == comboTipoValorDescontoProduto.getSelectedIndex()) {
							return;
						}
						getTxtDescontoProduto().setValor(BigDecimal.ZERO);
						calculaPrecoProduto(null);
						calcularImpostos();
						atualizarStatusComponentesItens();
					} catch (UnicoMensagemUsuarioException ume) {
						UnicoTratamentoExcecao.tratarErro(ume);
					}
				}
			});
			comboTipoValorDescontoProduto.addItemListener(evento -> {
				if (evento.getStateChange() == ItemEvent.SELECTED) {
					if (getComboTipoValorDescontoProduto().getSelectedIndex() == 0) {
						getTxtDescontoProduto().setTamanho(4);
					} else if (getComboTipoValorDescontoProduto().getSelectedIndex() == 1) {
						getTxtDescontoProduto().setTamanho(12);
					}
				}
			});
		}
		return comboTipoValorDescontoProduto;
	}

	public UnicoNumberField getTxtDescontoProduto() {
		if (txtDescontoProduto == null) {
			txtDescontoProduto = new UnicoNumberField("", XorStringDecoderA.decryptWithFixedKey(""));
			txtDescontoProduto.setPermiteSairCampoQuandoInvalido(false);
			txtDescontoProduto.addValidador((componente, texto) -> {
				if (Util.stringNullOrEmpty(texto)) {
					return;
				}
				/* Valida o Desconto somente caso a nota nao seja de entrada */
				if (!getNotaFiscalView().isNotaEntrada()) {
					BigDecimal percentualDesconto = null;
					if (getComboTipoValorDescontoProduto().getSelectedIndex() == 0) {
						percentualDesconto = Util.string2BigDecimal(texto);
					} else {
						BigDecimal valorDesconto = Util.string2BigDecimal(texto);
						BigDecimal valorComDescontoSobreValorLiquido = getTxtPrecoUnitProduto().getValor();

						valorComDescontoSobreValorLiquido = valorComDescontoSobreValorLiquido
								.multiply(getTxtQtdeProduto().getValor());
						valorComDescontoSobreValorLiquido = valorComDescontoSobreValorLiquido.setScale(2,
								RoundingMode.HALF_DOWN);
						
						percentualDesconto = Util.percentual(valorDesconto, valorComDescontoSobreValorLiquido);
					}
					/* Consulta nivel de desconto obtido */
					Long idPautaPreco = getNotaFiscalView().isHabilitadoPautaPrecoItem()
							? getComboPautaPrecoItem().getValor()
							: getNotaFiscalView().getPanelCabecalho().getComboPautaPreco().getValor();
					boolean isDescontoPorCliente = FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.DESCONTO_POR_CLIENTE);
					Desconto descontoRN = Desconto.getInstance();
					Sessao sessao = Contexto.getInstance().getSessao();
					Usuario atendente = Contexto.getInstance().getUsuario();
					BigDecimal descontoAplicado = percentualDesconto;
					Produto produto = isDescontoPorCliente ? getTxtProduto().getValor() : null;
					Long idEntidadeDesconto = null;
					if (isDescontoPorCliente && itemAtual != null) {
						idEntidadeDesconto = itemAtual.getIdEntidadeDesconto();
					}
					Usuario validador = null;
					
					validador = descontoRN.getDescontoPermitido(
							sessao, atendente, descontoAplicado, produto, idEntidadeDesconto,
							getNotaFiscalView().getPanelCabecalho().getComboCliente().getEntidade(), idPautaPreco);
					
					if (itemAtual != null) {
						/* Atualiza usuario validador */
						itemAtual.setIdUsuarioDesconto(validador.getId());
					}
				}
			});
			txtDescontoProduto.addKeyListener(getKeyListenerCalculaPreco());
			txtDescontoProduto.addFocusListener(new FocusAdapter() {
				BigDecimal valor = null;

				public void focusGained(FocusEvent evento) {
					valor = txtDescontoProduto.getValor();
				}

				public void focusLost(FocusEvent evento) {
					try {
						if (Util.isTemporary(evento)) {
							return;
						}
						if (valor.compareTo(txtDescontoProduto.getValor()) == 0) {
							return;
						}
						verificaPrecoMinimoItem();
						calcularImpostos();
						atualizarStatusComponentesItens();
					} catch (UnicoMensagemUsuarioException ume) {
						UnicoTratamentoExcecao.tratarErro(ume);
					}
				}
			});
		}
		return txtDescontoProduto;
	}

	public UnicoNumberField getTxtTotalProduto() {
		if (txtTotalProduto == null) {
			txtTotalProduto = new UnicoNumberField("", XorStringDecoderA.decryptWithFixedKey(""));
			txtTotalProduto.setComportamentoAtual(1);
			txtTotalProduto.setEnabled(false);
			txtTotalProduto.addKeyListener(getKeyListenerCalculaPreco());
			txtTotalProduto.addFocusListener(new FocusAdapter() {
				BigDecimal valor = null;

				public void focusGained(FocusEvent evento) {
					valor = txtTotalProduto.getValor();
				}

				public void focusLost(FocusEvent evento) {
					try {
						if (Util.isTemporary(evento)) {
							return;
						}
						if (valor.compareTo(txtTotalProduto.getValor()) == 0) {
							return;
						}
						calcularImpostos();
						atualizarStatusComponentesItens();
					} catch (UnicoMensagemUsuarioException ume) {
						UnicoTratamentoExcecao.tratarErro(ume);
					}
				}
			});
		}
		return txtTotalProduto;
	}

	public UnicoComboBox getComboTipoValorIpiProduto() {
		if (comboTipoValorIpiProduto == null) {
			comboTipoValorIpiProduto = new UnicoComboBox(XorStringDecoderA.decryptWithFixedKey(""));
			comboTipoValorIpiProduto.addItem(XorStringDecoderA.decryptWithFixedKey(""));
			comboTipoValorIpiProduto.addItem(XorStringDecoderA.decryptWithFixedKey(""));
			comboTipoValorIpiProduto.setFocusable(false);
			comboTipoValorIpiProduto.setValorDefault(0);
			comboTipoValorIpiProduto.addItemListener(evento -> {
				try {
					if (evento.getStateChange() == ItemEvent.SELECTED) {
						if (itemAtual != null) {
							if (itemAtual.getTipoValorIPI() == comboTipoValorIpiProduto.getSelectedIndex()) {
								return;
							}
							calcularImpostos(TipoCalculoImposto.VALOR_IPI);
							atualizarStatusComponentesItens();
						}
					}
				} catch (UnicoMensagemUsuarioException ume) {
					UnicoTratamentoExcecao.tratarErro(ume);
				}
			});
		}
		return comboTipoValorIpiProduto;
	}

	public UnicoNumberField getTxtPercentualIPI() {
		if (txtPercentualIPI == null) {
			txtPercentualIPI = new UnicoNumberField("", XorStringDecoderA.decryptWithFixedKey(""));
			txtPercentualIPI.addFocusListener(new FocusAdapter() {
				BigDecimal valor = null;

				public void focusGained(FocusEvent evento) {
					valor = txtPercentualIPI.getValor();
				}

				public void focusLost(FocusEvent evento) {
					try {
						if (Util.isTemporary(evento)) {
							return;
						}
						if (valor.compareTo(txtPercentualIPI.getValor()) == 0) {
							return;
						}
						calcularImpostos(TipoCalculoImposto.VALOR_IPI);
						atualizarStatusComponentesItens();
					} catch (UnicoMensagemUsuarioException ume) {
						UnicoTratamentoExcecao.tratarErro(ume);
					}
				}
			});
		}
		return txtPercentualIPI;
	}

	public UnicoComboBox getComboCstIpi() {
		if (comboCstIpi == null) {
			comboCstIpi = new UnicoComboBox(XorStringDecoderA.decryptWithFixedKey(""));
			if (getNotaFiscalView().isNotaSaida()) {
				comboCstIpi.setModel(new DefaultComboBoxModel<>(CstIPI.getArrayDeIdsSaida()));
			} else {
				comboCstIpi.setModel(new DefaultComboBoxModel<>(CstIPI.getArrayDeIdsEntrada()));
			}
			comboCstIpi.insertItemAt(null, 0);
			comboCstIpi.setValorDefault(-1);
			comboCstIpi.addFocusListener(new FocusAdapter() {
				Integer valor = null;

				public void focusGained(FocusEvent evento) {
					valor = comboCstIpi.getSelectedIndex();
				}

				public void focusLost(FocusEvent evento) {

					try {
						if (Util.isTemporary(evento)) {
							return;
						}
						if (valor == comboCstIpi.getSelectedIndex()) {
							return;
						}
						calcularImpostos(TipoCalculoImposto.MODO_CALCULO_IPI);
						atualizarStatusComponentesItens();
						comboCstIpi.transferFocus();
					} catch (UnicoMensagemUsuarioException ume) {
						UnicoTratamentoExcecao.tratarErro(ume);
					}
				}
			});
		}
		return comboCstIpi;
	}

	public UnicoTableComboBox getComboEnquadramentoIPI() {
		if (comboEnquadramentoIPI == null) {
			comboEnquadramentoIPI = new UnicoTableComboBox(XorStringDecoderA.decryptWithFixedKey(""), 1000047);
			comboEnquadramentoIPI.setColunaPesquisa(1);
			comboEnquadramentoIPI.setRegraNegocio(EnquadramentoIPIRN.getInstance());
		}
		return comboEnquadramentoIPI;
	}

	public UnicoNumberField getTxtBaseIPIItem() {
		if (txtBaseIPIItem == null) {
			txtBaseIPIItem = new UnicoNumberField("", "");
			txtBaseIPIItem.setVisible(false);
			txtBaseIPIItem.addFocusListener(new FocusAdapter() {
				BigDecimal valor = null;

				public void focusGained(FocusEvent evento) {
					valor = txtBaseIPIItem.getValor();
				}

				public void focusLost(FocusEvent evento) {
					try {
						if (Util.isTemporary(evento)) {
							return;
						}
						if (valor.compareTo(txtBaseIPIItem.getValor()) == 0) {
							return;
						}
						calcularImpostos(TipoCalculoImposto.ALIQUOTA_IPI);
						atualizarStatusComponentesItens();
					} catch (UnicoMensagemUsuarioException ume) {
						UnicoTratamentoExcecao.tratarErro(ume);
					}
				}
			});
		}
		return txtBaseIPIItem;
	}

	public UnicoComboBoxPautaPreco getComboPautaPrecoItem() {
		if (comboPautaPrecoItem == null) {
			comboPautaPrecoItem = new UnicoComboBoxPautaPreco();
			comboPautaPrecoItem.addFocusListener(new FocusListener() {
				private Long idPautaAnterior;

				@Override
				public void focusGained(FocusEvent e) {
					idPautaAnterior = comboPautaPrecoItem.getValor();
				}

				@Override
				public void focusLost(FocusEvent e) {
					if (comboPautaPrecoItem.getValor().equals(idPautaAnterior)) {
						return;
					}
					if (getTxtProduto().getValor() == null) {
						return;
					}
					try {
						atualizaDadosEmbalagemProduto();
						calcularImpostos();
						atualizarStatusComponentesItens();
					} catch (UnicoMensagemUsuarioException ume) {
						UnicoTratamentoExcecao.tratarErro(ume);
					}
				}
			});
		}
		return comboPautaPrecoItem;
	}

}
