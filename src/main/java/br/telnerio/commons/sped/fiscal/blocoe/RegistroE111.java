/*
 * Holds one settlement adjustment: a code, a value, a complementary description and a list of
 * RegistroE113 detail entries. getLayout writes code, description and value, in that order, with
 * the value at two decimals; the E113 entries are not part of this line and are reached only
 * through getListaRegistroE113, which returns the live field.
 */
package br.telnerio.commons.sped.fiscal.blocoe;

import br.telnerio.commons.sped.fiscal.RegistroSped;
import br.telnerio.commons.sped.fiscal.RegistroSpedFiscalAnotacao;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

@RegistroSpedFiscalAnotacao(registro = "E111", descricao = "")
public class RegistroE111 extends RegistroSped {

	public static final long serialVersionUID = 3606518407043385985L;

	private String codigoAjuste;
	private BigDecimal valorAjuste;
	/**
	 * Starts empty and has no setter, so entries are added to the returned list.
	 */
	private List<RegistroE113> listaRegistroE113 = new ArrayList<>();
	private String descricaoComplementar;

	public String getCodigoAjuste() {
		return codigoAjuste;
	}

	public void setCodigoAjuste(String codigoAjuste) {
		this.codigoAjuste = codigoAjuste;
	}

	public BigDecimal getValorAjuste() {
		return valorAjuste;
	}

	public void setValorAjuste(BigDecimal valorAjuste) {
		this.valorAjuste = valorAjuste;
	}

	public List<RegistroE113> getListaRegistroE113() {
		return listaRegistroE113;
	}

	public String getDescricaoComplementar() {
		return descricaoComplementar;
	}

	public void setDescricaoComplementar(String descricaoComplementar) {
		this.descricaoComplementar = descricaoComplementar;
	}

	@Override
	public String getLayout() {
		StringBuilder sb = new StringBuilder();
		appendString(sb, getRegistro());
		appendString(sb, getCodigoAjuste());
		appendString(sb, getDescricaoComplementar());
		appendNumero(sb, getValorAjuste(), 2);
		appendFim(sb);
		return sb.toString();
	}
}
