/*
 * Snapshots a packaging's state at one change. It holds a subset of the fields Embalagem has
 * (price, markup, discount, conversion, barcode, activation and flag fields), plus
 * dataHoraAlteracao and idUsuarioAlteracao. Unlike Embalagem, every field here has both a setter
 * and a getter, so a log entry can be filled field by field and read back in full. Nothing in code
 * links the two classes; keeping their field sets aligned is up to whoever copies values between
 * them.
 */
package br.telnerio.commons.domain.pojo;

import br.telnerio.commons.domain.pojo.pafecf.Preco;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import br.telnerio.commons.domain.pojo.enuns.TipoEmbalagem;
import java.time.LocalDate;

public class EmbalagemLog extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    /**
     * Identifies the log entry itself; the packaging has no id field here, and the entry is tied
     * only to idProduto and idUnidadeMedida.
     */
    private Long id;
    /**
     * Together with idUsuarioAlteracao, these are the only fields with no counterpart in
     * Embalagem.
     */
    private LocalDateTime dataHoraAlteracao;
    private BigDecimal preco;
    private BigDecimal percentualMarkup;
    private Long idProduto;
    private Long idUnidadeMedida;
    private BigDecimal fatorConversao;
    private TipoEmbalagem tipoEmbalagem;
    private BigDecimal precoUnitario;
    private String descricao;
    private String codigoBarras;
    private String codigoProduto;
    /**
     * The activation fields are LocalDate and carry the day only, unlike the LocalDateTime of
     * dataHoraAlteracao.
     */
    private Long idUltimoUsuarioInativo;
    private LocalDate dataUltimoInativo;
    private Long idUltimoUsuarioAtivo;
    private LocalDate dataUltimoAtivo;
    /**
     * Boxed like Embalagem.inativo, so a copied null stays null instead of becoming 0.
     */
    private Integer inativo;
    /**
     * Primitive booleans: an entry filled without calling these setters records false for each
     * flag, not an unknown value.
     */
    private boolean imprimirEtiqueta;
    private boolean exportarBalanca;
    /**
     * lucroBruto, percentualMarkup and percentualDesconto are stored as given, and none of them is
     * recomputed from preco or precoUnitario.
     */
    private BigDecimal lucroBruto;
    private BigDecimal percentualDesconto;
    private boolean unidadeTributavel;
    private boolean enviaMobile;
    private boolean enviaPdv;
    /**
     * Stored as a bare id; nothing here resolves which price it points to.
     */
    private Long idUltimoPrecoDerivadoAplicado;
    private Long idUsuarioAlteracao;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public LocalDateTime getDataHoraAlteracao() {
        return dataHoraAlteracao;
    }

    public BigDecimal getPreco() {
        return preco;
    }

    public BigDecimal getPercentualMarkup() {
        return percentualMarkup;
    }

    public Long getIdProduto() {
        return idProduto;
    }

    public Long getIdUnidadeMedida() {
        return idUnidadeMedida;
    }

    public void setIdProduto(Long valor) {
        idProduto = valor;
    }

    public void setIdUnidadeMedida(Long valor) {
        idUnidadeMedida = valor;
    }

    public void setFatorConversao(BigDecimal valor) {
        fatorConversao = valor;
    }

    public void setTipoEmbalagem(TipoEmbalagem valor) {
        tipoEmbalagem = valor;
    }

    public void setPreco(BigDecimal valor) {
        preco = valor;
    }

    public void setPrecoUnitario(BigDecimal valor) {
        precoUnitario = valor;
    }

    public void setDescricao(String valor) {
        descricao = valor;
    }

    public void setCodigoBarras(String valor) {
        codigoBarras = valor;
    }

    public void setCodigoProduto(String valor) {
        codigoProduto = valor;
    }

    public void setIdUltimoUsuarioInativo(Long valor) {
        idUltimoUsuarioInativo = valor;
    }

    public void setDataUltimoInativo(LocalDate valor) {
        dataUltimoInativo = valor;
    }

    public void setIdUltimoUsuarioAtivo(Long valor) {
        idUltimoUsuarioAtivo = valor;
    }

    public void setDataUltimoAtivo(LocalDate valor) {
        dataUltimoAtivo = valor;
    }

    public void setInativo(Integer valor) {
        inativo = valor;
    }

    public void setImprimirEtiqueta(boolean valor) {
        imprimirEtiqueta = valor;
    }

    public void setExportarBalanca(boolean valor) {
        exportarBalanca = valor;
    }

    public void setLucroBruto(BigDecimal valor) {
        lucroBruto = valor;
    }

    public void setPercentualMarkup(BigDecimal valor) {
        percentualMarkup = valor;
    }

    public void setPercentualDesconto(BigDecimal valor) {
        percentualDesconto = valor;
    }

    public void setUnidadeTributavel(boolean valor) {
        unidadeTributavel = valor;
    }

    public void setEnviaMobile(boolean valor) {
        enviaMobile = valor;
    }

    public void setEnviaPdv(boolean valor) {
        enviaPdv = valor;
    }

    public void setIdUltimoPrecoDerivadoAplicado(Long valor) {
        idUltimoPrecoDerivadoAplicado = valor;
    }

    public void setIdUsuarioAlteracao(Long valor) {
        idUsuarioAlteracao = valor;
    }

    /**
     * There is no default time, so an entry keeps a null dataHoraAlteracao until this setter is
     * called.
     */
    public void setDataHoraAlteracao(LocalDateTime valor) {
        dataHoraAlteracao = valor;
    }

    public BigDecimal getFatorConversao() {
        return fatorConversao;
    }

    public TipoEmbalagem getTipoEmbalagem() {
        return tipoEmbalagem;
    }

    public BigDecimal getPrecoUnitario() {
        return precoUnitario;
    }

    public String getDescricao() {
        return descricao;
    }

    public String getCodigoBarras() {
        return codigoBarras;
    }

    public String getCodigoProduto() {
        return codigoProduto;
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

    public Integer getInativo() {
        return inativo;
    }

    public boolean isImprimirEtiqueta() {
        return imprimirEtiqueta;
    }

    public boolean isExportarBalanca() {
        return exportarBalanca;
    }

    public BigDecimal getLucroBruto() {
        return lucroBruto;
    }

    public BigDecimal getPercentualDesconto() {
        return percentualDesconto;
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

    public Long getIdUltimoPrecoDerivadoAplicado() {
        return idUltimoPrecoDerivadoAplicado;
    }

    public Long getIdUsuarioAlteracao() {
        return idUsuarioAlteracao;
    }
}
