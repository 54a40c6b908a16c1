/*
 * Holds a discount fixed at construction: an int tipoDesconto, a BigDecimal valor and a motivo.
 * Only id can be changed afterwards.
 */
package br.telnerio.commons.domain.pojo;

import java.math.BigDecimal;

public class DescontoWeb extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private int tipoDesconto;
    private BigDecimal valor;
    private String motivo;

    /**
     * Leaves tipoDesconto at 0 and valor and motivo null.
     */
    public DescontoWeb() {
    }

    public DescontoWeb(int tipoDesconto, BigDecimal valor, String motivo) {
        this.tipoDesconto = tipoDesconto;
        this.valor = valor;
        this.motivo = motivo;
    }

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public int getTipoDesconto() {
        return tipoDesconto;
    }

    public BigDecimal getValor() {
        return valor;
    }

    public String getMotivo() {
        return motivo;
    }

    /** Desconto informado: percentual quando tipoDesconto = 0, valor nos demais tipos. */
    public BigDecimal getDesconto() {
        // Reads the same field as getValor, so the two always return the same value.
        return valor;
    }
}
