/*
 * Item belonging to a PedidoDesinstalacao. It refers to its parent through a plain Long id rather
 * than an object, so reaching the parent means looking it up by that id.
 */
package br.telnerio.commons.domain.pojo;

public class PedidoDesinstalacaoItem extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    /**
     * Parent key; null until setIdPedidoDesinstalacao is called.
     */
    private Long idPedidoDesinstalacao;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public Long getIdPedidoDesinstalacao() {
        return idPedidoDesinstalacao;
    }

    public void setIdPedidoDesinstalacao(Long idPedidoDesinstalacao) {
        this.idPedidoDesinstalacao = idPedidoDesinstalacao;
    }
}
