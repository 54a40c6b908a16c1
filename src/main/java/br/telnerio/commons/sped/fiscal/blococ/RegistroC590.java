/*
 * Models a C590 analytic summary of a C500 bill. All its values come from
 * RegistroAnaliticoDocumentoFiscal, and getLayout writes them in a fixed order. Unlike
 * RegistroC390, it also writes the ICMS substitution base and value, placed between the ICMS value
 * and the base reduction, and it ends with a field that is always empty.
 */
package br.telnerio.commons.sped.fiscal.blococ;

import br.telnerio.commons.sped.fiscal.RegistroAnaliticoDocumentoFiscal;
import br.telnerio.commons.sped.fiscal.RegistroSpedFiscalAnotacao;
import br.telnerio.commons.sped.fiscal.interfaces.RegistroBlocoC;

@RegistroSpedFiscalAnotacao(registro = "C590", descricao = "")
public class RegistroC590 extends RegistroAnaliticoDocumentoFiscal implements RegistroBlocoC {

	public static final long serialVersionUID = -2804095187235564786L;

	@Override
	public String getLayout() {
		StringBuilder sb = new StringBuilder();
		appendString(sb, getRegistro());
		appendString(sb, getSituacaoTributariaSped());
		appendString(sb, getCfop());
		appendNumero(sb, getAliquotaICMS(), 2);
		appendNumero(sb, getValorTotal(), 2);
		appendNumero(sb, getValorBaseICMS(), 2);
		appendNumero(sb, getValorICMS(), 2);
		appendNumero(sb, getValorBaseICMSSubstituicao(), 2);
		appendNumero(sb, getValorICMSSubstituicao(), 2);
		appendNumero(sb, getValorReducaoBaseICMS(), 2);
		appendString(sb, "");
		appendFim(sb);
		return sb.toString();
	}
}
