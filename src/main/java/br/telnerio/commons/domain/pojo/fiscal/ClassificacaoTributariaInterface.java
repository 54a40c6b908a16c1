package br.telnerio.commons.domain.pojo.fiscal;

public interface ClassificacaoTributariaInterface {

    Long getIdClassificacaoTributacaoReg();

    Long getIdClassificacaoTributaria();

    ClassificacaoTributariaIbsCbs getObjClassificacao();

    void setObjClassificacao(ClassificacaoTributariaIbsCbs valor);
}
