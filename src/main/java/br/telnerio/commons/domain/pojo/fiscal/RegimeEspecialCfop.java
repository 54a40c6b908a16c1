/*
 * Holds one CFOP code (as text) in the scope of a special regime, linked back by idRegimeEspecial.
 * Equality and hashing follow the database id, so lists of these can be matched against saved
 * records.
 */
package br.telnerio.commons.domain.pojo.fiscal;

import br.telnerio.commons.domain.pojo.AbstractPojo;

public class RegimeEspecialCfop extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private String cfop;
    private Long idRegimeEspecial;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public String getCfop() {
        return cfop;
    }

    public void setCfop(String valor) {
        cfop = valor;
    }

    public void setIdRegimeEspecial(Long valor) {
        idRegimeEspecial = valor;
    }

    /** O mesmo registro (mesmo id): a gravação do regime tira da lista a excluir os CFOPs que vieram da tela. */
    @Override
    public boolean equals(Object outro) {
        // With a null id only the same instance is equal, so two unsaved CFOPs with the same code
        // text stay distinct and are not removed as duplicates.
        return this == outro || (outro instanceof RegimeEspecialCfop && id != null && id.equals(((RegimeEspecialCfop) outro).id));
    }

    @Override
    public int hashCode() {
        // Falls back to the identity hash when id is null, in line with equals. Setting the id
        // after the object is in a hash-based set changes its hash, and the set can no longer find
        // it.
        return id != null ? id.hashCode() : System.identityHashCode(this);
    }
}
