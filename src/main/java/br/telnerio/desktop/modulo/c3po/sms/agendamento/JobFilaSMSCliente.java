/*
 * Sends the queued SMS messages each time Quartz runs this job. For each queue entry it loads the
 * entry's batch rows, collects their phone numbers and sends the entry's message to all of them
 * through the provider. On success the batch rows and the entry are deleted; on failure the entry
 * is kept and marked as failed. Each entry is committed on its own, and the connection is closed
 * when the run ends. The provider is static, so it is shared by every instance, and each no-arg
 * construction replaces it.
 */
package br.telnerio.desktop.modulo.c3po.sms.agendamento;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.ConnectionSql;
import br.telnerio.commons.domain.pojo.FilaSMS;
import br.telnerio.commons.domain.pojo.LoteSMS;
import br.telnerio.commons.domain.pojo.enuns.StatusAgendamento;
import br.telnerio.commons.domain.regranegocio.FilaSMSCommonRN;
import br.telnerio.commons.domain.regranegocio.LoteSMSCommonRN;
import br.telnerio.commons.modulo.c3po.sms.provedor.IProvedorSMS;
import br.telnerio.commons.modulo.c3po.sms.provedor.ProvedorSMSFactory;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.util.ArrayList;
import java.util.List;

import org.quartz.Job;
import org.quartz.JobExecutionContext;

/**
 * Job executado pelo Quartz para envio dos SMS contidos na fila.
 *
 */
@SuppressFBWarnings(value = { "ST_WRITE_TO_STATIC_FROM_INSTANCE_METHOD" }, justification = "Melhor não corrigir este bug para evitar problemas posteriores")
public class JobFilaSMSCliente implements Job {
	
	// Set only by the one-argument constructor, and passed as the session to every delete and
	// update call in the send loop.
	private Sessao sessao;
	
	// Static, so one provider serves all instances; each call to the no-arg constructor replaces
	// it for every instance.
	private static IProvedorSMS provedor;

	public JobFilaSMSCliente() {
		provedor = ProvedorSMSFactory.novoProvedor();
		fechaConexao();
	}
	
	// Stores the session but creates no provider, so sending relies on a provider already placed
	// in the static field by the no-arg constructor.
	public JobFilaSMSCliente(Sessao sessao) {
		super();
		this.sessao = sessao;
	}

	@Override
	public void execute(JobExecutionContext contexto) {
		enviar();
	}

	/**
	 * Itera sobre a fila (lista os SMS a serem enviados) e envia
	 */
	private synchronized void enviar() {
		// One try covers the whole loop, so an UnicoMensagemUsuarioException on any entry stops
		// the remaining entries and goes to the error handler. Entries committed before it stay
		// committed, and the finally closes the connection in every case.
		try {
			List<FilaSMS> listaSMS = FilaSMSCommonRN.getInstance().buscarLista();
			for (FilaSMS filaSMS : listaSMS) {
				List<LoteSMS> listaLote = LoteSMSCommonRN.getInstance().buscaListaPorIdFila(filaSMS.getId());
				// A transaction is opened only when none is active, and the commit at the end of
				// each pass makes every entry its own unit. With three entries and a failure on
				// the third, the first two stay committed.
				if (!ConnectionSql.isTransacaoIniciada()) {
					ConnectionSql.inicioTransacao();
				}
				// On success the batch rows are deleted before their queue entry. On failure the
				// batch is kept and the entry stays in the queue with status FALHOU.
				if (provedor.enviar(filaSMS.getMensagem(), getNumeros(listaLote))) {
					LoteSMSCommonRN.getInstance().excluiLista(sessao, listaLote);
					FilaSMSCommonRN.getInstance().excluir(filaSMS, sessao);
				} else {
					filaSMS.setStatus(StatusAgendamento.FALHOU);
					FilaSMSCommonRN.getInstance().alterar(filaSMS, sessao);
				}
				ConnectionSql.commit();
			}
		} catch (UnicoMensagemUsuarioException e) {
			UnicoTratamentoExcecao.tratarErro(e);
		} finally {
			fechaConexao();
		}
	}

	/**
	 * @param listaLote lista de lote
	 * @return lista de números a partir de uma lista de lote
	 */
	private static List<String> getNumeros(List<LoteSMS> listaLote) {
		// Numbers keep the batch order, one per row. An empty batch gives an empty list, which is
		// still passed to the provider.
		List<String> retorno = new ArrayList<String>();
		for (LoteSMS loteSMS : listaLote) {
			retorno.add(loteSMS.getNumeroCelular());
		}
		return retorno;
	}
	
	/**
	 * Encerra a conexão com o banco de dados.
	 */
	private static void fechaConexao() {
		ConnectionSql.closeConnection();
	}
	
}
