/*
 * Holds the interest, penalty and discount for one receivable and computes them offline from a
 * rule object. The static factory builds a fresh instance and fills either the penalty and
 * interest or the early-payment discount, never both. getTotal then folds the three into one
 * signed adjustment, which DocumentoReceber adds to its value.
 */
package evdemex.pojo;

import br.telnerio.commons.core.util.DataHoraFactory;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.Set;

// Juros, multa e desconto de um documento a receber no PDV
public class EncargoFinanceiroPdv {

    private BigDecimal juros = BigDecimal.ZERO;
    private BigDecimal multa = BigDecimal.ZERO;
    private BigDecimal desconto = BigDecimal.ZERO;

    private static final BigDecimal CEM = new BigDecimal(100);
    private static final BigDecimal DIAS_MES = new BigDecimal(30);

    // total dos encargos: juros e multa menos o desconto
    public BigDecimal getTotal() {
        return nvl(juros).add(nvl(multa)).subtract(nvl(desconto));
    }

    /**
     * Calcula os encargos de um documento sem acesso ao servidor: multa e juros (taxa mensal, pro rata dia)
     * depois da carência, desconto por antecipação. O vencimento em fim de semana ou feriado passa ao dia útil seguinte.
     */
    public static EncargoFinanceiroPdv getEncargoFinanceiro(BigDecimal valor, LocalDate vencimento, ParametroCalculoEncargoFinanceiro parametro,
            BigDecimal valorAbatido, LocalDate dataPagamento, Set<LocalDate> feriados) {
        EncargoFinanceiroPdv encargo = new EncargoFinanceiroPdv();
        // Missing inputs yield all-zero charges rather than an exception.
        if (valor == null || vencimento == null || parametro == null) return encargo;
        BigDecimal base = valor.subtract(nvl(valorAbatido));
        // Nothing is charged when the abated amount equals or exceeds the value.
        if (base.compareTo(BigDecimal.ZERO) <= 0) return encargo;
        LocalDate pagamento = dataPagamento == null ? DataHoraFactory.getData() : dataPagamento;
        LocalDate vencimentoUtil = vencimento;
        // Rolls the due date forward past the skipped weekend days and the listed holidays. A
        // Saturday followed by a holiday Monday moves to Tuesday when Sundays are skipped too.
        while ((parametro.isDesconsideraSabado() && vencimentoUtil.getDayOfWeek() == DayOfWeek.SATURDAY)
                || (parametro.isDesconsideraDomingo() && vencimentoUtil.getDayOfWeek() == DayOfWeek.SUNDAY)
                || (feriados != null && feriados.contains(vencimentoUtil))) {
            vencimentoUtil = vencimentoUtil.plusDays(1);
        }
        long diasAtraso = ChronoUnit.DAYS.between(vencimentoUtil, pagamento);
        if (diasAtraso > 0) {
            // The grace periods are exclusive: with diasMulta 2, a payment 2 days late has no
            // penalty and one 3 days late does.
            if (diasAtraso > parametro.getDiasMulta())
                encargo.setMulta(percentual(base, parametro.getPercentualMulta()));
            // Grace is checked against the shifted due date, but interest days are counted from
            // the original one. Example: a base of 1000.00 at 3% gives 30.00. If it is due on a
            // Saturday moved to Monday and paid 5 days after that Monday, interest is 30.00 × 7 /
            // 30 = 7.00.
            if (diasAtraso > parametro.getDiasJuros())
                encargo.setJuros(percentual(base, parametro.getPercentualJuros())
                        .multiply(BigDecimal.valueOf(ChronoUnit.DAYS.between(vencimento, pagamento)))
                        .divide(DIAS_MES, 2, RoundingMode.HALF_UP));
        } else if (parametro.getDiasDescontoAntecipado() > 0
                && ChronoUnit.DAYS.between(pagamento, vencimento) >= parametro.getDiasDescontoAntecipado()) {
            // The discount applies only when the payment is not late and is made at least
            // diasDescontoAntecipado days before the original due date; a value of 0 disables it.
            encargo.setDesconto(percentual(base, parametro.getPercentualDescontoAntecipacao()));
        }
        return encargo;
    }

    private static BigDecimal percentual(BigDecimal valor, BigDecimal percentual) {
        // Rounds half up to 2 places: 333.33 at 1.5% gives 4.99995, which is stored as 5.00.
        return valor.multiply(nvl(percentual)).divide(CEM, 2, RoundingMode.HALF_UP);
    }

    private static BigDecimal nvl(BigDecimal valor) {
        return valor == null ? BigDecimal.ZERO : valor;
    }

    public BigDecimal getJuros() {
        return juros;
    }

    public void setJuros(BigDecimal juros) {
        this.juros = juros;
    }

    public BigDecimal getMulta() {
        return multa;
    }

    public void setMulta(BigDecimal multa) {
        this.multa = multa;
    }

    public BigDecimal getDesconto() {
        return desconto;
    }

    public void setDesconto(BigDecimal desconto) {
        this.desconto = desconto;
    }
}
