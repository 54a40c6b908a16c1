/*
 * Builds a Swing settings panel of many tabs whose controls hold the Evlarix options: tables and
 * comandas, balcão, delivery, printing, service fee, permissions, scales and terminals, display,
 * sound notification, rate tables, self-service and waiter entry. The constructor assembles each
 * tab from UnicoForm rows whose components come from the getters, then adds a hidden red label and
 * the tab pane to the panel itself. All getters except getTabs create their component on the first
 * call and return that same instance afterwards, so the constructor and outside callers share one
 * object per setting. Four item listeners link dependent controls, enabling or clearing them when
 * a parent checkbox changes.
 */
package Sistema.Util.PdvConf.Aba;

import Sistema.RN.Periferico.CapturaPesoBalancaVenda;
import Sistema.Util.PdvConf.Controle.TableModelConfigTerminal;
import Sistema.Util.PdvExceptionHandler;
import Sistema.evlarix.CronometroDelivery;

import br.telnerio.commons.core.sql.model.Dominio;
import br.telnerio.commons.modulo.evlarix.regranegocio.PontoImpressaoFolhaRN;
import br.telnerio.commons.modulo.evlarix.regranegocio.PontoImpressaoRN;
import br.telnerio.desktop.UnicoAutoCompletionComboBox;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoComboBox;
import br.telnerio.desktop.UnicoComponent;
import br.telnerio.desktop.UnicoDescricaoRenderer;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoLabel;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoPasswordField;
import br.telnerio.desktop.UnicoTabbedPane;
import br.telnerio.desktop.UnicoTextField;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;

import evdemex.pdvconf.AcaoAlteracaoEvlarix;
import evdemex.pdvconf.LarguraScrollEvlarix;

/**
 * Subclass of Aba. Its title, captions, tooltips and most item texts come from IIiIiiiIIIII calls
 * on CapturaPesoBalancaVenda and PdvExceptionHandler, so no visible text appears literally in this
 * class.
 */
public class EvlarixAba extends Aba {

    /**
     * Ids for the waiter-entry choices. getComboInformarGarcom inserts its four entries at exactly
     * these positions, so a selected index can be compared with these constants directly:
     * selecting the third entry gives index 2, which equals INFORMAR_GARCOM_ABERTURA_ID. Changing
     * a value here moves the entry in the combo and breaks that match.
     */
    public static final int INFORMAR_GARCOM_NENHUM_ID = 0;
    public static final int INFORMAR_GARCOM_POR_ITEM_ID = 1;
    public static final int INFORMAR_GARCOM_ABERTURA_ID = 2;
    public static final int INFORMAR_GARCOM_USAR_DO_USUARIO_ID = 3;
    /**
     * Component fields start null and are filled by their matching getter on first use. Outside
     * its own getter, the class reaches each field only through that getter, so the order in which
     * components are created never matters. The constructor's getter calls are what bring most of
     * them into existence.
     */
    private UnicoNumberField textTempoAvisoMesaSemConsumo;
    private UnicoNumberField txtNumeroViasDelivery;
    private UnicoNumberField textTeclaAtalhoEvlarix;
    private UnicoCheckBox chkInformaCliente;
    private UnicoCheckBox chkMostrarEvlarixAoIniciar;
    private UnicoCheckBox chkFechamentoContaCliente;
    private UnicoCheckBox chkVenderEvlarixNoPdv;
    private UnicoCheckBox chkMostrarApenasMesasAbertas;
    private UnicoCheckBox chkOcultarComandasBloqueadas;
    private UnicoCheckBox chkImprimirValoresNaImpressaoNaoFiscal;
    private UnicoCheckBox chkImprimirValoresNaSegundaVia;
    private UnicoNumberField textValorMaximoComanda;
    private UnicoNumberField textPercentualTaxaServico;
    private UnicoNumberField textValorMaximoCouvert;
    private UnicoComboBox cmbAplicacaoTaxaServico;
    private UnicoComboBox cmbModoImpressaoSenhaBalcao;
    private UnicoCheckBox chkSenhaSupervisorAlterarItem;
    private UnicoCheckBox chkSupervisorBloquearConta;
    private UnicoCheckBox chkSenhaSupervisorCancelarItem;
    private UnicoCheckBox chkSupervisorEditarContaConferida;
    private UnicoCheckBox chkSenhaSupervisorCadastrarCep;
    private UnicoCheckBox chkSupervisorCancelarConta;
    private UnicoCheckBox chkSenhaSupervisorTransferirItem;
    private UnicoComboBox comboCalculoValorTotalCombinados;
    private UnicoComboBox comboAcaoAlterarItem;
    private UnicoComboBox comboAcaoRemoverTaxaServico;
    private UnicoCheckBox chkExibirPrecoDosProdutos;
    private UnicoCheckBox chkInformarNumeroDaMesaNaComanda;
    private UnicoCheckBox chkNumeroDaMesaNaComandaObrigatorio;
    private UnicoCheckBox chkBuscaProdutosDoGrupoSelecionado;
    private UnicoCheckBox chkExibirValores;
    private UnicoCheckBox chkExibirValorTotalContasAbertas;
    private UnicoCheckBox chkUsarIconesPequenosListagemContas;
    private UnicoCheckBox chkImprimirComprovanteDePagamento;
    private UnicoCheckBox chkImprimirCancelamentoNaoFiscal;
    private UnicoCheckBox chkHabilitarMensagemTrocoRepique;
    private UnicoCheckBox chkImprimirImpressoraFical;
    private UnicoCheckBox chkImprimirCodigoProduto;
    private UnicoAutoCompletionComboBox comboPontoImpressaoEvlarix;
    private UnicoAutoCompletionComboBox comboPontoImpressaoMicroTerminal;
    private UnicoComboBox cmbMicroTerminal;
    private UnicoCheckBox chkControlePorComanda;
    private UnicoCheckBox chkInformarNumeroMesa;
    private UnicoCheckBox chkInformarNumeroPessoas;
    private UnicoComboBox cmbMarcaBalancaTerminalGeral;
    private UnicoComboBox cmbModeloBalancaTerminalGeral;
    private UnicoTextField textBalancaTerminalGeralDividirPor;
    private UnicoTextField textBalancaTerminalGeralMultiplicarPor;
    private UnicoComboBox cmbPortaSerialBalancaTerminalGeral;
    private UnicoTextField textIPTerminal;
    private UnicoComboBox cmbMarcaBalancaTerminal;
    private UnicoComboBox cmbModeloBalancaTerminal;
    private UnicoTextField textDividirPorTerminal;
    private UnicoTextField textMultiplicarPorTerminal;
    private UnicoButton btnGravarConfiguracaoTerminal;
    private UnicoComboBox cmbPortaSerialBalancaTerminal;
    private JTable tabelaBalancasRestaurante;
    private UnicoButton btnIncluirConfigTerminal;
    private UnicoButton btnAlterarConfigTerminal;
    private UnicoButton btnExcluirConfigTerminal;
    private UnicoTextField txtProdutoCouvertArtistico;
    private UnicoTextField txtProdutoTaxaServico;
    /**
     * Backs getChkImprimirDadosDeliveryNoPedido. The field name and the getter name differ, so
     * search by the getter when tracing where it is used.
     */
    private UnicoCheckBox chkImpressaoDadosDeliveryNoPedido;
    private UnicoCheckBox chkImprimirPedidoMesa;
    private UnicoCheckBox chkImprimirPedidoComanda;
    private UnicoCheckBox chkImprimirPedidoDelivery;
    private UnicoCheckBox chkImprimirPedidoBalcao;
    private UnicoAutoCompletionComboBox comboPontoImpressaoComprovanteDelivery;
    private UnicoAutoCompletionComboBox comboPontoImpressaoSenhaBalcao;
    private UnicoAutoCompletionComboBox comboPontoImpressaoTicket;
    private UnicoAutoCompletionComboBox comboPontoImpressaoSegundaViaPedido;
    private UnicoAutoCompletionComboBox comboPontoImpressaoConferencia;
    private UnicoTextField txtMensagemSmsDelivery;
    private UnicoCheckBox chkAplicarTaxaServicoPdv;
    private UnicoCheckBox chkExibirValoresProducao;
    private UnicoCheckBox chkAplicarTaxaServicoMesa;
    private UnicoCheckBox chkAplicarTaxaServicoComanda;
    private UnicoCheckBox chkAplicarTaxaServicoBalcao;
    private UnicoCheckBox chkInformaClienteObrigatorio;
    private UnicoCheckBox chkCorteParcial;
    private UnicoCheckBox chkImprimirEmArquivoDEBUG;
    private UnicoNumberField textSegundosAtualizacaoContas;
    private UnicoCheckBox chkAgruparItensNaConferencia;
    /**
     * Created hidden and with red text by its getter, then placed above the tabs. Nothing in this
     * class makes it visible.
     */
    private UnicoLabel labelTerminalLancamento;
    private UnicoCheckBox chkItensCondensadosConferencia;
    private UnicoNumberField textTeclaRepique;
    private UnicoCheckBox chkObrigarLoginTermLancamento;
    private UnicoCheckBox chkPermitirFinalizarContas;
    private UnicoCheckBox chkPermitirCancelarContas;
    private UnicoCheckBox chkImprimirDependencias;
    private UnicoCheckBox chkDeliverySemCep;
    private UnicoCheckBox chkIfoodReproduzirSomNovoPedido;
    private UnicoCheckBox chkIfoodConfirmarPedidoAutomaticamente;
    private UnicoCheckBox chkImprimirComprovanteEntregaAoConfirmar;
    private UnicoNumberField numIntervaloNotificacaoSonora;
    private UnicoNumberField numDiasManterPedidosNaTela;
    private UnicoComboBox cmbPautaBalcao;
    private UnicoComboBox cmbPautaComanda;
    private UnicoComboBox cmbPautaMesa;
    private UnicoComboBox cmbPautaDelivery;
    private UnicoComboBox cmbPautaDriveThru;
    private UnicoComboBox comboLayoutPedido;
    private UnicoTextField textMensagemRodapeConferencia;
    private UnicoCheckBox chkExibirBotoesParaAlterarQuantidadeItem;
    /**
     * Created together with the object, unlike the lazy fields. As a result getTabs never returns
     * null, and the constructor can add tabs to it straight away. Tabs appear in the order of the
     * tabs.add calls in the constructor.
     */
    private UnicoTabbedPane tabs = new UnicoTabbedPane();
    private UnicoCheckBox chkCarregarIconesWebCargaBase;
    private UnicoCheckBox chkVisualizarResumoPedidoComanda;
    private UnicoCheckBox chkPermitirConferenciaSemConfirmarPedido;
    private UnicoTextField txtProdutoTaxaEntrega;
    private UnicoCheckBox chkBeepImprimirProducao;
    private UnicoComboBox comboInformarGarcom;
    /**
     * Nested configuration panel that is shown as one of the tabs. getSelfServiceAba creates it
     * the first time it is asked for.
     */
    private GourmetSelfServiceAba selfServiceAba;
    private UnicoCheckBox chkMostrarGrupoItemRapido;
    private UnicoComboBox comboAcaoReimprimirPedido;
    private UnicoCheckBox chkVisualizarResumoPedidoMesaConta;
    private UnicoCheckBox chkVisualizarResumoPedidoDelivery;
    /**
     * Backs getComboLarguraScroll, whose name drops the Evlarix suffix that the field has.
     */
    private UnicoComboBox comboLarguraScrollEvlarix;
    private UnicoCheckBox chkImprimirOpcionaisSemValorConferencia;
    private UnicoCheckBox chkImprimirTransferenciasConferencia;
    private UnicoNumberField textTimeoutConta;
    private UnicoCheckBox chkCronometroDelivery;
    private UnicoNumberField textMinutosAtraso;
    private UnicoNumberField textMinutosAlerta;

    /**
     * Builds every tab in a fixed order, then adds the label and the tab pane to this panel. Each
     * addFormComponente row receives caption strings from IIiIiiiIIIII, a component obtained from
     * its getter, a number and one or two flags, all of which UnicoForm interprets. Calling a
     * getter here is what creates that component, so a component whose getter is never called here
     * stays null until another caller asks for it.
     */
    public EvlarixAba() {
        // The tab title comes from CapturaPesoBalancaVenda.IIiIiiiIIIII and is passed to Aba's
        // constructor before any component is built.
        super(CapturaPesoBalancaVenda.IIiIiiiIIIII(""));

        // First tab: one number field and one checkbox. The checkbox row passes null as the second
        // caption, a pattern used throughout this constructor for checkboxes whose text is set in
        // their own getter.
        UnicoForm form = new UnicoForm();
        form.addFormComponente(PdvExceptionHandler.IIiIiiiIIIII(""), CapturaPesoBalancaVenda.IIiIiiiIIIII(""),
                getTextTempoAvisoMesaSemConsumo(), 10, true);
        form.addFormComponente(PdvExceptionHandler.IIiIiiiIIIII(""), null, getChkMostrarApenasMesasAbertas(), 60, true);
        tabs.add(CapturaPesoBalancaVenda.IIiIiiiIIIII(""), form);

        // Second tab. The two mesa-na-comanda checkboxes are added one right after the other,
        // because the second stays disabled until the first is checked, through the listener
        // installed in getChkInformarNumeroDaMesaNaComanda.
        UnicoForm form1 = new UnicoForm();
        form1.addFormComponente(PdvExceptionHandler.IIiIiiiIIIII(""), CapturaPesoBalancaVenda.IIiIiiiIIIII(""),
                getTextValorMaximoComanda(), 20, true);
        form1.addFormComponente(PdvExceptionHandler.IIiIiiiIIIII(""), null, getChkInformarNumeroDaMesaNaComanda(), 45, true, false);
        form1.addFormComponente(CapturaPesoBalancaVenda.IIiIiiiIIIII(""), null, getChkNumeroDaMesaNaComandaObrigatorio(), 20, true, true);
        form1.addFormComponente(PdvExceptionHandler.IIiIiiiIIIII(""), null, getChkOcultarComandasBloqueadas(), 60, true);
        tabs.add(CapturaPesoBalancaVenda.IIiIiiiIIIII(""), form1);

        // Third tab holds only the combo returned by getCmbModoImpressaoSenhaBalcao.
        UnicoForm form2 = new UnicoForm();
        form2.addFormComponente(PdvExceptionHandler.IIiIiiiIIIII(""), CapturaPesoBalancaVenda.IIiIiiiIIIII(""),
                getCmbModoImpressaoSenhaBalcao(), 40, true);
        tabs.add(PdvExceptionHandler.IIiIiiiIIIII(""), form2);

        // The delivery tab is made of four titled sub-forms. Each is built on its own and then
        // stacked in formGeralDelivery through the three-argument addFormComponente overload that
        // takes a nested form.
        UnicoForm formCalcGrid1 = new UnicoForm(CapturaPesoBalancaVenda.IIiIiiiIIIII(""));
        formCalcGrid1.addFormComponente(PdvExceptionHandler.IIiIiiiIIIII(""), null, getChkDeliverySemCep(), 60, true);

        UnicoForm formCalcGrid2 = new UnicoForm(CapturaPesoBalancaVenda.IIiIiiiIIIII(""));
        formCalcGrid2.addFormComponente(PdvExceptionHandler.IIiIiiiIIIII(""), CapturaPesoBalancaVenda.IIiIiiiIIIII(""), getTxtNumeroViasDelivery(), 10, true);

        UnicoForm formCalcGrid3 = new UnicoForm(PdvExceptionHandler.IIiIiiiIIIII(""));
        formCalcGrid3.addFormComponente(CapturaPesoBalancaVenda.IIiIiiiIIIII(""), PdvExceptionHandler.IIiIiiiIIIII(""), getTxtMensagemSmsDelivery(), 60, true, true);

        UnicoForm formCalcGrid4 = new UnicoForm(CapturaPesoBalancaVenda.IIiIiiiIIIII(""));
        // The timer checkbox and the two minute fields share one sub-form. Both minute fields
        // start disabled and take their backgrounds from CronometroDelivery, and no listener in
        // this class links them to the checkbox.
        formCalcGrid4.addFormComponente(PdvExceptionHandler.IIiIiiiIIIII(""), null, getChkCronometroDelivery(), 60, true, true);
        formCalcGrid4.addFormComponente(CapturaPesoBalancaVenda.IIiIiiiIIIII(""), PdvExceptionHandler.IIiIiiiIIIII(""), getTextMinutosAlerta(), 10, true);
        formCalcGrid4.addFormComponente(CapturaPesoBalancaVenda.IIiIiiiIIIII(""), PdvExceptionHandler.IIiIiiiIIIII(""), getTextMinutosAtraso(), 10, true);

        // The order of these four nesting calls sets the top-to-bottom order of the delivery
        // sub-forms on screen.
        UnicoForm formGeralDelivery = new UnicoForm();
        formGeralDelivery.addFormComponente(CapturaPesoBalancaVenda.IIiIiiiIIIII(""), formCalcGrid1, true);
        formGeralDelivery.addFormComponente(PdvExceptionHandler.IIiIiiiIIIII(""), formCalcGrid2, true);
        formGeralDelivery.addFormComponente(CapturaPesoBalancaVenda.IIiIiiiIIIII(""), formCalcGrid3, true);
        formGeralDelivery.addFormComponente(PdvExceptionHandler.IIiIiiiIIIII(""), formCalcGrid4, true);

        tabs.add(CapturaPesoBalancaVenda.IIiIiiiIIIII(""), formGeralDelivery);

        // Printing tab: print-point combos first, then the checkboxes, then the footer message.
        // Four of these combos list entries through PontoImpressaoRN, and the conference combo
        // lists them through PontoImpressaoFolhaRN, as set in their getters.
        UnicoForm form4 = new UnicoForm();
        form4.addFormComponente(PdvExceptionHandler.IIiIiiiIIIII(""), CapturaPesoBalancaVenda.IIiIiiiIIIII(""), getComboPontoImpressaoEvlarix(), 30, true, true);
        form4.addFormComponente(PdvExceptionHandler.IIiIiiiIIIII(""), CapturaPesoBalancaVenda.IIiIiiiIIIII(""), getComboPontoImpressaoComprovanteDelivery(), 30, true, true);
        form4.addFormComponente(PdvExceptionHandler.IIiIiiiIIIII(""), CapturaPesoBalancaVenda.IIiIiiiIIIII(""), getComboPontoImpressaoSenhaBalcao(), 30, true, true);
        form4.addFormComponente(PdvExceptionHandler.IIiIiiiIIIII(""), CapturaPesoBalancaVenda.IIiIiiiIIIII(""), getComboPontoImpressaoTicket(), 30, true, true);
        form4.addFormComponente(PdvExceptionHandler.IIiIiiiIIIII(""), CapturaPesoBalancaVenda.IIiIiiiIIIII(""), getComboPontoImpressaoSegundaViaPedido(), 30, true, false);
        form4.addFormComponente(PdvExceptionHandler.IIiIiiiIIIII(""), null, getChkImprimirValoresNaSegundaVia(), 60, true, true);
        form4.addFormComponente(CapturaPesoBalancaVenda.IIiIiiiIIIII(""), PdvExceptionHandler.IIiIiiiIIIII(""), getComboPontoImpressaoConferencia(), 30, true, false);
        // Adds a plain label with an empty second caption instead of an input. The label has no
        // field and no value, so nothing reads a setting from it.
        form4.addFormComponente(CapturaPesoBalancaVenda.IIiIiiiIIIII(""), "", new UnicoLabel(PdvExceptionHandler.IIiIiiiIIIII("")), 260, false, true);
        form4.addFormComponente(CapturaPesoBalancaVenda.IIiIiiiIIIII(""), PdvExceptionHandler.IIiIiiiIIIII(""), getComboLayoutPedido(), 50, true, true);
        form4.addFormComponente(CapturaPesoBalancaVenda.IIiIiiiIIIII(""), null, getChkImprimirImpressoraFical(), 30, true, true);
        form4.addFormComponente(PdvExceptionHandler.IIiIiiiIIIII(""), null, getChkImprimirValoresNaImpressaoNaoFiscal(), 60, true, true);
        form4.addFormComponente(CapturaPesoBalancaVenda.IIiIiiiIIIII(""), null, getChkImprimirCancelamentoNaoFiscal(), 60, true, true);
        form4.addFormComponente(PdvExceptionHandler.IIiIiiiIIIII(""), null, getChkImprimirDadosDeliveryNoPedido(), 60, true, true);
        form4.addFormComponente(CapturaPesoBalancaVenda.IIiIiiiIIIII(""), null, getChkImprimirPedidoMesa(), 60, true, false);
        form4.addFormComponente(PdvExceptionHandler.IIiIiiiIIIII(""), null, getChkImprimirPedidoComanda(), 60, true, true);
        form4.addFormComponente(CapturaPesoBalancaVenda.IIiIiiiIIIII(""), null, getChkImprimirPedidoBalcao(), 60, true, false);
        form4.addFormComponente(PdvExceptionHandler.IIiIiiiIIIII(""), null, getChkImprimirPedidoDelivery(), 60, true, true);
        form4.addFormComponente(CapturaPesoBalancaVenda.IIiIiiiIIIII(""), null, getChkImprimirEmArquivoDEBUG(), 60, true, true);
        form4.addFormComponente(PdvExceptionHandler.IIiIiiiIIIII(""), null, getChkCorteParcial(), 60, true, true);
        form4.addFormComponente(CapturaPesoBalancaVenda.IIiIiiiIIIII(""), null, getChkItensCondensadosConferencia(), 60, true, true);
        form4.addFormComponente(PdvExceptionHandler.IIiIiiiIIIII(""), null, getChkImprimirDependencias(), 60, true, true);
        form4.addFormComponente(CapturaPesoBalancaVenda.IIiIiiiIIIII(""), null, getChkImprimirComprovanteEntregaAoConfirmar(), 60, true, true);
        form4.addFormComponente(PdvExceptionHandler.IIiIiiiIIIII(""), null, getChkPermitirConferenciaSemConfirmarPedido(), 60, true, true);
        form4.addFormComponente(CapturaPesoBalancaVenda.IIiIiiiIIIII(""), null, getChkBeepImprimirProducao(), 60, true, true);
        form4.addFormComponente(PdvExceptionHandler.IIiIiiiIIIII(""), null, getChkImprimirComprovanteDePagamento(), 60, true, true);
        form4.addFormComponente(CapturaPesoBalancaVenda.IIiIiiiIIIII(""), null, getChkImprimirOpcionaisSemValorConferencia(), 60, true, true);
        form4.addFormComponente(PdvExceptionHandler.IIiIiiiIIIII(""), null, getChkImprimirTransferenciasConferencia(), 60, true, true);
        form4.addFormComponente(CapturaPesoBalancaVenda.IIiIiiiIIIII(""), null, getChkImprimirCodigoProduto(), 60, true, true);


        // The footer message field is the last row of the printing tab. Its getter builds a
        // UnicoTextField with 255 as the first argument.
        form4.addFormComponente(PdvExceptionHandler.IIiIiiiIIIII(""), CapturaPesoBalancaVenda.IIiIiiiIIIII(""), getTextMensagemRodapeConferencia(), 60, true, true);

        tabs.add(PdvExceptionHandler.IIiIiiiIIIII(""), form4);

        // The integration tab stacks two forms vertically in a plain JPanel with a Y_AXIS
        // BoxLayout, instead of using a single UnicoForm.
        JPanel pnlIntegracao = new JPanel();
        pnlIntegracao.setLayout(new BoxLayout(pnlIntegracao, BoxLayout.Y_AXIS));
        UnicoForm form9 = new UnicoForm(CapturaPesoBalancaVenda.IIiIiiiIIIII(""));
        form9.addFormComponente(PdvExceptionHandler.IIiIiiiIIIII(""), null, getChkExibirValoresProducao(), 60, true, true);
        pnlIntegracao.add(form9);
        // The automatic-login checkbox, user field and password field are locals, not fields, and
        // have no getters. Their values can be reached only through the components placed in
        // form10. The listener below captures all three, which compiles because none of them is
        // ever reassigned.
        UnicoCheckBox chkHabilitarLoginAutomatico = new UnicoCheckBox(CapturaPesoBalancaVenda.IIiIiiiIIIII(""));
        UnicoTextField txtUsuarioLoginAutomatico = new UnicoTextField(10, PdvExceptionHandler.IIiIiiiIIIII(""));
        UnicoPasswordField pswSenhaLoginAutomatico = new UnicoPasswordField(256, CapturaPesoBalancaVenda.IIiIiiiIIIII(""));
        // Both inputs start disabled to match the unchecked checkbox. The listener reacts only to
        // later changes, so without these two lines the inputs would be editable while the
        // checkbox is off.
        txtUsuarioLoginAutomatico.setEnabled(false);
        pswSenhaLoginAutomatico.setEnabled(false);
        // Each selection change copies the checkbox state onto both inputs: checking enables user
        // and password, unchecking disables them. Text already typed is kept, whereas the other
        // dependent checkboxes in this class are also cleared when their parent is unchecked.
        chkHabilitarLoginAutomatico.addItemListener(new ItemListener() {

            @Override
            public void itemStateChanged(ItemEvent ie) {
                txtUsuarioLoginAutomatico.setEnabled(chkHabilitarLoginAutomatico.isSelected());
                pswSenhaLoginAutomatico.setEnabled(chkHabilitarLoginAutomatico.isSelected());

            }
        });
        UnicoForm form10 = new UnicoForm(PdvExceptionHandler.IIiIiiiIIIII(""));
        form10.addFormComponente(CapturaPesoBalancaVenda.IIiIiiiIIIII(""), PdvExceptionHandler.IIiIiiiIIIII(""), chkHabilitarLoginAutomatico, 20, true, true);
        form10.addFormComponente(CapturaPesoBalancaVenda.IIiIiiiIIIII(""), PdvExceptionHandler.IIiIiiiIIIII(""), txtUsuarioLoginAutomatico, 20, true, true);
        form10.addFormComponente(CapturaPesoBalancaVenda.IIiIiiiIIIII(""), PdvExceptionHandler.IIiIiiiIIIII(""), pswSenhaLoginAutomatico, 20, true, true);

        pnlIntegracao.add(form10);
        tabs.add(CapturaPesoBalancaVenda.IIiIiiiIIIII(""), pnlIntegracao);

        // Service-fee tab: four apply-fee checkboxes, the percentage, product-code fields for
        // couvert, service fee and delivery fee, the couvert maximum, and a nested form that holds
        // the repique key and its message option.
        UnicoForm form5 = new UnicoForm();

        form5.addFormComponente(PdvExceptionHandler.IIiIiiiIIIII(""), null, getChkAplicarTaxaServicoPdv(), 60, true, true);
        form5.addFormComponente(CapturaPesoBalancaVenda.IIiIiiiIIIII(""), null, getChkAplicarTaxaServicoMesa(), 60, true, true);
        form5.addFormComponente(PdvExceptionHandler.IIiIiiiIIIII(""), null, getChkAplicarTaxaServicoComanda(), 60, true, true);
        form5.addFormComponente(CapturaPesoBalancaVenda.IIiIiiiIIIII(""), null, getChkAplicarTaxaServicoBalcao(), 60, true, true);
        form5.addFormComponente(PdvExceptionHandler.IIiIiiiIIIII(""), CapturaPesoBalancaVenda.IIiIiiiIIIII(""), getTextPercentualTaxaServico(), 20, true);
        form5.addFormComponente(PdvExceptionHandler.IIiIiiiIIIII(""), CapturaPesoBalancaVenda.IIiIiiiIIIII(""), getTxtProdutoCouvertArtistico(), 30, false, false);
        form5.addFormComponente(PdvExceptionHandler.IIiIiiiIIIII(""), CapturaPesoBalancaVenda.IIiIiiiIIIII(""), getTextValorMaximoCouvert(), 10, true);
        form5.addFormComponente(PdvExceptionHandler.IIiIiiiIIIII(""), CapturaPesoBalancaVenda.IIiIiiiIIIII(""), getTxtProdutoTaxaServico(), 30, true, true);
        form5.addFormComponente(PdvExceptionHandler.IIiIiiiIIIII(""), CapturaPesoBalancaVenda.IIiIiiiIIIII(""), getTxtProdutoTaxaEntrega(), 30, true, true);

        // Titled sub-form that is nested at the bottom of form5 through the overload that takes a
        // form.
        UnicoForm formExterno = new UnicoForm(PdvExceptionHandler.IIiIiiiIIIII(""));
        formExterno.addFormComponente(CapturaPesoBalancaVenda.IIiIiiiIIIII(""), PdvExceptionHandler.IIiIiiiIIIII(""), getTextTeclaRepique(), 10, true, true);
        formExterno.addFormComponente(
                CapturaPesoBalancaVenda.IIiIiiiIIIII(""), null, getChkHabilitarMensagemTrocoRepique(), 80, true, true);

        form5.addFormComponente(PdvExceptionHandler.IIiIiiiIIIII(""), formExterno, true);
        tabs.add(CapturaPesoBalancaVenda.IIiIiiiIIIII(""), form5);

        // Permissions tab: login, finalize and cancel options, the supervisor checkboxes and three
        // action combos. Each of the three combos gets its own model built from
        // AcaoAlteracaoEvlarix.values(), so choosing an action in one combo never changes another.
        UnicoForm form6 = new UnicoForm();
        form6.addFormComponente(PdvExceptionHandler.IIiIiiiIIIII(""), null, getChkObrigarLoginTermLancamento(), 60, true, true);
        form6.addFormComponente(CapturaPesoBalancaVenda.IIiIiiiIIIII(""), null, getChkPermitirFinalizarContas(), 60, true, true);
        form6.addFormComponente(PdvExceptionHandler.IIiIiiiIIIII(""), null, getChkPermitirCancelarContas(), 60, true, true);
        form6.addFormComponente(CapturaPesoBalancaVenda.IIiIiiiIIIII(""), null, getChkVenderEvlarixNoPdv(), 60, true);
        form6.addFormComponente(PdvExceptionHandler.IIiIiiiIIIII(""), null, getChkSenhaSupervisorCancelarItem(), 60, false, true);
        form6.addFormComponente(CapturaPesoBalancaVenda.IIiIiiiIIIII(""), null, getChkSupervisorBloquearConta(), 60, true, true);
        form6.addFormComponente(PdvExceptionHandler.IIiIiiiIIIII(""), null, getChkSenhaSupervisorTransferirItem(), 60, true, true);
        form6.addFormComponente(CapturaPesoBalancaVenda.IIiIiiiIIIII(""), null, getChkSenhaSupervisorCadastrarCep(), 60, true, true);
        form6.addFormComponente(PdvExceptionHandler.IIiIiiiIIIII(""), null, getChkSupervisorCancelarConta(), 60, true, true);
        form6.addFormComponente(CapturaPesoBalancaVenda.IIiIiiiIIIII(""), PdvExceptionHandler.IIiIiiiIIIII(""), getComboAcaoAlterarItem(), 30, false, true);
        form6.addFormComponente(CapturaPesoBalancaVenda.IIiIiiiIIIII(""), PdvExceptionHandler.IIiIiiiIIIII(""), getComboAcaoRemoverTaxaServico(), 30, false, true);
        form6.addFormComponente(CapturaPesoBalancaVenda.IIiIiiiIIIII(""), PdvExceptionHandler.IIiIiiiIIIII(""), getComboAcaoReimprimirPedido(), 30, true, true);
        form6.addFormComponente(CapturaPesoBalancaVenda.IIiIiiiIIIII(""), null, getChkSupervisorEditarContaConferida(), 60, true, true);

        tabs.add(PdvExceptionHandler.IIiIiiiIIIII(""), form6);

        // The scale tab places two columns side by side with an X_AXIS BoxLayout. The left column
        // holds the general terminal and scale settings; the right column holds the per-terminal
        // editor, the table and the buttons.
        JPanel pnlConfigBalanca = new JPanel();
        pnlConfigBalanca.setLayout(new BoxLayout(pnlConfigBalanca, BoxLayout.X_AXIS));

        JPanel pnlBalancaGeral = new JPanel();
        pnlBalancaGeral.setLayout(new BorderLayout());

        // General scale form. Its divide, multiply and serial-port inputs are created disabled by
        // their getters, while their per-terminal counterparts in the right column stay editable.
        UnicoForm formBalancaGeral = new UnicoForm(CapturaPesoBalancaVenda.IIiIiiiIIIII(""));
        formBalancaGeral.addFormComponente(PdvExceptionHandler.IIiIiiiIIIII(""), CapturaPesoBalancaVenda.IIiIiiiIIIII(""), getCmbMarcaBalancaTerminalGeral(), 30, false, true);
        formBalancaGeral.addFormComponente(PdvExceptionHandler.IIiIiiiIIIII(""), CapturaPesoBalancaVenda.IIiIiiiIIIII(""), getCmbModeloBalancaTerminalGeral(), 30, false, true);
        formBalancaGeral.addFormComponente(PdvExceptionHandler.IIiIiiiIIIII(""), CapturaPesoBalancaVenda.IIiIiiiIIIII(""), getTextBalancaTerminalGeralDividirPor(), 10, false, false);
        formBalancaGeral.addFormComponente(PdvExceptionHandler.IIiIiiiIIIII(""), CapturaPesoBalancaVenda.IIiIiiiIIIII(""), getTextBalancaTerminalGeralMultiplicarPor(), 10, false, true);
        formBalancaGeral.addFormComponente(PdvExceptionHandler.IIiIiiiIIIII(""), CapturaPesoBalancaVenda.IIiIiiiIIIII(""), getCmbPortaSerialBalancaTerminalGeral(), 10, false, true);


        // General terminal options: the micro-terminal model combo, three checkboxes and the
        // account timeout field.
        UnicoForm pnlConfigTerminalGeral = new UnicoForm(PdvExceptionHandler.IIiIiiiIIIII(""));
        pnlConfigTerminalGeral.addFormComponente(CapturaPesoBalancaVenda.IIiIiiiIIIII(""), PdvExceptionHandler.IIiIiiiIIIII(""), getCmbMicroTerminal(), 40, false, true);
        pnlConfigTerminalGeral.addFormComponente(CapturaPesoBalancaVenda.IIiIiiiIIIII(""), null, getChkControlePorComanda(), 40, false, true);
        pnlConfigTerminalGeral.addFormComponente(PdvExceptionHandler.IIiIiiiIIIII(""), null, getChkInformarNumeroMesa(), 40, false, true);
        pnlConfigTerminalGeral.addFormComponente(CapturaPesoBalancaVenda.IIiIiiiIIIII(""), null, getChkInformarNumeroPessoas(), 40, false, true);
        pnlConfigTerminalGeral.addFormComponente(PdvExceptionHandler.IIiIiiiIIIII(""), CapturaPesoBalancaVenda.IIiIiiiIIIII(""), getTextTimeoutConta(), 10, false, false);

        // pnlBalancaGeral uses BorderLayout, so the constraint strings passed here must be
        // BorderLayout region names. An unknown string makes add throw IllegalArgumentException,
        // and two components given the same region replace each other, leaving only the last one
        // visible.
        pnlBalancaGeral.add(pnlConfigTerminalGeral, PdvExceptionHandler.IIiIiiiIIIII(""));
        pnlBalancaGeral.add(formBalancaGeral, CapturaPesoBalancaVenda.IIiIiiiIIIII(""));
        pnlConfigBalanca.add(pnlBalancaGeral);


        // The right column stacks the titled editor panel, the scrollable table and the buttons
        // row from top to bottom.
        JPanel pnlGridConfigBalanca = new JPanel();
        pnlGridConfigBalanca.setLayout(new BoxLayout(pnlGridConfigBalanca, BoxLayout.Y_AXIS));

        // Titled BorderLayout panel for the per-terminal editor. The four forms below go into
        // regions named by their constraint strings, under the same BorderLayout rules as the
        // general panel.
        JPanel pnlBalançaTerminal = new JPanel(new BorderLayout());
        pnlBalançaTerminal.setBorder(BorderFactory.createTitledBorder(PdvExceptionHandler.IIiIiiiIIIII("")));

        UnicoForm formCfgBalanca1 = new UnicoForm();
        formCfgBalanca1.addFormComponente(CapturaPesoBalancaVenda.IIiIiiiIIIII(""), PdvExceptionHandler.IIiIiiiIIIII(""), getTextIPTerminal(), 60, false, true);

        UnicoForm formCfgBalanca2 = new UnicoForm(CapturaPesoBalancaVenda.IIiIiiiIIIII(""));
        formCfgBalanca2.addFormComponente(PdvExceptionHandler.IIiIiiiIIIII(""), CapturaPesoBalancaVenda.IIiIiiiIIIII(""), getCmbMarcaBalancaTerminal(), 30, false, true);
        formCfgBalanca2.addFormComponente(PdvExceptionHandler.IIiIiiiIIIII(""), CapturaPesoBalancaVenda.IIiIiiiIIIII(""), getCmbModeloBalancaTerminal(), 30, false, true);
        formCfgBalanca2.addFormComponente(PdvExceptionHandler.IIiIiiiIIIII(""), CapturaPesoBalancaVenda.IIiIiiiIIIII(""), getTextDividirPorTerminal(), 10, false, false);
        formCfgBalanca2.addFormComponente(PdvExceptionHandler.IIiIiiiIIIII(""), CapturaPesoBalancaVenda.IIiIiiiIIIII(""), getTextMultiplicarPorTerminal(), 10, false, true);
        formCfgBalanca2.addFormComponente(PdvExceptionHandler.IIiIiiiIIIII(""), CapturaPesoBalancaVenda.IIiIiiiIIIII(""), getCmbPortaSerialBalancaTerminal(), 10, false, true);

        UnicoForm pnlComboboxPontoImpBalanca1 = new UnicoForm(PdvExceptionHandler.IIiIiiiIIIII(""));
        pnlComboboxPontoImpBalanca1.addFormComponente(CapturaPesoBalancaVenda.IIiIiiiIIIII(""), PdvExceptionHandler.IIiIiiiIIIII(""), getComboPontoImpressaoMicroTerminal(), 20, false, true);

        UnicoForm formCfgBalanca3 = new UnicoForm();
        // The save-button row uses the overload without a second caption. This class attaches no
        // action to the button.
        formCfgBalanca3.addFormComponente(CapturaPesoBalancaVenda.IIiIiiiIIIII(""), getBtnGravarConfiguracaoTerminal(), 20, true);

        pnlBalançaTerminal.add(formCfgBalanca1, PdvExceptionHandler.IIiIiiiIIIII(""));
        pnlBalançaTerminal.add(formCfgBalanca2, CapturaPesoBalancaVenda.IIiIiiiIIIII(""));
        pnlBalançaTerminal.add(pnlComboboxPontoImpBalanca1, PdvExceptionHandler.IIiIiiiIIIII(""));
        pnlBalançaTerminal.add(formCfgBalanca3, CapturaPesoBalancaVenda.IIiIiiiIIIII(""));

        pnlGridConfigBalanca.add(pnlBalançaTerminal);

        // Wraps the table in a scroll pane so its header shows and its rows scroll inside the 400
        // by 200 preferred viewport set in getTabelaBalancasRestaurante.
        JScrollPane spTabelaBalanca = new JScrollPane(getTabelaBalancasRestaurante());
        // Keeps the scroll pane's own border and adds empty space outside it: 2 pixels at the top
        // and left, 0 at the bottom and right, which shifts the table slightly away from the
        // editor above it.
        Border compound = new CompoundBorder(BorderFactory.createEmptyBorder(2, 2, 0, 0),
                spTabelaBalanca.getBorder());
        spTabelaBalanca.setBorder(compound);
        pnlGridConfigBalanca.add(spTabelaBalanca);

        // Include, alter and delete buttons in one row. None of them has a listener attached in
        // this class.
        UnicoForm pnlBotoesBalanca = new UnicoForm();
        pnlBotoesBalanca.addFormComponente(PdvExceptionHandler.IIiIiiiIIIII(""), getBtnIncluirConfigTerminal(), 20, false);
        pnlBotoesBalanca.addFormComponente(CapturaPesoBalancaVenda.IIiIiiiIIIII(""), getBtnAlterarConfigTerminal(), 20, false);
        pnlBotoesBalanca.addFormComponente(PdvExceptionHandler.IIiIiiiIIIII(""), getBtnExcluirConfigTerminal(), 20, true);

        pnlGridConfigBalanca.add(pnlBotoesBalanca);
        pnlConfigBalanca.add(pnlGridConfigBalanca);


        tabs.add(CapturaPesoBalancaVenda.IIiIiiiIIIII(""), pnlConfigBalanca);

        // Display tab: shortcut key, account refresh interval and many display checkboxes, ending
        // with the scroll-width combo.
        UnicoForm form3;
        form3 = new UnicoForm();
        form3.addFormComponente(PdvExceptionHandler.IIiIiiiIIIII(""), CapturaPesoBalancaVenda.IIiIiiiIIIII(""), getTextTeclaAtalhoEvlarix(), 16, true);
        form3.addFormComponente(PdvExceptionHandler.IIiIiiiIIIII(""), CapturaPesoBalancaVenda.IIiIiiiIIIII(""), getTextSegundosAtualizacaoContas(), 16, true, true);

        form3.addFormComponente(PdvExceptionHandler.IIiIiiiIIIII(""), null, getChkUsarIconesPequenosListagemContas(), 60, false, true);
        form3.addFormComponente(CapturaPesoBalancaVenda.IIiIiiiIIIII(""), null, getChkExibirPrecoDosProdutos(), 160, true, true);

        form3.addFormComponente(PdvExceptionHandler.IIiIiiiIIIII(""), null, getChkExibirValorTotalContasAbertas(), 60, true, true);
        form3.addFormComponente(CapturaPesoBalancaVenda.IIiIiiiIIIII(""), null, getChkExibirValores(), 60, true, true);
        form3.addFormComponente(PdvExceptionHandler.IIiIiiiIIIII(""), null, getChkBuscaProdutosDoGrupoSelecionado(), 160, true, true);
        form3.addFormComponente(CapturaPesoBalancaVenda.IIiIiiiIIIII(""), null, getChkMostrarGrupoItemRapido(), 60, true, true);
        form3.addFormComponente(PdvExceptionHandler.IIiIiiiIIIII(""), null, getChkExibirBotoesParaAlterarQuantidadeItem(),160, true,true);
        form3.addFormComponente(CapturaPesoBalancaVenda.IIiIiiiIIIII(""), null, getChkMostrarEvlarixAoIniciar(), 60, true);
        form3.addFormComponente(PdvExceptionHandler.IIiIiiiIIIII(""), null, getChkCarregarIconesWebCargaBase(), 60, true, true);
        form3.addFormComponente(CapturaPesoBalancaVenda.IIiIiiiIIIII(""), null, getChkVisualizarResumoPedidoMesaConta(), 60, true, true);
        form3.addFormComponente(PdvExceptionHandler.IIiIiiiIIIII(""), null, getChkVisualizarResumoPedidoDelivery(), 60, true, true);
        form3.addFormComponente(CapturaPesoBalancaVenda.IIiIiiiIIIII(""), null, getChkVisualizarResumoPedidoComanda(), 60, true, true);
        form3.addFormComponente(PdvExceptionHandler.IIiIiiiIIIII(""), CapturaPesoBalancaVenda.IIiIiiiIIIII(""), getComboLarguraScroll(), 30, true, true);
        tabs.add(PdvExceptionHandler.IIiIiiiIIIII(""), form3);

        // Notification tab. The interval field directly follows its sound checkbox and is enabled
        // only through that checkbox's listener.
        UnicoForm formIfood;
        formIfood = new UnicoForm();
        formIfood.addFormComponente(CapturaPesoBalancaVenda.IIiIiiiIIIII(""), null, getChkIfoodReproduzirSomNovoPedido(), 40, true, false);
        formIfood.addFormComponente(PdvExceptionHandler.IIiIiiiIIIII(""), CapturaPesoBalancaVenda.IIiIiiiIIIII(""), getNumIntervaloNotificacaoSonora(), 10, true, true);
        formIfood.addFormComponente(PdvExceptionHandler.IIiIiiiIIIII(""), null, getChkIfoodConfirmarPedidoAutomaticamente(), 60, true, true);
        formIfood.addFormComponente(CapturaPesoBalancaVenda.IIiIiiiIIIII(""), PdvExceptionHandler.IIiIiiiIIIII(""), getNumDiasManterPedidosNaTela(), 10, true, false);
        // Three-argument call with two strings and a flag, which adds a row that holds no
        // component from this class.
        formIfood.addFormComponente(CapturaPesoBalancaVenda.IIiIiiiIIIII(""), PdvExceptionHandler.IIiIiiiIIIII(""), true);
        tabs.add(CapturaPesoBalancaVenda.IIiIiiiIIIII(""), formIfood);

        // Rate-table tab with one combo each for mesa, comanda, delivery, balcão and drive-thru.
        // The combos are created empty, and no items are added to them in this class.
        UnicoForm formPautas;
        formPautas = new UnicoForm();
        formPautas.addFormComponente(PdvExceptionHandler.IIiIiiiIIIII(""), CapturaPesoBalancaVenda.IIiIiiiIIIII(""), getCmbPautaMesa(), 40, false, true);
        formPautas.addFormComponente(PdvExceptionHandler.IIiIiiiIIIII(""), CapturaPesoBalancaVenda.IIiIiiiIIIII(""), getCmbPautaComanda(), 40, false, true);
        formPautas.addFormComponente(PdvExceptionHandler.IIiIiiiIIIII(""), CapturaPesoBalancaVenda.IIiIiiiIIIII(""), getCmbPautaDelivery(), 40, false, true);
        formPautas.addFormComponente(PdvExceptionHandler.IIiIiiiIIIII(""), CapturaPesoBalancaVenda.IIiIiiiIIIII(""), getCmbPautaBalcao(), 40, false, true);
        formPautas.addFormComponente(PdvExceptionHandler.IIiIiiiIIIII(""), CapturaPesoBalancaVenda.IIiIiiiIIIII(""), getCmbPautaDriveThru(), 40, false, true);
        tabs.add(PdvExceptionHandler.IIiIiiiIIIII(""), formPautas);

        // Embeds the nested self-service panel as a tab; getSelfServiceAba creates it on this
        // first call.
        tabs.add(CapturaPesoBalancaVenda.IIiIiiiIIIII(""), getSelfServiceAba());

        // Last tab: waiter entry mode, customer options, grouping in conference and the combo for
        // calculating combined totals. The mandatory-customer checkbox directly follows the
        // customer checkbox that controls it.
        UnicoForm form7 = new UnicoForm();
        form7.addFormComponente(PdvExceptionHandler.IIiIiiiIIIII(""), CapturaPesoBalancaVenda.IIiIiiiIIIII(""), getComboInformarGarcom(), 40, false, true);
        form7.addFormComponente(PdvExceptionHandler.IIiIiiiIIIII(""), null, getChkInformaCliente(), 30, false, false);
        form7.addFormComponente(CapturaPesoBalancaVenda.IIiIiiiIIIII(""), null, getChkInformaClienteObrigatorio(), 20, true, true);
        form7.addFormComponente(PdvExceptionHandler.IIiIiiiIIIII(""), null, getChkAgruparItensNaConferencia(), 60, true, true);
        form7.addFormComponente(CapturaPesoBalancaVenda.IIiIiiiIIIII(""), PdvExceptionHandler.IIiIiiiIIIII(""), getComboCalculoValorTotalCombinados(), 35,
                false, true);

        tabs.add(CapturaPesoBalancaVenda.IIiIiiiIIIII(""), form7);

        // Adds the red notice label above the tab pane. Both calls go to Aba.add with a caption
        // and a flag.
        add(PdvExceptionHandler.IIiIiiiIIIII(""), getLabelTerminalLancamento(), true);
        add(CapturaPesoBalancaVenda.IIiIiiiIIIII(""), tabs, true);
    }

    /**
     * Builds the notice label once, with a red foreground and hidden. It stays hidden until some
     * caller invokes setVisible(true) on the returned instance.
     */
    public UnicoLabel getLabelTerminalLancamento() {
        if (labelTerminalLancamento == null) {
            labelTerminalLancamento = new UnicoLabel(PdvExceptionHandler.IIiIiiiIIIII(""));
            labelTerminalLancamento.setForeground(Color.RED);
            labelTerminalLancamento.setVisible(false);
        }
        return labelTerminalLancamento;
    }

    /**
     * Checked by default: setValorDefault(true) registers true as this checkbox's default. The
     * empty string passed to the constructor is replaced by setText right after.
     */
    public UnicoCheckBox getChkImprimirCancelamentoNaoFiscal() {
        if (chkImprimirCancelamentoNaoFiscal == null) {
            chkImprimirCancelamentoNaoFiscal = new UnicoCheckBox("");
            chkImprimirCancelamentoNaoFiscal.setText(CapturaPesoBalancaVenda.IIiIiiiIIIII(""));
            chkImprimirCancelamentoNaoFiscal.setValorDefault(true);
        }
        return chkImprimirCancelamentoNaoFiscal;
    }

    /**
     * Default false. Its text comes from setText, which overrides the empty constructor argument.
     */
    public UnicoCheckBox getChkHabilitarMensagemTrocoRepique() {
        if (chkHabilitarMensagemTrocoRepique == null) {
            chkHabilitarMensagemTrocoRepique = new UnicoCheckBox("");
            chkHabilitarMensagemTrocoRepique.setText(PdvExceptionHandler.IIiIiiiIIIII(""));
            chkHabilitarMensagemTrocoRepique.setValorDefault(false);
        }
        return chkHabilitarMensagemTrocoRepique;
    }

    /**
     * Print-point picker for the counter password. It is optional, and its choices come from the
     * shared PontoImpressaoRN instance. Every print-point combo in this class is built the same
     * way with 70 as the second constructor argument.
     */
    public UnicoAutoCompletionComboBox getComboPontoImpressaoSenhaBalcao() {
        if (comboPontoImpressaoSenhaBalcao == null) {
            comboPontoImpressaoSenhaBalcao = new UnicoAutoCompletionComboBox(CapturaPesoBalancaVenda.IIiIiiiIIIII(""), 70);
            comboPontoImpressaoSenhaBalcao.setObrigatorio(false);
            comboPontoImpressaoSenhaBalcao.setRegraNegocio(PontoImpressaoRN.getInstance());
        }
        return comboPontoImpressaoSenhaBalcao;
    }

    /**
     * Same setup as the other print-point combos: optional, with choices from the single
     * PontoImpressaoRN returned by getInstance.
     */
    public UnicoAutoCompletionComboBox getComboPontoImpressaoTicket() {
        if (comboPontoImpressaoTicket == null) {
            comboPontoImpressaoTicket = new UnicoAutoCompletionComboBox(PdvExceptionHandler.IIiIiiiIIIII(""), 70);
            comboPontoImpressaoTicket.setObrigatorio(false);
            comboPontoImpressaoTicket.setRegraNegocio(PontoImpressaoRN.getInstance());
        }
        return comboPontoImpressaoTicket;
    }

    /**
     * Print-point picker for the second copy of an order, built like the other PontoImpressaoRN
     * combos. It sits in the same row as the checkbox from getChkImprimirValoresNaSegundaVia.
     */
    public UnicoAutoCompletionComboBox getComboPontoImpressaoSegundaViaPedido() {
        if (comboPontoImpressaoSegundaViaPedido == null) {
            comboPontoImpressaoSegundaViaPedido = new UnicoAutoCompletionComboBox(CapturaPesoBalancaVenda.IIiIiiiIIIII(""), 70);
            comboPontoImpressaoSegundaViaPedido.setObrigatorio(false);
            comboPontoImpressaoSegundaViaPedido.setRegraNegocio(PontoImpressaoRN.getInstance());
        }
        return comboPontoImpressaoSegundaViaPedido;
    }

    /**
     * This is the only print-point combo that uses PontoImpressaoFolhaRN, so its choices come from
     * that rule instead of from PontoImpressaoRN.
     */
    public UnicoAutoCompletionComboBox getComboPontoImpressaoConferencia() {
        if (comboPontoImpressaoConferencia == null) {
            comboPontoImpressaoConferencia = new UnicoAutoCompletionComboBox(PdvExceptionHandler.IIiIiiiIIIII(""), 70);
            comboPontoImpressaoConferencia.setObrigatorio(false);
            comboPontoImpressaoConferencia.setRegraNegocio(PontoImpressaoFolhaRN.getInstance());
        }
        return comboPontoImpressaoConferencia;
    }

    /**
     * No default value is registered for this checkbox; its text is set after construction.
     */
    public UnicoCheckBox getChkImprimirComprovanteDePagamento() {
        if (chkImprimirComprovanteDePagamento == null) {
            chkImprimirComprovanteDePagamento = new UnicoCheckBox("");
            chkImprimirComprovanteDePagamento.setText(CapturaPesoBalancaVenda.IIiIiiiIIIII(""));
        }
        return chkImprimirComprovanteDePagamento;
    }

    /**
     * Passes one caption to the constructor and then overrides the text with setText. No default
     * value is registered.
     */
    public UnicoCheckBox getChkBuscaProdutosDoGrupoSelecionado() {
        if (chkBuscaProdutosDoGrupoSelecionado == null) {
            chkBuscaProdutosDoGrupoSelecionado = new UnicoCheckBox(PdvExceptionHandler.IIiIiiiIIIII(""));
            chkBuscaProdutosDoGrupoSelecionado.setText(CapturaPesoBalancaVenda.IIiIiiiIIIII(""));
        }
        return chkBuscaProdutosDoGrupoSelecionado;
    }

    /**
     * Same pattern: constructor caption first, then setText replaces it. No default value is
     * registered, and no listener is attached.
     */
    public UnicoCheckBox getChkExibirBotoesParaAlterarQuantidadeItem() {
        if (chkExibirBotoesParaAlterarQuantidadeItem == null) {
            chkExibirBotoesParaAlterarQuantidadeItem =
                    new UnicoCheckBox(PdvExceptionHandler.IIiIiiiIIIII(""));
            chkExibirBotoesParaAlterarQuantidadeItem.setText
                    (CapturaPesoBalancaVenda.IIiIiiiIIIII(""));

        }
        return chkExibirBotoesParaAlterarQuantidadeItem;
    }

    /**
     * Default true, registered through setValorDefault after the text is set.
     */
    public UnicoCheckBox getChkExibirValores() {
        if (chkExibirValores == null) {
            chkExibirValores = new UnicoCheckBox("");
            chkExibirValores.setText(PdvExceptionHandler.IIiIiiiIIIII(""));
            chkExibirValores.setValorDefault(true);
        }
        return chkExibirValores;
    }

    /**
     * Default true. Its text comes from setText, not from the constructor.
     */
    public UnicoCheckBox getChkCarregarIconesWebCargaBase() {
        if (chkCarregarIconesWebCargaBase == null) {
            chkCarregarIconesWebCargaBase = new UnicoCheckBox("");
            chkCarregarIconesWebCargaBase.setText(CapturaPesoBalancaVenda.IIiIiiiIIIII(""));
            chkCarregarIconesWebCargaBase.setValorDefault(true);
        }
        return chkCarregarIconesWebCargaBase;
    }

    /**
     * Default true. This checkbox and the delivery and comanda summary checkboxes that follow are
     * built the same way and share a block on the display tab.
     */
    public UnicoCheckBox getChkVisualizarResumoPedidoMesaConta() {
        if (chkVisualizarResumoPedidoMesaConta == null) {
            chkVisualizarResumoPedidoMesaConta = new UnicoCheckBox("");
            chkVisualizarResumoPedidoMesaConta.setText(PdvExceptionHandler.IIiIiiiIIIII(""));
            chkVisualizarResumoPedidoMesaConta.setValorDefault(true);
        }
        return chkVisualizarResumoPedidoMesaConta;
    }

    /**
     * Default true, built like the other order-summary checkboxes.
     */
    public UnicoCheckBox getChkVisualizarResumoPedidoDelivery() {
        if (chkVisualizarResumoPedidoDelivery == null) {
            chkVisualizarResumoPedidoDelivery = new UnicoCheckBox("");
            chkVisualizarResumoPedidoDelivery.setText(CapturaPesoBalancaVenda.IIiIiiiIIIII(""));
            chkVisualizarResumoPedidoDelivery.setValorDefault(true);
        }
        return chkVisualizarResumoPedidoDelivery;
    }

    /**
     * Default true, built like the other order-summary checkboxes.
     */
    public UnicoCheckBox getChkVisualizarResumoPedidoComanda() {
        if (chkVisualizarResumoPedidoComanda == null) {
            chkVisualizarResumoPedidoComanda = new UnicoCheckBox("");
            chkVisualizarResumoPedidoComanda.setText(PdvExceptionHandler.IIiIiiiIIIII(""));
            chkVisualizarResumoPedidoComanda.setValorDefault(true);
        }
        return chkVisualizarResumoPedidoComanda;
    }

    /**
     * Default true; the text is set after construction.
     */
    public UnicoCheckBox getChkExibirValorTotalContasAbertas() {
        if (chkExibirValorTotalContasAbertas == null) {
            chkExibirValorTotalContasAbertas = new UnicoCheckBox("");
            chkExibirValorTotalContasAbertas.setText(CapturaPesoBalancaVenda.IIiIiiiIIIII(""));
            chkExibirValorTotalContasAbertas.setValorDefault(true);
        }
        return chkExibirValorTotalContasAbertas;
    }

    /**
     * Default true; the text is set after construction.
     */
    public UnicoCheckBox getChkUsarIconesPequenosListagemContas() {
        if (chkUsarIconesPequenosListagemContas == null) {
            chkUsarIconesPequenosListagemContas = new UnicoCheckBox("");
            chkUsarIconesPequenosListagemContas.setText(PdvExceptionHandler.IIiIiiiIIIII(""));
            chkUsarIconesPequenosListagemContas.setValorDefault(true);
        }
        return chkUsarIconesPequenosListagemContas;
    }

    /**
     * Default false, registered explicitly through setValorDefault.
     */
    public UnicoCheckBox getChkCorteParcial() {
        if (chkCorteParcial == null) {
            chkCorteParcial = new UnicoCheckBox("");
            chkCorteParcial.setText(CapturaPesoBalancaVenda.IIiIiiiIIIII(""));
            chkCorteParcial.setValorDefault(false);
        }
        return chkCorteParcial;
    }

    /**
     * Default true. The caption given to the constructor is replaced by setText.
     */
    public UnicoCheckBox getChkItensCondensadosConferencia() {
        if (chkItensCondensadosConferencia == null) {
            chkItensCondensadosConferencia = new UnicoCheckBox(PdvExceptionHandler.IIiIiiiIIIII(""));
            chkItensCondensadosConferencia.setText(CapturaPesoBalancaVenda.IIiIiiiIIIII(""));
            chkItensCondensadosConferencia.setValorDefault(true);
        }
        return chkItensCondensadosConferencia;
    }

    /**
     * Default false. Placed on the printing tab among the other printing options.
     */
    public UnicoCheckBox getChkImprimirEmArquivoDEBUG() {
        if (chkImprimirEmArquivoDEBUG == null) {
            chkImprimirEmArquivoDEBUG = new UnicoCheckBox("");
            chkImprimirEmArquivoDEBUG.setText(PdvExceptionHandler.IIiIiiiIIIII(""));
            chkImprimirEmArquivoDEBUG.setValorDefault(false);
        }
        return chkImprimirEmArquivoDEBUG;
    }

    /**
     * Private and typed as UnicoComponent, so code outside this class can't obtain this checkbox
     * through a getter. Only the constructor uses it, placing it on the second tab.
     */
    private UnicoComponent getChkOcultarComandasBloqueadas() {
        if (chkOcultarComandasBloqueadas == null) {
            chkOcultarComandasBloqueadas = new UnicoCheckBox("");
            chkOcultarComandasBloqueadas.setText(
                    CapturaPesoBalancaVenda.IIiIiiiIIIII(""));
        }
        return chkOcultarComandasBloqueadas;
    }

    /**
     * Number field with a tooltip and initial text, both taken from IIiIiiiIIIII. The text is set
     * only when the field is created; later calls return the field without resetting what the user
     * typed.
     */
    public UnicoNumberField getTextSegundosAtualizacaoContas() {
        if (textSegundosAtualizacaoContas == null) {
            textSegundosAtualizacaoContas = new UnicoNumberField(PdvExceptionHandler.IIiIiiiIIIII(""), CapturaPesoBalancaVenda.IIiIiiiIIIII(""));
            textSegundosAtualizacaoContas.setToolTipText(PdvExceptionHandler.IIiIiiiIIIII(""));
            textSegundosAtualizacaoContas.setText(CapturaPesoBalancaVenda.IIiIiiiIIIII(""));
        }
        return textSegundosAtualizacaoContas;
    }

    /**
     * This method initializes textTempoAvisoMesaSemConsumo
     */
    public UnicoNumberField getTextTempoAvisoMesaSemConsumo() {
        // Initial text is set only on creation, so a value loaded into the field later is not
        // overwritten by repeated getter calls.
        if (textTempoAvisoMesaSemConsumo == null) {
            textTempoAvisoMesaSemConsumo = new UnicoNumberField(PdvExceptionHandler.IIiIiiiIIIII(""), CapturaPesoBalancaVenda.IIiIiiiIIIII(""));
            textTempoAvisoMesaSemConsumo.setText(PdvExceptionHandler.IIiIiiiIIIII(""));
        }
        return textTempoAvisoMesaSemConsumo;
    }

    /**
     * This method initializes textTeclaAtalhoEvlarix
     */
    public UnicoNumberField getTextTeclaAtalhoEvlarix() {
        // Built like the other number fields: two constructor strings and initial text, set once.
        if (textTeclaAtalhoEvlarix == null) {
            textTeclaAtalhoEvlarix = new UnicoNumberField(CapturaPesoBalancaVenda.IIiIiiiIIIII(""), PdvExceptionHandler.IIiIiiiIIIII(""));
            textTeclaAtalhoEvlarix.setText(CapturaPesoBalancaVenda.IIiIiiiIIIII(""));
        }
        return textTeclaAtalhoEvlarix;
    }

    /**
     * Created with two constructor strings and no initial text.
     */
    public UnicoNumberField getTxtNumeroViasDelivery() {
        if (txtNumeroViasDelivery == null) {
            txtNumeroViasDelivery = new UnicoNumberField(PdvExceptionHandler.IIiIiiiIIIII(""), CapturaPesoBalancaVenda.IIiIiiiIIIII(""));
        }
        return txtNumeroViasDelivery;
    }

    /**
     * This method initializes chkInformaCliente
     */
    public UnicoCheckBox getChkInformaCliente() {
        // Installs the listener that keeps the mandatory-customer checkbox consistent with this
        // one: enabled only while this box is checked, and unchecked whenever this box is
        // unchecked.
        if (chkInformaCliente == null) {
            chkInformaCliente = new UnicoCheckBox("");
            chkInformaCliente.setText(PdvExceptionHandler.IIiIiiiIIIII(""));
            chkInformaCliente.setToolTipText(CapturaPesoBalancaVenda.IIiIiiiIIIII(""));
            chkInformaCliente.addItemListener(new java.awt.event.ItemListener() {

                @Override
                public void itemStateChanged(java.awt.event.ItemEvent e) {
                    // Uses the getter, not the field, so the dependent checkbox is created if this
                    // event happens to arrive before anything else has built it.
                    getChkInformaClienteObrigatorio().setEnabled(chkInformaCliente.isSelected());
                    // Clearing on uncheck stops a disabled "mandatory" selection from surviving
                    // while the option it depends on is off. Example: check both boxes, then
                    // uncheck this one; the dependent box ends up disabled and unchecked.
                    if (!chkInformaCliente.isSelected()) {
                        getChkInformaClienteObrigatorio().setSelected(false);
                    }
                }
            });
        }
        return chkInformaCliente;
    }

    /**
     * This method initializes chkMostrarEvlarixAoIniciar
     */
    public UnicoCheckBox getChkMostrarEvlarixAoIniciar() {
        // Text and tooltip are both set after construction; no default value is registered.
        if (chkMostrarEvlarixAoIniciar == null) {
            chkMostrarEvlarixAoIniciar = new UnicoCheckBox("");
            chkMostrarEvlarixAoIniciar.setText(PdvExceptionHandler.IIiIiiiIIIII(""));
            chkMostrarEvlarixAoIniciar.setToolTipText(CapturaPesoBalancaVenda.IIiIiiiIIIII(""));
        }
        return chkMostrarEvlarixAoIniciar;
    }

    /**
     * This method initializes chkFechamentoContaCliente
     */
    public UnicoCheckBox getChkFechamentoContaCliente() {
        // Text and tooltip are set after construction. The constructor does not call this getter,
        // so the checkbox exists only once some other caller asks for it.
        if (chkFechamentoContaCliente == null) {
            chkFechamentoContaCliente = new UnicoCheckBox("");
            chkFechamentoContaCliente.setText(PdvExceptionHandler.IIiIiiiIIIII(""));
            chkFechamentoContaCliente.setToolTipText(CapturaPesoBalancaVenda.IIiIiiiIIIII(""));
        }
        return chkFechamentoContaCliente;
    }

    /**
     * This method initializes chkVenderEvlarixNoPdv
     */
    public UnicoCheckBox getChkVenderEvlarixNoPdv() {
        // Only the text is set; there is no tooltip and no default value.
        if (chkVenderEvlarixNoPdv == null) {
            chkVenderEvlarixNoPdv = new UnicoCheckBox("");
            chkVenderEvlarixNoPdv.setText(PdvExceptionHandler.IIiIiiiIIIII(""));
        }
        return chkVenderEvlarixNoPdv;
    }

    /**
     * This method initializes chkMostrarApenasMesasAbertas
     */
    public UnicoCheckBox getChkMostrarApenasMesasAbertas() {
        // Text and tooltip are set after construction; no default value is registered.
        if (chkMostrarApenasMesasAbertas == null) {
            chkMostrarApenasMesasAbertas = new UnicoCheckBox("");
            chkMostrarApenasMesasAbertas.setText(CapturaPesoBalancaVenda.IIiIiiiIIIII(""));
            chkMostrarApenasMesasAbertas.setToolTipText(
                    PdvExceptionHandler.IIiIiiiIIIII(""));
        }
        return chkMostrarApenasMesasAbertas;
    }

    /**
     * This method initializes txtMensagemSmsDelivery
     */
    public UnicoTextField getTxtMensagemSmsDelivery() {
        // UnicoTextField built with 160 as its first argument plus a caption. No initial text is
        // set.
        if (txtMensagemSmsDelivery == null) {
            txtMensagemSmsDelivery = new UnicoTextField(160, CapturaPesoBalancaVenda.IIiIiiiIIIII(""));
        }
        return txtMensagemSmsDelivery;
    }

    /**
     * This method initializes txtProdutoCouvertArtistico
     */
    public UnicoTextField getTxtProdutoCouvertArtistico() {
        // The first argument is Dominio.CODIGOPRODUTO.getTamanho(), so this field follows the size
        // defined for product codes rather than a literal number.
        if (txtProdutoCouvertArtistico == null) {
            txtProdutoCouvertArtistico = new UnicoTextField(Dominio.CODIGOPRODUTO.getTamanho(), PdvExceptionHandler.IIiIiiiIIIII(""));
        }
        return txtProdutoCouvertArtistico;
    }

    /**
     * This method initializes txtProdutoTaxaServico
     */
    public UnicoTextField getTxtProdutoTaxaServico() {
        // Sized from Dominio.CODIGOPRODUTO.getTamanho(), like the other product-code fields.
        if (txtProdutoTaxaServico == null) {
            txtProdutoTaxaServico = new UnicoTextField(Dominio.CODIGOPRODUTO.getTamanho(), CapturaPesoBalancaVenda.IIiIiiiIIIII(""));
        }
        return txtProdutoTaxaServico;
    }

    /**
     * This method initializes txtProdutoTaxaEntrega
     */
    public UnicoTextField getTxtProdutoTaxaEntrega() {
        // Sized from Dominio.CODIGOPRODUTO.getTamanho(), like the other product-code fields.
        if (txtProdutoTaxaEntrega == null) {
            txtProdutoTaxaEntrega = new UnicoTextField(Dominio.CODIGOPRODUTO.getTamanho(), PdvExceptionHandler.IIiIiiiIIIII(""));
        }
        return txtProdutoTaxaEntrega;
    }

    /**
     * This method initializes textPercentualTaxaServico
     */
    public UnicoNumberField getTextPercentualTaxaServico() {
        // The second constructor argument is an empty string here, unlike the number fields built
        // with two IIiIiiiIIIII strings.
        if (textPercentualTaxaServico == null) {
            textPercentualTaxaServico = new UnicoNumberField(CapturaPesoBalancaVenda.IIiIiiiIIIII(""), "");
        }
        return textPercentualTaxaServico;
    }

    /**
     * This method initializes textValorMaximoCouvert
     */
    public UnicoNumberField getTextValorMaximoCouvert() {
        // Built with an empty second constructor argument, like the percentage and comanda maximum
        // fields.
        if (textValorMaximoCouvert == null) {
            textValorMaximoCouvert = new UnicoNumberField(PdvExceptionHandler.IIiIiiiIIIII(""), "");
        }
        return textValorMaximoCouvert;
    }

    /**
     * This method initializes textValorMaximoComanda
     */
    public UnicoNumberField getTextValorMaximoComanda() {
        // Built with an empty second constructor argument and no initial text.
        if (textValorMaximoComanda == null) {
            textValorMaximoComanda = new UnicoNumberField(CapturaPesoBalancaVenda.IIiIiiiIIIII(""), "");
        }
        return textValorMaximoComanda;
    }

    /**
     * Three-item string model built from IIiIiiiIIIII calls. It uses the raw DefaultComboBoxModel
     * without a type argument, so getSelectedItem returns Object and callers must cast. The
     * constructor does not call this getter.
     */
    public UnicoComboBox getCmbAplicacaoTaxaServico() {
        if (cmbAplicacaoTaxaServico == null) {
            cmbAplicacaoTaxaServico = new UnicoComboBox("");
            cmbAplicacaoTaxaServico.setModel(
                    new javax.swing.DefaultComboBoxModel(
                            new String[]{PdvExceptionHandler.IIiIiiiIIIII(""), CapturaPesoBalancaVenda.IIiIiiiIIIII(""), PdvExceptionHandler.IIiIiiiIIIII("")}));
        }
        return cmbAplicacaoTaxaServico;
    }

    /**
     * This method initializes cmbModoImpressaoSenhaBalcao
     */
    public UnicoComboBox getCmbModoImpressaoSenhaBalcao() {
        // Uses the generic DefaultComboBoxModel with three strings. The selection can be read
        // either as an index from 0 to 2 or as the chosen string.
        if (cmbModoImpressaoSenhaBalcao == null) {
            cmbModoImpressaoSenhaBalcao = new UnicoComboBox("");
            cmbModoImpressaoSenhaBalcao.setModel(
                    new DefaultComboBoxModel<>(
                            new String[]{CapturaPesoBalancaVenda.IIiIiiiIIIII(""), PdvExceptionHandler.IIiIiiiIIIII(""), CapturaPesoBalancaVenda.IIiIiiiIIIII("")}));
        }
        return cmbModoImpressaoSenhaBalcao;
    }

    /**
     * This method initializes chkSenhaSupervisorAlterarItem
     */
    public UnicoCheckBox getChkSenhaSupervisorAlterarItem() {
        // The text is set after construction. The constructor does not call this getter, so the
        // checkbox is built only when another caller asks for it.
        if (chkSenhaSupervisorAlterarItem == null) {
            chkSenhaSupervisorAlterarItem = new UnicoCheckBox("");
            chkSenhaSupervisorAlterarItem.setText(PdvExceptionHandler.IIiIiiiIIIII(""));
        }
        return chkSenhaSupervisorAlterarItem;
    }

    /**
     * This method initializes chkSupervisorBloquearConta
     */
    public UnicoCheckBox getChkSupervisorBloquearConta() {
        // Only the text is set; no tooltip and no default value.
        if (chkSupervisorBloquearConta == null) {
            chkSupervisorBloquearConta = new UnicoCheckBox("");
            chkSupervisorBloquearConta.setText(CapturaPesoBalancaVenda.IIiIiiiIIIII(""));
        }
        return chkSupervisorBloquearConta;
    }

    /**
     * This method initializes chkSenhaSupervisorCancelarItem
     */
    public UnicoCheckBox getChkSenhaSupervisorCancelarItem() {
        // Only the text is set; no tooltip and no default value.
        if (chkSenhaSupervisorCancelarItem == null) {
            chkSenhaSupervisorCancelarItem = new UnicoCheckBox("");
            chkSenhaSupervisorCancelarItem.setText(PdvExceptionHandler.IIiIiiiIIIII(""));
        }
        return chkSenhaSupervisorCancelarItem;
    }

    /**
     * Sets the tooltip before the text; both come from IIiIiiiIIIII calls.
     */
    public UnicoCheckBox getChkSupervisorEditarContaConferida() {
        if (chkSupervisorEditarContaConferida == null) {
            chkSupervisorEditarContaConferida = new UnicoCheckBox("");
            chkSupervisorEditarContaConferida.setToolTipText(
                    CapturaPesoBalancaVenda.IIiIiiiIIIII(""));
            chkSupervisorEditarContaConferida.setText(PdvExceptionHandler.IIiIiiiIIIII(""));
        }
        return chkSupervisorEditarContaConferida;
    }

    /**
     * This method initializes chkSenhaSupervisorCadastrarCep
     */
    public UnicoCheckBox getChkSenhaSupervisorCadastrarCep() {
        // Tooltip first, then text, the same pattern as the other supervisor checkboxes that carry
        // a tooltip.
        if (chkSenhaSupervisorCadastrarCep == null) {
            chkSenhaSupervisorCadastrarCep = new UnicoCheckBox("");
            chkSenhaSupervisorCadastrarCep.setToolTipText(
                    CapturaPesoBalancaVenda.IIiIiiiIIIII(""));
            chkSenhaSupervisorCadastrarCep.setText(PdvExceptionHandler.IIiIiiiIIIII(""));
        }
        return chkSenhaSupervisorCadastrarCep;
    }

    /**
     * This method initializes chkSupervisorCancelarConta
     */
    public UnicoCheckBox getChkSupervisorCancelarConta() {
        // Tooltip first, then text.
        if (chkSupervisorCancelarConta == null) {
            chkSupervisorCancelarConta = new UnicoCheckBox("");
            chkSupervisorCancelarConta.setToolTipText(CapturaPesoBalancaVenda.IIiIiiiIIIII(""));
            chkSupervisorCancelarConta.setText(PdvExceptionHandler.IIiIiiiIIIII(""));
        }
        return chkSupervisorCancelarConta;
    }

    /**
     * This method initializes chkSenhaSupervisorTransferirItem
     */
    public UnicoCheckBox getChkSenhaSupervisorTransferirItem() {
        // Only the text is set; no tooltip and no default value.
        if (chkSenhaSupervisorTransferirItem == null) {
            chkSenhaSupervisorTransferirItem = new UnicoCheckBox("");
            chkSenhaSupervisorTransferirItem.setText(CapturaPesoBalancaVenda.IIiIiiiIIIII(""));
        }
        return chkSenhaSupervisorTransferirItem;
    }

    /**
     * Five string entries, so valid selected indices run from 0 to 4.
     */
    public UnicoComboBox getCmbMicroTerminal() {
        if (cmbMicroTerminal == null) {
            cmbMicroTerminal = new UnicoComboBox("");
            cmbMicroTerminal.setModel(new javax.swing.DefaultComboBoxModel(new String[]{PdvExceptionHandler.IIiIiiiIIIII(""),
                        CapturaPesoBalancaVenda.IIiIiiiIIIII(""), PdvExceptionHandler.IIiIiiiIIIII(""),
                        CapturaPesoBalancaVenda.IIiIiiiIIIII(""), PdvExceptionHandler.IIiIiiiIIIII("")}));
        }
        return cmbMicroTerminal;
    }

    /**
     * Created with a caption but no items. Nothing in this class fills the model.
     */
    public UnicoComboBox getCmbMarcaBalancaTerminalGeral() {
        if (cmbMarcaBalancaTerminalGeral == null) {
            cmbMarcaBalancaTerminalGeral = new UnicoComboBox(CapturaPesoBalancaVenda.IIiIiiiIIIII(""));
        }
        return cmbMarcaBalancaTerminalGeral;
    }

    /**
     * Created with a caption but no items. Nothing in this class fills the model.
     */
    public UnicoComboBox getCmbModeloBalancaTerminalGeral() {
        if (cmbModeloBalancaTerminalGeral == null) {
            cmbModeloBalancaTerminalGeral = new UnicoComboBox(PdvExceptionHandler.IIiIiiiIIIII(""));
        }
        return cmbModeloBalancaTerminalGeral;
    }

    /**
     * Starts empty and disabled, so it can't be typed into from this panel unless another caller
     * enables it. Its per-terminal counterpart from getTextDividirPorTerminal is left enabled.
     */
    public UnicoTextField getTextBalancaTerminalGeralDividirPor() {
        if (textBalancaTerminalGeralDividirPor == null) {
            textBalancaTerminalGeralDividirPor = new UnicoTextField(10, "");
            textBalancaTerminalGeralDividirPor.setText("");
            textBalancaTerminalGeralDividirPor.setEnabled(false);
        }
        return textBalancaTerminalGeralDividirPor;
    }

    /**
     * Starts empty and disabled, mirroring the general divide field.
     */
    public UnicoTextField getTextBalancaTerminalGeralMultiplicarPor() {
        if (textBalancaTerminalGeralMultiplicarPor == null) {
            textBalancaTerminalGeralMultiplicarPor = new UnicoTextField(10, "");
            textBalancaTerminalGeralMultiplicarPor.setText("");
            textBalancaTerminalGeralMultiplicarPor.setEnabled(false);
        }
        return textBalancaTerminalGeralMultiplicarPor;
    }

    /**
     * Six entries: the first three are empty strings and the last three come from IIiIiiiIIIII. It
     * starts disabled, like the other general-scale inputs.
     */
    public UnicoComboBox getCmbPortaSerialBalancaTerminalGeral() {
        if (cmbPortaSerialBalancaTerminalGeral == null) {
            cmbPortaSerialBalancaTerminalGeral = new UnicoComboBox("");
            cmbPortaSerialBalancaTerminalGeral.setModel(new javax.swing.DefaultComboBoxModel(new String[]{
                        "",
                        "",
                        "",
                        CapturaPesoBalancaVenda.IIiIiiiIIIII(""),
                        PdvExceptionHandler.IIiIiiiIIIII(""),
                        CapturaPesoBalancaVenda.IIiIiiiIIIII("")}));
            cmbPortaSerialBalancaTerminalGeral.setEnabled(false);
        }
        return cmbPortaSerialBalancaTerminalGeral;
    }

    /**
     * Built with 20 as the first constructor argument and an empty caption.
     */
    public UnicoTextField getTextIPTerminal() {
        if (textIPTerminal == null) {
            textIPTerminal = new UnicoTextField(20, "");
        }
        return textIPTerminal;
    }

    /**
     * Created empty; no items are added in this class.
     */
    public UnicoComboBox getCmbMarcaBalancaTerminal() {
        if (cmbMarcaBalancaTerminal == null) {
            cmbMarcaBalancaTerminal = new UnicoComboBox("");
        }
        return cmbMarcaBalancaTerminal;
    }

    /**
     * Created empty; no items are added in this class.
     */
    public UnicoComboBox getCmbModeloBalancaTerminal() {
        if (cmbModeloBalancaTerminal == null) {
            cmbModeloBalancaTerminal = new UnicoComboBox("");
        }
        return cmbModeloBalancaTerminal;
    }

    /**
     * Starts with empty text and stays enabled, unlike the general divide field.
     */
    public UnicoTextField getTextDividirPorTerminal() {
        if (textDividirPorTerminal == null) {
            textDividirPorTerminal = new UnicoTextField(10, "");
            textDividirPorTerminal.setText("");
        }
        return textDividirPorTerminal;
    }

    /**
     * Starts with empty text and stays enabled, unlike the general multiply field.
     */
    public UnicoTextField getTextMultiplicarPorTerminal() {
        if (textMultiplicarPorTerminal == null) {
            textMultiplicarPorTerminal = new UnicoTextField(10, "");
            textMultiplicarPorTerminal.setText("");
        }
        return textMultiplicarPorTerminal;
    }

    /**
     * Created with a null second argument and then given its text. No action is attached to it
     * here.
     */
    public UnicoButton getBtnGravarConfiguracaoTerminal() {
        if (btnGravarConfiguracaoTerminal == null) {
            btnGravarConfiguracaoTerminal = new UnicoButton(PdvExceptionHandler.IIiIiiiIIIII(""), null);
            btnGravarConfiguracaoTerminal.setText(CapturaPesoBalancaVenda.IIiIiiiIIIII(""));
        }
        return btnGravarConfiguracaoTerminal;
    }

    /**
     * Same six-entry list as the general serial-port combo, but left enabled. Each combo builds
     * its own model, so picking a port in one doesn't change the other.
     */
    public UnicoComboBox getCmbPortaSerialBalancaTerminal() {
        if (cmbPortaSerialBalancaTerminal == null) {
            cmbPortaSerialBalancaTerminal = new UnicoComboBox("");
            cmbPortaSerialBalancaTerminal.setModel(new javax.swing.DefaultComboBoxModel(new String[]{"",
                        "",
                        "",
                        PdvExceptionHandler.IIiIiiiIIIII(""),
                        CapturaPesoBalancaVenda.IIiIiiiIIIII(""),
                        PdvExceptionHandler.IIiIiiiIIIII("")}));
        }
        return cmbPortaSerialBalancaTerminal;
    }

    /**
     * This method initializes tabelaBalancasRestaurante
     *
     * @return javax.swing.JTable
     */
    public JTable getTabelaBalancasRestaurante() {
        // Builds the terminal table once, with a TableModelConfigTerminal model and a 400 by 200
        // preferred viewport; the scroll pane in the constructor uses that size.
        if (tabelaBalancasRestaurante == null) {
            tabelaBalancasRestaurante = new JTable();
            tabelaBalancasRestaurante.setModel(new TableModelConfigTerminal());
            tabelaBalancasRestaurante.setPreferredScrollableViewportSize(new Dimension(400, 200));
            // Column index 3, the fourth column, is drawn by a UnicoDescricaoRenderer bound to
            // PontoImpressaoRN. getColumn(3) requires the model to have at least four columns;
            // otherwise it throws ArrayIndexOutOfBoundsException the first time the table is
            // built.
            UnicoDescricaoRenderer cellRendered = new UnicoDescricaoRenderer(PontoImpressaoRN.getInstance(), CapturaPesoBalancaVenda.IIiIiiiIIIII(""));
            tabelaBalancasRestaurante.getColumnModel().getColumn(3).setCellRenderer(cellRendered);
        }
        return tabelaBalancasRestaurante;
    }

    /**
     * Created with a null second argument, then given its text. No action is attached here.
     */
    public UnicoButton getBtnIncluirConfigTerminal() {
        if (btnIncluirConfigTerminal == null) {
            btnIncluirConfigTerminal = new UnicoButton(PdvExceptionHandler.IIiIiiiIIIII(""), null);
            btnIncluirConfigTerminal.setText(CapturaPesoBalancaVenda.IIiIiiiIIIII(""));
        }
        return btnIncluirConfigTerminal;
    }

    /**
     * This method initializes btnAlterarConfigTerminal
     */
    public UnicoButton getBtnAlterarConfigTerminal() {
        // Built like the other table buttons: null second argument, text set afterwards, and no
        // action attached here.
        if (btnAlterarConfigTerminal == null) {
            btnAlterarConfigTerminal = new UnicoButton(PdvExceptionHandler.IIiIiiiIIIII(""), null);
            btnAlterarConfigTerminal.setText(CapturaPesoBalancaVenda.IIiIiiiIIIII(""));
        }
        return btnAlterarConfigTerminal;
    }

    /**
     * This method initializes btnExcluirConfigTerminal
     */
    public UnicoButton getBtnExcluirConfigTerminal() {
        // Built like the other table buttons: null second argument, text set afterwards, and no
        // action attached here.
        if (btnExcluirConfigTerminal == null) {
            btnExcluirConfigTerminal = new UnicoButton(PdvExceptionHandler.IIiIiiiIIIII(""), null);
            btnExcluirConfigTerminal.setText(CapturaPesoBalancaVenda.IIiIiiiIIIII(""));
        }
        return btnExcluirConfigTerminal;
    }

    /**
     * This method initializes chkControlePorComanda
     */
    public UnicoCheckBox getChkControlePorComanda() {
        // The caption passed to the constructor is replaced by setText; no default value is
        // registered.
        if (chkControlePorComanda == null) {
            chkControlePorComanda = new UnicoCheckBox(PdvExceptionHandler.IIiIiiiIIIII(""));
            chkControlePorComanda.setText(CapturaPesoBalancaVenda.IIiIiiiIIIII(""));
        }
        return chkControlePorComanda;
    }

    /**
     * This method initializes chkInformarNumeroMesa
     */
    public UnicoCheckBox getChkInformarNumeroMesa() {
        // The caption passed to the constructor is replaced by setText; no default value is
        // registered.
        if (chkInformarNumeroMesa == null) {
            chkInformarNumeroMesa = new UnicoCheckBox(PdvExceptionHandler.IIiIiiiIIIII(""));
            chkInformarNumeroMesa.setText(CapturaPesoBalancaVenda.IIiIiiiIIIII(""));
        }
        return chkInformarNumeroMesa;
    }

    /**
     * This method initializes chkInformarNumeroPessoas
     */
    public UnicoCheckBox getChkInformarNumeroPessoas() {
        // The caption passed to the constructor is replaced by setText; no default value is
        // registered.
        if (chkInformarNumeroPessoas == null) {
            chkInformarNumeroPessoas = new UnicoCheckBox(PdvExceptionHandler.IIiIiiiIIIII(""));
            chkInformarNumeroPessoas.setText(CapturaPesoBalancaVenda.IIiIiiiIIIII(""));
        }
        return chkInformarNumeroPessoas;
    }

    /**
     * No default value is registered; the text overrides the constructor caption.
     */
    public UnicoCheckBox getChkImprimirValoresNaImpressaoNaoFiscal() {
        if (chkImprimirValoresNaImpressaoNaoFiscal == null) {
            chkImprimirValoresNaImpressaoNaoFiscal = new UnicoCheckBox(PdvExceptionHandler.IIiIiiiIIIII(""));
            chkImprimirValoresNaImpressaoNaoFiscal.setText(CapturaPesoBalancaVenda.IIiIiiiIIIII(""));
        }
        return chkImprimirValoresNaImpressaoNaoFiscal;
    }

    /**
     * No default value is registered; placed on the printing tab next to the second-copy print
     * point.
     */
    public UnicoCheckBox getChkImprimirValoresNaSegundaVia() {
        if (chkImprimirValoresNaSegundaVia == null) {
            chkImprimirValoresNaSegundaVia = new UnicoCheckBox(PdvExceptionHandler.IIiIiiiIIIII(""));
            chkImprimirValoresNaSegundaVia.setText(CapturaPesoBalancaVenda.IIiIiiiIIIII(""));
        }
        return chkImprimirValoresNaSegundaVia;
    }

    /**
     * Text and tooltip are set after construction; no default value is registered.
     */
    public UnicoCheckBox getChkExibirPrecoDosProdutos() {
        if (chkExibirPrecoDosProdutos == null) {
            chkExibirPrecoDosProdutos = new UnicoCheckBox(PdvExceptionHandler.IIiIiiiIIIII(""));
            chkExibirPrecoDosProdutos.setText(CapturaPesoBalancaVenda.IIiIiiiIIIII(""));
            chkExibirPrecoDosProdutos.setToolTipText(
                    PdvExceptionHandler.IIiIiiiIIIII(""));
        }
        return chkExibirPrecoDosProdutos;
    }

    /**
     * Lazily fills the field chkImpressaoDadosDeliveryNoPedido despite the different getter name.
     * No default value is registered.
     */
    public UnicoCheckBox getChkImprimirDadosDeliveryNoPedido() {
        if (chkImpressaoDadosDeliveryNoPedido == null) {
            chkImpressaoDadosDeliveryNoPedido = new UnicoCheckBox(CapturaPesoBalancaVenda.IIiIiiiIIIII(""));
            chkImpressaoDadosDeliveryNoPedido.setText(PdvExceptionHandler.IIiIiiiIIIII(""));
        }
        return chkImpressaoDadosDeliveryNoPedido;
    }

    /**
     * Default true. This checkbox and the balcão, delivery and comanda order-printing checkboxes
     * that follow are built the same way.
     */
    public UnicoCheckBox getChkImprimirPedidoMesa() {
        if (chkImprimirPedidoMesa == null) {
            chkImprimirPedidoMesa = new UnicoCheckBox(CapturaPesoBalancaVenda.IIiIiiiIIIII(""));
            chkImprimirPedidoMesa.setText(PdvExceptionHandler.IIiIiiiIIIII(""));
            chkImprimirPedidoMesa.setValorDefault(true);
        }
        return chkImprimirPedidoMesa;
    }

    /**
     * Default true, built like the other order-printing checkboxes.
     */
    public UnicoCheckBox getChkImprimirPedidoBalcao() {
        if (chkImprimirPedidoBalcao == null) {
            chkImprimirPedidoBalcao = new UnicoCheckBox(CapturaPesoBalancaVenda.IIiIiiiIIIII(""));
            chkImprimirPedidoBalcao.setText(PdvExceptionHandler.IIiIiiiIIIII(""));
            chkImprimirPedidoBalcao.setValorDefault(true);
        }
        return chkImprimirPedidoBalcao;
    }

    /**
     * Default true, built like the other order-printing checkboxes.
     */
    public UnicoCheckBox getChkImprimirPedidoDelivery() {
        if (chkImprimirPedidoDelivery == null) {
            chkImprimirPedidoDelivery = new UnicoCheckBox(CapturaPesoBalancaVenda.IIiIiiiIIIII(""));
            chkImprimirPedidoDelivery.setText(PdvExceptionHandler.IIiIiiiIIIII(""));
            chkImprimirPedidoDelivery.setValorDefault(true);
        }
        return chkImprimirPedidoDelivery;
    }

    /**
     * Default true, built like the other order-printing checkboxes.
     */
    public UnicoCheckBox getChkImprimirPedidoComanda() {
        if (chkImprimirPedidoComanda == null) {
            chkImprimirPedidoComanda = new UnicoCheckBox(CapturaPesoBalancaVenda.IIiIiiiIIIII(""));
            chkImprimirPedidoComanda.setText(PdvExceptionHandler.IIiIiiiIIIII(""));
            chkImprimirPedidoComanda.setValorDefault(true);
        }
        return chkImprimirPedidoComanda;
    }

    /**
     * Installs the listener that keeps the mandatory-table-number checkbox consistent: enabled
     * only while this box is checked, and cleared when it is unchecked.
     */
    public UnicoCheckBox getChkInformarNumeroDaMesaNaComanda() {
        if (chkInformarNumeroDaMesaNaComanda == null) {
            chkInformarNumeroDaMesaNaComanda = new UnicoCheckBox(CapturaPesoBalancaVenda.IIiIiiiIIIII(""));
            chkInformarNumeroDaMesaNaComanda.setText(PdvExceptionHandler.IIiIiiiIIIII(""));
            chkInformarNumeroDaMesaNaComanda.
                    addItemListener(new java.awt.event.ItemListener() {

                        @Override
                        public void itemStateChanged(java.awt.event.ItemEvent e) {
                            // Uses the getter so the dependent checkbox exists even if this event
                            // arrives before the constructor has built it.
                            getChkNumeroDaMesaNaComandaObrigatorio().setEnabled(
                                    chkInformarNumeroDaMesaNaComanda.isSelected());
                            // Unchecking also clears the dependent box. Example: with both boxes
                            // checked, unchecking this one leaves the mandatory box disabled and
                            // unchecked.
                            if (!chkInformarNumeroDaMesaNaComanda.isSelected()) {
                                getChkNumeroDaMesaNaComandaObrigatorio().setSelected(false);
                            }
                        }
                    });
        }
        return chkInformarNumeroDaMesaNaComanda;
    }

    /**
     * Created disabled to match an unchecked parent. Only the listener in
     * getChkInformarNumeroDaMesaNaComanda enables it.
     */
    public UnicoCheckBox getChkNumeroDaMesaNaComandaObrigatorio() {
        if (chkNumeroDaMesaNaComandaObrigatorio == null) {
            chkNumeroDaMesaNaComandaObrigatorio = new UnicoCheckBox(CapturaPesoBalancaVenda.IIiIiiiIIIII(""));
            chkNumeroDaMesaNaComandaObrigatorio.setText(PdvExceptionHandler.IIiIiiiIIIII(""));
            chkNumeroDaMesaNaComandaObrigatorio.setEnabled(false);
        }
        return chkNumeroDaMesaNaComandaObrigatorio;
    }

    /**
     * Two string entries, so the selected index is 0 or 1.
     */
    public UnicoComboBox getComboCalculoValorTotalCombinados() {
        if (comboCalculoValorTotalCombinados == null) {
            comboCalculoValorTotalCombinados = new UnicoComboBox("");
            comboCalculoValorTotalCombinados.setModel(
                    new javax.swing.DefaultComboBoxModel(
                            new String[]{CapturaPesoBalancaVenda.IIiIiiiIIIII(""), PdvExceptionHandler.IIiIiiiIIIII("")}));
        }
        return comboCalculoValorTotalCombinados;
    }

    /**
     * The items are the AcaoAlteracaoEvlarix constants in declaration order, so getSelectedItem
     * returns an enum constant rather than a string.
     */
    public UnicoComboBox getComboAcaoAlterarItem() {
        if (comboAcaoAlterarItem == null) {
            comboAcaoAlterarItem = new UnicoComboBox("");
            comboAcaoAlterarItem.setModel(new javax.swing.DefaultComboBoxModel(AcaoAlteracaoEvlarix.values()));
        }
        return comboAcaoAlterarItem;
    }

    /**
     * Gets its own model over the same AcaoAlteracaoEvlarix constants, so its selection is
     * independent of the other action combos.
     */
    public UnicoComboBox getComboAcaoRemoverTaxaServico() {
        if (comboAcaoRemoverTaxaServico == null) {
            comboAcaoRemoverTaxaServico = new UnicoComboBox("");
            comboAcaoRemoverTaxaServico.setModel(new javax.swing.DefaultComboBoxModel(AcaoAlteracaoEvlarix.values()));
        }
        return comboAcaoRemoverTaxaServico;
    }

    /**
     * This method initializes comboPontoImpressaoEvlarix
     */
    public UnicoAutoCompletionComboBox getComboPontoImpressaoEvlarix() {
        // Optional print point with choices from PontoImpressaoRN, placed first on the printing
        // tab.
        if (comboPontoImpressaoEvlarix == null) {
            comboPontoImpressaoEvlarix = new UnicoAutoCompletionComboBox(CapturaPesoBalancaVenda.IIiIiiiIIIII(""), 70);
            comboPontoImpressaoEvlarix.setObrigatorio(false);
            comboPontoImpressaoEvlarix.setRegraNegocio(PontoImpressaoRN.getInstance());
        }
        return comboPontoImpressaoEvlarix;
    }

    /**
     * Optional print point for the delivery receipt, built like the other PontoImpressaoRN combos.
     */
    public UnicoAutoCompletionComboBox getComboPontoImpressaoComprovanteDelivery() {
        if (comboPontoImpressaoComprovanteDelivery == null) {
            comboPontoImpressaoComprovanteDelivery = new UnicoAutoCompletionComboBox(PdvExceptionHandler.IIiIiiiIIIII(""), 70);
            comboPontoImpressaoComprovanteDelivery.setObrigatorio(false);
            comboPontoImpressaoComprovanteDelivery.setRegraNegocio(PontoImpressaoRN.getInstance());
        }
        return comboPontoImpressaoComprovanteDelivery;
    }

    /**
     * Optional print point for the micro-terminal editor on the scale tab. It also uses
     * PontoImpressaoRN, the same rule that the table's fourth column renderer uses.
     */
    public UnicoAutoCompletionComboBox getComboPontoImpressaoMicroTerminal() {
        if (comboPontoImpressaoMicroTerminal == null) {
            comboPontoImpressaoMicroTerminal = new UnicoAutoCompletionComboBox(CapturaPesoBalancaVenda.IIiIiiiIIIII(""), 70);
            comboPontoImpressaoMicroTerminal.setObrigatorio(false);
            comboPontoImpressaoMicroTerminal.setRegraNegocio(PontoImpressaoRN.getInstance());
        }
        return comboPontoImpressaoMicroTerminal;
    }

    /**
     * This method initializes chkImprimirImpressoraFical
     */
    public UnicoCheckBox getChkImprimirImpressoraFical() {
        // Caption given to the constructor, then replaced by setText; no default value is
        // registered.
        if (chkImprimirImpressoraFical == null) {
            chkImprimirImpressoraFical = new UnicoCheckBox(PdvExceptionHandler.IIiIiiiIIIII(""));
            chkImprimirImpressoraFical.setText(CapturaPesoBalancaVenda.IIiIiiiIIIII(""));
        }
        return chkImprimirImpressoraFical;
    }

    /**
     * Default true, like the other apply-service-fee checkboxes.
     */
    public UnicoCheckBox getChkAplicarTaxaServicoMesa() {
        if (chkAplicarTaxaServicoMesa == null) {
            chkAplicarTaxaServicoMesa = new UnicoCheckBox(PdvExceptionHandler.IIiIiiiIIIII(""));
            chkAplicarTaxaServicoMesa.setText(CapturaPesoBalancaVenda.IIiIiiiIIIII(""));
            chkAplicarTaxaServicoMesa.setValorDefault(true);
        }
        return chkAplicarTaxaServicoMesa;
    }

    /**
     * This method initializes chkAplicarTaxaServicoPdv
     */
    public UnicoCheckBox getChkAplicarTaxaServicoPdv() {
        // Default true, like the other apply-service-fee checkboxes.
        if (chkAplicarTaxaServicoPdv == null) {
            chkAplicarTaxaServicoPdv = new UnicoCheckBox(PdvExceptionHandler.IIiIiiiIIIII(""));
            chkAplicarTaxaServicoPdv.setText(CapturaPesoBalancaVenda.IIiIiiiIIIII(""));
            chkAplicarTaxaServicoPdv.setValorDefault(true);
        }
        return chkAplicarTaxaServicoPdv;
    }

    /**
     * Default true. Placed alone in the first form of the integration tab.
     */
    public UnicoCheckBox getChkExibirValoresProducao() {
        if (chkExibirValoresProducao == null) {
            chkExibirValoresProducao = new UnicoCheckBox(PdvExceptionHandler.IIiIiiiIIIII(""));
            chkExibirValoresProducao.setText(CapturaPesoBalancaVenda.IIiIiiiIIIII(""));
            chkExibirValoresProducao.setValorDefault(true);
        }
        return chkExibirValoresProducao;
    }

    /**
     * Default true, like the other apply-service-fee checkboxes.
     */
    public UnicoCheckBox getChkAplicarTaxaServicoComanda() {
        if (chkAplicarTaxaServicoComanda == null) {
            chkAplicarTaxaServicoComanda = new UnicoCheckBox(PdvExceptionHandler.IIiIiiiIIIII(""));
            chkAplicarTaxaServicoComanda.setText(CapturaPesoBalancaVenda.IIiIiiiIIIII(""));
            chkAplicarTaxaServicoComanda.setValorDefault(true);
        }
        return chkAplicarTaxaServicoComanda;
    }

    /**
     * This method initializes chkAplicarTaxaServicoBalcao
     */
    public UnicoCheckBox getChkAplicarTaxaServicoBalcao() {
        // Default true, like the other apply-service-fee checkboxes.
        if (chkAplicarTaxaServicoBalcao == null) {
            chkAplicarTaxaServicoBalcao = new UnicoCheckBox(PdvExceptionHandler.IIiIiiiIIIII(""));
            chkAplicarTaxaServicoBalcao.setText(CapturaPesoBalancaVenda.IIiIiiiIIIII(""));
            chkAplicarTaxaServicoBalcao.setValorDefault(true);
        }
        return chkAplicarTaxaServicoBalcao;
    }

    /**
     * Created disabled to match an unchecked parent. Only the listener in getChkInformaCliente
     * enables it, and that listener also clears it when the parent is unchecked.
     */
    public UnicoCheckBox getChkInformaClienteObrigatorio() {
        if (chkInformaClienteObrigatorio == null) {
            chkInformaClienteObrigatorio = new UnicoCheckBox(PdvExceptionHandler.IIiIiiiIIIII(""));
            chkInformaClienteObrigatorio.setText(CapturaPesoBalancaVenda.IIiIiiiIIIII(""));
            chkInformaClienteObrigatorio.setEnabled(false);
        }
        return chkInformaClienteObrigatorio;
    }

    /**
     * This method initializes chkAgruparItensNaConferencia
     */
    public UnicoCheckBox getChkAgruparItensNaConferencia() {
        // Default false, registered explicitly.
        if (chkAgruparItensNaConferencia == null) {
            chkAgruparItensNaConferencia = new UnicoCheckBox(PdvExceptionHandler.IIiIiiiIIIII(""));
            chkAgruparItensNaConferencia.setText(CapturaPesoBalancaVenda.IIiIiiiIIIII(""));
            chkAgruparItensNaConferencia.setValorDefault(false);
        }
        return chkAgruparItensNaConferencia;
    }

    /**
     * Default false, registered explicitly.
     */
    public UnicoCheckBox getChkObrigarLoginTermLancamento() {
        if (chkObrigarLoginTermLancamento == null) {
            chkObrigarLoginTermLancamento = new UnicoCheckBox(PdvExceptionHandler.IIiIiiiIIIII(""));
            chkObrigarLoginTermLancamento.setText(CapturaPesoBalancaVenda.IIiIiiiIIIII(""));
            chkObrigarLoginTermLancamento.setValorDefault(false);
        }
        return chkObrigarLoginTermLancamento;
    }

    /**
     * Default true.
     */
    public UnicoCheckBox getChkPermitirFinalizarContas() {
        if (chkPermitirFinalizarContas == null) {
            chkPermitirFinalizarContas = new UnicoCheckBox(PdvExceptionHandler.IIiIiiiIIIII(""));
            chkPermitirFinalizarContas.setText(CapturaPesoBalancaVenda.IIiIiiiIIIII(""));
            chkPermitirFinalizarContas.setValorDefault(true);
        }
        return chkPermitirFinalizarContas;
    }

    /**
     * Default true.
     */
    public UnicoCheckBox getChkPermitirCancelarContas() {
        if (chkPermitirCancelarContas == null) {
            chkPermitirCancelarContas = new UnicoCheckBox(CapturaPesoBalancaVenda.IIiIiiiIIIII(""));
            chkPermitirCancelarContas.setText(PdvExceptionHandler.IIiIiiiIIIII(""));
            chkPermitirCancelarContas.setValorDefault(true);
        }
        return chkPermitirCancelarContas;
    }

    /**
     * This method initializes chkImprimirDependencias
     */
    public UnicoCheckBox getChkImprimirDependencias() {
        // Default true.
        if (chkImprimirDependencias == null) {
            chkImprimirDependencias = new UnicoCheckBox(PdvExceptionHandler.IIiIiiiIIIII(""));
            chkImprimirDependencias.setText(CapturaPesoBalancaVenda.IIiIiiiIIIII(""));
            chkImprimirDependencias.setValorDefault(true);
        }
        return chkImprimirDependencias;
    }

    /**
     * This method initializes chkDeliverySemCep
     */
    public UnicoCheckBox getChkDeliverySemCep() {
        // Default false; it sits alone in the first delivery sub-form.
        if (chkDeliverySemCep == null) {
            chkDeliverySemCep = new UnicoCheckBox(PdvExceptionHandler.IIiIiiiIIIII(""));
            chkDeliverySemCep.setText(CapturaPesoBalancaVenda.IIiIiiiIIIII(""));
            chkDeliverySemCep.setValorDefault(false);
        }
        return chkDeliverySemCep;
    }

    /**
     * Starts with empty text, unlike the other key field, which gets initial text from
     * IIiIiiiIIIII.
     */
    public UnicoNumberField getTextTeclaRepique() {
        if (textTeclaRepique == null) {
            textTeclaRepique = new UnicoNumberField(PdvExceptionHandler.IIiIiiiIIIII(""), CapturaPesoBalancaVenda.IIiIiiiIIIII(""));
            textTeclaRepique.setText("");
        }
        return textTeclaRepique;
    }

    /**
     * Default true, and its listener drives whether the interval field is enabled.
     */
    public UnicoCheckBox getChkIfoodReproduzirSomNovoPedido() {
        if (chkIfoodReproduzirSomNovoPedido == null) {
            chkIfoodReproduzirSomNovoPedido = new UnicoCheckBox(PdvExceptionHandler.IIiIiiiIIIII(""));
            chkIfoodReproduzirSomNovoPedido.setText(CapturaPesoBalancaVenda.IIiIiiiIIIII(""));
            chkIfoodReproduzirSomNovoPedido.setValorDefault(true);
            chkIfoodReproduzirSomNovoPedido.addItemListener(new ItemListener() {
                @Override
                public void itemStateChanged(ItemEvent e) {
                    // Only state changes reach this line. The interval field is created disabled
                    // in its getter, so it remains disabled after construction until this checkbox
                    // changes state.
                    getNumIntervaloNotificacaoSonora().setEnabled(chkIfoodReproduzirSomNovoPedido.isSelected());
                }
            });
        }
        return chkIfoodReproduzirSomNovoPedido;
    }

    /**
     * Default false, registered explicitly.
     */
    public UnicoCheckBox getChkIfoodConfirmarPedidoAutomaticamente() {
        if (chkIfoodConfirmarPedidoAutomaticamente == null) {
            chkIfoodConfirmarPedidoAutomaticamente = new UnicoCheckBox(PdvExceptionHandler.IIiIiiiIIIII(""));
            chkIfoodConfirmarPedidoAutomaticamente.setText(CapturaPesoBalancaVenda.IIiIiiiIIIII(""));
            chkIfoodConfirmarPedidoAutomaticamente.setValorDefault(false);
        }
        return chkIfoodConfirmarPedidoAutomaticamente;
    }

    /**
     * Default false, registered explicitly.
     */
    public UnicoCheckBox getChkImprimirComprovanteEntregaAoConfirmar() {
        if (chkImprimirComprovanteEntregaAoConfirmar == null) {
            chkImprimirComprovanteEntregaAoConfirmar = new UnicoCheckBox(PdvExceptionHandler.IIiIiiiIIIII(""));
            chkImprimirComprovanteEntregaAoConfirmar.setText(CapturaPesoBalancaVenda.IIiIiiiIIIII(""));
            chkImprimirComprovanteEntregaAoConfirmar.setValorDefault(false);
        }
        return chkImprimirComprovanteEntregaAoConfirmar;
    }

    /**
     * Default false; placed on the printing tab.
     */
    public UnicoCheckBox getChkPermitirConferenciaSemConfirmarPedido() {
        if (chkPermitirConferenciaSemConfirmarPedido == null) {
            chkPermitirConferenciaSemConfirmarPedido = new UnicoCheckBox(PdvExceptionHandler.IIiIiiiIIIII(""));
            chkPermitirConferenciaSemConfirmarPedido.setText(CapturaPesoBalancaVenda.IIiIiiiIIIII(""));
            chkPermitirConferenciaSemConfirmarPedido.setValorDefault(false);
        }
        return chkPermitirConferenciaSemConfirmarPedido;
    }

    /**
     * Default 10 and disabled at creation. Its enabled state is then set by the listener on the
     * sound checkbox.
     */
    public UnicoNumberField getNumIntervaloNotificacaoSonora() {
        if (numIntervaloNotificacaoSonora == null) {
            numIntervaloNotificacaoSonora =
                    new UnicoNumberField(PdvExceptionHandler.IIiIiiiIIIII(""), CapturaPesoBalancaVenda.IIiIiiiIIIII(""));
            numIntervaloNotificacaoSonora.setValorDefault(10);
            numIntervaloNotificacaoSonora.setEnabled(false);
        }
        return numIntervaloNotificacaoSonora;
    }

    /**
     * Default 1, registered through setValorDefault. The field stays enabled.
     */
    public UnicoNumberField getNumDiasManterPedidosNaTela() {
        if (numDiasManterPedidosNaTela == null) {
            numDiasManterPedidosNaTela =
                    new UnicoNumberField(PdvExceptionHandler.IIiIiiiIIIII(""), CapturaPesoBalancaVenda.IIiIiiiIIIII(""));
            numDiasManterPedidosNaTela.setValorDefault(1);
        }
        return numDiasManterPedidosNaTela;
    }

    /**
     * Created empty; no items are added in this class. The four rate-table combos that follow are
     * built the same way.
     */
    public UnicoComboBox getCmbPautaMesa() {
        if (cmbPautaMesa == null) {
            cmbPautaMesa = new UnicoComboBox("");
        }
        return cmbPautaMesa;
    }

    /**
     * Created empty; no items are added in this class.
     */
    public UnicoComboBox getCmbPautaComanda() {
        if (cmbPautaComanda == null) {
            cmbPautaComanda = new UnicoComboBox("");
        }
        return cmbPautaComanda;
    }

    /**
     * Created empty; no items are added in this class.
     */
    public UnicoComboBox getCmbPautaDelivery() {
        if (cmbPautaDelivery == null) {
            cmbPautaDelivery = new UnicoComboBox("");
        }
        return cmbPautaDelivery;
    }

    /**
     * Created empty; no items are added in this class.
     */
    public UnicoComboBox getCmbPautaBalcao() {
        if (cmbPautaBalcao == null) {
            cmbPautaBalcao = new UnicoComboBox("");
        }
        return cmbPautaBalcao;
    }

    /**
     * Created empty; no items are added in this class.
     */
    public UnicoComboBox getCmbPautaDriveThru() {
        if (cmbPautaDriveThru == null) {
            cmbPautaDriveThru = new UnicoComboBox("");
        }
        return cmbPautaDriveThru;
    }

    /**
     * Three items added one after another, so selected indices 0, 1 and 2 follow the order of
     * these addItem calls.
     */
    public UnicoComboBox getComboLayoutPedido() {
        if (comboLayoutPedido == null) {
            comboLayoutPedido = new UnicoComboBox("");
            comboLayoutPedido.addItem(PdvExceptionHandler.IIiIiiiIIIII(""));
            comboLayoutPedido.addItem(CapturaPesoBalancaVenda.IIiIiiiIIIII(""));
            comboLayoutPedido.addItem(PdvExceptionHandler.IIiIiiiIIIII(""));
        }
        return comboLayoutPedido;
    }

    /**
     * Built with 255 as the first argument and an empty caption; no initial text is set.
     */
    public UnicoTextField getTextMensagemRodapeConferencia() {
        if (textMensagemRodapeConferencia == null) {
            textMensagemRodapeConferencia = new UnicoTextField(255, "");
        }
        return textMensagemRodapeConferencia;
    }

    /**
     * Returns the pane created together with the object, not lazily, so the result is never null.
     */
    public UnicoTabbedPane getTabs() {
        return this.tabs;
    }

    /**
     * Default false; placed on the printing tab.
     */
    public UnicoCheckBox getChkBeepImprimirProducao() {
        if (chkBeepImprimirProducao == null) {
            chkBeepImprimirProducao = new UnicoCheckBox("");
            chkBeepImprimirProducao.setText(CapturaPesoBalancaVenda.IIiIiiiIIIII(""));
            chkBeepImprimirProducao.setValorDefault(false);
        }
        return chkBeepImprimirProducao;
    }

    /**
     * Builds the waiter-entry combo so that each position matches an INFORMAR_GARCOM constant.
     */
    public UnicoComboBox getComboInformarGarcom() {
        if (comboInformarGarcom == null) {
            comboInformarGarcom = new UnicoComboBox("");
            // Index 0 holds an empty string and stands for INFORMAR_GARCOM_NENHUM_ID.
            comboInformarGarcom.insertItemAt("", 0);
            // Each insert targets the position just past the current last item (1, then 2, then
            // 3), so these calls must keep this order. With a DefaultComboBoxModel, inserting past
            // the current size throws ArrayIndexOutOfBoundsException.
            comboInformarGarcom.insertItemAt(
                    PdvExceptionHandler.IIiIiiiIIIII(""), INFORMAR_GARCOM_POR_ITEM_ID);
            comboInformarGarcom.insertItemAt(CapturaPesoBalancaVenda.IIiIiiiIIIII(""),
                    INFORMAR_GARCOM_ABERTURA_ID);
            comboInformarGarcom.insertItemAt(PdvExceptionHandler.IIiIiiiIIIII(""),
                    INFORMAR_GARCOM_USAR_DO_USUARIO_ID);
        }
        return comboInformarGarcom;
    }

    /**
     * Creates the nested self-service panel once. The constructor calls this getter to add the
     * panel as a tab.
     */
    public GourmetSelfServiceAba getSelfServiceAba() {
        if (selfServiceAba == null) {
            selfServiceAba = new GourmetSelfServiceAba();
        }
        return selfServiceAba;
    }

    /**
     * Default false, registered explicitly.
     */
    public UnicoCheckBox getChkMostrarGrupoItemRapido() {
        if (chkMostrarGrupoItemRapido == null) {
            chkMostrarGrupoItemRapido = new UnicoCheckBox("");
            chkMostrarGrupoItemRapido.setText(CapturaPesoBalancaVenda.IIiIiiiIIIII(""));
            chkMostrarGrupoItemRapido.setValorDefault(false);
        }
        return chkMostrarGrupoItemRapido;
    }

    /**
     * A third action combo with its own model over AcaoAlteracaoEvlarix.values(), independent of
     * the alter-item and remove-fee combos.
     */
    public UnicoComboBox getComboAcaoReimprimirPedido() {
        if (comboAcaoReimprimirPedido == null) {
            comboAcaoReimprimirPedido = new UnicoComboBox("");
            comboAcaoReimprimirPedido.setModel(new javax.swing.DefaultComboBoxModel(AcaoAlteracaoEvlarix.values()));
        }
        return comboAcaoReimprimirPedido;
    }

    /**
     * The items are the LarguraScrollEvlarix constants, so the selection is an enum constant. The
     * field behind this getter is comboLarguraScrollEvlarix.
     */
    public UnicoComboBox getComboLarguraScroll() {
        if (comboLarguraScrollEvlarix == null) {
            comboLarguraScrollEvlarix = new UnicoComboBox("");
            comboLarguraScrollEvlarix.setModel(new javax.swing.DefaultComboBoxModel(LarguraScrollEvlarix.values()));
        }
        return comboLarguraScrollEvlarix;
    }

    /**
     * This method initializes chkImprimirOpcionaisSemValorConferencia
     */
    public UnicoCheckBox getChkImprimirOpcionaisSemValorConferencia() {
        // Default false; placed on the printing tab.
        if (chkImprimirOpcionaisSemValorConferencia == null) {
            chkImprimirOpcionaisSemValorConferencia = new UnicoCheckBox("");
            chkImprimirOpcionaisSemValorConferencia.setText(PdvExceptionHandler.IIiIiiiIIIII(""));
            chkImprimirOpcionaisSemValorConferencia.setValorDefault(false);
        }
        return chkImprimirOpcionaisSemValorConferencia;
    }

    /**
     * Uses the two-argument constructor and sets no text or default value afterwards.
     */
    public UnicoCheckBox getChkImprimirCodigoProduto() {
        if (chkImprimirCodigoProduto == null) {
            chkImprimirCodigoProduto = new UnicoCheckBox(CapturaPesoBalancaVenda.IIiIiiiIIIII(""),
                    PdvExceptionHandler.IIiIiiiIIIII(""));
        }
        return chkImprimirCodigoProduto;
    }

    /**
     * This method initializes textTimeoutConta
     */
    public UnicoNumberField getTextTimeoutConta() {
        // Initial text is set only on creation, so a value loaded later is not reset by repeated
        // getter calls.
        if (textTimeoutConta == null) {
            textTimeoutConta = new UnicoNumberField(CapturaPesoBalancaVenda.IIiIiiiIIIII(""), PdvExceptionHandler.IIiIiiiIIIII(""));
            textTimeoutConta.setText(CapturaPesoBalancaVenda.IIiIiiiIIIII(""));
        }
        return textTimeoutConta;
    }

    /**
     * This method initializes chkImprimirTransferenciasConferencia
     */
    public UnicoCheckBox getChkImprimirTransferenciasConferencia() {
        // Default true; placed on the printing tab.
        if (chkImprimirTransferenciasConferencia == null) {
            chkImprimirTransferenciasConferencia = new UnicoCheckBox("");
            chkImprimirTransferenciasConferencia.setText(PdvExceptionHandler.IIiIiiiIIIII(""));
            chkImprimirTransferenciasConferencia.setValorDefault(true);
        }
        return chkImprimirTransferenciasConferencia;
    }

    /**
     * This method initializes chkCronometroDelivery
     */
    public UnicoCheckBox getChkCronometroDelivery() {
        // Default false. This class attaches no listener to it, so toggling it does not change the
        // two minute fields beside it.
        if (chkCronometroDelivery == null) {
            chkCronometroDelivery = new UnicoCheckBox("");
            chkCronometroDelivery.setText(CapturaPesoBalancaVenda.IIiIiiiIIIII(""));
            chkCronometroDelivery.setValorDefault(false);
        }
        return chkCronometroDelivery;
    }

    /**
     * This method initializes textMinutosAtraso
     */
    public UnicoNumberField getTextMinutosAtraso() {
        // Created disabled and painted with CronometroDelivery.ATRASO as its background.
        if (textMinutosAtraso == null) {
            textMinutosAtraso = new UnicoNumberField(PdvExceptionHandler.IIiIiiiIIIII(""), CapturaPesoBalancaVenda.IIiIiiiIIIII(""));
            textMinutosAtraso.setEnabled(false);
            textMinutosAtraso.setBackground(CronometroDelivery.ATRASO);
        }
        return textMinutosAtraso;
    }

    /**
     * This method initializes textMinutosAlerta
     */
    public UnicoNumberField getTextMinutosAlerta() {
        // Created disabled and painted with CronometroDelivery.ALERTA as its background, in the
        // same delivery sub-form as the delay field.
        if (textMinutosAlerta == null) {
            textMinutosAlerta = new UnicoNumberField(PdvExceptionHandler.IIiIiiiIIIII(""), CapturaPesoBalancaVenda.IIiIiiiIIIII(""));
            textMinutosAlerta.setEnabled(false);
            textMinutosAlerta.setBackground(CronometroDelivery.ALERTA);
        }
        return textMinutosAlerta;
    }
}
