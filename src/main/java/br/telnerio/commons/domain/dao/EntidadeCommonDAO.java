/*
 * Queries the Entidade table for business rules about clients, representatives and other typed
 * entities. Most methods build a list of Condicao filters and pass it as an array to AbstractDAO's
 * buscarPor, buscarLista or getQuantidadeRegistros. A few build a USelect directly to read one
 * column, run native SQL, or count rows through NotaFiscalCommonDAO. Entity types are flag columns
 * compared with EnumSimNao.SIM, and addCondicaoTipos groups several of those flags in parentheses
 * joined by OU. buscarValoresPorID is overridden so that a null id skips the query on this exact
 * class.
 */
package br.telnerio.commons.domain.dao;

import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.SqlNativo;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.OperadorLogico;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.Separador;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.EnumSimNao;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.enuns.TipoEntidade;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import br.telnerio.commons.core.sql.usql.Funcao;
import br.telnerio.commons.core.util.Util;
import unnamed.XorStringDecoderB;

public class EntidadeCommonDAO extends AbstractDAO<Entidade> {

	/**
	 * Counts rows that match both the id and a flag column equal to SIM's id. The result is true
	 * when at least one row matches, so an unknown id also yields false.
	 */
	public boolean entidadeInativa(Long entidadeId) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, entidadeId));
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, EnumSimNao.SIM.getId().intValue()));
		return getQuantidadeRegistros(condicoes.toArray(new Condicao[condicoes.size()])) > 0;
	}

	/**
	 * Filters on the CLIENTE type flag and a closed date range. Both bounds use inclusive
	 * operators, so an entity dated exactly on dataInicio or dataFim is returned. Both dates are
	 * always added, unlike in buscarListaVendedores.
	 */
	public List<Entidade> buscarListaClientes(LocalDate dataInicio, LocalDate dataFim) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(TipoEntidade.CLIENTE.getCampo(), Operador.IGUAL, EnumSimNao.SIM.getId().intValue()));
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_IGUAL_QUE, dataInicio));
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.MENOR_IGUAL_QUE, dataFim));
		return buscarLista(new Ordem(XorStringDecoderB.decode("")), condicoes.toArray(new Condicao[condicoes.size()]));
	}

	/**
	 * Starts from the REPRESENTANTE flag. Each null date leaves that side of the range open, and
	 * each true boolean adds one more SIM flag filter. Example: (null, dataFim, false, true)
	 * yields REPRESENTANTE=SIM, date <= dataFim and one flag = SIM.
	 */
	public List<Entidade> buscarListaVendedores(LocalDate dataInicio, LocalDate dataFim, boolean isNecessarioVincularOMesmo, boolean distribuicaoComissao) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(TipoEntidade.REPRESENTANTE.getCampo(), Operador.IGUAL, EnumSimNao.SIM.getId().intValue()));
		if (dataInicio != null) {
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_IGUAL_QUE, dataInicio));
		}
		if (dataFim != null) {
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.MENOR_IGUAL_QUE, dataFim));
		}
		if (isNecessarioVincularOMesmo) {
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, EnumSimNao.SIM.getId().intValue()));
		}
		if (distribuicaoComissao) {
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, EnumSimNao.SIM.getId().intValue()));
		}
		return buscarLista(new Ordem(XorStringDecoderB.decode("")), condicoes.toArray(new Condicao[condicoes.size()]));
	}

	/**
	 * Uses the same filters as buscarListaVendedores with both booleans false. Here, however, both
	 * date filters are added even when a date is null.
	 */
	public List<Entidade> buscarListaVendedoresApogeus(LocalDate dataInicio, LocalDate dataFim) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(TipoEntidade.REPRESENTANTE.getCampo(), Operador.IGUAL, EnumSimNao.SIM.getId().intValue()));
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_IGUAL_QUE, dataInicio));
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.MENOR_IGUAL_QUE, dataFim));
		return buscarLista(new Ordem(XorStringDecoderB.decode("")), condicoes.toArray(new Condicao[condicoes.size()]));
	}

	/**
	 * Matches the CPF/CNPJ exactly, then adds the type group from addCondicaoTipos. With a null or
	 * empty type array only the document filter applies.
	 */
	public Entidade buscarPorCpfCnpj(String cpfCnpj, TipoEntidade[] tiposEntidade) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, cpfCnpj));
		addCondicaoTipos(condicoes, tiposEntidade);
		return buscarPor(condicoes.toArray(new Condicao[condicoes.size()]));
	}

	/** Cada tipo de entidade e uma marca propria na entidade: basta uma das marcas dos tipos informados. */
	private static void addCondicaoTipos(List<Condicao> condicoes, TipoEntidade[] tiposEntidade) {
		// Null or empty means no type restriction. The list is left untouched and no empty
		// parentheses are emitted.
		if (tiposEntidade == null || tiposEntidade.length == 0) {
			return;
		}
		// An explicit E joins the group to any earlier filter, and no leading operator is added
		// when the group comes first. Example: one filter already present plus types CLIENTE and
		// REPRESENTANTE gives filter, E, (, CLIENTE=SIM, OU, REPRESENTANTE=SIM, ).
		if (!condicoes.isEmpty()) {
			condicoes.add(new Condicao(OperadorLogico.E));
		}
		// The parentheses keep the OU chain from mixing with the E operators around it.
		condicoes.add(new Condicao(Separador.ABRE_PARENTESIS));
		for (int i = 0; i < tiposEntidade.length; i++) {
			// OU goes between flags and never before the first, so a single type yields just (,
			// flag=SIM, ).
			if (i > 0) {
				condicoes.add(new Condicao(OperadorLogico.OU));
			}
			condicoes.add(new Condicao(tiposEntidade[i].getCampo(), Operador.IGUAL, EnumSimNao.SIM.getId().intValue()));
		}
		condicoes.add(new Condicao(Separador.FECHA_PARENTESIS));
	}

	/** Com usarLike o CPF/CNPJ e procurado por parte; com somenteAtivas ficam de fora as entidades inativas. */
	public Entidade buscarPorCpfCnpj(String cpfCnpj, boolean usarLike, boolean somenteAtivas, TipoEntidade[] tiposEntidade) {
		List<Condicao> condicoes = new ArrayList<>();
		// A null cpfCnpj drops the document filter entirely. When usarLike is true, CONTEM
		// replaces IGUAL so a partial document matches.
		if (cpfCnpj != null) {
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), usarLike ? Operador.CONTEM : Operador.IGUAL, cpfCnpj));
		}
		// With somenteAtivas, adds a filter requiring a flag column to equal NAO's id.
		if (somenteAtivas) {
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, EnumSimNao.NAO.getId().intValue()));
		}
		// The type group is appended last, so its leading E follows whichever filters were added.
		// With no cpfCnpj and somenteAtivas false, the group opens the list without E. With no
		// types either, buscarPor runs unfiltered.
		addCondicaoTipos(condicoes, tiposEntidade);
		return buscarPor(condicoes.toArray(new Condicao[condicoes.size()]));
	}

	/**
	 * Returns every row with that exact document, in a fixed order, instead of a single Entidade.
	 */
	public List<Entidade> buscarListaPorCpfCnpj(String cpfCnpj) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, cpfCnpj));
		return buscarLista(new Ordem(XorStringDecoderB.decode("")), condicoes.toArray(new Condicao[condicoes.size()]));
	}

	/**
	 * Applies a single exact-match filter on the seller code, and buscarPor resolves it to one
	 * Entidade.
	 */
	public Entidade buscarVendedorPorCodigoApogeus(String codigoSeller) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, codigoSeller));
		return buscarPor(condicoes.toArray(new Condicao[condicoes.size()]));
	}

	/**
	 * Reads one column of one row instead of loading the whole Entidade. The id filter is copied
	 * into a USelect limited to 1, and executaValorQuery maps the first column to a String.
	 */
	public String getCelularPorId(Long id) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, id));
		USelect select = new USelect(getTabela());
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		for (Condicao condicao : condicoes) {
			select.add(condicao);
		}
		select.setLimit(1);
		Sql sql = new Sql(select);
		return sql.executaValorQuery(rs -> rs.getString(1));
	}

	/** A entidade e terceiro de alguma nota fiscal? */
	public boolean possuiNotaFiscal(Long id) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, id));
		// The count runs against NotaFiscalCommonDAO's table, not Entidade, with the entity id as
		// the filter value. Any matching nota gives true.
		return new NotaFiscalCommonDAO().getQuantidadeRegistros(condicoes.toArray(new Condicao[condicoes.size()])) > 0;
	}

	/**
	 * Applies a single equality filter with the given id, and buscarPor returns the matching
	 * Entidade.
	 */
	public Entidade buscarEntidadePorLocalEstoque(Long id) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, id));
		return buscarPor(condicoes.toArray(new Condicao[condicoes.size()]));
	}

	public Entidade buscarPorIdMercadoLivre(Long idMercadoLivre) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idMercadoLivre));
		return buscarPor(condicoes.toArray(new Condicao[condicoes.size()]));
	}

	/**
	 * Both name and CEP must match exactly. Unlike the optional filters elsewhere, a null argument
	 * is not skipped but passed on as a filter value.
	 */
	public Entidade buscarPorNomeCEP(String nome, String cep) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, nome));
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, cep));
		return buscarPor(condicoes.toArray(new Condicao[condicoes.size()]));
	}

	/**
	 * Matches the external id exactly, and buscarPor returns a single row.
	 */
	public Entidade buscarPorIdMerco(Long idMercos) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idMercos));
		return buscarPor(condicoes.toArray(new Condicao[condicoes.size()]));
	}

	/** Entidades a enviar ao e-commerce alteradas desde o momento informado (todas, sem momento). */
	public List<Entidade> buscarListaEntidadeEnviarMercosPorMilles(Long millis) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, EnumSimNao.SIM.getId().intValue()));
		// Util.longNullOuZero treats null and 0 alike, so either returns every entity flagged SIM.
		// Any other value, such as 1000, also adds column >= 1000.
		if (!Util.longNullOuZero(millis)) {
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_IGUAL_QUE, millis));
		}
		return buscarLista(new Ordem(XorStringDecoderB.decode("")), condicoes.toArray(new Condicao[condicoes.size()]));
	}

	/** Ha entidade cujo codigo nao e so numerico? */
	public boolean codigoEntidadeContemAlfanumerico() {
		// Selects an IS_NUMBER function column over rows filtered to NAO, with limit 1. Only the
		// presence of a row is used: sql.next() is true when the limited query yields at least one
		// row.
		USelect select = new USelect(getTabela());
		select.add(new ColunaSQL(Funcao.IS_NUMBER, "", XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, EnumSimNao.NAO.getId().intValue()));
		select.setLimit(1);
		Sql sql = new Sql(select);
		// The finally block closes the Sql even when executaQuery or next throws.
		try {
			sql.executaQuery();
			return sql.next();
		} finally {
			sql.close();
		}
	}

	public void gravaImagemEntidadeEmEntidadeImagem() {
		// Runs a fixed native statement through SqlNativo rather than the USelect builder. It
		// returns nothing and takes no session.
		SqlNativo.executaComandoSql(XorStringDecoderB.decode(""));
	}

	/**
	 * Sem entidade (produto sem fabricante, nos itens de DAV, pedido, orcamento e venda NFC-e, lidos pelo EntidadeCommonRN) o mapa
	 * vem vazio; o EntidadeDAO do EntidadeRN segue sem mapa, que EntidadeRN.isClienteUtilizaWebServiceNovo le como pedido sem cliente.
	 */
	@Override
	public Map<String, Object> buscarValoresPorID(Long id, String... campos) {
		// The getClass() test is exact, so subclasses never take the shortcut and a null id still
		// reaches super.buscarValoresPorID there. Example: new
		// EntidadeCommonDAO().buscarValoresPorID(null, ...) returns a fresh empty HashMap without
		// running any query.
		return id == null && getClass() == EntidadeCommonDAO.class ? new HashMap<>() : super.buscarValoresPorID(id, campos);
	}
}
