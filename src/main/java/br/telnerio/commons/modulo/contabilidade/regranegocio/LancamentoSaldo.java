/*
 * Accumulator for one account, month, exercise and filial. The caller sets the identity fields,
 * then for each item adds its credit or debit and its date. The soma methods grow the totals, and
 * each date widens the range between menorData and maiorData.
 */
package br.telnerio.commons.modulo.contabilidade.regranegocio;

import br.telnerio.commons.domain.pojo.contabil.MesContabil;

import java.math.BigDecimal;
import java.time.LocalDate;

/**
 * Totais de credito e debito de uma conta contabil, num mes, exercicio e filial,
 * somados a partir dos itens dos lotes contabilizados.
 */
public class LancamentoSaldo {

    private Long idConta;
    private MesContabil mes;
    private Long idExercicioContabil;
    private Long idFilial;
    private LocalDate data;
    private LocalDate menorData;
    private LocalDate maiorData;
    /**
     * Totals start at zero, so the getters return zero rather than null for a group with no items,
     * and the first add needs no null check.
     */
    private BigDecimal valorCredito = BigDecimal.ZERO;
    private BigDecimal valorDebito = BigDecimal.ZERO;

    public Long getIdConta() {
        return idConta;
    }

    public void setIdConta(Long idConta) {
        this.idConta = idConta;
    }

    public MesContabil getMes() {
        return mes;
    }

    public void setMes(MesContabil mes) {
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

    /** Guarda a data do lancamento e estende o intervalo entre a menor e a maior data. */
    public void setData(LocalDate data) {
        // data is overwritten on every call, even with null, while the range only widens. Days 10,
        // 3 and 20 of a month give data 20, menorData 3 and maiorData 20, and a null date leaves
        // the range as it was.
        this.data = data;
        if (data != null) {
            if (menorData == null || data.isBefore(menorData)) {
                menorData = data;
            }
            if (maiorData == null || data.isAfter(maiorData)) {
                maiorData = data;
            }
        }
    }

    public LocalDate getMenorData() {
        return menorData;
    }

    public LocalDate getMaiorData() {
        return maiorData;
    }

    public BigDecimal getValorCredito() {
        return valorCredito;
    }

    public BigDecimal getValorDebito() {
        return valorDebito;
    }

    public void somaTotalCredito(BigDecimal valor) {
        // Null values are ignored. BigDecimal is immutable, so the sum is reassigned to the field,
        // and negative values are added as given.
        if (valor != null) {
            valorCredito = valorCredito.add(valor);
        }
    }

    public void somaTotalDebito(BigDecimal valor) {
        if (valor != null) {
            valorDebito = valorDebito.add(valor);
        }
    }
}
