/*
 * Reads a seller code before going back to a sale action. setaPdvControl loads the seller prefix
 * from the configuration, and executa opens alphanumeric input of up to 20 characters with ESC
 * enabled. Input is accepted only if it is not empty, starts with the prefix, and its remainder
 * after the first character matches an Entidade code; otherwise input resumes with an error. On
 * success or on ESC the return action, cast to VendaAcao, gets the current seller and takes
 * control again.
 */
package Sistema.Control;

import Sistema.Periferico.ImpressorasCheque.ImpressoraChequeFactory;
import Sistema.Util.UIUtil;

import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.modulo.entidade.regranegocio.EntidadeRN;

//
// Acao - Identifica o vendedor a partir do codigo informado
//
public class IdentificaVendedorAcao implements Acao {

   private PdvControl pdvControl;
   /**
    * This must be a VendaAcao, because both the input handler and ESC cast it, although the
    * constructor accepts any Acao.
    */
   private Acao retorno;
   private String caracterIdentificacaoVendedor;

   public IdentificaVendedorAcao(Acao acao) {
      retorno = acao;
   }

   @Override
   public void setaPdvControl(PdvControl controle) {
      pdvControl = controle;
      // This is read only here, so setaPdvControl must run before any input is handled.
      caracterIdentificacaoVendedor = controle.getConfiguracao().getString(ImpressoraChequeFactory.decodeXor(""));
   }

   @Override
   public void executa() {
      pdvControl.getLog().escreve("", UIUtil.xorDecodeString(""));
      pdvControl.getPainelMenu().iniciaMenu();
      pdvControl.getPainelMenu().habilitaESC(ImpressoraChequeFactory.decodeXor(""));
      pdvControl.getPainelEntradaSaida().leituraAlfanumerica(UIUtil.xorDecodeString(""), 20);

      pdvControl.desbloqueiaTeclado();
   }

   @Override
   public void trataRequisicaoFuncao(int funcao) {
   }

   @Override
   public void trataEntradaDados(String dados) {
      if (dados.isEmpty()) {
         pdvControl.getPainelEntradaSaida().retomaLeituraComErro(ImpressoraChequeFactory.decodeXor(""), true);
         return;
      }

      if (!dados.startsWith(caracterIdentificacaoVendedor)) {
         pdvControl.getPainelEntradaSaida().retomaLeituraComErro(UIUtil.xorDecodeString(""), true);
         return;
      }

      // substring(1) drops one character. For example, with prefix V and input V123, the lookup
      // uses 123.
      Entidade e = (Entidade) EntidadeRN.getInstance().buscarPorCodigo(dados.substring(1));
      if (e == null) {
         pdvControl.getPainelEntradaSaida().retomaLeituraComErro(ImpressoraChequeFactory.decodeXor(""), true);
         return;
      }

      ((VendaAcao) retorno).setaVendedorAtual(dados);
      // The seller set just above is the whole input, prefix included, not the code that was
      // looked up.
      pdvControl.executaAcao(retorno);
   }

   @Override
   public void trataRequisicaoControle(int tecla) {
      switch (tecla) {
         case 27: // ESC
            // ESC unlocks the keyboard, sets only the prefix as current seller with no lookup, and
            // returns to the sale.
            pdvControl.desbloqueiaTeclado();
            ((VendaAcao) retorno).setaVendedorAtual(caracterIdentificacaoVendedor);
            pdvControl.executaAcao(retorno);
            break;
      }
   }
}
