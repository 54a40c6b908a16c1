/*
 * Holds one E065 line, a partial total for one cfop, aliquota and indicadorImunidade, and renders
 * it with getLayout. A caller creates it with the key constructor and adds amounts through
 * somaValor and somaValorBase. It then writes the register code, cfop, base, rate, value and
 * indicator, in that order.
 */
package br.telnerio.commons.sped.sef.blocoe;

import br.telnerio.commons.sped.sef.RegistroSef;
import br.telnerio.commons.sped.sef.RegistroSefAnotacao;
import br.telnerio.commons.sped.sef.interfaces.RegistroSefBlocoE;

import java.math.BigDecimal;

@RegistroSefAnotacao(registro = "E065", descricao = "")
public class RegistroE065 extends RegistroSef implements RegistroSefBlocoE {

	public static final long serialVersionUID = 7198006903021367510L;

	private String cfop;
	private BigDecimal aliquota;
	private String indicadorImunidade;
	private BigDecimal valor;
	private BigDecimal valorBase;


	public RegistroE065() {
	}

	/** Valores parciais do documento para o CFOP e a alíquota de ICMS (a chave do agrupamento). */
	public RegistroE065(String cfop, BigDecimal aliquota, String indicadorImunidade) {
		this.cfop = cfop;
		this.aliquota = aliquota;
		this.indicadorImunidade = indicadorImunidade;
	}

	public String getCfop() {
		return cfop;
	}

	public void setCfop(String cfop) {
		this.cfop = cfop;
	}

	public BigDecimal getAliquota() {
		return aliquota;
	}

	public void setAliquota(BigDecimal aliquota) {
		this.aliquota = aliquota;
	}

	public String getIndicadorImunidade() {
		return indicadorImunidade;
	}

	public void setIndicadorImunidade(String indicadorImunidade) {
		this.indicadorImunidade = indicadorImunidade;
	}

	public BigDecimal getValor() {
		return valor;
	}

	public void setValor(BigDecimal valor) {
		this.valor = valor;
	}

	public BigDecimal getValorBase() {
		return valorBase;
	}

	public void setValorBase(BigDecimal valorBase) {
		this.valorBase = valorBase;
	}

	/**
	 * Ignores null, takes the first non-null argument as the total and adds later ones. For
	 * example, 12.00 then 3.60 leaves valor at 15.60.
	 */
	public void somaValor(BigDecimal valor) {
		if (valor != null) {
			this.valor = this.valor == null ? valor : this.valor.add(valor);
		}
	}

	/**
	 * Same rule for valorBase. Until a non-null amount arrives, the field stays null and getLayout
	 * passes null for it.
	 */
	public void somaValorBase(BigDecimal valor) {
		if (valor != null) {
			this.valorBase = this.valorBase == null ? valor : this.valorBase.add(valor);
		}
	}

	@Override
	public String getLayout() {
		StringBuilder sb = new StringBuilder();
		appendString(sb, getRegistro());
		appendString(sb, getCfop());
		appendNumero(sb, getValorBase(), 2);
		appendNumero(sb, getAliquota(), 2);
		appendNumero(sb, getValor(), 2);
		appendString(sb, getIndicadorImunidade());
		appendFim(sb);
		return sb.toString();
	}
}
