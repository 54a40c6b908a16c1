/*
 * Request for an ESS term search by description and id. The id is text, not a number. Both
 * constructors and the setters work as in BuscaTermoESSRequest.
 */
package br.telnerio.commons.modulo.integracao.integracaofiscal.ESS.json;

import br.telnerio.commons.core.documentosfiscais.common.UniRestRequest;

public class BuscaTermoIdESSRequest extends UniRestRequest {

    private String descricao;
    private String id;

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public BuscaTermoIdESSRequest() {
    }

    public BuscaTermoIdESSRequest(String descricao, String id) {
        this.descricao = descricao;
        this.id = id;
    }
}
