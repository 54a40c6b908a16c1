package br.telnerio.desktop.modulo.preco.ww;

import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.ConsultaPrecoProduto;
import br.telnerio.commons.domain.pojo.Embalagem;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.FormacaoPreco;
import br.telnerio.commons.domain.pojo.IndicadorFilial;
import br.telnerio.commons.domain.pojo.PercentuaisComposicaoPrecoProduto;
import br.telnerio.commons.domain.pojo.ProdutoPreco;
import br.telnerio.commons.domain.pojo.enuns.ModoCalculoPreco;
import br.telnerio.commons.domain.pojo.enuns.TipoEnquadramentoFilial;
import br.telnerio.commons.modulo.cadastros.regranegocio.FilialRN;
import br.telnerio.commons.modulo.preco.regranegocio.FormacaoPrecoProdutoRN;
import br.telnerio.commons.modulo.preco.regranegocio.FormacaoPrecoRN;
import br.telnerio.commons.modulo.preco.regranegocio.PrecificacaoRN;
import br.telnerio.commons.modulo.produto.regranegocio.EmbalagemRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;
import br.telnerio.desktop.UnicoAutoCompletionComboBox;
import br.telnerio.desktop.UnicoDateField;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoLabel;
import br.telnerio.desktop.util.UtilDesktop;
import java.awt.Color;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;
import javax.swing.SwingUtilities;

import unnamed.XorStringDecoderA;

public class PanelFormacaoPreco extends UnicoFormPanel<FormacaoPreco> {

	private final int origemChamada;
	private final Long idProduto;
	private final Long idFilial;
	private Long idNotaFiscal;
	private boolean temFamilia = false;
	private boolean validarComponentesAoGravar;

	
	FormacaoPreco formacaoPreco;
	private final FormacaoPreco formacaoPrecoOriginal;
	private UnicoAutoCompletionComboBox comboFilial;
	private UnicoDateField editDataProgramada;
	private UnicoLabel labelAliquotaPercentualRedIcms;
	private UnicoLabel lbOrigemPreco;
	private UnicoLabel lbCustoUltimaCompra;
	private UnicoLabel lbDataUltimaComposicao;
	private Long[] idsFiliais;
	private List<Embalagem> embalagens;
	ProdutoPreco produtoPreco;
	private boolean naoGravarNoBanco;
	private JanelaPrecificacaoPauta janelaPrecificacaoPauta;
	private  JanelaRebaixaPrecificacao janelaRebaixaPrecificacao;

	
	private UnicoLabel criaLabelInformativo(boolean icmsAdiantado,boolean vendaImobilizado) {
		UnicoLabel info = new UnicoLabel();
		info.setUtilizarSufixoLabel(false);
		if (icmsAdiantado) {
			info.setText(vendaImobilizado ? XorStringDecoderA.decryptWithFixedKey("")
					: XorStringDecoderA.decryptWithFixedKey(""));
			info.setForeground(new Color(0, 153, 0));
		} else {
			info.setText(vendaImobilizado ? XorStringDecoderA.decryptWithFixedKey("")
					: XorStringDecoderA.decryptWithFixedKey(""));
			info.setForeground(Color.RED);
		}
		return info;
	}

	
	protected UnicoAutoCompletionComboBox getComboFilial() {
		if (this.comboFilial == null) {
			this.comboFilial = new UnicoAutoCompletionComboBox(
					XorStringDecoderA.decryptWithFixedKey(""), null);
			this.comboFilial
					.setCarregarComboboxListener(() -> {
                        if (PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 781)) {
                            return FilialRN.getInstance().getComboEmpresaFilial(null,Contexto.getInstance().getSessao().getIdFilial());
                        }
                        return FilialRN.getInstance().getComboEmpresaFilial(
                                Contexto.getInstance().getSessao().getFilial().getIdEmpresa(), Contexto.getInstance().getSessao().getIdFilial());
                    });
			this.comboFilial.getEditor()
					.getEditorComponent()
					.addFocusListener(new FocusAdapter() {
						Long idFilialAntiga = null;

						@Override
						public void focusGained(FocusEvent e) {
							super.focusGained(e);
							idFilialAntiga = comboFilial.getValorLong();
						}

						@Override
						public void focusLost(FocusEvent e) {
							super.focusLost(e);
							Long filialNova;
							if (!Util.longNullOuZero((filialNova = comboFilial
									.getValorLong()))
									&& !filialNova.equals(idFilialAntiga)
									&& origemChamada != 2) {
								carregaPrecoPorFilial();
							}
						}
					});
			SwingUtilities
					.invokeLater(() -> {
                        if (isHabilitaPrecoPorFilial() && formacaoPrecoOriginal == null) {
                            if (Contexto.getInstance().getFilial().getIndicadorFilial() == IndicadorFilial.FILIAL) {
                                comboFilial.setEnabled(false);
                            }
                            if (origemChamada == 24) {
                                comboFilial.setEnabled(false);
                                if (this.comboFilial.getValor() == null) {
                                    comboFilial.setValor(idFilial !=null ? idFilial :  Contexto.getInstance().getFilial().getId());
                                    carregaPrecoPorFilial();
                                }
                            } else {
                                comboFilial.setValor(idFilial !=null ? idFilial :  Contexto.getInstance().getFilial().getId());
                                if (origemChamada != 2) {
                                    carregaPrecoPorFilial();
                                }
                            }
                        }
                    });
		}
		return this.comboFilial;
	}

	protected UnicoDateField getEditDataProgramada() {
		if (editDataProgramada == null) {
			editDataProgramada = new UnicoDateField(
					XorStringDecoderA.decryptWithFixedKey(""));
			editDataProgramada.setLocalDate(DataHoraFactory.getData());
			editDataProgramada.setObrigatorio(true);
		}
		return editDataProgramada;
	}

	private void habilitaIcmsSaida() {
		if (origemChamada != 24) {
			if (formacaoPreco.getModoCalculoPreco().equals(
					ModoCalculoPreco.MARGEM_CONTRIBUICAO)) {
				if (formacaoPreco.isHabilitaIcmsSaidaParaDigitacao()) {
					getLabelIcmsSaida().setText(
							XorStringDecoderA.decryptWithFixedKey(""));
					getTxtPercentualICMSSaida().setEnabled(true);
					getTxtAliquotaReducaoIcmsNfcESat().setEnabled(true);
				} else {
					getLabelIcmsSaida()
							.setText(
									XorStringDecoderA
											.decryptWithFixedKey(""));
					getTxtPercentualICMSSaida().setEnabled(false);
					getTxtAliquotaReducaoIcmsNfcESat().setEnabled(false);
				}
			}
		}
	}

	public FormacaoPreco getFormacaoPreco() {
		return formacaoPreco;
	}

	protected FormacaoPreco getFormacaoPrecoOriginal() {
		return formacaoPrecoOriginal;
	}

	private void carregaPrecoPorFilial() {
		if (formacaoPreco.getProduto().getCodigo() != null) {
			Filial filial = FilialRN.getInstance().buscarPorId(
					getComboFilial().getValorLong());
			if (filial != null) {
				buscaValoresPorFilial(filial.getId());
				calcularValores(false, true);
				BigDecimal precoNaFilial;
				BigDecimal preco;
				if ((precoNaFilial = FormacaoPrecoProdutoRN.getInstance()
						.getPrecoProduto(getComboFilial().getValorLong(),
								formacaoPreco.getProduto().getId())) != null) {
					preco = precoNaFilial;
				} else {
					preco = formacaoPreco.getProduto().getPreco();
				}
				FormacaoPrecoRN.getInstance().calcularLucroMarkupAjustado(
						formacaoPreco, preco);
				formacaoPreco.setPercentualLucroCalculado(formacaoPreco
						.getPercentualLucroAjustado());
				atribuiValoresParaCampos();
				getTxtPrecoVendaAjustado().setValor(preco);
			}
		}
	}

	public void carregaValoresPrecoMinimoVenda() {
		getTxtPercentualPrecoMinimoVenda().setValor(
				formacaoPreco.getPercentualPrecoMinimoVenda());
		FormacaoPrecoRN.getInstance().calcularPrecoMinimoVenda(formacaoPreco,
				getTxtPrecoVendaAjustado().getValor());
		getTxtPrecoMinimoVenda().setValor(
				formacaoPreco.getPrecoMinimoVenda());
		FormacaoPrecoRN.getInstance().calcularLucroMarkupAjustado(formacaoPreco,
				getTxtPrecoVendaAjustado().getValor());
		getTxtPercentualLucroPrecoMinimo().setValor(
				formacaoPreco.getPercentualLucroPrecoMinimoVenda());
		getTxtValorLucroPrecoMinimo().setValor(
				formacaoPreco.getValorLucroPrecoMinimoVenda());
	}

	public void validaCamposProgramacaoPreco() {
		getComboTipoValorCusto().setVisible(false);
		getTxtValorUltimaCompra().setVisible(false);
		getTxtValorDesconto().setVisible(false);
		getTxtPercentualFreteOutrasDespesas().setVisible(false);
		getTxtValorFreteOutrasDespesas().setVisible(false);
		getTxtPercentualICMST().setVisible(false);
		getTxtPercentualFcpST().setVisible(false);
		getTxtValorICMST().setVisible(false);
		getTxtValorFcpST().setVisible(false);
		getTxtPercentualIPI().setVisible(false);
		getTxtValorIPI().setVisible(false);
		getTxtBaseIPI().setVisible(false);
		getTxtPercentualOutrosImpostosCusto().setVisible(false);
		getTxtValorOutrosImpostosCusto().setVisible(false);
		getTxtValorLancamentoSpedCusto().setVisible(false);
		getTxtValorLancamentoSpedCustoDebito().setVisible(false);
		getTxtPercentualOutrosValoresCusto().setVisible(false);
		getTxtValorOutrosValoresCusto().setVisible(false);
		getLabelFreteOutrasDespesas().setVisible(false);
		getLabelFreteOutrasDespesasInformativo().setVisible(false);
		getTxtValorDiferencialIcmsAliquotaEntradaCusto().setVisible(false);
		getTxtPercentualMarkupCalculado().setEnabled(false);
		getTxtPercentualLucroCalculado().setEnabled(false);
	}

	protected JanelaPrecificacaoPauta getJanelaPrecificacaoPauta() {
		if (this.janelaPrecificacaoPauta == null) {
			this.janelaPrecificacaoPauta = new JanelaPrecificacaoPauta(
					getFormacaoPreco().getCasasDecimaisPreco(), getFormacaoPreco().getProduto().getIdUnidadeMedida(), this);
		}
		return this.janelaPrecificacaoPauta;
	}
	
	private JanelaRebaixaPrecificacao getJanelaRebaixaPrecificacao() {
		if (this.janelaRebaixaPrecificacao == null) {
			this.janelaRebaixaPrecificacao = new JanelaRebaixaPrecificacao(idProduto,getIdsFiliais(), this);
		}
		return this.janelaRebaixaPrecificacao;
	}
	
	private void informarRebaixa(){
		getJanelaRebaixaPrecificacao().setVisible(true);
	}

	private boolean isHabilitaProgramarPreco() {
		return PropriedadeRN.getInstance().isProgramacaoReajustePreco(
				Contexto.getInstance().getFilial())
				&& origemChamada != 24;
	}

	private boolean isLiberaImediatamentePrecosProgramados() {
		return PropriedadeRN.getInstance().getPropriedadeBoolean(
				Contexto.getInstance().getFilial(), 590);
	}

	public boolean isHabilitaPisCofins() {
		return Contexto.getInstance().getFilial().getTipoEnquadramento() != TipoEnquadramentoFilial.SIMPLESNACIONAL
				&& PropriedadeRN.getInstance()
						.getPropriedadeBoolean(
								Contexto.getInstance().getFilial(), 170);
	}

	public boolean isHabilitaICMSEntrada() {
		if (Contexto.getInstance().getFilial().getTipoEnquadramento() != TipoEnquadramentoFilial.SIMPLESNACIONAL) {
			return PropriedadeRN.getInstance().getPropriedadeBoolean(
					Contexto.getInstance().getFilial(), 177);
		} else {
			return true;
		}
	}

	public boolean isHabilitaPrecoPorFilial() {
		return FuncionalidadeManager.getInstance().isAtiva(
				Funcionalidade.PRECO_POR_FILIAL);
	}

	public boolean isTemFamilia() {
		return temFamilia;
	}

	public Long getIdProduto() {
		return idProduto;
	}

	public boolean isValidarComponentesAoGravar() {
		return validarComponentesAoGravar;
	}

	public List<Embalagem> getEmbalagens() {
		if (embalagens == null) {
			if (this.formacaoPreco.getEmbalagens().isEmpty()) {
				embalagens = EmbalagemRN.getInstance()
						.buscarEmbalagensVendaPorIdProduto(idProduto);
				this.formacaoPreco.setEmbalagens(embalagens);
			} else {
				embalagens = formacaoPreco.getEmbalagens();
			}
		}
		return embalagens;
	}

	private ProdutoPreco getProdutoPreco() {
		if (produtoPreco == null) {
			Filial filial = FilialRN.getInstance().buscarPorId(
					getFormacaoPreco().getIdFilial());
			if (filial == null) {
				filial = Contexto.getInstance().getFilial();
			}
			ConsultaPrecoProduto consultaPreco = new ConsultaPrecoProduto(
					filial, getFormacaoPreco().getProduto().getId(), 0L);
			consultaPreco.setDataPromocao(DataHoraFactory.getData());
			produtoPreco = ProdutoRN.getInstance().getPreco(consultaPreco);
		}
		return produtoPreco;
	}

	public void setEmbalagens(List<Embalagem> embalagens) {
		this.embalagens = embalagens;
		formacaoPreco.setEmbalagens(embalagens);
	}

	private int getOrigemChamada() {
		return origemChamada;
	}

	private Long[] getIdsFiliais() {
		if ((idsFiliais == null) || (idsFiliais.length == 0)) {
			idsFiliais = new Long[] { Contexto.getInstance().getFilial().getId() }; 
		}
		return (Long[]) idsFiliais.clone();
	}

	public boolean isNaoGravarNoBanco() {
		return naoGravarNoBanco;
	}

	private void preencherInformacoesLucro(BigDecimal lucroBrutoMinimo,
			BigDecimal lucroBrutoMaximo) {
		Filial filial = FilialRN.getInstance().buscarPorId(
				getFormacaoPreco().getIdFilial());
		if (filial == null) {
			filial = Contexto.getInstance().getFilial();
		}
		PercentuaisComposicaoPrecoProduto percentuaisComposicaoPrecoProduto = PrecificacaoRN
				.getInstance().localizarPercentuaisComposicaoPreco(
						getFormacaoPreco().getProduto().getId(), filial);

		if (!Util.bigDecimalNullOrZero(lucroBrutoMinimo)) {
			percentuaisComposicaoPrecoProduto
					.setLucroBrutoMinimo(lucroBrutoMinimo);
			percentuaisComposicaoPrecoProduto
					.setPercentualMarkupMinimo(lucroBrutoMinimo);
		}
		if (!Util.bigDecimalNullOrZero(lucroBrutoMaximo)) {
			percentuaisComposicaoPrecoProduto
					.setLucroBrutoMaximo(lucroBrutoMaximo);
			percentuaisComposicaoPrecoProduto
					.setPercentualMarkupMaximo(lucroBrutoMaximo);
		}

		if (isMargemContribuicao()) {
			getTxtPercentualMinimo().setValor(
					percentuaisComposicaoPrecoProduto.getLucroBrutoMinimo());
			getTxtPercentualMaximo().setValor(
					percentuaisComposicaoPrecoProduto.getLucroBrutoMaximo());
		} else {
			getTxtPercentualMinimo().setValor(
					percentuaisComposicaoPrecoProduto
							.getPercentualMarkupMinimo());
			getTxtPercentualMaximo().setValor(
					percentuaisComposicaoPrecoProduto
							.getPercentualMarkupMaximo());
		}

		getTxtPrecoMinimo().setValor(
				PrecificacaoRN.getInstance().calcularPrecoMinimo(
						formacaoPreco, percentuaisComposicaoPrecoProduto,
						getModoCalculoPreco()));
		getTxtPrecoMaximo().setValor(
				PrecificacaoRN.getInstance().calcularPrecoMaximo(
						this.formacaoPreco, percentuaisComposicaoPrecoProduto,
						getModoCalculoPreco()));

		if (Util.bigDecimalNullOrZero(getTxtPrecoVendaCalculado().getValor())) {
			getTxtPrecoVendaCalculado().setValor(
					formacaoPreco.getPrecoVendaAjustado());
		} else {
			if (formacaoPreco.getCustoCompra().compareTo(formacaoPreco.getPrecoUltimaCompra()) != 0) {
				BigDecimal precoSugerido = PrecificacaoRN.getInstance()
						.calcularPrecoSugerido(this.formacaoPreco,
								formacaoPreco.getPercentualLucroAtual(),
								getModoCalculoPreco());
				getTxtPrecoVendaCalculado().setValor(precoSugerido);
			}
		}
	}

	private void preencherPrecoPromocional() {
		getTxtPrecoPromocao().setValor(getProdutoPreco().getPrecoPromocao());
	}

	private void recalcularPrecosEmbalagens() {
		Filial filial = FilialRN.getInstance().buscarPorId(getFormacaoPreco().getIdFilial());
		boolean calcularMenorPrecoVendaEmbalagem = PropriedadeRN.getInstance().getPropriedadeBoolean(filial, 689);
		getFormacaoPreco().setRecalcularEmbalagens(getChkRecalcularPrecoEmbalagem().isSelected());
		getFormacaoPreco().setEmbalagemRecalculada(getChkRecalcularPrecoEmbalagem().isSelected());
		if (getChkRecalcularPrecoEmbalagem().isSelected()) {
			BigDecimal precoVendaSemAcrescimo = getTxtPrecoVendaAjustado().getValor().setScale(getFormacaoPreco().getCasasDecimaisPreco(), RoundingMode.HALF_EVEN);
			FormacaoPrecoRN.getInstance().recalcularPrecosEmbalagensVenda(getFormacaoPreco(), getEmbalagens(), precoVendaSemAcrescimo, getFormacaoPreco().getCasasDecimaisPreco(),
					getModoCalculoPreco().getId().toString(), calcularMenorPrecoVendaEmbalagem);
		}
	}

	protected Long getIdNotaFiscal() {
		return idNotaFiscal;
	}

	public void setIdNotaFiscal(Long idNotaFiscal) {
		this.idNotaFiscal = idNotaFiscal;
	}

	private UnicoLabel getLbOrigemPreco() {
		if (lbOrigemPreco == null) {
			lbOrigemPreco = new UnicoLabel(XorStringDecoderA.decryptWithFixedKey(""));
		}
		return lbOrigemPreco;
	}

	private UnicoLabel getLbCustoUltimaCompra() {
		if (lbCustoUltimaCompra == null) {
			lbCustoUltimaCompra = new UnicoLabel(XorStringDecoderA.decryptWithFixedKey(""));
		}
		return lbCustoUltimaCompra;
	}

	private UnicoLabel getLbDataUltimaComposicao() {
		if (lbDataUltimaComposicao == null) {
			lbDataUltimaComposicao = new UnicoLabel(XorStringDecoderA.decryptWithFixedKey(""));
		}
		return lbDataUltimaComposicao;
	}

	private void focoNoPrimeiroComponente() {
		SwingUtilities.invokeLater(() -> UtilDesktop.setFocoNoProximoComponente(getTxtNome()));
	}

	private UnicoLabel getLabelAliquotaPercentualRedIcms() {
		if (labelAliquotaPercentualRedIcms == null) {
			labelAliquotaPercentualRedIcms = new UnicoLabel();
			labelAliquotaPercentualRedIcms.setText(XorStringDecoderA.decryptWithFixedKey(""));
			labelAliquotaPercentualRedIcms.setUtilizarSufixoLabel(false);
		}
		return labelAliquotaPercentualRedIcms;
	}
	
	public void setTxtAliquotaReducaoIcmsNfcESat(BigDecimal aliquotaReducaoIcmsNfcESat) {
		formacaoPreco.setAliquotaReducaoIcmsNfcESat(aliquotaReducaoIcmsNfcESat);
		getTxtAliquotaReducaoIcmsNfcESat().setValor(aliquotaReducaoIcmsNfcESat);
	}
}
