/*
 * Shows an invoice item's quantity multiplied by its embalagem and its unit price divided by it,
 * in two disabled fields with the OK button hidden. The constructor reads the price decimals from
 * the product and the quantity decimals from the unit of measure, then fills the fields. It fills
 * them through the lazy getters that criarContentPanel also uses. So both paths share one pair of
 * fields, whichever runs first.
 */
package br.telnerio.desktop.modulo.vendas.ww;

import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscalItem;
import br.telnerio.commons.domain.regranegocio.ProdutoCommonRN;
import br.telnerio.commons.domain.regranegocio.UnidademedidaCommonRN;
import br.telnerio.desktop.UnicoDialog;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoNumberField;

import java.math.RoundingMode;

import javax.swing.JPanel;

import unnamed.XorStringDecoderA;

public class JanelaInformacoesEmbalagem extends UnicoDialog {

	private UnicoNumberField editQuantidadeComEmbalagem;
	private UnicoNumberField editPrecoUnitarioComEmbalagem;

	public JanelaInformacoesEmbalagem(NotaFiscalItem notaFiscalItem) {
		super(XorStringDecoderA.decryptWithFixedKey(""));

		getBotaoOk().setVisible(false);
		getBotaoCancelar().setName(XorStringDecoderA.decryptWithFixedKey(""));

		// Each lookup result is cast to Integer and unboxed into an int, so a null result throws
		// NullPointerException here.
		int casasDecimaisPreco = (Integer) ProdutoCommonRN.getInstance()
				.buscarValorPorID(notaFiscalItem.getIdProduto(), XorStringDecoderA.decryptWithFixedKey(""));
		int casasDecimaisQuant = (Integer) UnidademedidaCommonRN.getInstance()
				.buscarValorPorID(notaFiscalItem.getIdUnidadeMedida(), XorStringDecoderA.decryptWithFixedKey(""));

		// Quantity times embalagem, rounded half-even to the unit's decimals; for example 3 × 12 =
		// 36, shown as 36.000 with 3 decimals.
		getEditQuantidadeComEmbalagem().setValor(notaFiscalItem.getQuantidade().multiply(notaFiscalItem.getEmbalagem()).setScale(casasDecimaisQuant, RoundingMode.HALF_EVEN));
		getEditQuantidadeComEmbalagem().setCasasDecimais(casasDecimaisQuant);
		
		// Price is first divided to 10 decimal places, then rounded to the product's price
		// decimals; for example 25.00 / 12 = 2.0833333333, which becomes 2.08 with 2 decimals. An
		// embalagem of zero makes divide throw ArithmeticException.
		getEditPrecoUnitarioComEmbalagem().setValor(notaFiscalItem.getPrecoUnitario().divide(notaFiscalItem.getEmbalagem(),10, RoundingMode.HALF_EVEN).setScale(casasDecimaisPreco, RoundingMode.HALF_EVEN));
		getEditPrecoUnitarioComEmbalagem().setCasasDecimais(casasDecimaisPreco);
	}

	@Override
	protected JPanel criarContentPanel() {
		UnicoFormPanel panel = new UnicoFormPanel();
		panel.setTitulo("");

		UnicoForm informacoesInfo = new UnicoForm();
		informacoesInfo.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditQuantidadeComEmbalagem(), 16, true);
		informacoesInfo.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditPrecoUnitarioComEmbalagem(), 16, true);

		panel.add(XorStringDecoderA.decryptWithFixedKey(""), informacoesInfo, true);

		return panel;
	}

	/**
	 * Created disabled on first call, so the value can only be set by code, as the constructor
	 * does.
	 */
	public UnicoNumberField getEditQuantidadeComEmbalagem() {
		if (editQuantidadeComEmbalagem == null) {
			editQuantidadeComEmbalagem = new UnicoNumberField("", "");
			editQuantidadeComEmbalagem.setEnabled(false);
		}
		return editQuantidadeComEmbalagem;
	}

	public UnicoNumberField getEditPrecoUnitarioComEmbalagem() {
		if (editPrecoUnitarioComEmbalagem == null) {
			editPrecoUnitarioComEmbalagem = new UnicoNumberField("", "");
			editPrecoUnitarioComEmbalagem.setEnabled(false);
		}
		return editPrecoUnitarioComEmbalagem;
	}

}
