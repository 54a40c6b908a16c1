/*
 * Adds to the shared seal rules a lookup of one conhecimento's seals and a combo box listing them.
 */
package br.telnerio.commons.modulo.cte.regranegocio;

import br.telnerio.commons.core.sistema.UnicoComboboxControler;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.USelect;

import br.telnerio.commons.domain.pojo.conhecimento.ConhecimentoTransporteLacre;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.domain.regranegocio.ConhecimentoTransporteLacreCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;

import java.util.List;

import unnamed.XorStringDecoderB;

public class ConhecimentoTransporteLacreRN extends ConhecimentoTransporteLacreCommonRN {

    public static ConhecimentoTransporteLacreRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(ConhecimentoTransporteLacreRN.class);
    }

    public List<ConhecimentoTransporteLacre> buscaListaPorConhecimento(Long idConhecimento) {
        // Equality filter on the conhecimento id, without ordering.
        return getDao().buscarLista(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idConhecimento));
    }

    /** Combo (id, descricao) dos registros do conhecimento de transporte informado. */
    public UnicoComboboxControler getComboPorIdConhecimento(Long idConhecimento) {
        // Builds the combo from a query over this rule's own table: two columns, filtered to the
        // conhecimento and sorted by one column; the controller receives the query, not loaded
        // rows.
        USelect select = new USelect(getTabela());
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idConhecimento));
        select.add(new Ordem(XorStringDecoderB.decode("")));
        return new UnicoComboboxControler(select);
    }
}
