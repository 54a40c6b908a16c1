/*
 * Sellable variation of a product, with stock quantity, SKU, barcode, unit, size in centimetres,
 * weights, per-table prices and the attributes that set it apart. Dimensions are primitive ints
 * that default to 0, while quantity and weights are boxed and may stay null.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.obj.climba.produto;

import br.telnerio.commons.modulo.c3po.ecommerce.obj.climba.atributo.AtributoEcommerceClimba;
import java.util.List;

public class ProdutoVariacaoEcommerceClimba {

	/**
	 * Boxed Integer, so an unknown stock stays null instead of reading as 0.
	 */
	private Integer quantidade;
	/**
	 * SKU string that order items carry back in PedidoItemEcommerceClimba.
	 */
	private String sku;
	/**
	 * Barcode kept as text, so leading zeros survive.
	 */
	private String codigoBarras;
	/**
	 * Unit description as free text.
	 */
	private String descricaoUnidadeMedida;
	private String descricao;
	/**
	 * Height in whole centimetres; a primitive int, so unset means 0.
	 */
	private int alturaCm;
	/**
	 * Width in whole centimetres, 0 when unset.
	 */
	private int larguraCm;
	/**
	 * Length in whole centimetres, 0 when unset.
	 */
	private int comprimentoCm;
	/**
	 * Net weight as a boxed Integer, so a missing weight stays null.
	 */
	private Integer pesoLiquido;
	/**
	 * Gross weight as a boxed Integer, null when unset.
	 */
	private Integer pesoBruto;
	/**
	 * One entry per price table, each with an int price.
	 */
	private List<ProdutoPrecoEcommerceClimba> listaPreco;
	/**
	 * Reuses the attribute bean from the attribute listing, so each entry carries an attribute id
	 * and a group id.
	 */
	private List<AtributoEcommerceClimba> listaAtributo;

	public Integer getQuantidade() {
		return quantidade;
	}

	public void setQuantidade(Integer quantidade) {
		this.quantidade = quantidade;
	}

	public String getSku() {
		return sku;
	}

	public void setSku(String sku) {
		this.sku = sku;
	}

	public String getCodigoBarras() {
		return codigoBarras;
	}

	public void setCodigoBarras(String codigoBarras) {
		this.codigoBarras = codigoBarras;
	}

	public String getDescricaoUnidadeMedida() {
		return descricaoUnidadeMedida;
	}

	public void setDescricaoUnidadeMedida(String descricaoUnidadeMedida) {
		this.descricaoUnidadeMedida = descricaoUnidadeMedida;
	}

	public String getDescricao() {
		return descricao;
	}

	public void setDescricao(String descricao) {
		this.descricao = descricao;
	}

	public int getAlturaCm() {
		return alturaCm;
	}

	public void setAlturaCm(int alturaCm) {
		this.alturaCm = alturaCm;
	}

	public int getLarguraCm() {
		return larguraCm;
	}

	public void setLarguraCm(int larguraCm) {
		this.larguraCm = larguraCm;
	}

	public int getComprimentoCm() {
		return comprimentoCm;
	}

	public void setComprimentoCm(int comprimentoCm) {
		this.comprimentoCm = comprimentoCm;
	}

	public Integer getPesoLiquido() {
		return pesoLiquido;
	}

	public void setPesoLiquido(Integer pesoLiquido) {
		this.pesoLiquido = pesoLiquido;
	}

	public Integer getPesoBruto() {
		return pesoBruto;
	}

	public void setPesoBruto(Integer pesoBruto) {
		this.pesoBruto = pesoBruto;
	}

	public List<ProdutoPrecoEcommerceClimba> getListaPreco() {
		return listaPreco;
	}

	public void setListaPreco(List<ProdutoPrecoEcommerceClimba> listaPreco) {
		this.listaPreco = listaPreco;
	}

	public List<AtributoEcommerceClimba> getListaAtributo() {
		return listaAtributo;
	}

	public void setListaAtributo(List<AtributoEcommerceClimba> listaAtributo) {
		this.listaAtributo = listaAtributo;
	}
}
