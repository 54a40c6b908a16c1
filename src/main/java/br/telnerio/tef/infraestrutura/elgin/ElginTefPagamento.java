/*
 * Runs a payment through the native library using the collect loop in ElginTefFluxo. The pending
 * transaction is recorded only after the whole loop succeeds, then the library's JSON is turned
 * into a TefPgtoResponse.
 */
package br.telnerio.tef.infraestrutura.elgin;

import br.telnerio.tef.domain.exceptions.UniTefException;
import br.telnerio.tef.domain.model.TefPgtoResponse;
import br.telnerio.tef.domain.model.TefRequest;
import br.telnerio.tef.domain.port.UniTefView;
import br.telnerio.tef.utils.TefMapToJson;

import java.util.HashMap;
import java.util.Map;

/**
 * Pagamento pelo TEF Elgin: inicia a transação com o valor (e as parcelas), segue o laço de coleta e, aprovada a
 * transação, grava o arquivo de controle com o sequencial para a confirmação (ou o desfazimento) depois da venda.
 */
class ElginTefPagamento extends ElginTefFluxo {

    private final ElginTefFormaPagamento forma;

    ElginTefPagamento(final TefRequest request, final UniTefView view, final ElginTef tef) {
        super(request, view, tef);
        this.forma = ElginTefFormaPagamento.getPagamento(request.getFormaPagamento());
    }

    public TefPgtoResponse pagar() throws UniTefException {
        if (forma == null) {
            // An unmapped or null payment form fails here, with the form's name as the message
            // ("null" when there is none).
            throw new UniTefException(String.valueOf(request.getFormaPagamento()));
        }
        // This same sequencial goes into the request JSON and the pending record, so the
        // transaction can later be confirmed or undone by it.
        final var sequencial = client.addSequencial();
        final var inicio = iniciar(getJson(sequencial));
        if (!inicio.isOk()) {
            throw new UniTefException(inicio.getMensagemErro());
        }
        final var result = continuarFuncao(inicio);
        // continuarFuncao throws on any error or rejection, so only approved transactions are
        // written to the control file.
        gravarPendencia(sequencial);
        return getResponse(result);
    }

    private ElginTefResult iniciar(final String json) throws UniTefException {
        return forma.isPix() ? client.realizarPix(json, true) : client.realizarPagamento(forma.getCodigoOperacao(), json, true);
    }

    @Override
    protected ElginTefResult funcaoContinuar(final String json) throws UniTefException {
        // Same native function as iniciar with the new-transaction flag off, which keeps the
        // continuation on the transaction already started.
        return forma.isPix() ? client.realizarPix(json, false) : client.realizarPagamento(forma.getCodigoOperacao(), json, false);
    }

    private String getJson(final int sequencial) {
        final Map<String, Object> map = new HashMap<>();
        map.put("sequencial", sequencial);
        map.put("transacao_valor", request.getValor());
        // Instalments are sent only when there are more than one: 3 adds the instalment key with
        // 3, while 0 or 1 sends only sequencial and amount.
        if (request.getParcelas() > 1) {
            map.put(ElginTefConst.TPC_PARCELA, request.getParcelas());
        }
        return TefMapToJson.toJson(map);
    }

    private void gravarPendencia(final int sequencial) throws UniTefException {
        final var pendencia = new ElginTefTransacaoPendente();
        pendencia.setRequest(request);
        pendencia.setSequencial(sequencial);
        tef.getControle().criar(pendencia);
    }

    private TefPgtoResponse getResponse(final ElginTefResult result) {
        final var map = result.getTef();
        final var response = new TefPgtoResponse();
        response.setViaCliente(map.getString("comprovanteDiferenciadoPortador", ""));
        response.setViaLoja(map.getString("comprovanteDiferenciadoLoja", ""));
        response.setNsuHost(map.getString("nsuTerminal", ""));
        response.setNsu(map.getString("sequencial", ""));
        response.setAutorizacao(map.getString("codigoAutorizacao", ""));
        // The library's date text is parsed with this pattern, for example "05/03/2024 14:30:00".
        response.setDataHoraTransacao(map.getDateTime("dataHoraTransacao", "dd/MM/yyyy HH:mm:ss"));
        response.setParcelamento(request.getFormaPagamento().getParcelamento());
        response.setTefFormaPagamento(request.getFormaPagamento().getTefFormaPagamento());
        // A request with 0 instalments is reported as 1, a single payment.
        response.setParcelas(request.getParcelas() > 0 ? request.getParcelas() : 1);
        response.setValor(request.getValor());
        return response;
    }
}
