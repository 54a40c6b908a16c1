/*
 * Base for entries tied to a production function. It holds the entity id required by AbstractPojo
 * plus the function's id, both nullable Long values with plain accessors.
 */
package br.telnerio.commons.domain.pojo.producao.ordemproducao;

import br.telnerio.commons.domain.pojo.AbstractPojo;

public abstract class AbstractProducaoFuncao extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Long idProducaoFuncao;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public Long getIdProducaoFuncao() {
        return idProducaoFuncao;
    }

    public void setIdProducaoFuncao(Long valor) {
        idProducaoFuncao = valor;
    }
}
