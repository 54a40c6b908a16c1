/*
 * Holder for one product row of the integration: own code and barcode, description, supplier CNPJ
 * and name, packaging type, registration date, and group and family codes with their descriptions.
 * It does no validation. Object fields start null, while inativo starts false.
 */
package br.telnerio.commons.modulo.integracao.integracaoaccera.pojo;

import java.time.LocalDate;

public class ProdutoAccera {

    /**
     * The internal code, kept apart from the barcode below; either may be set without the other.
     */
    private String codigo;
    private String codigoBarras;
    private String descricao;
    /**
     * Supplier CNPJ and company name are copied onto each product, so one supplier's data repeats
     * across its products.
     */
    private String cnpjFornecedor;
    private String razaoSocialFornecedor;
    private String descricaoTipoEmbalagem;
    private LocalDate dataCadastro;
    /**
     * Group code and description travel as a pair, as do the family pair below, and nothing keeps
     * a pair consistent.
     */
    private String codigoGrupo;
    private String descricaoGrupo;
    private String codigoFamilia;
    private String descricaoFamilia;
    /**
     * A primitive boolean, so a product never set reads as active (false) and can never be null,
     * unlike every other field.
     */
    private boolean inativo;

    public String getCodigo() {
        return codigo;
    }

    public void setCodigo(String codigo) {
        this.codigo = codigo;
    }

    public String getCodigoBarras() {
        return codigoBarras;
    }

    public void setCodigoBarras(String codigoBarras) {
        this.codigoBarras = codigoBarras;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }

    public String getCnpjFornecedor() {
        return cnpjFornecedor;
    }

    public void setCnpjFornecedor(String cnpjFornecedor) {
        this.cnpjFornecedor = cnpjFornecedor;
    }

    public String getRazaoSocialFornecedor() {
        return razaoSocialFornecedor;
    }

    public void setRazaoSocialFornecedor(String razaoSocialFornecedor) {
        this.razaoSocialFornecedor = razaoSocialFornecedor;
    }

    public String getDescricaoTipoEmbalagem() {
        return descricaoTipoEmbalagem;
    }

    public void setDescricaoTipoEmbalagem(String descricaoTipoEmbalagem) {
        this.descricaoTipoEmbalagem = descricaoTipoEmbalagem;
    }

    public LocalDate getDataCadastro() {
        return dataCadastro;
    }

    public void setDataCadastro(LocalDate dataCadastro) {
        this.dataCadastro = dataCadastro;
    }

    public String getCodigoGrupo() {
        return codigoGrupo;
    }

    public void setCodigoGrupo(String codigoGrupo) {
        this.codigoGrupo = codigoGrupo;
    }

    public String getDescricaoGrupo() {
        return descricaoGrupo;
    }

    public void setDescricaoGrupo(String descricaoGrupo) {
        this.descricaoGrupo = descricaoGrupo;
    }

    public String getCodigoFamilia() {
        return codigoFamilia;
    }

    public void setCodigoFamilia(String codigoFamilia) {
        this.codigoFamilia = codigoFamilia;
    }

    public String getDescricaoFamilia() {
        return descricaoFamilia;
    }

    public void setDescricaoFamilia(String descricaoFamilia) {
        this.descricaoFamilia = descricaoFamilia;
    }

    public boolean isInativo() {
        return inativo;
    }

    public void setInativo(boolean inativo) {
        this.inativo = inativo;
    }
}
