/*
 * Turns the library's query model (USelect with its columns, joins, conditions, groupings, orders
 * and unions) into SQL text for one database dialect, and runs a few native commands for creating
 * tables, reading generated ids, checking keys, and creating views and functions. geraSql(USelect,
 * boolean) is the entry point for queries: it writes each clause in a fixed order and hands column
 * expressions to geraFuncao, geraFuncaoUnico and geraEscolha, conditions to geraWhere and
 * geraValorCondicao, and literal values to formatarOperando and escaparLiteral. Nested selects
 * (subqueries, coalesce sources, list operands and unions) go back through geraSql recursively.
 * Native work goes through SqlNativo or a JDBC connection, and SQLException is rethrown as
 * UnicoException.
 */
package br.telnerio.commons.core.sql;

import br.telnerio.commons.core.execoes.UnicoException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.model.Chave;
import br.telnerio.commons.core.sql.model.ChaveEstrangeira;
import br.telnerio.commons.core.sql.model.ChavePrimaria;
import br.telnerio.commons.core.sql.model.ChaveUnica;
import br.telnerio.commons.core.sql.model.Coluna;
import br.telnerio.commons.core.sql.model.Indice;
import br.telnerio.commons.core.sql.model.Tabela;
import br.telnerio.commons.core.sql.model.TipoDadoBase;
import br.telnerio.commons.core.sql.usql.Agrupamento;
import br.telnerio.commons.core.sql.usql.Caso;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Constante;
import br.telnerio.commons.core.sql.usql.Escolha;
import br.telnerio.commons.core.sql.usql.Join;
import br.telnerio.commons.core.sql.usql.OperacaoUnaria;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.UDelete;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.sql.usql.UUpdate;
import br.telnerio.commons.core.util.Log;
import br.telnerio.commons.core.util.LogSistema;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.dicionario.ControleTB;
import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.List;
import java.util.Map;

import unnamed.XorStringDecoderB;

/**
 * SGBD H2
 *
 */
public class H2Manager extends SGBDManager {

    /**
     * Registers a database type name for each of the twelve TipoDadoBase values through the
     * inherited addNomeTipoDado; the TEXT entry is a plain literal, while the others come from
     * XorStringDecoderB.
     */
    public H2Manager() {
        addNomeTipoDado(TipoDadoBase.SERIAL, XorStringDecoderB.decryptWithFixedKey(""));
        addNomeTipoDado(TipoDadoBase.BIGINT, XorStringDecoderB.decryptWithFixedKey(""));
        addNomeTipoDado(TipoDadoBase.INT, XorStringDecoderB.decryptWithFixedKey(""));
        addNomeTipoDado(TipoDadoBase.SMALLINT, XorStringDecoderB.decryptWithFixedKey(""));
        addNomeTipoDado(TipoDadoBase.NUMERIC, XorStringDecoderB.decryptWithFixedKey(""));
        addNomeTipoDado(TipoDadoBase.CHARACTER, XorStringDecoderB.decryptWithFixedKey(""));
        addNomeTipoDado(TipoDadoBase.CHARACTER_VARYING, XorStringDecoderB.decryptWithFixedKey(""));
        addNomeTipoDado(TipoDadoBase.TEXT, "");
        addNomeTipoDado(TipoDadoBase.DATE, XorStringDecoderB.decryptWithFixedKey(""));
        addNomeTipoDado(TipoDadoBase.DATETIME, XorStringDecoderB.decryptWithFixedKey(""));
        addNomeTipoDado(TipoDadoBase.TIME, XorStringDecoderB.decryptWithFixedKey(""));
        addNomeTipoDado(TipoDadoBase.BYTE, XorStringDecoderB.decryptWithFixedKey(""));
    }

    @Override
    public Map<String, Coluna> getColunasBanco(String nomeTabela) {
        return null;
    }

    @Override
    public Coluna getColunaBanco(String nomeTabela, String nomeColuna) {
        return null;
    }

    @Override
    public Map<String, ChaveEstrangeira> getChavesEstrangeiraBanco(String nomeTabela) {
        return null;
    }

    @Override
    public ChavePrimaria getChavePrimariaBanco(String nomeTabela) {
        return null;
    }

    @Override
    public ChaveUnica getChaveUnicaBanco(String nomeTabela, String nomeColuna) {
        return null;
    }

    @Override
    public Map<String, ChaveUnica> getChavesUnicaBanco(String nomeTabela) {
        return null;
    }

    @Override
    public Map<String, Indice> getIndicesBanco(String nomeTabela) {
        return null;
    }

    @Override
    public boolean existeFuncao(String nome) {
        return false;
    }

    @Override
    public void dropView(String nome) {

    }

    @Override
    public Object executaFuncao(String nome, String tipoRetorno, String propriedade, String acao, Object[] parametros) {
        return null;
    }

    @Override
    public boolean existeDataBase(String nomeDataBase) {
        return false;
    }

    @Override
    public boolean existeTabela(String nomeTabela) {
        return false;
    }

    @Override
    public boolean existeColuna(String nomeTabela, String nomeColuna) {
        return false;
    }

    @Override
    public boolean existeChavePrimaria(String nomeTabela, String nomeChave) {
        return false;
    }

    @Override
    public boolean existeChaveUnica(String nomeTabela, String nomeChave) {
        return false;
    }

    @Override
    public boolean existeChaveEstrangeira(String nomeTabela, String nomeChave) {
        return false;
    }

    @Override
    public boolean existeSequencia(String nome) {
        return false;
    }

    @Override
    protected void criarDataBaseImpl(String nomeDataBase) {

    }

    /**
     * Builds one create statement in a single StringBuilder and runs it: an opening fragment, an
     * extra fragment only for temporary tables, the table name between two fragments, every column
     * written by the inherited formatarCampo with false as its third argument, and a closing
     * fragment.
     */
    @Override
    protected void criarTabelaImpl(Tabela tabela) {
        int nroCampos = 0;
        StringBuilder comandoSQL = new StringBuilder(XorStringDecoderB.decryptWithFixedKey(""));
        if (tabela.isTemporaria()) {
            comandoSQL.append(XorStringDecoderB.decryptWithFixedKey(""));
        }
        comandoSQL.append(XorStringDecoderB.decryptWithFixedKey("")).append(tabela.getNome()).append(XorStringDecoderB.decryptWithFixedKey(""));
        // Columns are written in the iteration order of the map returned by getColunas, so that
        // map's ordering decides the column order of the created table.
        for (String nomeColuna : tabela.getColunas().keySet()) {
            Coluna coluna = tabela.getColuna(nomeColuna);
            // The post-increment tests the count before this column, so a separator goes before
            // every column except the first; three columns get two separators.
            if (nroCampos++ > 0) {
                comandoSQL.append(XorStringDecoderB.decryptWithFixedKey(""));
            }
            formatarCampo(comandoSQL, coluna, false);
        }
        comandoSQL.append(XorStringDecoderB.decryptWithFixedKey(""));
        SqlNativo sql = new SqlNativo(comandoSQL.toString());
        // The statement is run with executaUpdate(false), and its SqlNativo is closed straight
        // afterwards; criarTabelaControle also reaches the database through this method.
        sql.executaUpdate(false);
        sql.close();
    }

    @Override
    protected void alterarColunaImpl(Coluna coluna) {

    }

    @Override
    protected void alterarColunaNullableImpl(Coluna coluna) {

    }

    @Override
    protected void criarColunaImpl(Coluna coluna) {

    }

    @Override
    protected void criarChaveUnicaImpl(ChaveUnica chave) {

    }

    @Override
    protected void criarChavePrimariaImpl(ChavePrimaria chave) {

    }

    @Override
    protected void criarChaveEstrangeiraImpl(ChaveEstrangeira chave) {

    }

    @Override
    protected void criarIndiceImpl(Indice indice) {

    }

    @Override
    protected void removerColunaImpl(String nomeTabela, String nomeColuna) {

    }

    @Override
    protected void removerTabelaImpl(String nomeTabela) {

    }

    @Override
    public void setPermiteInserirColunaSerial(String nomeTabela, boolean permite) {
    }

    @Override
    protected void removerChavePrimariaImpl(String nomeTabela, String nomeChave) {

    }

    @Override
    protected void removerChaveUnicaImpl(String nomeTabela, String nomeChave) {

    }

    @Override
    protected void removerChaveEstrangeiraImpl(String nomeTabela, String nomeChave) {

    }

    @Override
    protected void removerIndiceImpl(String nomeTabela, String nomeIndice) {

    }

    /**
     * Runs one fixed query on the shared connection from ConnectionSql and returns the first
     * column of the first row as a Long; under JDBC rules getLong yields 0 when that value is SQL
     * NULL.
     */
    @Override
    public Long getIdGerado(String nomeTabela, String nomeColuna) {
        Long retorno;
        ResultSet rs = null;
        Statement st = null;
        try {
            st = ConnectionSql.getConnection().createStatement();
            rs = st.executeQuery(XorStringDecoderB.decryptWithFixedKey(""));
            rs.next();
            retorno = rs.getLong(1);
        } catch (SQLException ex) {
            throw new UnicoException(XorStringDecoderB.decryptWithFixedKey(""), ex);
        } finally {
            try {
                if (rs != null) {
                    rs.close();
                }
                if (st != null) {
                    st.close();
                }
            } catch (SQLException ex) {
                throw new UnicoException(XorStringDecoderB.decryptWithFixedKey(""), ex);
            }
        }
        return retorno;
    }

    /**
     * Does the same lookup as getIdGerado on a connection supplied by the caller, which is left
     * open; the nested try-with-resources blocks close the ResultSet before the PreparedStatement,
     * and any SQLException from preparing, running or closing becomes an UnicoException.
     */
    @Override
    public Long getIdGeradoPorConnection(
            Connection conexao,
            String nomeTabela,
            String nomeColuna) {
        Long retorno;
        try {
            try (PreparedStatement ps = conexao.prepareStatement(XorStringDecoderB.decryptWithFixedKey(""))) {
                try (ResultSet rs = ps.executeQuery()) {
                    rs.next();
                    retorno = rs.getLong(1);
                }
            }
        } catch (SQLException ex) {
            throw new UnicoException(XorStringDecoderB.decryptWithFixedKey(""), ex);
        }
        return retorno;
    }

    @Override
    public void atualizaSequence(Connection conexao, String nomeSequencia, Long proximoValor) {

    }

    @Override
    public String concatenar() {
        return "";
    }

    @Override
    public LocalDate buscarDataServidor() {
        return null;
    }

    @Override
    public LocalDateTime buscarDataHoraServidor() {
        return null;
    }

    @Override
    public String getFuncaoDataHoraServidor() {
        return null;
    }

    /**
     * Returns SQL text only and executes nothing: the expression is placed between a fixed prefix
     * and a fixed suffix; length and to_Number below have the same shape.
     */
    @Override
    public String trim(String expressao) {
        StringBuilder comando = new StringBuilder(XorStringDecoderB.decryptWithFixedKey("")).append(expressao).append(XorStringDecoderB.decryptWithFixedKey(""));
        return comando.toString();
    }

    @Override
    public String length(String expressao) {
        StringBuilder comando = new StringBuilder(XorStringDecoderB.decryptWithFixedKey("")).append(expressao).append(XorStringDecoderB.decryptWithFixedKey(""));
        return comando.toString();
    }

    @Override
    public String to_Number(String expressao, String formato) {
        StringBuilder comando = new StringBuilder(XorStringDecoderB.decryptWithFixedKey("")).append(expressao).append(XorStringDecoderB.decryptWithFixedKey(""));
        return comando.toString();
    }

    /**
     * The expression comes first, then a fixed fragment, the pattern exactly as passed, and a
     * closing fragment; the four variants below share this shape and differ only in their
     * fragments, so padrao must already carry any quoting it needs.
     */
    @Override
    public String like(String expressao, String padrao) {
        StringBuilder comando = new StringBuilder(expressao).append(XorStringDecoderB.decryptWithFixedKey("")).append(padrao).append(XorStringDecoderB.decryptWithFixedKey(""));
        return comando.toString();
    }

    @Override
    public String likeCaseInsensitive(String expressao, String padrao) {
        StringBuilder comando = new StringBuilder(expressao).append(XorStringDecoderB.decryptWithFixedKey("")).append(padrao).append(XorStringDecoderB.decryptWithFixedKey(""));
        return comando.toString();
    }

    @Override
    public String likeInicioCaseInsensitive(String expressao, String padrao) {
        StringBuilder comando = new StringBuilder(expressao).append(XorStringDecoderB.decryptWithFixedKey("")).append(padrao).append(XorStringDecoderB.decryptWithFixedKey(""));
        return comando.toString();
    }

    @Override
    public String likeFinalCaseInsensitive(String expressao, String padrao) {
        StringBuilder comando = new StringBuilder(expressao).append(XorStringDecoderB.decryptWithFixedKey("")).append(padrao).append(XorStringDecoderB.decryptWithFixedKey(""));
        return comando.toString();
    }

    @Override
    public String notLikeCaseInsensitive(String expressao, String padrao) {
        StringBuilder comando = new StringBuilder(expressao).append(XorStringDecoderB.decryptWithFixedKey("")).append(padrao).append(XorStringDecoderB.decryptWithFixedKey(""));
        return comando.toString();
    }

    @Override
    public String getYear(String parametro) {
        StringBuilder comando = new StringBuilder(XorStringDecoderB.decryptWithFixedKey("")).append(parametro).append(XorStringDecoderB.decryptWithFixedKey(""));
        return comando.toString();
    }

    @Override
    public String getMonth(String parametro) {
        StringBuilder comando = new StringBuilder(XorStringDecoderB.decryptWithFixedKey("")).append(parametro).append(XorStringDecoderB.decryptWithFixedKey(""));
        return comando.toString();
    }

    @Override
    public String getTesteConexao() {
        return XorStringDecoderB.decryptWithFixedKey("");
    }

    /**
     * Reads the named column as raw bytes; under JDBC rules the result is null for SQL NULL, and
     * an SQLException, such as one for an unknown column name, is rethrown as UnicoException.
     */
    @Override
    public byte[] getBytes(String nomeColuna, ResultSet resultSet) {
        try {
            return resultSet.getBytes(nomeColuna);
        } catch (SQLException ex) {
            throw new UnicoException(XorStringDecoderB.decryptWithFixedKey(""), ex);
        }
    }

    @Override
    protected void acertaTipoColuna(Coluna coluna, Coluna colunaBanco) {
    }

    /**
     * Decides whether a key may be created by running up to two checks against the rows already in
     * the key's table. Creation is allowed only when neither check returns a row, and each refusal
     * is written to LogSistema at INFO level with the key, the table and the column list.
     */
    @Override
    protected boolean podeCriarChave(Chave chave) {
        boolean permiteCriar = true;
        String condicao;
        SqlNativo sql;
        StringBuilder camposDist = new StringBuilder();
        StringBuilder camposIn = new StringBuilder();
        // camposDist gets the column names with a separator between them, while camposIn gets each
        // name followed by a fixed suffix, with the same separator between entries; for columns a
        // and b, both builders hold two names and camposIn also holds two suffixes.
        for (String coluna : chave.getColunas()) {
            if (camposDist.length() > 0) {
                camposDist.append(XorStringDecoderB.decryptWithFixedKey(""));
                camposIn.append(XorStringDecoderB.decryptWithFixedKey(""));
            }
            camposDist.append("").append(coluna).append("");
            camposIn.append("").append(coluna).append("");
            camposIn.append(XorStringDecoderB.decryptWithFixedKey(""));
        }
        // The first check is a query assembled from camposDist, the table name and camposDist
        // again; if it returns any row, the current data blocks the key.
        condicao = XorStringDecoderB.decryptWithFixedKey("") + camposDist + XorStringDecoderB.decryptWithFixedKey("") + chave.getNomeTabela() + XorStringDecoderB.decryptWithFixedKey("") + camposDist + XorStringDecoderB.decryptWithFixedKey("") + XorStringDecoderB.decryptWithFixedKey("");
        sql = new SqlNativo(condicao);
        sql.executaQuery();
        if (sql.next()) {
            permiteCriar = false;
            LogSistema.escreve(Log.INFO, new StringBuilder(XorStringDecoderB.decryptWithFixedKey("")).append(chave).append(XorStringDecoderB.decryptWithFixedKey("")).append(chave.getNomeTabela()).append(XorStringDecoderB.decryptWithFixedKey("")).append(camposDist.toString()).toString(), false);
        }
        sql.close();
        // The second check runs only when the first found nothing, so each call writes at most one
        // log entry; its query uses camposIn, while its log message still lists camposDist.
        if (permiteCriar) {
            condicao = XorStringDecoderB.decryptWithFixedKey("") + XorStringDecoderB.decryptWithFixedKey("") + chave.getNomeTabela() + XorStringDecoderB.decryptWithFixedKey("") + camposIn + XorStringDecoderB.decryptWithFixedKey("") + XorStringDecoderB.decryptWithFixedKey("");
            sql = new SqlNativo(condicao);
            sql.executaQuery();
            if (sql.next()) {
                permiteCriar = false;
                LogSistema.escreve(Log.INFO, new StringBuilder(XorStringDecoderB.decryptWithFixedKey("")).append(chave).append(XorStringDecoderB.decryptWithFixedKey("")).append(chave.getNomeTabela()).append(XorStringDecoderB.decryptWithFixedKey("")).append(camposDist.toString()).toString(), false);
            }
            sql.close();
        }
        return permiteCriar;
    }

    @Override
    public void inicioTransacao(Connection conexao) {

    }

    @Override
    public void commit(Connection conexao) {

    }

    @Override
    public void rollback(Connection conexao) {

    }

    @Override
    public String getGeracaoId(String nomeTabela) {
        return null;
    }

    /**
     * Returns query text without running it. With gera true the text names tabela, then campo,
     * then tabela again, and an extra part built around tabela is added only when campo matches a
     * fixed column name ignoring case. With gera false the shorter text names tabela and campo
     * once each.
     */
    @Override
    public String getSelectCodigoUnico(Sessao sessao, String campo, String tabela, boolean gera) {
        String query;
        if (gera) {
            query = new StringBuilder(XorStringDecoderB.decryptWithFixedKey("")).append(tabela).append(XorStringDecoderB.decryptWithFixedKey("")).append(campo).append(XorStringDecoderB.decryptWithFixedKey("")).append(tabela).append(XorStringDecoderB.decryptWithFixedKey("")).append(campo.equalsIgnoreCase(XorStringDecoderB.decryptWithFixedKey("")) ? new StringBuilder(XorStringDecoderB.decryptWithFixedKey("")).append(tabela).append(XorStringDecoderB.decryptWithFixedKey("")).toString() : "").toString();
        } else {
            query = new StringBuilder(XorStringDecoderB.decryptWithFixedKey("")).append(tabela).append(XorStringDecoderB.decryptWithFixedKey("")).append(campo).toString();
        }
        return query;
    }

    @Override
    public String getVersaoBanco() {
        return null;
    }

    @Override
    public String getTipoBanco() {
        return "";
    }

    /**
     * Equivalent to geraSql(select, false), which keeps ordering, paging and union; every nested
     * select in this class is rendered through this overload.
     */
    @Override
    public String geraSql(USelect select) {
        return geraSql(select, false);
    }

    /**
     * Writes the clauses in a fixed order: the opening and distinct fragments, the select list,
     * the source table with its alias, the joins, the conditions and the grouping, followed by
     * ordering, limit, offset and union unless totalizar is set. A partial select skips the
     * opening fragments and the source table. With totalizar true, only columns marked isTotalizar
     * appear, each between a total prefix and a total suffix.
     */
    @Override
    public String geraSql(USelect select, boolean totalizar) {
        StringBuilder comandoSQL = new StringBuilder("");
        if (!select.isParcial()) {
            // An extra fragment goes first when a union follows; the union itself is appended near
            // the end, inside the branch that runs only when totalizar is false.
            if (select.getUniao() != null) {
                comandoSQL.append(XorStringDecoderB.decryptWithFixedKey(""));
            }
            comandoSQL.append(XorStringDecoderB.decryptWithFixedKey(""));
        }
        if (select.isDistinct()) {
            comandoSQL.append(XorStringDecoderB.decryptWithFixedKey(""));
        }
        int nroColunas = 0;
        for (ColunaSQL coluna : select.getColunas()) {
            // Reference columns are skipped before the counter moves, so they never produce a
            // separator or any text in the list.
            if (coluna.isReferencia()) {
                continue;
            }
            // In total mode the counter advances only for columns marked isTotalizar; with columns
            // A (total), B (plain) and C (total), the list gets A, a separator and C, and B is
            // left out.
            if (totalizar) {
                if (!coluna.isTotalizar()) {
                    continue;
                }
                if (nroColunas++ > 0) {
                    comandoSQL.append(XorStringDecoderB.decryptWithFixedKey(""));
                }
                comandoSQL.append(XorStringDecoderB.decryptWithFixedKey(""));
            } else {
                if (nroColunas++ > 0) {
                    comandoSQL.append(XorStringDecoderB.decryptWithFixedKey(""));
                }
            }
            // The first matching flag decides how the column is rendered, in this order: function,
            // single function, formula, subquery, coalesce, choice, static value, virtual, and
            // then a plain column name; a column carrying several flags is rendered only by the
            // first.
            if (coluna.isFuncao()) {
                comandoSQL.append(geraFuncao(select, coluna));
            } else if (coluna.isFuncaoUnico()) {
                comandoSQL.append(geraFuncaoUnico(select, coluna));
            } else if (coluna.isFormula()) {
                comandoSQL.append(select.geraFormula(coluna));
            } else if (coluna.isSubquery()) {
                // The subquery goes through the one-argument overload, so it keeps its own
                // ordering, paging and union even when the outer call is in total mode.
                comandoSQL.append(XorStringDecoderB.decryptWithFixedKey(""));
                comandoSQL.append(geraSql(coluna.getSubquery()));
                comandoSQL.append(XorStringDecoderB.decryptWithFixedKey(""));
            } else if (coluna.isCoalesce()) {
                // A coalesce over a nested select writes that select's SQL and then the outer
                // column found by the coalesce alias; otherwise it writes the stored column and
                // the stored value as they are, with no literal formatting.
                if (coluna.getCoalesce().getUSelect() != null) {
                    comandoSQL.append(XorStringDecoderB.decryptWithFixedKey(""));
                    comandoSQL.append(geraSql(coluna.getCoalesce().getUSelect()));
                    comandoSQL.append(XorStringDecoderB.decryptWithFixedKey(""));
                    comandoSQL.append(select.getColunaPeloAlias(coluna.getCoalesce().getAlias()));
                    comandoSQL.append(XorStringDecoderB.decryptWithFixedKey(""));
                } else {
                    comandoSQL.append(XorStringDecoderB.decryptWithFixedKey(""));
                    comandoSQL.append(coluna.getCoalesce().getColuna());
                    comandoSQL.append(XorStringDecoderB.decryptWithFixedKey(""));
                    comandoSQL.append(coluna.getCoalesce().getValor());
                    comandoSQL.append(XorStringDecoderB.decryptWithFixedKey(""));
                }
            } else if (coluna.isEscolha()) {
                comandoSQL.append(geraEscolha(select, coluna.getEscolha()));
            } else if (coluna.isEstatico()) {
                comandoSQL.append(XorStringDecoderB.decryptWithFixedKey("") + coluna.getValor() + XorStringDecoderB.decryptWithFixedKey(""));
            } else if (coluna.isVirtual()) {
                comandoSQL.append(XorStringDecoderB.decryptWithFixedKey(""));
            } else {
                // Plain columns get a table-alias qualifier only when the query has more than one
                // table or is itself a subquery; a top-level query over one table writes bare
                // names.
                if (select.getContadorTabelas() > 1 || select.isSubquery()) {
                    comandoSQL.append(coluna.getAliasTabela()).append('.');
                }
                comandoSQL.append(coluna.getNome());
            }
            if (totalizar && coluna.isTotalizar()) {
                comandoSQL.append(XorStringDecoderB.decryptWithFixedKey(""));
            }
            // Output aliases are written only for a top-level select; inside a subquery the
            // expression stands without one.
            if (coluna.getAlias() != null && !select.isSubquery()) {
                comandoSQL.append(XorStringDecoderB.decryptWithFixedKey("")).append(coluna.getAlias());
            }
        }
        if (select.isAll()) {
            comandoSQL.append("");
        }
        // The source table gets its alias under the same rule as plain columns, so that qualified
        // column names resolve; partial selects write no source table.
        if (!select.isParcial()) {
            comandoSQL.append(XorStringDecoderB.decryptWithFixedKey(""));
            comandoSQL.append(select.getTabelaBase());
            if (select.getContadorTabelas() > 1 || select.isSubquery()) {
                comandoSQL.append(' ').append(select.getAliasTabelaBase());
            }
        }
        if (!select.getListJoins().isEmpty()) {
            for (Join join : select.getListJoins()) {
                // Each join writes the join type's own SQL text, the target table, a space, the
                // target alias and a fragment, and then one comparison for each pair of
                // foreign-key columns.
                ChaveEstrangeira fk = join.getChaveEstrangeira();
                comandoSQL.append(join.getTipoJoin().getComandoSQL());
                comandoSQL.append(join.getTabelaPara());
                comandoSQL.append(' ');
                comandoSQL.append(join.getAliasPara());
                comandoSQL.append(XorStringDecoderB.decryptWithFixedKey(""));
                StringBuilder semantica = new StringBuilder();
                // Position idx pairs getColunasReferencia()[idx] on the target alias with
                // getColunas()[idx] on the source alias, so the two arrays must line up; with
                // colunas {a, b}, references {x, y}, source t0 and target t1, the text is t1.x, a
                // fragment and t0.a, then a separator and t1.y, a fragment and t0.b.
                for (int idx = 0; idx < fk.getColunasReferencia().length; idx++) {
                    if (semantica.length() > 0) {
                        semantica.append(XorStringDecoderB.decryptWithFixedKey(""));
                    }
                    semantica.append(join.getAliasPara());
                    semantica.append('.');
                    semantica.append(fk.getColunasReferencia()[idx]);
                    semantica.append(XorStringDecoderB.decryptWithFixedKey(""));
                    semantica.append(join.getAliasDe());
                    semantica.append('.');
                    semantica.append(fk.getColunas()[idx]);
                }
                comandoSQL.append(semantica.toString());
                comandoSQL.append(XorStringDecoderB.decryptWithFixedKey(""));
            }
        }
        if (select.getCondicoes().size() > 0) {
            comandoSQL.append(XorStringDecoderB.decryptWithFixedKey(""));
            comandoSQL.append(geraWhere(select, select.getCondicoes()));
        }
        // Each grouping alias is resolved to its column text, and the entries are joined by a bare
        // comma; aliases p and q give their two resolved texts with one comma between them.
        if (select.getAgrupamentos().size() > 0) {
            comandoSQL.append(XorStringDecoderB.decryptWithFixedKey(""));
            int nroCampo = 0;
            for (Agrupamento agrupamento : select.getAgrupamentos()) {
                if (nroCampo++ > 0) {
                    comandoSQL.append(',');
                }
                comandoSQL.append(select.getColunaPeloAlias(agrupamento.getAlias()));
            }
        }
        // Ordering, paging and union are skipped in total mode, so the totals cover the whole
        // result rather than one page; limit and offset are written only when they are greater
        // than zero.
        if (!totalizar) {
            if (select.getOrdens().size() > 0) {
                comandoSQL.append(geraOrderBy(select));
            }
            if (select.getLimit() > 0) {
                comandoSQL.append(XorStringDecoderB.decryptWithFixedKey("")).append(select.getLimit());
            }
            if (select.getOffset() > 0) {
                comandoSQL.append(XorStringDecoderB.decryptWithFixedKey("")).append(select.getOffset());
            }
            if (select.getUniao() != null) {
                comandoSQL.append(XorStringDecoderB.decryptWithFixedKey(""));
                if (select.isUniaoAll()) {
                    comandoSQL.append(XorStringDecoderB.decryptWithFixedKey(""));
                }
                // The second select of the union is rendered recursively between two fragments, so
                // a chain of unions nests one level deeper with each call.
                comandoSQL.append(XorStringDecoderB.decryptWithFixedKey("")).append(geraSql(select.getUniao())).append(XorStringDecoderB.decryptWithFixedKey(""));
            }
        }
        return comandoSQL.toString();
    }

    /**
     * Starts from a fixed fragment and writes one entry per Ordem, separated by commas. When the
     * select has columns, the order alias is looked up as a ColunaSQL, and a function column is
     * ordered by its full function expression; every other case resolves the alias to column text.
     * Descending orders get a suffix fragment.
     */
    private StringBuilder geraOrderBy(USelect select) {
        StringBuilder comandoSQL = new StringBuilder(XorStringDecoderB.decryptWithFixedKey(""));
        int nroOrdem = 0;
        for (Ordem ordem : select.getOrdens()) {
            if (nroOrdem++ > 0) {
                comandoSQL.append(',');
            }
            boolean ordenaPorFuncao = false;
            if (!Util.listNullOrEmpty(select.getColunas())) {
                ColunaSQL colunaSQL = select.getColunaSQLPeloAlias(ordem.getAlias());
                if (colunaSQL.isFuncao()) {
                    comandoSQL.append(geraFuncao(select, colunaSQL));
                    ordenaPorFuncao = true;
                }
            }
            if (!ordenaPorFuncao) {
                comandoSQL.append(select.getColunaPeloAlias(ordem.getAlias()));
            }
            if (ordem.isDescendente()) {
                comandoSQL.append(XorStringDecoderB.decryptWithFixedKey(""));
            }
        }
        return comandoSQL;
    }

    /**
     * Builds a single condition: first the left side, then the operator and its operands. For a
     * full select the aliased column is rendered with the same kinds of branch as the select list,
     * except single functions, static values and virtual columns, which fall through to plain
     * alias resolution.
     */
    private String geraValorCondicao(USelect select, Condicao condicao) {
        StringBuilder sb = new StringBuilder();
        if (select.isParcial()) {
            // se for parcial ela deve puxar a referencia
            sb.append(condicao.getAliasCondicao());
        } else {
            ColunaSQL coluna = select.getColunaSQLPeloAlias(condicao.getAliasCondicao());
            if (coluna.isFuncao()) {
                sb.append(geraFuncao(select, coluna));
            } else if (coluna.isFormula()) {
                sb.append(select.geraFormula(coluna));
            } else if (coluna.isSubquery()) {
                sb.append(XorStringDecoderB.decryptWithFixedKey(""));
                sb.append(geraSql(coluna.getSubquery()));
                sb.append(XorStringDecoderB.decryptWithFixedKey(""));
            } else if (coluna.isCoalesce()) {
                if (coluna.getCoalesce().getUSelect() != null) {
                    sb.append(XorStringDecoderB.decryptWithFixedKey(""));
                    sb.append(geraSql(coluna.getCoalesce().getUSelect()));
                    sb.append(XorStringDecoderB.decryptWithFixedKey(""));
                    sb.append(select.getColunaPeloAlias(coluna.getCoalesce().getAlias()));
                    sb.append(XorStringDecoderB.decryptWithFixedKey(""));
                } else {
                    sb.append(XorStringDecoderB.decryptWithFixedKey(""));
                    sb.append(coluna.getCoalesce().getColuna());
                    sb.append(XorStringDecoderB.decryptWithFixedKey(""));
                    sb.append(coluna.getCoalesce().getValor());
                    sb.append(XorStringDecoderB.decryptWithFixedKey(""));
                }
            } else if (coluna.isEscolha()) {
                sb.append(geraEscolha(select, coluna.getEscolha()));
            } else {
                sb.append(select.getColunaPeloAlias(condicao.getAliasCondicao()));
            }
        }
        // Conditions between two columns bypass the operand logic and write the operator id
        // followed by the second column, which is raw for a partial select and resolved otherwise.
        if (!condicao.isOperacaoEntreColunas()) {
            Operador operador = condicao.getOperador();
            Object operando1 = condicao.getOperando1();
            Object operando2 = condicao.getOperando2();
            // The four text-match operators place operando1 between their own fixed fragments,
            // after escaparLiteral has doubled every single quote in it.
            if (operador == Operador.CONTEM) {
                sb.append(XorStringDecoderB.decryptWithFixedKey("")).append(escaparLiteral(operando1)).append(XorStringDecoderB.decryptWithFixedKey(""));
            } else if (operador == Operador.NAO_CONTEM) {
                sb.append(XorStringDecoderB.decryptWithFixedKey("")).append(escaparLiteral(operando1)).append(XorStringDecoderB.decryptWithFixedKey(""));
            } else if (operador == Operador.COMECE_COM) {
                sb.append(XorStringDecoderB.decryptWithFixedKey("")).append(escaparLiteral(operando1)).append(XorStringDecoderB.decryptWithFixedKey(""));
            } else if (operador == Operador.TERMINE_COM) {
                sb.append(XorStringDecoderB.decryptWithFixedKey("")).append(escaparLiteral(operando1)).append(XorStringDecoderB.decryptWithFixedKey(""));
            } else if (operador == Operador.CONTIDO_EM || operador == Operador.NAO_CONTIDO_EM) {
                if (operador == Operador.NAO_CONTIDO_EM) {
                    sb.append(XorStringDecoderB.decryptWithFixedKey(""));
                }
                sb.append(XorStringDecoderB.decryptWithFixedKey(""));
                if (operando1 instanceof Integer[]) {
                    Integer[] array = (Integer[]) operando1;
                    int nro = 0;
                    // nro indexes the array and rises in step with i, so it also counts the
                    // elements already written and decides whether a separator is needed.
                    for (int i = 0; i < array.length; i++) {
                        if (nro > 0) {
                            sb.append(XorStringDecoderB.decryptWithFixedKey(""));
                        }
                        sb.append(array[nro++]);
                    }
                } else if (operando1 instanceof Character[]) {
                    Character[] array = (Character[]) operando1;
                    int nro = 0;
                    for (int i = 0; i < array.length; i++) {
                        if (nro > 0) {
                            sb.append(XorStringDecoderB.decryptWithFixedKey(""));
                        }
                        sb.append('\'').append(escaparLiteral(array[nro++])).append('\'');
                    }
                } else if (operando1 instanceof Long[]) {
                    Long[] array = (Long[]) operando1;
                    int nro = 0;
                    for (int i = 0; i < array.length; i++) {
                        if (nro > 0) {
                            sb.append(XorStringDecoderB.decryptWithFixedKey(""));
                        }
                        sb.append(array[nro++]);
                    }
                } else if (operando1 instanceof List) {
                    // The cast is unchecked, so an element that is not an AbstractEnum fails with
                    // ClassCastException when getId is reached.
                    List<AbstractEnum> list = (List<AbstractEnum>) operando1;
                    int nro = 0;
                    for (int i = 0; i < list.size(); i++) {
                        if (nro > 0) {
                            sb.append(XorStringDecoderB.decryptWithFixedKey(""));
                        }
                        sb.append('\'').append(list.get(nro++).getId()).append('\'');
                    }
                } else if (operando1 instanceof String[]) {
                    String[] array = (String[]) operando1;
                    int nro = 0;
                    for (int i = 0; i < array.length; i++) {
                        if (nro > 0) {
                            sb.append(XorStringDecoderB.decryptWithFixedKey(""));
                        }
                        sb.append('\'').append(escaparLiteral(array[nro++])).append('\'');
                    }
                } else if (operando1 instanceof AbstractPojo[]) {
                    AbstractPojo[] array = (AbstractPojo[]) operando1;
                    int nro = 0;
                    for (int i = 0; i < array.length; i++) {
                        if (nro > 0) {
                            sb.append(XorStringDecoderB.decryptWithFixedKey(""));
                        }
                        sb.append(array[nro++].getId());
                    }
                } else if (operando1 instanceof USelect) {
                    sb.append(geraSql((USelect) operando1));
                }
                sb.append(')');
            } else if (operador == Operador.ENTRE) {
                sb.append(XorStringDecoderB.decryptWithFixedKey(""));
                sb.append(formatarOperando(operando1));
                sb.append(XorStringDecoderB.decryptWithFixedKey(""));
                sb.append(formatarOperando(operando2));
            } else if (operador == Operador.IS_NULL || operador == Operador.IS_NOT_NULL) {
                sb.append(operador.getId());
            } else if (operador == Operador.IGUAL_REFERENCIA_EXTERNA) {
                sb.append(XorStringDecoderB.decryptWithFixedKey(""));
                sb.append(select.getUSelectExterno().getColunaPeloAlias((String) condicao.getOperando1()));
            } else {
                sb.append(operador.getId());
                sb.append(formatarOperando(operando1));
            }
        } else {
            sb.append(condicao.getOperador().getId());
            if (select.isParcial()) {
                sb.append(condicao.getAlias2Condicao());
            } else {
                sb.append(select.getColunaPeloAlias(condicao.getAlias2Condicao()));
            }
        }
        return sb.toString();
    }

    /**
     * Doubles every single quote so the value can sit inside a quoted SQL literal: O'Neil becomes
     * O''Neil, and null becomes the text null through String.valueOf.
     */
    private String escaparLiteral(Object valor) {
        return String.valueOf(valor).replace("'", "''");
    }

    /**
     * Uses the single function's enum id as a template and replaces fixed placeholders with column
     * text or parameters; enum values without a case here return the template unchanged.
     * replaceAll reads its first argument as a regular expression and treats dollar signs and
     * backslashes in the replacement as special, so values that contain them alter the output.
     */
    private StringBuilder geraFuncaoUnico(USelect select, ColunaSQL coluna) {
        String sql = coluna.getFuncaoUnico().getId();
        switch (coluna.getFuncaoUnico()) {
            case SOMA_COM_FATOR_CONVERSAO:
                // One placeholder receives the column of this alias, and the other receives the
                // column named by the first string parameter.
                sql = sql.replaceAll(XorStringDecoderB.decryptWithFixedKey(""), select.getColunaPeloAlias(coluna.getAlias()));
                sql = sql.replaceAll(XorStringDecoderB.decryptWithFixedKey(""), select.getColunaPeloAlias(USelect.parmString(coluna, 0)));
                break;
            case TAB_TO_STRING:
                sql = sql.replaceAll(XorStringDecoderB.decryptWithFixedKey(""), coluna.getParametrosFuncao()[0].toString());
                sql = sql.replaceAll(XorStringDecoderB.decryptWithFixedKey(""), coluna.getParametrosFuncao()[1].toString());
                break;
            case CONTA_PRECISAO_MAXIMA_USADA_CAMPO:
                sql = sql.replaceAll(XorStringDecoderB.decryptWithFixedKey(""), coluna.getParametrosFuncao()[0].toString());
                break;
        }
        return new StringBuilder(sql);
    }

    /**
     * Renders a function column by putting a resolved column between fixed fragments chosen by the
     * function. UPPER, MIN, MAX, MAXSTR, SUM, COUNT_DISTINCT, DATEGT, IS_NUMBER and both REMOVER
     * cases resolve the column by the ColunaSQL alias, while the other column cases resolve it by
     * getNome; a function with no case here yields an empty builder.
     */
    private StringBuilder geraFuncao(USelect select, ColunaSQL coluna) {
        StringBuilder sb = new StringBuilder();
        switch (coluna.getFuncao()) {
            case UPPER:
                sb.append(XorStringDecoderB.decryptWithFixedKey("")).append(select.getColunaPeloAlias(coluna.getAlias())).append(XorStringDecoderB.decryptWithFixedKey(""));
                break;
            case LOWER:
                sb.append(XorStringDecoderB.decryptWithFixedKey("")).append(select.getColunaPeloAlias(coluna.getNome())).append(XorStringDecoderB.decryptWithFixedKey(""));
                break;
            case LENGTH:
                sb.append(XorStringDecoderB.decryptWithFixedKey("")).append(select.getColunaPeloAlias(coluna.getNome())).append(XorStringDecoderB.decryptWithFixedKey(""));
                break;
            case BYTELENGHT:
                sb.append(XorStringDecoderB.decryptWithFixedKey("")).append(select.getColunaPeloAlias(coluna.getNome())).append(XorStringDecoderB.decryptWithFixedKey(""));
                break;
            case MIN:
                sb.append(XorStringDecoderB.decryptWithFixedKey("")).append(select.getColunaPeloAlias(coluna.getAlias())).append(XorStringDecoderB.decryptWithFixedKey(""));
                break;
            case MAX:
                sb.append(XorStringDecoderB.decryptWithFixedKey("")).append(select.getColunaPeloAlias(coluna.getAlias())).append(XorStringDecoderB.decryptWithFixedKey(""));
                break;
            case MAXSTR:
                sb.append(XorStringDecoderB.decryptWithFixedKey("")).append(select.getColunaPeloAlias(coluna.getAlias())).append(XorStringDecoderB.decryptWithFixedKey(""));
                break;
            case SUM:
                sb.append(XorStringDecoderB.decryptWithFixedKey("")).append(select.getColunaPeloAlias(coluna.getAlias())).append(XorStringDecoderB.decryptWithFixedKey(""));
                break;
            // COUNT writes fixed text only and reads no column or parameter;
            // SALDOESTOQUE_POR_PRODUTO_FILIAL below does the same.
            case COUNT:
                sb.append(XorStringDecoderB.decryptWithFixedKey(""));
                break;
            case COUNT_DISTINCT:
                sb.append(XorStringDecoderB.decryptWithFixedKey("")).append(select.getColunaPeloAlias(coluna.getAlias())).append(XorStringDecoderB.decryptWithFixedKey(""));
                break;

            case TRIM:
                sb.append(XorStringDecoderB.decryptWithFixedKey("")).append(select.getColunaPeloAlias(coluna.getNome())).append(XorStringDecoderB.decryptWithFixedKey(""));
                break;
            // The first function parameter, converted with toString, sits between two fragments
            // after the column and is inserted without escaping.
            case DATE_TO_CHAR:
                sb.append(XorStringDecoderB.decryptWithFixedKey(""))
                        .append(select.getColunaPeloAlias(coluna.getNome()))
                        .append(new StringBuilder(XorStringDecoderB.decryptWithFixedKey("")).append(coluna.getParametrosFuncao()[0].toString()).append(XorStringDecoderB.decryptWithFixedKey("")).toString());
                break;
            case STR2INT:
                sb.append(XorStringDecoderB.decryptWithFixedKey("")).append(select.getColunaPeloAlias(coluna.getNome())).append(XorStringDecoderB.decryptWithFixedKey(""));
                break;
            case STR2INTEAN:
                sb.append(XorStringDecoderB.decryptWithFixedKey("")).append(select.getColunaPeloAlias(coluna.getNome())).append(XorStringDecoderB.decryptWithFixedKey(""));
                break;
            // Writes the first parameter as a literal formatted by formatarOperando and then the
            // column, so that parameter must be of a type formatarOperando accepts.
            case CONCAT:
                sb.append(formatarOperando(USelect.parmString(coluna, 0))).append("").append(select.getColunaPeloAlias(coluna.getNome()));
                break;
            // Writes the column and then the first and second integer parameters, each preceded by
            // its own fragment.
            case SUBSTR:
                sb.append(XorStringDecoderB.decryptWithFixedKey(""))
                        .append(select.getColunaPeloAlias(coluna.getNome()))
                        .append(XorStringDecoderB.decryptWithFixedKey("")).append(USelect.parmInt(coluna, 0))
                        .append(XorStringDecoderB.decryptWithFixedKey("")).append(USelect.parmInt(coluna, 1))
                        .append(XorStringDecoderB.decryptWithFixedKey(""));
                break;
            case YEAR:
                sb.append(XorStringDecoderB.decryptWithFixedKey(""))
                        .append(select.getColunaPeloAlias(coluna.getNome()))
                        .append(XorStringDecoderB.decryptWithFixedKey(""));
                break;
            case MONTH:
                sb.append(XorStringDecoderB.decryptWithFixedKey("")).append(select.getColunaPeloAlias(coluna.getNome())).append(XorStringDecoderB.decryptWithFixedKey(""));
                break;
            // Writes the alias column, a greater-than sign and the column named by the first
            // string parameter, all inside fixed fragments.
            case DATEGT:
                sb.append(XorStringDecoderB.decryptWithFixedKey("")).append(select.getColunaPeloAlias(coluna.getAlias())).append('>')
                        .append(select.getColunaPeloAlias(USelect.parmString(coluna, 0))).append(XorStringDecoderB.decryptWithFixedKey(""));
                break;
            case SALDOESTOQUE_POR_PRODUTO_FILIAL:
                sb.append(XorStringDecoderB.decryptWithFixedKey(""));
                break;
            // When a qualifier is needed, both names get the column's table alias plus a fragment
            // in front; campo then appears three times in the expression and casoSeja once.
            case CASE_EMPTY_OR_NULL:
                String tabela = "";
                if (select.getContadorTabelas() > 1 || select.isSubquery()) {
                    tabela = new StringBuilder(coluna.getAliasTabela()).append(XorStringDecoderB.decryptWithFixedKey("")).toString();
                }
                String campo = new StringBuilder(tabela).append(coluna.getParametrosFuncao()[0].toString()).toString();
                String casoSeja = new StringBuilder(tabela).append(coluna.getParametrosFuncao()[1].toString()).toString();
                sb.append(XorStringDecoderB.decryptWithFixedKey("")).append(campo).append(XorStringDecoderB.decryptWithFixedKey("")).append(campo).append(XorStringDecoderB.decryptWithFixedKey("")).append(XorStringDecoderB.decryptWithFixedKey("")).append(casoSeja).append(XorStringDecoderB.decryptWithFixedKey("")).append(campo).append(XorStringDecoderB.decryptWithFixedKey(""));
                break;
            // TO_NUMBER writes the resolved column alone, with no wrapping text.
            case TO_NUMBER:
                sb.append(select.getColunaPeloAlias(coluna.getNome()));
                break;
            // The same alias column is written twice, each time between its own pair of fragments.
            case IS_NUMBER:
                sb.append(XorStringDecoderB.decryptWithFixedKey("")).append(select.getColunaPeloAlias(coluna.getAlias())).append(XorStringDecoderB.decryptWithFixedKey("")).append(select.getColunaPeloAlias(coluna.getAlias())).append(XorStringDecoderB.decryptWithFixedKey(""));
                break;
            case REMOVER_ACENTO:
                sb.append(XorStringDecoderB.decryptWithFixedKey("")).append(select.getColunaPeloAlias(coluna.getAlias())).append(XorStringDecoderB.decryptWithFixedKey(""));
                break;
            case REMOVER_CARACTERES_ESPECIAIS:
                sb.append(XorStringDecoderB.decryptWithFixedKey("")).append(select.getColunaPeloAlias(coluna.getAlias())).append(XorStringDecoderB.decryptWithFixedKey(""));
                break;

        }
        return sb;
    }

    /**
     * Walks the conditions in list order: separator and logical-operator entries are copied
     * through their ids, and every other entry is rendered by geraValorCondicao. The primeiro flag
     * puts a joining fragment before each condition except the first and any condition that
     * directly follows a logical operator; separators do not reset it. For [c1, c2, op, c3] the
     * text is c1, the joining fragment, c2, op, c3.
     */
    private StringBuilder geraWhere(USelect select, List<Condicao> condicoes) {
        StringBuilder comandoSQL = new StringBuilder();
        boolean primeiro = true;
        for (Condicao condicao : condicoes) {
            Condicao tmpCond = condicao;
            if (tmpCond.getSeparador() != null) {
                comandoSQL.append(tmpCond.getSeparador().getId());
                continue;
            }
            if (tmpCond.getOperadorLogico() != null) {
                comandoSQL.append(tmpCond.getOperadorLogico().getId());
                primeiro = true;
                continue;
            }
            if (!primeiro) {
                comandoSQL.append(XorStringDecoderB.decryptWithFixedKey(""));
            }
            primeiro = false;
            // A match-all entry still counts for the joining rule, but it writes a fixed fragment
            // instead of a comparison.
            if (tmpCond.isTodosOsRegistros()) {
                comandoSQL.append(XorStringDecoderB.decryptWithFixedKey(""));
                continue;
            }
            comandoSQL.append(geraValorCondicao(select, tmpCond));
        }
        return comandoSQL;
    }

    /**
     * Writes a choice expression: an opening fragment, then for each Caso a fragment, its
     * conditions from geraWhere, another fragment and its result, and finally a default fragment,
     * the default result and a closing fragment. The loop appends the fragment and the result to
     * the builder returned by geraWhere before adding that builder, which keeps the same text
     * order.
     */
    private StringBuilder geraEscolha(USelect select, Escolha escolha) {
        StringBuilder comando = new StringBuilder(XorStringDecoderB.decryptWithFixedKey(""));
        for (Caso caso : escolha.getCasos()) {
            comando.append(XorStringDecoderB.decryptWithFixedKey("")).append(geraWhere(select, caso.getCondicoes()).append(XorStringDecoderB.decryptWithFixedKey("")).append(geraEscolhaEntao(select, caso.getAlias(), caso.getValor(), caso.getOperadorUnario())));
        }
        comando.append(XorStringDecoderB.decryptWithFixedKey("")).append(geraEscolhaEntao(select, escolha.getAliasDefault(), escolha.getValorDefault(), escolha.getOperacaoUnaraoDefault())).append(XorStringDecoderB.decryptWithFixedKey(""));
        return comando;
    }

    /**
     * Picks a case result by priority: a column alias first, then a constant formatted by
     * formatarOperando, then a unary operation; when alias and valor are both null, unaria must be
     * set, or geraOperacaoUnaria fails with NullPointerException.
     */
    private StringBuilder geraEscolhaEntao(USelect select, String alias, Constante valor, OperacaoUnaria unaria) {
        if (alias != null) {
            return new StringBuilder(select.getColunaPeloAlias(alias));
        } else if (valor != null) {
            return formatarOperando(valor.getValor());
        } else {
            return geraOperacaoUnaria(select, unaria);
        }
    }

    /**
     * The unary operator id is written directly before the resolved column, with nothing between
     * them.
     */
    private StringBuilder geraOperacaoUnaria(USelect select, OperacaoUnaria unaria) {
        return new StringBuilder(unaria.getOperador().getId()).append(select.getColunaPeloAlias(unaria.getAlias()));
    }

    /**
     * Turns a Java value into SQL literal text. Strings go through fixed replacements and are
     * wrapped in fixed fragments; Integer, Long and BigDecimal values use toString; characters are
     * quoted after escaparLiteral; dates and date-times go to formatarData and formatarDataHora; a
     * ColunaSQL contributes its alias. Any other type throws UnicoException, and so does null,
     * because it matches no instanceof test.
     */
    private StringBuilder formatarOperando(Object o) {
        StringBuilder comando = new StringBuilder();
        if (o instanceof String) {
            String valor = (String) o;
            valor = valor.replaceAll(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
            if (valor.contains("")) {
                valor = valor.replace("", XorStringDecoderB.decryptWithFixedKey(""));
                comando.append(XorStringDecoderB.decryptWithFixedKey("")).append(valor).append(XorStringDecoderB.decryptWithFixedKey(""));
            } else {
                comando.append(XorStringDecoderB.decryptWithFixedKey("")).append(valor).append(XorStringDecoderB.decryptWithFixedKey(""));
            }
        } else if (o instanceof Integer) {
            comando.append(Integer.toString((Integer) o));
        } else if (o instanceof Long) {
            comando.append(Long.toString((Long) o));
        } else if (o instanceof BigDecimal) {
            // BigDecimal.toString writes exponent notation for some scales; a value with unscaled
            // value 1 and scale -3 prints as 1E+3.
            comando.append(((BigDecimal) o).toString());
        } else if (o instanceof Character) {
            comando.append('\'').append(escaparLiteral(o)).append('\'');
        } else if (o instanceof LocalDate) {
            comando.append(formatarData((LocalDate) o));
        } else if (o instanceof LocalDateTime) {
            comando.append(formatarDataHora((LocalDateTime) o));
        } else if (o instanceof ColunaSQL) {
            comando.append(((ColunaSQL) o).getAlias());
        } else {
            throw new UnicoException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
        }
        return comando;
    }

    /**
     * Formats the date with Util.formataDataHora and wraps the result in a fixed prefix and
     * suffix; the public formatarDataHora below does the same for date-times with its own pattern.
     */
    private String formatarData(LocalDate data) {
        StringBuilder str = new StringBuilder(XorStringDecoderB.decryptWithFixedKey(""));
        str.append(Util.formataDataHora(data, ""));
        str.append(XorStringDecoderB.decryptWithFixedKey(""));
        return str.toString();
    }

    public String formatarDataHora(LocalDateTime data) {
        StringBuilder str = new StringBuilder(XorStringDecoderB.decryptWithFixedKey(""));
        str.append(Util.formataDataHora(data, XorStringDecoderB.decryptWithFixedKey("")));
        str.append(XorStringDecoderB.decryptWithFixedKey(""));
        return str.toString();
    }

    /**
     * Every call throws UnicoException, so this manager produces no update text; the UDelete
     * overload below behaves the same way.
     */
    @Override
    public String geraSql(UUpdate update) {
        throw new UnicoException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
    }

    @Override
    public String geraSql(UDelete deletes) {
        throw new UnicoException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
    }

    @Override
    public boolean existeUsuario(String loginUsuario) {
        return false;
    }

    @Override
    public void criaUsuario(String loginUsuario, String senhaUsuario) {

    }

    /**
     * Calls dropView with the same name first, then builds the create text from the view name and
     * the given query and runs it through SqlNativo.executaComandoSql.
     */
    @Override
    public void createOrReplaceView(String nomeProcesso, String comandoSQLProcesso) {
        dropView(nomeProcesso);
        String comando = new StringBuilder(XorStringDecoderB.decryptWithFixedKey("")).append(nomeProcesso).append(XorStringDecoderB.decryptWithFixedKey("")).append(comandoSQLProcesso).toString();
        SqlNativo.executaComandoSql(comando);
    }

    @Override
    public void createOrReplaceFunction(String nome, String parametros, String retorno, String corpo) {
        // The nome parameter is reused to hold the whole statement, with the name, parameter list,
        // return type and body interleaved with fixed fragments; the statement runs once through
        // SqlNativo, which is closed afterwards.
        nome = new StringBuilder(XorStringDecoderB.decryptWithFixedKey("")).append(nome).append(XorStringDecoderB.decryptWithFixedKey("")).append(parametros).append(XorStringDecoderB.decryptWithFixedKey("")).append(retorno).append(XorStringDecoderB.decryptWithFixedKey("")).append(corpo).append(XorStringDecoderB.decryptWithFixedKey("")).toString();
        SqlNativo sql1 = new SqlNativo(nome);
        sql1.executaUpdate();
        sql1.close();
    }

    @Override
    public boolean existeIndice(String indice) {
        return false;
    }

    @Override
    public boolean existeView(String view) {
        return false;
    }

    /**
     * Builds a ControleTB, adds one bigInt column to it, creates the table through criarTabelaImpl
     * and then runs one fixed native command; that command runs only when criarTabelaImpl has
     * returned without an exception.
     */
    public void criarTabelaControle() {
        ControleTB posicao = new ControleTB();
        posicao.bigInt(XorStringDecoderB.decryptWithFixedKey(""), "");
        criarTabelaImpl(posicao);
        SqlNativo.executaComandoSql(XorStringDecoderB.decryptWithFixedKey(""));
    }

    @Override
    public boolean possuiExtensaoUnaccent() {
        return false;
    }
}
