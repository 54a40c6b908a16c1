/*
 * Replicates to the server the cancellation of a non-fiscal operation.
 */
package evdemex.dto.pdv.replicacao;

import br.telnerio.commons.core.sistema.StatelessRequest;

import java.time.LocalDate;
import java.util.UUID;

// Cancelamento de uma operação não fiscal replicado ao servidor
public class CancelamentoOperacaoNaoFiscalRequest extends StatelessRequest {

    private String filial;
    private LocalDate data;
    /**
     * The operation is identified by branch, date and this UUID. No other key is carried, so all
     * three travel together.
     */
    private UUID uuid;
    private String usuario;

    public String getFilial() {
        return filial;
    }

    public void setFilial(String filial) {
        this.filial = filial;
    }

    public LocalDate getData() {
        return data;
    }

    public void setData(LocalDate data) {
        this.data = data;
    }

    public UUID getUuid() {
        return uuid;
    }

    public void setUuid(UUID uuid) {
        this.uuid = uuid;
    }

    public String getUsuario() {
        return usuario;
    }

    public void setUsuario(String usuario) {
        this.usuario = usuario;
    }
}
