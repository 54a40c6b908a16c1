/*
 * Handles errors meant for the user. A UnicoMensagemUsuarioException rolls back an open
 * transaction and clears the cache (outside web mode), is logged as fatal, and is shown in a
 * detail window or a simple message. Exceptions from futures and SwingWorkers are unwrapped into
 * that path when their cause matches, and anything else is rethrown as UnicoException. Two helpers
 * only log.
 */
package br.telnerio.desktop.util;

import br.telnerio.commons.core.execoes.UnicoException;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.UnicoSistema;
import br.telnerio.commons.core.sql.ConnectionSql;
import br.telnerio.commons.core.util.CacheSistema;
import br.telnerio.commons.core.util.Log;
import br.telnerio.commons.core.util.LogSistema;
import br.telnerio.commons.core.util.Util;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.view.JanelaMensagemComDetalhe;

import java.util.concurrent.ExecutionException;

import unnamed.XorStringDecoderA;

public class UnicoTratamentoExcecao {
    public static void tratarErro(UnicoMensagemUsuarioException ue) {
        // Skipped when isWebOrYoda is true; otherwise an open transaction is rolled back and the
        // system cache cleared before the error is shown.
        if(!UnicoSistema.isWebOrYoda() && ConnectionSql.isTransacaoIniciada()) {
            ConnectionSql.rollback();
            CacheSistema.getInstance().limparCache();
        }

        LogSistema.escreveStackTrace(Log.ERROFATAL, ue);

        // Picks the dialog: a cause shows its stack trace with flag true, else a non-empty detail
        // shows with flag false, else a plain message with code and identifier.
        if (ue.getCause() != null) {
            JanelaMensagemComDetalhe.showMensagemAtencao(ue.getMessage(), Util.getStackTrace(ue.getCause()), true, ue.getCodigoErro(), ue.getIdentificadorMensagem());
        } else if (!Util.stringNullOrEmpty(ue.getDetalhe())) {
            JanelaMensagemComDetalhe.showMensagemAtencao(ue.getMessage(), ue.getDetalhe(), false, ue.getCodigoErro(), ue.getIdentificadorMensagem());
        } else {
            MensagemSistema.showMensagemAtencao(ue.getCodigoErro(), ue.getMessage(), ue.getIdentificadorMensagem());
        }
    }

    public static void tratarErro(ExecutionException ee) {
        // Only the direct cause is checked, so a UnicoMensagemUsuarioException nested two levels
        // deep is rethrown wrapped.
        if (ee.getCause() instanceof UnicoMensagemUsuarioException) {
            UnicoMensagemUsuarioException ue = (UnicoMensagemUsuarioException) ee.getCause();
            tratarErro(ue);
        } else {
            throw new UnicoException(XorStringDecoderA.decode(""), ee);
        }
    }

    public static void tratarErroSwingWorker(Throwable t) {
        // Only t's cause is checked, so a t that is itself a UnicoMensagemUsuarioException is
        // rethrown wrapped, not shown.
        if (t.getCause() instanceof UnicoMensagemUsuarioException) {
            UnicoMensagemUsuarioException ue = (UnicoMensagemUsuarioException) t.getCause();
            tratarErro(ue);
        } else {
            throw new UnicoException(XorStringDecoderA.decode(""), t);
        }
    }

    public static void tratarErro(InterruptedException ie) {
        // Only the exception message is logged, not its stack trace.
        LogSistema.escreve(Log.ERROFATAL, ie.getMessage());
    }

    public static void logar(Throwable t) {
        // Logs the full stack trace as text at fatal level without showing anything to the user.
        LogSistema.escreve(Log.ERROFATAL, Util.getStackTrace(t));
    }
}
