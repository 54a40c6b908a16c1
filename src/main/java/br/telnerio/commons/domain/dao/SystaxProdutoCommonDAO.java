/*
 * Reads and updates product tax records for an external tax-classification flow, using the shared
 * query builders (USelect, Condicao, UUpdate) and the row-mapping helper inherited from
 * AbstractDAO. The select methods return matching rows as MapResultSet lists for callers to
 * process. Most write methods first run a select, then update each returned row by its own id,
 * setting a StatusSystax value (NOVO, TRIBUTACAO_PENDENTE or one supplied by the caller) that the
 * later selects filter on. The two tax-result writers also store the raw XML response through
 * SystaxProdutoXmlCommonRN, once for each updated row.
 */
package br.telnerio.commons.domain.dao;

import static unnamed.XorStringDecoderB.decryptWithFixedKey;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.SqlNativo;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.ColunaUPD;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.sql.usql.UUpdate;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.EnumSimNao;
import br.telnerio.commons.core.util.MapResultSet;
import br.telnerio.commons.domain.pojo.enuns.TipoRegistroProduto;
import br.telnerio.commons.domain.pojo.enuns.systax.StatusSystax;
import br.telnerio.commons.domain.pojo.systax.SystaxProduto;
import br.telnerio.commons.domain.pojo.systax.SystaxProdutoXml;
import br.telnerio.commons.domain.regranegocio.SystaxProdutoXmlCommonRN;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * Silences the FindBugs default-encoding warning raised by arquivoXml.getBytes() below, which
 * encodes with the platform charset, so stored XML bytes depend on the JVM's default encoding.
 */
@SuppressFBWarnings(value = "DM_DEFAULT_ENCODING", justification = "Mantido por compatibilidade")
public class SystaxProdutoCommonDAO extends AbstractDAO<SystaxProduto> {
	
	/**
	 * Returns product-type rows whose yes/no flag equals EnumSimNao.NAO and whose key is absent
	 * from the subselect result, so each call lists only rows the subselect does not yet hold.
	 */
	public List<MapResultSet> buscarNovosProdutos() {
		// Built separately so it can be passed as the operand of the NAO_CONTIDO_EM condition
		// further down.
		USelect subSql = new USelect(decryptWithFixedKey(""));
		subSql.add(new ColunaSQL(decryptWithFixedKey(""), decryptWithFixedKey("")));
		
		USelect sql = new USelect(decryptWithFixedKey(""));
		sql.add(new ColunaSQL("", decryptWithFixedKey("")));
		
		sql.add(new ColunaSQL(decryptWithFixedKey(""), decryptWithFixedKey("")));
		
		sql.add(new ColunaSQL(decryptWithFixedKey(""), decryptWithFixedKey("")));
		
		sql.add(new ColunaSQL(decryptWithFixedKey(""), decryptWithFixedKey("")));
		sql.add(new ColunaSQL(decryptWithFixedKey(""), decryptWithFixedKey("")));
		sql.add(new ColunaSQL(decryptWithFixedKey(""), decryptWithFixedKey("")));
		sql.add(new Condicao(decryptWithFixedKey(""), Operador.IGUAL, TipoRegistroProduto.PRODUTO.getId()));
		// intValue() passes the flag to the condition as an int rather than a boxed Long.
		sql.add(new Condicao(decryptWithFixedKey(""), Operador.IGUAL, EnumSimNao.NAO.getId().intValue()));
		sql.add(new Condicao(decryptWithFixedKey(""), Operador.NAO_CONTIDO_EM, subSql));
		
		return transformarSqlParaListaMap(sql);
	}
	
	/**
	 * Runs a native query and, for each row it returns, writes status NOVO plus three values read
	 * from that row onto the record whose id is in the row's key column, so the flow picks those
	 * products up again.
	 */
	public void transformarEmPendentesProdutosAlterados() {
		SqlNativo sql = new SqlNativo(decryptWithFixedKey(""));
		
		// The query must be executed before next() is called on the same Sql object.
		sql.executaQuery();
		while (sql.next()) {
			List<ColunaUPD> colunas = new ArrayList<>();
			colunas.add(new ColunaUPD(decryptWithFixedKey(""), StatusSystax.NOVO.getId()));
			colunas.add(new ColunaUPD(decryptWithFixedKey(""), sql.getString(decryptWithFixedKey(""))));
			colunas.add(new ColunaUPD(decryptWithFixedKey(""), sql.getLong(decryptWithFixedKey(""))));
			colunas.add(new ColunaUPD(decryptWithFixedKey(""), sql.getString(decryptWithFixedKey(""))));
			
			// Each row gets its own UUpdate, keyed by the long read from the current result row
			// and the entity class from getClazz().
			UUpdate usql = new UUpdate(
				decryptWithFixedKey(""),
				getClazz(),
				sql.getLong(""),
				colunas.toArray(new ColunaUPD[colunas.size()])
			);
					
			// A separate Sql object is opened and closed for each row, while the outer cursor
			// stays open until the loop ends.
			Sql update = new Sql(usql);
			update.executaUpdate();
			update.close();
		}
		
		sql.close();
	}
	
	/**
	 * Selects the listed product ids with their joined columns. produtos must not be null, because
	 * it is turned into an array for the CONTIDO_EM condition.
	 */
	public List<MapResultSet> buscarProdutosParaConsulta(List<Long> produtos) {
		USelect sql = new USelect(decryptWithFixedKey(""));
		
		sql.add(new ColunaSQL("", ""));
		sql.add(new ColunaSQL(decryptWithFixedKey(""), decryptWithFixedKey("")));
		sql.add(new ColunaSQL("", decryptWithFixedKey(""), decryptWithFixedKey("")));
		sql.add(new ColunaSQL(decryptWithFixedKey(""), decryptWithFixedKey(""), decryptWithFixedKey("")));
		sql.add(new ColunaSQL(decryptWithFixedKey(""), decryptWithFixedKey(""), decryptWithFixedKey("")));
		sql.add(new ColunaSQL("", "", decryptWithFixedKey("")));
		sql.add(new ColunaSQL(decryptWithFixedKey(""), decryptWithFixedKey(""), decryptWithFixedKey("")));
		// These ColunaSQL entries take a String array as their last argument rather than a single
		// name.
		sql.add(new ColunaSQL("", decryptWithFixedKey(""), new String[]{decryptWithFixedKey(""), decryptWithFixedKey("")}));
		sql.add(new ColunaSQL(decryptWithFixedKey(""), decryptWithFixedKey(""), new String[]{decryptWithFixedKey(""), decryptWithFixedKey("")}));
		sql.add(new Condicao("", Operador.CONTIDO_EM, produtos.toArray(new Long[produtos.size()])));
		
		return transformarSqlParaListaMap(sql);
	}
	
	/**
	 * Updates every row whose code equals codigoWebpedido, writing the two fiscal strings and the
	 * current timestamp. If no row matches, nothing is written; if two match, both get the same
	 * values.
	 */
	public void atualizarProduto(String codigoWebpedido,
			String situacoesFiscais, String tributacaoConsumidorFinal, 
			StatusSystax status) {
		
		USelect usql = new USelect(decryptWithFixedKey(""));
		usql.add(new ColunaSQL("", ""));
		usql.add(new ColunaSQL("", decryptWithFixedKey(""), decryptWithFixedKey("")));
		usql.add(new Condicao(decryptWithFixedKey(""), Operador.IGUAL, codigoWebpedido));
		
		Sql select;
		(select = new Sql(usql)).executaQuery();
		while (select.next()) {
			List<ColunaUPD> colunas = new ArrayList<>();
			colunas.add(new ColunaUPD(decryptWithFixedKey(""), situacoesFiscais));
			colunas.add(new ColunaUPD(decryptWithFixedKey(""), tributacaoConsumidorFinal));
			colunas.add(new ColunaUPD(decryptWithFixedKey(""), DataHoraFactory.getDataHora()));
			// A null status leaves the stored status unchanged, because the column is only added
			// to the update when a status is given.
			if (status != null)
				colunas.add(new ColunaUPD(decryptWithFixedKey(""), status.getId()));
			
			UUpdate uup = new UUpdate(
				decryptWithFixedKey(""),
				getClazz(),
				select.getLong(""),
				colunas.toArray(new ColunaUPD[colunas.size()])
			);
			
			Sql update = new Sql(uup);
			update.executaUpdate();
			update.close();
		}
		
		select.close();
	}
	
	/**
	 * Writes outbound tax results to every row matching codigoWebpedido and marks it
	 * TRIBUTACAO_PENDENTE. Null inputs become defaults so that no column receives null: for
	 * example, cest = null writes "" and pisBase = null writes BigDecimal.ZERO.
	 */
	public void atualizarTributacaoSystaxSaida(Sessao sessao, 
			String codigoWebpedido, String arquivoXml, 
			String anp, String cest, String cfop, String oaBase, String cstIcms, 
			BigDecimal icmsbase, String cstPis, BigDecimal pisBase, BigDecimal pisBaseST, String cstCofins, BigDecimal cofinsBase) throws UnicoMensagemUsuarioException {
		
		USelect usql = new USelect(decryptWithFixedKey(""));
		usql.add(new ColunaSQL("", ""));
		usql.add(new ColunaSQL("", decryptWithFixedKey(""), decryptWithFixedKey("")));
		usql.add(new Condicao(decryptWithFixedKey(""), Operador.IGUAL, codigoWebpedido));
		
		Sql select;
		(select = new Sql(usql)).executaQuery();
		while (select.next()) {
			List<ColunaUPD> colunas = new ArrayList<>();
			colunas.add(new ColunaUPD(decryptWithFixedKey(""), anp != null ? anp : ""));
			colunas.add(new ColunaUPD(decryptWithFixedKey(""), cest != null ? cest : ""));
			colunas.add(new ColunaUPD(decryptWithFixedKey(""), cfop != null ? cfop : ""));
			colunas.add(new ColunaUPD(decryptWithFixedKey(""), oaBase != null ? oaBase : ""));
			colunas.add(new ColunaUPD(decryptWithFixedKey(""), cstIcms != null ? cstIcms : ""));
			colunas.add(new ColunaUPD(decryptWithFixedKey(""), icmsbase != null ? icmsbase : BigDecimal.ZERO));
			colunas.add(new ColunaUPD(decryptWithFixedKey(""), cstPis != null ? cstPis : ""));
			colunas.add(new ColunaUPD(decryptWithFixedKey(""), pisBase != null ? pisBase : BigDecimal.ZERO));
			colunas.add(new ColunaUPD(decryptWithFixedKey(""), pisBaseST != null ? pisBaseST : BigDecimal.ZERO));
			colunas.add(new ColunaUPD(decryptWithFixedKey(""), cstCofins != null ? cstCofins : ""));
			colunas.add(new ColunaUPD(decryptWithFixedKey(""), cofinsBase != null ? cofinsBase : BigDecimal.ZERO));
			colunas.add(new ColunaUPD(decryptWithFixedKey(""), StatusSystax.TRIBUTACAO_PENDENTE.getId()));
			
			UUpdate uup = new UUpdate(
				decryptWithFixedKey(""),
				getClazz(),
				select.getLong(""),
				colunas.toArray(new ColunaUPD[colunas.size()])
			);
			
			// The row update runs before the XML insert, so a failure in incluir leaves the row
			// already updated.
			Sql update = new Sql(uup);
			update.executaUpdate();
			update.close();
			
			// With a non-null arquivoXml, one SystaxProdutoXml record is created for each matched
			// row, linked by that row's id, so two matching rows store the same XML twice.
			if (arquivoXml != null) {
				SystaxProdutoXml xml = new SystaxProdutoXml();
				xml.setIdSystaxProduto(select.getLong(""));
				xml.setArquivoXml(arquivoXml.getBytes());
				
				// incluir takes the caller's session and may throw UnicoMensagemUsuarioException,
				// which this method passes on to its caller.
				SystaxProdutoXmlCommonRN.getInstance().incluir(xml, sessao);
			}
		}
		
		select.close();
	}
	
	/**
	 * Inbound counterpart of the method above: it matches rows on codigoProdutoSystax instead of
	 * the order code, writes the NCM code and two ICMS bases with "" or ZERO defaults, and sets
	 * TRIBUTACAO_PENDENTE.
	 */
	public void atualizarTributacaoSystaxEntrada(Sessao sessao, String arquivoXml,
			String codigoProdutoSystax, String codncmSystax, BigDecimal nfBaseIcmsSubstituicao, BigDecimal nfBaseIcms) throws UnicoMensagemUsuarioException {
		
		USelect usql = new USelect(decryptWithFixedKey(""));
		usql.add(new ColunaSQL("", ""));
		usql.add(new ColunaSQL("", decryptWithFixedKey(""), decryptWithFixedKey("")));
		usql.add(new Condicao(decryptWithFixedKey(""), Operador.IGUAL, codigoProdutoSystax));
		
		Sql select;
		(select = new Sql(usql)).executaQuery();
		while (select.next()) {
			List<ColunaUPD> colunas = new ArrayList<>();
			
			colunas.add(new ColunaUPD(decryptWithFixedKey(""), codncmSystax != null ? codncmSystax : ""));
			colunas.add(new ColunaUPD(decryptWithFixedKey(""), nfBaseIcmsSubstituicao != null ? nfBaseIcmsSubstituicao : BigDecimal.ZERO));
			colunas.add(new ColunaUPD(decryptWithFixedKey(""), nfBaseIcms != null ? nfBaseIcms : BigDecimal.ZERO));
			colunas.add(new ColunaUPD(decryptWithFixedKey(""), StatusSystax.TRIBUTACAO_PENDENTE.getId()));
			
			UUpdate uup = new UUpdate(
				decryptWithFixedKey(""),
				getClazz(),
				select.getLong(""),
				colunas.toArray(new ColunaUPD[colunas.size()])
			);
			
			Sql update = new Sql(uup);
			update.executaUpdate();
			update.close();
			
			// Stores the XML under the same rule as the outbound method: one record for each
			// matched row when arquivoXml is not null.
			if (arquivoXml != null) {
				SystaxProdutoXml xml = new SystaxProdutoXml();
				xml.setIdSystaxProduto(select.getLong(""));
				xml.setArquivoXml(arquivoXml.getBytes());
				
				SystaxProdutoXmlCommonRN.getInstance().incluir(xml, sessao);
			}
		}
		
		select.close();
	}
	
	/**
	 * Lists the rows left in TRIBUTACAO_PENDENTE by the two tax writers, with the selected columns
	 * and one joined column, for the next step to read.
	 */
	public List<MapResultSet> buscarProdutosPendentesParaTributacao() {
		USelect usql = new USelect(decryptWithFixedKey(""));
		usql.add(new ColunaSQL(""));
		usql.add(new ColunaSQL(decryptWithFixedKey("")));
		usql.add(new ColunaSQL(decryptWithFixedKey("")));
		usql.add(new ColunaSQL(decryptWithFixedKey("")));
		usql.add(new ColunaSQL(decryptWithFixedKey("")));
		usql.add(new ColunaSQL(decryptWithFixedKey("")));
		usql.add(new ColunaSQL(decryptWithFixedKey("")));
		usql.add(new ColunaSQL(decryptWithFixedKey("")));
		usql.add(new ColunaSQL(decryptWithFixedKey("")));
		usql.add(new ColunaSQL(decryptWithFixedKey("")));
		usql.add(new ColunaSQL(decryptWithFixedKey("")));
		usql.add(new ColunaSQL(decryptWithFixedKey("")));
		usql.add(new ColunaSQL(decryptWithFixedKey("")));
		usql.add(new ColunaSQL(decryptWithFixedKey("")));
		usql.add(new ColunaSQL(decryptWithFixedKey("")));
		usql.add(new ColunaSQL(decryptWithFixedKey("")));
		usql.add(new ColunaSQL("", decryptWithFixedKey(""), decryptWithFixedKey("")));
		// The status id is compared as an int, matching the form used for the flag condition in
		// buscarNovosProdutos.
		usql.add(new Condicao(decryptWithFixedKey(""), Operador.IGUAL, StatusSystax.TRIBUTACAO_PENDENTE.getId().intValue()));
		
		return transformarSqlParaListaMap(usql);
	}
	
	/**
	 * Sets the status of a single record by id, without selecting it first. status must not be
	 * null, because getId() is called on it, and the update count is not checked, so an unknown id
	 * changes nothing and raises no error here.
	 */
	public void atualizarStatus(Long id, StatusSystax status) {
		UUpdate usql = new UUpdate(
			decryptWithFixedKey(""),
			getClazz(),
			id,
			new ColunaUPD(decryptWithFixedKey(""), status.getId())
		);
		
		Sql update = new Sql(usql);
		update.executaUpdate();
		update.close();
	}
}
