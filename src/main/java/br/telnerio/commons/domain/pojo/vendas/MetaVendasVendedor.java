/*
 * Links one seller entity to a sales-target plan, keeping the seller's entity id, a display name
 * and the parent plan id.
 */
package br.telnerio.commons.domain.pojo.vendas;

import br.telnerio.commons.domain.pojo.AbstractPojo;

public class MetaVendasVendedor extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Long idEntidadeVendedor;
    /**
     * Held here as given and not looked up from idEntidadeVendedor, so the two can drift apart.
     */
    private String nomeVendedor;
    private Long idMetaVendas;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public Long getIdEntidadeVendedor() {
        return idEntidadeVendedor;
    }

    public String getNomeVendedor() {
        return nomeVendedor;
    }

    public void setIdMetaVendas(Long valor) {
        idMetaVendas = valor;
    }

    public void setNomeVendedor(String valor) {
        nomeVendedor = valor;
    }

    public void setIdEntidadeVendedor(Long valor) {
        idEntidadeVendedor = valor;
    }
}
