/*
 * Request body holding one EnvioBlocoX for the Bloco X pending query. It can be built empty and
 * filled through the setter, or filled at once by the second constructor.
 */
package evdemex.dto.blocox;

import br.telnerio.commons.core.sistema.StatelessRequest;
import br.telnerio.commons.domain.pojo.pafecf.EnvioBlocoX;

// Consulta de pendências do Bloco X
public class BlocoXPendenteRequest extends StatelessRequest {

    private EnvioBlocoX envioBlocoX;

    public BlocoXPendenteRequest() {
    }

    public BlocoXPendenteRequest(EnvioBlocoX envioBlocoX) {
        this.envioBlocoX = envioBlocoX;
    }

    public EnvioBlocoX getEnvioBlocoX() {
        return envioBlocoX;
    }

    public void setEnvioBlocoX(EnvioBlocoX envioBlocoX) {
        this.envioBlocoX = envioBlocoX;
    }
}
