/*
 * Shows one financial record so its due date can be extended, with the document, issue date,
 * original due date and balance read-only and the new due date, interest, fine and note editable.
 * The constructor looks up the interest and fine accounts and cost centre when those features are
 * active, builds the forms, fills them from the record and works out charges as of today. Changing
 * the new due date asks FinanceiroDadoRN for interest and fine again. Any edit to interest or fine
 * sets the new value to balance plus interest plus fine. Each component is built lazily by its
 * getter and cached, so later calls return the same instance.
 */
package br.telnerio.desktop.modulo.financeiro.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.domain.pojo.EncargoFinanceiro;
import br.telnerio.commons.domain.pojo.FinanceiroDado;
import br.telnerio.commons.domain.pojo.HierarquiaPlanoContas;
import br.telnerio.commons.domain.pojo.ParametroCalculoEncargo;
import br.telnerio.commons.domain.pojo.financeiro.CentroCusto;
import br.telnerio.commons.modulo.financeiro.centrocusto.enuns.OrigemRateioCentroCusto;
import br.telnerio.commons.modulo.financeiro.centrocusto.regranegocio.CentroCustoRN;
import br.telnerio.commons.modulo.financeiro.regranegocio.FinanceiroDadoRN;
import br.telnerio.commons.modulo.financeiro.regranegocio.HierarquiaPlanoContasRN;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoDateField;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoTextField;
import br.telnerio.desktop.modulo.financeiro.centrocusto.ww.PainelPlanoContasCentroCustoRateio;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.UtilDesktop;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.math.BigDecimal;
import java.time.LocalDate;

import unnamed.XorStringDecoderA;

public class FinanceiroProrrogacaoView extends UnicoFormPanel {
    private UnicoTextField editNumeroDocumento;
    private UnicoDateField editEmissaoOriginal;
    private UnicoDateField editVencimentoOriginal;
    private UnicoNumberField editValorOriginal;
    /**
     * Package-private so other classes in the package can reach it; its action listener drives the
     * recalculation of charges.
     */
    UnicoDateField editNovoVencimento;
    private UnicoNumberField editValorJuros;
    private UnicoNumberField editValorMulta;
    private UnicoNumberField editNovoValor;
    private UnicoTextField editObservacao;
    private UnicoButton botaoPlanoContasJuros;
    private UnicoButton botaoPlanoContasMulta;

    private PainelPlanoContasCentroCustoRateio painelJuros;
    private PainelPlanoContasCentroCustoRateio painelMulta;

    /**
     * These three stay null unless the matching features are active; they are passed into the
     * rateio panels, so they must be set before getPainelJuros and getPainelMulta first run.
     */
    private HierarquiaPlanoContas planoContasJuros = null;
    private HierarquiaPlanoContas planoContasMulta = null;
    private CentroCusto centroCustoJurosMultaDesconto = null;

    UnicoForm formProrrogacao;
    /**
     * One key listener and one focus listener are shared by the interest and fine fields, both
     * calling atualizaSaldo.
     */
    private KeyListener keyListenerAtualizaSaldo;
    private FocusListener listenerAtualizaSaldo;

    /**
     * Read again by the due-date listener on every change, so it must stay the record loaded by
     * carregaDados.
     */
    FinanceiroDado financeiro;
    /**
     * Starts at today, the same value the new due-date field is given, so a first action that
     * leaves today in place recomputes nothing.
     */
    LocalDate dataNovoVencimentoAnterior = DataHoraFactory.getData();
    
    /**
     * The order matters: account lookups first, so initComponents can hand them to the panels,
     * then loading data, then focusing the new due date.
     */
    public FinanceiroProrrogacaoView(FinanceiroDado financeiroDado) {
        super(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
        this.financeiro = financeiroDado;

        // The cost centre is only looked up inside this branch, so it needs both the
        // chart-of-accounts and the cost-centre features.
        if(FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PLANO_DE_CONTAS)) {
            planoContasJuros = HierarquiaPlanoContasRN.getInstance().buscarPorId(PropriedadeRN.getInstance().getPropriedadeLong(Contexto.getInstance().getFilial(), 439));
            planoContasMulta = HierarquiaPlanoContasRN.getInstance().buscarPorId(PropriedadeRN.getInstance().getPropriedadeLong(Contexto.getInstance().getFilial(), 438));

            if(FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.CENTRO_CUSTO)) {
                centroCustoJurosMultaDesconto = CentroCustoRN.getInstance().buscarPorId(PropriedadeRN.getInstance().getPropriedadeLong(Contexto.getInstance().getFilial(), 446));
            }
        }

       initComponents();
       carregaDados(financeiroDado);
       setComponentDefault(getEditNovoVencimento());
    }

     private void initComponents() {
        // The first form holds only disabled fields showing the record; formProrrogacao holds the
        // fields the user edits.
        UnicoForm form = new UnicoForm(XorStringDecoderA.decryptWithFixedKey(""));
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditNumeroDocumento(), 50, false, true);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditEmissaoOriginal(), 15, false, false);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditVencimentoOriginal(), 15, false, true);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditValorOriginal(), 20, false, true);

        formProrrogacao = new UnicoForm(XorStringDecoderA.decryptWithFixedKey(""));
        formProrrogacao.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditNovoVencimento(), 15, false, true);
        formProrrogacao.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditValorJuros(), 20, false, false);
        formProrrogacao.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), getBotaoPlanoContasJuros(), 25, true);
        formProrrogacao.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditValorMulta(), 20, false, false);
        formProrrogacao.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), getBotaoPlanoContasMulta(), 25, true);
        formProrrogacao.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditNovoValor(), 20, false, true);
        formProrrogacao.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditObservacao(), 50, false, true);

        add(XorStringDecoderA.decryptWithFixedKey(""), form, true);
        add(XorStringDecoderA.decryptWithFixedKey(""), formProrrogacao, true);

        // The interest and fine panels become tabs only with the chart-of-accounts feature;
        // without it the panel getters are never called from here and the panels are never built.
        if(FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PLANO_DE_CONTAS)) {
            addNovaTab("", XorStringDecoderA.decryptWithFixedKey(""));
            add(XorStringDecoderA.decryptWithFixedKey(""), getPainelJuros(), false);
            addNovaTab("", XorStringDecoderA.decryptWithFixedKey(""));
            add(XorStringDecoderA.decryptWithFixedKey(""), getPainelMulta(), false);

            // The tabs are hidden right after being added.
            hideShowTab("", false);
            hideShowTab("", false);
        }
    }

    public UnicoTextField getEditNumeroDocumento() {
        if (editNumeroDocumento == null) {
            editNumeroDocumento = new UnicoTextField(50, XorStringDecoderA.decryptWithFixedKey(""));
            editNumeroDocumento.setEnabled(false);
        }

        return editNumeroDocumento;
    }

    public UnicoDateField getEditEmissaoOriginal() {
        if (editEmissaoOriginal == null) {
            editEmissaoOriginal = new UnicoDateField(XorStringDecoderA.decryptWithFixedKey(""));
            editEmissaoOriginal.setEnabled(false);
        }

        return editEmissaoOriginal;
    }

    public UnicoDateField getEditVencimentoOriginal() {
        if (editVencimentoOriginal == null) {
            editVencimentoOriginal = new UnicoDateField(XorStringDecoderA.decryptWithFixedKey(""));
            editVencimentoOriginal.setEnabled(false);
        }

        return editVencimentoOriginal;
    }

    public UnicoNumberField getEditValorOriginal() {
        if (editValorOriginal == null) {
            editValorOriginal = new UnicoNumberField("", XorStringDecoderA.decryptWithFixedKey(""));
            editValorOriginal.setEnabled(false);
        }
        return editValorOriginal;
    }

    public UnicoDateField getEditNovoVencimento() {
        if (editNovoVencimento == null) {
            editNovoVencimento = new UnicoDateField(XorStringDecoderA.decryptWithFixedKey(""));
            // Today is the starting value, matching dataNovoVencimentoAnterior, so the listener
            // can tell a real change from a repeat.
            editNovoVencimento.setValor(DataHoraFactory.getData());
            editNovoVencimento.addActionListener(new ActionListener() {

                @Override
                public void actionPerformed(ActionEvent evento) {
                    // Recomputes only when both dates are set and the date differs from the last
                    // one seen; for example, confirming the same date twice runs the body once.
                    if(dataNovoVencimentoAnterior != null && editNovoVencimento.getLocalDate() != null && dataNovoVencimentoAnterior.compareTo(editNovoVencimento.getLocalDate()) != 0) {
                        // Avisa quando o novo vencimento é anterior a hoje ou não posterior ao vencimento original
                        if(editNovoVencimento.getLocalDate().compareTo(DataHoraFactory.getData()) < 0 || editNovoVencimento.getLocalDate().compareTo(getEditVencimentoOriginal().getLocalDate()) <= 0)
                            MensagemSistema.showMensagemAtencao(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));

                        // Same parameter lookup as carregaDados: document type id (null when the
                        // record has no type), branch, and the account that issues the boleto.
                        FinanceiroDadoRN instance = FinanceiroDadoRN.getInstance();
                        Long id = null;
                        if(financeiro.getTipoDocumento() != null)
                            id = financeiro.getTipoDocumento().getId();

                        ParametroCalculoEncargo param = instance.getParametroCalculoEncargo(
                                id, 
                                financeiro.getIdFilial(),
                                financeiro.getIdContaGeraBoleto()
                        );
                        
                        // Without a calculation parameter, interest, fine and new value keep their
                        // current values and focus stays where it is.
                        if(param != null) {
                            // The base date is vencimentoCalculoEncargos when set, else
                            // vencimento; the last argument is true only when both exist and
                            // differ, e.g. vencimento on the 10th and vencimentoCalculoEncargos on
                            // the 15th gives base 15th and true.
                            EncargoFinanceiro encargo = FinanceiroDadoRN.getInstance().calcularEncargosFinanceiros(
                                    editNovoVencimento.getLocalDate(),
                                    financeiro.getSaldo(),
                                    (financeiro.getVencimentoCalculoEncargos() != null ? financeiro.getVencimentoCalculoEncargos() : financeiro.getVencimento()),
                                    param,
                                    (financeiro.getVencimentoCalculoEncargos() != null && financeiro.getVencimentoCalculoEncargos().compareTo(financeiro.getVencimento()) != 0)
                            );

                            // A null result leaves interest and fine untouched, but atualizaSaldo
                            // still runs.
                            if (encargo != null) {
                                getEditValorJuros().setValor(encargo.getValorJuros());
                                getEditValorMulta().setValor(encargo.getValorMulta());
                            }
                            
                            atualizaSaldo();
                            // Focus moves to interest so the computed value can be checked or
                            // overridden right away.
                            UtilDesktop.setFocoNoComponente(getEditValorJuros());
                        }
                    } 
                    
                    // Stored after every action, recomputed or not, so the next comparison is
                    // against the latest date.
                    dataNovoVencimentoAnterior = editNovoVencimento.getLocalDate();
                }
            });
        }
        return editNovoVencimento;
    }

    public UnicoNumberField getEditValorJuros() {
        if (editValorJuros == null) {
            // The interest field gets the shared listeners, so typing or leaving it refreshes the
            // new value.
            editValorJuros = new FinanceiroProrrogacaoViewValorJurosField(this, "", XorStringDecoderA.decryptWithFixedKey(""));
            editValorJuros.addKeyListener(getKeyListenerAtualizaSaldo());
            editValorJuros.addFocusListener(getListenerAtualizaSaldo());
        }

        return editValorJuros;
    }

    public UnicoNumberField getEditValorMulta() {
        if (editValorMulta == null) {
            // Same listeners as the interest field, so both values feed one total.
            editValorMulta = new FinanceiroProrrogacaoViewValorMultaField(this, "", XorStringDecoderA.decryptWithFixedKey(""));
            editValorMulta.addKeyListener(getKeyListenerAtualizaSaldo());
            editValorMulta.addFocusListener(getListenerAtualizaSaldo());
        }

        return editValorMulta;
    }

    public UnicoNumberField getEditNovoValor() {
        if (editNovoValor == null) {
            editNovoValor = new UnicoNumberField("", XorStringDecoderA.decryptWithFixedKey(""));
            // Disabled, so only atualizaSaldo writes the new value.
            editNovoValor.setEnabled(false);
        }
        return editNovoValor;
    }

    public UnicoTextField getEditObservacao() {
        if (editObservacao == null) {
            editObservacao = new UnicoTextField(255, XorStringDecoderA.decryptWithFixedKey(""));
        }

        return editObservacao;
    }

    public UnicoButton getBotaoPlanoContasJuros() {
        if (botaoPlanoContasJuros == null) {
            botaoPlanoContasJuros = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), 
                                                    XorStringDecoderA.decryptWithFixedKey(""), 
                                                    IconesFactory.Botoes.INCLUIR);
            // Hidden at creation; clicking it selects a tab in the tabbed pane.
            botaoPlanoContasJuros.setVisible(false);
            botaoPlanoContasJuros.addActionListener(evento -> {
                selecionaTab("");
            });
        }

        return botaoPlanoContasJuros;
    }

    public UnicoButton getBotaoPlanoContasMulta() {
        if (botaoPlanoContasMulta == null) {
            botaoPlanoContasMulta = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), 
                                                    XorStringDecoderA.decryptWithFixedKey(""), 
                                                    IconesFactory.Botoes.INCLUIR);
            // Hidden at creation like the interest button; clicking selects a tab.
            botaoPlanoContasMulta.setVisible(false);
            botaoPlanoContasMulta.addActionListener(evento -> {
                selecionaTab("");
            });
        }

        return botaoPlanoContasMulta;
    }

    /**
     * Built on first call with the interest account, the shared cost centre and the interest
     * rateio origin.
     */
    public PainelPlanoContasCentroCustoRateio getPainelJuros() {
        if (painelJuros == null) {
            painelJuros = new PainelPlanoContasCentroCustoRateio(planoContasJuros, centroCustoJurosMultaDesconto, OrigemRateioCentroCusto.FINANCEIRO_LANCAMENTO_JUROS);
        }

        return painelJuros;
    }

    /**
     * Built on first call with the fine account, the shared cost centre and the fine rateio
     * origin.
     */
    public PainelPlanoContasCentroCustoRateio getPainelMulta() {
        if (painelMulta == null) {
            painelMulta = new PainelPlanoContasCentroCustoRateio(planoContasMulta, centroCustoJurosMultaDesconto, OrigemRateioCentroCusto.FINANCEIRO_LANCAMENTO_MULTA);
        }

        return painelMulta;
    }

    /**
     * Finds the tab index by name and shows or hides it through the tabbed pane, without removing
     * the tab.
     */
    final void hideShowTab(String aba, boolean exibir) {
        int tabIndex = getTabIndex(aba);

        if (exibir) {
            getTabbedPane().showTab(tabIndex);
        } else {
            getTabbedPane().hideTab(tabIndex);      
        }
    }

    /**
     * Selects by index among visible tabs; if that lookup throws IndexOutOfBoundsException, the
     * current selection is set again, so the selected tab does not change.
     */
    protected void selecionaTab(String aba) {
        try {
            getTabbedPane().setSelectedIndex(getTabIndexVisivel(aba));
        } catch (IndexOutOfBoundsException ex) {
            getTabbedPane().setSelectedIndex(getTabbedPane().getSelectedIndex());
        }
    }

    /**
     * Created once and cached so the same listener instance is added to both charge fields.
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
     * Created once and cached like the key listener; covers edits that end by leaving the field.
     */
    private FocusListener getListenerAtualizaSaldo() {
        if (listenerAtualizaSaldo == null) {
            listenerAtualizaSaldo = new FocusAdapter() {

                @Override
                public void focusLost(FocusEvent evento) {
                    atualizaSaldo();
                }
            };
        }

        return listenerAtualizaSaldo;
    }

    /**
     * Adds the three field values; for example balance 100.00, interest 2.50 and fine 1.00 give a
     * new value of 103.50.
     */
    final void atualizaSaldo() {
        BigDecimal valorOriginal = getEditValorOriginal().getValor();
        BigDecimal jurosModel = getEditValorJuros().getValor();
        BigDecimal multaModel = getEditValorMulta().getValor();

        BigDecimal novoSaldo = valorOriginal.add(jurosModel).add(multaModel);
        getEditNovoValor().setValor(novoSaldo);
    }

    /**
     * Fills the read-only fields and computes charges as of today; the value shown as original is
     * the record's current saldo.
     */
    private void carregaDados(FinanceiroDado financeiroDado) {
        var instance = FinanceiroDadoRN.getInstance();
        
        Long id = null;
        if(financeiroDado.getTipoDocumento() != null)
            id = financeiroDado.getTipoDocumento().getId();

        // Same lookup as the due-date listener, so the first charges and later ones use the same
        // parameter.
        ParametroCalculoEncargo param = instance.getParametroCalculoEncargo(
                id, 
                financeiroDado.getIdFilial(),
                financeiroDado.getIdContaGeraBoleto()
        );

        getEditNumeroDocumento().setValor(financeiroDado.getDocumento());
        getEditEmissaoOriginal().setValor(financeiroDado.getEmissao());
        // Shows vencimentoCalculoEncargos when present, so the listener's check that the new date
        // is after the original compares against this date.
        getEditVencimentoOriginal().setValor(financeiroDado.getVencimentoCalculoEncargos() != null ? financeiroDado.getVencimentoCalculoEncargos() : financeiroDado.getVencimento());
        getEditValorOriginal().setValor(financeiroDado.getSaldo());

        // Charges are computed with today as the reference date, matching the field's starting
        // date of today.
        EncargoFinanceiro encargo = FinanceiroDadoRN.getInstance().calcularEncargosFinanceiros(
                DataHoraFactory.getData(),
                financeiroDado.getSaldo(), 
                (financeiroDado.getVencimentoCalculoEncargos() != null ? financeiroDado.getVencimentoCalculoEncargos() : financeiroDado.getVencimento()),
                param, 
                (financeiroDado.getVencimentoCalculoEncargos() != null && financeiroDado.getVencimentoCalculoEncargos().compareTo(financeiroDado.getVencimento()) != 0)
        );

        // A null result leaves interest and fine at their defaults; the total is still computed.
        if (encargo != null) {
            getEditValorJuros().setValor(encargo.getValorJuros());
            getEditValorMulta().setValor(encargo.getValorMulta());
        }
        // Sets the new value from balance, interest and fine once loading is done.
        atualizaSaldo();
    }
}
