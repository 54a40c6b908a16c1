/*
 * Holds an update series as two strings, versao and codigo, beside its id; each has a getter and
 * setter, and nothing checks their format.
 */
package br.telnerio.commons.domain.pojo.crm;

import br.telnerio.commons.domain.pojo.AbstractPojo;

public class ControleSerieAtualizacao extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private String versao;
    private String codigo;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public String getVersao() {
        return versao;
    }

    public String getCodigo() {
        return codigo;
    }

    public void setVersao(String valor) {
        versao = valor;
    }

    public void setCodigo(String valor) {
        codigo = valor;
    }
}
