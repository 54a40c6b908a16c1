/*
 * Ends a PDV session and leaves the program. executa logs the action and, in network mode, first
 * waits on EsperaReplicacaoTerminar. concluiLogout then shuts down the peripherals, the remote and
 * monitoring sessions, the database connection and the log, in that order, before saidaSistema
 * ends the process. saidaSistema is static and reads the shared PdvControl through getPC().
 */
package Sistema.Control;

import Sistema.RN.EsperaReplicacaoTerminar;
import Sistema.Util.PdvExceptionHandler;

import br.telnerio.commons.core.sql.ConnectionSql;

import java.io.IOException;

import evdemex.ModeloEcf;

/**
 * Permite efetuar o logout do pdv
 * 
 */
public class LogoutAcao extends AbstractAcao {

    /**
     * {@inheritDoc}
     */
    @Override
    public void executa() {
        getPC().getLog().escreve("ACAO    ", this.getClass().getSimpleName());
        // Only network mode waits, and the wait comes before concluiLogout, so nothing is shut
        // down until it returns.
        if (getPC().isModoOperacaoRede()) {
            EsperaReplicacaoTerminar esperaReplicacaoTerminar = new EsperaReplicacaoTerminar(false);
            esperaReplicacaoTerminar.esperar(TravaAcao.xorDecodeString(""), false);
        }
        concluiLogout();
    }

    private void concluiLogout() {
        getPC().getLeitorCodigoBarrasSerial().finaliza();
        getPC().getImpressoraFiscal().finaliza();
        // The keyboard is cleared before it is finalized.
        getPC().getTeclado().limpa();
        getPC().getTeclado().finaliza();
        if (getPC().isModoOnline()) {
            getPC().getRemotoClient().logOut();
        }
        getPC().getMonitoramento().logout();
        getPC().getMonitoramento().finaliza();
        ConnectionSql.desconectaBancoDados();
        getPC().getLog().escreve("INFO    ", PdvExceptionHandler.xorDecodeString(""));
        // The log is finalized last, after its closing INFO entry, so every earlier step can still
        // write to it.
        getPC().getLog().finaliza();
        saidaSistema(0);
    }

    public static void saidaSistema(int status) {
        // When the configured integer equals the MECAF_OEM_MATRICIAL id, three external commands
        // run instead of System.exit and status is not used. A failed exec is logged and the next
        // command still runs. The null checks let this be called before PdvControl or its
        // configuration exists; in that case it goes straight to System.exit.
        if (getPC() != null && getPC().getConfiguracao() != null && getPC().getConfiguracao().getInt(TravaAcao.xorDecodeString(""), 0) == ModeloEcf.MECAF_OEM_MATRICIAL.getId()) {
            try {
                Runtime.getRuntime().exec(PdvExceptionHandler.xorDecodeString(""));
            } catch (IOException e) {
                getPC().getLog().escreveErro("SYSERR  ", e);
            }
            try {
                Runtime.getRuntime().exec(TravaAcao.xorDecodeString(""));
            } catch (IOException e) {
                getPC().getLog().escreveErro("SYSERR  ", e);
            }
            try {
                Runtime.getRuntime().exec(PdvExceptionHandler.xorDecodeString(""));
            } catch (IOException e) {
                getPC().getLog().escreveErro("SYSERR  ", e);
            }
        } else {
            System.exit(status);
        }
    }
}
