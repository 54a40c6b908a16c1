package br.telnerio.commons.domain.pojo.contabil;

import br.telnerio.commons.domain.pojo.AbstractPojo;

import java.math.BigDecimal;
import java.time.LocalDate;

public class SaldoContabil extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Long idContaContabil;
    private BigDecimal saldoFinalExercicio;
    private BigDecimal saldoContaAntesEncerramento;
    private LocalDate dataPrimeiraMovimentacao;
    private LocalDate dataUltimaMovimentacao;
    private BigDecimal saldoInicial1;
    private Long idFilial;
    private Long idExercicio;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public Long getIdContaContabil() {
        return idContaContabil;
    }

    public void setIdContaContabil(Long valor) {
        idContaContabil = valor;
    }

    public BigDecimal getSaldoFinalExercicio() {
        return saldoFinalExercicio;
    }

    public void setSaldoFinalExercicio(BigDecimal valor) {
        saldoFinalExercicio = valor;
    }

    public BigDecimal getSaldoContaAntesEncerramento() {
        return saldoContaAntesEncerramento;
    }

    public LocalDate getDataPrimeiraMovimentacao() {
        return dataPrimeiraMovimentacao;
    }

    public LocalDate getDataUltimaMovimentacao() {
        return dataUltimaMovimentacao;
    }

    public BigDecimal getSaldoInicial1() {
        return saldoInicial1;
    }

    public void setSaldoInicial1(BigDecimal valor) {
        saldoInicial1 = valor;
    }

    public Long getIdFilial() {
        return idFilial;
    }

    public void setIdFilial(Long valor) {
        idFilial = valor;
    }

    public void setIdExercicio(Long valor) {
        idExercicio = valor;
    }

    public void setSaldoContaAntesEncerramento(BigDecimal valor) {
        saldoContaAntesEncerramento = valor;
    }

    public void setDataPrimeiraMovimentacao(LocalDate valor) {
        dataPrimeiraMovimentacao = valor;
    }

    public void setDataUltimaMovimentacao(LocalDate valor) {
        dataUltimaMovimentacao = valor;
    }
}
