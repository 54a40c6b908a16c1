/*
 * Builds a Swing panel where the user picks a report output (PDF, HTML, Excel or text file), the
 * page orientation, the text delimiter and the spreadsheet extension, with starting values taken
 * from the logged-in user's preferences in Contexto. The constructor lays the subpanels out along
 * one BoxLayout axis chosen by the layout argument, and configuraCampos shows, hides or enables
 * the dependent subpanels whenever an output radio changes. Callers read the current choice
 * through getSaida, getDelimitador, getExtensao, isImprimirPaisagem and getColunasAdicionais.
 * gravarPreferencias saves the choices through PreferenciaUsuarioRN and then copies them back into
 * the in-memory preferences.
 */
package br.telnerio.desktop.sistema;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.enuns.TipoExtensaoPlanilha;
import br.telnerio.commons.modulo.cadastros.regranegocio.PreferenciaUsuarioRN;
import br.telnerio.desktop.UnicoCheckBoxListComboBox;
import br.telnerio.desktop.UnicoComboBox;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoPanel;
import br.telnerio.desktop.UnicoRadioButton;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.border.TitledBorder;

import unnamed.XorStringDecoderA;

public class SaidaImpressaoPanel extends JPanel {

    private final JRadioButton radPdf;
    private final JRadioButton radHtml;
    private final JRadioButton radExcel;
    private final JRadioButton radArquivoTexto;
    private final JComboBox<String> comboDelimitador;
    private final JPanel panelSaida;
    private final JPanel panelDelimitador;
    private final JPanel panelOrientacao;
    private UnicoCheckBoxListComboBox<ColunaSQL> comboCamposAdicionais;
    /**
     * Preference values read in the constructor; gravarPreferencias overwrites them, but the
     * getters read the widgets rather than these fields.
     */
    private String saida;
    private String delimitador;
    private TipoExtensaoPlanilha extensao;
    private JRadioButton radRetrato;
    private JRadioButton radPaisagem;
    /**
     * Decides both the BoxLayout axis and whether configuraCampos toggles visibility (horizontal)
     * or enabled state (any other value).
     */
    private final int layout;

    private final JPanel panelExtensao;
    private final JComboBox<TipoExtensaoPlanilha> comboExtensao;

    public static final int LAYOUT_HORIZONTAL = 0;
    public static final int LAYOUT_VERTICAL = 1;

    /**
     * Delegates with imprimirPaisagem false, so portrait starts selected.
     */
    public SaidaImpressaoPanel(int layout) {
        this(layout, false);
    }

    public SaidaImpressaoPanel(int layout, boolean imprimirPaisagem) {
        this.layout = layout;

        // Only LAYOUT_VERTICAL gives a Y axis; a value such as 2 gets an X axis yet later follows
        // the vertical-style enable/disable branches, because those test only for
        // LAYOUT_HORIZONTAL.
        if (layout == LAYOUT_VERTICAL) {
            this.setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        } else {
            this.setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
        }

        // Reads the saved output type, delimiter and extension; saida must not be null, since
        // equals is called on it below.
        saida = Contexto.getInstance().getUsuario().getPreferenciaUsuario().getTipoSaidaRelatorio();
        delimitador = Contexto.getInstance().getUsuario().getPreferenciaUsuario().getDelimitadorRelatorio();
        extensao = Contexto.getInstance().getUsuario().getPreferenciaUsuario().getExtensaoSaidaRelatorio();

        panelSaida = new JPanel();

        panelSaida.setBorder(new TitledBorder(XorStringDecoderA.decryptWithFixedKey("")));

        panelOrientacao = new JPanel();
        panelOrientacao.setBorder(new TitledBorder(XorStringDecoderA.decryptWithFixedKey("")));
        panelOrientacao.setLayout(new FlowLayout(FlowLayout.LEFT));
        panelOrientacao.setAlignmentX(JPanel.LEFT_ALIGNMENT);

        comboDelimitador = new UnicoComboBox(XorStringDecoderA.decryptWithFixedKey(""));
        comboDelimitador.addItem(XorStringDecoderA.decryptWithFixedKey(""));
        comboDelimitador.addItem(XorStringDecoderA.decryptWithFixedKey(""));
        comboDelimitador.addItem(XorStringDecoderA.decryptWithFixedKey(""));
        // Preselects the saved delimiter; for a non-editable JComboBox a value not among the items
        // leaves the selection unchanged.
        comboDelimitador.setSelectedItem(delimitador);
        panelDelimitador = new JPanel();
        panelDelimitador.setBorder(BorderFactory.createTitledBorder(XorStringDecoderA.decryptWithFixedKey("")));
        panelDelimitador.setLayout(new FlowLayout(FlowLayout.LEFT));
        panelDelimitador.setAlignmentX(JPanel.LEFT_ALIGNMENT);
        panelDelimitador.add(comboDelimitador);

        comboExtensao = new UnicoEnumComboBox<>(TipoExtensaoPlanilha.class, XorStringDecoderA.decryptWithFixedKey(""));
        comboExtensao.setSelectedItem(extensao);

        panelExtensao = new JPanel();
        panelExtensao.setBorder(new TitledBorder(XorStringDecoderA.decryptWithFixedKey("")));
        panelExtensao.setLayout(new FlowLayout(FlowLayout.LEFT));
        panelExtensao.setAlignmentX(JPanel.LEFT_ALIGNMENT);
        panelExtensao.add(comboExtensao);

        // Initial hide or disable of the delimiter panel; configuraCampos, called at the end of
        // the constructor, recomputes the same state from the radios.
        if (layout == LAYOUT_HORIZONTAL) {
            panelDelimitador.setVisible(false);
        } else {
            comboDelimitador.setEnabled(false);
            panelDelimitador.setEnabled(false);
        }

        radPdf = new UnicoRadioButton("PDF");
        setIcone(radPdf, "PDF", IconesFactory.Botoes.PDF);
        radArquivoTexto = new UnicoRadioButton(XorStringDecoderA.decryptWithFixedKey(""));
        setIcone(radArquivoTexto, XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.ASCII);
        radHtml = new UnicoRadioButton("");
        setIcone(radHtml, XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.HTML);
        radExcel = new UnicoRadioButton(XorStringDecoderA.decryptWithFixedKey(""));
        setIcone(radExcel, XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.EXCEL);

        // The saved output type picks the radio that starts selected; if no branch matches, no
        // output radio is selected and getSaida falls through to its text-file result.
        if (saida.equals("PDF")) {
            radPdf.setSelected(true);
        } else if (saida.equals("")) {
            radHtml.setSelected(true);
        } else if (saida.equals("")) {
            radArquivoTexto.setSelected(true);
        } else if (saida.equals("")) {
            radExcel.setSelected(true);
        }

        ButtonGroup grupo = new ButtonGroup();
        grupo.add(radPdf);
        grupo.add(radArquivoTexto);
        grupo.add(radHtml);

        // On Linux the Excel radio joins neither the group nor panelSaida, so it is neither shown
        // nor exclusive with the others.
        if (Util.isLinux() == false) {
            grupo.add(radExcel);
        }

        if (layout == LAYOUT_HORIZONTAL) {
            criarLayoutHorizontal();
        } else {
            criarLayoutVertical();
        }

        panelSaida.add(radPdf);
        panelSaida.add(radHtml);
        if (Util.isLinux() == false) {
            panelSaida.add(radExcel);
        }
        panelSaida.add(radArquivoTexto);

        panelSaida.setAlignmentX(JPanel.LEFT_ALIGNMENT);

        // The getters create the orientation radios lazily, with portrait preselected, so both
        // exist before they are grouped and added.
        ButtonGroup bg = new ButtonGroup();
        bg.add(getRadRetrato());
        bg.add(getRadPaisagem());

        // With false, deselecting landscape leaves the lazily preselected portrait as the group's
        // choice.
        getRadPaisagem().setSelected(imprimirPaisagem);

        panelOrientacao.add(getRadRetrato());
        panelOrientacao.add(getRadPaisagem());

        add(panelSaida);

        add(panelOrientacao);
        add(panelDelimitador);
        add(panelExtensao);

        // ItemListener fires on both deselect and select of a change, so configuraCampos may run
        // twice; it only re-reads radio states, so repeated calls give the same result.
        ItemListener listener = e -> configuraCampos();

        radPdf.addItemListener(listener);
        radArquivoTexto.addItemListener(listener);
        radHtml.addItemListener(listener);
        radExcel.addItemListener(listener);

        // Syncs the dependent subpanels with the radio preselected from the preferences, since
        // setSelected ran before the listeners were attached.
        configuraCampos();
    }

    /**
     * Orientation is offered only for PDF, the delimiter only for text and the extension only for
     * Excel; horizontal layout hides the unused panels, other layouts keep them visible but
     * disabled.
     */
    public void configuraCampos() {

        if (layout == LAYOUT_HORIZONTAL) {
            panelDelimitador.setVisible(radArquivoTexto.isSelected());
            panelOrientacao.setVisible(!radArquivoTexto.isSelected() && radPdf.isSelected());
            panelExtensao.setVisible(radExcel.isSelected());
        } else {
            panelDelimitador.setEnabled(radArquivoTexto.isSelected());
            comboDelimitador.setEnabled(radArquivoTexto.isSelected());
            panelOrientacao.setEnabled(!radArquivoTexto.isSelected() && radPdf.isSelected());
            panelExtensao.setEnabled(radExcel.isSelected());
            comboExtensao.setEnabled(radExcel.isSelected());

            getRadRetrato().setEnabled(!radArquivoTexto.isSelected() && radPdf.isSelected());
            getRadPaisagem().setEnabled(!radArquivoTexto.isSelected() && radPdf.isSelected());
        }
    }

    /**
     * Created on first call and selected at creation, which gives the orientation group its
     * portrait default.
     */
    public JRadioButton getRadRetrato() {
        if (radRetrato == null) {
            radRetrato = new JRadioButton(XorStringDecoderA.decryptWithFixedKey(""));
            radRetrato.setSelected(true);
        }

        return radRetrato;
    }

    public JRadioButton getRadPaisagem() {
        if (radPaisagem == null) {
            radPaisagem = new JRadioButton(XorStringDecoderA.decryptWithFixedKey(""));
        }

        return radPaisagem;
    }

    private void criarLayoutVertical() {
        panelSaida.setLayout(new BoxLayout(panelSaida, BoxLayout.Y_AXIS));
    }

    private void criarLayoutHorizontal() {
        panelSaida.setLayout(new BoxLayout(panelSaida, BoxLayout.X_AXIS));
    }

    /**
     * The first parameter is whatever button is passed in; its text becomes fixed pieces joined
     * with the icon's resource URL and the label, and a missing resource concatenates as the text
     * "null".
     */
    private void setIcone(JRadioButton radPdf, String texto, String icon) {
        radPdf.setText(
                XorStringDecoderA.decryptWithFixedKey("")
                        + IconesFactory.class.getResource(icon)
                        + XorStringDecoderA.decryptWithFixedKey("")
                        + texto + XorStringDecoderA.decryptWithFixedKey(""));
    }

    /**
     * Falls back to "PDF" when no output radio is selected; the delimiter and extension are read
     * from their combos even when those are disabled.
     */
    public void gravarPreferencias() throws UnicoMensagemUsuarioException {
        saida = "PDF";
        delimitador = (String) comboDelimitador.getSelectedItem();
        extensao = (TipoExtensaoPlanilha) comboExtensao.getSelectedItem();

        if (radPdf.isSelected()) {
            saida = "PDF";
        } else if (radHtml.isSelected()) {
            saida = "";
        } else if (radArquivoTexto.isSelected()) {
            saida = "";
        } else if (radExcel.isSelected()) {
            saida = "";
        }

        // Raw HashMap passed to alteraPreferencia; a null extension is stored as a null id.
        HashMap mapParametro = new HashMap<>();
        mapParametro.put(XorStringDecoderA.decryptWithFixedKey(""), saida);
        mapParametro.put(XorStringDecoderA.decryptWithFixedKey(""), delimitador);
        mapParametro.put(XorStringDecoderA.decryptWithFixedKey(""), (extensao != null ? extensao.getId() : null));

        // Persists before touching the in-memory preference, so if alteraPreferencia throws,
        // Contexto keeps the old values.
        PreferenciaUsuarioRN.getInstance().alteraPreferencia(Contexto.getInstance().getUsuario().getId(), mapParametro);

        Contexto.getInstance().getUsuario().getPreferenciaUsuario().setTipoSaidaRelatorio(saida);
        Contexto.getInstance().getUsuario().getPreferenciaUsuario().setDelimitadorRelatorio(delimitador);
        Contexto.getInstance().getUsuario().getPreferenciaUsuario().setExtensaoSaidaRelatorio((extensao != null ? extensao : null));
    }

    /**
     * Index 0 yields an empty string instead of the item's text; any other index returns the
     * item's toString.
     */
    public String getDelimitador() {
        switch (comboDelimitador.getSelectedIndex()) {
            case 0:
                return "";
            default:
                return comboDelimitador.getSelectedItem().toString();
        }
    }

    /**
     * Checks PDF, then HTML, then Excel; otherwise, text file or nothing selected, returns 3 for
     * delimiter index 0 and 2 for any other index.
     */
    public int getSaida() {
        if (radPdf.isSelected()) {
            return 1;
        }

        if (radHtml.isSelected()) {
            return 0;
        }

        if (radExcel.isSelected()) {
            return 4;
        }

        return (comboDelimitador.getSelectedIndex() == 0 ? 3 : 2);
    }

    public boolean isImprimirPaisagem() {

        return getRadPaisagem().isSelected();
    }

    public JRadioButton getRadArquivoTexto() {
        return radArquivoTexto;
    }

    public JRadioButton getRadExcel() {
        return radExcel;
    }

    public JRadioButton getRadHtml() {
        return radHtml;
    }

    public JRadioButton getRadPdf() {
        return radPdf;
    }

    /**
     * Orientation radios follow the pdf flag, and portrait is reselected on every call; the first
     * enabled output in the order pdf, html, excel, txt gets selected, which fires
     * configuraCampos, and with all four false the selection is left as it was.
     */
    public void habilitaSaidas(boolean pdf, boolean html, boolean excel, boolean txt, boolean orientacao) {
        this.radPdf.setEnabled(pdf);
        this.radHtml.setEnabled(html);
        this.radExcel.setEnabled(excel);
        this.radArquivoTexto.setEnabled(txt);

        //orientacao
        radPaisagem.setEnabled(pdf);
        radRetrato.setEnabled(pdf);
        radRetrato.setSelected(true);

        JRadioButton rb = null;
        if (pdf) {
            rb = this.radPdf;
        } else if (html) {
            rb = this.radHtml;
        } else if (excel) {
            rb = this.radExcel;
        } else if (txt) {
            rb = this.radArquivoTexto;
        }

        if (rb != null) {
            rb.setSelected(true);
        }
    }

    /**
     * Each call adds another titled panel to this panel, and the field keeps only the newest
     * combo, which getColunasAdicionais reads.
     */
    public void adicionarListaColunasAdicionais(List<ColunaSQL> colunas) {
        UnicoPanel panelCamposAdicionais = new UnicoPanel(new FlowLayout(FlowLayout.LEFT));
        panelCamposAdicionais.setAlignmentX(JPanel.LEFT_ALIGNMENT);
        panelCamposAdicionais.setTitulo(XorStringDecoderA.decryptWithFixedKey(""));

        comboCamposAdicionais = new UnicoCheckBoxListComboBox<>(XorStringDecoderA.decryptWithFixedKey(""), null);
        comboCamposAdicionais.setPreferredSize(new Dimension(200, 20));
        for (Object c : colunas) {
            comboCamposAdicionais.addItem((ColunaSQL) c);
        }

        // Starts with no column chosen.
        comboCamposAdicionais.setSelectedIndex(-1);

        panelCamposAdicionais.add(comboCamposAdicionais);

        add(panelCamposAdicionais);
    }

    /**
     * Returns null when no column list was ever added or the combo reports no selection; otherwise
     * copies the selection into a new list.
     */
    public List<ColunaSQL> getColunasAdicionais() {
        if (comboCamposAdicionais == null) {
            return null;
        }

        if (comboCamposAdicionais.getSelectedObjects() == null) {
            return null;
        }

        List<ColunaSQL> list = new ArrayList<>();

        for (Object obj : comboCamposAdicionais.getSelectedObjects()) {
            list.add((ColunaSQL) obj);
        }

        return list;
    }

    /**
     * Reads the combo live, so it can differ from the extensao field until gravarPreferencias
     * runs.
     */
    public TipoExtensaoPlanilha getExtensao() {
        return (TipoExtensaoPlanilha) comboExtensao.getSelectedItem();
    }
}
