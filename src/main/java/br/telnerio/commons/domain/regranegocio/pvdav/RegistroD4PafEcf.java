/*
 * Collects log entries for items as they are added, changed or removed. Each call to addItem
 * copies the item's fiscal fields and the current time into a new LogItem. The accumulated entries
 * are read back in the order they were added.
 */
package br.telnerio.commons.domain.regranegocio.pvdav;

import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.domain.pojo.ILogItem;
import br.telnerio.commons.domain.pojo.LogItem;
import br.telnerio.commons.domain.pojo.enuns.ELogItemTipo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Registro D4 do PAF-ECF: guarda, enquanto o documento está aberto na tela, cada inclusão, alteração e
 * exclusão de item; os registros são gravados no log de itens quando o documento é gravado.
 */
public class RegistroD4PafEcf implements Serializable {

	private static final long serialVersionUID = 1L;

	private final List<LogItem> itens = new ArrayList<>();

	public void addItem(ILogItem item, ELogItemTipo tipo) {
		// A null item is ignored and adds no entry.
		if (item == null) {
			return;
		}
		LogItem log = new LogItem();
		log.setTipo(tipo);
		// The timestamp comes from DataHoraFactory at the moment of the call. The item's later
		// changes do not affect an entry already created.
		log.setDataHora(DataHoraFactory.getDataHora());
		log.setIdProduto(item.getIdproduto());
		log.setUnidadeMedida(item.getUnidadeMedida());
		log.setSituacaoTributaria(item.getSituacaoTributaria());
		log.setAliquota(item.getAliquota());
		log.setPercentualDesconto(item.getPercentualDesconto());
		log.setAcrescimo(item.getAcrescimo());
		log.setDescontoAlteracao(item.getDescontoAlteracao());
		log.setAcrescimoAlteracao(item.getAcrescimoAlteracao());
		itens.add(log);
	}

	/**
	 * Returns the internal list itself, so changes made by the caller also change this record's
	 * entries.
	 */
	public List<LogItem> getItens() {
		return itens;
	}
}
