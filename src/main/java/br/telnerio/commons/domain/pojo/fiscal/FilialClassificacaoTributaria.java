/*
 * Assigns IBS/CBS tax classifications to a branch through ClassificacaoTributariaInterface.
 * GrupoProdutoClassificacaoTributaria fulfils the same contract for product groups. The class
 * stores two classification ids and two ClassificacaoTributariaIbsCbs objects, each set on its
 * own.
 */
package br.telnerio.commons.domain.pojo.fiscal;

import br.telnerio.commons.domain.pojo.AbstractPojo;

public class FilialClassificacaoTributaria extends AbstractPojo implements ClassificacaoTributariaInterface {

    private static final long serialVersionUID = 1L;

    private Long id;
    /**
     * Not among the interface methods, so code that works only through
     * ClassificacaoTributariaInterface cannot reach it.
     */
    private Long idFilial;
    private Long idClassificacaoTributacaoReg;
    private Long idClassificacaoTributaria;
    /**
     * Setting an object never changes either id, and setting an id never loads an object. A caller
     * that changes one must update the others itself.
     */
    private ClassificacaoTributariaIbsCbs objClassificacao;
    private ClassificacaoTributariaIbsCbs objClassificacaoRegular;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public Long getIdFilial() {
        return idFilial;
    }

    @Override
    public Long getIdClassificacaoTributacaoReg() {
        return idClassificacaoTributacaoReg;
    }

    @Override
    public Long getIdClassificacaoTributaria() {
        return idClassificacaoTributaria;
    }

    @Override
    public ClassificacaoTributariaIbsCbs getObjClassificacao() {
        return objClassificacao;
    }

    @Override
    public void setObjClassificacao(ClassificacaoTributariaIbsCbs valor) {
        objClassificacao = valor;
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
    public void setObjClassificacaoRegular(ClassificacaoTributariaIbsCbs valor) {
        objClassificacaoRegular = valor;
    }

    public void setIdFilial(Long valor) {
        idFilial = valor;
    }
}
