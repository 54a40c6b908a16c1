/*
 * A hit from a term search: an id, a description and observations, all text and all null until
 * set. Unlike ProdutoESSRetorno, it carries no status and no tax data.
 */
package br.telnerio.commons.modulo.integracao.integracaofiscal.ESS.json;

public class RetornoBuscaTermoESS {

    private String id;
    private String descricao;
    private String observacoes;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }

    public String getObservacoes() {
        return observacoes;
    }

    public void setObservacoes(String observacoes) {
        this.observacoes = observacoes;
    }
}
