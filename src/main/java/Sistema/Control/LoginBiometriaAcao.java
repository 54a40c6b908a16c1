/*
 * Logs a user in with the biometric reader, either reading a typed code and then verifying the
 * fingerprint against it, or identifying the user from the fingerprint alone. The fingerprint read
 * runs on a background thread watched by a second thread that cancels it after 60 seconds. The
 * volatile cancelado flag is shared by these threads and the UI handlers, and leitura records
 * which prompt is active so trataEntradaDados knows what an entry means. A valid user leads to
 * RegistraFechamentoCaixaAcao.
 */
package Sistema.Control;

import Sistema.Control.Selfcheckout.Gourmet.MetricasGourmetSelfCheckout;
import Sistema.Model.UsuarioPdv;
import Sistema.RN.GeraDanfeMei;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.util.Util;

public class LoginBiometriaAcao extends LoginAcao {
   private static final int TECLA_LOGIN_CONVENCIONAL = 4;
   private static final int LER_CODIGO = 1;
   private static final int LER_DIGITAL = 2;
   private int leitura;
   private int tipoPesquisaBiometria;
   private volatile boolean cancelado;
   private String codigoUsuario;

   @Override
   public void executa() {
      this.getPC().getLog().escreve("", this.getClass().getSimpleName());
      // Math.max turns a property value of 0 or below into 1, so an unset property means code
      // reading followed by verification.
      this.tipoPesquisaBiometria = Math.max(PropriedadeRN.getInstance().getPropriedadeInt(this.getFilial(), 688), 1);
      // Property 761 above zero adds option 4, which switches to conventional login.
      int loginConvencionalHabilitado = PropriedadeRN.getInstance().getPropriedadeInt(this.getFilial(), 761);
      this.getPC().getPainelMenu().iniciaMenu();
      this.getPC().getPainelMenu().habilitaSairSistema();
      if (loginConvencionalHabilitado > 0) {
         this.getPC().getPainelMenu().habilitaOpcao(4, MetricasGourmetSelfCheckout.xorDecodeText(""));
      }

      this.leituraInicial();
   }

   private void leituraInicial() {
      // Only mode 2 starts with the fingerprint; any other value reads a user code first.
      if (this.tipoPesquisaBiometria == 2) {
         this.lerDigital();
      } else {
         this.lerCodigo();
      }

   }

   @Override
   public void trataRequisicaoFuncao(int tecla) throws UnicoMensagemUsuarioException {
      // Key 3, offered after a timeout, re-runs this action from executa; key 4 stops the reader
      // before switching to conventional login.
      if (tecla == 3) {
         this.getPC().executaAcao(this);
      } else if (tecla == 4) {
         this.loginConvencional();
      } else if (this.getPC().getPainelMenu().isSairSistema(tecla)) {
         this.cancelaLogin();
      }

   }

   private void loginConvencional() {
      this.cancelarLeituraBiometrica();
      this.getPC().executaAcao(new LoginConvencionalAcao());
   }

   @Override
   public void trataEntradaDados(String entrada) throws UnicoMensagemUsuarioException {
      // With leitura at 2 the entry is only the ENTER after an error message, so reading restarts;
      // with leitura at 1 the entry is the user code kept for fingerprint verification.
      if (this.leitura == 2) {
         this.leituraInicial();
      } else if (this.leitura == 1) {
         this.codigoUsuario = entrada;
         this.lerDigital();
      }

   }

   @Override
   public void trataRequisicaoControle(int tecla) {
      if (this.getPC().getPainelMenu().isSairSistema(tecla)) {
         this.cancelaLogin();
      }

   }

   private void lerCodigo() {
      this.leitura = 1;
      this.getPC().getPainelEntradaSaida().leituraAlfanumerica(GeraDanfeMei.decodeXorString(""), 10);
   }

   private void lerDigital() {
      // Resetting the flag lets cancelarLeituraBiometrica finalize the reader again for this new
      // read.
      this.cancelado = false;
      this.leitura = 2;
      this.getPC().getPainelEntradaSaida().habilitaMensagem(MetricasGourmetSelfCheckout.xorDecodeText(""));
      final Thread leituraThread = new Thread(() -> {
         try {
            this.getPC().getLeitorBiometrico().iniciar();
            byte[] digital = this.getPC().getLeitorBiometrico().lerDigital();
            // Mode 1 verifies against the previously typed code; any other mode identifies the
            // user and takes the code from the result.
            if (this.tipoPesquisaBiometria == 1) {
               this.getPC().getLeitorBiometrico().verificaUsuario(this.codigoUsuario, digital);
            } else {
               this.getPC().getPainelEntradaSaida().habilitaMensagem(GeraDanfeMei.decodeXorString(""));
               this.codigoUsuario = this.getPC().getLeitorBiometrico().identificaUsuario(digital).getCodigo();
            }

            // trataUsuario runs on this background thread, not on the thread that called
            // lerDigital.
            this.trataUsuario(UsuarioPdv.getUsuarioPeloCodigo(this.codigoUsuario, 0, this.getPC()));
         } catch (UnicoMensagemUsuarioException e) {
            // Errors after a cancel, whether from timeout, exit or switching login, are not shown,
            // so a stopped read is not reported as a failure.
            if (!this.cancelado) {
               this.getPC().getPainelEntradaSaida().habilitaMensagem(e.getMensagemSemCodigo() + MetricasGourmetSelfCheckout.xorDecodeText(""));
               this.getPC().getPainelEntradaSaida().esperarENTER();
            }
         } finally {
            // Always finalizes the reader; the cancelado flag turns any later cancel calls into
            // no-ops until lerDigital resets it.
            this.cancelarLeituraBiometrica();
         }

      });
      leituraThread.start();
      // cancels the reading after 60 seconds without a result
      (new Thread(() -> {
         // Polls every 100 ms and stops quietly if the reading thread ends first; otherwise the
         // first check at or after 60000 ms cancels and offers option 3 to try again.
         long inicio = System.currentTimeMillis();

         while(leituraThread.isAlive()) {
            Util.espera(100);
            if (System.currentTimeMillis() - inicio >= 60000L) {
               this.cancelarLeituraBiometrica();
               this.getPC().getPainelEntradaSaida().habilitaMensagem(GeraDanfeMei.decodeXorString(""));
               this.getPC().getPainelMenu().habilitaOpcao(3, MetricasGourmetSelfCheckout.xorDecodeText(""));
               return;
            }
         }

      })).start();
   }

   private void cancelaLogin() {
      this.cancelarLeituraBiometrica();
      this.getPC().getLeitorCodigoBarrasSerial().setHabilitado(false);
      this.getPC().executaAcao(new LogoutAcao());
   }

   /**
    * Errors from finalizing the reader are only logged, so callers always proceed to their next
    * action.
    */
   public void cancelarLeituraBiometrica() {
      if (!this.cancelado) {
         this.cancelado = true;
         if (this.getPC().getLeitorBiometrico() != null) {
            try {
               this.getPC().getLeitorBiometrico().finalizar();
            } catch (UnicoMensagemUsuarioException e) {
               this.getPC().getLog().escreve("", e.getMessage());
            }
         }
      }

   }

   private void trataUsuario(UsuarioPdv usuario) {
      // A criticized user resumes reading with the error shown; otherwise the login goes on to
      // cash register closing.
      if (usuario.isCriticado()) {
         this.getPC().getPainelEntradaSaida().retomaLeituraComErro(usuario.getCritica(), true);
      } else {
         this.getPC().executaAcao(new RegistraFechamentoCaixaAcao(usuario));
      }

   }
}
