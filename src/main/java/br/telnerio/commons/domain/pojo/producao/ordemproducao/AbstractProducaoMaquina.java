/*
 * Base for entries tied to a production machine type. It keeps the AbstractPojo id and the
 * machine-type id as nullable Long fields with plain accessors for subclasses.
 */
package br.telnerio.commons.domain.pojo.producao.ordemproducao;

import br.telnerio.commons.domain.pojo.AbstractPojo;

public abstract class AbstractProducaoMaquina extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Long idProducaoTipoMaquina;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public Long getIdProducaoTipoMaquina() {
        return idProducaoTipoMaquina;
    }

    public void setIdProducaoTipoMaquina(Long valor) {
        idProducaoTipoMaquina = valor;
    }
}
