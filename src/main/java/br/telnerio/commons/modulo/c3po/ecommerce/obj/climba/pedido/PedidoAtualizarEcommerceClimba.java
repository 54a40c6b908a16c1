/*
 * Order update payload with one flag marking the order as exported to the ERP; as a primitive it
 * defaults to false.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.obj.climba.pedido;

public class PedidoAtualizarEcommerceClimba {

	private boolean pedidoExportadoParaErp;

	public boolean isPedidoExportadoParaErp() {
		return pedidoExportadoParaErp;
	}

	public void setPedidoExportadoParaErp(boolean pedidoExportadoParaErp) {
		this.pedidoExportadoParaErp = pedidoExportadoParaErp;
	}
}
