/*
 * Logs a subtotal call. An OperacaoContexto argument contributes the operation's COO, rounding and
 * subtotal discount, each after decoded text. Any other argument is appended as text followed by
 * ReimprimeComprovanteAcao text.
 */
package Sistema.ImpressorasFiscais.TratadorLog;

import Sistema.Control.ReimprimeComprovanteAcao;
import Sistema.RN.Mercafacil.EnvioCouponMercafacil;
import Sistema.RN.Operacao.OperacaoContexto;

import br.telnerio.commons.domain.pojo.Operacao;

public class LogarSubtotalizaCupom
  implements LogarParametrosEcf
{
  @Override
  public void adicionaParametros(StringBuilder str, Object[] params)
  {
    for (Object param : params) {
      if ((param instanceof OperacaoContexto))
      {
        OperacaoContexto operacaoContexto = (OperacaoContexto)param;
        // Only these three values are written here: no gross, net or consumer values.
        Operacao operacao = operacaoContexto.getOperacao();
        str.append(EnvioCouponMercafacil.unscramble("")).append(operacao.getCoo());
        str.append(ReimprimeComprovanteAcao.decodeText("")).append(operacao.getArredondamento());
        str.append(EnvioCouponMercafacil.unscramble("")).append(operacao.getDescontoSubtotal());
      }
      else {
        str.append(param).append(ReimprimeComprovanteAcao.decodeText(""));
      }
    }
  }
}
