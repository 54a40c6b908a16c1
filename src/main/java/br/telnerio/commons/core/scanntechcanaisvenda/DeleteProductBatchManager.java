/*
 * Batches product identifiers for removal. For each batch, one delete call is made per filial, and
 * the path puts the filial's Scanntech code between two fixed decoded parts.
 */
package br.telnerio.commons.core.scanntechcanaisvenda;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;

import br.telnerio.commons.domain.pojo.Filial;

import java.util.List;

import unnamed.XorStringDecoderB;

/**
 * Envio em lotes dos produtos inativados (em cada loja das filiais) à Scanntech.
 */
public class DeleteProductBatchManager extends AbstractBatchManager<String> {

    private final List<Filial> filiais;

    public DeleteProductBatchManager(HttpClientScanntechCanaisVenda httpClient, List<Filial> filiais) {
        super(httpClient);
        this.filiais = filiais;
    }

    @Override
    protected void enviar(List<String> registros) throws UnicoMensagemUsuarioException {
        // With 3 filiais and a batch of 100 ids, three requests carry the same 100 ids. An
        // exception for one filial stops the loop, so later filiais are skipped and the batch
        // stays buffered.
        for (Filial filial : filiais) {
            httpClient.delete(XorStringDecoderB.decode("") + filial.getCodigoScanntech() + XorStringDecoderB.decode(""), registros);
        }
    }
}
