/*
 * Finds account transfers either by the union hash, which can match several transfers, or by the
 * id of the destination account.
 */
package evlarix.dao;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.domain.dao.AbstractDAO;

import java.util.List;
import java.util.UUID;

import evlarix.pojo.TransferenciaContaCliente;

import unnamed.XorStringDecoderB;

public class TransferenciaContaClienteDAO extends AbstractDAO<TransferenciaContaCliente> {

    public List<TransferenciaContaCliente> buscarPorHashUniao(UUID hashUniao) {
        // Both methods sort by the same explicitly named field rather than CAMPO_ID.
        return buscarLista(new Ordem(XorStringDecoderB.decode("")), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, hashUniao));
    }

    public List<TransferenciaContaCliente> buscarTransferenciasPorContaDestino(Long idContaDestino) {
        // Returns every transfer whose destination is the given account id.
        return buscarLista(new Ordem(XorStringDecoderB.decode("")), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idContaDestino));
    }
}
