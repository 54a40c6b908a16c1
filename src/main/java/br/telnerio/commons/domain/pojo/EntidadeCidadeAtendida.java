/*
 * Holds one link between an entity and a city it serves: the city's id and name sit beside the
 * owning entity's id. The record's own id goes through the AbstractPojo getId/setId overrides, and
 * every getter returns the value last set, or null.
 */
package br.telnerio.commons.domain.pojo;

public class EntidadeCidadeAtendida extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Long idEntidade;
    private String nomeCidade;
    private Long idCidade;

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

    public void setNomeCidade(String valor) {
        nomeCidade = valor;
    }

    public Long getIdCidade() {
        return idCidade;
    }

    public Long getIdEntidade() {
        return idEntidade;
    }

    public String getNomeCidade() {
        return nomeCidade;
    }
}
