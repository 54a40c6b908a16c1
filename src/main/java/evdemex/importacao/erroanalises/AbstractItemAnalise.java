/*
 * Base class for a divergence in one item field. It holds the stored item and the ECF's item.
 * corrigir runs only when isCorrigivel holds: the subclass's aplicar copies the field, then ItemRN
 * saves the stored item.
 */
package evdemex.importacao.erroanalises;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.domain.pojo.Item;
import br.telnerio.commons.domain.pojo.Operacao;
import br.telnerio.commons.modulo.pdv.regranegocio.ItemRN;

/** Divergência num campo de um item: o item gravado recebe o valor do item do ECF e é alterado na base. */
public abstract class AbstractItemAnalise extends ErroAnalise {

	private final Item item;
	private final Item itemEcf;

	protected AbstractItemAnalise(Operacao operacao, Item item, Item itemEcf, Object... partes) {
		super(operacao, partes);
		this.item = item;
		this.itemEcf = itemEcf;
	}

	public Item getItem() {
		return item;
	}

	public Item getItemEcf() {
		return itemEcf;
	}

	@Override
	public boolean isCorrigivel() {
		// Needs a stored item that has an id, meaning it is already in the database, plus an ECF
		// item to copy from.
		return item != null && item.getId() != null && itemEcf != null;
	}

	@Override
	public void corrigir(Sessao sessao) throws UnicoMensagemUsuarioException {
		if (isCorrigivel()) {
			aplicar(item, itemEcf);
			// The save comes after aplicar so that the copied fields are what gets written.
			ItemRN.getInstance().alterar(item, sessao);
		}
	}

	/** Copia para o item gravado o campo divergente do item do ECF. */
	protected abstract void aplicar(Item gravado, Item ecf);
}
