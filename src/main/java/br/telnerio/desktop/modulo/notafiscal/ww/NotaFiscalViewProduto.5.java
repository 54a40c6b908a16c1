package br.telnerio.desktop.modulo.notafiscal.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscalItem;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoQuantidadeField;
import br.telnerio.desktop.domain.prompt.UnicoPromptTextFieldProduto;
import br.telnerio.desktop.modulo.vendas.regranegocio.Desconto;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;
import br.telnerio.desktop.util.UtilDesktop;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Iterator;

import unnamed.XorStringDecoderA;

public class NotaFiscalViewProduto extends UnicoFormPanel {
	
	private NotaFiscalItem itemAtual;
	private Long idUltimoProduto;
	private boolean isVariacaoAlterada = false;
	private boolean isPautaItemAlterada = false;
	private int idxProduto;
	private boolean adicionandoProduto = true;
	private BigDecimal impostoImportacaoAnterior;
	private Boolean recalcularImpostos;
	
	private UnicoPromptTextFieldProduto txtProduto;
	private UnicoNumberField txtPrecoUnitProduto;
	private UnicoNumberField txtCreditoICMS;
	private UnicoQuantidadeField txtQtdeProduto;
	private KeyListener keyListenerCalculaPreco;
	
	public void limpaCamposProduto(boolean focarCampo) {
		getPanelProduto().setTitulo(XorStringDecoderA.decode(""));
		adicionandoProduto = true;
		itemAtual = null;
		idUltimoProduto = null;
		isVariacaoAlterada = false;
		isPautaItemAlterada = false;
		idxProduto = -1;
		impostoImportacaoAnterior = BigDecimal.ZERO;
		recalcularImpostos = null;
		if (getNotaFiscalView().isNotaSaida())
			getComboTipoValorDescontoProduto().setSelectedIndex(PropriedadeRN.getInstance().getPropriedadeInt(Contexto.getInstance().getFilial(), 496));
		else
			getComboTipoValorDescontoProduto().aplicaValorDefault();
		getComboOrigemProduto().setValor(null);
		getComboSituacaoTributariaProduto().setValor(null);
		getComboSituacaoTributariaProdutoOriginal().setValor(null);
		getTxtPercentualAproveitamentoSimplesNacional().setValor(null);
		getTxtValorAproveitamentoSimplesNacional().setValor(null);
		getTxtProduto().setValor((Long) null);
		getTxtDescricaoProduto().setValor(null);
		getTxtPrecoUnitProduto().setEnabled(true);
		getTxtInformacaoAdicionalProduto().setValor(null);
		getComboUnidadeMedidaProduto().setValor(null);
		getComboUnidadeMedidaProdutoTributavel().setValor(null);
		getTxtQtdeProdutoTributavel().setValor(BigDecimal.ZERO);
		getComboUnidadeMedidaProduto().setEnabled(false);
		getTxtPrecoUnitProduto().aplicaValorDefault();
		getTxtQtdeProduto().aplicaValorDefault();
		getTxtDescontoProduto().aplicaValorDefault();
		getTxtPercentualIPI().aplicaValorDefault();
		getComboCstIpi().setValor(null);
		getComboEnquadramentoIPI().setValor(null);
		getComboTipoValorIpiProduto().setValor(0);
		getTxtSaldoProduto().aplicaValorDefault();
		getTxtSaldoPrevisto().aplicaValorDefault();
		getTxtBaseICMSItem().aplicaValorDefault();
		getTxtAliquotaFcpInterno().setValor(0);
		getTxtValorFcpInterno().setValor(0);
		getTxtAliquotaFcpST().setValor(0);
		getTxtValorFcpST().setValor(0);
		getComboTipoValorICMSProduto().setSelectedIndex(0);
		getComboTipoValorICMSProduto().setEnabled(true);
		getTxtPercentualICMS().aplicaValorDefault();
		getTxtBaseImpostoImportacaoProduto().aplicaValorDefault();
		getTxtValorImpostoImportacaoProduto().aplicaValorDefault();
		getTxtDespesasAduaneirasProduto().aplicaValorDefault();
		getTxtValorIOFProduto().aplicaValorDefault();
		getTxtTotalProduto().aplicaValorDefault();
		getTxtCreditoICMS().setValor(BigDecimal.ZERO);
		getTxtCreditoICMS().marcarValido();
		getComboNaturezaOperacaoProduto().setValor(null);
		getCheckIcmsSTCompoeTotalNota().setSelected(true);
		
		getTxtValorBaseIcmsSTItem().setValor(BigDecimal.ZERO);
		getComboModalidadeIcmsST().setValor(BigDecimal.ZERO);
		getTxtValorMVAPauta().setValor(BigDecimal.ZERO);
		getTxtAliquotaIcmsST().setValor(BigDecimal.ZERO);
		getTxtPercentualICMSDiferido().setValor(BigDecimal.ZERO);
		getTxtValorIcmsSTItem().setValor(BigDecimal.ZERO);
		getTxtValorBaseIcmsSTItemRetidoAnteriormente().setValor(BigDecimal.ZERO);
		getTxtAliquotaIcmsSTItemRetidoAnteriormente().setValor(BigDecimal.ZERO);
		getTxtValorIcmsProprioSubstituto().setValor(BigDecimal.ZERO);
		getTxtBaseSTUFDestino().setValor(BigDecimal.ZERO);
		getTxtValorSTUFDestino().setValor(BigDecimal.ZERO);
		getTxtValorIcmsSTItemRetidoAnteriormente().setValor(BigDecimal.ZERO);
		
		getEditValorIcmsMonoRetAnt().setValor(BigDecimal.ZERO);
		getEditBaseIcmsMonoRetAnt().setValor(BigDecimal.ZERO);
		getEditAliquotaIcmsMonoRetAnt().setValor(BigDecimal.ZERO); 

		getTxtValorBaseFcpSTRetidoAnteriormente().setValor(BigDecimal.ZERO);
		getTxtAliquotaFcpSTRetidoAnteriormente().setValor(BigDecimal.ZERO);
		getTxtValorFcpSTRetidoAnteriormente().setValor(BigDecimal.ZERO);

		getTxtPercentualReducaoIcmsItem().setValor(BigDecimal.ZERO);
		getEditPercentualRedBaseIcmsEfetivo().setValor(BigDecimal.ZERO); 
		getEditBaseIcmsEfetivo().setValor(BigDecimal.ZERO); 
		getEditAliquotaIcmsEfetivo().setValor(BigDecimal.ZERO); 
		
		getComboPautaPrecoItem().setValor(getNotaFiscalView().getPanelCabecalho().getComboPautaPreco().getValor());
		
		getTxtAliquotaIcmsDiferencialEntrada().setValor(BigDecimal.ZERO);
		getComboObservacaoLancamentoFiscalDiferencial().setValor(null);
		getComboAjusteDiferencial().setValor(null);
		
		if (getNotaFiscalView().isNotaSaida() && !getNotaFiscalView().isTransferencia() && getTransacao().isTranscaoEditavel()) {
			getTxtPrecoUnitProduto().setEnabled(Contexto.getInstance().getUsuario().getPreferenciaUsuario().isPermiteAlterarPreco());
		}
		if (getNotaFiscalView().isNotaCreditoOuTransferenciaCreditoIcms()) {
			getTxtPrecoUnitProduto().setEnabled(false);
		}
		
		if (getNotaFiscalView().isNotaEntrada()) {
			getComboTipoValorIpiProduto().setEnabled(true);
			getTxtPercentualIPI().setEnabled(true);
			getComboCstIpi().setEnabled(true);
		}

		
		if(getTxtBasePisProduto().isVisible()) {
			getTxtBasePisProduto().aplicaValorDefault();
		}
		
		if(getTxtBaseCofinsProduto().isVisible()) {
			getTxtBaseCofinsProduto().aplicaValorDefault();
		}
		
		if(getTxtBaseIPIItem().isVisible()) {
			getTxtBaseIPIItem().aplicaValorDefault();
		}
		
		if (focarCampo) {
			getTransacao().setUltimoComponenteComFoco(txtProduto);
			UtilDesktop.setFocoNoComponente(getTxtProduto());
		}
		
		if (getTransacao().isTranscaoEditavel()) {
			getTxtProduto().setEnabled(true);
			getTxtPrecoUnitProduto().setValor(BigDecimal.ZERO);
			getTxtPrecoUnitProduto().marcarValido();
			getTxtQtdeProduto().setEnabled(!getNotaFiscalView().isNotaCreditoOuTransferenciaCreditoIcms());
			getTxtDescontoProduto().setEnabled(!getNotaFiscalView().isNotaCreditoOuTransferenciaCreditoIcms());
			getTxtTotalProduto().setEnabled(getNotaFiscalView().isNotaComplementarAjuste());
			getTxtNumeroPedidoCompraProduto().setValor(null);
			getTxtNumeroItemPedidoCompraProduto().setValor(null);
		}
		
		getComboCstPisCofinsProduto().setValor(null);
		
		if(getNotaFiscalView().isSPEDPisCofins()) {
			getEditTipoCreditoProduto().setValor((Long)null);
			getEditAliquotaCofinsProduto().setValor(BigDecimal.ZERO);
			getEditAliquotaPisProduto().setValor(BigDecimal.ZERO);
			getEditReceitaSemContribuicaoProduto().setValor((Long)null);
			getEditContribuicaoSocialProduto().setValor((Long)null);
			getEditContribuicaoSocialProdutoCofins().setValor((Long)null);
			
		}
		
		atualizarStatusComponentesItens();
		verificarCampoFunrural();
	}
	
	/**
	 * Metodo para verificar se a propriedade que habilita o campo Contribuicao Social diferente esta configurada.
	 * 
	 * @return retorna a informacao se o campo esta habilitado ou nao
	 */
	private boolean isHabilitaContribuicaoSocialDiferente(){
		return PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 253);
	}
	
	
	
	public UnicoNumberField getTxtPrecoUnitProduto() {
		if (txtPrecoUnitProduto == null) {
			txtPrecoUnitProduto = new UnicoNumberField("MOEDA", XorStringDecoderA.decode("")) {
				@Override
				public void setValor(Object valor) {
					super.setValor(valor);
				}
			};
			txtPrecoUnitProduto.setValorDefault(BigDecimal.ZERO);
			txtPrecoUnitProduto.setValidaComponenteAoGravar(false);
			txtPrecoUnitProduto.addKeyListener(getKeyListenerCalculaPreco());
			txtPrecoUnitProduto.addFocusListener(new FocusAdapter() {
				
				BigDecimal valor = BigDecimal.ZERO;
				
				@Override
				public void focusGained(FocusEvent evento) {
					valor = txtPrecoUnitProduto.getValor();	
				}
				
				@Override
				public void focusLost(FocusEvent evento) {
					try {
						if (Util.isTemporary(evento) || valor.compareTo(txtPrecoUnitProduto.getValor()) == 0) {
							return;
						}
						// Se o preço do item mudar, recalcular a base dos impostos
						verificaPrecoMinimoItem();
						calcularImpostos();
						atualizarStatusComponentesItens();
					} catch (UnicoMensagemUsuarioException e) {
						UnicoTratamentoExcecao.tratarErro(e);
					}
				}
			});
		}
		return txtPrecoUnitProduto;
	}

	public UnicoNumberField getTxtCreditoICMS() {
		if (txtCreditoICMS == null) {
			txtCreditoICMS = new UnicoNumberField("MOEDA", XorStringDecoderA.decode(""));
			txtCreditoICMS.setComportamentoAtual(1);
			txtCreditoICMS.setValorDefault(BigDecimal.ZERO);
			txtCreditoICMS.setObrigatorio(true);
			txtCreditoICMS.setVisible(false);
			txtCreditoICMS.setValidaComponenteAoGravar(false);
		}
		return txtCreditoICMS;
	}
	
	public UnicoQuantidadeField getTxtQtdeProduto() {
		if (txtQtdeProduto == null) {
			txtQtdeProduto = new UnicoQuantidadeField("MOEDA", XorStringDecoderA.decode(""));
			txtQtdeProduto.setValorDefault(BigDecimal.ONE);
			txtQtdeProduto.setValidaComponenteAoGravar(false);
			txtQtdeProduto.addKeyListener(getKeyListenerCalculaPreco());
			txtQtdeProduto.addFocusListener(new FocusAdapter() {
				
				BigDecimal valor = BigDecimal.ZERO;
				@Override
				public void focusGained(FocusEvent evento) {
					valor = txtQtdeProduto.getValor();	
				}
				@Override
				public void focusLost(FocusEvent evento) {
					try {
						if (Util.isTemporary(evento)) {
							return;
						}
						if (itemAtual != null && itemAtual.isVariacaoJaConfigurada()) {
							Integer chave;
							// Seta a mesma quantidade para todas as variações do item que já estiverem configuradas
							for(Iterator i = itemAtual.getVariacoes().keySet().iterator(); i.hasNext();) {
								chave = (Integer) i.next();
								itemAtual.getVariacoes().put(chave, getTxtQtdeProduto().getValor().intValue());			
							}
						}
						if (valor.compareTo(txtQtdeProduto.getValor()) == 0) {
							return;
						}
						calcularImpostos();
						atualizarStatusComponentesItens();
					} catch (UnicoMensagemUsuarioException e) {
						UnicoTratamentoExcecao.tratarErro(e);
					}
				}
			});
			
		}
		return txtQtdeProduto;
	}
	
	public KeyListener getKeyListenerCalculaPreco() {
		if (keyListenerCalculaPreco == null) {
			keyListenerCalculaPreco = new KeyAdapter() {
				
				@Override
				public void keyReleased(KeyEvent evento) {
					if (evento.getSource() == getTxtPrecoUnitProduto() || evento.getSource() == getTxtQtdeProduto() ||
							evento.getSource() == getTxtDescontoProduto() || evento.getSource() == getTxtPercentualIPI() ||
							evento.getSource() == getTxtTotalProduto()) {
						if (evento.getSource() == getTxtQtdeProduto() && evento.getKeyCode() != 10) {
							getTxtDescontoProduto().setValor(Desconto.getInstance().atualizaDesconto(itemAtual, getTxtQtdeProduto().getValor(), getTxtDescontoProduto().getValor(), 
									getComboTipoValorDescontoProduto()));
						}
						calculaPrecoProduto(evento);
						if (getNotaFiscalView().isNotaSaida()) // Se o preco do item mudou, deve mudar também a natureza da operacao
							atualizarNaturezaOperacaoItem(null);
					}
				}
				
			};
		}
		return keyListenerCalculaPreco;
	}
	
	public void setKeyListenerCalculaPreco(KeyListener keyListenerCalculaPreco) {
		this.keyListenerCalculaPreco = keyListenerCalculaPreco;
	}
	

	public void calculaPrecoProduto(KeyEvent evento) {
		if (evento != null && 
				(evento.getSource().equals(getTxtQtdeProduto()) || evento.getSource().equals(getTxtTotalProduto()) || evento.getSource().equals(getTxtDescontoProduto())) && 
				getTxtTotalProduto().isEnabled()) {
			
			BigDecimal precoUnitario = BigDecimal.ZERO;
			BigDecimal valorTotalItem = getTxtTotalProduto().getValor();
			BigDecimal valorDesconto = getTxtDescontoProduto().getValor();
			if (valorDesconto.compareTo(BigDecimal.ZERO) > 0) {
				if (getComboTipoValorDescontoProduto().getSelectedIndex() == 0) {
					BigDecimal valorMultiplicadoCem = valorTotalItem.multiply( valorDesconto );
					BigDecimal cemMenosDesconto = Util.CEM.subtract( valorDesconto );
				
					if(!Util.bigDecimalNullOrZero( cemMenosDesconto )) 
					{
						BigDecimal valorDividido = valorMultiplicadoCem.divide( cemMenosDesconto, 2, RoundingMode.HALF_EVEN );	

						valorTotalItem = valorTotalItem.add( valorDividido );
					}
				} else if (getComboTipoValorDescontoProduto().getSelectedIndex() == 1) {
					valorTotalItem = valorTotalItem.add(valorDesconto);
				}
			} 
			BigDecimal qtdeProduto = getTxtQtdeProduto().getValor();
			Integer casasDecimais = 2;
			if (getNotaFiscalView().isNotaEntrada()) {
				casasDecimais = getTxtProduto().getValor().getCasasDecimaisPrecoCusto();
			} else if (getNotaFiscalView().isNotaSaida()) {
				casasDecimais = getTxtProduto().getValor().getCasasDecimais();
			}
			if(casasDecimais == null || casasDecimais.equals(0)){
				casasDecimais = 2;
			}
			if (!Util.bigDecimalNullOrZero(qtdeProduto)) {
				//arredondando em casas decimais do preço ou 2 casas.
				precoUnitario = valorTotalItem.divide(qtdeProduto, casasDecimais.intValue(), RoundingMode.HALF_DOWN);
			}
			
			if(!getNotaFiscalView().isNotaComplementarAjuste()) {
				getTxtPrecoUnitProduto().setValor(precoUnitario);
			}
		} else {
			BigDecimal preco = getTxtPrecoUnitProduto().getValor();
			BigDecimal qtdeProd = getTxtQtdeProduto().getValor();
			BigDecimal desconto = getTxtDescontoProduto().getValor();
			BigDecimal vendaProd = preco.multiply(qtdeProd);
			if (getComboTipoValorDescontoProduto().getSelectedIndex() == 0) { // Porcento				
				BigDecimal valorComDesconto = Util.valorComDesconto(vendaProd, desconto, 2);
				vendaProd = valorComDesconto.setScale(2, RoundingMode.HALF_EVEN);
				
			} else if (getComboTipoValorDescontoProduto().getSelectedIndex() == 1) { // Reais
				vendaProd = vendaProd.subtract(desconto).setScale(2, RoundingMode.HALF_EVEN);
			}
			getTxtTotalProduto().setValue(vendaProd);
		}
	}

}
