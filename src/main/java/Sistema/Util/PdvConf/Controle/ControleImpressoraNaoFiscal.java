/*
 * Handles the non-fiscal printer tab inside the NFC-e/SAT tab. inicializa fills the combos and
 * registers listeners first, then loads the stored values. In that order, selecting the saved
 * model fires the model listener, which fills the code page combo before the saved code page is
 * selected. The model listener enables or disables the code page, spacing and several checkboxes,
 * and shows or hides a form on the digital wallet tab. gravaPropriedades saves the model id, code
 * page, printer name and spacing. The test button looks up the branch by the number typed on the
 * NFC-e tab, or on the advanced tab if that one is empty.
 */
package Sistema.Util.PdvConf.Controle;

import Sistema.Control.PdvControl;
import Sistema.Model.Configuracao;
import Sistema.Util.PdvConf.Aba.AplicativoAvancadoAba;
import Sistema.Util.PdvConf.Aba.CarteiraDigitalAba;
import Sistema.Util.PdvConf.Aba.ImpressoraNaoFiscalAba;
import Sistema.Util.PdvConf.Aba.NfceSatAba;
import Sistema.View.DoInBackGround;
import Sistema.evlarix.LancamentoProdutoEvlarix;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.periferico.impressoraNaoFiscal.ImpressoraNaoFiscal;
import br.telnerio.commons.core.periferico.impressoraNaoFiscal.ModeloImpressoraNaoFiscal;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.enuns.pafecf.CampoCabecalho;
import br.telnerio.commons.modulo.cadastros.regranegocio.FilialRN;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;
import br.telnerio.desktop.util.UtilDesktop;

import java.awt.KeyboardFocusManager;

public class ControleImpressoraNaoFiscal extends AbstractControle<ImpressoraNaoFiscalAba> {
    private final PdvControl pdvControl = PdvControl.getPdvControl();

    private Configuracao configuracao;
    private NfceSatAba abaNfce;
    private AplicativoAvancadoAba abaAvancado;
    private CarteiraDigitalAba abaCarteiraDigital;

    public ControleImpressoraNaoFiscal(NfceSatAba nfceAba, AplicativoAvancadoAba avancadoAba, CarteiraDigitalAba carteiraDigitalAba) {
        super(nfceAba.getImpressoraNaoFiscalAba());
        this.abaNfce = nfceAba;
        this.abaAvancado = avancadoAba;
        this.abaCarteiraDigital = carteiraDigitalAba;
    }

    public void inicializa(Configuracao objConf) {
        configuracao = objConf;
        inicializaComponentes();
        inicializaPropriedades();
    }

    @Override
    protected void inicializaPropriedades() {
        //Modelo Nao Fiscal
        ModeloImpressoraNaoFiscal modeloSalvo = ModeloImpressoraNaoFiscal.getModelo(configuracao.getInt(DoInBackGround.decodeText("")));
        getAba().getComboModeloImpressoraNaoFiscal().setSelectedItem(modeloSalvo);
        getAba().getComboImpressoraNaoFiscal().setSelectedItem(configuracao.getString(LancamentoProdutoEvlarix.decodeXorString("")));

        String strCodigoPagina;
        if(Util.stringNullOrEmpty(strCodigoPagina = configuracao.getString((DoInBackGround.decodeText(""))))){
            //conf inicial automatica caso o modelo tenha codigo de pagina
        } else {
            // A stored code page is selected only when it is not empty, after the model listener
            // has filled the combo for that model.
            getAba().getComboCodigoPagina().setSelectedItem(strCodigoPagina);
        }
        // Double.parseDouble fails on an empty or non-numeric stored value. A value such as "1.5"
        // becomes 1.5, and gravaPropriedades writes it back the same way.
        getAba().getTextEspacamento().setValue(Double.parseDouble(configuracao.getString(LancamentoProdutoEvlarix.decodeXorString(""))));


    }

    @Override
    public void gravaPropriedades() {
        ModeloImpressoraNaoFiscal modeloSalvar = (ModeloImpressoraNaoFiscal) getAba().getComboModeloImpressoraNaoFiscal().getSelectedItem();
        // The blank first entry of the model combo is saved as an empty string, not as an id.
        configuracao.setaPropriedade(DoInBackGround.decodeText(""), modeloSalvar == null ? "" : Integer.toString(modeloSalvar.getId()));
        configuracao.setaPropriedade(LancamentoProdutoEvlarix.decodeXorString(""), (String) getAba().getComboCodigoPagina().getSelectedItem());
        configuracao.setaPropriedade(DoInBackGround.decodeText(""), (String) getAba().getComboImpressoraNaoFiscal().getSelectedItem());

        configuracao.setaPropriedade(LancamentoProdutoEvlarix.decodeXorString(""), getAba().getTextEspacamento().getValue().toString());
    }

    @Override
    protected void inicializaComponentes() {
        //Modelo Nao fiscal
        getAba().getComboModeloImpressoraNaoFiscal().addItem(null);
        for (ModeloImpressoraNaoFiscal modelo : ModeloImpressoraNaoFiscal.values()) {
            getAba().getComboModeloImpressoraNaoFiscal().addItem(modelo);
        }

        // The printer combo is cleared before it is refilled with the printers that
        // ImpressoraNaoFiscal reports.
        getAba().getComboImpressoraNaoFiscal().removeAllItems();
        for (String imp : ImpressoraNaoFiscal.getImpressoras()) {
            getAba().getComboImpressoraNaoFiscal().addItem(imp);
        }

        //btn imp teste
        getAba().getBtnTeste().addActionListener(evento -> {
            try {
                // The branch may be null when neither tab has a branch number.
                var teste = new TesteImpressao(getAba(), getFilialConfigurada());

                teste.paginaTeste();
            } catch (UnicoMensagemUsuarioException e) {
                pdvControl.exibeMensagem(e);
            }
        });

        // The variable picker for header fields receives the component that holds keyboard focus
        // when the button is pressed.
        getAba().getBtnVariaveis().addActionListener(listener -> ControlePDVConf.invocaJanelaSelecaoVariaveis(CampoCabecalho.class, KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner()));

        // Modelo Nao Fiscal
        getAba().getComboModeloImpressoraNaoFiscal().addItemListener(evento -> {
            // Swing sends an item event both for the deselected and for the selected entry.
            // Reading the current selection makes both runs give the same result.
            ModeloImpressoraNaoFiscal modelo = (ModeloImpressoraNaoFiscal) getAba().getComboModeloImpressoraNaoFiscal().getSelectedItem();
            // When the model has code pages, the combo is enabled and refilled with a blank first
            // entry followed by those pages. Otherwise it is disabled and its selection is cleared
            // with index -1.
            if ((modelo != null) && (!Util.arrayNullOrEmpty(modelo.getCodigosPagina()))) {
                getAba().getComboCodigoPagina().setEnabled(true);

                getAba().getComboCodigoPagina().removeAllItems();
                getAba().getComboCodigoPagina().addItem("");

                for (String codPag : modelo.getCodigosPagina()) {
                    getAba().getComboCodigoPagina().addItem(codPag);
                }
            } else {
                getAba().getComboCodigoPagina().setEnabled(false);
                getAba().getComboCodigoPagina().setSelectedIndex(-1);
            }

            // Spacing can be edited only when a model is chosen and it supports line spacing.
            getAba().getTextEspacamento().setEnabled((modelo != null) && (modelo.isSuportaConfigurarEspacoEntreLinhas()));

            // Opção de desabilitar restrição de tamanho da logo só fica habilitada para Tellevia
            getAba().getChkDesabilitaRestricaoTamanhoLogoTellevia().setEnabled(modelo == ModeloImpressoraNaoFiscal.TELLEVIA);

            // Desabilita conversão de acentuação para caso de imp. PDF
            getAba().getChkRemoverAcentos().setEnabled(modelo != ModeloImpressoraNaoFiscal.PDF);

            // Habilita opção de impressão direta apenas para o modelo PDF
            getAba().getChkDanfeImpressaoDireta().setEnabled(modelo == ModeloImpressoraNaoFiscal.PDF);

            // Para ESCPOS_32 a logo é sempre impressa no início
            if (modelo == ModeloImpressoraNaoFiscal.ESCPOS_32) {
                // For this model the logo-at-start box is forced on and locked. Other models
                // unlock it but keep whatever state it had.
                getAba().getChkImprimirLogoInicio().setSelected(true);
                getAba().getChkImprimirLogoInicio().setEnabled(false);
            } else {
                getAba().getChkImprimirLogoInicio().setEnabled(true);
            }

            // The printer display form on the digital wallet tab is visible only for this one
            // model.
            abaCarteiraDigital.getFormDisplayImpressora().setVisible(modelo == ModeloImpressoraNaoFiscal.PRINT_ID_TOUCH);
        });

        getAba().getBtnSelecionaLogo().addActionListener(evento -> {
            try {
                // The chosen image path is written to the logo field, and a selection error goes
                // to the shared error handler.
                getAba().getTextLogoImpNaoFiscal().setText(UtilDesktop.selecionarImagem(DoInBackGround.decodeText(""), LancamentoProdutoEvlarix.decodeXorString(""), DoInBackGround.decodeText("")));
            } catch (UnicoMensagemUsuarioException e) {
                UnicoTratamentoExcecao.tratarErro(e);
            }
        });
    }

    /**
     * Returns the branch whose code is typed on the NFC-e tab, or on the advanced tab when the
     * first is empty. Returns null when both are empty, and skips the lookup in that case.
     */
    private Filial getFilialConfigurada() {
        String numeroFilial = abaNfce.getTextNumeroFilial().getText();
        if (Util.stringNullOrEmpty(numeroFilial)) {
            numeroFilial = abaAvancado.getTextNumeroFilial().getText();
        }

        if (!Util.stringNullOrEmpty(numeroFilial)) {
            return FilialRN.getInstance().buscarPorCodigo(numeroFilial);
        } else {
            return null;
        }
    }
}
