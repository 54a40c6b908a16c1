/*
 * Builds the form panel for a single Task. The constructor runs initComponents, which places eight
 * components in display order: description, status, start and end date-times, then four multi-line
 * areas for metadata, parameters, return and stack trace. Each component is created lazily by its
 * getter, so the first call makes it and later calls return the same instance. Because of this,
 * the layout here and any outside caller of the public getters, such as the transaction setting
 * the status text, work on one shared component.
 */
package br.telnerio.desktop.modulo.ferramentas.ww;

import br.telnerio.commons.domain.pojo.batch.Task;
import br.telnerio.desktop.UnicoDateTimeField;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoTextArea;
import br.telnerio.desktop.UnicoTextField;

import unnamed.XorStringDecoderA;

/**
 * Only getTextStatus and getTextInicio are public; the other getters are used only by
 * initComponents.
 */
public class TarefaExecutadaView extends UnicoFormPanel<Task> {

	private UnicoTextField textDescricao;

	private UnicoTextField textStatus;

	private UnicoDateTimeField textInicio;

	private UnicoDateTimeField textFim;

	private UnicoTextArea textRetorno;

	private UnicoTextArea textMetaData;

	private UnicoTextArea textParametros;

	private UnicoTextArea textStackTrace;

	public TarefaExecutadaView() {
		initComponents();
	}

	/**
	 * The order of the addFormComponente calls is the on-screen order. The status call passes one
	 * more boolean than the description call, and the four text areas pass an extra 5 after their
	 * width.
	 */
	private void initComponents() {
		UnicoForm panelForm = new UnicoForm("");

		panelForm.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTextDescricao(),
				50, true);
		panelForm.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTextStatus(), 50,
				false, true);
		panelForm.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
				getTextInicio(), 20, false);
		panelForm.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTextFim(), 20,
				true);
		panelForm.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTextMetaData(),
				100, 5, true);
		panelForm.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
				getTextParametros(), 100, 5, true);
		panelForm.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTextRetorno(), 100,
				5, true);
		panelForm.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
				getTextStackTrace(), 100, 5, true);

		// The finished form is added to this panel as a single block.
		add(XorStringDecoderA.decode(""), panelForm, true);
	}

	private UnicoTextField getTextDescricao() {
		if (textDescricao == null) {
			textDescricao = new UnicoTextField("");
		}

		return textDescricao;
	}

	/**
	 * Public so TarefaExecutadaTransacao can fill the status after binding. It returns the same
	 * field that initComponents placed on the form.
	 */
	public UnicoTextField getTextStatus() {
		if (textStatus == null) {
			textStatus = new UnicoTextField(256, "");
		}

		return textStatus;
	}

	public UnicoDateTimeField getTextInicio() {
		if (textInicio == null) {
			textInicio = new UnicoDateTimeField("");
		}

		return textInicio;
	}

	private UnicoDateTimeField getTextFim() {
		if (textFim == null) {
			textFim = new UnicoDateTimeField("");
		}

		return textFim;
	}

	private UnicoTextArea getTextRetorno() {
		if (textRetorno == null) {
			textRetorno = new UnicoTextArea("");
			// All four text areas get identical settings: setTamanhoMaximo(1024000) and line
			// wrapping. Changing one and not the others makes them behave differently.
			textRetorno.setTamanhoMaximo(1024000);
			textRetorno.setLineWrap(true);
		}

		return textRetorno;
	}

	private UnicoTextArea getTextMetaData() {
		if (textMetaData == null) {
			textMetaData = new UnicoTextArea("");
			textMetaData.setTamanhoMaximo(1024000);
			textMetaData.setLineWrap(true);
		}

		return textMetaData;
	}

	private UnicoTextArea getTextStackTrace() {
		if (textStackTrace == null) {
			textStackTrace = new UnicoTextArea("");
			textStackTrace.setTamanhoMaximo(1024000);
			textStackTrace.setLineWrap(true);
		}

		return textStackTrace;
	}

	private UnicoTextArea getTextParametros() {
		if (textParametros == null) {
			textParametros = new UnicoTextArea("");
			textParametros.setTamanhoMaximo(1024000);
			textParametros.setLineWrap(true);
		}

		return textParametros;
	}
}
