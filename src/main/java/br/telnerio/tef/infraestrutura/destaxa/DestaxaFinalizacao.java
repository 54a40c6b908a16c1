/*
 * Settles the Destaxa transactions recorded in the control store. confirmar finalizes with
 * CONFIRMA either the first record still marked unconfirmed or, if there is none, the transaction
 * the client reported open at startup, then deletes the records it read. cancelar does the same
 * with CANCELA, then reverses every confirmed record through an "EST" transaction driven by
 * continuarFuncao. It offers the user a retry on each failure and returns one TefAdmResponse per
 * successful reversal. valorRetorno carries the reply chosen by coletarDados into the next
 * continuarTransacao call.
 */
package br.telnerio.tef.infraestrutura.destaxa;

import static br.telnerio.tef.infraestrutura.destaxa.DestaxaConst.CANCELA;
import static br.telnerio.tef.infraestrutura.destaxa.DestaxaConst.CONFIRMA;
import static br.telnerio.tef.infraestrutura.destaxa.DestaxaConst.ESTORNO;
import static br.telnerio.tef.infraestrutura.destaxa.DestaxaErro.excecao;

import br.telnerio.tef.domain.exceptions.UniTefException;
import br.telnerio.tef.domain.model.TefAdmResponse;
import br.telnerio.tef.domain.port.UniTefEstornoView;
import br.telnerio.tef.utils.EnchantedMap;
import br.telnerio.tef.utils.ReflectionToString;
import br.telnerio.tef.utils.TefDateUtil;
import br.telnerio.tef.utils.TefNumberUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DestaxaFinalizacao {
    private static final Logger log = LoggerFactory.getLogger(DestaxaFinalizacao.class);
    private final UniTefEstornoView view;
    private final DestaxaTef tef;
    /**
     * Reply for the next continuarTransacao call; it is reset to "" after each send, so an answer
     * is never repeated on a later step.
     */
    private String valorRetorno = "";

    DestaxaFinalizacao(DestaxaTef tef, UniTefEstornoView view) {
        this.view = view;
        this.tef = tef;
    }

    public void confirmar() throws UniTefException {
        // Only one finalization is issued even when several records are unconfirmed, because
        // getNaoConfirmada returns the first.
        List<DestaxaTransacaoPendente> pendencias = tef.getControle().getTransacoesPendentes();

        DestaxaTransacaoPendente naoConfirmada = getNaoConfirmada(pendencias);
        if (naoConfirmada != null) {
            log.info("Confirmando transacao pendente");
            log.info(ReflectionToString.toString(naoConfirmada));
            finalizar(CONFIRMA);
        } else if (tef.getClient().isTransacaoNaoConcluida()) {
            log.info("Confirmando transacao não concluída");
            finalizar(CONFIRMA);
            tef.getClient().setTransacaoNaoConcluida(false);
        }

        // Reached only when finalizar did not throw, so a failed confirmation leaves every record
        // in place. On success, all records read are deleted, confirmed ones included.
        tef.getControle().apagar(pendencias);
    }

    public List<TefAdmResponse> cancelar() throws UniTefException {
        List<DestaxaTransacaoPendente> pendencias = tef.getControle().getTransacoesPendentes();

        DestaxaTransacaoPendente naoConfirmada = getNaoConfirmada(pendencias);
        if (naoConfirmada != null) {
            view.exibirMensagem("Cancelando transação pendente");
            view.infoDocumento(getInfoDocumento(naoConfirmada));
            log.info("Cancelando transacao pendente");
            log.info(ReflectionToString.toString(naoConfirmada));
            // The pending transaction is settled before any reversal starts, since code "A1" says
            // new transactions cannot begin while unconfirmed ones exist.
            finalizar(CANCELA);
        } else if (tef.getClient().isTransacaoNaoConcluida()) {
            view.exibirMensagem("Cancelando transação não concluída");
            log.info("Cancelando transacao pendente");
            finalizar(CANCELA);
            tef.getClient().setTransacaoNaoConcluida(false);
        }

        // A reversal the user gives up on neither stops the loop nor keeps its record from being
        // deleted below.
        List<TefAdmResponse> lista = estornarConfirmadas(pendencias);

        tef.getControle().apagar(pendencias);

        return lista;
    }

    /**
     * Any code other than "00" throws one generic message, without the code-specific detail that
     * excecao would give.
     */
    private void finalizar(int param) throws UniTefException {
        DestaxaResult result = tef.getClient().finalizarTransacao(param);
        if (!result.getCode().equals("00")) {
            throw new UniTefException("Erro ao finalizar transação TEF");
        }
    }

    /**
     * Unconfirmed records are skipped here because cancelar has already handled them with CANCELA.
     * An empty input returns the immutable empty list.
     */
    private List<TefAdmResponse> estornarConfirmadas(List<DestaxaTransacaoPendente> pendencias) {
        if (pendencias.isEmpty()) {
            return Collections.emptyList();
        }

        log.info("Estornando pagamentos confirmados");

        List<TefAdmResponse> responses = new ArrayList<>(pendencias.size());
        for (DestaxaTransacaoPendente pendencia : pendencias) {
            if (pendencia.isConfirmada()) {
                TefAdmResponse response = estornarLoop(pendencia);
                if (response != null) {
                    responses.add(response);
                }
            }
        }

        return responses;
    }

    /**
     * Repeats the whole reversal after each UniTefException until it succeeds or the user
     * declines. A decline returns null, which the caller drops; other exception types propagate.
     */
    private TefAdmResponse estornarLoop(DestaxaTransacaoPendente pendencia) {
        while (true) {
            try {
                return estornar(pendencia);
            } catch (UniTefException e) {
                log.error("Erro ao estornar pagamento", e);
                if (!view.confirmar("Erro ao estornar pagamento: " + e.getMessage() + ".\nDeseja tentar novamente?")) {
                    return null;
                }
            }
        }
    }

    private TefAdmResponse estornar(DestaxaTransacaoPendente pendencia) throws UniTefException {
        log.info("Estornando pagamento confirmado: {}", ReflectionToString.toString(pendencia));
        view.exibirMensagem("Estornando pagamento confirmado");
        view.infoDocumento(getInfoDocumento(pendencia));

        DestaxaResult result = continuarFuncao(iniciarEstorno(pendencia));

        // Confirms the completed reversal at once, before its response is built.
        tef.getClient().finalizarTransacao(CONFIRMA);

        return getResponse(result, pendencia);
    }

    private DestaxaResult iniciarEstorno(DestaxaTransacaoPendente pendencia) throws UniTefException {
        log.info("Iniciando estorno de pendência de pagamento Destaxa");
        // Identifies the original payment by its day, host NSU and value, as built by
        // getParametros.
        DestaxaResult result = tef.getClient().iniciarTransacao(ESTORNO, getParametros(pendencia));

        if (!result.getCode().equals("99")) {
            throw excecao(result, "");
        }
        return result;
    }

    protected DestaxaResult continuarFuncao(DestaxaResult resultInicio) throws UniTefException {
        log.info("Continuando função de pagamento Destaxa");
        DestaxaResult result = resultInicio;

        // Each "99" step may carry a question or a message; after the loop, only "00" counts as
        // success.
        while (result.getCode().equals("99")) {
            coletarDados(result);
            result = tef.getClient().continuarTransacao(valorRetorno);
            valorRetorno = "";
        }

        if (!result.getCode().equals("00")) {
            throw excecao(result, "");
        }

        return result;
    }

    private void coletarDados(DestaxaResult result) {
        DestaxaColeta coleta = new DestaxaColeta(result.getMap());

        // A yes/no question is always answered "informacao=Sim" without asking the user. Any other
        // step with a message only displays it and replies with an empty string.
        if (coleta.getOpcao().equals("Sim|Nao")) {
            valorRetorno = "informacao=Sim";
        } else if (!coleta.getMensagem().isEmpty()) {
            view.exibirMensagem(coleta.getMensagem());
        }
    }

    private TefAdmResponse getResponse(DestaxaResult result, DestaxaTransacaoPendente pendencia) {
        EnchantedMap<String> map = result.getMap();
        TefAdmResponse response = new TefAdmResponse();

        response.setViaLoja(map.getString("transacao_comprovante_1via", ""));
        response.setViaCliente(map.getString("transacao_comprovante_2via", ""));
        response.setNsuHost(map.getString("transacao_nsu", ""));
        response.setNsu(map.getString("transacao_codigo_vespague", ""));
        response.setAutorizacao(map.getString("transacao_autorizacao", ""));
        // Links the reversal to the original payment. Its host NSU becomes nsuHostCancelado, and
        // the value is taken from the stored record, not from the result.
        response.setNsuHostCancelado(pendencia.getNsuHost());
        response.setValor(pendencia.getValor());

        return response;
    }

    private Map<String, String> getParametros(DestaxaTransacaoPendente pendencia) {
        Map<String, String> map = new HashMap<>();

        map.put("transacao_data", TefDateUtil.formatar(pendencia.getDataHoraTransacao(), "dd/MM/yyyy"));
        map.put("transacao_nsu", pendencia.getNsuHost());
        // Sent in the value's toString form, unlike the #,##0.00 display in getInfoDocumento.
        map.put("transacao_valor", pendencia.getValor().toString());

        return map;
    }

    /**
     * Three lines shown to the operator: host NSU, value with thousands grouping and two decimals,
     * and the transaction day.
     */
    private String getInfoDocumento(DestaxaTransacaoPendente pendencia) {
        StringBuilder sb = new StringBuilder(100);

        sb.append("NSU: ").append(pendencia.getNsuHost()).append("\n")
                .append("Valor: ").append(TefNumberUtil.format(pendencia.getValor(), "#,##0.00")).append("\n")
                .append("Data: ").append(TefDateUtil.formatar(pendencia.getDataHoraTransacao(), "dd/MM/yyyy"));

        return sb.toString();
    }

    /**
     * Returns null for an empty list or when every record is confirmed.
     */
    private DestaxaTransacaoPendente getNaoConfirmada(List<DestaxaTransacaoPendente> pendencias) {
        return pendencias.stream().filter(p -> !p.isConfirmada()).findFirst().orElse(null);
    }
}
