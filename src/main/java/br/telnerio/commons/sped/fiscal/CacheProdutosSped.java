/*
 * Holds the product data used during SPED generation: identification, unit, accounting account,
 * PAF taxation, origin, decimal precision and cost figures. Every field has a plain getter and
 * setter, with no logic or validation. Whatever fills the object decides which fields are set.
 * Unset object fields stay null, and the two int precision fields default to 0.
 */
package br.telnerio.commons.sped.fiscal;

import br.telnerio.commons.domain.pojo.enuns.OrigemProduto;
import br.telnerio.commons.domain.pojo.enuns.TributacaoProduto;

import java.math.BigDecimal;

public class CacheProdutosSped {

	private String codigo;
	private String codigoUnidadeMedida;
	private String contaContabil;
	/**
	 * PAF taxation and its rate are kept as a pair and set independently. Nothing here requires
	 * both to be set together.
	 */
	private TributacaoProduto tributacaoPaf;
	private BigDecimal aliquotaPaf;
	private OrigemProduto origem;
	/**
	 * Decimal places for quantity and for cost price. Being ints, they read 0 when never set,
	 * unlike the BigDecimal fields, which read null.
	 */
	private int casasDecimaisQuantidade;
	private int casasDecimaisPrecoCusto;
	private String descricaoUnidadeMedida;
	/**
	 * Product id. It is a Long, so it is null until set.
	 */
	private Long id;
	private String nomeProduto;
	/**
	 * Three cost figures kept separately: cost price, current average cost and initial average
	 * cost. None is derived from another in this class, so each must be set on its own.
	 */
	private BigDecimal precoCustoProduto;
	private BigDecimal custoMedioProduto;
	private BigDecimal custoMedioInicial;

	public String getCodigo() {
		return codigo;
	}

	public void setCodigo(String codigo) {
		this.codigo = codigo;
	}

	public String getCodigoUnidadeMedida() {
		return codigoUnidadeMedida;
	}

	public void setCodigoUnidadeMedida(String codigoUnidadeMedida) {
		this.codigoUnidadeMedida = codigoUnidadeMedida;
	}

	public String getContaContabil() {
		return contaContabil;
	}

	public void setContaContabil(String contaContabil) {
		this.contaContabil = contaContabil;
	}

	public TributacaoProduto getTributacaoPaf() {
		return tributacaoPaf;
	}

	public void setTributacaoPaf(TributacaoProduto tributacaoPaf) {
		this.tributacaoPaf = tributacaoPaf;
	}

	public BigDecimal getAliquotaPaf() {
		return aliquotaPaf;
	}

	public void setAliquotaPaf(BigDecimal aliquotaPaf) {
		this.aliquotaPaf = aliquotaPaf;
	}

	public OrigemProduto getOrigem() {
		return origem;
	}

	public void setOrigem(OrigemProduto origem) {
		this.origem = origem;
	}

	public int getCasasDecimaisQuantidade() {
		return casasDecimaisQuantidade;
	}

	public void setCasasDecimaisQuantidade(int casasDecimaisQuantidade) {
		this.casasDecimaisQuantidade = casasDecimaisQuantidade;
	}

	public int getCasasDecimaisPrecoCusto() {
		return casasDecimaisPrecoCusto;
	}

	public void setCasasDecimaisPrecoCusto(int casasDecimaisPrecoCusto) {
		this.casasDecimaisPrecoCusto = casasDecimaisPrecoCusto;
	}

	public String getDescricaoUnidadeMedida() {
		return descricaoUnidadeMedida;
	}

	public void setDescricaoUnidadeMedida(String descricaoUnidadeMedida) {
		this.descricaoUnidadeMedida = descricaoUnidadeMedida;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getNomeProduto() {
		return nomeProduto;
	}

	public void setNomeProduto(String nomeProduto) {
		this.nomeProduto = nomeProduto;
	}

	public BigDecimal getPrecoCustoProduto() {
		return precoCustoProduto;
	}

	public void setPrecoCustoProduto(BigDecimal precoCustoProduto) {
		this.precoCustoProduto = precoCustoProduto;
	}

	public BigDecimal getCustoMedioProduto() {
		return custoMedioProduto;
	}

	public void setCustoMedioProduto(BigDecimal custoMedioProduto) {
		this.custoMedioProduto = custoMedioProduto;
	}

	public BigDecimal getCustoMedioInicial() {
		return custoMedioInicial;
	}

	public void setCustoMedioInicial(BigDecimal custoMedioInicial) {
		this.custoMedioInicial = custoMedioInicial;
	}
}
