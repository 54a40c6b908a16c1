/*
 * Table of receipt reconciliation rows that colours each cell to show where a system-side value
 * differs from its counterpart in the same record. getCellRenderer takes the renderer and resets
 * it to white, then finds the row's ConciliacaoRecebimento in the data source. It then picks a
 * colour by column. Rows already CONCILIADO or DESCONSIDERADO stay white except for their status
 * cell. Other rows turn a compared column red when its pair of values disagrees beyond
 * ConciliacaoRecebimentoView.TOLERANCIA. Column identity comes from the parent view's isColuna
 * checks, and status colours come from getCorStatusRecebimento.
 */
package br.telnerio.desktop.modulo.financeiro.ww;

import br.telnerio.commons.core.util.UnicoPaletaCor;
import br.telnerio.commons.domain.pojo.financeiro.ConciliacaoRecebimento;
import br.telnerio.commons.modulo.financeiro.conciliacaorecebimento.enums.StatusConciliacaoRecebimento;
import br.telnerio.commons.modulo.financeiro.regranegocio.ConciliacaoRecebimentoRN;
import br.telnerio.desktop.UnicoTable;
import br.telnerio.desktop.UnicoTableModelTwo;

import com.jidesoft.grid.TableModelWrapperUtils;

import java.awt.Component;
import java.util.List;

import javax.swing.table.TableCellRenderer;

import unnamed.StringDecoder;

class ConciliacaoRecebimentoViewDivergenciaTable extends UnicoTable<ConciliacaoRecebimento> {

    final ConciliacaoRecebimentoView view;

    /**
     * colunas is passed on as a raw List. The parent view is kept for its column tests and status
     * colours.
     */
    ConciliacaoRecebimentoViewDivergenciaTable(ConciliacaoRecebimentoView parent, List colunas) {
        super(colunas);
        this.view = parent;
    }

    @Override
    public TableCellRenderer getCellRenderer(int row, int column) {

        // The code colours the renderer object itself, so each call first resets it to white.
        // Without the reset, a red or status colour set for an earlier cell would carry over.
        TableCellRenderer renderer = super.getCellRenderer(row, column);

        ((Component) renderer).setBackground(UnicoPaletaCor.WHITE.getCor());

        // row is a view index. getActualRowAt unwraps the JIDE model wrappers down to the
        // UnicoTableModelTwo, so a sorted or filtered table still reads the right getFonteDados
        // entry.
        int actualRowAt = TableModelWrapperUtils.getActualRowAt(this.getModel(), row, UnicoTableModelTwo.class);

        // The entry is cast from the data-source list, so every row must hold a
        // ConciliacaoRecebimento or this throws ClassCastException.
        ConciliacaoRecebimento conciliacaoRecebimento = (ConciliacaoRecebimento) getFonteDados().get(actualRowAt);

        // Settled rows skip every divergence check, so they show no red even when their values
        // differ.
        if (conciliacaoRecebimento.getStatusConciliacaoRecebimento().in(StatusConciliacaoRecebimento.CONCILIADO, StatusConciliacaoRecebimento.DESCONSIDERADO)) {
            ((Component) renderer).setBackground(UnicoPaletaCor.WHITE.getCor());

            // This status column is found by comparing the column title case-insensitively. The
            // later branches use the view's column checks instead.
            if (getColumnName(column).equalsIgnoreCase(StringDecoder.decode(""))) {

                ((Component) renderer).setBackground(view.getCorStatusRecebimento(conciliacaoRecebimento.getStatusConciliacaoRecebimento()));
            }
        } else if (view.isColunaVencimento(getColumnModel(), column)) {

            // The due-date cell turns red when either date is missing or the two differ, so two
            // null dates still count as a divergence.
            if (conciliacaoRecebimento.getVencimentoSistema() == null
                    || conciliacaoRecebimento.getDataPrevisao() == null
                    || !conciliacaoRecebimento.getVencimentoSistema().equals(conciliacaoRecebimento.getDataPrevisao())) {
                ((Component) renderer).setBackground(UnicoPaletaCor.RED.getCor());
            }
        } else if (view.isColunaValorVenda(getColumnModel(), column)) {
            // isValoresIguais takes TOLERANCIA as its third argument, so a difference within that
            // tolerance leaves the cell white.
            if (!ConciliacaoRecebimentoRN.getInstance().isValoresIguais(
                    conciliacaoRecebimento.getValorBrutoSistema(),
                    conciliacaoRecebimento.getValorBruto(), ConciliacaoRecebimentoView.TOLERANCIA)) {
                ((Component) renderer).setBackground(UnicoPaletaCor.RED.getCor());
            }
        } else if (view.isColunaTaxa(getColumnModel(), column)) {
            // The rate, fee-value, tariff, net-value and advance branches below use the same
            // tolerance rule, each on its own system/record pair.
            if (!ConciliacaoRecebimentoRN.getInstance()
                    .isValoresIguais(conciliacaoRecebimento.getTaxaPercentualSistema(),
                            conciliacaoRecebimento.getTaxaPercentual(), ConciliacaoRecebimentoView.TOLERANCIA)) {
                ((Component) renderer).setBackground(UnicoPaletaCor.RED.getCor());
            }
        } else if (view.isColunaValorTaxa(getColumnModel(), column)) {
            if (!ConciliacaoRecebimentoRN.getInstance()
                    .isValoresIguais(conciliacaoRecebimento.getValorTaxaSistema(),
                            conciliacaoRecebimento.getValorTaxa(), ConciliacaoRecebimentoView.TOLERANCIA)) {
                ((Component) renderer).setBackground(UnicoPaletaCor.RED.getCor());
            }
        } else if (view.isColunaTarifa(getColumnModel(), column)) {
            if (!ConciliacaoRecebimentoRN.getInstance().isValoresIguais(conciliacaoRecebimento.getTarifaTransacaoSistema(),
                    conciliacaoRecebimento.getTarifaTransacao(), ConciliacaoRecebimentoView.TOLERANCIA)) {
                ((Component) renderer).setBackground(UnicoPaletaCor.RED.getCor());
            }
        } else if (view.isColunaValorLiquido(getColumnModel(), column)) {
            if (!ConciliacaoRecebimentoRN.getInstance().isValoresIguais(conciliacaoRecebimento.getValorLiquidoSistema(),
                    conciliacaoRecebimento.getValorLiquido(), ConciliacaoRecebimentoView.TOLERANCIA)) {
                ((Component) renderer).setBackground(UnicoPaletaCor.RED.getCor());
            }
        } else if (view.isColunaAntecipacao(getColumnModel(), column)) {
            if (!ConciliacaoRecebimentoRN.getInstance().isValoresIguais(conciliacaoRecebimento.getValorTaxaAntecipacaoSistema(),
                    conciliacaoRecebimento.getValorTaxaAntecipacao(), ConciliacaoRecebimentoView.TOLERANCIA)) {
                ((Component) renderer).setBackground(UnicoPaletaCor.RED.getCor());
            }
        } else if (view.isColunaStatus(getColumnModel(), column)) {
            ((Component) renderer).setBackground(view.getCorStatusRecebimento(conciliacaoRecebimento.getStatusConciliacaoRecebimento()));
        } else {

            ((Component) renderer).setBackground(UnicoPaletaCor.WHITE.getCor());
        }
        return super.getCellRenderer(row, column);
    }
}
