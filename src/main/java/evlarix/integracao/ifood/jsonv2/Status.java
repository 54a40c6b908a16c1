/*
 * available is a primitive boolean, so it reads false when absent; state, message and validations
 * may be null.
 */
package evlarix.integracao.ifood.jsonv2;

import java.util.List;

// Estado da loja numa operação (entrega, retirada...), com as validações que o compõem
public class Status {

    public String operation;
    public String salesChannel;
    public boolean available;
    public State state;
    public Message message;
    public List<Validation> validations;
}
