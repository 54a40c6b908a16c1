package br.telnerio.desktop.modulo.notafiscal.ww;

import br.telnerio.commons.domain.pojo.NaturezaOperacao;
import br.telnerio.commons.domain.pojo.enuns.CstICMS;
import br.telnerio.commons.domain.pojo.enuns.CstIPI;
import br.telnerio.desktop.UnicoButtonGroup;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoRadioButton;
import br.telnerio.desktop.UnicoTextField;

import unnamed.XorStringDecoderA;

public class NaturezaOperacaoView extends UnicoFormPanel<NaturezaOperacao> {

	private UnicoNumberField txtReducaoISS;
	private UnicoNumberField txtRetencaoISS;
	private UnicoTextField txtTributacaoEspecial;
	private UnicoCheckBox chkNaoConsidDescontoImpostoRenda;
	private UnicoCheckBox chkNaoConsidDescontoInss;
	private UnicoCheckBox chkNaoConsidDescontoContSocial;
	private UnicoCheckBox chkNaoConsidDescontoIss;
	private UnicoCheckBox chkGravarIcmsStDevOutrasDesp;
	private UnicoCheckBox chkGravarIpiDevOutrasDesp;
	private UnicoEnumComboBox<CstICMS> comboCstIcmsDevOutrasDesp;
	private UnicoEnumComboBox<CstIPI> comboCstIpiDevOutrasDesp;
	private UnicoCheckBox checkConsideraImpImportacaoBaseICMS;
	private UnicoCheckBox checkConsideraDespAduanBaseICMS;
	private UnicoCheckBox checkConsideraIOFBaseICMS;
	private UnicoCheckBox checkCalculaBaseICMSParaEleMesmo;
	private UnicoCheckBox checkPermiteNotaSemValor;
	private UnicoRadioButton radioSubstituicaoEfetuadaDestinatario1;
	private UnicoRadioButton radioSubstituicaoEfetuadaDestinatarioComplemento2;
	private UnicoRadioButton radioAntecipacaoEfetuadaSemEncerramento3;
	private UnicoRadioButton radioAntecipacaoEfetuadaComEncerramento4;
	private UnicoRadioButton radioRegimeEspecial5;
	private UnicoRadioButton radioIcmsPagoImportacao6;
	private UnicoRadioButton radioSTNormal0;
	private UnicoButtonGroup unicoButtonGroup;
	private UnicoTextField editCfopEntradaSped;
	private UnicoTextField editCfopSaidaSped;
	private UnicoCheckBox checkCalculaFundoCombatePobreza;
	private UnicoCheckBox checkZerarFcpTerceiros;

	public UnicoCheckBox getCheckCalculaFundoCombatePobreza() {
		if (checkCalculaFundoCombatePobreza == null) {
			checkCalculaFundoCombatePobreza = new UnicoCheckBox(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
		}
		return checkCalculaFundoCombatePobreza;
	}

	public UnicoCheckBox getCheckZerarFcpTerceiros() {
		if (checkZerarFcpTerceiros == null) {
			checkZerarFcpTerceiros = new UnicoCheckBox(XorStringDecoderA.decode(""), "");
		}
		return checkZerarFcpTerceiros;
	}


	public UnicoNumberField getTxtReducaoISS() {
		if (txtReducaoISS == null) {
			txtReducaoISS = new UnicoNumberField(XorStringDecoderA.decode(""));
		}
		return txtReducaoISS;
	}

	public UnicoNumberField getTxtRetencaoISS() {
		if (txtRetencaoISS == null) {
			txtRetencaoISS = new UnicoNumberField(XorStringDecoderA.decode(""));
		}
		return txtRetencaoISS;
	}

	public UnicoCheckBox getChkNaoConsidDescontoContSocial() {
		if (chkNaoConsidDescontoContSocial == null) {
			chkNaoConsidDescontoContSocial = new UnicoCheckBox(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
		}
		return chkNaoConsidDescontoContSocial;
	}

	public UnicoCheckBox getChkNaoConsidDescontoImpostoRenda() {
		if (chkNaoConsidDescontoImpostoRenda == null) {
			chkNaoConsidDescontoImpostoRenda = new UnicoCheckBox(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
		}
		return chkNaoConsidDescontoImpostoRenda;
	}

	public UnicoCheckBox getChkNaoConsidDescontoInss() {
		if (chkNaoConsidDescontoInss == null) {
			chkNaoConsidDescontoInss = new UnicoCheckBox(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
		}
		return chkNaoConsidDescontoInss;
	}

	public UnicoCheckBox getChkNaoConsidDescontoIss() {
		if (chkNaoConsidDescontoIss == null) {
			chkNaoConsidDescontoIss = new UnicoCheckBox(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
		}
		return chkNaoConsidDescontoIss;
	}

	public UnicoCheckBox getChkGravarIcmsStDevOutrasDesp() {
		if (chkGravarIcmsStDevOutrasDesp == null) {
			chkGravarIcmsStDevOutrasDesp = new UnicoCheckBox(XorStringDecoderA.decode(""),
					XorStringDecoderA.decode(""));
			chkGravarIcmsStDevOutrasDesp.addItemListener(evento -> getComboCstIcmsDevOutrasDesp().setEnabled(chkGravarIcmsStDevOutrasDesp.isSelected()));
		}
		return chkGravarIcmsStDevOutrasDesp;
	}

	public UnicoCheckBox getChkGravarIpiDevOutrasDesp() {
		if (chkGravarIpiDevOutrasDesp == null) {
			chkGravarIpiDevOutrasDesp = new UnicoCheckBox(XorStringDecoderA.decode(""),
					XorStringDecoderA.decode(""));
			chkGravarIpiDevOutrasDesp.addItemListener(evento -> getComboCstIpiDevOutrasDesp().setEnabled(chkGravarIpiDevOutrasDesp.isSelected()));

		}
		return chkGravarIpiDevOutrasDesp;
	}

	public UnicoEnumComboBox<CstICMS> getComboCstIcmsDevOutrasDesp() {
		if (comboCstIcmsDevOutrasDesp == null) {
			comboCstIcmsDevOutrasDesp = new UnicoEnumComboBox<CstICMS>(CstICMS.class, true, XorStringDecoderA.decode(""));
			comboCstIcmsDevOutrasDesp.setEnabled(false);
		}
		return comboCstIcmsDevOutrasDesp;
	}

	public UnicoEnumComboBox<CstIPI> getComboCstIpiDevOutrasDesp() {
		if (comboCstIpiDevOutrasDesp == null) {
			comboCstIpiDevOutrasDesp = new UnicoEnumComboBox<CstIPI>(CstIPI.class, true, XorStringDecoderA.decode(""));
			comboCstIpiDevOutrasDesp.setEnabled(false);
		}
		return comboCstIpiDevOutrasDesp;
	}

	public UnicoTextField getTxtTributacaoEspecial() {
		if (txtTributacaoEspecial == null) {
			txtTributacaoEspecial = new UnicoTextField(XorStringDecoderA.decode(""));
		}
		return txtTributacaoEspecial;
	}

	// SPED
	public UnicoTextField getEditCfopEntradaSped() {
		if (editCfopEntradaSped == null) {
			editCfopEntradaSped = new UnicoTextField(XorStringDecoderA.decode(""));
		}
		return editCfopEntradaSped;
	}

	public UnicoTextField getEditCfopSaidaSped() {
		if (editCfopSaidaSped == null) {
			editCfopSaidaSped = new UnicoTextField(XorStringDecoderA.decode(""));
		}
		return editCfopSaidaSped;
	}

	public UnicoRadioButton getRadioAntecipacaoEfetuadaComEncerramento4() {
		if (radioAntecipacaoEfetuadaComEncerramento4 == null) {
			radioAntecipacaoEfetuadaComEncerramento4 = new UnicoRadioButton("");
			radioAntecipacaoEfetuadaComEncerramento4.setText(XorStringDecoderA.decode(""));
		}
		return radioAntecipacaoEfetuadaComEncerramento4;
	}

	public UnicoRadioButton getRadioAntecipacaoEfetuadaSemEncerramento3() {
		if (radioAntecipacaoEfetuadaSemEncerramento3 == null) {
			radioAntecipacaoEfetuadaSemEncerramento3 = new UnicoRadioButton("");
			radioAntecipacaoEfetuadaSemEncerramento3.setText(XorStringDecoderA.decode(""));
		}
		return radioAntecipacaoEfetuadaSemEncerramento3;
	}

	public UnicoRadioButton getRadioIcmsPagoImportacao6() {
		if (radioIcmsPagoImportacao6 == null) {
			radioIcmsPagoImportacao6 = new UnicoRadioButton("");
			radioIcmsPagoImportacao6.setText(XorStringDecoderA.decode(""));
		}
		return radioIcmsPagoImportacao6;
	}

	public UnicoRadioButton getRadioRegimeEspecial5() {
		if (radioRegimeEspecial5 == null) {
			radioRegimeEspecial5 = new UnicoRadioButton("");
			radioRegimeEspecial5.setText(XorStringDecoderA.decode(""));
		}
		return radioRegimeEspecial5;
	}

	public UnicoRadioButton getRadioSTNormal0() {
		if (radioSTNormal0 == null) {
			radioSTNormal0 = new UnicoRadioButton("");
			radioSTNormal0.setText(XorStringDecoderA.decode(""));
		}
		return radioSTNormal0;
	}

	public UnicoRadioButton getRadioSubstituicaoEfetuadaDestinatario1() {
		if (radioSubstituicaoEfetuadaDestinatario1 == null) {
			radioSubstituicaoEfetuadaDestinatario1 = new UnicoRadioButton("");
			radioSubstituicaoEfetuadaDestinatario1.setText(XorStringDecoderA.decode(""));
		}
		return radioSubstituicaoEfetuadaDestinatario1;
	}

	public UnicoRadioButton getRadioSubstituicaoEfetuadaDestinatarioComplemento2() {
		if (radioSubstituicaoEfetuadaDestinatarioComplemento2 == null) {
			radioSubstituicaoEfetuadaDestinatarioComplemento2 = new UnicoRadioButton("");
			radioSubstituicaoEfetuadaDestinatarioComplemento2.setText(XorStringDecoderA.decode(""));
		}
		return radioSubstituicaoEfetuadaDestinatarioComplemento2;
	}

	public UnicoButtonGroup getUnicoButtonGroup() {
		if (unicoButtonGroup == null) {
			unicoButtonGroup = new UnicoButtonGroup(XorStringDecoderA.decode(""));
			unicoButtonGroup.addRadioButton(XorStringDecoderA.decode(""), getRadioSTNormal0(), 110, false, true);
			unicoButtonGroup.addRadioButton(XorStringDecoderA.decode(""), getRadioSubstituicaoEfetuadaDestinatario1(), 100, false, true);
			unicoButtonGroup.addRadioButton(XorStringDecoderA.decode(""), getRadioSubstituicaoEfetuadaDestinatarioComplemento2(), 100, false, true);
			unicoButtonGroup.addRadioButton(XorStringDecoderA.decode(""), getRadioAntecipacaoEfetuadaSemEncerramento3(), 100, false, true);
			unicoButtonGroup.addRadioButton(XorStringDecoderA.decode(""), getRadioAntecipacaoEfetuadaComEncerramento4(), 100, false, true);
			unicoButtonGroup.addRadioButton(XorStringDecoderA.decode(""), getRadioRegimeEspecial5(), 100, false, true);
			unicoButtonGroup.addRadioButton(XorStringDecoderA.decode(""), getRadioIcmsPagoImportacao6(), 100, false, true);

		}
		return unicoButtonGroup;
	}

	public UnicoCheckBox getCheckPermiteNotaSemValor() {
		if (checkPermiteNotaSemValor == null) {
			checkPermiteNotaSemValor = new UnicoCheckBox(XorStringDecoderA.decode(""), "");
		}
		return checkPermiteNotaSemValor;
	}
	
	public UnicoCheckBox getCheckConsideraImpImportacaoBaseICMS() {
		if (checkConsideraImpImportacaoBaseICMS == null) {
			checkConsideraImpImportacaoBaseICMS = new UnicoCheckBox(XorStringDecoderA.decode(""), "");
		}
		return checkConsideraImpImportacaoBaseICMS;
	}
	
	public UnicoCheckBox getCheckConsideraDespAduanBaseICMS() {
		if (checkConsideraDespAduanBaseICMS == null) {
			checkConsideraDespAduanBaseICMS = new UnicoCheckBox(XorStringDecoderA.decode(""), "");
		}
		return checkConsideraDespAduanBaseICMS;
	}
	
	public UnicoCheckBox getCheckConsideraIOFBaseICMS() {
		if (checkConsideraIOFBaseICMS == null) {
			checkConsideraIOFBaseICMS = new UnicoCheckBox(XorStringDecoderA.decode(""), "");
		}
		return checkConsideraIOFBaseICMS;
	}
	
	public UnicoCheckBox getCheckCalculaBaseICMSParaEleMesmo() {
		if (checkCalculaBaseICMSParaEleMesmo == null) {
			checkCalculaBaseICMSParaEleMesmo = new UnicoCheckBox(XorStringDecoderA.decode(""), "");
		}
		return checkCalculaBaseICMSParaEleMesmo;
	}
	
	public Integer getCodigoAntecipacao() {
		int resultado = 0;
		if (getRadioSubstituicaoEfetuadaDestinatario1().isSelected()) {
			resultado = 1;
		} else {
			if (getRadioSubstituicaoEfetuadaDestinatarioComplemento2().isSelected()) {
				resultado = 2;
			} else {
				if (getRadioAntecipacaoEfetuadaSemEncerramento3().isSelected()) {
					resultado = 3;
				} else {
					if (getRadioAntecipacaoEfetuadaComEncerramento4().isSelected()) {
						resultado = 4;
					} else {
						if (getRadioRegimeEspecial5().isSelected()) {
							resultado = 5;
						} else {
							if (getRadioIcmsPagoImportacao6().isSelected()) {
								resultado = 6;
							}
						}
					}
				}
			}
		}
		return resultado;
	}

}
