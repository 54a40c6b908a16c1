package br.telnerio.commons.modulo.contabilidade.regranegocio;

import java.math.BigDecimal;
import java.time.LocalDate;

public class LancamentoSaldo {

    private Long idConta;
    private String mes;
    private Long idExercicioContabil;
    private Long idFilial;
    private LocalDate data;
    private BigDecimal menorData;
    private BigDecimal maiorData;
    private BigDecimal valorCredito;
    private BigDecimal valorDebito;

    public Long getIdConta() {
        return idConta;
    }

    public void setIdConta(Long idConta) {
        this.idConta = idConta;
    }

    public String getMes() {
        return mes;
    }

    public void setMes(String mes) {
        this.mes = mes;
    }

    public Long getIdExercicioContabil() {
        return idExercicioContabil;
    }

    public void setIdExercicioContabil(Long idExercicioContabil) {
        this.idExercicioContabil = idExercicioContabil;
    }

    public Long getIdFilial() {
        return idFilial;
    }

    public void setIdFilial(Long idFilial) {
        this.idFilial = idFilial;
    }

    public LocalDate getData() {
        return data;
    }

    public void setData(LocalDate data) {
        this.data = data;
    }

    public BigDecimal getMenorData() {
        return menorData;
    }

    public BigDecimal getMaiorData() {
        return maiorData;
    }

    public BigDecimal getValorCredito() {
        return valorCredito;
    }

    public BigDecimal getValorDebito() {
        return valorDebito;
    }
}
