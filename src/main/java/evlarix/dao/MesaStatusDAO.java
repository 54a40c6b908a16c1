/*
 * Reads table and comanda status rows: one row by number, order type and branch, or the list for
 * an order type with an optional branch filter.
 */
package evlarix.dao;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.domain.dao.AbstractDAO;
import br.telnerio.commons.domain.pojo.enuns.TipoPedidoEvlarix;

import java.util.List;

import evlarix.pojo.MesaStatus;

import unnamed.XorStringDecoderB;

public class MesaStatusDAO extends AbstractDAO<MesaStatus> {

    public MesaStatus buscarPorNumeroDaMesa(Long numeroMesa, TipoPedidoEvlarix tipoPedido, Long idFilial) {
        // All three arguments are required; tipoPedido is reduced to its id, so a null value
        // throws NullPointerException.
        return buscarPor(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, numeroMesa),
                new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, tipoPedido.getId()),
                new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idFilial));
    }

    // sem filial (EvlarixService.buscarContas sem entregador), de todas, como ContaClienteDAO.buscarContasAbertas
    public List<MesaStatus> buscarLista(TipoPedidoEvlarix tipoPedido, Long idFilial) {
        // Built once and shared by both branches below; a null idFilial drops the branch filter, a
        // non-null one adds it, and both sort by the same field.
        Condicao tipo = new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, tipoPedido.getId());
        return idFilial == null ? buscarLista(new Ordem(XorStringDecoderB.decode("")), tipo)
                : buscarLista(new Ordem(XorStringDecoderB.decode("")), tipo, new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idFilial));
    }
}
