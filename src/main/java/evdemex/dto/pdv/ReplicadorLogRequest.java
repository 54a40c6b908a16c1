/*
 * Request for the replicator log: a PDV location string and a primitive id that is 0 when not set.
 */
package evdemex.dto.pdv;

import br.telnerio.commons.core.sistema.StatelessRequest;

// Consulta do log do replicador
public class ReplicadorLogRequest extends StatelessRequest {

    private String locacaoPdv;
    private long id;

    public String getLocacaoPdv() {
        return locacaoPdv;
    }

    public void setLocacaoPdv(String locacaoPdv) {
        this.locacaoPdv = locacaoPdv;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }
}
