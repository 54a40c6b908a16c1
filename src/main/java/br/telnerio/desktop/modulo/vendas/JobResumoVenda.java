/*
 * Runs as a Quartz job that opens its own database connection, builds sales summaries inside one
 * transaction and commits them. The daily summary list feeds both the monthly and the
 * replenishment steps, and the replenishment list feeds the per-company step, so the four calls
 * must keep this order. Any Throwable is logged and rethrown as JobExecutionException, and the
 * connection is closed whether the run succeeds or fails.
 */
package br.telnerio.desktop.modulo.vendas;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sistema.UnicoProperties;
import br.telnerio.commons.core.sql.ConnectionSql;
import br.telnerio.commons.core.sql.NovoParametroConexao;
import br.telnerio.commons.core.util.Log;
import br.telnerio.commons.core.util.LogSistema;
import br.telnerio.commons.modulo.vendas.regranegocio.ResumoReposicaoProdutoEmpresaRN;
import br.telnerio.commons.modulo.vendas.regranegocio.ResumoReposicaoProdutoRN;
import br.telnerio.commons.modulo.vendas.regranegocio.ResumoVendaDiariaRN;
import br.telnerio.commons.modulo.vendas.regranegocio.ResumoVendaMensalRN;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import java.util.List;

import org.quartz.Job;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;

import unnamed.IIiIIiiiiiiII;

public class JobResumoVenda implements Job {

    @Override
    public void execute(JobExecutionContext context) throws JobExecutionException {

        try {
            Sessao sessao = Contexto.getInstance().getSessao();
            // Opening the connection inside the try means a failed connection is also logged,
            // wrapped and followed by fechaConexao.
            iniciaConexao();

            // A transaction is started only when none is open on ConnectionSql, so an already open
            // one is reused and committed below.
            if (!ConnectionSql.isTransacaoIniciada()) {
                ConnectionSql.inicioTransacao();
            }

            LogSistema.escreve(Log.INFO, IIiIIiiiiiiII.iiiiIiiiIIiiI(""), false);
            final List resumoDiario = ResumoVendaDiariaRN.getInstance().geraResumoVendas(sessao);

            LogSistema.escreve(Log.INFO, IIiIIiiiiiiII.iiiiIiiiIIiiI(""), false);
            ResumoVendaMensalRN.getInstance().geraResumosMensais(sessao, resumoDiario);

            LogSistema.escreve(Log.INFO, IIiIIiiiiiiII.iiiiIiiiIIiiI(""), false);
            final List resumoReposicao = ResumoReposicaoProdutoRN.getInstance().geraResumosReposicao(sessao, resumoDiario);

            LogSistema.escreve(Log.INFO, IIiIIiiiiiiII.iiiiIiiiIIiiI(""), false);
            ResumoReposicaoProdutoEmpresaRN.getInstance().geraResumos(sessao, resumoReposicao);

            // The commit is reached only if all four steps return normally; any exception skips
            // it.
            ConnectionSql.commit();
        } catch (Throwable e) {
            UnicoTratamentoExcecao.logar(e);
            // Wrapping lets Quartz see the failure; because Throwable is caught, Errors end up
            // here as well as exceptions.
            throw new JobExecutionException(e);
        } finally {
            fechaConexao();
        }
    }

    /**
     * Sets the global ConnectionSql configuration before connecting; a false result from
     * conectaBancoDados becomes a user-message exception, and properties are installed in Contexto
     * only after a successful connection.
     */
    private void iniciaConexao() throws UnicoMensagemUsuarioException {

        ConnectionSql.setConfiguraConexao(new NovoParametroConexao()
                .getUniplusTask(IIiIIiiiiiiII.iiiiIiiiIIiiI("")));

        if (!ConnectionSql.conectaBancoDados()) {
            throw new UnicoMensagemUsuarioException(IIiIIiiiiiiII.iiiiIiiiIIiiI(""),
                    IIiIIiiiiiiII.iiiiIiiiIIiiI(""));
        }

        Contexto.getInstance().setProperties(new UnicoProperties());
    }

    private void fechaConexao() {
        // Runs from the finally block even when iniciaConexao failed, so it can be called without
        // an open connection.
        ConnectionSql.desconectaBancoDados();
    }
}
