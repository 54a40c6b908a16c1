/*
 * Writes a call's arguments into a log line. A DetalhePagamento becomes its finalizador's code and
 * name plus the payment's total and installment count. Any other argument is appended as text
 * followed by NumeroSerie.decodeText output.
 */
package Sistema.ImpressorasFiscais.TratadorLog;

import Sistema.Control.CancelaOperacaoAcao;
import Sistema.Model.DetalhePagamento;
import Sistema.Model.FinalizadorPdv;
import Sistema.Util.NumeroSerie;

import br.telnerio.commons.domain.pojo.Pagamento;

public class LogarAbreCupomVinculado
  implements LogarParametrosEcf
{
  @Override
  public void adicionaParametros(StringBuilder str, Object[] params)
  {
    // Arguments are handled in array order, so the log follows the parameter order. A null
    // argument matches no instanceof and is appended as "null".
    for (Object param : params) {
      if ((param instanceof DetalhePagamento))
      {
        DetalhePagamento detPagamento = (DetalhePagamento)param;
        Pagamento pagamento = detPagamento.getPagamento();
        FinalizadorPdv finalizador = detPagamento.getFinalizador();
        str.append(NumeroSerie.decodeText("")).append(finalizador.getCodigo()).append(CancelaOperacaoAcao.decodeString(""));
        str.append(finalizador.getNome());
        str.append(NumeroSerie.decodeText("")).append(pagamento.getValorTotal());
        str.append(CancelaOperacaoAcao.decodeString("")).append(pagamento.getTotalParcelas());
      }
      else {
        str.append(param).append(NumeroSerie.decodeText(""));
      }
    }
  }
}
