/*
 * Mutable holder linking a checking account, a finalizer and a branch to a rate. It keeps both
 * numeric ids (idContaCorrente, idFilial, idFinalizador) and the text fields contaCorrente and
 * filial side by side. Every accessor just reads or writes its own field, with no validation or
 * derivation.
 */
package br.telnerio.commons.domain.pojo.pafecf;

import br.telnerio.commons.domain.pojo.AbstractPojo;

import java.math.BigDecimal;

public class FinalizadorContaCorrente extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Long idContaCorrente;
    /**
     * No scale or range is enforced, and null is accepted as is.
     */
    private BigDecimal taxa;
    private Long idFilial;
    /**
     * Kept separately from idContaCorrente, and the same holds for filial and idFilial; setting
     * one never updates the other, so callers must keep each pair consistent.
     */
    private String contaCorrente;
    private String filial;
    private Long idFinalizador;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public Long getIdContaCorrente() {
        return idContaCorrente;
    }

    public void setIdContaCorrente(Long valor) {
        idContaCorrente = valor;
    }

    public BigDecimal getTaxa() {
        return taxa;
    }

    public void setTaxa(BigDecimal valor) {
        taxa = valor;
    }

    public Long getIdFilial() {
        return idFilial;
    }

    public void setIdFilial(Long valor) {
        idFilial = valor;
    }

    public String getContaCorrente() {
        return contaCorrente;
    }

    public String getFilial() {
        return filial;
    }

    public void setContaCorrente(String valor) {
        contaCorrente = valor;
    }

    public void setFilial(String valor) {
        filial = valor;
    }

    public void setIdFinalizador(Long valor) {
        idFinalizador = valor;
    }
}
