/*
 * Dialog that takes one date and runs AnaliseMovimentoEcf over the whole calendar month containing
 * it, then reports the file the analysis produced. The dialog shows itself from the constructor,
 * and gravarObjeto does the work.
 */
package br.telnerio.desktop.modulo.pdv.patches;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.desktop.UnicoDateField;
import br.telnerio.desktop.UnicoDialog;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.tooltip.MensagemSistema;

import java.io.File;
import java.time.LocalDate;

import javax.swing.JPanel;

import unnamed.XorStringDecoderA;

public class AnaliseMovimentoEcfView extends UnicoDialog {

	private UnicoDateField textData;

	public AnaliseMovimentoEcfView() {
		super(XorStringDecoderA.decryptWithFixedKey(""));
		setVisible(true);
	}

	@Override
	protected JPanel criarContentPanel() {
		UnicoForm uForm = new UnicoForm();
		uForm.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTextData(), 20, true);

		UnicoFormPanel form = new UnicoFormPanel();
		form.add(uForm, XorStringDecoderA.decryptWithFixedKey(""));
		return form;
	}

	@Override
	public void gravarObjeto() throws UnicoMensagemUsuarioException {
		LocalDate dataInicio;
		LocalDate dataTermino;
		// An empty date field stops the run with a user-facing message.
		if ((dataInicio = getTextData().getLocalDate()) == null) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
		}
		// The chosen day is widened to its month: from day 1 to the day before the next month's
		// first day, so any day in a leap-year February gives days 1 to 29.
		dataInicio = dataInicio.withDayOfMonth(1);
		dataTermino = dataInicio.plusMonths(1).minusDays(1);
		File arquivo = new AnaliseMovimentoEcf().analisar(dataInicio, dataTermino);
		MensagemSistema.showMensagemInformacao(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey("") + arquivo);
	}

	public UnicoDateField getTextData() {
		if (textData == null) {
			textData = new UnicoDateField("");
			textData.setMascara(XorStringDecoderA.decryptWithFixedKey(""));
			// The field starts at the current date from DataHoraFactory.
			textData.setValor(DataHoraFactory.getData());
		}

		return textData;
	}

}
