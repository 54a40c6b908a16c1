/*
 * Immutable description of one table in the PDV base load. The constructor turns null clauses into
 * empty strings, so every getter except getTabelaLocal never returns null; the local table name is
 * kept exactly as given.
 */
package evdemex.helper;

// Uma tabela da carga de base do PDV: a tabela local, as colunas copiadas e as cláusulas de seleção, exclusão e junção
public class InfoCargaBase {

	private final String tabelaLocal;
	private final String colunas;
	private final String whereSelect;
	private final String whereDelete;
	private final String leftJoin;

	public InfoCargaBase(String tabelaLocal, String colunas, String whereSelect, String whereDelete, String leftJoin) {
		this.tabelaLocal = tabelaLocal;
		// An empty string, not null, marks an absent clause, so callers can test its length or
		// concatenate it without a null check.
		this.colunas = naoNulo(colunas);
		this.whereSelect = naoNulo(whereSelect);
		this.whereDelete = naoNulo(whereDelete);
		this.leftJoin = naoNulo(leftJoin);
	}

	private static String naoNulo(String texto) {
		return texto == null ? "" : texto;
	}

	public String getTabelaLocal() {
		return tabelaLocal;
	}

	// colunas da tabela levadas ao PDV; vazio quando são todas
	public String getColunas() {
		return colunas;
	}

	public String getWhereSelect() {
		return whereSelect;
	}

	public String getWhereDelete() {
		return whereDelete;
	}

	public String getLeftJoin() {
		return leftJoin;
	}
}
