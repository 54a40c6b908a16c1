/*
 * Recomputes a stored hash value for every row of a series of tables and writes it back, filling
 * in some empty columns on the way, then sets a version value in the control record. implantar
 * stores the progress listener, runs implantarHash, then updateVersao, then logs a closing
 * message. Each table routine pages through its table with a query built by a matching getUSelect
 * method: at most 1000 rows per page, and only rows whose key value is greater than the last one
 * seen. For each row it builds a map with HashPafNfce.gerarMap, overrides some entries with
 * fallback values, computes the hash with gerarHash, and saves it through upd. All progress
 * messages go through logar, which reads the listenerProcesso field that implantar sets.
 */
package br.telnerio.commons.domain.regranegocio.pvdav;

import br.telnerio.commons.bridge.SessaoUtil;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.ColunaUPD;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.sql.usql.UUpdate;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.ListenerProcesso;
import br.telnerio.commons.core.util.Log;
import br.telnerio.commons.core.util.LogSistema;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Controle;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.Item;
import br.telnerio.commons.domain.pojo.LogItem;
import br.telnerio.commons.domain.pojo.Operacao;
import br.telnerio.commons.domain.pojo.OrdemServico;
import br.telnerio.commons.domain.pojo.OrdemServicoItem;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.pafecf.SaldoEstoquePaf;
import br.telnerio.commons.domain.pojo.pafecf.TotalDiarioMeiosPagamento;
import br.telnerio.commons.domain.pojo.pvdav.Dav;
import br.telnerio.commons.domain.pojo.pvdav.DavItem;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocioSimplificada;
import br.telnerio.commons.domain.regranegocio.ControleRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.FilialRN;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.List;
import java.util.Map;

import evlarix.pojo.ContaCliente;
import evlarix.pojo.ContaClienteItem;

import evdemex.HashInclusaoExclusao;
import evdemex.HashPafNfce;

import unnamed.XorStringDecoderB;

/**
 * Singleton business rule that drives the hash rebuild. Its only shared state is the static
 * instance and the listener field, so two runs on the same instance share one listener.
 */
public class ImplantarHashPafNfceRN 
extends 
AbstractRegraNegocioSimplificada
{

	/**
	 * Created on the first call to getInstance. It then lives for the rest of the class's
	 * lifetime.
	 */
	private static ImplantarHashPafNfceRN instance;

	/**
	 * Returns the same object on every call after the first. The object is built lazily when
	 * instance is still null.
	 */
	public static ImplantarHashPafNfceRN getInstance()
	{
		if (instance == null)
		{
			instance = new ImplantarHashPafNfceRN();
		}
		return instance;
	}

	/**
	 * Destination for progress messages, set by each call to implantar. When it is null, logar
	 * writes only to the system log. Because the object is a singleton, a later call to implantar
	 * replaces the listener used by an earlier one.
	 */
	private ListenerProcesso listenerProcesso = null; 

	/**
	 * Entry point. The listener must be stored before any routine runs, because every routine
	 * reports through logar. Any unchecked exception from a table routine propagates out of
	 * implantarHash before updateVersao is reached, so the version value is written only after
	 * every table routine has returned normally.
	 */
	public void implantar(ListenerProcesso listenerProcesso)
	throws UnicoMensagemUsuarioException
	{
		this.listenerProcesso = listenerProcesso;

		// Runs all table routines in the fixed sequence below before the control record is
		// touched.
		implantarHash();

		// Can throw UnicoMensagemUsuarioException from the control record update. In that case the
		// hashes written by implantarHash stay in place and the closing message is not logged.
		updateVersao();

		
		logar(XorStringDecoderB.decryptWithFixedKey(""));		
	}

	/**
	 * Loads the single control record through ControleRN, sets its version field to the literal
	 * given here, and saves it with the current session from SessaoUtil.
	 */
	private void updateVersao() 
	throws UnicoMensagemUsuarioException
	{
		Controle controle;
		// The lookup and the null test are combined. When buscar finds no control record, the
		// method does nothing and raises no error.
		if ((controle = ControleRN.getInstance().buscar()) != null)
		{
			controle.setVersaoPafNfce("");
			ControleRN.getInstance().alterar(controle, SessaoUtil.getSessao());
		}
	}

	/**
	 * Processes one table at a time, each to completion, in this order. Each routine writes its
	 * rows one update at a time as it reads them, so an exception partway through leaves the
	 * tables already processed, and the rows already updated, with their new values.
	 */
	private void implantarHash()
	{
		atualizaHashInclusaoExclusao();
		meiosPagamento();
		produto();
		dav();
		itensDav();
		logItemDav();
		ordemServico();
		itensOrdemServico();
		contaCliente();
		itensContaCliente();
		operacao();
		itensOperacao();		
		saldoEstoquePaf();
	}

	/**
	 * Delegates to HashInclusaoExclusao for every table name it returns. The table name is logged
	 * before each table is processed, so the last message shows which table was running if one
	 * fails.
	 */
	private void atualizaHashInclusaoExclusao()
	{
		for (String tabela : HashInclusaoExclusao.getTabelas())
		{
			logar(XorStringDecoderB.decryptWithFixedKey("") + tabela);
			HashInclusaoExclusao.implantarHashRegistrosTabela(tabela);
		}		
	}

	/**
	 * Builds one UUpdate for a single row, identified by idUltimo, and executes it at once. The
	 * columns are set in the order given. Every routine calls this once per row read, so a page of
	 * 1000 rows produces 1000 update statements. The statement is closed right after it runs.
	 */
	private void upd(final String tabela, final Class<?> classe,
			final Long idUltimo, final ColunaUPD ...colunas) 
	{
		Sql sql = new Sql(new UUpdate(tabela, classe, idUltimo, colunas));
		sql.executaUpdate();
		sql.close();
	}

	/**
	 * Rebuilds only the hash column of the TotalDiarioMeiosPagamento rows, using the row exactly
	 * as read. This routine also shows the paging pattern shared by all the routines below. Pages
	 * are fetched with a key greater than ultimoId, and the loop ends only when a page comes back
	 * empty. With 2500 rows, the pages hold 1000, 1000 and 500 rows, progress messages report
	 * 1000, 2000 and 2500, and a fourth query returns nothing and ends the loop.
	 */
	private void meiosPagamento()
	{
		// cursor counts rows in the current page only and is reset after each page. total
		// accumulates rows across pages for the progress message.
		int cursor = 0;
		long total = 0; 				
		final String tabela = XorStringDecoderB.decryptWithFixedKey("");
		// Starting at -1 means the first query takes every row whose key is greater than -1. Rows
		// keyed at -1 or below are never reached by this routine.
		Long ultimoId = -1L;

		logar(XorStringDecoderB.decryptWithFixedKey(""));

		do
		{
			Sql sql = new Sql(getUSelectMeiosPagamento(ultimoId));
			sql.executaQuery();
			while(sql.next())
			{
				cursor++;
				// Must be read from every row, because the next page asks for keys greater than
				// the last value seen. Paging therefore moves forward only if rows arrive in
				// ascending order of this same value.
				ultimoId = sql.getLong(XorStringDecoderB.decryptWithFixedKey(""));

				// The hash is computed straight from the current result set row, with no
				// overridden values.
				long hash = HashPafNfce.getInstance().gerarHash(sql.getResultSet(), tabela);						

				// Only the hash column is written. The other columns of the row are left as they
				// are.
				upd(tabela, TotalDiarioMeiosPagamento.class, ultimoId,
						new ColunaUPD(XorStringDecoderB.decryptWithFixedKey(""), hash));
			}											
			// Closed before the empty-page test, so the last, empty query is also closed before
			// the loop exits.
			sql.close();

			// An empty page is the only exit. A short page, such as 500 rows, still leads to one
			// more query.
			if (cursor == 0)
			{
				break;
			}	
			else
			{
				total += cursor;
				cursor = 0;
			}

			// Reported once per non-empty page, with the running total rather than the page size.
			logar(XorStringDecoderB.decryptWithFixedKey("") + total);			

		} while (true);
	}

	/**
	 * Rebuilds the Produto hashes and writes back three supporting columns. When the value read
	 * into gtin is empty, the CNPJ of the first filial is used instead, both in the hash input and
	 * in the stored column.
	 */
	private void produto()
	{
		
		int cursor = 0;
		long total = 0; 				
		final String tabela = XorStringDecoderB.decryptWithFixedKey("");
		Long ultimoId = -1L;
		// Stays null when no filial is registered. In that case no fallback is applied and an
		// empty value remains empty.
		Filial filial = null;
			

		// Read once before paging starts, so every product row uses the same filial.
		List<Filial> filiais = FilialRN.getInstance().buscarLista();
		if (!Util.collectionNullOrEmpty(filiais))
		{
			// Takes the first element of the list. Which filial that is depends on the order
			// buscarLista returns.
			filial = filiais.get(0);
		}

		logar(XorStringDecoderB.decryptWithFixedKey(""));

		do
		{
			Sql sql = new Sql(getUSelectProdutos(ultimoId));
			sql.executaQuery();
			while(sql.next())
			{
				cursor++;
				// Progress key for the next page. It is read before the other columns of the row.
				ultimoId = sql.getLong(XorStringDecoderB.decryptWithFixedKey(""));
				final String gtin = sql.getString(XorStringDecoderB.decryptWithFixedKey(""));
				final String codigoAliquota = sql.getString(XorStringDecoderB.decryptWithFixedKey(""));
				final String cest = sql.getString(XorStringDecoderB.decryptWithFixedKey(""));
				
				// The map reflects the row as read. The entries replaced below are what make the
				// hash differ from one computed on the raw row.
				Map<String,Object> map = HashPafNfce.getInstance().gerarMap(sql.getResultSet(), tabela);
				
				// Starts from the value read into gtin. For example, if that value is empty and
				// the first filial exists, the filial CNPJ is placed both in the map and in the
				// fourth updated column. If it is not empty, the map keeps what gerarMap produced
				// and the same value is written back unchanged.
				String cnpj = gtin;
				if (Util.stringNullOrEmpty(cnpj) && filial != null)
				{
					cnpj = filial.getCnpj();
					map.put(XorStringDecoderB.decryptWithFixedKey(""), cnpj);
				}
				// These two entries are always set to the values read, whether or not they
				// changed. The hash input therefore matches exactly what upd writes back for them.
				map.put(XorStringDecoderB.decryptWithFixedKey(""), cest);
				map.put(XorStringDecoderB.decryptWithFixedKey(""), codigoAliquota);

				// Computed from the adjusted map, not from the result set, so it covers the
				// fallback CNPJ.
				long hash = HashPafNfce.getInstance().gerarHash(map, tabela);						

				// Writes the hash together with the aliquota code, the CEST value and the chosen
				// CNPJ, so the stored columns match the values that were hashed.
				upd(tabela, Produto.class, ultimoId, 
						new ColunaUPD(XorStringDecoderB.decryptWithFixedKey(""), hash),
						new ColunaUPD(XorStringDecoderB.decryptWithFixedKey(""), codigoAliquota),
						new ColunaUPD(XorStringDecoderB.decryptWithFixedKey(""), cest),
						new ColunaUPD(XorStringDecoderB.decryptWithFixedKey(""), cnpj));
			}											
			sql.close();

			if (cursor == 0)
			{
				break;
			}	
			else
			{
				total += cursor;
				cursor = 0;
			}

			logar(XorStringDecoderB.decryptWithFixedKey("") + total);			

		} while (true);
	}

	/**
	 * Rebuilds the SaldoEstoquePaf hashes. Several columns are read, placed into the hash input
	 * and written back. serieImpressora is the only one with a fallback, taken from another column
	 * of the same row when it is empty.
	 */
	private void saldoEstoquePaf()
	{
		int cursor = 0;
		long total = 0; 				
		final String tabela = XorStringDecoderB.decryptWithFixedKey("");
		Long ultimoId = -1L;

		logar(XorStringDecoderB.decryptWithFixedKey(""));

		do
		{
			Sql sql = new Sql(getUSelectSaldoEstoquePaf(ultimoId));
			sql.executaQuery();
			while(sql.next())
			{
				cursor++;
				ultimoId = sql.getLong(XorStringDecoderB.decryptWithFixedKey(""));
				
				// Built before the individual values are read. The puts below then replace the
				// matching entries with those values.
				Map<String,Object> map = HashPafNfce.getInstance().gerarMap(sql.getResultSet(), tabela);

				final String codigoItem = sql.getString("");
				final String dataHora = sql.getString(XorStringDecoderB.decryptWithFixedKey(""));
				final String serieIdentificacao = sql.getString(XorStringDecoderB.decryptWithFixedKey(""));
				String serieImpressora = sql.getString(XorStringDecoderB.decryptWithFixedKey(""));
				final String tipoEcf = sql.getString(XorStringDecoderB.decryptWithFixedKey(""));
				final String origemSaldo = sql.getString(XorStringDecoderB.decryptWithFixedKey(""));
				
				// The values read are put into the map unchanged, so the hash covers exactly what
				// upd stores for these columns.
				map.put(XorStringDecoderB.decryptWithFixedKey(""), codigoItem);
				map.put(XorStringDecoderB.decryptWithFixedKey(""), dataHora);
				map.put(XorStringDecoderB.decryptWithFixedKey(""), serieIdentificacao);
				// When the printer series is null or empty, the value from the alternate column
				// replaces it in both the map and the update. Otherwise the map entry from
				// gerarMap is kept.
				if (Util.stringNullOrEmpty(serieImpressora))
				{
					serieImpressora = sql.getString(XorStringDecoderB.decryptWithFixedKey(""));
					map.put(XorStringDecoderB.decryptWithFixedKey(""), serieImpressora);
				}
				map.put(XorStringDecoderB.decryptWithFixedKey(""), origemSaldo);
				map.put(XorStringDecoderB.decryptWithFixedKey(""), tipoEcf);
				

				
				// Hash over the adjusted map, taken after every override has been applied.
				long hash = HashPafNfce.getInstance().gerarHash(map, tabela);						

				// Writes the hash together with the six values that were adjusted or confirmed,
				// including serieImpressora after its fallback.
				upd(tabela, SaldoEstoquePaf.class, ultimoId, 
						new ColunaUPD(XorStringDecoderB.decryptWithFixedKey(""), hash),
						new ColunaUPD(XorStringDecoderB.decryptWithFixedKey(""), codigoItem),
						new ColunaUPD(XorStringDecoderB.decryptWithFixedKey(""), dataHora),
						new ColunaUPD(XorStringDecoderB.decryptWithFixedKey(""), serieIdentificacao),
						new ColunaUPD(XorStringDecoderB.decryptWithFixedKey(""), tipoEcf),
						new ColunaUPD(XorStringDecoderB.decryptWithFixedKey(""), origemSaldo),
						new ColunaUPD(XorStringDecoderB.decryptWithFixedKey(""), serieImpressora));
			}											
			sql.close();

			if (cursor == 0)
			{
				break;
			}	
			else
			{
				total += cursor;
				cursor = 0;
			}

			logar(XorStringDecoderB.decryptWithFixedKey("") + total);			

		} while (true);
	}


	/**
	 * Rebuilds the OrdemServico hashes. Four text fields are checked, and each empty one is
	 * replaced. Three of them fall back to another column of the same row, and the situation falls
	 * back to a fixed literal. The chosen values are written back with the hash.
	 */
	private void ordemServico()
	{

		int cursor = 0;
		long total = 0; 				
		final String tabela = XorStringDecoderB.decryptWithFixedKey("");
		Long ultimoId = -1L; 
	
		logar(XorStringDecoderB.decryptWithFixedKey("")); 

		do
		{
			Sql sql = new Sql(getUSelectOrdemServico(ultimoId));
			sql.executaQuery();
			while(sql.next())
			{
				cursor++;
				ultimoId = sql.getLong(XorStringDecoderB.decryptWithFixedKey(""));
				// Map of the row as read. The conditional puts below change it only for fields
				// that were empty.
				Map<String,Object> map = HashPafNfce.getInstance().gerarMap(sql.getResultSet(), tabela);

				
				String codigoOSPessoa = sql.getString(XorStringDecoderB.decryptWithFixedKey(""));
				String tipoOS = sql.getString(XorStringDecoderB.decryptWithFixedKey(""));
				String regime = sql.getString(XorStringDecoderB.decryptWithFixedKey(""));
				String situacaoOS = sql.getString(XorStringDecoderB.decryptWithFixedKey(""));

				// The same pattern is used for each field. If the column read is null or empty,
				// the alternate column is used and the map entry is replaced. Otherwise both the
				// map and the stored value keep the original.
				if (Util.stringNullOrEmpty(codigoOSPessoa))
				{
					codigoOSPessoa = sql.getString(XorStringDecoderB.decryptWithFixedKey(""));
					map.put(XorStringDecoderB.decryptWithFixedKey(""), codigoOSPessoa);
				}
				if (Util.stringNullOrEmpty(tipoOS))
				{
					tipoOS = sql.getString(XorStringDecoderB.decryptWithFixedKey(""));
					map.put(XorStringDecoderB.decryptWithFixedKey(""), tipoOS);
				}
				if (Util.stringNullOrEmpty(regime))
				{
					regime = sql.getString(XorStringDecoderB.decryptWithFixedKey(""));
					map.put(XorStringDecoderB.decryptWithFixedKey(""), regime);
				}
				// When the situation is empty, it takes a fixed literal instead of another column,
				// and that literal is what upd writes back.
				if (Util.stringNullOrEmpty(situacaoOS))
				{
					situacaoOS = XorStringDecoderB.decryptWithFixedKey("");
					map.put(XorStringDecoderB.decryptWithFixedKey(""), regime);
				}

				// Hash over the map after the conditional replacements.
				long hash = HashPafNfce.getInstance().gerarHash(map, tabela);						

				// Writes all four fields back, including the ones that did not change. The columns
				// written therefore do not depend on which fallbacks applied.
				upd(tabela, OrdemServico.class, ultimoId, 
						new ColunaUPD(XorStringDecoderB.decryptWithFixedKey(""), hash),
						new ColunaUPD(XorStringDecoderB.decryptWithFixedKey(""), codigoOSPessoa),
						new ColunaUPD(XorStringDecoderB.decryptWithFixedKey(""), tipoOS),
						new ColunaUPD(XorStringDecoderB.decryptWithFixedKey(""), regime),
						new ColunaUPD(XorStringDecoderB.decryptWithFixedKey(""), situacaoOS));
			}											
			sql.close();

			if (cursor == 0)
			{
				break;
			}	
			else
			{
				total += cursor;
				cursor = 0;
			}

			logar(XorStringDecoderB.decryptWithFixedKey("") + total);			

		} while (true);
	}

	/**
	 * Rebuilds the OrdemServicoItem hashes. Up to seven fields are filled from alternate columns
	 * when they are empty or zero. The decimal place counts for quantity and value are derived and
	 * stored. The item date gets a last-resort fallback of the current date.
	 */
	private void itensOrdemServico()
	{

		int cursor = 0;
		long total = 0; 				
		final String tabela = XorStringDecoderB.decryptWithFixedKey("");
		Long ultimoId = -1L; 
	
		logar(XorStringDecoderB.decryptWithFixedKey("")); 

		do
		{
			Sql sql = new Sql(getUSelectOrdemServicoItem(ultimoId));
			sql.executaQuery();
			while(sql.next())
			{
				cursor++;
				ultimoId = sql.getLong(XorStringDecoderB.decryptWithFixedKey(""));
				Map<String,Object> map = HashPafNfce.getInstance().gerarMap(sql.getResultSet(), tabela);

				
				// Each value is read once. It is replaced only if the matching emptiness test
				// below says so.
				Long ordemServico = sql.getLong(XorStringDecoderB.decryptWithFixedKey(""));
				LocalDate data = sql.getDate(XorStringDecoderB.decryptWithFixedKey(""));
				String situacao = sql.getString(XorStringDecoderB.decryptWithFixedKey(""));
				String aliquota = sql.getString(XorStringDecoderB.decryptWithFixedKey(""));
				String unidadeMedida = sql.getString(XorStringDecoderB.decryptWithFixedKey(""));
				BigDecimal qtd = sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey(""));
				String codigoItem = sql.getString(XorStringDecoderB.decryptWithFixedKey(""));
				
				// Decimal places of the quantity, with a floor of 2. For example, if
				// getCasasDecimais reports 0 or 1, the value 2 is used, and a count of 3 stays 3.
				int casasDecimaisQtd = Util.getCasasDecimais(sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey("")));
				if (casasDecimaisQtd < 2) casasDecimaisQtd = 2;

				// Decimal places of the value, with no floor applied, unlike the quantity count.
				int casasDecimaisValor = Util.getCasasDecimais(sql.getBigDecimal(""));
				
				// A null or zero order reference counts as missing and is replaced from the
				// alternate column.
				if (Util.longNullOuZero(ordemServico))
				{
					ordemServico = sql.getLong(XorStringDecoderB.decryptWithFixedKey(""));
					map.put(XorStringDecoderB.decryptWithFixedKey(""), ordemServico);
				}
				// A null date is replaced from the alternate column. The replacement can itself be
				// null, which the second date test below handles.
				if (data == null)
				{
					data = sql.getDate(XorStringDecoderB.decryptWithFixedKey("")); 
					map.put(XorStringDecoderB.decryptWithFixedKey(""), data);
				}
				if (Util.stringNullOrEmpty(situacao))
				{
					situacao = sql.getString(XorStringDecoderB.decryptWithFixedKey("")); 
					map.put(XorStringDecoderB.decryptWithFixedKey(""), situacao);
				}
				if (Util.stringNullOrEmpty(aliquota))
				{
					aliquota = sql.getString(XorStringDecoderB.decryptWithFixedKey("")); 
					map.put(XorStringDecoderB.decryptWithFixedKey(""), aliquota);
				}
				if (Util.stringNullOrEmpty(unidadeMedida))
				{
					unidadeMedida = sql.getString(XorStringDecoderB.decryptWithFixedKey("")); 
					map.put(XorStringDecoderB.decryptWithFixedKey(""), unidadeMedida);
				}
				// A null or zero quantity counts as missing and is replaced from the alternate
				// column.
				if (Util.bigDecimalNullOrZero(qtd))
				{
					qtd = sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey("")); 
					map.put(XorStringDecoderB.decryptWithFixedKey(""), qtd);
				}
				if (Util.stringNullOrEmpty(codigoItem))
				{
					codigoItem = sql.getString(XorStringDecoderB.decryptWithFixedKey("")); 
					map.put(XorStringDecoderB.decryptWithFixedKey(""), codigoItem);
				}

				// Both counts are always put into the map, so the hash covers the derived values
				// that upd stores.
				map.put(XorStringDecoderB.decryptWithFixedKey(""), casasDecimaisQtd);
				map.put(XorStringDecoderB.decryptWithFixedKey(""), casasDecimaisValor);

				// Reached only if both date columns were null. It then takes the date stored in
				// the map under the given key, or today's date from DataHoraFactory if that is
				// null too. This choice affects only the stored column, because the map is not
				// changed here.
				if (data == null)
				{
					data = (LocalDate) map.get(XorStringDecoderB.decryptWithFixedKey(""));
					if (data == null)
					{
						data = DataHoraFactory.getData();
					}
				}

				// Computed after all map changes, but before nothing else is put into the map, so
				// the fallback date above is not part of the hash input.
				long hash = HashPafNfce.getInstance().gerarHash(map, tabela);						

				// Stores the chosen values, both decimal counts and the hash in one update for
				// this row.
				upd(tabela, OrdemServicoItem.class, ultimoId, 
						new ColunaUPD(XorStringDecoderB.decryptWithFixedKey(""), data),
						new ColunaUPD(XorStringDecoderB.decryptWithFixedKey(""), situacao),
						new ColunaUPD(XorStringDecoderB.decryptWithFixedKey(""), aliquota),
						new ColunaUPD(XorStringDecoderB.decryptWithFixedKey(""), codigoItem),
						new ColunaUPD(XorStringDecoderB.decryptWithFixedKey(""), unidadeMedida),
						new ColunaUPD(XorStringDecoderB.decryptWithFixedKey(""), qtd),
						new ColunaUPD(XorStringDecoderB.decryptWithFixedKey(""), ordemServico),
						new ColunaUPD(XorStringDecoderB.decryptWithFixedKey(""), casasDecimaisQtd),
						new ColunaUPD(XorStringDecoderB.decryptWithFixedKey(""), casasDecimaisValor),
						new ColunaUPD(XorStringDecoderB.decryptWithFixedKey(""), hash));
			}											
			sql.close();

			if (cursor == 0)
			{
				break;
			}	
			else
			{
				total += cursor;
				cursor = 0;
			}

			logar(XorStringDecoderB.decryptWithFixedKey("") + total);			

		} while (true);
	}	

	/**
	 * Rebuilds the Dav hashes. Three text fields are each taken from an alternate column when they
	 * are null or empty. The adjusted values go into both the hash input and the update.
	 */
	private void dav()
	{
		int cursor = 0;
		long total = 0; 				
		final String tabela = XorStringDecoderB.decryptWithFixedKey("");
		Long ultimoId = -1L; 

		logar(XorStringDecoderB.decryptWithFixedKey(""));

		do
		{
			Sql sql = new Sql(getUSelectDav(ultimoId));
			sql.executaQuery();
			while(sql.next())
			{
				cursor++;
				ultimoId = sql.getLong(XorStringDecoderB.decryptWithFixedKey(""));
				// Map of the row as read. Entries are replaced only for fields found empty below.
				Map<String,Object> map = HashPafNfce.getInstance().gerarMap(sql.getResultSet(), tabela);

				String situacao = sql.getString(XorStringDecoderB.decryptWithFixedKey(""));
				String chaveCfe = sql.getString(XorStringDecoderB.decryptWithFixedKey(""));
				String cpfCnpj  =  sql.getString(XorStringDecoderB.decryptWithFixedKey(""));

				// Same fallback rule for each of the three fields: only a null or empty value is
				// replaced, and the replacement is also put into the map.
				if (Util.stringNullOrEmpty(situacao)) 
				{
					situacao = sql.getString(XorStringDecoderB.decryptWithFixedKey(""));
					map.put(XorStringDecoderB.decryptWithFixedKey(""), situacao);
				}
				if (Util.stringNullOrEmpty(chaveCfe))
				{
					chaveCfe = sql.getString(XorStringDecoderB.decryptWithFixedKey(""));
					map.put(XorStringDecoderB.decryptWithFixedKey(""), chaveCfe);
				}
				if (Util.stringNullOrEmpty(cpfCnpj))
				{
					cpfCnpj = sql.getString(XorStringDecoderB.decryptWithFixedKey(""));
					map.put(XorStringDecoderB.decryptWithFixedKey(""), cpfCnpj);
				}
				// Hash over the map after the replacements.
				long hash = HashPafNfce.getInstance().gerarHash(map, tabela);

				// Writes the hash and all three fields, whether or not they were replaced.
				upd(tabela, Dav.class, ultimoId,
						new ColunaUPD(XorStringDecoderB.decryptWithFixedKey(""), hash),
						new ColunaUPD(XorStringDecoderB.decryptWithFixedKey(""), situacao),
						new ColunaUPD(XorStringDecoderB.decryptWithFixedKey(""), chaveCfe),
						new ColunaUPD(XorStringDecoderB.decryptWithFixedKey(""), cpfCnpj));					
			}
			sql.close();

			if (cursor == 0)
			{
				break;
			}	
			else
			{
				total += cursor;
				cursor = 0;				
			}

			logar(XorStringDecoderB.decryptWithFixedKey("") + total);	
			
		} while (true);
	}

	/**
	 * Rebuilds the DavItem hashes with the same steps as the service order items. The differences
	 * are the table, the entity class, and the parent reference, which here is dav.
	 */
	private void itensDav()
	{
		int cursor = 0;
		long total = 0; 				
		final String tabela = XorStringDecoderB.decryptWithFixedKey("");
		Long ultimoId = -1L; 

		logar(XorStringDecoderB.decryptWithFixedKey(""));

		do
		{
			Sql sql = new Sql(getUSelectDavItem(ultimoId));
			sql.executaQuery();
			while(sql.next())
			{
				cursor++;
				ultimoId = sql.getLong(XorStringDecoderB.decryptWithFixedKey(""));
				Map<String,Object> map = HashPafNfce.getInstance().gerarMap(sql.getResultSet(), tabela);

				Long dav = sql.getLong(XorStringDecoderB.decryptWithFixedKey(""));
				LocalDate data = sql.getDate(XorStringDecoderB.decryptWithFixedKey(""));
				String situacao = sql.getString(XorStringDecoderB.decryptWithFixedKey(""));
				String aliquota = sql.getString(XorStringDecoderB.decryptWithFixedKey(""));
				String unidadeMedida = sql.getString(XorStringDecoderB.decryptWithFixedKey(""));
				BigDecimal qtd = sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey(""));
				String codigoItem = sql.getString(XorStringDecoderB.decryptWithFixedKey(""));

				// Same floor of 2 decimal places for the quantity. The value count keeps whatever
				// getCasasDecimais reports.
				int casasDecimaisQtd = Util.getCasasDecimais(sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey("")));
				if (casasDecimaisQtd < 2) casasDecimaisQtd = 2;

				int casasDecimaisValor = Util.getCasasDecimais(sql.getBigDecimal(""));

				// A null or zero parent reference is replaced from the alternate column.
				if (Util.longNullOuZero(dav))
				{
					dav = sql.getLong(XorStringDecoderB.decryptWithFixedKey(""));
					map.put(XorStringDecoderB.decryptWithFixedKey(""), dav);
				}
				// The first date fallback. Its result can still be null, and the later date test
				// deals with that.
				if (data == null)
				{
					data = sql.getDate(XorStringDecoderB.decryptWithFixedKey("")); 
					map.put(XorStringDecoderB.decryptWithFixedKey(""), data);
				}
				if (Util.stringNullOrEmpty(situacao))
				{
					situacao = sql.getString(XorStringDecoderB.decryptWithFixedKey("")); 
					map.put(XorStringDecoderB.decryptWithFixedKey(""), situacao);
				}
				if (Util.stringNullOrEmpty(aliquota))
				{
					aliquota = sql.getString(XorStringDecoderB.decryptWithFixedKey("")); 
					map.put(XorStringDecoderB.decryptWithFixedKey(""), aliquota);
				}
				if (Util.stringNullOrEmpty(unidadeMedida))
				{
					unidadeMedida = sql.getString(XorStringDecoderB.decryptWithFixedKey("")); 
					map.put(XorStringDecoderB.decryptWithFixedKey(""), unidadeMedida);
				}
				if (Util.bigDecimalNullOrZero(qtd))
				{
					qtd = sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey("")); 
					map.put(XorStringDecoderB.decryptWithFixedKey(""), qtd);
				}
				if (Util.stringNullOrEmpty(codigoItem))
				{
					codigoItem = sql.getString(XorStringDecoderB.decryptWithFixedKey("")); 
					map.put(XorStringDecoderB.decryptWithFixedKey(""), codigoItem);
				}
				// Both derived counts always enter the map before hashing.
				map.put(XorStringDecoderB.decryptWithFixedKey(""), casasDecimaisQtd);
				map.put(XorStringDecoderB.decryptWithFixedKey(""), casasDecimaisValor);
				// Runs only when both date columns were null. It then takes the map entry for the
				// given key, or the current date. The map itself is not updated with this choice.
				if (data == null)
				{
					data = (LocalDate) map.get(XorStringDecoderB.decryptWithFixedKey(""));
					if (data == null)
					{
						data = DataHoraFactory.getData();
					}
				}
				// Hash over the adjusted map. The fallback date chosen just above is not part of
				// it.
				long hash = HashPafNfce.getInstance().gerarHash(map, tabela);

				// Stores the filled fields, both decimal counts and the hash for this row.
				upd(tabela, DavItem.class, ultimoId, 
						new ColunaUPD(XorStringDecoderB.decryptWithFixedKey(""), data),
						new ColunaUPD(XorStringDecoderB.decryptWithFixedKey(""), situacao),
						new ColunaUPD(XorStringDecoderB.decryptWithFixedKey(""), aliquota),
						new ColunaUPD(XorStringDecoderB.decryptWithFixedKey(""), codigoItem),
						new ColunaUPD(XorStringDecoderB.decryptWithFixedKey(""), unidadeMedida),
						new ColunaUPD(XorStringDecoderB.decryptWithFixedKey(""), qtd),
						new ColunaUPD(XorStringDecoderB.decryptWithFixedKey(""), dav),
						new ColunaUPD(XorStringDecoderB.decryptWithFixedKey(""), casasDecimaisQtd),
						new ColunaUPD(XorStringDecoderB.decryptWithFixedKey(""), casasDecimaisValor),
						new ColunaUPD(XorStringDecoderB.decryptWithFixedKey(""), hash));
			}											
			sql.close();

			if (cursor == 0)
			{
				break;
			}	
			else
			{
				total += cursor;
				cursor = 0;
			}

			logar(XorStringDecoderB.decryptWithFixedKey("") + total);

		} while (true);	
	}

	/**
	 * Rebuilds only the hash column of the LogItem rows. The map produced by gerarMap is passed to
	 * gerarHash without changes.
	 */
	private void logItemDav() 
	{
		int cursor = 0;
		long total = 0; 				
		final String tabela = XorStringDecoderB.decryptWithFixedKey("");
		Long ultimoId = -1L; 

		logar(XorStringDecoderB.decryptWithFixedKey(""));

		do
		{
			Sql sql = new Sql(getUSelectLogItemDav(ultimoId));
			sql.executaQuery();
			while(sql.next())
			{
				cursor++;
				ultimoId = sql.getLong(XorStringDecoderB.decryptWithFixedKey(""));
				// No entries are overridden, so the hash depends only on what gerarMap extracts
				// from the row.
				Map<String,Object> map = HashPafNfce.getInstance().gerarMap(sql.getResultSet(), tabela);

				long hash = HashPafNfce.getInstance().gerarHash(map, tabela);

				upd(tabela, LogItem.class, ultimoId,
						new ColunaUPD(XorStringDecoderB.decryptWithFixedKey(""), hash));					
			}
			sql.close();

			if (cursor == 0)
			{
				break;
			}	
			else
			{
				total += cursor;
				cursor = 0;				
			}

			logar(XorStringDecoderB.decryptWithFixedKey("") + total);	

		} while (true);
	}

	/**
	 * Rebuilds the ContaCliente hashes. When the code field is null or empty, it is taken from an
	 * alternate column and written back with the hash.
	 */
	private void contaCliente()
	{
		int cursor = 0;
		long total = 0; 				
		final String tabela = XorStringDecoderB.decryptWithFixedKey("");
		Long ultimoId = -1L;

		logar(XorStringDecoderB.decryptWithFixedKey(""));

		do
		{
			Sql sql = new Sql(getUSelectContaCliente(ultimoId));
			sql.executaQuery();
			while(sql.next())
			{
				cursor++;
				ultimoId = sql.getLong(XorStringDecoderB.decryptWithFixedKey(""));

				// The map is final, but its entries are still replaced below when the fallback
				// applies.
				final Map<String,Object> map = HashPafNfce.getInstance().gerarMap(sql.getResultSet(), tabela);

				String codigo = sql.getString(XorStringDecoderB.decryptWithFixedKey(""));
				// Only a null or empty code triggers the fallback. Otherwise the map keeps its
				// original entry and the same code is written back.
				if (Util.stringNullOrEmpty(codigo))
				{
					codigo = sql.getString(XorStringDecoderB.decryptWithFixedKey(""));
					map.put(XorStringDecoderB.decryptWithFixedKey(""), codigo);
				}
				
				long hash = HashPafNfce.getInstance().gerarHash(map, tabela);

				// Writes the hash and the code in one update for this row.
				upd(tabela, ContaCliente.class, ultimoId,
						new ColunaUPD(XorStringDecoderB.decryptWithFixedKey(""), hash),
						new ColunaUPD(XorStringDecoderB.decryptWithFixedKey(""), codigo)
				);					
			}
			sql.close();

			if (cursor == 0)
			{
				break;
			}	
			else
			{
				total += cursor;
				cursor = 0;				
			}

			logar(XorStringDecoderB.decryptWithFixedKey("") + total);	

		} while (true);
	}

	/**
	 * Rebuilds the ContaClienteItem hashes. Nine fields are each filled from an alternate column
	 * when missing and then written back with the hash. Text fields count as missing when null or
	 * empty, dates when null, the filial reference when null or zero, and the two integer fields
	 * when zero.
	 */
	private void itensContaCliente() 
	{
		int cursor = 0;
		long total = 0; 				
		final String tabela = XorStringDecoderB.decryptWithFixedKey("");
		Long ultimoId = -1L;
						
		logar(XorStringDecoderB.decryptWithFixedKey(""));

		do
		{
			Sql sql = new Sql(getUSelectItensContaCliente(ultimoId));
			sql.executaQuery();
			while(sql.next())
			{
				cursor++;
				ultimoId = sql.getLong(XorStringDecoderB.decryptWithFixedKey(""));
								
				// Map of the row as read. Each fallback below replaces only its own entry.
				Map<String,Object> map = HashPafNfce.getInstance().gerarMap(sql.getResultSet(), tabela);

				String documento = sql.getString(XorStringDecoderB.decryptWithFixedKey(""));
				if (Util.stringNullOrEmpty(documento))
				{
					documento = sql.getString(XorStringDecoderB.decryptWithFixedKey(""));
					map.put(XorStringDecoderB.decryptWithFixedKey(""), documento);
				}
				LocalDate emissao = sql.getDate("");
				if (emissao == null)
				{
					emissao = sql.getDate(XorStringDecoderB.decryptWithFixedKey(""));
					map.put("", emissao);
				}
				LocalDateTime movimento = sql.getDateTime(XorStringDecoderB.decryptWithFixedKey(""));
				if (movimento == null)
				{
					movimento = sql.getDateTime(XorStringDecoderB.decryptWithFixedKey(""));
					map.put(XorStringDecoderB.decryptWithFixedKey(""), movimento);
				}
				Long filialVenda = sql.getLong(XorStringDecoderB.decryptWithFixedKey(""));
				// A null or zero filial reference counts as missing.
				if (Util.longNullOuZero(filialVenda))
				{
					filialVenda = sql.getLong(XorStringDecoderB.decryptWithFixedKey(""));
					map.put(XorStringDecoderB.decryptWithFixedKey(""), filialVenda);
				}
				String formaPagto = sql.getString(XorStringDecoderB.decryptWithFixedKey(""));				
				if (Util.stringNullOrEmpty(formaPagto))
				{
					formaPagto = sql.getString(XorStringDecoderB.decryptWithFixedKey(""));
					map.put(XorStringDecoderB.decryptWithFixedKey(""), formaPagto);
				}
				String entradaSaida = sql.getString(XorStringDecoderB.decryptWithFixedKey(""));
				if (Util.stringNullOrEmpty(entradaSaida))
				{
					entradaSaida = sql.getString(XorStringDecoderB.decryptWithFixedKey(""));
					map.put(XorStringDecoderB.decryptWithFixedKey(""), entradaSaida);
				}
				String tipo = sql.getString(XorStringDecoderB.decryptWithFixedKey(""));				
				if (Util.stringNullOrEmpty(tipo))
				{
					tipo = sql.getString(XorStringDecoderB.decryptWithFixedKey(""));
					map.put(XorStringDecoderB.decryptWithFixedKey(""), tipo);
				}
				int parcela = sql.getInt(XorStringDecoderB.decryptWithFixedKey(""));
				// Zero counts as missing for the installment number. For example, a value of 0 is
				// replaced by the alternate column's value, and 3 is kept.
				if (parcela == 0)
				{
					parcela = sql.getInt(XorStringDecoderB.decryptWithFixedKey(""));
					map.put(XorStringDecoderB.decryptWithFixedKey(""), parcela);
				}
				int nota = sql.getInt(XorStringDecoderB.decryptWithFixedKey(""));
				// The same zero test is applied to the note number.
				if (nota == 0)
				{
					nota = sql.getInt(XorStringDecoderB.decryptWithFixedKey(""));
					map.put(XorStringDecoderB.decryptWithFixedKey(""), nota);
				}

				// Hash over the map after every fallback has been applied.
				long hash = HashPafNfce.getInstance().gerarHash(map, tabela);						

				// Writes the hash and all nine fields, whether or not each one was replaced.
				upd(tabela, ContaClienteItem.class, ultimoId, 
						new ColunaUPD(XorStringDecoderB.decryptWithFixedKey(""), hash), 
						new ColunaUPD(XorStringDecoderB.decryptWithFixedKey(""), documento), 
						new ColunaUPD("", emissao), 
						new ColunaUPD(XorStringDecoderB.decryptWithFixedKey(""), movimento), 
						new ColunaUPD(XorStringDecoderB.decryptWithFixedKey(""), filialVenda), 
						new ColunaUPD(XorStringDecoderB.decryptWithFixedKey(""), formaPagto), 
						new ColunaUPD(XorStringDecoderB.decryptWithFixedKey(""), entradaSaida), 
						new ColunaUPD(XorStringDecoderB.decryptWithFixedKey(""), tipo), 
						new ColunaUPD(XorStringDecoderB.decryptWithFixedKey(""), parcela),
						new ColunaUPD(XorStringDecoderB.decryptWithFixedKey(""), nota));					
			}
			sql.close();

			if (cursor == 0)
			{
				break;
			}	
			else
			{
				total += cursor;
				cursor = 0;				
			}

			logar(XorStringDecoderB.decryptWithFixedKey("") + total);	

		} while (true);
	}

	/**
	 * Rebuilds the Operacao hashes. Transfer fields are derived from the credit and debit amounts,
	 * one amount column is set to zero, and the observation is reduced through Util.apenasNumeros.
	 * The derived values go into both the hash input and the update.
	 */
	private void operacao() 
	{
		int cursor = 0;
		long total = 0; 				
		final String tabela = XorStringDecoderB.decryptWithFixedKey("");
		Long ultimoId = -1L;
						

		logar(XorStringDecoderB.decryptWithFixedKey(""));

		do
		{
			Sql sql = new Sql(getUSelectOperacao(ultimoId));
			sql.executaQuery();
			while(sql.next())
			{
				cursor++;
				ultimoId = sql.getLong(XorStringDecoderB.decryptWithFixedKey(""));
								
				BigDecimal valorTranferenciaCredito = sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey("")); 
				BigDecimal valorTranferenciaDebito = sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey("")); 
				// Passed through Util.apenasNumeros before it is stored. It is written back but
				// never put into the map, so it is not part of the hash input.
				String observacao = Util.apenasNumeros(sql.getString(XorStringDecoderB.decryptWithFixedKey("")));
				
				// Defaults used when neither amount is positive. In that case the three fields
				// stay as initialized here.
				String tipoTransferencia = ""; 
				String contaOrigem = ""; 
				String contaDestino = ""; 

				// The credit test comes first, so when both amounts are positive only the credit
				// branch runs. For example, credit 10 and debit 5 take the credit branch, while
				// credit 0 and debit 5 take the debit branch.
				if (valorTranferenciaCredito.compareTo(BigDecimal.ZERO) > 0)
				{
					contaOrigem = "";
					tipoTransferencia = XorStringDecoderB.decryptWithFixedKey(""); 
				}
				else if (valorTranferenciaDebito.compareTo(BigDecimal.ZERO) > 0)
				{
					contaOrigem = "";
					contaDestino = XorStringDecoderB.decryptWithFixedKey(""); 
				}

				// Built after the transfer fields are decided. The puts that follow then replace
				// the matching entries.
				Map<String,Object> map = HashPafNfce.getInstance().
										gerarMap(sql.getResultSet(), tabela);
				
				map.put(XorStringDecoderB.decryptWithFixedKey(""), tipoTransferencia);
				map.put(XorStringDecoderB.decryptWithFixedKey(""), contaDestino);
				// The hash input uses zero for this entry, the same zero that upd stores in the
				// matching column.
				map.put(XorStringDecoderB.decryptWithFixedKey(""), BigDecimal.ZERO);
				map.put(XorStringDecoderB.decryptWithFixedKey(""), contaOrigem);
				
				long hash = HashPafNfce.getInstance().gerarHash(map, tabela);						

				// Writes the hash, the three derived transfer fields, the zero amount and the
				// reduced observation.
				upd(tabela, Operacao.class, ultimoId, 
						new ColunaUPD(XorStringDecoderB.decryptWithFixedKey(""), hash), 
						new ColunaUPD(XorStringDecoderB.decryptWithFixedKey(""), tipoTransferencia), 
						new ColunaUPD(XorStringDecoderB.decryptWithFixedKey(""), contaDestino), 
						new ColunaUPD(XorStringDecoderB.decryptWithFixedKey(""), BigDecimal.ZERO), 
						new ColunaUPD(XorStringDecoderB.decryptWithFixedKey(""), contaOrigem), 
						new ColunaUPD(XorStringDecoderB.decryptWithFixedKey(""), observacao));	
			}
			sql.close();

			if (cursor == 0)
			{
				break;
			}	
			else
			{
				total += cursor;
				cursor = 0;				
			}

			logar(XorStringDecoderB.decryptWithFixedKey("") + total);	

		} while (true);


	}

	/**
	 * Rebuilds the Item hashes. It fills the unit of measure from an alternate column when it is
	 * empty, derives and stores the decimal place counts, and sets three amount columns to zero.
	 */
	private void itensOperacao()
	{
		int cursor = 0;
		long total = 0; 				
		final String tabela = XorStringDecoderB.decryptWithFixedKey("");
		// Starts at -9999 instead of -1. Rows keyed from -9998 to -1 are therefore processed here,
		// though the other routines would skip them. For example, a row keyed -5 is included.
		Long ultimoId = -9999L;

		logar(XorStringDecoderB.decryptWithFixedKey(""));

		do
		{
			Sql sql = new Sql(getUSelectItem(ultimoId));
			sql.executaQuery();
			while(sql.next())
			{
				cursor++;
				ultimoId = sql.getLong(XorStringDecoderB.decryptWithFixedKey(""));

				Map<String,Object> map = HashPafNfce.getInstance().gerarMap(sql.getResultSet(), tabela);

				String unidadeMedida = sql.getString(XorStringDecoderB.decryptWithFixedKey(""));

				// Decimal places of the quantity, with the same floor of 2 used for the other item
				// tables.
				int decimaisQtd = Util.getCasasDecimais(sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey("")));
				if (decimaisQtd < 2) decimaisQtd = 2;

				// Decimal places of the unit value, with no floor applied.
				int decimaisVunit = Util.getCasasDecimais(sql.getBigDecimal(""));

				// Only a null or empty unit is replaced, both in the map and in the update.
				if (Util.stringNullOrEmpty(unidadeMedida))
				{
					unidadeMedida = sql.getString(XorStringDecoderB.decryptWithFixedKey("")); 
					map.put(XorStringDecoderB.decryptWithFixedKey(""), unidadeMedida);
				}	
				map.put(XorStringDecoderB.decryptWithFixedKey(""), decimaisQtd);
				map.put(XorStringDecoderB.decryptWithFixedKey(""), decimaisVunit);
				
				// Hash over the map with the unit fallback and both decimal counts. The three
				// zeroed columns below are not put into the map.
				long hash = HashPafNfce.getInstance().gerarHash(map, tabela);

				// Stores the unit, both counts, three columns forced to zero, and the hash.
				upd(tabela, Item.class, ultimoId, 
						new ColunaUPD(XorStringDecoderB.decryptWithFixedKey(""), unidadeMedida),
						new ColunaUPD(XorStringDecoderB.decryptWithFixedKey(""), decimaisQtd),
						new ColunaUPD(XorStringDecoderB.decryptWithFixedKey(""), decimaisVunit),
						new ColunaUPD(XorStringDecoderB.decryptWithFixedKey(""), BigDecimal.ZERO),
						new ColunaUPD(XorStringDecoderB.decryptWithFixedKey(""), BigDecimal.ZERO),
						new ColunaUPD(XorStringDecoderB.decryptWithFixedKey(""), BigDecimal.ZERO),
						new ColunaUPD(XorStringDecoderB.decryptWithFixedKey(""), hash));
			}
			sql.close();

			if (cursor == 0)
			{
				break;
			}	
			else
			{
				total += cursor;
				cursor = 0;				
			}

			logar(XorStringDecoderB.decryptWithFixedKey("") + total);			

		} while (true);
	}

	/**
	 * Builds the product page query. It lists the columns the routine reads by name, including
	 * three-argument column entries. Only keys greater than ultimoId are kept, the rows are
	 * ordered, and at most 1000 are returned. produto reads values from this result by name, and
	 * gerarMap receives the whole result set.
	 */
	private USelect getUSelectProdutos(final Long ultimoId)
	{
		USelect select = new USelect(XorStringDecoderB.decryptWithFixedKey(""));
		select.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(""));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey(""), 
				XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey(""), 
				XorStringDecoderB.decryptWithFixedKey("")));
		// The condition that makes paging work. It must compare the same value the routine stores
		// in ultimoId after each row.
		select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MAIOR_QUE, ultimoId));
		select.add(new Ordem(XorStringDecoderB.decryptWithFixedKey("")));
		// Page size. Changing it changes how many rows are handled per query and how often
		// progress is logged, but the loop still ends only on an empty page.
		select.setLimit(1000);
		return select;
	}	

	/**
	 * Builds the SaldoEstoquePaf page query, with the columns saldoEstoquePaf reads by name,
	 * including those used for the printer series fallback. It uses the same key condition,
	 * ordering and limit of 1000.
	 */
	private USelect getUSelectSaldoEstoquePaf(final Long ultimoId)
	{
		USelect select = new USelect(XorStringDecoderB.decryptWithFixedKey(""));
		select.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(""));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(""));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL("", "", 
				XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), 
				XorStringDecoderB.decryptWithFixedKey(""),
				XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), 
				XorStringDecoderB.decryptWithFixedKey(""),
				XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), 
				XorStringDecoderB.decryptWithFixedKey(""),
				XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), 
				XorStringDecoderB.decryptWithFixedKey(""),
				XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), 
				XorStringDecoderB.decryptWithFixedKey(""),
				XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MAIOR_QUE, ultimoId));
		select.add(new Ordem(XorStringDecoderB.decryptWithFixedKey("")));
		select.setLimit(1000);
		return select;
	}


	/**
	 * Builds the OrdemServico page query. It includes the alternate columns that ordemServico
	 * falls back on when a field is empty.
	 */
	private USelect getUSelectOrdemServico(final Long ultimoId)
	{
		USelect select = new USelect(XorStringDecoderB.decryptWithFixedKey(""));
		select.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(""));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(""));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), 
				XorStringDecoderB.decryptWithFixedKey(""), 
				XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), 
				XorStringDecoderB.decryptWithFixedKey(""),
				XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), 
				XorStringDecoderB.decryptWithFixedKey(""),
				XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MAIOR_QUE, ultimoId));
		select.add(new Ordem(XorStringDecoderB.decryptWithFixedKey("")));
		select.setLimit(1000);
		return select;
	}

	/**
	 * Builds the OrdemServicoItem page query. It contains the item's own columns, three-argument
	 * entries for the alternate values, and two entries that take a String array. Every column
	 * read by itensOrdemServico must be present here.
	 */
	private USelect getUSelectOrdemServicoItem(final Long ultimoId)
	{
		USelect select = new USelect(XorStringDecoderB.decryptWithFixedKey(""));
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
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey(""), 
				XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey(""), 
				XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey(""), 
				XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), 
				XorStringDecoderB.decryptWithFixedKey(""),
				XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), 
				XorStringDecoderB.decryptWithFixedKey(""),
				XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), 
				XorStringDecoderB.decryptWithFixedKey(""),
				XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), 
				XorStringDecoderB.decryptWithFixedKey(""),
				XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey(""), 
				new String[] {XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")}));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 
				new String[] {XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")}));
		select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MAIOR_QUE, ultimoId));
		select.add(new Ordem(XorStringDecoderB.decryptWithFixedKey("")));
		select.setLimit(1000);
		return select;
	}


	/**
	 * Builds the Dav page query, with the three-argument entries that provide the values used when
	 * a field is empty.
	 */
	private USelect getUSelectDav(final Long ultimoId)
	{
		USelect select = new USelect(XorStringDecoderB.decryptWithFixedKey(""));
		select.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey(""))); 
		select.add(new ColunaSQL("")); 
		select.add(new ColunaSQL("")); 
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""))); 
		select.add(new ColunaSQL("")); 
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), 
				XorStringDecoderB.decryptWithFixedKey(""),
				XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), 
				XorStringDecoderB.decryptWithFixedKey(""),
				XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), 
				XorStringDecoderB.decryptWithFixedKey(""),
				XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MAIOR_QUE, ultimoId));
		select.add(new Ordem(XorStringDecoderB.decryptWithFixedKey("")));
		select.setLimit(1000);
		return select;
	}	

	/**
	 * Builds the DavItem page query. Its structure matches the service order item query, and it
	 * serves the same fallbacks in itensDav.
	 */
	private USelect getUSelectDavItem(final Long ultimoId)
	{
		USelect select = new USelect(XorStringDecoderB.decryptWithFixedKey(""));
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
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey(""), 
				XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey(""), 
				XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey(""), 
				XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), 
				XorStringDecoderB.decryptWithFixedKey(""), 
				XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), 
				XorStringDecoderB.decryptWithFixedKey(""), 
				XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), 
				XorStringDecoderB.decryptWithFixedKey(""), 
				XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), 
				XorStringDecoderB.decryptWithFixedKey(""), 
				XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey(""), 
				new String[] {XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")}));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 
				new String[] {XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")}));
		select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MAIOR_QUE, ultimoId));
		select.add(new Ordem(XorStringDecoderB.decryptWithFixedKey("")));
		select.setLimit(1000);
		return select;
	}	

	/**
	 * Builds the LogItem page query. It has no extra entries, because logItemDav hashes the row
	 * without overrides.
	 */
	private USelect getUSelectLogItemDav(final Long ultimoId)
	{
		USelect select = new USelect(XorStringDecoderB.decryptWithFixedKey(""));
		select.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey("")));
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
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MAIOR_QUE, ultimoId));
		select.add(new Ordem(XorStringDecoderB.decryptWithFixedKey("")));
		select.setLimit(1000);
		return select;
	}	

	/**
	 * Builds the Operacao page query, including the credit, debit and observation columns that
	 * operacao reads by name.
	 */
	private USelect getUSelectOperacao(final Long ultimoId)
	{
		USelect select = new USelect(XorStringDecoderB.decryptWithFixedKey(""));
		select.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(""));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		// Paging condition shared with the other queries. operacao stores the matching value in
		// ultimoId after each row.
		select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MAIOR_QUE, ultimoId));
		select.add(new Ordem(XorStringDecoderB.decryptWithFixedKey("")));
		select.setLimit(1000);
		return select;
	}

	/**
	 * Builds the ContaCliente page query, with one three-argument entry that provides the
	 * alternate value for the code.
	 */
	private USelect getUSelectContaCliente(final Long ultimoId)
	{
		USelect select = new USelect(XorStringDecoderB.decryptWithFixedKey(""));
		select.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(""));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), 
				XorStringDecoderB.decryptWithFixedKey(""),
				XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MAIOR_QUE, ultimoId));
		select.add(new Ordem(XorStringDecoderB.decryptWithFixedKey("")));
		select.setLimit(1000);
		return select;
	}


	/**
	 * Builds the ContaClienteItem page query. Each of its three-argument entries and its
	 * String-array entry provides a value that itensContaCliente reads by name for a fallback.
	 */
	private USelect getUSelectItensContaCliente(final Long ultimoId)
	{
		USelect select = new USelect(XorStringDecoderB.decryptWithFixedKey(""));
		select.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(""));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(""));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""),
				XorStringDecoderB.decryptWithFixedKey(""), 
				new String[] {XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")}));
		select.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey(""), 
				XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""),
				XorStringDecoderB.decryptWithFixedKey(""), 
				XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""),
				XorStringDecoderB.decryptWithFixedKey(""), 
				XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey(""), 
				XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""),
				XorStringDecoderB.decryptWithFixedKey(""), 
				XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""),
				XorStringDecoderB.decryptWithFixedKey(""), 
				XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey(""), 
				XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""),
				XorStringDecoderB.decryptWithFixedKey(""), 
				XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MAIOR_QUE, ultimoId));
		select.add(new Ordem(XorStringDecoderB.decryptWithFixedKey("")));
		select.setLimit(1000);
		return select;
	}

	/**
	 * Builds the Item page query used by itensOperacao. Its paging starts from -9999 rather than
	 * -1.
	 */
	private USelect getUSelectItem(final Long ultimoId)
	{
		USelect select = new USelect(XorStringDecoderB.decryptWithFixedKey(""));
		select.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(""));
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
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), 
				XorStringDecoderB.decryptWithFixedKey(""), 
				XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MAIOR_QUE, ultimoId));
		select.add(new Ordem(XorStringDecoderB.decryptWithFixedKey("")));
		select.setLimit(1000);
		return select;
	}

	/**
	 * Builds the payment totals page query. meiosPagamento passes its result set straight to
	 * gerarHash, so the columns listed here are what that call receives.
	 */
	private USelect getUSelectMeiosPagamento(final Long ultimoId)
	{
		USelect select = new USelect(XorStringDecoderB.decryptWithFixedKey(""));
		select.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(""));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(""));
		select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MAIOR_QUE, ultimoId));
		select.add(new Ordem(XorStringDecoderB.decryptWithFixedKey("")));
		select.setLimit(1000);
		return select;
	}

	/**
	 * Sends every progress message to the system log at INFO level. When a listener was given to
	 * implantar, the same text is also sent to it.
	 */
	private void logar(String mensagem)
	{
		// grava no log do sistema
		LogSistema.escreve(Log.INFO, mensagem);

		// mostra msgm para o usuario
		if (listenerProcesso != null)
		{
			listenerProcesso.mandarMensagem(mensagem, 0);
		}
	}

}
