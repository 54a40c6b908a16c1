/*
 * Accumulates a saldo total and a valor total for one pair of billing type and document type. Both
 * totals start at BigDecimal.ZERO and, within this class, change only through somaSaldo and
 * somaValor, which add to them and are never null.
 */
package br.telnerio.commons.domain.pojo.financeiro;

import br.telnerio.commons.domain.pojo.AbstractPojo;

import java.math.BigDecimal;

public class ResumoFinanceiro extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private String tipoCobranca;
    private String tipoDocumento;
    private BigDecimal saldo = BigDecimal.ZERO;
    private BigDecimal valor = BigDecimal.ZERO;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public String getTipoCobranca() {
        return tipoCobranca;
    }

    public void setTipoCobranca(String valor) {
        tipoCobranca = valor;
    }

    public String getTipoDocumento() {
        return tipoDocumento;
    }

    public void setTipoDocumento(String valor) {
        tipoDocumento = valor;
    }

    public BigDecimal getSaldo() {
        return saldo;
    }

    public BigDecimal getValor() {
        return valor;
    }

    public void somaSaldo(BigDecimal valor) {
        // A null argument adds nothing. Because BigDecimal is immutable, the field is replaced by
        // the sum. For example, somaSaldo(10.50) followed by somaSaldo(null) leaves saldo at
        // 10.50.
        saldo = saldo.add(valor == null ? BigDecimal.ZERO : valor);
    }

    public void somaValor(BigDecimal valor) {
        this.valor = this.valor.add(valor == null ? BigDecimal.ZERO : valor);
    }
}
