/*
 * Holds one stock-inventory item for SINTEGRA record 74: the product code and name, the quantity
 * and unit price with the decimal places used for each, who holds the item, and the third party's
 * CNPJ, state registration and UF. valorItem rounds the quantity and the price separately and then
 * multiplies them, so the item value depends on the decimal settings at the moment it is called.
 * The setters only store values, except setPosseItem, which never lets the possession become null.
 */
package br.telnerio.commons.sped.sintegra;

import br.telnerio.commons.sped.fiscal.PosseItem;

import java.math.BigDecimal;
import java.math.RoundingMode;

import unnamed.XorStringDecoderB;

/**
 * Registro 74 do SINTEGRA: item do inventario de estoque, com a posse e o terceiro que o detem.
 */
public class Sintegra74 {

	private static final String TIPO = XorStringDecoderB.decode("");

	private String codigoProduto;
	private String nomeProduto;
	/**
	 * Quantity and price start at zero but their setters accept null; valorItem treats a null in
	 * either one as zero.
	 */
	private BigDecimal quantidade = BigDecimal.ZERO;
	private BigDecimal preco = BigDecimal.ZERO;
	/**
	 * Decimal places that valorItem uses to round the price (default 2) and the quantity (default
	 * 3).
	 */
	private int casasDecimaisPreco = 2;
	private int casasDecimaisUnidadeMedida = 3;
	private PosseItem posseItem = PosseItem.PROPRIEDADE_INFORMANTE_EM_SEU_PODER;
	private String cnpj;
	private String inscricaoEstadual;
	private String uf;

	public String getTipo() {
		return TIPO;
	}

	/** Valor do item: quantidade e preco arredondados nas casas decimais do produto. */
	public BigDecimal valorItem() {
		// Example: a quantity of 1.23456 at 3 places becomes 1.235, because the discarded 56 is
		// more than half. A price of 10.005 at 2 places becomes 10.00, because an exact half keeps
		// the even digit 0. The result is 12.35000, whose scale is 3+2=5, since the product is not
		// rescaled.
		BigDecimal quantidadeItem = quantidade == null ? BigDecimal.ZERO : quantidade.setScale(casasDecimaisUnidadeMedida, RoundingMode.HALF_EVEN);
		BigDecimal precoItem = preco == null ? BigDecimal.ZERO : preco.setScale(casasDecimaisPreco, RoundingMode.HALF_EVEN);
		return quantidadeItem.multiply(precoItem);
	}

	public String getCodigoProduto() {
		return codigoProduto;
	}

	public void setCodigoProduto(String codigoProduto) {
		this.codigoProduto = codigoProduto;
	}

	public String getNomeProduto() {
		return nomeProduto;
	}

	public void setNomeProduto(String nomeProduto) {
		this.nomeProduto = nomeProduto;
	}

	public BigDecimal getQuantidade() {
		return quantidade;
	}

	public void setQuantidade(BigDecimal quantidade) {
		this.quantidade = quantidade;
	}

	public BigDecimal getPreco() {
		return preco;
	}

	public void setPreco(BigDecimal preco) {
		this.preco = preco;
	}

	public int getCasasDecimaisPreco() {
		return casasDecimaisPreco;
	}

	public void setCasasDecimaisPreco(int casasDecimaisPreco) {
		this.casasDecimaisPreco = casasDecimaisPreco;
	}

	public int getCasasDecimaisUnidadeMedida() {
		return casasDecimaisUnidadeMedida;
	}

	public void setCasasDecimaisUnidadeMedida(int casasDecimaisUnidadeMedida) {
		this.casasDecimaisUnidadeMedida = casasDecimaisUnidadeMedida;
	}

	public PosseItem getPosseItem() {
		return posseItem;
	}

	public void setPosseItem(PosseItem posseItem) {
		// A null possession falls back to the default, and the field starts non-null, so
		// getPosseItem never returns null.
		this.posseItem = posseItem != null ? posseItem : PosseItem.PROPRIEDADE_INFORMANTE_EM_SEU_PODER;
	}

	public String getCnpj() {
		return cnpj;
	}

	public void setCnpj(String cnpj) {
		this.cnpj = cnpj;
	}

	public String getInscricaoEstadual() {
		return inscricaoEstadual;
	}

	public void setInscricaoEstadual(String inscricaoEstadual) {
		this.inscricaoEstadual = inscricaoEstadual;
	}

	public String getUf() {
		return uf;
	}

	public void setUf(String uf) {
		this.uf = uf;
	}
}
