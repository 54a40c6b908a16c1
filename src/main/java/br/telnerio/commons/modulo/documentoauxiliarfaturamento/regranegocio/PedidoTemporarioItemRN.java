/*
 * Reads and clears the item rows of a pedido temporário. Loading by parent id copies each row's id
 * into idItemTemporario. Deletion removes every item of a parent in one bulk call within the given
 * session.
 */
package br.telnerio.commons.modulo.documentoauxiliarfaturamento.regranegocio;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.domain.pojo.vendas.PedidoTemporarioItem;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.documentoauxiliarfaturamento.dao.PedidoTemporarioItemDAO;

import java.util.List;

import unnamed.XorStringDecoderB;
import br.telnerio.commons.core.sistema.Sessao;

public class PedidoTemporarioItemRN extends AbstractRegraNegocio<PedidoTemporarioItem, PedidoTemporarioItemDAO> {

    public PedidoTemporarioItemRN() {
        super(new PedidoTemporarioItemDAO());
    }

    /**
     * Lets a caller supply the DAO instead of the default one.
     */
    public PedidoTemporarioItemRN(PedidoTemporarioItemDAO dao) {
        super(dao);
    }

    public static PedidoTemporarioItemRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(PedidoTemporarioItemRN.class);
    }

    @Override
    public PedidoTemporarioItemDAO getDao() {
        // Narrows the base DAO to the concrete type. Both constructors accept only a
        // PedidoTemporarioItemDAO.
        return (PedidoTemporarioItemDAO) super.getDao();
    }

    /** Itens do temporário; cada um guarda o próprio id em idItemTemporario, que a tela usa depois de limpar o id. */
    public List<PedidoTemporarioItem> buscaListaPorIdPedidoTemporario(Long idPedidoTemporario) {
        List<PedidoTemporarioItem> itens = getDao().buscarLista(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idPedidoTemporario));
        // A null result from the DAO is returned as null, without copying.
        if (itens != null) {
            for (PedidoTemporarioItem item : itens) {
                item.setIdItemTemporario(item.getId());
            }
        }
        return itens;
    }


    public void excluiListaPorIdPedidoTemporario(Sessao sessao, Long idPedidoTemporario) {
        // Bulk delete by parent id; the items are not loaded first.
        getDao().excluirLista(sessao, new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idPedidoTemporario));
    }
}
