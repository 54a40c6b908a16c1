/*
 * Identifying data of one product in an alert: code, EAN and description. It is linked to its
 * ProdutoAlertaFiscal by idProdutoAlertaFiscal and carries a list of ProdutoEan next to them.
 */
package br.telnerio.commons.domain.pojo.alertafiscal;

import br.telnerio.commons.domain.dao.annotations.BDTransient;
import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.ProdutoEan;

import java.util.List;

public class DadosProduto extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Long idProdutoAlertaFiscal;
    private String codigo;
    /**
     * Kept as a String, so leading zeros in the code survive.
     */
    private String ean;
    private String descricaoProduto;
    /** EANs do produto informados no retorno importado do alerta fiscal. */
    @BDTransient
    private List<ProdutoEan> eans;

    /**
     * The no-argument form leaves every field null, so the object is filled through the setters.
     */
    public DadosProduto() {
    }

    /**
     * Sets only the three descriptive fields; id, idProdutoAlertaFiscal and eans stay null until
     * set.
     */
    public DadosProduto(String codigo, String ean, String descricaoProduto) {
        this.codigo = codigo;
        this.ean = ean;
        this.descricaoProduto = descricaoProduto;
    }

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public Long getIdProdutoAlertaFiscal() {
        return idProdutoAlertaFiscal;
    }

    public void setIdProdutoAlertaFiscal(Long valor) {
        idProdutoAlertaFiscal = valor;
    }

    public String getCodigo() {
        return codigo;
    }

    public void setCodigo(String valor) {
        codigo = valor;
    }

    public String getEan() {
        return ean;
    }

    public void setEan(String valor) {
        ean = valor;
    }

    public String getDescricaoProduto() {
        return descricaoProduto;
    }

    public void setDescricaoProduto(String valor) {
        descricaoProduto = valor;
    }

    public List<ProdutoEan> getEans() {
        return eans;
    }

    public void setEans(List<ProdutoEan> valor) {
        eans = valor;
    }
}
