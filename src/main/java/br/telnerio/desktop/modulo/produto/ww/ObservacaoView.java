/*
 * Form for an observation with code, description and type fields, each created lazily by its
 * getter. When a type is given at construction, the type combo defaults to it and is disabled, so
 * the user can't change it. A null type leaves the combo free.
 */
package br.telnerio.desktop.modulo.produto.ww;

import br.telnerio.commons.domain.pojo.Observacao;
import br.telnerio.commons.domain.pojo.enuns.TipoObservacao;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoTextField;

import unnamed.XorStringDecoderA;

public class ObservacaoView extends UnicoFormPanel<Observacao> {

	private UnicoNumberField txtCodigo;
	private UnicoTextField txtDescricao;
	private UnicoEnumComboBox<TipoObservacao> cmbTipo;
	private final TipoObservacao tipoObservacao;

	public ObservacaoView(TipoObservacao tipoObservacao) {
		super(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
		this.tipoObservacao = tipoObservacao;
		add(XorStringDecoderA.decode(""), getFormGeral(), true);
		setComponentDefault(getTxtCodigo());
		setComponenteSequenciador(getTxtCodigo());
	}

	private UnicoForm getFormGeral() {
		// A new form is built on each call; only the constructor calls it.
		UnicoForm form = new UnicoForm("");
		form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtCodigo(), 10, true);
		form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtDescricao(), 60, true);
		form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getCmbTipo(), 20, true);
		return form;
	}

	public UnicoNumberField getTxtCodigo() {
		if (txtCodigo == null) {
			// Unlike the description, the code field isn't marked required.
			txtCodigo = new UnicoNumberField("");
		}
		return txtCodigo;
	}

	public UnicoTextField getTxtDescricao() {
		if (txtDescricao == null) {
			txtDescricao = new UnicoTextField(XorStringDecoderA.decode(""));
			txtDescricao.setObrigatorio(true);
		}
		return txtDescricao;
	}

	public UnicoEnumComboBox<TipoObservacao> getCmbTipo() {
		if (cmbTipo == null) {
			cmbTipo = new UnicoEnumComboBox<>(TipoObservacao.class, XorStringDecoderA.decode(""));
			// The default is the fixed type; with a null default the combo stays enabled so any
			// type can be chosen.
			cmbTipo.setValorDefault(tipoObservacao);
			cmbTipo.setEnabled(tipoObservacao == null);
		}
		return cmbTipo;
	}
}
