/*
 * Generic base for the rules of consumed items: it ties the entity type E to a DAO over E and
 * passes that DAO to AbstractRegraNegocio.
 */
package evlarix.regranegocio;

import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;

import evlarix.dao.ItemConsumoDAO;
import evlarix.pojo.ItemConsumo;

// Base das regras de negócio de itens consumidos nas contas do gourmet
public abstract class ItemConsumoRN<E extends ItemConsumo, D extends ItemConsumoDAO<E>> extends AbstractRegraNegocio<E, D> {

    public ItemConsumoRN(D dao) {
        super(dao);
    }
}
