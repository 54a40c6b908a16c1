/*
 * Builds packages of queued changes and applies received packages to a database. Each queue row
 * names a table, an action and a row id, and is read in sequence order. montaPacote reads a batch
 * from the queue, checks that the sequence numbers have no gaps through validaFila, and copies
 * each changed row's columns and values. compactaPacote serializes the package into a Remessa and
 * extraiPacote reverses that. On the receiving side, validaRegistros sorts out records that cannot
 * be applied, and processaPacote applies the rest through the insert, update and delete helpers,
 * which record conflicts, id mappings and stock balance changes. All of this works on a
 * caller-supplied Connection and on shared static state (Contexto properties, SGBDManager,
 * ConnectionSql), which conectaNoBanco replaces.
 */
package br.telnerio.desktop.modulo.concentrador;

import br.telnerio.commons.core.execoes.UnicoException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.UnicoProperties;
import br.telnerio.commons.core.sql.ConnectionSql;
import br.telnerio.commons.core.sql.DicionarioDados;
import br.telnerio.commons.core.sql.H2Manager;
import br.telnerio.commons.core.sql.OracleManager;
import br.telnerio.commons.core.sql.ParametroConexao;
import br.telnerio.commons.core.sql.PostgreSQLManager;
import br.telnerio.commons.core.sql.SGBD;
import br.telnerio.commons.core.sql.SGBDManager;
import br.telnerio.commons.core.sql.SQLServerManager;
import br.telnerio.commons.core.sql.model.ChaveCandidata;
import br.telnerio.commons.core.sql.model.Tabela;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Malote;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import unnamed.iIIiIiiiiIiIi;

/**
 * Holds no state of its own besides the singleton reference, so every method depends only on its
 * arguments and on the static Contexto, SGBDManager and DicionarioDados state. Apart from
 * incluiRegistrosComProblemasNaFila, no method here begins, commits or rolls back a transaction,
 * so the caller decides how the writes made through the passed Connection are grouped.
 */
@SuppressFBWarnings(value = {"DM_BOXED_PRIMITIVE_FOR_COMPARE", "DM_DEFAULT_ENCODING", "DMI_CONSTANT_DB_PASSWORD",
    "SQL_PREPARED_STATEMENT_GENERATED_FROM_NONCONSTANT_STRING"}, justification = "Dificuldade de testar e pouco beneficio")
public class ConcentradorManipulacaoPacote {

  // Lazily created by getInstance. The class has no explicit constructor, so other code can still
  // create separate instances with new.
  private static ConcentradorManipulacaoPacote instance;

  /**
   * Monta pacote.
   */
  public ConcentradorPacote montaPacote(Connection connection, Long pontoOrigem, Long pontoDestino,
      Long sequenciaDestino, Long sequenciaOrigem, int tipo, boolean validarRegistros) {
    try {
      // With validation on, verificaRegistrosIgnorados moves its rows first, so they are handled
      // before the queue batch is read below.
      if (validarRegistros) {
        this.verificaRegistrosIgnorados(connection);
      }

      // Maps a table name to its column-name array. Each table is stored once, and each record
      // then carries only a positional values array that is read against this shared array.
      HashMap mapColunasPorTabela = new HashMap();
      int tamanhoLote;
      // The batch size comes from a property, and a value of 0 falls back to 200. A missing or
      // non-numeric property makes parseInt throw NumberFormatException, which the SQLException
      // handler below does not catch.
      if ((tamanhoLote = Integer
          .parseInt(Contexto.getInstance().getProperties().getProperty(iIIiIiiiiIiIi.iIIIIiiiiIiii("")))) == 0) {
        tamanhoLote = 200;
      }

      List<ConcentradorRegistro> registros = new ArrayList<ConcentradorRegistro>();
      Long sequenciaInicial = 0L;
      PreparedStatement comando;
      ResultSet resultado;
      // The first query yields sequenciaInicial, which is bound as the second parameter of the
      // batch query. When it returns no row, the value stays 0.
      if ((resultado = (
          comando = connection.prepareStatement(iIIiIiiiiIiIi.iIIIIiiiiIiii("")))
          .executeQuery()).next()) {
        sequenciaInicial = resultado.getLong(iIIiIiiiiIiIi.iIIIIiiiiIiii(""));
      }

      resultado.close();
      comando.close();
      // limitarSQL adds a row limit that depends on the configured database. The first parameter
      // is sequenciaOrigem when pontoOrigem is 0 and sequenciaDestino otherwise; the same choice
      // sets sequenciaAnterior and decides which sequence is replaced at the end.
      PreparedStatement comando1;
      (comando1 = connection.prepareStatement(
          this.limitarSQL(iIIiIiiiiIiIi.iIIIIiiiiIiii(""), tamanhoLote))).setLong(1,
              pontoOrigem.equals(0L) ? sequenciaOrigem : sequenciaDestino);
      comando1.setLong(2, sequenciaInicial);
      ResultSet resultado1 = comando1.executeQuery();
      // Starts at the last sequence already handled, so the first row fetched is expected to be
      // that value plus one.
      Long sequenciaAnterior = pontoOrigem.equals(0L) ? sequenciaOrigem : sequenciaDestino;
      long maiorSequencia = 0L;

      Long sequencia;
      Long idAlteracao;
      String tabela;
      Long idRegistro;
      while (resultado1.next()) {
        sequencia = resultado1.getLong("");
        idAlteracao = resultado1
            .getLong(iIIiIiiiiIiIi.iIIIIiiiiIiii(""));
        tabela = resultado1.getString(iIIiIiiiiIiIi.iIIIIiiiiIiii(""));
        idRegistro = null;
        Long pontoRegistro = resultado1
            .getLong(iIIiIiiiiIiIi.iIIIIiiiiIiii(""));
        // Tracks the highest sequence seen, including rows skipped below. It becomes the new
        // sequence stored in the package.
        if (maiorSequencia < sequencia) {
          maiorSequencia = sequencia;
        }

        // A gap is tolerated only if validaFila reports it free, which also fills the missing
        // numbers. For example, with anterior 5 and a row of 8, validaFila(5, 8) must return true
        // and writes 6 and 7. Otherwise the whole package is aborted with UnicoException.
        if (sequencia.compareTo(sequenciaAnterior + 1) != 0
            && (!this.validaFila(connection, sequenciaAnterior, sequencia))) {
          throw new UnicoException(iIIiIiiiiIiIi.iIIIIiiiiIiii(""),
              iIIiIiiiiIiIi.iIIIIiiiiIiii("") + sequenciaAnterior
                  + iIIiIiiiiIiIi.iIIIIiiiiIiii("") + sequencia);
        }

        // The sequence advances before the skip test, so skipped rows still count for the
        // contiguity check on the next row.
        sequenciaAnterior = sequencia;
        // When the origin is 0, rows whose point equals the destination are left out of the
        // package. They still advance sequenciaAnterior and maiorSequencia.
        if (pontoOrigem.equals(0L) && pontoDestino.equals(pontoRegistro)) {
          continue;
        }

        String[] colunas = null;
        Object[] valores = null;
        String acao = resultado1.getString(iIIiIiiiiIiIi.iIIIIiiiiIiii(""));
        // For every action other than the one compared here, the current row is read from the
        // named table by idAlteracao. The table name is concatenated into the SQL text. For the
        // compared action, colunas and valores stay null and the record carries no data.
        if (!acao.equals(iIIiIiiiiIiIi.iIIIIiiiiIiii(""))) {
          PreparedStatement comando2 = connection
              .prepareStatement(iIIiIiiiiIiIi.iIIIIiiiiIiii("") + tabela
                  + iIIiIiiiiIiIi.iIIIIiiiiIiii(""));
          comando2.setLong(1, idAlteracao);
          ResultSet resultado3;
          if ((resultado3 = comando2.executeQuery()).next()) {
            int quantidadeColunas;
            // The arrays are sized from the result metadata, and each value is read by its column
            // name. That keeps valores[i] aligned with colunas[i].
            colunas = new String[quantidadeColunas = resultado3.getMetaData().getColumnCount()];
            valores = new Object[quantidadeColunas];
            int i = 1;

            int contador;
            for ( int indice = contador = 0; indice < quantidadeColunas; indice = contador) {
              String nomeColuna = resultado3.getMetaData().getColumnName(i);
              i++;
              colunas[contador] = nomeColuna;
              valores[contador] = resultado3.getObject(colunas[contador]);
              // The column matched here, ignoring case, supplies idRegistro. The cast to Long
              // requires the driver to return a Long for that column.
              if (colunas[contador].equalsIgnoreCase(iIIiIiiiiIiIi.iIIIIiiiiIiii(""))) {
                idRegistro = (Long) valores[contador];
              }

              ++contador;
            }
          }
        }

        // Only the first non-null column array per table is kept. Later records of the same table
        // are assumed to come back in the same column order, because their values are matched
        // positionally against it.
        if (!mapColunasPorTabela.containsKey(tabela) && colunas != null) {
          mapColunasPorTabela.put(tabela, colunas);
        }

        registros.add(new ConcentradorRegistro(tabela, acao, idAlteracao, pontoRegistro,
            idRegistro, valores));
      }

      resultado1.close();
      comando1.close();
      // The logged range runs from the previously handled sequence plus one up to maiorSequencia.
      this.geraLogConcentrador(pontoOrigem.equals(0L) ? sequenciaOrigem + 1 : sequenciaDestino + 1,
          maiorSequencia, registros);
      String propriedade = null;
      // The new sequence replaces only the side that was used for the query. propriedade is read
      // only when the origin is non-zero and stays null otherwise.
      if (pontoOrigem.equals(0L)) {
        sequenciaOrigem = maiorSequencia;
      } else {
        propriedade =
            Contexto.getInstance().getProperties().getProperty(iIIiIiiiiIiIi.iIIIIiiiiIiii(""));
        sequenciaDestino = maiorSequencia;
      }

      ConcentradorPacote pacote = new ConcentradorPacote(registros, mapColunasPorTabela, tipo,
          pontoOrigem, pontoDestino, sequenciaOrigem, sequenciaDestino, propriedade);
      // The flag travels with the package so the receiving side can tell whether validation was
      // requested.
      pacote.setValidaRegistros(validarRegistros);
      if (registros.size() > 0) {
        this.geraLogConcentrador(
            iIIiIiiiiIiIi.iIIIIiiiiIiii("") + registros.size() + iIIiIiiiiIiIi.iIIIIiiiiIiii(""));
      }

      return pacote;
    } catch (SQLException e) {
      // Every SQL failure reaches the caller as UnicoException, with the SQLException as its
      // cause.
      throw new UnicoException(iIIiIiiiiIiIi.iIIIIiiiiIiii(""), e);
    }
  }

  /**
   * Valida fila.
   */
  public boolean validaFila(Connection connection, Long sequenciaInicial, Long sequenciaFinal) {
    // Runs a query bound with both ends of the gap and treats a result whose int column equals 0
    // as free. Only a free gap gets its missing numbers written.
    try {
      boolean livre = false;
      PreparedStatement comando = connection
          .prepareStatement(iIIiIiiiiIiIi.iIIIIiiiiIiii(""));
      comando.setLong(1, sequenciaInicial);
      comando.setLong(2, sequenciaFinal);
      ResultSet resultado;
      if ((resultado = comando.executeQuery()).next()) {
        // When the query returns no row, livre stays false, and montaPacote then throws for the
        // gap.
        livre = resultado
            .getInt(iIIiIiiiiIiIi.iIIIIiiiiIiii("")) == 0;
      }

      resultado.close();
      comando.close();
      if (livre) {
        // A single timestamp is taken once and shared by every sequence number filled in the loop
        // below.
        Long millis = DataHoraFactory.localDateTime2Millis(DataHoraFactory.getDataHora());
        int proxima;
        // Writes each number strictly between the two ends. For example, sequenciaInicial 10 and
        // sequenciaFinal 14 write 11, 12 and 13. Adjacent ends such as 10 and 11 write nothing.
        // intValue truncates sequences that do not fit in an int.
        for (int atual = proxima = sequenciaInicial.intValue() + 1; atual < sequenciaFinal; atual =
            proxima) {
          PreparedStatement comando1 = connection
              .prepareStatement(iIIiIiiiiIiIi.iIIIIiiiiIiii(""));
          comando1.setLong(1, proxima);
          comando1.setLong(2, millis);
          ++proxima;
          comando1.executeUpdate();
          comando1.close();
        }
      }

      return livre;
    } catch (SQLException e) {
      throw new UnicoException(iIIiIiiiiIiIi.iIIIIiiiiIiii(""), e);
    }
  }

  /**
   * Compacta pacote.
   */
  public Remessa compactaPacote(ConcentradorPacote pacote) {
    // Uses Java serialization, so ConcentradorPacote and everything it holds must be Serializable.
    // A NotSerializableException is an IOException and is wrapped as UnicoException.
    try {
      Malote malote = new Malote();
      ByteArrayOutputStream bytes = new ByteArrayOutputStream();
      // The stream is closed before the bytes are handed on, so all buffered object data is
      // flushed into the byte array.
      ObjectOutputStream saida = new ObjectOutputStream(bytes);
      saida.writeObject(pacote);
      saida.close();
      // The entry name used here has to match the name extraiPacote passes to extrai, or the
      // package cannot be read back.
      malote.inclui(iIIiIiiiiIiIi.iIIIIiiiiIiii(""), bytes);
      // The Malote is closed before it is wrapped in the Remessa that is returned.
      malote.fecha();
      return new Remessa(malote);
    } catch (IOException e) {
      throw new UnicoException(iIIiIiiiiIiIi.iIIIIiiiiIiii(""), e);
    }
  }

  /**
   * Extrai pacote.
   */
  public ConcentradorPacote extraiPacote(Remessa remessa) {
    // Reverses compactaPacote: it takes the named entry's bytes out of the Malote and deserializes
    // a single object from them.
    try {
      Malote malote = remessa.getMalote();
      ObjectInputStream entrada =
          new ObjectInputStream(new ByteArrayInputStream(malote.extrai(iIIiIiiiiIiIi.iIIIIiiiiIiii(""))));
      Object o = entrada.readObject();
      entrada.close();
      // A payload of another type fails this cast with ClassCastException, which the catch below
      // does not handle.
      return (ConcentradorPacote) o;
    } catch (IOException | ClassNotFoundException e) {
      throw new UnicoException(iIIiIiiiiIiIi.iIIIIiiiiIiii(""), e);
    }
  }

  /**
   * Processa pacote.
   */
  public void processaPacote(Connection connection, ConcentradorPacote pacoteConcentrador) {
    // A null package is ignored without logging.
    if (pacoteConcentrador == null) {
      return;
    }

    try {
      HashMap mapColunasPorTabela = pacoteConcentrador.getMapColunasPorTabela();
      // The package carries point numbers, and these are resolved to ids. getIdPonto returns null
      // when no row matches, and a null id disables the conflict and id-mapping writes in the
      // helpers.
      Long idPontoOrigem = this.getIdPonto(connection, pacoteConcentrador.getNumeroPontoOrigem());
      Long idPontoDestino =
          this.getIdPonto(connection, pacoteConcentrador.getNumeroPontoDestino());
      List<ConcentradorRegistro> registros;
      // The point ids are looked up before this empty check, so an empty package still costs those
      // two queries.
      if ((registros = pacoteConcentrador.getRegistros()) == null || registros.size() <= 0) {
        return;
      }

      Iterator iterator = registros.iterator();

      while (iterator.hasNext()) {
        ConcentradorRegistro registro =
            (ConcentradorRegistro) iterator.next();
        // A record is applied when its table differs from one named table or when its action
        // equals one given action. All other records are skipped silently, although the closing
        // log still counts them.
        if (!registro.getTabela()
            .equalsIgnoreCase(iIIiIiiiiIiIi.iIIIIiiiiIiii(""))
            || registro.getAcao()
                .equalsIgnoreCase(iIIiIiiiiIiIi.iIIIIiiiiIiii(""))) {
          // For the named table, the listener runs before the change is applied below. Any query
          // it makes by idAlteracao therefore sees the row as it was before this record.
          if (!registro.getAcao().equals(iIIiIiiiiIiIi.iIIIIiiiiIiii(""))
              && registro.getTabela().equalsIgnoreCase(
                  iIIiIiiiiIiIi.iIIIIiiiiIiii(""))) {
            this.executaListenerMovimentoEstoque(connection, registro.getAcao(),
                registro.getIdAlteracao(), (String[]) mapColunasPorTabela.get(registro.getTabela()),
                registro.getValores());
          }

          // Stays null when no action branch runs or when executaSqlInclusao returns null after
          // recording a conflict.
          Long idExecutado = null;
          if (registro.getAcao().equals(iIIiIiiiiIiIi.iIIIIiiiiIiii(""))) {
            // An insert or update needs both the values and the cached column array. Without them
            // the record changes nothing but still gets the row written below.
            if (registro.getValores() != null
                && mapColunasPorTabela.get(registro.getTabela()) != null) {
              idExecutado =
                  this.executaSqlInclusao(connection, registro.getTabela(),
                      registro.getIdAlteracao(),
                      (String[]) mapColunasPorTabela.get(registro.getTabela()), registro.getValores(),
                      idPontoOrigem, idPontoDestino);
            }
          } else if (registro.getAcao().equals(iIIiIiiiiIiIi.iIIIIiiiiIiii(""))) {
            if (registro.getValores() != null
                && mapColunasPorTabela.get(registro.getTabela()) != null) {
              idExecutado =
                  this.executaSqlAlteracao(connection, registro.getTabela(),
                      registro.getIdAlteracao(),
                      (String[]) mapColunasPorTabela.get(registro.getTabela()), registro.getValores(),
                      idPontoOrigem, idPontoDestino);
            }
          } else if (registro.getAcao().equals(iIIiIiiiiIiIi.iIIIIiiiiIiii(""))) {
            idExecutado =
                this.executaSqlExclusao(connection, registro.getTabela(),
                    registro.getIdAlteracao(), idPontoOrigem, idPontoDestino);
          }

          // For a non-zero origin, a row is written with the table, the action, the executed id
          // (or idAlteracao when that is null), the origin number and the server time in two
          // columns. The server time is queried once per record.
          if (!pacoteConcentrador.getNumeroPontoOrigem().equals(0L)) {
            PreparedStatement comando = connection
                .prepareStatement(iIIiIiiiiIiIi.iIIIIiiiiIiii(""));
            comando.setString(1, registro.getTabela());
            comando.setString(2, registro.getAcao());
            comando.setLong(3,
                idExecutado == null ? registro.getIdAlteracao() : idExecutado);
            comando.setLong(4, pacoteConcentrador.getNumeroPontoOrigem());
            Long millisServidor = DataHoraFactory
                .localDateTime2Millis(SGBDManager.getInstance().buscarDataHoraServidor());
            comando.setLong(5, millisServidor);
            comando.setLong(6, millisServidor);
            comando.executeUpdate();
            comando.close();
          }
        }
      }

      // The count is the size of the whole list, including records skipped by the filter above.
      this.geraLogConcentrador(iIIiIiiiiIiIi.iIIIIiiiiIiii("")
          + registros.size() + iIIiIiiiiIiIi.iIIIIiiiiIiii(""));
    } catch (SQLException e) {
      throw new UnicoException(iIIiIiiiiIiIi.iIIIIiiiiIiii(""), e);
    }
  }

  /**
   * Inclui registros com problemas na fila.
   */
  public void incluiRegistrosComProblemasNaFila(Connection connection,
      List<ConcentradorRegistro> registrosComProblema) {
    // A null or empty list returns before any transaction is started.
    if (registrosComProblema == null || registrosComProblema.size() == 0) {
      return;
    }

    try {
      // All inserts share one transaction. Either every problem record is written and committed
      // together, or a failure rolls them all back.
      SGBDManager.getInstance().inicioTransacao(connection);
      Iterator iterator = registrosComProblema.iterator();

      while (iterator.hasNext()) {
        ConcentradorRegistro registro = (ConcentradorRegistro) iterator.next();
        PreparedStatement comando = connection
            .prepareStatement(iIIiIiiiiIiIi.iIIIIiiiiIiii(""));
        // Each record binds its action, table, idAlteracao, responsible point and alteration time.
        comando.setString(1, registro.getAcao());
        comando.setString(2, registro.getTabela());
        comando.setLong(3, registro.getIdAlteracao());
        comando.setLong(4, registro.getNumeroPontoResponsavel());
        comando.setLong(5, registro.getMillisAlteracao());
        comando.executeUpdate();
        comando.close();
      }

      SGBDManager.getInstance().commit(connection);
    } catch (SQLException e) {
      // After the rollback, the SQLException is rethrown as UnicoException, with its message
      // appended to the description text.
      SGBDManager.getInstance().rollback(connection);
      throw new UnicoException(iIIiIiiiiIiIi.iIIIIiiiiIiii(""),
          iIIiIiiiiIiIi.iIIIIiiiiIiii("") + e.getMessage());
    }
  }

  /**
   * Valida registros.
   */
  public ConcentradorPacote validaRegistros(Connection connection,
      ConcentradorPacote pacoteConcentrador) {
    // Checks each record against the current database and collects the ones that cannot be
    // applied. The three action branches are handled separately, and records with any other action
    // are never flagged.
    try {
      List<ConcentradorRegistro> registrosComProblema = new ArrayList<>();
      Iterator iterator = pacoteConcentrador.getRegistros().iterator();

      while (iterator.hasNext()) {
        ConcentradorRegistro registro = (ConcentradorRegistro) iterator.next();
        String acao = registro.getAcao();
        String tabela = registro.getTabela();
        Long idAlteracao = registro.getIdAlteracao();
        Long millisAlteracao = registro.getMillisAlteracao();
        // For this action, a record is flagged when its row is missing and no candidate key of the
        // table matches an existing row.
        if (acao.equalsIgnoreCase(iIIiIiiiiIiIi.iIIIIiiiiIiii(""))) {
          // Records without values cannot be checked and are passed over without being flagged.
          if (registro.getValores() == null || registro.getValores().length == 0) {
            continue;
          }

          int valido = 1;
          PreparedStatement comando = connection.prepareStatement(iIIiIiiiiIiIi.iIIIIiiiiIiii("")
              + tabela + iIIiIiiiiIiIi.iIIIIiiiiIiii(""));
          comando.setLong(1, idAlteracao);
          ResultSet resultado;
          // A count of 0 marks the record invalid. When the query returns no row, valido stays 1.
          if ((resultado = comando.executeQuery()).next()
              && resultado.getInt(iIIiIiiiiIiIi.iIIIIiiiiIiii("")) == 0) {
            valido = 0;
          }

          resultado.close();
          comando.close();
          Tabela tabelaDicionario;
          Map chaves;
          // Candidate keys from DicionarioDados can still clear the record. A table missing from
          // the dictionary, or one without keys, leaves it invalid.
          if (valido == 0
              && (tabelaDicionario = DicionarioDados.getInstance().getTabela(tabela)) != null
              && (chaves = tabelaDicionario.getChavesCandidata()) != null && chaves.size() > 0) {
            Iterator iteratorChaves = chaves.entrySet().iterator();

            while (iteratorChaves.hasNext()) {
              ChaveCandidata chave = (ChaveCandidata) ((Map.Entry) iteratorChaves.next()).getValue();
              // A key made of one column that matches the compared name is skipped and is never
              // used for matching.
              if (chave.getColunas().length == 1 && chave.getColunas()[0].equalsIgnoreCase("")) {
                continue;
              }

              // Builds one condition per key column, choosing one of two fragments depending on
              // whether the record's value is null. The fragments are joined with the separator
              // text.
              StringBuilder condicao = new StringBuilder();

              int contador;
              for ( int indice = contador = 0; indice < chave.getColunas().length; indice =
                  contador) {
                if (condicao.length() > 0) {
                  condicao.append(iIIiIiiiiIiIi.iIIIIiiiiIiii(""));
                }

                Object valor = this.getObject(chave.getColunas()[contador],
                    (String[]) pacoteConcentrador.getMapColunasPorTabela().get(tabela),
                    registro.getValores());
                StringBuilder parte = new StringBuilder().append(chave.getColunas()[contador])
                    .append(valor != null ? iIIiIiiiiIiIi.iIIIIiiiiIiii("") : iIIiIiiiiIiIi.iIIIIiiiiIiii(""));

                ++contador;
                condicao.append(parte.toString());
              }

              PreparedStatement comandoChave = connection.prepareStatement(iIIiIiiiiIiIi.iIIIIiiiiIiii("")
                  + tabela + iIIiIiiiiIiIi.iIIIIiiiiIiii("") + condicao);
              int posicao = 1;

              // Only non-null values are bound, at consecutive positions. For a key (a, b) with
              // a=5 and b=null, only 5 is bound, at position 1, so the fragment chosen for
              // non-null values is the one that holds the placeholder.
              int contador2;
              for ( int indice2 = contador2 = 0; indice2 < chave.getColunas().length; indice2 =
                  contador2) {
                Object valorParametro;
                if ((valorParametro = this.getObject(chave.getColunas()[contador2],
                    (String[]) pacoteConcentrador.getMapColunasPorTabela().get(tabela),
                    registro.getValores())) != null) {
                  comandoChave.setObject(posicao, valorParametro);
                  ++posicao;
                }

                ++contador2;
              }

              ResultSet resultadoChave;
              // Any returned row counts as a match and clears the record. The loop then stops at
              // the first key that matches.
              if ((resultadoChave = comandoChave.executeQuery()).next()) {
                valido = 1;
              }

              resultadoChave.close();
              comandoChave.close();
              if (valido != 0) {
                break;
              }
            }
          }

          // The record still invalid after all keys is logged and moved to the problem list.
          if (valido == 0) {
            this.geraLogConcentrador(iIIiIiiiiIiIi.iIIIIiiiiIiii("") + tabela
                + iIIiIiiiiIiIi.iIIIIiiiiIiii("") + idAlteracao);
            registrosComProblema.add(registro);
          }
          continue;
        }

        // For this action, the record is flagged when the row exists and its stored time is older
        // than the record's alteration time.
        if (acao.equalsIgnoreCase(iIIiIiiiiIiIi.iIIIIiiiiIiii(""))) {
          Long ultimoMillis = 0L;
          int existe = 0;
          PreparedStatement comando = connection.prepareStatement(
              iIIiIiiiiIiIi.iIIIIiiiiIiii("") + tabela
                  + iIIiIiiiiIiIi.iIIIIiiiiIiii(""));
          comando.setLong(1, idAlteracao);
          ResultSet resultado;
          if ((resultado = comando.executeQuery()).next()) {
            existe = 1;
            // getLong returns a primitive that is autoboxed, so an SQL NULL arrives as 0 rather
            // than null.
            if ((ultimoMillis = resultado.getLong(iIIiIiiiiIiIi.iIIIIiiiiIiii("")))
                == null) {
              ultimoMillis = 0L;
            }
          }

          resultado.close();
          comando.close();
          // For example, a stored time of 1000 against a record time of 2000 flags the record.
          // Equal or newer stored times pass, and so does a missing row.
          if (existe != 0 && ultimoMillis.compareTo(millisAlteracao) == -1) {
            registrosComProblema.add(registro);
            this.geraLogConcentrador(iIIiIiiiiIiIi.iIIIIiiiiIiii("") + tabela
                + iIIiIiiiiIiIi.iIIIIiiiiIiii("") + idAlteracao
                + iIIiIiiiiIiIi.iIIIIiiiiIiii("") + millisAlteracao
                + iIIiIiiiiIiIi.iIIIIiiiiIiii("") + ultimoMillis);
          }
          continue;
        }

        // For this action, a positive count returned by the query flags the record. Zero, or no
        // row, lets it pass.
        if (acao.equalsIgnoreCase(iIIiIiiiiIiIi.iIIIIiiiiIiii(""))) {
          PreparedStatement comando = connection
              .prepareStatement(iIIiIiiiiIiIi.iIIIIiiiiIiii("")
                  + tabela + iIIiIiiiiIiIi.iIIIIiiiiIiii(""));
          comando.setLong(1, idAlteracao);
          ResultSet resultado;
          if ((resultado = comando.executeQuery()).next()) {
            int quantidade;
            if ((quantidade = resultado.getInt(iIIiIiiiiIiIi.iIIIIiiiiIiii(""))) > 0) {
              registrosComProblema.add(registro);
              this.geraLogConcentrador(iIIiIiiiiIiIi.iIIIIiiiiIiii("")
                  + tabela + iIIiIiiiiIiIi.iIIIIiiiiIiii("") + idAlteracao);
            }
          }

          resultado.close();
          comando.close();
        }
      }

      // The same package object is changed and returned. Its records and column map are cleared
      // and replaced by the problem list, so passing it to processaPacote afterwards applies
      // nothing.
      pacoteConcentrador.setRegistros(null);
      pacoteConcentrador.setRegistrosComProblema(registrosComProblema);
      pacoteConcentrador.setMapColunasPorTabela(null);
      return pacoteConcentrador;
    } catch (SQLException e) {
      throw new UnicoException(iIIiIiiiiIiIi.iIIIIiiiiIiii(""), e);
    }
  }

  /**
   * Retorna a instancia unica.
   */
  public static synchronized ConcentradorManipulacaoPacote getInstance() {
    // The method is synchronized, so concurrent first calls still produce one shared instance.
    if (instance == null) {
      instance = new ConcentradorManipulacaoPacote();
    }

    return instance;
  }

  /**
   * Busca o valor da coluna informada.
   */
  private Object getObject(String nomeColuna, String[] colunas, Object[] valores) {
    // Linear search with case-sensitive equals, unlike the equalsIgnoreCase matching used
    // elsewhere. For colunas {"a","b"} and valores {1,2}, "b" gives 2, while "B" or a null valores
    // gives null. A null colunas throws NullPointerException.
    int indice = -1;

    for (int contador = 0; contador < colunas.length; ++contador) {
      if (colunas[contador].equals(nomeColuna)) {
        indice = contador;
        break;
      }
    }

    if (indice >= 0 && valores != null) {
      return valores[indice];
    } else {
      return null;
    }
  }

  /**
   * Executa sql inclusao.
   */
  private Long executaSqlInclusao(Connection connection, String tabela, Long idAlteracao,
      String[] colunas, Object[] valores, Long idPontoOrigem, Long idPontoDestino) {
    // Inserts the record's row unless the row already exists or one of the table's candidate keys
    // matches an existing row. Either of those cases records a conflict and returns null in place
    // of an id.
    try {
      int existe = 0;
      Tabela tabelaDicionario;
      // Tables unknown to DicionarioDados skip both the existence and the key checks and go
      // straight to the insert.
      if ((tabelaDicionario = DicionarioDados.getInstance().getTabela(tabela)) != null) {
        // The existence check runs on ConnectionSql.getConnection() and not on the passed
        // connection. It therefore depends on the static connection that conectaNoBanco sets up.
        PreparedStatement comando = ConnectionSql.getConnection()
            .prepareStatement(iIIiIiiiiIiIi.iIIIIiiiiIiii("") + tabela
                + iIIiIiiiiIiIi.iIIIIiiiiIiii(""));
        comando.setObject(1, idAlteracao);
        ResultSet resultadoExiste;
        if ((resultadoExiste = comando.executeQuery()).next()) {
          existe = 1;
        }

        resultadoExiste.close();
        comando.close();
        if (existe != 0) {
          // incluirConflito writes nothing unless both point ids are non-null, but the log line
          // and the null return happen either way.
          this.incluirConflito(connection, tabela, idPontoOrigem, idPontoDestino,
              DataHoraFactory.getDataHora(),
              iIIiIiiiiIiIi.iIIIIiiiiIiii("") + idAlteracao, null, null, null);
          this.geraLogConcentrador(iIIiIiiiiIiIi.iIIIIiiiiIiii("") + tabela
              + iIIiIiiiiIiIi.iIIIIiiiiIiii("") + idAlteracao);
          return null;
        }

        Map chaves;
        // The candidate-key test mirrors the one in validaRegistros. Non-null values are bound in
        // order, and the first key with a matching row stops the insert.
        if ((chaves = tabelaDicionario.getChavesCandidata()) != null && chaves.size() > 0) {
          Iterator iteratorChaves = chaves.entrySet().iterator();

          while (iteratorChaves.hasNext()) {
            ChaveCandidata chave = (ChaveCandidata) ((Map.Entry) iteratorChaves.next()).getValue();
            if (chave.getColunas().length == 1 && chave.getColunas()[0].equalsIgnoreCase("")) {
              continue;
            }

            StringBuilder condicao = new StringBuilder();

            int contador;
            for ( int indice = contador = 0; indice < chave.getColunas().length;
                indice = contador) {
              if (condicao.length() > 0) {
                condicao.append(iIIiIiiiiIiIi.iIIIIiiiiIiii(""));
              }

              Object valor = this.getObject(chave.getColunas()[contador], colunas, valores);
              StringBuilder parte = new StringBuilder().append(chave.getColunas()[contador])
                  .append(valor != null ? iIIiIiiiiIiIi.iIIIIiiiiIiii("") : iIIiIiiiiIiIi.iIIIIiiiiIiii(""));
              ++contador;
              condicao.append(parte.toString());
            }

            PreparedStatement comando2 = connection
                .prepareStatement(iIIiIiiiiIiIi.iIIIIiiiiIiii("") + tabela
                    + iIIiIiiiiIiIi.iIIIIiiiiIiii("") + condicao);
            int posicao = 1;

            int contador2;
            for ( int indice2 = contador2 = 0; indice2 < chave.getColunas().length;
                indice2 = contador2) {
              Object valorParametro;
              if ((valorParametro =
                  this.getObject(chave.getColunas()[contador2], colunas, valores)) != null) {
                comando2.setObject(posicao, valorParametro);
                ++posicao;
              }

              ++contador2;
            }

            ResultSet resultado;
            if ((resultado = comando2.executeQuery()).next()) {
              // Describes the clashing key as column, separator and value for each key column,
              // joined in key order. That text goes into the conflict and the log.
              StringBuilder descricao = new StringBuilder();

              int contador3;
              for ( int indice3 = contador3 = 0; indice3 < chave.getColunas().length;
                  indice3 = contador3) {
                if (descricao.length() > 0) {
                  descricao.append(iIIiIiiiiIiIi.iIIIIiiiiIiii(""));
                }

                descricao.append(chave.getColunas()[contador3]);
                descricao.append(iIIiIiiiiIiIi.iIIIIiiiiIiii(""));
                String nomeColuna = chave.getColunas()[contador3];
                ++contador3;
                descricao.append(this.getObject(nomeColuna, colunas, valores));
              }

              resultado.close();
              comando2.close();
              this.incluirConflito(connection, tabela, idPontoOrigem, idPontoDestino,
                  DataHoraFactory.getDataHora(),
                  iIIiIiiiiIiIi.iIIIIiiiiIiii("") + descricao.toString(), null, null, null);
              this.geraLogConcentrador(iIIiIiiiiIiIi.iIIIIiiiiIiii("") + tabela
                  + iIIiIiiiiIiIi.iIIIIiiiiIiii("") + descricao.toString());
              return null;
            }

            resultado.close();
            comando2.close();
          }
        }
      }

      // The column list and the placeholder list are built in step, one entry per column. This
      // keeps the number of placeholders equal to the number of values bound below.
      StringBuilder condicao = new StringBuilder();
      StringBuilder parte = new StringBuilder();

      int contador;
      for ( int indice = contador = 0; indice < colunas.length; indice = contador) {
        if (existe == 0 || !colunas[contador].equalsIgnoreCase("")) {
          if (condicao.length() > 0) {
            condicao.append(iIIiIiiiiIiIi.iIIIIiiiiIiii(""));
            parte.append(iIIiIiiiiIiIi.iIIIIiiiiIiii(""));
          }

          condicao.append(colunas[contador]);
          parte.append(iIIiIiiiiIiIi.iIIIIiiiiIiii(""));
        }

        ++contador;
      }

      PreparedStatement comando = connection
          .prepareStatement(iIIiIiiiiIiIi.iIIIIiiiiIiii("") + tabela
              + iIIiIiiiiIiIi.iIIIIiiiiIiii("") + condicao.toString() + iIIiIiiiiIiIi.iIIIIiiiiIiii("")
              + parte.toString() + iIIiIiiiiIiIi.iIIIIiiiiIiii(""));
      int posicao = 1;

      int contador4;
      // The values are bound positionally in the same column order that was used to build the
      // statement text.
      for ( int indice4 = contador4 = 0; indice4 < colunas.length; indice4 = contador4) {
        if (existe == 0 || !colunas[contador4].equalsIgnoreCase("")) {
          comando.setObject(posicao++, valores[contador4]);
        }

        ++contador4;
      }

      comando.executeUpdate();
      comando.close();
      // The inserted row keeps the id it had at the origin, and that id is what this method
      // returns.
      Long idFinal = idAlteracao;
      if (existe != 0) {
        idFinal = SGBDManager.getInstance().getIdGeradoPorConnection(connection, tabela, tabela);
        this.incluirRegistroAlteracaoChavePrimaria(connection, tabela, idAlteracao, idFinal,
            idPontoOrigem, idPontoDestino);
      }

      // An insert into the named table also runs the stock listener with one fixed action, using
      // the id just inserted.
      if (tabela.equalsIgnoreCase(iIIiIiiiiIiIi.iIIIIiiiiIiii(""))
          && valores != null) {
        this.executaListenerMovimentoEstoque(connection, iIIiIiiiiIiIi.iIIIIiiiiIiii(""),
            idFinal, colunas, valores);
      }

      return idFinal;
    } catch (SQLException e) {
      // The SQLException is replaced by an exception built from two description strings and is not
      // attached to it.
      throw new UnicoException(iIIiIiiiiIiIi.iIIIIiiiiIiii(""),
          iIIiIiiiiIiIi.iIIIIiiiiIiii(""));
    }
  }

  /**
   * Executa sql alteracao.
   */
  private Long executaSqlAlteracao(Connection connection, String tabela, Long idAlteracao,
      String[] colunas, Object[] valores, Long idPontoOrigem, Long idPontoDestino) {
    try {
      // Translates the origin id into the local one through the id map. When there is no mapping,
      // the original id is used.
      idAlteracao =
          this.buscaIdAlteradoTabela(connection, tabela, idAlteracao, idPontoOrigem, idPontoDestino);
      StringBuilder builder = new StringBuilder();

      int indice;
      for ( int contador = indice = 0; contador < colunas.length; contador = indice) {
        // The column compared here is left out of the SET list, and the binding loop below skips
        // the same column so positions stay aligned. For columns {id, a, b} with id excluded, a
        // binds at 1 and b at 2.
        if (!colunas[indice].equalsIgnoreCase("")) {
          if (builder.length() > 0) {
            builder.append(iIIiIiiiiIiIi.iIIIIiiiiIiii(""));
          }

          builder.append(colunas[indice]).append(iIIiIiiiiIiIi.iIIIIiiiiIiii(""));
        }

        ++indice;
      }

      // The mapped id is concatenated into the statement text rather than bound as a parameter.
      PreparedStatement comando =
          connection.prepareStatement(iIIiIiiiiIiIi.iIIIIiiiiIiii("") + tabela
              + iIIiIiiiiIiIi.iIIIIiiiiIiii("") + builder.toString() + iIIiIiiiiIiIi.iIIIIiiiiIiii("")
              + idAlteracao);
      int posicao = 1;

      int contador2;
      for ( int indice2 = contador2 = 0; indice2 < colunas.length; indice2 = contador2) {
        if (!colunas[contador2].equalsIgnoreCase("")) {
          comando.setObject(posicao++, valores[contador2]);
        }

        ++contador2;
      }

      comando.executeUpdate();
      comando.close();
      // The mapped id is returned, so processaPacote records the local id in its row.
      return idAlteracao;
    } catch (SQLException e) {
      throw new UnicoException(iIIiIiiiiIiIi.iIIIIiiiiIiii(""), e);
    }
  }

  /**
   * Executa sql exclusao.
   */
  private Long executaSqlExclusao(Connection connection, String tabela, Long idAlteracao,
      Long idPontoOrigem, Long idPontoDestino) {
    // The delete targets the mapped local id, which falls back to the original id when no mapping
    // exists.
    try {
      Long idAlterado =
          this.buscaIdAlteradoTabela(connection, tabela, idAlteracao, idPontoOrigem, idPontoDestino);
      PreparedStatement comando = connection.prepareStatement(iIIiIiiiiIiIi.iIIIIiiiiIiii("")
          + tabela + iIIiIiiiiIiIi.iIIIIiiiiIiii("") + idAlterado);
      comando.executeUpdate();
      comando.close();
      // With both point ids known, the mapping pair is written in both directions: the original id
      // to the local one from origin to destination, then the local id to the original one from
      // destination to origin.
      if (idPontoOrigem != null && idPontoDestino != null) {
        PreparedStatement comandoOrigem = connection
            .prepareStatement(iIIiIiiiiIiIi.iIIIIiiiiIiii(""));
        comandoOrigem.setString(1, tabela);
        comandoOrigem.setLong(2, idAlteracao);
        comandoOrigem.setLong(3, idAlterado);
        comandoOrigem.setLong(4, idPontoOrigem);
        comandoOrigem.setLong(5, idPontoDestino);
        comandoOrigem.executeUpdate();
        comandoOrigem.close();
      }

      if (idPontoOrigem != null && idPontoDestino != null) {
        PreparedStatement comandoDestino = connection
            .prepareStatement(iIIiIiiiiIiIi.iIIIIiiiiIiii(""));
        comandoDestino.setString(1, tabela);
        comandoDestino.setLong(2, idAlterado);
        comandoDestino.setLong(3, idAlteracao);
        comandoDestino.setLong(4, idPontoDestino);
        comandoDestino.setLong(5, idPontoOrigem);
        comandoDestino.executeUpdate();
        comandoDestino.close();
      }

      return idAlterado;
    } catch (SQLException e) {
      throw new UnicoException(iIIiIiiiiIiIi.iIIIIiiiiIiii(""), e);
    }
  }

  /**
   * Gets the quantidade restante.
   */
  public int getQuantidadeRestante(Connection connection, Long filtro, Long parametro2,
      Long parametro3) {
    // filtro is concatenated into the SQL text. The count is 0 when the query returns no row.
    try {
      int quantidade = 0;
      PreparedStatement comando;
      ResultSet resultado;
      if ((resultado = (
          comando = connection.prepareStatement(iIIiIiiiiIiIi.iIIIIiiiiIiii("") + filtro))
          .executeQuery()).next()) {
        quantidade = resultado.getInt(iIIiIiiiiIiIi.iIIIIiiiiIiii(""));
      }

      resultado.close();
      comando.close();
      return quantidade;
    } catch (SQLException e) {
      throw new UnicoException(iIIiIiiiiIiIi.iIIIIiiiiIiii(""), e);
    }
  }

  /**
   * Conecta no banco.
   */
  public Connection conectaNoBanco(String baseDados) {
    // An empty name falls back to a property. If it is still empty, the method only logs and goes
    // on with that value.
    if (Util.stringNullOrEmpty(baseDados)) {
      baseDados =
          Contexto.getInstance().getProperties().getProperty(iIIiIiiiiIiIi.iIIIIiiiiIiii(""));
    }

    if (Util.stringNullOrEmpty(baseDados)) {
      this.geraLogConcentrador(iIIiIiiiiIiIi.iIIIIiiiiIiii(""));
    }

    String host = Contexto.getInstance().getProperties().getProperty(iIIiIiiiiIiIi.iIIIIiiiiIiii(""));
    String porta =
        Contexto.getInstance().getProperties().getProperty(iIIiIiiiiIiIi.iIIIIiiiiIiii(""));
    // The database type is looked up by id from a property. An unknown id gives null, and the URL
    // template then falls back to the Postgres one.
    SGBD sgbd = EnumUtils.getPorId(SGBD.class,
        Contexto.getInstance().getProperties().getProperty(iIIiIiiiiIiIi.iIIIIiiiiIiii("")));
    // The user and password come from fixed strings rather than from the properties.
    String usuario = iIIiIiiiiIiIi.iIIIIiiiiIiii("");
    String senha = iIIiIiiiiIiIi.iIIIIiiiiIiii("");
    ParametroConexao conexao = new ParametroConexao();
    conexao.setHost(host);
    conexao.setPorta(porta);
    conexao.setSgdb(sgbd);
    conexao.setBaseDados(baseDados);
    conexao.setUsuario(usuario);
    conexao.setSenha(senha);
    String urlSgbd = sgbd != null ? sgbd.getUrl() : SGBD.POSTGRES.getUrl();
    // Three placeholders in the URL template are replaced in turn, by the host, the port and the
    // database name.
    String urlHost = urlSgbd.replace(iIIiIiiiiIiIi.iIIIIiiiiIiii(""), host);
    String url = urlHost.replace(iIIiIiiiiIiIi.iIIIIiiiiIiii(""), porta);
    url = url.replace(iIIiIiiiiIiIi.iIIIIiiiiIiii(""), baseDados);
    this.geraLogConcentrador(iIIiIiiiiIiIi.iIIIIiiiiIiii("") + url);

    try {
      // The new connection is also handed to ConnectionSql and its parameters are stored there,
      // which makes it the static connection used elsewhere, for example in executaSqlInclusao.
      Connection connection = DriverManager.getConnection(url, usuario, senha);
      new ConnectionSql(connection);
      ConnectionSql.setConfiguraConexao(conexao);
      // The matching SGBDManager implementation is installed globally. For a type not listed here,
      // the previous instance stays in place.
      if (sgbd == SGBD.POSTGRES) {
        SGBDManager.setInstance(new PostgreSQLManager());
      } else if (sgbd == SGBD.SQLSERVER) {
        SGBDManager.setInstance(new SQLServerManager());
      } else if (sgbd == SGBD.ORACLE) {
        SGBDManager.setInstance(new OracleManager());
      } else if (sgbd == SGBD.H2) {
        SGBDManager.setInstance(new H2Manager());
      }

      // Contexto's properties are replaced only after every property above has been read, so later
      // code sees a fresh UnicoProperties.
      Contexto.getInstance().setProperties(new UnicoProperties());
      return connection;
    } catch (SQLException e) {
      throw new UnicoException(iIIiIiiiiIiIi.iIIIIiiiiIiii(""), e);
    }
  }

  /**
   * Gera log concentrador.
   */
  public void geraLogConcentrador(Long sequenciaInicial, Long sequenciaFinal,
      List<ConcentradorRegistro> registros) {
    // A null or empty list writes nothing. Otherwise one header line with the time and the
    // sequence range is written, followed by one line per record.
    if (registros != null && registros.size() > 0) {
      StringBuilder log = new StringBuilder();
      log.append(Util.localDateTime2String(DataHoraFactory.getDataHora(),
          iIIiIiiiiIiIi.iIIIIiiiiIiii("")) + iIIiIiiiiIiIi.iIIIIiiiiIiii("")
          + sequenciaInicial + iIIiIiiiiIiIi.iIIIIiiiiIiii("") + sequenciaFinal);
      Iterator iterator = registros.iterator();

      while (iterator.hasNext()) {
        ConcentradorRegistro registro =
            (ConcentradorRegistro) iterator.next();
        // Each record line starts with a line separator and lists the action, the table and
        // idAlteracao.
        log.append(new StringBuilder().insert(0, Util.lineSeparator).append(registro.getAcao())
            .append(iIIiIiiiiIiIi.iIIIIiiiiIiii("")).append(registro.getTabela())
            .append(iIIiIiiiiIiIi.iIIIIiiiiIiii("")).append(registro.getIdAlteracao()));
      }

      this.geraLogConcentrador(log.toString());
    }
  }

  /**
   * Gera log concentrador.
   */
  public void geraLogConcentrador(Exception excecao) {
    // The log text holds the time and the exception message, then every stack frame with the
    // separator text after each one. The cause chain is not included.
    StringBuilder log = new StringBuilder();
    StackTraceElement[] stackTrace = excecao.getStackTrace();
    log.append(iIIiIiiiiIiIi.iIIIIiiiiIiii("") + Util.localDateTime2String(
        DataHoraFactory.getDataHora(),
        iIIiIiiiiIiIi.iIIIIiiiiIiii(""))
        + iIIiIiiiiIiIi.iIIIIiiiiIiii("") + excecao.getMessage()
        + iIIiIiiiiIiIi.iIIIIiiiiIiii(""));
    StackTraceElement[] elementos = stackTrace;
    int length = stackTrace.length;

    for (int indice = 0; indice < length; ++indice) {
      log.append(elementos[indice].toString());
      log.append(iIIiIiiiiIiIi.iIIIIiiiiIiii(""));
    }

    this.geraLogConcentrador(log.toString());
  }

  /**
   * Gera log concentrador.
   */
  public void geraLogConcentrador(String mensagem) {
    // The directory is created if needed under the application directory, two levels down.
    File diretorioArquivo =
        new File(new StringBuilder().insert(0, Util.getDiretorioAplicacao())
            .append(Util.fileSeparator).append(iIIiIiiiiIiIi.iIIIIiiiiIiii("")).append(Util.fileSeparator)
            .append(iIIiIiiiiIiIi.iIIIIiiiiIiii("")).toString());
    Util.criarDiretorio(diretorioArquivo);
    // The file name includes the current date formatted with a pattern, so entries are grouped
    // into one file per formatted date value.
    File arquivo = new File(new StringBuilder().insert(0, diretorioArquivo.getAbsolutePath())
        .append(Util.fileSeparator).append(iIIiIiiiiIiIi.iIIIIiiiiIiii("")).append(Util
            .formataDataHora(DataHoraFactory.getData(), iIIiIiiiiIiIi.iIIIIiiiiIiii("")))
        .append(iIIiIiiiiIiIi.iIIIIiiiiIiii("")).toString());

    // The writer is opened in append mode and closed after each message. Every entry is prefixed
    // with the current time and followed by a line separator.
    try {
      FileWriter writer;
      (writer = new FileWriter(arquivo, true)).append(Util
          .localDateTime2String(DataHoraFactory.getDataHora(), iIIiIiiiiIiIi.iIIIIiiiiIiii("")));
      writer.append(iIIiIiiiiIiIi.iIIIIiiiiIiii("") + mensagem);
      writer.append(Util.lineSeparator);
      writer.flush();
      writer.close();
    } catch (IOException e) {
      throw new UnicoException(iIIiIiiiiIiIi.iIIIIiiiiIiii(""), e);
    }
  }

  /**
   * Busca id alterado tabela.
   */
  public Long buscaIdAlteradoTabela(Connection connection, String tabela, Long idAlteracao,
      Long idPontoOrigem, Long idPontoDestino) {
    // Looks up the id mapping only when both point ids are known. Without them, the original id is
    // returned unchanged.
    try {
      Long idAlterado = null;
      if (idPontoOrigem != null && idPontoDestino != null) {
        PreparedStatement comando = connection.prepareStatement(iIIiIiiiiIiIi.iIIIIiiiiIiii(""));
        comando.setString(1, tabela);
        comando.setLong(2, idAlteracao);
        comando.setLong(3, idPontoOrigem);
        comando.setLong(4, idPontoDestino);
        ResultSet resultado;
        if ((resultado = comando.executeQuery()).next()) {
          idAlterado = resultado.getLong(iIIiIiiiiIiIi.iIIIIiiiiIiii(""));
        }

        resultado.close();
        comando.close();
      }

      // A missing row and a 0 both mean "no mapping". getLong returns 0 for an SQL NULL, so that
      // case lands here too. For example, a mapping from 15 to 42 gives 42, and no mapping gives
      // 15.
      if (idAlterado == null || idAlterado == 0L) {
        idAlterado = idAlteracao;
      }

      return idAlterado;
    } catch (SQLException e) {
      throw new UnicoException(iIIiIiiiiIiIi.iIIIIiiiiIiii(""), e);
    }
  }

  /**
   * Incluir conflito.
   */
  public void incluirConflito(Connection connection, String tabela, Long idPontoOrigem,
      Long idPontoDestino, LocalDateTime dataHora, String valor, String campo1, String campo2,
      String campo3) {
    try {
      // Nothing is written unless both point ids are non-null.
      if (idPontoOrigem != null && idPontoDestino != null) {
        PreparedStatement comando = connection.prepareStatement(iIIiIiiiiIiIi.iIIIIiiiiIiii(""));
        comando.setString(1, tabela);
        comando.setLong(2, idPontoOrigem);
        comando.setLong(3, idPontoDestino);
        // A null dataHora is stored as a null timestamp.
        comando.setTimestamp(4, dataHora != null
            ? new Timestamp(DataHoraFactory.localDateTime2Millis(dataHora)) : null);
        comando.setString(5, valor);
        comando.setString(6, campo1);
        comando.setString(7, campo2);
        comando.setString(8, campo3);
        comando.executeUpdate();
        comando.close();
      }
    } catch (SQLException e) {
      throw new UnicoException(iIIiIiiiiIiIi.iIIIIiiiiIiii(""), e);
    }
  }

  /**
   * Incluir registro alteracao chave primaria.
   */
  public void incluirRegistroAlteracaoChavePrimaria(Connection connection, String tabela,
      Long idAlteracao, Long idGerado, Long idPontoOrigem, Long idPontoDestino) {
    // The same statement is run twice, the second time with the ids and the points swapped, so the
    // mapping can be looked up from either side. Every Long argument must be non-null, because
    // setLong unboxes it.
    try {
      String sql = iIIiIiiiiIiIi.iIIIIiiiiIiii("");
      PreparedStatement comando = connection.prepareStatement(sql);
      comando.setString(1, tabela);
      comando.setLong(2, idAlteracao);
      comando.setLong(3, idGerado);
      comando.setLong(4, idPontoOrigem);
      comando.setLong(5, idPontoDestino);
      comando.executeUpdate();
      comando.close();
      PreparedStatement comandoInverso = connection.prepareStatement(sql);
      comandoInverso.setString(1, tabela);
      comandoInverso.setLong(2, idGerado);
      comandoInverso.setLong(3, idAlteracao);
      comandoInverso.setLong(4, idPontoDestino);
      comandoInverso.setLong(5, idPontoOrigem);
      comandoInverso.executeUpdate();
      comandoInverso.close();
    } catch (SQLException e) {
      throw new UnicoException(iIIiIiiiiIiIi.iIIIIiiiiIiii(""), e);
    }
  }

  /**
   * Gets the id ponto.
   */
  public Long getIdPonto(Connection connection, Long numeroPonto) {
    try {
      Long idPonto = null;
      PreparedStatement comando = connection
          .prepareStatement(iIIiIiiiiIiIi.iIIIIiiiiIiii(""));
      comando.setLong(1, numeroPonto);
      ResultSet resultado;
      // Returns null when no row matches the point number, and processaPacote passes that null on
      // to the helpers.
      if ((resultado = comando.executeQuery()).next()) {
        idPonto = resultado.getLong("");
      }

      resultado.close();
      comando.close();
      return idPonto;
    } catch (SQLException e) {
      throw new UnicoException(iIIiIiiiiIiIi.iIIIIiiiiIiii(""), e);
    }
  }

  /**
   * Gets the registros por hora.
   */
  public BigDecimal getRegistrosPorHora(int quantidade, Long inicio, Long fim) {
    // fim equal to inicio makes the divisor zero, and divide throws ArithmeticException.
    BigDecimal diferenca = BigDecimal.valueOf(fim - inicio);
    // The result is the constant times quantidade, divided by the interval at scale 10, then
    // rounded half-even to a whole number. An exact 12.5 becomes 12 and 13.5 becomes 14.
    return (new BigDecimal(iIIiIiiiiIiIi.iIIIIiiiiIiii(""))).multiply(new BigDecimal(quantidade))
        .divide(diferenca, 10, RoundingMode.HALF_EVEN).setScale(0, RoundingMode.HALF_EVEN);
  }

  /**
   * Limitar SQL.
   */
  private String limitarSQL(String sql, int limite) {
    int posicao;
    // When the marker text is not found, the SQL is returned unchanged.
    if ((posicao = Util.stringIndexOf(sql, iIIiIiiiiIiIi.iIIIIiiiiIiii(""))) > -1) {
      Object objeto = null;
      Class classeSgbd = SGBD.class;
      // The insertion point is six characters past the start of the match. Only the SQL Server
      // branch uses it.
      posicao += 6;
      SGBD sgbd;
      // For Postgres, a fragment and the limit are appended at the end of the statement.
      if ((sgbd = (SGBD) EnumUtils.getPorId(classeSgbd,
          Contexto.getInstance().getProperties().getProperty(iIIiIiiiiIiIi.iIIIIiiiiIiii("")))) == SGBD.POSTGRES) {
        StringBuilder builder;
        (builder = new StringBuilder(sql)).append(iIIiIiiiiIiIi.iIIIIiiiiIiii(""))
            .append(limite);
        sql = builder.toString();
      } else if (sgbd == SGBD.SQLSERVER) {
        StringBuilder builderSqlServer;
        (builderSqlServer = new StringBuilder()).append(sql.substring(0, posicao));
        builderSqlServer.append(iIIiIiiiiIiIi.iIIIIiiiiIiii("")).append(limite);
        builderSqlServer.append(sql.substring(posicao));
        sql = builderSqlServer.toString();
      } else if (sgbd == SGBD.ORACLE) {
        StringBuilder builder = new StringBuilder();
        String limiteSql = new StringBuilder().insert(0, iIIiIiiiiIiIi.iIIIIiiiiIiii(""))
            .append(limite).toString();
        String sqlNovo;
        String sqlOrig;
        if (sql.toUpperCase().contains(iIIiIiiiiIiIi.iIIIIiiiiIiii(""))) {
          sqlNovo = new StringBuilder().insert(0, iIIiIiiiiIiIi.iIIIIiiiiIiii("")).append(limiteSql).toString();
          sqlOrig = sql;
        } else {
          sqlNovo = new StringBuilder().insert(0, iIIiIiiiiIiIi.iIIIIiiiiIiii("")).append(limiteSql).toString();
          sqlOrig = sql;
        }

        StringBuilder builderFinal;
        if (sqlOrig.toUpperCase().contains(iIIiIiiiiIiIi.iIIIIiiiiIiii(""))) {
          String parteFinal =
              sql.substring(sql.toUpperCase().indexOf(iIIiIiiiiIiIi.iIIIIiiiiIiii("")), sql.length());
          builder.append(sql.substring(0, sql.toUpperCase().indexOf(iIIiIiiiiIiIi.iIIIIiiiiIiii(""))));
          builder.append(sqlNovo);
          builderFinal = builder;
          builder.append(parteFinal);
        } else {
          // builderFinal and builder are the same object, so both branches leave the result in
          // that one builder.
          builderFinal = builder;
          builderFinal.append(sql).append(sqlNovo);
        }

        sql = builderFinal.toString();
      }
    }

    // Any other or unset database type returns the SQL unchanged, without a limit.
    return sql;
  }

  /**
   * Executa listener movimento estoque.
   */
  public synchronized void executaListenerMovimentoEstoque(Connection connection, String acao,
      Long idAlteracao, String[] colunas, Object[] valores) {
    // Works out a quantity and a value for the action and applies quantidade minus valor to a
    // stock balance keyed by local, product and type. The method is synchronized on the shared
    // instance, so concurrent balance updates through getInstance run one at a time.
    try {
      BigDecimal quantidade = BigDecimal.ZERO;
      BigDecimal valor = BigDecimal.ZERO;
      BigDecimal valorFinal;
      // For the first action, both amounts come straight from the record's own values.
      if (acao.equalsIgnoreCase(iIIiIiiiiIiIi.iIIIIiiiiIiii(""))) {
        quantidade = (BigDecimal) this.getObject(iIIiIiiiiIiIi.iIIIIiiiiIiii(""), colunas, valores);
        valorFinal = valor = (BigDecimal) this.getObject(iIIiIiiiiIiIi.iIIIIiiiiIiii(""), colunas, valores);
      } else {
        // For the other two actions, the amounts are read from the database row for idAlteracao.
        // That is why processaPacote calls this before applying the change.
        if (acao.equalsIgnoreCase(iIIiIiiiiIiIi.iIIIIiiiiIiii(""))
            || acao.equalsIgnoreCase(iIIiIiiiiIiIi.iIIIIiiiiIiii(""))) {
          PreparedStatement comando = connection.prepareStatement(iIIiIiiiiIiIi.iIIIIiiiiIiii(""));
          comando.setLong(1, idAlteracao);
          ResultSet resultado;
          if ((resultado = comando.executeQuery()).next()) {
            // For one of these actions, the key columns are rebuilt from the database row, four
            // entries long. The later lookups of product, local, type and date then read these
            // values rather than the record's.
            if (acao.equalsIgnoreCase(iIIiIiiiiIiIi.iIIIIiiiiIiii(""))) {
              colunas = new String[4];
              colunas[0] = iIIiIiiiiIiIi.iIIIIiiiiIiii("");
              colunas[1] = iIIiIiiiiIiIi.iIIIIiiiiIiii("");
              colunas[2] = iIIiIiiiiIiIi.iIIIIiiiiIiii("");
              colunas[3] = iIIiIiiiiIiIi.iIIIIiiiiIiii("");
              valores = new Object[4];
              valores[0] = resultado.getLong(iIIiIiiiiIiIi.iIIIIiiiiIiii(""));
              valores[1] = resultado.getLong(iIIiIiiiiIiIi.iIIIIiiiiIiii(""));
              valores[2] = resultado.getInt(iIIiIiiiiIiIi.iIIIIiiiiIiii(""));
              valores[3] = resultado.getDate(iIIiIiiiiIiIi.iIIIIiiiiIiii(""));
            }

            quantidade = resultado.getBigDecimal(iIIiIiiiiIiIi.iIIIIiiiiIiii(""));
            valor = resultado.getBigDecimal(iIIiIiiiiIiIi.iIIIIiiiiIiii(""));
          }

          resultado.close();
          comando.close();
          // For the other action, a status above 50 stops here without any balance change. A
          // status of exactly 0 adds the record's new amounts to the stored ones.
          if (acao.equalsIgnoreCase(iIIiIiiiiIiIi.iIIIIiiiiIiii(""))) {
            Integer codigoStatus;
            if ((codigoStatus = (Integer) this
                .getObject(iIIiIiiiiIiIi.iIIIIiiiiIiii(""), colunas, valores)) != null
                && codigoStatus > 50) {
              return;
            }

            Integer codigoStatus1;
            if ((codigoStatus1 = (Integer) this
                .getObject(iIIiIiiiiIiIi.iIIIIiiiiIiii(""), colunas, valores)) != null
                && codigoStatus1.equals(0)) {
              quantidade = quantidade
                  .add((BigDecimal) this.getObject(iIIiIiiiiIiIi.iIIIIiiiiIiii(""), colunas, valores));
              valor =
                  valor.add((BigDecimal) this.getObject(iIIiIiiiiIiIi.iIIIIiiiiIiii(""), colunas, valores));
            }
          }
        }

        valorFinal = valor;
      }

      // valorFinal always equals valor here, so the balance is touched only when the quantity or
      // the value is non-zero.
      if (valorFinal.compareTo(BigDecimal.ZERO) != 0 || quantidade.compareTo(BigDecimal.ZERO) != 0) {
        Long idProduto = (Long) this.getObject(iIIiIiiiiIiIi.iIIIIiiiiIiii(""), colunas, valores);
        Long idLocal = (Long) this.getObject(iIIiIiiiiIiIi.iIIIIiiiiIiii(""), colunas, valores);
        // The type and the date must be present in the values. A missing type unboxes null and
        // throws NullPointerException.
        int tipo = (Integer) this.getObject(iIIiIiiiiIiIi.iIIIIiiiiIiii(""), colunas, valores);
        LocalDate dataMovimento = DataHoraFactory
            .date2LocalDate((Date) this.getObject(iIIiIiiiiIiIi.iIIIIiiiiIiii(""), colunas, valores));
        BigDecimal saldoAtual = BigDecimal.ZERO;
        int existe = 0;
        PreparedStatement comando = connection.prepareStatement(iIIiIiiiiIiIi.iIIIIiiiiIiii(""));
        comando.setLong(1, idLocal);
        comando.setLong(2, idProduto);
        comando.setInt(3, tipo);
        ResultSet resultado;
        if ((resultado = comando.executeQuery()).next()) {
          existe = 1;
          saldoAtual = resultado.getBigDecimal("");
        }

        resultado.close();
        comando.close();
        // For example, a balance of 10 with quantidade 5 and valor 2 gives 13.
        BigDecimal novoSaldo = saldoAtual.add(quantidade).subtract(valor);
        PreparedStatement comando1;
        // An existing balance row is updated in place. Otherwise the product's description and
        // unit are looked up, and a new row is inserted with the computed balance and an
        // adjustment id of 0.
        if (existe != 0) {
          comando1 = connection.prepareStatement(iIIiIiiiiIiIi.iIIIIiiiiIiii(""));
          comando1.setBigDecimal(1, novoSaldo);
          comando1.setLong(2, idLocal);
          comando1.setLong(3, idProduto);
          comando1.setInt(4, tipo);
          comando1.executeUpdate();
          comando1.close();
        } else {
          // When the product lookup finds no row, description and unit are inserted as null.
          String descricao = null;
          String unidade = null;
          comando1 = connection.prepareStatement(iIIiIiiiiIiIi.iIIIIiiiiIiii(""));
          ResultSet resultadoProduto;
          comando1.setLong(1, idProduto);
          if ((resultadoProduto = comando1.executeQuery()).next()) {
            descricao = resultadoProduto.getString(iIIiIiiiiIiIi.iIIIIiiiiIiii(""));
            unidade = resultadoProduto.getString(iIIiIiiiiIiIi.iIIIIiiiiIiii(""));
          }

          resultadoProduto.close();
          comando1.close();
          Long idAjuste = 0L;
          PreparedStatement comandoInclusao = connection
              .prepareStatement(iIIiIiiiiIiIi.iIIIIiiiiIiii(""));
          comandoInclusao.setLong(1, idLocal);
          comandoInclusao.setLong(2, idProduto);
          comandoInclusao.setInt(3, tipo);
          comandoInclusao.setBigDecimal(4, novoSaldo);
          comandoInclusao.setDate(5, new java.sql.Date(DataHoraFactory.localDate2Date(dataMovimento).getTime()));
          comandoInclusao.setString(6, descricao);
          comandoInclusao.setString(7, unidade);
          comandoInclusao.setLong(8, idAjuste);
          comandoInclusao.executeUpdate();
          comandoInclusao.close();
        }
      }
    } catch (SQLException e) {
      throw new UnicoException(iIIiIiiiiIiIi.iIIIIiiiiIiii(""), e);
    }
  }

  /**
   * Verifica registros ignorados.
   */
  public synchronized void verificaRegistrosIgnorados(Connection connection) {
    // Copies each row of the first query into another table, binding six of its columns, and then
    // deletes it by its id. The copy and the delete for a row run before the next row is read.
    try {
      PreparedStatement comando;
      ResultSet resultado;
      // The loop reads the same result set throughout, while the insert and delete statements run
      // on the same connection.
      for ( ResultSet resultadoAtual = resultado = (
          comando = connection
              .prepareStatement(iIIiIiiiiIiIi.iIIIIiiiiIiii(""))).executeQuery();
          resultadoAtual.next(); resultadoAtual = resultado) {
        PreparedStatement comandoInclusao =
            connection.prepareStatement(iIIiIiiiiIiIi.iIIIIiiiiIiii(""));
        comandoInclusao.setString(1, resultado.getString(iIIiIiiiiIiIi.iIIIIiiiiIiii("")));
        comandoInclusao.setString(2, resultado.getString(iIIiIiiiiIiIi.iIIIIiiiiIiii("")));
        comandoInclusao.setLong(3, resultado.getLong(iIIiIiiiiIiIi.iIIIIiiiiIiii("")));
        comandoInclusao.setLong(4, resultado.getLong(iIIiIiiiiIiIi.iIIIIiiiiIiii("")));
        comandoInclusao.setLong(5, resultado.getLong(iIIiIiiiiIiIi.iIIIIiiiiIiii("")));
        comandoInclusao.setLong(6, resultado.getLong(iIIiIiiiiIiIi.iIIIIiiiiIiii("")));
        comandoInclusao.executeUpdate();
        comandoInclusao.close();
        PreparedStatement comandoExclusao =
            connection.prepareStatement(iIIiIiiiiIiIi.iIIIIiiiiIiii(""));
        comandoExclusao.setLong(1, resultado.getLong(""));
        comandoExclusao.executeUpdate();
        comandoExclusao.close();
      }

      // The result set and statement are closed only after the loop finishes normally. On an
      // SQLException they stay open, and the error is rethrown as UnicoException.
      resultado.close();
      comando.close();
    } catch (SQLException e) {
      throw new UnicoException(iIIiIiiiiIiIi.iIIIIiiiiIiii(""), e);
    }
  }
}
