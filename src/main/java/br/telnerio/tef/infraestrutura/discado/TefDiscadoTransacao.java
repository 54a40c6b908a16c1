/*
 * Base for the transactions of the discado flow. It holds the request and the TefDiscado instance,
 * checks that a reply was approved, and saves an approved reply to the control store as a pending
 * entry.
 */
package br.telnerio.tef.infraestrutura.discado;

import br.telnerio.tef.domain.exceptions.UniTefException;
import br.telnerio.tef.domain.model.TefRequest;
import br.telnerio.tef.utils.EnchantedMap;

abstract class TefDiscadoTransacao {

    protected final TefRequest request;
    protected final TefDiscado tef;

    TefDiscadoTransacao(TefRequest request, TefDiscado tef) {
        this.request = request;
        this.tef = tef;
    }

    protected void validarTransacaoAprovada(EnchantedMap<String> map) throws UniTefException {
        if (!TefDiscadoUtil.isTransacaoAprovada(map)) {
            // The text from field 030-000 becomes the error message. When that field is absent, a
            // default message is used.
            String msg = map.getString("030-000", "Transação não aprovada");
            throw new UniTefException(msg);
        }
    }

    /**
     * It copies network name, host NSU and finalization, which are the fields TefDiscadoFuncaoFim
     * later sends back. The confirmed flag is left false.
     */
    protected void gravarControle(EnchantedMap<String> map, String header) throws UniTefException {
        TefDiscadoTransacaoPendente pendencia = new TefDiscadoTransacaoPendente();
        pendencia.setRequest(request);
        pendencia.setHeader(header);
        pendencia.setNomeRede(map.getString("010-000"));
        pendencia.setNsuHost(map.getString("012-000"));
        pendencia.setFinalizacao(map.getString("027-000"));
        pendencia.setDataHoraTransacao(map.getDateTime("022-000", "023-000", "ddMMyyyyHHmmss"));
        tef.getControle().criar(pendencia);
    }

}
