/*
 * Business layer over ContaClienteItemOpcionalDAO for the with and without optionals of account
 * items. Reads and bulk deletes go straight to the DAO.
 */
package evlarix.regranegocio;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.domain.pojo.enuns.EnumComSem;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;

import java.util.List;

import evlarix.dao.ContaClienteItemOpcionalDAO;
import evlarix.pojo.ContaClienteItemOpcional;

// Opcionais (com/sem) lançados nos itens das contas do gourmet
public class ContaClienteItemOpcionalRN extends AbstractRegraNegocio<ContaClienteItemOpcional, ContaClienteItemOpcionalDAO> {

    public ContaClienteItemOpcionalRN() {
        super(new ContaClienteItemOpcionalDAO());
    }

    public static ContaClienteItemOpcionalRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(ContaClienteItemOpcionalRN.class);
    }

    /**
     * comSem selects either the COM or the SEM optionals, so reading both kinds takes two calls.
     */
    public List<ContaClienteItemOpcional> buscaPorItem(Long idItem, EnumComSem comSem) {
        return getDao().buscaPorItem(idItem, comSem);
    }

    /**
     * Removes every optional of the item whatever its comSem.
     */
    public void excluirPorItem(Sessao sessao, Long idItem) {
        getDao().excluirPorItem(sessao, idItem);
    }
}
