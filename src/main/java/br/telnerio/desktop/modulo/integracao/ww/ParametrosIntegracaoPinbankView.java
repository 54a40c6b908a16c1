/*
 * Builds a two-section settings form: the first holds required credential and code fields plus the
 * chkHomologacao checkbox, the second turns an IP typed into txtIpWebhook into a read-only webhook
 * URL that a button copies to the clipboard. Every component is created lazily by its getter, so
 * initComponents, the listeners and outside callers all share one instance per field. Each edit of
 * the IP field calls atualizarUrlWebHook, which rebuilds the URL from the IP and property 713 of
 * the current filial. populaView only delegates to the superclass, so any mapping between
 * ParametroIntegracaoPinbank and the fields happens there.
 */
package br.telnerio.desktop.modulo.integracao.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.ParametroIntegracaoPinbank;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoPasswordField;
import br.telnerio.desktop.UnicoTextField;
import br.telnerio.desktop.util.UtilDesktop;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Timer;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import unnamed.XorStringDecoderA;

public class ParametrosIntegracaoPinbankView extends UnicoFormPanel<ParametroIntegracaoPinbank> {

	private UnicoTextField txtUsername;
	private UnicoPasswordField txtPassword;
	private UnicoNumberField numCodigoCanal;
	private UnicoTextField txtCodigoCliente;
	private UnicoTextField txtKeyLoja;
	private UnicoCheckBox chkHomologacao;
	private UnicoTextField txtIpWebhook;
	private UnicoTextField txtUrlWebhook;
	private UnicoButton btnCopiarUrl;

	/**
	 * All components and both form sections are built here, so the panel is complete as soon as it
	 * is constructed.
	 */
	public ParametrosIntegracaoPinbankView() {
		initComponents();
	}

	@Override
	public void populaView(ParametroIntegracaoPinbank obj) throws UnicoMensagemUsuarioException {
		// Adds no field mapping of its own; the superclass call is the whole behaviour.
		super.populaView(obj);
	}

	private void initComponents() {
		UnicoForm form = new UnicoForm(XorStringDecoderA.decode(""));
		form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtUsername(), 22, true);
		form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtPassword(), 22, true);
		form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getNumCodigoCanal(), 10, true);
		form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtCodigoCliente(), 10, true);
		form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtKeyLoja(), 22, true);

		form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getChkHomologacao(), 10, true, false);
		// The first form must be added before the variable is reused below; after this call the
		// panel holds the first section.
		this.add(XorStringDecoderA.decode(""), form, true);

		// Reassigning form starts the second section; the first one is already attached to the
		// panel.
		form = new UnicoForm(XorStringDecoderA.decode(""));
		form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtIpWebhook(), 25, true);
		form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtUrlWebhook(), 50, false, false);
		form.addFormComponente(XorStringDecoderA.decode(""), getBtnCopiarUrl(), 15, true);

		this.add(XorStringDecoderA.decode(""), form, true);

	}

	private UnicoTextField getTxtUrlWebhook() {
		if (txtUrlWebhook == null) {
			// Not editable because its text is only ever written by atualizarUrlWebHook.
			txtUrlWebhook = new UnicoTextField(255, XorStringDecoderA.decode(""));
			txtUrlWebhook.setEditable(false);
		}
		return txtUrlWebhook;
	}

	private UnicoTextField getTxtIpWebhook() {
		if (txtIpWebhook == null) {
			txtIpWebhook = new UnicoTextField(255, XorStringDecoderA.decode(""));
			// The listener is registered inside the null check, so the field gets exactly one
			// listener however often the getter runs; all three callbacks recompute the URL, so
			// insertions, deletions and attribute changes each refresh it.
			txtIpWebhook.getDocument().addDocumentListener(new DocumentListener() {
				@Override
				public void removeUpdate(DocumentEvent e) {
					atualizarUrlWebHook();
				}

				@Override
				public void insertUpdate(DocumentEvent e) {
					atualizarUrlWebHook();
				}

				@Override
				public void changedUpdate(DocumentEvent e) {
					atualizarUrlWebHook();
				}
			});
		}
		return txtIpWebhook;
	}

	/**
	 * Recomputes the URL from scratch on each call, so it never depends on the previous URL text;
	 * a null or empty IP yields an empty string, so clearing the IP also clears the URL field.
	 */
	private void atualizarUrlWebHook() {

		String urlWebhookFinal = "";

		String ipWebhook = getTxtIpWebhook().getText();
		if (!Util.stringNullOrEmpty(ipWebhook)) {
			// Read again on every keystroke for the filial in the current Contexto, so the URL
			// uses whatever value that property holds at the moment of the edit.
			String portaWebhook = PropriedadeRN.getInstance().getPropriedadeString(Contexto.getInstance().getFilial(),
					713);
			String urlWebhook = XorStringDecoderA.decode("");
			// The result is the prefix, then the IP exactly as typed, then the value read as
			// portaWebhook, then two fixed suffixes; for example typing one more digit in the IP
			// rebuilds the whole string with the new IP.
			urlWebhookFinal = urlWebhook + ipWebhook + "" + portaWebhook + XorStringDecoderA.decode("")
					+ XorStringDecoderA.decode("");
		}
		getTxtUrlWebhook().setValor(urlWebhookFinal);

	}

	/**
	 * A click copies the current URL and changes the button text; a Timer created once here, with
	 * a 2500 ms delay, sets the button text back when it fires.
	 */
	public UnicoButton getBtnCopiarUrl() {
		if (btnCopiarUrl == null) {
			btnCopiarUrl = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
					IconesFactory.Botoes.DUPLICAR);

			Timer timer = new Timer(2500, new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					btnCopiarUrl.setText(XorStringDecoderA.decode(""));
				}
			});
			btnCopiarUrl.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {

					// Copies getValorString of the URL field, so with no IP entered the clipboard
					// receives an empty URL.
					UtilDesktop.setClipboard(getTxtUrlWebhook().getValorString());
					btnCopiarUrl.setText(XorStringDecoderA.decode(""));
					// The timer captured by this listener is the same instance on every click,
					// because the button and its listeners are built only once.
					timer.start();
				}
			});
		}
		return btnCopiarUrl;
	}

	public UnicoTextField getTxtUsername() {
		if (txtUsername == null) {
			txtUsername = new UnicoTextField(40, XorStringDecoderA.decode(""));
			// Marked required, like the password, channel code, client code and key fields; the
			// checkbox and the webhook fields are not.
			txtUsername.setObrigatorio(true);
		}
		return txtUsername;
	}

	public UnicoPasswordField getTxtPassword() {
		if (txtPassword == null) {
			txtPassword = new UnicoPasswordField(40, XorStringDecoderA.decode(""));
			txtPassword.setObrigatorio(true);
		}
		return txtPassword;
	}

	public UnicoNumberField getNumCodigoCanal() {
		if (numCodigoCanal == null) {
			numCodigoCanal = new UnicoNumberField("", XorStringDecoderA.decode(""));
			numCodigoCanal.setObrigatorio(true);
		}
		return numCodigoCanal;
	}

	public UnicoTextField getTxtCodigoCliente() {
		if (txtCodigoCliente == null) {
			txtCodigoCliente = new UnicoTextField(40, XorStringDecoderA.decode(""));
			txtCodigoCliente.setObrigatorio(true);
		}
		return txtCodigoCliente;
	}

	public UnicoTextField getTxtKeyLoja() {
		if (txtKeyLoja == null) {
			txtKeyLoja = new UnicoTextField(40, XorStringDecoderA.decode(""));
			txtKeyLoja.setObrigatorio(true);
		}
		return txtKeyLoja;
	}

	public UnicoCheckBox getChkHomologacao() {
		if (chkHomologacao == null) {
			// The only field of the first section not marked required.
			chkHomologacao = new UnicoCheckBox(XorStringDecoderA.decode(""));
		}
		return chkHomologacao;
	}
}
