/*
 * Base for production operations, holding the AbstractPojo id and a sequence number. sequencia is
 * a nullable Integer, so an unset order reads null rather than 0.
 */
package br.telnerio.commons.domain.pojo.producao.ordemproducao;

import br.telnerio.commons.domain.pojo.AbstractPojo;

public abstract class AbstractProducaoOperacao extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Integer sequencia;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public Integer getSequencia() {
        return sequencia;
    }

    public void setSequencia(Integer valor) {
        sequencia = valor;
    }
}
