/*
 * Binds a local configuration model to a tab of combo boxes, each of which picks one of the fiscal
 * printer's managerial reports by its integer code. inicializarComponentesECF gives every combo
 * its own list: a blank option with code 0, followed by one entry per report in the printer's map.
 * inicializarPropriedades then selects, in each combo, the code stored under a decoded property
 * key. gravarPropriedades writes the selected codes back to the model, but only while PdvControl
 * reports a fiscal printer.
 */
package Sistema.Util.PdvConf.ECF;

import Sistema.Control.PdvControl;
import Sistema.ImpressorasFiscais.ImpressoraFiscal;
import Sistema.Model.VasilhameTotalizacao;
import Sistema.RN.Fechamento.VerificaSuprimentoInicial;
import Sistema.Util.PdvConf.OpcaoComboBox;
import Sistema.Util.PdvConf.PanelControleECF;

import br.telnerio.commons.core.util.Util;

import java.util.Map;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;

import evdemex.pdvconf.model.PdvConfLocalModel;

public class EcfGerencialControleLocal extends PanelControleECF<EcfGerencialAbaLocal> {

    /**
     * Singleton fetched once when the object is built; it supplies the printer both for filling
     * the lists and for the save guard.
     */
    private final PdvControl pdvControl = PdvControl.getPdvControl();
    /**
     * Property store read when selections are restored and written when they are saved.
     */
    private final PdvConfLocalModel model;

    /**
     * The superclass receives the tab instance that every other method reaches through panel.
     */
    public EcfGerencialControleLocal(PdvConfLocalModel model) {
        super(new EcfGerencialAbaLocal());
        this.model = model;
    }

    /**
     * Each combo gets a separate model from its own call, because combos sharing one
     * DefaultComboBoxModel would also share a single selection.
     */
    @Override
    public void inicializarComponentesECF() {
        panel.getCmbDefault().setModel(getComboModel());
        panel.getCmbIdentificacaoPaf().setModel(getComboModel());
        panel.getCmbConfiguracaoPaf().setModel(getComboModel());
        panel.getCmbDav().setModel(getComboModel());
        panel.getCmbConferenciaContas().setModel(getComboModel());
        panel.getCmbTransferenciaContas().setModel(getComboModel());
        panel.getCmbContasAbertas().setModel(getComboModel());
        panel.getCmbTEF().setModel(getComboModel());
        panel.getCmbCrediario().setModel(getComboModel());
        panel.getCmbFechamentoCaixa().setModel(getComboModel());
        panel.getCmbRecebimento().setModel(getComboModel());
        panel.getCmbValeEstacionamento().setModel(getComboModel());
        panel.getCmbComprovantePagamentoEvlarix().setModel(getComboModel());
        panel.getCmbTicketRefeicao().setModel(getComboModel());
        panel.getCmbImpressaoEvlaRix().setModel(getComboModel());
        panel.getCmbCopiaSangriaSuprimento().setModel(getComboModel());
        panel.getCmbTrocaMercadoria().setModel(getComboModel());
        panel.getCmbRetiradaCheques().setModel(getComboModel());
    }

    /**
     * Should run after inicializarComponentesECF, because JComboBox only selects an object that
     * matches an entry already in its list.
     */
    @Override
    protected void inicializarPropriedades() {
        // The option passed carries only the stored code and an empty description, so which listed
        // entry gets selected depends on how OpcaoComboBox compares instances.
        panel.getCmbDefault().setSelectedItem(getGerencial(VasilhameTotalizacao.decodeString("")));
        panel.getCmbConfiguracaoPaf().setSelectedItem(getGerencial(VerificaSuprimentoInicial.decodeText("")));
        panel.getCmbContasAbertas().setSelectedItem(getGerencial(VasilhameTotalizacao.decodeString("")));
        panel.getCmbConferenciaContas().setSelectedItem(getGerencial(VerificaSuprimentoInicial.decodeText("")));
        panel.getCmbCrediario().setSelectedItem(getGerencial(VasilhameTotalizacao.decodeString("")));
        panel.getCmbDav().setSelectedItem(getGerencial(VerificaSuprimentoInicial.decodeText("")));
        panel.getCmbFechamentoCaixa().setSelectedItem(getGerencial(VasilhameTotalizacao.decodeString("")));
        panel.getCmbIdentificacaoPaf().setSelectedItem(getGerencial(VerificaSuprimentoInicial.decodeText("")));
        panel.getCmbRecebimento().setSelectedItem(getGerencial(VasilhameTotalizacao.decodeString("")));
        panel.getCmbTEF().setSelectedItem(getGerencial(VerificaSuprimentoInicial.decodeText("")));
        panel.getCmbTransferenciaContas().setSelectedItem(getGerencial(VasilhameTotalizacao.decodeString("")));
        panel.getCmbComprovantePagamentoEvlarix().setSelectedItem(getGerencial(VerificaSuprimentoInicial.decodeText("")));
        panel.getCmbTicketRefeicao().setSelectedItem(getGerencial(VasilhameTotalizacao.decodeString("")));
        panel.getCmbValeEstacionamento().setSelectedItem(getGerencial(VerificaSuprimentoInicial.decodeText("")));
        panel.getCmbImpressaoEvlaRix().setSelectedItem(getGerencial(VasilhameTotalizacao.decodeString("")));
        panel.getCmbCopiaSangriaSuprimento().setSelectedItem(getGerencial(VerificaSuprimentoInicial.decodeText("")));
        panel.getCmbTrocaMercadoria().setSelectedItem(getGerencial(VasilhameTotalizacao.decodeString("")));
        panel.getCmbRetiradaCheques().setSelectedItem(getGerencial(VerificaSuprimentoInicial.decodeText("")));
    }

    @Override
    public void gravarPropriedades() {
        // With no printer present, nothing is written and the model keeps its previous values.
        if (pdvControl.getImpressoraFiscal() != null) {
            // Each key receives the selected code as text; a combo left on the blank option writes
            // an empty string.
            model.setProp(VasilhameTotalizacao.decodeString(""), getCodigoCombo(panel.getCmbDefault()));
            model.setProp(VerificaSuprimentoInicial.decodeText(""), getCodigoCombo(panel.getCmbConferenciaContas()));
            model.setProp(VasilhameTotalizacao.decodeString(""), getCodigoCombo(panel.getCmbConfiguracaoPaf()));
            model.setProp(VerificaSuprimentoInicial.decodeText(""), getCodigoCombo(panel.getCmbContasAbertas()));
            model.setProp(VasilhameTotalizacao.decodeString(""), getCodigoCombo(panel.getCmbCrediario()));
            model.setProp(VerificaSuprimentoInicial.decodeText(""), getCodigoCombo(panel.getCmbDav()));
            model.setProp(VasilhameTotalizacao.decodeString(""), getCodigoCombo(panel.getCmbFechamentoCaixa()));
            model.setProp(VerificaSuprimentoInicial.decodeText(""), getCodigoCombo(panel.getCmbIdentificacaoPaf()));
            model.setProp(VasilhameTotalizacao.decodeString(""), getCodigoCombo(panel.getCmbRecebimento()));
            model.setProp(VerificaSuprimentoInicial.decodeText(""), getCodigoCombo(panel.getCmbTEF()));
            model.setProp(VasilhameTotalizacao.decodeString(""), getCodigoCombo(panel.getCmbTransferenciaContas()));
            model.setProp(VerificaSuprimentoInicial.decodeText(""), getCodigoCombo(panel.getCmbComprovantePagamentoEvlarix()));
            model.setProp(VasilhameTotalizacao.decodeString(""), getCodigoCombo(panel.getCmbTicketRefeicao()));
            model.setProp(VerificaSuprimentoInicial.decodeText(""), getCodigoCombo(panel.getCmbValeEstacionamento()));
            model.setProp(VasilhameTotalizacao.decodeString(""), getCodigoCombo(panel.getCmbImpressaoEvlaRix()));
            model.setProp(VerificaSuprimentoInicial.decodeText(""), getCodigoCombo(panel.getCmbCopiaSangriaSuprimento()));
            model.setProp(VasilhameTotalizacao.decodeString(""), getCodigoCombo(panel.getCmbTrocaMercadoria()));
            model.setProp(VerificaSuprimentoInicial.decodeText(""), getCodigoCombo(panel.getCmbRetiradaCheques()));
        }
    }

    /**
     * Builds a lookup option from the stored integer, with 0 passed as the fallback, so an absent
     * property points at the blank first entry.
     */
    private OpcaoComboBox getGerencial(String propriedade) {
        return new OpcaoComboBox(model.getInt(propriedade, 0), "");
    }

    /**
     * Returns the selected code as text only when an item is selected and its description is
     * non-empty. For example, report 3 described as "X" yields "3", while the blank option (code
     * 0, "") or no selection yields "".
     */
    private String getCodigoCombo(JComboBox combo) {
        OpcaoComboBox item;
        // The cast assumes every item in the combo is an OpcaoComboBox, which holds for lists
        // built by getComboModel.
        if ((item = (OpcaoComboBox) combo.getSelectedItem()) != null) {
            if (!Util.stringNullOrEmpty(item.getDescricao())) {
                return Integer.toString(item.getCodigo());
            }
        }
        return "";
    }

    /**
     * Always starts with the blank code-0 entry, so the list is never empty, even when no printer
     * is available.
     */
    private DefaultComboBoxModel<OpcaoComboBox> getComboModel() {
        DefaultComboBoxModel<OpcaoComboBox> model = new DefaultComboBoxModel<>();
        model.addElement(new OpcaoComboBox(0, ""));
        ImpressoraFiscal impressora;
        // Report entries are added in the iteration order of the printer's map, and that order is
        // the order shown in the list.
        if ((impressora = (ImpressoraFiscal) pdvControl.getImpressoraFiscal()) != null) {
            for (Map.Entry<Integer, String> pairs : impressora.getMapaRelatoriosGerenciais().entrySet()) {
                model.addElement(new OpcaoComboBox(pairs.getKey(), pairs.getValue()));
            }
        }
        return model;
    }
}
