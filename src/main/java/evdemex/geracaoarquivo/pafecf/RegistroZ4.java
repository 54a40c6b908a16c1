/*
 * Accumulator for one consumer's line in the identified-sales file. VendasIdentificadasEcfHelper
 * creates one per CPF/CNPJ, feeds it every sale row, adds the amounts and offers each sale date to
 * both date setters. Totals start at zero and null amounts are ignored, so a consumer whose rows
 * all lack a value still totals zero.
 */
package evdemex.geracaoarquivo.pafecf;

import java.math.BigDecimal;
import java.time.LocalDate;

/**
 * Registro Z4 do arquivo de vendas identificadas (PAF): totais do mês por CPF/CNPJ do consumidor e as datas da
 * primeira e da última saída.
 */
public class RegistroZ4 {

    private final String cnpj;
    private BigDecimal totalVendas = BigDecimal.ZERO;
    private BigDecimal totalSaidasDiversas = BigDecimal.ZERO;
    private LocalDate primeiraSaida;
    private LocalDate ultimaSaida;

    public RegistroZ4(String cnpj) {
        this.cnpj = cnpj;
    }

    public String getCnpj() {
        return cnpj;
    }

    /**
     * Null is skipped instead of failing, so totalVendas is never null.
     */
    public void addTotalVendas(BigDecimal valor) {
        if (valor != null) {
            totalVendas = totalVendas.add(valor);
        }
    }

    public void addTotalSaidasDiversas(BigDecimal valor) {
        if (valor != null) {
            totalSaidasDiversas = totalSaidasDiversas.add(valor);
        }
    }

    public BigDecimal getTotalVendas() {
        return totalVendas;
    }

    public BigDecimal getTotalSaidasDiversas() {
        return totalSaidasDiversas;
    }

    // total do mês: vendas e outras saídas
    public BigDecimal getTotalMensal() {
        return totalVendas.add(totalSaidasDiversas);
    }

    public LocalDate getPrimeiraSaida() {
        return primeiraSaida;
    }

    // fica a data mais antiga informada
    public void setPrimeiraSaida(LocalDate data) {
        // Example: offering the 10th, then the 3rd, then the 20th keeps the 3rd. A null date
        // leaves the current value, so the field stays null only if no date was ever given.
        if (data != null && (primeiraSaida == null || data.isBefore(primeiraSaida))) {
            primeiraSaida = data;
        }
    }

    public LocalDate getUltimaSaida() {
        return ultimaSaida;
    }

    // fica a data mais recente informada
    public void setUltimaSaida(LocalDate data) {
        // The same three dates keep the 20th here; because both setters receive every date, the
        // first sale never falls after the last.
        if (data != null && (ultimaSaida == null || data.isAfter(ultimaSaida))) {
            ultimaSaida = data;
        }
    }
}
