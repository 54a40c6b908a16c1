/*
 * Form panel for a machine type, laid out in one UnicoForm. It holds a code field registered as
 * the sequencer component, an inactive checkbox, a mandatory description and an hourly cost number
 * field. Each component is created only once, through a lazy getter, so each field refers to a
 * single instance.
 */
package br.telnerio.desktop.modulo.producao.ww;

import br.telnerio.commons.domain.pojo.producao.ordemproducao.ProducaoTipoMaquina;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoTextField;

import unnamed.XorStringDecoderA;

public class ProducaoTipoMaquinaView extends UnicoFormPanel<ProducaoTipoMaquina> {

	private UnicoCheckBox chkInativo;
	private UnicoTextField txtCodigo;
	private UnicoTextField txtDescricao;
	private UnicoNumberField txtCustoHora;

	public ProducaoTipoMaquinaView() {
		initComponent();
	}

	private void initComponent() {
		// The order of the addFormComponente calls sets the order of the rows in the form.
		UnicoForm form = new UnicoForm();
		form.addFormComponente(XorStringDecoderA.decode(""), "", getTxtCodigo(), 16, false);
		form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getChkInativo(), 30, true);
		form.addFormComponente("", XorStringDecoderA.decode(""), getTxtDescricao(), 50, true);
		form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtCustoHora(), 20, false);
		add(form);
	}

	private UnicoTextField getTxtCodigo() {
		if (txtCodigo == null) {
			txtCodigo = new UnicoTextField(XorStringDecoderA.decode(""));
			// Registration as the sequencer component happens inside the null check, so it runs
			// only once per panel.
			setComponenteSequenciador(txtCodigo);
		}
		return txtCodigo;
	}

	private UnicoTextField getTxtDescricao() {
		if (txtDescricao == null) {
			txtDescricao = new UnicoTextField(XorStringDecoderA.decode(""));
			// Description is the only field here marked mandatory.
			txtDescricao.setObrigatorio(true);
		}
		return txtDescricao;
	}

	private UnicoCheckBox getChkInativo() {
		if (chkInativo == null) {
			chkInativo = new UnicoCheckBox(XorStringDecoderA.decode(""));
		}
		return chkInativo;
	}

	private UnicoNumberField getTxtCustoHora() {
		if (txtCustoHora == null) {
			txtCustoHora = new UnicoNumberField(XorStringDecoderA.decode(""));
			// Set once, when the field is first created.
			txtCustoHora.setComportamentoAtual(2);
		}
		return txtCustoHora;
	}

}
