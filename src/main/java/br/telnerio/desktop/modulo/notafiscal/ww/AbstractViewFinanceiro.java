package br.telnerio.desktop.modulo.notafiscal.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.util.CacheSistema;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.Consignacao;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.ParametrosNotaFiscalInterface;
import br.telnerio.commons.domain.pojo.TipoDocumentoFinanceiro;
import br.telnerio.commons.domain.pojo.enuns.TipoAcaoFinanceiro;
import br.telnerio.commons.domain.pojo.enuns.TipoIntegracaoFinanceiro;
import br.telnerio.commons.domain.pojo.enuns.TipoPagamentoPOS;
import br.telnerio.commons.domain.pojo.notafiscal.AbstractDocumentoFinanceiro;
import br.telnerio.commons.domain.pojo.notafiscal.ItemTributavelInterface;
import br.telnerio.commons.domain.pojo.pafecf.AdministradoraCartao;
import br.telnerio.commons.domain.pojo.pafecf.BandeiraCartao;
import br.telnerio.commons.domain.regranegocio.TipoDocumentoFinanceiroCommonRN;
import br.telnerio.commons.modulo.financeiro.regranegocio.BancoRN;
import br.telnerio.commons.modulo.financeiro.regranegocio.ContaCorrenteRN;
import br.telnerio.commons.modulo.financeiro.regranegocio.TipoDocumentoFinanceiroRN;
import br.telnerio.commons.modulo.pdv.regranegocio.AdministradoraCartaoRN;
import br.telnerio.commons.modulo.pdv.regranegocio.BandeiraCartaoRN;
import br.telnerio.desktop.BigDecimalCellEditor;
import br.telnerio.desktop.BigDecimalCellRenderer;
import br.telnerio.desktop.DateCellRenderer;
import br.telnerio.desktop.UnicoAutoCompletionComboBox;
import br.telnerio.desktop.UnicoAutoCompletionComboBoxCellEditor;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoDateField;
import br.telnerio.desktop.UnicoDescricaoRenderer;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoLabel;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoPanel;
import br.telnerio.desktop.UnicoTable;
import br.telnerio.desktop.UnicoTableModelTwoColuna;
import br.telnerio.desktop.UnicoTextCellEditor;
import br.telnerio.desktop.UnicoTextField;
import br.telnerio.desktop.util.UnicoDateCellEditor;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import com.jidesoft.swing.JideScrollPane;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.BoxLayout;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import unnamed.IIiIIiiiiiiII;

/**
 * D is the installment row type held by the table and the POS lists, bounded by
 * AbstractDocumentoFinanceiro so the code can read getValor and the POS fields; P is passed
 * through to UnicoFormPanel.
 */
public abstract class AbstractViewFinanceiro<D extends AbstractDocumentoFinanceiro, P extends AbstractPojo> extends UnicoFormPanel<P> {

    /**
     * Document-type id seen when the combo gained focus or when installments were last generated;
     * a different current id is treated as a change by the combo's focus-lost handler and by
     * atualizarDocumentosFinanceiro.
     */
    private Long ultimoIdTipoDocumento;
    /**
     * Set on each focus-lost of the type combo: true only if the user left a non-null, non-zero id
     * that differs from the one held on entry. While true, atualizarTipoDocumentoFinanceiro does
     * not overwrite the choice with the default; a later visit that changes nothing sets it back
     * to false.
     */
    private boolean tipoDocumentoAlteradoUsuario;
    /**
     * Snapshot of condição de pagamento, up-front value and document-type id under three fixed
     * keys; null or empty means no snapshot, which alterouDadosFinanceiro reports as a change.
     */
    protected Map<String, Object> dadosFaturamento = null;
    /**
     * Amount to be settled (up-front plus credit); read through getTotalFinanceiro, which turns
     * null into zero.
     */
    private BigDecimal totalFinanceiro;
    /**
     * Total in force when installments were last generated or before the last recalculation;
     * compared with the current total when the financial tab is selected to decide whether to
     * regenerate.
     */
    private BigDecimal totalFinanceiroAnterior;
    /**
     * Parent form whose transaction supplies the mode and editability; when null the mode is -1
     * and the transaction counts as not editable.
     */
    private final UnicoFormPanel formPai;
    /**
     * Starts true; when false the type combo is kept disabled by its setEnabled override and
     * atualizarFinanceiro skips all type-combo handling.
     */
    private boolean podeManipularTipoDocumento = true;

    protected UnicoForm formCamposValoresAVista;
    private UnicoFormPanel panelAPrazo;
    private UnicoForm formCheque;
    protected UnicoForm formCamposFinanceiro;
    private UnicoFormPanel panelFinanceiro;
    private UnicoAutoCompletionComboBox comboTipoDocumento;
    protected UnicoForm formFormaPagamento;
    private UnicoLabel labelValorASerParcelado;
    private UnicoLabel labelTotalParcelas;
    private UnicoTable<D> tableFinanceiro;
    private UnicoNumberField txtValorAVista;
    private UnicoNumberField txtValorAPrazo;
    private UnicoNumberField txtTotalDocumento;
    private UnicoButton btnPosAVista;
    private UnicoNumberField txtCheque;
    private UnicoNumberField txtDinheiro;
    private UnicoNumberField txtDevolucao;
    private UnicoNumberField txtOutros;
    private UnicoNumberField txtValorPOSAVista;
    private UnicoNumberField txtValorPOSAPrazo;
    private UnicoButton btnPosAPrazo;
    private UnicoPanel panelTableParcelas;

    private UnicoTextField txtNumeroCheque;
    private UnicoTextField txtAgenciaCheque;
    private UnicoTextField txtContaCheque;
    private UnicoDateField txtDataCheque;
    private UnicoTextField txtEmitenteCheque;
    private UnicoAutoCompletionComboBox comboBanco;
    private UnicoTextField txtCpfCheque;

    private UnicoNumberField editDeposito;
    private UnicoAutoCompletionComboBox comboContaCorrenteDeposito;
    private UnicoNumberField editPix;
    private UnicoTextField editAutorizacaoPix;
    private UnicoAutoCompletionComboBox comboContaCorrentePix;
    private UnicoNumberField editCarteiraDigital;
    private UnicoAutoCompletionComboBox comboCarteiraDigital;

    /**
     * POS documents for the up-front part, kept apart from the installment table; null until the
     * POS window is confirmed or populaModeloParcelas finds such documents.
     */
    protected List<D> listaDocumentosPOSAVista;
    /**
     * POS documents for the credit part; their summed value is subtracted in getValorParaParcelar,
     * so they reduce what the installment table must cover.
     */
    protected List<D> listaDocumentosPOSAPrazo;

    /**
     * utilizarNovosMeiosPagamentos: ativa os campos dos novos meios de pagamento (carteira digital, deposito e pix)
     */

    protected abstract boolean utilizarNovosMeiosPagamentos();

    /**
     * utilizarMeioPagamentoDeposito: desativar para nao exibir o deposito nos meios de pagamento
     */

    protected boolean utilizarMeioPagamentoDeposito() {
        // Only consulted when utilizarNovosMeiosPagamentos returns true, so disabling it alone
        // hides just the deposit amount and its account combo.
        return true;
    }


    /**
     * The whole UI is built here, so utilizarNovosMeiosPagamentos and the other overridable hooks
     * run before the subclass's own field initialisers; overrides must not depend on subclass
     * fields.
     */
    public AbstractViewFinanceiro(UnicoFormPanel formularioPai) {
        this.formPai = formularioPai;
        initComponents();
    }

    /**
     * Same as the one-argument constructor, with name and title passed to the superclass first.
     */
    public AbstractViewFinanceiro(UnicoFormPanel formularioPai, String nome, String titulo) {
        super(nome, titulo);
        this.formPai = formularioPai;
        initComponents();
    }

    private void initComponents() {
        // The financial panel is the only child added to this form.
        this.add(IIiIIiiiiiiII.iiiiIiiiIIiiI(""), getPanelFinanceiro(), false);
    }

    /**
     * Built lazily once: the totals form on top, then a nested panel stacking the up-front
     * breakdown above the credit panel; later calls return the same instance.
     */
    private UnicoFormPanel getPanelFinanceiro() {
        if (this.panelFinanceiro == null) {
            this.panelFinanceiro = new UnicoFormPanel();
            this.panelFinanceiro.add(IIiIIiiiiiiII.iiiiIiiiIIiiI(""), this.getFormCamposFinanceiro(), true);
            UnicoFormPanel panelTituloPrazo = new UnicoFormPanel(1);
            panelTituloPrazo.add(IIiIIiiiiiiII.iiiiIiiiIIiiI(""), this.getFormCamposValoresAVista(), true);
            panelTituloPrazo.add(IIiIIiiiiiiII.iiiiIiiiIIiiI(""), this.getPanelAPrazo(), true);
            this.panelFinanceiro.add(IIiIIiiiiiiII.iiiiIiiiIIiiI(""), panelTituloPrazo, true);
        }
        return this.panelFinanceiro;
    }

    /**
     * Lays out the up-front breakdown in a fixed order. The wallet, deposit and pix fields are
     * placed only when the new payment methods are enabled, but their getters are still called by
     * the Outros validator and by atualizarFinanceiro, so those fields always exist and their
     * values always enter the sums.
     */
    protected UnicoForm getFormCamposValoresAVista() {
        if (formCamposValoresAVista == null) {
            formCamposValoresAVista = new UnicoForm(IIiIIiiiiiiII.iiiiIiiiIIiiI(""));
            formCamposValoresAVista.setTabela(IIiIIiiiiiiII.iiiiIiiiIIiiI(""));
            formCamposValoresAVista.addFormComponente(IIiIIiiiiiiII.iiiiIiiiIIiiI(""), IIiIIiiiiiiII.iiiiIiiiIIiiI(""), this.getTxtDinheiro(), 15, true);
            formCamposValoresAVista.addFormComponente(IIiIIiiiiiiII.iiiiIiiiIIiiI(""), IIiIIiiiiiiII.iiiiIiiiIIiiI(""), this.getTxtCheque(), 15, true);
            formCamposValoresAVista.addFormComponente(IIiIIiiiiiiII.iiiiIiiiIIiiI(""), this.getFormCheque(), true);
            if (utilizarNovosMeiosPagamentos()) {
                formCamposValoresAVista.addFormComponente(IIiIIiiiiiiII.iiiiIiiiIIiiI(""), IIiIIiiiiiiII.iiiiIiiiIIiiI(""), this.getEditCarteiraDigital(), 15, false);
                formCamposValoresAVista.addFormComponente(IIiIIiiiiiiII.iiiiIiiiIIiiI(""), IIiIIiiiiiiII.iiiiIiiiIIiiI(""), this.getComboCarteiraDigital(), 20, true);
                if (utilizarMeioPagamentoDeposito()) {
                    formCamposValoresAVista.addFormComponente(IIiIIiiiiiiII.iiiiIiiiIIiiI(""), IIiIIiiiiiiII.iiiiIiiiIIiiI(""), this.getEditDeposito(), 15, false);
                    formCamposValoresAVista.addFormComponente(IIiIIiiiiiiII.iiiiIiiiIIiiI(""), IIiIIiiiiiiII.iiiiIiiiIIiiI(""), this.getComboContaCorrenteDeposito(), 20, true);
                }
                formCamposValoresAVista.addFormComponente(IIiIIiiiiiiII.iiiiIiiiIIiiI(""), IIiIIiiiiiiII.iiiiIiiiIIiiI(""), this.getEditPix(), 15, false);
                formCamposValoresAVista.addFormComponente(IIiIIiiiiiiII.iiiiIiiiIIiiI(""), IIiIIiiiiiiII.iiiiIiiiIIiiI(""), this.getComboContaCorrentePix(), 20, false);
                formCamposValoresAVista.addFormComponente(IIiIIiiiiiiII.iiiiIiiiIIiiI(""), IIiIIiiiiiiII.iiiiIiiiIIiiI(""), this.getEditAutorizacaoPix(), 20, true);
            }
            formCamposValoresAVista.addFormComponente(IIiIIiiiiiiII.iiiiIiiiIIiiI(""), IIiIIiiiiiiII.iiiiIiiiIIiiI(""), this.getTxtDevolucao(), 15, true);
            formCamposValoresAVista.addFormComponente(IIiIIiiiiiiII.iiiiIiiiIIiiI(""), IIiIIiiiiiiII.iiiiIiiiIIiiI(""), this.getTxtValorPOSAVista(), 15, false);
            // The POS button sits next to the POS amount, which cannot be typed into because
            // atualizarFinanceiro always disables it; the button is how that amount changes.
            formCamposValoresAVista.addFormComponente(IIiIIiiiiiiII.iiiiIiiiIIiiI(""), null, this.getBtnPosAVista(), 5, false, true);
            formCamposValoresAVista.addFormComponente(IIiIIiiiiiiII.iiiiIiiiIIiiI(""), IIiIIiiiiiiII.iiiiIiiiIIiiI(""), this.getTxtOutros(), 15, true);
        }
        return formCamposValoresAVista;
    }

    /**
     * Lazily created; leaving the field recalculates the section with the field as source, which
     * also regenerates installments.
     */
    protected UnicoNumberField getTxtDevolucao() {
        if (this.txtDevolucao == null) {
            this.txtDevolucao = new UnicoNumberField("", IIiIIiiiiiiII.iiiiIiiiIIiiI(""));
            this.txtDevolucao.addFocusListener(new FocusAdapter() {

                @Override
                public void focusLost(FocusEvent evt) {
                    // focusLost cannot throw the checked exception, so a failed recalculation is
                    // shown to the user instead of propagating.
                    try {
                        atualizarFinanceiro(evt.getSource());
                    } catch (UnicoMensagemUsuarioException e) {
                        UnicoTratamentoExcecao.tratarErro(e);
                    }
                }
            });
        }
        return this.txtDevolucao;
    }

    /**
     * Read-only display of the POS up-front total; it is filled by chamarJanelaPOS, which then
     * recalculates with this field as source.
     */
    protected UnicoNumberField getTxtValorPOSAVista() {
        if (this.txtValorPOSAVista == null) {
            this.txtValorPOSAVista = new UnicoNumberField("", IIiIIiiiiiiII.iiiiIiiiIIiiI(""));
            this.txtValorPOSAVista.addFocusListener(new FocusAdapter() {

                @Override
                public void focusLost(FocusEvent evt) {
                    try {
                        atualizarFinanceiro(evt.getSource());
                    } catch (UnicoMensagemUsuarioException e) {
                        UnicoTratamentoExcecao.tratarErro(e);
                    }
                }
            });
        }
        return this.txtValorPOSAVista;
    }

    /**
     * Opens the POS window for the up-front payment; errors from the window or the recalculation
     * are reported to the user.
     */
    protected UnicoButton getBtnPosAVista() {
        if (this.btnPosAVista == null) {
            this.btnPosAVista = new UnicoButton(null, IIiIIiiiiiiII.iiiiIiiiIIiiI(""), IconesFactory.Botoes.DETALHAR);
            this.btnPosAVista.addActionListener(evento -> {
                try {
                    chamarJanelaPOS(TipoPagamentoPOS.AVISTA);
                } catch (UnicoMensagemUsuarioException e) {
                    UnicoTratamentoExcecao.tratarErro(e);
                }
            });
        }
        return this.btnPosAVista;
    }

    /**
     * Shows the POS window preloaded with the current list for the given payment kind, which may
     * still be null. The result is read right after setVisible(true) returns: on confirmation the
     * chosen list replaces the stored one, each document is stamped with the payment kind, the
     * summed value goes into the matching POS amount field and the section is recalculated with
     * that field as source. Without confirmation nothing here changes.
     */
    private void chamarJanelaPOS(TipoPagamentoPOS tipo) throws UnicoMensagemUsuarioException {

        JanelaPOS janelaPOS = new JanelaPOS(getClasseDocumentoFinanceiro(), tipo);
        if (tipo.equals(TipoPagamentoPOS.AVISTA)) {
            janelaPOS.setDocumentos(listaDocumentosPOSAVista);
        } else {
            // Any payment kind other than the two handled leaves the window without preloaded
            // documents and without a result branch below.
            if (tipo.equals(TipoPagamentoPOS.APRAZO)) {
                janelaPOS.setDocumentos(listaDocumentosPOSAPrazo);
            }
        }
        janelaPOS.setVisible(true);

        if (janelaPOS.isOk()) {
            if (tipo.equals(TipoPagamentoPOS.AVISTA)) {
                listaDocumentosPOSAVista = janelaPOS.getDocumentos();
                listaDocumentosPOSAVista.forEach(doc -> doc.setTipoPagamentoPOS(tipo));
                BigDecimal soma = Util.getSomaValor(listaDocumentosPOSAVista, IIiIIiiiiiiII.iiiiIiiiIIiiI(""));
                getTxtValorPOSAVista().setValor(soma);
                // Passing the POS field as source makes atualizarFinanceiro regenerate
                // installments; for the credit kind the new POS total changes
                // getValorParaParcelar, e.g. credit 300 with POS 100 leaves 200 to split.
                atualizarFinanceiro(getTxtValorPOSAVista());
            } else if (tipo.equals(TipoPagamentoPOS.APRAZO)) {
                listaDocumentosPOSAPrazo = janelaPOS.getDocumentos();
                listaDocumentosPOSAPrazo.forEach(doc -> doc.setTipoPagamentoPOS(tipo));
                BigDecimal soma = Util.getSomaValor(listaDocumentosPOSAPrazo, IIiIIiiiiiiII.iiiiIiiiIIiiI(""));
                getTxtValorPOSAPrazo().setValor(soma);
                atualizarFinanceiro(getTxtValorPOSAPrazo());
            }
        }

    }

    /**
     * Last field of the up-front breakdown; besides recalculating on focus loss, its validator
     * checks the whole breakdown against the up-front value.
     */
    protected UnicoNumberField getTxtOutros() {
        if (this.txtOutros == null) {
            this.txtOutros = new UnicoNumberField("", IIiIIiiiiiiII.iiiiIiiiIIiiI(""));
            this.txtOutros.addFocusListener(new FocusAdapter() {

                @Override
                public void focusLost(FocusEvent evt) {
                    try {
                        atualizarFinanceiro(evt.getSource());
                    } catch (UnicoMensagemUsuarioException e) {
                        UnicoTratamentoExcecao.tratarErro(e);
                    }
                }
            });
            // The sum of all eight amounts (cash, cheque, others, return, POS, wallet, deposit,
            // pix) must equal the up-front value exactly; compareTo ignores scale, so 100.0 and
            // 100.00 match. Example: up-front 100, cash 60, cheque 30, pix 10 passes; cash 60
            // alone fails with a message chosen by whether the new payment methods are on.
            this.txtOutros.addValidador((componente, valor) -> {

                BigDecimal totalValores = getTxtDinheiro().getValor()
                        .add(getTxtCheque().getValor())
                        .add(getTxtOutros().getValor())
                        .add(getTxtDevolucao().getValor())
                        .add(getTxtValorPOSAVista().getValor())
                        .add(getEditCarteiraDigital().getValor())
                        .add(getEditDeposito().getValor())
                        .add(getEditPix().getValor());
                if (getTxtValorAVista().getValor().compareTo(totalValores) != 0) {
                    throw new UnicoMensagemUsuarioException(IIiIIiiiiiiII.iiiiIiiiIIiiI(""), utilizarNovosMeiosPagamentos() ? IIiIIiiiiiiII.iiiiIiiiIIiiI("") : IIiIIiiiiiiII.iiiiIiiiIIiiI(""));
                }
                // When the whole document is paid up front there are no installments to wait for,
                // so saving can be enabled and focus moved on at once.
                if (getTxtValorAVista().getValor().compareTo(getTxtTotalDocumento().getValor()) == 0) { // espaço para verificar a habilitacao
                    verificaSeHabilitaBotaoGravar(true);                                       // do botao gravar
                    atualizarFocoNoUltimoComponente();
                }
            });
        }
        return this.txtOutros;
    }

    /**
     * Digital-wallet amount; a positive value makes the wallet combo required in
     * atualizarFinanceiro.
     */
    public UnicoNumberField getEditCarteiraDigital() {
        if (editCarteiraDigital == null) {
            editCarteiraDigital = new UnicoNumberField("", IIiIIiiiiiiII.iiiiIiiiIIiiI(""));
            editCarteiraDigital.addFocusListener(new FocusAdapter() {
                @Override
                public void focusLost(FocusEvent evt) {
                    try {
                        atualizarFinanceiro(evt.getSource());
                    } catch (UnicoMensagemUsuarioException e) {
                        UnicoTratamentoExcecao.tratarErro(e);
                    }
                }
            });
        }
        return editCarteiraDigital;
    }

    /**
     * Deposit amount; a positive value makes the deposit account combo required.
     */
    public UnicoNumberField getEditDeposito() {
        if (editDeposito == null) {
            editDeposito = new UnicoNumberField("", IIiIIiiiiiiII.iiiiIiiiIIiiI(""));
            editDeposito.addFocusListener(new FocusAdapter() {
                @Override
                public void focusLost(FocusEvent evt) {
                    try {
                        atualizarFinanceiro(evt.getSource());
                    } catch (UnicoMensagemUsuarioException e) {
                        UnicoTratamentoExcecao.tratarErro(e);
                    }
                }
            });
        }
        return editDeposito;
    }

    /**
     * Pix amount; a positive value makes the pix account combo required.
     */
    public UnicoNumberField getEditPix() {
        if (editPix == null) {
            editPix = new UnicoNumberField("", IIiIIiiiiiiII.iiiiIiiiIIiiI(""));
            editPix.addFocusListener(new FocusAdapter() {
                @Override
                public void focusLost(FocusEvent evt) {
                    try {
                        atualizarFinanceiro(evt.getSource());
                    } catch (UnicoMensagemUsuarioException e) {
                        UnicoTratamentoExcecao.tratarErro(e);
                    }
                }
            });
        }
        return editPix;
    }

    /**
     * Free-text pix authorisation; it has no listener or validator and is never made required
     * here.
     */
    public UnicoTextField getEditAutorizacaoPix() {
        if (editAutorizacaoPix == null) {
            editAutorizacaoPix = new UnicoTextField(IIiIIiiiiiiII.iiiiIiiiIIiiI(""));
        }
        return editAutorizacaoPix;
    }

    /**
     * The combo's options are fetched through the load listener from the card-administrator rules.
     */
    public UnicoAutoCompletionComboBox getComboCarteiraDigital() {
        if (comboCarteiraDigital == null) {
            comboCarteiraDigital = new UnicoAutoCompletionComboBox(IIiIIiiiiiiII.iiiiIiiiIIiiI(""), null);
            comboCarteiraDigital.setCarregarComboboxListener(() -> {
                return AdministradoraCartaoRN.getInstance().getComboCarteiraDigital();
            });
        }
        return comboCarteiraDigital;
    }

    /**
     * Deposit and pix combos load the same list of current accounts for the session but are
     * separate components with separate selections.
     */
    public UnicoAutoCompletionComboBox getComboContaCorrenteDeposito() {
        if (comboContaCorrenteDeposito == null) {
            comboContaCorrenteDeposito = new UnicoAutoCompletionComboBox(IIiIIiiiiiiII.iiiiIiiiIIiiI(""), null);
            comboContaCorrenteDeposito.setCarregarComboboxListener(() -> {
                return ContaCorrenteRN.getInstance().getComboContaCorrente(Contexto.getInstance().getSessao());
            });
        }
        return comboContaCorrenteDeposito;
    }

    public UnicoAutoCompletionComboBox getComboContaCorrentePix() {
        if (comboContaCorrentePix == null) {
            comboContaCorrentePix = new UnicoAutoCompletionComboBox(IIiIIiiiiiiII.iiiiIiiiIIiiI(""), null);
            comboContaCorrentePix.setCarregarComboboxListener(() -> {
                return ContaCorrenteRN.getInstance().getComboContaCorrente(Contexto.getInstance().getSessao());
            });
        }
        return comboContaCorrentePix;
    }

    /**
     * Cash amount; focus lands here after the up-front total is left while the breakdown is
     * enabled.
     */
    public UnicoNumberField getTxtDinheiro() {
        if (this.txtDinheiro == null) {
            this.txtDinheiro = new UnicoNumberField("", IIiIIiiiiiiII.iiiiIiiiIIiiI(""));
            this.txtDinheiro.addFocusListener(new FocusAdapter() {

                @Override
                public void focusLost(FocusEvent evt) {
                    try {
                        atualizarFinanceiro(evt.getSource());
                    } catch (UnicoMensagemUsuarioException e) {
                        UnicoTratamentoExcecao.tratarErro(e);
                    }
                }
            });
        }
        return this.txtDinheiro;
    }

    /**
     * Cheque amount; a positive value enables the cheque detail form, makes its fields required
     * and moves focus to the cheque date.
     */
    protected UnicoNumberField getTxtCheque() {
        if (this.txtCheque == null) {
            this.txtCheque = new UnicoNumberField("", IIiIIiiiiiiII.iiiiIiiiIIiiI(""));
            this.txtCheque.addFocusListener(new FocusAdapter() {

                @Override
                public void focusLost(FocusEvent evt) {
                    try {
                        atualizarFinanceiro(evt.getSource());
                    } catch (UnicoMensagemUsuarioException e) {
                        UnicoTratamentoExcecao.tratarErro(e);
                    }
                }
            });
        }
        return this.txtCheque;
    }

    /**
     * Cheque detail fields (date, bank, agency, account, number, CPF, issuer) in a margin-free
     * form nested in the breakdown; atualizarFinanceiro toggles it as a whole.
     */
    private UnicoForm getFormCheque() {
        if (this.formCheque == null) {
            this.formCheque = new UnicoForm();
            this.formCheque.setMargem(0, 0, 0, 0);
            this.formCheque.addFormComponente(IIiIIiiiiiiII.iiiiIiiiIIiiI(""), IIiIIiiiiiiII.iiiiIiiiIIiiI(""), this.getTxtDataCheque(), 15, false);
            this.formCheque.addFormComponente(IIiIIiiiiiiII.iiiiIiiiIIiiI(""), IIiIIiiiiiiII.iiiiIiiiIIiiI(""), this.getComboBanco(), 8, false);
            this.formCheque.addFormComponente(IIiIIiiiiiiII.iiiiIiiiIIiiI(""), IIiIIiiiiiiII.iiiiIiiiIIiiI(""), this.getTxtAgenciaCheque(), 8, false);
            this.formCheque.addFormComponente(IIiIIiiiiiiII.iiiiIiiiIIiiI(""), IIiIIiiiiiiII.iiiiIiiiIIiiI(""), this.getTxtContaCheque(), 8, true);
            this.formCheque.addFormComponente(IIiIIiiiiiiII.iiiiIiiiIIiiI(""), IIiIIiiiiiiII.iiiiIiiiIIiiI(""), this.getTxtNumeroCheque(), 10, false);
            this.formCheque.addFormComponente(IIiIIiiiiiiII.iiiiIiiiIIiiI(""), IIiIIiiiiiiII.iiiiIiiiIIiiI(""), this.getTxtCpfCheque(), 14, false);
            this.formCheque.addFormComponente(IIiIIiiiiiiII.iiiiIiiiIIiiI(""), IIiIIiiiiiiII.iiiiIiiiIIiiI(""), this.getTxtEmitenteCheque(), 18, false);
        }
        return this.formCheque;
    }

    protected UnicoDateField getTxtDataCheque() {
        if (txtDataCheque == null) {
            txtDataCheque = new UnicoDateField(IIiIIiiiiiiII.iiiiIiiiIIiiI(""));
            // Defaults to today; atualizarFinanceiro reapplies the default when called without a
            // source and the date is empty.
            txtDataCheque.setValorDefault(DataHoraFactory.getData());
            // Empty input passes. Otherwise the cheque date may not be earlier than the emission
            // date, or than today when no emission date is set; the same day is accepted because
            // only compareTo < 0 fails.
            txtDataCheque.addValidador((componente, valor) -> {
                if (valor == null || valor.isEmpty()) {
                    return;
                }
                LocalDate dataCheque = getTxtDataCheque().getLocalDate();
                LocalDate dataReferencia = getDataEmissao();
                if (dataReferencia == null) {
                    dataReferencia = DataHoraFactory.getData();
                }
                if (dataCheque != null && dataCheque.compareTo(dataReferencia) < 0) {
                    throw new UnicoMensagemUsuarioException(IIiIIiiiiiiII.iiiiIiiiIIiiI(""), IIiIIiiiiiiII.iiiiIiiiIIiiI(""));
                }
            });
        }
        return txtDataCheque;
    }

    /**
     * Bank options come from the bank rules, ordered or keyed by code.
     */
    protected UnicoAutoCompletionComboBox getComboBanco() {
        if (comboBanco == null) {
            comboBanco = new UnicoAutoCompletionComboBox(IIiIIiiiiiiII.iiiiIiiiIIiiI(""), null);
            comboBanco.setCarregarComboboxListener(() -> {
                return BancoRN.getInstance().getComboPorCodigo();
            });
        }
        return comboBanco;
    }

    /**
     * The agency, account and number fields are plain text fields limited to 10 characters, with
     * no validation here.
     */
    protected UnicoTextField getTxtAgenciaCheque() {
        if (txtAgenciaCheque == null) {
            txtAgenciaCheque = new UnicoTextField(10, IIiIIiiiiiiII.iiiiIiiiIIiiI(""));
        }
        return txtAgenciaCheque;
    }

    protected UnicoTextField getTxtContaCheque() {
        if (txtContaCheque == null) {
            txtContaCheque = new UnicoTextField(10, IIiIIiiiiiiII.iiiiIiiiIIiiI(""));
        }
        return txtContaCheque;
    }

    protected UnicoTextField getTxtNumeroCheque() {
        if (txtNumeroCheque == null) {
            txtNumeroCheque = new UnicoTextField(10, IIiIIiiiiiiII.iiiiIiiiIIiiI(""));
        }
        return txtNumeroCheque;
    }

    /**
     * CPF is a free 20-character text field; no format check is applied here.
     */
    protected UnicoTextField getTxtCpfCheque() {
        if (txtCpfCheque == null) {
            txtCpfCheque = new UnicoTextField(20, IIiIIiiiiiiII.iiiiIiiiIIiiI(""));
        }
        return txtCpfCheque;
    }

    protected UnicoTextField getTxtEmitenteCheque() {
        if (this.txtEmitenteCheque == null) {
            this.txtEmitenteCheque = new UnicoTextField(60, IIiIIiiiiiiII.iiiiIiiiIIiiI(""));
        }
        return this.txtEmitenteCheque;
    }

    /**
     * Credit section: a titled panel holding the POS credit amount with its button, then an inner
     * titled panel (kept in a local variable of the same name as the field) with the document-type
     * form and the installment table.
     */
    public UnicoFormPanel getPanelAPrazo() {
        if (this.panelAPrazo == null) {
            this.panelAPrazo = new UnicoFormPanel();
            this.panelAPrazo.setTitulo(IIiIIiiiiiiII.iiiiIiiiIIiiI(""));

            UnicoForm formPOSAPrazo = new UnicoForm();
            formPOSAPrazo.addFormComponente(IIiIIiiiiiiII.iiiiIiiiIIiiI(""), IIiIIiiiiiiII.iiiiIiiiIIiiI(""), this.getTxtValorPOSAPrazo(), 15, false);
            formPOSAPrazo.addFormComponente(IIiIIiiiiiiII.iiiiIiiiIIiiI(""), null, this.getBtnPosAPrazo(), 5, false, true);
            this.panelAPrazo.add(IIiIIiiiiiiII.iiiiIiiiIIiiI(""), formPOSAPrazo, true);

            UnicoFormPanel panelAPrazo = new UnicoFormPanel();
            panelAPrazo.setTitulo(IIiIIiiiiiiII.iiiiIiiiIIiiI(""));

            panelAPrazo.add(IIiIIiiiiiiII.iiiiIiiiIIiiI(""), this.getFormFormaPagamento(), true);
            panelAPrazo.add(IIiIIiiiiiiII.iiiiIiiiIIiiI(""), this.getPanelTableParcelas(), false);

            this.panelAPrazo.add(IIiIIiiiiiiII.iiiiIiiiIIiiI(""), panelAPrazo, false);
        }
        return this.panelAPrazo;
    }

    /**
     * Holds only the document-type combo.
     */
    protected UnicoForm getFormFormaPagamento() {
        if (this.formFormaPagamento == null) {
            this.formFormaPagamento = new UnicoForm();
            this.formFormaPagamento.addFormComponente(IIiIIiiiiiiII.iiiiIiiiIIiiI(""), IIiIIiiiiiiII.iiiiIiiiIIiiI(""), this.getComboTipoDocumento(), 40, true);
        }
        return this.formFormaPagamento;
    }

    /**
     * Read-only display of the POS credit total; it is filled through the POS window and
     * subtracted from the amount to split.
     */
    protected UnicoNumberField getTxtValorPOSAPrazo() {
        if (this.txtValorPOSAPrazo == null) {
            this.txtValorPOSAPrazo = new UnicoNumberField("", IIiIIiiiiiiII.iiiiIiiiIIiiI(""));
            this.txtValorPOSAPrazo.addFocusListener(new FocusAdapter() {

                @Override
                public void focusLost(FocusEvent evt) {
                    try {
                        atualizarFinanceiro(evt.getSource());
                    } catch (UnicoMensagemUsuarioException e) {
                        UnicoTratamentoExcecao.tratarErro(e);
                    }
                }
            });
        }
        return this.txtValorPOSAPrazo;
    }

    /**
     * Opens the POS window for the credit part.
     */
    private UnicoButton getBtnPosAPrazo() {
        if (this.btnPosAPrazo == null) {
            this.btnPosAPrazo = new UnicoButton(null, IIiIIiiiiiiII.iiiiIiiiIIiiI(""), IconesFactory.Botoes.DETALHAR);
            this.btnPosAPrazo.addActionListener(evento -> {
                try {
                    chamarJanelaPOS(TipoPagamentoPOS.APRAZO);
                } catch (UnicoMensagemUsuarioException e) {
                    UnicoTratamentoExcecao.tratarErro(e);
                }
            });
        }
        return this.btnPosAPrazo;
    }

    /**
     * The document-type combo selects how installments are generated, so its focus handling
     * detects user changes and regenerates them.
     */
    public UnicoAutoCompletionComboBox getComboTipoDocumento() {
        if (this.comboTipoDocumento == null) {
            this.comboTipoDocumento = new UnicoAutoCompletionComboBox(IIiIIiiiiiiII.iiiiIiiiIIiiI(""), null) {

                @Override
                public void setEnabled(boolean enabled) {
                    super.setEnabled(isPodeManipularTipoDocumento() && enabled);
                    if (!isPodeManipularTipoDocumento()) {
                        SwingUtilities.invokeLater(() -> {
                            getComboTipoDocumento().getEditor().getEditorComponent().setEnabled(false);
                        });
                    }
                }
            };
            this.comboTipoDocumento.setEnabled(isPodeManipularTipoDocumento());
            this.comboTipoDocumento.getEditor().getEditorComponent().addFocusListener(new FocusAdapter() {

                @Override
                public void focusGained(FocusEvent evt) {
                    // Remembers the id on entry so focusLost can tell whether the user changed it.
                    ultimoIdTipoDocumento = comboTipoDocumento.getValorLong();
                }

                @Override
                public void focusLost(FocusEvent evt) {
                    // Example: entering with id 7 and leaving with 9 sets the flag; leaving with
                    // 7, null or 0 clears it.
                    tipoDocumentoAlteradoUsuario = !Util.longNullOuZero(comboTipoDocumento.getValorLong())
                            && (ultimoIdTipoDocumento == null || !ultimoIdTipoDocumento.equals(comboTipoDocumento.getValorLong()));
                    // Regeneration needs a real user change, no load in progress, and
                    // alterouDadosFinanceiro reporting a difference; that call also refreshes the
                    // snapshot as a side effect.
                    if (tipoDocumentoAlteradoUsuario && !getComboTipoDocumento().isCarregandoDados() && alterouDadosFinanceiro()) {
                        try {
                            // Runs while ultimoIdTipoDocumento still holds the old id, which is
                            // what lets atualizarDocumentosFinanceiro see the type change and
                            // regenerate.
                            atualizarDocumentosFinanceiro();
                            // Only outgoing invoice views also regenerate the invoice observation
                            // after the installments change.
                            if (isSaida() && AbstractViewFinanceiro.this instanceof NotaFiscalViewFinanceiro) {
                                try {
                                    ((NotaFiscalViewFinanceiro) AbstractViewFinanceiro.this).getNotaFiscalView().gerarObservacaoNotaFiscal();
                                } catch (UnicoMensagemUsuarioException e) {
                                    UnicoTratamentoExcecao.tratarErro(e);
                                }
                            }
                        } catch (UnicoMensagemUsuarioException e) {
                            UnicoTratamentoExcecao.tratarErro(e);
                        }
                    }
                    // Updated even when nothing was regenerated, so the next visit compares
                    // against what the combo shows now.
                    ultimoIdTipoDocumento = comboTipoDocumento.getValorLong();
                }
            });
            // Options depend on the CFOP's financial integration type, with NENHUM used when none
            // is given, and on isRemoveBoletoShop.
            this.comboTipoDocumento.setCarregarComboboxListener(() -> {
                TipoIntegracaoFinanceiro integracaoCFOP = getIntegracaoCFOP();
                if (integracaoCFOP == null) {
                    integracaoCFOP = TipoIntegracaoFinanceiro.NENHUM;
                }
                return TipoDocumentoFinanceiroRN.getInstance().getComboPorIntegracao(Contexto.getInstance().getSessao(), integracaoCFOP, isRemoveBoletoShop());
            });
        }
        return this.comboTipoDocumento;
    }


    /**
     * Default false; subclasses return true to have the type combo loader filter its options
     * accordingly.
     */
    public boolean isRemoveBoletoShop() {
        return false;
    }

    /**
     * Table of installments in a scroll pane plus a horizontal row with the amount-to-split and
     * parcel-total labels.
     */
    private UnicoPanel getPanelTableParcelas() {
        if (panelTableParcelas == null) {
            panelTableParcelas = new UnicoPanel(new BorderLayout());
            panelTableParcelas.add(new JideScrollPane(this.getTableFinanceiro()), IIiIIiiiiiiII.iiiiIiiiIIiiI(""));
            UnicoPanel labels = new UnicoPanel();
            labels.setLayout(new BoxLayout(labels, BoxLayout.X_AXIS));
            labels.add(this.getLabelValorASerParcelado());
            labels.add(this.getLabelTotalParcelas());
            panelTableParcelas.add(labels, IIiIIiiiiiiII.iiiiIiiiIIiiI(""));
        }
        return panelTableParcelas;
    }

    /**
     * Created once with the basic date and value columns; reconfigurarTableFinanceiro later swaps
     * the column set. Cell selection is on for both rows and columns and keystrokes give focus to
     * the cell editor, so typing edits a cell directly.
     */
    public UnicoTable<D> getTableFinanceiro() {
        if (tableFinanceiro == null) {
            tableFinanceiro = new AbstractViewFinanceiroParcelasTable(this, this.getColunasTableFinanceiroBasica());
            tableFinanceiro.getTableHeader().setReorderingAllowed(false);
            tableFinanceiro.setPreferredScrollableViewportSize(new Dimension(500, 100));
            tableFinanceiro.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
            tableFinanceiro.setRowSelectionAllowed(true);
            tableFinanceiro.setColumnSelectionAllowed(true);
            tableFinanceiro.setSurrendersFocusOnKeystroke(true);
            tableFinanceiro.putClientProperty(IIiIIiiiiiiII.iiiiIiiiIIiiI(""), Boolean.TRUE);
        }
        return tableFinanceiro;
    }

    /**
     * The two columns every document type has: a date column and a decimal value column, each with
     * its own renderer and editor.
     */
    private List<UnicoTableModelTwoColuna> getColunasTableFinanceiroBasica() {
        List colunas = new ArrayList();
        colunas.add(new UnicoTableModelTwoColuna(IIiIIiiiiiiII.iiiiIiiiIIiiI(""), IIiIIiiiiiiII.iiiiIiiiIIiiI(""), new DateCellRenderer(), new UnicoDateCellEditor()));
        colunas.add(new UnicoTableModelTwoColuna(IIiIIiiiiiiII.iiiiIiiiIIiiI(""), IIiIIiiiiiiII.iiiiIiiiIIiiI(""), new BigDecimalCellRenderer(), new BigDecimalCellEditor("")));
        return colunas;
    }

    /**
     * Shows the amount still to be split; its text is set in atualizarFinanceiro.
     */
    private UnicoLabel getLabelValorASerParcelado() {
        if (this.labelValorASerParcelado == null) {
            this.labelValorASerParcelado = new UnicoLabel();
            this.labelValorASerParcelado.setUtilizarSufixoLabel(false);
        }
        return this.labelValorASerParcelado;
    }

    /**
     * Shows the sum of the installments; atualizarTotalParcelas rewrites its text and colours it
     * by whether it matches the amount to split.
     */
    private UnicoLabel getLabelTotalParcelas() {
        if (this.labelTotalParcelas == null) {
            this.labelTotalParcelas = new UnicoLabel();
            this.labelTotalParcelas.setUtilizarSufixoLabel(false);
        }
        return this.labelTotalParcelas;
    }

    /**
     * Totals row: document total, up-front value and credit value, in that order.
     */
    protected UnicoForm getFormCamposFinanceiro() {
        if (this.formCamposFinanceiro == null) {
            this.formCamposFinanceiro = new UnicoForm();
            this.formCamposFinanceiro.addFormComponente(IIiIIiiiiiiII.iiiiIiiiIIiiI(""), IIiIIiiiiiiII.iiiiIiiiIIiiI(""), this.getTxtTotalDocumento(), 15, false);
            this.formCamposFinanceiro.addFormComponente(IIiIIiiiiiiII.iiiiIiiiIIiiI(""), IIiIIiiiiiiII.iiiiIiiiIIiiI(""), this.getTxtValorAVista(), 15, false);
            this.formCamposFinanceiro.addFormComponente(IIiIIiiiiiiII.iiiiIiiiIIiiI(""), IIiIIiiiiiiII.iiiiIiiiIIiiI(""), this.getTxtValorAPrazo(), 15, true);
        }
        return this.formCamposFinanceiro;
    }


    public UnicoNumberField getTxtValorAVista() {
        if (this.txtValorAVista == null) {
            this.txtValorAVista = new UnicoNumberField("", IIiIIiiiiiiII.iiiiIiiiIIiiI(""));
            // The up-front value may equal the document total but not exceed it; e.g. total 200
            // with up-front 250 is rejected.
            this.txtValorAVista.addValidador((componente, valor) -> {
                if (getTxtTotalDocumento().getValor().compareTo(getTxtValorAVista().getValor()) < 0) {
                    throw new UnicoMensagemUsuarioException(IIiIIiiiiiiII.iiiiIiiiIIiiI(""), IIiIIiiiiiiII.iiiiIiiiIIiiI(""));
                }
            });
            this.txtValorAVista.addFocusListener(new FocusAdapter() {

                @Override
                public void focusLost(FocusEvent evt) {
                    // Recalculates only when the snapshot reports a change and the field is
                    // enabled, so tabbing through an unchanged value does not regenerate
                    // installments.
                    if (alterouDadosFinanceiro() && txtValorAVista.isEnabled()) {
                        try {
                            atualizarFinanceiro(evt.getSource());
                        } catch (UnicoMensagemUsuarioException e) {
                            UnicoTratamentoExcecao.tratarErro(e);
                        }
                    }
                }
            });
        }
        return this.txtValorAVista;
    }

    /**
     * Always disabled; its value is written only by atualizarFinanceiro as total minus up-front.
     */
    public UnicoNumberField getTxtValorAPrazo() {
        if (this.txtValorAPrazo == null) {
            this.txtValorAPrazo = new UnicoNumberField("", IIiIIiiiiiiII.iiiiIiiiIIiiI(""));
            this.txtValorAPrazo.setEnabled(false);
        }
        return this.txtValorAPrazo;
    }

    public UnicoNumberField getTxtTotalDocumento() {
        if (this.txtTotalDocumento == null) {
            // Overridden so every value set on the total also reaches atualizarTotalDocumento, but
            // only for NotaFiscalViewFinanceiro; in that case the value must be a BigDecimal or
            // null for the cast to succeed.
            this.txtTotalDocumento = new UnicoNumberField("", IIiIIiiiiiiII.iiiiIiiiIIiiI("")) {

                @Override
                public void setValor(Object obj) {
                    super.setValor(obj);
                    if (AbstractViewFinanceiro.this instanceof NotaFiscalViewFinanceiro) {
                        atualizarTotalDocumento((BigDecimal) obj);
                    }
                }
            };
            this.txtTotalDocumento.setEnabled(false);
        }
        return this.txtTotalDocumento;
    }

    /**
     * Empty hook, called only for NotaFiscalViewFinanceiro when the document total is set.
     */
    protected void atualizarTotalDocumento(BigDecimal novoValor) {

    }

    /**
     * Central recalculation run after any payment field changes; source is the component that
     * triggered it, or null when the financial tab is selected, which skips installment
     * regeneration.
     */
    public void atualizarFinanceiro(Object source) throws UnicoMensagemUsuarioException {
        // Example: total financeiro 500 and up-front 200 give a credit value of 300.
        getTxtValorAPrazo().setValor(getTotalFinanceiro().subtract(getTxtValorAVista().getValor()));

        // In transaction mode 4 both forms stay disabled whatever the amounts; otherwise the
        // breakdown opens only for a positive up-front value and the cheque form only for a
        // positive cheque amount.
        if (getModoTransacao() == 4) {
            getFormCamposValoresAVista().setEnabled(false);
            getFormCheque().setEnabled(false);
        } else {
            getFormCamposValoresAVista().setEnabled(getTxtValorAVista().getValor().compareTo(BigDecimal.ZERO) > 0);
            getFormCheque().setEnabled(getTxtCheque().getValor().compareTo(BigDecimal.ZERO) > 0);
        }
        // Cheque fields are required exactly when the cheque form is enabled.
        getFormCheque().setCamposObrigatorios(getFormCheque().isEnabled());
        if (source == this.getTxtValorAVista() && getFormCamposValoresAVista().isEnabled()) {
            this.getTxtDinheiro().requestFocus();
        }

        // Each account or wallet combo is required only while its amount is positive.
        boolean obrigatorioCarteiraDigital = getEditCarteiraDigital().getValor().compareTo(BigDecimal.ZERO) > 0;
        boolean obrigatorioDeposito = getEditDeposito().getValor().compareTo(BigDecimal.ZERO) > 0;
        boolean obrigatorioPix = getEditPix().getValor().compareTo(BigDecimal.ZERO) > 0;
        getComboCarteiraDigital().setObrigatorio(obrigatorioCarteiraDigital);
        getComboContaCorrenteDeposito().setObrigatorio(obrigatorioDeposito);
        getComboContaCorrentePix().setObrigatorio(obrigatorioPix);

        // When an amount drops to zero, a stale invalid mark from the earlier required state is
        // cleared: on the wallet combo, and on the deposit and pix amount fields.
        if (!obrigatorioCarteiraDigital && !getComboCarteiraDigital().isValido()) {
            getComboCarteiraDigital().marcarValido();
        }

        if (!obrigatorioDeposito && !getEditDeposito().isValido()) {
            getEditDeposito().marcarValido();
        }

        if (!obrigatorioPix && !getEditPix().isValido()) {
            getEditPix().marcarValido();
        }

        // Payment conditions become required only when there is a credit value, the financial tab
        // is enabled and the import/return fields are enabled.
        boolean obrigatorioAba = getTxtValorAPrazo().getValor().compareTo(BigDecimal.ZERO) > 0
                && isAbaFinanceiroHabilitada() && isHabilitarCamposImportacaoDevolucao();
        setObrigatorioCondicaoPagamento(obrigatorioAba);
        // The credit panel opens only under that same rule and, when a transaction exists, only
        // while it is editable.
        getPanelAPrazo().setEnabled(obrigatorioAba
                && (getTransacao() == null || getTransacao().isTranscaoEditavel()));
        // POS amounts are never typed in; they change only through the POS window.
        getTxtValorPOSAVista().setEnabled(false);
        getTxtValorPOSAPrazo().setEnabled(false);

        if (source != null && source == this.getTxtCheque() && getTxtCheque().isEnabled()
                && getTxtCheque().getValor().compareTo(BigDecimal.ZERO) > 0) {
            getTxtDataCheque().requestFocus();
        }

        // A tab-selection call fills an empty cheque date with its default.
        if (source == null && getTxtDataCheque().getLocalDate() == null) {
            getTxtDataCheque().aplicaValorDefault();
        }

        if (isPodeManipularTipoDocumento()) {
            boolean isComboTipoDocumentoFinalizadorHabilitado = true;
            // An editable transaction enables the type combo, except that with import/return
            // fields enabled it needs a non-zero credit value; a non-editable transaction disables
            // it.
            if (isTranscaoEditavel()) {
                if (isHabilitarCamposImportacaoDevolucao()) {
                    isComboTipoDocumentoFinalizadorHabilitado = getTxtValorAPrazo().getValor().compareTo(BigDecimal.ZERO) != 0;
                }
            } else {
                isComboTipoDocumentoFinalizadorHabilitado = false;
            }
            this.getComboTipoDocumentoFinalizador().setEnabled(isComboTipoDocumentoFinalizadorHabilitado);

            // Default type selection runs unless the combo ended disabled, the total is non-zero,
            // the mode is neither 2 nor 4 and the import/return fields are enabled; in that case
            // the type is cleared. Example: editable, import fields on, credit 0, total 300, mode
            // 1 gives a disabled and cleared combo.
            if ((isComboTipoDocumentoFinalizadorHabilitado || Util.bigDecimalNullOrZero(getTotalFinanceiro())
                    || getModoTransacao() == 2
                    || getModoTransacao() == 4) || !isHabilitarCamposImportacaoDevolucao()) {
                atualizarTipoDocumentoFinanceiro();
            } else {
                this.getComboTipoDocumentoFinalizador().setValor(null);
            }
        }

        // With nothing paid up front, every breakdown amount listed below is reset to zero.
        if (this.getTxtValorAVista().getValor().compareTo(BigDecimal.ZERO) == 0) {
            this.getTxtDinheiro().setValor(BigDecimal.ZERO);
            this.getTxtDevolucao().setValor(BigDecimal.ZERO);
            this.getTxtOutros().setValor(BigDecimal.ZERO);
            this.getTxtCheque().setValor(BigDecimal.ZERO);

            this.getEditCarteiraDigital().setValor(BigDecimal.ZERO);
            this.getEditDeposito().setValor(BigDecimal.ZERO);
            this.getEditPix().setValor(BigDecimal.ZERO);
        }

        this.getLabelValorASerParcelado().setText(IIiIIiiiiiiII.iiiiIiiiIIiiI("") + Util.formataNumero(this.getValorParaParcelar(), IIiIIiiiiiiII.iiiiIiiiIIiiI(""), 2));
        this.getLabelTotalParcelas().setText(IIiIIiiiiiiII.iiiiIiiiIIiiI("") + Util.formataNumero(this.getTotalDocumentosFinanceiro(), IIiIIiiiiiiII.iiiiIiiiIIiiI(""), 2));

        // Only field-triggered calls regenerate installments; a null source leaves that decision
        // to atualizarDadosAoSelecionarAbaDoFinanceiro.
        if (source != null) {
            this.atualizarDocumentosFinanceiro();
        }
        // Recolours the parcel-total label and rewrites its text with a different formatter than
        // the line above.
        this.atualizarTotalParcelas();

        this.gerarObservacaoDocumento();
    }

    /**
     * Applies the default sale document type for the current parameters, entity and direction
     * unless the type was imported or chosen by the user; a null or zero default leaves the
     * current selection. isTipoDocumentoFinanceiroImportado is unboxed here, so it must not return
     * null.
     */
    protected void atualizarTipoDocumentoFinanceiro() {
        if (!isTipoDocumentoFinanceiroImportado() && !tipoDocumentoAlteradoUsuario) {
            Long idTipoDocumento = TipoDocumentoFinanceiroCommonRN.getInstance().buscarTipoDocumentoFinanceiroVendaDefault(getParametrosNotaFiscal(), getIdEntidade(), isSaida());
            if (!Util.longNullOuZero(idTipoDocumento)) {
                getComboTipoDocumento().setValor(idTipoDocumento);
            }
        }
    }

    public Long getIdTipoDocumentoFinanceiro() {
        return getComboTipoDocumento().getValorLong();
    }

    /**
     * Returns the same combo by default; callers that enable or clear the final type go through
     * this method, so subclasses may point it elsewhere.
     */
    public UnicoAutoCompletionComboBox getComboTipoDocumentoFinalizador() {
        return getComboTipoDocumento();
    }

    /**
     * Assumes the parent's transaction is not null; the modes 2 and 4 are tested in
     * atualizarFinanceiro.
     */
    protected int getModoTransacao() {
        if (formPai != null) {
            return formPai.getTransacao().getModo();
        }
        return -1;
    }

    protected boolean isTranscaoEditavel() {
        if (formPai != null) {
            return formPai.getTransacao().isTranscaoEditavel();
        }
        return false;
    }

    /**
     * Fills the snapshot only when it is empty, so repeated calls keep the first values until
     * alterouDadosFinanceiro clears it.
     */
    protected void armazenarDadosFinanceiro() {
        if (dadosFaturamento == null) {
            dadosFaturamento = new HashMap();
        }

        if (dadosFaturamento.size() == 0) {
            dadosFaturamento.put(IIiIIiiiiiiII.iiiiIiiiIIiiI(""), getIdCondicaoPagamento());
            dadosFaturamento.put(IIiIIiiiiiiII.iiiiIiiiIIiiI(""), getTxtValorAVista().getValue());
            dadosFaturamento.put(IIiIIiiiiiiII.iiiiIiiiIIiiI(""), getIdTipoDocumentoFinanceiro());
        }
    }

    /**
     * Returns true with no snapshot or no condição de pagamento. Otherwise it compares condição,
     * up-front value and document type with the snapshot, and also counts an empty table alongside
     * a non-zero credit value as a change. On any change it replaces the snapshot with the current
     * values before returning true. Example: snapshot condição 3, up-front 100, type 7; with
     * up-front now 120 it returns true and stores 3, 120, 7.
     */
    protected boolean alterouDadosFinanceiro() {
        if (dadosFaturamento == null || getIdCondicaoPagamento() == null) {
            return true;
        }

        boolean isValorAPrazoAlterado = getTableFinanceiro().getFonteDados().size() == 0 && !Util.bigDecimalNullOrZero(getTxtValorAPrazo().getValor());
        boolean isIdTipoDocumentoAlterado = (getIdTipoDocumentoFinanceiro() != (Long) dadosFaturamento.get(IIiIIiiiiiiII.iiiiIiiiIIiiI("")));


        if (getIdCondicaoPagamento().equals(dadosFaturamento.get(IIiIIiiiiiiII.iiiiIiiiIIiiI("")))
                && getTxtValorAVista().getValor().equals(dadosFaturamento.get(IIiIIiiiiiiII.iiiiIiiiIIiiI("")))
                && !isIdTipoDocumentoAlterado
                && !isValorAPrazoAlterado) {
            return false;
        }

        dadosFaturamento.clear();
        armazenarDadosFinanceiro();
        return true;
    }

    public void atualizarDocumentosFinanceiro() throws UnicoMensagemUsuarioException {
        // Nothing to split empties the table, whose total then becomes zero and matches.
        if (getValorParaParcelar().compareTo(BigDecimal.ZERO) == 0) {
            getTableFinanceiro().limpar();
        }
        Long idTipoDocumentoFinanceiro = getIdTipoDocumentoFinanceiro();
        // && binds tighter than ||: regenerate when a condição is set and the parcels no longer
        // add up to the amount to split, or when the document type differs from the last seen one.
        // Example: condição 5, amount 300, parcels 250 regenerates.
        if (!Util.longNullOuZero(getIdCondicaoPagamento()) && getValorParaParcelar().compareTo(getTotalDocumentosFinanceiro()) != 0
                || (idTipoDocumentoFinanceiro != null && !idTipoDocumentoFinanceiro.equals(ultimoIdTipoDocumento))) {
            gerarDocumentosFinanceiro();
        }
    }

    /**
     * Called when the user opens the financial tab: recalculates without a source, then
     * regenerates only if the total moved since the last generation; totalFinanceiroAnterior must
     * already be set by calcularValorTotalFinanceiro, gerarDocumentosFinanceiro or
     * populaModeloParcelas.
     */
    public void atualizarDadosAoSelecionarAbaDoFinanceiro() throws UnicoMensagemUsuarioException {
        atualizarFinanceiro(null);
        if (getTotalFinanceiro().compareTo(getTotalFinanceiroAnterior()) != 0) {
            gerarDocumentosFinanceiro();
            atualizarTotalParcelas();
        }
    }

    /**
     * Credit value minus POS credit, e.g. 300 - 100 = 200; POS documents are not part of the
     * table.
     */
    public BigDecimal getValorParaParcelar() {
        return getTxtValorAPrazo().getValor().subtract(getTxtValorPOSAPrazo().getValor());
    }

    /**
     * Rebuilds the installment table from scratch for the current document type and condição de
     * pagamento.
     */
    public void gerarDocumentosFinanceiro() throws UnicoMensagemUsuarioException {
        Long idTipoDocumentoFinanceiro = getIdTipoDocumentoFinanceiro();
        // Columns are switched before the data is set so the rows match the column set of the new
        // type.
        reconfigurarTableFinanceiro(idTipoDocumentoFinanceiro);

        BigDecimal valorParaParcelar = getValorParaParcelar();
        Long idCondicaoPagamento = getIdCondicaoPagamento();
        Long idEntidade = getIdEntidade();
        LocalDate dataPedido = getDataPedido();
        LocalDate dataEmissao = getDataEmissao();
        int diaFaturamentoContrato = getDiaFaturamentoContrato();
        LocalDate dataVencimentoContrato = getDataVencimentoContrato();

        // The subclass computes the parcels; the returned list must not be null and each document
        // needs a value, since both are read below.
        List<D> parcelas = gerarParcelas(idCondicaoPagamento,
                valorParaParcelar,
                isSaida(),
                idEntidade,
                idTipoDocumentoFinanceiro,
                dataPedido,
                dataEmissao,
                diaFaturamentoContrato,
                dataVencimentoContrato,
                Contexto.getInstance().getFilial());

        BigDecimal totalFinanceiroParcelas = BigDecimal.ZERO;

        int tamanho = parcelas.size();
        for (AbstractDocumentoFinanceiro doc : parcelas) {
            totalFinanceiroParcelas = totalFinanceiroParcelas.add(doc.getValor());
        }
        getTableFinanceiro().setFonteDados(parcelas);
        getTableFinanceiro().fireTableDataChanged();

        // Selecting the first cell lets keyboard editing start there.
        if (!parcelas.isEmpty()) {
            getTableFinanceiro().setRowSelectionInterval(0, 0);
            getTableFinanceiro().setColumnSelectionInterval(0, 0);
        }
        verificaSeHabilitaBotaoGravar(true);
        // The snapshot is recorded only when something was actually split into a positive total.
        if (valorParaParcelar.compareTo(BigDecimal.ZERO) > 0 && tamanho > 0 && totalFinanceiroParcelas.compareTo(BigDecimal.ZERO) > 0) {
            armazenarDadosFinanceiro();
        }
        atualizarTotalParcelas();
        // Recording the total and type used here is what makes tab selection and type-change
        // detection skip needless regeneration.
        setTotalFinanceiroAnterior(getTotalFinanceiro());
        ultimoIdTipoDocumento = idTipoDocumentoFinanceiro;
    }

    /**
     * Starts from a fresh copy of the basic columns and reads the type from the combo rather than
     * from reconfigurarTableFinanceiro's argument. Entry documents whose action is not third-party
     * cheque get an account combo column and one 20-character text column; all other cases get six
     * text columns of widths 6, 10, 10, 10, 20 and 60.
     */
    private List<UnicoTableModelTwoColuna> getColunasTableFinanceiroComCheque() {
        List colunas = new ArrayList(getColunasTableFinanceiroBasica());

        TipoDocumentoFinanceiro tipoDocumentoFinanceiro = CacheSistema.getInstance().getTipoDocumentoFinanceiro(getIdTipoDocumentoFinanceiro());
        boolean isTipoChequeEntradaSaidaSaida = isSaida() || TipoAcaoFinanceiro.CHEQUE_TERCEIRO.equals(tipoDocumentoFinanceiro.getAcao());

        if (!isTipoChequeEntradaSaidaSaida) {
            colunas.add(new UnicoTableModelTwoColuna(IIiIIiiiiiiII.iiiiIiiiIIiiI(""), IIiIIiiiiiiII.iiiiIiiiIIiiI(""), new UnicoDescricaoRenderer(ContaCorrenteRN.getInstance(), ""), new UnicoAutoCompletionComboBoxCellEditor(ContaCorrenteRN.getInstance())));
            colunas.add(new UnicoTableModelTwoColuna(IIiIIiiiiiiII.iiiiIiiiIIiiI(""), IIiIIiiiiiiII.iiiiIiiiIIiiI(""), null, new UnicoTextCellEditor(20, true)));
        } else {
            colunas.add(new UnicoTableModelTwoColuna(IIiIIiiiiiiII.iiiiIiiiIIiiI(""), IIiIIiiiiiiII.iiiiIiiiIIiiI(""), null, new UnicoTextCellEditor(6, true)));
            colunas.add(new UnicoTableModelTwoColuna(IIiIIiiiiiiII.iiiiIiiiIIiiI(""), IIiIIiiiiiiII.iiiiIiiiIIiiI(""), null, new UnicoTextCellEditor(10, true)));
            colunas.add(new UnicoTableModelTwoColuna(IIiIIiiiiiiII.iiiiIiiiIIiiI(""), IIiIIiiiiiiII.iiiiIiiiIIiiI(""), null, new UnicoTextCellEditor(10, true)));
            colunas.add(new UnicoTableModelTwoColuna(IIiIIiiiiiiII.iiiiIiiiIIiiI(""), IIiIIiiiiiiII.iiiiIiiiIIiiI(""), null, new UnicoTextCellEditor(10, true)));
            colunas.add(new UnicoTableModelTwoColuna(IIiIIiiiiiiII.iiiiIiiiIIiiI(""), IIiIIiiiiiiII.iiiiIiiiIIiiI(""), null, new UnicoTextCellEditor(20, true)));
            colunas.add(new UnicoTableModelTwoColuna(IIiIIiiiiiiII.iiiiIiiiIIiiI(""), IIiIIiiiiiiII.iiiiIiiiIIiiI(""), null, new UnicoTextCellEditor(60)));
        }
        return colunas;
    }

    /**
     * Cheque and third-party cheque actions get the cheque column set; any other type, or an id
     * the cache does not resolve, falls back to the basic columns.
     */
    protected void reconfigurarTableFinanceiro(Long idTipoDocumentoFinanceiro) {

        TipoDocumentoFinanceiro tipoDocumentoFinanceiro = CacheSistema.getInstance().getTipoDocumentoFinanceiro(idTipoDocumentoFinanceiro);
        if (tipoDocumentoFinanceiro != null) {
            boolean tipoDocumentoFinanceiroComCheque = tipoDocumentoFinanceiro.getAcao() == TipoAcaoFinanceiro.CHEQUE
                    || tipoDocumentoFinanceiro.getAcao() == TipoAcaoFinanceiro.CHEQUE_TERCEIRO;
            if (tipoDocumentoFinanceiroComCheque) {
                getTableFinanceiro().reconfigurarTable(getColunasTableFinanceiroComCheque());
            } else {
                getTableFinanceiro().reconfigurarTable(getColunasTableFinanceiroBasica());
            }
        } else {
            getTableFinanceiro().reconfigurarTable(getColunasTableFinanceiroBasica());
        }
    }

    /**
     * Sums the values of every row in the table; an empty table gives zero.
     */
    public BigDecimal getTotalDocumentosFinanceiro() {
        BigDecimal total = BigDecimal.ZERO;
        for (D doc : this.getTableFinanceiro().getFonteDados()) {
            total = total.add(doc.getValor());
        }
        return total;
    }

    public void atualizarTotalParcelas() {
        BigDecimal totalDocumentosFinanceiro = getTotalDocumentosFinanceiro();
        this.getLabelTotalParcelas().setText(IIiIIiiiiiiII.iiiiIiiiIIiiI("") + Util.bigDecimal2String(totalDocumentosFinanceiro, IIiIIiiiiiiII.iiiiIiiiIIiiI("")));
        // Red when the parcels differ from the amount to split, e.g. 299.99 against 300; green
        // when they match.
        if (totalDocumentosFinanceiro.compareTo(getValorParaParcelar()) != 0) {
            this.getLabelTotalParcelas().setForeground(Color.RED);
        } else {
            this.getLabelTotalParcelas().setForeground(new Color(0, 153, 0));
        }
    }

    /**
     * Loads saved documents into the view. POS documents, after their administrator and brand
     * names are filled in, are moved out of listaDocumentos into the POS lists; this removes them
     * from the caller's list and appends to any existing POS entries. Documents with another POS
     * kind stay in the table. An empty or null list leaves the table showing the cleared previous
     * rows. Both amounts must not be null.
     */
    public void populaModeloParcelas(Long idTipoDocumentoFinanceiro, List<D> listaDocumentos, BigDecimal valorTxtAVista, BigDecimal valorTxtAPrazo) {
        reconfigurarTableFinanceiro(idTipoDocumentoFinanceiro);
        if (getTableFinanceiro().getFonteDados() != null) {
            getTableFinanceiro().getFonteDados().clear();
        }
        if (!Util.listNullOrEmpty(listaDocumentos)) {
            Iterator<D> it = listaDocumentos.iterator();
            while (it.hasNext()) {
                D doc = it.next();
                if (doc.getTipoPagamentoPOS() != null) {
                    AdministradoraCartao adm = AdministradoraCartaoRN.getInstance().buscarPorId(doc.getIdAdministradoraPOS());
                    if (adm != null) {
                        doc.setNomeAdministradoraPOS(adm.getNome());
                    }
                    BandeiraCartao bandeira = BandeiraCartaoRN.getInstance().buscarPorId(doc.getIdBandeiraPOS());
                    if (bandeira != null) {
                        doc.setNomeBandeiraPOS(bandeira.getNome());
                    }
                    if (doc.getTipoPagamentoPOS().equals(TipoPagamentoPOS.AVISTA)) {
                        if (listaDocumentosPOSAVista == null) {
                            listaDocumentosPOSAVista = new ArrayList<>();
                        }
                        listaDocumentosPOSAVista.add(doc);
                        it.remove();
                    } else if (doc.getTipoPagamentoPOS().equals(TipoPagamentoPOS.APRAZO)) {
                        if (listaDocumentosPOSAPrazo == null) {
                            listaDocumentosPOSAPrazo = new ArrayList<>();
                        }
                        listaDocumentosPOSAPrazo.add(doc);
                        it.remove();
                    }
                }
            }
            getTableFinanceiro().setFonteDados(listaDocumentos);
        }

        getTableFinanceiro().fireTableDataChanged();

        BigDecimal totaFinanceiroNovo = valorTxtAVista.add(valorTxtAPrazo);

        // The total and its previous value are replaced only when documents were given and
        // up-front plus credit is positive, so a later tab selection does not regenerate.
        if (!Util.listNullOrEmpty(listaDocumentos) && totaFinanceiroNovo.compareTo(BigDecimal.ZERO) > 0) {
            setTotalFinanceiro(totaFinanceiroNovo);
            setTotalFinanceiroAnterior(totaFinanceiroNovo);
        }
    }

    public List<D> getListaDocumentosPOSAVista() {
        return listaDocumentosPOSAVista;
    }

    public List<D> getListaDocumentosPOSAPrazo() {
        return listaDocumentosPOSAPrazo;
    }

    public boolean isTipoDocumentoAlteradoUsuario() {
        return tipoDocumentoAlteradoUsuario;
    }

    /**
     * Lets callers reset the user-choice flag so default types apply again.
     */
    public void setTipoDocumentoAlteradoUsuario(boolean tipoDocumentoAlteradoUsuario) {
        this.tipoDocumentoAlteradoUsuario = tipoDocumentoAlteradoUsuario;
    }

    /**
     * Setting this to the loaded type stops the next atualizarDocumentosFinanceiro from treating
     * that type as a change.
     */
    public void setUltimoIdTipoDocumento(Long idTipoDocumento) {
        this.ultimoIdTipoDocumento = idTipoDocumento;
    }

    /**
     * Never returns null; an unset total becomes zero and stays stored as zero.
     */
    public BigDecimal getTotalFinanceiro() {
        if (totalFinanceiro == null) {
            totalFinanceiro = BigDecimal.ZERO;
        }
        return totalFinanceiro;
    }

    public void setTotalFinanceiro(BigDecimal totalFinanceiro) {
        this.totalFinanceiro = totalFinanceiro;
    }

    public BigDecimal getTotalFinanceiroAnterior() {
        return totalFinanceiroAnterior;
    }

    public void setTotalFinanceiroAnterior(BigDecimal totalFinanceiroAnterior) {
        this.totalFinanceiroAnterior = totalFinanceiroAnterior;
    }


    /**
     * Recomputes the total from the subclass's items and vendor value.
     */
    public void calcularValorTotalFinanceiro() {
        calcularValorTotalFinanceiro(getItens(), getValorVendor());
    }

    /**
     * Shifts the current total into the previous value (zero when none yet) and stores the newly
     * computed total for the context's branch; atualizarFinanceiro must run afterwards for the
     * fields to reflect it.
     */
    public void calcularValorTotalFinanceiro(List<? extends ItemTributavelInterface> itens, BigDecimal valorVendor) {
        totalFinanceiroAnterior = totalFinanceiro;
        if (totalFinanceiroAnterior == null) {
            totalFinanceiroAnterior = BigDecimal.ZERO;
        }
        totalFinanceiro = calcularValorTotalFinanceiro(itens, Contexto.getInstance().getFilial(), valorVendor);
    }

    protected abstract Consignacao getConsignacao();

    protected abstract List<? extends ItemTributavelInterface> getItens();

    protected abstract BigDecimal getValorVendor();

    protected abstract boolean isSaida();

    /**
     * Always called with true in this class, after generation or when the whole amount is paid up
     * front.
     */
    protected abstract void verificaSeHabilitaBotaoGravar(boolean isTotalParcelas);

    /**
     * A null result makes alterouDadosFinanceiro always report a change; a null or zero result
     * blocks the mismatch rule for regeneration.
     */
    protected abstract Long getIdCondicaoPagamento();

    protected abstract Long getIdEntidade();

    protected abstract LocalDate getDataPedido();

    /**
     * A null emission date makes the cheque validator compare against today.
     */
    protected abstract LocalDate getDataEmissao();

    protected abstract int getDiaFaturamentoContrato();

    protected abstract LocalDate getDataVencimentoContrato();

    protected abstract ParametrosNotaFiscalInterface getParametrosNotaFiscal();

    /**
     * Called at the end of every atualizarFinanceiro.
     */
    protected abstract void gerarObservacaoDocumento() throws UnicoMensagemUsuarioException;

    protected abstract Boolean isTipoDocumentoFinanceiroImportado();

    /**
     * Feeds whether the credit section is required, whether the type combo depends on a credit
     * value, and whether default selection is forced.
     */
    protected abstract boolean isHabilitarCamposImportacaoDevolucao();

    protected abstract void setObrigatorioCondicaoPagamento(boolean b);

    protected abstract boolean isAbaFinanceiroHabilitada();

    /**
     * A null result is treated as NENHUM by the type combo loader.
     */
    protected abstract TipoIntegracaoFinanceiro getIntegracaoCFOP();

    protected abstract void atualizarFocoNoUltimoComponente();

    /**
     * Passed to the POS window to build its documents.
     */
    protected abstract Class getClasseDocumentoFinanceiro();

    /**
     * Must return a non-null list of documents with non-null values; it is called only from
     * gerarDocumentosFinanceiro, with the amount to split already reduced by POS credit.
     */
    protected abstract List<D> gerarParcelas(Long idCondicaoPagamento,
                                             BigDecimal valorParaParcelar,
                                             boolean isSaida,
                                             Long idEntidade,
                                             Long idTipoDocumentoFinanceiro,
                                             LocalDate dataPedido,
                                             LocalDate dataEmissao,
                                             int diaFaturamentoContrato,
                                             LocalDate dataVencimentoContrato,
                                             Filial filial) throws UnicoMensagemUsuarioException;

    protected abstract BigDecimal calcularValorTotalFinanceiro(List<? extends ItemTributavelInterface> itens, Filial filial,
                                                               BigDecimal valorVendor);

    /**
     * Read by the type combo's setEnabled override and by atualizarFinanceiro.
     */
    public boolean isPodeManipularTipoDocumento() {
        return podeManipularTipoDocumento;
    }

    /**
     * Does not touch the combo directly; the new value takes effect the next time setEnabled is
     * called on it, such as during atualizarFinanceiro.
     */
    public void setPodeManipularTipoDocumento(boolean podeManipularTipoDocumento) {
        this.podeManipularTipoDocumento = podeManipularTipoDocumento;
    }
}
