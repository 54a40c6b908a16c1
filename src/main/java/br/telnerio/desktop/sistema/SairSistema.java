/*
 * Ends the desktop application or, when asked to confirm, lets the user choose between closing,
 * switching user or staying. shutDown shows the choice and hands a switch to trocarUsuario, which
 * runs a login dialog and rebuilds the main window's user, branch, menus, bars, permissions and
 * caches. Before exiting, shutDown saves the dockable bar flags into the user's perfil, releases
 * edit locks held by the session user, disconnects the database and the user monitor client, and
 * calls System.exit. One shared instance is obtained through getInstance.
 */
package br.telnerio.desktop.sistema;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.LicencaManager;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.Permissoes;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sistema.UnicoMenu;
import br.telnerio.commons.core.sistema.UnicoSistema;
import br.telnerio.commons.core.sql.ConnectionSql;
import br.telnerio.commons.core.util.CacheSistema;
import br.telnerio.commons.core.util.Log;
import br.telnerio.commons.core.util.LogSistema;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.Perfil;
import br.telnerio.commons.domain.pojo.Usuario;
import br.telnerio.commons.domain.regranegocio.AlteracaoCadastroCommonRN;
import br.telnerio.commons.domain.regranegocio.ControleRN;
import br.telnerio.commons.domain.regranegocio.FilialCommonRN;
import br.telnerio.commons.domain.regranegocio.PerfilCommonRN;
import br.telnerio.commons.domain.regranegocio.UsuarioCommonRN;
import br.telnerio.desktop.modulo.notafiscal.ww.NfeManagerView;
import br.telnerio.desktop.modulo.notafiscal.ww.NfseManagerView;
import br.telnerio.desktop.tooltip.MensagemSistema;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import javax.swing.JOptionPane;

import unnamed.XorStringDecoderA;

public class SairSistema {
	/**
	 * Created lazily by getInstance; the private constructor leaves that as the only way to get an
	 * object.
	 */
	private static SairSistema instance;

	public static SairSistema getInstance() {
		if (instance == null) {
			instance = new SairSistema();
		}
		return instance;
	}

	private SairSistema() {
		super();
	}

	@SuppressFBWarnings(value = "DM_EXIT", justification = "Usado somente no desktop")
	public void shutDown(boolean confirmar) throws UnicoMensagemUsuarioException {		
		/** VERIFICAÇÃO DE OPERACAO **/
		boolean sairAux = true;
		if (confirmar) {
			sairAux = false;
			// The result is compared with JOptionPane constants: CANCEL_OPTION (2) tries a user
			// switch and YES_OPTION (0) exits. Any other value leaves sairAux false, so the method
			// returns without closing.
			int opcao = MensagemSistema.showMensagemEscolha(XorStringDecoderA.decryptWithFixedKey(""),XorStringDecoderA.decryptWithFixedKey(""),0,new String[]{XorStringDecoderA.decryptWithFixedKey(""),XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey("")});
			if (opcao == JOptionPane.CANCEL_OPTION) {
				Boolean trocado = trocarUsuario();
				if (trocado == null) {
					return;
				}				
				// A completed switch keeps the application running, while a login without access
				// (false) falls through to the exit path.
				sairAux = !trocado;
			} else if (opcao == JOptionPane.YES_OPTION) {
				sairAux = true;
			}	
		}
		if (sairAux) {
			// Salva a configuração da barra de menus no perfil do usuário
			if (Contexto.getInstance().getUsuario() != null && Launcher.getLauncher() != null && Launcher.getLauncher().getJanelaPrincipal() != null) {			
				
				
				// isRearrangable indica se a barra pode ter seus componentes movidos pelo usuário
				if (ControleRN.getInstance().existeColunaBuildSistema() && Util.converteVersao(ControleRN.getInstance().buscarBuildSistema()) == Util.converteVersao(UnicoSistema.getVersao())){
					// Reached only when the database has a build column and its build converts to
					// the same version as the running system; otherwise the perfil is left
					// unchanged.
					Perfil pUsuario = PerfilCommonRN.getInstance().buscarPorId(Contexto.getInstance().getUsuario().getIdPerfil());
					if (pUsuario != null) {
						// Copies the bar manager's rearrange, hide and float flags into the
						// perfil, and trocarUsuario reads them back from the perfil to restore
						// them after a login.
						pUsuario.setMenuReorganizavel(Launcher.getLauncher().getJanelaPrincipal().getDockableBarManager().isRearrangable());
						pUsuario.setMenuOcultavel(Launcher.getLauncher().getJanelaPrincipal().getDockableBarManager().isHidable());
						pUsuario.setMenuFlutuavel(Launcher.getLauncher().getJanelaPrincipal().getDockableBarManager().isFloatable());
						PerfilCommonRN.getInstance().alterar(pUsuario, Contexto.getInstance().getSessao());
					}
				}
				/**Libera todas alterações que porventura ficaram travadas pelo usuário**/
				AlteracaoCadastroCommonRN.getInstance().liberarTodasAlteracoes(Contexto.getInstance().getSessao(), Contexto.getInstance().getSessao().getIdUsuario(),Util.getIpLocal());
				
			}
			// Logs whether a connection exists. The database and the user monitor client are
			// disconnected only in that case.
			LogSistema.escreve(Log.INFO, XorStringDecoderA.decryptWithFixedKey(""), ConnectionSql.getConnection() != null);
			if (ConnectionSql.getConnection() != null) {
				ConnectionSql.desconectaBancoDados();
				if (Launcher.getLauncher() != null && Launcher.getLauncher().getUnicoMonitorUsuariosClient() != null) {
					Launcher.getLauncher().getUnicoMonitorUsuariosClient().desconecta();
				}
			}
			// Status 0 ends the JVM, so no code after a call that reaches this line runs.
			System.exit(0);
		}
	}

	/**
	 * Shows the login dialog in switch mode. When access is granted it rebuilds the session state
	 * and returns true, and otherwise it returns false. A dialog that is not OK ends the process
	 * through shutDown(false).
	 */
	private Boolean trocarUsuario() throws UnicoMensagemUsuarioException {
		Login login = new Login();
		login.setTrocarUsuario(true);
		login.setVisible(true);
		if (!login.isOk()) {
			// With confirmar false, shutDown skips the prompt and goes straight to saving state
			// and System.exit.
			shutDown(false);
		}
		if (login.isPermiteAcesso()) {
			TrabalharComFrame.removeTodas();
			// Saves the bar flags for the user held by Contexto at this point and releases that
			// user's locks, as the exit path does but without the build check.
			if (Contexto.getInstance().getUsuario() != null) {
				Perfil perfil = PerfilCommonRN.getInstance().buscarPorId(Contexto.getInstance().getUsuario().getIdPerfil());
				if (perfil != null) {
					perfil.setMenuReorganizavel(Launcher.getLauncher().getJanelaPrincipal().getDockableBarManager().isRearrangable());
					perfil.setMenuOcultavel(Launcher.getLauncher().getJanelaPrincipal().getDockableBarManager().isHidable());
					perfil.setMenuFlutuavel(Launcher.getLauncher().getJanelaPrincipal().getDockableBarManager().isFloatable());
					PerfilCommonRN.getInstance().alterar(perfil, Contexto.getInstance().getSessao());
				}
				/**Libera todas alterações que porventura ficaram travadas pelo usuário**/
				AlteracaoCadastroCommonRN.getInstance().liberarTodasAlteracoes(Contexto.getInstance().getSessao(), Contexto.getInstance().getSessao().getIdUsuario(), Util.getIpLocal());								
			}		

			Usuario usuario = UsuarioCommonRN.getInstance().buscarPorId(login.getIdUsuario());					
			Launcher.getLauncher().getJanelaPrincipal().setUsuario(usuario);
			
			// Enterprise licences look up the branch linked to the user. Otherwise, or when that
			// lookup yields null, the general branch is used.
			Filial filial = LicencaManager.getInstance().isEnterprise()
					? FilialCommonRN.getInstance().buscarFilialByIdUsuario(usuario.getId())
					: FilialCommonRN.getInstance().buscarFilial();
			if (filial == null) {
				filial = FilialCommonRN.getInstance().buscarFilial();
			}
			Launcher.getLauncher().getJanelaPrincipal().setFilial(filial);
					
			// Properties, menus and permissions are reloaded before the bars are rebuilt, so the
			// bars created below follow the refreshed session.
			PropriedadeRN.getInstance().carregaValores(Contexto.getInstance().getSessao());
			UnicoMenu.getInstance().recriarMenus();
			Contexto.getInstance().setPermissoes(Permissoes.getPermissoesUsuario(Contexto.getInstance().getSessao()));
			
			// The old bars are removed first so that the menu bar and the button bar are not added
			// twice.
			Launcher.getLauncher().getJanelaPrincipal().getDockableBarManager().removeAllDockableBars();
			
			Launcher.getLauncher().getJanelaPrincipal().getDockableBarManager().addDockableBar(Launcher.getLauncher().getJanelaPrincipal().getCommandBar().criarMenu(Contexto.getInstance().getSessao()));
			Launcher.getLauncher().getJanelaPrincipal().getDockableBarManager().addDockableBar(Launcher.getLauncher().getJanelaPrincipal().getCommandBar().criarBarraBotoes(Contexto.getInstance().getSessao()));
			
			// Restores the flags saved in this user's perfil. Without a perfil, the manager keeps
			// its current flags.
			Perfil perfil = PerfilCommonRN.getInstance().buscarPorId(Contexto.getInstance().getUsuario().getIdPerfil());
			if (perfil != null) {
				Launcher.getLauncher().getJanelaPrincipal().getDockableBarManager().setRearrangable(perfil.isMenuReorganizavel());
				Launcher.getLauncher().getJanelaPrincipal().getDockableBarManager().setHidable(perfil.isMenuOcultavel());
				Launcher.getLauncher().getJanelaPrincipal().getDockableBarManager().setFloatable(perfil.isMenuFlutuavel());
			}									
			
			//limpa o cache do sistema
			CacheSistema.getInstance().limparCache();
			// The cache and the NF-e and NFS-e manager instances are discarded, so nothing built
			// for the previous login is reused.
			NfeManagerView.getInstance().destroiInstanciaNfe3();
			NfseManagerView.getInstance().destroiInstanciaNfse();
			NfseManagerView.getInstance().destroiInstanciaNfseNacional();
			
			Launcher.getLauncher().verificaPendenciaSistema(false, false);
			return true;
		}
		return false;
	}

}
