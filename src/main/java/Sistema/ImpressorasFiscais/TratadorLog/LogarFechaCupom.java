/*
 * Records the arguments of a receipt-closing call in a log line. An OperacaoContexto argument is
 * expanded into the operation's COO, gross value, subtotal discount, rounding and net value, then
 * the consumer's CPF/CNPJ, name and address when set. Every other argument is appended as text.
 * Text from NumeroSerie and CapturaPesoConferencia alternates between the values.
 */
package Sistema.ImpressorasFiscais.TratadorLog;

import Sistema.RN.Operacao.OperacaoContexto;
import Sistema.RN.Periferico.CapturaPesoConferencia;
import Sistema.Util.NumeroSerie;

import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Operacao;

public class LogarFechaCupom
  implements LogarParametrosEcf
{
  @Override
  public void adicionaParametros(StringBuilder str, Object[] params)
  {
    for (Object param : params) {
      if ((param instanceof OperacaoContexto))
      {
        OperacaoContexto operacaoContexto = (OperacaoContexto)param;
        Operacao operacao = operacaoContexto.getOperacao();
        // The monetary values go out in a fixed order (gross, subtotal discount, rounding, net),
        // so a reader of the log depends on that order.
        str.append(NumeroSerie.decodeText("")).append(operacao.getCoo()).append(CapturaPesoConferencia.decryptString("")).append(operacao.getValorBruto());
        str.append(NumeroSerie.decodeText("")).append(operacao.getDescontoSubtotal()).append(CapturaPesoConferencia.decryptString(""));
        str.append(operacao.getArredondamento()).append(NumeroSerie.decodeText("")).append(operacao.getValorLiquido());
        // Each consumer field is skipped when null or empty, so for a sale without consumer data
        // the line ends at the net value.
        if (!Util.stringNullOrEmpty(operacao.getConsumidorCpfCnpj())) {
          str.append(CapturaPesoConferencia.decryptString("")).append(operacao.getConsumidorCpfCnpj());
        }
        if (!Util.stringNullOrEmpty(operacao.getConsumidorNome())) {
          str.append(NumeroSerie.decodeText("")).append(operacao.getConsumidorNome());
        }
        if (!Util.stringNullOrEmpty(operacao.getConsumidorEndereco())) {
          str.append(CapturaPesoConferencia.decryptString("")).append(operacao.getConsumidorEndereco());
        }
      }
      else {
        str.append(param).append(NumeroSerie.decodeText(""));
      }
    }
  }
}
