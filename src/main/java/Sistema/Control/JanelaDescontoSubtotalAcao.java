/*
 * Runs the point-of-sale action that applies a discount to the sale subtotal, entered as a
 * percentage, a discount amount or a net amount, with each entry recomputing the other two.
 * executa computes the subtotal, fills the reason list and shows the form. Function key 3 commits
 * all three fields, and atualizaValor plus criticaDesconto set the shared fields and the erro
 * flag. It then checks the operator's limit, possibly asking for a supervisor, and grava prorates
 * the discount over the items, validates them and records the result. ESC returns to the calling
 * action without changing the totals.
 */
package Sistema.Control;

import Sistema.Componentes.ComboBox;
import Sistema.Componentes.Densidade;
import Sistema.Componentes.FormPanel;
import Sistema.Componentes.NumericInput;
import Sistema.Model.UsuarioPdv;
import Sistema.Periferico.ImpressorasCheque.ImpressoraChequeFactory;
import Sistema.RN.LoginUtil;
import Sistema.RN.Operacao.CalculoIncentivoFiscal;
import Sistema.RN.Operacao.OperacaoContexto;
import Sistema.RN.Operacao.TotalizadoresOperacao;
import Sistema.RN.RateioOperacao;
import Sistema.View.JanelaProdutosDescontoMaximo;
import Sistema.View.TipoLinhaPagamento;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Item;
import br.telnerio.commons.domain.pojo.MotivoDesconto;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.enuns.TipoLiberacaoSupervisorPdv;
import br.telnerio.commons.domain.pojo.enuns.TipoRegistroProduto;
import br.telnerio.commons.domain.pojo.enuns.pafecf.TipoOperacao;
import br.telnerio.commons.modulo.pdv.regranegocio.CalculoImpostoOperacao;
import br.telnerio.commons.modulo.pdv.regranegocio.ItemRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;
import br.telnerio.commons.modulo.vendas.regranegocio.MotivoDescontoRN;

import javax.swing.SwingConstants;
import java.awt.Dimension;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

/**
 * <p>Janela de desconto percentual de subtotal.</p>
 */
public class JanelaDescontoSubtotalAcao extends AbstractAcao {
    private final PdvControl pdvControl = PdvControl.getPdvControl();
    /**
     * Taken once at construction, so the window keeps working on the operation context current
     * when it was created.
     */
    private final OperacaoContexto operacaoContexto = PdvControl.getPdvControl().getOperacaoContexto();
    private final TotalizadoresOperacao totalizadores = operacaoContexto.getTotalizadores();
    /**
     * Operator whose own discount limit is checked first in validaDescontoSupervisor.
     */
    private UsuarioPdv usuario;
    private List<MotivoDesconto> motivosDesconto;
    /**
     * valorSubtotal stays null until inicializa runs; valorLiquidoAutorizado holds the net amount
     * a supervisor already approved, so a repeated confirmation with the same net does not ask for
     * login again.
     */
    private BigDecimal valorSubtotal, percentual = BigDecimal.ZERO, valorDesconto = BigDecimal.ZERO,
        valorLiquido = BigDecimal.ZERO, valorLiquidoAutorizado;
    /**
     * Set by criticaDesconto and cleared at the start of every atualizaValor, so it reflects only
     * the last recomputation.
     */
    private boolean erro;
    /**
     * Action resumed on leaving the window, both after a successful confirmation and after ESC.
     */
    private Acao retorno;
    private FormPanel formPanel;
    /**
     * Tell atualizaValor which field the operator edited, so that field is the source and the
     * other two are derived from it.
     */
    private static final int
        DEPOIS_PERCENTUAL = 0, DEPOIS_VALOR_DESCONTO = 1, DEPOIS_VALOR_LIQUIDO = 2;
    private ComboBox cmbMotivoDesconto;
    private NumericInput txtPercentual, txtSubtotal, txtValorDesconto, txtValorLiquido;

    public JanelaDescontoSubtotalAcao(Acao acaoRetorno, UsuarioPdv usuarioPdv) {
        this.usuario = usuarioPdv;
        this.retorno = acaoRetorno;
    }

    /**
     * Built once and then reused, so later calls return the same panel and components.
     */
    private FormPanel getFormPanel() {
        if (formPanel == null) {
            formPanel = new FormPanel(ImpressoraChequeFactory.decodifica(""), Densidade.BAIXA);
            formPanel.addComponent(getTxtSubtotal(), ReimprimeComprovanteAcao.decodifica(""));
            formPanel.addComponent(getTxtPercentual(), ImpressoraChequeFactory.decodifica(""));
            formPanel.addComponent(getTxtValorDesconto(), ReimprimeComprovanteAcao.decodifica(""));
            formPanel.addComponent(getTxtValorLiquido(), ImpressoraChequeFactory.decodifica(""));
            formPanel.addComponent(getCmbMotivoDesconto(), ReimprimeComprovanteAcao.decodifica(""), true);
        }
        return formPanel;
    }

    /**
     * Its item indices follow motivosDesconto after sorting, and grava depends on this to turn the
     * selected index back into a reason code.
     */
    private ComboBox getCmbMotivoDesconto() {
        if (cmbMotivoDesconto == null) {
            cmbMotivoDesconto = new ComboBox();
        }
        return cmbMotivoDesconto;
    }

    private NumericInput getTxtPercentual() {
        if (txtPercentual == null) {
            txtPercentual = new NumericInput("", 0);
            txtPercentual.setPreferredSize(new Dimension(120, txtPercentual.getPreferredSize().height));
            // Enter recomputes with the percentage as source; tratarTab does the same when focus
            // leaves the field.
            txtPercentual.addActionListener(e -> atualizaValor(DEPOIS_PERCENTUAL));
            tratarTab(txtPercentual, DEPOIS_PERCENTUAL);
        }
        return txtPercentual;
    }

    private NumericInput getTxtSubtotal() {
        if (txtSubtotal == null) {
            txtSubtotal = new NumericInput("", 0);
            // Display-only: the subtotal is computed in inicializa and cannot be edited or
            // focused.
            txtSubtotal.setEditable(false);
            txtSubtotal.setHorizontalAlignment(SwingConstants.RIGHT);
            txtSubtotal.setFocusable(false);
            txtSubtotal.setPreferredSize(new Dimension(120, txtSubtotal.getPreferredSize().height));
        }
        return txtSubtotal;
    }

    private NumericInput getTxtValorDesconto() {
        if (txtValorDesconto == null) {
            txtValorDesconto = new NumericInput("", 0);
            txtValorDesconto.setPreferredSize(new Dimension(120, txtValorDesconto.getPreferredSize().height));
            txtValorDesconto.addActionListener(e -> atualizaValor(DEPOIS_VALOR_DESCONTO));
            tratarTab(txtValorDesconto, DEPOIS_VALOR_DESCONTO);
        }
        return txtValorDesconto;
    }

    private NumericInput getTxtValorLiquido() {
        if (txtValorLiquido == null) {
            txtValorLiquido = new NumericInput("", 0);
            txtValorLiquido.setPreferredSize(new Dimension(120, txtValorLiquido.getPreferredSize().height));
            txtValorLiquido.addActionListener(e -> atualizaValor(DEPOIS_VALOR_LIQUIDO));
            tratarTab(txtValorLiquido, DEPOIS_VALOR_LIQUIDO);
        }
        return txtValorLiquido;
    }

    /**
     * Recomputes on focus loss, so a value typed and then left with Tab or a click is applied
     * without pressing Enter.
     */
    private void tratarTab(NumericInput campo, int tipo) {
        campo.addFocusListener(new FocusAdapter() {
            @Override
            public void focusLost(FocusEvent e) {
                atualizaValor(tipo);
            }
        });
    }

    @Override
    public void executa() {
        pdvControl.getLog().escreve("", getClass().getSimpleName());
        pdvControl.getPainelEntradaSaida().habilitaMensagem("");
        pdvControl.getPainelMenu().iniciaMenu();
        pdvControl.getPainelMenu().habilitaESC(ImpressoraChequeFactory.decodifica(""));
        pdvControl.getPainelMenu().habilitaOpcao(3, ReimprimeComprovanteAcao.decodifica(""));
        pdvControl.mostraPainelProdutoVendido(false);
        // Must run before the panel is shown so the subtotal field and reason combo are already
        // filled.
        inicializa();
        pdvControl.setaAreaDisplay(getFormPanel());
        getFormPanel().insereFocoNoPrimeiroComponente();
    }

    private void inicializa() {
        // With ISS discount enabled the whole balance plus the fiscal incentive is discountable;
        // otherwise service totals are removed, e.g. balance 100, services 30, incentive 2 gives a
        // subtotal of 72.
        if (pdvControl.isDescontoISSHabilitado()) {
            valorSubtotal = totalizadores.getValorSaldo().add(totalizadores.getIncentivoFiscal());
        } else {
            BigDecimal total = totalizadores.getTotal(TipoRegistroProduto.SERVICO);
            valorSubtotal = totalizadores.getValorSaldo().subtract(total).add(totalizadores.getIncentivoFiscal());
        }
        getTxtSubtotal().setText(Util.formataNumero(valorSubtotal, ImpressoraChequeFactory.decodifica(""), 2));

        motivosDesconto = MotivoDescontoRN.getInstance().buscarLista();
        // Sorted by name before filling the combo so combo index and list index match.
        motivosDesconto.sort((m1, m2) -> Util.compararObjetos(m1.getNome(), m2.getNome()));
        for (MotivoDesconto desconto : motivosDesconto) {
            getCmbMotivoDesconto().addItem(desconto.getNome());
        }
    }

    @Override
    public void trataRequisicaoFuncao(int codigoFuncao) throws UnicoMensagemUsuarioException {
        if (codigoFuncao == 3) {
            // Committing the three fields in order recomputes from percentage, then discount, then
            // net; each pass writes all fields back, so they end consistent and erro comes from
            // the last check.
            getTxtPercentual().commitAndFireActionListener();
            getTxtValorDesconto().commitAndFireActionListener();
            getTxtValorLiquido().commitAndFireActionListener();

            if (!erro) {
                // grava looks up the selected reason by index, so confirmation is refused when no
                // reasons exist.
                if (motivosDesconto.isEmpty()) {
                    pdvControl.exibeMensagem(ReimprimeComprovanteAcao.decodifica(""), ImpressoraChequeFactory.decodifica(""));
                    return;
                }
                // The limit check comes before grava; an exception from either propagates before
                // restoreAreaDisplay, leaving the window open for correction.
                validaDescontoSupervisor();
                grava();
                pdvControl.restoreAreaDisplay();
                pdvControl.executaAcao(retorno);
                pdvControl.retomaFoco();
            } else {
                pdvControl.exibeMensagem(ReimprimeComprovanteAcao.decodifica(""), ImpressoraChequeFactory.decodifica(""));
            }
        }
    }

    @Override
    public void trataRequisicaoControle(int tecla) {
        // Key code 27 is ESC; it leaves without writing anything to the totals or the operation.
        if (tecla == 27) {
            pdvControl.restoreAreaDisplay();
            pdvControl.executaAcao(retorno);
            pdvControl.retomaFoco();
        }
    }

    private void grava() throws UnicoMensagemUsuarioException {
        // Runs first so any rejected item or refused authorization throws before totals,
        // operation, monitoring or payment panel are changed.
        validarRateio();
        totalizadores.setValorDescontosSubtotal(valorDesconto);
        // Maps the selected combo index back to the reason code through the sorted list.
        operacaoContexto.getOperacao().setMotivoDescontoSubtotal(motivosDesconto.get(getCmbMotivoDesconto().getSelectedIndex()).getCodigo());
        operacaoContexto.setUsuarioDescontoSubtotal(pdvControl.getSupervisor());
        // Discount value and percentage are negated before being reported.
        pdvControl.getMonitoramento().acrescimoDescontoSubtotal(operacaoContexto.getOperacao(), valorDesconto.negate(), percentual.negate());
        pdvControl.getPainelPagamento().escreveItem(ReimprimeComprovanteAcao.decodifica(""), valorDesconto, false);
        pdvControl.getPainelPagamento().atualizarValor(TipoLinhaPagamento.INCENTIVO_FISCAL, totalizadores.getIncentivoFiscal());
        // Logs the supervisor held by pdvControl, which may have been set by
        // validaDescontoSupervisor or validarRateio.
        GravaSupervisorControlePdv.gravar(pdvControl.getSupervisor(), operacaoContexto.getOperacao().getId(), null, TipoLiberacaoSupervisorPdv.DESCONTO_SUBTOTAL);

    }

    private void validarRateio() throws UnicoMensagemUsuarioException {
        TipoOperacao tipoOperacao = operacaoContexto.getOperacao().getTipo();

        // Receipt operations skip proration, item checks and per-product maximum checks.
        if (tipoOperacao == TipoOperacao.RECEBIMENTO) {
            return;
        }
        CalculoImpostoOperacao calculoImpostoOperacao = new CalculoImpostoOperacao(pdvControl.getSessao());
        List<Item> itens = ItemRN.getInstance().buscarListaPorIdOperacao(operacaoContexto.getOperacao().getId());

        // Spreads valorDesconto over the operation's items, then recalculates incentive and taxes
        // on the prorated items so their prices reflect the new discount.
        List<Item> itensRateado = new RateioOperacao().getItensRateado(itens, true, valorDesconto);
        new CalculoIncentivoFiscal().calcular(itensRateado);
        for (Item item : itensRateado) {
            calculoImpostoOperacao.calcular(item);
            // Total discount on the item: its own discount plus promotion plus its share of the
            // subtotal discount.
            BigDecimal desconto = item.getDescontoItemMaisPromocao().add(item.getDescontoSubtotal());

            // Rejects the whole discount if any item would end with a net price of zero or less.
            if (item.getPrecoLiquido().compareTo(BigDecimal.ZERO) <= 0) {
                throw new UnicoMensagemUsuarioException(ImpressoraChequeFactory.decodifica(""),
                    ReimprimeComprovanteAcao.decodifica("") + item.getContador() + ImpressoraChequeFactory.decodifica(""));
            }

            // Also rejects it when an item's combined discount reaches or exceeds its gross price.
            if (desconto.compareTo(item.getPrecoBruto()) >= 0) {
                throw new UnicoMensagemUsuarioException(ReimprimeComprovanteAcao.decodifica(""),
                    ImpressoraChequeFactory.decodifica("") + Util.formataNumero(desconto, ReimprimeComprovanteAcao.decodifica("")) +
                        ImpressoraChequeFactory.decodifica("") + item.getContador() + ReimprimeComprovanteAcao.decodifica("") +
                        Util.formataNumero(item.getPrecoBruto(), ImpressoraChequeFactory.decodifica("")) +
                        ReimprimeComprovanteAcao.decodifica(""));
            }
        }
        List<Map<String, Object>> produtosAutorizado = new ArrayList<>();
        BigDecimal percentualLimite = BigDecimal.ZERO;
        // Only products returned by this lookup are checked against a maximum; items for other
        // products are skipped below.
        Map<String, Produto> produtos = getProdutosPercentualMaximoDesconto(itensRateado);
        Set<String> codigosProcessados = new HashSet<>(produtos.size());

        for (Item item : itensRateado) {
            Produto produto = produtos.get(item.getProduto());
            if (produto == null) {
                continue;
            }
            // Effective percentage adds the subtotal percentage to the item and promotion
            // percentages, e.g. 5 subtotal plus 3 item plus 0 promotion gives 8, which exceeds a
            // product maximum of 7.
            BigDecimal percentualDesconto = percentual.add(getPercentual(item, Item::getDescontoItem, Item::getPercentualDescontoItem));

            percentualDesconto = percentualDesconto.add(getPercentual(item, Item::getDescontoPromocao, Item::getPercentualDescontoPromocao));

            // Key is product code plus the percentage text, so a product repeated with the same
            // effective percentage is listed once, while a different percentage (or a different
            // scale in the text) gives a separate entry.
            if (!codigosProcessados.add(item.getProduto() + percentualDesconto.toString())) {
                continue;
            }
            if (percentualDesconto.compareTo(produto.getPercentualMaximoDesconto()) > 0) {
                Map<String, Object> mapa = new HashMap<>();

                mapa.put(ImpressoraChequeFactory.decodifica(""), produto.getCodigo());
                mapa.put(ReimprimeComprovanteAcao.decodifica(""), produto.getDescricao());
                mapa.put(ImpressoraChequeFactory.decodifica(""), produto.getPercentualMaximoDesconto());
                mapa.put(ReimprimeComprovanteAcao.decodifica(""), percentualDesconto);
                produtosAutorizado.add(mapa);

                // Keeps the highest exceeding percentage, which the authorizing supervisor's limit
                // must cover.
                if (percentualDesconto.compareTo(percentualLimite) > 0) {
                    percentualLimite = percentualDesconto;
                }
            }
        }

        if (!produtosAutorizado.isEmpty()) {
            produtosAutorizado.sort((m1, m2) -> Util.compararObjetos(m1, m2, ReimprimeComprovanteAcao.decodifica("")));
            JanelaProdutosDescontoMaximo dialogo = new JanelaProdutosDescontoMaximo(produtosAutorizado);

            dialogo.setVisible(true);
            // isOk is read after setVisible returns; declining the list aborts the discount.
            if (!dialogo.isOk()) {
                throw new UnicoMensagemUsuarioException(ImpressoraChequeFactory.decodifica(""), ReimprimeComprovanteAcao.decodifica(""));
            }
            // A supervisor whose limit covers percentualLimite must log in; cancelling aborts,
            // success replaces the supervisor held by pdvControl.
            UsuarioPdv supervisor = getSupervisor(ImpressoraChequeFactory.decodifica(""), percentualLimite);

            if (supervisor == null) {
                throw new UnicoMensagemUsuarioException(ReimprimeComprovanteAcao.decodifica(""), ImpressoraChequeFactory.decodifica(""));
            }
            pdvControl.setSupervisor(supervisor);
        }
    }

    /**
     * Returns zero when the item has no such discount amount; otherwise uses the stored percentage
     * if positive, or derives one, e.g. amount 2.50 over gross 40.00 gives 0.0625 at four
     * decimals, then scaled by Util.CEM.
     */
    private BigDecimal getPercentual(Item item, Function<Item, BigDecimal> funcaoDesconto, Function<Item, BigDecimal> funcaoPercentual) {
        if (funcaoDesconto.apply(item).compareTo(BigDecimal.ZERO) > 0) {
            BigDecimal percentualDesconto = funcaoPercentual.apply(item);

            if (percentualDesconto.compareTo(BigDecimal.ZERO) > 0) {
                return percentualDesconto;
            }
            return funcaoDesconto.apply(item).divide(item.getPrecoBruto(), 4, RoundingMode.HALF_EVEN).multiply(Util.CEM);
        }
        return BigDecimal.ZERO;
    }

    private void atualizaValor(int tipo) {
        // Cleared first so a previous invalid entry does not block a corrected one.
        erro = false;

        switch (tipo) {
            case DEPOIS_PERCENTUAL:
                percentual = getTxtPercentual().getValor();
                // Percentage source: discount via Util.valorDesconto at two decimals, net is
                // subtotal minus discount.
                valorDesconto = Util.valorDesconto(valorSubtotal, percentual, 2);
                valorLiquido = valorSubtotal.subtract(valorDesconto);
                break;
            case DEPOIS_VALOR_DESCONTO:
                // Discount source: rounded to cents with HALF_EVEN before deriving the net and the
                // percentage.
                valorDesconto = getTxtValorDesconto().getValor().setScale(2, RoundingMode.HALF_EVEN);
                valorLiquido = valorSubtotal.subtract(valorDesconto);
                percentual = Util.percentual(valorDesconto, valorSubtotal);
                break;
            case DEPOIS_VALOR_LIQUIDO:
                valorLiquido = getTxtValorLiquido().getValor();
                // Net source: e.g. subtotal 200 and net 150 give discount 50, then the percentage
                // from Util.percentual.
                valorDesconto = valorSubtotal.subtract(valorLiquido);
                percentual = Util.percentual(valorDesconto, valorSubtotal);
                break;
            default:
                break;
        }
        // Writing all three back keeps the fields consistent with the fields of this class.
        getTxtPercentual().setValor(percentual);
        getTxtValorDesconto().setValor(valorDesconto);
        getTxtValorLiquido().setValor(valorLiquido);
        criticaDesconto();
    }

    private void criticaDesconto() {
        pdvControl.getPainelInfo().setaMensagem("");
        // Valid only when the net lies strictly between zero and the subtotal, so zero, full or
        // negative discounts set erro.
        if (valorLiquido.compareTo(BigDecimal.ZERO) <= 0 || valorLiquido.compareTo(valorSubtotal) >= 0) {
            pdvControl.getPainelInfo().setaMensagem(ReimprimeComprovanteAcao.decodifica(""));
            erro = true;
        }
    }

    private void validaDescontoSupervisor() throws UnicoMensagemUsuarioException {
        // descontoDentroLimite returns null when the operator may grant this percentage and
        // amount, otherwise a message used as the login prompt.
        String mensagemErro = usuario.descontoDentroLimite(percentual, valorDesconto, operacaoContexto.getOperacao().getTipo() == TipoOperacao.RECEBIMENTO);

        if (mensagemErro != null) {
            pdvControl.getPainelInfo().setaMensagem("");
            // Skips a new supervisor login when the current net equals one already approved, e.g.
            // after grava threw on a later step.
            if (valorLiquidoAutorizado == null || valorLiquidoAutorizado.compareTo(valorLiquido) != 0) {
                pdvControl.getPainelInfo().setaMensagem(mensagemErro);
                UsuarioPdv supervisor = getSupervisor(mensagemErro, percentual);
                if (supervisor != null) {
                    valorLiquidoAutorizado = valorLiquido;
                    pdvControl.setSupervisor(supervisor);
                } else {
                    throw new UnicoMensagemUsuarioException(ImpressoraChequeFactory.decodifica(""),
                        ReimprimeComprovanteAcao.decodifica(""));
                }
            }
        }
    }

    /**
     * Repeats the login prompt until a user whose own limit covers the percentage and the current
     * valorDesconto logs in; returns null once login returns null, and shows each refusal message
     * before prompting again.
     */
    private UsuarioPdv getSupervisor(String mensagemErro, BigDecimal percentualDesconto) {
        UsuarioPdv supervisor;

        while ((supervisor = LoginUtil.executaLogin(4, "", mensagemErro, 0)) != null) {
            String mensagemSupervisor = supervisor.descontoDentroLimite(percentualDesconto, valorDesconto, operacaoContexto.getOperacao().getTipo() == TipoOperacao.RECEBIMENTO);
            if (mensagemSupervisor == null) {
                return supervisor;
            }
            pdvControl.exibeMensagem(ImpressoraChequeFactory.decodifica(""), mensagemSupervisor);
        }
        return null;
    }

    /**
     * <p>Verifica a lista de produtos da operação contra a lista de produtos que possuem percentual
     * máximo de desconto configurado</p>
     */
    private Map<String, Produto> getProdutosPercentualMaximoDesconto(List<Item> itens) {
        // A set, so each product code appears once in the query filter.
        Set<String> codigosProdutos = new HashSet<>(itens.size());

        itens.forEach(i -> codigosProdutos.add(i.getProduto()));

        USelect select = new USelect(ReimprimeComprovanteAcao.decodifica(""));
        select.add(new ColunaSQL(ImpressoraChequeFactory.decodifica("")));
        select.add(new Referencia(ReimprimeComprovanteAcao.decodifica("")));
        // Filters rows by a column greater than zero and by membership in the collected product
        // codes.
        select.add(new Condicao(ImpressoraChequeFactory.decodifica(""), Operador.MAIOR_QUE, 0));
        select.add(new Condicao(ReimprimeComprovanteAcao.decodifica(""), Operador.CONTIDO_EM, codigosProdutos.toArray(new String[codigosProdutos.size()])));
        Sql sql = new Sql(select);
        sql.executaQuery();
        Map<String, Produto> mapaResultado = new HashMap<>(codigosProdutos.size());

        while (sql.next()) {
            String codigo = sql.getString(ImpressoraChequeFactory.decodifica(""));

            // Each code is loaded once as a full Produto, even if the query returns it on several
            // rows.
            if (!mapaResultado.containsKey(codigo)) {
                mapaResultado.put(codigo, ProdutoRN.getInstance().buscarPorCodigo(codigo));
            }
        }
        sql.close();

        return mapaResultado;
    }

}
