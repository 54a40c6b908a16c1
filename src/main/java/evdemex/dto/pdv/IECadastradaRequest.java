/*
 * Carries one state registration string to check whether it is already registered; it is null
 * until set.
 */
package evdemex.dto.pdv;

import br.telnerio.commons.core.sistema.StatelessRequest;

// Verificação de inscrição estadual já cadastrada
public class IECadastradaRequest extends StatelessRequest {

    private String ie;

    public String getIe() {
        return ie;
    }

    public void setIe(String ie) {
        this.ie = ie;
    }
}
