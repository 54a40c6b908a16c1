/*
 * Queries and updates invoice series (Serie). Combo builders return a sorted three-column USelect
 * for the caller to execute, and web methods run the same filters through buscarLista and return
 * Serie objects. Existence checks count rows with getQuantidadeRegistros, default lookups take the
 * first series of a branch, and one method runs a native update with a series id and code. Filters
 * are equality Condicao objects, many of them against the int id of EnumSimNao.SIM.
 */
package br.telnerio.commons.domain.dao;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.SqlNativo;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.EnumSimNao;
import br.telnerio.commons.domain.pojo.ModeloNotaFiscal;
import br.telnerio.commons.domain.pojo.Serie;

import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class SerieCommonDAO extends AbstractDAO<Serie> {

	/**
	 * Lists every series with no filter, as a sorted three-column select for the caller to
	 * execute.
	 */
	public USelect getSelectCombo(Sessao sessao) {
		List<Condicao> condicoes = new ArrayList<>();
		USelect select = new USelect(getTabela());
		// The three added columns form the select list in this order.
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		for (Condicao condicao : condicoes) {
			select.add(condicao);
		}
		select.add(new Ordem(XorStringDecoderB.decode("")));
		return select;
	}

	public USelect getSelectCombo(Sessao sessao, boolean comboInutilizacao, boolean nfse) {
		List<Condicao> condicoes = new ArrayList<>();
		// Each flag adds one SIM condition: with both false the select is the same unfiltered one
		// as the one-argument overload, and with both true both flags are required.
		if (comboInutilizacao) {
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, EnumSimNao.SIM.getId().intValue()));
		}
		if (nfse) {
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, EnumSimNao.SIM.getId().intValue()));
		}
		USelect select = new USelect(getTabela());
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		for (Condicao condicao : condicoes) {
			select.add(condicao);
		}
		select.add(new Ordem(XorStringDecoderB.decode("")));
		return select;
	}

	public List<Serie> getComboWeb(Sessao sessao, boolean comboInutilizacao) {
		List<Condicao> condicoes = new ArrayList<>();
		// This web counterpart returns loaded Serie objects; the nfse flag of the combo overload
		// has no counterpart here.
		if (comboInutilizacao) {
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, EnumSimNao.SIM.getId().intValue()));
		}
		return buscarLista(new Ordem(XorStringDecoderB.decode("")), condicoes.toArray(new Condicao[condicoes.size()]));
	}

	public boolean existeCodigo(String codigo, String modelo, Long idfilial) {
		List<Condicao> condicoes = new ArrayList<>();
		// Null arguments drop their filter: with only codigo set, the other two filters are
		// dropped, and with all three null the count covers the whole table.
		if (codigo != null) {
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, codigo));
		}
		if (modelo != null) {
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, modelo));
		}
		if (idfilial != null) {
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idfilial));
		}
		// Counting through getQuantidadeRegistros avoids loading rows; any count above zero means
		// the combination exists.
		return getQuantidadeRegistros(condicoes.toArray(new Condicao[condicoes.size()])) > 0;
	}

	/** A série gravada com o id é de nota fiscal de serviço. */
	public boolean isNotaServico(Long id) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, id));
		// True only when the row with this id also has the flag set to SIM; a missing id gives
		// false.
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, EnumSimNao.SIM.getId().intValue()));
		return getQuantidadeRegistros(condicoes.toArray(new Condicao[condicoes.size()])) > 0;
	}

	/** A filial já tem a série de contingência SCAN (o código e o modelo com que SerieCommonRN a inclui). */
	public boolean existeSerieSCAN(Long fil_id) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, fil_id));
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, XorStringDecoderB.decode("")));
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, XorStringDecoderB.decode("")));
		// The branch id and the two fixed values must all match; a count above zero means the
		// series is already there.
		return getQuantidadeRegistros(condicoes.toArray(new Condicao[condicoes.size()])) > 0;
	}

	public USelect getSelectComboInutilizacao(Sessao sessao) {
		List<Condicao> condicoes = new ArrayList<>();
		// séries que permitem inutilização
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, EnumSimNao.SIM.getId().intValue()));
		// Builds the same three-column sorted select as getSelectCombo, restricted by the single
		// SIM condition.
		USelect select = new USelect(getTabela());
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		for (Condicao condicao : condicoes) {
			select.add(condicao);
		}
		select.add(new Ordem(XorStringDecoderB.decode("")));
		return select;
	}

	public List<Serie> getComboInutilizacaoWeb(Sessao sessao) {
		List<Condicao> condicoes = new ArrayList<>();
		// séries que permitem inutilização
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, EnumSimNao.SIM.getId().intValue()));
		// Applies the same filter as getSelectComboInutilizacao, but returns the loaded, sorted
		// Serie list.
		return buscarLista(new Ordem(XorStringDecoderB.decode("")), condicoes.toArray(new Condicao[condicoes.size()]));
	}

	public USelect getSelectComboInutilizacaoNfse(Sessao sessao) {
		List<Condicao> condicoes = new ArrayList<>();
		// séries que permitem inutilização de NFS-e
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, EnumSimNao.SIM.getId().intValue()));
		// These are two SIM conditions on different columns, so a series must carry both flags.
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, EnumSimNao.SIM.getId().intValue()));
		USelect select = new USelect(getTabela());
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		for (Condicao condicao : condicoes) {
			select.add(condicao);
		}
		select.add(new Ordem(XorStringDecoderB.decode("")));
		return select;
	}

	public List<Serie> getComboInutilizacaoNfseWeb(Sessao sessao) {
		List<Condicao> condicoes = new ArrayList<>();
		// séries que permitem inutilização de NFS-e
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, EnumSimNao.SIM.getId().intValue()));
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, EnumSimNao.SIM.getId().intValue()));
		// Loaded-list twin of getSelectComboInutilizacaoNfse, with the same two conditions.
		return buscarLista(new Ordem(XorStringDecoderB.decode("")), condicoes.toArray(new Condicao[condicoes.size()]));
	}

	public Serie buscarPorCodigoIdFilial(String modelo, String codigo, Long idFilial) {
		List<Condicao> condicoes = new ArrayList<>();
		// The parameter order puts modelo before codigo, unlike existeCodigo. Null arguments drop
		// their filter, and buscarPor returns a single Serie.
		if (modelo != null) {
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, modelo));
		}
		if (codigo != null) {
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, codigo));
		}
		if (idFilial != null) {
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idFilial));
		}
		return buscarPor(condicoes.toArray(new Condicao[condicoes.size()]));
	}

	/** A série padrão da filial: a primeira cadastrada. */
	public Serie buscarSerieDefaultPorFilal(Long idFilial) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idFilial));
		// Passes 1 with an Ordem on CAMPO_ID to buscarPor, taking the first of the branch's series
		// in id order instead of an arbitrary match.
		return buscarPor(1, new Ordem(CAMPO_ID), condicoes.toArray(new Condicao[condicoes.size()]));
	}

	public Serie buscarSerieDefaultPorFilal55(Long idFilial) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idFilial));
		// Makes the same pick as buscarSerieDefaultPorFilal, limited to series whose model equals
		// the id of ModeloNotaFiscal.NOTA_FISCAL_ELETRONICA.
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, ModeloNotaFiscal.NOTA_FISCAL_ELETRONICA.getId()));
		return buscarPor(1, new Ordem(CAMPO_ID), condicoes.toArray(new Condicao[condicoes.size()]));
	}

	public List<Serie> buscarSeriesNFSePorFilial(Long idFilial) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idFilial));
		// Branch and SIM flag must both match, and the list is sorted by the configured Ordem.
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, EnumSimNao.SIM.getId().intValue()));
		return buscarLista(new Ordem(XorStringDecoderB.decode("")), condicoes.toArray(new Condicao[condicoes.size()]));
	}

	public void incrementaSequencialNotaFiscal(Sessao sessao, Long idSerie, String codigo) {
		// Runs a fixed native statement with two positional parameters: parameter 1 is the series
		// id and parameter 2 is the code string.
		SqlNativo sql = new SqlNativo(XorStringDecoderB.decode(""));
		sql.setLong(1, idSerie);
		sql.setString(2, codigo);
		// The update runs immediately through executaUpdate, and the statement is then closed.
		sql.executaUpdate();
		sql.close();
	}
}
