/*
 * Holds one check of the store status: its id, its code, its state and its message.
 */
package evlarix.integracao.ifood.jsonv2;

// Uma das verificações que compõem o estado da loja (código, estado e mensagem)
public class Validation {

    public String id;
    public String code;
    public State state;
    public Message message;
}
