/*
 * Holds a dialog that asks for one mandatory date and a set of print output options, then hands
 * both back to the caller. criarContentPanel builds the output panel and the date form.
 * getEditData supplies the date field, and getSaidaRelatorio packs the panel's output, delimiter
 * and landscape settings into a SaidaRelatorio.
 */
package br.telnerio.desktop.modulo.fiscal;

import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.uviewer.SaidaRelatorio;
import br.telnerio.desktop.UnicoDateField;
import br.telnerio.desktop.UnicoDialog;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.sistema.SaidaImpressaoPanel;

import javax.swing.JPanel;

import unnamed.XorStringDecoderA;

public class NotaFiscalEstornoCreditoDialog extends UnicoDialog {

	private UnicoDateField editData;
	private SaidaImpressaoPanel saidaImpressao;

	public NotaFiscalEstornoCreditoDialog() {
		super(XorStringDecoderA.decryptWithFixedKey(""));
	}

	@Override
	protected JPanel criarContentPanel() {
		UnicoFormPanel formPanel = new UnicoFormPanel<>();
		saidaImpressao = new SaidaImpressaoPanel(0);
		formPanel.add(XorStringDecoderA.decryptWithFixedKey(""), saidaImpressao, true);
		UnicoForm form = new UnicoForm();
		form.addFormComponente(
				XorStringDecoderA.decryptWithFixedKey(""),
				XorStringDecoderA.decryptWithFixedKey(""),
				getEditData(), 15, true);
		formPanel.add(XorStringDecoderA.decryptWithFixedKey(""), form, true);
		return formPanel;
	}

	/**
	 * Creates the date field on the first call and reuses it afterwards, so the form and any
	 * caller share one instance. It starts at today's date from DataHoraFactory and is marked
	 * mandatory.
	 */
	public UnicoDateField getEditData() {
		if (editData == null) {
			editData = new UnicoDateField("");
			editData.setMascara(XorStringDecoderA.decryptWithFixedKey(""));
			editData.setValor(DataHoraFactory.getData());
			editData.setObrigatorio(true);
		}
		return editData;
	}

	/**
	 * Reads saidaImpressao, which is assigned only in criarContentPanel, so this must be called
	 * after the content panel has been built.
	 */
	public SaidaRelatorio getSaidaRelatorio() {
		return new SaidaRelatorio(saidaImpressao.getSaida(), saidaImpressao.getDelimitador(),
				saidaImpressao.isImprimirPaisagem());
	}
}
