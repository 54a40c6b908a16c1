/*
 * Accumulates a select as objects and resolves table aliases and joins while elements are added;
 * writing the SQL text is left to other code. Every instance takes a unique table alias from a
 * static counter. add(ColunaSQL) walks the column's foreign key path through DicionarioDados,
 * creates one Join per distinct path prefix and writes the final table alias into the column.
 * Subselects found in columns, coalesces and conditions are linked back to this select.
 * getColunaPeloAlias then resolves an alias here first and then in the outer select, prefixing the
 * table alias once more than one table or a subquery is involved. Elements must therefore be added
 * before column expressions are requested.
 */
package br.telnerio.commons.core.sql.usql;

import br.telnerio.commons.core.sql.DicionarioDados;
import br.telnerio.commons.core.sql.EnumJoin;
import br.telnerio.commons.core.sql.model.ChaveEstrangeira;
import br.telnerio.commons.core.sql.model.Tabela;
import br.telnerio.commons.core.util.Util;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Select montado em objetos: tabela base, colunas, referências, condições, agrupamentos, ordens, limite e união.
 * As colunas alcançadas por chaves estrangeiras geram as junções; cada SGBDManager escreve o SQL.
 */
public class USelect {

    /**
     * Shared by all instances and threads. AtomicInteger keeps the numbers unique even when
     * selects are built concurrently, so aliases come out as t1, t2, t3 in creation order.
     */
    private static final AtomicInteger SEQUENCIA_ALIAS = new AtomicInteger();

    private final String tabelaBase;
    private String aliasTabelaBase;
    private final List<ColunaSQL> colunas = new ArrayList<>();
    private final List<Condicao> condicoes = new ArrayList<>();
    private final List<Ordem> ordens = new ArrayList<>();
    private final List<Agrupamento> agrupamentos = new ArrayList<>();
    /**
     * Keyed by the cumulative foreign key path, such as "a." and then "a.b.", so columns sharing a
     * prefix reuse its join. LinkedHashMap keeps creation order, so a join always comes after the
     * join whose alias it starts from.
     */
    private final Map<String, Join> joins = new LinkedHashMap<>();
    private List<Object> parametros = new ArrayList<>();
    /**
     * Starts at 1 for the base table and grows by one for each new join and each linked subselect.
     * Any value above 1 makes getColunaPeloAlias qualify names with a table alias.
     */
    private int contadorTabelas = 1;
    /**
     * limit and offset stay 0 unless set, and the Integer setters also store 0 for null.
     */
    private int limit;
    private int offset;
    private boolean distinct;
    private boolean parcial;
    private boolean subquery;
    private boolean all;
    private USelect uniao;
    private boolean uniaoAll;
    private USelect uSelectExterno;

    public USelect(String tabelaBase) {
        // The cast selects the (String, String) constructor, because a bare null would also fit
        // the Object... constructor and make the call ambiguous.
        this(tabelaBase, (String) null);
    }

    public USelect(String tabelaBase, String aliasTabelaBase) {
        this.tabelaBase = tabelaBase;
        // A null alias means one is generated, which consumes a number from the shared sequence.
        this.aliasTabelaBase = aliasTabelaBase != null ? aliasTabelaBase : gerarAliasTabela();
    }

    /** Alias único para cada tabela, para que subselects e select externo não se confundam. */
    private static String gerarAliasTabela() {
        // The letter 't' followed by the next sequence number; after two selects have been built,
        // the next call returns "t3".
        return new StringBuilder().append('t').append(SEQUENCIA_ALIAS.incrementAndGet()).toString();
    }

    /** Select já com as ordens, condições, colunas e referências informadas (na ordem em que vêm). */
    public USelect(String tabelaBase, Object... elementos) {
        this(tabelaBase, (String) null);
        // Elements are added in argument order, and each column resolves its joins at this point,
        // so the DicionarioDados entries must already exist.
        for (Object elemento : elementos) {
            adicionar(elemento);
        }
    }

    /**
     * Dispatches on the runtime type, and Referencia lands in the ColunaSQL branch. Object[]
     * entries are flattened recursively, so nested arrays work. Anything else, including null, is
     * ignored without error.
     */
    private void adicionar(Object elemento) {
        if (elemento instanceof ColunaSQL) {
            add((ColunaSQL) elemento);
        } else if (elemento instanceof Condicao) {
            add((Condicao) elemento);
        } else if (elemento instanceof Ordem) {
            add((Ordem) elemento);
        } else if (elemento instanceof Agrupamento) {
            add((Agrupamento) elemento);
        } else if (elemento instanceof Object[]) {
            for (Object item : (Object[]) elemento) {
                adicionar(item);
            }
        }
    }

    public USelect add(ColunaSQL coluna) {
        // A column may carry a subselect directly and another one inside its coalesce. Each is
        // linked separately, and every link adds one to contadorTabelas.
        if (coluna.getSubquery() != null) {
            vincularSubquery(coluna.getSubquery());
        }
        if (coluna.getCoalesce() != null && coluna.getCoalesce().getUSelect() != null) {
            vincularSubquery(coluna.getCoalesce().getUSelect());
        }
        // Joins are resolved before the column is stored, so an unknown foreign key throws
        // IllegalArgumentException and the column is never added.
        resolverJoins(coluna);
        colunas.add(coluna);
        return this;
    }

    public USelect add(Condicao... condicao) {
        for (Condicao c : condicao) {
            // Only a subselect in operando1 is linked; the condition is stored either way.
            if (c.getOperando1() instanceof USelect) {
                vincularSubquery((USelect) c.getOperando1());
            }
            condicoes.add(c);
        }
        return this;
    }

    /**
     * Subselect dentro deste select (coluna, coalesce ou condição): a referência externa dele é este select, e as
     * colunas deste passam a ir com o alias da tabela, para que a comparação com o externo não caia na tabela dele.
     */
    private void vincularSubquery(USelect sub) {
        sub.uSelectExterno = this;
        sub.setSubquery(true);
        contadorTabelas++;
    }

    public USelect add(Ordem ordem) {
        ordens.add(ordem);
        return this;
    }

    public USelect add(Agrupamento agrupamento) {
        agrupamentos.add(agrupamento);
        return this;
    }

    public USelect addAll(List<Condicao> lista) {
        // Goes through add so that a subselect inside each condition gets linked too, which addAll
        // on the list itself would skip.
        for (Condicao c : lista) {
            add(c);
        }
        return this;
    }

    public USelect addAllOrdem(List<Ordem> lista) {
        ordens.addAll(lista);
        return this;
    }

    /** Cria as junções do caminho de chaves estrangeiras da coluna e guarda na coluna o alias da última tabela. */
    private void resolverJoins(ColunaSQL coluna) {
        String[] chaves = coluna.getChavesEstrangeiras();
        // A null path, an empty array, or a single null or empty name all mean the column belongs
        // to the base table.
        if (chaves == null || chaves.length == 0 || (chaves.length == 1 && Util.stringNullOrEmpty(chaves[0]))) {
            // A mesma coluna volta em cada select novo (grades): o alias é sempre o da tabela base deste select
            coluna.setAliasTabela(aliasTabelaBase);
            coluna.setNomeTabela(tabelaBase);
            return;
        }
        // Example with base alias t1 and keys {"a", "b"}: path "a." creates a join from t1 to the
        // table referenced by key a, with alias t2. Path "a.b." then looks up key b on that table
        // and creates a join with alias t3, and the column ends with t3. A later column with {"a"}
        // reuses the "a." join and gets t2.
        String tabelaAtual = tabelaBase;
        String aliasAtual = aliasTabelaBase;
        StringBuilder caminho = new StringBuilder();
        for (String nomeChave : chaves) {
            caminho.append(nomeChave).append('.');
            Join join = joins.get(caminho.toString());
            if (join == null) {
                // The key is looked up on the table reached so far, not on the base table, so each
                // step of the path must be a foreign key of the previous table.
                Tabela tabela = DicionarioDados.getInstance().getTabela(tabelaAtual);
                ChaveEstrangeira chave = tabela == null ? null : tabela.getChaveEstrangeira(nomeChave);
                if (chave == null) {
                    // A missing table and a missing key both end here, with the key name as the
                    // message.
                    throw new IllegalArgumentException(nomeChave);
                }
                // The join kind comes from the column that first creates this path. Later columns
                // sharing the prefix reuse this join whatever their own tipoJoin is.
                join = new Join(aliasAtual, chave.getTabelaReferencia(), gerarAliasTabela(), chave,
                    coluna.getTipoJoin() != null ? coluna.getTipoJoin() : EnumJoin.LEFT_JOIN);
                joins.put(caminho.toString(), join);
                contadorTabelas++;
            }
            tabelaAtual = join.getTabelaPara();
            aliasAtual = join.getAliasPara();
        }
        coluna.setAliasTabela(aliasAtual);
        coluna.setNomeTabela(tabelaAtual);
    }

    /**
     * Matches case-insensitively, and the first match wins. Returns null for a null alias or when
     * no column of this select carries it; the outer select is not searched here.
     */
    public ColunaSQL getColunaSQLPeloAlias(String alias) {
        if (alias == null) {
            return null;
        }
        for (ColunaSQL coluna : colunas) {
            if (alias.equalsIgnoreCase(coluna.getAlias())) {
                return coluna;
            }
        }
        return null;
    }

    /** Expressão SQL da coluna de alias informado; o próprio texto quando não é uma coluna do select. */
    public String getColunaPeloAlias(String alias) {
        ColunaSQL coluna = getColunaSQLPeloAlias(alias);
        if (coluna == null) {
            // Falls through to the outer select only when that select has a column with this
            // alias. The outer select then resolves it with its own table alias, which is how a
            // subselect refers to an outer column.
            if (uSelectExterno != null && uSelectExterno.getColunaSQLPeloAlias(alias) != null) {
                return uSelectExterno.getColunaPeloAlias(alias);
            }
            // A bare name that is not a column here is qualified with this base alias when joins
            // or subquery are present. With alias t1 and one join, "id" becomes "t1.id"; "x.id",
            // or any name in a plain single-table select, comes back unchanged.
            if (alias != null && alias.indexOf('.') < 0 && (contadorTabelas > 1 || subquery)) {
                return aliasTabelaBase + '.' + alias;
            }
            return alias;
        }
        // Formulas expand recursively, since each alias inside goes back through
        // getColunaPeloAlias.
        if (coluna.isFormula()) {
            return geraFormula(coluna);
        }
        // A coalesce without a subselect resolves as its inner column, under the same rules
        // recursively.
        if (coluna.isCoalesce() && coluna.getCoalesce().getUSelect() == null) {
            return getColunaPeloAlias(coluna.getCoalesce().getColuna());
        }
        // A column without a name is written by its alias alone.
        if (coluna.getNome() == null) {
            return alias;
        }
        // Uses the alias stored by resolverJoins, which for a joined column is the alias of the
        // last table on its path.
        if (contadorTabelas > 1 || subquery) {
            return coluna.getAliasTabela() + '.' + coluna.getNome();
        }
        return coluna.getNome();
    }

    /**
     * Wraps the whole expression in one pair of parentheses and places each operator between its
     * neighbours. With aliases [a, b, c] and operators ['+', '*'] in a single-table select, the
     * result is "(a + b * c)". There is no inner grouping, so the database's own precedence
     * applies.
     */
    public String geraFormula(ColunaSQL coluna) {
        Formula formula = coluna.getFormula();
        StringBuilder sb = new StringBuilder().append('(');
        List<String> aliases = formula.getAliases();
        for (int i = 0; i < aliases.size(); i++) {
            if (i > 0) {
                sb.append(' ').append(formula.getOperadores().get(i - 1)).append(' ');
            }
            sb.append(getColunaPeloAlias(aliases.get(i)));
        }
        return sb.append(')').toString();
    }

    public static StringBuilder parmInt(ColunaSQL coluna, int indice) {
        // Parses the parameter through Util.string2int and returns the resulting number as text in
        // a new StringBuilder. A missing parameter reaches string2int as null.
        return new StringBuilder(String.valueOf(Util.string2int(parmString(coluna, indice))));
    }

    public static String parmString(ColunaSQL coluna, int indice) {
        Object[] parametros = coluna.getParametrosFuncao();
        // Returns null when there is no parameter array, the index is past the end, or the entry
        // is null, so callers need no length check of their own.
        if (parametros == null || indice >= parametros.length || parametros[indice] == null) {
            return null;
        }
        return parametros[indice].toString();
    }

    /**
     * Select do count das linhas, com o alias informado, para saber o total da consulta. É um select novo, com as
     * mesmas junções e condições: as colunas passam a referências (o where ainda as alcança) e este select fica
     * como estava, pois a grade continua a paginá-lo.
     */
    public USelect transformCount(String nome, String alias) {
        // Reuses this select's base alias, so the copied conditions and joins, which already refer
        // to it, stay valid.
        USelect count = new USelect(tabelaBase, aliasTabelaBase);
        for (ColunaSQL coluna : colunas) {
            // Columns go straight into the list, bypassing add, so no joins are resolved again and
            // no subselect is linked again; the copied joins already cover them.
            ColunaSQL referencia = coluna.clonar();
            referencia.setReferencia(true);
            count.colunas.add(referencia);
        }
        // The new lists hold the same Condicao, Agrupamento and Join objects, and parametros is
        // the very same list instance, so changes to it show in both selects.
        count.condicoes.addAll(condicoes);
        count.agrupamentos.addAll(agrupamentos);
        count.joins.putAll(joins);
        // Copied as-is so that alias qualification in the count matches this select exactly.
        count.contadorTabelas = contadorTabelas;
        count.parametros = parametros;
        count.distinct = distinct;
        count.parcial = parcial;
        count.subquery = subquery;
        count.uSelectExterno = uSelectExterno;
        // Ordens, limit, offset, union and all are not copied, so the count covers every row
        // instead of a single page.
        count.colunas.add(new ColunaSQL(Funcao.COUNT, nome, alias));
        return count;
    }

    public void selectAll() {
        this.all = true;
    }

    public boolean isAll() {
        return all;
    }

    public String getTabelaBase() {
        return tabelaBase;
    }

    public String getAliasTabelaBase() {
        return aliasTabelaBase;
    }

    public int getContadorTabelas() {
        return contadorTabelas;
    }

    public List<ColunaSQL> getColunas() {
        return colunas;
    }

    public List<Condicao> getCondicoes() {
        return condicoes;
    }

    public List<Ordem> getOrdens() {
        return ordens;
    }

    public List<Agrupamento> getAgrupamentos() {
        return agrupamentos;
    }

    public List<Join> getListJoins() {
        // Returns a new list in creation order; changing it does not change the joins of this
        // select.
        return new ArrayList<>(joins.values());
    }

    public List<Object> getParametros() {
        return parametros;
    }

    public void setParametros(List<Object> parametros) {
        this.parametros = parametros;
    }

    public int getLimit() {
        return limit;
    }

    public USelect setLimit(int limit) {
        this.limit = limit;
        return this;
    }

    public USelect setLimit(Integer limit) {
        // null is stored as 0, the same as never calling the setter.
        this.limit = limit == null ? 0 : limit;
        return this;
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setOffset(Integer offset) {
        this.offset = offset == null ? 0 : offset;
    }

    public boolean isDistinct() {
        return distinct;
    }

    public void setDistinct(boolean distinct) {
        this.distinct = distinct;
    }

    public boolean isParcial() {
        return parcial;
    }

    public void setParcial(boolean parcial) {
        this.parcial = parcial;
    }

    public boolean isSubquery() {
        return subquery;
    }

    public void setSubquery(boolean subquery) {
        this.subquery = subquery;
    }

    public USelect getUniao() {
        return uniao;
    }

    public boolean isUniaoAll() {
        return uniaoAll;
    }

    public void setUniao(USelect uniao, boolean uniaoAll) {
        // Only stored; the united select is not linked the way subselects are, so its aliases are
        // resolved on its own.
        this.uniao = uniao;
        this.uniaoAll = uniaoAll;
    }

    public USelect getUSelectExterno() {
        return uSelectExterno;
    }
}
