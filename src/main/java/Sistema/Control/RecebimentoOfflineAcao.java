/*
 * Takes a receipt while the client cannot be looked up: a CPF or CNPJ is read first, then a
 * positive amount. A client record carrying only a fixed code and that number is then subtotalled
 * with the operation flagged offline, and FinalizaAcao takes over. Escape returns to the standby
 * screen.
 */
package Sistema.Control;

import Sistema.RN.Operacao.OperacaoContexto;
import Sistema.RN.Operacao.SubtotalizarOperacao;
import Sistema.RN.ValidaConfiguracoes;
import Sistema.Util.PdvConf.Controle.TesteImpressao;
import Sistema.View.PainelStandBy;

import br.telnerio.commons.core.util.Util;

import java.math.BigDecimal;

import evdemex.pojo.Cliente;

public class RecebimentoOfflineAcao extends AbstractAcao {
   public static final int ESPERANDO_CPFCNPJ = 0;
   public static final int ESPERANDO_VALOR = 1;
   /**
    * Read once when the object is built, so the context captured is the one the controller holds
    * at that moment.
    */
   private final OperacaoContexto operacaoContexto = this.getPC().getOperacaoContexto();
   private int status;
   private String cpfCnpj;

   @Override
   public void executa() {
      this.getPC().getLog().escreve("", this.getClass().getSimpleName());
      this.getPC().setaAreaDisplay(new PainelStandBy(ValidaConfiguracoes.decodeText("")));
      this.getPC().getPainelMenu().iniciaMenu();
      this.getPC().getPainelMenu().habilitaESC(TesteImpressao.decryptString(""));
      this.setaEntradaDados(0);
   }

   private void setaEntradaDados(int estado) {
      // status records which prompt is open, so trataEntradaDados knows how to read the next
      // entry.
      this.status = estado;
      switch (estado) {
         case 0:
            while(true) {
               if (0 == 0) {
                  this.getPC().getPainelEntradaSaida().leituraCpf(ValidaConfiguracoes.decodeText(""));
                  return;
               }
            }
         case 1:
            this.getPC().getPainelEntradaSaida().leituraNumerica(TesteImpressao.decryptString(""), 12, 2, true, false);
      }

   }

   @Override
   public void trataEntradaDados(String dados) {
      switch (this.status) {
         case 0:
            while(true) {
               if (0 == 0) {
                  // The document number is kept as typed; no check is made before asking for the
                  // amount.
                  this.cpfCnpj = dados;
                  this.setaEntradaDados(1);
                  return;
               }
            }
         case 1:
            BigDecimal valor;
            // Zero or negative amounts keep the amount prompt open with an error.
            if ((valor = Util.string2BigDecimal(dados, 2)).compareTo(BigDecimal.ZERO) > 0) {
               this.subtotaliza(valor);
            } else {
               this.getPC().getPainelEntradaSaida().retomaLeituraComErro(ValidaConfiguracoes.decodeText(""), true);
            }
      }

   }

   private void subtotaliza(BigDecimal valor) {
      Cliente cliente;
      (cliente = new Cliente()).setCodigo(TesteImpressao.decryptString(""));
      cliente.setCpfCnpj(this.cpfCnpj);
      // The offline flag is set on the current operation before subtotalling, so it is already in
      // place when subtotalizaRecebimento runs.
      this.operacaoContexto.getOperacao().setEmOffLine(true);
      SubtotalizarOperacao.getInstance().subtotalizaRecebimento(cliente, valor);
      this.getPC().executaAcao(new FinalizaAcao());
   }

   @Override
   public void trataRequisicaoControle(int tecla) {
      // Code 27 abandons the receipt and starts StandbyAcao.
      if (tecla == 27) {
         this.getPC().executaAcao(new StandbyAcao());
      }

   }
}
