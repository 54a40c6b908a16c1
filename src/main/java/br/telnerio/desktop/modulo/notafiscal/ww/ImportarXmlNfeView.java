/*
 * Shows the problems found while importing an NF-e XML in a table where the user picks an action
 * for each row, plus an optional second tab with CFOP issues handled by ImportarXmlCfopNfe. The
 * table's backing list (getFonteDados) is the main shared state: action handlers change its items
 * in place and add or remove derived rows (NCM, CEST, origin, EAN, packaging, inactive product)
 * that are tied to an item through its chave, then refresh the table and the unresolved counter.
 * Control enters from the action combo's focus-lost listener or from the refresh-button editor and
 * goes to executarAcao, which calls one solucao* method per action. Those methods open dialogs,
 * and a cancelled dialog puts the previous action back. Grid (variation) choices are copied to
 * other rows with the same chave, and cacheCriticasGrade records which rows were filled that way
 * so they can be reset later.
 */
package br.telnerio.desktop.modulo.notafiscal.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sql.DicionarioDados;
import br.telnerio.commons.core.sql.model.Coluna;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Cest;
import br.telnerio.commons.domain.pojo.Embalagem;
import br.telnerio.commons.domain.pojo.Estado;
import br.telnerio.commons.domain.pojo.HierarquiaGrupoProduto;
import br.telnerio.commons.domain.pojo.ItemCriticaImportacaoCfopXmlNfe;
import br.telnerio.commons.domain.pojo.ItemCriticaImportacaoXmlNfe;
import br.telnerio.commons.domain.pojo.ItemCriticaUnidadeMedida;
import br.telnerio.commons.domain.pojo.Ncm;
import br.telnerio.commons.domain.pojo.OperacaoFiscal;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.Unidademedida;
import br.telnerio.commons.domain.pojo.Variacao;
import br.telnerio.commons.domain.pojo.enuns.CstICMS;
import br.telnerio.commons.domain.pojo.enuns.CstIPI;
import br.telnerio.commons.domain.pojo.enuns.CstPisCofins;
import br.telnerio.commons.domain.pojo.enuns.CstSNICMS;
import br.telnerio.commons.domain.pojo.enuns.MotivoDesoneracaoIcms;
import br.telnerio.commons.domain.pojo.enuns.OrigemProduto;
import br.telnerio.commons.domain.pojo.enuns.TipoAcaoImportacaoXml;
import br.telnerio.commons.domain.pojo.enuns.TipoCriticaImportacaoXmlNfe;
import br.telnerio.commons.domain.pojo.enuns.TipoDataControleLote;
import br.telnerio.commons.domain.pojo.enuns.TipoEmbalagem;
import br.telnerio.commons.domain.pojo.enuns.TipoMovimento;
import br.telnerio.commons.domain.pojo.enuns.TipoPorcao;
import br.telnerio.commons.domain.pojo.enuns.TipoRegistroProduto;
import br.telnerio.commons.domain.pojo.enuns.TipoVariacao;
import br.telnerio.commons.domain.pojo.enuns.TributacaoProduto;
import br.telnerio.commons.domain.regranegocio.OperacaoFiscalCommonRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.EmpresaRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.EstadoRN;
import br.telnerio.commons.modulo.produto.regranegocio.CestRN;
import br.telnerio.commons.modulo.produto.regranegocio.EmbalagemRN;
import br.telnerio.commons.modulo.produto.regranegocio.GradeValorRN;
import br.telnerio.commons.modulo.produto.regranegocio.HierarquiaGrupoProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.NcmRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.UnidademedidaRN;
import br.telnerio.commons.modulo.produto.regranegocio.VariacaoRN;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoLabel;
import br.telnerio.desktop.UnicoPanel;
import br.telnerio.desktop.UnicoTable;
import br.telnerio.desktop.UnicoTableBotoesPanel;
import br.telnerio.desktop.UnicoTableModelTwoColuna;
import br.telnerio.desktop.modulo.compras.ww.ListenerBotoesController;
import br.telnerio.desktop.modulo.produto.ww.GradeManager;
import br.telnerio.desktop.modulo.produto.ww.JanelaCadastroGradePadrao;
import br.telnerio.desktop.modulo.produto.ww.JanelaGradeProduto;
import br.telnerio.desktop.modulo.vendas.ww.JanelaNumeroSerie;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import javax.swing.AbstractCellEditor;
import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

import unnamed.XorStringDecoderA;

/**
 * Form panel holding the tabbed críticas/CFOP view; every handler below runs on the Swing event
 * thread from table or button events.
 */
public class ImportarXmlNfeView extends UnicoFormPanel {

    /**
     * Compared against the selected tab component's name to decide which wizard buttons are
     * enabled, and used to find the críticas tab by name.
     */
    private static final String TAB_CRITICAS = "";
    private static final String TAB_CFOPS = "";

    /**
     * Created lazily by getImportarXmlCfopNfe from listaCfop, so it stays null when no CFOP tab is
     * built.
     */
    private ImportarXmlCfopNfe importarXmlCfopNfe;
    /**
     * Only the initial data source; atualizaCriticas can swap the table's source, so all handlers
     * read rows through getTabelaCriticas().getFonteDados() instead of this field.
     */
    private List<ItemCriticaImportacaoXmlNfe> criticasImportacao;
    private List<ItemCriticaImportacaoCfopXmlNfe> listaCfop;
    /**
     * Keys are "chave + separator + ordem" of a row whose grid was chosen; each value lists the
     * same-form keys of the sibling rows that received that grid in atualizaCriticasFilhasGrade. A
     * key present means the row is a grid parent, a key inside some value means it is a child;
     * removerCriticasAssociadasVariacao reads this to undo the copy.
     */
    private Map<String, List<String>> cacheCriticasGrade = new HashMap<String, List<String>>();

    private UnicoButton btnCadastrarProdutos;
    private UnicoFormPanel formPrincipal;
    private UnicoFormPanel formCriticasXML;
    private UnicoLabel lblTotalCriticas;
    private UnicoTable<ItemCriticaImportacaoXmlNfe> tabelaCriticas;

    /**
     * Builds no components, so formPrincipal and the table stay unset until another path creates
     * them.
     */
    public ImportarXmlNfeView() {
        super();
    }

    /**
     * Components are built before the table source is set because initComponents only adds the
     * críticas tab when the list is non-empty. With a listener, switching to the críticas tab
     * calls enableDisable(true, false) and any other tab calls enableDisable(false, true); a null
     * listener means tab changes toggle nothing.
     */
    public ImportarXmlNfeView(ListenerBotoesController listenerBotoes, List<ItemCriticaImportacaoXmlNfe> criticasImportacao, List<ItemCriticaImportacaoCfopXmlNfe> listacfop) {
        this.criticasImportacao = criticasImportacao;
        this.listaCfop = listacfop;
        initComponents();
        getTabelaCriticas().setFonteDados(criticasImportacao);
        getTabelaCriticas().fireTableDataChanged();
        atualizarLabelCriticas();
        if (listenerBotoes != null) {
            this.formPrincipal.getTabbedPane().addChangeListener(e -> {
                if (formPrincipal.getTabbedPane().getSelectedComponent().getName().equals(TAB_CRITICAS)) {
                    listenerBotoes.enableDisable(true, false);
                } else {
                    listenerBotoes.enableDisable(false, true);
                }
            });
        }
    }

    /**
     * Tab order is fixed: the críticas tab is created first when that list has rows, and the CFOP
     * panel either becomes the first tab of a new form (no críticas) or is appended with
     * addNovaTab. The form is then added to this panel as its only child.
     */
    private void initComponents() {
        if (!Util.listNullOrEmpty(criticasImportacao)) {
            formCriticasXML = new UnicoFormPanel<>();
            UnicoTableBotoesPanel panelCriticas = new UnicoTableBotoesPanel();
            panelCriticas.setTable(getTabelaCriticas(), 20, 30);
            panelCriticas.setPreferredSize(new Dimension(1260, 400));
            UnicoPanel panelLabel = new UnicoPanel();
            panelLabel.add(getLabelCritica(), XorStringDecoderA.decode(""));

            // Right-aligned row so the bulk-register button sits under the table's right edge.
            JPanel panelBotao = new JPanel(new FlowLayout(FlowLayout.RIGHT));
            panelBotao.add(getBtnCadastrarProdutos());

            formCriticasXML.add(XorStringDecoderA.decode(""), panelCriticas, true);
            formCriticasXML.add(XorStringDecoderA.decode(""), panelLabel, true);
            formCriticasXML.add(XorStringDecoderA.decode(""), panelBotao, true);

            this.formPrincipal = new UnicoFormPanel<>("", XorStringDecoderA.decode(""));
            formPrincipal.add(XorStringDecoderA.decode(""), formCriticasXML, true);
        }
        // The CFOP branch must come after the críticas branch, since it reuses formPrincipal when
        // that branch already created it.
        if (!Util.listNullOrEmpty(listaCfop)) {
            if (this.formPrincipal == null) {
                this.formPrincipal = new UnicoFormPanel<>("", XorStringDecoderA.decode(""));
            } else {
                this.formPrincipal.addNovaTab("", XorStringDecoderA.decode(""));
            }
            formPrincipal.add(XorStringDecoderA.decode(""), getImportarXmlCfopNfe(), true);
        }
        add(XorStringDecoderA.decode(""), formPrincipal, true);
    }

    /**
     * Lazy getter; the CFOP panel keeps the list it was created with until atualizaCriticasCfop
     * pushes a new one.
     */
    private ImportarXmlCfopNfe getImportarXmlCfopNfe() {
        if (importarXmlCfopNfe == null) {
            importarXmlCfopNfe = new ImportarXmlCfopNfe(listaCfop);
        }

        return importarXmlCfopNfe;
    }

    /**
     * Replaces the rows shown and recounts. When the new list is non-empty and a críticas tab
     * exists, the tab switch is deferred with invokeLater so it runs after the current event.
     * selecionaTab(idx, -1) first tries idx-1 and walks backwards to an enabled tab; with the
     * críticas tab at index 0, index -1 throws and the catch selects index 0, which is the
     * críticas tab itself. This reads formPrincipal directly, so the view must have been built
     * with the list constructor.
     */
    public void atualizaCriticas(List<ItemCriticaImportacaoXmlNfe> criticasImportacao) {
        getTabelaCriticas().setFonteDados(criticasImportacao);
        getTabelaCriticas().fireTableDataChanged();
        atualizarLabelCriticas();
        if (!Util.listNullOrEmpty(criticasImportacao) && this.formPrincipal.getTab(TAB_CRITICAS) != null) {
            SwingUtilities.invokeLater(() -> selecionaTab(formPrincipal.getTabIndex(TAB_CRITICAS), -1));

        }
    }

    /**
     * Lazily built button whose click runs the bulk assignment in cadastrarTodosProdutosServicos.
     */
    private UnicoButton getBtnCadastrarProdutos() {
        if (btnCadastrarProdutos == null) {
            btnCadastrarProdutos = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.GRAVAR);
            btnCadastrarProdutos.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent evento) {
                    cadastrarTodosProdutosServicos();
                }
            });
        }
        return btnCadastrarProdutos;
    }

    /**
     * Bold 12-point label that keeps the current font family; the suffix normally added by
     * UnicoLabel is turned off.
     */
    private UnicoLabel getLabelCritica() {
        if (lblTotalCriticas == null) {
            this.lblTotalCriticas = new UnicoLabel("");
            this.lblTotalCriticas.setFont(new Font(lblTotalCriticas.getFont().getName(), Font.BOLD, 12));
            this.lblTotalCriticas.setUtilizarSufixoLabel(false);
        }
        return lblTotalCriticas;
    }

    /**
     * Label text joins the total row count and the unresolved count; derived rows added by the
     * verifica* methods are included in both numbers.
     */
    private void atualizarLabelCriticas() {
        int quantidade = this.getTabelaCriticas().getRowCount();
        long naoResolvidas = this.getTotalCriticasNaoResolvidas();
        getLabelCritica().setText(new StringBuilder().insert(0, XorStringDecoderA.decode("")).append(quantidade).append(XorStringDecoderA.decode("")).append(naoResolvidas).toString());
    }

    /**
     * A row counts as unresolved when its solução is null or empty; the stream's long count is
     * narrowed to int. Example: five rows where two have solução text gives 3. Handlers that clear
     * solução (setSolucao(null) or "") therefore put a row back into this count.
     */
    public int getTotalCriticasNaoResolvidas() {
        return Long.valueOf(this.getTabelaCriticas().getFonteDados().stream().filter(critica -> {
            if (Util.stringNullOrEmpty(critica.getSolucao())) {
                return true;
            }
            return false;
        }).count()).intValue();
    }

    /**
     * Column 2 is painted by a new ComboTipoAcaoRenderer holding the row's chosen action and
     * column 3 by a new refresh-button renderer, on every paint. prepareRenderer receives view
     * column indexes, so header reordering is disabled to keep indexes 2 and 3 bound to the action
     * and button columns.
     */
    private UnicoTable<ItemCriticaImportacaoXmlNfe> getTabelaCriticas() {
        if (tabelaCriticas == null) {
            tabelaCriticas = new UnicoTable<ItemCriticaImportacaoXmlNfe>(getColunas()) {
                @Override
                public Component prepareRenderer(TableCellRenderer renderer, int linha, int coluna) {
                    if (coluna == 2) {
                        ItemCriticaImportacaoXmlNfe objeto = ImportarXmlNfeView.this.getTabelaCriticas().getObjeto(linha);
                        return super.prepareRenderer(new ComboTipoAcaoRenderer(objeto.getAcaoEscolhida()), linha, coluna);
                    } else if (coluna == 3) {
                        return super.prepareRenderer(new BotaoAtualizarRenderer(), linha, coluna);
                    } else {
                        return super.prepareRenderer(renderer, linha, coluna);
                    }
                }
            };
            tabelaCriticas.getTableHeader().setReorderingAllowed(false);
            tabelaCriticas.setRowHeight(20);
        }
        return tabelaCriticas;
    }

    /**
     * Five columns with widths 300, 360, 120, 50 and 360. The third gets the action combo editor
     * and the fourth the refresh-button editor; their positions must stay at indexes 2 and 3 to
     * match prepareRenderer and the coluna == 2 test in the combo focus listener.
     */
    private List<UnicoTableModelTwoColuna> getColunas() {
        List<UnicoTableModelTwoColuna> colunas = new ArrayList<>();
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 300));
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 360));
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 120, null, new ComboTipoAcaoEditor(getComboTipoAcao())));
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 50, null, new BotaoAtualizaEditor()));
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 360));
        return colunas;
    }

    /**
     * One combo instance is shared by the action column's editor. After each selection the popup
     * is reopened on the next event cycle if the combo is still shown, so picking an item does not
     * run anything by itself; the chosen action runs only when focus leaves the combo.
     */
    private JComboBox getComboTipoAcao() {
        JComboBox comboBox = new JComboBox();
        Arrays.asList(TipoAcaoImportacaoXml.values()).forEach(item -> comboBox.addItem(item));

        comboBox.addActionListener(evento -> {
            JComboBox acaoSelecionada = (JComboBox) evento.getSource();
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    if (acaoSelecionada.isDisplayable()) {
                        acaoSelecionada.setPopupVisible(true);
                    }
                }
            });
        });
        // Focus state shared between the two callbacks: the value and table row at focus gain are
        // kept so focusLost can tell whether the user really changed this row's action.
        comboBox.addFocusListener(new FocusAdapter() {
            TipoAcaoImportacaoXml comboSelecionado = null;
            int linhaComboPressionado;

            @Override
            public void focusGained(FocusEvent evento) {
                comboSelecionado = (TipoAcaoImportacaoXml) comboBox.getSelectedItem();
                linhaComboPressionado = getTabelaCriticas().getSelectedRow();
            }

            @Override
            public void focusLost(FocusEvent evento) {
                int coluna = getTabelaCriticas().getSelectedColumn();
                int linha = getTabelaCriticas().getSelectedRow();
                // The action runs only when the focus loss is not temporary according to
                // Util.isTemporary, the table's selected column is still the action column, the
                // value differs from the one at focus gain and the selected row is the same row.
                // Example: row 4 goes from SEM_ACAO to ASSOCIAR and the user clicks elsewhere, so
                // executarAcao(row 4, ASSOCIAR, SEM_ACAO, 4) runs.
                if (!Util.isTemporary(evento) && coluna == 2 && !comboSelecionado.equals(comboBox.getSelectedItem()) && linha == linhaComboPressionado) {
                    // The selected view row is used directly as an index into the backing list.
                    ItemCriticaImportacaoXmlNfe critica = getTabelaCriticas().getFonteDados().get(linha);
                    if (critica != null) {
                        try {
                            // The new selection is passed first and the value at focus gain
                            // second; the handlers use that second value to restore the row when a
                            // dialog is cancelled.
                            executarAcao(critica, (TipoAcaoImportacaoXml) comboBox.getSelectedItem(), comboSelecionado, linhaComboPressionado);
                        } catch (UnicoMensagemUsuarioException e) {
                            UnicoTratamentoExcecao.tratarErro(e);
                        }
                    }

                }

            }
        });
        return comboBox;
    }

    /**
     * comboSelecionado is the action to run and tipoAcao the action to put back with
     * setAcaoEscolhida if the user cancels. Every case returns, so the loop body runs once;
     * SEM_ACAO and any other value fall to semAcao. The same action passed for both arguments, as
     * the refresh button does, makes a cancel leave the row unchanged.
     */
    private void executarAcao(ItemCriticaImportacaoXmlNfe critica, TipoAcaoImportacaoXml comboSelecionado, TipoAcaoImportacaoXml tipoAcao, int linhaCombo) throws UnicoMensagemUsuarioException {
        while (true) {
            switch (comboSelecionado) {
                case CADASTRAR:
                    solucaoCadastrar(critica, tipoAcao);
                    return;
                case ASSOCIAR:
                    solucaoAssociar(critica, tipoAcao);
                    return;
                case ATUALIZAR:
                    solucaoAtualizar(critica, tipoAcao);
                    return;
                case GRADE:
                    solucaoGrade(critica, tipoAcao);
                    return;
                case NUMERO_SERIE:
                    solucaoNumeroSerie(critica, tipoAcao);
                    return;
                default:
                    semAcao(critica);
                    return;
            }
        }
    }

    /**
     * Handles CADASTRAR by critique type. Supplier and carrier rows only get a solução text.
     * Product rows go through the cadastro dialogs. Service rows get a text and lose any
     * associated id. Unit rows open the new-unit dialog. Unit-difference rows open the packaging
     * dialog. The propagation, refresh and recount at the end also run after a cancel, so sibling
     * rows get the restored state as well.
     */
    private void solucaoCadastrar(ItemCriticaImportacaoXmlNfe critica, TipoAcaoImportacaoXml tipoAcao) throws UnicoMensagemUsuarioException {
        if (critica.getTipoCriticaImportacaoXmlNfe().equals(TipoCriticaImportacaoXmlNfe.FORNECEDOR_NAO_CADASTRADO)) {
            critica.setSolucao(XorStringDecoderA.decode(""));
        } else if (critica.getTipoCriticaImportacaoXmlNfe().equals(TipoCriticaImportacaoXmlNfe.TRANSPORTADORA_NAO_CADASTRADA)) {
            critica.setSolucao(XorStringDecoderA.decode(""));
        } else if (critica.getTipoCriticaImportacaoXmlNfe().equals(TipoCriticaImportacaoXmlNfe.PRODUTO_NAO_CADASTRADO)) {
            this.cadastrarProduto(critica, tipoAcao);
        } else if (critica.getTipoCriticaImportacaoXmlNfe().equals(TipoCriticaImportacaoXmlNfe.SERVICO_NAO_CADASTRADO)) {
            critica.setSolucao(XorStringDecoderA.decode(""));
            critica.setIdAssociado(null);
        } else if (critica.getTipoCriticaImportacaoXmlNfe().equals(TipoCriticaImportacaoXmlNfe.UNIDADEMEDIDA_NAO_CADASTRADA)) {
            Unidademedida unidademedida = chamaJanelaCadastroUnidadeMedida(critica);
            // A unit without a name counts as a cancel; on success the row takes the unit's code
            // as chave and its name and decimals, and idAssociado is cleared.
            if (unidademedida != null && unidademedida.getNome() != null) {
                critica.setIdAssociado(null);
                critica.setChave(unidademedida.getCodigo());
                critica.setDescricaoUnidadeMedida(unidademedida.getNome());
                critica.setCasasDecimaisUnidadeMedida(unidademedida.getCasasdecimais());
                critica.setUnidadeMedida(unidademedida);
                critica.setSolucao(XorStringDecoderA.decode("") + critica.getChave());
                // Every product of the note that uses this unit code is checked again against the
                // new unit, which may add or remove packaging and EAN rows.
                verificaCriticasUnidadeMedida(critica.getProdutosUnidadeMedida(), unidademedida);
            } else {
                critica.setAcaoEscolhida(tipoAcao);
            }
        } else if (critica.getTipoCriticaImportacaoXmlNfe().equals(TipoCriticaImportacaoXmlNfe.UNIDADE_MEDIDA_DIFERENTE)) {
            chamarJanelaEmbalagem(critica, tipoAcao);
        }

        this.atribuirValoresParaOutrosItens(critica);
        this.getTabelaCriticas().fireTableDataChanged();
        this.atualizarLabelCriticas();
    }

    /**
     * Handles ASSOCIAR. The carrier-state case is its own if, so a cancelled state dialog returns
     * before the type chain below; any other cancel also returns early, skipping propagation and
     * the table refresh. OP_FISCAL has no cancel branch and leaves the action as chosen.
     */
    private void solucaoAssociar(ItemCriticaImportacaoXmlNfe critica, TipoAcaoImportacaoXml tipoAcao) throws UnicoMensagemUsuarioException {
        if (critica.getTipoCriticaImportacaoXmlNfe().equals(TipoCriticaImportacaoXmlNfe.ESTADO_TRANSPORTADORA)) {
            JanelaCadastroEstadoTransportadora transportadora = new JanelaCadastroEstadoTransportadora();
            transportadora.setVisible(true);
            if (transportadora.isOk()) {
                // Both names refer to the same fetched state; the row keeps its id as the
                // association and its code as the state.
                Estado estadoSelecionado = EstadoRN.getInstance().buscarPorId(transportadora.getIdEstado());
                Estado estadoSaida = estadoSelecionado;
                critica.setIdAssociado(estadoSelecionado.getId());
                critica.setEstado(estadoSaida.getCodigo());
                critica.setSolucao(XorStringDecoderA.decode("") + estadoSelecionado.getNome());
            } else {
                critica.setAcaoEscolhida(tipoAcao);
                return; //Nao pode mais executar o codigo, pois a tela foi cancelada
            }
        }

        if (critica.getTipoCriticaImportacaoXmlNfe().equals(TipoCriticaImportacaoXmlNfe.UNIDADEMEDIDA_NAO_CADASTRADA)) {
            // Links the row to an existing unit chosen in the dialog, then checks again every note
            // product using that unit, as in the CADASTRAR path.
            JanelaEscolhaUnidadeMedidaParaAssociar unidade = new JanelaEscolhaUnidadeMedidaParaAssociar(critica);
            unidade.setVisible(true);
            if (unidade.isOk()) {
                critica.setIdAssociado(unidade.getIdUnidadeMedida());
                Unidademedida unidadeEscolhida = UnidademedidaRN.getInstance().buscarPorId(unidade.getIdUnidadeMedida());
                critica.setSolucao(new StringBuilder().insert(0, XorStringDecoderA.decode("")).append(unidadeEscolhida.getCodigo()).toString());
                verificaCriticasUnidadeMedida(critica.getProdutosUnidadeMedida(), unidadeEscolhida);
            } else {
                critica.setAcaoEscolhida(tipoAcao);
                return;
            }
        } else if (critica.getTipoCriticaImportacaoXmlNfe().equals(TipoCriticaImportacaoXmlNfe.PRODUTO_NAO_CADASTRADO)) {
            // Associates an existing product. If the row had a grid, the rows that copied it are
            // reverted before the new product is applied, so they do not keep the old variations.
            JanelaEscolhaProdutoParaAssociar produto = new JanelaEscolhaProdutoParaAssociar(critica.getDescricaoDadoXml(), TipoRegistroProduto.PRODUTO, critica.getIdAssociado());
            produto.setVisible(true);
            if (produto.isOk()) {
                if (!Util.listNullOrEmpty(critica.getVariacoes())) {
                    removerCriticasAssociadasVariacao(critica, true);
                }
                Produto produtoEscolhido = produto.getEditProduto().getValor();
                critica.setIdAssociado(produtoEscolhido.getId());
                boolean acaoPermitida = true;
                // A serial-controlled product needs exactly as many serials as the integer part of
                // the quantity. Example: quantity 3 needs 3 serials; 2.5 needs 2. Any other count
                // clears solução and blocks the association.
                if (produtoEscolhido.isNumeroSerie()) {
                    this.chamarJanelaNumeroSerie(critica);
                    if (critica.getNumerosSerie() != null && critica.getNumerosSerie().size() == critica.getQuantidade().intValue()) {
                        critica.setSolucao(XorStringDecoderA.decode(""));
                    } else {
                        critica.setSolucao(null);
                        acaoPermitida = false;
                    }
                } else {
                    // Serials kept from an earlier association are dropped when the new product
                    // does not use them.
                    critica.setNumerosSerie(null);
                }

                // A product with active variations must have its grid distributed; with no
                // variations or no confirmation the product link is removed and the association
                // fails.
                if (VariacaoRN.getInstance().isVariacaoAtiva(produtoEscolhido.getId())) {
                    boolean isConfirmado = chamarJanelaGrade(critica, true);
                    if (critica.getVariacoes() == null || !isConfirmado) {
                        acaoPermitida = false;
                        critica.setIdAssociado(null);
                    } else {
                        //Sobrescreve caso tenha números de série
                        critica.setSolucao(XorStringDecoderA.decode("") + produtoEscolhido.getCodigo()
                                + XorStringDecoderA.decode("") + produtoEscolhido.getNome()
                                + XorStringDecoderA.decode(""));
                    }

                }
                // A failure in the serial or grid step restores the previous action and stops
                // before the derived checks, so no NCM, CEST or packaging rows are created for a
                // product that was not kept.
                if (!acaoPermitida) {
                    critica.setAcaoEscolhida(tipoAcao);
                    return;
                }

                // Sets the final code-and-name solução, replacing whatever the serial or grid step
                // wrote.
                critica.setSolucao(XorStringDecoderA.decode("") + produtoEscolhido.getCodigo() + XorStringDecoderA.decode("") + produtoEscolhido.getNome());
                // verificarEmbalagem returns true when the note's unit differs from the product's
                // unit; the EAN is compared only when the units match. A product with no EAN takes
                // the note's EAN as eanAlterado; a different non-empty EAN on the product adds an
                // EAN_DIFERENTE row.
                if (!verificarEmbalagem(produtoEscolhido, critica)) {
                    this.removerCriticaEanDiferente(critica.getChave());
                    if (acaoPermitida && Util.stringNullOrEmpty(produtoEscolhido.getEan()) && !Util.stringNullOrEmpty(critica.getEan())) {
                        critica.setEanAlterado(critica.getEan());
                    } else if (!Util.stringNullOrEmpty(critica.getEan()) && !produtoEscolhido.getEan().equals(critica.getEan())) {
                        this.criticaEanDiferente(critica);
                    }
                }
                // With no unit-difference row for this chave, the conversion factor comes from the
                // product's purchase packaging for the note's unit code, when one exists;
                // otherwise the row's factor is left as it was.
                if (!isExisteCriticaEmbalagem(critica.getChave())) {
                    Unidademedida unidade = UnidademedidaRN.getInstance().buscarPorCodigo(critica.getDescricaoUnidadeMedida());
                    if (unidade != null) {
                        Embalagem embalagem = EmbalagemRN.getInstance().buscarPorIdProdutoIdUnidadeTipo(produtoEscolhido.getId(), unidade.getId(), TipoEmbalagem.COMPRA);
                        if (embalagem != null) {
                            critica.setFatorConversaoUnidadeMedida(embalagem.getFatorConversao());
                        }
                    }
                }
                // Each verifica* first removes its own earlier derived rows for this chave and
                // then adds one fresh row if the product still differs, so associating again does
                // not duplicate rows. The origin check needs the NF-e detail because it reads the
                // ICMS group from it.
                this.verificaProdutoInativo(produtoEscolhido, critica);
                this.verificaNcmDiferente(produtoEscolhido, critica);
                this.verificaCestDiferente(produtoEscolhido, critica);
                this.verificaEscalaDiferente(produtoEscolhido, critica);
                this.verificaCnpjFabricanteDiferente(produtoEscolhido, critica);
                this.verificaEANTributavelDiferente(produtoEscolhido, critica);
                if (critica.getDetalheNFE() != null) {
                    this.verificaOrigemDiferente(produtoEscolhido, critica);
                }
            } else {
                critica.setAcaoEscolhida(tipoAcao);
                return;
            }
        } else if (critica.getTipoCriticaImportacaoXmlNfe().equals(TipoCriticaImportacaoXmlNfe.SERVICO_NAO_CADASTRADO)) {
            // Services are associated without grid, serial or derived-row checks; cancelling
            // restores the previous action.
            JanelaEscolhaProdutoParaAssociar servico = new JanelaEscolhaProdutoParaAssociar(critica.getDescricaoDadoXml(), TipoRegistroProduto.SERVICO, critica.getIdAssociado());
            servico.setVisible(true);
            if (servico.isOk()) {
                Produto produtoEscolhido = servico.getEditProduto().getValor();
                critica.setIdAssociado(produtoEscolhido.getId());
                critica.setSolucao(XorStringDecoderA.decode("") + produtoEscolhido.getCodigo() + XorStringDecoderA.decode("") + produtoEscolhido.getNome());
            } else {
                critica.setAcaoEscolhida(tipoAcao);
                return;
            }
        } else if (critica.getTipoCriticaImportacaoXmlNfe().equals(TipoCriticaImportacaoXmlNfe.OP_FISCAL)) {
            JanelaEscolhaOperacaoFiscal ope = new JanelaEscolhaOperacaoFiscal();
            ope.setVisible(true);
            if (ope.isOk()) {
                Long id = ope.getComboOperacaoFiscal().getValorLong();
                if (!Util.longNullOuZero(id)) {
                    critica.setIdOperacaoFiscal(id);
                    OperacaoFiscal fiscal = OperacaoFiscalCommonRN.getInstance().buscarPorId(id);
                    if (fiscal != null) {
                        critica.setSolucao(new StringBuilder().insert(0, XorStringDecoderA.decode("")).append(fiscal.getNome()).toString());
                    }
                }

            }
        }
        // Copies the result to related rows and recounts before the table repaints.
        this.atribuirValoresParaOutrosItens(critica);
        this.atualizarLabelCriticas();
        this.getTabelaCriticas().fireTableDataChanged();
    }

    /**
     * Handles ATUALIZAR: each listed difference type sets its update flag to true with a fixed
     * solução. Other types are only propagated. No table event is fired here; the label is
     * recounted.
     */
    private void solucaoAtualizar(ItemCriticaImportacaoXmlNfe critica, TipoAcaoImportacaoXml tipoAcao) {
        if (critica.getTipoCriticaImportacaoXmlNfe().equals(TipoCriticaImportacaoXmlNfe.NCM_DIFERENTE)) {
            critica.setAtualizarNCM(true);
            critica.setSolucao(XorStringDecoderA.decode(""));
        } else if (critica.getTipoCriticaImportacaoXmlNfe().equals(TipoCriticaImportacaoXmlNfe.CEST_DIFERENTE)) {
            critica.setAtualizarCEST(true);
            critica.setSolucao(XorStringDecoderA.decode(""));
        } else if (critica.getTipoCriticaImportacaoXmlNfe().equals(TipoCriticaImportacaoXmlNfe.EAN_DIFERENTE)) {
            critica.setTornarEanPrincipal(true);
            critica.setSolucao(XorStringDecoderA.decode(""));
        } else if (critica.getTipoCriticaImportacaoXmlNfe().equals(TipoCriticaImportacaoXmlNfe.EAN_EMBALAGEM_DIFERENTE)) {
            critica.setAtualizarEanEmbalagem(true);
            critica.setSolucao(XorStringDecoderA.decode(""));
        } else if (critica.getTipoCriticaImportacaoXmlNfe().equals(TipoCriticaImportacaoXmlNfe.ORIGEM_DIFERENTE)) {
            critica.setAtualizarOrigem(true);
            critica.setSolucao(XorStringDecoderA.decode(""));
        } else if (critica.getTipoCriticaImportacaoXmlNfe().equals(TipoCriticaImportacaoXmlNfe.CNPJ_FABRICANTE)) {
            critica.setAtualizarCnpjFabricante(true);
            critica.setSolucao(XorStringDecoderA.decode(""));
        } else if (critica.getTipoCriticaImportacaoXmlNfe().equals(TipoCriticaImportacaoXmlNfe.ESCALA_PRODUCAO)) {
            critica.setAtualizarEscala(true);
            critica.setSolucao(XorStringDecoderA.decode(""));
        } else if (critica.getTipoCriticaImportacaoXmlNfe().equals(TipoCriticaImportacaoXmlNfe.EAN_TRIBUTAVEL)) {
            critica.setAtualizarEanTributavel(true);
            critica.setSolucao(XorStringDecoderA.decode(""));
        }
        this.atribuirValoresParaOutrosItens(critica);
        this.atualizarLabelCriticas();
    }

    /**
     * A row with a non-zero associated id distributes over that product's existing grid; otherwise
     * a grid is built. Success needs both a non-null variation list and confirmation; failure
     * clears solução and restores the previous action.
     */
    private void solucaoGrade(ItemCriticaImportacaoXmlNfe critica, TipoAcaoImportacaoXml tipoAcao) {
        boolean produtoCadastrado = !Util.longNullOuZero(critica.getIdAssociado());
        boolean isConfirmado = chamarJanelaGrade(critica, produtoCadastrado);
        if (critica.getVariacoes() != null && isConfirmado) {
            critica.setSolucao(XorStringDecoderA.decode(""));
        } else {
            critica.setSolucao(null);
            critica.setAcaoEscolhida(tipoAcao);
        }
        this.atualizarLabelCriticas();
    }

    /**
     * Same count rule as in the association path: the number of serials must equal the integer
     * part of the quantity or the row is unresolved again.
     */
    private void solucaoNumeroSerie(ItemCriticaImportacaoXmlNfe critica, TipoAcaoImportacaoXml tipoAcao) {
        this.chamarJanelaNumeroSerie(critica);
        if (critica.getNumerosSerie() != null && critica.getNumerosSerie().size() == critica.getQuantidade().intValue()) {
            critica.setSolucao(XorStringDecoderA.decode(""));
        } else {
            critica.setSolucao(null);
            critica.setAcaoEscolhida(tipoAcao);
        }
        this.atualizarLabelCriticas();
    }

    /**
     * Handles SEM_ACAO. Difference rows keep their data and only set their update flag to false
     * with a "keep current" solução; EAN_DIFERENTE chooses its text by whether multiple barcodes
     * are enabled. Grid and serial rows drop their distribution and become unresolved.
     * PRODUTO_INATIVO rows are left untouched, and any other type is fully reset by
     * limpaDadosCritica.
     */
    private void semAcao(ItemCriticaImportacaoXmlNfe critica) {
        if (critica.getTipoCriticaImportacaoXmlNfe().equals(TipoCriticaImportacaoXmlNfe.NCM_DIFERENTE)) {
            critica.setAtualizarNCM(false);
            critica.setSolucao(XorStringDecoderA.decode(""));
        } else if (critica.getTipoCriticaImportacaoXmlNfe().equals(TipoCriticaImportacaoXmlNfe.CEST_DIFERENTE)) {
            critica.setAtualizarCEST(false);
            critica.setSolucao(XorStringDecoderA.decode(""));
        } else if (critica.getTipoCriticaImportacaoXmlNfe().equals(TipoCriticaImportacaoXmlNfe.CNPJ_FABRICANTE)) {
            critica.setAtualizarCnpjFabricante(false);
            critica.setSolucao(XorStringDecoderA.decode(""));
        } else if (critica.getTipoCriticaImportacaoXmlNfe().equals(TipoCriticaImportacaoXmlNfe.ESCALA_PRODUCAO)) {
            critica.setAtualizarEscala(false);
            critica.setSolucao(XorStringDecoderA.decode(""));
        } else if (critica.getTipoCriticaImportacaoXmlNfe().equals(TipoCriticaImportacaoXmlNfe.EAN_TRIBUTAVEL)) {
            critica.setAtualizarEanTributavel(false);
            critica.setSolucao(XorStringDecoderA.decode(""));
        } else if (critica.getTipoCriticaImportacaoXmlNfe().equals(TipoCriticaImportacaoXmlNfe.EAN_DIFERENTE)) {
            critica.setTornarEanPrincipal(false);
            critica.setSolucao(FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.MULTIPLOS_CODIGOS_BARRAS) ? XorStringDecoderA.decode("") : XorStringDecoderA.decode(""));
        } else if (critica.getTipoCriticaImportacaoXmlNfe().equals(TipoCriticaImportacaoXmlNfe.ORIGEM_DIFERENTE)) {
            critica.setAtualizarOrigem(false);
            critica.setSolucao(XorStringDecoderA.decode(""));
        } else if (critica.getTipoCriticaImportacaoXmlNfe().equals(TipoCriticaImportacaoXmlNfe.EAN_EMBALAGEM_DIFERENTE)) {
            critica.setAtualizarEanEmbalagem(false);
            critica.setSolucao(XorStringDecoderA.decode(""));
        } else if (critica.getTipoCriticaImportacaoXmlNfe().equals(TipoCriticaImportacaoXmlNfe.PRODUTO_POSSUI_GRADE)) {
            critica.setSolucao("");
            critica.setVariacoesDistribuidas(null);
        } else if (critica.getTipoCriticaImportacaoXmlNfe().equals(TipoCriticaImportacaoXmlNfe.PRODUTO_POSSUI_NUMEROSERIE)) {
            critica.setSolucao("");
            critica.setNumerosSerie(null);
        } else if (!TipoCriticaImportacaoXmlNfe.PRODUTO_INATIVO.equals(critica.getTipoCriticaImportacaoXmlNfe())) {
            // A product row that had a grid reverts its copied siblings first, because
            // limpaDadosCritica below clears the variations these siblings are found by.
            if (critica.getTipoCriticaImportacaoXmlNfe().equals(TipoCriticaImportacaoXmlNfe.PRODUTO_NAO_CADASTRADO)
                    && !Util.listNullOrEmpty(critica.getVariacoes())) {
                this.removerCriticasAssociadasVariacao(critica, false);
            }
            limpaDadosCritica(critica);
        }

        // Undoing a product row also removes the inactive, EAN, packaging, CEST, NCM, scale and
        // manufacturer rows tied to its chave.
        if (critica.getTipoCriticaImportacaoXmlNfe().equals(TipoCriticaImportacaoXmlNfe.PRODUTO_NAO_CADASTRADO)) {
            this.removerCriticaProdutoInativo(critica);
            this.removerCriticaEanDiferente(critica.getChave());
            this.removerCriticaEmbalagem(critica.getChave());
            this.limparCriticasCest(critica.getChave());
            this.limparCriticasNcm(critica.getChave());
            this.limparCriticasEscala(critica.getChave());
            this.limparCriticasCnpjFabricante(critica.getChave());
        }
        atualizarLabelCriticas();
    }

    /**
     * Registers a new product. A group is asked for first unless the row already has one; the
     * product dialog's values are then copied into the row, and a cancel in the group, product or
     * grid dialog restores the previous action and returns.
     */
    private void cadastrarProduto(ItemCriticaImportacaoXmlNfe critica, TipoAcaoImportacaoXml tipoAcao) {
        boolean usarGrupoEmTodos = false;
        Long idGrupo = critica.getIdGrupo();
        usarGrupoEmTodos = critica.isUsarGrupoEmTodos();

        if (Util.longNullOuZero(critica.getIdGrupo())) {
            String descricaoDadoXML = critica.getDescricaoDadoXml();
            // Shortens long descriptions for the group dialog title. Example: a 60-character
            // description keeps its first 50 characters plus a suffix.
            if (descricaoDadoXML.length() > 50) {
                descricaoDadoXML = new StringBuilder().insert(0, descricaoDadoXML.substring(0, 50)).append(XorStringDecoderA.decode("")).toString();
            }

            JanelaEscolhaGrupoProduto grupo = new JanelaEscolhaGrupoProduto(descricaoDadoXML);
            grupo.setVisible(true);
            if (!grupo.isOk()) {
                critica.setAcaoEscolhida(tipoAcao);
                return;
            }
            idGrupo = grupo.getIdGrupoProduto();
            usarGrupoEmTodos = grupo.isUsarGrupoEmTodosProdutos();
            // "Use in all" gives the group to every product row of this type that still has no
            // group; otherwise only this row gets it.
            if (usarGrupoEmTodos) {
                for (ItemCriticaImportacaoXmlNfe criticaLista : this.getTabelaCriticas().getFonteDados()) {
                    if (criticaLista.getTipoCriticaImportacaoXmlNfe().equals(critica.getTipoCriticaImportacaoXmlNfe())
                            && Util.longNullOuZero(criticaLista.getIdGrupo())) {
                        criticaLista.setIdGrupo(idGrupo);
                        criticaLista.setUsarGrupoEmTodos(usarGrupoEmTodos);
                    }
                }
            } else {
                critica.setIdGrupo(idGrupo);
            }

        }
        JanelaEscolhaCadastroProdutoXML produto = new JanelaEscolhaCadastroProdutoXML(critica);
        produto.setVisible(true);
        if (produto.isOk()) {
            // Clears old derived rows and copied grids before applying the new data;
            // removerCriticasAssociadasVariacao can clear idGrupo and the grid, so it must run
            // before the setters below restore the group.
            limparCriticasCest(critica.getChave());
            limparCriticasNcm(critica.getChave());
            limparCriticasEscala(critica.getChave());
            limparCriticasCnpjFabricante(critica.getChave());
            removerCriticasAssociadasVariacao(critica, true);
            // The lot fields, group, EAN and tax data from the dialog are copied as the dialog
            // shows them; prazo and the numeric fields below are read with intValue.
            critica.setPossuiLote(produto.getRbCadastrarComLote().isSelected());
            critica.setTipoDataControleLote((TipoDataControleLote) produto.getComboTipoDataControleLote().getValor());
            critica.setPrazoVencimentoLote(produto.getTxtPrazoVencimentoLote().getValor().intValue());
            critica.setIdAssociado(null);
            critica.setIdGrupo(idGrupo);
            critica.setUsarGrupoEmTodos(usarGrupoEmTodos);
            critica.setEanAlterado(produto.getCodigoBarrasAlterado());
            critica.setCstIPIEntradaProduto(produto.getCstIPIEntrada());
            critica.setCstIPISaidaProduto((CstIPI) (produto.getComboCstIPI().getValor()));
            critica.setCstPisCofinsEntrada(produto.getCstPisCofinsEntrada());
            critica.setAliquotaCofinsEntrada(produto.getAliquotaCofinsEntrada());
            critica.setAliquotaPisEntrada(produto.getAliquotaPisEntrada());
            critica.setIdTipoCredito(produto.getIdTipoCredito());
            critica.setIdReceitaSemContribuicao(produto.getIdReceitaSemContribuicao());

            // Description, price, price decimals, unit data, family and companies are only taken
            // when editing imported product data is enabled.
            if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.ALTERAR_DADOS_PRODUTO_IMPORTADO)) {
                critica.setDescricaoProdutoAlterada(produto.getDescricaoAlterada());
                critica.setPrecoAlterado(produto.getPrecoAlterado());
                critica.setCasasDecimaisPreco((Integer) produto.getComboCasasDecimaisPreco().getSelectedItem());
                produto.atribuirDadosUnidadeMedida(critica);
                if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.FAMILIA_PRODUTO)) {
                    critica.setIdFamilia(produto.getComboFamilia().getValor());
                }
                critica.setIdsEmpresa(produto.getIdsEmpresa());
            }

            // Grid and serials are exclusive: choosing grid clears serials after the grid is
            // confirmed. GRADE_PADRAO decides between the standard-grid dialog and the older one.
            if (produto.getRbCadastrarComGrade().isSelected()) {
                boolean isCadastrado = true;
                if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.GRADE_PADRAO)) {
                    isCadastrado = cadastraGradePadrao(critica);
                } else {
                    isCadastrado = chamarJanelaGrade(critica, false);
                }
                if (!isCadastrado) {
                    critica.setAcaoEscolhida(tipoAcao);
                    return;
                }
                critica.setNumerosSerie(null);
            } else if (produto.getRbCadastrarComNumeroSerie().isSelected()) {
                this.chamarJanelaNumeroSerie(critica);
            }
            critica.setIdFabricante(produto.getComboFabricante().getValorLong());
            critica.setIdNCM(produto.getComboNcm().getValorLong());
            critica.setIdCest(produto.getComboCest().getValorLong());
            // Tributação is stored by the enum's id and only when a value is chosen.
            if (produto.getComboTributacao().getValor() != null) {
                critica.setTributacao(((TributacaoProduto) produto.getComboTributacao().getValor()).getId());
            }
            critica.setTributacaoSN((CstSNICMS) produto.getComboTributacaoSN().getValor());
            critica.setAliquotaIcmsInterna(produto.getTxtAliquotaIcmsInterna().getValor());
            critica.setAliquotaFcp(produto.getTxtAliquotaFcp().getValor());
            critica.setAliquotaReducaoIcmsNfceSat(produto.getTxtReducaoIcms().getValor());
            critica.setMotivoDesoneracaoIcms((MotivoDesoneracaoIcms) produto.getComboMotivoDesoneracao().getValor());
            critica.setTributacaoEspecialNfceSat((CstICMS) produto.getComboCstNfce().getValor());
            critica.setSituacaoTributaria((CstICMS) produto.getComboSituacaoTributaria().getValor());
            critica.setSituacaoTributariaSN((CstSNICMS) produto.getComboSituacaoTributariaSN().getValor());
            critica.setCstPisCofinsSaida((CstPisCofins) produto.getComboCstPisCofinsSaida().getValor());
            critica.setAliquotaPisSaida(produto.getTxtPisSaida().getValor());
            critica.setAliquotaCofinSaida(produto.getTxtCofinsSaida().getValor());
            critica.setPesavel(produto.getChkPesavel().isSelected());
            critica.setDiasVencimento(produto.getTxtDiasVencimento().getValor().intValue());
            critica.setDepartamento(produto.getTxtDepartamento().getValor().intValue());
            critica.setPorcao(produto.getTxtPorcao().getValorString());
            critica.setTipoPorcao((TipoPorcao) produto.getComboTipoPorcao().getValor());
            critica.setImprimeDataValidade(produto.getChkImprimeValidade().isSelected());
            critica.setImprimeDataEmbalagem(produto.getChkDataEmbalagem().isSelected());
            critica.setLucroBruto(produto.getTxtPercentualLucro().getValor());
            critica.setEnviaMobile(produto.getCheckEnviarMobile().isSelected());
            critica.setPrecoPauta1(produto.getTxtPrecoPauta1().getValor());
            critica.setPrecoPauta2(produto.getTxtPrecoPauta2().getValor());
            critica.setPrecoPauta3(produto.getTxtPrecoPauta3().getValor());
            critica.setPrecoPauta4(produto.getTxtPrecoPauta4().getValor());
            critica.setIdBeneficioFiscalNf(produto.getComboBeneficioFiscalNf().getValorLong());
            critica.setIdBeneficioFiscalOperacao(produto.getComboBeneficioFiscalOperacao().getValorLong());
            critica.setMotivoDesoneracaoNf((MotivoDesoneracaoIcms) produto.getComboMotivoDesoneracaoNf().getValor());
            critica.setPercentualReducaoICMS(produto.getTxtPercentualReducaoICMS().getValor());
            critica.setAliquotaIcmsNf(produto.getEditAliquotaIcmsNf().getValor());
            critica.setAliquotaFcpNf(produto.getEditAliquotaFcpNf().getValor());
            critica.setPossuiAliquotaCombatePobreza(produto.getCheckPossuiAliquotaCombatePobreza().isSelected());
            // The solução names the chosen group; if the group is not found, solução is not
            // written here.
            HierarquiaGrupoProduto hierarquia = HierarquiaGrupoProdutoRN.getInstance().buscarPorId(critica.getIdGrupo());
            if (hierarquia != null) {
                critica.setSolucao(XorStringDecoderA.decode("") + hierarquia.getNome());
            }
            // Derived rows for an existing product no longer apply once the item will be
            // registered as new.
            this.removerCriticaProdutoInativo(critica);
            this.removerCriticaEanDiferente(critica.getChave());
            this.removerCriticaEmbalagem(critica.getChave());
        } else {
            critica.setAcaoEscolhida(tipoAcao);
        }
    }

    /**
     * Bulk action for every unresolved product and service row. The group comes from the last
     * product row that has a group or the use-in-all flag; with none, one group is asked for
     * (without the use-in-all checkbox) and a cancel ends the whole action, services included.
     * Example: rows A with group 7 and B without a group gives group 7 with no dialog, and B is
     * assigned group 7.
     */
    private void cadastrarTodosProdutosServicos() {
        boolean perguntado = false;
        Long idGrupo = null;
        perguntado = existeCritica(TipoCriticaImportacaoXmlNfe.PRODUTO_NAO_CADASTRADO);
        if (perguntado) {
            for (ItemCriticaImportacaoXmlNfe critica : this.getTabelaCriticas().getFonteDados()) {
                if (critica.getTipoCriticaImportacaoXmlNfe().equals(TipoCriticaImportacaoXmlNfe.PRODUTO_NAO_CADASTRADO)) {
                    if (Util.longNullOuZero(critica.getIdGrupo()) && !critica.isUsarGrupoEmTodos()) {
                        continue;
                    } else {
                        idGrupo = critica.getIdGrupo();
                    }
                }
            }
            if (Util.longNullOuZero(idGrupo) && perguntado) {
                JanelaEscolhaGrupoProduto grupo = new JanelaEscolhaGrupoProduto("");
                grupo.getCheckUtilizarEmTodos().setVisible(false);
                grupo.setVisible(true);
                if (!grupo.isOk()) {
                    return;
                }
                idGrupo = grupo.getIdGrupoProduto();
            }
            this.getTabelaCriticas().fireTableDataChanged();

            // Looked up once, since every unresolved product row gets the same group.
            HierarquiaGrupoProduto hierarquia = HierarquiaGrupoProdutoRN.getInstance().buscarPorId(idGrupo);
            for (ItemCriticaImportacaoXmlNfe critica : this.getTabelaCriticas().getFonteDados()) {
                if (critica.getTipoCriticaImportacaoXmlNfe().equals(TipoCriticaImportacaoXmlNfe.PRODUTO_NAO_CADASTRADO)) {
                    // Only rows without solução are changed, so choices already made row by row
                    // are kept. Solução and CADASTRAR are only set when the group exists, which
                    // leaves the row counted as unresolved otherwise.
                    if (Util.stringNullOrEmpty(critica.getSolucao())) {
                        critica.setIdGrupo(idGrupo);
                        critica.setUsarGrupoEmTodos(true);
                        critica.setEanAlterado(critica.getEan());
                        // With per-company products enabled, the new product is assigned to every
                        // company id returned by EmpresaRN.
                        if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PRODUTO_EMPRESA)) {
                            critica.setIdsEmpresa(EmpresaRN.getInstance().getIdsEmpresas());
                        }
                        if (hierarquia != null) {
                            critica.setSolucao(XorStringDecoderA.decode("") + hierarquia.getNome());
                            critica.setAcaoEscolhida(TipoAcaoImportacaoXml.CADASTRAR);
                        }
                    }
                }
            }
        }

        // Unresolved service rows are all marked for registration with no associated id; no dialog
        // is involved.
        perguntado = existeCritica(TipoCriticaImportacaoXmlNfe.SERVICO_NAO_CADASTRADO);
        if (perguntado) {
            for (ItemCriticaImportacaoXmlNfe critica : this.getTabelaCriticas().getFonteDados()) {
                if (critica.getTipoCriticaImportacaoXmlNfe().equals(TipoCriticaImportacaoXmlNfe.SERVICO_NAO_CADASTRADO)) {
                    if (Util.stringNullOrEmpty(critica.getSolucao())) {
                        critica.setIdAssociado(null);
                        critica.setSolucao(XorStringDecoderA.decode(""));
                        critica.setAcaoEscolhida(TipoAcaoImportacaoXml.CADASTRAR);
                    }
                }
            }
        }
        this.atualizarLabelCriticas();
        this.getTabelaCriticas().fireTableDataChanged();

    }

    /**
     * Copies a row's resolution to other rows. For product rows with the same chave and a grid,
     * the grid is copied when filial property 418 is off, or when it is on and the row has an EAN;
     * each target becomes PRODUTO_POSSUI_GRADE with SEM_ACAO and an empty solução. Rows of other
     * types with the same chave copy action, id, solução, unit and group. NCM, CEST and origin
     * decisions can be copied to all rows of that type after a confirmation.
     */
    private void atribuirValoresParaOutrosItens(ItemCriticaImportacaoXmlNfe critica) {
        Iterator<ItemCriticaImportacaoXmlNfe> iterator = this.getTabelaCriticas().getFonteDados().iterator();
        while (iterator.hasNext()) {
            ItemCriticaImportacaoXmlNfe criticaLista = iterator.next();
            if (critica.getTipoCriticaImportacaoXmlNfe().equals(criticaLista.getTipoCriticaImportacaoXmlNfe())) {
                if (critica.getTipoCriticaImportacaoXmlNfe().equals(TipoCriticaImportacaoXmlNfe.PRODUTO_NAO_CADASTRADO)) {
                    if (critica.getChave().equals(criticaLista.getChave())) {
                        // A product row without variations has nothing to copy.
                        if (Util.listNullOrEmpty(critica.getVariacoes())) {
                            continue;
                        }

                        //Replica a grade quando a propriedade 418 estiver desativada ou quando a crítica possuir EAN
                        if ((PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 418) && !Util.stringNullOrEmpty(critica.getEan())) || !PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 418)) {
                            //Valida que o item que esta tentando ser substituido não seja o mesmo
                            if (criticaLista.getOrdem() == critica.getOrdem()) {
                                // Matching is by ordem, so the row that was resolved is not turned
                                // into its own grid copy.
                                continue;
                            }
                            criticaLista.setVariacoes(critica.getVariacoes());
                            criticaLista.setIdGradeColuna(critica.getIdGradeColuna());
                            criticaLista.setIdGradeLinha(critica.getIdGradeLinha());
                            criticaLista.setTipoCriticaImportacaoXmlNfe(TipoCriticaImportacaoXmlNfe.PRODUTO_POSSUI_GRADE);
                            criticaLista.setAcaoEscolhida(TipoAcaoImportacaoXml.SEM_ACAO);
                            criticaLista.setSolucao("");
                        }
                    }
                } else if (critica.getChave().equals(criticaLista.getChave())) {
                    if (critica.getTipoCriticaImportacaoXmlNfe().equals(TipoCriticaImportacaoXmlNfe.UNIDADEMEDIDA_NAO_CADASTRADA)
                            || critica.getTipoCriticaImportacaoXmlNfe().equals(TipoCriticaImportacaoXmlNfe.PRODUTO_NAO_CADASTRADO)
                            || critica.getTipoCriticaImportacaoXmlNfe().equals(TipoCriticaImportacaoXmlNfe.SERVICO_NAO_CADASTRADO)) {
                        criticaLista.setAcaoEscolhida(critica.getAcaoEscolhida());
                        criticaLista.setIdAssociado(critica.getIdAssociado());
                        criticaLista.setSolucao(critica.getSolucao());
                        criticaLista.setDescricaoUnidadeMedida(critica.getDescricaoUnidadeMedida());
                        criticaLista.setCasasDecimaisUnidadeMedida(critica.getCasasDecimaisUnidadeMedida());
                        criticaLista.setVariacoes(critica.getVariacoes());
                        criticaLista.setIdGrupo(critica.getIdGrupo());
                    } else if (critica.getTipoCriticaImportacaoXmlNfe().in(
                            TipoCriticaImportacaoXmlNfe.CEST_DIFERENTE,
                            TipoCriticaImportacaoXmlNfe.NCM_DIFERENTE,
                            TipoCriticaImportacaoXmlNfe.ORIGEM_DIFERENTE)) {
                        // Unlike the branches above, this collects every row of the same type
                        // regardless of chave, excluding only the row just resolved.
                        List<ItemCriticaImportacaoXmlNfe> outrasCriticas = this.getTabelaCriticas().getFonteDados().stream().filter(crit -> {
                            if (crit.getTipoCriticaImportacaoXmlNfe().equals(critica.getTipoCriticaImportacaoXmlNfe())
                                    && !crit.equals(critica)) {
                                return true;
                            }
                            return false;
                        }).collect(Collectors.toList());
                        if (!outrasCriticas.isEmpty()) {
                            String mensagem = XorStringDecoderA.decode("");
                            if (critica.getTipoCriticaImportacaoXmlNfe().equals(TipoCriticaImportacaoXmlNfe.NCM_DIFERENTE)) {
                                mensagem = new StringBuilder().insert(0, mensagem).append(XorStringDecoderA.decode("")).toString();
                            } else if (critica.getTipoCriticaImportacaoXmlNfe().equals(TipoCriticaImportacaoXmlNfe.CEST_DIFERENTE)) {
                                mensagem = new StringBuilder().insert(0, mensagem).append(XorStringDecoderA.decode("")).toString();
                            } else if (critica.getTipoCriticaImportacaoXmlNfe().equals(TipoCriticaImportacaoXmlNfe.ORIGEM_DIFERENTE)) {
                                mensagem = new StringBuilder().insert(0, mensagem).append(XorStringDecoderA.decode("")).toString();
                            }
                            mensagem = new StringBuilder().insert(0, mensagem).append(XorStringDecoderA.decode("")).toString();

                            // A result of 0 applies the same flag, solução and action to all
                            // collected rows; any other answer leaves them as they were.
                            if (MensagemSistema
                                    .showMensagemPerguntaYESNO(XorStringDecoderA.decode(""), mensagem)
                                    == 0) {
                                for (ItemCriticaImportacaoXmlNfe outraCritica : outrasCriticas) {
                                    if (critica.getTipoCriticaImportacaoXmlNfe().equals(TipoCriticaImportacaoXmlNfe.NCM_DIFERENTE)) {
                                        outraCritica.setAtualizarNCM(critica.isAtualizarNCM());
                                    } else if (critica.getTipoCriticaImportacaoXmlNfe().equals(TipoCriticaImportacaoXmlNfe.CEST_DIFERENTE)) {
                                        outraCritica.setAtualizarCEST(critica.isAtualizarCEST());
                                    } else if (critica.getTipoCriticaImportacaoXmlNfe().equals(TipoCriticaImportacaoXmlNfe.ORIGEM_DIFERENTE)) {
                                        outraCritica.setAtualizarOrigem(critica.isAtualizarOrigem());
                                    }
                                    outraCritica.setSolucao(critica.getSolucao());
                                    outraCritica.setAcaoEscolhida(critica.getAcaoEscolhida());
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Adds a PRODUTO_INATIVO row when the chosen product is inactive. It is created with ATUALIZAR
     * and a solução, so it starts resolved. No row is added if one already exists for the same
     * product id, even under another chave.
     */
    private void verificaProdutoInativo(Produto produtoEscolhido, ItemCriticaImportacaoXmlNfe critica) {
        this.removerCriticaProdutoInativo(critica);
        if (produtoEscolhido.isInativo() && !isExisteCriticaProdutoInativo(produtoEscolhido.getId())) {
            ItemCriticaImportacaoXmlNfe criticaProdutoInativo = new ItemCriticaImportacaoXmlNfe();
            criticaProdutoInativo.setIdOriginal(produtoEscolhido.getId());
            criticaProdutoInativo.setChave(critica.getChave());
            criticaProdutoInativo.setTipoCriticaImportacaoXmlNfe(TipoCriticaImportacaoXmlNfe.PRODUTO_INATIVO);
            criticaProdutoInativo.setDescricaoDadoXml(produtoEscolhido.toString());
            criticaProdutoInativo.setQuantidade(critica.getQuantidade());
            criticaProdutoInativo.setAcaoEscolhida(TipoAcaoImportacaoXml.ATUALIZAR);
            criticaProdutoInativo.setSolucao(XorStringDecoderA.decode(""));
            criticaProdutoInativo.setDescricaoUnidadeMedida(critica.getDescricaoUnidadeMedida());
            criticaProdutoInativo.setPrecoAlterado(critica.getPrecoAlterado());
            this.getTabelaCriticas().getFonteDados().add(criticaProdutoInativo);
        }
        this.getTabelaCriticas().fireTableDataChanged();
    }

    /**
     * Matches on the product id stored as idOriginal, not on chave.
     */
    private boolean isExisteCriticaProdutoInativo(Long id) {
        return this.getTabelaCriticas().getFonteDados().stream().filter(critica -> {
            if (id.equals(critica.getIdOriginal())
                    && critica.getTipoCriticaImportacaoXmlNfe().equals(TipoCriticaImportacaoXmlNfe.PRODUTO_INATIVO)) {
                return true;
            }
            return false;
        }).findFirst().isPresent();
    }

    /**
     * An NCM in the XML that is unknown, or that differs from the product's NCM, adds a row
     * defaulting to "do not update" with a solução, so it starts resolved. An empty NCM in the XML
     * adds nothing.
     */
    private void verificaNcmDiferente(Produto produtoEscolhido, ItemCriticaImportacaoXmlNfe critica) {
        this.limparCriticasNcm(critica.getChave());
        Ncm ncm = null;
        if (!Util.stringNullOrEmpty(critica.getNcm())) {
            ncm = NcmRN.getInstance().buscarNcm(critica.getNcm(), "");
            if ((ncm != null && !ncm.getId().equals(produtoEscolhido.getIdNcm())) || (ncm == null)) {
                ItemCriticaImportacaoXmlNfe criticaNCM = new ItemCriticaImportacaoXmlNfe();
                criticaNCM.setIdOriginal(produtoEscolhido.getId());
                criticaNCM.setChave(critica.getChave());
                criticaNCM.setTipoCriticaImportacaoXmlNfe(TipoCriticaImportacaoXmlNfe.NCM_DIFERENTE);
                criticaNCM.setDescricaoDadoXml(produtoEscolhido.getCodigo() + XorStringDecoderA.decode("") + produtoEscolhido.getNome());
                criticaNCM.setQuantidade(critica.getQuantidade());
                criticaNCM.setAtualizarNCM(false);
                criticaNCM.setSolucao(XorStringDecoderA.decode(""));
                criticaNCM.setDescricaoUnidadeMedida(critica.getDescricaoUnidadeMedida());
                criticaNCM.setPrecoAlterado(critica.getPrecoAlterado());
                this.getTabelaCriticas().getFonteDados().add(criticaNCM);
            }
        }
        this.getTabelaCriticas().fireTableDataChanged();
    }

    /**
     * Same rule as the NCM check, with the CEST looked up by code.
     */
    private void verificaCestDiferente(Produto produtoEscolhido, ItemCriticaImportacaoXmlNfe critica) {
        this.limparCriticasCest(critica.getChave());
        Cest cest = null;
        if (!Util.stringNullOrEmpty(critica.getCest())) {
            cest = CestRN.getInstance().buscarPorCodigo(critica.getCest());
            if ((cest != null && !cest.getId().equals(produtoEscolhido.getIdCest())) || (cest == null)) {
                ItemCriticaImportacaoXmlNfe criticaCEST = new ItemCriticaImportacaoXmlNfe();
                criticaCEST.setIdOriginal(produtoEscolhido.getId());
                criticaCEST.setChave(critica.getChave());
                criticaCEST.setTipoCriticaImportacaoXmlNfe(TipoCriticaImportacaoXmlNfe.CEST_DIFERENTE);
                criticaCEST.setDescricaoDadoXml(produtoEscolhido.getCodigo() + XorStringDecoderA.decode("") + produtoEscolhido.getNome());
                criticaCEST.setQuantidade(critica.getQuantidade());
                criticaCEST.setAtualizarCEST(false);
                criticaCEST.setSolucao(XorStringDecoderA.decode(""));
                criticaCEST.setDescricaoUnidadeMedida(critica.getDescricaoUnidadeMedida());
                criticaCEST.setPrecoAlterado(critica.getPrecoAlterado());
                this.getTabelaCriticas().getFonteDados().add(criticaCEST);
            }
        }
        this.getTabelaCriticas().fireTableDataChanged();
    }

    /**
     * Compared with equals; a null scale in the XML never adds a row, while a product value of
     * null with a non-null XML value does.
     */
    private void verificaEscalaDiferente(Produto produtoEscolhido, ItemCriticaImportacaoXmlNfe critica) {
        this.limparCriticasEscala(critica.getChave());
        if (critica.getEscalaRelevante() != null && !critica.getEscalaRelevante().equals(produtoEscolhido.getEscalaRelevante())) {
            ItemCriticaImportacaoXmlNfe criticaEscala = new ItemCriticaImportacaoXmlNfe();
            criticaEscala.setIdOriginal(produtoEscolhido.getId());
            criticaEscala.setChave(critica.getChave());
            criticaEscala.setTipoCriticaImportacaoXmlNfe(TipoCriticaImportacaoXmlNfe.ESCALA_PRODUCAO);
            criticaEscala.setDescricaoDadoXml(produtoEscolhido.getCodigo() + XorStringDecoderA.decode("") + produtoEscolhido.getNome());
            criticaEscala.setQuantidade(critica.getQuantidade());
            criticaEscala.setSolucao(XorStringDecoderA.decode(""));
            criticaEscala.setDescricaoUnidadeMedida(critica.getDescricaoUnidadeMedida());
            criticaEscala.setPrecoAlterado(critica.getPrecoAlterado());
            this.getTabelaCriticas().getFonteDados().add(criticaEscala);
        }
        this.getTabelaCriticas().fireTableDataChanged();
    }

    /**
     * A non-null manufacturer CNPJ in the XML that differs from the product's adds a resolved row.
     */
    private void verificaCnpjFabricanteDiferente(Produto produtoEscolhido, ItemCriticaImportacaoXmlNfe critica) {
        this.limparCriticasCnpjFabricante(critica.getChave());
        if (critica.getCnpjFabricante() != null && !critica.getCnpjFabricante().equals(produtoEscolhido.getCnpjFabricante())) {
            ItemCriticaImportacaoXmlNfe criticaEscala = new ItemCriticaImportacaoXmlNfe();
            criticaEscala.setIdOriginal(produtoEscolhido.getId());
            criticaEscala.setChave(critica.getChave());
            criticaEscala.setTipoCriticaImportacaoXmlNfe(TipoCriticaImportacaoXmlNfe.CNPJ_FABRICANTE);
            criticaEscala.setDescricaoDadoXml(produtoEscolhido.getCodigo() + XorStringDecoderA.decode("") + produtoEscolhido.getNome());
            criticaEscala.setQuantidade(critica.getQuantidade());
            criticaEscala.setSolucao(XorStringDecoderA.decode(""));
            criticaEscala.setDescricaoUnidadeMedida(critica.getDescricaoUnidadeMedida());
            criticaEscala.setPrecoAlterado(critica.getPrecoAlterado());
            this.getTabelaCriticas().getFonteDados().add(criticaEscala);
        }
        this.getTabelaCriticas().fireTableDataChanged();
    }

    /**
     * A non-null taxable EAN in the XML that differs from the product's adds a resolved row.
     */
    private void verificaEANTributavelDiferente(Produto produtoEscolhido, ItemCriticaImportacaoXmlNfe critica) {
        this.limparCriticasEANTributavel(critica.getChave());
        if (critica.getEanTributavel() != null && !critica.getEanTributavel().equals(produtoEscolhido.getEanTributavel())) {
            ItemCriticaImportacaoXmlNfe criticaEscala = new ItemCriticaImportacaoXmlNfe();
            criticaEscala.setIdOriginal(produtoEscolhido.getId());
            criticaEscala.setChave(critica.getChave());
            criticaEscala.setTipoCriticaImportacaoXmlNfe(TipoCriticaImportacaoXmlNfe.EAN_TRIBUTAVEL);
            criticaEscala.setDescricaoDadoXml(produtoEscolhido.getCodigo() + XorStringDecoderA.decode("") + produtoEscolhido.getNome());
            criticaEscala.setQuantidade(critica.getQuantidade());
            criticaEscala.setSolucao(XorStringDecoderA.decode(""));
            criticaEscala.setDescricaoUnidadeMedida(critica.getDescricaoUnidadeMedida());
            criticaEscala.setPrecoAlterado(critica.getPrecoAlterado());
            this.getTabelaCriticas().getFonteDados().add(criticaEscala);
        }
        this.getTabelaCriticas().fireTableDataChanged();
    }

    /**
     * Origin is read from the Simples Nacional ICMS group when present, otherwise from the normal
     * ICMS group; a null origin adds no row.
     */
    private void verificaOrigemDiferente(Produto produtoEscolhido, ItemCriticaImportacaoXmlNfe critica) {
        this.limparCriticasOrigem(critica.getChave());
        OrigemProduto origemProduto = null;
        if (critica.getDetalheNFE().getImposto().getIcms().getIcmsSnNFE() != null) {
            origemProduto = critica.getDetalheNFE().getImposto().getIcms().getIcmsSnNFE().getOrigem();
        } else {
            origemProduto = critica.getDetalheNFE().getImposto().getIcms().getiIcmsNFE().getOrigem();
        }
        if (origemProduto != null && !origemProduto.equals(produtoEscolhido.getOrigem())) {
            ItemCriticaImportacaoXmlNfe criticaOrigem = new ItemCriticaImportacaoXmlNfe();
            criticaOrigem.setIdOriginal(produtoEscolhido.getId());
            criticaOrigem.setChave(critica.getChave());
            criticaOrigem.setTipoCriticaImportacaoXmlNfe(TipoCriticaImportacaoXmlNfe.ORIGEM_DIFERENTE);
            criticaOrigem.setDescricaoDadoXml(produtoEscolhido.getCodigo() + XorStringDecoderA.decode("") + produtoEscolhido.getNome());
            criticaOrigem.setQuantidade(critica.getQuantidade());
            criticaOrigem.setAtualizarOrigem(false);
            criticaOrigem.setSolucao(XorStringDecoderA.decode(""));
            criticaOrigem.setDescricaoUnidadeMedida(critica.getDescricaoUnidadeMedida());
            criticaOrigem.setPrecoAlterado(critica.getPrecoAlterado());
            this.getTabelaCriticas().getFonteDados().add(criticaOrigem);
        }

        this.getTabelaCriticas().fireTableDataChanged();
    }

    /**
     * Removes both packaging kinds (unit difference and packaging EAN) for a chave and refreshes
     * the table.
     */
    private void removerCriticaEmbalagem(String chave) {
        this.getTabelaCriticas().getFonteDados().removeAll(this.getTabelaCriticas().getFonteDados().stream().filter(criticaExiste -> {
            if (criticaExiste.getChave().equals(chave)
                    && (criticaExiste.getTipoCriticaImportacaoXmlNfe().equals(TipoCriticaImportacaoXmlNfe.UNIDADE_MEDIDA_DIFERENTE) || criticaExiste.getTipoCriticaImportacaoXmlNfe().equals(TipoCriticaImportacaoXmlNfe.EAN_EMBALAGEM_DIFERENTE))) {
                return true;
            }
            return false;
        }).collect(Collectors.toList()));
        this.getTabelaCriticas().fireTableDataChanged();
    }

    /**
     * Removes EAN_DIFERENTE rows for a chave and refreshes.
     */
    private void removerCriticaEanDiferente(String chave) {
        this.getTabelaCriticas().getFonteDados().removeAll(this.getTabelaCriticas().getFonteDados().stream().filter(criticaExiste -> {
            if (criticaExiste.getChave().equals(chave) && criticaExiste.getTipoCriticaImportacaoXmlNfe().equals(TipoCriticaImportacaoXmlNfe.EAN_DIFERENTE)) {
                return true;
            }
            return false;
        }).collect(Collectors.toList()));
        this.getTabelaCriticas().fireTableDataChanged();
    }

    /**
     * This and the limpar* helpers below fire no table event; their callers refresh the table
     * afterwards.
     */
    private void removerCriticaProdutoInativo(ItemCriticaImportacaoXmlNfe critica) {
        this.getTabelaCriticas().getFonteDados().removeAll(this.getTabelaCriticas().getFonteDados().stream().filter(item -> {
            if (item.getChave().equals(critica.getChave()) && item.getTipoCriticaImportacaoXmlNfe().equals(TipoCriticaImportacaoXmlNfe.PRODUTO_INATIVO)) {
                return true;
            }
            return false;
        }).collect(Collectors.toList()));
    }

    private void limparCriticasEscala(String chave) {
        this.getTabelaCriticas().getFonteDados().removeAll(this.getTabelaCriticas().getFonteDados().stream().filter(criticaExiste -> {
            if (criticaExiste.getChave().equals(chave) && criticaExiste.getTipoCriticaImportacaoXmlNfe().equals(TipoCriticaImportacaoXmlNfe.ESCALA_PRODUCAO)) {
                return true;
            }
            return false;
        }).collect(Collectors.toList()));
    }

    private void limparCriticasCnpjFabricante(String chave) {
        this.getTabelaCriticas().getFonteDados().removeAll(this.getTabelaCriticas().getFonteDados().stream().filter(criticaExiste -> {
            if (criticaExiste.getChave().equals(chave) && criticaExiste.getTipoCriticaImportacaoXmlNfe().equals(TipoCriticaImportacaoXmlNfe.CNPJ_FABRICANTE)) {
                return true;
            }
            return false;
        }).collect(Collectors.toList()));
    }

    private void limparCriticasEANTributavel(String chave) {
        this.getTabelaCriticas().getFonteDados().removeAll(this.getTabelaCriticas().getFonteDados().stream().filter(criticaExiste -> {
            if (criticaExiste.getChave().equals(chave) && criticaExiste.getTipoCriticaImportacaoXmlNfe().equals(TipoCriticaImportacaoXmlNfe.EAN_TRIBUTAVEL)) {
                return true;
            }
            return false;
        }).collect(Collectors.toList()));
    }

    private void limparCriticasCest(String chave) {
        this.getTabelaCriticas().getFonteDados().removeAll(this.getTabelaCriticas().getFonteDados().stream().filter(criticaExiste -> {
            if (criticaExiste.getChave().equals(chave) && criticaExiste.getTipoCriticaImportacaoXmlNfe().equals(TipoCriticaImportacaoXmlNfe.CEST_DIFERENTE)) {
                return true;
            }
            return false;
        }).collect(Collectors.toList()));
    }

    /**
     * Same effect as the removeAll helpers, done with removeIf.
     */
    private void limparCriticasOrigem(String chave) {
        this.getTabelaCriticas().getFonteDados().removeIf(criticaExiste -> {
            if (criticaExiste.getChave().equals(chave) && criticaExiste.getTipoCriticaImportacaoXmlNfe().equals(TipoCriticaImportacaoXmlNfe.ORIGEM_DIFERENTE)) {
                return true;
            }
            return false;
        });
    }

    private void limparCriticasNcm(String chave) {
        this.getTabelaCriticas().getFonteDados().removeAll(this.getTabelaCriticas().getFonteDados().stream().filter(criticaExiste -> {
            if (criticaExiste.getChave().equals(chave) && criticaExiste.getTipoCriticaImportacaoXmlNfe().equals(TipoCriticaImportacaoXmlNfe.NCM_DIFERENTE)) {
                return true;
            }
            return false;
        }).collect(Collectors.toList()));
    }

    /**
     * Looks up the rows that copied this row's grid (key chave + separator + ordem) and resets
     * each one still marked PRODUTO_POSSUI_GRADE back to PRODUTO_NAO_CADASTRADO with cleared data.
     * The cache entry is then dropped, and with removerRelacao the row itself is cleared and set
     * to CADASTRAR. With no cache entry nothing changes, including the row itself.
     */
    private void removerCriticasAssociadasVariacao(ItemCriticaImportacaoXmlNfe critica, boolean removerRelacao) {
        List<ItemCriticaImportacaoXmlNfe> listaCriticas = this.getTabelaCriticas().getFonteDados();
        String chaveVariacao = critica.getChave().concat(XorStringDecoderA.decode("")).concat(String.valueOf(critica.getOrdem()));
        List<String> chaveRemovida = this.cacheCriticasGrade.get(chaveVariacao);
        if (!Util.listNullOrEmpty(chaveRemovida)) {
            chaveRemovida.forEach(item -> {
                Optional<ItemCriticaImportacaoXmlNfe> criticaGrade = listaCriticas.stream().filter(criticaFor -> {
                    String chaveFor = criticaFor.getChave().concat(XorStringDecoderA.decode("")).concat(String.valueOf(criticaFor.getOrdem()));
                    if (chaveFor.equals(item)
                            && criticaFor.getTipoCriticaImportacaoXmlNfe().equals(TipoCriticaImportacaoXmlNfe.PRODUTO_POSSUI_GRADE)) {
                        return true;
                    }
                    return false;
                }).findFirst();
                if (criticaGrade.isPresent()) {
                    this.limpaDadosCritica(criticaGrade.get());
                    criticaGrade.get().setTipoCriticaImportacaoXmlNfe(TipoCriticaImportacaoXmlNfe.PRODUTO_NAO_CADASTRADO);
                }
            });
            cacheCriticasGrade.remove(chaveVariacao);
            if (removerRelacao) {
                this.limpaDadosCritica(critica);
                critica.setAcaoEscolhida(TipoAcaoImportacaoXml.CADASTRAR);
            }
        }
    }

    /**
     * Resets the user's choices: action, association, group, solução, unit data, grid and serials.
     * Chave, type, quantity and EAN are kept, so the row can be resolved again.
     */
    private void limpaDadosCritica(ItemCriticaImportacaoXmlNfe critica) {
        critica.setAcaoEscolhida(TipoAcaoImportacaoXml.SEM_ACAO);
        critica.setIdAssociado(null);
        critica.setIdGrupo(null);
        critica.setUsarGrupoEmTodos(false);
        critica.setSolucao(null);
        critica.setCasasDecimaisUnidadeMedida(0);
        critica.setVariacoes(null);
        critica.setVariacoesDistribuidas(null);
        critica.setNumerosSerie(null);
        critica.setUnidadeMedida(null);
    }

    /**
     * True when any row has the given type.
     */
    private boolean existeCritica(TipoCriticaImportacaoXmlNfe tipo) {
        return this.getTabelaCriticas().getFonteDados().stream().filter(critica -> {
            if (critica.getTipoCriticaImportacaoXmlNfe().equals(tipo)) {
                return true;
            }
            return false;
        }).findFirst().isPresent();
    }

    /**
     * The grid quantity is the note quantity times the unit conversion factor, cut to an integer.
     * Example: 2 boxes with factor 12 gives 24. An existing grid is loaded again split into
     * columns and lines. On OK the distribution is stored and copied to sibling rows; a cancel
     * clears the group so the row is asked for it again.
     */
    private boolean cadastraGradePadrao(ItemCriticaImportacaoXmlNfe critica) {
        BigDecimal quantidade = critica.getQuantidade().multiply(critica.getFatorConversaoUnidadeMedida());
        JanelaCadastroGradePadrao grade = new JanelaCadastroGradePadrao(critica.getDescricaoDadoXml(), quantidade.intValue());
        if (critica.getVariacoes() != null) {
            List<Variacao> colunas = critica.getVariacoes().stream().filter(item -> item.getTipo().equals(TipoVariacao.TIPO_COLUNA)).collect(Collectors.toList());
            List<Variacao> linhas = critica.getVariacoes().stream().filter(item -> item.getTipo().equals(TipoVariacao.TIPO_LINHA)).collect(Collectors.toList());
            grade.setIdGradeColuna(critica.getIdGradeColuna(), colunas);
            grade.setIdGradeLinha(critica.getIdGradeLinha(), linhas);
        }
        grade.setVisible(true);
        if (grade.isOk()) {
            critica.setVariacoes(grade.getListaVariacaoDistribuida());
            critica.setVariacoesDistribuidas(grade.getMapVariacoesDistribuidas());
            critica.setIdGradeColuna(grade.getIdGradeColuna());
            critica.setIdGradeLinha(grade.getIdGradeLinha());
            atualizaCriticasFilhasGrade(critica, null, critica.getChave().concat(XorStringDecoderA.decode("")).concat(String.valueOf(critica.getOrdem())));
        } else {
            critica.setIdGrupo(null);
            critica.setUsarGrupoEmTodos(false);
            return false;
        }
        return true;
    }

    /**
     * Siblings are rows of the same type and chave that have no variations yet and a different
     * ordem. They get this row's variations (and the product id when given) only under the
     * property 418 rule used in atribuirValoresParaOutrosItens. Their keys are cached under the
     * parent's key only the first time, so a later call does not replace the list.
     */
    private void atualizaCriticasFilhasGrade(ItemCriticaImportacaoXmlNfe critica, Long idProduto, String chave) {
        List<ItemCriticaImportacaoXmlNfe> filhas = this.getTabelaCriticas().getFonteDados().stream().filter(criticaFilha -> {
            if (criticaFilha.getTipoCriticaImportacaoXmlNfe().equals(critica.getTipoCriticaImportacaoXmlNfe())
                    && criticaFilha.getChave().equals(critica.getChave())
                    && criticaFilha.getVariacoes() == null && criticaFilha.getOrdem() != critica.getOrdem()) {
                return true;
            }
            return false;
        }).collect(Collectors.toList());
        boolean processar = (PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 418) && !Util.stringNullOrEmpty(critica.getEan())) || !PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 418);
        if (!Util.listNullOrEmpty(filhas) && processar) {
            filhas.forEach(criticaFilha -> {
                if (idProduto != null) {
                    criticaFilha.setIdAssociado(idProduto);
                }
                criticaFilha.setVariacoes(critica.getVariacoes());
            });
            if (!this.cacheCriticasGrade.keySet().contains(chave)) {
                this.cacheCriticasGrade.put(chave, filhas.stream().map(criticaFor -> {
                    String chaveFilha = critica.getChave().concat(XorStringDecoderA.decode("")).concat(String.valueOf(criticaFor.getOrdem()));
                    return chaveFilha;
                }).collect(Collectors.toList()));
            }
        }
    }

    /**
     * A registered product distributes its own grid. A PRODUTO_POSSUI_GRADE row with no original
     * product builds a grid (standard or older dialog by feature); with one, that product's grid
     * is distributed. Anything else uses the older dialog. The quantity here is not multiplied by
     * the conversion factor.
     */
    private boolean chamarJanelaGrade(ItemCriticaImportacaoXmlNfe critica, boolean produtoCadastrado) {
        BigDecimal quantidade = critica.getQuantidade();
        if (produtoCadastrado) {
            return distribuirGrade(critica, critica.getIdAssociado(), quantidade.intValue(), produtoCadastrado);
        }
        if (critica.getTipoCriticaImportacaoXmlNfe().equals(TipoCriticaImportacaoXmlNfe.PRODUTO_POSSUI_GRADE)) {
            if (Util.longNullOuZero(critica.getIdOriginal())) {
                if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.GRADE_PADRAO)) {
                    return cadastraGradePadrao(critica);
                }
                return cadastraGradeAntiga(critica, quantidade.intValue(), produtoCadastrado);

            } else {
                return distribuirGrade(critica, critica.getIdOriginal(), quantidade.intValue(), produtoCadastrado);
            }
        } else {
            return cadastraGradeAntiga(critica, quantidade.intValue(), produtoCadastrado);
        }

    }

    /**
     * Distributes the quantity over an existing product grid without checking stock or showing
     * balances. On OK the product's variations and the distribution are stored, and copied to
     * siblings only when this row is neither a cached parent nor a cached child. The result is
     * true in both branches.
     */
    private boolean distribuirGrade(ItemCriticaImportacaoXmlNfe critica, Long id, int quantidade, boolean produtoCadastrado) {
        GradeManager descritivo = new GradeManager(id, Integer.valueOf(quantidade), false);
        descritivo.setVerificarEstoque(false);
        descritivo.setExibirSaldo(false);
        descritivo.setVariacoes(critica.getVariacoesDistribuidas());
        descritivo.setVisible(true);
        boolean atualizaCriticasGrade = true;
        if (descritivo.isOk()) {
            critica.setVariacoes(getVariacoes(critica, id));
            critica.setVariacoesDistribuidas(descritivo.getMapVariacoes());
            String chave = critica.getChave().concat(XorStringDecoderA.decode("")).concat(String.valueOf(critica.getOrdem()));
            atualizaCriticasGrade = !this.cacheCriticasGrade.keySet().contains(chave)
                    && !this.cacheCriticasGrade.values().stream().filter(value -> value.contains(chave)).findFirst().isPresent();
            if (atualizaCriticasGrade) {
                atualizaCriticasFilhasGrade(critica, id, chave);
            }
        } else {
            critica.setIdGrupo(null);
            critica.setUsarGrupoEmTodos(false);
        }
        return true;
    }

    /**
     * Returns line variations followed by column variations. With GRADE_PADRAO, the grid ids are
     * read from the first line and first column, so that feature expects at least one of each;
     * get(0) throws on an empty list.
     */
    private List<Variacao> getVariacoes(ItemCriticaImportacaoXmlNfe critica, Long id) {
        List<Variacao> linhas = VariacaoRN.getInstance().buscarListaPorIdProdutoTipo(id, TipoVariacao.TIPO_LINHA);
        List<Variacao> colunas = VariacaoRN.getInstance().buscarListaPorIdProdutoTipo(id, TipoVariacao.TIPO_COLUNA);
        List<Variacao> variacoes = new ArrayList<>(linhas);
        variacoes.addAll(colunas);

        if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.GRADE_PADRAO)) {
            Variacao linha = linhas.get(0);
            if (!Util.longNullOuZero(linha.getIdGradeValor())) {
                Long idGradeLinha = GradeValorRN.getInstance().buscarPorId(linha.getIdGradeValor()).getIdGrade();
                critica.setIdGradeLinha(idGradeLinha);
            }
            Variacao coluna = colunas.get(0);
            if (!Util.longNullOuZero(coluna.getIdGradeValor())) {
                Long idGradeColuna = GradeValorRN.getInstance().buscarPorId(coluna.getIdGradeValor()).getIdGrade();
                critica.setIdGradeColuna(idGradeColuna);
            }
        }
        return variacoes;
    }

    /**
     * isGradeValida is true only when this row's key is not a cache parent but is listed as
     * someone's child; the dialog receives the negation. The dialog does not commit on save, and
     * the row keeps the returned variations and distribution. A cancel clears the group and
     * returns false.
     */
    private boolean cadastraGradeAntiga(ItemCriticaImportacaoXmlNfe critica, Integer quantidade, boolean produtoCadastrado) {
        boolean isGradeValida = true;
        String chave = critica.getChave().concat(XorStringDecoderA.decode("")).concat(String.valueOf(critica.getOrdem()));
        isGradeValida = !this.cacheCriticasGrade.containsKey(chave)
                && this.cacheCriticasGrade.values().stream().filter(value -> value.contains(chave)).findFirst().isPresent();
        JanelaGradeProduto grade = new JanelaGradeProduto(critica.getVariacoes(), quantidade.intValue(), isGradeValida == false);
        grade.setLabelProduto(critica.getDescricaoDadoXml());
        grade.setVerificarEstoque(false, 75);
        grade.setNaoComitarAoGravar(true);
        grade.setVariacoes(critica.getVariacoesDistribuidas());
        grade.setVisible(true);
        if (grade.isOk()) {
            critica.setVariacoes(grade.getListaVariacoes());
            critica.setVariacoesDistribuidas(grade.getMapVariacoes());
            atualizaCriticasFilhasGrade(critica, null, chave);
        } else {
            critica.setIdGrupo(null);
            critica.setUsarGrupoEmTodos(false);
            return false;
        }
        return true;
    }

    /**
     * Expected serial count is quantity times the conversion factor, cut to an integer. Example: 2
     * boxes with factor 6 expects 12. Confirming stores the serials and drops any grid, since the
     * two are exclusive; a cancel leaves the row unchanged.
     */
    private void chamarJanelaNumeroSerie(ItemCriticaImportacaoXmlNfe critica) {
        JanelaNumeroSerie numeroSerie = new JanelaNumeroSerie(TipoMovimento.ENTRADA, null, critica.getDescricaoDadoXml());
        numeroSerie.setListaNumeroSeries(critica.getNumerosSerie());
        numeroSerie.setQtdEsperada(critica.getQuantidade().multiply(critica.getFatorConversaoUnidadeMedida()).intValue());
        numeroSerie.setValidarNumeroSerie(false);
        numeroSerie.setVisible(true);
        if (numeroSerie.isOk()) {
            critica.setNumerosSerie(numeroSerie.getListaNumeroSeries());
            critica.setVariacoes(null);
            critica.setVariacoesDistribuidas(null);
        }
    }

    /**
     * On OK the row loses its association, the product is taken from idOriginal when set, and the
     * product's own unit becomes the altered unit with the factor entered in the dialog. A cancel
     * restores the previous action.
     */
    private void chamarJanelaEmbalagem(ItemCriticaImportacaoXmlNfe critica, TipoAcaoImportacaoXml tipoAcao) {
        JanelaCadastroEmbalagem embalagem = new JanelaCadastroEmbalagem(critica);
        embalagem.setVisible(true);
        if (embalagem.isOk()) {
            critica.setIdAssociado(null);
            Long idProduto = !Util.longNullOuZero(critica.getIdOriginal()) ? critica.getIdOriginal() : critica.getIdAssociado();
            Produto produto = ProdutoRN.getInstance().buscarPorId(idProduto);
            if (produto != null) {
                critica.setUnidadeMedidaAlterada(UnidademedidaRN.getInstance().buscarPorId(produto.getIdUnidadeMedida()));
                critica.setFatorConversaoUnidadeMedida(embalagem.getFatorConversao());
                critica.setSolucao(XorStringDecoderA.decode("") + critica.getDescricaoDadoXml()
                        + XorStringDecoderA.decode("") + critica.getUnidadeMedidaAlterada().getCodigo());
            }
        } else {
            critica.setAcaoEscolhida(tipoAcao);
        }

    }

    /**
     * The unit code starts as the row's chave, cut to the database column length when longer.
     * Example: a column of 6 and a chave of 8 characters keeps the first 6, and an existing unit
     * with that code is returned without any dialog. Otherwise the result depends on the dialog's
     * isOk, and null means cancelled.
     */
    private Unidademedida chamaJanelaCadastroUnidadeMedida(ItemCriticaImportacaoXmlNfe critica) throws UnicoMensagemUsuarioException {
        String nome = critica.getChave();
        Coluna coluna = DicionarioDados.getInstance().getColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
        if (coluna != null) {
            int tamanho = coluna.getTamanho();
            if (nome.length() > tamanho) {
                nome = nome.substring(0, tamanho);
                Unidademedida medida = UnidademedidaRN.getInstance().buscarPorCodigo(nome);
                if (medida != null) {
                    return medida;
                }
            }
        }
        JanelaCadastrarUnidadeMedida unidademedida = new JanelaCadastrarUnidadeMedida(critica, nome);
        if (unidademedida.isOk()) {
            return unidademedida.getUnidadeMedida();
        }
        return null;
    }

    /**
     * For each note product using the unit, old packaging rows are removed and the unit is
     * compared with the product's registered unit, by id when the new unit has one or by code
     * ignoring case. A different unit adds a packaging row when no packaging exists, or a
     * packaging-EAN row when the packaging's EAN differs. The same unit instead compares the note
     * EAN with the product's main EAN.
     */
    private void verificaCriticasUnidadeMedida(List<ItemCriticaUnidadeMedida> produtosUnidadeMedida, Unidademedida unidademedidaAssociada) throws UnicoMensagemUsuarioException {
        if (produtosUnidadeMedida != null) {
            for (ItemCriticaUnidadeMedida produto : produtosUnidadeMedida) {
                this.removerCriticaEmbalagem(produto.getChave());
                Produto produtoRegistrado = ProdutoRN.getInstance().buscarPorId(produto.getIdProduto());
                Unidademedida medidaEscolhida = UnidademedidaRN.getInstance().buscarPorId(produtoRegistrado.getIdUnidadeMedida());
                if ((unidademedidaAssociada.getId() != null && !unidademedidaAssociada.getId().equals(medidaEscolhida.getId()))
                        || !unidademedidaAssociada.getCodigo().toUpperCase().equals(medidaEscolhida.getCodigo().toUpperCase())) {
                    if (!EmbalagemRN.getInstance().isEmbalagemExiste(unidademedidaAssociada, produtoRegistrado.getId(), unidademedidaAssociada.getCodigo())) {
                        ItemCriticaImportacaoXmlNfe criticaEmbalagem = new ItemCriticaImportacaoXmlNfe();
                        criticaEmbalagem.setIdOriginal(produtoRegistrado.getId());
                        criticaEmbalagem.setChave(produto.getChave());
                        criticaEmbalagem.setTipoCriticaImportacaoXmlNfe(TipoCriticaImportacaoXmlNfe.UNIDADE_MEDIDA_DIFERENTE);
                        criticaEmbalagem.setDescricaoDadoXml(produto.getDescricaoDadoXml());
                        criticaEmbalagem.setDescricaoUnidadeMedida(unidademedidaAssociada.getCodigo());
                        criticaEmbalagem.setEan(produto.getEan());
                        this.getTabelaCriticas().getFonteDados().add(criticaEmbalagem);

                        this.getTabelaCriticas().fireTableDataChanged();
                    } else {
                        if (EmbalagemRN.getInstance().isEanDiferenteEmbalagem(unidademedidaAssociada, produtoRegistrado.getId(), unidademedidaAssociada.getCodigo(), produto.getEan())) {
                            ItemCriticaImportacaoXmlNfe criticaEmbalagem = new ItemCriticaImportacaoXmlNfe();
                            criticaEmbalagem.setIdOriginal(produtoRegistrado.getId());
                            criticaEmbalagem.setChave(produto.getChave());
                            criticaEmbalagem.setAtualizarEanEmbalagem(false);
                            criticaEmbalagem.setTipoCriticaImportacaoXmlNfe(TipoCriticaImportacaoXmlNfe.EAN_EMBALAGEM_DIFERENTE);
                            criticaEmbalagem.setDescricaoDadoXml(produto.getDescricaoDadoXml());
                            criticaEmbalagem.setDescricaoUnidadeMedida(unidademedidaAssociada.getCodigo());
                            criticaEmbalagem.setEan(produto.getEan());
                            criticaEmbalagem.setSolucao(XorStringDecoderA.decode(""));
                            this.getTabelaCriticas().getFonteDados().add(criticaEmbalagem);
                            this.getTabelaCriticas().fireTableDataChanged();
                        }
                    }
                    this.removerCriticaEanDiferente(produto.getChave());
                } else {
                    this.removerCriticaEanDiferente(produto.getChave());
                    if (!Util.stringNullOrEmpty(produto.getEan()) && !produtoRegistrado.getEan().equals(produto.getEan())) {
                        this.criticaEanDiferente(produto, unidademedidaAssociada.getCodigo());
                    }
                }
            }
        }
    }

    /**
     * Returns true when the note unit differs from the product unit, by id when the note's code is
     * registered and always by code ignoring case. Example: note "un" with product "UN" of the
     * same id gives false; note "CX" with product "UN" gives true. A true result adds a packaging
     * row when none exists, or a packaging-EAN row when the EANs differ.
     */
    private boolean verificarEmbalagem(Produto produto, ItemCriticaImportacaoXmlNfe critica) throws UnicoMensagemUsuarioException {
        boolean temCritica = false;
        this.removerCriticaEmbalagem(critica.getChave());
        Unidademedida unidadeMedidaNota = UnidademedidaRN.getInstance().buscarPorCodigo(critica.getDescricaoUnidadeMedida());
        Unidademedida unidadeMedidaProduto = UnidademedidaRN.getInstance().buscarPorId(produto.getIdUnidadeMedida());
        if ((unidadeMedidaNota != null && !unidadeMedidaNota.getId().equals(unidadeMedidaProduto.getId())) || !unidadeMedidaProduto.getCodigo().toUpperCase().equals(critica.getDescricaoUnidadeMedida().toUpperCase())) {
            temCritica = true;
            if (!EmbalagemRN.getInstance().isEmbalagemExiste(unidadeMedidaNota, produto.getId(), critica.getDescricaoUnidadeMedida())) {
                ItemCriticaImportacaoXmlNfe criticaEmbalagem = new ItemCriticaImportacaoXmlNfe();
                criticaEmbalagem.setIdOriginal(produto.getId());
                criticaEmbalagem.setChave(critica.getChave());
                criticaEmbalagem.setTipoCriticaImportacaoXmlNfe(TipoCriticaImportacaoXmlNfe.UNIDADE_MEDIDA_DIFERENTE);
                criticaEmbalagem.setQuantidade(critica.getQuantidade());
                criticaEmbalagem.setDescricaoDadoXml(critica.getDescricaoDadoXml());
                criticaEmbalagem.setDescricaoUnidadeMedida(critica.getDescricaoUnidadeMedida());
                criticaEmbalagem.setPrecoAlterado(critica.getPrecoAlterado());
                criticaEmbalagem.setEan(critica.getEan());
                this.getTabelaCriticas().getFonteDados().add(criticaEmbalagem);
                this.getTabelaCriticas().fireTableDataChanged();
            } else {
                if (EmbalagemRN.getInstance().isEanDiferenteEmbalagem(unidadeMedidaNota, produto.getId(), critica.getDescricaoUnidadeMedida(), critica.getEan())) {
                    ItemCriticaImportacaoXmlNfe criticaEmbalagem = new ItemCriticaImportacaoXmlNfe();
                    criticaEmbalagem.setIdOriginal(produto.getId());
                    criticaEmbalagem.setChave(critica.getChave());
                    criticaEmbalagem.setAtualizarEanEmbalagem(false);
                    criticaEmbalagem.setTipoCriticaImportacaoXmlNfe(TipoCriticaImportacaoXmlNfe.EAN_EMBALAGEM_DIFERENTE);
                    criticaEmbalagem.setQuantidade(critica.getQuantidade());
                    criticaEmbalagem.setDescricaoDadoXml(critica.getDescricaoDadoXml());
                    criticaEmbalagem.setDescricaoUnidadeMedida(critica.getDescricaoUnidadeMedida());
                    criticaEmbalagem.setPrecoAlterado(critica.getPrecoAlterado());
                    criticaEmbalagem.setEan(critica.getEan());
                    criticaEmbalagem.setSolucao(XorStringDecoderA.decode(""));
                    this.getTabelaCriticas().getFonteDados().add(criticaEmbalagem);
                    this.getTabelaCriticas().fireTableDataChanged();
                }
            }

        }
        return temCritica;
    }

    /**
     * Built from an import row, so quantity and price are copied; starts resolved with "do not
     * make main", and the text depends on whether multiple barcodes are enabled.
     */
    private void criticaEanDiferente(ItemCriticaImportacaoXmlNfe critica) {
        ItemCriticaImportacaoXmlNfe criticaEan = new ItemCriticaImportacaoXmlNfe();
        criticaEan.setIdOriginal(critica.getIdOriginal());
        criticaEan.setChave(critica.getChave());
        criticaEan.setTipoCriticaImportacaoXmlNfe(TipoCriticaImportacaoXmlNfe.EAN_DIFERENTE);
        criticaEan.setDescricaoDadoXml(critica.getDescricaoDadoXml());
        criticaEan.setQuantidade(critica.getQuantidade());
        criticaEan.setTornarEanPrincipal(false);
        criticaEan.setSolucao(FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.MULTIPLOS_CODIGOS_BARRAS) ? XorStringDecoderA.decode("") : XorStringDecoderA.decode(""));
        criticaEan.setDescricaoUnidadeMedida(critica.getDescricaoUnidadeMedida());
        criticaEan.setPrecoAlterado(critica.getPrecoAlterado());
        this.getTabelaCriticas().getFonteDados().add(criticaEan);
        this.getTabelaCriticas().fireTableDataChanged();
    }

    /**
     * Built from a unit-of-measure product entry, which has no quantity or price, so only the EAN
     * and the given unit code are set.
     */
    private void criticaEanDiferente(ItemCriticaUnidadeMedida critica, String unidademedida) {
        ItemCriticaImportacaoXmlNfe criticaEan = new ItemCriticaImportacaoXmlNfe();
        criticaEan.setIdOriginal(critica.getIdProduto());
        criticaEan.setChave(critica.getChave());
        criticaEan.setTipoCriticaImportacaoXmlNfe(TipoCriticaImportacaoXmlNfe.EAN_DIFERENTE);
        criticaEan.setDescricaoDadoXml(critica.getDescricaoDadoXml());
        criticaEan.setTornarEanPrincipal(false);
        criticaEan.setSolucao(FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.MULTIPLOS_CODIGOS_BARRAS) ? XorStringDecoderA.decode("") : XorStringDecoderA.decode(""));
        criticaEan.setDescricaoUnidadeMedida(unidademedida);
        this.getTabelaCriticas().getFonteDados().add(criticaEan);
        this.getTabelaCriticas().fireTableDataChanged();
    }

    /**
     * Only unit-difference rows count here, not packaging-EAN rows.
     */
    private boolean isExisteCriticaEmbalagem(String chave) {
        return this.getTabelaCriticas().getFonteDados().stream().filter(criticaExiste -> {
            if (criticaExiste.getChave().equals(chave) && criticaExiste.getTipoCriticaImportacaoXmlNfe().equals(TipoCriticaImportacaoXmlNfe.UNIDADE_MEDIDA_DIFERENTE)) {
                return true;
            }
            return false;
        }).findFirst().isPresent();
    }

    /**
     * Delegates to the CFOP panel; a UnicoMensagemUsuarioException from it reaches the caller.
     */
    public void validarCriticasCfops() throws UnicoMensagemUsuarioException {
        this.getImportarXmlCfopNfe().validarCriticas();
    }

    /**
     * Moves to the previous enabled tab, or stays when there is none.
     */
    public void doPassoAnterior() {
        this.selecionaTab(formPrincipal.getTabbedPane().getSelectedIndex(), -1);
    }

    /**
     * Moves to the next enabled tab, or stays when there is none.
     */
    public void doProximoPasso() {
        this.selecionaTab(formPrincipal.getTabbedPane().getSelectedIndex(), +1);
    }

    /**
     * Starts one step from idxTabPara and keeps moving in the same direction until it finds an
     * enabled tab. An index out of range makes isEnabledAt throw IndexOutOfBoundsException, and
     * the catch selects idxTabPara again. Example: on tab 1 of 2 going forward, index 2 throws and
     * tab 1 stays selected.
     */
    private void selecionaTab(int idxTabPara, int tipoBusca) {
        try {
            int linhaEscolhida = idxTabPara + tipoBusca;
            while (true) {
                if (this.formPrincipal.getTabbedPane().isEnabledAt(linhaEscolhida)) {
                    this.formPrincipal.getTabbedPane().setSelectedIndex(linhaEscolhida);
                    return;
                }
                linhaEscolhida = linhaEscolhida + (tipoBusca > 0 ? 1 : -1);
            }
        } catch (IndexOutOfBoundsException e) {
            this.formPrincipal.getTabbedPane().setSelectedIndex(idxTabPara);
        }
    }

    /**
     * Pushes new CFOP rows to the panel, creating the panel if needed.
     */
    public void atualizaCriticasCfop(List<ItemCriticaImportacaoCfopXmlNfe> listacfop) {
        this.getImportarXmlCfopNfe().setDadosTable(listacfop);
    }

    /**
     * Paint-only combo holding every action value with the row's current action selected; a new
     * one is made for each paint of the cell.
     */
    @SuppressFBWarnings(value = "SIC_INNER_SHOULD_BE_STATIC",
            justification = "Classe interna não há necessidade de ser static")
    private class ComboTipoAcaoRenderer extends DefaultTableCellRenderer {

        private JComboBox comboBox;

        public ComboTipoAcaoRenderer(TipoAcaoImportacaoXml tipoAcao) {
            if (comboBox == null) {
                comboBox = new JComboBox();
                Arrays.asList(TipoAcaoImportacaoXml.values()).forEach(item -> {
                    comboBox.addItem(item);
                });
            }
            comboBox.setSelectedItem(tipoAcao);
        }

        @Override
        public Component getTableCellRendererComponent(JTable table, Object value,
                boolean isSelected, boolean hasFocus, int row, int column) {
            return comboBox;
        }
    }

    /**
     * Edits with one click. Each time editing starts, the shared combo is refilled with only the
     * actions allowed for that row's critique type, so the list differs from row to row.
     */
    @SuppressFBWarnings(value = "SIC_INNER_SHOULD_BE_STATIC",
            justification = "Classe interna não há necessidade de ser static")
    private class ComboTipoAcaoEditor extends DefaultCellEditor {

        public ComboTipoAcaoEditor(JComboBox comboBox) {
            super(comboBox);
            setClickCountToStart(1);

        }

        @Override
        public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
            if (table instanceof UnicoTable) {
                ItemCriticaImportacaoXmlNfe critica = ((UnicoTable<ItemCriticaImportacaoXmlNfe>) table).getObjeto(row);
                JComboBox combo = (JComboBox) getComponent();
                combo.removeAllItems();
                critica.getTipoCriticaImportacaoXmlNfe().getAcoesDisponiveis().forEach(item -> {
                    combo.addItem(item);
                });
            }
            Component cp = super.getTableCellEditorComponent(table, value, isSelected, row, column);
            return cp;
        }
    }

    @SuppressFBWarnings(value = "SIC_INNER_SHOULD_BE_STATIC",
            justification = "Classe interna não há necessidade de ser static")
    private class BotaoAtualizarRenderer extends DefaultTableCellRenderer {

        private JButton botao;

        public BotaoAtualizarRenderer() {
            if (botao == null) {
                botao = new JButton();
                botao.setIcon(IconesFactory.getImageIcon(IconesFactory.Botoes.REFRESH));
            }
        }

        @Override
        public Component getTableCellRendererComponent(JTable table, Object value,
                boolean isSelected, boolean hasFocus, int row, int column) {
            return botao;
        }
    }

    /**
     * The refresh button runs the row's current action again. It passes the same action as new and
     * previous, so a cancelled dialog leaves the row as it was.
     */
    private class BotaoAtualizaEditor extends AbstractCellEditor implements TableCellEditor {

        private JButton botao;

        private int idxLinha;

        public BotaoAtualizaEditor() {
            botao = new JButton("");
            botao.setIcon(IconesFactory.getImageIcon(IconesFactory.Botoes.REFRESH));
            botao.addActionListener(evento -> {
                // idxLinha is the row recorded when editing started and is used as an index into
                // the backing list.
                ItemCriticaImportacaoXmlNfe objeto = getTabelaCriticas().getFonteDados().get(idxLinha);
                if (objeto != null) {
                    try {
                        executarAcao(objeto, objeto.getAcaoEscolhida(), objeto.getAcaoEscolhida(), idxLinha);
                    } catch (UnicoMensagemUsuarioException e) {
                        UnicoTratamentoExcecao.tratarErro(e);
                    }
                }

            });
        }

        @Override
        public Object getCellEditorValue() {
            return botao.getText();
        }

        @Override
        public Component getTableCellEditorComponent(
                JTable table, Object value, boolean isSelected, int row, int column) {
            // Records the row being edited so the button's listener knows which row to act on.
            this.idxLinha = row;
            return botao;
        }
    }

    /**
     * @return the formPrincipal
     */
    public UnicoFormPanel getFormPrincipal() {
        // Null when the view was made with the no-argument constructor.
        return formPrincipal;
    }
}
