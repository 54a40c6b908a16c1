/*
 * Wrapper mapped by AnotaAIOrderClient.orderGet, which reads info and attaches the reply text to
 * it.
 */
package evlarix.integracao.anotaai.json;

// Resposta da consulta de um pedido
public class ResponseOrderInfo {

    public boolean success;
    public OrderInfo info;
}
