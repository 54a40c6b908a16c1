/*
 * Builds the ReceitaIcms entry form from three required components: a digits-only code field, a
 * state combo tied to EstadoCommonRN and a description field. Each getter creates its component
 * once and caches it in its field. initComponent calls all three, so they exist from construction
 * on, and the public getters return the instances placed on the form.
 */
package br.telnerio.desktop.sped;

import br.telnerio.commons.domain.pojo.fiscal.ReceitaIcms;
import br.telnerio.commons.domain.regranegocio.EstadoCommonRN;
import br.telnerio.desktop.UnicoAutoCompletionComboBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoTextField;

import unnamed.XorStringDecoderA;

public class ReceitaIcmsView extends UnicoFormPanel<ReceitaIcms> {

	private UnicoTextField editCodigo;
	private UnicoTextField editDescricao;
	private UnicoAutoCompletionComboBox comboEstado;

	public ReceitaIcmsView() {
		initComponent();
	}

	private void initComponent() {
		UnicoForm form = new UnicoForm();
		form.addFormComponente(XorStringDecoderA.decode(""), "", getEditCodigo(), 11, true);
		form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboEstado(), 15, true);
		form.addFormComponente("", XorStringDecoderA.decode(""), getEditDescricao(), 80, true);
		add(XorStringDecoderA.decode(""), form, true);
	}

	public UnicoTextField getEditCodigo() {
		if (editCodigo == null) {
			editCodigo = new UnicoTextField(XorStringDecoderA.decode(""));
			editCodigo.setObrigatorio(true);
			// setApenasNumeros limits the code to digits, unlike the code fields of the other
			// views in this package.
			editCodigo.setApenasNumeros(true);
		}
		return editCodigo;
	}

	public UnicoTextField getEditDescricao() {
		if (editDescricao == null) {
			editDescricao = new UnicoTextField(XorStringDecoderA.decode(""));
			editDescricao.setObrigatorio(true);
		}
		return editDescricao;
	}

	public UnicoAutoCompletionComboBox getComboEstado() {
		if (comboEstado == null) {
			comboEstado = new UnicoAutoCompletionComboBox(XorStringDecoderA.decode(""), 16);
			comboEstado.setObrigatorio(true);
			// The combo's state choices are tied to the EstadoCommonRN singleton through
			// setRegraNegocio.
			comboEstado.setRegraNegocio(EstadoCommonRN.getInstance());
		}
		return comboEstado;
	}
}
