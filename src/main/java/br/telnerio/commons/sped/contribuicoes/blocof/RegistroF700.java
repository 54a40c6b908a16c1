/*
 * Holds one miscellaneous PIS/COFINS deduction: its origin and nature, the amounts to deduct, the
 * base, the CNPJ and a free complement. A separate cumulativa flag is derived from the nature in
 * the full constructor and in setIndicadorNaturezaDeducao, and callers can read it without
 * inspecting the enum. getLayout writes only the indicators, the amounts, the CNPJ and the
 * complement, in a fixed order. The flag is never part of the line.
 */
package br.telnerio.commons.sped.contribuicoes.blocof;

import br.telnerio.commons.sped.contribuicoes.IndicadorNaturezaDeducao;
import br.telnerio.commons.sped.contribuicoes.IndicadorOrigemDeducao;
import br.telnerio.commons.sped.contribuicoes.interfaces.RegistroBlocoFPisCofins;
import br.telnerio.commons.sped.fiscal.RegistroSped;
import br.telnerio.commons.sped.fiscal.RegistroSpedFiscalAnotacao;

import java.math.BigDecimal;

@RegistroSpedFiscalAnotacao(registro = "F700", descricao = "")
public class RegistroF700 extends RegistroSped implements RegistroBlocoFPisCofins {

	public static final long serialVersionUID = 672576105228491771L;

	private IndicadorOrigemDeducao indicadorOrigemDeducao;
	private IndicadorNaturezaDeducao indicadorNaturezaDeducao;
	private BigDecimal valorDeduzirPis;
	private BigDecimal valorDeduzirCofins;
	private BigDecimal valorBaseCalculo;
	private String cnpj;
	private String informacaoComplementar;
	/**
	 * Derived from indicadorNaturezaDeducao but stored separately. It can also be set directly
	 * through setCumulativa, so it is not recomputed on read.
	 */
	private boolean cumulativa;

	/**
	 * Leaves every field null and cumulativa false until the setters run.
	 */
	public RegistroF700() {
	}

	/**
	 * Dedução diversa de PIS/COFINS lançada para o período; a natureza cumulativa define em qual apuração
	 * (M200/M600) a dedução entra.
	 */
	public RegistroF700(IndicadorOrigemDeducao indicadorOrigemDeducao, IndicadorNaturezaDeducao indicadorNaturezaDeducao,
			BigDecimal valorDeduzirPis, BigDecimal valorDeduzirCofins, BigDecimal valorBaseCalculo, String cnpj,
			String informacaoComplementar) {
		this.indicadorOrigemDeducao = indicadorOrigemDeducao;
		this.indicadorNaturezaDeducao = indicadorNaturezaDeducao;
		this.valorDeduzirPis = valorDeduzirPis;
		this.valorDeduzirCofins = valorDeduzirCofins;
		this.valorBaseCalculo = valorBaseCalculo;
		this.cnpj = cnpj;
		this.informacaoComplementar = informacaoComplementar;
		// True only when the nature is exactly CUMULATIVA. A null or any other nature gives false.
		this.cumulativa = indicadorNaturezaDeducao == IndicadorNaturezaDeducao.CUMULATIVA;
	}

	public IndicadorOrigemDeducao getIndicadorOrigemDeducao() {
		return indicadorOrigemDeducao;
	}

	public void setIndicadorOrigemDeducao(IndicadorOrigemDeducao indicadorOrigemDeducao) {
		this.indicadorOrigemDeducao = indicadorOrigemDeducao;
	}

	public IndicadorNaturezaDeducao getIndicadorNaturezaDeducao() {
		return indicadorNaturezaDeducao;
	}

	public void setIndicadorNaturezaDeducao(IndicadorNaturezaDeducao indicadorNaturezaDeducao) {
		this.indicadorNaturezaDeducao = indicadorNaturezaDeducao;
		// Keeps the flag in step with a new nature. Calling setCumulativa afterwards overrides it
		// without touching the enum.
		this.cumulativa = indicadorNaturezaDeducao == IndicadorNaturezaDeducao.CUMULATIVA;
	}

	public BigDecimal getValorBaseCalculo() {
		return valorBaseCalculo;
	}

	public void setValorBaseCalculo(BigDecimal valorBaseCalculo) {
		this.valorBaseCalculo = valorBaseCalculo;
	}

	public String getCnpj() {
		return cnpj;
	}

	public void setCnpj(String cnpj) {
		this.cnpj = cnpj;
	}

	public String getInformacaoComplementar() {
		return informacaoComplementar;
	}

	public void setInformacaoComplementar(String informacaoComplementar) {
		this.informacaoComplementar = informacaoComplementar;
	}

	public BigDecimal getValorDeduzirPis() {
		return valorDeduzirPis;
	}

	public void setValorDeduzirPis(BigDecimal valorDeduzirPis) {
		this.valorDeduzirPis = valorDeduzirPis;
	}

	public BigDecimal getValorDeduzirCofins() {
		return valorDeduzirCofins;
	}

	public void setValorDeduzirCofins(BigDecimal valorDeduzirCofins) {
		this.valorDeduzirCofins = valorDeduzirCofins;
	}

	public boolean isCumulativa() {
		return cumulativa;
	}

	/**
	 * Sets the flag alone. A later setIndicadorNaturezaDeducao call recomputes it and overwrites
	 * this value.
	 */
	public void setCumulativa(boolean cumulativa) {
		this.cumulativa = cumulativa;
	}

	@Override
	public String getLayout() {
		StringBuilder sb = new StringBuilder();
		appendString(sb, getRegistro());
		appendEnum(sb, getIndicadorOrigemDeducao());
		appendEnum(sb, getIndicadorNaturezaDeducao());
		appendNumero(sb, getValorDeduzirPis(), 2);
		appendNumero(sb, getValorDeduzirCofins(), 2);
		appendNumero(sb, getValorBaseCalculo(), 2);
		// Only this record writes the CNPJ through appendCnpj. F600 writes its CNPJ with
		// appendString.
		appendCnpj(sb, getCnpj());
		appendString(sb, getInformacaoComplementar());
		appendFim(sb);
		return sb.toString();
	}
}
