/*
 * Batches Stock records and sends each batch of up to 100 in one post to a fixed path. The
 * warehouse is identified inside each Stock by warehouseId, not by the path.
 */
package br.telnerio.commons.core.scanntechcanaisvenda;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.scanntechcanaisvenda.json.Stock;

import java.util.List;

import unnamed.XorStringDecoderB;

/**
 * Envio em lotes dos estoques à Scanntech.
 */
public class PostStockBatchManager extends AbstractBatchManager<Stock> {

    public PostStockBatchManager(HttpClientScanntechCanaisVenda httpClient) {
        super(httpClient);
    }

    @Override
    protected void enviar(List<Stock> registros) throws UnicoMensagemUsuarioException {
        httpClient.post(XorStringDecoderB.decode(""), registros);
    }
}
