/*
 * Links an observacao text and its idObservacao to a group through idGrupo, which can be written
 * but not read back here; equality and hashing rest on the record id alone.
 */
package br.telnerio.commons.domain.pojo;

public class GrupoObservacao extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private String observacao;
    private Long idObservacao;
    private Long idGrupo;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public String getObservacao() {
        return observacao;
    }

    public void setObservacao(String valor) {
        observacao = valor;
    }

    public Long getIdObservacao() {
        return idObservacao;
    }

    public void setIdObservacao(Long valor) {
        idObservacao = valor;
    }

    public void setIdGrupo(Long valor) {
        idGrupo = valor;
    }

    /** O mesmo registro (mesmo id): a gravação da lista (compararLista) separa por ele os alterados dos excluídos. */
    @Override
    public boolean equals(Object outro) {
        // E.g. id 10 with observacao "a" equals id 10 with "b"; two objects that both have a null
        // id match only when they are the same reference.
        return this == outro || (outro instanceof GrupoObservacao && id != null && id.equals(((GrupoObservacao) outro).id));
    }

    @Override
    public int hashCode() {
        return id != null ? id.hashCode() : System.identityHashCode(this);
    }
}
