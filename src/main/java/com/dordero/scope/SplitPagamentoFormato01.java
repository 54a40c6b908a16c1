/*
 * Builds one fixed-width line from a header and two identifiers; parts are set through setters and
 * joined only in toString.
 */
package com.dordero.scope;

/**
 * Registro de texto de colunas fixas do split de pagamento (formato 01): o cabeçalho, o seller e o pedido, cada um
 * alinhado à esquerda em 36 colunas.
 */
public class SplitPagamentoFormato01 {

    /**
     * Width of each identifier column.
     */
    private static final int TAMANHO_IDENTIFICADOR = 36;

    private HeaderSplitPagamento header;
    private String sellerID;
    private String orderID;

    public HeaderSplitPagamento getHeader() {
        return header;
    }

    public void setHeader(HeaderSplitPagamento header) {
        this.header = header;
    }

    public String getSellerID() {
        return sellerID;
    }

    public void setSellerID(String sellerID) {
        this.sellerID = sellerID;
    }

    public String getOrderID() {
        return orderID;
    }

    public void setOrderID(String orderID) {
        this.orderID = orderID;
    }

    /**
     * Pads on the right with spaces up to tamanho and never cuts: a longer value is kept whole and
     * widens the line, and null becomes "null".
     */
    private static String alinharEsquerda(String valor, int tamanho) {
        StringBuilder sb = new StringBuilder(String.valueOf(valor));
        while (sb.length() < tamanho) {
            sb.append(' ');
        }
        return sb.toString();
    }

    /**
     * header must be set first. Example: header "0101", sellerID "S1", orderID "P9" give "0101",
     * "S1" plus 34 spaces, "P9" plus 34 spaces, 76 characters.
     */
    @Override
    public String toString() {
        return header.toString() + alinharEsquerda(sellerID, TAMANHO_IDENTIFICADOR) + alinharEsquerda(orderID, TAMANHO_IDENTIFICADOR);
    }
}
