/*
 * Request to close a PDV cash session. It carries the user id, PDV number, location, the UUID of
 * the last closing and the FechamentoPdv itself. The primitives default to 0, and the other fields
 * stay null when unset.
 */
package evdemex.dto.pdv.fechamento;

import br.telnerio.commons.core.sistema.StatelessRequest;
import br.telnerio.commons.domain.pojo.pafecf.FechamentoPdv;

import java.util.UUID;

// Fechamento de caixa do PDV
public class FechamentoPdvRequest extends StatelessRequest {

    private long idUsuario;
    private int pdv;
    private String locacao;
    /**
     * A UUID, unlike the Long idFechamento used by SaldoFechamentoRequest and
     * RelatorioFechamentoRequest.
     */
    private UUID ultimoFechamento;
    private FechamentoPdv fechamento;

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

    public String getLocacao() {
        return locacao;
    }

    public void setLocacao(String locacao) {
        this.locacao = locacao;
    }

    public UUID getUltimoFechamento() {
        return ultimoFechamento;
    }

    public void setUltimoFechamento(UUID ultimoFechamento) {
        this.ultimoFechamento = ultimoFechamento;
    }

    public FechamentoPdv getFechamento() {
        return fechamento;
    }

    public void setFechamento(FechamentoPdv fechamento) {
        this.fechamento = fechamento;
    }
}
