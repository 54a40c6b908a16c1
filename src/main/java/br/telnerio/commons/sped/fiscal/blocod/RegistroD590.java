/*
 * Builds one analytic line from the values inherited from RegistroAnaliticoDocumentoFiscal: tax
 * situation, CFOP, ICMS rate and the total, base, tax and base-reduction amounts, each amount
 * written with two decimals.
 */
package br.telnerio.commons.sped.fiscal.blocod;

import br.telnerio.commons.sped.fiscal.RegistroAnaliticoDocumentoFiscal;
import br.telnerio.commons.sped.fiscal.RegistroSpedFiscalAnotacao;

import java.math.BigDecimal;

@RegistroSpedFiscalAnotacao(registro = "D590", descricao = "")
public class RegistroD590 extends RegistroAnaliticoDocumentoFiscal {

	public static final long serialVersionUID = -7319795865885205213L;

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
		// VL_BC_ICMS_UF e VL_ICMS_UF: parcela da base e do ICMS devida a outras UFs; o documento nao reparte o imposto
		// entre UFs (nao sao a base e o valor da substituicao tributaria)
		appendNumero(sb, BigDecimal.ZERO, 2);
		appendNumero(sb, BigDecimal.ZERO, 2);
		appendNumero(sb, getValorReducaoBaseICMS(), 2);
		// The trailing field is always written empty, so the line ends with the same number of
		// fields whatever the inherited state.
		appendString(sb, "");
		appendFim(sb);
		return sb.toString();
	}
}
