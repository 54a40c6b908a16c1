/*
 * Holds one sale record as a flat set of JSON-mapped values. Jackson reads and writes each private
 * field under the snake_case key named in its @JsonProperty, and the public getters and setters
 * only store and return those values. Nothing is parsed, derived or validated: dates and times
 * stay as text, money and rates stay as BigDecimal exactly as received, and numeric codes sit in
 * Integer wrappers. No state is shared and no call order is needed, so any field may be set or
 * read at any time.
 */
package br.telnerio.commons.modulo.financeiro.conciliacaorecebimento.conciflex.pojo;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * Every field is a String, Integer or BigDecimal, and all three are serializable, so an instance
 * can go through Java serialization whole; a field of a non-serializable type would make that
 * throw NotSerializableException.
 */
public class VendaConciflex implements Serializable{

    /**
     * Integer rather than int, so a missing or null id stays null; unboxing it into an int would
     * then throw NullPointerException.
     */
    @JsonProperty("id")
    private Integer id;

    /**
     * Kept as text and separate from the numeric id, so whatever string arrives under id_erp
     * passes through unchanged.
     */
    @JsonProperty("id_erp")
    private String idErp;

    @JsonProperty("empresa")
    private String empresa;

    /**
     * Stored as a String, so the formatting carried in the JSON text, punctuation included, is
     * kept exactly as sent.
     */
    @JsonProperty("cnpj")
    private String cnpj;

    /**
     * The four date fields are plain Strings, and no format or time zone is checked here.
     * Comparing or sorting them as text gives date order only when every value shares one fixed
     * year-first format, so a caller that needs dates must parse them.
     */
    @JsonProperty("data_venda")
    private String dataVenda;

    @JsonProperty("data_previsao")
    private String dataPrevisao;

    @JsonProperty("data_cancelamento")
    private String dataCancelamento;

    @JsonProperty("data_pagamento")
    private String dataPagamento;

    /**
     * Coded attributes come as pairs, an Integer code and a String label read from two separate
     * keys. Nothing here keeps the code and label consistent with each other.
     */
    @JsonProperty("codigo_adquirente")
    private Integer codigoAdquirente;

    @JsonProperty("adquirente")
    private String adquirente;

    @JsonProperty("codigo_bandeira")
    private Integer codigoBandeira;

    @JsonProperty("bandeira")
    private String bandeira;

    @JsonProperty("codigo_forma_pagamento")
    private Integer codigoFormaPagamento;

    @JsonProperty("forma_pagamento")
    private String formaPagamento;

    @JsonProperty("nsu")
    private String nsu;

    @JsonProperty("autorizacao")
    private String autorizacao;

    @JsonProperty("tid")
    private String tid;

    @JsonProperty("cartao")
    private String cartao;

    @JsonProperty("resumo")
    private String resumo;

    /**
     * Amounts use BigDecimal, so a value such as 10.50 is held exactly. The scale of the JSON text
     * is kept, so 10.5 and 10.50 are unequal under equals() but equal under compareTo().
     */
    @JsonProperty("valor_bruto")
    private BigDecimal valorBruto;

    @JsonProperty("taxa_percentual")
    private BigDecimal taxaPercentual;

    @JsonProperty("valor_taxa")
    private BigDecimal valorTaxa;

    @JsonProperty("tarifa_transacao")
    private BigDecimal tarifaTransacao;

    @JsonProperty("subsidio_estabelecimento")
    private BigDecimal subsidioEstabelecimento;

    /**
     * Read as received, not computed. No relation among valorBruto, valorTaxa, tarifaTransacao,
     * subsidioEstabelecimento and this value is enforced, so a record with valor_bruto 100.00 and
     * valor_taxa 2.50 holds whatever net amount the JSON carried.
     */
    @JsonProperty("valor_liquido")
    private BigDecimal valorLiquido;

    /**
     * A String, not a boolean, so this flag keeps whatever text the JSON has, and callers must
     * compare that text themselves.
     */
    @JsonProperty("possui_taxa_minima")
    private String possuiTaxaMinima;

    /**
     * The installment number and the total are independent Integers. Nothing checks that parcela
     * lies between 1 and totalParcelas, or that either is non-null.
     */
    @JsonProperty("parcela")
    private Integer parcela;

    @JsonProperty("total_parcelas")
    private Integer totalParcelas;

    @JsonProperty("hora_transacao")
    private String horaTransacao;

    @JsonProperty("estabelecimento")
    private String estabelecimento;

    @JsonProperty("numero_maquina")
    private String numeroMaquina;

    @JsonProperty("vendedor")
    private String vendedor;

    /**
     * The JSON key is cod_banco while the field and accessors say codigoBanco. Jackson links the
     * field to getCodigoBanco and setCodigoBanco by that common name, so the annotation renames
     * the whole property. Renaming the field alone would split it into two JSON properties. The
     * same holds for the other cod_ fields below.
     */
    @JsonProperty("cod_banco")
    private Integer codigoBanco;

    @JsonProperty("banco")
    private String banco;

    @JsonProperty("agencia")
    private String agencia;

    @JsonProperty("conta")
    private String conta;

    @JsonProperty("observacoes")
    private String observacoes;

    @JsonProperty("codigo_produto")
    private Integer codigoProduto;

    @JsonProperty("produto")
    private String produto;

    @JsonProperty("cod_meio_captura")
    private Integer codigoMeioCaptura;

    @JsonProperty("meio_captura")
    private String meioCaptura;

    @JsonProperty("cod_status_conciliacao")
    private Integer codigoStatusConciliacao;

    @JsonProperty("status_conciliacao")
    private String statusConciliacao;

    @JsonProperty("divergencia")
    private String divergencia;

    @JsonProperty("cod_status_financeiro")
    private Integer codigoStatusFinanceiro;

    @JsonProperty("status_financeiro")
    private String statusFinanceiro;

    @JsonProperty("justificativa")
    private String justificativa;

    @JsonProperty("autorizador")
    private String autorizador;

    /**
     * The key has no underscore before the digit: campo_adicional1. These three fields hold free
     * text that this class gives no meaning.
     */
    @JsonProperty("campo_adicional1")
    private String campoAdicional1;

    @JsonProperty("campo_adicional2")
    private String campoAdicional2;

    @JsonProperty("campo_adicional3")
    private String campoAdicional3;

    /**
     * Typed as String, unlike the Integer id, so this value is kept as text.
     */
    @JsonProperty("id_pagamento_conciliacao")
    private String idPagamentoConciliacao;

    /**
     * Getters return the stored reference. String, Integer and BigDecimal are immutable, so a
     * caller cannot change this object through a returned value.
     */
    public Integer getId() {
        return id;
    }

    /**
     * Setters store their argument as given, null included, and replace any earlier value; none of
     * them checks its input.
     */
    public void setId( Integer value) {
        this.id = value;
    }

    public String getIdErp() {
        return idErp;
    }

    public void setIdErp( String value) {
        this.idErp = value;
    }

    public String getEmpresa() {
        return empresa;
    }

    public void setEmpresa( String value) {
        this.empresa = value;
    }

    public String getCnpj() {
        return cnpj;
    }

    public void setCnpj( String value) {
        this.cnpj = value;
    }

    public String getDataVenda() {
        return dataVenda;
    }

    public void setDataVenda(String value) {
        this.dataVenda = value;
    }

    public String getDataPrevisao() {
        return dataPrevisao;
    }

    public void setDataPrevisao(String value) {
        this.dataPrevisao = value;
    }

    public String getDataCancelamento() {
        return dataCancelamento;
    }

    public void setDataCancelamento(String value) {
        this.dataCancelamento = value;
    }

    public String getDataPagamento() {
        return dataPagamento;
    }

    public void setDataPagamento(String value) {
        this.dataPagamento = value;
    }

    public Integer getCodigoAdquirente() {
        return codigoAdquirente;
    }

    public void setCodigoAdquirente( Integer value) {
        this.codigoAdquirente = value;
    }

    public String getAdquirente() {
        return adquirente;
    }

    public void setAdquirente( String value) {
        this.adquirente = value;
    }

    public Integer getCodigoBandeira() {
        return codigoBandeira;
    }

    public void setCodigoBandeira( Integer value) {
        this.codigoBandeira = value;
    }

    public String getBandeira() {
        return bandeira;
    }

    public void setBandeira( String value) {
        this.bandeira = value;
    }

    public Integer getCodigoFormaPagamento() {
        return codigoFormaPagamento;
    }

    public void setCodigoFormaPagamento( Integer value) {
        this.codigoFormaPagamento = value;
    }

    public String getFormaPagamento() {
        return formaPagamento;
    }

    public void setFormaPagamento( String value) {
        this.formaPagamento = value;
    }

    public String getNsu() {
        return nsu;
    }

    public void setNsu( String value) {
        this.nsu = value;
    }

    public String getAutorizacao() {
        return autorizacao;
    }

    public void setAutorizacao( String value) {
        this.autorizacao = value;
    }

    public String getTid() {
        return tid;
    }

    public void setTid( String value) {
        this.tid = value;
    }

    public String getCartao() {
        return cartao;
    }

    public void setCartao( String value) {
        this.cartao = value;
    }

    public String getResumo() {
        return resumo;
    }

    public void setResumo( String value) {
        this.resumo = value;
    }

    /**
     * Null until set or deserialized. Arithmetic such as add() throws NullPointerException when
     * either operand is null, so callers must check first.
     */
    public BigDecimal getValorBruto() {
        return valorBruto;
    }

    public void setValorBruto(BigDecimal value) {
        this.valorBruto = value;
    }

    public BigDecimal getTaxaPercentual() {
        return taxaPercentual;
    }

    public void setTaxaPercentual(BigDecimal value) {
        this.taxaPercentual = value;
    }

    public BigDecimal getValorTaxa() {
        return valorTaxa;
    }

    public void setValorTaxa(BigDecimal value) {
        this.valorTaxa = value;
    }

    public BigDecimal getTarifaTransacao() {
        return tarifaTransacao;
    }

    public void setTarifaTransacao(BigDecimal value) {
        this.tarifaTransacao = value;
    }

    public BigDecimal getSubsidioEstabelecimento() {
        return subsidioEstabelecimento;
    }

    public void setSubsidioEstabelecimento(BigDecimal value) {
        this.subsidioEstabelecimento = value;
    }

    public BigDecimal getValorLiquido() {
        return valorLiquido;
    }

    public void setValorLiquido(BigDecimal value) {
        this.valorLiquido = value;
    }

    public String getPossuiTaxaMinima() {
        return possuiTaxaMinima;
    }

    public void setPossuiTaxaMinima( String value) {
        this.possuiTaxaMinima = value;
    }

    public Integer getParcela() {
        return parcela;
    }

    public void setParcela(Integer value) {
        this.parcela = value;
    }

    /**
     * May be null or smaller than getParcela(), because no bound is kept between the two values.
     */
    public Integer getTotalParcelas() {
        return totalParcelas;
    }

    public void setTotalParcelas(Integer value) {
        this.totalParcelas = value;
    }

    public String getHoraTransacao() {
        return horaTransacao;
    }

    public void setHoraTransacao(String value) {
        this.horaTransacao = value;
    }

    public String getEstabelecimento() {
        return estabelecimento;
    }

    public void setEstabelecimento( String value) {
        this.estabelecimento = value;
    }

    public String getNumeroMaquina() {
        return numeroMaquina;
    }

    public void setNumeroMaquina( String value) {
        this.numeroMaquina = value;
    }

    public String getVendedor() {
        return vendedor;
    }

    public void setVendedor( String value) {
        this.vendedor = value;
    }

    /**
     * Serves the cod_banco key in both directions through the field annotation and adds no key of
     * its own.
     */
    public Integer getCodigoBanco() {
        return codigoBanco;
    }

    public void setCodigoBanco(Integer value) {
        this.codigoBanco = value;
    }

    public String getBanco() {
        return banco;
    }

    public void setBanco( String value) {
        this.banco = value;
    }

    public String getAgencia() {
        return agencia;
    }

    public void setAgencia( String value) {
        this.agencia = value;
    }

    public String getConta() {
        return conta;
    }

    public void setConta( String value) {
        this.conta = value;
    }

    public String getObservacoes() {
        return observacoes;
    }

    public void setObservacoes( String value) {
        this.observacoes = value;
    }

    public Integer getCodigoProduto() {
        return codigoProduto;
    }

    public void setCodigoProduto(Integer value) {
        this.codigoProduto = value;
    }

    public String getProduto() {
        return produto;
    }

    public void setProduto( String value) {
        this.produto = value;
    }

    public Integer getCodigoMeioCaptura() {
        return codigoMeioCaptura;
    }

    public void setCodigoMeioCaptura( Integer value) {
        this.codigoMeioCaptura = value;
    }

    public String getMeioCaptura() {
        return meioCaptura;
    }

    public void setMeioCaptura( String value) {
        this.meioCaptura = value;
    }

    public Integer getCodigoStatusConciliacao() {
        return codigoStatusConciliacao;
    }

    public void setCodigoStatusConciliacao( Integer value) {
        this.codigoStatusConciliacao = value;
    }

    public String getStatusConciliacao() {
        return statusConciliacao;
    }

    public void setStatusConciliacao( String value) {
        this.statusConciliacao = value;
    }

    public String getDivergencia() {
        return divergencia;
    }

    public void setDivergencia( String value) {
        this.divergencia = value;
    }

    public Integer getCodigoStatusFinanceiro() {
        return codigoStatusFinanceiro;
    }

    public void setCodigoStatusFinanceiro( Integer value) {
        this.codigoStatusFinanceiro = value;
    }

    public String getStatusFinanceiro() {
        return statusFinanceiro;
    }

    public void setStatusFinanceiro( String value) {
        this.statusFinanceiro = value;
    }

    public String getJustificativa() {
        return justificativa;
    }

    public void setJustificativa( String value) {
        this.justificativa = value;
    }

    public String getAutorizador() {
        return autorizador;
    }

    public void setAutorizador( String value) {
        this.autorizador = value;
    }

    public String getCampoAdicional1() {
        return campoAdicional1;
    }

    public void setCampoAdicional1( String value) {
        this.campoAdicional1 = value;
    }

    public String getCampoAdicional2() {
        return campoAdicional2;
    }

    public void setCampoAdicional2( String value) {
        this.campoAdicional2 = value;
    }

    public String getCampoAdicional3() {
        return campoAdicional3;
    }

    public void setCampoAdicional3( String value) {
        this.campoAdicional3 = value;
    }

    /**
     * Returns text even where the JSON held a number, because the field is a String.
     */
    public String getIdPagamentoConciliacao() {
        return idPagamentoConciliacao;
    }

    public void setIdPagamentoConciliacao( String value) {
        this.idPagamentoConciliacao = value;
    }

}
