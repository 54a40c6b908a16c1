/*
 * Stores an amount for one entry of the additional nutritional field enum and the id of the
 * nutritional value it belongs to, with equality based on the database id.
 */
package br.telnerio.commons.domain.pojo;

import br.telnerio.commons.domain.pojo.enuns.BalancaToledoCampoAdicionalNutricional;

import java.math.BigDecimal;

public class CampoAdicionalNutricional extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private BigDecimal valor;
    private BalancaToledoCampoAdicionalNutricional campoAdicional;
    private Long idValorNutricional;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public BigDecimal getValor() {
        return valor;
    }

    public void setValor(BigDecimal valor) {
        this.valor = valor;
    }

    public BalancaToledoCampoAdicionalNutricional getCampoAdicional() {
        return campoAdicional;
    }

    public void setCampoAdicional(BalancaToledoCampoAdicionalNutricional valor) {
        campoAdicional = valor;
    }

    public void setIdValorNutricional(Long valor) {
        idValorNutricional = valor;
    }

    /** O mesmo registro (mesmo id): a gravação da lista (compararLista) separa por ele os alterados dos excluídos. */
    @Override
    public boolean equals(Object outro) {
        // Two objects with null ids are equal only when they are the same instance, so unsaved
        // entries never match one another.
        return this == outro || (outro instanceof CampoAdicionalNutricional && id != null && id.equals(((CampoAdicionalNutricional) outro).id));
    }

    @Override
    public int hashCode() {
        // Without an id the identity hash is used, which agrees with equals, so unsaved entries
        // stay distinct in hash-based collections.
        return id != null ? id.hashCode() : System.identityHashCode(this);
    }
}
