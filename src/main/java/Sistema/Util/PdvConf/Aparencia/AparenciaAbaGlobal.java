/*
 * Builds the global appearance tab of the PDV settings as a Swing component tree and leaves all
 * value handling to other code. The constructor adds two sections to the PdvConfAba base: a
 * vertical panel with a preview and a transparency slider, and a top form with the theme selector,
 * background and logo inputs, and a nested colour form. Every component sits in a private field
 * that stays null until its public getter first runs, so building the sections is what creates
 * most of the tree. No listeners are attached and no theme values are read or written here, so
 * whatever drives the tab needs the getters to reach each widget.
 */
package Sistema.Util.PdvConf.Aparencia;

import Sistema.RN.Operacao.SubTotalizaVenda;
import Sistema.Util.PdvConf.Aba.PainelVisualizacao;
import Sistema.evlarix.BlocoOpcionalModel;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoComboBox;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoLabel;
import br.telnerio.desktop.UnicoPanel;
import br.telnerio.desktop.UnicoSlider;
import br.telnerio.desktop.UnicoTextField;

import javax.swing.BoxLayout;
import javax.swing.DefaultComboBoxModel;

import evdemex.TemaPdv;
import evdemex.view.pdvconf.PdvConfAba;

public class AparenciaAbaGlobal extends PdvConfAba {

    public AparenciaAbaGlobal() {
        // The tab title is resolved through SubTotalizaVenda.decodeString and handed to the
        // PdvConfAba constructor before any component exists.
        super(SubTotalizaVenda.decodeString(""));

        // The visual section goes in first and the top form second, both through the base class
        // add with a title, a component and a flag; the two calls pass opposite flag values.
        add(BlocoOpcionalModel.decodeString(""), getUnicoPanelVisual(), false);
        add(SubTotalizaVenda.decodeString(""), getFormTopo(), true);

        // packAllForms runs only after both add calls, so it works on sections whose forms are
        // already fully filled by their getters.
        packAllForms();
    }

    /**
     * None of these fields has an initializer, so each is null until its getter runs; the getters
     * test for null to build each component once and then return the same instance on every later
     * call.
     */
    private UnicoForm formTopo;
    private UnicoEnumComboBox<TemaPdv.TipoTemaPdv> cmbTema;
    private UnicoTextField txtFundo;
    private UnicoLabel lblAviso;
    private UnicoTextField txtLogotipo;
    private UnicoCheckBox chkRedimensionarLogotipo;
    private UnicoPanel unicoPanelVisual;
    private PainelVisualizacao painelVisual;
    private UnicoForm formTransparencia;
    private UnicoSlider sliderTransparencia;
    private UnicoForm formCores;
    private UnicoButton btnCabecalhoFrente;
    private UnicoButton btnCabecalhoFundo;
    private UnicoButton btnJanelasFundo;
    private UnicoButton btnTitulosFrente;
    private UnicoButton btnRotulosFrente;
    private UnicoButton btnMoldurasFrente;
    /**
     * A separate button from btnMoldurasFrente with its own getter and its own slot in the colour
     * form, placed after the frames effect combo rather than next to its namesake.
     */
    private UnicoButton btnMoldurasFrente1;
    private UnicoButton btnTabelasFrente;
    private UnicoButton btnTabelasFundo;
    private UnicoButton btnMoldurasFundo;
    private UnicoButton btnBotoesFrente;
    private UnicoButton btnBotoesFundo;
    private UnicoButton btnBotaoAutoatendimentoFundo;
    private UnicoButton btnValoresFrente;
    private UnicoButton btnValoresFundo;
    private UnicoButton btnCamposFrente;
    private UnicoButton btnCamposFundo;
    private UnicoButton btnGradienteFundo;
    private UnicoButton btnEscolherFundo;
    private UnicoButton btnEscolherLogo;
    private UnicoComboBox cmbTabelasEfeito;
    private UnicoComboBox cmbMoldurasEfeito;
    private UnicoComboBox cmbBotoesEfeito;
    private UnicoComboBox cmbValoresEfeito;
    private UnicoComboBox cmbCamposEfeito;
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
    private UnicoButton btnMosaicoFrente;
    private UnicoButton btnMosaicoFundo;
    private UnicoButton btnMosaicoFundoImagem;
    private UnicoButton btnDestaqueFormaPagamento;
    private UnicoButton btnInformacoesCliente;

    /**
     * Lazily creates the transparency slider; its form and any outside caller get this one
     * instance, so a value set through either is seen by both.
     */
    public UnicoSlider getSliderTransparencia() {
        if(sliderTransparencia == null) {
            sliderTransparencia = new UnicoSlider();
            sliderTransparencia.setEnabled(true);
            // The maximum is set before the value, so the starting value of 100 is applied against
            // the final range of the slider.
            sliderTransparencia.setMaximum(255);
            sliderTransparencia.setValue(100);
        }
        return sliderTransparencia;
    }

    public UnicoForm getFormTransparencia() {
        if(formTransparencia == null) {
            formTransparencia = new UnicoForm();
            // The slider is placed in its own small form with a width argument of 20, and that
            // form is what the visual panel stacks below the preview.
            formTransparencia.addFormComponente(BlocoOpcionalModel.decodeString(""), SubTotalizaVenda.decodeString(""), getSliderTransparencia(), 20, true);
        }
        return formTransparencia;
    }

    /**
     * Returns the single preview panel, creating it on first use; getUnicoPanelVisual calls this,
     * so the preview exists once the constructor has run.
     */
    public PainelVisualizacao getPainelVisualizacao() {
        if(painelVisual == null) {
            painelVisual = new PainelVisualizacao();
        }
        return painelVisual;
    }

    public UnicoPanel getUnicoPanelVisual() {
        if(unicoPanelVisual == null) {
            unicoPanelVisual = new UnicoPanel();
            // BoxLayout must be built with the same container it is set on, which is why the panel
            // itself is passed; Y_AXIS stacks children top to bottom.
            unicoPanelVisual.setLayout(new BoxLayout(unicoPanelVisual, BoxLayout.Y_AXIS));
            // The preview is added before the transparency form, so it appears above the slider;
            // swapping these two calls swaps their vertical order.
            unicoPanelVisual.add(getPainelVisualizacao());
            unicoPanelVisual.add(getFormTransparencia());
        }
        return unicoPanelVisual;
    }

    /**
     * Builds the top form once, pulling each widget in through its getter, so calling this is what
     * creates the theme combo, inputs, buttons and the whole colour form.
     */
    public UnicoForm getFormTopo() {
        if(formTopo == null) {
            formTopo = new UnicoForm();
            // The six-argument overload takes a label, a second text, the component, a width, and
            // two flags; entries here whose last flag is true are the theme combo, the warning
            // label, the resize checkbox and the nested colour form at the end.
            formTopo.addFormComponente(BlocoOpcionalModel.decodeString(""), SubTotalizaVenda.decodeString(""), getCmbTema(), 30, false, true);
            formTopo.addFormComponente(BlocoOpcionalModel.decodeString(""), SubTotalizaVenda.decodeString(""), getTxtFundo(), 30, false, false);
            // The search button for the background passes an empty string as its second text,
            // unlike the text fields before it, and its width argument is 10.
            formTopo.addFormComponente(BlocoOpcionalModel.decodeString(""), "", getBtnEscolherFundo(), 10, false, false);
            // The warning label is given the largest width argument in this form, 190, and closes
            // its group with a true last flag.
            formTopo.addFormComponente(SubTotalizaVenda.decodeString(""), "", getLblAviso(), 190, false, true);
            formTopo.addFormComponente(BlocoOpcionalModel.decodeString(""), SubTotalizaVenda.decodeString(""), getTxtLogotipo(), 30, false, false);
            formTopo.addFormComponente(BlocoOpcionalModel.decodeString(""), "", getBtnEscolherLogo(), 10, false, false);
            // Here the second text argument is null instead of an empty string; the checkbox ends
            // the logo group with a true last flag.
            formTopo.addFormComponente(SubTotalizaVenda.decodeString(""), null, getChkRedimensionarLogotipo(), 60, false, true);
            // The colour form is nested as a single entry of the top form through the
            // three-argument overload, so getFormCores is first called from here during
            // construction.
            formTopo.addFormComponente(BlocoOpcionalModel.decodeString(""), getFormCores(), true);
        }
        return formTopo;
    }

    public UnicoEnumComboBox<TemaPdv.TipoTemaPdv> getCmbTema() {
        if(cmbTema == null) {
            // The combo is typed with TemaPdv.TipoTemaPdv and given its class object, and is the
            // only selector here whose items are not set locally.
            cmbTema = new UnicoEnumComboBox<TemaPdv.TipoTemaPdv>(TemaPdv.TipoTemaPdv.class, "");
        }
        return cmbTema;
    }

    public UnicoTextField getTxtFundo() {
        if(txtFundo == null) {
            // The background path field and the logo path field below are built with the same
            // arguments, 100 and an empty string.
            txtFundo = new UnicoTextField(100,"");
        }
        return txtFundo;
    }

    public UnicoLabel getLblAviso() {
        if(lblAviso == null) {
            // The warning text is resolved once at creation through decodeString; the label has no
            // other setup here.
            lblAviso = new UnicoLabel(SubTotalizaVenda.decodeString(""));
        }
        return lblAviso;
    }

    public UnicoTextField getTxtLogotipo() {
        if(txtLogotipo == null) {
            txtLogotipo = new UnicoTextField(100, "");
        }
        return txtLogotipo;
    }

    public UnicoCheckBox getChkRedimensionarLogotipo() {
        if(chkRedimensionarLogotipo == null) {
            // The checkbox text comes from BlocoOpcionalModel.decodeString; its second argument is
            // an empty string, as with the text fields.
            chkRedimensionarLogotipo = new UnicoCheckBox(BlocoOpcionalModel.decodeString(""), "");
        }
        return chkRedimensionarLogotipo;
    }

    /**
     * Builds the colour form in one fixed sequence; the order of addFormComponente calls is the
     * order of entries on screen, while the order of getter definitions below has no effect.
     */
    public UnicoForm getFormCores() {
        if(formCores == null) {
            // Unlike the other forms, this one is created with a title from decodeString, so it
            // appears as a titled block inside the top form.
            formCores = new UnicoForm(SubTotalizaVenda.decodeString(""));
            // Entries are grouped by element: a group ends with an entry whose final flag is true,
            // so front and background buttons use false and the closing entry, often an effect
            // combo, uses true.
            formCores.addFormComponente(BlocoOpcionalModel.decodeString(""), SubTotalizaVenda.decodeString(""), getBtnCabecalhoFrente(), 20, false);
            formCores.addFormComponente(BlocoOpcionalModel.decodeString(""), getBtnCabecalhoFundo(), 20, true);
            formCores.addFormComponente(SubTotalizaVenda.decodeString(""), BlocoOpcionalModel.decodeString(""), getBtnJanelasFundo(), 20, true);
            formCores.addFormComponente(SubTotalizaVenda.decodeString(""), BlocoOpcionalModel.decodeString(""), getBtnTitulosFrente(), 20, true);
            formCores.addFormComponente(SubTotalizaVenda.decodeString(""), BlocoOpcionalModel.decodeString(""), getBtnRotulosFrente(), 20, true);
            formCores.addFormComponente(SubTotalizaVenda.decodeString(""), BlocoOpcionalModel.decodeString(""), getBtnMoldurasFrente(), 20, false);
            formCores.addFormComponente(SubTotalizaVenda.decodeString(""), getBtnMoldurasFundo(), 20, false);
            // The frames effect combo closes the frames group; like the other effect combos it
            // passes null as its second text and uses the six-argument overload with a final true.
            formCores.addFormComponente(BlocoOpcionalModel.decodeString(""),null,getCmbMoldurasEfeito(),20,false,true);

            formCores.addFormComponente(SubTotalizaVenda.decodeString(""), BlocoOpcionalModel.decodeString(""), getBtnMoldurasFrente1(), 20, true);
            formCores.addFormComponente(SubTotalizaVenda.decodeString(""), BlocoOpcionalModel.decodeString(""), getBtnTabelasFrente(), 20, false);
            formCores.addFormComponente(SubTotalizaVenda.decodeString(""), getBtnTabelasFundo(), 20, false);
            formCores.addFormComponente(BlocoOpcionalModel.decodeString(""),null,getCmbTabelasEfeito(),20,false,true);

            // The buttons group repeats the tables group layout: front colour, background colour,
            // then an effect combo closing the row.
            formCores.addFormComponente(SubTotalizaVenda.decodeString(""), BlocoOpcionalModel.decodeString(""), getBtnBotoesFrente(), 20, false);
            formCores.addFormComponente(SubTotalizaVenda.decodeString(""), getBtnBotoesFundo(), 20, false);
            formCores.addFormComponente(BlocoOpcionalModel.decodeString(""),null,getCmbBotoesEfeito(),20,false,true);

            formCores.addFormComponente(SubTotalizaVenda.decodeString(""), BlocoOpcionalModel.decodeString(""), getBtnValoresFrente(), 20, false);
            formCores.addFormComponente(SubTotalizaVenda.decodeString(""), getBtnValoresFundo(), 20, false);
            formCores.addFormComponente(BlocoOpcionalModel.decodeString(""),null,getCmbValoresEfeito(),20,false,true);

            formCores.addFormComponente(SubTotalizaVenda.decodeString(""), BlocoOpcionalModel.decodeString(""), getBtnCamposFrente(), 20, false);
            formCores.addFormComponente(SubTotalizaVenda.decodeString(""), getBtnCamposFundo(), 20, false);
            formCores.addFormComponente(BlocoOpcionalModel.decodeString(""),null,getCmbCamposEfeito(),20,false,true);

            // Single-entry groups such as this gradient button pass true at once, so each sits
            // alone in its group.
            formCores.addFormComponente(SubTotalizaVenda.decodeString(""), BlocoOpcionalModel.decodeString(""), getBtnGradienteFundo(), 20, true);

            // The neutral, negative, positive and self-service button backgrounds follow as four
            // single-entry groups, each with a final true.
            formCores.addFormComponente(SubTotalizaVenda.decodeString(""), BlocoOpcionalModel.decodeString(""), getBtnBotaoNeutroFundo(), 20, true);
            formCores.addFormComponente(SubTotalizaVenda.decodeString(""), BlocoOpcionalModel.decodeString(""), getBtnBotaoNegativoFundo(), 20, true);
            formCores.addFormComponente(SubTotalizaVenda.decodeString(""), BlocoOpcionalModel.decodeString(""), getBtnBotaoPositivoFundo(), 20, true);
            formCores.addFormComponente(SubTotalizaVenda.decodeString(""), BlocoOpcionalModel.decodeString(""), getBtnBotaoAutoatendimentoFundo(), 20, true);
            formCores.addFormComponente(SubTotalizaVenda.decodeString(""), BlocoOpcionalModel.decodeString(""), getBtnCabecalhoTabelasFrente(), 20, false);
            formCores.addFormComponente(SubTotalizaVenda.decodeString(""), getBtnCabecalhoTabelasFundo(), 20, false);
            // The table header group has three entries and only this border button, the last one,
            // carries the true flag.
            formCores.addFormComponente(BlocoOpcionalModel.decodeString(""), getBtnCabecalhoTabelasBorda(), 20, true);

            formCores.addFormComponente(SubTotalizaVenda.decodeString(""), BlocoOpcionalModel.decodeString(""), getBtnBarraRolagemBotao(), 20, true);
            formCores.addFormComponente(SubTotalizaVenda.decodeString(""), BlocoOpcionalModel.decodeString(""), getBtnBarraRolagemTrilha(), 20, true);

            formCores.addFormComponente(SubTotalizaVenda.decodeString(""), BlocoOpcionalModel.decodeString(""), getBtnLinhaZebraFrente(), 20, false);
            // The zebra line pair closes on its background button, not on an effect combo.
            formCores.addFormComponente(SubTotalizaVenda.decodeString(""), getBtnLinhaZebraFundo(), 20, true);

            formCores.addFormComponente(BlocoOpcionalModel.decodeString(""), SubTotalizaVenda.decodeString(""), getBtnMosaicoFrente(), 20, false);
            formCores.addFormComponente(BlocoOpcionalModel.decodeString(""), getBtnMosaicoFundo(), 20, false);
            // The mosaic group has three buttons and ends on the background-image button.
            formCores.addFormComponente(SubTotalizaVenda.decodeString(""), getBtnMosaicoFundoImagem(), 20, true);

            formCores.addFormComponente(BlocoOpcionalModel.decodeString(""), SubTotalizaVenda.decodeString(""), getBtnDestaqueFormaPagamento(), 20, true);
            // The client information button is the last entry of the colour form, alone in its
            // group like the payment highlight button above it.
            formCores.addFormComponente(BlocoOpcionalModel.decodeString(""), SubTotalizaVenda.decodeString(""), getBtnInformacoesCliente(), 20, true);
        }
        return formCores;
    }

    /**
     * Each colour button is built the same way: a caption from one of the two decodeString
     * helpers, an empty string and null, and no action of its own in this class.
     */
    public UnicoButton getBtnCabecalhoFrente() {
        if(btnCabecalhoFrente == null) {
            btnCabecalhoFrente = new UnicoButton(BlocoOpcionalModel.decodeString(""), "", null);
        }
        return btnCabecalhoFrente;
    }

    public UnicoButton getBtnCabecalhoFundo() {
        if(btnCabecalhoFundo == null) {
            btnCabecalhoFundo = new UnicoButton(SubTotalizaVenda.decodeString(""), "", null);
        }
        return btnCabecalhoFundo;
    }

    public UnicoButton getBtnJanelasFundo() {
        if(btnJanelasFundo == null) {
            btnJanelasFundo = new UnicoButton(BlocoOpcionalModel.decodeString(""), "", null);
        }
        return btnJanelasFundo;
    }

    public UnicoButton getBtnTitulosFrente() {
        if(btnTitulosFrente == null) {
            btnTitulosFrente = new UnicoButton(SubTotalizaVenda.decodeString(""), "", null);
        }
        return btnTitulosFrente;
    }

    public UnicoButton getBtnRotulosFrente() {
        if(btnRotulosFrente == null) {
            btnRotulosFrente = new UnicoButton(BlocoOpcionalModel.decodeString(""), "", null);
        }
        return btnRotulosFrente;
    }

    public UnicoButton getBtnMoldurasFrente() {
        if(btnMoldurasFrente == null) {
            btnMoldurasFrente = new UnicoButton(SubTotalizaVenda.decodeString(""), "", null);
        }
        return btnMoldurasFrente;
    }

    public UnicoButton getBtnMoldurasFrente1() {
        if(btnMoldurasFrente1 == null) {
            btnMoldurasFrente1 = new UnicoButton(BlocoOpcionalModel.decodeString(""), "", null);
        }
        return btnMoldurasFrente1;
    }

    public UnicoButton getBtnTabelasFrente() {
        if(btnTabelasFrente == null) {
            btnTabelasFrente = new UnicoButton(SubTotalizaVenda.decodeString(""), "", null);
        }
        return btnTabelasFrente;
    }

    public UnicoButton getBtnTabelasFundo() {
        if(btnTabelasFundo == null) {
            btnTabelasFundo = new UnicoButton(BlocoOpcionalModel.decodeString(""), "", null);
        }
        return btnTabelasFundo;
    }

    public UnicoButton getBtnMoldurasFundo() {
        if(btnMoldurasFundo == null) {
            btnMoldurasFundo = new UnicoButton(SubTotalizaVenda.decodeString(""), "", null);
        }
        return btnMoldurasFundo;
    }

    public UnicoButton getBtnBotoesFrente() {
        if(btnBotoesFrente == null) {
            btnBotoesFrente = new UnicoButton(BlocoOpcionalModel.decodeString(""), "", null);
        }
        return btnBotoesFrente;
    }

    public UnicoButton getBtnBotoesFundo() {
        if(btnBotoesFundo == null) {
            btnBotoesFundo = new UnicoButton(SubTotalizaVenda.decodeString(""), "", null);
        }
        return btnBotoesFundo;
    }

    public UnicoButton getBtnBotaoAutoatendimentoFundo() {
        if(btnBotaoAutoatendimentoFundo == null) {
            btnBotaoAutoatendimentoFundo = new UnicoButton(BlocoOpcionalModel.decodeString(""), "", null);
        }
        return btnBotaoAutoatendimentoFundo;
    }

    public UnicoButton getBtnValoresFrente() {
        if(btnValoresFrente == null) {
            btnValoresFrente = new UnicoButton(SubTotalizaVenda.decodeString(""), "", null);
        }
        return btnValoresFrente;
    }

    public UnicoButton getBtnValoresFundo() {
        if(btnValoresFundo == null) {
            btnValoresFundo = new UnicoButton(BlocoOpcionalModel.decodeString(""), "", null);
        }
        return btnValoresFundo;
    }

    public UnicoButton getBtnCamposFrente() {
        if(btnCamposFrente == null) {
            btnCamposFrente = new UnicoButton(SubTotalizaVenda.decodeString(""), "", null);
        }
        return btnCamposFrente;
    }

    public UnicoButton getBtnCamposFundo() {
        if(btnCamposFundo == null) {
            btnCamposFundo = new UnicoButton(BlocoOpcionalModel.decodeString(""), "", null);
        }
        return btnCamposFundo;
    }

    public UnicoButton getBtnGradienteFundo() {
        if(btnGradienteFundo == null) {
            btnGradienteFundo = new UnicoButton(SubTotalizaVenda.decodeString(""), "", null);
        }
        return btnGradienteFundo;
    }

    /**
     * The effect combo gets an empty-string constructor argument and then a fresh
     * DefaultComboBoxModel, so its items are exactly the three decoded strings below in that
     * order.
     */
    public UnicoComboBox getCmbTabelasEfeito() {
        if (cmbTabelasEfeito == null) {
            cmbTabelasEfeito = new UnicoComboBox("");
            // setModel replaces whatever model the combo started with, and the first string in the
            // array becomes the initial selection of a DefaultComboBoxModel.
            cmbTabelasEfeito.setModel(
                new DefaultComboBoxModel(
                    new String[]{
                        BlocoOpcionalModel.decodeString(""),
                        SubTotalizaVenda.decodeString(""),
                        BlocoOpcionalModel.decodeString("")
                    }
                )
            );
        }
        return cmbTabelasEfeito;
    }

    public UnicoComboBox getCmbMoldurasEfeito() {
        if (cmbMoldurasEfeito == null) {
            cmbMoldurasEfeito = new UnicoComboBox("");
            // The frames effect combo offers only two items, one fewer than the other effect
            // combos.
            cmbMoldurasEfeito.setModel(
                    new DefaultComboBoxModel(
                            new String[]{
                                    SubTotalizaVenda.decodeString(""),
                                    BlocoOpcionalModel.decodeString("")
                            }
                    )
            );
        }
        return cmbMoldurasEfeito;
    }

    public UnicoComboBox getCmbBotoesEfeito() {
        if (cmbBotoesEfeito == null) {
            cmbBotoesEfeito = new UnicoComboBox("");
            // The buttons, values and fields effect combos each carry three items, like the tables
            // combo.
            cmbBotoesEfeito.setModel(
                    new DefaultComboBoxModel(
                            new String[]{
                                    SubTotalizaVenda.decodeString(""),
                                    BlocoOpcionalModel.decodeString(""),
                                    SubTotalizaVenda.decodeString("")
                            }
                    )
            );
        }
        return cmbBotoesEfeito;
    }

    public UnicoComboBox getCmbValoresEfeito() {
        if (cmbValoresEfeito == null) {
            cmbValoresEfeito = new UnicoComboBox("");
            cmbValoresEfeito.setModel(
                    new DefaultComboBoxModel(
                            new String[]{
                                    BlocoOpcionalModel.decodeString(""),
                                    SubTotalizaVenda.decodeString(""),
                                    BlocoOpcionalModel.decodeString("")
                            }
                    )
            );
        }
        return cmbValoresEfeito;
    }

    public UnicoComboBox getCmbCamposEfeito() {
        if (cmbCamposEfeito == null) {
            cmbCamposEfeito = new UnicoComboBox("");
            cmbCamposEfeito.setModel(
                    new DefaultComboBoxModel(
                            new String[]{
                                    SubTotalizaVenda.decodeString(""),
                                    BlocoOpcionalModel.decodeString(""),
                                    SubTotalizaVenda.decodeString("")
                            }
                    )
            );
        }
        return cmbCamposEfeito;
    }

    public UnicoButton getBtnEscolherLogo() {
        if(btnEscolherLogo == null) {
            // The two file-choice buttons use a two-argument constructor with the PESQUISAR icon
            // from IconesFactory.Botoes, unlike the colour buttons that pass an empty string and
            // null.
            btnEscolherLogo = new UnicoButton(BlocoOpcionalModel.decodeString(""), IconesFactory.Botoes.PESQUISAR);
        }
        return btnEscolherLogo;
    }

    public UnicoButton getBtnEscolherFundo() {
        if(btnEscolherFundo == null) {
            btnEscolherFundo = new UnicoButton(SubTotalizaVenda.decodeString(""), IconesFactory.Botoes.PESQUISAR);
        }
        return btnEscolherFundo;
    }

    public UnicoButton getBtnBotaoNeutroFundo() {
        if(btnBotaoNeutroFundo == null) {
            btnBotaoNeutroFundo = new UnicoButton(BlocoOpcionalModel.decodeString(""), "", null);
        }
        return btnBotaoNeutroFundo;
    }

    public UnicoButton getBtnBotaoNegativoFundo() {
        if(btnBotaoNegativoFundo == null) {
            btnBotaoNegativoFundo = new UnicoButton(SubTotalizaVenda.decodeString(""), "", null);
        }
        return btnBotaoNegativoFundo;
    }

    public UnicoButton getBtnBotaoPositivoFundo() {
        if(btnBotaoPositivoFundo == null) {
            btnBotaoPositivoFundo = new UnicoButton(BlocoOpcionalModel.decodeString(""), "", null);
        }
        return btnBotaoPositivoFundo;
    }

    public UnicoButton getBtnCabecalhoTabelasFrente() {
        if(btnCabecalhoTabelasFrente == null) {
            btnCabecalhoTabelasFrente = new UnicoButton(SubTotalizaVenda.decodeString(""), "", null);
        }
        return btnCabecalhoTabelasFrente;
    }

    public UnicoButton getBtnCabecalhoTabelasFundo() {
        if(btnCabecalhoTabelasFundo == null) {
            btnCabecalhoTabelasFundo = new UnicoButton(BlocoOpcionalModel.decodeString(""), "", null);
        }
        return btnCabecalhoTabelasFundo;
    }

    public UnicoButton getBtnCabecalhoTabelasBorda() {
        if(btnCabecalhoTabelasBorda == null) {
            // Built with an empty string and null and only then given its caption through setText,
            // unlike the other colour buttons, which receive their caption in the constructor.
            btnCabecalhoTabelasBorda = new UnicoButton("", null);
            btnCabecalhoTabelasBorda.setText(SubTotalizaVenda.decodeString(""));
        }
        return btnCabecalhoTabelasBorda;
    }

    public UnicoButton getBtnBarraRolagemBotao() {
        if(btnBarraRolagemBotao == null) {
            btnBarraRolagemBotao = new UnicoButton(BlocoOpcionalModel.decodeString(""), "", null);
        }
        return btnBarraRolagemBotao;
    }

    public UnicoButton getBtnBarraRolagemTrilha() {
        if(btnBarraRolagemTrilha == null) {
            btnBarraRolagemTrilha = new UnicoButton(SubTotalizaVenda.decodeString(""), "", null);
        }
        return btnBarraRolagemTrilha;
    }

    public UnicoButton getBtnLinhaZebraFrente() {
        if(btnLinhaZebraFrente == null) {
            btnLinhaZebraFrente = new UnicoButton(BlocoOpcionalModel.decodeString(""), "", null);
        }
        return btnLinhaZebraFrente;
    }

    public UnicoButton getBtnLinhaZebraFundo() {
        if(btnLinhaZebraFundo == null) {
            btnLinhaZebraFundo = new UnicoButton(SubTotalizaVenda.decodeString(""), "", null);
        }
        return btnLinhaZebraFundo;
    }

    /**
     * The mosaic getters are defined out of on-screen order; getFormCores decides placement,
     * adding front, background and then background image.
     */
    public UnicoButton getBtnMosaicoFundo() {
        if(btnMosaicoFundo == null) {
            btnMosaicoFundo = new UnicoButton(BlocoOpcionalModel.decodeString(""), "", null);
        }
        return btnMosaicoFundo;
    } 

    public UnicoButton getBtnMosaicoFrente() {
        if(btnMosaicoFrente == null) {
            btnMosaicoFrente = new UnicoButton(SubTotalizaVenda.decodeString(""), "", null);
        }
        return btnMosaicoFrente;
    }

    /**
     * The payment highlight button is created on demand the first time getFormCores reaches its
     * entry near the end of the colour form.
     */
    public UnicoButton getBtnDestaqueFormaPagamento() {
        if(btnDestaqueFormaPagamento == null) {
            btnDestaqueFormaPagamento = new UnicoButton(BlocoOpcionalModel.decodeString(""), "", null);
        }
        return btnDestaqueFormaPagamento;
    }

    public UnicoButton getBtnMosaicoFundoImagem() {
        if(btnMosaicoFundoImagem == null) {
            btnMosaicoFundoImagem = new UnicoButton(SubTotalizaVenda.decodeString(""), "", null);
        }
        return btnMosaicoFundoImagem;
    }

    /**
     * The last lazy getter; like every other getter in this class, after the constructor runs it
     * only returns the instance the colour form already holds.
     */
    public UnicoButton getBtnInformacoesCliente() {
        if(btnInformacoesCliente == null) {
            btnInformacoesCliente = new UnicoButton(BlocoOpcionalModel.decodeString(""), "", null);
        }
        return btnInformacoesCliente;
    }
}
