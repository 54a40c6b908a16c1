// Stand-in for JIDE's com.jidesoft.tipoftheday.TipOfTheDayDialog (a dialog showing one tip at a time, with Previous, Next and Close and a "show at start" check box).
package com.jidesoft.tipoftheday;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.UIManager;

public class TipOfTheDayDialog extends JDialog {

    private static final long serialVersionUID = 1L;

    private final TipOfTheDaySource source;
    private final JEditorPane tipPane = new JEditorPane("text/html", "");
    private final JCheckBox showAtStart = new JCheckBox();
    private boolean showTooltip;
    private boolean montado;

    public TipOfTheDayDialog(Frame owner, TipOfTheDaySource source, Action showTipAction, Object helpSource) {
        super(owner, true);
        this.source = source;
        if (showTipAction != null) {
            showAtStart.setAction(showTipAction);
            showAtStart.setSelected(true);
        }
        tipPane.setEditable(false);
        tipPane.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
    }

    /** Builds the dialog the first time it shows, so that subclasses may give their own banner. */
    private void montar() {
        if (montado) {
            return;
        }
        montado = true;
        JPanel conteudo = new JPanel(new BorderLayout(4, 4));
        conteudo.setBorder(BorderFactory.createEmptyBorder(6, 6, 6, 6));
        JComponent banner = createBannerPanel();
        if (banner != null) {
            conteudo.add(banner, BorderLayout.NORTH);
        }
        JScrollPane sp = new JScrollPane(tipPane);
        sp.setPreferredSize(new Dimension(420, 180));
        conteudo.add(sp, BorderLayout.CENTER);
        JPanel botoes = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        JButton anterior = new JButton("<");
        anterior.addActionListener(e -> mostrar(source.getPreviousTip()));
        JButton proxima = new JButton(">");
        proxima.addActionListener(e -> mostrar(source.getNextTip()));
        JButton fechar = new JButton(UIManager.getString("InternalFrameTitlePane.closeButtonText"));
        fechar.addActionListener(e -> dispose());
        botoes.add(anterior);
        botoes.add(proxima);
        botoes.add(fechar);
        JPanel sul = new JPanel(new BorderLayout());
        if (showAtStart.getAction() != null) {
            sul.add(showAtStart, BorderLayout.WEST);
        }
        sul.add(botoes, BorderLayout.EAST);
        conteudo.add(sul, BorderLayout.SOUTH);
        setContentPane(conteudo);
        mostrar(source.getNextTip());
    }

    private void mostrar(String tip) {
        tipPane.setText(tip == null ? "" : tip);
        tipPane.setCaretPosition(0);
    }

    public JComponent createBannerPanel() {
        return null;
    }

    public int getCurrentTipIndex() {
        return source.getCurrentTipIndex();
    }

    /** Starts at the tip after the given one. */
    public void setCurrentTipIndex(int index) {
        source.setCurrentTipIndex(index);
    }

    public boolean isShowTooltip() {
        return showTooltip;
    }

    public void setShowTooltip(boolean showTooltip) {
        this.showTooltip = showTooltip;
        if (showTooltip) {
            showAtStart.setToolTipText(showAtStart.getText());
        }
    }

    @Override
    public void pack() {
        montar();
        super.pack();
    }

    @Override
    public void setVisible(boolean visible) {
        if (visible) {
            montar();
        }
        super.setVisible(visible);
    }
}
