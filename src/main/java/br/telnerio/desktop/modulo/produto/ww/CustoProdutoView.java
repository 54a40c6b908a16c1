/*
 * Lays out and drives an editing panel for a CustoProduto cost record, in which each cost
 * component is a numeric field placed in a signed sum that ends in an acquisition cost and a final
 * cost. Field getters create their components lazily, and most input fields get a key listener
 * that calls calcular with a TipoCalculoCusto. calcular rebuilds the record through getObjeto,
 * runs CalculoCusto on it and writes the recomputed properties back into the other bound fields.
 * The origem and transacao values fixed in the constructor choose which column forms are built,
 * which filial combo appears and which fields can be edited. populaView loads a record, and the
 * bonification id it looks up decides what the rebaixa link opens.
 */
package br.telnerio.desktop.modulo.produto.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.LicencaManager;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.util.BeanUtil;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.UnicoPaletaCor;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.AnotacaoDecimalCustoPrecoProduto;
import br.telnerio.commons.domain.pojo.CustoProduto;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.enuns.CalcularCustoPor;
import br.telnerio.commons.domain.pojo.enuns.CustoOrigem;
import br.telnerio.commons.domain.pojo.enuns.TipoCalculoCusto;
import br.telnerio.commons.domain.pojo.enuns.TipoEmbalagem;
import br.telnerio.commons.domain.pojo.enuns.TipoRegistroProduto;
import br.telnerio.commons.modulo.cadastros.regranegocio.FilialRN;
import br.telnerio.commons.modulo.produto.regranegocio.BonificacaoDestinoRN;
import br.telnerio.commons.modulo.produto.regranegocio.BonificacaoRN;
import br.telnerio.commons.modulo.produto.regranegocio.CalculoCusto;
import br.telnerio.commons.modulo.produto.regranegocio.CustoProdutoRN;
import br.telnerio.desktop.UnicoAutoCompletionComboBox;
import br.telnerio.desktop.UnicoDateTimeField;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoFilialComboBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormComponent;
import br.telnerio.desktop.UnicoFormItem;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoLabel;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoTextArea;
import br.telnerio.desktop.domain.prompt.UnicoPromptTextFieldProduto;
import br.telnerio.desktop.sistema.TrabalharComFrame;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;
import br.telnerio.desktop.util.UtilDesktop;

import com.jidesoft.document.DocumentComponentAdapter;
import com.jidesoft.document.DocumentComponentEvent;

import java.awt.Component;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import unnamed.XorStringDecoderA;

/**
 * Binds to CustoProduto through the UnicoFormPanel base, whose getObjeto, populaView and
 * getFormItens this class builds on. It also calls atualizarDecimais, which it does not define
 * itself, both after a product is picked and after a record is loaded.
 */
public class CustoProdutoView extends UnicoFormPanel<CustoProduto> implements GestaoCustoPrecoDesktop {

    private UnicoDateTimeField editDataHora;
    private UnicoPromptTextFieldProduto editProduto;
    private UnicoAutoCompletionComboBox comboFilial;
    private UnicoFilialComboBox comboFilialInclusao;
    private UnicoEnumComboBox<CustoOrigem> comboOrigem;
    private UnicoTextArea editDocumentoOrigem;
    private UnicoFormPanel panelSuperior;
    /**
     * Every numeric field carries this annotation with tipo = 1. buscarProduto = false appears
     * only on the six percentage fields, while the value and result fields keep the default.
     */
    @AnotacaoDecimalCustoPrecoProduto(tipo = 1)
    private UnicoNumberField editPrecoCompra;
    private UnicoLabel labelLinkInformarRebaixa;
    @AnotacaoDecimalCustoPrecoProduto(tipo = 1)
    private UnicoNumberField editInsumos;
    @AnotacaoDecimalCustoPrecoProduto(tipo = 1)
    private UnicoNumberField editMaquinas;
    @AnotacaoDecimalCustoPrecoProduto(tipo = 1)
    private UnicoNumberField editMaoObra;
    @AnotacaoDecimalCustoPrecoProduto(tipo = 1)
    private UnicoNumberField editPerdas;
    @AnotacaoDecimalCustoPrecoProduto(tipo = 1)
    private UnicoNumberField editRebaixa;
    @AnotacaoDecimalCustoPrecoProduto(tipo = 1)
    private UnicoNumberField editDesconto;
    @AnotacaoDecimalCustoPrecoProduto(tipo = 1)
    private UnicoNumberField editIcmsDesonerado;
    @AnotacaoDecimalCustoPrecoProduto(tipo = 1)
    private UnicoNumberField editFreteSeguroOutrasDesp;
    @AnotacaoDecimalCustoPrecoProduto(tipo = 1)
    private UnicoNumberField editFreteConhecimento;
    @AnotacaoDecimalCustoPrecoProduto(tipo = 1)
    private UnicoNumberField editVendor;
    @AnotacaoDecimalCustoPrecoProduto(tipo = 1)
    private UnicoNumberField editIcmsSt;
    @AnotacaoDecimalCustoPrecoProduto(tipo = 1)
    private UnicoNumberField editFcpSt;
    @AnotacaoDecimalCustoPrecoProduto(tipo = 1)
    private UnicoNumberField editIpi;
    @AnotacaoDecimalCustoPrecoProduto(tipo = 1, buscarProduto = false)
    private UnicoNumberField editPercentualAdicional;
    @AnotacaoDecimalCustoPrecoProduto(tipo = 1)
    private UnicoNumberField editAdicional;
    @AnotacaoDecimalCustoPrecoProduto(tipo = 1, buscarProduto = false)
    private UnicoNumberField editPercentualDiferencialIcms;
    @AnotacaoDecimalCustoPrecoProduto(tipo = 1)
    private UnicoNumberField editDiferencialIcms;
    @AnotacaoDecimalCustoPrecoProduto(tipo = 1, buscarProduto = false)
    private UnicoNumberField editPercentualOutrosValoresDebito;
    @AnotacaoDecimalCustoPrecoProduto(tipo = 1)
    private UnicoNumberField editOutrosValoresDebito;
    @AnotacaoDecimalCustoPrecoProduto(tipo = 1)
    private UnicoNumberField editCustoAquisicao;
    private UnicoEnumComboBox<CalcularCustoPor> comboTipoCalculoIcmsFcp;
    @AnotacaoDecimalCustoPrecoProduto(tipo = 1, buscarProduto = false)
    private UnicoNumberField editPercentualIcmsFcp;
    @AnotacaoDecimalCustoPrecoProduto(tipo = 1)
    private UnicoNumberField editIcmsFcp;
    @AnotacaoDecimalCustoPrecoProduto(tipo = 1)
    private UnicoNumberField editIcmsPisCofinsConhecimento;
    @AnotacaoDecimalCustoPrecoProduto(tipo = 1)
    private UnicoNumberField editCreditoPresumidoPE;
    private UnicoEnumComboBox<CalcularCustoPor> comboTipoCalculoPisCofins;
    @AnotacaoDecimalCustoPrecoProduto(tipo = 1, buscarProduto = false)
    private UnicoNumberField editPercentualPisCofins;
    @AnotacaoDecimalCustoPrecoProduto(tipo = 1)
    private UnicoNumberField editPisCofins;
    @AnotacaoDecimalCustoPrecoProduto(tipo = 1)
    private UnicoNumberField editLancamentoSpedCredito;
    @AnotacaoDecimalCustoPrecoProduto(tipo = 1)
    private UnicoNumberField editLancamentoSpedDebito;
    @AnotacaoDecimalCustoPrecoProduto(tipo = 1, buscarProduto = false)
    private UnicoNumberField editPercentualOutrosValoresCredito;
    @AnotacaoDecimalCustoPrecoProduto(tipo = 1)
    private UnicoNumberField editOutrosValoresCredito;
    @AnotacaoDecimalCustoPrecoProduto(tipo = 1)
    private UnicoNumberField editCusto;
    /**
     * Set by populaView from BonificacaoDestinoRN for the loaded cost id. When it is null or zero,
     * the rebaixa link opens the manual JanelaRebaixa dialog. Otherwise the link opens the
     * bonification document, and populaView disables editRebaixa.
     */
    private Long idBonificacao;
    /**
     * Fixed at construction. initComponents uses it to pick the column layout, getFormSuperior
     * uses it to pick the filial combo, and getObjeto uses it to decide how idFilial is filled.
     */
    private final CustoOrigem origem;
    /**
     * Compared only with 0 and 1. Both values enable the conhecimento and crédito presumido fields
     * and let the calculation-type combos toggle their fields. With 0, a MANUAL origin under an
     * enterprise licence also gets the filial-inclusion combo, and getObjeto fills idFilial.
     */
    private final int transacao;

    /**
     * Both final fields are assigned before initComponents because the lazy getters it triggers,
     * such as getFormSuperior and getEditIcmsPisCofinsConhecimento, read origem and transacao
     * while building components.
     */
    public CustoProdutoView(CustoOrigem origem, int transacao) {
        this.origem = origem;
        this.transacao = transacao;
        initComponents();
        // Only manual costs start with the cursor on the date field. Other origins leave focus
        // wherever the framework puts it.
        if (CustoOrigem.MANUAL.equals(origem)) {
            UtilDesktop.setFocoNoComponente(getEditDataHora());
        }
    }

    /**
     * Builds the whole layout once. The superior header panel goes on top, and the cost columns go
     * below it, chosen by origin.
     */
    public void initComponents() {
        UnicoFormPanel panel = new UnicoFormPanel();
        panel.setTitulo("");

        // APONTAMENTO_PRODUCAO gets a single column that holds both the acquisition and final
        // cost. Every other origin gets the left acquisition column, plus either the manual right
        // column (MANUAL) or the standard right column.
        if (CustoOrigem.APONTAMENTO_PRODUCAO.equals(origem)) {
            panel.add(XorStringDecoderA.decryptWithFixedKey(""), getFormCustoApontamentoProducao(), false);
        } else {
            panel.add(XorStringDecoderA.decryptWithFixedKey(""), getFormCustoEsquerda(), false);

            if (CustoOrigem.MANUAL.equals(origem)) {
                panel.add(XorStringDecoderA.decryptWithFixedKey(""), getFormCustoManualDireita(), false);
            } else {
                panel.add(XorStringDecoderA.decryptWithFixedKey(""), getFormCustoDireita(), false);
            }
        }

        // Wraps the header and the cost columns in an inner panel, so that the single item added
        // to this view holds the full stack in that order.
        UnicoFormPanel panel1 = new UnicoFormPanel();
        panel1.add(XorStringDecoderA.decryptWithFixedKey(""), getPanelSuperior(), true);
        panel1.add(XorStringDecoderA.decryptWithFixedKey(""), panel, false);

        add(XorStringDecoderA.decryptWithFixedKey(""), panel1, true);
    }

    /**
     * Cached, so every call returns the same header panel and the same form inside it instead of
     * building duplicate components.
     */
    public UnicoFormPanel getPanelSuperior() {
        if (panelSuperior == null) {
            panelSuperior = new UnicoFormPanel();
            panelSuperior.setTitulo("");
            panelSuperior.add(XorStringDecoderA.decryptWithFixedKey(""), getFormSuperior(), false);
        }
        return panelSuperior;
    }

    /**
     * Builds the header rows for date, origin, source document, product with its display text,
     * and, under an enterprise licence only, a filial selector.
     */
    private UnicoForm getFormSuperior() {
        UnicoForm form = new UnicoForm();

        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditDataHora(), 22, true);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboOrigem(), 30, true);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditDocumentoOrigem(), 77, 2, false, true);

        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditProduto(), 20, false);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getEditProduto().getTextDisplay(), 56, false, true);

        // Without an enterprise licence no filial combo is shown, and getObjeto takes the filial
        // from the context when transacao is 0.
        if (LicencaManager.getInstance().isEnterprise()) {
            // A new manual cost uses the filial-inclusion combo, whose first selected filial
            // getObjeto copies into idFilial. Every other case shows comboFilial, which populaView
            // may disable depending on the origin.
            if (CustoOrigem.MANUAL.equals(this.origem) && this.transacao == 0) {
                form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""),
                        getComboFilialInclusao(), 77, false, false);
            } else {
                form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboFilial(), 77, false);
            }
        }

        return form;
    }

    /**
     * Builds the left column as rows of caption, sign label and value. Preço de compra is added,
     * then rebaixa, desconto and ICMS desonerado are subtracted. Frete, conhecimento, vendor,
     * ICMS-ST, FCP-ST, IPI, the SPED debit and the three percentage-driven additions are then
     * added, and the column ends with the result label and editCustoAquisicao.
     */
    private UnicoForm getFormCustoEsquerda() {
        UnicoForm form = new UnicoForm();
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, new UnicoLabel(XorStringDecoderA.decryptWithFixedKey("")), 180, false, false);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, this.criaLabelAdicao(), 30, false, false);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getEditPrecoCompra(), 18, true);
        // The rebaixa row uses the clickable link label as its caption, so a click opens either
        // the rebaixa dialog or the bonification document instead of only showing text.
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getLabelLinkInformarRebaixa(), 180, false, false);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, this.criaLabelSubtracao(), 30, false, false);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getEditRebaixa(), 18, true);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, new UnicoLabel(XorStringDecoderA.decryptWithFixedKey("")), 180, false, false);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, this.criaLabelSubtracao(), 30, false, false);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getEditDesconto(), 18, true);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, new UnicoLabel(XorStringDecoderA.decryptWithFixedKey("")), 180, false, false);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, this.criaLabelSubtracao(), 30, false, false);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getEditIcmsDesonerado(), 18, true);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, new UnicoLabel(XorStringDecoderA.decryptWithFixedKey("")), 180, false, false);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, this.criaLabelAdicao(), 30, false, false);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getEditFreteSeguroOutrasDesp(), 18, true);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, new UnicoLabel(XorStringDecoderA.decryptWithFixedKey("")), 180, false, false);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, this.criaLabelAdicao(), 30, false, false);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getEditFreteConhecimento(), 18, true);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, new UnicoLabel(XorStringDecoderA.decryptWithFixedKey("")), 180, false, false);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, this.criaLabelAdicao(), 30, false, false);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getEditVendor(), 18, true);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, new UnicoLabel(XorStringDecoderA.decryptWithFixedKey("")), 180, false, false);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, this.criaLabelAdicao(), 30, false, false);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getEditIcmsSt(), 18, true);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, new UnicoLabel(XorStringDecoderA.decryptWithFixedKey("")), 180, false, false);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, this.criaLabelAdicao(), 30, false, false);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getEditFcpSt(), 18, true);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, new UnicoLabel(XorStringDecoderA.decryptWithFixedKey("")), 180, false, false);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, this.criaLabelAdicao(), 30, false, false);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getEditIpi(), 18, true);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, new UnicoLabel(XorStringDecoderA.decryptWithFixedKey("")), 180, false, false);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, this.criaLabelAdicao(), 30, false, false);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getEditLancamentoSpedDebito(), 18, true);
        // Percentage-driven rows put the percentage field between a shorter caption and the sign.
        // The value field after the sign is disabled, so it only shows what calcular derives from
        // the percentage.
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, new UnicoLabel(XorStringDecoderA.decryptWithFixedKey("")), 120, false, false);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getEditPercentualAdicional(), 10, false);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, this.criaLabelAdicao(), 27, false, false);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getEditAdicional(), 18, true);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, new UnicoLabel(XorStringDecoderA.decryptWithFixedKey("")), 120, false, false);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getEditPercentualDiferencialIcms(), 10, false);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, this.criaLabelAdicao(), 27, false, false);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getEditDiferencialIcms(), 18, true);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, new UnicoLabel(XorStringDecoderA.decryptWithFixedKey("")), 120, false, false);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getEditPercentualOutrosValoresDebito(), 10, false);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, this.criaLabelAdicao(), 27, false, false);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getEditOutrosValoresDebito(), 18, true);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, new UnicoLabel(XorStringDecoderA.decryptWithFixedKey("")), 180, false, false);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, this.criaLabelResultado(), 30, false, false);
        // The result row passes an extra true flag that the plain value rows do not pass. The same
        // flag appears on every result row in the other column forms.
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getEditCustoAquisicao(), 18, true, true);

        return form;
    }

    /**
     * Builds the standard right column, where each row subtracts a credit: ICMS/FCP,
     * ICMS/PIS/COFINS on conhecimento, PIS/COFINS, the SPED credit, the percentage-driven other
     * credits and, conditionally, crédito presumido PE. It ends at editCusto.
     */
    public UnicoForm getFormCustoDireita() {
        UnicoForm form = new UnicoForm();
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, new UnicoLabel(XorStringDecoderA.decryptWithFixedKey("")), 190, false, false);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, this.criaLabelSubtracao(), 30, false, false);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getEditIcmsFcp(), 18, true);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, new UnicoLabel(XorStringDecoderA.decryptWithFixedKey("")), 190, false, false);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, this.criaLabelSubtracao(), 30, false, false);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getEditIcmsPisCofinsConhecimento(), 18, true);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, new UnicoLabel(XorStringDecoderA.decryptWithFixedKey("")), 190, false, false);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, this.criaLabelSubtracao(), 30, false, false);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getEditPisCofins(), 18, true);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, new UnicoLabel(XorStringDecoderA.decryptWithFixedKey("")), 190, false, false);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, this.criaLabelSubtracao(), 30, false, false);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getEditLancamentoSpedCredito(), 18, true);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, new UnicoLabel(XorStringDecoderA.decryptWithFixedKey("")), 148, false, false);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getEditPercentualOutrosValoresCredito(), 7, false);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, this.criaLabelSubtracao(), 27, false, false);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getEditOutrosValoresCredito(), 18, true);

        // The crédito presumido PE row exists only when CustoProdutoRN reports the special PE
        // regime. In this class only this block and its twin in the manual column call
        // getEditCreditoPresumidoPE, so otherwise the field is never created.
        if (CustoProdutoRN.getInstance().isSistematicaEspecialPE()) {
            form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, new UnicoLabel(XorStringDecoderA.decryptWithFixedKey("")), 190, false, false);
            form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, this.criaLabelSubtracao(), 30, false, false);
            form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getEditCreditoPresumidoPE(), 18, true);
        }

        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, new UnicoLabel(XorStringDecoderA.decryptWithFixedKey("")), 190, false, false);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, this.criaLabelResultado(), 30, false, false);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getEditCusto(), 18, true, true);

        return form;
    }

    /**
     * Builds a single column for production entries. Insumos, máquinas, mão de obra, perdas, the
     * SPED debit and the percentage additions sum to editCustoAquisicao. The SPED credit and other
     * credits are then subtracted to reach editCusto in the same column.
     */
    public UnicoForm getFormCustoApontamentoProducao() {
        UnicoForm form = new UnicoForm();
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, new UnicoLabel(XorStringDecoderA.decryptWithFixedKey("")), 180, false, false);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, this.criaLabelAdicao(), 30, false, false);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getEditInsumos(), 18, true);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, new UnicoLabel(XorStringDecoderA.decryptWithFixedKey("")), 180, false, false);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, this.criaLabelAdicao(), 30, false, false);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getEditMaquinas(), 18, true);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, new UnicoLabel(XorStringDecoderA.decryptWithFixedKey("")), 180, false, false);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, this.criaLabelAdicao(), 30, false, false);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getEditMaoObra(), 18, true);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, new UnicoLabel(XorStringDecoderA.decryptWithFixedKey("")), 180, false, false);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, this.criaLabelAdicao(), 30, false, false);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getEditPerdas(), 18, true);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, new UnicoLabel(XorStringDecoderA.decryptWithFixedKey("")), 180, false, false);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, this.criaLabelAdicao(), 30, false, false);
        // The same editLancamentoSpedDebito instance used by the left column is placed here. Only
        // one of the two forms is built for a given origin, because a component can sit in only
        // one container.
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getEditLancamentoSpedDebito(), 18, true);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, new UnicoLabel(XorStringDecoderA.decryptWithFixedKey("")), 120, false, false);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getEditPercentualAdicional(), 10, false);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, this.criaLabelAdicao(), 27, false, false);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getEditAdicional(), 18, true);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, new UnicoLabel(XorStringDecoderA.decryptWithFixedKey("")), 120, false, false);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getEditPercentualOutrosValoresDebito(), 10, false);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, this.criaLabelAdicao(), 27, false, false);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getEditOutrosValoresDebito(), 18, true);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, new UnicoLabel(XorStringDecoderA.decryptWithFixedKey("")), 180, false, false);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, this.criaLabelResultado(), 30, false, false);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getEditCustoAquisicao(), 18, true, true);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, new UnicoLabel(XorStringDecoderA.decryptWithFixedKey("")), 180, false, false);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, this.criaLabelSubtracao(), 30, false, false);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getEditLancamentoSpedCredito(), 18, true);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, new UnicoLabel(XorStringDecoderA.decryptWithFixedKey("")), 138, false, false);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getEditPercentualOutrosValoresCredito(), 7, false);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, this.criaLabelSubtracao(), 27, false, false);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getEditOutrosValoresCredito(), 18, true);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, new UnicoLabel(XorStringDecoderA.decryptWithFixedKey("")), 180, false, false);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, this.criaLabelResultado(), 30, false, false);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getEditCusto(), 18, true, true);

        return form;
    }

    /**
     * Builds the manual right column. Besides the credit rows, it adds a calculation-type combo
     * before the ICMS/FCP and PIS/COFINS rows, so the user picks whether each is entered as a
     * percentage or as a value.
     */
    public UnicoForm getFormCustoManualDireita() {
        UnicoForm form = new UnicoForm();
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, new UnicoLabel(XorStringDecoderA.decryptWithFixedKey("")), 282, false, false);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, this.criaLabelSubtracao(), 30, false, false);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getEditLancamentoSpedCredito(), 18, true);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, new UnicoLabel(XorStringDecoderA.decryptWithFixedKey("")), 222, false, false);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getEditPercentualOutrosValoresCredito(), 10, false);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, this.criaLabelSubtracao(), 27, false, false);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getEditOutrosValoresCredito(), 18, true);
        // The combo's item listener switches which of the two following fields is enabled, and its
        // focus listener recalculates ICMS when the choice changed.
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getComboTipoCalculoIcmsFcp(), 22, false);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, new UnicoLabel(XorStringDecoderA.decryptWithFixedKey("")), 84, false, false);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getEditPercentualIcmsFcp(), 10, false);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, this.criaLabelSubtracao(), 27, false, false);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getEditIcmsFcp(), 18, true);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getComboTipoCalculoPisCofins(), 22, false);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, new UnicoLabel(XorStringDecoderA.decryptWithFixedKey("")), 84, false, false);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getEditPercentualPisCofins(), 10, false);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, this.criaLabelSubtracao(), 27, false, false);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getEditPisCofins(), 18, true);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, new UnicoLabel(XorStringDecoderA.decryptWithFixedKey("")), 282, false, false);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, this.criaLabelSubtracao(), 30, false, false);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getEditIcmsPisCofinsConhecimento(), 18, true);

        // Same regime check as the standard right column, so the PE credit row appears in both
        // layouts under the same condition.
        if (CustoProdutoRN.getInstance().isSistematicaEspecialPE()) {
            form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, new UnicoLabel(XorStringDecoderA.decryptWithFixedKey("")), 282, false, false);
            form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, this.criaLabelSubtracao(), 30, false, false);
            form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getEditCreditoPresumidoPE(), 18, true);
        }

        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, new UnicoLabel(XorStringDecoderA.decryptWithFixedKey("")), 282, false, false);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, this.criaLabelResultado(), 30, false, false);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getEditCusto(), 18, true, true);

        return form;
    }

    /**
     * Mandatory, and defaults to the date-time from DataHoraFactory at the moment the field is
     * first built. It is registered as the last focused component, which the constructor relies on
     * when it focuses it for manual costs.
     */
    public UnicoDateTimeField getEditDataHora() {
        if (editDataHora == null) {
            editDataHora = new UnicoDateTimeField("");
            editDataHora.setObrigatorio(true);
            editDataHora.setValorDefault(DataHoraFactory.getDataHora());
            setUltimoComponentComFoco(editDataHora);
        }
        return editDataHora;
    }

    /**
     * Product picker limited to PRODUTO records with COMPRA packaging. Each pick calls
     * atualizarDecimais with the product and this class, the same call populaView makes after a
     * load.
     */
    public UnicoPromptTextFieldProduto getEditProduto() {
        if (editProduto == null) {
            editProduto = new UnicoPromptTextFieldProduto(TipoRegistroProduto.PRODUTO, true, false, true, true, TipoEmbalagem.COMPRA);
            editProduto.setObrigatorio(true);
            editProduto.addPromptListener(produto -> atualizarDecimais(produto, this.getClass()));
            editProduto.setValidaComponenteAoGravar(true);
        }
        return editProduto;
    }

    /**
     * The list is not filled here. The listener supplies it when the combo loads, asking FilialRN
     * for the empresa/filial combo around the session's current filial id.
     */
    public UnicoAutoCompletionComboBox getComboFilial() {
        if (comboFilial == null) {
            comboFilial = new UnicoAutoCompletionComboBox("", null);
            comboFilial.setObrigatorio(true);
            comboFilial.setCarregarComboboxListener(() -> FilialRN.getInstance().getComboEmpresaFilial(null, Contexto.getInstance().getSessao().getIdFilial()));
        }
        return comboFilial;
    }

    /**
     * Used only for new manual costs under an enterprise licence. getObjeto reads the first entry
     * of getFiliais() and ignores the rest.
     */
    public UnicoFilialComboBox getComboFilialInclusao() {
        if (comboFilialInclusao == null) {
            comboFilialInclusao = new UnicoFilialComboBox(null, "", null, false);
            comboFilialInclusao.setObrigatorio(true);
            comboFilialInclusao.setValidaComponenteAoGravar(true);
        }
        return comboFilialInclusao;
    }

    /**
     * Disabled, so the origin is only displayed. Its value comes from the bound record and not
     * from user choice.
     */
    public UnicoEnumComboBox<CustoOrigem> getComboOrigem() {
        if (comboOrigem == null) {
            comboOrigem = new UnicoEnumComboBox<>(CustoOrigem.class, "");
            comboOrigem.setEnabled(false);
        }
        return comboOrigem;
    }

    /**
     * Read-only. populaView fills it with the document description that CustoProdutoRN builds for
     * the loaded record.
     */
    public UnicoTextArea getEditDocumentoOrigem() {
        if (editDocumentoOrigem == null) {
            editDocumentoOrigem = new UnicoTextArea("", 2, 1000);
            editDocumentoOrigem.setEnabled(false);
        }
        return editDocumentoOrigem;
    }

    /**
     * A fresh label is built on each call because every row needs its own instance, and a Swing
     * component can belong to only one container. The addition sign is green.
     */
    private UnicoLabel criaLabelAdicao() {
        UnicoLabel label = new UnicoLabel();
        label.setUtilizarSufixoLabel(false);
        label.setText(XorStringDecoderA.decryptWithFixedKey(""));
        label.setForeground(UnicoPaletaCor.GREEN.getVibrante());
        return label;
    }

    /**
     * Marks a total row (acquisition cost or final cost). It shares the green colour of the
     * addition sign.
     */
    private UnicoLabel criaLabelResultado() {
        UnicoLabel label = new UnicoLabel();
        label.setUtilizarSufixoLabel(false);
        label.setText(XorStringDecoderA.decryptWithFixedKey(""));
        label.setForeground(UnicoPaletaCor.GREEN.getVibrante());
        return label;
    }

    /**
     * Red sign for rows whose value is subtracted. It is rebuilt per call for the same
     * single-parent reason as the addition label.
     */
    private UnicoLabel criaLabelSubtracao() {
        UnicoLabel label = new UnicoLabel();
        label.setUtilizarSufixoLabel(false);
        label.setText(XorStringDecoderA.decryptWithFixedKey(""));
        label.setForeground(UnicoPaletaCor.RED.getVibrante());
        return label;
    }

    /**
     * Typing in the purchase price recalculates with ADICIONAL, which refreshes the derived
     * additions and the totals shown in the other bound fields.
     */
    public UnicoNumberField getEditPrecoCompra() {
        if (editPrecoCompra == null) {
            editPrecoCompra = new UnicoNumberField("");
            editPrecoCompra.addKeyListener(getKeyListenerCalcular(TipoCalculoCusto.ADICIONAL));
        }
        return editPrecoCompra;
    }

    /**
     * The four production fields (insumos, máquinas, mão de obra, perdas) all trigger the same
     * ADICIONAL recalculation as the purchase price.
     */
    public UnicoNumberField getEditInsumos() {
        if (editInsumos == null) {
            editInsumos = new UnicoNumberField("");
            editInsumos.addKeyListener(getKeyListenerCalcular(TipoCalculoCusto.ADICIONAL));
        }
        return editInsumos;
    }

    public UnicoNumberField getEditMaquinas() {
        if (editMaquinas == null) {
            editMaquinas = new UnicoNumberField("");
            editMaquinas.addKeyListener(getKeyListenerCalcular(TipoCalculoCusto.ADICIONAL));
        }
        return editMaquinas;
    }

    public UnicoNumberField getEditMaoObra() {
        if (editMaoObra == null) {
            editMaoObra = new UnicoNumberField("");
            editMaoObra.addKeyListener(getKeyListenerCalcular(TipoCalculoCusto.ADICIONAL));
        }
        return editMaoObra;
    }

    public UnicoNumberField getEditPerdas() {
        if (editPerdas == null) {
            editPerdas = new UnicoNumberField("");
            editPerdas.addKeyListener(getKeyListenerCalcular(TipoCalculoCusto.ADICIONAL));
        }
        return editPerdas;
    }

    /**
     * Built as blue link text, and a click opens the rebaixa flow. The label is not a
     * UnicoFormComponent, so calcular never writes into it.
     */
    public UnicoLabel getLabelLinkInformarRebaixa() {
        if (labelLinkInformarRebaixa == null) {
            labelLinkInformarRebaixa = new UnicoLabel();
            labelLinkInformarRebaixa.setLinkText(true);
            labelLinkInformarRebaixa.setText(XorStringDecoderA.decryptWithFixedKey(""));
            labelLinkInformarRebaixa.addMouseListener(new MouseAdapter() {
                @Override
                public void mouseClicked(MouseEvent evento) {
                    chamaJanelaBonificacao();
                }
            });
            labelLinkInformarRebaixa.setForeground(UnicoPaletaCor.BLUE.getVibrante());
        }
        return labelLinkInformarRebaixa;
    }

    /**
     * Chooses the flow from idBonificacao. A linked bonification is edited in its own document,
     * and otherwise the rebaixa is typed in a dialog. User-facing exceptions from either path are
     * shown through UnicoTratamentoExcecao.
     */
    private void chamaJanelaBonificacao() {
        try {
            if (!Util.longNullOuZero(idBonificacao)) {
                chamaJanelaProcessoBonificacao();
            } else {
                chamaJanelaBonificacaoManual();
            }
        } catch (UnicoMensagemUsuarioException e) {
            UnicoTratamentoExcecao.tratarErro(e);
        }
    }

    /**
     * Opens JanelaRebaixa pre-filled with the current motive, amount and note, and editable only
     * when the transaction is editable. The result is read right after setVisible(true) returns,
     * and only when the dialog reports isOk.
     */
    private void chamaJanelaBonificacaoManual() throws UnicoMensagemUsuarioException {
        CustoProduto objeto = getObjeto();
        JanelaRebaixa rebaixa = new JanelaRebaixa(objeto.getIdMotivoRebaixa(), objeto.getRebaixa(),
                objeto.getObservacaoRebaixa(), getTransacao().isTranscaoEditavel());
        rebaixa.setVisible(true);

        if (rebaixa.isOk()) {
            // Compared with compareTo rather than equals, so two amounts that compare as equal
            // count as unchanged, and no recalculation runs for them.
            boolean rebaixaAlterada = objeto.getRebaixa().compareTo(rebaixa.getTxtValorRebaixa().getValor()) != 0;
            // Motive and note are copied onto the record even when the amount did not change.
            objeto.setIdMotivoRebaixa(rebaixa.getCbxMotivosRebaixa().getValorLong());
            objeto.setObservacaoRebaixa(rebaixa.getTxtObservacao().getValorSring());

            if (rebaixaAlterada) {
                // The new amount is written into editRebaixa before calcular runs, because
                // calcular starts from a fresh getObjeto(). The link label is passed as the source
                // component, so no bound field is skipped during the refresh.
                getEditRebaixa().setValor(rebaixa.getTxtValorRebaixa().getValor());
                calcular(TipoCalculoCusto.ADICIONAL, labelLinkInformarRebaixa);
                UtilDesktop.setFocoNoComponente(getEditRebaixa());
            }
        }
    }

    /**
     * Opens the bonification as a document in TrabalharComFrame and reacts only when that document
     * closes. If the bonification can no longer be found by id, this cost view cannot stay open.
     */
    private void chamaJanelaProcessoBonificacao() throws UnicoMensagemUsuarioException {
        TrabalharComFrame.addDocument(new BonificacaoWW(idBonificacao))
                .addDocumentComponentListener(new DocumentComponentAdapter() {
                    @Override
                    public void documentComponentClosed(DocumentComponentEvent evento) {
                        // A null lookup means the bonification is gone. The user is warned, and
                        // the cost window is closed after the parent list is refreshed.
                        if (BonificacaoRN.getInstance().buscarPorId(idBonificacao) == null) {
                            MensagemSistema.showMensagemAtencao(XorStringDecoderA.decryptWithFixedKey(""),
                                    XorStringDecoderA.decryptWithFixedKey(""));
                            try {
                                // The save prompt is turned off before fechar() so that closing
                                // does not ask to save data the user never changed here. The
                                // parent window must be a GestaoCustoPrecoJanela for the cast to
                                // succeed.
                                getTransacao().setPerguntaSeDesejaSalvarDadosAlterados(false);
                                GestaoCustoPrecoJanela janela = (GestaoCustoPrecoJanela) TrabalharComFrame
                                        .getJanelaTrabalharCom(getTransacao().getIdJanelaPai());
                                janela.atualizarTableCustos();
                                getTransacao().fechar();
                            } catch (UnicoMensagemUsuarioException e) {
                                UnicoTratamentoExcecao.tratarErro(e);
                            }
                        }
                    }
                });

    }

    /**
     * Recalculates with ADICIONAL like the other left-column inputs. populaView disables it when
     * the record has a linked bonification, leaving the link as the only way to change the amount.
     */
    public UnicoNumberField getEditRebaixa() {
        if (editRebaixa == null) {
            editRebaixa = new UnicoNumberField("", "");
            editRebaixa.addKeyListener(getKeyListenerCalcular(TipoCalculoCusto.ADICIONAL));
        }
        return editRebaixa;
    }

    public UnicoNumberField getEditDesconto() {
        if (editDesconto == null) {
            editDesconto = new UnicoNumberField("", "");
            editDesconto.addKeyListener(getKeyListenerCalcular(TipoCalculoCusto.ADICIONAL));
        }
        return editDesconto;
    }

    public UnicoNumberField getEditIcmsDesonerado() {
        if (editIcmsDesonerado == null) {
            editIcmsDesonerado = new UnicoNumberField("", "");
            editIcmsDesonerado.addKeyListener(getKeyListenerCalcular(TipoCalculoCusto.ADICIONAL));
        }
        return editIcmsDesonerado;
    }

    public UnicoNumberField getEditFreteSeguroOutrasDesp() {
        if (editFreteSeguroOutrasDesp == null) {
            editFreteSeguroOutrasDesp = new UnicoNumberField("", "");
            editFreteSeguroOutrasDesp.addKeyListener(getKeyListenerCalcular(TipoCalculoCusto.ADICIONAL));
        }
        return editFreteSeguroOutrasDesp;
    }

    public UnicoNumberField getEditFreteConhecimento() {
        if (editFreteConhecimento == null) {
            editFreteConhecimento = new UnicoNumberField("", "");
            editFreteConhecimento.addKeyListener(getKeyListenerCalcular(TipoCalculoCusto.ADICIONAL));
        }
        return editFreteConhecimento;
    }

    public UnicoNumberField getEditVendor() {
        if (editVendor == null) {
            editVendor = new UnicoNumberField("", "");
            editVendor.addKeyListener(getKeyListenerCalcular(TipoCalculoCusto.ADICIONAL));
        }
        return editVendor;
    }

    public UnicoNumberField getEditIcmsSt() {
        if (editIcmsSt == null) {
            editIcmsSt = new UnicoNumberField("", "");
            editIcmsSt.addKeyListener(getKeyListenerCalcular(TipoCalculoCusto.ADICIONAL));
        }
        return editIcmsSt;
    }

    public UnicoNumberField getEditFcpSt() {
        if (editFcpSt == null) {
            editFcpSt = new UnicoNumberField("", "");
            editFcpSt.addKeyListener(getKeyListenerCalcular(TipoCalculoCusto.ADICIONAL));
        }
        return editFcpSt;
    }

    public UnicoNumberField getEditIpi() {
        if (editIpi == null) {
            editIpi = new UnicoNumberField("", "");
            editIpi.addKeyListener(getKeyListenerCalcular(TipoCalculoCusto.ADICIONAL));
        }
        return editIpi;
    }

    /**
     * Disabled and has no key listener, so its value comes only from the record through calcular
     * or populaView.
     */
    public UnicoNumberField getEditPercentualAdicional() {
        if (editPercentualAdicional == null) {
            editPercentualAdicional = new UnicoNumberField("", "");
            editPercentualAdicional.setEnabled(false);
        }
        return editPercentualAdicional;
    }

    public UnicoNumberField getEditAdicional() {
        if (editAdicional == null) {
            editAdicional = new UnicoNumberField("", "");
            editAdicional.setEnabled(false);
        }
        return editAdicional;
    }

    /**
     * Typing the differential ICMS percentage runs the DIFERENCIAL_ICMS calculation. The disabled
     * value field beside it then shows the derived amount.
     */
    public UnicoNumberField getEditPercentualDiferencialIcms() {
        if (editPercentualDiferencialIcms == null) {
            editPercentualDiferencialIcms = new UnicoNumberField("", "");
            editPercentualDiferencialIcms.addKeyListener(getKeyListenerCalcular(TipoCalculoCusto.DIFERENCIAL_ICMS));
        }
        return editPercentualDiferencialIcms;
    }

    public UnicoNumberField getEditDiferencialIcms() {
        if (editDiferencialIcms == null) {
            editDiferencialIcms = new UnicoNumberField("", "");
            editDiferencialIcms.setEnabled(false);
        }
        return editDiferencialIcms;
    }

    /**
     * Drives OUTROS_VALORES_DEBITO. The matching value field is disabled and refreshed from the
     * recalculated record.
     */
    public UnicoNumberField getEditPercentualOutrosValoresDebito() {
        if (editPercentualOutrosValoresDebito == null) {
            editPercentualOutrosValoresDebito = new UnicoNumberField("", "");
            editPercentualOutrosValoresDebito.addKeyListener(getKeyListenerCalcular(TipoCalculoCusto.OUTROS_VALORES_DEBITO));
        }
        return editPercentualOutrosValoresDebito;
    }

    public UnicoNumberField getEditOutrosValoresDebito() {
        if (editOutrosValoresDebito == null) {
            editOutrosValoresDebito = new UnicoNumberField("", "");
            editOutrosValoresDebito.setEnabled(false);
        }
        return editOutrosValoresDebito;
    }

    /**
     * Acquisition-cost total. It is disabled, so only calcular and populaView set it.
     */
    public UnicoNumberField getEditCustoAquisicao() {
        if (editCustoAquisicao == null) {
            editCustoAquisicao = new UnicoNumberField("", "");
            editCustoAquisicao.setEnabled(false);
        }
        return editCustoAquisicao;
    }

    /**
     * Two listeners share this combo. Changing the item only toggles which field is editable.
     * Leaving the combo recalculates ICMS when the choice differs from what it held on focus gain.
     */
    public UnicoEnumComboBox<CalcularCustoPor> getComboTipoCalculoIcmsFcp() {
        if (comboTipoCalculoIcmsFcp == null) {
            comboTipoCalculoIcmsFcp = new UnicoEnumComboBox<>(CalcularCustoPor.class, "");
            comboTipoCalculoIcmsFcp.addItemListener(evento -> atualizarComponentesPercentual(comboTipoCalculoIcmsFcp,
                    getEditPercentualIcmsFcp(), getEditIcmsFcp()));
            comboTipoCalculoIcmsFcp.addFocusListener(new FocusAdapter() {
                // Per-combo state kept inside the adapter instance, holding the value seen when
                // focus was last gained.
                CalcularCustoPor valorAnterior = null;

                @Override
                public void focusGained(FocusEvent evento) {
                    valorAnterior = (CalcularCustoPor) comboTipoCalculoIcmsFcp.getValor();
                }

                @Override
                public void focusLost(FocusEvent evento) {
                    CalcularCustoPor valor = (CalcularCustoPor) comboTipoCalculoIcmsFcp.getValor();
                    // A null choice is treated as VALOR. For example, if the combo is empty both
                    // on focus gain and on focus loss, VALOR does not equal the stored null, so
                    // ICMS is recalculated anyway.
                    if (valor == null) {
                        valor = CalcularCustoPor.VALOR;
                    }

                    if (!valor.equals(valorAnterior)) {
                        CustoProdutoView.this.calcular(TipoCalculoCusto.ICMS, comboTipoCalculoIcmsFcp);
                    }
                }
            });
        }
        return comboTipoCalculoIcmsFcp;
    }


    /**
     * Typing the ICMS/FCP percentage runs the ICMS calculation. The derived value then appears in
     * editIcmsFcp, unless editIcmsFcp is the field being typed in.
     */
    public UnicoNumberField getEditPercentualIcmsFcp() {
        if (editPercentualIcmsFcp == null) {
            editPercentualIcmsFcp = new UnicoNumberField("", "");
            editPercentualIcmsFcp.addKeyListener(getKeyListenerCalcular(TipoCalculoCusto.ICMS));
        }
        return editPercentualIcmsFcp;
    }

    /**
     * Typing the amount directly skips the ICMS step and recalculates the credit side with
     * OUTROS_VALORES_CREDITO.
     */
    public UnicoNumberField getEditIcmsFcp() {
        if (editIcmsFcp == null) {
            editIcmsFcp = new UnicoNumberField("", "");
            editIcmsFcp.addKeyListener(getKeyListenerCalcular(TipoCalculoCusto.OUTROS_VALORES_CREDITO));
        }
        return editIcmsFcp;
    }

    /**
     * Editable only when transacao is 0 or 1. Any other transaction shows the value but blocks
     * typing, so its key listener cannot fire.
     */
    public UnicoNumberField getEditIcmsPisCofinsConhecimento() {
        if (editIcmsPisCofinsConhecimento == null) {
            editIcmsPisCofinsConhecimento = new UnicoNumberField("", "");
            editIcmsPisCofinsConhecimento.addKeyListener(getKeyListenerCalcular(TipoCalculoCusto.OUTROS_VALORES_CREDITO));
            editIcmsPisCofinsConhecimento.setEnabled(this.transacao == 0
                    || this.transacao == 1);
        }
        return editIcmsPisCofinsConhecimento;
    }

    /**
     * Recalculates with CUSTO, the only field here that uses that type. It follows the same 0-or-1
     * transaction rule for being editable.
     */
    public UnicoNumberField getEditCreditoPresumidoPE() {
        if (editCreditoPresumidoPE == null) {
            editCreditoPresumidoPE = new UnicoNumberField("", "");
            editCreditoPresumidoPE.addKeyListener(getKeyListenerCalcular(TipoCalculoCusto.CUSTO));
            editCreditoPresumidoPE.setEnabled(this.transacao == 0
                    || this.transacao == 1);
        }
        return editCreditoPresumidoPE;
    }


    /**
     * Mirrors the ICMS/FCP combo: the item change toggles the percentage and value fields, and
     * losing focus with a changed choice (null counted as VALOR) runs the PIS_COFINS calculation.
     */
    public UnicoEnumComboBox<CalcularCustoPor> getComboTipoCalculoPisCofins() {
        if (comboTipoCalculoPisCofins == null) {
            comboTipoCalculoPisCofins = new UnicoEnumComboBox<>(CalcularCustoPor.class, "");
            comboTipoCalculoPisCofins.addItemListener(evento -> atualizarComponentesPercentual(comboTipoCalculoPisCofins,
                    getEditPercentualPisCofins(), getEditPisCofins()));
            comboTipoCalculoPisCofins.addFocusListener(new FocusAdapter() {
                CalcularCustoPor valorAnterior = null;

                @Override
                public void focusGained(FocusEvent evento) {
                    valorAnterior = (CalcularCustoPor) comboTipoCalculoPisCofins.getValor();
                }

                @Override
                public void focusLost(FocusEvent evento) {
                    CalcularCustoPor valor = (CalcularCustoPor) comboTipoCalculoPisCofins.getValor();
                    if (valor == null) {
                        valor = CalcularCustoPor.VALOR;
                    }

                    if (!valor.equals(valorAnterior)) {
                        CustoProdutoView.this.calcular(TipoCalculoCusto.PIS_COFINS, comboTipoCalculoPisCofins);
                    }
                }
            });
        }
        return comboTipoCalculoPisCofins;
    }

    /**
     * The percentage drives PIS_COFINS, while typing in the value field below drives
     * OUTROS_VALORES_CREDITO instead.
     */
    public UnicoNumberField getEditPercentualPisCofins() {
        if (editPercentualPisCofins == null) {
            editPercentualPisCofins = new UnicoNumberField("", "");
            editPercentualPisCofins.addKeyListener(getKeyListenerCalcular(TipoCalculoCusto.PIS_COFINS));
        }
        return editPercentualPisCofins;
    }

    public UnicoNumberField getEditPisCofins() {
        if (editPisCofins == null) {
            editPisCofins = new UnicoNumberField("", "");
            editPisCofins.addKeyListener(getKeyListenerCalcular(TipoCalculoCusto.OUTROS_VALORES_CREDITO));
        }
        return editPisCofins;
    }

    /**
     * Credit-side input. It recalculates with OUTROS_VALORES_CREDITO, the same type used by the
     * other credit fields.
     */
    public UnicoNumberField getEditLancamentoSpedCredito() {
        if (editLancamentoSpedCredito == null) {
            editLancamentoSpedCredito = new UnicoNumberField("", "");
            editLancamentoSpedCredito.addKeyListener(getKeyListenerCalcular(TipoCalculoCusto.OUTROS_VALORES_CREDITO));
        }
        return editLancamentoSpedCredito;
    }

    /**
     * Debit-side input. It recalculates with ADICIONAL because it sits in the acquisition-cost sum
     * of the left and production columns.
     */
    public UnicoNumberField getEditLancamentoSpedDebito() {
        if (editLancamentoSpedDebito == null) {
            editLancamentoSpedDebito = new UnicoNumberField("", "");
            editLancamentoSpedDebito.addKeyListener(getKeyListenerCalcular(TipoCalculoCusto.ADICIONAL));
        }
        return editLancamentoSpedDebito;
    }

    /**
     * The percentage of other credits runs OUTROS_VALORES_CREDITO. The disabled value field next
     * to it receives the derived amount.
     */
    public UnicoNumberField getEditPercentualOutrosValoresCredito() {
        if (editPercentualOutrosValoresCredito == null) {
            editPercentualOutrosValoresCredito = new UnicoNumberField("", "");
            editPercentualOutrosValoresCredito.addKeyListener(getKeyListenerCalcular(TipoCalculoCusto.OUTROS_VALORES_CREDITO));
        }
        return editPercentualOutrosValoresCredito;
    }

    public UnicoNumberField getEditOutrosValoresCredito() {
        if (editOutrosValoresCredito == null) {
            editOutrosValoresCredito = new UnicoNumberField("", "");
            editOutrosValoresCredito.setEnabled(false);
        }
        return editOutrosValoresCredito;
    }

    /**
     * Final-cost total. It is disabled and is filled only from the record.
     */
    public UnicoNumberField getEditCusto() {
        if (editCusto == null) {
            editCusto = new UnicoNumberField("", "");
            editCusto.setEnabled(false);
        }
        return editCusto;
    }

    /**
     * Builds a separate listener for each field, bound to the calculation type that field affects.
     * It reacts on keyReleased, so the keystroke has already reached the field before the record
     * is rebuilt.
     */
    public KeyListener getKeyListenerCalcular(TipoCalculoCusto tipo) {
        return new KeyAdapter() {
            @Override
            public void keyReleased(KeyEvent evento) {
                // Only characters found in the decoded set, plus Delete and Backspace, trigger a
                // recalculation. Arrows, Tab and other navigation keys do not.
                if (XorStringDecoderA.decryptWithFixedKey("").contains(String.valueOf(evento.getKeyChar()))
                        || evento.getKeyCode() == KeyEvent.VK_DELETE
                        || evento.getKeyCode() == KeyEvent.VK_BACK_SPACE) {
                    // The source component is passed along so that calcular does not overwrite the
                    // field the user is typing in.
                    calcular(tipo, evento.getComponent());
                }
            }
        };
    }

    /**
     * Rebuilds the record from the view, lets CalculoCusto recompute it for the session and given
     * type, and then copies each bound property back into its component. Because the results are
     * read back from the same objeto, the calculation must update that instance.
     */
    private void calcular(TipoCalculoCusto tipo, Component componente) {
        try {
            CustoProduto objeto = getObjeto();
            CalculoCusto calculo = new CalculoCusto();

            calculo.calcular(Contexto.getInstance().getSessao(), objeto, tipo);

            // atualiza os demais componentes vinculados com os valores recalculados
            List<? extends Map.Entry<?, ? extends UnicoFormItem>> itens = getFormItens(this).entrySet().stream()
                    .filter(formEntry -> {
                        // Keeps only items that are bound, backed by a UnicoFormComponent and not
                        // the component that started the recalculation. Labels, including the
                        // rebaixa link, drop out here.
                        if (formEntry.getValue().isBinding()
                                && (formEntry.getValue().getComponent() instanceof UnicoFormComponent)
                                && !formEntry.getValue().getComponent().equals(componente)) {
                            return true;
                        }
                        return false;
                    })
                    .collect(Collectors.toList());

            for (Map.Entry<?, ? extends UnicoFormItem> formEntry : itens) {
                UnicoFormItem item = formEntry.getValue();
                UnicoFormComponent formComponent = (UnicoFormComponent) item.getComponent();

                // The item id is used as the CustoProduto property path, so an item whose id does
                // not match a property of the record cannot be refreshed this way.
                formComponent.setValor(BeanUtil.get(objeto, item.getId()));
            }

        } catch (UnicoMensagemUsuarioException exception) {
            // A failure in getObjeto, in the calculation or in the refresh loop is shown to the
            // user. Fields already updated before the failure keep their new values.
            UnicoTratamentoExcecao.tratarErro(exception);
        }
    }

    /**
     * Extends the base object with the product's cost decimal places, when a product is chosen,
     * and with the filial rules described next.
     */
    @Override
    public CustoProduto getObjeto() throws UnicoMensagemUsuarioException {
        CustoProduto objeto = super.getObjeto();
        if (getEditProduto().getValor() != null) {
            objeto.setCasasDecimais(getEditProduto().getValor().getCasasDecimaisPrecoCusto());
        }

        // For example, an enterprise licence, MANUAL origin, transacao 0 and selected filiais with
        // ids 3 and 7 give idFilial 3. Without an enterprise licence and with transacao 0, the
        // context filial is used. In every other case idFilial stays as the base class left it.
        if (LicencaManager.getInstance().isEnterprise() && CustoOrigem.MANUAL.equals(this.origem)
                && transacao == 0 && !Util.listNullOrEmpty(getComboFilialInclusao().getFiliais())) {
            objeto.setIdFilial(((Filial) getComboFilialInclusao().getFiliais().get(0)).getId());
        } else if (!LicencaManager.getInstance().isEnterprise() && transacao == 0) {
            objeto.setIdFilial(Contexto.getInstance().getFilial().getId());
        }
        return objeto;
    }

    /**
     * Loads the record first, then fills the derived parts the base binding does not cover.
     * Decimals are updated at the end even when objeto is null.
     */
    @Override
    public void populaView(CustoProduto objeto) throws UnicoMensagemUsuarioException {
        super.populaView(objeto);
        if (objeto != null) {
            getEditDocumentoOrigem().setValor(CustoProdutoRN.getInstance().buscarDescricaoDocumento(objeto));
            // In an editable transaction, the origin decides whether the filial and the product
            // can be changed. Both are toggled together from isPermiteAlterarProdutoFilial.
            if (getTransacao().isTranscaoEditavel()) {
                //Se a origem permitir filial o editar fica editavel caso contrário não
                getComboFilial().setEnabled(objeto.getOrigem().isPermiteAlterarProdutoFilial());
                getEditProduto().setEnabled(objeto.getOrigem().isPermiteAlterarProdutoFilial());
            }

            // Looked up again on every load, so the rebaixa link and the enabled state of
            // editRebaixa follow the record just shown.
            idBonificacao = BonificacaoDestinoRN.getInstance().buscarBonificacaoPorIdCusto(objeto.getId());

            if (!Util.longNullOuZero(idBonificacao)) {
                // This only disables the field. Nothing in this method enables it again when a
                // later record has no bonification.
                if (getEditRebaixa().isEnabled()) {
                    getEditRebaixa().setEnabled(false);
                }
            }
        }

        atualizarDecimais(getEditProduto().getValor(), getClass());
    }

    /**
     * Changes nothing unless transacao is 0 or 1. PERCENTUAL enables the percentage field and
     * locks the value field, and any other choice, including none, does the reverse. The same
     * logic serves the ICMS/FCP and the PIS/COFINS pairs.
     */
    private void atualizarComponentesPercentual(UnicoEnumComboBox<CalcularCustoPor> combo,
                                                UnicoNumberField editPercentual, UnicoNumberField editIcms) {
        if (this.transacao == 0 || this.transacao == 1) {
            if (CalcularCustoPor.PERCENTUAL.equals(combo.getValor())) {
                editPercentual.setEnabled(true);
                editIcms.setEnabled(false);
            } else {
                editPercentual.setEnabled(false);
                editIcms.setEnabled(true);
            }
        }
    }

}
