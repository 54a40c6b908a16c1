/*
 * Business rule for financial commission returns, obtained from the rule pool, that adds a bulk
 * delete of the records matched by a financial id and a boolean flag.
 */
package br.telnerio.commons.modulo.comissao.regranegocio;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.domain.regranegocio.DevolucaoComissaoFinanceiroCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;

import unnamed.XorStringDecoderB;

public class DevolucaoComissaoFinanceiroRN extends DevolucaoComissaoFinanceiroCommonRN {

    public static DevolucaoComissaoFinanceiroRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(DevolucaoComissaoFinanceiroRN.class);
    }

    public void excluirPorIdFinanceiro(Sessao sessao, Long id, boolean flag) {
        // Builds two equality conditions, one on the id and one on the flag value, and deletes
        // within the caller's session whatever the DAO matches on both.
        getDao().excluirLista(sessao, new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, id), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, flag));
    }
}
