/*
 * Groups M810 detail records in a string-keyed map and writes one M800 summary line whose amount
 * is recomputed from those children on every getLayout call.
 */
package br.telnerio.commons.sped.contribuicoes.blocom;

import br.telnerio.commons.domain.pojo.enuns.CstPisCofins;
import br.telnerio.commons.sped.contribuicoes.interfaces.RegistroBlocoMPisCofins;
import br.telnerio.commons.sped.fiscal.RegistroSped;
import br.telnerio.commons.sped.fiscal.RegistroSpedFiscalAnotacao;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

@RegistroSpedFiscalAnotacao(registro = "M800", descricao = "")
public class RegistroM800 extends RegistroSped implements RegistroBlocoMPisCofins {

	public static final long serialVersionUID = -2826060314943689583L;

	/**
	 * Exposed only through the getter, which hands back this same map, so callers add or merge
	 * children in place. Putting a second record under an existing key replaces the first.
	 */
	private Map<String, RegistroM810> registroM810 = new HashMap<>();
	private CstPisCofins cst;
	private String codigoConta;

	public Map<String, RegistroM810> getRegistroM810() {
		return registroM810;
	}

	public CstPisCofins getCst() {
		return cst;
	}

	public void setCst(CstPisCofins cst) {
		this.cst = cst;
	}

	public String getCodigoConta() {
		return codigoConta;
	}

	public void setCodigoConta(String codigoConta) {
		this.codigoConta = codigoConta;
	}

	/**
	 * Sums the children's revenue and skips null values. With no children, or all null, it returns
	 * zero; for 100.00, null and 50.50 it returns 150.50.
	 */
	public BigDecimal getValorTotalReceita() {
		BigDecimal total = BigDecimal.ZERO;
		for (RegistroM810 registro : registroM810.values()) {
			if (registro.getValorReceita() != null) {
				total = total.add(registro.getValorReceita());
			}
		}
		return total;
	}

	@Override
	public String getLayout() {
		StringBuilder sb = new StringBuilder();
		appendString(sb, getRegistro());
		appendEnum(sb, getCst());
		appendNumero(sb, getValorTotalReceita(), 2);
		appendString(sb, getCodigoConta());
		appendString(sb, "");
		appendFim(sb);
		return sb.toString();
	}
}
