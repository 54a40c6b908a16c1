/*
 * Lets the operator choose which installed dial-up TEF manager will process a payment of the given
 * amount. setaPdvControl must run first, since every other method uses the controller it stores.
 * When the transaction type is 0, executa first requires the current payment finalizer to be of
 * the TEF document type; otherwise it shows a message and returns to FinalizaAcao. It then resets
 * the screen panels and enables one menu option for each installed manager among ids 1, 2, 3, 5, 4
 * and 6. Choosing an option, or having exactly one manager installed, starts a TefDiscadoAcao with
 * that id and the amount; ESC goes back according to the transaction type.
 */
package Sistema.Control;

import Sistema.Model.FinalizadorPdv;
import Sistema.RN.ValeEstacionamento;
import Sistema.Util.UIUtil;
import Sistema.View.PainelMenu;

import br.telnerio.commons.domain.pojo.enuns.TipoDocumentoFinalizador;

import java.math.BigDecimal;

public class GerenciadorTefDiscadoAcao implements Acao {

   private PdvControl pdvControl;
   /**
    * The amount is passed unchanged to each TefDiscadoAcao this action creates.
    */
   private BigDecimal valor;

   public GerenciadorTefDiscadoAcao(BigDecimal valorTef) {
      valor = valorTef;
   }

   @Override
   public void setaPdvControl(PdvControl controle) {
      pdvControl = controle;
   }

   /**
    * Reads the finalizer from the payment buffer and calls equals on the TEF id, so a null
    * document type on the finalizer gives false rather than an exception.
    */
   private boolean isFinalizadorCompativel() {

      FinalizadorPdv finalizador = pdvControl.getOperacaoContexto().getBufferPagamento().getFinalizador();

      return TipoDocumentoFinalizador.TEF.getId().equals(finalizador.getTipoDocumento());
   }

   @Override
   public void executa() {
      pdvControl.getLog().escreve("", getClass().getSimpleName());
      
      // tipo de transacao 0 exige finalizador do tipo TEF
      if (pdvControl.getTef().getTipoTransacao() == 0 && !isFinalizadorCompativel()) {
         pdvControl.exibeMensagem(ValeEstacionamento.decodeString(""), UIUtil.xorDecodeString(""));
         pdvControl.executaAcao(new FinalizaAcao());
         return;
      }

      // The count says how many managers are installed; the selected id keeps the last one found,
      // and it is used only when the count is 1.
      int qtdAdquirentes = 0;
      int adquirenteSelecionado = 0;
      pdvControl.getPainelMenu().iniciaMenu();
      pdvControl.setaAreaAuxiliar1Default();
      pdvControl.mostraPainelProdutoVendido(false);
      pdvControl.getPainelEntradaSaida().desabilitaPainelInterno();
      pdvControl.getPainelMenu().habilitaESC(ValeEstacionamento.decodeString(""));
      pdvControl.getPainelEntradaSaida().habilitaMensagem(UIUtil.xorDecodeString(""));

      // The checks run in the order 1, 2, 3, 5, 4, 6. For example, with managers 2 and 5 installed
      // the count is 2 and the selected id is 5, so the menu waits for the operator.
      if (TefDiscadoAcao.gerenciadorInstalado(1)) {
         PainelMenu painelMenu = pdvControl.getPainelMenu();
         qtdAdquirentes++;
         painelMenu.habilitaOpcao(1, ValeEstacionamento.decodeString(""));
         adquirenteSelecionado = 1;
      }

      if (TefDiscadoAcao.gerenciadorInstalado(2)) {
         PainelMenu painelMenu = pdvControl.getPainelMenu();
         qtdAdquirentes++;
         painelMenu.habilitaOpcao(2, UIUtil.xorDecodeString(""));
         adquirenteSelecionado = 2;
      }

      if (TefDiscadoAcao.gerenciadorInstalado(3)) {
         PainelMenu painelMenu = pdvControl.getPainelMenu();
         qtdAdquirentes++;
         painelMenu.habilitaOpcao(3, ValeEstacionamento.decodeString(""));
         adquirenteSelecionado = 3;
      }

      if (TefDiscadoAcao.gerenciadorInstalado(5)) {
         PainelMenu painelMenu = pdvControl.getPainelMenu();
         qtdAdquirentes++;
         painelMenu.habilitaOpcao(5, UIUtil.xorDecodeString(""));
         adquirenteSelecionado = 5;
      }

      if (TefDiscadoAcao.gerenciadorInstalado(4)) {
         PainelMenu painelMenu = pdvControl.getPainelMenu();
         qtdAdquirentes++;
         painelMenu.habilitaOpcao(4, ValeEstacionamento.decodeString(""));
         adquirenteSelecionado = 4;
      }

      if (TefDiscadoAcao.gerenciadorInstalado(6)) {
         PainelMenu painelMenu = pdvControl.getPainelMenu();
         qtdAdquirentes++;
         painelMenu.habilitaOpcao(6, UIUtil.xorDecodeString(""));
         adquirenteSelecionado = 6;
      }

      // With zero managers, or two or more, nothing starts here. The operator then chooses from
      // the menu, or presses ESC, which was enabled above.
      if (qtdAdquirentes == 1) {
         trataRequisicaoFuncao(adquirenteSelecionado);
      }
   }

   /**
    * The function number is the menu option, which equals the manager id enabled in executa.
    */
   @Override
   public void trataRequisicaoFuncao(int funcao) {
      pdvControl.executaAcao(new TefDiscadoAcao(funcao, valor));
   }

   @Override
   public void trataEntradaDados(String dados) {
   }

   @Override
   public void trataRequisicaoControle(int tecla) {
      // Only key 27 (ESC) is handled. Type 1 goes to OutrasFuncoesAcao and type 0 to FinalizaAcao;
      // any other type leaves this action in place.
      switch (tecla) {
         case 27: // ESC

            if (pdvControl.getTef().getTipoTransacao() == 1) {
               pdvControl.executaAcao(new OutrasFuncoesAcao());
               return;
            }

            if (pdvControl.getTef().getTipoTransacao() == 0) {
               pdvControl.executaAcao(new FinalizaAcao());
            }
            break;
      }
   }
}
