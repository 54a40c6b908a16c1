/*
 * Adds up the base amounts and quantities for one CST within a credit line and writes them as one
 * record. Callers fill it through the soma methods as source values arrive. Each soma method
 * ignores null and starts from the first non-null value. getLayout should run only once the totals
 * are complete. Every field starts as null, so a field that never received a value reaches the
 * append helpers as null.
 */
package br.telnerio.commons.sped.contribuicoes.blocom;

import br.telnerio.commons.domain.pojo.enuns.CstPisCofins;
import br.telnerio.commons.sped.contribuicoes.interfaces.RegistroBlocoMPisCofins;
import br.telnerio.commons.sped.fiscal.RegistroSped;
import br.telnerio.commons.sped.fiscal.RegistroSpedFiscalAnotacao;

import java.math.BigDecimal;

@RegistroSpedFiscalAnotacao(registro = "M105", descricao = "")
public class RegistroM105 extends RegistroSped implements RegistroBlocoMPisCofins {

	public static final long serialVersionUID = 3308577951080485850L;

	/**
	 * The CST goes through appendEnum, and the code and description go out as plain strings. None
	 * of them is checked here, so they are written exactly as set.
	 */
	private CstPisCofins cst;
	/**
	 * The total, cumulative, NC and plain bases are separate running sums, and nothing here makes
	 * the total equal the sum of the others.
	 */
	private BigDecimal valorBaseCalculoTotal;
	private BigDecimal valorBaseCalculoNC;
	private BigDecimal valorBaseCalculo;
	private String codigoBaseCalculoCredito;
	private String descricaoCredito;
	private BigDecimal valorBaseCalculoCumulativa;
	private BigDecimal quantidadeBaseCalculoTotal;
	private BigDecimal quantidadeBaseCalculo;

	public CstPisCofins getCst() {
		return cst;
	}

	public void setCst(CstPisCofins cst) {
		this.cst = cst;
	}

	public BigDecimal getValorBaseCalculoTotal() {
		return valorBaseCalculoTotal;
	}

	public void setValorBaseCalculoTotal(BigDecimal valorBaseCalculoTotal) {
		this.valorBaseCalculoTotal = valorBaseCalculoTotal;
	}

	public BigDecimal getValorBaseCalculoNC() {
		return valorBaseCalculoNC;
	}

	public void setValorBaseCalculoNC(BigDecimal valorBaseCalculoNC) {
		this.valorBaseCalculoNC = valorBaseCalculoNC;
	}

	public BigDecimal getValorBaseCalculo() {
		return valorBaseCalculo;
	}

	public void setValorBaseCalculo(BigDecimal valorBaseCalculo) {
		this.valorBaseCalculo = valorBaseCalculo;
	}

	public String getCodigoBaseCalculoCredito() {
		return codigoBaseCalculoCredito;
	}

	public void setCodigoBaseCalculoCredito(String codigoBaseCalculoCredito) {
		this.codigoBaseCalculoCredito = codigoBaseCalculoCredito;
	}

	public String getDescricaoCredito() {
		return descricaoCredito;
	}

	public void setDescricaoCredito(String descricaoCredito) {
		this.descricaoCredito = descricaoCredito;
	}

	public BigDecimal getValorBaseCalculoCumulativa() {
		return valorBaseCalculoCumulativa;
	}

	public void setValorBaseCalculoCumulativa(BigDecimal valorBaseCalculoCumulativa) {
		this.valorBaseCalculoCumulativa = valorBaseCalculoCumulativa;
	}

	public BigDecimal getQuantidadeBaseCalculoTotal() {
		return quantidadeBaseCalculoTotal;
	}

	public void setQuantidadeBaseCalculoTotal(BigDecimal quantidadeBaseCalculoTotal) {
		this.quantidadeBaseCalculoTotal = quantidadeBaseCalculoTotal;
	}

	public BigDecimal getQuantidadeBaseCalculo() {
		return quantidadeBaseCalculo;
	}

	public void setQuantidadeBaseCalculo(BigDecimal quantidadeBaseCalculo) {
		this.quantidadeBaseCalculo = quantidadeBaseCalculo;
	}

	public void somaValorBaseCalculoTotal(BigDecimal valor) {
		if (valor != null) {
			// This adds into the total only: calls with 100.00 and then 50.00 leave 150.00, and a
			// null call leaves it unchanged.
			this.valorBaseCalculoTotal = this.valorBaseCalculoTotal == null ? valor : this.valorBaseCalculoTotal.add(valor);
		}
	}

	public void somaValorBaseCalculoNC(BigDecimal valor) {
		if (valor != null) {
			this.valorBaseCalculoNC = this.valorBaseCalculoNC == null ? valor : this.valorBaseCalculoNC.add(valor);
		}
	}

	public void somaValorBaseCalculo(BigDecimal valor) {
		if (valor != null) {
			this.valorBaseCalculo = this.valorBaseCalculo == null ? valor : this.valorBaseCalculo.add(valor);
		}
	}

	public void somaValorBaseCalculoCumulativa(BigDecimal valor) {
		if (valor != null) {
			this.valorBaseCalculoCumulativa = this.valorBaseCalculoCumulativa == null ? valor : this.valorBaseCalculoCumulativa.add(valor);
		}
	}

	public void somaQuantidadeBaseCalculoTotal(BigDecimal valor) {
		// The quantity sums work the same way as the amount sums, but they are written with three
		// decimals where amounts use two.
		if (valor != null) {
			this.quantidadeBaseCalculoTotal = this.quantidadeBaseCalculoTotal == null ? valor : this.quantidadeBaseCalculoTotal.add(valor);
		}
	}

	public void somaQuantidadeBaseCalculo(BigDecimal valor) {
		if (valor != null) {
			this.quantidadeBaseCalculo = this.quantidadeBaseCalculo == null ? valor : this.quantidadeBaseCalculo.add(valor);
		}
	}

	@Override
	public String getLayout() {
		StringBuilder sb = new StringBuilder();
		appendString(sb, getRegistro());
		appendString(sb, getCodigoBaseCalculoCredito());
		appendEnum(sb, getCst());
		// The two totals go through appendNumeroEmBranco, while the other amounts use
		// appendNumero. Fields always follow the order code, CST, amounts, quantities,
		// description.
		appendNumeroEmBranco(sb, getValorBaseCalculoTotal(), 2);
		appendNumero(sb, getValorBaseCalculoCumulativa(), 2);
		appendNumero(sb, getValorBaseCalculoNC(), 2);
		appendNumero(sb, getValorBaseCalculo(), 2);
		appendNumeroEmBranco(sb, getQuantidadeBaseCalculoTotal(), 3);
		appendNumero(sb, getQuantidadeBaseCalculo(), 3);
		appendString(sb, getDescricaoCredito());
		appendFim(sb);
		return sb.toString();
	}
}
