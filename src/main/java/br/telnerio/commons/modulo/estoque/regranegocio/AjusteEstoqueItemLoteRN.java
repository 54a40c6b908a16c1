/*
 * Stores the lots of a stock-adjustment item by replacement: gravarLotes first deletes every lot
 * row of the item and then inserts the given list as new rows. Ids are cleared before each insert,
 * so lots loaded earlier from the database are written again as fresh rows rather than updated.
 */
package br.telnerio.commons.modulo.estoque.regranegocio;

import br.telnerio.commons.domain.pojo.AjusteEstoqueItemLote;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.estoque.dao.AjusteEstoqueItemLoteDAO;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import java.util.List;
import unnamed.XorStringDecoderB;

public class AjusteEstoqueItemLoteRN extends AbstractRegraNegocio<AjusteEstoqueItemLote, AjusteEstoqueItemLoteDAO> {

    public AjusteEstoqueItemLoteRN() {
        super(new AjusteEstoqueItemLoteDAO());
    }

    public AjusteEstoqueItemLoteRN(AjusteEstoqueItemLoteDAO dao) {
        super(dao);
    }

    public static AjusteEstoqueItemLoteRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(AjusteEstoqueItemLoteRN.class);
    }

    @Override
    public AjusteEstoqueItemLoteDAO getDao() {
        return (AjusteEstoqueItemLoteDAO) super.getDao();
    }


    /**
     * Removes all lots of the item in one DAO call. gravarLotes calls it, and it also works alone.
     */
    public void exluirPorIdAjusteEstoqueItem(Sessao sessao, Long idAjusteEstoqueItem) {
        getDao().excluirLista(sessao, new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idAjusteEstoqueItem));
    }

    public void gravarLotes(Sessao sessao, List<AjusteEstoqueItemLote> lotes, Long idAjusteEstoqueItem) throws UnicoMensagemUsuarioException {
        // The delete runs before the null check, so a null or empty list leaves the item with no
        // lots.
        exluirPorIdAjusteEstoqueItem(sessao, idAjusteEstoqueItem);
        if (lotes == null) {
            return;
        }
        for (AjusteEstoqueItemLote lote : lotes) {
            // Clearing the id makes incluir insert a new row even for a lot that was stored
            // before. The caller's lot objects are changed in place (both the id and the item id).
            lote.setId(null);
            lote.setIdAjusteEstoqueItem(idAjusteEstoqueItem);
            incluir(lote, sessao);
        }
    }
}
