/*
 * Batches Product records and posts each batch once per filial. The path puts the filial's
 * Scanntech code between two fixed decoded parts.
 */
package br.telnerio.commons.core.scanntechcanaisvenda;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.scanntechcanaisvenda.json.Product;
import br.telnerio.commons.domain.pojo.Filial;

import java.util.List;

import unnamed.XorStringDecoderB;

/**
 * Envio em lotes dos produtos (para cada loja das filiais) à Scanntech.
 */
public class PostProductBatchManager extends AbstractBatchManager<Product> {

    private final List<Filial> filiais;

    public PostProductBatchManager(HttpClientScanntechCanaisVenda httpClient, List<Filial> filiais) {
        super(httpClient);
        this.filiais = filiais;
    }

    @Override
    protected void enviar(List<Product> registros) throws UnicoMensagemUsuarioException {
        // With 2 filiais and 100 products, two posts carry the same list. An exception on the
        // first filial stops before the second, and the batch remains buffered in
        // AbstractBatchManager.
        for (Filial filial : filiais) {
            httpClient.post(XorStringDecoderB.decode("") + filial.getCodigoScanntech() + XorStringDecoderB.decode(""), registros);
        }
    }
}
