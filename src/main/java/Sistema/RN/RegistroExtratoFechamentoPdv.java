/*
 * Holds the data for a PDV closing statement: cash, change, cheque, discount and surcharge
 * figures, per-operation breakdowns, cancellations, card and digital-wallet summaries, and the
 * sold and cancelled item lists. Callers fill it through the add methods, which build the nested
 * value objects. In DadosOperacao and Resumo, those add methods also keep running totals in step
 * with each added entry. Readers then take the lists and totals through getters, which hand back
 * the stored lists and Resumo objects themselves, so changes made through them land in this
 * record. The set methods replace whole lists or summaries and skip the running-total bookkeeping.
 */
package Sistema.RN;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class RegistroExtratoFechamentoPdv {

    /**
     * These plain monetary figures have no default and stay null until their setter runs, unlike
     * totalDescontos and totalAcrescimos, whose getters fall back to zero.
     */
    private BigDecimal trocoDinheiro;
    private BigDecimal trocoContraVale;
    private BigDecimal restituido;
    private BigDecimal totalCheque;
    private BigDecimal dinheiroEmCaixa;
    private boolean transacoesCartiraDigitalPendentes;
    /**
     * This field is lazily defaulted: when read through getTotalDescontos, a null becomes
     * BigDecimal.ZERO, and getTotalAcrescimos does the same for totalAcrescimos.
     */
    private BigDecimal totalDescontos;
    private BigDecimal totalAcrescimos;
    /**
     * Lists and summaries start empty rather than null, so the add methods and getters work on a
     * fresh instance without any setup call.
     */
    private List<DadosOperacao> operacoes = new ArrayList<DadosOperacao>();
    private List<Cancelamento> cancelamentos = new ArrayList<Cancelamento>();
    private Resumo resumoCartao = new Resumo();
    private Resumo resumoCarteiraDigital = new Resumo();
    private List<Item> itens = new ArrayList<Item>();
    private List<Item> itensCancelados = new ArrayList<Item>();

    public void addOperacao(DadosOperacao dadosOperacao) {
        operacoes.add(dadosOperacao);
    }

    /**
     * Each call appends a new entry, so two calls with the same name give two separate entries
     * rather than one merged line.
     */
    public void addCancelamento(String nome, int qtd, BigDecimal total) {
        cancelamentos.add(new Cancelamento(nome, qtd, total));
    }

    /**
     * Feeds the card summary, where Resumo.addDetalhe adds the amount and count to its totals; for
     * example, amounts 100.00 and 50.00 with counts 3 and 2 leave valorTotal at 150.00 and
     * qtdTotal at 5.
     */
    public void addResumoCartao(String administradoraBanco, BigDecimal totalCartao, int qtdCartao) {
        resumoCartao.addDetalhe(new DetalheResumo(administradoraBanco, totalCartao, qtdCartao));
    }

    /**
     * Works like addResumoCartao but writes into the separate digital-wallet summary, so the card
     * and wallet totals never mix.
     */
    public void addResumoCarteiraDigital(String administradoraBanco, BigDecimal totalCartao, int qtdCartao) {
        resumoCarteiraDigital.addDetalhe(new DetalheResumo(administradoraBanco, totalCartao, qtdCartao));
    }

    /**
     * Builds one Item and puts it into exactly one of the two lists: itensCancelados when
     * itemCancelado is true, itens otherwise.
     */
    public void addItem(String descricao, BigDecimal quantidade, int casasDecimais, String unidadeMedida, boolean itemCancelado) {
        Item item = new Item(descricao, quantidade, casasDecimais, unidadeMedida);

        if (itemCancelado)
            itensCancelados.add(item);
        else
            itens.add(item);
    }

    public BigDecimal getTrocoDinheiro() {
        return trocoDinheiro;
    }

    public BigDecimal getTrocoContraVale() {
        return trocoContraVale;
    }

    public BigDecimal getRestituido() {
        return restituido;
    }

    public BigDecimal getTotalCheque() {
        return totalCheque;
    }

    public BigDecimal getDinheiroEmCaixa() {
        return dinheiroEmCaixa;
    }

    public boolean isTransacoesCartiraDigitalPendentes() {
        return transacoesCartiraDigitalPendentes;
    }

    public void setTransacoesCartiraDigitalPendentes(boolean status) {
        transacoesCartiraDigitalPendentes = status;
    }

    public BigDecimal getTotalDescontos() {
        // Stores ZERO on the first read of an unset value, so later reads return that same value
        // until setTotalDescontos replaces it, possibly with null again.
        if (totalDescontos == null)
            totalDescontos = BigDecimal.ZERO;

        return totalDescontos;
    }

    public BigDecimal getTotalAcrescimos() {
        // Uses the same null-to-zero fallback as getTotalDescontos.
        if (totalAcrescimos == null)
            totalAcrescimos = BigDecimal.ZERO;

        return totalAcrescimos;
    }

    public List<DadosOperacao> getOperacoes() {
        return operacoes;
    }

    public List<Cancelamento> getCancelamentos() {
        return cancelamentos;
    }

    public Resumo getResumoCartao() {
        return resumoCartao;
    }

    public Resumo getResumoCarteiraDigital() {
        return resumoCarteiraDigital;
    }

    public List<Item> getItens() {
        return itens;
    }

    public List<Item> getItensCancelados() {
        return itensCancelados;
    }

    /**
     * Replaces the list outright, so later addItem calls with itemCancelado true append to the
     * list passed in here.
     */
    public void setItensCancelados(List<Item> itensCancelados) {
        this.itensCancelados = itensCancelados;
    }

    public void setTrocoDinheiro(BigDecimal trocoDinheiro) {
        this.trocoDinheiro = trocoDinheiro;
    }

    public void setTrocoContraVale(BigDecimal trocoContraVale) {
        this.trocoContraVale = trocoContraVale;
    }

    public void setRestituido(BigDecimal restituido) {
        this.restituido = restituido;
    }

    public void setTotalCheque(BigDecimal totalCheque) {
        this.totalCheque = totalCheque;
    }

    public void setDinheiroEmCaixa(BigDecimal dinheiroEmCaixa) {
        this.dinheiroEmCaixa = dinheiroEmCaixa;
    }

    public void setTotalDescontos(BigDecimal totalDescontos) {
        this.totalDescontos = totalDescontos;
    }

    public void setTotalAcrescimos(BigDecimal totalAcrescimos) {
        this.totalAcrescimos = totalAcrescimos;
    }

    /**
     * The given list is stored as is, so later addOperacao calls append to it.
     */
    public void setOperacoes(List<DadosOperacao> operacoes) {
        this.operacoes = operacoes;
    }

    public void setCancelamentos(List<Cancelamento> cancelamentos) {
        this.cancelamentos = cancelamentos;
    }

    /**
     * A Resumo swapped in here keeps whatever totals it already carries, and addResumoCartao then
     * adds onto those.
     */
    public void setResumoCartao(Resumo resumoCartao) {
        this.resumoCartao = resumoCartao;
    }

    public void setResumoCarteiraDigital(Resumo resumoCarteiraDigital) {
        this.resumoCarteiraDigital = resumoCarteiraDigital;
    }

    public void setItens(List<Item> itens) {
        this.itens = itens;
    }

    /**
     * One operation block of the statement: a title plus two independent lists, historicos and
     * lancamentos, each with its own running total kept by its add method.
     */
    public static class DadosOperacao {
        private String titulo;
        private List<HistoricoOperacao> historicos = new ArrayList<HistoricoOperacao>();
        private List<LancamentoOperacao> lancamentos = new ArrayList<LancamentoOperacao>();
        /**
         * Totals start at zero, so an operation with no entries reports zero, and each add method
         * sums onto them.
         */
        private BigDecimal valorTotalHistorico = BigDecimal.ZERO;
        private BigDecimal valorTotalLancamentos = BigDecimal.ZERO;
        private int qtdTotalLancamentos = 0;

        public void setTitulo(String titulo) {
            this.titulo = titulo;
        }

        /**
         * Appends the entry before summing, so a null valor makes BigDecimal.add throw
         * NullPointerException after the entry is already in the list.
         */
        public void addHistorico(String titulo, BigDecimal valor) {
            historicos.add(new HistoricoOperacao(titulo, valor));
            valorTotalHistorico = valorTotalHistorico.add(valor);
        }

        /**
         * Keeps both totals in step with the list; for example, lancamentos of (10.00, 2) and
         * (5.50, 1) give valorTotalLancamentos 15.50 and qtdTotalLancamentos 3.
         */
        public void addLancamento(String titulo, BigDecimal valor, int qtd) {
            lancamentos.add(new LancamentoOperacao(titulo, valor, qtd));
            valorTotalLancamentos = valorTotalLancamentos.add(valor);
            qtdTotalLancamentos += qtd;
        }

        public String getTitulo() {
            return titulo;
        }

        public List<HistoricoOperacao> getHistoricos() {
            return historicos;
        }

        public List<LancamentoOperacao> getLancamentos() {
            return lancamentos;
        }

        public BigDecimal getValorTotalHistorico() {
            return valorTotalHistorico;
        }

        public BigDecimal getValorTotalLancamentos() {
            return valorTotalLancamentos;
        }

        public int getQtdTotalLancamentos() {
            return qtdTotalLancamentos;
        }
    }

    /**
     * A title-and-amount pair with no setters, created by DadosOperacao.addHistorico.
     */
    public static class HistoricoOperacao {
        private String titulo;
        private BigDecimal valorTotal;

        public HistoricoOperacao(String titulo, BigDecimal total) {
            this.titulo = titulo;
            this.valorTotal = total;
        }

        public String getTitulo() {
            return titulo;
        }

        public BigDecimal getValorTotal() {
            return valorTotal;
        }
    }

    /**
     * An entry in DadosOperacao.lancamentos, whose numeroOperacoes is the count that addLancamento
     * adds to qtdTotalLancamentos.
     */
    public static class LancamentoOperacao {
        private String descricao;
        private BigDecimal valorTotal;
        private int numeroOperacoes;

        public LancamentoOperacao(String descricao, BigDecimal valorTotal, int numeroOperacoes) {
            this.descricao = descricao;
            this.valorTotal = valorTotal;
            this.numeroOperacoes = numeroOperacoes;
        }

        public String getDescricao() {
            return descricao;
        }

        public BigDecimal getValorTotal() {
            return valorTotal;
        }

        public int getNumeroOperacoes() {
            return numeroOperacoes;
        }
    }

    /**
     * A cancellation line built by addCancelamento; it carries its own count and amount and feeds
     * no running total.
     */
    public static class Cancelamento {
        private String tipo;
        private int quantidadeRegistro;
        private BigDecimal valorTotal;

        public Cancelamento(String tipo, int quantidadeRegistro, BigDecimal valorTotal) {
            this.tipo = tipo;
            this.quantidadeRegistro = quantidadeRegistro;
            this.valorTotal = valorTotal;
        }

        public String getTipo() {
            return tipo;
        }

        public int getQuantidadeRegistro() {
            return quantidadeRegistro;
        }

        public BigDecimal getValorTotal() {
            return valorTotal;
        }
    }

    /**
     * A summary whose running totals are updated by addDetalhe; one instance serves the card
     * section and another the digital-wallet section.
     */
    public static class Resumo {
        private List<DetalheResumo> detalhes = new ArrayList<DetalheResumo>();
        private BigDecimal valorTotal = BigDecimal.ZERO;
        private int qtdTotal = 0;

        public void addDetalhe(DetalheResumo detalhe) {
            detalhes.add(detalhe);
            valorTotal = valorTotal.add(detalhe.getValorTotal());
            qtdTotal += detalhe.getNumeroOperacoes();
        }

        public List<DetalheResumo> getDetalhes() {
            return detalhes;
        }

        public BigDecimal getValorTotal() {
            return valorTotal;
        }

        /**
         * Overwrites the running sum without touching detalhes, so afterwards the total need not
         * equal the sum of the details, and further addDetalhe calls add onto the new value.
         */
        public void setValorTotal(BigDecimal valor) {
            this.valorTotal = valor;
        }

        public int getQtdTotal() {
            return qtdTotal;
        }

        /**
         * Behaves like setValorTotal, but for the operation count.
         */
        public void setQtdTotal(int qtdTotal) {
            this.qtdTotal = qtdTotal;
        }
    }

    public static class DetalheResumo {
        private String descricao;
        private BigDecimal valorTotal;
        private int numeroOperacoes;

        public DetalheResumo(String descricao, BigDecimal valor, int numeroOperacoes) {
            this.descricao = descricao;
            this.valorTotal = valor;
            this.numeroOperacoes = numeroOperacoes;
        }

        public String getDescricao() {
            return descricao;
        }

        public BigDecimal getValorTotal() {
            return valorTotal;
        }

        public int getNumeroOperacoes() {
            return numeroOperacoes;
        }
    }

    /**
     * A sold or cancelled item as stored by addItem, keeping the caller's casasDecimais value
     * alongside the quantity.
     */
    public static class Item {
        private String nome;
        private BigDecimal quantidade;
        private int decimaisQuantidade;
        private String unidade;

        public Item(String nome, BigDecimal quantidade, int decimaisQuantidade, String unidade) {
            this.nome = nome;
            this.quantidade = quantidade;
            this.decimaisQuantidade = decimaisQuantidade;
            this.unidade = unidade;
        }

        public String getNome() {
            return nome;
        }

        public BigDecimal getQuantidade() {
            return quantidade;
        }

        public int getDecimaisQuantidade() {
            return decimaisQuantidade;
        }

        public String getUnidade() {
            return unidade;
        }
    }

    // Walks from the end, XOR-ing characters alternately with two keys.
    public static String unscrambleString(String scrambledString) {
        char noise = 0x24;

        int size = scrambledString.length();

        char[] chars = new char[scrambledString.length()];
        // The index drops by two per pass, once by the pre-decrement and once by the
        // post-decrement. The last character always takes noise, and for odd lengths the first
        // character does too, with the break stopping the loop there.
        for (int i = size -1 ; i >=0;)
        {
            chars[i] = (char)( (int) scrambledString.charAt(i) ^ noise);
            if (--i < 0)break;
            chars[i] = (char)( (int) scrambledString.charAt(i--) ^ 0x68);
        }
        return new String(chars);

    }

    /**
     * Returns its argument unchanged, as does decodificar.
     */
    public static String IIiIiiiIIIII(String s) {
        return s;
    }

    public static String decodificar(String s) {
        return s;
    }
}
