/*
 * Holds ICMS-ST values carried from an earlier stage: the ST base, rate and value; the FCP-ST
 * base, rate and value; own ICMS; internal FCP; a total; a stored ST base; the destination repasse
 * base and value; and two flags. Every amount is a nullable BigDecimal, and no accessor derives
 * one from another. possuiCalculoIcmsSt is the only logic, and it reports whether an ST base or
 * value is present.
 */
package br.telnerio.commons.domain.pojo.notafiscal;

import br.telnerio.commons.domain.pojo.AbstractPojo;

import java.math.BigDecimal;

public class IcmsSTAnterior extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    /**
     * The getters return exactly what was set, null included. possuiCalculoIcmsSt is the only
     * place where null and zero are treated alike.
     */
    private BigDecimal baseIcmsSt;
    private BigDecimal valorIcmsSt;
    private BigDecimal percentualIcmsST;
    private BigDecimal baseFcpST;
    private BigDecimal valorFcpST;
    private BigDecimal valorIcmsProprio;
    private BigDecimal valorFcpInterno;
    private BigDecimal valorTotal;
    /**
     * baseIcmsStGravada is kept apart from baseIcmsSt. possuiCalculoIcmsSt ignores it, just as it
     * ignores every FCP, own-ICMS and repasse amount.
     */
    private BigDecimal baseIcmsStGravada;
    /**
     * icmsSTDestacado and icmsSTAnterior are primitive flags that are false by default.
     * possuiCalculoIcmsSt does not consult them.
     */
    private boolean icmsSTDestacado;
    private boolean icmsSTAnterior;
    private BigDecimal percentualFcpST;
    private BigDecimal valorBaseStDestinoRepasse;
    private BigDecimal valorIcmsStDestinoRepasse;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public BigDecimal getBaseIcmsSt() {
        return baseIcmsSt;
    }

    public BigDecimal getValorIcmsSt() {
        return valorIcmsSt;
    }

    public BigDecimal getPercentualIcmsST() {
        return percentualIcmsST;
    }

    public BigDecimal getBaseFcpST() {
        return baseFcpST;
    }

    public BigDecimal getValorFcpST() {
        return valorFcpST;
    }

    public BigDecimal getValorIcmsProprio() {
        return valorIcmsProprio;
    }

    public BigDecimal getValorFcpInterno() {
        return valorFcpInterno;
    }

    public BigDecimal getValorTotal() {
        return valorTotal;
    }

    public BigDecimal getBaseIcmsStGravada() {
        return baseIcmsStGravada;
    }

    public boolean isIcmsSTDestacado() {
        return icmsSTDestacado;
    }

    public boolean isIcmsSTAnterior() {
        return icmsSTAnterior;
    }

    public BigDecimal getPercentualFcpST() {
        return percentualFcpST;
    }

    public BigDecimal getValorBaseStDestinoRepasse() {
        return valorBaseStDestinoRepasse;
    }

    public BigDecimal getValorIcmsStDestinoRepasse() {
        return valorIcmsStDestinoRepasse;
    }

    public boolean possuiCalculoIcmsSt() {
        // Returns true when baseIcmsSt or valorIcmsSt is non-null and non-zero. signum() ignores
        // scale, so 0.00 counts as zero. Examples: base 0.00 with value null gives false; base
        // null with value 12.50 gives true; a negative base such as -1 also gives true, because
        // only zero is excluded.
        return (baseIcmsSt != null && baseIcmsSt.signum() != 0) || (valorIcmsSt != null && valorIcmsSt.signum() != 0);
    }

    public void setBaseIcmsSt(BigDecimal valor) {
        baseIcmsSt = valor;
    }

    public void setValorIcmsSt(BigDecimal valor) {
        valorIcmsSt = valor;
    }

    public void setBaseFcpST(BigDecimal valor) {
        baseFcpST = valor;
    }

    public void setValorFcpST(BigDecimal valor) {
        valorFcpST = valor;
    }

    public void setValorIcmsProprio(BigDecimal valor) {
        valorIcmsProprio = valor;
    }

    public void setValorFcpInterno(BigDecimal valor) {
        valorFcpInterno = valor;
    }

    public void setValorTotal(BigDecimal valor) {
        valorTotal = valor;
    }

    public void setIcmsSTDestacado(boolean valor) {
        icmsSTDestacado = valor;
    }

    public void setIcmsSTAnterior(boolean valor) {
        icmsSTAnterior = valor;
    }

    public void setPercentualIcmsST(BigDecimal valor) {
        percentualIcmsST = valor;
    }

    public void setPercentualFcpST(BigDecimal valor) {
        percentualFcpST = valor;
    }

    public void setBaseIcmsStGravada(BigDecimal valor) {
        baseIcmsStGravada = valor;
    }

    public void setValorBaseStDestinoRepasse(BigDecimal valor) {
        valorBaseStDestinoRepasse = valor;
    }

    public void setValorIcmsStDestinoRepasse(BigDecimal valor) {
        valorIcmsStDestinoRepasse = valor;
    }
}
