/*
 * Runs database queries over fiscal-note item rows and returns ids, sums, row maps, entity lists
 * or unexecuted query objects. Most methods take the same path: they create a USelect on
 * getTabela(), then add columns (ColunaSQL), joins (Referencia), filters (Condicao) and orderings
 * (Ordem). They then either wrap the USelect in Sql and read rows with next()/getX() before
 * close(), or pass it to inherited helpers such as transformarSqlParaListaMap,
 * transformarSqlParaObjeto or buscarLista. Optional filters are added only when an argument is
 * non-null, non-zero or non-empty, so a null argument widens the result rather than matching
 * nulls. Several methods check FuncionalidadeManager, LicencaManager or PropriedadeRN, so the same
 * call can build different queries depending on enabled features and settings.
 * atualizaEntregaRetiradaItem writes through UUpdate; the other methods only read.
 */
package br.telnerio.commons.modulo.notafiscal.dao;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.licenca.LicencaManager;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.Agrupamento;
import br.telnerio.commons.core.sql.usql.Caso;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.ColunaUPD;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Escolha;
import br.telnerio.commons.core.sql.usql.Formula;
import br.telnerio.commons.core.sql.usql.Funcao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.OperadorLogico;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.Separador;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.sql.usql.UUpdate;
import br.telnerio.commons.core.util.EnumSimNao;
import br.telnerio.commons.core.util.MapResultSet;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.dao.NotaFiscalItemCommonDAO;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.enuns.FinalidadeEmissaoNfeCFOP;
import br.telnerio.commons.domain.pojo.enuns.StatusNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.TipoCfopConsignacaoEntrada;
import br.telnerio.commons.domain.pojo.enuns.TipoEmissaoNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.TipoKit;
import br.telnerio.commons.domain.pojo.enuns.TipoNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.TipoProduto;
import br.telnerio.commons.domain.pojo.enuns.TipoRegistroProduto;
import br.telnerio.commons.domain.pojo.enuns.TipoRetiradaEntregaItem;
import br.telnerio.commons.domain.pojo.enuns.expedicao.StatusConferencia;
import br.telnerio.commons.domain.pojo.enuns.nfe.TipoBaseCalculoObservacoesFiscais;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscalItem;
import br.telnerio.commons.domain.regranegocio.notafiscal.UtilNotaFiscal;
import br.telnerio.commons.modulo.produto.regranegocio.CustoProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.ListaProdutoItemRN;
import br.telnerio.commons.modulo.r2d2rest.conversor.ConversorDavItemUltimaVenda;
import br.telnerio.commons.modulo.r2d2rest.pojo.DavItemUltimaVendaREST;
import br.telnerio.commons.modulo.r2d2rest.pojo.DavUltimaVendaREST;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import unnamed.XorStringDecoderB;

/**
 * DAO de NotaFiscalItem.
 */
public class NotaFiscalItemDAO extends NotaFiscalItemCommonDAO {

	/**
	 * Realiza uma consulta que retorna uma lista de ids dos itens da nota fiscal de entrada
	 * que estejam com o valor zerado.
	 *
	 * @param idNotaFiscal  Id da nota fiscal de entrada que será verificada
	 * @return lista de ids dos itens da nota fiscal de entrada que estejam com o valor zerado
	 */
	public List<Long> buscaListaItemZeradoNotaFiscalEntrada(Long idNotaFiscal) {
		// Cria o select da Nota Fiscal Item
		USelect select = new USelect(getTabela());
		// Only one column is selected, and the loop below reads it back as a Long from each row.
		select.add(new ColunaSQL(""));
		// Adiciona as referencias as tabelas relacionadas
		select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		// The three-argument references join related tables onto the item table; they are added
		// before the conditions that filter on those tables' columns.
		select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		// Adiciona as condicoes e parametros
		select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, BigDecimal.ZERO));
		// Limits the rows to notes whose type id equals TipoNotaFiscal.ENTRADA, on top of the
		// zero-value condition above, so an item must meet both to be returned.
		select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, TipoNotaFiscal.ENTRADA.getId()));
		// idNotaFiscal is not checked for null here; the condition is added with whatever value
		// arrives.
		select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, idNotaFiscal));
		// Executa a SQL e retorna uma lista de Ids
		Sql sql = new Sql(select);
		// The query runs only at this point; until then the USelect is just a description that can
		// still be extended.
		sql.executaQuery();
		// A fresh list is built even when no row matches, so callers get an empty list rather than
		// null.
		List<Long> listaIds = new ArrayList<Long>();
		while (sql.next()) {
			// Each row contributes one id, in the order the database returns them; there is no
			// Ordem, so that order is not fixed.
			listaIds.add(sql.getLong(""));
		}
		// The Sql is closed after the loop has copied every id, so the returned list does not
		// depend on the open result set.
		sql.close();
		return listaIds;
	}

	/**
	 * Retorna os IDs de produto <B>comprados</B> por um período. <BR>
	 * Irá considerar somente as notas fiscais que estejam em algum estado de "faturada"
	 * e itens do tipo produto.<BR>
	 * <BR>
	 * Os campos data inicial e final são opcionais.
	 *
	 * @param idsProdutos      Lista de ID dos produtos
	 * @param dataInicial      Data inicial
	 * @param dataFinal        Data final
	 * @param idsAuxiliar      lista de IDs para filtro adicional; ignorada se nula ou vazia
	 * @return Lista de IDs de produtos das notas fiscais que atendem ao período e/ou às listas informadas.
	 */
	public List<Long> buscaProdutosCompradosPorPeriodo(List<Long> idsProdutos, LocalDate dataInicial, LocalDate dataFinal, List<Long> idsAuxiliar) {
		// The result list is created before the query so that a period with no purchases yields an
		// empty list.
		List<Long> produtosId = new ArrayList<>();
		// Cria UDB para NotaFiscalItem
		USelect select = new USelect(getTabela());
		// A single product-id style column is selected; the read at the end of the method relies
		// on it being the only value needed per row.
		select.add(new ColunaSQL(""));
		// Adiciona as referencias as tabelas relacionadas
		select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
		// This and the following five references chain joins from the item to the note and related
		// tables, which the status, flag and date conditions below rely on.
		select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		// Adiciona as condicoes e parametros
		select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.CONTIDO_EM, StatusNotaFiscal.getListaFaturadas()));
		// EnumSimNao.SIM is passed as an int, so the flag column is compared with the numeric id
		// of SIM rather than the enum itself.
		select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""),Operador.IGUAL, EnumSimNao.SIM.getId().intValue()));
		// Items whose finalidade is one of the two ICMS-credit values are left out, so credit-only
		// notes do not count as purchases.
		select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.NAO_CONTIDO_EM, Arrays.asList(FinalidadeEmissaoNfeCFOP.TRANSFERENCIA_CREDITO_ICMS, FinalidadeEmissaoNfeCFOP.CREDITO_ICMS)));
		// Only items registered as TipoRegistroProduto.PRODUTO are kept, matching the doc's rule
		// that only product items count.
		select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, TipoRegistroProduto.PRODUTO.getId()));
		// Verifica se foi informado algum periodo de data
		if (dataInicial != null) {
			// MAIOR_IGUAL_QUE makes the lower bound inclusive: a note dated exactly on dataInicial
			// is returned; with null, no lower bound applies.
			select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MAIOR_IGUAL_QUE, dataInicial));
		}
		if (dataFinal != null) {
			// The upper bound is inclusive in the same way; passing both dates null leaves the
			// query open over the whole history.
			select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MENOR_IGUAL_QUE, dataFinal));
		}
		// Verifica se a lista de ids produto foi informada
		if (!Util.listNullOrEmpty(idsProdutos)) {
			// The list is turned into a Long[] for CONTIDO_EM; a null or empty idsProdutos skips
			// the filter, so every purchased product in the period is returned.
			select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.CONTIDO_EM, idsProdutos.toArray(new Long[0])));
		}

		if(!Util.listNullOrEmpty(idsAuxiliar)) {
			// The second id list is applied only when it has elements, and works on top of the
			// product filter, so a row must satisfy both lists when both are given.
			select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.CONTIDO_EM, idsAuxiliar.toArray(new Long[0])));
		}

		// Adiciona a ordem do select
		select.add(new Ordem(XorStringDecoderB.decryptWithFixedKey("")));
		// Two orderings are added; the first one added takes precedence and the second breaks
		// ties.
		select.add(new Ordem(XorStringDecoderB.decryptWithFixedKey("")));
		// Executa a SQL e retorna uma lista de Ids
		Sql sql = new Sql(select);
		// Rows are read in the ordering set above; duplicates are kept, so a product bought on
		// several items appears once per item.
		sql.executaQuery();
		while (sql.next()) {
			produtosId.add(sql.getLong(""));
		}
		sql.close();
		return produtosId;
	}

    /**
     * Builds but does not run the sold-products query; the caller executes it and closes the Sql.
     * filial must be non-null because its id is read unconditionally, and inicio/fim are added
     * even when null.
     */
    public USelect buscarProdutosVendidos(LocalDate inicio, LocalDate fim, List<String> statusNota, Long idCliente,
                                          Long idVendedor, Filial filial, Long idProduto, boolean incluirCanceladas, boolean excluirBonificados, Long idGrupoProduto, Long idSubgrupoProduto, Long idListaProduto) {
        USelect select = new USelect(getTabela());
        select.add(new ColunaSQL("", ""));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL("", ""));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL("", XorStringDecoderB.decode(""), new String[]{XorStringDecoderB.decode(""), XorStringDecoderB.decode("")}));
        // An Escolha with one Caso yields the Caso value when the tested column equals 1 and the
        // second value otherwise, exposed under the alias passed last.
        select.add(new ColunaSQL(new Escolha(new Caso(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, 1), XorStringDecoderB.decode("")), XorStringDecoderB.decode("")), XorStringDecoderB.decode("")));
        // Fixed joins needed by the unconditional filters below; joins used only by optional
        // filters are added together with those filters.
        select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        // The four-argument references carry an extra element beyond table, alias and link; they
        // are kept in the same order as the columns that read from them.
        select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        // When incluirCanceladas is false, only rows whose flag equals EnumSimNao.NAO pass; when
        // true the condition is omitted and both values are returned.
        if (!incluirCanceladas) {
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, EnumSimNao.NAO.getId().intValue()));
        }
        // Both date bounds are added without a null check, unlike the optional filters further
        // down.
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_IGUAL_QUE, inicio));
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.MENOR_IGUAL_QUE, fim));
        // Only notes whose status is in StatusNotaFiscal.getListaFaturadas() count as sold.
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, StatusNotaFiscal.getListaFaturadas()));
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, 0, 2));
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, ""));
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, ""));
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, 1));
        // filial.getId() is dereferenced here, so a null filial throws NullPointerException before
        // any query object is returned.
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, filial.getId()));
        // The client join is added only together with its filter, so when idCliente is null or 0
        // that table is not joined at all and cannot reduce the rows.
        if (!Util.longNullOuZero(idCliente)) {
            select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idCliente));
        }
        if (!Util.longNullOuZero(idVendedor)) {
            // Same pattern as the client filter: join and condition are added together or not at
            // all.
            select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idVendedor));
        }
        // With excluirBonificados true, a join plus a NAO flag condition drops bonus items; with
        // false the join is not added.
        if (excluirBonificados) {
            select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, EnumSimNao.NAO.getId().intValue()));
        }
        if (!Util.longNullOuZero(idProduto)) {
            // A product id of null or 0 means all products; otherwise join and equality filter are
            // added together.
            select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idProduto));
        }
        // statusNota is a list of String ids, converted to String[] for CONTIDO_EM; this narrows
        // the invoiced-status filter above rather than replacing it.
        if (!Util.listNullOrEmpty(statusNota)) {
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, statusNota.toArray(new String[0])));
        }
        if (!Util.longNullOuZero(idGrupoProduto)) {
            // Group and subgroup filters each bring their own join, so either can be used without
            // the other.
            select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idGrupoProduto));
        }
        if (!Util.longNullOuZero(idSubgrupoProduto)) {
            select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idSubgrupoProduto));
        }
        if (!Util.longNullOuZero(idListaProduto)) {
            // The product list is resolved to ids now, through ListaProdutoItemRN, so the
            // membership set is fixed when the USelect is built, not when the caller later runs
            // it.
            select.add(
                    new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, ListaProdutoItemRN.getInstance().buscarIdProdutosPorIdListaProduto(idListaProduto).toArray(new Long[0])));
        }
        // A single ordering is applied to the returned query; callers that add their own Ordem
        // extend it rather than replacing it.
        select.add(new Ordem(XorStringDecoderB.decode("")));
        return select;
    }

    /**
     * Returns one HashMap per item of the note, built by hand from the row instead of through
     * transformarSqlParaListaMap.
     */
    public List<Map<String, Object>> buscaPorIdNotaFiscal(Long idNotaFiscal) {
        List<Map<String, Object>> liNotaFiscalItem = new ArrayList<>();
        USelect select = new USelect(getTabela());

        select.add(new ColunaSQL("", ""));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        // One join supplies the extra columns read into each map.
        select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idNotaFiscal));

        Sql sql = new Sql(select);
        sql.executaQuery();
        while (sql.next()) {
            Map<String, Object> notaFiscalItem = new HashMap<>();
            // The note id placed in each map is the method argument, not a value read from the
            // row, so every map of one call carries the same note id.
            notaFiscalItem.put(XorStringDecoderB.decode(""), idNotaFiscal);
            // Values are copied into the map under their own keys, so the map keys do not have to
            // match the column names read from the row.
            notaFiscalItem.put(XorStringDecoderB.decode(""), sql.getLong(""));
            notaFiscalItem.put(XorStringDecoderB.decode(""), sql.getLong(XorStringDecoderB.decode("")));
            notaFiscalItem.put(XorStringDecoderB.decode(""), sql.getString(XorStringDecoderB.decode("")));
            notaFiscalItem.put(XorStringDecoderB.decode(""), sql.getString(XorStringDecoderB.decode("")));
            notaFiscalItem.put(XorStringDecoderB.decode(""), sql.getString(XorStringDecoderB.decode("")));
            notaFiscalItem.put(XorStringDecoderB.decode(""), sql.getLong(XorStringDecoderB.decode("")));
            liNotaFiscalItem.add(notaFiscalItem);
        }
        // Maps are fully built before close, so the returned list stays valid after the result set
        // is released.
        sql.close();
        return liNotaFiscalItem;
    }

    /**
     * Sums, over the note's items, the product of two numeric values per row, ignoring items of
     * cancelled or NF-e denied notes.
     */
    public BigDecimal buscarQuantidadeDevolvida(Long idNotaFiscal) {
        USelect select = new USelect(getTabela());
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(""));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), new String[]{XorStringDecoderB.decode(""), XorStringDecoderB.decode("")}));
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idNotaFiscal));
        // NAO_CONTIDO_EM with the CANCELADA and NFE_NEGADA ids drops those notes; any other status
        // is counted.
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.NAO_CONTIDO_EM, StatusNotaFiscal.CANCELADA.getId(), StatusNotaFiscal.NFE_NEGADA.getId()));
        // The mapper turns each row into value × factor and reduce adds them from ZERO; rows (2,
        // 3.5) and (1, 4) give 7 + 4 = 11, and no rows gives 0.
        return new Sql(select).executaQuery(item -> item.getBigDecimal("").multiply(item.getBigDecimal(XorStringDecoderB.decode(""))))
                .stream().reduce(BigDecimal.ZERO, BigDecimal::add);
    }

	/**
	 * Lists entry-note items of the session's branch as row maps, optionally narrowed by period,
	 * product and supplier.
	 */
	public List<MapResultSet> buscarListaPorPeriodo(Sessao sessao, LocalDate dataInicial, LocalDate dataFinal, Long idProduto, Long idFornecedor) {
		USelect select = new USelect(getTabela());
		
		select.add(new ColunaSQL(""));
		select.add(new ColunaSQL(""));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		// With GESTAO_CUSTO_PRECO active the cost column comes from a CustoProdutoRN subquery;
		// otherwise a plain column is used. Each branch adds exactly one column, so the shape of
		// the row maps does not change.
		if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.GESTAO_CUSTO_PRECO)) {
			select.add(CustoProdutoRN.getInstance().getSubQueryCustoAquisicaoPorProdutoNotaFiscal(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		} else {
			select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		}
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new ColunaSQL("", XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), new String[] { XorStringDecoderB.decode(""), XorStringDecoderB.decode("") }));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new ColunaSQL("", XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new ColunaSQL("", XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		
		// This column is built step by step so a function and its parameters can be attached
		// before it is added.
		ColunaSQL colunaCase;
		colunaCase = new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), new String[] { XorStringDecoderB.decode(""), XorStringDecoderB.decode("") });
		// CASE_EMPTY_OR_NULL with the two parameters below picks a replacement when the column's
		// value is empty or null, so consumers do not have to handle both cases.
		colunaCase.setFuncao(Funcao.CASE_EMPTY_OR_NULL);
		colunaCase.setParametrosFuncao(new Object[] { XorStringDecoderB.decode(""), XorStringDecoderB.decode("") });
		select.add(colunaCase);
		// Joins for the selected columns; the two with an empty first argument (305, 306) follow
		// the same pattern as the others.
		select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new Referencia(XorStringDecoderB.decode("")));
		select.add(new Referencia("", XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new Referencia("", XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		
		//Condicao
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, EnumSimNao.SIM.getId().intValue()));
		// Only entry notes are listed.
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, TipoNotaFiscal.ENTRADA.getId()));
		// Items whose kit type is KIT_PAI are excluded, so a kit is listed through its non-parent
		// rows.
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.DIFERENTE, TipoKit.KIT_PAI.getId().intValue()));
		// The branch comes from the session, so sessao must be non-null; the query never spans
		// branches.
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, sessao.getIdFilial()));
		// Only NORMAL and NFE_AUTORIZADA notes are listed, a narrower set than getListaFaturadas()
		// used elsewhere in this class.
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, StatusNotaFiscal.NORMAL.getId(), StatusNotaFiscal.NFE_AUTORIZADA.getId()));
		// Supplier, date and product filters below are independent and each is skipped on null or
		// zero.
		if (!Util.longNullOuZero(idFornecedor)) {
			select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idFornecedor));
		}
		if (dataInicial != null) {
			select.add(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_IGUAL_QUE, dataInicial));
		}
		if (dataFinal != null) {
			select.add(new Condicao(XorStringDecoderB.decode(""), Operador.MENOR_IGUAL_QUE, dataFinal));
		}
		if (!Util.longNullOuZero(idProduto)) {
			select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idProduto));
		}
		
		//ORDEM
		select.add(new Ordem(XorStringDecoderB.decode(""), true));

		// Here the executed Sql is handed to transformarSqlParaListaMap, while other methods pass
		// a USelect to it directly; both overloads are inherited.
		Sql sqlConsulta = new Sql(select);
		sqlConsulta.executaQuery();
		List<MapResultSet> lista = transformarSqlParaListaMap(sqlConsulta);
		// The list is built before close, so the returned maps do not depend on the open result
		// set.
		sqlConsulta.close();

		return lista;
	}

	/**
	 * Lists transfer items of the session's branch, choosing entry or exit CFOP prefixes from
	 * entradaOuSaida.
	 */
	public List<MapResultSet> buscarTransferenciasPorPeriodo(Sessao sessao, LocalDate dataInicial, LocalDate dataFinal, Long codigoProduto,
			String entradaOuSaida) {
		USelect select = new USelect(getTabela());
		select.add(new ColunaSQL(""));
		select.add(new ColunaSQL(""));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		// Formula.mais combines two columns into one computed value under its alias, so the sum
		// happens in the database.
		select.add(new ColunaSQL(new Formula(XorStringDecoderB.decode("")).mais(XorStringDecoderB.decode("")), XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));

		// Same feature switch as in buscarListaPorPeriodo: one cost column either way, so row maps
		// keep the same keys.
		if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.GESTAO_CUSTO_PRECO)) {
			select.add(CustoProdutoRN.getInstance().getSubQueryCustoAquisicaoPorProdutoNotaFiscal(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
					XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		} else {
			select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		}
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));

		select.add(new ColunaSQL("", XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
				new String[] { XorStringDecoderB.decode(""), XorStringDecoderB.decode("") }));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new ColunaSQL("", XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new ColunaSQL("", XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));

		// Built separately so CASE_EMPTY_OR_NULL and its two parameters can be set before it is
		// added.
		ColunaSQL coluna = new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
				new String[] { XorStringDecoderB.decode(""), XorStringDecoderB.decode("") });
		coluna.setFuncao(Funcao.CASE_EMPTY_OR_NULL);
		coluna.setParametrosFuncao(new Object[] { XorStringDecoderB.decode(""), XorStringDecoderB.decode("") });
		select.add(coluna);

		// Ten joins feed the selected columns and the CFOP and branch filters; the two with an
		// empty first argument follow the pattern used elsewhere.
		select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new Referencia(XorStringDecoderB.decode("")));
		select.add(new Referencia("", XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new Referencia("", XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));

		// compareTo == 0 selects the entry CFOP list; any other value, including a different case,
		// selects the exit list. A null entradaOuSaida throws NullPointerException here.
		List<String> listaCFOP = entradaOuSaida.compareTo(XorStringDecoderB.decode("")) == 0 ? UtilNotaFiscal.getListaCFOPTransferenciaEntrada()
				: UtilNotaFiscal.getListaCFOPTransferenciaSaida();

		// Filtra pelos CFOPs de transferencia, unidos por OU
		select.add(new Condicao(Separador.ABRE_PARENTESIS));

		// Builds a chain of COMECE_COM prefix tests joined by OU; for prefixes a, b, c it emits (a
		// OU b OU c). The OU is added only for i > 0, so no operator comes before the first test.
		for (int i = 0; i < listaCFOP.size(); i++) {
			if (i > 0) {
				select.add(new Condicao(OperadorLogico.OU));
			}

			select.add(new Condicao(XorStringDecoderB.decode(""), Operador.COMECE_COM, listaCFOP.get(i)));
		}

		// Closing the parenthesis keeps the OU chain grouped, so the product, date and branch
		// filters below apply to every CFOP alternative and not just the last one.
		select.add(new Condicao(Separador.FECHA_PARENTESIS));

		// A null or zero codigoProduto leaves all products in.
		if (!Util.longNullOuZero(codigoProduto)) {
			select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, codigoProduto));
		}

		// Both date bounds are optional and inclusive.
		if (dataInicial != null) {
			select.add(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_IGUAL_QUE, dataInicial));
		}

		if (dataFinal != null) {
			select.add(new Condicao(XorStringDecoderB.decode(""), Operador.MENOR_IGUAL_QUE, dataFinal));
		}

		// The branch filter is added unconditionally, so sessao must be non-null.
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, sessao.getIdFilial()));

		select.add(new Ordem(XorStringDecoderB.decode(""), true));

		// The query runs here and is converted to maps before the Sql is closed.
		Sql sql = new Sql(select);
		sql.executaQuery();

		List<MapResultSet> lista = transformarSqlParaListaMap(sql);

		sql.close();

		return lista;
	}

	/**
	 * Lists exit-note items for delivery or pickup with many optional filters. When chaveAcesso is
	 * given, it first resolves related ids and may return early with an empty list;
	 * tipoRetiradaEntrega must be non-null.
	 */
	public List<MapResultSet> buscarDadosEntregaRetirada(Long idNotaFiscal, Long idEstabelecimento, TipoRetiradaEntregaItem tipoRetiradaEntrega, LocalDate dataInicio, LocalDate dataFim, Long idEmpresa, Long[] idsOrigem, Long idOperacao, String textoBusca, Long idTipo, String codigo, String chaveAcesso, List<Long> idsAdicionais, boolean verificarConferencia)
    {
        USelect query = new USelect(getTabela());
        query.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        query.add(new ColunaSQL("", ""));
        query.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        query.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        query.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        query.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        query.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        query.add(new ColunaSQL("", ""));
        query.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        query.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        query.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        query.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        query.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), new String[]{XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")}));
        query.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        query.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        query.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        query.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        query.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        query.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        query.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        query.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        query.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        // A single-Caso Escolha gives the Caso value when the tested column equals 1 and the
        // default otherwise.
        query.add(new ColunaSQL(new Escolha(new Caso(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, 1), XorStringDecoderB.decryptWithFixedKey("")), XorStringDecoderB.decryptWithFixedKey("")), XorStringDecoderB.decryptWithFixedKey("")));
        query.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), new String[]{XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")}));
        query.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), new String[]{XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")}));
        query.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey(""), new String[]{XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")}));
        query.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        query.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        query.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));

        // These joins feed the columns above; the four-argument references carry one element more
        // than table, alias and link.
        query.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        query.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        query.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));

        // The Escolha starts with the Caso given to its constructor plus a default value, and add
        // appends a second Caso; each Caso tests a different column with MAIOR_QUE 0.
        Escolha caso20 = new Escolha(new Caso(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MAIOR_QUE, Long.valueOf(0)), XorStringDecoderB.decryptWithFixedKey("")), XorStringDecoderB.decryptWithFixedKey(""));
        caso20.add(new Caso(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MAIOR_QUE, Long.valueOf(0)), XorStringDecoderB.decryptWithFixedKey("")));
        query.add(new ColunaSQL(caso20, XorStringDecoderB.decryptWithFixedKey("")));

        // The block of three joins followed by an Escolha repeats ten times (casoItem1 to
        // casoItem10). Each Escolha reads from the joins added just before it, so a block's joins
        // and column must be moved together.
        query.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        query.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        query.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        Escolha casoItem1 = new Escolha(new Caso(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MAIOR_QUE, Long.valueOf(0)), XorStringDecoderB.decryptWithFixedKey("")), XorStringDecoderB.decryptWithFixedKey(""));
        casoItem1.add(new Caso(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MAIOR_QUE, Long.valueOf(0)), XorStringDecoderB.decryptWithFixedKey("")));
        query.add(new ColunaSQL(casoItem1, XorStringDecoderB.decryptWithFixedKey("")));
        query.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        query.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        query.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        Escolha casoItem2 = new Escolha(new Caso(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MAIOR_QUE, Long.valueOf(0)), XorStringDecoderB.decryptWithFixedKey("")), XorStringDecoderB.decryptWithFixedKey(""));
        casoItem2.add(new Caso(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MAIOR_QUE, Long.valueOf(0)), XorStringDecoderB.decryptWithFixedKey("")));
        query.add(new ColunaSQL(casoItem2, XorStringDecoderB.decryptWithFixedKey("")));
        query.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        query.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        query.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        Escolha casoItem3 = new Escolha(new Caso(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MAIOR_QUE, Long.valueOf(0)), XorStringDecoderB.decryptWithFixedKey("")), XorStringDecoderB.decryptWithFixedKey(""));
        casoItem3.add(new Caso(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MAIOR_QUE, Long.valueOf(0)), XorStringDecoderB.decryptWithFixedKey("")));
        query.add(new ColunaSQL(casoItem3, XorStringDecoderB.decryptWithFixedKey("")));
        query.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        query.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        query.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        Escolha casoItem4 = new Escolha(new Caso(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MAIOR_QUE, Long.valueOf(0)), XorStringDecoderB.decryptWithFixedKey("")), XorStringDecoderB.decryptWithFixedKey(""));
        casoItem4.add(new Caso(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MAIOR_QUE, Long.valueOf(0)), XorStringDecoderB.decryptWithFixedKey("")));
        query.add(new ColunaSQL(casoItem4, XorStringDecoderB.decryptWithFixedKey("")));
        query.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        // The five-argument references with an empty first argument follow the same layout as the
        // other joins in this block.
        query.add(new Referencia("", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        query.add(new Referencia("", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        Escolha casoItem5 = new Escolha(new Caso(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MAIOR_QUE, Long.valueOf(0)), XorStringDecoderB.decryptWithFixedKey("")), XorStringDecoderB.decryptWithFixedKey(""));
        casoItem5.add(new Caso(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MAIOR_QUE, Long.valueOf(0)), XorStringDecoderB.decryptWithFixedKey("")));
        query.add(new ColunaSQL(casoItem5, XorStringDecoderB.decryptWithFixedKey("")));
        query.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        query.add(new Referencia("", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        query.add(new Referencia("", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        Escolha casoItem6 = new Escolha(new Caso(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MAIOR_QUE, Long.valueOf(0)), XorStringDecoderB.decryptWithFixedKey("")), XorStringDecoderB.decryptWithFixedKey(""));
        casoItem6.add(new Caso(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MAIOR_QUE, Long.valueOf(0)), XorStringDecoderB.decryptWithFixedKey("")));
        query.add(new ColunaSQL(casoItem6, XorStringDecoderB.decryptWithFixedKey("")));
        query.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        query.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        query.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        Escolha casoItem7 = new Escolha(new Caso(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MAIOR_QUE, Long.valueOf(0)), XorStringDecoderB.decryptWithFixedKey("")), XorStringDecoderB.decryptWithFixedKey(""));
        casoItem7.add(new Caso(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MAIOR_QUE, Long.valueOf(0)), XorStringDecoderB.decryptWithFixedKey("")));
        query.add(new ColunaSQL(casoItem7, XorStringDecoderB.decryptWithFixedKey("")));
        query.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        query.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        query.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        Escolha casoItem8 = new Escolha(new Caso(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MAIOR_QUE, Long.valueOf(0)), XorStringDecoderB.decryptWithFixedKey("")), XorStringDecoderB.decryptWithFixedKey(""));
        casoItem8.add(new Caso(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MAIOR_QUE, Long.valueOf(0)), XorStringDecoderB.decryptWithFixedKey("")));
        query.add(new ColunaSQL(casoItem8, XorStringDecoderB.decryptWithFixedKey("")));
        query.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        // These joins carry five arguments; they serve casoItem9 just below.
        query.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        query.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        Escolha casoItem9 = new Escolha(new Caso(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MAIOR_QUE, Long.valueOf(0)), XorStringDecoderB.decryptWithFixedKey("")), XorStringDecoderB.decryptWithFixedKey(""));
        casoItem9.add(new Caso(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MAIOR_QUE, Long.valueOf(0)), XorStringDecoderB.decryptWithFixedKey("")));
        query.add(new ColunaSQL(casoItem9, XorStringDecoderB.decryptWithFixedKey("")));
        query.add(new Referencia("", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        query.add(new Referencia("", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        query.add(new Referencia("", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        Escolha casoItem10 = new Escolha(new Caso(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MAIOR_QUE, Long.valueOf(0)), XorStringDecoderB.decryptWithFixedKey("")), XorStringDecoderB.decryptWithFixedKey(""));
        casoItem10.add(new Caso(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MAIOR_QUE, Long.valueOf(0)), XorStringDecoderB.decryptWithFixedKey("")));
        query.add(new ColunaSQL(casoItem10, XorStringDecoderB.decryptWithFixedKey("")));
        // The last columns and joins serve the filters further down, for example the operation,
        // type and code filters.
        query.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), new String[]{XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")}));
        query.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        query.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        query.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        query.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        query.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        query.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        query.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        query.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        query.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));

        // The main condition keeps only exit notes; it is held in a variable but used like any
        // other condition.
        Condicao condicaoPrincipal = new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, TipoNotaFiscal.SAIDA.getId());
        query.add(condicaoPrincipal);
        // DIFERENTE SIM keeps rows whose flag is anything other than SIM, including values other
        // than NAO.
        query.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.DIFERENTE, EnumSimNao.SIM.getId().intValue()));

        // The explicit E joins the parenthesized group to the conditions above; inside it the item
        // type must equal tipoRetiradaEntrega.
        query.add(new Condicao(OperadorLogico.E));
        query.add(new Condicao(Separador.ABRE_PARENTESIS));
        query.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, tipoRetiradaEntrega.getId().intValue()));
        // Only for ENTREGA, an OU IS_NULL branch also accepts items with no type set, so untyped
        // items count as deliveries and never as pickups.
        if (tipoRetiradaEntrega.equals(TipoRetiradaEntregaItem.ENTREGA))
        {
            query.add(new Condicao(OperadorLogico.OU));
            query.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IS_NULL));
        }
        // Closing the parenthesis keeps the OU alternative from escaping the group and bypassing
        // the other filters.
        query.add(new Condicao(Separador.FECHA_PARENTESIS));

        // Without an establishment id the query is not limited to one establishment.
        if (!Util.longNullOuZero(idEstabelecimento))
        {
            query.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, idEstabelecimento));
        }

        // Allowed statuses: NORMAL, NFE_AUTORIZADA and NFE_EMITIDA_CONTINGENCIA, so notes issued
        // in contingency are listed too.
        List<StatusNotaFiscal> statusPermitidos = new ArrayList<StatusNotaFiscal>();
        statusPermitidos.add(StatusNotaFiscal.NORMAL);
        statusPermitidos.add(StatusNotaFiscal.NFE_AUTORIZADA);
        statusPermitidos.add(StatusNotaFiscal.NFE_EMITIDA_CONTINGENCIA);
        query.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.CONTIDO_EM, statusPermitidos));

        // This uses the idNotaFiscal passed by the caller; the reassignment in the access-key
        // branch below happens after this condition has been added.
        if (!Util.longNullOuZero(idNotaFiscal))
        {
            query.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, idNotaFiscal));
        }

        if (!Util.longNullOuZero(idEmpresa))
        {
            query.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, idEmpresa));
        }

        if (dataInicio != null)
        {
            query.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MAIOR_IGUAL_QUE, dataInicio));
        }

        if (dataFim != null)
        {
            query.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MENOR_IGUAL_QUE, dataFim));
        }

        // idsOrigem works as an exclusion list: rows whose value is in it are dropped.
        if (!Util.arrayNullOrEmpty(idsOrigem))
        {
            query.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.NAO_CONTIDO_EM, idsOrigem));
        }

        if (!Util.longNullOuZero(idOperacao))
        {
            query.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, idOperacao));
        }

        // CONTEM makes textoBusca a substring match rather than an exact match; code matching
        // below works the same way.
        if (!Util.stringNullOrEmpty(textoBusca))
        {
            query.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.CONTEM, textoBusca));
        }

        if (!Util.longNullOuZero(idTipo))
        {
            query.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, idTipo));
        }

        if (!Util.stringNullOrEmpty(codigo))
        {
            query.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.CONTEM, codigo));
        }

        // Access-key lookup in two steps: find the note by establishment and key, then collect the
        // ids linked to it and add them to idsAdicionais.
        if (!Util.stringNullOrEmpty(chaveAcesso))
        {
            // A separate USelect on another table; it runs on its own and is not part of the main
            // query.
            USelect selectNota = new USelect(XorStringDecoderB.decryptWithFixedKey(""));
            selectNota.add(new ColunaSQL(""));
            selectNota.add(new Referencia(""));
            Referencia refNotaInformacao = new Referencia(XorStringDecoderB.decryptWithFixedKey(""));
            selectNota.add(refNotaInformacao);
            // idEstabelecimento is used here even when it was null or zero and skipped in the main
            // query.
            selectNota.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, idEstabelecimento));
            selectNota.add(new Condicao("", Operador.IGUAL, chaveAcesso));
            // executaValorQuery maps a single value; the result overwrites the idNotaFiscal
            // parameter, which from here on only feeds the second lookup.
            idNotaFiscal = new Sql(selectNota).executaValorQuery(map -> map.getLong(""));

            List<Long> idsNotas = null;
            // The second lookup runs only if a note was found; otherwise idsNotas stays null.
            if (!Util.longNullOuZero(idNotaFiscal))
            {
                USelect selectItem = new USelect(XorStringDecoderB.decryptWithFixedKey(""));
                selectItem.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
                selectItem.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
                selectItem.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
                selectItem.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, 18));
                selectItem.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, idNotaFiscal));

                // executaQuery with a mapper returns a list with one id per row.
                idsNotas = new Sql(selectItem).executaQuery(map -> map.getLong(XorStringDecoderB.decryptWithFixedKey("")));
            }

            // No note or no linked ids ends the method with an empty list, and the main query is
            // not run.
            if (Util.listNullOrEmpty(idsNotas))
            {
                return new ArrayList<>();
            }

            // If the caller passed a list, it is appended to rather than copied, so the caller
            // sees the added ids afterwards; an unmodifiable list would make addAll throw.
            if (idsAdicionais == null)
            {
                idsAdicionais = new ArrayList<Long>();
            }
            idsAdicionais.addAll(idsNotas);
        }

        // CONTIDO_EM with the collected ids limits the result to them; with no ids and no key the
        // filter is skipped.
        if (!Util.listNullOrEmpty(idsAdicionais))
        {
            query.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.CONTIDO_EM, idsAdicionais.toArray(new Long[] {})));
        }

        // The conference filter needs the CONFERENCIA feature, property 1052 being true for the
        // establishment, and verificarConferencia. The checks run left to right, so the feature
        // and property are looked up even when the flag is false.
        if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.CONFERENCIA) && PropriedadeRN.getInstance().getPropriedadeBoolean(idEstabelecimento, 1052) && verificarConferencia)
        {
            query.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
            // Only items whose conference status is CONFERIDO or CONFERIDO_COM_DIVERGENCIA stay;
            // the join above brings in that status.
            query.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.CONTIDO_EM, StatusConferencia.CONFERIDO.getId(), StatusConferencia.CONFERIDO_COM_DIVERGENCIA.getId()));
        }
        query.add(new Ordem(""));

        // The USelect overload of transformarSqlParaListaMap runs the query and returns the maps.
        return transformarSqlParaListaMap(query);
    }

  /**
   * Loads full NotaFiscalItem entities through the inherited buscarLista with one CONTIDO_EM
   * condition on the given id array.
   */
  public List<NotaFiscalItem> buscaItensPorIds(Long[] ids) {
    return buscarLista( new Condicao("", Operador.CONTIDO_EM, ids)
        );
  }

  /**
   * Takes no period arguments: it lists entry items from third-party notes whose product type is
   * ATIVO_IMOBILIZADO, optionally for one product.
   */
  public List<MapResultSet> buscarListaPorPeriodo( Long codigoProduto) {

    USelect select = new USelect(getTabela());

    select.add(new ColunaSQL(""));
    select.add(new ColunaSQL(""));
    select.add(new ColunaSQL(XorStringDecoderB.decode("")));
    select.add(
        new ColunaSQL(
            XorStringDecoderB.decode(""),
            XorStringDecoderB.decode(""),
                XorStringDecoderB.decode("")
        )
      );
    select.add(
        new ColunaSQL(
            "",
            XorStringDecoderB.decode(""),
                XorStringDecoderB.decode("")
        )
      );
    select.add(
        new ColunaSQL(
            XorStringDecoderB.decode(""),
            XorStringDecoderB.decode(""),
                XorStringDecoderB.decode("")
        )
      );
    select.add(
        new ColunaSQL(
            XorStringDecoderB.decode(""),
            XorStringDecoderB.decode(""),
                XorStringDecoderB.decode("")
        )
      );
    select.add(
        new ColunaSQL(
            XorStringDecoderB.decode(""),
            XorStringDecoderB.decode(""),
                XorStringDecoderB.decode("")
        )
      );
    select.add(
        new ColunaSQL(
            XorStringDecoderB.decode(""),
            XorStringDecoderB.decode(""),
                XorStringDecoderB.decode("")
        )
      );
    // The first join has one argument; those after it use table, alias and link, some with an
    // empty first element.
    select.add(new Referencia(XorStringDecoderB.decode("")));
    select.add(
        new Referencia(
            "",
                XorStringDecoderB.decode(""),
                XorStringDecoderB.decode("")
        )
      );
    select.add(
        new Referencia(
            XorStringDecoderB.decode(""),
                XorStringDecoderB.decode(""),
                XorStringDecoderB.decode("")
        )
      );
    select.add(
        new Referencia(
            "",
                XorStringDecoderB.decode(""),
                XorStringDecoderB.decode("")
        )
      );
    select.add(
        new Referencia(
            XorStringDecoderB.decode(""),
                XorStringDecoderB.decode(""),
                XorStringDecoderB.decode("")
        )
      );
    select.add(
        new Referencia(
            XorStringDecoderB.decode(""),
                XorStringDecoderB.decode(""),
                XorStringDecoderB.decode("")
        )
      );
    select.add(
        new Referencia(
            XorStringDecoderB.decode(""),
                XorStringDecoderB.decode(""),
                XorStringDecoderB.decode("")
        )
      );
    // The four fixed filters keep entry notes issued by third parties, exclude KIT_PAI rows, and
    // keep fixed-asset products.
    select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, TipoNotaFiscal.ENTRADA.getId() ));
    select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, TipoEmissaoNotaFiscal.TERCEIROS.getId()));
    select.add(new Condicao(XorStringDecoderB.decode(""), Operador.DIFERENTE, TipoKit.KIT_PAI.getId().intValue()));
    select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, TipoProduto.ATIVO_IMOBILIZADO.getId()));
    // Without braces, the if guards only the next statement, so adding a line below it would run
    // unconditionally.
    if (!Util.longNullOuZero(codigoProduto))
      select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, codigoProduto));

    // Two orderings; the first decides and the second breaks ties.
    select.add(new Ordem(XorStringDecoderB.decode("")));
    select.add(new Ordem(""));

    return transformarSqlParaListaMap(select);
  }

  /**
   * Two-phase lookup: the first query collects the ids of matching sold items, then buscarLista
   * loads them as entities; sessao and its filial must be non-null.
   */
  public List<NotaFiscalItem> buscarItensVendidosComFichaTecnica(Sessao sessao, LocalDate data) {

    USelect select = new USelect(getTabela());
    select.add(new ColunaSQL("", ""));
    // Joins from item to note, product and related tables that the filters below use.
    select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
    select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
    select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
    select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
    select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
    select.add(new Referencia(XorStringDecoderB.decode(""), "", XorStringDecoderB.decode("")));
    select.add(
        new Referencia(
            XorStringDecoderB.decode(""),
                XorStringDecoderB.decode(""),
                XorStringDecoderB.decode(""),
                XorStringDecoderB.decode("")
        )
      );
    select.add(
        new Referencia(
            XorStringDecoderB.decode(""),
                XorStringDecoderB.decode(""),
                XorStringDecoderB.decode(""),
                XorStringDecoderB.decode("")
        )
      );

    select.add(new Condicao(XorStringDecoderB.decode(""), Operador.DIFERENTE, TipoKit.KIT_PAI.getId().intValue()));
    // Compares with the branch code from the session rather than its id.
    select.add(new Condicao("", Operador.IGUAL, sessao.getFilial().getCodigo()));
    // IGUAL on the date keeps only items of that exact day.
    select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, data));
    select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, TipoNotaFiscal.SAIDA.getId()));

    // Exit notes in NORMAL, NFE_AUTORIZADA or NFE_EMITIDA_CONTINGENCIA status count as sold.
    ArrayList<StatusNotaFiscal> statusNotaFiscalList = new ArrayList<>();
    statusNotaFiscalList.add(StatusNotaFiscal.NORMAL);
    statusNotaFiscalList.add(StatusNotaFiscal.NFE_AUTORIZADA);
    statusNotaFiscalList.add(StatusNotaFiscal.NFE_EMITIDA_CONTINGENCIA);

    select.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, statusNotaFiscalList));

    // The sub-select's condition uses IGUAL_REFERENCIA_EXTERNA, so it is correlated with the outer
    // row rather than run once.
    USelect subSelect = new USelect(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
    subSelect.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
    subSelect.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL_REFERENCIA_EXTERNA, XorStringDecoderB.decode("")));
    // The same sub-select is added both as a reference and inside a CONTIDO_EM condition, so the
    // outer row must match one of its values.
    select.add(new Referencia(subSelect, XorStringDecoderB.decode("")));
    select.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, subSelect));

    // The E joins the group to the filters above; inside it either of two flags equal to SIM is
    // enough.
    select.add(new Condicao(OperadorLogico.E));
    select.add(new Condicao(Separador.ABRE_PARENTESIS));
    select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, EnumSimNao.SIM.getId().intValue()));
    select.add(new Condicao(OperadorLogico.OU));
    select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, EnumSimNao.SIM.getId().intValue()));
    select.add(new Condicao(Separador.FECHA_PARENTESIS));

    List<Long> lista = new ArrayList<>();
    Sql sql = new Sql(select);
    sql.executaQuery();
    // Only ids are read here, and the entity load happens after close.
    while (sql.next()) {
      lista.add(sql.getLong(""));
    }

    sql.close();
    // An empty id list skips the second query; otherwise, for 3 ids buscarLista receives one
    // CONTIDO_EM condition with a 3-element array.
    if (lista.size() > 0) return buscarLista(new Condicao("", Operador.CONTIDO_EM, lista.toArray(new Long[0])));
    return new ArrayList<>();

  }

  /**
   * Sums one value for a product's exit items in the period, limited to product items with a
   * positive second value in NORMAL or NFE_AUTORIZADA notes.
   */
  public BigDecimal getValorSaidasTributadas(Long produtoCodigo, LocalDate dataInicial, LocalDate dataFinal)
      throws UnicoMensagemUsuarioException {
    USelect select = new USelect(getTabela());
    // Funcao.SUM makes the database return a single aggregate row, so the method reads at most one
    // row.
    select.add(new ColunaSQL(Funcao.SUM, XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
    select.add(new Referencia(XorStringDecoderB.decode("")));
    select.add(new Referencia(XorStringDecoderB.decode("")));
    select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
    select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
    select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
    select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
    select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, produtoCodigo));
    select.add(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_IGUAL_QUE, dataInicial));
    select.add(new Condicao(XorStringDecoderB.decode(""), Operador.MENOR_IGUAL_QUE, dataFinal));
    select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, TipoNotaFiscal.SAIDA.getId()));
    // MAIOR_QUE ZERO keeps items whose checked value is strictly positive, which separates taxed
    // outputs from the untaxed ones summed in the methods below.
    select.add(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_QUE, BigDecimal.ZERO));
    select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, TipoRegistroProduto.PRODUTO.getId()));
    select.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, StatusNotaFiscal.NORMAL.getId(), StatusNotaFiscal.NFE_AUTORIZADA.getId()));
    Sql sql = new Sql(select);
    sql.executaQuery();
    BigDecimal tributado = BigDecimal.ZERO;

    // If no row comes back the result stays ZERO; otherwise it is whatever getBigDecimal returns
    // for the aggregate alias.
    if (sql.next()) {
      tributado = sql.getBigDecimal(XorStringDecoderB.decode(""));
    }
    sql.close();

    return tributado;
  }

	/**
	 * Computes one aggregate for the company's exit product items in the period whose tested value
	 * is zero or less or null, restricted further by a two-value alternative.
	 */
	public BigDecimal getValorExportacoesNaoTributadas(Long idEmpresa, LocalDate inicio, LocalDate fim)
			throws UnicoMensagemUsuarioException {

		USelect select = new USelect(getTabela());

		// Three SUM columns are aggregated in one row so they can be combined in Java below.
		select.add(new ColunaSQL(Funcao.SUM, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(Funcao.SUM, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(Funcao.SUM, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));

		select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));

		// The second group of joins adds the tables behind the two-value alternative; the one with
		// an empty first argument takes five elements.
		select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new Referencia("", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));

		select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, idEmpresa));
		select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MAIOR_IGUAL_QUE, inicio));
		select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MENOR_IGUAL_QUE, fim));
		select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, TipoNotaFiscal.SAIDA.getId()));
		select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, TipoRegistroProduto.PRODUTO.getId()));

		select.add(new Condicao(OperadorLogico.E));
		select.add(new Condicao(Separador.ABRE_PARENTESIS));
		// The E and parentheses group "at most zero" OU "null", so items with no value are treated
		// like zero; without the group the OU would bypass the other filters.
		select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MENOR_IGUAL_QUE, BigDecimal.ZERO));
		select.add(new Condicao(OperadorLogico.OU));
		select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IS_NULL));
		select.add(new Condicao(Separador.FECHA_PARENTESIS));

		select.add(new Condicao(OperadorLogico.E));
		select.add(new Condicao(Separador.ABRE_PARENTESIS));
		// A second grouped OU accepts either of two fixed values for one column, which is the only
		// difference from getValorSaidasNaoTributadas.
		select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new Condicao(OperadorLogico.OU));
		select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new Condicao(Separador.FECHA_PARENTESIS));

		select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.CONTIDO_EM, StatusNotaFiscal.NORMAL.getId(), StatusNotaFiscal.NFE_AUTORIZADA.getId()));

		Sql sql = new Sql(select);

		sql.executaQuery();

		BigDecimal retorno = BigDecimal.ZERO;

		// first summed column minus the other two
		if (sql.next()) {
			// Example: sums of 1000, 150 and 50 give 1000 − 150 − 50 = 800; if no row comes back
			// the result stays ZERO.
			retorno = sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey(""))
					.subtract(sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey("")))
					.subtract(sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey("")));
		}
		sql.close();

		return retorno;

	}

	/**
	 * Same aggregate as getValorExportacoesNaoTributadas but without the two-value alternative, so
	 * it covers every matching untaxed exit product item of the company.
	 */
	public BigDecimal getValorSaidasNaoTributadas(Long idEmpresa, LocalDate inicio, LocalDate fim)
			throws UnicoMensagemUsuarioException {

		USelect select = new USelect(getTabela());

		// Three SUM columns, combined below as first minus second minus third.
		select.add(new ColunaSQL(Funcao.SUM, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(Funcao.SUM, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(Funcao.SUM, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));

		select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));

		select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));

		select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, idEmpresa));
		select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MAIOR_IGUAL_QUE, inicio));
		select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MENOR_IGUAL_QUE, fim));
		select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, TipoNotaFiscal.SAIDA.getId()));
		select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, TipoRegistroProduto.PRODUTO.getId()));

		select.add(new Condicao(OperadorLogico.E));
		select.add(new Condicao(Separador.ABRE_PARENTESIS));
		// Zero-or-less or null counts as untaxed; the parentheses keep the OU inside the group.
		select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MENOR_IGUAL_QUE, BigDecimal.ZERO));
		select.add(new Condicao(OperadorLogico.OU));
		select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IS_NULL));
		select.add(new Condicao(Separador.FECHA_PARENTESIS));

		select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.CONTIDO_EM, StatusNotaFiscal.NORMAL.getId(), StatusNotaFiscal.NFE_AUTORIZADA.getId()));

		Sql sql = new Sql(select);

		sql.executaQuery();

		BigDecimal retorno = BigDecimal.ZERO;

		// first summed column minus the other two
		if (sql.next()) {
			// Example: sums of 500, 20 and 30 give 450.
			retorno = sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey(""))
					.subtract(sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey("")))
					.subtract(sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey("")));
		}
		sql.close();

		return retorno;

	}

	/**
	 * Returns REST item objects for a mobile last-sale view; a null ultimaVenda returns an empty
	 * list without querying.
	 */
	public Collection<DavItemUltimaVendaREST> buscarListaPorIdNotaMobile(DavUltimaVendaREST ultimaVenda) {

		if (ultimaVenda == null) {
			return new ArrayList<>();
		}

		USelect select = new USelect(getTabela());
		select.add(new ColunaSQL(""));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(""));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		// The only filter is ultimaVenda.getIdRepresentada(); a null value is passed on as is.
		select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, ultimaVenda.getIdRepresentada()));

		select.add(new Ordem(XorStringDecoderB.decryptWithFixedKey(""), true));

		// The converter receives both the request object and the rows, so it can combine values
		// from both into each REST item.
		return ConversorDavItemUltimaVenda.getNfItemRest(ultimaVenda, transformarSqlParaListaMap(select));

	}

    /**
     * Lists items for fixed-asset registration, each with a summed value from related rows in a
     * correlated sub-select; tipoNotaFiscal must be non-null and idEmpresa is always filtered.
     */
    public List<MapResultSet> buscarItensParaAtivoImobilizado(
                                            TipoNotaFiscal tipoNotaFiscal,
                                            TipoEmissaoNotaFiscal tipoEmissao, 
                                            LocalDate dataInicial, 
                                            LocalDate dataFinal, 
                                            Long idFornecedor, 
                                            Long idPlantaFiscal, 
                                            Long idEmpresa, 
                                            List<Long> idNotaFiscalExcluidas, 
                                            Long idAtivoImobilizado) {
        // sub-select summed into a column of the main query, optionally leaving out one fixed asset
        USelect uSelectAtivoImobilizado = new USelect(XorStringDecoderB.decode(""),
                XorStringDecoderB.decode(""));
        // SUM in the sub-select collapses the related rows to one value per outer item.
        uSelectAtivoImobilizado.add(new ColunaSQL(Funcao.SUM, "", XorStringDecoderB.decode("")));
        uSelectAtivoImobilizado.add(new Referencia(XorStringDecoderB.decode(""),
                XorStringDecoderB.decode("")));
        // IGUAL_REFERENCIA_EXTERNA ties the sub-select to the current outer row.
        uSelectAtivoImobilizado.add(new Condicao(XorStringDecoderB.decode(""),
                Operador.IGUAL_REFERENCIA_EXTERNA, ""));
        // When idAtivoImobilizado is set, rows of that asset are left out of the sum through
        // DIFERENTE; for example, 10 spread over three assets with 4 on the excluded one gives 6.
        if(!Util.longNullOuZero(idAtivoImobilizado)) {
            uSelectAtivoImobilizado.add(new Referencia(XorStringDecoderB.decode(""),
                    XorStringDecoderB.decode("")));
            uSelectAtivoImobilizado.add(new Condicao(XorStringDecoderB.decode(""), Operador.DIFERENTE,
                    idAtivoImobilizado));
        }
        
        USelect uSelect = new USelect(getTabela());
        // The sub-select is the first column of the main query.
        uSelect.add(new ColunaSQL(uSelectAtivoImobilizado));
        uSelect.add(new ColunaSQL("", ""));
        uSelect.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        uSelect.add(new ColunaSQL("", ""));
        uSelect.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        uSelect.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        uSelect.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        uSelect.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        uSelect.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                XorStringDecoderB.decode("")));
        uSelect.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                XorStringDecoderB.decode("")));
        uSelect.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                XorStringDecoderB.decode("")));
        uSelect.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                XorStringDecoderB.decode("")));
        uSelect.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                XorStringDecoderB.decode("")));
        uSelect.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                XorStringDecoderB.decode("")));
        uSelect.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                XorStringDecoderB.decode("")));
        uSelect.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                XorStringDecoderB.decode("")));
        uSelect.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                XorStringDecoderB.decode("")));
        uSelect.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                XorStringDecoderB.decode("")));
        
        // A null tipoEmissao means any issuer; tipoNotaFiscal below is required and throws
        // NullPointerException when null.
        if (tipoEmissao != null) {
            uSelect.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, tipoEmissao.getId()));
        }
        
        uSelect.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, tipoNotaFiscal.getId()));
        // Only NORMAL and NFE_AUTORIZADA notes.
        uSelect.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, StatusNotaFiscal.NORMAL.getId(), StatusNotaFiscal.NFE_AUTORIZADA.getId()));
        uSelect.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idEmpresa));

        if (!Util.longNullOuZero(idPlantaFiscal)) {
            uSelect.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idPlantaFiscal));
        }

        if (!Util.longNullOuZero(idFornecedor)) {
            uSelect.add(new Condicao(XorStringDecoderB.decode(""),  Operador.IGUAL, idFornecedor));
        }

        if (dataInicial != null) {
            uSelect.add(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_IGUAL_QUE, dataInicial));
        }

        if (dataFinal != null) {
            uSelect.add(new Condicao(XorStringDecoderB.decode(""), Operador.MENOR_IGUAL_QUE, dataFinal));
        }

        // Notes listed in idNotaFiscalExcluidas are dropped; null or empty means none are
        // excluded.
        if (!Util.listNullOrEmpty(idNotaFiscalExcluidas)) {
            uSelect.add(new Condicao("", Operador.NAO_CONTIDO_EM, idNotaFiscalExcluidas.toArray(new Long[0])));
        }

        uSelect.add(new Ordem(XorStringDecoderB.decode("")));
        uSelect.add(new Ordem(XorStringDecoderB.decode("")));
        return transformarSqlParaListaMap(uSelect);
    }

    public List<NotaFiscalItem> buscarPorPedidoCompraItem(Long pedidoCompraItem) {
        // A single equality condition on the purchase-order item; a null id is passed as is.
        return buscarLista(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, pedidoCompraItem));
    }

    /**
     * Returns an unexecuted DISTINCT query for a combo, over one note's items without KIT_PAI
     * rows; the caller runs it.
     */
    public USelect getSelectComboPorNotaFiscalC197(Long idNotaFiscalC197) {
    		USelect uSelect = new USelect(getTabela());
        // DISTINCT collapses duplicate rows, since several items can produce the same pair of
        // selected values.
        uSelect.setDistinct(true);
        uSelect.add(new ColunaSQL(XorStringDecoderB.decode("")));
        uSelect.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                XorStringDecoderB.decode("")));
        uSelect.add(new Referencia(XorStringDecoderB.decode("")));
        uSelect.add(new Referencia(XorStringDecoderB.decode("")));
        uSelect.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idNotaFiscalC197));
        uSelect.add(new Condicao(XorStringDecoderB.decode(""), Operador.DIFERENTE, TipoKit.KIT_PAI.getId().intValue()));
        uSelect.add(new Ordem(XorStringDecoderB.decode("")));

        return uSelect;
    }

    /**
     * Loads a note's items (without KIT_PAI rows) and collapses them into one row per group,
     * summing quantities and a base value per group.
     */
    public List<MapResultSet> buscarMapItensParaImportarC197(Long idNotaFiscal, TipoBaseCalculoObservacoesFiscais tipoBaseCalculo) {
    		USelect uSelect = new USelect(getTabela());
        uSelect.add(new ColunaSQL(XorStringDecoderB.decode("")));
        uSelect.add(new ColunaSQL(XorStringDecoderB.decode("")));
        uSelect.add(new ColunaSQL(""));
        uSelect.add(new ColunaSQL(XorStringDecoderB.decode("")));
        uSelect.add(new ColunaSQL(XorStringDecoderB.decode("")));
        uSelect.add(new ColunaSQL(XorStringDecoderB.decode("")));
        uSelect.add(new ColunaSQL(XorStringDecoderB.decode("")));
        uSelect.add(new ColunaSQL(XorStringDecoderB.decode("")));
        uSelect.add(new ColunaSQL(XorStringDecoderB.decode("")));
        uSelect.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                XorStringDecoderB.decode("")));
        uSelect.add(new ColunaSQL("", XorStringDecoderB.decode(""),
                XorStringDecoderB.decode("")));
        uSelect.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                XorStringDecoderB.decode("")));
        uSelect.add(new Referencia(XorStringDecoderB.decode("")));
        uSelect.add(new Referencia(XorStringDecoderB.decode("")));
        uSelect.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idNotaFiscal));
        uSelect.add(new Condicao(XorStringDecoderB.decode(""), Operador.DIFERENTE, TipoKit.KIT_PAI.getId().intValue()));
        // This ordering decides which row is first in each group, and therefore which row becomes
        // the group's representative.
        uSelect.add(new Ordem(XorStringDecoderB.decode("")));

        // one row per group: the first row of the group carries the summed quantities and base values
        List<MapResultSet> listaAgrupada = new ArrayList<>();
        // groupingBy puts the rows into a HashMap keyed by one column, so groups come out in no
        // defined order, which is why the list is sorted at the end.
        for (Map.Entry<Object, List<MapResultSet>> mapGrupo : this.<MapResultSet>transformarSqlParaListaMap(uSelect).stream().collect(Collectors.groupingBy(l -> l.get(XorStringDecoderB.decode("")))).entrySet()) {
            // The first row of the group is reused and modified in place as the group's
            // representative, not copied.
            MapResultSet mapResultSet = mapGrupo.getValue().get(0);
            mapResultSet.put(XorStringDecoderB.decode(""), true);
            mapResultSet.put(XorStringDecoderB.decode(""), Util.stringNullOrEmpty((String) mapResultSet.get(XorStringDecoderB.decode(""))) ? (String) mapResultSet.get(XorStringDecoderB.decode("")) : (String) mapResultSet.get(XorStringDecoderB.decode("")));
            BigDecimal quantidade = BigDecimal.ZERO;
            BigDecimal ipi = BigDecimal.ZERO;
            for (MapResultSet mapItem : mapGrupo.getValue()) {
                // Each quantity is first set to the row's own scale (an Integer value) with
                // HALF_EVEN; 2.345 at scale 2 becomes 2.34 before being added.
                quantidade = quantidade.add(mapItem.getBigDecimal("").setScale((int) mapItem.get(XorStringDecoderB.decode("")), RoundingMode.HALF_EVEN));
                // The per-row value starts from one column; if a second column is non-null and
                // non-zero it is used instead, plus a third when tipoBaseCalculo.isSomarIPI().
                BigDecimal icms = (BigDecimal)mapItem.get(XorStringDecoderB.decode(""));
                if (!Util.bigDecimalNullOrZero((BigDecimal)mapItem.get(XorStringDecoderB.decode("")))) {
                    icms = (BigDecimal)mapItem.get(XorStringDecoderB.decode(""));
                    if (tipoBaseCalculo.isSomarIPI()) {
                        icms = icms.add((BigDecimal)mapItem.get(XorStringDecoderB.decode("")));
                    }
                }
                // The running total adds each row's chosen value; one row with 50 by fallback and
                // one with 100 + 10 give 160.
                ipi = ipi.add(icms);
            }
            // The group totals replace the representative row's own values, so the returned row
            // holds group sums, not item values.
            mapResultSet.put("", quantidade);
            mapResultSet.put(XorStringDecoderB.decode(""), ipi);

            listaAgrupada.add(mapResultSet);
        }

        // Sorts the grouped rows by a key, since HashMap iteration gives no stable order.
        listaAgrupada.sort((o1, o2) -> Util.compararObjetos((Comparable)o1.get(XorStringDecoderB.decode("")), (Integer)o2.get(XorStringDecoderB.decode(""))));
        
        return listaAgrupada;
    }

    /**
     * Collects, from two queries over the note's items, one id column from every item and a second
     * column from items where it is non-zero and not null, in one list.
     */
    public List<Long> buscarIdNotaRastreabilidadeTerceiros(Long idNota) {
        List<Long> idsNotas = new ArrayList<>();
        USelect select = new USelect(getTabela());
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));

        select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, idNota));

        Sql sql = new Sql(select);
        sql.executaQuery();

        // All ids from the first query are kept, in row order.
        while (sql.next()) {
            idsNotas.add(sql.getLong(XorStringDecoderB.decryptWithFixedKey("")));
        }
        sql.close();
        USelect selectNotasRastreadas = new USelect(getTabela());
        selectNotasRastreadas.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        selectNotasRastreadas.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));

        selectNotasRastreadas.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, idNota));
        // DIFERENTE 0 and IS_NOT_NULL together drop items without a link.
        selectNotasRastreadas.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.DIFERENTE, Long.valueOf(0L)));
        selectNotasRastreadas.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IS_NOT_NULL));

        Sql sqlRastreadas = new Sql(selectNotasRastreadas);
        sqlRastreadas.executaQuery();

        while (sqlRastreadas.next()) {
            // The second query's ids are appended after the first's, and duplicates are not
            // removed.
            idsNotas.add(sqlRastreadas.getLong(XorStringDecoderB.decryptWithFixedKey("")));
        }
        sqlRastreadas.close();
        return idsNotas;
    }

    /**
     * Loads consignment items for the given ids, then attaches to each one a grouped sum from a
     * second query for the consignee and period; ids must be non-null.
     */
    public List<MapResultSet> buscarMapItensParaAcertoConsignacao(List<Long> ids, Long consignataria, LocalDate inicio,
            LocalDate fim) {

        USelect select = new USelect(getTabela());
        select.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL(""));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""),
                XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""),
                XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""),
                XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey(""),
                XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""),
                XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""),
                XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""),
                XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.DIFERENTE, TipoKit.KIT_PAI.getId().intValue()));
        // The id list becomes a Long[] for CONTIDO_EM; an empty list produces an empty array.
        select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.CONTIDO_EM,
                (Long[]) ids.toArray(new Long[] {})));
        select.add(new Ordem(XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new Ordem(XorStringDecoderB.decryptWithFixedKey("")));
        // The first query runs here because the second needs its results.
        List<MapResultSet> itens = transformarSqlParaListaMap(select);

        USelect selectDevolvido = new USelect(XorStringDecoderB.decryptWithFixedKey(""));
        selectDevolvido.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey(""),
                XorStringDecoderB.decryptWithFixedKey("")));
        selectDevolvido.add(new ColunaSQL(Funcao.SUM, "", ""));
        selectDevolvido.add(new Referencia("", XorStringDecoderB.decryptWithFixedKey(""),
                XorStringDecoderB.decryptWithFixedKey("")));
        selectDevolvido.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        selectDevolvido.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, consignataria));
        // The second query uses the ids read from the first query's rows, so it sees only items
        // that passed those filters.
        selectDevolvido.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.CONTIDO_EM,
                itens.stream().map(item -> (Long) item.get(XorStringDecoderB.decryptWithFixedKey(""))).toArray(Long[]::new)));

        selectDevolvido.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MAIOR_IGUAL_QUE, inicio));
        selectDevolvido.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MENOR_IGUAL_QUE, fim));
        // Agrupamento makes the SUM per key, giving one row per related item.
        selectDevolvido.add(new Agrupamento(XorStringDecoderB.decryptWithFixedKey("")));
        Sql sqlDenovolvido = new Sql(selectDevolvido);
        sqlDenovolvido.executaQuery();
        // Key → sum; getLong and getBigDecimal read the group key and the aggregate.
        Map<Long, BigDecimal> porcentagemJahDevolvido = new HashMap<>();
        while (sqlDenovolvido.next()) {
            porcentagemJahDevolvido.put(sqlDenovolvido.getLong(XorStringDecoderB.decryptWithFixedKey("")), sqlDenovolvido.getBigDecimal(""));
        }
        sqlDenovolvido.close();
        // Each item gets its sum through HashMap.get; items with no matching group get null, not
        // zero.
        for (MapResultSet map : itens) {
            map.put(XorStringDecoderB.decryptWithFixedKey(""),
                    porcentagemJahDevolvido.get(map.get(XorStringDecoderB.decryptWithFixedKey(""))));

        }

        return itens;
    }

    /**
     * Lists exit items, without KIT_PAI rows, whose CFOP-style columns mark a return, with a
     * single value from a sub-select as an extra column.
     */
    public List<MapResultSet> buscarMapItensJaAcertadosConsignacao(List<Long> ids) {

        USelect select = new USelect(getTabela());
        USelect selectDevolvido = new USelect(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
        selectDevolvido.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        selectDevolvido.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        // The sub-select is filtered by the id list, not by the outer row.
        selectDevolvido.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.CONTIDO_EM, (Long[]) ids.toArray(new Long[] {})));
        selectDevolvido.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, 2));
        selectDevolvido.add(new Ordem(XorStringDecoderB.decryptWithFixedKey("")));
        // setLimit(1) together with the ordering above makes the sub-select yield at most one
        // value.
        selectDevolvido.setLimit(1);
        select.add(new ColunaSQL(selectDevolvido));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL(""));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""),
                XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""),
                XorStringDecoderB.decryptWithFixedKey(""),
                XorStringDecoderB.decryptWithFixedKey(""),
                XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""),
                XorStringDecoderB.decryptWithFixedKey(""),
                XorStringDecoderB.decryptWithFixedKey(""),
                XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, TipoNotaFiscal.SAIDA.getId()));
        select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.DIFERENTE, TipoKit.KIT_PAI.getId().intValue()));
        // MAIOR_QUE 0 keeps rows where a linked id is set.
        select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MAIOR_QUE, Long.valueOf(0L)));
        // The group accepts a row if either of two columns is DEVOLUCAO or DEVOLUCAO_SIMBOLICA;
        // the E and parentheses keep the OU from escaping the group.
        select.add(new Condicao(OperadorLogico.E));
        select.add(new Condicao(Separador.ABRE_PARENTESIS));
        select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.CONTIDO_EM, TipoCfopConsignacaoEntrada.DEVOLUCAO.getId(),
                TipoCfopConsignacaoEntrada.DEVOLUCAO_SIMBOLICA.getId()));
        select.add(new Condicao(OperadorLogico.OU));
        select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""),
                Operador.CONTIDO_EM,
                TipoCfopConsignacaoEntrada.DEVOLUCAO.getId(), TipoCfopConsignacaoEntrada.DEVOLUCAO_SIMBOLICA.getId()));
        select.add(new Condicao(Separador.FECHA_PARENTESIS));
        select.add(new Ordem(XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new Ordem(XorStringDecoderB.decryptWithFixedKey("")));
        return transformarSqlParaListaMap(select);
    }

	/**
	 * Returns the latest entry item of a product for a company, from invoiced notes with a SIM
	 * flag, through one ordering and setLimit(1).
	 */
	public NotaFiscalItem buscarDadosUltimaCompraPorProduto(Long idProduto, Long idEmpresa) {
		USelect select = new USelect(getTabela());
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(""));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, idEmpresa));
		select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, EnumSimNao.SIM.getId().intValue()));
		select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, idProduto));
		select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, TipoNotaFiscal.ENTRADA.getId()));
		select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.CONTIDO_EM, StatusNotaFiscal.getListaFaturadas()));
		// The ordering decides which purchase counts as latest, since only the first row is kept.
		select.add(new Ordem(XorStringDecoderB.decryptWithFixedKey(""), true));
		select.setLimit(1);
		// transformarSqlParaObjeto maps the single row to a NotaFiscalItem.
		return transformarSqlParaObjeto(select);
	}

	/**
	 * Sums the quantity of a product over items whose compared column is at least
	 * idNotaFiscalMinima.
	 */
	public BigDecimal buscarQuantidadeEntradaPorProdutoNotaFiscal(Long idProduto, Long idNotaFiscalMinima) {
		USelect select = new USelect(getTabela());
		select.add(new ColunaSQL(Funcao.SUM, "", ""));
		select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, idProduto));
		// MAIOR_IGUAL_QUE makes the threshold inclusive; for threshold 100, note 100 counts and 99
		// does not.
		select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MAIOR_IGUAL_QUE, idNotaFiscalMinima));
		Sql sql = new Sql(select);
		sql.executaQuery();
		BigDecimal quantidade = BigDecimal.ZERO;
		// The aggregate row is read once; with no row the result stays ZERO.
		if (sql.next()) {
			quantidade = sql.getBigDecimal("");
		}
		sql.close();
		return quantidade;
	}

	/**
	 * Answers whether the note has at least one pickup item meeting either comparison in the
	 * group, using a correlated SUM sub-select as a column.
	 */
	public boolean isNotaFiscalPossuiRetiradaExpedicao(Long idNotaFiscal) {
		USelect subQueryExpedicao = new USelect(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
		subQueryExpedicao.add(new ColunaSQL(Funcao.SUM, "", ""));
		subQueryExpedicao.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		// IGUAL_REFERENCIA_EXTERNA ties the SUM to the current outer row.
		subQueryExpedicao.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL_REFERENCIA_EXTERNA, ""));

		USelect select = new USelect(getTabela());
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(subQueryExpedicao));
		select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new Referencia("", ""));
		select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, idNotaFiscal));
		// Only items with type RETIRADA are considered.
		select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, TipoRetiradaEntregaItem.RETIRADA.getId().intValue()));
		select.add(new Condicao(OperadorLogico.E));
		select.add(new Condicao(Separador.ABRE_PARENTESIS));
		select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MAIOR_QUE, 0));
		select.add(new Condicao(OperadorLogico.OU));
		select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MAIOR_IGUAL_QUE, 0));
		select.add(new Condicao(Separador.FECHA_PARENTESIS));
		// setLimit(1) is enough because only the existence of a row is needed.
		select.setLimit(1);
		Sql sql = new Sql(select);
		sql.executaQuery();
		// next() returning true means at least one row matched; the Sql is closed before the
		// answer is returned.
		boolean possuiRetiradaExpedicao = sql.next();
		sql.close();
		return possuiRetiradaExpedicao;
	}

	/**
	 * Sums quantity × factor in Java, row by row, for a product in a company.
	 */
	public BigDecimal buscarQuantidadeEntrada(Long idProduto, Long idEmpresa) {
		USelect select = new USelect(getTabela());
		select.add(new ColunaSQL(""));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, idProduto));
		select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, idEmpresa));
		Sql sql = new Sql(select);
		sql.executaQuery();
		BigDecimal quantidade = BigDecimal.ZERO;
		while (sql.next()) {
			// Each row adds its product: rows (5, 12) and (2, 1) give 60 + 2 = 62; no rows gives
			// ZERO.
			quantidade = quantidade.add(sql.getBigDecimal("").multiply(sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey(""))));
		}
		sql.close();
		return quantidade;
	}

	/**
	 * Loads exit items of own-issue invoiced notes in the period that meet two SIM flags and two
	 * positive values, for a later rate calculation.
	 */
	public List<NotaFiscalItem> buscarItensParaCalculoAliquotaMediaPrevistaCreditoPresumidoPE(LocalDate dataIni, LocalDate dataFim, Long idEmpresa) {
		USelect select = new USelect(getTabela());
		select.add(new ColunaSQL(""));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, TipoNotaFiscal.SAIDA.getId()));
		select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, TipoEmissaoNotaFiscal.PROPRIA.getId()));
		select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MAIOR_IGUAL_QUE, dataIni));
		select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MENOR_IGUAL_QUE, dataFim));
		select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.CONTIDO_EM, StatusNotaFiscal.getListaFaturadas()));
		select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.CONTIDO_EM, 0, 2));
		select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, idEmpresa));
		select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, EnumSimNao.SIM.getId().intValue()));
		select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, EnumSimNao.SIM.getId().intValue()));
		// Both MAIOR_QUE ZERO conditions must hold, so items with zero in either value are
		// skipped.
		select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MAIOR_QUE, BigDecimal.ZERO));
		select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MAIOR_QUE, BigDecimal.ZERO));
		Sql sql = new Sql(select);
		// NotaFiscalItem::new is the factory for each row's object; only the selected columns are
		// filled.
		List<NotaFiscalItem> itens = sql.executaQueryToObject(NotaFiscalItem::new);
		return itens;
	}

	/**
	 * Updates an item's delivery and pickup data; a null or zero idItem makes the call a no-op.
	 */
	public void atualizaEntregaRetiradaItem(Long idItem, Integer tipoEntregaRetirada, Long idLocalEntrega, Long idLocalRetirada, Long idLocalEstoque) {
		if (!Util.longNullOuZero(idItem)) {
			UUpdate update = new UUpdate(getTabela(), getClazz(), idItem);
			// The type and stock location are always written, even when null, so they can be
			// cleared.
			update.getColunaUPDs().add(new ColunaUPD(XorStringDecoderB.decryptWithFixedKey(""), tipoEntregaRetirada));
			update.getColunaUPDs().add(new ColunaUPD(XorStringDecoderB.decryptWithFixedKey(""), idLocalEstoque));
			// The delivery and pickup locations are written only under an enterprise license, and
			// only when non-null and non-zero, so a null argument leaves the stored value
			// untouched.
			if (LicencaManager.getInstance().isEnterprise()) {
				if (!Util.longNullOuZero(idLocalEntrega)) {
					update.getColunaUPDs().add(new ColunaUPD(XorStringDecoderB.decryptWithFixedKey(""), idLocalEntrega));
				}
				// The pickup location also needs the LOCAL_ESTOQUE feature.
				if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.LOCAL_ESTOQUE) && !Util.longNullOuZero(idLocalRetirada)) {
					update.getColunaUPDs().add(new ColunaUPD(XorStringDecoderB.decryptWithFixedKey(""), idLocalRetirada));
				}
			}
			// Sql wraps the UUpdate the same way it wraps a select; executaUpdate runs it.
			Sql sql = new Sql(update);
			sql.executaUpdate();
			sql.close();
		}
	}

	/**
	 * Maps item id → delivery/pickup type for a note's items where the type is set, excluding
	 * cancelled notes.
	 */
	public HashMap<Long, Integer> verificaItensEntregaRetirada(Long idNotaFiscal) {
		USelect select = new USelect(getTabela());
		select.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, idNotaFiscal));
		select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IS_NOT_NULL));
		// CANCELADA is compared as an int, matching how the status column is stored in the other
		// conditions.
		select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.DIFERENTE, StatusNotaFiscal.CANCELADA.getId().intValue()));

		Sql sql = new Sql(select);
		sql.executaQuery();
		HashMap<Long, Integer> map = new HashMap<>();
		while (sql.next()) {
			Long idItemNfe = sql.getLong(XorStringDecoderB.decryptWithFixedKey(""));
			// HashMap.put keeps the last value if an item id appears twice.
			map.put(idItemNfe, sql.getInt(XorStringDecoderB.decryptWithFixedKey("")));
		}
		sql.close();
		return map;
	}

}
