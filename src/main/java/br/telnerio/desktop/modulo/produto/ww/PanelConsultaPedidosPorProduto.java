/*
 * Shows, for one product, the orders still open that include it, and for sale queries breaks the
 * listed quantity down by document kind in bold labels. The constructor stores the product id and
 * query kind, builds the layout, then loads the rows, so the layout and the columns already depend
 * on the query kind. Purchase queries only fill the table from PedidoCompraRN. Other kinds take
 * rows from ProdutoRN and pass them to populaLabel, which sums quantities into lazily created
 * labels shared with the label panel. carregaDetalhes opens a detail window for the selected row.
 */
package br.telnerio.desktop.modulo.produto.ww;

import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.licenca.LicencaManager;
import br.telnerio.commons.core.licenca.Modulo;
import br.telnerio.commons.core.licenca.ModuloManager;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.TipoConsultaPedido;
import br.telnerio.commons.domain.pojo.enuns.TipoDocumentoDAV;
import br.telnerio.commons.domain.pojo.enuns.TipoVenda;
import br.telnerio.commons.modulo.compras.regranegocio.PedidoCompraRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.UnidademedidaRN;
import br.telnerio.desktop.BigDecimalCellRenderer;
import br.telnerio.desktop.LocalDateCellRenderer;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoTable;
import br.telnerio.desktop.UnicoTableBotoesPanel;
import br.telnerio.desktop.UnicoTableModelTwoColuna;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JLabel;

import unnamed.XorStringDecoderA;

public class PanelConsultaPedidosPorProduto extends UnicoFormPanel {

    public static final long serialVersionUID = -3498357337928075869L;

    /**
     * Product whose orders are listed; when null, carregaDados loads nothing and the table stays
     * empty.
     */
    private Long idProduto;
    /**
     * Created on first call to getTablePedidos; rows are HashMaps keyed by column name.
     */
    private UnicoTable<HashMap<String, Object>> tablePedidos;
    /**
     * Query kind; it picks the data source, the column definitions and whether the label panels
     * are shown.
     */
    private TipoConsultaPedido tipo;

    /**
     * Each label is created once by its getter, so populaLabel updates the same instance that
     * getPanelLabel placed on screen.
     */
    private JLabel lbPedido;
    private JLabel lbPreVenda;
    private JLabel lbVendaEntregaFutura;
    private JLabel lbDavOs;
    private JLabel lbPedidoFaturamento;
    private JLabel lbMesa;
    private JLabel lbNfce;
    private JLabel lbTotal;
    private UnicoTableBotoesPanel panelPedidos;

    /**
     * tipo is assigned first because initComponents and getColunasPedidos call tipo.equals; a null
     * tipoConsulta fails there with a NullPointerException.
     */
    public PanelConsultaPedidosPorProduto(Long idProduto, final TipoConsultaPedido tipoConsulta) {

        this.tipo = tipoConsulta;

        this.idProduto = idProduto;
        initComponents();
        carregaDados();
    }

    /**
     * The total label and the breakdown panel are added only for TIPO_VENDA. For other
     * non-purchase kinds populaLabel still sets the label texts, but the labels are never shown.
     */
    protected void initComponents() {

        UnicoFormPanel panelLabels = new UnicoFormPanel();
        panelLabels.setLayout(new BorderLayout());

        panelLabels.add(getLbTotal(), XorStringDecoderA.decode(""));

        // Fixes the table area at 750 by 200 pixels before the table is attached.
        getTableBotoesPedido().setPreferredSize(new Dimension(750, 200));
        getTableBotoesPedido().setTable(getTablePedidos());
        add(XorStringDecoderA.decode(""), getTableBotoesPedido(), true);

        if (tipo.equals(TipoConsultaPedido.TIPO_VENDA)) {
            add(XorStringDecoderA.decode(""), panelLabels, true);
            add(XorStringDecoderA.decode(""), getPanelLabel(), true);
        }

        // Runs after every add, so the panels added conditionally above are included in the
        // layout.
        packAllForms();

    }

    /**
     * Lazy getter; the one instance holds the table set in initComponents.
     */
    public UnicoTableBotoesPanel getTableBotoesPedido() {
        if (panelPedidos == null) {
            panelPedidos = new UnicoTableBotoesPanel();
        }

        return panelPedidos;
    }

    /**
     * UnicoTable is built as a raw type, hence the suppressed unchecked warning. getColunasPedidos
     * always adds the first five columns, so indexes 0 to 4 exist here; an optional sixth column
     * keeps its default width.
     */
    @SuppressWarnings("unchecked")
    public UnicoTable<HashMap<String, Object>> getTablePedidos() {
        if (tablePedidos == null) {
            tablePedidos = new UnicoTable(getColunasPedidos());
            tablePedidos.getColumnModel().getColumn(0).setPreferredWidth(150);
            tablePedidos.getColumnModel().getColumn(1).setPreferredWidth(70);
            tablePedidos.getColumnModel().getColumn(2).setPreferredWidth(300);
            tablePedidos.getColumnModel().getColumn(3).setPreferredWidth(300);
            tablePedidos.getColumnModel().getColumn(4).setPreferredWidth(70);
        }
        return tablePedidos;
    }

    /**
     * Column definitions in display order. The second column renders dates through
     * LocalDateCellRenderer, and the fifth renders numbers with two decimal places through
     * BigDecimalCellRenderer. Columns two to four change their second argument depending on
     * whether tipo is TIPO_VENDA.
     */
    private List<UnicoTableModelTwoColuna> getColunasPedidos() {
        List<UnicoTableModelTwoColuna> colunasPedidos = new ArrayList<UnicoTableModelTwoColuna>();
        colunasPedidos.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode("")));
        colunasPedidos.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), tipo.equals(TipoConsultaPedido.TIPO_VENDA) ? XorStringDecoderA.decode("") : XorStringDecoderA.decode(""), 18, new LocalDateCellRenderer("")));
        colunasPedidos.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), tipo.equals(TipoConsultaPedido.TIPO_VENDA) ? "" : ""));
        colunasPedidos.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), tipo.equals(TipoConsultaPedido.TIPO_VENDA) ? XorStringDecoderA.decode("") : XorStringDecoderA.decode("")));
        colunasPedidos.add(new UnicoTableModelTwoColuna("", XorStringDecoderA.decode(""), new BigDecimalCellRenderer(2)));
        // The sixth column is added when at least one of the features VENDA_ENTREGA_FUTURA or
        // VENDA_PROGRAMADA is active.
        if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.VENDA_ENTREGA_FUTURA) || FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.VENDA_PROGRAMADA)) {
            colunasPedidos.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode("")));
        }
        return colunasPedidos;
    }

    /**
     * Public, so it can be called again to reload the rows. The purchase branch only replaces the
     * table's data and leaves the labels as they are.
     */
    public void carregaDados() {
        if (idProduto != null) {
            if (tipo.equals(TipoConsultaPedido.TIPO_COMPRA)) {
                getTablePedidos().setFonteDados(PedidoCompraRN.getInstance().buscaPedidosEmAberto(Contexto.getInstance().getFilial().getId(), idProduto));
            } else {
                // Filters by the current branch, the user's working stock location and the
                // product. The last flag is true only for TIPO_FATURAMENTO.
                List<HashMap<String, Object>> pedidos = ProdutoRN.getInstance().buscaPedidosVendaEmAberto(Contexto.getInstance().getFilial().getId(), Contexto.getInstance().getUsuario().getIdLocalEstoqueTrabalho(), idProduto, tipo.equals(TipoConsultaPedido.TIPO_FATURAMENTO));
                getTablePedidos().setFonteDados(pedidos);
                getTablePedidos().fireTableDataChanged();

                // Summing the same list passed to the table keeps the labels in step with the rows
                // shown.
                populaLabel(pedidos);
            }
        }
    }

    public JLabel getLbPedido() {
        if (lbPedido == null) {
            lbPedido = new JLabel(XorStringDecoderA.decode(""));
            lbPedido.setFont(lbPedido.getFont().deriveFont(Font.BOLD, 12));
        }
        return lbPedido;
    }

    public JLabel getLbPreVenda() {
        if (lbPreVenda == null) {
            lbPreVenda = new JLabel(XorStringDecoderA.decode(""));
            lbPreVenda.setFont(lbPreVenda.getFont().deriveFont(Font.BOLD, 12));
        }
        return lbPreVenda;
    }

    public JLabel getLbVendaEntregaFutura() {
        if (lbVendaEntregaFutura == null) {
            lbVendaEntregaFutura = new JLabel(XorStringDecoderA.decode(""));
            lbVendaEntregaFutura.setFont(lbVendaEntregaFutura.getFont().deriveFont(Font.BOLD, 12));
        }
        return lbVendaEntregaFutura;
    }

    public JLabel getLbDavOs() {
        if (lbDavOs == null) {
            lbDavOs = new JLabel(XorStringDecoderA.decode(""));
            lbDavOs.setFont(lbDavOs.getFont().deriveFont(Font.BOLD, 12));
        }
        return lbDavOs;
    }

    public JLabel getLbPedidoFaturamento() {
        if (lbPedidoFaturamento == null) {
            lbPedidoFaturamento = new JLabel(XorStringDecoderA.decode(""));
            lbPedidoFaturamento.setFont(lbPedidoFaturamento.getFont().deriveFont(Font.BOLD, 12));
        }
        return lbPedidoFaturamento;
    }

    public JLabel getLbMesa() {
        if (lbMesa == null) {
            lbMesa = new JLabel(XorStringDecoderA.decode(""));
            lbMesa.setFont(lbMesa.getFont().deriveFont(Font.BOLD, 12));
        }
        return lbMesa;
    }

    public JLabel getLbNfce() {
        if (lbNfce == null) {
            lbNfce = new JLabel(XorStringDecoderA.decode(""));
            lbNfce.setFont(lbNfce.getFont().deriveFont(Font.BOLD, 12));
        }
        return lbNfce;
    }

    /**
     * Holds the sum of all seven quantity buckets computed in populaLabel.
     */
    public JLabel getLbTotal() {
        if (lbTotal == null) {
            lbTotal = new JLabel(XorStringDecoderA.decode(""));
            lbTotal.setFont(lbTotal.getFont().deriveFont(Font.BOLD, 12));
        }
        return lbTotal;
    }

    /**
     * Returns a new label on each call. A Swing component can have only one parent, so a shared
     * spacer would be moved out of the earlier slot.
     */
    public JLabel getSpaceLabel() {
        return new JLabel(XorStringDecoderA.decode(""));
    }

    /**
     * Builds two rows of labels. The first row always holds the order and pre-sale labels. Every
     * other label is added only when its module, feature or license check passes, yet hidden
     * quantities still count toward the total. Each call builds new panels around the same label
     * instances, and Swing moves those labels to the newest panel.
     */
    public UnicoFormPanel getPanelLabel() {
        UnicoFormPanel panelLabel = new UnicoFormPanel();
        panelLabel.setTitulo(XorStringDecoderA.decode(""));

        UnicoFormPanel panelLabels = new UnicoFormPanel();
        UnicoFormPanel panelLabels2 = new UnicoFormPanel();

        panelLabels.add(getLbPedido());
        panelLabels.add(getSpaceLabel());
        panelLabels.add(getLbPreVenda());
        panelLabels.add(getSpaceLabel());

        if (ModuloManager.getInstance().isAtivo(Modulo.DOCUMENTO_AUXILIAR_FATURAMENTO)) {
            panelLabels.add(getLbPedidoFaturamento());
            panelLabels.add(getSpaceLabel());
        }

        if (ModuloManager.getInstance().isAtivo(Modulo.ORDEMSERVICO)) {
            panelLabels2.add(getLbDavOs());
            panelLabels2.add(getSpaceLabel());
        }

        if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.VENDA_ENTREGA_FUTURA)) {
            panelLabels2.add(getLbVendaEntregaFutura());
            panelLabels2.add(getSpaceLabel());
        }

        if (LicencaManager.getInstance().isGourmetOuStart()) {
            panelLabels2.add(getLbMesa());
            panelLabels2.add(getSpaceLabel());
        }

        // The license check is made against the CNPJ of the branch in the current context.
        if (LicencaManager.getInstance().isUniNfcePlus(Contexto.getInstance().getFilial().getCnpj())) {
            panelLabels2.add(getLbNfce());
            panelLabels2.add(getSpaceLabel());
        }

        panelLabel.add(XorStringDecoderA.decode(""), panelLabels, true);
        panelLabel.add(XorStringDecoderA.decode(""), panelLabels2, true);

        return panelLabel;
    }

    /**
     * Does nothing when no row is selected, because getSelectedRow returns -1 then. The row's
     * code, client id and optional DAV type are read from the row map, and origem is passed on
     * unchanged. The casts need the row to hold a String and a Long under those keys.
     */
    public void carregaDetalhes(String origem) {
        if (getTablePedidos().getSelectedRow() > -1) {
            HashMap<String, Object> pedido = getTablePedidos().getObjetoSelecionado();
            String codigo = (String) pedido.get(XorStringDecoderA.decode(""));
            Long idCliente = (Long) pedido.get(XorStringDecoderA.decode(""));
            TipoDocumentoDAV tipoDAV = null;
            // Rows without a DAV type id leave tipoDAV null for the detail window.
            if (pedido.get(XorStringDecoderA.decode("")) != null) {
                tipoDAV = EnumUtils.getPorId(TipoDocumentoDAV.class, pedido.get(XorStringDecoderA.decode("")));
            }
            JanelaConsultaDetalhesProduto panel = new JanelaConsultaDetalhesProduto(idProduto, origem, codigo, idCliente, tipoDAV);
            panel.setVisible(true);
        }
    }

    /**
     * Sums quantities per document kind. Example: rows (PEDIDO, 2), (PREVENDA with direct sale
     * type, 1.5) and (no type, 3) give an order total of 2, a pre-sale total of 1.5, a table total
     * of 3 and an overall total of 6.5.
     */
    public void populaLabel(List<HashMap<String, Object>> vendas) {
        BigDecimal qtdePedido = BigDecimal.ZERO;
        BigDecimal qtdePedidoFaturamento = BigDecimal.ZERO;
        BigDecimal qtdePreVendaDireta = BigDecimal.ZERO;
        BigDecimal qtdePreVendaEntregaFutura = BigDecimal.ZERO;

        BigDecimal qtdeDAV = BigDecimal.ZERO;
        BigDecimal qtdeMesa = BigDecimal.ZERO;
        BigDecimal qtdeNFCe = BigDecimal.ZERO;

        BigDecimal totalQtde = BigDecimal.ZERO;

        // A null or empty list leaves every sum at zero, so the labels show zero if the product is
        // found.
        if (!Util.listNullOrEmpty(vendas)) {
            for (final HashMap<String, Object> po : vendas) {
                for (final Map.Entry<String, Object> ent : po.entrySet()) {
                    String coluna = ent.getKey();
                    // The key is matched ignoring case, so a row counts once for each of its keys
                    // that matches.
                    if (coluna.equalsIgnoreCase(XorStringDecoderA.decode(""))) {

                        Integer tipoDAVId = (Integer) ent.getValue();
                        BigDecimal qtde = (BigDecimal) po.get("");

                        if (tipoDAVId != null) {
                            // Turns the stored integer id into the TipoDocumentoDAV constant used
                            // in the chain below.
                            TipoDocumentoDAV tipoDAV = EnumUtils.getPorId(TipoDocumentoDAV.class, tipoDAVId);

                            // The first matching branch wins. A pre-sale whose sale type is
                            // neither DIRETA nor ENTREGA_FUTURA, or any type not listed here, adds
                            // to no bucket and so to no total.
                            if (TipoDocumentoDAV.PEDIDO.equals(tipoDAV)) {
                                qtdePedido = qtdePedido.add(qtde);
                            } else if (TipoDocumentoDAV.PEDIDO_FATURAMENTO.equals(tipoDAV)) {
                                qtdePedidoFaturamento = qtdePedidoFaturamento.add(qtde);
                            } else if (TipoDocumentoDAV.DAV_OS.equals(tipoDAV)) {
                                qtdeDAV = qtdeDAV.add(qtde);
                            } else if (TipoDocumentoDAV.VENDA_NFCE.equals(tipoDAV)) {
                                qtdeNFCe = qtdeNFCe.add(qtde);
                            } else if (TipoDocumentoDAV.PREVENDA.equals(tipoDAV)
                                    && TipoVenda.DIRETA.getDescricao().equals(po.get(XorStringDecoderA.decode("")))) {
                                qtdePreVendaDireta = qtdePreVendaDireta.add(qtde);
                            } else if (TipoDocumentoDAV.PREVENDA.equals(tipoDAV)
                                    && TipoVenda.ENTREGA_FUTURA.getDescricao().equals(po.get(XorStringDecoderA.decode("")))) {
                                qtdePreVendaEntregaFutura = qtdePreVendaEntregaFutura.add(qtde);
                            }
                        } else {
                            // Registros sem tipo de documento contam como mesa
                            qtdeMesa = qtdeMesa.add(qtde);
                        }
                    }
                }
            }
        }

        // If the product is missing, the method returns before any label changes, so the labels
        // keep their previous text.
        Produto p = ProdutoRN.getInstance().buscarPorId(idProduto);
        if (p == null) {
            return;
        }

        // The product's unit of measure sets the decimal places of the quantity mask, so every
        // label uses the same precision.
        int decimal = UnidademedidaRN.getInstance().getCasasDecimais(p.getIdUnidadeMedida());

        // Adds all seven buckets, including those whose labels getPanelLabel did not show.
        totalQtde = qtdePedido.add(qtdePedidoFaturamento).add(qtdePreVendaDireta).add(qtdeDAV).add(qtdeMesa).add(qtdePreVendaEntregaFutura).add(qtdeNFCe);

        // Each label gets its fixed prefix followed by the amount formatted with the unit's mask.
        getLbPedido().setText(XorStringDecoderA.decode("") + Util.bigDecimal2String(qtdePedido, Util.getMascaraQuantidade(decimal)));
        getLbPedidoFaturamento().setText(XorStringDecoderA.decode("") + Util.bigDecimal2String(qtdePedidoFaturamento, Util.getMascaraQuantidade(decimal)));
        getLbPreVenda().setText(XorStringDecoderA.decode("") + Util.bigDecimal2String(qtdePreVendaDireta, Util.getMascaraQuantidade(decimal)));
        getLbDavOs().setText(XorStringDecoderA.decode("") + Util.bigDecimal2String(qtdeDAV, Util.getMascaraQuantidade(decimal)));
        getLbMesa().setText(XorStringDecoderA.decode("") + Util.bigDecimal2String(qtdeMesa, Util.getMascaraQuantidade(decimal)));
        getLbNfce().setText(XorStringDecoderA.decode("") + Util.bigDecimal2String(qtdeNFCe, Util.getMascaraQuantidade(decimal)));
        getLbVendaEntregaFutura().setText(XorStringDecoderA.decode("") + Util.bigDecimal2String(qtdePreVendaEntregaFutura, Util.getMascaraQuantidade(decimal)));
        getLbTotal().setText(XorStringDecoderA.decode("") + Util.bigDecimal2String(totalQtde, Util.getMascaraQuantidade(decimal)));

    }
}
