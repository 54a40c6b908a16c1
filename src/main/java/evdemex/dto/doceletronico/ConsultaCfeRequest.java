/*
 * Carries the CF-e key and uid, the same pair as CancelaCfeRequest, without the reason or
 * justification. Both fields stay null until set.
 */
package evdemex.dto.doceletronico;

import br.telnerio.commons.core.sistema.StatelessRequest;

import java.util.UUID;

// Consulta de um CF-e SAT (ou do seu cancelamento) no servidor
public class ConsultaCfeRequest extends StatelessRequest {

    private String chave;
    private UUID uid;

    public ConsultaCfeRequest() {
    }

    public ConsultaCfeRequest(String chave, UUID uid) {
        this.chave = chave;
        this.uid = uid;
    }

    public String getChave() {
        return chave;
    }

    public void setChave(String chave) {
        this.chave = chave;
    }

    public UUID getUid() {
        return uid;
    }

    public void setUid(UUID uid) {
        this.uid = uid;
    }
}
