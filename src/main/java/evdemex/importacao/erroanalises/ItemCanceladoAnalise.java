/*
 * Copies only the cancelled flag from the ECF item. The base class then saves the stored item.
 */
package evdemex.importacao.erroanalises;

import br.telnerio.commons.domain.pojo.Item;
import br.telnerio.commons.domain.pojo.Operacao;

/** Item cancelado de um lado e não do outro: vale o cancelamento registrado pelo ECF. */
public class ItemCanceladoAnalise extends AbstractItemAnalise {

	public ItemCanceladoAnalise(Operacao operacao, Item item, Item itemEcf, Object... partes) {
		super(operacao, item, itemEcf, partes);
	}

	@Override
	protected void aplicar(Item gravado, Item ecf) {
		gravado.setCancelado(ecf.isCancelado());
	}
}
