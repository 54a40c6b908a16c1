/*
 * Two text fields mapped from the platform's JSON; absent ones stay null.
 */
package evlarix.integracao.ifood.jsonv2;

// Motivo aceito pela plataforma para o cancelamento de um pedido
public class CancellationReason {

    public String cancelCodeId;
    public String description;
}
