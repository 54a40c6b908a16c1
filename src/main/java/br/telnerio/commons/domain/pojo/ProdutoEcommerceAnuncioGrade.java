/*
 * Holds one variation of an e-commerce ad: its code, family code, description, price, quantity,
 * user-product code, variation description and number, plus sync status and an inconsistency
 * reason. It points back to its ad through idProdutoEcommerceAnuncio and is the element type of
 * ProdutoEcommerceAnuncio's listaVariacoes. All accessors are plain field reads or writes except
 * getVariacao, which turns a missing number into zero.
 */
package br.telnerio.commons.domain.pojo;

import br.telnerio.commons.domain.pojo.enuns.ecommerce.TipoStatusSincronizacaoProdutoEcommerce;
import java.math.BigDecimal;

public class ProdutoEcommerceAnuncioGrade extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private TipoStatusSincronizacaoProdutoEcommerce statusSincronizacao;
    private Long idConfiguracaoEcommerce;
    private StatusProdutoEcommerce status;
    private String codigoProdutoEcommerce;
    private Long idProdutoEcommerceAnuncio;
    private String codigoFamilia;
    private String descricaoProdutoEcommerce;
    private BigDecimal precoAnuncio;
    private BigDecimal quantidadeAnuncio;
    private String codigoUserProduct;
    private String descricaoVariacao;
    /**
     * Boxed, so it can be null; getVariacao decides how a null is reported.
     */
    private Integer variacao;
    /**
     * Defaults to false on a new object, so isInativo reports false until the field is filled.
     */
    private boolean inativo;
    private String motivoInconsistencia;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public TipoStatusSincronizacaoProdutoEcommerce getStatusSincronizacao() {
        return statusSincronizacao;
    }

    public void setStatusSincronizacao(TipoStatusSincronizacaoProdutoEcommerce valor) {
        statusSincronizacao = valor;
    }

    public void setIdConfiguracaoEcommerce(Long valor) {
        idConfiguracaoEcommerce = valor;
    }

    public void setStatus(StatusProdutoEcommerce valor) {
        status = valor;
    }

    public String getCodigoProdutoEcommerce() {
        return codigoProdutoEcommerce;
    }

    public void setIdProdutoEcommerceAnuncio(Long valor) {
        idProdutoEcommerceAnuncio = valor;
    }

    public void setCodigoProdutoEcommerce(String valor) {
        codigoProdutoEcommerce = valor;
    }

    public void setCodigoFamilia(String valor) {
        codigoFamilia = valor;
    }

    public void setDescricaoProdutoEcommerce(String valor) {
        descricaoProdutoEcommerce = valor;
    }

    public void setPrecoAnuncio(BigDecimal valor) {
        precoAnuncio = valor;
    }

    public void setQuantidadeAnuncio(BigDecimal valor) {
        quantidadeAnuncio = valor;
    }

    public void setCodigoUserProduct(String valor) {
        codigoUserProduct = valor;
    }

    public void setDescricaoVariacao(String valor) {
        descricaoVariacao = valor;
    }

    public void setVariacao(Integer valor) {
        variacao = valor;
    }

    public Long getIdProdutoEcommerceAnuncio() {
        return idProdutoEcommerceAnuncio;
    }

    public String getDescricaoVariacao() {
        return descricaoVariacao;
    }

    public String getDescricaoProdutoEcommerce() {
        return descricaoProdutoEcommerce;
    }

    /**
     * Unboxes behind a null guard: variacao null returns 0, and variacao 3 returns 3. The guard
     * avoids the NullPointerException that unboxing null would throw. As a result, a caller cannot
     * tell an unset variation from one stored as 0.
     */
    public int getVariacao() {
        return variacao == null ? 0 : variacao;
    }

    public boolean isInativo() {
        return inativo;
    }

    public void setMotivoInconsistencia(String valor) {
        motivoInconsistencia = valor;
    }
}
