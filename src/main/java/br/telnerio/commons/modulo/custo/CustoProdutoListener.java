/*
 * Callback that receives progress during product-cost processing: the total number of lines, a
 * message and an update signal.
 */
package br.telnerio.commons.modulo.custo;

public interface CustoProdutoListener {

    void setTotalLinhas(int totalLinhas);

    void setMensagem(String mensagem);

    void atualizador();
}
