/*
 * Dialog for changing a user's password. The constructor loads the user by id. criarContentPanel
 * builds a form with three required password fields: old, new and confirmation. Each field is
 * created lazily by its getter and carries its own validator. On save, validaSenha validates the
 * whole form, stores a BCrypt hash of the new password through UsuarioCommonRN and then shows an
 * information message. criarContentPanel must run before saving, because validaSenha uses the
 * panel it creates.
 */
package br.telnerio.desktop.sistema;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.util.BCrypt;
import br.telnerio.commons.domain.pojo.Usuario;
import br.telnerio.commons.domain.regranegocio.UsuarioCommonRN;
import br.telnerio.desktop.UnicoDialog;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormComponent;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoPasswordField;
import br.telnerio.desktop.UnicoValidadorListener;
import br.telnerio.desktop.tooltip.MensagemSistema;

import javax.swing.JPanel;

import unnamed.XorStringDecoderA;

public class AlterarSenha extends UnicoDialog {

    public static final long serialVersionUID = -4744113511781696423L;

    /**
     * Loaded once in the constructor; its stored hash is what the old-password validator checks
     * against.
     */
    private Usuario usuario;
    private UnicoPasswordField txtConfirmaNovaSenha;
    private UnicoPasswordField txtNovaSenha;
    private UnicoPasswordField txtSenhaAntiga;

    /**
     * Assigned only in criarContentPanel, so it stays null until the content panel has been built.
     */
    @SuppressWarnings("rawtypes")
    private UnicoFormPanel panelDados;

    public AlterarSenha(Long id) {
	super(XorStringDecoderA.decode(""));
	this.usuario = UsuarioCommonRN.getInstance().buscarPorId(id);
    }

    @Override
    protected JPanel criarContentPanel() {
	panelDados = new UnicoFormPanel();

	UnicoForm form = new UnicoForm("");
	form.addFormComponente(XorStringDecoderA.decode(""),
		XorStringDecoderA.decode(""), getTxtSenhaAntiga(), 30, true);
	form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
		getTxtNovaSenha(), 30, true);
	form.addFormComponente(XorStringDecoderA.decode(""),
		XorStringDecoderA.decode(""), getTxtConfirmaNovaSenha(), 30, true);
	panelDados.add(XorStringDecoderA.decode(""), form, true);

	return panelDados;
    }

    /**
     * The confirmation validator rejects any value that contains the decoded substring. It also
     * rejects any value not exactly equal to the new-password field's current value.
     */
    public UnicoPasswordField getTxtConfirmaNovaSenha() {
	if (txtConfirmaNovaSenha == null) {
	    txtConfirmaNovaSenha = new UnicoPasswordField(256,
		    XorStringDecoderA.decode(""));
	    txtConfirmaNovaSenha.setObrigatorio(true);
	    txtConfirmaNovaSenha.addValidador(new UnicoValidadorListener() {
		@Override
		public void validaCampo(UnicoFormComponent component, String value)
			throws UnicoMensagemUsuarioException {
		    if (value.contains(XorStringDecoderA.decode(""))) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""),
				XorStringDecoderA.decode(""));
		    }

		    // The comparison is exact and case-sensitive, so "abc" against "Abc" throws.
		    if (!value.equals((String) getTxtNovaSenha().getValor())) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""),
				XorStringDecoderA.decode(""));
		    }
		}
	    });
	}
	return txtConfirmaNovaSenha;
    }

    public UnicoPasswordField getTxtNovaSenha() {
	if (txtNovaSenha == null) {
	    txtNovaSenha = new UnicoPasswordField(256, XorStringDecoderA.decode(""));
	    txtNovaSenha.setObrigatorio(true);
	    txtNovaSenha.addValidador(new UnicoValidadorListener() {
		@Override
		public void validaCampo(UnicoFormComponent component, String value)
			throws UnicoMensagemUsuarioException {
		    if (value.contains(XorStringDecoderA.decode(""))) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""),
				XorStringDecoderA.decode(""));
		    }
		}
	    });
	}
	return txtNovaSenha;
    }

    public UnicoPasswordField getTxtSenhaAntiga() {
	if (txtSenhaAntiga == null) {
	    txtSenhaAntiga = new UnicoPasswordField(256, XorStringDecoderA.decode(""));
	    txtSenhaAntiga.setObrigatorio(true);
	    txtSenhaAntiga.addValidador(new UnicoValidadorListener() {
		@Override
		public void validaCampo(UnicoFormComponent component, String value)
			throws UnicoMensagemUsuarioException {

		    // checkpw reads the salt out of the stored hash, hashes the typed value with it and
		    // compares the results.
		    if (!BCrypt.checkpw(value, usuario.getSenha())) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""),
				XorStringDecoderA.decode(""));
		    }
		}
	    });
	}
	return txtSenhaAntiga;
    }

    private void validaSenha() throws UnicoMensagemUsuarioException {
	// The flag is cleared first, so a failure in form validation or in the update leaves the
	// dialog marked not-ok.
	setOk(false);

	panelDados.validaForm();
	UsuarioCommonRN.getInstance().atualizaSenha(Contexto.getInstance().getSessao(), usuario,
		BCrypt.hashpw(getTxtNovaSenha().getValorString(), BCrypt.gensalt()));

	MensagemSistema.showMensagemInformacao(XorStringDecoderA.decode(""),
		XorStringDecoderA.decode(""));

	// This point is reached only after validation, the update and the message have all completed
	// without throwing.
	setOk(true);
    }

    @Override
    public void gravarObjeto() throws UnicoMensagemUsuarioException {
	validaSenha();
    }
}
