/*
 * Used as Status.state, mapped from the JSON text by constant name.
 */
package evlarix.integracao.ifood.jsonv2;

// Estado da loja ou de uma validação de disponibilidade da loja na plataforma
public enum State {
    OK,
    WARNING,
    CLOSED,
    ERROR
}
