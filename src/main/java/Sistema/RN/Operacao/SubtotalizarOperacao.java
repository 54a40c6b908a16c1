/*
 * Keeps the running totals and the payment list of the current operation, held in the PdvControl's
 * operation context, and keeps the payment panel in step with them. The subtotaliza* methods set
 * the subtotal for one kind of operation, some of them build and show a new PainelPagamento, and
 * most of them then call limpaPagamentos to zero every payment-related total. adicionaPagamento
 * and cancelaUltimoPagamento push and pop payment details so that valorPago follows the sum of
 * their totals. The cancelar* helpers subtract a value from one totalizer and remove the matching
 * last panel line, so a panel must be set before they receive a value that passes their check. Two
 * methods run database queries whose results are stored as price-table and gift adjustments.
 */
package Sistema.RN.Operacao;

import Sistema.Control.PdvControl;
import Sistema.Model.BufferPagamento;
import Sistema.Model.DetalheItem;
import Sistema.Model.DetalhePagamento;
import Sistema.Model.Financiamento;
import Sistema.Model.ProdutoPdv;
import Sistema.Remoto.ClientEvlarixSpringProxy;
import Sistema.View.PainelPagamento;
import Sistema.View.TipoLinhaPagamento;

import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.EnumSimNao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Pagamento;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.IAT;
import br.telnerio.commons.domain.pojo.enuns.TipoKit;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

import evdemex.pojo.Cliente;
import evdemex.pojo.DocumentoReceber;

/**
 * Singleton reached through getInstance; it keeps no operation data of its own, and every method
 * reads the context from the control at the moment it is called.
 */
public class SubtotalizarOperacao {

    /**
     * Read once when the singleton is built; the context is not cached, so replacing the operation
     * context on the control is seen by every later call.
     */
    private final PdvControl pdvControl = PdvControl.getPdvControl();
    // SINGLETON
    private static final SubtotalizarOperacao instance = new SubtotalizarOperacao();

    /**
     * Private so the static instance stays the only one.
     */
    private SubtotalizarOperacao() {
    }

    /**
     * The given value becomes the subtotal unchanged; the new panel is set before limpaPagamentos,
     * so the clearing at the end acts on the fresh panel.
     */
    public void subtotalizaDoacao(BigDecimal vrCem) {
        OperacaoContexto _contexto = pdvControl.getOperacaoContexto();
        // Atualiza informacoes na lateral do painel de pagamento
        _contexto.getTotalizadores().setValorSubTotal(vrCem);
        // Cria o painel de pagamentos e seta o mesmo como atributo da PDVControl
        pdvControl.setPainelPagamento(new PainelPagamento(_contexto));
        pdvControl.setaAreaDisplay(pdvControl.getPainelPagamento());
        limpaPagamentos();
    }

    
    /**
     * Subtotal is price times quantity, e.g. 3 tickets at 10.50 give 31.50; the item count uses
     * intValue, so a quantity of 2.5 is stored as 2.
     */
    public void subtotalizaTicketRefeicao(BigDecimal qtd, BigDecimal preco) {
        BigDecimal total = preco.multiply(qtd);
        OperacaoContexto _contexto = pdvControl.getOperacaoContexto();
        // Atualiza informacoes na lateral do painel de pagamento por operacao
        _contexto.getTotalizadores().setQtdItens(qtd.intValue());
        _contexto.getTotalizadores().setValorSubTotal(total);
        // Cria o painel de pagamentos e seta o mesmo como atributo da PDVControl
        pdvControl.setPainelPagamento(new PainelPagamento(_contexto));
        pdvControl.setaAreaDisplay(pdvControl.getPainelPagamento());
        limpaPagamentos();
    }

    /**
     * Same sequence as the donation subtotal: value stored as is, new panel shown, payments
     * cleared.
     */
    public void subtotalizaPrePago(BigDecimal vrCem) {
        OperacaoContexto _contexto = pdvControl.getOperacaoContexto();
        // Atualiza informacoes na lateral do painel de pagamento
        _contexto.getTotalizadores().setValorSubTotal(vrCem);
        // Cria o painel de pagamentos e seta o mesmo como atributo da PDVControl
        pdvControl.setPainelPagamento(new PainelPagamento(_contexto));
        pdvControl.setaAreaDisplay(pdvControl.getPainelPagamento());
        limpaPagamentos();
    }

    /**
     * Rebuilds the sale subtotal as total sale plus all financing charges minus the gift discount
     * and the finalization discounts; e.g. 100.00 + (3.00 + 2.00) − 4.00 − 1.00 = 100.00. The two
     * flags let a caller recompute without replacing the panel or losing payments already entered.
     */
    public void subtotalizaVenda(List<Financiamento> financiamentos, boolean isAtualizaPainelPagamento, boolean isLimpaPagamentos) {
        OperacaoContexto _contexto = pdvControl.getOperacaoContexto();
        TotalizadoresOperacao totalizadores = _contexto.getTotalizadores();
        // Service fee and account discount/surcharge are reset here, so any earlier value of them
        // must be applied again after each recomputation.
        totalizadores.setValorAcrescimoTaxaServico(BigDecimal.ZERO);
        totalizadores.setValorDescontoConta(BigDecimal.ZERO);
        totalizadores.setValorAcrescimoConta(BigDecimal.ZERO);
        _contexto.setSubTotaisRecuperados(false);

        _contexto.setFinanciamentos(financiamentos);
        BigDecimal encargoFinanceiro = BigDecimal.ZERO;
        // A null list adds no charge, but it is still stored in the context as null.
        if(financiamentos != null) {
            for(Financiamento financiamento : financiamentos) {
                encargoFinanceiro = encargoFinanceiro.add(financiamento.getEncargoFinanceiro());
            }
        }
        // Sum of getDescontos over every quota promotion line, zero for an empty list; it is
        // stored on its own and not subtracted from the subtotal below.
        BigDecimal valorPromocaoQuota = _contexto.getPromocoesQuota().stream()
                .reduce(BigDecimal.ZERO, (sum, linha) -> sum.add(linha.getDescontos()), BigDecimal::add);
        totalizadores.setValorPromocaoQuota(valorPromocaoQuota);

        BigDecimal valorSubtotal = totalizadores.getValorTotalVenda()
                .add(encargoFinanceiro)
                .subtract(totalizadores.getValorDescontoBrindeSubTotal())
                .subtract(totalizadores.getDescontosFinalizacao());
        totalizadores.setValorSubTotal(valorSubtotal);

        // When false, the panel already held by the control stays on screen and is not rebuilt
        // from the new totals.
        if (isAtualizaPainelPagamento) {
            pdvControl.setPainelPagamento(new PainelPagamento(_contexto));
            pdvControl.setaAreaDisplay(pdvControl.getPainelPagamento());
        }
        if (isLimpaPagamentos) {
            limpaPagamentos();
        }
    }

    /**
     * Sets the subtotal and the history text but builds no panel; the clearing below works on
     * whatever panel the control already holds.
     */
    public void subtotaliza(BigDecimal vrCem, String obs) {
        OperacaoContexto _contexto = pdvControl.getOperacaoContexto();
        
        // Atualiza informacoes na lateral do painel de pagamento por operacao
        _contexto.getTotalizadores().setValorSubTotal(vrCem);
        
        _contexto.getOperacao().setHistorico(obs);

        limpaPagamentos();
    }

    /**
     * Adds the paid value of each temporary receivable document to vrCem, e.g. 0 plus documents
     * paying 50.00 and 25.00 gives a subtotal of 75.00; the client must be non-null because its
     * CPF/CNPJ is read at the end.
     */
    public void subtotalizaRecebimento(Cliente cliente, BigDecimal vrCem) {
        OperacaoContexto _contexto = pdvControl.getOperacaoContexto();

        List<DocumentoReceber> docs = pdvControl.getListaTemporariaDocumentosReceber();
        if (docs != null) {
            for (DocumentoReceber doc : docs) {
                vrCem = vrCem.add(doc.getValorPago());
            }
        }
        // The same list, possibly null, is kept in the context as the operation's receipts.
        _contexto.setRecebimentos(docs);

        // Atualiza informacoes na lateral do painel de pagamento por operacao
        _contexto.getTotalizadores().setValorSubTotal(vrCem);
        
        pdvControl.setPainelPagamento(new PainelPagamento(_contexto));
        pdvControl.setaAreaDisplay(pdvControl.getPainelPagamento());

        // Client and CPF are set after the clearing because limparBufferPagamento replaces the
        // buffer, and a CPF written earlier would be lost with it.
        limpaPagamentos();
        _contexto.setCliente(cliente);
        _contexto.getBufferPagamento().setCpf(cliente.getCpfCnpj());
    }

    /**
     * The order matters: the buffer is reversed first while the totals still hold its values, then
     * monitoring is told of each payment, and only then are the totals zeroed and the list
     * replaced.
     */
    public void limpaPagamentos() {
        // Limpa o buffer de pagamento
        limparBufferPagamento();

        OperacaoContexto _contexto = pdvControl.getOperacaoContexto();

        // Each recorded payment is reported to monitoring with the cancel flag true before the
        // list is discarded below.
        for (DetalhePagamento pagamento : _contexto.getDetalhePagamentos()) {
            pdvControl.getMonitoramento().meioPagamentoVenda(_contexto.getOperacao().getTipo(), pagamento, true);
        }

        TotalizadoresOperacao totalizadores = _contexto.getTotalizadores();
        
        _contexto.setUsuarioDescontoSubtotal(null);

        
        _contexto.setSemPromocaoFinalizador(false);
        _contexto.getPromocoesFinalizador().clear();
        
        totalizadores.setValorPago(BigDecimal.ZERO);

        
        totalizadores.setValorPromocaoFinalizador(BigDecimal.ZERO);

        
        totalizadores.setValorCondicaoPagamento(BigDecimal.ZERO);
        
        totalizadores.setValorDescontosSubtotal(BigDecimal.ZERO);
        totalizadores.setValorAcrescimoSubTotal(BigDecimal.ZERO);
        totalizadores.setValorAcrescimoRepique(BigDecimal.ZERO);
        
        
        totalizadores.setDescontosFinalizador(BigDecimal.ZERO);
        totalizadores.setAcrescimoFinalizador(BigDecimal.ZERO);

        cancelarPromocaoFinalizador();

        
        _contexto.getOperacao().setMotivoDescontoSubtotal(0);

        
        // A new list is set rather than cleared, so payment indexes from adicionaPagamento start
        // again at 1.
        _contexto.setDetalhePagamentos(new ArrayList<>());

        
        // The panel is null when no subtotal has built one yet; then only the totals are reset.
        if (pdvControl.getPainelPagamento() != null) {
            pdvControl.getPainelPagamento().limpa(); 
            pdvControl.getPainelPagamento().escreveSaldo(null); 
        }
    }

    /**
     * Reverses whatever surcharge, discount and payment-condition values the pending buffer
     * applied, then swaps in a fresh buffer; values that fail each helper's check leave totals and
     * panel unchanged.
     */
    public void limparBufferPagamento() {
        OperacaoContexto _contexto = pdvControl.getOperacaoContexto();
        BufferPagamento buffer = _contexto.getBufferPagamento();

        cancelarAcrescimoFinalizador(buffer.getAcrescimo());
        cancelarDescontoFinalizador(buffer.getDesconto());
        cancelarValorCondicaoPagamento(buffer.getValorCondicaoPagamento());
        _contexto.setBufferPagamento(new BufferPagamento());
    }

    /**
     * Indexes are 1-based from the list size, so the first payment gets 1 and the third gets 3.
     * valorPago grows by each payment total, e.g. 20.00 then 30.00 gives 50.00.
     */
    public void adicionaPagamento(DetalhePagamento detalhePg) {
        OperacaoContexto _contexto = pdvControl.getOperacaoContexto();

        detalhePg.setIndice(_contexto.getDetalhePagamentos().size() + 1);
        _contexto.getDetalhePagamentos().add(detalhePg);

        BigDecimal valorPago = _contexto.getTotalizadores().getValorPago().add(detalhePg.getPagamento().getValorTotal());
        _contexto.getTotalizadores().setValorPago(valorPago);

        if (pdvControl.getPainelPagamento() != null) {
            pdvControl.getPainelPagamento().escrevePagamentoItem(detalhePg, false); 
        }

        pdvControl.getMonitoramento().meioPagamentoVenda(_contexto.getOperacao().getTipo(), detalhePg, false);
    }

    /**
     * Removes payments in last-in, first-out order and undoes the payment's condition value,
     * discount and surcharge before lowering valorPago. At least one payment must exist, since an
     * empty list gives index -1 and remove throws IndexOutOfBoundsException; the panel is used
     * without a null check.
     */
    public void cancelaUltimoPagamento() {

        OperacaoContexto _contexto = pdvControl.getOperacaoContexto();
        
        TotalizadoresOperacao totalizadores = _contexto.getTotalizadores();

        int index = _contexto.getDetalhePagamentos().size() - 1;
        DetalhePagamento detalhePg = _contexto.getDetalhePagamentos().remove(index);
        Pagamento pagamento = detalhePg.getPagamento();

        // Each helper removes the last panel line of its own type, so the three reversals match
        // the lines this payment added.
        cancelarValorCondicaoPagamento(detalhePg.getValorCondicaoPagamento());
        cancelarDescontoFinalizador(pagamento.getDesconto());
        cancelarAcrescimoFinalizador(pagamento.getAcrescimo());

        BigDecimal valorPago = totalizadores.getValorPago();
        valorPago = valorPago.subtract(pagamento.getValorTotal());
        totalizadores.setValorPago(valorPago);

        
        pdvControl.getPainelPagamento().escrevePagamentoItem(detalhePg, true);

        pdvControl.getMonitoramento().meioPagamentoVenda(_contexto.getOperacao().getTipo(), detalhePg, true);
    }

    /**
     * Zeroes valorAcrescimoSubTotal, recalculates the fiscal incentive and writes a panel line
     * with the removed value's absolute amount; the last argument is true when that value was zero
     * or negative, e.g. −0.30 writes 0.30 with true and 0.20 writes 0.20 with false.
     */
    public void cancelaValorArredondamento() {
        OperacaoContexto _contexto = pdvControl.getOperacaoContexto();

        TotalizadoresOperacao totalizadores = _contexto.getTotalizadores();
        BigDecimal vrAcrescimoRepique = totalizadores.getValorAcrescimoSubTotal();
        totalizadores.setValorAcrescimoSubTotal(BigDecimal.ZERO);

        
        String descricao = null;

        // A positive service fee chooses one description; otherwise a configuration value equal to
        // 1 chooses between the other two.
        if (totalizadores.getValorAcrescimoTaxaServico().compareTo(BigDecimal.ZERO) > 0) {
            descricao = TotalizadoresOperacao.decodeString(""); 
        } else {
            if (pdvControl.getConfiguracao().getInt(ClientEvlarixSpringProxy.decodeText("")) == 1) {
                descricao = "";
            } else {
                descricao = TotalizadoresOperacao.decodeString(""); 
            }
        }


        // Recalculated after the zeroing so the incentive line updated below reflects the new
        // totals.
        new CalculoIncentivoFiscal().calcular();
        
        pdvControl.getPainelPagamento().escreveItem(descricao, vrAcrescimoRepique.abs(), vrAcrescimoRepique.compareTo(BigDecimal.ZERO) <= 0);
        
        pdvControl.getPainelPagamento().atualizarValor(TipoLinhaPagamento.INCENTIVO_FISCAL, totalizadores.getIncentivoFiscal());
    }

    /**
     * Acts on any nonzero value, negative included: the signed value is subtracted from the total
     * and the panel line is removed by its absolute amount, e.g. total 5.00 minus −2.00 gives 7.00
     * and removes a 2.00 line.
     */
    public void cancelarValorCondicaoPagamento(BigDecimal vrCondPg) {
        if (vrCondPg.compareTo(BigDecimal.ZERO) != 0) {
            OperacaoContexto _contexto = pdvControl.getOperacaoContexto();
            BigDecimal novoValor = _contexto.getTotalizadores().getValorCondicaoPagamento().subtract(vrCondPg);
            _contexto.getTotalizadores().setValorCondicaoPagamento(novoValor);

            pdvControl.getPainelPagamento().cancelarUltimaLinha(TipoLinhaPagamento.COND_PGTO, vrCondPg.abs());
        }
    }

    /**
     * Only a positive value is reversed, e.g. finalizer discounts 10.00 minus 4.00 leaves 6.00;
     * zero or negative changes nothing.
     */
    public void cancelarDescontoFinalizador(BigDecimal vrDescFinalizador) {
        if (vrDescFinalizador.compareTo(BigDecimal.ZERO) > 0) {
            OperacaoContexto _contexto = pdvControl.getOperacaoContexto();
            BigDecimal novoDesconto = _contexto.getTotalizadores().getDescontosFinalizador().subtract(vrDescFinalizador);
            _contexto.getTotalizadores().setDescontosFinalizador(novoDesconto);

            pdvControl.getPainelPagamento().cancelarUltimaLinha(TipoLinhaPagamento.DESC_ACRESC, vrDescFinalizador);
        }
    }

    /**
     * Same rule as the discount: only a positive surcharge is subtracted and its DESC_ACRESC panel
     * line removed.
     */
    public void cancelarAcrescimoFinalizador(BigDecimal vrAcrescFinalizador) {
        if (vrAcrescFinalizador.compareTo(BigDecimal.ZERO) > 0) {
            OperacaoContexto _contexto = pdvControl.getOperacaoContexto();
            TotalizadoresOperacao totalizadores = _contexto.getTotalizadores();
            totalizadores.setAcrescimoFinalizador(totalizadores.getAcrescimoFinalizador().subtract(vrAcrescFinalizador));

            pdvControl.getPainelPagamento().cancelarUltimaLinha(TipoLinhaPagamento.DESC_ACRESC, vrAcrescFinalizador);
        }
    }

    /**
     * Reverses the whole finalizer promotion at once, and only when it is positive.
     */
    public void cancelarPromocaoFinalizador() {
        OperacaoContexto _contexto = pdvControl.getOperacaoContexto();

        BigDecimal vrPromocaoFinalizador = _contexto.getTotalizadores().getValorPromocaoFinalizador();
        if (vrPromocaoFinalizador.compareTo(BigDecimal.ZERO) > 0) {
            _contexto.getTotalizadores().setValorPromocaoFinalizador(BigDecimal.ZERO);
            pdvControl.getPainelPagamento().cancelarUltimaLinha(TipoLinhaPagamento.PROMOCAO_FINALIZADOR, vrPromocaoFinalizador);
        }
    }

    /**
     * Zeroes the subtotal discount, recalculates the fiscal incentive, and writes the removed
     * amount to the panel with the flag true.
     */
    public void cancelaValorDescontoSubtotal() {
        OperacaoContexto _contexto = pdvControl.getOperacaoContexto();

        TotalizadoresOperacao totalizadores = _contexto.getTotalizadores();
        BigDecimal vrDescontoSubtotal = totalizadores.getValorDescontosSubtotal();
        totalizadores.setValorDescontosSubtotal(BigDecimal.ZERO);

        new CalculoIncentivoFiscal().calcular();
        pdvControl.getPainelPagamento().escreveItem(ClientEvlarixSpringProxy.decodeText(""), vrDescontoSubtotal, true);
        
        pdvControl.getPainelPagamento().atualizarValor(TipoLinhaPagamento.INCENTIVO_FISCAL, totalizadores.getIncentivoFiscal());

    }

    /**
     * Despite the name, this stores a price-table surcharge or discount. The query runs only when
     * the configuration value is 1, and 1 is also the default when it is absent. A positive
     * difference becomes the surcharge and zeroes the discount; zero or negative becomes the
     * discount by its absolute value, e.g. −3.40 gives a discount of 3.40.
     */
    public void aplicaDescontoSubtotal() {
        BigDecimal valor = BigDecimal.ZERO;
        
        OperacaoContexto _contexto = pdvControl.getOperacaoContexto();
        
        if (pdvControl.getConfiguracao().getInt(TotalizadoresOperacao.decodeString(""), 1) == 1 ) {
            valor = getValorDiferencaTrocaPautaPreco(_contexto);
        }

        if (valor.compareTo(BigDecimal.ZERO) > 0) {
            
            _contexto.getTotalizadores().setValorAcrescimoPautaPrecos(valor);
            _contexto.getTotalizadores().setValorDescontoPautaPrecos(BigDecimal.ZERO);
        } else {
            
            _contexto.getTotalizadores().setValorDescontoPautaPrecos(valor.abs());
            _contexto.getTotalizadores().setValorAcrescimoPautaPrecos(BigDecimal.ZERO);
        }
    }

    /**
     * For each row of the current operation it adds precoVendasistema plus the third column minus
     * qtdProduto, e.g. 12.00 + 0.50 − 10.00 = 2.50; no rows store zero. The result replaces the
     * earlier value and is read by subtotalizaVenda.
     */
    public void aplicaDescontoBrindeSubTotal() {
        OperacaoContexto _contexto = pdvControl.getOperacaoContexto();
        BigDecimal valor = BigDecimal.ZERO;

        USelect sel = new USelect(ClientEvlarixSpringProxy.decodeText(""))
                .add(new ColunaSQL(TotalizadoresOperacao.decodeString("")))
                .add(new ColunaSQL(ClientEvlarixSpringProxy.decodeText("")))
                .add(new ColunaSQL(TotalizadoresOperacao.decodeString("")))
                .add(new Referencia(ClientEvlarixSpringProxy.decodeText("")))
                .add(new Referencia(TotalizadoresOperacao.decodeString("")))
                .add(new Referencia(ClientEvlarixSpringProxy.decodeText("")))
                .add(new Condicao(TotalizadoresOperacao.decodeString(""), Operador.IGUAL, Util.firstNonNull(_contexto.getOperacao().getId(), 0L)))
                .add(new Condicao(ClientEvlarixSpringProxy.decodeText(""), Operador.IGUAL, EnumSimNao.NAO.getId().intValue()))
                .add(new Condicao(TotalizadoresOperacao.decodeString(""), Operador.IGUAL, EnumSimNao.SIM.getId().intValue()));

        Sql sql = new Sql(sel);
        sql.executaQuery();

        while (sql.next()) {
            BigDecimal precoVendasistema = sql.getBigDecimal(ClientEvlarixSpringProxy.decodeText("")); 
            BigDecimal qtdProduto = sql.getBigDecimal(TotalizadoresOperacao.decodeString("")); 
            BigDecimal valorTemp = precoVendasistema.add(sql.getBigDecimal(ClientEvlarixSpringProxy.decodeText(""))); 
            valor = valor.add(valorTemp.subtract(qtdProduto));
        }

        sql.close();
        _contexto.getTotalizadores().setValorDescontoBrindeSubTotal(valor);
    }

    /**
     * Adding raises the unit count by qtdItem, the line count by one and the total by vrItem;
     * removing does the reverse. For example, 3 units, 2 lines and 40.00 plus 2 units worth 15.00
     * give 5, 3 and 55.00, and removing them gives 1, 1 and 25.00.
     */
    public void atualizaValorTotalVenda(BigDecimal vrItem, boolean isSomar, int qtdItem, DetalheItem item) {
        OperacaoContexto _contexto = pdvControl.getOperacaoContexto();
        TotalizadoresOperacao totalizadores = _contexto.getTotalizadores();

        if (isSomar) {
            qtdItem = totalizadores.getQtdItens() + qtdItem;
            int numItens = totalizadores.getNumItens() + 1;

            BigDecimal novoValor = totalizadores.getValorTotalVenda().add(vrItem);
            // The signed value is passed so the separate total moves in the same direction as the
            // main total.
            totalizarVendaSemTaxaServico(vrItem, item, totalizadores);
            totalizadores.setQtdItens(qtdItem);
            totalizadores.setNumItens(numItens);
            totalizadores.setValorTotalVenda(novoValor);
            
        } else {
            qtdItem = totalizadores.getQtdItens() - qtdItem;
            int numItens = totalizadores.getNumItens() - 1;

            BigDecimal novoValor = totalizadores.getValorTotalVenda().subtract(vrItem);
            totalizarVendaSemTaxaServico(vrItem.negate(), item, totalizadores);
            totalizadores.setQtdItens(qtdItem);
            totalizadores.setNumItens(numItens);
            totalizadores.setValorTotalVenda(novoValor);
            
        }
    }
    /**
     * Only products flagged isNaoCobrarTaxaServico change this total, and a null item or product
     * is skipped, so it sums the lines the service fee does not apply to.
     */
    private void totalizarVendaSemTaxaServico(BigDecimal precoTotal, DetalheItem item, TotalizadoresOperacao totalizadores) {
        if (item == null) {
            return;
        }

        if (item.getProduto() == null) {
            return;
        }

        if (!item.getProduto().isNaoCobrarTaxaServico()) {
            return;
        }

        totalizadores.setValorTotalVendaSemTaxaServico(totalizadores.getValorTotalVendaSemTaxaServico().add(precoTotal));
    }
    
    
    
    /**
     * Returns zero when the ATACAREJO functionality is active. Otherwise, for each selected row of
     * the operation whose price table differs from the context's and which is not a KIT_PAI, it
     * adds the product's current price times quantity, rounded to two places, minus the row's
     * stored value.
     */
    private BigDecimal getValorDiferencaTrocaPautaPreco(OperacaoContexto aContexto) {
        if(FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.ATACAREJO)) {
            return BigDecimal.ZERO;
        }
       BigDecimal vrTempFinal = BigDecimal.ZERO;
       USelect usqlProdutosDesconto = new USelect(TotalizadoresOperacao.decodeString(""))
               .add(new ColunaSQL(ClientEvlarixSpringProxy.decodeText("")))
               .add(new ColunaSQL(TotalizadoresOperacao.decodeString("")))
               .add(new ColunaSQL(ClientEvlarixSpringProxy.decodeText("")))
               .add(new ColunaSQL(TotalizadoresOperacao.decodeString("")))
               .add(new Referencia(ClientEvlarixSpringProxy.decodeText("")))
               .add(new Referencia(TotalizadoresOperacao.decodeString("")))
               .add(new Referencia(ClientEvlarixSpringProxy.decodeText("")))
               .add(new Referencia(TotalizadoresOperacao.decodeString("")))
               .add(new Referencia(ClientEvlarixSpringProxy.decodeText("")))
               .add(new Referencia(TotalizadoresOperacao.decodeString("")))
               .add(new Referencia(ClientEvlarixSpringProxy.decodeText("")))
               .add(new Referencia(TotalizadoresOperacao.decodeString("")))
               .add(new Condicao(ClientEvlarixSpringProxy.decodeText(""), Operador.IGUAL, aContexto.getOperacao().getId()))
               .add(new Condicao(TotalizadoresOperacao.decodeString(""), Operador.DIFERENTE , aContexto.getPautaPrecos()))
               .add(new Condicao(ClientEvlarixSpringProxy.decodeText(""), Operador.DIFERENTE, TipoKit.KIT_PAI.getId().intValue()))
               .add(new Condicao(TotalizadoresOperacao.decodeString(""), Operador.IGUAL, EnumSimNao.NAO.getId().intValue()))
               .add(new Condicao(ClientEvlarixSpringProxy.decodeText(""), Operador.IGUAL, 0))
               .add(new Condicao(TotalizadoresOperacao.decodeString(""), Operador.IGUAL, 1))
               .add(new Condicao(ClientEvlarixSpringProxy.decodeText(""), Operador.IGUAL, 0))
               .add(new Condicao(TotalizadoresOperacao.decodeString(""), Operador.IGUAL, ""));
        
        Sql sql = new Sql(usqlProdutosDesconto);
        sql.executaQuery();
        
        while (sql.next()) {
            BigDecimal valor = sql.getBigDecimal(ClientEvlarixSpringProxy.decodeText("")); 
            BigDecimal qtd = sql.getBigDecimal(TotalizadoresOperacao.decodeString("")); 
            
            BigDecimal valorPautaPreco = ProdutoPdv.getProdutoPeloCodigo(sql.getString(ClientEvlarixSpringProxy.decodeText("")))
                    .getPreco().multiply(qtd);
            
            // When isNfceOuSat is true, HALF_EVEN is used unless the row's IAT is TRUNCAMENTO;
            // otherwise the rounding is always DOWN. For example, 3.333 × 3 = 9.999 gives 10.00 or
            // 9.99, and a stored 9.50 then adds 0.50 or 0.49.
            if(pdvControl.isNfceOuSat()){
                RoundingMode arredondar = RoundingMode.HALF_EVEN;
                IAT iat = EnumUtils.getPorId(IAT.class, sql.getString(TotalizadoresOperacao.decodeString("")));
                if (iat == IAT.TRUNCAMENTO) {
                    arredondar = RoundingMode.DOWN;
                }
                valorPautaPreco = valorPautaPreco.setScale(2, arredondar);
            } else {
                valorPautaPreco = valorPautaPreco.setScale(2, RoundingMode.DOWN);
            }
            
            vrTempFinal = vrTempFinal.add(valorPautaPreco.subtract(valor));
        }
        
        sql.close();
        return vrTempFinal;
    }
    

    /**
     * The only way to reach the shared instance.
     */
    public static SubtotalizarOperacao getInstance() {
        return instance;
    }

}
