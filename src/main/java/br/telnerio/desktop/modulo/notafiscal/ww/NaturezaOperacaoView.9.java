package br.telnerio.desktop.modulo.notafiscal.ww;

import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.domain.pojo.NaturezaOperacao;
import br.telnerio.commons.domain.pojo.enuns.FinalidadeEmissaoNfeCFOP;
import br.telnerio.commons.domain.pojo.enuns.nfe.PresencaConsumidorNFE;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoNumberField;
import java.math.BigDecimal;

import unnamed.XorStringDecoderA;

public class NaturezaOperacaoView extends UnicoFormPanel<NaturezaOperacao> {

	private UnicoCheckBox chkNaoConsideraOutrasDespesasBaseICMS;

	private UnicoCheckBox chkNaoConsideraFreteBaseICMS;

	private UnicoCheckBox chkIcmsDesoneradoSemDescPorFora;

	private UnicoCheckBox chkAproveitarCreditoCST61;

	private UnicoCheckBox chkEscriturarSomenteValorICMSSped;

	private UnicoCheckBox chkNaoConsideraFreteBaseICMSST;

	private UnicoCheckBox chkNaoConsideraOutrasDespesasBaseICMSST;

	private UnicoCheckBox chkNaoMostrarReducaoICMSST;

	private UnicoCheckBox chkConsideraProduto;

	private UnicoCheckBox chkConsiderarDespImpBasePisCof;

	private UnicoCheckBox chkSomarIcmsTotal;

	private UnicoCheckBox chkSomarDespesasAduaneirasTotal;

	private UnicoCheckBox chkSomarPisTotal;

	private UnicoCheckBox chkSomarCofinsTotal;

	private UnicoCheckBox chkSomarSiscomexTotal;

	private UnicoCheckBox chkConsideraServico;

	private UnicoCheckBox chkConsideraVenda;

	private UnicoCheckBox chkContranotaFunrural;

	private UnicoNumberField txtPercentualFunrural;

	private UnicoCheckBox chkNaoBaixarEstoque;

	private UnicoEnumComboBox<FinalidadeEmissaoNfeCFOP> comboFinalidadeEmissao;

	private UnicoEnumComboBox<PresencaConsumidorNFE> comboPresencaConsumidor;

	private UnicoCheckBox chkNaoConsideraTributacaoEspecialProduto;

	private UnicoCheckBox chkNaoConsideraPisCofinsProduto;

	private UnicoCheckBox chkControlaSaldoFiscal;

	private UnicoCheckBox chkConferenciaNotaFiscal;

	public UnicoCheckBox getChkNaoConsideraOutrasDespesasBaseICMS() {
		if (chkNaoConsideraOutrasDespesasBaseICMS == null) {
			chkNaoConsideraOutrasDespesasBaseICMS = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""));
			chkNaoConsideraOutrasDespesasBaseICMS
					.setText(XorStringDecoderA.decryptWithFixedKey(""));
		}
		return chkNaoConsideraOutrasDespesasBaseICMS;
	}

	public UnicoCheckBox getChkNaoConsideraFreteBaseICMS() {
		if (chkNaoConsideraFreteBaseICMS == null) {
			chkNaoConsideraFreteBaseICMS = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""));
			chkNaoConsideraFreteBaseICMS
					.setText(XorStringDecoderA.decryptWithFixedKey(""));
		}
		return chkNaoConsideraFreteBaseICMS;
	}

	public UnicoCheckBox getChkAproveitarCreditoCST61() {
		if (chkAproveitarCreditoCST61 == null) {
			chkAproveitarCreditoCST61 = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
		}
		return chkAproveitarCreditoCST61;
	}

	public UnicoCheckBox getChkEscriturarSomenteValorICMSSped() {
		if (chkEscriturarSomenteValorICMSSped == null) {
			chkEscriturarSomenteValorICMSSped = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
		}
		return chkEscriturarSomenteValorICMSSped;
	}

	public UnicoCheckBox getChkNaoConsideraFreteBaseICMSST() {
		if (chkNaoConsideraFreteBaseICMSST == null) {
			chkNaoConsideraFreteBaseICMSST = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""));
			chkNaoConsideraFreteBaseICMSST
					.setText(XorStringDecoderA.decryptWithFixedKey(""));
		}
		return chkNaoConsideraFreteBaseICMSST;
	}

	public UnicoCheckBox getChkIcmsDesoneradoSemDescPorFora() {
		if (chkIcmsDesoneradoSemDescPorFora == null) {
			chkIcmsDesoneradoSemDescPorFora = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""));
			chkIcmsDesoneradoSemDescPorFora.setText(XorStringDecoderA.decryptWithFixedKey(""));
		}
		return chkIcmsDesoneradoSemDescPorFora;
	}

	public UnicoCheckBox getChkNaoConsideraOutrasDespesasBaseICMSST() {
		if (chkNaoConsideraOutrasDespesasBaseICMSST == null) {
			chkNaoConsideraOutrasDespesasBaseICMSST = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
		}
		return chkNaoConsideraOutrasDespesasBaseICMSST;
	}

	public UnicoCheckBox getChkNaoMostrarReducaoICMSST() {
		if (chkNaoMostrarReducaoICMSST == null) {
			chkNaoMostrarReducaoICMSST = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""));
			chkNaoMostrarReducaoICMSST
					.setText(XorStringDecoderA.decryptWithFixedKey(""));
		}
		return chkNaoMostrarReducaoICMSST;
	}

	public UnicoCheckBox getChkConsideraProduto() {
		if (chkConsideraProduto == null) {
			chkConsideraProduto = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""));
			chkConsideraProduto.setText(XorStringDecoderA.decryptWithFixedKey(""));
		}
		return chkConsideraProduto;
	}

	public UnicoCheckBox getChkConsiderarDespImpBasePisCof() {
		if (chkConsiderarDespImpBasePisCof == null) {
			chkConsiderarDespImpBasePisCof = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
		}
		return chkConsiderarDespImpBasePisCof;
	}

	public UnicoCheckBox getChkSomarIcmsTotal() {
		if (chkSomarIcmsTotal == null) {
			chkSomarIcmsTotal = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
			chkSomarIcmsTotal.addItemListener(this.getImportacaoListener());
		}
		return chkSomarIcmsTotal;
	}

	public UnicoCheckBox getChkSomarDespesasAduaneirasTotal() {
		if (chkSomarDespesasAduaneirasTotal == null) {
			chkSomarDespesasAduaneirasTotal = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
			chkSomarDespesasAduaneirasTotal.addItemListener(this.getImportacaoListener());
		}
		return chkSomarDespesasAduaneirasTotal;
	}

	public UnicoCheckBox getChkSomarPisTotal() {
		if (chkSomarPisTotal == null) {
			chkSomarPisTotal = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
			chkSomarPisTotal.addItemListener(this.getImportacaoListener());
		}
		return chkSomarPisTotal;
	}

	public UnicoCheckBox getChkSomarCofinsTotal() {
		if (chkSomarCofinsTotal == null) {
			chkSomarCofinsTotal = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
			chkSomarCofinsTotal.addItemListener(this.getImportacaoListener());
		}
		return chkSomarCofinsTotal;
	}

	public UnicoCheckBox getChkSomarSiscomexTotal() {
		if (chkSomarSiscomexTotal == null) {
			chkSomarSiscomexTotal = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
			chkSomarSiscomexTotal.addItemListener(this.getImportacaoListener());
		}
		return chkSomarSiscomexTotal;
	}

	public UnicoCheckBox getChkConsideraServico() {
		if (chkConsideraServico == null) {
			chkConsideraServico = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""));
			chkConsideraServico.setText(XorStringDecoderA.decryptWithFixedKey(""));
		}
		return chkConsideraServico;
	}

	public UnicoCheckBox getChkConsideraVenda() {
		if (chkConsideraVenda == null) {
			chkConsideraVenda = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""));
			chkConsideraVenda.setText(XorStringDecoderA.decryptWithFixedKey(""));
		}
		return chkConsideraVenda;
	}

	public UnicoCheckBox getChkContranotaFunrural() {
		if (chkContranotaFunrural == null) {
			chkContranotaFunrural = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""));
			chkContranotaFunrural.setText(XorStringDecoderA.decryptWithFixedKey(""));
			chkContranotaFunrural.addChangeListener(e -> verificarCampoFunrural());
		}
		return chkContranotaFunrural;
	}

	public void verificarCampoFunrural() {
		getTxtPercentualFunrural().setEnabled(getChkContranotaFunrural().isSelected());
		if (!getChkContranotaFunrural().isSelected()) {
			getTxtPercentualFunrural().setValor(BigDecimal.ZERO);
		}
	}

	public UnicoNumberField getTxtPercentualFunrural() {
		if (txtPercentualFunrural == null) {
			txtPercentualFunrural = new UnicoNumberField(XorStringDecoderA.decryptWithFixedKey(""));
		}
		return txtPercentualFunrural;
	}

	public UnicoCheckBox getChkNaoBaixarEstoque() {
		if (chkNaoBaixarEstoque == null) {
			chkNaoBaixarEstoque = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""));
			chkNaoBaixarEstoque.setText(XorStringDecoderA.decryptWithFixedKey(""));
		}
		return chkNaoBaixarEstoque;
	}

	public UnicoEnumComboBox<FinalidadeEmissaoNfeCFOP> getComboFinalidadeEmissao() {
		if (comboFinalidadeEmissao == null) {
			comboFinalidadeEmissao = new UnicoEnumComboBox<FinalidadeEmissaoNfeCFOP>(FinalidadeEmissaoNfeCFOP.class, XorStringDecoderA.decryptWithFixedKey(""));
			if (!FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.FINALIDADE_CFOP_CUPOM_FISCAL)) {
				comboFinalidadeEmissao.removeItem(FinalidadeEmissaoNfeCFOP.IMPORTACAO_CUPOM);
			}

			if (isFinanceiroControlaSaldoDevolucao()) {
				// financial fields become mandatory for sale returns
				comboFinalidadeEmissao.addItemListener(e -> {
					boolean z = comboFinalidadeEmissao.getSelectedItem() == FinalidadeEmissaoNfeCFOP.DEVOLUCAO_VENDA;
					getComboIntegracao().setObrigatorio(z);
					getComboTipoDocumento().setObrigatorio(z);
					getComboCondPagto().setObrigatorio(z);
				});
			}
		}
		return comboFinalidadeEmissao;
	}

	public UnicoEnumComboBox<PresencaConsumidorNFE> getComboPresencaConsumidor() {
		if (comboPresencaConsumidor == null) {
			comboPresencaConsumidor = new UnicoEnumComboBox<PresencaConsumidorNFE>(PresencaConsumidorNFE.class, XorStringDecoderA.decryptWithFixedKey(""));
			comboPresencaConsumidor.removeItem(PresencaConsumidorNFE.NFCE_ENTREGA_DOMICILIO);
			comboPresencaConsumidor.setObrigatorio(true);
		}
		return comboPresencaConsumidor;
	}

	public UnicoCheckBox getChkNaoConsideraTributacaoEspecialProduto() {
		if (chkNaoConsideraTributacaoEspecialProduto == null) {
			chkNaoConsideraTributacaoEspecialProduto = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
		}
		return chkNaoConsideraTributacaoEspecialProduto;
	}

	public UnicoCheckBox getChkNaoConsideraPisCofinsProduto() {
		if (chkNaoConsideraPisCofinsProduto == null) {
			chkNaoConsideraPisCofinsProduto = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
		}
		return chkNaoConsideraPisCofinsProduto;
	}
	
	public UnicoCheckBox getChkControlaSaldoFiscal() {
		if (chkControlaSaldoFiscal == null) {
			chkControlaSaldoFiscal = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
		}
		return chkControlaSaldoFiscal;
	}
	
	private UnicoCheckBox getChkConferenciaNotaFiscal() {
		if(chkConferenciaNotaFiscal == null) {
			chkConferenciaNotaFiscal = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
		}
		return chkConferenciaNotaFiscal;
	}
}
