/*
 * Supplies the column setup for a grid view of markdown pricing, taking its columns from the
 * TipoColunaPrecificacaoMarkdown enum and its table name from ModoCalculoPreco. The superclass
 * works with the wrapped JTable. This subclass only answers which columns show by default, which
 * columns the configurator tree offers, and that column titles cannot be edited.
 */
package br.telnerio.desktop.modulo.produto.ww;

import br.telnerio.commons.core.sql.model.Coluna;
import br.telnerio.commons.core.sql.model.TipoDadoBase;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.domain.pojo.enuns.ModoCalculoPreco;
import br.telnerio.commons.domain.pojo.enuns.TipoColunaPrecificacaoMarkdown;
import br.telnerio.desktop.ItemTreeAux;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JTable;

import unnamed.XorStringDecoderA;

public class TableComVisaoPrecificacaoMarkdown extends TableComVisaoGenerica {

	public TableComVisaoPrecificacaoMarkdown(final JTable table) {
		super(table);
	}

	/**
	 * Walks the enum in declaration order and keeps only the constants flagged as default. An enum
	 * with no such constant yields an empty list.
	 */
	@Override
	public List<ColunaSQL> getColunasSQLDefault() {
		final List<ColunaSQL> lista = new ArrayList<>();

		for (final TipoColunaPrecificacaoMarkdown coluna : TipoColunaPrecificacaoMarkdown.values()) {

			if (coluna.isPadrao()) {
				final ColunaSQL colunaSQL = new ColunaSQL(coluna.getId(), coluna.getDescricao());
				colunaSQL.setVisivel(true);
				colunaSQL.setDescricao(coluna.getDescricao());
				// Every default column starts visible with width 10.
				colunaSQL.setTamanho(10);
				lista.add(colunaSQL);
			}
		}
		return lista;
	}

	@Override
	public String getTabela() {
		return ModoCalculoPreco.MARKDOWN.getTabelaVisaoGrid();
	}

	@Override
	public String getDescricaoGrid() {
		return XorStringDecoderA.decode("");
	}

	/**
	 * The tree lists every enum constant, default or not, each typed as character varying, under
	 * one root node.
	 */
	@Override
	public ItemTreeAux getNodePaiGenerico() {
		final ItemTreeAux nodePai = new ItemTreeAux(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), String.valueOf(""));
		for (final TipoColunaPrecificacaoMarkdown coluna : TipoColunaPrecificacaoMarkdown.values()) {
			nodePai.add(new ItemTreeAux(new Coluna(coluna.getId(), TipoDadoBase.CHARACTER_VARYING, coluna.getDescricao())));
		}
		return nodePai;
	}

	@Override
	public boolean isAlterarDescricao() {
		return false;
	}

	@Override
	public String getLegendaConfigurador() {
		return XorStringDecoderA.decode("");
	}

}
