/*
 * Reads a donation amount with two decimals, adds it to the sale subtotal through
 * SubtotalizarOperacao and finishes. A zero or negative amount resumes the reading with an error,
 * and ESC switches to StandbyAcao.
 */
package Sistema.Control;

import Sistema.Control.Selfcheckout.Gourmet.Pojo.ComboContexto;
import Sistema.Model.KitComponente;
import Sistema.RN.Operacao.SubtotalizarOperacao;

import br.telnerio.commons.core.util.Util;

import java.awt.event.KeyEvent;
import java.math.BigDecimal;

public class DoacaoAcao implements Acao {
   private PdvControl pdvControl;

   @Override
   public void setaPdvControl(PdvControl pdvControl) {
      this.pdvControl = pdvControl;
   }

   @Override
   public void executa() {
      pdvControl.getLog().escreve("", ComboContexto.decodeXorString(""));
      pdvControl.getPainelMenu().iniciaMenu();
      pdvControl.getPainelMenu().habilitaESC(KitComponente.unscrambleText(""));
      // The serial barcode reader is turned off while the amount is typed.
      pdvControl.getLeitorCodigoBarrasSerial().setHabilitado(false);
      pdvControl.getPainelEntradaSaida().leituraNumerica(ComboContexto.decodeXorString(""), 12, 2, true, false);
   }

   @Override
   public void trataRequisicaoFuncao(int tecla) {
      // nao faz nada
   }

   @Override
   public void trataEntradaDados(String dados) {
      // The typed digits are converted with two decimal places.
      BigDecimal valor = Util.string2BigDecimal(dados, 2);

      // Only a strictly positive amount is accepted; zero reopens the reading with an error
      // message.
      if (valor.compareTo(BigDecimal.ZERO) > 0) {
         SubtotalizarOperacao.getInstance().subtotalizaDoacao(valor);
         pdvControl.executaAcao(new FinalizaAcao());

      } else {
         pdvControl.getPainelEntradaSaida().retomaLeituraComErro(KitComponente.unscrambleText(""), true);
      }
   }

   @Override
   public void trataRequisicaoControle(int tecla) {
      if (tecla == KeyEvent.VK_ESCAPE) {
         pdvControl.getLeitorCodigoBarrasSerial().setHabilitado(false);
         pdvControl.executaAcao(new StandbyAcao());
      }
   }
}
