/*
 * Business rules for the links between a product and its e-commerce categories, working through a
 * CategoriaEcommerceDAO created in the constructor and handed to the base class. Reading by
 * product fills each category's group-shop name by looking up the group through GrupoShopRN.
 * Saving a product deletes the categories it marks for removal before inserting new ones. When the
 * product has a group shop, entries for that group are dropped from the incoming list and the
 * stored record found for the product and group is deleted before the inserts.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.dao.CategoriaEcommerceDAO;
import br.telnerio.commons.domain.pojo.CategoriaEcommerce;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.b2c.GrupoShop;
import br.telnerio.commons.domain.regranegocio.b2c.GrupoShopRN;

import java.util.List;

import unnamed.XorStringDecoderB;

public class CategoriaEcommerceRN extends AbstractRegraNegocio<CategoriaEcommerce, CategoriaEcommerceDAO> {

    public CategoriaEcommerceRN() {
        super(new CategoriaEcommerceDAO());
    }

    /**
     * Returns the instance held by PoolRegraNegocio instead of building a new one.
     */
    public static CategoriaEcommerceRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(CategoriaEcommerceRN.class);
    }

    public List<CategoriaEcommerce> buscarListaCategoriaPorProduto(Long idProduto) {
        List<CategoriaEcommerce> lista = getDao().buscarListaCategoriaPorProduto(idProduto);

        // A null or empty result is returned as is, with no group lookups.
        if (!Util.listNullOrEmpty(lista)) {
            for (CategoriaEcommerce catEcom : lista) {
                // One GrupoShopRN lookup runs per category, so the cost grows with the number of
                // rows.
                GrupoShop grupo = GrupoShopRN.getInstance().buscarPorId(catEcom.getIdGrupoShop());
                // When the group is not found, a fixed text is set, so the name is never left
                // null.
                catEcom.setNomeGrupoShop(grupo != null ? grupo.getNome() : XorStringDecoderB.decode(""));
            }
        }

        return lista;
    }

    /**
     * A null product does nothing; deletions run before the list is saved.
     */
    public void gravarLista(Sessao s, Produto produto) throws UnicoMensagemUsuarioException {
        if (produto != null) {
            excluirLista(s, produto.getListaCategoriaEcommerceExcluir());
            gravarLista(s, produto.getId(), produto.getIdGrupoShop(), produto.getListaCategoriaEcommerce());
        }
    }


    /**
     * Changes the caller's list in place, so after the call it holds only the entries that were
     * inserted.
     */
    public void gravarLista(Sessao s, Long idProduto, Long idGrupoShop, List<CategoriaEcommerce> categoriaEcommerceList)
            throws UnicoMensagemUsuarioException {

        if (!Util.listNullOrEmpty(categoriaEcommerceList)) {
            //Remove da lista os registros já gravados (id > 0)
            categoriaEcommerceList.removeIf(intEcommerce -> {
                if (!Util.longNullOuZero(intEcommerce.getId()) && intEcommerce.getId() > 0)
                    return true;
                return false;
            });


            if (!Util.longNullOuZero(idGrupoShop)) {
                // Every remaining entry needs a non-null group id here, since compareTo is called
                // on it.
                categoriaEcommerceList.removeIf(intEcommerce -> {
                    if (intEcommerce.getIdGrupoShop().compareTo(idGrupoShop) == 0)
                        return true;
                    return false;
                });

                // Excluir categoria antiga do grupo shop
                CategoriaEcommerce catEcom = getDao().buscarPorIdProdutoIdCategoria(idProduto, idGrupoShop);
                if (catEcom != null) {
                    excluir(catEcom, s);
                }
            }

            for (CategoriaEcommerce categoria : categoriaEcommerceList) {
                // The product id is set before each insert, so callers need not fill it on new
                // entries.
                categoria.setIdProduto(idProduto);

                incluir(categoria, s);
            }
        }
    }
}
