/*
 * Stores and finds one kind of import critique: an order item without a point-of-sale product
 * code. A critique is keyed by order code, integration type and the item's id.
 * CriticaIntegracaoEvlarixRN saves and solves these through the inherited incluir and alterar, and
 * merges buscarPorPedido into its list of all critiques.
 */
package evlarix.regranegocio;

import br.telnerio.commons.domain.pojo.CriticaIntegracaoEvlarixItemSemCodigoPdv;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;

import java.util.List;

import evlarix.dao.CriticaIntegracaoEvlarixItemSemCodigoPdvDAO;
import evlarix.pojo.TipoIntegracaoEvlarix;

// Críticas da importação de pedidos das integrações: itens do pedido sem o código do produto do PDV
public class CriticaIntegracaoEvlarixItemSemCodigoPdvRN extends AbstractRegraNegocio<CriticaIntegracaoEvlarixItemSemCodigoPdv, CriticaIntegracaoEvlarixItemSemCodigoPdvDAO> {

    public CriticaIntegracaoEvlarixItemSemCodigoPdvRN() {
        super(new CriticaIntegracaoEvlarixItemSemCodigoPdvDAO());
    }

    public static CriticaIntegracaoEvlarixItemSemCodigoPdvRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(CriticaIntegracaoEvlarixItemSemCodigoPdvRN.class);
    }

    // a crítica do item no pedido, ou null quando o item ainda não foi criticado
    public CriticaIntegracaoEvlarixItemSemCodigoPdv buscar(String codigoPedido, TipoIntegracaoEvlarix tipoIntegracao, String idItem) {
        return getDao().buscar(codigoPedido, tipoIntegracao, idItem);
    }

    /**
     * Returns every critique of this kind for the order, solved or not.
     */
    public List<CriticaIntegracaoEvlarixItemSemCodigoPdv> buscarPorPedido(String codigoPedido, TipoIntegracaoEvlarix tipoIntegracao) {
        return getDao().buscarPorPedido(codigoPedido, tipoIntegracao);
    }
}
