/*
 * Because this class extends the plain update body, one instance serializes the stock, dimension
 * and descriptive fields together with its own price and promotion fields in a single flat object,
 * and every inherited setter remains available.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.obj.tray.produto;

import java.math.BigDecimal;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Atualização do produto na Tray que leva também o preço, o custo e a promoção (quando o preço não é definido no ecommerce).
 */
public class AtualizarProdutoPrecoEcommerceTrayEcommerce extends AtualizarProdutoEcommerceTrayEcommerce {

	/**
	 * Amounts are BigDecimal, so a value such as 10.50 is sent with the two decimals it was set
	 * with.
	 */
	@JsonProperty("price")
	private BigDecimal preco;
	@JsonProperty("cost_price")
	private BigDecimal custo;
	@JsonProperty("promotional_price")
	private BigDecimal precoPromocao;
	/**
	 * The promotion start and end are Strings, so no date format is imposed here; nothing checks
	 * that the start comes before the end or that precoPromocao is below preco.
	 */
	@JsonProperty("start_promotion")
	private String dataInicioPromocao;
	@JsonProperty("end_promotion")
	private String dataFinalPromocao;

	public BigDecimal getPreco() {
		return preco;
	}

	public void setPreco(BigDecimal preco) {
		this.preco = preco;
	}

	public BigDecimal getCusto() {
		return custo;
	}

	public void setCusto(BigDecimal custo) {
		this.custo = custo;
	}

	public BigDecimal getPrecoPromocao() {
		return precoPromocao;
	}

	public void setPrecoPromocao(BigDecimal precoPromocao) {
		this.precoPromocao = precoPromocao;
	}

	public String getDataInicioPromocao() {
		return dataInicioPromocao;
	}

	public void setDataInicioPromocao(String dataInicioPromocao) {
		this.dataInicioPromocao = dataInicioPromocao;
	}

	public String getDataFinalPromocao() {
		return dataFinalPromocao;
	}

	public void setDataFinalPromocao(String dataFinalPromocao) {
		this.dataFinalPromocao = dataFinalPromocao;
	}
}
