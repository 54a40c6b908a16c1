/*
 * Builds one product card for the gourmet self-checkout, showing an item's thumbnail, name, price
 * and quantity with plus and minus buttons inside a rounded container. The card reads everything
 * from the ItemVenda it is given and never changes that item itself. Callers fetch the buttons to
 * attach their own actions, change the item, and then call atualizarQuantidade or
 * habilitarQuantidade so the card reflects the new state. Quantity controls are hidden by default,
 * because the constructor ends by disabling them.
 */
package Sistema.View.SelfCheckout.Gourmet;

import Sistema.Componentes.BotaoEvlarix;
import Sistema.Componentes.RoundedPanel;
import Sistema.Componentes.EvlarixLabel;
import Sistema.Control.Selfcheckout.Gourmet.MetricasGourmetSelfCheckout;
import Sistema.Control.Selfcheckout.Gourmet.Pojo.ItemVenda;
import Sistema.Model.KitProduto;
import Sistema.RN.Fechamento.VerificaSuprimentoInicial;

import br.telnerio.commons.core.util.Util;
import br.telnerio.desktop.BackgroundPanel;

import java.awt.AlphaComposite;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.font.TextAttribute;
import java.util.Collections;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import evdemex.AparenciaEvdeMex;

public class PanelItemVenda extends JPanel {

    private ItemVenda itemVenda;
    private EvlarixLabel labelNome;
    private EvlarixLabel labelPreco;
    private EvlarixLabel labelQtd;
    private BotaoOcultavel btnMais;
    private BotaoOcultavel btnMenos;
    private RoundedPanel container;
    private BackgroundPanel thumbPanel;

    /**
     * Colours captured once at construction so atualizarQuantidade can swap them when the item is
     * selected and restore them when it is not.
     */
    private Color backgroundOriginal;
    private Color foregroundOriginal;

    public PanelItemVenda(ItemVenda itemVenda) {
        this.itemVenda = itemVenda;

        // Supplies every size used below: thumbnail side, button side, font size and the number of
        // name lines.
        MetricasGourmetSelfCheckout metricas = new MetricasGourmetSelfCheckout();

        setOpaque(false);
        setLayout(new BorderLayout());
        setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));

        thumbPanel = new ThumbPanel();
        thumbPanel.setLayout(new BorderLayout());
        thumbPanel.setPreferredSize(new Dimension(metricas.getTamanhoProduto(), metricas.getTamanhoProduto()));

        labelPreco = new EvlarixLabel(EvlarixLabel.Estilo.NEGRITO, metricas.getTamanhoFonteProduto());
        labelPreco.setHorizontalAlignment(SwingConstants.CENTER);
        Font font = labelPreco.getFont();
        // Derives a semibold weight on top of the bold label font, for the price only.
        font = font.deriveFont(Collections.singletonMap(TextAttribute.WEIGHT, TextAttribute.WEIGHT_SEMIBOLD));
        labelPreco.setFont(font);
        // With no price the label keeps no text but still takes its place in the layout.
        if (itemVenda.getPreco() != null) {
            labelPreco.setText(Util.formataNumero(itemVenda.getPreco(), VerificaSuprimentoInicial.decodeText(""), 0));
        }

        JPanel imagemPanel = new JPanel(new BorderLayout());
        imagemPanel.setOpaque(false);
        imagemPanel.setBorder(BorderFactory.createEmptyBorder(4, 4, 0, 4));
        imagemPanel.add(thumbPanel, KitProduto.xorDecode(""));

        btnMais = new BotaoOcultavel();
        btnMais.setIcon(IconeGourmetSelfCheckout.MAIS.getIcon());
        btnMais.setPreferredSize(new Dimension(metricas.getTamanhoBotaoVenda(), metricas.getTamanhoBotaoVenda()));

        btnMenos = new BotaoOcultavel();
        btnMenos.setIcon(IconeGourmetSelfCheckout.MENOS.getIcon());
        btnMenos.setPreferredSize(new Dimension(metricas.getTamanhoBotaoVenda(), metricas.getTamanhoBotaoVenda()));

        labelNome = new EvlarixLabel(EvlarixLabel.Estilo.NEGRITO, metricas.getTamanhoFonteProduto());
        labelNome.setHorizontalAlignment(SwingConstants.CENTER);
        labelNome.setVerticalAlignment(SwingConstants.TOP);

        labelQtd = new EvlarixLabel(EvlarixLabel.Estilo.NEGRITO, metricas.getTamanhoFonteProduto());
        labelQtd.setHorizontalAlignment(SwingConstants.CENTER);

        // Reserves a fixed height for the name, so long and short names use the same vertical
        // space on every card; for example, a 20 px line height with 2 lines gives 40 px.
        int alturaAux = labelNome.getAlturaLinhaTexto() * metricas.getNumeroLinhasProduto();
        labelNome.setText(new StringBuilder()
                .insert(0, VerificaSuprimentoInicial.decodeText(""))
                .append(itemVenda.getNome())
                .append(KitProduto.xorDecode("")).toString());
        labelNome.setPreferredSize(new Dimension(0, alturaAux));

        JPanel panelNomePreco = new JPanel(new BorderLayout(4, 4));
        panelNomePreco.setOpaque(false);
        panelNomePreco.setBorder(BorderFactory.createEmptyBorder(0, 0, 5, 0));
        panelNomePreco.add(labelNome, VerificaSuprimentoInicial.decodeText(""));
        panelNomePreco.add(labelPreco, KitProduto.xorDecode(""));

        JPanel infoPanel = new JPanel(new BorderLayout());
        infoPanel.setOpaque(false);
        infoPanel.setBorder(BorderFactory.createEmptyBorder(0, 4, 4, 4));
        infoPanel.add(panelNomePreco, VerificaSuprimentoInicial.decodeText(""));
        infoPanel.add(labelQtd, KitProduto.xorDecode(""));
        infoPanel.add(btnMenos, VerificaSuprimentoInicial.decodeText(""));
        infoPanel.add(btnMais, KitProduto.xorDecode(""));

        container = new RoundedPanel();
        container.setLayout(new BorderLayout());
        container.add(imagemPanel, VerificaSuprimentoInicial.decodeText(""));
        container.add(infoPanel, KitProduto.xorDecode(""));

        // These must be read before habilitarQuantidade runs below, because atualizarQuantidade
        // applies them and would otherwise set null colours.
        backgroundOriginal = container.getBackground();
        foregroundOriginal = labelQtd.getForeground();

        add(container, VerificaSuprimentoInicial.decodeText(""));

        // Starts with the plus and minus buttons transparent and the quantity label hidden, then
        // applies the item's current quantity colours.
        habilitarQuantidade(false);
    }

    @Override
    protected void paintComponent(Graphics g) {
        // The image is fetched from the item on every paint, so an image set on the item later
        // appears on the next repaint.
        thumbPanel.setImagem(itemVenda.getImagem());
        super.paintComponent(g);
    }

    /**
     * A quantity above zero shows the number and inverts the card colours; for example, 3 shows
     * "3" with the original foreground as the background. Zero or a negative quantity clears the
     * number and restores the captured colours.
     */
    public void atualizarQuantidade() {
        int quantidade = itemVenda.getQuantidade();
        if (quantidade > 0) {
            labelQtd.setText(String.valueOf(quantidade));
            container.setBackground(foregroundOriginal);
            labelQtd.setForeground(backgroundOriginal);
            labelNome.setForeground(backgroundOriginal);
            labelPreco.setForeground(backgroundOriginal);
        } else {
            labelQtd.setText(KitProduto.xorDecode(""));
            container.setBackground(backgroundOriginal);
            labelQtd.setForeground(foregroundOriginal);
            labelNome.setForeground(foregroundOriginal);
            labelPreco.setForeground(foregroundOriginal);
        }
    }

    public void habilitarQuantidade(boolean habilitar) {
        // The plus button also stays hidden when the item does not allow incrementing. For
        // example, with habilitar true and no increment allowed, only minus shows.
        btnMais.ocultar(!habilitar || !itemVenda.isPermiteIncrementarQuantidade());
        btnMenos.ocultar(!habilitar);
        // The label is hidden with setVisible, while the buttons only become transparent and keep
        // their space in the layout.
        labelQtd.setVisible(habilitar);

        atualizarQuantidade();
    }

    public ItemVenda getItemVenda() {
        return itemVenda;
    }

    /**
     * Exposed so the owner can register the actions that change the item's quantity.
     */
    public JButton getBtnMais() {
        return btnMais;
    }

    public JButton getBtnMenos() {
        return btnMenos;
    }

    /**
     * Hides itself by painting with zero alpha instead of calling setVisible, so its size and
     * position in the layout never change.
     */
    private static class BotaoOcultavel extends BotaoEvlarix {

        private float alpha = 1f;

        public BotaoOcultavel() {
            super("");
            setCorMoldura(AparenciaEvdeMex.getTema().getCorMolduraFundo());
        }

        @Override
        public void paint(Graphics g) {
            // Uses a copy of the graphics so the alpha composite does not carry over to whatever
            // is painted next; the copy is disposed after use.
            Graphics2D g2d = (Graphics2D) g.create();
            g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, alpha));
            super.paintComponent(g2d);
            g2d.dispose();
        }

        public void ocultar(boolean ocultar) {
            if (ocultar) {
                alpha = 0f;
            } else {
                alpha = 1f;
            }
            // Repaint is needed because the new alpha only takes effect when the button is painted
            // again.
            repaint();
        }
    }
}
