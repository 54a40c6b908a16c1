/*
 * Holds one financed payment option for the current sale and builds the list of such options.
 * getFinanciamentos runs a grouped aggregate query over the current operation and creates one
 * instance per row, valued at that row's net subtotal. It then splits any subtotal discount among
 * the instances in proportion to their values and applies a forced table if the context sets one.
 * On each instance, the selected finalizer index drives isParcelasHabilitadas and
 * getDescontoFinalizador. calculaCustoFinanciamento splits total minus valor into a non-taxed
 * part, taken from a per-state rate table, and a taxed remainder; if total is below valor it
 * records a discount instead. total, valor and entrada must be set before the calculation methods
 * run, because they are read directly.
 */
package Sistema.Model;

import Sistema.Control.MotivoCancelamentoHelper;
import Sistema.Control.PdvControl;
import Sistema.RN.Operacao.OperacaoContexto;
import Sistema.Tef.TefFactory;

import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.Agrupamento;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Funcao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.OperadorLogico;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.Separador;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.EnumSimNao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.enuns.TipoKit;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.List;
import java.util.SortedMap;

/** Contem os dados de uma opcao de pagamento financiado. */
public class Financiamento {
    /**
     * Table identifier read from the query row; after the rows are read, a forced table from the
     * context can replace it on every instance.
     */
    private String tabelaFinanciamento;
    private String nome;
    /**
     * Net subtotal of this option after its share of the subtotal discount; the charge and cost
     * calculations are measured against it.
     */
    private BigDecimal valor;
    /**
     * Read at scale 2 from the query row.
     */
    private BigDecimal valorMinimoParcela;
    private String plano;
    /**
     * Down payment; it starts at zero and is subtracted in getValorFinanciado and, for one state,
     * in the cost base.
     */
    private BigDecimal entrada;
    private BigDecimal entradaVariavel;
    private int tipoTabela;
    private BigDecimal prestacao;
    /**
     * Amount to be paid in total; getEncargoFinanceiro and calculaCustoFinanciamento compare it
     * with valor.
     */
    private BigDecimal total;
    private int parcelas;
    private int pularParaMes;
    private int linhaSelecionada;
    private String condicaoPagamento;
    private String prazosCondicaoPagamento;
    private int motivoDesconto;
    private BigDecimal valorDesconto;
    /**
     * Starts at zero in getFinanciamentos; getDescontoFinalizador reads the finalizer list
     * directly and does not use this field.
     */
    private BigDecimal valorDescontoFinalizador;
    /**
     * The charge left after the non-taxed cost is removed, floored at zero, as set by
     * calculaCustoFinanciamento.
     */
    private BigDecimal valorCustoFinanciamentoTributado;
    /**
     * Cost derived from the state rate table, capped at the financial charge, as set by
     * calculaCustoFinanciamento.
     */
    private BigDecimal valorCustoFinanciamentoNaoTributado;
    private String rede;
    /**
     * Finalizers loaded for the table queried for this row; it is not reloaded when a forced table
     * replaces tabelaFinanciamento.
     */
    private List<FinalizadorTabelaFinanciamento> listaFinalizadorTabelaFinanciamento;
    /**
     * One-based selection into listaFinalizadorTabelaFinanciamento, where 0 means no finalizer is
     * selected; the readers below use index minus one.
     */
    private int indiceFinalizadorTabelaFinanciamento;
    private BigDecimal taxa;
    private BigDecimal diferenca;
    private int parcelaDefault;
    /**
     * This option's share of the subtotal discount, including any rounding remainder assigned to
     * it.
     */
    private BigDecimal descontoSubtotal;
    private int motivoDescontoSubtotal;
    private UsuarioPdv usuarioDescontoSubtotal;
    /**
     * True only when the query column read for it holds 1.
     */
    private boolean requerEntrada;

    /**
     * Financial charge floored at zero, so a total below valor never yields a negative charge.
     */
    public BigDecimal getEncargoFinanceiro() {
        // Example: total 1100.00 and valor 1000.00 give 100.00; total 950.00 gives -50.00, which
        // is replaced by zero.
        BigDecimal diff = total.subtract(valor);
        if (diff.compareTo(BigDecimal.ZERO) < 0) {
            diff = BigDecimal.ZERO;
        }
        return diff;
    }

    /**
     * Returns an empty list when the context has no operation or the operation has no id, so
     * callers never get null.
     */
    public static List<Financiamento> getFinanciamentos(PdvControl pdvControl) {
        OperacaoContexto contexto = pdvControl.getOperacaoContexto();
        
        if (contexto.getOperacao() != null && contexto.getOperacao().getId() != null) {
            // costruir a lista de financiamentos possiveis
            List<Financiamento> lista = new ArrayList<Financiamento>();
    
            // Aggregate query that groups on several columns and sums several amounts per group;
            // it yields one financing option per result row.
            USelect select = new USelect(MotivoCancelamentoHelper.decodeXorString(""));
            select.add(new ColunaSQL(TefFactory.decodeString("")));
            select.add(new Referencia(MotivoCancelamentoHelper.decodeXorString("")));
            select.add(new Referencia(TefFactory.decodeString("")));
            select.add(new Referencia(MotivoCancelamentoHelper.decodeXorString("")));
            select.add(new ColunaSQL(Funcao.SUM, TefFactory.decodeString(""),
                                MotivoCancelamentoHelper.decodeXorString("")));
            select.add(new ColunaSQL(Funcao.SUM, TefFactory.decodeString(""),
                                MotivoCancelamentoHelper.decodeXorString("")));
            select.add(new ColunaSQL(Funcao.SUM, TefFactory.decodeString(""),
                                MotivoCancelamentoHelper.decodeXorString("")));
            select.add(new ColunaSQL(Funcao.SUM, TefFactory.decodeString(""),
                                MotivoCancelamentoHelper.decodeXorString("")));
            select.add(new ColunaSQL(Funcao.SUM, TefFactory.decodeString(""),
                                MotivoCancelamentoHelper.decodeXorString("")));
            select.add(new ColunaSQL(Funcao.SUM, TefFactory.decodeString(""),
                                MotivoCancelamentoHelper.decodeXorString("")));
            select.add(new ColunaSQL(TefFactory.decodeString("")));
            select.add(new ColunaSQL(MotivoCancelamentoHelper.decodeXorString(""),
                                TefFactory.decodeString(""),
                                MotivoCancelamentoHelper.decodeXorString("")));
            select.add(new ColunaSQL(TefFactory.decodeString(""),
                                MotivoCancelamentoHelper.decodeXorString(""),
                                TefFactory.decodeString("")));
            select.add(new ColunaSQL(MotivoCancelamentoHelper.decodeXorString(""),
                                TefFactory.decodeString(""),
                                MotivoCancelamentoHelper.decodeXorString("")));
            select.add(new ColunaSQL(TefFactory.decodeString(""),
                                MotivoCancelamentoHelper.decodeXorString(""),
                                TefFactory.decodeString("")));
            select.add(new ColunaSQL(MotivoCancelamentoHelper.decodeXorString(""),
                                TefFactory.decodeString(""),
                                MotivoCancelamentoHelper.decodeXorString("")));
            // Restricts the rows to the current operation's id, to a flag column equal to NAO, and
            // to items that are either SEM_KIT or KIT_PAI.
            select.add(new Condicao(
                                    TefFactory.decodeString(""),
                                    Operador.IGUAL,
                                    contexto.getOperacao().getId()));
            select.add(new Condicao(
                                    MotivoCancelamentoHelper.decodeXorString(""),
                                    Operador.IGUAL,
                                    EnumSimNao.NAO.getId().intValue()));
            // The parenthesised OR keeps the two kit types together as one alternative, ANDed with
            // the earlier conditions.
            select.add(new Condicao(OperadorLogico.E));
            select.add(new Condicao(Separador.ABRE_PARENTESIS));
            select.add(new Condicao(
                                    TefFactory.decodeString(""),
                                    Operador.IGUAL,
                                    TipoKit.SEM_KIT.getId().intValue()));
            select.add(new Condicao(OperadorLogico.OU));
            select.add(new Condicao(
                                    MotivoCancelamentoHelper.decodeXorString(""),
                                    Operador.IGUAL,
                                    TipoKit.KIT_PAI.getId().intValue()));
            select.add(new Condicao(Separador.FECHA_PARENTESIS));
            select.add(new Agrupamento(TefFactory.decodeString("")));
            select.add(new Agrupamento(MotivoCancelamentoHelper.decodeXorString("")));
            select.add(new Agrupamento(TefFactory.decodeString("")));
            select.add(new Agrupamento(MotivoCancelamentoHelper.decodeXorString("")));
            select.add(new Agrupamento(TefFactory.decodeString("")));
            select.add(new Agrupamento(MotivoCancelamentoHelper.decodeXorString("")));
            select.add(new Agrupamento(TefFactory.decodeString("")));
            // criar a lista atraves da consulta
            Sql sql = new Sql(select);
            // Each row read below becomes one Financiamento.
            sql.executaQuery();
            while (sql.next()) {
                Financiamento f = new Financiamento();
                String tabela = sql.getString(MotivoCancelamentoHelper.decodeXorString(""));
                f.setTabelaFinanciamento(tabela);
                f.setNome(sql.getString(TefFactory.decodeString("")));
                f.setRede(sql.getString(MotivoCancelamentoHelper.decodeXorString("")));
                f.setValorMinimoParcela(sql.getBigDecimal(TefFactory.decodeString(""), 2));
                f.setPularParaMes(sql.getInt(MotivoCancelamentoHelper.decodeXorString("")));
                f.setRequerEntrada(sql.getInt(TefFactory.decodeString("")) == 1);
                // Fields that describe a chosen plan start at null or zero here, so each option
                // begins with no plan, installments or costs selected.
                f.setPlano(null);   
                f.setParcelas(0);
                f.setEntrada(BigDecimal.ZERO);
                f.setEntradaVariavel(BigDecimal.ZERO);
                f.setTipoTabela(0);
                f.setPrestacao(BigDecimal.ZERO);
                f.setTotal(BigDecimal.ZERO);
                f.setValorCustoFinanciamentoTributado(BigDecimal.ZERO);
                f.setValorCustoFinanciamentoNaoTributado(BigDecimal.ZERO);
                // The default installment count comes from the row, unlike parcelas, which starts
                // at zero.
                f.setParcelaDefault(sql.getInt(MotivoCancelamentoHelper.decodeXorString("")));
                f.setLinhaSelecionada(0);
                f.setMotivoDesconto(0);
                f.setValorDescontoFinalizador(BigDecimal.ZERO);
                // The finalizer list is loaded per row using the table just read, before any
                // forced table is applied.
                f.setListaFinalizadorTabelaFinanciamento(
                        FinalizadorTabelaFinanciamento.getFinalizadoresTabelaFinanciamento(tabela));
                // Index 0 means no finalizer is selected yet.
                f.setIndiceFinalizadorTabelaFinanciamento(0);
                f.setDescontoSubtotal(BigDecimal.ZERO);
                f.setUsuarioDescontoSubtotal(null);
                f.setMotivoDescontoSubtotal(0);
                f.setCondicaoPagamento("");
                
                // Net subtotal of the group: the first summed amount, minus the second, plus the
                // third, minus the fourth (read at scale 2), minus the fifth.
                BigDecimal subtotal = sql.getBigDecimal(TefFactory.decodeString(""))
                        .subtract(sql.getBigDecimal(MotivoCancelamentoHelper.decodeXorString("")))
                        .add(sql.getBigDecimal(TefFactory.decodeString("")))
                        .subtract(sql.getBigDecimal(MotivoCancelamentoHelper.decodeXorString(""), 2))
                        .subtract(sql.getBigDecimal(TefFactory.decodeString("")));
                f.setValor(subtotal);
                lista.add(f);
            }
            // The query is closed before the discount split, which needs only the built list.
            sql.close();
            // The subtotal discount is truncated to 2 decimals before it is split; when the result
            // is zero or negative, the values stay unchanged.
            BigDecimal descontoRateio = contexto.getTotalizadores().getValorDescontosSubtotal().setScale(2, RoundingMode.DOWN);
            if (descontoRateio.compareTo(BigDecimal.ZERO) > 0) {
                BigDecimal totalAntigo = BigDecimal.ZERO;
                BigDecimal totalNovo = BigDecimal.ZERO;
                BigDecimal valorMaior = BigDecimal.ZERO;
                Financiamento fMaior = null;
                // First pass: sums all values as the basis of the proportion and keeps the option
                // with the largest value. Ties keep the first one found, and an option is kept
                // only if its value is positive.
                for (Financiamento f : lista) {
                    totalAntigo = totalAntigo.add(f.getValor());
                    if (f.getValor().compareTo(valorMaior) > 0) {
                        fMaior = f;
                        valorMaior = f.getValor();
                    }
                }
                for (Financiamento f : lista) {
                    // Each share is value times discount divided by the old total, truncated to 2
                    // decimals. Example: values 33.33 and 66.67 with a 10.00 discount give 3.33
                    // and 6.66.
                    BigDecimal desconto = f.getValor().multiply(descontoRateio).divide(totalAntigo, 2, RoundingMode.DOWN);
                    f.setValor(f.getValor().subtract(desconto));
                    f.setDescontoSubtotal(desconto);
                    f.setUsuarioDescontoSubtotal(contexto.getUsuarioDescontoSubtotal());
                    f.setMotivoDescontoSubtotal(contexto.getOperacao().getMotivoDescontoSubtotal());
                    // The sum of the truncated shares can fall short of the discount; the
                    // shortfall is handled below.
                    totalNovo = totalNovo.add(desconto);
                }
                // a sobra do arredondamento do rateio vai para o financiamento de maior valor
                BigDecimal arredondamento = descontoRateio.subtract(totalNovo);
                // When no option has a positive value, fMaior stays null and no remainder is
                // assigned.
                if (fMaior != null && arredondamento.compareTo(BigDecimal.ZERO) > 0) {
                    fMaior.setValor(fMaior.getValor().subtract(arredondamento));
                    fMaior.setDescontoSubtotal(fMaior.getDescontoSubtotal().add(arredondamento));
                }
            }
            
            // A forced table replaces the table name on every option, but leaves the finalizer
            // lists that were loaded for the queried tables.
            String tabelaForcada = contexto.getTabelaFinanciamentoForcada();
            if (tabelaForcada != null) {
                for (Financiamento f : lista) {
                    f.setTabelaFinanciamento(tabelaForcada);
                }
            }

            return lista;
        }
        return new ArrayList<Financiamento>(0);
    }

    /** Verifica se o campo "parcelas" de um financiamento deve
        ser editavel ou nao: nao eh quando o finalizador
        selecionado eh de entrada.
    */
    public boolean isParcelasHabilitadas() {
        // With no finalizer selected (index 0), installments stay editable.
        if (indiceFinalizadorTabelaFinanciamento > 0) {
            // Editing is blocked only when the selected finalizer is a down-payment finalizer.
            if (listaFinalizadorTabelaFinanciamento.get(indiceFinalizadorTabelaFinanciamento-1).isEntrada()) {
                return false;
            } else {
                return true;
            }
        }
        return true;
    }

    /** Informa o desconto do finalizador selecionado */
    public BigDecimal getDescontoFinalizador() {
        // Zero when no finalizer is selected; otherwise the selected finalizer's own discount,
        // found at index minus one.
        BigDecimal desconto = BigDecimal.ZERO;
        if (indiceFinalizadorTabelaFinanciamento > 0) {
            desconto =
                listaFinalizadorTabelaFinanciamento
                    .get(indiceFinalizadorTabelaFinanciamento-1).getDesconto();
        }
        return desconto;
    }            
    
    /** Calcula o custo de financiamento a partir dos encargos financeiros,
        do prazo medio das datas informadas e do estado da filial.
    */
    public void calculaCustoFinanciamento(SortedMap<LocalDate, BigDecimal> valores) {
        // A negative charge means total is below valor. In that case the gap becomes the discount
        // and the method returns, leaving both cost fields as they were.
        BigDecimal encargo = total.subtract(valor);
        if (encargo.compareTo(BigDecimal.ZERO) < 0) {
            // Example: total 950.00 and valor 1000.00 record a discount of 50.00.
            setValorDesconto(encargo.abs());
            return;
        }
        // Average term in whole days from today to the due dates. Only the map's keys are read.
        int somaDias = 0;
        LocalDate dataAtual = DataHoraFactory.getData();
        String estado = Contexto.getInstance().getFilial().getEstado();
        int numeroParcelas = 0;
        for (LocalDate data : valores.keySet()) {
            // Days from today to each due date. Past dates give negative counts, which lower the
            // average.
            long dias = ChronoUnit.DAYS.between(dataAtual, data);
            numeroParcelas++;
            somaDias += dias;
        }
        if (numeroParcelas > 0) {
            // Integer division truncates. Example: dates 30, 60 and 90 days away sum to 180,
            // giving an average of 60; an empty map leaves 0.
            somaDias /= numeroParcelas;
        }
        // The rate stays zero when no row matches, which makes the cost zero.
        BigDecimal taxa = BigDecimal.ZERO;
        // Looks up a rate for the branch's state in a range whose lower bound is at most, and
        // whose upper bound is at least, the average days.
        USelect select = new USelect(MotivoCancelamentoHelper.decodeXorString(""));
        select.add(new ColunaSQL(TefFactory.decodeString("")));
        select.add(new Referencia(MotivoCancelamentoHelper.decodeXorString("")));
        select.add(new Referencia(TefFactory.decodeString("")));
        select.add(new Referencia(MotivoCancelamentoHelper.decodeXorString("")));
        select.add(new Condicao(
                                    TefFactory.decodeString(""),
                                    Operador.IGUAL,
                                    estado));
        // Lower-bound column of the day range must be less than or equal to the average.
        Condicao condQtdeDias = new Condicao(
                                    MotivoCancelamentoHelper.decodeXorString(""),
                                    Operador.MENOR_IGUAL_QUE,
                                    somaDias);
        select.add(condQtdeDias);
        // Upper-bound column of the day range must be greater than or equal to the average.
        Condicao condQtdeDias1 = new Condicao(
                                    TefFactory.decodeString(""),
                                    Operador.MAIOR_IGUAL_QUE,
                                    somaDias);
        select.add(condQtdeDias1);
        Sql sql = new Sql(select);
        sql.executaQuery();
        // Only the first matching row is used; its rate is read at scale 2.
        if (sql.next()) {
            taxa = sql.getBigDecimal(MotivoCancelamentoHelper.decodeXorString(""), 2);
        }
        sql.close();
        BigDecimal custo = BigDecimal.ZERO;
        // A cost is computed only for a positive rate and only for two specific states; any other
        // state leaves it at zero.
        if (taxa.compareTo(BigDecimal.ZERO) > 0) {
            if (estado.equals(TefFactory.decodeString(""))) {
                // For this state, the base is valor minus the down payment.
                custo = Util.valorDesconto(valor.subtract(entrada), taxa, 2);
            } else if (estado.equals(MotivoCancelamentoHelper.decodeXorString(""))) {
                // For this state, the base is the full total.
                custo = Util.valorDesconto(total, taxa, 2);
            }
        }
        // The non-taxed cost can never exceed the charge. Example: charge 50.00 and cost 80.00
        // become 50.00, leaving a taxed part of 0.
        if (custo.compareTo(encargo) > 0) {
            custo = encargo;
        }
        // Taxed part is the charge left after the cost. Example: charge 50.00 and cost 20.00 give
        // a non-taxed 20.00 and a taxed 30.00.
        BigDecimal custotrib = encargo.subtract(custo);
        if (custotrib.compareTo(BigDecimal.ZERO) < 0) {
            custotrib = BigDecimal.ZERO;
        }
        // Both parts together add up to the charge, as long as the cost is not negative.
        setValorCustoFinanciamentoNaoTributado(custo);
        setValorCustoFinanciamentoTributado(custotrib);        
    }

    /**
     * Unlike getEncargoFinanceiro, this difference is not floored, so an entrada above total gives
     * a negative result.
     */
    public BigDecimal getValorFinanciado() {
        return total.subtract(entrada);
    }
    
    public String getTabelaFinanciamento() {
        return tabelaFinanciamento;
    }

    public void setTabelaFinanciamento(String tabelaFinanciamento) {
        this.tabelaFinanciamento = tabelaFinanciamento;
    }

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public BigDecimal getValor() {
        return valor;
    }

    public void setValor(BigDecimal valor) {
        this.valor = valor;
    }

    public BigDecimal getEntrada() {
        return entrada;
    }

    public void setEntrada(BigDecimal entrada) {
        this.entrada = entrada;
    }

    public BigDecimal getPrestacao() {
        return prestacao;
    }

    public void setPrestacao(BigDecimal prestacao) {
        this.prestacao = prestacao;
    }

    public int getParcelas() {
        return parcelas;
    }

    public void setParcelas(int parcelas) {
        this.parcelas = parcelas;
    }

    public String getPlano() {
        return plano;
    }

    public void setPlano(String plano) {
        this.plano = plano;
    }

    public BigDecimal getTotal() {
        return total;
    }

    public void setTotal(BigDecimal total) {
        this.total = total;
    }

    public int getLinhaSelecionada() {
        return linhaSelecionada;
    }

    public void setLinhaSelecionada(int linhaSelecionada) {
        this.linhaSelecionada = linhaSelecionada;
    }

    public BigDecimal getEntradaVariavel() {
        return entradaVariavel;
    }

    public void setEntradaVariavel(BigDecimal entradaVariavel) {
        this.entradaVariavel = entradaVariavel;
    }

    public int getTipoTabela() {
        return tipoTabela;
    }

    public void setTipoTabela(int tipoTabela) {
        this.tipoTabela = tipoTabela;
    }

    public BigDecimal getValorMinimoParcela() {
        return valorMinimoParcela;
    }

    public void setValorMinimoParcela(BigDecimal valorMinimoParcela) {
        this.valorMinimoParcela = valorMinimoParcela;
    }

    public String getPrazosCondicaoPagamento() {
        return prazosCondicaoPagamento;
    }

    public void setPrazosCondicaoPagamento(String prazosCondicaoPagamento) {
        this.prazosCondicaoPagamento = prazosCondicaoPagamento;
    }

    public int getPularParaMes() {
        return pularParaMes;
    }

    public void setPularParaMes(int pularParaMes) {
        this.pularParaMes = pularParaMes;
    }

    public int getMotivoDesconto() {
        return motivoDesconto;
    }

    public void setMotivoDesconto(int motivoDesconto) {
        this.motivoDesconto = motivoDesconto;
    }

    public BigDecimal getValorCustoFinanciamentoTributado() {
        return valorCustoFinanciamentoTributado;
    }

    public void setValorCustoFinanciamentoTributado(BigDecimal valorCustoFinanciamentoTributado) {
        this.valorCustoFinanciamentoTributado = valorCustoFinanciamentoTributado;
    }

    public BigDecimal getValorCustoFinanciamentoNaoTributado() {
        return valorCustoFinanciamentoNaoTributado;
    }

    public void setValorCustoFinanciamentoNaoTributado(BigDecimal valorCustoFinanciamentoNaoTributado) {
        this.valorCustoFinanciamentoNaoTributado = valorCustoFinanciamentoNaoTributado;
    }

    public String getCondicaoPagamento() {
        return condicaoPagamento;
    }

    public void setCondicaoPagamento(String condicaoPagamento) {
        this.condicaoPagamento = condicaoPagamento;
    }

    /**
     * Returns zero, and stores it, when no discount has been set, so callers can do arithmetic on
     * the result directly.
     */
    public BigDecimal getValorDesconto() {
        if (valorDesconto == null) {
            valorDesconto = BigDecimal.ZERO;
        }
        return valorDesconto;
    }

    public void setValorDesconto(BigDecimal valorDesconto) {
        this.valorDesconto = valorDesconto;
    }

    public String getRede() {
        return rede;
    }

    public void setRede(String rede) {
        this.rede = rede;
    }

    public List<FinalizadorTabelaFinanciamento> getListaFinalizadorTabelaFinanciamento() {
        return listaFinalizadorTabelaFinanciamento;
    }
    
    public void setListaFinalizadorTabelaFinanciamento(List<FinalizadorTabelaFinanciamento> listaFinalizadorTabelaFinanciamento) {
        this.listaFinalizadorTabelaFinanciamento = listaFinalizadorTabelaFinanciamento;
    }

    public int getIndiceFinalizadorTabelaFinanciamento() {
        return indiceFinalizadorTabelaFinanciamento;
    }

    public void setIndiceFinalizadorTabelaFinanciamento(int indiceFinalizadorTabelaFinanciamento) {
        this.indiceFinalizadorTabelaFinanciamento = indiceFinalizadorTabelaFinanciamento;
    }

    public BigDecimal getValorDescontoFinalizador() {
        return valorDescontoFinalizador;
    }

    public void setValorDescontoFinalizador(BigDecimal valorDescontoFinalizador) {
        this.valorDescontoFinalizador = valorDescontoFinalizador;
    }

    public BigDecimal getTaxa() {
        return taxa;
    }

    public void setTaxa(BigDecimal taxa) {
        this.taxa = taxa;
    }

    public BigDecimal getDiferenca() {
        return diferenca;
    }

    public void setDiferenca(BigDecimal diferenca) {
        this.diferenca = diferenca;
    }

    public int getParcelaDefault() {
        return parcelaDefault;
    }

    public void setParcelaDefault(int parcelaDefault) {
        this.parcelaDefault = parcelaDefault;
    }

    public BigDecimal getDescontoSubtotal() {
        return descontoSubtotal;
    }

    public void setDescontoSubtotal(BigDecimal descontoSubtotal) {
        this.descontoSubtotal = descontoSubtotal;
    }

    public int getMotivoDescontoSubtotal() {
        return motivoDescontoSubtotal;
    }

    public void setMotivoDescontoSubtotal(int motivoDescontoSubtotal) {
        this.motivoDescontoSubtotal = motivoDescontoSubtotal;
    }

    public UsuarioPdv getUsuarioDescontoSubtotal() {
        return usuarioDescontoSubtotal;
    }

    public void setUsuarioDescontoSubtotal(UsuarioPdv usuarioDescontoSubtotal) {
        this.usuarioDescontoSubtotal = usuarioDescontoSubtotal;
    }

    /** 
     * @return the requerEntrada
     */
    public boolean isRequerEntrada() {
        return requerEntrada;
    }

    /** 
     * @param requerEntrada the requerEntrada to set
     */
    public void setRequerEntrada(boolean requerEntrada) {
        // Filled from a query column in getFinanciamentos, where only a value of 1 sets it to
        // true.
        this.requerEntrada = requerEntrada;
    }
}
