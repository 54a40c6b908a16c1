/*
 * Finds the single NegociacaoFinanceiro linked to a financial event id.
 */
package br.telnerio.commons.modulo.financeiro.dao;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.domain.dao.AbstractDAO;
import br.telnerio.commons.domain.pojo.financeiro.NegociacaoFinanceiro;

import unnamed.XorStringDecoderB;

public class NegociacaoFinanceiroDAO extends AbstractDAO<NegociacaoFinanceiro> {

    public NegociacaoFinanceiro buscarNegociacaoPorEventoFinanceiro(Long id) {
        // Uses buscarPor, so one object comes back rather than a list.
        return buscarPor(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, id));
    }
}
