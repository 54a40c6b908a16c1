/*
 * Writes the arguments of a payment call into a log line. A DetalhePagamento contributes its
 * finalizador's code and name and the payment's total. Any other argument is appended as text
 * followed by CarteiraDigitalManager.decodeString output.
 */
package Sistema.ImpressorasFiscais.TratadorLog;

import Sistema.Control.PdvControl;
import Sistema.Model.DetalhePagamento;
import Sistema.Model.FinalizadorPdv;
import Sistema.RN.CateriraDigital.CarteiraDigitalManager;

public class LogarEfetuaPagamento
  implements LogarParametrosEcf
{
  @Override
  public void adicionaParametros(StringBuilder str, Object[] params)
  {
    for (Object param : params) {
      // No installment count is written for this call, only code, name and total.
      if ((param instanceof DetalhePagamento))
      {
        DetalhePagamento detPagamento = (DetalhePagamento)param;
        FinalizadorPdv finalizador = detPagamento.getFinalizador();
        str.append(PdvControl.decodeLiteral("")).append(finalizador.getCodigo()).append(CarteiraDigitalManager.decodeString(""));
        str.append(finalizador.getNome());
        str.append(PdvControl.decodeLiteral("")).append(detPagamento.getPagamento().getValorTotal());
      }
      else {
        str.append(param).append(CarteiraDigitalManager.decodeString(""));
      }
    }
  }
}
