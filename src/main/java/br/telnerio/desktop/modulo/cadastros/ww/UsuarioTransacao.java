/*
 * Edit transaction for users. getObjeto fills the object from the form: for new records it
 * generates and hashes a random password, and it also encrypts the SMTP password and copies the
 * biometrics. setIdBinding loads the biometrics and linked current accounts of an existing user.
 * grava refreshes the session's user when the logged-in user saves their own record under CRM.
 * depoisGravar writes the audit entry, stores the selected accounts and, for new records, shows
 * the generated password, which is kept in plain text in novaSenha between getObjeto and
 * depoisGravar.
 */
package br.telnerio.desktop.modulo.cadastros.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Modulo;
import br.telnerio.commons.core.licenca.ModuloManager;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.ItemComboBox;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.BCrypt;
import br.telnerio.commons.core.util.GravarAuditoriaUsuario;
import br.telnerio.commons.core.util.UnicoCrypt;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Usuario;
import br.telnerio.commons.domain.regranegocio.UsuarioBiometriaCommonRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.UsuarioRN;
import br.telnerio.commons.modulo.financeiro.regranegocio.ContaCorrenteUsuarioRN;
import br.telnerio.desktop.sistema.JanelaTransacao;
import br.telnerio.desktop.tooltip.MensagemSistema;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderA;

public class UsuarioTransacao extends JanelaTransacao<UsuarioView> {

	public static final long serialVersionUID = 108445162031036885L;

	/**
	 * Plain text of the password generated for a new record; depoisGravar reads it for display, so
	 * getObjeto must have set it during the same mode-0 save.
	 */
	private String novaSenha;
	
	public UsuarioTransacao(String id, String titulo) {
		super(id, titulo);
		this.setTransacaoImprimivel(true);
		this.setFormPanel(new UsuarioView());
		this.setRegraNegocio(UsuarioRN.getInstance());
	}

	@Override
	protected Usuario getObjeto() throws UnicoMensagemUsuarioException {
		Usuario objeto = (Usuario) super.getObjeto();
		
		String senha = this.getFormPanel().getEditSenhaServidorSmtp().getValorString();
		
		// mode 0: new record, gets a generated initial password
		if (this.getModo() == 0) {
			this.novaSenha = this.geraSenha();
			// Only a BCrypt hash with a fresh salt goes on the object, while the plain value stays
			// in novaSenha.
			objeto.setSenha(BCrypt.hashpw(this.novaSenha, BCrypt.gensalt()));
		}
		// Null or empty input stores null; any other value is encrypted with UnicoCrypt before it
		// is set on the preferences.
		objeto.getPreferenciaUsuario().setSenhaServidorSmtp(Util.stringNullOrEmpty(senha) ? null : UnicoCrypt.cript(senha));
		objeto.setBiometrias(this.getFormPanel().getBiometriaView().getBiometrias());
		return objeto;
	}
	
	@Override
	public void setIdBinding(Object id) throws UnicoMensagemUsuarioException {
		super.setIdBinding(id);
		// With a null id the biometrics and account combo keep whatever they held; a non-null id
		// must be a Long or the casts fail.
		if(id != null) {
			this.getFormPanel().getBiometriaView().setBiometrias(UsuarioBiometriaCommonRN.getInstance().buscarListaPorUsuario((Long) id));
			this.getFormPanel().getComboContaCorrente().setValor(ContaCorrenteUsuarioRN.getInstance().buscarIdsContasPorUsuario((Long) id));
		}
	}
	
	@Override
	protected void grava(Sessao sessao) throws UnicoMensagemUsuarioException {
		super.grava(sessao);	
		
		// When CRM is active and the saved user is the logged-in one, the context's user takes the
		// saved sector and CRM scope, so the running session matches the stored record.
		if ( ModuloManager.getInstance().isAtivo(Modulo.CRM) &&
				Contexto.getInstance().getUsuario().getId().equals(this.getObjetoGravado().getId())) {
			Contexto.getInstance().getUsuario().setIdSetor( ((Usuario) this.getObjetoGravado()).getIdSetor() );
			Contexto.getInstance().getUsuario().setEscopoCRM( ((Usuario) this.getObjetoGravado()).getEscopoCRM() );
		}		
	}
	
	@Override 
	protected void depoisGravar() throws UnicoMensagemUsuarioException {
		List<Long> contas = new ArrayList<Long>();
		Object[] objetos;
		// A null selection leaves the list empty, and the empty list is still passed on for the
		// saved user; each selected item's id must be a Long.
		if ((objetos = this.getFormPanel().getComboContaCorrente().getSelectedObjects()) != null) {
			for (Object object : objetos) {
				ItemComboBox item = (ItemComboBox) object;
				contas.add((Long) item.getId());
			}
		}
		// The audit entry gets the form's original object and the saved one under the current
		// mode.
		GravarAuditoriaUsuario.getInstance().gravar(Contexto.getInstance().getSessao(), this.getRegraNegocio().getTabela(), this.getModo(), this.getFormPanel().getObjetoOriginal(), this.getObjetoGravado());
		ContaCorrenteUsuarioRN.getInstance().gravarDeletar(Contexto.getInstance().getSessao(), contas, this.getObjetoGravado().getId());
		if (this.getModo() == 0) {
			Usuario objetoGravado = (Usuario) this.getObjetoGravado();
			// The message joins the saved user's name with the plain generated password.
			MensagemSistema.showMensagemInformacao(XorStringDecoderA.decryptWithFixedKey(""), new StringBuilder().insert(0, XorStringDecoderA.decryptWithFixedKey("")).append(objetoGravado.getNome()).append(XorStringDecoderA.decryptWithFixedKey("")).append(this.novaSenha).toString());
		}
	}
	
	private String geraSenha() {
		String caracteres = "ABCDEFGHJKLMNPQRSTUVWXYZabcdefghijkmnopqrstuvwxyz23456789";
		SecureRandom random = new SecureRandom();
		StringBuilder senha = new StringBuilder();
		// Ten characters drawn uniformly by SecureRandom give about 58 bits (10 × log2 57 ≈ 58.3).
		for (int i = 0; i < 10; i++) {
			senha.append(caracteres.charAt(random.nextInt(caracteres.length())));
		}
		return senha.toString(); 
	}
}
