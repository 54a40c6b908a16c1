/*
 * Stores id, codigoIbge, nome and isoAlpha3, with identity based on id: equals and hashCode agree
 * on id when it is set and fall back to object identity while it is null.
 */
package br.telnerio.commons.domain.pojo;

public class Pais extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Integer codigoIbge;
    private String nome;
    private String isoAlpha3;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public Integer getCodigoIbge() {
        return codigoIbge;
    }

    public void setCodigoIbge(Integer valor) {
        codigoIbge = valor;
    }

    public String getNome() {
        return nome;
    }

    public void setNome(String valor) {
        nome = valor;
    }

    public String getIsoAlpha3() {
        return isoAlpha3;
    }

    public void setIsoAlpha3(String valor) {
        isoAlpha3 = valor;
    }

    @Override
    public String toString() {
        // Returns nome directly, so toString yields null for an instance with no nome.
        return nome;
    }

    @Override
    public boolean equals(Object outro) {
        // Two instances whose id is null are equal only if they are the same object. Two with id 5
        // are equal even if nome differs.
        return this == outro || (outro instanceof Pais && id != null && id.equals(((Pais) outro).id));
    }

    @Override
    public int hashCode() {
        // Uses identityHashCode while id is null, then id's hash once it is set. Call setId before
        // putting an instance in a HashSet or HashMap key, so lookups use the same hash.
        return id != null ? id.hashCode() : System.identityHashCode(this);
    }
}
