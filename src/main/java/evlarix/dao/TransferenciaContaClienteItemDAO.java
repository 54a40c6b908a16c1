/*
 * Lists the items moved by one transfer; it extends ItemConsumoDAO rather than AbstractDAO
 * directly.
 */
package evlarix.dao;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;

import java.util.List;

import evlarix.pojo.TransferenciaContaClienteItem;

import unnamed.XorStringDecoderB;

public class TransferenciaContaClienteItemDAO extends ItemConsumoDAO<TransferenciaContaClienteItem> {

    public List<TransferenciaContaClienteItem> buscarListaPorTransferencia(Long idTransferencia) {
        // Filters by equality on the transfer id and sorts by an explicitly named field.
        return buscarLista(new Ordem(XorStringDecoderB.decode("")), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idTransferencia));
    }
}
