/*
 * Delivery-option record for a region, with an id and a TipoEntrega value. getId and setId
 * override AbstractPojo's, and nothing is validated.
 */
package br.telnerio.commons.domain.pojo.b2c;

import br.telnerio.commons.domain.pojo.enuns.b2c.TipoEntrega;
import br.telnerio.commons.domain.pojo.AbstractPojo;

public class FormaEntregaRegiao extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private TipoEntrega tipo;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public TipoEntrega getTipo() {
        return tipo;
    }
}
