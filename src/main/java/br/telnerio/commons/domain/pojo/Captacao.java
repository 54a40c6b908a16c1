/*
 * Holds a code and a description with a database id; equality follows the id, and text display
 * shows the description.
 */
package br.telnerio.commons.domain.pojo;

public class Captacao extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Long codigo;
    private String descricao;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public Long getCodigo() {
        return codigo;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setCodigo(Long valor) {
        codigo = valor;
    }

    public void setDescricao(String valor) {
        descricao = valor;
    }

    @Override
    public String toString() {
        // Returns the description alone, which may be null.
        return descricao;
    }

    @Override
    public boolean equals(Object outro) {
        // Matches only another Captacao with the same non-null id; unsaved objects equal nothing
        // but themselves, and hashCode falls back to identity for them.
        return this == outro || (outro instanceof Captacao && id != null && id.equals(((Captacao) outro).id));
    }

    @Override
    public int hashCode() {
        return id != null ? id.hashCode() : System.identityHashCode(this);
    }
}
