/*
 * One product sent in the tax-rule query, described by NCM, description and three separate
 * identifiers. Every field starts null, and nothing here requires any of them.
 */
package br.telnerio.commons.modulo.integracao.integracaofiscal.iMendes.json;

public class ProdutoConsultaIMendes {

    private String ncm;
    private String descricao;
    /**
     * codImendes, codigo and codInterno are independent fields. Nothing here checks them against
     * each other.
     */
    private String codImendes;
    private String codigo;
    private String codInterno;

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }

    public String getCodImendes() {
        return codImendes;
    }

    public void setCodImendes(String codImendes) {
        this.codImendes = codImendes;
    }

    public String getCodigo() {
        return codigo;
    }

    public void setCodigo(String codigo) {
        this.codigo = codigo;
    }

    public String getCodInterno() {
        return codInterno;
    }

    public void setCodInterno(String codInterno) {
        this.codInterno = codInterno;
    }

    public String getNcm() {
        return ncm;
    }

    public void setNcm(String ncm) {
        this.ncm = ncm;
    }
}
