package br.telnerio.commons.modulo.c3po.ecommerce.obj.magento.pedido;

public class RequisicaoPedidoAtualizarMagentoEcommerce {

	private PedidoAtualizaStatusMegentoEcommerce entidade;

	public PedidoAtualizaStatusMegentoEcommerce getEntidade() {
		return entidade;
	}

	public void setEntidade(PedidoAtualizaStatusMegentoEcommerce entidade) {
		this.entidade = entidade;
	}
}
