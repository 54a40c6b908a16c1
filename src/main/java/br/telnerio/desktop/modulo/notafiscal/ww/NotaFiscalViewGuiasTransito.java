/*
 * Builds a form for transit guide data: guide type, number, series and state. The constructor
 * calls getPanel once and adds the result. Each getter creates its field on first call and returns
 * that same instance afterwards. Because of this, the components placed in the form are the ones
 * callers later read and write.
 */
package br.telnerio.desktop.modulo.notafiscal.ww;

import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.enuns.notafiscal.TipoGuiaTransito;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscal;
import br.telnerio.commons.modulo.cadastros.regranegocio.EstadoRN;
import br.telnerio.desktop.UnicoAutoCompletionComboBox;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoTextField;

import unnamed.XorStringDecoderA;

public class NotaFiscalViewGuiasTransito extends UnicoFormPanel<AbstractPojo> {

	private UnicoEnumComboBox<TipoGuiaTransito> comboTipoGuia; 
	private UnicoAutoCompletionComboBox comboEstado;
	private UnicoTextField editNumero; 
	private UnicoTextField editSerie;

	public NotaFiscalViewGuiasTransito() {
		// The panel is built and added during construction, so the fields exist as soon as the
		// object does.
		add(XorStringDecoderA.decryptWithFixedKey("")	,getPanel(),true);
	}

	/**
	 * Retorna o painel de Guias
	 */
	public UnicoFormPanel<NotaFiscal> getPanel() {
		// Every call creates a new panel and form, but they wrap the same shared field instances.
		UnicoFormPanel<NotaFiscal> panel = new UnicoFormPanel<NotaFiscal>();
		UnicoForm form = new UnicoForm();
		form.setTabela(XorStringDecoderA.decryptWithFixedKey(""));
		// Fields are registered in display order: guide type, number, series, then state.
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboTipoGuia(), 50, true);
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditNumero(), 15, false);
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""),  XorStringDecoderA.decryptWithFixedKey(""), getEditSerie(), 15, true);
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboEstado(), 15, false);
		panel.add(XorStringDecoderA.decryptWithFixedKey(""), form, true);
		return panel;
	}

	public UnicoEnumComboBox<TipoGuiaTransito> getComboTipoGuia() {
		if(comboTipoGuia == null){
			// Offers the TipoGuiaTransito constants as choices.
			comboTipoGuia = new UnicoEnumComboBox<TipoGuiaTransito>(TipoGuiaTransito.class, true, "");
		}
		return comboTipoGuia;
	}

	public UnicoAutoCompletionComboBox getComboEstado() {
		if (comboEstado == null) {
			// The state combo looks up its entries through EstadoRN.
			comboEstado = new UnicoAutoCompletionComboBox(XorStringDecoderA.decryptWithFixedKey(""),16);
			comboEstado.setRegraNegocio(EstadoRN.getInstance());
		}
		return comboEstado;
	}

	public UnicoTextField getEditNumero() {
		if(editNumero == null){
			// Created empty on first access and reused afterwards.
			editNumero = new UnicoTextField("");
		}
		return editNumero;
	}

	public UnicoTextField getEditSerie() {
		if(editSerie == null){
			// Same lazy, single-instance creation as the number field.
			editSerie = new UnicoTextField("");
		}
		return editSerie;
	}
}
