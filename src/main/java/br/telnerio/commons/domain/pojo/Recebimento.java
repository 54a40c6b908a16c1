/*
 * Holds the figures of one receipt as plain mutable state: an id, a counter, an operation id and a
 * financial record id, a document string and six BigDecimal amounts. No amount is derived from
 * another here. valorPago is stored exactly as set and is never computed from valor plus juros,
 * multa and acrescimo minus desconto, so any such total must be worked out before it is set. Every
 * setter stores its argument as given, null included, with no rounding or scale change.
 */
package br.telnerio.commons.domain.pojo;

import java.math.BigDecimal;

public class Recebimento extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    /**
     * Backs getId and setId, which override the accessors declared by AbstractPojo.
     */
    private Long id;
    /**
     * A primitive int, so it reads 0 rather than null when never set.
     */
    private int contador;
    private Long idOperacao;
    private BigDecimal acrescimo;
    private Long idFinanceiro;
    private BigDecimal valorPago;
    private BigDecimal juros;
    private BigDecimal multa;
    private BigDecimal desconto;
    private String documento;
    private BigDecimal valor;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public int getContador() {
        return contador;
    }

    public void setContador(int valor) {
        contador = valor;
    }

    public void setIdOperacao(Long valor) {
        idOperacao = valor;
    }

    public BigDecimal getAcrescimo() {
        return acrescimo;
    }

    public void setAcrescimo(BigDecimal valor) {
        acrescimo = valor;
    }

    public Long getIdFinanceiro() {
        return idFinanceiro;
    }

    public BigDecimal getValorPago() {
        return valorPago;
    }

    public void setValorPago(BigDecimal valor) {
        valorPago = valor;
    }

    public BigDecimal getJuros() {
        return juros;
    }

    public BigDecimal getMulta() {
        return multa;
    }

    public BigDecimal getDesconto() {
        return desconto;
    }

    public void setDesconto(BigDecimal valor) {
        desconto = valor;
    }

    public String getDocumento() {
        return documento;
    }

    public BigDecimal getValor() {
        return valor;
    }

    public void setIdFinanceiro(Long valor) {
        idFinanceiro = valor;
    }

    public void setDocumento(String valor) {
        documento = valor;
    }

    public void setValor(BigDecimal valor) {
        this.valor = valor;
    }

    public void setJuros(BigDecimal valor) {
        juros = valor;
    }

    public void setMulta(BigDecimal valor) {
        multa = valor;
    }
}
