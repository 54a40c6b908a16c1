/*
 * Reads and updates financial document records, mostly by building USelect queries from ColunaSQL
 * columns, Referencia joins, Condicao filters and Ordem clauses and running them through Sql, with
 * a few queries written as native SQL text. Simple lookups pass condition arrays to the inherited
 * buscarPor and buscarLista. The other methods walk the Sql cursor themselves and fill
 * FinanceiroDado, FinanceiroREST, FinanceiroDadoWidget or MapResultSet objects, or collect ids and
 * values. Conditions are added in sequence, with OperadorLogico and Separador entries inserted
 * where a filter needs OR or parentheses. Each method that constructs a Sql or SqlNativo closes it
 * before returning, except buscarDocumentosCobranca, which hands the executed query to its caller.
 */
package br.telnerio.commons.modulo.financeiro.dao;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.EnumJoin;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.SqlNativo;
import br.telnerio.commons.core.sql.usql.Agrupamento;
import br.telnerio.commons.core.sql.usql.Caso;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.ColunaUPD;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Escolha;
import br.telnerio.commons.core.sql.usql.Funcao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.OperadorLogico;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.Separador;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.sql.usql.UUpdate;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.DoubleKeyMap;
import br.telnerio.commons.core.util.EnumSimNao;
import br.telnerio.commons.core.util.MapResultSet;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.dao.FinanceiroDadoCommonDAO;
import br.telnerio.commons.domain.pojo.FinanceiroDado;
import br.telnerio.commons.domain.pojo.FinanceiroDadoWidget;
import br.telnerio.commons.domain.pojo.ParametroCalculoEncargo;
import br.telnerio.commons.domain.pojo.TipoDocumentoFinanceiro;
import br.telnerio.commons.domain.pojo.enuns.StatusCobrancaOnline;
import br.telnerio.commons.domain.pojo.enuns.StatusDocumentoFinanceiro;
import br.telnerio.commons.domain.pojo.enuns.StatusJobItem;
import br.telnerio.commons.domain.pojo.enuns.TipoAcaoFinanceiro;
import br.telnerio.commons.domain.pojo.financeiro.DdaPojo;
import br.telnerio.commons.domain.pojo.financeiro.TipoFinanceiro;
import br.telnerio.commons.domain.pojo.integracao.ConfiguracaoConciliadoraRecebimento;
import br.telnerio.commons.domain.regranegocio.TipoDocumentoFinanceiroCommonRN;
import br.telnerio.commons.domain.regranegocio.entidade.ListaEntidadeItemRN;
import br.telnerio.commons.modulo.entidade.regranegocio.EntidadeDependenteRN;
import br.telnerio.commons.modulo.financeiro.regranegocio.FinanceiroDadoRN;
import br.telnerio.commons.modulo.financeiro.regranegocio.TipoDocumentoFinanceiroRN;
import br.telnerio.commons.modulo.r2d2rest.pojo.FinanceiroREST;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import unnamed.StringDecryptor;
import unnamed.XorStringDecoderB;
import org.jetbrains.annotations.NotNull;
import static unnamed.XorStringDecoderB.xorStringDecoder;

public class FinanceiroDadoDAO extends FinanceiroDadoCommonDAO {

	/**
	 * Delegates with a null carteira, so the three-argument overload filters only by entity and
	 * nosso número.
	 */
	public FinanceiroDado buscarPorNossoNumero(Long uidEntidade, String nossoNumero) {
		
		return buscarPorNossoNumero(uidEntidade, nossoNumero, null);
	}
	
	/**
	 * Builds the filter list step by step so the carteira condition is added only when strCarteira
	 * is neither null nor empty. The entity and number conditions are always added, even when
	 * their values are null. The list is then converted to an array for the inherited buscarPor.
	 */
	public FinanceiroDado buscarPorNossoNumero(Long uidEntidade, String nossoNumero, String strCarteira) {
		List<Condicao> condicoes = new ArrayList<Condicao>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, uidEntidade));
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, nossoNumero));
		if (!Util.stringNullOrEmpty(strCarteira)) {
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, strCarteira));
		}
		return buscarPor(Util.lista2Array(Condicao.class, condicoes));
	}
	
	/**
	 * Looks up a single document by four equality conditions. Every argument is used as given, so
	 * no filter is skipped when a value is null. tipo is typed Object and goes straight into its
	 * condition.
	 */
	public FinanceiroDado buscarPorDocumentoEntidadeFilialTipo(String nota, Long zeroFilial,
			Long uidEntidade, Object tipo) {
		return buscarPor(
				new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, nota),
				new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, zeroFilial),
				new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, uidEntidade),
				new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, tipo));
	}
	
	/**
	 * The operator for the document number comes from the caller through ou, so the same method
	 * serves whatever comparison the chosen Operador performs, for example IGUAL or COMECE_COM.
	 * tipo must be non-null because its id is read here.
	 */
	public List<FinanceiroDado> buscarPorNumeroDocumento(Long uidEntidade, String numeroDocumentoStr,
			TipoFinanceiro tipo, Operador ou) {
		return buscarLista(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, uidEntidade),
				new Condicao(XorStringDecoderB.decode(""), ou, numeroDocumentoStr),
				new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, tipo.getId()));
	}
	
	/**
	 * Runs hand-written SQL. The entity id, the document number, the type id and the date are
	 * joined into the statement text between fixed fragments, in that order. Because this is plain
	 * string concatenation, each value appears in its toString form, so the LocalDate is written
	 * in ISO year-month-day form and a null date becomes the text null.
	 */
	public List<FinanceiroDado> buscarPorDocumentoSemBarra(Long uidEntidade, String numeroDocumentoStr, TipoFinanceiro tipo, LocalDate dataMaiorQue) {
		List<FinanceiroDado> lista = new ArrayList<FinanceiroDado>();
		
		// Single quotes in the document number are doubled before it is embedded, so each one
		// reads as a literal quote inside an SQL string literal. String.valueOf turns a null
		// number into the text null instead of throwing. tipo must be non-null because getId() is
		// called on it.
		SqlNativo nativo = new SqlNativo(XorStringDecoderB.decode("")
				+ uidEntidade
				+ XorStringDecoderB.decode("")
				+ String.valueOf(numeroDocumentoStr).replace("'", "''") + XorStringDecoderB.decode("")
				+ tipo.getId() + XorStringDecoderB.decode("")
				+ dataMaiorQue + XorStringDecoderB.decode(""));
		nativo.executaQuery();
		// Each row is mapped with getObjeto, and rows for which it returns null are left out, so
		// the list can hold fewer entries than the rows read.
		while (nativo.next()) {
			FinanceiroDado objeto = getObjeto(nativo);
			if (objeto != null)
				lista.add(objeto);
		}
		// The native query is closed once the cursor is exhausted. An empty result gives an empty
		// list, never null.
		nativo.close();
		
		return lista;
	}

	/**
	 * Same shape as buscarPorDocumentoSemBarra, except that the escaped document number is placed
	 * into the statement twice, between different fixed fragments.
	 */
	public List<FinanceiroDado> buscarPorDocumentoSemBarraComIlike(Long uidEntidade, String numeroDocumentoStr, TipoFinanceiro tipo, LocalDate dataMaiorQue) {
		List<FinanceiroDado> lista = new ArrayList<FinanceiroDado>();
		
		SqlNativo nativo = new SqlNativo(XorStringDecoderB.decode("")
				+ uidEntidade
				+ XorStringDecoderB.decode("")
				+ String.valueOf(numeroDocumentoStr).replace("'", "''") + XorStringDecoderB.decode("")
				+ String.valueOf(numeroDocumentoStr).replace("'", "''") + XorStringDecoderB.decode("")
				+ tipo.getId() + XorStringDecoderB.decode("")
				+ dataMaiorQue + XorStringDecoderB.decode(""));
		nativo.executaQuery();
		while (nativo.next()) {
			FinanceiroDado objeto = getObjeto(nativo);
			if (objeto != null)
				lista.add(objeto);
		}
		nativo.close();
		
		return lista;
	}

	public List<FinanceiroDado> buscaDocumentosSemZerosEsquerda(Long uidEntidade, String numeroDocumentoStr,
			TipoFinanceiro tipo, LocalDate dataMaiorQue) {
		// The argument is replaced by the result of Util.tiraZerosDaFrente before anything else,
		// and both escaped copies below use that result, so the query never sees the original
		// text.
		numeroDocumentoStr = Util.tiraZerosDaFrente(numeroDocumentoStr);
	
		List<FinanceiroDado> lista = new ArrayList<FinanceiroDado>();
		
		// As in the ComIlike variant, the processed number is embedded twice with its single
		// quotes doubled, followed by the type id and the date as plain text.
		SqlNativo nativo = new SqlNativo(XorStringDecoderB.decode("")
				+ uidEntidade
				+ XorStringDecoderB.decode("")
				+ String.valueOf(numeroDocumentoStr).replace("'", "''") + XorStringDecoderB.decode("")
				+ String.valueOf(numeroDocumentoStr).replace("'", "''") + XorStringDecoderB.decode("")
				+ tipo.getId() + XorStringDecoderB.decode("")
				+ dataMaiorQue + XorStringDecoderB.decode(""));
		
		nativo.executaQuery();
		while (nativo.next()) {
			FinanceiroDado objeto = getObjeto(nativo);
			if (objeto != null)
				lista.add(objeto);
		}
		nativo.close();
		
		return lista;
	}
		
	/**
	 * Lists documents for an entity and a zeroFilial value through native SQL. nota must be
	 * non-null because isEmpty() is called on it. An empty nota leaves the extra fragment out, so
	 * every document matching only the entity and filial parts is returned.
	 */
	public List<FinanceiroDado> buscarDocumentosDeNota(Long uidEntidade, Long zeroFilial, String nota) {
		List<FinanceiroDado> lista = new ArrayList<FinanceiroDado>();
		
		// extra filter on the note, only when one is given
		String complemento = nota.isEmpty() ? "" : XorStringDecoderB.decode("") + nota.replace("'", "''") + XorStringDecoderB.decode("") + nota.replace("'", "''") + XorStringDecoderB.decode("");
		// The entity id and zeroFilial are appended as plain text, followed by complemento. When
		// nota is not empty, complemento holds the note twice, with its single quotes doubled.
		SqlNativo nativo = new SqlNativo(XorStringDecoderB.decode("")
				+ uidEntidade
				+ XorStringDecoderB.decode("")
				+ zeroFilial + complemento);
		
		nativo.executaQuery();
		while (nativo.next()) {
			FinanceiroDado objeto = getObjeto(nativo);
			if (objeto != null)
				lista.add(objeto);
		}
		nativo.close();
		
		return lista;
	}

	/**
	 * Builds and runs the billing document query and returns the executed Sql itself. The caller
	 * owns it and must read it with next() and close it. When ids is non-empty, only those ids are
	 * selected and tipoFiltro is not consulted. Otherwise tipoFiltro picks the variant. Each
	 * remaining argument adds its filter only when it holds a usable value.
	 */
	public Sql buscarDocumentosCobranca(List<Long> ids,LocalDate dataEmissaoInicial, LocalDate dataEmissaoFinal,
			LocalDate dataVencimentoInicial, LocalDate dataVencimentoFinal,Long idPessoa,
			Long idSituacao, Integer tipoFiltro, List<Long> idsGrupoCobranca, Long idCarteira, Long idGrupo,
			Long idNatureza, Long idTipo, Long idsEntidades) {

		// The columns added here appear on every call. Only the idTipo filter further down adds
		// one more column to this list.
		USelect select = new USelect(StringDecryptor.decryptWithFixedKey(""));
		select.add(new ColunaSQL("", ""));
		select.add(new ColunaSQL(StringDecryptor.decryptWithFixedKey(""), StringDecryptor.decryptWithFixedKey("")));
		select.add(new ColunaSQL(StringDecryptor.decryptWithFixedKey(""), StringDecryptor.decryptWithFixedKey("")));
		select.add(new ColunaSQL(StringDecryptor.decryptWithFixedKey(""), StringDecryptor.decryptWithFixedKey("")));
		select.add(new ColunaSQL("", ""));
		select.add(new ColunaSQL(StringDecryptor.decryptWithFixedKey(""), StringDecryptor.decryptWithFixedKey("")));
		select.add(new ColunaSQL(StringDecryptor.decryptWithFixedKey(""), StringDecryptor.decryptWithFixedKey("")));
		select.add(new ColunaSQL(StringDecryptor.decryptWithFixedKey("")));
		select.add(new ColunaSQL(StringDecryptor.decryptWithFixedKey(""), StringDecryptor.decryptWithFixedKey("")));
		select.add(new ColunaSQL(StringDecryptor.decryptWithFixedKey(""), StringDecryptor.decryptWithFixedKey("")));
		select.add(new ColunaSQL(StringDecryptor.decryptWithFixedKey(""), StringDecryptor.decryptWithFixedKey("")));
		select.add(new ColunaSQL(StringDecryptor.decryptWithFixedKey(""), StringDecryptor.decryptWithFixedKey("")));
		select.add(new ColunaSQL(StringDecryptor.decryptWithFixedKey(""), StringDecryptor.decryptWithFixedKey("")));
		select.add(new ColunaSQL("", StringDecryptor.decryptWithFixedKey(""), StringDecryptor.decryptWithFixedKey("")));
		select.add(new ColunaSQL(StringDecryptor.decryptWithFixedKey(""), StringDecryptor.decryptWithFixedKey(""), StringDecryptor.decryptWithFixedKey("")));
		select.add(new ColunaSQL(StringDecryptor.decryptWithFixedKey(""), StringDecryptor.decryptWithFixedKey(""), StringDecryptor.decryptWithFixedKey("")));
		select.add(new ColunaSQL(StringDecryptor.decryptWithFixedKey(""), StringDecryptor.decryptWithFixedKey(""), StringDecryptor.decryptWithFixedKey("")));
		select.add(new ColunaSQL(StringDecryptor.decryptWithFixedKey(""), StringDecryptor.decryptWithFixedKey(""), StringDecryptor.decryptWithFixedKey("")));
		select.add(new ColunaSQL(StringDecryptor.decryptWithFixedKey(""), StringDecryptor.decryptWithFixedKey(""), StringDecryptor.decryptWithFixedKey("")));
		select.add(new ColunaSQL(StringDecryptor.decryptWithFixedKey(""), StringDecryptor.decryptWithFixedKey(""), StringDecryptor.decryptWithFixedKey("")));
		select.add(new ColunaSQL(StringDecryptor.decryptWithFixedKey(""), StringDecryptor.decryptWithFixedKey(""), StringDecryptor.decryptWithFixedKey("")));
		select.add(new ColunaSQL(StringDecryptor.decryptWithFixedKey(""), StringDecryptor.decryptWithFixedKey(""), StringDecryptor.decryptWithFixedKey("")));
		select.add(new ColunaSQL(StringDecryptor.decryptWithFixedKey(""), StringDecryptor.decryptWithFixedKey(""), StringDecryptor.decryptWithFixedKey("")));
		select.add(new ColunaSQL(StringDecryptor.decryptWithFixedKey(""), StringDecryptor.decryptWithFixedKey(""), StringDecryptor.decryptWithFixedKey("")));
		select.add(new ColunaSQL(StringDecryptor.decryptWithFixedKey(""), StringDecryptor.decryptWithFixedKey(""), StringDecryptor.decryptWithFixedKey("")));
		select.add(new ColunaSQL(StringDecryptor.decryptWithFixedKey(""), StringDecryptor.decryptWithFixedKey(""), StringDecryptor.decryptWithFixedKey("")));
		select.add(new ColunaSQL(StringDecryptor.decryptWithFixedKey(""), StringDecryptor.decryptWithFixedKey(""), StringDecryptor.decryptWithFixedKey("")));
		select.add(new ColunaSQL(StringDecryptor.decryptWithFixedKey(""), StringDecryptor.decryptWithFixedKey(""), StringDecryptor.decryptWithFixedKey("")));
		select.add(new ColunaSQL(StringDecryptor.decryptWithFixedKey(""), StringDecryptor.decryptWithFixedKey(""), StringDecryptor.decryptWithFixedKey("")));
		select.add(new ColunaSQL(StringDecryptor.decryptWithFixedKey(""), StringDecryptor.decryptWithFixedKey(""), new String[]{StringDecryptor.decryptWithFixedKey(""), StringDecryptor.decryptWithFixedKey("")}));
		select.add(new ColunaSQL("", StringDecryptor.decryptWithFixedKey(""), new String[]{StringDecryptor.decryptWithFixedKey(""), StringDecryptor.decryptWithFixedKey("")}));
		select.add(new ColunaSQL(StringDecryptor.decryptWithFixedKey(""), StringDecryptor.decryptWithFixedKey(""), new String[]{StringDecryptor.decryptWithFixedKey(""), StringDecryptor.decryptWithFixedKey("")}));
		select.add(new ColunaSQL("", StringDecryptor.decryptWithFixedKey(""), new String[]{StringDecryptor.decryptWithFixedKey(""), StringDecryptor.decryptWithFixedKey("")}));
		select.add(new ColunaSQL(StringDecryptor.decryptWithFixedKey(""), StringDecryptor.decryptWithFixedKey("")));
		select.add(new ColunaSQL(StringDecryptor.decryptWithFixedKey("")));
		select.add(new ColunaSQL(StringDecryptor.decryptWithFixedKey("")));
		select.add(new ColunaSQL("", StringDecryptor.decryptWithFixedKey(""), StringDecryptor.decryptWithFixedKey("")));
		select.add(new ColunaSQL(StringDecryptor.decryptWithFixedKey(""), StringDecryptor.decryptWithFixedKey(""), StringDecryptor.decryptWithFixedKey("")));
		select.add(new ColunaSQL(StringDecryptor.decryptWithFixedKey(""), StringDecryptor.decryptWithFixedKey(""), StringDecryptor.decryptWithFixedKey("")));
		select.add(new ColunaSQL(StringDecryptor.decryptWithFixedKey(""), StringDecryptor.decryptWithFixedKey(""), StringDecryptor.decryptWithFixedKey("")));
		select.add(new ColunaSQL(StringDecryptor.decryptWithFixedKey(""), StringDecryptor.decryptWithFixedKey(""), StringDecryptor.decryptWithFixedKey("")));
		select.add(new ColunaSQL(StringDecryptor.decryptWithFixedKey(""), StringDecryptor.decryptWithFixedKey("")));
		// These joins and the two base conditions after them are unconditional, so every result
		// row satisfies them whatever optional filters follow.
		select.add(new Referencia(StringDecryptor.decryptWithFixedKey(""), StringDecryptor.decryptWithFixedKey("")));
		select.add(new Referencia(StringDecryptor.decryptWithFixedKey(""), StringDecryptor.decryptWithFixedKey("")));
		select.add(new Referencia("", StringDecryptor.decryptWithFixedKey(""), StringDecryptor.decryptWithFixedKey("")));
		select.add(new Condicao(StringDecryptor.decryptWithFixedKey(""), Operador.IGUAL, StringDecryptor.decryptWithFixedKey("")));
		select.add(new Condicao(StringDecryptor.decryptWithFixedKey(""), Operador.IGUAL, 2));
		// A non-empty ids list limits the query to exactly those ids through CONTIDO_EM and skips
		// the tipoFiltro branch. A null or empty list takes the else branch instead.
		if (ids != null && ids.size() > 0) {
			select.add(new Condicao("", Operador.CONTIDO_EM, ids.toArray(new Long[ids.size()])));
		}else {
			select.add(new Condicao(StringDecryptor.decryptWithFixedKey(""), Operador.IGUAL, ""));
			// tipoFiltro is unboxed for these comparisons, so it must be non-null whenever ids is
			// null or empty. For example, 1 keeps rows whose column differs from 1, 2 keeps rows
			// where it equals 1, and 0 or 3 adds no condition.
			if (tipoFiltro == 1) {
				select.add(new Condicao(StringDecryptor.decryptWithFixedKey(""), Operador.DIFERENTE, 1));
			}else if(tipoFiltro == 2) {
				select.add(new Condicao(StringDecryptor.decryptWithFixedKey(""), Operador.IGUAL, 1));
			}
		}
		// Filtering by billing group needs an extra join, so the Referencia is added only together
		// with its CONTIDO_EM condition.
		if(!Util.listNullOrEmpty(idsGrupoCobranca)) {
			select.add(new Referencia(StringDecryptor.decryptWithFixedKey("")));
			select.add(new Condicao(StringDecryptor.decryptWithFixedKey(""), Operador.CONTIDO_EM,
					idsGrupoCobranca.toArray(new Long[idsGrupoCobranca.size()])));
		}
		// Each date bound is independent and inclusive (MAIOR_IGUAL_QUE, MENOR_IGUAL_QUE). Passing
		// only dataEmissaoInicial gives a range open at the end that starts on that date.
		if(dataEmissaoInicial!=null)
		select.add(new Condicao(StringDecryptor.decryptWithFixedKey(""),Operador.MAIOR_IGUAL_QUE, dataEmissaoInicial));
		if(dataEmissaoFinal!=null)
		select.add(new Condicao(StringDecryptor.decryptWithFixedKey(""),Operador.MENOR_IGUAL_QUE, dataEmissaoFinal));
		if(dataVencimentoInicial!=null)
		select.add(new Condicao(StringDecryptor.decryptWithFixedKey(""),Operador.MAIOR_IGUAL_QUE, dataVencimentoInicial));
		if(dataVencimentoFinal!=null)
		select.add(new Condicao(StringDecryptor.decryptWithFixedKey(""),Operador.MENOR_IGUAL_QUE, dataVencimentoFinal));
		// The person and situation filters need a value above zero, so null, 0 and negative ids
		// all leave them out.
		if(idPessoa != null && idPessoa > 0) 
            select.add(new Condicao(StringDecryptor.decryptWithFixedKey(""),Operador.IGUAL,idPessoa));
		if(idSituacao != null && idSituacao > 0) 
            select.add(new Condicao(StringDecryptor.decryptWithFixedKey(""),Operador.IGUAL,idSituacao));
		// The remaining optional filters are added only when Util.longNullOuZero returns false for
		// their argument.
		if (!Util.longNullOuZero(idCarteira)) {
			select.add(new Condicao(StringDecryptor.decryptWithFixedKey(""), Operador.IGUAL, idCarteira));
        }
        // Group filtering adds two joins, then a third whose target comes from an Escolha. Its
        // single Caso yields one expression when a column is greater than 0L and a fallback
        // expression otherwise. The IGUAL idGrupo condition is then checked against that join.
        if (!Util.longNullOuZero(idGrupo)) {
            select.add(new Referencia(StringDecryptor.decryptWithFixedKey(""), StringDecryptor.decryptWithFixedKey(""), StringDecryptor.decryptWithFixedKey("")));
            select.add(new Referencia("", StringDecryptor.decryptWithFixedKey(""), StringDecryptor.decryptWithFixedKey(""), StringDecryptor.decryptWithFixedKey("")));
           
            Escolha escolha = new Escolha(new Caso(new Condicao(StringDecryptor.decryptWithFixedKey(""), Operador.MAIOR_QUE, 0L), StringDecryptor.decryptWithFixedKey("")), StringDecryptor.decryptWithFixedKey(""));
            select.add(new Referencia(escolha, StringDecryptor.decryptWithFixedKey("")));
            select.add(new Condicao(StringDecryptor.decryptWithFixedKey(""), Operador.IGUAL, idGrupo));
       
        }
        // Nature filtering repeats the group pattern with its own joins and Escolha, so passing
        // both idGrupo and idNatureza adds both sets of joins.
        if (!Util.longNullOuZero(idNatureza)) {
            select.add(new Referencia(StringDecryptor.decryptWithFixedKey(""), StringDecryptor.decryptWithFixedKey(""), StringDecryptor.decryptWithFixedKey("")));
            select.add(new Referencia("", StringDecryptor.decryptWithFixedKey(""), StringDecryptor.decryptWithFixedKey(""), StringDecryptor.decryptWithFixedKey("")));
            Escolha escolha = new Escolha(new Caso(new Condicao(StringDecryptor.decryptWithFixedKey(""), Operador.MAIOR_QUE, 0L), StringDecryptor.decryptWithFixedKey("")), StringDecryptor.decryptWithFixedKey(""));
            select.add(new Referencia(escolha, StringDecryptor.decryptWithFixedKey("")));
            select.add(new Condicao(StringDecryptor.decryptWithFixedKey(""), Operador.IGUAL, idNatureza));
       
        }
        // The type filter is the only optional filter that adds a result column as well as a
        // condition.
        if (!Util.longNullOuZero(idTipo)) {
            select.add(new ColunaSQL(StringDecryptor.decryptWithFixedKey(""), StringDecryptor.decryptWithFixedKey(""), StringDecryptor.decryptWithFixedKey("")));
            select.add(new Condicao(StringDecryptor.decryptWithFixedKey(""), Operador.IGUAL, idTipo));
        }
        
        // idsEntidades is a single id that ListaEntidadeItemRN expands into the entity ids to
        // match. The query then keeps rows whose column is in that array.
        if (!Util.longNullOuZero(idsEntidades)) {
			Long[] idsEntidadesArray = ListaEntidadeItemRN.getInstance().buscarIdsEntidades(idsEntidades).toArray(new Long[0]);
            select.add(new Condicao(StringDecryptor.decryptWithFixedKey(""), Operador.CONTIDO_EM, idsEntidadesArray));
        }

		// This last condition and the ordering apply on every call. The query runs here, before
		// returning, so the caller only reads rows.
		select.add(new Condicao(StringDecryptor.decryptWithFixedKey(""), Operador.IGUAL, 1));
		select.add(new Ordem(StringDecryptor.decryptWithFixedKey("")));
		Sql sql = new Sql(select);
		sql.executaQuery();
		return sql;
	}

    /**
     * Collects the ids of documents that meet the remittance filter for the session's filial:
     * status ABERTO, online billing status PENDENTE, plus fixed conditions. sessao must be
     * non-null. When nothing matches, the list is empty.
     */
    public List<Long> buscaIdsDocumentosPendentesParaRemessaAPI(Sessao sessao, Long idDocumento){
        USelect usel =  new USelect(XorStringDecoderB.decode(""));
        usel.add(new ColunaSQL("", ""));
        usel.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        usel.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        usel.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        usel.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        usel.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        usel.add(new Referencia(XorStringDecoderB.decode("")));
        usel.add(new Referencia(XorStringDecoderB.decode("")));
        usel.add(new Referencia(XorStringDecoderB.decode("")));
        usel.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, XorStringDecoderB.decode("")));
        usel.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, 1));
        usel.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, StatusDocumentoFinanceiro.ABERTO.getId()));
        usel.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, StatusCobrancaOnline.PENDENTE.getId().intValue()));
        usel.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, 1));
        usel.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, sessao.getIdFilial()));
        // restringe a um único documento quando informado
        if (!Util.longNullOuZero(idDocumento)) {
            usel.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idDocumento));
        }
        List<Long> ids = new ArrayList<Long>();
        Sql sql = new Sql(usel);
        sql.executaQuery();
        while(sql.next()){
            // Ids are collected in the order the cursor returns them. An empty list means no
            // matching document was found, never null.
            ids.add(sql.getLong(""));
        }
        sql.close();
        
        return ids;
    }

    /**
     * Returns the MAX of a column over the document's related rows that pass a parenthesised test.
     * A row passes when the inner group holds (a column greater than idLancamento, alongside an
     * IS_NULL check) or when a column is greater than idCategoria. A final DIFERENTE condition
     * excludes one value. documento must be non-null because its id is read.
     */
    public Long existeLancamentoPosterior(FinanceiroDado documento, Long idLancamento, Long idCategoria) {
        USelect usel =  new USelect(XorStringDecoderB.decode(""));
        
        usel.add(new ColunaSQL(Funcao.MAX, XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        usel.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        usel.add(new Referencia("", ""));
        usel.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        usel.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        usel.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, documento.getId()));
        // The explicit E and the two opening Separador entries build nested parentheses. The inner
        // group closes before OU, so OU joins the whole inner group with the idCategoria
        // comparison rather than just its last condition.
        usel.add(new Condicao(OperadorLogico.E));
        usel.add(new Condicao(Separador.ABRE_PARENTESIS));
        usel.add(new Condicao(Separador.ABRE_PARENTESIS));
        usel.add(new Condicao("", Operador.MAIOR_QUE, idLancamento));
        usel.add(new Condicao(XorStringDecoderB.decode(""), Operador.IS_NULL));
        usel.add(new Condicao(Separador.FECHA_PARENTESIS));
        usel.add(new Condicao(OperadorLogico.OU));
        usel.add(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_QUE, idCategoria));
        usel.add(new Condicao(Separador.FECHA_PARENTESIS));
        usel.add(new Condicao(XorStringDecoderB.decode(""), Operador.DIFERENTE, XorStringDecoderB.decode("")));
        
        Sql sql = new Sql(usel);
        sql.executaQuery();
        // retorno stays null when no row is returned. Otherwise the aggregated value is read from
        // the first row only.
        Long retorno = null;
        if (sql.next()) {
            retorno = sql.getLong(XorStringDecoderB.decode(""));
        }
        sql.close();
        return retorno;
    }

    /**
     * Reports whether another record already uses nossoNumero under idConvenio. The DIFERENTE
     * idAtual condition leaves out the record being edited, so saving a record with its own
     * unchanged number is not a clash. Only whether a first row exists matters.
     */
    public boolean isNossoNumeroCadastrado(Long idAtual, Long idConvenio, String nossoNumero) {
        USelect usel =  new USelect(XorStringDecoderB.decode(""));
        usel.add(new ColunaSQL("", ""));
        usel.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        usel.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        usel.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idConvenio));
        usel.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, nossoNumero));
        usel.add(new Condicao("", Operador.DIFERENTE, idAtual));
        
        boolean retorno = false;
        Sql sql = new Sql(usel);
        sql.executaQuery();
        if (sql.next()) {
            retorno = true;
        }
        sql.close();
        return retorno;
    }

    /**
     * Looks up the encargo parameters for the filial in the inherited
     * getParametrosCalculoEncargo() map. When the filial has no entry, it returns a new object
     * with the filial id and discount, interest and fine percentages all set to BigDecimal.ZERO,
     * so callers always get an object. That default is not put into the map, so each miss builds a
     * new one.
     */
    public ParametroCalculoEncargo getParametroCalculoEncargo(Long idFilial) {
        ParametroCalculoEncargo rateio = getParametrosCalculoEncargo().get(idFilial);
        if (rateio == null) {
            rateio = new ParametroCalculoEncargo();
            rateio.setIdFilial(idFilial);
            rateio.setPercentualDescontoAntecipacao(BigDecimal.ZERO);
            rateio.setPercentualJuros(BigDecimal.ZERO);
            rateio.setPercentualMulta(BigDecimal.ZERO);
        }
        return rateio;
    }

    /**
     * Searches duplicates with optional filters and returns the rows as MapResultSet through
     * transformarSqlParaListaMap. A null tipo, status, dataInicial, dataFinal or grupoDocumentoId
     * leaves its own filter out. A null valorTelaEntidade drops the whole entity block.
     */
    public List<MapResultSet> buscarDuplicatas(TipoFinanceiro tipo,
                                               StatusDocumentoFinanceiro status,
                                               String texto,
                                               Long valorTelaEntidade,
                                               LocalDate dataInicial,
                                               LocalDate dataFinal,
                                               Long grupoDocumentoId,
                                               boolean exibirDependentes) {

        USelect usel = new USelect(XorStringDecoderB.decode(""));
        usel.add(new ColunaSQL("", XorStringDecoderB.decode("")));
        usel.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        usel.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        usel.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        usel.add(new ColunaSQL("", XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        usel.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        usel.add(new ColunaSQL(XorStringDecoderB.decode("")));
        usel.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        usel.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        usel.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        usel.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        usel.add(new ColunaSQL("", ""));
        usel.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        usel.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        usel.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        usel.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        usel.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        usel.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        usel.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        usel.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        usel.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        
        // The entity block is wrapped in parentheses so its OU alternatives stay together and the
        // later conditions apply to all of them. Without the dependents flag, the group holds a
        // single equality.
        if(valorTelaEntidade != null){
            usel.add(new Condicao(Separador.ABRE_PARENTESIS));
            usel.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL , valorTelaEntidade));
            // inclui também os documentos dos dependentes da entidade
            if (exibirDependentes) {
                usel.add(new Condicao(OperadorLogico.OU));
                usel.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL , valorTelaEntidade));
                // Dependents are looked up through EntidadeDependenteRN. When it returns null,
                // only the two direct equality tests remain inside the parentheses.
                Long[] array = EntidadeDependenteRN.getInstance().buscarArrayIdDependentePorIdEntidade(valorTelaEntidade);
                if (array != null) {
                    usel.add(new Condicao(OperadorLogico.OU));
                    usel.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, array));
                }   
            }
            usel.add(new Condicao(Separador.FECHA_PARENTESIS));
        }
        if(tipo != null  ){
            usel.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL , tipo.getId()));      
        }
        if(status != null  ){
            usel.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL ,status.getId()));        
        }
        // texto picks the column the date range applies to: a non-empty texto is used as given,
        // otherwise a fixed default name is used. When that name equals a particular value,
        // ignoring case, a Referencia built from the same name is added first, so the date
        // conditions below can refer to it.
        String condicao = !Util.stringNullOrEmpty(texto) ? texto : XorStringDecoderB.decode("");
        if(condicao.equalsIgnoreCase(XorStringDecoderB.decode(""))){
            usel.add(new Referencia(condicao));
        }
        // Both date bounds are inclusive and independent, and they compare the column chosen above
        // rather than a fixed one.
        if(dataInicial != null){
            usel.add(new Condicao(condicao, Operador.MAIOR_IGUAL_QUE, dataInicial));
        }
        if(dataFinal != null){
            usel.add(new Condicao(condicao, Operador.MENOR_IGUAL_QUE, dataFinal));
        }
        if (grupoDocumentoId != null) {
            usel.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, grupoDocumentoId));
        }
        // This condition and the ordering are always added, whatever filters were given.
        usel.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL , 0));
        usel.add(new Ordem(XorStringDecoderB.decode(""))); 
        return transformarSqlParaListaMap(usel);
    }

	/**
	 * Busca as duplicatas conforme os filtros informados, ignorando os ids excluidos.
	 */
	public List<MapResultSet> buscarDuplicatasWeb(TipoFinanceiro tipoFinanceiro, StatusDocumentoFinanceiro statusDocumento, Long idEntidade, LocalDate dataInicial, LocalDate dataFinal, Long idFilial, boolean incluirDependentes, List<Long> idsExcluidos) {
		// Uses the same entity-and-dependents grouping as buscarDuplicatas. A null idEntidade
		// removes the entity filter entirely.
		USelect select = new USelect(XorStringDecoderB.decode(""));
		select.add(new ColunaSQL("", ""));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new ColunaSQL("", ""));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		
		if(idEntidade!=null) {
			select.add(new Condicao(Separador.ABRE_PARENTESIS));
				select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idEntidade));
				if (incluirDependentes) {
					select.add(new Condicao(OperadorLogico.OU));
					select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idEntidade));
					Long[] idsDependentes = EntidadeDependenteRN.getInstance().buscarArrayIdDependentePorIdEntidade(idEntidade);
					if (idsDependentes != null) {
						select.add(new Condicao(OperadorLogico.OU));
						select.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, idsDependentes));
					}
					
				}
			select.add(new Condicao(Separador.FECHA_PARENTESIS));
		}
		
		
		if (tipoFinanceiro != null) {
			select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, tipoFinanceiro.getId()));
		}
		if (statusDocumento != null){
			select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, statusDocumento.getId()));		
		}
		if(dataInicial != null){
			select.add(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_IGUAL_QUE, dataInicial));
		}
		if(dataFinal != null){
			select.add(new Condicao(XorStringDecoderB.decode(""), Operador.MENOR_IGUAL_QUE, dataFinal));
		}
		// The filial join is added only together with its condition, so queries without idFilial
		// do not include that join.
		if(idFilial != null){
			select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
			select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idFilial));
		}
		
		// Excluded ids use NAO_CONTIDO_EM. A null or empty list adds nothing, instead of an empty
		// exclusion list.
		if(!Util.listNullOrEmpty(idsExcluidos)){
			select.add(new Condicao("", Operador.NAO_CONTIDO_EM, idsExcluidos.toArray(new Long[idsExcluidos.size()])));
			
		}
		
		select.add(new Ordem(XorStringDecoderB.decode("")));

		return transformarSqlParaListaMap(select);
	}

	/**
	 * Finds one cheque by bank, agency, account and number, all compared for equality. A null
	 * value is still added as a condition.
	 */
	public FinanceiroDado buscarChequePorNumero(Long idBanco, String agencia, String conta, String numeroCheque) {
		return buscarPor(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idBanco), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, agencia), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, conta),new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, numeroCheque));
	}

	/**
	 * Selects one column with no condition at all and collects one id per returned row into a
	 * LinkedList, in cursor order.
	 */
	public List<Long> buscarListaId() {
		List<Long> listaIds = new LinkedList<>();

		USelect select = new USelect(XorStringDecoderB.decode(""));
		select.add(new ColunaSQL("", ""));

		Sql sql = new Sql(select);

		sql.executaQuery();

		while (sql.next()) {
			listaIds.add(sql.getLong(""));
		}

		sql.close();

		return listaIds;
	}

	/**
	 * Matches the DDA item by both its barcode and its typed code, joined with an explicit E, and
	 * writes the outcome back into ffdda. On a hit it stores the first row's id and sets the found
	 * flag. On a miss it only clears the flag and leaves any earlier id in place.
	 */
	public void achaConciliadoDda(DdaPojo ffdda) {
		//Acha o id do financeiro associado ao codigo digitado
		USelect select = new USelect(XorStringDecoderB.decode(""));
		select.add(new ColunaSQL("", ""));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),XorStringDecoderB.decode("")));
		select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new Referencia("", ""));
		
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, ffdda.getCodigoBarras()));
		select.add(new Condicao(OperadorLogico.E));
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, ffdda.getCodigoDigitado()));
		
		Sql sql = new Sql(select);
		sql.executaQuery();

		if (sql.next()) {
			ffdda.setIdfinanceiro(sql.getLong(""));
			ffdda.setAchouFinanceiro(true);
		}else
			ffdda.setAchouFinanceiro(false);
		sql.close();
	}

	public void achaFinanceiro(DdaPojo ffdda) {
		//Acha o id do financeiro pelo CNPJ, vencimento e valor do DDA
		USelect select = new USelect(XorStringDecoderB.decode(""));
		select.add(new ColunaSQL("", ""));
		select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),XorStringDecoderB.decode("")));
		select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new Referencia("", ""));
		
		// ffdda.getCnpj() must be non-null because it is trimmed. COMECE_COM makes this a prefix
		// match, so a shorter value matches every stored value that begins with it. The due date
		// and the amount must match exactly.
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.COMECE_COM, ffdda.getCnpj().trim()));
		select.add(new Condicao(OperadorLogico.E));
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, ffdda.getVencimento()));
		select.add(new Condicao(OperadorLogico.E));
		select.add(new Condicao("", Operador.IGUAL, ffdda.getValor()));
		
		Sql sql = new Sql(select);
		sql.executaQuery();

		// When several rows match, only the first one read is used. A miss, as in
		// achaConciliadoDda, clears only the flag and keeps any earlier id.
		if (sql.next()) {
			ffdda.setAchouFinanceiro(true);
			ffdda.setIdfinanceiro(sql.getLong(""));
		}else
			ffdda.setAchouFinanceiro(false);
		sql.close();
	}

	/**
	 * Builds the query with getSelectDocumentos, then loads each document with its own buscarPorId
	 * call. The list therefore holds fully loaded FinanceiroDado objects, at the cost of one extra
	 * lookup per row.
	 */
	public List<FinanceiroDado> buscaListaDocumento(Long idEntidade, Long idFilial, TipoAcaoFinanceiro tipoAcao, TipoFinanceiro tipoFinanceiro, boolean incluirDependentes, LocalDate dataInicial, LocalDate dataFinal) {
		List<FinanceiroDado> listaDocumentos = new ArrayList<FinanceiroDado>();

		// Arguments are passed by position. idEntidade becomes getSelectDocumentos'
		// idRepresentada, idFilial its idCliente, and incluirDependentes its isSomenteEmAberto, so
		// setting that flag limits the result to ABERTO documents.
		USelect selectDocumentos = getSelectDocumentos(idEntidade, idFilial, tipoAcao, tipoFinanceiro, incluirDependentes, dataInicial, dataFinal);

		Sql sql = new Sql(selectDocumentos);
		sql.executaQuery();

		while (sql.next()) {
			// Each buscarPorId call runs while this cursor is still open, so the loop keeps one
			// query open while issuing others.
			listaDocumentos.add(buscarPorId(sql.getLong("")));
		}

		sql.close();

		return listaDocumentos;
	}

	/**
	 * Reuses the same select without date bounds and limits it to one row, so the answer depends
	 * only on whether a first row exists.
	 */
	public boolean clientePossuiAdiantamentosWeb(Long idEntidade, Long idFilial, TipoAcaoFinanceiro tipoAcao, TipoFinanceiro tipoFinanceiro, boolean incluirDependentes) {
		boolean possuiAdiantamento = false;
		USelect selectDocumentos = getSelectDocumentos(idEntidade, idFilial, tipoAcao, tipoFinanceiro, incluirDependentes, null, null);
		selectDocumentos.setLimit(1);
		Sql sql = new Sql(selectDocumentos);
		sql.executaQuery();
		// possuiAdiantamento is simply whether next() found a row.
		possuiAdiantamento = sql.next();
		sql.close();
		return possuiAdiantamento;
	}

	/**
	 * Implements the inherited contract: returns documents whose origin id and origin type both
	 * equal the arguments.
	 */
	@Override
	public List<FinanceiroDado> buscarListaPorIdOrigemTipoOrigem(int id,
			Long idTipoOrigemFinanceiro) {
		return buscarLista(new Condicao(XorStringDecoderB.decode(""),
				Operador.IGUAL, id), new Condicao(XorStringDecoderB.decode(""),
				Operador.IGUAL, idTipoOrigemFinanceiro));
	}

	/**
	 * Single-document counterpart of buscarListaPorIdOrigemTipoOrigem, with the argument types
	 * swapped: the origin id is a Long and the origin type an int.
	 */
	public FinanceiroDado buscarPorIdOrigemTipoOrigem(Long idOriginal, int idTipoOrigem) {
		return buscarPor(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idOriginal), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idTipoOrigem));
	}

	/**
	 * The document is found only when its id matches and two fixed conditions also hold. Otherwise
	 * no document matches.
	 */
	public FinanceiroDado buscaDocumentoEntregaFuturaProgramada(Long idDocumento) {
		return buscarPor(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idDocumento), 
				new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, 1),
				new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, ""));
	}

	public FinanceiroDado buscarPorNumeroDocumento(String numero, Long idEntidade, Long idFilial) {
		return buscarPor(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, numero), 
				new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idEntidade), 
				new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idFilial), 
				new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, ""));
	}

	/**
	 * Matches by document number plus one fixed condition, with no entity or filial filter. The
	 * same number can therefore match several rows, and which single one comes back depends on
	 * buscarPor.
	 */
	public FinanceiroDado buscarCRPorNumeroDocumentoFilial(String numero) {
		return buscarPor(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, numero), 
				new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, XorStringDecoderB.decode("")));
	}

	/**
	 * ids must be non-null since it is converted to an array. The Ordem is passed before the id
	 * condition.
	 */
	public List<FinanceiroDado> buscaDocumentosDesconto(List<Long> ids) {
		return buscarLista(new Ordem(XorStringDecoderB.decode("")), new Condicao ("", Operador.CONTIDO_EM, ids.toArray(new Long[ids.size()])));
	}

    /**
     * Starts the USelect from getTabela() with a fixed first condition, then adds the status, an E
     * and a parenthesised OU. A document therefore matches when either of two columns equals
     * idCliente. The filial condition is added only when Util.longNullOuZero returns false for
     * idFilial.
     */
    public List<FinanceiroDado> buscaDocumentosAbertos(Long idCliente, String status, Long idFilial) {
        USelect uSelect = new USelect(getTabela(), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, ""));
        uSelect.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, status));
        uSelect.add(new Condicao(OperadorLogico.E));
        uSelect.add(new Condicao(Separador.ABRE_PARENTESIS));
        uSelect.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idCliente));
        uSelect.add(new Condicao(OperadorLogico.OU));
        uSelect.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idCliente));
        uSelect.add(new Condicao(Separador.FECHA_PARENTESIS));
        if (!Util.longNullOuZero(idFilial))
            uSelect.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idFilial));
        return buscarLista(uSelect);
    }

    /**
     * Inner-joins another source and returns the first matching id for the client and internal
     * number, or null when no row comes back.
     */
    public Long getIdDevolucao(Long idCliente, String nrInterno) {
        USelect uSelect = new USelect(getTabela());
        uSelect.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), EnumJoin.INNER_JOIN, XorStringDecoderB.decode("")));
        uSelect.add(new Referencia(XorStringDecoderB.decode("")));
        uSelect.add(new ColunaSQL(""));
        uSelect.add(new ColunaSQL(XorStringDecoderB.decode("")));
        uSelect.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idCliente));
        uSelect.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, nrInterno));
        Long idDevolucao = null;
        Sql sql = new Sql(uSelect);
        sql.executaQuery();
        if (sql.next()) idDevolucao = sql.getLong("");
        sql.close();
        return idDevolucao;
    }

    /**
     * The parenthesised OU lets a document match in two ways: one column equals a fixed value, or
     * a column lies between now and lastDate, both bounds inclusive. The first condition applies
     * in both cases. For example, with now and lastDate one week apart, a row whose date falls
     * outside that week can pass only through the first alternative.
     */
    public List<FinanceiroDado> buscaDocumentosAbertosOuPagosNoPeriodo(
            LocalDate now, LocalDate lastDate) {
        List<Condicao> condicoes = new ArrayList<>();
        condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, XorStringDecoderB.decode("")));
        condicoes.add(new Condicao(OperadorLogico.E));
        condicoes.add(new Condicao(Separador.ABRE_PARENTESIS));
        condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, ""));
        condicoes.add(new Condicao(OperadorLogico.OU));
        condicoes.add(new Condicao(Separador.ABRE_PARENTESIS));
        condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_IGUAL_QUE, now));
        condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.MENOR_IGUAL_QUE, lastDate));
        condicoes.add(new Condicao(Separador.FECHA_PARENTESIS));
        condicoes.add(new Condicao(Separador.FECHA_PARENTESIS));
        return buscarLista(condicoes.toArray(new Condicao[condicoes.size()]));
    }

    /**
     * The varargs idsRepresentadas become the CONTIDO_EM list directly. Calling with no ids passes
     * an empty array.
     */
    public List<FinanceiroDado> buscaDocumentosAbertosMobileOld(String nrDocumento, Long... idsRepresentadas) {
        return buscarLista(
                new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, ""),
                new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, nrDocumento),
                new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, idsRepresentadas)
        );
    }

    /**
     * Builds a light REST projection of matching documents and attaches to each one the encargo
     * parameters for its document type and represented id. Two local maps cache lookups during
     * this call: types are fetched once per document-type id, and encargo parameters once per type
     * and represented-id key. Rows are kept in the order set by the Ordem on the select.
     */
    public List<FinanceiroREST> buscaDocumentosAbertosMobile(String nrDocumento, Long... idsRepresentadas) {
        try {
            USelect select = new USelect(getTabela());
            select.add(new ColunaSQL(""));
            select.add(new ColunaSQL(XorStringDecoderB.decode("")));
            select.add(new ColunaSQL(XorStringDecoderB.decode("")));
            select.add(new ColunaSQL(XorStringDecoderB.decode("")));
            select.add(new ColunaSQL(XorStringDecoderB.decode("")));
            select.add(new ColunaSQL(XorStringDecoderB.decode("")));
            select.add(new ColunaSQL(XorStringDecoderB.decode("")));
            select.add(new ColunaSQL(XorStringDecoderB.decode("")));
            select.add(new ColunaSQL(""));
            select.add(new ColunaSQL(XorStringDecoderB.decode("")));
            select.add(new ColunaSQL(XorStringDecoderB.decode("")));
            select.add(new ColunaSQL(XorStringDecoderB.decode("")));
            select.add(new ColunaSQL(XorStringDecoderB.decode("")));
            select.add(new Ordem(XorStringDecoderB.decode("")));
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, ""));
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, nrDocumento));
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, idsRepresentadas));

            List<FinanceiroREST> financeirosREST = new ArrayList<>();
            Map<Long, TipoDocumentoFinanceiro> tiposDocumentoMap = new HashMap<>();
            Map<DoubleKeyMap<TipoDocumentoFinanceiro, Long>, ParametroCalculoEncargo> encargosPorRepresentada = new HashMap<>();
            // try-with-resources closes the Sql even if mapping a row throws.
            try (Sql sql = new Sql(select)) {
                sql.executaQuery();
                while (sql.next()) {
                    // The represented id and the type id are read here, apart from
                    // getFinanceiroREST, because they serve as the cache keys.
                    Long idRepresentada = sql.getLong(XorStringDecoderB.decode(""));
                    Long tipoDocumento = sql.getLong(XorStringDecoderB.decode(""));
                    FinanceiroREST financeiro = getFinanceiroREST(sql);
                    // computeIfAbsent calls TipoDocumentoFinanceiroRN.buscarPorId only for the
                    // first row of each type id. The lambda uses the captured tipoDocumento, which
                    // equals its id parameter. A null result is not stored, so it is looked up
                    // again for later rows.
                    TipoDocumentoFinanceiro tipo = tiposDocumentoMap.computeIfAbsent(tipoDocumento, id -> TipoDocumentoFinanceiroRN.getInstance().buscarPorId(tipoDocumento));
                    // For each key, the encargo value comes from
                    // getParametrosCalculoEncargoPorTipoDocumento with the resolved type and the
                    // represented id.
                    ParametroCalculoEncargo encargosPorRepresentadas = encargosPorRepresentada.computeIfAbsent(new DoubleKeyMap<TipoDocumentoFinanceiro, Long>(tipo, idRepresentada), key -> getParametrosCalculoEncargoPorTipoDocumento(tipo, idRepresentada));
                    financeiro.setParametroCalculoEncargo(encargosPorRepresentadas);
                    financeirosREST.add(financeiro);
                }
            }
            return financeirosREST;
        } catch (Throwable thrown) {
            throw thrown instanceof RuntimeException ? (RuntimeException) thrown : new RuntimeException(thrown);
        }
    }

    /**
     * Maps the current row into a new FinanceiroREST. It must be called only after next() has
     * returned true; it reads columns but does not move the cursor.
     */
    @NotNull
    private static FinanceiroREST getFinanceiroREST(Sql sql) {
        FinanceiroREST financeiro = new FinanceiroREST();
        financeiro.setIdRepresentada(sql.getLong(""));
        financeiro.setIdCliente(sql.getLong(XorStringDecoderB.decode("")));
        financeiro.setIdFilial(sql.getLong(XorStringDecoderB.decode("")));
        financeiro.setNrDocumento(sql.getString(XorStringDecoderB.decode("")));
        financeiro.setStatus(sql.getString(XorStringDecoderB.decode("")));
        financeiro.setTipo(sql.getString(XorStringDecoderB.decode("")));
        financeiro.setHistorico(sql.getString(XorStringDecoderB.decode("")));
        financeiro.setSaldo(sql.getBigDecimal(XorStringDecoderB.decode("")));
        financeiro.setValor(sql.getBigDecimal(""));
        financeiro.setEmissao(sql.getDate(XorStringDecoderB.decode("")));
        financeiro.setVencimento(sql.getDate(XorStringDecoderB.decode("")));
        financeiro.setVencimentoCalculoEncargos(sql.getDate(XorStringDecoderB.decode("")));
        return financeiro;
    }

    /**
     * Builds the select shared by buscaListaDocumento and clientePossuiAdiantamentosWeb, without
     * running it. idRepresentada adds a join and filter only when Util.longNullOuZero returns
     * false for it, while idCliente is always compared, even when null. tipoFinanceiro must be
     * non-null because its id is read. tipoAcao, when present, adds a join plus an int comparison.
     * isSomenteEmAberto adds a join and keeps only ABERTO documents. The two dates are inclusive
     * bounds.
     */
    private USelect getSelectDocumentos(Long idRepresentada, Long idCliente, TipoAcaoFinanceiro tipoAcao, TipoFinanceiro tipoFinanceiro, boolean isSomenteEmAberto, LocalDate dtInicio, LocalDate dtTermino) {
        USelect uSelect = new USelect(XorStringDecoderB.decode(""));
        uSelect.add(new ColunaSQL(""));
        uSelect.add(new Referencia(XorStringDecoderB.decode("")));
        uSelect.add(new Referencia(XorStringDecoderB.decode("")));
        uSelect.add(new Referencia(XorStringDecoderB.decode("")));
        if (!Util.longNullOuZero(idRepresentada)) {
            uSelect.add(new Referencia(XorStringDecoderB.decode("")));
            uSelect.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idRepresentada));
        }
        uSelect.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idCliente));
        if (tipoAcao != null) {
            uSelect.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
            uSelect.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, tipoAcao.getId().intValue()));
        }
        uSelect.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, tipoFinanceiro.getId()));
        if (isSomenteEmAberto) {
            uSelect.add(new Referencia(XorStringDecoderB.decode("")));
            uSelect.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, StatusDocumentoFinanceiro.ABERTO.getId()));
        }
        if (dtInicio != null)
            uSelect.add(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_IGUAL_QUE, dtInicio));
        if (dtTermino != null)
            uSelect.add(new Condicao(XorStringDecoderB.decode(""), Operador.MENOR_IGUAL_QUE, dtTermino));
        return uSelect;
    }

    /**
     * Returns one column's values for the given jobs that are still PENDENTE, joined into one
     * string with a fixed separator. It returns null when none is pending, so callers can tell
     * that case from an empty string. jobs must be non-null.
     */
    public String verificarJobsPendenteWeb(List<Long> jobs) {
        USelect uSelect = new USelect(getTabela())
                .add(new ColunaSQL(XorStringDecoderB.decode("")))
                .add(new Referencia(""))
                .add(new Referencia(XorStringDecoderB.decode("")))
                .add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, StatusJobItem.PENDENTE.getId().intValue()))
                .add(new Condicao("", Operador.CONTIDO_EM, jobs.toArray(new Long[0])));
        List<String> arquivos = new ArrayList<>();
        Sql sql = new Sql(uSelect);
        sql.executaQuery();
        // Every pending row adds its value, and no duplicates are removed.
        while (sql.next())
            arquivos.add(sql.getString(XorStringDecoderB.decode("")));
        sql.close();
        return arquivos.size() > 0 ? String.join(XorStringDecoderB.decode(""), arquivos) : null;
    }

    /**
     * Issues one UUpdate per job id, each through its own Sql that is closed after it runs,
     * setting a status column to status.getId(). An empty list issues no statements.
     */
    public void atualizarStatusJobFinanceiroWeb(List<Long> jobs, StatusJobItem status) {
        jobs.forEach(idJob -> {
            Sql sql = new Sql(new UUpdate(getTabela(), getClazz(), idJob, new ColunaUPD(XorStringDecoderB.decode(""), status.getId())));
            sql.executaUpdate();
            sql.close();
        });
    }

    /**
     * Adds an inclusive upper bound, a grouping and a grouped column to the shared widget select.
     * The result is one widget per row of the grouped result between dataInicial and dataFinal.
     */
    public List<FinanceiroDadoWidget> buscarDadosFinanceiroProximoWidgetWeb(List<Long> idsErp, TipoFinanceiro tipo, LocalDate dataInicial, LocalDate dataFinal) {
        List<FinanceiroDadoWidget>  list= new ArrayList<>();
        USelect selectWidgetWeb = this.getSelectWidgetWeb(idsErp, Operador.MAIOR_IGUAL_QUE, dataInicial, tipo);
        selectWidgetWeb.add(new Condicao(xorStringDecoder(""), Operador.MENOR_IGUAL_QUE, dataFinal));
        selectWidgetWeb.add(new Agrupamento(xorStringDecoder("")));
        selectWidgetWeb.add(new ColunaSQL(xorStringDecoder("")));
        Sql sql = new Sql(selectWidgetWeb);
        sql.executaQuery();
        while (sql.next()) {
            FinanceiroDadoWidget widget = new FinanceiroDadoWidget();
            widget.setData(sql.getDate(xorStringDecoder("")));
            widget.setDescricao(Util.formataDataHora(sql.getDate(xorStringDecoder("")), xorStringDecoder("")));
            // The sum is rounded to two decimals with HALF_EVEN, so 10.125 becomes 10.12 and
            // 10.135 becomes 10.14.
            widget.setTotal(sql.getBigDecimal(xorStringDecoder("")).setScale(2, RoundingMode.HALF_EVEN));
            widget.setQtd(sql.getInt(xorStringDecoder("")));
            widget.setCss(xorStringDecoder(""));
            // Each widget's dataInicial is the date DataHoraFactory.getData() returns, not the
            // dataInicial argument. Its dataFinal is the argument.
            widget.setDataInicial(DataHoraFactory.getData());
            widget.setDataFinal(dataFinal);
            list.add(widget);
        }
        sql.close();
        return list;
    }

    /**
     * Builds the aggregate select used by every widget query: a SUM column and a COUNT column,
     * four joins, a date condition whose operator and date the caller chooses, the financial type
     * and a fixed condition. idsErp narrows the query only when non-empty. Callers may add more
     * conditions, such as an upper date bound, before running it.
     */
    private USelect getSelectWidgetWeb(List<Long> idsErp, Operador operador, LocalDate data, TipoFinanceiro tipoFinanceiro) {
        USelect select = new USelect(getTabela()).add(new ColunaSQL(Funcao.SUM, xorStringDecoder(""), xorStringDecoder("")))
                .add(new ColunaSQL(Funcao.COUNT, "", xorStringDecoder("")))
                .add(new Referencia(xorStringDecoder(""), xorStringDecoder("")))
                .add(new Referencia(xorStringDecoder(""), xorStringDecoder("")))
                .add(new Referencia(xorStringDecoder(""), xorStringDecoder("")))
                .add(new Referencia(xorStringDecoder(""), xorStringDecoder("")))
                .add(new Condicao(xorStringDecoder(""), operador, data))
                .add(new Condicao(xorStringDecoder(""), Operador.IGUAL, tipoFinanceiro.getId()))
                .add(new Condicao(xorStringDecoder(""), Operador.IGUAL, ""));
        if (!Util.listNullOrEmpty(idsErp)) {
            select.add(new Condicao(xorStringDecoder(""), Operador.CONTIDO_EM, idsErp.toArray(new Long[0])));
        }
        return select;
    }

    /**
     * Builds the summary widgets in a fixed order: before the reference date; the previous day
     * when isConsinigo is true; the reference date itself; up to that week's Saturday; up to the
     * month's end; and, again only with isConsinigo, ranges 68 and 98 days ahead. The reference
     * date is DataHoraFactory.getData(), read again for each block. A block adds a widget only
     * when its query returns a row.
     */
    public List<FinanceiroDadoWidget> buscarDadosFinanceiroWidgetWeb(List<Long> idsErp, TipoFinanceiro tipo, boolean isConsinigo) {
        final List<FinanceiroDadoWidget> result = new ArrayList<>();
        // MENOR_QUE makes this block strict: the reference date itself is left out here and
        // counted by the IGUAL block further down.
        try (Sql diaAntes = new Sql(this.getSelectWidgetWeb(idsErp, Operador.MENOR_QUE, DataHoraFactory.getData(), tipo))) {
            diaAntes.executaQuery();
            if (diaAntes.next()) {
                FinanceiroDadoWidget widget = new FinanceiroDadoWidget();
                widget.setDescricao(xorStringDecoder(""));
                // Totals in this method keep the scale the query returns, with no rounding, unlike
                // buscarDadosFinanceiroProximoWidgetWeb.
                widget.setTotal(diaAntes.getBigDecimal(xorStringDecoder("")));
                widget.setQtd(diaAntes.getInt(xorStringDecoder("")));
                widget.setCss(xorStringDecoder(""));
                widget.setDataInicial(DataHoraFactory.getData());
                result.add(widget);
            }
        }

        if (isConsinigo) {
            // The previous day is the reference date minus one. IGUAL limits the block to that
            // single date, which is also the widget's start and end.
            LocalDate dataDiaAnterior = DataHoraFactory.getData().minusDays(1);
            try (Sql ontem = new Sql(this.getSelectWidgetWeb(idsErp, Operador.IGUAL, dataDiaAnterior, tipo))) {
                ontem.executaQuery();
                if (ontem.next()) {
                    FinanceiroDadoWidget widget = new FinanceiroDadoWidget();
                    widget.setDescricao(xorStringDecoder(""));
                    widget.setTotal(ontem.getBigDecimal(xorStringDecoder("")));
                    widget.setQtd(ontem.getInt(xorStringDecoder("")));
                    widget.setCss(xorStringDecoder(""));
                    widget.setDataInicial(dataDiaAnterior);
                    widget.setDataFinal(dataDiaAnterior);
                    result.add(widget);
                }
            }
        }

        try (Sql hoje = new Sql(this.getSelectWidgetWeb(idsErp, Operador.IGUAL, DataHoraFactory.getData(), tipo))) {
            hoje.executaQuery();
            if (hoje.next()) {
                FinanceiroDadoWidget widget = new FinanceiroDadoWidget();
                widget.setDescricao(xorStringDecoder(""));
                widget.setTotal(hoje.getBigDecimal(xorStringDecoder("")));
                widget.setQtd(hoje.getInt(xorStringDecoder("")));
                widget.setCss(xorStringDecoder(""));
                widget.setDataInicial(DataHoraFactory.getData());
                widget.setDataFinal(DataHoraFactory.getData());
                result.add(widget);
            }
        }

        LocalDate dataInicio = DataHoraFactory.getData();
        // with(DayOfWeek.SATURDAY) moves within the ISO week that starts on Monday. A Wednesday
        // reference date gives the Saturday three days later, and a Saturday gives the same day.
        LocalDate dataFim = DataHoraFactory.getData().with(DayOfWeek.SATURDAY);
        USelect selectWidgetWeb = this.getSelectWidgetWeb(idsErp, Operador.MAIOR_IGUAL_QUE, dataInicio, tipo);
        selectWidgetWeb.add(new Condicao(xorStringDecoder(""), Operador.MENOR_IGUAL_QUE, dataFim));
        try (Sql proximos7Dias = new Sql(selectWidgetWeb)) {
            proximos7Dias.executaQuery();
            if (proximos7Dias.next()) {
                FinanceiroDadoWidget widget = new FinanceiroDadoWidget();
                widget.setDescricao(xorStringDecoder(""));
                widget.setTotal(proximos7Dias.getBigDecimal(xorStringDecoder("")));
                widget.setQtd(proximos7Dias.getInt(xorStringDecoder("")));
                widget.setCss(xorStringDecoder(""));
                widget.setDataInicial(dataInicio);
                widget.setDataFinal(dataFim);
                result.add(widget);
            }
        }

        dataInicio = DataHoraFactory.getData();
        // The upper bound is the last day of the current month. On the 10th of a 30-day month, the
        // range covers the 10th to the 30th inclusive.
        dataFim = DataHoraFactory.getData().with(TemporalAdjusters.lastDayOfMonth());
        USelect selectWidgetWebMesAtual = this.getSelectWidgetWeb(idsErp, Operador.MAIOR_IGUAL_QUE, dataInicio, tipo);
        selectWidgetWebMesAtual.add(new Condicao(xorStringDecoder(""), Operador.MENOR_IGUAL_QUE, dataFim));

        try (Sql mesAtual = new Sql(selectWidgetWebMesAtual)) {
            mesAtual.executaQuery();
            if (mesAtual.next()) {
                FinanceiroDadoWidget widget = new FinanceiroDadoWidget();
                widget.setDescricao(xorStringDecoder(""));
                widget.setTotal(mesAtual.getBigDecimal(xorStringDecoder("")));
                widget.setQtd(mesAtual.getInt(xorStringDecoder("")));
                widget.setCss(xorStringDecoder(""));
                widget.setDataInicial(dataInicio);
                widget.setDataFinal(dataFim);
                result.add(widget);
            }
        }

        if (isConsinigo) {
            dataInicio = DataHoraFactory.getData();
            // The upper bound is 68 days after the reference date and inclusive, so the range
            // spans 69 calendar days counting both ends.
            LocalDate dataFim68 = dataInicio.plusDays(68);
            USelect selectWidgetWeb68 = this.getSelectWidgetWeb(idsErp, Operador.MAIOR_IGUAL_QUE, dataInicio, tipo);
            selectWidgetWeb68.add(new Condicao(xorStringDecoder(""), Operador.MENOR_IGUAL_QUE, dataFim68));
            try (Sql proximos68Dias = new Sql(selectWidgetWeb68)) {
                proximos68Dias.executaQuery();
                if (proximos68Dias.next()) {
                    FinanceiroDadoWidget widget = new FinanceiroDadoWidget();
                    widget.setDescricao(xorStringDecoder(""));
                    widget.setTotal(proximos68Dias.getBigDecimal(xorStringDecoder("")));
                    widget.setQtd(proximos68Dias.getInt(xorStringDecoder("")));
                    widget.setCss(xorStringDecoder(""));
                    widget.setDataInicial(dataInicio);
                    widget.setDataFinal(dataFim68);
                    result.add(widget);
                }
            }

            dataInicio = DataHoraFactory.getData();
            // Same pattern with 98 days, giving 99 days counting both ends. Like the 68-day block,
            // it runs only when isConsinigo is true.
            LocalDate dataFim98 = dataInicio.plusDays(98);
            USelect selectWidgetWeb98 = this.getSelectWidgetWeb(idsErp, Operador.MAIOR_IGUAL_QUE, dataInicio, tipo);
            selectWidgetWeb98.add(new Condicao(xorStringDecoder(""), Operador.MENOR_IGUAL_QUE, dataFim98));
            try (Sql proximos9DiasEmdiante = new Sql(selectWidgetWeb98)) {
                proximos9DiasEmdiante.executaQuery();
                if (proximos9DiasEmdiante.next()) {
                    FinanceiroDadoWidget widget = new FinanceiroDadoWidget();
                    widget.setDescricao(xorStringDecoder(""));
                    widget.setTotal(proximos9DiasEmdiante.getBigDecimal(xorStringDecoder("")));
                    widget.setQtd(proximos9DiasEmdiante.getInt(xorStringDecoder("")));
                    widget.setCss(xorStringDecoder(""));
                    widget.setDataInicial(dataInicio);
                    widget.setDataFinal(dataFim98);
                    result.add(widget);
                }
            }
        }
        // The list is empty when no block's query returns a row.
        return result;
    }

  /**
   * Busca os financeiros dos eventos informados
   * @param idsEvento
   * @return Lista de FinanceiroDado
   */
  public List<FinanceiroDado> buscaFinanceirosDeEventosOrigem(List<Long> idsEvento) {
    // Builds partly filled FinanceiroDado objects holding only origin id, origin type, event and
    // id, not full records. idsEvento must be non-null because it is converted to an array.
    List<FinanceiroDado> retorno = new ArrayList<FinanceiroDado>();

    USelect select = new USelect(getTabela());

    select.add(new ColunaSQL(XorStringDecoderB.decode("")));
    select.add(new ColunaSQL(XorStringDecoderB.decode("")));
    select.add(new ColunaSQL(XorStringDecoderB.decode("")));
    select.add(new ColunaSQL(""));

    select.add(new Condicao("", Operador.CONTIDO_EM
           , idsEvento.toArray(new Long[0])));

    Sql sql = new Sql(select);
    sql.executaQuery();

    FinanceiroDado financeiroDado;
    while (sql.next()) {
      financeiroDado = new FinanceiroDado();

      financeiroDado.setIdOrigem(sql.getLong(XorStringDecoderB.decode("")));
      financeiroDado.setTipoOrigem(sql.getInt(XorStringDecoderB.decode("")));
      financeiroDado.setEvento(sql.getLong(XorStringDecoderB.decode("")));
      financeiroDado.setId(sql.getLong(""));

      retorno.add(financeiroDado);
    }
    sql.close();
    return retorno; 
  }

  /**
   * Busca os financeiros de pedidos do ecommerce para integração
   * @param idConfiguracaoEcommerce
   * @param dataReferencia
   * @param idFaturadoEcommerce
   * @return Lista de FinanceiroDado
   */
  public List<FinanceiroDado> buscarFinanceiroPedidoEcommerce(Long idConfiguracaoEcommerce, LocalDate dataReferencia, Long idFaturadoEcommerce) {
    List<FinanceiroDado> retorno = new ArrayList<FinanceiroDado>();

    // Subconsultas correlacionadas, incluídas como colunas da consulta principal
    USelect usubquery1 = new USelect(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
    // IGUAL_REFERENCIA_EXTERNA compares a column of this subquery with a column of the outer
    // query, so its value is tied to each outer row.
    usubquery1.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
    usubquery1.add(new Referencia(XorStringDecoderB.decode(""), ""));
    usubquery1.add(new Condicao("", Operador.IGUAL_REFERENCIA_EXTERNA, XorStringDecoderB.decode("")));

    USelect usubquery2 = new USelect(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
    usubquery2.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
    usubquery2.add(new Referencia(XorStringDecoderB.decode(""), ""));
    usubquery2.add(new Condicao("", Operador.IGUAL_REFERENCIA_EXTERNA, XorStringDecoderB.decode("")));

    USelect usql = new USelect(getTabela());

    usql.add(new ColunaSQL(""));
    usql.add(new ColunaSQL(XorStringDecoderB.decode("")));
    usql.add(new ColunaSQL(XorStringDecoderB.decode("")));
    usql.add(new ColunaSQL(XorStringDecoderB.decode("")));
    usql.add(new ColunaSQL(XorStringDecoderB.decode("")));
    usql.add(new ColunaSQL(XorStringDecoderB.decode("")));
    usql.add(new ColunaSQL(XorStringDecoderB.decode("")));
    usql.add(new ColunaSQL(XorStringDecoderB.decode("")));
    usql.add(new ColunaSQL(""));
    usql.add(new ColunaSQL(XorStringDecoderB.decode("")));
    usql.add(new ColunaSQL(XorStringDecoderB.decode("")));
    usql.add(new ColunaSQL(XorStringDecoderB.decode("")));
    usql.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
    usql.add(new ColunaSQL(XorStringDecoderB.decode("")));
    usql.add(new ColunaSQL(usubquery1));
    usql.add(new ColunaSQL(usubquery2));

    // After the fixed filters, the parenthesised OU accepts rows by one of two rules. The first is
    // a column IS_NULL with a date at or after dataReferencia. The second is a column IS_NOT_NULL
    // with an id at or after idFaturadoEcommerce. The inner parentheses close before OU so that
    // each rule's two conditions stay together.
    usql.add(new Condicao(XorStringDecoderB.decode(""), Operador.IS_NOT_NULL));
    usql.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, 32));
    usql.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idConfiguracaoEcommerce));
    usql.add(new Condicao(OperadorLogico.E));
    usql.add(new Condicao(Separador.ABRE_PARENTESIS));
    usql.add(new Condicao(Separador.ABRE_PARENTESIS));
    usql.add(new Condicao(XorStringDecoderB.decode(""), Operador.IS_NULL));
    usql.add(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_IGUAL_QUE, dataReferencia));
    usql.add(new Condicao(Separador.FECHA_PARENTESIS));
    usql.add(new Condicao(OperadorLogico.OU));
    usql.add(new Condicao(Separador.ABRE_PARENTESIS));
    usql.add(new Condicao(XorStringDecoderB.decode(""), Operador.IS_NOT_NULL));
    usql.add(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_IGUAL_QUE, idFaturadoEcommerce));
    usql.add(new Condicao(Separador.FECHA_PARENTESIS));
    usql.add(new Condicao(Separador.FECHA_PARENTESIS));

    Sql sql = new Sql(usql);
    sql.executaQuery();

    FinanceiroDado financeiroDado;
    // Each row becomes a partly filled FinanceiroDado, and only the fields set below are filled.
    while (sql.next()) {
      financeiroDado = new FinanceiroDado();

      financeiroDado.setId(sql.getLong(""));
      financeiroDado.setIdOrigem(sql.getLong(XorStringDecoderB.decode("")));
      financeiroDado.setTipo(sql.getString(XorStringDecoderB.decode("")));
      financeiroDado.setTipoOrigem(sql.getInt(XorStringDecoderB.decode("")));
      financeiroDado.setDocumento(sql.getString(XorStringDecoderB.decode("")));
      financeiroDado.setParcela(sql.getInt(XorStringDecoderB.decode("")));
      financeiroDado.setVencimento(sql.getDate(XorStringDecoderB.decode("")));
      financeiroDado.setPagamento(sql.getDate(XorStringDecoderB.decode("")));
      financeiroDado.setValor(sql.getBigDecimal(""));
      financeiroDado.setSaldo(sql.getBigDecimal(XorStringDecoderB.decode("")));
      financeiroDado.setEmissao(sql.getDate(XorStringDecoderB.decode("")));
      financeiroDado.setIdConfiguracaoEcommerce(sql.getLong(XorStringDecoderB.decode("")));
      financeiroDado.setCodigoEcommerce(sql.getString(XorStringDecoderB.decode("")));
      financeiroDado.setCurrentTimeMillis(sql.getLong(XorStringDecoderB.decode("")));

      retorno.add(financeiroDado);
    }

    sql.close();

    return retorno; 
  }

  /**
   * Busca os financeiros de notas fiscais do ecommerce para integração
   * @param idConfiguracaoEcommerce
   * @param dataReferencia
   * @param idFaturadoEcommerce
   * @return Lista de FinanceiroDado
   */
  public List<FinanceiroDado> buscarFinanceiroNotaFiscalEcommerce(Long idConfiguracaoEcommerce, LocalDate dataReferencia, Long idFaturadoEcommerce) {
    // Same structure as buscarFinanceiroPedidoEcommerce, with a different fixed condition, an
    // extra IS_NOT_NULL filter and an event value read into each object.
    List<FinanceiroDado> retorno = new ArrayList<FinanceiroDado>();

    // Subconsultas correlacionadas, incluídas como colunas da consulta principal
    USelect usubquery1 = new USelect(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
    usubquery1.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
    usubquery1.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
    usubquery1.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL_REFERENCIA_EXTERNA, XorStringDecoderB.decode("")));

    USelect usubquery2 = new USelect(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
    usubquery2.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
    usubquery2.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
    usubquery2.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL_REFERENCIA_EXTERNA, XorStringDecoderB.decode("")));

    USelect usql = new USelect(getTabela());

    usql.add(new ColunaSQL(""));
    usql.add(new ColunaSQL(XorStringDecoderB.decode("")));
    usql.add(new ColunaSQL(XorStringDecoderB.decode("")));
    usql.add(new ColunaSQL(XorStringDecoderB.decode("")));
    usql.add(new ColunaSQL(XorStringDecoderB.decode("")));
    usql.add(new ColunaSQL(XorStringDecoderB.decode("")));
    usql.add(new ColunaSQL(XorStringDecoderB.decode("")));
    usql.add(new ColunaSQL(XorStringDecoderB.decode("")));
    usql.add(new ColunaSQL(XorStringDecoderB.decode("")));
    usql.add(new ColunaSQL(""));
    usql.add(new ColunaSQL(XorStringDecoderB.decode("")));
    usql.add(new ColunaSQL(XorStringDecoderB.decode("")));
    usql.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
    usql.add(new ColunaSQL(XorStringDecoderB.decode("")));
    usql.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
    usql.add(new ColunaSQL(XorStringDecoderB.decode("")));
    usql.add(new ColunaSQL("", XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
    usql.add(new ColunaSQL(usubquery1));
    usql.add(new ColunaSQL(usubquery2));

    usql.add(new Condicao(XorStringDecoderB.decode(""), Operador.IS_NOT_NULL));
    usql.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, 2));
    usql.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idConfiguracaoEcommerce));
    usql.add(new Condicao(XorStringDecoderB.decode(""), Operador.IS_NOT_NULL));
    usql.add(new Condicao(OperadorLogico.E));
    // The first alternative is nested one level deeper: a column that is IS_NULL or equal to a
    // fixed value, together with a date at or after dataReferencia. The second alternative is a
    // non-null column with an id at or after idFaturadoEcommerce.
    usql.add(new Condicao(Separador.ABRE_PARENTESIS));
    usql.add(new Condicao(Separador.ABRE_PARENTESIS));
    usql.add(new Condicao(Separador.ABRE_PARENTESIS));
    usql.add(new Condicao(XorStringDecoderB.decode(""), Operador.IS_NULL));
    usql.add(new Condicao(OperadorLogico.OU));
    usql.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, ""));
    usql.add(new Condicao(Separador.FECHA_PARENTESIS));
    usql.add(new Condicao(OperadorLogico.E));
    usql.add(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_IGUAL_QUE, dataReferencia));
    usql.add(new Condicao(Separador.FECHA_PARENTESIS));
    usql.add(new Condicao(OperadorLogico.OU));
    usql.add(new Condicao(Separador.ABRE_PARENTESIS));
    usql.add(new Condicao(XorStringDecoderB.decode(""), Operador.IS_NOT_NULL));
    usql.add(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_IGUAL_QUE, idFaturadoEcommerce));
    usql.add(new Condicao(Separador.FECHA_PARENTESIS));
    usql.add(new Condicao(Separador.FECHA_PARENTESIS));

    Sql sql = new Sql(usql);
    sql.executaQuery();

    FinanceiroDado financeiroDado;
    while (sql.next()) {
      financeiroDado = new FinanceiroDado();

      financeiroDado.setId(sql.getLong(""));
      financeiroDado.setIdOrigem(sql.getLong(XorStringDecoderB.decode("")));
      financeiroDado.setTipo(sql.getString(XorStringDecoderB.decode("")));
      financeiroDado.setTipoOrigem(sql.getInt(XorStringDecoderB.decode("")));
      financeiroDado.setDocumento(sql.getString(XorStringDecoderB.decode("")));
      financeiroDado.setParcela(sql.getInt(XorStringDecoderB.decode("")));
      financeiroDado.setVencimento(sql.getDate(XorStringDecoderB.decode("")));
      financeiroDado.setPagamento(sql.getDate(XorStringDecoderB.decode("")));
      financeiroDado.setValor(sql.getBigDecimal(""));
      financeiroDado.setSaldo(sql.getBigDecimal(XorStringDecoderB.decode("")));
      financeiroDado.setEmissao(sql.getDate(XorStringDecoderB.decode("")));
      financeiroDado.setEvento(sql.getLong(XorStringDecoderB.decode("")));
      financeiroDado.setIdConfiguracaoEcommerce(sql.getLong(XorStringDecoderB.decode("")));
      financeiroDado.setCodigoEcommerce(sql.getString(XorStringDecoderB.decode("")));
      financeiroDado.setCurrentTimeMillis(sql.getLong(XorStringDecoderB.decode("")));

      retorno.add(financeiroDado);
    }

    sql.close();

    return retorno; 
  }

	/**
	 * Selects manually entered documents with the same two-alternative pattern. A row passes when
	 * its date is at or after periodo while a column is null or equal to a fixed value, or when it
	 * belongs to idEntidade and has a non-null column with an id at or after idUltimoEcommerce.
	 * idEntidade limits only the second alternative.
	 */
	public List<FinanceiroDado> buscarFinanceiroManualEcommerce(Long idEntidade, LocalDate periodo, Long idUltimoEcommerce) {
		List<FinanceiroDado> retorno = new ArrayList<FinanceiroDado>();
		
		USelect us = new USelect(getTabela());
		us.add(new ColunaSQL(""));
		us.add(new ColunaSQL(XorStringDecoderB.decode("")));
		us.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		us.add(new ColunaSQL(XorStringDecoderB.decode("")));
		us.add(new ColunaSQL(XorStringDecoderB.decode("")));
		us.add(new ColunaSQL(XorStringDecoderB.decode("")));
		us.add(new ColunaSQL(XorStringDecoderB.decode("")));
		us.add(new ColunaSQL(XorStringDecoderB.decode("")));
		us.add(new ColunaSQL(XorStringDecoderB.decode("")));
		us.add(new ColunaSQL(XorStringDecoderB.decode("")));
		us.add(new ColunaSQL(XorStringDecoderB.decode("")));
		us.add(new ColunaSQL(""));
		us.add(new ColunaSQL(XorStringDecoderB.decode("")));
		us.add(new ColunaSQL(XorStringDecoderB.decode("")));
		us.add(new ColunaSQL(XorStringDecoderB.decode("")));
		us.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		us.add(new ColunaSQL(XorStringDecoderB.decode("")));
		
		us.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, 0));
		us.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, XorStringDecoderB.decode("")));
		us.add(new Condicao(XorStringDecoderB.decode(""), Operador.IS_NOT_NULL));
		us.add(new Condicao(OperadorLogico.E));
		us.add(new Condicao(Separador.ABRE_PARENTESIS));
		us.add(new Condicao(Separador.ABRE_PARENTESIS));
		us.add(new Condicao(Separador.ABRE_PARENTESIS));
		us.add(new Condicao(XorStringDecoderB.decode(""), Operador.IS_NULL));
		us.add(new Condicao(OperadorLogico.OU));
		us.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, ""));
		us.add(new Condicao(Separador.FECHA_PARENTESIS));
		us.add(new Condicao(OperadorLogico.E));
		us.add(new Condicao(XorStringDecoderB.decode(""),Operador.MAIOR_IGUAL_QUE, periodo));
		us.add(new Condicao(Separador.FECHA_PARENTESIS));
		us.add(new Condicao(OperadorLogico.OU));
		us.add(new Condicao(Separador.ABRE_PARENTESIS));
		us.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idEntidade ));
		us.add(new Condicao(XorStringDecoderB.decode(""), Operador.IS_NOT_NULL));
		us.add(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_IGUAL_QUE, idUltimoEcommerce));
		us.add(new Condicao(Separador.FECHA_PARENTESIS));
		us.add(new Condicao(Separador.FECHA_PARENTESIS));

		Sql sql = new Sql(us);
		sql.executaQuery();
		
		while (sql.next()) {
			// Fills the same fields as the nota fiscal variant, plus the entity id.
			FinanceiroDado financeiroDado = new FinanceiroDado();
			
			financeiroDado.setId(sql.getLong(""));
			financeiroDado.setIdEntidade(sql.getLong(XorStringDecoderB.decode(""))); 
			financeiroDado.setIdOrigem(sql.getLong(XorStringDecoderB.decode("")));
			financeiroDado.setTipo(sql.getString(XorStringDecoderB.decode("")));
			financeiroDado.setTipoOrigem(sql.getInt(XorStringDecoderB.decode("")));
			financeiroDado.setDocumento(sql.getString(XorStringDecoderB.decode("")));
			financeiroDado.setParcela(sql.getInt(XorStringDecoderB.decode("")));
			financeiroDado.setVencimento(sql.getDate(XorStringDecoderB.decode("")));
			financeiroDado.setPagamento(sql.getDate(XorStringDecoderB.decode("")));
			financeiroDado.setValor(sql.getBigDecimal(""));
			financeiroDado.setSaldo(sql.getBigDecimal(XorStringDecoderB.decode("")));
			financeiroDado.setEmissao(sql.getDate(XorStringDecoderB.decode("")));
			financeiroDado.setEvento(sql.getLong(XorStringDecoderB.decode("")));
			financeiroDado.setIdConfiguracaoEcommerce(sql.getLong(XorStringDecoderB.decode("")));
			financeiroDado.setCodigoEcommerce(sql.getString(XorStringDecoderB.decode("")));
			financeiroDado.setCurrentTimeMillis(sql.getLong(XorStringDecoderB.decode("")));
			
			retorno.add(financeiroDado);
		}
		
		
		sql.close();
		return retorno;
	}

	/**
	 * Leaves condition building to buscarCondicoesConciliacaoRecebimentos and passes the resulting
	 * array to buscarLista.
	 */
	@SuppressWarnings("unchecked")
	public List<FinanceiroDado> buscarDocumentosParaConciliacaoRecebimento(ConfiguracaoConciliadoraRecebimento configuracao, List<TipoAcaoFinanceiro> acoes) {
		
		List<Condicao> condicoes = buscarCondicoesConciliacaoRecebimentos(configuracao, acoes);	
		Condicao[] condicoesArray = Util.lista2Array(Condicao.class, condicoes);
		
		return buscarLista(condicoesArray);
	}

	/**
	 * Collects the conditions for receivables reconciliation: a date from
	 * configuracao.getDataInicioIntegracao() onward, filiais in configuracao.getIdsFiliais(), a
	 * fixed equality, status ABERTO or QUITADO, and document types resolved from acoes. The final
	 * group accepts a flag equal to EnumSimNao.NAO or a null flag, so records never flagged count
	 * the same as those flagged NAO.
	 */
	private List<Condicao> buscarCondicoesConciliacaoRecebimentos(ConfiguracaoConciliadoraRecebimento configuracao, List<TipoAcaoFinanceiro> acoes) {
		List<TipoDocumentoFinanceiro> tiposDocumento = TipoDocumentoFinanceiroRN.getInstance().buscarListaPorAcoes(acoes);
		
		// idsTipoDocumento stays null when no document type is found for acoes, and the CONTIDO_EM
		// condition below receives that null.
		Long[] idsTipoDocumento = null;
		if(!Util.listNullOrEmpty(tiposDocumento)) {
			idsTipoDocumento = tiposDocumento.stream().map(TipoDocumentoFinanceiro::getId).toArray(Long[]::new);
		}
		
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_IGUAL_QUE, configuracao.getDataInicioIntegracao()));
		// configuracao.getIdsFiliais() must be non-null since it is converted to an array.
		condicoes.add(new Condicao("", Operador.CONTIDO_EM, configuracao.getIdsFiliais().toArray(new Long[] {})));
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, XorStringDecoderB.decode("")));
 		// Both status ids are given as two values of one CONTIDO_EM, so either status qualifies.
 		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, StatusDocumentoFinanceiro.ABERTO.getId(), StatusDocumentoFinanceiro.QUITADO.getId() ));
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, idsTipoDocumento));
		
		// The explicit E and the parentheses make OU combine only these two flag tests.
		condicoes.add(new Condicao(OperadorLogico.E));
		condicoes.add(new Condicao(Separador.ABRE_PARENTESIS));
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, EnumSimNao.NAO.getId().intValue()));
		condicoes.add(new Condicao(OperadorLogico.OU));
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IS_NULL));
		condicoes.add(new Condicao(Separador.FECHA_PARENTESIS));
 

		return condicoes;
	}

	/**
	 * Maps each found document id to one value column. Ids that are not found are simply missing
	 * from the map, and the map is empty when none match. ids must be non-null.
	 */
	public Map<Long, BigDecimal> buscarValorDosDocumentosPorIds(List<Long> ids) {
		USelect us = new USelect(getTabela());
		us.add(new ColunaSQL(""));
		us.add(new ColunaSQL(""));
		us.add(new Condicao("", Operador.CONTIDO_EM, ids.toArray(new Long[] {})));

		
		Map<Long, BigDecimal> mapa = new HashMap<>();
		
		Sql sql = new Sql(us);
		sql.executaQuery();
		
		while (sql.next()) {
			// If the same id came back twice, the later value would replace the earlier one in the
			// map.
			mapa.put(sql.getLong(""), sql.getBigDecimal(""));
		}
		
		sql.close();
		
		return mapa;
	}

	/**
	 * Picks where the encargo parameters come from. A non-null type with
	 * isCalcularEncargosFinanceiros() true uses its own parameters from
	 * TipoDocumentoFinanceiroCommonRN. Otherwise FinanceiroDadoRN.getParametroCalculoEncargo
	 * receives the second argument, which buscaDocumentosAbertosMobile passes as the represented
	 * id.
	 */
	private static ParametroCalculoEncargo getParametrosCalculoEncargoPorTipoDocumento(TipoDocumentoFinanceiro tipoDocumento, Long idTipoDocumento) {
		ParametroCalculoEncargo parametros = null;
		
		if(tipoDocumento != null && tipoDocumento.isCalcularEncargosFinanceiros()) {
			parametros = TipoDocumentoFinanceiroCommonRN.getInstance().getParametrosCalculoEncargoPorTipoDocumento(tipoDocumento);
		} else {
 			parametros = FinanceiroDadoRN.getInstance().getParametroCalculoEncargo(idTipoDocumento);
		}
		
		return parametros;
	}

	/**
	 * Converts ids with Util.lista2Array and loads the matching documents in one CONTIDO_EM query.
	 */
	public List<FinanceiroDado> buscarListaFinanceiroPorId(List<Long> ids) {
		return buscarLista(new Condicao("", Operador.CONTIDO_EM, Util.lista2Array(Long.class, ids)));
	}


}
