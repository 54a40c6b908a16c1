/*
 * Pairs an idPedidoCompra with an idConferenciaDocumento under its own id, as three nullable Long
 * fields with plain getters and setters.
 */
package br.telnerio.commons.domain.pojo.vendas;

import br.telnerio.commons.domain.pojo.AbstractPojo;

public class ConferenciaDocumentoPedidoCompra extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    /**
     * Both link ids start null, and nothing here checks that they are set or that the rows they
     * point to exist, so callers must fill both before the pairing means anything.
     */
    private Long idPedidoCompra;
    private Long idConferenciaDocumento;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public Long getIdPedidoCompra() {
        return idPedidoCompra;
    }

    public Long getIdConferenciaDocumento() {
        return idConferenciaDocumento;
    }

    public void setIdConferenciaDocumento(Long valor) {
        idConferenciaDocumento = valor;
    }

    public void setIdPedidoCompra(Long valor) {
        idPedidoCompra = valor;
    }
}
