package br.telnerio.desktop.modulo.produto.ww;

import br.telnerio.commons.core.util.EnumSimNao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.enuns.TipoFatorConversao;
import br.telnerio.commons.domain.pojo.enuns.TipoVolume;
import br.telnerio.commons.modulo.cadastros.regranegocio.CadastroImagemRN;
import br.telnerio.commons.modulo.produto.regranegocio.DepartamentoRN;
import br.telnerio.commons.modulo.produto.regranegocio.UnidademedidaRN;
import br.telnerio.commons.modulo.produto.regranegocio.ValorNutricionalRN;
import br.telnerio.desktop.UnicoAutoCompletionComboBox;
import br.telnerio.desktop.UnicoComboBox;
import br.telnerio.desktop.UnicoDialog;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoNumberField;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.DefaultComboBoxModel;

import unnamed.XorStringDecoderA;

public class JanelaAlterarProdutosEmMassa extends UnicoDialog {

	private UnicoComboBox comboCasasDecimaisCusto;

	private UnicoComboBox comboCasasDecimaisPreco;

	private UnicoAutoCompletionComboBox comboImagemEtiqueta;

	private UnicoNumberField txtFatorConversaoUnidadeMedida;

	private UnicoEnumComboBox<TipoFatorConversao> comboTipoFatorConversaoUnidadeMedida;

	private UnicoAutoCompletionComboBox comboUnidadeConvertidaEtiqueta;

	private UnicoEnumComboBox<EnumSimNao> chkPesavel;

	private UnicoNumberField txtDepartamento;

	private UnicoNumberField txtDiasVencimento;

	private UnicoAutoCompletionComboBox comboDepartamento;

	private UnicoEnumComboBox<EnumSimNao> chkImprimeValidade;

	private UnicoEnumComboBox<EnumSimNao> chkDataEmbalagem;

	private UnicoEnumComboBox<EnumSimNao> chkInfoNutricionais;

	private UnicoEnumComboBox<EnumSimNao> chkImpDataValidade;

	private UnicoEnumComboBox<EnumSimNao> chkImpDataEmbalagem;

	private UnicoEnumComboBox<EnumSimNao> chkConferePeso;

	private UnicoAutoCompletionComboBox comboValorNutricional;

	private UnicoNumberField editValorEnergetico;

	private UnicoNumberField editCarboidratos;

	private UnicoNumberField editProteina;

	private UnicoNumberField editFibraAlimentar;

	private UnicoNumberField editGordurasTotais;

	private UnicoNumberField editGordurasSaturadas;

	private UnicoNumberField editGordurasTrans;

	private UnicoNumberField editSodio;

	private UnicoNumberField editPercentualDescontoMaximo;

	private UnicoNumberField editPercentualAcrescimoMaximo;

	private UnicoEnumComboBox<EnumSimNao> chkEnviaUnimobile;

	private UnicoNumberField txtPeso;

	private UnicoNumberField txtPesoLiquido;

	private UnicoEnumComboBox<TipoVolume> comboTipoVolume;

	private UnicoNumberField txtQuantidadeVolume;

	private UnicoNumberField txtAltura;

	private UnicoNumberField txtLargura;

	private UnicoNumberField txtComprimento;

	private UnicoComboBox getComboCasasDecimaisCusto() {
		if (comboCasasDecimaisCusto == null) {
			comboCasasDecimaisCusto = new UnicoComboBox(XorStringDecoderA.decode(""));
			comboCasasDecimaisCusto
					.setModel(new DefaultComboBoxModel<>(new Integer[] { 2, 3, 4, 5, 6, null }));
			comboCasasDecimaisCusto.setValorDefault(null);
			comboCasasDecimaisCusto.setValor(null);

		}
		return comboCasasDecimaisCusto;
	}

	private UnicoComboBox getComboCasasDecimaisPreco() {
		if (comboCasasDecimaisPreco == null) {
			comboCasasDecimaisPreco = new UnicoComboBox(XorStringDecoderA.decode(""));
			comboCasasDecimaisPreco
					.setModel(new DefaultComboBoxModel<>(new Integer[] { 2, 3, 4, 5, 6, null }));
			comboCasasDecimaisPreco.setValor(null);
			comboCasasDecimaisPreco.setValorDefault(null);
		}
		return comboCasasDecimaisPreco;
	}

	private UnicoAutoCompletionComboBox getComboImagemEtiqueta() {
		if (comboImagemEtiqueta == null) {
			comboImagemEtiqueta = new UnicoAutoCompletionComboBox(XorStringDecoderA.decode(""), null);
			comboImagemEtiqueta.setRegraNegocio(CadastroImagemRN.getInstance());
		}
		return comboImagemEtiqueta;
	}

	private UnicoNumberField getTxtFatorConversaoUnidadeMedida() {
		if (txtFatorConversaoUnidadeMedida == null) {
			txtFatorConversaoUnidadeMedida = new UnicoNumberField(XorStringDecoderA.decode(""));
			txtFatorConversaoUnidadeMedida.setTamanho(12);
			txtFatorConversaoUnidadeMedida.setCasasDecimais(2);
		}
		return txtFatorConversaoUnidadeMedida;
	}

	private UnicoEnumComboBox<TipoFatorConversao> getComboTipoFatorConversaoUnidadeMedida() {
		if (comboTipoFatorConversaoUnidadeMedida == null) {
			comboTipoFatorConversaoUnidadeMedida = new UnicoEnumComboBox<TipoFatorConversao>(
					TipoFatorConversao.class, XorStringDecoderA.decode(""));
			comboTipoFatorConversaoUnidadeMedida.addItem(null);
			comboTipoFatorConversaoUnidadeMedida.setValor(null);
		}
		return comboTipoFatorConversaoUnidadeMedida;
	}

	private UnicoAutoCompletionComboBox getComboUnidadeConvertidaEtiqueta() {
		if (comboUnidadeConvertidaEtiqueta == null) {
			comboUnidadeConvertidaEtiqueta = new UnicoAutoCompletionComboBox(XorStringDecoderA.decode(""), 11);
			comboUnidadeConvertidaEtiqueta.setRegraNegocio(UnidademedidaRN.getInstance());
		}
		return comboUnidadeConvertidaEtiqueta;
	}

	private UnicoEnumComboBox<EnumSimNao> getChkPesavel() {
		if (chkPesavel == null) {
			chkPesavel = new UnicoEnumComboBox<EnumSimNao>(EnumSimNao.class, true, XorStringDecoderA.decode(""));
			chkPesavel.setSelectedIndex(0);
		}
		return chkPesavel;
	}

	private UnicoNumberField getTxtDiasVencimento() {
		if (txtDiasVencimento == null) {
			txtDiasVencimento = new UnicoNumberField("", XorStringDecoderA.decode(""));
		}
		return txtDiasVencimento;
	}

	private UnicoNumberField getTxtDepartamento() {
		if (txtDepartamento == null) {
			txtDepartamento = new UnicoNumberField("", XorStringDecoderA.decode(""));
		}
		return txtDepartamento;
	}

	private UnicoAutoCompletionComboBox getComboDepartamento() {
		if (comboDepartamento == null) {
			comboDepartamento = new UnicoAutoCompletionComboBox(XorStringDecoderA.decode(""), 1454);
			comboDepartamento.setRegraNegocio(DepartamentoRN.getInstance());
		}
		return comboDepartamento;
	}

	private UnicoEnumComboBox<EnumSimNao> getChkImprimeValidade() {
		if (chkImprimeValidade == null) {
			chkImprimeValidade = new UnicoEnumComboBox<EnumSimNao>(EnumSimNao.class, true,
					XorStringDecoderA.decode(""));
			chkImprimeValidade.setSelectedIndex(0);
		}
		return chkImprimeValidade;
	}

	private UnicoEnumComboBox<EnumSimNao> getChkDataEmbalagem() {
		if (chkDataEmbalagem == null) {
			chkDataEmbalagem = new UnicoEnumComboBox<EnumSimNao>(EnumSimNao.class, true,
					XorStringDecoderA.decode(""));
			chkDataEmbalagem.setSelectedIndex(0);
		}
		return chkDataEmbalagem;
	}

	private UnicoEnumComboBox<EnumSimNao> getChkInfoNutricionais() {
		if (chkInfoNutricionais == null) {
			chkInfoNutricionais = new UnicoEnumComboBox<EnumSimNao>(EnumSimNao.class, true,
					XorStringDecoderA.decode(""));
			chkInfoNutricionais.setSelectedIndex(0);
			chkInfoNutricionais.addItemListener(evento -> {
				boolean isInfoNutricional = EnumSimNao.SIM.equals(getChkInfoNutricionais().getValor());
				setEnabledTabelaNutricional(isInfoNutricional);
				getComboValorNutricional().setEnabled(isInfoNutricional);

				limpaValoresCamposNutricionais();

				if (getChkInfoNutricionais().getValor() == null) {
					getComboValorNutricional().setValor(null);
				} else if (!isInfoNutricional) {
					getComboValorNutricional().setValor(null);
					zeraValoresCamposNutricionais();
				}
			});

		}
		return chkInfoNutricionais;
	}

	private UnicoEnumComboBox<EnumSimNao> getChkImpDataValidade() {
		if (chkImpDataValidade == null) {
			chkImpDataValidade = new UnicoEnumComboBox<EnumSimNao>(EnumSimNao.class, true,
					XorStringDecoderA.decode(""));
			chkImpDataValidade.setSelectedIndex(0);
		}
		return chkImpDataValidade;
	}

	private UnicoEnumComboBox<EnumSimNao> getChkImpDataEmbalagem() {
		if (chkImpDataEmbalagem == null) {
			chkImpDataEmbalagem = new UnicoEnumComboBox<EnumSimNao>(EnumSimNao.class, true,
					XorStringDecoderA.decode(""));
			chkImpDataEmbalagem.setSelectedIndex(0);
		}
		return chkImpDataEmbalagem;
	}

	private UnicoEnumComboBox<EnumSimNao> getChkConferePeso() {
		if (chkConferePeso == null) {
			chkConferePeso = new UnicoEnumComboBox<EnumSimNao>(EnumSimNao.class, true,
					XorStringDecoderA.decode(""));
			chkConferePeso.setSelectedIndex(0);
		}
		return chkConferePeso;
	}

	private UnicoAutoCompletionComboBox getComboValorNutricional() {
		if (comboValorNutricional == null) {
			comboValorNutricional = new UnicoAutoCompletionComboBox(XorStringDecoderA.decode(""), 1455);
			comboValorNutricional.setRegraNegocio(ValorNutricionalRN.getInstance());
			comboValorNutricional.setEnabled(false);
			comboValorNutricional.getEditor().getEditorComponent().addFocusListener(new FocusAdapter() {

				@Override
				public void focusLost(FocusEvent evento) {
					setValorNutricional(Util.longNullOuZero(getComboValorNutricional().getValorLong()),
							getComboValorNutricional().getValorLong(),
							EnumSimNao.SIM.equals(getChkInfoNutricionais().getValor()));
					if (Util.longNullOuZero(getComboValorNutricional().getValorLong())) {
						limpaValoresCamposNutricionais();
					}
				}

			});
		}
		return comboValorNutricional;
	}

	private UnicoNumberField getEditValorEnergetico() {
		if (editValorEnergetico == null) {
			editValorEnergetico = new UnicoNumberField("", XorStringDecoderA.decode(""));
		}
		return editValorEnergetico;
	}

	private UnicoNumberField getEditCarboidratos() {
		if (editCarboidratos == null) {
			editCarboidratos = new UnicoNumberField("", XorStringDecoderA.decode(""));
		}
		return editCarboidratos;
	}

	private UnicoNumberField getEditProteina() {
		if (editProteina == null) {
			editProteina = new UnicoNumberField("", XorStringDecoderA.decode(""));
		}
		return editProteina;
	}

	private UnicoNumberField getEditFibraAlimentar() {
		if (editFibraAlimentar == null) {
			editFibraAlimentar = new UnicoNumberField("", XorStringDecoderA.decode(""));
		}
		return editFibraAlimentar;
	}

	private UnicoNumberField getEditGordurasTotais() {
		if (editGordurasTotais == null) {
			editGordurasTotais = new UnicoNumberField("", XorStringDecoderA.decode(""));
		}
		return editGordurasTotais;
	}

	private UnicoNumberField getEditGordurasSaturadas() {
		if (editGordurasSaturadas == null) {
			editGordurasSaturadas = new UnicoNumberField("", XorStringDecoderA.decode(""));
		}
		return editGordurasSaturadas;
	}

	private UnicoNumberField getEditGordurasTrans() {
		if (editGordurasTrans == null) {
			editGordurasTrans = new UnicoNumberField("", XorStringDecoderA.decode(""));
		}
		return editGordurasTrans;
	}

	private UnicoNumberField getEditSodio() {
		if (editSodio == null) {
			editSodio = new UnicoNumberField("", XorStringDecoderA.decode(""));
		}
		return editSodio;
	}

	private UnicoNumberField getEditPercentualDescontoMaximo() {
		if (editPercentualDescontoMaximo == null) {
			editPercentualDescontoMaximo = new UnicoNumberField("",
					XorStringDecoderA.decode(""));
		}
		return editPercentualDescontoMaximo;
	}

	private UnicoNumberField getEditPercentualAcrescimoMaximo() {
		if (editPercentualAcrescimoMaximo == null) {
			editPercentualAcrescimoMaximo = new UnicoNumberField(
					"", XorStringDecoderA.decode(""));
		}
		return editPercentualAcrescimoMaximo;
	}

	private UnicoEnumComboBox<EnumSimNao> getChkEnviaUnimobile() {
		if (chkEnviaUnimobile == null) {
			chkEnviaUnimobile = new UnicoEnumComboBox<EnumSimNao>(EnumSimNao.class, true,
					XorStringDecoderA.decode(""));
			chkEnviaUnimobile.setSelectedIndex(0);
		}
		return chkEnviaUnimobile;
	}

	private UnicoNumberField getTxtPeso() {
		if (txtPeso == null) {
			txtPeso = new UnicoNumberField("",
					XorStringDecoderA.decode(""));
		}
		return txtPeso;
	}

	private UnicoNumberField getTxtPesoLiquido() {
		if (txtPesoLiquido == null) {
			txtPesoLiquido = new UnicoNumberField("",
					XorStringDecoderA.decode(""));
		}
		return txtPesoLiquido;
	}

	private UnicoEnumComboBox<TipoVolume> getComboTipoVolume() {
		if (comboTipoVolume == null) {
			comboTipoVolume = new UnicoEnumComboBox<TipoVolume>(TipoVolume.class, true,
					XorStringDecoderA.decode(""));
			comboTipoVolume.setSelectedIndex(0);
		}
		return comboTipoVolume;
	}

	private UnicoNumberField getTxtQuantidadeVolume() {
		if (txtQuantidadeVolume == null) {
			txtQuantidadeVolume = new UnicoNumberField("", XorStringDecoderA.decode(""));
		}
		return txtQuantidadeVolume;
	}

	private UnicoNumberField getTxtAltura() {
		if (txtAltura == null) {
			txtAltura = new UnicoNumberField(12, 1, XorStringDecoderA.decode(""));
		}
		return txtAltura;
	}

	private UnicoNumberField getTxtLargura() {
		if (txtLargura == null) {
			txtLargura = new UnicoNumberField(12, 1, XorStringDecoderA.decode(""));
		}
		return txtLargura;
	}

	private UnicoNumberField getTxtComprimento() {
		if (txtComprimento == null) {
			txtComprimento = new UnicoNumberField(12, 1, XorStringDecoderA.decode(""));
		}
		return txtComprimento;
	}

}
