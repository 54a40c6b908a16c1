/*
 * Shows a dialog with a single period field, preset to the first and last day of the current
 * month. On save, it hands the chosen start and end dates to CorrigeRateioSubtotal and runs its
 * corrigirValores correction.
 */
package br.telnerio.desktop.modulo.pdv.patches;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.desktop.UnicoDialog;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoPeriodoComponente;

import java.time.LocalDate;

import javax.swing.JPanel;

import unnamed.XorStringDecoderA;

@SuppressWarnings("rawtypes")
public class CorrigeRateioSubtotalView extends UnicoDialog {
	
	private UnicoPeriodoComponente textPeriodo;

	public CorrigeRateioSubtotalView() {
		super(XorStringDecoderA.decryptWithFixedKey(""));
		// Making the dialog visible is the last step of construction, so creating an instance is
		// enough to open it.
		setVisible(true);
	}

	@Override
	protected JPanel criarContentPanel() {
		UnicoFormPanel panel = new UnicoFormPanel();
		
		UnicoForm form = new UnicoForm("");
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTextPeriodo(), 20, 0, false, false);
		
		panel.add(XorStringDecoderA.decryptWithFixedKey(""), form, true);
		return panel;
	}
	
	public UnicoPeriodoComponente getTextPeriodo() {
		// The component is built lazily on first call, so the form layout and gravarObjeto read
		// the same component and the dates the user picks reach the correction.
		if (textPeriodo == null) {
			textPeriodo = new UnicoPeriodoComponente();
			textPeriodo.setDataInicial(DataHoraFactory.getLocalDateInicioMes());
			textPeriodo.setDataFinal(DataHoraFactory.getLocalDateFimMes());
		}
		return textPeriodo;
	}
	
	@Override
	public void gravarObjeto() throws UnicoMensagemUsuarioException {
		LocalDate dataInicial = getTextPeriodo().getDataInicial();
		LocalDate dataFinal = getTextPeriodo().getDataFinal();
		CorrigeRateioSubtotal correcao = new CorrigeRateioSubtotal(dataInicial, dataFinal);
		correcao.corrigirValores();
	}
}
