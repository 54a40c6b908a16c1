/*
 * Drives the point-of-sale screen for registering a customer. executa builds the form,
 * trataRequisicaoFuncao handles the function keys, and trataRequisicaoControle handles ESC. Key 3
 * copies a contributor found through ConsultaContribuinteSefaView into the fields. Key 4 validates
 * the fields, builds an Entidade with its Endereco and saves it through pdvControl's entity
 * client. Every widget comes from a lazy getter, so the first call creates and configures it and
 * later calls share that instance. Listeners link the widgets: the CEP fills address data, the
 * state reloads cities, the person type switches visible fields, and each contributor type enables
 * or requires its IE field. After a save or ESC, control passes back to acaoRetorno.
 */
package Sistema.Control;

import Sistema.Componentes.CheckBox;
import Sistema.Componentes.ComboBox;
import Sistema.Componentes.ComboBoxEnum;
import Sistema.Componentes.DateInput;
import Sistema.Componentes.Densidade;
import Sistema.Componentes.FormPanel;
import Sistema.Componentes.RoundedPanel;
import Sistema.Componentes.TelefoneInput;
import Sistema.Componentes.TextInput;
import Sistema.RN.VendaManual;
import Sistema.Util.FontePdv;
import Sistema.View.ConsultaContribuinteSefaView;
import Sistema.View.DoInBackGround;

import br.telnerio.commons.core.documentosfiscais.util.Contribuinte;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Cep;
import br.telnerio.commons.domain.pojo.Cidade;
import br.telnerio.commons.domain.pojo.Endereco;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.Estado;
import br.telnerio.commons.domain.pojo.enuns.TipoPessoa;
import br.telnerio.commons.domain.pojo.enuns.TipoWhatsapp;
import br.telnerio.commons.domain.pojo.enuns.nfe.TipoContribuinte;
import br.telnerio.commons.modulo.cadastros.regranegocio.CidadeRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.EstadoRN;
import br.telnerio.desktop.FocusLostListener;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.util.Iterator;
import java.util.List;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JPanel;

/**
 * setaPdvControl must run before executa, because executa, the listeners and the save path all
 * dereference pdvControl without a null check.
 */
public class CadastrarClienteAcao
        implements Acao {

    /**
     * Function key codes compared in trataRequisicaoFuncao; executa enables menu options 3 and 4
     * so these keys are offered to the operator.
     */
    private static final int TECLA_CONSULTAR = 3;
    private static final int TECLA_CONFIRMAR = 4;
    private static final String TIPO_PESSOA_FISICA = "";
    private static final String TIPO_PESSOA_JURIDICA = "";
    /**
     * Phone-type entries. getCmbTipoTelefone adds the landline first and the mobile second, so
     * index 0 means landline and index 1 means mobile in validation and in setTipoTelefone.
     * getTipoTelefone returns these same instances so setSelectedItem can match them.
     */
    private TipoTelefoneEntry FONE_FIXO = new TipoTelefoneEntry(VendaManual.decifrar(""));
    private TipoTelefoneEntry FONE_CELULAR = new TipoTelefoneEntry(DoInBackGround.decodificar(""));
    private PdvControl pdvControl;
    private IdentificacaoAcao acaoRetorno;
    private FormPanel formPanel;
    private TextInput txtNome;
    private TextInput txtCep;
    private ComboBox cmbEstado;
    private ComboBox cmbCidade;
    private TextInput txtEndereco;
    private TextInput txtNumero;
    private TextInput txtComplemento;
    private TextInput txtBairro;
    private ComboBox cmbTipoTelefone;
    private TelefoneInput txtTelefone;
    private TelefoneInput txtWhatsapp;
    private ComboBox cmbPessoa;
    TextInput txtCpfCnpj;
    private TextInput txtEmail;
    private DateInput txtNascimento;
    private ComboBoxEnum<TipoContribuinte> comboTipoContribuintePJ;
    private ComboBoxEnum<TipoContribuinte> comboTipoContribuintePF;
    private TextInput txtIEPF;
    private TextInput txtIE;
    private CheckBox chkFidelidade;
    private TextInput txtRazaoSocial;
    /**
     * Shown in the CPF/CNPJ field each time executa runs.
     */
    private String documentoPreDefinido;
    /**
     * Read from configuration in executa before the form is first built. When true, the address
     * rows are left out of the form and an empty phone is accepted on save.
     */
    private boolean cadastroSimplificado;
    /**
     * Negation of filial property 42, handed to gravarEntidade on save.
     */
    private boolean validarDocumentoDuplicado;

    /**
     * Only stores the pre-filled document and the return action; no widget is created until
     * executa builds the form.
     */
    public CadastrarClienteAcao(String documentoPreDefinido, IdentificacaoAcao acaoRetorno) {
        this.acaoRetorno = acaoRetorno;
        this.documentoPreDefinido = documentoPreDefinido;
    }

    /**
     * Lazy getter pattern used by every widget here: created on the first call, with only the
     * width fixed and the component's own preferred height kept.
     */
    public TextInput getTxtNome() {
        if (txtNome == null) {
            txtNome = new TextInput(50, false);
            txtNome.setPreferredSize(new Dimension(380, txtNome.getPreferredSize().height));
        }
        return txtNome;
    }

    public TextInput getTxtRazaoSocial() {
        if (txtRazaoSocial == null) {
            txtRazaoSocial = new TextInput(50, false);
            txtRazaoSocial.setPreferredSize(new Dimension(380, txtRazaoSocial.getPreferredSize().height));
        }
        return txtRazaoSocial;
    }

    public TextInput getTxtEmail() {
        if (txtEmail == null) {
            txtEmail = new TextInput(200, false);
            txtEmail.setPreferredSize(new Dimension(380, txtEmail.getPreferredSize().height));
        }
        return txtEmail;
    }

    public DateInput getTxtNascimento() {
        if (txtNascimento == null) {
            txtNascimento = new DateInput("", VendaManual.decifrar(""));
        }
        return txtNascimento;
    }

    public TextInput getTxtCep() {
        if (txtCep == null) {
            txtCep = new TextInput(8);
            txtCep.setPreferredSize(new Dimension(100, txtCep.getPreferredSize().height));
            // On focus loss, the CEP is resolved into state, city, street and district.
            txtCep.addFocusListener((FocusLostListener) evento -> {
                Cep cep;
                // Looks up the typed CEP through pdvControl's client; a null result leaves every
                // field unchanged.
                if ((cep = pdvControl.getClientEvlarix().getCep(getTxtCep().getText())) != null) {
                    selecionarEstado(cep.getIdEstado());
                    // The city list is reloaded explicitly before selecionarCidade searches it,
                    // whether or not selecting the state produced an item event.
                    carregarComboCidades();
                    selecionarCidade(cep.getIdCidade());
                    // Street and district are filled only when empty, so text the operator already
                    // typed is kept.
                    if (Util.stringNullOrEmpty(getTxtEndereco().getText())) {
                        getTxtEndereco().setText(cep.getEndereco());
                    }
                    if (Util.stringNullOrEmpty(getTxtBairro().getText())) {
                        getTxtBairro().setText(cep.getBairro());
                    }
                }
            });
        }
        return txtCep;
    }

    public ComboBox getCmbEstado() {
        if (cmbEstado == null) {
            cmbEstado = new ComboBox();
            cmbEstado.setPreferredSize(new Dimension(120, cmbEstado.getPreferredSize().height));
            cmbEstado.setFont(FontePdv.NEGRITO_24);
            Iterator iterator;
            // iterator and iteradorAtual always refer to the same iterator, so the loop is an
            // ordinary walk over every state from EstadoRN.
            Iterator iteradorAtual = iterator = EstadoRN.getInstance().buscarLista().iterator();
            while (iteradorAtual.hasNext()) {
                Estado estado = (Estado) iterator.next();
                // The entry keeps the Estado for its id and shows its code as the label.
                EstadoEntry entry = new EstadoEntry(estado, estado.getCodigo());
                iteradorAtual = iterator;
                cmbEstado.addItem(entry);
            }
            // The listener is attached only after the states are added, so filling the combo does
            // not reload cities; getCmbCidade does the first load.
            cmbEstado.addItemListener(evento -> carregarComboCidades());
        }
        return cmbEstado;
    }

    public ComboBox getCmbTipoTelefone() {
        if (cmbTipoTelefone == null) {
            cmbTipoTelefone = new ComboBox();
            cmbTipoTelefone.setPreferredSize(new Dimension(120, cmbTipoTelefone.getPreferredSize().height));
            cmbTipoTelefone.setFont(FontePdv.NEGRITO_24);
            cmbTipoTelefone.addItem(FONE_FIXO);
            cmbTipoTelefone.addItem(FONE_CELULAR);
            // Index 1 is the mobile entry, so new customers default to mobile.
            cmbTipoTelefone.setSelectedIndex(1);
        }
        return cmbTipoTelefone;
    }

    /**
     * Replaces the city combo's items with the cities of the selected state. With no state
     * selected, it uses the full list from CidadeRN.
     */
    private void carregarComboCidades() {
        // Reads the cmbEstado field directly, so getCmbEstado must already have run. getFormPanel
        // keeps that order by creating the state combo before the city combo.
        EstadoEntry selectedItem = (EstadoEntry) cmbEstado.getSelectedItem();
        Object o = null;
        List list;
        List listaCidades;
        if (selectedItem != null) {
            list = CidadeRN.getInstance().buscaListaCidadePorEstado(selectedItem.getEstado().getId());
            listaCidades = list;
        } else {
            list = CidadeRN.getInstance().buscarLista();
            listaCidades = list;
        }
        // A null list from CidadeRN leaves the previous cities in place instead of emptying the
        // combo.
        if (list != null) {
            getCmbCidade().removeAllItems();
            Iterator iterator;
            Iterator iteradorAtual = iterator = listaCidades.iterator();
            while (iteradorAtual.hasNext()) {
                Cidade cidade = (Cidade) iterator.next();
                iteradorAtual = iterator;
                getCmbCidade().addItem(cidade);
            }
        }
    }

    public ComboBox getCmbCidade() {
        if (cmbCidade == null) {
            cmbCidade = new ComboBox();
            cmbCidade.setPreferredSize(new Dimension(250, cmbCidade.getPreferredSize().height));
            cmbCidade.setFont(FontePdv.NEGRITO_24);
            // cmbCidade is assigned before this call, so the getCmbCidade calls inside
            // carregarComboCidades reuse it instead of recursing.
            carregarComboCidades();
        }
        return cmbCidade;
    }

    public TextInput getTxtEndereco() {
        if (txtEndereco == null) {
            txtEndereco = new TextInput(50);
            txtEndereco.setPreferredSize(new Dimension(380, txtEndereco.getPreferredSize().height));
        }
        return txtEndereco;
    }

    public TextInput getTxtNumero() {
        if (txtNumero == null) {
            txtNumero = new TextInput(6);
            txtNumero.setPreferredSize(new Dimension(100, txtNumero.getPreferredSize().height));
        }
        return txtNumero;
    }

    public TextInput getTxtComplemento() {
        if (txtComplemento == null) {
            txtComplemento = new TextInput(50);
            txtComplemento.setPreferredSize(new Dimension(380, txtComplemento.getPreferredSize().height));
        }
        return txtComplemento;
    }

    public TextInput getTxtBairro() {
        if (txtBairro == null) {
            txtBairro = new TextInput(50);
            txtBairro.setPreferredSize(new Dimension(380, txtBairro.getPreferredSize().height));
        }
        return txtBairro;
    }

    public TelefoneInput getTxtTelefone() {
        if (txtTelefone == null) {
            txtTelefone = new TelefoneInput(false);
            txtTelefone.setPreferredSize(new Dimension(170, txtTelefone.getPreferredSize().height));
        }
        return txtTelefone;
    }

    private TelefoneInput getTxtWhatsapp() {
        if (txtWhatsapp == null) {
            txtWhatsapp = new TelefoneInput(false);
            txtWhatsapp.setPreferredSize(new Dimension(170, txtWhatsapp.getPreferredSize().height));
        }
        return txtWhatsapp;
    }

    public ComboBox getCmbPessoa() {
        if (cmbPessoa == null) {
            cmbPessoa = new ComboBox();
            cmbPessoa.setPreferredSize(new Dimension(120, cmbPessoa.getPreferredSize().height));
            cmbPessoa.addItem("");
            cmbPessoa.addItem("");
            cmbPessoa.addActionListener(evento -> {
                // Physical person is chosen by comparing the selected item with a fixed literal.
                // When it matches, birth date is enabled and the PF contributor and IE fields are
                // shown. Otherwise the PJ contributor, IE and razão social fields are shown.
                boolean pessoaFisica = cmbPessoa.getSelectedItem().equals("");
                getTxtNascimento().setEnabled(pessoaFisica);
                getFormPanel().setVisibleComponent(getComboTipoContribuintePF(), pessoaFisica);
                getFormPanel().setVisibleComponent(getTxtIEPF(), pessoaFisica);
                getFormPanel().setVisibleComponent(getComboTipoContribuintePJ(), !pessoaFisica);
                getFormPanel().setVisibleComponent(getTxtIE(), !pessoaFisica);
                getFormPanel().setVisibleComponent(getTxtRazaoSocial(), !pessoaFisica);
            });
        }
        return cmbPessoa;
    }

    public TextInput getTxtCpfCnpj() {
        if (txtCpfCnpj == null) {
            txtCpfCnpj = new TextInput(18);
            txtCpfCnpj.setPreferredSize(new Dimension(380, txtCpfCnpj.getPreferredSize().height));
            txtCpfCnpj.addFocusListener(new CadastrarClienteAcaoFormatacaoCpfCnpjListener(this));
        }
        return txtCpfCnpj;
    }

    private FormPanel getFormPanel() {
        if (formPanel == null) {
            // Built once and cached, so the layout depends on cadastroSimplificado and on the
            // fidelity feature as they stood at the first call.
            formPanel = new FormPanel(DoInBackGround.decodificar(""), Densidade.ALTA);
            formPanel.setComBorda(false);
            // A maximum height of Integer.MAX_VALUE lets the form stretch vertically, while the
            // maximum width stays as computed.
            formPanel.setMaximumSize(new Dimension(formPanel.getMaximumSize().width, Integer.MAX_VALUE));
            JPanel panel = new JPanel();
            // Axis 0 is BoxLayout.X_AXIS, so state and city sit on one row, separated by a
            // 10-pixel strut.
            panel.setLayout(new BoxLayout(panel, 0));
            panel.setOpaque(false);
            panel.add(getCmbEstado());
            panel.add(Box.createHorizontalStrut(10));
            panel.add(getCmbCidade());
            JPanel panelTelefone = new JPanel();
            // Phone type and number share one row in the same way.
            panelTelefone.setLayout(new BoxLayout(panelTelefone, 0));
            panelTelefone.setOpaque(false);
            panelTelefone.add(getCmbTipoTelefone());
            panelTelefone.add(Box.createHorizontalStrut(10));
            panelTelefone.add(getTxtTelefone());
            formPanel.addComponent(getTxtNome(), VendaManual.decifrar(""));
            // The state and city combos are created above even in simplified mode, so the save
            // code can still read their default selections.
            if (!cadastroSimplificado) {
                formPanel.addComponent(getTxtCep(), DoInBackGround.decodificar(""));
                formPanel.addComponent(panel, VendaManual.decifrar(""));
                formPanel.addComponent(getTxtEndereco(), DoInBackGround.decodificar(""));
                formPanel.addComponent(getTxtNumero(), VendaManual.decifrar(""));
                formPanel.addComponent(getTxtComplemento(), DoInBackGround.decodificar(""));
                formPanel.addComponent(getTxtBairro(), VendaManual.decifrar(""));
            }
            formPanel.addComponent(getCmbPessoa(), DoInBackGround.decodificar(""));
            formPanel.addComponent(getTxtRazaoSocial(), VendaManual.decifrar(""));
            formPanel.addComponent(getTxtCpfCnpj(), DoInBackGround.decodificar(""));
            formPanel.addComponent(panelTelefone, VendaManual.decifrar(""));
            formPanel.addComponent(getTxtWhatsapp(), DoInBackGround.decodificar(""));
            formPanel.addComponent(getTxtEmail(), VendaManual.decifrar(""));
            formPanel.addComponent(getTxtNascimento(), DoInBackGround.decodificar(""));
            formPanel.addComponent(getComboTipoContribuintePJ(), VendaManual.decifrar(""));
            formPanel.addComponent(getComboTipoContribuintePF(), DoInBackGround.decodificar(""));
            formPanel.addComponent(getTxtIE(), VendaManual.decifrar(""));
            formPanel.addComponent(getTxtIEPF(), DoInBackGround.decodificar(""));
            // The fidelity checkbox is shown only when CARTAO_FIDELIDADE is active. At save time
            // getChkFidelidade creates it unselected if it was never shown, so false is stored.
            if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.CARTAO_FIDELIDADE)) {
                formPanel.addComponent(getChkFidelidade(), "", true);
            }
        }
        return formPanel;
    }

    @Override
    public void setaPdvControl(PdvControl pdvControl) {
        this.pdvControl = pdvControl;
    }

    @Override
    public void executa() {
        // Must be set before getFormPanel below, because the form decides on its first build
        // whether to include the address rows.
        cadastroSimplificado = pdvControl.getConfiguracao().getInt(VendaManual.decifrar("")) == 1;
        validarDocumentoDuplicado = !PropriedadeRN.getInstance().getPropriedadeBoolean(pdvControl.getSessao().getFilial(), 42);
        pdvControl.getLog().escreve("", DoInBackGround.decodificar(""));
        RoundedPanel panel = new RoundedPanel();
        panel.setLayout(new FlowLayout(0));
        // FlowLayout(0) is FlowLayout.LEFT, so the form is left-aligned inside the rounded panel.
        panel.add(getFormPanel());
        pdvControl.setaAreaDisplay(panel);
        pdvControl.getPainelMenu().iniciaMenu();
        pdvControl.getPainelMenu().habilitaESC(VendaManual.decifrar(""));
        // Options 3 and 4 match TECLA_CONSULTAR and TECLA_CONFIRMAR.
        pdvControl.getPainelMenu().habilitaOpcao(3, DoInBackGround.decodificar(""));
        pdvControl.getPainelMenu().habilitaOpcao(4, VendaManual.decifrar(""));
        pdvControl.getPainelEntradaSaida().habilitaMensagem("");
        getTxtCpfCnpj().setText(documentoPreDefinido);
        // The state is selected before the city, because a state change reloads the city list and
        // would discard an earlier city selection.
        selecionarEstado(pdvControl.getSessao().getFilial().getIdEstado());
        selecionarCidade(pdvControl.getSessao().getFilial().getIdCidade());
        // Setting the person type fires the combo's action listener, which sets which PF or PJ
        // fields are visible.
        getCmbPessoa().setSelectedItem("");
        // Both contributor combos start as NAO_CONTRIBUINTE; their item listeners then set whether
        // each IE field is enabled and required.
        getComboTipoContribuintePF().setValor(TipoContribuinte.NAO_CONTRIBUINTE);
        getComboTipoContribuintePJ().setValor(TipoContribuinte.NAO_CONTRIBUINTE);
        getFormPanel().insereFocoNoPrimeiroComponente();
    }

    @Override
    public void trataRequisicaoFuncao(int tecla) {
        // Key 3 opens the contributor query and does nothing else.
        if (tecla == TECLA_CONSULTAR) {
            consultarNaSefaz();
            return;
        }
        if (tecla == TECLA_CONFIRMAR) {
            pdvControl.getPainelInfo().setaMensagem("");
            // The name is the only field that is always required. On failure, a message is shown,
            // the field gets focus, and nothing is saved.
            if (getTxtNome().getText().isEmpty()) {
                pdvControl.exibeMensagem(DoInBackGround.decodificar(""),
                        VendaManual.decifrar(""));
                getTxtNome().requestFocus();
                return;
            }
            String telefone;
            // The phone is stripped by the pattern from DoInBackGround.decodificar before its
            // length is checked, and the stripped value is what gets saved.
            if (!(telefone = getTxtTelefone().getText().replaceAll(DoInBackGround.decodificar(""), ""))
                    .isEmpty()) {
                // Landline (index 0) needs exactly 11 characters after stripping and mobile needs
                // exactly 12. A landline of 10 characters is rejected and focus returns to the
                // phone field.
                if (getCmbTipoTelefone().getSelectedIndex() == 0) {
                    if (telefone.length() != 11) {
                        pdvControl.exibeMensagem(VendaManual.decifrar(""),
                                DoInBackGround.decodificar(""));
                        getTxtTelefone().requestFocus();
                        return;
                    }
                } else if (telefone.length() != 12) {
                    pdvControl.exibeMensagem(VendaManual.decifrar(""),
                            DoInBackGround.decodificar(""));
                    getTxtTelefone().requestFocus();
                    return;
                }
            } else if (!cadastroSimplificado) {
                pdvControl.exibeMensagem(VendaManual.decifrar(""),
                        DoInBackGround.decodificar(""));
                return;
            }
            boolean pessoaFisica = ((String) getCmbPessoa().getSelectedItem()).equals("");
            // Filial property 262: when true, the document is validated even if it is empty, so an
            // empty value then fails validaCPFCNPJ.
            boolean obrigarDocumento = PropriedadeRN.getInstance().getPropriedadeBoolean(pdvControl.getSessao().getFilial(), 262);
            String cpfCnpj;
            // Reads the txtCpfCnpj field directly; executa has already created it through
            // getTxtCpfCnpj.
            if (!(cpfCnpj = txtCpfCnpj.getText().replaceAll(VendaManual.decifrar(""), ""))
                    .isEmpty() || obrigarDocumento) {
                try {
                    if (pessoaFisica) {
                        // Type 0 validates as CPF for a physical person and type 1 as CNPJ
                        // otherwise. Only a valid document is reformatted; an empty, optional one
                        // is saved as the empty stripped text.
                        Util.validaCPFCNPJ(0, cpfCnpj);
                        cpfCnpj = Util.formatarString(cpfCnpj, DoInBackGround.decodificar(""));
                    } else {
                        Util.validaCPFCNPJ(1, cpfCnpj);
                        cpfCnpj = Util.formatarString(cpfCnpj, VendaManual.decifrar(""));
                    }
                } catch (UnicoMensagemUsuarioException e) {
                    pdvControl.exibeMensagem(e);
                    txtCpfCnpj.requestFocus();
                    return;
                }
            }
            Entidade entidade = new Entidade();
            entidade.setCnpjCpf(cpfCnpj);
            entidade.setCliente(1);
            entidade.setNome(getTxtNome().getText().trim());
            entidade.setRazaoSocial(getTxtRazaoSocial().getText().trim());
            entidade.setEmail(getTxtEmail().getText().trim());
            entidade.setNascimento(getTxtNascimento().getValor());
            Endereco endereco = new Endereco();
            endereco.setCep(getTxtCep().getText().trim());
            // Both casts assume a state and a city are selected. In simplified mode these are the
            // filial defaults from executa, and the hidden address fields supply empty text.
            endereco.setIdEstado(((EstadoEntry) getCmbEstado().getSelectedItem()).getEstado().getId());
            endereco.setIdCidade(((Cidade) getCmbCidade().getSelectedItem()).getId());
            endereco.setEndereco(getTxtEndereco().getText().trim());
            endereco.setNumero(getTxtNumero().getText().trim());
            endereco.setComplemento(getTxtComplemento().getText().trim());
            endereco.setBairro(getTxtBairro().getText().trim());
            entidade.setEndereco(endereco);
            Entidade entidadeComTelefone;
            // A landline goes to setTelefone and a mobile to setCelular, each formatted with its
            // own pattern. The combo index itself is stored as the phone type.
            if (getCmbTipoTelefone().getSelectedIndex() == 0) {
                String telefoneFormatado = Util.formatarString(telefone, DoInBackGround.decodificar(""));
                entidadeComTelefone = entidade;
                entidadeComTelefone.setTelefone(telefoneFormatado);
            } else {
                String telefoneFormatado = Util.formatarString(telefone, VendaManual.decifrar(""));
                entidadeComTelefone = entidade;
                entidadeComTelefone.setCelular(telefoneFormatado);
            }
            entidadeComTelefone.setTipoTelefone(getCmbTipoTelefone().getSelectedIndex());
            Entidade entidadeComTipo;
            // Person type, contributor type and IE come from the PF widgets or the PJ widgets,
            // matching whichever set the person-type listener made visible.
            if (pessoaFisica) {
                entidade.setTipoPessoa(TipoPessoa.FISICA);
                entidade.setTipoContribuinte((TipoContribuinte) getComboTipoContribuintePF().getSelectedItem());
                entidadeComTipo = entidade;
                entidadeComTipo.setInscricaoEstadual(getTxtIEPF().getText());
            } else {
                entidade.setTipoPessoa(TipoPessoa.JURIDICA);
                entidade.setTipoContribuinte((TipoContribuinte) getComboTipoContribuintePJ().getSelectedItem());
                entidadeComTipo = entidade;
                entidadeComTipo.setInscricaoEstadual(getTxtIE().getText());
            }
            entidadeComTipo.setCartaoFidelidade(getChkFidelidade().isSelected());
            String telefoneLimpo;
            CadastrarClienteAcao acao;
            // A WhatsApp number of 12 clean digits is stored as DIGITOS_9. Any other length,
            // including empty, is stored as DIGITOS_8 with the other format.
            if ((telefoneLimpo = getTxtWhatsapp().getTelefoneLimpo()).length() == 12) {
                acao = this;
                entidade.setTipoWhatsapp(TipoWhatsapp.DIGITOS_9);
                entidade.setWhatsapp(Util.formatarString(telefoneLimpo, DoInBackGround.decodificar("")));
            } else {
                entidade.setTipoWhatsapp(TipoWhatsapp.DIGITOS_8);
                entidade.setWhatsapp(Util.formatarString(telefoneLimpo, VendaManual.decifrar("")));
                acao = this;
            }
            try {
                // IE checks run before gravarEntidade, so an invalid or duplicate IE throws and
                // nothing is saved.
                acao.validarIE(entidade.getInscricaoEstadual(), endereco.getIdEstado());
                // The gravarEntidade result supplies the customer code shown in the confirmation
                // message and handed to the return action.
                Entidade entidadeGravada = pdvControl.getClientEntidade().gravarEntidade(entidade, validarDocumentoDuplicado);
                pdvControl.exibeMensagem(DoInBackGround.decodificar(""),
                        new StringBuilder().insert(0, VendaManual.decifrar(""))
                                .append(entidadeGravada.getCodigo())
                                .append(DoInBackGround.decodificar("")).toString());
                // The display is restored and acaoRetorno is executed before its client field is
                // filled and searched, so the code goes into the screen that is being shown again.
                pdvControl.restauraPainelAreaDisplay();
                pdvControl.executaAcao(acaoRetorno);
                pdvControl.retomaFoco();
                acaoRetorno.getTextCliente().setText(entidadeGravada.getCodigo());
                acaoRetorno.buscaCliente(entidadeGravada.getCodigo());
                return;
            } catch (UnicoMensagemUsuarioException e) {
                pdvControl.exibeMensagem(e);
                return;
            }
        }
    }

    /**
     * The contributor is copied into the form only when the view reports isOk after
     * setVisible(true) returns.
     */
    private void consultarNaSefaz() {
        ConsultaContribuinteSefaView view = new ConsultaContribuinteSefaView();
        ConsultaContribuinteSefaView viewConsulta = view;
        view.setVisible(true);
        if (view.isOk()) {
            setDadosContribuinte(viewConsulta.getContribuinte());
        }
    }

    /**
     * A null contributor shows a message and leaves the form unchanged.
     */
    private void setDadosContribuinte(Contribuinte contribuinte) {
        if (contribuinte == null) {
            pdvControl.exibeMensagem("", VendaManual.decifrar(""));
            return;
        }
        // Only digits are kept from the phone, so getTipoTelefone and the phone field both work on
        // the bare digits.
        String telefone = Util.apenasNumeros(contribuinte.getTelefone());
        // The person type is set to a fixed label, and its listener updates which fields are
        // visible before they are filled.
        getCmbPessoa().setSelectedItem("");
        getTxtBairro().setText(contribuinte.getBairro());
        getTxtCep().setText(Util.apenasNumeros(contribuinte.getCEP()));
        getTxtComplemento().setText(contribuinte.getComplemento());
        getTxtEmail().setText(contribuinte.getEmail());
        getTxtEndereco().setText(contribuinte.getEndereco());
        // The fantasy name is used when present; otherwise the razão social becomes the name.
        getTxtNome().setText(!Util.stringNullOrEmpty(contribuinte.getFantasia()) ? contribuinte.getFantasia() : contribuinte.getRazaoSocial());
        getTxtIE().setText(contribuinte.getIE());
        getTxtCpfCnpj().setText(contribuinte.getCNPJ());
        getTxtNumero().setText(contribuinte.getNumero());
        getTxtRazaoSocial().setText(contribuinte.getRazaoSocial());
        getTxtTelefone().setText(telefone);
        // The state is matched by its code before the municipality, because selecting the state
        // reloads the city list that selecionarMuniciopio then searches by IBGE code.
        selecionarEstado(contribuinte.getUF());
        selecionarMuniciopio(Util.string2long(contribuinte.getCodigoMunicipio()));
        getCmbTipoTelefone().setSelectedItem(getTipoTelefone(telefone));
        getTxtNome().grabFocus();
    }

    /**
     * Picks the mobile entry when the digits are longer than 4 and the character at index 3 is
     * '9'. For example, 011987654321 has '9' at index 3 and becomes mobile, while 01134567890 has
     * '3' and becomes landline.
     */
    private TipoTelefoneEntry getTipoTelefone(String telefone) {
        if (telefone.length() > 4 && telefone.charAt(3) == '9') {
            return FONE_CELULAR;
        }
        return FONE_FIXO;
    }

    /**
     * Selects the first state whose code equals the given text. With no match, the selection stays
     * as it was.
     */
    private void selecionarEstado(String sigla) {
        int i;
        // posicao only mirrors i, so this is a plain scan from index 0 to the last item.
        for (int posicao = i = 0; posicao < getCmbEstado().getItemCount(); posicao = i) {
            if (((EstadoEntry) getCmbEstado().getItemAt(i)).getEstado().getCodigo().equals(sigla)) {
                getCmbEstado().setSelectedIndex(i);
                return;
            }
            i++;
        }
    }

    /**
     * Selects the first city whose IBGE code equals codigoIbge. Because it uses equals on a Long,
     * a null argument matches nothing.
     */
    private void selecionarMuniciopio(Long codigoIbge) {
        int i;
        for (int posicao = i = 0; posicao < getCmbCidade().getItemCount(); posicao = i) {
            if (((Cidade) getCmbCidade().getItemAt(i)).getCodigoIBGE().equals(codigoIbge)) {
                getCmbCidade().setSelectedIndex(i);
                return;
            }
            i++;
        }
    }

    @Override
    public void trataEntradaDados(String dados) {
    }

    @Override
    public void trataRequisicaoControle(int tecla) {
        // 27 is the ESC key code: the info message is cleared and control goes back to acaoRetorno
        // without saving.
        if (tecla == 27) {
            pdvControl.getPainelInfo().setaMensagem("");
            pdvControl.restauraPainelAreaDisplay();
            pdvControl.executaAcao(acaoRetorno);
            pdvControl.retomaFoco();
        }
    }

    /**
     * Matches cities by database id. A null id returns at once, so the current city stays
     * selected.
     */
    private void selecionarCidade(Long idCidade) {
        if (idCidade == null) {
            return;
        }
        int i;
        for (int posicao = i = 0; posicao < getCmbCidade().getItemCount(); posicao = i) {
            if (((Cidade) getCmbCidade().getItemAt(i)).getId().equals(idCidade)) {
                getCmbCidade().setSelectedIndex(i);
                return;
            }
            i++;
        }
    }

    /**
     * Matches states by database id, the form used for the filial and CEP lookups. A null id
     * leaves the selection unchanged.
     */
    private void selecionarEstado(Long idEstado) {
        if (idEstado == null) {
            return;
        }
        int i;
        for (int posicao = i = 0; posicao < getCmbEstado().getItemCount(); posicao = i) {
            if (((EstadoEntry) getCmbEstado().getItemAt(i)).getEstado().getId().equals(idEstado)) {
                getCmbEstado().setSelectedIndex(i);
                return;
            }
            i++;
        }
    }

    public ComboBoxEnum<TipoContribuinte> getComboTipoContribuintePJ() {
        if (comboTipoContribuintePJ == null) {
            comboTipoContribuintePJ = new ComboBoxEnum<>(TipoContribuinte.class);
            comboTipoContribuintePJ.setPreferredSize(new Dimension(250,
                    comboTipoContribuintePJ.getPreferredSize().height));
            // Whether the PJ IE field is enabled depends on isPossuiIEPJ, and whether it is
            // required depends on isIeObrigatoria. With no value, the field is disabled and not
            // required, but its text is kept.
            comboTipoContribuintePJ.addItemListener(evento -> {
                TipoContribuinte valor = (TipoContribuinte) comboTipoContribuintePJ.getValor();
                boolean obrigatoria = false;
                boolean possuiIe = false;
                if (valor != null) {
                    obrigatoria = valor.isIeObrigatoria();
                    possuiIe = valor.isPossuiIEPJ();
                }
                // The text is cleared only when a real type without IE is chosen, so a stale IE
                // cannot be saved with it.
                if (!possuiIe && valor != null) {
                    getTxtIE().setText("");
                }
                getTxtIE().setEnabled(possuiIe);
                getTxtIE().setObrigatorio(obrigatoria);
            });
        }
        return comboTipoContribuintePJ;
    }

    public ComboBoxEnum<TipoContribuinte> getComboTipoContribuintePF() {
        if (comboTipoContribuintePF == null) {
            comboTipoContribuintePF = new ComboBoxEnum<>(TipoContribuinte.class);
            comboTipoContribuintePF.setPreferredSize(new Dimension(250,
                    comboTipoContribuintePF.getPreferredSize().height));
            // Same rules as the PJ combo, applied to the PF IE field and using isPossuiIEPF.
            comboTipoContribuintePF.addItemListener(evento -> {
                TipoContribuinte valor = (TipoContribuinte) comboTipoContribuintePF.getValor();
                boolean obrigatoria = false;
                boolean possuiIe = false;
                if (valor != null) {
                    obrigatoria = valor.isIeObrigatoria();
                    possuiIe = valor.isPossuiIEPF();
                }
                if (!possuiIe && valor != null) {
                    getTxtIEPF().setText("");
                }
                getTxtIEPF().setEnabled(possuiIe);
                getTxtIEPF().setObrigatorio(obrigatoria);
            });
        }
        return comboTipoContribuintePF;
    }

    public TextInput getTxtIE() {
        if (txtIE == null) {
            txtIE = new TextInput(20);
            txtIE.setPreferredSize(new Dimension(150, txtIE.getPreferredSize().height));
            // Transfer of focus on completion is turned off for both IE fields.
            txtIE.setTransfereFocoAoCompletar(false);
        }
        return txtIE;
    }

    public TextInput getTxtIEPF() {
        if (txtIEPF == null) {
            txtIEPF = new TextInput(20);
            txtIEPF.setPreferredSize(new Dimension(150, txtIEPF.getPreferredSize().height));
            txtIEPF.setTransfereFocoAoCompletar(false);
        }
        return txtIEPF;
    }

    /**
     * Throws when a visible, required IE field is empty. It also throws when the IE fails
     * Util.validaIE for the selected state's code, or when filial property 593 is false and the IE
     * is already registered.
     */
    private void validarIE(String inscricaoEstadual, Long idEstado) throws UnicoMensagemUsuarioException {
        // Only the visible IE field counts, so the hidden PF or PJ field cannot block a save.
        if (getTxtIE().isVisible() && getTxtIE().isObrigatorio() && Util.stringNullOrEmpty(getTxtIE().getText())
                || getTxtIEPF().isVisible() && getTxtIEPF().isObrigatorio() && Util.stringNullOrEmpty(getTxtIEPF().getText())) {
            throw new UnicoMensagemUsuarioException(DoInBackGround.decodificar(""), VendaManual.decifrar(""));
        }
        if (!Util.stringNullOrEmpty(inscricaoEstadual)) {
            Estado estado;
            // Format is checked only when the state exists and has a non-blank code. With an
            // unknown state, this check is skipped.
            if ((estado = EstadoRN.getInstance().buscarPorId(idEstado)) != null && !estado.getCodigo().trim().isEmpty() && !Util.validaIE(inscricaoEstadual, estado.getCodigo(), false)) {
                throw new UnicoMensagemUsuarioException(DoInBackGround.decodificar(""), VendaManual.decifrar(""));
            }
            // The duplicate check calls the entity client only when property 593 is false.
            if (!PropriedadeRN.getInstance().getPropriedadeBoolean(pdvControl.getSessao().getFilial(), 593) && pdvControl.getClientEntidade().isInscricaoEstadualCadastrada(inscricaoEstadual)) {
                throw new UnicoMensagemUsuarioException(DoInBackGround.decodificar(""), VendaManual.decifrar(""));
            }
        }
    }

    public CheckBox getChkFidelidade() {
        if (chkFidelidade == null) {
            chkFidelidade = new CheckBox(DoInBackGround.decodificar(""));
        }
        return chkFidelidade;
    }

    /**
     * Combo item whose toString is the label shown; callers compare instances or indices, never
     * the label.
     */
    private static class TipoTelefoneEntry {
        public String tipo;

        public TipoTelefoneEntry(String tipo) {
            this.tipo = tipo;
        }

        @Override
        public String toString() {
            return tipo;
        }
    }

    /**
     * Combo item that keeps the Estado for its id, while the list shows only the code given in the
     * constructor.
     */
    private static class EstadoEntry {
        private Estado estado;
        private String sigla;

        public EstadoEntry(Estado estado, String sigla) {
            this.estado = estado;
            this.sigla = sigla;
        }

        public Estado getEstado() {
            return estado;
        }

        @Override
        public String toString() {
            return sigla;
        }
    }
}
