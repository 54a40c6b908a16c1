/*
 * Carries a stock adjustment: the product id and the new balance, which Jackson binds to
 * produto_id and novo_saldo.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.obj.mercos.produtos;

import java.math.BigDecimal;
import com.fasterxml.jackson.annotation.JsonProperty;

public class ProdutoAjusteEstoqueMercosEcommerce {

	/**
	 * A primitive long, so a missing produto_id reads as 0 rather than null.
	 */
	@JsonProperty("produto_id")
	private long idProdutoMercos;
	@JsonProperty("novo_saldo")
	private BigDecimal novoSaldo;

	public long getIdProdutoMercos() {
		return idProdutoMercos;
	}

	public void setIdProdutoMercos(long idProdutoMercos) {
		this.idProdutoMercos = idProdutoMercos;
	}

	public BigDecimal getNovoSaldo() {
		return novoSaldo;
	}

	public void setNovoSaldo(BigDecimal novoSaldo) {
		this.novoSaldo = novoSaldo;
	}
}
