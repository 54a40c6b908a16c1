/*
 * Batches Price records and sends each batch of up to 100 in a single post to one fixed path, with
 * no loop over filiais. Each Price carries its own storeId instead.
 */
package br.telnerio.commons.core.scanntechcanaisvenda;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.scanntechcanaisvenda.json.Price;

import java.util.List;

import unnamed.XorStringDecoderB;

/**
 * Envio em lotes dos precos à Scanntech.
 */
public class PostPriceBatchManager extends AbstractBatchManager<Price> {

    public PostPriceBatchManager(HttpClientScanntechCanaisVenda httpClient) {
        super(httpClient);
    }

    @Override
    protected void enviar(List<Price> registros) throws UnicoMensagemUsuarioException {
        httpClient.post(XorStringDecoderB.decode(""), registros);
    }
}
