/*
 * Shows a one-digit menu that sends the operator to a cancellation action. Option 1 opens NFC-e or
 * CF-e cancellation depending on isNfce, and option 2 cancels other operations. The prompt text
 * also depends on isNfce. Any other entry is asked again, and ESC returns to OutrasFuncoesAcao.
 */
package Sistema.Control;

import Sistema.Tef.TefDiscadoDebug;
import Sistema.Util.PdvConf.OpcaoComboBox;
import Sistema.View.PainelStandBy;

import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.enuns.TipoLiberacaoSupervisorPdv;

public class CancelaNfceCfeAcao extends AbstractAcao {
   private static final int DOC_ELETRONICO = 1;
   private static final int OUTRAS_OPERACOES = 2;

   @Override
   public void executa() {
      this.getPC().getLog().escreve("", this.getClass().getSimpleName());
      this.getPC().getPainelEntradaSaida().habilitaMensagem("");
      this.getPC().getPainelMenu().iniciaMenu();
      this.getPC().getPainelMenu().habilitaESC(OpcaoComboBox.decodeText(""));
      this.getPC().setaAreaDisplay(new PainelStandBy(TefDiscadoDebug.decodeXorString("")));
      if (this.getPC().isNfce()) {
         // The two branches differ only in the prompt text; the numeric input settings are the
         // same.
         this.getPC().getPainelEntradaSaida().leituraNumerica(OpcaoComboBox.decodeText(""), 1, 0, false, false, false);
      } else {
         this.getPC().getPainelEntradaSaida().leituraNumerica(TefDiscadoDebug.decodeXorString(""), 1, 0, false, false, false);
      }

   }

   @Override
   public void trataEntradaDados(String leitura) {
      // Values 1 and 2 match DOC_ELETRONICO and OUTRAS_OPERACOES. Anything else, such as 0 or 3,
      // keeps the menu open with an error.
      int opcao = Util.string2int(leitura);
      if (opcao >= 1 && opcao <= 2) {
         if (opcao == 1) {
            if (this.getPC().isNfce()) {
               this.getPC().executaAcao(new CancelaNfceAcao());
            } else {
               this.getPC().executaAcao(new CancelaCfeAcao());
            }
         } else if (opcao == 2) {
            this.getPC().executaAcao(new CancelaOutrasOperacoesAcao());
         }
      } else {
         this.getPC().getPainelEntradaSaida().retomaLeituraComErro(OpcaoComboBox.decodeText(""), true);
      }

   }

   @Override
   public void trataRequisicaoControle(int controle) {
      if (controle == 27) {
         this.getPC().executaAcao(new OutrasFuncoesAcao());
      }

   }

   @Override
   public TipoLiberacaoSupervisorPdv getTipoLiberacaoSupervisor() {
      return TipoLiberacaoSupervisorPdv.CANCELA_OPERACAO;
   }
}
