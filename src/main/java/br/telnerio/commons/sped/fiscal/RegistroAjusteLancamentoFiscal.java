/*
 * Abstract base for RegistroSped records that carry an ICMS adjustment. It holds a complementary
 * description, other values, the ICMS base, rate and amount, an item code, an adjustment code and
 * a codigoE116 reference. It only stores and returns values, so each subclass decides which fields
 * its register fills.
 */
package br.telnerio.commons.sped.fiscal;

import java.math.BigDecimal;

public abstract class RegistroAjusteLancamentoFiscal extends RegistroSped {

	/**
	 * All fields start as null, unlike the zero defaults used elsewhere in this package. Readers
	 * of the BigDecimal getters must handle null whenever a subclass leaves an amount unset.
	 */
	private String descricaoComplementar;
	private BigDecimal outrosValores;
	private BigDecimal baseIcms;
	private BigDecimal aliquotaIcms;
	private BigDecimal valorIcms;
	private String codigoItem;
	private String codigoAjuste;
	private String codigoE116;

	public String getDescricaoComplementar() {
		return descricaoComplementar;
	}

	public void setDescricaoComplementar(String descricaoComplementar) {
		this.descricaoComplementar = descricaoComplementar;
	}

	public BigDecimal getOutrosValores() {
		return outrosValores;
	}

	public void setOutrosValores(BigDecimal outrosValores) {
		this.outrosValores = outrosValores;
	}

	public BigDecimal getBaseIcms() {
		return baseIcms;
	}

	public void setBaseIcms(BigDecimal baseIcms) {
		this.baseIcms = baseIcms;
	}

	public BigDecimal getAliquotaIcms() {
		return aliquotaIcms;
	}

	public void setAliquotaIcms(BigDecimal aliquotaIcms) {
		this.aliquotaIcms = aliquotaIcms;
	}

	public BigDecimal getValorIcms() {
		return valorIcms;
	}

	public void setValorIcms(BigDecimal valorIcms) {
		this.valorIcms = valorIcms;
	}

	public String getCodigoItem() {
		return codigoItem;
	}

	public void setCodigoItem(String codigoItem) {
		this.codigoItem = codigoItem;
	}

	public String getCodigoAjuste() {
		return codigoAjuste;
	}

	public void setCodigoAjuste(String codigoAjuste) {
		this.codigoAjuste = codigoAjuste;
	}

	public String getCodigoE116() {
		return codigoE116;
	}

	public void setCodigoE116(String codigoE116) {
		this.codigoE116 = codigoE116;
	}
}
