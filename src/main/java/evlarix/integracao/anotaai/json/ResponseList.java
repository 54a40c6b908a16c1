/*
 * Wrapper mapped by AnotaAIOrderClient.list. A null info makes list return an empty ListInfo.
 */
package evlarix.integracao.anotaai.json;

// Resposta da listagem de pedidos
public class ResponseList {

    public boolean success;
    public ListInfo info;
}
