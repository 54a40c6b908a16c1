/*
 * Appends the current sale's consumer CPF/CNPJ, name and address to a log line when a receipt is
 * opened, reading them from the PdvControl operation context rather than from params, with each
 * value preceded by text from a decode helper.
 */
package Sistema.ImpressorasFiscais.TratadorLog;

import Sistema.Control.PdvControl;
import Sistema.RN.Operacao.OperacaoContexto;
import Sistema.Tef.Elgin.ElginTefColeta;
import Sistema.Util.INIFile;

import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Operacao;

public class LogarAbreCupom
  implements LogarParametrosEcf
{
  @Override
  public void adicionaParametros(StringBuilder str, Object[] params)
  {
    OperacaoContexto operacaoContexto = PdvControl.getPdvControl().getOperacaoContexto();
    Operacao operacao = operacaoContexto.getOperacao();
    // A field for which Util.stringNullOrEmpty is true is left out, so a sale without consumer
    // data appends nothing.
    if (!Util.stringNullOrEmpty(operacao.getConsumidorCpfCnpj())) {
      str.append(INIFile.decodeValue("")).append(operacao.getConsumidorCpfCnpj());
    }
    if (!Util.stringNullOrEmpty(operacao.getConsumidorNome())) {
      str.append(ElginTefColeta.decodeColetaText("")).append(operacao.getConsumidorNome());
    }
    if (!Util.stringNullOrEmpty(operacao.getConsumidorEndereco())) {
      str.append(INIFile.decodeValue("")).append(operacao.getConsumidorEndereco());
    }
  }
}
