/*
 * Snapshot of one price change for a product: the base price and the prices of pautas 1 to 4, each
 * as an original and a new value, plus when the change happened and which user made it. The
 * per-filial detail sits in pautasPreco as ProdutoAlteracaoPrecoRegistroPautaPreco rows; that list
 * is marked @BDTransient and starts null. No method derives anything: each accessor reads or
 * writes one field.
 */
package br.telnerio.commons.domain.pojo;

import br.telnerio.commons.domain.dao.annotations.BDTransient;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.List;

public class ProdutoAlteracaoPrecoRegistro extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    /**
     * Starts null, not empty, so code iterating it must guard for null. The setter keeps the
     * caller's list reference.
     */
    @BDTransient
    private List<ProdutoAlteracaoPrecoRegistroPautaPreco> pautasPreco;
    private Long idProduto;
    /**
     * Every price comes as a Novo/Original pair. Nothing here computes the difference or checks
     * that the two differ, and any of them may be null.
     */
    private BigDecimal precoNovo;
    private BigDecimal precoOriginal;
    private BigDecimal precoPauta1Novo;
    private BigDecimal precoPauta1Original;
    private BigDecimal precoPauta2Novo;
    private BigDecimal precoPauta2Original;
    private BigDecimal precoPauta3Novo;
    private BigDecimal precoPauta3Original;
    private BigDecimal precoPauta4Novo;
    private BigDecimal precoPauta4Original;
    /**
     * LocalDateTime carries no zone, so the moment it names depends on the zone of whatever code
     * filled it.
     */
    private LocalDateTime dataHoraAlteracao;
    private Long idUsuario;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public List<ProdutoAlteracaoPrecoRegistroPautaPreco> getPautasPreco() {
        return pautasPreco;
    }

    public void setPautasPreco(List<ProdutoAlteracaoPrecoRegistroPautaPreco> valor) {
        pautasPreco = valor;
    }

    /**
     * Id of the product whose prices changed, held as a bare Long with no reference to a Produto
     * object.
     */
    public void setIdProduto(Long valor) {
        idProduto = valor;
    }

    public void setPrecoNovo(BigDecimal valor) {
        precoNovo = valor;
    }

    public void setPrecoOriginal(BigDecimal valor) {
        precoOriginal = valor;
    }

    public void setPrecoPauta1Novo(BigDecimal valor) {
        precoPauta1Novo = valor;
    }

    public void setPrecoPauta1Original(BigDecimal valor) {
        precoPauta1Original = valor;
    }

    public void setPrecoPauta2Novo(BigDecimal valor) {
        precoPauta2Novo = valor;
    }

    public void setPrecoPauta2Original(BigDecimal valor) {
        precoPauta2Original = valor;
    }

    public void setPrecoPauta3Novo(BigDecimal valor) {
        precoPauta3Novo = valor;
    }

    public void setPrecoPauta3Original(BigDecimal valor) {
        precoPauta3Original = valor;
    }

    public void setPrecoPauta4Novo(BigDecimal valor) {
        precoPauta4Novo = valor;
    }

    public void setPrecoPauta4Original(BigDecimal valor) {
        precoPauta4Original = valor;
    }

    public void setDataHoraAlteracao(LocalDateTime valor) {
        dataHoraAlteracao = valor;
    }

    public void setIdUsuario(Long valor) {
        idUsuario = valor;
    }

    public Long getIdProduto() {
        return idProduto;
    }

    public BigDecimal getPrecoNovo() {
        return precoNovo;
    }

    public BigDecimal getPrecoOriginal() {
        return precoOriginal;
    }

    public BigDecimal getPrecoPauta1Novo() {
        return precoPauta1Novo;
    }

    public BigDecimal getPrecoPauta1Original() {
        return precoPauta1Original;
    }

    public BigDecimal getPrecoPauta2Novo() {
        return precoPauta2Novo;
    }

    public BigDecimal getPrecoPauta2Original() {
        return precoPauta2Original;
    }

    public BigDecimal getPrecoPauta3Novo() {
        return precoPauta3Novo;
    }

    public BigDecimal getPrecoPauta3Original() {
        return precoPauta3Original;
    }

    public BigDecimal getPrecoPauta4Novo() {
        return precoPauta4Novo;
    }

    public BigDecimal getPrecoPauta4Original() {
        return precoPauta4Original;
    }

    public LocalDateTime getDataHoraAlteracao() {
        return dataHoraAlteracao;
    }

    public Long getIdUsuario() {
        return idUsuario;
    }
}
