/*
 * Declares the local-model tab that holds one combo box per kind of ECF gerencial report. The
 * constructor passes a title to PdvConfAba and adds the single form built by getForm, where every
 * combo is placed with the same addFormComponente call, width 30, and flags false and true. Each
 * combo is created lazily by its getter on first use and then kept in its field, so the form and
 * any caller of the getters share the same instance. No code here fills or reads the combos'
 * values; the class only creates the widgets and lays them out.
 */
package Sistema.Util.PdvConf.ECF;

import Sistema.Control.Selfcheckout.Gourmet.Pojo.LancarProdutoResult;
import Sistema.RN.CartaoFidelidadeHelper;

import br.telnerio.desktop.UnicoComboBox;
import br.telnerio.desktop.UnicoForm;

import evdemex.view.pdvconf.PdvConfAba;

/**
 * Componentes da aba de gerenciais do ECF nas configurações do PDVConf
 * com o modelo de configuração local.
 *
 */
public class EcfGerencialAbaLocal extends PdvConfAba {

    /**
     * Each field is null until its getter runs; the rest of the class reaches the combos only
     * through their getters, never through the fields directly.
     */
    private UnicoComboBox cmbDefault;
    private UnicoComboBox cmbIdentificacaoPaf;
    private UnicoComboBox cmbConfiguracaoPaf;
    private UnicoComboBox cmbDav;
    private UnicoComboBox cmbConferenciaContas;
    private UnicoComboBox cmbTransferenciaContas;
    private UnicoComboBox cmbContasAbertas;
    private UnicoComboBox cmbTEF;
    private UnicoComboBox cmbCrediario;
    private UnicoComboBox cmbFechamentoCaixa;
    private UnicoComboBox cmbRecebimento;

    /**
     * getForm lays out this second group in a different order from its declaration: comprovante,
     * ticket, vale, impressão, cópia, troca, retirada.
     */
    private UnicoComboBox cmbValeEstacionamento;
    private UnicoComboBox cmbComprovantePagamentoEvlarix;
    private UnicoComboBox cmbTicketRefeicaoEvlarix;
    private UnicoComboBox cmbImpressaoEvlaRix;
    private UnicoComboBox cmbCopiaSangriaSuprimento;
    private UnicoComboBox cmbTrocaMercadoria;
    private UnicoComboBox cmbRetiradaCheques;

    public EcfGerencialAbaLocal() {
        // getForm is called here, so all eighteen combos are created once, during construction.
        super(CartaoFidelidadeHelper.IIiIiiiIIIII(""));

        // The form built on this line is the tab's only content.
        add(LancarProdutoResult.IIiIiiiIIIII(""), getForm(), true);
    }

    /**
     * Each call makes a new UnicoForm, but the combos come from the lazy getters, so every form
     * returned holds the same combo instances.
     */
    public UnicoForm getForm() {
        final UnicoForm form = new UnicoForm();

        // Each row pairs two label strings with one combo. The row order on these lines is the
        // display order, which follows the getters rather than the field declarations.
        form.addFormComponente(CartaoFidelidadeHelper.IIiIiiiIIIII(""), LancarProdutoResult.IIiIiiiIIIII(""), getCmbDefault(), 30, false, true);
        form.addFormComponente(CartaoFidelidadeHelper.IIiIiiiIIIII(""), LancarProdutoResult.IIiIiiiIIIII(""), getCmbIdentificacaoPaf(), 30, false, true);
        form.addFormComponente(CartaoFidelidadeHelper.IIiIiiiIIIII(""), LancarProdutoResult.IIiIiiiIIIII(""), getCmbConfiguracaoPaf(), 30, false, true);
        form.addFormComponente(CartaoFidelidadeHelper.IIiIiiiIIIII(""), LancarProdutoResult.IIiIiiiIIIII(""), getCmbDav(), 30, false, true);
        form.addFormComponente(CartaoFidelidadeHelper.IIiIiiiIIIII(""), LancarProdutoResult.IIiIiiiIIIII(""), getCmbConferenciaContas(), 30, false, true);
        form.addFormComponente(CartaoFidelidadeHelper.IIiIiiiIIIII(""), LancarProdutoResult.IIiIiiiIIIII(""), getCmbTransferenciaContas(), 30, false, true);
        form.addFormComponente(CartaoFidelidadeHelper.IIiIiiiIIIII(""), LancarProdutoResult.IIiIiiiIIIII(""), getCmbContasAbertas(), 30, false, true);
        form.addFormComponente(CartaoFidelidadeHelper.IIiIiiiIIIII(""), LancarProdutoResult.IIiIiiiIIIII(""), getCmbTEF(), 30, false, true);
        form.addFormComponente(CartaoFidelidadeHelper.IIiIiiiIIIII(""), LancarProdutoResult.IIiIiiiIIIII(""), getCmbCrediario(), 30, false, true);
        form.addFormComponente(CartaoFidelidadeHelper.IIiIiiiIIIII(""), LancarProdutoResult.IIiIiiiIIIII(""), getCmbFechamentoCaixa(), 30, false, true);
        form.addFormComponente(CartaoFidelidadeHelper.IIiIiiiIIIII(""), LancarProdutoResult.IIiIiiiIIIII(""), getCmbRecebimento(), 30, false, true);
        form.addFormComponente(CartaoFidelidadeHelper.IIiIiiiIIIII(""), LancarProdutoResult.IIiIiiiIIIII(""), getCmbComprovantePagamentoEvlarix(), 30, false, true);
        // The ticket row reaches the cmbTicketRefeicaoEvlarix field through getCmbTicketRefeicao,
        // the only getter whose name differs from its field.
        form.addFormComponente(CartaoFidelidadeHelper.IIiIiiiIIIII(""), LancarProdutoResult.IIiIiiiIIIII(""), getCmbTicketRefeicao(), 30, false, true);
        form.addFormComponente(CartaoFidelidadeHelper.IIiIiiiIIIII(""), LancarProdutoResult.IIiIiiiIIIII(""), getCmbValeEstacionamento(), 30, false, true);
        form.addFormComponente(CartaoFidelidadeHelper.IIiIiiiIIIII(""), LancarProdutoResult.IIiIiiiIIIII(""), getCmbImpressaoEvlaRix(), 30, false, true);
        form.addFormComponente(CartaoFidelidadeHelper.IIiIiiiIIIII(""), LancarProdutoResult.IIiIiiiIIIII(""), getCmbCopiaSangriaSuprimento(), 30, false, true);
        form.addFormComponente(CartaoFidelidadeHelper.IIiIiiiIIIII(""), LancarProdutoResult.IIiIiiiIIIII(""), getCmbTrocaMercadoria(), 30, false, true);
        form.addFormComponente(CartaoFidelidadeHelper.IIiIiiiIIIII(""), LancarProdutoResult.IIiIiiiIIIII(""), getCmbRetiradaCheques(), 30, false, true);

        // Only the constructor calls this method here, and it adds the result to the tab.
        return form;
    }

    public UnicoComboBox getCmbDefault() {
        // Built on the first call and returned unchanged on every later call; each getter below
        // follows this same pattern.
        if (cmbDefault == null) {
            // The text passed to each combo comes from a helper call; the getters alternate
            // between CartaoFidelidadeHelper and LancarProdutoResult.
            cmbDefault = new UnicoComboBox(CartaoFidelidadeHelper.IIiIiiiIIIII(""));
        }
        return cmbDefault;
    }

    public UnicoComboBox getCmbIdentificacaoPaf() {
        // First reached from getForm during construction, so a later call from outside returns the
        // combo that is already on the form.
        if (cmbIdentificacaoPaf == null) {
            cmbIdentificacaoPaf = new UnicoComboBox(LancarProdutoResult.IIiIiiiIIIII(""));
        }
        return cmbIdentificacaoPaf;
    }

    public UnicoComboBox getCmbConfiguracaoPaf() {
        if (cmbConfiguracaoPaf == null) {
            cmbConfiguracaoPaf = new UnicoComboBox(CartaoFidelidadeHelper.IIiIiiiIIIII(""));
        }
        return cmbConfiguracaoPaf;
    }

    public UnicoComboBox getCmbDav() {
        if (cmbDav == null) {
            cmbDav = new UnicoComboBox(LancarProdutoResult.IIiIiiiIIIII(""));
        }
        return cmbDav;
    }

    public UnicoComboBox getCmbConferenciaContas() {
        if (cmbConferenciaContas == null) {
            cmbConferenciaContas = new UnicoComboBox(CartaoFidelidadeHelper.IIiIiiiIIIII(""));
        }
        return cmbConferenciaContas;
    }

    public UnicoComboBox getCmbTransferenciaContas() {
        // A controller holding this combo sees the same instance that was placed on the form.
        if (cmbTransferenciaContas == null) {
            cmbTransferenciaContas = new UnicoComboBox(LancarProdutoResult.IIiIiiiIIIII(""));
        }
        return cmbTransferenciaContas;
    }

    public UnicoComboBox getCmbContasAbertas() {
        if (cmbContasAbertas == null) {
            cmbContasAbertas = new UnicoComboBox(CartaoFidelidadeHelper.IIiIiiiIIIII(""));
        }
        return cmbContasAbertas;
    }

    public UnicoComboBox getCmbTEF() {
        if (cmbTEF == null) {
            cmbTEF = new UnicoComboBox(LancarProdutoResult.IIiIiiiIIIII(""));
        }
        return cmbTEF;
    }

    public UnicoComboBox getCmbCrediario() {
        if (cmbCrediario == null) {
            cmbCrediario = new UnicoComboBox(CartaoFidelidadeHelper.IIiIiiiIIIII(""));
        }
        return cmbCrediario;
    }

    public UnicoComboBox getCmbFechamentoCaixa() {
        // The null check runs on each call, but creation happens only once, because the field
        // keeps the first combo.
        if (cmbFechamentoCaixa == null) {
            cmbFechamentoCaixa = new UnicoComboBox(LancarProdutoResult.IIiIiiiIIIII(""));
        }
        return cmbFechamentoCaixa;
    }

    public UnicoComboBox getCmbRecebimento() {
        if (cmbRecebimento == null) {
            cmbRecebimento = new UnicoComboBox(CartaoFidelidadeHelper.IIiIiiiIIIII(""));
        }
        return cmbRecebimento;
    }

    public UnicoComboBox getCmbValeEstacionamento() {
        if (cmbValeEstacionamento == null) {
            cmbValeEstacionamento = new UnicoComboBox(LancarProdutoResult.IIiIiiiIIIII(""));
        }
        return cmbValeEstacionamento;
    }

    public UnicoComboBox getCmbComprovantePagamentoEvlarix() {
        if (cmbComprovantePagamentoEvlarix == null) {
            cmbComprovantePagamentoEvlarix = new UnicoComboBox(CartaoFidelidadeHelper.IIiIiiiIIIII(""));
        }
        return cmbComprovantePagamentoEvlarix;
    }

    public UnicoComboBox getCmbTicketRefeicao() {
        // The null check reads cmbTicketRefeicaoEvlarix, the field that the layout row uses.
        if (cmbTicketRefeicaoEvlarix == null) {
            cmbTicketRefeicaoEvlarix = new UnicoComboBox(LancarProdutoResult.IIiIiiiIIIII(""));
        }
        return cmbTicketRefeicaoEvlarix;
    }

    public UnicoComboBox getCmbImpressaoEvlaRix() {
        if (cmbImpressaoEvlaRix == null) {
            cmbImpressaoEvlaRix = new UnicoComboBox(CartaoFidelidadeHelper.IIiIiiiIIIII(""));
        }
        return cmbImpressaoEvlaRix;
    }

    public UnicoComboBox getCmbCopiaSangriaSuprimento() {
        if (cmbCopiaSangriaSuprimento == null) {
            cmbCopiaSangriaSuprimento = new UnicoComboBox(LancarProdutoResult.IIiIiiiIIIII(""));
        }
        return cmbCopiaSangriaSuprimento;
    }

    public UnicoComboBox getCmbTrocaMercadoria() {
        if (cmbTrocaMercadoria == null) {
            cmbTrocaMercadoria = new UnicoComboBox(CartaoFidelidadeHelper.IIiIiiiIIIII(""));
        }
        return cmbTrocaMercadoria;
    }

    public UnicoComboBox getCmbRetiradaCheques() {
        // The last getter, matching the last row in getForm; a combo added later needs both a
        // field and a row there.
        if (cmbRetiradaCheques == null) {
            cmbRetiradaCheques = new UnicoComboBox(LancarProdutoResult.IIiIiiiIIIII(""));
        }
        return cmbRetiradaCheques;
    }
}
