/*
 * Account locks keyed by account number, order type and branch code. A lock can be read or deleted
 * by that key, and excluirPorEstacao removes every lock held by a station in one branch.
 */
package evlarix.dao;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.domain.dao.AbstractDAO;
import br.telnerio.commons.domain.pojo.enuns.TipoPedidoEvlarix;

import evlarix.pojo.TravaConta;

import unnamed.XorStringDecoderB;

public class TravaContaDAO extends AbstractDAO<TravaConta> {

    public TravaConta buscarPorConta(Long conta, TipoPedidoEvlarix tipoPedido, String codigoFilial) {
        // tipoPedido goes in as its id, so null throws NullPointerException, and the branch is
        // matched by its code string, not by an id.
        return buscarPor(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, conta),
                new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, tipoPedido.getId()),
                new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, codigoFilial));
    }

    public void excluirPorConta(Sessao sessao, Long conta, TipoPedidoEvlarix tipoPedido, String codigoFilial) {
        // Uses the same three-part key as buscarPorConta, so it deletes exactly what that lookup
        // would find.
        excluirLista(sessao, new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, conta),
                new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, tipoPedido.getId()),
                new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, codigoFilial));
    }

    public void excluirPorEstacao(Sessao sessao, String estacao, String codigoFilial) {
        // Filters only by station and branch code, so the station's locks on any account or order
        // type are deleted in one call.
        excluirLista(sessao, new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, estacao),
                new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, codigoFilial));
    }
}
