/*
 * Copies the net price, subtotal discount and rounding from the ECF item as one set, so the three
 * stay consistent; the base class then saves the item.
 */
package evdemex.importacao.erroanalises;

import br.telnerio.commons.domain.pojo.Item;
import br.telnerio.commons.domain.pojo.Operacao;

/** Preço líquido do item diferente do registrado pelo ECF (só apontado quando o total da operação também difere). */
public class PrecoLiquidoAnalise extends AbstractItemAnalise {

	public PrecoLiquidoAnalise(Operacao operacao, Item item, Item itemEcf, Object... partes) {
		super(operacao, item, itemEcf, partes);
	}

	@Override
	protected void aplicar(Item gravado, Item ecf) {
		gravado.setPrecoLiquido(ecf.getPrecoLiquido());
		gravado.setDescontoSubtotal(ecf.getDescontoSubtotal());
		gravado.setArredondamento(ecf.getArredondamento());
	}
}
