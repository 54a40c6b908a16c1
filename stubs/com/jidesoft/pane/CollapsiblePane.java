// Stand-in for JIDE's com.jidesoft.pane.CollapsiblePane (a titled panel whose contents fold away with a click on the title).
package com.jidesoft.pane;

import java.beans.PropertyVetoException;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;

public class CollapsiblePane extends JPanel {

    private static final long serialVersionUID = 1L;

    private final JButton titleButton = new JButton();
    private Container contentPane = new JPanel(new BorderLayout());
    private boolean collapsed;
    private boolean emphasized;
    private boolean montado;

    public CollapsiblePane() {
        this("");
    }

    public CollapsiblePane(String title) {
        super(new BorderLayout());
        titleButton.setHorizontalAlignment(SwingConstants.LEFT);
        titleButton.setFocusPainted(false);
        titleButton.addActionListener(e -> {
            try {
                setCollapsed(!collapsed);
            } catch (PropertyVetoException veto) {
                // a listener kept the pane as it was
            }
        });
        super.addImpl(titleButton, BorderLayout.NORTH, -1);
        super.addImpl(contentPane, BorderLayout.CENTER, -1);
        montado = true;
        setTitle(title);
        setBorder(BorderFactory.createLineBorder(UIManager.getColor("controlShadow") != null ? UIManager.getColor("controlShadow") : java.awt.Color.GRAY));
        atualizarIcone();
    }

    public String getTitle() {
        return titleButton.getText();
    }

    public void setTitle(String title) {
        titleButton.setText(title);
    }

    public boolean isCollapsed() {
        return collapsed;
    }

    /** Collapses or expands the pane; a vetoable-change listener of "collapsed" may refuse it (as in JIDE). */
    public void setCollapsed(boolean collapsed) throws PropertyVetoException {
        boolean antigo = this.collapsed;
        fireVetoableChange("collapsed", antigo, collapsed);
        this.collapsed = collapsed;
        contentPane.setVisible(!collapsed);
        atualizarIcone();
        revalidate();
        repaint();
        firePropertyChange("collapsed", antigo, collapsed);
    }

    public boolean isEmphasized() {
        return emphasized;
    }

    public void setEmphasized(boolean emphasized) {
        this.emphasized = emphasized;
        titleButton.setFont(titleButton.getFont().deriveFont(emphasized ? Font.BOLD : Font.PLAIN));
    }

    public Container getContentPane() {
        return contentPane;
    }

    public void setContentPane(Container contentPane) {
        remove(this.contentPane);
        this.contentPane = contentPane;
        super.addImpl(contentPane, BorderLayout.CENTER, -1);
        contentPane.setVisible(!collapsed);
        revalidate();
    }

    private void atualizarIcone() {
        titleButton.setIcon(UIManager.getIcon(collapsed ? "Tree.collapsedIcon" : "Tree.expandedIcon"));
    }

    /** Components added to the pane go into its contents. */
    @Override
    protected void addImpl(Component comp, Object constraints, int index) {
        if (!montado) {
            super.addImpl(comp, constraints, index);
        } else {
            contentPane.add(comp, constraints == null ? BorderLayout.CENTER : constraints, index);
        }
    }
}
