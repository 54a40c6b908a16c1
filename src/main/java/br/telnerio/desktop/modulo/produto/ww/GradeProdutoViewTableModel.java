/*
 * Table model for the grade of a GradeProdutoView, where row 0 and column 0 hold header variations
 * and body cells hold quantities. setValueAt guards each edit according to the view's mode. In
 * template mode it only flags the grade as changed. When the grade can be closed for a saved
 * product, it blocks clearing a header whose variations have stock movement or sales. Otherwise it
 * validates stock and distribution for body quantities. After storing a value, it clears the
 * matching column or row when a header is emptied and recomputes the distributed total.
 * isCellEditable lets headers be filled only in order.
 */
package br.telnerio.desktop.modulo.produto.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Variacao;
import br.telnerio.commons.domain.pojo.enuns.ModeloTemplateGrade;
import br.telnerio.commons.modulo.estoque.regranegocio.MovimentoEstoqueRN;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import java.math.BigDecimal;
import java.util.List;

import javax.swing.table.DefaultTableModel;

import unnamed.StringDecoder;

class GradeProdutoViewTableModel extends DefaultTableModel {
    final GradeProdutoView gradeProdutoView;

    GradeProdutoViewTableModel(GradeProdutoView gradeProdutoView, int rowCount, int columnCount) {
        super(rowCount, columnCount);
        this.gradeProdutoView = gradeProdutoView;
    }

    @Override
    public void setValueAt(Object aValue, int row, int column) {
        int index;
        // An empty string is turned into null, so every check below treats a blanked cell as
        // cleared.
        if ((aValue instanceof String) && ((String) aValue).equalsIgnoreCase("")) {
            aValue = null;
        }
        try {
            // In template mode any edit just flags the grade as changed, and none of the movement
            // checks below run.
            if (GradeProdutoView.getModoAtual(this.gradeProdutoView) == ModeloTemplateGrade.MODO_CADASTRO_TEMPLATE) {
                GradeProdutoView.setGradeAlterada(this.gradeProdutoView, true);
            } else if (GradeProdutoView.isPermiteFechar(this.gradeProdutoView) && GradeProdutoView.getIdProduto(this.gradeProdutoView) != null) {
                // Used only while a header is being cleared.
                index = 0;
                if (aValue == null) {
                    int i;
                    // Clearing a column header: each filled row header forms a variation with this
                    // column, and each of those is checked for stock movement or sales.
                    if (row == 0) {
                        for (i = 1; i < getRowCount(); i++) {
                            if (getValueAt(i, 0) != null) {
                                // variation index: (row order - 1) * 100 + column order
                                if (this.gradeProdutoView.isUtilizaGradePadrao()) {
                                    Variacao vRow = (Variacao) getValueAt(i, 0);
                                    Variacao vColumn = (Variacao) getValueAt(0, column);
                                    // Example: row variation order 2 and column variation order 3
                                    // give (2-1)*100+3 = 103.
                                    index = ((vRow.getOrdem().intValue() - 1) * 100) + vColumn.getOrdem().intValue();
                                } else {
                                    // Without the standard grade, table positions are used
                                    // directly; row 2, column 3 also gives 103.
                                    index = ((i - 1) * 100) + column;
                                }
                                // A variation with movement shows a warning and drops the edit. A
                                // sold variation drops it with no message shown here.
                                if (MovimentoEstoqueRN.getInstance().isExisteMovimentoVariacao(GradeProdutoView.getIdProduto(this.gradeProdutoView), index)) {
                                    MensagemSistema.showMensagemAtencao(StringDecoder.decode(""), StringDecoder.decode(""));
                                    return;
                                } else if (this.gradeProdutoView.isProdutoComVariacaoFoiVendido(GradeProdutoView.getIdProduto(this.gradeProdutoView), index)) {
                                    return;
                                }
                            }
                        }
                    } else if (column == 0) {
                        // Clearing a row header: the same check runs for every filled column
                        // header along that row.
                        for (i = 1; i < getColumnCount(); i++) {
                            if (getValueAt(0, i) != null) {
                                if (this.gradeProdutoView.isUtilizaGradePadrao()) {
                                    Variacao vRow2 = (Variacao) getValueAt(row, 0);
                                    Variacao vColumn2 = (Variacao) getValueAt(0, i);
                                    index = ((vRow2.getOrdem().intValue() - 1) * 100) + vColumn2.getOrdem().intValue();
                                } else {
                                    index = ((row - 1) * 100) + i;
                                }
                                if (MovimentoEstoqueRN.getInstance().isExisteMovimentoVariacao(GradeProdutoView.getIdProduto(this.gradeProdutoView), index)) {
                                    MensagemSistema.showMensagemAtencao(StringDecoder.decode(""), StringDecoder.decode(""));
                                    return;
                                } else if (this.gradeProdutoView.isProdutoComVariacaoFoiVendido(GradeProdutoView.getIdProduto(this.gradeProdutoView), index)) {
                                    return;
                                }
                            }
                        }
                    }
                }
                // The grade is flagged as changed only when variations are not loading, the cell
                // is a header (row 0 or column 0) and the value really differs. Writing null over
                // null, or an equal value, leaves the flag unchanged.
                if (!(GradeProdutoView.isCarregandoVariacoes(this.gradeProdutoView) || !(row == 0 || column == 0) || ((getValueAt(row, column) == null && aValue == null) || (getValueAt(row, column) != null && aValue != null && getValueAt(row, column).equals(aValue))))) {
                    GradeProdutoView.setGradeAlterada(this.gradeProdutoView, true);
                }
            } else if (!GradeProdutoView.isCarregandoVariacoes(this.gradeProdutoView) && row > 0 && column > 0) {
                int indiceVariacao = 0;
                if (this.gradeProdutoView.isUtilizaGradePadrao()) {
                    Variacao variacaoLinha = (Variacao) getValueAt(row, 0);
                    Variacao variacaoColuna = (Variacao) getValueAt(0, column);
                    if (!(variacaoLinha == null || variacaoColuna == null)) {
                        // Stays 0 when either header is missing, which skips the validation below.
                        indiceVariacao = ((variacaoLinha.getOrdem().intValue() - 1) * 100) + variacaoColuna.getOrdem().intValue();
                    }
                } else {
                    indiceVariacao = ((row - 1) * 100) + column;
                }
                if (!(aValue == null || indiceVariacao == 0)) {
                    // The value must be an Integer here. A false result from validarEstoque drops
                    // the edit.
                    if (!this.gradeProdutoView.validarEstoque(indiceVariacao, new BigDecimal(((Integer) aValue).intValue()))) {
                        return;
                    }
                    try {
                        // Any distribution validator can veto the edit with a user message, which
                        // is shown and the edit dropped.
                        if (!Util.listNullOrEmpty(GradeProdutoView.getValidadoresDistribuicao(this.gradeProdutoView))) {
                            for (ValidadorDistribuicaoGrade validador : (List<ValidadorDistribuicaoGrade>) GradeProdutoView.getValidadoresDistribuicao(this.gradeProdutoView)) {
                                validador.validarDistribuicao(GradeProdutoView.getIdProduto(this.gradeProdutoView), indiceVariacao, (Integer) aValue);
                            }
                        }
                    } catch (UnicoMensagemUsuarioException ex) {
                        UnicoTratamentoExcecao.tratarErro(ex);
                        return;
                    }
                }
            }
            // Runs in every mode. Clearing a cell that isPermiteExcluir refuses shows a warning,
            // one for row 0 and another for other cells, and keeps the old value.
            if (aValue == null && !this.gradeProdutoView.isPermiteExcluir(row, column)) {
                if (row == 0) {
                    MensagemSistema.showMensagemAtencao(StringDecoder.decode(""), StringDecoder.decode(""));
                    return;
                } else {
                    MensagemSistema.showMensagemAtencao(StringDecoder.decode(""), StringDecoder.decode(""));
                    return;
                }
            }
        } catch (UnicoMensagemUsuarioException ex) {
            UnicoTratamentoExcecao.tratarErro(ex);
        }
        super.setValueAt(aValue, row, column);
        // Clearing a header outside loading and outside a table clean also clears the rest of its
        // column (row 0) or its row (column 0).
        if (!(GradeProdutoView.isCarregandoVariacoes(this.gradeProdutoView) || aValue != null || GradeProdutoView.isCleanTable(this.gradeProdutoView))) {
            if (row == 0) {
                this.gradeProdutoView.limpaColuna(column);
            } else if (column == 0) {
                this.gradeProdutoView.limpaLinha(row);
            }
        }
        // The distributed total is recomputed and its label refreshed after every stored edit.
        GradeProdutoView.setQuantidadeDistribuida(this.gradeProdutoView, this.gradeProdutoView.getTotalDistribuido());
        this.gradeProdutoView.setLabelTotalDistribuido();
    }

    @Override
    public boolean isCellEditable(int row, int column) {
        // A locked grade makes every cell read-only.
        if (GradeProdutoView.isNaoPermitirAlterarGrade(this.gradeProdutoView)) {
            return false;
        }
        // The corner cell is never editable.
        if (row == 0 && column == 0) {
            return false;
        }
        // Column headers fill left to right: (0,3) stays locked while (0,2) is empty, and column 1
        // is always open. Row headers follow the same rule down column 0.
        if (column > 1 && row == 0 && getValueAt(0, column - 1) == null) {
            return false;
        }
        if (row > 1 && column == 0 && getValueAt(row - 1, 0) == null) {
            return false;
        }
        // A body cell needs both its row and its column header, and no body cell is editable when
        // nothing is left to distribute.
        if (row > 0 && column > 0 && (getValueAt(row, 0) == null || this.gradeProdutoView.isCellNullOrEmpty(getValueAt(0, column)))) {
            return false;
        }
        if (row > 0 && column > 0 && GradeProdutoView.getQuantidadeASerDistribuida(this.gradeProdutoView) == 0) {
            return false;
        }
        // Body cells that pass the checks above are editable. Header cells are editable only when
        // the grade can be closed and the standard grade is not in use.
        if (row != 0 && column != 0) {
            return true;
        }
        if (GradeProdutoView.isPermiteFechar(this.gradeProdutoView) && !this.gradeProdutoView.isUtilizaGradePadrao()) {
            return true;
        }
        return false;
    }
}
