/*
 * Drives the point-of-sale identification screen, where the operator attaches a registered
 * customer, a guide, a salesperson, a price list, loose consumer data and delivery details to the
 * sale in progress. executa prepares the display, then inicializa turns configuration values into
 * the identifica* and delivery flags and decides which form fields are visible and which are
 * pre-filled from the shared OperacaoContexto and its Operacao. Lookups (buscaCliente, buscaGuia,
 * buscaVendedor) run from field listeners and update cliente, guia and the read-only name fields.
 * Function option 3 leads through finalizaAcao to finaliza, which validates the form and writes
 * everything back into the context and the operation; volta then unlocks TravaAcao and hands
 * control to the return action.
 */
package Sistema.Control;

import Sistema.Componentes.CPFCNPJVerifier;
import Sistema.Componentes.CepInput;
import Sistema.Componentes.CheckBox;
import Sistema.Componentes.ComboBox;
import Sistema.Componentes.ComboBoxEnum;
import Sistema.Componentes.ComboBoxRender;
import Sistema.Componentes.Densidade;
import Sistema.Componentes.FormPanel;
import Sistema.Componentes.InformacoesCliente;
import Sistema.Componentes.Label;
import Sistema.Componentes.NumericInput;
import Sistema.Componentes.TelefoneInput;
import Sistema.Componentes.TextAreaInput;
import Sistema.Componentes.TextInput;
import Sistema.Model.ComponenteFichaTecnica;
import Sistema.Model.PromocaoCondicional;
import Sistema.Periferico.LeitorCMC7.LeitorCMC7Factory;
import Sistema.RN.ConsultaOptinDotz;
import Sistema.RN.LoginUtil;
import Sistema.RN.Mercafacil.ConsultaClubeMercafacil;
import Sistema.RN.Operacao.AlteraVendedor;
import Sistema.RN.Operacao.OperacaoContexto;
import Sistema.RN.Promocoes.TotalizaDescontoPromocoes;
import Sistema.RN.VendaManual;
import Sistema.Util.FontePdv;
import Sistema.View.ConsultaUsuarioCresceVendasView;
import Sistema.View.JanelaInfoCliente;
import Sistema.View.JanelaSelecaoCliente;
import Sistema.View.PainelCliente;
import Sistema.evlarix.TerminalContaCliente;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.util.EnumSimNao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Cidade;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.Estado;
import br.telnerio.commons.domain.pojo.Operacao;
import br.telnerio.commons.domain.pojo.Pais;
import br.telnerio.commons.domain.pojo.enuns.TipoEntidade;
import br.telnerio.commons.domain.pojo.enuns.TipoEntregaOperacao;
import br.telnerio.commons.domain.pojo.enuns.TipoFrete;
import br.telnerio.commons.domain.pojo.enuns.TipoLiberacaoSupervisorPdv;
import br.telnerio.commons.domain.pojo.enuns.TipoPedidoEvlarix;
import br.telnerio.commons.domain.pojo.enuns.nfe.TipoContribuinte;
import br.telnerio.commons.domain.pojo.enuns.pafecf.TipoOperacao;
import br.telnerio.commons.domain.pojo.expedicao.Rota;
import br.telnerio.commons.domain.regranegocio.PautaPreco;
import br.telnerio.commons.domain.regranegocio.PautaPrecoRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.CidadeRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.EstadoRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.PaisRN;
import br.telnerio.commons.modulo.entidade.regranegocio.EntidadeRN;
import br.telnerio.commons.modulo.expedicao.regranegocio.RotaRN;
import br.telnerio.desktop.KeyPressedKeyListener;

import java.awt.Dimension;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.math.BigDecimal;
import java.util.Comparator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.SwingUtilities;

import evdemex.helper.ContaEvlarixHelper;
import evdemex.pojo.Cliente;
import evdemex.pojo.ClienteResumido;
import evdemex.pojo.DavPdv;

public class IdentificacaoAcao extends AbstractAcao {

    /**
     * Function codes for menu options, dispatched in trataRequisicaoFuncao next to the literal 3
     * that finalizes; montarPainelMenu enables options under the same numbers.
     */
    private final static int DEPENDENTE = 4;
    private final static int MOVER_CIMA = 5;
    private final static int MOVER_BAIXO = 6;
    private final static int CADASTRAR = 7;
    private final static int CONSULTAR_USUARIO = 8;
    
    /**
     * Read from getPC() while the fields are initialized, so the controller must already hold the
     * current operation when this action is constructed; operacao is the object every setter in
     * finaliza writes to.
     */
    private final OperacaoContexto operacaoContexto = getPC().getOperacaoContexto();
    private final Operacao operacao = operacaoContexto.getOperacao();
    /**
     * Locked at the end of executa and released first thing in volta, which both ESC and a
     * completed finaliza reach.
     */
    private final TravaAcao trava = new TravaAcao();
    /**
     * Configuration-driven switches recomputed by inicializa on each executa;
     * desabilitaCamposQuandoResgatePontos overrides most of them for loyalty-card redemption
     * sales.
     */
    private boolean identificaVendedor;
    private boolean identificaPautaPrecos;
    private boolean identificaCliente;
    private boolean identificaGuia;
    private boolean identificaCPFConsumidor;
    private boolean identificaNomeConsumidor;
    private boolean identificaEmailConsumidor;
    private boolean identificaEnderecoConsumidor;
    private boolean identificaEnderecoConsumidorCompleto;
    private boolean forcaIdentificarVendedor;
    private boolean isResgateCartaoFidelidade;
    private boolean isEntregaDireta;
    /**
     * Set after the first carregarVendedores so the salesperson combo is filled only once per
     * instance, even though inicializa runs on every executa.
     */
    private boolean vendedoreasCarregados;
    private boolean exibeInformacoesClienteDialog;
    /**
     * When true, a salesperson picked in the combo is not applied at once through AlteraVendedor,
     * and a salesperson already named on the DAV does not lock the combo.
     */
    private boolean multiplosVendedores;
    /**
     * True when the current cliente differs from ultimoCliente; mostraCliente uses it to decide
     * whether to apply the customer's default price list and preferred salesperson and whether to
     * ask for confirmation in the info dialog.
     */
    private boolean clienteAlterado;
    private boolean entregaExpedicao;
    private boolean identificacaoDelivery;
    private boolean habilitaEntregaComoNaoPorPadrao;
    /**
     * vendedores and transportadoras back combos whose item 0 is a placeholder, so combo index i
     * maps to list element i-1; pautasPrecos has no placeholder and its indices match the combo
     * directly.
     */
    private List<Entidade> vendedores;
    private List<Entidade> transportadoras;
    private List<PautaPreco> pautasPrecos;
    private Cliente cliente;
    /**
     * Customer left by the last buscaCliente, used only to detect a change of customer;
     * mostraCliente clears it when the operator rejects the info dialog.
     */
    private Cliente ultimoCliente;
    private Cliente guia;
    private ClienteResumido clienteResumido;
    /**
     * Price list id last accepted; starts as the context's value and is replaced only by
     * validaPautaPreco, which compares the combo choice against it.
     */
    private Long pautaAtual;
    private FormPanel formPanel;
    private ComboBox cmbPautasPreco;
    private ComboBox cmbVendedores;
    private TextInput textBairro;
    private TextInput textCliente;
    private ComboBox cmbCidade;
    private ComboBox cmbEstado;
    private ComboBox cmbPais;
    private TextInput textNumero;
    private CepInput textCep;
    private TextInput textComplemento;
    private TextInput textCpfCnpj;
    private TextInput textEstrangeiro;
    private TextInput textEndereco;
    private TextInput textGuia;
    private TextInput textNome;    
    private TextInput textNomeCliente;
    private TextInput textNomeGuia;
    private TextInput textNomeVendedor;
    private TextInput textEmail;
    private TextAreaInput textObs1;
    private TelefoneInput textTelefone;
    private TextInput textVendedor;
    private ComboBoxEnum<EnumSimNao> cmbEntrega;
    private TextAreaInput textVolume;
    private ComboBox cmbRota;
    private NumericInput numViasEntrega;
    private PainelCliente painelCliente;
    private CheckBox chkDestacarClienteDocFiscal;
    private ComboBox cmbTipoFrete;
    private ComboBox cmbTransportadora;
    /**
     * Action run by volta; null means the screen was opened on its own and the display area saved
     * in executa is restored instead. Loyalty redemption without a customer replaces it with
     * StandbyAcao.
     */
    private Acao retorno;
    private ComboBox cmbEmiteNfe;
    private ComboBox cmbTipoContribuinte;
    private TextInput txtIE;
    /**
     * Set while a SelecaoClienteAcao search is running, so buscaCliente skips its own
     * nine-character lookup and mostraCliente skips the confirmation dialog.
     */
    private boolean isBuscando;
    /**
     * Copied from the PDV in executa; when true it removes price list choice, skips the NFC-e
     * consumer rules and the name-or-address-without-document rule, and shows the phone together
     * with the name.
     */
    private boolean isModoEvlarix;
    
    /**
     * Fixed at construction from the license check; governs the NF-e combo, the contributor type
     * and IE fields and the extra NF-e rules in finaliza.
     */
    private boolean funcionalidadeEmitirNfe;


    /**
     * Keeps the price list that is current at creation as the baseline validaPautaPreco compares
     * against, and reads the NF-e feature flag once for the life of the instance.
     */
    public IdentificacaoAcao(Acao acaoRetorno) {
        retorno = acaoRetorno;
        pautaAtual = operacaoContexto.getPautaPrecos();
        funcionalidadeEmitirNfe = FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.EMISSAO_NFE_PDV);
    }

    /**
     * Builds the form once and reuses it; later executa calls change only visibility and contents.
     * The first row holds the customer code alone, or also the NF-e combo when that feature is on;
     * the contributor type and IE row is added only with the feature and starts hidden through
     * habilitarTipoContribuinte(false). The highlight-customer checkbox is hidden when the return
     * action is a TerminalContaCliente.
     */
    protected FormPanel getFormPanel() {
        if (formPanel == null) {
            formPanel = new FormPanel(VendaManual.decryptText(""), Densidade.ALTA);
            if (funcionalidadeEmitirNfe) {
                formPanel.addComponent(getTextCliente(), getCmbEmiteNfe(), new Label(""), new Label(PromocaoCondicional.xorDecodeString("")));
            } else {
                formPanel.addComponent(getTextCliente(), "");
            }
            formPanel.addComponent(getTextNomeCliente(), VendaManual.decryptText(""), true);
            formPanel.addComponent(getCmbPautasPreco(), PromocaoCondicional.xorDecodeString(""), true);
            formPanel.addComponent(getCmbVendedores(), VendaManual.decryptText(""), true);
            formPanel.addComponent(getTextVendedor(), PromocaoCondicional.xorDecodeString(""));
            formPanel.addComponent(getTextNomeVendedor(), VendaManual.decryptText(""), true);
            formPanel.addComponent(getTextGuia(), PromocaoCondicional.xorDecodeString(""));
            formPanel.addComponent(getTextNomeGuia(), VendaManual.decryptText(""), true);
            formPanel.addComponent(getTextNome(), PromocaoCondicional.xorDecodeString(""), true);
            formPanel.addComponent(getTextEmail(), VendaManual.decryptText(""), true);
            formPanel.addComponent(getTextCpfCnpj(), getTextEstrangeiro(), new Label(PromocaoCondicional.xorDecodeString("")), new Label(VendaManual.decryptText("")));
            if(funcionalidadeEmitirNfe) {
                formPanel.addComponent(getCmbTipoContribuinte(),getTxtIE(), new Label(PromocaoCondicional.xorDecodeString("")), new Label(VendaManual.decryptText("")));
                habilitarTipoContribuinte(false);
            }
            formPanel.addComponent(getTextEndereco(), PromocaoCondicional.xorDecodeString(""), true);
            formPanel.addComponent(getTextNumero(), VendaManual.decryptText(""));
            formPanel.addComponent(getTextComplemento(), PromocaoCondicional.xorDecodeString(""), true);
            formPanel.addComponent(getTextBairro(), VendaManual.decryptText(""), true);
            formPanel.addComponent(getTextCep(), getCmbEstado(), new Label(PromocaoCondicional.xorDecodeString("")), new Label(VendaManual.decryptText("")));
            formPanel.addComponent(getCmbCidade(), PromocaoCondicional.xorDecodeString(""), true);
            formPanel.addComponent(getCmbPais(), VendaManual.decryptText(""), true);
            formPanel.addComponent(getTextTelefone(), PromocaoCondicional.xorDecodeString(""));
            formPanel.addComponent(getTextObs(), VendaManual.decryptText(""), true);
            formPanel.addComponent(getCmbEntrega(), PromocaoCondicional.xorDecodeString(""));
            formPanel.addComponent(getCmbRota(), VendaManual.decryptText(""), true);
            formPanel.addComponent(getTextVolume(), PromocaoCondicional.xorDecodeString(""), true);
            formPanel.addComponent(getNumViasEntrega(), VendaManual.decryptText(""));
            formPanel.addComponent(getCmbTipoFrete(), PromocaoCondicional.xorDecodeString(""));
            formPanel.addComponent(getCmbTransportadora(), VendaManual.decryptText(""), true);
            formPanel.addComponent(getChkDestacarClienteDocFiscal(), "", true);
            getChkDestacarClienteDocFiscal().setVisible(!(retorno instanceof TerminalContaCliente));
        }
        return formPanel;
    }

    private ComboBox getCmbEmiteNfe() {
        if (cmbEmiteNfe == null) {
            cmbEmiteNfe = new ComboBox();
            // Item 0 means no NF-e and item 1 means NF-e; finaliza, emiteNfeListener and
            // habilitarTipoContribuinte test getSelectedIndex() > 0, and inicializa restores the
            // choice as 1 or 0.
            cmbEmiteNfe.setModel(new DefaultComboBoxModel<String>(new String[] { PromocaoCondicional.xorDecodeString(""), VendaManual.decryptText("") }));
            cmbEmiteNfe.setPreferredSize(new Dimension(80, cmbEmiteNfe.getPreferredSize().height));
            cmbEmiteNfe.addItemListener(e -> emiteNfeListener());
        }
        return cmbEmiteNfe;
    }

    private ComboBox getCmbVendedores() {
        if (cmbVendedores == null) {
            cmbVendedores = new ComboBox();
            cmbVendedores.setPreferredSize(new Dimension(400, cmbVendedores.getPreferredSize().height));
            cmbVendedores.setModel(new DefaultComboBoxModel<String>(new String[] { PromocaoCondicional.xorDecodeString("") }));
            // Applies a salesperson change to the running operation as soon as it is picked, only
            // when multiplosVendedores is off and the operation already has an id. Index 0 is the
            // placeholder and sends an empty code; index n sends the code of vendedores[n-1], so
            // index 2 sends the second salesperson's code.
            cmbVendedores.addItemListener(e -> {
                int selectedIndex = cmbVendedores.getSelectedIndex();

                if (!multiplosVendedores && selectedIndex > -1 && operacaoContexto != null && !Util.longNullOuZero(operacao.getId())) {
                    Entidade entidade = null;
                    if (selectedIndex > 0) {
                        entidade = vendedores.get(--selectedIndex);
                    }

                    AlteraVendedor alteraVendedor = new AlteraVendedor();
                    alteraVendedor.alterarVendedor(entidade != null ? entidade.getCodigo() : "");
                }
            });
        }
        return cmbVendedores;
    }
    
    private ComboBox getCmbPautasPreco() {
        if (cmbPautasPreco == null) {
            cmbPautasPreco = new ComboBox();
        }
        return cmbPautasPreco;
    }

    public TextInput getTextCliente() {
        if (textCliente == null) {
            textCliente = new TextInput(40);
            textCliente.setPreferredSize(new Dimension(190, textCliente.getPreferredSize().height));
            textCliente.setMinimumSize(textCliente.getPreferredSize());
            textCliente.addKeyListener(new KeyAdapter() {
                @Override
                public void keyPressed(KeyEvent e) {
                    // Enter and Tab both start the lookup, so leaving the field by keyboard
                    // searches with its current text; buscaCliente itself does nothing when that
                    // text equals the current customer's code.
                    if (e.getKeyCode() == KeyEvent.VK_ENTER || e.getKeyCode() == KeyEvent.VK_TAB) {
                        IdentificacaoAcao.this.buscaCliente(textCliente.getText());
                    }
                }
            });
        }
        return textCliente;
    }

    private TextInput getTextNomeCliente() {
        if (textNomeCliente == null) {
            textNomeCliente = new TextInput(50);
            textNomeCliente.setFocusable(false);
        }
        return textNomeCliente;
    }

    private TextInput getTextGuia() {
        if (textGuia == null) {
            textGuia = new TextInput(60);
            // Enter in the guide field runs buscaGuia, which can open a selection dialog for a
            // name search.
            textGuia.addActionListener(e -> buscaGuia());
        }
        return textGuia;
    }
    
    private TextInput getTextNomeGuia() {
        if (textNomeGuia == null) {
            textNomeGuia = new TextInput(50);
            textNomeGuia.setFocusable(false);
        }
        return textNomeGuia;
    }
    
    public TextInput getTextCpfCnpj() {
        if (textCpfCnpj == null) {
            textCpfCnpj = new TextInput(18);
            textCpfCnpj.setPreferredSize(new Dimension(190, textCpfCnpj.getPreferredSize().height));
            textCpfCnpj.setMinimumSize(textCpfCnpj.getPreferredSize());
            textCpfCnpj.setColumns(15);
            // Every key press re-evaluates whether the foreign-document field and the IE field are
            // enabled.
            textCpfCnpj.addKeyListener((KeyPressedKeyListener) e -> cpfCnpjListener());
            textCpfCnpj.addFocusListener(new FocusAdapter() {
                @Override
                public void focusGained(FocusEvent e) {
                    String text;
                    if (!Util.stringNullOrEmpty(text = textCpfCnpj.getText())) {
                        textCpfCnpj.setText(Util.apenasNumeros(text));
                    }
                }

                @Override
                public void focusLost(FocusEvent e) {
                    // Text of up to 11 characters gets the first pattern and longer text the
                    // second; for example "12345678901" (11) takes the first and "12345678000199"
                    // (14) the second. Empty text also takes the first branch.
                    String text = textCpfCnpj.getText();
                    textCpfCnpj.setText(text.length() <= 11 ? Util.formatarString(text, ComponenteFichaTecnica.decodeXorString("")) : Util.formatarString(text, LeitorCMC7Factory.decodeString("")));
                }
            });
        }
        return textCpfCnpj;
    }

    private TextInput getTextEstrangeiro() {
        if (textEstrangeiro == null) {
            textEstrangeiro = new TextInput(20);
            textEstrangeiro.setColumns(15);
            // Typing in the foreign-document field switches which Brazilian or foreign address
            // fields are enabled.
            textEstrangeiro.addKeyListener((KeyPressedKeyListener) e -> habilitaDesabilitaDadosConsumidorBrasileiro());
        }
        return textEstrangeiro;
    }
    private TextInput getTextNome() {
        if (textNome == null) {
            textNome = new TextInput(30);
        }
        return textNome;
    }

    private TextInput getTextEmail() {
        if (textEmail == null) {
            textEmail = new TextInput(255);
        }
        return textEmail;
    }

    private TextInput getTextEndereco() {
        if (textEndereco == null) {
            textEndereco = new TextInput(60);
        }
        return textEndereco;
    }

    private ComboBox getCmbCidade() {
        if (cmbCidade == null) {
            cmbCidade = new ComboBox();
            cmbCidade.setPreferredSize(new Dimension(250, cmbCidade.getPreferredSize().height));
        }
        return cmbCidade;
    }

    private ComboBox getCmbEstado() {
        if (cmbEstado == null) {
            cmbEstado = new ComboBox();
            cmbEstado.setPreferredSize(new Dimension(80, cmbEstado.getPreferredSize().height));
            // Changing the state reloads the city list, so a state has to be selected before a
            // city can be.
            cmbEstado.addItemListener(e -> carregarCidades());
            cmbEstado.setRenderer(new ComboBoxRender<Estado>(Estado::getCodigo));
        }
        return cmbEstado;
    }

    private ComboBox getCmbPais() {
        if (cmbPais == null) {
            cmbPais = new ComboBox();
            cmbPais.setPreferredSize(new Dimension(250, cmbPais.getPreferredSize().height));
        }
        return cmbPais;
    }

    private ComboBox getCmbTipoFrete() {
        if (cmbTipoFrete == null) {
            cmbTipoFrete = new ComboBox();
            cmbTipoFrete.addItem(TipoFrete.PROPRIO_REMETENTE);
            cmbTipoFrete.addItem(TipoFrete.PROPRIO_DESTINATARIO);
            cmbTipoFrete.addItem(TipoFrete.TERCEIROS);
            cmbTipoFrete.setPreferredSize(new Dimension(250, cmbTipoFrete.getPreferredSize().height));
            cmbTipoFrete.setRenderer(new ComboBoxRender<TipoFrete>(TipoFrete::getDescricaoDav));
            // The carrier combo is enabled only for third-party freight, the one case where
            // setDadosEntrega requires a carrier.
            cmbTipoFrete.addItemListener(e -> {
                TipoFrete itemSelecionado = (TipoFrete) cmbTipoFrete.getSelectedItem();
                getCmbTransportadora().setEnabled(itemSelecionado == TipoFrete.TERCEIROS);
            });
        }
        return cmbTipoFrete;
    }

    private ComboBox getCmbTransportadora() {
        if (cmbTransportadora == null) {
            cmbTransportadora = new ComboBox();
            cmbTransportadora.setEnabled(false);
        }
        return cmbTransportadora;
    }

    /**
     * Starts with a null entry so that no country can be chosen, then preselects the country whose
     * name matches a fixed value.
     */
    private void carregarPais() {
        getCmbPais().addItem(null);
        for (Pais pais : PaisRN.getInstance().buscarLista()) {
            getCmbPais().addItem(pais);
            if (pais.getNome().equals(VendaManual.decryptText(""))) {
                getCmbPais().setSelectedItem(pais);
            }
        }
    }

    private TextInput getTextNumero() {
        if (textNumero == null) {
            textNumero = new TextInput(6);
            textNumero.setColumns(10);
        }
        return textNumero;
    }
    
    private CepInput getTextCep() {
        if (textCep == null) {
            textCep = new CepInput(false);
            textCep.setColumns(10);
        }
        return textCep;
    }

    private TextInput getTextVendedor() {
        if (textVendedor == null) {
            textVendedor = new TextInput(60);
            textVendedor.addActionListener(e -> buscaVendedor());
        }
        return textVendedor;
    }

    private TextInput getTextNomeVendedor() {
        if (textNomeVendedor == null) {
            textNomeVendedor = new TextInput(50);
            textNomeVendedor.setFocusable(false);
        }
        return textNomeVendedor;
    }

    private TextInput getTextComplemento() {
        if (textComplemento == null) {
            textComplemento = new TextInput(60);
        }
        return textComplemento;
    }
    
    private TextInput getTextBairro() {
        if (textBairro == null) {
            textBairro = new TextInput(60);
        }
        return textBairro;
    }
    
    private TextAreaInput getTextObs() {
        if (textObs1 == null) {
            textObs1 = new TextAreaInput();
            textObs1.setColumns(30);
            textObs1.setRows(2);
            textObs1.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
            textObs1.setAutoscrolls(false);
            textObs1.setFont(FontePdv.NEGRITO_14);
        }
        return textObs1;
    }
    
    protected TelefoneInput getTextTelefone() {
        if (textTelefone == null) {
            textTelefone = new TelefoneInput(false);
            textTelefone.setPreferredSize(new Dimension(190,textTelefone.getPreferredSize().height));
        }
        return textTelefone;
    }

    private ComboBoxEnum<EnumSimNao> getCmbEntrega() {
        if (cmbEntrega == null) {
            cmbEntrega = new ComboBoxEnum<EnumSimNao>(EnumSimNao.class);
            cmbEntrega.setPreferredSize(new Dimension(70, cmbEntrega.getPreferredSize().height));
            cmbEntrega.addActionListener(e -> desabilitaCamposEntrega());
        }
        return cmbEntrega;
    }
    
    private TextAreaInput getTextVolume() {
        if (textVolume == null) {
            textVolume = new TextAreaInput();
            textVolume.setColumns(30);
            textVolume.setRows(2);
            textVolume.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
            textVolume.setAutoscrolls(false);
            textVolume.setFont(FontePdv.NEGRITO_14);
        }
        return textVolume;
    }
    
    private ComboBox getCmbRota() {
        if (cmbRota == null) {
            cmbRota = new ComboBox();
        }
        return cmbRota;
    }
    
    private NumericInput getNumViasEntrega() {
        if (numViasEntrega == null) {
            // Starts at one copy; carregarDadosEntregaExpedicao overwrites it with the stored
            // count, or 1 when none is stored.
            numViasEntrega = new NumericInput("", 1);
            numViasEntrega.setValor(BigDecimal.ONE);
            numViasEntrega.setPreferredSize(new Dimension(40, numViasEntrega.getPreferredSize().height));
        }
        return numViasEntrega;
    }

    /**
     * Entry point each time the screen opens. The display area is backed up only when there is no
     * return action, pairing with restoreAreaDisplay in volta. inicializa runs before
     * montarPainelMenu because the menu depends on the customer it loads, and the form is shown
     * and focused before the lock is taken.
     */
    @Override
    public void executa() {
        getPC().getLog().escreve("", getClass().getSimpleName());
        getPC().getPainelEntradaSaida().habilitaMensagem("");
        // Refreshed here on every run before inicializa reads it.
        isModoEvlarix = getPC().getPdv().isModoEvlarix();
        if (isModoEvlarix) {
            getPC().evlarixLayout();
            getPC().setaAreaAuxiliar1Default();
            getPC().mostraPainelProdutoVendido(false);
        }
        getPC().mostraPainelProdutoVendido(false);
        inicializa();
        montarPainelMenu();
        if (retorno == null) {
            getPC().backupAreaDisplay();
        }
        getPC().setaAreaDisplay(getFormPanel());
        getFormPanel().resize();
        getFormPanel().insereFocoNoPrimeiroComponente();
        trava.trava();
    }

    /**
     * Resets per-run state, reloads the customer, computes every flag from configuration and then
     * shows, hides and fills the fields. Order matters: the flags come first, then the
     * loyalty-redemption override, then the mode override of the price list flag, because every
     * visibility decision below reads them.
     */
    protected void inicializa() {
        this.isBuscando = false;
        this.clienteAlterado = false;
        painelCliente = null;
        guia = null;
        cliente = null;
        // A summary handed in through setClienteResumido takes precedence; the full customer is
        // fetched by its code.
        if(getClienteResumido() != null) {
            cliente = getCliente(clienteResumido.getCodigo(), true);
        }
        // Delivery identification is on for a configured value of 1 or more, and delivery defaults
        // to NAO only for a second value of exactly 2.
        identificacaoDelivery = getPC().getConfiguracao().getInt(PromocaoCondicional.xorDecodeString("")) >= 1;
        habilitaEntregaComoNaoPorPadrao = getPC().getConfiguracao().getInt(VendaManual.decryptText("")) == 2;
        // Route-based delivery (expedição) applies when delivery identification is off and there
        // is no DAV; direct delivery needs the feature or delivery identification, no DAV and no
        // customer account hash.
        entregaExpedicao = !identificacaoDelivery && operacaoContexto.getDav() == null;
        isEntregaDireta = (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.ENTREGA_DIRETA) || identificacaoDelivery) && operacaoContexto.getDav() == null && operacao.getHashContaCliente() == null;
        isResgateCartaoFidelidade = operacao.getTipo().equals(TipoOperacao.RESGATE_CARTAO_FIDELIDADE);
        identificaVendedor = getPC().getConfiguracao().getInt(PromocaoCondicional.xorDecodeString("")) == 1;
        identificaPautaPrecos = getPC().getConfiguracao().getInt(VendaManual.decryptText("")) == 1 && (!FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.ATACAREJO) || getPC().getSessao().getFilial().isDesabilitarAtacarejo());
        identificaCliente = getPC().getConfiguracao().getInt(PromocaoCondicional.xorDecodeString("")) == 1;
        identificaGuia = getPC().getConfiguracao().getInt(VendaManual.decryptText("")) == 1;
        identificaEnderecoConsumidor = getPC().getConfiguracao().getInt(PromocaoCondicional.xorDecodeString("")) == 1 || isEntregaDireta;
        identificaNomeConsumidor = getPC().getConfiguracao().getInt(VendaManual.decryptText("")) == 1 || isEntregaDireta;
        identificaEmailConsumidor = getPC().getConfiguracao().getInt(PromocaoCondicional.xorDecodeString("")) == 1;
        identificaCPFConsumidor = getPC().getConfiguracao().getInt(VendaManual.decryptText("")) == 1 || isEntregaDireta;
        // The complete address fields additionally require NFC-e.
        identificaEnderecoConsumidorCompleto = identificaEnderecoConsumidor && getPC().isNfce();
        forcaIdentificarVendedor = getPC().getConfiguracao().getInt(PromocaoCondicional.xorDecodeString("")) == 1;
        exibeInformacoesClienteDialog = getPC().getConfiguracao().getInt(VendaManual.decryptText("")) == 1;
        multiplosVendedores = getPC().getConfiguracao().getInt(PromocaoCondicional.xorDecodeString("")) == 1;
        // State and country lists are loaded only when an address may be asked for; the country
        // combo starts disabled and is enabled only for a foreign document.
        if (getPC().isNfce() || isEntregaDireta) {
            carregarEstados();
            carregarPais();
            getCmbPais().setEnabled(false);
            getFormPanel().getLabel(getCmbPais()).setEnabled(false);
        }
        if (isResgateCartaoFidelidade) {
            desabilitaCamposQuandoResgatePontos();
        }
        if(isModoEvlarix){
            identificaPautaPrecos = false;
        }
        // The combo is emptied first, so its indices equal the list's; the entry whose id equals
        // the context's price list is selected, e.g. ids [0, 5, 7] with context 5 selects index 1.
        if (identificaPautaPrecos) {
            getCmbPautasPreco().removeAllItems();
            Long pautaPrecos = operacaoContexto.getPautaPrecos();

            if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PAUTA_PRECO_CADASTRO)) {
                pautasPrecos = PautaPrecoRN.getInstance().buscarListaPautasPDV(getPC().getSessao().getIdFilial());
            }
            else {
                pautasPrecos = PautaPreco.getInstance().getPautasAtivadasParaOPDV(getPC().getSessao());
            }
            
            int indice = 0;
            for (PautaPreco pauta : pautasPrecos) {
                getCmbPautasPreco().addItem(pauta.getNome());
                if (pauta.getId().equals(pautaPrecos)) {
                    getCmbPautasPreco().setSelectedIndex(indice);
                }
                indice++;
            }
        } else {
            getCmbPautasPreco().setVisible(false);
            getFormPanel().getLabel(getCmbPautasPreco()).setVisible(false);
        }
        // With salesperson identification the free-text code fields are hidden and the combo is
        // used instead.
        if (identificaVendedor) {
            getTextVendedor().setVisible(false);
            getTextNomeVendedor().setVisible(false);
            getFormPanel().getLabel(getTextVendedor()).setVisible(false);
            getFormPanel().getLabel(getTextNomeVendedor()).setVisible(false);
            if (!vendedoreasCarregados) {
                carregarVendedores();
                vendedoreasCarregados = true;
            }
            DavPdv dav;
            // A DAV that already names a salesperson locks the combo unless several salespersons
            // are allowed.
            if((dav = operacaoContexto.getDav()) != null && !Util.stringNullOrEmpty(dav.getVendedor()) && !multiplosVendedores) {
                getCmbVendedores().setEnabled(false);
            }
            // With forced identification and at least one salesperson, the menu is restarted with
            // option 3 enabled.
            if (forcaIdentificarVendedor && !Util.collectionNullOrEmpty(vendedores)) {
                getPC().getPainelMenu().iniciaMenu();
                getPC().getPainelMenu().habilitaOpcao(3, VendaManual.decryptText(""));
            }
        } else {
            getCmbVendedores().setVisible(false);
            getFormPanel().getLabel(getCmbVendedores()).setVisible(false);
            getTextVendedor().setVisible(false);
            getTextNomeVendedor().setVisible(false);
            getFormPanel().getLabel(getTextVendedor()).setVisible(false);
            getFormPanel().getLabel(getTextNomeVendedor()).setVisible(false);
        }
        // The guide stored in the context is shown again with its name.
        if(identificaGuia) {
            guia = operacaoContexto.getGuia();
            if (guia != null) {
                getTextGuia().setText(guia.getCodigo());
                mostraGuia();
            }
        } else {
            getTextGuia().setVisible(false);
            getTextNomeGuia().setVisible(false);
            getFormPanel().getLabel(getTextGuia()).setVisible(false);
            getFormPanel().getLabel(getTextNomeGuia()).setVisible(false);
        }
        // The customer section shows when configured or when the DAV brings a customer.
        boolean temDavCliente = operacaoContexto.getDav() != null && operacaoContexto.getDav().getCliente() != null;
        if (identificaCliente || temDavCliente) {
            // A non-default identified customer from the context is reused and counts as
            // unchanged; otherwise a customer loaded from a summary is compared with
            // ultimoCliente.
            if (!operacaoContexto.isClienteIdentificadoDefault()) {
                if (cliente == null) {
                    cliente = operacaoContexto.getClienteIdentificado();
                }
                if (cliente != null) {
                    getTextCliente().setText(cliente.getCodigo());
                    clienteAlterado = false;
                }
            } else if (cliente != null) {
                getTextCliente().setText(cliente.getCodigo());
                clienteAlterado = ultimoCliente == null || !ultimoCliente.getCodigo().equals(cliente.getCodigo());
            }
        } else {
            getTextCliente().setVisible(false);
            getTextNomeCliente().setVisible(false);
            getFormPanel().getLabel(getTextCliente()).setVisible(false);
            getFormPanel().getLabel(getTextNomeCliente()).setVisible(false);
        }
        // Each field and its label share one condition. The CPF field also shows when the chosen
        // customer lacks a CPF/CNPJ (habilitaCpfCnpj). For the foreign field && binds tighter than
        // ||, so NFC-e with CPF identification shows it, and so does habilitaCpfCnpj alone.
        getCmbEntrega().setVisible(isEntregaDireta);
        getFormPanel().getLabel(getCmbEntrega()).setVisible(isEntregaDireta);
        getTextCpfCnpj().setVisible(identificaCPFConsumidor || habilitaCpfCnpj());
        getFormPanel().getLabel(getTextCpfCnpj()).setVisible(identificaCPFConsumidor || habilitaCpfCnpj());
        getTextEstrangeiro().setVisible(getPC().isNfce() && identificaCPFConsumidor || habilitaCpfCnpj());
        getFormPanel().getLabel(getTextEstrangeiro()).setVisible(getPC().isNfce() && identificaCPFConsumidor || habilitaCpfCnpj());
        getTextNome().setVisible(identificaNomeConsumidor);
        getFormPanel().getLabel(getTextNome()).setVisible(identificaNomeConsumidor);
        getTextEmail().setVisible(identificaEmailConsumidor);
        getFormPanel().getLabel(getTextEmail()).setVisible(identificaEmailConsumidor);
        getTextEndereco().setVisible(identificaEnderecoConsumidor);
        getFormPanel().getLabel(getTextEndereco()).setVisible(identificaEnderecoConsumidor);
        // Number, CEP, city, country and state appear with the complete address or direct
        // delivery; the phone appears with the complete address or with the name in the mode read
        // in executa.
        getTextNumero().setVisible(identificaEnderecoConsumidorCompleto || isEntregaDireta);
        getFormPanel().getLabel(getTextNumero()).setVisible(identificaEnderecoConsumidorCompleto || isEntregaDireta);
        getTextComplemento().setVisible(identificaEnderecoConsumidorCompleto);
        getFormPanel().getLabel(getTextComplemento()).setVisible(identificaEnderecoConsumidorCompleto);
        getTextBairro().setVisible(identificaEnderecoConsumidorCompleto);
        getFormPanel().getLabel(getTextBairro()).setVisible(identificaEnderecoConsumidorCompleto);
        getTextCep().setVisible(identificaEnderecoConsumidorCompleto || isEntregaDireta);
        getFormPanel().getLabel(getTextCep()).setVisible(identificaEnderecoConsumidorCompleto || isEntregaDireta);
        getCmbCidade().setVisible(identificaEnderecoConsumidorCompleto || isEntregaDireta);
        getFormPanel().getLabel(getCmbCidade()).setVisible(identificaEnderecoConsumidorCompleto || isEntregaDireta);
        getCmbPais().setVisible(identificaEnderecoConsumidorCompleto || isEntregaDireta);
        getFormPanel().getLabel(getCmbPais()).setVisible(identificaEnderecoConsumidorCompleto || isEntregaDireta);
        getCmbEstado().setVisible(identificaEnderecoConsumidorCompleto || isEntregaDireta);
        getFormPanel().getLabel(getCmbEstado()).setVisible(identificaEnderecoConsumidorCompleto || isEntregaDireta);
        getTextTelefone().setVisible(identificaEnderecoConsumidorCompleto || (identificaNomeConsumidor && isModoEvlarix));
        getFormPanel().getLabel(getTextTelefone()).setVisible(identificaEnderecoConsumidorCompleto || (identificaNomeConsumidor && isModoEvlarix));
        getTextObs().setVisible(isEntregaDireta);
        getFormPanel().getLabel(getTextObs()).setVisible(isEntregaDireta);
        // This verifier is called explicitly in finaliza before a typed CPF/CNPJ is accepted.
        getTextCpfCnpj().setInputVerifier(new CPFCNPJVerifier(2, true));
        
        operacaoContexto.setExecutouIdentificacao(true);
        // Restores consumer data saved by an earlier finaliza; the document goes to the foreign
        // field when the saved state's code equals a fixed code, otherwise to the CPF field.
        Estado consumidorEstado = operacaoContexto.getConsumidorEstado();
        if(consumidorEstado != null && consumidorEstado.getCodigo().equals(PromocaoCondicional.xorDecodeString(""))) {
            getTextEstrangeiro().setText(operacao.getConsumidorCpfCnpj());
        } else {
            getTextCpfCnpj().setText(operacao.getConsumidorCpfCnpj());
        }
        getTextNome().setText(operacao.getConsumidorNome());
        getTextEmail().setText(operacao.getEmail());
        getTextEndereco().setText(operacao.getConsumidorEndereco());
        getTextNumero().setText(operacao.getConsumidorNumero());
        getTextComplemento().setText(operacao.getConsumidorComplemento());
        getTextBairro().setText(operacao.getConsumidorBairro());
        getTextCep().setText(operacao.getConsumidorCep());
        getTxtIE().setText(operacao.getConsumidorIE());
        getTextTelefone().setTelefone(operacao.getConsumidorTelefone());
        getCmbTipoContribuinte().setSelectedItem(operacao.getTipoContribuinte());
        getCmbEmiteNfe().setSelectedIndex(operacaoContexto.isEmitirNfe() ? 1 : 0);
        // Queued with invokeLater so that, when inicializa runs on the event thread, it runs after
        // this method, that is after habilitaDesabilitaDadosConsumidorBrasileiro below has cleared
        // these combos for a Brazilian consumer. The state comes first because its item listener
        // reloads the city list, which would discard an earlier city choice.
        SwingUtilities.invokeLater(() -> {
            if(operacaoContexto.getConsumidorEstado() != null) {
                getCmbEstado().setSelectedItem(operacaoContexto.getConsumidorEstado());
            }
            if(operacaoContexto.getConsumidorCidade() != null) {
                getCmbCidade().setSelectedItem(operacaoContexto.getConsumidorCidade());
            }
            if(operacaoContexto.getConsumidorPais() != null) {
                getCmbPais().setSelectedItem(operacaoContexto.getConsumidorPais());
            }
        });
        
        // When the customer from the context is already set and its code is in the field,
        // buscaCliente skips the lookup and only adjusts the consumer fields and ultimoCliente.
        if (!operacaoContexto.isClienteIdentificadoDefault()) {
            buscaCliente(getTextCliente().getText());
        }
        carregarDadosDelivery();
        carregarDadosEntregaExpedicao();
        getChkDestacarClienteDocFiscal().setSelected(operacaoContexto.isDestacarClienteDocFiscal());
        // Both listeners run once so enablement matches the values just restored.
        habilitaDesabilitaDadosConsumidorBrasileiro();
        cpfCnpjListener();

        // Shows the customer and applies its defaults and menu options.
        if (cliente != null) {
            mostraCliente();
        }
    }

    /**
     * Option 3 finalizes; DEPENDENTE opens DependenteAcao, with this as the return, only for a
     * customer with dependents that is not itself a dependent.
     */
    @Override
    public void trataRequisicaoFuncao(int funcao) {
        switch (funcao) {
            case 3:
                finalizaAcao();
                break;
            case DEPENDENTE:
                if (clienteTemDependentes()) {
                    getPC().getPainelEntradaSaida().desabilitaPainelInterno();
                    getPC().executaAcao(new DependenteAcao(cliente, this));
                }
                break;
            case MOVER_CIMA:
                getPC().getPainelEntradaSaida().rolaCima();
                break;
            case MOVER_BAIXO:
                getPC().getPainelEntradaSaida().rolaBaixo();
                break;
            case CADASTRAR:
                // After characters matching the pattern are removed, the customer field text is
                // passed on only when it has 11 or 14 characters, the CPF and CNPJ digit counts; a
                // 10-character text passes an empty string.
                if (permiteCadastrarCliente()) {
                    String cpfCliente = "";
                    String cpf = getTextCliente().getText().replaceAll(VendaManual.decryptText(""), "");
                    if (cpf.length() == 11 || cpf.length() == 14) {
                        cpfCliente = cpf;
                    }
                    getPC().executaAcao(new CadastrarClienteAcao(cpfCliente, this));
                }
                break;
            case CONSULTAR_USUARIO:
                new ConsultaUsuarioCresceVendasView(getTextCpfCnpj().getText(), cliente).setVisible(true);
                break;
            default:
                break;
        }
    }
    
    /**
     * Validates and commits in a fixed order: IE, consumer data when there is no customer, price
     * list, salesperson, customer checks, guide, delivery, then fiscal flags and promotion totals.
     * A thrown UnicoMensagemUsuarioException is shown by finalizaAcao, but context updates made
     * before the throw, such as the customer set just below, remain. A refused price list, a
     * loyalty mismatch or a pending loyalty card check return without volta.
     */
    private void finaliza() throws UnicoMensagemUsuarioException {
        validarIE();
        operacaoContexto.setCliente(cliente);
        operacaoContexto.setClienteIdentificadoInicioVenda(cliente != null);
        operacaoContexto.getBufferPagamento().setValidarFinanceiroCliente(true);
        boolean emiteNfe = getCmbEmiteNfe().getSelectedIndex() > 0;
        if (cliente == null) {
            String cpf = Util.apenasNumeros(getTextCpfCnpj().getText());
            String nome = getTextNome().getText();
            String email = getTextEmail().getText();
            String endereco = getTextEndereco().getText();
            String numero = getTextNumero().getText();
            String complemento = getTextComplemento().getText();
            String bairro = getTextBairro().getText();
            String estrangeiro = getTextEstrangeiro().getText();
            String cep = Util.apenasNumeros(getTextCep().getText());
            String telefone = Util.apenasNumeros(getTextTelefone().getText());
            Cidade cidade = (Cidade) getCmbCidade().getSelectedItem();
            Estado estado = (Estado) getCmbEstado().getSelectedItem();
            Pais pais = (Pais) getCmbPais().getSelectedItem();
            
            // A document without a name gets a configured default name.
            if (Util.stringNullOrEmpty(nome) && !Util.stringNullOrEmpty(cpf)) {
                nome = getPC().getConfiguracao().getString(PromocaoCondicional.xorDecodeString(""), "");
            }
            // Unless the fiscal printer accepts a name or address alone, or the mode read in
            // executa is on, a name or address needs a CPF or foreign document.
            if (!getPC().getImpressoraFiscal().identificaApenasNomeOuEnderecoConsumidor() && !this.isModoEvlarix) {
                if ((!Util.stringNullOrEmpty(nome) || !Util.stringNullOrEmpty(endereco)) && Util.stringNullOrEmpty(cpf) && Util.stringNullOrEmpty(estrangeiro)) {
                    throw new UnicoMensagemUsuarioException(VendaManual.decryptText(""), PromocaoCondicional.xorDecodeString(""));
                }
            }
            // Runs the verifier directly, so an invalid document is rejected even when the field
            // never lost focus.
            if (!getTextCpfCnpj().getInputVerifier().verify(textCpfCnpj)) {
                throw new UnicoMensagemUsuarioException(VendaManual.decryptText(""), PromocaoCondicional.xorDecodeString(""));
            }
            validarCpfDelivery(cpf);
            // NFC-e consumer rules; a foreign document needs a state and a name.
            if (isExecutarValidacoesNfce()) {
                if (!Util.stringNullOrEmpty(estrangeiro)) {
                    if (estado == null) {
                        throw new UnicoMensagemUsuarioException(VendaManual.decryptText(""), PromocaoCondicional.xorDecodeString(""));
                    }
                    if (Util.stringNullOrEmpty(nome)) {
                        throw new UnicoMensagemUsuarioException(VendaManual.decryptText(""), PromocaoCondicional.xorDecodeString(""));
                    } 
                }
                // Any address part counts, including a phone or a selected city or country.
                boolean existeEndereco = !Util.stringNullOrEmpty(endereco) || !Util.stringNullOrEmpty(numero) || !Util.stringNullOrEmpty(complemento) || !Util.stringNullOrEmpty(bairro)
                        || !Util.stringNullOrEmpty(cep) || !Util.stringNullOrEmpty(telefone) || cidade != null || pais != null;
                // A name or address with neither a CPF nor a foreign document is rejected, e.g.
                // name "Ana" alone.
                if (Util.stringNullOrEmpty(cpf) && Util.stringNullOrEmpty(estrangeiro) && (!Util.stringNullOrEmpty(nome) || existeEndereco)) {
                    throw new UnicoMensagemUsuarioException(VendaManual.decryptText(""), PromocaoCondicional.xorDecodeString(""));
                }
                // Once any address part exists, name, street, number, neighbourhood, an 8-digit
                // CEP for Brazilians and a city are required; a phone, if given, needs at least 11
                // digits, and street and neighbourhood need at least 5 characters, so
                // neighbourhood "Sé" fails even when everything else is filled.
                if (existeEndereco) {
                    if (Util.stringNullOrEmpty(nome)) {
                        throw new UnicoMensagemUsuarioException(VendaManual.decryptText(""), PromocaoCondicional.xorDecodeString(""));
                    }
                    if (Util.stringNullOrEmpty(endereco)) {
                        throw new UnicoMensagemUsuarioException(VendaManual.decryptText(""), PromocaoCondicional.xorDecodeString(""));
                    }
                    if (Util.stringNullOrEmpty(numero)) {
                        throw new UnicoMensagemUsuarioException(VendaManual.decryptText(""), PromocaoCondicional.xorDecodeString(""));
                    }
                    if (Util.stringNullOrEmpty(bairro)) {
                        throw new UnicoMensagemUsuarioException(VendaManual.decryptText(""), PromocaoCondicional.xorDecodeString(""));
                    }
                    if (Util.stringNullOrEmpty(estrangeiro)) {
                        if (Util.stringNullOrEmpty(cep)) {
                            throw new UnicoMensagemUsuarioException(VendaManual.decryptText(""), PromocaoCondicional.xorDecodeString(""));
                        }
                        if (cep.length() != 8) {
                            throw new UnicoMensagemUsuarioException(VendaManual.decryptText(""), PromocaoCondicional.xorDecodeString(""));
                        }
                    }
                    if (cidade == null) {
                        throw new UnicoMensagemUsuarioException(VendaManual.decryptText(""), PromocaoCondicional.xorDecodeString(""));
                    }
                    if (!Util.stringNullOrEmpty(telefone) && telefone.length() < 11) {
                        throw new UnicoMensagemUsuarioException(VendaManual.decryptText(""), PromocaoCondicional.xorDecodeString(""));
                    }
                    if (endereco.length() < 5) {
                        throw new UnicoMensagemUsuarioException(VendaManual.decryptText(""), PromocaoCondicional.xorDecodeString(""));
                    }
                    if (bairro.length() < 5) {
                        throw new UnicoMensagemUsuarioException(VendaManual.decryptText(""), PromocaoCondicional.xorDecodeString(""));
                    }
                    // A foreign document also needs a country, and the country whose name matches
                    // a fixed value is refused.
                    if (!Util.stringNullOrEmpty(estrangeiro)) {
                        if(pais == null) {
                            throw new UnicoMensagemUsuarioException(VendaManual.decryptText(""), PromocaoCondicional.xorDecodeString(""));
                        } else if (pais.getNome().equals(VendaManual.decryptText(""))) {
                            throw new UnicoMensagemUsuarioException(PromocaoCondicional.xorDecodeString(""), VendaManual.decryptText(""));
                        }
                    }
                }
            }
            // Identified when any of document, name or address is present, incomplete when any is
            // missing; CPF and name without an address is identified but incomplete, which NF-e
            // refuses.
            boolean consumidorIdentificado = !Util.stringNullOrEmpty(cpf) || !Util.stringNullOrEmpty(nome) || !Util.stringNullOrEmpty(endereco);
            boolean isClienteIncompleto = Util.stringNullOrEmpty(cpf) || Util.stringNullOrEmpty(nome) || Util.stringNullOrEmpty(endereco);
            if (emiteNfe && cliente == null && isClienteIncompleto) {
                throw new UnicoMensagemUsuarioException(PromocaoCondicional.xorDecodeString(""), VendaManual.decryptText(""));
            }
            // With NF-e and a contributor type that requires IE, an empty IE stops finalization.
            TipoContribuinte tipoContribuinteSelecionado = (TipoContribuinte) getCmbTipoContribuinte().getSelectedItem();
            if (emiteNfe && tipoContribuinteSelecionado.isIeObrigatoria() && getTxtIE().getText().isEmpty()) {
                throw new UnicoMensagemUsuarioException(PromocaoCondicional.xorDecodeString(""), VendaManual.decryptText(""));
            }
            operacaoContexto.setConsumidorIdentificado(consumidorIdentificado);
            operacaoContexto.setConsumidorCidade(cidade);
            operacaoContexto.setConsumidorEstado(estado);
            operacaoContexto.setConsumidorPais(pais);
            operacao.setConsumidorNome(nome);
            operacao.setConsumidorEndereco(endereco);
            operacao.setConsumidorNumero(numero);
            operacao.setConsumidorBairro(bairro);
            operacao.setConsumidorComplemento(complemento);
            operacao.setConsumidorCep(cep);
            operacao.setConsumidorTelefone(telefone);
            operacao.setConsumidorIE(getTxtIE().getText());
            operacao.setTipoContribuinte((TipoContribuinte) getCmbTipoContribuinte().getSelectedItem());
            operacao.setEmail(email);
            // A foreign document is stored in the CPF/CNPJ slot and the CEP is replaced by a fixed
            // value.
            if (!Util.stringNullOrEmpty(estrangeiro)) {
                operacao.setConsumidorCpfCnpj(estrangeiro);
                operacao.setConsumidorCep(PromocaoCondicional.xorDecodeString(""));
            } else {
                operacao.setConsumidorCpfCnpj(cpf);
            }
        }
        // A refused confirmation or supervisor login returns silently without volta, so the screen
        // stays open.
        if (!validaPautaPreco()) {
            return;
        }
        // Combo index 0 means no salesperson and index n maps to vendedores[n-1]; with forced
        // identification, index 0 throws.
        if (identificaVendedor) {
            Entidade entidade;
            if (getCmbVendedores().getSelectedIndex() == 0) {
                entidade = null;
                operacaoContexto.setVendedorAtual(null);
            } else {
                entidade = vendedores.get(getCmbVendedores().getSelectedIndex() - 1);
                operacaoContexto.setVendedorAtual(entidade.getCodigo());
            }
            if (forcaIdentificarVendedor && operacaoContexto.getVendedorAtual() == null) {
                throw new UnicoMensagemUsuarioException(VendaManual.decryptText(""), PromocaoCondicional.xorDecodeString(""));
            }
        }
        if (cliente != null) {
            if (emiteNfe) {
                validarCadastroClienteCompletoNfe(cliente);
            }
            validarCpfDelivery(cliente.getCpfCnpj());
            // A customer without a loyalty card in a redemption sale is dropped with a message and
            // the screen stays open.
            if (isResgateCartaoFidelidade && !cliente.isCartaofidelidade()) {
                cliente = null;
                getPC().getPainelEntradaSaida().habilitaMensagem(VendaManual.decryptText(""));
                return;
            }
            // A loyalty card not yet validated hands over to CartaoClienteAcao, with this as the
            // return, and returns without volta.
            if (!Util.stringNullOrEmpty(getTextCliente().getText()) && cliente.isCartaofidelidade() && !cliente.isClienteJaValidadoFidelidade()) {
                getPC().executaAcao(new CartaoClienteAcao(cliente, this));
                return;
            }
            // Under either configuration value the customer is also registered as consumer, using
            // the typed CPF when the record has none.
            if (getPC().getConfiguracao().getInt(PromocaoCondicional.xorDecodeString(""), 0) == 1 || getPC().getConfiguracao().getInt(VendaManual.decryptText(""), 0) == 1) {
                String cpfCnpj;
                if (Util.stringNullOrEmpty(cpfCnpj = cliente.getCpfCnpj())) {
                    cpfCnpj = getTextCpfCnpj().getText();
                }
                this.operacaoContexto.identificaConsumidor(cpfCnpj, cliente.getNome(), cliente.getEndereco());
            }
            operacao.setCliente(cliente.getCodigo());
            operacao.setConsumidorCpfCnpj(Util.apenasNumeros(cliente.getCpfCnpj()));
            operacao.setEmail(cliente.getEmail());
        }
        if (guia != null) {
            getPC().getOperacaoContexto().setGuia(guia);
        }
        // setDadosEntrega may throw, and a delivery also requires the customer to be highlighted
        // on the fiscal document.
        setDadosEntrega();
        boolean destacaClienteNaDoc = getChkDestacarClienteDocFiscal().isSelected();
        if (possuiEntrega() && !destacaClienteNaDoc) {
            throw new UnicoMensagemUsuarioException(PromocaoCondicional.xorDecodeString(""), VendaManual.decryptText(""));
        }
        operacao.setOmitirClienteDocFiscal(!destacaClienteNaDoc);
        operacaoContexto.setDestacarClienteDocFiscal(destacaClienteNaDoc);
        operacaoContexto.setEmitirNfe(emiteNfe);

        // Promotion discounts are totalized after the customer, price list and salesperson are
        // written to the context.
        TotalizaDescontoPromocoes promocoes = new TotalizaDescontoPromocoes();
        promocoes.totalizar();
        logarDadosCliente();
        volta();
    }

    /**
     * Builds one log line from the customer code or a consumer marker, then the document: a valid
     * CPF is anonymized, a valid CNPJ formatted, anything else written as is. Nothing is logged
     * when both parts are absent. Any Throwable is caught and logged as an error, so logging
     * cannot interrupt finaliza.
     */
    private void logarDadosCliente() {
        try {
            StringBuilder texto = new StringBuilder();
            String cpfCnpjConsumidor = this.operacao.getConsumidorCpfCnpj();

            if (!Util.stringNullOrEmpty(this.operacao.getCliente())) {
                texto.append(PromocaoCondicional.xorDecodeString("")).append(this.operacao.getCliente());
            } else if (this.operacaoContexto.isConsumidorIdentificado()) {
                texto.append(VendaManual.decryptText(""));
            }

            if (!Util.stringNullOrEmpty(cpfCnpjConsumidor)) {
                if (Util.isCPFValido(cpfCnpjConsumidor)) {
                    texto.append(PromocaoCondicional.xorDecodeString("")).append(Util.anonimizarCpf(Util.formataCpfCnpj(cpfCnpjConsumidor)));
                } else if (Util.isCNPJValido(cpfCnpjConsumidor)) {
                    texto.append(VendaManual.decryptText("")).append(Util.formataCpfCnpj(cpfCnpjConsumidor));
                } else {
                    texto.append(PromocaoCondicional.xorDecodeString("")).append(cpfCnpjConsumidor);
                }
            }

            if (texto.length() <= 0) {
                return;
            }
            if (funcionalidadeEmitirNfe) {
                texto.append(VendaManual.decryptText("")).append(this.operacaoContexto.isEmitirNfe() ? PromocaoCondicional.xorDecodeString("") : VendaManual.decryptText(""));
            }
            getPC().getLog().escreve("", texto);
        } catch (Throwable throwable) {
            getPC().getLog().escreveErro("", throwable);
        }
    }

    /**
     * NF-e for a registered customer needs CPF/CNPJ, name and address all filled in the record.
     */
    private void validarCadastroClienteCompletoNfe(Cliente cliente) throws UnicoMensagemUsuarioException {
        final String cpfCnpj = cliente.getCpfCnpj();
        final String nome = cliente.getNome();
        final String endereco = cliente.getEndereco();
        boolean clienteCompleto = !Util.stringNullOrEmpty(cpfCnpj) && !Util.stringNullOrEmpty(nome) && !Util.stringNullOrEmpty(endereco);
        if (!clienteCompleto) {
            throw new UnicoMensagemUsuarioException(PromocaoCondicional.xorDecodeString(""), VendaManual.decryptText(""));
        }
    }

    /**
     * Delivery counts when the operation already has one or the context holds SIM.
     */
    private boolean possuiEntrega() {
        return this.operacao.possuiEntrega() || operacaoContexto.getPossuiEntrega() == EnumSimNao.SIM;
    }

    /**
     * The CPF is checked only for delivery orders; the helper also receives whether delivery
     * identification is on.
     */
    private void validarCpfDelivery(final String cpf) throws UnicoMensagemUsuarioException {
        if (this.operacaoContexto.getTipoPedidoEvlarix() == TipoPedidoEvlarix.DELIVERY) {
            ContaEvlarixHelper.validarCpfDelivery(cpf, this.identificacaoDelivery);
        }
    }

    /**
     * Acts only for direct delivery. The delivery fields are reset first, so switching from SIM to
     * NAO leaves no stale values.
     */
    private void setDadosEntrega() throws UnicoMensagemUsuarioException {
        if (!this.isEntregaDireta) {
            return;
        }
        this.operacao.setTipoEntrega(null);
        this.operacao.setEntregaVolumes("");
        this.operacao.setEntregaNumVias(0);
        this.operacao.setEntregaObservacao("");
        this.operacao.setTipoFrete(TipoFrete.SEMFRETE);
        this.operacao.setIdTransportadora(null);

        EnumSimNao possuiEntrega = (EnumSimNao) getCmbEntrega().getValor();
        this.operacaoContexto.setPossuiEntrega(possuiEntrega);
        if (possuiEntrega == EnumSimNao.NAO) {
            return;
        }
        // Route-based delivery stores route, volumes, copies and notes, and needs no customer.
        if (entregaExpedicao) {
            Rota rota = (Rota) getCmbRota().getSelectedItem();
            if (rota != null) {
                this.operacao.setIdRota(rota.getId());
            }
            this.operacao.setTipoEntrega(TipoEntregaOperacao.DIRETA);
            this.operacao.setEntregaVolumes(getTextVolume().getText());
            this.operacao.setEntregaNumVias(getNumViasEntrega().getValorInteiro());
            this.operacao.setEntregaObservacao(getTextObs().getText());
            return;
        }
        // Otherwise delivery needs an identified customer, or an identified consumer with an
        // address.
        if (!this.operacaoContexto.isClienteIdentificado() && (!this.operacaoContexto.isConsumidorIdentificado() || Util.stringNullOrEmpty(this.operacao.getConsumidorEndereco()))) {
            throw new UnicoMensagemUsuarioException(PromocaoCondicional.xorDecodeString(""), VendaManual.decryptText(""));
        }
        TipoFrete tipoFrete = (TipoFrete) getCmbTipoFrete().getSelectedItem();
        this.operacao.setTipoFrete(tipoFrete);
        // Third-party freight needs a carrier: combo index 0 is the blank entry and index n maps
        // to transportadoras[n-1].
        if (tipoFrete == TipoFrete.TERCEIROS) {

            int indice = getCmbTransportadora().getSelectedIndex();
            if (indice <= 0) {
                throw new UnicoMensagemUsuarioException(PromocaoCondicional.xorDecodeString(""), VendaManual.decryptText(""));
            }

            Entidade transportadora = this.transportadoras.get(indice - 1);
            this.operacao.setIdTransportadora(transportadora.getId());
        }
    }

    /**
     * True only for NFC-e outside the mode read in executa.
     */
    protected boolean isExecutarValidacoesNfce() {
        if (getPC().isNfce() && ! this.isModoEvlarix) {
            return true;
        }
        return false;
    }
    
    /**
     * Unlocks first. A redemption sale without a customer is sent to StandbyAcao. Without a return
     * action the display saved in executa is restored; otherwise focus returns and the return
     * action runs, except a TerminalContaCliente, which is not executed again.
     */
    private void volta() {
        trava.destrava();
        getPC().getPainelEntradaSaida().desabilitaPainelInterno();
        if (cliente == null && operacao.getTipo().equals(TipoOperacao.RESGATE_CARTAO_FIDELIDADE)) {
            this.retorno = new StandbyAcao();
        }
        if (retorno == null) {
            getPC().restoreAreaDisplay();
            getPC().retomaFoco();
        } else {
            getPC().retomaFoco();
            if (!(retorno instanceof TerminalContaCliente)) {
                getPC().executaAcao(retorno);
            }
        }
    }

    /**
     * ESC leaves without finaliza, so nothing typed is saved; it is refused while forced
     * salesperson identification has no salesperson in the context, and a redemption sale goes to
     * standby.
     */
    @Override
    public void trataRequisicaoControle(int tecla) {
        if (tecla == KeyEvent.VK_ESCAPE) {
            if (forcaIdentificarVendedor && getPC().getOperacaoContexto().getVendedorAtual() == null) {
                getPC().exibeMensagem(PromocaoCondicional.xorDecodeString(""), VendaManual.decryptText(""));
                return;
            }
            if (isResgateCartaoFidelidade) {
                this.retorno = new StandbyAcao();
            }
            volta();
        }
    }

    /**
     * Resolves the typed text to a customer. Nothing is looked up when the text equals the current
     * customer's code, and empty text clears the customer. Except on the early returns, consumer
     * fields are shown only when no customer remains and ultimoCliente records the result.
     */
    public void buscaCliente(String codigoCliente) {
        clienteAlterado = false;
        isBuscando = false;

        if(this.cliente == null || !this.cliente.getCodigo().equals(codigoCliente)){
            if (!codigoCliente.isEmpty()) {
                // A configuration value of 1 turns off the name search below.
                boolean pesquisaCliente = getPC().getConfiguracao().getInt(PromocaoCondicional.xorDecodeString("")) == 1;

                // Text reaching the minimum search length is searched by summary: a null list
                // clears the name, an empty list shows a not-found text, and otherwise
                // SelecaoClienteAcao opens with this as caller while isBuscando is set.
                if (Util.isPesquisavel(codigoCliente, getPC().getMinimoCaracteresPesquisar()) && !pesquisaCliente) {
                    List<ClienteResumido> list = getClientesResumidos(codigoCliente);
                    if (list == null) {
                        getTextNomeCliente().setText("");
                        getTextCliente().requestFocus();
                        return;
                    } else if (list.isEmpty()) {
                        getTextNomeCliente().setText(VendaManual.decryptText(""));
                        getTextCliente().requestFocus();
                        return;
                    } else {
                        this.isBuscando = true;
                        getPC().executaAcao(new SelecaoClienteAcao(this, codigoCliente, true));
                        getTextCliente().setText(codigoCliente);
                    }
                }
            } else {
                this.cliente = null;
            }
            // With no customer set, a 9-character text is also searched by summary and a dialog
            // lets the operator pick one; no selection leaves an empty code.
            if (this.cliente == null && !codigoCliente.isEmpty() && codigoCliente.length() == 9 && !isBuscando) {
                List<ClienteResumido> list = getClientesResumidos(codigoCliente);
                if (list == null) {
                    getTextNomeCliente().setText("");
                    getTextCliente().requestFocus();
                    return;
                } else if (!list.isEmpty()) {
                    JanelaSelecaoCliente dialog = new JanelaSelecaoCliente(getPC());
                    dialog.exibeLista(list);
                    codigoCliente = dialog.getClienteResumidoAtual() != null ? dialog.getClienteResumidoAtual().getCodigo() : "";
                }
                getTextCliente().setText(codigoCliente);
            }
            // A criticized customer is shown with its critique and discarded; an accepted one is
            // compared with ultimoCliente to set clienteAlterado before mostraCliente.
            if (!codigoCliente.isEmpty()) {
                cliente = getCliente(codigoCliente, true);
                if (cliente == null) {
                    getTextNomeCliente().setText("");
                    getTextCliente().requestFocus();
                    this.clienteAlterado = false;
                } else if (cliente.isCriticado()) {
                    getTextNomeCliente().setText(cliente.getCritica());
                    getPC().getPainelEntradaSaida().habilitaMensagem(cliente.getCritica());
                    getTextCliente().requestFocus();
                    cliente = null;
                } else {
                    getPC().getPainelEntradaSaida().habilitaMensagem("");
                    this.clienteAlterado = ultimoCliente == null || !ultimoCliente.getCodigo().equals(cliente.getCodigo());
                    mostraCliente();
                }
            } else {
                getPC().getPainelEntradaSaida().desabilitaPainelInterno();
                getTextNomeCliente().setText("");
            }
        }
        habilitarCamposConsumidor(cliente == null);
        ultimoCliente = cliente;
    }

    /**
     * Choosing NF-e forces the customer to be highlighted on the document and locks the checkbox;
     * switching back only unlocks it.
     */
    private void emiteNfeListener() {
        if(this.funcionalidadeEmitirNfe) {
            boolean emiteNfe = getCmbEmiteNfe().getSelectedIndex() > 0;
            getChkDestacarClienteDocFiscal().setEnabled(!emiteNfe);
            if (emiteNfe) {
                getChkDestacarClienteDocFiscal().setSelected(true);
            }
        }
    }

    /**
     * Contributor type and IE appear only when asked for, NF-e is chosen and no registered
     * customer is set.
     */
    private void habilitarTipoContribuinte(boolean habilitar) {
        if(this.funcionalidadeEmitirNfe) {
            habilitar = habilitar && getCmbEmiteNfe().getSelectedIndex() > 0;
            getTxtIE().setVisible(habilitar && cliente == null);
            getFormPanel().getLabel(getTxtIE()).setVisible(habilitar && cliente == null);
            getCmbTipoContribuinte().setVisible(habilitar && cliente == null);
            getFormPanel().getLabel(getCmbTipoContribuinte()).setVisible(habilitar && cliente == null);
        }
    }

    /**
     * Shows the loose consumer fields when habilitar is true, meaning no customer, and hides them
     * otherwise; the CPF field still shows for a customer without a document. Groups whose
     * configuration flag is off keep the visibility inicializa gave them.
     */
    protected void habilitarCamposConsumidor(boolean habilitar) {
        if (identificaCPFConsumidor) {
            getTextCpfCnpj().setVisible(habilitar || habilitaCpfCnpj());
            getFormPanel().getLabel(getTextCpfCnpj()).setVisible(habilitar || habilitaCpfCnpj());
            getTextEstrangeiro().setVisible(getPC().isNfce() && habilitar || habilitaCpfCnpj());
            getFormPanel().getLabel(getTextEstrangeiro()).setVisible(getPC().isNfce() && habilitar || habilitaCpfCnpj());
        }
        habilitarTipoContribuinte(habilitar);
        getTextNome().setVisible(identificaNomeConsumidor && habilitar);
        getFormPanel().getLabel(getTextNome()).setVisible(identificaNomeConsumidor && habilitar);
        getTextEmail().setVisible(identificaEmailConsumidor && habilitar);
        getFormPanel().getLabel(getTextEmail()).setVisible(identificaEmailConsumidor && habilitar);
        if (identificaEnderecoConsumidor) {
            getTextEndereco().setVisible(habilitar);
            getFormPanel().getLabel(getTextEndereco()).setVisible(habilitar);
            if (identificaEnderecoConsumidorCompleto) {
                getFormPanel().getLabel(getTextComplemento()).setVisible(habilitar);
                getTextComplemento().setVisible(habilitar);
                getTextBairro().setVisible(habilitar);
                getFormPanel().getLabel(getTextBairro()).setVisible(habilitar);
                getFormPanel().getLabel(getTextTelefone()).setVisible(habilitar);
                getTextTelefone().setVisible(habilitar);
            }
            if (getPC().isNfce() || isEntregaDireta) {
                getTextNumero().setVisible(habilitar);
                getFormPanel().getLabel(getTextNumero()).setVisible(habilitar);
                getTextCep().setVisible(habilitar);
                getFormPanel().getLabel(getTextCep()).setVisible(habilitar);
                getCmbCidade().setVisible(habilitar);
                getFormPanel().getLabel(getCmbCidade()).setVisible(habilitar);
                getCmbPais().setVisible(habilitar);
                getFormPanel().getLabel(getCmbPais()).setVisible(habilitar);
                getCmbEstado().setVisible(habilitar);
                getFormPanel().getLabel(getCmbEstado()).setVisible(habilitar);
            }
        }
    }
    
    /**
     * Clears the guide; text long enough to search lists matches and a dialog picks one, while
     * shorter text is used directly as a code. The resulting code is loaded as a full customer
     * record.
     */
    private void buscaGuia() {
        guia = null;
        String codigo;
        if (!(codigo = getTextGuia().getText()).isEmpty() && Util.isPesquisavel(codigo, getPC().getMinimoCaracteresPesquisar())) {
            List<ClienteResumido> listaCliente = getClientesResumidos(codigo);
            if (listaCliente == null) {
                getTextNomeGuia().setText("");
                getTextGuia().requestFocus();
                return;
            }
            if (listaCliente.isEmpty()) {
                getTextNomeGuia().setText(PromocaoCondicional.xorDecodeString(""));
                getTextGuia().requestFocus();
                return;
            } else {
                JanelaSelecaoCliente dialog = new JanelaSelecaoCliente(getPC());
                dialog.exibeLista(listaCliente);
                codigo = dialog.getClienteResumidoAtual() != null ? dialog.getClienteResumidoAtual().getCodigo() : "";
                getTextGuia().setText(codigo);
            }
        }        
        if (!codigo.isEmpty()) {
            guia = getCliente(codigo, true);
            if (guia == null) {
                getTextNomeGuia().setText("");
                getTextGuia().requestFocus();
            } else {
                mostraGuia();
            }
        }
    }
    
    /**
     * Looks up an entity by code only to show its name; it stores no salesperson.
     */
    private void buscaVendedor() {
        String codigo;
        if ((codigo = getTextVendedor().getText()).isEmpty()) {
            getTextNomeVendedor().setText("");
            return;
        }
        Entidade entidade = EntidadeRN.getInstance().buscarPorCodigo(codigo);
        if (entidade == null) {
            getTextNomeVendedor().setText(VendaManual.decryptText(""));
        } else {
            getTextNomeVendedor().setText(entidade.getNome());
        }
    }
    
    private void mostraGuia() {
        getTextNomeGuia().setText(guia.getNome());
    }
    
    /**
     * Drops a criticized customer. For any other customer the consumer fields are hidden, and a
     * change of customer resets the context price list to not-identified.
     */
    private void mostraCliente() {
        if (cliente != null && cliente.isCriticado()) {
            getTextNomeCliente().setText(cliente.getCritica());
            getTextCliente().requestFocus();
            cliente = null;
        }
        if (cliente != null) {
            habilitarCamposConsumidor(false);

            if (ultimoCliente != null && !ultimoCliente.getCodigo().equals(cliente.getCodigo())) {
                clienteAlterado = true;
                operacaoContexto.setPautaPrecos(OperacaoContexto.PAUTA_PRECOS_NAO_IDENTIFICADA);
            }
            // NF-e is preselected for individuals (code 1) or ICMS-contributing companies (code 0)
            // when the feature is on and the operation has no customer yet.
            boolean isPessoaFisica = cliente.getPessoaFisicaJurica() == 1;
            boolean isContribuinteIcms = cliente.getPessoaFisicaJurica() == 0 && cliente.getTipoContribuinte() == TipoContribuinte.CONTRIBUINTE_ICMS;
            if ((isPessoaFisica || isContribuinteIcms) && this.funcionalidadeEmitirNfe && Util.stringNullOrEmpty(operacao.getCliente())) {
                getCmbEmiteNfe().setSelectedIndex(1);
                getChkDestacarClienteDocFiscal().setEnabled(false);
                getChkDestacarClienteDocFiscal().setSelected(true);
            }
           
            // On a change the price list comes from the customer's default, else the user's;
            // getIndexPauta returns -1 for an id not listed, which clears the combo selection.
            if (identificaPautaPrecos && clienteAlterado) {
                if (!Util.longNullOuZero(cliente.getPautaDefault())) {
                    getCmbPautasPreco().setSelectedIndex(getIndexPauta(cliente.getPautaDefault()));
                } else if (!Util.longNullOuZero(getPC().getUsuario().getPautaPreco())) {
                    getCmbPautasPreco().setSelectedIndex(getIndexPauta(getPC().getUsuario().getPautaPreco()));
                }
            }

            if (identificaVendedor && clienteAlterado) {
                mostrarVendedorPreferencial(cliente);
            }
            
            getTextNomeCliente().setText(cliente.getNome());
            
            // With the info dialog a changed customer must be confirmed; rejecting clears the
            // field, the customer and ultimoCliente, so the next lookup counts as a change.
            // Without the dialog a side panel shows the customer and the scroll options apply.
            if (exibeInformacoesClienteDialog) {
                String info = InformacoesCliente.getInformacoes(cliente, true, false);
                info = info.trim();
                if (clienteAlterado && !isBuscando) {
                    if (confirmaInformcaoesCliente(info)) {
                        montarPainelMenu();
                        this.operacao.setIdRota(cliente.getIdRota());
                    } else {
                        getTextCliente().setText("");
                        getTextNomeCliente().setText("");
                        cliente = null;
                        ultimoCliente = null;
                        return;
                    }
                }
            } else {
                painelCliente = new PainelCliente();
                painelCliente.exibeCliente(cliente);
                getPC().getPainelEntradaSaida().habilitaPainelInterno(painelCliente);
                montarPainelMenu();
                this.operacao.setIdRota(cliente.getIdRota());
            }
        }
    }
    
    /**
     * The index is incremented before comparing because combo entry 0 is the placeholder: a match
     * at vendedores[0] selects combo index 1.
     */
    private void mostrarVendedorPreferencial(Cliente cliente) {
        if (Util.stringNullOrEmpty(cliente.getVendedorDefault())) {
            return;
        }
        int indice = 0;
        for (Entidade entidade : vendedores) {
            indice++;
            if (entidade.getCodigo().equals(cliente.getVendedorDefault())) {
                getCmbVendedores().setSelectedIndex(indice);
            }
        }
    }
    
    /**
     * Shows the customer's information and image and returns whether the operator confirmed it.
     */
    private boolean confirmaInformcaoesCliente(String informacoes) {
        JanelaInfoCliente dialog = new JanelaInfoCliente(informacoes, cliente.getImagem());
        dialog.setVisible(true);
        return dialog.isConfirmado();
    }

    /**
     * Selects the branch's state, then for NFC-e clears the selection so the operator must choose.
     */
    private void carregarEstados() {
        getCmbEstado().removeAllItems();
        for (Estado estado : EstadoRN.getInstance().buscarListaOrdemCodigo()) {
            getCmbEstado().addItem(estado);
            if (estado.getId().equals(Contexto.getInstance().getFilial().getIdEstado())) {
                getCmbEstado().setSelectedItem(estado);
            }
        }
        if (getPC().isNfce()) {
            getCmbEstado().setSelectedItem(null);
        }
    }

    /**
     * Position of the id in pautasPrecos, which equals its combo index; -1 when the id is absent
     * or the list is empty.
     */
    private int getIndexPauta(Long pauta) {
        if (!Util.listNullOrEmpty(pautasPrecos)) {
            int indice = 0;
            for (PautaPreco pautaPreco : pautasPrecos) {
                if (pautaPreco.getId().equals(pauta)) {
                    return indice;
                }
                indice++;
            }
        }
        return -1;
    }

    /**
     * Selects the first state whose code equals sigla; the selection stays as it was when none
     * matches.
     */
    private void selectEstado(String sigla) {
        for (int i = 0; i < getCmbEstado().getItemCount(); ++i) {
            Estado estado = (Estado) getCmbEstado().getItemAt(i);
            if (estado.getCodigo().equals(sigla)) {
                getCmbEstado().setSelectedIndex(i);
                break;
            }
        }
    }

    /**
     * Rebuilt on each state change, preselecting the branch's city, except that NFC-e clears the
     * choice; with no state selected the list stays empty.
     */
    private void carregarCidades() {
        getCmbCidade().removeAllItems();
        Estado estado = (Estado) getCmbEstado().getSelectedItem();
        if (estado != null) {
            for (Cidade cidade : CidadeRN.getInstance().buscaListaCidadePorEstado(estado.getId())) {
                getCmbCidade().addItem(cidade);
                if (cidade.getId().equals(Contexto.getInstance().getFilial().getIdCidade())) {
                    getCmbCidade().setSelectedItem(cidade);
                }
            }
        }
        if (getPC().isNfce()) {
            getCmbCidade().setSelectedItem(null);
        }
    }

    /**
     * Each entry shows code, a separator and name after the placeholder; the current salesperson
     * at vendedores[k] gets combo index k+1.
     */
    private void carregarVendedores() {
        vendedores = EntidadeRN.getInstance().buscarListVendedor(true, getPC().getSessao());
        int indice = 0;
        for (Entidade entidade : vendedores) {
            getCmbVendedores().addItem(entidade.getCodigo() + PromocaoCondicional.xorDecodeString("") + entidade.getNome());
            indice++;
            if (entidade.getCodigo().equals(operacaoContexto.getVendedorAtual())) {
                getCmbVendedores().setSelectedIndex(indice);
            }
        }
    }

    /**
     * Sorted by name before filling, so the blank entry sits at 0 and transportadoras[i] at i+1.
     */
    private void carregarTranportadoras() {
        this.transportadoras = EntidadeRN.getInstance().buscarListaPorTipoEntidade(TipoEntidade.TRANSPORTADORA);
        this.transportadoras.sort(Comparator.comparing(Entidade::getNome));
        getCmbTransportadora().addItem("");
        for (Entidade entidade : this.transportadoras) {
            getCmbTransportadora().addItem(entidade.getNome());
        }
    }

    /**
     * Only for delivery identification with direct delivery.
     */
    private void carregarDadosDelivery() {
        if (!this.identificacaoDelivery || !this.isEntregaDireta) {
            return;
        }
        this.carregarTranportadoras();
        EnumSimNao possuiEntrega = operacaoContexto.getPossuiEntrega();

        // With no stored choice, delivery defaults to SIM, or to NAO when the configured value is
        // 2.
        if (possuiEntrega == null) {
            possuiEntrega = habilitaEntregaComoNaoPorPadrao ? EnumSimNao.NAO : EnumSimNao.SIM;
        }
        getCmbEntrega().setValor(possuiEntrega);

        getCmbTipoFrete().setSelectedItem(this.operacao.getTipoFrete());
        // Carrier selection is cleared, then the stored carrier id is matched and selected at i+1.
        getCmbTransportadora().setSelectedIndex(-1);

        if ((this.operacao.getIdTransportadora() != null)) {
            for (int i = 0; i < this.transportadoras.size(); i++) {
                if (this.transportadoras.get(i).getId().compareTo(this.operacao.getIdTransportadora()) == 0) {
                    getCmbTransportadora().setSelectedIndex(i + 1);
                    break;
                }
            }
        }
    }

    /**
     * Only for route-based delivery with direct delivery. The route combo is emptied first so its
     * index equals the list index; a missing copy count becomes 1.
     */
    private void carregarDadosEntregaExpedicao() {
        if (!this.entregaExpedicao || !this.isEntregaDireta) {
            return;
        }
        this.getCmbRota().removeAllItems();

        int indice = 0;
        for (Rota rota : RotaRN.getInstance().buscarLista()) {
            this.getCmbRota().addItem(rota);
            if (rota.getId().equals(this.operacao.getIdRota())) {
                this.getCmbRota().setSelectedIndex(indice);
            }
            indice++;
        }

        this.getCmbEntrega().setValor(operacaoContexto.getPossuiEntrega());
        this.getTextVolume().setText(this.operacao.getEntregaVolumes());
        this.getTextObs().setText(this.operacao.getEntregaObservacao());

        this.getCmbEntrega().setValor(operacaoContexto.getPossuiEntrega());
        Integer numeroVias = this.operacao.getEntregaNumVias();
        if (numeroVias == null) {
            numeroVias = 1;
        }
        getNumViasEntrega().setValue(numeroVias);
    }

    /**
     * Delivery SIM shows route, volumes and copies for route-based delivery and freight and
     * carrier for delivery identification; NAO hides both groups.
     */
    private void desabilitaCamposEntrega() {
        boolean doAux = (EnumSimNao) getCmbEntrega().getValor() == EnumSimNao.SIM;
        boolean doExpedicao = doAux && entregaExpedicao;
        boolean doDelivery = doAux && identificacaoDelivery;

        getCmbRota().setVisible(doExpedicao);
        getFormPanel().getLabel(getCmbRota()).setVisible(doExpedicao);
        getTextVolume().setVisible(doExpedicao);
        getFormPanel().getLabel(getTextVolume()).setVisible(doExpedicao);
        getNumViasEntrega().setVisible(doExpedicao);
        getFormPanel().getLabel(getNumViasEntrega()).setVisible(doExpedicao);

        getCmbTipoFrete().setVisible(doDelivery);
        getFormPanel().getLabel(getCmbTipoFrete()).setVisible(doDelivery);
        getCmbTransportadora().setVisible(doDelivery);
        getFormPanel().getLabel(getCmbTransportadora()).setVisible(doDelivery);
    }

    /**
     * Read by inicializa, which loads the full customer from this summary.
     */
    public ClienteResumido getClienteResumido() {
        return clienteResumido;
    }

    public void setClienteResumido(ClienteResumido clienteResumido) {
        this.clienteResumido = clienteResumido;
    }
    
    /**
     * Redemption sales only need a customer: every other identification is switched off and
     * customer identification forced on.
     */
    private void desabilitaCamposQuandoResgatePontos() {
        identificaVendedor = false;
        identificaPautaPrecos = false;
        identificaGuia = false;
        identificaEnderecoConsumidor = false;
        identificaNomeConsumidor = false;
        identificaEmailConsumidor = false;
        identificaCPFConsumidor = false;    
        forcaIdentificarVendedor = false;
        identificaCliente = true;
        isEntregaDireta = false;
        identificaEnderecoConsumidorCompleto = false;
    }

    /**
     * The CPF comes from the field or, when empty, from the customer; both consultations run
     * before finaliza, so they run even when validation then fails. Validation errors go to the
     * message area and the screen stays open.
     */
    private void finalizaAcao() {
        String cpf = Util.apenasNumeros(getTextCpfCnpj().getText());
        if (cpf.isEmpty() && cliente != null) {
            cpf = Util.apenasNumeros(cliente.getCpfCnpj());
        }
        ConsultaOptinDotz consultaOptinDotz = new ConsultaOptinDotz(cpf);
        consultaOptinDotz.consultar();
        ConsultaClubeMercafacil consultaClubeMercafacil = new ConsultaClubeMercafacil(cpf);
        consultaClubeMercafacil.consultar();
        try {
            finaliza();
            getPC().retomaFoco();
            getPC().getPainelEntradaSaida().desabilitaPainelInterno();
        } catch (UnicoMensagemUsuarioException e) {
            getPC().getPainelEntradaSaida().habilitaMensagem(e.getMessage());
        }
    }
    
    /**
     * True only for a customer without CPF/CNPJ outside redemption sales, so the operator can type
     * a document.
     */
    private boolean habilitaCpfCnpj() {
        return cliente != null && !isResgateCartaoFidelidade ? Util.stringNullOrEmpty(cliente.getCpfCnpj()) : false;
    }
    
    /**
     * Rebuilt after each customer change: option 3 finalizes, ESC leaves, registration follows
     * configuration, dependents need a customer that has them, scrolling only with the side panel,
     * and the user consultation follows its feature.
     */
    private void montarPainelMenu() {
        getPC().getPainelMenu().iniciaMenu();
        getPC().getPainelMenu().habilitaOpcao(3, VendaManual.decryptText(""));
        getPC().getPainelMenu().habilitaESC(PromocaoCondicional.xorDecodeString(""));
        getPC().getPainelMenu().habilitaOpcao(CADASTRAR, VendaManual.decryptText(""), permiteCadastrarCliente());
        
        if(cliente != null) {
            if (clienteTemDependentes()) {
                getPC().getPainelMenu().habilitaOpcao(DEPENDENTE, PromocaoCondicional.xorDecodeString(""));
            }
            if (!exibeInformacoesClienteDialog) {
                getPC().getPainelMenu().habilitaOpcao(MOVER_CIMA, VendaManual.decryptText(""));
                getPC().getPainelMenu().habilitaOpcao(MOVER_BAIXO, PromocaoCondicional.xorDecodeString(""));
            }   
        }
        getPC().getPainelMenu().habilitaOpcao(CONSULTAR_USUARIO, VendaManual.decryptText(""),
                                        FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.INTEGRACAO_CRESCE_VENDAS));
    }

    private boolean clienteTemDependentes() {
        return cliente != null && !Util.listNullOrEmpty(cliente.getListaDependentesUnico()) && cliente.getIdDependente() == null;
    }

    /**
     * Registration is allowed only for a configured value of 1; a missing value reads as 0.
     */
    private boolean permiteCadastrarCliente() {
        int permitir = getPC().getConfiguracao().getInt(PromocaoCondicional.xorDecodeString(""), 0);
        return permitir == 1;
    }

    /**
     * Combo index equals pautasPrecos index. Any new id counts as a change except moving from -1
     * to 0: pautaAtual 3 to 5 is a change, -1 to 0 is not.
     */
    private boolean validaPautaPreco() {
        if(!identificaPautaPrecos) {
            return true;
        }
        Long pauta = pautasPrecos.get(getCmbPautasPreco().getSelectedIndex()).getId();
        boolean trocouPauta = !pauta.equals(pautaAtual) && (!pauta.equals(0L) || !pautaAtual.equals(-1L));
        boolean solicitaSenha = trocouPauta && getPC().getConfiguracao().getInt(VendaManual.decryptText(""), 0) == 1;
        // Confirmation is asked only under a configured flag and a sale total above zero; another
        // flag demands a supervisor login, whose approval is recorded.
        boolean confirmar = getPC().getConfiguracao().getInt(PromocaoCondicional.xorDecodeString("")) == 1 && trocouPauta && operacaoContexto.getTotalizadores().getValorTotalVenda().compareTo(BigDecimal.ZERO) > 0;

        if (confirmar) {
            if (!getPC().confirma(VendaManual.decryptText(""), PromocaoCondicional.xorDecodeString(""), VendaManual.decryptText(""), false)) {
                return false;
            }
        }

        getPC().getLog().escreve("", PromocaoCondicional.xorDecodeString(""), pauta, VendaManual.decryptText(""), pautaAtual);
        if (solicitaSenha) {
            if (LoginUtil.executaLogin(1, "", PromocaoCondicional.xorDecodeString(""), 0) == null) {
                getPC().exibeMensagem(VendaManual.decryptText(""), PromocaoCondicional.xorDecodeString(""));
                return false;
            } else {
                GravaSupervisorControlePdv.gravar(getPC().getSupervisor(), null, null, TipoLiberacaoSupervisorPdv.ALTERAR_PAUTA_PRECO);
            }
        }
        pautaAtual = pauta;
        // Id 0 stores SEM_PAUTA_PRECOS with an empty name; any other id stores the chosen entry's
        // id and name.
        if (pauta.equals(0L)) {
            operacaoContexto.setPautaPrecos(OperacaoContexto.SEM_PAUTA_PRECOS);
            operacaoContexto.setNomePautaPrecos("");
        } else {
            PautaPreco pautaPreco = pautasPrecos.get(getCmbPautasPreco().getSelectedIndex());
            operacaoContexto.setPautaPrecos(pautaPreco.getId());
            operacaoContexto.setNomePautaPrecos(pautaPreco.getNome());
        }
        return true;
    }

    /**
     * Any digit in CPF/CNPJ disables the foreign field, and the IE state is re-evaluated too.
     */
    private void cpfCnpjListener() {
        boolean preenchido = !Util.stringNullOrEmpty(Util.apenasNumeros(getTextCpfCnpj().getText()));
        getTextEstrangeiro().setEnabled(!preenchido);
        getFormPanel().getLabel(getTextEstrangeiro()).setEnabled(!preenchido);
        tipoContribuinteListeners();
    }
    
    /**
     * The IE is checked against the selected state only when both are present; an invalid IE takes
     * focus and stops finaliza before anything else is written.
     */
    private void validarIE() throws UnicoMensagemUsuarioException {
        String ie = getTxtIE().getText();
        Estado estado = (Estado) getCmbEstado().getSelectedItem();

        if (!Util.stringNullOrEmpty(ie) && estado != null && !Util.validaIE(ie, estado.getCodigo(), false)) {
            getTxtIE().grabFocus();
            throw new UnicoMensagemUsuarioException(VendaManual.decryptText(""), PromocaoCondicional.xorDecodeString(""));
        }
    }
    
    /**
     * A foreign document disables CPF, CEP and state, enables country, selects a fixed state and
     * clears country and CEP; for a Brazilian consumer the state, city and country selections are
     * cleared.
     */
    private void habilitaDesabilitaDadosConsumidorBrasileiro() {
        boolean consumidorEstrangeiro = !Util.stringNullOrEmpty(getTextEstrangeiro().getText());
        boolean consumidorBrasileiro = !consumidorEstrangeiro;
        
        getTextCpfCnpj().setEnabled(consumidorBrasileiro);
        getFormPanel().getLabel(getTextCpfCnpj()).setEnabled(consumidorBrasileiro);
        getTextCep().setEnabled(consumidorBrasileiro);
        getFormPanel().getLabel(getTextCep()).setEnabled(consumidorBrasileiro);
        getCmbEstado().setEnabled(consumidorBrasileiro);
        getFormPanel().getLabel(getCmbEstado()).setEnabled(consumidorBrasileiro);
        getCmbPais().setEnabled(consumidorEstrangeiro);
        getFormPanel().getLabel(getCmbPais()).setEnabled(consumidorEstrangeiro);
        
        if (consumidorEstrangeiro) {
            selectEstado(VendaManual.decryptText(""));
            getCmbPais().setSelectedIndex(-1);
            getTextCep().setText("");
        } else {
            getCmbEstado().setSelectedIndex(-1);
            getCmbCidade().setSelectedIndex(-1);
            getCmbPais().setSelectedIndex(-1);
        }
    }
    
    /**
     * Sets the customer without a lookup and without updating the display.
     */
    public void setCliente(final Cliente cliente) {
    	this.cliente = cliente;
    }

    protected boolean isIdentificaNomeConsumidor() {
        return identificaNomeConsumidor;
    }

    /**
     * Delegates to the controller's customer lookup, passing the flag through.
     */
    protected Cliente getCliente(final String codigoCliente, final boolean forcaBuscaServidorListProcedimentos) {
        return getPC().getClientEntidade().getCliente(codigoCliente, forcaBuscaServidorListProcedimentos);
    }
    
    protected List<ClienteResumido> getClientesResumidos(final String nome) {
        return getPC().getClientEntidade().getClientesResumidos(nome, true);
    }
    
    private CheckBox getChkDestacarClienteDocFiscal() {
        if (chkDestacarClienteDocFiscal == null) {
            chkDestacarClienteDocFiscal = new CheckBox(PromocaoCondicional.xorDecodeString(""));
        }
        return chkDestacarClienteDocFiscal;
    }
    
    /**
     * Starts disabled; tipoContribuinteListeners enables it.
     */
    private TextInput getTxtIE() {
        if (txtIE == null) {
            txtIE = new TextInput(20);
            txtIE.setPreferredSize(new Dimension(190, txtIE.getPreferredSize().height));
            txtIE.setEnabled(false);
        }
        return txtIE;
    }

    /**
     * Lists every contributor type and starts at NAO_CONTRIBUINTE; each change re-evaluates the IE
     * field.
     */
    private ComboBox getCmbTipoContribuinte() {
        if (cmbTipoContribuinte == null) {
            cmbTipoContribuinte = new ComboBox();
            cmbTipoContribuinte.setPreferredSize(new Dimension(90, cmbTipoContribuinte.getPreferredSize().height));
            cmbTipoContribuinte.setRenderer(new ComboBoxRender<TipoContribuinte>(TipoContribuinte::getDescricaoResumida));
            for (TipoContribuinte tipoContribuinte : TipoContribuinte.values()) {
                cmbTipoContribuinte.addItem(tipoContribuinte);
            }
            cmbTipoContribuinte.setSelectedItem(TipoContribuinte.NAO_CONTRIBUINTE);
            cmbTipoContribuinte.addItemListener(e -> tipoContribuinteListeners());
        }
        return cmbTipoContribuinte;
    }

    /**
     * IE is enabled when the CPF/CNPJ field text is longer than 11 characters and the type allows
     * IE for companies, or when the type allows it for both individuals and companies; disabling
     * also clears it. A 14-digit CNPJ with a type allowing company IE enables it.
     */
    private void tipoContribuinteListeners() {
        TipoContribuinte tipoContribuinteSelecionado = (TipoContribuinte) getCmbTipoContribuinte().getSelectedItem();
        boolean habilitaIE = getTextCpfCnpj().getText().length() > 11 && tipoContribuinteSelecionado.isPossuiIEPJ();
        habilitaIE = habilitaIE || (tipoContribuinteSelecionado.isPossuiIEPF() && tipoContribuinteSelecionado.isPossuiIEPJ());
        getTxtIE().setEnabled(habilitaIE);
        if(!habilitaIE) {
            getTxtIE().setText("");
        }
    }
}
