/*
 * Wraps one ControleSupervisorGourmet record so it can be replicated to the server as a stateless
 * request.
 */
package evdemex.dto.pdv.replicacao;

import br.telnerio.commons.core.sistema.StatelessRequest;
import br.telnerio.commons.domain.pojo.ControleSupervisorGourmet;

// Liberação de supervisor do gourmet replicada ao servidor
public class ControleSupervisorGourmetRequest extends StatelessRequest {

    private ControleSupervisorGourmet controleSupervisorGourmet;

    /**
     * The no-argument form leaves the record null until the setter is called. The one-argument
     * form stores the reference as given.
     */
    public ControleSupervisorGourmetRequest() {
    }

    public ControleSupervisorGourmetRequest(ControleSupervisorGourmet controleSupervisorGourmet) {
        this.controleSupervisorGourmet = controleSupervisorGourmet;
    }

    public ControleSupervisorGourmet getControleSupervisorGourmet() {
        return controleSupervisorGourmet;
    }

    public void setControleSupervisorGourmet(ControleSupervisorGourmet controleSupervisorGourmet) {
        this.controleSupervisorGourmet = controleSupervisorGourmet;
    }
}
