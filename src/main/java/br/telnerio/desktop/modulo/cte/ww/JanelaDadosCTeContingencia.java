/*
 * Asks for the data needed to issue a transport document in contingency: a mandatory reason text
 * and a mandatory date-time. The date-time starts at the current moment, and the reason must be at
 * least 15 non-blank characters. The fields are created lazily by their getters and arranged into
 * a form panel by criarContentPanel. Closing the window frame is disabled, so the dialog is
 * dismissed through its buttons.
 */
package br.telnerio.desktop.modulo.cte.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.desktop.UnicoDateTimeField;
import br.telnerio.desktop.UnicoDialog;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormComponent;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoLabel;
import br.telnerio.desktop.UnicoTextField;
import br.telnerio.desktop.UnicoValidadorListener;

import javax.swing.JPanel;

import unnamed.XorStringDecoderA;

public class JanelaDadosCTeContingencia extends UnicoDialog {

	public static final long serialVersionUID = 4941835956018894436L;

	private UnicoDateTimeField editData;
	private UnicoTextField editMotivo;
	private UnicoLabel labelMensagem1;

	public JanelaDadosCTeContingencia() {
		super(XorStringDecoderA.decryptWithFixedKey(""));
		// With DO_NOTHING_ON_CLOSE, the window's close control has no effect on this dialog.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		// Calling the getter here creates the field early and prefills it with DataHoraFactory's
		// current date-time before the panel is built.
		getEditData().setLocalDateTime(DataHoraFactory.getDataHora());
	}

	@Override
	protected JPanel criarContentPanel() {
		final UnicoFormPanel panelDados = new UnicoFormPanel();
		panelDados.setTitulo("");
		panelDados.add(XorStringDecoderA.decryptWithFixedKey(""), getLabelMensagem1(), true);

		final UnicoForm panelDados2 = new UnicoForm();
		panelDados2.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditMotivo(), 80, true);
		panelDados2.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditData(), 20, false);

		panelDados.add(XorStringDecoderA.decryptWithFixedKey(""), panelDados2, true);

		return panelDados;
	}

	/**
	 * This method initializes editData
	 * 
	 * @return br.telnerio.desktop.UnicoDateTimeField
	 */
	public UnicoDateTimeField getEditData() {
		if (editData == null) {
			editData = new UnicoDateTimeField(XorStringDecoderA.decryptWithFixedKey(""));
			// Marked mandatory, so an empty date is rejected by the form's required-field
			// handling.
			editData.setObrigatorio(true);
		}
		return editData;
	}

	/**
	 * This method initializes editMotivo
	 * 
	 * @return br.telnerio.desktop.UnicoTextField
	 */
	public UnicoTextField getEditMotivo() {
		if (editMotivo == null) {
			// Built with 256 and marked mandatory; its extra rule is added just below.
			editMotivo = new UnicoTextField(256, XorStringDecoderA.decryptWithFixedKey(""));
			editMotivo.setObrigatorio(true);
			editMotivo.addValidador(new UnicoValidadorListener() {
				@Override
				public void validaCampo(UnicoFormComponent componente, String valor) throws UnicoMensagemUsuarioException {
					// Rejects null, empty, or text that has fewer than 15 characters after
					// trimming. For example, "  falha sefaz  " trims to 11 characters and is
					// refused.
					if (Util.stringNullOrEmpty(valor) || valor.trim().length() < 15) {

						throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
					}
				}
			});

		}
		return editMotivo;
	}

	/**
	 * This method initializes labelMensagem1
	 * 
	 * @return br.telnerio.desktop.UnicoLabel
	 */
	public UnicoLabel getLabelMensagem1() {
		if (labelMensagem1 == null) {
			labelMensagem1 = new UnicoLabel();
			labelMensagem1.setText(XorStringDecoderA.decryptWithFixedKey(""));
		}
		return labelMensagem1;
	}

}
