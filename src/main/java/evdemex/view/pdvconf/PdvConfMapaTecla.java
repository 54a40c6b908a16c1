/*
 * Modal dialog that binds keyboard keys to MapaTeclasEnum functions, holding the bindings in an
 * EnumMap from function to key code. A key pressed on the dialog becomes the current key, shown in
 * red until Memorizar stores it for the selected function and turns it green. Changing the
 * function reloads its stored key, Limpar removes one binding, and Zerar removes all of them after
 * confirmation. The caller passes the saved string and shows the dialog. After it closes, the
 * caller reads isOk and then getTeclasProgramadas, which writes the map back in the
 * key-code-then-id layout that stringToMap reads.
 */
package evdemex.view.pdvconf;

import br.telnerio.commons.aparencia.AbstractTema;
import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.desktop.KeyPressedKeyListener;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.tooltip.MensagemSistema;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.KeyEvent;
import java.util.EnumMap;
import java.util.Map;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

import evdemex.pdvconf.MapaTeclasEnum;

import unnamed.StringDecoder;

public class PdvConfMapaTecla extends JDialog {

    private static final String PROGRAMACAO = "";

    /**
     * Colour for a key that is stored for the selected function; red marks a key captured but not
     * yet memorised.
     */
    private Color verde = new Color(25, 133, 57);

    private JLabel lblTecla;
    private JLabel lblQtdProgramado;
    private UnicoEnumComboBox<MapaTeclasEnum> cmbFuncao;
    private UnicoButton btnMemorizar;
    private UnicoButton btnLimpar;
    private UnicoButton btnGravar;
    private UnicoButton btnZerar;
    private UnicoButton btnCancelar;

    /**
     * Set only by Gravar; Cancelar or closing the window leaves it false.
     */
    private boolean ok;
    /**
     * Current key code; 0 means no key has been captured or loaded.
     */
    private int tecla;
    private final Map<MapaTeclasEnum, Integer> programados;

    public PdvConfMapaTecla(String teclasProgramadas) {
        super((JFrame) null, StringDecoder.decode(""));
        // This must run before the content pane is built, because filling the combo fires its item
        // listener, which reads programados.
        programados = stringToMap(teclasProgramadas);

        setModal(true);
        setIconImage(AbstractTema.getInstance().getIcone().getImage());
        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        setContentPane(criarContentPanel());
        // Takes the raw code of any key pressed while the dialog has focus. The combo and buttons
        // are made non-focusable, which keeps focus on the dialog for this listener.
        addKeyListener((KeyPressedKeyListener) ev -> {
            tecla = ev.getKeyCode();
            alterarLabelTecla(Color.RED);
        });
        atualizarQtdProgramado();
        pack();
        setLocationRelativeTo(null);
    }

    private JPanel criarContentPanel() {
        JPanel contentPanel = new JPanel(new BorderLayout());
        contentPanel.add(Box.createHorizontalStrut(10), StringDecoder.decode(""));
        contentPanel.add(Box.createHorizontalStrut(10), StringDecoder.decode(""));
        contentPanel.add(Box.createVerticalStrut(10), StringDecoder.decode(""));
        contentPanel.add(getPanelProgramacao(), StringDecoder.decode(""));
        contentPanel.add(getPanelBotoes(), StringDecoder.decode(""));
        return contentPanel;
    }

    private JPanel getPanelProgramacao() {
        JPanel painel = new JPanel();
        painel.setLayout(new BoxLayout(painel, BoxLayout.Y_AXIS));
        painel.add(Box.createVerticalStrut(10));
        painel.add(getLblTecla());
        painel.add(Box.createVerticalStrut(10));
        painel.add(getCmbFuncao());
        painel.add(Box.createVerticalStrut(10));
        painel.add(getLblQtdProgramado());
        painel.add(Box.createVerticalStrut(20));

        JPanel painelLimpeza = new JPanel(new FlowLayout(FlowLayout.CENTER, 10, 10));
        painelLimpeza.add(getBtnMemorizar());
        painelLimpeza.add(getBtnLimpar());

        JPanel contentPanel = new JPanel(new BorderLayout());
        contentPanel.setBorder(new TitledBorder(StringDecoder.decode("")));
        contentPanel.add(painel, StringDecoder.decode(""));
        contentPanel.add(painelLimpeza, StringDecoder.decode(""));
        return contentPanel;
    }

    private JPanel getPanelBotoes() {
        JPanel panelBotoes = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        panelBotoes.add(getBtnGravar());
        panelBotoes.add(getBtnZerar());
        panelBotoes.add(getBtnCancelar());
        return panelBotoes;
    }

    public JLabel getLblQtdProgramado() {
        if (lblQtdProgramado == null) {
            lblQtdProgramado = new JLabel();
            lblQtdProgramado.setAlignmentX(0.5f);
        }
        return lblQtdProgramado;
    }

    public JLabel getLblTecla() {
        if (lblTecla == null) {
            lblTecla = new JLabel("");
            lblTecla.setAlignmentX(0.5f);
        }
        return lblTecla;
    }

    public UnicoEnumComboBox<MapaTeclasEnum> getCmbFuncao() {
        if (cmbFuncao == null) {
            Dimension d = new Dimension(300, 35);
            cmbFuncao = new UnicoEnumComboBox<>(MapaTeclasEnum.class, "");
            cmbFuncao.setFocusable(false);
            cmbFuncao.setMaximumSize(d);
            cmbFuncao.setPreferredSize(d);
            // Each selection change loads the selected function's stored key into tecla.
            cmbFuncao.addItemListener(e -> funcaoListener());
            cmbFuncao.removeAllItems();
            MapaTeclasEnum mtes[] = MapaTeclasEnum.values();

            //Ignora o primeiro valor do enum
            for (int i = 1; i < mtes.length; i++) {
                cmbFuncao.addItem(mtes[i]);
            }
        }
        return cmbFuncao;
    }

    public UnicoButton getBtnMemorizar() {
        if (btnMemorizar == null) {
            btnMemorizar = new UnicoButton(StringDecoder.decode(""), "", IconesFactory.Botoes.SALVAR);
            btnMemorizar.setAlignmentX(0.5f);
            btnMemorizar.setFocusable(false);
            btnMemorizar.addActionListener(e -> memorizarListener());
        }
        return btnMemorizar;
    }

    public UnicoButton getBtnLimpar() {
        if (btnLimpar == null) {
            btnLimpar = new UnicoButton(StringDecoder.decode(""), "", IconesFactory.Botoes.LIMPAR);
            btnLimpar.setFocusable(false);
            btnLimpar.addActionListener(e -> limparListener());
        }
        return btnLimpar;
    }

    public UnicoButton getBtnGravar() {
        if (btnGravar == null) {
            btnGravar = new UnicoButton(StringDecoder.decode(""), "", IconesFactory.Botoes.GRAVAR);
            btnGravar.setFocusable(false);
            btnGravar.addActionListener(e -> gravarListener());
        }
        return btnGravar;
    }

    public UnicoButton getBtnZerar() {
        if (btnZerar == null) {
            btnZerar = new UnicoButton(StringDecoder.decode(""), "", IconesFactory.Botoes.EXCLUIR);
            btnZerar.setFocusable(false);
            btnZerar.addActionListener(e -> zerarListener());
        }
        return btnZerar;
    }

    public UnicoButton getBtnCancelar() {
        if (btnCancelar == null) {
            btnCancelar = new UnicoButton(StringDecoder.decode(""), "", IconesFactory.Botoes.CANCELAR);
            btnCancelar.addActionListener(e -> dispose());
            btnCancelar.setFocusable(false);
        }
        return btnCancelar;
    }

    private void memorizarListener() {
        // Nothing is stored until a key has been captured or loaded.
        if (tecla == 0) {
            return;
        }

        // Replaces any key already bound to this function. Nothing checks for duplicates, so one
        // key may end up bound to several functions.
        programados.put(getCmbFuncao().getSelectedItem(), tecla);
        getLblTecla().setForeground(verde);
        atualizarQtdProgramado();
    }

    private void limparListener() {
        tecla = 0;
        // Unbinds only the selected function; tecla is zeroed so the label is blanked.
        programados.remove(getCmbFuncao().getSelectedItem());
        alterarLabelTecla(Color.BLACK);
        atualizarQtdProgramado();
    }

    private void funcaoListener() {
        // A function without a binding yields 0, which shows an empty black label.
        tecla = programados.getOrDefault(getCmbFuncao().getSelectedItem(), 0);
        alterarLabelTecla(tecla > 0 ? verde : Color.BLACK);
    }

    private void gravarListener() {
        ok = true;
        dispose();
    }

    private void zerarListener() {
        if (programados.isEmpty()) {
            return;
        }
        int res = MensagemSistema.showMensagemPerguntaYESNO(StringDecoder.decode(""), StringDecoder.decode(""));
        // An answer of 1 keeps the bindings; any other answer clears them all.
        if (res == 1) {
            return;
        }

        tecla = 0;
        programados.clear();
        alterarLabelTecla(Color.BLACK);
        atualizarQtdProgramado();
    }

    private void alterarLabelTecla(Color cor) {
        // The text joins key name and code; for example, code 112 shows F1 and 112. The colour
        // tells a stored key (green) from one only captured (red).
        if (tecla > 0) {
            getLblTecla().setText(String.join(StringDecoder.decode(""), KeyEvent.getKeyText(tecla),
                    Integer.toString(tecla)));
        } else {
            getLblTecla().setText("");
        }
        getLblTecla().setForeground(cor);
    }

    /**
     * Each entry carries the key code first and the function id second. Ids that
     * MapaTeclasEnum.getById does not resolve are dropped, and a later entry for the same function
     * overwrites an earlier one. Null or empty input gives an empty map.
     */
    private Map<MapaTeclasEnum, Integer> stringToMap(String teclas) {
        Map<MapaTeclasEnum, Integer> map = new EnumMap<>(MapaTeclasEnum.class);
        if (teclas == null || teclas.isEmpty()) {
            return map;
        }

        for (String s : teclas.split(StringDecoder.decode(""))) {
            String[] p = s.split(StringDecoder.decode(""));

            MapaTeclasEnum m = MapaTeclasEnum.getById(Util.string2Integer(p[1]));
            if (m != null) {
                map.put(m, Util.string2Integer(p[0]));
            }
        }
        return map;
    }

    public boolean isOk() {
        return ok;
    }

    /**
     * Entries come out in enum declaration order, as EnumMap iterates, each written as key code,
     * separator and function id, with a separator between entries. The initial capacity assumes
     * about ten characters per entry.
     */
    public String getTeclasProgramadas() {
        StringBuilder builder = new StringBuilder(programados.size() * 10);
        for (Map.Entry<MapaTeclasEnum, Integer> p : programados.entrySet()) {
            if (p.getValue().compareTo(0) > 0) {
                //Quer dizer que existe uma tecla associada
                if (builder.length() > 0) {
                    builder.append(StringDecoder.decode(""));
                }
                builder.append(p.getValue()).append(StringDecoder.decode("")).append(p.getKey().getId());
            }
        }
        return builder.toString();
    }

    private void atualizarQtdProgramado() {
        // Called after every change to the map, so the label always shows how many functions
        // currently have a binding.
        getLblQtdProgramado().setText(StringDecoder.decode("") + programados.size());
    }
}
