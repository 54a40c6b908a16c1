/*
 * Keeps the running monetary totals of one operation and derives balances, net value and discount
 * or surcharge sums from them. Stored amounts come in through setters, and each BigDecimal getter
 * turns an unset (null) field into zero, so the derived methods can chain arithmetic without null
 * checks. The payment, financing, client and operation data come from the shared OperacaoContexto,
 * which the aggregate methods read each time they are called, so their results follow the
 * context's current payments and financings. Two methods query the database through USelect and
 * Sql for per-operation sums, and the class ends with static string helpers.
 */
package Sistema.RN.Operacao;

import Sistema.Control.PdvControl;
import Sistema.Model.DadosCliente;
import Sistema.Model.DetalhePagamento;
import Sistema.Model.FinalizadorPdv;
import Sistema.Model.Financiamento;
import Sistema.Periferico.Monitoramento.CashNextop.LibCashProxy;

import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Funcao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.EnumSimNao;
import br.telnerio.commons.domain.pojo.enuns.TipoKit;
import br.telnerio.commons.domain.pojo.enuns.TipoRegistroProduto;

import java.math.BigDecimal;

import evdemex.pojo.Cliente;

public class TotalizadoresOperacao {

    /**
     * Singleton controller fetched once per instance; used only to read configuration values in
     * getValorSaldoOuEntrada and getNumeroPagamentosChequeTef.
     */
    private final PdvControl pc = PdvControl.getPdvControl();
    /**
     * Shared operation state; every loop over payments or financings reads it live, so results
     * reflect whatever payments or financings it holds at call time.
     */
    private final OperacaoContexto contexto;

    /**
     * All BigDecimal fields start as null, and every getter except
     * getValorTotalVendaSemTaxaServico returns zero without storing it, so calling a setter with
     * null makes the value read as zero again.
     */
    private BigDecimal valorTotalVenda;
    private BigDecimal valorTotalVendaSemTaxaServico;
    private BigDecimal valorPago;
    private BigDecimal valorSubTotal;
    private BigDecimal valorCondicaoPagamento;
    private BigDecimal valorDescontoBrindeSubTotal;
    private BigDecimal valorDescontoConta;
    private BigDecimal valorAcrescimoConta;
    private BigDecimal valorDescontoPautaPrecos;
    private BigDecimal valorDescontoSubtotalIntegracao;
    private BigDecimal valorDescontoIntegracao;
    private BigDecimal valorDescontosSubtotal;
    private BigDecimal valorAcrescimoSubTotal;
    private BigDecimal valorAcrescimoTaxaServico;
    private BigDecimal valorAcrescimoRepique;
    private BigDecimal valorAcrescimoPautaPrecos;
    private BigDecimal valorPromocaoQuota;
    private BigDecimal valorPromocaoFinalizador;
    private BigDecimal valorFreteSubTotal;
    private BigDecimal valorOutrasDespesasSubTotal;
    /**
     * The two int counters default to 0; only numItens is clamped by its setter.
     */
    private int qtdItens;
    private int numItens;
    private BigDecimal descontosPromocaoValor;
    private BigDecimal descontosFinalizacao;
    private BigDecimal descontoPromocaoBinCartao;
    private BigDecimal descontosFinalizador;
    private BigDecimal acrescimoFinalizador;
    private BigDecimal incentivoFiscal;

    /**
     * The context must be non-null, since nearly every computed total dereferences it.
     */
    public TotalizadoresOperacao(OperacaoContexto contexto) {
        this.contexto = contexto;
    }

    public BigDecimal getValorSubTotal() {
        // Null-to-zero pattern repeated by the plain getters below: a stored value, including a
        // negative one, is returned as is, and only an unset field becomes zero.
        if (valorSubTotal != null) {
            return valorSubTotal;
        }

        return BigDecimal.ZERO;
    }

    public void setValorSubTotal(BigDecimal valor) {
        this.valorSubTotal = valor;
    }

    public BigDecimal getValorCondicaoPagamento() {
        if (valorCondicaoPagamento != null) {
            return valorCondicaoPagamento;
        }

        return BigDecimal.ZERO;
    }

    public void setValorCondicaoPagamento(BigDecimal valor) {
        this.valorCondicaoPagamento = valor;
    }

    public BigDecimal getValorDescontoBrindeSubTotal() {
        if (valorDescontoBrindeSubTotal != null) {
            return valorDescontoBrindeSubTotal;
        }

        return BigDecimal.ZERO;
    }

    public void setValorDescontoBrindeSubTotal(BigDecimal valor) {
        this.valorDescontoBrindeSubTotal = valor;
    }

    public BigDecimal getValorDescontoConta() {
        if (valorDescontoConta != null) {
            return valorDescontoConta;
        }

        return BigDecimal.ZERO;
    }

    public void setValorDescontoConta(BigDecimal valor) {
        this.valorDescontoConta = valor;
    }

    public BigDecimal getValorAcrescimoConta() {
        if (valorAcrescimoConta != null) {
            return valorAcrescimoConta;
        }

        return BigDecimal.ZERO;
    }

    public void setValorAcrescimoConta(BigDecimal valor) {
        this.valorAcrescimoConta = valor;
    }

    public BigDecimal getValorDescontoPautaPrecos() {
        if (valorDescontoPautaPrecos != null) {
            return valorDescontoPautaPrecos;
        }

        return BigDecimal.ZERO;
    }

    public void setValorDescontoPautaPrecos(BigDecimal valor) {
        this.valorDescontoPautaPrecos = valor;
    }

    public BigDecimal getValorDescontoSubtotalIntegracao() {
        if (valorDescontoSubtotalIntegracao != null) {
            return valorDescontoSubtotalIntegracao;
        }

        return BigDecimal.ZERO;
    }

    public void setValorDescontoSubtotalIntegracao(BigDecimal valor) {
        this.valorDescontoSubtotalIntegracao = valor;
    }

    public BigDecimal getValorDescontoIntegracao() {
        if (valorDescontoIntegracao != null) {
            return valorDescontoIntegracao;
        }

        return BigDecimal.ZERO;
    }

    public void setValorDescontoIntegracao(BigDecimal valor) {
        this.valorDescontoIntegracao = valor;
    }

    public BigDecimal getValorAcrescimoPautaPrecos() {
        if (valorAcrescimoPautaPrecos != null) {
            return valorAcrescimoPautaPrecos;
        }

        return BigDecimal.ZERO;
    }

    public void setValorAcrescimoPautaPrecos(BigDecimal valor) {
        this.valorAcrescimoPautaPrecos = valor;
    }

    public BigDecimal getValorPago() {
        if (valorPago != null) {
            return valorPago;
        }

        return BigDecimal.ZERO;
    }

    public void setValorPago(BigDecimal valor) {
        this.valorPago = valor;
    }

    /**
     * Método que retorna o valor total da venda, ou zero caso não tenha sido
     * informado.
     *
     * @return Objeto com o valor total da operação.
     */
    public BigDecimal getValorTotalVenda() {
        if (valorTotalVenda != null) {
            return valorTotalVenda;
        }

        return BigDecimal.ZERO;
    }

    public void setValorTotalVenda(BigDecimal valor) {
        this.valorTotalVenda = valor;
    }

    public BigDecimal getValorPromocaoQuota() {
        if (valorPromocaoQuota != null) {
            return valorPromocaoQuota;
        }

        return BigDecimal.ZERO;
    }

    public void setValorPromocaoQuota(BigDecimal valor) {
        this.valorPromocaoQuota = valor;
    }

    public BigDecimal getValorPromocaoFinalizador() {
        if (valorPromocaoFinalizador != null) {
            return valorPromocaoFinalizador;
        }

        return BigDecimal.ZERO;
    }

    public void setValorPromocaoFinalizador(BigDecimal valor) {
        this.valorPromocaoFinalizador = valor;
    }

    public BigDecimal getValorFreteSubTotal() {
        if (valorFreteSubTotal != null) {
            return valorFreteSubTotal;
        }

        return BigDecimal.ZERO;
    }

    public void setValorFreteSubTotal(BigDecimal valor) {
        this.valorFreteSubTotal = valor;
    }

    public BigDecimal getValorOutrasDespesasSubTotal() {
        if (valorOutrasDespesasSubTotal != null) {
            return valorOutrasDespesasSubTotal;
        }

        return BigDecimal.ZERO;
    }

    public void setValorOutrasDespesasSubTotal(BigDecimal valor) {
        this.valorOutrasDespesasSubTotal = valor;
    }

    public BigDecimal getDescontoPromocaoBinCartao() {
        if (descontoPromocaoBinCartao != null) {
            return descontoPromocaoBinCartao;
        }

        return BigDecimal.ZERO;
    }

    public void setDescontoPromocaoBinCartao(BigDecimal valor) {
        this.descontoPromocaoBinCartao = valor;
    }

    public int getQtdItens() {
        return qtdItens;
    }

    public void setQtdItens(int quantidade) {
        this.qtdItens = quantidade;
    }

    public int getNumItens() {
        return numItens;
    }

    public void setNumItens(int quantidade) {
        // Negative counts are stored as 0, e.g. setNumItens(-2) leaves numItens at 0, while
        // setQtdItens keeps any value.
        numItens = Math.max(quantidade, 0);
    }

    public BigDecimal getValorAcrescimoSubTotal() {
        if (valorAcrescimoSubTotal != null) {
            return valorAcrescimoSubTotal;
        }

        return BigDecimal.ZERO;
    }

    public void setValorAcrescimoSubTotal(BigDecimal valor) {
        this.valorAcrescimoSubTotal = valor;
    }

    public BigDecimal getValorAcrescimoRepique() {
        if (valorAcrescimoRepique != null) {
            return valorAcrescimoRepique;
        }

        return BigDecimal.ZERO;
    }

    public void setValorAcrescimoRepique(BigDecimal valor) {
        this.valorAcrescimoRepique = valor;
    }

    public BigDecimal getDescontosPromocaoValor() {
        if (descontosPromocaoValor != null) {
            return descontosPromocaoValor;
        }

        return BigDecimal.ZERO;
    }

    public void setDescontosPromocaoValor(BigDecimal valor) {
        this.descontosPromocaoValor = valor;
    }

    public BigDecimal getDescontosFinalizacao() {
        if (descontosFinalizacao != null) {
            return descontosFinalizacao;
        }

        return BigDecimal.ZERO;
    }

    public void setDescontosFinalizacao(BigDecimal valor) {
        this.descontosFinalizacao = valor;
    }

    /**
     * Método que retorna o total de contas a receber do cliente informado.
     *
     * @return Objeto com o valor do total.
     */
    public BigDecimal getValorContasReceber(Cliente c) {
        // The parameter c must be non-null because both branches dereference it; the identified
        // client may be null, and then payments without a client only count if c.equals(null) is
        // true.
        BigDecimal vl = BigDecimal.ZERO;
        Cliente clId = contexto.getClienteIdentificado();

        for (DetalhePagamento detPag : contexto.getDetalhePagamentos()) {
            FinalizadorPdv finalizador = detPag.getFinalizador();

            // Only payments whose finalizer has tipoRetaguarda 1 and is neither TEF/POS nor a
            // digital wallet can count toward this total.
            if (finalizador.getTipoRetaguarda() == 1 && !finalizador.isTefEPos() && !finalizador.isCarteiraDigital()) {
                // A payment with no client of its own belongs to the identified client, so it
                // counts only when c is that client; a payment with a client counts when the codes
                // match via equals. For example, payments of 50 (no client) and 30 (client with
                // c's code) give 80 when c is the identified client, and only 30 otherwise.
                if (((detPag.getCliente() == null) && (c.equals(clId)))
                        || (detPag.getCliente() != null && c.getCodigo().equals(detPag.getCliente().getCodigo()))) {
                    vl = vl.add(detPag.getPagamento().getValorTotal());
                }
            }
        }

        return vl;
    }

    /**
     * Counts payments whose finalizer is flagged as identifying a client; expects a non-null
     * payment list, as there is no null guard here.
     */
    public int getQtdPagamentosIdentificaCliente() {
        int qtd = 0;

        for (DetalhePagamento detPag : contexto.getDetalhePagamentos()) {
            if (detPag.getFinalizador().isCliente()) {
                qtd++;
            }
        }

        return qtd;
    }

    /**
     * Método que soma valor de troco dos pagamentos.
     *
     * @return Valor total do troco da venda.
     */
    public BigDecimal getTroco() {
        BigDecimal troco = BigDecimal.ZERO;

        for (DetalhePagamento detPag : contexto.getDetalhePagamentos()) {
            // Every payment contributes its change, whatever its finalizer, so each pagamento must
            // return a non-null troco for add to succeed.
            troco = troco.add(detPag.getPagamento().getTroco());
        }

        return troco;
    }

    /**
     * Método destinado a retornar somente a rede de financiamento. O mesmo
     * varre lista de financiamentos alimentada próviamente em memória.
     *
     * @return String com nome da rede.
     */
    public String getRedeRestringidaFinanciamento() {
        String rede = null;

        // A null financing list yields null; otherwise the last financing with a non-empty rede
        // wins, e.g. redes "", "A", "B" give "B". Each financing's rede must be non-null, since
        // isEmpty is called on it directly.
        if (contexto.getFinanciamentos() != null) {
            for (Financiamento finan : contexto.getFinanciamentos()) {
                if (!finan.getRede().isEmpty()) {
                    rede = finan.getRede();
                }
            }
        }

        return rede;
    }

    /**
     * Método destinado a retornar o valor total de entrada lançado na operação.
     *
     * @return valor de entrada.
     */
    public BigDecimal getValorEntradaLancado() {
        BigDecimal valorEntrada = BigDecimal.ZERO;

        // Only payments whose finalizer is marked as entrada are summed, so this is the part of
        // the entry already paid, used by getSaldoEntrada and getValorSaldoOuEntrada.
        for (DetalhePagamento detPag : contexto.getDetalhePagamentos()) {
            if (detPag.getFinalizador().isEntrada()) {
                valorEntrada = valorEntrada.add(detPag.getPagamento().getValorTotal());
            }
        }

        return valorEntrada;
    }

    /**
     * Sums the payments whose finalizer code equals the given finalizer's code, so several
     * payments with the same finalizer add up; getQuantidadeFinalizadorLancado counts the same
     * matches.
     */
    public BigDecimal getValorFinalizadorLancado(FinalizadorPdv finalizador) {
        BigDecimal valor = BigDecimal.ZERO;

        for (DetalhePagamento detPag : contexto.getDetalhePagamentos()) {
            if (detPag.getFinalizador().getCodigo() == finalizador.getCodigo()) {
                valor = valor.add(detPag.getPagamento().getValorTotal());
            }
        }

        return valor;
    }

    /**
     * Método destinado a retornar o saldo da entrada, ou seja, o valor restante
     * da entrada para o cliente quitar seu título.
     *
     * @return valor do saldo.
     */
    public BigDecimal getSaldoEntrada() {
        // Uses the entry including the subtotal surcharge: with a surcharge of 2, financing
        // entries of 20 and launched entry payments of 15, the balance is 22 - 15 = 7; it can go
        // negative when more than the entry has been paid.
        return getValorEntradaFinanciamento(true).subtract(getValorEntradaLancado());
    }

    /**
     * Método destinado a retornar o valor do financiado.
     *
     * @return valor do financiando.
     */
    public BigDecimal getValorFinanciado() {
        BigDecimal valorFinanciado = BigDecimal.ZERO;

        if (contexto.getFinanciamentos() != null) {
            for (Financiamento finan : contexto.getFinanciamentos()) {
                // Financings with installments disabled add nothing to the financed amount, but
                // still add their entry in getValorEntradaFinanciamento and their charge in
                // getAcrescimoFinanceiro.
                if (finan.isParcelasHabilitadas()) {
                    valorFinanciado = valorFinanciado.add(finan.getValorFinanciado());
                }
            }
        }

        return valorFinanciado;
    }

    /**
     * Método destinado a retornar o valor do encardo financeiro.
     *
     * @return valor do encardo financeiro.
     */
    public BigDecimal getAcrescimoFinanceiro() {
        BigDecimal acrescimoFinanceiro = BigDecimal.ZERO;

        if (contexto.getFinanciamentos() != null) {
            for (Financiamento finan : contexto.getFinanciamentos()) {
                // Unlike getValorFinanciado, every financing's charge is added whether or not its
                // installments are enabled.
                acrescimoFinanceiro = acrescimoFinanceiro.add(finan.getEncargoFinanceiro());
            }
        }

        return acrescimoFinanceiro;
    }

    /**
     * Método destinado a retornar o <code>BigDecimal</code> da entrada. Pode
     * ser passado como parâmetro se deseja pegar o acréscimo do subotal junto
     * na entrada ou não.
     *
     * @param acrescimo Se o acréscimo do subtotal entra no valor.
     * @return <code>BigDecimal</code> da entrada.
     */
    public BigDecimal getValorEntradaFinanciamento(boolean acrescimo) {
        BigDecimal valorEntrada = BigDecimal.ZERO;

        // When acrescimo is true the subtotal surcharge is the starting value, so a surcharge of 2
        // with entries 10 and 10 returns 22, or 20 when false; a null financing list returns just
        // the starting value.
        if (acrescimo) {
            valorEntrada = getValorAcrescimoSubTotal();
        }

        if (contexto.getFinanciamentos() != null) {
            for (Financiamento finan : contexto.getFinanciamentos()) {
                valorEntrada = valorEntrada.add(finan.getEntrada());
            }
        }

        return valorEntrada;
    }

    /**
     * Método destinado a retornar se a operação está pagando entrada.
     *
     * @return verdadeiro ou falso.
     */
    public boolean isPagandoEntrada() {
        BigDecimal valorEntrada = getValorEntradaFinanciamento(true);

        // Both conditions must hold: an entry must exist (including the subtotal surcharge) and
        // part of it must still be unpaid, so an entry of 22 with 22 launched returns false.
        if (valorEntrada.compareTo(BigDecimal.ZERO) > 0 && getSaldoEntrada().compareTo(BigDecimal.ZERO) > 0) {
            return true;
        }

        return false;
    }

    /**
     * Método destinado a retornar o saldo da operação ou o saldo da entrada
     * caso configurado.
     *
     * @return Saldo ou o saldo da entrada.
     */
    public BigDecimal getValorSaldoOuEntrada() {
        // The general balance is the default result and is kept whenever the configuration value
        // is not 1 or no entry is pending.
        BigDecimal saldo = getValorSaldo();
        BigDecimal entrada;

        // Only when this configuration integer equals 1 can the result switch to the entry
        // balance.
        if (pc.getConfiguracao().getInt(LibCashProxy.decodeString("")) == 1) {
            // The null check on financings runs before isPagandoEntrada; when an entry is pending
            // the result is that entry minus the launched entry payments, e.g. 22 - 15 = 7 even if
            // the overall balance is 300.
            if (contexto.getFinanciamentos() != null && isPagandoEntrada()) {
                entrada = getValorEntradaFinanciamento(true);

                if (entrada.compareTo(BigDecimal.ZERO) > 0) {
                    saldo = entrada.subtract(getValorEntradaLancado());
                }
            }
        }

        return saldo;
    }

    /**
     * Método que retorna o número de pagamentos lançados para um determinado
     * finalizador.
     *
     * @param finalizador Finalizador para ser buscado.
     * @return Número de pagamentos.
     */
    public int getQuantidadeFinalizadorLancado(FinalizadorPdv finalizador) {
        // Matches by finalizer code like getValorFinalizadorLancado, so it returns how many
        // payment lines share that code rather than their value.
        int qtd = 0;

        for (DetalhePagamento detPag : contexto.getDetalhePagamentos()) {
            if (detPag.getFinalizador().getCodigo() == finalizador.getCodigo()) {
                qtd++;
            }
        }

        return qtd;
    }

    public BigDecimal getTotalAcrescimosSubtotal() {
        // Builds the surcharge side of the subtotal; getTotalDescontosSubtotal builds the matching
        // discount side, and getValorAcrescimosDescontosSubtotal nets the two.
        BigDecimal acrescimos = getValorAcrescimoSubTotal();

        // A positive payment-condition value counts as a surcharge here; a negative one is counted
        // on the discount side instead, so it never appears on both.
        if (getValorCondicaoPagamento().compareTo(BigDecimal.ZERO) > 0) {
            acrescimos = acrescimos.add(getValorCondicaoPagamento());
        }

        // Service charge and account discount are netted against each other and only the excess
        // lands here: a charge of 10 with a discount of 4 adds 6, while a discount of 12 adds
        // nothing here and 2 on the discount side.
        if (getValorAcrescimoTaxaServico().compareTo(getValorDescontoConta()) > 0) {
            acrescimos = acrescimos.add(getValorAcrescimoTaxaServico().subtract(getValorDescontoConta()));
        }

        return acrescimos
                .add(getValorAcrescimoRepique())
                .add(getValorAcrescimoPautaPrecos())
                .add(getValorAcrescimoConta())
                .add(getValorFreteSubTotal())
                .add(getValorOutrasDespesasSubTotal())
                .add(getAcrescimoFinalizador());
    }

    /**
     * Método que retorna quantos pagamentos foram feitos com o finalizador de
     * cheque TEF configurado e possuem comprovante TEF.
     *
     * @return Número de pagamentos.
     */
    public int getNumeroPagamentosChequeTef() {
        // A null payment list yields 0 here, as in the two counters below.
        int pagamentos = 0;

        if (contexto.getDetalhePagamentos() != null) {
            for (DetalhePagamento dp : contexto.getDetalhePagamentos()) {
                // The configured finalizer code is read from configuration on each iteration; a
                // payment counts only when its finalizer has that code and it carries a TEF
                // receipt.
                if (dp.getFinalizador().getCodigo() == pc.getConfiguracao().getInt(DadosCliente.unscrambleText("")) && dp.getComprovanteTef() != null) {
                    pagamentos++;
                }
            }
        }

        return pagamentos;
    }

    public int getNumeroPagamentosAdiantamento() {
        int pagamentos = 0;

        if(contexto.getDetalhePagamentos() != null) {
            for(DetalhePagamento dp : contexto.getDetalhePagamentos()) {
                 // Counts payments whose finalizer document type is 13.
                 if(dp.getFinalizador().getTipoDocumento() == 13) {
                    pagamentos++;
                }
            }
        }

        return pagamentos;
    }

    public int getNumeroPagamentosTef() {
        int pagamentos = 0;

        if (contexto.getDetalhePagamentos() != null) {
            for (DetalhePagamento dp : contexto.getDetalhePagamentos()) {
                // Counts payments whose finalizer reports isTef, with no receipt check, unlike
                // getNumeroPagamentosChequeTef.
                if (dp.getFinalizador().isTef()) {
                    pagamentos++;
                }
            }
        }

        return pagamentos;
    }

    public BigDecimal getValorSaldo() {
        // Remaining amount to pay: the subtotal minus what has been paid, plus all surcharges
        // including the finalizer surcharge, minus all discounts including promotions and the
        // fiscal incentive. For example, subtotal 100, paid 30, service charge 10 and account
        // discount 5 give 75. The payment-condition value is added with its sign, so a negative
        // one lowers the balance.
        return getValorSubTotal()
                .subtract(getValorPago())
                .add(getValorAcrescimoSubTotal())
                .add(getValorAcrescimoRepique())
                .add(getValorAcrescimoTaxaServico())
                .add(getValorAcrescimoConta())
                .add(getValorAcrescimoPautaPrecos())
                .add(getValorCondicaoPagamento())
                .add(getValorFreteSubTotal())
                .add(getValorOutrasDespesasSubTotal())
                .add(getAcrescimoFinalizador())
                .subtract(getValorDescontosSubtotal())
                .subtract(getValorDescontoPautaPrecos())
                .subtract(getValorDescontoConta())
                .subtract(getValorDescontoIntegracao())
                .subtract(getValorDescontoSubtotalIntegracao())
                .subtract(getValorPromocaoQuota())
                .subtract(getValorPromocaoFinalizador())
                .subtract(getDescontoPromocaoBinCartao())
                .subtract(getDescontosFinalizador())
                .subtract(getIncentivoFiscal());
    }

    public BigDecimal getValorLiquido() {
        // Same arithmetic as getValorSaldo but without subtracting payments and without the
        // finalizer surcharge, finalizer promotion and finalizer discounts; with subtotal 100,
        // service charge 10 and account discount 5 it returns 105 regardless of payments.
        return getValorSubTotal()
                .add(getValorAcrescimoSubTotal())
                .add(getValorAcrescimoRepique())
                .add(getValorAcrescimoTaxaServico())
                .add(getValorAcrescimoConta())
                .add(getValorAcrescimoPautaPrecos())
                .add(getValorCondicaoPagamento())
                .add(getValorFreteSubTotal())
                .add(getValorOutrasDespesasSubTotal())
                .subtract(getValorDescontosSubtotal())
                .subtract(getValorDescontoPautaPrecos())
                .subtract(getValorDescontoConta())
                .subtract(getValorDescontoIntegracao())
                .subtract(getValorDescontoSubtotalIntegracao())
                .subtract(getValorPromocaoQuota())
                .subtract(getDescontoPromocaoBinCartao())
                .subtract(getIncentivoFiscal());
    }

    public BigDecimal getTotalDescontosSubtotal() {
        BigDecimal descontos = getValorDescontosSubtotal();

        // A negative payment-condition value is moved here as its absolute value, e.g. -3 adds 3
        // to the discounts.
        if (getValorCondicaoPagamento().compareTo(BigDecimal.ZERO) < 0) {
            descontos = descontos.add(getValorCondicaoPagamento().abs());
        }

        // Mirror of the netting in getTotalAcrescimosSubtotal: only the part of the account
        // discount above the service charge is a discount, e.g. 12 against 10 adds 2.
        if (getValorDescontoConta().compareTo(getValorAcrescimoTaxaServico()) > 0) {
            descontos = descontos.add(getValorDescontoConta().subtract(getValorAcrescimoTaxaServico()));
        }

        // Includes the gift discount, which is neither part of getValorSaldo nor of
        // getValorLiquido.
        return descontos
                .add(getValorDescontoPautaPrecos())
                .add(getValorDescontoBrindeSubTotal())
                .add(getValorDescontoSubtotalIntegracao())
                .add(getDescontosFinalizador());
    }

    public BigDecimal getTotalDescontos() {
        // Adds the promotion value discounts and the finalization discounts on top of the subtotal
        // discounts.
        return getTotalDescontosSubtotal()
                .add(getDescontosPromocaoValor())
                .add(getDescontosFinalizacao());
    }

    public BigDecimal getValorDescontosSubtotal() {
        if (valorDescontosSubtotal != null) {
            return valorDescontosSubtotal;
        }

        return BigDecimal.ZERO;
    }

    public void setValorDescontosSubtotal(BigDecimal valor) {
        this.valorDescontosSubtotal = valor;
    }

    public BigDecimal getValorAcrescimosDescontosSubtotal() {
        // Positive when surcharges outweigh discounts, negative otherwise; e.g. surcharges of 8
        // and discounts of 5 give 3.
        return getTotalAcrescimosSubtotal().subtract(getTotalDescontosSubtotal());
    }

    public BigDecimal getTotal(TipoRegistroProduto tipoRegistro) {
        // An operation without an id has no stored rows to sum, so zero is returned without
        // touching the database.
        if (contexto.getOperacao().getId() == null) {
            return BigDecimal.ZERO;
        }

        // The query joins four references and selects six SUM columns, each read back by its alias
        // below.
        USelect select = new USelect(LibCashProxy.decodeString(""));

        select.add(new Referencia(DadosCliente.unscrambleText("")));
        select.add(new Referencia(LibCashProxy.decodeString("")));
        select.add(new Referencia(DadosCliente.unscrambleText("")));
        select.add(new Referencia(LibCashProxy.decodeString("")));
        select.add(new ColunaSQL(Funcao.SUM, DadosCliente.unscrambleText(""), LibCashProxy.decodeString("")));
        select.add(new ColunaSQL(Funcao.SUM, DadosCliente.unscrambleText(""), LibCashProxy.decodeString("")));
        select.add(new ColunaSQL(Funcao.SUM, DadosCliente.unscrambleText(""), LibCashProxy.decodeString("")));
        select.add(new ColunaSQL(Funcao.SUM, DadosCliente.unscrambleText(""), LibCashProxy.decodeString("")));
        select.add(new ColunaSQL(Funcao.SUM, DadosCliente.unscrambleText(""), LibCashProxy.decodeString("")));
        select.add(new ColunaSQL(Funcao.SUM, DadosCliente.unscrambleText(""), LibCashProxy.decodeString("")));

        // Rows are restricted to the given record type, the current operation, a flag equal to
        // EnumSimNao.NAO, and a kit type different from KIT_PAI.
        select.add(new Condicao(DadosCliente.unscrambleText(""), Operador.IGUAL, tipoRegistro.getId()));
        select.add(new Condicao(LibCashProxy.decodeString(""), Operador.IGUAL, contexto.getOperacao().getId()));
        select.add(new Condicao(DadosCliente.unscrambleText(""), Operador.IGUAL, EnumSimNao.NAO.getId().intValue()));
        select.add(new Condicao(LibCashProxy.decodeString(""), Operador.DIFERENTE, TipoKit.KIT_PAI.getId().intValue()));

        Sql sql = new Sql(select);
        // rs and sql are the same object, so reading and closing rs acts on the executed query.
        Sql rs = sql;

        sql.executaQuery();
        // Only the first row is read, since the aggregate query yields a single totals row.
        sql.next();

        // The total is the first sum minus the next three plus the last two, combined in that
        // order from the aliased columns.
        BigDecimal total = rs.getBigDecimal(DadosCliente.unscrambleText(""))
                .subtract(rs.getBigDecimal(LibCashProxy.decodeString("")))
                .subtract(rs.getBigDecimal(DadosCliente.unscrambleText(""), 2))
                .subtract(rs.getBigDecimal(LibCashProxy.decodeString("")))
                .add(rs.getBigDecimal(DadosCliente.unscrambleText("")))
                .add(rs.getBigDecimal(LibCashProxy.decodeString("")));

        // Closing here releases the query after the values are read; the total has already been
        // computed into a new BigDecimal.
        rs.close();

        return total;
    }

    public BigDecimal getPontosResgatadosCartaoFidelidade() {
        USelect select = new USelect(DadosCliente.unscrambleText(""));

        select.add(new ColunaSQL(Funcao.SUM, LibCashProxy.decodeString(""), DadosCliente.unscrambleText("")));
        select.add(new Referencia(LibCashProxy.decodeString("")));
        select.add(new Referencia(DadosCliente.unscrambleText("")));

        // An unsaved operation is queried with id 0 instead of returning early, so the query still
        // runs and returns whatever the Sql yields for that id.
        Long idOper = 0L;

        if (contexto.getOperacao().getId() != null){
            idOper = contexto.getOperacao().getId();
        }

        select.add(new Condicao(LibCashProxy.decodeString(""), Operador.IGUAL, idOper));
        // Only rows whose flag equals EnumSimNao.NAO are summed.
        select.add(new Condicao(DadosCliente.unscrambleText(""), Operador.IGUAL, EnumSimNao.NAO.getId().intValue()));

        Sql sql = new Sql(select);
        Sql rs = sql;

        sql.executaQuery();
        sql.next();

        // The summed value is returned as read from the Sql, without a null-to-zero conversion.
        BigDecimal somaPontos = rs.getBigDecimal(LibCashProxy.decodeString(""));

        rs.close();

        return somaPontos;
    }

    /**
     * Also used by the netting against the account discount in both subtotal totals, so it must
     * return zero rather than null when unset.
     */
    public BigDecimal getValorAcrescimoTaxaServico() {
        if (valorAcrescimoTaxaServico != null) {
            return valorAcrescimoTaxaServico;
        } else {
            return BigDecimal.ZERO;
        }
    }

    public void setValorAcrescimoTaxaServico(BigDecimal valor) {
        this.valorAcrescimoTaxaServico = valor;
    }

    /**
     * Subtracted in getValorSaldo and added in getTotalDescontosSubtotal, but left out of
     * getValorLiquido.
     */
    public BigDecimal getDescontosFinalizador() {
        if (descontosFinalizador != null) {
            return descontosFinalizador;
        } else {
            return BigDecimal.ZERO;
        }
    }

    public void setDescontosFinalizador(BigDecimal valor) {
        this.descontosFinalizador = valor;
    }

    /**
     * Added in getValorSaldo and getTotalAcrescimosSubtotal, but left out of getValorLiquido.
     */
    public BigDecimal getAcrescimoFinalizador() {
        if (acrescimoFinalizador != null) {
            return acrescimoFinalizador;
        } else {
            return BigDecimal.ZERO;
        }
    }

    public void setAcrescimoFinalizador(BigDecimal valor) {
        this.acrescimoFinalizador = valor;
    }

    public BigDecimal getValorTotalVendaSemTaxaServico() {
        // Unlike the other getters this one stores zero into the field, so after the first read
        // the field is no longer null.
        if (valorTotalVendaSemTaxaServico == null) {
            valorTotalVendaSemTaxaServico = BigDecimal.ZERO;
        }

        return valorTotalVendaSemTaxaServico;
    }

    public void setValorTotalVendaSemTaxaServico(BigDecimal valor) {
        this.valorTotalVendaSemTaxaServico = valor;
    }

    /**
     * Subtracted in both getValorSaldo and getValorLiquido.
     */
    public BigDecimal getIncentivoFiscal() {
        if (incentivoFiscal != null){
            return incentivoFiscal;
        } else {
            return BigDecimal.ZERO;
        }
    }

    public void setIncentivoFiscal(BigDecimal valor) {
        this.incentivoFiscal = valor;
    }

    /**
     * Decodifica um texto aplicando XOR alternado, do último caractere para o
     * primeiro.
     */
    public static String decodificaTexto(String value) {
        char mascaraExtra = (char) (((3 << 3) ^ (7 - 3)));
        char mascaraPar = (char) (((3 << 3) ^ (2 ^ 5)));
        char mascaraImpar = (char) (((3 ^ 5) << 4) ^ ((2 ^ 5) << 1));

        char[] chars = new char[value.length()];

        // Walks from the last index downward in pairs: the character at i takes mascaraImpar and
        // the one before it mascaraPar, so parity is counted from the end. For length 5, indices
        // 4, 2 and 0 use mascaraImpar and 3 and 1 use mascaraPar; an empty input returns an empty
        // string.
        for (int i = chars.length - 1; i >= 0; i--) {
            chars[i] = (char) (value.charAt(i) ^ mascaraImpar);
            // The pre-decrement moves to the partner index inside the same pass; when it reaches
            // below zero on an odd-length input the loop stops, and the loop's own decrement then
            // moves on to the next pair.
            if (--i < 0) {
                break;
            }
            chars[i] = (char) (value.charAt(i) ^ mascaraPar);
        }

        return new String(chars);
    }

    /**
     * Returns its argument unchanged.
     */
    public static String IIiIiiiIIIII(String s) {
        return s;
    }

    /**
     * Returns its argument unchanged.
     */
    public static String decodeString(String s) {
        return s;
    }

    /**
     * Returns its argument unchanged.
     */
    public static String xorDecodeString(String s) {
        return s;
    }
}
