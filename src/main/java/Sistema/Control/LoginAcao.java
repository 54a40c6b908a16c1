/*
 * Resets the session before a new login and then picks the login screen. A remote logout happens
 * only when the current user had logged in and the PDV is online, while the monitoring logout
 * needs only the earlier login. The user is replaced by a fresh UsuarioPdv, the supervisor is
 * cleared, and a biometric reader's presence selects LoginBiometriaAcao over
 * LoginConvencionalAcao.
 */
package Sistema.Control;

import Sistema.Model.UsuarioPdv;

public class LoginAcao extends AbstractAcao {
   @Override
   public void executa() {
      this.getPC().getLog().escreve("ACAO    ", this.getClass().getSimpleName());
      // The null check lets this run before any user was set, treating that case as not logged in.
      boolean efetuouLogin = this.getPC().getUsuario() != null && this.getPC().getUsuario().isUsuarioEfetuouLogin();
      if (efetuouLogin && this.getPC().isModoOnline()) {
         this.getPC().getRemotoClient().logOut();
      }

      if (efetuouLogin) {
         this.getPC().getMonitoramento().logout();
      }

      this.getPC().getPainelInfo().atualizaInfoFilialPvd();
      this.getPC().setUsuario(new UsuarioPdv());
      this.getPC().setSupervisor(null);
      if (this.getPC().getLeitorBiometrico() != null) {
         this.getPC().executaAcao(new LoginBiometriaAcao());
      } else {
         this.getPC().executaAcao(new LoginConvencionalAcao());
      }

   }
}
