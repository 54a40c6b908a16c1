/*
 * Reports the RetornoImpressao for one PDV queue item, identified by idFila.
 */
package evdemex.dto.pdv;

import br.telnerio.commons.core.sistema.StatelessRequest;
import evdemex.RetornoImpressao;

// Retorno da impressão de um item da fila do PDV
public class FilaPDVRequest extends StatelessRequest {

    /**
     * A boxed Long that is null until set.
     */
    private Long idFila;
    /**
     * Stored by reference: the getter returns the same RetornoImpressao object that was set.
     */
    private RetornoImpressao retornoImpressao;

    public Long getIdFila() {
        return idFila;
    }

    public void setIdFila(Long idFila) {
        this.idFila = idFila;
    }

    public RetornoImpressao getRetornoImpressao() {
        return retornoImpressao;
    }

    public void setRetornoImpressao(RetornoImpressao retornoImpressao) {
        this.retornoImpressao = retornoImpressao;
    }
}
