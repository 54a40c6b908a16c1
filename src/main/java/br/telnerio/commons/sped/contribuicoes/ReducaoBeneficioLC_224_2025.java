/*
 * Carries one item, or a sum of items, under the LC 224/2025 benefit reduction. It holds the
 * document identification (serie, numero, modelo, data, chave), the CST, the products involved,
 * and the PIS and COFINS amounts derived from a base and percentage rates. Only the computing
 * constructor, setBase, the rate setters and somaBase run calculaValores. somaValor, somaIcms and
 * the valor and icms setters leave base and the amounts untouched.
 */
package br.telnerio.commons.sped.contribuicoes;

import br.telnerio.commons.domain.pojo.enuns.CstPisCofins;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

public class ReducaoBeneficioLC_224_2025 {

	/**
	 * Divisor that turns the percentage rates into fractions.
	 */
	private static final BigDecimal CEM = BigDecimal.valueOf(100);

	private String serie;
	private BigDecimal aliquotaPis;
	private BigDecimal aliquotaCofins;
	private String motivo;
	/**
	 * Starts empty and has no setter; items are added through the list that getProdutos returns.
	 */
	private List<String> produtos = new ArrayList<>();
	private String numero;
	private String modelo;
	private LocalDate data;
	private String chave;
	private BigDecimal base;
	private CstPisCofins cst;
	private BigDecimal valor;
	private BigDecimal icms;
	private BigDecimal valorPis;
	private BigDecimal valorCofins;

	/**
	 * Leaves base and rates null, so no amount exists until both a base and a rate are set.
	 */
	public ReducaoBeneficioLC_224_2025() {
	}

	/**
	 * PIS e COFINS de um item com a redução de benefício da LC 224/2025: a base é o valor menos o ICMS e as alíquotas
	 * são as da redução do benefício quando informadas (senão as do produto), em percentual.
	 */
	public ReducaoBeneficioLC_224_2025(BigDecimal valor, BigDecimal icms, BigDecimal aliquotaPis, BigDecimal aliquotaCofins,
			BigDecimal aliquotaPisReducao, BigDecimal aliquotaCofinsReducao) {
		this.valor = valor != null ? valor : BigDecimal.ZERO;
		this.icms = icms != null ? icms : BigDecimal.ZERO;
		// Clamped at zero: valor 100.00 with icms 120.00 gives base 0, so both amounts are 0.00.
		this.base = this.valor.subtract(this.icms).max(BigDecimal.ZERO);
		// A zero reduction rate counts as missing. A reduction of 0 with product rate 1.65 uses
		// 1.65, while a reduction of 0.65 replaces it.
		this.aliquotaPis = aliquotaPisReducao != null && aliquotaPisReducao.signum() != 0 ? aliquotaPisReducao
				: (aliquotaPis != null ? aliquotaPis : BigDecimal.ZERO);
		this.aliquotaCofins = aliquotaCofinsReducao != null && aliquotaCofinsReducao.signum() != 0 ? aliquotaCofinsReducao
				: (aliquotaCofins != null ? aliquotaCofins : BigDecimal.ZERO);
		calculaValores();
	}

	/**
	 * PIS e COFINS da base acumulada pelas alíquotas (percentuais) da redução; sem base ou alíquota, fica como está.
	 */
	private void calculaValores() {
		if (base == null) {
			return;
		}
		if (aliquotaPis != null) {
			// Rounded to cents with HALF_UP. Base 1000.00 at 1.65 gives 16.50, and base 33.33 at
			// 1.65 gives 54.9945 / 100, stored as 0.55.
			valorPis = base.multiply(aliquotaPis).divide(CEM, 2, RoundingMode.HALF_UP);
		}
		if (aliquotaCofins != null) {
			valorCofins = base.multiply(aliquotaCofins).divide(CEM, 2, RoundingMode.HALF_UP);
		}
	}

	public String getSerie() {
		return serie;
	}

	public void setSerie(String serie) {
		this.serie = serie;
	}

	public BigDecimal getAliquotaPis() {
		return aliquotaPis;
	}

	public void setAliquotaPis(BigDecimal aliquotaPis) {
		this.aliquotaPis = aliquotaPis;
		calculaValores();
	}

	public BigDecimal getAliquotaCofins() {
		return aliquotaCofins;
	}

	public void setAliquotaCofins(BigDecimal aliquotaCofins) {
		this.aliquotaCofins = aliquotaCofins;
		calculaValores();
	}

	public String getMotivo() {
		return motivo;
	}

	public void setMotivo(String motivo) {
		this.motivo = motivo;
	}

	public List<String> getProdutos() {
		return produtos;
	}

	public String getNumero() {
		return numero;
	}

	public void setNumero(String numero) {
		this.numero = numero;
	}

	public String getModelo() {
		return modelo;
	}

	public void setModelo(String modelo) {
		this.modelo = modelo;
	}

	public LocalDate getData() {
		return data;
	}

	public void setData(LocalDate data) {
		this.data = data;
	}

	public String getChave() {
		return chave;
	}

	public void setChave(String chave) {
		this.chave = chave;
	}

	public BigDecimal getBase() {
		return base;
	}

	public void setBase(BigDecimal base) {
		this.base = base;
		calculaValores();
	}

	public CstPisCofins getCst() {
		return cst;
	}

	public void setCst(CstPisCofins cst) {
		this.cst = cst;
	}

	public BigDecimal getValor() {
		return valor;
	}

	public void setValor(BigDecimal valor) {
		this.valor = valor;
	}

	public BigDecimal getIcms() {
		return icms;
	}

	public void setIcms(BigDecimal icms) {
		this.icms = icms;
	}

	public BigDecimal getValorPis() {
		return valorPis;
	}

	/**
	 * Overwrites the computed amount only until the next base or rate change recomputes it.
	 */
	public void setValorPis(BigDecimal valorPis) {
		this.valorPis = valorPis;
	}

	public BigDecimal getValorCofins() {
		return valorCofins;
	}

	public void setValorCofins(BigDecimal valorCofins) {
		this.valorCofins = valorCofins;
	}

	/**
	 * A null value adds nothing, and a null base takes the first value given. Amounts are
	 * recomputed from the running total, so rounding happens once on the sum, not once per item.
	 */
	public void somaBase(BigDecimal valor) {
		if (valor != null) {
			this.base = this.base == null ? valor : this.base.add(valor);
			calculaValores();
		}
	}

	/**
	 * Adds to valor only; ICMS is not subtracted here, and the base grows only through somaBase.
	 */
	public void somaValor(BigDecimal valor) {
		if (valor != null) {
			this.valor = this.valor == null ? valor : this.valor.add(valor);
		}
	}

	public void somaIcms(BigDecimal valor) {
		if (valor != null) {
			this.icms = this.icms == null ? valor : this.icms.add(valor);
		}
	}
}
