/*
 * A document series of one branch: its code, model, a flag for service invoices and the invoice
 * sequence number. Each value is stored as given.
 */
package br.telnerio.commons.domain.pojo;

import java.math.BigDecimal;

public class Serie extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    /**
     * Starts at BigDecimal.ONE, so a new series reads 1 before any setter is called, and
     * setSequencialnotafiscal can still replace it with null. Nothing here increments it, so the
     * caller must advance and store the next number.
     */
    private BigDecimal sequencialnotafiscal = BigDecimal.ONE;
    private Long idfilial;
    private String modelo;
    private boolean notaFiscalServico;
    private String codigo;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public BigDecimal getSequencialnotafiscal() {
        return sequencialnotafiscal;
    }

    public void setSequencialnotafiscal(BigDecimal valor) {
        sequencialnotafiscal = valor;
    }

    public Long getIdfilial() {
        return idfilial;
    }

    public void setIdfilial(Long valor) {
        idfilial = valor;
    }

    public String getModelo() {
        return modelo;
    }

    public void setModelo(String valor) {
        modelo = valor;
    }

    public boolean isNotaFiscalServico() {
        return notaFiscalServico;
    }

    public String getCodigo() {
        return codigo;
    }

    public void setCodigo(String valor) {
        codigo = valor;
    }

    public void setNotaFiscalServico(boolean valor) {
        notaFiscalServico = valor;
    }
}
