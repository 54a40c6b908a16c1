/*
 * Installation order with an id and a list of items. The list carries @BDTransient, the same
 * marker used for fields that only live in memory.
 */
package br.telnerio.commons.domain.pojo;

import br.telnerio.commons.domain.dao.annotations.BDTransient;

import java.util.List;

public class PedidoInstalacao extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    @BDTransient
    private List<PedidoInstalacaoItem> itens;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public void setItens(List<PedidoInstalacaoItem> valor) {
        itens = valor;
    }
}
