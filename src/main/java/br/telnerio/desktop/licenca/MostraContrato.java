/*
 * Shows contract text in a window whose OK button is enabled only while the acceptance checkbox is
 * ticked. Confirming runs the parent's save, then records in ControleRN, for the current session,
 * that the admin user saw the contract. Cancelling shuts the system down through SairSistema.
 * setTexto fills the text area and moves the caret back to the start.
 */
package br.telnerio.desktop.licenca;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.domain.regranegocio.ControleRN;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.sistema.SairSistema;
import br.telnerio.desktop.util.JanelaMostraTexto;

import javax.swing.JPanel;
import javax.swing.WindowConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import unnamed.XorStringDecoderA;

public class MostraContrato extends JanelaMostraTexto {

	private UnicoCheckBox chkAceito;

	public MostraContrato() {
		super(XorStringDecoderA.decryptWithFixedKey(""));
		// With DO_NOTHING_ON_CLOSE, the frame's close control does nothing by default, which
		// leaves the OK and cancel buttons as the ways out.
		this.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		getBotaoCancelar().setText(XorStringDecoderA.decryptWithFixedKey(""));
		getBotaoOk().setText(XorStringDecoderA.decryptWithFixedKey(""));
		// OK starts disabled to match the unticked checkbox. The listener in getChkAceito keeps
		// the two in step after that.
		getBotaoOk().setEnabled(false);
	}

	protected JPanel criarContentPanel() {
		UnicoForm form;

		form = new UnicoForm("");
		form.setMargem(10, 10, 1, 2);

		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getTxtTexto(), 100, 15, false, true);
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getChkAceito(), 80, 15, false, true);

		return form;
	}

	public UnicoCheckBox getChkAceito() {
		if (chkAceito == null) {
			chkAceito = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
			chkAceito.addChangeListener(new ChangeListener() {
				public void stateChanged(ChangeEvent evento) {
					getBotaoOk().setEnabled(getChkAceito().isSelected());
				}
			});
		}
		return chkAceito;
	}

	public void gravarObjeto() throws UnicoMensagemUsuarioException {
		super.gravarObjeto();
		// The flag is recorded only after super.gravarObjeto returns without throwing.
		ControleRN.getInstance().setUsuarioAdminViuContratoPLUS(Contexto.getInstance().getSessao(), true);
	}

	public void cancelarOperacao() throws UnicoMensagemUsuarioException {
		SairSistema.getInstance().shutDown(false);
	}

	public void setTexto(String contrato) {
		getTxtTexto().setValor(contrato);
		// Putting the caret at 0 makes the view open at the top of the contract.
		getTxtTexto().setCaretPosition(0);
	}

}
