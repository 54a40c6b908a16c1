/*
 * Builds the Swing form used to create and edit Usuario records. It lays out general data,
 * financial rules, label printing, extra fields, messaging and e-mail settings, sales, PDV and
 * mobile permissions, and shows several sections only when a module, feature or license flag is
 * on. Most components and sub-forms are created by their getter on first use and then cached in a
 * field, and initComponents calls those getters in a fixed order when the view is built. Some
 * fields drive others: the perfil choice reloads the filial list, the filial sets the stock
 * location's filial, the access type decides whether cliente is required, and the integration type
 * enables the messaging fields. populaView and getObjeto add the SMTP password, the e-mail box
 * panel and the backup-event preference to the inherited record binding.
 */
package br.telnerio.desktop.modulo.cadastros.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.licenca.LicencaManager;
import br.telnerio.commons.core.licenca.Modulo;
import br.telnerio.commons.core.licenca.ModuloManager;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.util.UnicoCrypt;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.core.whatsapp.TipoIntegracaoWhatsAppEnum;
import br.telnerio.commons.domain.pojo.CaixaEmail;
import br.telnerio.commons.domain.pojo.Usuario;
import br.telnerio.commons.domain.pojo.UsuarioBiometria;
import br.telnerio.commons.domain.pojo.crm.EscopoCRM;
import br.telnerio.commons.domain.pojo.enuns.ApresentacaoSaldoEstoque;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.LayoutEtiqueta;
import br.telnerio.commons.domain.pojo.enuns.MarcaLeitorBiometrico;
import br.telnerio.commons.domain.pojo.enuns.QuantidadeCampoExtra;
import br.telnerio.commons.domain.pojo.enuns.TipoAcesso;
import br.telnerio.commons.domain.pojo.enuns.TipoEntidade;
import br.telnerio.commons.domain.pojo.enuns.TipoMascara;
import br.telnerio.commons.domain.pojo.enuns.TipoRetiradaEntregaItem;
import br.telnerio.commons.domain.pojo.enuns.TipoServicoCaixaEmail;
import br.telnerio.commons.domain.pojo.financeiro.ContaCorrente;
import br.telnerio.commons.modulo.cadastros.regranegocio.FilialRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.PerfilRN;
import br.telnerio.commons.modulo.etiqueta.regranegocio.ModeloEtiquetaRN;
import br.telnerio.commons.modulo.financeiro.regranegocio.ContaCorrenteRN;
import br.telnerio.desktop.UnicoAutoCompletionComboBox;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoCheckBoxListComboBox;
import br.telnerio.desktop.UnicoComboBoxPautaPreco;
import br.telnerio.desktop.UnicoComponent;
import br.telnerio.desktop.UnicoDateField;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoExtraComponente;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoLocalEstoqueComboBox;
import br.telnerio.desktop.UnicoMaskField;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoPasswordField;
import br.telnerio.desktop.UnicoPromptTextFieldEntidade;
import br.telnerio.desktop.UnicoTextArea;
import br.telnerio.desktop.UnicoTextField;
import br.telnerio.desktop.domain.prompt.UnicoPromptTextFieldSetor;
import br.telnerio.desktop.modulo.ferramentas.ww.PanelCaixaEmail;
import br.telnerio.desktop.uviewer.GDrive;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.File;
import java.math.BigDecimal;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileNameExtensionFilter;

import unnamed.XorStringDecoderA;

/**
 * Typed to Usuario, so the inherited populaView and getObjeto move that record in and out of the
 * components. Both are overridden further down to run extra steps before and after the inherited
 * binding.
 */
public class UsuarioView extends UnicoFormPanel<Usuario> {

    public static final long serialVersionUID = 8127966771054002407L;

    /**
     * Every component and form field from here down starts null and is built by its getter on the
     * first call; later calls return the same instance. Code that reads one of these fields
     * directly, instead of through its getter, must run after that getter has been called at least
     * once.
     */
    private UnicoCheckBox chkInativo;
    private UnicoCheckBox chkNaoMostraEventoBackup;
    private UnicoCheckBox chkAlteraSenhaProximoLogin;
    private UnicoCheckBox chkPermiteAlterarPreco;
    private UnicoCheckBox chkPermiteManipularDatasEntradaBaixaFinanceiro;
    private UnicoCheckBox chkPermiteManipularDataVencimentoAlteracaoFinanceiro;
    private UnicoCheckBox chkBloquearCampoDataPagamento;
    private UnicoCheckBox chkPermiteManipularJurosMultaFinanceiro;
    private UnicoCheckBox chkPermiteFaturarOrdemServico;
    private UnicoCheckBox chkPermiteAlterarOrdemServico;
    private UnicoCheckBox chkPermiteAlterarOrdemServicoFinalizada;
    private UnicoCheckBox chkPermiteExcluirOrdemServico;
    private UnicoCheckBox chkPermiteReabrirOrdemServico;
    private UnicoCheckBox chkPermiteFinalizarOrdemServico;
    private UnicoCheckBox chkPermiteVisualizarPrecoOrdemServico;
    private UnicoCheckBox chkPermiteDarBrindes;
    private UnicoCheckBox chkVerApenasVendasNaoFaturadas;
    private UnicoCheckBox chkPermiteAlterarCamposAdicionais;
    private UnicoCheckBox chkPermiteManipularDadosComissaoNota;
    private UnicoCheckBox chkPermiteLancamentoRetroativoCaixa;
    private UnicoCheckBox chkAdministrador;
    private UnicoCheckBox chkSupervisor;
    private UnicoCheckBox chkIncluirClienteMobile;
    private UnicoCheckBox chkAlterarClienteMobile;
    private UnicoCheckBox chkPermiteAlterarConfiguracoesMobile;
    private UnicoCheckBox chkMostraInfoResumidaProdMobile;
    private UnicoCheckBox chkMostraConsultaVendaMobile;
    private UnicoAutoCompletionComboBox comboFilial;
    private UnicoLocalEstoqueComboBox comboLocalEstoque;
    private UnicoAutoCompletionComboBox comboPerfil;
    private UnicoTextField txtCodigo;
    private UnicoTextField txtNome;
    private UnicoTextField editEmail;
    private UnicoNumberField txtDescontoMaximo;
    private UnicoNumberField txtDescontoMaximoPF;
    private UnicoNumberField txtDescontoMaximoPJ;
    private UnicoNumberField txtDescontoRecebimento;
    private UnicoDateField txtValidade;
    private UnicoForm formGeral;
    private UnicoForm formDescontoPessoaFisicaJuridica;
    private UnicoForm formVendas;
    private UnicoForm formUnimobileVendas;
    private UnicoForm formUniplusMobile;
    private UnicoForm formImpressaoEtiqueta;
    private UnicoForm formTabelaFinanciamento;
    private UnicoFormPanel<?> nuvemForm;
    private UnicoEnumComboBox<ApresentacaoSaldoEstoque> comboApresentacaoSaldoEstoque;
    private UnicoEnumComboBox<EscopoCRM> comboEscopoCRM;
    private UnicoEnumComboBox<TipoAcesso> tipoAcesso;
    private UnicoPromptTextFieldEntidade editCliente;
    private UnicoPromptTextFieldEntidade editVendedor;
    private UnicoPromptTextFieldSetor editSetorAtual;

    private UnicoNumberField editValorLimiteCreditoMaximo;
    private UnicoTextField editServidorSmtp;
    private UnicoTextField editUsuarioServidorSmtp;
    private UnicoPasswordField editSenhaServidorSmtp;
    private UnicoTextField editEmailPadrao;
    private UnicoNumberField editPortaServidorSmtp;
    private UnicoCheckBox checkUsaSSL;
    private UnicoCheckBox checkUsaTSL;
    private UnicoMaskField txtCelular;
    private UnicoComboBoxPautaPreco comboPautaPreco;
    private UnicoFormPanel<?> evlarixForm;
    private UnicoCheckBox chkPermiteMesa;
    private UnicoCheckBox chkPermiteComanda;
    private UnicoCheckBox chkPermiteBalcao;
    private UnicoCheckBox chkPermiteDelivery;
    private UnicoCheckBox chkPermiteEntrega;
    private UnicoCheckBox chkPermiteProducao;
    private UnicoCheckBox chkPermiteDriveThru;
    private UnicoCheckBox chkPermiteSincronizacaoProdutosIfood;
    private UnicoCheckBox chkFiltrarFatVendedorUsuario;
    private UnicoCheckBox chkPermiteAlterarDadosCobranca;
    private UnicoNumberField txtDiasVencimentoFinanciamento;
    private UnicoTextField txtCaminhoImagemEmail;
    private UnicoButton btnEscolherImagem;
    private UnicoAutoCompletionComboBox comboModeloEtiqueta;
    private UnicoTextField editPortaImpressoraEtiqueta;
    private UnicoFormPanel<?> pdvForm;
    private UnicoCheckBox chkPermiteAcessarPDV;
    private UnicoNumberField txtNumeroPdv;
    private UnicoCheckBoxListComboBox<ContaCorrente> comboContaCorrente;
    private UnicoEnumComboBox<TipoRetiradaEntregaItem> comboBoxTipoExpedicaoCarga;
    private UnicoFormPanel<?> formWhatsapp;
    private UnicoFormPanel<?> formOrdemServico;
    private UnicoFormPanel<?> formEmail;
    private PanelCaixaEmail panelCaixaEmail;
    private UnicoFormPanel<?> formCrm;
    private UnicoFormPanel<?> formFinanceiro;
    private UnicoEnumComboBox<TipoIntegracaoWhatsAppEnum> comboBoxTipoIntegracaoWhatsapp;
    private UnicoTextField editTelefoneWhatsapp;
    private UnicoTextField editApiKeyWhatsapp;
    private UnicoNumberField editTempoEsperaEnvioWhatsapp;
    /**
     * Built only when getBiometriaView is first called, which initComponents does only if the
     * configured reader brand resolves to a MarcaLeitorBiometrico constant.
     */
    private RegistroBiometriaView<UsuarioBiometria> biometriaView;

    /**
     * Construtor da view de usuario
     */
    UsuarioView() {
        // The parent constructor runs first with two fixed strings, and only then does
        // initComponents add the tabs and forms to this panel. The constructor is package-private,
        // so only classes in this package can create the view.
        super(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
        initComponents();
    }

    /**
     * Calls the section getters in screen order, with addNovaTab calls placed between the groups
     * of add calls. Each getter caches what it builds, so this method is the first and only place
     * most sections are created. Reordering these calls changes the on-screen order and can leave
     * a field still null when a later step reads it directly.
     */
    private void initComponents() {
        add(XorStringDecoderA.decryptWithFixedKey(""), getFormGeral(), true);
        // Reads an integer property for the session's filial and resolves it to a
        // MarcaLeitorBiometrico by id. The biometry tab is added only when that lookup returns a
        // constant. An id that matches no constant gives null, and the tab is skipped.
        if (EnumUtils.getPorId(MarcaLeitorBiometrico.class,
                PropriedadeRN.getInstance().getPropriedadeInt(Contexto.getInstance().getSessao().getFilial(), 683)) != null) {
            addNovaTab(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
            add(XorStringDecoderA.decryptWithFixedKey(""), getBiometriaView(), true);
        }
        addNovaTab(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
        add(XorStringDecoderA.decryptWithFixedKey(""), getFormFinanceiro(), true);
        addNovaTab(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
        add(XorStringDecoderA.decryptWithFixedKey(""), getFormImpressaoEtiqueta(), true);
        addNovaTab(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
        add(XorStringDecoderA.decryptWithFixedKey(""), getFormInformacoesAdicionais(), true);
        addNovaTab(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
        add(XorStringDecoderA.decryptWithFixedKey(""), getFormWhatsapp(), true);
        add(XorStringDecoderA.decryptWithFixedKey(""), getFormEmail(), true);
        // The CRM section is added only while Modulo.CRM is active. It goes into the same group as
        // the messaging and e-mail sections added just above.
        if (ModuloManager.getInstance().isAtivo(Modulo.CRM)) {
            add(XorStringDecoderA.decryptWithFixedKey(""), getFormCrm(), true);
        }
        // The service-order tab appears when Modulo.ORDEMSERVICO is active, and also on a
        // demonstration license even if that module is off.
        if (ModuloManager.getInstance().isAtivo(Modulo.ORDEMSERVICO) || LicencaManager.getInstance().isDemonstracao()) {
            addNovaTab(XorStringDecoderA.decryptWithFixedKey(""), "");
            add(XorStringDecoderA.decryptWithFixedKey(""), getFormOrdemServico(), true);
        }
        // The financing-term form has no addNovaTab of its own, so it is added right after
        // whatever section came before it.
        if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.MANIPULAR_VENCIMENTO_FINANCIAMENTO)) {
            add(XorStringDecoderA.decryptWithFixedKey(""), getFormTabelaFinanciamento(), true);
        }
        if (ModuloManager.getInstance().isAtivo(Modulo.PDV)) {
            addNovaTab(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
            add(XorStringDecoderA.decryptWithFixedKey(""), getFormPDV(), true);
        }
        if (ModuloManager.getInstance().isAtivo(Modulo.EVLARIX)) {
            addNovaTab(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
            add(XorStringDecoderA.decryptWithFixedKey(""), getFormEvlarix(), true);
        }
        addNovaTab(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
        add(XorStringDecoderA.decryptWithFixedKey(""), getFormVendas(), true);
        add(XorStringDecoderA.decryptWithFixedKey(""), getFormDescontoPessoaFisicaJuridica(), true);
        addNovaTab(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
        // Both conditions must hold: Modulo.R2D2REST active and the license flag from
        // isUniMobileVendas. Otherwise only the form added on the next line goes into this group.
        if (ModuloManager.getInstance().isAtivo(Modulo.R2D2REST) && LicencaManager.getInstance().isUniMobileVendas()) {
            add(XorStringDecoderA.decryptWithFixedKey(""), getFormUnimobileVendas(), true);
        }
        // Added unconditionally, unlike the form above it, so this group is never empty.
        add(XorStringDecoderA.decryptWithFixedKey(""), getFormUniplusMobile(), true);
        // txtCodigo is both the default component and the sequencer component of the parent panel,
        // so both calls must refer to the same cached field.
        setComponentDefault(getTxtCodigo());
        setComponenteSequenciador(getTxtCodigo());
        // Reads the comboBoxTipoIntegracaoWhatsapp field directly rather than through its getter.
        // This works only because getFormWhatsapp, called earlier in this method, has already
        // created the combo. The call sets the initial enabled and required state of the messaging
        // fields before any selection event fires.
        habilitaDesabilitaCamposWhatsapp(comboBoxTipoIntegracaoWhatsapp.getValor());
    }

    // fragmentacao da view em varios paineis
    private UnicoForm getFormGeral() {
        // Builds the general-data section once. The code, name, phone, profile and validity fields
        // always appear. Filial, stock location and shipment type appear only under the matching
        // license, feature or module check, and those checks are made only on this first build.
        if (formGeral == null) {
            formGeral = new UnicoForm("");
            formGeral.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "", getTxtCodigo(), 20, false);
            formGeral.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "", getChkInativo(), 20, true);
            formGeral.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""),
                    getTxtNome(), 55, true);
            formGeral.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""),
                    getTxtCelular(), 20, true);
            formGeral.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""),
                    getComboPerfil(), 35, true);
            formGeral.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""),
                    getTxtValidade(), 15, true);
            // The filial combo goes on screen only for an Enterprise license. The perfil listener
            // and the filial override still call getComboFilial and getComboLocalEstoque, so both
            // objects can exist even when they are not shown.
            if (LicencaManager.getInstance().isEnterprise()) {
                formGeral.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""),
                        getComboFilial(), 40, true);
            }
            if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.LOCAL_ESTOQUE)) {
                formGeral.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""),
                        getComboLocalEstoque(), 40, true);
            }
            if (ModuloManager.getInstance().isAtivo(Modulo.EXPEDICAO)) {
                formGeral.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""),
                        getComboBoxTipoExpedicaoCarga(), 20, true);
            }
            // The administrator and change-password-at-next-login checkboxes sit at the end of the
            // general section, after all the conditional rows.
            formGeral.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "", getChkAdministrador(), 30, false);
            formGeral.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "", getChkAlteraSenhaProximoLogin(), 30, true);
        }
        return formGeral;
    }

    private UnicoForm getFormDescontoPessoaFisicaJuridica() {
        // Holds the separate maximum discounts for natural and legal persons. Each field has its
        // own upper bound, set in its getter.
        if (formDescontoPessoaFisicaJuridica == null) {
            formDescontoPessoaFisicaJuridica = new UnicoForm(XorStringDecoderA.decryptWithFixedKey(""));
            formDescontoPessoaFisicaJuridica.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""),
                    XorStringDecoderA.decryptWithFixedKey(""), getTxtDescontoMaximoPF(), 15, false);
            formDescontoPessoaFisicaJuridica.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""),
                    XorStringDecoderA.decryptWithFixedKey(""), getTxtDescontoMaximoPJ(), 15, true);
        }
        return formDescontoPessoaFisicaJuridica;
    }

    private UnicoForm getFormVendas() {
        if (formVendas == null) {
            formVendas = new UnicoForm(XorStringDecoderA.decryptWithFixedKey(""));
            // The access-type combo is shown only when Funcionalidade.TIPO_ACESSO is active. Its
            // listener still changes whether editCliente is required, but that listener can only
            // fire if the combo is on screen.
            if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.TIPO_ACESSO)) {
                formVendas.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""),
                        getComboTipoAcesso(), 25, true);
            }
            // The cliente prompt field and the component returned by its getTextDisplay are placed
            // as two neighbouring entries.
            formVendas.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""),
                    getEditCliente(), 15, false);
            formVendas.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "",
                    getEditCliente().getTextDisplay(), 25, false, true);
            // The stock-balance display choice appears for an Enterprise license or when
            // Modulo.EXPEDICAO is active; either condition on its own is enough.
            if (LicencaManager.getInstance().isEnterprise() || ModuloManager.getInstance().isAtivo(Modulo.EXPEDICAO)) {
                formVendas.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""),
                        getComboApresentacaoSaldoEstoque(), 41, true);
            }
            if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PAUTA_PRECO_USUARIO)) {
                formVendas.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""),
                        getComboPautaPreco(), 20, true);
            }
            formVendas.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""),
                    getTxtDescontoMaximo(), 15, true);
            formVendas.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "", getChkSupervisor(), 30, true);
            formVendas.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "", getChkPermiteAlterarPreco(), 40, true);
            if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.BRINDE)) {
                formVendas.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "", getChkPermiteDarBrindes(), 40, true);
            }
            formVendas.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "",
                    getChkVerApenasVendasNaoFaturadas(), 40, true);
            formVendas.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "",
                    getChkFiltrarFatVendedorUsuario(), 80, true);
            // The commission-data permission is shown only while Modulo.COMISSAO is active. The
            // checkbox is still built by its getter if code calls it elsewhere.
            if (ModuloManager.getInstance().isAtivo(Modulo.COMISSAO)) {
                formVendas.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "",
                        getChkPermiteManipularDadosComissaoNota(), 80, true);
            }
        }
        return formVendas;
    }

    private UnicoForm getFormUnimobileVendas() {
        // Groups the mobile-sales permissions (include client, change client, change settings).
        // initComponents adds this group only under its combined module and license check.
        if (formUnimobileVendas == null) {
            formUnimobileVendas = new UnicoForm(XorStringDecoderA.decryptWithFixedKey(""));
            formUnimobileVendas.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "",
                    getChkIncluirClienteMobile(), 65, true);
            formUnimobileVendas.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "",
                    getChkAlterarClienteMobile(), 65, true);
            formUnimobileVendas.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "",
                    getChkPermiteAlterarConfiguracoesMobile(), 65, true);
        }
        return formUnimobileVendas;
    }

    private UnicoForm getFormUniplusMobile() {
        if (formUniplusMobile == null) {
            formUniplusMobile = new UnicoForm(XorStringDecoderA.decryptWithFixedKey(""));
            formUniplusMobile.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "",
                    getChkMostraInfoResumidaProdMobile(), 65, true);
            formUniplusMobile.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "",
                    getChkMostraConsultaVendaMobile(), 65, true);
        }
        return formUniplusMobile;
    }

    /**
     * Returns the checkbox typed as UnicoComponent, because callers only pass it to
     * addFormComponente. The two-argument UnicoCheckBox constructor is used here in place of the
     * separate setText call seen in other getters.
     */
    private UnicoComponent getChkPermiteManipularDadosComissaoNota() {
        if (chkPermiteManipularDadosComissaoNota == null) {
            chkPermiteManipularDadosComissaoNota = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
        }
        return chkPermiteManipularDadosComissaoNota;
    }

    public UnicoForm getFormImpressaoEtiqueta() {
        // Public, so outside code may call it before initComponents does. Either way the form is
        // built once, with the label model combo and the printer port field.
        if (formImpressaoEtiqueta == null) {
            formImpressaoEtiqueta = new UnicoForm(XorStringDecoderA.decryptWithFixedKey(""));
            formImpressaoEtiqueta.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""),
                    getComboModeloEtiqueta(), 50, true);
            formImpressaoEtiqueta.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""),
                    getEditPortaImpressoraEtiqueta(), 20, true);
        }
        return formImpressaoEtiqueta;
    }

    private UnicoFormPanel<?> getFormNuvem() {
        // Wraps a single update button in a bordered panel. Unlike the other sections it has no
        // call in initComponents, so it is built only if something calls this getter.
        if (nuvemForm == null) {
            nuvemForm = new UnicoFormPanel<>();
            nuvemForm.setBorder(BorderFactory.createEmptyBorder(10,10,10,10));
            UnicoForm unicoForm = new UnicoForm(XorStringDecoderA.decryptWithFixedKey(""));
            unicoForm.setMargem(15, 5, 15, 15);
            UnicoButton btnAtualizar = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""),
                    XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.REFRESH);
            // Asks GDrive to authorize, then checks estaAutorizado to choose between an
            // information dialog and an error dialog. The check runs right after autorizar
            // returns, so whatever state autorizar leaves behind decides which message appears.
            btnAtualizar.addActionListener(e -> {
                GDrive gdrive = GDrive.getGDrive();
                gdrive.autorizar();
                if (gdrive.estaAutorizado()) {
                    JOptionPane.showMessageDialog(null, XorStringDecoderA.decryptWithFixedKey(""));
                } else {
                    JOptionPane.showMessageDialog(null, XorStringDecoderA.decryptWithFixedKey(""),
                            XorStringDecoderA.decryptWithFixedKey(""), JOptionPane.ERROR_MESSAGE);
                }
            });
            unicoForm.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "", btnAtualizar, 20, 10, false, true);
            nuvemForm.add(XorStringDecoderA.decryptWithFixedKey(""), unicoForm, true);
        }
        return nuvemForm;
    }

    private UnicoForm getFormTabelaFinanciamento() {
        // A single-field form for the financing due-day count. It is added only when
        // Funcionalidade.MANIPULAR_VENCIMENTO_FINANCIAMENTO is active.
        if (formTabelaFinanciamento == null) {
            formTabelaFinanciamento = new UnicoForm(XorStringDecoderA.decryptWithFixedKey(""));
            formTabelaFinanciamento.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""),
                    getTxtDiasVencimentoFinanciamento(), 15, true);
        }
        return formTabelaFinanciamento;
    }

    // componentes
    private UnicoComponent getTxtAssinatura() {
        // Returns a new 8-row by 68-column text area on every call and keeps no field.
        // getFormEmail calls it once, and that instance is the one placed on screen.
        return new UnicoTextArea(XorStringDecoderA.decryptWithFixedKey(""), 8, 68);
    }

    public UnicoTextField getTxtCodigo() {
        // The code field is required and is also registered as the default component and the
        // sequencer in initComponents.
        if (txtCodigo == null) {
            txtCodigo = new UnicoTextField("");
            txtCodigo.setObrigatorio(true);
            txtCodigo.addKeyListener(new KeyAdapter() {
                @Override
                public void keyTyped(KeyEvent evt) { // evento para teclado
                    String letras = String.valueOf(evt.getKeyChar());
                    // Each typed key is turned into a one-character string and compared, ignoring
                    // case, with a fixed string. On a match the event is consumed, so that
                    // character never reaches the field; any other key passes through.
                    if (letras.equalsIgnoreCase(XorStringDecoderA.decryptWithFixedKey(""))) {
                        evt.consume();
                    }
                }
            });
        }
        return txtCodigo;
    }

    private UnicoTextField getTxtNome() {
        if (txtNome == null) {
            txtNome = new UnicoTextField(XorStringDecoderA.decryptWithFixedKey(""));
            txtNome.setObrigatorio(true);
        }
        return txtNome;
    }

    public UnicoTextField getEditEmail() {
        if (editEmail == null) {
            editEmail = new UnicoTextField(XorStringDecoderA.decryptWithFixedKey(""));
        }
        return editEmail;
    }

    private UnicoDateField getTxtValidade() {
        if (txtValidade == null) {
            txtValidade = new UnicoDateField(XorStringDecoderA.decryptWithFixedKey(""));
        }
        return txtValidade;
    }

    private UnicoNumberField getTxtDescontoMaximo() {
        if (txtDescontoMaximo == null) {
            txtDescontoMaximo = new UnicoNumberField(XorStringDecoderA.decryptWithFixedKey(""));
            // Caps the value the field accepts at a BigDecimal parsed from a fixed string. The PF,
            // PJ and receipt-discount fields below each set their own cap the same way.
            txtDescontoMaximo.setValorMaximoPermitido(new BigDecimal(XorStringDecoderA.decryptWithFixedKey("")));
        }
        return txtDescontoMaximo;
    }
    private UnicoNumberField getTxtDescontoMaximoPF() {
        if (txtDescontoMaximoPF == null) {
            txtDescontoMaximoPF = new UnicoNumberField(XorStringDecoderA.decryptWithFixedKey(""));
            txtDescontoMaximoPF.setValorMaximoPermitido(new BigDecimal(XorStringDecoderA.decryptWithFixedKey("")));
        }
        return txtDescontoMaximoPF;
    }
    private UnicoNumberField getTxtDescontoMaximoPJ() {
        if (txtDescontoMaximoPJ == null) {
            txtDescontoMaximoPJ = new UnicoNumberField(XorStringDecoderA.decryptWithFixedKey(""));
            txtDescontoMaximoPJ.setValorMaximoPermitido(new BigDecimal(XorStringDecoderA.decryptWithFixedKey("")));
        }
        return txtDescontoMaximoPJ;
    }

    private UnicoNumberField getTxtDescontoRecebimento() {
        if (txtDescontoRecebimento == null) {
            txtDescontoRecebimento = new UnicoNumberField(XorStringDecoderA.decryptWithFixedKey(""));
            txtDescontoRecebimento.setValorMaximoPermitido(new BigDecimal(XorStringDecoderA.decryptWithFixedKey("")));
        }
        return txtDescontoRecebimento;
    }

    private UnicoAutoCompletionComboBox getComboPerfil() {
        // A required profile combo whose selection decides which filiais the filial combo loads.
        if (comboPerfil == null) {
            comboPerfil = new UnicoAutoCompletionComboBox(XorStringDecoderA.decryptWithFixedKey(""), 20);
            comboPerfil.setObrigatorio(true);
            // The loader pulls the profile list for the current session each time the combo asks
            // for data.
            comboPerfil.setCarregarComboboxListener(() -> PerfilRN.getInstance().getCombo(Contexto.getInstance().getSessao()));
            // Reacts only to SELECTED events, so the deselect event that Swing also fires on a
            // change does not trigger a second reload. A new profile makes the filial combo
            // reload, and the filial loader reads this profile's id. For example, picking a
            // profile whose id is 7 reloads the filiais returned by getComboPorIdPerfil(7).
            comboPerfil.addItemListener(e -> {
                if (e.getStateChange() == ItemEvent.SELECTED) {
                    if (getComboFilial().isVisible()) {
                        getComboFilial().atualizaDados();
                    }
                }
            });
        }
        return comboPerfil;
    }

    private UnicoCheckBox getChkSupervisor() {
        if (chkSupervisor == null) {
            chkSupervisor = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""));
            chkSupervisor.setText(XorStringDecoderA.decryptWithFixedKey(""));
        }
        return chkSupervisor;
    }

    private UnicoCheckBox getChkIncluirClienteMobile() {
        if (chkIncluirClienteMobile == null) {
            chkIncluirClienteMobile = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""));
            chkIncluirClienteMobile.setText(XorStringDecoderA.decryptWithFixedKey(""));
        }
        return chkIncluirClienteMobile;
    }

    private UnicoCheckBox getChkAlterarClienteMobile() {
        if (chkAlterarClienteMobile == null) {
            chkAlterarClienteMobile = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""));
            chkAlterarClienteMobile.setText(XorStringDecoderA.decryptWithFixedKey(""));
        }
        return chkAlterarClienteMobile;
    }

    private UnicoCheckBox getChkPermiteAlterarConfiguracoesMobile() {
        if (chkPermiteAlterarConfiguracoesMobile == null) {
            chkPermiteAlterarConfiguracoesMobile = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""));
            chkPermiteAlterarConfiguracoesMobile.setText(XorStringDecoderA.decryptWithFixedKey(""));
        }
        return chkPermiteAlterarConfiguracoesMobile;
    }

    private UnicoCheckBox getChkMostraInfoResumidaProdMobile() {
        if (chkMostraInfoResumidaProdMobile == null) {
            chkMostraInfoResumidaProdMobile = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""));
            chkMostraInfoResumidaProdMobile.setText(XorStringDecoderA.decryptWithFixedKey(""));
        }
        return chkMostraInfoResumidaProdMobile;
    }

    private UnicoCheckBox getChkMostraConsultaVendaMobile() {
        if (chkMostraConsultaVendaMobile == null) {
            chkMostraConsultaVendaMobile = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""));
            chkMostraConsultaVendaMobile.setText(XorStringDecoderA.decryptWithFixedKey(""));
        }
        return chkMostraConsultaVendaMobile;
    }

    private UnicoCheckBox getChkInativo() {
        if (chkInativo == null) {
            chkInativo = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""));
            chkInativo.setText(XorStringDecoderA.decryptWithFixedKey(""));
        }
        return chkInativo;
    }

    private UnicoCheckBox getChkAdministrador() {
        if (chkAdministrador == null) {
            chkAdministrador = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""));
            chkAdministrador.setText(XorStringDecoderA.decryptWithFixedKey(""));
        }
        return chkAdministrador;
    }

    private UnicoCheckBox getChkPermiteAcessarPDV() {
        if (chkPermiteAcessarPDV == null) {
            chkPermiteAcessarPDV = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""));
            chkPermiteAcessarPDV.setText(XorStringDecoderA.decryptWithFixedKey(""));
            // Starts checked by default, so a new user can access the PDV unless it is cleared.
            chkPermiteAcessarPDV.setValorDefault(true);
        }
        return chkPermiteAcessarPDV;
    }

    private UnicoNumberField getTxtNumeroPdv() {
        if (txtNumeroPdv == null) {
            // PDV number field. It is placed beside the access checkbox in getFormPDV, which
            // initComponents calls only when Modulo.PDV is active.
            txtNumeroPdv = new UnicoNumberField("", XorStringDecoderA.decryptWithFixedKey(""));
        }
        return txtNumeroPdv;
    }

    private UnicoCheckBox getChkNaoMostraEventoBackup() {
        if (chkNaoMostraEventoBackup == null) {
            chkNaoMostraEventoBackup = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""));
            chkNaoMostraEventoBackup.setText(XorStringDecoderA.decryptWithFixedKey(""));
        }
        return chkNaoMostraEventoBackup;
    }

    private UnicoCheckBox getChkPermiteAlterarPreco() {
        if (chkPermiteAlterarPreco == null) {
            chkPermiteAlterarPreco = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""));
            chkPermiteAlterarPreco.setText(XorStringDecoderA.decryptWithFixedKey(""));
        }
        return chkPermiteAlterarPreco;
    }

    public UnicoCheckBox getChkPermiteManipularDatasEntradaBaixaFinanceiro() {
        if (chkPermiteManipularDatasEntradaBaixaFinanceiro == null) {
            chkPermiteManipularDatasEntradaBaixaFinanceiro = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""));
            chkPermiteManipularDatasEntradaBaixaFinanceiro.setText(XorStringDecoderA.decryptWithFixedKey(""));
        }
        return chkPermiteManipularDatasEntradaBaixaFinanceiro;
    }

    public UnicoCheckBox getChkPermiteManipularDataVencimentoAlteracaoFinanceiro() {
        if (chkPermiteManipularDataVencimentoAlteracaoFinanceiro == null) {
            chkPermiteManipularDataVencimentoAlteracaoFinanceiro = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""));
            chkPermiteManipularDataVencimentoAlteracaoFinanceiro.setText(XorStringDecoderA.decryptWithFixedKey(""));
        }
        return chkPermiteManipularDataVencimentoAlteracaoFinanceiro;
    }

    private UnicoCheckBox getChkPermiteManipularJurosMultaFinanceiro() {
        if (chkPermiteManipularJurosMultaFinanceiro == null) {
            chkPermiteManipularJurosMultaFinanceiro = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""),
                    XorStringDecoderA.decryptWithFixedKey(""));
        }
        return chkPermiteManipularJurosMultaFinanceiro;
    }

    public UnicoCheckBox getChkBloquearCampoDataPagamento() {
        if (chkBloquearCampoDataPagamento == null) {
            chkBloquearCampoDataPagamento = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
        }
        return chkBloquearCampoDataPagamento;
    }

    private UnicoAutoCompletionComboBox getComboFilial() {
        if (comboFilial == null) {
            // An anonymous subclass overrides setValor so that setting a filial in code (for
            // example while a record is loaded) updates the stock-location combo too, not only a
            // choice made by the user.
            comboFilial = new UnicoAutoCompletionComboBox(XorStringDecoderA.decryptWithFixedKey(""), null) {

                public static final long serialVersionUID = 1096991810228402806L;

                @Override
                public void setValor(Object obj) {
                    super.setValor(obj);
                    // Propagates only when a value was set, the combo can resolve it to a Long id,
                    // and the license is Enterprise. For example, setValor for a filial with id 3
                    // leads to setIdFilial(3) on the stock-location combo; setValor(null) leaves
                    // that combo as it was.
                    if (obj != null && getValorLong() != null && LicencaManager.getInstance().isEnterprise()) {
                        UsuarioView.this.getComboLocalEstoque().setIdFilial(getValorLong());
                    }
                }
            };
            // Covers text typed into the editor: when focus leaves, the resolved filial id is
            // pushed to the stock-location combo under the same Enterprise rule as setValor.
            comboFilial.getEditor().getEditorComponent().addFocusListener(new FocusAdapter() {

                @Override
                public void focusLost(FocusEvent e) {
                    if (getComboFilial().getValorLong() != null && LicencaManager.getInstance().isEnterprise()) {
                        getComboLocalEstoque().setIdFilial(getComboFilial().getValorLong());
                    }
                }
            });
            comboFilial.setObrigatorio(true);
            // Returns null when no profile is selected, so the filial list follows whatever
            // profile is current when the combo reloads.
            comboFilial.setCarregarComboboxListener(() -> {
                Long idPerfil = getComboPerfil().getValorLong();
                return idPerfil != null ?
                        FilialRN.getInstance().getComboPorIdPerfil(idPerfil) :
                        null;
            });
        }
        return comboFilial;
    }

    public UnicoLocalEstoqueComboBox getComboLocalEstoque() {
        if (comboLocalEstoque == null) {
            comboLocalEstoque = new UnicoLocalEstoqueComboBox(XorStringDecoderA.decryptWithFixedKey(""));
            // Required whenever it is on screen. Its filial comes from the filial combo through
            // setIdFilial.
            comboLocalEstoque.setObrigatorio(true);
        }
        return comboLocalEstoque;
    }

    private UnicoCheckBox getChkAlteraSenhaProximoLogin() {
        if (chkAlteraSenhaProximoLogin == null) {
            chkAlteraSenhaProximoLogin = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""));
            chkAlteraSenhaProximoLogin.setText(XorStringDecoderA.decryptWithFixedKey(""));
        }
        return chkAlteraSenhaProximoLogin;
    }

    private UnicoCheckBox getChkPermiteFaturarOrdemServico() {
        if (chkPermiteFaturarOrdemServico == null) {
            chkPermiteFaturarOrdemServico = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""));
            chkPermiteFaturarOrdemServico.setText(XorStringDecoderA.decryptWithFixedKey(""));
        }
        return chkPermiteFaturarOrdemServico;
    }

    public UnicoCheckBox getChkPermiteAlterarOrdemServico() {
        if (chkPermiteAlterarOrdemServico == null) {
            chkPermiteAlterarOrdemServico = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""));
            chkPermiteAlterarOrdemServico.setText(XorStringDecoderA.decryptWithFixedKey(""));
        }
        return chkPermiteAlterarOrdemServico;
    }

    public UnicoCheckBox getChkPermiteAlterarOrdemServicoFinalizada() {
        if (chkPermiteAlterarOrdemServicoFinalizada == null) {
            chkPermiteAlterarOrdemServicoFinalizada = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""),
                    XorStringDecoderA.decryptWithFixedKey(""));
        }
        return chkPermiteAlterarOrdemServicoFinalizada;
    }

    public UnicoCheckBox getChkPermiteExcluirOrdemServico() {
        if (chkPermiteExcluirOrdemServico == null) {
            chkPermiteExcluirOrdemServico = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""));
            chkPermiteExcluirOrdemServico.setText(XorStringDecoderA.decryptWithFixedKey(""));
        }
        return chkPermiteExcluirOrdemServico;
    }

    public UnicoCheckBox getChkPermiteReabrirOrdemServico() {
        if (chkPermiteReabrirOrdemServico == null) {
            chkPermiteReabrirOrdemServico = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""));
            chkPermiteReabrirOrdemServico.setText(XorStringDecoderA.decryptWithFixedKey(""));
        }
        return chkPermiteReabrirOrdemServico;
    }

    public UnicoCheckBox getChkPermiteAlterarCamposAdicionais() {
        if (chkPermiteAlterarCamposAdicionais == null) {
            chkPermiteAlterarCamposAdicionais = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""));
            chkPermiteAlterarCamposAdicionais.setText(XorStringDecoderA.decryptWithFixedKey(""));
        }
        return chkPermiteAlterarCamposAdicionais;
    }

    public UnicoCheckBox getChkPermiteLancamentoRetroativoCaixa() {
        if (chkPermiteLancamentoRetroativoCaixa == null) {
            chkPermiteLancamentoRetroativoCaixa = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""),
                    XorStringDecoderA.decryptWithFixedKey(""));
        }
        return chkPermiteLancamentoRetroativoCaixa;
    }

    private UnicoCheckBox getChkPermiteVisualizarPrecoOrdemServico() {
        if (chkPermiteVisualizarPrecoOrdemServico == null) {
            chkPermiteVisualizarPrecoOrdemServico = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""));
            chkPermiteVisualizarPrecoOrdemServico.setText(XorStringDecoderA.decryptWithFixedKey(""));
        }
        return chkPermiteVisualizarPrecoOrdemServico;
    }

    public UnicoEnumComboBox<ApresentacaoSaldoEstoque> getComboApresentacaoSaldoEstoque() {
        if (comboApresentacaoSaldoEstoque == null) {
            comboApresentacaoSaldoEstoque = new UnicoEnumComboBox<>(ApresentacaoSaldoEstoque.class,
                    XorStringDecoderA.decryptWithFixedKey(""));
        }
        return comboApresentacaoSaldoEstoque;
    }

    public UnicoEnumComboBox<EscopoCRM> getComboEscopoCRM() {
        if (comboEscopoCRM == null) {
            comboEscopoCRM = new UnicoEnumComboBox<EscopoCRM>(EscopoCRM.class,
                    XorStringDecoderA.decryptWithFixedKey(""));
        }
        return comboEscopoCRM;
    }

    public UnicoPromptTextFieldEntidade getEditVendedor() {
        if (editVendedor == null) {
            editVendedor = new UnicoPromptTextFieldEntidade(TipoEntidade.REPRESENTANTE);
        }
        return editVendedor;
    }

    public UnicoPromptTextFieldSetor getEditSetorAtual() {
        if (editSetorAtual == null) {
            editSetorAtual = new UnicoPromptTextFieldSetor();
        }
        return editSetorAtual;
    }

    public UnicoNumberField getEditValorLimiteCreditoMaximo() {
        if (editValorLimiteCreditoMaximo == null) {
            editValorLimiteCreditoMaximo = new UnicoNumberField("", XorStringDecoderA.decryptWithFixedKey(""));
        }
        return editValorLimiteCreditoMaximo;
    }

    public UnicoTextField getEditServidorSmtp() {
        if (editServidorSmtp == null) {
            editServidorSmtp = new UnicoTextField(256, XorStringDecoderA.decryptWithFixedKey(""));
        }
        return editServidorSmtp;
    }

    public UnicoTextField getEditUsuarioServidorSmtp() {
        if (editUsuarioServidorSmtp == null) {
            editUsuarioServidorSmtp = new UnicoTextField(50, XorStringDecoderA.decryptWithFixedKey(""));
        }
        return editUsuarioServidorSmtp;
    }

    public UnicoPasswordField getEditSenhaServidorSmtp() {
        if (editSenhaServidorSmtp == null) {
            // Password field for the SMTP password; populaView writes the decrypted stored value
            // into it.
            editSenhaServidorSmtp = new UnicoPasswordField(30, XorStringDecoderA.decryptWithFixedKey(""));
        }
        return editSenhaServidorSmtp;
    }

    public UnicoTextField getEditEmailPadrao() {
        if (editEmailPadrao == null) {
            editEmailPadrao = new UnicoTextField(256, XorStringDecoderA.decryptWithFixedKey(""));
        }
        return editEmailPadrao;
    }

    public UnicoNumberField getEditPortaServidorSmtp() {
        if (editPortaServidorSmtp == null) {
            editPortaServidorSmtp = new UnicoNumberField("", XorStringDecoderA.decryptWithFixedKey(""));
        }
        return editPortaServidorSmtp;
    }

    public UnicoCheckBox getCheckUsaSSL() {
        if (checkUsaSSL == null) {
            checkUsaSSL = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
        }
        return checkUsaSSL;
    }

    public UnicoCheckBox getCheckUsaTSL() {
        if (checkUsaTSL == null) {
            checkUsaTSL = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
        }
        return checkUsaTSL;
    }

    public UnicoCheckBox getChkPermiteFinalizarOrdemServico() {
        if (chkPermiteFinalizarOrdemServico == null) {
            chkPermiteFinalizarOrdemServico = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""),
                    XorStringDecoderA.decryptWithFixedKey(""));
        }
        return chkPermiteFinalizarOrdemServico;
    }

    public UnicoCheckBox getChkPermiteDarBrindes() {
        if (chkPermiteDarBrindes == null) {
            chkPermiteDarBrindes = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""),
                    XorStringDecoderA.decryptWithFixedKey(""));
        }
        return chkPermiteDarBrindes;
    }

    public UnicoCheckBox getChkVerApenasVendasNaoFaturadas() {
        if (chkVerApenasVendasNaoFaturadas == null) {
            chkVerApenasVendasNaoFaturadas = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""),
                    XorStringDecoderA.decryptWithFixedKey(""));
        }
        return chkVerApenasVendasNaoFaturadas;
    }

    public UnicoCheckBox getPermiteAlterarDadosCobranca() {
        if (chkPermiteAlterarDadosCobranca == null) {
            chkPermiteAlterarDadosCobranca = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""),
                    XorStringDecoderA.decryptWithFixedKey(""));
        }
        return chkPermiteAlterarDadosCobranca;
    }

    public UnicoEnumComboBox<TipoAcesso> getComboTipoAcesso() {
        if (tipoAcesso == null) {
            tipoAcesso = new UnicoEnumComboBox<>(TipoAcesso.class, XorStringDecoderA.decryptWithFixedKey(""));
            // The combo starts with every TipoAcesso constant, and TECNICO and CONTADOR are
            // removed so they cannot be chosen in this view.
            tipoAcesso.removeItem(TipoAcesso.TECNICO);
            tipoAcesso.removeItem(TipoAcesso.CONTADOR);
            // On each new selection, cliente becomes required only if the chosen item is
            // TipoAcesso.CLIENTE. Picking CLIENTE sets required to true; picking any other
            // remaining type sets it back to false.
            tipoAcesso.addItemListener(e -> {
                if (e.getStateChange() == ItemEvent.SELECTED) {
                    getEditCliente().setObrigatorio(TipoAcesso.CLIENTE.equals(tipoAcesso.getSelectedItem()));
                }
            });
        }
        return tipoAcesso;
    }

    public UnicoPromptTextFieldEntidade getEditCliente() {
        if (editCliente == null) {
            // The list of entity types is chosen once, when the field is first built: TECNICO is
            // accepted only if Modulo.ORDEMSERVICO was active at that moment. Later changes to the
            // module state do not affect an existing field.
            if (ModuloManager.getInstance().isAtivo(Modulo.ORDEMSERVICO)) {
                editCliente = new UnicoPromptTextFieldEntidade(TipoEntidade.CLIENTE, TipoEntidade.REPRESENTANTE,
                        TipoEntidade.GARCOM, TipoEntidade.TECNICO);
            } else {
                editCliente = new UnicoPromptTextFieldEntidade(TipoEntidade.CLIENTE, TipoEntidade.REPRESENTANTE,
                        TipoEntidade.GARCOM);
            }
        }
        return editCliente;
    }

    public UnicoMaskField getTxtCelular() {
        if (txtCelular == null) {
            // Uses the id of the nine-digit telephone mask as the mask for the mobile number.
            txtCelular = new UnicoMaskField(TipoMascara.TELEFONE_9_DIGITOS.getId(), XorStringDecoderA.decryptWithFixedKey(""));
        }
        return txtCelular;
    }

    public UnicoComboBoxPautaPreco getComboPautaPreco() {
        if (comboPautaPreco == null) {
            comboPautaPreco = new UnicoComboBoxPautaPreco();
        }
        return comboPautaPreco;
    }

    public UnicoEnumComboBox<TipoRetiradaEntregaItem> getComboBoxTipoExpedicaoCarga() {
        if (comboBoxTipoExpedicaoCarga == null) {
            comboBoxTipoExpedicaoCarga = new UnicoEnumComboBox<>(TipoRetiradaEntregaItem.class, true,
                    XorStringDecoderA.decryptWithFixedKey(""));
        }
        return comboBoxTipoExpedicaoCarga;
    }

    private UnicoFormPanel<?> getFormEvlarix() {
        if (evlarixForm == null) {
            evlarixForm = new UnicoFormPanel<>();
            evlarixForm.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
            UnicoForm unicoForm = new UnicoForm(XorStringDecoderA.decryptWithFixedKey(""));
            unicoForm.setMargem(15, 5, 15, 15);
            unicoForm.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "", getChkPermiteMesa(), 60, true);
            unicoForm.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "", getChkPermiteComanda(), 60, true);
            unicoForm.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "", getChkPermiteBalcao(), 60, true);
            unicoForm.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "", getChkPermiteDelivery(), 60, true);
            unicoForm.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "", getChkPermiteEntrega(), 60, true);
            // The production and drive-thru options are added only for a Gourmet license. Their
            // getters still build them, with a default of checked, if called elsewhere.
            if (LicencaManager.getInstance().isGourmet()) {
                unicoForm.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "", getChkPermiteProducao(), 60, true);
                unicoForm.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "", getChkPermiteDriveThru(), 60, true);
            }
            // initComponents calls getFormEvlarix only while Modulo.EVLARIX is active, so on that
            // path this check passes and the sync option is added.
            if(ModuloManager.getInstance().isAtivo(Modulo.EVLARIX)) {
                unicoForm.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "",
                        getChkPermiteSincronizacaoProdutosIfood(), 60, true);
            }
            evlarixForm.add(XorStringDecoderA.decryptWithFixedKey(""), unicoForm, true);
        }
        return evlarixForm;
    }

    private UnicoFormPanel<?> getFormPDV() {
        if (pdvForm == null) {
            pdvForm = new UnicoFormPanel<>();
            pdvForm.setBorder(BorderFactory.createEmptyBorder(10,10,10,10));
            UnicoForm unicoForm = new UnicoForm(XorStringDecoderA.decryptWithFixedKey(""));
            unicoForm.setMargem(15, 5, 15, 15);
            // The access checkbox defaults to checked, and the PDV number field sits below it.
            unicoForm.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "", getChkPermiteAcessarPDV(), 60, true);
            unicoForm.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""),
                    getTxtNumeroPdv(), 15, true);
            pdvForm.add(XorStringDecoderA.decryptWithFixedKey(""), unicoForm, true);
        }
        return pdvForm;
    }

    private UnicoComponent getChkPermiteProducao() {
        if (chkPermiteProducao == null) {
            chkPermiteProducao = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""));
            chkPermiteProducao.setText(XorStringDecoderA.decryptWithFixedKey(""));
            // Production, drive-thru, delivery, table, tab, counter and sync options all default
            // to checked, so a new user starts with every sales channel on.
            chkPermiteProducao.setValorDefault(true);
        }
        return chkPermiteProducao;
    }

    private UnicoComponent getChkPermiteDriveThru() {
        if (chkPermiteDriveThru == null) {
            chkPermiteDriveThru = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""));
            chkPermiteDriveThru.setText(XorStringDecoderA.decryptWithFixedKey(""));
            chkPermiteDriveThru.setValorDefault(true);
        }
        return chkPermiteDriveThru;
    }

    private UnicoComponent getChkPermiteEntrega() {
        if (chkPermiteEntrega == null) {
            chkPermiteEntrega = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""));
            chkPermiteEntrega.setText(XorStringDecoderA.decryptWithFixedKey(""));
            chkPermiteEntrega.setValorDefault(true);
        }
        return chkPermiteEntrega;
    }

    private UnicoCheckBox getChkPermiteMesa() {
        if (chkPermiteMesa == null) {
            chkPermiteMesa = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""));
            chkPermiteMesa.setText(XorStringDecoderA.decryptWithFixedKey(""));
            chkPermiteMesa.setValorDefault(true);
        }
        return chkPermiteMesa;
    }

    private UnicoCheckBox getChkPermiteComanda() {
        if (chkPermiteComanda == null) {
            chkPermiteComanda = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""));
            chkPermiteComanda.setText(XorStringDecoderA.decryptWithFixedKey(""));
            chkPermiteComanda.setValorDefault(true);
        }
        return chkPermiteComanda;
    }

    private UnicoCheckBox getChkPermiteBalcao() {
        if (chkPermiteBalcao == null) {
            chkPermiteBalcao = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""));
            chkPermiteBalcao.setText(XorStringDecoderA.decryptWithFixedKey(""));
            chkPermiteBalcao.setValorDefault(true);
        }
        return chkPermiteBalcao;
    }

    private UnicoCheckBox getChkPermiteDelivery() {
        if (chkPermiteDelivery == null) {
            chkPermiteDelivery = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""));
            chkPermiteDelivery.setText(XorStringDecoderA.decryptWithFixedKey(""));
            chkPermiteDelivery.setValorDefault(true);
        }
        return chkPermiteDelivery;
    }

    private UnicoCheckBox getChkPermiteSincronizacaoProdutosIfood() {
        if (chkPermiteSincronizacaoProdutosIfood == null) {
            chkPermiteSincronizacaoProdutosIfood = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""));
            chkPermiteSincronizacaoProdutosIfood.setText(XorStringDecoderA.decryptWithFixedKey(""));
            chkPermiteSincronizacaoProdutosIfood.setValorDefault(true);
        }
        return chkPermiteSincronizacaoProdutosIfood;
    }

    private UnicoNumberField getTxtDiasVencimentoFinanciamento() {
        if (txtDiasVencimentoFinanciamento == null) {
            txtDiasVencimentoFinanciamento = new UnicoNumberField("", XorStringDecoderA.decryptWithFixedKey(""));
        }
        return txtDiasVencimentoFinanciamento;
    }

    public UnicoTextField getTxtCaminhoImagemEmail() {
        if (txtCaminhoImagemEmail == null) {
            txtCaminhoImagemEmail = new UnicoTextField(512, XorStringDecoderA.decryptWithFixedKey(""));
        }
        return txtCaminhoImagemEmail;
    }

    public UnicoButton getBtnEscolherImagem() {
        if (btnEscolherImagem == null) {
            btnEscolherImagem = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""),
                    XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.ABRIRPASTA);
            btnEscolherImagem.setText(XorStringDecoderA.decryptWithFixedKey(""));
            btnEscolherImagem.setFocusable(false);
            // Opens a chooser that accepts files only, filtered by a description plus a list of
            // extensions. The chosen path is written into the image-path field.
            btnEscolherImagem.addActionListener(e -> {
                JFileChooser chooser = new JFileChooser();
                chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
                chooser.setFileFilter(new FileNameExtensionFilter(XorStringDecoderA.decryptWithFixedKey(""),
                        XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""),
                        XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""),
                        XorStringDecoderA.decryptWithFixedKey("")));
                // Removes the accept-all filter, so the extension filter above is the only one the
                // user can pick.
                chooser.setAcceptAllFileFilterUsed(false);
                // Reads the txtCaminhoImagemEmail field directly; getFormEmail creates it before
                // this button. When the field holds text, the chooser opens at that location.
                // JFileChooser uses the parent folder when the path is a file rather than a
                // directory.
                if (txtCaminhoImagemEmail.getText() != null && !txtCaminhoImagemEmail.getText().isEmpty()) {
                    chooser.setCurrentDirectory(new File(txtCaminhoImagemEmail.getText()));
                    int result = chooser.showOpenDialog(null);
                    // JOptionPane.OK_OPTION and JFileChooser.APPROVE_OPTION are both 0, so this
                    // branch runs when the user confirms a file. Cancel or close leaves the field
                    // unchanged.
                    if (result == JOptionPane.OK_OPTION) {
                        txtCaminhoImagemEmail.setText(chooser.getSelectedFile().getPath());
                    }
                } else {
                    int result = chooser.showOpenDialog(null);
                    if (result == JOptionPane.OK_OPTION) {
                        txtCaminhoImagemEmail.setText(chooser.getSelectedFile().getPath());
                    }
                }
            });
        }
        return btnEscolherImagem;
    }

    public UnicoAutoCompletionComboBox getComboModeloEtiqueta() {
        if (comboModeloEtiqueta == null) {
            comboModeloEtiqueta = new UnicoAutoCompletionComboBox(XorStringDecoderA.decryptWithFixedKey(""), 26);
            // Loads only label models for LayoutEtiqueta.PRODUTO.
            comboModeloEtiqueta.setCarregarComboboxListener(() -> ModeloEtiquetaRN.getInstance().getCombo(LayoutEtiqueta.PRODUTO));
        }
        return comboModeloEtiqueta;
    }

    public UnicoTextField getEditPortaImpressoraEtiqueta() {
        if (editPortaImpressoraEtiqueta == null) {
            editPortaImpressoraEtiqueta = new UnicoTextField(50, XorStringDecoderA.decryptWithFixedKey(""));
        }
        return editPortaImpressoraEtiqueta;
    }

    public UnicoCheckBox getChkFiltrarFatVendedorUsuario() {
        if (chkFiltrarFatVendedorUsuario == null) {
            chkFiltrarFatVendedorUsuario = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""));
            chkFiltrarFatVendedorUsuario.setText(XorStringDecoderA.decryptWithFixedKey(""));
        }
        return chkFiltrarFatVendedorUsuario;
    }

    @Override
    public void populaView(Usuario pObjeto) throws UnicoMensagemUsuarioException {
        // The cliente, vendedor and stock-location fields are told the transaction mode before
        // super.populaView fills in the values. This way their handling of inactive entries
        // matches the mode when the record's values arrive.
        getEditCliente().configurarComportamentoInativo(getTransacao().getModo());
        getEditVendedor().configurarComportamentoInativo(getTransacao().getModo());
        getComboLocalEstoque().configurarComportamentoInativo(getTransacao().getModo());
        // The inherited binding copies the record into the bound components first. The steps below
        // then add or override what it does not set here.
        super.populaView(pObjeto);
        if (pObjeto != null) {
            // Handles the stored SMTP password: a null or empty value leaves the password field as
            // the inherited binding set it.
            String senha = pObjeto.getPreferenciaUsuario().getSenhaServidorSmtp();
            if (!Util.stringNullOrEmpty(senha)) {
                // Decryption is tried once with the variant that returns null on error. Only on
                // success is the value decrypted again and put in the field, so text that does not
                // decrypt is never shown.
                if (UnicoCrypt.decriptIfErroReturnNull(senha) != null) {
                    getEditSenhaServidorSmtp().setValor(UnicoCrypt.decript(senha));
                }
            }
            // The e-mail box panel is filled and given the current transaction only when the user
            // has a CaixaEmail. Otherwise it keeps its previous content.
            if (pObjeto.getCaixaEmail() != null) {
                getPanelCaixaEmail().popularForm(pObjeto.getCaixaEmail());
                getPanelCaixaEmail().setJanelaTransacao(getTransacao());
            }
            if (pObjeto.getPreferenciaUsuario() != null) {
                // The backup-event checkbox is set from the preferences here, and getObjeto writes
                // it back, so this flag round-trips through these two methods.
                getChkNaoMostraEventoBackup().setValor(pObjeto.getPreferenciaUsuario().isNaoMostraEventoBackup());
            }
        }
        if (getTransacao() != null) {
            // The panel's authorize button is enabled only while the transaction allows editing.
            // This step is skipped when there is no transaction.
            getPanelCaixaEmail().getBtnAutorizar().setEnabled(getTransacao().isTranscaoEditavel());
        }
    }

    @Override
    public Usuario getObjeto() throws UnicoMensagemUsuarioException {
        // Starts from the record built by the inherited binding and adds the backup flag and the
        // e-mail box. If super returns null, null is returned with no extra steps.
        Usuario usuario = super.getObjeto();
        if (usuario != null) {
            // Copies the checkbox state into the user's preferences, the reverse of the step in
            // populaView.
            usuario.getPreferenciaUsuario().setNaoMostraEventoBackup(getChkNaoMostraEventoBackup().getValorBoolean());
            CaixaEmail caixaEmail = getPanelCaixaEmail().getObjeto();
            // The panel's CaixaEmail replaces the user's only when it exists and has a non-empty
            // emailPadrao. A box with a blank default address leaves the user's e-mail box as the
            // inherited binding set it.
            if (caixaEmail != null && !Util.stringNullOrEmpty(caixaEmail.getEmailPadrao())) {
                usuario.setCaixaEmail(getPanelCaixaEmail().getObjeto());
            }
        }
        return usuario;
    }

    private UnicoForm getFormInformacoesAdicionais() {
        // Builds a new form on every call with no cached field; initComponents calls it once.
        // Extra-field components are grouped into sub-forms keyed by panel name, and the sub-forms
        // are then nested in one outer form.
        UnicoExtraComponente extraInfoComponente;
        UnicoForm unicoForm;
        String nomePanel;
        Map<String, UnicoForm> formMap = new LinkedHashMap<>(2);
        // Runs from 1 up to the extra-field count for USUARIO, inclusive. A count of zero or less
        // adds no components and leaves the map empty.
        for (int index = 1; index <= QuantidadeCampoExtra.USUARIO.getQuantidade(); index++) {
            // The key is a fixed prefix plus one of two suffixes, chosen by whether index is at
            // most 5. With a count of 8, indices 1 to 5 share one key and 6 to 8 the other, and
            // entries with equal keys land in the same sub-form.
            nomePanel = XorStringDecoderA.decryptWithFixedKey("") + (index <= 5 ? "" : "");
            unicoForm = formMap.get(nomePanel);
            if (unicoForm == null) {
                unicoForm = new UnicoForm();
                unicoForm.setMargem(0, 0, 0, 0);
                formMap.put(nomePanel, unicoForm);
            }
            // Each extra component gets names and a label built from fixed strings with the index
            // appended. Whether its label may be edited comes from the logged-in user's
            // preference, not from the user being edited.
            extraInfoComponente = new UnicoExtraComponente(XorStringDecoderA.decryptWithFixedKey("") + index,
                    XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey("") + index,
                    isUsuarioPermitidoAlterarLabel());
            unicoForm.addFormComponente(XorStringDecoderA.decryptWithFixedKey("") + index, extraInfoComponente, true);
        }
        // The LinkedHashMap keeps insertion order, so the sub-forms appear in the order their keys
        // were first seen. Each sub-form is added after the permission checkbox row.
        unicoForm = new UnicoForm("");
        for (Map.Entry<String, UnicoForm> campo : formMap.entrySet()) {
            unicoForm.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "",
                    getChkPermiteAlterarCamposAdicionais(), 40, true);
            unicoForm.addFormComponente(campo.getKey(), campo.getValue(), false);
        }
        return unicoForm;
    }

    private boolean isUsuarioPermitidoAlterarLabel() {
        // Reads the session user's preference through Contexto, so the answer reflects who is
        // logged in, not the record on screen.
        return Contexto.getInstance().getUsuario().getPreferenciaUsuario().isPermiteAlterarCamposAdicionais();
    }

    private UnicoFormPanel<?> getFormWhatsapp() {
        // Lays out integration type, phone, API key and send delay in one form. Which of the last
        // three are enabled is decided by habilitaDesabilitaCamposWhatsapp.
        if (formWhatsapp == null) {
            formWhatsapp = new UnicoFormPanel<>();
            UnicoForm unicoForm = new UnicoForm(XorStringDecoderA.decryptWithFixedKey(""));
            unicoForm.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""),
                    getComboBoxTipoIntegracaoWhatsapp(), 50, true);
            unicoForm.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""),
                    getEditTelefoneWhatsapp(), 20, true);
            unicoForm.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""),
                    getEditApiKeyWhatsapp(), 70, true);
            unicoForm.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""),
                    getEditTempoEsperaEnvioWhatsapp(), 20, true);
            formWhatsapp.add(XorStringDecoderA.decryptWithFixedKey(""), unicoForm, true);
        }
        return formWhatsapp;
    }

    private UnicoEnumComboBox<TipoIntegracaoWhatsAppEnum> getComboBoxTipoIntegracaoWhatsapp() {
        if (comboBoxTipoIntegracaoWhatsapp == null) {
            comboBoxTipoIntegracaoWhatsapp = new UnicoEnumComboBox<>(TipoIntegracaoWhatsAppEnum.class, true,
                    XorStringDecoderA.decryptWithFixedKey(""));
            // Listens for both selection and deselection events, but each call re-reads the
            // combo's current value. So the final state always matches what is selected.
            comboBoxTipoIntegracaoWhatsapp.addItemListener(e -> {
                habilitaDesabilitaCamposWhatsapp(comboBoxTipoIntegracaoWhatsapp.getValor());
            });
        }
        return comboBoxTipoIntegracaoWhatsapp;
    }

    private UnicoTextField getEditTelefoneWhatsapp() {
        if (editTelefoneWhatsapp == null) {
            // The phone field is created with 11 as its first argument, and a key filter decides
            // which characters it accepts.
            editTelefoneWhatsapp = new UnicoTextField(11, XorStringDecoderA.decryptWithFixedKey(""));
            editTelefoneWhatsapp.addKeyListener(new KeyAdapter() {

                @Override
                public void keyTyped(KeyEvent e) {
                    // Any typed character not found in a fixed allowed-characters string is
                    // consumed and never reaches the field.
                    if (!XorStringDecoderA.decryptWithFixedKey("").contains(String.valueOf(e.getKeyChar()))) {
                        e.consume();
                    } else {
                        super.keyPressed(e);
                    }
                }
            });
        }
        return editTelefoneWhatsapp;
    }

    private UnicoTextField getEditApiKeyWhatsapp() {
        if (editApiKeyWhatsapp == null) {
            editApiKeyWhatsapp = new UnicoTextField(60, XorStringDecoderA.decryptWithFixedKey(""));
        }
        return editApiKeyWhatsapp;
    }

    private UnicoNumberField getEditTempoEsperaEnvioWhatsapp() {
        if (editTempoEsperaEnvioWhatsapp == null) {
            editTempoEsperaEnvioWhatsapp = new UnicoNumberField("", XorStringDecoderA.decryptWithFixedKey(""));
            // Sets a behaviour code of 2 and a default value of 1 on the send-delay field.
            editTempoEsperaEnvioWhatsapp.setComportamentoAtual(2);
            editTempoEsperaEnvioWhatsapp.setValorDefault(1);
            editTempoEsperaEnvioWhatsapp.addKeyListener(new KeyAdapter() {

                @Override
                public void keyTyped(KeyEvent e) {
                    // Same filtering as the phone field: a character outside the fixed allowed set
                    // is consumed, and an allowed one is passed on to keyTyped.
                    if (!XorStringDecoderA.decryptWithFixedKey("").contains(String.valueOf(e.getKeyChar()))) {
                        e.consume();
                    } else {
                        super.keyTyped(e);
                    }
                }
            });
        }
        return editTempoEsperaEnvioWhatsapp;
    }

    private void habilitaDesabilitaCamposWhatsapp(TipoIntegracaoWhatsAppEnum tipoIntegracaoAtual) {
        // The phone, API key and delay fields are enabled and required only when the type equals
        // WHATS_GW. A null type or any other value disables all three and makes them optional, so
        // they cannot block saving.
        getEditTelefoneWhatsapp().setEnabled(TipoIntegracaoWhatsAppEnum.WHATS_GW.equals(tipoIntegracaoAtual));
        getEditTelefoneWhatsapp().setObrigatorio(TipoIntegracaoWhatsAppEnum.WHATS_GW.equals(tipoIntegracaoAtual));
        getEditApiKeyWhatsapp().setEnabled(TipoIntegracaoWhatsAppEnum.WHATS_GW.equals(tipoIntegracaoAtual));
        getEditApiKeyWhatsapp().setObrigatorio(TipoIntegracaoWhatsAppEnum.WHATS_GW.equals(tipoIntegracaoAtual));
        getEditTempoEsperaEnvioWhatsapp().setEnabled(TipoIntegracaoWhatsAppEnum.WHATS_GW.equals(tipoIntegracaoAtual));
        getEditTempoEsperaEnvioWhatsapp().setObrigatorio(TipoIntegracaoWhatsAppEnum.WHATS_GW.equals(tipoIntegracaoAtual));
    }

    private UnicoFormPanel<?> getFormOrdemServico() {
        // Groups the seven service-order permission checkboxes in one untitled form.
        // initComponents shows it only under the service-order module or on a demonstration
        // license.
        if (formOrdemServico == null) {
            formOrdemServico = new UnicoFormPanel<>();
            UnicoForm unicoForm = new UnicoForm();
            unicoForm.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "",
                    getChkPermiteVisualizarPrecoOrdemServico(), 42, true);
            unicoForm.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "",
                    getChkPermiteFaturarOrdemServico(), 40, true);
            unicoForm.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "",
                    getChkPermiteAlterarOrdemServico(), 40, true);
            unicoForm.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "",
                    getChkPermiteAlterarOrdemServicoFinalizada(), 40, true);
            unicoForm.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "",
                    getChkPermiteExcluirOrdemServico(), 40, true);
            unicoForm.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "",
                    getChkPermiteReabrirOrdemServico(), 40, true);
            unicoForm.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "",
                    getChkPermiteFinalizarOrdemServico(), 40, true);
            formOrdemServico.add(XorStringDecoderA.decryptWithFixedKey(""), unicoForm, true);
        }
        return formOrdemServico;
    }

    private UnicoFormPanel<?> getFormEmail() {
        if (formEmail == null) {
            formEmail = new UnicoFormPanel<>();
            UnicoForm unicoForm = new UnicoForm(XorStringDecoderA.decryptWithFixedKey(""));
            unicoForm.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""),
                    getTxtAssinatura(), 68, 4, true, true);
            unicoForm.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""),
                    getTxtCaminhoImagemEmail(), 60, false);
            unicoForm.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "", getBtnEscolherImagem(), 20, false, true);
            unicoForm.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), getPanelCaixaEmail(), false, true);
            formEmail.add(XorStringDecoderA.decryptWithFixedKey(""), unicoForm, true);
        }
        return formEmail;
    }

    private PanelCaixaEmail getPanelCaixaEmail() {
        if (panelCaixaEmail == null) {
            // An anonymous PanelCaixaEmail overrides initComponents to set its own field order. It
            // also places this view's backup-event checkbox inside the e-mail panel.
            panelCaixaEmail = new PanelCaixaEmail(false) {

                @Override
                public void initComponents() {
                    // Uses the panel's own getters for type, address, SMTP user, password, server,
                    // port, SSL and TLS, then adds the authorize, test and authorized-status
                    // components.
                    addFormComponente(XorStringDecoderA.decryptWithFixedKey(""),
                            XorStringDecoderA.decryptWithFixedKey(""), getComboTipo(), 20, false, true);
                    addFormComponente(XorStringDecoderA.decryptWithFixedKey(""),
                            XorStringDecoderA.decryptWithFixedKey(""), getTxtEmailPadrao(), 50, false, true);
                    addFormComponente(XorStringDecoderA.decryptWithFixedKey(""),
                            XorStringDecoderA.decryptWithFixedKey(""), getTxtUsuarioSmtp(), 50, false, true);
                    addFormComponente(XorStringDecoderA.decryptWithFixedKey(""),
                            XorStringDecoderA.decryptWithFixedKey(""), getTxtSenhaSmtp(), 50, false, true);
                    addFormComponente(XorStringDecoderA.decryptWithFixedKey(""),
                            XorStringDecoderA.decryptWithFixedKey(""), getTxtServidorSmtp(), 50, false, false);
                    addFormComponente(XorStringDecoderA.decryptWithFixedKey(""),
                            XorStringDecoderA.decryptWithFixedKey(""), getTxtPortaSmtp(), 8, false, true);
                    addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "", getChkSslAtivo(), 50, false, true);
                    addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "", getChkTlsAtivo(), 50, false, true);
                    // Reaches the outer view through UsuarioView.this. Both populaView and
                    // getObjeto read and write this checkbox, even though it sits inside the
                    // e-mail panel.
                    addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "",
                            UsuarioView.this.getChkNaoMostraEventoBackup(), 80, false, true);
                    addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "", getBtnAutorizar(), 24, false, false);
                    addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "", getBtnTestarEmail(), 25, false, true);
                    addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "", getPanelAutorizado(), 50, false, true);
                }

                @Override
                public void configurarCadastroPorTipo(TipoServicoCaixaEmail tipoServicoEmail) {
                    // Clears the margin before the parent reconfigures the fields for the chosen
                    // service type, then repacks the e-mail form so the layout fits the fields now
                    // shown. getFormEmail assigns formEmail before it calls getPanelCaixaEmail, so
                    // a call that comes after that returns the cached form rather than building
                    // another.
                    setMargem(0, 0, 0, 0);
                    super.configurarCadastroPorTipo(tipoServicoEmail);
                    UsuarioView.this.getFormEmail().repackAllForms();
                }
            };
        }
        return panelCaixaEmail;
    }

    private UnicoFormPanel<?> getFormCrm() {
        if (formCrm == null) {
            formCrm = new UnicoFormPanel<>();
            // Holds the current sector prompt with its display component, the e-mail field and the
            // CRM scope. initComponents adds it only while Modulo.CRM is active.
            UnicoForm unicoForm = new UnicoForm(XorStringDecoderA.decryptWithFixedKey(""));
            unicoForm.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""),
                    getEditSetorAtual(), 20, false);
            unicoForm.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null,
                    getEditSetorAtual().getTextDisplay(), 50, false, true);
            unicoForm.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""),
                    getEditEmail(), 30, true);
            unicoForm.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""),
                    getComboEscopoCRM(), 25, true);
            formCrm.add(XorStringDecoderA.decryptWithFixedKey(""), unicoForm, true);
        }
        return formCrm;
    }

    private UnicoFormPanel<?> getFormFinanceiro() {
        if (formFinanceiro == null) {
            formFinanceiro = new UnicoFormPanel<>();
            UnicoForm unicoForm = new UnicoForm();
            // Always shows the bank-account list, the receipt discount and the due-date, interest
            // and penalty, payment-date, retroactive cash entry and billing-data options. Credit
            // limit and entry and settlement date handling are added only when their features are
            // active.
            unicoForm.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""),
                    getComboContaCorrente(), 50, false, true);
            unicoForm.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""),
                    getTxtDescontoRecebimento(), 15, true);
            if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.LIMITE_CREDITO)) {
                unicoForm.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""),
                        XorStringDecoderA.decryptWithFixedKey(""), getEditValorLimiteCreditoMaximo(), 15, true);
            }
            if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.MANIPULAR_DATAS_ENTRADA_BAIXA_FINANCEIRO)) {
                unicoForm.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "",
                        getChkPermiteManipularDatasEntradaBaixaFinanceiro(), 50, true);
            }
            unicoForm.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "",
                    getChkPermiteManipularDataVencimentoAlteracaoFinanceiro(), 70, true);
            unicoForm.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "",
                    getChkPermiteManipularJurosMultaFinanceiro(), 60, true);
            unicoForm.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "",
                    getChkBloquearCampoDataPagamento(), 60, true);
            unicoForm.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "",
                    getChkPermiteLancamentoRetroativoCaixa(), 60, true);
            unicoForm.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "",
                    getPermiteAlterarDadosCobranca(), 80, true);
            // The inner form is added without a name, unlike the other sections, which all pass a
            // name first.
            formFinanceiro.add(unicoForm, true);
        }
        return formFinanceiro;
    }

    public UnicoCheckBoxListComboBox<ContaCorrente> getComboContaCorrente() {
        if (comboContaCorrente == null) {
            // A combo with a checkbox per entry, so several accounts can be picked.
            // ContaCorrenteRN is set as its data source.
            comboContaCorrente = new UnicoCheckBoxListComboBox<>(XorStringDecoderA.decryptWithFixedKey(""), null);
            comboContaCorrente.setRegraNegocio(ContaCorrenteRN.getInstance());
        }
        return comboContaCorrente;
    }

    public RegistroBiometriaView<UsuarioBiometria> getBiometriaView() {
        if (biometriaView == null) {
            // The supplier creates a new UsuarioBiometria each time the biometry view asks for
            // one, so registered entries do not share an instance.
            biometriaView = new RegistroBiometriaView<UsuarioBiometria>(() -> new UsuarioBiometria());
        }
        return biometriaView;
    }
}
