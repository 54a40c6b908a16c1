/*
 * Holds a product's unit price and four numbered price-list prices for one representada, each a
 * nullable BigDecimal with no computation or rounding here.
 */
package br.telnerio.commons.modulo.r2d2rest.pojo;

import java.math.BigDecimal;

public class ProdutoPrecoREST {

    /**
     * Null until set; the implicit no-argument constructor is the only way to build this object.
     */
    private Long idRepresentada;
    private BigDecimal precoUnitario;
    /**
     * Slots 1 to 4 are only numbered positions; nothing in this class ties a slot to a particular
     * pauta.
     */
    private BigDecimal precoPauta1;
    private BigDecimal precoPauta2;
    private BigDecimal precoPauta3;
    private BigDecimal precoPauta4;

    public Long getIdRepresentada() {
        return idRepresentada;
    }

    public void setIdRepresentada(Long idRepresentada) {
        this.idRepresentada = idRepresentada;
    }

    public BigDecimal getPrecoUnitario() {
        return precoUnitario;
    }

    public void setPrecoUnitario(BigDecimal precoUnitario) {
        this.precoUnitario = precoUnitario;
    }

    public BigDecimal getPrecoPauta1() {
        return precoPauta1;
    }

    public void setPrecoPauta1(BigDecimal precoPauta1) {
        this.precoPauta1 = precoPauta1;
    }

    public BigDecimal getPrecoPauta2() {
        return precoPauta2;
    }

    public void setPrecoPauta2(BigDecimal precoPauta2) {
        this.precoPauta2 = precoPauta2;
    }

    public BigDecimal getPrecoPauta3() {
        return precoPauta3;
    }

    public void setPrecoPauta3(BigDecimal precoPauta3) {
        this.precoPauta3 = precoPauta3;
    }

    public BigDecimal getPrecoPauta4() {
        return precoPauta4;
    }

    public void setPrecoPauta4(BigDecimal precoPauta4) {
        this.precoPauta4 = precoPauta4;
    }
}
