/*
 * Contract for objects that point to an IBS/CBS classification both by id and as a loaded
 * ClassificacaoTributariaIbsCbs. It holds a regular-classification id and a classification id,
 * each with a getter and setter. Objects are set through setObjClassificacao and
 * setObjClassificacaoRegular, but only the first has a matching getter.
 */
package br.telnerio.commons.domain.pojo.fiscal;

public interface ClassificacaoTributariaInterface {

    Long getId();

    Long getIdClassificacaoTributacaoReg();

    Long getIdClassificacaoTributaria();

    ClassificacaoTributariaIbsCbs getObjClassificacao();

    void setObjClassificacao(ClassificacaoTributariaIbsCbs valor);

    void setIdClassificacaoTributacaoReg(Long valor);

    void setIdClassificacaoTributaria(Long valor);

    /**
     * Accepts the regular classification object; the interface declares no getter for it.
     */
    void setObjClassificacaoRegular(ClassificacaoTributariaIbsCbs valor);
}
