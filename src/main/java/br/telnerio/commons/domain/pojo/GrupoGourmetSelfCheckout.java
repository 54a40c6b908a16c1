/*
 * Holds a self-checkout group: its tipo, a linked idGrupoEvlarix, a descricao and two images as
 * raw bytes, banner and icone, both marked @BDLazy apart from the plain fields.
 */
package br.telnerio.commons.domain.pojo;

import br.telnerio.commons.domain.pojo.annotations.BDLazy;
import br.telnerio.commons.domain.pojo.enuns.TipoGrupoGourmetSelfCheckout;

public class GrupoGourmetSelfCheckout extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private TipoGrupoGourmetSelfCheckout tipo;
    private Long idGrupoEvlarix;
    private String descricao;
    @BDLazy
    private byte[] banner;
    @BDLazy
    private byte[] icone;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public TipoGrupoGourmetSelfCheckout getTipo() {
        return tipo;
    }

    public Long getIdGrupoEvlarix() {
        return idGrupoEvlarix;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setTipo(TipoGrupoGourmetSelfCheckout valor) {
        tipo = valor;
    }

    public void setIdGrupoEvlarix(Long valor) {
        idGrupoEvlarix = valor;
    }

    public void setDescricao(String valor) {
        descricao = valor;
    }

    public byte[] getBanner() {
        return banner;
    }

    public void setBanner(byte[] valor) {
        banner = valor;
    }

    public byte[] getIcone() {
        return icone;
    }

    public void setIcone(byte[] valor) {
        icone = valor;
    }
}
