/*
 * Display field for the numeric keypad: a bold caption over a large, centred text field that
 * cannot be focused or typed into, so its content changes only through setText. The maximum length
 * passed to the constructor is only stored here and reported by getTamanhoMaximo.
 */
package Sistema.View.Tecladonumerico;

import Sistema.Componentes.Label;
import Sistema.Componentes.TextInput;
import Sistema.RN.Promocoes.BuscaPromocao;
import Sistema.Util.FontePdv;
import Sistema.Util.UIUtil;

import java.awt.Dimension;
import java.awt.Font;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

public class TecladoNumericoInputDefault extends JPanel implements TecladoNumericoInput {

    private TextInput textInput;
    private String descricao;
    private int tamanhoMaximo;

    public TecladoNumericoInputDefault(String descricao, int tamanhoMaximo) {
        super();
        this.descricao = descricao;
        this.tamanhoMaximo = tamanhoMaximo;
        setOpaque(false);
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        // getLabel makes a new Label on each call, so this constructor call is the one place the
        // caption is created and added.
        add(getLabel());
        add(Box.createVerticalStrut(10));
        add(getTextInput());
    }

    @Override
    public void setText(String text) {
        getTextInput().setText(text);
    }

    @Override
    public int getTamanhoMaximo() {
        return tamanhoMaximo;
    }

    private Label getLabel() {
        Label label = new Label(formataDescricaoHtml());
        label.setFont(FontePdv.derivar(Font.BOLD, 28F));
        label.setHorizontalTextPosition(SwingConstants.CENTER);
        label.setAlignmentX(JTextField.CENTER_ALIGNMENT);
        label.setHorizontalAlignment(JTextField.CENTER);
        return label;
    }

    /**
     * Created on first use, which happens in the constructor, so setText always finds an existing
     * field.
     */
    private TextInput getTextInput() {
        if (textInput == null) {
            Dimension dimension = new Dimension(500, 70);
            textInput = new TextInput(50);
            textInput.setFocusable(false);
            textInput.setEditable(false);
            textInput.setMaximumSize(dimension);
            textInput.setPreferredSize(dimension);
            textInput.setFont(FontePdv.derivar(Font.BOLD, 46F));
            textInput.setHorizontalAlignment(JTextField.CENTER);
        }

        return textInput;
    }

    /**
     * When the contains test passes, the description is placed between a text from
     * UIUtil.obterTextoUI and one from BuscaPromocao.obterTextoBusca; otherwise it is returned
     * unchanged.
     */
    private String formataDescricaoHtml() {
        
                return (descricao.contains("")) ? String.join("",
                   UIUtil.obterTextoUI(""),
                        descricao,
                        BuscaPromocao.obterTextoBusca("")) : descricao;
        
    }

}
