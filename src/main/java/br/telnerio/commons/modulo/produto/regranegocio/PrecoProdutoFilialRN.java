/*
 * Keeps the set of branches (Filial) linked to a price id, stored as PrecoProdutoFilial rows
 * through PrecoProdutoFilialDAO. Reading turns each stored link into a Filial taken from
 * CacheSistema. Writing replaces the whole set: every link of the price is deleted, then one row
 * is inserted per distinct branch id. Both writing methods call verificaInicioTransacao before the
 * DAO touches any rows.
 */
package br.telnerio.commons.modulo.produto.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.CacheSistema;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.produto.PrecoProdutoFilial;
import br.telnerio.commons.modulo.produto.dao.PrecoProdutoFilialDAO;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Filiais em que vale cada precificação de produto.
 */
public class PrecoProdutoFilialRN extends AbstractRegraNegocio<PrecoProdutoFilial, PrecoProdutoFilialDAO> {

    public PrecoProdutoFilialRN() {
        super(new PrecoProdutoFilialDAO());
    }

    public static PrecoProdutoFilialRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(PrecoProdutoFilialRN.class);
    }

    public List<Filial> buscarListaFilialPorPreco(Long idPreco) {
        List<Filial> filiais = new ArrayList<>();
        // A null or zero id returns an empty, modifiable list without querying.
        if (Util.longNullOuZero(idPreco)) {
            return filiais;
        }
        for (PrecoProdutoFilial precoFilial : getDao().buscarListaPorPreco(idPreco)) {
            // A link whose branch is not in the cache is dropped without error, so the result can
            // be shorter than the stored links.
            Filial filial = CacheSistema.getInstance().getFilial(precoFilial.getIdFilial());
            if (filial != null) {
                filiais.add(filial);
            }
        }
        return filiais;
    }

    /**
     * Troca as filiais da precificação pelas informadas.
     */
    public void gravarLista(Sessao sessao, Long idPreco, List<Filial> filiais) throws UnicoMensagemUsuarioException {
        if (Util.longNullOuZero(idPreco)) {
            return;
        }
        // Runs before the delete, as in excluirPorPreco, so no write happens ahead of the
        // transaction check.
        verificaInicioTransacao();
        // Everything is removed first, so a null or empty list leaves the price linked to no
        // branch.
        getDao().excluirPorPreco(sessao, idPreco);
        if (filiais != null) {
            // Null branches, null ids and repeated ids are skipped: [A(id 1), null, B(id 1), C(id
            // 2)] inserts links for 1 and 2 only.
            for (Long idFilial : filiais.stream().filter(Objects::nonNull).map(Filial::getId).filter(Objects::nonNull).distinct()
                    .toArray(Long[]::new)) {
                incluir(new PrecoProdutoFilial(idPreco, idFilial), sessao);
            }
        }
    }

    public void excluirPorPreco(Sessao sessao, Long idPreco) {
        // A null or zero id does nothing, not even the transaction check.
        if (!Util.longNullOuZero(idPreco)) {
            verificaInicioTransacao();
            getDao().excluirPorPreco(sessao, idPreco);
        }
    }
}
