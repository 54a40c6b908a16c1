/*
 * Lists stock movements of denied invoices for the current branch in a selectable table and
 * cancels the movements of the rows the user checks. The constructor builds the layout, shows the
 * window and loads the rows, and the refresh button and the correction action reload them through
 * the same loader. Each component is created lazily by its getter and cached in a field. As a
 * result, the table placed in the layout is the same one the loader, the mark and unmark actions
 * and the correction read. Rows are maps, and their check-box column is edited in place in the
 * table's data source.
 */
package br.telnerio.desktop.modulo.notafiscal.patches;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.modulo.estoque.regranegocio.MovimentoEstoqueRN;
import br.telnerio.desktop.BigDecimalCellRenderer;
import br.telnerio.desktop.LocalDateCellRenderer;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoPanel;
import br.telnerio.desktop.UnicoTable;
import br.telnerio.desktop.UnicoTableBotoesPanel;
import br.telnerio.desktop.UnicoTableModelTwoColuna;
import br.telnerio.desktop.sistema.Janela;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import com.jidesoft.grid.BooleanCheckBoxCellEditor;
import com.jidesoft.grid.BooleanCheckBoxCellRenderer;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import unnamed.XorStringDecoderA;

public class VerificaSaldoNotaFiscalNegada extends Janela  {

    /**
     * Created on the first call of getBotaoCarregar and reused afterwards; the other button fields
     * follow the same lazy pattern.
     */
    private UnicoButton botaoCarregar;
    private UnicoButton botaoAlterar;
    private UnicoTable<Map<String, Object>> tableDocumentos;
    private UnicoButton marcarTodosAction;
    private UnicoButton desmarcarTodosAction;


    /**
     * Order matters: components must exist before carregarMovimentacao fills the table, and the
     * window is made visible first, so it is already on screen when the message for an empty
     * result is shown.
     */
    public VerificaSaldoNotaFiscalNegada(String ID, String title) {
        super(ID, title);

        initComponents();

        setVisible(true);

        carregarMovimentacao();
    }

    public void initComponents() {

        // Border layout holding three regions: the grid, an empty spacer panel and the mark/unmark
        // buttons, each placed with a region constraint passed as a string.
        UnicoPanel panelPrincipal = new UnicoPanel();
        panelPrincipal.setTitulo(XorStringDecoderA.decode(""));
        panelPrincipal.setLayout(new BorderLayout(0, 0));

        UnicoTableBotoesPanel panelTable = new UnicoTableBotoesPanel();
        panelTable.setTable(getTableDocumentos());
        panelTable.addBotao(getBotaoCarregar());
        panelTable.addBotao(getBotaoCorrigirSaldo());
        // A fixed preferred size of 1000 by 500 keeps the grid from stretching, since its
        // FlowLayout parent lays children out at their preferred sizes.
        panelTable.setPreferredSize(new Dimension(1000, 500));

        UnicoPanel panelGrid = new UnicoPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
        panelGrid.add(panelTable);


        panelPrincipal.add(panelGrid, XorStringDecoderA.decode(""));
        panelPrincipal.add(new UnicoPanel(new FlowLayout(FlowLayout.LEFT, 0, 0)), XorStringDecoderA.decode(""));

        UnicoPanel tableActions = new UnicoPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
        tableActions.add(XorStringDecoderA.decode(""), getMarcarTodosAction());
        tableActions.add(XorStringDecoderA.decode(""), getDesmarcarTodosAction());

        panelPrincipal.add(tableActions, XorStringDecoderA.decode(""));

        add(panelPrincipal);
    }


    /**
     * Built once with the columns from getColunas and made sortable; every other method reaches
     * the table through this getter, so all of them share this instance.
     */
    public UnicoTable<Map<String, Object>> getTableDocumentos() {
        if (tableDocumentos == null) {
            tableDocumentos = new UnicoTable<Map<String, Object>>(getColunas());
            tableDocumentos.setSortable(true);
        }
        return tableDocumentos;
    }

    public UnicoButton getBotaoCarregar() {
        if (botaoCarregar == null) {
            botaoCarregar = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.REFRESH);
            // Refresh reloads rows from the service, replacing the current data together with any
            // check marks the user set.
            botaoCarregar.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    carregarMovimentacao();
                }
            });
        }
        return botaoCarregar;
    }
    
    public UnicoButton getBotaoCorrigirSaldo() {
        if (botaoAlterar == null) {
            botaoAlterar = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.ALTERAR);
            botaoAlterar.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    // Errors from the correction, including a failed cancellation, are shown to
                    // the user through tratarErro instead of escaping the event thread.
                    try {
                        corrigirSaldoEstoque();
                    } catch (UnicoMensagemUsuarioException ex) {
                        UnicoTratamentoExcecao.tratarErro(ex);
                    }
                }
            });
        }
        return botaoAlterar;
    }

    /**
     * Six columns; only the first gets a check-box renderer and editor, making it the selection
     * column that marcarTodos and corrigirSaldoEstoque read, while the date and the decimal
     * columns get matching renderers.
     */
    private List< UnicoTableModelTwoColuna> getColunas() {
        List< UnicoTableModelTwoColuna> listaTableColunas = new ArrayList< UnicoTableModelTwoColuna>();

        listaTableColunas.add(new UnicoTableModelTwoColuna("", XorStringDecoderA.decode(""), 30, new BooleanCheckBoxCellRenderer(), new BooleanCheckBoxCellEditor()));
        listaTableColunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), "", 30));
        listaTableColunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), "", 200));
        listaTableColunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 30, new LocalDateCellRenderer()));
        listaTableColunas.add(new UnicoTableModelTwoColuna("", XorStringDecoderA.decode(""), 30));
        listaTableColunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 30, new BigDecimalCellRenderer()));

        return listaTableColunas;
    }


    public UnicoButton getMarcarTodosAction() {
        if (marcarTodosAction == null) {
            marcarTodosAction = new UnicoButton(XorStringDecoderA.decode(""), IconesFactory.Botoes.ATIVAR_SISTEMA);
            marcarTodosAction.setNomeAcao(XorStringDecoderA.decode(""));
            marcarTodosAction.setText("");

            marcarTodosAction.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    marcarTodos(true);
                }
            });
        }
        return marcarTodosAction;
    }

    public UnicoButton getDesmarcarTodosAction() {
        if (desmarcarTodosAction == null) {
            desmarcarTodosAction = new UnicoButton(XorStringDecoderA.decode(""), IconesFactory.Botoes.LIMPAR);
            desmarcarTodosAction.setNomeAcao(XorStringDecoderA.decode(""));
            desmarcarTodosAction.setText("");

            desmarcarTodosAction.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    marcarTodos(false);
                }
            });
        }
        return desmarcarTodosAction;
    }


    /**
     * Writes the same flag into every row map under the check-box key, so all loaded rows are
     * covered regardless of sorting; fireTableDataChanged then repaints the check boxes, which
     * would otherwise still show their old state.
     */
    private void marcarTodos(boolean selecionado) {
        for (Map<String, Object> linha : getTableDocumentos().getModelo().getFonteDados()) {
            linha.put("", selecionado);
        }
        getTableDocumentos().fireTableDataChanged();
    }

    private void carregarMovimentacao() {
        // Rows come from the stock service for the branch in the current context and become the
        // table's data source, so later check-box edits change these row maps.
        List notas = MovimentoEstoqueRN.getInstance().buscarMovimentacaoNotasFiscaisNegadas(Contexto.getInstance().getFilial().getId());
        
        getTableDocumentos().setFonteDados(notas);
        getTableDocumentos().fireTableDataChanged();
        
        // The data source is replaced before this check, so an empty result also empties the table
        // and then shows an information message.
        if (Util.listNullOrEmpty(notas)) {
        	MensagemSistema.showMensagemInformacao(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
        }
    }


    /**
     * Cancels the stock movement of each checked row, then reloads the table.
     */
    private void corrigirSaldoEstoque() throws UnicoMensagemUsuarioException {

        // With no rows loaded nothing is cancelled; only an information message is shown.
        if (Util.listNullOrEmpty(getTableDocumentos().getModelo().getFonteDados())) {
            MensagemSistema.showMensagemInformacao(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
            return;
        }

        for (Map<String, Object> linha : getTableDocumentos().getModelo().getFonteDados()) {

            // Rows whose check-box value is false are skipped.
            if ((Boolean) linha.get("") == false) {
                continue;
            }

            // The movement id is read from the row as a Long and passed with the session, false
            // and the value 2. An exception from cancela stops the loop, so later checked rows are
            // not processed and the success message and reload below are skipped.
            MovimentoEstoqueRN.getInstance().cancela(Contexto.getInstance().getSessao(), (Long) linha.get(XorStringDecoderA.decode("")), false, Integer.valueOf(2));
        }
        MensagemSistema.showMensagemInformacao(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
        // Reloading makes the table reflect the service's state after the cancellations and clears
        // the marks.
        carregarMovimentacao();
    }
    

}
