/*
 * Selects Bem records of one filial for the periodic depreciation and PIS/COFINS runs. The period
 * bounds come from the RegistroAtivoImobilizado through getInicioPeriodo and getFimPeriodo of
 * AbstractAtivoImobilizadoCommonDAO. Each method passes a flat sequence of Condicao items to
 * buscarLista, in which explicit E and OU items and parenthesis separators build the nested
 * boolean shape. The calculation queries and the reversal queries mirror each other: one pair is
 * keyed on StatusDepreciacao and the other on StatusAtivoPisCofins.
 */
package br.telnerio.commons.domain.dao;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.OperadorLogico;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.Separador;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.ativoimobilizado.Bem;
import br.telnerio.commons.domain.pojo.ativoimobilizado.RegistroAtivoImobilizado;
import br.telnerio.commons.domain.pojo.enuns.ativoimobilizado.StatusAtivoPisCofins;
import br.telnerio.commons.domain.pojo.enuns.ativoimobilizado.StatusDepreciacao;
import java.util.List;
import unnamed.XorStringDecoderB;

public class BemCommonDAO extends AbstractAtivoImobilizadoCommonDAO<Bem> {

	/** Bens da filial em depreciação (ou com saída a partir do início do período) com entrada até o fim do período. */
	public List<Bem> buscarBensParaCalculoDepreciacao(RegistroAtivoImobilizado registroAtual, Filial filial) {
		// The items give the shape: filial, date up to the period end, E ( DEPRECIANDO OU ( SAIDA,
		// date from the period start ) ). The two closing parentheses at the end must stay paired
		// with the two openings, or the OU would escape its group. filial and registroAtual must
		// not be null, because filial.getId and the period getters run before the query.
		return buscarLista(new Ordem(XorStringDecoderB.decode("")), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, filial.getId()),
				new Condicao(XorStringDecoderB.decode(""), Operador.MENOR_IGUAL_QUE, getFimPeriodo(registroAtual)),
				new Condicao(OperadorLogico.E), new Condicao(Separador.ABRE_PARENTESIS),
				new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, StatusDepreciacao.DEPRECIANDO.getId()),
				new Condicao(OperadorLogico.OU), new Condicao(Separador.ABRE_PARENTESIS),
				new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, StatusDepreciacao.SAIDA.getId()),
				new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_IGUAL_QUE, getInicioPeriodo(registroAtual)),
				new Condicao(Separador.FECHA_PARENTESIS), new Condicao(Separador.FECHA_PARENTESIS));
	}

	/** Bens com depreciação finalizada (baixada) a partir do início do período, que voltam a depreciar. */
	public List<Bem> buscarAtivosBaixadosDepreciacaoParaEstornar(RegistroAtivoImobilizado registroAtual, Filial filial) {
		// No OU or parentheses are needed here: the filial, the FINALIZADA status and a date from
		// the period start are plain conditions in sequence.
		return buscarLista(new Ordem(XorStringDecoderB.decode("")), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, filial.getId()),
				new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, StatusDepreciacao.FINALIZADA.getId()),
				new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_IGUAL_QUE, getInicioPeriodo(registroAtual)));
	}

	/** Bens da filial calculando PIS/COFINS (ou com saída a partir do início do período) com entrada até o fim do período. */
	public List<Bem> buscarBensParaCalculoPisCofins(RegistroAtivoImobilizado registroAtual, Filial filial) {
		// Same nesting as the depreciation query, with CALCULANDO and SAIDA from
		// StatusAtivoPisCofins in place of the StatusDepreciacao values.
		return buscarLista(new Ordem(XorStringDecoderB.decode("")), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, filial.getId()),
				new Condicao(XorStringDecoderB.decode(""), Operador.MENOR_IGUAL_QUE, getFimPeriodo(registroAtual)),
				new Condicao(OperadorLogico.E), new Condicao(Separador.ABRE_PARENTESIS),
				new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, StatusAtivoPisCofins.CALCULANDO.getId()),
				new Condicao(OperadorLogico.OU), new Condicao(Separador.ABRE_PARENTESIS),
				new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, StatusAtivoPisCofins.SAIDA.getId()),
				new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_IGUAL_QUE, getInicioPeriodo(registroAtual)),
				new Condicao(Separador.FECHA_PARENTESIS), new Condicao(Separador.FECHA_PARENTESIS));
	}

	/**
	 * Mirrors the depreciation reversal query with StatusAtivoPisCofins.FINALIZADA. Because of the
	 * date bound from the period start, a bem that reached FINALIZADA earlier is not returned.
	 */
	public List<Bem> buscarAtivosBaixadosPisCofinsParaEstornar(RegistroAtivoImobilizado registroAtual, Filial filial) {
		return buscarLista(new Ordem(XorStringDecoderB.decode("")), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, filial.getId()),
				new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, StatusAtivoPisCofins.FINALIZADA.getId()),
				new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_IGUAL_QUE, getInicioPeriodo(registroAtual)));
	}
}
