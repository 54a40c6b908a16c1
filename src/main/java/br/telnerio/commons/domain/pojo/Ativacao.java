/*
 * Activation record: the identities of the matrix, client and reseller, the product, the
 * activation key and moment, billing figures, and two flags for mapping and duplication. Every
 * field except the client and reseller codes can be read back; those two can only be set.
 */
package br.telnerio.commons.domain.pojo;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;

public class Ativacao extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    /**
     * CNPJ values are plain strings, with no formatting or check-digit validation in this class.
     */
    private String matrizCNPJ;
    private String clienteCNPJ;
    private String chave;
    /**
     * Primitive flags default to false, so a new instance reads as unmapped and not duplicated.
     */
    private boolean codigoMapeado;
    private LocalDateTime dataAtivacao;
    private boolean itemDuplicado;
    private String clienteCodigo;
    private String clienteNome;
    /**
     * Integer wrappers, so gerente, limiteUsuario and faturamento can be null, unlike the boolean
     * flags.
     */
    private Integer gerente;
    private Integer limiteUsuario;
    private String produtoCodigo;
    private String produtoNome;
    private String revendaCNPJ;
    private String revendaCodigo;
    private String revendaNome;
    /**
     * Money amounts as BigDecimal; no scale or sign is enforced in this class.
     */
    private BigDecimal valorUsuario;
    private Integer faturamento;
    private BigDecimal mensalidade;
    private String codigoContrato;
    /**
     * Held as a String rather than a boolean, so its content is whatever text the caller sets.
     */
    private String licencaPrincipalDiferente;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public String getMatrizCNPJ() {
        return matrizCNPJ;
    }

    public void setMatrizCNPJ(String valor) {
        matrizCNPJ = valor;
    }

    public String getClienteCNPJ() {
        return clienteCNPJ;
    }

    public void setClienteCNPJ(String valor) {
        clienteCNPJ = valor;
    }

    public String getChave() {
        return chave;
    }

    public void setChave(String valor) {
        chave = valor;
    }

    public boolean isCodigoMapeado() {
        return codigoMapeado;
    }

    public void setCodigoMapeado(boolean valor) {
        codigoMapeado = valor;
    }

    public LocalDateTime getDataAtivacao() {
        return dataAtivacao;
    }

    public void setDataAtivacao(LocalDateTime valor) {
        dataAtivacao = valor;
    }

    public boolean isItemDuplicado() {
        return itemDuplicado;
    }

    public void setItemDuplicado(boolean valor) {
        itemDuplicado = valor;
    }

    public void setClienteCodigo(String valor) {
        clienteCodigo = valor;
    }

    public String getClienteNome() {
        return clienteNome;
    }

    public void setClienteNome(String valor) {
        clienteNome = valor;
    }

    public Integer getGerente() {
        return gerente;
    }

    public void setGerente(Integer valor) {
        gerente = valor;
    }

    public Integer getLimiteUsuario() {
        return limiteUsuario;
    }

    public void setLimiteUsuario(Integer valor) {
        limiteUsuario = valor;
    }

    public String getProdutoCodigo() {
        return produtoCodigo;
    }

    public void setProdutoCodigo(String valor) {
        produtoCodigo = valor;
    }

    public String getProdutoNome() {
        return produtoNome;
    }

    public void setProdutoNome(String valor) {
        produtoNome = valor;
    }

    public String getRevendaCNPJ() {
        return revendaCNPJ;
    }

    public void setRevendaCNPJ(String valor) {
        revendaCNPJ = valor;
    }

    public void setRevendaCodigo(String valor) {
        revendaCodigo = valor;
    }

    public String getRevendaNome() {
        return revendaNome;
    }

    public void setRevendaNome(String valor) {
        revendaNome = valor;
    }

    public BigDecimal getValorUsuario() {
        return valorUsuario;
    }

    public void setValorUsuario(BigDecimal valor) {
        valorUsuario = valor;
    }

    public Integer getFaturamento() {
        return faturamento;
    }

    public void setFaturamento(Integer valor) {
        faturamento = valor;
    }

    public BigDecimal getMensalidade() {
        return mensalidade;
    }

    public void setMensalidade(BigDecimal valor) {
        mensalidade = valor;
    }

    public String getCodigoContrato() {
        return codigoContrato;
    }

    public void setCodigoContrato(String valor) {
        codigoContrato = valor;
    }

    public String getLicencaPrincipalDiferente() {
        return licencaPrincipalDiferente;
    }

    public void setLicencaPrincipalDiferente(String valor) {
        licencaPrincipalDiferente = valor;
    }
}
