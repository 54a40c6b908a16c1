/*
 * REST-based closing client, built on ClientRest with a string from a decode helper.
 */
package Sistema.Remoto;

import Sistema.Model.DetalhePagamento;

public class ClientFechamentoRest extends ClientRest implements AbstractClientFechamento {

    public ClientFechamentoRest() {
        super(DetalhePagamento.unscrambleText(""));
    }
}
