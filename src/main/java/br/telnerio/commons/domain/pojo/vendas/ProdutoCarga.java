/*
 * Describes one product entry: group, name, unit of measure, code, reference, quantity, product
 * and packaging ids, a packaging quantity, and route classification text with its sequence number.
 * It extends AbstractPojoSimplificado and declares no id of its own. Scalar fields have plain
 * accessors. The lot list is the only member created eagerly, and it is exposed without a setter.
 */
package br.telnerio.commons.domain.pojo.vendas;

import br.telnerio.commons.domain.dao.annotations.BDTransient;
import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.Embalagem;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import br.telnerio.commons.domain.pojo.AbstractPojoSimplificado;

public class ProdutoCarga extends AbstractPojoSimplificado {

    private static final long serialVersionUID = 1L;

    private String grupoProduto;
    /**
     * Starts as an empty ArrayList and is never null. With no setter, callers add lots by changing
     * the list that getLotes returns.
     */
    @BDTransient
    private List lotes = new ArrayList<>();
    private String nomeProduto;
    private String unidadeMedida;
    /**
     * Primitive int, so an unset sequence reads 0; nothing here ties it to classificacaoRota.
     */
    private int sequenciaClassificacaoRota;
    private String codigo;
    private String referencia;
    private BigDecimal quantidade;
    private Long idProduto;
    /**
     * idEmbalagem and embalagem are separate values; setting one never updates the other.
     */
    private Long idEmbalagem;
    private BigDecimal embalagem;
    private String classificacaoRota;

    public String getGrupoProduto() {
        return grupoProduto;
    }

    public void setGrupoProduto(String valor) {
        grupoProduto = valor;
    }

    /**
     * Returns the live list, not a copy: additions made through it are what fill this object's
     * lots.
     */
    public List getLotes() {
        return lotes;
    }

    public String getNomeProduto() {
        return nomeProduto;
    }

    public void setNomeProduto(String valor) {
        nomeProduto = valor;
    }

    public String getUnidadeMedida() {
        return unidadeMedida;
    }

    public void setUnidadeMedida(String valor) {
        unidadeMedida = valor;
    }

    public int getSequenciaClassificacaoRota() {
        return sequenciaClassificacaoRota;
    }

    public void setSequenciaClassificacaoRota(int valor) {
        sequenciaClassificacaoRota = valor;
    }

    public String getCodigo() {
        return codigo;
    }

    public void setCodigo(String valor) {
        codigo = valor;
    }

    public String getReferencia() {
        return referencia;
    }

    public void setReferencia(String valor) {
        referencia = valor;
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

    public BigDecimal getEmbalagem() {
        return embalagem;
    }

    public void setEmbalagem(BigDecimal valor) {
        embalagem = valor;
    }

    public void setClassificacaoRota(String valor) {
        classificacaoRota = valor;
    }

    public String getClassificacaoRota() {
        return classificacaoRota;
    }
}
