/*
 * Shows a list of text messages in a dialog owned by the PDV frame. The messages sit in a
 * single-column table that cannot be edited, with a bold header label above it and a centered
 * confirm button below. The constructor builds the layout, wires the close actions and loads the
 * given list last, and the caller decides when to show the dialog. Pressing the button, F1 or
 * Escape all run one action that only hides the dialog, so the same instance can be shown again.
 */
package Sistema.evlarix;

import Sistema.Componentes.BotaoEvlarix;
import Sistema.Componentes.Dialog;
import Sistema.Componentes.EvlarixLabel;
import Sistema.Componentes.EvlarixTable;
import Sistema.Control.CancelaOperacaoAcao;
import Sistema.Control.PdvControl;
import Sistema.View.Tecladonumerico.TecladoNumericoInput;

import br.telnerio.desktop.UnicoTableModelTwo;
import br.telnerio.desktop.UnicoTableModelTwoColuna;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

public class JanelaCriticasRefazerPedido extends Dialog {

    public JanelaCriticasRefazerPedido(PdvControl control, List<String> texts) {
        super(control.getFrame(), "");

        List<UnicoTableModelTwoColuna> listaColunas = new ArrayList();
        // Only one column is defined, and its cells are drawn by EvlarixWordWrapCellRenderer.
        listaColunas.add(new UnicoTableModelTwoColuna(CancelaOperacaoAcao.decodeString(""), TecladoNumericoInput.decodeXorString(""), new EvlarixWordWrapCellRenderer()));

        // The anonymous subclass returns false for every cell, so users can read and select rows
        // but never edit them.
        UnicoTableModelTwo model = new UnicoTableModelTwo(listaColunas) {
            public boolean isCellEditable(int rowIndex, int columnIndex) {
                return false;
            }
        };

        EvlarixTable table = new EvlarixTable(model);
        // The value 0 is ListSelectionModel.SINGLE_SELECTION, so at most one row can be selected
        // at a time.
        table.setSelectionMode(0);
        BotaoEvlarix botaoOk = new BotaoEvlarix(CancelaOperacaoAcao.decodeString(""));

        JPanel panelBotao = new JPanel(new FlowLayout(FlowLayout.CENTER));
        panelBotao.add(botaoOk);

        JPanel panel = new JPanel();
        panel.setOpaque(false);
        panel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        panel.setLayout(new BorderLayout());
        panel.add(new EvlarixLabel(TecladoNumericoInput.decodeXorString(""), EvlarixLabel.Estilo.NEGRITO, 18.0F), CancelaOperacaoAcao.decodeString(""));
        panel.add(table.getPanelWithScroll(), TecladoNumericoInput.decodeXorString(""));
        panel.add(panelBotao, CancelaOperacaoAcao.decodeString(""));

        add(panel);

        setLocationRelativeTo(null);
        setSize(new Dimension(500, 400));

        // The first call centers the dialog on the screen. Once the 500x400 size is set, this call
        // centers it again over the main frame, and this later position is the one that takes
        // effect.
        setLocationRelativeTo(control.getFrame());

        desabilitaMenuFiscal();

        setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);
        setTitle(TecladoNumericoInput.decodeXorString(""));
        // With this flag off, Escape still closes the dialog through the explicit binding
        // registered below.
        setHabilitaESC(false);

        ActionListener actionOk = new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                setVisible(false);
            }
        };

        botaoOk.addActionListener(actionOk);

        // WHEN_IN_FOCUSED_WINDOW makes F1 and Escape work while any child has focus, including the
        // table.
        getRootPane().registerKeyboardAction(actionOk, KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
        getRootPane().registerKeyboardAction(actionOk, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);

        // The data is loaded after the table is built. fireTableDataChanged then makes the table
        // redraw with the new rows.
        table.getModelo().setFonteDados(texts);
        table.fireTableDataChanged();
    }
}
