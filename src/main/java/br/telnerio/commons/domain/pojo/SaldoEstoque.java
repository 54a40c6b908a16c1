/*
 * Stock balance of one product at one branch, with an optional Integer variacao. It also carries
 * product details (code, name, unit, CEST, NCM), the branch CNPJ and the date of the last change.
 * It implements InterfaceSaldoEstoque, as SaldoLocalEstoque does, so either can be passed wherever
 * that interface is expected. Every field is stored as given. quantidade may be null until set,
 * and nothing here adds to or subtracts from it.
 */
package br.telnerio.commons.domain.pojo;

import br.telnerio.commons.domain.pojo.estoque.InterfaceSaldoEstoque;
import java.math.BigDecimal;
import java.time.LocalDate;

public class SaldoEstoque extends AbstractPojo implements InterfaceSaldoEstoque {

    private static final long serialVersionUID = 1L;

    private Long id;
    private BigDecimal quantidade;
    /**
     * Spelled idfilial, so the accessors are getIdfilial and setIdfilial, unlike getIdFilial in
     * SaldoLocalEstoque. Code that maps fields by name must use each class's own spelling.
     */
    private Long idfilial;
    private Long idProduto;
    private Integer variacao;
    /**
     * Set only through setHash and never computed here from the other fields, so it changes only
     * when a caller sets it again.
     */
    private Long hash;
    private String codigoProduto;
    private String nomeProduto;
    private String cnpjFilial;
    private String unidadeMedida;
    private String cest;
    private String ncm;
    private LocalDate ultimaAlteracao;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public BigDecimal getQuantidade() {
        return quantidade;
    }

    public void setQuantidade(BigDecimal valor) {
        quantidade = valor;
    }

    public Long getIdfilial() {
        return idfilial;
    }

    public void setIdfilial(Long valor) {
        idfilial = valor;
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

    public void setHash(Long valor) {
        hash = valor;
    }

    public String getCodigoProduto() {
        return codigoProduto;
    }

    public String getNomeProduto() {
        return nomeProduto;
    }

    public void setCnpjFilial(String valor) {
        cnpjFilial = valor;
    }

    public void setNomeProduto(String valor) {
        nomeProduto = valor;
    }

    public void setCodigoProduto(String valor) {
        codigoProduto = valor;
    }

    public void setUnidadeMedida(String valor) {
        unidadeMedida = valor;
    }

    public void setCest(String valor) {
        cest = valor;
    }

    public void setNcm(String valor) {
        ncm = valor;
    }

    public void setUltimaAlteracao(LocalDate valor) {
        ultimaAlteracao = valor;
    }
}
