/*
 * Shows one message in a large bold label on a left-aligned flow layout: as plain text, as text
 * wrapped in a decoded prefix and suffix, or as an image scaled to the display area.
 */
package Sistema.View;

import Sistema.Componentes.RoundedPanel;
import Sistema.Model.AtributosVenda;
import Sistema.RN.ValeEstacionamento;
import Sistema.Util.FontePdv;

import java.awt.Dimension;
import java.awt.FlowLayout;

import javax.swing.ImageIcon;
import javax.swing.JLabel;

import evdemex.AparenciaEvdeMex;

public class PainelStandBy extends RoundedPanel {

    static final long serialVersionUID = 1;
    private JLabel labelMensagem;

    /**
     * Creates new form PainelStandBy
     *
     * @param mensagem
     */
    public PainelStandBy(final String mensagem) {

        // Define o layout do painel
        this.setLayout(new FlowLayout(FlowLayout.LEFT, 10, 10));

        // Cria o JLabel com a mensagem
        labelMensagem = new JLabel(mensagem);
        labelMensagem.setFont(FontePdv.NEGRITO_36);
        this.add(labelMensagem);

        labelMensagem.setForeground(AparenciaEvdeMex.getTema().getCorTituloFrente());

    }

    public void escreveMensagem(String mensagem) {
        labelMensagem.setText(mensagem);
    }

    public void escreveMensagemHtml(String mensagem) {
        labelMensagem.setText(AtributosVenda.decodeString("") + mensagem + ValeEstacionamento.decodeString(""));
    }

    public void exibeImagem(ImageIcon imagem) {
        // The text is cleared so only the icon shows; a later escreveMensagem sets only the text
        // and leaves this icon in place.
        labelMensagem.setText("");

        final Dimension areaDisplay = Pdv.getPainelAreaDisplayDimension();

        // The image is scaled to the display area less 30 pixels in width and 20 in height, so an
        // 800x600 area gives a 770x580 image.
        final java.awt.Image image = imagem.getImage().getScaledInstance(
                areaDisplay.getSize().width - 30,
                areaDisplay.getSize().height - 20,
                java.awt.Image.SCALE_AREA_AVERAGING
        );

        labelMensagem.setIcon(new ImageIcon(image));
    }

}
