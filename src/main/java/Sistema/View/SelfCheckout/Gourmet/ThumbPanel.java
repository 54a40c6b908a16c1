/*
 * Image panel with a transparent background that scales its image to fit inside the panel while
 * keeping the image's aspect ratio.
 */
package Sistema.View.SelfCheckout.Gourmet;

import br.telnerio.desktop.BackgroundPanel;

import java.awt.Color;
import java.awt.Dimension;

class ThumbPanel extends BackgroundPanel {

    public ThumbPanel() {
        super(null, 1f);
        setBackground(new Color(0, 0, 0, 0));
    }

    @Override
    protected Dimension calculaRedimensionamentoImagem(Dimension dImagem, Dimension dPanel) {
        int imagemW = (int) dImagem.width;
        int imagemH = (int) dImagem.height;

        // The smaller ratio makes the whole image fit; for a 100x100 panel and a 200x100 image,
        // the ratios are 0.5 and 1.0, giving 100x50.
        double menor = Math.min((double) dPanel.width / (double) imagemW, (double) dPanel.height / (double) imagemH);
        int w = (int) (imagemW * menor);
        int h = (int) (imagemH * menor);

        return new Dimension(w, h);
    }

}
