/*
 * Links a synonym text to a unit of measure through idUnidadeMedida, and defines equality by
 * database id so that separate copies of the same row compare equal.
 */
package br.telnerio.commons.domain.pojo;

public class SinonimoUnidadeMedida extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Long idUnidadeMedida;
    private String sinonimo;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public Long getIdUnidadeMedida() {
        return idUnidadeMedida;
    }

    public void setIdUnidadeMedida(Long valor) {
        idUnidadeMedida = valor;
    }

    public String getSinonimo() {
        return sinonimo;
    }

    public void setSinonimo(String valor) {
        sinonimo = valor;
    }

    /** O mesmo registro (mesmo id): a gravação da lista (compararLista) separa por ele os alterados dos excluídos. */
    @Override
    public boolean equals(Object outro) {
        return this == outro || (outro instanceof SinonimoUnidadeMedida && id != null && id.equals(((SinonimoUnidadeMedida) outro).id));
    }

    /**
     * Unsaved instances (null id) fall back to the identity hash, which agrees with equals, since
     * two null-id objects differ unless they are the same reference; setting the id after putting
     * the object in a HashSet leaves the entry in the wrong bucket.
     */
    @Override
    public int hashCode() {
        return id != null ? id.hashCode() : System.identityHashCode(this);
    }
}
