/*
 * Base class for the server-side replication helpers. It gives every subclass the same server log.
 * It also offers a check by UUID, so an operation the PDV sends again is found and not stored
 * twice.
 */
package evdemex.helper.replicacao;

import br.telnerio.commons.domain.pojo.Operacao;
import br.telnerio.commons.modulo.pdv.regranegocio.OperacaoRN;

import evdemex.servidor.PdvLog;
import evdemex.servidor.PdvSrvLog;

/**
 * Base da replicação, no servidor, dos documentos gravados nos PDVs: o log do servidor e a verificação de que o
 * documento já chegou (a replicação pode ser repetida pelo PDV e não grava duas vezes).
 */
public abstract class AbstractreplicacaoHelper {

    protected final PdvLog log = PdvSrvLog.PDV_SRV;

    /** Se a operação já foi replicada: já existe no servidor uma operação com o mesmo identificador único. */
    protected boolean existeOperacao(Operacao operacao) {
        // A null operation or a null UUID gives false without querying, so an operation without
        // UUID is always treated as not yet replicated.
        return operacao != null && operacao.getUuid() != null && OperacaoRN.getInstance().buscarPorUUID(operacao.getUuid()) != null;
    }
}
