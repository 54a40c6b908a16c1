/*
 * Dialog that asks for a date and time, checks it, and records whether the user confirmed it. The
 * date-time field is created once and shared by the content panel and gravarObjeto. gravarObjeto
 * throws a user-message exception when the value is invalid, empty or later than the current time.
 * Otherwise it asks a yes/no question that shows the formatted value. Callers read dataInformada
 * for the value and usuarioConfirmou to learn whether the user answered yes.
 */
package br.telnerio.desktop.modulo.pdv.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.desktop.UnicoDateTimeField;
import br.telnerio.desktop.UnicoDialog;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoPanel;
import br.telnerio.desktop.tooltip.MensagemSistema;

import java.time.LocalDateTime;

import javax.swing.BorderFactory;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import unnamed.DecoderHelper;

public class CorrigirDataEmissaoNfceDialog extends UnicoDialog {

	private UnicoDateTimeField dateTimeField;
	public LocalDateTime dataInformada;
	/**
	 * Package-private so the caller can read it; it is true only after a gravarObjeto call whose
	 * question was answered yes.
	 */
	boolean usuarioConfirmou = false;
	
	public CorrigirDataEmissaoNfceDialog() {
		super(DecoderHelper.getValue(""));
		this.dataInformada = null;
	}
	
	/**
	 * Lazily created so criarContentPanel and gravarObjeto work on the same field instance.
	 */
	private UnicoDateTimeField getDateTimeField() {
		if (dateTimeField == null) {
			dateTimeField = new UnicoDateTimeField(DecoderHelper.getValue(""));
		}
		return dateTimeField;
	}


	@Override
	protected JPanel criarContentPanel() {
		UnicoPanel panel = new UnicoPanel();
		panel.setBorder(BorderFactory.createEmptyBorder(20, 2, 20, 2));
		
		UnicoForm form = new UnicoForm("");
		form.addFormComponente(DecoderHelper.getValue(""), DecoderHelper.getValue(""), getDateTimeField(), 25, false, true);
		form.pack();
		
		panel.add(form);
		
		return panel;
	}
	
	@Override
	public void gravarObjeto() throws UnicoMensagemUsuarioException {
		// Reset on every attempt so a confirmation from an earlier call cannot survive a later
		// failed or declined one.
		usuarioConfirmou = false;
		// A field that passes validar but holds no value is still treated as an error.
		boolean blnError = !getDateTimeField().validar() || getDateTimeField().getLocalDateTime() == null;
		if (blnError) {
			throw new UnicoMensagemUsuarioException(DecoderHelper.getValue(""), DecoderHelper.getValue(""));	
		} else {
			// Stored before the future check, so a rejected future value still remains in
			// dataInformada.
			this.dataInformada = getDateTimeField().getLocalDateTime();
		}

		// Only values strictly after DataHoraFactory's current time are rejected; a value equal to
		// now is accepted.
		if (this.dataInformada.isAfter(DataHoraFactory.getDataHora())) {
			throw new UnicoMensagemUsuarioException(DecoderHelper.getValue(""), DecoderHelper.getValue(""));
		}
		
		
		String dataFormatada = Util.formataDataHora(this.dataInformada, "");
		if (MensagemSistema.showMensagemPerguntaYESNO(DecoderHelper.getValue(""), new StringBuilder()
				.insert(0, DecoderHelper.getValue(""))
				.append(dataFormatada)
				.append(DecoderHelper.getValue("")).toString()) != JOptionPane.YES_OPTION) {
			// Answering no returns without an exception and leaves usuarioConfirmou false.
			return;
		}
		
		usuarioConfirmou = true;
	}
	

}
