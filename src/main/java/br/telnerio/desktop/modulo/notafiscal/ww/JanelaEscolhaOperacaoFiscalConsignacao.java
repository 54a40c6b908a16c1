/*
 * Dialog for consignment returns that asks for two mandatory operações fiscais, one for the
 * entrada note and one for the saída note. It also shows whether the notes will be sent right
 * away. Both combos come from the same factory, so they load the same list of operations for the
 * session. The transmit flag is fixed by the caller, and the checkbox only displays it.
 */
package br.telnerio.desktop.modulo.notafiscal.ww;

import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.modulo.notafiscal.regranegocio.OperacaoFiscalRN;
import br.telnerio.desktop.UnicoAutoCompletionComboBox;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoDialog;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;

import javax.swing.JPanel;

import unnamed.XorStringDecoderA;

/**
 * Pede as operações fiscais de entrada e de saída das notas geradas pelo
 * retorno de uma consignação; indica também se as notas serão transmitidas
 * logo depois de geradas.
 */
public class JanelaEscolhaOperacaoFiscalConsignacao extends UnicoDialog {

	/**
	 * Set once by the constructor; it is what isTransmitirImediatamente reports.
	 */
	private final boolean transmitirImediatamente;

	private UnicoAutoCompletionComboBox comboOperacaoFiscalEntrada;
	private UnicoAutoCompletionComboBox comboOperacaoFiscalSaida;
	private UnicoCheckBox checkTransmitirImediatamente;

	public JanelaEscolhaOperacaoFiscalConsignacao(boolean transmitirImediatamente) {
		super(XorStringDecoderA.decode(""));
		this.transmitirImediatamente = transmitirImediatamente;
		// Calling the getter here creates the checkbox if needed and shows the caller's value on
		// it.
		getCheckTransmitirImediatamente().setSelected(transmitirImediatamente);
	}

	@Override
	protected JPanel criarContentPanel() {
		UnicoFormPanel panel = new UnicoFormPanel();
		UnicoForm form = new UnicoForm("");
		form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboOperacaoFiscalEntrada(), 50, true, true);
		form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboOperacaoFiscalSaida(), 50, true, true);
		form.addFormComponente(XorStringDecoderA.decode(""), "", getCheckTransmitirImediatamente(), 50, true, true);
		panel.add(XorStringDecoderA.decode(""), form, true);
		setPanelGeral(panel);
		return panel;
	}

	public UnicoAutoCompletionComboBox getComboOperacaoFiscalEntrada() {
		if (comboOperacaoFiscalEntrada == null) {
			comboOperacaoFiscalEntrada = novoComboOperacaoFiscal();
		}
		return comboOperacaoFiscalEntrada;
	}

	public UnicoAutoCompletionComboBox getComboOperacaoFiscalSaida() {
		if (comboOperacaoFiscalSaida == null) {
			comboOperacaoFiscalSaida = novoComboOperacaoFiscal();
		}
		return comboOperacaoFiscalSaida;
	}

	/**
	 * Each call returns a new combo, so entrada and saída never share one instance.
	 */
	private UnicoAutoCompletionComboBox novoComboOperacaoFiscal() {
		UnicoAutoCompletionComboBox combo = new UnicoAutoCompletionComboBox(XorStringDecoderA.decode(""), 226);
		combo.setRegraNegocio(OperacaoFiscalRN.getInstance());
		combo.setCarregarComboboxListener(() -> OperacaoFiscalRN.getInstance().getCombo(Contexto.getInstance().getSessao()));
		combo.setObrigatorio(true);
		return combo;
	}

	private UnicoCheckBox getCheckTransmitirImediatamente() {
		if (checkTransmitirImediatamente == null) {
			checkTransmitirImediatamente = new UnicoCheckBox(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
			// Disabled, so the user cannot change the flag from this dialog.
			checkTransmitirImediatamente.setEnabled(false);
		}
		return checkTransmitirImediatamente;
	}

	/**
	 * Returns the constructor argument, not the checkbox state.
	 */
	public boolean isTransmitirImediatamente() {
		return transmitirImediatamente;
	}
}
