/*
 * Assigns IBS/CBS tax classifications to a product group through ClassificacaoTributariaInterface.
 * It mirrors FilialClassificacaoTributaria but is keyed by idGrupoProduto, and unlike that class
 * it also exposes getObjClassificacaoRegular.
 */
package br.telnerio.commons.domain.pojo.fiscal;

import br.telnerio.commons.domain.pojo.AbstractPojo;

public class GrupoProdutoClassificacaoTributaria extends AbstractPojo implements ClassificacaoTributariaInterface {

    private static final long serialVersionUID = 1L;

    private Long id;
    /**
     * Outside the interface, so only code holding this concrete type can read or set it.
     */
    private Long idGrupoProduto;
    /**
     * The two objects and two ids are held with no link between them: each setter writes only its
     * own field, so a caller replacing an object must also set the id it wants stored.
     */
    private ClassificacaoTributariaIbsCbs objClassificacaoRegular;
    private ClassificacaoTributariaIbsCbs objClassificacao;
    private Long idClassificacaoTributacaoReg;
    private Long idClassificacaoTributaria;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public Long getIdGrupoProduto() {
        return idGrupoProduto;
    }

    public ClassificacaoTributariaIbsCbs getObjClassificacaoRegular() {
        return objClassificacaoRegular;
    }

    public ClassificacaoTributariaIbsCbs getObjClassificacao() {
        return objClassificacao;
    }

    public Long getIdClassificacaoTributacaoReg() {
        return idClassificacaoTributacaoReg;
    }

    public Long getIdClassificacaoTributaria() {
        return idClassificacaoTributaria;
    }

    @Override
    public void setIdClassificacaoTributacaoReg(Long valor) {
        idClassificacaoTributacaoReg = valor;
    }

    @Override
    public void setIdClassificacaoTributaria(Long valor) {
        idClassificacaoTributaria = valor;
    }

    @Override
    public void setObjClassificacao(ClassificacaoTributariaIbsCbs valor) {
        objClassificacao = valor;
    }

    @Override
    public void setObjClassificacaoRegular(ClassificacaoTributariaIbsCbs valor) {
        objClassificacaoRegular = valor;
    }

    public void setIdGrupoProduto(Long valor) {
        idGrupoProduto = valor;
    }
}
