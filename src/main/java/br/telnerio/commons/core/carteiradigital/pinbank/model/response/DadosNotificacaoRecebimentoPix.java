/*
 * Holds the payment notification's amount and end-to-end id, read through the getters once
 * ClientPinbankManager has parsed the reply.
 */
package br.telnerio.commons.core.carteiradigital.pinbank.model.response;

/**
 * Dados da notificação de recebimento de um PIX: valor pago (em centavos, como o serviço envia) e o identificador
 * fim a fim da transação.
 */
public class DadosNotificacaoRecebimentoPix {

    /**
     * Boxed, so it is null when the reply omits it; as cents, 1250 means 12.50.
     */
    private Integer valorPago;
    private String endToEnd;

    public Integer getValorPago() {
        return valorPago;
    }

    public void setValorPago(Integer valorPago) {
        this.valorPago = valorPago;
    }

    public String getEndToEnd() {
        return endToEnd;
    }

    public void setEndToEnd(String endToEnd) {
        this.endToEnd = endToEnd;
    }
}
