/*
 * Accumulates the amounts of one sale document in a client report: cash, term, exchange, gross
 * sales and return credit. Each is added through a method that ignores null, and the net sale is
 * derived as gross minus credit.
 */
package br.telnerio.commons.modulo.vendas.relatorio;

import java.math.BigDecimal;
import java.time.LocalDate;

public class RDocumentoRelatorio {

    BigDecimal valorAPrazo = BigDecimal.ZERO;
    String numeroDocumento;
    /**
     * Empty string by default, unlike the other text fields, which start null.
     */
    String complementoNumero = "";
    String codigoFilial;
    LocalDate emissao;
    BigDecimal valorAVista = BigDecimal.ZERO;
    BigDecimal valorVendaBruta = BigDecimal.ZERO;
    BigDecimal creditoDevolucao = BigDecimal.ZERO;
    /**
     * Holds only what the last getValorVendaLiquida call computed; until that call it stays zero,
     * even if gross sales were added.
     */
    BigDecimal valorVendaLiquida = BigDecimal.ZERO;
    BigDecimal valorTroca = BigDecimal.ZERO;

    /** Venda bruta menos o credito de devolucao usado no documento (guardado tambem no campo, que o relatorio soma). */
    public BigDecimal getValorVendaLiquida() {
        // Gross 100.00 with credit 30.00 gives 70.00. A null field, possible because the fields
        // are package-private, counts as zero, and the result is negative when the credit exceeds
        // the gross.
        valorVendaLiquida = (valorVendaBruta == null ? BigDecimal.ZERO : valorVendaBruta)
                .subtract(creditoDevolucao == null ? BigDecimal.ZERO : creditoDevolucao);
        return valorVendaLiquida;
    }

    public void somarCreditoDevolucao(BigDecimal valor) {
        if (valor != null) {
            creditoDevolucao = (creditoDevolucao == null ? BigDecimal.ZERO : creditoDevolucao).add(valor);
        }
    }

    public void somarValorAPrazo(BigDecimal valor) {
        if (valor != null) {
            valorAPrazo = (valorAPrazo == null ? BigDecimal.ZERO : valorAPrazo).add(valor);
        }
    }

    public void somarValorAVista(BigDecimal valor) {
        if (valor != null) {
            valorAVista = (valorAVista == null ? BigDecimal.ZERO : valorAVista).add(valor);
        }
    }

    public void somarValorTroca(BigDecimal valor) {
        if (valor != null) {
            valorTroca = (valorTroca == null ? BigDecimal.ZERO : valorTroca).add(valor);
        }
    }

    public void somarValorVendaBruta(BigDecimal valor) {
        if (valor != null) {
            valorVendaBruta = (valorVendaBruta == null ? BigDecimal.ZERO : valorVendaBruta).add(valor);
        }
    }

    public BigDecimal getCreditoDevolucao() {
        return creditoDevolucao;
    }

    public BigDecimal getValorAPrazo() {
        return valorAPrazo;
    }

    public BigDecimal getValorAVista() {
        return valorAVista;
    }

    public BigDecimal getValorTroca() {
        return valorTroca;
    }

    public BigDecimal getValorVendaBruta() {
        return valorVendaBruta;
    }
}
