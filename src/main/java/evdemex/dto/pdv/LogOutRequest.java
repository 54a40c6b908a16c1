/*
 * Ends a user's session on one PDV by naming the PDV number and the session UUID.
 */
package evdemex.dto.pdv;

import br.telnerio.commons.core.sistema.StatelessRequest;

import java.util.UUID;

// Saída do usuário de um PDV
public class LogOutRequest extends StatelessRequest {

    /**
     * This is a primitive int, so the no-argument constructor leaves it at 0 while uuidSessao
     * stays null.
     */
    private int pdv;
    private UUID uuidSessao;

    public LogOutRequest() {
    }

    public LogOutRequest(int pdv, UUID uuidSessao) {
        this.pdv = pdv;
        this.uuidSessao = uuidSessao;
    }

    public int getPdv() {
        return pdv;
    }

    public void setPdv(int pdv) {
        this.pdv = pdv;
    }

    public UUID getUuidSessao() {
        return uuidSessao;
    }

    public void setUuidSessao(UUID uuidSessao) {
        this.uuidSessao = uuidSessao;
    }
}
