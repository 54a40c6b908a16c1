/*
 * Stubs the id lookup and the parents lookup of GrupoShopDAO to check how buscarGrupoShopComPai
 * links the levels of a code hierarchy built from 6-digit segments. The stub returns a grandchild
 * and a list of three levels, ordered from the root down to the grandchild's own code. Each
 * level's parent must be the list element whose code is one segment shorter.
 */
package br.telnerio.commons.domain.dao.b2c;

import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import br.telnerio.commons.domain.pojo.b2c.GrupoShop;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * A shop group loaded with its parent: the e-commerce processors send each group's parent category first, so each
 * level carries the group whose code is 6 digits shorter.
 */
class GrupoShopDAOTest {

    private static GrupoShop grupo(String codigo) {
        GrupoShop grupo = new GrupoShop();
        grupo.setCodigo(codigo);
        return grupo;
    }

    @Test
    void grupoComPaiLigaCadaNivelAoSeuPai() {
        GrupoShop neto = grupo("000001000002000003");
        // The third element has the same code as neto but is a different object, so the links are
        // checked on the list's own instances.
        List<GrupoShop> estrutura = new ArrayList<>(List.of(grupo("000001"), grupo("000001000002"), grupo("000001000002000003")));
        GrupoShopDAO dao = new GrupoShopDAO() {
            @Override
            public GrupoShop buscarPorId(Long id) {
                return neto;
            }

            @Override
            public List<GrupoShop> buscaHierarquiasPais(String codigo) {
                return estrutura;
            }
        };
        // The stub ignores the id and returns neto whatever is passed.
        GrupoShop lido = dao.buscarGrupoShopComPai(3L);
        // The parent of the grandchild, code 000001000002000003, must be the list's 12-digit
        // element, as that same instance.
        assertSame(estrutura.get(1), lido.getGrupoShopPai());
        // One level up, the 12-digit element's parent must be the 6-digit root.
        assertSame(estrutura.get(0), lido.getGrupoShopPai().getGrupoShopPai());
        // The root has no shorter code, so its parent stays null.
        assertNull(estrutura.get(0).getGrupoShopPai());
    }
}
