/*
 * Request for an ESS supplier upload: the list of suppliers and a pChave value. The list is held
 * as given, so later changes to it are seen by this request. The accessors are named getpChave and
 * setpChave, which is the field name pChave with only get or set added in front.
 */
package br.telnerio.commons.modulo.integracao.integracaofiscal.ESS.json;

import br.telnerio.commons.core.documentosfiscais.common.UniRestRequest;

import java.util.List;

public class CargaFornecedoresESSRequest extends UniRestRequest {

    private List<FornecedorESS> fornecedorESS;
    private String pChave;

    public List<FornecedorESS> getFornecedorESS() {
        return fornecedorESS;
    }

    public void setFornecedorESS(List<FornecedorESS> fornecedorESS) {
        this.fornecedorESS = fornecedorESS;
    }

    public String getpChave() {
        return pChave;
    }

    public void setpChave(String pChave) {
        this.pChave = pChave;
    }

    public CargaFornecedoresESSRequest() {
    }

    public CargaFornecedoresESSRequest(List<FornecedorESS> fornecedorESS, String pChave) {
        this.fornecedorESS = fornecedorESS;
        this.pChave = pChave;
    }
}
