/*
 * Carries one sale as values written or read under snake_case JSON keys by Jackson, through each
 * field's @JsonProperty, and extends UniRestRequest. Several properties that share a Java name
 * with VendaConciflex take different keys here, such as cod_bandeira, cod_forma_pagamento,
 * cod_produto and campo_adicional_1. A JSON body shaped for one class therefore won't fill those
 * fields in the other. The getters and setters only store and return values, and no field is
 * checked or derived.
 */
package br.telnerio.commons.modulo.financeiro.conciliacaorecebimento.conciflex.pojo;

import br.telnerio.commons.core.documentosfiscais.common.UniRestRequest;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * Its own fields are all String, Integer or BigDecimal, which are serializable types.
 */
public class VendaSistemaConciflex extends UniRestRequest implements Serializable {

    @JsonProperty("cnpj")
    private String cnpj;

    @JsonProperty("id_erp")
    private String idErp;

    @JsonProperty("data_venda")
    private String dataVenda;

    /**
     * Mapped to previsao_pagamento, where VendaConciflex uses data_previsao for dataPrevisao. It
     * is kept here as unparsed text.
     */
    @JsonProperty("previsao_pagamento")
    private String previsaoPagamento;

    /**
     * The amounts are stored independently. A valor_bruto of 200.00 with a taxa_percentual of 2
     * does not produce a valor_taxa of 4.00 here; each value is whatever the caller set.
     */
    @JsonProperty("valor_bruto")
    private BigDecimal valorBruto;

    @JsonProperty("valor_liquido")
    private BigDecimal valorLiquido;

    @JsonProperty("valor_taxa")
    private BigDecimal valorTaxa;

    @JsonProperty("taxa_percentual")
    private BigDecimal taxaPercentual;

    /**
     * Integers that may be null. Nothing checks that parcela stays within totalParcelas.
     */
    @JsonProperty("parcela")
    private Integer parcela;

    @JsonProperty("total_parcelas")
    private Integer totalParcelas;

    @JsonProperty("nsu")
    private String nsu;

    /**
     * Both the name and the key differ from VendaConciflex, which maps autorizacao, so copying
     * between the classes means passing getAutorizacao into setCodigoAutorizacao.
     */
    @JsonProperty("codigo_autorizacao")
    private String codigoAutorizacao;

    @JsonProperty("cod_status_conciliacao")
    private Integer codigoStatusConciliacao;

    @JsonProperty("cod_meio_captura")
    private Integer codigoMeioCaptura;

    /**
     * Mapped to cod_operadora, a key that VendaConciflex does not map.
     */
    @JsonProperty("cod_operadora")
    private Integer codigoOperadora;

    @JsonProperty("cod_forma_pagamento")
    private Integer codigoFormaPagamento;

    @JsonProperty("cod_bandeira")
    private Integer codigoBandeira;

    @JsonProperty("cod_produto")
    private Integer codigoProduto;

    @JsonProperty("cod_banco")
    private Integer codigoBanco;

    @JsonProperty("agencia")
    private String agencia;

    @JsonProperty("conta")
    private String conta;

    /**
     * These keys have an underscore before the digit (campo_adicional_1), unlike campo_adicional1
     * in VendaConciflex.
     */
    @JsonProperty("campo_adicional_1")
    private String campoAdicional1;

    @JsonProperty("campo_adicional_2")
    private String campoAdicional2;

    @JsonProperty("campo_adicional_3")
    private String campoAdicional3;

    /**
     * Only an Integer code is mapped for the justification. VendaConciflex maps a text
     * justificativa instead.
     */
    @JsonProperty("cod_justificativa")
    private Integer codigoJustificativa;

    @JsonProperty("tid")
    private String tid;

    /**
     * Getters return the stored immutable value, and setters store their argument unchecked, null
     * included.
     */
    public String getCnpj() {
        return cnpj;
    }

    public void setCnpj(String value) {
        this.cnpj = value;
    }

    public String getIdErp() {
        return idErp;
    }

    public void setIdErp(String value) {
        this.idErp = value;
    }

    public String getDataVenda() {
        return dataVenda;
    }

    public void setDataVenda(String value) {
        this.dataVenda = value;
    }

    public String getPrevisaoPagamento() {
        return previsaoPagamento;
    }

    public void setPrevisaoPagamento(String value) {
        this.previsaoPagamento = value;
    }

    public BigDecimal getValorBruto() {
        return valorBruto;
    }

    public void setValorBruto(BigDecimal value) {
        this.valorBruto = value;
    }

    public BigDecimal getValorLiquido() {
        return valorLiquido;
    }

    public void setValorLiquido(BigDecimal value) {
        this.valorLiquido = value;
    }

    public BigDecimal getValorTaxa() {
        return valorTaxa;
    }

    public void setValorTaxa(BigDecimal value) {
        this.valorTaxa = value;
    }

    public BigDecimal getTaxaPercentual() {
        return taxaPercentual;
    }

    public void setTaxaPercentual(BigDecimal value) {
        this.taxaPercentual = value;
    }

    public Integer getParcela() {
        return parcela;
    }

    public void setParcela(Integer value) {
        this.parcela = value;
    }

    public Integer getTotalParcelas() {
        return totalParcelas;
    }

    public void setTotalParcelas(Integer value) {
        this.totalParcelas = value;
    }

    public String getNsu() {
        return nsu;
    }

    public void setNsu(String value) {
        this.nsu = value;
    }

    public String getCodigoAutorizacao() {
        return codigoAutorizacao;
    }

    public void setCodigoAutorizacao(String value) {
        this.codigoAutorizacao = value;
    }

    public Integer getCodigoStatusConciliacao() {
        return codigoStatusConciliacao;
    }

    public void setCodigoStatusConciliacao(Integer value) {
        this.codigoStatusConciliacao = value;
    }

    public Integer getCodigoMeioCaptura() {
        return codigoMeioCaptura;
    }

    public void setCodigoMeioCaptura(Integer value) {
        this.codigoMeioCaptura = value;
    }

    /**
     * Null unless set, because an Integer wrapper defaults to null.
     */
    public Integer getCodigoOperadora() {
        return codigoOperadora;
    }

    public void setCodigoOperadora(Integer value) {
        this.codigoOperadora = value;
    }

    public Integer getCodigoFormaPagamento() {
        return codigoFormaPagamento;
    }

    public void setCodigoFormaPagamento(Integer value) {
        this.codigoFormaPagamento = value;
    }

    public Integer getCodigoBandeira() {
        return codigoBandeira;
    }

    public void setCodigoBandeira(Integer value) {
        this.codigoBandeira = value;
    }

    public Integer getCodigoProduto() {
        return codigoProduto;
    }

    public void setCodigoProduto(Integer value) {
        this.codigoProduto = value;
    }

    public Integer getCodigoBanco() {
        return codigoBanco;
    }

    public void setCodigoBanco(Integer value) {
        this.codigoBanco = value;
    }

    public String getAgencia() {
        return agencia;
    }

    public void setAgencia(String value) {
        this.agencia = value;
    }

    public String getConta() {
        return conta;
    }

    public void setConta(String value) {
        this.conta = value;
    }

    public String getCampoAdicional1() {
        return campoAdicional1;
    }

    public void setCampoAdicional1(String value) {
        this.campoAdicional1 = value;
    }

    public String getCampoAdicional2() {
        return campoAdicional2;
    }

    public void setCampoAdicional2(String value) {
        this.campoAdicional2 = value;
    }

    public String getCampoAdicional3() {
        return campoAdicional3;
    }

    public void setCampoAdicional3(String value) {
        this.campoAdicional3 = value;
    }

    public Integer getCodigoJustificativa() {
        return codigoJustificativa;
    }

    public void setCodigoJustificativa(Integer value) {
        this.codigoJustificativa = value;
    }

    /**
     * Plain text under tid, the same key VendaConciflex uses.
     */
    public String getTid() {
        return tid;
    }

    public void setTid(String value) {
        this.tid = value;
    }

}
