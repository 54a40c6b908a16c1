/*
 * Holds one input line of a production record: the product with its packaging and unit ids, the
 * quantity, the stock location, a lot status, a possuiLote flag and a lot list in listaLotes. Each
 * ProducaoApontamentoInsumoLote in that list points back to this object through
 * idProducaoApontamentoInsumo, and this object points to its parent record through
 * idProducaoApontamento. Everything is plain get/set state with no logic or validation, and the
 * class does not tie the flag, the lot status and the list to each other.
 */
package br.telnerio.commons.domain.pojo.producao.ordemproducao;

import br.telnerio.commons.domain.dao.annotations.BDTransient;
import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.enuns.TipoSituacaoLoteInsumoRegistroProducao;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class ProducaoApontamentoInsumo extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Long idProducaoApontamento;
    @BDTransient
    private List<ProducaoApontamentoInsumoLote> listaLotes;
    private TipoSituacaoLoteInsumoRegistroProducao situacaoLote;
    /**
     * Primitive, so it reads false until setPossuiLote is called; nothing here checks it against
     * listaLotes.
     */
    private boolean possuiLote;
    private Long idLocalEstoque;
    /**
     * Boxed Integer: getCasasDecimais returns null until it is set, but setCasasDecimais takes a
     * primitive int, so once set it can never go back to null.
     */
    private Integer casasDecimais;
    private BigDecimal quantidade;
    private Long idProduto;
    private Long idEmbalagem;
    private Long idUnidadeMedida;
    private String codigoProduto;
    private String nomeProduto;
    private BigDecimal embalagem;
    private String unidadeMedida;
    private BigDecimal saldoEstoque;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public Long getIdProducaoApontamento() {
        return idProducaoApontamento;
    }

    public void setIdProducaoApontamento(Long valor) {
        idProducaoApontamento = valor;
    }

    public List<ProducaoApontamentoInsumoLote> getListaLotes() {
        return listaLotes;
    }

    /**
     * Stores the given reference as is, so later changes to that list show through getListaLotes;
     * null is accepted.
     */
    public void setListaLotes(List<ProducaoApontamentoInsumoLote> valor) {
        listaLotes = valor;
    }

    public TipoSituacaoLoteInsumoRegistroProducao getSituacaoLote() {
        return situacaoLote;
    }

    public void setSituacaoLote(TipoSituacaoLoteInsumoRegistroProducao valor) {
        situacaoLote = valor;
    }

    public boolean isPossuiLote() {
        return possuiLote;
    }

    public Long getIdLocalEstoque() {
        return idLocalEstoque;
    }

    public void setIdLocalEstoque(Long valor) {
        idLocalEstoque = valor;
    }

    public Integer getCasasDecimais() {
        return casasDecimais;
    }

    public BigDecimal getQuantidade() {
        return quantidade;
    }

    public void setQuantidade(BigDecimal valor) {
        quantidade = valor;
    }

    public Long getIdProduto() {
        return idProduto;
    }

    public void setIdProduto(Long valor) {
        idProduto = valor;
    }

    public Long getIdEmbalagem() {
        return idEmbalagem;
    }

    public void setIdEmbalagem(Long valor) {
        idEmbalagem = valor;
    }

    public Long getIdUnidadeMedida() {
        return idUnidadeMedida;
    }

    public void setIdUnidadeMedida(Long valor) {
        idUnidadeMedida = valor;
    }

    public void setCodigoProduto(String valor) {
        codigoProduto = valor;
    }

    public void setNomeProduto(String valor) {
        nomeProduto = valor;
    }

    public void setEmbalagem(BigDecimal valor) {
        embalagem = valor;
    }

    public void setUnidadeMedida(String valor) {
        unidadeMedida = valor;
    }

    public void setSaldoEstoque(BigDecimal valor) {
        saldoEstoque = valor;
    }

    public void setPossuiLote(boolean valor) {
        possuiLote = valor;
    }

    public void setCasasDecimais(int valor) {
        casasDecimais = valor;
    }
}
