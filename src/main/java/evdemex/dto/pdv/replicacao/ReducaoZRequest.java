/*
 * Wraps one ReducaoZ so it can be replicated to the server.
 */
package evdemex.dto.pdv.replicacao;

import br.telnerio.commons.core.sistema.StatelessRequest;
import br.telnerio.commons.domain.pojo.pafecf.ReducaoZ;

// Redução Z replicada ao servidor
public class ReducaoZRequest extends StatelessRequest {

    private ReducaoZ reducaoZ;

    /**
     * The no-argument form leaves the reduction null until it is set.
     */
    public ReducaoZRequest() {
    }

    public ReducaoZRequest(ReducaoZ reducaoZ) {
        this.reducaoZ = reducaoZ;
    }

    public ReducaoZ getReducaoZ() {
        return reducaoZ;
    }

    public void setReducaoZ(ReducaoZ reducaoZ) {
        this.reducaoZ = reducaoZ;
    }
}
