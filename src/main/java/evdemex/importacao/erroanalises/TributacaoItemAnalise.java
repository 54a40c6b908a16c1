/*
 * Corrects a stored item whose taxation differs from what the ECF recorded. When the base class
 * applies the analysis, it copies the ECF item's taxation and partial totalizer code onto the
 * stored item, together, so the two stay consistent.
 */
package evdemex.importacao.erroanalises;

import br.telnerio.commons.domain.pojo.Item;
import br.telnerio.commons.domain.pojo.Operacao;

/** Tributação do item diferente da registrada pelo ECF. */
public class TributacaoItemAnalise extends AbstractItemAnalise {

	public TributacaoItemAnalise(Operacao operacao, Item item, Item itemEcf, Object... partes) {
		super(operacao, item, itemEcf, partes);
	}

	@Override
	protected void aplicar(Item gravado, Item ecf) {
		gravado.setTributacao(ecf.getTributacao());
		gravado.setCodigoTotalizadorParcial(ecf.getCodigoTotalizadorParcial());
	}
}
