/*
 * Writes one C197 adjustment line from values held in RegistroAjusteLancamentoFiscal: the code,
 * the complementary description and the item code as stored, then base, rate, tax and other
 * amounts with two decimal places each. It adds no state of its own.
 */
package br.telnerio.commons.sped.fiscal.blococ;

import br.telnerio.commons.sped.fiscal.RegistroAjusteLancamentoFiscal;
import br.telnerio.commons.sped.fiscal.RegistroSpedFiscalAnotacao;
import br.telnerio.commons.sped.fiscal.interfaces.RegistroBlocoC;

@RegistroSpedFiscalAnotacao(registro = "C197", descricao = "")
public class RegistroC197 extends RegistroAjusteLancamentoFiscal implements RegistroBlocoC {

	public static final long serialVersionUID = 3574013734428830702L;

	@Override
	public String getLayout() {
		StringBuilder sb = new StringBuilder();
		appendString(sb, getRegistro());
		appendString(sb, getCodigoAjuste());
		appendString(sb, getDescricaoComplementar());
		appendString(sb, getCodigoItem());
		appendNumero(sb, getBaseIcms(), 2);
		appendNumero(sb, getAliquotaIcms(), 2);
		appendNumero(sb, getValorIcms(), 2);
		appendNumero(sb, getOutrosValores(), 2);
		appendFim(sb);
		return sb.toString();
	}
}
