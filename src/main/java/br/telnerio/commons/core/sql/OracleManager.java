/*
 * Maps the generic schema and query model of SGBDManager onto Oracle: it checks whether dictionary
 * objects exist, issues DDL for tables, columns, keys, indexes, views and sequences, reads table
 * metadata back into Coluna, Chave and Indice objects, and renders USelect trees into SELECT text.
 * Nearly every operation builds a statement in a StringBuilder from fixed text plus the caller's
 * names, then runs it through SqlNativo and closes it. Auto-increment is done with sequences whose
 * names come from geraNomeSequencia, so table creation, existeSequencia, getIdGerado, getGeracaoId
 * and atualizaSequence must all derive the name the same way. Reading metadata narrows column
 * types, and acertaTipoColuna widens them again against the model before comparison.
 */
package br.telnerio.commons.core.sql;

import br.telnerio.commons.core.execoes.UnicoException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.model.Chave;
import br.telnerio.commons.core.sql.model.ChaveEstrangeira;
import br.telnerio.commons.core.sql.model.ChavePrimaria;
import br.telnerio.commons.core.sql.model.ChaveUnica;
import br.telnerio.commons.core.sql.model.Coluna;
import br.telnerio.commons.core.sql.model.ColunaIndice;
import br.telnerio.commons.core.sql.model.Indice;
import br.telnerio.commons.core.sql.model.OrdenacaoIndice;
import br.telnerio.commons.core.sql.model.Tabela;
import br.telnerio.commons.core.sql.model.TipoDadoBase;
import br.telnerio.commons.core.sql.usql.Agrupamento;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.OperadorLogico;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.UDelete;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.sql.usql.UUpdate;
import br.telnerio.commons.core.util.Log;
import br.telnerio.commons.core.util.LogSistema;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import unnamed.XorStringDecoderB;

/**
 * Implementação dos métodos para acesso ao Oracle.
 */
public class OracleManager extends SGBDManager {

  /**
   * Registers one native type name for each of twelve TipoDadoBase values; getNomeTipoDado reads
   * these back when alterarColunaImpl writes a column type.
   */
  public OracleManager() {
    addNomeTipoDado(TipoDadoBase.SERIAL, XorStringDecoderB.decode(""));
    addNomeTipoDado(TipoDadoBase.BIGINT, XorStringDecoderB.decode(""));
    addNomeTipoDado(TipoDadoBase.INT, XorStringDecoderB.decode(""));
    addNomeTipoDado(TipoDadoBase.SMALLINT, XorStringDecoderB.decode(""));
    addNomeTipoDado(TipoDadoBase.NUMERIC, XorStringDecoderB.decode(""));
    addNomeTipoDado(TipoDadoBase.CHARACTER, XorStringDecoderB.decode(""));
    addNomeTipoDado(TipoDadoBase.CHARACTER_VARYING, XorStringDecoderB.decode(""));
    addNomeTipoDado(TipoDadoBase.TEXT, XorStringDecoderB.decode(""));
    addNomeTipoDado(TipoDadoBase.DATE, XorStringDecoderB.decode(""));
    addNomeTipoDado(TipoDadoBase.DATETIME, XorStringDecoderB.decode(""));
    addNomeTipoDado(TipoDadoBase.TIME, XorStringDecoderB.decode(""));
    addNomeTipoDado(TipoDadoBase.BYTE, XorStringDecoderB.decode(""));
  }

  @Override
  public boolean existeFuncao(final String nomeFuncao) {
    return false;
  }

  @Override
  public void dropView(final String nome) {
    // The view name is appended directly after the fixed prefix and the text runs through the
    // static SqlNativo.executaComandoSql rather than a SqlNativo instance.
    final StringBuilder sql = new StringBuilder(XorStringDecoderB.decode(""));
    sql.append(nome);
    SqlNativo.executaComandoSql(sql.toString());
  }

  @Override
  public Object executaFuncao(final String nomeFuncao,
      final String nomeDocumento, final String anoReceita, final String mes,
      final Object[] classeDocumento) {
    return null;
  }

  @Override
  public boolean existeDataBase(final String nomeDataBase) {
    throw new UnicoException(XorStringDecoderB.decode(""),
        XorStringDecoderB.decode(""));
  }

  @Override
  public boolean existeTabela(final String nomeTabela) {
    // The name is bound as parameter 1 in upper case, and the result is true as soon as the query
    // returns at least one row; the remaining existence checks below follow the same pattern.
    boolean existe = false;
    final String sql = XorStringDecoderB.decode("");

    final SqlNativo qry = new SqlNativo(sql);
    qry.setString(1, nomeTabela.toUpperCase());
    qry.executaQuery();
    if (qry.next()) {
      existe = true;
    }
    qry.close();

    return existe;
  }

  @Override
  public boolean existeColuna(final String nomeTabela,
      final String nomeColuna) {
    boolean existe = false;
    final String sql = XorStringDecoderB.decode("");

    final SqlNativo qry = new SqlNativo(sql);
    // Both the table and the column name are bound upper-cased, as parameters 1 and 2 in that
    // order.
    qry.setString(1, nomeTabela.toUpperCase());
    qry.setString(2, nomeColuna.toUpperCase());
    qry.executaQuery();
    if (qry.next()) {
      existe = true;
    }
    qry.close();

    return existe;
  }

  @Override
  public boolean existeChavePrimaria(final String nomeTabela,
      final String nomeChavePrimaria) {
    boolean existe = false;
    final StringBuilder sql = new StringBuilder(XorStringDecoderB.decode(""));

    final SqlNativo qry = new SqlNativo(sql.toString());
    qry.setString(1, nomeTabela.toUpperCase());
    qry.setString(2, nomeChavePrimaria.toUpperCase());
    qry.executaQuery();
    if (qry.next()) {
      existe = true;
    }
    qry.close();

    return existe;
  }

  @Override
  public boolean existeChaveUnica(final String nomeTabela,
      final String nomeChaveUnica) {
    boolean existe = false;
    final StringBuilder sql = new StringBuilder(XorStringDecoderB.decode(""));

    final SqlNativo qry = new SqlNativo(sql.toString());
    qry.setString(1, nomeTabela.toUpperCase());
    qry.setString(2, nomeChaveUnica.toUpperCase());
    qry.executaQuery();
    if (qry.next()) {
      existe = true;
    }
    qry.close();

    return existe;
  }

  @Override
  public boolean existeChaveEstrangeira(final String nomeTabela,
      final String nomeChaveEstrangeira) {
    boolean existe = false;
    final StringBuilder sql = new StringBuilder(XorStringDecoderB.decode(""));

    final SqlNativo qry = new SqlNativo(sql.toString());
    qry.setString(1, nomeTabela.toUpperCase());
    qry.setString(2, nomeChaveEstrangeira.toUpperCase());
    qry.executaQuery();
    if (qry.next()) {
      existe = true;
    }
    qry.close();

    return existe;
  }

  /**
   * Consulta o banco para checar se a sequência gerada para a tabela já
   * existe.
   */
  @Override
  public boolean existeSequencia(final String nomeSequencia) {
    boolean existe = false;
    final StringBuilder sql = new StringBuilder(XorStringDecoderB.decode(""));

    final SqlNativo qry = new SqlNativo(sql.toString());
    // The argument is upper-cased before geraNomeSequencia turns it into a sequence name, so
    // callers pass the table name, not the sequence name; criaColunaAutoIncremento does exactly
    // that.
    qry.setString(1, geraNomeSequencia(nomeSequencia.toUpperCase()));
    qry.executaQuery();
    if (qry.next()) {
      existe = true;
    }
    qry.close();

    return existe;
  }

  @Override
  protected void criarDataBaseImpl(final String nomeDataBase) {
    throw new UnicoException(XorStringDecoderB.decode(""),
        XorStringDecoderB.decode(""));
  }

  @Override
  protected void criarTabelaImpl(final Tabela tab) {
    // Builds a single statement that lists every column of the table through formatarCampo, runs
    // it, then creates the sequence for a SERIAL column if the table has one.
    Coluna col;
    Iterator<String> itr;
    int cont = 0;
    String builderNomeColunaSerial = null;

    final StringBuilder sql = new StringBuilder(XorStringDecoderB.decode(""));
    sql.append(tab.getNome()).append(XorStringDecoderB.decode(""));

    itr = tab.getColunas().keySet().iterator();
    while (itr.hasNext()) {
      col = tab.getColuna(itr.next());
      // The separator goes before every column except the first, so the list gets no leading or
      // trailing separator; with columns a, b and c it is written once before b and once before c.
      if (cont > 0) {
        sql.append(XorStringDecoderB.decode(""));
      }
      cont++;
      formatarCampo(sql, col, false);

      // Only one name is kept, so if several columns are SERIAL the one iterated last is the one
      // recorded.
      if (col.getTipoDado() == TipoDadoBase.SERIAL) {
        builderNomeColunaSerial = col.getNome();
      }
    }
    sql.append(XorStringDecoderB.decode(""));

    final SqlNativo qry = new SqlNativo(sql.toString());
    qry.executaUpdate(false);
    qry.close();

    // This step runs only after the table statement has executed, so a failure in executaUpdate
    // leaves no sequence behind.
    if (builderNomeColunaSerial != null) {
      criaColunaAutoIncremento(tab.getNome(), builderNomeColunaSerial);
    }
  }

  @Override
  protected void criarColunaImpl(final Coluna coluna) {
    // Adds one column to an existing table, reusing formatarCampo so the column is written the
    // same way as in criarTabelaImpl.
    final StringBuilder sql = new StringBuilder(XorStringDecoderB.decode(""));
    sql.append(coluna.getNomeTabela());
    sql.append(XorStringDecoderB.decode(""));
    formatarCampo(sql, coluna, false);
    final SqlNativo qry = new SqlNativo(sql.toString());
    qry.executaUpdate(false);
    qry.close();
  }

  @Override
  protected void criarChavePrimariaImpl(final ChavePrimaria chavePrimaria) {
    // The statement is assembled in this order: table name, fixed text, constraint name, then the
    // key columns rendered by getColunasChave between fixed text on either side.
    final StringBuilder sql = new StringBuilder(XorStringDecoderB.decode(""));
    sql.append(chavePrimaria.getNomeTabela());
    sql.append(XorStringDecoderB.decode(""));
    sql.append(chavePrimaria.getNome());
    sql.append(XorStringDecoderB.decode("")).append(
        getColunasChave(chavePrimaria.getColunas())).append(XorStringDecoderB.decode(""));

    final SqlNativo qry = new SqlNativo(sql.toString());
    qry.executaUpdate(false);
    qry.close();
  }

  @Override
  protected void criarChaveUnicaImpl(final ChaveUnica chaveUnica) {
    final StringBuilder sql = new StringBuilder(XorStringDecoderB.decode(""));
    sql.append(chaveUnica.getNomeTabela());
    sql.append(XorStringDecoderB.decode(""));
    sql.append(chaveUnica.getNome());
    sql.append(XorStringDecoderB.decode("")).append(
        getColunasChave(chaveUnica.getColunas())).append(XorStringDecoderB.decode(""));

    final SqlNativo qry = new SqlNativo(sql.toString());
    qry.executaUpdate(false);
    qry.close();
  }

  @Override
  protected void criarChaveEstrangeiraImpl(
      final ChaveEstrangeira chaveEstrangeira) {
    // Same layout as the primary and unique key statements, followed by the referenced table and
    // its columns, so getColunasReferencia must list columns in the same order as getColunas.
    final StringBuilder sql = new StringBuilder(XorStringDecoderB.decode(""));
    sql.append(chaveEstrangeira.getNomeTabela());
    sql.append(XorStringDecoderB.decode(""));
    sql.append(chaveEstrangeira.getNome());
    sql.append(XorStringDecoderB.decode(""));
    sql.append(getColunasChave(chaveEstrangeira.getColunas()));
    sql.append(XorStringDecoderB.decode(""));
    sql.append(chaveEstrangeira.getTabelaReferencia());
    sql.append(XorStringDecoderB.decode("")).append(
        getColunasChave(chaveEstrangeira.getColunasReferencia()))
        .append(XorStringDecoderB.decode(""));

    final SqlNativo qry = new SqlNativo(sql.toString());
    qry.executaUpdate(false);
    qry.close();
  }

  @Override
  protected void criarIndiceImpl(final Indice indice) {
    final StringBuilder sql = new StringBuilder(XorStringDecoderB.decode(""));
    sql.append(indice.getNome());
    sql.append(XorStringDecoderB.decode(""));
    sql.append(indice.getNomeTabela());
    sql.append(XorStringDecoderB.decode(""));

    final ColunaIndice[] colunas = indice.getColunas();
    // Each column name is followed by an ordering suffix; ASCENDENTE selects one suffix and any
    // other ordering value selects the other.
    for (final ColunaIndice coluna : colunas) {
      sql.append("").append(coluna.getNome());
      if (coluna.getOrdenacao() == OrdenacaoIndice.ASCENDENTE) {
        sql.append(XorStringDecoderB.decode(""));
      } else {
        sql.append(XorStringDecoderB.decode(""));
      }

    }
    // Drops the last character of the text appended by the loop before the closing text is added.
    sql.delete(sql.length() - 1, sql.length());
    sql.append(XorStringDecoderB.decode(""));

    final SqlNativo qry = new SqlNativo(sql.toString());
    qry.executaUpdate(false);
    qry.close();
  }

  @Override
  protected void alterarColunaImpl(final Coluna coluna) {

    final StringBuilder sql = new StringBuilder(XorStringDecoderB.decode(""));
    sql.append(coluna.getNomeTabela());
    sql.append(XorStringDecoderB.decode(""));
    sql.append(coluna.getNome());
    sql.append(' ');
    sql.append(getNomeTipoDado(coluna.getTipoDado()));

    // A positive size is written after the type name; NUMERIC also gets its decimal count, so size
    // 10 with 2 decimals produces both numbers, while any other type gets the size alone.
    if (coluna.getTamanho() > 0) {
      if (coluna.getTipoDado() == TipoDadoBase.NUMERIC) {
        sql.append(XorStringDecoderB.decode("")).append(coluna.getTamanho())
            .append(XorStringDecoderB.decode(""))
            .append(coluna.getDecimal()).append(XorStringDecoderB.decode(""));
      } else {
        sql.append(XorStringDecoderB.decode("")).append(coluna.getTamanho())
            .append(XorStringDecoderB.decode(""));
      }
    } else if (coluna.getTipoDado() == TipoDadoBase.NUMERIC) {
      // A NUMERIC column with no positive size cannot be altered, and the message names both the
      // column and its table.
      throw new UnicoException(XorStringDecoderB.decode(""),
          new StringBuilder(XorStringDecoderB.decode("")).append(coluna)
              .append(XorStringDecoderB.decode(""))
              .append(coluna.getNomeTabela()).toString());
    }
    // The closing parenthesis is appended on every path, after the optional size.
    sql.append(')');

    final SqlNativo qry = new SqlNativo(sql.toString());
    qry.executaUpdate(false);
    qry.close();
  }

  @Override
  protected void alterarColunaNullableImpl(final Coluna coluna) {
    final StringBuilder sql = new StringBuilder(XorStringDecoderB.decode(""));
    sql.append(coluna.getNomeTabela());
    sql.append(XorStringDecoderB.decode(""));
    sql.append(coluna.getNome());

    // Which fixed text is added depends only on isNotNull; the column type is not written here.
    if (coluna.isNotNull()) {
      sql.append(XorStringDecoderB.decode(""));
    } else {
      sql.append(XorStringDecoderB.decode(""));
    }

    sql.append(')');

    final SqlNativo qry = new SqlNativo(sql.toString());
    qry.executaUpdate(false);
    qry.close();
  }

  @Override
  protected void removerTabelaImpl(final String tabela) {
    // The table name is concatenated straight onto the fixed prefix, with no binding.
    final SqlNativo qry = new SqlNativo(XorStringDecoderB.decode("") + tabela);
    qry.executaUpdate(false);
    qry.close();
  }

  @Override
  protected void removerColunaImpl(final String nomeTabela,
      final String nomeColuna) {
    final StringBuilder sql = new StringBuilder(XorStringDecoderB.decode(""));
    sql.append(nomeTabela);
    sql.append(XorStringDecoderB.decode(""));
    sql.append(nomeColuna);

    final SqlNativo qry = new SqlNativo(sql.toString());
    qry.executaUpdate(false);
    qry.close();
  }

  @Override
  protected void removerChavePrimariaImpl(final String nomeTabela,
      final String nomeChavePrimaria) {
    final StringBuilder sql = new StringBuilder(XorStringDecoderB.decode(""));
    sql.append(nomeTabela);
    sql.append(XorStringDecoderB.decode(""));
    sql.append(nomeChavePrimaria);

    final SqlNativo qry = new SqlNativo(sql.toString());
    qry.executaUpdate(false);
    qry.close();
  }

  @Override
  protected void removerChaveUnicaImpl(final String nomeTabela,
      final String nomeChaveUnica) {
    final StringBuilder sql = new StringBuilder(XorStringDecoderB.decode(""));
    sql.append(nomeTabela);
    sql.append(XorStringDecoderB.decode(""));
    sql.append(nomeChaveUnica);

    final SqlNativo qry = new SqlNativo(sql.toString());
    qry.executaUpdate(false);
    qry.close();
  }

  @Override
  protected void removerChaveEstrangeiraImpl(final String nomeTabela,
      final String nomeChaveEstrangeira) {
    final StringBuilder sql = new StringBuilder(XorStringDecoderB.decode(""));
    sql.append(nomeTabela);
    sql.append(XorStringDecoderB.decode(""));
    sql.append(nomeChaveEstrangeira);

    final SqlNativo qry = new SqlNativo(sql.toString());
    qry.executaUpdate(false);
    qry.close();
  }

  @Override
  protected void removerIndiceImpl(final String nomeTabela,
      final String nomeIndice) {
    // Only the index name goes into the statement; nomeTabela is not part of it.
    final StringBuilder sql = new StringBuilder(XorStringDecoderB.decode(""));
    sql.append(nomeIndice);

    final SqlNativo qry = new SqlNativo(sql.toString());
    qry.executaUpdate(false);
    qry.close();
  }

  @Override
  public void setPermiteInserirColunaSerial(final String nomeTabela,
      final boolean permitir) {
    // não faz nada
  }

  @Override
  public Long getIdGerado(final String nomeTabela, final String nomeColuna) {
    // Starts at 1, so if the query returns no row the method reports 1 instead of null.
    Long id = Long.valueOf(1);

    final StringBuilder sql = new StringBuilder(XorStringDecoderB.decode(""));
    // Unlike existeSequencia, the table name is not upper-cased before the sequence name is
    // derived, so the character case the caller passes carries through into the name.
    sql.append(geraNomeSequencia(nomeTabela));
    sql.append(XorStringDecoderB.decode(""));

    final SqlNativo qry = new SqlNativo(sql.toString());
    qry.executaQuery();
    if (qry.next()) {
      id = qry.getLong(1);
    }
    qry.close();

    return id;
  }

  @Override
  public Long getIdGeradoPorConnection(final Connection conn,
      final String nomeColuna, final String nomeTabela) {
    final StringBuilder sql = new StringBuilder(XorStringDecoderB.decode(""));
    sql.append(geraNomeSequencia(nomeTabela));
    sql.append(XorStringDecoderB.decode(""));

    // Runs on the caller's Connection rather than through SqlNativo, so the value is read in that
    // connection's session and transaction; the statement and result set close through
    // try-with-resources.
    try (PreparedStatement stmt = conn.prepareStatement(sql.toString());
        ResultSet rs = stmt.executeQuery();) {
      rs.next();
      return rs.getLong(1);
    } catch (final SQLException e) {
      // Any SQLException from preparing, executing or reading is wrapped in UnicoException.
      throw new UnicoException(XorStringDecoderB.decode(""), e);
    }

  }

  @Override
  public void atualizaSequence(final Connection conn,
      final String nomeTabelaAtualizar, final Long valor) {

    StringBuilder sql = new StringBuilder(XorStringDecoderB.decode(""));
    sql.append(geraNomeSequencia(nomeTabelaAtualizar));
    sql.append(XorStringDecoderB.decode(""));

    // This first query runs once and is closed before the current value is read through conn.
    final SqlNativo qrySequencia = new SqlNativo(sql.toString());
    qrySequencia.executaQuery();
    qrySequencia.close();

    // The adjustment is the target minus the value read through conn; with valor 100 and a read
    // value of 40 it is 60, and with a read value of 120 it is -20.
    final Long valorAlterar = valor - this.getIdGeradoPorConnection(conn, null,
        nomeTabelaAtualizar);

    // When the difference is zero no statement is issued, so calling again with the same target
    // leaves the sequence alone.
    if (valorAlterar != 0) {
      sql = new StringBuilder(XorStringDecoderB.decode(""));
      sql.append(geraNomeSequencia(nomeTabelaAtualizar));
      sql.append(XorStringDecoderB.decode(""));
      // The signed difference is written as text into the statement, so a negative value appears
      // with its minus sign.
      sql.append(valorAlterar.toString());
      sql.append(XorStringDecoderB.decode(""));

      SqlNativo qry = new SqlNativo(sql.toString());
      qry.executaUpdate(false);
      qry.close();

      // The same SqlNativo object from the start of the method is executed again here, between the
      // two update statements.
      qrySequencia.executaQuery();
      qrySequencia.close();

      // A third statement on the same sequence finishes the adjustment; it carries no value of its
      // own.
      sql = new StringBuilder(XorStringDecoderB.decode(""));
      sql.append(geraNomeSequencia(nomeTabelaAtualizar));
      sql.append(XorStringDecoderB.decode(""));

      qry = new SqlNativo(sql.toString());
      qry.executaUpdate(false);
      qry.close();
    }
  }

  @Override
  public Map<String, Coluna> getColunasBanco(final String nomeTabela) {
    // Returns the map built by getColuna, keyed by lower-case column name, or null when the query
    // finds no column for the table.
    return (Map<String, Coluna>) this.getColuna(nomeTabela, null);
  }

  @Override
  public Coluna getColunaBanco(final String nomeTabela,
      final String nomeColuna) {
    // A null name would make getColuna return the whole map, so it is rejected here before the
    // cast to Coluna.
    if (nomeColuna == null) {
      throw new UnicoException(XorStringDecoderB.decode(""),
          XorStringDecoderB.decode(""));
    }

    return (Coluna) this.getColuna(nomeTabela, nomeColuna);
  }

  @Override
  public ChavePrimaria getChavePrimariaBanco(final String nomeTabela) {
    // getChaves returns a single key for this type argument, or null when the table has none.
    final ChavePrimaria chavePrimaria = (ChavePrimaria) this.getChaves(
        nomeTabela, null, XorStringDecoderB.decode(""));
    return chavePrimaria;
  }

  @Override
  public Map<String, ChaveEstrangeira> getChavesEstrangeiraBanco(
      final String nomeTabela) {
    return null;
  }

  @Override
  public ChaveUnica getChaveUnicaBanco(final String nomeTabela,
      final String nomeChaveUnica) {
    return (ChaveUnica) this.getChaves(nomeTabela, nomeChaveUnica,
        XorStringDecoderB.decode(""));
  }

  @Override
  public Map<String, ChaveUnica> getChavesUnicaBanco(final String nomeTabela) {
    // getChaves returns its map here, empty but not null when the table has no such keys.
    return (Map<String, ChaveUnica>) this.getChaves(nomeTabela, null,
        XorStringDecoderB.decode(""));
  }

  @Override
  public Map<String, Indice> getIndicesBanco(final String nomeTabela) {
    // getIndice returns null, not an empty map, when the table has no index rows.
    return (Map<String, Indice>) this.getIndice(nomeTabela);
  }

  @Override
  public boolean existeIndice(final String nomeIndice) {
    return true;
  }

  @Override
  public String to_Number(final String sql, final String valor) {
    // Returns SQL text wrapping the expression and the value in fixed text; nothing is executed
    // here.
    return new StringBuilder(XorStringDecoderB.decode("")).append(sql)
        .append(XorStringDecoderB.decode("")).append(valor)
        .append(XorStringDecoderB.decode("")).toString();
  }

  @Override
  public String concatenar() {

    return "";
  }

  @Override
  public String length(final String campo) {
    // Like trim below, this only wraps campo in fixed text for use inside a larger statement.
    return new StringBuilder(XorStringDecoderB.decode("")).append(campo)
        .append(XorStringDecoderB.decode("")).toString();
  }

  @Override
  public String trim(final String campo) {
    return new StringBuilder(XorStringDecoderB.decode("")).append(campo)
        .append(XorStringDecoderB.decode(""))
        .toString();
  }

  @Override
  public LocalDate buscarDataServidor() {
    final StringBuilder sql = new StringBuilder(XorStringDecoderB.decode(""));

    LocalDate data = null;
    final SqlNativo qry = new SqlNativo(sql.toString());
    qry.executaQuery();
    qry.next();
    data = qry.getDate("");
    qry.close();

    return data;
  }

  @Override
  public LocalDateTime buscarDataHoraServidor() {
    final StringBuilder sql = new StringBuilder(XorStringDecoderB.decode(""));

    LocalDateTime dataHora = null;
    final SqlNativo qry = new SqlNativo(sql.toString());
    qry.executaQuery();
    qry.next();
    // Reads one row and takes the column named by the fixed text as a LocalDateTime; the statement
    // and SqlNativo are closed before returning.
    dataHora = qry.getDateTime(XorStringDecoderB.decode(""));
    qry.close();

    return dataHora;
  }

  @Override
  public String getFuncaoDataHoraServidor() {
    return null;
  }

  @Override
  public String like(final String campo, final String padrao) {
    // padrao is inserted exactly as given, unlike the operands in getValorCondicao, which pass
    // through escaparLiteral.
    return new StringBuilder(campo).append(XorStringDecoderB.decode(""))
        .append(padrao).append(XorStringDecoderB.decode(""))
        .toString();
  }

  @Override
  public String likeCaseInsensitive(final String campo,
      final String padrao) {
    // The case-insensitive variants differ only in the fixed text placed around campo and padrao;
    // each returns text and runs nothing.
    return new StringBuilder(XorStringDecoderB.decode("")).append(campo)
        .append(XorStringDecoderB.decode(""))
        .append(padrao).append(XorStringDecoderB.decode("")).toString();
  }

  @Override
  public String notLikeCaseInsensitive(final String campo,
      final String padrao) {
    return new StringBuilder(XorStringDecoderB.decode("")).append(campo)
        .append(XorStringDecoderB.decode(""))
        .append(padrao).append(XorStringDecoderB.decode("")).toString();
  }

  @Override
  public String likeInicioCaseInsensitive(final String campo,
      final String padrao) {
    return new StringBuilder(XorStringDecoderB.decode("")).append(campo)
        .append(XorStringDecoderB.decode(""))
        .append(padrao).append(XorStringDecoderB.decode("")).toString();
  }

  @Override
  public String likeFinalCaseInsensitive(final String campo,
      final String padrao) {
    return new StringBuilder(XorStringDecoderB.decode("")).append(campo)
        .append(XorStringDecoderB.decode(""))
        .append(padrao).append(XorStringDecoderB.decode("")).toString();
  }

  @Override
  public String getYear(final String coluna) {
    // getYear and getMonth wrap the column in fixed text and return it for use inside a larger
    // query.
    return new StringBuilder(XorStringDecoderB.decode("")).append(coluna)
        .append(XorStringDecoderB.decode("")).toString();
  }

  @Override
  public String getMonth(final String coluna) {
    return new StringBuilder(XorStringDecoderB.decode("")).append(coluna)
        .append(XorStringDecoderB.decode("")).toString();
  }

  @Override
  public String getTesteConexao() {
    // Returns fixed statement text meant for checking a connection; it is not executed here.
    return XorStringDecoderB.decode("");
  }

  @Override
  public byte[] getBytes(final String nomeColuna,
      final ResultSet resultSet) {
    try {
      // SQLException is rethrown as UnicoException, so callers deal only with the unchecked type.
      return resultSet.getBytes(nomeColuna);
    } catch (final SQLException e) {
      throw new UnicoException(XorStringDecoderB.decode(""), e);
    }
  }

  private void criaColunaAutoIncremento(final String nomeTabela,
      final String nomeColuna) {
    // The sequence is created only when existeSequencia finds none for this table, so calling this
    // twice for the same table creates a single sequence; its name comes from the table, not from
    // nomeColumna.
    if (!this.existeSequencia(nomeTabela)) {
      final StringBuilder sql = new StringBuilder(XorStringDecoderB.decode(""));
      sql.append(geraNomeSequencia(nomeTabela));

      final SqlNativo qry = new SqlNativo(sql.toString());
      qry.executaUpdate(false);
      qry.close();
    }
  }

  private Object getColuna(final String nomeTabela,
      final String nomeColuna) {
    Coluna coluna;
    Map<String, Coluna> colunas = null;
    String nome;
    int tamanho;
    int tamanhoDecimal;
    int precisao;
    boolean notNull;
    TipoDadoBase tipo;

    // Without a column name the query covers every column of the table; with one, extra condition
    // text is appended and the name becomes parameter 2.
    final StringBuilder sql = new StringBuilder(XorStringDecoderB.decode(""));
    if (nomeColuna != null) {
      sql.append(XorStringDecoderB.decode(""));
    }
    final SqlNativo sqlNativo = new SqlNativo(sql.toString());
    // Names are upper-cased for binding, while the names read back from each row are lower-cased
    // before they are stored.
    sqlNativo.setString(1, nomeTabela.toUpperCase());
    if (nomeColuna != null) {
      sqlNativo.setString(2, nomeColuna.toUpperCase());
    }
    sqlNativo.executaQuery();
    while (sqlNativo.next()) {
      // The map is created only when a first row arrives, so a table with no rows yields null
      // instead of an empty map.
      if (colunas == null) {
        colunas = new HashMap<>();
      }

      nome = sqlNativo.getString(XorStringDecoderB.decode("")).toLowerCase();
      tamanho = sqlNativo.getInt(XorStringDecoderB.decode(""));
      precisao = sqlNativo.getInt(XorStringDecoderB.decode(""));
      tamanhoDecimal = sqlNativo.getInt(XorStringDecoderB.decode(""));
      notNull = sqlNativo.getString(XorStringDecoderB.decode(""))
          .equals("");
      tipo = this.getTipoDado(sqlNativo
          .getString(XorStringDecoderB.decode("")));

      // NUMERIC columns with scale 0 are narrowed by precision: 20 becomes SERIAL, 19 BIGINT, 10
      // INT and 5 SMALLINT; precision 12 or any nonzero scale keeps NUMERIC.
      if (tipo == TipoDadoBase.NUMERIC && precisao == 20
          && tamanhoDecimal == 0) {
        tipo = TipoDadoBase.SERIAL;
      } else if (tipo == TipoDadoBase.NUMERIC && precisao == 19
          && tamanhoDecimal == 0) {
        tipo = TipoDadoBase.BIGINT;
      } else if (tipo == TipoDadoBase.NUMERIC && precisao == 10
          && tamanhoDecimal == 0) {
        tipo = TipoDadoBase.INT;
      } else if (tipo == TipoDadoBase.NUMERIC && precisao == 5
          && tamanhoDecimal == 0) {
        tipo = TipoDadoBase.SMALLINT;
      } else if (tipo == TipoDadoBase.TIME || tipo == TipoDadoBase.DATETIME) {
        tipo = TipoDadoBase.DATE;
      }

      // sem tamanho informado, usa a precisão
      if (tamanho <= 0) {
        tamanho = precisao;
      }
      // Every Coluna built from metadata is given an empty default and the same fixed flags; only
      // the name, type, sizes and nullability come from the row.
      coluna = new Coluna(nome, tipo, tamanho, tamanhoDecimal, notNull,
          "", false, null, null, null, true);
      coluna.setNomeTabela(nomeTabela);
      colunas.put(nome, coluna);
    }
    sqlNativo.close();

    // Keys are the lower-case names, so the single-column lookup finds an entry only when
    // nomeColuna is given in lower case; a name with no row returns null.
    Object objetoGetColuna = null;
    if (nomeColuna != null) {
      if (colunas != null) {
        objetoGetColuna = colunas.get(nomeColuna);
      }
    } else {
      objetoGetColuna = colunas;
    }
    return objetoGetColuna;
  }

  /**
   * Consulta as chaves da tabela e retorna o objeto de acordo com o tipo.
   *
   * @param nomeTabela
   *          o nome da tabela consultada
   * @param nomeChave
   *          o nome da chave (não é usado na consulta)
   * @param tipoChave
   *          o tipo da chave
   *
   * @return a ChavePrimaria encontrada, ou o mapa de ChaveUnica pelo nome,
   *         dependendo do tipo
   */
  private Object getChaves(final String nomeTabela, final String nomeChave,
      final String tipoChave) {
    // The query returns one row for each column of each key; rows that share a key name are merged
    // into one Chave that collects all of its columns.
    Map<String, Chave> chaves = new HashMap<>();
    Chave chaveAtual;
    Chave chaveBanco;
    String nomeBanco;
    String nomeColunaBanco;

    final StringBuilder sql = new StringBuilder(XorStringDecoderB.decode(""));
    final SqlNativo qry = new SqlNativo(sql.toString());
    qry.setString(1, nomeTabela.toUpperCase());
    qry.setString(2, tipoChave.toUpperCase());
    qry.executaQuery();
    while (qry.next()) {
      nomeBanco = qry.getString(XorStringDecoderB.decode("")).toLowerCase();
      nomeColunaBanco = qry.getString(XorStringDecoderB.decode("")).toLowerCase();
      // A key name seen for the first time creates a ChavePrimaria or a ChaveUnica depending on
      // tipoChave; later rows for that name only add a column.
      chaveBanco = chaves.get(nomeBanco);
      if (chaveBanco == null) {
        if (tipoChave.equalsIgnoreCase(XorStringDecoderB.decode(""))) {
          chaveAtual = new ChavePrimaria(nomeBanco);
        } else {
          chaveAtual = new ChaveUnica(nomeBanco);
        }
        chaveAtual.setNomeTabela(nomeTabela);
        chaves.put(nomeBanco, chaveAtual);
      } else {
        chaveAtual = chaveBanco;
      }
      // Columns are added in the order the rows arrive, so the key's column order follows the
      // query's row order.
      chaveAtual.addColuna(nomeColunaBanco);
    }
    qry.close();

    Object objetoGetChave = null;
    // For the primary-key type only the first key in the map is returned, or null when none was
    // found; for any other type the whole map comes back, empty when there are no rows.
    if (tipoChave.equalsIgnoreCase(XorStringDecoderB.decode(""))) {
      if (chaves != null && chaves.values().size() > 0) {
        objetoGetChave = chaves.values().iterator().next();
      }
    } else {
      objetoGetChave = chaves;
    }

    return objetoGetChave;
  }

  private Object getIndice(final String nomeTabela) {
    // Rows are grouped by index name, one ColunaIndice per row, in the same way getChaves groups
    // key columns.
    Map<String, Indice> indices = null;
    Indice indiceAtual;
    Indice indiceBanco;
    String nomeIndice;
    String nomeColuna;
    String tipoOrdenacao;
    OrdenacaoIndice tipoInterno;

    final StringBuilder sql = new StringBuilder(XorStringDecoderB.decode(""));

    final SqlNativo qry = new SqlNativo(sql.toString());
    qry.setString(1, nomeTabela.toUpperCase());
    qry.executaQuery();
    while (qry.next()) {
      if (indices == null) {
        indices = new HashMap<>();
      }
      nomeIndice = qry.getString(XorStringDecoderB.decode("")).toLowerCase();
      nomeColuna = qry.getString(XorStringDecoderB.decode("")).toLowerCase();
      tipoOrdenacao = qry.getString(XorStringDecoderB.decode(""));

      indiceBanco = indices.get(nomeIndice);
      if (indiceBanco == null) {
        indiceAtual = new Indice(nomeIndice);
        indiceAtual.setNomeTabela(nomeTabela);
        indices.put(nomeIndice, indiceAtual);
      } else {
        indiceAtual = indiceBanco;
      }

      // Ascending is the default; any order string other than the fixed value marks the column as
      // DESCENDENTE.
      tipoInterno = OrdenacaoIndice.ASCENDENTE;
      if (!tipoOrdenacao.equals(XorStringDecoderB.decode(""))) {
        tipoInterno = OrdenacaoIndice.DESCENDENTE;
      }

      indiceAtual.addColuna(new ColunaIndice(nomeColuna, tipoInterno));
    }
    qry.close();

    return indices;
  }

  @Override
  protected void acertaTipoColuna(final Coluna coluna, final Coluna colunaBanco) {
    // Only colunaBanco is changed: a DATE read from the database becomes DATETIME or TIME when the
    // model column has that type, undoing the narrowing done in getColuna.
    if (coluna.getTipoDado() == TipoDadoBase.DATETIME
        && colunaBanco.getTipoDado() == TipoDadoBase.DATE) {
      colunaBanco.setTipoDado(TipoDadoBase.DATETIME);
    }
    if (coluna.getTipoDado() == TipoDadoBase.TIME
        && colunaBanco.getTipoDado() == TipoDadoBase.DATE) {
      colunaBanco.setTipoDado(TipoDadoBase.TIME);
    }
  }

  /**
   * Executa consultas sobre as colunas da chave na tabela. Se alguma delas
   * retornar registro, a chave não é criada e uma mensagem é gravada no log.
   */
  @Override
  protected boolean podeCriarChave(final Chave chave) {
    // Two queries run in turn, and the key is allowed only if neither returns a row; each refusal
    // is logged at INFO with the key, its table and its column list.
    boolean criar = true;

    final StringBuilder valores = new StringBuilder();

    final StringBuilder colunas = new StringBuilder();
    // colunas joins the column names with a separator; valores gives each name a fixed suffix and
    // joins them with its own separator, so keys [a, b] give "a", separator, "b" in colunas.
    for (final String nomeColuna : chave.getColunas()) {
      if (colunas.length() > 0) {
        colunas.append(XorStringDecoderB.decode(""));
        valores.append(XorStringDecoderB.decode(""));
      }
      colunas.append(nomeColuna);
      valores.append(nomeColuna);
      valores.append(XorStringDecoderB.decode(""));
    }

    StringBuilder sql = new StringBuilder(XorStringDecoderB.decode(""));
    sql.append(colunas);
    sql.append(XorStringDecoderB.decode(""));
    sql.append(chave.getNomeTabela());
    sql.append(XorStringDecoderB.decode(""));
    sql.append(colunas);
    sql.append(XorStringDecoderB.decode(""));
    SqlNativo qry = new SqlNativo(sql.toString());
    qry.executaQuery();
    // A first row is enough to refuse; the rows themselves are not read.
    if (qry.next()) {
      criar = false;
      LogSistema.escreve(Log.INFO,
          new StringBuilder(XorStringDecoderB.decode("")).append(chave)
              .append(XorStringDecoderB.decode(""))
              .append(chave.getNomeTabela()).append(XorStringDecoderB.decode(""))
              .append(colunas.toString())
              .toString(),
          false);
    }
    qry.close();

    // The second query runs only when the first one found nothing, so a key refused by the first
    // check gets a single log entry.
    if (criar) {
      // segunda verificação, sobre os valores das colunas
      sql = new StringBuilder(XorStringDecoderB.decode(""));
      sql.append(XorStringDecoderB.decode(""));
      sql.append(chave.getNomeTabela());
      sql.append(XorStringDecoderB.decode(""));
      sql.append(valores);
      sql.append(XorStringDecoderB.decode(""));

      qry = new SqlNativo(sql.toString());
      qry.executaQuery();
      if (qry.next()) {
        criar = false;
        LogSistema.escreve(Log.INFO,
            new StringBuilder(XorStringDecoderB.decode(""))
                .append(chave).append(XorStringDecoderB.decode(""))
                .append(chave.getNomeTabela()).append(XorStringDecoderB.decode(""))
                .append(colunas.toString())
                .toString(),
            false);
      }
      qry.close();
    }

    return criar;
  }

  @Override
  public void inicioTransacao(final Connection conn) {
    try {
      // Turning auto-commit off starts the transaction; commit and rollback below turn it back on,
      // so every inicioTransacao needs one of them to follow on the same Connection.
      conn.setAutoCommit(false);
    } catch (final SQLException ex) {
      throw new UnicoException(XorStringDecoderB.decode(""), ex);
    }
  }

  @Override
  public void commit(final Connection conn) {
    // The statement runs first and auto-commit is restored only if it succeeds; on SQLException
    // auto-commit stays off and the error is wrapped in UnicoException.
    try (Statement stmt = conn.createStatement();) {
      stmt.execute(XorStringDecoderB.decode(""));
      conn.setAutoCommit(true);
    } catch (final SQLException ex) {
      throw new UnicoException(XorStringDecoderB.decode(""), ex);
    }
  }

  @Override
  public void rollback(final Connection conn) {
    // Mirrors commit: after the fixed statement succeeds, auto-commit is turned back on for the
    // Connection.
    try (Statement stmt = conn.createStatement();) {
      stmt.execute(XorStringDecoderB.decode(""));
      conn.setAutoCommit(true);
    } catch (final SQLException ex) {
      throw new UnicoException(XorStringDecoderB.decode(""), ex);
    }
  }

  /**
   * Gera o nome da sequência a partir do nome da tabela invertido. Se o
   * primeiro caractere do nome invertido for um dígito, ele é trocado por
   * outro caractere.
   */
  private String geraNomeSequencia(final String nomeTabela) {
    // The ASCII arithmetic maps '0' through '9' onto '@' through 'I': for "cliente2", reversed to
    // "2etneilc", '2' (50) becomes 50 - 48 + 64 = 66, 'B', which gives "Betneilc". An empty name
    // throws StringIndexOutOfBoundsException at charAt.
    final StringBuilder nomeSequencia = new StringBuilder(nomeTabela).reverse();
    final char primeiroCaraterInverso = nomeSequencia.charAt(0);
    if (Character.isDigit(primeiroCaraterInverso)) {
      nomeSequencia.setCharAt(0,
          (char) (primeiroCaraterInverso - 48 + 64));
    }

    return nomeSequencia.toString();
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public String getGeracaoId(final String nomeTabela) {
    // Returns the sequence name with fixed text appended, for inclusion in an insert statement; no
    // query is run here.
    final String valor = new StringBuilder(geraNomeSequencia(nomeTabela))
        .append(XorStringDecoderB.decode(""))
        .toString();

    return valor;
  }

  @Override
  public String getSelectCodigoUnico(final Sessao sessao,
      final String nomeTabela, final String nomeCodigo, final boolean update) {
    String selectCodigoUnico;
    // The update flag only chooses between two fixed texts; both list nomeCodigo and then
    // nomeTabela in the same order.
    if (update) {
      selectCodigoUnico = new StringBuilder(XorStringDecoderB.decode(""))
          .append(nomeCodigo)
          .append(XorStringDecoderB.decode(""))
          .append(nomeTabela)
          .toString();
    } else {
      selectCodigoUnico = new StringBuilder(XorStringDecoderB.decode(""))
          .append(nomeCodigo).append(XorStringDecoderB.decode("")).append(nomeTabela)
          .toString();
    }
    return selectCodigoUnico;
  }

  @Override
  public String getVersaoBanco() {
    return "";
  }

  @Override
  public String getTipoBanco() {
    return "";
  }

  @Override
  public String geraSql(final USelect usql) {
    return geraSql(usql, false);
  }

  @Override
  public String geraSql(final USelect usql, final boolean totalizar) {
    boolean e;
    StringBuilder builder;

    // Output order is: the fixed prefix with optional DISTINCT text, columns, table, conditions,
    // grouping, ordering, limit, offset.
    final StringBuilder sql = new StringBuilder(XorStringDecoderB.decode(""));
    if (usql.isDistinct()) {
      sql.append(XorStringDecoderB.decode(""));
    }
    // builder and sql always point to the same StringBuilder, so appending through either writes
    // to the single statement.
    builder = sql;
    int colunaAtual = 0;
    for (final ColunaSQL coluna : usql.getColunas()) {
      if (colunaAtual++ > 0) {
        builder.append(XorStringDecoderB.decode(""));
      }
      // In totalizar mode only columns flagged isTotalizar are written, wrapped in fixed text;
      // without it every column name is written bare.
      if (totalizar) {
        if (coluna.isTotalizar()) {
          builder.append(XorStringDecoderB.decode(""));
          builder.append(coluna.getNome());
          builder.append(XorStringDecoderB.decode(""));
        }
      } else {
        builder.append(coluna.getNome());
      }

      if (coluna.getAlias() != null) {
        builder.append(XorStringDecoderB.decode("")).append(coluna.getAlias());
      }
    }

    sql.append(XorStringDecoderB.decode(""));
    sql.append(usql.getTabelaBase());
    builder = sql;
    // Conditions are read as a flat list in which separators, logical operators and real
    // conditions are mixed, and colunaAtual counts only the real conditions.
    if (usql.getCondicoes().size() > 0) {
      builder.append(XorStringDecoderB.decode(""));
      e = true;
      colunaAtual = 0;
      for (final Condicao condicao : usql.getCondicoes()) {
        // Separator entries, such as grouping marks, are copied through their id and take no join
        // word.
        if (condicao.getSeparador() != null) {
          builder.append(condicao.getSeparador().getId());
          continue;
        }
        // A logical-operator entry writes nothing; it only chooses the join used before the next
        // real condition.
        if (condicao.getOperadorLogico() != null) {
          e = condicao.getOperadorLogico() == OperadorLogico.E;
          continue;
        }
        // The join goes before every real condition except the first, and the AND-style one is
        // used unless an OR entry came just before.
        if (colunaAtual++ > 0) {
          if (e) {
            builder.append(XorStringDecoderB.decode(""));
          } else {
            builder.append(XorStringDecoderB.decode(""));
          }
          // Resetting to AND means an OR entry affects only the single join that follows it.
          e = true;
        }
        builder.append(getValorCondicao(usql, condicao));
      }
    }
    if (usql.getAgrupamentos().size() > 0) {
      builder.append(XorStringDecoderB.decode(""));
      colunaAtual = 0;
      for (final Agrupamento agrupamento : usql.getAgrupamentos()) {
        if (colunaAtual++ > 0) {
          builder.append(',');
        }
        // Grouping entries and orderings name columns by alias, and getColunaPeloAlias turns each
        // alias into the column expression.
        builder.append(usql.getColunaPeloAlias(agrupamento.getAlias()));
      }
    }
    // Ordering is written only when offset is 0, so a query with an offset carries no ordering
    // text.
    if ((usql.getOrdens().size() > 0) && (usql.getOffset() == 0)) {
      builder.append(getOrderby(usql));
    }

    // Limit and offset are each appended only when positive, with limit written before offset.
    if (usql.getLimit() > 0) {
      builder.append(XorStringDecoderB.decode("")).append(usql.getLimit());
    }
    if (usql.getOffset() > 0) {
      builder.append(XorStringDecoderB.decode("")).append(usql.getOffset());
    }

    return sql.toString();
  }

  private StringBuilder getOrderby(final USelect usql) {
    // Builds the ordering clause from the aliases, joined by commas, with fixed descending text
    // after each descending entry.
    final StringBuilder sql = new StringBuilder(XorStringDecoderB.decode(""));
    int indice = 0;
    for (final Ordem ordem : usql.getOrdens()) {
      if (indice++ > 0) {
        sql.append(',');
      }
      sql.append(usql.getColunaPeloAlias(ordem.getAlias()));
      if (ordem.isDescendente()) {
        sql.append(XorStringDecoderB.decode(""));
      }
    }
    return sql;
  }

  private String getValorCondicao(final USelect usql,
      final Condicao condicao) {
    // Starts from the column expression for the condition's alias and appends the text for the
    // operator; only ENTRE reads the second operand.
    final StringBuilder valorCondicao = new StringBuilder(
        usql.getColunaPeloAlias(condicao.getAliasCondicao()));
    final Operador operador = condicao.getOperador();
    final Object valor1 = condicao.getOperando1();
    final Object valor2 = condicao.getOperando2();
    StringBuilder builder = valorCondicao;

    // The pattern operators escape quotes through escaparLiteral and place the value between fixed
    // texts; a null operand throws NullPointerException at toString.
    if (operador == Operador.CONTEM) {
      builder.append(XorStringDecoderB.decode("")).append(escaparLiteral(valor1.toString()))
          .append(XorStringDecoderB.decode(""));
    } else if (operador == Operador.NAO_CONTEM) {
      builder.append(XorStringDecoderB.decode("")).append(escaparLiteral(valor1.toString()))
          .append(XorStringDecoderB.decode(""));
    } else if (operador == Operador.COMECE_COM) {
      builder.append(XorStringDecoderB.decode("")).append(escaparLiteral(valor1.toString()))
          .append(XorStringDecoderB.decode(""));
    } else if (operador == Operador.TERMINE_COM) {
      builder.append(XorStringDecoderB.decode("")).append(escaparLiteral(valor1.toString()))
          .append(XorStringDecoderB.decode(""));
    } else if (operador == Operador.CONTIDO_EM
        || operador == Operador.NAO_CONTIDO_EM) {
      // The negated form adds fixed text before the list; both forms then open the list and share
      // the code that fills it.
      if (operador == Operador.NAO_CONTIDO_EM) {
        builder.append(XorStringDecoderB.decode(""));
      }
      builder.append(XorStringDecoderB.decode(""));
      // Integer arrays are written unquoted, while Character arrays and AbstractEnum lists are
      // quoted and escaped one by one; any other operand type leaves the list empty.
      if (valor1 instanceof Integer[]) {
        final Integer[] ids = (Integer[]) valor1;
        for (int i = 0; i < ids.length; i++) {
          if (i > 0) {
            builder.append(XorStringDecoderB.decode(""));
          }
          builder.append(ids[i]);
        }
      } else if (valor1 instanceof Character[]) {
        final Character[] ids = (Character[]) valor1;
        for (int i = 0; i < ids.length; i++) {
          if (i > 0) {
            builder.append(XorStringDecoderB.decode(""));
          }
          builder.append('\'').append(escaparLiteral(String.valueOf(ids[i])))
              .append('\'');
        }
      } else if (valor1 instanceof List) {
        // The List branch casts each element to AbstractEnum and writes its getId value, so a list
        // holding anything else fails with ClassCastException.
        final List<AbstractEnum> valores = (List<AbstractEnum>) valor1;
        for (int i = 0; i < valores.size(); i++) {
          if (i > 0) {
            builder.append(XorStringDecoderB.decode(""));
          }
          builder.append('\'')
              .append(escaparLiteral(String.valueOf(valores.get(i).getId())))
              .append('\'');
        }
      }
      builder.append(')');
    } else if (operador == Operador.ENTRE) {
      // ENTRE writes both operands through formatarOperando with fixed text before and between
      // them, so both must be of a supported type.
      builder.append(XorStringDecoderB.decode(""));
      builder.append(formatarOperando(valor1));
      builder.append(XorStringDecoderB.decode(""));
      builder.append(formatarOperando(valor2));
    } else {
      // Any other operator writes its id directly followed by the single formatted operand.
      builder.append(operador.getId());
      builder.append(formatarOperando(valor1));
    }

    return builder.toString();
  }

  private StringBuilder formatarOperando(final Object valor1) {
    final StringBuilder builder = new StringBuilder();
    // Strings and Characters are quoted and escaped, numbers are written as plain text, and dates
    // go through formatarData or formatarDataHora.
    if (valor1 instanceof String) {
      builder.append(XorStringDecoderB.decode("")).append(escaparLiteral(valor1.toString()))
          .append(XorStringDecoderB.decode(""));
    } else if (valor1 instanceof Integer) {
      builder.append(Integer.toString(((Integer) valor1).intValue()));
    } else if (valor1 instanceof Long) {
      builder.append(Long.toString(((Long) valor1).longValue()));
    } else if (valor1 instanceof BigDecimal) {
      builder.append(((BigDecimal) valor1).toString());
    } else if (valor1 instanceof Character) {
      builder.append('\'').append(escaparLiteral(String.valueOf(valor1))).append('\'');
    } else if (valor1 instanceof LocalDate) {
      builder.append(formatarData((LocalDate) valor1));
    } else if (valor1 instanceof LocalDateTime) {
      builder.append(formatarDataHora((LocalDateTime) valor1));
    } else {
      // null and every unlisted type end here, so callers must convert values to one of the
      // supported types first.
      throw new UnicoException(XorStringDecoderB.decode(""),
          XorStringDecoderB.decode(""));
    }

    return builder;
  }

  private static String escaparLiteral(final String valor) {
    // Each single quote is doubled, so O'Brien becomes O''Brien and stays inside one quoted
    // literal.
    return valor.replace("'", "''");
  }

  private String formatarData(final LocalDate valor) {
    // The date is formatted with a fixed pattern by Util.formataDataHora and wrapped in fixed
    // text.
    return new StringBuilder(XorStringDecoderB.decode("")).append(Util.formataDataHora(valor,
        XorStringDecoderB.decode(""))).append(XorStringDecoderB.decode("")).toString();
  }

  public String formatarDataHora(final LocalDateTime valor) {
    // Public, unlike formatarData; it wraps a date-time formatted with its own pattern in fixed
    // text.
    return new StringBuilder(XorStringDecoderB.decode("")).append(Util.formataDataHora(valor,
        XorStringDecoderB.decode(""))).append(XorStringDecoderB.decode("")).toString();
  }

  @Override
  public String geraSql(final UUpdate usql) {
    throw new UnicoException(XorStringDecoderB.decode(""),
        XorStringDecoderB.decode(""));
  }

  @Override
  public String geraSql(final UDelete usql) {
    throw new UnicoException(XorStringDecoderB.decode(""),
        XorStringDecoderB.decode(""));
  }

  @Override
  public boolean existeUsuario(final String nome) {
    return false;
  }

  @Override
  public void criaUsuario(String nome, String senha) {

  }

  @Override
  public void createOrReplaceView(String nome, String sql) {
    // The view name comes first, then fixed text, then the caller's query body, which is appended
    // exactly as given.
    final StringBuilder ddlSql = new StringBuilder(XorStringDecoderB.decode(""));
    ddlSql.append(nome).append(XorStringDecoderB.decode("")).append(sql);
    SqlNativo.executaComandoSql(ddlSql.toString());
  }

  @Override
  public void createOrReplaceFunction(String nome, String parametros,
      String retorno, String body) {

  }

  @Override
  public boolean existeView(final String nome) {
    return false;
  }

  @Override
  public boolean possuiExtensaoUnaccent() {
    return false;
  }
}
