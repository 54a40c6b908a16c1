/*
 * Provides the form panel for editing a Flex record. The constructor calls initComponents, which
 * places six lazily created inputs (a status checkbox, a validity date and four number fields)
 * into one UnicoForm at width 15 each and adds that form to the panel. Each getter builds its
 * component on the first call and returns the same instance afterwards, so the form and outside
 * callers share them. Labels, hints and numeric limits come from StringDecoder.
 */
package br.telnerio.desktop.modulo.r2d2rest.roteirovenda;

import br.telnerio.commons.domain.pojo.Flex;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoDateField;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoNumberField;

import java.math.BigDecimal;

import unnamed.StringDecoder;

public class FlexView extends UnicoFormPanel<Flex>{

	private UnicoNumberField editValor;
	private UnicoNumberField editMaxGerarFlex;
	private UnicoNumberField editPorcMaxFlexPed;
	private UnicoNumberField editPorcMinFlexPed;
	private UnicoCheckBox checkStatus;
	private UnicoDateField editValidade;
	
	public FlexView() {
		
		initComponents();
	}
	
	public void initComponents(){
		
		UnicoForm unicoForm = new UnicoForm("");
		unicoForm.addFormComponente(StringDecoder.decode(""), "", getCheckStatus(),15, true);
		unicoForm.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""), getEditValidade(),15, true);
		unicoForm.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""), getEditValor(), 15, true);		
		unicoForm.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""), getEditMaximoGerarFlex(), 15, true);
		unicoForm.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""), getEditPorcMaxFlexPed(), 15, true);
		unicoForm.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""), getEditPorcMinFlexPed(), 15, true);
		
		// The whole form goes into the panel in one add call, and its final argument is true.
		add(StringDecoder.decode(""), unicoForm, true);
	}

	public UnicoNumberField getEditValor() {
		if (editValor == null) {
			
			editValor = new UnicoNumberField(StringDecoder.decode(""));
		}
		return editValor;
	}


	public UnicoNumberField getEditPorcMaxFlexPed() {
		if (editPorcMaxFlexPed == null) {
			editPorcMaxFlexPed = new UnicoNumberField(StringDecoder.decode(""));
			// The upper limit is parsed with new BigDecimal, which throws NumberFormatException if
			// the decoded text is not a plain number.
			editPorcMaxFlexPed.setValorMaximoPermitido(new BigDecimal(StringDecoder.decode("")));
		}
		return editPorcMaxFlexPed;
	}
	
	public UnicoNumberField getEditPorcMinFlexPed() {
		if (editPorcMinFlexPed == null) {
			editPorcMinFlexPed = new UnicoNumberField(StringDecoder.decode(""));
			// The minimum percentage field is given a maximum allowed value in the same way as the
			// maximum percentage field.
			editPorcMinFlexPed.setValorMaximoPermitido(new BigDecimal(StringDecoder.decode("")));
		}
		return editPorcMinFlexPed;
	}

	public UnicoCheckBox getCheckStatus() {
		if (checkStatus == null) {
			checkStatus = new UnicoCheckBox(StringDecoder.decode(""),StringDecoder.decode(""));
		}
		return checkStatus;
	}
	
	/**
	 * Unlike the other getters this one is private, so the validity date is reachable only through
	 * the form.
	 */
	private UnicoDateField getEditValidade() {
		if (editValidade == null) {
			editValidade = new UnicoDateField(StringDecoder.decode(""));
		}
		return editValidade;
	}
	
	public UnicoNumberField getEditMaximoGerarFlex() {
		if (editMaxGerarFlex == null) {
			// This is the only number field here built with the two-argument constructor, with an
			// empty first argument.
			editMaxGerarFlex = new UnicoNumberField("", StringDecoder.decode(""));
		}
		return editMaxGerarFlex;
	}
}
