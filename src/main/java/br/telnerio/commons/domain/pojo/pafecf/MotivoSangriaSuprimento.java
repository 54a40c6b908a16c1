/*
 * Reason record for cash withdrawals or additions. It holds a numeric code, a description, a
 * chart-of-accounts id, and a TipoSangriaSuprimento value that tells which of the two kinds the
 * reason belongs to.
 */
package br.telnerio.commons.domain.pojo.pafecf;

import br.telnerio.commons.domain.pojo.enuns.pafecf.TipoSangriaSuprimento;
import br.telnerio.commons.domain.pojo.AbstractPojo;

public class MotivoSangriaSuprimento extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Integer codigo;
    private String descricao;
    /**
     * Points to its account entry by id only; no object reference is held, so the link is resolved
     * elsewhere.
     */
    private Long idPlanoContas;
    /**
     * Typed as the TipoSangriaSuprimento enum rather than a boolean; it is null until set.
     */
    private TipoSangriaSuprimento sangria;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public Integer getCodigo() {
        return codigo;
    }

    public String getDescricao() {
        return descricao;
    }

    public Long getIdPlanoContas() {
        return idPlanoContas;
    }

    public TipoSangriaSuprimento getSangria() {
        return sangria;
    }

    public void setCodigo(Integer valor) {
        codigo = valor;
    }

    public void setDescricao(String valor) {
        descricao = valor;
    }

    public void setIdPlanoContas(Long valor) {
        idPlanoContas = valor;
    }

    public void setSangria(TipoSangriaSuprimento valor) {
        sangria = valor;
    }
}
