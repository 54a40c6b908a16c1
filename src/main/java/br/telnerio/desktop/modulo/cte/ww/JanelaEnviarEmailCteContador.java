/*
 * Sends an accountant the transport documents for a date range by email. The start and end dates
 * default to the first and last day of the current month, and the address comes from the current
 * branch's accountant in Contexto. On confirmation, gravarObjeto starts a SwingWorker: the form is
 * locked and enviar runs in the background, passing the session, both dates and the address to
 * ConhecimentoTransporteRN. The worker's done step then either reports success and disposes the
 * dialog, or unlocks the form, or routes the exception to handling.
 */
package br.telnerio.desktop.modulo.cte.ww;

import br.telnerio.commons.core.execoes.UnicoException;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.modulo.cte.regranegocio.ConhecimentoTransporteRN;
import br.telnerio.desktop.UnicoDateField;
import br.telnerio.desktop.UnicoDialog;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormComponent;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoTextField;
import br.telnerio.desktop.UnicoValidadorListener;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import com.jidesoft.utils.SwingWorker;

import java.awt.Cursor;
import java.util.concurrent.ExecutionException;

import javax.swing.JDialog;
import javax.swing.JPanel;

import unnamed.XorStringDecoderA;

public class JanelaEnviarEmailCteContador extends UnicoDialog {

	public static final long serialVersionUID = 4676278918446850951L;

	private UnicoDateField txtDataAte;
	private UnicoDateField txtDataDe;
	private UnicoTextField txtEmailContador;

	public JanelaEnviarEmailCteContador() {
		super(XorStringDecoderA.decryptWithFixedKey(""));
		// Calling the getter here also creates the email field, filled with the accountant
		// address, before the panel is built.
		getTxtEmailContador().requestFocus();
	}

	@Override
	protected JPanel criarContentPanel() {
		getBotaoOk().setText((XorStringDecoderA.decryptWithFixedKey("")));
		// Closing the window disposes the dialog.
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);

		UnicoForm unicoForm = new UnicoForm(XorStringDecoderA.decryptWithFixedKey(""));
		unicoForm.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtDataDe(), 15, false);
		unicoForm.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtDataAte(), 15, true);

		UnicoForm unicoForm2 = new UnicoForm(XorStringDecoderA.decryptWithFixedKey(""));
		unicoForm2.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtEmailContador(), 70, true);

		final UnicoFormPanel panel = new UnicoFormPanel();
		panel.add(XorStringDecoderA.decryptWithFixedKey(""), unicoForm, true);
		panel.add(XorStringDecoderA.decryptWithFixedKey(""), unicoForm2, true);

		return panel;
	}

	/**
	 * Uses the fields directly, so they must already exist through their getters. It locks the
	 * form while sending and unlocks it after a false result.
	 */
	public void enableCampos(final boolean bolEnable) {
		txtDataAte.setEnabled(bolEnable);
		txtDataDe.setEnabled(bolEnable);
		txtEmailContador.setEnabled(bolEnable);
		getBotaoCancelar().setEnabled(bolEnable);
		getBotaoOk().setEnabled(bolEnable);

	}

	/**
	 * This method initializes txtDataAte
	 * 
	 * @return br.telnerio.desktop.UnicoDateField
	 */
	public UnicoDateField getTxtDataAte() {
		if (txtDataAte == null) {
			txtDataAte = new UnicoDateField(XorStringDecoderA.decryptWithFixedKey(""));
			// Defaults to the last day of the current month, converted from LocalDate to Date for
			// the field.
			txtDataAte.setValor(DataHoraFactory.localDate2Date(DataHoraFactory.getLocalDateFimMes()));
			txtDataAte.setObrigatorio(true);

		}
		return txtDataAte;
	}

	/**
	 * This method initializes txtDataDe
	 * 
	 * @return br.telnerio.desktop.UnicoDateField
	 */
	public UnicoDateField getTxtDataDe() {
		if (txtDataDe == null) {
			txtDataDe = new UnicoDateField(XorStringDecoderA.decryptWithFixedKey(""));
			// Defaults to the first day of the current month.
			txtDataDe.setValor(DataHoraFactory.localDate2Date(DataHoraFactory.getLocalDateInicioMes()));
			txtDataDe.setObrigatorio(true);
		}
		return txtDataDe;
	}

	/**
	 * This method initializes txtEmailContador
	 * 
	 * @return br.telnerio.desktop.UnicoTextField
	 */
	public UnicoTextField getTxtEmailContador() {
		if (txtEmailContador == null) {
			txtEmailContador = new UnicoTextField(200, XorStringDecoderA.decryptWithFixedKey(""));
			txtEmailContador.addValidador(new UnicoValidadorListener() {

				@Override
				public void validaCampo(UnicoFormComponent componente, String valor) throws UnicoMensagemUsuarioException {
					// An empty value passes this check. The check only applies when text is
					// present.
					if (valor != null && !valor.equalsIgnoreCase("")) {
						String email = valor;
						// The address must contain the first separator, then split on it into at
						// least two parts with a non-empty first part. The second part must split
						// on the next separator into at least two pieces. String.split treats its
						// argument as a regular expression.
						if (!email.contains(XorStringDecoderA.decryptWithFixedKey(""))) {
							throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
						}
						String[] mail = email.split(XorStringDecoderA.decryptWithFixedKey(""));
						if (mail.length < 2 || mail[0].equalsIgnoreCase("")) {
							throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
						}
						String[] arrEmail = mail[1].split(XorStringDecoderA.decryptWithFixedKey(""));
						if (arrEmail.length < 2) {
							throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
						}

					}

				}
			});
			txtEmailContador.setObrigatorio(true);
			// The address is prefilled once, when the field is first created, from the current
			// branch's accountant.
			String emailPreenchido = Contexto.getInstance().getFilial().getContador().getEmail();
			txtEmailContador.setText(emailPreenchido);
		}
		return txtEmailContador;
	}

	@Override
	public void gravarObjeto() throws UnicoMensagemUsuarioException {
		// The dialog is not marked OK here. On success, the done step closes the dialog itself
		// with dispose.
		setOk(false);

		// The wait cursor stays on until done restores it on the true or false branch.
		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		// SwingWorker runs doInBackground off the event dispatch thread and then calls done on it,
		// so the UI stays responsive while the email is sent.
		new SwingWorker<Boolean, Void>() {

			@Override
			public Boolean doInBackground() throws UnicoMensagemUsuarioException {

				enableCampos(false);
				return enviar();

			}

			@Override
			public void done() {
				try {

					// get returns the boolean from enviar. If enviar threw, get throws
					// ExecutionException wrapping that exception.
					if (get() == true) {
						setTitle(XorStringDecoderA.decryptWithFixedKey(""));
						setCursor(Cursor.getDefaultCursor());

						MensagemSistema.showMensagemInformacao(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));

						dispose();
					} else {

						// On a false result, the fields are unlocked so the user can correct the
						// data and try again.
						setTitle(XorStringDecoderA.decryptWithFixedKey(""));
						enableCampos(true);
						setCursor(Cursor.getDefaultCursor());
					}

				} catch (InterruptedException e) {
					throw new UnicoException(XorStringDecoderA.decryptWithFixedKey(""), e.getMessage());

				} catch (ExecutionException e) {
					// Messages meant for the user go to UnicoTratamentoExcecao. Any other cause is
					// rethrown from done as an UnicoException.
					if (e.getCause() instanceof UnicoMensagemUsuarioException) {

						UnicoTratamentoExcecao.tratarErro((UnicoMensagemUsuarioException) e.getCause());
					} else {
						throw new UnicoException(XorStringDecoderA.decryptWithFixedKey(""), e.getMessage());
					}

				}
			}
		}.execute();

	}

	/**
	 * Reads the current values of both date fields as LocalDate and the email text, and returns
	 * the result of ConhecimentoTransporteRN.enviarEmailContador unchanged.
	 */
	private boolean enviar() throws UnicoMensagemUsuarioException {
		ConhecimentoTransporteRN rn = ConhecimentoTransporteRN.getInstance();
		return rn.enviarEmailContador(Contexto.getInstance().getSessao(), getTxtDataDe().getLocalDate(), getTxtDataAte().getLocalDate(), getTxtEmailContador().getValorString());

	}

}
