/*
 * Reads and clears the item rows of a venda NFC-e temporária. Loading by parent id copies each
 * row's id into idItemTemporario. Deletion removes all items of a parent in a single bulk call
 * within the given session.
 */
package br.telnerio.commons.modulo.documentoauxiliarfaturamento.regranegocio;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.domain.pojo.vendas.VendaNfceTemporarioItem;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.documentoauxiliarfaturamento.dao.VendaNfceTemporarioItemDAO;

import java.util.List;

import unnamed.XorStringDecoderB;
import br.telnerio.commons.core.sistema.Sessao;

public class VendaNfceTemporarioItemRN extends AbstractRegraNegocio<VendaNfceTemporarioItem, VendaNfceTemporarioItemDAO> {

    public VendaNfceTemporarioItemRN() {
        super(new VendaNfceTemporarioItemDAO());
    }

    /**
     * Lets a caller supply the DAO instead of the default one.
     */
    public VendaNfceTemporarioItemRN(VendaNfceTemporarioItemDAO dao) {
        super(dao);
    }

    public static VendaNfceTemporarioItemRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(VendaNfceTemporarioItemRN.class);
    }

    @Override
    public VendaNfceTemporarioItemDAO getDao() {
        // Narrows the base DAO to the concrete type. Both constructors accept only a
        // VendaNfceTemporarioItemDAO.
        return (VendaNfceTemporarioItemDAO) super.getDao();
    }

    /** Itens do temporário; cada um guarda o próprio id em idItemTemporario, que a tela usa depois de limpar o id. */
    public List<VendaNfceTemporarioItem> buscaListaPorIdVendaNfceTemporario(Long idVendaNfceTemporario) {
        List<VendaNfceTemporarioItem> itens = getDao().buscarLista(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idVendaNfceTemporario));
        // A null result from the DAO is returned as null, and nothing is copied.
        if (itens != null) {
            for (VendaNfceTemporarioItem item : itens) {
                item.setIdItemTemporario(item.getId());
            }
        }
        return itens;
    }


    public void excluiListaPorIdVendaNfceTemporario(Sessao sessao, Long idVendaNfceTemporario) {
        // Bulk delete by parent id; the items are not loaded first.
        getDao().excluirLista(sessao, new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idVendaNfceTemporario));
    }
}
