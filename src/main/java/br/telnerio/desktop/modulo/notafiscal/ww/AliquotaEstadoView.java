/*
 * Builds the editing form for an AliquotaEstado record: the constructor lays out a tax-type combo,
 * a state combo and a numeric rate field on one UnicoForm. Each widget comes from a lazy getter,
 * so the layout code and outside callers share the same instance.
 */
package br.telnerio.desktop.modulo.notafiscal.ww;

import br.telnerio.commons.domain.pojo.AliquotaEstado;
import br.telnerio.commons.domain.pojo.enuns.TipoAliquotaEstado;
import br.telnerio.commons.modulo.cadastros.regranegocio.EstadoRN;
import br.telnerio.desktop.UnicoAutoCompletionComboBox;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoNumberField;

import unnamed.StringDecoder;

public class AliquotaEstadoView extends UnicoFormPanel<AliquotaEstado> {

	public static final long serialVersionUID = 1L;
	private UnicoEnumComboBox<TipoAliquotaEstado> comboTipoAliquota;
	private UnicoAutoCompletionComboBox comboEstado;
	private UnicoNumberField txtAliquota;

	public AliquotaEstadoView() {
		initComponents();
	}

	/**
	 * Calls every getter, so all three fields are non-null once the constructor returns; the state
	 * combo is passed to setComponentDefault only after it has been placed on the form.
	 */
	private void initComponents() {
		UnicoForm form = new UnicoForm("");
		form.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""), getComboTipoAliquota(), 15, true);
		form.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""), getComboEstado(), 45, true);
		form.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""), getTxtAliquota(), 10, true);
		add(StringDecoder.decode(""), form, true);
		setComponentDefault(getComboEstado());
	}

	public UnicoNumberField getTxtAliquota() {
		if (txtAliquota == null) {
			txtAliquota = new UnicoNumberField(StringDecoder.decode(""));
			txtAliquota.setObrigatorio(true);
			txtAliquota.setComportamentoAtual(1);
		}
		return txtAliquota;
	}

	public UnicoAutoCompletionComboBox getComboEstado() {
		if (comboEstado == null) {
			comboEstado = new UnicoAutoCompletionComboBox(StringDecoder.decode(""), 16);
			comboEstado.setRegraNegocio(EstadoRN.getInstance());
			// Index -1 clears the selection, so the combo opens with no state chosen instead of
			// preselecting an entry.
			comboEstado.setSelectedIndex(-1);
			comboEstado.setObrigatorio(true);
		}
		return comboEstado;
	}

	public UnicoEnumComboBox<TipoAliquotaEstado> getComboTipoAliquota() {
		if (comboTipoAliquota == null) {
			comboTipoAliquota = new UnicoEnumComboBox<TipoAliquotaEstado>(TipoAliquotaEstado.class, StringDecoder.decode(""));
			// The type is fixed to ICMS and the combo is disabled just below, so the user sees the
			// value but cannot change it.
			comboTipoAliquota.setValorDefault(TipoAliquotaEstado.ICMS);
			comboTipoAliquota.setEnabled(false);
		}
		
		return comboTipoAliquota;
	}

}
