/*
 * Finds a Cidade by name within a state. One method matches exactly in the database. The others
 * load every city of the state and compare names in memory, ignoring case, and in one variant also
 * ignoring accents.
 */
package br.telnerio.commons.domain.dao;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Cidade;

import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class CidadeCommonDAO extends AbstractDAO<Cidade> {

	public Cidade buscarPorNome(String nomeCidade, Long idEstado) {
		// A null idEstado matches, through IS_NULL, only the cities that have no state, not all
		// cities.
		Condicao estado = idEstado == null ? new Condicao(XorStringDecoderB.decode(""), Operador.IS_NULL)
				: new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idEstado);
		// Names are matched after the fetch. Cities with a null name are skipped, a null
		// nomeCidade matches nothing and yields null, and the first match in list order wins.
		return buscarLista(estado).stream().filter(cidade -> cidade.getNome() != null && cidade.getNome().equalsIgnoreCase(nomeCidade))
				.findFirst().orElse(null);
	}

	public Cidade buscarPorNomeIgual(String cidade, Long id) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, cidade));
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, id));
		return buscarPor(condicoes.toArray(new Condicao[condicoes.size()]));
	}

	public Cidade buscarPorNomeSemAcento(String municipio, Long id) {
		String nome = Util.removerAcentos(municipio);
		return buscarLista(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, id)).stream()
				.filter(cidade -> Util.removerAcentos(cidade.getNome()).equalsIgnoreCase(nome)).findFirst().orElse(null);
	}
}
