/*
 * Shared collect loop for native TEF operations. A subclass starts the operation and passes the
 * first result to continuarFuncao. While the library keeps asking for data, the loop shows the
 * request on UniTefView, waits for the operator's answer and sends it back through
 * funcaoContinuar, which subclasses route to the same native function with the new-transaction
 * flag off. The loop ends when a result has no collect sequence or reports an error.
 */
package br.telnerio.tef.infraestrutura.elgin;

import br.telnerio.tef.domain.enums.TipoLeituraTef;
import br.telnerio.tef.domain.exceptions.UniTefException;
import br.telnerio.tef.domain.model.TefLeitura;
import br.telnerio.tef.domain.model.TefRequest;
import br.telnerio.tef.domain.port.UniTefView;
import br.telnerio.tef.utils.TefMapToJson;
import br.telnerio.tef.utils.TefUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Laço de coleta do TEF Elgin: enquanto a DLL pede um dado (mensagem, menu ou digitação), mostra o pedido ao operador,
 * espera a resposta na interface e a devolve na continuação da operação; o cancelamento do operador é devolvido como
 * coleta cancelada. Termina quando a DLL devolve o resultado final da operação.
 */
abstract class ElginTefFluxo {
    /**
     * Keys in the JSON exchanged with the library. A non-empty COLETA_SEQUENCIAL in a response
     * means the library wants more data.
     */
    private static final String COLETA_SEQUENCIAL = "automacao_coleta_sequencial";
    private static final String COLETA_RETORNO = "automacao_coleta_retorno";
    private static final String COLETA_INFORMACAO = "automacao_coleta_informacao";
    private static final String COLETA_PALAVRA_CHAVE = "automacao_coleta_palavra_chave";
    /**
     * Return codes for the collect step: "0" carries on with the answer and "9" cancels the
     * collect.
     */
    private static final String RETORNO_CONTINUA = "0";
    private static final String RETORNO_CANCELA = "9";

    protected final TefRequest request;
    protected final UniTefView view;
    protected final ElginTef tef;
    protected final ElginTefClient client;

    ElginTefFluxo(final TefRequest request, final UniTefView view, final ElginTef tef) {
        this.request = request;
        this.view = view;
        this.tef = tef;
        this.client = tef.getClient();
    }

    /** Chama a função da DLL da operação em andamento com a resposta da coleta (não é transação nova). */
    protected abstract ElginTefResult funcaoContinuar(String json) throws UniTefException;

    protected ElginTefResult continuarFuncao(final ElginTefResult inicial) throws UniTefException {
        // Enabled before the first prompt, so the operator can cancel any step of the loop.
        view.habilitarCancelar(true);
        ElginTefResult result = inicial;
        // An error result also ends the loop, because isColeta requires isOk, and the check below
        // then throws.
        while (isColeta(result)) {
            final var coleta = new ElginTefColeta(result.getTef());
            // Read from the current response so the answer goes back tied to the collect step that
            // asked for it.
            final var sequencial = result.getTef().getString(COLETA_SEQUENCIAL, "");
            final var cancelado = !coletar(coleta);
            result = funcaoContinuar(getJsonContinuacao(sequencial, coleta, cancelado));
        }
        // Any error, including one that follows a cancelled collect, reaches the caller as a
        // UniTefException with the library's message.
        if (!result.isOk()) {
            throw new UniTefException(result.getMensagemErro());
        }
        return result;
    }

    private boolean isColeta(final ElginTefResult result) {
        return result.isOk() && !result.getTef().getString(COLETA_SEQUENCIAL, "").isEmpty();
    }

    /** Mostra o pedido da DLL e guarda a resposta do operador; falso quando o operador cancelou. */
    private boolean coletar(final ElginTefColeta coleta) {
        // Checked in priority order: a list of options is shown as a menu, then a typed field,
        // then a plain message.
        if (!coleta.getOpcao().isEmpty()) {
            // Options are separated by ';', and the same array is passed for both arguments, so
            // the answer is the option text itself; "A;B" shows and returns "A" or "B".
            final var opcoes = coleta.getOpcao().split(";");
            view.exibirMenu(coleta.getMensagem(), opcoes, opcoes);
            return aguardarValor(coleta);
        }
        if (!coleta.getTipo().isEmpty() && !coleta.getCampo().isEmpty()) {
            final var leitura = new TefLeitura();
            leitura.setTipo(TipoLeituraTef.TEXTO);
            leitura.setMensagem(coleta.getMensagem());
            // Free-text entry allows up to 100 characters.
            leitura.setTamanho(100);
            view.leitura(leitura);
            return aguardarValor(coleta);
        }
        // A plain message waits for no value; the step counts as cancelled only if the cancel flag
        // is already set.
        view.exibirMensagem(coleta.getMensagem(), true, false, false);
        return !view.isCancelar();
    }

    private boolean aguardarValor(final ElginTefColeta coleta) {
        String valor;
        // Polls the view until it has a value or the operator cancels, pausing with
        // TefUtil.esperar(100) between checks.
        while ((valor = view.getValor()) == null && !view.isCancelar()) {
            TefUtil.esperar(100);
        }
        // Checked after the loop, so a cancel wins even when a value arrived at the same moment.
        if (view.isCancelar()) {
            return false;
        }
        coleta.setValorRetorno(valor);
        return true;
    }

    private String getJsonContinuacao(final String sequencial, final ElginTefColeta coleta, final boolean cancelado) {
        final Map<String, Object> map = new HashMap<>();
        map.put(COLETA_SEQUENCIAL, sequencial);
        // For example, sequencial "3" answered with "1" gives sequencial "3", retorno "0" and
        // informacao "1", plus palavra_chave when the field name is not empty.
        map.put(COLETA_RETORNO, cancelado ? RETORNO_CANCELA : RETORNO_CONTINUA);
        if (!coleta.getCampo().isEmpty()) {
            map.put(COLETA_PALAVRA_CHAVE, coleta.getCampo());
        }
        // A cancelled collect sends only the sequence and return code "9", with no answer.
        if (!cancelado) {
            map.put(COLETA_INFORMACAO, coleta.getValorRetorno());
        }
        return TefMapToJson.toJson(map);
    }
}
