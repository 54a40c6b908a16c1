/*
 * Abstract base for modal TEF receipt dialogs. It has tabs for the subclass field panel, the
 * customer copy and the store copy, plus Copiar and close buttons. Subclasses build the field
 * panel with the protected lazy getters and novoTextField. setResponse fills the fields, then
 * calls desabilitarComponentes to hide empty rows. copiar builds clipboard text from the visible
 * rows and both copies. The field panel is built during superclass construction, before subclass
 * field initializers and constructor bodies run.
 */
package br.telnerio.tef.desktop;

import br.telnerio.tef.desktop.swing.TefOptionPane;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.StringSelection;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.text.JTextComponent;

abstract class TefComprovanteView<E> extends JDialog {

    private JTabbedPane tabbedPane;
    private JTextField txtDataHoraTransacao;
    private JTextField txtAutorizacao;
    private JTextField txtNsu;
    private JTextField txtNsuHost;
    private JTextField txtValor;
    private JTextArea txtViaCliente;
    private JTextArea txtViaLoja;
    /**
     * This initializer calls the abstract method before this constructor's body and before any
     * subclass field initializer, so subclass fields it sets must have none.
     */
    private JPanel panelComponentes = getPanelComponentes();
    private JButton btnOk;
    private JButton btnCopiar;

    protected abstract JPanel getPanelComponentes();

    protected abstract void setResponse(E response);

    TefComprovanteView(Window owner, String titulo) {
        super(owner);
        this.setModal(true);
        this.setTitle(titulo);
        this.setContentPane(getPanelPrincipal());
        // pack sizes the dialog to its content, mostly the 25 by 40 text areas.
        this.pack();
        this.setLocationRelativeTo(null);
    }

    protected void desabilitarComponentes() {
        desabilitarComponentes(getTabbedPane());
    }

    /**
     * Walks the components recursively. It hides a label, and the text component tied to it
     * through getLabelFor, when that text is null or empty. Nested JPanels are searched too. A
     * field not linked to a label is never hidden.
     */
    private void desabilitarComponentes(Container c) {
        for (Component comp : c.getComponents()) {
            if (comp instanceof JLabel) {
                JLabel label = (JLabel) comp;
                Component compLabel = label.getLabelFor();
                if (compLabel instanceof JTextComponent) {
                    JTextComponent textField = (JTextComponent) compLabel;
                    String text = textField.getText();
                    if (text == null || text.isEmpty()) {
                        label.setVisible(false);
                        textField.setVisible(false);
                    }
                }
            } else if (comp instanceof JPanel) {
                desabilitarComponentes((JPanel) comp);
            }
        }
    }

    private JPanel getPanelPrincipal() {
        JPanel p = new JPanel(new BorderLayout());
        p.add(getTabbedPane(), BorderLayout.CENTER);
        p.add(getPanelBotoes(), BorderLayout.SOUTH);
        return p;
    }

    /**
     * Built once; tab order is field panel, customer copy, store copy.
     */
    private JTabbedPane getTabbedPane() {
        if (tabbedPane == null) {
            tabbedPane = new JTabbedPane();
            tabbedPane.addTab("Comprovante", panelComponentes);
            tabbedPane.addTab("Via cliente", getPanelViaCliente());
            tabbedPane.addTab("Via loja", getPanelViaLoja());
        }
        return tabbedPane;
    }

    private JPanel getPanelViaCliente() {
        JPanel p = new JPanel(new BorderLayout());
        p.add(new JScrollPane(getTxtViaCliente()), BorderLayout.CENTER);
        return p;
    }

    private JPanel getPanelViaLoja() {
        JPanel p = new JPanel(new BorderLayout());
        p.add(new JScrollPane(getTxtViaLoja()), BorderLayout.CENTER);
        return p;
    }

    private JPanel getPanelBotoes() {
        JPanel p = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        p.add(getBtnCopiar());
        p.add(getBtnOk());
        return p;
    }

    protected JTextField getTxtDataHoraTransacao() {
        if (txtDataHoraTransacao == null) {
            txtDataHoraTransacao = novoTextField(15);
        }

        return txtDataHoraTransacao;
    }

    protected JTextField getTxtAutorizacao() {
        if (txtAutorizacao == null) {
            txtAutorizacao = novoTextField(15);
        }

        return txtAutorizacao;
    }

    protected JTextField getTxtNsu() {
        if (txtNsu == null) {
            txtNsu = novoTextField(15);
        }

        return txtNsu;
    }

    protected JTextField getTxtNsuHost() {
        if (txtNsuHost == null) {
            txtNsuHost = novoTextField(15);
        }

        return txtNsuHost;
    }

    /**
     * Read-only area of 25 rows by 40 columns; the same setup is used for the store copy.
     */
    protected JTextArea getTxtViaCliente() {
        if (txtViaCliente == null) {
            txtViaCliente = new JTextArea(25, 40);
            txtViaCliente.setEditable(false);
        }

        return txtViaCliente;
    }

    protected JTextArea getTxtViaLoja() {
        if (txtViaLoja == null) {
            txtViaLoja = new JTextArea(25, 40);
            txtViaLoja.setEditable(false);
        }

        return txtViaLoja;
    }

    /**
     * Right-aligned so amounts line up on the decimal side.
     */
    protected JTextField getTxtValor() {
        if (txtValor == null) {
            txtValor = novoTextField(15);
            txtValor.setHorizontalAlignment(JTextField.RIGHT);
        }

        return txtValor;
    }

    private JButton getBtnOk() {
        if (btnOk == null) {
            btnOk = new JButton("");
            btnOk.addActionListener(e -> dispose());
        }

        return btnOk;
    }

    private JButton getBtnCopiar() {
        if (btnCopiar == null) {
            btnCopiar = new JButton("Copiar");
            btnCopiar.addActionListener(e -> copiar());
        }

        return btnCopiar;
    }

    /**
     * Builds the clipboard text from the direct children of the field panel in layout order. It
     * appends each visible label as "text: " and each visible text field followed by a newline, so
     * a row reads "Autorização: 123456\n". Rows hidden by desabilitarComponentes are left out. The
     * customer and store copies follow.
     */
    protected void copiar() {
        StringBuilder sb = new StringBuilder(512);

        for (Component component : panelComponentes.getComponents()) {
            if (component.isVisible()) {
                if (component instanceof JLabel) {
                    JLabel lb = (JLabel) component;
                    sb.append(lb.getText()).append(": ");
                } else if (component instanceof JTextComponent) {
                    JTextComponent jtc = (JTextComponent) component;
                    sb.append(jtc.getText());
                    sb.append("\n");
                }
            }
        }

        sb.append("");
        sb.append("Via Cliente");
        sb.append("");
        sb.append(getTxtViaCliente().getText());

        sb.append("");
        sb.append("Via Loja");
        sb.append("");
        sb.append(getTxtViaLoja().getText());

        // Clipboard.setContents throws IllegalStateException when the clipboard is unavailable;
        // that case is reported in a dialog.
        try {
            StringSelection ss = new StringSelection(sb.toString());
            Toolkit.getDefaultToolkit().getSystemClipboard().setContents(ss, null);
        } catch (IllegalStateException ex) {
            TefOptionPane.erro("Erro ao copiar dados para Área de transferência");
        }
    }

    /**
     * Every field made here is read-only, with a preferred width of the given number of columns.
     */
    protected JTextField novoTextField(int colunas) {
        JTextField tf = new JTextField();
        tf.setEditable(false);
        tf.setColumns(colunas);
        return tf;
    }

}
