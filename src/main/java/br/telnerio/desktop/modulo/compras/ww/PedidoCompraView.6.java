package br.telnerio.desktop.modulo.compras.ww;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Embalagem;
import br.telnerio.commons.domain.pojo.compras.PedidoCompra;
import br.telnerio.commons.domain.pojo.compras.PedidoCompraItem;
import br.telnerio.commons.domain.pojo.enuns.CstICMS;
import br.telnerio.commons.domain.pojo.enuns.CstSNICMS;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.OrigemProduto;
import br.telnerio.commons.domain.pojo.enuns.TipoEmbalagem;
import br.telnerio.commons.domain.pojo.enuns.notafiscal.TipoCalculoImposto;
import br.telnerio.commons.modulo.produto.regranegocio.EmbalagemRN;
import br.telnerio.commons.modulo.produto.regranegocio.UnidademedidaRN;
import br.telnerio.desktop.UnicoComboBox;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoQuantidadeField;
import br.telnerio.desktop.UnicoUnidadeMedidaEmbalagemComboBox;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.math.BigDecimal;
import java.math.RoundingMode;

import javax.swing.DefaultComboBoxModel;

import unnamed.StringDecoder;

public class PedidoCompraView extends UnicoFormPanel<PedidoCompra>{

	private PedidoCompraItem itemPedido;
	private UnicoQuantidadeField txtQtde;
	private UnicoComboBox comboTipoValorIpiProduto;
	private UnicoNumberField txtPercentualIPI;
	private UnicoNumberField txtBaseImpostoImportacaoProduto;
	private UnicoNumberField txtValorImpostoImportacaoProduto;
	private UnicoNumberField txtDespesasAduaneirasProduto;
	private UnicoNumberField txtValorIOFProduto;
	private UnicoComboBox comboSituacaoTributariaProduto;
	private UnicoComboBox comboOrigemProduto;
	private UnicoNumberField txtBaseICMSItem;
	private UnicoNumberField txtAliquotaFcpInterno;
	private UnicoComboBox comboTipoValorICMSProduto;
	private UnicoNumberField txtPercentualICMSDiferido;
	UnicoNumberField txtPercentualICMS;

	private UnicoUnidadeMedidaEmbalagemComboBox comboUnidadeMedida;
	private final boolean calcularImpostos;
	private BigDecimal impostoImportacaoAnterior;

	public UnicoUnidadeMedidaEmbalagemComboBox getComboUnidadeMedida() {
        if (comboUnidadeMedida == null) {
            comboUnidadeMedida = new UnicoUnidadeMedidaEmbalagemComboBox();
            comboUnidadeMedida.setEnabled(false);
            comboUnidadeMedida.setTipoEmbalagem(TipoEmbalagem.COMPRA);

            // Ao trocar a unidade, ajusta as casas decimais da quantidade e o fator/preço conforme a embalagem
            comboUnidadeMedida.addItemListener(e -> {
                int casasDecimais = UnidademedidaRN.getInstance().getCasasDecimais(this.getComboUnidadeMedida().getIdUnidadeMedida());
                txtQtde.setCasasDecimais(casasDecimais);

                if (EmbalagemRN.getInstance().isEmbalagemAtivaSistema() && getTxtProduto().getValor() != null && itemPedido != null) {
                    Long idEmbalagem = comboUnidadeMedida.getValorLong();
                    if (idEmbalagem != null) {
                        Embalagem embalagem = EmbalagemRN.getInstance().buscarPorId(idEmbalagem);
                        if (embalagem != null) {
                            getEditFatorConversao().setValor(embalagem.getFatorConversao());
                            BigDecimal precoEmbalagem = Util.bigDecimalNullOrZero(embalagem.getPreco())
                                    ? getPrecoCusto(getTxtProduto().getValor().getId())
                                    .multiply(embalagem.getFatorConversao())
                                    .setScale(getTxtProduto().getValor().getCasasDecimais(), RoundingMode.HALF_EVEN)
                                    : embalagem.getPreco();
                            getTxtPrecoUnit().setValor(buscaPrecoProdutoComCondPagto(precoEmbalagem));
                        } else {
                            getEditFatorConversao().aplicaValorDefault();
                        }
                    } else {
                        getEditFatorConversao().aplicaValorDefault();
                        getTxtPrecoUnit().setValor(buscaPrecoProdutoComCondPagto(getPrecoCusto(getTxtProduto().getValor().getId())));
                    }
                }
            });

            comboUnidadeMedida.getEditor().getEditorComponent().addFocusListener(new FocusAdapter() {
                private Long valor = null;

                @Override
                public void focusGained(FocusEvent e) {
                    valor = comboUnidadeMedida.getValorLong();
                }

                @Override
                public void focusLost(FocusEvent e) {
                    try {
                        // Só deixa de recalcular quando nada mudou e não há unidade de medida selecionada
                        if ((Util.isTemporary(e) || itemPedido == null || valor == null
                                || valor.equals(comboUnidadeMedida.getValor()))
                                && comboUnidadeMedida.getIdUnidadeMedida() == null) {
                            return;
                        }
                        calcularImpostos();
                        atualizarStatusComponentesItens();
                    } catch (UnicoMensagemUsuarioException ex) {
                        UnicoTratamentoExcecao.tratarErro(ex);
                    }
                }
            });
        }

        return comboUnidadeMedida;
    }

	// Método de preenchimento do IPI
	public UnicoComboBox getComboTipoValorIpiProduto() {

		if(comboTipoValorIpiProduto == null) {
			comboTipoValorIpiProduto = new UnicoComboBox(StringDecoder.decryptWithFixedKey(""));
			comboTipoValorIpiProduto.addItem(StringDecoder.decryptWithFixedKey(""));
			comboTipoValorIpiProduto.addItem(StringDecoder.decryptWithFixedKey(""));
			comboTipoValorIpiProduto.setFocusable(false);
			comboTipoValorIpiProduto.setValorDefault(0);
			comboTipoValorIpiProduto.addItemListener(e -> {
				try {
					if (e.getStateChange() == ItemEvent.SELECTED && itemPedido != null && itemPedido.getTipoValorIPI() != comboTipoValorIpiProduto.getSelectedIndex()) {

						calcularImpostos(TipoCalculoImposto.VALOR_IPI);
						atualizarStatusComponentesItens();
					}
				} catch (UnicoMensagemUsuarioException excecao) {
					UnicoTratamentoExcecao.tratarErro(excecao);
				}
			});
		}
		return comboTipoValorIpiProduto;
	}

	// Método de preenchimento do IPI
	public UnicoNumberField getTxtPercentualIPI() {
		if(txtPercentualIPI == null){
			txtPercentualIPI = new UnicoNumberField("MOEDA",StringDecoder.decryptWithFixedKey(""));
			txtPercentualIPI.addFocusListener(new FocusAdapter() {
				BigDecimal valor = null;

				@Override
				public void focusGained(FocusEvent e) {
					valor = txtPercentualIPI.getValor();
				}

				@Override
				public void focusLost(FocusEvent e) {
					try {
						if(!Util.isTemporary(e) && valor.compareTo(txtPercentualIPI.getValor()) != 0){
							calcularImpostos(TipoCalculoImposto.VALOR_IPI);
							atualizarStatusComponentesItens();
						}
					} catch (UnicoMensagemUsuarioException excecao) {
						UnicoTratamentoExcecao.tratarErro(excecao);
					}
				}
			});
		}
		return txtPercentualIPI;
	}

	public UnicoNumberField getTxtBaseImpostoImportacaoProduto() {
		if(txtBaseImpostoImportacaoProduto == null){
			txtBaseImpostoImportacaoProduto = new UnicoNumberField("MOEDA",StringDecoder.decryptWithFixedKey(""));
		}
		return txtBaseImpostoImportacaoProduto;
	}
	public UnicoNumberField getTxtValorImpostoImportacaoProduto() {
		if(txtValorImpostoImportacaoProduto == null){
			txtValorImpostoImportacaoProduto = new UnicoNumberField("MOEDA",StringDecoder.decryptWithFixedKey(""));

			txtValorImpostoImportacaoProduto.addFocusListener(new FocusAdapter() {

				@Override
				public void focusGained(FocusEvent e) {
					impostoImportacaoAnterior = txtValorImpostoImportacaoProduto.getValor();
				}
				@Override
				public void focusLost(FocusEvent e) {
					try {
						if(!Util.isTemporary(e) && impostoImportacaoAnterior.compareTo(txtValorImpostoImportacaoProduto.getValor()) != 0){
							calcularImpostos(TipoCalculoImposto.BASE_ICMS);
							atualizarStatusComponentesItens();
						}
					} catch (UnicoMensagemUsuarioException excecao) {
						UnicoTratamentoExcecao.tratarErro(excecao);
					}
				}
			});
		}
		return txtValorImpostoImportacaoProduto;
	}
	public UnicoNumberField getTxtDespesasAduaneirasProduto() {
		if(txtDespesasAduaneirasProduto ==null){
			txtDespesasAduaneirasProduto = new UnicoNumberField("MOEDA",StringDecoder.decryptWithFixedKey(""));

			txtDespesasAduaneirasProduto.addFocusListener(new FocusAdapter() {
				BigDecimal valor = null;

				@Override
				public void focusGained(FocusEvent e) {
					valor = txtDespesasAduaneirasProduto.getValor();
				}

				@Override
				public void focusLost(FocusEvent e) {
					try {
						if(!Util.isTemporary(e) && valor.compareTo(txtDespesasAduaneirasProduto.getValor()) != 0){
							calcularImpostos(TipoCalculoImposto.BASE_ICMS);
							atualizarStatusComponentesItens();
						}
					} catch (UnicoMensagemUsuarioException excecao) {
						UnicoTratamentoExcecao.tratarErro(excecao);
					}
				}
			});
		}
		return txtDespesasAduaneirasProduto;
	}
	public UnicoNumberField getTxtValorIOFProduto() {
		if(txtValorIOFProduto ==null){
			txtValorIOFProduto = new UnicoNumberField("MOEDA",StringDecoder.decryptWithFixedKey(""));

			txtValorIOFProduto.addFocusListener(new FocusAdapter() {
				BigDecimal valor = null;

				@Override
				public void focusGained(FocusEvent e) {
					valor = txtValorIOFProduto.getValor();
				}

				@Override
				public void focusLost(FocusEvent e) {
					try {
						if(!Util.isTemporary(e) && valor.compareTo(txtValorIOFProduto.getValor()) != 0){
							calcularImpostos(TipoCalculoImposto.BASE_PIS);
							atualizarStatusComponentesItens();
						}
					} catch (UnicoMensagemUsuarioException excecao) {
						UnicoTratamentoExcecao.tratarErro(excecao);
					}
				}
			});
		}
		return txtValorIOFProduto;
	}

	public UnicoComboBox getComboOrigemProduto() {
		if(comboOrigemProduto == null) {
			comboOrigemProduto = new UnicoComboBox(StringDecoder.decryptWithFixedKey(""));
			comboOrigemProduto.setModel(new DefaultComboBoxModel<>(EnumUtils.getArrayDeIds(OrigemProduto.class)));

			comboOrigemProduto.addFocusListener(new FocusAdapter() {
				Integer valor = 0;

				@Override
				public void focusGained(FocusEvent e) {
					valor = comboOrigemProduto.getSelectedIndex();
				}

				@Override
				public void focusLost(FocusEvent e) {
					try {
						if (!Util.isTemporary(e) && valor.intValue() != comboOrigemProduto.getSelectedIndex()) {
							calcularImpostos(TipoCalculoImposto.CST_ICMS);
							atualizarStatusComponentesItens();
						}
					} catch (UnicoMensagemUsuarioException excecao) {
						UnicoTratamentoExcecao.tratarErro(excecao);
					}
				}
			});
		}
		return comboOrigemProduto;
	}

	public UnicoComboBox getComboSituacaoTributariaProduto() {
		if(comboSituacaoTributariaProduto == null) {
			comboSituacaoTributariaProduto = new UnicoComboBox(StringDecoder.decryptWithFixedKey(""));
			comboSituacaoTributariaProduto.setModel((Contexto.getInstance().getFilial().isSimplesNacional())
				?new DefaultComboBoxModel<>(EnumUtils.getArrayDeIds(CstSNICMS.class))
					:new DefaultComboBoxModel<>(EnumUtils.getArrayDeIds(CstICMS.class)));
			comboSituacaoTributariaProduto.setVerifyInputWhenFocusTarget(false);
			comboSituacaoTributariaProduto.setValorDefault(-1);

			comboSituacaoTributariaProduto.addFocusListener(new FocusAdapter() {
				Integer valor = 0;

				@Override
				public void focusGained(FocusEvent e) {
					valor = comboSituacaoTributariaProduto.getSelectedIndex();
				}

				@Override
				public void focusLost(FocusEvent e) {
					try {
						if (!Util.isTemporary(e) && valor.intValue() != comboSituacaoTributariaProduto.getSelectedIndex()) {
							calcularImpostos(TipoCalculoImposto.REDUCAO_BASE_ICMS);
							atualizarStatusComponentesItens();
							comboSituacaoTributariaProduto.transferFocus();
						}
					} catch (UnicoMensagemUsuarioException excecao) {
						UnicoTratamentoExcecao.tratarErro(excecao);
					}
				}
			});
		}
		return comboSituacaoTributariaProduto;
	}

	public UnicoNumberField getTxtBaseICMSItem() {
		if(txtBaseICMSItem == null){
			txtBaseICMSItem = new UnicoNumberField("MOEDA",StringDecoder.decryptWithFixedKey(""));

			txtBaseICMSItem.addFocusListener(new FocusAdapter() {
				BigDecimal valor = null;

				@Override
				public void focusGained(FocusEvent e) {
					valor = txtBaseICMSItem.getValor();
				}

				@Override
				public void focusLost(FocusEvent e) {
					try {
						if(!Util.isTemporary(e) && valor.compareTo(txtBaseICMSItem.getValor()) != 0){
							calcularImpostos(TipoCalculoImposto.PERCENTUAL_DIFERIMENTO_ICMS);
							atualizarStatusComponentesItens();
						}
					} catch (UnicoMensagemUsuarioException excecao) {
						UnicoTratamentoExcecao.tratarErro(excecao);
					}
				}
			});
		}
		return txtBaseICMSItem;
	}

	// Método de preenchimento do ICMS
	public UnicoComboBox getComboTipoValorICMSProduto() {
		if(comboTipoValorICMSProduto == null) {
			comboTipoValorICMSProduto = new UnicoComboBox(StringDecoder.decryptWithFixedKey(""));
			comboTipoValorICMSProduto.addItem(StringDecoder.decryptWithFixedKey(""));
			comboTipoValorICMSProduto.addItem(StringDecoder.decryptWithFixedKey(""));
			comboTipoValorICMSProduto.setFocusable(false);
			comboTipoValorICMSProduto.setValorDefault(0);
			comboTipoValorICMSProduto.addItemListener(e -> {
				try {
					if (e.getStateChange() == ItemEvent.SELECTED && itemPedido != null && itemPedido.getTipoValorICMS() != comboTipoValorICMSProduto.getSelectedIndex()) {

						calcularImpostos(TipoCalculoImposto.VALOR_ICMS);
						atualizarStatusComponentesItens();
					}
				} catch (UnicoMensagemUsuarioException excecao) {
					UnicoTratamentoExcecao.tratarErro(excecao);
				}
			});

		}
		return comboTipoValorICMSProduto;
	}

	// Método de preenchimento do PERCENTUAL
	public UnicoNumberField getTxtPercentualICMSDiferido() {
		if(txtPercentualICMSDiferido ==null){
			txtPercentualICMSDiferido = new UnicoNumberField("MOEDA",StringDecoder.decryptWithFixedKey(""));

			txtPercentualICMSDiferido.addFocusListener(new FocusAdapter() {
				BigDecimal valor = null;

				@Override
				public void focusGained(FocusEvent e) {
					valor = txtPercentualICMSDiferido.getValor();
				}

				@Override
				public void focusLost(FocusEvent e) {
					try {
						if(!Util.isTemporary(e) && valor.compareTo(txtPercentualICMSDiferido.getValor()) != 0){
							calcularImpostos(TipoCalculoImposto.ALIQUOTA_ICMS);
							atualizarStatusComponentesItens();
						}
					} catch (UnicoMensagemUsuarioException excecao) {
						UnicoTratamentoExcecao.tratarErro(excecao);
					}
				}

			});
		}
		return txtPercentualICMSDiferido;
	}

	// Método de preenchimento da PERCENTUAL ICMS
	public UnicoNumberField getTxtPercentualICMS() {
		if(txtPercentualICMS == null) {
			txtPercentualICMS = new UnicoNumberField("MOEDA",StringDecoder.decryptWithFixedKey(""));

			txtPercentualICMS.addFocusListener(new PedidoCompraViewClosure23(this));
		}
		return txtPercentualICMS;
	}

	// Método de preenchimento da alíquota do FCP interno
	public UnicoNumberField getTxtAliquotaFcpInterno() {
		if(txtAliquotaFcpInterno == null) {
			txtAliquotaFcpInterno = new UnicoNumberField("PERCENTUAL",StringDecoder.decryptWithFixedKey(""));

			txtAliquotaFcpInterno.addFocusListener(new FocusAdapter() {
				BigDecimal valor = null;

				@Override
				public void focusGained(FocusEvent e) {
					valor = txtAliquotaFcpInterno.getValor();
				}

				@Override
				public void focusLost(FocusEvent e) {
					try {
						if(valor.compareTo(txtAliquotaFcpInterno.getValor()) != 0){
							calcularImpostos(TipoCalculoImposto.FCP_VALOR_INTERNO);
							atualizarStatusComponentesItens();
						}
					} catch (UnicoMensagemUsuarioException excecao) {
						UnicoTratamentoExcecao.tratarErro(excecao);
					}
				}
			});
		}
		return txtAliquotaFcpInterno;
	}

}
