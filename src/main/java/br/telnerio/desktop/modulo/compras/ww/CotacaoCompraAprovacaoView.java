/*
 * Builds a two-tab purchase quotation approval panel. The first tab holds the quotation header
 * form and a grid with one row per product and supplier quote, where the user ticks one supplier
 * per product. The second tab summarises the ticked rows per supplier, and lists that supplier's
 * products when a supplier row is picked. Every edit in the grid calls carregaResumoFornecedor,
 * which rebuilds the supplier summary and clears the product detail. Three boolean branch
 * properties, read once in initComponents, decide which tax columns both the main grid and the
 * detail grid get, and so shift the column indexes that the grid code depends on.
 */
package br.telnerio.desktop.modulo.compras.ww;

import br.telnerio.commons.core.licenca.LicencaManager;
import br.telnerio.commons.core.licenca.Modulo;
import br.telnerio.commons.core.licenca.ModuloManager;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.util.UnicoPaletaCor;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.compras.AprovacaoCotacaoResumoFornecedores;
import br.telnerio.commons.domain.pojo.compras.AprovacaoCotacaoResumoProdutos;
import br.telnerio.commons.domain.pojo.compras.CotacaoCompra;
import br.telnerio.commons.domain.pojo.compras.CotacaoCompraAprovacao;
import br.telnerio.commons.domain.pojo.enuns.EnumTopN;
import br.telnerio.commons.domain.pojo.enuns.TipoEntidade;
import br.telnerio.commons.modulo.compras.regranegocio.ProdutoCotacaoRN;
import br.telnerio.commons.modulo.entidade.regranegocio.EntidadeRN;
import br.telnerio.desktop.BigDecimalCellEditor;
import br.telnerio.desktop.BigDecimalCellRenderer;
import br.telnerio.desktop.UnicoAutoCompletionComboBox;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoCheckboxTableHeader;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoEscolhaEmpresaFilial;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoLegenda;
import br.telnerio.desktop.UnicoPanel;
import br.telnerio.desktop.UnicoTable;
import br.telnerio.desktop.UnicoTableBotoesPanel;
import br.telnerio.desktop.UnicoTableModelTwo;
import br.telnerio.desktop.UnicoTableModelTwoColuna;
import br.telnerio.desktop.UnicoTextField;

import com.jidesoft.grid.BooleanCheckBoxCellEditor;
import com.jidesoft.grid.BooleanCheckBoxCellRenderer;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

import unnamed.XorStringDecoderA;

public class CotacaoCompraAprovacaoView extends UnicoFormPanel<CotacaoCompra> {
    private static final long serialVersionUID = 1L;
    private UnicoForm formDadosCotacao;
    private UnicoTextField editCodigoCotacao;
    private UnicoTextField editDescricaoCotacao;
    private UnicoAutoCompletionComboBox comboComprador;
    private UnicoEnumComboBox<EnumTopN> comboFiltroTopN;
    private UnicoCheckBox checkListarProdutosNaoCotados;
    private final CotacaoCompra cotacaoCompra;
    private UnicoTable<CotacaoCompraAprovacao> tableCotacaoCompraAprovacao;
    /**
     * Product id of the last row painted by the main grid's striping branch; painting row 0 resets
     * it to 0, and each later row compares against it to tell whether the product changed.
     */
    private Long idProdutoControleZebra = 0L;
    /**
     * Background colour shared across successive getCellRenderer calls; it flips between white and
     * gray whenever painting reaches a row with a different product, so rows of one product share
     * a colour.
     */
    private Color corLinhaAtual = UnicoPaletaCor.WHITE.getCor();
    private UnicoTable<AprovacaoCotacaoResumoFornecedores> tableResumoFornecedores;
    private UnicoTable<AprovacaoCotacaoResumoProdutos> tableResumoProdutos;
    /**
     * Screen mode; stays 0 when the one-argument constructor is used. Mode 4 locks the selection
     * checkbox column and adds one extra column to the main grid.
     */
    private int modo;
    /**
     * Number of enabled tax flags, from 0 to 3; used both to build the columns and to compute the
     * column index of the quantity when the price is edited.
     */
    private int qtdCamposImpostosHabilitados = 0;
    private boolean isPreencheIcms;
    private boolean isPreencheIcmsSt;
    private boolean isPreencheipi;
    private UnicoCheckboxTableHeader checkHeader;
    private UnicoCheckBox chkGerarPedidoConsolidado;
    private UnicoCheckBox chkGerarRequisicaoTransferencia;
    private UnicoEscolhaEmpresaFilial comboFilialPedidoCompra;

    public CotacaoCompraAprovacaoView(CotacaoCompra cotacao) {
        super(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
        this.cotacaoCompra = cotacao;
        this.initComponents();
    }

    public CotacaoCompraAprovacaoView(CotacaoCompra cotacao, int modoTela) {
        super(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
        this.modo = modoTela;
        this.cotacaoCompra = cotacao;
        this.initComponents();
    }

    /**
     * The steps must run in this order: getPanelGeral creates the main grid before
     * configuraCheckBoxTable reads its column model, and configuraAutoResizeTable runs last
     * because it calls getParent() on all three tables, which only works once the panel builders
     * have placed them in a container. The three flags are read before any panel is built because
     * the column lists depend on them.
     */
    public void initComponents() {
        this.isPreencheIcms = PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 956);
        this.isPreencheIcmsSt = PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 957);
        this.isPreencheipi = PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 958);
        // Counts the enabled flags; for example ICMS and IPI enabled with ICMS ST disabled gives
        // 2.
        this.qtdCamposImpostosHabilitados = (this.isPreencheIcmsSt ? 1 : 0) + (this.isPreencheIcms ? 1 : 0) + (this.isPreencheipi ? 1 : 0);
        this.setLayout(new BorderLayout());
        JTabbedPane tabMenu = new JTabbedPane();
        tabMenu.addTab(XorStringDecoderA.decryptWithFixedKey(""), this.getPanelGeral());
        this.configuraCheckBoxTable();
        tabMenu.addTab(XorStringDecoderA.decryptWithFixedKey(""), this.getPanelResumo());
        this.add(tabMenu, XorStringDecoderA.decryptWithFixedKey(""));
        this.configuraAutoResizeTable();
    }

    /**
     * Each listener switches its table between JTable.AUTO_RESIZE_ALL_COLUMNS (4), when the
     * columns' preferred width is narrower than the container so they stretch to fill it, and
     * AUTO_RESIZE_OFF (0), when they are wider so a horizontal scroll is possible. For example, a
     * 900-pixel table in a 1200-pixel container stretches, while in a 700-pixel container it
     * scrolls.
     */
    private void configuraAutoResizeTable() {
        this.tableCotacaoCompraAprovacao.getParent().addComponentListener(new ComponentAdapter() {
            @Override
            public void componentResized(ComponentEvent evento) {
                if (CotacaoCompraAprovacaoView.this.tableCotacaoCompraAprovacao.getPreferredSize().width < CotacaoCompraAprovacaoView.this.tableCotacaoCompraAprovacao.getParent().getWidth()) {
                    CotacaoCompraAprovacaoView.this.tableCotacaoCompraAprovacao.setAutoResizeMode(4);
                } else {
                    CotacaoCompraAprovacaoView.this.tableCotacaoCompraAprovacao.setAutoResizeMode(0);
                }

            }
        });
        this.tableResumoFornecedores.getParent().addComponentListener(new ComponentAdapter() {
            @Override
            public void componentResized(ComponentEvent evento) {
                if (CotacaoCompraAprovacaoView.this.tableResumoFornecedores.getPreferredSize().width < CotacaoCompraAprovacaoView.this.tableResumoFornecedores.getParent().getWidth()) {
                    CotacaoCompraAprovacaoView.this.tableResumoFornecedores.setAutoResizeMode(4);
                } else {
                    CotacaoCompraAprovacaoView.this.tableResumoFornecedores.setAutoResizeMode(0);
                }

            }
        });
        this.tableResumoProdutos.getParent().addComponentListener(new ComponentAdapter() {
            @Override
            public void componentResized(ComponentEvent evento) {
                if (CotacaoCompraAprovacaoView.this.tableResumoProdutos.getPreferredSize().width < CotacaoCompraAprovacaoView.this.tableResumoProdutos.getParent().getWidth()) {
                    CotacaoCompraAprovacaoView.this.tableResumoProdutos.setAutoResizeMode(4);
                } else {
                    CotacaoCompraAprovacaoView.this.tableResumoProdutos.setAutoResizeMode(0);
                }

            }
        });
    }

    /**
     * The quotation data form and the approval grid share one wrapper panel, placed using the
     * BorderLayout positions passed as constraints.
     */
    private UnicoPanel getPanelGeral() {
        UnicoPanel panel = new UnicoPanel(new BorderLayout());
        JPanel pnAux = new JPanel(new BorderLayout());
        pnAux.add(this.getFormDadosCotacao(), XorStringDecoderA.decryptWithFixedKey(""));
        pnAux.add(this.getFormTableAprovacao(), XorStringDecoderA.decryptWithFixedKey(""));
        panel.add(pnAux, XorStringDecoderA.decryptWithFixedKey(""));
        return panel;
    }

    /**
     * Stacks the supplier summary and its product detail, which carregaResumoDetalhes fills from
     * the supplier table's selection.
     */
    private UnicoPanel getPanelResumo() {
        UnicoPanel panel = new UnicoPanel(new BorderLayout());
        JPanel pnAux = new JPanel(new BorderLayout());
        pnAux.add(this.getPanelResumoFornecedores(), XorStringDecoderA.decryptWithFixedKey(""));
        pnAux.add(this.getPanelResumoProdutos(), XorStringDecoderA.decryptWithFixedKey(""));
        panel.add(pnAux, XorStringDecoderA.decryptWithFixedKey(""));
        return panel;
    }

    private UnicoTableBotoesPanel getPanelResumoFornecedores() {
        UnicoTableBotoesPanel panel = new UnicoTableBotoesPanel();
        panel.setTitulo("");
        panel.setTable(this.getTableResumoFornecedores(), 20, 30);
        return panel;
    }

    private UnicoPanel getPanelResumoProdutos() {
        UnicoTableBotoesPanel panel = new UnicoTableBotoesPanel();
        panel.setTitulo("");
        panel.setTable(this.getTableResumoProdutos(), 20, 30);
        return panel;
    }

    /**
     * Built lazily and cached. The consolidated order checkbox is only added with an enterprise
     * licence, and the transfer request checkbox and its branch chooser only when the EXPEDICAO
     * module is also active.
     */
    public UnicoForm getFormDadosCotacao() {
        if (this.formDadosCotacao == null) {
            this.formDadosCotacao = new UnicoForm(XorStringDecoderA.decryptWithFixedKey(""));
            this.formDadosCotacao.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "", this.getEditCodigoCotacao(), 10, false, false);
            this.formDadosCotacao.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "", this.getEditDescricaoCotacao(), 40, false, false);
            this.formDadosCotacao.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), this.getComboComprador(), 50, false, false);
            if (LicencaManager.getInstance().isEnterprise()) {
                this.formDadosCotacao.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "", this.getChkGerarPedidoConsolidado(), 35, false);
                if (ModuloManager.getInstance().isAtivo(Modulo.EXPEDICAO)) {
                    this.formDadosCotacao.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "", this.getChkGerarRequisicaoTransferencia(), 35, false);
                    this.formDadosCotacao.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, this.getComboFilialPedidoCompra(), 50, true);
                }
            }
        }

        return this.formDadosCotacao;
    }

    /**
     * Read-only field; setEnabled(false) keeps the user from typing into it.
     */
    public UnicoTextField getEditCodigoCotacao() {
        if (this.editCodigoCotacao == null) {
            this.editCodigoCotacao = new UnicoTextField(20, XorStringDecoderA.decryptWithFixedKey(""));
            this.editCodigoCotacao.setEnabled(false);
        }

        return this.editCodigoCotacao;
    }

    public UnicoTextField getEditDescricaoCotacao() {
        if (this.editDescricaoCotacao == null) {
            this.editDescricaoCotacao = new UnicoTextField(255, XorStringDecoderA.decryptWithFixedKey(""));
            this.editDescricaoCotacao.setEnabled(false);
        }

        return this.editDescricaoCotacao;
    }

    public UnicoCheckBox getChkGerarPedidoConsolidado() {
        if (this.chkGerarPedidoConsolidado == null) {
            this.chkGerarPedidoConsolidado = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
        }

        return this.chkGerarPedidoConsolidado;
    }

    /**
     * Ticking or unticking this box enables or disables the branch chooser, so a branch can only
     * be picked while a transfer request is asked for.
     */
    public UnicoCheckBox getChkGerarRequisicaoTransferencia() {
        if (this.chkGerarRequisicaoTransferencia == null) {
            this.chkGerarRequisicaoTransferencia = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
            this.chkGerarRequisicaoTransferencia.addItemListener((evento) -> {
                this.getComboFilialPedidoCompra().setEnabled(this.chkGerarRequisicaoTransferencia.isSelected());
            });
        }

        return this.chkGerarRequisicaoTransferencia;
    }

    /**
     * The disabling is queued with invokeLater, so it runs on the event thread after the current
     * work ends; the chooser therefore starts disabled until the transfer checkbox is ticked.
     */
    public UnicoEscolhaEmpresaFilial getComboFilialPedidoCompra() {
        if (this.comboFilialPedidoCompra == null) {
            this.comboFilialPedidoCompra = new UnicoEscolhaEmpresaFilial(false, true, false);
            SwingUtilities.invokeLater(() -> {
                this.comboFilialPedidoCompra.setEnabled(false);
            });
        }

        return this.comboFilialPedidoCompra;
    }

    /**
     * The list of buyers is fetched through the load listener, and the current user's entity id is
     * preset as the value.
     */
    public UnicoAutoCompletionComboBox getComboComprador() {
        if (this.comboComprador == null) {
            this.comboComprador = new UnicoAutoCompletionComboBox(XorStringDecoderA.decryptWithFixedKey(""), 60);
            this.comboComprador.setCarregarComboboxListener(() -> {
                return EntidadeRN.getInstance().getSelectCombo(TipoEntidade.COMPRADOR);
            });
            this.comboComprador.setValor(Contexto.getInstance().getUsuario().getIdEntidade());
        }

        return this.comboComprador;
    }

    public void setDadosCotacaoVisivel(boolean visivel) {
        this.getFormDadosCotacao().setVisivel(visivel);
    }

    /**
     * The filter form, the approval grid and the colour legend footer are combined here; the
     * footer's colours match those painted by the grid's renderer.
     */
    private UnicoTableBotoesPanel getFormTableAprovacao() {
        UnicoTableBotoesPanel panel = new UnicoTableBotoesPanel();
        panel.setTitulo(XorStringDecoderA.decryptWithFixedKey(""));
        panel.add(this.getFiltroGrid(), XorStringDecoderA.decryptWithFixedKey(""));
        panel.setTable(this.getTableCotacaoAprovacao(), 20, 30);
        panel.setRodape(this.getRodapeAprovacoes());
        return panel;
    }

    private UnicoForm getFiltroGrid() {
        UnicoForm form = new UnicoForm();
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), this.getComboFiltroTopN(), 15, false, false);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, this.getCheckListarProdutosNaoCotados(), 40, false, false);
        return form;
    }

    /**
     * Lazily builds the main grid as an anonymous UnicoTable subclass that overrides editing,
     * value storage and rendering, then installs the column model from getColunasCotacaoAprovacao.
     * Multiple-interval selection (2) is allowed.
     */
    public UnicoTable<CotacaoCompraAprovacao> getTableCotacaoAprovacao() {
        if (this.tableCotacaoCompraAprovacao == null) {
            this.tableCotacaoCompraAprovacao = new UnicoTable<CotacaoCompraAprovacao>() {
                @Override
                public boolean isCellEditable(int row, int column) {
                    // A row is read-only when its variacao text is non-empty; in mode 4 the
                    // selection column 0 is read-only for every row.
                    CotacaoCompraAprovacao cotacai = (CotacaoCompraAprovacao)this.getFonteDados().get(row);
                    if (column == 0 && CotacaoCompraAprovacaoView.this.modo == 4 || cotacai != null && !Util.stringNullOrEmpty(cotacai.getVariacao())) {
                        return false;
                    } else {
                        return super.isCellEditable(row, column);
                    }
                }

                @Override
                public void setValueAt(Object valor, int linha, int coluna) {
                    // Ticking column 0 does not pass through super.setValueAt: every row of the
                    // same product is cleared first and then this one is set, so at most one
                    // supplier per product stays selected. Unticking goes to the else branch and
                    // is stored normally.
                    if (coluna == 0 && (Boolean)valor) {
                        CotacaoCompraAprovacao aprovacao = (CotacaoCompraAprovacao)this.getFonteDados().get(linha);
                        if (aprovacao != null) {
                            // Only one supplier can be selected per product
                            this.getFonteDados().stream().filter((item) -> {
                                return item.getIdProduto().equals(aprovacao.getIdProduto());
                            }).forEach((item) -> {
                                item.setSelecionado(false);
                            });
                            aprovacao.setSelecionado(true);
                        }
                    } else {
                        // Column 8 is the editable BigDecimal column from the ninth column
                        // definition; a non-zero new value recomputes the row total as value times
                        // quantity before the value itself is stored.
                        if (coluna == 8) {
                            CotacaoCompraAprovacao aprovacaox = (CotacaoCompraAprovacao)this.getFonteDados().get(linha);
                            BigDecimal valorNovo = (BigDecimal)valor;
                            int countCamposExtra;
                            // The quantity column index depends on the tax columns: with none it
                            // is 12, the last fixed column; with 2 taxes the tax columns sit at 13
                            // and 14, so 13 + 2 = 15 is the first of the two columns added after
                            // them.
                            if (CotacaoCompraAprovacaoView.this.qtdCamposImpostosHabilitados > 0) {
                                countCamposExtra = 13 + CotacaoCompraAprovacaoView.this.qtdCamposImpostosHabilitados;
                            } else {
                                countCamposExtra = 12;
                            }

                            BigDecimal qtdNova = (BigDecimal)this.getValueAt(linha, countCamposExtra);
                            if (!Util.bigDecimalNullOrZero(valorNovo)) {
                                // For example, a value of 2.5 and a quantity of 3 give 7.5, which
                                // is then rounded half-even to the number of decimal places
                                // Util.getCasasDecimais gives for the quantity. A null or zero
                                // value leaves the old total in place.
                                aprovacaox.setValorTotal(valorNovo.multiply(qtdNova).setScale(Util.getCasasDecimais(qtdNova), RoundingMode.HALF_EVEN));
                            }
                        }

                        super.setValueAt(valor, linha, coluna);
                    }

                    // Runs after every edit, ticks included, so the supplier summary always
                    // reflects the current selection; fireTableDataChanged then repaints all rows,
                    // which also refreshes the other rows of the product whose ticks were cleared.
                    CotacaoCompraAprovacaoView.this.carregaResumoFornecedor();
                    this.fireTableDataChanged();
                }

                @Override
                public TableCellRenderer getCellRenderer(int row, int column) {
                    TableCellRenderer renderer = super.getCellRenderer(row, column);
                    final CotacaoCompraAprovacao aprovacao = (CotacaoCompraAprovacao)this.getFonteDados().get(row);
                    boolean isMenorDifSolic;
                    // Status colouring applies to column 9 and to one column found by its header
                    // name, whose expected name depends on whether tax columns exist; every other
                    // column goes to the striping branch below.
                    if (column == 9 || CotacaoCompraAprovacaoView.this.qtdCamposImpostosHabilitados > 0 && this.getColumnName(column).equalsIgnoreCase(XorStringDecoderA.decryptWithFixedKey("")) || CotacaoCompraAprovacaoView.this.qtdCamposImpostosHabilitados == 0 && this.getColumnName(column).equalsIgnoreCase(XorStringDecoderA.decryptWithFixedKey(""))) {
                        if (renderer != null) {
                            if (column == 9) {
                                // Column 9 compares the requested quantity with the supplier's
                                // quantity: requested greater paints yellow (for example 10
                                // requested and 8 offered), requested smaller paints red, and
                                // equal paints green.
                                isMenorDifSolic = aprovacao.getQuantidadeSolicitada().compareTo(aprovacao.getQuantidadeFornecedor()) > 0;
                                if (isMenorDifSolic) {
                                    ((Component)renderer).setBackground(UnicoPaletaCor.YELLOW.getCor());
                                    return renderer;
                                }

                                isMenorDifSolic = aprovacao.getQuantidadeSolicitada().compareTo(aprovacao.getQuantidadeFornecedor()) < 0;
                                if (isMenorDifSolic) {
                                    ((Component)renderer).setBackground(UnicoPaletaCor.RED.getCor());
                                    return renderer;
                                }

                                ((Component)renderer).setBackground(UnicoPaletaCor.GREEN.getCor());
                                return renderer;
                            }

                            ((Component)renderer).setBackground(aprovacao.getCorStatusFlutuacao().getCor());
                            return renderer;
                        }

                        return super.getCellRenderer(row, column);
                    } else {
                        // Alternate the row colour each time the product changes
                        if (row == 0) {
                            CotacaoCompraAprovacaoView.this.corLinhaAtual = UnicoPaletaCor.WHITE.getCor();
                            CotacaoCompraAprovacaoView.this.idProdutoControleZebra = 0L;
                        }

                        // For example, products A, A, B, C give white, white, gray, white.
                        if (row > 0 && !CotacaoCompraAprovacaoView.this.idProdutoControleZebra.equals(aprovacao.getIdProduto())) {
                            CotacaoCompraAprovacaoView.this.corLinhaAtual = CotacaoCompraAprovacaoView.this.corLinhaAtual == UnicoPaletaCor.WHITE.getCor() ? UnicoPaletaCor.GRAY.getCor() : UnicoPaletaCor.WHITE.getCor();
                        }

                        ((Component)renderer).setBackground(CotacaoCompraAprovacaoView.this.corLinhaAtual);
                        CotacaoCompraAprovacaoView.this.idProdutoControleZebra = aprovacao.getIdProduto();
                        return renderer;
                    }
                }
            };
            this.tableCotacaoCompraAprovacao.setModelo(new UnicoTableModelTwo<>(this.getColunasCotacaoAprovacao()));
            this.tableCotacaoCompraAprovacao.setPreferredScrollableViewportSize(new Dimension(200, 100));
            this.tableCotacaoCompraAprovacao.setSelectionMode(2);
        }

        return this.tableCotacaoCompraAprovacao;
    }

    /**
     * Header checkbox for column 0; it keeps its state when the data is refreshed and starts
     * selected.
     */
    public UnicoCheckboxTableHeader getCheckHeader() {
        if (this.checkHeader == null) {
            this.checkHeader = new UnicoCheckboxTableHeader(this.getTableCotacaoAprovacao());
            this.checkHeader.setPermanecerSelecaoAoAtualizar(true);
            this.checkHeader.setNomeColuna(XorStringDecoderA.decryptWithFixedKey(""));
            this.checkHeader.setSelecao(true);
        }

        return this.checkHeader;
    }

    /**
     * Must run after the grid's model is set, since it reaches column 0 through the column model;
     * the column is fixed at 30 pixels so it cannot be resized.
     */
    public void configuraCheckBoxTable() {
        this.getTableCotacaoAprovacao().getColumnModel().getColumn(0).setHeaderRenderer(this.getCheckHeader());
        this.getTableCotacaoAprovacao().getColumnModel().getColumn(0).setMinWidth(30);
        this.getTableCotacaoAprovacao().getColumnModel().getColumn(0).setMaxWidth(30);
        this.getTableCotacaoAprovacao().getColumnModel().getColumn(0).setIdentifier(XorStringDecoderA.decryptWithFixedKey(""));
    }

    /**
     * Thirteen fixed columns (indexes 0 to 12) come first, and setValueAt and getCellRenderer rely
     * on indexes 0, 8 and 9 among them. Then come the tax columns: with no tax flag one column at
     * 13; otherwise one per flag plus two more. After those come one column always, one more only
     * in mode 4, and a last wide column.
     */
    public List<UnicoTableModelTwoColuna> getColunasCotacaoAprovacao() {
        BigDecimalCellRenderer bigDecimalRender = new BigDecimalCellRenderer();
        List<UnicoTableModelTwoColuna> colunas = new ArrayList();
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), "", 30, new BooleanCheckBoxCellRenderer(), new BooleanCheckBoxCellEditor()));
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 70));
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), "", 70, (TableCellRenderer)null, (TableCellEditor)null, ""));
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 180, (TableCellRenderer)null, (TableCellEditor)null, ""));
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 180, (TableCellRenderer)null, (TableCellEditor)null, ""));
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 30, (TableCellRenderer)null, (TableCellEditor)null, ""));
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), "", 70, (TableCellRenderer)null, (TableCellEditor)null, XorStringDecoderA.decryptWithFixedKey("")));
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 180, (TableCellRenderer)null, (TableCellEditor)null, XorStringDecoderA.decryptWithFixedKey("")));
        // Columns 8 and 9 are the only ones with a BigDecimal editor; setValueAt handles column 8
        // and the renderer colours column 9.
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 90, bigDecimalRender, new BigDecimalCellEditor(""), XorStringDecoderA.decryptWithFixedKey("")));
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 90, bigDecimalRender, new BigDecimalCellEditor(""), XorStringDecoderA.decryptWithFixedKey("")));
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 30, (TableCellRenderer)null, (TableCellEditor)null, XorStringDecoderA.decryptWithFixedKey("")));
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 100, bigDecimalRender, (TableCellEditor)null, XorStringDecoderA.decryptWithFixedKey("")));
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 100, bigDecimalRender, (TableCellEditor)null, XorStringDecoderA.decryptWithFixedKey("")));
        this.getTrataColunasImpostosCotacaoAprovacao(colunas, bigDecimalRender);
        if (this.qtdCamposImpostosHabilitados == 0) {
            colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 100, bigDecimalRender));
        }

        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 100, bigDecimalRender));
        if (this.modo == 4) {
            colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 100));
        }

        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 300));
        return colunas;
    }

    /**
     * Shared by the main grid and the product detail grid so both get the same tax columns. Each
     * enabled flag adds one column, and the longer constructor form is chosen only when more than
     * one flag is on. When at least one flag is on, two more columns follow; with 1 flag that is 3
     * columns and with 3 flags it is 5.
     */
    public void getTrataColunasImpostosCotacaoAprovacao(List<UnicoTableModelTwoColuna> colunas, BigDecimalCellRenderer bigDecimalRender) {
        if (this.isPreencheIcms) {
            colunas.add(this.qtdCamposImpostosHabilitados > 1 ? new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 50, bigDecimalRender, (TableCellEditor)null, XorStringDecoderA.decryptWithFixedKey("")) : new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 50, bigDecimalRender));
        }

        if (this.isPreencheIcmsSt) {
            colunas.add(this.qtdCamposImpostosHabilitados > 1 ? new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 80, bigDecimalRender, (TableCellEditor)null, XorStringDecoderA.decryptWithFixedKey("")) : new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 80, bigDecimalRender));
        }

        if (this.isPreencheipi) {
            colunas.add(this.qtdCamposImpostosHabilitados > 1 ? new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 50, bigDecimalRender, (TableCellEditor)null, XorStringDecoderA.decryptWithFixedKey("")) : new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 50, bigDecimalRender));
        }

        if (this.qtdCamposImpostosHabilitados > 0) {
            colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 100, bigDecimalRender, (TableCellEditor)null, XorStringDecoderA.decryptWithFixedKey("")));
            colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 100, bigDecimalRender, (TableCellEditor)null, XorStringDecoderA.decryptWithFixedKey("")));
        }

    }

    /**
     * Toggling the checkbox reloads the grid through filtrarGrid with the new flag.
     */
    private UnicoCheckBox getCheckListarProdutosNaoCotados() {
        if (this.checkListarProdutosNaoCotados == null) {
            this.checkListarProdutosNaoCotados = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
            this.checkListarProdutosNaoCotados.addActionListener((evento) -> {
                this.filtrarGrid();
            });
        }

        return this.checkListarProdutosNaoCotados;
    }

    /**
     * Besides the enum constants, one extra entry is added. The preset index equals the number of
     * constants, so the selection starts past every constant position; any change reloads the
     * grid.
     */
    public UnicoEnumComboBox<EnumTopN> getComboFiltroTopN() {
        if (this.comboFiltroTopN == null) {
            this.comboFiltroTopN = new UnicoEnumComboBox<>(EnumTopN.class, XorStringDecoderA.decryptWithFixedKey(""));
            this.comboFiltroTopN.add(Collections.singletonList(XorStringDecoderA.decryptWithFixedKey("")));
            this.comboFiltroTopN.setSelectedIndex(EnumTopN.values().length);
            this.comboFiltroTopN.addActionListener((evento) -> {
                this.filtrarGrid();
            });
        }

        return this.comboFiltroTopN;
    }

    /**
     * Does nothing on an empty grid, because the quotation id is taken from the first row;
     * reloading therefore needs the grid to have been filled once beforehand. The data is
     * refetched with the unquoted-products flag and the top-N choice, and the supplier summary is
     * rebuilt from the new rows.
     */
    private void filtrarGrid() {
        if (!this.getTableCotacaoAprovacao().getFonteDados().isEmpty()) {
            Long idCotacao = (Long)this.getTableCotacaoAprovacao().getFonteDados().stream().map(CotacaoCompraAprovacao::getIdCotacaoCompra).findFirst().orElse(null);
            if (!Util.longNullOuZero(idCotacao)) {
                EnumTopN topN = null;
                // The top-N constant is found by matching its description to the combo's selected
                // text; when nothing matches, or the text is empty, topN stays null.
                if (!Util.stringNullOrEmpty(this.getComboFiltroTopN().getTextoSelecionado())) {
                    topN = (EnumTopN)Arrays.stream(EnumTopN.values()).filter((item) -> {
                        return item.getDescricao().equals(this.getComboFiltroTopN().getTextoSelecionado());
                    }).findFirst().orElse(null);
                }

                this.getTableCotacaoAprovacao().setFonteDados(ProdutoCotacaoRN.getInstance().carregaCotacoesParaAprovacao(Contexto.getInstance().getSessao(), idCotacao, true, this.getCheckListarProdutosNaoCotados().isSelected(), topN));
                this.carregaResumoFornecedor();
            }

            // Repaints and repacks even when the first row's quotation id was null or zero and
            // nothing was reloaded.
            this.getTableCotacaoAprovacao().fireTableDataChanged();
            this.packAllForms();
        }
    }

    /**
     * Summary grid with one row per supplier that has ticked rows. Single selection (0) is
     * enforced, and each selection change rebuilds the product detail for the chosen supplier.
     */
    public UnicoTable<AprovacaoCotacaoResumoFornecedores> getTableResumoFornecedores() {
        if (this.tableResumoFornecedores == null) {
            this.tableResumoFornecedores = new UnicoTable<AprovacaoCotacaoResumoFornecedores>(this.getColunasResumoFornecedor()) {
                @Override
                public TableCellRenderer getCellRenderer(int row, int column) {
                    TableCellRenderer renderer = super.getCellRenderer(row, column);
                    final AprovacaoCotacaoResumoFornecedores fornecedor = (AprovacaoCotacaoResumoFornecedores)CotacaoCompraAprovacaoView.this.getTableResumoFornecedores().getFonteDados().get(row);
                    // Column 4 uses the same quantity rule as the main grid: requested above
                    // supplied is yellow, below is red, and equal is green.
                    if (column == 4) {
                        if (fornecedor.getQuantidadeSolicitada().compareTo(fornecedor.getQuantidadeFornecedor()) > 0) {
                            ((Component)renderer).setBackground(UnicoPaletaCor.YELLOW.getCor());
                            return renderer;
                        }

                        if (fornecedor.getQuantidadeSolicitada().compareTo(fornecedor.getQuantidadeFornecedor()) < 0) {
                            ((Component)renderer).setBackground(UnicoPaletaCor.RED.getCor());
                            return renderer;
                        }

                        ((Component)renderer).setBackground(UnicoPaletaCor.GREEN.getCor());
                        return renderer;
                    }

                    // Column 6 is only coloured when the supplier has a non-zero minimum order;
                    // otherwise it, like every other column, is painted white.
                    if (column == 6 && !Util.bigDecimalNullOrZero(fornecedor.getPedidoMinimo())) {
                        if (fornecedor.getValorTotal().compareTo(fornecedor.getPedidoMinimo()) >= 0) {
                            ((Component)renderer).setBackground(UnicoPaletaCor.GREEN.getCor());
                            return renderer;
                        }

                        if (fornecedor.getValorTotal().compareTo(fornecedor.getPedidoMinimo()) < 0) {
                            // Percentage of the minimum order already reached
                            BigDecimal custoTotalSemPedMinimo = BigDecimal.valueOf(100L).subtract(fornecedor.getPedidoMinimo().subtract(fornecedor.getValorTotal()).divide(fornecedor.getPedidoMinimo(), 10, RoundingMode.HALF_EVEN).multiply(BigDecimal.valueOf(100L)).setScale(2, RoundingMode.HALF_EVEN));
                            if (custoTotalSemPedMinimo.compareTo(BigDecimal.valueOf(85L)) >= 0) {
                                ((Component)renderer).setBackground(UnicoPaletaCor.YELLOW.getCor());
                            } else {
                                ((Component)renderer).setBackground(UnicoPaletaCor.RED.getCor());
                            }
                        }
                    } else {
                        ((Component)renderer).setBackground(UnicoPaletaCor.WHITE.getCor());
                    }

                    return renderer;
                }
            };
            this.tableResumoFornecedores.getSelectionModel().addListSelectionListener((evento) -> {
                this.carregaResumoDetalhes();
            });
            this.tableResumoFornecedores.setPreferredScrollableViewportSize(new Dimension(200, 100));
            this.tableResumoFornecedores.setSelectionMode(0);
        }

        return this.tableResumoFornecedores;
    }

    /**
     * Only ticked rows are used. The first row of a supplier creates its summary through
     * getResumoFornecedores, and later rows add their supplier quantity, requested quantity and
     * total to it; the minimum order is replaced by each later row's value. For example, two
     * ticked rows of one supplier with totals 100 and 50 give a single summary row with 150.
     */
    public void carregaResumoFornecedor() {
        List<CotacaoCompraAprovacao> aprovacoes = (List)this.getTableCotacaoAprovacao().getFonteDados().stream().filter(CotacaoCompraAprovacao::isSelecionado).collect(Collectors.toList());
        List<AprovacaoCotacaoResumoFornecedores> resumoFornecedores = new ArrayList();
        Iterator iteratorAprovacoes = aprovacoes.iterator();

        while(iteratorAprovacoes.hasNext()) {
            CotacaoCompraAprovacao item = (CotacaoCompraAprovacao)iteratorAprovacoes.next();
            if (resumoFornecedores.stream().noneMatch((item1) -> {
                return item1.getIdFornecedor().equals(item.getIdFornecedor());
            })) {
                resumoFornecedores.add(getResumoFornecedores(item));
            } else {
                Iterator iteratorResumos = resumoFornecedores.stream().filter((item1) -> {
                    return item1.getIdFornecedor().equals(item.getIdFornecedor());
                }).collect(Collectors.toList()).iterator();

                while(iteratorResumos.hasNext()) {
                    AprovacaoCotacaoResumoFornecedores resumo = (AprovacaoCotacaoResumoFornecedores)iteratorResumos.next();
                    resumo.setQuantidadeFornecedor(resumo.getQuantidadeFornecedor().add(item.getQuantidadeFornecedor()));
                    resumo.setQuantidadeSolicitada(resumo.getQuantidadeSolicitada().add(item.getQuantidadeSolicitada()));
                    resumo.setValorTotal(resumo.getValorTotal().add(item.getValorTotal()));
                    resumo.setPedidoMinimo(item.getPedidoMinimo());
                }
            }
        }

        this.getTableResumoFornecedores().setFonteDados(resumoFornecedores);
        this.getTableResumoFornecedores().fireTableDataChanged();
        // The product detail is emptied because the supplier list, and so the meaning of the
        // selected row, may have changed; it is filled again only when a supplier row is selected.
        this.getTableResumoProdutos().setFonteDados((List<AprovacaoCotacaoResumoProdutos>) null);
        this.getTableResumoProdutos().fireTableDataChanged();
    }

    /**
     * Copies the identity, quantities, total and minimum order of one ticked row, starting a
     * supplier's running totals.
     */
    private static AprovacaoCotacaoResumoFornecedores getResumoFornecedores(CotacaoCompraAprovacao itemProduto) {
        AprovacaoCotacaoResumoFornecedores fornecedor = new AprovacaoCotacaoResumoFornecedores();
        fornecedor.setIdFornecedor(itemProduto.getIdFornecedor());
        fornecedor.setCodigoFornecedor(itemProduto.getCodigoFornecedor());
        fornecedor.setNomeFornecedor(itemProduto.getNomeFornecedor());
        fornecedor.setEstadoFornecedor(itemProduto.getEstadoFornecedor());
        fornecedor.setQuantidadeFornecedor(itemProduto.getQuantidadeFornecedor());
        fornecedor.setQuantidadeSolicitada(itemProduto.getQuantidadeSolicitada());
        fornecedor.setValorTotal(itemProduto.getValorTotal());
        fornecedor.setPedidoMinimo(itemProduto.getPedidoMinimo());
        return fornecedor;
    }

    /**
     * With no selected supplier row (-1) the detail is left as it is. Otherwise it lists every
     * ticked main-grid row of the selected supplier, one detail row each, in main-grid order.
     */
    public void carregaResumoDetalhes() {
        int row = this.getTableResumoFornecedores().getSelectedRow();
        if (row > -1) {
            AprovacaoCotacaoResumoFornecedores fornecedor = (AprovacaoCotacaoResumoFornecedores)this.getTableResumoFornecedores().getModelo().getFonteDados().get(row);
            List<CotacaoCompraAprovacao> aprovacoes = (List)this.getTableCotacaoAprovacao().getFonteDados().stream().filter((item) -> {
                return item.getIdFornecedor().equals(fornecedor.getIdFornecedor()) && item.isSelecionado();
            }).collect(Collectors.toList());
            List<AprovacaoCotacaoResumoProdutos> aprovacao = new ArrayList();
            Iterator iteratorAprovacoes = aprovacoes.iterator();

            while(iteratorAprovacoes.hasNext()) {
                CotacaoCompraAprovacao item = (CotacaoCompraAprovacao)iteratorAprovacoes.next();
                aprovacao.add(getResumoProdutos(item));
            }

            this.getTableResumoProdutos().setFonteDados(aprovacao);
            this.getTableResumoProdutos().fireTableDataChanged();
        }
    }

    /**
     * Copies product, price, tax and quantity fields of one row into a detail row; it reads the
     * row's values and does no calculation.
     */
    private static AprovacaoCotacaoResumoProdutos getResumoProdutos(CotacaoCompraAprovacao itemProduto) {
        AprovacaoCotacaoResumoProdutos aprovacao = new AprovacaoCotacaoResumoProdutos();
        aprovacao.setCodigoProduto(itemProduto.getCodigoProduto());
        aprovacao.setNomeProduto(itemProduto.getNomeProduto());
        aprovacao.setCustoAquisicao(itemProduto.getCustoAquisicao());
        aprovacao.setPreco(itemProduto.getPreco());
        aprovacao.setIdProduto(itemProduto.getIdProduto());
        aprovacao.setPrecoVenda(itemProduto.getPrecoVenda());
        aprovacao.setPercentualICMS(itemProduto.getPercentualICMS());
        aprovacao.setPrecoLiquido(itemProduto.getPrecoLiquido());
        aprovacao.setPercentualIPI(itemProduto.getPercentualIPI());
        aprovacao.setUnidadeMedida(itemProduto.getUnidadeMedida());
        aprovacao.setValorICMSST(itemProduto.getValorICMSST());
        aprovacao.setQuantidadeFornecedor(itemProduto.getQuantidadeFornecedor());
        aprovacao.setQuantidadeSolicitada(itemProduto.getQuantidadeSolicitada());
        aprovacao.setValorTotal(itemProduto.getValorTotal());
        return aprovacao;
    }

    /**
     * Detail grid for the supplier chosen in the summary, with single selection (0); its columns
     * come from getColunasResumoDetalhes.
     */
    public UnicoTable<AprovacaoCotacaoResumoProdutos> getTableResumoProdutos() {
        if (this.tableResumoProdutos == null) {
            this.tableResumoProdutos = new UnicoTable<>(this.getColunasResumoDetalhes());
            this.tableResumoProdutos.setPreferredScrollableViewportSize(new Dimension(500, 100));
            this.tableResumoProdutos.setSelectionMode(0);
        }

        return this.tableResumoProdutos;
    }

    /**
     * Seven columns; the supplier summary renderer colours index 4 (quantities) and index 6 (total
     * against the minimum order).
     */
    public List<UnicoTableModelTwoColuna> getColunasResumoFornecedor() {
        BigDecimalCellRenderer bigDecimalRender = new BigDecimalCellRenderer();
        List<UnicoTableModelTwoColuna> colunas = new ArrayList();
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), "", 100, (TableCellRenderer)null, (TableCellEditor)null, ""));
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 300, (TableCellRenderer)null, (TableCellEditor)null, ""));
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 50, (TableCellRenderer)null, (TableCellEditor)null, ""));
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 150, bigDecimalRender, (TableCellEditor)null, XorStringDecoderA.decryptWithFixedKey("")));
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 150, bigDecimalRender, (TableCellEditor)null, XorStringDecoderA.decryptWithFixedKey("")));
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 180, bigDecimalRender));
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 180, bigDecimalRender));
        return colunas;
    }

    /**
     * Five fixed columns, then the same tax columns as the main grid (one column when no tax flag
     * is set), then three more columns.
     */
    public List<UnicoTableModelTwoColuna> getColunasResumoDetalhes() {
        BigDecimalCellRenderer bigDecimalRender = new BigDecimalCellRenderer();
        List<UnicoTableModelTwoColuna> colunas = new ArrayList();
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), "", 90, (TableCellRenderer)null, (TableCellEditor)null, XorStringDecoderA.decryptWithFixedKey("")));
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 300, (TableCellRenderer)null, (TableCellEditor)null, XorStringDecoderA.decryptWithFixedKey("")));
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 100, bigDecimalRender, (TableCellEditor)null, XorStringDecoderA.decryptWithFixedKey("")));
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 100, bigDecimalRender, (TableCellEditor)null, XorStringDecoderA.decryptWithFixedKey("")));
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 50, (TableCellRenderer)null, (TableCellEditor)null, XorStringDecoderA.decryptWithFixedKey("")));
        this.getTrataColunasImpostosCotacaoAprovacao(colunas, bigDecimalRender);
        if (this.qtdCamposImpostosHabilitados == 0) {
            colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 100, bigDecimalRender));
        }

        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 100, bigDecimalRender));
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 100, bigDecimalRender));
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 100, bigDecimalRender));
        return colunas;
    }

    /**
     * Two rows of green, yellow and red legends, one row for each coloured rule in the grids,
     * using the same palette colours as the renderers.
     */
    private UnicoPanel getRodapeAprovacoes() {
        UnicoPanel panel = new UnicoPanel(new BorderLayout());
        UnicoPanel pnLegenda = new UnicoPanel();
        pnLegenda.add(new UnicoLegenda(UnicoPaletaCor.GREEN.getCor(), XorStringDecoderA.decryptWithFixedKey("")));
        pnLegenda.add(new UnicoLegenda(UnicoPaletaCor.YELLOW.getCor(), XorStringDecoderA.decryptWithFixedKey("")));
        pnLegenda.add(new UnicoLegenda(UnicoPaletaCor.RED.getCor(), XorStringDecoderA.decryptWithFixedKey("")));
        pnLegenda.setAlignmentX(1.0F);
        UnicoPanel pnLegenda2 = new UnicoPanel();
        pnLegenda2.add(new UnicoLegenda(UnicoPaletaCor.GREEN.getCor(), XorStringDecoderA.decryptWithFixedKey("")));
        pnLegenda2.add(new UnicoLegenda(UnicoPaletaCor.YELLOW.getCor(), XorStringDecoderA.decryptWithFixedKey("")));
        pnLegenda2.add(new UnicoLegenda(UnicoPaletaCor.RED.getCor(), XorStringDecoderA.decryptWithFixedKey("")));
        panel.add(pnLegenda, XorStringDecoderA.decryptWithFixedKey(""));
        panel.add(pnLegenda2, XorStringDecoderA.decryptWithFixedKey(""));
        return panel;
    }
}
