/*
 * Runs an administrative reversal session on the Destaxa client and turns its receipt data into a
 * TefAdmResponse. adm starts the session and hands it to the inherited continuarFuncao. It then
 * maps the final result's keys and stores a control record marked unconfirmed. A later
 * DestaxaFinalizacao.confirmar or cancelar finds that record through getNaoConfirmada and
 * finalizes it.
 */
package br.telnerio.tef.infraestrutura.destaxa;

import static br.telnerio.tef.infraestrutura.destaxa.DestaxaConst.ESTORNO;
import static br.telnerio.tef.infraestrutura.destaxa.DestaxaErro.excecao;

import br.telnerio.tef.domain.exceptions.UniTefException;
import br.telnerio.tef.domain.model.TefAdmResponse;
import br.telnerio.tef.domain.model.TefRequest;
import br.telnerio.tef.domain.port.UniTefView;
import br.telnerio.tef.utils.EnchantedMap;

import java.util.Collections;

class DestaxaAdm extends DestaxaFluxo {
    public DestaxaAdm(TefRequest request, UniTefView view, DestaxaTef tef) {
        super(request, view, tef);
    }

    public TefAdmResponse adm() throws UniTefException {
        DestaxaResult result = continuarFuncao(iniciarAdm());
        TefAdmResponse response = getResponse(result);
        criarArquivoControle(response);
        return response;
    }

    private DestaxaResult iniciarAdm() throws UniTefException {
        // Starts an "EST" transaction with no keys, unlike DestaxaFinalizacao, which passes the
        // date, NSU and value of a stored payment. Only code "99" lets the flow continue; any
        // other code becomes an exception.
        DestaxaResult result = client.iniciarTransacao(ESTORNO, Collections.emptyMap());

        if (!result.getCode().equals("99")) {
            throw excecao(result, "");
        }
        return result;
    }

    private TefAdmResponse getResponse(DestaxaResult result) {
        EnchantedMap<String> map = result.getMap();
        TefAdmResponse response = new TefAdmResponse();

        response.setViaLoja(map.getString("transacao_comprovante_1via", ""));
        response.setViaCliente(map.getString("transacao_comprovante_2via", ""));
        response.setNsuHost(map.getString("transacao_nsu", ""));
        response.setNsu(map.getString("transacao_codigo_vespague", ""));
        response.setAutorizacao(map.getString("transacao_autorizacao", ""));
        // Missing text keys fall back to empty strings, and the date is read with milliseconds in
        // the dd/MM/yyyy HH:mm:ss.SSS pattern.
        response.setDataHoraTransacao(map.getDateTime("transacao_data", "dd/MM/yyyy HH:mm:ss.SSS"));

        return response;
    }

    /**
     * Stores the request, host NSU and date with confirmada false, which is what getNaoConfirmada
     * in DestaxaFinalizacao looks for.
     */
    private void criarArquivoControle(TefAdmResponse response) throws UniTefException {
        DestaxaTransacaoPendente pendencia = new DestaxaTransacaoPendente();
        pendencia.setRequest(request);
        pendencia.setNsuHost(response.getNsuHost());
        pendencia.setDataHoraTransacao(response.getDataHoraTransacao());
        pendencia.setConfirmada(false);

        tef.getControle().criar(pendencia);
    }
}
