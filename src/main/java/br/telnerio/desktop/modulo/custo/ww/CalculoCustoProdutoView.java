/*
 * Builds a form panel with a start date, an end date and a checkbox, laid out by the constructor.
 * Each field is created on first use by its getter and cached, so the layout code and any caller
 * reading the values share the same instances. The end-date field's validator reads both dates
 * through these getters.
 */
package br.telnerio.desktop.modulo.custo.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.Util;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoDateField;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormComponent;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoLabel;
import br.telnerio.desktop.UnicoValidadorListener;

import java.time.LocalDate;

import unnamed.XorStringDecoderA;

public class CalculoCustoProdutoView extends UnicoFormPanel {

	private UnicoDateField txtDataDe;
	private UnicoDateField txtDataAte;
	private UnicoCheckBox chkAtualizarProdutos;
		
	public CalculoCustoProdutoView() {
		iniComponents();
	}
		
	/**
	 * Adds a two-line label, both date fields and the checkbox to one form in that order, then
	 * adds the form to this panel; the getter calls here are what create the fields.
	 */
	private void iniComponents() {
		UnicoForm form = new UnicoForm(XorStringDecoderA.decryptWithFixedKey(""));
		// Two strings joined by Util.newLine() so the label spans two lines.
		String s = new StringBuilder()
				.append(XorStringDecoderA.decryptWithFixedKey(""))
				.append(Util.newLine())
				.append(XorStringDecoderA.decryptWithFixedKey("")).toString();
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""),
				null, new UnicoLabel(s), 50, false, true);
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""),
				XorStringDecoderA.decryptWithFixedKey(""),
				getTxtDataDe(), 15, false, false);
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""),
				XorStringDecoderA.decryptWithFixedKey(""),
				getTxtDataAte(), 15, false, true);
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""),
				"", getChkAtualizarProdutos(), 40, false, false);
		add(XorStringDecoderA.decryptWithFixedKey(""), form, true);
	}	
	
	/**
	 * Created and marked required on the first call only; later calls return the same field.
	 */
	public UnicoDateField getTxtDataDe() {
		if (txtDataDe == null) {
			txtDataDe = new UnicoDateField(XorStringDecoderA.decryptWithFixedKey(""));
			txtDataDe.setObrigatorio(true);
		}
		return txtDataDe;
	}
	
	public UnicoDateField getTxtDataAte() {
		if (txtDataAte == null) {
			txtDataAte = new UnicoDateField(XorStringDecoderA.decryptWithFixedKey(""));
			txtDataAte.setObrigatorio(true);
			// The end date must not be before the start date
			txtDataAte.addValidador(new UnicoValidadorListener() {
				@Override
				public void validaCampo(UnicoFormComponent componente,
						String valor) throws UnicoMensagemUsuarioException {					
					LocalDate d1;
					// With no start date there is nothing to compare against, so the value is
					// accepted.
					if ((d1 = getTxtDataDe().getLocalDate()) == null) {
						;
					} else if (d1.compareTo(getTxtDataAte().getLocalDate()) > 0) {
						throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""),
								XorStringDecoderA.decryptWithFixedKey(""));
					}
				}
			});
		}
		return txtDataAte;
	}
	
	/**
	 * Built lazily from two strings; unlike the date fields it is not marked required.
	 */
	public UnicoCheckBox getChkAtualizarProdutos() {
		if (chkAtualizarProdutos == null) {
			chkAtualizarProdutos = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""),
					XorStringDecoderA.decryptWithFixedKey(""));
		}
		return chkAtualizarProdutos;
	}
	
}
