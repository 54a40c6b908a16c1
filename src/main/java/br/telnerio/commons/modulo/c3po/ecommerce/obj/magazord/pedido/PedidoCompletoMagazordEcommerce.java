/*
 * Holds one complete Magazord order as a mutable bean: customer identity and contacts, delivery
 * address, payment names, totals, status history and tracking groups. Nested data hangs off three
 * lists: listaHistorico of PedidoHistoricoMagazordEcommerce, contatoPessoa of
 * PedidoTipoPessoaMagazordEcommerce, and listaRastreio of PedidoCompletoRastreioMagazordEcommerce,
 * whose own listaItensPedido holds the items, so an order's items are reached group by group.
 * Every field starts null and no method validates or derives anything; callers fill it through
 * setters and read it back through getters in any order. Being a PedidoEcommerce, it can be passed
 * wherever that interface is expected.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.obj.magazord.pedido;

import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.PedidoEcommerce;
import java.math.BigDecimal;
import java.util.List;

public class PedidoCompletoMagazordEcommerce implements PedidoEcommerce {

	/**
	 * Integer status code, null until set; PedidoHistoricoMagazordEcommerce.pedidoSituacao has the
	 * same type, so compare the two with equals, since == on Integer compares references outside
	 * the small cached range.
	 */
	private Integer situacaoPedido;
	/**
	 * Status changes kept in the list's own order; nothing here sorts or deduplicates them.
	 */
	private List<PedidoHistoricoMagazordEcommerce> listaHistorico;
	/**
	 * Customer document as text, so digits, leading zeros and any punctuation stay exactly as
	 * received.
	 */
	private String cnpjCpfCliente;
	private String nomeCliente;
	private String emailCliente;
	/**
	 * Contact entries as type/contact text pairs; a customer may have several, and nothing stops
	 * two entries with the same type.
	 */
	private List<PedidoTipoPessoaMagazordEcommerce> contatoPessoa;
	/**
	 * Delivery address fields, all plain strings: numero is text so values with letters fit, and
	 * cep keeps leading zeros.
	 */
	private String bairro;
	private String logradouro;
	private String numero;
	private String complemento;
	private String cep;
	private String siglaEstado;
	private String cidade;
	/**
	 * Order code as text, the same String type as PedidosSimplesMagazordEcommerce.codigoPedido.
	 */
	private String codigoPedido;
	/**
	 * Payment condition, payment form and receiving form are stored by name only, with no codes
	 * beside them.
	 */
	private String nomeCondicaoPagamentoPedido;
	private String nomeFormaPagamentoPedido;
	private String nomeFormaRecibimentoPedido;
	/**
	 * Date and time kept as the raw string; parsing and any time zone handling are left to the
	 * caller.
	 */
	private String dataHoraPedido;
	/**
	 * Tracking groups, each with its carrier names and the items shipped under it.
	 */
	private List<PedidoCompletoRastreioMagazordEcommerce> listaRastreio;
	/**
	 * Money as BigDecimal, so exact decimal values are kept; nothing here adds the freight into
	 * the total or takes it out.
	 */
	private BigDecimal valorTotalPedido;
	private BigDecimal valorFretePedido;
	/**
	 * Recipient name, a separate field from nomeCliente, so the two can hold different values.
	 */
	private String nomeDestinatario;

	public Integer getSituacaoPedido() {
		return situacaoPedido;
	}

	public void setSituacaoPedido(Integer situacaoPedido) {
		this.situacaoPedido = situacaoPedido;
	}

	/**
	 * Returns the stored list itself, not a copy, so changes the caller makes show up in this
	 * order; every list getter and setter in this class works the same way.
	 */
	public List<PedidoHistoricoMagazordEcommerce> getListaHistorico() {
		return listaHistorico;
	}

	public void setListaHistorico(List<PedidoHistoricoMagazordEcommerce> listaHistorico) {
		this.listaHistorico = listaHistorico;
	}

	public String getCnpjCpfCliente() {
		return cnpjCpfCliente;
	}

	public void setCnpjCpfCliente(String cnpjCpfCliente) {
		this.cnpjCpfCliente = cnpjCpfCliente;
	}

	public String getNomeCliente() {
		return nomeCliente;
	}

	public void setNomeCliente(String nomeCliente) {
		this.nomeCliente = nomeCliente;
	}

	public String getEmailCliente() {
		return emailCliente;
	}

	public void setEmailCliente(String emailCliente) {
		this.emailCliente = emailCliente;
	}

	public List<PedidoTipoPessoaMagazordEcommerce> getContatoPessoa() {
		return contatoPessoa;
	}

	public void setContatoPessoa(List<PedidoTipoPessoaMagazordEcommerce> contatoPessoa) {
		this.contatoPessoa = contatoPessoa;
	}

	public String getBairro() {
		return bairro;
	}

	public void setBairro(String bairro) {
		this.bairro = bairro;
	}

	public String getLogradouro() {
		return logradouro;
	}

	public void setLogradouro(String logradouro) {
		this.logradouro = logradouro;
	}

	public String getNumero() {
		return numero;
	}

	public void setNumero(String numero) {
		this.numero = numero;
	}

	public String getComplemento() {
		return complemento;
	}

	public void setComplemento(String complemento) {
		this.complemento = complemento;
	}

	public String getCep() {
		return cep;
	}

	public void setCep(String cep) {
		this.cep = cep;
	}

	public String getSiglaEstado() {
		return siglaEstado;
	}

	public void setSiglaEstado(String siglaEstado) {
		this.siglaEstado = siglaEstado;
	}

	public String getCidade() {
		return cidade;
	}

	public void setCidade(String cidade) {
		this.cidade = cidade;
	}

	public String getCodigoPedido() {
		return codigoPedido;
	}

	public void setCodigoPedido(String codigoPedido) {
		this.codigoPedido = codigoPedido;
	}

	public String getNomeCondicaoPagamentoPedido() {
		return nomeCondicaoPagamentoPedido;
	}

	public void setNomeCondicaoPagamentoPedido(String nomeCondicaoPagamentoPedido) {
		this.nomeCondicaoPagamentoPedido = nomeCondicaoPagamentoPedido;
	}

	public String getNomeFormaPagamentoPedido() {
		return nomeFormaPagamentoPedido;
	}

	public void setNomeFormaPagamentoPedido(String nomeFormaPagamentoPedido) {
		this.nomeFormaPagamentoPedido = nomeFormaPagamentoPedido;
	}

	public String getNomeFormaRecibimentoPedido() {
		return nomeFormaRecibimentoPedido;
	}

	public void setNomeFormaRecibimentoPedido(String nomeFormaRecibimentoPedido) {
		this.nomeFormaRecibimentoPedido = nomeFormaRecibimentoPedido;
	}

	public String getDataHoraPedido() {
		return dataHoraPedido;
	}

	public void setDataHoraPedido(String dataHoraPedido) {
		this.dataHoraPedido = dataHoraPedido;
	}

	public List<PedidoCompletoRastreioMagazordEcommerce> getListaRastreio() {
		return listaRastreio;
	}

	public void setListaRastreio(List<PedidoCompletoRastreioMagazordEcommerce> listaRastreio) {
		this.listaRastreio = listaRastreio;
	}

	public BigDecimal getValorTotalPedido() {
		return valorTotalPedido;
	}

	public void setValorTotalPedido(BigDecimal valorTotalPedido) {
		this.valorTotalPedido = valorTotalPedido;
	}

	public BigDecimal getValorFretePedido() {
		return valorFretePedido;
	}

	public void setValorFretePedido(BigDecimal valorFretePedido) {
		this.valorFretePedido = valorFretePedido;
	}

	public String getNomeDestinatario() {
		return nomeDestinatario;
	}

	public void setNomeDestinatario(String nomeDestinatario) {
		this.nomeDestinatario = nomeDestinatario;
	}
}
