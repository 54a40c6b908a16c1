/*
 * Business layer over ControleSupervisorGourmetDAO for supervisor approvals at the gourmet point
 * of sale, read in batches for replication to the server.
 */
package evlarix.regranegocio;

import br.telnerio.commons.domain.pojo.ControleSupervisorGourmet;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;

import java.util.List;

import evlarix.dao.ControleSupervisorGourmetDAO;

// Liberações do supervisor no gourmet (cancelamentos, reimpressões ...), replicadas do PDV ao servidor
public class ControleSupervisorGourmetRN extends AbstractRegraNegocio<ControleSupervisorGourmet, ControleSupervisorGourmetDAO> {

    public ControleSupervisorGourmetRN() {
        super(new ControleSupervisorGourmetDAO());
    }

    public static ControleSupervisorGourmetRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(ControleSupervisorGourmetRN.class);
    }

    /**
     * Which rows are pending is decided by the DAO query. Nothing here marks a row as replicated.
     */
    public List<ControleSupervisorGourmet> buscarListaParaReplicar() {
        return getDao().buscarListaParaReplicar();
    }
}
