/*
 * Wraps a single Operacao on top of the inherited StatelessRequest fields; it is held by reference
 * and is null until set.
 */
package evdemex.dto.pdv;

import br.telnerio.commons.core.sistema.StatelessRequest;
import br.telnerio.commons.domain.pojo.Operacao;

// Pedido de emissão de uma NF-e a partir de uma operação do PDV
public class TransmissaoNFeRequest extends StatelessRequest {

    private Operacao operacao;

    public Operacao getOperacao() {
        return operacao;
    }

    public void setOperacao(Operacao operacao) {
        this.operacao = operacao;
    }
}
