/*
 * Writes a D197 adjustment line from the fields of RegistroAjusteLancamentoFiscal: code,
 * complementary text, item, then four two-decimal amounts.
 */
package br.telnerio.commons.sped.fiscal.blocod;

import br.telnerio.commons.sped.fiscal.RegistroAjusteLancamentoFiscal;
import br.telnerio.commons.sped.fiscal.RegistroSpedFiscalAnotacao;

@RegistroSpedFiscalAnotacao(registro = "D197", descricao = "")
public class RegistroD197 extends RegistroAjusteLancamentoFiscal {

	public static final long serialVersionUID = 9139086456483964285L;

	@Override
	public String getLayout() {
		StringBuilder sb = new StringBuilder();
		appendString(sb, getRegistro());
		// Text fields come first: adjustment code, description, item code.
		appendString(sb, getCodigoAjuste());
		appendString(sb, getDescricaoComplementar());
		appendString(sb, getCodigoItem());
		// Amount order is base, rate, ICMS, other values, each with two decimals.
		appendNumero(sb, getBaseIcms(), 2);
		appendNumero(sb, getAliquotaIcms(), 2);
		appendNumero(sb, getValorIcms(), 2);
		appendNumero(sb, getOutrosValores(), 2);
		appendFim(sb);
		return sb.toString();
	}
}
