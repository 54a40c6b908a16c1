/*
 * Builds a daily position report for a set of branches and a date range by running one query per
 * report section and storing each result on a single PosicaoDiaria. getRelatorioPosicaoDiaria is
 * the entry point: it fills current-account balances first, then derives credit and debit totals
 * from them, and then adds purchase, sales, return and cost totals, DAV and open purchase-order
 * totals, stock valuation and entity and product counts. Queries are assembled from USelect,
 * ColunaSQL, Referencia and Condicao, run through Sql and read row by row. Two helpers,
 * getValorAnterior and getValorPeriodo, sort each dated row into before the range or inside it, so
 * one row can feed a prior, a period and a current total.
 */
package br.telnerio.commons.modulo.financeiro.regranegocio;

import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.Caso;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Escolha;
import br.telnerio.commons.core.sql.usql.Funcao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.OperadorLogico;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.Separador;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.EnumSimNao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.PosicaoDiaria;
import br.telnerio.commons.domain.pojo.PosicaoDiariaContaCorrenteLancamento;
import br.telnerio.commons.domain.pojo.enuns.TipoEntidade;
import br.telnerio.commons.domain.pojo.enuns.TipoLancamentoContaCorrente;
import br.telnerio.commons.domain.pojo.enuns.TipoNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.TipoRegistroProduto;
import br.telnerio.commons.domain.pojo.financeiro.ContaCorrente;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocioSimplificada;
import br.telnerio.commons.modulo.compras.regranegocio.PedidoCompraRN;
import br.telnerio.commons.modulo.pvdav.regranegocio.DavRN;
import br.telnerio.commons.sped.fiscal.TipoCalculoCusto;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static unnamed.XorStringDecoderB.decryptWithFixedKey;

/**
 * Declares no instance fields, so the one shared instance serves every call; each method builds,
 * runs and closes its own Sql.
 */
public class PosicaoDiariaRN extends AbstractRegraNegocioSimplificada {

    /**
     * Created eagerly when the class loads; getInstance always returns this same object.
     */
    private static final PosicaoDiariaRN instance = new PosicaoDiariaRN();

    public static PosicaoDiariaRN getInstance() {
        return instance;
    }

    /**
     * Assembles the report in one pass; tipoCusto and the two product flags affect only the stock
     * section, and exibirContaInativa affects only the account section.
     */
    public PosicaoDiaria getRelatorioPosicaoDiaria(List<Filial> filiais, LocalDate dataInicial, LocalDate dataFinal,
                                                   TipoRegistroProduto tipoRegistro, TipoCalculoCusto tipoCusto,
                                                   boolean exibirProdutosInativos, boolean exibirProdutosSemSaldo, boolean exibirContaInativa) {
        PosicaoDiaria posicaoDiaria = new PosicaoDiaria();

        posicaoDiaria.setMapContas(this.getBlocoContaCorrente(filiais, dataInicial, dataFinal, exibirContaInativa));
        posicaoDiaria.setMapContasReceberPagar(this.getContasPagarReceber(filiais, dataInicial, dataFinal));
        // Must run after setMapContas, since getContasPagasRecebidas reads the accounts map from
        // this same object.
        posicaoDiaria.setMapContasRecebidasPagas(this.getContasPagasRecebidas(posicaoDiaria));
        posicaoDiaria.setMovimentacoesCompras(this.getValorCompras(filiais, dataInicial, dataFinal, tipoRegistro));
        posicaoDiaria.setMovimentacoesVendas(this.getValorVendas(filiais, dataInicial, dataFinal, tipoRegistro));
        posicaoDiaria.setMovimentacoesDevolucoes(this.getValorDevolucao(filiais, dataInicial, dataFinal, tipoRegistro));
        posicaoDiaria.setAnaliseCmvPeriodo(this.getValorCMV(filiais, dataInicial, dataFinal, tipoRegistro));
        posicaoDiaria.setMapTotalTipoDav(this.getDadosDav(filiais, dataInicial, dataFinal));
        posicaoDiaria.setDadosPedCompras(this.getDadosPedCompras(filiais, dataInicial, dataFinal));
        posicaoDiaria.setMapTotaisEstoque(this.getValoresEstoque(filiais, tipoCusto, exibirProdutosInativos, exibirProdutosSemSaldo));
        // Entity and product counts take only the dates; each returns its own PosicaoDiaria, and
        // that whole object is stored here.
        posicaoDiaria.setInformacoesEntidades(this.getQuantidadeEntidades(dataInicial, dataFinal));
        posicaoDiaria.setInformacoesProdutos(this.getQuantidadeProdutos(dataInicial, dataFinal));

        return posicaoDiaria;
    }

    /**
     * Accumulates, per current account, the balance before dataInicial, the credits and debits
     * inside the range and the running total up to dataFinal, reading one row per entry.
     */
    private HashMap<ContaCorrente, PosicaoDiariaContaCorrenteLancamento> getBlocoContaCorrente(
            List<Filial> selFilial, LocalDate dataInicial, LocalDate dataFinal, boolean exibirContaInativa) {

        final HashMap<ContaCorrente, PosicaoDiariaContaCorrenteLancamento> map = new HashMap<>();
        final USelect consulta = new USelect(decryptWithFixedKey(""));
        consulta.add(new ColunaSQL("", ""));
        consulta.add(new ColunaSQL(decryptWithFixedKey(""),
                decryptWithFixedKey("")));
        consulta.add(new ColunaSQL(decryptWithFixedKey(""),
                decryptWithFixedKey("")));
        consulta.add(new ColunaSQL(decryptWithFixedKey(""),
                decryptWithFixedKey(""),
                decryptWithFixedKey("")));
        consulta.add(new ColunaSQL(decryptWithFixedKey(""),
                decryptWithFixedKey("")));
        consulta.add(new Referencia(decryptWithFixedKey("")));

        // When inactive accounts are hidden, a flag column is selected and rows whose flag equals
        // SIM are excluded.
        if (!exibirContaInativa) {
            consulta.add(new ColunaSQL(decryptWithFixedKey(""),
                    decryptWithFixedKey(""),
                    decryptWithFixedKey("")));
            consulta.add(new Condicao(decryptWithFixedKey(""),
                    Operador.DIFERENTE, EnumSimNao.SIM.getId().intValue()));
        }

        // A null or empty branch list adds no branch filter, so entries of every branch are read.
        if (!Util.listNullOrEmpty(selFilial)) {
            consulta.add(new Condicao(decryptWithFixedKey(""), Operador.CONTIDO_EM,
                    selFilial.toArray(new Filial[0])));
        }

        // Only an upper bound is applied, because earlier entries are needed for the prior balance
        // and the current total.
        consulta.add(new Condicao(decryptWithFixedKey(""), Operador.MENOR_IGUAL_QUE, dataFinal));

        final Sql sql = new Sql(consulta);
        sql.executaQuery();
        while (sql.next()) {
            PosicaoDiariaContaCorrenteLancamento posicaoDiariaContaCorrenteLancamento;
            final ContaCorrente contaCorrente = new ContaCorrente();
            // The same amount feeds up to three totals below, with the sign it has in the
            // database.
            final BigDecimal valorRegistro = sql.getBigDecimal(
                    "");
            contaCorrente.setId(sql.getLong(decryptWithFixedKey("")));
            contaCorrente.setDescricao(sql.getString(
                    decryptWithFixedKey("")));

            // Each row builds a new ContaCorrente, so whether rows of one account merge into one
            // accumulator depends on how ContaCorrente implements equals and hashCode.
            if (Util.mapNullOrEmpty(map) || map.get(contaCorrente) == null) {
                posicaoDiariaContaCorrenteLancamento = new PosicaoDiariaContaCorrenteLancamento();
            } else {
                posicaoDiariaContaCorrenteLancamento = map.get(contaCorrente);
            }
            // Adds the amount only if the entry is dated before dataInicial; otherwise adds zero.
            posicaoDiariaContaCorrenteLancamento.somarValorAnterior(this.getValorAnterior(sql.getDate(
                    decryptWithFixedKey("")),
                    dataInicial, valorRegistro));
            // Case-insensitive match on the credit id; every other type value, including null,
            // goes to the debit total.
            if (TipoLancamentoContaCorrente.CREDITO.getId().equalsIgnoreCase(sql.getString(
                    decryptWithFixedKey("")))) {
                posicaoDiariaContaCorrenteLancamento.somarValorCredito(this.getValorPeriodo(sql.getDate(
                                decryptWithFixedKey("")), dataInicial, dataFinal, valorRegistro));
            } else {
                posicaoDiariaContaCorrenteLancamento.somarValorDebito(this.getValorPeriodo(sql.getDate(
                                decryptWithFixedKey("")), dataInicial, dataFinal, valorRegistro));
            }
            // Worked example: a credit of 100 dated before dataInicial and an entry stored as -30
            // inside the range give prior 100, credit 0, debit -30 and current 70.
            posicaoDiariaContaCorrenteLancamento.somarValorAtual(valorRegistro);
            // Putting the accumulator back after every row is needed for a new account and changes
            // nothing for an existing one.
            map.put(contaCorrente, posicaoDiariaContaCorrenteLancamento);
        }
        sql.close();
        return map;
    }

    /**
     * Sums positive amounts dated within the range into a map keyed by a string read from each
     * row.
     */
    private HashMap<String, BigDecimal> getContasPagarReceber(List<Filial> selFilial, LocalDate dataInicial, LocalDate dataFinal) {

        final HashMap<String, BigDecimal> map = new HashMap<>();
        final USelect consulta = new USelect(decryptWithFixedKey(""));

        consulta.add(new ColunaSQL("", ""));
        consulta.add(new ColunaSQL(decryptWithFixedKey(""), decryptWithFixedKey("")));
        consulta.add(new Referencia(decryptWithFixedKey(""), decryptWithFixedKey("")));
        consulta.add(new Referencia(decryptWithFixedKey(""), decryptWithFixedKey("")));
        consulta.add(new Referencia(decryptWithFixedKey(""), decryptWithFixedKey("")));
        consulta.add(new Referencia(decryptWithFixedKey(""), decryptWithFixedKey("")));

        if (!Util.listNullOrEmpty(selFilial)) {
            consulta.add(new Condicao(decryptWithFixedKey(""), Operador.CONTIDO_EM,
                    selFilial.toArray(new Filial[0])));
        }

        // CASE expression that yields one value when the tested column is not null and another
        // otherwise; it is then selected as an aliased column.
        final Escolha escolha = new Escolha(new Caso(
                new Condicao(decryptWithFixedKey(""), Operador.IS_NOT_NULL),
                decryptWithFixedKey("")),
                decryptWithFixedKey(""));

        consulta.add(new ColunaSQL(escolha, decryptWithFixedKey("")));
        consulta.add(new Condicao(decryptWithFixedKey(""), Operador.MAIOR_IGUAL_QUE, dataInicial));
        consulta.add(new Condicao(decryptWithFixedKey(""), Operador.MENOR_IGUAL_QUE, dataFinal));
        // Only amounts greater than zero are included.
        consulta.add(new Condicao(decryptWithFixedKey(""), Operador.MAIOR_QUE, BigDecimal.ZERO));
        final Sql sql = new Sql(consulta);
        sql.executaQuery();
        // Accumulates per key with getOrDefault: rows of 100 and 50 under one key give 150, and a
        // key not yet seen starts from zero.
        while (sql.next()) {
            map.put(sql.getString(decryptWithFixedKey("")),
                    map.getOrDefault(sql.getString(decryptWithFixedKey("")),
                                    BigDecimal.ZERO)
                            .add(sql.getBigDecimal(
                                    "")));
        }
        sql.close();
        return map;
    }

    //Acessar o mapa de contas e somar todos os creditos e todos os debitos
    private HashMap<TipoLancamentoContaCorrente, BigDecimal> getContasPagasRecebidas(PosicaoDiaria posicaoDiaria) {

        // Depends on getMapContas having been filled by getBlocoContaCorrente; with no accounts
        // both totals stay zero. Only the in-range credit and debit values are summed, not prior
        // or current balances.
        HashMap<TipoLancamentoContaCorrente, BigDecimal> map = new HashMap<>();
        BigDecimal totalCredito = BigDecimal.ZERO;
        BigDecimal totalDebito = BigDecimal.ZERO;
        for (Map.Entry<ContaCorrente, PosicaoDiariaContaCorrenteLancamento> entry : posicaoDiaria.getMapContas().entrySet()) {
            totalCredito = totalCredito.add(entry.getValue().getValorCredito());
            totalDebito = totalDebito.add(entry.getValue().getValorDebito());
        }
        map.put(TipoLancamentoContaCorrente.CREDITO, totalCredito);
        // The debit total is negated before storing: -150 is stored as 150, and 150 as -150.
        map.put(TipoLancamentoContaCorrente.DEBITO, totalDebito.multiply(new BigDecimal(-1)));
        return map;
    }

    /**
     * Sums the selected amount over the joined rows, limited to the branches, the optional product
     * type, the entrada note type and the optional dates; listFilial must not be null because it
     * is turned into an array unconditionally.
     */
    private BigDecimal getValorCompras(List<Filial> listFilial, LocalDate dataInicial, LocalDate dataFinal, TipoRegistroProduto tipoRegistro) {

        BigDecimal valor = BigDecimal.ZERO;
        final USelect consulta = new USelect(decryptWithFixedKey(""));
        consulta.add(new ColunaSQL(Funcao.SUM, decryptWithFixedKey(""), ""));
        consulta.add(new Referencia(decryptWithFixedKey(""), decryptWithFixedKey(""),
                decryptWithFixedKey("")));
        consulta.add(new Referencia(decryptWithFixedKey(""), decryptWithFixedKey(""),
                decryptWithFixedKey("")));
        consulta.add(new Referencia("", "", decryptWithFixedKey("")));
        consulta.add(new Referencia(decryptWithFixedKey(""), decryptWithFixedKey(""), decryptWithFixedKey("")));
        consulta.add(new Referencia(decryptWithFixedKey(""), decryptWithFixedKey(""), decryptWithFixedKey("")));
        consulta.add(new Referencia(decryptWithFixedKey(""), decryptWithFixedKey(""), decryptWithFixedKey("")));
        consulta.add(new Referencia(decryptWithFixedKey(""), decryptWithFixedKey(""),
                decryptWithFixedKey(""), decryptWithFixedKey("")));
        consulta.add(new Referencia(decryptWithFixedKey(""), decryptWithFixedKey(""),
                decryptWithFixedKey(""), decryptWithFixedKey("")));
        // The explicit E links the type filter to the parenthesised group that starts next.
        if (tipoRegistro != null) {
            consulta.add(new Condicao(decryptWithFixedKey(""), Operador.IGUAL, tipoRegistro.getId()));
            consulta.add(new Condicao(OperadorLogico.E));
        }
        // Accepts a row when either of the two flag columns equals SIM.
        consulta.add(new Condicao(Separador.ABRE_PARENTESIS));
        consulta.add(new Condicao(decryptWithFixedKey(""), Operador.IGUAL, EnumSimNao.SIM.getId().intValue()));
        consulta.add(new Condicao(OperadorLogico.OU));
        consulta.add(new Condicao(decryptWithFixedKey(""), Operador.IGUAL, EnumSimNao.SIM.getId().intValue()));
        consulta.add(new Condicao(Separador.FECHA_PARENTESIS));
        consulta.add(new Condicao(decryptWithFixedKey(""), Operador.IGUAL, TipoNotaFiscal.ENTRADA.getId()));
        consulta.add(new Condicao("", Operador.CONTIDO_EM,
                listFilial.toArray(new Filial[0])));
        // A null date leaves that side of the range open.
        if (dataInicial != null) {
            consulta.add(new Condicao(decryptWithFixedKey(""), Operador.MAIOR_IGUAL_QUE, dataInicial));
        }
        if (dataFinal != null) {
            consulta.add(new Condicao(decryptWithFixedKey(""), Operador.MENOR_IGUAL_QUE, dataFinal));
        }
        final Sql sql = new Sql(consulta);
        sql.executaQuery();
        // Adds every returned row, so the result stays ZERO when none come back.
        while (sql.next()) {
            valor = valor.add(sql.getBigDecimal("", 2));
        }
        sql.close();
        return valor;
    }

    /**
     * Sums sales amounts for the optional product type, branches and dates; unlike the purchase
     * total, a null or empty branch list drops the branch filter.
     */
    private BigDecimal getValorVendas(List<Filial> listFilial, LocalDate dataInicial, LocalDate dataFinal, TipoRegistroProduto tipoRegistro) {
        final USelect consulta = new USelect(decryptWithFixedKey(""));

        BigDecimal valor = BigDecimal.ZERO;

        consulta.add(new ColunaSQL(Funcao.SUM, decryptWithFixedKey(""), decryptWithFixedKey("")));
        consulta.add(new Referencia(decryptWithFixedKey(""), decryptWithFixedKey(""), decryptWithFixedKey("")));
        consulta.add(new Referencia(decryptWithFixedKey(""), ""));

        if (tipoRegistro != null) {
            consulta.add(new Condicao(decryptWithFixedKey(""), Operador.IGUAL, tipoRegistro.getId()));
        }
        // The extra reference is added only together with the branch condition, which compares
        // against the codes built by Util.formataArrayCodigo.
        if (!Util.listNullOrEmpty(listFilial)) {
            consulta.add(new Referencia(""));
            consulta.add(new Condicao("", Operador.CONTIDO_EM, Util.formataArrayCodigo(listFilial)));
        }
        if (dataInicial != null) {
            consulta.add(new Condicao("", Operador.MAIOR_IGUAL_QUE, dataInicial));
        }
        if (dataFinal != null) {
            consulta.add(new Condicao("", Operador.MENOR_IGUAL_QUE, dataFinal));
        }
        final Sql sql = new Sql(consulta);

        sql.executaQuery();
        while (sql.next()) {
            valor = valor.add(sql.getBigDecimal(decryptWithFixedKey(""), 2));
        }
        sql.close();
        return valor;
    }

    /**
     * Sums return amounts for the optional product type and dates; the branch condition is built
     * from the ids collected from listFilial, so the list must not be null.
     */
    private BigDecimal getValorDevolucao(List<Filial> listFilial, LocalDate dataInicial, LocalDate dataFinal, TipoRegistroProduto tipoRegistro) {

        final USelect consulta = new USelect(decryptWithFixedKey(""));
        BigDecimal valor = BigDecimal.ZERO;

        consulta.add(new Referencia("", decryptWithFixedKey(""), decryptWithFixedKey("")));
        consulta.add(new ColunaSQL(Funcao.SUM, decryptWithFixedKey(""), ""));
        consulta.add(new Referencia(decryptWithFixedKey(""), decryptWithFixedKey(""), decryptWithFixedKey("")));
        consulta.add(new Referencia(decryptWithFixedKey(""), decryptWithFixedKey(""), decryptWithFixedKey("")));

        if (tipoRegistro != null) {
            consulta.add(new Condicao(decryptWithFixedKey(""), Operador.IGUAL, tipoRegistro.getId()));
        }
        consulta.add(new Condicao(decryptWithFixedKey(""), Operador.CONTIDO_EM,
                listFilial.stream().map(Filial::getId).toArray(Long[]::new)));

        if (dataInicial != null) {
            consulta.add(new Condicao(decryptWithFixedKey(""), Operador.MAIOR_IGUAL_QUE, dataInicial));
        }
        if (dataFinal != null) {
            consulta.add(new Condicao(decryptWithFixedKey(""), Operador.MENOR_IGUAL_QUE, dataFinal));
        }

        final Sql sql = new Sql(consulta);
        sql.executaQuery();
        while (sql.next()) {
            valor = valor.add(sql.getBigDecimal("", 2));
        }
        sql.close();
        return valor;
    }

    /**
     * Built with the same structure of joins and filters as getValorCompras, including the entrada
     * note type, and sums the selected column over the matching rows.
     */
    private BigDecimal getValorCMV(List<Filial> listFilial, LocalDate dataInicial, LocalDate dataFinal, TipoRegistroProduto tipoRegistro) {
        final USelect consulta = new USelect(decryptWithFixedKey(""));
        BigDecimal valor = BigDecimal.ZERO;
        consulta.add(new ColunaSQL(Funcao.SUM, decryptWithFixedKey(""), ""));
        consulta.add(new Referencia(decryptWithFixedKey(""), decryptWithFixedKey(""),
                decryptWithFixedKey("")));
        consulta.add(new Referencia(decryptWithFixedKey(""), decryptWithFixedKey(""),
                decryptWithFixedKey("")));
        consulta.add(new Referencia("", "", decryptWithFixedKey("")));
        consulta.add(new Referencia(decryptWithFixedKey(""), decryptWithFixedKey(""), decryptWithFixedKey("")));
        consulta.add(new Referencia(decryptWithFixedKey(""), decryptWithFixedKey(""), decryptWithFixedKey("")));
        consulta.add(new Referencia(decryptWithFixedKey(""), decryptWithFixedKey(""), decryptWithFixedKey("")));
        consulta.add(new Referencia(decryptWithFixedKey(""), decryptWithFixedKey(""), decryptWithFixedKey(""), decryptWithFixedKey("")));
        consulta.add(new Referencia(decryptWithFixedKey(""), decryptWithFixedKey(""), decryptWithFixedKey(""), decryptWithFixedKey("")));
        if (tipoRegistro != null) {
            consulta.add(new Condicao(decryptWithFixedKey(""), Operador.IGUAL, tipoRegistro.getId()));
            consulta.add(new Condicao(OperadorLogico.E));
        }
        // As in getValorCompras, either flag column equal to SIM admits the row, and a preceding
        // type filter is joined with E.
        consulta.add(new Condicao(Separador.ABRE_PARENTESIS));
        consulta.add(new Condicao(decryptWithFixedKey(""), Operador.IGUAL, EnumSimNao.SIM.getId().intValue()));
        consulta.add(new Condicao(OperadorLogico.OU));
        consulta.add(new Condicao(decryptWithFixedKey(""), Operador.IGUAL, EnumSimNao.SIM.getId().intValue()));
        consulta.add(new Condicao(Separador.FECHA_PARENTESIS));
        consulta.add(new Condicao(decryptWithFixedKey(""), Operador.IGUAL, TipoNotaFiscal.ENTRADA.getId()));
        consulta.add(new Condicao("", Operador.CONTIDO_EM,
                listFilial.toArray(new Filial[0])));
        if (dataInicial != null) {
            consulta.add(new Condicao(decryptWithFixedKey(""), Operador.MAIOR_IGUAL_QUE, dataInicial));
        }
        if (dataFinal != null) {
            consulta.add(new Condicao(decryptWithFixedKey(""), Operador.MENOR_IGUAL_QUE, dataFinal));
        }
        final Sql sql = new Sql(consulta);
        sql.executaQuery();
        while (sql.next()) {
            valor = valor.add(sql.getBigDecimal("", 2));
        }
        sql.close();
        return valor;
    }

    /**
     * Delegates to DavRN with the same branches and dates.
     */
    private HashMap<String, BigDecimal> getDadosDav(List<Filial> listFilial, LocalDate dataInicial, LocalDate dataFinal) {
        return DavRN.getInstance().getTotalDavPorTipo(listFilial, dataInicial, dataFinal);
    }

    /**
     * Delegates to PedidoCompraRN for the total of open purchase orders over the branches and
     * dates.
     */
    private BigDecimal getDadosPedCompras(List<Filial> listFilial, LocalDate dataInicial, LocalDate dataFinal) {
        return PedidoCompraRN.getInstance().totalPedidosEmAbertoListFilial(listFilial, dataInicial, dataFinal);
    }

    /**
     * Sums a quantity column and the cost column chosen by tipoCusto over the stock rows of the
     * given branches, and returns both under fixed keys.
     */
    private HashMap<String, BigDecimal> getValoresEstoque(List<Filial> listFilial, TipoCalculoCusto tipoCusto,
                                                          boolean exibirProdutosInativos, boolean exibirProdutosSemSaldo) {

        final HashMap<String, BigDecimal> map = new HashMap<>();
        // The same string serves as the SUM expression, its alias and the name read back from the
        // result.
        final String tipoCustoFormatado = this.getColunaCusto(tipoCusto);
        final USelect consulta = new USelect(decryptWithFixedKey(""));
        consulta.add(new ColunaSQL(Funcao.SUM, decryptWithFixedKey(""),
                decryptWithFixedKey("")));
        consulta.add(new ColunaSQL(Funcao.SUM, tipoCustoFormatado, tipoCustoFormatado));
        consulta.add(new Referencia(decryptWithFixedKey(""), decryptWithFixedKey("")));
        consulta.add(new Referencia(decryptWithFixedKey(""), decryptWithFixedKey("")));
        consulta.add(new Referencia("", ""));
        consulta.add(new Condicao(decryptWithFixedKey(""), Operador.CONTIDO_EM,
                listFilial.toArray(new Filial[0])));

        // Hiding inactive products excludes rows whose flag equals SIM.
        if (!exibirProdutosInativos) {
            consulta.add(new Condicao(decryptWithFixedKey(""), Operador.DIFERENTE,
                    EnumSimNao.SIM.getId().intValue()));
        }
        if (exibirProdutosSemSaldo) {
            consulta.add(new Condicao("", Operador.MAIOR_QUE, BigDecimal.ZERO));
        }
        final Sql sql = new Sql(consulta);
        sql.executaQuery();
        // Each row overwrites both keys, so the map holds the values of the last row read and
        // stays empty when no row comes back.
        while (sql.next()) {
            map.put(decryptWithFixedKey(""), sql.getBigDecimal(tipoCustoFormatado));
            map.put(decryptWithFixedKey(""), sql.getBigDecimal(decryptWithFixedKey("")));
        }
        sql.close();
        return map;
    }

    /**
     * Maps the cost type to a column: CUSTO_MEDIO_ATUAL and CUSTO_ULTIMA_COMPRA_ATUAL each have
     * their own, and any other value, including null, falls through to the default at the end.
     */
    private String getColunaCusto(TipoCalculoCusto tipoCusto) {
        if (TipoCalculoCusto.CUSTO_MEDIO_ATUAL.equals(tipoCusto)) {
            return decryptWithFixedKey("");
        } else if (TipoCalculoCusto.CUSTO_ULTIMA_COMPRA_ATUAL.equals(tipoCusto)) {
            return decryptWithFixedKey("");
        }
        return decryptWithFixedKey("");
    }

    /**
     * Counts entities flagged as client or supplier, one unit per row and type, into prior,
     * in-range and current totals; the query applies no branch or date filter.
     */
    private PosicaoDiaria getQuantidadeEntidades(LocalDate dataInicial, LocalDate dataFinal) {
        final PosicaoDiaria resultado = new PosicaoDiaria();
        final USelect consulta = new USelect(decryptWithFixedKey(""));
        consulta.add(new ColunaSQL("", decryptWithFixedKey("")));
        consulta.add(new ColunaSQL(decryptWithFixedKey(""), decryptWithFixedKey("")));
        consulta.add(new ColunaSQL(TipoEntidade.CLIENTE.getCampo(), TipoEntidade.CLIENTE.getCampo()));
        consulta.add(new ColunaSQL(TipoEntidade.FORNECEDOR.getCampo(), TipoEntidade.FORNECEDOR.getCampo()));
        // The parentheses keep the OR of the two flags together as one condition.
        consulta.add(new Condicao(Separador.ABRE_PARENTESIS));
        consulta.add(new Condicao(TipoEntidade.CLIENTE.getCampo(), Operador.IGUAL, EnumSimNao.SIM.getId().intValue()));
        consulta.add(new Condicao(OperadorLogico.OU));
        consulta.add(new Condicao(TipoEntidade.FORNECEDOR.getCampo(), Operador.IGUAL, EnumSimNao.SIM.getId().intValue()));
        consulta.add(new Condicao(Separador.FECHA_PARENTESIS));
        final Sql sql = new Sql(consulta);
        sql.executaQuery();
        while (sql.next()) {
            // A row that is both client and supplier counts once for each type; a record dated
            // inside the range with both flags adds 1 to the entries and 1 to the current total of
            // each type.
            for (TipoEntidade tipoEntidade : this.getTiposEntidade(sql)) {
                resultado.somarQtdDadosEntidadesValorAnterior(tipoEntidade,
                        this.getValorAnterior(sql.getDate(decryptWithFixedKey("")), dataInicial, BigDecimal.ONE));
                resultado.somarQtdDadosEntidadesEntradas(tipoEntidade,
                        this.getValorPeriodo(sql.getDate(decryptWithFixedKey("")), dataInicial, dataFinal, BigDecimal.ONE));
                resultado.somarQtdDadosEntidadesValorAtual(tipoEntidade, BigDecimal.ONE);
            }
        }
        sql.close();
        return resultado;
    }

    /**
     * Reads both flag columns as ints: both positive gives both types, only the client positive
     * gives CLIENTE, and any other row, even with neither positive, counts as FORNECEDOR.
     */
    private List<TipoEntidade> getTiposEntidade(Sql sql) {
        if (sql.getInt(TipoEntidade.CLIENTE.getCampo()) > 0 && sql.getInt(TipoEntidade.FORNECEDOR.getCampo()) > 0) {
            return Arrays.asList(TipoEntidade.CLIENTE, TipoEntidade.FORNECEDOR);
        } else if (sql.getInt(TipoEntidade.CLIENTE.getCampo()) > 0) {
            return Collections.singletonList(TipoEntidade.CLIENTE);
        }
        return Collections.singletonList(TipoEntidade.FORNECEDOR);
    }

    /**
     * Counts records of PRODUTO type the same way as getQuantidadeEntidades, one unit per row into
     * prior, in-range and current totals, with no branch filter.
     */
    private PosicaoDiaria getQuantidadeProdutos(LocalDate dataInicial, LocalDate dataFinal) {
        final PosicaoDiaria resultado = new PosicaoDiaria();
        final USelect consulta = new USelect(decryptWithFixedKey(""));
        consulta.add(new ColunaSQL("", decryptWithFixedKey("")));
        consulta.add(new ColunaSQL(decryptWithFixedKey(""), decryptWithFixedKey("")));
        consulta.add(new ColunaSQL(decryptWithFixedKey(""), decryptWithFixedKey("")));
        consulta.add(new Condicao(decryptWithFixedKey(""), Operador.IGUAL, TipoRegistroProduto.PRODUTO.getId()));
        final Sql sql = new Sql(consulta);
        sql.executaQuery();
        while (sql.next()) {
            // The type is read from the row and mapped through getTipoProduto for each of the
            // three totals.
            resultado.somarQtdDadosProdutosValorAnterior(this.getTipoProduto(sql.getString(decryptWithFixedKey(""))),
                    this.getValorAnterior(sql.getDate(decryptWithFixedKey("")),
                            dataInicial, BigDecimal.ONE));
            resultado.somarQtdDadosProdutosEntradas(this.getTipoProduto(sql.getString(decryptWithFixedKey(""))),
                    this.getValorPeriodo(sql.getDate(decryptWithFixedKey("")), dataInicial, dataFinal, BigDecimal.ONE));
            resultado.somarQtdDadosProdutosValorAtual(this.getTipoProduto(sql.getString(decryptWithFixedKey(""))), BigDecimal.ONE);
        }
        sql.close();
        return resultado;
    }

    /**
     * Case-insensitive match on the PRODUTO id; any other value, including null, yields SERVICO.
     */
    private TipoRegistroProduto getTipoProduto(String tipoProdutoBd) {
        return TipoRegistroProduto.PRODUTO.getId().equalsIgnoreCase(tipoProdutoBd) ? TipoRegistroProduto.PRODUTO : TipoRegistroProduto.SERVICO;
    }

    /**
     * Returns valor only when the date is not after the day before dataInicial, so an entry on
     * that previous day counts while one on dataInicial itself does not; a null date or a null
     * dataInicial gives zero.
     */
    private BigDecimal getValorAnterior(LocalDate data, LocalDate dataInicial, BigDecimal valor) {
        return data != null && dataInicial != null && !data.isAfter(dataInicial.minusDays(1L)) ? valor : BigDecimal.ZERO;
    }

    /**
     * Returns valor for a date from dataInicial to dataFinal with both ends included; a null date
     * gives zero, while both bounds must be non-null because isBefore and isAfter are called with
     * them.
     */
    private BigDecimal getValorPeriodo(LocalDate data, LocalDate dataInicial, LocalDate dataFinal, BigDecimal valor) {
        return data != null && (!data.isBefore(dataInicial) && !data.isAfter(dataFinal)) ? valor : BigDecimal.ZERO;
    }
}
