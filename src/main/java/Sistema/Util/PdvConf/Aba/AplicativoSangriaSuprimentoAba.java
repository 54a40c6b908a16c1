/*
 * Builds a settings form whose check boxes, combo boxes and number fields are added in a fixed
 * order by the constructor. Which middle group of components appears depends on whether the
 * FECHAMETNO_PDV feature is active when the form is constructed. Each component is created lazily
 * by its getter on first call and cached in its field, so the constructor and any outside caller
 * share the same instance. The public getters let other code read or set the component values
 * after the form is built, while the private ones are reached only from the constructor.
 */
package Sistema.Util.PdvConf.Aba;

import Sistema.Control.MotivoCancelamentoHelper;
import Sistema.RN.TicketRefeicao;

import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.modulo.financeiro.enums.TipoResumoItensFechamento;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoComboBox;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoNumberField;

import javax.swing.DefaultComboBoxModel;

public class AplicativoSangriaSuprimentoAba extends UnicoForm {

    /**
     * Every component field starts null and is assigned only inside its own getter; read them
     * through the getter, not directly, or a not-yet-created component will be null.
     */
    private UnicoCheckBox chkLancamentoSimplificado;
    private UnicoCheckBox chkVisualizaSaldo;
    private UnicoCheckBox chkForcarSuprimento;
    private UnicoCheckBox chkImprimirCopia;
    private UnicoCheckBox chkBloquearFechamentoEmOutroPdv;
    private UnicoCheckBox chkExtratoMovimento;
    private UnicoCheckBox chkManterCaixaAberto;
    private UnicoComboBox cmbSangriaAcaoSaldoInsuficiente;
    private UnicoNumberField textLimiteSaldoEmCaixa;
    private UnicoNumberField textQtdAvisoSaldoUltrapassado;
    private UnicoEnumComboBox<TipoResumoItensFechamento> cmbImprimirItensFechamento;
    private UnicoCheckBox chkAbrirGavetaFechamentoCaixa;
    private UnicoCheckBox chkExibirTotalizadoresPdv;

    public AplicativoSangriaSuprimentoAba() {
        addFormComponente(MotivoCancelamentoHelper.decodeXorText(""), null, getChkLancamentoSimplificado(), 60, true);
        addFormComponente(TicketRefeicao.unscrambleString(""), null, getChkForcarSuprimento(), 60, true);
        addFormComponente(MotivoCancelamentoHelper.decodeXorText(""), null, getChkImprimirCopia(), 60, true);

        // The feature check runs once, at construction, so changing the feature state later does
        // not rebuild this form; the two branches add different components, and only the
        // totalizers check box appears in both.
        if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.FECHAMETNO_PDV)) {
            addFormComponente(TicketRefeicao.unscrambleString(""), null, getChkExtratoMovimento(), 120, true);
            addFormComponente(MotivoCancelamentoHelper.decodeXorText(""), null, getChkExibirTotalizadoresPdv(), 120, true);
            // Unlike the other calls, this one uses the overload with an extra trailing boolean
            // argument.
            addFormComponente(TicketRefeicao.unscrambleString(""), MotivoCancelamentoHelper.decodeXorText(""), getCmbImprimirItensFechamento(), 40, true, true);
            addFormComponente(TicketRefeicao.unscrambleString(""), null, getChkBloquearFechamentoEmOutroPdv(), 120, true);
        } else {
            // These components are added only when the feature is inactive; in the other case
            // their getters are never called here, so their fields stay null until outside code
            // calls the public getters.
            addFormComponente(MotivoCancelamentoHelper.decodeXorText(""), null, getChkManterCaixaAberto(), 120, true);
            addFormComponente(TicketRefeicao.unscrambleString(""), null, getChkVisualizaSaldo(), 120, true);
            addFormComponente(MotivoCancelamentoHelper.decodeXorText(""), TicketRefeicao.unscrambleString(""), getCmbSangriaAcaoSaldoInsuficiente(), 40, true);
            addFormComponente(MotivoCancelamentoHelper.decodeXorText(""), null, getChkExibirTotalizadoresPdv(), 120, true);
        }

        // This is the only call whose last argument is false; the next field is added with true
        // right after it.
        addFormComponente(TicketRefeicao.unscrambleString(""), MotivoCancelamentoHelper.decodeXorText(""), getTextLimiteSaldoEmCaixa(), 15, false);
        addFormComponente(TicketRefeicao.unscrambleString(""), MotivoCancelamentoHelper.decodeXorText(""), getTextQtdAvisoSaldoUltrapassado(), 15, true);
        addFormComponente(TicketRefeicao.unscrambleString(""), null, getChkAbrirGavetaFechamentoCaixa(), 120, true);
    }

    /**
     * Private because only the constructor needs this component; the same lazy pattern is repeated
     * by every getter below.
     */
    private UnicoCheckBox getChkLancamentoSimplificado() {
        if (chkLancamentoSimplificado == null) {
            chkLancamentoSimplificado = new UnicoCheckBox(MotivoCancelamentoHelper.decodeXorText(""), "");
        }

        return chkLancamentoSimplificado;
    }

    private UnicoCheckBox getChkVisualizaSaldo() {
        if (chkVisualizaSaldo == null) {
            chkVisualizaSaldo = new UnicoCheckBox(TicketRefeicao.unscrambleString(""), "");
        }

        return chkVisualizaSaldo;
    }

    private UnicoCheckBox getChkForcarSuprimento() {
        if (chkForcarSuprimento == null) {
            chkForcarSuprimento = new UnicoCheckBox(MotivoCancelamentoHelper.decodeXorText(""), "");
        }

        return chkForcarSuprimento;
    }

    /**
     * Public getters such as this one let outside code reach the component; calling one before or
     * after construction returns the same cached instance.
     */
    public UnicoCheckBox getChkImprimirCopia() {
        if (chkImprimirCopia == null) {
            chkImprimirCopia = new UnicoCheckBox(TicketRefeicao.unscrambleString(""), "");
        }

        return chkImprimirCopia;
    }

    public UnicoComboBox getCmbSangriaAcaoSaldoInsuficiente() {
        if (cmbSangriaAcaoSaldoInsuficiente == null) {
            cmbSangriaAcaoSaldoInsuficiente = new UnicoComboBox("");
            // The model holds exactly two entries, so the selection index that follows must be 0
            // or 1.
            cmbSangriaAcaoSaldoInsuficiente.setModel(new DefaultComboBoxModel(new String[]{MotivoCancelamentoHelper.decodeXorText(""), TicketRefeicao.unscrambleString("")}));
            // Index 1 selects the second entry as the default, so a new form starts with that
            // option chosen rather than the first.
            cmbSangriaAcaoSaldoInsuficiente.setSelectedIndex(1);
        }

        return cmbSangriaAcaoSaldoInsuficiente;
    }

    public UnicoNumberField getTextLimiteSaldoEmCaixa() {
        if (textLimiteSaldoEmCaixa == null) {
            textLimiteSaldoEmCaixa = new UnicoNumberField(MotivoCancelamentoHelper.decodeXorText(""), "");
        }

        return textLimiteSaldoEmCaixa;
    }

    public UnicoNumberField getTextQtdAvisoSaldoUltrapassado() {
        if (textQtdAvisoSaldoUltrapassado == null) {
            textQtdAvisoSaldoUltrapassado = new UnicoNumberField(TicketRefeicao.unscrambleString(""), "");
        }

        return textQtdAvisoSaldoUltrapassado;
    }

    public UnicoEnumComboBox<TipoResumoItensFechamento> getCmbImprimirItensFechamento() {
        if (cmbImprimirItensFechamento == null) {
            // The enum class is passed to the combo so its choices come from
            // TipoResumoItensFechamento.
            cmbImprimirItensFechamento = new UnicoEnumComboBox<TipoResumoItensFechamento>(TipoResumoItensFechamento.class, MotivoCancelamentoHelper.decodeXorText(""));
        }

        return cmbImprimirItensFechamento;
    }

    public UnicoCheckBox getChkBloquearFechamentoEmOutroPdv() {
        if (chkBloquearFechamentoEmOutroPdv == null) {
            chkBloquearFechamentoEmOutroPdv = new UnicoCheckBox(TicketRefeicao.unscrambleString(""), "");
        }

        return chkBloquearFechamentoEmOutroPdv;
    }

    public UnicoCheckBox getChkExtratoMovimento() {
        if (chkExtratoMovimento == null) {
            chkExtratoMovimento = new UnicoCheckBox(MotivoCancelamentoHelper.decodeXorText(""), "");
        }

        return chkExtratoMovimento;
    }

    public UnicoCheckBox getChkManterCaixaAberto() {
        if (chkManterCaixaAberto == null) {
            chkManterCaixaAberto = new UnicoCheckBox(TicketRefeicao.unscrambleString(""), "");
        }

        return chkManterCaixaAberto;
    }

    public UnicoCheckBox getChkAbrirGavetaFechamentoCaixa() {
        if (chkAbrirGavetaFechamentoCaixa == null) {
            // This is the only check box whose second constructor argument comes from a helper
            // call rather than being given as a literal.
            chkAbrirGavetaFechamentoCaixa = new UnicoCheckBox(MotivoCancelamentoHelper.decodeXorText(""), TicketRefeicao.unscrambleString(""));
        }

        return chkAbrirGavetaFechamentoCaixa;
    }

    /**
     * Shared by both constructor branches, so it is created and added once whichever branch runs.
     */
    public UnicoCheckBox getChkExibirTotalizadoresPdv() {
        if (chkExibirTotalizadoresPdv == null) {
            chkExibirTotalizadoresPdv = new UnicoCheckBox(MotivoCancelamentoHelper.decodeXorText(""), "");
            // The box is disabled when first created; since creation happens only once, it stays
            // disabled unless other code enables it through this public getter.
            chkExibirTotalizadoresPdv.setEnabled(false);
        }
        return chkExibirTotalizadoresPdv;
    }
}
