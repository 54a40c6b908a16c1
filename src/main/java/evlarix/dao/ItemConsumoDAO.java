/*
 * Abstract generic base for DAOs of ItemConsumo subtypes; TransferenciaContaClienteItemDAO extends
 * it.
 */
package evlarix.dao;

import br.telnerio.commons.domain.dao.AbstractDAO;

import evlarix.pojo.ItemConsumo;

// Base dos DAOs de itens consumidos nas contas do gourmet
public abstract class ItemConsumoDAO<E extends ItemConsumo> extends AbstractDAO<E> {

    /**
     * Only delegates to AbstractDAO's no-argument constructor.
     */
    public ItemConsumoDAO() {
        super();
    }
}
