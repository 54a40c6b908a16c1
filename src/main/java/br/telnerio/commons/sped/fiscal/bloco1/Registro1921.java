/*
 * Holds a 1921 record: an adjustment code, its amount and a complementary description, plus the
 * list of 1923 records that belong to it. getLayout turns these into one output line, starting
 * with the register code and ending with appendFim.
 */
package br.telnerio.commons.sped.fiscal.bloco1;

import br.telnerio.commons.sped.fiscal.RegistroSped;
import br.telnerio.commons.sped.fiscal.RegistroSpedFiscalAnotacao;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

@RegistroSpedFiscalAnotacao(registro = "1921", descricao = "")
public class Registro1921 extends RegistroSped {

	public static final long serialVersionUID = -8181993806179335285L;

	/**
	 * There is no setter, so callers add 1923 entries to this same list; getLayout does not write
	 * them.
	 */
	private List<Registro1923> listaRegistro1923 = new ArrayList<>();
	private String ajusteApuracao;
	private BigDecimal valorAjusteApuracao;
	private String descricaoComplementar;

	public List<Registro1923> getListaRegistro1923() {
		return listaRegistro1923;
	}

	public String getAjusteApuracao() {
		return ajusteApuracao;
	}

	public void setAjusteApuracao(String ajusteApuracao) {
		this.ajusteApuracao = ajusteApuracao;
	}

	public BigDecimal getValorAjusteApuracao() {
		return valorAjusteApuracao;
	}

	public void setValorAjusteApuracao(BigDecimal valorAjusteApuracao) {
		this.valorAjusteApuracao = valorAjusteApuracao;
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
		// The description is written before the amount, so the output order follows these calls
		// and not the order in which the fields are declared.
		appendString(sb, getAjusteApuracao());
		appendString(sb, getDescricaoComplementar());
		appendNumero(sb, getValorAjusteApuracao(), 2);
		appendFim(sb);
		return sb.toString();
	}
}
