/*
 * Modal-style form that collects a required start date, a required end date and one checkbox for
 * ActionAtualizacoesSped, which reads them through the public getters after the dialog closes.
 * Each field is created lazily by its getter, so criarContentPanel and the caller work with the
 * same instances.
 */
package br.telnerio.desktop.sped.patches;

import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoDateField;
import br.telnerio.desktop.UnicoDialog;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;

import javax.swing.JPanel;

import unnamed.XorStringDecoderA;

public class AtualizacaoSpedFiscal extends UnicoDialog {
	public static final long serialVersionUID = 7818522839531829224L;	
	private UnicoDateField editDataInicial;
	private UnicoDateField editDataFinal;
	private UnicoFormPanel panelDados;
	private UnicoCheckBox checkVerificaRateio;

	public AtualizacaoSpedFiscal() {
		super(XorStringDecoderA.decryptWithFixedKey(""));		
	}

	@Override
	protected JPanel criarContentPanel() {
		// The three fields go into one form, start date first, then end date, then the checkbox,
		// and the form is added to panelDados.
		panelDados = new UnicoFormPanel<>();
		UnicoForm form = new UnicoForm("");
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditDataInicial(), 15, false);
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditDataFinal(), 15, true);
		// The checkbox is added with a null second argument, unlike the two date fields.
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getCheckVerificaRateio(), 15, true);		
		panelDados.add(XorStringDecoderA.decryptWithFixedKey(""), form, true);
		return panelDados;
	}

	/**
	 * Created on first use so that the form and ActionAtualizacoesSped share the same box; its
	 * selected state is passed on as the last argument of corrigeNotasEntradaInvalidas.
	 */
	public UnicoCheckBox getCheckVerificaRateio() {
		if(checkVerificaRateio==null){
			checkVerificaRateio = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), "");
		}
		return checkVerificaRateio;
	}

	/**
	 * Marked mandatory through setObrigatorio(true) when it is first created.
	 */
	public UnicoDateField getEditDataFinal() {
		if(editDataFinal==null){
			editDataFinal = new UnicoDateField("");
			editDataFinal.setObrigatorio(true);
		}
		return editDataFinal;
	}

	/**
	 * Also mandatory; its date is the lower bound for both correction routines.
	 */
	public UnicoDateField getEditDataInicial() {
		if(editDataInicial==null){
			editDataInicial = new UnicoDateField("");
			editDataInicial.setObrigatorio(true);
		}
		return editDataInicial;
	}
}
