/*
 * Centres a message, an icon, or the message above the icon inside a rounded panel. The items are
 * stacked along a vertical box, or a horizontal one when layoutHorizontal is true. The
 * constructors only store their arguments and then call initComponents once, which decides which
 * components to add. The message label is created on first use and reused by setLabelMensagem.
 */
package Sistema.View;

import Sistema.Componentes.Label;
import Sistema.Componentes.RoundedPanel;
import Sistema.Periferico.Balanca.Balanca;
import Sistema.RN.Promocoes.LancaPromocaoQuota;
import Sistema.Util.FontePdv;

import java.awt.BorderLayout;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class PanelMensagemComImagem extends RoundedPanel {

    private String mensagem;
    private ImageIcon icone;
    private Label labelMensagem;
    private boolean layoutHorizontal;

    public PanelMensagemComImagem(String mensagem){
        this (mensagem, null);
    }

    public PanelMensagemComImagem(ImageIcon icone){
        this (null, icone);
    }

    public PanelMensagemComImagem(String mensagem, ImageIcon icone){
        this(mensagem, icone, false);
    }

    public PanelMensagemComImagem(String mensagem, ImageIcon icone, boolean layoutHorizontal){
        this.mensagem = mensagem;
        this.icone = icone;
        this.layoutHorizontal = layoutHorizontal;
        initComponents();
    }

    private void initComponents() {
        setLayout(new BorderLayout());
        JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, layoutHorizontal ? BoxLayout.X_AXIS : BoxLayout.Y_AXIS));
        panel.setOpaque(false);
        panel.add(Box.createVerticalGlue());
        // When both are given, the panel holds the label, a 10-pixel strut and the image. A
        // message alone gives only the label; otherwise the image label is added, even when icone
        // is null.
        if(mensagem != null && icone != null){
          addMensagemImagem(panel);
        }else if (mensagem != null){
          panel.add(getLabelMensagem());
        }else{
          panel.add(getLabelImagem());
        }
        panel.add(Box.createVerticalGlue());
        add(panel, LancaPromocaoQuota.decodifica(""));
    }

    private void addMensagemImagem(JPanel panel) {
        panel.add(getLabelMensagem());
        panel.add(Box.createVerticalStrut(10));
        panel.add(getLabelImagem());
    }

    public Label getLabelMensagem() {
        if (labelMensagem == null) {
            // The message is placed between two fixed strings, and setLabelMensagem applies the
            // same wrapping so later text is formatted the same way.
            labelMensagem = new Label(Balanca.decodifica("") + mensagem + LancaPromocaoQuota.decodifica(""));
            labelMensagem.setFont(FontePdv.NEGRITO_26);
            labelMensagem.setHorizontalAlignment(SwingConstants.CENTER);
            labelMensagem.setAlignmentX(CENTER_ALIGNMENT);
        }
        return labelMensagem;
    }

    private JLabel getLabelImagem() {
        JLabel label = new JLabel(icone);
        label.setAlignmentX(CENTER_ALIGNMENT);
        return label;
    }

    /**
     * The text only appears on screen if the constructor received a message, because otherwise the
     * label was never added to the panel.
     */
    public void setLabelMensagem(String mensagem) {
      getLabelMensagem().setText(Balanca.decodifica("") + mensagem + LancaPromocaoQuota.decodifica(""));
    }
}
