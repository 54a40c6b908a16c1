/*
 * Shows a dialog for a user name and password and, on confirm, sends them with a CNPJ through
 * LogManager to get a token that callers read with getToken. The telnerio flag, set only by the
 * second constructor, picks both the form title and the CNPJ source: a fixed value, or the main
 * licence from LicencaRN. The field getters build their fields lazily. criarContentPanel must run
 * before gravarObjeto, because validation goes through panelCampos. A counter caps each dialog
 * instance at three login calls.
 */
package br.telnerio.desktop.licenca;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.logtracker.LogManager;
import br.telnerio.commons.modulo.cadastros.regranegocio.LicencaRN;
import br.telnerio.desktop.UnicoDialog;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoPasswordField;
import br.telnerio.desktop.UnicoTextField;
import br.telnerio.desktop.tooltip.MensagemSistema;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

import unico.pojo.Licenca;

import unnamed.XorStringDecoderA;

public class LoginUsuarioSite extends UnicoDialog {

	public static final long serialVersionUID = 1L;

	/**
	 * Counts the calls to the login made by gravarObjeto. Once it reaches three, further
	 * confirmations only show an error.
	 */
	private int nroTentativas = 0;
	private UnicoFormPanel panelCampos = null;
	private UnicoTextField txtUsuario;
	private UnicoPasswordField txtSenha;

	/**
	 * Stays null until gravarObjeto reaches the login call. A blocked attempt leaves the last
	 * value in place.
	 */
	private String token;
	
	private boolean telnerio;

	public LoginUsuarioSite() {
		super(XorStringDecoderA.decryptWithFixedKey(""));
	}
	
	public LoginUsuarioSite(boolean telnerio) {
		super(XorStringDecoderA.decryptWithFixedKey(""));
		this.telnerio = telnerio;
	}

	protected JPanel criarContentPanel() {
		panelCampos = new UnicoFormPanel();
		panelCampos.setBorder(BorderFactory.createEmptyBorder(5, 5, 0, 5));

		String titulo;

		if (telnerio)
			titulo = XorStringDecoderA.decryptWithFixedKey("");
		else
			titulo = "";

		UnicoForm form = new UnicoForm(titulo);
		form.setEspacoVEntreCampos(6);

		form.setMargem(20, 4, 20, 20);
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtUsuario(), 35, false, true);
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtSenha(), 35, false, true);
		form.pack();

		panelCampos.add(XorStringDecoderA.decryptWithFixedKey(""), form, false);
		return panelCampos;
	}

	public UnicoPasswordField getTxtSenha() {
		if (txtSenha == null) {
			txtSenha = new UnicoPasswordField(255, "");
			txtSenha.setObrigatorio(true);
		}
		return txtSenha;
	}

	public UnicoTextField getTxtUsuario() {
		if (txtUsuario == null) {
			txtUsuario = new UnicoTextField(255, "");
			txtUsuario.setObrigatorio(true);
		}
		return txtUsuario;
	}

	public String getToken() {
		return token;
	}

	@Override
	public void gravarObjeto() throws UnicoMensagemUsuarioException {
		// panelCampos is assigned only in criarContentPanel, so the content panel has to be built
		// before this runs.
		panelCampos.validaForm();

		// The check comes before the increment. Calls one to three reach the login, and the fourth
		// and later ones show the error and return with the counter held at 3.
		if (nroTentativas == 3) {
			MensagemSistema.showMensagemErro(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
			return;
		}

		nroTentativas++;

		String cnpj;

		if (telnerio)
			cnpj = XorStringDecoderA.decryptWithFixedKey("");
		else {
			Licenca lic = LicencaRN.getInstance().buscarLicencaPrincipal();
			// With no main licence, the login gets a null CNPJ.
			cnpj = lic != null ? lic.getCnpj() : null;
		}

		token = LogManager.getInstance().loginUsuarioSite(getTxtUsuario().getValorString(), getTxtSenha().getValorString(), cnpj);
	}

}
