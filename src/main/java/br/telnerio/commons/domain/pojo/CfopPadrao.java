/*
 * Holds a code, a name, an inactive flag and two pairs of Object lists for CST and CSOSN ICMS
 * entries. Each setList setter writes the same list into both fields of its pair. After that call,
 * the ListObject getter and the plain list getter return one shared list.
 */
package br.telnerio.commons.domain.pojo;

import br.telnerio.commons.domain.dao.annotations.BDTransient;

import java.math.BigDecimal;
import java.util.List;

public class CfopPadrao extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private List<Object> cstsIcmsListObject;
    private List<Object> csosnIcmsListObject;
    @BDTransient
    private List<Object> listCstsIcms;
    @BDTransient
    private List<Object> listCsosnIcms;
    private boolean inativo;
    private Long codigo;
    private String nome;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public List<Object> getCstsIcmsListObject() {
        return cstsIcmsListObject;
    }

    public List<Object> getCsosnIcmsListObject() {
        return csosnIcmsListObject;
    }

    /** Os CSTs escolhidos na tela: são os que a tela lê de volta (getCstsIcmsListObject). */
    public void setListCstsIcms(List<Object> valor) {
        listCstsIcms = valor;
        cstsIcmsListObject = valor;
    }

    /**
     * This uses the same pairing as the CSTs: both csosn fields point at the caller's list, so
     * later additions to it show through both getters.
     */
    public void setListCsosnIcms(List<Object> valor) {
        listCsosnIcms = valor;
        csosnIcmsListObject = valor;
    }

    public boolean isInativo() {
        return inativo;
    }

    public void setInativo(boolean valor) {
        inativo = valor;
    }

    public void setCodigo(Long valor) {
        codigo = valor;
    }

    public void setNome(String valor) {
        nome = valor;
    }

    public String getNome() {
        return nome;
    }

    public Long getCodigo() {
        return codigo;
    }

    public List<Object> getListCstsIcms() {
        return listCstsIcms;
    }

    public List<Object> getListCsosnIcms() {
        return listCsosnIcms;
    }
}
