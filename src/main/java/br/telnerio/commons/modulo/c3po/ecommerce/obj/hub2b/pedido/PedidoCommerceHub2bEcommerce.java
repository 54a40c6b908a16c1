/*
 * Root object of one order as the API returns it. It implements PedidoEcommerce, so it can be
 * passed wherever that type is expected. It nests the status, reference, payment, shipping,
 * product and customer objects from this package. Annotated fields are read under the API's
 * English keys; status and listaNotas have no annotation and are matched by their Java names.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.obj.hub2b.pedido;

import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.PedidoEcommerce;
import java.util.List;
import com.fasterxml.jackson.annotation.JsonProperty;

public class PedidoCommerceHub2bEcommerce implements PedidoEcommerce {

	private PedidoStatusCommerceHub2bCommerce status;
	@JsonProperty("reference")
	private PedidoReferenceCommerceHub2bEcommerce referencia;
	/**
	 * Matched by the name listaNotas; when the reply has no such key, it stays null rather than
	 * empty.
	 */
	private List<PedidoNotasCommerceHub2bEcommerce> listaNotas;
	@JsonProperty("payment")
	private PedidoPagamentoCommerceHub2bEcommerce pagamento;
	@JsonProperty("shipping")
	private PedidoEntregaCommerceHub2bEcommerce entrega;
	@JsonProperty("products")
	private List<PedidoProdutoCommerceHub2bEcommerce> listaProdutos;
	@JsonProperty("customer")
	private PedidoClienteCommerceHub2bEcommerce cliente;
	@JsonProperty("createdDate")
	private String dataCriacao;

	public PedidoStatusCommerceHub2bCommerce getStatus() {
		return status;
	}

	public void setStatus(PedidoStatusCommerceHub2bCommerce status) {
		this.status = status;
	}

	public PedidoReferenceCommerceHub2bEcommerce getReferencia() {
		return referencia;
	}

	public void setReferencia(PedidoReferenceCommerceHub2bEcommerce referencia) {
		this.referencia = referencia;
	}

	public List<PedidoNotasCommerceHub2bEcommerce> getListaNotas() {
		return listaNotas;
	}

	public void setListaNotas(List<PedidoNotasCommerceHub2bEcommerce> listaNotas) {
		this.listaNotas = listaNotas;
	}

	public PedidoPagamentoCommerceHub2bEcommerce getPagamento() {
		return pagamento;
	}

	public void setPagamento(PedidoPagamentoCommerceHub2bEcommerce pagamento) {
		this.pagamento = pagamento;
	}

	public PedidoEntregaCommerceHub2bEcommerce getEntrega() {
		return entrega;
	}

	public void setEntrega(PedidoEntregaCommerceHub2bEcommerce entrega) {
		this.entrega = entrega;
	}

	public List<PedidoProdutoCommerceHub2bEcommerce> getListaProdutos() {
		return listaProdutos;
	}

	public void setListaProdutos(List<PedidoProdutoCommerceHub2bEcommerce> listaProdutos) {
		this.listaProdutos = listaProdutos;
	}

	public PedidoClienteCommerceHub2bEcommerce getCliente() {
		return cliente;
	}

	public void setCliente(PedidoClienteCommerceHub2bEcommerce cliente) {
		this.cliente = cliente;
	}

	public String getDataCriacao() {
		return dataCriacao;
	}

	public void setDataCriacao(String dataCriacao) {
		this.dataCriacao = dataCriacao;
	}
}
