/*
 * Request to open a cash closing for a PDV, carrying the user id, PDV number and date-time.
 * idUsuario and pdv are primitives that default to 0, so a missing value cannot be told apart from
 * 0.
 */
package evdemex.dto.pdv.fechamento;

import br.telnerio.commons.core.sistema.StatelessRequest;

import java.time.LocalDateTime;

// Abertura de um fechamento de caixa do PDV
public class CriaFechamentoPdvRequest extends StatelessRequest {

    private long idUsuario;
    private int pdv;
    /**
     * Null until set.
     */
    private LocalDateTime dataHora;

    public long getIdUsuario() {
        return idUsuario;
    }

    public void setIdUsuario(long idUsuario) {
        this.idUsuario = idUsuario;
    }

    public int getPdv() {
        return pdv;
    }

    public void setPdv(int pdv) {
        this.pdv = pdv;
    }

    public LocalDateTime getDataHora() {
        return dataHora;
    }

    public void setDataHora(LocalDateTime dataHora) {
        this.dataHora = dataHora;
    }
}
