/*
 * Form panel for editing an Ibpt record. The constructor builds one UnicoForm holding ten fields:
 * the NCM record type, a code, start and end dates, a state, four rate number fields and a
 * description area. It then adds that form to the panel. Each field is created lazily by its
 * getter and reused afterwards. The record type, code, both dates and the state are marked
 * mandatory, while the four rates and the description are not.
 */
package br.telnerio.desktop.modulo.produto.ww;

import br.telnerio.commons.domain.pojo.Ibpt;
import br.telnerio.commons.domain.pojo.enuns.TipoRegistroNcm;
import br.telnerio.commons.modulo.cadastros.regranegocio.EstadoRN;
import br.telnerio.desktop.UnicoAutoCompletionComboBox;
import br.telnerio.desktop.UnicoDateField;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoTextArea;
import br.telnerio.desktop.UnicoTextField;

import unnamed.XorStringDecoderA;

/**
 * @see Ibpt
 */
public class IbptView extends UnicoFormPanel<Ibpt> {

	public IbptView() {
		initComponent();
	}

	/**
	 * The order of the addFormComponente calls sets the order of the fields in the layout, and
	 * each getter creates its component the first time it is called here.
	 */
	private void initComponent() {
		UnicoForm form = new UnicoForm(XorStringDecoderA.decryptWithFixedKey(""));
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""),
				getEditRegistroNcm(), 30, true);
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""),
				getTxtCodigo(), 10, true);
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""),
				getEditDataInicio(), 15, false);
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""),
				getEditDataFim(), 15, true);
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""),
				getComboEstado(), 10, true);
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""),
				getEditAliquotaNacionalFederal(), 10, true);
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""),
				getEditAliquotaImportadoFederal(), 10, true);
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""),
				getEditAliquotaEstadual(), 10, true);
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""),
				getEditAliquotaMunicipal(), 10, true);
		// The description uses the overload with an extra numeric argument and passes a literal
		// empty string as its first argument instead of a decoded one.
		form.addFormComponente("", XorStringDecoderA.decryptWithFixedKey(""),
				getEditDescricao(), 60, 6, true);

		// The form is attached only after all ten fields have been registered on it.
		add(XorStringDecoderA.decryptWithFixedKey(""), form, true);
	}

	public UnicoDateField getEditDataInicio() {
		if (editDataInicio == null) {
			editDataInicio = new UnicoDateField(XorStringDecoderA.decryptWithFixedKey(""));
			editDataInicio.setObrigatorio(true);
		}
		return editDataInicio;
	}

	public UnicoDateField getEditDataFim() {
		if (editDataFim == null) {
			editDataFim = new UnicoDateField(XorStringDecoderA.decryptWithFixedKey(""));
			editDataFim.setObrigatorio(true);
		}
		return editDataFim;
	}

	/**
	 * Returns the raw UnicoEnumComboBox type even though the field is typed to TipoRegistroNcm, so
	 * callers lose the generic type.
	 */
	public UnicoEnumComboBox getEditRegistroNcm() {
		if (editRegistroNcm == null) {
			editRegistroNcm = new UnicoEnumComboBox<>(TipoRegistroNcm.class,
					XorStringDecoderA.decryptWithFixedKey(""));
			editRegistroNcm.setObrigatorio(true);
		}
		return editRegistroNcm;
	}

	public UnicoTextArea getEditDescricao() {
		if (editDescricao == null) {
			editDescricao = new UnicoTextArea(XorStringDecoderA.decryptWithFixedKey(""));
		}
		return editDescricao;
	}

	/**
	 * The four rate fields share one pattern: a single-argument number field with no mandatory
	 * flag, no listener and no validator.
	 */
	public UnicoNumberField getEditAliquotaNacionalFederal() {
		if (editAliquotaNacionalFederal == null) {
			editAliquotaNacionalFederal = new UnicoNumberField(XorStringDecoderA.decryptWithFixedKey(""));
		}
		return editAliquotaNacionalFederal;
	}

	public UnicoNumberField getEditAliquotaImportadoFederal() {
		if (editAliquotaImportadoFederal == null) {
			editAliquotaImportadoFederal = new UnicoNumberField(XorStringDecoderA.decryptWithFixedKey(""));
		}
		return editAliquotaImportadoFederal;
	}

	public UnicoNumberField getEditAliquotaEstadual() {
		if (editAliquotaEstadual == null) {
			editAliquotaEstadual = new UnicoNumberField(XorStringDecoderA.decryptWithFixedKey(""));
		}
		return editAliquotaEstadual;
	}

	public UnicoNumberField getEditAliquotaMunicipal() {
		if (editAliquotaMunicipal == null) {
			editAliquotaMunicipal = new UnicoNumberField(XorStringDecoderA.decryptWithFixedKey(""));
		}
		return editAliquotaMunicipal;
	}

	/**
	 * Mandatory and restricted to digits.
	 */
	public UnicoTextField getTxtCodigo() {
		if (txtCodigo == null) {
			txtCodigo = new UnicoTextField(XorStringDecoderA.decryptWithFixedKey(""));
			txtCodigo.setObrigatorio(true);
			txtCodigo.setApenasNumeros(true);
		}
		return txtCodigo;
	}

	/**
	 * The state options come from the EstadoRN singleton set as the combo's business rule, and a
	 * selection is mandatory.
	 */
	public UnicoAutoCompletionComboBox getComboEstado() {
		if (comboEstado == null) {
			comboEstado = new UnicoAutoCompletionComboBox(XorStringDecoderA.decryptWithFixedKey(""), 16);
			comboEstado.setRegraNegocio(EstadoRN.getInstance());
			comboEstado.setObrigatorio(true);
		}
		return comboEstado;
	}

	/**
	 * Each field stays null until its getter first runs.
	 */
	private UnicoDateField editDataInicio;
	private UnicoTextField txtCodigo;
	private UnicoDateField editDataFim;
	private UnicoNumberField editAliquotaNacionalFederal;
	private UnicoNumberField editAliquotaImportadoFederal;
	private UnicoNumberField editAliquotaEstadual;
	private UnicoNumberField editAliquotaMunicipal;
	private UnicoEnumComboBox<TipoRegistroNcm> editRegistroNcm;
	private UnicoTextArea editDescricao;
	private UnicoAutoCompletionComboBox comboEstado;
}
