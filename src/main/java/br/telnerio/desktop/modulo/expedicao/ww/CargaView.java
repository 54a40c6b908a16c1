/*
 * Builds and drives a Swing form for editing a Carga: header fields, an observations tab, a
 * filterable table of load documents and a table with the items of the selected document. Import
 * dialogs for notas fiscais, PDV operations and pedidos return CargaDocumento lists, which are
 * appended to the documents table's data source. Selecting a document row maps the view row back
 * through the quick filter's wrapper model and loads that document's items into the items table.
 * Deleting documents or items writes the ids of already-persisted items into
 * idsCargaItemExcluidos. The import buttons wire the filter through populaModelFiltro before first
 * use, and conferencia-mode coloring and checks are active only when isConferencia returns true.
 */
package br.telnerio.desktop.modulo.expedicao.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.LicencaManager;
import br.telnerio.commons.core.licenca.Modulo;
import br.telnerio.commons.core.licenca.ModuloManager;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.enuns.StatusCargaDocumento;
import br.telnerio.commons.domain.pojo.enuns.StatusDocumentoConferencia;
import br.telnerio.commons.domain.pojo.enuns.TipoCargaDocumento;
import br.telnerio.commons.domain.pojo.enuns.TipoEntidade;
import br.telnerio.commons.domain.pojo.enuns.TipoKit;
import br.telnerio.commons.domain.pojo.vendas.Carga;
import br.telnerio.commons.domain.pojo.vendas.CargaDocumento;
import br.telnerio.commons.domain.pojo.vendas.CargaItem;
import br.telnerio.commons.domain.pojo.vendas.ConferenciaDocumentoItemDivergencia;
import br.telnerio.commons.domain.regranegocio.RotaCommonRN;
import br.telnerio.commons.modulo.expedicao.regranegocio.MeioTransporteRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.VariacaoRN;
import br.telnerio.desktop.BigDecimalCellRenderer;
import br.telnerio.desktop.DateCellRenderer;
import br.telnerio.desktop.UnicoAutoCompletionComboBox;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoDateField;
import br.telnerio.desktop.UnicoEntidadeComponente;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoLabel;
import br.telnerio.desktop.UnicoPanel;
import br.telnerio.desktop.UnicoTable;
import br.telnerio.desktop.UnicoTableModelTwo;
import br.telnerio.desktop.UnicoTableModelTwoColuna;
import br.telnerio.desktop.UnicoTextArea;
import br.telnerio.desktop.UnicoTextField;
import br.telnerio.desktop.modulo.etiqueta.ww.EmissaoEtiquetaVolumeNota;
import br.telnerio.desktop.modulo.etiqueta.ww.EmissaoEtiquetaVolumePedidoFaturamento;
import br.telnerio.desktop.modulo.produto.ww.BigDecimalDecimaisCellEditor;
import br.telnerio.desktop.modulo.produto.ww.GradeManager;
import br.telnerio.desktop.modulo.vendas.ww.InterfaceDocumentoConferencia;
import br.telnerio.desktop.sistema.Janela;

import com.jidesoft.grid.AutoFilterTableHeader;
import com.jidesoft.grid.QuickTableFilterField;
import com.jidesoft.grid.TableModelWrapperUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Point;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;
import javax.swing.table.TableCellRenderer;

import unnamed.XorStringDecoderA;

public class CargaView extends UnicoFormPanel<Carga> implements InterfaceDocumentoConferencia {
    private UnicoTextField editCodigo;
    private UnicoEntidadeComponente editMotorista;
    private UnicoDateField editData;
    private UnicoAutoCompletionComboBox comboMeioTransporte;
    private UnicoTable<CargaDocumento> tableDocumentos;
    private QuickTableFilterField txtFiltro;
    private UnicoTable<CargaItem> tableItens;
    private UnicoAutoCompletionComboBox comboRota;
    private UnicoButton botaoImportarNotasFiscais;
    private UnicoButton botaoImportarPDV;
    private UnicoButton botaoImportarPedidos;
    private UnicoButton botaoExcluirDocumento;
    private UnicoButton botaoImprimirVolume;
    private UnicoButton botaoExcluirItem;
    private UnicoPanel panelLegendaCriticas;
    private JLabel labelLegendaCriticas;
    private UnicoTextArea editObservacoes;
    private UnicoTextField editNomeCarga;

    /**
     * Product values keyed by product id, filled on first need by podeAlterarQuantidadeProduto so
     * each product is queried once per view; this class only adds entries and never removes them.
     */
    private final HashMap<Long, Map<String, Object>> cacheProduto = new HashMap<>();
    /**
     * Document whose items are in the items table; the documents selection listener sets it and
     * resets it to null when no row is selected, and both delete buttons act on it.
     */
    private CargaDocumento documentoAtual;
    /**
     * Ids of persisted CargaItem rows removed in this view; created lazily by its getter and also
     * handed to the import dialogs.
     */
    private List<Long> idsCargaItemExcluidos;
    private JLabel labelQuantidadeDocumentos;

    /**
     * Adds the extra status column to the documents table; it must be set before the table is
     * first built, which is why the second constructor assigns it before calling initComponents.
     */
    private boolean permiteColunaStatusDocumento = false;

    public CargaView() {
        initComponents();
    }

    /**
     * Sets the status-column flag first, because initComponents builds the documents columns from
     * it and they are not rebuilt afterwards.
     */
    public CargaView(boolean permiteColunaStatus) {
        this.permiteColunaStatusDocumento = permiteColunaStatus;
        initComponents();
    }

    /**
     * Assembles the layout: header form on top, documents over items in the middle, observations
     * on a second tab, and finally the auto-resize listeners once both tables sit in their scroll
     * panes.
     */
    private void initComponents() {
        UnicoPanel panelCarga = new UnicoPanel(new BorderLayout());
        this.setLayout(new BorderLayout());

        UnicoForm formCarga = new UnicoForm("");
        formCarga.addFormComponente(XorStringDecoderA.decode(""), "", getEditCodigo(), 20, false);
        formCarga.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditData(), 15, false);
        formCarga.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditNomeCarga(), 80, true);
        formCarga.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboMeioTransporte(), 40, false);
        formCarga.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditMotorista(), 40, false);
        formCarga.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboRota(), 40, true);

        UnicoForm formObservacoes = new UnicoForm("");
        formObservacoes.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditObservacoes(), 70, 4, false);

        // Only in conferencia mode does the header get the right-aligned legend panel that
        // atualizaLabelCriticas colors.
        if (isConferencia()){
            UnicoFormPanel panelFormCarga = new UnicoFormPanel();
            panelFormCarga.add(XorStringDecoderA.decode(""), formCarga, true);
            UnicoPanel panelLegenda = new UnicoPanel(new FlowLayout(FlowLayout.RIGHT));
            panelLegenda.add(getPanelLegendaCriticas());
            UnicoPanel panelTopo = new UnicoPanel(new BorderLayout());
            panelTopo.add(panelFormCarga, XorStringDecoderA.decode(""));
            panelTopo.add(panelLegenda, XorStringDecoderA.decode(""));
            panelCarga.add(panelTopo, XorStringDecoderA.decode(""));
        }else{
            UnicoFormPanel panelFormCarga = new UnicoFormPanel();
            panelFormCarga.add(XorStringDecoderA.decode(""), formCarga, true);
            panelCarga.add(panelFormCarga, XorStringDecoderA.decode(""));
        }

        //Documentos
        //Filtro
        UnicoPanel panelFiltro = new UnicoPanel(new FlowLayout(FlowLayout.LEFT));
        panelFiltro.add(new UnicoLabel(XorStringDecoderA.decode("")));
        // This getTxtFiltro call is what first creates the documents table, since the filter is
        // built over that table's model.
        panelFiltro.add(getTxtFiltro());

        JPanel panelDocumentos = new JPanel(new BorderLayout());
        panelDocumentos.setBorder(BorderFactory.createTitledBorder(XorStringDecoderA.decode("")));
        panelDocumentos.add(panelFiltro, XorStringDecoderA.decode(""));
        // The scroll pane comes from a helper that also clears the selection when empty space in
        // the viewport is clicked.
        JScrollPane jScrollPane = getjScrollPane();
        panelDocumentos.add(jScrollPane, XorStringDecoderA.decode(""));

        JPanel panelBotoesDocumento = new JPanel(new FlowLayout(FlowLayout.LEFT, 1, 2));
        panelBotoesDocumento.add(getBotaoImportarNotasFiscais());
        panelBotoesDocumento.add(getBotaoImportarPDV());
        panelBotoesDocumento.add(getBotaoImportarPedidos());
        panelBotoesDocumento.add(getBotaoExcluirDocumento());
        // The volume label button is added only with a Plus license and the ETIQUETA module
        // active; its F9 shortcut is bound only when its getter runs, which happens here.
        if (LicencaManager.getInstance().isPlus() && ModuloManager.getInstance().isAtivo(Modulo.ETIQUETA)) {
            panelBotoesDocumento.add(getBotaoImprimirVolume());
        }

        // Import and delete buttons go on one side and the document count label on the other,
        // below the documents table.
        UnicoPanel panelContadorDocumentos = new UnicoPanel(new BorderLayout());
        panelContadorDocumentos.add(panelBotoesDocumento, XorStringDecoderA.decode(""));
        panelContadorDocumentos.add(getLabelQuantidadeDocumentos(), XorStringDecoderA.decode(""));
        panelDocumentos.add(panelContadorDocumentos, XorStringDecoderA.decode(""));

        //Itens
        JPanel panelItens = new JPanel(new BorderLayout());
        panelItens.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), XorStringDecoderA.decode(""),
                TitledBorder.LEFT, TitledBorder.TOP));
        // The vertical scrollbar is always shown so the viewport width, which the auto-resize rule
        // compares against, does not jump when rows are added.
        panelItens.add(new JScrollPane(getTableItens(),
                javax.swing.JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,
                javax.swing.JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED), XorStringDecoderA.decode(""));

        // The item delete button sits in its own bottom strip of the items panel.
        JPanel panelBotaoExcluirItem = new JPanel(new FlowLayout(FlowLayout.LEFT, 1, 2));
        panelBotaoExcluirItem.add(getBotaoExcluirItem());
        panelItens.add(panelBotaoExcluirItem, XorStringDecoderA.decode(""));


        // Documents and items are stacked in one panel, which is placed in the center of the first
        // tab.
        JPanel panelDetalhes = new JPanel(new BorderLayout());
        panelDetalhes.add(panelDocumentos, XorStringDecoderA.decode(""));
        panelDetalhes.add(panelItens, XorStringDecoderA.decode(""));
        panelCarga.add(panelDetalhes, XorStringDecoderA.decode(""));

        JTabbedPane abas = new JTabbedPane();
        abas.addTab(XorStringDecoderA.decode(""), panelCarga);
        abas.addTab(XorStringDecoderA.decode(""), formObservacoes);
        add(abas);

        // Must run after both tables have been placed in scroll panes, because the listeners are
        // attached to each table's parent viewport, which is null before that.
        configuraAutoResizeTable();
    }

    /**
     * Wraps the documents table in a scroll pane whose viewport clears the selection when a press
     * misses every row or column.
     */
    private JScrollPane getjScrollPane() {
        JScrollPane jScrollPane = new JScrollPane(getTableDocumentos(),
                javax.swing.JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,
                javax.swing.JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        jScrollPane.getViewport().addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(java.awt.event.MouseEvent e) {
                JTable jTable = getTableDocumentos();
                Point p = e.getPoint();
                int row = jTable.rowAtPoint(p);
                int col = jTable.columnAtPoint(p);
                // A press below the last row gives row -1; clearing the selection then fires the
                // selection listener, which sets documentoAtual to null and empties the items
                // table.
                if ((row == -1) || (col == -1)) {
                    jTable.clearSelection();
                }
            }
        });
        return jScrollPane;
    }

    /**
     * Chooses the resize mode on every viewport resize: a table narrower than its viewport
     * stretches its columns to fill it, a wider one keeps its widths and scrolls. For example, a
     * preferred width of 600 in an 800-pixel viewport gives AUTO_RESIZE_ALL_COLUMNS, and 900 in
     * 800 gives AUTO_RESIZE_OFF.
     */
    private void configuraAutoResizeTable() {
        Arrays.asList(getTableDocumentos(), getTableItens())
                .forEach(tabela -> tabela.getParent().addComponentListener(new ComponentAdapter() {
                    @Override
                    public void componentResized(ComponentEvent evento) {
                        if (tabela.getPreferredSize().width < tabela.getParent().getWidth()) {
                            tabela.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
                        } else {
                            tabela.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
                        }
                    }
                }));
    }

    /**
     * The code field is created disabled, so the user can see it but never type in it.
     */
    public UnicoTextField getEditCodigo() {
        if (editCodigo == null) {
            editCodigo = new UnicoTextField(20, XorStringDecoderA.decode(""));
            editCodigo.setEnabled(false);
        }
        return editCodigo;
    }

    /**
     * The driver is a mandatory MOTORISTA entity picker; populaView adjusts its inactive behavior
     * to the transaction mode.
     */
    public UnicoEntidadeComponente getEditMotorista() {
        if (editMotorista == null) {
            editMotorista = new UnicoEntidadeComponente(TipoEntidade.MOTORISTA);
            editMotorista.setObrigatorio(true);
        }
        return editMotorista;
    }

    /**
     * The load date is mandatory.
     */
    public UnicoDateField getEditData() {
        if (editData == null) {
            editData = new UnicoDateField(XorStringDecoderA.decode(""));
            editData.setObrigatorio(true);
        }
        return editData;
    }

    public UnicoTextArea getEditObservacoes() {
        if (editObservacoes == null) {
            editObservacoes = new UnicoTextArea("");
        }
        return editObservacoes;
    }

    /**
     * Creates the documents table on first call, with overrides that keep the count label current
     * and color cells by status, a selection listener that feeds the items table, and a sortable
     * auto-filter header.
     */
    public UnicoTable<CargaDocumento> getTableDocumentos() {
        if (tableDocumentos == null) {
            tableDocumentos = new UnicoTable<CargaDocumento>(getColunasDocumentos()) {
                @Override
                public void fireTableDataChanged() {
                    super.fireTableDataChanged();
                    // The count comes from the size of the full data source, so rows hidden by the
                    // quick filter are still counted.
                    getLabelQuantidadeDocumentos().setText(XorStringDecoderA.decode("") + tableDocumentos.getFonteDados().size());
                }

                @Override
                public Component prepareRenderer(TableCellRenderer renderer, int row, int column) {
                    Component component = super.prepareRenderer(renderer, row, column);
                    // Skips selected rows so selection colors stay visible. The view row is mapped
                    // through the filter's display model to the underlying UnicoTableModelTwo,
                    // because after filtering or sorting the view index no longer matches the list
                    // index.
                    if (!this.isRowSelected(row) && isConferencia()) {
                        int actualRowAt = TableModelWrapperUtils.getActualRowAt(getTxtFiltro().getDisplayTableModel(),
                                row, UnicoTableModelTwo.class);
                        List<StatusDocumentoConferencia> statusList = ((UnicoTableModelTwo<CargaDocumento>)
                                (TableModelWrapperUtils
                                        .getActualTableModel(getTxtFiltro().getDisplayTableModel(),
                                                UnicoTableModelTwo.class)))
                                .getFonteDados().get(actualRowAt)
                                .getItens().stream().map(CargaItem::getConferencia).filter(Objects::nonNull)
                                .map(ConferenciaDocumentoItemDivergencia::getStatus)
                                .sorted(Comparator.comparing(StatusDocumentoConferencia::getOrdemLabel))
                                .collect(Collectors.toList());
                        // Item conferencia statuses are sorted by getOrdemLabel, so the first
                        // entry is the one with the lowest order and it colors the matched column.
                        // Rows without any conferencia status, and other columns, are reset to
                        // black on white.
                        if (!Util.listNullOrEmpty(statusList) &&
                                tableDocumentos.getColumnModel().getColumn(column).getIdentifier()
                                        .equals(XorStringDecoderA.decode(""))) {
                            component.setBackground(statusList.get(0).getPaleta().getCor());
                            component.setForeground(Color.BLACK);
                        } else {
                            component.setForeground(Color.BLACK);
                            component.setBackground(Color.WHITE);
                        }
                    }
                    // Runs whether or not conferencia mode is on: the status column takes its
                    // background from the row's StatusCargaDocumento palette, or white when the
                    // value is null.
                    if (!this.isRowSelected(row) && column == getTableDocumentos().getIndexColuna(XorStringDecoderA.decode(""))) {
                        StatusCargaDocumento statusDocumento = (StatusCargaDocumento) getTableDocumentos().getValueAt(row, getTableDocumentos().getIndexColuna(XorStringDecoderA.decode("")));
                        if (statusDocumento != null) {
                            component.setBackground(statusDocumento.getPaletaCor().getCor());
                        } else {
                            component.setBackground(Color.WHITE);
                        }
                    }
                    return component;
                }
            };
            // A fixed scrollable viewport size and a locked header order keep column positions
            // stable, since configuraTableDocumentos assigns identifiers by position.
            tableDocumentos.setPreferredScrollableViewportSize(new Dimension(200, 180));
            tableDocumentos.getTableHeader().setReorderingAllowed(false);
            tableDocumentos.getSelectionModel().addListSelectionListener(e -> {
                // Any open item edit is committed to the item currently shown before the items
                // table is pointed at another document; without this the typed value could be
                // written to a row of the new document.
                getTableItens().editingStopped(null);
                // The selected row is read from the filter's table and translated to the
                // underlying list index, as in prepareRenderer.
                if (getTxtFiltro().getTable().getSelectedRow() > -1) {
                    int actualRowAt = TableModelWrapperUtils.getActualRowAt(getTxtFiltro().getDisplayTableModel(),
                            getTxtFiltro().getTable().getSelectedRow(), UnicoTableModelTwo.class);
                    documentoAtual = ((UnicoTableModelTwo<CargaDocumento>)
                            (TableModelWrapperUtils
                                    .getActualTableModel(getTxtFiltro().getDisplayTableModel(),
                                            UnicoTableModelTwo.class)))
                            .getFonteDados().get(actualRowAt);
                    // The items table is given the selected document's own item list, and the
                    // refresh below redraws it for the new document or for none.
                    getTableItens().setFonteDados(documentoAtual.getItens());
                } else {
                    documentoAtual = null;
                    getTableItens().setFonteDados(null);
                }
                getTableItens().fireTableDataChanged();
            });

            // The auto-filter header replaces the default header, so column identifiers and widths
            // are applied again right after it.
            AutoFilterTableHeader header = new AutoFilterTableHeader(tableDocumentos);
            header.setShowSortArrow(true);
            tableDocumentos.setTableHeader(header);
            tableDocumentos.setSortable(true);
            configuraTableDocumentos();
        }
        return tableDocumentos;
    }

    /**
     * Builds a new list of nine document columns each time it is called, plus the status column
     * when permiteColunaStatusDocumento is set; the call order here decides each column's
     * position.
     */
    private List<UnicoTableModelTwoColuna> getColunasDocumentos() {
        List<UnicoTableModelTwoColuna> colunas = new ArrayList<>();

        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 75));
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 35));
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 180));
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 30, new DateCellRenderer()));
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 30, new BigDecimalCellRenderer(2, 2)));
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 60));
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 60));
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 60));
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 4));
        if (permiteColunaStatusDocumento) {
            colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 30));
        }
        return colunas;
    }

    /**
     * Copies each column definition's name into the TableColumn identifier and its size into the
     * preferred width, matching by position. Renderers compare against these identifiers, so this
     * must run again after the model is replaced, because replacing the model can rebuild the
     * column model.
     */
    private void configuraTableDocumentos() {
        int indice = 0;
        for (UnicoTableModelTwoColuna coluna : getColunasDocumentos()) {
            getTableDocumentos().getColumnModel().getColumn(indice).setIdentifier(coluna.getNome());
            getTableDocumentos().getColumnModel().getColumn(indice++).setPreferredWidth(coluna.getTamanho());
        }
    }

    /**
     * The filter wraps the documents table's model with wildcard matching and object converters,
     * so formatted values such as dates can be matched as displayed. Its table is attached later
     * by populaModelFiltro.
     */
    public QuickTableFilterField getTxtFiltro() {
        if (txtFiltro == null) {
            txtFiltro = new QuickTableFilterField(getTableDocumentos().getModel());
            txtFiltro.setWildcardEnabled(true);
            txtFiltro.setObjectConverterManagerEnabled(true);
            txtFiltro.setPreferredSize(new Dimension(475, 20));
        }
        return txtFiltro;
    }

    /**
     * Imports notas fiscais, bound to F2.
     */
    public UnicoButton getBotaoImportarNotasFiscais() {
        if (botaoImportarNotasFiscais == null) {
            botaoImportarNotasFiscais = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
                    IconesFactory.Botoes.INCLUIR);
            // Calling the getter inside its own initialization does not recurse, because the field
            // has already been assigned and the getter returns the same button.
            Janela.configuraTeclaAtalho(this, KeyEvent.VK_F2, 0, getBotaoImportarNotasFiscais().getActionPerformed());
            botaoImportarNotasFiscais.addActionListener(e -> {
                // Collects the nota fiscal ids already in the load, skipping null or zero ids, so
                // the dialog can leave them out; the chosen route and the removed item ids are
                // passed as well.
                Long[] idsNotas = getTableDocumentos().getFonteDados().stream()
                        .filter(documento -> !Util.longNullOuZero(documento.getIdNotaFiscal()))
                        .collect(Collectors.toList()).stream()
                        .map(CargaDocumento::getIdNotaFiscal).toArray(Long[]::new);
                JanelaImportarNotaFiscaisCarga janela = new JanelaImportarNotaFiscaisCarga(idsNotas,
                        getComboRota().getValorLong(), getIdsCargaItemExcluidos());
                janela.setVisible(true);
                // On confirmation the filter is wired if it has no table yet, then the chosen
                // documents are appended to the table's data source, and the refresh also updates
                // the count label.
                if (janela.isOk()) {
                    if (getTxtFiltro().getTable() == null) {
                        populaModelFiltro();
                    }
                    ((UnicoTable) getTxtFiltro().getTable()).getFonteDados().addAll(janela.buscarListaCargaDocumentosSelecionados());
                    ((UnicoTable) getTxtFiltro().getTable()).fireTableDataChanged();
                }
            });
        }
        return botaoImportarNotasFiscais;
    }

    /**
     * Wires the quick filter in three steps: it gets the documents table, it takes the table's
     * current model as input, and the table then shows the filter's output model. From that point
     * view rows are filtered rows and must be mapped back with TableModelWrapperUtils. The import
     * buttons call this only while the filter has no table, so from them the wiring happens once.
     */
    public void populaModelFiltro() {
        getTxtFiltro().setTable(getTableDocumentos());
        getTxtFiltro().setTableModel(getTableDocumentos().getModel());
        getTableDocumentos().setModel(getTxtFiltro().getDisplayTableModel());
        configuraTableDocumentos();
    }

    /**
     * Imports PDV operations, bound to F3; it works like the nota fiscal import but with
     * getIdOperacao as the key for documents already present.
     */
    public UnicoButton getBotaoImportarPDV() {
        if (botaoImportarPDV == null) {
            botaoImportarPDV = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
                    IconesFactory.Botoes.INCLUIR);
            Janela.configuraTeclaAtalho(this, KeyEvent.VK_F3, 0, getBotaoImportarPDV().getActionPerformed());
            botaoImportarPDV.addActionListener(e -> {
                Long[] idsPDV = getTableDocumentos().getFonteDados().stream()
                        .filter(documento -> !Util.longNullOuZero(documento.getIdOperacao()))
                        .collect(Collectors.toList()).stream()
                        .map(CargaDocumento::getIdOperacao).toArray(Long[]::new);
                JanelaImportarPDVCarga janela = new JanelaImportarPDVCarga(idsPDV,
                        getComboRota().getValorLong(), getIdsCargaItemExcluidos());
                janela.setVisible(true);
                if (janela.isOk()) {
                    if (getTxtFiltro().getTable() == null) {
                        populaModelFiltro();
                    }
                    ((UnicoTable) getTxtFiltro().getTable()).getFonteDados().addAll(janela.buscarListaCargaDocumentosSelecionados());
                    ((UnicoTable) getTxtFiltro().getTable()).fireTableDataChanged();
                }
            });
        }
        return botaoImportarPDV;
    }

    /**
     * Imports pedidos, bound to F4; the ids already in the load are taken from getIdPedido.
     */
    public UnicoButton getBotaoImportarPedidos() {
        if (botaoImportarPedidos == null) {
            botaoImportarPedidos = new UnicoButton(XorStringDecoderA.decode(""),
                    XorStringDecoderA.decode(""),
                    IconesFactory.Botoes.INCLUIR);
            Janela.configuraTeclaAtalho(this, KeyEvent.VK_F4, 0, getBotaoImportarPedidos().getActionPerformed());
            botaoImportarPedidos.addActionListener(e -> {
                Long[] idsPedido = getTableDocumentos().getFonteDados().stream()
                        .filter(documento -> !Util.longNullOuZero(documento.getIdPedido()))
                        .collect(Collectors.toList()).stream()
                        .map(CargaDocumento::getIdPedido).toArray(Long[]::new);
                JanelaImportarPedidosCarga janela = new JanelaImportarPedidosCarga(idsPedido,
                        getComboRota().getValorLong(), getIdsCargaItemExcluidos());
                janela.setVisible(true);
                if (janela.isOk()) {
                    if (getTxtFiltro().getTable() == null) {
                        populaModelFiltro();
                    }
                    ((UnicoTable) getTxtFiltro().getTable()).getFonteDados().addAll(janela.buscarListaCargaDocumentosSelecionados());
                    ((UnicoTable) getTxtFiltro().getTable()).fireTableDataChanged();
                }
            });
        }
        return botaoImportarPedidos;
    }

    /**
     * Deletes the selected document, bound to F5. For a document that has an id, the ids of its
     * persisted items are recorded first; for a document without an id nothing is recorded and it
     * is only removed from the list.
     */
    public UnicoButton getBotaoExcluirDocumento() {
        if (botaoExcluirDocumento == null) {
            botaoExcluirDocumento = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
                    IconesFactory.Botoes.EXCLUIR);
            Janela.configuraTeclaAtalho(this, KeyEvent.VK_F5, 0, getBotaoExcluirDocumento().getActionPerformed());
            botaoExcluirDocumento.addActionListener(e -> {
                if (getTxtFiltro().getTable().getSelectedRow() > -1) {
                    if (documentoAtual != null && !Util.longNullOuZero(documentoAtual.getId())) {
                        for (CargaItem item : documentoAtual.getItens()) {
                            if (!Util.longNullOuZero(item.getId())) {
                                getIdsCargaItemExcluidos().add(item.getId());
                            }
                        }
                    }
                    if (documentoAtual != null) {
                        ((UnicoTable) getTxtFiltro().getTable()).getFonteDados().remove(documentoAtual);
                        ((UnicoTable) getTxtFiltro().getTable()).fireTableDataChanged();
                    }
                }
            });
        }
        return botaoExcluirDocumento;
    }

    /**
     * Opens volume label printing, bound to F9, for a selected document that has a nota fiscal id
     * or a pedido id. PEDIDO_FATURAMENTO documents open the pedido label screen, NOTA_FISCAL
     * documents open the nota label screen, and any other type does nothing.
     */
    public UnicoButton getBotaoImprimirVolume() {
        if (botaoImprimirVolume == null) {
            botaoImprimirVolume = new UnicoButton(XorStringDecoderA.decode(""),
                    XorStringDecoderA.decode(""), IconesFactory.Botoes.IMPRIMIR);
            Janela.configuraTeclaAtalho(this, KeyEvent.VK_F9, 0, botaoImprimirVolume.getActionPerformed());
            botaoImprimirVolume.addActionListener(e -> {
                if (getTableDocumentos().getSelectedRow() > -1
                        && (!Util.longNullOuZero(getTableDocumentos().getObjetoSelecionado().getIdNotaFiscal())
                        || !Util.longNullOuZero(getTableDocumentos().getObjetoSelecionado().getIdPedido()))) {
                    if (TipoCargaDocumento.PEDIDO_FATURAMENTO.equals(getTableDocumentos().getObjetoSelecionado().getTipoCargaDocumento())) {
                        EmissaoEtiquetaVolumePedidoFaturamento emissaoView = new EmissaoEtiquetaVolumePedidoFaturamento(getTableDocumentos().getObjetoSelecionado().getIdPedido());
                        emissaoView.setVisible(true);
                    } else if (TipoCargaDocumento.NOTA_FISCAL.equals(getTableDocumentos().getObjetoSelecionado().getTipoCargaDocumento())) {
                        EmissaoEtiquetaVolumeNota emissaoView = new EmissaoEtiquetaVolumeNota(getTableDocumentos().getObjetoSelecionado().getIdNotaFiscal());
                        emissaoView.setVisible(true);
                    }
                }
            });
        }
        return botaoImprimirVolume;
    }

    /**
     * Means of transport is mandatory and its options come from MeioTransporteRN.
     */
    public UnicoAutoCompletionComboBox getComboMeioTransporte() {
        if (comboMeioTransporte == null) {
            comboMeioTransporte = new UnicoAutoCompletionComboBox(XorStringDecoderA.decode(""),
                    137);
            comboMeioTransporte.setRegraNegocio(MeioTransporteRN.getInstance());
            comboMeioTransporte.setObrigatorio(true);
        }
        return comboMeioTransporte;
    }

    /**
     * Creates the items table on first call, with kit and conferencia coloring, a per-row decimal
     * renderer, an editable-cell rule and a click handler that opens the variation grid.
     */
    public UnicoTable<CargaItem> getTableItens() {
        if (tableItens == null) {
            tableItens = new UnicoTable<CargaItem>(getColunasItens()) {
                @Override
                public Component prepareRenderer(TableCellRenderer renderer, int row, int column) {
                    Component component = super.prepareRenderer(renderer, row, column);
                    // Colors are chosen in this order: conferencia status on the matched column,
                    // then bold on gray for a kit parent, light gray for a kit component, and
                    // black on white otherwise. Selected rows keep the selection colors.
                    if (!this.isRowSelected(row)) {
                        CargaItem item = getObjeto(row);
                        ConferenciaDocumentoItemDivergencia conferencia = item.getConferencia();
                        if (isConferencia() && conferencia != null &&
                                tableItens.getColumnModel().getColumn(column).getIdentifier()
                                        .equals(XorStringDecoderA.decode(""))) {
                            component.setBackground(conferencia.getStatus().getPaleta().getCor());
                            component.setForeground(Color.BLACK);
                        } else if (item.getTipoKit() == TipoKit.KIT_PAI.getId()) {
                            component.setBackground(Color.GRAY);
                            component.setFont(new Font(XorStringDecoderA.decode(""), Font.BOLD, 12));
                            component.setForeground(Color.BLACK);
                        } else if (item.getTipoKit() == TipoKit.KIT_COMPONENTE.getId()) {
                            component.setBackground(Color.LIGHT_GRAY);
                            component.setForeground(Color.BLACK);
                        } else {
                            component.setForeground(Color.BLACK);
                            component.setBackground(Color.WHITE);
                        }
                    }
                    return component;
                }

                @Override
                public TableCellRenderer getCellRenderer(int row, int column) {
                    // For the matched column a new BigDecimalCellRenderer is built on each call,
                    // using the row's conferencia decimals as its second argument, or 0 when the
                    // item has no conferencia.
                    TableCellRenderer cellRenderer = super.getCellRenderer(row, column);

                    if (tableItens.getColumnModel().getColumn(column).getIdentifier().equals(XorStringDecoderA.decode(""))) {
                        int casasDecimais = 0;
                        ConferenciaDocumentoItemDivergencia conferencia = getObjeto(row).getConferencia();
                        if (conferencia != null) {
                            casasDecimais = conferencia.getDecimais();
                        }
                        cellRenderer = new BigDecimalCellRenderer(0, casasDecimais);
                    }

                    return cellRenderer;
                }

                @Override
                public boolean isCellEditable(int row, int column) {
                    // The default editability is overridden only for the matched column and only
                    // when the row holds an item; podeAlterarQuantidadeProduto then decides.
                    boolean celulaEditavel = super.isCellEditable(row, column);
                    CargaItem cargaItem = getObjeto(row);
                    if (tableItens.getColumnModel().getColumn(column).getIdentifier().equals("") && cargaItem != null) {
                        celulaEditavel = podeAlterarQuantidadeProduto(cargaItem);
                    }
                    return celulaEditavel;
                }
            };
            tableItens.setPreferredScrollableViewportSize(new Dimension(200, 80));
            tableItens.getTableHeader().setReorderingAllowed(false);

            tableItens.addMouseListener(new MouseAdapter() {
                @Override
                public void mouseClicked(MouseEvent e) {
                    int row = tableItens.rowAtPoint(e.getPoint());
                    int col = tableItens.columnAtPoint(e.getPoint());
                    // The grid opens only in an editable transaction, on a real cell of the
                    // matched column, for an item tied to a pedido item that has a variation
                    // balance string.
                    if (getTransacao().isTranscaoEditavel() && row > -1 && col > -1
                            && tableItens.getColumnModel().getColumn(col).getIdentifier().equals("")) {
                        CargaItem itemPedido = tableItens.getObjeto(row);
                        if (itemPedido != null && !Util.longNullOuZero(itemPedido.getIdPedidoItem())
                                && !Util.stringNullOrEmpty(itemPedido.getVariacoesItemPedidoSaldo())) {
                            GradeManager grade = new GradeManager(itemPedido.getIdProduto(), -1, false);
                            grade.setVariacoes(itemPedido.getVariacoesItemPedido());
                            // Each quantity typed in the grid is checked against the balance of
                            // that variation, parsed from the item's balance string. The grid's
                            // stock check is turned off.
                            grade.addValidadorDistribuicao((variacoesEditadas, idVariacao, quantidade) -> validarDistribuicao(idVariacao, quantidade, VariacaoRN.getInstance().stringToMap(itemPedido.getVariacoesItemPedidoSaldo())));
                            grade.setVerificarEstoque(false);
                            grade.setVisible(true);
                            // Only a confirmed grid writes back, setting both the variation string
                            // and the total distributed quantity on the item.
                            if (grade.isOk()) {
                                itemPedido.setVariacoesItemPedido(grade.getStringVariacoes());
                                itemPedido.setQuantidade(grade.getQuantidadeDistribuidaBigDecimal());
                            }
                        }
                    }
                }
            });
        }
        return tableItens;
    }

    /**
     * Accepts a negative quantity without checking. Otherwise the variation must have a positive
     * balance no smaller than the quantity. With a balance of 5, a quantity of 3 or 0 passes and 7
     * throws; a variation with no balance entry, or a balance of 0, throws for any quantity from 0
     * up.
     */
    private void validarDistribuicao(Integer idVariacao, int quantidade, Map<Integer, Integer> variacoesSaldo) throws UnicoMensagemUsuarioException {
        if (quantidade < 0) return;
        Integer quantidadeSaldo = variacoesSaldo.get(idVariacao);
        if (quantidadeSaldo != null && quantidadeSaldo > 0) {
            if (quantidadeSaldo < quantidade) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""),
                        XorStringDecoderA.decode("") + quantidadeSaldo +
                                XorStringDecoderA.decode("") + quantidade + XorStringDecoderA.decode(""));
            }
        } else {
            throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""),
                    XorStringDecoderA.decode(""));
        }
    }

    /**
     * Only items outside a kit, in an editable transaction, may change quantity. Items with no
     * pedido item always may; items tied to a pedido may only when none of the three product flags
     * fetched here equals 1.
     */
    private boolean podeAlterarQuantidadeProduto(CargaItem cargaItem) {
        boolean podeAlterar = false;
        if (cargaItem.getTipoKit() == TipoKit.SEM_KIT.getId() && getTransacao().isTranscaoEditavel()) {
            if (Util.longNullOuZero(cargaItem.getIdPedidoItem())) {
                podeAlterar = true;
            } else {
                Map<String, Object> carProduto = cacheProduto.get(cargaItem.getIdProduto());

                // The first lookup for a product queries ProdutoRN and caches the map. Each of the
                // three values is unboxed as an Integer, so the map must hold a value for every
                // key read.
                if (carProduto == null) {
                    carProduto = ProdutoRN.getInstance().buscarValoresPorID(cargaItem.getIdProduto(),
                            XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
                    cacheProduto.put(cargaItem.getIdProduto(), carProduto);
                }
                boolean isLoteValidade = ((Integer) carProduto.get(XorStringDecoderA.decode(""))) == 1;
                boolean isSerie = ((Integer) carProduto.get(XorStringDecoderA.decode(""))) == 1;
                boolean isEnderecamento = ((Integer) carProduto.get(XorStringDecoderA.decode(""))) == 1;
                if (!isLoteValidade && !isSerie && !isEnderecamento) {
                    podeAlterar = true;
                }
            }
        }
        return podeAlterar;
    }

    /**
     * Route is optional here; its value is passed to each import dialog.
     */
    public UnicoAutoCompletionComboBox getComboRota() {
        if (comboRota == null) {
            comboRota = new UnicoAutoCompletionComboBox(XorStringDecoderA.decode(""), 1341);
            comboRota.setRegraNegocio(RotaCommonRN.getInstance());
        }
        return comboRota;
    }

    /**
     * Removes the selected item, bound to F6. If the document is left with no items, the document
     * is removed from the documents table too.
     */
    public UnicoButton getBotaoExcluirItem() {
        if (botaoExcluirItem == null) {
            botaoExcluirItem = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
                    IconesFactory.Botoes.EXCLUIR);
            botaoExcluirItem.setNomeAcao(XorStringDecoderA.decode(""));
            Janela.configuraTeclaAtalho(this, KeyEvent.VK_F6, 0, getBotaoExcluirItem().getActionPerformed());
            botaoExcluirItem.addActionListener(e -> {
                int linha = getTableItens().getSelectedRow();
                if (linha > -1) {
                    // The item is taken from the model's data source at the selected view row.
                    CargaItem itemRemover = (CargaItem) getTableItens().getModelo().getFonteDados().get(linha);
                    if (itemRemover != null && documentoAtual != null) {
                        removerItem(itemRemover, linha);
                        if (Util.listNullOrEmpty(documentoAtual.getItens())) {
                            getTableDocumentos().getFonteDados().remove(documentoAtual);
                            getTableDocumentos().fireTableDataChanged();
                        }
                    }
                    getTableItens().getModelo().fireTableDataChanged();
                }
            });
        }
        return botaoExcluirItem;
    }

    /**
     * An item outside a kit is removed alone. A kit parent is removed together with the run of
     * KIT_COMPONENTE items that follow it in the document list, starting at linha + 1, so the
     * selected row must match the list position. A KIT_COMPONENTE item matches neither branch and
     * is not removed. In both branches, removed items with an id are recorded as excluded.
     */
    private void removerItem(CargaItem itemRemover, int linha) {
        if (itemRemover.getTipoKit() == TipoKit.SEM_KIT.getId()) {
            if (!Util.longNullOuZero(itemRemover.getId())) {
                getIdsCargaItemExcluidos().add(itemRemover.getId());
            }
            documentoAtual.getItens().remove(itemRemover);
        } else if (itemRemover.getTipoKit() == TipoKit.KIT_PAI.getId()) {
            List<CargaItem> itensKit = new ArrayList<>();
            itensKit.add(itemRemover);
            int proximo = linha + 1;
            // The loop index follows proximo, which grows only while components are found; with
            // items [parent, component, component, plain] and linha 0, it collects indexes 1 and 2
            // and stops at 3.
            for (int i = proximo; i < documentoAtual.getItens().size(); i = proximo) {
                CargaItem item = documentoAtual.getItens().get(proximo);
                if (item.getTipoKit() == TipoKit.KIT_COMPONENTE.getId()) {
                    itensKit.add(item);
                    proximo++;
                } else {
                    break;
                }
            }
            getIdsCargaItemExcluidos().addAll(itensKit.stream().map(CargaItem::getId)
                    .filter(id -> !Util.longNullOuZero(id)).collect(Collectors.toList()));
            documentoAtual.getItens().removeAll(itensKit);
        }
    }

    /**
     * Across the items of every document, finds the conferencia status with the lowest
     * getOrdemLabel and shows its color and label in the legend; when no item has a conferencia,
     * the legend keeps its previous state.
     */
    public void atualizaLabelCriticas() {
        List<StatusDocumentoConferencia> statusList = getTableDocumentos().getFonteDados().stream()
                .flatMap(documento -> documento.getItens().stream())
                .map(CargaItem::getConferencia).filter(Objects::nonNull)
                .map(ConferenciaDocumentoItemDivergencia::getStatus)
                .sorted(Comparator.comparing(StatusDocumentoConferencia::getOrdemLabel))
                .collect(Collectors.toList());
        if (!Util.listNullOrEmpty(statusList)) {
            getPanelLegendaCriticas().setBackground(statusList.get(0).getPaleta().getCor());
            getLabelLegendaCriticas().setText(statusList.get(0).getDescricaoLabel());
        }
    }

    /**
     * Builds the item columns in display order; an Enterprise license adds one column and
     * conferencia mode adds one at the end.
     */
    private List<UnicoTableModelTwoColuna> getColunasItens() {
        List<UnicoTableModelTwoColuna> colunas = new ArrayList<>();

        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), "", 100));
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 550));
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 55));
        if (LicencaManager.getInstance().isEnterprise()) {
            colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 200));
        }
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 100, new BigDecimalCellRenderer(), null, XorStringDecoderA.decode("")));
        // This column uses the quantity editor below, which limits and post-processes edited
        // values.
        colunas.add(new UnicoTableModelTwoColuna("", XorStringDecoderA.decode(""), 100, new BigDecimalCellRenderer(), getCellEditorQuantidade(), XorStringDecoderA.decode("")));
        if (isConferencia()) {
            colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 100,
                    new BigDecimalCellRenderer(), null, XorStringDecoderA.decode("")));
        }
        return colunas;
    }

    /**
     * Edited values are clamped to the item's pending quantity: with a pending quantity of 10,
     * typing 12 or 0 gives 10 and typing 4 keeps 4. In conferencia mode the item's status is then
     * recomputed against all conferencias in the table and the legend is refreshed.
     */
    private BigDecimalDecimaisCellEditor getCellEditorQuantidade() {
        BigDecimalDecimaisCellEditor bigDecimalCellEditor = new BigDecimalDecimaisCellEditor(50, 2) {

            @Override
            public Object getCellEditorValue() {
                BigDecimal valor = (BigDecimal) super.getCellEditorValue();
                int linha = getTableItens().getEditingRow();
                CargaItem cargaItem = (CargaItem) getTableItens().getFonteDados().get(linha);
                boolean rejeitar = Util.bigDecimalNullOrZero(valor) || valor.compareTo(cargaItem.getPendente()) > 0;
                if (rejeitar) {
                    valor = cargaItem.getPendente();
                }
                if (isConferencia() && cargaItem.getConferencia() != null) {
                    cargaItem.getConferencia().processarStatus(getTableItens().getFonteDados().stream()
                            .map(CargaItem::getConferencia).filter(Objects::nonNull).collect(Collectors.toList()), valor);
                    atualizaLabelCriticas();
                }
                return valor;
            }

            // Uses 2 decimals unless the row holds a CargaItem, in which case the item's own
            // quantity decimals apply.
            @Override
            public int getCasasDecimais(JTable table, int row) {
                int casasDecimais = 2;
                UnicoTable<?> local = (UnicoTable<?>) table;
                if (local.getModelo() != null) {
                    Object objet = local.getFonteDados().get(row);
                    if (objet instanceof CargaItem) {
                        casasDecimais = ((CargaItem) objet).getCasasDecimaisQuantidade();
                    }
                }
                return casasDecimais;
            }
        };
        // The number field keeps its text unselected when it gains focus.
        bigDecimalCellEditor.getNumberField().setSelecionaTudoAoReceberFoco(false);
        return bigDecimalCellEditor;
    }

    /**
     * The driver component is set for the current transaction mode before the superclass fills the
     * fields from the bean.
     */
    @Override
    public void populaView(Carga bean) throws UnicoMensagemUsuarioException {
        getEditMotorista().configurarComportamentoInativo(getTransacao().getModo());
        super.populaView(bean);
    }

    /**
     * Created lazily, so the import dialogs and the delete actions always receive the same list.
     */
    public List<Long> getIdsCargaItemExcluidos() {
        if (idsCargaItemExcluidos == null) {
            idsCargaItemExcluidos = new ArrayList<>();
        }
        return idsCargaItemExcluidos;
    }

    /**
     * This class returns false, so the conferencia branches run only in a subclass that overrides
     * this method.
     */
    @Override
    public boolean isConferencia() {
        return false;
    }

    /**
     * This class has no divergences to report and returns null.
     */
    @Override
    public List<ConferenciaDocumentoItemDivergencia> getDivergencias() {
        return null;
    }

    /**
     * Fixed-size etched panel holding the centered legend label, whose background
     * atualizaLabelCriticas sets.
     */
    public UnicoPanel getPanelLegendaCriticas() {
        if (panelLegendaCriticas == null) {
            panelLegendaCriticas = new UnicoPanel(new BorderLayout());
            panelLegendaCriticas.setBorder(BorderFactory.createEtchedBorder());
            panelLegendaCriticas.setPreferredSize(new Dimension(250, 25));

            panelLegendaCriticas.add(getLabelLegendaCriticas(), XorStringDecoderA.decode(""));
        }
        return panelLegendaCriticas;
    }

    public JLabel getLabelLegendaCriticas() {
        if (labelLegendaCriticas == null) {
            labelLegendaCriticas = new JLabel();
            labelLegendaCriticas.setHorizontalTextPosition(SwingConstants.CENTER);
            labelLegendaCriticas.setHorizontalAlignment(SwingConstants.CENTER);
            labelLegendaCriticas.setFont(new Font(labelLegendaCriticas.getFont().getName(), Font.BOLD, 13));
        }
        return labelLegendaCriticas;
    }

    /**
     * The initial text is replaced by the count each time the documents table fires a data change.
     */
    public JLabel getLabelQuantidadeDocumentos() {
        if (labelQuantidadeDocumentos == null) {
            labelQuantidadeDocumentos = new JLabel(XorStringDecoderA.decode(""));
            labelQuantidadeDocumentos.setHorizontalTextPosition(SwingConstants.CENTER);
            labelQuantidadeDocumentos.setHorizontalAlignment(SwingConstants.CENTER);
            labelQuantidadeDocumentos.setFont(new Font(labelQuantidadeDocumentos.getFont().getName(), Font.BOLD, 13));
        }
        return labelQuantidadeDocumentos;
    }

    /**
     * The load name is mandatory and is registered through setComponentDefault.
     */
    public UnicoTextField getEditNomeCarga() {
        if (editNomeCarga == null) {
            editNomeCarga = new UnicoTextField(256, XorStringDecoderA.decode(""));
            editNomeCarga.setObrigatorio(true);
            setComponentDefault(editNomeCarga);
        }
        return editNomeCarga;
    }
}
