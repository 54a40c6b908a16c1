/*
 * Grants a TipoPermissao on one dashboard, identified by codigoDashBoard, to the profile whose id
 * is idperfil.
 */
package br.telnerio.commons.domain.pojo.dashboard;

import br.telnerio.commons.domain.pojo.enuns.TipoPermissao;
import br.telnerio.commons.domain.pojo.AbstractPojo;

public class PermissaoDashBoard extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    /**
     * Profile and dashboard are referenced by id and code only, not by objects, so a mismatched
     * pair is not detected here.
     */
    private Long idperfil;
    private String codigoDashBoard;
    /**
     * Null until set; this class does not treat a null permission as any particular TipoPermissao.
     */
    private TipoPermissao permissao;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public void setIdperfil(Long valor) {
        idperfil = valor;
    }

    public void setCodigoDashBoard(String valor) {
        codigoDashBoard = valor;
    }

    public TipoPermissao getPermissao() {
        return permissao;
    }

    public void setPermissao(TipoPermissao valor) {
        permissao = valor;
    }

    public String getCodigoDashBoard() {
        return codigoDashBoard;
    }

    public Long getIdperfil() {
        return idperfil;
    }
}
