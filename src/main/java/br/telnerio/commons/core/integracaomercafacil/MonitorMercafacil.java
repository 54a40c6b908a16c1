/*
 * Runs a daemon single-thread schedule that fires one minute after iniciar and then five minutes
 * after each run ends. Each run loads all branches, fetches their pending Mercafacil sends and
 * retries them one at a time. Each pending record names an endpoint, and reenviar rebuilds that
 * request from the full operation. Only when the reply is OK and reports success is the record
 * concluded with the returned request id and committed. Anything else leaves the record pending
 * for the next run, so a send keeps repeating until the service accepts it.
 */
package br.telnerio.commons.core.integracaomercafacil;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.httpclient.HttpClientResponse;
import br.telnerio.commons.core.integracaomercafacil.model.CouponMercaFacil;
import br.telnerio.commons.core.integracaomercafacil.model.request.TransactionCancelRequest;
import br.telnerio.commons.core.integracaomercafacil.model.request.TransactionConfirmRequest;
import br.telnerio.commons.core.integracaomercafacil.model.request.TransactionMessageRequest;
import br.telnerio.commons.core.integracaomercafacil.model.response.GenericMercaFacilResponse;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sql.ConnectionSql;
import br.telnerio.commons.core.util.CacheSistema;
import br.telnerio.commons.core.util.LogSistema;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.Operacao;
import br.telnerio.commons.domain.pojo.pafecf.EnvioMercafacil;
import br.telnerio.commons.domain.regranegocio.FilialCommonRN;
import br.telnerio.commons.domain.regranegocio.OperacaoCommonRN;
import br.telnerio.commons.modulo.pdv.regranegocio.EnvioMercafacilRN;

import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * No servidor dos PDVs, reenvia de tempos em tempos à Mercafacil o que ficou pendente (cupons, confirmações,
 * cancelamentos e respostas de mensagens que não puderam ser enviados na hora).
 */
public class MonitorMercafacil {

    private static final long INTERVALO_MINUTOS = 5;

    private ScheduledExecutorService executor;

    /**
     * The synchronized null check allows at most one executor per instance; there is no stop, and
     * the daemon thread doesn't hold the JVM open.
     */
    public synchronized void iniciar() {
        if (executor != null) {
            return;
        }
        executor = Executors.newSingleThreadScheduledExecutor(tarefa -> {
            Thread thread = new Thread(tarefa, MonitorMercafacil.class.getSimpleName());
            thread.setDaemon(true);
            return thread;
        });
        executor.scheduleWithFixedDelay(this::reenviarPendentes, 1, INTERVALO_MINUTOS, TimeUnit.MINUTES);
    }

    private void reenviarPendentes() {
        try {
            List<Filial> filiais = FilialCommonRN.getInstance().buscarLista();
            for (EnvioMercafacil envio : EnvioMercafacilRN.getInstance().buscarListaPendentes(filiais)) {
                // The inner catch stops one failing record from blocking the rest;
                // UnicoMensagemUsuarioException is unchecked here, since reenviarPendentes
                // compiles without handling it, so a missing API URL is also logged and skipped.
                try {
                    reenviar(envio);
                } catch (RuntimeException e) {
                    LogSistema.escreveErroFatal(e);
                }
            }
        } catch (RuntimeException e) {
            // The outer catch covers the branch and pending-list lookups; without it, an exception
            // would cancel every later scheduled run.
            LogSistema.escreveErroFatal(e);
        }
    }

    private void reenviar(EnvioMercafacil envio) throws UnicoMensagemUsuarioException {
        // carga completa (itens e pagamentos): o cupom reenviado leva os itens da venda
        Operacao operacao = OperacaoCommonRN.getInstance().buscarOperacaoCompletaPorId(envio.getIdOperacao());
        // If the operation cannot be loaded, the record is left pending and will be fetched again
        // on the next run.
        if (operacao == null) {
            return;
        }
        // The client is built per record from the record's own branch, so branches with different
        // API URLs are each sent to their own.
        ClientMercafacil client = ClientMercafacilFactory.get(CacheSistema.getInstance().getFilial(envio.getIdFilial()));
        HttpClientResponse resposta;
        switch (envio.getEndPoint()) {
            case ENVIAR_VENDA:
                resposta = client.coupons(new GeraCouponMercafacil(operacao).gerar());
                break;
            case CANCELAR_VENDA:
                // A cancellation carries only the coupon id, rebuilt with GeraCouponID so it
                // matches the id of the coupon that was sent; the null fields are omitted.
                CouponMercaFacil coupon = new CouponMercaFacil();
                coupon.setCoupon(new GeraCouponID().gerar(operacao));
                resposta = client.couponsCacellation(coupon);
                break;
            case CONFIRMAR_PROMOCAO:
                resposta = client.transactionConfirm(new TransactionConfirmRequest(operacao.getUuid()));
                break;
            case CANCELAR_PROMOCAO:
                resposta = client.transactionCancel(new TransactionCancelRequest(operacao.getUuid()));
                break;
            // Any other endpoint is treated as a message reply, rebuilt from the tag and input
            // value stored on the record.
            default:
                TransactionMessageRequest mensagem = new TransactionMessageRequest();
                mensagem.setTransactionId(operacao.getUuid());
                mensagem.setTag(envio.getTagMensagem());
                mensagem.setIntpuValue(envio.getInputValueMensagem());
                mensagem.setDocumentNo(operacao.getCpfCnpjIntegracao());
                resposta = client.transactionMessage(mensagem);
                break;
        }
        // A non-OK status or success=false is neither logged nor marked, so the record stays
        // pending.
        if (resposta.isOk()) {
            GenericMercaFacilResponse retorno = client.toObject(resposta.getEntity(), GenericMercaFacilResponse.class);
            if (retorno.isSuccess()) {
                // Concludes by operation id and endpoint, so several pending kinds for the same
                // sale are finished separately; the commit makes each success durable before the
                // next record is sent.
                EnvioMercafacilRN.getInstance().concluirEnvio(Contexto.getInstance().getSessao(), operacao.getId(), envio.getEndPoint(),
                    retorno.getRequestId());
                ConnectionSql.commitAndContinue();
            }
        }
    }
}
