/*
 * Flat row for one purchase in the BI purchase file: branch and supplier codes as text, invoice
 * number, purchase date, merchandise amount and freight. It extends AbstractPojo and carries only
 * fields with getters and setters.
 */
package br.telnerio.commons.modulo.integracao.integracaomercafacil.util;

import br.telnerio.commons.domain.pojo.AbstractPojo;

import java.math.BigDecimal;
import java.time.LocalDate;

public class CompraAuxMercaFacil extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    /**
     * id is a plain Long with its own accessors here.
     */
    private Long id;
    private String filial;
    private String fornecedor;
    /**
     * The invoice number is kept as text, so leading zeros survive.
     */
    private String numeroNotaFiscal;
    private LocalDate dataCompra;
    /**
     * valor and valorFrete are separate BigDecimal amounts; nothing here adds the freight into
     * valor, and both stay null until set.
     */
    private BigDecimal valor;
    private BigDecimal valorFrete;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getFilial() {
        return filial;
    }

    public void setFilial(String filial) {
        this.filial = filial;
    }

    public String getFornecedor() {
        return fornecedor;
    }

    public void setFornecedor(String fornecedor) {
        this.fornecedor = fornecedor;
    }

    public String getNumeroNotaFiscal() {
        return numeroNotaFiscal;
    }

    public void setNumeroNotaFiscal(String numeroNotaFiscal) {
        this.numeroNotaFiscal = numeroNotaFiscal;
    }

    public LocalDate getDataCompra() {
        return dataCompra;
    }

    public void setDataCompra(LocalDate dataCompra) {
        this.dataCompra = dataCompra;
    }

    public BigDecimal getValor() {
        return valor;
    }

    public void setValor(BigDecimal valor) {
        this.valor = valor;
    }

    public BigDecimal getValorFrete() {
        return valorFrete;
    }

    public void setValorFrete(BigDecimal valorFrete) {
        this.valorFrete = valorFrete;
    }
}
