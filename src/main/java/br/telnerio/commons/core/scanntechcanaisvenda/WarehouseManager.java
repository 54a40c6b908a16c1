/*
 * Sends one StoreWarehouse per call, with no batching and nothing to flush. The path puts the
 * deposito's storeId between two fixed decoded parts, and the body is the deposito itself.
 */
package br.telnerio.commons.core.scanntechcanaisvenda;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.scanntechcanaisvenda.json.StoreWarehouse;

import unnamed.XorStringDecoderB;

/**
 * Cadastro dos depósitos (locais de estoque ou filiais) das lojas na Scanntech, um a um.
 */
public class WarehouseManager {

    private final HttpClientScanntechCanaisVenda httpClient;

    public WarehouseManager(HttpClientScanntechCanaisVenda httpClient) {
        this.httpClient = httpClient;
    }

    public void push(StoreWarehouse deposito) throws UnicoMensagemUsuarioException {
        // storeId appears both in the path and in the JSON body; a failing status throws
        // ScanntechRequestException straight to the caller.
        httpClient.post(XorStringDecoderB.decode("") + deposito.getStoreId() + XorStringDecoderB.decode(""), deposito);
    }
}
