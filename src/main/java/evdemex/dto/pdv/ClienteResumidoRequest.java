/*
 * Carries the free search text for a short client search, plus the validaInativo flag, which is
 * false unless set.
 */
package evdemex.dto.pdv;

import br.telnerio.commons.core.sistema.StatelessRequest;

// Pesquisa resumida de clientes pelo PDV
public class ClienteResumidoRequest extends StatelessRequest {

    /**
     * The text is stored verbatim; no trimming or case change happens here.
     */
    private String pesquisa;
    private boolean validaInativo;

    public String getPesquisa() {
        return pesquisa;
    }

    public void setPesquisa(String pesquisa) {
        this.pesquisa = pesquisa;
    }

    public boolean isValidaInativo() {
        return validaInativo;
    }

    public void setValidaInativo(boolean validaInativo) {
        this.validaInativo = validaInativo;
    }
}
