package br.telnerio.desktop.modulo.notafiscal.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.domain.pojo.NaturezaOperacao;
import br.telnerio.commons.modulo.notafiscal.regranegocio.AjusteDocumentoFiscalRN;
import br.telnerio.commons.sped.regranegocio.AjusteApuracaoIcmsRN;
import br.telnerio.commons.sped.regranegocio.AjusteApuracaoImpostoRN;
import br.telnerio.commons.sped.regranegocio.ObservacaoLancamentoFiscalRN;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoTableComboBox;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import unnamed.XorStringDecoderA;

/**
 * WW de NaturezaOperacao
 */
public class NaturezaOperacaoView extends UnicoFormPanel<NaturezaOperacao> {

	private UnicoCheckBox chkOperacaoComCreditoDeEstimulo;
	private UnicoTableComboBox comboObservacaoLancamentoFiscalCreditoIcms;
	private UnicoTableComboBox comboAjusteCreditoIcms;
	private UnicoTableComboBox comboAjusteApuracaoIcmsDevolucao;
	private UnicoTableComboBox comboAjusteApuracaoIpiDevolucao;

	//Painel dos Incentivos
	private UnicoFormPanel<?> panelTributacao;
	private UnicoFormPanel<?> tabIncentivosFiscais;
	private UnicoForm formIncentivoFiscal;
	private UnicoButton btnGravarIncentivoFiscal;
	
	private UnicoNumberField txtPercICMSIf;
	private UnicoNumberField txtPercentualIcmsDiferidoIf;
	
	private UnicoNumberField txtPercICMSImportadoIf;
	private UnicoNumberField txtPercentualIcmsIfDestino;
	private UnicoNumberField txtPercentualReducaoIcmsIfDestino;
	private UnicoNumberField txtPercentualIcmsFundoPobrezaIf;
	private UnicoNumberField txtPercentualIcmsFundoPobrezaStIf;
	private UnicoNumberField txtReducaoICMSIf;

	/**
	 * Obtém painel de Tributação
	 * @return painel de Tributação
	 */
	public UnicoFormPanel<?> getPanelTributacao() {
		if (panelTributacao == null) {
			panelTributacao = new UnicoFormPanel<>(XorStringDecoderA.decryptWithFixedKey(""), 
					XorStringDecoderA.decryptWithFixedKey(""));
			panelTributacao.getTabbedPane().setFocusable(false);
			panelTributacao.add(XorStringDecoderA.decryptWithFixedKey(""), getTabEstados(), false);
			
			if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.INCENTIVO_FISCAL) || 
					FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.OPERACAO_FISCAL)) {
				panelTributacao.addNovaTab(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
				panelTributacao.add(XorStringDecoderA.decryptWithFixedKey(""), getTabIncentivosFiscais(), false);
			}
		}
		
		return panelTributacao;
	}

	/**
	 * Obtém checkbox de Operação Com Crédito de Estímulo
	 * @return checkbox de Operação Com Crédito de Estímulo
	 */
	public UnicoCheckBox getChkOperacaoComCreditoDeEstimulo() {
		if (chkOperacaoComCreditoDeEstimulo == null) {
			chkOperacaoComCreditoDeEstimulo = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
		}
		
		return chkOperacaoComCreditoDeEstimulo;
	}

	/**
	 * Obtém Combo de Ajuste de Credito de ICMS
	 * @return combo de Ajuste de Credito de ICMS
	 */
	public UnicoTableComboBox getComboAjusteCreditoIcms() {
		if (comboAjusteCreditoIcms == null) {
			comboAjusteCreditoIcms = new UnicoTableComboBox(XorStringDecoderA.decryptWithFixedKey(""), 1111);
			comboAjusteCreditoIcms.setGridControler(AjusteDocumentoFiscalRN.getInstance().getGrid(Contexto.getInstance().getSessao()));
			comboAjusteCreditoIcms.setColunaPesquisa(2);
		}
		
		return comboAjusteCreditoIcms;
	}

	/**
	 * Obtém Combo de Ajuste de Apuração de Imposto ICMS de Devolução 
	 * @return combo de Ajuste de Apuração de Imposto ICMS de Devolução 
	 */
	public UnicoTableComboBox getComboAjusteApuracaoIcmsDevolucao() {
		if (comboAjusteApuracaoIcmsDevolucao == null) {
			comboAjusteApuracaoIcmsDevolucao = new UnicoTableComboBox(
					XorStringDecoderA.decryptWithFixedKey(""), 1424);
			AjusteApuracaoIcmsRN rn = AjusteApuracaoIcmsRN.getInstance();
			comboAjusteApuracaoIcmsDevolucao.setGridControler(rn.getGrid(Contexto.getInstance().getSessao()));
			comboAjusteApuracaoIcmsDevolucao.setColunaPesquisa(1);
		}
		
		return comboAjusteApuracaoIcmsDevolucao;
	}

	/**
	 * Obtém Combo de Ajuste de Apuração de Imposto IPI de Devolução 
	 * @return combo de Ajuste de Apuração de Imposto IPI de Devolução 
	 */
	public UnicoTableComboBox getComboAjusteApuracaoIpiDevolucao() {
		if (comboAjusteApuracaoIpiDevolucao == null) {
			comboAjusteApuracaoIpiDevolucao = new UnicoTableComboBox(
					XorStringDecoderA.decryptWithFixedKey(""), 1106);
			comboAjusteApuracaoIpiDevolucao.setGridControler(AjusteApuracaoImpostoRN.getInstance().getGrid(Contexto.getInstance().getSessao()));
			comboAjusteApuracaoIpiDevolucao.setColunaPesquisa(2);
		}
		
		return comboAjusteApuracaoIpiDevolucao;
	}

	public UnicoTableComboBox getComboObservacaoLancamentoFiscalCreditoIcms() {
		if (comboObservacaoLancamentoFiscalCreditoIcms == null) {
			comboObservacaoLancamentoFiscalCreditoIcms = new UnicoTableComboBox(XorStringDecoderA.decryptWithFixedKey(""), 1310);
			comboObservacaoLancamentoFiscalCreditoIcms.setGridControler(ObservacaoLancamentoFiscalRN.getInstance().getGrid(Contexto.getInstance().getSessao()));
			comboObservacaoLancamentoFiscalCreditoIcms.setColunaPesquisa(2);
		}
		
		return comboObservacaoLancamentoFiscalCreditoIcms;
	}

	private UnicoFormPanel<?> getTabIncentivosFiscais() {
		if (tabIncentivosFiscais == null) {
			tabIncentivosFiscais = new UnicoFormPanel<>();
			tabIncentivosFiscais.add(XorStringDecoderA.decryptWithFixedKey(""), getFormIncentivoFiscal(), true);
			tabIncentivosFiscais.add(XorStringDecoderA.decryptWithFixedKey(""), getPanelTableIncentivoFiscal(), true);
		}
		
		return tabIncentivosFiscais;
	}

	/**
	 * obtém formulário do incentivo fiscal
	 * @return formulário do incentivo fiscal
	 */
	private UnicoForm getFormIncentivoFiscal() {
		if (formIncentivoFiscal == null) {
			formIncentivoFiscal = new UnicoForm();
			formIncentivoFiscal.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), this.getComboIncentivoFiscalIf(), 25, false, false);
			formIncentivoFiscal.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), Contexto.getInstance().getFilial().isSimplesNacional() ? XorStringDecoderA.decryptWithFixedKey("") : XorStringDecoderA.decryptWithFixedKey(""), this.getComboSitTribIf(), 8, false, true);
			formIncentivoFiscal.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), this.getTxtPercICMSIf(), 7, false, false);
			formIncentivoFiscal.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), this.getTxtPercICMSImportadoIf(), 7, false, false);
			formIncentivoFiscal.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), this.getTxtReducaoICMSIf(), 8, false, false);
			formIncentivoFiscal.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), this.getTxtPercentualIcmsFundoPobrezaIf(), 7, false, false);
			formIncentivoFiscal.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), this.getTxtPercentualIcmsDiferidoIf(), 10, false, false);
			formIncentivoFiscal.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), this.getTxtPercentualIcmsIfDestino(), 7, false, false);
			formIncentivoFiscal.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), this.getTxtPercentualReducaoIcmsIfDestino(), 9, false, true);  
			formIncentivoFiscal.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), this.getTxtPercICMSSTIf(), 7, false, false);
			formIncentivoFiscal.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), this.getTxtPercentualIcmsFundoPobrezaStIf(), 7, false, false);
			formIncentivoFiscal.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), this.getTxtPercICMSSTPresumidoIf(), 7, false, false);
			formIncentivoFiscal.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), this.getTxtPercMinimoICMSSTIf(), 7, false, false);
			formIncentivoFiscal.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), this.getTxtReducaoICMSSTIf(), 10, false, true);
			formIncentivoFiscal.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), this.getComboModalidadeBaseDifalIf(), 28, false, false);
			formIncentivoFiscal.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), this.getComboObservacaoLancamentoFiscalIf(), 25, false, false);
			formIncentivoFiscal.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), this.getComboAjusteIf(), 25, false, true);
			formIncentivoFiscal.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), this.getComboBeneficioFiscalIf(), 18, false, false);
			formIncentivoFiscal.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), this.getComboBeneficioFiscalIfCst51(), 18, false, false);
			formIncentivoFiscal.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), this.getComboMotivoDesoneracaoIf(), 25, false, true);
			
			formIncentivoFiscal.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), this.getComboBeneficioFiscalNfPresuIf(), 17, false, false);
			formIncentivoFiscal.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), this.getEditAliquotaBeneficioFiscalNfPresuIf(), 10, false, false);
			
			formIncentivoFiscal.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), this.getComboBeneficioFiscalNfPresuIfImportado(), 17, false, false);
			formIncentivoFiscal.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), this.getEditAliquotaBeneficioFiscalNfPresuIfImportado(), 10, false, false);
			
			formIncentivoFiscal.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, this.getBtnGravarIncentivoFiscal(), 10, false, true);
		}
		return formIncentivoFiscal;
	}

	/**
	 * Obtém botão de gravar os incentivos fiscais
	 * @return botão de gravar os incentivos fiscais
	 */
	private UnicoButton getBtnGravarIncentivoFiscal() {
		if (btnGravarIncentivoFiscal == null) {
			btnGravarIncentivoFiscal = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.GRAVAR);
			btnGravarIncentivoFiscal.setText(XorStringDecoderA.decryptWithFixedKey(""));
			btnGravarIncentivoFiscal.addActionListener(evento -> {
				try {
					gravarIncentivoFiscal();
				} catch (UnicoMensagemUsuarioException e) {
					UnicoTratamentoExcecao.tratarErro(e);
				}
			});
		}
		return btnGravarIncentivoFiscal;
	}

	
	/**
	 * Obtém campo de Percentual do ICMS
	 * @return campo de Percentual do ICMS
	 */
	public UnicoNumberField getTxtPercICMSIf() {
		if (txtPercICMSIf == null) {
			txtPercICMSIf = new UnicoNumberField("", XorStringDecoderA.decryptWithFixedKey(""));
		}
		
		return txtPercICMSIf;
	}
	
	/**
	 * Obtém campo de Percentual ICMS Diferido
	 * @return campo de Percentual ICMS Diferido
	 */
	public UnicoNumberField getTxtPercentualIcmsDiferidoIf() {
		if (txtPercentualIcmsDiferidoIf == null) {
			txtPercentualIcmsDiferidoIf = new UnicoNumberField(7, 4, XorStringDecoderA.decryptWithFixedKey(""));
		}
		
		return txtPercentualIcmsDiferidoIf;
	}
	
	/**
	 * Obtém campo de Percentual do ICMS para Importados
	 * @return campo de Percentual do ICMS para Importados
	 */
	public UnicoNumberField getTxtPercICMSImportadoIf() {
		if (txtPercICMSImportadoIf == null) {
			txtPercICMSImportadoIf = new UnicoNumberField("", XorStringDecoderA.decryptWithFixedKey(""));
		}
		
		return txtPercICMSImportadoIf;
	}
	
	/**
	 * Obtém campo de Percentual do ICMS IF Destino
	 * @return campo de Percentual do ICMS IF Destino
	 */
	public UnicoNumberField getTxtPercentualIcmsIfDestino() {
		if (txtPercentualIcmsIfDestino == null) {
			txtPercentualIcmsIfDestino = new UnicoNumberField("", XorStringDecoderA.decryptWithFixedKey(""));
		}
		
		return txtPercentualIcmsIfDestino;
	}
	
	/**
	 * Obtém campo de Percentual de Redução do ICMS IF Destino
	 * @return campo de Percentual de Redução do ICMS IF Destino
	 */
	public UnicoNumberField getTxtPercentualReducaoIcmsIfDestino() {
		if (this.txtPercentualReducaoIcmsIfDestino == null) {
			this.txtPercentualReducaoIcmsIfDestino = new UnicoNumberField(7, 4, XorStringDecoderA.decryptWithFixedKey(""));
		}
		return this.txtPercentualReducaoIcmsIfDestino;
	}
	
	/**
	 * Obtém percentual do Fundo de Pobreza
	 * @return percentual do Fundo de Pobreza
	 */
	public UnicoNumberField getTxtPercentualIcmsFundoPobrezaIf() {
		if (txtPercentualIcmsFundoPobrezaIf == null) {
			txtPercentualIcmsFundoPobrezaIf = new UnicoNumberField("", XorStringDecoderA.decryptWithFixedKey(""));
		}
		
		return txtPercentualIcmsFundoPobrezaIf;
	}
	
	/**
	 * Obtém percentual do Fundo de Pobreza ST
	 * @return percentual do Fundo de Pobreza ST
	 */
	public UnicoNumberField getTxtPercentualIcmsFundoPobrezaStIf() {
		if (txtPercentualIcmsFundoPobrezaStIf == null) {
			txtPercentualIcmsFundoPobrezaStIf = new UnicoNumberField("", XorStringDecoderA.decryptWithFixedKey(""));
		}
		
		return txtPercentualIcmsFundoPobrezaStIf;
	}
	
	/**
	 * Obtém campo de Percentual de Redução da Base do ICMS
	 * @return campo de Percentual de Redução da Base do ICMS
	 */
	public UnicoNumberField getTxtReducaoICMSIf() {
		if (txtReducaoICMSIf == null) {
			txtReducaoICMSIf = new UnicoNumberField(7, 4, XorStringDecoderA.decryptWithFixedKey(""));

		}
		return txtReducaoICMSIf;
	}

	
}
