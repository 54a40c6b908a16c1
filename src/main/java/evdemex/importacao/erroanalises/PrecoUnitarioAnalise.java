/*
 * Copies both the unit price and the gross price from the ECF item, so they change together; the
 * base class then saves the stored item.
 */
package evdemex.importacao.erroanalises;

import br.telnerio.commons.domain.pojo.Item;
import br.telnerio.commons.domain.pojo.Operacao;

/** Preço unitário (ou bruto) do item diferente do registrado pelo ECF. */
public class PrecoUnitarioAnalise extends AbstractItemAnalise {

	public PrecoUnitarioAnalise(Operacao operacao, Item item, Item itemEcf, Object... partes) {
		super(operacao, item, itemEcf, partes);
	}

	@Override
	protected void aplicar(Item gravado, Item ecf) {
		gravado.setPrecoUnitario(ecf.getPrecoUnitario());
		gravado.setPrecoBruto(ecf.getPrecoBruto());
	}
}
