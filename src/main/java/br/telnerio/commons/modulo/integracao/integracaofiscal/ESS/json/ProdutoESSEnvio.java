/*
 * One product as sent in a load request: client code, description, EAN, NCM, ICMS rate and code,
 * origin, scenario and the supplier branches it links to. CargaProdutosESSRequest carries a list
 * of these.
 */
package br.telnerio.commons.modulo.integracao.integracaofiscal.ESS.json;

import java.math.BigDecimal;
import java.util.List;

public class ProdutoESSEnvio {

    private String codigo;
    /**
     * The underscores carry into the accessors (getAliquota_icms, getCst_cson_icms), so the bean
     * property names keep them.
     */
    private BigDecimal aliquota_icms;
    private String descricao;
    private String cst_cson_icms;
    private String ean;
    /**
     * Primitive int, so a scenario that was never set reads 0 and cannot be told apart from a real
     * 0.
     */
    private int idCenario;
    private String ncm;
    /**
     * Integer rather than int, so an unset origin stays null and remains distinguishable from
     * origin 0.
     */
    private Integer origem;
    /**
     * Stored by reference and may be null; each entry names a branch by idFilial.
     */
    private List<FornecedorProdutoESS> fornecedores;

    public String getCodigo() {
        return codigo;
    }

    public void setCodigo(String codigo) {
        this.codigo = codigo;
    }

    public BigDecimal getAliquota_icms() {
        return aliquota_icms;
    }

    public void setAliquota_icms(BigDecimal aliquota_icms) {
        this.aliquota_icms = aliquota_icms;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }

    public int getIdCenario() {
        return idCenario;
    }

    public void setIdCenario(int idCenario) {
        this.idCenario = idCenario;
    }

    public String getNcm() {
        return ncm;
    }

    public void setNcm(String ncm) {
        this.ncm = ncm;
    }

    public Integer getOrigem() {
        return origem;
    }

    public void setOrigem(Integer origem) {
        this.origem = origem;
    }

    public List<FornecedorProdutoESS> getFornecedores() {
        return fornecedores;
    }

    public void setFornecedores(List<FornecedorProdutoESS> fornecedores) {
        this.fornecedores = fornecedores;
    }

    public String getCst_cson_icms() {
        return cst_cson_icms;
    }

    public void setCst_cson_icms(String cst_cson_icms) {
        this.cst_cson_icms = cst_cson_icms;
    }

    public String getEan() {
        return ean;
    }

    public void setEan(String ean) {
        this.ean = ean;
    }
}
