package br.telnerio.commons.modulo.c3po.ecommerce.obj.magazord.produtos;

import java.util.List;

/**
 * Extends the common Magazord product fields with what registration needs: active flag, dimensions
 * and weight, brand, unit, fiscal origin, NCM, category ids and derivation ids. Unlike
 * ProdutoConsultaMagazordEcommerce it carries no id of its own.
 */
public class ProdutoCadastroMagazordEcommerce extends ProdutoMagazordEcommerce {

	/**
	 * Primitive boolean: a new instance is inactive until setAtivo(true) is called.
	 */
	private boolean ativo;
	/**
	 * Dimensions and weight are doubles that read 0.0 when never set; the code fixes no unit.
	 */
	private double altura;
	private double largura;
	private double comprimento;
	private double peso;
	/**
	 * Brand id as Long may be null, while origemFiscal is a primitive long that reads 0 when
	 * unset.
	 */
	private Long marca;
	private String unidadeMedida;
	private long origemFiscal;
	/**
	 * Categories and derivations are referenced by plain id lists, not nested objects.
	 */
	private List<Long> listaCategorias;
	/**
	 * NCM kept as text so leading zeros survive.
	 */
	private String ncm;
	private List<Long> listaDerivacoes;

	public boolean isAtivo() {
		return ativo;
	}

	public void setAtivo(boolean ativo) {
		this.ativo = ativo;
	}

	public double getAltura() {
		return altura;
	}

	public void setAltura(double altura) {
		this.altura = altura;
	}

	public double getLargura() {
		return largura;
	}

	public void setLargura(double largura) {
		this.largura = largura;
	}

	public double getComprimento() {
		return comprimento;
	}

	public void setComprimento(double comprimento) {
		this.comprimento = comprimento;
	}

	public double getPeso() {
		return peso;
	}

	public void setPeso(double peso) {
		this.peso = peso;
	}

	public Long getMarca() {
		return marca;
	}

	public void setMarca(Long marca) {
		this.marca = marca;
	}

	public String getUnidadeMedida() {
		return unidadeMedida;
	}

	public void setUnidadeMedida(String unidadeMedida) {
		this.unidadeMedida = unidadeMedida;
	}

	public long getOrigemFiscal() {
		return origemFiscal;
	}

	public void setOrigemFiscal(long origemFiscal) {
		this.origemFiscal = origemFiscal;
	}

	public List<Long> getListaCategorias() {
		return listaCategorias;
	}

	public void setListaCategorias(List<Long> listaCategorias) {
		this.listaCategorias = listaCategorias;
	}

	public String getNcm() {
		return ncm;
	}

	public void setNcm(String ncm) {
		this.ncm = ncm;
	}

	public List<Long> getListaDerivacoes() {
		return listaDerivacoes;
	}

	public void setListaDerivacoes(List<Long> listaDerivacoes) {
		this.listaDerivacoes = listaDerivacoes;
	}
}
