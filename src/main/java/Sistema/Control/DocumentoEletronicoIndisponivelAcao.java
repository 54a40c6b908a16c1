/*
 * Replaces the display area with a standby panel showing a fixed message and enables ESC as the
 * only option. Function keys and typed data are ignored, and ESC logs the operator out through
 * LogoutAcao.
 */
package Sistema.Control;

import Sistema.Periferico.Teclado.TecladoFactory;
import Sistema.RN.IdentificaDadosEntrega;
import Sistema.View.PainelStandBy;

import java.awt.event.KeyEvent;

public class DocumentoEletronicoIndisponivelAcao implements Acao {
   private PdvControl pdvControl;

   @Override
   public void setaPdvControl(PdvControl pdvControl) {
      this.pdvControl = pdvControl;
   }

   @Override
   public void executa() {
      pdvControl.getLog().escreve("", TecladoFactory.xorTransform(""));
      pdvControl.getPainelMenu().iniciaMenu();
      pdvControl.getPainelMenu().habilitaESC(IdentificaDadosEntrega.decodeXorString(""));
      // The message area is enabled with an empty text, so the standby panel carries the message.
      pdvControl.getPainelEntradaSaida().habilitaMensagem("");
      PainelStandBy painelStandBy = new PainelStandBy(TecladoFactory.xorTransform(""));
      pdvControl.setaAreaDisplay(painelStandBy);
   }

   @Override
   public void trataRequisicaoFuncao(int funcao) {
   }

   @Override
   public void trataEntradaDados(String dados) {
   }

   @Override
   public void trataRequisicaoControle(int funcao) {
      // Only ESC is handled; every other control key falls through the switch with no effect.
      switch (funcao) {
         case KeyEvent.VK_ESCAPE:
            pdvControl.executaAcao(new LogoutAcao());
            break;
      }
   }
}
