package br.telnerio.commons.domain.pojo;

import br.telnerio.commons.domain.pojo.enuns.TipoPermissaoAcao;

public class PermissaoAcao extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Long idAcao;
    private Permissao permissao;
    private String descricao;

    public PermissaoAcao() {
    }

    public PermissaoAcao(int valor1, String valor2, String valor3, TipoPermissaoAcao valor4) {
        // TODO p10 ctor valor1
        this.descricao = valor2;
        // TODO p10 ctor valor3
        // TODO p10 ctor valor4
    }

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public Long getIdAcao() {
        return idAcao;
    }

    public Permissao getPermissao() {
        return permissao;
    }

    public void setDescricao(String valor) {
        descricao = valor;
    }
}
