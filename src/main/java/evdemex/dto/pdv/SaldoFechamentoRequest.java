/*
 * Request holding the id of one cash closing; the Long stays null until setIdFechamento is called.
 */
package evdemex.dto.pdv;

import br.telnerio.commons.core.sistema.StatelessRequest;

// Consulta dos saldos de um fechamento de caixa
public class SaldoFechamentoRequest extends StatelessRequest {

    private Long idFechamento;

    public Long getIdFechamento() {
        return idFechamento;
    }

    public void setIdFechamento(Long idFechamento) {
        this.idFechamento = idFechamento;
    }
}
