/*
 * Drains an input table of queued SQL commands on its own thread. Each pass opens a connection and
 * repeatedly reads a batch, sized by ENTRADA_PROCESSAMENTO_QUANTIDADE, into an id-to-command map.
 * Each command runs with a row update and the registered hooks, and is then committed, or rolled
 * back with a failure update. After each batch, two statement groups tie the input table to the
 * purge table and to the refusal table using an hour-based age. An empty batch releases the
 * connection and sleeps for the processing interval; an interrupt during that sleep clears the
 * processor status and ends the thread.
 */
package br.telnerio.desktop.modulo.unisync;

import br.telnerio.commons.core.execoes.UnicoException;
import br.telnerio.commons.modulo.unisync.UniSyncData;
import br.telnerio.commons.modulo.unisync.gancho.UniSyncGancho;
import br.telnerio.commons.modulo.unisync.log.UniSyncLogManager;
import br.telnerio.commons.modulo.unisync.log.UniSyncLogger;
import br.telnerio.commons.modulo.unisync.propriedades.definicoes.UniSyncPropriedadesGerais;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.iIIiIiiiiIiIi;

/**
 * All SQL here is built by string concatenation, which is what the suppressed warning flags.
 */
@SuppressFBWarnings(value = "SQL_NONCONSTANT_STRING_PASSED_TO_EXECUTE", justification = "não mais utilizado")
public class UniSyncProcessador implements Runnable {

  private final UniSyncLogger log = UniSyncLogManager.logger(this.getClass().getSimpleName());

  /**
   * Reassigned on every outer pass and released in the finally block of that pass.
   */
  private Connection connection;

  private final List<UniSyncGancho> ganchos = UniSyncGancho.ganchos();

  /**
   * 3,600,000 ms; multiplied by the purge age in hours, e.g. age 24 gives 86,400,000.
   */
  private static final long horaEmMillis = 1000L * 60L * 60L;

  @Override
  public void run() {

    Thread.currentThread().setName(this.getClass().getSimpleName());

    // Set true at start and reset to false only on the interrupted-sleep exit; a thrown
    // UnicoException ends the thread without touching it.
    UniSyncStats.STATUS_PROCESSADOR.setaStatus(Boolean.TRUE);

    while (!Thread.currentThread().isInterrupted()) {

      connection = UniSyncData.connection();

      Statement statement = null;

      try {

        statement = connection.createStatement();

        ResultSet resultSet;

        Map<Long, String> sqlMap;

        // Runs until a batch query returns no rows; any SQLException outside the per-row and purge
        // handlers leaves this loop by the outer catch.
        while (true) {

          resultSet = statement.executeQuery(iIIiIiiiiIiIi.iIIIIiiiiIiii("").toString()
            + UniSyncData.tabelaDeEntrada()
            + iIIiIiiiiIiIi.iIIIIiiiiIiii("")
            + UniSyncPropriedadesGerais.ENTRADA_PROCESSAMENTO_QUANTIDADE.valor());

          // A fresh map per batch. Rows sharing an id collapse to the last one read, and HashMap
          // iteration does not follow query order.
          sqlMap = new HashMap<Long, String>();

          while (resultSet.next()) {

            sqlMap.put(resultSet.getLong(""), resultSet.getString(iIIiIiiiiIiIi.iIIIIiiiiIiii("")));

          }

          if (sqlMap.isEmpty())
            break;

          for (Map.Entry<Long, String> linha : sqlMap.entrySet()) {

            try {

              statement.execute(iIIiIiiiiIiIi.iIIIIiiiiIiii(""));
              statement.execute(linha.getValue());
              statement.execute(iIIiIiiiiIiIi.iIIIIiiiiIiii("").toString()
                + UniSyncData.tabelaDeEntrada()
                + iIIiIiiiiIiIi.iIIIIiiiiIiii("") + System.currentTimeMillis()
                + iIIiIiiiiIiIi.iIIIIiiiiIiii("") + linha.getKey());

              // Hooks get the same connection and command, so their work on that connection is
              // committed or rolled back together with the row.
              ganchosSync(connection, linha.getValue());

              connection.commit();

            } catch (SQLException e) {

              // Undoes the command and the row update, then records the failure with the current
              // time and row id in a separate commit. An SQLException here escapes to the outer
              // catch and ends the thread.
              connection.rollback();

              statement.execute(iIIiIiiiiIiIi.iIIIIiiiiIiii("").toString()
                + UniSyncData.tabelaDeEntrada()
                + iIIiIiiiiIiIi.iIIIIiiiiIiii("")
                + System.currentTimeMillis() + iIIiIiiiiIiIi.iIIIIiiiiIiii("")
                + linha.getKey());

              connection.commit();

            }

          }

          // The purge age in milliseconds. The insert appends this age itself, while the delete
          // appends tempoAtual minus it, e.g. age 1 at time 10,000,000 gives 6,400,000.
          long expurgo = horaEmMillis
            * (UniSyncPropriedadesGerais.ENTRADA_EXPURGO_IDADE.valor().intValue());

          long tempoAtual = System.currentTimeMillis();

          log.error(iIIiIiiiiIiIi.iIIIIiiiiIiii("") + expurgo);
          log.error(iIIiIiiiiIiIi.iIIIIiiiiIiii("") + tempoAtual);
          log.error(iIIiIiiiiIiIi.iIIIIiiiiIiii("") + (tempoAtual - expurgo));

          // Each group runs in its own transaction, and a failure is rolled back without logging,
          // so processing continues.
          try {

            String insertExpurgo = new StringBuilder(iIIiIiiiiIiIi.iIIIIiiiiIiii("")).append(UniSyncData.tabelaDeExpurgoEntrada())
              .append(iIIiIiiiiIiIi.iIIIIiiiiIiii(""))
              .append(UniSyncData.tabelaDeEntrada())
              .append(iIIiIiiiiIiIi.iIIIIiiiiIiii(""))
              .append(expurgo).toString();

            String delete = new StringBuilder(iIIiIiiiiIiIi.iIIIIiiiiIiii("")).append(UniSyncData.tabelaDeEntrada())
              .append(iIIiIiiiiIiIi.iIIIIiiiiIiii(""))
              .append(tempoAtual - expurgo).toString();

            statement.execute(iIIiIiiiiIiIi.iIIIIiiiiIiii(""));
            statement.execute(insertExpurgo);
            statement.execute(delete);

            connection.commit();

          } catch (SQLException e) {

            connection.rollback();

          }

          // Same pattern with the refusal table in place of the purge table.
          try {

            String insertExpurgo = new StringBuilder(iIIiIiiiiIiIi.iIIIIiiiiIiii("")).append(UniSyncData.tabelaEntradaRecusa())
              .append(iIIiIiiiiIiIi.iIIIIiiiiIiii(""))
              .append(UniSyncData.tabelaDeEntrada())
              .append(iIIiIiiiiIiIi.iIIIIiiiiIiii(""))
              .append(expurgo).toString();

            String delete = new StringBuilder(iIIiIiiiiIiIi.iIIIIiiiiIiii("")).append(UniSyncData.tabelaDeEntrada())
              .append(iIIiIiiiiIiIi.iIIIIiiiiIiii(""))
              .append(tempoAtual - expurgo).toString();

            statement.execute(iIIiIiiiiIiIi.iIIIIiiiiIiii(""));
            statement.execute(insertExpurgo);
            statement.execute(delete);

            connection.commit();

          } catch (SQLException e) {

            connection.rollback();

          }

        }

      } catch (SQLException e) {

        throw new UnicoException(iIIiIiiiiIiIi.iIIIIiiiiIiii(""), e);

      } finally {

        // Runs on every exit from the try, including a thrown UnicoException.
        UniSyncData.libera(statement, connection);

      }

      try {

        log.debug(iIIiIiiiiIiIi.iIIIIiiiiIiii(""));

        Thread.sleep(UniSyncPropriedadesGerais.ENTRADA_PROCESSAMENTO_INTERVALO.valor()
          .intValue());

        log.debug(iIIiIiiiiIiIi.iIIIIiiiiIiii(""));

      } catch (InterruptedException e) {

        log.debug(iIIiIiiiiIiIi.iIIIIiiiiIiii(""));

        UniSyncStats.STATUS_PROCESSADOR.setaStatus(Boolean.FALSE);

        return;

      }

    }

  }

  /**
   * Runs every hook in list order; an exception from one hook skips the ones after it.
   */
  private void ganchosSync(Connection connection, String comando) {

    for (UniSyncGancho gancho : ganchos) {

      gancho.executa(connection, comando);

    }

  }

}
