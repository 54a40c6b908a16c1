/*
 * Form for a fiscal rule type with a single description field that, unlike the other forms here,
 * is not marked mandatory. initComponents puts the form inside an inner UnicoFormPanel and then
 * adds that panel to this one, instead of adding the form directly.
 */
package br.telnerio.desktop.modulo.notafiscal.ww;

import br.telnerio.commons.domain.pojo.notafiscal.TipoRegraFiscal;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoTextField;

import unnamed.XorStringDecoderA;

public class TipoRegraFiscalView extends UnicoFormPanel<TipoRegraFiscal> {
	private UnicoTextField editDescricao;

	public TipoRegraFiscalView() {
		initComponents();
	}

	public void initComponents() {
		/* Painel principal */
		UnicoFormPanel panel;

		/* Campos do formulario */
		UnicoForm form;

		panel = new UnicoFormPanel();
		form = new UnicoForm();

		form.setTabela(XorStringDecoderA.decode(""));
		form.addFormComponente("", XorStringDecoderA.decode(""), getEditDescricao(), 50, true);

		panel.add(XorStringDecoderA.decode(""), form, true);

		add(XorStringDecoderA.decode(""), panel, true);
	}

	public UnicoTextField getEditDescricao() {
		if (editDescricao == null) {
			editDescricao = new UnicoTextField(XorStringDecoderA.decode(""));
		}

		return editDescricao;
	}

}
