/*
 * Business rules for the optional add-ons of a combined item, reached through PoolRegraNegocio.
 * The value is calculated here, while the lookup and the delete by combination id pass straight to
 * the DAO.
 */
package evlarix.regranegocio;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.domain.pojo.enuns.EnumComSem;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;

import evlarix.dao.ContaClienteItemCombinacaoOpcionalDAO;
import evlarix.pojo.ContaClienteItemCombinacaoOpcional;

// Opcionais (com/sem) dos sabores de um item combinado
public class ContaClienteItemCombinacaoOpcionalRN extends AbstractRegraNegocio<ContaClienteItemCombinacaoOpcional, ContaClienteItemCombinacaoOpcionalDAO> {

    public ContaClienteItemCombinacaoOpcionalRN() {
        super(new ContaClienteItemCombinacaoOpcionalDAO());
    }

    public static ContaClienteItemCombinacaoOpcionalRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(ContaClienteItemCombinacaoOpcionalRN.class);
    }

    // valor do opcional vezes a quantidade lançada (uma unidade quando não informada)
    public BigDecimal calcularValorTotal(ContaClienteItemCombinacaoOpcional opcional) {
        // A null opcional or a null valor gives BigDecimal.ZERO instead of throwing.
        if (opcional == null || opcional.getValor() == null) {
            return BigDecimal.ZERO;
        }
        // A zero quantity is handled like a missing one and counts as one unit, while a negative
        // quantity is kept as it is.
        BigDecimal quantidade = opcional.getQuantidade() == null || opcional.getQuantidade().signum() == 0 ? BigDecimal.ONE : opcional.getQuantidade();
        // Example: valor 3.335 times quantity 1 is 3.335, which HALF_EVEN rounds to 3.34 because
        // the dropped 5 follows an odd 3; valor 2.5 times 3 gives 7.50.
        return opcional.getValor().multiply(quantidade).setScale(2, RoundingMode.HALF_EVEN);
    }

    public List<ContaClienteItemCombinacaoOpcional> buscaPorCombinacao(Long idCombinacao, EnumComSem comSem) {
        return getDao().buscaPorCombinacao(idCombinacao, comSem);
    }

    public void excluirPorCombinacao(Sessao sessao, Long idCombinacao) {
        getDao().excluirPorCombinacao(sessao, idCombinacao);
    }
}
