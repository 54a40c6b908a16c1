/*
 * Describes one packaging of a product: its prices, conversion factor, unit of measure, barcode,
 * pricing percentages and the flags that choose where it is sent or printed. All state is plain
 * fields. The only behavior is identity: equals and hashCode treat two instances with the same
 * non-null id as one, so a list can swap an edited copy for the one it already holds. Several
 * fields, such as inativo, peso, codigo and the activation fields, can only be read through this
 * class.
 */
package br.telnerio.commons.domain.pojo;

import br.telnerio.commons.domain.pojo.enuns.TipoEmbalagem;

import java.math.BigDecimal;
import java.time.LocalDate;

public class Embalagem extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    /**
     * Boxed Integer rather than boolean, so getInativo returns null when no value was ever set.
     */
    private Integer inativo;
    private Long idProduto;
    private int casasDecimais;
    private BigDecimal preco;
    /**
     * Stored as given; nothing here checks fatorConversao for null, zero or sign before other code
     * uses it.
     */
    private BigDecimal fatorConversao;
    private String descricao;
    private String codigoUnidadeMedida;
    private BigDecimal peso;
    private String codigoBarras;
    private Long idFilial;
    private String codigoProduto;
    private TipoEmbalagem tipoEmbalagem;
    private Long idUnidadeMedida;
    private BigDecimal percentualDesconto;
    private BigDecimal precoUnitario;
    private String nomeUnidadeMedida;
    private BigDecimal percentualMarkup;
    private BigDecimal lucroBruto;
    private Long idUltimoPrecoDerivadoAplicado;
    private String codigo;
    private Long idUltimoUsuarioInativo;
    private LocalDate dataUltimoInativo;
    private Long idUltimoUsuarioAtivo;
    private LocalDate dataUltimoAtivo;
    /**
     * Primitive booleans default to false, so imprimirEtiqueta through enviaPdv read false until
     * set, and this class has no setter for any of them.
     */
    private boolean imprimirEtiqueta;
    private boolean exportarBalanca;
    private boolean unidadeTributavel;
    private boolean enviaMobile;
    private boolean enviaPdv;
    private BigDecimal precoCusto;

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

    public int getCasasDecimais() {
        return casasDecimais;
    }

    public void setCasasDecimais(int valor) {
        casasDecimais = valor;
    }

    public BigDecimal getPreco() {
        return preco;
    }

    public void setPreco(BigDecimal valor) {
        preco = valor;
    }

    public BigDecimal getFatorConversao() {
        return fatorConversao;
    }

    public void setFatorConversao(BigDecimal valor) {
        fatorConversao = valor;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String valor) {
        descricao = valor;
    }

    public String getCodigoUnidadeMedida() {
        return codigoUnidadeMedida;
    }

    public void setCodigoUnidadeMedida(String valor) {
        codigoUnidadeMedida = valor;
    }

    public BigDecimal getPeso() {
        return peso;
    }

    public String getCodigoBarras() {
        return codigoBarras;
    }

    public void setCodigoBarras(String valor) {
        codigoBarras = valor;
    }

    public Long getIdFilial() {
        return idFilial;
    }

    public String getCodigoProduto() {
        return codigoProduto;
    }

    public void setCodigoProduto(String valor) {
        codigoProduto = valor;
    }

    public TipoEmbalagem getTipoEmbalagem() {
        return tipoEmbalagem;
    }

    public void setTipoEmbalagem(TipoEmbalagem valor) {
        tipoEmbalagem = valor;
    }

    public Long getIdUnidadeMedida() {
        return idUnidadeMedida;
    }

    public void setIdUnidadeMedida(Long valor) {
        idUnidadeMedida = valor;
    }

    public BigDecimal getPercentualDesconto() {
        return percentualDesconto;
    }

    public void setPercentualDesconto(BigDecimal valor) {
        percentualDesconto = valor;
    }

    public BigDecimal getPrecoUnitario() {
        return precoUnitario;
    }

    public void setPrecoUnitario(BigDecimal valor) {
        precoUnitario = valor;
    }

    public String getNomeUnidadeMedida() {
        return nomeUnidadeMedida;
    }

    public void setNomeUnidadeMedida(String valor) {
        nomeUnidadeMedida = valor;
    }

    public BigDecimal getPercentualMarkup() {
        return percentualMarkup;
    }

    public void setPercentualMarkup(BigDecimal valor) {
        percentualMarkup = valor;
    }

    public BigDecimal getLucroBruto() {
        return lucroBruto;
    }

    public void setLucroBruto(BigDecimal valor) {
        lucroBruto = valor;
    }

    public Long getIdUltimoPrecoDerivadoAplicado() {
        return idUltimoPrecoDerivadoAplicado;
    }

    public void setIdUltimoPrecoDerivadoAplicado(Long valor) {
        idUltimoPrecoDerivadoAplicado = valor;
    }

    public String getCodigo() {
        return codigo;
    }

    public Long getIdUltimoUsuarioInativo() {
        return idUltimoUsuarioInativo;
    }

    public LocalDate getDataUltimoInativo() {
        return dataUltimoInativo;
    }

    public Long getIdUltimoUsuarioAtivo() {
        return idUltimoUsuarioAtivo;
    }

    public LocalDate getDataUltimoAtivo() {
        return dataUltimoAtivo;
    }

    public boolean isImprimirEtiqueta() {
        return imprimirEtiqueta;
    }

    public boolean isExportarBalanca() {
        return exportarBalanca;
    }

    public boolean isUnidadeTributavel() {
        return unidadeTributavel;
    }

    public boolean isEnviaMobile() {
        return enviaMobile;
    }

    public boolean isEnviaPdv() {
        return enviaPdv;
    }

    public void setPrecoCusto(BigDecimal valor) {
        precoCusto = valor;
    }

    public BigDecimal getPrecoCusto() {
        return precoCusto;
    }

    /** A mesma embalagem (mesmo id): PrecificacaoView substitui pela da janela de formação a embalagem já na lista. */
    @Override
    public boolean equals(Object outro) {
        // Equal when it is the same reference, or when both objects carry the same non-null id.
        // For example, ids 7 and 7 match, but null and null do not, so two unsaved packagings with
        // identical fields stay distinct. Only id is compared; differences in price or description
        // are ignored.
        return this == outro || (outro instanceof Embalagem && id != null && id.equals(((Embalagem) outro).id));
    }

    @Override
    public int hashCode() {
        // Keeps the equals contract: equal ids give equal hashes, and a null id falls back to the
        // identity hash, which matches the reference-only case in equals. Setting the id after the
        // object has been put in a HashSet or HashMap changes its hash, so it is no longer found
        // there; assign ids before hashing.
        return id != null ? id.hashCode() : System.identityHashCode(this);
    }
}
