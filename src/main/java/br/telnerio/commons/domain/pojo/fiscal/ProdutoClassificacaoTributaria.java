/*
 * Links a product to an IBS/CBS tax classification, by product id and code, and implements
 * ClassificacaoTributariaInterface like the NCM and natureza de operação links. Its two
 * constructors cover two uses: one copies a classification pair (ids and objects) with no product,
 * and the other ties a product to a classification id only. Fields a constructor does not take
 * stay null until set. The ClassificacaoTributariaIbsCbs objects are never derived from the ids
 * here, so callers keep them in step.
 */
package br.telnerio.commons.domain.pojo.fiscal;

import br.telnerio.commons.domain.pojo.AbstractPojo;

public class ProdutoClassificacaoTributaria extends AbstractPojo implements ClassificacaoTributariaInterface {

    private static final long serialVersionUID = 1L;

    private Long id;
    private String codigoProduto;
    private ClassificacaoTributariaIbsCbs objClassificacao;
    private Long idClassificacaoTributaria;
    private Long idProduto;
    private Long idClassificacaoTributacaoReg;
    private ClassificacaoTributariaIbsCbs objClassificacaoRegular;

    /**
     * Needed alongside the other constructors, which remove Java's default one; every field starts
     * null and is filled by setters.
     */
    public ProdutoClassificacaoTributaria() {
    }

    /** Classificacao tributaria (IBS/CBS) do produto copiada de outra, com a classificacao regular. */
    public ProdutoClassificacaoTributaria(Long idClassificacaoTributaria, Long idClassificacaoTributacaoReg,
            ClassificacaoTributariaIbsCbs objClassificacao, ClassificacaoTributariaIbsCbs objClassificacaoRegular) {
        // id, idProduto and codigoProduto stay null here, so the copy must be given a product
        // through setIdProduto and setCodigoProduto before it stands for one.
        this.idClassificacaoTributaria = idClassificacaoTributaria;
        this.idClassificacaoTributacaoReg = idClassificacaoTributacaoReg;
        this.objClassificacao = objClassificacao;
        this.objClassificacaoRegular = objClassificacaoRegular;
    }

    /** Classificacao tributaria (IBS/CBS) de um produto, pelo id e codigo do produto. */
    public ProdutoClassificacaoTributaria(Long idProduto, String codigoProduto, Long idClassificacaoTributaria) {
        // The regular classification id and both ClassificacaoTributariaIbsCbs objects stay null;
        // only idClassificacaoTributaria is known at this point.
        this.idProduto = idProduto;
        this.codigoProduto = codigoProduto;
        this.idClassificacaoTributaria = idClassificacaoTributaria;
    }

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public String getCodigoProduto() {
        return codigoProduto;
    }

    public ClassificacaoTributariaIbsCbs getObjClassificacao() {
        return objClassificacao;
    }

    public Long getIdClassificacaoTributaria() {
        return idClassificacaoTributaria;
    }

    public void setIdClassificacaoTributaria(Long valor) {
        idClassificacaoTributaria = valor;
    }

    public Long getIdProduto() {
        return idProduto;
    }

    public void setIdProduto(Long valor) {
        idProduto = valor;
    }

    public Long getIdClassificacaoTributacaoReg() {
        return idClassificacaoTributacaoReg;
    }

    public void setCodigoProduto(String valor) {
        codigoProduto = valor;
    }

    public void setObjClassificacaoRegular(ClassificacaoTributariaIbsCbs valor) {
        objClassificacaoRegular = valor;
    }

    public void setObjClassificacao(ClassificacaoTributariaIbsCbs valor) {
        objClassificacao = valor;
    }

    @Override
    public void setIdClassificacaoTributacaoReg(Long valor) {
        idClassificacaoTributacaoReg = valor;
    }
}
