/*
 * Holds one C180 consolidation of code-55 sales documents. Its C181 and C185 child records are
 * kept in string-keyed maps and its C188 records in a list. Item values are summed into the item
 * total inherited from RegistroConsolidacao.
 */
package br.telnerio.commons.sped.contribuicoes.blococ;

import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.sped.contribuicoes.RegistroConsolidacao;
import br.telnerio.commons.sped.contribuicoes.interfaces.RegistroBlocoCPisCofins;
import br.telnerio.commons.sped.fiscal.RegistroSpedFiscalAnotacao;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Registro C180
 */

@RegistroSpedFiscalAnotacao(registro = "C180",descricao = "Consolidação de notas fiscais eletrônicas emitidas pela pessoa jurídica cód 55 - vendas")
public class RegistroC180 extends RegistroConsolidacao implements RegistroBlocoCPisCofins {
	public static final long serialVersionUID = -3911281635149656026L;
	/**
	 * Children are keyed by String, so a put with an existing key replaces that child. The C188
	 * children go in a list, which keeps each one in insertion order.
	 */
	private Map<String, RegistroC181> registroC181 = new HashMap<String, RegistroC181>();
	private Map<String, RegistroC185> registroC185 = new HashMap<String, RegistroC185>();
	private List<RegistroC188> registroC188 = new ArrayList<RegistroC188>();

	public Map<String, RegistroC181> getRegistroC181() {
		return registroC181;
	}

	public void setRegistroC181(Map<String, RegistroC181> registroC181) {
		this.registroC181 = registroC181;
	}

	public Map<String, RegistroC185> getRegistroC185() {
		return registroC185;
	}

	public void setRegistroC185(Map<String, RegistroC185> registroC185) {
		this.registroC185 = registroC185;
	}

	public List<RegistroC188> getRegistroC188() {
		return registroC188;
	}

	public void setRegistroC188(List<RegistroC188> registroC188) {
		this.registroC188 = registroC188;
	}

	/**
	 * When Util.bigDecimalNullOrZero accepts the current total, vlItem replaces it instead of
	 * being added. Otherwise vlItem is added, so a total of 200.00 plus a vlItem of 35.50 becomes
	 * 235.50.
	 */
	public void somaTotalItem(BigDecimal vlItem) {
		if (Util.bigDecimalNullOrZero(getValorTotalItem())) {
			setValorTotalItem(vlItem);
		} else {
			setValorTotalItem(getValorTotalItem().add(vlItem));
		}
	}

}
