/*
 * Looks up rejection records for order items without a PDV product code, keyed by order code and
 * integration type. One method finds the record for a specific item, and the other lists all
 * records of the order in id order.
 */
package evlarix.dao;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.domain.dao.AbstractDAO;
import br.telnerio.commons.domain.pojo.CriticaIntegracaoEvlarixItemSemCodigoPdv;

import java.util.List;

import evlarix.pojo.TipoIntegracaoEvlarix;

import unnamed.XorStringDecoderB;

// Críticas da importação de pedidos das integrações: itens do pedido sem o código do produto do PDV
public class CriticaIntegracaoEvlarixItemSemCodigoPdvDAO extends AbstractDAO<CriticaIntegracaoEvlarixItemSemCodigoPdv> {

    public CriticaIntegracaoEvlarixItemSemCodigoPdv buscar(String codigoPedido, TipoIntegracaoEvlarix tipoIntegracao, String idItem) {
        // The three values filter by equality, and buscarPor returns one record for the triple;
        // the integration type is passed as the enum itself, not as its id.
        return buscarPor(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, codigoPedido),
                new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, tipoIntegracao),
                new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idItem));
    }

    public List<CriticaIntegracaoEvlarixItemSemCodigoPdv> buscarPorPedido(String codigoPedido, TipoIntegracaoEvlarix tipoIntegracao) {
        // Same order and integration filters without the item, returning every such rejection of
        // the order sorted by CAMPO_ID.
        return buscarLista(new Ordem(CAMPO_ID),
                new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, codigoPedido),
                new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, tipoIntegracao));
    }
}
