/*
 * Reads entity records (clients, suppliers, sellers and the other kinds chosen by TipoEntidade
 * flags) for many callers, and answers existence checks about them. Most methods build a USelect
 * from ColunaSQL, Referencia, Condicao and Ordem parts. They then either hand it to the inherited
 * buscarPor, buscarLista or transformarSqlParaListaMap, or run it through a Sql cursor with
 * executaQuery, next and close. The mobile client queries share the column list from
 * cabecalhoClientesMobile. They turn each row into a ClienteREST through getClienteREST and its
 * four static helpers, which also call the credit, sale-permission, payment-condition and discount
 * business classes once per row. Some results come back as full Entidade objects, some as
 * MapResultSet rows or maps, and others as DTOs filled column by column.
 */
package br.telnerio.commons.modulo.entidade.dao;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sistema.SessaoComanda;
import br.telnerio.commons.core.sistema.UnicoSistema;
import br.telnerio.commons.core.sql.SGBDManager;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.SqlNativo;
import br.telnerio.commons.core.sql.usql.Caso;
import br.telnerio.commons.core.sql.usql.Coalesce;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Escolha;
import br.telnerio.commons.core.sql.usql.Funcao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.OperadorLogico;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.Separador;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.CPFCNPJ;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.EnumSimNao;
import br.telnerio.commons.core.util.MapResultSet;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.dao.EntidadeCommonDAO;
import br.telnerio.commons.domain.dao.annotations.ExcluirFilhos;
import br.telnerio.commons.domain.pojo.Cidade;
import br.telnerio.commons.domain.pojo.Endereco;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.EntidadeCondicaoPagamento;
import br.telnerio.commons.domain.pojo.Estado;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.LimiteCreditoEntidade;
import br.telnerio.commons.domain.pojo.StatusEnvioCpfToken;
import br.telnerio.commons.domain.pojo.entidade.ConfiguracaoLimiteCredito;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.Sexo;
import br.telnerio.commons.domain.pojo.enuns.SexoScanntech;
import br.telnerio.commons.domain.pojo.enuns.TipoEmailEntidade;
import br.telnerio.commons.domain.pojo.enuns.TipoEntidade;
import br.telnerio.commons.domain.pojo.enuns.TipoFrete;
import br.telnerio.commons.domain.pojo.enuns.TipoPessoa;
import br.telnerio.commons.domain.pojo.vendas.PromocaoEntidade;
import br.telnerio.commons.domain.regranegocio.EntidadeCommonRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.CidadeRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.EstadoRN;
import br.telnerio.commons.modulo.entidade.regranegocio.EntidadeCondicaoPagamentoRN;
import br.telnerio.commons.modulo.entidade.regranegocio.EntidadeDescontoRN;
import br.telnerio.commons.modulo.entidade.regranegocio.EntidadeRN;
import br.telnerio.commons.modulo.integracao.integracaoaccera.pojo.ClienteAccera;
import br.telnerio.commons.modulo.integracao.integracaomercafacil.util.EntidadeAuxMercaFacil;
import br.telnerio.commons.modulo.notafiscal.nfe.NotificacaoNotaFiscalCliente;
import br.telnerio.commons.modulo.pdv.promocaoscanntech.upload.ClienteScanntechDTO;
import br.telnerio.commons.modulo.r2d2rest.conversor.ConversorGarconREST;
import br.telnerio.commons.modulo.r2d2rest.pojo.ClienteREST;
import br.telnerio.commons.modulo.r2d2rest.pojo.ContatoClienteREST;
import br.telnerio.commons.modulo.r2d2rest.pojo.EnderecoClienteREST;
import br.telnerio.commons.modulo.r2d2rest.pojo.EnderecoCobrancaREST;
import br.telnerio.commons.modulo.r2d2rest.pojo.EnderecoEntregaREST;
import br.telnerio.commons.modulo.r2d2rest.pojo.Estados;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.stream.Collectors;

import lombok.SneakyThrows;

import org.jetbrains.annotations.NotNull;

import evlarix.unipluspos.GarcomMobilePos;

import unico.importacao.TabelaEntidade;

import evdemex.pojo.GarconRest;

import unnamed.XorStringDecoderB;

/**
 * Both child tables listed in tabelas are given the same identidade field in campos, so the two
 * arrays line up position by position.
 */
@ExcluirFilhos(tabelas= {"entidadedependente","contatoentidade"},campos={"identidade","identidade"})
public class EntidadeDAO extends EntidadeCommonDAO
{

	// Returns the select without running it, so callers can add parts or execute it later. Rows
	// are kept only when the flag column named by tipoEntidade.getCampo() equals 1, and the result
	// is ordered by one fixed column. Besides plain and referenced columns, one output column
	// comes from an Escolha with a single Caso: it yields one value when a flag equals 1 and a
	// default otherwise. tipoEntidade must be non-null because getCampo is called on it twice.
	public USelect getSelectCombo(TipoEntidade tipoEntidade)
	{
		return new USelect(getTabela(), new Ordem(XorStringDecoderB.decryptWithFixedKey("")),
		new Condicao(tipoEntidade.getCampo(), Operador.IGUAL, 1), new ColunaSQL("", ""), new ColunaSQL(new Escolha(new Caso(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, 1), XorStringDecoderB.decryptWithFixedKey("")), XorStringDecoderB.decryptWithFixedKey("")), XorStringDecoderB.decryptWithFixedKey("")),
		new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")),
		new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")),
		new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")),
		new Referencia(tipoEntidade.getCampo(), tipoEntidade.getCampo()));
	}

	// Reports whether any entity other than outroCodigo already holds this document. It builds an
	// equality condition on the document column and, if a code is given, a second condition that
	// excludes the row with that code. The answer is true whenever buscarPor returns something.
	// Example: cnpjCpf "X" with outroCodigo "10" is true only if some entity whose code is not
	// "10" also has "X".
	public boolean isCnpjCpfCadastrado(String cnpjCpf, String outroCodigo)
	{
		List<Condicao> listaCondicoes = new ArrayList<>();
		listaCondicoes.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, cnpjCpf));
		if (!Util.stringNullOrEmpty(outroCodigo)) {
			// Added only when outroCodigo passes Util.stringNullOrEmpty. A null or empty code
			// leaves the search over every row, so the entity being edited would match itself.
			listaCondicoes.add(new Condicao("", Operador.DIFERENTE, outroCodigo));
		}

		if (buscarPor(Util.lista2Array(Condicao.class, listaCondicoes)) != null)
		{
			return true;
		}
		return false;
	}

	// Same scheme as isCnpjCpfCadastrado, applied to the state registration column. A non-empty
	// outroCodigo excludes that entity from the duplicate search.
	public boolean isInscricaoEstadualCadastrado(String inscricaoEstadual, String outroCodigo)
	{
		List<Condicao> listaCondicoes = new ArrayList<>();
		listaCondicoes.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, inscricaoEstadual));
		if (!Util.stringNullOrEmpty(outroCodigo)) {
			listaCondicoes.add(new Condicao("", Operador.DIFERENTE, outroCodigo));
		}

		if (buscarPor(Util.lista2Array(Condicao.class, listaCondicoes)) != null)
		{
			return true;
		}
		return false;
	}

	// Exists only to turn buscarPorCodigo's result into a boolean: any non-null entity means the
	// code is taken.
	public boolean isEntidadeCadastrada(String codigo)
	{
		Entidade entidade = buscarPorCodigo(codigo);
		if (entidade != null)
		{
			return true;
		}
		return false;
	}

	// The name is first rewritten by a regex replaceAll and then compared for equality, so the
	// stored value must match the rewritten form. A null razaoSocial fails at replaceAll before
	// any query runs.
	public Entidade buscarPorRazaoSocial(String razaoSocial)
	{
		razaoSocial = razaoSocial.replaceAll(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
		return buscarPor(new Condicao[]{new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, razaoSocial)});
	}

	// Runs a native query with two positional parameters, and both receive the same phone text
	// with a percent sign on each side. For example, "5551" becomes "%5551%". Only the first row
	// is used: its id goes to buscarPorId, which loads the full entity. With no row the method
	// returns null.
	public Entidade buscarPorTelefone(String telefone)
	{
		Entidade e = null;

		SqlNativo sqlNativo = new SqlNativo(XorStringDecoderB.decryptWithFixedKey(""));
		sqlNativo.setString(1, "%" + telefone + "%");
		sqlNativo.setString(2, "%" + telefone + "%");

		sqlNativo.executaQuery();

		if (sqlNativo.next())
		{

			// Only the id is read from the native row. The complete Entidade comes from a second
			// lookup through buscarPorId.
			e = buscarPorId(sqlNativo.getLong(""));

		}
		// Closed after the single next() call. Any further rows of the native result are ignored.
		sqlNativo.close();

		return e;

	}

	// Two conditions must both hold: an external id column equals idIfood, and a flag column
	// equals 1.
	public Entidade buscarPorIdIfood(String idIfood)
	{
		return buscarPor(new Condicao[]{new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, idIfood),new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, 1)});
	}

	// Same treatment as buscarPorRazaoSocial: a regex rewrite of the input, then an equality
	// match. A null nome throws before the query runs.
	public Entidade buscarPorNome(String nome)
	{
		nome = nome.replaceAll(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
		return buscarPor(new Condicao[]{new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, nome)});
	}

	// The Condicao items are laid out in order as one where clause: a flag = 1 AND ( a = id OR b =
	// id OR c = id ). The explicit E plus the parenthesis separators keep the flag test applied to
	// all three vendor columns. For vendor 5, a row passes if the flag is 1 and any of the three
	// columns holds 5.
	public List<Entidade> buscarListaClientesPorVendedor(Long vendedorID)
	{
		return buscarLista(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, 1),
		new Condicao(OperadorLogico.E),
		new Condicao(Separador.ABRE_PARENTESIS),
		new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, vendedorID),
		new Condicao(OperadorLogico.OU),
		new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, vendedorID),
		new Condicao(OperadorLogico.OU),
		new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, vendedorID),
		new Condicao(Separador.FECHA_PARENTESIS));
	}

	// Same filter as the unpaged overload, plus a fixed ordering and optional paging. A null limit
	// or offset leaves that clause unset, so passing both as null returns every match in order.
	public List<Entidade> buscarListaClientesPorVendedor(Long vendedorID, Integer limit, Integer offset)
	{
		USelect uSelect = new USelect(getTabela(),
		new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, 1),
		new Condicao(OperadorLogico.E),
		new Condicao(Separador.ABRE_PARENTESIS),
		new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, vendedorID),
		new Condicao(OperadorLogico.OU),
		new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, vendedorID),
		new Condicao(OperadorLogico.OU),
		new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, vendedorID),
		new Condicao(Separador.FECHA_PARENTESIS));

		// The ordering is set before paging, so consecutive offset pages walk the same sequence.
		uSelect.add(new Ordem(""));

		if (limit != null)
		{
			uSelect.setLimit(limit);
		}
		if (offset != null)
		{
			uSelect.setOffset(offset);
		}

		return buscarLista(uSelect);
	}

	// The flag must equal 1 and the code column must start with codigo (COMECE_COM). For example,
	// "12" matches codes "12", "123" and "12A".
	public Entidade buscarVendedorPorCodigoPrimeirosDigitos(String codigo)
	{
		return buscarPor(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, 1),
		new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.COMECE_COM, codigo));
	}

	// Matches a device id exactly and also requires a flag column equal to 1.
	public Entidade buscarVendedorPorDeviceID(String deviceID)
	{
		return buscarPor(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, 1),
		new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, deviceID));
	}

	// The switch turns the entity kind into a condition on that kind's flag column equal to 1. The
	// optional inactive filter, a fixed ordering and paging are then added to the select before
	// buscarLista runs it.
	public List<Entidade> buscarListaPorTipoEntidade(TipoEntidade tipoEntidade, Integer limit, Integer offset, boolean apenasAtivo)
	{
		Condicao cond = null;

		switch (tipoEntidade)
		{
		case CLIENTE:
			cond = new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, 1);
			break;
		case FORNECEDOR:
			cond = new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, 1);
			break;

		case TRANSPORTADORA:
			cond = new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, 1);
			break;

		case REPRESENTANTE:
			cond = new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, 1);
			break;

		case TECNICO:
			cond = new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, 1);
			break;

		case COMPRADOR:
			cond = new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, 1);
			break;

		case FABRICANTE:
			cond = new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, 1);
			break;

		case MOTORISTA:
			cond = new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, 1);
			break;

		case ENTREGADOR:
			cond = new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, 1);
			break;
		case GARCOM:
			cond = new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, 1);
			break;

		default:
			break;
		}

		USelect uSelect = new USelect(getTabela(), cond);

		// EnumSimNao.NAO's id is compared against the inactive column, so only rows not marked
		// inactive remain.
		if (apenasAtivo) {
			uSelect.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, EnumSimNao.NAO.getId().intValue()));
		}
		uSelect.add(new Ordem(""));

		if (limit != null)
		{
			uSelect.setLimit(limit);
		}
		if (offset != null)
		{
			uSelect.setOffset(offset);
		}

		return buscarLista(uSelect);
	}

	// The name must contain parteNome (CONTEM) and a flag must equal 1. Unless boolean property
	// 171 is true for the session's filial, a third column must also equal 0. The results are
	// ordered by one fixed column. sessao and its filial must be non-null because the property
	// lookup reads them.
	public List<Entidade> buscarPorParteNome(Sessao sessao, String parteNome)
	{
		List<Condicao> listaCondicoes = new ArrayList<>();
		listaCondicoes.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.CONTEM, parteNome));
		listaCondicoes.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, 1));
		if (!PropriedadeRN.getInstance().getPropriedadeBoolean(sessao.getFilial(), 171)) {
			listaCondicoes.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, 0));
		}
		return buscarLista(new Ordem(XorStringDecoderB.decryptWithFixedKey("")), Util.lista2Array(Condicao.class, listaCondicoes));
	}

	// Works in two stages. An inner select on this table, with three joined references, finds at
	// most 50 keys whose flag is 1 and whose columns contain the filter. The outer buscarLista
	// then loads the full entities whose key is CONTIDO_EM that inner select, ordered by its own
	// column. The cap of 50 therefore applies to the inner key list, not to a later trim.
	public List<Entidade> buscarListaClientesResumidos(String filtro)
	{
		USelect subquery = new USelect(this.getTabela());

		subquery.add(new ColunaSQL(""));
		subquery.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
		// The middle reference gets Funcao.REMOVER_ACENTO only when UnicoSistema reports the
		// unaccent extension. Otherwise null is passed as the function and the joined column is
		// used unchanged.
		subquery.add(new Referencia(UnicoSistema.isPossuiExtensaoUnaccent() ? Funcao.REMOVER_ACENTO
		: null, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		subquery.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
		subquery.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));

		subquery.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, 1));
		subquery.add(new Condicao(OperadorLogico.E));
		subquery.add(new Condicao(Separador.ABRE_PARENTESIS));
		// Only this first alternative uses the coringar form of the filter. The other two
		// alternatives compare against filtro exactly as given.
		subquery.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.CONTEM, coringar(filtro)));
		subquery.add(new Condicao(OperadorLogico.OU));
		subquery.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.CONTEM, filtro));
		subquery.add(new Condicao(OperadorLogico.OU));
		subquery.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.CONTEM, filtro));
		subquery.add(new Condicao(Separador.FECHA_PARENTESIS));

		subquery.add(new Ordem(XorStringDecoderB.decryptWithFixedKey("")));

		// This limit sits on the inner select, so the outer query can never return more than 50
		// entities.
		subquery.setLimit(50);

		return buscarLista(new Ordem(XorStringDecoderB.decryptWithFixedKey("")), new Condicao("", Operador.CONTIDO_EM, subquery));
	}

	// Builds a search pattern from the filter. Accents are removed, the text is split by a regex,
	// and each trimmed piece is appended after a fixed literal, with one more literal closing the
	// result. The builder starts with room for the filter length plus 10 characters. filtro must
	// be non-null because length() is called first.
	private String coringar(String filtro)
	{
		StringBuilder str = new StringBuilder(filtro.length() + 10);

		for (String v : Util.removerAcentos(filtro).split(XorStringDecoderB.decryptWithFixedKey(""))) {
			str.append("").append(v.trim());
		}

		str.append("");

		return str.toString();
	}

	// Applies the vendor filter of buscarListaClientesPorVendedor and adds that the code must be
	// CONTIDO_EM codigoClientes, so only listed clients tied to the vendor return. The results are
	// sorted by one fixed column.
	public List<Entidade> buscarListaClientesPorCodigoPorVendedor(Long vendedorID, String[] codigoClientes)
	{
		USelect uSelect = new USelect(getTabela(),
		new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, 1),
		new Condicao(OperadorLogico.E),
		new Condicao(Separador.ABRE_PARENTESIS),
		new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, vendedorID),
		new Condicao(OperadorLogico.OU),
		new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, vendedorID),
		new Condicao(OperadorLogico.OU),
		new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, vendedorID),
		new Condicao(Separador.FECHA_PARENTESIS),
		new Condicao("", Operador.CONTIDO_EM, codigoClientes));

		uSelect.add(new Ordem(""));

		return buscarLista(uSelect);
	}

	// A single equality match on the e-commerce code column, returning whatever buscarPor yields
	// for it.
	public Entidade buscarPorCodigoECommerce(String codigoECommerce)
	{
		return buscarPor(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, codigoECommerce));
	}

	// The path depends on PropriedadeRN.isFiltrarVendedorPorFilial for the session's filial. With
	// it on, three selects nest: the innermost picks ids tied to the current filial, the middle
	// one reads a referenced column for those ids, and the outer condition keeps entities whose
	// key is CONTIDO_EM the middle result. With it off, a row qualifies when either of two flags
	// equals 1. Both paths can add the active-only filter.
	public List<Entidade> buscarListVendedor(boolean apenasAtivo, Sessao sessao)
	{
		if (PropriedadeRN.getInstance().isFiltrarVendedorPorFilial(sessao.getFilial()))
		{
			USelect uSelectRepVend = new USelect("");
			uSelectRepVend.add(new ColunaSQL(""));
			uSelectRepVend.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
			uSelectRepVend.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, sessao.getFilial().getId()));

			USelect uSelect = new USelect(XorStringDecoderB.decryptWithFixedKey(""));
			uSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
			uSelect.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
			uSelect.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.CONTIDO_EM, uSelectRepVend));

			List<Condicao> listaCondicoes = new ArrayList<>();
			// The filial check is made only through this nested sub-select. No vendor flag
			// condition is added on this path.
			listaCondicoes.add(new Condicao("", Operador.CONTIDO_EM, uSelect));

			if (apenasAtivo)
			{
				listaCondicoes.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, EnumSimNao.NAO.getId().intValue()));
			}

			return buscarLista(listaCondicoes.toArray(new Condicao[listaCondicoes.size()]));
		}
		else
		{
			// The two flag tests sit inside parentheses, so the OR between them does not absorb
			// later conditions.
			USelect uSelect = new USelect(getTabela(),
			new Condicao(Separador.ABRE_PARENTESIS),
			new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, 1),
			new Condicao(OperadorLogico.OU),
			new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, 1),
			new Condicao(Separador.FECHA_PARENTESIS)
			);
			if (apenasAtivo)
			{
				// The group is closed before E joins the inactive test, so that test applies to
				// both flag alternatives.
				uSelect.add(new Condicao(OperadorLogico.E));
				uSelect.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, EnumSimNao.NAO.getId().intValue()));
			}
			uSelect.add(new Ordem(""));
			SGBDManager.getInstance().geraSql(uSelect);
			return buscarLista(uSelect);
		}
	}


	// Appends a fixed list of columns to the select it is given and returns that same instance.
	// Callers may therefore add columns or conditions before or after calling it. getClienteREST
	// reads rows by column name, so each column it reads must be selected either here or by the
	// caller; removing one here affects every query built on this list.
	public USelect cabecalhoClientesMobile(USelect uSelect)
	{
		uSelect.add(new ColunaSQL(""));
		uSelect.add(new ColunaSQL(""));
		uSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		uSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		uSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		uSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		uSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		uSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		uSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		uSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		uSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		uSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		uSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		uSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		uSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		uSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		uSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		uSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		uSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		uSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		uSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		uSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		uSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		uSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		uSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		uSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		uSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		uSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		// Coalesce puts the id of TipoFrete.SEMFRETE, turned into a string, in place of a null
		// freight column, so this output column is filled even for clients without a saved freight
		// type.
		uSelect.add(new ColunaSQL(new Coalesce(XorStringDecoderB.decryptWithFixedKey(""), String.valueOf(TipoFrete.SEMFRETE.getId())), XorStringDecoderB.decryptWithFixedKey("")));
		uSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		uSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		uSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		uSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		uSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		uSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		uSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		uSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		uSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		uSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		uSelect.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		uSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		uSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		uSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		uSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		uSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		uSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		uSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		uSelect.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		uSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		uSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		uSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		uSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		uSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		uSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		uSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		uSelect.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		uSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		uSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		uSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		uSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		uSelect.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		uSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		uSelect.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		uSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		uSelect.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));

		return uSelect;
	}

	// Builds on the shared column list, adds four more columns, keeps rows whose flag equals 1 and
	// whose code is CONTIDO_EM the given codes, and sorts them. Rows come back as MapResultSet
	// entries rather than ClienteREST. A call with no codes passes an empty array to the IN test.
	public List<MapResultSet> buscarListaClientesPorCodigoMobile(String... codigoClientes)
	{
		USelect uSelect = cabecalhoClientesMobile(new USelect(getTabela()));

		uSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		uSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		uSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		uSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));

		uSelect.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, 1));
		uSelect.add(new Condicao("", Operador.CONTIDO_EM, codigoClientes));

		uSelect.add(new Ordem(""));

		return transformarSqlParaListaMap(uSelect);
	}

	// @SneakyThrows lets checked exceptions from the Sql resource escape without a throws clause.
	// Every row goes through getClienteREST, which runs several lookups per client, so limit
	// bounds both the row count and that extra work.
	@SneakyThrows
	public List<ClienteREST> buscarListaClientesPorVendedorMobile(Long vendedorID, Integer limit, Integer offset, Sessao sessao)
	{
		USelect uSelect = cabecalhoClientesMobile(new USelect(getTabela()));

		uSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		uSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		uSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		uSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		uSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		uSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		uSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		uSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		uSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		uSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		uSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		uSelect.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, 1));
		// The join key is wrapped in Coalesce, so a null key falls back to a fixed literal instead
		// of dropping the match.
		uSelect.add(new Referencia(new Coalesce(XorStringDecoderB.decryptWithFixedKey(""),""), XorStringDecoderB.decryptWithFixedKey("")));
		// This equality sits outside the vendor parenthesis. It and the flag test before it both
		// have to hold, together with one of the three vendor columns.
		uSelect.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, 0));

		uSelect.add(new Condicao(OperadorLogico.E));
		uSelect.add(new Condicao(Separador.ABRE_PARENTESIS));
		uSelect.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, vendedorID));
		uSelect.add(new Condicao(OperadorLogico.OU));
		uSelect.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, vendedorID));
		uSelect.add(new Condicao(OperadorLogico.OU));
		uSelect.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, vendedorID));
		uSelect.add(new Condicao(Separador.FECHA_PARENTESIS));
		uSelect.add(new Ordem(""));

		if (limit != null)
		{
			uSelect.setLimit(limit);
		}
		if (offset != null)
		{
			uSelect.setOffset(offset);
		}

		// try-with-resources closes the Sql even when the row mapper throws.
		try (Sql sql = new Sql(uSelect)) {
			return sql.executaQuery(s -> getClienteREST(s, sessao));
		}
	}

	// Fills one ClienteREST from the current row, then adds business data keyed by the row's id.
	// Several preference fields use getObject with a cast so that a NULL column stays null instead
	// of becoming 0. Each cast type must match what the driver returns, or a ClassCastException is
	// thrown. After the row fields come the credit limit, the sale permission, the optional
	// payment conditions and the discounts.
	@NotNull
	private static ClienteREST getClienteREST(Sql sqlNativo, Sessao sessao) {
		ClienteREST clienteREST = new ClienteREST();
		clienteREST.setContato(getContatoClienteRest(sqlNativo));
		clienteREST.setEndereco(getEnderecoClienteRest(sqlNativo));
		clienteREST.setEnderecoEntrega(getEnderecoEntregaRest(sqlNativo));
		clienteREST.setEnderecoCobranca(getEnderecoCobrancaREST(sqlNativo));
		clienteREST.setIdRepresentada(sqlNativo.getLong(""));
		clienteREST.setCodigoRepresentada(sqlNativo.getString(""));
		clienteREST.setNomeFantasia(sqlNativo.getString(XorStringDecoderB.decryptWithFixedKey("")));
		clienteREST.setRazaoSocial(sqlNativo.getString(XorStringDecoderB.decryptWithFixedKey("")));
		clienteREST.setCnpj(sqlNativo.getString(XorStringDecoderB.decryptWithFixedKey("")));
		clienteREST.setCpf(sqlNativo.getString(XorStringDecoderB.decryptWithFixedKey("")));
		clienteREST.setInscricaoEstadual(sqlNativo.getString(XorStringDecoderB.decryptWithFixedKey("")));
		clienteREST.setRegistroGeral(sqlNativo.getString(XorStringDecoderB.decryptWithFixedKey("")));
		clienteREST.setNascimento(sqlNativo.getDate(XorStringDecoderB.decryptWithFixedKey("")));
		// An int column is turned into a boolean here and in the other flag setters below: only
		// the value 1 counts as true, and 0, 2 or anything else gives false.
		clienteREST.setInativo(sqlNativo.getInt(XorStringDecoderB.decryptWithFixedKey("")) == 1);
		clienteREST.setLimiteCredito(sqlNativo.getBigDecimal(XorStringDecoderB.decryptWithFixedKey("")));
		clienteREST.setLimiteCreditoEspecial(sqlNativo.getBigDecimal(XorStringDecoderB.decryptWithFixedKey("")));
		clienteREST.setPautaPrecoPreferencial((Integer)sqlNativo.getObject(XorStringDecoderB.decryptWithFixedKey("")));
		clienteREST.setTipoDocumentoPreferencial((Long)sqlNativo.getObject(XorStringDecoderB.decryptWithFixedKey("")));
		clienteREST.setCondicaoPagamentoPreferencial((Long)sqlNativo.getObject(XorStringDecoderB.decryptWithFixedKey("")));
		clienteREST.setTransportadoraPreferencial((Long)sqlNativo.getObject(XorStringDecoderB.decryptWithFixedKey("")));
		clienteREST.setTipoFretePreferencial((Integer)sqlNativo.getObject(XorStringDecoderB.decryptWithFixedKey("")));
		clienteREST.setDataAlteracaoRepresentada(sqlNativo.getLong(XorStringDecoderB.decryptWithFixedKey("")));
		clienteREST.setObservacao(sqlNativo.getString(XorStringDecoderB.decryptWithFixedKey("")));
		// Only 1 maps to TipoPessoa.JURIDICA. Any other value, including 0 from a NULL column,
		// gives FISICA.
		clienteREST.setTipoPessoa(sqlNativo.getInt(XorStringDecoderB.decryptWithFixedKey("")) == 1 ? TipoPessoa.JURIDICA : TipoPessoa.FISICA);
		clienteREST.setVlMaxGerarFlex(sqlNativo.getBigDecimal(XorStringDecoderB.decryptWithFixedKey("")));
		clienteREST.setLiberarClienteComAtraso(sqlNativo.getInt(XorStringDecoderB.decryptWithFixedKey("")) == 1);
		clienteREST.setCodigoRota((String) sqlNativo.getObject(XorStringDecoderB.decryptWithFixedKey("")));
		clienteREST.setDsRota((String) sqlNativo.getObject(XorStringDecoderB.decryptWithFixedKey("")));
		clienteREST.setCodigoRegiao((String) sqlNativo.getObject(XorStringDecoderB.decryptWithFixedKey("")));
		clienteREST.setNomeRegiao((String) sqlNativo.getObject(XorStringDecoderB.decryptWithFixedKey("")));
		clienteREST.setValorRegiao(sqlNativo.getBigDecimal(XorStringDecoderB.decryptWithFixedKey("")));
		clienteREST.setFornecedor(sqlNativo.getInt(XorStringDecoderB.decryptWithFixedKey("")));
		clienteREST.setCliente(sqlNativo.getInt(XorStringDecoderB.decryptWithFixedKey("")));
		clienteREST.setTransportadora(sqlNativo.getInt(XorStringDecoderB.decryptWithFixedKey("")));
		clienteREST.setRepresentante(sqlNativo.getInt(XorStringDecoderB.decryptWithFixedKey("")));
		clienteREST.setTecnico(sqlNativo.getInt(XorStringDecoderB.decryptWithFixedKey("")));
		clienteREST.setComprador(sqlNativo.getInt(XorStringDecoderB.decryptWithFixedKey("")));
		clienteREST.setFabricante(sqlNativo.getInt(XorStringDecoderB.decryptWithFixedKey("")));
		clienteREST.setMotorista(sqlNativo.getInt(XorStringDecoderB.decryptWithFixedKey("")));
		clienteREST.setPortador(sqlNativo.getInt(XorStringDecoderB.decryptWithFixedKey("")));
		clienteREST.setEntregador(sqlNativo.getInt(XorStringDecoderB.decryptWithFixedKey("")));
		clienteREST.setCreditoRestrito(sqlNativo.getInt(XorStringDecoderB.decryptWithFixedKey("")));

		// A new ConfiguracaoLimiteCredito is built from the session's filial for every row.
		// buscaLimiteCredito then receives the row's id and three null arguments.
		ConfiguracaoLimiteCredito configuracaoLimiteCredito = new ConfiguracaoLimiteCredito(sessao.getFilial());
		LimiteCreditoEntidade credito = EntidadeCommonRN.getInstance().buscaLimiteCredito(sqlNativo.getLong(""), null, null, null, configuracaoLimiteCredito);
		boolean permiteVenda = true;
		// permiteVenda starts true and becomes false only when permiteVender throws
		// UnicoMensagemUsuarioException. Any other exception type propagates and aborts the whole
		// query mapping.
		try
          {
              EntidadeRN.getInstance().permiteVender(sessao, sqlNativo.getLong(""), true, true);
          }
          catch(UnicoMensagemUsuarioException exception)
          {
              permiteVenda = false;
          }
		// Payment condition ids are collected only when boolean property 722 is true for the
		// filial. The for loop has an empty body: its update clause appends the id of each
		// EntidadeCondicaoPagamento to clienteREST.getCondicoes(). For example, two stored
		// conditions add two ids, in the order the RN returns them.
		if(PropriedadeRN.getInstance().getPropriedadeBoolean(sessao.getFilial(), 722)){
			Iterator iterador;
			for(iterador = EntidadeCondicaoPagamentoRN.getInstance().buscarListaPorEntidade(sqlNativo.getLong("")).iterator(); iterador.hasNext(); clienteREST.getCondicoes().add(((EntidadeCondicaoPagamento) iterador.next()).getIdCondicaoPagamento())) {
				;
			}

		}
		// Discounts are loaded with a separate lookup for each client, using the row's id.
		clienteREST.setEntidadeDescontos(EntidadeDescontoRN.getInstance().buscarListaPorIdCliente(sqlNativo.getLong("")));
		// This replaces the special credit limit read from the row earlier with the value computed
		// by buscaLimiteCredito.
		clienteREST.setLimiteCreditoEspecial(credito.getLimiteCredito());
		clienteREST.setLimiteCreditoDisponivel(credito.getLimiteCreditoDisponivel());
		clienteREST.setPermiteVender(permiteVenda);
		return clienteREST;
	}

	// The billing address DTO takes the same row id as idCliente. Its state text is passed through
	// Estados.getEstado to become the DTO's state value.
	private static EnderecoCobrancaREST getEnderecoCobrancaREST(Sql sqlNativo) {
		EnderecoCobrancaREST enderecoCobrancaREST = new EnderecoCobrancaREST();
		enderecoCobrancaREST.setIdCliente(sqlNativo.getLong(""));
		enderecoCobrancaREST.setNome(sqlNativo.getString(XorStringDecoderB.decryptWithFixedKey("")));
		enderecoCobrancaREST.setBairro(sqlNativo.getString(XorStringDecoderB.decryptWithFixedKey("")));
		enderecoCobrancaREST.setCep(sqlNativo.getString(XorStringDecoderB.decryptWithFixedKey("")));
		enderecoCobrancaREST.setComplemento(sqlNativo.getString(XorStringDecoderB.decryptWithFixedKey("")));
		enderecoCobrancaREST.setEndereco(sqlNativo.getString(XorStringDecoderB.decryptWithFixedKey("")));
		enderecoCobrancaREST.setEstado(Estados.getEstado(sqlNativo.getString(XorStringDecoderB.decryptWithFixedKey(""))));
		enderecoCobrancaREST.setMunicipio(sqlNativo.getString(XorStringDecoderB.decryptWithFixedKey("")));
		enderecoCobrancaREST.setNumero(sqlNativo.getString(XorStringDecoderB.decryptWithFixedKey("")));
		return enderecoCobrancaREST;
	}

	// Built like the billing address, from the delivery columns of the same row, with the row id
	// as idCliente.
	private static EnderecoEntregaREST getEnderecoEntregaRest(Sql sqlNativo) {
		EnderecoEntregaREST enderecoEntregaREST = new EnderecoEntregaREST();

		enderecoEntregaREST.setIdCliente(sqlNativo.getLong(""));
		enderecoEntregaREST.setNome(sqlNativo.getString(XorStringDecoderB.decryptWithFixedKey("")));
		enderecoEntregaREST.setBairro(sqlNativo.getString(XorStringDecoderB.decryptWithFixedKey("")));
		enderecoEntregaREST.setCep(sqlNativo.getString(XorStringDecoderB.decryptWithFixedKey("")));
		enderecoEntregaREST.setComplemento(sqlNativo.getString(XorStringDecoderB.decryptWithFixedKey("")));
		enderecoEntregaREST.setEndereco(sqlNativo.getString(XorStringDecoderB.decryptWithFixedKey("")));
		enderecoEntregaREST.setEstado(Estados.getEstado(sqlNativo.getString(XorStringDecoderB.decryptWithFixedKey(""))));
		enderecoEntregaREST.setMunicipio(sqlNativo.getString(XorStringDecoderB.decryptWithFixedKey("")));
		enderecoEntregaREST.setNumero(sqlNativo.getString(XorStringDecoderB.decryptWithFixedKey("")));

		return enderecoEntregaREST;
	}

	// The main address carries no name field, unlike the delivery and billing DTOs. Otherwise it
	// is filled the same way from the same row.
	private static EnderecoClienteREST getEnderecoClienteRest(Sql sqlNativo) {
		EnderecoClienteREST enderecoRest = new EnderecoClienteREST();
		enderecoRest.setIdCliente(sqlNativo.getLong(""));
		enderecoRest.setBairro(sqlNativo.getString(XorStringDecoderB.decryptWithFixedKey("")));
		enderecoRest.setCep(sqlNativo.getString(XorStringDecoderB.decryptWithFixedKey("")));
		enderecoRest.setComplemento(sqlNativo.getString(XorStringDecoderB.decryptWithFixedKey("")));
		enderecoRest.setEndereco(sqlNativo.getString(XorStringDecoderB.decryptWithFixedKey("")));
		enderecoRest.setEstado(Estados.getEstado(sqlNativo.getString(XorStringDecoderB.decryptWithFixedKey(""))));
		enderecoRest.setMunicipio(sqlNativo.getString(XorStringDecoderB.decryptWithFixedKey("")));
		enderecoRest.setNumero(sqlNativo.getString(XorStringDecoderB.decryptWithFixedKey("")));
		return enderecoRest;
	}

	// Mobile, fax and phone values go through removeMascara, so a NULL column becomes an empty
	// string with the stripped characters gone. The email is copied unchanged.
	private static ContatoClienteREST getContatoClienteRest(Sql sqlNativo) {
		ContatoClienteREST contatoClienteREST = new ContatoClienteREST();
		contatoClienteREST.setIdCliente(sqlNativo.getLong(""));
		contatoClienteREST.setCelular(removeMascara(sqlNativo.getString(XorStringDecoderB.decryptWithFixedKey(""))));
		contatoClienteREST.setEmail(sqlNativo.getString(XorStringDecoderB.decryptWithFixedKey("")));
		contatoClienteREST.setFax(removeMascara(sqlNativo.getString(XorStringDecoderB.decryptWithFixedKey(""))));
		contatoClienteREST.setTelefone(removeMascara(sqlNativo.getString(XorStringDecoderB.decryptWithFixedKey(""))));
		return contatoClienteREST;
	}

	// Selects the type's flag condition the same way buscarListaPorTipoEntidade does, but returns
	// MapResultSet rows. Eight extra columns are added before the shared mobile column list, and
	// after that the condition, the active filter, the ordering and paging go on the same object.
	public List<MapResultSet> buscarListaPorTipoEntidadeMobile(TipoEntidade tipoEntidade, Integer limit, Integer offset, boolean apenasAtivo)
	{
		Condicao cond = null;
		switch (tipoEntidade)
		{
		case CLIENTE:
			cond = new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, 1);
			break;
		case FORNECEDOR:
			cond = new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, 1);
			break;

		case TRANSPORTADORA:
			cond = new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, 1);
			break;

		case REPRESENTANTE:
			cond = new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, 1);
			break;

		case TECNICO:
			cond = new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, 1);
			break;

		case COMPRADOR:
			cond = new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, 1);
			break;

		case FABRICANTE:
			cond = new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, 1);
			break;

		case MOTORISTA:
			cond = new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, 1);
			break;
		default:
			break;
		}

		USelect uSelect =  new USelect(getTabela());

		uSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		uSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		uSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		uSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		uSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		uSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		uSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		uSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));

		// cabecalhoClientesMobile returns the select it receives, so subSelect and uSelect are the
		// same object, not a nested query.
		USelect subSelect = cabecalhoClientesMobile(uSelect);

		subSelect.add(cond);
		if (apenasAtivo) {
			subSelect.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, EnumSimNao.NAO.getId().intValue()));
		}
		subSelect.add(new Ordem(""));

		if (limit != null)
		{
			subSelect.setLimit(limit);
		}
		if (offset != null)
		{
			subSelect.setOffset(offset);
		}

		return transformarSqlParaListaMap(subSelect);
	}

	// Lists every entity whose flag column for tipoEntidade equals EnumSimNao.SIM and converts
	// each row into an EntidadeAuxMercaFacil. The type's flag column is also selected through a
	// Referencia with the same name.
	public List<EntidadeAuxMercaFacil> buscarEntidadesMercaFacil(
			TipoEntidade tipoEntidade) {
		List<EntidadeAuxMercaFacil> auxMercaFacilList = new ArrayList<EntidadeAuxMercaFacil>();

		USelect uSelect =  new USelect(getTabela());

		uSelect.add(new ColunaSQL(""));
		uSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		uSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		uSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		uSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		uSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		uSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		uSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		uSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		uSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		uSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		uSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		uSelect.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		uSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		uSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		uSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		uSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		uSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		uSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		uSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));

		uSelect.add(new Referencia(tipoEntidade.getCampo(), tipoEntidade.getCampo()));
		uSelect.add(new Condicao(tipoEntidade.getCampo(), Operador.IGUAL, EnumSimNao.SIM.getId().intValue()));

		Sql sql = new Sql(uSelect);
		sql.executaQuery();

		while (sql.next()) {
			EntidadeAuxMercaFacil eAux = new EntidadeAuxMercaFacil();
			eAux.setCodigo(sql.getString(""));
			LocalDate nascimento = DataHoraFactory.of(1916, 1, 1);
			// The person type read from the row decides which birth-date column is read and which
			// type literal is stored.
			TipoPessoa tipoPessoa = EnumUtils.getPorId(TipoPessoa.class, sql.getInt(XorStringDecoderB.decryptWithFixedKey("")));
			if (tipoPessoa.equals(TipoPessoa.FISICA)) {
				nascimento = sql.getDate(XorStringDecoderB.decryptWithFixedKey(""));
			} else {
				nascimento = sql.getDate(XorStringDecoderB.decryptWithFixedKey(""));
			}
			eAux.setTipoPessoa(tipoPessoa.equals(TipoPessoa.FISICA) ? "" : "");
			eAux.setCategoria("");
			eAux.setCnpjCpf(sql.getString(XorStringDecoderB.decryptWithFixedKey("")));
			eAux.setNome(sql.getString(XorStringDecoderB.decryptWithFixedKey("")));
			eAux.setNascimento(nascimento);
			// FEMININO maps to one literal. Every other Sexo value maps to the other literal.
			eAux.setSexo(EnumUtils.getPorId(Sexo.class, sql.getInt(XorStringDecoderB.decryptWithFixedKey(""))).equals(Sexo.FEMININO) ?
					"" : XorStringDecoderB.decryptWithFixedKey(""));
			eAux.setEndereco(sql.getString(XorStringDecoderB.decryptWithFixedKey("")));
			eAux.setNumero(sql.getString(XorStringDecoderB.decryptWithFixedKey("")));
			eAux.setComplemento(sql.getString(XorStringDecoderB.decryptWithFixedKey("")));
			eAux.setBairro(sql.getString(XorStringDecoderB.decryptWithFixedKey("")));
			eAux.setCidade(sql.getString(XorStringDecoderB.decryptWithFixedKey("")));
			eAux.setEstado(sql.getString(XorStringDecoderB.decryptWithFixedKey("")));
			eAux.setCep(sql.getString(XorStringDecoderB.decryptWithFixedKey("")));
			eAux.setTelefone1(sql.getString(XorStringDecoderB.decryptWithFixedKey("")));
			eAux.setTelefone2(sql.getString(XorStringDecoderB.decryptWithFixedKey("")));
			eAux.setEmail(sql.getString(XorStringDecoderB.decryptWithFixedKey("")));
			eAux.setDataCadastro(sql.getDate(XorStringDecoderB.decryptWithFixedKey("")));
			eAux.setContato(sql.getString(XorStringDecoderB.decryptWithFixedKey("")));
			// The stored int is resolved through EnumSimNao and returned as that enum's string
			// value, not as the raw number.
			eAux.setClubeFidelidade(EnumUtils.getPorId(EnumSimNao.class, sql.getInt(XorStringDecoderB.decryptWithFixedKey(""))).getValorString());
			auxMercaFacilList.add(eAux);
		}
		sql.close();

		return auxMercaFacilList;
	}

	// Reads a handful of columns for one id and builds a partial Entidade with a nested Endereco
	// holding only street and number. Fields not set here keep whatever new Entidade() gives them.
	// Returns null when no row has that id.
	public Entidade getClienteResumidoPorId(Long idEntidade)
	{
		Entidade entidade = null;

		USelect uSelect = new USelect(getTabela());
		uSelect.add(new ColunaSQL(""));
		uSelect.add(new ColunaSQL(""));
		uSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		uSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		uSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		uSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		uSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		uSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));

		uSelect.add(new Condicao("", Operador.IGUAL, idEntidade));

		Sql sql = new Sql(uSelect);
		sql.executaQuery();

		if (sql.next())
		{
			entidade = new Entidade();
			entidade.setId(sql.getLong(""));
			entidade.setCodigo(sql.getString(""));
			entidade.setNome(sql.getString(XorStringDecoderB.decryptWithFixedKey("")));
			entidade.setCnpjCpf(sql.getString(XorStringDecoderB.decryptWithFixedKey("")));
			entidade.setNascimento(sql.getDate(XorStringDecoderB.decryptWithFixedKey("")));
			// The inactive flag is true only when the stored value equals 1.
			entidade.setInativo(1 == sql.getInt(XorStringDecoderB.decryptWithFixedKey("")));

			Endereco endereco = new Endereco();
			endereco.setEndereco(sql.getString(XorStringDecoderB.decryptWithFixedKey("")));
			endereco.setNumero(sql.getString(XorStringDecoderB.decryptWithFixedKey("")));

			entidade.setEndereco(endereco);
		}
		sql.close();

		return entidade;
	}

	// Queries another table with two joined references, keeping rows where one flag equals SIM and
	// another equals NAO. The raw map rows, together with the session, are turned into GarconRest
	// objects by ConversorGarconREST.
	public List<GarconRest> buscarListGarcons(SessaoComanda sessaoComanda)
	{
		USelect uSelect = new USelect(XorStringDecoderB.decryptWithFixedKey(""));
		uSelect.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey("")));
		uSelect.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey("")));
		uSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		uSelect.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		uSelect.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		uSelect.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, EnumSimNao.SIM.getId().intValue()));
		uSelect.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, EnumSimNao.NAO.getId().intValue()));
		List<MapResultSet> lista = transformarSqlParaListaMap(uSelect);

		return ConversorGarconREST.getGarconREST(lista, sessaoComanda);
	}

	// Runs the same query as buscarListGarcons but maps each row itself. The supervisor, table and
	// comanda permissions come from sessaoComanda, so every returned item carries identical values
	// for them.
	public List<GarcomMobilePos> buscarListGarconsUniplusPos(SessaoComanda sessaoComanda)
	{
		USelect uSelect = new USelect(XorStringDecoderB.decryptWithFixedKey(""));
		uSelect.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey("")));
		uSelect.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey("")));
		uSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		uSelect.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		uSelect.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		uSelect.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, EnumSimNao.SIM.getId().intValue()));
		uSelect.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, EnumSimNao.NAO.getId().intValue()));

		Sql sql = new Sql(uSelect);
		List<GarcomMobilePos> lista = sql.executaQuery(linha -> {
			GarcomMobilePos garcom = new GarcomMobilePos();

			garcom.setIdUsuario(linha.getLong(XorStringDecoderB.decryptWithFixedKey("")));
			garcom.setCodigoUsuario(linha.getString(XorStringDecoderB.decryptWithFixedKey("")));
			garcom.setNomeUsuario(linha.getString(XorStringDecoderB.decryptWithFixedKey("")));
			garcom.setSupervisor(sessaoComanda.isSupervisor());
			garcom.setPermiteMesa(sessaoComanda.isPermiteMesa());
			garcom.setPermiteComanda(sessaoComanda.isPermiteComanda());

			return garcom;
		});
		return lista;
	}

	// Returns the ids of every row where a joined flag equals SIM. Each row contributes exactly
	// one Long, read by the mapper lambda.
	public List<Long> buscarIDsFornecedoresACCERA()
	{
		USelect uSelect = new USelect(getTabela());
		uSelect.add(new ColunaSQL(""));
		uSelect.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
		uSelect.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, EnumSimNao.SIM.getId().intValue()));
		Sql sql = new Sql(uSelect);

		return sql.executaQuery(linha -> linha.getLong(""));
	}

	// Keeps rows whose flag equals SIM, ordered by one column. When dataAlteracao is non-null, a
	// further condition requires the date column to be less than or equal to it (MENOR_IGUAL_QUE).
	// A null date applies no date filter.
	public List<ClienteAccera> buscarListaClientesIntegracaoAccera(LocalDate dataAlteracao)
	{
		USelect uSelect = new USelect(getTabela());
		uSelect.add(new ColunaSQL(""));
		uSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		uSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		uSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		uSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		uSelect.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		uSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""),  XorStringDecoderB.decryptWithFixedKey("")));
		uSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		uSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		uSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		uSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		uSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		uSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		uSelect.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		uSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		uSelect.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
		uSelect.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, EnumSimNao.SIM.getId().intValue()));
		if (dataAlteracao != null)
		{
			uSelect.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MENOR_IGUAL_QUE, dataAlteracao));
		}
		uSelect.add(new Ordem(XorStringDecoderB.decryptWithFixedKey("")));

		Sql sql = new Sql(uSelect);
		return sql.executaQuery(linha -> {

			ClienteAccera clienteAccera = new ClienteAccera();

			clienteAccera.setCodigo(linha.getString(""));
			clienteAccera.setCnpjCpf(linha.getString(XorStringDecoderB.decryptWithFixedKey("")));
			clienteAccera.setRazaoSocial(linha.getString(XorStringDecoderB.decryptWithFixedKey("")));
			clienteAccera.setNome(linha.getString(XorStringDecoderB.decryptWithFixedKey("")));
			// The country code is a fixed literal, not a value read from the row.
			clienteAccera.setSiglaPais(XorStringDecoderB.decryptWithFixedKey(""));
			clienteAccera.setEstado(linha.getString(XorStringDecoderB.decryptWithFixedKey("")));
			clienteAccera.setCidade(linha.getString(XorStringDecoderB.decryptWithFixedKey("")));
			clienteAccera.setBairro(linha.getString(XorStringDecoderB.decryptWithFixedKey("")));
			clienteAccera.setEndereco(linha.getString(XorStringDecoderB.decryptWithFixedKey("")));
			clienteAccera.setCep(linha.getString(XorStringDecoderB.decryptWithFixedKey("")));
			clienteAccera.setDataCadastro(linha.getDate(XorStringDecoderB.decryptWithFixedKey("")));
			clienteAccera.setContato(linha.getString(XorStringDecoderB.decryptWithFixedKey("")));

			// The seller name is built only when the first part is non-empty. It joins two columns
			// with a literal between them; otherwise nomeVendedor is left unset.
			if (!Util.stringNullOrEmpty(linha.getString(XorStringDecoderB.decryptWithFixedKey(""))))
			{
				clienteAccera.setNomeVendedor(linha.getString(XorStringDecoderB.decryptWithFixedKey(""))+""+
						linha.getString(XorStringDecoderB.decryptWithFixedKey("")));
			}

			// A stored status of 1 yields one literal and any other value yields the empty string.
			clienteAccera.setStatus(linha.getInt(XorStringDecoderB.decryptWithFixedKey("")) == 1 ?
					XorStringDecoderB.decryptWithFixedKey("") : "");

			return clienteAccera;
		});
	}

	// Single-value lookup by id with one joined reference. It returns the selected column, or null
	// when no row matches.
	public String getCaminhoImagemWeb(Long idEntidade)
	{
		String caminho = null;

		USelect uSelect = new USelect(getTabela());
		uSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		uSelect.add(new Referencia(""));

		uSelect.add(new Condicao("", Operador.IGUAL, idEntidade));

		Sql sql = new Sql(uSelect);
		sql.executaQuery();

		if (sql.next())
		{
			caminho = sql.getString(XorStringDecoderB.decryptWithFixedKey(""));
		}
		sql.close();

		return caminho;
	}

	// Same pattern as getCaminhoImagemWeb: one column read for the given id, or null if the id is
	// missing.
	public String buscarNomeEntidadePorIdWeb(Long id){
		String nome = null;

		USelect uSelect = new USelect(getTabela());
		uSelect.add(new Referencia(""));
		uSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		uSelect.add(new Condicao("", Operador.IGUAL, id));

		Sql sql = new Sql(uSelect);
		sql.executaQuery();

		if (sql.next())
		{
			nome = sql.getString(XorStringDecoderB.decryptWithFixedKey(""));
		}
		sql.close();

		return nome;
	}

	// Reads one email column for the id through a joined reference. The result is null when no row
	// is found or when the column itself is null.
	public String buscarEmailTransportadoraWeb(Long id){
		String email = null;

		USelect uSelect = new USelect(getTabela());
		uSelect.add(new Referencia(""));
		uSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		uSelect.add(new Condicao("", Operador.IGUAL, id));

		Sql sql = new Sql(uSelect);
		sql.executaQuery();

		if (sql.next())
		{
			email = sql.getString(XorStringDecoderB.decryptWithFixedKey(""));
		}
		sql.close();

		return email;
	}

	// Gathers at most 64 distinct values for one entity. The rows must have a flag equal to 1 and
	// a value that is neither NULL nor equal to the empty literal. Both the null test and the
	// inequality are needed because an SQL inequality does not match NULL.
	public List<String> getEnderecos(Long idEntidade)
	{
		List<String> enderecos = new ArrayList<>();

		USelect uSelect = new USelect(getTabela());
		uSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		uSelect.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
		uSelect.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));

		uSelect.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, 1));
		uSelect.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, idEntidade));
		uSelect.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IS_NOT_NULL));
		uSelect.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.DIFERENTE, ""));

		uSelect.setDistinct(true);
		uSelect.setLimit(64);

		Sql sql = new Sql(uSelect);
		sql.executaQuery();

		while (sql.next()) {
			enderecos.add(sql.getString(XorStringDecoderB.decryptWithFixedKey("")));
		}
		sql.close();

		return enderecos;
	}

	// Builds the native SQL text by splicing tipoEntidade.getCampo() between two fixed fragments.
	// The column name is part of the text, not a bound parameter, so getCampo must return a valid
	// column identifier. Returns 0 when the query yields no row.
	public int getNumeroEntidadesAtivasWidgetWeb(TipoEntidade tipoEntidade)
	{
		int total = 0;
		StringBuilder sb = new StringBuilder();

		sb.append(XorStringDecoderB.decryptWithFixedKey(""));
		sb.append(tipoEntidade.getCampo());
		sb.append(XorStringDecoderB.decryptWithFixedKey(""));
		Sql sqlNativo = new SqlNativo(sb.toString());
		sqlNativo.executaQuery();

		if (sqlNativo.next())
		{
			total = sqlNativo.getInt(XorStringDecoderB.decryptWithFixedKey(""));
		}
		sqlNativo.close();

		return total;
	}

	// With limit 1 the query can stop at the first match. The result is simply whether next()
	// found a row with that email and the flag set to SIM.
	public boolean emailExisteUniplusShop(String email)
	{
		USelect select = new USelect(getTabela());
		select.add(new ColunaSQL(""));
		select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, email));
		select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, EnumSimNao.SIM.getId().intValue()));
		select.setLimit(1);

		Sql sql = new Sql(select);
		sql.executaQuery();

		boolean emailExiste = sql.next();
		sql.close();

		return emailExiste;
	}

	// The input is reduced to digits and then re-formatted with CPFCNPJ.formata before comparing.
	// So "123.456.789-09" and "12345678909" search for the same value, and the stored document
	// must be in the format formata produces.
	public boolean cnpjCpfExisteUniplusShop(String cnpjCpf)
	{
		USelect select = new USelect(getTabela());
		select.add(new ColunaSQL(""));
		select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, CPFCNPJ.formata(Util.apenasNumeros(cnpjCpf))));
		select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, EnumSimNao.SIM.getId().intValue()));
		select.setLimit(1);

		Sql sql = new Sql(select);
		sql.executaQuery();

		boolean cnpjCpfExiste = sql.next();
		sql.close();

		return cnpjCpfExiste;
	}

	// Plain equality lookup on another external seller code column.
	public Entidade buscarPorCodigoVendedorMercos(String codigo)
	{
		return buscarPor(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, codigo));
	}

	// Passes a null type, so the two-argument version adds no type filter.
	public Entidade buscarPorEmail(String email) {
		return buscarPorEmail(email,null);
	}

	// The type flag condition is added only when tipoEntidade is non-null and its id is zero or
	// more. A negative id searches by email alone, just like passing null.
	public Entidade buscarPorEmail(String email,TipoEntidade tipoEntidade)
	{
		List<Condicao> condicoes = new ArrayList<>();

		condicoes.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, email));

		if (tipoEntidade != null && tipoEntidade.getId() >= 0)
		{
			condicoes.add(new Condicao(tipoEntidade.getCampo(), Operador.IGUAL, EnumSimNao.SIM.getId().intValue()));
		}

		return buscarPor(condicoes.toArray(new Condicao[0]));
	}

	// Matches the email and also requires a flag equal to SIM, unlike buscarPorEmail, which may
	// match any entity with that email.
	public Entidade buscarPorEmailUniplusShop(String email)
	{
		return buscarPor(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, email),
		new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, EnumSimNao.SIM.getId().intValue()));
	}

	public Entidade buscarPorChaveUniplusShop(String chave)
	{
		return buscarPor(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, chave));
	}

	// A null or empty chave returns null without running any query. Otherwise it reads the id of
	// the first row whose key column equals chave, and returns null when there is none.
	public Long getIdPorChaveUniplusShop(String chave)
	{
		Long idCliente = null;

		if (!Util.stringNullOrEmpty(chave))
		{
			USelect select = new USelect(getTabela());
			select.add(new ColunaSQL(""));
			select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
			select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, chave));

			Sql sql = new Sql(select);
			sql.executaQuery();

			if (sql.next())
			{
				idCliente = sql.getLong("");
			}
			sql.close();
		}

		return idCliente;
	}

	// Four conditions must all hold: one column is NOT NULL and not equal to the empty literal, a
	// flag equals 1, and another column IS NULL.
	public List<Entidade> buscarListaClienteComExtra1()
	{
		return buscarLista(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IS_NOT_NULL),
		new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.DIFERENTE, ""),
		new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, 1),
		new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IS_NULL));
	}

	// Loads full entities whose store column is greater than or equal to idLoja (MAIOR_IGUAL_QUE)
	// and whose flag equals SIM, optionally only active ones. Each entity is then copied into a
	// TabelaEntidade. The copy calls getEndereco, getContato, getEstadoCivil, getContatoEntrega
	// and getContatoCobranca without null checks, so a loaded entity with any of these null throws
	// NullPointerException. City and state names are looked up separately for each entity, and a
	// missing id gives null.
	public List<TabelaEntidade> buscarEntidadesShop(long idLoja, boolean somenteAtivos)
	{
		List<Condicao> condicoes = new ArrayList(Arrays.asList(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MAIOR_IGUAL_QUE, idLoja),
		new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, EnumSimNao.SIM.getId().intValue())));

		if (somenteAtivos) {
			condicoes.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, EnumSimNao.NAO.getId().intValue()));
		}

		return buscarLista(condicoes.toArray(new Condicao[0]))
		.stream()
		.map(entidadeOrigem ->
		{
			Endereco enderecoEntrega = entidadeOrigem.getEnderecoEntrega();
			Endereco enderecoCobranca = entidadeOrigem.getEnderecoCobranca();

			TabelaEntidade entidadeDestino = new TabelaEntidade();

			entidadeDestino.setCodigo(entidadeOrigem.getCodigo());
			entidadeDestino.setNome(entidadeOrigem.getNome());
			entidadeDestino.setRazaoSocial(entidadeOrigem.getRazaoSocial());
			entidadeDestino.setCnpjCpf(entidadeOrigem.getCnpjCpf());
			entidadeDestino.setInscricaoEstadual(entidadeOrigem.getInscricaoEstadual());
			entidadeDestino.setRg(entidadeOrigem.getRg());
			entidadeDestino.setEndereco(entidadeOrigem.getEndereco().getEndereco());
			entidadeDestino.setNumeroEndereco(entidadeOrigem.getEndereco().getNumero());
			entidadeDestino.setComplemento(entidadeOrigem.getEndereco().getComplemento());
			entidadeDestino.setBairro(entidadeOrigem.getEndereco().getBairro());
			entidadeDestino.setCep(entidadeOrigem.getEndereco().getCep());
			entidadeDestino.setTelefone(entidadeOrigem.getTelefone());
			entidadeDestino.setCelular(entidadeOrigem.getCelular());
			entidadeDestino.setFax(entidadeOrigem.getFax());
			entidadeDestino.setEmail(entidadeOrigem.getEmail());
			entidadeDestino.setDataNascimento(entidadeOrigem.getNascimento());
			entidadeDestino.setLimiteCredito(entidadeOrigem.getLimiteCredito());
			entidadeDestino.setNomeContato(entidadeOrigem.getContato().getNome());

			entidadeDestino.setEstadoCivil(entidadeOrigem.getEstadoCivil().getId());
			entidadeDestino.setConjuge(entidadeOrigem.getConjuge());
			entidadeDestino.setPai(entidadeOrigem.getPai());
			entidadeDestino.setMae(entidadeOrigem.getMae());
			entidadeDestino.setProfissao(entidadeOrigem.getProfissao());
			entidadeDestino.setRenda(entidadeOrigem.getRenda());
			entidadeDestino.setTipo("");
			entidadeDestino.setObservacao(entidadeOrigem.getObservacao());

			Cidade cidadeEntidade = CidadeRN.getInstance().buscarPorId(entidadeOrigem.getEndereco().getIdCidade());
			entidadeDestino.setCidade(cidadeEntidade != null ? cidadeEntidade.getNome() : null);

			Estado estadoEntidade = EstadoRN.getInstance().buscarPorId(entidadeOrigem.getEndereco().getIdEstado());
			entidadeDestino.setEstado(estadoEntidade != null ? estadoEntidade.getCodigo() : null);

			entidadeDestino.setContatoEntrega(entidadeOrigem.getContatoEntrega().getNome());
			// The delivery address fields are copied only if that address exists and its street
			// text is non-empty. The delivery contact fields further down are copied in either
			// case.
			if (enderecoEntrega != null && !Util.stringNullOrEmpty(enderecoEntrega.getEndereco())) {
				entidadeDestino.setCepEntrega(enderecoEntrega.getCep());
				Estado estado = EstadoRN.getInstance().buscarPorId(enderecoEntrega.getIdEstado());
				entidadeDestino.setEstadoEntrega(estado != null ? estado.getCodigo() : null);

				Cidade cidadeEntrega = CidadeRN.getInstance().buscarPorId(enderecoEntrega.getIdCidade());
				entidadeDestino.setCidadeEntrega(cidadeEntrega != null ? cidadeEntrega.getNome() : null);

				entidadeDestino.setEnderecoEntrega(enderecoEntrega.getEndereco());
				entidadeDestino.setNumeroEntrega(enderecoEntrega.getNumero());
				entidadeDestino.setComplementoEntrega(enderecoEntrega.getComplemento());
				entidadeDestino.setBairroEntrega(enderecoEntrega.getBairro());
			}
			entidadeDestino.setTelefoneEntrega(entidadeOrigem.getContatoEntrega().getTelefone());
			entidadeDestino.setCelularEntrega(entidadeOrigem.getContatoEntrega().getCelular());
			entidadeDestino.setEmailEntrega(entidadeOrigem.getContatoEntrega().getEmail());
			// The boolean is stored as the id of EnumSimNao.SIM or NAO, not as true or false.
			entidadeDestino.setInativo(entidadeOrigem.isInativo() ? EnumSimNao.SIM.getId() : EnumSimNao.NAO.getId());

			entidadeDestino.setContatoCobranca(entidadeOrigem.getContatoCobranca().getNome());
			// Same rule as the delivery block: billing address fields are copied only when there
			// is a billing address with street text.
			if (enderecoCobranca != null && !Util.stringNullOrEmpty(enderecoCobranca.getEndereco())) {
				entidadeDestino.setCepCobranca(enderecoCobranca.getCep());
				Estado estado = EstadoRN.getInstance().buscarPorId(enderecoCobranca.getIdEstado());
				entidadeDestino.setEstadoCobranca(estado != null ? estado.getCodigo() : null);

				Cidade cidadeCobranca = CidadeRN.getInstance().buscarPorId(enderecoCobranca.getIdCidade());
				entidadeDestino.setCidadeCobranca(cidadeCobranca != null ? cidadeCobranca.getNome() : null);

				entidadeDestino.setEnderecoCobranca(enderecoCobranca.getEndereco());
				entidadeDestino.setNumeroCobranca(enderecoCobranca.getNumero());
				entidadeDestino.setComplementoCobranca(enderecoCobranca.getComplemento());
				entidadeDestino.setBairroCobranca(enderecoCobranca.getBairro());
			}

			return entidadeDestino;
		})
		.collect(Collectors.toList());
	}


	// Builds a map from entity id to notification contact data for the ids given. The email column
	// comes from getColunaEmail(tipoEmail). When that email is empty, another email column is used
	// instead, and the phone falls back to a second column the same way. Ids with no row are
	// simply missing from the map. Because a HashMap is keyed by id, a repeated id keeps the last
	// row read.
	public Map<Long, NotificacaoNotaFiscalCliente> getDadosNotificacaoWeb(List<Long> idsCliente, TipoEmailEntidade tipoEmail)
	{
		Map<Long, NotificacaoNotaFiscalCliente> retorno = new HashMap<>();

		USelect uSelect = new USelect(getTabela())
		.add(new ColunaSQL(""))
		.add(getColunaEmail(tipoEmail))
		.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")))
		.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")))
		.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")))
		.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")))
		.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")))
		.add(new Condicao("", Operador.CONTIDO_EM, idsCliente.toArray(new Long[0])));

		Sql sql = new Sql(uSelect);
		sql.executaQuery();

		while (sql.next())
		{
			NotificacaoNotaFiscalCliente cliente = new NotificacaoNotaFiscalCliente();

			cliente.setNomeCliente(sql.getString(XorStringDecoderB.decryptWithFixedKey("")));

			String email = sql.getString(XorStringDecoderB.decryptWithFixedKey(""));
			email = Util.stringNullOrEmpty(email) ? sql.getString(XorStringDecoderB.decryptWithFixedKey("")) : email;
			cliente.setEmailEnvio(email);

			String fone = sql.getString(XorStringDecoderB.decryptWithFixedKey(""));
			fone = Util.stringNullOrEmpty(fone) ? sql.getString(XorStringDecoderB.decryptWithFixedKey("")) : fone;
			cliente.setFoneEnvio(fone);

			cliente.setEmailCC(sql.getString(XorStringDecoderB.decryptWithFixedKey("")));

			retorno.put(sql.getLong(""), cliente);
		}
		sql.close();

		return retorno;
	}

	// Each listed TipoEmailEntidade chooses its own email column and alias. Any other value falls
	// to the default single-column form. tipoEmail must be non-null, since a Java switch on a null
	// enum throws NullPointerException.
	private ColunaSQL getColunaEmail(TipoEmailEntidade tipoEmail)
	{
		switch (tipoEmail)
		{
		case FATURAMENTO:
			return new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
		case FATURAMENTO_COPIA:
			return new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
		case FINANCEIRO:
			return new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
		case TECNICO:
			return new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
		case COTACAO:
			return new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
		case COMPRADOR:
			return new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
		default:
			return new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""));
		}
	}

	@Override
	public boolean codigoEntidadeContemAlfanumerico()
	{
		USelect uSelect = new USelect(getTabela());
		// This column applies Funcao.IS_NUMBER to the entity code, and the condition below filters
		// on that result against EnumSimNao.NAO.
		uSelect.add(new ColunaSQL(Funcao.IS_NUMBER,"", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		uSelect.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL,EnumSimNao.NAO.getId().intValue()));
		// The answer only needs to know whether a row exists, so limit 1 lets the database stop at
		// the first match.
		uSelect.setLimit(1);

		Sql sql = new Sql(uSelect);
		sql.executaQuery();

		boolean alfa = sql.next();
		sql.close();

		return alfa;
	}

	// Matches an external id column and also requires a flag column equal to 1.
	public Entidade buscarPorIdAnotaAI(String id)
	{
		return buscarPor(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, id),
				new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, 1));
	}

	// Builds one string from the email column of every entity whose id is CONTIDO_EM
	// idsSeguradoras. It appends each row's value in the order the rows come back. With no
	// matching rows the result is the empty string.
	public String buscarEmailsDeSeguradoras(List<Long> idsSeguradoras){
		StringBuilder emails = new StringBuilder();

		USelect uSelect = new USelect(getTabela())
				.add(new Referencia(""))
				.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")))
				.add(new Condicao("", Operador.CONTIDO_EM, idsSeguradoras.toArray(new Long[0])));

		Sql sql = new Sql(uSelect);
		sql.executaQuery();

		while (sql.next())
		{
			emails.append(!Util.stringNullOrEmpty(emails.toString()) ? "" : (CharSequence) emails);
			emails.append(sql.getString(XorStringDecoderB.decryptWithFixedKey("")));
		}
		sql.close();

		return emails.toString();
	}

	// A null or empty list of codes returns an empty list without querying. Otherwise it returns
	// the id of each row whose code is in the list; codes with no match add nothing, so the result
	// may be shorter than the input.
	@SneakyThrows
	public List<Long> buscaIdsPorCodigos(List<String> codigos)
	{
		List<Long> ids = new ArrayList<>();

		if(!Util.listNullOrEmpty(codigos))
		{
			USelect uSelect = new USelect(getTabela());
			uSelect.add(new ColunaSQL(""));
			uSelect.add(new Referencia(""));
			uSelect.add(new Condicao("", Operador.CONTIDO_EM, codigos.toArray(new String[0])));

			try (Sql sql = new Sql(uSelect)) {
				sql.executaQuery();

				while (sql.next())
				{
					ids.add(sql.getLong(""));
				}
			}
		}

		return ids;
	}

	// The query only narrows the candidates: the flag must equal 1, and either a natural person
	// has a non-null date in one column or a legal person has one in another. The birthday match
	// itself happens in Java, by comparing month and day with today's date and ignoring the year.
	// For example, a stored 1990-03-15 matches on every March 15. Each hit becomes a TreeMap, so
	// its keys are sorted.
	public List<Map<String, Object>> buscarAniversariantesDoDia() {

		List<Map<String, Object>> aniversariantes = new ArrayList<>();

		USelect uSelect = (new USelect(XorStringDecoderB.decryptWithFixedKey("")))
				.add(new ColunaSQL(""))
				.add(new ColunaSQL(""))
				.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")))
				.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")))
				.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")))
				.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")))
				.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")))
				.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")))
				.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")))
				.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")))
				.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")))
				.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")))
				.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, 1))
				.add(new Condicao(OperadorLogico.E))
				.add(new Condicao(Separador.ABRE_PARENTESIS))
				.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, TipoPessoa.FISICA.getId().intValue()))
				.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IS_NOT_NULL))
				.add(new Condicao(OperadorLogico.OU))
				.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, TipoPessoa.JURIDICA.getId().intValue()))
				.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IS_NOT_NULL))
				.add(new Condicao(Separador.FECHA_PARENTESIS))
				.add(new Ordem(XorStringDecoderB.decryptWithFixedKey("")));

		Sql sql = new Sql(uSelect);
		sql.executaQuery();
		sql.executaQuery();
		while (sql.next()) {

			Map<String, Object> aniversariante = new TreeMap<>();

			// The first date column is read first, and the second date column is used only when
			// the first is null.
			LocalDate data = sql.getDate(XorStringDecoderB.decryptWithFixedKey(""));
			if (data == null) {
				data = sql.getDate(XorStringDecoderB.decryptWithFixedKey(""));
			}

			if (data.getMonthValue() != DataHoraFactory.getData().getMonthValue())
				continue;

			if (data.getDayOfMonth() != DataHoraFactory.getData().getDayOfMonth())
				continue;

			// Only when UnicoSistema.isWeb() is true does the map get this extra entry, set to
			// false.
			if (UnicoSistema.isWeb())
				aniversariante.put(XorStringDecoderB.decryptWithFixedKey(""), false);

			aniversariante.put("", sql.getLong(""));
			aniversariante.put("", sql.getString(""));
			aniversariante.put(XorStringDecoderB.decryptWithFixedKey(""), sql.getString(XorStringDecoderB.decryptWithFixedKey("")));
			aniversariante.put(XorStringDecoderB.decryptWithFixedKey(""), Util.formataDataHora(data, ""));
			aniversariante.put(XorStringDecoderB.decryptWithFixedKey(""), sql.getString(XorStringDecoderB.decryptWithFixedKey("")));
			aniversariante.put(XorStringDecoderB.decryptWithFixedKey(""), sql.getString(XorStringDecoderB.decryptWithFixedKey("")));

			// The first phone column is kept if it holds at least one digit. Otherwise the second
			// phone column is used, even when that one is empty too.
			String telefone = sql.getString(XorStringDecoderB.decryptWithFixedKey(""));
			if (Util.stringNullOrEmpty(Util.apenasNumeros(telefone)))
			{
				telefone = sql.getString(XorStringDecoderB.decryptWithFixedKey(""));
			}
			aniversariante.put(XorStringDecoderB.decryptWithFixedKey(""), telefone);
			aniversariantes.add(aniversariante);
		}
		sql.close();
		return aniversariantes;
	}

	// Reads at most one row for the supplier id. When found, the result maps that row's id to an
	// inner map of six values read as raw objects. When not found, the result is an empty map
	// rather than null.
	public Map<Long, Map<String, Object>> buscaDadosAtuaisFornecedorCarregarCotacao(Long codigoFornecedor)
	{
		Map<Long, Map<String, Object>> retorno = new HashMap<>();
		USelect uSelect = new USelect(getTabela());

		uSelect.add(new ColunaSQL("", ""));
		uSelect.add(new ColunaSQL("", ""));
		uSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		uSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		uSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		uSelect.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		uSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));

		uSelect.add(new Condicao("", Operador.IGUAL, codigoFornecedor));

		Sql sql = new Sql(uSelect);
		sql.executaQuery();
		if (sql.next())
		{
			Map<String, Object> informacoesFornecedor = new HashMap<>();
			informacoesFornecedor.put("", sql.getObject(""));
			informacoesFornecedor.put(XorStringDecoderB.decryptWithFixedKey(""), sql.getObject(XorStringDecoderB.decryptWithFixedKey("")));
			informacoesFornecedor.put(XorStringDecoderB.decryptWithFixedKey(""), sql.getObject(XorStringDecoderB.decryptWithFixedKey("")));
			informacoesFornecedor.put(XorStringDecoderB.decryptWithFixedKey(""), sql.getObject(XorStringDecoderB.decryptWithFixedKey("")));
			informacoesFornecedor.put(XorStringDecoderB.decryptWithFixedKey(""), sql.getObject(XorStringDecoderB.decryptWithFixedKey("")));
			informacoesFornecedor.put(XorStringDecoderB.decryptWithFixedKey(""), sql.getObject(XorStringDecoderB.decryptWithFixedKey("")));
			retorno.put(sql.getLong(""), informacoesFornecedor);
		}
		sql.close();

		return retorno;
	}

	// Returns the active entities whose group column equals the given id. Inactive ones are left
	// out by the NAO comparison.
	public List<Entidade> buscarFornecedoresDoGrupoDeFornecedor(Long id)
	{
		return buscarLista(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, id),
		new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, EnumSimNao.NAO.getId().intValue()));
	}

	// Reads one joined column for the id. executaValorQuery returns the default given as its first
	// argument when no row is found.
	public String buscarEstadoEntidade(Long id)
	{
		USelect uSelect = new USelect(getTabela());
		uSelect.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		uSelect.add(new Referencia("",""));
		uSelect.add(new Condicao("", Operador.IGUAL, id));

		Sql sql = new Sql(uSelect);
		return sql.executaValorQuery("", s -> s.getString(XorStringDecoderB.decryptWithFixedKey("")));
	}

	// Reads one joined column where the operator code matches and returns its id, or null when
	// nothing matches. codigoOperadoraConciflex must be non-null because intValue() is called on
	// it.
	public Long getIdAdquirentePorCodigoOperadoraConciflex(Integer codigoOperadoraConciflex)
	{
		USelect uSelect = new USelect(getTabela());
		uSelect.add(new ColunaSQL("",""));
		uSelect.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		uSelect.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, codigoOperadoraConciflex.intValue()));
		return new Sql(uSelect).executaValorQuery(null, linha -> linha.getLong(""));
	}

	// Builds one batch of clients to send, at most 500 rows per call. When enviarPendentesClientes
	// is true, the batch drops to a single row and only rows with status PENDENTE_ATUALIZACAO
	// qualify. Otherwise it takes rows whose status is NULL or is neither ENVIADO nor
	// PENDENTE_ATUALIZACAO. The results are ordered by one column, and the offset is applied only
	// when it is greater than 0.
	@SneakyThrows
	public List<ClienteScanntechDTO> buscarListaClientesEnvioScanntech(Filial filial, boolean enviarPendentesClientes, int offset)
	{
		List<ClienteScanntechDTO> retorno = new ArrayList<>();

		int limit = 500;

		USelect uSelect = new USelect(XorStringDecoderB.decryptWithFixedKey(""));
		uSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		uSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		uSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		uSelect.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey("")));
		uSelect.add(new ColunaSQL(""));
		uSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		uSelect.add(new Referencia("", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		uSelect.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));

		if (enviarPendentesClientes)
		{
			limit = 1;
			uSelect.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, StatusEnvioCpfToken.PENDENTE_ATUALIZACAO.getId().intValue()));
		}
		else
		{
			uSelect.add(new Condicao(Separador.ABRE_PARENTESIS));
			uSelect.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IS_NULL));
			uSelect.add(new Condicao(OperadorLogico.OU));
			uSelect.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.NAO_CONTIDO_EM, StatusEnvioCpfToken.ENVIADO.getId(), StatusEnvioCpfToken.PENDENTE_ATUALIZACAO.getId()));
			uSelect.add(new Condicao(Separador.FECHA_PARENTESIS));
		}

		uSelect.add(new Ordem(XorStringDecoderB.decryptWithFixedKey("")));
		uSelect.setLimit(limit);
		if (offset > 0)
		{
			uSelect.setOffset(offset);
		}

		try (Sql sql = new Sql(uSelect)) {
			List<String> cpfsAdicionados = new ArrayList<>();
			sql.executaQuery();
			while (sql.next())
			{
				String cpfCnpj = sql.getString("");
				// Rows repeating a document already seen in this batch are skipped, so each
				// document appears once per call. The check does not span calls with different
				// offsets.
				if (!cpfsAdicionados.contains(cpfCnpj))
				{
					cpfsAdicionados.add(cpfCnpj);

					// An unknown sex id maps to SexoScanntech.INDEFINIDO instead of failing.
					SexoScanntech sexo = EnumUtils.getPorId(SexoScanntech.class, sql.getInt(XorStringDecoderB.decryptWithFixedKey("")), SexoScanntech.INDEFINIDO);
					LocalDate dataNascimento = sql.getDate(XorStringDecoderB.decryptWithFixedKey(""));
					// A missing birth date is replaced with today's date from DataHoraFactory, so
					// the DTO always gets a date.
					if (dataNascimento == null)
					{
						dataNascimento = DataHoraFactory.getData();
					}

					String cep = sql.getString(XorStringDecoderB.decryptWithFixedKey(""));
					// If the postal code has no digits at all (null, empty or only punctuation),
					// the filial's postal code is used instead. For example, "-" strips to nothing
					// and the filial's value is taken.
					if (Util.stringNullOrEmpty(Util.apenasNumeros(cep)))
					{
						cep = filial.getCep();
					}

					Long idEntidade = sql.getLong(XorStringDecoderB.decryptWithFixedKey(""));

					ClienteScanntechDTO cliente = new ClienteScanntechDTO(idEntidade, cpfCnpj, cep, sexo.getValorApi(), dataNascimento);
					cliente.setCpf(sql.getString(XorStringDecoderB.decryptWithFixedKey("")));
					retorno.add(cliente);
				}
			}
		}
		return retorno;
	}

	// Lists the entities linked to one promotion through a multi-table reference, ordered by two
	// columns. Each row becomes a PromocaoEntidade carrying the id, code, name, document, document
	// token and group.
	@SneakyThrows
	public List<PromocaoEntidade> buscarListaPorIdPromocaoScanntech(Long idPromocao)
	{
		List<PromocaoEntidade> listaPromocaoEntidade = new ArrayList<>();

		USelect uSelect = new USelect(XorStringDecoderB.decryptWithFixedKey(""));
		uSelect.add(new ColunaSQL(""));
		uSelect.add(new ColunaSQL(""));
		uSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		uSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		uSelect.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		uSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), new String[] { XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("") }));
		uSelect.add(new Referencia("",XorStringDecoderB.decryptWithFixedKey(""),XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""),XorStringDecoderB.decryptWithFixedKey(""),XorStringDecoderB.decryptWithFixedKey("")));
		uSelect.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, idPromocao));
		uSelect.add(new Ordem(XorStringDecoderB.decryptWithFixedKey("")));
		uSelect.add(new Ordem(XorStringDecoderB.decryptWithFixedKey("")));

		try (Sql sql = new Sql(uSelect)){
			sql.executaQuery();

			while (sql.next())
			{
				PromocaoEntidade entidade = new PromocaoEntidade();

				entidade.setIdEntidade(sql.getLong(""));
				entidade.setCodigoCliente(sql.getString(""));
				entidade.setNome(sql.getString(XorStringDecoderB.decryptWithFixedKey("")));
				entidade.setCnpjCpf(sql.getString(XorStringDecoderB.decryptWithFixedKey("")));
				entidade.setTokenCpf(sql.getString(XorStringDecoderB.decryptWithFixedKey("")));
				entidade.setGrupoClienteScanntech(sql.getString(XorStringDecoderB.decryptWithFixedKey("")));

				listaPromocaoEntidade.add(entidade);
			}
		}

		return listaPromocaoEntidade;
	}

	// Lists clients for the mobile app without a vendor filter. Its own columns, the coalesced
	// join and two equality conditions are added first, and the shared column list is appended
	// after them, the reverse of the vendor variant. The rows go through the same getClienteREST
	// mapping, with the same per-row lookups.
	@SneakyThrows
	public List<ClienteREST> buscarListaClientesMobile(Integer limit, Integer offset, Sessao sessao)
	{
		USelect uSelect = new USelect(getTabela());
		uSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		uSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		uSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		uSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		uSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		uSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		uSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		uSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		uSelect.add(new Referencia(new Coalesce(XorStringDecoderB.decryptWithFixedKey(""), ""), XorStringDecoderB.decryptWithFixedKey("")));

		uSelect.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, 0));
		uSelect.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, 1));

		uSelect = cabecalhoClientesMobile(uSelect);

		uSelect.add(new Ordem(""));

		if (limit != null)
		{
			uSelect.setLimit(limit);
		}
		if (offset != null)
		{
			uSelect.setOffset(offset);
		}

		try (Sql sql = new Sql(uSelect)) {
			return sql.executaQuery(s -> getClienteREST(s, sessao));
		}
	}

	// A null input becomes an empty string, so the method never returns null. Then one
	// replaceFirst removes the first match of a pattern, and seven replaceAll calls each remove
	// every match of their regex. The result is the value with those characters stripped.
	public static String removeMascara(String campo)
	{
		if (campo == null)
			campo = "";
		return campo
		.replaceFirst("", "")
		.replaceAll(XorStringDecoderB.decryptWithFixedKey(""), "")
		.replaceAll(XorStringDecoderB.decryptWithFixedKey(""), "")
		.replaceAll(XorStringDecoderB.decryptWithFixedKey(""), "")
		.replaceAll(XorStringDecoderB.decryptWithFixedKey(""), "")
		.replaceAll(XorStringDecoderB.decryptWithFixedKey(""), "")
		.replaceAll(XorStringDecoderB.decryptWithFixedKey(""), "")
		.replaceAll(XorStringDecoderB.decryptWithFixedKey(""), "");
	}

	// The cast makes the varargs parameter itself null. Passing plain null without it would be
	// ambiguous, and a single null element would give an array holding null.
	public Entidade buscarPorCpfCnpj(String cpfCnpj)
	{
		return buscarPorCpfCnpj(cpfCnpj, (TipoEntidade[]) null);
	}

	// Matches the document and requires the inactive column to equal EnumSimNao.NAO's id, so
	// inactive entities are left out.
	public Entidade buscarPorCpfCnpjAtivo(String cpfCnpj)
	{
		return buscarPor(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, cpfCnpj),
		new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, EnumSimNao.NAO.getId().intValue()));
	}

	// Equality lookup on an external numeric store code column.
	public Entidade buscarPorCodigoWooCommerce(Long codigoWooCommerce)
	{
		return buscarPor(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, codigoWooCommerce));
	}

	// Equality lookup on another external numeric store code column.
	public Entidade buscarPorCodigoNuvemShop(Long codigoNuvemShop)
	{
		return buscarPor(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, codigoNuvemShop));
	}

	// Both the country code and the foreign id must match for an entity to be returned.
	public Entidade buscaEntidadeExterior(Integer codigoPais, String idEstrangeiro)
	{
		return buscarPor(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, codigoPais),
		new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, idEstrangeiro));
	}
}
