/*
 * Finds the financial write-offs of a return whose amount has not yet been applied to the return's
 * balance, using two equality conditions.
 */
package br.telnerio.commons.modulo.financeiro.dao;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.domain.dao.DevolucaoBaixaFinanceiroCommonDAO;
import br.telnerio.commons.domain.pojo.financeiro.DevolucaoBaixaFinanceiro;

import java.util.List;

import unnamed.XorStringDecoderB;

public class DevolucaoBaixaFinanceiroDAO extends DevolucaoBaixaFinanceiroCommonDAO {

    /** Baixas financeiras da devolução informada cujo valor ainda não foi descontado do saldo da devolução. */
    public List<DevolucaoBaixaFinanceiro> buscarListaSaldoNaoCalculadoPorDevolucao(Long idDevolucao) {
        // The second condition matches the flag stored as 0. Once a write-off holds any other
        // value there, it drops out of this list.
        return buscarLista(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idDevolucao),
                new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, 0));
    }
}
