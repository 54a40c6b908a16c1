/*
 * Builds a two-column settings panel for sales-screen options, made mostly of check boxes plus a
 * few combo boxes and number fields. The constructor builds a left and a right UnicoForm and
 * passes both to the inherited add method. Each form builder fetches its components through lazy
 * getters, so building the forms is what creates nearly every component. A getter creates its
 * component on the first call, stores it in the matching field and returns that same object
 * afterwards, so the form and any outside caller share one instance. Two left-hand rows appear
 * only when a licence or feature check passes at construction time.
 */
package evdemex.view.pdvconf.global.aplicativo;

import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.licenca.LicencaManager;
import br.telnerio.commons.domain.pojo.enuns.EnumFormaBloqueioEstoque;
import br.telnerio.commons.domain.regranegocio.ModeloImpressaoCabecalhoDuplicataRN;
import br.telnerio.desktop.UnicoAutoCompletionComboBox;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoComboBox;
import br.telnerio.desktop.UnicoComponent;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoNumberField;

import unnamed.XorStringDecoderA;

/**
 * Extends UnicoFormPanel so the two column forms can be placed through its add method. Beyond the
 * component fields below, the class holds no state of its own.
 */
public class AplicativoVendaPanelGlobal extends UnicoFormPanel {
    /**
     * Every field starts null and is filled by its own getter on first use. The constructor builds
     * both forms, and those calls fill every field except the two whose rows depend on licence
     * checks.
     */
    private UnicoCheckBox chkUsarItemRapido;
    private UnicoCheckBox chkHabilitaAcrescimoItem;
    private UnicoCheckBox chkExibeImagemProduto;
    private UnicoCheckBox chkDownloadImagem;
    private UnicoCheckBox chkVendeProdutoInativo;
    private UnicoCheckBox chkExibeSaldoEstoque;
    private UnicoCheckBox chkEnterProximaOperacao;
    private UnicoCheckBox chkEnterAssumeSaldo;
    private UnicoCheckBox chkVendaMultiploVendedores;
    private UnicoCheckBox chkPautaUnicaParaVenda;
    private UnicoCheckBox chkSomarQuantidadeApenasProdutosUnitario;
    private UnicoCheckBox chkHabilitaRecuperacaoVenda;
    private UnicoComboBox cmbComprovanteMercadoria;
    private UnicoCheckBox chkDestacarDescontoPromocao;
    private UnicoCheckBox chkEditarKit;
    private UnicoCheckBox chkBloquearIpptPSemFichaTecnica;
    private UnicoCheckBox chkValidarCest;
    private UnicoCheckBox chkMotivoCancelamentoVendaNaoConcluida;
    private UnicoCheckBox chkHabilitaConsultaPorCategoria;
    private UnicoComboBox cmbImprimirCestNcm;
    private UnicoNumberField txtValorMaximoDigitado;
    private UnicoNumberField txtQuantidadeMaximaVendida;
    private UnicoNumberField txtTeclaTroca;
    private UnicoCheckBox chkMostrarCodigoProdutoTelaVenda;
    private UnicoComboBox cmbVendaEstoqueEstoqueNegativo;
    /**
     * Typed with the enum so callers of getCmbFormaBloqueioEstoque get a combo box whose items are
     * EnumFormaBloqueioEstoque values, with no casting needed.
     */
    private UnicoEnumComboBox<EnumFormaBloqueioEstoque> cmbFormaBloqueioEstoque;
    private UnicoCheckBox chkImprimirContraValeTrocaMercadoria;
    private UnicoCheckBox chkAbrirGavetaAntesDeAutorizarNfce;
    private UnicoCheckBox chkAlterarPrecoSemDescontoOuAcrescimo;
    private UnicoCheckBox chkAjustarDiaVencimentoProximaParcelas;
    private UnicoCheckBox chkMotivoCancelamentoItem;
    private UnicoCheckBox chkImprimirEspelhoVenda;
    private UnicoCheckBox chkImprimirEspelhoVendaPos;
    private UnicoCheckBox chkExibirValorEconomizado;
    private UnicoNumberField txtTimeoutDownloadImagem;
    private UnicoCheckBox chkInformarNumeroComprovante;
    private UnicoCheckBox chkTodosItensMultiplicaveis;
    /**
     * Its getter is private and returns the base UnicoComponent type. Outside code therefore
     * cannot reach this box through the panel, even though it is shown in the right column.
     */
    private UnicoCheckBox chkPermitirAguardarVenda;
    private UnicoCheckBox chkAbrirGavetaProdutoNaoCadastrado;
    private UnicoCheckBox chkExibeSaldoEstoqueTodasFiliais;
    private UnicoCheckBox chkExibirTrocoRodapeTela;
    /**
     * The only auto-completion combo box here. Its options are tied to a business-rule object
     * rather than to items added one by one.
     */
    private UnicoAutoCompletionComboBox cmbModeloDuplicata;
    /**
     * May stay null for the panel's lifetime: getFormEsquerdo fetches it only when LicencaManager
     * reports the plus licence.
     */
    private UnicoCheckBox chkPermitirVendaCrediarioSemSenha;
    /**
     * May stay null for the panel's lifetime: getFormEsquerdo fetches it only when the
     * EMISSAO_NFE_PDV feature is active.
     */
    private UnicoCheckBox chkExibirDanfeNfe;
    private UnicoCheckBox chkRegistraProducao;
    private UnicoCheckBox chkOcultarDadosSensiveis;
    private UnicoCheckBox chkInformarMotivoUsoPOS;
    private UnicoComboBox cmbCancelaItem;
    private UnicoCheckBox chkHabilitaPainelProdutoVendido;
    private UnicoCheckBox chkRemoverUltimaImpressao;
    private UnicoCheckBox chkVerificarPendenciaProcessamento;
    private UnicoCheckBox chkValidarPendenciaProcessamentoDevolucao;

    /**
     * Both forms are built here, once per panel. The licence and feature checks inside
     * getFormEsquerdo are therefore read only at construction, and a licence change afterwards
     * does not add or remove rows on an existing panel. The left form is added first with false as
     * its flag and the right form second with true.
     */
    public AplicativoVendaPanelGlobal() {
        this.add(XorStringDecoderA.decryptWithFixedKey(""), this.getFormEsquerdo(), false);
        this.add(XorStringDecoderA.decryptWithFixedKey(""), this.getFormDireito(), true);
    }

    /**
     * Creates a fresh UnicoForm and adds rows in the order of the calls below, not the order of
     * the field declarations. Most rows pass 65 as the numeric argument. The exceptions are the
     * image-download pair (25 and 10), the kit row (30) and the last two rows (60). The
     * constructor is its only caller.
     */
    private UnicoForm getFormEsquerdo() {
        UnicoForm form = new UnicoForm();
        // This is the only left-hand row with a sixth argument: false followed by true. Every
        // other row in this column uses the five-argument call.
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, this.getChkUsarItemRapido(), 65, false, true);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, this.getChkRegistraProducao(), 65, true);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, this.getChkHabilitaAcrescimoItem(), 65, true);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, this.getChkExibeImagemProduto(), 65, true);
        // This row ends with false, unlike its neighbours, and the timeout field row that follows
        // ends with true. That timeout row is also the only left-hand row that passes a second
        // decoded string instead of null. Keep the two rows adjacent when reordering, since they
        // are the one paired entry in this column.
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, this.getChkDownloadImagem(), 25, false);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), this.getTxtTimeoutDownloadImagem(), 10, true);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, this.getChkVendeProdutoInativo(), 65, true);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, this.getChkExibeSaldoEstoque(), 65, true);
        // Placed right after the plain stock-balance row even though its field is declared much
        // later. Row position comes from this call order alone.
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, this.getChkExibeSaldoEstoqueTodasFiliais(), 65, true);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, this.getChkEnterProximaOperacao(), 65, true);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, this.getChkEnterAssumeSaldo(), 65, true);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, this.getChkVendaMultiploVendedores(), 65, true);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, this.getChkPautaUnicaParaVenda(), 65, true);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, this.getChkSomarQuantidadeApenasProdutosUnitario(), 65, true);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, this.getChkHabilitaRecuperacaoVenda(), 65, true);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, this.getChkDestacarDescontoPromocao(), 65, true);
        // Uses 30 rather than the 65 shared by the rows around it.
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, this.getChkEditarKit(), 30, true);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, this.getChkBloquearIpptPSemFichaTecnica(), 65, true);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, this.getChkMostrarCodigoProdutoTelaVenda(), 65, true);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, this.getChkValidarCest(), 65, true);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, this.getChkMotivoCancelamentoVendaNaoConcluida(), 65, true);
        // isPlus is queried once, while this form is built. When it returns false,
        // getChkPermitirVendaCrediarioSemSenha is not called here and its field stays null. A
        // later outside call to that public getter would still create a box, but that box sits on
        // no form.
        if (LicencaManager.getInstance().isPlus()) {
            form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, this.getChkPermitirVendaCrediarioSemSenha(), 65, true);
        }

        // Same pattern as the licence check above, but keyed to the EMISSAO_NFE_PDV feature. With
        // the feature off, no DANFE row is added and the field is left null.
        if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.EMISSAO_NFE_PDV)) {
            form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, this.getChkExibirDanfeNfe(), 65, true);
        }

        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, this.getChkOcultarDadosSensiveis(), 65, true);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, this.getChkInformarMotivoUsoPOS(), 65, true);
        // The last two left-hand rows switch to 60 for the numeric argument.
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, this.getChkHabilitaPainelProdutoVendido(), 60, true);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, this.getChkRemoverUltimaImpressao(), 60, true);
        return form;
    }

    /**
     * Builds the right column. It has no conditional rows, so its contents are the same whatever
     * the licence state. Combo boxes and number fields come first, then a run of check boxes, then
     * two more combo boxes at the bottom.
     */
    private UnicoForm getFormDireito() {
        UnicoForm form = new UnicoForm();
        // Only the non-check-box rows pass a second decoded string: the three combo boxes at the
        // top, the three number fields and the two bottom combo boxes. The enum combo and every
        // check box pass null there.
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), this.getCmbComprovanteMercadoria(), 35, true);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), this.getCmbImprimirCestNcm(), 35, true);
        // This row ends with false, while the enum combo row after it ends with true. That is the
        // same false-then-true pairing the left column uses for the image-download rows, so keep
        // these two adjacent.
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), this.getCmbVendaEstoqueEstoqueNegativo(), 35, false);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, this.getCmbFormaBloqueioEstoque(), 20, true);
        // The three number fields share 25 as the numeric argument. txtValorMaximoDigitado and
        // txtQuantidadeMaximaVendida use the (10, 0, text) constructor, while txtTeclaTroca uses
        // the string-first one.
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), this.getTxtValorMaximoDigitado(), 25, true);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), this.getTxtQuantidadeMaximaVendida(), 25, true);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), this.getTxtTeclaTroca(), 25, true);
        // The first three check boxes use 60. Every check box from the next row to the end of the
        // check-box run uses 90.
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, this.getChkImprimirContraValeTrocaMercadoria(), 60, true);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, this.getChkAbrirGavetaAntesDeAutorizarNfce(), 60, true);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, this.getChkAbrirGavetaProdutoNaoCadastrado(), 60, true);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, this.getChkAlterarPrecoSemDescontoOuAcrescimo(), 90, true);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, this.getChkAjustarDiaVencimentoProximaParcelas(), 90, true);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, this.getChkMotivoCancelamentoItem(), 90, true);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, this.getChkImprimirEspelhoVenda(), 90, true);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, this.getChkImprimirEspelhoVendaPos(), 90, true);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, this.getChkExibirValorEconomizado(), 90, true);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, this.getChkInformarNumeroComprovante(), 90, true);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, this.getChkHabilitaConsultaPorCategoria(), 90, true);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, this.getChkTodosItensMultiplicaveis(), 90, true);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, this.getChkPermitirAguardarVenda(), 90, true);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, this.getChkExibirTrocoRodapeTela(), 90, true);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, this.getChkVerificarPendenciaProcessamento(), 90, true);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, this.getChkValidarPendenciaProcessamentoDevolucao(), 90, true);
        // The two bottom combo boxes both use 40, and both pass a second decoded string like the
        // combo boxes at the top.
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), this.getCmbModeloDuplicata(), 40, true);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), this.getCmbCancelaItem(), 40, true);
        return form;
    }

    /**
     * This is the only private getter, and it returns UnicoComponent rather than UnicoCheckBox.
     * getFormDireito is its sole caller, so the box is shown but no accessor exposes its checked
     * state outside this class.
     */
    private UnicoComponent getChkPermitirAguardarVenda() {
        if (this.chkPermitirAguardarVenda == null) {
            this.chkPermitirAguardarVenda = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), "");
        }

        return this.chkPermitirAguardarVenda;
    }

    /**
     * Adds three fixed items on first creation only. Later calls skip the whole block, so items
     * are never added twice.
     */
    public UnicoComboBox getCmbVendaEstoqueEstoqueNegativo() {
        if (this.cmbVendaEstoqueEstoqueNegativo == null) {
            this.cmbVendaEstoqueEstoqueNegativo = new UnicoComboBox(XorStringDecoderA.decryptWithFixedKey(""));
            this.cmbVendaEstoqueEstoqueNegativo.addItem(XorStringDecoderA.decryptWithFixedKey(""));
            this.cmbVendaEstoqueEstoqueNegativo.addItem(XorStringDecoderA.decryptWithFixedKey(""));
            this.cmbVendaEstoqueEstoqueNegativo.addItem(XorStringDecoderA.decryptWithFixedKey(""));
            // Index -1 is applied after the items are added, so this combo starts with no item
            // chosen. The other fixed-item combo boxes here make no such call and keep whatever
            // selection adding items leaves them with.
            this.cmbVendaEstoqueEstoqueNegativo.setSelectedIndex(-1);
        }

        return this.cmbVendaEstoqueEstoqueNegativo;
    }

    /**
     * The enum class is handed to the component and no addItem calls follow. Its choices therefore
     * come from EnumFormaBloqueioEstoque rather than from decoded strings.
     */
    public UnicoEnumComboBox<EnumFormaBloqueioEstoque> getCmbFormaBloqueioEstoque() {
        if (this.cmbFormaBloqueioEstoque == null) {
            this.cmbFormaBloqueioEstoque = new UnicoEnumComboBox<>(EnumFormaBloqueioEstoque.class, XorStringDecoderA.decryptWithFixedKey(""));
        }

        return this.cmbFormaBloqueioEstoque;
    }

    /**
     * Follows the lazy pattern shared by every getter here. The null check means construction
     * happens once, so the form and any later caller work on the same on-screen box, and its
     * checked state persists between calls.
     */
    public UnicoCheckBox getChkUsarItemRapido() {
        if (this.chkUsarItemRapido == null) {
            this.chkUsarItemRapido = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
        }

        return this.chkUsarItemRapido;
    }

    public UnicoCheckBox getChkEditarKit() {
        if (this.chkEditarKit == null) {
            this.chkEditarKit = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), "");
        }

        return this.chkEditarKit;
    }

    public UnicoCheckBox getChkBloquearIpptPSemFichaTecnica() {
        if (this.chkBloquearIpptPSemFichaTecnica == null) {
            this.chkBloquearIpptPSemFichaTecnica = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), "");
        }

        return this.chkBloquearIpptPSemFichaTecnica;
    }

    /**
     * Like several check boxes here, it passes decoded text as both constructor arguments. The
     * others pass a literal as the second argument instead.
     */
    public UnicoCheckBox getChkHabilitaAcrescimoItem() {
        if (this.chkHabilitaAcrescimoItem == null) {
            this.chkHabilitaAcrescimoItem = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
        }

        return this.chkHabilitaAcrescimoItem;
    }

    public UnicoCheckBox getChkExibeImagemProduto() {
        if (this.chkExibeImagemProduto == null) {
            this.chkExibeImagemProduto = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
        }

        return this.chkExibeImagemProduto;
    }

    public UnicoCheckBox getChkVendeProdutoInativo() {
        if (this.chkVendeProdutoInativo == null) {
            this.chkVendeProdutoInativo = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
        }

        return this.chkVendeProdutoInativo;
    }

    public UnicoCheckBox getChkExibeSaldoEstoque() {
        if (this.chkExibeSaldoEstoque == null) {
            this.chkExibeSaldoEstoque = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
        }

        return this.chkExibeSaldoEstoque;
    }

    public UnicoCheckBox getChkEnterProximaOperacao() {
        if (this.chkEnterProximaOperacao == null) {
            this.chkEnterProximaOperacao = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
        }

        return this.chkEnterProximaOperacao;
    }

    public UnicoCheckBox getChkEnterAssumeSaldo() {
        if (this.chkEnterAssumeSaldo == null) {
            this.chkEnterAssumeSaldo = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
        }

        return this.chkEnterAssumeSaldo;
    }

    public UnicoCheckBox getChkVendaMultiploVendedores() {
        if (this.chkVendaMultiploVendedores == null) {
            this.chkVendaMultiploVendedores = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
        }

        return this.chkVendaMultiploVendedores;
    }

    public UnicoCheckBox getChkPautaUnicaParaVenda() {
        if (this.chkPautaUnicaParaVenda == null) {
            this.chkPautaUnicaParaVenda = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
        }

        return this.chkPautaUnicaParaVenda;
    }

    public UnicoCheckBox getChkSomarQuantidadeApenasProdutosUnitario() {
        if (this.chkSomarQuantidadeApenasProdutosUnitario == null) {
            this.chkSomarQuantidadeApenasProdutosUnitario = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
        }

        return this.chkSomarQuantidadeApenasProdutosUnitario;
    }

    /**
     * Reached through getFormEsquerdo during construction, so by the time outside code calls this
     * getter the box already exists and is on screen.
     */
    public UnicoCheckBox getChkHabilitaRecuperacaoVenda() {
        if (this.chkHabilitaRecuperacaoVenda == null) {
            this.chkHabilitaRecuperacaoVenda = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), "");
        }

        return this.chkHabilitaRecuperacaoVenda;
    }

    /**
     * Holds three decoded items with no selection reset, unlike cmbVendaEstoqueEstoqueNegativo.
     */
    public UnicoComboBox getCmbImprimirCestNcm() {
        if (this.cmbImprimirCestNcm == null) {
            this.cmbImprimirCestNcm = new UnicoComboBox(XorStringDecoderA.decryptWithFixedKey(""));
            this.cmbImprimirCestNcm.addItem(XorStringDecoderA.decryptWithFixedKey(""));
            this.cmbImprimirCestNcm.addItem(XorStringDecoderA.decryptWithFixedKey(""));
            this.cmbImprimirCestNcm.addItem(XorStringDecoderA.decryptWithFixedKey(""));
        }

        return this.cmbImprimirCestNcm;
    }

    /**
     * Built the same way as cmbImprimirCestNcm: three decoded items added once inside the null
     * check, with no explicit selection index.
     */
    public UnicoComboBox getCmbComprovanteMercadoria() {
        if (this.cmbComprovanteMercadoria == null) {
            this.cmbComprovanteMercadoria = new UnicoComboBox(XorStringDecoderA.decryptWithFixedKey(""));
            this.cmbComprovanteMercadoria.addItem(XorStringDecoderA.decryptWithFixedKey(""));
            this.cmbComprovanteMercadoria.addItem(XorStringDecoderA.decryptWithFixedKey(""));
            this.cmbComprovanteMercadoria.addItem(XorStringDecoderA.decryptWithFixedKey(""));
        }

        return this.cmbComprovanteMercadoria;
    }

    public UnicoCheckBox getChkValidarCest() {
        if (this.chkValidarCest == null) {
            this.chkValidarCest = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), "");
        }

        return this.chkValidarCest;
    }

    public UnicoCheckBox getChkDestacarDescontoPromocao() {
        if (this.chkDestacarDescontoPromocao == null) {
            this.chkDestacarDescontoPromocao = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), "");
        }

        return this.chkDestacarDescontoPromocao;
    }

    /**
     * Shares the (10, 0, text) constructor with txtValorMaximoDigitado. Changing those numbers
     * here without changing them there would make the two right-column limit fields behave
     * differently.
     */
    public UnicoNumberField getTxtQuantidadeMaximaVendida() {
        if (this.txtQuantidadeMaximaVendida == null) {
            this.txtQuantidadeMaximaVendida = new UnicoNumberField(10, 0, XorStringDecoderA.decryptWithFixedKey(""));
        }

        return this.txtQuantidadeMaximaVendida;
    }

    /**
     * Uses the same constructor arguments as txtQuantidadeMaximaVendida and sits directly above it
     * in the right column.
     */
    public UnicoNumberField getTxtValorMaximoDigitado() {
        if (this.txtValorMaximoDigitado == null) {
            this.txtValorMaximoDigitado = new UnicoNumberField(10, 0, XorStringDecoderA.decryptWithFixedKey(""));
        }

        return this.txtValorMaximoDigitado;
    }

    public UnicoCheckBox getChkMostrarCodigoProdutoTelaVenda() {
        if (this.chkMostrarCodigoProdutoTelaVenda == null) {
            this.chkMostrarCodigoProdutoTelaVenda = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
        }

        return this.chkMostrarCodigoProdutoTelaVenda;
    }

    /**
     * One of two number fields built with the string-first constructor. The other is
     * txtTimeoutDownloadImagem on the left.
     */
    public UnicoNumberField getTxtTeclaTroca() {
        if (this.txtTeclaTroca == null) {
            this.txtTeclaTroca = new UnicoNumberField("", XorStringDecoderA.decryptWithFixedKey(""));
        }

        return this.txtTeclaTroca;
    }

    /**
     * Its row is the first of the three right-column check boxes that use 60.
     */
    public UnicoCheckBox getChkImprimirContraValeTrocaMercadoria() {
        if (this.chkImprimirContraValeTrocaMercadoria == null) {
            this.chkImprimirContraValeTrocaMercadoria = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), "");
        }

        return this.chkImprimirContraValeTrocaMercadoria;
    }

    public UnicoCheckBox getChkAbrirGavetaAntesDeAutorizarNfce() {
        if (this.chkAbrirGavetaAntesDeAutorizarNfce == null) {
            this.chkAbrirGavetaAntesDeAutorizarNfce = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), "");
        }

        return this.chkAbrirGavetaAntesDeAutorizarNfce;
    }

    public UnicoCheckBox getChkAlterarPrecoSemDescontoOuAcrescimo() {
        if (this.chkAlterarPrecoSemDescontoOuAcrescimo == null) {
            this.chkAlterarPrecoSemDescontoOuAcrescimo = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), "");
        }

        return this.chkAlterarPrecoSemDescontoOuAcrescimo;
    }

    public UnicoCheckBox getChkMotivoCancelamentoVendaNaoConcluida() {
        if (this.chkMotivoCancelamentoVendaNaoConcluida == null) {
            this.chkMotivoCancelamentoVendaNaoConcluida = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), "");
        }

        return this.chkMotivoCancelamentoVendaNaoConcluida;
    }

    public UnicoCheckBox getChkAjustarDiaVencimentoProximaParcelas() {
        if (this.chkAjustarDiaVencimentoProximaParcelas == null) {
            this.chkAjustarDiaVencimentoProximaParcelas = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
        }

        return this.chkAjustarDiaVencimentoProximaParcelas;
    }

    public UnicoCheckBox getChkMotivoCancelamentoItem() {
        if (this.chkMotivoCancelamentoItem == null) {
            this.chkMotivoCancelamentoItem = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), "");
        }

        return this.chkMotivoCancelamentoItem;
    }

    public UnicoCheckBox getChkImprimirEspelhoVenda() {
        if (this.chkImprimirEspelhoVenda == null) {
            this.chkImprimirEspelhoVenda = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), "");
        }

        return this.chkImprimirEspelhoVenda;
    }

    public UnicoCheckBox getChkImprimirEspelhoVendaPos() {
        if (this.chkImprimirEspelhoVendaPos == null) {
            this.chkImprimirEspelhoVendaPos = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), "");
        }

        return this.chkImprimirEspelhoVendaPos;
    }

    public UnicoCheckBox getChkExibirValorEconomizado() {
        if (this.chkExibirValorEconomizado == null) {
            this.chkExibirValorEconomizado = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), "");
        }

        return this.chkExibirValorEconomizado;
    }

    /**
     * Created while getFormEsquerdo adds its paired row, immediately before the timeout field
     * below is created.
     */
    public UnicoCheckBox getChkDownloadImagem() {
        if (this.chkDownloadImagem == null) {
            this.chkDownloadImagem = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
        }

        return this.chkDownloadImagem;
    }

    /**
     * Built with the string-first constructor, like txtTeclaTroca. Its row is the only left-hand
     * one that passes a second decoded string.
     */
    public UnicoNumberField getTxtTimeoutDownloadImagem() {
        if (this.txtTimeoutDownloadImagem == null) {
            this.txtTimeoutDownloadImagem = new UnicoNumberField("", XorStringDecoderA.decryptWithFixedKey(""));
        }

        return this.txtTimeoutDownloadImagem;
    }

    public UnicoCheckBox getChkInformarNumeroComprovante() {
        if (this.chkInformarNumeroComprovante == null) {
            this.chkInformarNumeroComprovante = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), "");
        }

        return this.chkInformarNumeroComprovante;
    }

    public UnicoCheckBox getChkHabilitaConsultaPorCategoria() {
        if (this.chkHabilitaConsultaPorCategoria == null) {
            this.chkHabilitaConsultaPorCategoria = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), "");
        }

        return this.chkHabilitaConsultaPorCategoria;
    }

    public UnicoCheckBox getChkTodosItensMultiplicaveis() {
        if (this.chkTodosItensMultiplicaveis == null) {
            this.chkTodosItensMultiplicaveis = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), "");
        }

        return this.chkTodosItensMultiplicaveis;
    }

    public UnicoCheckBox getChkAbrirGavetaProdutoNaoCadastrado() {
        if (this.chkAbrirGavetaProdutoNaoCadastrado == null) {
            this.chkAbrirGavetaProdutoNaoCadastrado = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), "");
        }

        return this.chkAbrirGavetaProdutoNaoCadastrado;
    }

    /**
     * Although declared late, this box is created early during construction, because its row
     * follows the plain stock-balance row.
     */
    public UnicoCheckBox getChkExibeSaldoEstoqueTodasFiliais() {
        if (this.chkExibeSaldoEstoqueTodasFiliais == null) {
            this.chkExibeSaldoEstoqueTodasFiliais = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), "");
        }

        return this.chkExibeSaldoEstoqueTodasFiliais;
    }

    public UnicoCheckBox getChkExibirTrocoRodapeTela() {
        if (this.chkExibirTrocoRodapeTela == null) {
            this.chkExibirTrocoRodapeTela = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), "");
        }

        return this.chkExibirTrocoRodapeTela;
    }

    /**
     * The 33 passed with the decoded text applies to this combo alone. No other component here
     * takes a second numeric argument at construction.
     */
    public UnicoAutoCompletionComboBox getCmbModeloDuplicata() {
        if (this.cmbModeloDuplicata == null) {
            this.cmbModeloDuplicata = new UnicoAutoCompletionComboBox(XorStringDecoderA.decryptWithFixedKey(""), 33);
            // Runs only inside the null check. The ModeloImpressaoCabecalhoDuplicataRN singleton
            // is therefore attached once, when the combo is first built, and repeated getter calls
            // do not re-attach it.
            this.cmbModeloDuplicata.setRegraNegocio(ModeloImpressaoCabecalhoDuplicataRN.getInstance());
        }

        return this.cmbModeloDuplicata;
    }

    /**
     * This getter itself does no licence check. Calling it when isPlus was false at construction
     * still creates a box, but that box is on no form and the user cannot change it.
     */
    public UnicoCheckBox getChkPermitirVendaCrediarioSemSenha() {
        if (this.chkPermitirVendaCrediarioSemSenha == null) {
            this.chkPermitirVendaCrediarioSemSenha = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), "");
        }

        return this.chkPermitirVendaCrediarioSemSenha;
    }

    /**
     * Also unconditional. If EMISSAO_NFE_PDV was inactive when the panel was built, the instance
     * returned here is not on screen and stays at its initial state.
     */
    public UnicoCheckBox getChkExibirDanfeNfe() {
        if (this.chkExibirDanfeNfe == null) {
            this.chkExibirDanfeNfe = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), "");
        }

        return this.chkExibirDanfeNfe;
    }

    public UnicoCheckBox getChkRegistraProducao() {
        if (this.chkRegistraProducao == null) {
            this.chkRegistraProducao = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
        }

        return this.chkRegistraProducao;
    }

    public UnicoCheckBox getChkOcultarDadosSensiveis() {
        if (this.chkOcultarDadosSensiveis == null) {
            this.chkOcultarDadosSensiveis = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), "");
        }

        return this.chkOcultarDadosSensiveis;
    }

    public UnicoCheckBox getChkInformarMotivoUsoPOS() {
        if (this.chkInformarMotivoUsoPOS == null) {
            this.chkInformarMotivoUsoPOS = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), "");
        }

        return this.chkInformarMotivoUsoPOS;
    }

    /**
     * Unlike the other combo boxes, it is constructed with a literal first argument rather than
     * decoded text. Like them, it gets three decoded items once, with no selection reset.
     */
    public UnicoComboBox getCmbCancelaItem() {
        if (this.cmbCancelaItem == null) {
            this.cmbCancelaItem = new UnicoComboBox("");
            this.cmbCancelaItem.addItem(XorStringDecoderA.decryptWithFixedKey(""));
            this.cmbCancelaItem.addItem(XorStringDecoderA.decryptWithFixedKey(""));
            this.cmbCancelaItem.addItem(XorStringDecoderA.decryptWithFixedKey(""));
        }

        return this.cmbCancelaItem;
    }

    /**
     * Its row, and that of chkRemoverUltimaImpressao, are the last two in the left column and the
     * only left-hand rows using 60.
     */
    public UnicoCheckBox getChkHabilitaPainelProdutoVendido() {
        if (this.chkHabilitaPainelProdutoVendido == null) {
            this.chkHabilitaPainelProdutoVendido = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), "");
        }

        return this.chkHabilitaPainelProdutoVendido;
    }

    public UnicoCheckBox getChkRemoverUltimaImpressao() {
        if (this.chkRemoverUltimaImpressao == null) {
            this.chkRemoverUltimaImpressao = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), "");
        }

        return this.chkRemoverUltimaImpressao;
    }

    /**
     * Added to the right column directly above chkValidarPendenciaProcessamentoDevolucao. Both use
     * 90 and come just before the two bottom combo boxes.
     */
    public UnicoCheckBox getChkVerificarPendenciaProcessamento() {
        if (this.chkVerificarPendenciaProcessamento == null) {
            this.chkVerificarPendenciaProcessamento = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), "");
        }

        return this.chkVerificarPendenciaProcessamento;
    }

    /**
     * The last check box in the right column, created during construction like every right-hand
     * component.
     */
    public UnicoCheckBox getChkValidarPendenciaProcessamentoDevolucao() {
        if (this.chkValidarPendenciaProcessamentoDevolucao == null) {
            this.chkValidarPendenciaProcessamentoDevolucao = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), "");
        }

        return this.chkValidarPendenciaProcessamentoDevolucao;
    }
}
