/*
 * Holds one loss line of a production record: the product lost, its packaging and unit, the
 * quantity, and idProducaoMotivoPerda pointing at the loss reason. listaLotes carries
 * ProducaoApontamentoPerdaLote entries whose idProducaoApontamentoPerda refers back to this
 * object's id. The text fields hold codes and descriptions of the product and of the loss reason
 * next to their ids; they are plain fields that the class never fills from the ids itself.
 */
package br.telnerio.commons.domain.pojo.producao.ordemproducao;

import br.telnerio.commons.domain.dao.annotations.BDTransient;
import br.telnerio.commons.domain.pojo.AbstractPojo;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class ProducaoApontamentoPerda extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Long idProducaoApontamento;
    private Long idEmbalagem;
    private Long idProduto;
    /**
     * No scale is applied here; decimaisUnidadeProduto is stored separately and nothing in this
     * class rounds quantidade to it.
     */
    private BigDecimal quantidade;
    private Long idUnidadeMedida;
    /**
     * Packaging amount as a BigDecimal, distinct from the idEmbalagem reference; it has a setter
     * but no getter in this class.
     */
    private BigDecimal embalagem;
    private Long idProducaoMotivoPerda;
    /**
     * Primitive flag, false by default; the class does not check it against listaLotes.
     */
    private boolean possuiLote;
    @BDTransient
    private List<ProducaoApontamentoPerdaLote> listaLotes;
    private String unidadeMedida;
    /**
     * Primitive int, so it is 0 rather than null when never set.
     */
    private int decimaisUnidadeProduto;
    private String codigoPerda;
    private String descricaoPerda;
    private String codigoProduto;
    private String descricaoProduto;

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

    public Long getIdEmbalagem() {
        return idEmbalagem;
    }

    public void setIdEmbalagem(Long valor) {
        idEmbalagem = valor;
    }

    public Long getIdProduto() {
        return idProduto;
    }

    public BigDecimal getQuantidade() {
        return quantidade;
    }

    public void setQuantidade(BigDecimal valor) {
        quantidade = valor;
    }

    public Long getIdUnidadeMedida() {
        return idUnidadeMedida;
    }

    public void setIdUnidadeMedida(Long valor) {
        idUnidadeMedida = valor;
    }

    public void setEmbalagem(BigDecimal valor) {
        embalagem = valor;
    }

    public Long getIdProducaoMotivoPerda() {
        return idProducaoMotivoPerda;
    }

    public void setIdProducaoMotivoPerda(Long valor) {
        idProducaoMotivoPerda = valor;
    }

    public boolean isPossuiLote() {
        return possuiLote;
    }

    public List<ProducaoApontamentoPerdaLote> getListaLotes() {
        return listaLotes;
    }

    public void setListaLotes(List<ProducaoApontamentoPerdaLote> valor) {
        listaLotes = valor;
    }

    public void setUnidadeMedida(String valor) {
        unidadeMedida = valor;
    }

    public int getDecimaisUnidadeProduto() {
        return decimaisUnidadeProduto;
    }

    public void setDecimaisUnidadeProduto(int valor) {
        decimaisUnidadeProduto = valor;
    }

    public String getCodigoPerda() {
        return codigoPerda;
    }

    public void setCodigoPerda(String valor) {
        codigoPerda = valor;
    }

    public String getDescricaoPerda() {
        return descricaoPerda;
    }

    public void setDescricaoPerda(String valor) {
        descricaoPerda = valor;
    }

    public String getCodigoProduto() {
        return codigoProduto;
    }

    public void setCodigoProduto(String valor) {
        codigoProduto = valor;
    }

    public String getDescricaoProduto() {
        return descricaoProduto;
    }

    public void setDescricaoProduto(String valor) {
        descricaoProduto = valor;
    }

    public void setPossuiLote(boolean valor) {
        possuiLote = valor;
    }

    public void setIdProduto(Long valor) {
        idProduto = valor;
    }
}
