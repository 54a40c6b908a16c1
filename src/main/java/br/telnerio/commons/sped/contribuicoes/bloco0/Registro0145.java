/*
 * Carries an optional revenue breakdown that Registro0140 holds through its registro0145 field: a
 * code, three amounts and free text, all set by the caller and written as one line.
 */
package br.telnerio.commons.sped.contribuicoes.bloco0;

import br.telnerio.commons.sped.contribuicoes.interfaces.RegistroBloco0PisCofins;
import br.telnerio.commons.sped.fiscal.RegistroSped;
import br.telnerio.commons.sped.fiscal.RegistroSpedFiscalAnotacao;

import java.math.BigDecimal;

@RegistroSpedFiscalAnotacao(registro = "0145", descricao = "")
public class Registro0145 extends RegistroSped implements RegistroBloco0PisCofins {

	public static final long serialVersionUID = 3018091761432583666L;

	private String codigo;
	private String outrasInformacoes;
	private BigDecimal valorReceitaBruta;
	private BigDecimal valorRemuneracao;
	/**
	 * valorTotal is stored as given; nothing here computes it from valorReceitaBruta and
	 * valorRemuneracao or checks it against them.
	 */
	private BigDecimal valorTotal;

	public String getCodigo() {
		return codigo;
	}

	public void setCodigo(String codigo) {
		this.codigo = codigo;
	}

	public String getOutrasInformacoes() {
		return outrasInformacoes;
	}

	public void setOutrasInformacoes(String outrasInformacoes) {
		this.outrasInformacoes = outrasInformacoes;
	}

	public BigDecimal getValorReceitaBruta() {
		return valorReceitaBruta;
	}

	public void setValorReceitaBruta(BigDecimal valorReceitaBruta) {
		this.valorReceitaBruta = valorReceitaBruta;
	}

	public BigDecimal getValorRemuneracao() {
		return valorRemuneracao;
	}

	public void setValorRemuneracao(BigDecimal valorRemuneracao) {
		this.valorRemuneracao = valorRemuneracao;
	}

	public BigDecimal getValorTotal() {
		return valorTotal;
	}

	public void setValorTotal(BigDecimal valorTotal) {
		this.valorTotal = valorTotal;
	}

	@Override
	public String getLayout() {
		StringBuilder sb = new StringBuilder();
		// Column order is register, code, total, gross revenue, remuneration, other information,
		// with every amount at two decimals; the total comes before its parts even though it is
		// declared last.
		appendString(sb, getRegistro());
		appendString(sb, getCodigo());
		appendNumero(sb, getValorTotal(), 2);
		appendNumero(sb, getValorReceitaBruta(), 2);
		appendNumero(sb, getValorRemuneracao(), 2);
		appendString(sb, getOutrasInformacoes());
		appendFim(sb);
		return sb.toString();
	}
}
