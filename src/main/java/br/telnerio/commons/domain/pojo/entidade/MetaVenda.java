/*
 * Holds a sales target for one entity over the period from periodoInicial to periodoFinal.
 * Alongside it sit the sales of the period and of the day, the remaining balance and the
 * percentage reached. Every value comes in through a setter; the class computes nothing itself.
 */
package br.telnerio.commons.domain.pojo.entidade;

import br.telnerio.commons.domain.pojo.AbstractPojo;

import java.math.BigDecimal;
import java.time.LocalDate;

public class MetaVenda extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private BigDecimal valorMeta;
    /**
     * Starts at zero, unlike the other amounts, so a target with no sales recorded reads as zero
     * sold rather than null.
     */
    private BigDecimal valorVendasDoPeriodo = BigDecimal.ZERO;
    private Long idEntidade;
    private LocalDate periodoInicial;
    private LocalDate periodoFinal;
    /**
     * saldoMeta and percentualMetaAlcancada are stored as given and are not recomputed when
     * valorMeta or valorVendasDoPeriodo change, so whoever sets those must set these too.
     */
    private BigDecimal saldoMeta;
    private BigDecimal percentualMetaAlcancada;
    private BigDecimal valorVendasDoDia;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public BigDecimal getValorMeta() {
        return valorMeta;
    }

    public void setValorMeta(BigDecimal valor) {
        valorMeta = valor;
    }

    public BigDecimal getValorVendasDoPeriodo() {
        return valorVendasDoPeriodo;
    }

    public void setValorVendasDoPeriodo(BigDecimal valor) {
        valorVendasDoPeriodo = valor;
    }

    public Long getIdEntidade() {
        return idEntidade;
    }

    public void setIdEntidade(Long valor) {
        idEntidade = valor;
    }

    public LocalDate getPeriodoInicial() {
        return periodoInicial;
    }

    public void setPeriodoInicial(LocalDate valor) {
        periodoInicial = valor;
    }

    public LocalDate getPeriodoFinal() {
        return periodoFinal;
    }

    public void setPeriodoFinal(LocalDate valor) {
        periodoFinal = valor;
    }

    public void setSaldoMeta(BigDecimal valor) {
        saldoMeta = valor;
    }

    public void setPercentualMetaAlcancada(BigDecimal valor) {
        percentualMetaAlcancada = valor;
    }

    public void setValorVendasDoDia(BigDecimal valor) {
        valorVendasDoDia = valor;
    }

    public BigDecimal getSaldoMeta() {
        return saldoMeta;
    }

    public BigDecimal getPercentualMetaAlcancada() {
        return percentualMetaAlcancada;
    }

    public BigDecimal getValorVendasDoDia() {
        return valorVendasDoDia;
    }
}
