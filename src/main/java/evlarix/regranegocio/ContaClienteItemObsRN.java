/*
 * Business layer over ContaClienteItemObsDAO for the notes of account items and of their flavors.
 * Every method passes straight to the DAO with no check or change. ContaClienteItemCombinacaoRN
 * uses buscarPorItemCombinacao and the inherited excluir to load a flavor's notes and prune them.
 */
package evlarix.regranegocio;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;

import java.util.List;

import evlarix.dao.ContaClienteItemObsDAO;
import evlarix.pojo.ContaClienteItemObs;

// Observações dos itens (e dos sabores combinados) das contas do gourmet
public class ContaClienteItemObsRN extends AbstractRegraNegocio<ContaClienteItemObs, ContaClienteItemObsDAO> {

    public ContaClienteItemObsRN() {
        super(new ContaClienteItemObsDAO());
    }

    public static ContaClienteItemObsRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(ContaClienteItemObsRN.class);
    }

    public List<ContaClienteItemObs> buscarPorItem(Long idItem) {
        return getDao().buscarPorItem(idItem);
    }

    public List<ContaClienteItemObs> buscarPorItemCombinacao(Long idItemCombinacao) {
        return getDao().buscarPorItemCombinacao(idItemCombinacao);
    }

    /**
     * Deletes all of the item's notes in one DAO call, where the inherited excluir needs each
     * loaded record.
     */
    public void excluirPorItem(Sessao sessao, Long idItem) {
        getDao().excluirPorItem(sessao, idItem);
    }

    public void excluirPorItemCombinacao(Sessao sessao, Long idItemCombinacao) {
        getDao().excluirPorItemCombinacao(sessao, idItemCombinacao);
    }
}
