/*
 * Top of a three-level tree: rows holds TabelaMedidaColunaML entries, each holding attributes with
 * their values, all filled by Jackson in one pass.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.obj.mercadolivre.produto.tabelamedida;

import java.util.List;
import com.fasterxml.jackson.annotation.JsonProperty;

public class TabelaMedidaML {

	@JsonProperty("rows")
	private List<TabelaMedidaColunaML> colunas;
	private String id;

	public List<TabelaMedidaColunaML> getColunas() {
		return colunas;
	}

	public void setColunas(List<TabelaMedidaColunaML> colunas) {
		this.colunas = colunas;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
}
