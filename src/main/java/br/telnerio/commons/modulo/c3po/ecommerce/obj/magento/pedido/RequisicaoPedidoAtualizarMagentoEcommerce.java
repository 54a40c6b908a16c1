/*
 * Wraps a status update under the JSON key entity, so the body holds entity with status and
 * entity_id inside.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.obj.magento.pedido;

import com.fasterxml.jackson.annotation.JsonProperty;

public class RequisicaoPedidoAtualizarMagentoEcommerce {

	@JsonProperty("entity")
	private PedidoAtualizaStatusMegentoEcommerce entidade;

	public PedidoAtualizaStatusMegentoEcommerce getEntidade() {
		return entidade;
	}

	public void setEntidade(PedidoAtualizaStatusMegentoEcommerce entidade) {
		this.entidade = entidade;
	}
}
