/*
 * Resolves each layout variable for PDV duplicata printing in a fixed precedence. It falls back to
 * ImpressaoDuplicata only when nothing else supplies a value.
 */
package br.telnerio.commons.modulo.financeiro.impressao;

import br.telnerio.commons.core.impressao.Tratamento;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.domain.pojo.VariavelLayout;

/**
 * Duplicata impressa no PDV: os valores de cada duplicata vem prontos nos registros montados pelo PDV
 * (um mapa por duplicata, pelo codigo da variavel), sem consulta aos documentos financeiros.
 */
public class ImpressaoDuplicataPDV extends ImpressaoDuplicata {

	public ImpressaoDuplicataPDV(Sessao sessao) {
		super(sessao);
	}

	@Override
	public Object trataValor(Sessao sessao, VariavelLayout variavel, Object dado, Sql sql) {
		// Print time and date come from the clock before the map is read, so any value stored
		// under those variables is ignored.
		if (variavel.getTratamento() == Tratamento.HORA_IMPRESSAO) {
			return DataHoraFactory.getDataHora();
		} else if (variavel.getTratamento() == Tratamento.DATA_IMPRESSAO) {
			return DataHoraFactory.getData();
		}
		Object valor = getMapImpressao() == null ? null : getMapImpressao().get(variavel.getCodigo());
		// The precedence is map value, then the incoming dado, then super.trataValor; for example,
		// an empty map and a null dado reach super.
		return valor != null ? valor : dado != null ? dado : super.trataValor(sessao, variavel, dado, sql);
	}
}
