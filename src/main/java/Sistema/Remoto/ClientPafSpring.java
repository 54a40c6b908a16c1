/*
 * PAF client for network mode with a Yoda or web server, built on ClientSpring.
 */
package Sistema.Remoto;

import Sistema.RN.ValidaLimiteCredito;

public class ClientPafSpring extends ClientSpring implements AbstractClientPaf {

    public ClientPafSpring() {
        super(ValidaLimiteCredito.decodeString(""));
    }
}
