/*
 * Purges audit records older than a retention period through one native SQL command, and reports
 * success as a boolean instead of throwing.
 */
package br.telnerio.commons.modulo.ferramentas.regranegocio;

import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocioSimplificada;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.core.sql.SqlNativo;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Log;
import br.telnerio.commons.core.util.LogSistema;
import br.telnerio.commons.core.util.Util;
import java.time.LocalDate;
import unnamed.XorStringDecoderB;

public class ArquivoMortoRN extends AbstractRegraNegocioSimplificada {

    public static ArquivoMortoRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(ArquivoMortoRN.class);
    }


    /** Menor retencao aceita: a tela recusa menos de 30 dias antes de chamar. */
    private static final int DIAS_MINIMOS = 30;

    /**
     * Apaga os registros de auditoria mais antigos que o numero de dias informado; false quando a quantidade de dias nao
     * e aceita ou a exclusao falha.
     */
    public boolean apagarDadosAntigos(int dias) {
        // The minimum is checked here too, so any caller passing, say, 10 days gets false and no
        // command runs.
        if (dias < DIAS_MINIMOS) {
            return false;
        }
        // Example: with 90 days the cutoff is today's date minus 90 days. That cutoff is the
        // single parameter given to the command.
        LocalDate limite = DataHoraFactory.getData().minusDays(dias);
        try {
            SqlNativo.executaComandoSql(XorStringDecoderB.decode(""), limite);
            return true;
        } catch (RuntimeException e) {
            LogSistema.escreve(Log.ERRO, Util.getStackTrace(e));
            return false;
        }
    }
}
