/*
 * Shows the offline credit limit screen: when the configured flag is 0 or the PDV is offline it
 * clears the current customer and shows an error, otherwise it only enables ESC. ESC moves on to
 * FinalizaAcao.
 */
package Sistema.Control;

import Sistema.View.JanelaConsultaGradePdv;
import Sistema.View.Tecladonumerico.TecladoNumerico;

public class LimiteCreditoOffLineAcao extends AbstractAcao {
   @Override
   public void executa() {
      this.getPC().getLog().escreve("", this.getClass().getSimpleName());
      this.getPC().getPainelMenu().iniciaMenu();
      this.getPC().getPainelMenu().habilitaESC(TecladoNumerico.decodeXorString(""));
      // Either condition alone is enough; for example an online PDV with the flag at 0 still
      // clears the customer.
      if (this.getPC().getConfiguracao().getInt(JanelaConsultaGradePdv.decodeString("")) == 0 || !this.getPC().isModoOnline()) {
         this.getPC().getOperacaoContexto().limparCliente();
         this.getPC().getPainelEntradaSaida().habilitaMensagemErro(TecladoNumerico.decodeXorString(""));
      }

   }

   @Override
   public void trataRequisicaoControle(int tecla) {
      if (tecla == 27) {
         this.getPC().executaAcao(new FinalizaAcao());
      }

   }
}
