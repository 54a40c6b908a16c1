/*
 * Shared queries for tree-shaped registers whose code is a string of fixed-width segments, one per
 * level. Children are found by code prefix and told apart by code length, so a level-n code is
 * TAMANHO_NIVEL times n characters long. Subclasses only fix the entity type.
 */
package br.telnerio.commons.domain.dao;

import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.EnumSimNao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Hierarquia;
import java.util.ArrayList;
import java.util.List;
import unnamed.XorStringDecoderB;

public abstract class HierarquiaDAO<E extends Hierarquia> extends AbstractDAO<E> {

	/** Tamanho do segmento de código de cada nível da hierarquia. */
	protected static final int TAMANHO_NIVEL = 6;

	public E buscarPorNome(String nome) {
		return buscarPor(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, nome));
	}

	// os códigos são gravados com os segmentos completos (Util.padr, espaços à esquerda): compara-se o código inteiro
	public E buscarPorNomeCodigoPai(String nome, String codigoPai) {
		// codigoPai must not be null, since its length is read. The prefix match also returns the
		// parent and deeper rows, so only a code exactly one segment longer counts. With a
		// 6-character parent, a 12-character code is returned and an 18-character one is skipped.
		// The first such row wins, and none gives null.
		for (E hierarquia : buscarLista(new Ordem(XorStringDecoderB.decode("")), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, nome), new Condicao(XorStringDecoderB.decode(""), Operador.COMECE_COM, codigoPai))) {
			if (hierarquia.getCodigo() != null && hierarquia.getCodigo().length() == codigoPai.length() + TAMANHO_NIVEL) {
				return hierarquia;
			}
		}
		return null;
	}

	public List<E> buscarTodos() {
		return buscarLista(new Ordem(XorStringDecoderB.decode("")));
	}

	public List<E> buscarTodos(Condicao condicao) {
		return buscarLista(new Ordem(XorStringDecoderB.decode("")), condicao);
	}

	public List<E> buscarTodosCombo(boolean apenasAtivos, List<Condicao> listaCondicao) {
		List<Condicao> condicoes = new ArrayList<>();
		// The caller's list is copied, never changed, and may be null.
		if (listaCondicao != null) {
			condicoes.addAll(listaCondicao);
		}
		if (apenasAtivos) {
			// With apenasAtivos, an equality against EnumSimNao.NAO's id joins the caller's
			// conditions.
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, EnumSimNao.NAO.getId()));
		}
		return buscarLista(new Ordem(XorStringDecoderB.decode("")), condicoes.toArray(new Condicao[condicoes.size()]));
	}

	public List<E> buscarTodosGrid(boolean apenasAtivos) {
		return buscarTodosCombo(apenasAtivos, null);
	}

	/** Hierarquia (só id, código e nome) do id informado. */
	public E buscarNome(Long id) {
		return buscarPorId(id);
	}

	/** A hierarquia do id e todas as que estão abaixo dela (os chamadores pulam a própria, pelo id). */
	public List<E> buscarHierarquiasFilhas(Long idPai) {
		E pai = buscarPorId(idPai);
		// An unknown id gives an empty list without a second query.
		return pai == null ? new ArrayList<>() : buscarHierarquiasFilhas(pai.getCodigo());
	}

	/** A hierarquia do código e todas as que estão abaixo dela (códigos que começam pelo código informado). */
	public List<E> buscarHierarquiasFilhas(String codigoPai) {
		// Null becomes the empty prefix, the same prefix getUltimoCodigo passes.
		String pai = codigoPai == null ? "" : codigoPai;
		return buscarLista(new Ordem(XorStringDecoderB.decode("")), new Condicao(XorStringDecoderB.decode(""), Operador.COMECE_COM, pai));
	}

	public boolean isHierarquiaPossuiFilhos(String codigo) {
		int tamanho = codigo == null ? 0 : codigo.length();
		// The list holds the node itself, so only a strictly longer code counts as a child. A null
		// codigo gives length 0.
		return buscarHierarquiasFilhas(codigo).stream().anyMatch(h -> h.getCodigo() != null && h.getCodigo().length() > tamanho);
	}

	/** Maior código do primeiro nível (pelo número do segmento). */
	public String getUltimoCodigo() {
		String maior = "0";
		for (E hierarquia : buscarHierarquiasFilhas("")) {
			// Only 6-character codes take part. They are trimmed of padding and compared as
			// numbers, so 12 beats 9. With none, "0" is returned.
			String codigo = hierarquia.getCodigo() == null || hierarquia.getCodigo().length() != TAMANHO_NIVEL ? null : hierarquia.getCodigo().trim();
			if (codigo != null && Util.string2int(codigo) > Util.string2int(maior)) {
				maior = codigo;
			}
		}
		return maior;
	}

	/** Consulta (já executada) dos códigos abaixo do código pai. */
	public Sql getCodigosHierarquiaPai(String codigoPai) {
		USelect select = new USelect(getTabela());
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.COMECE_COM, codigoPai));
		select.add(new Ordem(XorStringDecoderB.decode("")));
		Sql sql = new Sql(select);
		// The query is run but not closed here; the returned Sql is left for the caller to read
		// and close.
		sql.executaQuery();
		return sql;
	}

	public List<E> buscarListaPaginada(Integer inicio, Integer quantidade) {
		// A null start or amount is passed on as 0.
		return buscarLista(new Ordem(XorStringDecoderB.decode("")), inicio == null ? 0 : inicio, quantidade == null ? 0 : quantidade);
	}

	public boolean isExisteGrupoCadastrado() {
		return possuiRegistros();
	}
}
