/*
 * Performs conventional login: depending on configuration it shows a PainelLogin inside the input
 * panel, or reads a masked alphanumeric entry of up to 128 characters with the serial barcode
 * reader enabled. The entry is resolved into a UsuarioPdv; a criticized user re-prompts, and
 * otherwise a supervisor is demanded when a biometric reader exists, the user is not a supervisor
 * and property 761 is 1. Key 8 may open a price lookup, and exiting disables the barcode reader
 * and goes to LogoutAcao.
 */
package Sistema.Control;

import Sistema.Model.UsuarioPdv;
import Sistema.RN.InicioOperacao;
import Sistema.Tef.TefFactory;
import Sistema.Util.PdvConf.AutorizacaoEcf;
import Sistema.View.PainelLogin;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.domain.pojo.enuns.pafecf.TipoOperacao;

public class LoginConvencionalAcao extends LoginAcao {
   private static final int TECLA_CONSULTA_PRECO = 8;

   @Override
   public void executa() {
      this.getPC().getLog().escreve("", this.getClass().getSimpleName());
      this.getPC().getPainelMenu().iniciaMenu();
      // Only a value of 1 uses the login panel; every other value uses the masked text entry.
      if (this.getPC().getConfiguracao().getInt(AutorizacaoEcf.decodeText("")) == 1) {
         PainelLogin login = new PainelLogin(this.getPC());
         this.getPC().getPainelEntradaSaida().habilitaMensagem("");
         this.getPC().getTeclado().escreve(1, TefFactory.decodeXorString(""));
         this.getPC().getPainelEntradaSaida().habilitaPainelInterno(login);
         login.inicio();
      } else {
         this.getPC().getTeclado().escreve(1, AutorizacaoEcf.decodeText(""));
         this.getPC().getPainelEntradaSaida().leituraAlfanumerica(TefFactory.decodeXorString(""), 128, true);
         this.getPC().getPainelEntradaSaida().habilitaSenha(true);
         // Enabled here and disabled again in cancelaLogin before logout.
         this.getPC().getLeitorCodigoBarrasSerial().setHabilitado(true);
      }

      if (this.isHabilitaConsultaPrecoLogin()) {
         this.getPC().getPainelMenu().habilitaOpcao(8, AutorizacaoEcf.decodeText(""));
      }

      this.getPC().getPainelMenu().habilitaSairSistema();
   }

   private boolean isHabilitaConsultaPrecoLogin() {
      // Checked both when building the menu and when key 8 arrives, so the key does nothing while
      // the option is disabled.
      return this.getPC().getConfiguracao().getInt(TefFactory.decodeXorString("")) == 1;
   }

   @Override
   public void trataRequisicaoControle(int tecla) {
      if (this.getPC().getPainelMenu().isSairSistema(tecla)) {
         this.cancelaLogin();
      }

   }

   @Override
   public void trataEntradaDados(String entrada) throws UnicoMensagemUsuarioException {
      UsuarioPdv usuario = UsuarioPdv.getUsuario(entrada, 0, this.getPC());
      if (usuario.isCriticado()) {
         this.getPC().getPainelEntradaSaida().retomaLeituraComErro(usuario.getCritica(), true);
      } else {
         // The same branch property 761 also decides, in biometric login, whether conventional
         // login is offered.
         int exigeSupervisor = PropriedadeRN.getInstance().getPropriedadeInt(this.getFilial(), 761);
         if (this.getPC().getLeitorBiometrico() != null && !usuario.isSupervisor() && exigeSupervisor == 1) {
            // SupervisorAcao receives the action to run after approval and a new
            // LoginConvencionalAcao as its second action.
            this.getPC().executaAcao(new SupervisorAcao(new RegistraFechamentoCaixaAcao(usuario), new LoginConvencionalAcao(), AutorizacaoEcf.decodeText("")));
         } else {
            this.getPC().executaAcao(new RegistraFechamentoCaixaAcao(usuario));
         }
      }

   }

   @Override
   public void trataRequisicaoFuncao(int tecla) throws UnicoMensagemUsuarioException {
      if (tecla == 8 && this.isHabilitaConsultaPrecoLogin()) {
         (new InicioOperacao()).iniciaNovaOperacao(TipoOperacao.CONSULTA_PRECO);
         this.getPC().limpaVisor();
         this.getPC().executaAcao(new ConsultaPrecoLoginAcao(this));
      } else if (this.getPC().getPainelMenu().isSairSistema(tecla)) {
         this.cancelaLogin();
      }

   }

   private void cancelaLogin() {
      this.getPC().getLeitorCodigoBarrasSerial().setHabilitado(false);
      this.getPC().executaAcao(new LogoutAcao());
   }
}
