/*
 * Holds one sales document in a report, with its issue date, branch, number, seller and the cash,
 * credit and exchange amounts. The cash and credit amounts grow through the add methods.
 * valorTroca has no method here and changes only by direct access from the same package.
 */
package br.telnerio.commons.modulo.vendas.relatorio;

import java.math.BigDecimal;
import java.time.LocalDate;

public class ObjDocumentoVendaRelatorio {

    private LocalDate dataEmissao;
    private String codigoFilial;
    BigDecimal valorAVista = BigDecimal.ZERO;
    BigDecimal valorAPrazo = BigDecimal.ZERO;
    BigDecimal valorTroca = BigDecimal.ZERO;
    private String numero;
    private String vendedor;

    public LocalDate getDataEmissao() {
        return dataEmissao;
    }

    public String getCodigoFilial() {
        return codigoFilial;
    }

    public String getNumero() {
        return numero;
    }

    /**
     * Adds valor to the credit amount and ignores a null valor. A null field, possible since the
     * field is package-visible, counts as zero. Example: 100 plus 50.25 gives 150.25.
     */
    public void addValorAPrazo(BigDecimal valor) {
        if (valor != null) {
            valorAPrazo = (valorAPrazo == null ? BigDecimal.ZERO : valorAPrazo).add(valor);
        }
    }

    public void addValorAVista(BigDecimal valor) {
        if (valor != null) {
            valorAVista = (valorAVista == null ? BigDecimal.ZERO : valorAVista).add(valor);
        }
    }

    public void setCodigoFilial(String codigoFilial) {
        this.codigoFilial = codigoFilial;
    }

    public void setDataEmissao(LocalDate dataEmissao) {
        this.dataEmissao = dataEmissao;
    }

    public void setNumero(String numero) {
        this.numero = numero;
    }

    public void setVendedor(String vendedor) {
        this.vendedor = vendedor;
    }

    public BigDecimal getValorAPrazo() {
        return valorAPrazo;
    }

    public BigDecimal getValorAVista() {
        return valorAVista;
    }

    public String getVendedor() {
        return vendedor;
    }
}
