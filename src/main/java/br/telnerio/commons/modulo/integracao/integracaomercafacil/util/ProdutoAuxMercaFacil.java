/*
 * Holds one product row (branch, group, barcode, code, name, unit and product id) as plain mutable
 * fields. clonar produces a field-by-field copy, so the same row can be repeated with other values
 * set on each copy.
 */
package br.telnerio.commons.modulo.integracao.integracaomercafacil.util;


public class ProdutoAuxMercaFacil implements Cloneable {

    private String filial;
    private String grupoProduto;
    private String ean;
    private String codigo;
    private String nome;
    private String unidade;
    private Long idProduto;

    public String getFilial() {
        return filial;
    }

    public void setFilial(String filial) {
        this.filial = filial;
    }

    public String getGrupoProduto() {
        return grupoProduto;
    }

    public void setGrupoProduto(String grupoProduto) {
        this.grupoProduto = grupoProduto;
    }

    public String getEan() {
        return ean;
    }

    public void setEan(String ean) {
        this.ean = ean;
    }

    public String getCodigo() {
        return codigo;
    }

    public void setCodigo(String codigo) {
        this.codigo = codigo;
    }

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public String getUnidade() {
        return unidade;
    }

    public void setUnidade(String unidade) {
        this.unidade = unidade;
    }

    public Long getIdProduto() {
        return idProduto;
    }

    public void setIdProduto(Long idProduto) {
        this.idProduto = idProduto;
    }

    /** Copia da linha (uma por filial na exportacao). */
    public Object clonar() {
        try {
            // Object.clone copies each field reference, so the copy shares the same String and
            // Long instances. These types are immutable, so setting a field on the copy never
            // changes the original.
            return clone();
        } catch (CloneNotSupportedException e) {
            // Cannot be reached while the class implements Cloneable; wrapping it keeps clonar
            // free of a checked exception for its callers.
            throw new IllegalStateException(e);
        }
    }
}
