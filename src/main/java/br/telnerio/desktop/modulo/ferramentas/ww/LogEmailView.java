/*
 * Form panel for a LogEmail record, made of six fields laid out in one UnicoForm. initComponents
 * runs once from the constructor and fixes the order of the fields on screen. Each field is
 * created lazily by its getter and locked as it is created, so the panel only displays the values
 * the framework binds into it.
 */
package br.telnerio.desktop.modulo.ferramentas.ww;

import br.telnerio.commons.domain.pojo.LogEmail;
import br.telnerio.desktop.UnicoDateTimeField;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoTextArea;
import br.telnerio.desktop.UnicoTextField;

import unnamed.XorStringDecoderA;

/**
 * Dados de um e-mail enviado: quando, de quem, para quem, o assunto e a mensagem.
 */
public class LogEmailView extends UnicoFormPanel<LogEmail> {

	public static final long serialVersionUID = 1L;

	private UnicoDateTimeField editDataHora;
	private UnicoTextField editRemetente;
	private UnicoTextField editDestinatarios;
	private UnicoTextField editCopias;
	private UnicoTextField editAssunto;
	private UnicoTextArea editMensagem;

	public LogEmailView() {
		initComponents();
	}

	private void initComponents() {
		// The same getters are used here and by any outside caller, so layout and binding work on
		// the same component instances.
		UnicoForm form = new UnicoForm("");
		form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditDataHora(), 20, true);
		form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditRemetente(), 60, true);
		form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditDestinatarios(), 100, true);
		form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditCopias(), 100, true);
		form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditAssunto(), 100, true);
		// The message row is the only one that uses the overload with a second numeric argument
		// (12), because it holds a multi-line text area instead of a single-line field.
		form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditMensagem(), 100, 12, true);
		add(XorStringDecoderA.decode(""), form, true);
	}

	public UnicoDateTimeField getEditDataHora() {
		if (editDataHora == null) {
			editDataHora = new UnicoDateTimeField(XorStringDecoderA.decode(""));
			// The date-time field is locked with setEnabled(false), while the text fields and the
			// text area use setEditable(false).
			editDataHora.setEnabled(false);
		}
		return editDataHora;
	}

	public UnicoTextField getEditRemetente() {
		if (editRemetente == null) {
			editRemetente = new UnicoTextField(XorStringDecoderA.decode(""));
			editRemetente.setEditable(false);
		}
		return editRemetente;
	}

	public UnicoTextField getEditDestinatarios() {
		if (editDestinatarios == null) {
			editDestinatarios = new UnicoTextField(XorStringDecoderA.decode(""));
			editDestinatarios.setEditable(false);
		}
		return editDestinatarios;
	}

	public UnicoTextField getEditCopias() {
		if (editCopias == null) {
			editCopias = new UnicoTextField(XorStringDecoderA.decode(""));
			editCopias.setEditable(false);
		}
		return editCopias;
	}

	public UnicoTextField getEditAssunto() {
		if (editAssunto == null) {
			editAssunto = new UnicoTextField(XorStringDecoderA.decode(""));
			editAssunto.setEditable(false);
		}
		return editAssunto;
	}

	public UnicoTextArea getEditMensagem() {
		if (editMensagem == null) {
			editMensagem = new UnicoTextArea(XorStringDecoderA.decode(""));
			// The message body is read-only like the other fields, so the panel never changes the
			// logged text.
			editMensagem.setEditable(false);
		}
		return editMensagem;
	}
}
