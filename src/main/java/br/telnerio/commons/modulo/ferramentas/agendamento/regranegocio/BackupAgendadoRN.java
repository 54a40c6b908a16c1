/*
 * Backup-schedule rules on top of BackupAgendadoCommonRN. One method stamps the time of the last
 * backup on the stored schedule. The other replaces a task's schedule with two native SQL
 * statements run in order.
 */
package br.telnerio.commons.modulo.ferramentas.agendamento.regranegocio;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.domain.pojo.BackupAgendado;
import br.telnerio.commons.domain.regranegocio.BackupAgendadoCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;

import unnamed.XorStringDecoderB;
import br.telnerio.commons.core.sql.SqlNativo;
import java.time.LocalDateTime;

public class BackupAgendadoRN extends BackupAgendadoCommonRN {

    public static BackupAgendadoRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(BackupAgendadoRN.class);
    }


    /** Registra no agendamento de backup a data/hora do último backup concluído. */
    public void atualizaDataUltimoBackup(Sessao sessao, LocalDateTime dataHora) {
        BackupAgendado agendado = buscaBackupAgendado();
        // When no schedule is found, or it has no id yet, nothing is written and no error is
        // raised.
        if (agendado != null && agendado.getId() != null) {
            SqlNativo.executaComandoSql(XorStringDecoderB.decode(""), dataHora, agendado.getId());
        }
    }

    /**
     * Grava o agendamento da tarefa com os dias da semana e as horas escolhidos (no formato da expressao cron),
     * trocando o agendamento que a tarefa tinha.
     */
    public void agendar(Sessao sessao, String idTarefa, String dias, String horas) {
        SqlNativo.executaComandoSql(XorStringDecoderB.decode(""), idTarefa);
        // The user id is taken from the session; a null session stores null instead of failing.
        SqlNativo.executaComandoSql(XorStringDecoderB.decode(""), idTarefa, dias, horas,
                sessao == null ? null : sessao.getIdUsuario());
    }
}
