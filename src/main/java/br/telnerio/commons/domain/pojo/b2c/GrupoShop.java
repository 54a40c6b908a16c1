/*
 * Builds a shop group tree on top of Hierarquia. Each group holds an object reference to its
 * parent and a list of GrupoShop.
 */
package br.telnerio.commons.domain.pojo.b2c;

import br.telnerio.commons.domain.pojo.Hierarquia;
import java.util.List;

public class GrupoShop extends Hierarquia {

    private static final long serialVersionUID = 1L;

    /**
     * Nothing here stops a group from being set as its own parent or ancestor.
     */
    private GrupoShop grupoShopPai;
    /**
     * The setter keeps the list reference it is given, and the getter returns that same list, not
     * a copy.
     */
    private List<GrupoShop> estruturaGrupo;

    public GrupoShop getGrupoShopPai() {
        return grupoShopPai;
    }

    public void setGrupoShopPai(GrupoShop valor) {
        grupoShopPai = valor;
    }

    public void setEstruturaGrupo(List<GrupoShop> valor) {
        estruturaGrupo = valor;
    }

    public List<GrupoShop> getEstruturaGrupo() {
        return estruturaGrupo;
    }
}
