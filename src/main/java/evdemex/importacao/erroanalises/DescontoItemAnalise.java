/*
 * Copies the item discount and the net price together from the ECF item, so the stored net price
 * agrees with the new discount; the base class then saves the item.
 */
package evdemex.importacao.erroanalises;

import br.telnerio.commons.domain.pojo.Item;
import br.telnerio.commons.domain.pojo.Operacao;

/** Desconto no item diferente do registrado pelo ECF. */
public class DescontoItemAnalise extends AbstractItemAnalise {

	public DescontoItemAnalise(Operacao operacao, Item item, Item itemEcf, Object... partes) {
		super(operacao, item, itemEcf, partes);
	}

	@Override
	protected void aplicar(Item gravado, Item ecf) {
		gravado.setDescontoItem(ecf.getDescontoItem());
		gravado.setPrecoLiquido(ecf.getPrecoLiquido());
	}
}
