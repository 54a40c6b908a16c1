/*
 * Holds one adjustment entry and renders it as a single line. The entry has a code, a
 * complementary description and a value. getLayout appends the register code and then those three
 * fields, in that order, to one StringBuilder, and closes the line with appendFim.
 */
package br.telnerio.commons.sped.fiscal.blocoe;

import br.telnerio.commons.sped.fiscal.RegistroSped;
import br.telnerio.commons.sped.fiscal.RegistroSpedFiscalAnotacao;

import java.math.BigDecimal;

@RegistroSpedFiscalAnotacao(registro = "E220", descricao = "")
public class RegistroE220 extends RegistroSped {

	public static final long serialVersionUID = -8638062203620983393L;

	private String codigoAjuste;
	private String descricaoComplementar;
	private BigDecimal valorAjuste;

	public String getCodigoAjuste() {
		return codigoAjuste;
	}

	public void setCodigoAjuste(String codigoAjuste) {
		this.codigoAjuste = codigoAjuste;
	}

	public String getDescricaoComplementar() {
		return descricaoComplementar;
	}

	public void setDescricaoComplementar(String descricaoComplementar) {
		this.descricaoComplementar = descricaoComplementar;
	}

	public BigDecimal getValorAjuste() {
		return valorAjuste;
	}

	public void setValorAjuste(BigDecimal valorAjuste) {
		this.valorAjuste = valorAjuste;
	}

	@Override
	public String getLayout() {
		StringBuilder sb = new StringBuilder();
		appendString(sb, getRegistro());
		appendString(sb, getCodigoAjuste());
		appendString(sb, getDescricaoComplementar());
		// The value goes through appendNumero with argument 2, the same as every money field in
		// this package.
		appendNumero(sb, getValorAjuste(), 2);
		appendFim(sb);
		return sb.toString();
	}
}
