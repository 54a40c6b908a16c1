/*
 * Builds the Swing panel where a user fills in supplier price answers for one purchase quotation.
 * The top table shows one TomadaPreco per supplier and contact pair, taken from a map whose key is
 * the supplier id, a decoded separator and the contact id. Selecting a row loads that supplier's
 * items into the lower table. The upper form edits supplier header data and the lower form edits
 * item prices, and both saves call TomadaPrecoRN.calculaPrecos on the map entry. Depending on the
 * branch's online-quotation licence, the buttons either import and open online answers, or import
 * answer files from a folder and write quotation documents to a folder.
 */
package br.telnerio.desktop.modulo.compras.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.LicencaManager;
import br.telnerio.commons.core.logtracker.cotacaoonline.CotacaoOnlineResponse;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.util.Log;
import br.telnerio.commons.core.util.LogSistema;
import br.telnerio.commons.core.util.UnicoPaletaCor;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.Unidademedida;
import br.telnerio.commons.domain.pojo.compras.CotacaoCompra;
import br.telnerio.commons.domain.pojo.compras.CotacaoCompraEmail;
import br.telnerio.commons.domain.pojo.compras.ImportacaoTomadaPrecoCotacao;
import br.telnerio.commons.domain.pojo.compras.TomadaPreco;
import br.telnerio.commons.domain.pojo.compras.TomadaPrecoItem;
import br.telnerio.commons.domain.pojo.enuns.StatusTomadaPreco;
import br.telnerio.commons.domain.pojo.enuns.TipoFrete;
import br.telnerio.commons.domain.pojo.enuns.TipoRegistroProduto;
import br.telnerio.commons.domain.regranegocio.cotacaoonline.CotacaoOnlineRNSimplificada;
import br.telnerio.commons.modulo.compras.regranegocio.CotacaoCompraRN;
import br.telnerio.commons.modulo.compras.regranegocio.TomadaPrecoRN;
import br.telnerio.commons.modulo.crm.regranegocio.EntidadeContatoRN;
import br.telnerio.commons.modulo.entidade.regranegocio.EntidadeRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.UnidademedidaRN;
import br.telnerio.desktop.BigDecimalCellRenderer;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoPanel;
import br.telnerio.desktop.UnicoTable;
import br.telnerio.desktop.UnicoTableBotoesPanel;
import br.telnerio.desktop.UnicoTableModelTwoColuna;
import br.telnerio.desktop.UnicoTextField;
import br.telnerio.desktop.domain.prompt.UnicoPromptTextFieldProduto;
import br.telnerio.desktop.sistema.Launcher;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;
import br.telnerio.desktop.util.UtilDesktop;
import br.telnerio.desktop.view.JanelaDetalheCampo;

import com.jidesoft.swing.FolderChooser;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URI;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.activation.DataSource;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableCellRenderer;

import unnamed.XorStringDecoderA;

/**
 * The panel's working state is held in three places: the map handed in by the caller, the two
 * tables' data sources, and the tomadaPreco field, which holds the copy being edited in the
 * supplier form.
 */
public class TomadaPrecoView extends UnicoFormPanel<TomadaPreco> {

    private UnicoTextField editCodigoCotacaoCompra;
    private UnicoTextField editDescricaoCotacaoCompra;
    private UnicoNumberField editPercentualIpi;
    private UnicoNumberField editPercentualIcms;
    private UnicoNumberField editValorIcmsSt;
    private UnicoEnumComboBox<TipoFrete> comboTipoFrete;
    private UnicoPromptTextFieldProduto editProduto;
    private UnicoNumberField editQuantidadeFornecedor;
    private UnicoNumberField editPreco;
    private UnicoButton botaoOkPreco;
    private UnicoTextField txtEstado;
    private UnicoButton botaoAlterarTomadaPreco;
    private UnicoButton botaoImportar;
    private UnicoTable<TomadaPreco> tableTomadaPreco;
    /**
     * Holds the clone of the supplier row being edited in the upper form, and is null when no
     * header edit is in progress. atualizaTomadaPreco uses only its supplier and contact ids to
     * find the real map entry, and limpaTomadaPreco sets it back to null.
     */
    private TomadaPreco tomadaPreco;
    private UnicoTable<TomadaPrecoItem> tableTomadaPrecosItem;
    private UnicoForm formDadosCotacao;
    private UnicoTextField txtFornecedor;
    private UnicoTextField txtNomeCotador;
    private UnicoTextField txtObservacaoCotador;
    private UnicoTextField txtObservacaoItem;
    private UnicoButton botaoAlterarFornecedor;
    private UnicoButton botaoOkFornecedor;
    private UnicoNumberField prazoEntrega;

    /**
     * Keyed by supplier id, decoded separator and contact id. Every lookup in this class must
     * build the key the same way. importarCotacaoOnline swaps in a new map, so after an online
     * import the current data is reachable only through getMapTomadaPreco, not through the
     * reference the caller passed in.
     */
    private HashMap<String, TomadaPreco> mapTomadaPreco;

    private UnicoButton botaoCotacaoOnline;
    private UnicoButton botaoCotacaoGerarAquivo;

    /**
     * Products allowed in this quotation; the product prompt rejects any product whose id is not
     * in this list.
     */
    private final List<Long> idsProdutos;

    /**
     * Quotation id passed to both import paths, the online service and the file importer.
     */
    private final Long idCotacaoCompra;

    /**
     * Ranges from 0 to 3. It decides which constructor form the tax columns use and whether the
     * extra column after them is added.
     */
    private int qtdCamposImpostosHabilitados = 0;

    /**
     * These three flags are set once in the constructor from branch properties and decide which
     * tax editors and tax columns exist.
     */
    boolean isPreencherIcms;
    boolean isPreencherIcmsSt;
    boolean isPreencherIPI;

    private UnicoButton btnDetalhe;

    /**
     * The tax flags and their count are read before initComponents because
     * getFormCamposFornecedorItem and getColunasTomadaPrecoItem consult them while the widgets are
     * built. Setting them afterwards would not change the layout.
     */
    public TomadaPrecoView(List<Long> idsProdutos, HashMap<String, TomadaPreco> useMapTomadaPreco,Long idCotacaoCompra) {
        this.idsProdutos = idsProdutos;
        this.mapTomadaPreco = useMapTomadaPreco;
        this.idCotacaoCompra = idCotacaoCompra;

        isPreencherIcms = PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 956);
        isPreencherIcmsSt = PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 957);
        isPreencherIPI = PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 958);
        // Example: ICMS on, ICMS ST off and IPI on gives 1 + 0 + 1 = 2, so the tax columns use the
        // longer constructor form.
        qtdCamposImpostosHabilitados = (isPreencherIcmsSt ? 1 : 0) + (isPreencherIcms ? 1 : 0) + (isPreencherIPI ? 1: 0);

        initComponents();
    }

    /**
     * The table load and the resize listeners run after both panels are added.
     * configuraAutoResizeTable calls getParent() on the tables, and a Swing component has no
     * parent until it has been added to a container.
     */
    private void initComponents() {
        setLayout(new BorderLayout());
        add(getFormDadosCotacao(), XorStringDecoderA.decode(""));
        add(getPanelTomadaPreco(), XorStringDecoderA.decode(""));

        atualizaTableTomadaPreco();
        configuraAutoResizeTable();
    }

    /**
     * Each table switches modes on every resize of its container. If its preferred width fits, all
     * columns stretch to fill the space. Otherwise auto-resize is turned off, so the columns keep
     * their widths and the view scrolls sideways. Example: a preferred width of 1440 in a
     * 1200-wide parent gives AUTO_RESIZE_OFF, and in a 1600-wide parent gives
     * AUTO_RESIZE_ALL_COLUMNS.
     */
    private void configuraAutoResizeTable() {
        tableTomadaPreco.getParent().addComponentListener(new ComponentAdapter() {
            @Override
            public void componentResized(ComponentEvent evento) {
                if (tableTomadaPreco.getPreferredSize().width < tableTomadaPreco.getParent().getWidth()) {
                    tableTomadaPreco.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
                } else {
                    tableTomadaPreco.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
                }
            }
        });
        // Same rule for the item table, whose width changes with the number of tax columns.
        tableTomadaPrecosItem.getParent().addComponentListener(new ComponentAdapter() {
            @Override
            public void componentResized(ComponentEvent evento) {
                if (tableTomadaPrecosItem.getPreferredSize().width < tableTomadaPrecosItem.getParent().getWidth()) {
                    tableTomadaPrecosItem.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
                } else {
                    tableTomadaPrecosItem.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
                }
            }
        });
    }

    /**
     * Built lazily and shared. Both fields are disabled, so the form only displays the quotation,
     * and setDadosCotacaoVisivel can hide it.
     */
    public UnicoForm getFormDadosCotacao() {
        if (formDadosCotacao == null) {
            formDadosCotacao = new UnicoForm(XorStringDecoderA.decode(""));
            formDadosCotacao.addFormComponente(XorStringDecoderA.decode(""), "", getEditCodigoCotacaoCompra(), 25, false, false);
            formDadosCotacao.addFormComponente(XorStringDecoderA.decode(""), "", getEditDescricaoCotacaoCompra(), 70, false, true);
        }
        return formDadosCotacao;
    }

    /**
     * Stacks two button panels, the supplier list with its header form above and the item list
     * with its item form below. The licence for the branch CNPJ is checked once here, so which of
     * the two supplier-side buttons appears is fixed when the panel is built.
     */
    private UnicoPanel getPanelTomadaPreco() {
        UnicoPanel panelMaster = new UnicoPanel(new BorderLayout());

        UnicoTableBotoesPanel panelPermissao = new UnicoTableBotoesPanel();
        panelPermissao.setTitulo("");
        panelPermissao.setPreferredSize(new Dimension(550, 200));
        panelPermissao.add(getFormCamposFornecedor(), XorStringDecoderA.decode(""));
        panelPermissao.setTable(getTableTomadaPreco(), 20, 30);
        panelPermissao.addBotao(getBotaoAlterarTomadaPreco());
        panelPermissao.setAlturaPadraoBotao(100);
        panelPermissao.setLarguraPadraoBotao(55);
        // With the licence the user gets the online link button; without it, the button that
        // writes quotation documents into a folder.
        if (LicencaManager.getInstance().possuiLicencaCotacaoOnline(Contexto.getInstance().getFilial().getCnpj())) {
            panelPermissao.addBotao(getBotaoCotacaoOnline());
        } else {
            panelPermissao.addBotao(getBotaoCotacaoGerarAquivo());
        }

        UnicoTableBotoesPanel panelTomadaPrecoItem = new UnicoTableBotoesPanel();
        panelTomadaPrecoItem.setTitulo("");
        panelTomadaPrecoItem.setPreferredSize(new Dimension(550, 250));
        panelTomadaPrecoItem.add(getFormCamposFornecedorItem(), XorStringDecoderA.decode(""));
        panelTomadaPrecoItem.setTable(getTableTomadaPrecosItem(), 20, 30);
        panelTomadaPrecoItem.addBotao(getBotaoAlterarTomadaPrecoItem());
        panelTomadaPrecoItem.addBotao(getBotaoImportar());

        panelMaster.add(panelPermissao, XorStringDecoderA.decode(""));
        panelMaster.add(panelTomadaPrecoItem, XorStringDecoderA.decode(""));

        return panelMaster;
    }

    /**
     * All supplier fields start disabled. alterarTomadaPreco enables them together with the OK
     * button through habilitaDesabilitaCamposTomadaPreco.
     */
    private UnicoForm getFormCamposFornecedor() {
        UnicoForm form = new UnicoForm();
        form.addFormComponente(XorStringDecoderA.decode(""), "", getTxtFornecedor(), 35, false, false);
        form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtEstado(), 5, false, false);
        form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getPrazoEntrega(), 5, false, false);
        form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboTipoFrete(), 48, false, false);
        form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtNomeCotador(), 25, false, false);
        form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtObservacaoCotador(), 50, false, false);
        // The detail button sits beside the observation field and opens a larger editor for it.
        form.addFormComponente(XorStringDecoderA.decode(""), null, getBtnDetalhe(), 5, false, false);
        form.addFormComponente(XorStringDecoderA.decode(""), getBotaoOkFornecedor(), null, 10, true);

        return form;
    }

    /**
     *
     * Método que retorna o botão de abertura de detalhe campo
     */
    public UnicoButton getBtnDetalhe() {
        if (btnDetalhe == null) {
            btnDetalhe = new UnicoButton(XorStringDecoderA.decode(""), IconesFactory.Botoes.DETALHAR);
            btnDetalhe.setFocusable(false);
            btnDetalhe.addActionListener(evento -> {
                JanelaDetalheCampo detalheCampo = new JanelaDetalheCampo(getTxtObservacaoCotador().getText(), 500);
                detalheCampo.setVisible(true);

                if (detalheCampo.isOk()) {
                    getTxtObservacaoCotador().setText(detalheCampo.getTextoDetalhe());
                }
            });
        }
        return btnDetalhe;
    }

    /**
     * Swing shares cell renderers between cells, so the override colours column index 7 with the
     * row's status colour and resets every other cell to white. Without the reset, a status colour
     * would carry over into the next cell painted with the same renderer.
     */
    public UnicoTable<TomadaPreco> getTableTomadaPreco() {
        if (tableTomadaPreco == null) {
            tableTomadaPreco = new UnicoTable<TomadaPreco>(getColunasTomadaPreco()) {
                @Override
                public TableCellRenderer getCellRenderer(int linha, int coluna) {
                    // Index 7 is the eighth of the nine columns from getColunasTomadaPreco. It
                    // must move with any change to that column list.
                    if (coluna == 7) {
                        TomadaPreco tomadaPrecoTable = getFonteDados().get(linha);
                        Component componentColor;

                        if (super.getCellRenderer(linha, coluna) != null) {
                            componentColor = (Component) super.getCellRenderer(linha, coluna);
                            componentColor.setBackground(tomadaPrecoTable.getStatusTomadaPreco().getCorPaleta().getCor());
                            return super.getCellRenderer(linha, coluna);
                        }
                    }
                    ((Component) super.getCellRenderer(linha, coluna)).setBackground(Color.WHITE);
                    return super.getCellRenderer(linha, coluna);
                }
            };
            tableTomadaPreco.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            // Every selection change, including a cleared selection, reloads the item grid and
            // closes any open supplier edit.
            tableTomadaPreco.getSelectionModel().addListSelectionListener(evento ->{
                atualizaGridTomadaPrecoItem();
            });
        }
        return tableTomadaPreco;
    }

    /**
     * The nine columns here must stay aligned with the status-colour index used in
     * getTableTomadaPreco.
     */
    private List<UnicoTableModelTwoColuna> getColunasTomadaPreco() {
        List<UnicoTableModelTwoColuna> colunas = new ArrayList<>();
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), "", 70, null, null, ""));
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 300, null, null, ""));
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 150, null, null, ""));
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 30, null, null, ""));
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 60));
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 230));
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 120));
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 80));
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 400));
        return colunas;
    }

    /**
     * With a selected row, the method clears the supplier form, so unsaved header edits are
     * dropped. It then finds the row's map entry by its key and shows that entry's item list. With
     * no selection the item grid is emptied. Either way the grid is refreshed.
     */
    private void atualizaGridTomadaPrecoItem() {
        int linha = getTableTomadaPreco().getSelectedRow();
        TomadaPreco tomadaPrecoItens = null;
        if (linha > -1) {
            limpaTomadaPreco();
            tomadaPrecoItens = getTableTomadaPreco().getFonteDados().get(linha);
        }
        if (tomadaPrecoItens != null) {
            // The key must match the format used to build the map, with supplier id, decoded
            // separator and contact id, or the lookup finds no entry.
            getTableTomadaPrecosItem().setFonteDados(getMapTomadaPreco().get(tomadaPrecoItens.getIdFornecedor() + XorStringDecoderA.decode("") + tomadaPrecoItens.getIdEntidadeContato()).getTomadaPrecoItens());
            // This repeats the disabling done by limpaTomadaPreco, so a new selection always
            // starts with the header read-only.
            habilitaDesabilitaCamposTomadaPreco(false);
        } else {
            getTableTomadaPrecosItem().setFonteDados(null);
        }
        getTableTomadaPrecosItem().fireTableDataChanged();
    }

    /**
     * Stores its button in botaoAlterarFornecedor. The button opens the selected supplier row for
     * header editing, the same action as a double-click when setEdicao(true) was called.
     */
    public UnicoButton getBotaoAlterarTomadaPreco() {
        if (botaoAlterarFornecedor == null) {
            botaoAlterarFornecedor = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.ALTERAR);
            botaoAlterarFornecedor.setNomeAcao(XorStringDecoderA.decode(""));
            botaoAlterarFornecedor.addActionListener(evento -> {
                alterarTomadaPreco();
            });
        }
        return botaoAlterarFornecedor;
    }

    /**
     * Tax editors are added only for the enabled flags, so the form shows between zero and three
     * of them. The editor objects still exist when hidden, and populate, save and clear keep
     * writing and reading them.
     */
    private UnicoForm getFormCamposFornecedorItem() {
        UnicoForm form = new UnicoForm();
        form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditProduto(), 15, false, false);
        // The product prompt's display text gets its own slot next to the code field.
        form.addFormComponente(XorStringDecoderA.decode(""), null, getEditProduto().getTextDisplay(), 30, false, false);
        form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditQuantidadeFornecedor(), 10, false, false);
        form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditPreco(), 10, false, false);
        if(isPreencherIcms){
            form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditPercentualIcms(), 8, false, false);
        }
        if(isPreencherIcmsSt){
            form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditValorIcmsSt(), 8, false, false);
        }
        if(isPreencherIPI){
            form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditPercentualIpi(), 8, false, false);
        }
        form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtObservacaoItem(), 43, false, false);
        form.addFormComponente(XorStringDecoderA.decode(""), getBotaoOkPreco(), 10, true);
        return form;
    }

    /**
     * Column index 4 is painted by comparing the supplier's quantity with the requested quantity.
     * Gray means null or zero, yellow means less, red means more and green means equal. Example:
     * requested 10, supplied 8 gives yellow, supplied 12 gives red, supplied 10 gives green. Other
     * cells are reset to white because the renderers are shared.
     */
    public UnicoTable<TomadaPrecoItem> getTableTomadaPrecosItem() {
        if (tableTomadaPrecosItem == null) {
            tableTomadaPrecosItem = new UnicoTable<TomadaPrecoItem>(getColunasTomadaPrecoItem()) {
                @Override
                public TableCellRenderer getCellRenderer(int linha, int coluna) {
                    if (coluna == 4) {
                        TomadaPrecoItem tomadaPrecoCompra = getFonteDados().get(linha);
                        Component componentColor;

                        if (super.getCellRenderer(linha, coluna) != null) {
                            componentColor = (Component) super.getCellRenderer(linha, coluna);
                            if(Util.bigDecimalNullOrZero(tomadaPrecoCompra.getQuantidadeFornecedor())){
                                componentColor.setBackground(UnicoPaletaCor.GRAY.getCor());
                            }
                            else if(tomadaPrecoCompra.getQuantidadeFornecedor().compareTo(tomadaPrecoCompra.getQuantidadeSolicitada()) < 0){
                                componentColor.setBackground(UnicoPaletaCor.YELLOW.getCor());
                            }
                            else if(tomadaPrecoCompra.getQuantidadeFornecedor().compareTo(tomadaPrecoCompra.getQuantidadeSolicitada()) > 0){
                                componentColor.setBackground(UnicoPaletaCor.RED.getCor());
                            }
                            else{
                                componentColor.setBackground(UnicoPaletaCor.GREEN.getCor());
                            }
                            return super.getCellRenderer(linha, coluna);
                        }
                    }
                    ((Component) super.getCellRenderer(linha, coluna)).setBackground(Color.WHITE);
                    return super.getCellRenderer(linha, coluna);
                }
            };
            // A double-click loads the clicked item into the editors, the same as the edit button.
            tableTomadaPrecosItem.addMouseListener(new MouseAdapter() {
                @Override
                public void mouseClicked(MouseEvent evento) {
                    super.mouseClicked(evento);
                    if (evento.getClickCount() >= 2) {
                        alterarTomadaPrecoItem();
                    }
                }
            });
            tableTomadaPrecosItem.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        }
        return tableTomadaPrecosItem;
    }

    /**
     * Seven fixed columns come first, then the tax columns, then one last column. The count is 8
     * with no taxes, 10 with one and 12 with all three. Index 4, which is coloured in the item
     * table, always falls among the fixed columns, so the tax flags never shift it.
     */
    private List<UnicoTableModelTwoColuna> getColunasTomadaPrecoItem() {
        BigDecimalCellRenderer rendererQuantidade = new BigDecimalCellRenderer();
        List<UnicoTableModelTwoColuna> colunas = new ArrayList<>();
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), "", 70, null, null, XorStringDecoderA.decode("")));
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 180, null, null, XorStringDecoderA.decode("")));
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 150));
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 60, rendererQuantidade, null, XorStringDecoderA.decode("")));
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 60, rendererQuantidade, null, XorStringDecoderA.decode("")));
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 30, null, null, XorStringDecoderA.decode("")));
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 60, rendererQuantidade));
        getTrataColunasImpostosCotacaoAprovacao(colunas, rendererQuantidade); //Trata os impostos aqui (pois são dinâmicos)
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 70, rendererQuantidade));

        return colunas;
    }

    /**
     * Each enabled tax gets one column. When more than one tax is on, the longer constructor form
     * with a trailing decoded argument is used. When any tax is on, one more column follows them.
     * Example: only IPI on gives one short-form column plus the trailing column.
     */
    public void getTrataColunasImpostosCotacaoAprovacao(List<UnicoTableModelTwoColuna> colunas, BigDecimalCellRenderer renderer) {
        if (isPreencherIcms) {
            colunas.add(qtdCamposImpostosHabilitados > 1 ? new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 50, renderer, null, XorStringDecoderA.decode("")) :
                new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 50, renderer));
        }
        if (isPreencherIcmsSt) {
            colunas.add(qtdCamposImpostosHabilitados > 1 ?  new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 70, renderer, null, XorStringDecoderA.decode("")) :
                new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 70, renderer));
        }
        if (isPreencherIPI) {
            colunas.add(qtdCamposImpostosHabilitados > 1 ? new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 40, renderer, null, XorStringDecoderA.decode("")) :
                new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 40, renderer));
        }
        if (qtdCamposImpostosHabilitados > 0) {
            colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 70, renderer));
        }
    }

    /**
     * Shows or hides only the quotation code and description form.
     */
    public void setDadosCotacaoVisivel(boolean isVisivel) {
        getFormDadosCotacao().setVisivel(isVisivel);
    }

    /**
     * The rows are a new list of the map's own value objects, so saving an item or a header
     * updates the same objects the table shows. Row order follows HashMap iteration. Callers that
     * need to keep the selection restore it afterwards, as the item OK button does.
     */
    private void atualizaTableTomadaPreco() {
        getTableTomadaPreco().setFonteDados(new ArrayList<>(getMapTomadaPreco().values()));
        getTableTomadaPreco().fireTableDataChanged();
    }

    /**
     * With true, a double-click on a supplier row starts the header edit. Passing false does
     * nothing and does not remove a listener added earlier.
     */
    public void setEdicao(boolean edicao) {
        if (edicao) {
            getTableTomadaPreco().addMouseListener(new MouseAdapter() {
                @Override
                public void mouseClicked(MouseEvent evento) {
                    if (evento.getClickCount() >= 2) {
                        alterarTomadaPreco();
                    }
                }
            });
        }
    }

    /**
     * The quotation code field is display-only.
     */
    public UnicoTextField getEditCodigoCotacaoCompra() {
        if (editCodigoCotacaoCompra == null) {
            editCodigoCotacaoCompra = new UnicoTextField(20, XorStringDecoderA.decode(""));
            editCodigoCotacaoCompra.setEnabled(false);
        }
        return editCodigoCotacaoCompra;
    }

    /**
     * The quotation description field is display-only.
     */
    public UnicoTextField getEditDescricaoCotacaoCompra() {
        if (editDescricaoCotacaoCompra == null) {
            editDescricaoCotacaoCompra = new UnicoTextField(255, XorStringDecoderA.decode(""));
            editDescricaoCotacaoCompra.setEnabled(false);
        }
        return editDescricaoCotacaoCompra;
    }

    /**
     * Written into the item's IPI percentage by the item OK button, whether or not the editor is
     * shown.
     */
    public UnicoNumberField getEditPercentualIpi() {
        if (editPercentualIpi == null) {
            editPercentualIpi = new UnicoNumberField("", XorStringDecoderA.decode(""));
        }
        return editPercentualIpi;
    }

    /**
     * Written into the item's ICMS percentage by the item OK button, whether or not the editor is
     * shown.
     */
    public UnicoNumberField getEditPercentualIcms() {
        if (editPercentualIcms == null) {
            editPercentualIcms = new UnicoNumberField("", XorStringDecoderA.decode(""));
        }
        return editPercentualIcms;
    }

    /**
     * Written into the item's ICMS ST value by the item OK button, whether or not the editor is
     * shown.
     */
    public UnicoNumberField getEditValorIcmsSt() {
        if (editValorIcmsSt == null) {
            editValorIcmsSt = new UnicoNumberField("", XorStringDecoderA.decode(""));
        }
        return editValorIcmsSt;
    }

    /**
     * Lists the TipoFrete constants. It is disabled until a supplier row is opened for editing.
     */
    public UnicoEnumComboBox<TipoFrete> getComboTipoFrete() {
        if (comboTipoFrete == null) {
            comboTipoFrete = new UnicoEnumComboBox<>(TipoFrete.class, XorStringDecoderA.decode(""));
            comboTipoFrete.setEnabled(false);
        }
        return comboTipoFrete;
    }

    /**
     * When a product is chosen, it is checked against idsProdutos first. A product outside the
     * quotation is cleared with a warning and focus returns to the prompt. Otherwise the price
     * editor takes the product's cost-price decimals. The quantity editor takes its unit of
     * measure's decimals, or 2 when the product has no unit or the unit is not found. Then the
     * product's item is loaded from the current grid.
     */
    public UnicoPromptTextFieldProduto getEditProduto() {
        if (editProduto == null) {
            editProduto = new UnicoPromptTextFieldProduto(TipoRegistroProduto.PRODUTO);
            editProduto.addPromptListener(produto -> {
                if (produto != null) {
                    if (!idsProdutos.contains(produto.getId())) {
                        MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
                        getEditProduto().setValor((Produto) null);
                        UtilDesktop.setFocoNoComponente(editProduto);
                        return;
                    }
                    // The decimals are set before populating, so values already in the item are
                    // shown at the product's precision.
                    getEditPreco().setCasasDecimais(produto.getCasasDecimaisPrecoCusto());
                    int casasDecimaisQtd = 2;
                    if (!Util.longNullOuZero(produto.getIdUnidadeMedida())) {
                        Unidademedida unidadeMedida = UnidademedidaRN.getInstance().buscarPorId(produto.getIdUnidadeMedida());
                        if (unidadeMedida != null) {
                            casasDecimaisQtd = unidadeMedida.getCasasdecimais().intValue();
                        }
                    }
                    getEditQuantidadeFornecedor().setCasasDecimais(casasDecimaisQtd);
                    // If the selected supplier's grid has no item for this product, the lookup
                    // returns null and the editors stay as they are.
                    populaComponentesTomadaPrecoItem(getTomadaPrecoItemPorProduto(produto.getId()));
                }
            });
        }
        return editProduto;
    }

    /**
     * Fills every item editor from the given item and does nothing for null. The decimals are
     * fetched again through casasDecimaisProduto, and quantity and price are rounded with
     * HALF_EVEN. Example: a quantity of 2.345 at 2 decimals shows as 2.34, and 2.355 shows as
     * 2.36. The item's supplier quantity and price are expected to be non-null here.
     */
    private void populaComponentesTomadaPrecoItem(TomadaPrecoItem tomadaPrecoItem) {
        if (tomadaPrecoItem != null) {
            getEditProduto().setValor(tomadaPrecoItem.getIdProduto());
            getEditPercentualIcms().setValor(tomadaPrecoItem.getPercentualICMS());
            getEditValorIcmsSt().setValor(tomadaPrecoItem.getValorICMSST());
            Map<String, Integer> casasDecimais = casasDecimaisProduto(tomadaPrecoItem.getIdProduto());
            // Quantity decimals default to 2 when the returned map lacks the key.
            int casasDecimaisQtd = casasDecimais.getOrDefault(XorStringDecoderA.decode(""), 2);
            getEditQuantidadeFornecedor().setCasasDecimais(casasDecimaisQtd);
            getEditQuantidadeFornecedor().setValor(tomadaPrecoItem.getQuantidadeFornecedor().setScale(casasDecimaisQtd, RoundingMode.HALF_EVEN));
            // Price decimals come from the same map, also with a default of 2.
            int casasDecimaisPreco = casasDecimais.getOrDefault(XorStringDecoderA.decode(""), 2);
            getEditPreco().setValor(tomadaPrecoItem.getPreco().setScale(casasDecimaisPreco, RoundingMode.HALF_EVEN));
            getEditPercentualIpi().setValor(tomadaPrecoItem.getPercentualIPI());
            getTxtObservacaoItem().setValor(tomadaPrecoItem.getObservacaoCotador());
        }
    }

    /**
     * Its decimal places are set per product before a value is shown.
     */
    public UnicoNumberField getEditQuantidadeFornecedor() {
        if (editQuantidadeFornecedor == null) {
            editQuantidadeFornecedor = new UnicoNumberField("", XorStringDecoderA.decode(""));
        }
        return editQuantidadeFornecedor;
    }

    /**
     * Its decimal places follow the product's cost-price decimals.
     */
    public UnicoNumberField getEditPreco() {
        if (editPreco == null) {
            editPreco = new UnicoNumberField("", XorStringDecoderA.decode(""));
        }
        return editPreco;
    }

    /**
     * The state (UF) field is display-only. habilitaDesabilitaCamposTomadaPreco does not include
     * it, so it stays disabled even during a header edit.
     */
    private UnicoTextField getTxtEstado() {
        if (txtEstado == null) {
            txtEstado = new UnicoTextField(2, XorStringDecoderA.decode(""));
            txtEstado.setEnabled(false);
        }
        return txtEstado;
    }

    /**
     * The delivery deadline editor is enabled only during a header edit and read as an integer on
     * save.
     */
    public UnicoNumberField getPrazoEntrega() {
        if (prazoEntrega == null) {
            prazoEntrega = new UnicoNumberField("", XorStringDecoderA.decode(""));
            prazoEntrega.setEnabled(false);
        }
        return prazoEntrega;
    }

    /**
     * The quoter's name is editable only during a header edit.
     */
    public UnicoTextField getTxtNomeCotador() {
        if (txtNomeCotador == null) {
            txtNomeCotador = new UnicoTextField(255, XorStringDecoderA.decode(""));
            txtNomeCotador.setEnabled(false);
        }
        return txtNomeCotador;
    }

    /**
     * Editable only during a header edit, and the detail button can also fill it.
     */
    public UnicoTextField getTxtObservacaoCotador() {
        if (txtObservacaoCotador == null) {
            txtObservacaoCotador = new UnicoTextField(255, XorStringDecoderA.decode(""));
            txtObservacaoCotador.setEnabled(false);
        }
        return txtObservacaoCotador;
    }

    /**
     * This is the only item text field, and it is always enabled.
     */
    public UnicoTextField getTxtObservacaoItem() {
        if (txtObservacaoItem == null) {
            txtObservacaoItem = new UnicoTextField(255, XorStringDecoderA.decode(""));
        }
        return txtObservacaoItem;
    }

    /**
     * Saving needs a chosen product and an item for it in the current grid. Without an item, only
     * the focus moves. The editor values are copied into the item first, and then the variation
     * rule is checked. After that the item list is handed back to the map entry, prices are
     * recalculated, the grid is reloaded, the row status colour is updated and the row reselected,
     * and the editors are cleared.
     */
    public UnicoButton getBotaoOkPreco() {
        if (botaoOkPreco == null) {
            botaoOkPreco = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.GRAVAR);
            botaoOkPreco.addActionListener(evento -> {
                Produto produto = getEditProduto().getValor();
                if (produto == null) {
                    MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
                    getEditProduto().grabFocus();
                    return;
                }

                // Table rows are the map's own values, so this is the same object calculaPrecos
                // recalculates below.
                TomadaPreco tomadaPrecoSelecionada = getTableTomadaPreco().getObjetoSelecionado();

                TomadaPrecoItem tomadaPrecoItem = getTomadaPrecoItemPorProduto(produto.getId());
                if (tomadaPrecoItem != null) {
                    tomadaPrecoItem.setCodigoProduto(produto.getCodigo());
                    tomadaPrecoItem.setNomeProduto(produto.getNome());
                    tomadaPrecoItem.setPercentualICMS(getEditPercentualIcms().getValor());
                    tomadaPrecoItem.setValorICMSST(getEditValorIcmsSt().getValor());
                    tomadaPrecoItem.setQuantidadeFornecedor(getEditQuantidadeFornecedor().getValor());
                    tomadaPrecoItem.setPreco(getEditPreco().getValor());
                    tomadaPrecoItem.setPercentualIPI(getEditPercentualIpi().getValor());
                    tomadaPrecoItem.setObservacaoCotador(getTxtObservacaoItem().getValorString());

                    // Items with a non-empty variation must be supplied in exactly the requested
                    // quantity. Example: requested 10 and supplied 9 is refused with a warning and
                    // focus goes to the quantity, while the same numbers on an item without
                    // variation are accepted and shown yellow.
                    if(!Util.stringNullOrEmpty(tomadaPrecoItem.getVariacao()) && (tomadaPrecoItem.getQuantidadeSolicitada().compareTo(tomadaPrecoItem.getQuantidadeFornecedor()) != 0)){
                        MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""), XorStringDecoderA.decode("")+tomadaPrecoItem.getNomeProduto()+XorStringDecoderA.decode(""));
                        getEditQuantidadeFornecedor().grabFocus();
                        return;
                    }

                    // The list goes back into the map entry before calculaPrecos, so the
                    // recalculation sees the edited items.
                    getMapTomadaPreco().get(tomadaPrecoSelecionada.getIdFornecedor() + XorStringDecoderA.decode("") + tomadaPrecoSelecionada.getIdEntidadeContato()).setTomadaPrecoItens(getTableTomadaPrecosItem().getFonteDados());
                    TomadaPrecoRN.getInstance().calculaPrecos(Contexto.getInstance().getSessao(), Contexto.getInstance().getFilial(), tomadaPrecoSelecionada);
                    // Reloading the grid also runs limpaTomadaPreco, which closes any open header
                    // edit.
                    atualizaGridTomadaPrecoItem();
                    int linha = getTableTomadaPreco().getSelectedRow();
                    if (linha > -1) {
                        // The status is recomputed from the item prices before the refresh. The
                        // refresh drops the selection, so the same row index is selected again
                        // afterwards.
                        atualizaCorStatusTomadaPreco(getTableTomadaPreco().getFonteDados().get(linha));
                        getTableTomadaPreco().fireTableDataChanged();
                        getTableTomadaPreco().setRowSelectionInterval(linha, linha);
                    }
                    // The editors are cleared so the next product starts empty.
                    limpaTomadaPrecoItem();
                }
                UtilDesktop.setFocoNoComponente(getEditProduto());
            });
        }
        return botaoOkPreco;
    }

    /**
     * Counts the items priced above zero. Example: 5 items with 3 priced gives
     * PARCIALMENTE_PREENCHIDO, 5 priced gives PREENCHIDO and none gives NAO_PREENCHIDO. An empty
     * item list has zero priced items and so gets NAO_PREENCHIDO.
     */
    private void atualizaCorStatusTomadaPreco(TomadaPreco tomadaPreco) {
        long itensComPreco = tomadaPreco.getTomadaPrecoItens().stream().filter(tomadaPrecoItem -> tomadaPrecoItem.getPreco().compareTo(BigDecimal.ZERO) > 0).count();
        long quantidadeDeItens = tomadaPreco.getTomadaPrecoItens().size();
        if (itensComPreco > 0) {
            if (quantidadeDeItens == itensComPreco) {
                tomadaPreco.setStatusTomadaPreco(StatusTomadaPreco.PREENCHIDO);
            } else {
                tomadaPreco.setStatusTomadaPreco(StatusTomadaPreco.PARCIALMENTE_PREENCHIDO);
            }
        } else {
            tomadaPreco.setStatusTomadaPreco(StatusTomadaPreco.NAO_PREENCHIDO);
        }
    }

    /**
     * Stores its button in botaoAlterarTomadaPreco. The button loads the selected item into the
     * item editors.
     */
    public UnicoButton getBotaoAlterarTomadaPrecoItem() {
        if (botaoAlterarTomadaPreco == null) {
            botaoAlterarTomadaPreco = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.ALTERAR);
            botaoAlterarTomadaPreco.addActionListener(evento -> {
                alterarTomadaPrecoItem();
            });
        }
        return botaoAlterarTomadaPreco;
    }

    /**
     * The view row is translated with getSortedRowAt and read from the model's data source, so a
     * sorted grid still loads the item the user clicked. A click with no selected row does
     * nothing.
     */
    private void alterarTomadaPrecoItem() {
        int linhaSelecionada = getTableTomadaPrecosItem().getSelectedRow();
        if (linhaSelecionada > -1) {
            int linhaDaModel = getTableTomadaPrecosItem().getSortedRowAt(linhaSelecionada);
            TomadaPrecoItem tomadaPrecoCompra = getTableTomadaPrecosItem().getModelo().getFonteDados().get(linhaDaModel);
            if (tomadaPrecoCompra != null) {
                populaComponentesTomadaPrecoItem(tomadaPrecoCompra);
                UtilDesktop.setFocoNoComponente(getEditProduto());
            }
        }
    }

    /**
     * The user must confirm first. The same licence check as in getPanelTomadaPreco then picks
     * online import or file import. User-message exceptions from either path go to
     * UnicoTratamentoExcecao.
     */
    public UnicoButton getBotaoImportar() {
        if (botaoImportar == null) {
            botaoImportar = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.IMPORTAR);
            botaoImportar.addActionListener(evento -> {
                try {
                    if (MensagemSistema.showMensagemPerguntaYESNO(XorStringDecoderA.decode(""), XorStringDecoderA.decode("")) != JOptionPane.YES_OPTION) {
                        return;
                    }
                    if (LicencaManager.getInstance().possuiLicencaCotacaoOnline(Contexto.getInstance().getFilial().getCnpj())) {
                        importarCotacaoOnline();
                    } else {
                        importarArquivos();
                    }
                } catch (UnicoMensagemUsuarioException e) {
                    UnicoTratamentoExcecao.tratarErro(e);
                }
            });
        }
        return botaoImportar;
    }

    /**
     * Asks the online service to import answers for this quotation and shows a message chosen by
     * the response's success flag. On success the full quotation is reloaded and the map rebuilt
     * from it. Both forms and the item grid are then cleared and the supplier table refreshed from
     * the new map. Service failures appear in an error dialog with the stack trace.
     */
    private void importarCotacaoOnline() {
        try {
            CotacaoOnlineResponse response = CotacaoOnlineRNSimplificada.getInstance().importarTomadaPrecoCotacaoOnline(Contexto.getInstance().getSessao(), Contexto.getInstance().getFilial().getId(), idCotacaoCompra,null);
            String mensagem = response.isSucesso() ? XorStringDecoderA.decode("") : XorStringDecoderA.decode("");
            MensagemSistema.showMensagemInformacao(XorStringDecoderA.decode(""), mensagem);

            if(response.isSucesso()) {
                CotacaoCompra cotacaoCompra = CotacaoCompraRN.getInstance().buscaCotacaoCompraCompleta(Contexto.getInstance().getSessao(), idCotacaoCompra);
                // The field now points to a new map, not the one the caller passed into the
                // constructor.
                mapTomadaPreco = TomadaPrecoRN.getInstance().carregaMapaTomadaPrecoPorFornecedorEVendedor(cotacaoCompra);
                limpaTomadaPreco();
                limpaTomadaPrecoItem();
                getTableTomadaPrecosItem().setFonteDados(null);
                atualizaTableTomadaPreco();
            }
        } catch (UnicoMensagemUsuarioException e) {
            MensagemSistema.showMensagemErro(XorStringDecoderA.decode(""), XorStringDecoderA.decode("") + Util.getStackTrace(e));
        }
    }

    /**
     * Asks for a directory and collects its files whose lowercased name ends with a decoded
     * suffix, so the match ignores case. Each file's bytes go into a map keyed by file name. A
     * file that cannot be read is logged and skipped, so the others are still imported. The
     * service's result is merged into the current map when it has supplier entries; otherwise only
     * the service's message is shown.
     */
    private void importarArquivos() throws UnicoMensagemUsuarioException {
        JFileChooser fileChooser = new JFileChooser();
        fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        fileChooser.setMultiSelectionEnabled(true);
        int returnValue = fileChooser.showOpenDialog(Launcher.getLauncher().getJanelaPrincipal());
        if (returnValue == JFileChooser.APPROVE_OPTION) {
            String path = fileChooser.getSelectedFile().getAbsolutePath();
            File dir = new File(path);
            // File.listFiles returns null when the path is not a readable directory, which leads
            // to the warning below. An empty directory gives an empty array, and the service is
            // still called with an empty map.
            File[] arquivos = dir.listFiles((diretorio, nomeArquivo) -> nomeArquivo.toLowerCase().endsWith(XorStringDecoderA.decode("")));

            if (arquivos != null) {
                Map<String, byte[]> mapDados = new HashMap<>();
                for (File arquivo : arquivos) {
                    try {
                        byte[] data = Files.readAllBytes(arquivo.toPath());
                        mapDados.put(arquivo.getName(), data);
                    } catch (IOException e) {
                        LogSistema.escreve(Log.ERRO, XorStringDecoderA.decode("") + arquivo.getAbsolutePath());
                    }
                }
                ImportacaoTomadaPrecoCotacao importacao = CotacaoCompraRN.getInstance().importarArquivos(Contexto.getInstance().getSessao(), mapDados, idCotacaoCompra);
                List<TomadaPreco> listTomadaPrecos = importacao.getTomadaPrecos();

                if (!Util.listNullOrEmpty(listTomadaPrecos)) {
                    // The imported data is merged into the existing entries first. Then both
                    // tables are refreshed, which clears any open supplier edit.
                    atualizaGrid(listTomadaPrecos);
                    MensagemSistema.showMensagemInformacaoComDescricao(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), importacao.getMensagemRetorno());
                    atualizaTableTomadaPreco();
                    atualizaGridTomadaPrecoItem();
                } else {
                    MensagemSistema.showMensagemInformacaoComDescricao(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), importacao.getMensagemRetorno());
                }
            } else {
                MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
            }
        }
    }

    /**
     * Merges imported supplier answers into the existing map entries found by the same key.
     * Imported suppliers without an entry are ignored. Header fields and item values are
     * overwritten, and each entry's status colour is recomputed.
     */
    private void atualizaGrid(List<TomadaPreco> listTomadaPrecos) {
        for (TomadaPreco tomadaPreco : listTomadaPrecos) {
            TomadaPreco tomadaPrecoVerificacao = getMapTomadaPreco().get(tomadaPreco.getIdFornecedor() + XorStringDecoderA.decode("") + tomadaPreco.getIdEntidadeContato());
            if (tomadaPrecoVerificacao != null) {
                tomadaPrecoVerificacao.setPrazoEntrega(tomadaPreco.getPrazoEntrega());
                tomadaPrecoVerificacao.setValorFrete(tomadaPreco.getValorFrete());
                tomadaPrecoVerificacao.setTipoFrete(tomadaPreco.getTipoFrete());
                tomadaPrecoVerificacao.setNomeCotador(tomadaPreco.getNomeCotador());
                tomadaPrecoVerificacao.setObservacaoCotador(tomadaPreco.getObservacaoCotador());

               // Imported items are indexed by product id. computeIfAbsent keeps the first item
               // when a product appears twice.
               Map<Long, TomadaPrecoItem> mapItems = new HashMap<>();
               for(TomadaPrecoItem tomadaPrecoItem : tomadaPreco.getTomadaPrecoItens()){
                   mapItems.computeIfAbsent(tomadaPrecoItem.getIdProduto(), k -> tomadaPrecoItem);
               }

                // The existing item list drives the merge, so imported products the entry does not
                // already have are not added.
                for(TomadaPrecoItem tomadaPrecoItem : tomadaPrecoVerificacao.getTomadaPrecoItens()){
                    TomadaPrecoItem tomadaPrecoNovoItem = mapItems.get(tomadaPrecoItem.getIdProduto());

                    tomadaPrecoItem.setQuantidadeFornecedor(tomadaPrecoNovoItem.getQuantidadeFornecedor());
                    tomadaPrecoItem.setPreco(tomadaPrecoNovoItem.getPreco());
                    tomadaPrecoItem.setPercentualICMS(tomadaPrecoNovoItem.getPercentualICMS());
                    tomadaPrecoItem.setValorICMSST(tomadaPrecoNovoItem.getValorICMSST());
                    tomadaPrecoItem.setPercentualIPI(tomadaPrecoNovoItem.getPercentualIPI());
                    tomadaPrecoItem.setObservacaoCotador(tomadaPrecoNovoItem.getObservacaoCotador());
                    tomadaPrecoItem.setPrecoLiquido(tomadaPrecoNovoItem.getPrecoLiquido());
                    tomadaPrecoItem.setPrecoPedidoCompra(tomadaPrecoNovoItem.getPrecoPedidoCompra());
                }
                // The status is recomputed because the prices just changed.
                atualizaCorStatusTomadaPreco(tomadaPrecoVerificacao);
            }
        }
    }

    /**
     * The button starts disabled and is enabled only while a supplier row is open for editing.
     */
    public UnicoButton getBotaoOkFornecedor() {
        if (botaoOkFornecedor == null) {
            botaoOkFornecedor = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.GRAVAR);
            botaoOkFornecedor.addActionListener(evento -> {
                atualizaTomadaPreco();
            });
            botaoOkFornecedor.setEnabled(false);
        }
        return botaoOkFornecedor;
    }

    /**
     * The form values are written into the map entry found by the clone's key, not into the clone,
     * which only carries the ids. The entry is then recalculated, the form closed and the table
     * refreshed. With no edit open, nothing happens.
     */
    private void atualizaTomadaPreco() {
        if (tomadaPreco != null) {
            TomadaPreco tomadaPrecoAtualizacao = getMapTomadaPreco().get(tomadaPreco.getIdFornecedor() + XorStringDecoderA.decode("") + tomadaPreco.getIdEntidadeContato());
            // intValue drops the fraction, so 15.9 becomes 15.
            tomadaPrecoAtualizacao.setPrazoEntrega(getPrazoEntrega().getValor().intValue());
            tomadaPrecoAtualizacao.setTipoFrete((TipoFrete) getComboTipoFrete().getSelectedItem());
            tomadaPrecoAtualizacao.setNomeCotador(getTxtNomeCotador().getValorString());
            tomadaPrecoAtualizacao.setObservacaoCotador(getTxtObservacaoCotador().getValorString());
            TomadaPrecoRN.getInstance().calculaPrecos(Contexto.getInstance().getSessao(), Contexto.getInstance().getFilial(), tomadaPrecoAtualizacao);
            limpaTomadaPreco();
            atualizaTableTomadaPreco();
        }
    }

    // Limpa todos os campos do item da tomada de preço.
    private void limpaTomadaPrecoItem() {
        // The product prompt is reset as well as every tax editor, shown or hidden, so a hidden
        // tax field cannot carry an old item's value into the next save.
        getEditProduto().setValor(0L);
        getEditQuantidadeFornecedor().setValor(BigDecimal.ZERO);
        getEditPercentualIcms().setValor(BigDecimal.ZERO);
        getEditValorIcmsSt().setValor(BigDecimal.ZERO);
        getEditPercentualIpi().setValor(BigDecimal.ZERO);
        getEditPreco().setValor(BigDecimal.ZERO);
        getTxtObservacaoItem().setValor("");
    }

    // Limpa todos os campos do fornecedor da tomada de preço.
    private void limpaTomadaPreco() {
        // With the clone set to null, the supplier OK path does nothing until alterarTomadaPreco
        // opens another row.
        tomadaPreco = null;
        getTxtFornecedor().setValor(null);
        getPrazoEntrega().setValor(null);
        getTxtEstado().setValor(null);
        getComboTipoFrete().setSelectedItem(0);
        getTxtNomeCotador().setValor(null);
        getTxtObservacaoCotador().setValor(null);
        // Every clear leaves the header read-only.
        habilitaDesabilitaCamposTomadaPreco(false);
    }

    /**
     * This toggles the editable header fields and the OK button together, and leaves the state
     * field out.
     */
    private void habilitaDesabilitaCamposTomadaPreco(boolean isEnable) {
        getTxtFornecedor().setEnabled(isEnable);
        getPrazoEntrega().setEnabled(isEnable);
        getComboTipoFrete().setEnabled(isEnable);
        getTxtNomeCotador().setEnabled(isEnable);
        getTxtObservacaoCotador().setEnabled(isEnable);
        getBotaoOkFornecedor().setEnabled(isEnable);
    }

    /**
     * Shows the supplier's code and name. The header save does not read it back.
     */
    private UnicoTextField getTxtFornecedor() {
        if (txtFornecedor == null) {
            txtFornecedor = new UnicoTextField(100, "");
            txtFornecedor.setEnabled(false);
        }
        return txtFornecedor;
    }

    /**
     * The supplier text joins code and name with a decoded separator. The state is written only
     * when the supplier has one.
     */
    private void populaCamposAlteracaoTomadaPreco(TomadaPreco tomadaPreco) {
        getTxtFornecedor().setText(tomadaPreco.getCodigoFornecedor() + XorStringDecoderA.decode("") + tomadaPreco.getNomeFornecedor());
        if (tomadaPreco.getUfFornecedor() != null) {
            getTxtEstado().setValor(tomadaPreco.getUfFornecedor());
        }
        getPrazoEntrega().setValor(tomadaPreco.getPrazoEntrega());
        getComboTipoFrete().setSelectedItem(tomadaPreco.getTipoFrete());
        getTxtNomeCotador().setValor(tomadaPreco.getNomeCotador());
        getTxtObservacaoCotador().setValor(tomadaPreco.getObservacaoCotador());
    }

    /**
     * Edits go into a clone made by TomadaPrecoRN.clonar, so the table row is untouched until the
     * OK button copies the values into the map entry. Without a selected row nothing happens.
     */
    private void alterarTomadaPreco() {
        if (getTableTomadaPreco().getSelectedRow() > -1) {
            tomadaPreco = (TomadaPreco) TomadaPrecoRN.getInstance().clonar(getTableTomadaPreco().getFonteDados().get(getTableTomadaPreco().getSelectedRow()));
            populaCamposAlteracaoTomadaPreco(tomadaPreco);
            habilitaDesabilitaCamposTomadaPreco(true);
        }
    }

    /**
     * Creates an empty map on first use, so callers never get null.
     */
    public HashMap<String, TomadaPreco> getMapTomadaPreco() {
        if (mapTomadaPreco == null) {
            mapTomadaPreco = new HashMap<>();
        }
        return mapTomadaPreco;
    }

    /**
     * Searches the item grid's current list by product id with Long.equals. It returns null when
     * the grid has no data or no matching item.
     */
    private TomadaPrecoItem getTomadaPrecoItemPorProduto(Long idProduto) {
        List<TomadaPrecoItem> fonteDados = getTableTomadaPrecosItem().getFonteDados();
        if (fonteDados != null) {
            for (TomadaPrecoItem item : fonteDados) {
                if (item.getIdProduto().equals(idProduto)) {
                    return item;
                }
            }
        }
        return null;
    }

    /**
     * Reads the product's data by decoded keys and returns a map with two decoded keys for price
     * and quantity decimals, each defaulting to 2. The quantity decimals come from the unit of
     * measure only when the unit id is neither null nor zero.
     */
    private Map<String, Integer> casasDecimaisProduto(Long idProduto){
        Map<String, Integer> casasDecimais = new HashMap<>();
        int casasDecimaisQuantidade = 2;
        int casasDecimaisPreco = 2;
        Map<String, Object> dadosProduto = ProdutoRN.getInstance().buscarDadosPorID(idProduto);
        Long idUnidaeMedida = (Long) dadosProduto.get(XorStringDecoderA.decode(""));
        // The default of 2 applies only when the key is absent. The stored value is unboxed as an
        // int.
        casasDecimaisPreco = (int) dadosProduto.getOrDefault(XorStringDecoderA.decode(""), 2);
        if(!Util.longNullOuZero(idUnidaeMedida)) {
            casasDecimaisQuantidade = UnidademedidaRN.getInstance().getCasasDecimais(idUnidaeMedida);
        }
        casasDecimais.put(XorStringDecoderA.decode(""), casasDecimaisPreco);
        casasDecimais.put(XorStringDecoderA.decode(""), casasDecimaisQuantidade);
        return casasDecimais;
    }

    /**
     * This button appears only with the online-quotation licence, and it opens the selected
     * supplier's quotation page.
     */
    public UnicoButton getBotaoCotacaoOnline() {
        if (botaoCotacaoOnline == null) {
            botaoCotacaoOnline = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.CommandBarMenu.INTERNET);
            botaoCotacaoOnline.addActionListener(evento -> {
                abreContacaoOnlineFornecedor();
            });
        }
        return botaoCotacaoOnline;
    }

    /**
     * Needs a selected supplier row and a quotation published for this branch; otherwise it shows
     * an error. After the user confirms with the supplier's name, the link is built from the row's
     * UUID and the branch CNPJ and opened in the system browser. A missing UUID or an empty link
     * raises a user message.
     */
    private void abreContacaoOnlineFornecedor() {
        TomadaPreco tomadaPreco = getTableTomadaPreco().getObjetoSelecionado();
        if (tomadaPreco != null) {
            if (CotacaoCompraRN.getInstance().isCotacaoPublicada(tomadaPreco.getIdCotacaoCompra(), Contexto.getInstance().getFilial().getId())) {
                int retornoPopUp = MensagemSistema.showMensagemPerguntaYESNO(XorStringDecoderA.decode(""), XorStringDecoderA.decode("") + tomadaPreco.getNomeFornecedor() + XorStringDecoderA.decode(""));
                if (retornoPopUp == JOptionPane.YES_OPTION) {
                    try {
                        String urlPagina = null;

                        // Without a UUID the link stays null, which leads to the user-message
                        // exception below.
                        if (tomadaPreco.getUuid() !=null) {
                            urlPagina = CotacaoOnlineRNSimplificada.getInstance().getLinkCotacaoOnline(tomadaPreco.getUuid().toString(), Contexto.getInstance().getFilial().getCnpj());
                        }
                        if (!Util.stringNullOrEmpty(urlPagina)) {
                            Desktop.getDesktop().browse(URI.create(urlPagina));
                        } else {
                            throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode("") + tomadaPreco.getNomeFornecedor() + XorStringDecoderA.decode(""));
                        }
                    }catch (IOException | UnicoMensagemUsuarioException e) {
                        // Both kinds of failure are caught together. User messages go to
                        // UnicoTratamentoExcecao, and browser I/O errors go to an error dialog
                        // with their message.
                        if (e instanceof UnicoMensagemUsuarioException) {
                            UnicoTratamentoExcecao.tratarErro((UnicoMensagemUsuarioException) e);
                        }else  {
                            MensagemSistema.showMensagemErro(XorStringDecoderA.decode(""), XorStringDecoderA.decode("") + e.getMessage());
                        }
                    }
                }
            } else {
                MensagemSistema.showMensagemErro(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
            }
        }
    }

    /**
     * This button appears only without the licence. It writes the selected supplier's quotation
     * documents to a chosen folder.
     */
    public UnicoButton getBotaoCotacaoGerarAquivo() {
        if (botaoCotacaoGerarAquivo == null) {
            botaoCotacaoGerarAquivo = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.CommandBarMenu.INTERNET);
            botaoCotacaoGerarAquivo.addActionListener(evento -> {
                try {
                    gerarArquivoContacaoFornecedor();
                } catch (UnicoMensagemUsuarioException e) {
                    UnicoTratamentoExcecao.tratarErro(e);
                }
            });
        }
        return botaoCotacaoGerarAquivo;
    }



    /**
     * Needs a selected supplier row and a chosen folder; a cancelled chooser returns an empty path
     * and nothing happens. The supplier entity, and the contact when its id is neither null nor
     * zero, are loaded into a CotacaoCompraEmail. The documents the service builds from it are
     * saved into the folder.
     */
    private void gerarArquivoContacaoFornecedor() throws UnicoMensagemUsuarioException {
        TomadaPreco tomadaPreco = getTableTomadaPreco().getObjetoSelecionado();
        if (tomadaPreco != null) {
            String path = escolherDiretorio();
            if (!Util.stringNullOrEmpty(path)) {
                CotacaoCompraEmail cotacaoCompraEmail = new CotacaoCompraEmail();
                cotacaoCompraEmail.setFornecedor(EntidadeRN.getInstance().buscarPorId(tomadaPreco.getIdFornecedor()));
                if (!Util.longNullOuZero(tomadaPreco.getIdEntidadeContato())) {
                    cotacaoCompraEmail.setVendedorDoFornecedor(EntidadeContatoRN.getInstance().buscarPorId(tomadaPreco.getIdEntidadeContato()));
                }

                DataSource[] documentos = TomadaPrecoRN.getInstance().getDocumentosPdfExcelCotacao(
                        Contexto.getInstance().getSessao(), cotacaoCompraEmail, tomadaPreco.getIdCotacaoCompra());
                salvarArquivos(documentos, path);
                MensagemSistema.showMensagemInformacao(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
            }
        }
    }

    /**
     * Copies each document to the destination directory plus a decoded separator plus the
     * document's name, in 1024-byte chunks, closing both streams after each file. Example: a
     * 2500-byte document is written as 1024, 1024 and 452 bytes. The first I/O error stops the
     * loop and is rethrown as a user message naming the path, and files already written stay on
     * disk. Existing files with the same name are overwritten.
     */
    public static void salvarArquivos(DataSource[] documentos, String destino) throws UnicoMensagemUsuarioException {
        for (DataSource documento : documentos) {
            String arquivoDestino = destino + XorStringDecoderA.decode("") + documento.getName();
            try (InputStream is = documento.getInputStream(); FileOutputStream fos = new FileOutputStream(arquivoDestino)) {
                byte[] buffer = new byte[1024];
                int bytesRead;
                while ((bytesRead = is.read(buffer)) > 0) {
                    fos.write(buffer, 0, bytesRead);
                }
            } catch (IOException e) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode("") + arquivoDestino, e);
            }
        }
    }

    /**
     * Opens the folder chooser at a directory named by a system property and parents it to the
     * generate button's window. That button is therefore expected to exist, which holds because
     * only its action reaches here. Cancelling or choosing nothing returns an empty string, which
     * callers treat as no folder.
     */
    private String escolherDiretorio() {
        String path = "";
        FolderChooser chooser = new FolderChooser();
        String directory = System.getProperty(XorStringDecoderA.decode(""));
        chooser.setCurrentDirectory(new File(directory));
        int returnVal = chooser.showOpenDialog(botaoCotacaoGerarAquivo.getTopLevelAncestor());
        if (returnVal == FolderChooser.APPROVE_OPTION) {
            File directoryChoosen = chooser.getSelectedFile();
            if (directoryChoosen != null) {
                path = directoryChoosen.toString();
            }
        }
        return path;
    }
}
