/*
 * Request for joining accounts that carries only a ParametrosUnirConta, kept by reference and null
 * until set.
 */
package evdemex.dto.pdv;

import br.telnerio.commons.core.sistema.StatelessRequest;
import evdemex.helper.transferenciaconta.ParametrosUnirConta;

// União de contas
public class UnirContasRequest extends StatelessRequest {

    private ParametrosUnirConta params;

    public ParametrosUnirConta getParams() {
        return params;
    }

    public void setParams(ParametrosUnirConta params) {
        this.params = params;
    }
}
