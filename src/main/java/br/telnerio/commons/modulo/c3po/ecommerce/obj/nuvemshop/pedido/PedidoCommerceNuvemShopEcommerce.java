/*
 * Holds one order read from a NuvemShop order JSON document. Jackson binds each JSON key named in
 * @JsonProperty to the private field below it, and joins the matching getter and setter to that
 * same property. The fields hold the order's identifiers, contact and billing data, amounts,
 * shipping choices and tracking, status strings and timestamps, plus nested objects for payment
 * details, customer, shipping address and products. No method computes or validates anything: each
 * getter returns the stored reference and each setter overwrites it, so a key missing from the
 * JSON leaves its field null. Implementing PedidoEcommerce lets the order pass through code typed
 * to that interface.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.obj.nuvemshop.pedido;

import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.PedidoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.nuvemshop.pedido.cliente.ClientePedidoCommerceNuvemShopEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.nuvemshop.pedido.produto.ProdutoPedidoCommerceNuvemShopEcommerce;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.math.BigDecimal;
import java.util.List;

/**
 * No constructor is declared, so the implicit public no-argument one is what Jackson calls before
 * filling fields, and a fresh instance starts with every field null.
 */
public class PedidoCommerceNuvemShopEcommerce implements PedidoEcommerce {

    /**
     * The order id binds as a Long and is separate from the number key further down, which is kept
     * as a String, so the two values must not be confused when matching orders.
     */
    @JsonProperty("id")
    private Long idPedidoNoEcommerce;

    @JsonProperty("token")
    private String tokenPedido;

    /**
     * The store id is kept as text, so comparisons against it are string comparisons, not numeric
     * ones.
     */
    @JsonProperty("store_id")
    private String idLoja;

    @JsonProperty("contact_email")
    private String emailContato;

    @JsonProperty("contact_name")
    private String nomeContato;

    @JsonProperty("contact_phone")
    private String telefoneContato;

    @JsonProperty("contact_identification")
    private String identificacaoContato;

    /**
     * Integer wrappers, not int, so an absent or null shipping_min_days stays null instead of
     * becoming 0; arithmetic such as maximo minus minimo (for example 7 - 3 = 4 days of spread)
     * needs both values null-checked first.
     */
    @JsonProperty("shipping_min_days")
    private Integer minimoDiasEnvio;

    @JsonProperty("shipping_max_days")
    private Integer maximoDiasEnvio;

    @JsonProperty("billing_name")
    private String cobrancaNome;

    @JsonProperty("billing_phone")
    private String cobrancaTelefone;

    /**
     * The billing field names differ from their JSON keys, for example billing_address goes to
     * cobrancaRua and billing_floor to cobrancaComplemento. The annotation, not the field name,
     * fixes the key, so renaming a field keeps the JSON contract while editing an annotation
     * string breaks binding for that value.
     */
    @JsonProperty("billing_address")
    private String cobrancaRua;

    @JsonProperty("billing_number")
    private String cobrancaNumero;

    @JsonProperty("billing_floor")
    private String cobrancaComplemento;

    @JsonProperty("billing_locality")
    private String cobrancaBairro;

    @JsonProperty("billing_zipcode")
    private String cobrancaCep;

    @JsonProperty("billing_city")
    private String cobrancaCidade;

    @JsonProperty("billing_province")
    private String cobrancaEstado;

    @JsonProperty("billing_country")
    private String cobrancaPais;

    /**
     * Money values are BigDecimal, which keeps the digits as sent: 10.50 binds with scale 2.
     * Compare amounts with compareTo, because equals treats 10.5 and 10.50 as different.
     */
    @JsonProperty("shipping_cost_owner")
    private BigDecimal custoFreteLoja;

    @JsonProperty("shipping_cost_customer")
    private BigDecimal custoFreteCliente;

    @JsonProperty("subtotal")
    private BigDecimal subTotal;

    /**
     * No relation among subtotal, discounts, freight and total is enforced here. A check such as
     * 100.00 - 10.00 + 15.00 = 105.00 holds only if the source sent consistent numbers.
     */
    @JsonProperty("discount")
    private BigDecimal desconto;

    @JsonProperty("discount_coupon")
    private BigDecimal descontoCupom;

    @JsonProperty("discount_gateway")
    private BigDecimal descontoPlataforma;

    @JsonProperty("total")
    private BigDecimal valorTotal;

    /**
     * A second total kept beside the one above; both are stored as received, and nothing here
     * converts one into the other.
     */
    @JsonProperty("total_usd")
    private BigDecimal totalDollar;

    /**
     * Currency is plain text with no validation, so any value in the JSON is accepted.
     */
    @JsonProperty("currency")
    private String moeda;

    @JsonProperty("gateway")
    private String meioPagamento;

    /**
     * The gateway_id key lands in idPortal; it is kept as text like the gateway name above it.
     */
    @JsonProperty("gateway_id")
    private String idPortal;

    @JsonProperty("shipping")
    private String envio;

    @JsonProperty("shipping_option")
    private String envioOpcao;

    @JsonProperty("shipping_option_code")
    private String envioOpcaoCodigo;

    @JsonProperty("shipping_option_reference")
    private String envioOpcaoReferencia;

    /**
     * Tracking number and URL are stored as raw strings; nothing here checks that the URL is well
     * formed.
     */
    @JsonProperty("shipping_tracking_number")
    private String envioNumeroRastreio;

    @JsonProperty("shipping_tracking_url")
    private String envioUrlRastreio;

    @JsonProperty("shipping_store_branch_name")
    private String envioNomeFilialRetirada;

    @JsonProperty("shipping_pickup_type")
    private String envioTipo;

    @JsonProperty("note")
    private String anotacao;

    @JsonProperty("number")
    private String numeroPedido;

    @JsonProperty("owner_note")
    private String anotacaoLoja;

    /**
     * The three status fields are free strings, not enums, so an unfamiliar value is stored as is
     * instead of failing binding; code that branches on them has to handle text it does not
     * recognise.
     */
    @JsonProperty("status")
    private String statusPedido;

    @JsonProperty("payment_status")
    private String statusPagamento;

    @JsonProperty("shipping_status")
    private String statusEnvio;

    /**
     * Timestamps stay as the raw JSON strings, with no parsing or time-zone handling here.
     * Ordering or date math needs the consumer to parse them, and each one is null when its key is
     * absent or null.
     */
    @JsonProperty("created_at")
    private String dataCriacao;

    @JsonProperty("paid_at")
    private String dataPagamento;

    /**
     * Free-text field for the cancel_reason key, null when the JSON carries no value.
     */
    @JsonProperty("cancel_reason")
    private String reacaoCancelamento;

    @JsonProperty("closed_at")
    private String dataFechamento;

    /**
     * Nested JSON objects bind to their own classes. When a key is missing or null the reference
     * stays null, so chained calls such as getCliente() followed by a member access need a null
     * check.
     */
    @JsonProperty("payment_details")
    private DetalhePagamentoPedidoCommerceNuvemShopCommerce detalhePagamento;

    @JsonProperty("customer")
    private ClientePedidoCommerceNuvemShopEcommerce cliente;

    /**
     * Jackson fills this List with its default implementation for a List property, an ArrayList.
     * An absent key leaves null while an empty JSON array gives an empty list, so callers must
     * handle both.
     */
    @JsonProperty("products")
    private List<ProdutoPedidoCommerceNuvemShopEcommerce> listaProdutos;

    @JsonProperty("shipping_address")
    private EnderecoPedidoCommerceNuvemShopEcommerce enderecoEntrega;

    /**
     * Each getter/setter pair takes its implicit property name from the field name, which is how
     * Jackson attaches it to the annotated field. Renaming a method without its field would split
     * the value into a second, unannotated JSON property when the object is serialized.
     */
    public Long getIdPedidoNoEcommerce() {
        return idPedidoNoEcommerce;
    }

    public void setIdPedidoNoEcommerce(Long novoIdPedidoNoEcommerce) {
        this.idPedidoNoEcommerce = novoIdPedidoNoEcommerce;
    }

    public String getTokenPedido() {
        return tokenPedido;
    }

    public void setTokenPedido(String novoTokenPedido) {
        this.tokenPedido = novoTokenPedido;
    }

    public String getIdLoja() {
        return idLoja;
    }

    public void setIdLoja(String novoIdLoja) {
        this.idLoja = novoIdLoja;
    }

    public String getEmailContato() {
        return emailContato;
    }

    public void setEmailContato(String novoEmailContato) {
        this.emailContato = novoEmailContato;
    }

    public String getNomeContato() {
        return nomeContato;
    }

    public void setNomeContato(String novoNomeContato) {
        this.nomeContato = novoNomeContato;
    }

    public String getTelefoneContato() {
        return telefoneContato;
    }

    public void setTelefoneContato(String novoTelefoneContato) {
        this.telefoneContato = novoTelefoneContato;
    }

    public String getIdentificacaoContato() {
        return identificacaoContato;
    }

    public void setIdentificacaoContato(String novoIdentificacaoContato) {
        this.identificacaoContato = novoIdentificacaoContato;
    }

    public Integer getMinimoDiasEnvio() {
        return minimoDiasEnvio;
    }

    public void setMinimoDiasEnvio(Integer novoMinimoDiasEnvio) {
        this.minimoDiasEnvio = novoMinimoDiasEnvio;
    }

    public Integer getMaximoDiasEnvio() {
        return maximoDiasEnvio;
    }

    public void setMaximoDiasEnvio(Integer novoMaximoDiasEnvio) {
        this.maximoDiasEnvio = novoMaximoDiasEnvio;
    }

    public String getCobrancaNome() {
        return cobrancaNome;
    }

    public void setCobrancaNome(String novoCobrancaNome) {
        this.cobrancaNome = novoCobrancaNome;
    }

    public String getCobrancaTelefone() {
        return cobrancaTelefone;
    }

    public void setCobrancaTelefone(String novoCobrancaTelefone) {
        this.cobrancaTelefone = novoCobrancaTelefone;
    }

    public String getCobrancaRua() {
        return cobrancaRua;
    }

    public void setCobrancaRua(String novoCobrancaRua) {
        this.cobrancaRua = novoCobrancaRua;
    }

    public String getCobrancaNumero() {
        return cobrancaNumero;
    }

    public void setCobrancaNumero(String novoCobrancaNumero) {
        this.cobrancaNumero = novoCobrancaNumero;
    }

    public String getCobrancaComplemento() {
        return cobrancaComplemento;
    }

    public void setCobrancaComplemento(String novoCobrancaComplemento) {
        this.cobrancaComplemento = novoCobrancaComplemento;
    }

    public String getCobrancaBairro() {
        return cobrancaBairro;
    }

    public void setCobrancaBairro(String novoCobrancaBairro) {
        this.cobrancaBairro = novoCobrancaBairro;
    }

    public String getCobrancaCep() {
        return cobrancaCep;
    }

    public void setCobrancaCep(String novoCobrancaCep) {
        this.cobrancaCep = novoCobrancaCep;
    }

    public String getCobrancaCidade() {
        return cobrancaCidade;
    }

    public void setCobrancaCidade(String novoCobrancaCidade) {
        this.cobrancaCidade = novoCobrancaCidade;
    }

    public String getCobrancaEstado() {
        return cobrancaEstado;
    }

    public void setCobrancaEstado(String novoCobrancaEstado) {
        this.cobrancaEstado = novoCobrancaEstado;
    }

    public String getCobrancaPais() {
        return cobrancaPais;
    }

    public void setCobrancaPais(String novoCobrancaPais) {
        this.cobrancaPais = novoCobrancaPais;
    }

    /**
     * Returns the BigDecimal as received, possibly null; callers adding freight to other amounts
     * must guard against null first.
     */
    public BigDecimal getCustoFreteLoja() {
        return custoFreteLoja;
    }

    public void setCustoFreteLoja(BigDecimal novoCustoFreteLoja) {
        this.custoFreteLoja = novoCustoFreteLoja;
    }

    public BigDecimal getCustoFreteCliente() {
        return custoFreteCliente;
    }

    public void setCustoFreteCliente(BigDecimal novoCustoFreteCliente) {
        this.custoFreteCliente = novoCustoFreteCliente;
    }

    public BigDecimal getSubTotal() {
        return subTotal;
    }

    public void setSubTotal(BigDecimal novoSubTotal) {
        this.subTotal = novoSubTotal;
    }

    public BigDecimal getDesconto() {
        return desconto;
    }

    public void setDesconto(BigDecimal novoDesconto) {
        this.desconto = novoDesconto;
    }

    public BigDecimal getDescontoCupom() {
        return descontoCupom;
    }

    public void setDescontoCupom(BigDecimal novoDescontoCupom) {
        this.descontoCupom = novoDescontoCupom;
    }

    public BigDecimal getDescontoPlataforma() {
        return descontoPlataforma;
    }

    public void setDescontoPlataforma(BigDecimal novoDescontoPlataforma) {
        this.descontoPlataforma = novoDescontoPlataforma;
    }

    public BigDecimal getValorTotal() {
        return valorTotal;
    }

    public void setValorTotal(BigDecimal novoValorTotal) {
        this.valorTotal = novoValorTotal;
    }

    public BigDecimal getTotalDollar() {
        return totalDollar;
    }

    public void setTotalDollar(BigDecimal novoTotalDollar) {
        this.totalDollar = novoTotalDollar;
    }

    public String getMeioPagamento() {
        return meioPagamento;
    }

    public void setMeioPagamento(String novoMeioPagamento) {
        this.meioPagamento = novoMeioPagamento;
    }

    public String getIdPortal() {
        return idPortal;
    }

    public void setIdPortal(String novoIdPortal) {
        this.idPortal = novoIdPortal;
    }

    public String getEnvio() {
        return envio;
    }

    public void setEnvio(String novoEnvio) {
        this.envio = novoEnvio;
    }

    public String getEnvioOpcao() {
        return envioOpcao;
    }

    public void setEnvioOpcao(String novoEnvioOpcao) {
        this.envioOpcao = novoEnvioOpcao;
    }

    public String getEnvioOpcaoCodigo() {
        return envioOpcaoCodigo;
    }

    public void setEnvioOpcaoCodigo(String novoEnvioOpcaoCodigo) {
        this.envioOpcaoCodigo = novoEnvioOpcaoCodigo;
    }

    public String getEnvioOpcaoReferencia() {
        return envioOpcaoReferencia;
    }

    public void setEnvioOpcaoReferencia(String novoEnvioOpcaoReferencia) {
        this.envioOpcaoReferencia = novoEnvioOpcaoReferencia;
    }

    public String getEnvioNumeroRastreio() {
        return envioNumeroRastreio;
    }

    public void setEnvioNumeroRastreio(String novoEnvioNumeroRastreio) {
        this.envioNumeroRastreio = novoEnvioNumeroRastreio;
    }

    public String getEnvioUrlRastreio() {
        return envioUrlRastreio;
    }

    public void setEnvioUrlRastreio(String novoEnvioUrlRastreio) {
        this.envioUrlRastreio = novoEnvioUrlRastreio;
    }

    public String getEnvioNomeFilialRetirada() {
        return envioNomeFilialRetirada;
    }

    public void setEnvioNomeFilialRetirada(String novoEnvioNomeFilialRetirada) {
        this.envioNomeFilialRetirada = novoEnvioNomeFilialRetirada;
    }

    public String getEnvioTipo() {
        return envioTipo;
    }

    public void setEnvioTipo(String novoEnvioTipo) {
        this.envioTipo = novoEnvioTipo;
    }

    public String getAnotacao() {
        return anotacao;
    }

    public void setAnotacao(String novoAnotacao) {
        this.anotacao = novoAnotacao;
    }

    public String getNumeroPedido() {
        return numeroPedido;
    }

    public void setNumeroPedido(String novoNumeroPedido) {
        this.numeroPedido = novoNumeroPedido;
    }

    public String getAnotacaoLoja() {
        return anotacaoLoja;
    }

    public void setAnotacaoLoja(String novoAnotacaoLoja) {
        this.anotacaoLoja = novoAnotacaoLoja;
    }

    public String getStatusPedido() {
        return statusPedido;
    }

    public void setStatusPedido(String novoStatusPedido) {
        this.statusPedido = novoStatusPedido;
    }

    public String getStatusPagamento() {
        return statusPagamento;
    }

    public void setStatusPagamento(String novoStatusPagamento) {
        this.statusPagamento = novoStatusPagamento;
    }

    public String getStatusEnvio() {
        return statusEnvio;
    }

    public void setStatusEnvio(String novoStatusEnvio) {
        this.statusEnvio = novoStatusEnvio;
    }

    /**
     * Returns the currency text exactly as bound, so case and format are whatever the JSON
     * carried.
     */
    public String getMoeda() {
        return moeda;
    }

    public void setMoeda(String novoMoeda) {
        this.moeda = novoMoeda;
    }

    /**
     * Returns the shared nested object, not a copy, so changes made through it alter this order.
     */
    public DetalhePagamentoPedidoCommerceNuvemShopCommerce getDetalhePagamento() {
        return detalhePagamento;
    }

    public void setDetalhePagamento(DetalhePagamentoPedidoCommerceNuvemShopCommerce novoDetalhePagamento) {
        this.detalhePagamento = novoDetalhePagamento;
    }

    /**
     * Same reference as the one set or bound, so edits to the returned customer show up in this
     * order.
     */
    public ClientePedidoCommerceNuvemShopEcommerce getCliente() {
        return cliente;
    }

    public void setCliente(ClientePedidoCommerceNuvemShopEcommerce novoCliente) {
        this.cliente = novoCliente;
    }

    /**
     * Returns the stored list itself, not a copy, so adding or removing items through the result
     * changes this order's products.
     */
    public List<ProdutoPedidoCommerceNuvemShopEcommerce> getListaProdutos() {
        return listaProdutos;
    }

    /**
     * Keeps the caller's list reference, so later changes the caller makes to that list show
     * through getListaProdutos.
     */
    public void setListaProdutos(List<ProdutoPedidoCommerceNuvemShopEcommerce> novaListaProdutos) {
        this.listaProdutos = novaListaProdutos;
    }

    /**
     * Returns the shipping address object by reference, null when the JSON had no
     * shipping_address.
     */
    public EnderecoPedidoCommerceNuvemShopEcommerce getEnderecoEntrega() {
        return enderecoEntrega;
    }

    public void setEnderecoEntrega(EnderecoPedidoCommerceNuvemShopEcommerce novoEnderecoEntrega) {
        this.enderecoEntrega = novoEnderecoEntrega;
    }

    /**
     * Returns the creation timestamp as the unparsed string from the JSON.
     */
    public String getDataCriacao() {
        return dataCriacao;
    }

    public void setDataCriacao(String novoDataCriacao) {
        this.dataCriacao = novoDataCriacao;
    }

    public String getDataPagamento() {
        return dataPagamento;
    }

    /**
     * Accepts any string with no format check, so a value set here may not match the format of
     * values bound from JSON.
     */
    public void setDataPagamento(String novoDataPagamento) {
        this.dataPagamento = novoDataPagamento;
    }

    /**
     * Returns the cancel_reason text as stored, null when none was provided.
     */
    public String getReacaoCancelamento() {
        return reacaoCancelamento;
    }

    public void setReacaoCancelamento(String novoReacaoCancelamento) {
        this.reacaoCancelamento = novoReacaoCancelamento;
    }

    public String getDataFechamento() {
        return dataFechamento;
    }

    /**
     * Last setter; like the others, it overwrites without comparing to the creation or payment
     * timestamps, so no ordering among dates is enforced.
     */
    public void setDataFechamento(String novoDataFechamento) {
        this.dataFechamento = novoDataFechamento;
    }
}
