/*
 * Request body for looking up products by their client-side codes, paired with pChave. The list is
 * stored by reference, so changes the caller makes to it after construction also show in the
 * request.
 */
package br.telnerio.commons.modulo.integracao.integracaofiscal.ESS.json;

import br.telnerio.commons.core.documentosfiscais.common.UniRestRequest;

import java.util.List;

/**
 * Consulta de produtos pelos códigos (do produto no cliente) e a chave de acesso.
 */
public class ConsultaPorIdESSRequest extends UniRestRequest {

    /**
     * An empty or null list is passed through as it is; no check is made here.
     */
    private List<String> codigosProduto;
    private String pChave;

    public List<String> getCodigosProduto() {
        return codigosProduto;
    }

    public void setCodigosProduto(List<String> codigosProduto) {
        this.codigosProduto = codigosProduto;
    }

    public String getpChave() {
        return pChave;
    }

    public void setpChave(String pChave) {
        this.pChave = pChave;
    }

    public ConsultaPorIdESSRequest() {
    }

    public ConsultaPorIdESSRequest(List<String> codigosProduto, String pChave) {
        this.codigosProduto = codigosProduto;
        this.pChave = pChave;
    }
}
