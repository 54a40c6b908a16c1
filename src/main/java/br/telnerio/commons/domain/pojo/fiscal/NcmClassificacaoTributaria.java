/*
 * Links an NCM code, by idNcm, to an IBS/CBS tax classification. It keeps a classification id and
 * the regular one (idClassificacaoTributacaoReg), plus ClassificacaoTributariaIbsCbs objects that
 * callers set themselves. It implements ClassificacaoTributariaInterface like the natureza de
 * operação and product links, so the same code can fill ids and objects on any of them.
 */
package br.telnerio.commons.domain.pojo.fiscal;

import br.telnerio.commons.domain.pojo.AbstractPojo;

public class NcmClassificacaoTributaria extends AbstractPojo implements ClassificacaoTributariaInterface {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Long idNcm;
    private Long idClassificacaoTributaria;
    private Long idClassificacaoTributacaoReg;
    /**
     * Filled only by setObjClassificacao; nothing here derives it from idClassificacaoTributaria,
     * so the id and the object must be kept in step by the caller.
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

    public Long getIdNcm() {
        return idNcm;
    }

    public void setIdNcm(Long valor) {
        idNcm = valor;
    }

    public Long getIdClassificacaoTributaria() {
        return idClassificacaoTributaria;
    }

    public Long getIdClassificacaoTributacaoReg() {
        return idClassificacaoTributacaoReg;
    }

    public void setObjClassificacao(ClassificacaoTributariaIbsCbs valor) {
        objClassificacao = valor;
    }

    public void setObjClassificacaoRegular(ClassificacaoTributariaIbsCbs valor) {
        objClassificacaoRegular = valor;
    }

    @Override
    public ClassificacaoTributariaIbsCbs getObjClassificacao() {
        return objClassificacao;
    }

    @Override
    public void setIdClassificacaoTributacaoReg(Long valor) {
        idClassificacaoTributacaoReg = valor;
    }

    @Override
    public void setIdClassificacaoTributaria(Long valor) {
        idClassificacaoTributaria = valor;
    }
}
