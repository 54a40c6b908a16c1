/*
 * Links an entity to a finalizador by id and keeps the finalizador's description beside it.
 * Nothing is checked or derived: each getter returns the value last given to its setter, or null,
 * and the record id goes through the AbstractPojo overrides.
 */
package br.telnerio.commons.domain.pojo;

public class EntidadeFinalizador extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Long idEntidade;
    private Long idFinalizador;
    private String descricaoFinalizador;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public void setIdEntidade(Long valor) {
        idEntidade = valor;
    }

    public Long getIdFinalizador() {
        return idFinalizador;
    }

    public void setIdFinalizador(Long valor) {
        idFinalizador = valor;
    }

    public void setDescricaoFinalizador(String valor) {
        descricaoFinalizador = valor;
    }

    public Long getIdEntidade() {
        return idEntidade;
    }

    public String getDescricaoFinalizador() {
        return descricaoFinalizador;
    }
}
