package br.telnerio.desktop.modulo.notafiscal.ww;
import br.telnerio.commons.domain.pojo.NaturezaOperacao;
import br.telnerio.commons.domain.pojo.enuns.CstIPI;
import br.telnerio.commons.domain.pojo.enuns.ModoCalculoIPI;
import br.telnerio.commons.domain.pojo.enuns.TipoCalculoDifaST;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoNumberField;

import unnamed.XorStringDecoderA;

public class NaturezaOperacaoView extends UnicoFormPanel<NaturezaOperacao> {

	
	private UnicoCheckBox chkCalcularIcmsEfetivo;
	private UnicoCheckBox chkPossuiRepasseICMSST;
	private UnicoCheckBox chkDigitarTotalItemManualmente;
	private UnicoCheckBox chkDigitarImpostosItemNotaSaida;
	private UnicoCheckBox chkConsideraCustoMedio;
	private UnicoCheckBox chkConsideraIPI;
	private UnicoCheckBox chkGerarCreditoIPI;
	private UnicoCheckBox chkForcarIPIDevolvido;
	private UnicoEnumComboBox<CstIPI> comboCstIPIEntrada;
	private UnicoEnumComboBox<CstIPI> comboCstIPISaida;
	
	private UnicoEnumComboBox<ModoCalculoIPI> comboModoCalculoIPIEntrada;
	private UnicoEnumComboBox<ModoCalculoIPI> comboModoCalculoIPISaida;
	
	private UnicoNumberField txtPercentualIPIEntrada;
	private UnicoNumberField txtPercentualIPISaida;
	
	private UnicoCheckBox chkConsideraFreteBaseIPI;
	private UnicoCheckBox chkConsideraOutDespBaseIPI;
	private UnicoCheckBox chkConsideraIPIBaseICMS;
	private UnicoCheckBox chkConsideraIPIBaseICMSST;
	private UnicoCheckBox chkNaoAplicarMVA;

	private UnicoEnumComboBox<TipoCalculoDifaST> comboCalcularDiferencialAliqIcmsST;
	private UnicoCheckBox chkNaoAbaterICMSBaseDifaST;
	private UnicoCheckBox chkDesconsiderarReducaoIcmsStFcpSt;
	private UnicoCheckBox chkCalcularIcmsStSemAbaterIcms;
	private UnicoCheckBox chkCalcularICMSSTPeloCusto;

	private UnicoCheckBox chkConsideraPISBaseICMS;
	private UnicoCheckBox chkConsideraCOFINSBaseICMS;
	private UnicoCheckBox chkPermiteInformarTotaisManualmente;

	public UnicoCheckBox getChkCalcularIcmsEfetivo() {
		if (chkCalcularIcmsEfetivo == null) {
			chkCalcularIcmsEfetivo = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""));
			chkCalcularIcmsEfetivo.setText(XorStringDecoderA.decryptWithFixedKey(""));
		}
		return chkCalcularIcmsEfetivo;
	}

	public UnicoCheckBox getChkPossuiRepasseICMSST() {
		if (chkPossuiRepasseICMSST == null) {
			chkPossuiRepasseICMSST = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""));
			chkPossuiRepasseICMSST.setText(XorStringDecoderA.decryptWithFixedKey(""));
		}
		return chkPossuiRepasseICMSST;
	}

	public UnicoCheckBox getChkDigitarTotalItemManualmente() {
		if (chkDigitarTotalItemManualmente == null) {
			chkDigitarTotalItemManualmente = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""));
			chkDigitarTotalItemManualmente.setText(XorStringDecoderA.decryptWithFixedKey(""));
		}
		return chkDigitarTotalItemManualmente;
	}

	public UnicoCheckBox getChkDigitarImpostosItemNotaSaida() {
		if (chkDigitarImpostosItemNotaSaida == null) {
			chkDigitarImpostosItemNotaSaida = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
		}
		return chkDigitarImpostosItemNotaSaida;
	}

	public UnicoCheckBox getChkConsideraCustoMedio() {
		if (chkConsideraCustoMedio == null) {
			chkConsideraCustoMedio = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""));
			chkConsideraCustoMedio.setText(XorStringDecoderA.decryptWithFixedKey(""));
		}
		return chkConsideraCustoMedio;
	}

	public UnicoCheckBox getChkConsideraIPI() {
		if (chkConsideraIPI == null) {
			chkConsideraIPI = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""));
			chkConsideraIPI.setText(XorStringDecoderA.decryptWithFixedKey(""));
		}
		return chkConsideraIPI;
	}

	public UnicoCheckBox getChkGerarCreditoIPI() {
		if (chkGerarCreditoIPI == null) {
			chkGerarCreditoIPI = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""),
					XorStringDecoderA.decryptWithFixedKey(""));
			chkGerarCreditoIPI.addItemListener(evento -> {
				atualizarCSTEntradaIPI(chkGerarCreditoIPI.isSelected());
			});
		}
		return chkGerarCreditoIPI;
	}

	public UnicoCheckBox getChkForcarIPIDevolvido() {
		if (chkForcarIPIDevolvido == null) {
			chkForcarIPIDevolvido = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""),
					XorStringDecoderA.decryptWithFixedKey(""));
		}
		return chkForcarIPIDevolvido;
	}

	// Refills the entry CST options with the non-exit CSTs that do (or do not) generate IPI credit
	public void atualizarCSTEntradaIPI(boolean gerarCredito) {
		this.getComboCstIPIEntrada().removeAllItems();
		this.getComboCstIPIEntrada().addItem(null);
		if (gerarCredito) {
			for (CstIPI ipi : CstIPI.values()) {
				if (ipi.isCstGeradoraCredito() && !ipi.isSaida()) {
					this.getComboCstIPIEntrada().addItem(ipi);
				}
			}
		} else {
			for (CstIPI ipi : CstIPI.values()) {
				if (ipi.isCstNaoGeradoraCredito() && !ipi.isSaida()) {
					this.getComboCstIPIEntrada().addItem(ipi);
				}
			}
		}
	}

	public UnicoEnumComboBox<CstIPI> getComboCstIPIEntrada() {
		if (comboCstIPIEntrada == null) {
			comboCstIPIEntrada = new UnicoEnumComboBox<>(CstIPI.class, XorStringDecoderA.decryptWithFixedKey(""));
		}
		return comboCstIPIEntrada;
	}

	public UnicoEnumComboBox<CstIPI> getComboCstIPISaida() {
		if (comboCstIPISaida == null) {
			comboCstIPISaida = new UnicoEnumComboBox<>(CstIPI.class, XorStringDecoderA.decryptWithFixedKey(""));
			// keeps only the exit CSTs, with an empty choice first
			for (CstIPI ipi : CstIPI.values()) {
				if (!ipi.isSaida()) {
					comboCstIPISaida.removeItem(ipi);
				}
			}
			comboCstIPISaida.insertItemAt(null, 0);
		}
		return comboCstIPISaida;
	}

	public UnicoEnumComboBox<ModoCalculoIPI> getComboModoCalculoIPIEntrada() {
		if (comboModoCalculoIPIEntrada == null) {
			comboModoCalculoIPIEntrada = new UnicoEnumComboBox<>(ModoCalculoIPI.class, XorStringDecoderA.decryptWithFixedKey(""));
			comboModoCalculoIPIEntrada.addItemListener(evento -> {
				ModoCalculoIPI valor = comboModoCalculoIPIEntrada.getValor();
				if(valor != null){
					getTxtPercentualIPIEntrada().setCasasDecimais(valor.getCasasDecimaisPercentual());
				}
			});
		}
		return comboModoCalculoIPIEntrada;
	}

	public UnicoEnumComboBox<ModoCalculoIPI> getComboModoCalculoIPISaida() {
		if (comboModoCalculoIPISaida == null) {
			comboModoCalculoIPISaida = new UnicoEnumComboBox<>(ModoCalculoIPI.class, XorStringDecoderA.decryptWithFixedKey(""));
			comboModoCalculoIPISaida.addItemListener(evento -> {
				ModoCalculoIPI valor = comboModoCalculoIPISaida.getValor();
				if(valor != null){
					getTxtPercentualIPISaida().setCasasDecimais(valor.getCasasDecimaisPercentual());
				}
			});
		}
		return comboModoCalculoIPISaida;
	}

	public UnicoNumberField getTxtPercentualIPIEntrada() {
		if (txtPercentualIPIEntrada == null) {
			txtPercentualIPIEntrada = new UnicoNumberField(XorStringDecoderA.decryptWithFixedKey(""));
		}
		return txtPercentualIPIEntrada;
	}

	public UnicoNumberField getTxtPercentualIPISaida() {
		if (txtPercentualIPISaida == null) {
			txtPercentualIPISaida = new UnicoNumberField(XorStringDecoderA.decryptWithFixedKey(""));
		}
		return txtPercentualIPISaida;
	}

	public UnicoCheckBox getChkConsideraFreteBaseIPI() {
		if (chkConsideraFreteBaseIPI == null) {
			chkConsideraFreteBaseIPI = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""),XorStringDecoderA.decryptWithFixedKey(""));
		}
		return chkConsideraFreteBaseIPI;
	}

	public UnicoCheckBox getChkConsideraOutDespBaseIPI() {
		if (chkConsideraOutDespBaseIPI == null) {
			chkConsideraOutDespBaseIPI = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""),XorStringDecoderA.decryptWithFixedKey(""));
		}
		return chkConsideraOutDespBaseIPI;
	}

	public UnicoCheckBox getChkConsideraIPIBaseICMS() {
		if (chkConsideraIPIBaseICMS == null) {
			chkConsideraIPIBaseICMS = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""));
			chkConsideraIPIBaseICMS.setText(XorStringDecoderA.decryptWithFixedKey(""));
			chkConsideraIPIBaseICMS.addActionListener((evento) -> {
				if(chkConsideraIPIBaseICMS.isSelected()){
					this.getChkConsideraIPI().setSelected(true);
				}
			});
		}
		return chkConsideraIPIBaseICMS;
	}

	public UnicoCheckBox getChkConsideraIPIBaseICMSST() {
		if (chkConsideraIPIBaseICMSST == null) {
			chkConsideraIPIBaseICMSST = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""));
			chkConsideraIPIBaseICMSST.setText(XorStringDecoderA.decryptWithFixedKey(""));
			chkConsideraIPIBaseICMSST.addActionListener((evento) -> {
				if(chkConsideraIPIBaseICMSST.isSelected()){
					this.getChkConsideraIPI().setSelected(true);
				}
			});
		}
		return chkConsideraIPIBaseICMSST;
	}

	public UnicoCheckBox getChkNaoAplicarMVA() {
		if (chkNaoAplicarMVA == null) {
			chkNaoAplicarMVA = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""),XorStringDecoderA.decryptWithFixedKey(""));
		}
		return chkNaoAplicarMVA;
	}

	public UnicoEnumComboBox<TipoCalculoDifaST> getComboCalcularDiferencialAliqIcmsST() {
		if (comboCalcularDiferencialAliqIcmsST == null) {
			comboCalcularDiferencialAliqIcmsST = new UnicoEnumComboBox<>(TipoCalculoDifaST.class, "");
		}
		return comboCalcularDiferencialAliqIcmsST;
	}

	public UnicoCheckBox getChkNaoAbaterICMSBaseDifaST() {
		if (chkNaoAbaterICMSBaseDifaST == null) {
			chkNaoAbaterICMSBaseDifaST = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""),XorStringDecoderA.decryptWithFixedKey(""));
		}
		return chkNaoAbaterICMSBaseDifaST;
	}
	
	public UnicoCheckBox getChkDesconsiderarReducaoIcmsStFcpSt() {
		if (chkDesconsiderarReducaoIcmsStFcpSt == null) {
			chkDesconsiderarReducaoIcmsStFcpSt = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""),XorStringDecoderA.decryptWithFixedKey(""));
		}
		return chkDesconsiderarReducaoIcmsStFcpSt;
	}
	
	public UnicoCheckBox getChkCalcularIcmsStSemAbaterIcms() {
		if (chkCalcularIcmsStSemAbaterIcms == null) {
			chkCalcularIcmsStSemAbaterIcms = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""),XorStringDecoderA.decryptWithFixedKey(""));
		}
		return chkCalcularIcmsStSemAbaterIcms;
	}
	
	public UnicoCheckBox getChkCalcularICMSSTPeloCusto() {
		if (chkCalcularICMSSTPeloCusto == null) {
			chkCalcularICMSSTPeloCusto = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""),XorStringDecoderA.decryptWithFixedKey(""));
		}
		return chkCalcularICMSSTPeloCusto;
	}
	
	public UnicoCheckBox getChkPermiteInformarTotaisManualmente() {
		if (chkPermiteInformarTotaisManualmente == null) {
			chkPermiteInformarTotaisManualmente = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""));
			chkPermiteInformarTotaisManualmente.setText(XorStringDecoderA.decryptWithFixedKey(""));
		}
		return chkPermiteInformarTotaisManualmente;
	}

	public UnicoCheckBox getChkConsideraCOFINSBaseICMS() {
		if (chkConsideraCOFINSBaseICMS == null) {
			chkConsideraCOFINSBaseICMS = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""));
			chkConsideraCOFINSBaseICMS.setText(XorStringDecoderA.decryptWithFixedKey(""));
		}
		return chkConsideraCOFINSBaseICMS;
	}

	public UnicoCheckBox getChkConsideraPISBaseICMS() {
		if (chkConsideraPISBaseICMS == null) {
			chkConsideraPISBaseICMS = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""));
			chkConsideraPISBaseICMS.setText(XorStringDecoderA.decryptWithFixedKey(""));
		}
		return chkConsideraPISBaseICMS;
	}
	
}
