/*
 * Extends Produto with extra fields, all marked @BDTransient, on top of Produto's own fields.
 * getUnidademedida and setUnidademedida add no field: they forward to the inherited
 * getUnidadeMedida and setUnidadeMedida, so both property spellings reach the same value. The
 * remaining members are plain accessors.
 */
package br.telnerio.commons.domain.pojo;

import br.telnerio.commons.domain.dao.annotations.BDTransient;

import java.math.BigDecimal;
import java.util.Map;

/**
 * Produto como o recebem as telas web e o PDV web: os dados do cadastro (herdados de Produto) mais os nomes da
 * hierarquia e da familia, a unidade de medida, o custo atual na filial e, no pedido de um item, as variacoes
 * escolhidas e o preco unitario informado.
 */
public class ProdutoDTOWeb extends Produto {

    private static final long serialVersionUID = 1L;

    @BDTransient
    private String familia;
    /**
     * Object form of the unit, kept apart from the inherited string that getUnidademedida reads;
     * setting one does not update the other.
     */
    @BDTransient
    private Unidademedida objUnidadeMedida;
    @BDTransient
    private String tipoUsoLicencaDTO;
    @BDTransient
    private Custo custoFilialAtual;
    @BDTransient
    private String informacaoInstalacaoDTO;
    /**
     * Keys and values are Integer objects; the map starts null and is stored by reference.
     * variacoesString is a separate field, and neither setter rebuilds the other.
     */
    @BDTransient
    private Map<Integer, Integer> variacoes;
    @BDTransient
    private String variacoesString;
    /**
     * Starts null, and no default price is substituted when it is unset.
     */
    @BDTransient
    private BigDecimal precoUnitario;

    public String getFamilia() {
        return familia;
    }

    public void setFamilia(String valor) {
        familia = valor;
    }

    public Unidademedida getObjUnidadeMedida() {
        return objUnidadeMedida;
    }

    public void setObjUnidadeMedida(Unidademedida valor) {
        objUnidadeMedida = valor;
    }

    /**
     * Lower-case alias of getUnidadeMedida, so code using this spelling reads the same inherited
     * value.
     */
    public String getUnidademedida() {
        return getUnidadeMedida();
    }

    public void setUnidademedida(String valor) {
        setUnidadeMedida(valor);
    }

    public String getTipoUsoLicencaDTO() {
        return tipoUsoLicencaDTO;
    }

    public void setTipoUsoLicencaDTO(String valor) {
        tipoUsoLicencaDTO = valor;
    }

    public Custo getCustoFilialAtual() {
        return custoFilialAtual;
    }

    public void setCustoFilialAtual(Custo valor) {
        custoFilialAtual = valor;
    }

    public String getInformacaoInstalacaoDTO() {
        return informacaoInstalacaoDTO;
    }

    public void setInformacaoInstalacaoDTO(String valor) {
        informacaoInstalacaoDTO = valor;
    }

    /** Variacoes escolhidas para o item (ordem da variacao e quantidade). */
    public Map<Integer, Integer> getVariacoes() {
        return variacoes;
    }

    public void setVariacoes(Map<Integer, Integer> valor) {
        variacoes = valor;
    }

    /** As mesmas variacoes no texto gravado nos itens. */
    public String getVariacoesString() {
        return variacoesString;
    }

    public void setVariacoesString(String valor) {
        variacoesString = valor;
    }

    /** Preco unitario informado no pedido do item (quando se vende pelo valor). */
    public BigDecimal getPrecoUnitario() {
        return precoUnitario;
    }

    public void setPrecoUnitario(BigDecimal valor) {
        precoUnitario = valor;
    }
}
