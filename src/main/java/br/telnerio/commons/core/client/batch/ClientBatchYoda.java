/*
 * Sends the task manager's actions as HTTP requests to a base address that is read once, in the
 * constructor, from the global PDV configuration of the session's branch. Every public method goes
 * through executar, which refuses to run without an address, adds one fixed header, serializes the
 * optional TaskRequest to JSON and turns any status outside 200 to 299 into a user-message
 * exception. Only gerarDashBoard reads the response body; the task actions discard it.
 */
package br.telnerio.commons.core.client.batch;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.httpclient.HttpClientResponse;
import br.telnerio.commons.core.httpclient.HttpClientUnico;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.JSONUtil;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.modulo.pdv.regranegocio.PdvConfGlobalRN;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;

import unnamed.XorStringDecoderB;

/**
 * Cliente do gerenciador de tarefas (batch) do servidor Yoda configurado para a filial: o painel com a situação do
 * servidor e as ações sobre as tarefas recorrentes (alterar o agendamento, iniciar e pausar a tarefa ou o agendador).
 */
public class ClientBatchYoda {

    private final String url;

    public ClientBatchYoda() {
        Sessao sessao = Contexto.getInstance().getSessao();
        // With no session the branch id is null and the configuration lookup runs without a
        // branch. A null address is stored as empty text, so the object still builds and each
        // later call fails in executar instead.
        Long idFilial = sessao == null ? null : sessao.getIdFilial();
        String endereco = PdvConfGlobalRN.getInstance().getString(XorStringDecoderB.decode(""), "", idFilial);
        this.url = endereco == null ? "" : endereco.trim();
    }

    /** Situação do servidor de tarefas: filas, falhas, próxima execução, uso de CPU, memória e disco. */
    public BatchDashBoardResponse gerarDashBoard() throws UnicoMensagemUsuarioException {
        String resposta = executar(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), null);
        BatchDashBoardResponse dashBoard;
        try {
            // An empty body maps to null instead of being parsed, and the return below swaps null
            // for an empty BatchDashBoardResponse, so callers never receive null.
            dashBoard = Util.stringNullOrEmpty(resposta) ? null : JSONUtil.getObject(resposta, BatchDashBoardResponse.class);
        } catch (JSONException e) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), e);
        }
        return dashBoard != null ? dashBoard : new BatchDashBoardResponse();
    }

    /** Troca a expressão cron da tarefa. */
    public void alterarCron(TaskRequest taskRequest) throws UnicoMensagemUsuarioException {
        executar(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), taskRequest);
    }

    /** Executa a tarefa agora. */
    public void iniciarTarefa(TaskRequest taskRequest) throws UnicoMensagemUsuarioException {
        executar(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), taskRequest);
    }

    /** Pausa a tarefa (as demais continuam agendadas). */
    public void pausarTarefa(TaskRequest taskRequest) throws UnicoMensagemUsuarioException {
        executar(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), taskRequest);
    }

    /** Pausa o agendamento da tarefa no agendador do servidor. */
    public void pausarScheduler(TaskRequest taskRequest) throws UnicoMensagemUsuarioException {
        executar(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), taskRequest);
    }

    private String executar(String metodo, String caminho, TaskRequest corpo) throws UnicoMensagemUsuarioException {
        if (Util.stringNullOrEmpty(url)) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        }
        Map<String, String> cabecalhos = new LinkedHashMap<>();
        cabecalhos.put(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        // The path is appended to the trimmed base address with nothing inserted between them, and
        // a body is sent only when a TaskRequest was given.
        HttpClientResponse resposta = HttpClientUnico.executar(metodo, url + caminho, cabecalhos,
                corpo == null ? null : JSONUtil.objectToJson(corpo));
        // Any 2xx status passes, e.g. 204. A 302 or 404 throws with the status followed by the
        // body, or by nothing when the body is null.
        if (resposta.getStatus() < 200 || resposta.getStatus() > 299) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), resposta.getStatus() + XorStringDecoderB.decode("")
                    + (resposta.getEntity() != null ? resposta.getEntity() : ""));
        }
        return resposta.getEntity();
    }
}
