/*
 * Edits the non-fiscal printer settings of the local PDV configuration. Model, code page and line
 * spacing are read from PdvConfLocalModel into the tab and written back by gravarPropriedades. A
 * listener on the model combo rebuilds the code-page list from the chosen model and turns
 * dependent options on or off. Buttons open a printer picker, a variable selector, a logo image
 * chooser and a test print. A validator requires a printer name unless the model is PDF.
 */
package evdemex.view.pdvconf.local.controle;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.periferico.impressoraNaoFiscal.ModeloImpressoraNaoFiscal;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.enuns.pafecf.CampoCabecalho;
import br.telnerio.desktop.UnicoValidadorListener;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.UtilDesktop;

import java.awt.Dimension;
import java.awt.MouseInfo;
import java.awt.Point;

import evdemex.pdvconf.model.PdvConfLocalModel;
import evdemex.view.pdvconf.PanelControle;
import evdemex.view.pdvconf.local.ImpressoraNaoFiscalAbaLocal;

import unnamed.XorStringDecoderA;

public class ImpressoraNaoFiscalControleLocal extends PanelControle<ImpressoraNaoFiscalAbaLocal> {

    private final PdvConfLocalModel model;

    public ImpressoraNaoFiscalControleLocal(PdvConfLocalModel model) {
        super(new ImpressoraNaoFiscalAbaLocal());
        this.model = model;
    }

    @Override
    protected void inicializarComponentes() {
        // The leading null entry means "no model": gravarPropriedades saves it as an empty string,
        // and modeloImpressoraListener then disables the code page and spacing fields.
        panel.getCmbModelo().addItem(null);
        for (ModeloImpressoraNaoFiscal modeloImpressora : ModeloImpressoraNaoFiscal.values()) {
            panel.getCmbModelo().addItem(modeloImpressora);
        }
    }

    @Override
    protected void registrarListeners() {
        panel.getCmbModelo().addItemListener(e -> this.modeloImpressoraListener());
        panel.getBtnTeste().addActionListener(e -> testeImpressaoListener());
        panel.getBtnVariaveis().addActionListener(e -> selecionarVariavel(CampoCabecalho.class));
        panel.getBtnSelecionaLogo().addActionListener(e -> selecionaLogoListener());

        panel.getBtnSelecionaImpressora().addActionListener(e -> selecionaImpressoraListener());

    }

    private void selecionaImpressoraListener() {
        // The picker is centred horizontally on the mouse pointer and placed 10 pixels below it;
        // with the pointer at (400,300) and a preferred width of 200, the dialog goes to
        // (300,310).
        Point point = MouseInfo.getPointerInfo().getLocation();

        SelecionaImpressoraView f = new SelecionaImpressoraView();
        Dimension s = f.getPreferredSize();
        f.setLocation(point.x-(s.width/2), point.y+10);

        f.setVisible(true);
        // isOk is read as soon as setVisible returns, and the text field is replaced only when it
        // is true, so a cancelled pick keeps the previous printer name.
        if(f.isOk()) {
            panel.getTxtImpressora().setText(f.getImpressoraSelecionada());
        }

    }

    @Override
    protected void inicializarPropriedades() {
        // The model is stored as its numeric id, the same value gravarPropriedades writes from
        // getId, and getModelo turns it back into the enum.
        panel.getCmbModelo().setSelectedItem(ModeloImpressoraNaoFiscal.getModelo(model.getInt(XorStringDecoderA.decode(""))));
        panel.getCmbCodigoPagina().setSelectedItem(model.getString(XorStringDecoderA.decode("")));
        panel.getTxtEspacamento().setValue(Util.string2Double(model.getString(XorStringDecoderA.decode("")), 1));
    }

    @Override
    protected void executarListener() {
        modeloImpressoraListener();
    }

    @Override
    public void gravarPropriedades() {
        ModeloImpressoraNaoFiscal modelo = (ModeloImpressoraNaoFiscal) panel.getCmbModelo().getSelectedItem();

        // No selection is stored as an empty string rather than an id.
        model.setProp(XorStringDecoderA.decode(""), modelo == null ? "" : Integer.toString(modelo.getId()));
        model.setProp(XorStringDecoderA.decode(""), (String) panel.getCmbCodigoPagina().getSelectedItem());
        model.setProp(XorStringDecoderA.decode(""), panel.getTxtEspacamento().getValue().toString());
    }

    /// Método ///

    private void modeloImpressoraListener() {
        ModeloImpressoraNaoFiscal modelo = (ModeloImpressoraNaoFiscal) panel.getCmbModelo().getSelectedItem();
        // The code-page list is rebuilt only for a model that defines code pages; otherwise the
        // combo is disabled and its selection cleared.
        if (modelo != null && !Util.arrayNullOrEmpty(modelo.getCodigosPagina())) {
            // The current code page is captured before removeAllItems so it can be reselected
            // after the list is rebuilt for the new model.
            String codigoSelecionado = (String) panel.getCmbCodigoPagina().getSelectedItem();

            panel.getCmbCodigoPagina().setEnabled(true);
            panel.getCmbCodigoPagina().removeAllItems();
            // The empty first entry lets the user choose no code page.
            panel.getCmbCodigoPagina().addItem("");
            for (String codigoPagina : modelo.getCodigosPagina()) {
                panel.getCmbCodigoPagina().addItem(codigoPagina);
            }

            panel.getCmbCodigoPagina().setSelectedItem(codigoSelecionado);
        } else {
            panel.getCmbCodigoPagina().setEnabled(false);
            panel.getCmbCodigoPagina().setSelectedIndex(-1);
        }

        // With no model, spacing, the Tellevia logo option and direct DANFE printing are disabled,
        // while the accent option stays enabled because null is not PDF.
        panel.getTxtEspacamento().setEnabled(modelo != null && modelo.isSuportaConfigurarEspacoEntreLinhas());
        panel.getChkDesabilitaRestricaoTamanhoLogoTellevia().setEnabled(modelo == ModeloImpressoraNaoFiscal.TELLEVIA);
        panel.getChkRemoverAcentos().setEnabled(modelo != ModeloImpressoraNaoFiscal.PDF);
        panel.getChkDanfeImpressaoDireta().setEnabled(modelo == ModeloImpressoraNaoFiscal.PDF);

        // ESC/POS 32 forces the logo-at-start option on and locks it; for other models the option
        // is unlocked but keeps whatever state it had.
        if (modelo == ModeloImpressoraNaoFiscal.ESCPOS_32) {
            panel.getChkImprimirLogoInicio().setSelected(true);
            panel.getChkImprimirLogoInicio().setEnabled(false);
        } else {
            panel.getChkImprimirLogoInicio().setEnabled(true);
        }
    }

    @Override
    protected void adicionarValidacoes() {
        addValidacao(panel.getTxtImpressora(), getValidacaoImpressora());
    }

    private UnicoValidadorListener getValidacaoImpressora() {
        // The lambda ignores its arguments and reads the field and combo at validation time, so it
        // fails for an empty name with no model selected as well as with any model other than PDF.
        return (componente, valorAtual) -> {
            String nomeImpressora = panel.getTxtImpressora().getText();
            ModeloImpressoraNaoFiscal modelo = (ModeloImpressoraNaoFiscal) panel.getCmbModelo().getSelectedItem();

            if (Util.stringNullOrEmpty(nomeImpressora) && modelo != ModeloImpressoraNaoFiscal.PDF) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
            }
        };
    }

    ///Listeners///

    private void testeImpressaoListener() {
        // A user-message error from the test print is shown as a warning instead of propagating
        // out of the button handler.
        try {
            TesteImpressao testeImpressao = new TesteImpressao(panel);
            testeImpressao.paginaTeste();
        } catch (UnicoMensagemUsuarioException erro) {
            MensagemSistema.showMensagemAtencao(erro.getCodigoErro(), erro.getMessage(), erro.getIdentificadorMensagem());
        }
    }

    private void selecionaLogoListener() {
        try {
            // The chosen image path goes into the logo field; on a user-message error a warning is
            // shown and the field is left unchanged.
            String logo = UtilDesktop.selecionarImagem(
                    XorStringDecoderA.decode(""),
                    XorStringDecoderA.decode(""),
                    XorStringDecoderA.decode("")
            );
            panel.getTxtLogo().setText(logo);
        } catch (UnicoMensagemUsuarioException erro) {
            MensagemSistema.showMensagemAtencao(
                    erro.getCodigoErro(), erro.getMessage(), erro.getIdentificadorMensagem()
            );
        }
    }

}
