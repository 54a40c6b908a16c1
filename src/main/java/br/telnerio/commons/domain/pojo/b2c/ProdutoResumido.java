/*
 * Holds a flat summary of one product for the shop. It stores codes, texts, the ids of related
 * records, variation details, feed settings, review figures, branch and prices. Related records
 * appear only as ids, with the unit of measure also kept as text. The accessors only read or
 * replace fields.
 */
package br.telnerio.commons.domain.pojo.b2c;

import br.telnerio.commons.domain.pojo.AbstractPojo;

import java.math.BigDecimal;

public class ProdutoResumido extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    /**
     * id is this record's own key and idProduto points to the product. They are set separately and
     * can differ.
     */
    private Long id;
    private Long idProduto;
    private String codigo;
    private String referencia;
    private String ean;
    private String descricao;
    private String informacaoAdicional;
    /**
     * The unit of measure is kept both as an id and as text, and the two setters are independent.
     */
    private Long idUnidadeMedida;
    private String unidadeMedida;
    /**
     * All of these are plain ids that are never resolved here.
     */
    private Long idFamilia;
    private Long idHierarquia;
    private Long idGrupoShop;
    private Long idFabricante;
    private Long idMarca;
    /**
     * possuiVariacao reads false until set. Nothing links it to descricaoLinha or descricaoColuna.
     */
    private boolean possuiVariacao;
    private String descricaoLinha;
    private String descricaoColuna;
    private BigDecimal peso;
    /**
     * enviarFeed reads false until set, and idGrupoGoogle stays null until set.
     */
    private boolean enviarFeed;
    private Long idGrupoGoogle;
    private String tipoComponenteDescricao;
    private String tipoComponenteAdicional;
    private String dimensao;
    /**
     * Both are ints that read 0 until set, so a product with no reviews looks the same as one
     * whose review figures were never filled.
     */
    private int notaAvaliacao;
    private int quantidadeAvaliacao;
    /**
     * Nothing here picks between preco and precoAtacado based on quantidadeAtacado. That choice is
     * left to callers.
     */
    private BigDecimal quantidadeAtacado;
    private Long idFilial;
    /**
     * precoAnterior is stored as given, and this class never compares it with preco.
     */
    private BigDecimal precoAnterior;
    private String nome;
    private BigDecimal preco;
    private BigDecimal precoAtacado;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public Long getIdProduto() {
        return idProduto;
    }

    public void setIdProduto(Long valor) {
        idProduto = valor;
    }

    public void setCodigo(String valor) {
        codigo = valor;
    }

    public void setReferencia(String valor) {
        referencia = valor;
    }

    public void setEan(String valor) {
        ean = valor;
    }

    public void setDescricao(String valor) {
        descricao = valor;
    }

    public void setInformacaoAdicional(String valor) {
        informacaoAdicional = valor;
    }

    public void setIdUnidadeMedida(Long valor) {
        idUnidadeMedida = valor;
    }

    public void setUnidadeMedida(String valor) {
        unidadeMedida = valor;
    }

    public void setIdFamilia(Long valor) {
        idFamilia = valor;
    }

    public void setIdHierarquia(Long valor) {
        idHierarquia = valor;
    }

    public void setIdGrupoShop(Long valor) {
        idGrupoShop = valor;
    }

    public void setIdFabricante(Long valor) {
        idFabricante = valor;
    }

    public void setIdMarca(Long valor) {
        idMarca = valor;
    }

    public void setPossuiVariacao(boolean valor) {
        possuiVariacao = valor;
    }

    public void setDescricaoLinha(String valor) {
        descricaoLinha = valor;
    }

    public void setDescricaoColuna(String valor) {
        descricaoColuna = valor;
    }

    public BigDecimal getPeso() {
        return peso;
    }

    public void setPeso(BigDecimal valor) {
        peso = valor;
    }

    public void setEnviarFeed(boolean valor) {
        enviarFeed = valor;
    }

    public void setIdGrupoGoogle(Long valor) {
        idGrupoGoogle = valor;
    }

    public void setTipoComponenteDescricao(String valor) {
        tipoComponenteDescricao = valor;
    }

    public void setTipoComponenteAdicional(String valor) {
        tipoComponenteAdicional = valor;
    }

    public void setDimensao(String valor) {
        dimensao = valor;
    }

    public void setNotaAvaliacao(int valor) {
        notaAvaliacao = valor;
    }

    public void setQuantidadeAvaliacao(int valor) {
        quantidadeAvaliacao = valor;
    }

    public void setQuantidadeAtacado(BigDecimal valor) {
        quantidadeAtacado = valor;
    }

    public void setIdFilial(Long valor) {
        idFilial = valor;
    }

    public void setPrecoAnterior(BigDecimal valor) {
        precoAnterior = valor;
    }

    public void setNome(String valor) {
        nome = valor;
    }

    public BigDecimal getPreco() {
        return preco;
    }

    public void setPreco(BigDecimal valor) {
        preco = valor;
    }

    public BigDecimal getPrecoAtacado() {
        return precoAtacado;
    }

    public void setPrecoAtacado(BigDecimal valor) {
        precoAtacado = valor;
    }
}
