/*
 * Records and removes the counted quantities attached to stock-adjustment items. gravar turns one
 * item save into at most one count row: deletion (operation 2) removes all of the item's counts,
 * an update writes only the difference from the stored item, and any other operation writes the
 * full quantity. A zero result writes nothing. Deleting by adjustment walks that adjustment's
 * items, fetched through AjusteEstoqueItemRN, and removes the counts of each one. getInstance
 * returns the pooled instance, while the constructors only choose the DAO.
 */
package br.telnerio.commons.modulo.estoque.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.domain.pojo.AjusteEstoqueContagemRealizada;
import br.telnerio.commons.domain.pojo.AjusteEstoqueItem;
import br.telnerio.commons.domain.pojo.enuns.estoque.OrigemAjusteEstoqueContagemRealizada;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.estoque.dao.AjusteEstoqueContagemRealizadaDAO;

import java.math.BigDecimal;
import java.util.List;

import unnamed.XorStringDecoderB;

public class AjusteEstoqueContagemRealizadaRN extends AbstractRegraNegocio<AjusteEstoqueContagemRealizada, AjusteEstoqueContagemRealizadaDAO> {

    public AjusteEstoqueContagemRealizadaRN() {
        super(new AjusteEstoqueContagemRealizadaDAO());
    }

    public AjusteEstoqueContagemRealizadaRN(AjusteEstoqueContagemRealizadaDAO dao) {
        super(dao);
    }

    public static AjusteEstoqueContagemRealizadaRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(AjusteEstoqueContagemRealizadaRN.class);
    }

    @Override
    public AjusteEstoqueContagemRealizadaDAO getDao() {
        return (AjusteEstoqueContagemRealizadaDAO) super.getDao();
    }

    /**
     * Deletes every matching count row in a single DAO call, without loading the rows first.
     */
    public void excluirListaPorAjusteItem(Sessao sessao, Long idListaPorAjusteItem) {
        getDao().excluirLista(sessao, new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idListaPorAjusteItem));
    }

    public void excluirListaPorAjusteEstoque(Sessao sessao, Long idListaPorAjusteEstoque) {
        // Issues one delete per item of the adjustment, so an adjustment with no items deletes
        // nothing.
        for (AjusteEstoqueItem item : AjusteEstoqueItemRN.getInstance().buscarListaPorIdAjusteEstoque(idListaPorAjusteEstoque)) {
            excluirListaPorAjusteItem(sessao, item.getId());
        }
    }

    public List<AjusteEstoqueContagemRealizada> buscarListaPorAjusteItem(Long idAjusteItem) {
        return getDao().buscarLista(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idAjusteItem));
    }

    /**
     * Registra a contagem feita no item do ajuste de contagem: na inclusao, a quantidade contada; na alteracao,
     * so a diferenca para a quantidade que estava gravada; na exclusao, apaga as contagens do item.
     */
    public void gravar(int operacao, AjusteEstoqueItem item, AjusteEstoqueItem itemBanco, Sessao sessao,
            OrigemAjusteEstoqueContagemRealizada origem, Long idItemGravado) throws UnicoMensagemUsuarioException {
        // A non-null idItemGravado overrides item.getId() in every branch, deletion included; item
        // is dereferenced here only when idItemGravado is null.
        Long idItem = idItemGravado != null ? idItemGravado : item.getId();
        // Operation 2 returns before the quantity is read, so the item's quantity plays no part in
        // a deletion.
        if (operacao == 2) {
            excluirListaPorAjusteItem(sessao, idItem);
            return;
        }
        BigDecimal quantidade = item.getQuantidade() == null ? BigDecimal.ZERO : item.getQuantidade();
        // On update (1) only the delta is written: stored 10 and new 14 give a count of 4, while
        // stored 10 and new 7 give -3. With no stored item or no stored quantity, the whole new
        // quantity is used, the same as for 0 or any other code.
        if (operacao == 1 && itemBanco != null && itemBanco.getQuantidade() != null) {
            quantidade = quantidade.subtract(itemBanco.getQuantidade());
        }
        // An unchanged quantity on update, or a null or zero quantity on insert, adds no row.
        if (quantidade.signum() == 0) {
            return;
        }
        AjusteEstoqueContagemRealizada contagem = new AjusteEstoqueContagemRealizada();
        contagem.setIdAjusteEstoqueItem(idItem);
        contagem.setQuantidade(quantidade);
        contagem.setOrigem(origem);
        // Each row is stamped with the current date-time and the session user, so repeated saves
        // build a history of rows for the item.
        contagem.setDataHora(DataHoraFactory.getDataHora());
        contagem.setIdUsuario(sessao.getIdUsuario());
        incluir(contagem, sessao);
    }
}
