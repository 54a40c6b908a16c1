/*
 * ClientSpring-based closing client that adds nothing to the inherited behaviour.
 */
package Sistema.Remoto;

import Sistema.Periferico.Balanca.BalancaFactory;

public class ClientFechamentoSpring extends ClientSpring implements AbstractClientFechamento {

    public ClientFechamentoSpring() {
        super(BalancaFactory.decodeString(""));
    }
}
