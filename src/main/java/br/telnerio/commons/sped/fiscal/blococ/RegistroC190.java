/*
 * Writes the analytic totals of a document, which it inherits from
 * RegistroAnaliticoDocumentoFiscal, as one C190 line, and can hold one C191 child with the FCP
 * amounts. The tax situation is the only value it can override locally. The child is stored but
 * not written by getLayout.
 */
package br.telnerio.commons.sped.fiscal.blococ;

import br.telnerio.commons.domain.pojo.enuns.CstICMS;
import br.telnerio.commons.domain.pojo.enuns.CstSNICMS;
import br.telnerio.commons.domain.pojo.enuns.OrigemProduto;
import br.telnerio.commons.sped.fiscal.RegistroAnaliticoDocumentoFiscal;
import br.telnerio.commons.sped.fiscal.RegistroSpedFiscalAnotacao;
import br.telnerio.commons.sped.fiscal.TipoOperacao;
import br.telnerio.commons.sped.fiscal.interfaces.RegistroBlocoC;

import java.math.BigDecimal;

@RegistroSpedFiscalAnotacao(registro = "C190", descricao = "")
public class RegistroC190 extends RegistroAnaliticoDocumentoFiscal implements RegistroBlocoC {

	public static final long serialVersionUID = -4752584743961938230L;

	private String situacaoTributaria;
	private RegistroC191 registroC191;

	public String getSituacaoTributaria() {
		// The generator fills origin and CST (or CSOSN); the code is built from them unless set
		return situacaoTributaria != null ? situacaoTributaria : getSituacaoTributariaSped();
	}

	public void setSituacaoTributaria(String situacaoTributaria) {
		// Setting null brings back the derived code; any non-null string, even an empty one, takes
		// precedence over it.
		this.situacaoTributaria = situacaoTributaria;
	}

	public RegistroC191 getRegistroC191() {
		return registroC191;
	}

	public void setRegistroC191(RegistroC191 registroC191) {
		this.registroC191 = registroC191;
	}

	@Override
	public String getLayout() {
		StringBuilder sb = new StringBuilder();
		appendString(sb, getRegistro());
		appendString(sb, getSituacaoTributaria());
		appendString(sb, getCfop());
		appendNumero(sb, getAliquotaICMS(), 2);
		// Amounts are written with two decimal places in a fixed order: operation total, ICMS base
		// and tax, ST base and tax, base reduction, then IPI.
		appendNumero(sb, getValorTotal(), 2);
		appendNumero(sb, getValorBaseICMS(), 2);
		appendNumero(sb, getValorICMS(), 2);
		appendNumero(sb, getValorBaseICMSSubstituicao(), 2);
		appendNumero(sb, getValorICMSSubstituicao(), 2);
		appendNumero(sb, getValorReducaoBaseICMS(), 2);
		appendNumero(sb, getValorIPI(), 2);
		// COD_OBS: no observation is kept for the analytic register
		appendString(sb, "");
		appendFim(sb);
		return sb.toString();
	}
}
