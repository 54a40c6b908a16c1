/*
 * Walks the shop group hierarchy held in group codes, built on HierarquiaDAO. buscaHierarquiasPais
 * turns a code into its six-character prefixes and fetches them all in one CONTIDO_EM query.
 * buscarGrupoShopComPai loads a group, attaches those ancestors as its structure, and links each
 * level to its parent.
 */
package br.telnerio.commons.domain.dao.b2c;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.domain.dao.HierarquiaDAO;
import br.telnerio.commons.domain.pojo.b2c.GrupoShop;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.XorStringDecoderB;

public class GrupoShopDAO extends HierarquiaDAO<GrupoShop> {

	/** O grupo do codigo e os seus ancestrais (cada nivel da hierarquia acrescenta 6 digitos ao codigo), do mais alto ao grupo. */
	public List<GrupoShop> buscaHierarquiasPais(String codigo) {
		List<String> codigos = new ArrayList<>();
		if (codigo != null) {
			// Example: a code of length 18 gives prefixes of 6, 12 and 18 characters. A code of
			// length 14 gives only 6 and 12, dropping the incomplete tail. A code shorter than six
			// gives an empty list and no query runs.
			for (int tamanho = 6; tamanho <= codigo.length(); tamanho += 6) {
				codigos.add(codigo.substring(0, tamanho));
			}
		}
		if (codigos.isEmpty()) {
			return new ArrayList<>();
		}
		return buscarLista(new Ordem(XorStringDecoderB.decode("")),
				new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, codigos.toArray(new String[codigos.size()])));
	}

	/** O grupo com a sua estrutura (os grupos ancestrais, do mais alto ao proprio grupo). */
	public GrupoShop buscarGrupoShopComPai(Long idGrupoShop) {
		GrupoShop grupo = buscarPorId(idGrupoShop);
		if (grupo != null) {
			grupo.setEstruturaGrupo(buscaHierarquiasPais(grupo.getCodigo()));
			// o pai de cada nível é o grupo do código 6 dígitos mais curto, que o envio da categoria ao e-commerce cria antes
			Map<String, GrupoShop> porCodigo = new HashMap<>();
			grupo.getEstruturaGrupo().forEach(g -> porCodigo.put(g.getCodigo(), g));
			// The loaded group overwrites any entry with the same code, so the returned object
			// itself receives its parent link.
			porCodigo.put(grupo.getCodigo(), grupo);
			for (GrupoShop nivel : porCodigo.values()) {
				if (nivel.getCodigo() != null && nivel.getCodigo().length() > 6) {
					// Trimming the last six characters gives the parent code; if no group with
					// that code was fetched, Map.get returns null and the parent stays null.
					nivel.setGrupoShopPai(porCodigo.get(nivel.getCodigo().substring(0, nivel.getCodigo().length() - 6)));
				}
			}
		}
		return grupo;
	}
}
