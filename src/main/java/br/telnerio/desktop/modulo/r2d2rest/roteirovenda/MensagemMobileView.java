/*
 * Provides the form for a mobile message. It holds a required one-line description at width 50 and
 * a required text area at width 100 with an extra argument of 20. Both are created lazily and
 * placed in one UnicoForm, which is added to the panel during construction.
 */
package br.telnerio.desktop.modulo.r2d2rest.roteirovenda;

import br.telnerio.commons.domain.pojo.MensagemMobile;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoTextArea;
import br.telnerio.desktop.UnicoTextField;

import unnamed.StringDecoder;

public class MensagemMobileView extends UnicoFormPanel<MensagemMobile> {

	private UnicoTextField editDescricao;
	private UnicoTextArea editMensagem;

	public MensagemMobileView() {
		super(null, StringDecoder.decode(""));
		initComponents();
	}

	public void initComponents() {
		// The description is added with an empty first argument, while the message area gets a
		// decoded one.
		UnicoForm form = new UnicoForm("");
		form.addFormComponente("", StringDecoder.decode(""), getEditDescricao(), 50, true);
		form.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""), this.getEditMensagem(), 100, 20, true);
		this.add(StringDecoder.decode(""), form, true);
	}

	private UnicoTextArea getEditMensagem() {
		if (editMensagem == null) {
			editMensagem = new UnicoTextArea(StringDecoder.decode(""));
			editMensagem.setObrigatorio(true);
		}
		return editMensagem;
	}

	private UnicoTextField getEditDescricao() {
		if (editDescricao == null) {
			editDescricao = new UnicoTextField(StringDecoder.decode(""));
			editDescricao.setObrigatorio(true);
		}
		return editDescricao;
	}
}
