/*
 * Builds a Swing form for checking goods against one or more documents (Pedido, NotaFiscal, Carga
 * or Dav), bound to a ConferenciaDocumento. In the blind layout only the item entry form and item
 * table are shown. In the full layout a tabbed pane adds divergence tables, an optional volumes
 * form, a status legend and a reload button. The user picks a product, unit/packaging and
 * quantity, or scans it in reader mode; gravarItem persists the item through
 * ConferenciaDocumentoItemRN and updates the item table. atualizarConferencia then recomputes
 * divergences with ConferenciaDocumentoItemDivergenciaRN.conferir and refreshes the legend. The
 * fields item and indexItem hold the edit in progress (indexItem -1 means a new item), and
 * getObjeto assembles the conference from both tables.
 */
package br.telnerio.desktop.modulo.vendas.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.util.BeanUtil;
import br.telnerio.commons.core.util.CacheSistema;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Embalagem;
import br.telnerio.commons.domain.pojo.Pedido;
import br.telnerio.commons.domain.pojo.Unidademedida;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.StatusDocumentoConferencia;
import br.telnerio.commons.domain.pojo.enuns.StatusDocumentoVariacaoConferencia;
import br.telnerio.commons.domain.pojo.enuns.TipoEmbalagem;
import br.telnerio.commons.domain.pojo.enuns.TipoInclusaoItem;
import br.telnerio.commons.domain.pojo.enuns.TipoMovimento;
import br.telnerio.commons.domain.pojo.enuns.TipoRegistroProduto;
import br.telnerio.commons.domain.pojo.expedicao.DocumentoConferidoInterface;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscal;
import br.telnerio.commons.domain.pojo.pvdav.Dav;
import br.telnerio.commons.domain.pojo.vendas.Carga;
import br.telnerio.commons.domain.pojo.vendas.ConferenciaDocumento;
import br.telnerio.commons.domain.pojo.vendas.ConferenciaDocumentoDetalhe;
import br.telnerio.commons.domain.pojo.vendas.ConferenciaDocumentoItem;
import br.telnerio.commons.domain.pojo.vendas.ConferenciaDocumentoItemDivergencia;
import br.telnerio.commons.domain.pojo.vendas.ConferenciaDocumentoItemVariacaoDivergencia;
import br.telnerio.commons.domain.regranegocio.VariacaoCommonRN;
import br.telnerio.commons.modulo.produto.regranegocio.UnidademedidaRN;
import br.telnerio.commons.modulo.produto.regranegocio.VariacaoRN;
import br.telnerio.commons.modulo.vendas.regranegocio.ConferenciaDocumentoItemDivergenciaRN;
import br.telnerio.commons.modulo.vendas.regranegocio.ConferenciaDocumentoItemRN;
import br.telnerio.commons.modulo.vendas.regranegocio.ConferenciaDocumentoRN;
import br.telnerio.desktop.BigDecimalCellRenderer;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoEnumButtonGroup;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoPanel;
import br.telnerio.desktop.UnicoQuantidadeField;
import br.telnerio.desktop.UnicoTable;
import br.telnerio.desktop.UnicoTableBotoesPanel;
import br.telnerio.desktop.UnicoTableModelTwoColuna;
import br.telnerio.desktop.UnicoUnidadeMedidaEmbalagemComboBox;
import br.telnerio.desktop.domain.prompt.UnicoPromptTextFieldProduto;
import br.telnerio.desktop.modulo.edi.ww.JanelaImportaDadosColetor;
import br.telnerio.desktop.modulo.produto.ww.GradeManager;
import br.telnerio.desktop.sistema.Janela;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;
import br.telnerio.desktop.util.UtilDesktop;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;

import unnamed.XorStringDecoderA;

/**
 * Components are created lazily by their getters, so a getter may be called from any method
 * without an order. Most column and panel choices read documentos[0], so the array must hold at
 * least one element by the time divergences are computed.
 */
public class ConferenciaDocumentoView extends UnicoFormPanel<ConferenciaDocumento> {

    /**
     * Only used to choose the packaging type in the unit combo: SAIDA selects TipoEmbalagem.VENDA,
     * any other value (including null) selects COMPRA.
     */
    private final TipoMovimento tipoMovimento;

    /**
     * Passed again to conferir on every refresh, and turned into one ConferenciaDocumentoDetalhe
     * each by getObjeto when the conference has no id or no details yet.
     */
    private final DocumentoConferidoInterface[] documentos;

    /**
     * Package-private; created on first call to getTableDivergencias. In the blind layout it does
     * not exist when the constructor calls configuraTable, so it never gets the resize listener,
     * even though atualizarConferencia creates it later.
     */
    UnicoTable<ConferenciaDocumentoItemDivergencia> tableDivergencias;

    /**
     * Filled with the variation divergences of whichever row is selected in tableDivergencias, and
     * cleared on every atualizarConferencia.
     */
    private UnicoTable<ConferenciaDocumentoItemVariacaoDivergencia> tableDivergenciasVariacao;

    private UnicoPanel panelLegendaCriticas;

    private JLabel labelLegendaCriticas;

    /**
     * Its fonteDados list is the conference's item list: getObjeto hands it to setItens, and
     * gravarItem, excluir and the import button all change it directly.
     */
    private UnicoTable<ConferenciaDocumentoItem> table;
    private UnicoCheckBox checkBoxLeitorAtivado;
    private UnicoPromptTextFieldProduto editProduto;
    private UnicoUnidadeMedidaEmbalagemComboBox comboUnidadeMedidaProduto;
    private UnicoQuantidadeField editQuantidade;
    private UnicoNumberField editQtdeVolumes;
    private UnicoNumberField editPesoBrutoVolumes;
    private UnicoNumberField editPesoLiquidoVolumes;
    /**
     * The item being built or edited: set by the product prompt listener or by alterar, and reset
     * to null by limparCampos after every successful save.
     */
    private ConferenciaDocumentoItem item;
    /**
     * -1 means the current item is new; any other value is the row of the items table being
     * edited, which gravarItem overwrites with set(indexItem, item).
     */
    private int indexItem = -1;
    private UnicoButton btnAlterar;
    private UnicoButton btnExcluir;
    private UnicoButton btnIncluir;
    private UnicoButton btnImportar;
    private UnicoButton btnOk;
    private UnicoEnumButtonGroup<TipoInclusaoItem> tipoInclusaoItemButton;
    private UnicoButton botaoRecarregarConferencia;
    private UnicoForm formDadosItem;

    private JTabbedPane panelAbas;

    private JPanel panelProdutosParaConferencia;
    private JPanel panelDocumentos;
    private UnicoPanel panelItens;
    private UnicoPanel panelVolumes;
    /**
     * Kept lazily so getPedidosCompraRelacionados never returns null; a non-empty list turns on
     * the purchase columns in both divergence tables.
     */
    private List<Long> pedidosCompraRelacionados;

    /**
     * The default component is set before the layout is built, and configuraTable runs last
     * because it reads each table's parent, which only exists once the tables have been placed in
     * their containers.
     */
    public ConferenciaDocumentoView(DocumentoConferidoInterface[] documentosConferidos, boolean conferenciaCega, TipoMovimento tipoMovimento) {
        this.documentos = documentosConferidos;
        this.tipoMovimento = tipoMovimento;
        setComponentDefault(getEditProduto());
        if (conferenciaCega) {
            initComponentsConferenciaCega();
        } else {
            initComponentsConferencia();
        }
        configuraTable();
    }

    /**
     * Blind mode: only the item panel is added, with no divergence tables, volumes, legend or
     * reload button, so the user cannot see the expected quantities while counting.
     */
    private void initComponentsConferenciaCega() {
        this.setLayout(new BorderLayout());
        this.add(getPanelItens(), XorStringDecoderA.decode(""));
    }

    /**
     * The bottom strip holds the legend and the reload button with a 5 pixel empty border; the
     * tabbed pane with documents and items fills the rest.
     */
    private void initComponentsConferencia() {
        this.setLayout(new BorderLayout());
        UnicoPanel painelAbaixo = new UnicoPanel(new BorderLayout());
        painelAbaixo.add(getPanelLegendaCriticas(), XorStringDecoderA.decode(""));
        painelAbaixo.add(getBotaoRecarregarConferencia(), XorStringDecoderA.decode(""));
        painelAbaixo.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        add(painelAbaixo, XorStringDecoderA.decode(""));
        add(getPanelAbas(), XorStringDecoderA.decode(""));
    }

    /**
     * Built once; the documents tab is added before the items tab, so it is the one shown first.
     */
    public JTabbedPane getPanelAbas() {
        if (this.panelAbas == null) {
            this.panelAbas = new JTabbedPane();
            this.panelAbas.addTab(XorStringDecoderA.decode(""), getPanelDocumentos());
            this.panelAbas.addTab(XorStringDecoderA.decode(""), getPanelItens());
        }
        return this.panelAbas;
    }

    /**
     * Shared by both layouts: the entry form on top of the item table with its buttons.
     */
    public UnicoPanel getPanelItens() {
        if (this.panelItens == null) {
            this.panelItens = new UnicoPanel(new BorderLayout());
            this.panelItens.add(getFormDadosItem(), XorStringDecoderA.decode(""));
            this.panelItens.add(geTableBotoesPanel(), XorStringDecoderA.decode(""));
        }
        return this.panelItens;
    }

    /**
     * The divergence table always shows a vertical scroll bar. The titled variation panel is added
     * only when the VARIACAO feature is active at the moment this panel is first built.
     */
    public JPanel getPanelProdutosParaConferencia() {
        if (panelProdutosParaConferencia == null) {
            panelProdutosParaConferencia = new JPanel(new BorderLayout());
            panelProdutosParaConferencia.add(new JScrollPane(getTableDivergencias(), JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED), XorStringDecoderA.decode(""));
            if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.VARIACAO)) {
                UnicoFormPanel uff = new UnicoFormPanel<>();
                uff.setLayout(new BorderLayout());
                uff.setTitulo(XorStringDecoderA.decode(""));
                uff.add(new JScrollPane(getTableDivergenciasVariacao(), JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED), XorStringDecoderA.decode(""));
                panelProdutosParaConferencia.add(uff, XorStringDecoderA.decode(""));
            }
        }
        return this.panelProdutosParaConferencia;
    }

    /**
     * The volumes form is added only when the first document is a Pedido or a NotaFiscal; Carga
     * and Dav conferences get no volume fields.
     */
    public JPanel getPanelDocumentos() {
        if (panelDocumentos == null) {
            panelDocumentos = new JPanel(new BorderLayout());
            panelDocumentos.add(getPanelProdutosParaConferencia(), XorStringDecoderA.decode(""));
            if (documentos[0] instanceof Pedido || documentos[0] instanceof NotaFiscal) {
                panelDocumentos.add(getPanelVolumes(), XorStringDecoderA.decode(""));
            }
        }
        return panelDocumentos;
    }

    /**
     * Three number fields share one form, each given width 15; nothing in this panel fills them or
     * reads them back.
     */
    public UnicoPanel getPanelVolumes() {
        if (panelVolumes == null) {
            panelVolumes = new UnicoPanel(new BorderLayout());
            UnicoForm fvolumes = new UnicoForm(XorStringDecoderA.decode(""));
            fvolumes.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), this.getEditQtdeVolumes(), 15, false, false);
            fvolumes.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditPesoBrutoVolumes(), 15, false, false);
            fvolumes.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditPesoLiquidoVolumes(), 15, false, false);
            panelVolumes.add(fvolumes);
        }
        return panelVolumes;
    }

    /**
     * For each table that already exists, a resize listener on its parent picks the column mode:
     * if the table's preferred width is smaller than the parent, all columns stretch to fill it;
     * otherwise auto-resize is turned off so a horizontal scroll bar appears. Example: preferred
     * width 900 in a 700-pixel parent gives AUTO_RESIZE_OFF, and the same table in a 1000-pixel
     * parent gives AUTO_RESIZE_ALL_COLUMNS.
     */
    public void configuraTable() {
        if (tableDivergencias != null) {
            tableDivergencias.getParent().addComponentListener(new ComponentAdapter() {
                @Override
                public void componentResized(ComponentEvent evento) {
                    if (tableDivergencias.getPreferredSize().width < tableDivergencias.getParent().getWidth()) {
                        tableDivergencias.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
                    } else {
                        tableDivergencias.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
                    }
                }
            });
        }

        if (table != null) {
            table.getParent().addComponentListener(new ComponentAdapter() {
                @Override
                public void componentResized(ComponentEvent evento) {
                    if (table.getPreferredSize().width < table.getParent().getWidth()) {
                        table.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
                    } else {
                        table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
                    }
                }
            });
        }
    }

    /**
     * Fixed preferred size 250x25 with an etched border; atualizaLabelCriticas later paints its
     * background with the palette color of the most urgent status.
     */
    public UnicoPanel getPanelLegendaCriticas() {
        if (this.panelLegendaCriticas == null) {
            this.panelLegendaCriticas = new UnicoPanel(new BorderLayout());
            this.panelLegendaCriticas.setBorder(BorderFactory.createEtchedBorder());
            this.panelLegendaCriticas.setPreferredSize(new Dimension(250, 25));
            this.panelLegendaCriticas.add(getLabelLegendaCriticas(), XorStringDecoderA.decode(""));
        }
        return this.panelLegendaCriticas;
    }

    /**
     * Keeps the current font family but forces bold at size 13, and centers the text.
     */
    public JLabel getLabelLegendaCriticas() {
        if (this.labelLegendaCriticas == null) {
            this.labelLegendaCriticas = new JLabel();
            this.labelLegendaCriticas.setHorizontalTextPosition(JLabel.CENTER);
            this.labelLegendaCriticas.setHorizontalAlignment(JLabel.CENTER);
            this.labelLegendaCriticas.setFont(new Font(this.labelLegendaCriticas.getFont().getName(), Font.BOLD, 13));
        }
        return this.labelLegendaCriticas;
    }

    /**
     * The selection listener is how the variation table gets its data: it never reads documentos,
     * only the selected divergence's getVariacoesDivergencia.
     */
    public UnicoTable<ConferenciaDocumentoItemDivergencia> getTableDivergencias() {
        if (tableDivergencias == null) {
            tableDivergencias = new ConferenciaDocumentoViewDivergenciasTable(this, getColunasDivergencias());
            tableDivergencias.setPreferredScrollableViewportSize(new Dimension(200, 80));
            tableDivergencias.getTableHeader().setReorderingAllowed(false);

            tableDivergencias.getSelectionModel().addListSelectionListener(e -> {
                // A cleared selection gives null here, and then the variation table keeps whatever
                // it last showed.
                ConferenciaDocumentoItemDivergencia item = tableDivergencias.getObjetoSelecionado();
                if (item != null) {
                    // Purchase columns are hidden only when related purchase orders exist and this
                    // row's status is PRODUTO_PEDIDO_COMPRA_NAO_FATURADO. With no related orders
                    // they stay shown, whatever the status.
                    boolean mostrarColunasCompra = true;
                    if (!Util.listNullOrEmpty(getPedidosCompraRelacionados())) {
                        if (StatusDocumentoConferencia.PRODUTO_PEDIDO_COMPRA_NAO_FATURADO.equals(item.getStatus())) {
                            mostrarColunasCompra = false;
                        }
                    }
                    // Columns are rebuilt before the data is set, so the model never pairs the new
                    // rows with the other column set; rows can switch between the four-column and
                    // two-column layouts.
                    getTableDivergenciasVariacao().reconfigurarTable(getColunasDivergenciasVariacao(mostrarColunasCompra));
                    getTableDivergenciasVariacao().setFonteDados(item.getVariacoesDivergencia());
                    getTableDivergenciasVariacao().fireTableDataChanged();
                }
            });
        }
        return tableDivergencias;
    }

    /**
     * Subclassed so the status column gets its status color and the two quantity columns get
     * per-row decimal places.
     */
    public UnicoTable<ConferenciaDocumentoItemVariacaoDivergencia> getTableDivergenciasVariacao() {
        if (tableDivergenciasVariacao == null) {
            tableDivergenciasVariacao = new UnicoTable<ConferenciaDocumentoItemVariacaoDivergencia>(getColunasDivergenciasVariacao(true)) {
                @Override
                public Component prepareRenderer(TableCellRenderer renderer, int linha, int coluna) {
                    Component renderComp = super.prepareRenderer(renderer, linha, coluna);
                    // Unselected rows get black text, the status palette color in the status
                    // column and the table background elsewhere; selected rows use the table's
                    // selection colors throughout.
                    if (!isRowSelected(linha)) {
                        if (coluna == getIndexColuna(XorStringDecoderA.decode(""))) {
                            // Casts the cell value, so the status column must hold
                            // StatusDocumentoVariacaoConferencia values; a null status there would
                            // fail on getPaleta.
                            renderComp.setBackground(((StatusDocumentoVariacaoConferencia) this.getValueAt(linha, coluna)).getPaleta().getCor());
                        } else {
                            renderComp.setBackground(tableDivergenciasVariacao.getBackground());
                        }
                        renderComp.setForeground(Color.BLACK);
                    } else {
                        renderComp.setBackground(tableDivergenciasVariacao.getSelectionBackground());
                        renderComp.setForeground(tableDivergenciasVariacao.getSelectionForeground());
                    }
                    return renderComp;
                }

                @Override
                public TableCellRenderer getCellRenderer(int linha, int coluna) {
                    TableCellRenderer renderer = super.getCellRenderer(linha, coluna);
                    // For either quantity column a new centered renderer is created on every call,
                    // using the decimals of that row's object, so rows with different units show
                    // different precision.
                    if (coluna == getIndexColuna(XorStringDecoderA.decode("")) || coluna == getIndexColuna(XorStringDecoderA.decode(""))) {
                        ConferenciaDocumentoItemVariacaoDivergencia conf = getObjeto(linha);
                        renderer = new BigDecimalCellRenderer(SwingConstants.CENTER, conf.getDecimais());
                    }
                    return renderer;
                }

            };
            tableDivergenciasVariacao.setPreferredScrollableViewportSize(new Dimension(200, 80));
            tableDivergenciasVariacao.getTableHeader().setReorderingAllowed(false);
        }
        return tableDivergenciasVariacao;
    }

    /**
     * Column set depends on the first document, the number of documents and the related purchase
     * orders, and is rebuilt on every atualizarConferencia. A list set through
     * setPedidosCompraRelacionados therefore takes effect at the next refresh. Example: a single
     * Pedido with no purchase orders gives 6 columns; a Carga with purchase orders gives 2 + 3 + 2
     * + 3 + 2 = 12.
     */
    private List<UnicoTableModelTwoColuna> getColunasDivergencias() {
        
        boolean mostrarColunasCompra = !Util.listNullOrEmpty(getPedidosCompraRelacionados());
        // This 3-decimal renderer is shared by several quantity columns; the last two purchase
        // columns get their own 2-decimal renderers.
        BigDecimalCellRenderer numberCellRenderer = new BigDecimalCellRenderer(3);

        List<UnicoTableModelTwoColuna> colunas = new ArrayList<>();
        if (documentos[0] instanceof Carga) {
            colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 80, null, null, XorStringDecoderA.decode("")));
            colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 80, null, null, XorStringDecoderA.decode("")));
        }
        // Example: two NotaFiscal documents add this column, a single NotaFiscal does not.
        if (isMostrarColunaNotaFiscal()) {
            colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 80));
        }
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), "", 80, null, null, XorStringDecoderA.decode("")));
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 300, null, null, XorStringDecoderA.decode("")));
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 120, null, null, XorStringDecoderA.decode("")));
        if (mostrarColunasCompra) {
            colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 80, numberCellRenderer, null, XorStringDecoderA.decode("")));
            colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 30, null, null, XorStringDecoderA.decode("")));
        }
        
        // The last argument is chosen from the first document's type, in the order Pedido,
        // NotaFiscal, Carga, with a fallback for any other type such as Dav; the next column
        // repeats the same choice.
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 80, numberCellRenderer, null, 
                (documentos[0] instanceof Pedido ? XorStringDecoderA.decode("") : (documentos[0] instanceof NotaFiscal ? XorStringDecoderA.decode("") : (documentos[0] instanceof Carga ? XorStringDecoderA.decode("") : XorStringDecoderA.decode(""))))));
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 30, null, null, (documentos[0] instanceof Pedido ? XorStringDecoderA.decode("") : (documentos[0] instanceof NotaFiscal ? XorStringDecoderA.decode("") : (documentos[0] instanceof Carga ? XorStringDecoderA.decode("") : XorStringDecoderA.decode(""))))));
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 80, numberCellRenderer));
        if (mostrarColunasCompra) {
            colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 80, new BigDecimalCellRenderer(2), null, XorStringDecoderA.decode("")));
            colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 80, new BigDecimalCellRenderer(2), null, XorStringDecoderA.decode("")));
        }
        return colunas;
    }

    /**
     * Always starts with a 300-wide column; then either three columns (purchase view) or one plain
     * column, matching the choice made in the divergence selection listener.
     */
    private List<UnicoTableModelTwoColuna> getColunasDivergenciasVariacao(boolean mostrarColunasCompra) {
        BigDecimalCellRenderer numberCellRenderer = new BigDecimalCellRenderer(3);

        List<UnicoTableModelTwoColuna> colunas = new ArrayList<>();
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 300, null, null, XorStringDecoderA.decode("")));
        if (mostrarColunasCompra) {
            colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 120, null, null, XorStringDecoderA.decode("")));
            colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 80, numberCellRenderer, null, 
                        (documentos[0] instanceof Pedido ? XorStringDecoderA.decode("") : (documentos[0] instanceof NotaFiscal ? XorStringDecoderA.decode("") : (documentos[0] instanceof Carga ? XorStringDecoderA.decode("") : XorStringDecoderA.decode(""))))));
            colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 80, numberCellRenderer, null, XorStringDecoderA.decode("")));
        } else {
            colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode("")));
        }
        return colunas;
    }

    /**
     * Columns are rebuilt first so that purchase-order changes apply, then conferir recomputes the
     * rows from the given documents. The variation table is emptied because its old rows belonged
     * to a selection that no longer exists. If conferir throws, the error is reported, the
     * divergence table keeps its previous rows and the legend is not updated.
     */
    public void atualizarConferencia(DocumentoConferidoInterface[] documentos) {
        try {
            getTableDivergencias().reconfigurarTable(getColunasDivergencias());
            getTableDivergencias().setFonteDados(new ConferenciaDocumentoItemDivergenciaRN().conferir(documentos));
            getTableDivergencias().fireTableDataChanged();
            if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.VARIACAO)) {
                getTableDivergenciasVariacao().setFonteDados(null);
                getTableDivergenciasVariacao().fireTableDataChanged();
            }
            atualizaLabelCriticas();
        } catch (UnicoMensagemUsuarioException e) {
            UnicoTratamentoExcecao.tratarErro(e);
        }
    }

    /**
     * Sorts the statuses by getOrdemLabel ascending and shows the first one, so the lowest ordem
     * wins. Example: rows with ordem 3, 1 and 2 show the color and label of the ordem-1 status.
     * With no rows, the legend keeps its previous color and text.
     */
    private void atualizaLabelCriticas() {
        List<StatusDocumentoConferencia> status = getTableDivergencias().getFonteDados().stream()
                .map(ConferenciaDocumentoItemDivergencia::getStatus)
                .sorted(Comparator.comparing(StatusDocumentoConferencia::getOrdemLabel))
                .collect(Collectors.toList());
        if (!Util.listNullOrEmpty(status)) {
            getPanelLegendaCriticas().setBackground(status.get(0).getPaleta().getCor());
            getLabelLegendaCriticas().setText(status.get(0).getDescricaoLabel());
        }
    }

    /**
     * Field order in the form: inclusion mode, reader checkbox, product code, product description,
     * unit/packaging combo, quantity, then the OK button.
     */
    private UnicoForm getFormDadosItem() {
        if (formDadosItem == null) {
            formDadosItem = new UnicoForm(XorStringDecoderA.decode(""));
            formDadosItem.addFormComponente(XorStringDecoderA.decode(""), null, this.getTipoInclusaoItemGroup(), 10, false, false, false);
            formDadosItem.addFormComponente(XorStringDecoderA.decode(""), "", this.getCheckBoxLeitorAtivado(), 25, false, false, true);
            formDadosItem.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditProduto(), 25, false, false, false);
            formDadosItem.addFormComponente("", null, getEditProduto().getTextDisplay(), 45, false, false, false);
            formDadosItem.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboUnidadeMedidaProduto(), 10, false, false, false);
            formDadosItem.addFormComponente("", XorStringDecoderA.decode(""), getEditQuantidade(), 10, false, false, false);
            formDadosItem.addFormComponente(XorStringDecoderA.decode(""), null, getBtnOk(), 10, false, false, true);
        }
        return formDadosItem;
    }

    /**
     * Not cached: every call builds a new panel. The buttons are 105 wide and appear in the order
     * include, change, delete, import.
     */
    private UnicoTableBotoesPanel geTableBotoesPanel() {
        UnicoTableBotoesPanel panel = new UnicoTableBotoesPanel();
        panel.setPreferredSize(new Dimension(250, 100));
        panel.setLarguraPadraoBotao(105);
        panel.setTable(getTable());
        panel.addBotao(getBtnIncluir());
        panel.addBotao(getBtnAlterar());
        panel.addBotao(getBtnExcluir());
        panel.addBotao(getBtnImportar());
        return panel;
    }

    /**
     * Single selection matters because alterar and excluir act on getSelectedRow and
     * getObjetoSelecionado, and a double click opens the clicked row for editing.
     */
    public UnicoTable<ConferenciaDocumentoItem> getTable() {
        if (table == null) {
            table = new UnicoTable<ConferenciaDocumentoItem>(getColunas()) {
                @Override
                public TableCellRenderer getCellRenderer(int linha, int coluna) {
                    TableCellRenderer renderer = super.getCellRenderer(linha, coluna);
                    // Columns are found by their identifier, not by position, so the optional
                    // variation column does not shift them. One quantity column takes its decimals
                    // from the row's packaging factor through Util.getCasasDecimais; the other
                    // uses the item's own casasDecimais.
                    if (table.getColumnModel().getColumn(coluna).getIdentifier().equals(XorStringDecoderA.decode(""))) {
                        return new BigDecimalCellRenderer(SwingConstants.CENTER, Util.getCasasDecimais(getObjeto(linha).getEmbalagem()));
                    }
                    if (table.getColumnModel().getColumn(coluna).getIdentifier().equals("")) {
                        return new BigDecimalCellRenderer(SwingConstants.CENTER, getObjeto(linha).getCasasDecimais());
                    }
                    return renderer;
                }
            };
            table.addMouseListener(new MouseAdapter() {
                @Override
                public void mouseClicked(MouseEvent evento) {
                    if (evento.getClickCount() >= 2) {
                        alterar();
                    }
                }
            });
            table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        }
        return table;
    }

    /**
     * The variation column is included only if the VARIACAO feature is active when the table is
     * first created; the column set is never rebuilt afterwards.
     */
    private List<UnicoTableModelTwoColuna> getColunas() {
        List<UnicoTableModelTwoColuna> colunas = new ArrayList<>();
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), "", 100));
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 400));
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 40));
        if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.VARIACAO)) {
            colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 400));
        }
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 30, new BigDecimalCellRenderer()));
        colunas.add(new UnicoTableModelTwoColuna("", XorStringDecoderA.decode(""), 100, new BigDecimalCellRenderer()));
        return colunas;
    }

    /**
     * F3 is bound on this panel to the same action as the button.
     */
    public UnicoButton getBtnAlterar() {
        if (btnAlterar == null) {
            btnAlterar = new UnicoButton(XorStringDecoderA.decode(""), "", IconesFactory.Botoes.ALTERAR);
            btnAlterar.setNomeAcao(XorStringDecoderA.decode(""));
            btnAlterar.addActionListener(evento -> alterar());
            Janela.configuraTeclaAtalho(this, KeyEvent.VK_F3, 0, btnAlterar.getActionPerformed());
        }
        return btnAlterar;
    }

    /**
     * Nothing happens without a selected row. The inclusion-mode group is disabled while a row is
     * edited and is enabled again only by limparCampos or excluir. indexItem records the row so
     * that gravarItem overwrites it instead of adding a new one. Quantity decimals follow the
     * item's unit of measure.
     */
    private void alterar() {
        if (getTable().getSelectedRow() > -1) {
            this.getTipoInclusaoItemGroup().setEnabled(false);
            indexItem = this.getTable().getSelectedRow();
            item = this.getTable().getObjetoSelecionado();
            this.getEditProduto().setValor(item.getIdProduto());
            this.getComboUnidadeMedidaProduto().setIdProduto(item.getIdProduto(), item.getIdEmbalagem());
            this.getEditQuantidade().setValor(item.getQuantidade());
            this.getEditQuantidade().setCasasDecimais(UnidademedidaRN.getInstance().getCasasDecimais(item.getIdUnidadeMedida()));
            UtilDesktop.setFocoNoComponente(getEditProduto());
            this.getFormDadosItem().setTitulo(XorStringDecoderA.decode(""));
        }
    }

    /**
     * F4 is bound on this panel; errors from the delete are shown through UnicoTratamentoExcecao.
     */
    public UnicoButton getBtnExcluir() {
        if (btnExcluir == null) {
            btnExcluir = new UnicoButton(XorStringDecoderA.decode(""), "", IconesFactory.Botoes.EXCLUIR);
            btnExcluir.setNomeAcao(XorStringDecoderA.decode(""));
            btnExcluir.addActionListener(evento -> {
                try {
                    excluir();
                } catch (UnicoMensagemUsuarioException e) {
                    UnicoTratamentoExcecao.tratarErro(e);
                }
            });
            Janela.configuraTeclaAtalho(this, KeyEvent.VK_F4, 0, btnExcluir.getActionPerformed());
        }
        return btnExcluir;
    }

    /**
     * The row is removed from the table list and the view refreshed before the delete is
     * persisted. An exception from the persistence call goes to the button handler, which reports
     * it. After a successful delete the divergences are recomputed.
     */
    private void excluir() throws UnicoMensagemUsuarioException {
        if (this.getTable().getSelectedRow() > -1) {
            ConferenciaDocumentoItem conferenciaDocumentoItem = this.getTable().getObjetoSelecionado();
            if (conferenciaDocumentoItem != null) {
                getTable().getFonteDados().remove(conferenciaDocumentoItem);
                getTable().fireTableDataChanged();
                ConferenciaDocumentoItemRN.getInstance().excluir(conferenciaDocumentoItem, 
                        Contexto.getInstance().getSessao());
                this.atualizarConferencia(documentos);
                this.getTipoInclusaoItemGroup().setEnabled(true);
            }
        }
    }

    /**
     * F2 only clears the entry fields; the new item is created later by the product prompt
     * listener.
     */
    public UnicoButton getBtnIncluir() {
        if (btnIncluir == null) {
            btnIncluir = new UnicoButton(XorStringDecoderA.decode(""), "", IconesFactory.Botoes.INCLUIR);
            btnIncluir.setNomeAcao(XorStringDecoderA.decode(""));
            btnIncluir.addActionListener(evento -> limparCampos());
            Janela.configuraTeclaAtalho(this, KeyEvent.VK_F2, 0, btnIncluir.getActionPerformed());
        }
        return btnIncluir;
    }

    /**
     * F5 is bound on this panel. janela.isOk() is read as soon as setVisible returns.
     */
    public UnicoButton getBtnImportar() {
        if (btnImportar == null) {
            btnImportar = new UnicoButton(XorStringDecoderA.decode(""), IconesFactory.Botoes.IMPORTAR);
            btnImportar.setNomeAcao(XorStringDecoderA.decode(""));
            btnImportar.setText(XorStringDecoderA.decode(""));
            btnImportar.addActionListener(evento -> {
                JanelaImportaDadosColetor janela = new JanelaImportaDadosColetor<>(ConferenciaDocumentoItem.class);
                janela.setVisible(true);
                if (janela.isOk()) {
                    List<ConferenciaDocumentoItem> itensAdicionados = janela.getItens();
                    // Each imported item is persisted on its own, so a failure is reported and the
                    // loop goes on with the next item. The whole imported list is then appended to
                    // the table and divergences are recomputed once.
                    itensAdicionados.forEach(item -> {
                        try {
                            incluirItem(item);
                        } catch (UnicoMensagemUsuarioException e) {
                            UnicoTratamentoExcecao.tratarErro(e);
                        }
                    });
                    getTable().getFonteDados().addAll(itensAdicionados);
                    getTable().fireTableDataChanged();
                    atualizarConferencia(documentos);
                }
            });
            Janela.configuraTeclaAtalho(this, KeyEvent.VK_F5, 0, btnImportar.getActionPerformed());
        }
        return btnImportar;
    }

    /**
     * Puts the form back into new-item mode: item is null and indexItem is -1, so the next
     * gravarItem adds a row. The quantity goes back to its default of 1 and is re-enabled, which
     * undoes the disabling done for variation products. The unit combo stays disabled until a
     * product is picked again.
     */
    private void limparCampos() {
        this.getTipoInclusaoItemGroup().setEnabled(true);
        this.getEditProduto().setValor((Long) null);
        this.getEditProduto().getTextDisplay().setText("");
        this.getEditProduto().marcarValido();
        this.getComboUnidadeMedidaProduto().setValor(null);
        this.getComboUnidadeMedidaProduto().setEnabled(false);
        this.getEditQuantidade().aplicaValorDefault();
        this.getEditQuantidade().setEnabled(true);
        this.getEditQuantidade().marcarValido();
        UtilDesktop.setFocoNoComponente(getEditProduto());
        item = null;
        indexItem = -1;
        this.getFormDadosItem().setTitulo(XorStringDecoderA.decode(""));
    }

    /**
     * Hovering moves focus to the button, so the focused field gets its focus-lost event before
     * the click is handled. One such event is the unit combo's listener, which adjusts the
     * quantity decimals.
     */
    public UnicoButton getBtnOk() {
        if (btnOk == null) {
            btnOk = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.GRAVAR);
            btnOk.addActionListener(evento -> {
                try {
                    gravarItem();
                } catch (UnicoMensagemUsuarioException e) {
                    UnicoTratamentoExcecao.tratarErro(e);
                }
            });
            btnOk.addMouseListener(new MouseAdapter() {
                @Override
                public void mouseEntered(MouseEvent evento) {
                    btnOk.requestFocus();
                    super.mouseEntered(evento);
                }
            });
        }
        return btnOk;
    }

    /**
     * Needs both an item and a product, otherwise focus returns to the product field. An invalid
     * quantity blocks the save only while the field is enabled; for variation products it is
     * disabled and the grid quantity is used. After a save the fields are cleared, the divergences
     * recomputed and the inclusion mode stored.
     */
    private void gravarItem() throws UnicoMensagemUsuarioException {
        if (item != null && getEditProduto().getValor() != null) {
            if (!getEditQuantidade().isValido() && getEditQuantidade().isEnabled()) {
                this.getEditQuantidade().requestFocus();
                return;
            }
            item.setQuantidade(getEditQuantidade().getValor());
            atualizarUnidadeMedida(getComboUnidadeMedidaProduto());
            // New item: the rule layer receives the item, the current list, the conference and
            // whether AGRUPAR is selected, and its returned list replaces the table data, so it
            // may merge the item into an existing row instead of adding one.
            if (indexItem == -1) {
                this.getTable().setFonteDados(ConferenciaDocumentoItemRN.getInstance().gravarItem(item, getTable().getFonteDados(), getObjeto(), TipoInclusaoItem.AGRUPAR.equals(this.getTipoInclusaoItemGroup().getValor()), Contexto.getInstance().getSessao()));
            } else {
                // An edited item without an id has its selected row's record deleted and is then
                // inserted fresh with a new id; an item with an id is updated in place.
                if (item.getId() == null) {
                    ConferenciaDocumentoItemRN.getInstance().excluir(this.getTable().getObjetoSelecionado(), Contexto.getInstance().getSessao());
                    incluirItem(item);
                } else {
                    ConferenciaDocumentoItemRN.getInstance().alterar(item, Contexto.getInstance().getSessao());
                }
                this.getTable().getFonteDados().set(indexItem, item);
            }
            this.getTable().fireTableDataChanged();
            limparCampos();
            atualizarConferencia(documentos);
            try {
                // Stores the chosen inclusion mode in session property 1064, the same property
                // getTipoInclusaoItemGroup reads its default from, so the choice is kept for the
                // next session. A failure here is reported without undoing the save.
                PropriedadeRN.getInstance().setPropriedade(Contexto.getInstance().getSessao(), 1064, getTipoInclusaoItemGroup().getValor().getId());
            } catch (UnicoMensagemUsuarioException e) {
                UnicoTratamentoExcecao.tratarErro(e);
            }
        } else {
            this.getEditProduto().requestFocus();
        }
    }

    /**
     * Creates the conference header on demand: when its id is null or zero, it is saved first and
     * the returned id stored, so every item gets a parent id. Example: the first item of a new
     * conference makes two persistence calls, later items make one.
     */
    private void incluirItem(ConferenciaDocumentoItem item) throws UnicoMensagemUsuarioException {
        ConferenciaDocumento conferencia = getObjeto();
        if (Util.longNullOuZero(conferencia.getId())) {
            conferencia.setId(ConferenciaDocumentoRN.getInstance().gravar(0, conferencia, Contexto.getInstance().getSessao()));
        }
        item.setIdConferenciaDocumento(conferencia.getId());
        item.setId(ConferenciaDocumentoItemRN.getInstance().incluir(item, Contexto.getInstance().getSessao()));
    }

    /**
     * Assembles the conference from the screen each time it is called. Date and user are stamped
     * only when the transaction mode is 0. Items, related purchase orders and the divergence flag
     * are always refreshed from the current tables.
     */
    @Override
    public ConferenciaDocumento getObjeto() throws UnicoMensagemUsuarioException {
        ConferenciaDocumento conferencia = super.getObjeto();
        if (getTransacao().getModo() == 0) {
            conferencia.setData(DataHoraFactory.getDataHora());
            conferencia.setIdUsuario(Contexto.getInstance().getUsuario().getId());
        }
        conferencia.setPedidosCompraRelacionados(getPedidosCompraRelacionados());
        conferencia.setItens(getTable().getFonteDados());
        // The divergence flag is false only when every row's status label equals one fixed label;
        // an empty divergence table gives allMatch true and so no divergence.
        conferencia.setDivergencia(!getTableDivergencias().getFonteDados().stream().allMatch(i -> i.getStatus().getDescricaoLabel().equals(XorStringDecoderA.decode(""))));
        // Details are added only while the conference has no id or no details, so a saved
        // conference that already has its details does not get them added again on each call.
        if (Util.longNullOuZero(conferencia.getId()) || Util.listNullOrEmpty(conferencia.getDetalhes())) {
            // Preenche os dados dos documentos conferidos
            for (DocumentoConferidoInterface docConferido : documentos) {
                ConferenciaDocumentoDetalhe detalhe = new ConferenciaDocumentoDetalhe();
                // The detail property to fill is named by the document itself, so each document
                // type sets its own id field on the detail.
                BeanUtil.set(detalhe, docConferido.getNomeCampoConferencia(), docConferido.getId());
                conferencia.addDetalhe(detalhe);
            }
        }
        return conferencia;
    }

    /**
     * Copies unit and packaging ids from the combo, then looks up the unit code and the packaging
     * factor in the system cache. The factor falls back to 1 when the packaging is not found.
     * Example: a packaging with factor 12 stores 12; no packaging stores 1.
     */
    private void atualizarUnidadeMedida(UnicoUnidadeMedidaEmbalagemComboBox comboBox) {
        item.setIdUnidadeMedida(comboBox.getIdUnidadeMedida());
        item.setIdEmbalagem(comboBox.getValorLong());
        Unidademedida unidade = CacheSistema.getInstance().getUnidadeMedida(item.getIdUnidadeMedida());
        if (unidade != null) {
            item.setDescricaoUnidadeMedida(unidade.getCodigo());
        }
        item.setEmbalagem(BigDecimal.ONE);
        Embalagem embalagem = CacheSistema.getInstance().getEmbalagem(item.getIdEmbalagem());
        if (embalagem != null){
            item.setEmbalagem(embalagem.getFatorConversao());
        }
    }

    /**
     * Initial state comes from branch property 919; every change writes the new state to session
     * property 919. When checked, the product prompt saves each product at once with quantity 1 if
     * none was typed.
     */
    public UnicoCheckBox getCheckBoxLeitorAtivado() {
        if (checkBoxLeitorAtivado == null) {
            checkBoxLeitorAtivado = new UnicoCheckBox(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
            boolean leitorAtivad = PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 919);
            checkBoxLeitorAtivado.setSelected(leitorAtivad);
            checkBoxLeitorAtivado.addItemListener(interdeLogistica -> {
                try {
                    PropriedadeRN.getInstance().setPropriedade(Contexto.getInstance().getSessao(), 919, checkBoxLeitorAtivado.isSelected(), false);
                } catch (UnicoMensagemUsuarioException e) {
                    UnicoTratamentoExcecao.tratarErro(e);
                }
            });
        }
        return checkBoxLeitorAtivado;
    }

    /**
     * The product prompt listener is the main entry path, whether by typing or scanning.
     */
    public UnicoPromptTextFieldProduto getEditProduto() {
        if (editProduto == null) {
            editProduto = new UnicoPromptTextFieldProduto(TipoRegistroProduto.PRODUTO, false, false) {
                @Override
                public void grabFocus() {
                    super.grabFocus();
                }

                @Override
                public void requestFocus() {
                    super.requestFocus();
                }
            };
            editProduto.setValidaComponenteAoGravar(false);
            editProduto.setObrigatorio(true);
            editProduto.addPromptListener(produto -> {
                // The item is kept only when a row is being edited and the same product is chosen
                // again, which preserves its id and values; any other pick starts a new item and
                // resets the combo and the decimals. The combo is preselected with the packaging
                // the prompt resolved, if any.
                boolean isNovoProduto = !(indexItem > -1 && item.getIdProduto().equals(produto.getId()));
                if (isNovoProduto) {
                    item = new ConferenciaDocumentoItem();
                    item.setIdProduto(produto.getId());
                    item.setNomeProduto(produto.getNome());
                    item.setCodigoProduto(produto.getCodigo());
                    item.setCasasDecimais(UnidademedidaRN.getInstance().getCasasDecimais(produto.getIdUnidadeMedida()));
                    getComboUnidadeMedidaProduto().setIdProduto(produto.getId(), getEditProduto().getEmbalagem() != null ? getEditProduto().getEmbalagem().getId() : null);
                    getEditQuantidade().setCasasDecimais(item.getCasasDecimais());
                }
                // Variations that arrive with the product (for example from a barcode) are stored
                // and marked as configured, which makes chamaJanelaGrade skip the grid dialog.
                if (!getEditProduto().getVariacoes().isEmpty()) {
                    item.setVariacoes(getEditProduto().getVariacoesString());
                    item.setVariacoesComDescricao(VariacaoCommonRN.getInstance().getDescricaoPorVariacoesQuantidade(produto.getId(), item.getVariacoes()));
                    item.setVariacaoJaConfigurada(true);
                } else {
                    item.setVariacaoJaConfigurada(false);
                }
                // May save the item itself; in that case limparCampos has already set item to
                // null, so the gravarItem call below only moves focus back to the product field.
                chamaJanelaGrade(produto.isNumeroSerie());
                getEditQuantidade().setPesavel(produto.isPesavel());
                // A non-zero weight from the prompt, as for weighed products, overrides the
                // quantity typed so far.
                if (!Util.bigDecimalNullOrZero(getEditProduto().getPeso())) {
                    getEditQuantidade().setValor(getEditProduto().getPeso());
                }
                // Reader mode saves right away, using quantity 1 when the field is empty or zero;
                // otherwise focus moves to the unit combo if it was enabled for this product.
                if (getCheckBoxLeitorAtivado().isSelected()) {
                    if (Util.bigDecimalNullOrZero(getEditQuantidade().getValor())) {
                        getEditQuantidade().setValor(BigDecimal.ONE);
                    }
                    gravarItem();
                } else if (getComboUnidadeMedidaProduto().isEnabled()) {
                    getComboUnidadeMedidaProduto().requestFocus();
                }
            });
        }
        return editProduto;
    }

    /**
     * Starts disabled and is enabled only through setIdProduto. The packaging type depends on
     * tipoMovimento.
     */
    public UnicoUnidadeMedidaEmbalagemComboBox getComboUnidadeMedidaProduto() {
        if (comboUnidadeMedidaProduto == null) {
            comboUnidadeMedidaProduto = new UnicoUnidadeMedidaEmbalagemComboBox();
            comboUnidadeMedidaProduto.setEnabled(false);
            comboUnidadeMedidaProduto.setTipoEmbalagem(TipoMovimento.SAIDA.equals(tipoMovimento) ? TipoEmbalagem.VENDA : TipoEmbalagem.COMPRA);
            comboUnidadeMedidaProduto.getEditor().getEditorComponent().addFocusListener(new FocusAdapter() {
                // The index remembered on focus gain is compared on focus loss; only a real
                // change, such as moving from index 0 to 2 while an item exists, updates the
                // quantity decimals to those of the newly selected unit.
                int valor = 0;

                @Override
                public void focusGained(FocusEvent evento) {
                    valor = comboUnidadeMedidaProduto.getSelectedIndex();
                }

                @Override
                public void focusLost(FocusEvent evento) {
                    if (item != null && valor != comboUnidadeMedidaProduto.getSelectedIndex()) {
                        getEditQuantidade().setCasasDecimais(CacheSistema.getInstance().getCasasDecimaisUnidadeMedida(getComboUnidadeMedidaProduto().getIdUnidadeMedida()));
                    }
                }
            });
        }
        return comboUnidadeMedidaProduto;
    }

    /**
     * Default value 1, which limparCampos restores through aplicaValorDefault; validation on save
     * is turned off here and done by hand in gravarItem.
     */
    public UnicoQuantidadeField getEditQuantidade() {
        if (editQuantidade == null) {
            editQuantidade = new UnicoQuantidadeField(10, 3, XorStringDecoderA.decode(""));
            editQuantidade.setValidaComponenteAoGravar(false);
            editQuantidade.setComportamentoAtual(1);
            editQuantidade.setValorDefault(BigDecimal.ONE);
            editQuantidade.setValor(BigDecimal.ONE);
        }
        return editQuantidade;
    }

    public UnicoNumberField getEditQtdeVolumes() {
        if (editQtdeVolumes == null) {
            editQtdeVolumes = new UnicoNumberField("", XorStringDecoderA.decode(""));
        }
        return editQtdeVolumes;
    }

    public UnicoNumberField getEditPesoBrutoVolumes() {
        if (editPesoBrutoVolumes == null) {
            editPesoBrutoVolumes = new UnicoNumberField("", XorStringDecoderA.decode(""));
        }
        return editPesoBrutoVolumes;
    }

    public UnicoNumberField getEditPesoLiquidoVolumes() {
        if (editPesoLiquidoVolumes == null) {
            editPesoLiquidoVolumes = new UnicoNumberField("", XorStringDecoderA.decode(""));
        }
        return editPesoLiquidoVolumes;
    }

    /**
     * Applies only to products whose variations exist and are active; the quantity field is
     * disabled because the grid's distributed quantity takes its place. The dialog opens only when
     * variations were not already supplied by the prompt.
     */
    private void chamaJanelaGrade(boolean isNumeroSerie) throws UnicoMensagemUsuarioException {
        if (VariacaoRN.getInstance().isVariacao(item.getIdProduto())
                && VariacaoRN.getInstance().isVariacaoAtiva(item.getIdProduto())) {
            this.getEditQuantidade().setEnabled(false);
            if (!item.isVariacaoJaConfigurada()) {
                int tipoVariacao = -1;
                // Serial-number products open the grid with type 1, every other product with -1.
                if (isNumeroSerie) {
                    tipoVariacao = 1;
                }
                GradeManager grade = new GradeManager(item.getIdProduto(), tipoVariacao, false);
                grade.setVariacoes(item.getVariacoes());
                verificarTipoConferencia(grade);
                grade.setVisible(true);
                // Only a confirmed grid with a non-empty variation string saves the item; a cancel
                // returns focus to the product field and leaves quantity disabled until
                // limparCampos runs.
                if (grade.isOk() && !Util.stringNullOrEmpty(grade.getStringVariacoes())) {
                    //adiciona string grade
                    this.item.setVariacoes(grade.getStringVariacoes());
                    item.setVariacoesComDescricao(VariacaoCommonRN.getInstance().getDescricaoPorVariacoesQuantidade(item.getIdProduto(), item.getVariacoes()));
                    //atualiza quantidade
                    BigDecimal quantidade = new BigDecimal(grade.getQuantidadeDistribuida().intValue());
                    this.item.setQuantidade(quantidade);
                    this.getEditQuantidade().setValor(item.getQuantidade());
                    // incluir
                    gravarItem();
                } else {
                    UtilDesktop.setFocoNoComponente(this.getEditProduto());
                }
            }
        }
    }

    /**
     * Present only in the full layout; errors while reloading are reported, not thrown.
     */
    public UnicoButton getBotaoRecarregarConferencia() {
        if (botaoRecarregarConferencia == null) {
            botaoRecarregarConferencia = new UnicoButton(XorStringDecoderA.decode(""), IconesFactory.Botoes.REFRESH);
            botaoRecarregarConferencia.addActionListener(evento -> {
                try {
                    recarregarConferencia();
                } catch (UnicoMensagemUsuarioException e) {
                    UnicoTratamentoExcecao.tratarErro(e);
                }
            });
        }
        return botaoRecarregarConferencia;
    }

    /**
     * Binds the transaction to the id of the assembled conference before recomputing; before the
     * first item is saved that id is still null or zero.
     */
    private void recarregarConferencia() throws UnicoMensagemUsuarioException {
        this.getTransacao().setIdBinding(getObjeto().getId());
        atualizarConferencia(documentos);
    }
    
    /**
     * True only for more than one document when the first is a NotaFiscal. Example: two invoices
     * give true, one invoice or two orders give false.
     */
    private boolean isMostrarColunaNotaFiscal() {
        if (documentos[0] instanceof NotaFiscal && documentos.length > 1) {
            return true;
        }
        return false;
    }

    /**
     * Replaces a null, including one passed to the setter, with a new empty list, so callers can
     * use the result directly.
     */
    public List<Long> getPedidosCompraRelacionados() {
        if (pedidosCompraRelacionados == null) {
            pedidosCompraRelacionados = new ArrayList<>();
        }
        return pedidosCompraRelacionados;
    }

    public void setPedidosCompraRelacionados(List<Long> pedidosCompraRelacionados) {
        this.pedidosCompraRelacionados = pedidosCompraRelacionados;
    }

    /**
     * Sets the grid's origin and stock-check arguments from the first document's type. The null
     * and empty guards make a missing document, or a type not listed, leave the grid's own
     * defaults.
     */
    private void verificarTipoConferencia(GradeManager grade) {
        if (!Util.arrayNullOrEmpty(this.documentos) && this.documentos[0] != null) {
            if (documentos[0] instanceof NotaFiscal) {
                grade.setOrigem(2);
                grade.setVerificarEstoque(false, 75);
            } else if (documentos[0] instanceof Pedido) {
                grade.setOrigem(18);
                grade.setVerificarEstoque(false, 1006);
            } else if (documentos[0] instanceof Dav) {
                grade.setOrigem(5);
                grade.setVerificarEstoque(false, 1006);
            } else if (documentos[0] instanceof Carga) {
                grade.setOrigem(-29);
                grade.setVerificarEstoque(false, 75);
            }
        }
    }

    /**
     * The default comes from branch property 1064 through EnumUtils.getPorId and is applied at
     * creation; gravarItem writes the chosen value back to that property after each save.
     */
    public UnicoEnumButtonGroup<TipoInclusaoItem> getTipoInclusaoItemGroup() {
        if (tipoInclusaoItemButton == null) {
            tipoInclusaoItemButton = new UnicoEnumButtonGroup<>("", TipoInclusaoItem.class);
            tipoInclusaoItemButton.setValorDefault(EnumUtils.getPorId(TipoInclusaoItem.class, PropriedadeRN.getInstance().getPropriedadeInt(Contexto.getInstance().getFilial(), 1064)));
            tipoInclusaoItemButton.aplicaValorDefault();
        }
        return tipoInclusaoItemButton;
    }

}
