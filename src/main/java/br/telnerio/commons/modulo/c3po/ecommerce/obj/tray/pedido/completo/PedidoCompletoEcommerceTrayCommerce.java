/*
 * Full order read from JSON: identity, status, money totals, dates, customer, sold items and
 * payments. Items and payments are arrays of one-key wrappers, so reading them takes two steps,
 * for example getListaItens().get(0).getItemPedido(). The class implements PedidoEcommerce, so it
 * can be handled through that type alongside the wrapped form
 * PedidoCompletoOrderEcommerceTrayCommerce. Dates are kept as text, and no parsing or arithmetic
 * happens here.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.obj.tray.pedido.completo;

import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.PedidoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.tray.cliente.ClienteEcommerceTrayCommerce;
import java.math.BigDecimal;
import java.util.List;
import com.fasterxml.jackson.annotation.JsonProperty;

public class PedidoCompletoEcommerceTrayCommerce implements PedidoEcommerce {

	/**
	 * The JSON key id is mapped onto idPedidoEcommerce; renaming the Java field leaves the key
	 * unchanged, but removing the annotation would change it.
	 */
	@JsonProperty("id")
	private Long idPedidoEcommerce;
	/**
	 * Shape is {"ProductsSold":[{"ProductsSold":{...}}]}; the list is null, not empty, when the
	 * key is absent.
	 */
	@JsonProperty("ProductsSold")
	private List<ItemListaPedidoCompletoEcommerceTrayCommerce> listaItens;
	/**
	 * Unannotated, so the key is "status"; it is text, so comparing it with
	 * StatusPedidoEcommerceTrayCommerce means String equality against getId() or toString().
	 */
	private String status;
	/**
	 * payment_form is text stored separately from listaPagamentos; neither value is derived from
	 * the other.
	 */
	@JsonProperty("payment_form")
	private String meioPagamento;
	@JsonProperty("Payment")
	private List<PagamentoListaPedidoCompletoEcommerceTrayCommerce> listaPagamentos;
	/**
	 * anotacao and quantidadeParcelas are unannotated, so their keys are the Java names "anotacao"
	 * and "quantidadeParcelas".
	 */
	private String anotacao;
	private Integer quantidadeParcelas;
	/**
	 * date and payment_date are Strings with no format pattern, unlike the token expiry fields, so
	 * any date handling is left to the caller.
	 */
	@JsonProperty("date")
	private String dataCriacao;
	/**
	 * Money values are BigDecimal; total, discount, shipment_value and payment_method_rate are
	 * read as given and never combined here, so nothing checks that the total agrees with the
	 * others.
	 */
	@JsonProperty("discount")
	private BigDecimal valorDesconto;
	@JsonProperty("payment_method_rate")
	private BigDecimal taxaMeioPagamento;
	/**
	 * Unannotated, so the key is "cupom", with inner keys "codigo" and "desconto".
	 */
	private PedidoCompletoEcommerceTrayCommerce.Cupom cupom;
	@JsonProperty("total")
	private BigDecimal valorTotal;
	@JsonProperty("shipment_value")
	private BigDecimal valorEnvio;
	/**
	 * shipment is text, kept apart from the numeric shipment_value.
	 */
	@JsonProperty("shipment")
	private String envio;
	/**
	 * The nested customer record, which brings its own address list.
	 */
	@JsonProperty("Customer")
	private ClienteEcommerceTrayCommerce cliente;
	/**
	 * Unannotated, so the key is "listaUrls": a plain array of objects each with a "pagamento"
	 * key, without the wrapper layer used for items and payments.
	 */
	private List<UrlsPedidoCompletoEcommerceTrayCommerce> listaUrls;
	@JsonProperty("payment_date")
	private String dataPagamento;

	public Long getIdPedidoEcommerce() {
		return idPedidoEcommerce;
	}

	public void setIdPedidoEcommerce(Long idPedidoEcommerce) {
		this.idPedidoEcommerce = idPedidoEcommerce;
	}

	public List<ItemListaPedidoCompletoEcommerceTrayCommerce> getListaItens() {
		return listaItens;
	}

	public void setListaItens(List<ItemListaPedidoCompletoEcommerceTrayCommerce> listaItens) {
		this.listaItens = listaItens;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getMeioPagamento() {
		return meioPagamento;
	}

	public void setMeioPagamento(String meioPagamento) {
		this.meioPagamento = meioPagamento;
	}

	public List<PagamentoListaPedidoCompletoEcommerceTrayCommerce> getListaPagamentos() {
		return listaPagamentos;
	}

	public void setListaPagamentos(List<PagamentoListaPedidoCompletoEcommerceTrayCommerce> listaPagamentos) {
		this.listaPagamentos = listaPagamentos;
	}

	public String getAnotacao() {
		return anotacao;
	}

	public void setAnotacao(String anotacao) {
		this.anotacao = anotacao;
	}

	public Integer getQuantidadeParcelas() {
		return quantidadeParcelas;
	}

	public void setQuantidadeParcelas(Integer quantidadeParcelas) {
		this.quantidadeParcelas = quantidadeParcelas;
	}

	public String getDataCriacao() {
		return dataCriacao;
	}

	public void setDataCriacao(String dataCriacao) {
		this.dataCriacao = dataCriacao;
	}

	public BigDecimal getValorDesconto() {
		return valorDesconto;
	}

	public void setValorDesconto(BigDecimal valorDesconto) {
		this.valorDesconto = valorDesconto;
	}

	public BigDecimal getTaxaMeioPagamento() {
		return taxaMeioPagamento;
	}

	public void setTaxaMeioPagamento(BigDecimal taxaMeioPagamento) {
		this.taxaMeioPagamento = taxaMeioPagamento;
	}

	public PedidoCompletoEcommerceTrayCommerce.Cupom getCupom() {
		return cupom;
	}

	public void setCupom(PedidoCompletoEcommerceTrayCommerce.Cupom cupom) {
		this.cupom = cupom;
	}

	public BigDecimal getValorTotal() {
		return valorTotal;
	}

	public void setValorTotal(BigDecimal valorTotal) {
		this.valorTotal = valorTotal;
	}

	public BigDecimal getValorEnvio() {
		return valorEnvio;
	}

	public void setValorEnvio(BigDecimal valorEnvio) {
		this.valorEnvio = valorEnvio;
	}

	public String getEnvio() {
		return envio;
	}

	public void setEnvio(String envio) {
		this.envio = envio;
	}

	public ClienteEcommerceTrayCommerce getCliente() {
		return cliente;
	}

	public void setCliente(ClienteEcommerceTrayCommerce cliente) {
		this.cliente = cliente;
	}

	public List<UrlsPedidoCompletoEcommerceTrayCommerce> getListaUrls() {
		return listaUrls;
	}

	public void setListaUrls(List<UrlsPedidoCompletoEcommerceTrayCommerce> listaUrls) {
		this.listaUrls = listaUrls;
	}

	public String getDataPagamento() {
		return dataPagamento;
	}

	public void setDataPagamento(String dataPagamento) {
		this.dataPagamento = dataPagamento;
	}

	/**
	 * Coupon applied to the order: its code and discount amount, under keys equal to the Java
	 * names. As a static nested class it can be created without an order instance.
	 */
	public static class Cupom {

		private String codigo;
		private BigDecimal desconto;

		public String getCodigo() {
			return codigo;
		}

		public void setCodigo(String codigo) {
			this.codigo = codigo;
		}

		public BigDecimal getDesconto() {
			return desconto;
		}

		public void setDesconto(BigDecimal desconto) {
			this.desconto = desconto;
		}
	}
}
