/*
 * Builds the analytic line for the D700 documents from inherited values, in the same order as
 * RegistroD590 but without its two per-state fields; every amount is written with two decimals.
 */
package br.telnerio.commons.sped.fiscal.blocod;

import br.telnerio.commons.sped.fiscal.RegistroAnaliticoDocumentoFiscal;
import br.telnerio.commons.sped.fiscal.RegistroSpedFiscalAnotacao;

@RegistroSpedFiscalAnotacao(registro = "D730", descricao = "")
public class RegistroD730 extends RegistroAnaliticoDocumentoFiscal {

	public static final long serialVersionUID = 280100586395801497L;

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
		appendNumero(sb, getValorReducaoBaseICMS(), 2);
		// The last field always goes out empty.
		appendString(sb, "");
		appendFim(sb);
		return sb.toString();
	}
}
