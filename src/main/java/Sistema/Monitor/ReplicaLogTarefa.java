/*
 * Pulls replication log entries from the remote client in batches and applies each one to the
 * local database as native SQL. Each statement is built from the entry's table, action, primary
 * key and field-value text. The starting id comes from the Controle record, or from the server's
 * last id when the record has none. After each batch, the last processed id is saved to Controle
 * and passed to the next fetch. Fetching stops when the remote returns an empty or null list. A
 * failing statement is logged and skipped, so replication goes on.
 */
package Sistema.Monitor;

import Sistema.Control.PdvControl;
import Sistema.Control.ReimprimeComprovanteAcao;
import Sistema.evlarix.BlocoOpcionalModel;

import br.telnerio.commons.core.execoes.UnicoException;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sql.ConnectionSql;
import br.telnerio.commons.core.sql.DicionarioDados;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.SqlNativo;
import br.telnerio.commons.core.sql.model.Tabela;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Controle;
import br.telnerio.commons.domain.pojo.replicador.ReplicadorLog;
import br.telnerio.commons.domain.regranegocio.ControleRN;
import br.telnerio.commons.modulo.pdv.regranegocio.ReplicadorLogRN;

import java.sql.Statement;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * Replica o log tabela de ReplicadorLog para a base de dados local.
 */
public class ReplicaLogTarefa extends PdvTarefa {
    private PdvControl pc = PdvControl.getPdvControl();
    /**
     * Read once, when the task is built; a configured value of 1 turns on logging for each entry.
     */
    private boolean logarSql = pc.getConfiguracao().getInt(BlocoOpcionalModel.decodeString("")) == 1;

    public ReplicaLogTarefa(int segundos) {
        super(segundos);
    }

    @Override
    public void executar() throws UnicoMensagemUsuarioException {
        Controle controle = ControleRN.getInstance().getRegistroControle();
        // Without a control record there is nowhere to keep the counter, so nothing is replicated.
        if (controle == null) {
            return;
        }
        Long idReplicador = controle.getContadorReplicadorLog();
        if (idReplicador == null) {
            // Fallback start point; if the server also returns null, this round does nothing.
            idReplicador = pc.getRemotoClient().getUltimoIdReplicador();
            if (idReplicador == null) {
                return;
            }
        }

        List<ReplicadorLog> replicadores;
        // Each pass fetches again with the id of the last entry handled, so the batches move
        // forward until the list comes back empty.
        while (!Util.listNullOrEmpty(replicadores = pc.getRemotoClient().getReplicadorLog(idReplicador))) {
            Map<String, Integer> totalizadores = new HashMap<>();
            pc.getLog().escreve("", ReimprimeComprovanteAcao.decodeText(""), replicadores.size());

            for (ReplicadorLog replicador : replicadores) {
                // Counts entries per table for the summary line; three entries for one table give
                // a count of 3.
                Integer integer = totalizadores.getOrDefault(replicador.getTabela(), 0);
                totalizadores.put(replicador.getTabela(), integer + 1);
                // The id advances before the entry is applied, and apply errors are swallowed, so
                // a failed entry still counts as processed and is not fetched again.
                idReplicador = replicador.getId();
                aplicarAtualizacaoReplicador(replicador);
                gravarReplicadorSeServidorSegundario(controle, replicador);
                logarSql(replicador);
            }

            // The control record is saved only when the counter actually changed, which avoids a
            // write per batch.
            if (controle.getContadorReplicadorLog() == null || controle.getContadorReplicadorLog().compareTo(idReplicador) != 0) {
                controle.setContadorReplicadorLog(idReplicador);
                ControleRN.getInstance().alterar(controle, pc.getSessao());
            }
            logarTotalizadores(totalizadores);
        }
    }

    /**
     * The action picks the statement. For the first action, an existing row gets a statement built
     * from the filtered field text, with '|' turned into ',', and the primary key; a missing row
     * is inserted with its primary key added. An action that matches no branch leaves sql null,
     * and nothing runs.
     */
    private void aplicarAtualizacaoReplicador(ReplicadorLog replicador) {
        String sql = null;
        String acao = replicador.getAcao();
        if (acao.equals(ReimprimeComprovanteAcao.decodeText(""))) {
            if (exists(replicador)) {
                sql = ReimprimeComprovanteAcao.decodeText("") + replicador.getTabela() + BlocoOpcionalModel.decodeString("") + validarInformacao(replicador).replace('|', ',') + ReimprimeComprovanteAcao.decodeText("") + replicador.getPrimaryKey();
            } else {
                sql = insert(replicador, true);
            }
        } else if (acao.equals(BlocoOpcionalModel.decodeString(""))) {
            sql = insert(replicador, false);
        } else if (acao.equals(BlocoOpcionalModel.decodeString(""))) {
            sql = ReimprimeComprovanteAcao.decodeText("") + replicador.getTabela() + BlocoOpcionalModel.decodeString("") + replicador.getPrimaryKey();
        }

        if (sql != null) {
            // Runs on the connection from ConnectionSql; on failure the error and the full
            // statement text are logged, and the batch continues.
            try (Statement statement = ConnectionSql.getConnection().createStatement()) {
                statement.execute(sql);
            } catch (Throwable tr) {
                pc.getLog().escreveErro("", tr);
                pc.getLog().escreve("", BlocoOpcionalModel.decodeString("") + sql);
            }
        }
    }

    /**
     * The primary key must contain the separator, or an UnicoException is thrown. That exception
     * is not caught in executar. The text after the first separator is parsed as a long and bound
     * as parameter 1; any returned row means the row exists.
     */
    private boolean exists(ReplicadorLog replicador) {
        String primaryKey = replicador.getPrimaryKey();
        int i = primaryKey.indexOf(ReimprimeComprovanteAcao.decodeText(""));
        if (i == -1) {
            throw new UnicoException(BlocoOpcionalModel.decodeString(""), ReimprimeComprovanteAcao.decodeText("") + primaryKey);
        }
        Long valor = Util.string2long(primaryKey.substring(i + 1));
        Sql sql = new SqlNativo(BlocoOpcionalModel.decodeString("") + replicador.getTabela() + ReimprimeComprovanteAcao.decodeText(""));
        sql.setLong(1, valor);
        sql.executaQuery();
        boolean exists = sql.next();
        sql.close();
        return exists;
    }

    private String insert(ReplicadorLog replicador, boolean acrescentarPrimaryKey) {
        // This changes the entry itself, so the added primary key also appears in the later
        // per-entry log.
        if (acrescentarPrimaryKey) {
            replicador.setCamposValores(String.join("", replicador.getCamposValores(), BlocoOpcionalModel.decodeString(""), replicador.getPrimaryKey()));
        }
        StringTokenizer st = new StringTokenizer(validarInformacao(replicador), ReimprimeComprovanteAcao.decodeText(""));
        StringBuilder campos = new StringBuilder();
        StringBuilder valores = new StringBuilder();
        int index = 0;
        // Each filtered token is split at its first '=' into column and value, and both lists stay
        // in the same order. For example, tokens a=1 and b=2 give columns a,b and values 1,2.
        // Every token must contain '='.
        while (st.hasMoreTokens()) {
            String item = st.nextToken();
            int r = item.indexOf('=');
            if (index > 0) {
                campos.append(',');
                valores.append(',');
            }
            campos.append(item.substring(0, r));
            index++;
            valores.append(item.substring(r + 1));
        }
        return String.join("", BlocoOpcionalModel.decodeString(""), replicador.getTabela(), ReimprimeComprovanteAcao.decodeText(""), campos.toString(), BlocoOpcionalModel.decodeString(""), valores.toString(), ReimprimeComprovanteAcao.decodeText(""));
    }

    /**
     * Keeps only items whose name, the part before the separator lower-cased and trimmed, is a
     * column of the table in the data dictionary. Fields unknown locally are therefore dropped
     * from the statement.
     */
    private String validarInformacao(ReplicadorLog replicador) {
        StringBuilder builder = new StringBuilder();
        Tabela tabela = DicionarioDados.getInstance().getTabela(replicador.getTabela());
        int index = 1;
        for (String item : replicador.getCamposValores().split(BlocoOpcionalModel.decodeString(""))) {
            if (tabela.getColuna(item.split(ReimprimeComprovanteAcao.decodeText(""))[0].toLowerCase().trim()) != null) {
                if (index > 1) {
                    builder.append(BlocoOpcionalModel.decodeString(""));
                }
                builder.append(item);
            }
            index++;
        }
        return builder.toString();
    }

    private void gravarReplicadorSeServidorSegundario(Controle controle, ReplicadorLog replicador) throws UnicoMensagemUsuarioException {
        // Only a secondary PDV server also stores each entry in its own replication log.
        if (controle.isServidorPdvSecundario()) {
            ReplicadorLogRN.getInstance().incluir(replicador, pc.getSessao());
        }
    }

    private void logarSql(ReplicadorLog replicador) {
        if (logarSql) {
            pc.getLog().escreve("", ReimprimeComprovanteAcao.decodeText(""), replicador.getTabela(), BlocoOpcionalModel.decodeString(""), replicador.getAcao(), ReimprimeComprovanteAcao.decodeText(""), replicador.getPrimaryKey(), BlocoOpcionalModel.decodeString(""), replicador.getCamposValores());
        }
    }

    private void logarTotalizadores(Map<String, Integer> totalizadores) {
        // An empty map means no entries, so no summary line is written.
        if (totalizadores.isEmpty()) {
            return;
        }
        StringBuilder builder = new StringBuilder(128);
        for (Map.Entry<String, Integer> entry : totalizadores.entrySet()) {
            builder.append(entry.getKey()).append(ReimprimeComprovanteAcao.decodeText("")).append(entry.getValue()).append(BlocoOpcionalModel.decodeString(""));
        }
        pc.getLog().escreve("", builder.toString());
    }
}
