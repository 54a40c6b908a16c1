/*
 * Holds a description, a code and a FabricanteTintas value under a Long id. The id is read and
 * written through the getId and setId overrides required by AbstractPojo.
 */
package br.telnerio.commons.domain.pojo.dispenser;

import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.enuns.FabricanteTintas;

public class DispenserProduto extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private String descricao;
    private String codigo;
    private FabricanteTintas fabricante;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String valor) {
        descricao = valor;
    }

    public String getCodigo() {
        return codigo;
    }

    public void setCodigo(String valor) {
        codigo = valor;
    }

    /**
     * The manufacturer can be set here but this class offers no getter for it.
     */
    public void setFabricante(FabricanteTintas valor) {
        fabricante = valor;
    }
}
