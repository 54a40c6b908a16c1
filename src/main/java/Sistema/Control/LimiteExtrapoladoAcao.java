/*
 * Shows an exceeded-limit error with ESC enabled, clears the current customer, and on ESC moves to
 * FinalizaAcao. The message is either given directly or built from branch property 839 plus an
 * optional formatted value.
 */
package Sistema.Control;

import Sistema.RN.Operacao.VendeItem;
import Sistema.Tef.TefFactory;

import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.util.Util;

import java.math.BigDecimal;

public class LimiteExtrapoladoAcao extends AbstractAcao {
   private String mensagem;

   public LimiteExtrapoladoAcao(BigDecimal valor) {
      // Reads property 839 for the session's branch, so the PC and its session must already exist
      // when this constructor runs.
      this.mensagem = PropriedadeRN.getInstance().getPropriedadeString(this.getPC().getSessao().getFilial(), 839);
      // Only a positive value is appended; with a value of zero the message is the property text
      // alone.
      if (valor.compareTo(BigDecimal.ZERO) > 0) {
         this.mensagem = this.mensagem + TefFactory.decodeXorString("") + Util.formataNumero(valor, VendeItem.unscrambleText(""), 0);
      }

   }

   public LimiteExtrapoladoAcao(String mensagem) {
      this.mensagem = mensagem;
   }

   @Override
   public void executa() {
      this.getPC().getLog().escreve("", this.getClass().getSimpleName());
      this.getPC().getPainelMenu().iniciaMenu();
      this.getPC().getPainelMenu().habilitaESC(TefFactory.decodeXorString(""));
      this.getPC().getOperacaoContexto().limparCliente();
      this.getPC().getPainelEntradaSaida().habilitaMensagemErro(this.mensagem);
   }

   @Override
   public void trataRequisicaoControle(int tecla) {
      if (tecla == 27) {
         this.getPC().executaAcao(new FinalizaAcao());
      }

   }
}
