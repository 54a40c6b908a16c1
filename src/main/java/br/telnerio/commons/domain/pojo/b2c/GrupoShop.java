package br.telnerio.commons.domain.pojo.b2c;

import br.telnerio.commons.domain.pojo.AbstractPojo;
import java.util.List;

public class GrupoShop extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private String nome;
    private String codigo;
    private GrupoShop grupoShopPai;
    private List<GrupoShop> estruturaGrupo;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public String getNome() {
        return nome;
    }

    public String getCodigo() {
        return codigo;
    }

    public GrupoShop getGrupoShopPai() {
        return grupoShopPai;
    }

    public void setEstruturaGrupo(List<GrupoShop> valor) {
        estruturaGrupo = valor;
    }

    public void setNome(String valor) {
        nome = valor;
    }

    public List<GrupoShop> getEstruturaGrupo() {
        return estruturaGrupo;
    }
}
