/*
 * Stores and finds one kind of import critique: an order item whose code matches no point-of-sale
 * product. A critique is keyed by order code, integration type and the unknown product code.
 * CriticaIntegracaoEvlarixRN saves and solves these through the inherited incluir and alterar, and
 * merges buscarPorPedido into its list of all critiques.
 */
package evlarix.regranegocio;

import br.telnerio.commons.domain.pojo.CriticaIntegracaoEvlarixProdutoInexistente;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;

import java.util.List;

import evlarix.dao.CriticaIntegracaoEvlarixProdutoInexistenteDAO;
import evlarix.pojo.TipoIntegracaoEvlarix;

// Críticas da importação de pedidos das integrações: itens do pedido cujo código não é de um produto do PDV
public class CriticaIntegracaoEvlarixProdutoInexistenteRN extends AbstractRegraNegocio<CriticaIntegracaoEvlarixProdutoInexistente, CriticaIntegracaoEvlarixProdutoInexistenteDAO> {

    public CriticaIntegracaoEvlarixProdutoInexistenteRN() {
        super(new CriticaIntegracaoEvlarixProdutoInexistenteDAO());
    }

    public static CriticaIntegracaoEvlarixProdutoInexistenteRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(CriticaIntegracaoEvlarixProdutoInexistenteRN.class);
    }

    // a crítica do item no pedido, ou null quando o item ainda não foi criticado
    public CriticaIntegracaoEvlarixProdutoInexistente buscar(String codigoPedido, TipoIntegracaoEvlarix tipoIntegracao, String codigoProduto) {
        return getDao().buscar(codigoPedido, tipoIntegracao, codigoProduto);
    }

    /**
     * Returns every critique of this kind for the order, solved or not.
     */
    public List<CriticaIntegracaoEvlarixProdutoInexistente> buscarPorPedido(String codigoPedido, TipoIntegracaoEvlarix tipoIntegracao) {
        return getDao().buscarPorPedido(codigoPedido, tipoIntegracao);
    }
}
