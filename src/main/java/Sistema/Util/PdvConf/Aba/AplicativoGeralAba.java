/*
 * Builds a tabbed settings panel for the PDV, and the constructor adds four tabs in a fixed order.
 * Each tab comes from a lazy getter that builds its form once. The form's components are in turn
 * created on first request and cached in fields. Which entries appear depends on licensed features
 * reported by FuncionalidadeManager, on the session's filial and, in the supervisor tab, on the
 * TipoLiberacaoSupervisorPdv values and isNfceOuSat. Listeners keep dependent checkboxes
 * consistent with the options they rely on. The public getters return the same instance on every
 * call, so callers that set or read values work on the very components shown in the tabs.
 */
package Sistema.Util.PdvConf.Aba;

import Sistema.Control.PdvControl;
import Sistema.Monitor.PdvTarefa;
import Sistema.RN.Operacao.ProcessaCfe;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.enuns.TipoLiberacaoSupervisorPdv;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoComboBox;
import br.telnerio.desktop.UnicoComponent;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoLabel;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoTabbedPane;
import br.telnerio.desktop.UnicoTextArea;
import br.telnerio.desktop.UnicoTextField;
import br.telnerio.desktop.util.UtilDesktop;

import java.awt.FlowLayout;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

// Informações sobre Aplicativo
public class AplicativoGeralAba extends UnicoTabbedPane {

    /**
     * Read once, when the pane is constructed, from the current PdvControl session. It may be
     * null, and getFormIdentificacao checks for that before using it.
     */
    private final Filial filial = PdvControl.getPdvControl().getSessao().getFilial();

    private UnicoForm formOutros;
    private UnicoCheckBox chkHabilitaResgateCartaoFideliade;
    private UnicoCheckBox chkHabilitaConsultaPrecoLogin;
    private UnicoCheckBox chkAltF4SairPDV;
    private UnicoCheckBox chkImprimeLimiteCreditoComprovante;

    private UnicoCheckBox chkImprimeItensComprovanteCredito;

    private UnicoCheckBox chkImprimirNotaPromissoria;
    private UnicoNumberField textTempoFechaGaveta;
    private UnicoNumberField textValorValeEstacionamento;
    private UnicoCheckBox chkEsperaGaveta;
    private UnicoCheckBox chkInverterRetornoSinalGavetaAberta;
    private UnicoCheckBox chkCorrigirMovimentoAnteriores;
    private UnicoCheckBox chkReplicarArquivoMovimentoEcf;
    private UnicoNumberField textQtdDiasReplicarArquivoMovimentoEcf;

    private UnicoTextArea textMensagemValeEstacionamento;
    // Vasilhame
    private UnicoCheckBox chkLancarVasilhame;
    private UnicoNumberField textTeclaVasilhame;
    private UnicoCheckBox chkControleVasilhame;
    private UnicoNumberField textTeclaComprovanteEntrega;

    //-----------------------------------------------------
    // Identificação do Cliente
    private UnicoFormPanel formIdentificacao;
    private UnicoComboBox cmbIdentificaInicioVenda;
    private UnicoCheckBox chkIdentificaVendedor;
    private UnicoCheckBox chkIdentificaPauta;
    private UnicoCheckBox chkIdentificaCliente;
    private UnicoCheckBox chkIdentificaClienteComanda;
    private UnicoCheckBox chkExibeLimiteCredito;
    private UnicoCheckBox chkIdentificaCPFConsumidor;
    private UnicoCheckBox chkIdentificaNomeConsumidor;
    private UnicoCheckBox chkIdentificaEnderecoConsumidor;
    private UnicoCheckBox chkIdentificaConsumidorDAV;
    private UnicoCheckBox chkIdentificaCPFConsumidorComanda;
    private UnicoCheckBox chkIdentificaNomeConsumidorComanda;
    private UnicoCheckBox chkForcaIdentificarVendedor;
    private UnicoCheckBox chkIdentificaClientePorCodigoOuCPFCNPJ;
    private UnicoCheckBox chkIdentificacaoDelivery;
    private UnicoTextField txtClienteDefault;
    private UnicoNumberField textMaximoAjusteParcela;
    private UnicoCheckBox chkExibeDependentes;
    private UnicoNumberField txtValorMinimoIdentificaCliente;
    private UnicoNumberField txtValorMinimoIdentificaCpf;
    private UnicoCheckBox chkExibirInformacoesClienteDialog;
    private UnicoCheckBox chkPermitirCadastrarCliente;
    private UnicoCheckBox chkCadastroClienteSimplificado;


    //-----------------------------------------------------
    // Autorização de Supervisor
    private UnicoFormPanel formAutorizacao;
    /**
     * Has no lazy getter. It is assigned only inside getFormAutorizacao, to the checkbox built
     * there for TipoLiberacaoSupervisorPdv.LIBERA_QUANTIDADE. It stays null until that form has
     * been built.
     */
    private UnicoCheckBox chkSupervisorQuantidade;
    /**
     * Assigned only in getFormAutorizacao, to the checkbox built for
     * TipoLiberacaoSupervisorPdv.DIGITAR_PESO. Its enabled state is then driven by the listener
     * the constructor attaches to chkSupervisorQuantidade.
     */
    private UnicoCheckBox chkSupervisorDigitarPeso;

    private UnicoForm formIniciarComWindows;
    private UnicoTextField txtCaminhoExecutavelPdv;
    private UnicoButton btnSelecionarExecutavelPdv;
    private UnicoButton btnExcluirAtalhoPdv;
    private UnicoLabel lblInfoIniciarComWindows;

    /**
     * The order of the add calls fixes the tab order. The supervisor form must be built before the
     * last two statements run, because only getFormAutorizacao assigns the two supervisor
     * checkboxes they use.
     */
    public AplicativoGeralAba() {
        super();
        add(ProcessaCfe.decodeXorText(""), getFormOutros());
        add(PdvTarefa.decodeString(""), getFormIdentificacao());
        add(ProcessaCfe.decodeXorText(""), getFormAutorizacao());
        add(PdvTarefa.decodeString(""), getFormIniciarComWindows());
        // Starts disabled to match the quantity box, which is created unchecked. Without this, the
        // weight option could be ticked before any quantity permission exists.
        chkSupervisorDigitarPeso.setEnabled(false);

        // A ChangeListener fires on every model change, including programmatic setSelected calls,
        // so loading a saved value also updates the weight box. Example: ticking quantity enables
        // weight. Unticking quantity then clears and disables weight, so weight=true can never
        // remain alongside quantity=false.
        chkSupervisorQuantidade.addChangeListener(evento -> {
            chkSupervisorDigitarPeso.setEnabled(chkSupervisorQuantidade.isSelected());
            if (!chkSupervisorQuantidade.isSelected()) {
                chkSupervisorDigitarPeso.setSelected(false);
            }
        });
    }

    /**
     * Built only on the first call, and the order of the addFormComponente calls is the order on
     * screen. Entries behind a licensed feature are added only when FuncionalidadeManager reports
     * that feature active at the moment the form is first built. Later licence changes do not
     * rebuild the form.
     */
    public UnicoForm getFormOutros() {
        if (formOutros == null) {
            formOutros = new UnicoForm();

            // The loyalty-card checkbox is placed only when CARTAO_FIDELIDADE is active. If it is
            // not, this method never creates that component, though its getter still creates it on
            // demand.
            if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.CARTAO_FIDELIDADE)) {
                formOutros.addFormComponente(ProcessaCfe.decodeXorText(""), null, getChkHabilitaResgateCartaoFideliade(), 60, true);
            }

            formOutros.addFormComponente(PdvTarefa.decodeString(""), null, getChkHabilitaConsultaPrecoLogin(), 60, true);
            formOutros.addFormComponente(ProcessaCfe.decodeXorText(""), null, getChkAltF4SairPDV(), 60, true);
            formOutros.addFormComponente(PdvTarefa.decodeString(""), null, getChkImprimeLimiteCreditoComprovante(), 60, true);
            formOutros.addFormComponente(ProcessaCfe.decodeXorText(""), null, getChkImprimeItensComprovanteCredito(), 60, true);
            formOutros.addFormComponente(PdvTarefa.decodeString(""), null, getChkImprimirNotaPromissoria(), 60, true);
            formOutros.addFormComponente(ProcessaCfe.decodeXorText(""), null, getChkEsperaGaveta(), 60, true);
            formOutros.addFormComponente(PdvTarefa.decodeString(""), null, getChkInverterRetornoSinalGavetaAberta(), 60, true);
            formOutros.addFormComponente(ProcessaCfe.decodeXorText(""), null, getChkCorrigirMovimentoAnteriores(), 60, true);
            // The checkbox is passed false and its numeric field, added right after, is passed
            // true. The vasilhame entries and the client-registration entries in the
            // identification tab use the same pairing.
            formOutros.addFormComponente(PdvTarefa.decodeString(""), null, getChkReplicarArquivoMovimentoEcf(), 35, false);
            formOutros.addFormComponente(ProcessaCfe.decodeXorText(""), PdvTarefa.decodeString(""), getTextQtdDiasReplicarArquivoMovimentoEcf(), 10, true);

            // All three vasilhame components are placed only when the VASILHAME feature is active.
            // The control checkbox comes first, followed by the launch checkbox paired with its
            // key field.
            if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.VASILHAME)) {
                formOutros.addFormComponente(ProcessaCfe.decodeXorText(""), null, getChkControleVasilhame(), 40, true);
                formOutros.addFormComponente(PdvTarefa.decodeString(""), null, getChkLancarVasilhame(), 40, false);
                formOutros.addFormComponente(ProcessaCfe.decodeXorText(""), PdvTarefa.decodeString(""), getTextTeclaVasilhame(), 15, true);
            }

            // The delivery-receipt key field is placed only when COMPROVANTE_ENTREGA is active.
            if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.COMPROVANTE_ENTREGA)) {
                formOutros.addFormComponente(ProcessaCfe.decodeXorText(""), PdvTarefa.decodeString(""), getTextTeclaComprovanteEntrega(), 15, true);
            }

            formOutros.addFormComponente(ProcessaCfe.decodeXorText(""), PdvTarefa.decodeString(""), getTextTempoFechaGaveta(), 10, true);
            formOutros.addFormComponente(ProcessaCfe.decodeXorText(""), PdvTarefa.decodeString(""), getTextMaximoAjusteParcela(), 10, true);

            formOutros.addFormComponente(ProcessaCfe.decodeXorText(""), PdvTarefa.decodeString(""), getTextValorValeEstacionamento(), 30, 5, true);
            formOutros.addFormComponente(ProcessaCfe.decodeXorText(""), PdvTarefa.decodeString(""), getTextMensagemValeEstacionamento(), 48, 5, true);
        }
        return formOutros;
    }

    /**
     * Every component getter in this class follows the same pattern. It creates the component on
     * the first call, configures it once, and returns that same instance afterwards, so building a
     * form twice never duplicates state.
     */
    public UnicoCheckBox getChkEsperaGaveta() {
        if (chkEsperaGaveta == null) {
            chkEsperaGaveta = new UnicoCheckBox(ProcessaCfe.decodeXorText(""));
            chkEsperaGaveta.setText(PdvTarefa.decodeString(""));
        }
        return chkEsperaGaveta;
    }
    
    public UnicoCheckBox getChkInverterRetornoSinalGavetaAberta() {
        if (chkInverterRetornoSinalGavetaAberta == null) {
            chkInverterRetornoSinalGavetaAberta = new UnicoCheckBox(ProcessaCfe.decodeXorText(""));
            chkInverterRetornoSinalGavetaAberta.setText(PdvTarefa.decodeString(""));
        }
        return chkInverterRetornoSinalGavetaAberta;
    }

    public UnicoCheckBox getChkCorrigirMovimentoAnteriores() {
        if (chkCorrigirMovimentoAnteriores == null) {
            chkCorrigirMovimentoAnteriores = new UnicoCheckBox(ProcessaCfe.decodeXorText(""));
            chkCorrigirMovimentoAnteriores.setText(PdvTarefa.decodeString(""));
        }
        return chkCorrigirMovimentoAnteriores;
    }

    public UnicoCheckBox getChkExibeLimiteCredito() {
        if (chkExibeLimiteCredito == null) {
            chkExibeLimiteCredito = new UnicoCheckBox(ProcessaCfe.decodeXorText(""));
            chkExibeLimiteCredito.setText(PdvTarefa.decodeString(""));
        }
        return chkExibeLimiteCredito;
    } 
    
        
    public UnicoCheckBox getChkImprimeLimiteCreditoComprovante() {
        if (chkImprimeLimiteCreditoComprovante == null) {
            chkImprimeLimiteCreditoComprovante = new UnicoCheckBox(ProcessaCfe.decodeXorText(""));
            chkImprimeLimiteCreditoComprovante.setText(PdvTarefa.decodeString(""));
        }
        return chkImprimeLimiteCreditoComprovante;
    }

    /**
     * Unlike most checkboxes here, this one gets both strings through the two-argument constructor
     * and has no separate setText call.
     */
    public UnicoCheckBox getChkImprimeItensComprovanteCredito() {
        if (chkImprimeItensComprovanteCredito == null) {
            chkImprimeItensComprovanteCredito = new UnicoCheckBox(ProcessaCfe.decodeXorText(""), "");
        }

        return chkImprimeItensComprovanteCredito;
    }

    public UnicoCheckBox getChkHabilitaResgateCartaoFideliade() {
        if (chkHabilitaResgateCartaoFideliade == null) {
            chkHabilitaResgateCartaoFideliade = new UnicoCheckBox(PdvTarefa.decodeString(""));
            chkHabilitaResgateCartaoFideliade.setText(ProcessaCfe.decodeXorText(""));
        }
        return chkHabilitaResgateCartaoFideliade;
    }

    public UnicoCheckBox getChkHabilitaConsultaPrecoLogin() {
        if (chkHabilitaConsultaPrecoLogin == null) {
            chkHabilitaConsultaPrecoLogin = new UnicoCheckBox(PdvTarefa.decodeString(""));
            chkHabilitaConsultaPrecoLogin.setText(ProcessaCfe.decodeXorText(""));
        }
        return chkHabilitaConsultaPrecoLogin;
    }

    /**
     * The setTamanho(6) call runs only once, when the field is first created.
     */
    public UnicoNumberField getTextTempoFechaGaveta() {
        if (textTempoFechaGaveta == null) {
            textTempoFechaGaveta = new UnicoNumberField(PdvTarefa.decodeString(""), ProcessaCfe.decodeXorText(""));
            textTempoFechaGaveta.setTamanho(6);
        }
        return textTempoFechaGaveta;
    }

    /**
     * Groups the identification options into two UnicoForms inside one UnicoFormPanel. The first
     * holds seller and customer options, the second consumer-data options, and they are added to
     * the panel in that order.
     */
    public UnicoFormPanel getFormIdentificacao() {
        if (formIdentificacao == null) {

            formIdentificacao = new UnicoFormPanel();

            UnicoForm form = new UnicoForm();
            form.addFormComponente(PdvTarefa.decodeString(""), null, getCmbIdentificaInicioVenda(), 60, true);
            form.addFormComponente(ProcessaCfe.decodeXorText(""), null, getChkIdentificaVendedor(), 60, true);
            form.addFormComponente(PdvTarefa.decodeString(""), null, getChkForcaIdentificarVendedor(), 60, true);

            // The pauta checkbox appears when the filial explicitly disables atacarejo, or when
            // the ATACAREJO feature is not licensed at all. Examples: feature inactive shows it
            // whatever the filial; feature active with filial null hides it; feature active with
            // isDesabilitarAtacarejo true shows it.
            if ((this.filial != null && this.filial.isDesabilitarAtacarejo())
                    || !FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.ATACAREJO)) {
                form.addFormComponente(ProcessaCfe.decodeXorText(""), null, getChkIdentificaPauta(), 60, true);
            }

            form.addFormComponente(PdvTarefa.decodeString(""), null, getChkExibeLimiteCredito(), 60, true);
            form.addFormComponente(ProcessaCfe.decodeXorText(""), null, getChkExibeDependentes(), 60, true);
            form.addFormComponente(PdvTarefa.decodeString(""), null, getChkIdentificaCliente(), 60, true);
            form.addFormComponente(ProcessaCfe.decodeXorText(""), null, getChkIdentificaClienteComanda(), 60, true);
            form.addFormComponente(PdvTarefa.decodeString(""), null, getChkIdentificaClientePorCodigoOuCPFCNPJ(), 60, true);
            form.addFormComponente(ProcessaCfe.decodeXorText(""), null, getChkExibirInformacoesClienteDialog(), 60, true);
            form.addFormComponente(PdvTarefa.decodeString(""), null, getChkIdentificacaoDelivery(), 90, true);
            // The registration checkbox is passed false and the simplified-registration checkbox
            // after it true. The listener set in getChkPermitirCadastrarCliente ties their states
            // together.
            form.addFormComponente(ProcessaCfe.decodeXorText(""), null, getChkPermitirCadastrarCliente(), 45, false);
            form.addFormComponente(PdvTarefa.decodeString(""), null, getChkCadastroClienteSimplificado(), 40, true);
            form.addFormComponente(ProcessaCfe.decodeXorText(""), PdvTarefa.decodeString(""), getTxtValorMinimoIdentificaCliente(), 20, true);

            // The second group is built with the one-argument UnicoForm constructor, unlike the
            // first form, which uses the no-argument one.
            UnicoForm form1 = new UnicoForm("");
            form1.addFormComponente(ProcessaCfe.decodeXorText(""), null, getChkIdentificaNomeConsumidor(), 60, true);
            form1.addFormComponente(PdvTarefa.decodeString(""), null, getChkIdentificaCPFConsumidor(), 60, true);
            form1.addFormComponente(ProcessaCfe.decodeXorText(""), null, getChkIdentificaEnderecoConsumidor(), 60, true);
            form1.addFormComponente(PdvTarefa.decodeString(""), null, getChkIdentificaConsumidorDAV(), 60, true);
            form1.addFormComponente(ProcessaCfe.decodeXorText(""), null, getChkIdentificaNomeConsumidorComanda(), 60, true);
            form1.addFormComponente(PdvTarefa.decodeString(""), null, getChkIdentificaCPFConsumidorComanda(), 60, true);
            form1.addFormComponente(ProcessaCfe.decodeXorText(""), PdvTarefa.decodeString(""), getTxtClienteDefault(), 40, true);
            form1.addFormComponente(ProcessaCfe.decodeXorText(""), PdvTarefa.decodeString(""), getTxtValorMinimoIdentificaCpf(), 20, true);

            formIdentificacao.add(ProcessaCfe.decodeXorText(""), form, true);
            formIdentificacao.add(PdvTarefa.decodeString(""), form1, true);
        }
        return formIdentificacao;
    }

    /**
     * The model is a raw DefaultComboBoxModel holding three fixed entries. Any code that stores
     * the choice by index depends on this order.
     */
    public UnicoComboBox getCmbIdentificaInicioVenda() {
        if (cmbIdentificaInicioVenda == null) {
            cmbIdentificaInicioVenda = new UnicoComboBox("");
            cmbIdentificaInicioVenda.setModel(new DefaultComboBoxModel(new String[]{
                ProcessaCfe.decodeXorText(""),
                PdvTarefa.decodeString(""),
                ProcessaCfe.decodeXorText("")
            }));
        }
        return cmbIdentificaInicioVenda;
    }

    public UnicoCheckBox getChkIdentificaVendedor() {
        if (chkIdentificaVendedor == null) {
            chkIdentificaVendedor = new UnicoCheckBox("");
            chkIdentificaVendedor.setText(PdvTarefa.decodeString(""));
        }
        return chkIdentificaVendedor;
    }

    public UnicoCheckBox getChkIdentificaPauta() {
        if (chkIdentificaPauta == null) {
            chkIdentificaPauta = new UnicoCheckBox("");
            chkIdentificaPauta.setText(ProcessaCfe.decodeXorText(""));
        }
        return chkIdentificaPauta;
    }

    public UnicoCheckBox getChkIdentificaCliente() {
        if (chkIdentificaCliente == null) {
            chkIdentificaCliente = new UnicoCheckBox("");
            chkIdentificaCliente.setText(PdvTarefa.decodeString(""));
        }
        return chkIdentificaCliente;
    }

    public UnicoCheckBox getChkIdentificaClienteComanda() {
        if (chkIdentificaClienteComanda == null) {
            chkIdentificaClienteComanda = new UnicoCheckBox("");
            chkIdentificaClienteComanda.setText(ProcessaCfe.decodeXorText(""));
        }
        return chkIdentificaClienteComanda;
    }

    public UnicoCheckBox getChkIdentificaClientePorCodigoOuCPFCNPJ() {
        if (chkIdentificaClientePorCodigoOuCPFCNPJ == null) {
            chkIdentificaClientePorCodigoOuCPFCNPJ = new UnicoCheckBox("");
            chkIdentificaClientePorCodigoOuCPFCNPJ.setText(PdvTarefa.decodeString(""));
        }
        return chkIdentificaClientePorCodigoOuCPFCNPJ;
    }

    /**
     * ActionListeners fire only on user clicks, not on setSelected, so the two listeners on the
     * CPF and name checkboxes cannot trigger each other in a loop.
     */
    public UnicoCheckBox getChkIdentificaCPFConsumidor() {
        if (chkIdentificaCPFConsumidor == null) {
            chkIdentificaCPFConsumidor = new UnicoCheckBox("");
            chkIdentificaCPFConsumidor.setText(ProcessaCfe.decodeXorText(""));
            // Keeps the rule that a name request implies a CPF request. Unticking CPF also unticks
            // name, so name=true with CPF=false cannot come from clicking.
            chkIdentificaCPFConsumidor.addActionListener(evento -> {
                if (!chkIdentificaCPFConsumidor.isSelected()) {
                    getChkIdentificaNomeConsumidor().setSelected(false);
                }
            });
        }
        return chkIdentificaCPFConsumidor;
    }

    public UnicoCheckBox getChkIdentificaNomeConsumidor() {
        if (chkIdentificaNomeConsumidor == null) {
            chkIdentificaNomeConsumidor = new UnicoCheckBox("");
            chkIdentificaNomeConsumidor.setText(PdvTarefa.decodeString(""));
            // This is the converse of the CPF listener: ticking name also ticks CPF. Values
            // applied programmatically bypass both listeners, so they are not checked against this
            // rule.
            chkIdentificaNomeConsumidor.addActionListener(evento -> {
                if (chkIdentificaNomeConsumidor.isSelected()) {
                    getChkIdentificaCPFConsumidor().setSelected(true);
                }
            });
        }
        return chkIdentificaNomeConsumidor;
    }

    public UnicoCheckBox getChkIdentificaEnderecoConsumidor() {
        if (chkIdentificaEnderecoConsumidor == null) {
            chkIdentificaEnderecoConsumidor = new UnicoCheckBox("");
            chkIdentificaEnderecoConsumidor.setText(ProcessaCfe.decodeXorText(""));
        }
        return chkIdentificaEnderecoConsumidor;
    }

    public UnicoCheckBox getChkIdentificaConsumidorDAV() {
        if (chkIdentificaConsumidorDAV == null) {
            chkIdentificaConsumidorDAV = new UnicoCheckBox("");
            chkIdentificaConsumidorDAV.setText(PdvTarefa.decodeString(""));
        }
        return chkIdentificaConsumidorDAV;
    }

    public UnicoCheckBox getChkIdentificaCPFConsumidorComanda() {
        if (chkIdentificaCPFConsumidorComanda == null) {
            chkIdentificaCPFConsumidorComanda = new UnicoCheckBox("");
            chkIdentificaCPFConsumidorComanda.setText(ProcessaCfe.decodeXorText(""));
        }
        return chkIdentificaCPFConsumidorComanda;
    }

    public UnicoCheckBox getChkIdentificaNomeConsumidorComanda() {
        if (chkIdentificaNomeConsumidorComanda == null) {
            chkIdentificaNomeConsumidorComanda = new UnicoCheckBox("");
            chkIdentificaNomeConsumidorComanda.setText(PdvTarefa.decodeString(""));
        }
        return chkIdentificaNomeConsumidorComanda;
    }

    public UnicoCheckBox getChkForcaIdentificarVendedor() {
        if (chkForcaIdentificarVendedor == null) {
            chkForcaIdentificarVendedor = new UnicoCheckBox("");
            chkForcaIdentificarVendedor.setText(ProcessaCfe.decodeXorText(""));
        }
        return chkForcaIdentificarVendedor;
    }

    public UnicoCheckBox getChkExibirInformacoesClienteDialog() {
        if (chkExibirInformacoesClienteDialog == null) {
            chkExibirInformacoesClienteDialog = new UnicoCheckBox("");
            chkExibirInformacoesClienteDialog.setText(PdvTarefa.decodeString(""));
        }
        return chkExibirInformacoesClienteDialog;
    }

    /**
     * Controls whether the simplified-registration option can be used at all.
     */
    public UnicoCheckBox getChkPermitirCadastrarCliente() {
        if (chkPermitirCadastrarCliente == null) {
            chkPermitirCadastrarCliente = new UnicoCheckBox("");
            chkPermitirCadastrarCliente.setText(ProcessaCfe.decodeXorText(""));

            // A ChangeListener is used here, so programmatic setSelected also updates the
            // simplified checkbox. Example: loading permitir=false clears and disables simplified
            // even when simplified=true was saved.
            chkPermitirCadastrarCliente.addChangeListener(evento -> {
                if (chkPermitirCadastrarCliente.isSelected()) {
                    getChkCadastroClienteSimplificado().setEnabled(true);
                } else {
                    getChkCadastroClienteSimplificado().setSelected(false);
                    getChkCadastroClienteSimplificado().setEnabled(false);
                }
            });
        }
        return chkPermitirCadastrarCliente;
    }

    /**
     * Starts disabled because the permitir checkbox starts unchecked. Only the listener on
     * chkPermitirCadastrarCliente enables it.
     */
    public UnicoCheckBox getChkCadastroClienteSimplificado() {
        if (chkCadastroClienteSimplificado == null) {
            chkCadastroClienteSimplificado = new UnicoCheckBox(PdvTarefa.decodeString(""));
            chkCadastroClienteSimplificado.setText(ProcessaCfe.decodeXorText(""));
            chkCadastroClienteSimplificado.setEnabled(false);
        }
        return chkCadastroClienteSimplificado;
    }

    public UnicoTextField getTxtClienteDefault() {
        if (txtClienteDefault == null) {
            txtClienteDefault = new UnicoTextField(100, PdvTarefa.decodeString(""));
        }
        return txtClienteDefault;
    }

    /**
     * Builds one titled UnicoForm per group of TipoLiberacaoSupervisorPdv values. Each form holds
     * one checkbox per value, sorted by description. Only the DIGITAR_PESO and LIQUIDA_QUANTIDADE
     * boxes are kept in fields, for the constructor's listener.
     */
    public UnicoFormPanel getFormAutorizacao() {
        if (formAutorizacao == null) {
            formAutorizacao = new UnicoFormPanel();

            List<UnicoForm> formularios = new ArrayList<>();
            // TreeMap keeps group names in natural String order, so the forms appear
            // alphabetically by group and not in enum order.
            Map<String, List<TipoLiberacaoSupervisorPdv>> grupos = new TreeMap<>();
            for (TipoLiberacaoSupervisorPdv pdv : TipoLiberacaoSupervisorPdv.values()) {
                // Values with a null group are skipped. A group whose name contains the decoded
                // marker string is kept only when isNfceOuSat is true. Example: with isNfceOuSat
                // false, only groups lacking the marker get checkboxes.
                if ((pdv.getGrupo() != null) && (!pdv.getGrupo().contains(ProcessaCfe.decodeXorText("")) || PdvControl.getPdvControl().isNfceOuSat())) {
                    // Creates the list for a group when its first value arrives. Later values of
                    // the same group are appended in enum declaration order.
                    if (grupos.get(pdv.getGrupo()) == null) {
                        grupos.put(pdv.getGrupo(), new ArrayList<>());
                    }
                    grupos.get(pdv.getGrupo()).add(pdv);
                }
            }

            UnicoForm formAtual = null;
            for (Map.Entry<String, List<TipoLiberacaoSupervisorPdv>> entrada : grupos.entrySet()) {
                // A new form is started whenever the current form's title differs from the group
                // key.
                if ((formAtual == null) || (!formAtual.getTitulo().equals(entrada.getKey()))) {
                    formAtual = new UnicoForm(entrada.getKey());
                }
                // Reset for every group, so the first checkbox of each group is passed false.
                boolean alternado = false;
                // Sorting this copy leaves the grouped lists in the map in enum order.
                List<TipoLiberacaoSupervisorPdv> pdvsDoGrupo = new ArrayList<>();
                for (TipoLiberacaoSupervisorPdv pdv : entrada.getValue()) {
                    pdvsDoGrupo.add(pdv);
                }

                // String.compareTo orders by UTF-16 code units. Capitals therefore sort before
                // lowercase letters, and accented letters sort after unaccented ones.
                pdvsDoGrupo.sort((primeiro, segundo) -> primeiro.getDescricao().compareTo(segundo.getDescricao()));

                for (TipoLiberacaoSupervisorPdv pdv : pdvsDoGrupo) {
                    // Each value gets a fresh checkbox that is not cached in any field except the
                    // two captured below.
                    UnicoCheckBox caixa = new UnicoCheckBox("");
                    caixa.setText(pdv.getDescricao());
                    // Captures the two boxes the constructor links. Both captures happen only if
                    // these values survived the group filter above.
                    if (pdv == TipoLiberacaoSupervisorPdv.DIGITAR_PESO) {
                        this.chkSupervisorDigitarPeso = caixa;
                    } else if (pdv == TipoLiberacaoSupervisorPdv.LIBERA_QUANTIDADE) {
                        this.chkSupervisorQuantidade = caixa;
                    }
                    // The value's getPropriedade result is the first argument. The trailing flag
                    // alternates within a group, so three values are passed false, true, false in
                    // description order.
                    formAtual.addFormComponente(pdv.getPropriedade(), null, caixa, 60, alternado);
                    alternado = !alternado;
                }
                // Adds the form once per group entry.
                formularios.add(formAtual);
            }

            for (UnicoForm formFinal : formularios) {
                // Each group form goes into the panel with an empty-string first argument, in the
                // alphabetical order of the groups.
                formAutorizacao.add("", formFinal, true);
            }
        }
        return formAutorizacao;
    }

    public UnicoCheckBox getChkImprimirNotaPromissoria() {
        if (chkImprimirNotaPromissoria == null) {
            chkImprimirNotaPromissoria = new UnicoCheckBox(PdvTarefa.decodeString(""));
            chkImprimirNotaPromissoria.setText(ProcessaCfe.decodeXorText(""));
        }
        return chkImprimirNotaPromissoria;
    }

    /**
     * Declared among the identification fields, but placed by getFormOutros in the first tab.
     */
    public UnicoNumberField getTextMaximoAjusteParcela() {
        if (textMaximoAjusteParcela == null) {
            textMaximoAjusteParcela = new UnicoNumberField(PdvTarefa.decodeString(""), "");
        }

        return textMaximoAjusteParcela;
    }

    public UnicoNumberField getTextValorValeEstacionamento() {
        if (textValorValeEstacionamento == null) {
            textValorValeEstacionamento = new UnicoNumberField(ProcessaCfe.decodeXorText(""), PdvTarefa.decodeString(""));
        }
        return textValorValeEstacionamento;
    }

    /**
     * The border is removed once, right after creation.
     */
    public UnicoTextArea getTextMensagemValeEstacionamento() {
        if (textMensagemValeEstacionamento == null) {
            textMensagemValeEstacionamento = new UnicoTextArea(ProcessaCfe.decodeXorText(""));
            textMensagemValeEstacionamento.setBorder(null);
        }
        return textMensagemValeEstacionamento;
    }

    public UnicoCheckBox getChkExibeDependentes() {
        if (chkExibeDependentes == null) {
            chkExibeDependentes = new UnicoCheckBox(PdvTarefa.decodeString(""));
            chkExibeDependentes.setText(ProcessaCfe.decodeXorText(""));
        }
        return chkExibeDependentes;
    }

    public UnicoCheckBox getChkReplicarArquivoMovimentoEcf() {
        if (chkReplicarArquivoMovimentoEcf == null) {
            chkReplicarArquivoMovimentoEcf = new UnicoCheckBox(PdvTarefa.decodeString(""), ProcessaCfe.decodeXorText(""));
        }
        return chkReplicarArquivoMovimentoEcf;
    }

    public UnicoNumberField getTextQtdDiasReplicarArquivoMovimentoEcf() {
        if (textQtdDiasReplicarArquivoMovimentoEcf == null) {
            textQtdDiasReplicarArquivoMovimentoEcf = new UnicoNumberField(PdvTarefa.decodeString(""), ProcessaCfe.decodeXorText(""));
        }
        return textQtdDiasReplicarArquivoMovimentoEcf;
    }

    /**
     * Created disabled, and none of the listeners in this class change its enabled state.
     */
    public UnicoNumberField getTxtValorMinimoIdentificaCliente() {
        if (txtValorMinimoIdentificaCliente == null) {
            txtValorMinimoIdentificaCliente = new UnicoNumberField(PdvTarefa.decodeString(""), "");
            txtValorMinimoIdentificaCliente.setEnabled(false);
        }
        return txtValorMinimoIdentificaCliente;
    }

    /**
     * Created disabled, like the minimum-value field for customer identification.
     */
    public UnicoNumberField getTxtValorMinimoIdentificaCpf() {
        if (txtValorMinimoIdentificaCpf == null) {
            txtValorMinimoIdentificaCpf = new UnicoNumberField(ProcessaCfe.decodeXorText(""), "");
            txtValorMinimoIdentificaCpf.setEnabled(false);
        }
        return txtValorMinimoIdentificaCpf;
    }

    public UnicoCheckBox getChkLancarVasilhame() {
        if (chkLancarVasilhame == null) {
            chkLancarVasilhame = new UnicoCheckBox(PdvTarefa.decodeString(""), ProcessaCfe.decodeXorText(""));
        }

        return chkLancarVasilhame;
    }

    public UnicoNumberField getTextTeclaVasilhame() {
        if (textTeclaVasilhame == null) {
            textTeclaVasilhame = new UnicoNumberField(PdvTarefa.decodeString(""), "");
        }

        return textTeclaVasilhame;
    }

    public UnicoCheckBox getChkControleVasilhame() {
        if (chkControleVasilhame == null) {
            chkControleVasilhame = new UnicoCheckBox(ProcessaCfe.decodeXorText(""), PdvTarefa.decodeString(""));
        }
        return chkControleVasilhame;
    }

    public UnicoCheckBox getChkIdentificacaoDelivery() {
        if (chkIdentificacaoDelivery == null) {
            chkIdentificacaoDelivery = new UnicoCheckBox(ProcessaCfe.decodeXorText(""), "");
        }
        return chkIdentificacaoDelivery;
    }

    public UnicoNumberField getTextTeclaComprovanteEntrega() {
        if (textTeclaComprovanteEntrega == null) {
            textTeclaComprovanteEntrega = new UnicoNumberField(PdvTarefa.decodeString(""), "");
        }
        return textTeclaComprovanteEntrega;
    }

    public UnicoCheckBox getChkAltF4SairPDV() {
        if (chkAltF4SairPDV == null) {
            chkAltF4SairPDV = new UnicoCheckBox(ProcessaCfe.decodeXorText(""), PdvTarefa.decodeString(""));
        }
        return chkAltF4SairPDV;
    }

    /**
     * The handler creates the task before updating the path field. The field therefore shows a
     * path only after InicializacaoPDVWindowsUtil.createScheduledTask has returned without an
     * exception.
     */
    public UnicoButton getBtnSelecionarExecutavelPdv() {
        if (btnSelecionarExecutavelPdv == null) {
            btnSelecionarExecutavelPdv = new UnicoButton(ProcessaCfe.decodeXorText(""), IconesFactory.Botoes.PESQUISAR);
            btnSelecionarExecutavelPdv.setText(PdvTarefa.decodeString(""));
            btnSelecionarExecutavelPdv.addActionListener((evento) -> {

                File arquivo;
                // The dialog opens in the application directory given by
                // Util.getDiretorioAplicacao. Its result is checked before any use.
                arquivo = UtilDesktop.chamarDialogoAbrirArquivo(Util.getDiretorioAplicacao(),
                        ProcessaCfe.decodeXorText(""), PdvTarefa.decodeString(""));

                // Proceeds only for a non-null file that exists and is not a directory.
                // Cancelling, or choosing a folder, changes nothing and shows no message.
                if ((arquivo != null) && arquivo.exists() && (!arquivo.isDirectory())) {
                    try {
                        evdemex.InicializacaoPDVWindowsUtil.createScheduledTask(arquivo.getPath());
                        // Runs only after the task call succeeded, so a failure leaves the
                        // previous path in the field.
                        getTxtCaminhoExecutavelPdv().setText(arquivo.getPath());
                        PdvControl.getPdvControl().exibeMensagem(ProcessaCfe.decodeXorText(""), PdvTarefa.decodeString("") + arquivo.getName() + ProcessaCfe.decodeXorText(""));
                    } catch (UnicoMensagemUsuarioException e) {
                        PdvControl.getPdvControl().exibeMensagem(e);
                    }
                }
            });
        }
        return btnSelecionarExecutavelPdv;
    }

    /**
     * Disabled, so the user cannot type into it. Its text changes only through the select and
     * delete button handlers.
     */
    public UnicoTextField getTxtCaminhoExecutavelPdv() {
        if (txtCaminhoExecutavelPdv == null) {
            txtCaminhoExecutavelPdv = new UnicoTextField(1024, "");
            txtCaminhoExecutavelPdv.setEnabled(false);
        }
        return txtCaminhoExecutavelPdv;
    }

    /**
     * Calls InicializacaoPDVWindowsUtil.deleteScheduledTask, then clears the path field and shows
     * a message. If that call throws UnicoMensagemUsuarioException, the message is shown and the
     * field keeps its text.
     */
    public UnicoButton getBtnExcluirAtalhoPdv() {
        if (btnExcluirAtalhoPdv == null) {
            btnExcluirAtalhoPdv = new UnicoButton(ProcessaCfe.decodeXorText(""), IconesFactory.Botoes.LIMPAR);
            btnExcluirAtalhoPdv.setText(PdvTarefa.decodeString(""));
            btnExcluirAtalhoPdv.addActionListener((evento) -> {
                try {
                    evdemex.InicializacaoPDVWindowsUtil.deleteScheduledTask();
                    getTxtCaminhoExecutavelPdv().setText("");
                    PdvControl.getPdvControl().exibeMensagem(ProcessaCfe.decodeXorText(""), PdvTarefa.decodeString(""));
                } catch (UnicoMensagemUsuarioException e) {
                    PdvControl.getPdvControl().exibeMensagem(e);
                }
            });
        }
        return btnExcluirAtalhoPdv;
    }

    /**
     * Lays out the last tab: an informational label panel first, then the path field and the two
     * buttons, each with its own pair of trailing flags.
     */
    public UnicoForm getFormIniciarComWindows() {
        if (formIniciarComWindows == null) {
            formIniciarComWindows = new UnicoForm();
            // The label is wrapped in a panel with a left-aligned FlowLayout, so it keeps its
            // preferred size at the left edge instead of being stretched by the form.
            PanelLblInfoIniciarComWindows painel = new PanelLblInfoIniciarComWindows();
            painel.setLayout(new FlowLayout(FlowLayout.LEFT));
            painel.add(getLblInfoIniciarComWindows());
            formIniciarComWindows.addFormComponente(ProcessaCfe.decodeXorText(""), null, painel, 150, true);
            formIniciarComWindows.addFormComponente(PdvTarefa.decodeString(""), ProcessaCfe.decodeXorText(""), getTxtCaminhoExecutavelPdv(), 30, true, false);
            formIniciarComWindows.addFormComponente(PdvTarefa.decodeString(""), "", getBtnSelecionarExecutavelPdv(), 15, false, false);
            formIniciarComWindows.addFormComponente(ProcessaCfe.decodeXorText(""), "", getBtnExcluirAtalhoPdv(), 15, false, true);

        }
        return formIniciarComWindows;
    }

    public UnicoLabel getLblInfoIniciarComWindows() {
        if (lblInfoIniciarComWindows == null) {
            // Configured once, left-aligned and with setUtilizarSufixoLabel(false), before its
            // text is set.
            lblInfoIniciarComWindows = new UnicoLabel();
            lblInfoIniciarComWindows.setUtilizarSufixoLabel(false);
            lblInfoIniciarComWindows.setHorizontalAlignment(SwingConstants.LEFT);
            lblInfoIniciarComWindows.setText(PdvTarefa.decodeString(""));
        }
        return lblInfoIniciarComWindows;
    }

    /**
     * Adds no members of its own. It gives a plain JPanel the UnicoComponent type so the label
     * panel can be handed to addFormComponente like the other form components.
     */
    private static class PanelLblInfoIniciarComWindows extends JPanel implements UnicoComponent {

    }
    
}
