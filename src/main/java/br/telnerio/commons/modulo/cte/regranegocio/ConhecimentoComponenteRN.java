/*
 * Adds to the shared component rules a combo box listing the components of one conhecimento.
 */
package br.telnerio.commons.modulo.cte.regranegocio;

import unnamed.XorStringDecoderB;

import br.telnerio.commons.core.sistema.UnicoComboboxControler;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.USelect;

import br.telnerio.commons.domain.regranegocio.ConhecimentoComponenteCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;

public class ConhecimentoComponenteRN extends ConhecimentoComponenteCommonRN {

    public static ConhecimentoComponenteRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(ConhecimentoComponenteRN.class);
    }

    /** Combo (id, descricao) dos registros do conhecimento de transporte informado. */
    public UnicoComboboxControler getComboPorIdConhecimento(Long idConhecimento) {
        // The query selects two columns from this rule's own table, filters by the conhecimento id
        // and sorts by one column; the combo controller receives the query itself, not loaded
        // rows.
        USelect select = new USelect(getTabela());
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idConhecimento));
        select.add(new Ordem(XorStringDecoderB.decode("")));
        return new UnicoComboboxControler(select);
    }
}
