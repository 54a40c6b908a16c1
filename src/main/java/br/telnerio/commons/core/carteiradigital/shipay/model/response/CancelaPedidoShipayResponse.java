/*
 * Holds only the status text from the cancel reply, which is empty when the reply has none.
 */
package br.telnerio.commons.core.carteiradigital.shipay.model.response;

public class CancelaPedidoShipayResponse {

    private String status;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
