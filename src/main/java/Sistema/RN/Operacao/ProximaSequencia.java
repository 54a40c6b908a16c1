/*
 * Returns the next sequence number for an operation by delegating to the OperacaoRN singleton.
 */
package Sistema.RN.Operacao;

import br.telnerio.commons.domain.pojo.Operacao;
import br.telnerio.commons.modulo.pdv.regranegocio.OperacaoRN;

public class ProximaSequencia {

    public int get(Operacao operacao) {
        return OperacaoRN.getInstance().getProximaSequencia(operacao);
    }
}
