/*
 * Exercise rules for the accounting module with two combo sources. One is built here as a USelect
 * for picking the source exercise of a chart-of-accounts copy, and the other is delegated to the
 * DAO.
 */
package br.telnerio.commons.modulo.contabilidade.regranegocio;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.domain.pojo.contabil.ExercicioContabil;
import br.telnerio.commons.domain.regranegocio.ExercicioContabilCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;

import unnamed.XorStringDecoderB;
import br.telnerio.commons.core.sistema.UnicoComboboxControler;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.USelect;

public class ExercicioContabilRN extends ExercicioContabilCommonRN {

    public static ExercicioContabilRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(ExercicioContabilRN.class);
    }


    /** Exercicios da empresa que podem ser origem da copia do plano de contas (todos menos o atual). */
    public UnicoComboboxControler getSelectComboCopia(Sessao sessao, Long idExercicioAtual) {
        USelect select = new USelect(getTabela());
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        // The company comes from the session's filial, so the session must have a filial; this
        // method takes no company parameter.
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, sessao.getFilial().getIdEmpresa()));
        // With no current exercise nothing is excluded, and every exercise of the company is
        // offered.
        if (idExercicioAtual != null) {
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.DIFERENTE, idExercicioAtual));
        }
        select.add(new Ordem(XorStringDecoderB.decode(""), true));
        return new UnicoComboboxControler(select);
    }

    /** Combo dos exercicios contabeis da empresa informada (so os nao encerrados, sem incluirEncerrados). */
    public UnicoComboboxControler getSelectCombo(boolean incluirEncerrados, Long idEmpresa) {
        // The DAO takes the arguments in the opposite order: company first, then the flag.
        return new UnicoComboboxControler(getDao().getSelectCombo(idEmpresa, incluirEncerrados));
    }
}
