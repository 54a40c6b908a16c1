/*
 * Builds the desktop edit form for a payment finalizer (Finalizador) of one fixed document type,
 * and converts between that form and the Finalizador object. The constructor stores the document
 * type and at once assembles the panels. It always adds a general panel and a mobile panel, and
 * adds PDV, loyalty-card and SPED panels depending on protected hooks, active license features and
 * the loyalty configuration. Each control is created lazily by its getter and cached in a field,
 * so the layout code, the listeners, populaView and getObjeto all share the same instances.
 * populaView fills the controls from a stored record, and getObjeto reads them back, encoding the
 * installment edit permissions as a bit mask and the chosen discount/surcharge operations as a
 * delimited string.
 */
package br.telnerio.desktop.modulo.pdv.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.licenca.MicroFuncionalidade;
import br.telnerio.commons.core.licenca.ModuloManager;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.UnicoComboboxControler;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.TipoDocumentoFinanceiro;
import br.telnerio.commons.domain.pojo.enuns.LocalUsoTipoDocumentoFinanceiro;
import br.telnerio.commons.domain.pojo.enuns.TipoAcaoFinanceiro;
import br.telnerio.commons.domain.pojo.enuns.TipoDocumentoFinalizador;
import br.telnerio.commons.domain.pojo.enuns.TipoEntidade;
import br.telnerio.commons.domain.pojo.enuns.TipoGeradorPontuacaoFidelidade;
import br.telnerio.commons.domain.pojo.enuns.nfe.FormaPagamentoNFE;
import br.telnerio.commons.domain.pojo.enuns.pafecf.TipoImpressaoCrediario;
import br.telnerio.commons.domain.pojo.enuns.pafecf.TipoOperacao;
import br.telnerio.commons.domain.pojo.enuns.pafecf.TipoParcelaCrediarioECF;
import br.telnerio.commons.domain.pojo.enuns.pafecf.TipoRetaguarda;
import br.telnerio.commons.domain.pojo.enuns.pafecf.TipoTroco;
import br.telnerio.commons.domain.pojo.enuns.pafecf.TipoVencimento;
import br.telnerio.commons.domain.pojo.pafecf.Finalizador;
import br.telnerio.commons.modulo.entidade.regranegocio.CartaoFidelidadeConfiguracaoRN;
import br.telnerio.commons.modulo.financeiro.regranegocio.ContaCorrenteRN;
import br.telnerio.commons.modulo.financeiro.regranegocio.TipoDocumentoFinanceiroRN;
import br.telnerio.commons.modulo.pdv.regranegocio.FinalizadorRN;
import br.telnerio.desktop.KeyReleasedKeyListener;
import br.telnerio.desktop.UnicoAutoCompletionComboBox;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoCheckBoxListComboBox;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoLabel;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoPromptTextFieldEntidade;
import br.telnerio.desktop.UnicoTextField;
import br.telnerio.desktop.hierarquia.ww.UnicoPlanoContasComponente;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Set;

import unnamed.XorStringDecoderA;

/**
 * Abstract base for the per-document-type finalizer forms. Subclasses must supply
 * adicionarOutrosComponentes and may override the hook methods that choose optional panels,
 * excluded operation checkboxes and the financial generation type. Several of those hooks are
 * invoked from this class's constructor.
 */
public abstract class FinalizadorView extends UnicoFormPanel<Finalizador> {

    /**
     * Fixed at construction and never reassigned here. It decides whether the loyalty panel is
     * added, which value the disabled type combo shows, whether the mobile panel is visible, and
     * when the client checkbox is forced on.
     */
    private TipoDocumentoFinalizador tipoDocumento;
    private UnicoCheckBox chkEditarData;
    private UnicoCheckBox chkEditarValor;
    private UnicoCheckBox chkEditarDocumento;
    private UnicoEnumComboBox<TipoTroco> comboTroco;
    private UnicoEnumComboBox<TipoParcelaCrediarioECF> comboTipoParcela;
    private UnicoEnumComboBox<TipoImpressaoCrediario> comboTipoImpressao;
    private UnicoEnumComboBox<TipoVencimento> comboTipoVencimento;
    private UnicoEnumComboBox<TipoDocumentoFinalizador> comboTipoDocumento;
    private UnicoEnumComboBox<FormaPagamentoNFE> comboFormaPagamentoNfce;
    private UnicoPlanoContasComponente comboPlanoContas;
    /**
     * Both combos load through the same carregarTiposDocumentoFinanceiro listener, and the
     * gerar-financeiro listener makes both of them required or optional together.
     */
    private UnicoAutoCompletionComboBox comboTipoDocumentoFinanceiro, comboTipoDocumentoDebito;
    private UnicoCheckBox chkGerarFinanceiro;
    private UnicoNumberField txtCodigo;
    private UnicoTextField txtNome;
    private UnicoTextField txtAbreviacao;
    private UnicoNumberField txtTecla;
    private UnicoCheckBox chkVenda, chkCartaoFidelidade, chkRecargaCelular, chkRecebimento, chkPrePago, chkTicketRefeicao;
    private UnicoCheckBox chkValePresente, chkValeGas, chkCliente, chkValor, chkExigeSenhaSupervisor;
    private UnicoCheckBox chkInformaAutorizacaoPOS, chkEnviaMobile, chkFinalizadorRapido;
    private UnicoNumberField txtNumeroMaximoParcela;
    private UnicoNumberField txtValorMinimoParcela;
    private UnicoNumberField txtValorMaximo;
    private UnicoNumberField txtCartaoFidelidadeValor;
    private UnicoNumberField txtCartaoFidelidadePontos;
    private UnicoNumberField txtPercentualDesconto, txtPercentualAcrescimo, txtTaxa;
    /**
     * Supplies the current-account list that getObjeto copies into the finalizer.
     */
    private FinalizadorContaCorrenteView contaCorrenteView;
    private UnicoAutoCompletionComboBox cmbContaCorrente;
    /**
     * Cached so that the panel added by initComponentes is the same instance that
     * habilitaPainelMobile later shows or hides.
     */
    private UnicoForm painelMobile;
    private UnicoCheckBoxListComboBox<TipoOperacao> cmbOperacaoDescAcre;
    private UnicoPromptTextFieldEntidade editIntermediador1601;
    private UnicoCheckBox chkGeraCupomPromocional;
    private UnicoCheckBox chkImprimirEncargos;

    /**
     * Called while the general panel is built, which happens inside this class's constructor. An
     * implementation therefore runs before the subclass's own field initializers and constructor
     * body, so it must not rely on subclass instance fields already holding their values.
     */
    public abstract void adicionarOutrosComponentes(UnicoForm panel);

    /**
     * The document type is assigned before initComponentes because the loyalty-panel test inside
     * it reads the field. If the two lines were swapped, that test would see null.
     */
    protected FinalizadorView(TipoDocumentoFinalizador tipoDocumento) {
        super(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
        this.tipoDocumento = tipoDocumento;
        initComponentes();
    }

    private void initComponentes() {
        // Panels are added in the order of these calls. The general panel is unconditional; the
        // others depend on hooks or configuration.
        add(XorStringDecoderA.decryptWithFixedKey(""), getPainelGeral(), true);
        if (isPainelPdvHabilitado()) {
            add(XorStringDecoderA.decryptWithFixedKey(""), getPainelPdv(), true);
        }
        // The loyalty panel needs all four conditions: the loyalty feature is active, the document
        // type is not points redemption, a loyalty configuration exists, and that configuration
        // scores points by payment method. The null test must come before the second buscar()
        // call, because that call dereferences the result to read the scoring type.
        if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.CARTAO_FIDELIDADE)
                && tipoDocumento != TipoDocumentoFinalizador.ABATIMENTO_PONTOS
                && CartaoFidelidadeConfiguracaoRN.getInstance().buscar() != null
                && TipoGeradorPontuacaoFidelidade.MEIO_PAGAMENTO.equals(CartaoFidelidadeConfiguracaoRN.getInstance().buscar().getTipoGeradorPontuacao())) {
            add(XorStringDecoderA.decryptWithFixedKey(""), getPainelCartaoFidelidade(), true);
        }
        // The mobile panel is always added but is created hidden. habilitaPainelMobile, run from
        // populaView and from the payment-form combo listener, decides whether it appears.
        add(XorStringDecoderA.decryptWithFixedKey(""), getPainelUnimobilePdv(), true);
        // SPED panel only when a subclass overrides adicionarFormSped to return true.
        if (adicionarFormSped()) {
            add(XorStringDecoderA.decryptWithFixedKey(""), getPainelSped(), true);
        }
    }

    /**
     * Fixed fields come first, then the optional promotional-coupon checkbox, then the operation
     * checkboxes, and finally whatever the subclass adds through adicionarOutrosComponentes.
     */
    private UnicoForm getPainelGeral() {
        UnicoForm formulario = new UnicoForm("");

        formulario.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboTipoDocumento(), 40, false, true);
        formulario.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "", getTxtCodigo(), 10, false);
        formulario.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtTecla(), 10, true);
        formulario.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtNome(), 30, true);
        formulario.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtAbreviacao(), 30, true);
        formulario.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboFormaPagamentoNfce(), 30, true);
        if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.CUPOM_PROMOCIONAL)) {
            formulario.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "", getChkGeraCupomPromocional(), 30, true);
        }
        addCheckBoxesOperacoes(formulario);
        adicionarOutrosComponentes(formulario);

        return formulario;
    }

    private UnicoForm getPainelSped() {
        UnicoForm formElementos = new UnicoForm(XorStringDecoderA.decryptWithFixedKey(""));
        formElementos.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditIntermediador1601(), 20, true, false);
        formElementos.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getEditIntermediador1601().getTextDisplay(), 40, false, true);
        return formElementos;
    }

    /**
     * Lays out the operation checkboxes with one shared width, so the columns line up. The width
     * comes from the widest checkbox text in pixels, divided by 4 and increased by 2. For example,
     * a widest text of 120 px gives 120/4+2 = 32 for every box.
     */
    private void addCheckBoxesOperacoes(UnicoForm formulario) {
        List<UnicoCheckBox> componentes = getCheckBoxes();
        Set<UnicoCheckBox> execoes = getExecoesOperacoes();
        if (!execoes.isEmpty()) {
            // getCheckBoxes builds a new list on each call, so removing the subclass's exceptions
            // here changes nothing outside this method.
            componentes.removeIf(execoes::contains);
        }

        int maior = 0;
        for (UnicoCheckBox c : componentes) {
            // Measured with each checkbox's own font, so the result follows the font currently set
            // on that component.
            int tamanhoTexto = c.getFontMetrics(c.getFont()).stringWidth(c.getText());
            if (tamanhoTexto > maior) {
                maior = tamanhoTexto;
            }
        }
        int tamanhoTesto = (maior / 4) + 2;

        // quebra a linha a cada tres caixas e na ultima
        int cont = 1;
        for (UnicoCheckBox c : componentes) {
            // The checkbox name is used as the form key, which is why the operation checkbox
            // getters set a name. With 7 boxes, the break flag is true at positions 3, 6 and 7, so
            // the rows hold 3, 3 and 1 boxes.
            formulario.addFormComponente(c.getName(), "", c, tamanhoTesto, cont % 3 == 0 || cont == componentes.size());
            cont++;
        }
    }

    /**
     * Hook that defaults to no exclusions. Subclasses return the checkboxes that must be left out
     * of the general panel.
     */
    protected Set<UnicoCheckBox> getExecoesOperacoes() {
        return Collections.emptySet();
    }

    /**
     * Five checkboxes are always present. Loyalty card, prepaid and meal ticket are added only
     * when their license feature is active, so the list holds between five and eight boxes.
     */
    private List<UnicoCheckBox> getCheckBoxes() {
        List<UnicoCheckBox> chks = new ArrayList<UnicoCheckBox>();
        chks.add(getChkVenda());
        chks.add(getChkRecebimento());
        chks.add(getChkRecargaCelular());
        chks.add(getChkValeGas());
        chks.add(getChkValePresente());
        if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.CARTAO_FIDELIDADE)) {
            chks.add(getChkCartaoFidelidade());
        }
        if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PRE_PAGO)) {
            chks.add(getChkPrePago());
        }
        if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.TICKET_REFEICAO)) {
            chks.add(getChkTicketRefeicao());
        }
        return chks;
    }

    /**
     * Protected so that subclasses can replace the loyalty panel. It holds the value and points
     * fields followed by a label on its own line.
     */
    protected UnicoForm getPainelCartaoFidelidade() {
        UnicoForm painelCartaoFidelidade = new UnicoForm(XorStringDecoderA.decryptWithFixedKey(""));
        painelCartaoFidelidade.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtCartaoFidelidadeValor(), 15, false);
        painelCartaoFidelidade.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtCartaoFidelidadePontos(), 15, false);
        painelCartaoFidelidade.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, new UnicoLabel(XorStringDecoderA.decryptWithFixedKey("")), 50, false, true);
        return painelCartaoFidelidade;
    }

    /**
     * Only built when isPainelPdvHabilitado returns true. It holds the discount and surcharge
     * percentages, plus the list of operations they apply to.
     */
    private UnicoForm getPainelPdv() {
        UnicoForm form = new UnicoForm(XorStringDecoderA.decryptWithFixedKey(""));
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtPercentualDesconto(), 20, false);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtPercentualAcrescimo(), 20, true);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getCmbOperacaoDescAcre(), 50, false, true);
        return form;
    }

    @Override
    public Finalizador getObjeto() throws UnicoMensagemUsuarioException {
        // Starts from the object the base form produces and then overwrites the fields this form
        // encodes itself.
        Finalizador finalizador = super.getObjeto();
        // The financial document type is looked up by the combo's id. Its id is stored as a
        // string, or as an empty string when nothing was found.
        TipoDocumentoFinanceiro tipoDocumentoRetaguarda = TipoDocumentoFinanceiroRN.getInstance().buscarPorId(getComboTipoDocumentoFinanceiro().getValorLong());
        finalizador.setTipoEdicaoParcela(getEdicaoParcelas());
        finalizador.setTipoParcela((TipoParcelaCrediarioECF) getComboTipoParcela().getSelectedItem());
        finalizador.setTipoDocumentoRetaguarda(tipoDocumentoRetaguarda != null ? String.valueOf(tipoDocumentoRetaguarda.getId()) : "");
        finalizador.setTipoDocumento(getTipoDocumento());
        // Financial generation requires the checkbox to be both visible and selected. A hidden
        // checkbox that is still selected yields NAO_GERAR_FINANCEIRO; otherwise the subclass hook
        // getTipoRetaguarda chooses the type.
        if (getChkGerarFinanceiro().isVisible() && getChkGerarFinanceiro().isSelected()) {
            finalizador.setTipoRetaguarda(getTipoRetaguarda());
        } else {
            finalizador.setTipoRetaguarda(TipoRetaguarda.NAO_GERAR_FINANCEIRO);
        }
        finalizador.setContasCorrentes(getContaCorrenteView().getContasCorrente());
        finalizador.setOperacoesDescontoAcrescimo(getOperacoesDescontoAcrescimo());
        // Defaults are filled in last, after every field set above, so the business rule sees the
        // complete object.
        FinalizadorRN.getInstance().setValorDefault(finalizador);
        return finalizador;
    }

    /**
     * Each selected operation id is written followed by the separator, so a trailing separator
     * remains. Two selections give id, separator, id, separator. With nothing selected, the result
     * is the empty string rather than null.
     */
    private String getOperacoesDescontoAcrescimo() {
        Object[] sel = getCmbOperacaoDescAcre().getSelectedObjects();
        if (Util.arrayNullOrEmpty(sel)) {
            return "";
        }

        // The initial capacity assumes about two characters per entry. A StringBuilder grows on
        // its own if the ids are longer.
        StringBuilder builder = new StringBuilder(sel.length * 2);
        for (Object s : sel) {
            builder.append(((TipoOperacao) s).getId()).append(XorStringDecoderA.decryptWithFixedKey(""));
        }
        return builder.toString();
    }

    /**
     * Encodes the three edit checkboxes as bits: date 1, value 2, document 4. These match the
     * setValor numbers given to those checkboxes. For example, checking date and document gives
     * 1+4 = 5.
     */
    private int getEdicaoParcelas() {
        int tipoEdicao = 0;
        if (getChkEditarData().isSelected()) {
            tipoEdicao += 1;//0001
        }
        if (getChkEditarValor().isSelected()) {
            tipoEdicao += 2;//0010
        }
        if (getChkEditarDocumento().isSelected()) {
            tipoEdicao += 4;//0100
        }
        return tipoEdicao;
    }

    @Override
    public void populaView(Finalizador objeto) throws UnicoMensagemUsuarioException {
        // Configured from the transaction mode before super.populaView, so the chart-of-accounts
        // component already has its inactive-entry behaviour when its value is loaded.
        getComboPlanoContas().configurarComportamentoInativo(getTransacao().getModo());
        super.populaView(objeto);

        // The non-zero-mode branch runs for a stored record: the code is locked and the saved
        // settings are decoded back into the controls.
        if (getTransacao().getModo() != 0) {
            this.getTxtCodigo().setEnabled(false);

            int tipoEdicao = objeto.getTipoEdicaoParcela();

            // Each checkbox is on when the mask contains its bit, listed as every value from 1 to
            // 7 that has that bit. For example, a mask of 5 checks date and document and leaves
            // value unchecked.
            getChkEditarData().setSelected(isEdicao(tipoEdicao, 1, 3, 5, 7));
            getChkEditarValor().setSelected(isEdicao(tipoEdicao, 2, 3, 6, 7));
            getChkEditarDocumento().setSelected(isEdicao(tipoEdicao, 4, 5, 6, 7));
            getTxtNumeroMaximoParcela().setText(String.valueOf(objeto.getMaximoParcelas()));
            // Reverses getObjeto, turning the stored id string back into a Long for the combo.
            getComboTipoDocumentoFinanceiro().setValor(Util.string2Long(objeto.getTipoDocumentoRetaguarda()));
            // A null financial type counts the same as NAO_GERAR_FINANCEIRO, so the checkbox stays
            // unchecked.
            getChkGerarFinanceiro().setSelected(objeto.getTipoRetaguarda() != null && objeto.getTipoRetaguarda() != TipoRetaguarda.NAO_GERAR_FINANCEIRO);
        } else {
            // In mode 0, points redemption starts with the client checkbox selected.
            if (tipoDocumento == TipoDocumentoFinalizador.ABATIMENTO_PONTOS) {
                getChkCliente().setSelected(true);
            }
        }
        habilitaPainelMobile();
        // The combo is disabled when created, so this only displays the fixed document type.
        getComboTipoDocumento().setValor(getTipoDocumento());
    }

    /**
     * Arrays.binarySearch needs the options in ascending order, which every caller here provides.
     * A non-negative index means the mask is one of the listed values.
     */
    private boolean isEdicao(int tipoEdicao, int... opcoes) {
        if (Arrays.binarySearch(opcoes, tipoEdicao) > -1) {
            return true;
        }
        return false;
    }

    /**
     * pagamentoMobile is false only when the document type is SEM_DOCUMENTO and the payment form
     * is either empty or not in the mobile list. The panel is visible when the document type is in
     * the mobile list and pagamentoMobile holds. For example, SEM_DOCUMENTO with no payment form
     * chosen keeps the panel hidden.
     */
    public void habilitaPainelMobile() {
        boolean pagamentoMobile = !(getTipoDocumento().equals(TipoDocumentoFinalizador.SEM_DOCUMENTO)
                && (getComboFormaPagamentoNfce().getSelectedItem() == null
                || !((FormaPagamentoNFE) getComboFormaPagamentoNfce().getSelectedItem()).in(FormaPagamentoNFE.getListaMobile().toArray(new FormaPagamentoNFE[0]))));
        getPainelUnimobilePdv().setVisible(getTipoDocumento().in(TipoDocumentoFinalizador.getListaMobile().toArray(new TipoDocumentoFinalizador[0])) && pagamentoMobile);
    }

    /**
     * Required field whose validator rejects any code already in use. populaView disables it for
     * stored records.
     */
    private UnicoNumberField getTxtCodigo() {
        if (txtCodigo == null) {
            txtCodigo = new UnicoNumberField(XorStringDecoderA.decryptWithFixedKey(""));
            txtCodigo.setObrigatorio(XorStringDecoderA.decryptWithFixedKey(""));
            // validaCodigo searches by code alone, with no record id excluded, unlike validaTecla.
            txtCodigo.addValidador((componente, valor) -> validaCodigo());
            txtCodigo.setComportamentoAtual(1);
        }
        return txtCodigo;
    }

    private UnicoNumberField getTxtTecla() {
        // Required field whose validator checks that the key is not used by another finalizer.
        if (txtTecla == null) {
            txtTecla = new UnicoNumberField(XorStringDecoderA.decryptWithFixedKey(""));
            txtTecla.setObrigatorio(XorStringDecoderA.decryptWithFixedKey(""));
            txtTecla.addValidador((componente, valor) -> validaTecla());
        }
        return txtTecla;
    }

    private UnicoTextField getTxtNome() {
        if (txtNome == null) {
            txtNome = new UnicoTextField(XorStringDecoderA.decryptWithFixedKey(""));
            txtNome.setObrigatorio(true);
        }
        return txtNome;
    }

    private UnicoTextField getTxtAbreviacao() {
        if (txtAbreviacao == null) {
            txtAbreviacao = new UnicoTextField(XorStringDecoderA.decryptWithFixedKey(""));
            txtAbreviacao.setObrigatorio(XorStringDecoderA.decryptWithFixedKey(""));
        }
        return txtAbreviacao;
    }

    /**
     * The name set here is the form key that addCheckBoxesOperacoes reads with getName. The other
     * operation checkbox getters follow the same pattern.
     */
    public UnicoCheckBox getChkVenda() {
        if (chkVenda == null) {
            chkVenda = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
            chkVenda.setName(XorStringDecoderA.decryptWithFixedKey(""));
        }
        return chkVenda;
    }

    public UnicoCheckBox getChkGeraCupomPromocional() {
        if (chkGeraCupomPromocional == null) {
            chkGeraCupomPromocional = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
        }
        return chkGeraCupomPromocional;
    }

    public UnicoCheckBox getChkCartaoFidelidade() {
        if (chkCartaoFidelidade == null) {
            chkCartaoFidelidade = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
            chkCartaoFidelidade.setName(XorStringDecoderA.decryptWithFixedKey(""));
        }
        return chkCartaoFidelidade;
    }

    public UnicoCheckBox getChkRecebimento() {
        if (chkRecebimento == null) {
            chkRecebimento = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
            chkRecebimento.setName(XorStringDecoderA.decryptWithFixedKey(""));
        }
        return chkRecebimento;
    }

    public UnicoCheckBox getChkRecargaCelular() {
        if (chkRecargaCelular == null) {
            chkRecargaCelular = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
            chkRecargaCelular.setName(XorStringDecoderA.decryptWithFixedKey(""));
        }
        return chkRecargaCelular;
    }

    public UnicoCheckBox getChkPrePago() {
        if (chkPrePago == null) {
            chkPrePago = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
            chkPrePago.setName(XorStringDecoderA.decryptWithFixedKey(""));
        }
        return chkPrePago;
    }

    public UnicoCheckBox getChkTicketRefeicao() {
        if (chkTicketRefeicao == null) {
            chkTicketRefeicao = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
            chkTicketRefeicao.setName(XorStringDecoderA.decryptWithFixedKey(""));
        }
        return chkTicketRefeicao;
    }

    public UnicoCheckBox getChkValePresente() {
        if (chkValePresente == null) {
            chkValePresente = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
            chkValePresente.setName(XorStringDecoderA.decryptWithFixedKey(""));
        }
        return chkValePresente;
    }

    /**
     * Besides user input, this checkbox is forced on by populaView for points redemption and by
     * the gerar-financeiro listener for some document types.
     */
    public UnicoCheckBox getChkCliente() {
        if (chkCliente == null) {
            chkCliente = new UnicoCheckBox("", XorStringDecoderA.decryptWithFixedKey(""));
        }
        return chkCliente;
    }

    public UnicoCheckBox getChkValor() {
        if (chkValor == null) {
            chkValor = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""));
            chkValor.setText(XorStringDecoderA.decryptWithFixedKey(""));
            // The maximum-value field starts disabled. This listener enables it to match the
            // checkbox, but only while the transaction is editable.
            chkValor.addItemListener((event) -> {
                if (getTransacao().isTranscaoEditavel()) {
                    getTxtValorMaximo().setEnabled(chkValor.isSelected());
                }
            });
        }
        return chkValor;
    }

    public UnicoCheckBox getChkExigeSenhaSupervisor() {
        if (chkExigeSenhaSupervisor == null) {
            chkExigeSenhaSupervisor = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""));
            chkExigeSenhaSupervisor.setText(XorStringDecoderA.decryptWithFixedKey(""));
        }
        return chkExigeSenhaSupervisor;
    }

    protected UnicoEnumComboBox<TipoDocumentoFinalizador> getComboTipoDocumento() {
        if (comboTipoDocumento == null) {
            comboTipoDocumento = new UnicoEnumComboBox<>(TipoDocumentoFinalizador.class, XorStringDecoderA.decryptWithFixedKey(""));
            comboTipoDocumento.setEnabled(false);
        }
        return comboTipoDocumento;
    }

    public UnicoNumberField getTxtCartaoFidelidadePontos() {
        if (txtCartaoFidelidadePontos == null) {
            txtCartaoFidelidadePontos = new UnicoNumberField("");
        }
        return txtCartaoFidelidadePontos;
    }

    public UnicoNumberField getTxtCartaoFidelidadeValor() {
        if (txtCartaoFidelidadeValor == null) {
            txtCartaoFidelidadeValor = new UnicoNumberField("");
        }
        return txtCartaoFidelidadeValor;
    }

    public UnicoNumberField getTxtNumeroMaximoParcela() {
        if (txtNumeroMaximoParcela == null) {
            txtNumeroMaximoParcela = new UnicoNumberField("", XorStringDecoderA.decryptWithFixedKey(""));
            txtNumeroMaximoParcela.setComportamentoAtual(1);
            // The default comes from parsing a string into a BigDecimal, which would throw
            // NumberFormatException if the string were not numeric.
            txtNumeroMaximoParcela.setValorDefault(new BigDecimal(XorStringDecoderA.decryptWithFixedKey("")));
        }
        return txtNumeroMaximoParcela;
    }

    public UnicoNumberField getTxtValorMaximo() {
        if (txtValorMaximo == null) {
            txtValorMaximo = new UnicoNumberField(XorStringDecoderA.decryptWithFixedKey(""));
            txtValorMaximo.setEnabled(false);
        }
        return txtValorMaximo;
    }

    public UnicoAutoCompletionComboBox getComboTipoDocumentoFinanceiro() {
        if (comboTipoDocumentoFinanceiro == null) {
            comboTipoDocumentoFinanceiro = new UnicoAutoCompletionComboBox(XorStringDecoderA.decryptWithFixedKey(""), null);
            // Items are loaded through carregarTiposDocumentoFinanceiro, the same loader used by
            // the debit combo.
            comboTipoDocumentoFinanceiro.setCarregarComboboxListener(this::carregarTiposDocumentoFinanceiro);
        }
        return comboTipoDocumentoFinanceiro;
    }

    public UnicoAutoCompletionComboBox getComboTipoDocumentoDebito() {
        if (comboTipoDocumentoDebito == null) {
            comboTipoDocumentoDebito = new UnicoAutoCompletionComboBox(XorStringDecoderA.decryptWithFixedKey(""), null);
            comboTipoDocumentoDebito.setCarregarComboboxListener(this::carregarTiposDocumentoFinanceiro);
        }
        return comboTipoDocumentoDebito;
    }

    /**
     * When the micro-feature is active, types are filtered by their receiving use location.
     * Otherwise they are filtered by the eight listed financial action types.
     */
    public UnicoComboboxControler carregarTiposDocumentoFinanceiro() {
        if (ModuloManager.getInstance().isMicroFuncionalidadeAtiva(MicroFuncionalidade.LOCALUSO_TIPOUSO_NO_TIPODOCUMENTOFINANCEIRO)) {
            return TipoDocumentoFinanceiroRN.getInstance().getComboTipoDocumento(Contexto.getInstance().getSessao(), LocalUsoTipoDocumentoFinanceiro.RECEBER);
        }
        return TipoDocumentoFinanceiroRN.getInstance().getSelectComboAcao(Contexto.getInstance().getSessao(),
                TipoAcaoFinanceiro.RECEBER,
                TipoAcaoFinanceiro.CARTEIRA_DIGITAL,
                TipoAcaoFinanceiro.RECEBER_CARTAO_DEBITO,
                TipoAcaoFinanceiro.RECEBER_CARTAO_CREDITO,
                TipoAcaoFinanceiro.CHEQUE,
                TipoAcaoFinanceiro.CHEQUE_TERCEIRO,
                TipoAcaoFinanceiro.ADIANTAMENTO_CLIENTE,
                TipoAcaoFinanceiro.DEVOLUCAO);
    }

    public UnicoEnumComboBox<TipoTroco> getComboTroco() {
        if (comboTroco == null) {
            comboTroco = new UnicoEnumComboBox<>(TipoTroco.class, XorStringDecoderA.decryptWithFixedKey(""));
            // A new record starts with no change (SEM_TROCO).
            comboTroco.setValorDefault(TipoTroco.SEM_TROCO);
        }
        return comboTroco;
    }

    public UnicoEnumComboBox<TipoImpressaoCrediario> getComboTipoImpressao() {
        if (comboTipoImpressao == null) {
            comboTipoImpressao = new UnicoEnumComboBox<>(TipoImpressaoCrediario.class, XorStringDecoderA.decryptWithFixedKey(""));
            comboTipoImpressao.setValorDefault(TipoImpressaoCrediario.NAO_IMPRIMIR);
            // The print-charges checkbox is enabled only when a print type is selected and that
            // type allows printing charges. With nothing selected it is disabled.
            comboTipoImpressao.addItemListener((event) -> {
                getChkImprimirEncargos().setEnabled(comboTipoImpressao.getSelectedItem() != null && comboTipoImpressao.getSelectedItem().isImprimirEncargos());
            });
        }
        return comboTipoImpressao;
    }

    public UnicoEnumComboBox<TipoVencimento> getComboTipoVencimento() {
        if (comboTipoVencimento == null) {
            comboTipoVencimento = new UnicoEnumComboBox<>(TipoVencimento.class, "");
            comboTipoVencimento.setValorDefault(TipoVencimento.DIA_COMPRA);
        }
        return comboTipoVencimento;
    }

    public UnicoCheckBox getChkEditarData() {
        if (chkEditarData == null) {
            chkEditarData = new UnicoCheckBox("", XorStringDecoderA.decryptWithFixedKey(""));
            // The values 1, 2 and 4 given to the three edit checkboxes are the bits combined by
            // getEdicaoParcelas.
            chkEditarData.setValor(1);
        }
        return chkEditarData;
    }

    public UnicoCheckBox getChkEditarDocumento() {
        if (chkEditarDocumento == null) {
            chkEditarDocumento = new UnicoCheckBox("", XorStringDecoderA.decryptWithFixedKey(""));
            chkEditarDocumento.setValor(4);
        }
        return chkEditarDocumento;
    }

    public UnicoCheckBox getChkEditarValor() {
        if (chkEditarValor == null) {
            chkEditarValor = new UnicoCheckBox("", XorStringDecoderA.decryptWithFixedKey(""));
            chkEditarValor.setValor(2);
        }
        return chkEditarValor;
    }

    public UnicoCheckBox getChkGerarFinanceiro() {
        if (chkGerarFinanceiro == null) {
            chkGerarFinanceiro = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
            // Checking the box makes both financial document type combos required and reloads
            // them. Unchecking makes them optional again.
            chkGerarFinanceiro.addItemListener(event -> {
                boolean selecionado = getChkGerarFinanceiro().isSelected();
                getComboTipoDocumentoFinanceiro().setObrigatorio(selecionado);
                getComboTipoDocumentoFinanceiro().atualizaDados();

                getComboTipoDocumentoDebito().setObrigatorio(selecionado);
                getComboTipoDocumentoDebito().atualizaDados();
                // For CREDIARIO, CHEQUE and CMC7 in an editable transaction, the client checkbox
                // is locked while generation is checked, and checking also selects it. Unchecking
                // unlocks it but leaves it selected.
                boolean flagCliente = getTipoDocumento() == TipoDocumentoFinalizador.CREDIARIO
                        || getTipoDocumento() == TipoDocumentoFinalizador.CHEQUE
                        || getTipoDocumento() == TipoDocumentoFinalizador.CMC7;
                if (getTransacao().isTranscaoEditavel() && flagCliente) {
                    getChkCliente().setEnabled(!selecionado);
                    if (selecionado) {
                        getChkCliente().setSelected(true);
                    }
                }
            });
        }
        return chkGerarFinanceiro;
    }

    public UnicoPlanoContasComponente getComboPlanoContas() {
        if (comboPlanoContas == null) {
            comboPlanoContas = new UnicoPlanoContasComponente();
        }
        return comboPlanoContas;
    }

    public UnicoEnumComboBox<TipoParcelaCrediarioECF> getComboTipoParcela() {
        if (comboTipoParcela == null) {
            comboTipoParcela = new UnicoEnumComboBox<>(TipoParcelaCrediarioECF.class, XorStringDecoderA.decryptWithFixedKey(""));
            // SEM_PARCELAMENTO is removed, so an installment type has to be chosen, with
            // POR_PARCELA as the default.
            comboTipoParcela.removeItem(TipoParcelaCrediarioECF.SEM_PARCELAMENTO);
            comboTipoParcela.setValorDefault(TipoParcelaCrediarioECF.POR_PARCELA);
            // Both listeners enable the maximum-installments and minimum-installment-value fields
            // only for POR_PARCELA, and disable them for any other selection.
            comboTipoParcela.addItemListener((event) -> {
                getTxtNumeroMaximoParcela().setEnabled(comboTipoParcela.getSelectedItem() == TipoParcelaCrediarioECF.POR_PARCELA);
            });
            comboTipoParcela.addItemListener(event -> {
                getTxtValorMinimoParcela().setEnabled(comboTipoParcela.getSelectedItem() == TipoParcelaCrediarioECF.POR_PARCELA);
            });
        }
        return comboTipoParcela;
    }

    public UnicoEnumComboBox<FormaPagamentoNFE> getComboFormaPagamentoNfce() {
        if (comboFormaPagamentoNfce == null) {
            // Hidden when created, and SEM_PAGAMENTO cannot be chosen. Each selection change
            // recomputes the mobile panel's visibility.
            comboFormaPagamentoNfce = new UnicoEnumComboBox<>(FormaPagamentoNFE.class, true, "");
            comboFormaPagamentoNfce.removeItem(FormaPagamentoNFE.SEM_PAGAMENTO);
            comboFormaPagamentoNfce.setVisible(false);
            comboFormaPagamentoNfce.addItemListener((e) -> {
                habilitaPainelMobile();
            });
        }
        return comboFormaPagamentoNfce;
    }

    private void validaCodigo() throws UnicoMensagemUsuarioException {
        // The code is reduced to an int before the lookup. Any existing finalizer with that code
        // raises a user message exception that fails validation.
        if (FinalizadorRN.getInstance().buscarPorCodigo(getTxtCodigo().getValor().intValue()) != null) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
        }
    }

    private void validaTecla() throws UnicoMensagemUsuarioException {
        Long id = null;
        // For a stored record, the record's own id is passed so that the lookup skips it and
        // keeping the same key is not reported as a clash.
        if (getTransacao().getModo() != 0) {
            id = getObjetoOriginal().getId();
        }
        if (FinalizadorRN.getInstance().buscarPorTecla(getTxtTecla().getValor().intValue(), id) != null) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
        }
    }

    protected TipoDocumentoFinalizador getTipoDocumento() {
        return tipoDocumento;
    }

    public UnicoCheckBox getChkInformaAutorizacaoPOS() {
        if (chkInformaAutorizacaoPOS == null) {
            chkInformaAutorizacaoPOS = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""));
            chkInformaAutorizacaoPOS.setText(XorStringDecoderA.decryptWithFixedKey(""));
        }
        return chkInformaAutorizacaoPOS;
    }

    /**
     * Created hidden. The delivery-to-mobile and quick-finalizer checkboxes share one row of the
     * panel.
     */
    protected UnicoForm getPainelUnimobilePdv() {
        if (painelMobile == null) {
            painelMobile = new UnicoForm(XorStringDecoderA.decryptWithFixedKey(""));
            painelMobile.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "", getChkEnviaMobile(), 25, false);
            painelMobile.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "", getChkFinalizadorRapido(), 25, false);
            painelMobile.setVisible(false);
        }

        return painelMobile;
    }

    public UnicoCheckBox getChkEnviaMobile() {
        if (chkEnviaMobile == null) {
            chkEnviaMobile = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""));
            chkEnviaMobile.setText(XorStringDecoderA.decryptWithFixedKey(""));
        }
        return chkEnviaMobile;
    }

    public UnicoCheckBox getChkFinalizadorRapido() {
        if (chkFinalizadorRapido == null) {
            chkFinalizadorRapido = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""));
            chkFinalizadorRapido.setText(XorStringDecoderA.decryptWithFixedKey(""));
        }
        return chkFinalizadorRapido;
    }

    public FinalizadorContaCorrenteView getContaCorrenteView() {
        if (contaCorrenteView == null) {
            contaCorrenteView = new FinalizadorContaCorrenteView();
        }
        return contaCorrenteView;
    }

    public UnicoAutoCompletionComboBox getCmbContaCorrente() {
        if (cmbContaCorrente == null) {
            cmbContaCorrente = new UnicoAutoCompletionComboBox(XorStringDecoderA.decryptWithFixedKey(""), null);
            // Items come from the current-account business rule for the current session.
            cmbContaCorrente.setCarregarComboboxListener(() -> {
                return ContaCorrenteRN.getInstance().getComboContaCorrente(Contexto.getInstance().getSessao());
            });
        }
        return cmbContaCorrente;
    }

    public UnicoNumberField getTxtTaxa() {
        if (txtTaxa == null) {
            txtTaxa = new UnicoNumberField("", XorStringDecoderA.decryptWithFixedKey(""));
        }
        return txtTaxa;
    }

    private UnicoNumberField getTxtPercentualAcrescimo() {
        if (txtPercentualAcrescimo == null) {
            txtPercentualAcrescimo = new UnicoNumberField("");
            // Despite the method's name, the exclusivity check runs on every key release in either
            // percentage field.
            txtPercentualAcrescimo.addKeyListener((KeyReleasedKeyListener) e -> {
                acrescimoDescontoFocusListener();
            });
        }
        return txtPercentualAcrescimo;
    }

    private UnicoNumberField getTxtPercentualDesconto() {
        if (txtPercentualDesconto == null) {
            txtPercentualDesconto = new UnicoNumberField("");
            txtPercentualDesconto.addKeyListener((KeyReleasedKeyListener) e -> {
                acrescimoDescontoFocusListener();
            });
        }
        return txtPercentualDesconto;
    }

    public UnicoNumberField getTxtValorMinimoParcela() {
        if (txtValorMinimoParcela == null) {
            txtValorMinimoParcela = new UnicoNumberField(XorStringDecoderA.decryptWithFixedKey(""));
        }
        return txtValorMinimoParcela;
    }

    public UnicoCheckBoxListComboBox<TipoOperacao> getCmbOperacaoDescAcre() {
        if (cmbOperacaoDescAcre == null) {
            cmbOperacaoDescAcre = new UnicoCheckBoxListComboBox<TipoOperacao>("", null);
            List<TipoOperacao> tiposOperacoes = new ArrayList<TipoOperacao>();
            tiposOperacoes.add(TipoOperacao.VENDA);
            tiposOperacoes.add(TipoOperacao.RECEBIMENTO);
            tiposOperacoes.add(TipoOperacao.VALE_PRESENTE);
            tiposOperacoes.add(TipoOperacao.RECARGA_CELULAR);
            tiposOperacoes.add(TipoOperacao.CORRESPONDENTE_BANCARIO);
            tiposOperacoes.add(TipoOperacao.PRE_PAGO);
            tiposOperacoes.add(TipoOperacao.RPS);
            tiposOperacoes.add(TipoOperacao.VALE_GAS);
            // Sorted by description before insertion, so the list appears in alphabetical order of
            // the descriptions rather than in the order added.
            tiposOperacoes.sort(Comparator.comparing(TipoOperacao::getDescricao));
            tiposOperacoes.forEach(cmbOperacaoDescAcre::addItem);
        }
        return cmbOperacaoDescAcre;
    }

    /**
     * Keeps discount and surcharge mutually exclusive: each field is enabled only while the other
     * is zero. For example, typing 5 in discount disables surcharge, and clearing discount back to
     * 0 enables surcharge again.
     */
    public void acrescimoDescontoFocusListener() {
        BigDecimal percDesc = getTxtPercentualDesconto().getValor();
        BigDecimal percAcres = getTxtPercentualAcrescimo().getValor();

        getTxtPercentualDesconto().setEnabled(percAcres.compareTo(BigDecimal.ZERO) == 0);
        getTxtPercentualAcrescimo().setEnabled(percDesc.compareTo(BigDecimal.ZERO) == 0);

    }

    /**
     * Default financial type for subclasses that do not override this. getObjeto uses it only when
     * the gerar-financeiro checkbox is visible and selected.
     */
    protected TipoRetaguarda getTipoRetaguarda() {
        return TipoRetaguarda.GERAR_CONTAS_RECEBER;
    }

    /**
     * Replaces the print options with exactly two, printing through the cashier and not printing,
     * for subclasses that restrict the choice.
     */
    protected void apenasOpcaoViaCaixa() {
        getComboTipoImpressao().removeAllItems();
        getComboTipoImpressao().addItem(TipoImpressaoCrediario.IMPRIMIR_VIA_CAIXA);
        getComboTipoImpressao().addItem(TipoImpressaoCrediario.NAO_IMPRIMIR);
    }

    /**
     * Hook that defaults to false. Returning true adds the PDV discount/surcharge panel during
     * construction.
     */
    protected boolean isPainelPdvHabilitado() {
        return false;
    }

    public UnicoPromptTextFieldEntidade getEditIntermediador1601() {
        if (editIntermediador1601 == null) {
            // Accepts any entity type. getPainelSped places its text display on the same line as
            // the field.
            editIntermediador1601 = new UnicoPromptTextFieldEntidade(TipoEntidade.TODOS);
        }
        return editIntermediador1601;
    }

    /**
     * Hook that defaults to false. Returning true adds the SPED intermediary panel during
     * construction.
     */
    protected boolean adicionarFormSped() {
        return false;
    }

    public UnicoCheckBox getChkImprimirEncargos() {
        if (chkImprimirEncargos == null) {
            chkImprimirEncargos = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
        }
        return chkImprimirEncargos;
    }

    public UnicoCheckBox getChkValeGas() {
        if (chkValeGas == null) {
            chkValeGas = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
            chkValeGas.setName(XorStringDecoderA.decryptWithFixedKey(""));
        }
        return chkValeGas;
    }
}
