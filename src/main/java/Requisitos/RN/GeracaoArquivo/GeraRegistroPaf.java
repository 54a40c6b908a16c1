package Requisitos.RN.GeracaoArquivo;

import br.telnerio.commons.core.util.MapResultSet;

import evdemex.HashPafEcf;
import Requisitos.RN.GeracaoArquivo.AbstractGeraRegistroPaf;

/**
 * Base for the record writers: fills the "ishashvalido" flag that the writers read through
 * isHashValido before formatting a row.
 */
public class GeraRegistroPaf extends AbstractGeraRegistroPaf {

	@Override
	public void calcularHash(MapResultSet map, String tabela) {
		String colunaHash = HashPafEcf.getInstance().getColunaHashTabela(tabela);
		// Tables with no hash column get no flag at all.
		if (colunaHash != null) {
			Long hashC = HashPafEcf.getInstance().gerarHash(map, tabela);
			Object hash = map.get(colunaHash);
			// Compares as text, so a Long hash and a stored numeric or string hash match when
			// their digits agree; a null stored hash is marked invalid.
			map.put("ishashvalido", hash != null && hashC.toString().equals(hash.toString()));
		}
	}
}
