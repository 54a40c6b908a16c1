/*
 * Applies a percentage discount or surcharge tied to the payment finalizer held in the payment
 * buffer, and shows the amount on the payment panel. The buffer keeps the amount for the current
 * payment, and the operation totalizer keeps a running total across finalizers. Both are updated
 * together, so a recalculation replaces the earlier amount in the total instead of adding to it.
 * All state is taken once, at construction, from the PdvControl singleton's operation context. The
 * constructor therefore needs an operation context whose buffer already has a finalizer.
 */
package Sistema.RN.Operacao;

import Sistema.Control.PdvControl;
import Sistema.Control.Selfcheckout.Gourmet.Pojo.OpcionalDisponivel;
import Sistema.Model.BufferPagamento;
import Sistema.Model.FinalizadorPdv;
import Sistema.View.TipoLinhaPagamento;

import br.telnerio.commons.core.util.Util;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Set;

/**
 * Reads and writes shared payment state through references fixed at construction, so an instance
 * belongs to the operation context that was active when it was built.
 */
public class DescontoAcrescimoFinalizador {
   private final PdvControl pc;
   private final OperacaoContexto contexto;
   private final BufferPagamento bufferPagamento;
   private final TotalizadoresOperacao totalizador;
   
   public DescontoAcrescimoFinalizador() {
      this.pc = PdvControl.getPdvControl();
      this.contexto = this.pc.getOperacaoContexto();
      this.bufferPagamento = this.contexto.getBufferPagamento();
      this.totalizador = this.contexto.getTotalizadores();
   }
   
   /**
    * A positive discount percentage takes precedence, so a finalizer with both percentages set
    * only ever gets the discount. When both are zero or negative, nothing is changed.
    */
   public void calcular(BigDecimal valor) {
      if (!this.isConcedeDesconto()) {
         return;
      }
      
      FinalizadorPdv finalizador = this.bufferPagamento.getFinalizador();
      
      if (finalizador.getPercentualDesconto().compareTo(BigDecimal.ZERO) > 0) {
         this.calcularDesconto(valor, finalizador);
      } else if (finalizador.getPercentualAcrescimo().compareTo(BigDecimal.ZERO) > 0) {
         this.calcularAcrescimo(valor, finalizador);
      }
   }
   
   /**
    * Recomputes only when the amount before this finalizer is strictly below the amount owed;
    * otherwise the existing discount or surcharge stays untouched. calcular repeats the
    * operation-type check itself.
    */
   public void recalcular(BigDecimal valorAntesFinalizador, BigDecimal valorDevedor) {
      if (!this.isConcedeDesconto()) {
         return;
      }
      
      if (valorAntesFinalizador.compareTo(valorDevedor) < 0) {
         this.calcular(valorAntesFinalizador);
      }
   }
   
   /**
    * Grants the adjustment to every operation type when the finalizer's set of allowed operations
    * is null or empty, as tested by Util.collectionNullOrEmpty. Otherwise it grants it only when
    * the set contains the current operation's type.
    */
   private boolean isConcedeDesconto() {
      Set operacoesDescontoAcrescimo;
      
      if (Util.collectionNullOrEmpty((operacoesDescontoAcrescimo = this.bufferPagamento.getFinalizador().getOperacoesDescontoAcrescimo())) || operacoesDescontoAcrescimo.contains(this.contexto.getOperacao().getTipo())) {
         return true;
      }
      
      return false;
   }
   
   private void calcularAcrescimo(BigDecimal valor, FinalizadorPdv finalizador) {
      // Amount is base × percent / 100, rounded to 2 decimals half-even: 150.00 at 10 gives 15.00,
      // while 12.25 at 2 gives 0.245 and rounds to 0.24.
      valor = valor.multiply(finalizador.getPercentualAcrescimo()).divide(Util.CEM, 2, RoundingMode.HALF_EVEN);
      
      BigDecimal acrescimoAnterior = this.bufferPagamento.getAcrescimo();
      // Takes out the buffer's earlier surcharge before adding the new one: total 20.00, earlier
      // 5.00, new 8.00 gives 23.00, not 28.00.
      BigDecimal totalAcrescimo = this.totalizador.getAcrescimoFinalizador().subtract(acrescimoAnterior).add(valor);
      
      this.bufferPagamento.setAcrescimo(valor);
      this.totalizador.setAcrescimoFinalizador(totalAcrescimo);
      
      // A zero earlier amount means no panel line exists yet, so one is written. Otherwise the
      // last panel line is assumed to be this adjustment and is overwritten.
      if (acrescimoAnterior.compareTo(BigDecimal.ZERO) == 0) {
         this.pc.getPainelPagamento().escreveItem(SeparaPagamentos.decodeString(""), valor, true, TipoLinhaPagamento.DESC_ACRESC);
      } else {
         this.pc.getPainelPagamento().ajustarValorUltimaLinha(valor);
      }
   }
   
   private void calcularDesconto(BigDecimal valor, FinalizadorPdv finalizador) {
      // Same formula and rounding as the surcharge: 80.00 at 5 gives 4.00.
      valor = valor.multiply(finalizador.getPercentualDesconto()).divide(Util.CEM, 2, RoundingMode.HALF_EVEN);
      
      BigDecimal descontoAnterior = this.bufferPagamento.getDesconto();      
      // Swaps the earlier discount for the new one in the running total, so repeated calls for the
      // same payment never accumulate.
      BigDecimal totalDesconto = this.totalizador.getDescontosFinalizador().subtract(descontoAnterior).add(valor);
      
      this.bufferPagamento.setDesconto(valor);
      this.totalizador.setDescontosFinalizador(totalDesconto);
      
      // The first discount writes a new panel line with the third argument false, where the
      // surcharge passes true. Later ones only adjust the last line's value.
      if (descontoAnterior.compareTo(BigDecimal.ZERO) == 0) {
         this.pc.getPainelPagamento().escreveItem(OpcionalDisponivel.decodeDoubleString(""), valor, false, TipoLinhaPagamento.DESC_ACRESC);
      } else {
         this.pc.getPainelPagamento().ajustarValorUltimaLinha(valor);
      }
   }

   // XOR-decodes the string from its end, alternating between two keys
   public static String decodeString(final String encryptedString) {
      // The result is read from the end: the last character is XORed with j, the one before it
      // with mask, and so on alternately. For an odd length, index 0 uses j. An empty input gives
      // an empty string.
      int seed = 5 << 4 ^ (3 << 2 ^ 1);
      int len = encryptedString.length();
      char[] charArray = new char[len];
      int mask = (2 ^ 5) << 3 ^ (3 ^ 5);
      int i = len - 1;
      int j = (2 ^ 5) << 4 ^ 4 << 1;
      while (i >= 0) {
         charArray[i] = (char) (encryptedString.charAt(i) ^ j);
         i--;
         if (i < 0) {
            break;
         }
         charArray[i] = (char) (encryptedString.charAt(i) ^ mask);
         i--;
      }
      return new String(charArray);
   }

    /**
     * Returns its argument unchanged.
     */
    public static String IIiIiiiIIIII(String s) {
        return s;
    }

    /**
     * Returns its argument unchanged.
     */
    public static String decodifica(String s) {
        return s;
    }
}
