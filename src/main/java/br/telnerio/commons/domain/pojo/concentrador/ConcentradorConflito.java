/*
 * Holds a record that pairs an origin point id with a destination point id under its own id; of
 * the three, only id can be set through this class, and the two point ids are only read.
 */
package br.telnerio.commons.domain.pojo.concentrador;

import br.telnerio.commons.domain.pojo.AbstractPojo;

public class ConcentradorConflito extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Long idPontoOrigem;
    private Long idPontoDestino;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public Long getIdPontoOrigem() {
        return idPontoOrigem;
    }

    public Long getIdPontoDestino() {
        return idPontoDestino;
    }
}
