/*
 * Writes a D190 analytic line: CST, CFOP, rate, operation value, base, ICMS and reduced-base
 * value, all taken from RegistroAnaliticoDocumentoFiscal. D100 keeps these lines keyed by CFOP.
 */
package br.telnerio.commons.sped.fiscal.blocod;

import br.telnerio.commons.domain.pojo.enuns.CstICMS;
import br.telnerio.commons.domain.pojo.enuns.CstSNICMS;
import br.telnerio.commons.domain.pojo.enuns.OrigemProduto;
import br.telnerio.commons.sped.fiscal.RegistroAnaliticoDocumentoFiscal;
import br.telnerio.commons.sped.fiscal.RegistroSpedFiscalAnotacao;
import br.telnerio.commons.sped.fiscal.TipoOperacao;

import java.math.BigDecimal;

@RegistroSpedFiscalAnotacao(registro = "D190", descricao = "")
public class RegistroD190 extends RegistroAnaliticoDocumentoFiscal {

	public static final long serialVersionUID = 7713802910061920965L;

	@Override
	public String getLayout() {
		StringBuilder sb = new StringBuilder();
		appendString(sb, getRegistro());
		// The CST comes from getSituacaoTributariaSped, the SPED form held by the parent class.
		appendString(sb, getSituacaoTributariaSped());
		appendString(sb, getCfop());
		appendNumero(sb, getAliquotaICMS(), 2);
		appendNumero(sb, getValorTotal(), 2);
		appendNumero(sb, getValorBaseICMS(), 2);
		appendNumero(sb, getValorICMS(), 2);
		// The reduction value follows ICMS; the trailing field after it is always blank.
		appendNumero(sb, getValorReducaoBaseICMS(), 2);
		appendString(sb, "");
		appendFim(sb);
		return sb.toString();
	}
}
