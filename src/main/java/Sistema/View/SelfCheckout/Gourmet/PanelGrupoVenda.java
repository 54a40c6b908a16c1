/*
 * Draws one group tile for the sale screen: a rounded frame holding a background image with a
 * translucent label panel over it. setDados fills the text and image from a GrupoVenda, and
 * setApagado dims or restores the tile. The sale panel reuses a single instance as the renderer
 * for every group cell and calls both methods on each paint, so the tile keeps no data of its own
 * between cells.
 */
package Sistema.View.SelfCheckout.Gourmet;

import Sistema.Componentes.RoundedPanel;
import Sistema.Componentes.EvlarixLabel;
import Sistema.Control.Selfcheckout.Gourmet.MetricasGourmetSelfCheckout;
import Sistema.Control.Selfcheckout.Gourmet.Pojo.GrupoVenda;
import Sistema.RN.Operacao.IdentificaConsumidor;
import Sistema.View.TransparentPanel;
import Sistema.evlarix.ListagemComanda;

import br.telnerio.desktop.BackgroundPanel;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import evdemex.AparenciaEvdeMex;
import evdemex.TemaPdv;

public class PanelGrupoVenda extends JPanel{
    private RoundedPanel container;
    private EvlarixLabel labelDescricao;
    /**
     * The last dim state applied; setApagado compares against it to skip repeated changes.
     */
    private boolean apagado;

    private BackgroundPanel bgPanel;

    public PanelGrupoVenda() {
        super();
        setOpaque(false);
        setLayout(new BorderLayout());
        setBorder(BorderFactory.createEmptyBorder(4,4,4,4));
        TemaPdv tema = AparenciaEvdeMex.getTema();
        MetricasGourmetSelfCheckout metricas = new MetricasGourmetSelfCheckout();

        // Every tile gets the same preferred size, taken from metricas.
        setPreferredSize(new Dimension(metricas.getLarguraGrupo(), metricas.getAlturaGrupo()));

        this.labelDescricao = new EvlarixLabel(EvlarixLabel.Estilo.NEGRITO, metricas.getTamanhoFonteH2());
        labelDescricao.setHorizontalAlignment(SwingConstants.LEFT);

        // The label sits on a frame with 0.85 alpha and the theme's frame colour, so it stays
        // readable over the image.
        TransparentPanel labelPanel = new TransparentPanel(0.85f, new BorderLayout(), 10);
        labelPanel.setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
        labelPanel.setOpaque(false);
        labelPanel.setBackground(tema.getCorMolduraFundo());
        labelPanel.add(labelDescricao, ListagemComanda.IIiIiiiIIIII(""));

        this.bgPanel = new BackgroundPanel(null, 1f);
        bgPanel.setLayout(new BorderLayout(5,5));
        bgPanel.setBorder(BorderFactory.createEmptyBorder(30,30,30,30));
        bgPanel.add(labelPanel, IdentificaConsumidor.IIiIiiiIIIII(""));

        this.container = new RoundedPanel();
        container.setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
        container.setLayout(new BorderLayout(5,5));
        container.add(bgPanel, ListagemComanda.IIiIiiiIIIII(""));
        add(container, IdentificaConsumidor.IIiIiiiIIIII(""));

    }

    /**
     * Expects a grupo whose getGrupo() is not null; the image may differ for each group and
     * replaces the previous cell's image.
     */
    void setDados(GrupoVenda grupo) {
        labelDescricao.setText(grupo.getGrupo().getDescricao());
        bgPanel.setImagem(grupo.getImagem());
    }

    /**
     * Opacity is only changed when the state flips, because the renderer calls this on every
     * paint; dimmed uses 50 of 255, about a fifth, and normal uses the full 255.
     */
    void setApagado(boolean apagado) {
        if(this.apagado != apagado) {
            this.apagado = apagado;
            if(apagado) {
                bgPanel.setOpacidade255(50);
                labelDescricao.setOpacidade255(50);
            } else {
                bgPanel.setOpacidade255(255);
                labelDescricao.setOpacidade255(255);
            }
        }
    }

}
