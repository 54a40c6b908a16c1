/*
 * Wraps a single ParametrosDesunirConta object describing the account union to undo. The getter
 * returns that same object, not a copy.
 */
package evdemex.dto.pdv;

import br.telnerio.commons.core.sistema.StatelessRequest;
import evdemex.helper.transferenciaconta.ParametrosDesunirConta;

// Desfazer a união de contas
public class DesunirContasRequest extends StatelessRequest {

    private ParametrosDesunirConta params;

    public ParametrosDesunirConta getParams() {
        return params;
    }

    public void setParams(ParametrosDesunirConta params) {
        this.params = params;
    }
}
