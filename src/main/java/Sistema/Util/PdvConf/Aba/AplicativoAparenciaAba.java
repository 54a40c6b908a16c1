/*
 * Builds a tabbed panel of display settings: a preview panel with a transparency slider, a form
 * with a theme selector, background and logo image paths, a nested grid of color buttons with
 * effect selectors, and a second tab with sale-screen options. The constructor calls
 * getUnicoPanelVisual, getFormTopo and getFormVenda, and each of those creates its children
 * through further getters, so the whole component tree exists once construction returns. Every
 * field follows one rule: it stays null until its getter first runs, and after that the same
 * instance is cached and returned. Each control is added to a container in a single place. Only
 * the two image chooser buttons get behavior in this class; they write the chosen path into their
 * text fields.
 */
package Sistema.Util.PdvConf.Aba;

import Sistema.RN.Promocoes.LancaPromocaoQuota;
import Sistema.Tef.CapturaBinCartaoSitef;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoComboBox;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoLabel;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoPanel;
import br.telnerio.desktop.UnicoSlider;
import br.telnerio.desktop.UnicoTabbedPane;
import br.telnerio.desktop.UnicoTextField;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;
import br.telnerio.desktop.util.UtilDesktop;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;

import javax.swing.BoxLayout;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JPanel;

import evdemex.TemaPdv;

/**
 * Extends UnicoFormPanel, so the finished tabbed pane is handed to the panel through its
 * three-argument add instead of a plain Swing add. Every getter is public, so other code can read
 * and set each control. Because the getters check for null without a lock, the first call belongs
 * on the same thread that builds the Swing UI.
 */
public class AplicativoAparenciaAba extends UnicoFormPanel {

    /**
     * Top form in the first tab: theme, image paths, and the nested color grid held in formCores.
     */
    private UnicoForm formTopo;
    private UnicoEnumComboBox<TemaPdv.TipoTemaPdv> cmbTema;
    private UnicoTextField textFundo;
    private UnicoLabel jLabel53;
    private UnicoTextField textLogotipo;
    private UnicoCheckBox chkRedimensionarLogotipo;
    private UnicoPanel unicoPanelVisual;
    /**
     * Preview component; getPainelVisualizacao caps its size so that the vertical box column
     * cannot stretch it without limit.
     */
    private PainelVisualizacao painelVisual;
    private UnicoForm formTransparencia;
    /**
     * Slider under the preview; its only container is formTransparencia.
     */
    private UnicoSlider sliderTransparencia;
    private UnicoForm formCores;
    private UnicoButton btnCabecalhoFrente;
    private UnicoButton btnCabecalhoFundo;
    private UnicoButton btnJanelasFundo;
    private UnicoButton btnTitulosFrente;
    private UnicoButton btnRotulosFrente;
    private UnicoButton btnMoldurasFrente;
    /**
     * A separate button from btnMoldurasFrente; the two sit in different groups of formCores, and
     * this one closes a group on its own.
     */
    private UnicoButton btnMoldurasFrente1;
    private UnicoButton btnTabelasFrente;
    private UnicoButton btnTabelasFundo;
    private UnicoButton btnMoldurasFundo;
    private UnicoButton btnBotoesFrente;
    private UnicoButton btnBotoesFundo;
    private UnicoButton btnBotaoAutoatendimento;
    private UnicoButton btnValoresFrente;
    private UnicoButton btnValoresFundo;
    private UnicoButton btnCamposFrente;
    private UnicoButton btnCamposFundo;
    private UnicoButton btnGradienteFundo;
    private UnicoButton btnEscolherFundo;
    private UnicoButton btnEscolherLogo;
    /**
     * The five effect selectors each follow their Frente and Fundo buttons in formCores, and each
     * is filled with a fixed list of strings when first created.
     */
    private UnicoComboBox cmbTabelasEfeito;
    private UnicoComboBox cmbMoldurasEfeito;
    private UnicoComboBox cmbBotoesEfeito;
    private UnicoComboBox cmbValoresEfeito;
    private UnicoComboBox cmbCamposEfeito;
    private UnicoButton btnDestaqueFormaPagamento;
    private UnicoButton btnInformacoesCliente;
    private UnicoButton btnBotaoNeutroFundo;
    private UnicoButton btnBotaoNegativoFundo;
    private UnicoButton btnBotaoPositivoFundo;
    private UnicoButton btnCabecalhoTabelasFrente;
    private UnicoButton btnCabecalhoTabelasFundo;
    private UnicoButton btnCabecalhoTabelasBorda;
    private UnicoButton btnBarraRolagemBotao;
    private UnicoButton btnBarraRolagemTrilha;
    private UnicoButton btnLinhaZebraFrente;
    private UnicoButton btnLinhaZebraFundo;
    private UnicoButton btnMosaicoFundo;
    private UnicoButton btnMosaicoFundoImagem;
    private UnicoButton btnMosaicoFrente;
    private UnicoForm formVenda;
    private UnicoCheckBox chkHabilitaPainelProdutoVendido;
    /**
     * The slider and the number field below form the second group of the sale tab.
     */
    private UnicoSlider sliderTranspItemCancelado;
    private UnicoNumberField txtTranspItemCancelado;

    /**
     * After the three top-level getters run here, every field of the class is non-null, so later
     * getter calls only return cached instances and never rebuild or re-add components.
     */
    public AplicativoAparenciaAba() {
        super();

        //<editor-fold defaultstate="collapsed" desc="[MONTAR FORM]">
        UnicoTabbedPane tab = new UnicoTabbedPane();
        // BorderLayout places each child by its constraint string. The strings returned by
        // IIiIiiiIIIII must be BorderLayout region names; an unknown string makes the add throw
        // IllegalArgumentException, and null is treated as the center.
        JPanel jPanel1 = new JPanel();
        jPanel1.setLayout(new BorderLayout());

        // The preview column is built first, and its getter also creates formTransparencia and the
        // transparency slider as a side effect.
        jPanel1.add(this.getUnicoPanelVisual(), LancaPromocaoQuota.IIiIiiiIIIII(""));
        // This call creates formTopo, and through getFormCores it also creates every color button
        // and effect combo.
        jPanel1.add(this.getFormTopo(), CapturaBinCartaoSitef.IIiIiiiIIIII(""));

        // The first tab holds jPanel1, with the preview and the top form. The second tab holds
        // formVenda. Tab order follows the order of these two calls.
        tab.add(LancaPromocaoQuota.IIiIiiiIIIII(""), jPanel1);
        tab.add(CapturaBinCartaoSitef.IIiIiiiIIIII(""), this.getFormVenda());
        //</editor-fold>

        this.add(LancaPromocaoQuota.IIiIiiiIIIII(""), tab, true);
    }

    /**
     * This method initializes sliderTransparencia
     *
     * @return br.telnerio.desktop.UnicoSlider
     */
    public UnicoSlider getSliderTransparencia() {
        // This is the lazy pattern every getter uses: the first call builds and configures the
        // slider, and later calls return the same object. getFormTransparencia and outside callers
        // therefore always share one slider.
        if (sliderTransparencia == null) {
            sliderTransparencia = new UnicoSlider();
            sliderTransparencia.setEnabled(true);
            // The top of the range is 255 and the starting position is 100. Code that restores a
            // saved value here should keep it within the slider's range.
            sliderTransparencia.setMaximum(255);
            sliderTransparencia.setValue(100);
        }
        return sliderTransparencia;
    }

    /**
     * This method initializes formTransparencia
     *
     * @return br.telnerio.desktop.UnicoForm
     */
    public UnicoForm getFormTransparencia() {
        if (formTransparencia == null) {
            formTransparencia = new UnicoForm();
            // The slider is the only control in this form, and its call ends with the true flag.
            formTransparencia.addFormComponente(CapturaBinCartaoSitef.IIiIiiiIIIII(""), LancaPromocaoQuota.IIiIiiiIIIII(""), this.getSliderTransparencia(), 20, true);
        }
        return formTransparencia;
    }

    /**
     * This method initializes painelVisual
     *
     * @return PainelVisualizacao
     */
    public PainelVisualizacao getPainelVisualizacao() {
        if (painelVisual == null) {
            painelVisual = new PainelVisualizacao();
            // BoxLayout respects maximum sizes. In a column 500 pixels wide, the preview therefore
            // stays at most 280 wide and 300 tall, while the transparency form below is sized on
            // its own.
            painelVisual.setMaximumSize(new Dimension(280, 300));
        }
        return painelVisual;
    }

    /**
     * This method initializes unicoPanelVisual
     *
     * @return br.telnerio.desktop.UnicoPanel
     */
    public UnicoPanel getUnicoPanelVisual() {
        if (unicoPanelVisual == null) {
            unicoPanelVisual = new UnicoPanel();
            // BoxLayout must receive the same panel it lays out, because a layout built for
            // another container throws when it is used. Y_AXIS stacks children in the order they
            // are added, which puts the preview above the transparency form.
            unicoPanelVisual.setLayout(new BoxLayout(unicoPanelVisual, BoxLayout.Y_AXIS));
            unicoPanelVisual.add(this.getPainelVisualizacao());
            unicoPanelVisual.add(this.getFormTransparencia());
        }
        return unicoPanelVisual;
    }

    /**
     * This method initializes formTopo
     *
     * @return br.telnerio.desktop.UnicoForm
     */
    public UnicoForm getFormTopo() {
        if (formTopo == null) {
            formTopo = new UnicoForm();
            // The final boolean is true on the last control of each group and false on the ones
            // before it. The groups are: the theme; the background path, its chooser button and
            // the label; the logo path, its chooser button and the resize checkbox; and then the
            // color grid.
            formTopo.addFormComponente(CapturaBinCartaoSitef.IIiIiiiIIIII(""), LancaPromocaoQuota.IIiIiiiIIIII(""), this.getCmbTema(), 30, false, true);
            formTopo.addFormComponente(CapturaBinCartaoSitef.IIiIiiiIIIII(""), LancaPromocaoQuota.IIiIiiiIIIII(""), this.getTextFundo(), 30, false, false);
            // The chooser button comes right after textFundo, and its listener writes into that
            // same field.
            formTopo.addFormComponente(CapturaBinCartaoSitef.IIiIiiiIIIII(""), "", this.getBtnEscolherFundo(), 10, false, false);
            // The label closes the background group, and the logo controls start a new group after
            // it.
            formTopo.addFormComponente(LancaPromocaoQuota.IIiIiiiIIIII(""), "", this.getjLabel53(), 195, false, true);
            formTopo.addFormComponente(CapturaBinCartaoSitef.IIiIiiiIIIII(""), LancaPromocaoQuota.IIiIiiiIIIII(""), this.getTextLogotipo(), 30, false, false);
            formTopo.addFormComponente(CapturaBinCartaoSitef.IIiIiiiIIIII(""), "", this.getBtnEscolherLogo(), 10, false, false);
            // The checkbox is passed with null where the other calls pass a text, and its true
            // flag closes the logo group.
            formTopo.addFormComponente(LancaPromocaoQuota.IIiIiiiIIIII(""), null, this.getChkRedimensionarLogotipo(), 60, false, true);
            // The whole color grid is nested as one component here, and this is the first place
            // getFormCores runs.
            formTopo.addFormComponente(CapturaBinCartaoSitef.IIiIiiiIIIII(""), this.getFormCores(), true);
        }
        return formTopo;
    }

    /**
     * This method initializes cmbTema
     *
     * @return br.telnerio.desktop.UnicoEnumComboBox
     */
    public UnicoEnumComboBox<TemaPdv.TipoTemaPdv> getCmbTema() {
        if (cmbTema == null) {
            // The class literal ties the combo to TemaPdv.TipoTemaPdv, the same type as the
            // field's generic parameter. Callers read the selection as a constant of that enum.
            cmbTema = new UnicoEnumComboBox<>(TemaPdv.TipoTemaPdv.class, "");
        }
        return cmbTema;
    }

    /**
     * This method initializes textFundo
     *
     * @return br.telnerio.desktop.UnicoTextField
     */
    public UnicoTextField getTextFundo() {
        if (textFundo == null) {
            // This field receives the path chosen through btnEscolherFundo, and it is built with
            // the same arguments as textLogotipo.
            textFundo = new UnicoTextField(100, "");
        }
        return textFundo;
    }

    /**
     * This method initializes jLabel53
     *
     * @return br.telnerio.desktop.UnicoLabel
     */
    public UnicoLabel getjLabel53() {
        if (jLabel53 == null) {
            // Sits between the background controls and the logo controls in formTopo, and its text
            // comes from IIiIiiiIIIII.
            jLabel53 = new UnicoLabel(LancaPromocaoQuota.IIiIiiiIIIII(""));
        }
        return jLabel53;
    }

    /**
     * This method initializes textLogotipo
     *
     * @return br.telnerio.desktop.UnicoTextField
     */
    public UnicoTextField getTextLogotipo() {
        if (textLogotipo == null) {
            // btnEscolherLogo's listener overwrites this field with the selected image path.
            textLogotipo = new UnicoTextField(100, "");
        }
        return textLogotipo;
    }

    /**
     * This method initializes chkRedimensionarLogotipo
     *
     * @return br.telnerio.desktop.UnicoCheckBox
     */
    public UnicoCheckBox getChkRedimensionarLogotipo() {
        if (chkRedimensionarLogotipo == null) {
            // The caption is set with setText after construction, the same approach most buttons
            // in this class use.
            chkRedimensionarLogotipo = new UnicoCheckBox("");
            chkRedimensionarLogotipo.setText(CapturaBinCartaoSitef.IIiIiiiIIIII(""));
        }
        return chkRedimensionarLogotipo;
    }

    /**
     * This method initializes formCores
     *
     * @return br.telnerio.desktop.UnicoForm
     */
    public UnicoForm getFormCores() {
        if (formCores == null) {
            // Unlike formTopo, formVenda and formTransparencia, this form gets a text argument in
            // its constructor. It uses the same grouping rule as formTopo. For example, the frame
            // group is Frente (false), Fundo (false), the effect combo (true), and then
            // btnMoldurasFrente1 by itself (true).
            formCores = new UnicoForm(LancaPromocaoQuota.IIiIiiiIIIII(""));
            // The header group has two buttons: Frente with false and Fundo with true.
            formCores.addFormComponente(CapturaBinCartaoSitef.IIiIiiiIIIII(""), LancaPromocaoQuota.IIiIiiiIIIII(""), this.getBtnCabecalhoFrente(), 20, false);
            formCores.addFormComponente(CapturaBinCartaoSitef.IIiIiiiIIIII(""), this.getBtnCabecalhoFundo(), 20, true);
            // Window background and the two text color buttons below each stand alone, so each
            // ends its own group with true.
            formCores.addFormComponente(LancaPromocaoQuota.IIiIiiiIIIII(""), CapturaBinCartaoSitef.IIiIiiiIIIII(""), this.getBtnJanelasFundo(), 20, true);

            formCores.addFormComponente(LancaPromocaoQuota.IIiIiiiIIIII(""), CapturaBinCartaoSitef.IIiIiiiIIIII(""), this.getBtnTitulosFrente(), 20, true);
            formCores.addFormComponente(LancaPromocaoQuota.IIiIiiiIIIII(""), CapturaBinCartaoSitef.IIiIiiiIIIII(""), this.getBtnRotulosFrente(), 20, true);

            formCores.addFormComponente(LancaPromocaoQuota.IIiIiiiIIIII(""), CapturaBinCartaoSitef.IIiIiiiIIIII(""), this.getBtnMoldurasFrente(), 20, false);
            formCores.addFormComponente(LancaPromocaoQuota.IIiIiiiIIIII(""), this.getBtnMoldurasFundo(), 20, false);
            // Each effect combo is added with null in place of a text and true as the last
            // argument, which closes its color group.
            formCores.addFormComponente(CapturaBinCartaoSitef.IIiIiiiIIIII(""), null, this.getCmbMoldurasEfeito(), 20, false, true);
            formCores.addFormComponente(LancaPromocaoQuota.IIiIiiiIIIII(""), CapturaBinCartaoSitef.IIiIiiiIIIII(""), this.getBtnMoldurasFrente1(), 20, true);

            // The table, button, value and field groups below all repeat the pattern Frente,
            // Fundo, then effect combo.
            formCores.addFormComponente(LancaPromocaoQuota.IIiIiiiIIIII(""), CapturaBinCartaoSitef.IIiIiiiIIIII(""), this.getBtnTabelasFrente(), 20, false);
            formCores.addFormComponente(LancaPromocaoQuota.IIiIiiiIIIII(""), this.getBtnTabelasFundo(), 20, false);
            formCores.addFormComponente(CapturaBinCartaoSitef.IIiIiiiIIIII(""), null, this.getCmbTabelasEfeito(), 20, false, true);

            formCores.addFormComponente(LancaPromocaoQuota.IIiIiiiIIIII(""), CapturaBinCartaoSitef.IIiIiiiIIIII(""), this.getBtnBotoesFrente(), 20, false);
            formCores.addFormComponente(LancaPromocaoQuota.IIiIiiiIIIII(""), this.getBtnBotoesFundo(), 20, false);
            formCores.addFormComponente(CapturaBinCartaoSitef.IIiIiiiIIIII(""), null, this.getCmbBotoesEfeito(), 20, false, true);

            formCores.addFormComponente(LancaPromocaoQuota.IIiIiiiIIIII(""), CapturaBinCartaoSitef.IIiIiiiIIIII(""), this.getBtnValoresFrente(), 20, false);
            formCores.addFormComponente(LancaPromocaoQuota.IIiIiiiIIIII(""), this.getBtnValoresFundo(), 20, false);
            formCores.addFormComponente(CapturaBinCartaoSitef.IIiIiiiIIIII(""), null, this.getCmbValoresEfeito(), 20, false, true);

            formCores.addFormComponente(LancaPromocaoQuota.IIiIiiiIIIII(""), CapturaBinCartaoSitef.IIiIiiiIIIII(""), this.getBtnCamposFrente(), 20, false);
            formCores.addFormComponente(LancaPromocaoQuota.IIiIiiiIIIII(""), this.getBtnCamposFundo(), 20, false);
            formCores.addFormComponente(CapturaBinCartaoSitef.IIiIiiiIIIII(""), null, this.getCmbCamposEfeito(), 20, false, true);

            // The gradient button stands alone.
            formCores.addFormComponente(LancaPromocaoQuota.IIiIiiiIIIII(""), CapturaBinCartaoSitef.IIiIiiiIIIII(""), this.getBtnGradienteFundo(), 20, true);

            // The four buttons for neutral, negative and positive backgrounds and for self-service
            // each form a one-button group.
            formCores.addFormComponente(LancaPromocaoQuota.IIiIiiiIIIII(""), CapturaBinCartaoSitef.IIiIiiiIIIII(""), this.getBtnBotaoNeutroFundo(), 20, true);
            formCores.addFormComponente(LancaPromocaoQuota.IIiIiiiIIIII(""), CapturaBinCartaoSitef.IIiIiiiIIIII(""), this.getBtnBotaoNegativoFundo(), 20, true);
            formCores.addFormComponente(LancaPromocaoQuota.IIiIiiiIIIII(""), CapturaBinCartaoSitef.IIiIiiiIIIII(""), this.getBtnBotaoPositivoFundo(), 20, true);
            formCores.addFormComponente(LancaPromocaoQuota.IIiIiiiIIIII(""), CapturaBinCartaoSitef.IIiIiiiIIIII(""), this.getBtnBotaoAutoatendimento(), 20, true);

            // The table header group has three buttons, and Borda closes it with true.
            formCores.addFormComponente(LancaPromocaoQuota.IIiIiiiIIIII(""), CapturaBinCartaoSitef.IIiIiiiIIIII(""), this.getBtnCabecalhoTabelasFrente(), 20, false);
            formCores.addFormComponente(LancaPromocaoQuota.IIiIiiiIIIII(""), this.getBtnCabecalhoTabelasFundo(), 20, false);
            formCores.addFormComponente(CapturaBinCartaoSitef.IIiIiiiIIIII(""), this.getBtnCabecalhoTabelasBorda(), 20, true);

            // The two scroll bar buttons are separate one-button groups.
            formCores.addFormComponente(LancaPromocaoQuota.IIiIiiiIIIII(""), CapturaBinCartaoSitef.IIiIiiiIIIII(""), this.getBtnBarraRolagemBotao(), 20, true);
            formCores.addFormComponente(LancaPromocaoQuota.IIiIiiiIIIII(""), CapturaBinCartaoSitef.IIiIiiiIIIII(""), this.getBtnBarraRolagemTrilha(), 20, true);

            // The zebra row pair is Frente (false) followed by Fundo (true).
            formCores.addFormComponente(LancaPromocaoQuota.IIiIiiiIIIII(""), CapturaBinCartaoSitef.IIiIiiiIIIII(""), this.getBtnLinhaZebraFrente(), 20, false);
            formCores.addFormComponente(LancaPromocaoQuota.IIiIiiiIIIII(""), this.getBtnLinhaZebraFundo(), 20, true);

            // The mosaic group is Frente, Fundo and the background image button, and only the last
            // of these has true.
            formCores.addFormComponente(CapturaBinCartaoSitef.IIiIiiiIIIII(""), LancaPromocaoQuota.IIiIiiiIIIII(""), this.getBtnMosaicoFrente(), 20, false);
            formCores.addFormComponente(CapturaBinCartaoSitef.IIiIiiiIIIII(""), this.getBtnMosaicoFundo(), 20, false);
            formCores.addFormComponente(LancaPromocaoQuota.IIiIiiiIIIII(""), this.getBtnMosaicoFundoImagem(), 20, true);

            // The two last rows each hold a single button.
            formCores.addFormComponente(CapturaBinCartaoSitef.IIiIiiiIIIII(""), LancaPromocaoQuota.IIiIiiiIIIII(""), this.getBtnDestaqueFormaPagamento(), 20, true);

            formCores.addFormComponente(CapturaBinCartaoSitef.IIiIiiiIIIII(""), LancaPromocaoQuota.IIiIiiiIIIII(""), this.getBtnInformacoesCliente(), 20, true);
        }
        return formCores;
    }

    /**
     * This method initializes btnCabecalhoFrente
     *
     * @return br.telnerio.desktop.UnicoButton
     */
    public UnicoButton getBtnCabecalhoFrente() {
        if (btnCabecalhoFrente == null) {
            // No listener is registered in this class. The getter returns the single instance that
            // other code can wire up or read.
            btnCabecalhoFrente = new UnicoButton("", null);
            btnCabecalhoFrente.setText(CapturaBinCartaoSitef.IIiIiiiIIIII(""));
        }
        return btnCabecalhoFrente;
    }

    /**
     * This method initializes btnCabecalhoFundo
     *
     * @return br.telnerio.desktop.UnicoButton
     */
    public UnicoButton getBtnCabecalhoFundo() {
        if (btnCabecalhoFundo == null) {
            // The same construction is used for every color button below: an empty caption with a
            // null second argument, then setText with text from IIiIiiiIIIII.
            btnCabecalhoFundo = new UnicoButton("", null);
            btnCabecalhoFundo.setText(LancaPromocaoQuota.IIiIiiiIIIII(""));
        }
        return btnCabecalhoFundo;
    }

    /**
     * This method initializes btnJanelasFundo
     *
     * @return br.telnerio.desktop.UnicoButton
     */
    public UnicoButton getBtnJanelasFundo() {
        if (btnJanelasFundo == null) {
            btnJanelasFundo = new UnicoButton("", null);
            btnJanelasFundo.setText(CapturaBinCartaoSitef.IIiIiiiIIIII(""));
        }
        return btnJanelasFundo;
    }

    /**
     * This method initializes btnTitulosFrente
     *
     * @return br.telnerio.desktop.UnicoButton
     */
    public UnicoButton getBtnTitulosFrente() {
        if (btnTitulosFrente == null) {
            btnTitulosFrente = new UnicoButton("", null);
            btnTitulosFrente.setText(LancaPromocaoQuota.IIiIiiiIIIII(""));
        }
        return btnTitulosFrente;
    }

    /**
     * This method initializes btnRotulosFrente
     *
     * @return br.telnerio.desktop.UnicoButton
     */
    public UnicoButton getBtnRotulosFrente() {
        if (btnRotulosFrente == null) {
            btnRotulosFrente = new UnicoButton("", null);
            btnRotulosFrente.setText(CapturaBinCartaoSitef.IIiIiiiIIIII(""));
        }
        return btnRotulosFrente;
    }

    /**
     * This method initializes btnMoldurasFrente
     *
     * @return br.telnerio.desktop.UnicoButton
     */
    public UnicoButton getBtnMoldurasFrente() {
        if (btnMoldurasFrente == null) {
            btnMoldurasFrente = new UnicoButton("", null);
            btnMoldurasFrente.setText(LancaPromocaoQuota.IIiIiiiIIIII(""));
        }
        return btnMoldurasFrente;
    }

    /**
     * This method initializes btnMoldurasFrente1
     *
     * @return br.telnerio.desktop.UnicoButton
     */
    public UnicoButton getBtnMoldurasFrente1() {
        if (btnMoldurasFrente1 == null) {
            // Built the same way as btnMoldurasFrente, but it remains a separate instance with its
            // own caption.
            btnMoldurasFrente1 = new UnicoButton("", null);
            btnMoldurasFrente1.setText(CapturaBinCartaoSitef.IIiIiiiIIIII(""));
        }
        return btnMoldurasFrente1;
    }

    /**
     * This method initializes btnTabelasFrente
     *
     * @return br.telnerio.desktop.UnicoButton
     */
    public UnicoButton getBtnTabelasFrente() {
        if (btnTabelasFrente == null) {
            btnTabelasFrente = new UnicoButton("", null);
            btnTabelasFrente.setText(LancaPromocaoQuota.IIiIiiiIIIII(""));
        }
        return btnTabelasFrente;
    }

    /**
     * This method initializes btnTabelasFundo
     *
     * @return br.telnerio.desktop.UnicoButton
     */
    public UnicoButton getBtnTabelasFundo() {
        if (btnTabelasFundo == null) {
            btnTabelasFundo = new UnicoButton("", null);
            btnTabelasFundo.setText(CapturaBinCartaoSitef.IIiIiiiIIIII(""));
        }
        return btnTabelasFundo;
    }

    /**
     * This method initializes btnMoldurasFundo
     *
     * @return br.telnerio.desktop.UnicoButton
     */
    public UnicoButton getBtnMoldurasFundo() {
        if (btnMoldurasFundo == null) {
            btnMoldurasFundo = new UnicoButton("", null);
            btnMoldurasFundo.setText(LancaPromocaoQuota.IIiIiiiIIIII(""));
        }
        return btnMoldurasFundo;
    }

    /**
     * This method initializes btnBotoesFrente
     *
     * @return br.telnerio.desktop.UnicoButton
     */
    public UnicoButton getBtnBotoesFrente() {
        if (btnBotoesFrente == null) {
            btnBotoesFrente = new UnicoButton("", null);
            btnBotoesFrente.setText(CapturaBinCartaoSitef.IIiIiiiIIIII(""));
        }
        return btnBotoesFrente;
    }

    /**
     * This method initializes btnBotoesFundo
     *
     * @return br.telnerio.desktop.UnicoButton
     */
    public UnicoButton getBtnBotoesFundo() {
        if (btnBotoesFundo == null) {
            btnBotoesFundo = new UnicoButton("", null);
            btnBotoesFundo.setText(LancaPromocaoQuota.IIiIiiiIIIII(""));
        }
        return btnBotoesFundo;
    }

    /**
     * This method initializes btnBotaoAutoatendimento
     *
     * @return br.telnerio.desktop.UnicoButton
     */
    public UnicoButton getBtnBotaoAutoatendimento() {
        if (btnBotaoAutoatendimento == null) {
            // This is the only color button built with the three-argument constructor, so its text
            // is passed directly and setText is not called.
            btnBotaoAutoatendimento = new UnicoButton(CapturaBinCartaoSitef.IIiIiiiIIIII(""), "", null);
        }
        return btnBotaoAutoatendimento;
    }

    /**
     * This method initializes btnValoresFrente
     *
     * @return br.telnerio.desktop.UnicoButton
     */
    public UnicoButton getBtnValoresFrente() {
        if (btnValoresFrente == null) {
            btnValoresFrente = new UnicoButton("", null);
            btnValoresFrente.setText(LancaPromocaoQuota.IIiIiiiIIIII(""));
        }
        return btnValoresFrente;
    }

    /**
     * This method initializes btnValoresFundo
     *
     * @return br.telnerio.desktop.UnicoButton
     */
    public UnicoButton getBtnValoresFundo() {
        if (btnValoresFundo == null) {
            btnValoresFundo = new UnicoButton("", null);
            btnValoresFundo.setText(CapturaBinCartaoSitef.IIiIiiiIIIII(""));
        }
        return btnValoresFundo;
    }

    /**
     * This method initializes btnCamposFrente
     *
     * @return br.telnerio.desktop.UnicoButton
     */
    public UnicoButton getBtnCamposFrente() {
        if (btnCamposFrente == null) {
            btnCamposFrente = new UnicoButton("", null);
            btnCamposFrente.setText(LancaPromocaoQuota.IIiIiiiIIIII(""));
        }
        return btnCamposFrente;
    }

    /**
     * This method initializes btnCamposFundo
     *
     * @return br.telnerio.desktop.UnicoButton
     */
    public UnicoButton getBtnCamposFundo() {
        if (btnCamposFundo == null) {
            btnCamposFundo = new UnicoButton("", null);
            btnCamposFundo.setText(CapturaBinCartaoSitef.IIiIiiiIIIII(""));
        }
        return btnCamposFundo;
    }

    /**
     * This method initializes btnGradienteFundo
     *
     * @return br.telnerio.desktop.UnicoButton
     */
    public UnicoButton getBtnGradienteFundo() {
        if (btnGradienteFundo == null) {
            btnGradienteFundo = new UnicoButton("", null);
            btnGradienteFundo.setText(LancaPromocaoQuota.IIiIiiiIIIII(""));
        }
        return btnGradienteFundo;
    }

    /**
     * This method initializes cmbTabelasEfeito
     *
     * @return br.telnerio.desktop.UnicoComboBox
     */
    public UnicoComboBox getCmbTabelasEfeito() {
        if (cmbTabelasEfeito == null) {
            cmbTabelasEfeito = new UnicoComboBox("");
            // A DefaultComboBoxModel built from a non-empty array selects its first element. A new
            // combo therefore shows the first of these three options until something else is
            // selected, and the selected index ranges from 0 to 2, or is -1 when nothing is
            // selected.
            cmbTabelasEfeito.setModel(new DefaultComboBoxModel<>(new String[]{CapturaBinCartaoSitef.IIiIiiiIIIII(""), LancaPromocaoQuota.IIiIiiiIIIII(""), CapturaBinCartaoSitef.IIiIiiiIIIII("")}));
        }
        return cmbTabelasEfeito;
    }

    /**
     * This method initializes cmbMoldurasEfeito
     *
     * @return br.telnerio.desktop.UnicoComboBox
     */
    public UnicoComboBox getCmbMoldurasEfeito() {
        if (cmbMoldurasEfeito == null) {
            cmbMoldurasEfeito = new UnicoComboBox("");
            // This effect list has only two entries, unlike the other four combos. Index-based
            // reads here therefore range from 0 to 1.
            cmbMoldurasEfeito.setModel(new DefaultComboBoxModel<>(new String[]{LancaPromocaoQuota.IIiIiiiIIIII(""), CapturaBinCartaoSitef.IIiIiiiIIIII("")}));
        }
        return cmbMoldurasEfeito;
    }

    /**
     * This method initializes cmbBotoesEfeito
     *
     * @return br.telnerio.desktop.UnicoComboBox
     */
    public UnicoComboBox getCmbBotoesEfeito() {
        if (cmbBotoesEfeito == null) {
            cmbBotoesEfeito = new UnicoComboBox("");
            // Same three-entry layout as the table effect combo, and again the first entry is
            // selected initially.
            cmbBotoesEfeito.setModel(new DefaultComboBoxModel<>(new String[]{LancaPromocaoQuota.IIiIiiiIIIII(""), CapturaBinCartaoSitef.IIiIiiiIIIII(""), LancaPromocaoQuota.IIiIiiiIIIII("")}));
        }
        return cmbBotoesEfeito;
    }

    /**
     * This method initializes cmbValoresEfeito
     *
     * @return br.telnerio.desktop.UnicoComboBox
     */
    public UnicoComboBox getCmbValoresEfeito() {
        if (cmbValoresEfeito == null) {
            cmbValoresEfeito = new UnicoComboBox("");
            // Three entries, with the first one preselected by the model.
            cmbValoresEfeito.setModel(new DefaultComboBoxModel<>(new String[]{CapturaBinCartaoSitef.IIiIiiiIIIII(""), LancaPromocaoQuota.IIiIiiiIIIII(""), CapturaBinCartaoSitef.IIiIiiiIIIII("")}));
        }
        return cmbValoresEfeito;
    }

    /**
     * This method initializes cmbCamposEfeito
     *
     * @return br.telnerio.desktop.UnicoComboBox
     */
    public UnicoComboBox getCmbCamposEfeito() {
        if (cmbCamposEfeito == null) {
            cmbCamposEfeito = new UnicoComboBox("");
            // Three entries, with the same ordering pattern as the button effect list.
            cmbCamposEfeito.setModel(new DefaultComboBoxModel<>(new String[]{LancaPromocaoQuota.IIiIiiiIIIII(""), CapturaBinCartaoSitef.IIiIiiiIIIII(""), LancaPromocaoQuota.IIiIiiiIIIII("")}));
        }
        return cmbCamposEfeito;
    }

    /**
     * This method initializes formVenda
     *
     * @return br.telnerio.desktop.UnicoForm
     */
    public UnicoForm getFormVenda() {
        if (formVenda == null) {
            formVenda = new UnicoForm();
            // The checkbox forms a group on its own. The slider then comes with false and the
            // number field with true, which keeps those two together as one group.
            formVenda.addFormComponente(CapturaBinCartaoSitef.IIiIiiiIIIII(""), null, this.getChkHabilitaPainelProdutoVendido(), 60, true);
            formVenda.addFormComponente(LancaPromocaoQuota.IIiIiiiIIIII(""), CapturaBinCartaoSitef.IIiIiiiIIIII(""), this.getSliderTranspItemCancelado(), 50, false, false);
            formVenda.addFormComponente(LancaPromocaoQuota.IIiIiiiIIIII(""), null, this.getTxtTranspItemCancelado(), 7, false, true);
        }
        return formVenda;
    }

    /**
     * This method initializes chkHabilitaPainelProdutoVendido
     *
     * @return br.telnerio.desktop.UnicoCheckBox
     */
    public UnicoCheckBox getChkHabilitaPainelProdutoVendido() {
        if (chkHabilitaPainelProdutoVendido == null) {
            chkHabilitaPainelProdutoVendido = new UnicoCheckBox("");
            // The caption is assigned after construction, as it is for the logo resize checkbox.
            chkHabilitaPainelProdutoVendido.setText(CapturaBinCartaoSitef.IIiIiiiIIIII(""));
        }

        return chkHabilitaPainelProdutoVendido;
    }

    /**
     * This method initializes btnEscolherLogo
     *
     * @return br.telnerio.desktop.UnicoButton
     */
    public UnicoButton getBtnEscolherLogo() {
        if (btnEscolherLogo == null) {
            // Created with a caption and the search icon from IconesFactory, unlike the color
            // buttons, which have a null second argument.
            btnEscolherLogo = new UnicoButton(LancaPromocaoQuota.IIiIiiiIIIII(""), IconesFactory.Botoes.PESQUISAR);

            // The listener is registered only once, because this block runs only while the field
            // is still null. Repeated getter calls therefore never stack up duplicate handlers.
            btnEscolherLogo.addActionListener((ActionEvent event) -> {
                try {
                    // The four text arguments go to UtilDesktop.selecionarImagem, and its return
                    // value replaces the whole content of the logo field. If the call throws,
                    // setText is never reached and the old path stays.
                    this.getTextLogotipo().setText(UtilDesktop.selecionarImagem(LancaPromocaoQuota.IIiIiiiIIIII(""), CapturaBinCartaoSitef.IIiIiiiIIIII(""), LancaPromocaoQuota.IIiIiiiIIIII(""), CapturaBinCartaoSitef.IIiIiiiIIIII("")));
                } catch (UnicoMensagemUsuarioException e) {
                    // UnicoMensagemUsuarioException is passed to the shared handler. Exceptions of
                    // other types are not caught here and propagate out of the listener to the
                    // event dispatch thread.
                    UnicoTratamentoExcecao.tratarErro(e);
                }
            });
        }
        return btnEscolherLogo;
    }

    /**
     * This method initializes btnEscolherFundo
     *
     * @return br.telnerio.desktop.UnicoButton
     */
    public UnicoButton getBtnEscolherFundo() {
        if (btnEscolherFundo == null) {
            // Same construction and icon as the logo chooser, but this button's caption comes from
            // CapturaBinCartaoSitef.
            btnEscolherFundo = new UnicoButton(CapturaBinCartaoSitef.IIiIiiiIIIII(""), IconesFactory.Botoes.PESQUISAR);

            btnEscolherFundo.addActionListener((ActionEvent event) -> {
                try {
                    // Has the same flow as the logo chooser but writes into textFundo. A failed
                    // selection leaves the current background path unchanged.
                    this.getTextFundo().setText(UtilDesktop.selecionarImagem(LancaPromocaoQuota.IIiIiiiIIIII(""), CapturaBinCartaoSitef.IIiIiiiIIIII(""), LancaPromocaoQuota.IIiIiiiIIIII(""), CapturaBinCartaoSitef.IIiIiiiIIIII("")));
                } catch (UnicoMensagemUsuarioException e) {
                    // Only UnicoMensagemUsuarioException is handled, and it goes to the same error
                    // handler the logo chooser uses.
                    UnicoTratamentoExcecao.tratarErro(e);
                }
            });
        }
        return btnEscolherFundo;
    }

    /**
     * This method initializes btnBotaoNeutroFundo
     *
     * @return br.telnerio.desktop.UnicoButton
     */
    public UnicoButton getBtnBotaoNeutroFundo() {
        if (btnBotaoNeutroFundo == null) {
            btnBotaoNeutroFundo = new UnicoButton("", null);
            // No listener is added here either. Whatever reacts to this button uses the instance
            // returned by the getter.
            btnBotaoNeutroFundo.setText(LancaPromocaoQuota.IIiIiiiIIIII(""));
        }
        return btnBotaoNeutroFundo;
    }

    /**
     * This method initializes btnBotaoNegativoFundo
     *
     * @return br.telnerio.desktop.UnicoButton
     */
    public UnicoButton getBtnBotaoNegativoFundo() {
        if (btnBotaoNegativoFundo == null) {
            btnBotaoNegativoFundo = new UnicoButton("", null);
            btnBotaoNegativoFundo.setText(CapturaBinCartaoSitef.IIiIiiiIIIII(""));
        }
        return btnBotaoNegativoFundo;
    }

    /**
     * This method initializes btnBotaoPositivoFundo
     *
     * @return br.telnerio.desktop.UnicoButton
     */
    public UnicoButton getBtnBotaoPositivoFundo() {
        if (btnBotaoPositivoFundo == null) {
            btnBotaoPositivoFundo = new UnicoButton("", null);
            btnBotaoPositivoFundo.setText(LancaPromocaoQuota.IIiIiiiIIIII(""));
        }
        return btnBotaoPositivoFundo;
    }

    /**
     * This method initializes btnCabecalhoTabelasFrente
     *
     * @return br.telnerio.desktop.UnicoButton
     */
    public UnicoButton getBtnCabecalhoTabelasFrente() {
        if (btnCabecalhoTabelasFrente == null) {
            btnCabecalhoTabelasFrente = new UnicoButton("", null);
            // This is the first of the three header buttons that formCores groups together.
            btnCabecalhoTabelasFrente.setText(CapturaBinCartaoSitef.IIiIiiiIIIII(""));
        }
        return btnCabecalhoTabelasFrente;
    }

    /**
     * This method initializes btnCabecalhoTabelasFundo
     *
     * @return br.telnerio.desktop.UnicoButton
     */
    public UnicoButton getBtnCabecalhoTabelasFundo() {
        if (btnCabecalhoTabelasFundo == null) {
            btnCabecalhoTabelasFundo = new UnicoButton("", null);
            btnCabecalhoTabelasFundo.setText(LancaPromocaoQuota.IIiIiiiIIIII(""));
        }
        return btnCabecalhoTabelasFundo;
    }

    /**
     * This method initializes btnCabecalhoTabelasBorda
     *
     * @return br.telnerio.desktop.UnicoButton
     */
    public UnicoButton getBtnCabecalhoTabelasBorda() {
        if (btnCabecalhoTabelasBorda == null) {
            btnCabecalhoTabelasBorda = new UnicoButton("", null);
            // Borda is the last of that group and is the one added with true.
            btnCabecalhoTabelasBorda.setText(CapturaBinCartaoSitef.IIiIiiiIIIII(""));
        }
        return btnCabecalhoTabelasBorda;
    }

    /**
     * This method initializes btnBarraRolagemBotao
     *
     * @return br.telnerio.desktop.UnicoButton
     */
    public UnicoButton getBtnBarraRolagemBotao() {
        if (btnBarraRolagemBotao == null) {
            btnBarraRolagemBotao = new UnicoButton("", null);
            // The two scroll bar buttons each have their own row group in formCores.
            btnBarraRolagemBotao.setText(LancaPromocaoQuota.IIiIiiiIIIII(""));
        }
        return btnBarraRolagemBotao;
    }

    /**
     * This method initializes btnBarraRolagemTrilha
     *
     * @return br.telnerio.desktop.UnicoButton
     */
    public UnicoButton getBtnBarraRolagemTrilha() {
        if (btnBarraRolagemTrilha == null) {
            btnBarraRolagemTrilha = new UnicoButton("", null);
            btnBarraRolagemTrilha.setText(CapturaBinCartaoSitef.IIiIiiiIIIII(""));
        }
        return btnBarraRolagemTrilha;
    }

    /**
     * This method initializes btnLinhaZebraFrente
     *
     * @return br.telnerio.desktop.UnicoButton
     */
    public UnicoButton getBtnLinhaZebraFrente() {
        if (btnLinhaZebraFrente == null) {
            btnLinhaZebraFrente = new UnicoButton("", null);
            // Frente is the first of the zebra pair and is added with false.
            btnLinhaZebraFrente.setText(LancaPromocaoQuota.IIiIiiiIIIII(""));
        }
        return btnLinhaZebraFrente;
    }

    /**
     * This method initializes btnLinhaZebraFundo
     *
     * @return br.telnerio.desktop.UnicoButton
     */
    public UnicoButton getBtnLinhaZebraFundo() {
        if (btnLinhaZebraFundo == null) {
            btnLinhaZebraFundo = new UnicoButton("", null);
            btnLinhaZebraFundo.setText(CapturaBinCartaoSitef.IIiIiiiIIIII(""));
        }
        return btnLinhaZebraFundo;
    }

    /**
     * This method initializes sliderTranspItemCancelado
     *
     * @return br.telnerio.desktop.UnicoSlider
     */
    public UnicoSlider getSliderTranspItemCancelado() {
        if (sliderTranspItemCancelado == null) {
            sliderTranspItemCancelado = new UnicoSlider();
            sliderTranspItemCancelado.setEnabled(true);
            sliderTranspItemCancelado.setMaximum(255);
            // Starts at 51 rather than the 100 used by the transparency slider, and shares the
            // same top value of 255.
            sliderTranspItemCancelado.setValue(51);
            sliderTranspItemCancelado.setPaintTrack(true);
            // No tick spacing is set in this getter. Under JSlider's rules, ticks are drawn only
            // after a spacing above zero has been configured.
            sliderTranspItemCancelado.setPaintTicks(true);
        }
        return sliderTranspItemCancelado;
    }

    /**
     * This method initializes txtTranspItemCancelado
     *
     * @return br.telnerio.desktop.UnicoNumberField
     */
    public UnicoNumberField getTxtTranspItemCancelado() {
        if (txtTranspItemCancelado == null) {
            txtTranspItemCancelado = new UnicoNumberField(LancaPromocaoQuota.IIiIiiiIIIII(""), "");
            // Taking the field out of focus traversal means Tab skips it and keyboard focus never
            // lands on it. Nothing in this class copies the slider's value into it.
            txtTranspItemCancelado.setFocusable(false);
        }
        return txtTranspItemCancelado;
    }

    /**
     * This method initializes btnMosaicoFundo
     *
     * @return br.telnerio.desktop.UnicoButton
     */
    public UnicoButton getBtnMosaicoFundo() {
        if (btnMosaicoFundo == null) {
            btnMosaicoFundo = new UnicoButton("", null);
            // Fundo sits between the mosaic Frente and image buttons, and it is added with false.
            btnMosaicoFundo.setText(CapturaBinCartaoSitef.IIiIiiiIIIII(""));
        }
        return btnMosaicoFundo;
    }

    /**
     * This method initializes btnMosaicoFrente
     *
     * @return br.telnerio.desktop.UnicoButton
     */
    public UnicoButton getBtnMosaicoFrente() {
        if (btnMosaicoFrente == null) {
            btnMosaicoFrente = new UnicoButton("", null);
            // Frente opens the mosaic group and is the first of its three buttons.
            btnMosaicoFrente.setText(LancaPromocaoQuota.IIiIiiiIIIII(""));
        }
        return btnMosaicoFrente;
    }

    /**
     * This method initializes btnMosaicoFundoImagem
     *
     * @return br.telnerio.desktop.UnicoButton
     */
    public UnicoButton getBtnMosaicoFundoImagem() {
        if (btnMosaicoFundoImagem == null) {
            btnMosaicoFundoImagem = new UnicoButton("", null);
            // The background image button closes the mosaic group with true.
            btnMosaicoFundoImagem.setText(CapturaBinCartaoSitef.IIiIiiiIIIII(""));
        }
        return btnMosaicoFundoImagem;
    }

    /**
     * This method initializes btnDestaqueFormaPagamento
     *
     * @return br.telnerio.desktop.UnicoButton
     */
    public UnicoButton getBtnDestaqueFormaPagamento() {
        if (btnDestaqueFormaPagamento == null) {
            btnDestaqueFormaPagamento = new UnicoButton("", null);
            // Has a row group of its own near the end of the color grid.
            btnDestaqueFormaPagamento.setText(LancaPromocaoQuota.IIiIiiiIIIII(""));
        }
        return btnDestaqueFormaPagamento;
    }

    /**
     * This method initializes btnInformacoesCliente
     *
     * @return br.telnerio.desktop.UnicoButton
     */
    public UnicoButton getBtnInformacoesCliente() {
        if (btnInformacoesCliente == null) {
            btnInformacoesCliente = new UnicoButton("", null);
            // This is the last control added to formCores and forms a one-button group.
            btnInformacoesCliente.setText(CapturaBinCartaoSitef.IIiIiiiIIIII(""));
        }
        return btnInformacoesCliente;
    }
}
