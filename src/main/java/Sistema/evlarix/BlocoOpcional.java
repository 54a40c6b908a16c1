/*
 * Shows one optional item as a block with a minus button, a stacked quantity and name text, and a
 * plus button, laid out left to right. setModel fills the image, price and name from a
 * BlocoOpcionalModel and then refreshes the quantity text. Each button click changes the model's
 * quantity by one through addQuantidade, letting the model clamp the value, and then redraws the
 * quantity label, so a model must be set before the buttons are used.
 */
package Sistema.evlarix;

import Sistema.Componentes.BotaoEvlarix;
import Sistema.Componentes.EvlarixLabel;
import Sistema.Util.Log;

import br.telnerio.commons.core.util.Util;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class BlocoOpcional extends AbstractBloco<BlocoOpcionalModel> {

    private EvlarixLabel labelQuantidade;
    private EvlarixLabel labelNome;
    private BotaoEvlarix btnQuantidadeMais;
    private BotaoEvlarix btnQuantidadeMenos;

    public BlocoOpcional() {
        labelQuantidade = construirLabel();
        labelNome = construirLabel();

        labelNome.setBorder(BorderFactory.createEmptyBorder(0, 4, 0, 4));

        // Both buttons share one 20x20 preferred size and take their border color from
        // corForeground as it is at construction time.
        Dimension dimensao = new Dimension(20, 20);
        btnQuantidadeMais = new BotaoEvlarix(TerminalFactory.unmaskText(""));
        btnQuantidadeMais.setCorMoldura(super.corForeground);
        btnQuantidadeMais.setPreferredSize(dimensao);

        btnQuantidadeMenos = new BotaoEvlarix(Log.decodeText(""));
        btnQuantidadeMenos.setCorMoldura(super.corForeground);
        btnQuantidadeMenos.setPreferredSize(dimensao);

        JPanel panelTextos = new JPanel();
        panelTextos.setOpaque(false);
        panelTextos.setLayout(new BoxLayout(panelTextos, BoxLayout.Y_AXIS));
        panelTextos.add(labelQuantidade);
        panelTextos.add(labelNome);

        GridBagLayout gridBagLayout = new GridBagLayout();
        panelBase.setLayout(gridBagLayout);

        // The constraints keep their default relative grid positions, so components land in the
        // order added: minus, texts, plus. The anchors push the buttons to the west and east edges
        // of their cells.
        GridBagConstraints blocoTextos = new GridBagConstraints();
        GridBagConstraints blocoQuantidadeMenos = new GridBagConstraints();
        blocoQuantidadeMenos.anchor = GridBagConstraints.WEST;
        GridBagConstraints blocoQuantidadeMais = new GridBagConstraints();
        blocoQuantidadeMais.anchor = GridBagConstraints.EAST;

        panelBase.add(btnQuantidadeMenos, blocoQuantidadeMenos);
        panelBase.add(panelTextos, blocoTextos);
        panelBase.add(btnQuantidadeMais, blocoQuantidadeMais);
        panelBase.setBorder(BorderFactory.createEmptyBorder(2, 0, 0, 0));

        btnQuantidadeMenos.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                addQuantidade(-1);
            }
        });

        btnQuantidadeMais.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                addQuantidade(1);
            }
        });
    }

    /**
     * The model's setQuantidade enforces the limits, e.g. clicking minus at 0 asks for -1 and
     * stores 0; the label is then rebuilt from the stored value, not from the request.
     */
    private void addQuantidade(int valor) {
        BlocoOpcionalModel model = getModel();
        model.setQuantidade(model.getQuantidade() + valor);
        atualizarQuantidade();
    }

    public void atualizarQuantidade() {
        BlocoOpcionalModel model = getModel();
        int quantidade = model.getQuantidade();

        // Zero, the only non-positive value the model stores, shows a fixed text instead of a
        // number; a quantity of 3 shows "3" followed by a suffix, wrapped by htmlBoldCenterWrap.
        if (quantidade > 0) {
            labelQuantidade.setText(htmlBoldCenterWrap(
                    String.valueOf(quantidade) + TerminalFactory.unmaskText("")));
        } else {
            labelQuantidade.setText(htmlBoldCenterWrap(Log.decodeText("")));
        }
    }

    private EvlarixLabel construirLabel() {
        EvlarixLabel label = new EvlarixLabel(12F);
        label.setForeground(corForeground);
        label.setHorizontalAlignment(SwingConstants.CENTER);
        return label;
    }

    @Override
    public void setModel(BlocoOpcionalModel model) {
        // The model goes to the base class first; the rest of this method reads its values
        // straight from the argument.
        super.setModel(model);
        setImagem(model.getImagem());
        String chavePrecoTopo = TerminalFactory.unmaskText("");
        // getPrecoUnitario substitutes zero for a null price, so the formatter always receives a
        // number.
        String precoFormatado = Util.formataNumero(model.getPrecoUnitario(), chavePrecoTopo, 0);
        setTextoTopo(precoFormatado);

        String textoIdentificando = Util.joinSemVazios(
                Log.decodeText(""),
                model.getCodigo(),
                model.getNome());
        labelNome.setText(htmlBoldCenterWrap(textoIdentificando));

        // Called last so the quantity label matches the new model rather than the previous one.
        atualizarQuantidade();
    }
}
