/*
 * Runs a daemon single-thread schedule that fires one minute after iniciar and then every 30
 * minutes after each run ends. On each run it registers the previous day's Dotz batch, but only
 * when at least one branch is licensed. registrarMalote reports whether it registered anything,
 * and the transaction is committed only in that case. Runtime failures are logged and swallowed,
 * because an uncaught exception would stop scheduleWithFixedDelay from running the task again.
 */
package br.telnerio.commons.core.integracaodotz;

import br.telnerio.commons.core.licenca.LicencaManager;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sql.ConnectionSql;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.LogSistema;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.regranegocio.FilialCommonRN;
import br.telnerio.commons.modulo.pdv.regranegocio.EnvioLayoutDotzRN;

import java.time.LocalDate;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * No servidor dos PDVs, fecha de tempos em tempos o malote (layout) diário da Dotz: os envios concluídos num dia
 * ficam ligados ao malote desse dia, pendente de envio. Só trabalha quando alguma filial tem a integração Dotz
 * licenciada. O reenvio de cada operação pendente é pedido pela retaguarda ({@link ClientDotzRetaguarda}).
 */
public class MonitorDotz {

    private static final long INTERVALO_MINUTOS = 30;

    private ScheduledExecutorService executor;

    /**
     * The synchronized null check means repeated or concurrent calls create at most one executor;
     * there is no stop, and the daemon thread doesn't keep the JVM alive.
     */
    public synchronized void iniciar() {
        if (executor != null) {
            return;
        }
        executor = Executors.newSingleThreadScheduledExecutor(tarefa -> {
            Thread thread = new Thread(tarefa, MonitorDotz.class.getSimpleName());
            thread.setDaemon(true);
            return thread;
        });
        // The fixed delay is counted from the end of each run, so a slow run never overlaps the
        // next one.
        executor.scheduleWithFixedDelay(this::registrarMaloteDiaAnterior, 1, INTERVALO_MINUTOS, TimeUnit.MINUTES);
    }

    /** Registra o malote do dia anterior, uma vez só (registrarMalote não repete uma data já registrada). */
    private void registrarMaloteDiaAnterior() {
        try {
            if (!isIntegracaoDotzLicenciada()) {
                return;
            }
            // A run at any time on day D targets D minus one; the many runs during a day repeat
            // this call, and registrarMalote skips a date that is already registered.
            LocalDate ontem = DataHoraFactory.getData().minusDays(1);
            if (EnvioLayoutDotzRN.getInstance().registrarMalote(Contexto.getInstance().getSessao(), ontem)) {
                // Commits only when a batch was registered, so a run that finds nothing new adds
                // no commit.
                ConnectionSql.commitAndContinue();
            }
        } catch (RuntimeException e) {
            LogSistema.escreveErroFatal(e);
        }
    }

    private boolean isIntegracaoDotzLicenciada() {
        // A null list means no branches and counts as unlicensed; the loop stops at the first
        // branch whose CNPJ is licensed.
        List<Filial> filiais = FilialCommonRN.getInstance().buscarLista();
        if (filiais == null) {
            return false;
        }
        for (Filial filial : filiais) {
            if (LicencaManager.getInstance().isIntegracaoDotz(filial.getCnpj())) {
                return true;
            }
        }
        return false;
    }
}
