/*
 * Builds queries over label models of one layout: a two-column select for combo boxes, and full
 * lists through the inherited buscarLista.
 */
package br.telnerio.commons.modulo.etiqueta.dao;

import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.domain.dao.AbstractDAO;
import br.telnerio.commons.domain.pojo.ModeloEtiqueta;
import br.telnerio.commons.domain.pojo.enuns.LayoutEtiqueta;
import br.telnerio.commons.domain.pojo.enuns.TipoEtiqueta;

import java.util.List;

import unnamed.XorStringDecoderB;

public class ModeloEtiquetaDAO extends AbstractDAO<ModeloEtiqueta> {

	/** Select do combo de modelos de etiqueta do layout (id e descricao). */
	public USelect getSelectCombo(LayoutEtiqueta layout) {
		USelect select = new USelect(getTabela());
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		// A null layout leaves the select unfiltered, so the combo then lists models of every
		// layout.
		if (layout != null) {
			select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, layout.getId()));
		}
		select.add(new Ordem(XorStringDecoderB.decode("")));
		return select;
	}

	/** Modelos graficos do layout, os que podem ser impressos pela web. */
	public List<ModeloEtiqueta> getListModeloImpressaoWeb(LayoutEtiqueta layout) {
		// Unlike getSelectCombo, this reads layout.getId() with no null check, so the layout must
		// be non-null; the second condition keeps only models of type TipoEtiqueta.GRAFICO.
		return buscarLista(new Ordem(XorStringDecoderB.decode("")),
				new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, layout.getId()),
				new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, TipoEtiqueta.GRAFICO.getId()));
	}

	/** Todos os modelos do layout. */
	public List<ModeloEtiqueta> buscarListaLayout(LayoutEtiqueta layout) {
		// Also requires a non-null layout; there is no type filter, so models of every type come
		// back.
		return buscarLista(new Ordem(XorStringDecoderB.decode("")),
				new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, layout.getId()));
	}
}
