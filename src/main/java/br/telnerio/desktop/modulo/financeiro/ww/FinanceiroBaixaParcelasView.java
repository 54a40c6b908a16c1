/*
 * Swing form panel for settling a batch of receivable or payable documents at once: it shows the
 * batch's due-date range and its interest, fine and discount, and lets the user add payment rows
 * until the remaining balance reaches zero. The constructor reads chart-of-accounts, cost-center
 * and numbering settings from branch properties and builds the layout. A deferred task then picks
 * the default payment form and destination and computes charges. Each change of payment form
 * reconfigures the entry fields through alteraFormaPagamento and populaComboDestino.
 * incluirLancamento validates the entry and appends a PagamentoFinanceiro, and atualizaSaldo and
 * atualizaView recompute the totals from document balances, table rows and the charge fields.
 */
package br.telnerio.desktop.modulo.financeiro.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.licenca.LicencaManager;
import br.telnerio.commons.core.licenca.Modulo;
import br.telnerio.commons.core.licenca.ModuloManager;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sistema.UnicoCarregarComboboxListener;
import br.telnerio.commons.core.sistema.UnicoComboboxControler;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.Banco;
import br.telnerio.commons.domain.pojo.Devolucao;
import br.telnerio.commons.domain.pojo.EncargoFinanceiro;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.FinanceiroDado;
import br.telnerio.commons.domain.pojo.HierarquiaPlanoContas;
import br.telnerio.commons.domain.pojo.ParametroCalculoEncargo;
import br.telnerio.commons.domain.pojo.RelacionaBandeira;
import br.telnerio.commons.domain.pojo.TipoDocumentoFinanceiro;
import br.telnerio.commons.domain.pojo.Usuario;
import br.telnerio.commons.domain.pojo.enuns.ComportamentoComponenteRegistroInativo;
import br.telnerio.commons.domain.pojo.enuns.TipoAcaoFinanceiro;
import br.telnerio.commons.domain.pojo.enuns.TipoEntidade;
import br.telnerio.commons.domain.pojo.financeiro.CentroCusto;
import br.telnerio.commons.domain.pojo.financeiro.ContaCorrente;
import br.telnerio.commons.domain.pojo.financeiro.PagamentoFinanceiro;
import br.telnerio.commons.domain.pojo.financeiro.TipoFinanceiro;
import br.telnerio.commons.domain.pojo.pafecf.AdministradoraCartao;
import br.telnerio.commons.domain.regranegocio.EntidadeCommonRN;
import br.telnerio.commons.domain.regranegocio.TipoDocumentoFinanceiroCommonRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.FilialRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.UsuarioRN;
import br.telnerio.commons.modulo.devolucao.regranegocio.DevolucaoRN;
import br.telnerio.commons.modulo.entidade.regranegocio.EntidadeRN;
import br.telnerio.commons.modulo.financeiro.centrocusto.enuns.OrigemRateioCentroCusto;
import br.telnerio.commons.modulo.financeiro.centrocusto.regranegocio.CentroCustoRN;
import br.telnerio.commons.modulo.financeiro.regranegocio.BancoRN;
import br.telnerio.commons.modulo.financeiro.regranegocio.ContaCorrenteRN;
import br.telnerio.commons.modulo.financeiro.regranegocio.FinanceiroDadoRN;
import br.telnerio.commons.modulo.financeiro.regranegocio.HierarquiaPlanoContasRN;
import br.telnerio.commons.modulo.financeiro.regranegocio.TipoDocumentoFinanceiroRN;
import br.telnerio.commons.modulo.pdv.regranegocio.AdministradoraCartaoRN;
import br.telnerio.commons.modulo.pdv.regranegocio.BandeiraCartaoRN;
import br.telnerio.commons.modulo.pdv.regranegocio.RelacionaBandeiraRN;
import br.telnerio.desktop.BigDecimalCellRenderer;
import br.telnerio.desktop.UnicoAutoCompletionComboBox;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoDateField;
import br.telnerio.desktop.UnicoEntidadeComponente;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoLabel;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoTable;
import br.telnerio.desktop.UnicoTableBotoesPanel;
import br.telnerio.desktop.UnicoTableModelTwoColuna;
import br.telnerio.desktop.UnicoTextArea;
import br.telnerio.desktop.UnicoTextField;
import br.telnerio.desktop.hierarquia.ww.UnicoPlanoContasComponente;
import br.telnerio.desktop.modulo.financeiro.centrocusto.ww.PainelPlanoContasCentroCustoRateio;
import br.telnerio.desktop.modulo.vendas.regranegocio.Desconto;
import br.telnerio.desktop.sistema.Janela;
import br.telnerio.desktop.sistema.Login;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;
import br.telnerio.desktop.util.UtilDesktop;

import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import unnamed.XorStringDecoderA;

/**
 * Holds shared state across the whole settling session: the immutable document list, the charge
 * baselines used to detect manual edits, the supervisor who authorized a change, the troca/endosso
 * flag and the remembered destination per payment form. Most components are created lazily by
 * their getters, so the first getter call also wires that component's listeners.
 */
public class FinanceiroBaixaParcelasView extends UnicoFormPanel<AbstractPojo> {

    /**
     * Captured once when the view is built and reused as the default for the settlement, payment
     * and good-for dates, so every default in one session shows the same day.
     */
    private final LocalDate HOJE = DataHoraFactory.getData();
    private final List<FinanceiroDado> listaDocumentos;
    /**
     * RECEBER or PAGAR; almost every branch below switches on it, for example which payment forms
     * and destinations are listed and whether charges are recalculated.
     */
    final TipoFinanceiro tipoFinanceiro;
    /**
     * These four flags come from the caller and are fixed for the session; the branch and entity
     * flags add extra combos to the entry form and forbid mixing cash-moving and non-cash payment
     * forms in one batch.
     */
    private final boolean isDocumentosComPlanoContasDiferentes;
    private final boolean isDocumentosComVendedoresDiferentes;
    private final boolean isDocumentosComEntidadesDiferentes;
    private final boolean isDocumentosComFiliaisDiferentes;
    private Long idEntidade;
    private UnicoCheckBox chkImprimirRecibo;
    private UnicoTable<PagamentoFinanceiro> tablePagamentos;
    private UnicoButton btnExcluir;
    private UnicoButton btnIncluir;
    private UnicoButton btnCentroCustoJuros;
    private UnicoButton btnCentroCustoMulta;
    private UnicoButton btnCentroCustoDesconto;
    private UnicoDateField txtEmissao;
    private UnicoDateField txtBomPara;
    private UnicoDateField txtDataPagamento;
    private UnicoDateField txtDataBaixa;
    private UnicoPlanoContasComponente comboPlanoContas;
    private UnicoAutoCompletionComboBox comboDestino;
    private UnicoAutoCompletionComboBox comboFormaPagamento;
    private UnicoEntidadeComponente comboPortador;
    private UnicoTextField txtCodigoBarraCheque;
    private UnicoTextField txtAg;
    private UnicoTextField txtCC;
    private UnicoTextField txtCNPJCPFEmitente;
    private UnicoTextField txtEmitente;
    private UnicoTextArea txtHistorico;
    private UnicoTextField txtNumero;
    private UnicoTextField txtVencimentos;
    private UnicoNumberField txtSaldo;
    private UnicoNumberField txtValorAPagar;
    private UnicoNumberField txtValorPago;
    private UnicoNumberField txtPercentualDesconto;
    private UnicoNumberField txtDesconto;
    private UnicoNumberField txtJuros;
    private UnicoNumberField txtMulta;
    private UnicoTextArea txtObs;
    private UnicoLabel lblDestino;
    private FocusListener listenerAtualizaSaldo;
    private KeyListener keyListenerAtualizaSaldo;
    /**
     * True while the table holds a troca/endosso row; incluirLancamento refuses a second one, and
     * btnExcluir clears the flag when that row is removed.
     */
    private boolean trocaEndossoLancada;
    /**
     * Set by populaComboDestino for the current payment action and read right after it by
     * alteraFormaPagamento to decide whether the destination combo stays enabled.
     */
    private boolean habilitaDestino;
    private UnicoNumberField txtValorTotalAcrescimo;
    private UnicoNumberField txtValorTotalDesconto;
    private UnicoNumberField txtValorTotalBaixado;
    /**
     * Baselines for interest and fine; incluirLancamento compares the current field values with
     * them to decide whether a supervisor login is required, so every code path that legitimately
     * changes the charges also resets these.
     */
    private BigDecimal valorJurosInicial = BigDecimal.ZERO;
    private BigDecimal valorMultaInicial = BigDecimal.ZERO;
    /**
     * Marks that the next row pays more than the balance and the surplus becomes a new document;
     * atualizaView resets both fields after each row is added or removed.
     */
    private boolean novoDocumento;
    private BigDecimal valorNovoDocumento;
    private UnicoAutoCompletionComboBox comboAdm;
    private UnicoAutoCompletionComboBox comboBandeira;
    /**
     * Once a supervisor authorizes a charge or discount change, later changes in the same session
     * skip the prompt, and buscaListaPagamentosAtualizada stamps this user's id on every returned
     * row.
     */
    private Usuario usuarioSupervidor;
    /**
     * Highest discount percentage already authorized; validaDesconto asks for authorization again
     * only when a new percentage exceeds it.
     */
    private BigDecimal percentualDescontoLiberado = BigDecimal.ZERO;
    /**
     * Tab keys shared by addTabsCentroCusto, hideShowTab and selecionaTab; the cost-center buttons
     * use them to jump to their tab.
     */
    final static String TAB_CENTRO_CUSTO_JUROS = "";
    final static String TAB_CENTRO_CUSTO_MULTA = "";
    final static String TAB_CENTRO_CUSTO_DESCONTO = "";
    /**
     * Filled in the constructor only when the chart-of-accounts feature is active; they seed the
     * three rateio panels, so the panels must not be created before the constructor sets them.
     */
    private HierarquiaPlanoContas planoContasJuros = null;
    private HierarquiaPlanoContas planoContasMulta = null;
    private HierarquiaPlanoContas planoContasDesconto = null;
    private CentroCusto centroCustoJurosMultaDesconto = null;
    private PainelPlanoContasCentroCustoRateio painelJuros;
    private PainelPlanoContasCentroCustoRateio painelMulta;
    private PainelPlanoContasCentroCustoRateio painelDesconto;
    private UnicoFormPanel<?> panelDocumentos;
    private UnicoForm formEsquerdoDocumentos;
    private UnicoForm formDireitoDocumentos;
    private UnicoFormPanel<?> panelLancamento;
    private UnicoForm formEsquerdoLancamento;
    private UnicoForm formDireitoLancamentoDadosCheque;
    private UnicoForm formDireitoLancamentoDadosCartao;
    private UnicoForm formDireitoCarteiraDigital;
    private UnicoForm formBotaoIncluir;
    /**
     * Last payment date used for a charge calculation; the payment-date action listener recomputes
     * charges only when the typed date differs from it.
     */
    private LocalDate dataBaixaAnterior = DataHoraFactory.getData();

    /**
     * Cached sum of the documents' balances, computed on first use by getValorParaPagar and never
     * recomputed.
     */
    private BigDecimal valorParaPagar;

    /**
     * Last discount value and percentage computed from charges; the discount field classes built
     * with this view can read them because they are package-visible.
     */
    BigDecimal percentualDescontoAnterior = BigDecimal.ZERO;
    BigDecimal valorDescontoAnterior = BigDecimal.ZERO;
    /**
     * Prefix and counter for suggesting document numbers; the suggestion is prefix plus counter
     * plus one, and the counter advances only when an added row's number starts with the prefix.
     */
    private final String prefixoDocumento;
    private int numeroPrefixoDocumento;
    private UnicoNumberField txtNumeroRepeticoes;
    /**
     * Maps a payment-form id to the destination last used with it, so choosing that form again
     * reselects the same account in populaComboDestino.
     */
    private HashMap<Long, Long> mapDestinosPorFormaPagamento;
    private UnicoAutoCompletionComboBox comboCarteiraDigital;
    private UnicoAutoCompletionComboBox comboFilial;
    private UnicoEntidadeComponente txtEntidade;
    /**
     * Label for the entity field and its error text, chosen from the financial type in the
     * constructor.
     */
    private final String tituloTextoEntidade;

    /**
     * Action ids whose payments move a cash or bank account; movimentaCaixa tests membership, and
     * a batch with different branches or entities may not mix actions inside and outside this set.
     */
    private static final Set<Integer> ACOES_MOVIMENTAM_CAIXA = new HashSet<>(Arrays.asList(
            TipoAcaoFinanceiro.BAIXA.getId(), TipoAcaoFinanceiro.CAIXA.getId(),
            TipoAcaoFinanceiro.CONTA_CORRENTE.getId(), TipoAcaoFinanceiro.DEPOSITO_CHEQUE.getId(),
            TipoAcaoFinanceiro.PIX.getId(), TipoAcaoFinanceiro.TROCA_ENDOSSO.getId()));

    /**
     * Receives the documents to settle and the caller's precomputed flags, loads the
     * chart-of-accounts defaults, builds the components, then fills the due-date summary, the
     * cheque issuer data and the document numbering. The plan and cost-center fields must be set
     * before initComponents and addTabsCentroCusto, because the rateio panels read them when they
     * are lazily created.
     */
    FinanceiroBaixaParcelasView(TipoFinanceiro tipo, List<FinanceiroDado> docs,
            boolean isDocumentosComPlanoContasDiferentes, boolean isDocumentosComVendedoresDiferentes,
            boolean isDocumentosComEntidadesDiferentes, boolean isDocumentosComFiliaisDiferentes) {
        super(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
        this.listaDocumentos = docs;
        this.tipoFinanceiro = tipo;
        this.isDocumentosComPlanoContasDiferentes = isDocumentosComPlanoContasDiferentes;
        this.isDocumentosComVendedoresDiferentes = isDocumentosComVendedoresDiferentes;
        this.isDocumentosComEntidadesDiferentes = isDocumentosComEntidadesDiferentes;
        this.isDocumentosComFiliaisDiferentes = isDocumentosComFiliaisDiferentes;
        tituloTextoEntidade = TipoFinanceiro.RECEBER.equals(tipo)
                ? ""
                : "";

        // The property key for each chart account differs between receivables and payables; each
        // property holds an id that buscarPorId turns into the account used by the matching rateio
        // panel.
        if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PLANO_DE_CONTAS)) {
            // Planos de contas de juros, multa e desconto
            planoContasJuros = HierarquiaPlanoContasRN.getInstance().buscarPorId(
                    PropriedadeRN.getInstance().getPropriedadeLong(Contexto.getInstance().getFilial(),
                            TipoFinanceiro.RECEBER.equals(tipo) ? 439 : 468));

            planoContasMulta = HierarquiaPlanoContasRN.getInstance().buscarPorId(
                    PropriedadeRN.getInstance().getPropriedadeLong(Contexto.getInstance().getFilial(),
                            TipoFinanceiro.RECEBER.equals(tipo) ? 438 : 467));

            planoContasDesconto = HierarquiaPlanoContasRN.getInstance().buscarPorId(
                    PropriedadeRN.getInstance().getPropriedadeLong(Contexto.getInstance().getFilial(),
                            TipoFinanceiro.RECEBER.equals(tipo) ? 440 : 469));

            // A cost center is loaded only when both the chart-of-accounts and the cost-center
            // features are active; otherwise the panels receive null.
            if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.CENTRO_CUSTO)) {
                centroCustoJurosMultaDesconto = CentroCustoRN.getInstance().buscarPorId(PropriedadeRN.getInstance().getPropriedadeLong(Contexto.getInstance().getFilial(),
                        446));
            }
        }
        initComponents();

        if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PLANO_DE_CONTAS)) {
            // Tabs are added after the main sections so they come after them in the tabbed pane,
            // and they exist only when the chart-of-accounts feature is active.
            addTabsCentroCusto();
        }

        // One pass finds the earliest and latest due dates and the first non-null entity id; the
        // null check keeps assigning until some document supplies an entity.
        LocalDate menorVencimento = null, maiorVencimento = null;
        Long idEntidade = null;
        for (FinanceiroDado f : docs) {
            if (idEntidade == null) {
                idEntidade = f.getIdEntidade();
            }
            if (menorVencimento == null || f.getVencimento().compareTo(menorVencimento) < 0) {
                menorVencimento = f.getVencimento();
            }
            if (maiorVencimento == null || f.getVencimento().compareTo(maiorVencimento) > 0) {
                maiorVencimento = f.getVencimento();
            }
        }
        // When every document has the same due date a single date is shown; for example, due dates
        // spread over three different days show the earliest and latest joined by the decoded
        // separator text.
        if (menorVencimento != null && maiorVencimento.compareTo(menorVencimento) == 0) {
            getTxtVencimentos().setValor(Util.formataDataHora(maiorVencimento, ""));
        } else {
            getTxtVencimentos().setValor(new StringBuilder().append(XorStringDecoderA.decode(""))
                    .append(Util.formataDataHora(menorVencimento, ""))
                    .append(XorStringDecoderA.decode(""))
                    .append(Util.formataDataHora(maiorVencimento, ""))
                    .toString());
        }
        // Only receivables prefill the cheque issuer name and CNPJ/CPF from the entity, since the
        // customer is normally the one paying.
        if (TipoFinanceiro.RECEBER.equals(tipo) && idEntidade != null) {
            Entidade entidade = EntidadeRN.getInstance().buscarPorId(idEntidade);
            if (entidade != null) {
                getTxtEmitente().setValor(entidade.getNome());
                getTxtCNPJCPFEmitente().setValor(entidade.getCnpjCpf());
            }
        }
        // Numbering is read after the components exist; the txtNumero focus listener combines
        // these two values into a suggested document number.
        prefixoDocumento = buscaPrefixoDocumento();
        numeroPrefixoDocumento = buscaNumeroProximoDocumento();
    }

    /**
     * Runs when the panel is shown and requires a non-empty document list because it reads the
     * first document. It enables the chart-account combo only if every document shares the same
     * account id (null counts as 0), sums the documents' stored interest, fine and discount for
     * receivables when the current payment form is not a BAIXA action, and derives the discount
     * percentage. It then resets the charge baselines and refreshes the totals.
     */
    @Override
    public void eventoMostraFormPanel(Janela janela) {
        BigDecimal juros = BigDecimal.ZERO;
        BigDecimal multa = BigDecimal.ZERO;
        BigDecimal desconto = BigDecimal.ZERO;
        boolean isExibirJursMulta = true;
        Long idCodigoContabil;
        if ((idCodigoContabil = listaDocumentos.get(0).getIdCodigoContabil()) == null) {
            idCodigoContabil = 0L;
        }
        idEntidade = listaDocumentos.get(0).getIdEntidade();
        TipoDocumentoFinanceiro tdf = null;
        if (TipoFinanceiro.RECEBER.equals(tipoFinanceiro)) {
            // The payment-form lookup happens before the first item is selected below, so the sums
            // depend on whatever form the deferred init task already set.
            tdf = TipoDocumentoFinanceiroRN.getInstance().buscarPorId(getComboFormaPagamento().getValorLong());
        }
        for (FinanceiroDado f : listaDocumentos) {
            Long id;
            if ((id = f.getIdCodigoContabil()) == null) {
                id = 0L;
            }
            if (!idCodigoContabil.equals(id)) {
                isExibirJursMulta = false;
            }
            if (TipoFinanceiro.RECEBER.equals(tipoFinanceiro)) {
                if (tdf != null && !tdf.getAcao().equals(TipoAcaoFinanceiro.BAIXA)) {
                    juros = juros.add(f.getJuros());
                    multa = multa.add(f.getMulta());
                    desconto = desconto.add(f.getDesconto());
                }
            }
        }
        // Selecting the first item fires the item listener, which runs alteraFormaPagamento and
        // reconfigures the entry fields for that form.
        if (getComboFormaPagamento().getItemCount() > 0) {
            getComboFormaPagamento().setSelectedIndex(0);
        }
        valorJurosInicial = new BigDecimal(juros.toString());
        valorMultaInicial = new BigDecimal(multa.toString());

        getComboPlanoContas().setValor(idCodigoContabil);
        getComboPlanoContas().setEnabled(isExibirJursMulta);

        getTxtDesconto().setValor(desconto);
        getTxtJuros().setValor(juros);
        getTxtMulta().setValor(multa);

        // Percentage is discount over the amount to pay, at six decimals, times one hundred and
        // rounded to two places: a discount of 15 on 300 gives 0.050000, then 5.00.
        if (!Util.bigDecimalNullOrZero(desconto) && !Util.bigDecimalNullOrZero(getValorParaPagar())) {
            valorDescontoAnterior = desconto;
            percentualDescontoAnterior = valorDescontoAnterior.divide(getValorParaPagar(), 6,
                    RoundingMode.HALF_EVEN)
                    .multiply(Util.CEM)
                    .setScale(2, RoundingMode.HALF_EVEN);
            getTxtPercentualDesconto().setValor(percentualDescontoAnterior);
        }

        // The baselines are taken from the fields after they were set, so values reformatted by
        // the fields are what the supervisor check later compares against.
        valorJurosInicial = getTxtJuros().getValor();
        valorMultaInicial = getTxtMulta().getValor();
        atualizaView();
    }

    /**
     * Adds the documents, entry, table and receipt sections in that order. The invokeLater task
     * runs on the event thread after the current event finishes: it hides the cheque, card and
     * wallet forms, applies the branch default payment form and destination, records that pair in
     * the destination map and computes charges with a full view refresh.
     */
    private void initComponents() {
        add(XorStringDecoderA.decode(""), getPanelDocumentos(), true);
        add(XorStringDecoderA.decode(""), getPanelLancamento(), true);
        add(XorStringDecoderA.decode(""), getFormTable(), true);
        add(XorStringDecoderA.decode(""), getFormRecibo(), true);

        SwingUtilities.invokeLater(() -> {
            getFormDireitoCarteiraDigital().setVisible(false);
            getFormDireitoLancamentoDadosCartao().setVisivel(false);
            getFormDireitoLancamentoDadosCheque().setVisivel(false);

            // The default payment form and destination come from different branch properties for
            // payables and for the other case.
            Long idFormaPagamentoPadrao = PropriedadeRN.getInstance().getPropriedadeLong(
                    Contexto.getInstance().getFilial(),
                    tipoFinanceiro == TipoFinanceiro.PAGAR ? 430 : 431);

            Long idDestinoPadrao = PropriedadeRN.getInstance().getPropriedadeLong(
                    Contexto.getInstance().getFilial(),
                    tipoFinanceiro == TipoFinanceiro.PAGAR ? 573 : 574);
            getComboFormaPagamento().setValor(idFormaPagamentoPadrao);
            getComboDestino().setValor(idDestinoPadrao);
            // Storing the default pair lets populaComboDestino restore this destination after the
            // form change the setValor above triggers.
            getMapDestinosPorFormaPagamento().put(idFormaPagamentoPadrao, idDestinoPadrao);

            atualizaEncargosFinanceiros(true, false);
        });
        // Makes the payment-form combo the panel's default component.
        setComponentDefault(getComboFormaPagamento());
    }

    /**
     * Documents header section, built once: the left form holds dates, history, account and due
     * dates, and the right form holds the charges.
     */
    private UnicoFormPanel<?> getPanelDocumentos() {
        if (panelDocumentos == null) {
            panelDocumentos = new UnicoFormPanel<>();
            panelDocumentos.setTitulo(XorStringDecoderA.decode(""));
            panelDocumentos.add(XorStringDecoderA.decode(""), getFormEsquerdoDocumentos(), false);
            panelDocumentos.add(XorStringDecoderA.decode(""), getFormDireitoDocumentos(), true);
        }
        return panelDocumentos;
    }

    /**
     * The settlement-date field is added only with the feature that allows manipulating entry
     * dates, and it is the first field of the section.
     */
    private UnicoForm getFormEsquerdoDocumentos() {
        if (formEsquerdoDocumentos == null) {
            formEsquerdoDocumentos = new UnicoForm();
            if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.MANIPULAR_DATAS_ENTRADA_BAIXA_FINANCEIRO)) {
                formEsquerdoDocumentos.addFormComponente(
                        XorStringDecoderA.decode(""),
                        XorStringDecoderA.decode(""),
                        getTxtDataBaixa(),
                        16, false, true);
            }
            formEsquerdoDocumentos.addFormComponente(
                    XorStringDecoderA.decode(""),
                    XorStringDecoderA.decode(""),
                    getTxtDataPagamento(),
                    16, false, true);
            formEsquerdoDocumentos.addFormComponente(
                    XorStringDecoderA.decode(""),
                    XorStringDecoderA.decode(""),
                    getTxtHistorico(), 50, 2, false, true);
            // The account combo appears only with the chart-of-accounts feature;
            // eventoMostraFormPanel still sets its value and enabled state either way.
            if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PLANO_DE_CONTAS)) {
                formEsquerdoDocumentos.addFormComponente(
                        XorStringDecoderA.decode(""),
                        XorStringDecoderA.decode(""),
                        getComboPlanoContas(), 40, false, true);
            }
            formEsquerdoDocumentos.addFormComponente(
                    XorStringDecoderA.decode(""),
                    XorStringDecoderA.decode(""),
                    getTxtVencimentos(), 40, false, true);
        }
        return formEsquerdoDocumentos;
    }

    /**
     * Lays out interest, fine, discount percentage, discount and notes. With the chart-of-accounts
     * feature, turning off the line break of the preceding item puts each cost-center button on
     * the same row as its value field.
     */
    final UnicoForm getFormDireitoDocumentos() {
        if (formDireitoDocumentos == null) {
            formDireitoDocumentos = new UnicoForm();
            formDireitoDocumentos.addFormComponente(
                    XorStringDecoderA.decode(""),
                    XorStringDecoderA.decode(""),
                    getTxtJuros(), 16, false, true);
            if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PLANO_DE_CONTAS)) {
                formDireitoDocumentos.getFormItem(XorStringDecoderA.decode(""))
                        .setPularLinha(false);
                formDireitoDocumentos.addFormComponente(
                        XorStringDecoderA.decode(""), "", getBtnCentroCustoJuros(), 20, false, true);
            }
            formDireitoDocumentos.addFormComponente(
                    XorStringDecoderA.decode(""),
                    XorStringDecoderA.decode(""),
                    getTxtMulta(), 16, false, true);
            if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PLANO_DE_CONTAS)) {
                formDireitoDocumentos.getFormItem(XorStringDecoderA.decode(""))
                        .setPularLinha(false);
                formDireitoDocumentos.addFormComponente(
                        XorStringDecoderA.decode(""), "", getBtnCentroCustoMulta(), 20, false, true);
            }
            formDireitoDocumentos.addFormComponente(
                    XorStringDecoderA.decode(""),
                    XorStringDecoderA.decode(""),
                    getTxtPercentualDesconto(),
                    16, false, false);
            formDireitoDocumentos.addFormComponente(
                    XorStringDecoderA.decode(""),
                    XorStringDecoderA.decode(""),
                    getTxtDesconto(),
                    16, false, true);
            if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PLANO_DE_CONTAS)) {
                formDireitoDocumentos.getFormItem(XorStringDecoderA.decode(""))
                        .setPularLinha(false);
                formDireitoDocumentos.addFormComponente(XorStringDecoderA.decode(""), "",
                        getBtnCentroCustoDesconto(),
                        20, false, true);
            }
            formDireitoDocumentos.addFormComponente(
                    XorStringDecoderA.decode(""),
                    XorStringDecoderA.decode(""),
                    getTxtObs(),
                    50, 2, true, true,
                    false,
                    true,
                    true);
        }
        return formDireitoDocumentos;
    }

    /**
     * Entry section: the base form, then the cheque, card and wallet forms whose visibility
     * alteraFormaPagamento toggles, then the Include button.
     */
    private UnicoFormPanel<?> getPanelLancamento() {
        if (panelLancamento == null) {
            panelLancamento = new UnicoFormPanel<>();
            panelLancamento.setTitulo(XorStringDecoderA.decode(""));
            panelLancamento.add(XorStringDecoderA.decode(""), getFormEsquerdoLancamento(), false);
            panelLancamento.add(XorStringDecoderA.decode(""), getFormDireitoLancamentoDadosCheque(), false);
            panelLancamento.add(XorStringDecoderA.decode(""), getFormDireitoLancamentoDadosCartao(), false);
            panelLancamento.add(XorStringDecoderA.decode(""), getFormDireitoCarteiraDigital(), true);
            panelLancamento.add(XorStringDecoderA.decode(""), getFormBotaoIncluir(), true);
        }
        return panelLancamento;
    }

    /**
     * Several fields appear only in certain cases: the carrier when the entity rules show it, the
     * barcode reader for receivables only, and the branch and entity combos only when the batch
     * mixes branches or entities.
     */
    private UnicoForm getFormEsquerdoLancamento() {
        if (formEsquerdoLancamento == null) {
            formEsquerdoLancamento = new UnicoForm();
            formEsquerdoLancamento.addFormComponente(
                    XorStringDecoderA.decode(""),
                    XorStringDecoderA.decode(""),
                    getComboFormaPagamento(), 40, false, true);
            // The paid-amount label text differs between receivables and payables.
            formEsquerdoLancamento.addFormComponente(
                    XorStringDecoderA.decode(""),
                    tipoFinanceiro.equals(TipoFinanceiro.RECEBER)
                            ? XorStringDecoderA.decode("")
                            : XorStringDecoderA.decode(""),
                    getTxtValorPago(), 16, false, true);
            formEsquerdoLancamento.addFormComponente(XorStringDecoderA.decode(""), null, getLblDestino(), 0, false, false);
            formEsquerdoLancamento.addFormComponente(XorStringDecoderA.decode(""), null, getComboDestino(), 40, false, true);
            if (EntidadeCommonRN.getInstance().isExibePortador()) {
                formEsquerdoLancamento.addFormComponente(XorStringDecoderA.decode(""),
                        XorStringDecoderA.decode(""), getComboPortador(), 40, false,
                        true);
            }
            if (TipoFinanceiro.RECEBER.equals(tipoFinanceiro)) {
                formEsquerdoLancamento.addFormComponente(
                        XorStringDecoderA.decode(""),
                        XorStringDecoderA.decode(""),
                        getTxtCodigoBarraCheque(), 40, false, true);
            }
            formEsquerdoLancamento.addFormComponente(
                    XorStringDecoderA.decode(""),
                    XorStringDecoderA.decode(""),
                    getTxtNumero(), 40, false, true);
            if (isDocumentosComFiliaisDiferentes) {
                formEsquerdoLancamento.addFormComponente(
                        XorStringDecoderA.decode(""),
                        XorStringDecoderA.decode(""), getComboFilial(), 40, false, true);
            }
            if (isDocumentosComEntidadesDiferentes) {
                formEsquerdoLancamento.addFormComponente(XorStringDecoderA.decode(""),
                        tituloTextoEntidade, getTxtEntidade(), 40, false, true);
            }
            formEsquerdoLancamento.addFormComponente(XorStringDecoderA.decode(""),
                    XorStringDecoderA.decode(""), getTxtEmissao(), 17, false, false);
            formEsquerdoLancamento.addFormComponente(XorStringDecoderA.decode(""),
                    XorStringDecoderA.decode(""), getTxtBomPara(), 17, false, true);
        }
        return formEsquerdoLancamento;
    }

    /**
     * Cheque data: agency, account, issuer and issuer CNPJ/CPF; shown by alteraFormaPagamento for
     * cheques on receivables or for third-party cheques.
     */
    private UnicoForm getFormDireitoLancamentoDadosCheque() {
        if (formDireitoLancamentoDadosCheque == null) {
            formDireitoLancamentoDadosCheque = new UnicoForm();
            formDireitoLancamentoDadosCheque.addFormComponente(
                    XorStringDecoderA.decode(""),
                    XorStringDecoderA.decode(""),
                    getTxtAg(), 20, false, true);
            formDireitoLancamentoDadosCheque.addFormComponente(
                    XorStringDecoderA.decode(""),
                    XorStringDecoderA.decode(""),
                    getTxtCC(), 30, false, true);
            formDireitoLancamentoDadosCheque.addFormComponente(
                    XorStringDecoderA.decode(""),
                    XorStringDecoderA.decode(""),
                    getTxtEmitente(), 50, false, true);
            formDireitoLancamentoDadosCheque
                    .addFormComponente(
                            XorStringDecoderA.decode(""),
                            XorStringDecoderA.decode(""),
                            getTxtCNPJCPFEmitente(), 30, false, true);
        }
        return formDireitoLancamentoDadosCheque;
    }

    /**
     * Card data: administrator, flag and number of repetitions; shown only for debit and credit
     * card actions.
     */
    private UnicoForm getFormDireitoLancamentoDadosCartao() {
        if (formDireitoLancamentoDadosCartao == null) {
            formDireitoLancamentoDadosCartao = new UnicoForm();
            formDireitoLancamentoDadosCartao.addFormComponente(
                    XorStringDecoderA.decode(""),
                    XorStringDecoderA.decode(""),
                    getComboAdm(), 40, false, true);
            formDireitoLancamentoDadosCartao.addFormComponente(
                    XorStringDecoderA.decode(""),
                    XorStringDecoderA.decode(""),
                    getComboBandeira(), 40, false, true);
            formDireitoLancamentoDadosCartao.addFormComponente(
                    XorStringDecoderA.decode(""),
                    XorStringDecoderA.decode(""),
                    getTxtNumeroRepeticoes(), 7, false, true);
        }
        return formDireitoLancamentoDadosCartao;
    }

    private UnicoForm getFormDireitoCarteiraDigital() {
        if (formDireitoCarteiraDigital == null) {
            formDireitoCarteiraDigital = new UnicoForm();
            formDireitoCarteiraDigital.addFormComponente(XorStringDecoderA.decode(""),
                    XorStringDecoderA.decode(""), getComboCarteiraDigital(), 40, false, true);
        }
        return formDireitoCarteiraDigital;
    }

    /**
     * Wallet list comes from the administrator rules; incluirLancamento requires a selection when
     * the payment action is CARTEIRA_DIGITAL.
     */
    public UnicoAutoCompletionComboBox getComboCarteiraDigital() {
        if (comboCarteiraDigital == null) {
            comboCarteiraDigital = new UnicoAutoCompletionComboBox(
                    XorStringDecoderA.decode(""), null);
            comboCarteiraDigital.setCarregarComboboxListener(() -> AdministradoraCartaoRN.getInstance().getComboCarteiraDigital());
            comboCarteiraDigital.setObrigatorio(comboCarteiraDigital.isVisible());
        }
        return comboCarteiraDigital;
    }

    /**
     * Selecting an administrator reloads the flags for it, makes the flag required only when that
     * administrator has at least one, and resets repetitions to 1. Leaving the field recomputes
     * the good-for date from the card terms.
     */
    private UnicoAutoCompletionComboBox getComboAdm() {
        if (comboAdm == null) {
            comboAdm = new UnicoAutoCompletionComboBox(XorStringDecoderA.decode(""), null);
            comboAdm.setLoadDataOnFocus(false);
            comboAdm.setRegraNegocio(AdministradoraCartaoRN.getInstance());
            comboAdm.addItemListener(evento -> {
                if (evento.getStateChange() == ItemEvent.SELECTED) {
                    getComboBandeira().atualizaDados();
                    getComboBandeira().setObrigatorio(getComboBandeira().getIds().size() > 0);
                    getTxtNumeroRepeticoes().setValor(1);
                }
            });
            comboAdm.getEditor().getEditorComponent().addFocusListener(new FocusAdapter() {
                @Override
                public void focusLost(FocusEvent evento) {
                    verificaVencimentoAdministradoraCartao();
                    super.focusLost(evento);
                }
            });
        }
        return comboAdm;
    }

    /**
     * Repetition count for card payments; incluirLancamento stores at least 1 even if the field
     * holds 0.
     */
    public UnicoNumberField getTxtNumeroRepeticoes() {
        if (txtNumeroRepeticoes == null) {
            txtNumeroRepeticoes = new UnicoNumberField("", XorStringDecoderA.decode(""));
            txtNumeroRepeticoes.setComportamentoAtual(1);
        }
        return txtNumeroRepeticoes;
    }

    /**
     * Sets the good-for date to the payment date plus the card term in days, preferring the term
     * of the administrator-and-flag pair over the administrator's own, and choosing the credit or
     * debit term by the payment action. For example, a credit term of 30 days moves the good-for
     * date to 30 days after the payment date. With no payment form, no administrator or a non-card
     * action the date is left as is.
     */
    public void verificaVencimentoAdministradoraCartao() {
        Long idFormaPagamento = getComboFormaPagamento().getValorLong();
        TipoDocumentoFinanceiro tipoDocumento = TipoDocumentoFinanceiroCommonRN.getInstance().buscarPorId(idFormaPagamento);
        if (tipoDocumento != null) {
            LocalDate cal = getTxtDataPagamento().getLocalDate();
            Long idAdm = getComboAdm().getValorLong();
            Long idBandeira = getComboBandeira().getValorLong();
            AdministradoraCartao administradoraCartao = null;
            RelacionaBandeira relacionaBandeira = null;
            if (!Util.longNullOuZero(idAdm)) {
                administradoraCartao = AdministradoraCartaoRN.getInstance().buscarPorId(idAdm);
            }
            if (administradoraCartao != null) {
                if (!Util.longNullOuZero(idBandeira)) {
                    relacionaBandeira = RelacionaBandeiraRN.getInstance().getRelacionaBandeiraPorIdAdmIdBandeira(administradoraCartao.getId(), idBandeira);
                }
                if (relacionaBandeira != null) {
                    if (TipoAcaoFinanceiro.RECEBER_CARTAO_CREDITO.equals(tipoDocumento.getAcao())) {
                        getTxtBomPara().setValor(cal.plusDays(relacionaBandeira.getPrazoVencimentoCredito()));
                        return;
                    } else if (TipoAcaoFinanceiro.RECEBER_CARTAO_DEBITO.equals(tipoDocumento.getAcao())) {
                        getTxtBomPara().setValor(cal.plusDays(relacionaBandeira.getPrazoVencimentoDebito()));
                        return;
                    }
                } else {
                    if (TipoAcaoFinanceiro.RECEBER_CARTAO_CREDITO.equals(tipoDocumento.getAcao())) {
                        getTxtBomPara().setValor(cal.plusDays(administradoraCartao.getPrazoVencimentoCredito()));
                        return;
                    } else if (TipoAcaoFinanceiro.RECEBER_CARTAO_DEBITO.equals(tipoDocumento.getAcao())) {
                        getTxtBomPara().setValor(cal.plusDays(administradoraCartao.getPrazoVencimentoDebito()));
                        return;
                    }
                }
            }
        }
    }

    /**
     * Flags are loaded only for the chosen administrator; with none chosen the loader returns
     * null. Leaving the flag field also recomputes the good-for date, because the pair term may
     * differ from the administrator's.
     */
    private UnicoAutoCompletionComboBox getComboBandeira() {
        if (comboBandeira == null) {
            comboBandeira = new UnicoAutoCompletionComboBox(XorStringDecoderA.decode(""), null);
            comboBandeira.setLoadDataOnFocus(false);
            comboBandeira.setRegraNegocio(BandeiraCartaoRN.getInstance());
            comboBandeira.setCarregarComboboxListener(() -> {
                Long idAdm;
                if (!Util.longNullOuZero(idAdm = getComboAdm().getValorLong())) {
                    return RelacionaBandeiraRN.getInstance().getComboPorAdministradora(idAdm);
                } else {
                    return null;
                }
            });
            comboBandeira.getEditor().getEditorComponent().addFocusListener(new FocusAdapter() {
                @Override
                public void focusLost(FocusEvent evento) {
                    verificaVencimentoAdministradoraCartao();
                    super.focusLost(evento);
                }
            });
        }
        return comboBandeira;
    }

    private UnicoForm getFormBotaoIncluir() {
        if (formBotaoIncluir == null) {
            formBotaoIncluir = new UnicoForm();
            formBotaoIncluir.addFormComponente(XorStringDecoderA.decode(""), "", getBtnIncluir(), 10, false, true);
        }
        return formBotaoIncluir;
    }

    /**
     * Adds one rateio tab each for interest, fine and discount and hides all three at once; they
     * stay hidden until hideShowTab is called with true, and the cost-center buttons select them.
     */
    private void addTabsCentroCusto() {
        addNovaTab(TAB_CENTRO_CUSTO_JUROS, XorStringDecoderA.decode(""));
        add(XorStringDecoderA.decode(""), getPainelJuros(), false);

        addNovaTab(TAB_CENTRO_CUSTO_MULTA, XorStringDecoderA.decode(""));
        add(XorStringDecoderA.decode(""), getPainelMulta(), false);

        addNovaTab(TAB_CENTRO_CUSTO_DESCONTO, XorStringDecoderA.decode(""));
        add(XorStringDecoderA.decode(""), getPainelDesconto(), false);

        hideShowTab(TAB_CENTRO_CUSTO_JUROS, false);
        hideShowTab(TAB_CENTRO_CUSTO_MULTA, false);
        hideShowTab(TAB_CENTRO_CUSTO_DESCONTO, false);
    }

    /**
     * Translates the tab name into its index and shows or hides that tab in the custom tabbed
     * pane.
     */
    final void hideShowTab(String nomeTab, boolean visivel) {
        int i = getTabIndex(nomeTab);
        if (visivel) {
            getTabbedPane().showTab(i);
        } else {
            getTabbedPane().hideTab(i);
        }
    }

    /**
     * The index is looked up among visible tabs; when the lookup throws IndexOutOfBoundsException,
     * for example for a hidden tab, the current tab is reselected so the call changes nothing.
     */
    protected void selecionaTab(String nomeTab) {
        try {
            getTabbedPane().setSelectedIndex(getTabIndexVisivel(nomeTab));
        } catch (IndexOutOfBoundsException e) {
            getTabbedPane().setSelectedIndex(getTabbedPane().getSelectedIndex());
        }
    }

    /**
     * Each rateio panel is created once with the account and cost center read in the constructor
     * and tagged with its own origin, so interest, fine and discount rateios stay apart.
     */
    PainelPlanoContasCentroCustoRateio getPainelJuros() {
        if (painelJuros == null) {
            painelJuros = new PainelPlanoContasCentroCustoRateio(planoContasJuros, centroCustoJurosMultaDesconto,
                    OrigemRateioCentroCusto.FINANCEIRO_LANCAMENTO_JUROS);
        }
        return painelJuros;
    }

    PainelPlanoContasCentroCustoRateio getPainelMulta() {
        if (painelMulta == null) {
            painelMulta = new PainelPlanoContasCentroCustoRateio(planoContasMulta, centroCustoJurosMultaDesconto,
                    OrigemRateioCentroCusto.FINANCEIRO_LANCAMENTO_MULTA);
        }
        return painelMulta;
    }

    PainelPlanoContasCentroCustoRateio getPainelDesconto() {
        if (painelDesconto == null) {
            painelDesconto = new PainelPlanoContasCentroCustoRateio(planoContasDesconto, centroCustoJurosMultaDesconto,
                    OrigemRateioCentroCusto.FINANCEIRO_LANCAMENTO_DESCONTO);
        }
        return painelDesconto;
    }

    private UnicoLabel getLblDestino() {
        if (lblDestino == null) {
            lblDestino = new UnicoLabel(XorStringDecoderA.decode(""));
        }
        return lblDestino;
    }

    /**
     * Builds the payments table with its Delete button next to the totals: amount to pay,
     * additions, discount, amount settled and balance. Unlike most getters this one is not cached,
     * so each call builds new panels; initComponents calls it once.
     */
    private UnicoFormPanel<?> getFormTable() {
        UnicoTableBotoesPanel panel = new UnicoTableBotoesPanel();
        panel.setTitulo(XorStringDecoderA.decode(""));
        panel.setTable(getTablePagamentos());
        panel.addBotao(getBtnExcluir());

        UnicoForm form = new UnicoForm(XorStringDecoderA.decode(""));
        form.addFormComponente(XorStringDecoderA.decode(""),
                XorStringDecoderA.decode(""),
                getTxtValorAPagar(),
                16, false, true);
        form.addFormComponente(XorStringDecoderA.decode(""),
                XorStringDecoderA.decode(""),
                getTxtValorTotalAcrescimo(), 16, false, true);
        form.addFormComponente(XorStringDecoderA.decode(""),
                XorStringDecoderA.decode(""),
                getTxtValorTotalDesconto(), 16, false, true);
        form.addFormComponente(XorStringDecoderA.decode(""),
                XorStringDecoderA.decode(""),
                getTxtValorTotalBaixado(), 16, false, true);
        form.addFormComponente(XorStringDecoderA.decode(""),
                XorStringDecoderA.decode(""),
                getTxtSaldo(), 16, false, false);

        UnicoFormPanel panel2 = new UnicoFormPanel<>();
        panel2.add(XorStringDecoderA.decode(""), panel, false);
        panel2.add(XorStringDecoderA.decode(""), form, true);

        return panel2;
    }

    /**
     * Receipt section with the print-receipt checkbox; also built anew on each call.
     */
    private UnicoForm getFormRecibo() {
        UnicoForm form = new UnicoForm();
        form.addFormComponente(XorStringDecoderA.decode(""), "", getChkImprimirRecibo(), 30, false, true);
        return form;
    }

    /**
     * Barcode field for receivable cheques. Keystrokes whose character is not in the decoded
     * allowed set are consumed so they never reach the text.
     */
    private UnicoTextField getTxtCodigoBarraCheque() {
        if (txtCodigoBarraCheque == null) {
            txtCodigoBarraCheque = new UnicoTextField(30, XorStringDecoderA.decode(""));
            txtCodigoBarraCheque.addKeyListener(new KeyAdapter() {
                @Override
                public void keyTyped(KeyEvent evento) {
                    if (!XorStringDecoderA.decode("").contains(String.valueOf(evento.getKeyChar()))) {
                        evento.consume();
                    } else {
                        super.keyPressed(evento);
                    }
                }
            });
            // On a permanent focus loss with text present, a valid CMC7 line is sliced by fixed
            // positions: bank code 0-3, agency 3-7, cheque number 11-17 and account 22-28. The
            // bank selects the destination, the other parts fill their fields, and those fields
            // are then locked. An invalid line warns and keeps focus here; an empty field unlocks
            // them again and makes the destination required.
            txtCodigoBarraCheque.addFocusListener(new FocusAdapter() {
                @Override
                public void focusLost(FocusEvent evento) {
                    super.focusLost(evento);
                    // Temporary focus losses, such as switching windows, are ignored so the line
                    // is not validated while the user is away.
                    if (!evento.isTemporary() && txtCodigoBarraCheque.getValor() != null
                            && !txtCodigoBarraCheque.getValorString().trim().equals("")) {
                        String cmc7 = txtCodigoBarraCheque.getValor().toString();
                        if (Util.cmc7IsValido(cmc7)) {
                            String idBanco = cmc7.substring(0, 3);
                            String ag = cmc7.substring(3, 7);
                            String cc = cmc7.substring(22, 28);
                            String numeroCheque = cmc7.substring(11, 17);

                            Banco banco;
                            if ((banco = BancoRN.getInstance().buscarPorCodigo(idBanco)) != null) {
                                getComboDestino().setValor(banco.getId());
                            }
                            getTxtNumero().setValor(numeroCheque);
                            getTxtAg().setValor(ag);
                            getTxtCC().setValor(cc);

                            // Locking and moving focus are deferred to the event queue so they
                            // happen after the current focus transfer completes.
                            SwingUtilities.invokeLater(() -> {
                                getComboDestino().setEnabled(false);
                                getTxtNumero().setEnabled(false);
                                getTxtAg().setEnabled(false);
                                getTxtCC().setEnabled(false);
                                getTxtBomPara().requestFocus();
                            });
                        } else {
                            MensagemSistema.showMensagemAtencao(
                                    XorStringDecoderA.decode(""),
                                    XorStringDecoderA.decode(""));
                            UtilDesktop.setFocoNoComponente(txtCodigoBarraCheque);
                        }
                    } else {
                        SwingUtilities.invokeLater(() -> {
                            getComboDestino().setEnabled(true);
                            getComboDestino().setObrigatorio(true);
                            getTxtNumero().setEnabled(true);
                            getTxtAg().setEnabled(true);
                            getTxtCC().setEnabled(true);
                            getTxtNumero().requestFocus();
                        });
                    }
                }
            });

        }
        return txtCodigoBarraCheque;
    }

    private UnicoTextField getTxtAg() {
        if (txtAg == null) {
            txtAg = new UnicoTextField(15, XorStringDecoderA.decode(""));
            txtAg.setSelecionarTextoAoGanharFoco(true);
        }
        return txtAg;
    }

    public UnicoTextField getTxtCC() {
        if (txtCC == null) {
            txtCC = new UnicoTextField(20, XorStringDecoderA.decode(""));
            txtCC.setSelecionarTextoAoGanharFoco(true);
        }
        return txtCC;
    }

    /**
     * The validator checks the document only when text is present, so the field may stay blank;
     * pressing Enter replaces the text with its formatted CPF/CNPJ when formatting succeeds.
     */
    private UnicoTextField getTxtCNPJCPFEmitente() {
        if (txtCNPJCPFEmitente == null) {
            txtCNPJCPFEmitente = new UnicoTextField(30, XorStringDecoderA.decode(""));
            txtCNPJCPFEmitente.setSelecionarTextoAoGanharFoco(true);
            txtCNPJCPFEmitente.addValidador((campo, valor) -> {
                if (valor != null && !valor.isEmpty()) {
                    Util.validaCPFCNPJ(2, valor);
                }
            });

            txtCNPJCPFEmitente.addActionListener(evento -> {

                String cpfCnpj;
                if ((cpfCnpj = Util.formataCpfCnpj(txtCNPJCPFEmitente.getText())) != null
                        && !txtCNPJCPFEmitente.getText().isEmpty()) {
                    txtCNPJCPFEmitente.setValor(cpfCnpj);
                }
            });
        }
        return txtCNPJCPFEmitente;
    }

    private UnicoTextField getTxtEmitente() {
        if (txtEmitente == null) {
            txtEmitente = new UnicoTextField(60, XorStringDecoderA.decode(""));
            txtEmitente.setSelecionarTextoAoGanharFoco(true);
        }
        return txtEmitente;
    }

    /**
     * History text area starting with a decoded default text.
     */
    public UnicoTextArea getTxtHistorico() {
        if (txtHistorico == null) {
            txtHistorico = new UnicoTextArea(XorStringDecoderA.decode(""));
            txtHistorico.setColumns(20);
            txtHistorico.setRows(2);
            txtHistorico.setBorder(null);
            txtHistorico.setValorDefault(XorStringDecoderA.decode(""));
        }
        return txtHistorico;
    }

    /**
     * On a permanent focus loss: for a DEVOLUCAO payment the typed number is looked up and fills
     * the paid amount. When the field is blank and the action is RECEBER, CARTEIRA_DIGITAL or
     * PAGAR, a number is suggested, for example prefix P with counter 41 gives P42.
     */
    public UnicoTextField getTxtNumero() {
        if (txtNumero == null) {
            txtNumero = new UnicoTextField(30, XorStringDecoderA.decode(""));
            txtNumero.addFocusListener(new FocusAdapter() {
                @Override
                public void focusLost(FocusEvent evento) {
                    super.focusLost(evento);
                    if (!evento.isTemporary()) {
                        Long idFormaPagamento = getComboFormaPagamento().getValorLong();
                        TipoDocumentoFinanceiro tipoDocumento = TipoDocumentoFinanceiroRN.getInstance().buscarPorId(idFormaPagamento);
                        if (idFormaPagamento != null && tipoDocumento != null
                                && tipoDocumento.getAcao().equals(TipoAcaoFinanceiro.DEVOLUCAO)) {
                            String numeroDocumento = txtNumero.getValorString();
                            buscaDocumento(numeroDocumento);
                        }
                        if (Util.stringNullOrEmpty(txtNumero.getValorString())
                                && tipoDocumento != null
                                && (tipoDocumento.getAcao().equals(TipoAcaoFinanceiro.RECEBER)
                                        || tipoDocumento.getAcao().equals(TipoAcaoFinanceiro.CARTEIRA_DIGITAL)
                                        || tipoDocumento.getAcao().equals(TipoAcaoFinanceiro.PAGAR))) {
                            txtNumero.setValor(
                                    new StringBuilder().append(prefixoDocumento)
                                            .append(numeroPrefixoDocumento + 1)
                                            .toString());
                        }
                    }
                }
            });
        }
        return txtNumero;
    }

    /**
     * Shows the due-date summary built in the constructor and is always disabled.
     */
    private UnicoTextField getTxtVencimentos() {
        if (txtVencimentos == null) {
            txtVencimentos = new UnicoTextField(50, XorStringDecoderA.decode(""));
            txtVencimentos.setEnabled(false);
        }
        return txtVencimentos;
    }

    /**
     * Saldo and the total fields below are output only: atualizaSaldo writes them, and they are
     * neither editable nor focusable.
     */
    public UnicoNumberField getTxtSaldo() {
        if (txtSaldo == null) {
            txtSaldo = new UnicoNumberField("", XorStringDecoderA.decode(""));
            txtSaldo.setEditable(false);
            txtSaldo.setFocusable(false);
        }
        return txtSaldo;
    }

    private UnicoNumberField getTxtValorAPagar() {
        if (txtValorAPagar == null) {
            txtValorAPagar = new UnicoNumberField("", XorStringDecoderA.decode(""));
            txtValorAPagar.setEditable(false);
            txtValorAPagar.setFocusable(false);
        }
        return txtValorAPagar;
    }

    private UnicoNumberField getTxtValorTotalAcrescimo() {
        if (txtValorTotalAcrescimo == null) {
            txtValorTotalAcrescimo = new UnicoNumberField("",
                    XorStringDecoderA.decode(""));
            txtValorTotalAcrescimo.setEditable(false);
            txtValorTotalAcrescimo.setFocusable(false);
        }
        return txtValorTotalAcrescimo;
    }

    private UnicoNumberField getTxtValorTotalDesconto() {
        if (txtValorTotalDesconto == null) {
            txtValorTotalDesconto = new UnicoNumberField("",
                    XorStringDecoderA.decode(""));
            txtValorTotalDesconto.setEditable(false);
            txtValorTotalDesconto.setFocusable(false);
        }
        return txtValorTotalDesconto;
    }

    private UnicoNumberField getTxtValorTotalBaixado() {
        if (txtValorTotalBaixado == null) {
            txtValorTotalBaixado = new UnicoNumberField("",
                    XorStringDecoderA.decode(""));
            txtValorTotalBaixado.setEditable(false);
            txtValorTotalBaixado.setFocusable(false);
        }
        return txtValorTotalBaixado;
    }

    /**
     * Paid amount. Releasing a key enables Include only while the value does not exceed the
     * balance; the validator, not the save step, handles overpayment.
     */
    private UnicoNumberField getTxtValorPago() {
        if (txtValorPago == null) {
            txtValorPago = new UnicoNumberField("", XorStringDecoderA.decode(""));
            txtValorPago.setComportamentoAtual(1);
            txtValorPago.setValidaComponenteAoGravar(false);
            txtValorPago.addKeyListener(new KeyAdapter() {
                @Override
                public void keyReleased(KeyEvent evento) {
                    super.keyReleased(evento);
                    getBtnIncluir().setEnabled(getTxtValorPago().getValor().compareTo(getTxtSaldo().getValor()) <= 0);
                }
            });
            // A positive value above the balance is allowed only for receivables when a branch
            // boolean property permits it; the user then chooses how to treat the surplus. For
            // example, balance 100 and payment 120 give a surplus of 20. Choice 2 records a new
            // document of 20, choice 1 adds 20 to interest, and any other choice refuses the
            // value.
            txtValorPago.addValidador((campo, valor) -> {
                BigDecimal valorPago;
                if ((valorPago = Util.string2BigDecimal(valor)).compareTo(BigDecimal.ZERO) > 0) {
                    if (valorPago.compareTo(getTxtSaldo().getValor()) > 0) {
                        if (TipoFinanceiro.RECEBER.equals(tipoFinanceiro)
                                && PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(),
                                        397)) {

                            String[] botoes = {XorStringDecoderA.decode(""),
                                    XorStringDecoderA.decode(""),
                                    XorStringDecoderA.decode("")};
                            // When the batch mixes branches or entities only two buttons are
                            // offered, replacing the three-button set.
                            if (isDocumentosComFiliaisDiferentes || isDocumentosComEntidadesDiferentes) {
                                botoes = new String[] {
                                        XorStringDecoderA.decode(""),
                                        XorStringDecoderA.decode("") };
                            }
                            int opcao = MensagemSistema.showMensagemEscolha(
                                    XorStringDecoderA.decode(""),
                                    XorStringDecoderA.decode(""), botoes);
                            BigDecimal diferencaValorPago = valorPago.subtract(getTxtSaldo().getValor());
                            if (opcao == 2) {
                                escolheTipoDocumentoNovoDocumento();
                                novoDocumento = true;
                                valorNovoDocumento = diferencaValorPago;
                                btnIncluir.setEnabled(true);
                            } else if (opcao == 1) {
                                novoDocumento = false;
                                getTxtJuros().setValor(getTxtJuros().getValor().add(diferencaValorPago));
                                btnIncluir.setEnabled(true);
                                UtilDesktop.setFocoNoComponente(getTxtJuros());
                                atualizaView();
                                valorJurosInicial = getTxtJuros().getValor();
                                valorMultaInicial = getTxtMulta().getValor();
                            } else {
                                SwingUtilities.invokeLater(() -> txtValorPago.grabFocus());
                                btnIncluir.setEnabled(false);
                                throw new UnicoMensagemUsuarioException(
                                        XorStringDecoderA.decode(""),
                                        XorStringDecoderA.decode(""));
                            }
                        } else {
                            btnIncluir.setEnabled(false);
                            throw new UnicoMensagemUsuarioException(
                                    XorStringDecoderA.decode(""),
                                    XorStringDecoderA.decode(""));
                        }
                    } else {
                        btnIncluir.setEnabled(true);
                    }
                } else {
                    // Zero or negative amounts disable Include but raise no message.
                    btnIncluir.setEnabled(false);
                }
            });
        }
        return txtValorPago;
    }

    /**
     * Asks which document type the surplus document should use, preselecting the type stored in a
     * branch property, and on OK writes the choice back to that property through the session.
     * Nothing is returned: the choice reaches later steps only through the property, and Cancel
     * leaves the property unchanged.
     */
    private void escolheTipoDocumentoNovoDocumento() throws UnicoMensagemUsuarioException {
        UnicoAutoCompletionComboBox comboBoxTipoDocumento = new UnicoAutoCompletionComboBox(
                XorStringDecoderA.decode(""), null);
        comboBoxTipoDocumento.setCarregarComboboxListener(() -> TipoDocumentoFinanceiroRN.getInstance()
                .getComboTipoDocumentoPagar(Contexto.getInstance().getSessao()));
        Long idPadrao;
        if (!Util
                .longNullOuZero(idPadrao = PropriedadeRN.getInstance().getPropriedadeLong(Contexto.getInstance().getFilial(),
                        988))) {
            TipoDocumentoFinanceiro tipoDocumentoPadrao;
            if ((tipoDocumentoPadrao = TipoDocumentoFinanceiroRN.getInstance().buscarPorId(idPadrao)) != null) {
                comboBoxTipoDocumento.setValor(tipoDocumentoPadrao.getId());
            }
        }
        JPanel panel = new JPanel(new GridLayout(2, 1));
        panel.add(new JLabel(XorStringDecoderA.decode("")));
        panel.add(comboBoxTipoDocumento);
        if (JOptionPane.showConfirmDialog(null, panel,
                XorStringDecoderA.decode(""),
                JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE) == JOptionPane.OK_OPTION) {
            Long valorSelecionado;
            if (!Util.longNullOuZero(valorSelecionado = comboBoxTipoDocumento.getValorLong())) {
                PropriedadeRN.getInstance().setPropriedade(
                        Contexto.getInstance().getSessao(),
                        988,
                        valorSelecionado);
            }
        }
    }

    /**
     * Discount percentage shares the focus listener that recomputes the balance and starts at
     * zero.
     */
    public UnicoNumberField getTxtPercentualDesconto() {
        if (txtPercentualDesconto == null) {
            txtPercentualDesconto = new UnicoNumberField("",
                    XorStringDecoderA.decode(""));
            txtPercentualDesconto.setComportamentoAtual(2);
            txtPercentualDesconto.addFocusListener(getListenerAtualizaSaldo());
            txtPercentualDesconto.setValor(BigDecimal.ZERO);
        }
        return txtPercentualDesconto;
    }

    /**
     * Discount, interest and fine fields are subclasses built with this view, and all share the
     * same focus and key listeners, so every edit recomputes the balance.
     */
    public UnicoNumberField getTxtDesconto() {
        if (txtDesconto == null) {
            txtDesconto = new FinanceiroBaixaParcelasViewValorDescontoField(this, "",
                    XorStringDecoderA.decode(""));
            txtDesconto.setComportamentoAtual(2);
            txtDesconto.addFocusListener(getListenerAtualizaSaldo());
            txtDesconto.addKeyListener(getKeyListenerAtualizaSaldo());
        }
        return txtDesconto;
    }

    UnicoNumberField getTxtJuros() {
        if (txtJuros == null) {
            txtJuros = new FinanceiroBaixaParcelasViewValorJurosField(this, "",
                    XorStringDecoderA.decode(""));
            txtJuros.addFocusListener(getListenerAtualizaSaldo());
            txtJuros.addKeyListener(getKeyListenerAtualizaSaldo());
        }
        return txtJuros;
    }

    UnicoNumberField getTxtMulta() {
        if (txtMulta == null) {
            txtMulta = new FinanceiroBaixaParcelasViewValorMultaField(this, "",
                    XorStringDecoderA.decode(""));
            txtMulta.addFocusListener(getListenerAtualizaSaldo());
            txtMulta.addKeyListener(getKeyListenerAtualizaSaldo());
        }
        return txtMulta;
    }

    public UnicoTextArea getTxtObs() {
        if (txtObs == null) {
            txtObs = new UnicoTextArea(XorStringDecoderA.decode(""));
            txtObs.setColumns(20);
            txtObs.setRows(5);
            txtObs.setBorder(null);
        }
        return txtObs;
    }

    /**
     * The destination list depends on the payment action. CAIXA and TROCA_ENDOSSO list cash
     * accounts, including a cross-branch variant for troca/endosso when branches differ; other
     * account-moving actions list current accounts; everything else lists banks. Payables also
     * route CHEQUE to current accounts, while for receivables a cheque lists banks.
     */
    private UnicoAutoCompletionComboBox getComboDestino() {
        if (comboDestino == null) {
            comboDestino = new UnicoAutoCompletionComboBox(
                    XorStringDecoderA.decode(""),
                    null);
            comboDestino.setCarregarComboboxListener(() -> {
                Long idFormaPagamento = getComboFormaPagamento().getValorLong();
                TipoDocumentoFinanceiro tipoDocumentoPagamento;
                TipoAcaoFinanceiro acao = null;
                if (idFormaPagamento != null
                        && (tipoDocumentoPagamento = TipoDocumentoFinanceiroRN.getInstance()
                                .buscarPorId(idFormaPagamento)) != null) {
                    acao = tipoDocumentoPagamento.getAcao();
                }
                boolean isContaCorrenteCaixa = acao == TipoAcaoFinanceiro.TROCA_ENDOSSO && isDocumentosComFiliaisDiferentes;
                if (TipoFinanceiro.PAGAR.equals(tipoFinanceiro)) {
                    return (acao == TipoAcaoFinanceiro.CHEQUE
                            || acao == TipoAcaoFinanceiro.CAIXA
                            || acao == TipoAcaoFinanceiro.DEPOSITO_CHEQUE
                            || acao == TipoAcaoFinanceiro.TROCA_ENDOSSO
                            || acao == TipoAcaoFinanceiro.CONTA_CORRENTE
                            || acao == TipoAcaoFinanceiro.PIX)
                                    ? (acao == TipoAcaoFinanceiro.CAIXA
                                            || acao == TipoAcaoFinanceiro.TROCA_ENDOSSO)
                                                    ? ContaCorrenteRN.getInstance().getComboContaCaixa(
                                                            Contexto.getInstance().getSessao(),
                                                            isContaCorrenteCaixa)
                                                    : ContaCorrenteRN.getInstance()
                                                            .getComboContaCorrente(Contexto.getInstance().getSessao())
                                    : BancoRN.getInstance().getCombo(Contexto.getInstance().getSessao());
                } else {
                    return (acao == TipoAcaoFinanceiro.CAIXA
                            || acao == TipoAcaoFinanceiro.DEPOSITO_CHEQUE
                            || acao == TipoAcaoFinanceiro.CONTA_CORRENTE
                            || acao == TipoAcaoFinanceiro.TROCA_ENDOSSO
                            || acao == TipoAcaoFinanceiro.PIX)
                                    ? (acao == TipoAcaoFinanceiro.CAIXA
                                            || acao == TipoAcaoFinanceiro.TROCA_ENDOSSO)
                                                    ? ContaCorrenteRN.getInstance().getComboContaCaixa(
                                                            Contexto.getInstance().getSessao(),
                                                            isContaCorrenteCaixa)
                                                    : ContaCorrenteRN.getInstance()
                                                            .getComboContaCorrente(Contexto.getInstance().getSessao())
                                    : BancoRN.getInstance().getCombo(Contexto.getInstance().getSessao());
                }
            });
            // For payables paid by cheque, choosing an account copies its agency, account and
            // holder into the cheque fields. The check digit is appended with the decoded
            // separator only when it is not blank.
            comboDestino.addItemListener(evento -> {
                if (TipoFinanceiro.PAGAR.equals(tipoFinanceiro)) {
                    TipoDocumentoFinanceiro tipoDocumentoPagamento;
                    Long idDestino;
                    Long idFPagamento = getComboFormaPagamento().getValorLong();
                    if ((tipoDocumentoPagamento = TipoDocumentoFinanceiroRN.getInstance().buscarPorId(idFPagamento)) != null
                            && tipoDocumentoPagamento.getAcao() != null
                            && tipoDocumentoPagamento.getAcao().equals(TipoAcaoFinanceiro.CHEQUE)) {
                        if ((idDestino = this.comboDestino.getValorLong()) != null) {
                            ContaCorrente cc;
                            if ((cc = ContaCorrenteRN.getInstance().buscarPorId(idDestino)) != null) {
                                getTxtAg().setValor(new StringBuilder().append(cc.getAgencia())
                                        .append(cc.getAgenciaDV() != null && !cc.getAgenciaDV().trim().equals("")
                                                ? new StringBuilder().append(XorStringDecoderA.decode(""))
                                                        .append(cc.getAgenciaDV())
                                                        .toString()
                                                : "")
                                        .toString());
                                getTxtCC().setValor(new StringBuilder().append(cc.getNumeroConta())
                                        .append(cc.getContaDV() != null && !cc.getContaDV().trim().equals("")
                                                ? new StringBuilder().append(XorStringDecoderA.decode(""))
                                                        .append(cc.getContaDV())
                                                        .toString()
                                                : "")
                                        .toString());
                                getTxtEmitente().setValor(cc.getNomeTitular());
                                getTxtCNPJCPFEmitente().setValor(cc.getCnpjCpfTitular());
                            }
                        }
                    }
                }
            });
        }
        return comboDestino;
    }

    private UnicoEntidadeComponente getComboPortador() {
        if (comboPortador == null) {
            comboPortador = new UnicoEntidadeComponente(TipoEntidade.PORTADOR);
        }
        return comboPortador;
    }

    /**
     * Payment forms are loaded for payables or receivables according to the type. Any item change
     * runs alteraFormaPagamento, and the focus listener remembers the id held when focus arrived
     * so it can act on a real change when focus leaves.
     */
    UnicoAutoCompletionComboBox getComboFormaPagamento() {
        if (comboFormaPagamento == null) {
            comboFormaPagamento = new UnicoAutoCompletionComboBox(
                    XorStringDecoderA.decode(""),
                    null);
            comboFormaPagamento.setLoadDataOnFocus(false);
            comboFormaPagamento.setCarregarComboboxListener(() -> TipoFinanceiro.PAGAR.equals(tipoFinanceiro)
                    ? TipoDocumentoFinanceiroRN.getInstance().getComboFormaPagamentoPagar(Contexto.getInstance().getSessao())
                    : TipoDocumentoFinanceiroRN.getInstance().getComboFormaPagamentoReceber(Contexto.getInstance().getSessao()));
            comboFormaPagamento.addItemListener(evento -> alteraFormaPagamento());
            comboFormaPagamento.getEditor().getEditorComponent().addFocusListener(new FocusAdapter() {
                private Long ultimoIdSelecionado;

                @Override
                public void focusGained(FocusEvent evento) {
                    ultimoIdSelecionado = comboFormaPagamento.getValorLong();
                }

                @Override
                public void focusLost(FocusEvent evento) {
                    super.focusLost(evento);
                    // On a real change, receivables recompute charges without forcing, so any
                    // charges already present stay unless the new action is BAIXA. Bank, account
                    // and number fields that are currently disabled are cleared, so values left by
                    // the previous form do not reach the next row.
                    if (comboFormaPagamento.getValorLong() != null
                            && !comboFormaPagamento.getValorLong().equals(ultimoIdSelecionado)) {
                        if (tipoFinanceiro.equals(TipoFinanceiro.RECEBER)) {
                            atualizaEncargosFinanceiros(false, false);
                        }
                        if (!getTxtAg().isEnabled()) {
                            getTxtAg().setValor("");
                        }
                        if (!getTxtCC().isEnabled()) {
                            getTxtCC().setValor("");
                        }
                        if (!getTxtNumero().isEnabled()) {
                            getTxtNumero().setValor("");
                        }
                    }
                }
            });
        }
        return comboFormaPagamento;
    }

    /**
     * The account combo is required and rejects inactive accounts; eventoMostraFormPanel sets its
     * value.
     */
    public UnicoPlanoContasComponente getComboPlanoContas() {
        if (comboPlanoContas == null) {
            comboPlanoContas = new UnicoPlanoContasComponente();
            comboPlanoContas.setIdTrabalharCom(null);
            comboPlanoContas.setObrigatorio(true);
            comboPlanoContas.setComportamentoComponenteInativo(ComportamentoComponenteRegistroInativo.NAO_PERMITIR);
        }
        return comboPlanoContas;
    }

    /**
     * The three cost-center buttons start hidden and only switch to their rateio tab; the same
     * pattern repeats for fine and discount.
     */
    final UnicoButton getBtnCentroCustoJuros() {
        if (btnCentroCustoJuros == null) {
            btnCentroCustoJuros = new UnicoButton(XorStringDecoderA.decode(""),
                    XorStringDecoderA.decode(""), IconesFactory.Botoes.INCLUIR);
            btnCentroCustoJuros.setVisible(false);
            btnCentroCustoJuros.addActionListener(evento -> {
                selecionaTab(TAB_CENTRO_CUSTO_JUROS);
            });
        }
        return btnCentroCustoJuros;
    }

    final UnicoButton getBtnCentroCustoMulta() {
        if (btnCentroCustoMulta == null) {
            btnCentroCustoMulta = new UnicoButton(XorStringDecoderA.decode(""),
                    XorStringDecoderA.decode(""), IconesFactory.Botoes.INCLUIR);
            btnCentroCustoMulta.setVisible(false);
            btnCentroCustoMulta.addActionListener(evento -> {
                selecionaTab(TAB_CENTRO_CUSTO_MULTA);
            });
        }
        return btnCentroCustoMulta;
    }

    final UnicoButton getBtnCentroCustoDesconto() {
        if (btnCentroCustoDesconto == null) {
            btnCentroCustoDesconto = new UnicoButton(XorStringDecoderA.decode(""),
                    XorStringDecoderA.decode(""), IconesFactory.Botoes.INCLUIR);
            btnCentroCustoDesconto.setVisible(false);
            btnCentroCustoDesconto.addActionListener(evento -> {
                selecionaTab(TAB_CENTRO_CUSTO_DESCONTO);
            });
        }
        return btnCentroCustoDesconto;
    }

    /**
     * Emission defaults to the current date, cannot take focus, and is reset to the current date
     * after each row is added.
     */
    public UnicoDateField getTxtEmissao() {
        if (txtEmissao == null) {
            txtEmissao = new UnicoDateField(XorStringDecoderA.decode(""));
            txtEmissao.setValor(DataHoraFactory.getData());
            txtEmissao.setFocusable(false);
        }
        return txtEmissao;
    }

    /**
     * The validator rejects a good-for date earlier than emission; a blank or unparsable value
     * passes, so incluirLancamento separately requires a date when the field is enabled.
     */
    public UnicoDateField getTxtBomPara() {
        if (txtBomPara == null) {
            txtBomPara = new UnicoDateField(XorStringDecoderA.decode(""));
            txtBomPara.addValidador((campo, valor) -> {
                LocalDate bomPara;
                if ((bomPara = DataHoraFactory.string2LocalDate(valor, XorStringDecoderA.decode(""))) != null
                        && (bomPara.compareTo(getTxtEmissao().getLocalDate()) < 0)) {
                    throw new UnicoMensagemUsuarioException(
                            XorStringDecoderA.decode(""),
                            XorStringDecoderA.decode(""));
                }
            });
        }
        return txtBomPara;
    }

    /**
     * Settlement date is editable only with the user preference; the table's fireTableDataChanged
     * locks it again once any payment row exists.
     */
    UnicoDateField getTxtDataBaixa() {
        if (txtDataBaixa == null) {
            txtDataBaixa = new UnicoDateField(XorStringDecoderA.decode(""));
            txtDataBaixa.setValor(HOJE);
            txtDataBaixa.setEnabled(Contexto.getInstance().getUsuario().getPreferenciaUsuario().isPermiteManipularEntradaBaixa());
        }
        return txtDataBaixa;
    }

    /**
     * Pressing Enter in the payment date, for receivables, recomputes charges with forcing when
     * the date changed since the last calculation. Saving does not revalidate this field.
     */
    UnicoDateField getTxtDataPagamento() {
        if (txtDataPagamento == null) {
            txtDataPagamento = new UnicoDateField(XorStringDecoderA.decode(""));
            txtDataPagamento.setEnabled(!Contexto.getInstance().getUsuario().getPreferenciaUsuario().isBloquearCampoDataPagamento());
            txtDataPagamento.setValorDefault(HOJE);
            txtDataPagamento.setValor(HOJE);
            txtDataPagamento.addActionListener(evento -> {
                if (TipoFinanceiro.RECEBER.equals(tipoFinanceiro)
                        && dataBaixaAnterior.compareTo(txtDataPagamento.getLocalDate()) != 0) {
                    dataBaixaAnterior = txtDataPagamento.getLocalDate();
                    atualizaEncargosFinanceiros(true, true);
                }
            });
            txtDataPagamento.setValidaComponenteAoGravar(false);
        }
        return txtDataPagamento;
    }

    /**
     * Recomputes interest, fine and discount from the current payment date. Without forcing, it
     * keeps existing values when any of them is non-zero and the action is not BAIXA, so amounts
     * typed by the user survive a form change. If the general parameter map is null nothing
     * changes at all.
     */
    private void atualizaEncargosFinanceiros(boolean atualizarView, boolean forcarAtualizacao) {
        TipoDocumentoFinanceiro tipoDocumentoPagamento = TipoDocumentoFinanceiroRN.getInstance()
                .buscarPorId(getComboFormaPagamento().getValorLong());
        if (tipoDocumentoPagamento != null
                && !tipoDocumentoPagamento.getAcao().equals(TipoAcaoFinanceiro.BAIXA)
                && !forcarAtualizacao
                && (!Util.bigDecimalNullOrZero(getTxtJuros().getValor()) || !Util.bigDecimalNullOrZero(getTxtMulta().getValor())
                        || !Util.bigDecimalNullOrZero(getTxtDesconto().getValor()))) {
            return;
        }
        Map<Long, ParametroCalculoEncargo> mapParametrosCalculoEncargos = FinanceiroDadoRN.getInstance().getParametrosCalculoEncargo();
        Map<Long, ParametroCalculoEncargo> mapParametroCalculoEncargoPorTipoDocumento = TipoDocumentoFinanceiroCommonRN.getInstance()
                .getParametrosCalculoEncargoPorTipoDocumento();
        Map<Long, ParametroCalculoEncargo> mapParametroCalculoEncargoPorContaCorrente = ContaCorrenteRN.getInstance()
                .getParametrosCalculoEncargoPorContaCorrente();

        if (mapParametrosCalculoEncargos != null) {
            BigDecimal juros = BigDecimal.ZERO;
            BigDecimal multa = BigDecimal.ZERO;
            BigDecimal desconto = BigDecimal.ZERO;
            // Charges are computed only for receivables paid with a non-BAIXA action; in every
            // other case the sums stay zero and the three fields are cleared.
            if (tipoFinanceiro.equals(TipoFinanceiro.RECEBER)
                    && (tipoDocumentoPagamento == null || !tipoDocumentoPagamento.getAcao().equals(TipoAcaoFinanceiro.BAIXA))) {
                ParametroCalculoEncargo parametroCalculoEncargo;
                for (FinanceiroDado f : listaDocumentos) {
                    parametroCalculoEncargo = null;
                    // Parameter lookup order: the account that generates the boleto, then the
                    // document type, then the document's branch. A more specific match always
                    // wins.
                    if (!Util.longNullOuZero(f.getIdContaGeraBoleto())) {
                        parametroCalculoEncargo = mapParametroCalculoEncargoPorContaCorrente.get(f.getIdContaGeraBoleto());
                    }
                    if (parametroCalculoEncargo == null) {
                        if ((parametroCalculoEncargo = mapParametroCalculoEncargoPorTipoDocumento
                                .get(f.getTipoDocumento().getId())) == null) {
                            parametroCalculoEncargo = mapParametrosCalculoEncargos.get(f.getIdFilial());
                        }
                    }
                    EncargoFinanceiro encargoFinanceiro;
                    // The charge-calculation due date falls back to the ordinary due date, and the
                    // last argument tells the calculation whether the two differ.
                    if ((encargoFinanceiro = FinanceiroDadoRN.getInstance()
                            .calcularEncargosFinanceiros(getTxtDataPagamento().getLocalDate(),
                                    f.getSaldo(),
                                    f.getVencimentoCalculoEncargos() != null ? f.getVencimentoCalculoEncargos() : f.getVencimento(),
                                    parametroCalculoEncargo,
                                    f.getVencimentoCalculoEncargos() != null
                                            && f.getVencimentoCalculoEncargos().compareTo(f.getVencimento()) != 0)) != null) {
                        juros = juros.add(encargoFinanceiro.getValorJuros());
                        multa = multa.add(encargoFinanceiro.getValorMulta());
                        desconto = desconto.add(encargoFinanceiro.getDesconto());
                    }
                }
            }
            getTxtJuros().setValor(juros);
            getTxtMulta().setValor(multa);
            getTxtDesconto().setValor(desconto);

            if (!Util.bigDecimalNullOrZero(desconto) && !Util.bigDecimalNullOrZero(getValorParaPagar())) {
                valorDescontoAnterior = desconto;
                percentualDescontoAnterior = valorDescontoAnterior.divide(getValorParaPagar(), 6,
                        RoundingMode.HALF_EVEN)
                        .multiply(Util.CEM)
                        .setScale(2, RoundingMode.HALF_EVEN);
                getTxtPercentualDesconto().setValor(percentualDescontoAnterior);
            }
            // A full view refresh also resets the supervisor baselines and clears the entry
            // fields; without it only the balance totals are recomputed.
            if (atualizarView) {
                valorJurosInicial = getTxtJuros().getValor();
                valorMultaInicial = getTxtMulta().getValor();
                atualizaView();
            } else {
                atualizaSaldo();
            }
        }
    }

    UnicoCheckBox getChkImprimirRecibo() {
        if (chkImprimirRecibo == null) {
            chkImprimirRecibo = new UnicoCheckBox(XorStringDecoderA.decode(""));
            chkImprimirRecibo.setText(XorStringDecoderA.decode(""));
            chkImprimirRecibo.setFocusable(false);
        }
        return chkImprimirRecibo;
    }

    /**
     * The table overrides fireTableDataChanged so the settlement date locks as soon as any row
     * exists, keeping all rows on one date.
     */
    public UnicoTable<PagamentoFinanceiro> getTablePagamentos() {
        if (tablePagamentos == null) {
            tablePagamentos = new UnicoTable<PagamentoFinanceiro>(getColunasTable()) {
                @Override
                public void fireTableDataChanged() {
                    super.fireTableDataChanged();
                    getTxtDataBaixa().setEnabled(getFonteDados().size() == 0
                            && Contexto.getInstance().getUsuario().getPreferenciaUsuario().isPermiteManipularEntradaBaixa());
                }
            };
            // Selection mode 2 is ListSelectionModel.MULTIPLE_INTERVAL_SELECTION; column 1 is
            // capped at 300 pixels.
            tablePagamentos.getColumnModel().getSelectionModel().setSelectionMode(2);
            tablePagamentos.setPreferredScrollableViewportSize(new Dimension(420, 60));
            tablePagamentos.setFillsViewportHeight(true);
            tablePagamentos.getColumnModel().getColumn(1).setMaxWidth(300);

        }
        return tablePagamentos;
    }

    public UnicoButton getBtnIncluir() {
        if (btnIncluir == null) {
            btnIncluir = new UnicoButton(
                    XorStringDecoderA.decode(""), IconesFactory.Botoes.INCLUIR);
            btnIncluir.setText(XorStringDecoderA.decode(""));
            // User-message exceptions from incluirLancamento are shown through the common error
            // handler; any other exception is left to propagate.
            btnIncluir.addActionListener(evento -> {
                try {
                    incluirLancamento();
                } catch (UnicoMensagemUsuarioException e) {
                    UnicoTratamentoExcecao.tratarErro(e);
                }
            });
        }
        return btnIncluir;
    }

    /**
     * Removes the selected row, if any, and refreshes the totals. If that row carried
     * troca/endosso documents the flag is cleared, so another troca/endosso can be added.
     */
    public UnicoButton getBtnExcluir() {
        if (btnExcluir == null) {
            btnExcluir = new UnicoButton(XorStringDecoderA.decode(""), IconesFactory.Botoes.EXCLUIR);
            btnExcluir.setText(XorStringDecoderA.decode(""));
            btnExcluir.addActionListener(evento -> {
                int iLinha;

                if ((iLinha = getTablePagamentos().getSelectedRow()) > -1) {
                    if (!((PagamentoFinanceiro) getTablePagamentos().getModelo().get(iLinha)).isDocumentosTrocaEndossoNula()) {
                        trocaEndossoLancada = false;
                    }
                    getTablePagamentos().getFonteDados().remove(iLinha);
                    getTablePagamentos().fireTableDataChanged();
                    atualizaView();
                    getComboFormaPagamento().requestFocus();
                }
            });
        }
        return btnExcluir;
    }

    /**
     * Three columns; the second uses a two-decimal BigDecimal renderer.
     */
    private List<UnicoTableModelTwoColuna> getColunasTable() {
        List<UnicoTableModelTwoColuna> colunas = new ArrayList<>(3);
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""),
                XorStringDecoderA.decode(""), 120));
        colunas.add(
                new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""),
                        XorStringDecoderA.decode(""),
                        100,
                        new BigDecimalCellRenderer(2)));
        colunas.add(
                new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""),
                        XorStringDecoderA.decode(""), 180));
        return colunas;
    }

    private FocusListener getListenerAtualizaSaldo() {
        if (listenerAtualizaSaldo == null) {
            listenerAtualizaSaldo = new FinanceiroBaixaParcelasViewAtualizacaoDescontoListener(this);
        }
        return listenerAtualizaSaldo;
    }

    /**
     * Delegates discount rules to the financial service. A failure with the specific decoded error
     * code is rethrown unchanged; any other failure turns the discount into a percentage of the
     * amount to pay and, above the already-authorized percentage, asks the discount rules for a
     * supervisor. The returned user is kept for stamping rows, and the percentage becomes the new
     * authorized ceiling.
     */
    public void validaDesconto(BigDecimal descontoParaValidar) throws UnicoMensagemUsuarioException {
        try {
            FinanceiroDadoRN.getInstance().validaDesconto(Contexto.getInstance().getSessao(), descontoParaValidar, getValorParaPagar(),
                    getTablePagamentos().getFonteDados());
        } catch (UnicoMensagemUsuarioException e) {
            if (e.getCodigoErro().equals(XorStringDecoderA.decode(""))) {
                throw e;
            }
            descontoParaValidar = Util.percentual(descontoParaValidar, getValorParaPagar());
            if (descontoParaValidar.compareTo(percentualDescontoLiberado) > 0) {
                usuarioSupervidor = Desconto.getInstance().getDescontoPermitidoBaixaFinanceiro(
                        Contexto.getInstance().getSessao(), Contexto.getInstance().getUsuario(), descontoParaValidar);
                percentualDescontoLiberado = descontoParaValidar;
            }
        }
    }

    /**
     * Sums the documents' balances once and caches them; an empty list yields zero, which the
     * discount-percentage code guards against before dividing.
     */
    public BigDecimal getValorParaPagar() {
        if (valorParaPagar == null) {
            valorParaPagar = BigDecimal.ZERO;
            for (FinanceiroDado d : listaDocumentos) {
                valorParaPagar = valorParaPagar.add(d.getSaldo());
            }
        }
        return valorParaPagar;
    }

    /**
     * Recomputes the balance after every key release in the charge fields, so totals follow typing
     * without leaving the field.
     */
    private KeyListener getKeyListenerAtualizaSaldo() {
        if (keyListenerAtualizaSaldo == null) {
            keyListenerAtualizaSaldo = new KeyAdapter() {
                @Override
                public void keyReleased(KeyEvent evento) {
                    atualizaSaldo();
                }
            };
        }
        return keyListenerAtualizaSaldo;
    }

    /**
     * Branch combo starts disabled; alteraFormaPagamento enables it only for batches with
     * different branches and non-cash actions. Its data comes from a branch query filtered by the
     * user's profile.
     */
    public UnicoAutoCompletionComboBox getComboFilial() {
        if (comboFilial == null) {
            comboFilial = new UnicoAutoCompletionComboBox(XorStringDecoderA.decode(""), null);
            comboFilial.setRegraNegocio(FilialRN.getInstance());
            comboFilial.setEnabled(false);
            comboFilial.setCarregarComboboxListener(new UnicoCarregarComboboxListener() {
                @Override
                public UnicoComboboxControler getCombo() {
                    return new UnicoComboboxControler(
                            FilialRN.getInstance().getDao().getUSelectCombo(null, Contexto.getInstance().getUsuario().getIdPerfil(), false),
                            1, XorStringDecoderA.decode(""), true, 4, 2, 3);
                }
            });
        }
        return comboFilial;
    }

    /**
     * Customers for receivables and suppliers for payables; the field starts disabled and
     * alteraFormaPagamento enables it only for mixed-entity batches.
     */
    public UnicoEntidadeComponente getTxtEntidade() {
        if (txtEntidade == null) {
            TipoEntidade tipoEntidade = TipoFinanceiro.RECEBER.equals(tipoFinanceiro) ? TipoEntidade.CLIENTE : TipoEntidade.FORNECEDOR;
            txtEntidade = new UnicoEntidadeComponente(tipoEntidade, false);
            txtEntidade.setEnabled(false);
            txtEntidade.getEntidadeTableComboBox().setGridControler(
                    EntidadeCommonRN.getInstance().getGridTableCombo(Contexto.getInstance().getSessao(), null, null, false, false, false,
                            true, tipoEntidade));
        }
        return txtEntidade;
    }

    /**
     * Empties and reloads the destination combo for the chosen action, and sets its label,
     * tooltip, required flag and habilitaDestino; a BAIXA action leaves it empty. Receivable
     * cheque actions get an optional bank list that is enabled only for CHEQUE, CHEQUE_TERCEIRO or
     * DEPOSITO_CHEQUE.
     */
    private void populaComboDestino(TipoAcaoFinanceiro acaoFinanceiro) {
        getComboDestino().removeAllItems();
        if (!acaoFinanceiro.equals(TipoAcaoFinanceiro.BAIXA)) {
            getComboDestino().atualizaDados();
            getComboDestino().setObrigatorio(true);
            boolean isCaixa = false;
            if (TipoFinanceiro.PAGAR.equals(tipoFinanceiro)) {
                if (acaoFinanceiro.in(TipoAcaoFinanceiro.CHEQUE, TipoAcaoFinanceiro.CAIXA,
                        TipoAcaoFinanceiro.DEPOSITO_CHEQUE,TipoAcaoFinanceiro.TROCA_ENDOSSO,
                        TipoAcaoFinanceiro.CONTA_CORRENTE,TipoAcaoFinanceiro.PIX)) {
                    if (acaoFinanceiro.equals(TipoAcaoFinanceiro.CAIXA) || acaoFinanceiro.equals(TipoAcaoFinanceiro.TROCA_ENDOSSO)) {
                        isCaixa = true;
                        getLblDestino().setText(
                                XorStringDecoderA.decode(""));
                    } else {
                        getLblDestino().setText(
                                XorStringDecoderA.decode(""));
                    }
                } else {
                    getLblDestino().setText(XorStringDecoderA.decode(""));
                    getComboDestino().setRegraNegocio(BancoRN.getInstance());
                    getComboDestino().setObrigatorio(false);
                }
                habilitaDestino = true;
            } else {
                if (acaoFinanceiro.in(TipoAcaoFinanceiro.CAIXA, TipoAcaoFinanceiro.DEPOSITO_CHEQUE,
                        TipoAcaoFinanceiro.CONTA_CORRENTE,TipoAcaoFinanceiro.TROCA_ENDOSSO,TipoAcaoFinanceiro.PIX)) {
                    habilitaDestino = true;
                    if (acaoFinanceiro.equals(TipoAcaoFinanceiro.CAIXA) || acaoFinanceiro.equals(TipoAcaoFinanceiro.TROCA_ENDOSSO)) {
                        isCaixa = true;
                        getLblDestino().setText(
                                XorStringDecoderA.decode(""));
                    } else {
                        getLblDestino().setText(
                                XorStringDecoderA.decode(""));
                    }
                } else {
                    getLblDestino().setText(XorStringDecoderA.decode(""));
                    getComboDestino().setRegraNegocio(BancoRN.getInstance());
                    getComboDestino().setObrigatorio(false);
                    habilitaDestino = acaoFinanceiro.in(TipoAcaoFinanceiro.CHEQUE, TipoAcaoFinanceiro.CHEQUE_TERCEIRO, TipoAcaoFinanceiro.DEPOSITO_CHEQUE);
                }
            }
            getComboDestino().setDica(
                    getLblDestino().getText().replace("", ""));

            // Default selection: the destination last used with this payment form; failing that,
            // under an enterprise license, the branch's cash or current account depending on
            // isCaixa; otherwise the first item in the list.
            Long idContaCorrente;
            if (Util.longNullOuZero(idContaCorrente = (Long) getMapDestinosPorFormaPagamento().get(getComboFormaPagamento().getValorLong()))
                    && LicencaManager.getInstance().isEnterprise()) {
                ContaCorrente contaCaixa = ContaCorrenteRN.getInstance().buscaContaCorrenteFilial(Contexto.getInstance().getFilial().getId(),
                        isCaixa);
                if (contaCaixa != null) {
                    idContaCorrente = contaCaixa.getId();
                }
            }
            if (!Util.longNullOuZero(idContaCorrente)) {
                getComboDestino().setValor(idContaCorrente);
            } else {
                if (getComboDestino().getItemCount() > 0) {
                    getComboDestino().setSelectedIndex(0);
                }
            }
        }
    }

    /**
     * Balance equals the documents' balances, minus settled rows, plus interest and fine, minus
     * discount. A row counts its value less its new-document surplus, so 250 with a surplus of 50
     * counts as 200. With documents 500, that row, interest 10, fine 5 and discount 15 the balance
     * is 300. Since valor pago is reset to the balance, any typed paid amount is overwritten.
     */
    final void atualizaSaldo() {
        BigDecimal totalDocumentos = BigDecimal.ZERO;
        for (FinanceiroDado f : listaDocumentos) {
            totalDocumentos = totalDocumentos.add(f.getSaldo());
        }
        BigDecimal totalBaixado = BigDecimal.ZERO;
        List<PagamentoFinanceiro> listaPagamento = getTablePagamentos().getModelo().getFonteDados();
        for (PagamentoFinanceiro pg : listaPagamento) {
            totalBaixado = totalBaixado.add(pg.getValor().subtract(pg.getValorNovoDocumento()));
        }

        BigDecimal juros = getTxtJuros().getValor();
        BigDecimal multa = getTxtMulta().getValor();
        BigDecimal desconto = getTxtDesconto().getValor();

        BigDecimal saldo = totalDocumentos.subtract(totalBaixado).add(juros).add(multa).subtract(desconto);
        // saldo negativo reduz o valor a pagar e é exibido como zero
        if (saldo.compareTo(BigDecimal.ZERO) < 0) {
            totalDocumentos = totalDocumentos.add(saldo);
            saldo = BigDecimal.ZERO;
        }
        getTxtSaldo().setValor(saldo);
        getTxtValorPago().setValor(saldo);
        getTxtValorAPagar().setValor(totalDocumentos);
        getTxtValorTotalBaixado().setValor(totalBaixado);
        getTxtValorTotalAcrescimo().setValor(juros.add(multa));
        getTxtValorTotalDesconto().setValor(desconto);
    }

    /**
     * Refreshes the table and totals, then clears and locks the entry fields for the next row.
     * Include stays enabled only while a balance remains. The surplus flags are reset here, so any
     * code that sets them must run after this call.
     */
    private void atualizaView() {
        getTablePagamentos().getModelo().fireTableDataChanged();
        atualizaSaldo();

        getTxtBomPara().setEnabled(false);
        getTxtEmissao().setEnabled(false);
        getTxtNumero().setText("");
        getComboPortador().setValor(0L);
        getTxtCodigoBarraCheque().setValor("");

        getComboDestino().setEnabled(true);
        getTxtNumero().setEnabled(false);
        getComboPortador().setEnabled(false);
        if (tipoFinanceiro.equals(TipoFinanceiro.PAGAR)) {
            getTxtAg().setEnabled(false);
            getTxtCC().setEnabled(false);
        }
        getBtnIncluir().setEnabled(getTxtSaldo().getValor().compareTo(BigDecimal.ZERO) > 0);
        novoDocumento = false;
        valorNovoDocumento = BigDecimal.ZERO;
    }

    /**
     * Reconfigures the entry form for the chosen payment action. Branch and entity combos open
     * only for mixed batches, for non-cash actions, and while nothing is chosen yet or the table
     * is empty. The good-for date defaults to today for cheques and numbered forms and is cleared
     * otherwise; the destination is repopulated and disabled for devolução and BAIXA; the cheque,
     * card and wallet forms are shown to match.
     */
    private void alteraFormaPagamento() {
        TipoDocumentoFinanceiro tipoDocumentoPagamento;
        if ((tipoDocumentoPagamento = TipoDocumentoFinanceiroRN.getInstance().buscarPorId((Long) getComboFormaPagamento().getValor())) == null) {
            return;
        }

        TipoAcaoFinanceiro acao = tipoDocumentoPagamento.getAcao();
        boolean isCartaoDebitoCredito = acao.in(TipoAcaoFinanceiro.RECEBER_CARTAO_DEBITO, TipoAcaoFinanceiro.RECEBER_CARTAO_CREDITO, TipoAcaoFinanceiro.PAGAR_CARTAO_DEBITO, TipoAcaoFinanceiro.PAGAR_CARTAO_CREDITO);
        boolean isCheque = acao.in(TipoAcaoFinanceiro.CHEQUE, TipoAcaoFinanceiro.CHEQUE_TERCEIRO);
        boolean isExibeNumero = acao.in(TipoAcaoFinanceiro.PAGAR, TipoAcaoFinanceiro.RECEBER, TipoAcaoFinanceiro.CARTEIRA_DIGITAL, TipoAcaoFinanceiro.RECEBER_CARTAO_DEBITO, TipoAcaoFinanceiro.RECEBER_CARTAO_CREDITO, TipoAcaoFinanceiro.PAGAR_CARTAO_DEBITO, TipoAcaoFinanceiro.PAGAR_CARTAO_CREDITO);
        boolean isDevolucao = acao.equals(TipoAcaoFinanceiro.DEVOLUCAO);
        boolean isBaixa = acao.equals(TipoAcaoFinanceiro.BAIXA);
        int quantidadePagamentos = getTablePagamentos().getFonteDados().size();

        boolean bHabilitaCompFilial =
                this.isDocumentosComFiliaisDiferentes
                        && !movimentaCaixa(acao.getId())
                        && (Util.longNullOuZero(getComboFilial().getValorLong()) || quantidadePagamentos == 0);

        boolean bHabilitaCompEntidade = this.isDocumentosComEntidadesDiferentes
                && !movimentaCaixa(acao.getId())
                && (Util.longNullOuZero(getTxtEntidade().getValor()) || quantidadePagamentos == 0);

        boolean habilitaComboPortador =
                ((acao.equals(TipoAcaoFinanceiro.TROCA_ENDOSSO) && this.tipoFinanceiro.equals(TipoFinanceiro.PAGAR)))
                || (isCheque || isExibeNumero);

        // Enabling is deferred to the event queue; the carrier becomes required only when the
        // entity rules show it, it is enabled, and the payment is not a payable troca/endosso.
        SwingUtilities.invokeLater(() -> {
            getTxtCodigoBarraCheque().setEnabled(isCheque);
            getTxtNumero().setEnabled(isCheque || isExibeNumero || isDevolucao);
            getComboPortador().setEnabled(habilitaComboPortador);
            getTxtBomPara().setEnabled(isCheque || isExibeNumero);
            getTxtEmissao().setEnabled(isCheque || isExibeNumero);
            getComboFilial().setEnabled(bHabilitaCompFilial);
            getTxtEntidade().setEnabled(bHabilitaCompEntidade);

            getComboPortador().setObrigatorio(EntidadeCommonRN.getInstance().isExibePortador()
                    && getComboPortador().isEnabled()
                    && !(acao.equals(TipoAcaoFinanceiro.TROCA_ENDOSSO) && this.tipoFinanceiro.equals(TipoFinanceiro.PAGAR)));
        });

        if (isCheque || isExibeNumero) {
            getTxtBomPara().setValor(HOJE);
        } else {
            getTxtBomPara().setValor(null);
        }
        // habilitaDestino is cleared first so the value read on the next lines comes only from
        // populaComboDestino for this action.
        habilitaDestino = false;
        populaComboDestino(acao);
        getComboDestino().setEnabled(!isDevolucao && !isBaixa && habilitaDestino);
        if (!getComboDestino().isEnabled()) {
            getComboDestino().removeAllItems();
        }

        getTxtValorPago().setFocusable(!isDevolucao);
        getFormDireitoLancamentoDadosCheque()
                .setVisivel(isCheque && (TipoFinanceiro.RECEBER.equals(tipoFinanceiro) || TipoAcaoFinanceiro.CHEQUE_TERCEIRO.equals(acao)));
        getFormDireitoLancamentoDadosCartao().setVisivel(isCartaoDebitoCredito);
        getFormDireitoCarteiraDigital().setVisible(TipoAcaoFinanceiro.CARTEIRA_DIGITAL.equals(acao));
        // Runs after populaComboDestino and replaces the required flag it set: only cheques now
        // require a destination.
        getComboDestino().setObrigatorio(isCheque);
        verificaVencimentoAdministradoraCartao();
    }

    /**
     * Opens the login window in password-check mode and reads the authenticated id after
     * setVisible returns; the caller checks the returned user's supervisor flag.
     */
    private Usuario chamaJanelaSupervisor() {
        Login janelaLogin = new Login();
        janelaLogin.setTitle(XorStringDecoderA.decode(""));
        janelaLogin.setApenasVerificarSenha(true);
        janelaLogin.setVisible(true);
        return UsuarioRN.getInstance().buscarPorId(janelaLogin.getIdUsuario());
    }

    /**
     * Validates the entry and appends one payment row. The order matters: discount and supervisor
     * checks, required fields, business rules for mixed batches, troca/endosso and devolução
     * lookups, then building the row and advancing the numbering. Any failure throws a user
     * message and adds nothing, while a cancelled troca dialog or a devolução lookup failure
     * returns silently.
     */
    private void incluirLancamento() throws UnicoMensagemUsuarioException {

        if (TipoFinanceiro.RECEBER.equals(tipoFinanceiro)) {
            validaDesconto(getTxtDesconto().getValor());
        }
        // Sem permissão para alterar juros ou multa, solicita login de supervisor.
        BigDecimal juros = getTxtJuros().getValor();
        BigDecimal multa = getTxtMulta().getValor();
        // Only users without the preference are checked, and only while no supervisor has
        // authorized yet. Interest is compared first and fine only when interest is unchanged, and
        // a refused login restores that baseline and recomputes the balance before throwing.
        if (!Contexto.getInstance().getUsuario().getPreferenciaUsuario().isPermiteManipularJurosMulta()) {
            if (usuarioSupervidor == null) {
                if (juros.compareTo(valorJurosInicial) != 0) {
                    usuarioSupervidor = chamaJanelaSupervisor();
                    if (usuarioSupervidor == null || usuarioSupervidor.getSupervisor() != 1) {
                        getTxtJuros().setValor(valorJurosInicial);
                        atualizaSaldo();
                        usuarioSupervidor = null;
                        throw new UnicoMensagemUsuarioException(
                                XorStringDecoderA.decode(""),
                                XorStringDecoderA.decode(""));
                    }
                } else if (multa.compareTo(valorMultaInicial) != 0) {
                    usuarioSupervidor = chamaJanelaSupervisor();
                    if (usuarioSupervidor == null || usuarioSupervidor.getSupervisor() != 1) {
                        getTxtMulta().setValor(valorMultaInicial);
                        atualizaSaldo();
                        usuarioSupervidor = null;
                        throw new UnicoMensagemUsuarioException(
                                XorStringDecoderA.decode(""),
                                XorStringDecoderA.decode(""));
                    }
                }
            }
        }

        // Number, agency and account are required only when they are both enabled and visible, so
        // hidden cheque fields never block a card or cash row.
        String aux;
        if (getTxtNumero().isEnabled() && getTxtNumero().isVisible()) {
            if (Util.stringNullOrEmpty(aux = getTxtNumero().getValorString())) {
                getTxtNumero().requestFocus();
                throw new UnicoMensagemUsuarioException(
                        XorStringDecoderA.decode(""),
                        XorStringDecoderA.decode(""));
            }
        }

        if (getTxtAg().isEnabled() && getTxtAg().isVisible()) {
            if (Util.stringNullOrEmpty(aux = getTxtAg().getValorString())) {
                getTxtAg().requestFocus();
                throw new UnicoMensagemUsuarioException(
                        XorStringDecoderA.decode(""),
                        XorStringDecoderA.decode(""));
            }
        }

        if (getTxtCC().isEnabled() && getTxtCC().isVisible()) {
            if (Util.stringNullOrEmpty(aux = getTxtCC().getValorString())) {
                getTxtCC().requestFocus();
                throw new UnicoMensagemUsuarioException(
                        XorStringDecoderA.decode(""),
                        XorStringDecoderA.decode(""));
            }
        }
        // The good-for date is validated whenever enabled; the message uses the field's own error
        // text when it has one.
        if (getTxtBomPara().isEnabled()) {
            getTxtBomPara().validar();
            if (!getTxtBomPara().isValido() || getTxtBomPara().getLocalDate() == null) {
                getTxtBomPara().requestFocus();
                throw new UnicoMensagemUsuarioException(
                        XorStringDecoderA.decode(""),
                        Util.stringNullOrEmpty(getTxtBomPara().getErro())
                                ? XorStringDecoderA.decode("")
                                : getTxtBomPara().getErro());
            }
        }

        // These checks stop at the first failure: payment form, then a required destination, then
        // a required carrier, then a positive paid amount.
        if (getComboFormaPagamento().isEnabled() && Util.longNullOuZero(getComboFormaPagamento().getValorLong())) {
            throw new UnicoMensagemUsuarioException(
                    XorStringDecoderA.decode(""),
                    XorStringDecoderA.decode(""));
        } else if (getComboDestino().isEnabled() && getComboDestino().isObrigatorio()
                && Util.longNullOuZero(getComboDestino().getValorLong())) {
            throw new UnicoMensagemUsuarioException(
                    XorStringDecoderA.decode(""),
                    XorStringDecoderA.decode(""));
        } else if (getComboPortador().isObrigatorio() && Util.longNullOuZero(getComboPortador().getValor())) {
            throw new UnicoMensagemUsuarioException(
                    XorStringDecoderA.decode(""),
                    XorStringDecoderA.decode(""));
        } else if (getTxtValorPago().getValor().compareTo(BigDecimal.ZERO) <= 0) {
            getTxtValorPago().requestFocus();
            throw new UnicoMensagemUsuarioException(
                    XorStringDecoderA.decode(""),
                    XorStringDecoderA.decode(""));
        } else {
            List<FinanceiroDado> listaDocumentosTroca = null;
            Long idNotaFiscal = null;
            Long idFormaPagamento = (Long) getComboFormaPagamento().getValor();
            TipoDocumentoFinanceiro tipoDocumentoPagamento = TipoDocumentoFinanceiroRN.getInstance().buscarPorId(idFormaPagamento);
            if (tipoDocumentoPagamento.getAcao().equals(TipoAcaoFinanceiro.CARTEIRA_DIGITAL)) {
                if (Util.longNullOuZero(getComboCarteiraDigital().getValorLong())) {
                    throw new UnicoMensagemUsuarioException(
                            XorStringDecoderA.decode(""),
                            XorStringDecoderA.decode(""));
                }
            }

            // Receivable cheques are checked for duplicates both in the database and in the rows
            // already added.
            if (TipoFinanceiro.RECEBER.equals(tipoFinanceiro)) {
                if (tipoDocumentoPagamento.getAcao().equals(TipoAcaoFinanceiro.CHEQUE_TERCEIRO)
                        || tipoDocumentoPagamento.getAcao().equals(TipoAcaoFinanceiro.CHEQUE)) {
                    verificaSeChequeJaFoiLancado(getComboDestino().getValorLong(),
                            getTxtAg().getValorString(),
                            getTxtCC().getValorString(),
                            getTxtNumero().getValorString());
                }
            }

            // With mixed chart accounts, a non-devolução row that carries a typed number is
            // refused.
            if (isDocumentosComPlanoContasDiferentes
                    && FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PLANO_DE_CONTAS)) {
                if (!tipoDocumentoPagamento.getAcao().equals(TipoAcaoFinanceiro.DEVOLUCAO))
                    if (!Util.stringNullOrEmpty(getTxtNumero().getValorString())) {
                        throw new UnicoMensagemUsuarioException(
                            XorStringDecoderA.decode(""),
                            XorStringDecoderA.decode(""));
                    }
            }

            // With mixed sellers and the commission module, a numbered non-devolução receivable
            // row is refused unless its document type generates commission on settlement.
            if (isDocumentosComVendedoresDiferentes
                    && TipoFinanceiro.RECEBER.equals(tipoFinanceiro)
                    && ModuloManager.getInstance().isAtivo(Modulo.COMISSAO)) {
                if (!tipoDocumentoPagamento.getAcao().equals(TipoAcaoFinanceiro.DEVOLUCAO)) {
                    if (!Util.stringNullOrEmpty(getTxtNumero().getValorString())) {
                        if (!tipoDocumentoPagamento.isBaixaGeraComissao()) {
                            throw new UnicoMensagemUsuarioException(
                                    XorStringDecoderA.decode(""),
                                    XorStringDecoderA.decode(""));
                        }
                    }
                }
            }

            if (getTxtEntidade().isEnabled()
                    && (getTxtEntidade().getValor() == null || getTxtEntidade().getValor().compareTo(0L) <= 0)) {

                getTxtEntidade().requestFocus();
                throw new UnicoMensagemUsuarioException(
                        XorStringDecoderA.decode(""),
                        new StringBuilder().append(tituloTextoEntidade)
                                .append(XorStringDecoderA.decode(""))
                                .toString());
            }

            if (getComboFilial().isEnabled()) {
                if (getComboFilial().getValorLong() == null || getComboFilial().getValorLong().compareTo(0L) <= 0) {
                    getComboFilial().requestFocus();
                    throw new UnicoMensagemUsuarioException(
                            XorStringDecoderA.decode(""),
                            XorStringDecoderA.decode(""));
                }
            }

            // A troca/endosso is refused when the batch mixes entities, since the exchange dialog
            // receives a single entity id.
            if (isDocumentosComEntidadesDiferentes
                    && tipoDocumentoPagamento.getAcao().getId().equals(TipoAcaoFinanceiro.TROCA_ENDOSSO.getId())) {
                String terminacaoTxt = tipoFinanceiro.equals(TipoFinanceiro.RECEBER)
                        ? XorStringDecoderA.decode("")
                        : XorStringDecoderA.decode("");
                throw new UnicoMensagemUsuarioException(
                        XorStringDecoderA.decode(""),
                        new StringBuilder().append(XorStringDecoderA.decode(""))
                                .append(terminacaoTxt).toString());
            }

            validarFormaPagamentoQuandoEntidadeOuFiliaisDiferentes(tipoDocumentoPagamento);

            // Remembers the flag before this row so the contabilidade check below can undo a flag
            // set only by this attempt.
            boolean trocaEndossoJaExistia = trocaEndossoLancada;
            if (tipoDocumentoPagamento.getAcao() == TipoAcaoFinanceiro.TROCA_ENDOSSO) {
                if (trocaEndossoLancada) {
                    throw new UnicoMensagemUsuarioException(
                            XorStringDecoderA.decode(""),
                            XorStringDecoderA.decode(""));
                }
                // The exchange dialog gets the entity, paid amount and payment date; on OK the row
                // carries the exchanged documents and the amount the dialog returns.
                TrocaEndossoView janelaTroca = new TrocaEndossoView(tipoFinanceiro, idEntidade,
                        getTxtValorPago().getValor(),
                        getTxtDataPagamento().getLocalDate());
                janelaTroca.setVisible(true);
                if (!janelaTroca.isOk()) {
                    return;
                } else {
                    trocaEndossoLancada = true;
                    listaDocumentosTroca = janelaTroca.getDocumentos();
                    getTxtValorPago().setValor(janelaTroca.getValorPago());
                }
            }

            // With the contabilidade module, a troca/endosso may only be the first row and nothing
            // else may follow it: the flag stays true for later rows and blocks them.
            if (ModuloManager.getInstance().isAtivo(Modulo.CONTABILIDADE) && trocaEndossoLancada
                    && getTablePagamentos().getFonteDados().size() >= 1) {
                if (!trocaEndossoJaExistia) {
                    trocaEndossoLancada = false;
                }
                throw new UnicoMensagemUsuarioException(
                        XorStringDecoderA.decode(""),
                        XorStringDecoderA.decode(""));
            }

            if (TipoFinanceiro.RECEBER.equals(tipoFinanceiro)) {
                // For a receivable devolução, a number already used in the table is refused. With
                // balance-controlled returns, the document found by number, entity and branch must
                // have a balance at least equal to the payment, and it is attached with that paid
                // value and its origin as the invoice id. Otherwise the return record itself must
                // have enough balance.
                if (tipoDocumentoPagamento.getAcao().equals(TipoAcaoFinanceiro.DEVOLUCAO)) {
                    String numeroDocumento;
                    if ((numeroDocumento = getTxtNumero().getValorString()) != null) {
                        verificaSeDevolucaoJaFoiLancada(numeroDocumento);
                        if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.SALDO_DEVOLUCAO_CONTROLADO_FINANCEIRO)) {
                            FinanceiroDado fd;
                            if ((fd = FinanceiroDadoRN.getInstance().buscarPorNumeroDocumento(numeroDocumento, idEntidade,
                                    Contexto.getInstance().getFilial().getId())) == null) {
                                MensagemSistema.showMensagemAtencao(
                                        XorStringDecoderA.decode(""),
                                        XorStringDecoderA.decode(""));
                                getTxtNumero().setValor("");
                                getTxtNumero().requestFocus();
                                return;
                            } else {
                                BigDecimal valorDevolucao;
                                if ((valorDevolucao = fd.getSaldo()).compareTo(getTxtValorPago().getValor()) >= 0) {
                                    fd.setValorPago(getTxtValorPago().getValor());
                                    listaDocumentosTroca = new ArrayList<>();
                                    listaDocumentosTroca.add(fd);
                                    idNotaFiscal = fd.getIdOrigem();
                                } else {
                                    MensagemSistema.showMensagemAtencao(
                                            XorStringDecoderA.decode(""),
                                            XorStringDecoderA.decode(""));
                                    getTxtValorPago().requestFocus();
                                    return;
                                }
                            }
                        } else {
                            Devolucao devolucao;
                            if ((devolucao = DevolucaoRN.getInstance().buscarPorCodigo(Long.valueOf(numeroDocumento),
                                    Contexto.getInstance().getFilial().getId())) == null) {
                                MensagemSistema.showMensagemAtencao(
                                        XorStringDecoderA.decode(""),
                                        XorStringDecoderA.decode(""));
                                getTxtNumero().setValor("");
                                getTxtNumero().requestFocus();
                                return;
                            } else {
                                BigDecimal valorDevolucao;
                                if ((valorDevolucao = devolucao.getSaldo()).compareTo(getTxtValorPago().getValor()) < 0) {
                                    MensagemSistema.showMensagemAtencao(
                                            XorStringDecoderA.decode(""),
                                            XorStringDecoderA.decode(""));
                                    getTxtValorPago().requestFocus();
                                    return;
                                }
                            }
                        }
                    }
                }
            }
            // Copies the entry fields into the row; the administrator comes from the wallet combo
            // for CARTEIRA_DIGITAL and from the card combo otherwise.
            PagamentoFinanceiro pagamento = new PagamentoFinanceiro();
            pagamento.setIdDestino((Long) getComboDestino().getValor());
            pagamento.setDescricaoDestino(getComboDestino().getTextoSelecionado());
            pagamento.setDescricaoFormaPgto(getComboFormaPagamento().getTextoSelecionado());
            pagamento.setIdFormaPagamento((Long) getComboFormaPagamento().getValor());
            pagamento.setValor(getTxtValorPago().getValor());
            pagamento.setEmissao(getTxtEmissao().getLocalDate());
            pagamento.setVencimento(getTxtBomPara().getLocalDate());
            pagamento.setDocumento(getTxtNumero().getText());
            pagamento.setEmitente(getTxtEmitente().getText());
            pagamento.setCnpjCpf(getTxtCNPJCPFEmitente().getText());
            pagamento.setConta(getTxtCC().getText());
            pagamento.setAgencia(getTxtAg().getText());
            pagamento.setDocumentosTrocaEndosso(listaDocumentosTroca);
            pagamento.setNovoDocumento(novoDocumento);
            pagamento.setValorNovoDocumento(valorNovoDocumento);
            pagamento.setIdNotaFiscal(idNotaFiscal);
            pagamento.setIdPortador(getComboPortador().getValor());
            pagamento
                    .setIdAdministradora(TipoAcaoFinanceiro.CARTEIRA_DIGITAL.equals(tipoDocumentoPagamento.getAcao())
                            ? getComboCarteiraDigital().getValorLong()
                            : getComboAdm().getValorLong());
            pagamento.setIdBandeira(getComboBandeira().getValorLong());
            pagamento.setNumeroRepeticoes(Math.max(getTxtNumeroRepeticoes().getValor().intValue(), 1));

            // Entity and branch are stored only when their combos were enabled, that is only for
            // mixed batches.
            if (getTxtEntidade().isEnabled()) {
                pagamento.setIdEntidade(getTxtEntidade().getValor());
            }

            if (getComboFilial().isEnabled()) {
                pagamento.setIdFilial(getComboFilial().getValorLong());
            }

            // Remembering this destination makes it the default the next time the same payment
            // form is chosen.
            getMapDestinosPorFormaPagamento().put(pagamento.getIdFormaPagamento(), pagamento.getIdDestino());
            getTxtEmissao().setValor(DataHoraFactory.getData());
            getTablePagamentos().getFonteDados().add(pagamento);
            getTablePagamentos().fireTableDataChanged();
            // The counter advances only when the used number starts with the prefix: a counter of
            // 41 with P42 typed becomes 42, so the next suggestion is P43, while a number without
            // the prefix leaves it alone.
            if (getTxtNumero() != null && !Util.stringNullOrEmpty(getTxtNumero().getValorString())) {
                String numeroDocumento;
                if ((numeroDocumento = getTxtNumero().getValorString()).startsWith(prefixoDocumento)) {
                    numeroPrefixoDocumento++;
                }
            }

            // When the balance reaches zero focus moves to the transaction's Save button;
            // otherwise it returns to the payment form for the next row.
            atualizaView();
            if (getTxtSaldo().getValor().compareTo(BigDecimal.ZERO) == 0) {
                getTransacao().getBtnGravar().requestFocus();
            } else
                getComboFormaPagamento().requestFocus();

        }
    }

    /**
     * Applies only to batches mixing entities or branches: every row must be on the same side of
     * the cash-moving set as the new one. For example, an existing PIX row followed by a cheque is
     * refused because PIX is in the set and CHEQUE is not. Rows whose form id finds no document
     * type are ignored.
     */
    private void validarFormaPagamentoQuandoEntidadeOuFiliaisDiferentes(TipoDocumentoFinanceiro tipoDocumentoPagamento)
            throws UnicoMensagemUsuarioException {
        if (!this.isDocumentosComEntidadesDiferentes && !this.isDocumentosComFiliaisDiferentes)
            return;

        boolean acaoUtilizouContaCaixa = movimentaCaixa(tipoDocumentoPagamento.getAcao().getId());
        boolean contemPagamentoComFormaPgtoInvalida = getTablePagamentos().getFonteDados().stream()
                .map(pag -> {
                    TipoDocumentoFinanceiro tipoDocumento;
                    if ((tipoDocumento = TipoDocumentoFinanceiroRN.getInstance().buscarPorId(pag.getIdFormaPagamento())) != null)
                        return tipoDocumento.getAcao().getId();
                    return null;
                }).filter(Objects::nonNull)
                .anyMatch(idAcao -> movimentaCaixa(idAcao) != acaoUtilizouContaCaixa);


        if (contemPagamentoComFormaPgtoInvalida) {
            String textoFinal = TipoFinanceiro.RECEBER.equals(tipoFinanceiro)
                    ? XorStringDecoderA.decode("")
                    : XorStringDecoderA.decode("");
            throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""),
                        String.format(XorStringDecoderA.decode(""), textoFinal)
            );
        }
    }

    /**
     * Looks up the action id in ACOES_MOVIMENTAM_CAIXA.
     */
    private boolean movimentaCaixa(Integer idAcao) {
        return ACOES_MOVIMENTAM_CAIXA.contains(idAcao);
    }


    /**
     * Refuses a cheque already stored, by destination, agency, account and number, quoting the
     * stored cheque's data, and then one already present in the table with the same four values.
     */
    private void verificaSeChequeJaFoiLancado(Long idConta, String agencia, String conta, String numeroCheque)
            throws UnicoMensagemUsuarioException {
        FinanceiroDado f;
        if ((f = FinanceiroDadoRN.getInstance().buscarChequePorNumero(idConta, agencia, conta,
                numeroCheque)) != null) {
            throw new UnicoMensagemUsuarioException(
                    XorStringDecoderA.decode(""),
                    new StringBuilder().append(
                            XorStringDecoderA.decode(""))
                            .append(f.getDocumento())
                            .append(XorStringDecoderA.decode(""))
                            .append(f.getAgencia())
                            .append(XorStringDecoderA.decode(""))
                            .append(f.getNumeroContaCorrente())
                            .append(XorStringDecoderA.decode(""))
                            .toString());
        }
        List<PagamentoFinanceiro> listaPagamentos;
        PagamentoFinanceiro pagPanelAtual;
        if ((listaPagamentos = getTablePagamentos().getFonteDados()) != null) {
            for (PagamentoFinanceiro element : listaPagamentos) {
                pagPanelAtual = element;
                if (idConta.equals(pagPanelAtual.getIdDestino())
                        && agencia.equals(pagPanelAtual.getAgencia())
                        && conta.equals(pagPanelAtual.getConta())
                        && numeroCheque.equals(pagPanelAtual.getDocumento())) {
                    throw new UnicoMensagemUsuarioException(
                            XorStringDecoderA.decode(""),
                            new StringBuilder()
                                    .append(XorStringDecoderA.decode(""))
                                    .append(numeroCheque)
                                    .append(XorStringDecoderA.decode(""))
                                    .append(agencia)
                                    .append(XorStringDecoderA.decode(""))
                                    .append(conta)
                                    .append(XorStringDecoderA.decode(""))
                                    .toString());
                }
            }
        }
    }

    /**
     * Refuses a devolução number that a DEVOLUCAO row already in the table uses; rows with other
     * actions are skipped.
     */
    private void verificaSeDevolucaoJaFoiLancada(String numeroDevolucao) throws UnicoMensagemUsuarioException {
        List<PagamentoFinanceiro> listaPagamentos;
        PagamentoFinanceiro pagPanelAtual;
        if ((listaPagamentos = getTablePagamentos().getFonteDados()) != null) {
            for (PagamentoFinanceiro ppf : listaPagamentos) {
                pagPanelAtual = ppf;
                TipoDocumentoFinanceiro td;
                if ((td = TipoDocumentoFinanceiroRN.getInstance().buscarPorId(pagPanelAtual.getIdFormaPagamento())) != null
                        && TipoAcaoFinanceiro.DEVOLUCAO.equals(td.getAcao())
                        && pagPanelAtual.getDocumento().equals(numeroDevolucao)) {
                    throw new UnicoMensagemUsuarioException(
                            XorStringDecoderA.decode(""),
                            new StringBuilder()
                                    .append(XorStringDecoderA.decode(""))
                                    .append(numeroDevolucao)
                                    .append(XorStringDecoderA.decode(""))
                                    .toString());
                }
            }
        }
    }

    /**
     * Returns a new PagamentoFinanceiro per table row with every field copied, for whoever saves
     * the batch. When a supervisor authorized anything in this session, every row gets that
     * supervisor's id and the current timestamp, not only the row that needed it.
     */
    List<PagamentoFinanceiro> buscaListaPagamentosAtualizada() {
        List<PagamentoFinanceiro> retorno = new ArrayList<>();
        List<PagamentoFinanceiro> lista;
        if ((lista = getTablePagamentos().getModelo().getFonteDados()) != null) {
            PagamentoFinanceiro pagAtual;
            for (PagamentoFinanceiro ppf : lista) {
                pagAtual = new PagamentoFinanceiro();
                pagAtual.setAgencia(ppf.getAgencia());
                pagAtual.setCnpjCpf(ppf.getCnpjCpf());
                pagAtual.setConta(ppf.getConta());
                pagAtual.setDescricaoDestino(ppf.getDescricaoDestino());
                pagAtual.setDescricaoFormaPgto(ppf.getDescricaoFormaPgto());
                pagAtual.setDocumento(ppf.getDocumento());
                pagAtual.setDocumentosTrocaEndosso(ppf.getDocumentosTrocaEndosso());
                pagAtual.setEmitente(ppf.getEmitente());
                pagAtual.setIdDestino(ppf.getIdDestino());
                pagAtual.setIdFormaPagamento(ppf.getIdFormaPagamento());
                pagAtual.setNovoDocumento(ppf.isNovoDocumento());
                pagAtual.setValor(ppf.getValor());
                pagAtual.setValorNovoDocumento(ppf.getValorNovoDocumento());
                pagAtual.setEmissao(ppf.getEmissao());
                pagAtual.setVencimento(ppf.getVencimento());
                pagAtual.setIdNotaFiscal(ppf.getIdNotaFiscal());
                pagAtual.setIdPortador(ppf.getIdPortador());
                pagAtual.setIdAdministradora(ppf.getIdAdministradora());
                pagAtual.setIdBandeira(ppf.getIdBandeira());
                pagAtual.setNumeroRepeticoes(ppf.getNumeroRepeticoes());
                pagAtual.setIdEntidade(ppf.getIdEntidade());
                pagAtual.setIdFilial(ppf.getIdFilial());
                if (this.usuarioSupervidor != null) {
                    pagAtual.setIdUsuarioSupervisor(this.usuarioSupervidor.getId());
                    pagAtual.setDataLiberacaoUsuarioSupervisor(DataHoraFactory.getDataHora());
                }
                retorno.add(pagAtual);
            }
        }
        return retorno;
    }


    /**
     * Prefills the paid amount from a devolução, capped at the current balance: a return with 80
     * left against a balance of 50 fills 50. With balance-controlled returns the document is
     * searched by number, entity and branch; otherwise the return must belong to the same customer
     * and branch. Every miss warns, clears the number and refocuses it.
     */
    private void buscaDocumento(String numeroDocumento) {
        if (!Util.stringNullOrEmpty(numeroDocumento)) {
            Long idFilial = Contexto.getInstance().getFilial().getId();
            if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.SALDO_DEVOLUCAO_CONTROLADO_FINANCEIRO)) {
                FinanceiroDado fd;
                if ((fd = FinanceiroDadoRN.getInstance().buscarPorNumeroDocumento(numeroDocumento, this.idEntidade,
                        idFilial)) != null) {
                    BigDecimal valorRestante;
                    if ((valorRestante = fd.getSaldo()).compareTo(getTxtSaldo().getValor()) > 0) {
                        valorRestante = getTxtSaldo().getValor();
                    }
                    getTxtValorPago().setValor(valorRestante);
                    getTxtValorPago().setFocusable(true);
                } else {
                    MensagemSistema.showMensagemAtencao(
                            XorStringDecoderA.decode(""),
                            XorStringDecoderA.decode(""));
                    txtNumero.setValor("");
                    txtNumero.requestFocus();
                }
            } else {
                Devolucao devolucao;
                if ((devolucao = DevolucaoRN.getInstance().buscarPorCodigo(Long.valueOf(numeroDocumento),
                        idFilial)) != null) {
                    if (this.idEntidade.equals(devolucao.getIdcliente())) {
                        if (idFilial.equals(devolucao.getIdfilial())) {
                            BigDecimal valorRestante;
                            if ((valorRestante = devolucao.getSaldo()).compareTo(getTxtSaldo().getValor()) > 0) {
                                valorRestante = getTxtSaldo().getValor();
                            }
                            getTxtValorPago().setValor(valorRestante);
                            getTxtValorPago().setFocusable(true);
                        } else {
                            MensagemSistema.showMensagemAtencao(
                                    XorStringDecoderA.decode(""),
                                    XorStringDecoderA.decode(""));
                            txtNumero.setValor("");
                            txtNumero.requestFocus();
                        }
                    } else {
                        MensagemSistema.showMensagemAtencao(
                                XorStringDecoderA.decode(""),
                                XorStringDecoderA.decode(""));
                        txtNumero.setValor("");
                        txtNumero.requestFocus();
                    }
                } else {
                    MensagemSistema.showMensagemAtencao(
                            XorStringDecoderA.decode(""),
                            XorStringDecoderA.decode(""));
                    txtNumero.setValor("");
                    txtNumero.requestFocus();
                }
            }
        }
    }

    /**
     * Created on first use because the deferred init task and incluirLancamento both write to it.
     */
    HashMap<Long, Long> getMapDestinosPorFormaPagamento() {
        if (mapDestinosPorFormaPagamento == null) {
            mapDestinosPorFormaPagamento = new HashMap<>();
        }
        return mapDestinosPorFormaPagamento;
    }

    /**
     * Starting counter for suggested numbers, read from a branch property whose key depends on the
     * financial type.
     */
    public int buscaNumeroProximoDocumento() {
        if (TipoFinanceiro.RECEBER.equals(tipoFinanceiro)) {
            return PropriedadeRN.getInstance().getPropriedadeInt(
                    Contexto.getInstance().getFilial(), 736);

        } else {
            return PropriedadeRN.getInstance().getPropriedadeInt(
                    Contexto.getInstance().getFilial(), 735);
        }
    }

    /**
     * Prefix for suggested numbers, read from a branch property keyed by the financial type;
     * incluirLancamento compares added numbers against it.
     */
    public String buscaPrefixoDocumento() {
        if (TipoFinanceiro.RECEBER.equals(tipoFinanceiro)) {
            return PropriedadeRN.getInstance().getPropriedadeString(Contexto.getInstance().getFilial(),
                    734);
        } else {
            return PropriedadeRN.getInstance().getPropriedadeString(Contexto.getInstance().getFilial(),
                    733);
        }
    }

    /**
     * Current counter after any numbers used in this session.
     */
    public int getNumeroPrefixoDocumento() {
        return numeroPrefixoDocumento;
    }

}
