/*
 * Swing panel that lists disassembly records (Desmontagem) in a top table and shows the items and
 * origins of the selected record in two lower tables placed side by side. Selecting a top row
 * stores the record in desmontagemSelecionada and reloads both lower tables from its lists. The
 * item and origin actions edit that shared record, call DesmontagemRN to recompute the linked
 * list, drop the record from the top list when no origins remain, and then reload the lower
 * tables. Tables and buttons are built lazily by their getters, so initComponents can wire them in
 * any order. Which buttons appear depends on lot control and on the generation-form property of
 * the current filial.
 */
package br.telnerio.desktop.modulo.desmontagem;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.ComponenteSaldoPreferencias;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.desmontagem.Desmontagem;
import br.telnerio.commons.domain.pojo.desmontagem.DesmontagemItem;
import br.telnerio.commons.domain.pojo.desmontagem.DesmontagemLote;
import br.telnerio.commons.domain.pojo.desmontagem.DesmontagemOrigem;
import br.telnerio.commons.domain.pojo.desmontagem.FormaGeracaoDesmontagem;
import br.telnerio.commons.domain.pojo.enuns.TipoMovimento;
import br.telnerio.commons.domain.regranegocio.DesmontagemRN;
import br.telnerio.commons.modulo.produto.regranegocio.LoteRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;
import br.telnerio.desktop.BigDecimalCellRenderer;
import br.telnerio.desktop.LocalDateTimeCellRenderer;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoPanel;
import br.telnerio.desktop.UnicoTable;
import br.telnerio.desktop.UnicoTableBotoesPanel;
import br.telnerio.desktop.UnicoTableModelTwoColuna;
import br.telnerio.desktop.modulo.produto.ww.JanelaLote;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.table.TableCellRenderer;

import unnamed.XorStringDecoderA;

public class DesmontagensView extends UnicoFormPanel<Desmontagem> {

    public static final long serialVersionUID = 1L;

    /**
     * Top table of records; its selection listener is what fills the two lower tables.
     */
    private UnicoTable<Desmontagem> tableDesmontagens;
    private UnicoTable<DesmontagemItem> tableItens;
    private UnicoTable<DesmontagemOrigem> tableOrigens;

    /**
     * Each button stays null until its getter first runs, and every access goes through that
     * getter.
     */
    private UnicoButton botaoInformarLotes;
    private UnicoButton botaoExcluirDesmontagem;
    private UnicoButton botaoAlterarProdutoDesmontagem;
    private UnicoButton botaoExcluirItem;
    private UnicoButton botaoExcluirOrigem;
    private UnicoButton botaoTrocarMestreItem;
    private UnicoButton botaoTrocarMestreOrigem;

    /**
     * Record whose items and origins are shown below. It is set only by the selection-driven
     * carregaDadosDesmontagem() and is null when nothing is selected. Every action except
     * excluirDesmontagem reads it; excluirDesmontagem reads the table selection directly.
     */
    private Desmontagem desmontagemSelecionada;

    /**
     * Builds the layout first so the lazily created top table exists, then gives it the list and
     * fires a data change so the rows render.
     */
    public DesmontagensView(List<Desmontagem> desmontagens) {
        super();
        setLayout(new BorderLayout());
        initComponents();
        getTableDesmontagens().setFonteDados(desmontagens);
        getTableDesmontagens().fireTableDataChanged();
    }

    /**
     * Builds three table panels: the top one with its record actions, and the items and origins
     * panels set in a one-row, two-column grid. The lot button is added only when the system
     * controls lots. The swap and delete buttons for items and origins are added only when
     * property 966 of the current filial equals the VENDAS generation-form id.
     */
    public void initComponents() {
        setLayout(new BorderLayout());

        UnicoTableBotoesPanel panelTabela = new UnicoTableBotoesPanel();
        panelTabela.setTitulo(XorStringDecoderA.decryptWithFixedKey(""));
        panelTabela.setTable(getTableDesmontagens(), 22, 30);
        panelTabela.addBotao(getBotaoAlterarProdutoDesmontagem());
        panelTabela.addBotao(getBotaoExcluirDesmontagem());
        if (LoteRN.getInstance().isSistemaControlaLote()) {
            panelTabela.addBotao(getBotaoInformarLotes());
        }

        UnicoTableBotoesPanel panelTabelaItens = new UnicoTableBotoesPanel();
        panelTabelaItens.setLarguraPadraoBotao(100);
        panelTabelaItens.setTitulo(XorStringDecoderA.decryptWithFixedKey(""));
        panelTabelaItens.setTable(getTableItens(), 22, 30);

        // Calling equals on the enum id, not on the property value, means a null property gives
        // false here instead of throwing, and the buttons stay hidden.
        if (FormaGeracaoDesmontagem.VENDAS.getId().equals(PropriedadeRN.getInstance().getPropriedadeInt(Contexto.getInstance().getFilial(), 966))) {
            panelTabelaItens.addBotao(getBotaoTrocarMestreItem());
            panelTabelaItens.addBotao(getBotaoExcluirItem());
        }

        UnicoTableBotoesPanel panelTabelaOrigens = new UnicoTableBotoesPanel();
        panelTabelaOrigens.setLarguraPadraoBotao(100);

        // The origins title depends only on whether the property equals ESTIMATIVA; any other
        // value, VENDAS included, takes the else branch.
        if (FormaGeracaoDesmontagem.ESTIMATIVA.getId().equals(PropriedadeRN.getInstance().getPropriedadeInt(Contexto.getInstance().getFilial(), 966))) {
            panelTabelaOrigens.setTitulo(XorStringDecoderA.decryptWithFixedKey(""));
        } else {
            panelTabelaOrigens.setTitulo(XorStringDecoderA.decryptWithFixedKey(""));
        }
        panelTabelaOrigens.setTable(getTableOrigens(), 22, 30);

        // Same check as for the items panel, so both lower panels get the swap and delete actions
        // together or not at all.
        if (FormaGeracaoDesmontagem.VENDAS.getId().equals(PropriedadeRN.getInstance().getPropriedadeInt(Contexto.getInstance().getFilial(), 966))) {
            panelTabelaOrigens.addBotao(getBotaoTrocarMestreOrigem());
            panelTabelaOrigens.addBotao(getBotaoExcluirOrigem());
        }

        // The top panel and the lower grid go into the BorderLayout regions named by these
        // constraint strings.
        add(panelTabela, XorStringDecoderA.decryptWithFixedKey(""));
        UnicoPanel panelTabelasInferiores = new UnicoPanel(new GridLayout(1, 2));
        panelTabelasInferiores.add(panelTabelaItens);
        panelTabelasInferiores.add(panelTabelaOrigens);
        add(panelTabelasInferiores, XorStringDecoderA.decryptWithFixedKey(""));
    }

    /**
     * Created on the first call as an anonymous subclass that overrides prepareRenderer. Later
     * calls return the same instance, so the selection listener is registered only once.
     */
    public UnicoTable<Desmontagem> getTableDesmontagens() {
        if (tableDesmontagens == null) {
            tableDesmontagens = new UnicoTable<Desmontagem>(getColunasDesmontagens()) {
                @Override
                public Component prepareRenderer(TableCellRenderer renderer, int row, int column) {
                    Component c = super.prepareRenderer(renderer, row, column);
                    // Colours the status column with the colour of the generation status
                    Desmontagem desmontagem;
                    // Selected rows keep the table's selection colours. Unselected cells are reset
                    // to white background and black text on every render because Swing reuses one
                    // renderer component across cells. Without the reset, a status colour would
                    // leak into other cells.
                    if (!isRowSelected(row)) {
                        // The status column is found by its identifier rather than its view index,
                        // so it keeps its colour if the user moves columns.
                        if (tableDesmontagens.getColumnModel().getColumn(column).getIdentifier().equals(XorStringDecoderA.decryptWithFixedKey(""))) {
                            desmontagem = getObjeto(row);
                            if (desmontagem != null && desmontagem.getStatusGeracao() != null) {
                                c.setBackground(desmontagem.getStatusGeracao().getCor());
                            } else {
                                c.setBackground(Color.WHITE);
                            }
                        } else {
                            c.setBackground(Color.WHITE);
                        }
                        c.setForeground(Color.BLACK);
                    }
                    return c;
                }
            };
            tableDesmontagens.setPreferredScrollableViewportSize(new Dimension(1024, 180));
            // Every selection change, including a cleared selection, reloads the lower tables.
            tableDesmontagens.getSelectionModel().addListSelectionListener(e -> carregaDadosDesmontagem());
            tableDesmontagens.setFillsViewportHeight(true);
            tableDesmontagens.setRowHeight(20);
        }
        return tableDesmontagens;
    }

    /**
     * Copies the selection into the shared field before loading, so later actions work on the same
     * record the lower tables show.
     */
    private void carregaDadosDesmontagem() {
        desmontagemSelecionada = getTableDesmontagens().getObjetoSelecionado();
        carregaDadosDesmontagem(desmontagemSelecionada);
    }

    /**
     * With null, both lower tables are emptied and the lot button is disabled. Otherwise they show
     * the record's item and origin lists, and the lot button is enabled only when DesmontagemRN
     * reports that the record's product uses lots. Both tables fire a data change in either case
     * so the view refreshes.
     */
    private void carregaDadosDesmontagem(Desmontagem desmontagem) {
        if (desmontagem != null) {
            getTableItens().setFonteDados(desmontagem.getItens());
            getTableOrigens().setFonteDados(desmontagem.getListaOrigens());
            getBotaoInformarLotes().setEnabled(DesmontagemRN.getInstance().isUtilizaLote(Contexto.getInstance().getSessao(), desmontagem.getIdProduto()));
        } else {
            getTableItens().setFonteDados(null);
            getTableOrigens().setFonteDados(null);
            getBotaoInformarLotes().setEnabled(false);
        }
        getTableItens().fireTableDataChanged();
        getTableOrigens().fireTableDataChanged();
    }

    /**
     * Builds the top table's columns. The two balance columns depend on the component balance
     * preference: with neither current nor projected enabled the table has 8 columns, with one it
     * has 9, and with both it has 10.
     */
    private List<UnicoTableModelTwoColuna> getColunasDesmontagens() {
        List<UnicoTableModelTwoColuna> listColuna = new ArrayList<UnicoTableModelTwoColuna>();
        listColuna.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), ""));
        listColuna.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), new LocalDateTimeCellRenderer("")));
        listColuna.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), "", 80, null, null, XorStringDecoderA.decryptWithFixedKey("")));
        listColuna.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 250, null, null, XorStringDecoderA.decryptWithFixedKey("")));
        listColuna.add(new UnicoTableModelTwoColuna("", XorStringDecoderA.decryptWithFixedKey(""), 100, new BigDecimalCellRenderer()));
        
        // The preference is read only when the table is first created, so changing it later does
        // not change this view's columns.
        ComponenteSaldoPreferencias cfg = ProdutoRN.getInstance().verificaTipoSaldoComponente(Contexto.getInstance().getSessao(), false);
        if (cfg.isAtual()){
            listColuna.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 100, new BigDecimalCellRenderer()));
        }
        if (cfg.isPrevisto()){
            listColuna.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 100, new BigDecimalCellRenderer()));
        }
        listColuna.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 100, new BigDecimalCellRenderer()));
        listColuna.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 100, new BigDecimalCellRenderer(0, 2)));
        listColuna.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 120));
        return listColuna;
    }

    /**
     * Its selection listener disables delete and swap when the selected item is a loss (isPerda).
     * With no selection, both buttons are enabled again, so each action checks for a null item
     * before it does anything.
     */
    public UnicoTable<DesmontagemItem> getTableItens() {
        if (tableItens == null) {
            tableItens = new UnicoTable<DesmontagemItem>(getColunasItens());
            tableItens.getSelectionModel().addListSelectionListener(e -> {
                DesmontagemItem desmontagemItem = tableItens.getObjetoSelecionado();
                getBotaoExcluirItem().setEnabled((desmontagemItem == null || !desmontagemItem.isPerda()));
                getBotaoTrocarMestreItem().setEnabled((desmontagemItem == null || !desmontagemItem.isPerda()));
            });
            tableItens.setFillsViewportHeight(true);
            tableItens.setRowHeight(20);
        }
        return tableItens;
    }

    private List<UnicoTableModelTwoColuna> getColunasItens() {
        List<UnicoTableModelTwoColuna> listColuna = new ArrayList<UnicoTableModelTwoColuna>();
        listColuna.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), "", 100, null, null, XorStringDecoderA.decryptWithFixedKey("")));
        listColuna.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 350, null, null, XorStringDecoderA.decryptWithFixedKey("")));
        listColuna.add(new UnicoTableModelTwoColuna("", XorStringDecoderA.decryptWithFixedKey(""), 130, new BigDecimalCellRenderer()));
        listColuna.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 130, new BigDecimalCellRenderer()));
        listColuna.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 130, new BigDecimalCellRenderer(0, 2)));
        return listColuna;
    }

    /**
     * No selection listener here: the origin buttons stay enabled, and each action checks for a
     * null selection itself.
     */
    public UnicoTable<DesmontagemOrigem> getTableOrigens() {
        if (tableOrigens == null) {
            tableOrigens = new UnicoTable<DesmontagemOrigem>(getColunasOrigens());
            tableOrigens.setFillsViewportHeight(true);
            tableOrigens.setRowHeight(20);
        }
        return tableOrigens;
    }

    private List<UnicoTableModelTwoColuna> getColunasOrigens() {
        List<UnicoTableModelTwoColuna> listColuna = new ArrayList<UnicoTableModelTwoColuna>();
        listColuna.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 100, null, null, XorStringDecoderA.decryptWithFixedKey("")));
        listColuna.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 100, null, null, XorStringDecoderA.decryptWithFixedKey("")));
        listColuna.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), "", 100, null, null, XorStringDecoderA.decryptWithFixedKey("")));
        listColuna.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 300, null, null, XorStringDecoderA.decryptWithFixedKey("")));
        listColuna.add(new UnicoTableModelTwoColuna("", XorStringDecoderA.decryptWithFixedKey(""), 130, new BigDecimalCellRenderer()));
        return listColuna;
    }

    /**
     * As with the other button getters, the button and its action are created on the first call
     * only, so repeated calls never stack listeners.
     */
    public UnicoButton getBotaoExcluirDesmontagem() {
        if (botaoExcluirDesmontagem == null) {
            botaoExcluirDesmontagem = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.EXCLUIR);
            botaoExcluirDesmontagem.addActionListener(e -> excluirDesmontagem());
        }
        return botaoExcluirDesmontagem;
    }

    /**
     * Runs only with a selected row and when the yes/no dialog returns 0, which the code treats as
     * confirmation. The record is removed from the top table's list, and DesmontagemRN is not
     * called. Reloading from the selection afterwards shows whatever row is now selected, or
     * clears the lower tables if none is.
     */
    private void excluirDesmontagem() {
        Desmontagem desmontagem = getTableDesmontagens().getObjetoSelecionado();
        if (desmontagem != null && MensagemSistema.showMensagemPerguntaYESNO(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey("")) == 0) {
            getTableDesmontagens().getFonteDados().remove(desmontagem);
            getTableDesmontagens().fireTableDataChanged();
            carregaDadosDesmontagem();
        }
    }

    public UnicoButton getBotaoAlterarProdutoDesmontagem() {
        if (botaoAlterarProdutoDesmontagem == null) {
            botaoAlterarProdutoDesmontagem = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.ALTERAR);
            // A UnicoMensagemUsuarioException from the business rule is caught here and passed to
            // the shared error handler. The throw skips the reload that follows the rule call.
            botaoAlterarProdutoDesmontagem.addActionListener(e -> {
                try {
                    alterarProdutoDesmontagem();
                } catch (UnicoMensagemUsuarioException e2) {
                    UnicoTratamentoExcecao.tratarErro(e2);
                }
            });
        }
        return botaoAlterarProdutoDesmontagem;
    }

    /**
     * isOk is read right after setVisible returns, so the dialog must block until it closes. On
     * confirmation, DesmontagemRN sets the record's master product to the product chosen in the
     * dialog, and the lower tables are reloaded from the same record.
     */
    private void alterarProdutoDesmontagem() throws UnicoMensagemUsuarioException {
        if (desmontagemSelecionada != null) {
            JanelaAlterarProdutoMestre janelaAlterar = new JanelaAlterarProdutoMestre();
            janelaAlterar.setVisible(true);
            if (janelaAlterar.isOk()) {
                DesmontagemRN.getInstance().alterarProdutoMestreDesmontagem(Contexto.getInstance().getSessao(), desmontagemSelecionada, janelaAlterar.getEditProduto().getValor());
                carregaDadosDesmontagem(desmontagemSelecionada);
            }
        }
    }

    public UnicoButton getBotaoExcluirItem() {
        if (botaoExcluirItem == null) {
            botaoExcluirItem = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.EXCLUIR);
            botaoExcluirItem.addActionListener(e -> excluirItem());
        }
        return botaoExcluirItem;
    }

    /**
     * After the item is removed, DesmontagemRN recomputes the origins from the remaining items. If
     * that leaves no origins, the whole record leaves the top list. The emptiness check must come
     * after atualizaOrigensDesmontagem, because only then do the origins reflect the removal.
     */
    private void excluirItem() {
        DesmontagemItem item = getTableItens().getObjetoSelecionado();
        if (item != null && MensagemSistema.showMensagemPerguntaYESNO(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey("")) == 0) {
            desmontagemSelecionada.getItens().remove(item);
            DesmontagemRN.getInstance().atualizaOrigensDesmontagem(desmontagemSelecionada);
            if (Util.listNullOrEmpty(desmontagemSelecionada.getListaOrigens())) {
                getTableDesmontagens().getFonteDados().remove(desmontagemSelecionada);
                getTableDesmontagens().fireTableDataChanged();
            }
            carregaDadosDesmontagem(desmontagemSelecionada);
        }
    }

    public UnicoButton getBotaoExcluirOrigem() {
        if (botaoExcluirOrigem == null) {
            botaoExcluirOrigem = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.EXCLUIR);
            botaoExcluirOrigem.addActionListener(e -> excluirOrigem());
        }
        return botaoExcluirOrigem;
    }

    /**
     * The origin is removed first. If no origins remain, the record leaves the top list and the
     * items are not recomputed. Otherwise DesmontagemRN rebuilds the items from the remaining
     * origins.
     */
    private void excluirOrigem() {
        DesmontagemOrigem origem = getTableOrigens().getObjetoSelecionado();
        if (origem != null && MensagemSistema.showMensagemPerguntaYESNO(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey("")) == 0) {
            desmontagemSelecionada.getListaOrigens().remove(origem);
            if (Util.listNullOrEmpty(desmontagemSelecionada.getListaOrigens())) {
                getTableDesmontagens().getFonteDados().remove(desmontagemSelecionada);
                getTableDesmontagens().fireTableDataChanged();
            } else {
                DesmontagemRN.getInstance().atualizaItensDesmontagem(desmontagemSelecionada);
            }
            carregaDadosDesmontagem(desmontagemSelecionada);
        }
    }

    public UnicoButton getBotaoTrocarMestreItem() {
        if (botaoTrocarMestreItem == null) {
            botaoTrocarMestreItem = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.ALTERAR);
            botaoTrocarMestreItem.addActionListener(e -> {
                try {
                    trocarMestreItem();
                } catch (UnicoMensagemUsuarioException e2) {
                    UnicoTratamentoExcecao.tratarErro(e2);
                }
            });
        }
        return botaoTrocarMestreItem;
    }

    /**
     * The whole top list is passed to alterarProdutoMestreItem along with the record and the item.
     * For that reason the top table fires a data change after every confirmed swap, not only when
     * this record is removed.
     */
    private void trocarMestreItem() throws UnicoMensagemUsuarioException {
        DesmontagemItem item = getTableItens().getObjetoSelecionado();
        if (item != null) {
            JanelaAlterarProdutoMestre janelaAlterar = new JanelaAlterarProdutoMestre();
            janelaAlterar.setVisible(true);
            if (janelaAlterar.isOk()) {
                DesmontagemRN.getInstance().alterarProdutoMestreItem(Contexto.getInstance().getSessao(), getTableDesmontagens().getFonteDados(), desmontagemSelecionada, item, janelaAlterar.getEditProduto().getValor());
                // A record left with no origins after the swap is dropped from the top list.
                if (Util.listNullOrEmpty(desmontagemSelecionada.getListaOrigens())) {
                    getTableDesmontagens().getFonteDados().remove(desmontagemSelecionada);
                }
                getTableDesmontagens().fireTableDataChanged();
                carregaDadosDesmontagem(desmontagemSelecionada);
            }
        }
    }

    public UnicoButton getBotaoTrocarMestreOrigem() {
        if (botaoTrocarMestreOrigem == null) {
            botaoTrocarMestreOrigem = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.ALTERAR);
            botaoTrocarMestreOrigem.addActionListener(e -> {
                try {
                    trocarMestreOrigem();
                } catch (UnicoMensagemUsuarioException e2) {
                    UnicoTratamentoExcecao.tratarErro(e2);
                }
            });
        }
        return botaoTrocarMestreOrigem;
    }

    /**
     * Works like trocarMestreItem but for the selected origin: the rule gets the whole top list,
     * an empty record is dropped, and the top table is always refreshed.
     */
    private void trocarMestreOrigem() throws UnicoMensagemUsuarioException {
        DesmontagemOrigem origem = getTableOrigens().getObjetoSelecionado();
        if (origem != null) {
            JanelaAlterarProdutoMestre janelaAlterar = new JanelaAlterarProdutoMestre();
            janelaAlterar.setVisible(true);
            if (janelaAlterar.isOk()) {
                DesmontagemRN.getInstance().alterarProdutoMestreOrigem(Contexto.getInstance().getSessao(), getTableDesmontagens().getFonteDados(), desmontagemSelecionada, origem, janelaAlterar.getEditProduto().getValor());
                if (Util.listNullOrEmpty(desmontagemSelecionada.getListaOrigens())) {
                    getTableDesmontagens().getFonteDados().remove(desmontagemSelecionada);
                }
                getTableDesmontagens().fireTableDataChanged();
                carregaDadosDesmontagem(desmontagemSelecionada);
            }
        }
    }

    /**
     * Starts disabled, and carregaDadosDesmontagem enables it for each selected record. That
     * method calls this getter even when lot control kept the button off the panel, so the button
     * then exists but is never shown.
     */
    public UnicoButton getBotaoInformarLotes() {
        if (botaoInformarLotes == null) {
            botaoInformarLotes = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.DETALHAR);
            botaoInformarLotes.setEnabled(false);
            botaoInformarLotes.addActionListener(e -> informarLotes());
        }
        return botaoInformarLotes;
    }

    /**
     * Only products with manual lots open the lot dialog; for other products the action does
     * nothing. The dialog gets the record's current lots, the SAIDA movement type, the filial's
     * expired-lot permission and the record's quantity as the expected amount.
     */
    private void informarLotes() {
        boolean permiteLoteVencido = Contexto.getInstance().getFilial().isPermitirBaixarLoteVencido();
        Long idProduto = desmontagemSelecionada.getIdProduto();
        Produto produto = ProdutoRN.getInstance().buscarPorId(idProduto);
        if (LoteRN.getInstance().isLoteManual(Contexto.getInstance().getFilial(), produto)) {
            JanelaLote janelaLote = new JanelaLote(DesmontagemLote.class, produto, null, TipoMovimento.SAIDA, false, desmontagemSelecionada.getLotes(), permiteLoteVencido, null, null);
            janelaLote.setQtdEsperada(desmontagemSelecionada.getQuantidade());
            janelaLote.setVisible(true);

            if (janelaLote.isOk()) {
                // The lots are replaced with the dialog's result before
                // atualizaStatusGeracaoDesmontagem runs, so the recompute sees the new lots. The
                // resulting status colour is what the top table's status column paints.
                desmontagemSelecionada.setLotes(janelaLote.getLotes());
                DesmontagemRN.getInstance().atualizaStatusGeracaoDesmontagem(Contexto.getInstance().getSessao(), desmontagemSelecionada);
            }
        }
    }
}
