/*
 * Links a DispenserProduto id to a product id under its own Long id. The first is written through
 * setIdDispenserProduto, and only idProduto can be read back here.
 */
package br.telnerio.commons.domain.pojo.dispenser;

import br.telnerio.commons.domain.pojo.AbstractPojo;

public class DispenserProdutoRelacionado extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Long idDispenserProduto;
    private Long idProduto;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public void setIdDispenserProduto(Long valor) {
        idDispenserProduto = valor;
    }

    public Long getIdProduto() {
        return idProduto;
    }
}
