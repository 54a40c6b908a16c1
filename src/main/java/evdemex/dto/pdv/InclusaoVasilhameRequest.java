/*
 * Wraps one Vasilhame to be added, given either through the constructor or through the setter.
 */
package evdemex.dto.pdv;

import br.telnerio.commons.core.sistema.StatelessRequest;
import br.telnerio.commons.domain.pojo.estoque.Vasilhame;

// Inclusão de um vasilhame
public class InclusaoVasilhameRequest extends StatelessRequest {

    private Vasilhame vasilhame;

    public InclusaoVasilhameRequest() {
    }

    /**
     * Stores the reference as passed without copying it, so later changes to the object show
     * through the getter.
     */
    public InclusaoVasilhameRequest(Vasilhame vasilhame) {
        this.vasilhame = vasilhame;
    }

    public Vasilhame getVasilhame() {
        return vasilhame;
    }

    public void setVasilhame(Vasilhame vasilhame) {
        this.vasilhame = vasilhame;
    }
}
