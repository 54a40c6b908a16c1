/*
 * Holds one order as read from JSON. It has header data (id, number, issue date, status, billing
 * status, last change), a flat copy of the customer's identity and address, the payment condition,
 * freight, carrier, type and delivery mode, and the items. Jackson binds most fields to snake_case
 * keys; listaEnderecoEntrega and idVendedor have no annotation and keep the names their accessors
 * imply. Implementing PedidoEcommerce lets the order be handled through that interface. The class
 * only stores values: it computes no totals and checks nothing.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.obj.mercos.pedidos;

import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.PedidoEcommerce;
import java.math.BigDecimal;
import java.util.List;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Every reference field starts as null. Setters store the argument as given, including list and
 * array references, so later changes a caller makes to those lists or arrays also show up in this
 * order.
 */
public class PedidoMercosEcommerce implements PedidoEcommerce {

	/**
	 * The last-change stamp from ultima_alteracao, kept as raw text and not parsed or validated
	 * here.
	 */
	@JsonProperty("ultima_alteracao")
	private String ultimaAlteracao;
	/**
	 * Two separate identifiers: id is the record id and numero is the order number. Both are Long
	 * and stay null when their key is missing.
	 */
	@JsonProperty("id")
	private Long idPedido;
	@JsonProperty("numero")
	private Long numeroPedido;
	/**
	 * The issue date is kept as raw text with no date type, so a bad format only shows up where a
	 * caller parses it.
	 */
	@JsonProperty("data_emissao")
	private String dataEmissaoPedido;
	/**
	 * Status and billing status are free strings; no enum limits their values here.
	 */
	@JsonProperty("status")
	private String statusPedido;
	@JsonProperty("status_faturamento")
	private String statusFaturamentoPedido;
	@JsonProperty("cliente_id")
	private Long idCliente;
	/**
	 * Stored exactly as received from cliente_cnpj, with punctuation kept and no check of the
	 * digits.
	 */
	@JsonProperty("cliente_cnpj")
	private String cpfCnpjCliente;
	/**
	 * Has no annotation, so Jackson's default name listaEnderecoEntrega applies. This list is
	 * separate from the cliente_* address fields, which arrive as flat keys on the order itself.
	 */
	private List<PedidoEnderecoEntregaMercosEcommerce> listaEnderecoEntrega;
	/**
	 * Also has no annotation; under default naming only a key named idVendedor fills it, and
	 * otherwise it stays null.
	 */
	private Long idVendedor;
	@JsonProperty("observacoes")
	private String observacaoPedido;
	@JsonProperty("cliente_razao_social")
	private String razaoSocialCliente;
	@JsonProperty("cliente_nome_fantasia")
	private String nomeFantasiaCliente;
	/**
	 * The getter and setter are linked to this field because they share the implicit name
	 * incrisaoEstadualCliente. Renaming only the field or only the accessors would split this into
	 * two JSON properties. The same holds for complementoClente below.
	 */
	@JsonProperty("cliente_inscricao_estadual")
	private String incrisaoEstadualCliente;
	/**
	 * The customer's street, number, complement, postal code, district, city and state each come
	 * from a separate flat key, not from a nested object.
	 */
	@JsonProperty("cliente_rua")
	private String ruaCliente;
	@JsonProperty("cliente_numero")
	private String numeroCliente;
	@JsonProperty("cliente_complemento")
	private String complementoClente;
	@JsonProperty("cliente_cep")
	private String cepCliente;
	@JsonProperty("cliente_bairro")
	private String bairroCliente;
	@JsonProperty("cliente_cidade")
	private String cidadeCliente;
	@JsonProperty("cliente_estado")
	private String estadoCliente;
	@JsonProperty("cliente_suframa")
	private String suframaCliente;
	/**
	 * Phones and e-mails are arrays that may hold several values. The getters return the stored
	 * array itself, so writing into it changes this order.
	 */
	@JsonProperty("cliente_telefone")
	private String[] telefoneCliente;
	@JsonProperty("cliente_email")
	private String[] emailCliente;
	/**
	 * The payment condition is only its text here, not a CondicaoPagamentoMercosEcommerce object.
	 */
	@JsonProperty("condicao_pagamento")
	private String condicaoPagamentoPedido;
	/**
	 * The items exactly as deserialized, including any marked excluido; nothing here filters them
	 * out.
	 */
	@JsonProperty("itens")
	private List<PedidoItemMercosEcommerce> listaItens;
	/**
	 * Total and freight are stored as sent. valorTotalPedido is never recomputed from listaItens
	 * or from the freight.
	 */
	@JsonProperty("total")
	private BigDecimal valorTotalPedido;
	@JsonProperty("valor_frete")
	private BigDecimal valorFretePedido;
	@JsonProperty("transportadora_nome")
	private String nomeTransportadora;
	/**
	 * The id of whoever created the order, kept separate from idVendedor.
	 */
	@JsonProperty("criador_id")
	private Long idCriador;
	/**
	 * Shares its field name with codigoTipoPedido in TipoPedidoEcommerceMercos. There the value
	 * comes from the order type's id key; here it comes from tipo_pedido_id.
	 */
	@JsonProperty("tipo_pedido_id")
	private Long codigoTipoPedido;
	/**
	 * The delivery mode as free text, with no set of allowed values.
	 */
	@JsonProperty("modalidade_entrega")
	private String modalidadeEntrega;

	public String getUltimaAlteracao() {
		return ultimaAlteracao;
	}

	public void setUltimaAlteracao(String ultimaAlteracao) {
		this.ultimaAlteracao = ultimaAlteracao;
	}

	public Long getIdPedido() {
		return idPedido;
	}

	public void setIdPedido(Long idPedido) {
		this.idPedido = idPedido;
	}

	public Long getNumeroPedido() {
		return numeroPedido;
	}

	public void setNumeroPedido(Long numeroPedido) {
		this.numeroPedido = numeroPedido;
	}

	public String getDataEmissaoPedido() {
		return dataEmissaoPedido;
	}

	public void setDataEmissaoPedido(String dataEmissaoPedido) {
		this.dataEmissaoPedido = dataEmissaoPedido;
	}

	public String getStatusPedido() {
		return statusPedido;
	}

	public void setStatusPedido(String statusPedido) {
		this.statusPedido = statusPedido;
	}

	public String getStatusFaturamentoPedido() {
		return statusFaturamentoPedido;
	}

	public void setStatusFaturamentoPedido(String statusFaturamentoPedido) {
		this.statusFaturamentoPedido = statusFaturamentoPedido;
	}

	public Long getIdCliente() {
		return idCliente;
	}

	public void setIdCliente(Long idCliente) {
		this.idCliente = idCliente;
	}

	public String getCpfCnpjCliente() {
		return cpfCnpjCliente;
	}

	public void setCpfCnpjCliente(String cpfCnpjCliente) {
		this.cpfCnpjCliente = cpfCnpjCliente;
	}

	public List<PedidoEnderecoEntregaMercosEcommerce> getListaEnderecoEntrega() {
		return listaEnderecoEntrega;
	}

	public void setListaEnderecoEntrega(List<PedidoEnderecoEntregaMercosEcommerce> listaEnderecoEntrega) {
		this.listaEnderecoEntrega = listaEnderecoEntrega;
	}

	public Long getIdVendedor() {
		return idVendedor;
	}

	public void setIdVendedor(Long idVendedor) {
		this.idVendedor = idVendedor;
	}

	public String getObservacaoPedido() {
		return observacaoPedido;
	}

	public void setObservacaoPedido(String observacaoPedido) {
		this.observacaoPedido = observacaoPedido;
	}

	public String getRazaoSocialCliente() {
		return razaoSocialCliente;
	}

	public void setRazaoSocialCliente(String razaoSocialCliente) {
		this.razaoSocialCliente = razaoSocialCliente;
	}

	public String getNomeFantasiaCliente() {
		return nomeFantasiaCliente;
	}

	public void setNomeFantasiaCliente(String nomeFantasiaCliente) {
		this.nomeFantasiaCliente = nomeFantasiaCliente;
	}

	public String getIncrisaoEstadualCliente() {
		return incrisaoEstadualCliente;
	}

	public void setIncrisaoEstadualCliente(String incrisaoEstadualCliente) {
		this.incrisaoEstadualCliente = incrisaoEstadualCliente;
	}

	public String getRuaCliente() {
		return ruaCliente;
	}

	public void setRuaCliente(String ruaCliente) {
		this.ruaCliente = ruaCliente;
	}

	public String getNumeroCliente() {
		return numeroCliente;
	}

	public void setNumeroCliente(String numeroCliente) {
		this.numeroCliente = numeroCliente;
	}

	public String getComplementoClente() {
		return complementoClente;
	}

	public void setComplementoClente(String complementoClente) {
		this.complementoClente = complementoClente;
	}

	public String getCepCliente() {
		return cepCliente;
	}

	public void setCepCliente(String cepCliente) {
		this.cepCliente = cepCliente;
	}

	public String getBairroCliente() {
		return bairroCliente;
	}

	public void setBairroCliente(String bairroCliente) {
		this.bairroCliente = bairroCliente;
	}

	public String getCidadeCliente() {
		return cidadeCliente;
	}

	public void setCidadeCliente(String cidadeCliente) {
		this.cidadeCliente = cidadeCliente;
	}

	public String getEstadoCliente() {
		return estadoCliente;
	}

	public void setEstadoCliente(String estadoCliente) {
		this.estadoCliente = estadoCliente;
	}

	public String getSuframaCliente() {
		return suframaCliente;
	}

	public void setSuframaCliente(String suframaCliente) {
		this.suframaCliente = suframaCliente;
	}

	public String[] getTelefoneCliente() {
		return telefoneCliente;
	}

	public void setTelefoneCliente(String[] telefoneCliente) {
		this.telefoneCliente = telefoneCliente;
	}

	public String[] getEmailCliente() {
		return emailCliente;
	}

	public void setEmailCliente(String[] emailCliente) {
		this.emailCliente = emailCliente;
	}

	public String getCondicaoPagamentoPedido() {
		return condicaoPagamentoPedido;
	}

	public void setCondicaoPagamentoPedido(String condicaoPagamentoPedido) {
		this.condicaoPagamentoPedido = condicaoPagamentoPedido;
	}

	public List<PedidoItemMercosEcommerce> getListaItens() {
		return listaItens;
	}

	public void setListaItens(List<PedidoItemMercosEcommerce> listaItens) {
		this.listaItens = listaItens;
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

	public String getNomeTransportadora() {
		return nomeTransportadora;
	}

	public void setNomeTransportadora(String nomeTransportadora) {
		this.nomeTransportadora = nomeTransportadora;
	}

	public Long getIdCriador() {
		return idCriador;
	}

	public void setIdCriador(Long idCriador) {
		this.idCriador = idCriador;
	}

	public Long getCodigoTipoPedido() {
		return codigoTipoPedido;
	}

	public void setCodigoTipoPedido(Long codigoTipoPedido) {
		this.codigoTipoPedido = codigoTipoPedido;
	}

	public String getModalidadeEntrega() {
		return modalidadeEntrega;
	}

	public void setModalidadeEntrega(String modalidadeEntrega) {
		this.modalidadeEntrega = modalidadeEntrega;
	}
}
