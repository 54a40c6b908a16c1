/*
 * Spring CF-e client whose server comes from ParametrosServidorPdv wrapped in
 * ConfiguracaoServidorPdv.
 */
package Sistema.Remoto;

import evdemex.pojo.ParametrosServidorPdv;

public class ClientSatSpringServidorSecundario extends ClientSatSpring {
    public ClientSatSpringServidorSecundario(ParametrosServidorPdv parametros) {
        super(new ConfiguracaoServidorPdv(parametros));
    }
}
