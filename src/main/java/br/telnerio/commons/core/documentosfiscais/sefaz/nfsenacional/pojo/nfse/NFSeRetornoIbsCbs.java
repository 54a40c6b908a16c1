/*
 * Carries the IBS and CBS figures of an authorized note as plain values. It has no XStream
 * annotations, so it is filled through its constructor and not from XML. Once it is built, only
 * base can change; the other ten values stay as passed.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.pojo.nfse;

import java.math.BigDecimal;

/**
 * The IBS and CBS that the authorized NFS-e returns: the base, the IBS of the state and of the city
 * with their rates, and the CBS with its rates.
 */
public class NFSeRetornoIbsCbs {

    private BigDecimal base;
    /**
     * valorIbs is stored as passed; nothing here checks it against valorIbsUf plus valorIbsMun.
     */
    private BigDecimal valorIbs;
    private BigDecimal valorIbsUf;
    private BigDecimal valorIbsMun;
    /**
     * Each rate comes in a nominal and an effective form, held in adjacent fields.
     */
    private BigDecimal aliquotaIbsUf;
    private BigDecimal aliquotaEfetivaIbsUf;
    private BigDecimal aliquotaIbsMun;
    private BigDecimal aliquotaEfetivaIbsMun;
    private BigDecimal valorCbs;
    private BigDecimal aliquotaCbs;
    private BigDecimal aliquotaEfetivaCbs;

    /**
     * All eleven arguments are BigDecimal and positional, so swapping two, such as aliquotaIbsUf
     * and aliquotaEfetivaIbsUf, still compiles. Keep the order: base, IBS total, IBS state and
     * city values, state rates, city rates, then the CBS value and its rates.
     */
    public NFSeRetornoIbsCbs(BigDecimal base, BigDecimal valorIbs, BigDecimal valorIbsUf, BigDecimal valorIbsMun, BigDecimal aliquotaIbsUf, BigDecimal aliquotaEfetivaIbsUf, BigDecimal aliquotaIbsMun, BigDecimal aliquotaEfetivaIbsMun, BigDecimal valorCbs, BigDecimal aliquotaCbs, BigDecimal aliquotaEfetivaCbs) {
        this.base = base;
        this.valorIbs = valorIbs;
        this.valorIbsUf = valorIbsUf;
        this.valorIbsMun = valorIbsMun;
        this.aliquotaIbsUf = aliquotaIbsUf;
        this.aliquotaEfetivaIbsUf = aliquotaEfetivaIbsUf;
        this.aliquotaIbsMun = aliquotaIbsMun;
        this.aliquotaEfetivaIbsMun = aliquotaEfetivaIbsMun;
        this.valorCbs = valorCbs;
        this.aliquotaCbs = aliquotaCbs;
        this.aliquotaEfetivaCbs = aliquotaEfetivaCbs;
    }

    public BigDecimal getBase() {
        return base;
    }

    public BigDecimal getValorIbs() {
        return valorIbs;
    }

    public BigDecimal getValorIbsUf() {
        return valorIbsUf;
    }

    public BigDecimal getValorIbsMun() {
        return valorIbsMun;
    }

    public BigDecimal getAliquotaIbsUf() {
        return aliquotaIbsUf;
    }

    public BigDecimal getAliquotaEfetivaIbsUf() {
        return aliquotaEfetivaIbsUf;
    }

    public BigDecimal getAliquotaIbsMun() {
        return aliquotaIbsMun;
    }

    public BigDecimal getAliquotaEfetivaIbsMun() {
        return aliquotaEfetivaIbsMun;
    }

    public BigDecimal getValorCbs() {
        return valorCbs;
    }

    public BigDecimal getAliquotaCbs() {
        return aliquotaCbs;
    }

    public BigDecimal getAliquotaEfetivaCbs() {
        return aliquotaEfetivaCbs;
    }

    /**
     * Replaces only base; the amounts and rates are not updated to match the new value.
     */
    public void setBase(BigDecimal value) {
        this.base = value;
    }
}
