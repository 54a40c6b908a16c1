/*
 * One match from the search by description, with its id, EAN, description and code all held as
 * strings.
 */
package br.telnerio.commons.modulo.integracao.integracaofiscal.iMendes.json;

public class ProdutoConsultaDescricaoIMendes {

    /**
     * A String here, while ProdutoDevolvidoIMendes keeps its id as a Long, so ids from the two
     * classes need conversion before they can be compared.
     */
    private String id;
    private String ean;
    private String descricao;
    private String codigo;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getEan() {
        return ean;
    }

    public void setEan(String ean) {
        this.ean = ean;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }

    public String getCodigo() {
        return codigo;
    }

    public void setCodigo(String codigo) {
        this.codigo = codigo;
    }
}
