/*
 * Lists supervisor release records that are waiting for replication.
 */
package evlarix.dao;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.domain.dao.AbstractDAO;
import br.telnerio.commons.domain.pojo.ControleSupervisorGourmet;
import br.telnerio.commons.domain.pojo.enuns.pafecf.StatusReplicacao;

import java.util.List;

import unnamed.XorStringDecoderB;

public class ControleSupervisorGourmetDAO extends AbstractDAO<ControleSupervisorGourmet> {

    // liberações do supervisor gravadas no PDV e ainda não enviadas ao servidor
    public List<ControleSupervisorGourmet> buscarListaParaReplicar() {
        // Only rows whose status equals the id of StatusReplicacao.REPLICAR_OPERACAO come back, so
        // any other replication status is left out; the sort field is named explicitly rather than
        // CAMPO_ID.
        return buscarLista(new Ordem(XorStringDecoderB.decode("")),
                new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, StatusReplicacao.REPLICAR_OPERACAO.getId()));
    }
}
