package br.telnerio.commons.domain.pojo;

import java.math.BigDecimal;

public class AcumuladorCustoProduto extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private BigDecimal precoUnitario;
    private BigDecimal desconto;
    private BigDecimal icmsDesonerado;
    private BigDecimal freteSeguroOutrasDespesas;
    private String vendor;
    private BigDecimal icmsST;
    private String fcpST;
    private BigDecimal ipi;
    private BigDecimal icmsFcp;
    private BigDecimal spedDebito;
    private BigDecimal pisCofins;
    private BigDecimal diferencialIcms;
    private BigDecimal icmsPisCofinsConhecimento;
    private BigDecimal freteConhecimento;
    private BigDecimal spedCredito;

    public AcumuladorCustoProduto() {
    }

    public AcumuladorCustoProduto(Filial valor1, int valor2) {
        // TODO p10 ctor valor1
        // TODO p10 ctor valor2
    }

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public BigDecimal getPrecoUnitario() {
        return precoUnitario;
    }

    public BigDecimal getDesconto() {
        return desconto;
    }

    public BigDecimal getIcmsDesonerado() {
        return icmsDesonerado;
    }

    public BigDecimal getFreteSeguroOutrasDespesas() {
        return freteSeguroOutrasDespesas;
    }

    public String getVendor() {
        return vendor;
    }

    public BigDecimal getIcmsST() {
        return icmsST;
    }

    public String getFcpST() {
        return fcpST;
    }

    public BigDecimal getIpi() {
        return ipi;
    }

    public BigDecimal getIcmsFcp() {
        return icmsFcp;
    }

    public BigDecimal getSpedDebito() {
        return spedDebito;
    }

    public BigDecimal getPisCofins() {
        return pisCofins;
    }

    public BigDecimal getDiferencialIcms() {
        return diferencialIcms;
    }

    public BigDecimal getIcmsPisCofinsConhecimento() {
        return icmsPisCofinsConhecimento;
    }

    public BigDecimal getFreteConhecimento() {
        return freteConhecimento;
    }

    public BigDecimal getSpedCredito() {
        return spedCredito;
    }
}
