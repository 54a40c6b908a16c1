/*
 * Data access for VersaoPafEstado, with listing and bulk deletion of every record tied to one
 * state id.
 */
package br.telnerio.commons.modulo.telnerio.dao;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.domain.dao.AbstractDAO;
import br.telnerio.commons.domain.pojo.VersaoPafEstado;
import java.util.List;

import unnamed.XorStringDecoderB;

public class VersaoPafEstadoDAO extends AbstractDAO<VersaoPafEstado> {

    public List<VersaoPafEstado> buscarPorEstado(Long idEstado) {
        // Returns every record for the state, possibly empty.
        return buscarLista(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idEstado));
    }

    public void excluirPorIdEstado(Sessao sessao, Long idEstado) {
        // Bulk delete joined to the caller's session.
        excluirLista(sessao, new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idEstado));
    }
}
