/*
 * Builds the touch self-checkout sale screen: a column of group tiles on one side, and on the
 * other a banner with a basket counter, a product list and a quantity info strip. The panel holds
 * no sale logic. Touches on a group, a product or the basket are passed to the listener, and the
 * listener changes item quantities. The panel then repaints so the cells show the current values.
 * The flag informarQuantidadeProdutos is shared by the product touch handler and the product
 * renderer: when set, touches hit each cell's plus/minus buttons; otherwise a touch selects the
 * whole item. Components are built lazily by their getters during initComponents, and the methods
 * that read fields directly rely on that having happened.
 */
package Sistema.View.SelfCheckout.Gourmet;

import Sistema.BaseRemota.MonitorArquivosPaf;
import Sistema.Componentes.RoundedPanel;
import Sistema.Componentes.EvlarixLabel;
import Sistema.Control.Selfcheckout.Gourmet.MetricasGourmetSelfCheckout;
import Sistema.Control.Selfcheckout.Gourmet.Pojo.GrupoVenda;
import Sistema.Control.Selfcheckout.Gourmet.Pojo.ItemVenda;
import Sistema.Model.PagamentoFechamentoCupom;
import Sistema.View.TransparentPanel;

import br.telnerio.commons.core.util.Util;
import br.telnerio.desktop.BackgroundPanel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

import evdemex.AparenciaEvdeMex;
import evdemex.TemaPdv;

public class GourmetSelfCheckoutVendaPanel extends RoundedPanel {

    /**
     * Receives the group, item, basket and quantity events raised by this panel.
     */
    private GourmetSelfCheckoutVendaPanelListener listener;
    private TouchList gruposList;
    private TouchList produtosList;
    private TouchScroll scrollProdutos;
    private TouchScroll scrollGrupos;
    private GrupoVendaListModel gruposListModel;
    private ItemVendaListModel produtosListModel;
    private MetricasGourmetSelfCheckout metricas;
    /**
     * Read by the product touch handler and by ProdutosListCellRenderer on each paint, so the
     * cells and the hit testing always follow the same mode.
     */
    private boolean informarQuantidadeProdutos;
    /**
     * Read once when the panel is created; the frame colour of the basket, banner title and
     * subtitle panels comes from it.
     */
    private TemaPdv tema = AparenciaEvdeMex.getTema();

    private JPanel bannerPanel;
    private BackgroundPanel bannerBackgroundPanel;
    private JLabel bannerLabel;
    private EvlarixLabel bannerSubLabel;
    private JPanel cestoPanel;
    private JLabel cestoLabel;
    private JLabel labelQuantidadeSelecionada;
    private JPanel infoQuantidadePanel;
    private TransparentPanel subLabelPanel;

    public GourmetSelfCheckoutVendaPanel(GourmetSelfCheckoutVendaPanelListener listener) {
        super(false);
        this.listener = listener;
        metricas = new MetricasGourmetSelfCheckout();
        initComponents();
        // Must run after initComponents, because it shows or hides the quantity panel and repaints
        // the product list; the panel starts with quantity mode off.
        setInformarQuantidadeProdutos(false);
    }

    /**
     * The repaint matters because the renderer applies the flag to each cell only while painting;
     * without it, cells keep their old controls until something else repaints them.
     */
    public void setInformarQuantidadeProdutos(boolean informarQuantidadeProdutos) {
        this.informarQuantidadeProdutos = informarQuantidadeProdutos;
        getInfoQuantidadePanel().setVisible(informarQuantidadeProdutos);

        getProdutosList().repaint();
    }

    /**
     * Lays out the group panel, sized by metricas, next to a right-hand column that stacks the
     * banner, the product scroll and the quantity strip. The getters called here create the lazy
     * components, and mostrarBanner and bloquearGruposList read those fields directly afterwards.
     */
    private void initComponents() {
        setLayout(new BorderLayout(5,5));
        JPanel gruposPanel = new RoundedPanel(false);
        gruposPanel.setPreferredSize(metricas.getGruposSize());
        gruposPanel.setLayout(new BorderLayout(5,5));
        gruposPanel.add(getScrollGrupos(), MonitorArquivosPaf.IIiIiiiIIIII(""));

        RoundedPanel produtosPanel = new RoundedPanel();
        produtosPanel.setComBorda(false);
        produtosPanel.setLayout(new BorderLayout());
        produtosPanel.add(getScrollProdutos(), PagamentoFechamentoCupom.IIiIiiiIIIII(""));

        JPanel rightContainerPanel = new JPanel();
        rightContainerPanel.setOpaque(false);
        rightContainerPanel.setLayout(new BorderLayout(5,5));
        rightContainerPanel.add(getBannerPanel(), MonitorArquivosPaf.IIiIiiiIIIII(""));
        rightContainerPanel.add(produtosPanel, PagamentoFechamentoCupom.IIiIiiiIIIII(""));
        rightContainerPanel.add(getInfoQuantidadePanel(), MonitorArquivosPaf.IIiIiiiIIIII(""));

        add(gruposPanel, PagamentoFechamentoCupom.IIiIiiiIIIII(""));
        add(rightContainerPanel, MonitorArquivosPaf.IIiIiiiIIIII(""));

    }

    /**
     * Created on the first call and reused after that; initComponents makes that first call, so
     * later callers get the instance that is already in the layout.
     */
    public JPanel getInfoQuantidadePanel() {
        if(infoQuantidadePanel == null) {
            infoQuantidadePanel = new RoundedPanel();
            infoQuantidadePanel.setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
            infoQuantidadePanel.setLayout(new BorderLayout(5,5));
            infoQuantidadePanel.add(getLabelQuantidadeSelecionada(), PagamentoFechamentoCupom.IIiIiiiIIIII(""));

        }
        return infoQuantidadePanel;
    }

    /**
     * The text is wrapped between a fixed prefix and suffix; the label is only seen while quantity
     * mode makes the info strip visible.
     */
    public void setQuantidadeSelecionada(String quantidade) {
        getLabelQuantidadeSelecionada().setText(MonitorArquivosPaf.IIiIiiiIIIII("") + quantidade + PagamentoFechamentoCupom.IIiIiiiIIIII(""));
    }

    public JLabel getLabelQuantidadeSelecionada() {
        if (labelQuantidadeSelecionada == null) {
            labelQuantidadeSelecionada = new EvlarixLabel(EvlarixLabel.Estilo.NEGRITO, metricas.getTamanhoFonteH3());
            labelQuantidadeSelecionada.setHorizontalAlignment(SwingConstants.CENTER);
        }
        return labelQuantidadeSelecionada;
    }



    public JLabel getCestoLabel() {
        if(cestoLabel == null) {
            cestoLabel = new EvlarixLabel(EvlarixLabel.Estilo.NEGRITO, metricas.getTamanhoFonteH3());
            cestoLabel.setHorizontalTextPosition(SwingConstants.CENTER);
            cestoLabel.setHorizontalAlignment(SwingConstants.CENTER);
        }
        return cestoLabel;
    }

    public JPanel getCestoPanel() {
        if(cestoPanel == null) {
            // The minimum width comes from metricas and height 0 leaves the height to the layout;
            // a click anywhere on the basket asks the listener to go to the subtotal.
            cestoPanel = new TransparentPanel(0.85f, new BorderLayout(), 10);
            cestoPanel.setOpaque(false);
            cestoPanel.setBackground(tema.getCorMolduraFundo());
            cestoPanel.setMinimumSize(new Dimension(metricas.getTamanhoCesto(), 0));
            cestoPanel.add(getCestoLabel(), MonitorArquivosPaf.IIiIiiiIIIII(""));
            cestoPanel.addMouseListener(new MouseAdapter() {
                @Override
                public void mouseClicked(MouseEvent e) {
                    listener.irParaSubtotal();
                }
            });
        }
        return cestoPanel;
    }

    public JLabel getBannerLabel() {
        if(bannerLabel == null) {
            bannerLabel = new EvlarixLabel(EvlarixLabel.Estilo.NEGRITO, metricas.getTamanhoFonteH1());
        }
        return bannerLabel;
    }

    public JLabel getBannerSubLabel() {
        if(bannerSubLabel == null) {
            bannerSubLabel = new EvlarixLabel(EvlarixLabel.Estilo.NEGRITO, metricas.getTamanhoFonteH2());
            // Width 0 lets the container's layout choose the width, while the height is held to
            // one line of text.
            bannerSubLabel.setPreferredSize(new Dimension(0, bannerSubLabel.getAlturaLinhaTexto()));
        }
        return bannerSubLabel;
    }


    /**
     * Starts with no image (mostrarBanner sets it later) and places the title panel, the basket
     * and the subtitle panel inside a 30-pixel margin.
     */
    public BackgroundPanel getBannerBackgroundPanel() {
        if(bannerBackgroundPanel == null) {
            TransparentPanel labelPanel = new TransparentPanel(0.85f, new BorderLayout(), 10);
            labelPanel.setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
            labelPanel.setOpaque(false);
            labelPanel.setBackground(tema.getCorMolduraFundo());
            labelPanel.add(getBannerLabel(), PagamentoFechamentoCupom.IIiIiiiIIIII(""));

            bannerBackgroundPanel = new BackgroundPanel(null, 1f);
            bannerBackgroundPanel.setLayout(new BorderLayout(5,5));
            bannerBackgroundPanel.setBorder(BorderFactory.createEmptyBorder(30,30,30,30));
            bannerBackgroundPanel.add(labelPanel, MonitorArquivosPaf.IIiIiiiIIIII(""));
            bannerBackgroundPanel.add(getCestoPanel(), PagamentoFechamentoCupom.IIiIiiiIIIII(""));

            bannerBackgroundPanel.add(getSubLabelPanel(), MonitorArquivosPaf.IIiIiiiIIIII(""));

        }
        return bannerBackgroundPanel;
    }

    public JPanel getSubLabelPanel() {
        if(subLabelPanel == null) {
            subLabelPanel = new TransparentPanel(0.85f, new BorderLayout(), 10);
            subLabelPanel.setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
            subLabelPanel.setOpaque(false);
            subLabelPanel.setBackground(tema.getCorMolduraFundo());
            subLabelPanel.add(getBannerSubLabel(), PagamentoFechamentoCupom.IIiIiiiIIIII(""));

        }
        return subLabelPanel;
    }

    public JPanel getBannerPanel() {
        if(bannerPanel == null) {
            bannerPanel = new RoundedPanel(false);
            bannerPanel.setLayout(new BorderLayout());
            bannerPanel.setBorder(BorderFactory.createEmptyBorder(4,4,4,4));
            bannerPanel.add(getBannerBackgroundPanel(), MonitorArquivosPaf.IIiIiiiIIIII(""));
        }
        return bannerPanel;
    }

    /**
     * Also called by getProdutosList, so the list and this panel share one model instance.
     */
    public ItemVendaListModel getProdutosListModel() {
        if(produtosListModel == null)
            produtosListModel = new ItemVendaListModel();

        return produtosListModel;
    }

    public GrupoVendaListModel getGruposListModel() {
        if(gruposListModel == null)
            gruposListModel = new GrupoVendaListModel();
        return gruposListModel;
    }

    /**
     * Cells have a fixed width from metricas; the renderer draws each model element, a
     * PanelItemVenda, as its own cell.
     */
    private TouchList getProdutosList() {
        if(produtosList == null) {
            produtosList = new TouchList();
            produtosList.setFixedCellWidth(metricas.getTamanhoProduto());
            produtosList.setModel(getProdutosListModel());
            produtosList.setCellRenderer(new ProdutosListCellRenderer());
            produtosList.setTouchListener(new TouchList.TouchListListener() {
                @Override
                public void touch(int index, Point p) {
                    // The renderer returns the model's panel itself, so it is given the cell's
                    // bounds before hit testing, to match the size it was painted at.
                    PanelItemVenda item = getProdutosListModel().getElementAt(index);
                    Rectangle cellBounds = produtosList.getCellBounds(index, index);
                    item.setBounds(cellBounds);
                    // Converte o ponto do toque para coordenadas relativas à célula
                    p = new Point(p.x - cellBounds.x, p.y - cellBounds.y);
                    // In quantity mode, only the plus or minus button reacts and a touch elsewhere
                    // in the cell does nothing; outside quantity mode, any touch selects the item.
                    if(informarQuantidadeProdutos) {
                        Component c = item.findComponentAt(p);
                        if(item.getBtnMais().equals(c)) {
                            addQuantidade(item, 1);
                        } else if(item.getBtnMenos().equals(c)) {
                            addQuantidade(item, -1);
                        }
                    } else {
                        itemSelecionado(item.getItemVenda());
                    }
                }
            });
        }
        return produtosList;
    }

    /**
     * The listener applies the +1 or -1 step to the item; the repaint afterwards redraws the cells
     * with the new quantities.
     */
    private void addQuantidade(PanelItemVenda item, int quantidade) {
        listener.addQuantidade(item.getItemVenda(), quantidade);
        produtosListModel.atualizarLista();
    }

    private void itemSelecionado(ItemVenda item) {
        listener.itemSelecionado(item);
    }

    private TouchScroll getScrollProdutos() {
        if(scrollProdutos == null) {
            scrollProdutos = new TouchScroll(false, getProdutosList());
        }
        return scrollProdutos;
    }

    /**
     * Groups are stacked vertically; a touch only reports the group, and the listener decides what
     * to load.
     */
    private TouchList getGruposList() {
        if(gruposList == null) {
            gruposList = new TouchList();
            gruposList.setLayoutOrientation(JList.VERTICAL);
            gruposList.setModel(getGruposListModel());
            gruposList.setCellRenderer(new GrupoListRenderer());
            gruposList.setTouchListener(new TouchList.TouchListListener() {
                @Override
                public void touch(int index, Point p) {
                    GrupoVenda grupoVenda = getGruposListModel().getElementAt(index);
                    listener.grupoSelecionado(grupoVenda);
                }
            });
        }
        return gruposList;
    }

    /**
     * Neither scroll bar is shown for the group column.
     */
    private TouchScroll getScrollGrupos() {
        if(scrollGrupos == null) {
            scrollGrupos = new TouchScroll(false, getGruposList());
            scrollGrupos.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
            scrollGrupos.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER);
        }
        return scrollGrupos;
    }

    /**
     * The title is wrapped between a fixed prefix and suffix.
     */
    public void setBannerTitulo(String titulo) {
        getBannerLabel().setText(PagamentoFechamentoCupom.IIiIiiiIIIII("") + titulo + MonitorArquivosPaf.IIiIiiiIIIII(""));
    }

    public void setBannerSubTitulo(String subTitulo) {
        getBannerSubLabel().setText(PagamentoFechamentoCupom.IIiIiiiIIIII("") + subTitulo + MonitorArquivosPaf.IIiIiiiIIIII(""));
        // The subtitle frame is hidden for a null or empty subtitle, so no empty translucent box
        // shows under the title.
        getSubLabelPanel().setVisible(!Util.stringNullOrEmpty(subTitulo));
    }

    /**
     * Uses bannerBackgroundPanel and bannerPanel directly, so it needs initComponents to have
     * built them; the repaint makes the new image appear.
     */
    public void mostrarBanner(String titulo, BufferedImage imagem) {
        setBannerTitulo(titulo);
        bannerBackgroundPanel.setImagem(imagem);
        bannerPanel.repaint();
    }

    /**
     * Three cases. 1 gets one suffix, and 3 gives "3" plus a different suffix. 0 or a negative
     * number gives a fixed text with no number. The result is then wrapped for the basket label.
     */
    public void setQuantidadeItens(int quantidade) {
        String quantidadeTexto = "";

        if (quantidade == 1) {
            quantidadeTexto = quantidade + PagamentoFechamentoCupom.IIiIiiiIIIII("");
        } else if (quantidade > 1) {
            quantidadeTexto = quantidade + MonitorArquivosPaf.IIiIiiiIIIII("");
        } else {
            quantidadeTexto = PagamentoFechamentoCupom.IIiIiiiIIIII("");
        }

        getCestoLabel().setText(MonitorArquivosPaf.IIiIiiiIIIII("") + quantidadeTexto + PagamentoFechamentoCupom.IIiIiiiIIIII(""));


    }
    /**
     * While blocked, GrupoListRenderer dims every group except the one at the list's selected
     * index.
     */
    public void bloquearGruposList(boolean bloquear) {
        gruposList.setBloquear(bloquear);
    }

    /**
     * Quantities change inside the items, so the model raises no change event; atualizarLista just
     * queues a repaint with invokeLater so it runs on the Swing event thread.
     */
    public class GrupoVendaListModel extends DefaultListModel<GrupoVenda> {

        public void atualizarLista() {
            SwingUtilities.invokeLater(()-> getGruposList().repaint());
        }
    }

    public class ItemVendaListModel extends DefaultListModel<PanelItemVenda> {
        public void atualizarLista() {
            SwingUtilities.invokeLater(()-> getProdutosList().repaint());
        }
    }

    /**
     * Returns the model's own panel, so each product keeps its own component and state between
     * paints, and applies the current quantity mode every time.
     */
    private class ProdutosListCellRenderer implements ListCellRenderer{
        @Override
        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {

            PanelItemVenda panelItemVenda = (PanelItemVenda)value;
            panelItemVenda.habilitarQuantidade(informarQuantidadeProdutos);
            return panelItemVenda;
        }
    }

    /**
     * A single PanelGrupoVenda is reused for every group cell, refilled by setDados on each call.
     * Example: blocked with index 2 selected, cell 2 draws normally while cells 0, 1 and 3 are
     * dimmed.
     */
    private class GrupoListRenderer extends PanelGrupoVenda implements ListCellRenderer {

        @Override
        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
            GrupoVenda grupoVenda = (GrupoVenda) value;
            setDados(grupoVenda);
            // Com a lista bloqueada, apenas o grupo selecionado fica em destaque
            if(gruposList.isBloquear()) {
                setApagado(!(gruposList.getIndexSelecionado() == index));
            } else {
                setApagado(false);
            }

            return this;
        }
    }

    /**
     * Scans the model in order and keeps the items whose quantity is above zero, so the result
     * follows the list order.
     */
    public <T extends ItemVenda> List<T> getItensSelecionados(){
        List<T> itensSelecionados = new ArrayList<>();
        for(int i = 0; i < getProdutosListModel().size(); i++) {
            PanelItemVenda panelItemVenda = getProdutosListModel().get(i);
            ItemVenda itemVenda = panelItemVenda.getItemVenda();
            if(panelItemVenda.getItemVenda().getQuantidade() > 0){
                itensSelecionados.add((T) itemVenda);
            }
        }

        return itensSelecionados;
    }

    /**
     * Sets each quantity to zero directly, without going through the listener, and then repaints
     * so the cells show the cleared values.
     */
    public void limparSelecao() {
        for(int i = 0; i < getProdutosListModel().size(); i++) {
            PanelItemVenda panelItemVenda = getProdutosListModel().get(i);
            panelItemVenda.getItemVenda().setQuantidade(0);
        }
        getProdutosList().repaint();
    }

}
