/*
 * Models a C185 register. It adds a rate and a base to the inherited value and product code, and
 * its layout prints only the rate and the base.
 */
package br.telnerio.commons.sped.fiscal.blococ;

import br.telnerio.commons.sped.fiscal.RegistroSpedFiscalAnotacao;
import br.telnerio.commons.sped.fiscal.interfaces.RegistroBlocoC;

import java.math.BigDecimal;

@RegistroSpedFiscalAnotacao(registro = "C185", descricao = "")
public class RegistroICMSEfetivoSaida extends RegistroICMSEfetivo implements RegistroBlocoC {

	public static final long serialVersionUID = -6917797231111940264L;

	/**
	 * Printed with two decimals as the first data field.
	 */
	private BigDecimal aliquota;
	/**
	 * Printed with two decimals right after the rate; a null gives whatever appendNumero writes
	 * for null.
	 */
	private BigDecimal base;

	public BigDecimal getAliquota() {
		return aliquota;
	}

	public void setAliquota(BigDecimal aliquota) {
		this.aliquota = aliquota;
	}

	public BigDecimal getBase() {
		return base;
	}

	public void setBase(BigDecimal base) {
		this.base = base;
	}

	@Override
	public String getLayout() {
		StringBuilder sb = new StringBuilder();
		appendString(sb, getRegistro());
		// The inherited valor and codigoProduto are not written here; only rate and base follow
		// the register code.
		appendNumero(sb, getAliquota(), 2);
		appendNumero(sb, getBase(), 2);
		appendFim(sb);
		return sb.toString();
	}
}
