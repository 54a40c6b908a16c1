/*
 * Carries the ECF movement content as a string, together with the name of the encoding it uses,
 * for correction on the server.
 */
package evdemex.dto.pdv;

import br.telnerio.commons.core.sistema.StatelessRequest;

// Arquivo do movimento do ECF enviado para correção no servidor
public class CorrigeMovimentoRequest extends StatelessRequest {

    private String data;
    private String encoding;

    /**
     * Leaves both fields null so they can be filled through the setters.
     */
    public CorrigeMovimentoRequest() {
    }

    /**
     * Sets both values in one step.
     */
    public CorrigeMovimentoRequest(String data, String encoding) {
        this.data = data;
        this.encoding = encoding;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getEncoding() {
        return encoding;
    }

    public void setEncoding(String encoding) {
        this.encoding = encoding;
    }
}
