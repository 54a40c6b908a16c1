/*
 * priority is a primitive int, so it is 0 when absent.
 */
package evlarix.integracao.ifood.jsonv2;

// Mensagem de um estado da loja, para exibição
public class Message {

    public String title;
    public String subtitle;
    public String description;
    public int priority;
}
