/*
 * Spring client for a secondary PDV server, configured from the primary server's parameters passed
 * to its constructor.
 */
package Sistema.Remoto;

import evdemex.pojo.ParametrosServidorPdv;

public class ClientPdvServidorSecundarioSpring extends ClientPdvSpring {

    public ClientPdvServidorSecundarioSpring(ParametrosServidorPdv parametrosServidorPrimarioPdv) {
        super(new ConfiguracaoServidorPdv(parametrosServidorPrimarioPdv));
    }
}
