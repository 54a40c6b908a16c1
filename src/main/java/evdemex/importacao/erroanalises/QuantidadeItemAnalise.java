/*
 * Copies the quantity and the gross price from the ECF item together, since the gross price goes
 * with the quantity; the base class then saves the item.
 */
package evdemex.importacao.erroanalises;

import br.telnerio.commons.domain.pojo.Item;
import br.telnerio.commons.domain.pojo.Operacao;

/** Quantidade do item diferente da registrada pelo ECF. */
public class QuantidadeItemAnalise extends AbstractItemAnalise {

	public QuantidadeItemAnalise(Operacao operacao, Item item, Item itemEcf, Object... partes) {
		super(operacao, item, itemEcf, partes);
	}

	@Override
	protected void aplicar(Item gravado, Item ecf) {
		gravado.setQuantidade(ecf.getQuantidade());
		gravado.setPrecoBruto(ecf.getPrecoBruto());
	}
}
