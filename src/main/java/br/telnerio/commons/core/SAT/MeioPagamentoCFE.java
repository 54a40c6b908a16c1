/*
 * Holds one MP entry of the pgto block: payment method code, amount and card accreditor code.
 * PagamentoCFE keeps a list of these and writes each one as an MP element.
 */
package br.telnerio.commons.core.SAT;

import br.telnerio.commons.core.documentosfiscais.xstreamconverter.XStreamBigDecimalCasasConverter;
import br.telnerio.commons.core.documentosfiscais.xstreamconverter.XStreamEnumConverter;
import br.telnerio.commons.domain.pojo.enuns.nfe.FormaPagamentoNFE;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamConverter;

import java.math.BigDecimal;

@XStreamAlias("MP")
public class MeioPagamentoCFE {

    /**
     * Reuses the NF-e payment form enum, so the cMP value comes from FormaPagamentoNFE through
     * XStreamEnumConverter.
     */
    @XStreamAlias("cMP")
    @XStreamConverter(XStreamEnumConverter.class)
    private FormaPagamentoNFE formaPagamentoNFE;

    /**
     * The amount goes through XStreamBigDecimalCasasConverter built with the int 2. A null amount
     * writes no vMP.
     */
    @XStreamAlias("vMP")
    @XStreamConverter(value = XStreamBigDecimalCasasConverter.class, ints = {2})
    private BigDecimal valor;

    /**
     * Optional: if left null, no cAdmC element is written.
     */
    @XStreamAlias("cAdmC")
    private String credenciadora;

    public String getCredenciadora() {
        return credenciadora;
    }

    public void setCredenciadora(String credenciadora) {
        this.credenciadora = credenciadora;
    }

    public FormaPagamentoNFE getFormaPagamentoNFE() {
        return formaPagamentoNFE;
    }

    public void setFormaPagamentoNFE(FormaPagamentoNFE formaPagamentoNFE) {
        this.formaPagamentoNFE = formaPagamentoNFE;
    }

    public BigDecimal getValor() {
        return valor;
    }

    public void setValor(BigDecimal valor) {
        this.valor = valor;
    }
}
