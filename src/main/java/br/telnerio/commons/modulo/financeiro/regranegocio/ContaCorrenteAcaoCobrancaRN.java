package br.telnerio.commons.modulo.financeiro.regranegocio;

import unnamed.XorStringDecoderB;
import java.util.List;
import br.telnerio.commons.domain.pojo.financeiro.ContaCorrenteAcaoCobranca;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.domain.regranegocio.ContaCorrenteAcaoCobrancaCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;

public class ContaCorrenteAcaoCobrancaRN extends ContaCorrenteAcaoCobrancaCommonRN {

    /**
     * Returns the instance that PoolRegraNegocio keeps for this subclass, not one of the parent
     * class.
     */
    public static ContaCorrenteAcaoCobrancaRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(ContaCorrenteAcaoCobrancaRN.class);
    }

    /** Acoes de cobranca configuradas para a conta corrente. */
    public List<ContaCorrenteAcaoCobranca> buscarListaPorContaCorrente(Sessao sessao, Long idContaCorrente) {
        // Builds one IGUAL condition on idContaCorrente and lists every match through the
        // inherited DAO.
        return getDao().buscarLista(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idContaCorrente));
    }
}
