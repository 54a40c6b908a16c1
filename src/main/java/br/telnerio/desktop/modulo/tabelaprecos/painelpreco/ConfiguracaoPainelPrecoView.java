/*
 * Builds a modal Swing dialog that edits the fields of a ConfiguracaoPainelPrecoApp: the selected
 * filial, the price table, two fullscreen options, a seconds value and six keyboard shortcuts. The
 * constructor fills each control from the configuration object, lays them out on two tabs and then
 * shows the dialog, which blocks until the dialog is hidden. Saving copies every control's value
 * back into the same configuration object and raises a flag. Cancelling or closing the window
 * changes nothing. The caller reads isConfiguracoesSalvas after the constructor returns to learn
 * whether the object was changed.
 */
package br.telnerio.desktop.modulo.tabelaprecos.painelpreco;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.modulo.cadastros.regranegocio.FilialRN;
import br.telnerio.commons.modulo.tabelapreco.regranegocio.TabelaPrecoPainelRN;
import br.telnerio.desktop.UnicoComboBox;
import br.telnerio.desktop.UnicoTreeCombobox;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.RenderingHints;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.text.NumberFormat;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;
import javax.swing.text.NumberFormatter;

import unnamed.XorStringDecoderA;

public class ConfiguracaoPainelPrecoView {
    private ConfiguracaoPainelPrecoApp config;
    private JDialog dialog;
    private UnicoComboBox comboFilial;
    private UnicoTreeCombobox comboTabelaPreco;
    private JCheckBox checkIniciarEmFullscreen;
    private JCheckBox checkSenhaFullscreen;
    private JFormattedTextField txtSegundosSenhaFullscreen;

    private KeyBindField txtAtalhoSenha;
    private KeyBindField txtAtalhoSenhaPreferencial;

    private KeyBindField txtAtalhoDecrementarSenha;
    private KeyBindField txtAtalhoDecrementarSenhaPreferencial;

    private KeyBindField txtAtalhoZerarSenha;
    private KeyBindField txtAtalhoZerarSenhaPreferencial;

    /**
     * Starts false and becomes true only in salvar, so a cancel or a window close leaves it false.
     */
    private boolean configuracoesSalvas;

    public ConfiguracaoPainelPrecoView(ConfiguracaoPainelPrecoApp configuracao, Sessao sessao) {
        this.config = configuracao;

        comboFilial = new UnicoComboBox("");
        comboFilial.setOpaque(false);

        // Counts the combo position in step with the list order, so the index passed to
        // setSelectedIndex matches the item just added. If no filial code matches, the combo keeps
        // its default selection. If codes repeat, the last match wins.
        int i = 0;

        for (Filial filial : FilialRN.getInstance().buscarLista()) {
            comboFilial.addItem(new FilialItem(filial));

            if (filial.getCodigo().equals(configuracao.getCodigoFilial()))
                comboFilial.setSelectedIndex(i);

            i++;
        }

        comboTabelaPreco = new UnicoTreeCombobox(XorStringDecoderA.decryptWithFixedKey(""), 106,
                TabelaPrecoPainelRN.getInstance().getTreeComboBoxController(sessao));

        // Lets the user pick an inner tree node as well as a leaf.
        comboTabelaPreco.setSelecionaApenasUltimoNivel(false);
        comboTabelaPreco.setValor(configuracao.getIdTabelaPreco());

        checkIniciarEmFullscreen = new JCheckBox(XorStringDecoderA.decryptWithFixedKey(""));
        checkIniciarEmFullscreen.setOpaque(false);
        checkIniciarEmFullscreen.setSelected(configuracao.isIniciarFullscreen());

        checkSenhaFullscreen = new JCheckBox(XorStringDecoderA.decryptWithFixedKey(""));
        checkSenhaFullscreen.setOpaque(false);
        checkSenhaFullscreen.setSelected(configuracao.isSenhaFullscreen());

        NumberFormat format = NumberFormat.getInstance();
        NumberFormatter formatter = new NumberFormatter(format);
        // Only Integer values from 1 to 100 pass the formatter. Typing 150 or 0 is not committed,
        // so getValue keeps the last valid number and the field reverts when it loses focus.
        formatter.setValueClass(Integer.class);
        formatter.setMinimum(1);
        formatter.setMaximum(100);

        txtSegundosSenhaFullscreen = new JFormattedTextField(formatter);
        txtSegundosSenhaFullscreen.setValue(configuracao.getTempoSenhaFullscreen());

        Form formPrincipal = new Form();

        formPrincipal.addCampo(XorStringDecoderA.decryptWithFixedKey(""), comboFilial);
        formPrincipal.addCampo("", comboTabelaPreco);
        formPrincipal.addCampo("", checkIniciarEmFullscreen);
        formPrincipal.addCampo("", checkSenhaFullscreen);
        formPrincipal.addCampo(XorStringDecoderA.decryptWithFixedKey(""), txtSegundosSenhaFullscreen);

        // Each shortcut field starts from the stored key code. A code of 0 shows as an empty field
        // with the placeholder hint.
        txtAtalhoSenha = new KeyBindField();
        txtAtalhoSenha.setKeyCode(configuracao.getAtalhoSenha());
        txtAtalhoSenhaPreferencial = new KeyBindField();
        txtAtalhoSenhaPreferencial.setKeyCode(configuracao.getAtalhoSenhaPreferencial());

        txtAtalhoDecrementarSenha = new KeyBindField();
        txtAtalhoDecrementarSenha.setKeyCode(configuracao.getAtalhoDecrementarSenha());
        txtAtalhoDecrementarSenhaPreferencial = new KeyBindField();
        txtAtalhoDecrementarSenhaPreferencial.setKeyCode(configuracao.getAtalhoDecrementarSenhaPreferencial());

        txtAtalhoZerarSenha = new KeyBindField();
        txtAtalhoZerarSenha.setKeyCode(configuracao.getAtalhoZerarSenha());
        txtAtalhoZerarSenhaPreferencial = new KeyBindField();
        txtAtalhoZerarSenhaPreferencial.setKeyCode(configuracao.getAtalhoZerarSenhaPreferencial());

        JButton btnLimparAtalhoSenha = new JButton(XorStringDecoderA.decryptWithFixedKey(""));
        JButton btnLimparAtalhoSenhaPref = new JButton(XorStringDecoderA.decryptWithFixedKey(""));
        JButton btnLimparAtalhoDecrementarSenha = new JButton(XorStringDecoderA.decryptWithFixedKey(""));
        JButton btnLimparAtalhoDecrementarSenhaPref = new JButton(XorStringDecoderA.decryptWithFixedKey(""));
        JButton btnLimparAtalhoZerarSenha = new JButton(XorStringDecoderA.decryptWithFixedKey(""));
        JButton btnLimparAtalhoZerarSenhaPref = new JButton(XorStringDecoderA.decryptWithFixedKey(""));

        // Non-focusable clear buttons are skipped by focus traversal. When a shortcut field
        // captures a key and calls transferFocus, focus lands on the next shortcut field rather
        // than on a button.
        btnLimparAtalhoSenha.setFocusable(false);
        btnLimparAtalhoSenhaPref.setFocusable(false);
        btnLimparAtalhoDecrementarSenha.setFocusable(false);
        btnLimparAtalhoDecrementarSenhaPref.setFocusable(false);
        btnLimparAtalhoZerarSenha.setFocusable(false);
        btnLimparAtalhoZerarSenhaPref.setFocusable(false);

        btnLimparAtalhoSenha.addActionListener(evento -> txtAtalhoSenha.limpar());
        btnLimparAtalhoSenhaPref.addActionListener(evento -> txtAtalhoSenhaPreferencial.limpar());
        btnLimparAtalhoDecrementarSenha.addActionListener(evento -> txtAtalhoDecrementarSenha.limpar());
        btnLimparAtalhoDecrementarSenhaPref.addActionListener(evento -> txtAtalhoDecrementarSenhaPreferencial.limpar());
        btnLimparAtalhoZerarSenha.addActionListener(evento -> txtAtalhoZerarSenha.limpar());
        btnLimparAtalhoZerarSenhaPref.addActionListener(evento -> txtAtalhoZerarSenhaPreferencial.limpar());

        Form formSenhas = new Form();
        // Each row gets a label, the capture field and its clear button in columns 0, 1 and 2.
        formSenhas.addCampo(XorStringDecoderA.decryptWithFixedKey(""), txtAtalhoSenha, btnLimparAtalhoSenha);
        formSenhas.addCampo(XorStringDecoderA.decryptWithFixedKey(""), txtAtalhoDecrementarSenha, btnLimparAtalhoDecrementarSenha);
        formSenhas.addCampo(XorStringDecoderA.decryptWithFixedKey(""), txtAtalhoZerarSenha, btnLimparAtalhoZerarSenha);
        formSenhas.addCampo(XorStringDecoderA.decryptWithFixedKey(""), txtAtalhoSenhaPreferencial, btnLimparAtalhoSenhaPref);
        formSenhas.addCampo(XorStringDecoderA.decryptWithFixedKey(""), txtAtalhoDecrementarSenhaPreferencial, btnLimparAtalhoDecrementarSenhaPref);
        formSenhas.addCampo(XorStringDecoderA.decryptWithFixedKey(""), txtAtalhoZerarSenhaPreferencial, btnLimparAtalhoZerarSenhaPref);

        JTabbedPane abasFormulario = new JTabbedPane();

        abasFormulario.add(XorStringDecoderA.decryptWithFixedKey(""), formPrincipal);
        abasFormulario.add(XorStringDecoderA.decryptWithFixedKey(""), formSenhas);

        JButton btnSalvar = new JButton(XorStringDecoderA.decryptWithFixedKey(""));
        btnSalvar.addActionListener(evento -> salvar());
        JButton btnCancelar = new JButton(XorStringDecoderA.decryptWithFixedKey(""));
        btnCancelar.addActionListener(evento -> cancelar());

        JPanel rodape = new JPanel();

        rodape.setLayout(new FlowLayout(FlowLayout.CENTER));
        rodape.add(btnSalvar);
        rodape.add(btnCancelar);

        JPanel painelPrincipal = new JPanel();

        painelPrincipal.setLayout(new BorderLayout());
        painelPrincipal.add(abasFormulario, XorStringDecoderA.decryptWithFixedKey(""));
        painelPrincipal.add(rodape, XorStringDecoderA.decryptWithFixedKey(""));

        dialog = new JDialog();

        dialog.setResizable(false);
        dialog.setTitle(XorStringDecoderA.decryptWithFixedKey(""));
        dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        dialog.setSize(600, 300);
        dialog.setLocationRelativeTo(null);
        dialog.getContentPane().add(painelPrincipal);
        // Modality has to be set before setVisible(true). That call then blocks this constructor
        // until salvar, cancelar or the close button hides the dialog, so any code placed after it
        // would run only once the dialog is gone.
        dialog.setModal(true);
        dialog.setVisible(true);
    }

    private void cancelar() {
        // Hides the dialog without writing anything to config, which lets the blocked constructor
        // return with the flag still false.
        dialog.setVisible(false);
    }

    private void salvar() {
        // Needs at least one filial in the combo. With an empty list the selected item is null and
        // getCodigo throws before anything is written.
        FilialItem filialSelecionada = (FilialItem) comboFilial.getSelectedItem();

        config.setCodigoFilial(filialSelecionada.getCodigo());
        config.setIdTabelaPreco(comboTabelaPreco.getValorLong());
        config.setIniciarFullscreen(checkIniciarEmFullscreen.isSelected());
        config.setSenhaFullscreen(checkSenhaFullscreen.isSelected());
        // Reads the last committed value, which the formatter keeps between 1 and 100 for typed
        // input. The value loaded from the configuration is set directly and is not range-checked.
        config.setTempoSenhaFullscreen((Integer) txtSegundosSenhaFullscreen.getValue());
        config.setAtalhoSenha(txtAtalhoSenha.getKeyCode());
        config.setAtalhoSenhaPreferencial(txtAtalhoSenhaPreferencial.getKeyCode());
        config.setAtalhoDecrementarSenha(txtAtalhoDecrementarSenha.getKeyCode());
        config.setAtalhoDecrementarSenhaPreferencial(txtAtalhoDecrementarSenhaPreferencial.getKeyCode());
        config.setAtalhoZerarSenha(txtAtalhoZerarSenha.getKeyCode());
        config.setAtalhoZerarSenhaPreferencial(txtAtalhoZerarSenhaPreferencial.getKeyCode());
        // Set only after every field has been copied, so a true flag means the object holds the
        // whole form.
        configuracoesSalvas = true;

        dialog.setVisible(false);
    }

    public boolean isConfiguracoesSalvas() {
        return configuracoesSalvas;
    }

    /**
     * A GridBagLayout panel that stacks one labelled row per addCampo call, with the rows numbered
     * by linhaAtual.
     */
    private class Form extends JPanel {
        private GridBagConstraints gbc;
        private int linhaAtual;

        public Form() {
            gbc = new GridBagConstraints();

            setLayout(new GridBagLayout());

            gbc = new GridBagConstraints();
            gbc.insets = new Insets(2, 4, 0, 0);
            gbc.fill = GridBagConstraints.HORIZONTAL;
        }

        /**
         * Puts the label in column 0 and each component in the following columns of the current
         * row, then moves to the next row. For example, a third call with a field and a button
         * places them at (0,2), (1,2) and (2,2). Reusing the same gbc is fine because
         * GridBagLayout keeps its own copy of the constraints on each add.
         */
        public void addCampo(String label, JComponent... campos) {
            gbc.gridx = 0;
            gbc.gridy = linhaAtual;
            add(new JLabel(label), gbc);

            for (int i = 0; i < campos.length; i++) {
                gbc.gridx = i+1;
                gbc.gridy = linhaAtual;
                add(campos[i], gbc);
            }

            linhaAtual++;
        }
    }

    /**
     * A text field that stores a single key code instead of typed text. Pressing any key records
     * that key's code and shows its name.
     */
    private class KeyBindField extends JTextField {
        private DocumentFilter filter;
        private AbstractDocument doc;
        private int keyCode;

        public KeyBindField() {
            super(16);

            setToolTipText(XorStringDecoderA.decryptWithFixedKey(""));

            // Blocks manual editing; the text is only set through setKeyCode
            filter = new DocumentFilter() {
                @Override
                public void insertString(FilterBypass fb, int offset, String string, AttributeSet attr) throws BadLocationException {
                }
                @Override
                public void replace(FilterBypass fb, int offset, int length, String text, AttributeSet attrs) throws BadLocationException {
                }
                @Override
                public void remove(FilterBypass fb, int offset, int length) throws BadLocationException {
                }
            };

            doc = (AbstractDocument) getDocument();
            doc.setDocumentFilter(filter);

            // Every keyPressed is captured, including a lone modifier such as Shift. Consuming the
            // event keeps the key from reaching normal text handling. Moving focus right away
            // means one key press makes one binding.
            addKeyListener(new KeyAdapter() {
                @Override
                public void keyPressed(KeyEvent evento) {
                    setKeyCode(evento.getKeyCode());
                    evento.consume();

                    KeyBindField.this.transferFocus();
                }
            });
        }

        @Override
        protected void paintComponent(Graphics g) {
            super.paintComponent(g);
            // The hint is drawn only when the field is empty, which is the case for key code 0.
            // The baseline is the font's max ascent plus the top inset plus one pixel, so the hint
            // sits where text would start.
            if (this.getText().isEmpty()) {
                Graphics2D g2 = (Graphics2D) g;

                g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

                g2.setColor(getDisabledTextColor());
                g2.drawString(XorStringDecoderA.decryptWithFixedKey(""), getInsets().left,
                        g2.getFontMetrics().getMaxAscent() + getInsets().top + 1);
            }
        }

        /**
         * Code 0 is the "no shortcut" value. It empties the text and brings back the placeholder.
         */
        public void limpar() {
            setKeyCode(0);
        }

        @Override
        public void setText(String s) {
            // The filter discards every edit, so it has to be detached while the text is replaced
            // and reattached afterwards. Without the detach, super.setText would leave the old
            // text in place.
            this.doc.setDocumentFilter(null);
            super.setText(s);
            this.doc.setDocumentFilter(filter);
        }

        public int getKeyCode() {
            return keyCode;
        }

        public void setKeyCode(int keyCode) {
            this.keyCode = keyCode;

            // Zero maps to an empty field. Any other code is shown by its KeyEvent name; for
            // example, 112 (VK_F1) displays as "F1" under an English locale.
            if (keyCode != 0) {
                setText(KeyEvent.getKeyText(keyCode));
            } else
                setText("");
        }
    }
}
