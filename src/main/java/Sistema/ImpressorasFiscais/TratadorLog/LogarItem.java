/*
 * Logs the arguments of an item call. An Item argument becomes its ECF item number, product,
 * product name and quantity, plus discount and surcharge only when they are set. Other arguments
 * are appended as text with trailing ProcessamentoOperacao text.
 */
package Sistema.ImpressorasFiscais.TratadorLog;

import Sistema.Monitor.PdvTarefa;
import Sistema.RN.Operacao.ProcessamentoOperacao;

import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Item;

public class LogarItem
  implements LogarParametrosEcf
{
  @Override
  public void adicionaParametros(StringBuilder str, Object[] params)
  {
    for (Object param : params) {
      if ((param instanceof Item))
      {
        Item item = (Item)param;
        str.append(ProcessamentoOperacao.decodeString("")).append(item.getItemEcf());
        str.append(PdvTarefa.decodeString("")).append(item.getProduto()).append(ProcessamentoOperacao.decodeString(""));
        str.append(item.getNomeProduto());
        str.append(PdvTarefa.decodeString("")).append(item.getQuantidade());
        // A discount or surcharge for which Util.bigDecimalNullOrZero is true is omitted, so the
        // number of values on an item line varies.
        if (!Util.bigDecimalNullOrZero(item.getDescontoItem())) {
          str.append(ProcessamentoOperacao.decodeString("")).append(item.getDescontoItem());
        }
        if (!Util.bigDecimalNullOrZero(item.getAcrescimoItem())) {
          str.append(PdvTarefa.decodeString("")).append(item.getAcrescimoItem());
        }
      }
      else {
        str.append(param).append(ProcessamentoOperacao.decodeString(""));
      }
    }
  }
}
