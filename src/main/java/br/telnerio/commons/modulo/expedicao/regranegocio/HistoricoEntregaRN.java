/*
 * Business rule for delivery histories, shared through PoolRegraNegocio, serving two screen needs.
 * One is a combo box fed by a query on this rule's table, optionally narrowed to one load-document
 * status. The other is a three-column grid. Both methods only build descriptions, a USelect or a
 * column list, and hand them to the combo or grid controller, which runs them.
 */
package br.telnerio.commons.modulo.expedicao.regranegocio;

import br.telnerio.commons.core.GridControler;
import br.telnerio.commons.core.sistema.Sessao;
import java.util.ArrayList;
import java.util.List;

import br.telnerio.commons.domain.pojo.enuns.StatusCargaDocumento;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sistema.UnicoComboboxControler;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.domain.pojo.vendas.HistoricoEntrega;
import br.telnerio.commons.domain.regranegocio.HistoricoEntregaCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;

import unnamed.XorStringDecoderB;

public class HistoricoEntregaRN extends HistoricoEntregaCommonRN {

    public static HistoricoEntregaRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(HistoricoEntregaRN.class);
    }

    /** Combo dos historicos de entrega usados na baixa da carga com a situacao informada. */
    public UnicoComboboxControler getCombo(StatusCargaDocumento status) {
        USelect select = new USelect(getTabela());
        // The two selected columns go into the select in this order and reach the combo controller
        // as built.
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        // A null status leaves the combo unfiltered, listing every history. Otherwise only rows
        // whose status column equals status.getId() are kept.
        if (status != null) {
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, status.getId()));
        }
        // The ordering comes from the single Ordem added after the columns and the condition.
        select.add(new Ordem(XorStringDecoderB.decode("")));
        return new UnicoComboboxControler(select);
    }

    /** Grade da janela de trabalho e das tabelas da tela (UnicoTablePanel.setRegraNegocio/createTable a pedem). */
    @Override
    public GridControler getGrid(Sessao sessao) {
        List<ColunaSQL> colunas = new ArrayList<>();
        // This is the same layout as the other grids here: an untitled column of width 0, then
        // titled columns of widths 50 and 200.
        colunas.add(new ColunaSQL("", XorStringDecoderB.decode(""), 0, false));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 50, true));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 200, true));
        return new GridControler<>(sessao, this, colunas);
    }
}
