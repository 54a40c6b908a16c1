/*
 * A dialog previews font sizes for six kinds of Swing components and stores the chosen sizes in
 * the current user's preferences. Each sample component and each spinner is created on first call
 * to its getter and cached in a field, so the panel builders, listeners and gravarObjeto all share
 * the same instances. A spinner starts at the stored preference when that is at least 8, otherwise
 * at the sample component's current font size, and every change to a spinner rebuilds that
 * component's font at the new size. The plus and minus buttons shift all six spinners together,
 * and gravarObjeto copies the six spinner values into the preference object and saves it through
 * PreferenciaUsuarioCommonRN.
 */
package br.telnerio.desktop.util;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoException;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.regranegocio.PreferenciaUsuarioCommonRN;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoDialog;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoLabel;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoPanel;
import br.telnerio.desktop.UnicoSpinner;
import br.telnerio.desktop.UnicoTable;
import br.telnerio.desktop.UnicoTextField;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.math.BigDecimal;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.SpinnerNumberModel;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.table.DefaultTableModel;

import unnamed.XorStringDecoderA;

/**
 * Formulário de Configuração de Fontes.
 */
public class ConfiguradorFontes extends UnicoDialog {
    /**
     * Serial Version UID.
     */
    public static final long serialVersionUID = -3225983450702570268L;

    /**
     * Label.
     */
    private UnicoLabel label;

    /**
     * Caixa de Texto.
     */
    private UnicoTextField txtTexto;

    /**
     * Caixa de Número.
     */
    private UnicoNumberField txtNumero;

    /**
     * Check Box.
     */
    private UnicoCheckBox chkBox;

    /**
     * Tabela.
     */
    private UnicoTable table;

    /**
     * Tabela com Páginas.
     */
    private JTabbedPane tabbedPane;

    /**
     * Botão.
     */
    private UnicoButton botao;

    /**
     * Spinner para a Label.
     */
    private UnicoSpinner spLabel;

    /**
     * Spinner para os Campos.
     */
    private UnicoSpinner spCampos;

    /**
     * Spinner para as Linhas de uma Tabela.
     */
    private UnicoSpinner spLinhasTable;

    /**
     * Spinner para o Título de uma Tabela.
     */
    private UnicoSpinner spTituloTable;

    /**
     * Spinner para a Tabela com Páginas.
     */
    private UnicoSpinner spTab;

    /**
     * Spinner para o Botão.
     */
    private UnicoSpinner spBotao;

    /**
     * Botão de Incremento de Tamanho da Fonte dos Componentes.
     */
    private UnicoButton btnIncrementaFonte;

    /**
     * Botão de Decremento de Tamanho da Fonte dos Componentes.
     */
    private UnicoButton btnDecrementaFonte;

    /**
     * Construtor.
     */
    public ConfiguradorFontes() {
        // The title is the only argument handed to UnicoDialog; the content comes from the
        // criarContentPanel override.
        super(XorStringDecoderA.decryptWithFixedKey(""));
    }

    /*
     * (non-Javadoc)
     * @see br.telnerio.desktop.UnicoDialog#criarContentPanel()
     */
    @Override
    protected JPanel criarContentPanel() {
        // Five groups each pair a sample panel with the form holding its spinner, and the first
        // group also carries the plus and minus buttons. Calling the panel builders here is what
        // first creates the cached components and spinners, because each builder goes through the
        // lazy getters.
        UnicoFormPanel mainPanel = new UnicoFormPanel();
        UnicoFormPanel panel1 = new UnicoFormPanel(1);
        panel1.add(XorStringDecoderA.decryptWithFixedKey(""), getPanelLabels(), true);
        panel1.add(XorStringDecoderA.decryptWithFixedKey(""), getPanelSpinnerLabel(), true);
        panel1.add(XorStringDecoderA.decryptWithFixedKey(""), getPanelBotoesAjuste(), true);
        UnicoFormPanel panel2 = new UnicoFormPanel(1);
        panel2.add(XorStringDecoderA.decryptWithFixedKey(""), getPanelBotao(), true);
        panel2.add(XorStringDecoderA.decryptWithFixedKey(""), getPanelSpinnerBotao(), true);
        UnicoFormPanel panel3 = new UnicoFormPanel(1);
        panel3.add(XorStringDecoderA.decryptWithFixedKey(""), getPanelCampos(), true);
        panel3.add(XorStringDecoderA.decryptWithFixedKey(""), getPanelSpinnerCampos(), true);
        UnicoFormPanel panel4 = new UnicoFormPanel(1);
        panel4.add(XorStringDecoderA.decryptWithFixedKey(""), getPanelTab(), true);
        panel4.add(XorStringDecoderA.decryptWithFixedKey(""), getPanelSpinnerTab(), true);
        UnicoFormPanel panel5 = new UnicoFormPanel(1);
        panel5.add(XorStringDecoderA.decryptWithFixedKey(""), getPanelTable(), true);
        panel5.add(XorStringDecoderA.decryptWithFixedKey(""), getPanelSpinnerTable(), true);
        mainPanel.add(XorStringDecoderA.decryptWithFixedKey(""), panel1, true);
        mainPanel.add(XorStringDecoderA.decryptWithFixedKey(""), panel2, true);
        mainPanel.add(XorStringDecoderA.decryptWithFixedKey(""), panel3, true);
        mainPanel.add(XorStringDecoderA.decryptWithFixedKey(""), panel4, true);
        mainPanel.add(XorStringDecoderA.decryptWithFixedKey(""), panel5, true);
        // Runs after every builder so that each spinner's starting value is pushed onto its sample
        // component before the panel is returned. Without this call the samples would keep their
        // look-and-feel sizes until the user moved a spinner.
        aplicaFontes();
        return mainPanel;
    }

    /*
     * (non-Javadoc)
     * @see br.telnerio.desktop.UnicoDialog#gravarObjeto()
     */
    @Override
    public void gravarObjeto() throws UnicoMensagemUsuarioException {
        // The six setters all write to the same preference object taken from Contexto, and the
        // save below only runs after all of them. The values come from spinners whose model limits
        // them to 8..72.
        Contexto.getInstance().getUsuario().getPreferenciaUsuario().setTamanhoFonteLabel(getSpLabel().getValor());
        Contexto.getInstance().getUsuario().getPreferenciaUsuario().setTamanhoFonteBotao(getSpBotao().getValor());
        Contexto.getInstance().getUsuario().getPreferenciaUsuario().setTamanhoFonteCampo(getSpCampos().getValor());
        Contexto.getInstance().getUsuario().getPreferenciaUsuario().setTamanhoFonteTab(getSpTab().getValor());
        Contexto.getInstance().getUsuario().getPreferenciaUsuario()
                .setTamanhoFonteLinhasTable(getSpLinhasTable().getValor());
        Contexto.getInstance().getUsuario().getPreferenciaUsuario()
                .setTamanhoFonteTituloTable(getSpTituloTable().getValor());
        // Persists the whole preference object with the current session; any exception from the
        // save propagates out of gravarObjeto.
        PreferenciaUsuarioCommonRN.getInstance().salvaPreferenciasUsuario(Contexto.getInstance().getSessao(),
                Contexto.getInstance().getUsuario().getPreferenciaUsuario());
    }

    /**
     * Recupera um Panel para a Label.
     * @return Panel
     */
    private JPanel getPanelLabels() {
        // The fixed 340x100 preferred size gives the label and button samples the same footprint
        // so the groups line up.
        UnicoPanel panel = new UnicoPanel();
        panel.setTitulo(XorStringDecoderA.decryptWithFixedKey(""));
        panel.add(getLabel());
        panel.setPreferredSize(new Dimension(340, 100));
        return panel;
    }

    /**
     * Recupera um Formulário para o Spinner da Label.
     * @return Formulário
     */
    private UnicoForm getPanelSpinnerLabel() {
        UnicoForm formulario = new UnicoForm(XorStringDecoderA.decryptWithFixedKey(""));
        // The spinner is created here on first call through getSpLabel, so its starting value is
        // read from the preferences at the moment the form is built.
        formulario.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "", getSpLabel(), 27, true);
        return formulario;
    }

    /**
     * Recupera um Formulário para o Spinner do Botão.
     * @return Formulário
     */
    private UnicoForm getPanelSpinnerBotao() {
        UnicoForm formulario = new UnicoForm(XorStringDecoderA.decryptWithFixedKey(""));
        formulario.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "", getSpBotao(), 27, true);
        return formulario;
    }

    /**
     * Recupera um Formulário para o Spinner dos Campos.
     * @return Formulário
     */
    private UnicoForm getPanelSpinnerCampos() {
        UnicoForm formulario = new UnicoForm(XorStringDecoderA.decryptWithFixedKey(""));
        formulario.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "", getSpCampos(), 27, true);
        return formulario;
    }

    /**
     * Recupera um Formulário para o Spinner da Tabela com Páginas.
     * @return Formulário
     */
    private UnicoForm getPanelSpinnerTab() {
        UnicoForm formulario = new UnicoForm(XorStringDecoderA.decryptWithFixedKey(""));
        formulario.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "", getSpTab(), 27, true);
        return formulario;
    }

    /**
     * Recupera um Formulário para os Spinners da Tabela.
     * @return Formulário
     */
    private UnicoForm getPanelSpinnerTable() {
        UnicoForm formulario = new UnicoForm(XorStringDecoderA.decryptWithFixedKey(""));
        // The table group has two independent spinners, one for the header font and one for the
        // row font, because JTable keeps the header's font separately from its own.
        formulario.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "", getSpTituloTable(), 27, true);
        formulario.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "", getSpLinhasTable(), 27, true);
        return formulario;
    }

    /**
     * Recupera um Panel para o Botão.
     * @return Panel
     */
    private JPanel getPanelBotao() {
        UnicoPanel panel = new UnicoPanel();
        panel.setTitulo(XorStringDecoderA.decryptWithFixedKey(""));
        panel.add(getBotao());
        panel.setPreferredSize(new Dimension(340, 100));
        return panel;
    }

    /**
     * Recupera um Panel para a Caixa de Texto, a Caixa de Número e o Check Box.
     * @return Panel
     */
    private JPanel getPanelCampos() {
        // Left-aligned FlowLayout with 5-pixel gaps keeps the form at the left edge instead of
        // centring it inside the titled panel.
        UnicoPanel panel = new UnicoPanel(new FlowLayout(FlowLayout.LEFT, 5, 5));
        panel.setTitulo(XorStringDecoderA.decryptWithFixedKey(""));
        UnicoForm formulario = new UnicoForm();
        formulario.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""),
                XorStringDecoderA.decryptWithFixedKey(""), getTxtTexto(), 30, true);
        formulario.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""),
                XorStringDecoderA.decryptWithFixedKey(""), getTxtNumero(), 20, true);
        formulario.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "", getChkBox(), 30, true);
        panel.add(formulario);
        // Slightly taller than the other samples (120 instead of 100) to fit the three stacked
        // fields.
        panel.setPreferredSize(new Dimension(340, 120));
        return panel;
    }

    /**
     * Recupera um Panel para a Tabela com Páginas.
     * @return Panel
     */
    private JPanel getPanelTab() {
        UnicoPanel panel = new UnicoPanel(new BorderLayout());
        panel.setTitulo(XorStringDecoderA.decryptWithFixedKey(""));
        // The tabbed pane is added under a BorderLayout constraint so it fills the panel.
        panel.add(getTabbedPane(), XorStringDecoderA.decryptWithFixedKey(""));
        panel.setPreferredSize(new Dimension(340, 100));
        return panel;
    }

    /**
     * Recupera um Panel para a Tabela.
     * @return Panel
     */
    private JPanel getPanelTable() {
        UnicoPanel panel = new UnicoPanel();
        panel.setTitulo(XorStringDecoderA.decryptWithFixedKey(""));
        // The table sits inside a JScrollPane because a JTable only shows its header automatically
        // when placed in a scroll pane; without it the header spinner would have no visible
        // effect.
        panel.add(new JScrollPane(getTable()));
        return panel;
    }

    /**
     * Cria um SpinnerNumberModel para um Componente.
     * @param tamanho Tamanho inicial da Fonte
     * @return SpinnerNumberModel
     */
    private SpinnerNumberModel getSpinnerModel(int tamanho) {
        // The model allows values from 8 to 72 in steps of 1. SpinnerNumberModel's constructor
        // throws IllegalArgumentException when tamanho lies outside that range, so the starting
        // size passed in must already be within 8..72.
        return new SpinnerNumberModel(tamanho, getTamanhoMinimoFonte(), getTamanhoMaximoFonte(), 1);
    }

    /**
     * Recupera o Tamanho Mínimo de uma Fonte.
     * @return Tamanho Mínimo de uma Fonte
     */
    private int getTamanhoMinimoFonte() {
        // This lower bound is shared by the spinner model, the preference check in every spinner
        // getter and the decrement guard in incDecCampo.
        return 8;
    }

    /**
     * Recupera o Tamanho Máximo de uma Fonte.
     * @return Tamanho Máximo de uma Fonte
     */
    private int getTamanhoMaximoFonte() {
        // Upper bound for the spinner model only; the preference check tests just the lower bound.
        return 72;
    }

    /**
     * Aplica as Fontes.
     */
    private void aplicaFontes() {
        // The six calls touch disjoint components, so their order does not matter. Each call also
        // creates its spinner if no builder has done so yet.
        aplicaFonteBotao();
        aplicaFonteCampo();
        aplicaFonteLabel();
        aplicaFonteLinhasTable();
        aplicaFonteTab();
        aplicaFonteTituloTable();
    }

    /**
     * Recupera o Spinner do Botão.
     * @return Spinner do Botão
     */
    public UnicoSpinner getSpBotao() {
        // Lazily builds and caches the spinner; later calls return the same instance with its
        // listener already attached.
        if (spBotao == null) {
            spBotao = new UnicoSpinner(XorStringDecoderA.decryptWithFixedKey(""));
            // The fallback size is read from the button before any custom font is applied, so it
            // is the look-and-feel default. With a stored preference of 0 and a default button
            // font of 12, the spinner starts at 12; with a stored preference of 14 it starts at
            // 14.
            int tamanho = getBotao().getFont().getSize();
            if (Contexto.getInstance().getUsuario().getPreferenciaUsuario().getTamanhoFonteBotao() >= 
                    getTamanhoMinimoFonte()) {
                tamanho = Contexto.getInstance().getUsuario().getPreferenciaUsuario().getTamanhoFonteBotao();
            }
            spBotao.setModel(getSpinnerModel(tamanho));
            // The listener fires on every value change, including those made by incDecCampo, so
            // the sample button follows both the spinner arrows and the plus and minus buttons.
            spBotao.addChangeListener(new ChangeListener() {
                /*
                 * (non-Javadoc)
                 * @see
                 * javax.swing.event.ChangeListener#stateChanged(javax.swing.event
                 * .ChangeEvent)
                 */
                @Override
                public void stateChanged(ChangeEvent e) {
                    aplicaFonteBotao();
                }
            });
        }
        return spBotao;
    }

    /**
     * Aplica a Fonte do Botão.
     */
    private void aplicaFonteBotao() {
        // A new Font is built from the current name and style, so only the size changes to the
        // spinner value.
        Font font = getBotao().getFont();
        getBotao().setFont(new Font(font.getName(), font.getStyle(), getSpBotao().getValor()));
    }

    /**
     * Recupera o Spinner dos Campos.
     * @return Spinner dos Campos
     */
    public UnicoSpinner getSpCampos() {
        if (spCampos == null) {
            spCampos = new UnicoSpinner(XorStringDecoderA.decryptWithFixedKey(""));
            int tamanho = getTxtTexto().getFont().getSize();
            if (Contexto.getInstance().getUsuario().getPreferenciaUsuario().getTamanhoFonteCampo() >= 
                    getTamanhoMinimoFonte()) {
                tamanho = Contexto.getInstance().getUsuario().getPreferenciaUsuario().getTamanhoFonteCampo();
            }
            spCampos.setModel(getSpinnerModel(tamanho));
            spCampos.addChangeListener(new ChangeListener() {
                /*
                 * (non-Javadoc)
                 * @see
                 * javax.swing.event.ChangeListener#stateChanged(javax.swing.event
                 * .ChangeEvent)
                 */
                @Override
                public void stateChanged(ChangeEvent e) {
                    aplicaFonteCampo();
                }
            });
        }
        return spCampos;
    }

    /**
     * Aplica a Fonte dos Campos.
     */
    private void aplicaFonteCampo() {
        // All three fields take name and style from txtTexto's font, so the number field and
        // checkbox end up with txtTexto's family and style as well as the shared size from
        // spCampos.
        Font font = getTxtTexto().getFont();
        getTxtNumero().setFont(new Font(font.getName(), font.getStyle(), getSpCampos().getValor()));
        getTxtTexto().setFont(new Font(font.getName(), font.getStyle(), getSpCampos().getValor()));
        getChkBox().setFont(new Font(font.getName(), font.getStyle(), getSpCampos().getValor()));
    }

    /**
     * Recupera o Spinner da Label.
     * @return Spinner da Label
     */
    public UnicoSpinner getSpLabel() {
        if (spLabel == null) {
            spLabel = new UnicoSpinner(XorStringDecoderA.decryptWithFixedKey(""));
            int tamanho = getBotao().getFont().getSize();
            if (Contexto.getInstance().getUsuario().getPreferenciaUsuario().getTamanhoFonteLabel() >= 
                    getTamanhoMinimoFonte()) {
                tamanho = Contexto.getInstance().getUsuario().getPreferenciaUsuario().getTamanhoFonteLabel();
            }
            spLabel.setModel(getSpinnerModel(tamanho));
            // Same pattern as the other spinners: every value change immediately reapplies the
            // label font.
            spLabel.addChangeListener(new ChangeListener() {
                /*
                 * (non-Javadoc)
                 * @see
                 * javax.swing.event.ChangeListener#stateChanged(javax.swing.event
                 * .ChangeEvent)
                 */
                @Override
                public void stateChanged(ChangeEvent e) {
                    aplicaFonteLabel();
                }
            });
        }
        return spLabel;
    }

    /**
     * Aplica a Fonte da Label.
     */
    private void aplicaFonteLabel() {
        Font font = getLabel().getFont();
        getLabel().setFont(new Font(font.getName(), font.getStyle(), getSpLabel().getValor()));
    }

    /**
     * Recupera o Spinner das Linhas da Tabela.
     * @return Spinner das Linhas da Tabela
     */
    public UnicoSpinner getSpLinhasTable() {
        if (spLinhasTable == null) {
            spLinhasTable = new UnicoSpinner(XorStringDecoderA.decryptWithFixedKey(""));
            // The row spinner falls back to the table's own font, which affects cell text but not
            // the header.
            int tamanho = getTable().getFont().getSize();
            if (Contexto.getInstance().getUsuario().getPreferenciaUsuario().getTamanhoFonteLinhasTable() >= 
                    getTamanhoMinimoFonte()) {
                tamanho = Contexto.getInstance().getUsuario().getPreferenciaUsuario().getTamanhoFonteLinhasTable();
            }
            spLinhasTable.setModel(getSpinnerModel(tamanho));
            // Every value change reapplies the row font to the table.
            spLinhasTable.addChangeListener(new ChangeListener() {
                /*
                 * (non-Javadoc)
                 * @see
                 * javax.swing.event.ChangeListener#stateChanged(javax.swing.event
                 * .ChangeEvent)
                 */
                @Override
                public void stateChanged(ChangeEvent e) {
                    aplicaFonteLinhasTable();
                }
            });
        }
        return spLinhasTable;
    }

    /**
     * Aplica a Fonte das Linhas da Tabela.
     */
    private void aplicaFonteLinhasTable() {
        Font font = getTable().getFont();
        getTable().setFont(new Font(font.getName(), font.getStyle(), getSpLinhasTable().getValor()));
    }

    /**
     * Recupera o Spinner da Tabela com Páginas.
     * @return Spinner
     */
    public UnicoSpinner getSpTab() {
        if (spTab == null) {
            spTab = new UnicoSpinner(XorStringDecoderA.decryptWithFixedKey(""));
            // The fallback is the tabbed pane's font, which is the font the tab titles are drawn
            // with.
            int tamanho = getTabbedPane().getFont().getSize();
            if (Contexto.getInstance().getUsuario().getPreferenciaUsuario().getTamanhoFonteTab() >= 
                    getTamanhoMinimoFonte()) {
                tamanho = Contexto.getInstance().getUsuario().getPreferenciaUsuario().getTamanhoFonteTab();
            }
            spTab.setModel(getSpinnerModel(tamanho));
            spTab.addChangeListener(new ChangeListener() {
                /*
                 * (non-Javadoc)
                 * @see
                 * javax.swing.event.ChangeListener#stateChanged(javax.swing.event
                 * .ChangeEvent)
                 */
                @Override
                public void stateChanged(ChangeEvent e) {
                    aplicaFonteTab();
                }
            });
        }
        return spTab;
    }

    /**
     * Aplica a Fonte da Tabela com Páginas
     */
    private void aplicaFonteTab() {
        Font font = getTabbedPane().getFont();
        // Replaces the tabbed pane's font, which resizes the titles of all four tabs at once.
        getTabbedPane().setFont(new Font(font.getName(), font.getStyle(), getSpTab().getValor()));
    }

    /**
     * Recupera o Spinner para o Título da Tabela.
     * @return Spinner para o Título da Tabela
     */
    public UnicoSpinner getSpTituloTable() {
        if (spTituloTable == null) {
            spTituloTable = new UnicoSpinner(XorStringDecoderA.decryptWithFixedKey(""));
            // The header font is read from the JTableHeader, separately from the table's font used
            // for rows.
            int tamanho = getTable().getTableHeader().getFont().getSize();
            if (Contexto.getInstance().getUsuario().getPreferenciaUsuario().getTamanhoFonteTituloTable() >= 
                    getTamanhoMinimoFonte()) {
                tamanho = Contexto.getInstance().getUsuario().getPreferenciaUsuario().getTamanhoFonteTituloTable();
            }
            spTituloTable.setModel(getSpinnerModel(tamanho));
            spTituloTable.addChangeListener(new ChangeListener() {
                /*
                 * (non-Javadoc)
                 * @see
                 * javax.swing.event.ChangeListener#stateChanged(javax.swing.event
                 * .ChangeEvent)
                 */
                @Override
                public void stateChanged(ChangeEvent e) {
                    aplicaFonteTituloTable();
                }
            });
        }
        return spTituloTable;
    }

    /**
     * Aplica a Fonte do Título da Tabela.
     */
    private void aplicaFonteTituloTable() {
        Font font = getTable().getTableHeader().getFont();
        // Sets the font on the header object itself; changing the table's font in
        // aplicaFonteLinhasTable leaves the header untouched.
        getTable().getTableHeader().setFont(
                new Font(font.getName(), font.getStyle(), getSpTituloTable().getValor()));
    }

    /**
     * Recupera a Label.
     * @return Label.
     */
    public UnicoLabel getLabel() {
        if (label == null) {
            // Created once and cached so the label that aplicaFonteLabel resizes is the same
            // instance shown in getPanelLabels.
            label = new UnicoLabel();
            label.setText(XorStringDecoderA.decryptWithFixedKey(""));
        }
        return label;
    }

    /**
     * Recupera o Botão.
     * @return Botão.
     */
    public UnicoButton getBotao() {
        if (botao == null) {
            // Created with the GRAVAR icon from IconesFactory; the same instance serves as the
            // button sample and as the fallback size source for its spinner.
            this.botao = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""),
                    XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.GRAVAR);
            // The fixed 180x30 preferred size is set once at creation.
            botao.setPreferredSize(new Dimension(180, 30));
        }
        return botao;
    }

    /**
     * Recupera o Check Box.
     * @return CheckBox.
     */
    public UnicoCheckBox getChkBox() {
        if (chkBox == null) {
            // Cached so aplicaFonteCampo and getPanelCampos work on the same checkbox.
            chkBox = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""),
                    XorStringDecoderA.decryptWithFixedKey(""));
        }
        return chkBox;
    }

    /**
     * Recupera a Tabela com Páginas.
     * @return Tabela com Páginas
     */
    public JTabbedPane getTabbedPane() {
        if (tabbedPane == null) {
            // Four tabs with empty panels exist only to display tab titles, which are what the tab
            // font spinner changes.
            tabbedPane = new JTabbedPane();
            tabbedPane.addTab(XorStringDecoderA.decryptWithFixedKey(""), new JPanel());
            tabbedPane.addTab(XorStringDecoderA.decryptWithFixedKey(""), new JPanel());
            tabbedPane.addTab(XorStringDecoderA.decryptWithFixedKey(""), new JPanel());
            tabbedPane.addTab(XorStringDecoderA.decryptWithFixedKey(""), new JPanel());
        }
        return tabbedPane;
    }

    /**
     * Recupera a Tabela.
     * @return Tabela
     */
    public UnicoTable getTable() {
        if (table == null) {
            // The model is built with two column names and 5 rows, but getValueAt below computes
            // every cell from the row index, so stored cell values are never read.
            table = new UnicoTable(new DefaultTableModel(new String[] { "",
                    XorStringDecoderA.decryptWithFixedKey("") }, 5) {
                
                /**
                 * Serial Version UID.
                 */
                public static final long serialVersionUID = 5694841767110598334L;
                
                /*
                 * (non-Javadoc)
                 * @see
                 * javax.swing.table.DefaultTableModel#getValueAt(int, int)
                 */
                @Override
                public Object getValueAt(int rowIndex, int columnIndex) {
                    // Column 0 passes the 1-based row number and 5 to Util.zeroEsquerda; row index
                    // 0 passes 1, and row index 4 passes 5.
                    if (columnIndex == 0) {
                        return Util.zeroEsquerda(rowIndex + 1, 5);
                    } else if (columnIndex == 1) {
                        // Column 1 is a text prefix followed by the 1-based row number, so row
                        // index 2 shows the prefix followed by 3.
                        return new StringBuilder().insert(0, XorStringDecoderA.decryptWithFixedKey("")).append(rowIndex + 1).toString();
                    } else {
                        // The model has only two columns, so this branch is reached only if a
                        // caller asks for a column index other than 0 or 1.
                        return "";
                    }
                }
            });
            // Limits the visible area to 300x70 so the five sample rows fit inside the group
            // without stretching the dialog.
            table.setPreferredScrollableViewportSize(new Dimension(300, 70));
        }
        return table;
    }

    /**
     * Recupera a Caixa de Número.
     * @return Caixa de Número
     */
    public UnicoNumberField getTxtNumero() {
        if (txtNumero == null) {
            txtNumero = new UnicoNumberField("", XorStringDecoderA.decryptWithFixedKey(""));
            // Starts with the value 100 so the number field shows visible text whose size can be
            // judged.
            txtNumero.setValor(new BigDecimal(100));
        }
        return txtNumero;
    }

    /**
     * Recupera a Caixa de Texto.
     * @return Caixa de Texto
     */
    public UnicoTextField getTxtTexto() {
        if (txtTexto == null) {
            txtTexto = new UnicoTextField(256, XorStringDecoderA.decryptWithFixedKey(""));
            // Pre-filled so the text field shows visible text whose size can be judged.
            txtTexto.setValor(XorStringDecoderA.decryptWithFixedKey(""));
        }
        return txtTexto;
    }

    /**
     * Recupera um Panel para os Botões de Ajuste dos Componentes.
     * @return Panel
     */
    private JPanel getPanelBotoesAjuste() {
        // Holds the increment and decrement buttons side by side in the first group.
        UnicoPanel panel = new UnicoPanel();
        panel.add(getBtnIncrementaFonte());
        panel.add(getBtnDecrementaFonte());
        return panel;
    }

    /**
     * Incrementa ou Decrementa o Tamanho da Fonte.
     * @param operador Valor somado ao Tamanho de cada Fonte
     */
    private void incDecCampo(int operador) {
        // Each spinner is decremented only when its value is above the minimum, while increments
        // are never blocked here. With operador -1, a value of 9 becomes 8, and a value of 8 fails
        // both conditions and stays at 8. With operador 1, a value of 8 becomes 9.
        Integer valorBotao = getSpBotao().getValor();
        if (valorBotao.compareTo(getTamanhoMinimoFonte()) > 0 || operador > 0) {
            // Setting the value fires the spinner's change listener, which reapplies the matching
            // sample font, so one click updates all six samples.
            getSpBotao().setValor(valorBotao + operador);
        }
        Integer valorCampos = getSpCampos().getValor();
        if (valorCampos.compareTo(getTamanhoMinimoFonte()) > 0 || operador > 0) {
            getSpCampos().setValor(valorCampos + operador);
        }
        Integer valorLabel = getSpLabel().getValor();
        if (valorLabel.compareTo(getTamanhoMinimoFonte()) > 0 || operador > 0) {
            getSpLabel().setValor(valorLabel + operador);
        }
        Integer valorLinhasTable = getSpLinhasTable().getValor();
        if (valorLinhasTable.compareTo(getTamanhoMinimoFonte()) > 0 || operador > 0) {
            getSpLinhasTable().setValor(valorLinhasTable + operador);
        }
        Integer valorTituloTable = getSpTituloTable().getValor();
        if (valorTituloTable.compareTo(getTamanhoMinimoFonte()) > 0 || operador > 0) {
            getSpTituloTable().setValor(valorTituloTable + operador);
        }
        Integer valorTab = getSpTab().getValor();
        if (valorTab.compareTo(getTamanhoMinimoFonte()) > 0 || operador > 0) {
            getSpTab().setValor(valorTab + operador);
        }
    }

    /**
     * Recupera o Botão de Incremento de Tamanho da Fonte dos Componentes.
     * @return Botão
     */
    public UnicoButton getBtnIncrementaFonte() {
        if (btnIncrementaFonte == null) {
            btnIncrementaFonte = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), 
                    XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.MAIS);
            // Gets a fixed size of 15 that no spinner controls, since the plus and minus buttons
            // are not among the components aplicaFontes resizes.
            btnIncrementaFonte.setFont(new Font(btnIncrementaFonte.getFont().getName(), btnIncrementaFonte
                    .getFont().getStyle(), 15));
            btnIncrementaFonte.addActionListener(new ActionListener() {
                /*
                 * (non-Javadoc)
                 * @see
                 * java.awt.event.ActionListener#actionPerformed(java.awt.event
                 * .ActionEvent)
                 */
                @Override
                public void actionPerformed(ActionEvent event) {
                    // Shifts every spinner up by one.
                    incDecCampo(1);
                }
            });
        }
        return btnIncrementaFonte;
    }

    /**
     * Recupera o Botão de Decremento de Tamanho da Fonte dos Componentes.
     * @return Botão
     */
    public UnicoButton getBtnDecrementaFonte() {
        if (btnDecrementaFonte == null) {
            btnDecrementaFonte = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), 
                    XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.MENOS);
            // Gets a fixed size of 8 that no spinner controls.
            btnDecrementaFonte.setFont(new Font(btnDecrementaFonte.getFont().getName(), btnDecrementaFonte
                    .getFont().getStyle(), 8));
            btnDecrementaFonte.addActionListener(new ActionListener() {
                /*
                 * (non-Javadoc)
                 * @see
                 * java.awt.event.ActionListener#actionPerformed(java.awt.event
                 * .ActionEvent)
                 */
                @Override
                public void actionPerformed(ActionEvent event) {
                    // Shifts every spinner down by one, skipping any spinner already at the
                    // minimum.
                    incDecCampo(-1);
                }
            });
        }
        return btnDecrementaFonte;
    }

    /**
     * Método Principal.
     * @param args Argumentos
     */
    public static void main(String[] args) {
        try {
            // The system look and feel is installed before the dialog is built, so the components
            // pick up its default fonts, and those defaults become the spinners' fallback sizes.
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        } catch (IllegalAccessException | ClassNotFoundException | InstantiationException | UnsupportedLookAndFeelException e) {
            // Any failure to install the look and feel is rethrown wrapped in UnicoException, so
            // the dialog is never created.
            throw new UnicoException(XorStringDecoderA.decryptWithFixedKey(""), e);
        }
        // Each spinner reads the current user's preferences from Contexto while the dialog's
        // content is built.
        ConfiguradorFontes dialog = new ConfiguradorFontes();
        dialog.setVisible(true);
    }
}
