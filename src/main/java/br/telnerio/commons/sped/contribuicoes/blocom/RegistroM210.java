/*
 * Works out the PIS contribution for one contribution code and writes it as one record. Bases,
 * quantities, receipts and adjustments arrive through setters or soma methods. The apurada value
 * is either summed or, when no sum exists, derived from quantity times the rate per unit or from
 * base and percentage rate. The period value then adds increases to it and subtracts reductions.
 * The two incidence checks use the rate to split a mixed regime into its non-cumulative and
 * cumulative parts. Child M211, M215 and M220 records hang off this record through the fields the
 * getters expose.
 */
package br.telnerio.commons.sped.contribuicoes.blocom;

import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.sped.contribuicoes.GeradorSpedPisCofinsBlocoM;
import br.telnerio.commons.sped.contribuicoes.IndicadorIncidenciaTributaria;
import br.telnerio.commons.sped.contribuicoes.interfaces.RegistroBlocoMPisCofins;
import br.telnerio.commons.sped.fiscal.RegistroSped;
import br.telnerio.commons.sped.fiscal.RegistroSpedFiscalAnotacao;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

@RegistroSpedFiscalAnotacao(registro = "M210", descricao = "")
public class RegistroM210 extends RegistroSped implements RegistroBlocoMPisCofins {

	public static final long serialVersionUID = 9173445700983821905L;

	private String codigoContribuicaoSocialApurada;
	private BigDecimal aliquota;
	private BigDecimal valorBaseCalculoContribuicao;
	private BigDecimal valorContribuicaoPeriodo;
	private RegistroM211 m211;
	/**
	 * The lists are created empty and returned as the same objects, so children are added through
	 * the getters. m211 stays null until it is set.
	 */
	private List<RegistroSped> registroM215 = new ArrayList<>();
	private List<RegistroM220> registroM220 = new ArrayList<>();
	private BigDecimal valorAjustesReducao;
	private Long idContribuicaoSocialApurada;
	/**
	 * While this is null, the getter derives the apurada value on every call without storing it.
	 * Once any sum arrives, that sum wins over the derived value.
	 */
	private BigDecimal valorContribuicaoSocialApurada;
	private BigDecimal aliquotaQuantidade;
	private BigDecimal valorReceitaBruta;
	private BigDecimal quantidadeBaseCalculo;
	private BigDecimal valorAjustesAcrescimos;

	public String getCodigoContribuicaoSocialApurada() {
		return codigoContribuicaoSocialApurada;
	}

	public void setCodigoContribuicaoSocialApurada(String codigoContribuicaoSocialApurada) {
		this.codigoContribuicaoSocialApurada = codigoContribuicaoSocialApurada;
	}

	public BigDecimal getAliquota() {
		return aliquota;
	}

	public void setAliquota(BigDecimal aliquota) {
		this.aliquota = aliquota;
	}

	public BigDecimal getValorBaseCalculoContribuicao() {
		return valorBaseCalculoContribuicao;
	}

	public void setValorBaseCalculoContribuicao(BigDecimal valorBaseCalculoContribuicao) {
		this.valorBaseCalculoContribuicao = valorBaseCalculoContribuicao;
	}

	/** Contribuição do período: a apurada mais os ajustes de acréscimo, menos os de redução (como no M610). */
	public BigDecimal getValorContribuicaoPeriodo() {
		// A pinned value from the setter is returned untouched. Otherwise nulls count as zero, so
		// apurada 100.00 plus increases of 10.00 minus reductions of 5.00 gives 105.00.
		if (valorContribuicaoPeriodo != null) {
			return valorContribuicaoPeriodo;
		}
		BigDecimal apurada = getValorContribuicaoSocialApurada();
		BigDecimal valor = apurada == null ? BigDecimal.ZERO : apurada;
		if (valorAjustesAcrescimos != null) {
			valor = valor.add(valorAjustesAcrescimos);
		}
		if (valorAjustesReducao != null) {
			valor = valor.subtract(valorAjustesReducao);
		}
		return valor;
	}

	public void setValorContribuicaoPeriodo(BigDecimal valorContribuicaoPeriodo) {
		this.valorContribuicaoPeriodo = valorContribuicaoPeriodo;
	}

	public RegistroM211 getM211() {
		return m211;
	}

	public void setM211(RegistroM211 m211) {
		this.m211 = m211;
	}

	public List<RegistroSped> getRegistroM215() {
		return registroM215;
	}

	public List<RegistroM220> getRegistroM220() {
		return registroM220;
	}

	public BigDecimal getValorAjustesReducao() {
		return valorAjustesReducao;
	}

	public void setValorAjustesReducao(BigDecimal valorAjustesReducao) {
		this.valorAjustesReducao = valorAjustesReducao;
	}

	public Long getIdContribuicaoSocialApurada() {
		return idContribuicaoSocialApurada;
	}

	public void setIdContribuicaoSocialApurada(Long idContribuicaoSocialApurada) {
		this.idContribuicaoSocialApurada = idContribuicaoSocialApurada;
	}

	/** Sem valor somado, a contribuição da base pela alíquota (como no M610), que a apuração de impostos não soma. */
	public BigDecimal getValorContribuicaoSocialApurada() {
		if (valorContribuicaoSocialApurada == null) {
			// The quantity-based rate takes priority: a quantity of 1000 with a rate per unit of
			// 0.0325 gives 32.5000, unrounded. Only when either of those is null or zero does the
			// percentage path run, calling Util.valorDesconto with two as its last argument. If
			// both paths lack data, the method returns null.
			if (!Util.bigDecimalNullOrZero(getQuantidadeBaseCalculo()) && !Util.bigDecimalNullOrZero(getAliquotaQuantidade())) {
				return getQuantidadeBaseCalculo().multiply(getAliquotaQuantidade());
			} else if (!Util.bigDecimalNullOrZero(getValorBaseCalculoContribuicao()) && !Util.bigDecimalNullOrZero(getAliquota())) {
				return Util.valorDesconto(getValorBaseCalculoContribuicao(), getAliquota(), 2);
			}
		}
		return valorContribuicaoSocialApurada;
	}

	public void setValorContribuicaoSocialApurada(BigDecimal valorContribuicaoSocialApurada) {
		this.valorContribuicaoSocialApurada = valorContribuicaoSocialApurada;
	}

	public BigDecimal getAliquotaQuantidade() {
		return aliquotaQuantidade;
	}

	public void setAliquotaQuantidade(BigDecimal aliquotaQuantidade) {
		this.aliquotaQuantidade = aliquotaQuantidade;
	}

	public BigDecimal getValorReceitaBruta() {
		return valorReceitaBruta;
	}

	public void setValorReceitaBruta(BigDecimal valorReceitaBruta) {
		this.valorReceitaBruta = valorReceitaBruta;
	}

	public BigDecimal getQuantidadeBaseCalculo() {
		return quantidadeBaseCalculo;
	}

	public void setQuantidadeBaseCalculo(BigDecimal quantidadeBaseCalculo) {
		this.quantidadeBaseCalculo = quantidadeBaseCalculo;
	}

	public BigDecimal getValorAjustesAcrescimos() {
		return valorAjustesAcrescimos;
	}

	public void setValorAjustesAcrescimos(BigDecimal valorAjustesAcrescimos) {
		this.valorAjustesAcrescimos = valorAjustesAcrescimos;
	}

	/**
	 * A null argument is ignored, and the first value starts the total, so 500.00 and then 250.00
	 * give 750.00.
	 */
	public void somaValorBaseCalculoContribuicao(BigDecimal valor) {
		if (valor != null) {
			this.valorBaseCalculoContribuicao = this.valorBaseCalculoContribuicao == null ? valor : this.valorBaseCalculoContribuicao.add(valor);
		}
	}

	public void somaValorAjustesReducao(BigDecimal valor) {
		if (valor != null) {
			this.valorAjustesReducao = this.valorAjustesReducao == null ? valor : this.valorAjustesReducao.add(valor);
		}
	}

	public void somaValorReceitaBruta(BigDecimal valor) {
		if (valor != null) {
			this.valorReceitaBruta = this.valorReceitaBruta == null ? valor : this.valorReceitaBruta.add(valor);
		}
	}

	public void somaQuantidadeBaseCalculo(BigDecimal valor) {
		if (valor != null) {
			this.quantidadeBaseCalculo = this.quantidadeBaseCalculo == null ? valor : this.quantidadeBaseCalculo.add(valor);
		}
	}

	public void somaValorContribuicaoSocialApurada(BigDecimal valor) {
		if (valor != null) {
			this.valorContribuicaoSocialApurada = this.valorContribuicaoSocialApurada == null ? valor : this.valorContribuicaoSocialApurada.add(valor);
		}
	}

	public void somaValorAjustesAcrescimos(BigDecimal valor) {
		if (valor != null) {
			this.valorAjustesAcrescimos = this.valorAjustesAcrescimos == null ? valor : this.valorAjustesAcrescimos.add(valor);
		}
	}

	/**
	 * Indicator 1 is always non-cumulative. Indicator 3 counts as non-cumulative only when the
	 * rate equals GeradorSpedPisCofinsBlocoM.ALIQUOTA_PIS_NAO_CUMULATIVO under compareTo, which
	 * ignores scale, so trailing zeros do not matter. A null rate, or any other indicator
	 * including null, gives false.
	 */
	public boolean isNaoCumulativo(IndicadorIncidenciaTributaria indicador) {
		if (IndicadorIncidenciaTributaria.NAO_CUMULATIVO_1.equals(indicador)) {
			return true;
		}
		if (IndicadorIncidenciaTributaria.NAO_CUMULATIVO_E_CUMULATIVO_3.equals(indicador)) {
			return getAliquota() != null && getAliquota().compareTo(GeradorSpedPisCofinsBlocoM.ALIQUOTA_PIS_NAO_CUMULATIVO) == 0;
		}
		return false;
	}

	/**
	 * Under indicator 3 this returns the opposite of isNaoCumulativo, so exactly one of the two
	 * checks is true, and a null rate counts as cumulative. Indicator 1 and null give false here.
	 */
	public boolean isCumulativo(IndicadorIncidenciaTributaria indicador) {
		if (IndicadorIncidenciaTributaria.CUMULATIVO_2.equals(indicador)) {
			return true;
		}
		if (IndicadorIncidenciaTributaria.NAO_CUMULATIVO_E_CUMULATIVO_3.equals(indicador)) {
			return !isNaoCumulativo(indicador);
		}
		return false;
	}

	/** Mesma ordem do M610; o PIS não guarda ajustes de base nem valores diferidos, que saem vazios. */
	@Override
	public String getLayout() {
		StringBuilder sb = new StringBuilder();
		appendString(sb, getRegistro());
		appendString(sb, getCodigoContribuicaoSocialApurada());
		appendNumero(sb, getValorReceitaBruta(), 2);
		appendNumero(sb, getValorBaseCalculoContribuicao(), 2);
		// When is2019() returns true, three more fields follow the base: two zeros and the base
		// repeated. Every later field moves three positions.
		if (is2019()) {
			appendNumero(sb, BigDecimal.ZERO, 2);
			appendNumero(sb, BigDecimal.ZERO, 2);
			appendNumero(sb, getValorBaseCalculoContribuicao(), 2);
		}
		appendNumeroEmBranco(sb, getAliquota(), 4);
		appendNumero(sb, getQuantidadeBaseCalculo(), 3);
		appendNumeroEmBranco(sb, getAliquotaQuantidade(), 4);
		// Both getters may derive their value at this point. A null apurada from the getter is
		// passed on as is, while the period value falls back to zero.
		appendNumero(sb, getValorContribuicaoSocialApurada(), 2);
		appendNumero(sb, getValorAjustesAcrescimos(), 2);
		appendNumero(sb, getValorAjustesReducao(), 2);
		appendNumero(sb, BigDecimal.ZERO, 2);
		appendNumero(sb, BigDecimal.ZERO, 2);
		appendNumero(sb, getValorContribuicaoPeriodo(), 2);
		appendFim(sb);
		return sb.toString();
	}
}
