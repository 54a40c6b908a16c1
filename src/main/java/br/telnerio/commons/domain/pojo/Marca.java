/*
 * A product brand: its description and the id of the manufacturer it belongs to, kept as an id
 * rather than an object, with nothing here checking that the manufacturer exists.
 */
package br.telnerio.commons.domain.pojo;

public class Marca extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Long idFabricante;
    private String descricao;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public Long getIdFabricante() {
        return idFabricante;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setIdFabricante(Long valor) {
        idFabricante = valor;
    }

    public void setDescricao(String valor) {
        descricao = valor;
    }
}
