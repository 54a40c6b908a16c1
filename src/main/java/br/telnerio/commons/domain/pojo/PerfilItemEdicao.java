package br.telnerio.commons.domain.pojo;

import br.telnerio.commons.domain.pojo.enuns.TipoPermissao;
import br.telnerio.commons.domain.pojo.enuns.TipoPermissaoAcao;

public class PerfilItemEdicao extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private String tipo;
    private TipoPermissao permissao;
    private TipoPermissaoAcao tipoPermissaoAcao;
    private PermissaoAcao permissaoAcao;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public String getTipo() {
        return tipo;
    }

    public TipoPermissao getPermissao() {
        return permissao;
    }

    public void setPermissao(TipoPermissao valor) {
        permissao = valor;
    }

    public TipoPermissaoAcao getTipoPermissaoAcao() {
        return tipoPermissaoAcao;
    }

    public void setTipoPermissaoAcao(TipoPermissaoAcao valor) {
        tipoPermissaoAcao = valor;
    }

    public PermissaoAcao getPermissaoAcao() {
        return permissaoAcao;
    }
}
