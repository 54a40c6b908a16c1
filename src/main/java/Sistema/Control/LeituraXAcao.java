/*
 * Prints an X reading on the fiscal printer after the operator confirms, and returns to
 * OutrasFuncoesAcao in every branch. When authorization fails it goes straight back; when printing
 * succeeds it registers the emitted document as type 5 and updates stock balances for the start of
 * operations.
 */
package Sistema.Control;

import Requisitos.RN.AtualizaSaldoEstoque;
import Requisitos.RN.PafEcfUtil;

import Sistema.RN.SelfCheckout.LogoutSelfCheckout;
import Sistema.Tef.TefFactory;

public class LeituraXAcao extends AbstractAcao {
   @Override
   public void executa() {
      this.getPC().getLog().escreve("", this.getClass().getSimpleName());
      this.getPC().getPainelEntradaSaida().habilitaMensagem("");
      if (PafEcfUtil.isNotAutorizadaExibeMensagem()) {
         this.getPC().executaAcao(new OutrasFuncoesAcao());
      } else {
         if (this.getPC().confirma(LogoutSelfCheckout.decodeXorString(""), TefFactory.decodeXorString(""), LogoutSelfCheckout.decodeXorString(""))) {
            this.getPC().getPainelMenu().iniciaMenu();
            // A failed print only shows a message; the document registration and stock update are
            // skipped.
            if (!this.getPC().getImpressoraFiscal().imprimeLeituraX()) {
               this.getPC().exibeMensagem(TefFactory.decodeXorString(""), "");
            } else {
               this.getPC().getImpressoraFiscalUtil().registraDocumentoEmitidoEcf(5);
               AtualizaSaldoEstoque.getInstance().atualizaSaldoEstoqueInicioOperacoes();
            }
         }

         // Runs whether the operator confirmed or declined the reading.
         this.getPC().executaAcao(new OutrasFuncoesAcao());
      }
   }
}
