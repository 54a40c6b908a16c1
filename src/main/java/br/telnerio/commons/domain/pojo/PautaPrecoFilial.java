/*
 * Links a price list to a branch by their ids, and keeps the branch code and name as text beside
 * the id. These are the elements held in PautaPreco's filiais list. It is a plain bean with direct
 * accessors.
 */
package br.telnerio.commons.domain.pojo;

public class PautaPrecoFilial extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    /**
     * Both ids are boxed and null until set. Nothing here checks that they refer to existing
     * records.
     */
    private Long idPauta;
    private Long idFilial;
    /**
     * The code and name are copies kept as text. They are not tied to idFilial, so they stay as
     * written even if the branch referred to by the id changes.
     */
    private String codigoFilial;
    private String nomeFilial;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public Long getIdPauta() {
        return idPauta;
    }

    public void setIdPauta(Long valor) {
        idPauta = valor;
    }

    public Long getIdFilial() {
        return idFilial;
    }

    public void setIdFilial(Long valor) {
        idFilial = valor;
    }

    public void setCodigoFilial(String valor) {
        codigoFilial = valor;
    }

    public void setNomeFilial(String valor) {
        nomeFilial = valor;
    }

    public String getCodigoFilial() {
        return codigoFilial;
    }

    public String getNomeFilial() {
        return nomeFilial;
    }
}
