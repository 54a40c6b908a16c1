/*
 * Background poller that reads pending turnstile events and hands each one to CatracaHenry when
 * the event's branch has the turnstile enabled with the HENRY model. iniciar starts an endless
 * thread. Each pass runs monitorar inside UnicoTransacao.persistir, logs any failure, releases the
 * SQL connection and sleeps five seconds. Events are marked processed whether or not a file was
 * written.
 */
package evlarix.catraca;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sistema.UnicoTransacao;
import br.telnerio.commons.core.sql.ConnectionSql;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.ParametrosCatraca;
import br.telnerio.commons.domain.pojo.enuns.ModeloCatraca;
import br.telnerio.commons.modulo.cadastros.regranegocio.FilialRN;

import evlarix.pojo.ControleContaCatraca;
import evlarix.regranegocio.ControleContaCatracaRN;

import evdemex.servidor.PdvLog;

import unnamed.XorStringDecoderB;

/**
 * No servidor do PDV, passa à catraca as aberturas e os fechamentos de comanda registrados pelos PDVs: cada evento
 * pendente vai à catraca configurada na filial e fica marcado como processado.
 */
public class MonitorCatracaServidorPdv {

    /**
     * Pause between passes, in milliseconds (5 s).
     */
    private static final long INTERVALO = 5000L;
    private static final PdvLog LOG = new PdvLog(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));

    public void iniciar() {
        new Thread(() -> {
            do {
                try {
                    // Any Throwable is caught, so one bad pass never ends the thread; the loop
                    // tries again after the pause.
                    UnicoTransacao.persistir(this::monitorar);
                } catch (Throwable ex) {
                    LOG.erro(ex);
                } finally {
                    // Released after every pass, success or failure, before the thread sleeps.
                    ConnectionSql.closeConnection();
                }
                Util.espera(INTERVALO);
            } while (true);
        }, XorStringDecoderB.decode("")).start();
    }

    public void monitorar() throws UnicoMensagemUsuarioException {
        for (ControleContaCatraca controle : ControleContaCatracaRN.getInstance().buscarNaoProcessados()) {
            // A missing branch id or branch yields null parameters, which skips the turnstile but
            // still marks the event below.
            Filial filial = controle.getIdFilial() == null ? null : FilialRN.getInstance().buscarPorId(controle.getIdFilial());
            ParametrosCatraca params = filial == null ? null : filial.getParametrosCatraca();
            // Other models or a disabled turnstile also fall through to marking, so those events
            // are consumed without effect.
            if (params != null && params.isCatracaHabilitada() && ModeloCatraca.HENRY.equals(params.getCatracaModelo())) {
                new CatracaHenry(params).registrarEvento(controle.getNumeroConta(), controle.getEvento());
            }
            // Reached only if registrarEvento did not throw; an exception leaves this event and
            // the rest of the list for a later pass. The session is built for the event's own
            // branch.
            ControleContaCatracaRN.getInstance().marcarProcessado(controle, Sessao.createSessao(controle.getIdFilial()));
        }
    }
}
