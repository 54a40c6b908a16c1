/*
 * One EAN code of a product, per variation, with an inactive flag and who last activated it and
 * when. Apart from variacao, which starts at 0, every field starts null, and all accessors simply
 * read or write one field.
 */
package br.telnerio.commons.domain.pojo;

import java.math.BigDecimal;
import java.time.LocalDateTime;

public class ProdutoEan extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    /**
     * An Integer flag, so null is a third state besides whatever numbers callers use.
     */
    private Integer inativo;
    private Long idProduto;
    /**
     * Starts at 0 rather than null, but setVariacao(null) still stores null.
     */
    private Integer variacao = 0;
    private String ean;
    /**
     * Readable here but with no setter, so it is filled only by direct field access such as
     * reflection.
     */
    private String codigoProduto;
    private String descricaoVariacao;
    private Long idUsuarioAtivo;
    private LocalDateTime dataUltimoAtivo;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public Integer getInativo() {
        return inativo;
    }

    public Long getIdProduto() {
        return idProduto;
    }

    public void setIdProduto(Long valor) {
        idProduto = valor;
    }

    public Integer getVariacao() {
        return variacao;
    }

    public void setVariacao(Integer valor) {
        variacao = valor;
    }

    public String getEan() {
        return ean;
    }

    public void setEan(String valor) {
        ean = valor;
    }

    public String getCodigoProduto() {
        return codigoProduto;
    }

    public String getDescricaoVariacao() {
        return descricaoVariacao;
    }

    public void setDescricaoVariacao(String valor) {
        descricaoVariacao = valor;
    }

    public void setIdUsuarioAtivo(Long valor) {
        idUsuarioAtivo = valor;
    }

    public void setDataUltimoAtivo(LocalDateTime valor) {
        dataUltimoAtivo = valor;
    }

    public void setInativo(Integer valor) {
        inativo = valor;
    }

    public Long getIdUsuarioAtivo() {
        return idUsuarioAtivo;
    }

    public LocalDateTime getDataUltimoAtivo() {
        return dataUltimoAtivo;
    }
}
