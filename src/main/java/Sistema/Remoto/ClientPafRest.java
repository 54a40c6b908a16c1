/*
 * PAF client for network mode when the server is neither Yoda nor web, built on ClientRest.
 */
package Sistema.Remoto;

import Sistema.RN.Promocoes.PromocaoUtil;

public class ClientPafRest extends ClientRest implements AbstractClientPaf{

    public ClientPafRest() {
        super(PromocaoUtil.decodeString(""));
    }
}
