package br.telnerio.desktop.modulo.documentoauxiliarfaturamento.ww;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.AbstractFaturamentoItem;
import br.telnerio.commons.domain.pojo.ModalidadeDeterminacaoBcIcmsSt;
import br.telnerio.commons.domain.pojo.enuns.CstPisCofins;
import br.telnerio.commons.domain.pojo.enuns.notafiscal.TipoCalculoImposto;
import br.telnerio.commons.domain.regranegocio.AbstractFaturamentoItemRN;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoPanel;
import br.telnerio.desktop.UnicoPromptTextFieldContribuicaoSocialApurada;
import br.telnerio.desktop.UnicoPromptTextFieldReceitaSemContribuicao;
import br.telnerio.desktop.UnicoPromptTextFieldTipoCredito;
import br.telnerio.desktop.modulo.notafiscal.ww.FocusAdapterNumberFieldImposto;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;
import br.telnerio.desktop.util.UtilDesktop;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.math.BigDecimal;

import unnamed.StringDecoder;

public abstract class AbstractFaturamentoViewItens<E extends AbstractFaturamentoItem, V extends AbstractFaturamentoView, RN extends AbstractFaturamentoItemRN> extends UnicoPanel {
	private UnicoEnumComboBox<ModalidadeDeterminacaoBcIcmsSt> comboModalidadeIcmsST;
	private UnicoNumberField txtAliquotaIcmsST;
	private UnicoNumberField txtValorIcmsSTItem;
	private UnicoNumberField txtValorBaseIcmsSTItemRetidoAnteriormente;
	private UnicoNumberField txtValorIcmsSTItemRetidoAnteriormente;
	private UnicoNumberField editBaseIcmsMonoRetAnt;
	private UnicoNumberField editAliquotaIcmsMonoRetAnt;
	private UnicoNumberField editValorIcmsMonoRetAnt;
	private UnicoNumberField txtBaseSTUFDestino;
	private UnicoNumberField txtValorSTUFDestino;
	private UnicoNumberField txtValorFcpSTRetidoAnteriormente;
	private UnicoNumberField txtValorBaseFcpSTRetidoAnteriormente;

	private UnicoEnumComboBox<CstPisCofins> comboCstPisCofinsProduto;
	private UnicoNumberField txtBasePisProduto;
	private UnicoNumberField txtBaseCofinsProduto;

	private UnicoNumberField editAliquotaPisProduto;
	private UnicoNumberField editAliquotaCofinsProduto;
	private UnicoPromptTextFieldContribuicaoSocialApurada editContribuicaoSocialProduto;
	private UnicoPromptTextFieldContribuicaoSocialApurada editContribuicaoSocialProdutoCofins;
	private UnicoPromptTextFieldTipoCredito editTipoCreditoProduto;
	private UnicoPromptTextFieldReceitaSemContribuicao editReceitaSemContribuicaoProduto;
	
	private class FocusAdapterNumberFieldImpostoFaturamento extends FocusAdapterNumberFieldImposto {
		public FocusAdapterNumberFieldImpostoFaturamento(TipoCalculoImposto tipoCalculoImposto, UnicoNumberField editCampoImposto ) {
			super(tipoCalculoImposto, editCampoImposto);
		}

		@Override
		public void calcularAtualizarImpostos(TipoCalculoImposto tipoCalculoImposto) throws UnicoMensagemUsuarioException {
			AbstractFaturamentoViewItens.this.calcularImpostos(tipoCalculoImposto);
			AbstractFaturamentoViewItens.this.atualizarStatusComponentesItens();
		}
	}	
	
	public UnicoNumberField getTxtAliquotaIcmsST() {
		if (this.txtAliquotaIcmsST == null) {
			this.txtAliquotaIcmsST = new UnicoNumberField("MOEDA", StringDecoder.decode(""));
			this.txtAliquotaIcmsST.addFocusListener(new FocusAdapter() {
				BigDecimal valor = null;

				@Override
				public void focusGained(FocusEvent e) {
					this.valor = txtAliquotaIcmsST.getValor();
				}

				@Override
				public void focusLost(FocusEvent e) {
					try {
						if (this.valor.compareTo(txtAliquotaIcmsST.getValor()) == 0) {
							return;
						}

						calcularImpostos(TipoCalculoImposto.MODALIDADE_BC_ST);
						atualizarStatusComponentesItens();
					} catch (UnicoMensagemUsuarioException ex) {
						UnicoTratamentoExcecao.tratarErro(ex);
					}
				}
			});
		}
		return this.txtAliquotaIcmsST;
	}
	
	public UnicoEnumComboBox<ModalidadeDeterminacaoBcIcmsSt> getComboModalidadeIcmsST() {
		if (this.comboModalidadeIcmsST == null) {
			this.comboModalidadeIcmsST = new UnicoEnumComboBox<ModalidadeDeterminacaoBcIcmsSt>(ModalidadeDeterminacaoBcIcmsSt.class, StringDecoder.decode(""));
			this.comboModalidadeIcmsST.setValorDefault(-1);

			this.comboModalidadeIcmsST.addFocusListener(new FocusAdapter() {
				Integer valor = null;

				@Override
				public void focusGained(FocusEvent e) {
					this.valor = comboModalidadeIcmsST.getSelectedIndex();
				}

				@Override
				public void focusLost(FocusEvent e) {
					try {
						if (this.valor.intValue() == comboModalidadeIcmsST.getSelectedIndex()) {
							return;
						}

						calcularImpostos(TipoCalculoImposto.ALIQUOTA_PAUTA_MVA);
						atualizarStatusComponentesItens();

						UtilDesktop.setFocoNoProximoComponente(comboModalidadeIcmsST);
					} catch (UnicoMensagemUsuarioException ex) {
						UnicoTratamentoExcecao.tratarErro(ex);
					}
				}
			});
		}
		return this.comboModalidadeIcmsST;
	}
	
	public UnicoNumberField getTxtValorIcmsSTItem() {
		if (this.txtValorIcmsSTItem == null) {
			this.txtValorIcmsSTItem = new UnicoNumberField("MOEDA", StringDecoder.decode(""));

			this.txtValorIcmsSTItem.addFocusListener(new FocusAdapter() {
				BigDecimal valor = null;

				@Override
				public void focusGained(FocusEvent e) {
					this.valor = txtValorIcmsSTItem.getValor();
				}

				@Override
				public void focusLost(FocusEvent e) {
					try {
						if (Util.isTemporary(e) || this.valor.compareTo(txtValorIcmsSTItem.getValor()) == 0) {
							return;
						}

						calcularImpostos(TipoCalculoImposto.AJUSTAR_ICMS_ST_MANUAL);
						atualizarStatusComponentesItens();
					} catch (UnicoMensagemUsuarioException ex) {
						UnicoTratamentoExcecao.tratarErro(ex);
					}
				}
			});
		}
		return this.txtValorIcmsSTItem;
	}
	
	public UnicoNumberField getTxtValorBaseIcmsSTItemRetidoAnteriormente() {
		if (this.txtValorBaseIcmsSTItemRetidoAnteriormente == null) {
			this.txtValorBaseIcmsSTItemRetidoAnteriormente = new UnicoNumberField("MOEDA", StringDecoder.decode(""));
		}
		return this.txtValorBaseIcmsSTItemRetidoAnteriormente;
	}
	
	public UnicoNumberField getTxtValorIcmsSTItemRetidoAnteriormente() {
		if (this.txtValorIcmsSTItemRetidoAnteriormente == null) {
			this.txtValorIcmsSTItemRetidoAnteriormente = new UnicoNumberField("MOEDA", StringDecoder.decode(""));
		}
		return this.txtValorIcmsSTItemRetidoAnteriormente;
	}
	
	public UnicoNumberField getEditAliquotaIcmsMonoRetAnt() {
        if (this.editAliquotaIcmsMonoRetAnt == null) {
        	this.editAliquotaIcmsMonoRetAnt = new UnicoNumberField("MOEDA", StringDecoder.decode(""));
        	this.editAliquotaIcmsMonoRetAnt.addFocusListener(new FocusAdapterNumberFieldImpostoFaturamento(TipoCalculoImposto.VALOR_ICMS_MONO_RET_ANT, editAliquotaIcmsMonoRetAnt));
        	this.editAliquotaIcmsMonoRetAnt.setCasasDecimais(4);
        }
        return this.editAliquotaIcmsMonoRetAnt;
	}
	
    public UnicoNumberField getEditBaseIcmsMonoRetAnt() {
        if (this.editBaseIcmsMonoRetAnt == null) {
        	this.editBaseIcmsMonoRetAnt = new UnicoNumberField("MOEDA", StringDecoder.decode(""));
        	this.editBaseIcmsMonoRetAnt.addFocusListener(new FocusAdapterNumberFieldImpostoFaturamento(TipoCalculoImposto.ALIQUOTA_ICMS_MONO_RET_ANT, editBaseIcmsMonoRetAnt));
        }
        return this.editBaseIcmsMonoRetAnt;
	}
    
    public UnicoNumberField getEditValorIcmsMonoRetAnt() {
        if (this.editValorIcmsMonoRetAnt == null) {
        	this.editValorIcmsMonoRetAnt = new UnicoNumberField("MOEDA", StringDecoder.decode(""));
        	this.editValorIcmsMonoRetAnt.setEnabled(false);
        }
        return this.editValorIcmsMonoRetAnt;
	} 
	
	public UnicoNumberField getTxtValorBaseFcpSTRetidoAnteriormente() {
		if (this.txtValorBaseFcpSTRetidoAnteriormente == null) {
			this.txtValorBaseFcpSTRetidoAnteriormente = new UnicoNumberField("MOEDA", StringDecoder.decode(""));
		}
		return this.txtValorBaseFcpSTRetidoAnteriormente;
	}

	public UnicoNumberField getTxtBaseSTUFDestino() {
		if (this.txtBaseSTUFDestino == null) {
			this.txtBaseSTUFDestino = new UnicoNumberField("MOEDA", StringDecoder.decode(""));
		}
		return this.txtBaseSTUFDestino;
	}

	public UnicoNumberField getTxtValorSTUFDestino() {
		if (this.txtValorSTUFDestino == null) {
			this.txtValorSTUFDestino = new UnicoNumberField("MOEDA", StringDecoder.decode(""));
		}
		return this.txtValorSTUFDestino;
	}

	public UnicoNumberField getTxtValorFcpSTRetidoAnteriormente() {
		if (this.txtValorFcpSTRetidoAnteriormente == null) {
			this.txtValorFcpSTRetidoAnteriormente = new UnicoNumberField("MOEDA", StringDecoder.decode(""));
		}
		return this.txtValorFcpSTRetidoAnteriormente;
	}
	
	public UnicoEnumComboBox<CstPisCofins> getComboCstPisCofinsProduto() {
		if (this.comboCstPisCofinsProduto == null) {
			this.comboCstPisCofinsProduto = new UnicoEnumComboBox<CstPisCofins>(CstPisCofins.class, StringDecoder.decode(""));

			// only output (saida) CSTs are offered
			for (CstPisCofins c : CstPisCofins.values()) {
				if (!c.getSaida()) {
					this.comboCstPisCofinsProduto.removeItem(c);
				}
			}

			this.comboCstPisCofinsProduto.insertItemAt(null, 0);

			this.comboCstPisCofinsProduto.addFocusListener(new FocusAdapter() {
				String valor = null;

				@Override
				public void focusGained(FocusEvent e) {
					this.valor = (comboCstPisCofinsProduto.getSelectedItem() != null ? ((CstPisCofins) comboCstPisCofinsProduto.getSelectedItem()).getId() : null);
				}

				@Override
				public void focusLost(FocusEvent e) {
					try {
						String[] curSel = new String[1];
						curSel[0] = (comboCstPisCofinsProduto.getSelectedItem() != null ? ((CstPisCofins) comboCstPisCofinsProduto.getSelectedItem()).getId() : null);
						if (Util.isTemporary(e) || ((this.valor != null) && this.valor.equals(curSel[0]))) {
							return;
						}

						calcularImpostos(TipoCalculoImposto.BASE_PIS);
						atualizarStatusComponentesItens();
					} catch (UnicoMensagemUsuarioException ex) {
						UnicoTratamentoExcecao.tratarErro(ex);
					}
				}
			});
		}
		return this.comboCstPisCofinsProduto;
	}

	public UnicoNumberField getTxtBasePisProduto() {
		if (this.txtBasePisProduto == null) {
			this.txtBasePisProduto = new UnicoNumberField("MOEDA", "");
			this.txtBasePisProduto.setVisible(false);
			this.txtBasePisProduto.addFocusListener(new FocusAdapter() {
				BigDecimal valor = null;

				@Override
				public void focusGained(FocusEvent e) {
					this.valor = txtBasePisProduto.getValor();
				}

				@Override
				public void focusLost(FocusEvent e) {
					try {
						if (Util.isTemporary(e) || this.valor.compareTo(txtBasePisProduto.getValor()) == 0) {
							return;
						}

						calcularImpostos(TipoCalculoImposto.ALIQUOTA_PIS);
						atualizarStatusComponentesItens();
					} catch (UnicoMensagemUsuarioException ex) {
						UnicoTratamentoExcecao.tratarErro(ex);
					}
				}
			});
		}
		return this.txtBasePisProduto;
	}

	public UnicoNumberField getTxtBaseCofinsProduto() {
		if (this.txtBaseCofinsProduto == null) {
			this.txtBaseCofinsProduto = new UnicoNumberField("MOEDA", "");
			this.txtBaseCofinsProduto.setVisible(false);
			this.txtBaseCofinsProduto.addFocusListener(new FocusAdapter() {
				BigDecimal valor = null;

				@Override
				public void focusGained(FocusEvent e) {
					this.valor = txtBaseCofinsProduto.getValor();
				}

				@Override
				public void focusLost(FocusEvent e) {
					try {
						if (Util.isTemporary(e) || this.valor.compareTo(txtBaseCofinsProduto.getValor()) == 0) {
							return;
						}

						calcularImpostos(TipoCalculoImposto.ALIQUOTA_COFINS);
						atualizarStatusComponentesItens();
					} catch (UnicoMensagemUsuarioException ex) {
						UnicoTratamentoExcecao.tratarErro(ex);
					}
				}
			});
		}
		return this.txtBaseCofinsProduto;
	}

	public UnicoNumberField getEditAliquotaPisProduto() {
		if (this.editAliquotaPisProduto == null) {
			this.editAliquotaPisProduto = new UnicoNumberField("MOEDA", StringDecoder.decode(""));
			this.editAliquotaPisProduto.setCasasDecimais(4);
			this.editAliquotaPisProduto.addFocusListener(new FocusAdapter() {
				BigDecimal valor = null;

				@Override
				public void focusGained(FocusEvent e) {
					this.valor = editAliquotaPisProduto.getValor();
				}

				@Override
				public void focusLost(FocusEvent e) {
					try {
						if (Util.isTemporary(e) || this.valor.compareTo(editAliquotaPisProduto.getValor()) == 0) {
							return;
						}

						calcularImpostos(TipoCalculoImposto.VALOR_PIS);
						atualizarStatusComponentesItens();
					} catch (UnicoMensagemUsuarioException ex) {
						UnicoTratamentoExcecao.tratarErro(ex);
					}
				}
			});
		}
		return this.editAliquotaPisProduto;
	}

	public UnicoNumberField getEditAliquotaCofinsProduto() {
		if (this.editAliquotaCofinsProduto == null) {
			this.editAliquotaCofinsProduto = new UnicoNumberField("MOEDA", StringDecoder.decode(""));
			this.editAliquotaCofinsProduto.setCasasDecimais(4);
			this.editAliquotaCofinsProduto.addFocusListener(new FocusAdapter() {
				BigDecimal valor = null;

				@Override
				public void focusGained(FocusEvent e) {
					this.valor = editAliquotaCofinsProduto.getValor();
				}

				@Override
				public void focusLost(FocusEvent e) {
					try {
						if (Util.isTemporary(e) || this.valor.compareTo(editAliquotaCofinsProduto.getValor()) == 0) {
							return;
						}

						calcularImpostos(TipoCalculoImposto.VALOR_COFINS);
						atualizarStatusComponentesItens();
					} catch (UnicoMensagemUsuarioException ex) {
						UnicoTratamentoExcecao.tratarErro(ex);
					}
				}
			});
		}
		return this.editAliquotaCofinsProduto;
	}

	public UnicoPromptTextFieldContribuicaoSocialApurada getEditContribuicaoSocialProduto() {
		if (this.editContribuicaoSocialProduto == null) {
			this.editContribuicaoSocialProduto = new UnicoPromptTextFieldContribuicaoSocialApurada();
		}
		return this.editContribuicaoSocialProduto;
	}

	public UnicoPromptTextFieldContribuicaoSocialApurada getEditContribuicaoSocialProdutoCofins() {
		if (this.editContribuicaoSocialProdutoCofins == null) {
			this.editContribuicaoSocialProdutoCofins = new UnicoPromptTextFieldContribuicaoSocialApurada();
		}
		return this.editContribuicaoSocialProdutoCofins;
	}

	public UnicoPromptTextFieldReceitaSemContribuicao getEditReceitaSemContribuicaoProduto() {
		if (this.editReceitaSemContribuicaoProduto == null) {
			this.editReceitaSemContribuicaoProduto = new UnicoPromptTextFieldReceitaSemContribuicao();
		}
		return this.editReceitaSemContribuicaoProduto;
	}

	public UnicoPromptTextFieldTipoCredito getEditTipoCreditoProduto() {
		if (this.editTipoCreditoProduto == null) {
			this.editTipoCreditoProduto = new UnicoPromptTextFieldTipoCredito();
			this.editTipoCreditoProduto.setDica(StringDecoder.decode(""));
		}
		return this.editTipoCreditoProduto;
	}
}
