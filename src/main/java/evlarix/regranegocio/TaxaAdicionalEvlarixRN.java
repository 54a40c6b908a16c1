/*
 * Keeps the additional fees of an order, keyed by the order's UUID hash, and works through
 * TaxaAdicionalEvlarixDAO. It can read the fees, rewrite the whole set or delete it. Callers get
 * the object from PoolRegraNegocio through getInstance. gravarTaxasPedido depends on the DAO
 * delete running before the inherited incluir calls.
 */
package evlarix.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;

import java.util.List;
import java.util.UUID;

import evlarix.dao.TaxaAdicionalEvlarixDAO;
import evlarix.pojo.TaxaAdicionalEvlarix;

// Taxas adicionais dos pedidos recebidos das integrações
public class TaxaAdicionalEvlarixRN extends AbstractRegraNegocio<TaxaAdicionalEvlarix, TaxaAdicionalEvlarixDAO> {

    public TaxaAdicionalEvlarixRN() {
        super(new TaxaAdicionalEvlarixDAO());
    }

    public static TaxaAdicionalEvlarixRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(TaxaAdicionalEvlarixRN.class);
    }

    public List<TaxaAdicionalEvlarix> buscarPorHashPedido(UUID hashPedido) {
        return getDao().buscarPorHashPedido(hashPedido);
    }

    // regrava a lista do pedido: apaga a gravada e inclui a atual
    public void gravarTaxasPedido(List<TaxaAdicionalEvlarix> lista, UUID hashPedido, Sessao sessao) throws UnicoMensagemUsuarioException {
        // A null list or hash leaves the stored fees untouched. An empty list is different: it
        // deletes every stored fee and inserts none.
        if (lista == null || hashPedido == null) {
            return;
        }
        getDao().excluirPorHashPedido(hashPedido, sessao);
        for (TaxaAdicionalEvlarix registro : lista) {
            // The id is cleared because the old rows were just deleted, and each record is stamped
            // with the given hash. A list read for another order is therefore copied under this
            // one rather than moved.
            registro.setId(null);
            registro.setHashPedido(hashPedido);
            incluir(registro, sessao);
        }
    }

    public void excluirPorHashPedido(UUID hashPedido, Sessao sessao) {
        getDao().excluirPorHashPedido(hashPedido, sessao);
    }
}
