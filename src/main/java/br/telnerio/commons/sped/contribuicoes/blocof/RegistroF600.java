/*
 * Holds one withholding-at-source entry for PIS/COFINS: the nature of the withholding, the date,
 * the base, the amount withheld, the revenue code and nature, the CNPJ, the split between PIS and
 * COFINS, and the declarant's condition. The four amounts can be set or summed across calls, and
 * each soma method ignores nulls and starts from the first non-null value. getLayout writes
 * everything in a fixed column order that differs from the field declaration order.
 */
package br.telnerio.commons.sped.contribuicoes.blocof;

import br.telnerio.commons.sped.contribuicoes.IndicadorCondicaoPJDeclarante;
import br.telnerio.commons.sped.contribuicoes.IndicadorNaturezaReceita;
import br.telnerio.commons.sped.contribuicoes.IndicadorNaturezaRetencaoFonte;
import br.telnerio.commons.sped.contribuicoes.interfaces.RegistroBlocoFPisCofins;
import br.telnerio.commons.sped.fiscal.RegistroSped;
import br.telnerio.commons.sped.fiscal.RegistroSpedFiscalAnotacao;

import java.math.BigDecimal;
import java.time.LocalDate;

@RegistroSpedFiscalAnotacao(registro = "F600", descricao = "")
public class RegistroF600 extends RegistroSped implements RegistroBlocoFPisCofins {

	public static final long serialVersionUID = 861872530996689598L;

	/**
	 * Written with plain appendString, not the appendCnpj helper that F700 uses, so it reaches the
	 * line as stored.
	 */
	private String cnpj;
	private IndicadorCondicaoPJDeclarante condicaoPJDeclarante;
	private LocalDate dataRetencao;
	private IndicadorNaturezaRetencaoFonte indicadorNaturezaRetencaoFonte;
	private String codigoReceita;
	private IndicadorNaturezaReceita indicadorNaturezaReceita;
	private BigDecimal valorRetidoCofins;
	private BigDecimal valorRetidoPis;
	/**
	 * The withheld total, next to the PIS and COFINS parts below. The class does not check that
	 * the parts add up to this total.
	 */
	private BigDecimal valorRetencao;
	private BigDecimal baseCalculoRetencao;

	public String getCnpj() {
		return cnpj;
	}

	public void setCnpj(String cnpj) {
		this.cnpj = cnpj;
	}

	public IndicadorCondicaoPJDeclarante getCondicaoPJDeclarante() {
		return condicaoPJDeclarante;
	}

	public void setCondicaoPJDeclarante(IndicadorCondicaoPJDeclarante condicaoPJDeclarante) {
		this.condicaoPJDeclarante = condicaoPJDeclarante;
	}

	public LocalDate getDataRetencao() {
		return dataRetencao;
	}

	public void setDataRetencao(LocalDate dataRetencao) {
		this.dataRetencao = dataRetencao;
	}

	public IndicadorNaturezaRetencaoFonte getIndicadorNaturezaRetencaoFonte() {
		return indicadorNaturezaRetencaoFonte;
	}

	public void setIndicadorNaturezaRetencaoFonte(IndicadorNaturezaRetencaoFonte indicadorNaturezaRetencaoFonte) {
		this.indicadorNaturezaRetencaoFonte = indicadorNaturezaRetencaoFonte;
	}

	public String getCodigoReceita() {
		return codigoReceita;
	}

	public void setCodigoReceita(String codigoReceita) {
		this.codigoReceita = codigoReceita;
	}

	public IndicadorNaturezaReceita getIndicadorNaturezaReceita() {
		return indicadorNaturezaReceita;
	}

	public void setIndicadorNaturezaReceita(IndicadorNaturezaReceita indicadorNaturezaReceita) {
		this.indicadorNaturezaReceita = indicadorNaturezaReceita;
	}

	public BigDecimal getValorRetidoCofins() {
		return valorRetidoCofins;
	}

	public void setValorRetidoCofins(BigDecimal valorRetidoCofins) {
		this.valorRetidoCofins = valorRetidoCofins;
	}

	public BigDecimal getValorRetidoPis() {
		return valorRetidoPis;
	}

	public void setValorRetidoPis(BigDecimal valorRetidoPis) {
		this.valorRetidoPis = valorRetidoPis;
	}

	public BigDecimal getValorRetencao() {
		return valorRetencao;
	}

	public void setValorRetencao(BigDecimal valorRetencao) {
		this.valorRetencao = valorRetencao;
	}

	public BigDecimal getBaseCalculoRetencao() {
		return baseCalculoRetencao;
	}

	public void setBaseCalculoRetencao(BigDecimal baseCalculoRetencao) {
		this.baseCalculoRetencao = baseCalculoRetencao;
	}

	/**
	 * A null argument is skipped. A null total takes the argument itself, otherwise the argument
	 * is added. Example: 12.30 then 7.70 gives 20.00. With no input the total stays null.
	 */
	public void somaValorRetidoCofins(BigDecimal valor) {
		if (valor != null) {
			this.valorRetidoCofins = this.valorRetidoCofins == null ? valor : this.valorRetidoCofins.add(valor);
		}
	}

	public void somaValorRetidoPis(BigDecimal valor) {
		if (valor != null) {
			this.valorRetidoPis = this.valorRetidoPis == null ? valor : this.valorRetidoPis.add(valor);
		}
	}

	/**
	 * Same accumulation rule as the other soma methods. The withheld total and its base are summed
	 * on their own, not from the PIS and COFINS parts.
	 */
	public void somaValorRetencao(BigDecimal valor) {
		if (valor != null) {
			this.valorRetencao = this.valorRetencao == null ? valor : this.valorRetencao.add(valor);
		}
	}

	public void somaBaseCalculoRetencao(BigDecimal valor) {
		if (valor != null) {
			this.baseCalculoRetencao = this.baseCalculoRetencao == null ? valor : this.baseCalculoRetencao.add(valor);
		}
	}

	@Override
	public String getLayout() {
		// The output order is nature of withholding, date, base, total, revenue code, revenue
		// nature, CNPJ, PIS, COFINS, condition. This order is the contract, not the order of the
		// fields.
		StringBuilder sb = new StringBuilder();
		appendString(sb, getRegistro());
		appendEnum(sb, getIndicadorNaturezaRetencaoFonte());
		// The date goes through appendData, while F130 uses appendDataMesAno for its acquisition
		// date.
		appendData(sb, getDataRetencao());
		// The base comes before the withheld total, which is the reverse of the field order.
		appendNumero(sb, getBaseCalculoRetencao(), 2);
		appendNumero(sb, getValorRetencao(), 2);
		appendString(sb, getCodigoReceita());
		appendEnum(sb, getIndicadorNaturezaReceita());
		appendString(sb, getCnpj());
		// The PIS part is written before the COFINS part, although the fields declare COFINS
		// first.
		appendNumero(sb, getValorRetidoPis(), 2);
		appendNumero(sb, getValorRetidoCofins(), 2);
		appendEnum(sb, getCondicaoPJDeclarante());
		appendFim(sb);
		return sb.toString();
	}
}
