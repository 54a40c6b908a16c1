/*
 * Wraps one LogOperacao entry for replication to the server.
 */
package evdemex.dto.pdv.replicacao;

import br.telnerio.commons.core.sistema.StatelessRequest;
import br.telnerio.commons.domain.pojo.pafecf.LogOperacao;

// Log de operação replicado ao servidor
public class LogOperacaoRequest extends StatelessRequest {

    private LogOperacao logOperacao;

    /**
     * The no-argument form leaves the entry null until setLogOperacao is called.
     */
    public LogOperacaoRequest() {
    }

    public LogOperacaoRequest(LogOperacao logOperacao) {
        this.logOperacao = logOperacao;
    }

    public LogOperacao getLogOperacao() {
        return logOperacao;
    }

    public void setLogOperacao(LogOperacao logOperacao) {
        this.logOperacao = logOperacao;
    }
}
