/*
 * Delivery record for an order, with an id, a description and a shipping code. getId and setId
 * override AbstractPojo's through a local field.
 */
package br.telnerio.commons.domain.pojo.b2c;

import br.telnerio.commons.domain.pojo.AbstractPojo;

public class PedidoEntrega extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private String descricao;
    private String codigoEnvio;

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

    public String getCodigoEnvio() {
        return codigoEnvio;
    }
}
