/*
 * Recomputes a hash for the rows of a fixed series of tables and writes it back, together with
 * filled-in or fixed column values, through one update per row. implantar stores the progress
 * listener, runs implantarHash, which calls each table step in a fixed order, then changes the
 * version field of the Controle record and logs a closing message. Most steps page through their
 * table in batches of up to 1000 rows, filtered as greater than the last key read. Many turn each
 * row into a map with HashPafEcf.gerarMap, patch missing fields from fallback columns, hash the
 * map with gerarHash and write the result with upd; others hash the result-set row directly. The
 * state shared between methods is the singleton instance and the listener field that logar reads
 * to forward each progress message.
 */
package br.telnerio.commons.domain.regranegocio.pvdav;

import br.telnerio.commons.bridge.SessaoUtil;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.ColunaUPD;
import br.telnerio.commons.core.sql.usql.UUpdate;
import br.telnerio.commons.core.util.ListenerProcesso;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Controle;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.OrdemServico;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.SaldoEstoque;
import br.telnerio.commons.domain.pojo.pafecf.SaldoEstoquePaf;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocioSimplificada;
import br.telnerio.commons.domain.regranegocio.ControleRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.FilialRN;
import java.util.List;
import java.util.Map;

import evdemex.Genexus.Encryption;
import evdemex.HashInclusaoExclusao;
import evdemex.HashPafEcf;

import unnamed.XorStringDecoderB;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.domain.pojo.LogItem;
import br.telnerio.commons.domain.pojo.OrdemServicoItem;
import br.telnerio.commons.domain.pojo.pvdav.Dav;
import br.telnerio.commons.domain.pojo.pvdav.DavItem;
import java.math.BigDecimal;
import java.time.LocalDate;
import evlarix.pojo.ContaCliente;
import br.telnerio.commons.domain.pojo.Operacao;
import br.telnerio.commons.domain.pojo.pafecf.Ecf;
import br.telnerio.commons.domain.pojo.pafecf.ReducaoZ;
import br.telnerio.commons.domain.pojo.pafecf.TotalizadorReducaoZ;
import java.time.LocalDateTime;
import evlarix.pojo.ContaClienteItem;
import br.telnerio.commons.domain.pojo.Item;
import br.telnerio.commons.domain.pojo.Pagamento;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.pafecf.TipoOperacao;
import br.telnerio.commons.domain.pojo.pafecf.DocumentoEcf;
import br.telnerio.commons.domain.pojo.pafecf.TotalDiarioMeiosPagamento;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscal;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscalItem;
import br.telnerio.commons.domain.pojo.pafecf.RegistroE3Paf;
import br.telnerio.commons.domain.pojo.pafecf.TrocoTef;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.util.Log;
import br.telnerio.commons.core.util.LogSistema;

/**
 * Classe responsável por calcular os hashs dos registros.
 *
 */
public class ImplantarHashRN extends AbstractRegraNegocioSimplificada {

	/**
	 * Single shared instance, created on the first getInstance call. Because the listener is a
	 * field of this object, every caller shares whichever listener the latest implantar call
	 * stored.
	 */
	private static ImplantarHashRN instance;

	/**
	 * Creates the instance lazily on the first call and returns that same object on every later
	 * call, so the listenerProcesso field persists between runs.
	 */
	public static ImplantarHashRN getInstance() {
		if (instance == null) {
			instance = new ImplantarHashRN();
		}
		return instance;
	}

	/**
	 * Progress receiver set by implantar and read by logar. While it is null, messages go only to
	 * the system log; a non-null value stays in place after a run ends, until the next implantar
	 * call overwrites it.
	 */
	private ListenerProcesso listenerProcesso = null;

	/**
	 * Entry point. The listener is stored first because every table step reports through logar.
	 * The hash steps run before updateVersao, so the version field on Controle changes only if
	 * implantarHash returns normally. An exception from any step propagates out and leaves the
	 * version untouched.
	 */
	public void implantar(ListenerProcesso listenerProcesso) throws UnicoMensagemUsuarioException {
		this.listenerProcesso = listenerProcesso;

		implantarHash();

		updateVersao();

		// The closing message goes through logar, so it reaches the same listener as the per-batch
		// progress messages.
		logar(XorStringDecoderB.decode(""));
	}

	/**
	 * Loads the Controle record through ControleRN. When one exists, it sets versaoPafECF and
	 * saves the record with the current session from SessaoUtil. When buscar returns null, nothing
	 * is written and no error is raised, so the run still ends normally.
	 */
	private void updateVersao() throws UnicoMensagemUsuarioException {
		Controle controle = ControleRN.getInstance().buscar();
		if (controle != null) {
			controle.setVersaoPafECF("");

			ControleRN.getInstance().alterar(controle, SessaoUtil.getSessao());
		}
	}

	/**
	 * Runs every table step in sequence on the calling thread. Each step finishes its whole table
	 * before the next one starts, and the steps pass no values to one another. The position of a
	 * step in this list only decides when its rows are rewritten relative to the others.
	 */
	private void implantarHash() {
		// The tables listed by HashInclusaoExclusao are processed first, by that class itself,
		// before any of the per-table steps defined below.
		atualizaHashInclusaoExclusao();

		meiosPagamento();

		// controle builds no query here; it delegates entirely to HashPafEcf.gerarHashControle.
		controle();
		
		produto();
		
		saldoEstoque();
		saldoEstoquePaf();
		
		ordemServico();
		itensOrdemServico();

		dav();
		itensDav();
		logItemDav();

		// ecf is the one table step below that reads its table in a single unpaged query. The
		// steps around it page in batches.
		ecf();
		reducaoz();
		totalizadorReducaoz();
		contaCliente();
		itensContaCliente();

		operacao();
		itensOperacao();
		documentoEcf();
		pagamento();    
		trocoTef();
		
		notaFiscal();
		notaFiscalItens();
		
		registroE3();
	}
	
	/**
	 * Asks HashInclusaoExclusao for its table names. For each name it logs the name, then lets
	 * implantarHashRegistrosTabela process that table's records. An empty collection of names
	 * means nothing is logged and nothing is updated.
	 */
	private void atualizaHashInclusaoExclusao() {
		for (String tabela : HashInclusaoExclusao.getTabelas()) {
			logar(XorStringDecoderB.decode("") + tabela);

			HashInclusaoExclusao.implantarHashRegistrosTabela(tabela);
		}
	}
	
	/**
	 * Thin wrapper that passes the value to Encryption.encrypt64. Callers store the result in a
	 * separate update column next to the hash.
	 */
	private String encriptaNumeroSerie(String numeroSerie) {
		return Encryption.encrypt64(numeroSerie);
	}
	
	/**
	 * Writes a single row. It builds a UUpdate for the given table, entity class, id and column
	 * values, runs it, then closes the statement. Each call opens and closes its own Sql, so a
	 * full batch of 1000 rows issues 1000 separate updates.
	 */
	private void upd(String tabela, Class<?> clazz, Long id, ColunaUPD... colUPDs) {
		Sql sqlUpd = new Sql(new UUpdate(tabela, clazz, id, colUPDs));
		sqlUpd.executaUpdate();
		sqlUpd.close();
	}
	
	/**
	 * Rehashes product rows in keyset batches. The branch list is fetched once, before paging
	 * starts, so that rows with an empty branch CNPJ can take the CNPJ of the first branch that
	 * buscarLista returns.
	 */
	private void produto() {
		FilialRN filialRN = FilialRN.getInstance();		
		List<Filial> listaFilial = filialRN.buscarLista();
		Filial firstFilial = null;
		// firstFilial stays null when the branch list is null or empty. In that case, empty CNPJs
		// below are written back exactly as they were read.
		if (!Util.collectionNullOrEmpty(listaFilial)) {
			firstFilial = listaFilial.get(0);
		}
		
		String nomeTabela = XorStringDecoderB.decode("");
		logar(XorStringDecoderB.decode(""));
		// offset only counts processed rows for the progress message. The query itself is driven
		// by lastId, not by offset.
		long offset = (long) 0;
		// Starting at -1 lets the first greater-than filter accept every key from 0 upward.
		Long lastId = (long) -1;
		while (true) {
			// A fresh query for each batch returns up to 1000 rows past lastId, in the order set
			// by getUSelectProdutos.
			Sql sql = new Sql(getUSelectProdutos(lastId));
			sql.executaQuery();
			
			String cnpjFilial, numSerie, sitTributaria;
			int qtdRegistros = 0;
			while (sql.next()) {
				// lastId is overwritten on every row, so after the inner loop it holds the key of
				// the last row read, and the next batch starts after it. Example: with 2,350 rows
				// the batches hold 1000, 1000 and 350 rows, the progress messages show 1000, 2000
				// and 2350, and the fourth query returns nothing.
				lastId = sql.getLong(XorStringDecoderB.decode(""));
				cnpjFilial = sql.getString(XorStringDecoderB.decode(""));
				numSerie = sql.getString(XorStringDecoderB.decode(""));
				sitTributaria = sql.getString(XorStringDecoderB.decode(""));
				qtdRegistros++;
				
				// The map is built from the current row before any fallback is applied, so the put
				// calls below replace what gerarMap took from the result set under those keys.
				Map<String, Object> mapHash = HashPafEcf.getInstance().gerarMap(sql.getResultSet(), nomeTabela);
				
				// The fallback applies only when both tests hold: the CNPJ is null or empty, and
				// at least one branch exists. The map entry is replaced so that the hash uses the
				// same CNPJ that upd then stores.
				if (Util.stringNullOrEmpty(cnpjFilial)) {
					if (firstFilial != null) {
						cnpjFilial = firstFilial.getCnpj();
						mapHash.put(XorStringDecoderB.decode(""), cnpjFilial);
					}
				}

				// These two values are put on every row, not only when changed, replacing whatever
				// gerarMap stored under those keys.
				mapHash.put(XorStringDecoderB.decode(""), sitTributaria);
				mapHash.put(XorStringDecoderB.decode(""), numSerie);
				// The hash covers the patched map. upd then writes the hash and the same four
				// values, so the stored columns carry exactly the inputs the hash was computed
				// from.
				long hash = HashPafEcf.getInstance().gerarHash(mapHash, nomeTabela);

				upd(nomeTabela, Produto.class, lastId, new ColunaUPD(XorStringDecoderB.decode(""), hash),
						new ColunaUPD(XorStringDecoderB.decode(""), numSerie), new ColunaUPD(XorStringDecoderB.decode(""), sitTributaria),
						new ColunaUPD(XorStringDecoderB.decode(""), cnpjFilial));
			}
			// The statement is closed before the empty-batch test, so the final query that returns
			// no rows is released as well.
			sql.close();

			// Consulta sem registros: não há mais registros a implantar
			if (qtdRegistros == 0) {
				break;
			}

			offset += qtdRegistros;

			logar(XorStringDecoderB.decode("") + offset);
		}
	}
	
	/**
	 * Same keyset batching as produto, applied to stock balance rows. numSerie, sitTributaria,
	 * cnpjFilial, loja and situacao are put back into the map as read. codBarra is replaced from a
	 * fallback column only when empty. All six values are written together with the hash.
	 */
	private void saldoEstoque() {
		String nomeTabela = XorStringDecoderB.decode("");
		logar(XorStringDecoderB.decode(""));
		long offset = (long) 0;
		Long lastId = (long) -1;
		while (true) {
			// Each pass asks getUSelectSaldoEstoque for up to 1000 rows after lastId. An empty
			// result ends the method.
			Sql sql = new Sql(getUSelectSaldoEstoque(lastId));
			sql.executaQuery();
			
			int qtdRegistros = 0;
			String sitTributaria, numSerie, cnpjFilial, situacao, loja, codBarra;

			while (sql.next()) {
				lastId = sql.getLong(XorStringDecoderB.decode(""));
				qtdRegistros++;
				// The map is taken before the individual columns are read. Every put below
				// therefore overrides what gerarMap produced for that key.
				Map<String, Object> mapHash = HashPafEcf.getInstance().gerarMap(sql.getResultSet(), nomeTabela);

				numSerie = sql.getString("");
				sitTributaria = sql.getString(XorStringDecoderB.decode(""));
				cnpjFilial = sql.getString(XorStringDecoderB.decode(""));
				codBarra = sql.getString(XorStringDecoderB.decode(""));
				loja = sql.getString(XorStringDecoderB.decode(""));
				situacao = sql.getString(XorStringDecoderB.decode(""));
				
				// Putting the read values back into the map makes the hash input match the columns
				// that upd writes, even if gerarMap stored something different under those keys.
				mapHash.put(XorStringDecoderB.decode(""), numSerie);
				mapHash.put(XorStringDecoderB.decode(""), sitTributaria);
				mapHash.put(XorStringDecoderB.decode(""), cnpjFilial);
				
				// codBarra falls back to a second column only when it is null or empty. If that
				// column is empty too, the empty value is what gets hashed and written.
				if (Util.stringNullOrEmpty(codBarra)) {
					codBarra = sql.getString(XorStringDecoderB.decode(""));
					mapHash.put(XorStringDecoderB.decode(""), codBarra);
				}

				mapHash.put(XorStringDecoderB.decode(""), situacao);
				mapHash.put(XorStringDecoderB.decode(""), loja);

				// The hash is computed from the patched map. The update below stores the same six
				// values, so the hash and the row agree.
				long hash = HashPafEcf.getInstance().gerarHash(mapHash, nomeTabela);

				upd(nomeTabela, SaldoEstoque.class, lastId, new ColunaUPD(XorStringDecoderB.decode(""), hash),
						new ColunaUPD(XorStringDecoderB.decode(""), numSerie), new ColunaUPD(XorStringDecoderB.decode(""), sitTributaria),
						new ColunaUPD(XorStringDecoderB.decode(""), cnpjFilial), new ColunaUPD(XorStringDecoderB.decode(""), loja),
						new ColunaUPD(XorStringDecoderB.decode(""), situacao), new ColunaUPD(XorStringDecoderB.decode(""), codBarra));
			}
			// The statement is closed after every batch, including the final empty one.
			sql.close();

			// Consulta sem registros: não há mais registros a implantar
			if (qtdRegistros == 0) {
				break;
			}

			offset += qtdRegistros;

			logar(XorStringDecoderB.decode("") + offset);
		}
	}
	
	/**
	 * Repeats the steps of saldoEstoque line for line, but uses the select of
	 * getUSelectSaldoEstoquePaf and writes with the SaldoEstoquePaf class. Any change to how one
	 * of the two builds its hash input has to be made in the other as well.
	 */
	private void saldoEstoquePaf() {
		String nomeTabela = XorStringDecoderB.decode("");
		logar(XorStringDecoderB.decode(""));
		long offset = (long) 0;
		Long lastId = (long) -1;
		while (true) {
			// The batch query comes from getUSelectSaldoEstoquePaf and holds up to 1000 rows with
			// keys greater than lastId.
			Sql sql = new Sql(getUSelectSaldoEstoquePaf(lastId));
			sql.executaQuery();
			
			int qtdRegistros = 0;
			String sitTributaria, numSerie, cnpjFilial, situacao, loja, codBarra;

			while (sql.next()) {
				lastId = sql.getLong(XorStringDecoderB.decode(""));
				qtdRegistros++;
				// The map is built from the raw row. The five values put below replace its
				// entries, and codBarra's entry is replaced only when its fallback is taken.
				Map<String, Object> mapHash = HashPafEcf.getInstance().gerarMap(sql.getResultSet(), nomeTabela);
				
				numSerie = sql.getString("");
				sitTributaria = sql.getString(XorStringDecoderB.decode(""));
				cnpjFilial = sql.getString(XorStringDecoderB.decode(""));
				codBarra = sql.getString(XorStringDecoderB.decode(""));
				loja = sql.getString(XorStringDecoderB.decode(""));
				situacao = sql.getString(XorStringDecoderB.decode(""));

				mapHash.put(XorStringDecoderB.decode(""), numSerie);
				mapHash.put(XorStringDecoderB.decode(""), sitTributaria);
				mapHash.put(XorStringDecoderB.decode(""), cnpjFilial);
				
				// Same rule as in saldoEstoque: a null or empty codBarra takes a second column's
				// value, and the map is updated to match.
				if (Util.stringNullOrEmpty(codBarra)) {
					codBarra = sql.getString(XorStringDecoderB.decode(""));
					mapHash.put(XorStringDecoderB.decode(""), codBarra);
				}

				mapHash.put(XorStringDecoderB.decode(""), situacao);
				mapHash.put(XorStringDecoderB.decode(""), loja);

				// Hashing happens after every put, so the stored hash reflects the patched map and
				// the values written next.
				long hash = HashPafEcf.getInstance().gerarHash(mapHash, nomeTabela);

				upd(nomeTabela, SaldoEstoquePaf.class, lastId, new ColunaUPD(XorStringDecoderB.decode(""), hash),
						new ColunaUPD(XorStringDecoderB.decode(""), numSerie), new ColunaUPD(XorStringDecoderB.decode(""), sitTributaria),
						new ColunaUPD(XorStringDecoderB.decode(""), cnpjFilial), new ColunaUPD(XorStringDecoderB.decode(""), loja),
						new ColunaUPD(XorStringDecoderB.decode(""), situacao), new ColunaUPD(XorStringDecoderB.decode(""), codBarra));

			}
			sql.close();

			// Consulta sem registros: não há mais registros a implantar
			if (qtdRegistros == 0) {
				break;
			}

			offset += qtdRegistros;

			logar(XorStringDecoderB.decode("") + offset);
		}
	}
	
	/**
	 * Rehashes service-order rows in keyset batches. numeroFabricante, numeroEcf, mfAdicional and
	 * tipoEcf are each checked for null or empty. The first three fall back to another column of
	 * the row; tipoEcf falls back to a constant. Each replacement goes into the map before hashing
	 * and is written back with the hash.
	 */
	private void ordemServico() {
		String nomeTabela = XorStringDecoderB.decode("");
		logar(XorStringDecoderB.decode(""));
		long offset = (long) 0;
		Long lastId = (long) -1;
		while (true) {
			// Batch query of up to 1000 rows whose keys are greater than lastId.
			Sql sql = new Sql(getUSelectOrdemServico(lastId));
			sql.executaQuery();
			
			int qtdRegistros = 0;
			String numeroFabricante, numeroEcf, mfAdicional, tipoEcf;

			while (sql.next()) {
				lastId = sql.getLong(XorStringDecoderB.decode(""));
				qtdRegistros++;
				Map<String, Object> mapHash = HashPafEcf.getInstance().gerarMap(sql.getResultSet(), nomeTabela);
				
				numeroFabricante = sql.getString(XorStringDecoderB.decode(""));
				numeroEcf = sql.getString(XorStringDecoderB.decode(""));
				mfAdicional = sql.getString(XorStringDecoderB.decode(""));
				tipoEcf = sql.getString(XorStringDecoderB.decode(""));

				// The three read fallbacks follow the same pattern. Only a replaced value is put
				// into the map; a value already present keeps the entry that gerarMap built.
				if (Util.stringNullOrEmpty(numeroFabricante)) {
					numeroFabricante = sql.getString(XorStringDecoderB.decode(""));
					mapHash.put(XorStringDecoderB.decode(""), numeroFabricante);
				}
				if (Util.stringNullOrEmpty(numeroEcf)) {
					numeroEcf = sql.getString(XorStringDecoderB.decode(""));
					mapHash.put(XorStringDecoderB.decode(""), numeroEcf);
				}
				if (Util.stringNullOrEmpty(mfAdicional)) {
					mfAdicional = sql.getString(XorStringDecoderB.decode(""));
					mapHash.put(XorStringDecoderB.decode(""), mfAdicional);
				}

				// tipoEcf does not read the row: when it is empty it takes a constant, so every
				// row missing it ends up with the same value.
				if (Util.stringNullOrEmpty(tipoEcf)) {
					tipoEcf = XorStringDecoderB.decode("");
					mapHash.put(XorStringDecoderB.decode(""), tipoEcf);
				}

				// The hash includes every replacement made above. upd then stores those same four
				// values with it.
				long hash = HashPafEcf.getInstance().gerarHash(mapHash, nomeTabela);

				upd(nomeTabela, OrdemServico.class, lastId, new ColunaUPD(XorStringDecoderB.decode(""), hash),
						new ColunaUPD(XorStringDecoderB.decode(""), numeroFabricante), new ColunaUPD(XorStringDecoderB.decode(""), numeroEcf),
						new ColunaUPD(XorStringDecoderB.decode(""), mfAdicional), new ColunaUPD(XorStringDecoderB.decode(""), tipoEcf));

			}
			sql.close();

			// Consulta sem registros: não há mais registros a implantar
			if (qtdRegistros == 0) {
				break;
			}

			offset += qtdRegistros;

			logar(XorStringDecoderB.decode("") + offset);
		}
	}


    /**
     * Rehashes service-order item rows in keyset batches. Seven fields are filled from fallback
     * columns when null, zero or empty. Two decimal-place counts are derived and always put into
     * the map. upd writes all nine values plus the hash.
     */
    private void itensOrdemServico() {
        // seed is used in three roles: the key for gerarMap and gerarHash, and the table name for
        // upd. Changing it changes all three at once.
        String seed = XorStringDecoderB.decode("");
        logar(XorStringDecoderB.decode(""));
        Sql sql;
        Long ultimoId = -1L;
        Map<String, Object> campos;
        long totalItens = 0L;
        Long cod_cliente;
        LocalDate data_ecf;
        String CPF_CNPJ_CLIENTE;
        String nom_cliente;
        String nom_endereco;
        BigDecimal val_total;
        String hash_transacao;
        int casasDecimaisVTotal;
        int casasDecimaisVProd;
        // Lê em lotes a partir do último id processado até a consulta não retornar registros
        while (true) {
            sql = new Sql(getUSelectOrdemServicoItem(ultimoId));
            int numeroGerados = 0;
            // The for header runs the query once, then advances one row per iteration until the
            // batch is exhausted.
            for (sql.executaQuery(); sql.next(); ) {
                ultimoId = sql.getLong(XorStringDecoderB.decode(""));
                // The map is built before the individual fields are read. Each fallback below
                // overrides a single entry.
                campos = HashPafEcf.getInstance().gerarMap(sql.getResultSet(), seed);
                cod_cliente = sql.getLong(XorStringDecoderB.decode(""));
                data_ecf = sql.getDate(XorStringDecoderB.decode(""));
                CPF_CNPJ_CLIENTE = sql.getString(XorStringDecoderB.decode(""));
                nom_cliente = sql.getString(XorStringDecoderB.decode(""));
                nom_endereco = sql.getString(XorStringDecoderB.decode(""));
                val_total = sql.getBigDecimal(XorStringDecoderB.decode(""));
                hash_transacao = sql.getString(XorStringDecoderB.decode(""));
                // Decimal places of one numeric column, as counted by Util.getCasasDecimais, with
                // a floor of 2: a count of 0 or 1 becomes 2, while 3 stays 3.
                casasDecimaisVTotal = Util.getCasasDecimais(sql.getBigDecimal(XorStringDecoderB.decode("")));
                if (casasDecimaisVTotal < 2) {
                    casasDecimaisVTotal = 2;
                }

                // The second count has no floor, so a count of 0 is hashed and stored as 0.
                casasDecimaisVProd = Util.getCasasDecimais(sql.getBigDecimal(""));

                // Util.longNullOuZero treats both null and 0 as missing, so a client code of 0 is
                // also replaced by the fallback column.
                if (Util.longNullOuZero(cod_cliente)) {
                    cod_cliente = sql.getLong(XorStringDecoderB.decode(""));
                    campos.put(XorStringDecoderB.decode(""), cod_cliente);
                }
                // A null date takes the fallback column's value. That value is put into the map
                // even when it is null as well.
                if (data_ecf == null) {
                    data_ecf = sql.getDate(XorStringDecoderB.decode(""));
                    campos.put(XorStringDecoderB.decode(""), data_ecf);
                }
                if (Util.stringNullOrEmpty(CPF_CNPJ_CLIENTE)) {
                    CPF_CNPJ_CLIENTE = sql.getString(XorStringDecoderB.decode(""));
                    campos.put(XorStringDecoderB.decode(""), CPF_CNPJ_CLIENTE);
                }
                if (Util.stringNullOrEmpty(nom_cliente)) {
                    nom_cliente = sql.getString(XorStringDecoderB.decode(""));
                    campos.put(XorStringDecoderB.decode(""), nom_cliente);
                }
                if (Util.stringNullOrEmpty(nom_endereco)) {
                    nom_endereco = sql.getString(XorStringDecoderB.decode(""));
                    campos.put(XorStringDecoderB.decode(""), nom_endereco);
                }
                // Util.bigDecimalNullOrZero counts a zero total as missing, so a total of 0 is
                // replaced from the paired column.
                if (Util.bigDecimalNullOrZero(val_total)) {
                    val_total = sql.getBigDecimal(XorStringDecoderB.decode(""));
                    campos.put(XorStringDecoderB.decode(""), val_total);
                }
                if (Util.stringNullOrEmpty(hash_transacao)) {
                    hash_transacao = sql.getString(XorStringDecoderB.decode(""));
                    campos.put(XorStringDecoderB.decode(""), hash_transacao);
                }
                // Both counts are put on every row, not only when they change, so the hash always
                // sees the derived values, including the floored one.
                campos.put(XorStringDecoderB.decode(""), casasDecimaisVTotal);
                campos.put(XorStringDecoderB.decode(""), casasDecimaisVProd);

                // Last resort for the date written by upd: if data_ecf is still null after its
                // fallback, the map entry is tried, and then DataHoraFactory.getData(). This means
                // upd never receives a null date.
                if (data_ecf == null) {
                    data_ecf = (LocalDate) campos.get(XorStringDecoderB.decode(""));
                    if (data_ecf == null) {
                        data_ecf = DataHoraFactory.getData();
                    }
                }
                // The hash of the patched map is written in the same update as the nine field
                // values.
                Long hash = HashPafEcf.getInstance().gerarHash(campos, seed);
                upd(seed, OrdemServicoItem.class, ultimoId, new ColunaUPD(XorStringDecoderB.decode(""), data_ecf), new ColunaUPD(XorStringDecoderB.decode(""), CPF_CNPJ_CLIENTE), new ColunaUPD(XorStringDecoderB.decode(""), nom_cliente), new ColunaUPD(XorStringDecoderB.decode(""), hash_transacao), new ColunaUPD(XorStringDecoderB.decode(""), nom_endereco), new ColunaUPD(XorStringDecoderB.decode(""), val_total), new ColunaUPD(XorStringDecoderB.decode(""), cod_cliente), new ColunaUPD(XorStringDecoderB.decode(""), Integer.valueOf(casasDecimaisVTotal)), new ColunaUPD(XorStringDecoderB.decode(""), Integer.valueOf(casasDecimaisVProd)), new ColunaUPD(XorStringDecoderB.decode(""), hash));
                ++numeroGerados;
            }
            sql.close();
            // A batch with no rows ends the method. Totals are logged only after batches that
            // contained rows.
            if (numeroGerados == 0) {
                return;
            }
            totalItens = totalItens + (long)numeroGerados;
            logar(XorStringDecoderB.decode("") + totalItens);
        }
    }

    /**
     * Rehashes Dav rows in keyset batches. CPF_CNPJ_CLIENTE, nom_cliente and num_davAtual each
     * fall back to another column when null or empty. The replacements go into the map, and upd
     * writes them together with the hash.
     */
    private void dav() {
        String seed = XorStringDecoderB.decode("");
        logar(XorStringDecoderB.decode(""));
        Sql sql;
        // covalor is the paging key. It starts at -1 and is set from each row, so the next batch
        // begins after the last row read.
        Long covalor = -1L;
        long totalItensDav = 0L;
        String CPF_CNPJ_CLIENTE;
        String nom_cliente;
        String num_davAtual;
        Map<String, Object> mapCampos;
        while(true) {
            sql = new Sql(getUSelectDav(covalor));
            int numeroGerados = 0;
            for(sql.executaQuery(); sql.next(); ) {
                covalor = sql.getLong(XorStringDecoderB.decode(""));
                mapCampos = HashPafEcf.getInstance().gerarMap(sql.getResultSet(), seed);
                CPF_CNPJ_CLIENTE = sql.getString(XorStringDecoderB.decode(""));
                nom_cliente = sql.getString(XorStringDecoderB.decode(""));
                num_davAtual = sql.getString(XorStringDecoderB.decode(""));
                // Each fallback is independent: one missing field does not affect the others, and
                // a field that is present keeps the entry gerarMap built for it.
                if (Util.stringNullOrEmpty(CPF_CNPJ_CLIENTE)) {
                    CPF_CNPJ_CLIENTE = sql.getString(XorStringDecoderB.decode(""));
                    mapCampos.put(XorStringDecoderB.decode(""), CPF_CNPJ_CLIENTE);
                }

                if (Util.stringNullOrEmpty(nom_cliente)) {
                    nom_cliente = sql.getString(XorStringDecoderB.decode(""));
                    mapCampos.put(XorStringDecoderB.decode(""), nom_cliente);
                }

                if (Util.stringNullOrEmpty(num_davAtual)) {
                    num_davAtual = sql.getString(XorStringDecoderB.decode(""));
                    mapCampos.put(XorStringDecoderB.decode(""), num_davAtual);
                }

                // Hashing after the fallbacks keeps the stored hash consistent with the three
                // values written next to it.
                Long hash = HashPafEcf.getInstance().gerarHash(mapCampos, seed);
                this.upd(seed, Dav.class, covalor, new ColunaUPD[]{new ColunaUPD(XorStringDecoderB.decode(""), hash), new ColunaUPD(XorStringDecoderB.decode(""), CPF_CNPJ_CLIENTE), new ColunaUPD(XorStringDecoderB.decode(""), nom_cliente), new ColunaUPD(XorStringDecoderB.decode(""), num_davAtual)});
                ++numeroGerados;
            }
            sql.close();
            // An empty batch ends the method. Otherwise the running total is logged and the next
            // batch starts after covalor.
            if (numeroGerados == 0) {
                return;
            }
            totalItensDav += (long)numeroGerados;
            this.logar(XorStringDecoderB.decode("") + totalItensDav);
        }
    }

    /**
     * Same steps as itensOrdemServico, applied to DavItem rows: fallbacks for seven fields, two
     * decimal-place counts with the first floored at 2, a last-resort current date for data_ecf,
     * then one update carrying the hash.
     */
    private void itensDav() {
        String seed = XorStringDecoderB.decode("");
        logar(XorStringDecoderB.decode(""));
        Sql sql;
        Long ultimoId = -1L;
        Map<String, Object> campos;
        long totalItens = 0L;
        Long cod_cliente;
        LocalDate data_ecf;
        String CPF_CNPJ_CLIENTE;
        String nom_cliente;
        String nom_endereco;
        BigDecimal val_total;
        String hash_transacao;
        int casasDecimaisVTotal;
        int casasDecimaisVProd;
        while (true) {
            // Batch of up to 1000 DavItem rows after ultimoId, built by getUSelectDavItem.
            sql = new Sql(getUSelectDavItem(ultimoId));
            int numeroGerados = 0;
            for (sql.executaQuery(); sql.next(); ) {
                ultimoId = sql.getLong(XorStringDecoderB.decode(""));
                campos = HashPafEcf.getInstance().gerarMap(sql.getResultSet(), seed);
                cod_cliente = sql.getLong(XorStringDecoderB.decode(""));
                data_ecf = sql.getDate(XorStringDecoderB.decode(""));
                CPF_CNPJ_CLIENTE = sql.getString(XorStringDecoderB.decode(""));
                nom_cliente = sql.getString(XorStringDecoderB.decode(""));
                nom_endereco = sql.getString(XorStringDecoderB.decode(""));
                val_total = sql.getBigDecimal(XorStringDecoderB.decode(""));
                hash_transacao = sql.getString(XorStringDecoderB.decode(""));
                // Floor of 2 on the first count: 0 or 1 becomes 2, and 4 stays 4. The second count
                // below keeps its value as counted.
                casasDecimaisVTotal = Util.getCasasDecimais(sql.getBigDecimal(XorStringDecoderB.decode("")));
                if (casasDecimaisVTotal < 2) {
                    casasDecimaisVTotal = 2;
                }

                casasDecimaisVProd = Util.getCasasDecimais(sql.getBigDecimal(""));

                // A client code of null or 0 takes the paired column's value, and the map is
                // updated to match.
                if (Util.longNullOuZero(cod_cliente)) {
                    cod_cliente = sql.getLong(XorStringDecoderB.decode(""));
                    campos.put(XorStringDecoderB.decode(""), cod_cliente);
                }
                if (data_ecf == null) {
                    data_ecf = sql.getDate(XorStringDecoderB.decode(""));
                    campos.put(XorStringDecoderB.decode(""), data_ecf);
                }
                if (Util.stringNullOrEmpty(CPF_CNPJ_CLIENTE)) {
                    CPF_CNPJ_CLIENTE = sql.getString(XorStringDecoderB.decode(""));
                    campos.put(XorStringDecoderB.decode(""), CPF_CNPJ_CLIENTE);
                }
                if (Util.stringNullOrEmpty(nom_cliente)) {
                    nom_cliente = sql.getString(XorStringDecoderB.decode(""));
                    campos.put(XorStringDecoderB.decode(""), nom_cliente);
                }
                if (Util.stringNullOrEmpty(nom_endereco)) {
                    nom_endereco = sql.getString(XorStringDecoderB.decode(""));
                    campos.put(XorStringDecoderB.decode(""), nom_endereco);
                }
                if (Util.bigDecimalNullOrZero(val_total)) {
                    val_total = sql.getBigDecimal(XorStringDecoderB.decode(""));
                    campos.put(XorStringDecoderB.decode(""), val_total);
                }
                if (Util.stringNullOrEmpty(hash_transacao)) {
                    hash_transacao = sql.getString(XorStringDecoderB.decode(""));
                    campos.put(XorStringDecoderB.decode(""), hash_transacao);
                }
                campos.put(XorStringDecoderB.decode(""), casasDecimaisVTotal);
                campos.put(XorStringDecoderB.decode(""), casasDecimaisVProd);

                // When data_ecf is still null it is taken from the map entry, or else from
                // DataHoraFactory.getData(), so the stored date is never null.
                if (data_ecf == null) {
                    data_ecf = (LocalDate) campos.get(XorStringDecoderB.decode(""));
                    if (data_ecf == null) {
                        data_ecf = DataHoraFactory.getData();
                    }
                }
                // The hash of the patched map is stored with the nine values in one update per
                // row.
                Long hash = HashPafEcf.getInstance().gerarHash(campos, seed);
                upd(seed, DavItem.class, ultimoId, new ColunaUPD(XorStringDecoderB.decode(""), data_ecf), new ColunaUPD(XorStringDecoderB.decode(""), CPF_CNPJ_CLIENTE), new ColunaUPD(XorStringDecoderB.decode(""), nom_cliente), new ColunaUPD(XorStringDecoderB.decode(""), hash_transacao), new ColunaUPD(XorStringDecoderB.decode(""), nom_endereco), new ColunaUPD(XorStringDecoderB.decode(""), val_total), new ColunaUPD(XorStringDecoderB.decode(""), cod_cliente), new ColunaUPD(XorStringDecoderB.decode(""), Integer.valueOf(casasDecimaisVTotal)), new ColunaUPD(XorStringDecoderB.decode(""), Integer.valueOf(casasDecimaisVProd)), new ColunaUPD(XorStringDecoderB.decode(""), hash));
                ++numeroGerados;
            }
            sql.close();
            if (numeroGerados == 0) {
                return;
            }
            totalItens = totalItens + (long)numeroGerados;
            logar(XorStringDecoderB.decode("") + totalItens);
        }
    }

    /**
     * Rehashes LogItem rows with no field changes. Each row goes through gerarMap and gerarHash
     * unmodified, and only the hash column is written.
     */
    private void logItemDav() {
        String seed = XorStringDecoderB.decode("");
        logar(XorStringDecoderB.decode(""));
        Sql sql;
        Long covalor = -1L;
        long totalItensDav = 0L;
        Map<String, Object> mapCampos;
        while (true) {
            // Keyset batch of up to 1000 rows after covalor, from getUSelectLogItemDav.
            sql = new Sql(getUSelectLogItemDav(covalor));
            int numeroGerados = 0;
            for(sql.executaQuery(); sql.next(); ) {
                covalor = sql.getLong(XorStringDecoderB.decode(""));
                mapCampos = HashPafEcf.getInstance().gerarMap(sql.getResultSet(), seed);
                // No map entries are changed, so the hash depends only on the columns selected by
                // getUSelectLogItemDav.
                Long hash = HashPafEcf.getInstance().gerarHash(mapCampos, seed);
                this.upd(seed, LogItem.class, covalor, new ColunaUPD[]{new ColunaUPD(XorStringDecoderB.decode(""), hash)});
                ++numeroGerados;
            }
            sql.close();
            if (numeroGerados == 0) {
                return;
            }
            totalItensDav += (long)numeroGerados;
            this.logar(XorStringDecoderB.decode("") + totalItensDav);
        }
    }

    /**
     * Rehashes ContaCliente rows in keyset batches. One value, valor1, is replaced from a second
     * column when null or empty. It is written back with the hash, so the stored data and the hash
     * input agree.
     */
    private void contaCliente() {
        String seed = XorStringDecoderB.decode("");
        logar(XorStringDecoderB.decode(""));
        Sql sql;
        Long covalor = -1L;
        long totalItensDav = 0L;
        Map<String, Object> mapCampos;
        while (true) {
            sql = new Sql(getUSelectContaCliente(covalor));
            int numeroGerados = 0;
            for(sql.executaQuery(); sql.next(); ) {
                covalor = sql.getLong(XorStringDecoderB.decode(""));
                mapCampos = HashPafEcf.getInstance().gerarMap(sql.getResultSet(), seed);

                String valor1 = sql.getString(XorStringDecoderB.decode(""));
                // Only an empty or null valor1 is replaced and put into the map. A value already
                // present stays as gerarMap read it.
                if (Util.stringNullOrEmpty(valor1)) {
                    valor1 = sql.getString(XorStringDecoderB.decode(""));
                    mapCampos.put(XorStringDecoderB.decode(""), valor1);
                }

                // The hash and valor1 are written together, whether or not the fallback was taken.
                Long hash = HashPafEcf.getInstance().gerarHash(mapCampos, seed);
                this.upd(seed, ContaCliente.class, covalor, new ColunaUPD[]{new ColunaUPD(XorStringDecoderB.decode(""), hash), new ColunaUPD(XorStringDecoderB.decode(""), valor1)});
                ++numeroGerados;
            }
            sql.close();
            if (numeroGerados == 0) {
                return;
            }
            totalItensDav += (long)numeroGerados;
            this.logar(XorStringDecoderB.decode("") + totalItensDav);
        }
    }


	/**
	 * Rehashes ContaClienteItem rows in keyset batches. Nine fields are read and, when missing,
	 * replaced from a paired column and put into the map. Strings count as missing when null or
	 * empty, the Long when null or zero, the dates when null, and the two ints when zero. The hash
	 * of the patched map is written with all nine values in one update.
	 */
	private void itensContaCliente() {
		// chaveHash is both the key given to gerarMap and gerarHash and the table name passed to
		// upd.
		final String chaveHash = XorStringDecoderB.decode("");

		logar(XorStringDecoderB.decode(""));
		long qdadeGeral = 0;
		Long ultimoId = -1l;

		// processes in batches, resuming after the last id read, until a batch is empty
		while (true) {

			// Each pass queries up to 1000 rows after ultimoId. The loop ends on the first empty
			// pass.
			final Sql qry = new Sql(getUSelectItensContaCliente(ultimoId));

			int qdade = 0;
			for (qry.executaQuery(); qry.next();) {
				ultimoId = qry.getLong(XorStringDecoderB.decode(""));

				// The map is taken from the raw row first, so each fallback below overrides
				// exactly one entry.
				final Map<String, Object> valoresBD = HashPafEcf.getInstance()
						.gerarMap(qry.getResultSet(), chaveHash);

				String codigo = qry.getString(XorStringDecoderB.decode(""));
				if (Util.stringNullOrEmpty(codigo)) {
					codigo = qry.getString(XorStringDecoderB.decode(""));
					valoresBD.put(XorStringDecoderB.decode(""), codigo);
				}
				LocalDate dataCompetencia = qry.getDate("");
				if (dataCompetencia == null) {
					dataCompetencia = qry.getDate(XorStringDecoderB.decode(""));
					valoresBD.put("", dataCompetencia);
				}
				LocalDateTime dataHoraPosicao = qry.getDateTime(XorStringDecoderB.decode(""));
				if (dataHoraPosicao == null) {
					dataHoraPosicao = qry.getDateTime(XorStringDecoderB.decode(""));
					valoresBD.put(XorStringDecoderB.decode(""), dataHoraPosicao);
				}
				Long posicao = qry.getLong(XorStringDecoderB.decode(""));
				// Util.longNullOuZero makes a zero position count as missing, just like null.
				if (Util.longNullOuZero(posicao)) {
					posicao = qry.getLong(XorStringDecoderB.decode(""));
					valoresBD.put(XorStringDecoderB.decode(""), posicao);
				}
				String idCifraNsu = qry.getString(XorStringDecoderB.decode(""));
				if (Util.stringNullOrEmpty(idCifraNsu)) {
					idCifraNsu = qry.getString(XorStringDecoderB.decode(""));
					valoresBD.put(XorStringDecoderB.decode(""), idCifraNsu);
				}
				String idCifraOperacao = qry.getString(XorStringDecoderB.decode(""));
				if (Util.stringNullOrEmpty(idCifraOperacao)) {
					idCifraOperacao = qry.getString(XorStringDecoderB.decode(""));
					valoresBD.put(XorStringDecoderB.decode(""), idCifraOperacao);
				}
				String consumidor = qry.getString(XorStringDecoderB.decode(""));
				if (Util.stringNullOrEmpty(consumidor)) {
					consumidor = qry.getString(XorStringDecoderB.decode(""));
					valoresBD.put(XorStringDecoderB.decode(""), consumidor);
				}
				int numSequencia = qry.getInt(XorStringDecoderB.decode(""));
				// For both int fields, a value of 0 is taken as missing and triggers the fallback.
				if (numSequencia == 0) {
					numSequencia = qry.getInt(XorStringDecoderB.decode(""));
					valoresBD.put(XorStringDecoderB.decode(""), numSequencia);
				}
				int cupomSequencia = qry.getInt(XorStringDecoderB.decode(""));
				if (cupomSequencia == 0) {
					cupomSequencia = qry.getInt(XorStringDecoderB.decode(""));
					valoresBD.put(XorStringDecoderB.decode(""), cupomSequencia);
				}

				// The hash is computed only after every fallback has been applied. The update then
				// stores the hash with the nine possibly replaced values.
				final long hashGerado = HashPafEcf.getInstance().gerarHash(
						valoresBD, chaveHash);

				qdade++;
				upd(
						chaveHash,
						ContaClienteItem.class,
						ultimoId,
						new ColunaUPD(XorStringDecoderB.decode(""), hashGerado),
						new ColunaUPD(XorStringDecoderB.decode(""), codigo),
						new ColunaUPD("", dataCompetencia),
						new ColunaUPD(XorStringDecoderB.decode(""), dataHoraPosicao),
						new ColunaUPD(XorStringDecoderB.decode(""), posicao),
						new ColunaUPD(XorStringDecoderB.decode(""), idCifraNsu),
						new ColunaUPD(XorStringDecoderB.decode(""), idCifraOperacao),
						new ColunaUPD(XorStringDecoderB.decode(""), consumidor),
						new ColunaUPD(XorStringDecoderB.decode(""), numSequencia),
						new ColunaUPD(XorStringDecoderB.decode(""), cupomSequencia));
			}
			qry.close();

			if (qdade == 0) {
				break;
			}

			qdadeGeral += qdade;

			// The message is the prefix followed by the running total, the same shape as the
			// progress messages of the other steps.
			logar(new StringBuilder().insert(0, XorStringDecoderB.decode("")).append(qdadeGeral).toString());

		}

	}

	/**
	 * Rehashes every Ecf row in one unpaged query. sh02 through sh09 are set to fixed values on
	 * every row, sh01 keeps its value unless empty, and fornecedorSh is passed through
	 * encriptaNumeroSerie. All of these and the hash are written in one update per row.
	 */
	private void ecf() {
		final String chaveHash = XorStringDecoderB.decode("");

		logar(XorStringDecoderB.decode(""));

		// getUSelectEcf sets no filter and no limit, so the whole table is read as a single result
		// set. No progress count is logged.
		final Sql qry = new Sql(getUSelectEcf());
		for (qry.executaQuery(); qry.next();) {

			final Long ecfId = qry.getLong("");
			final String fornecedorSh = qry.getString(XorStringDecoderB.decode(""));
			String sh01 = qry.getString(XorStringDecoderB.decode(""));

			// The map is built from the row before the constants are applied. The puts below
			// replace whatever the row held for those keys.
			final Map<String, Object> valoresBD = HashPafEcf.getInstance()
					.gerarMap(qry.getResultSet(), chaveHash);

			// The value read into fornecedorSh is encrypted before anything else changes, and that
			// result is written to its own column.
			final String numeroSerieCriptografado = encriptaNumeroSerie(fornecedorSh);

			final String sh02 = XorStringDecoderB.decode("");
			// The constants are put into the map before hashing, so the hash matches the values
			// upd writes over the stored ones.
			valoresBD.put(XorStringDecoderB.decode(""), sh02);
			final String sh03 = "";
			valoresBD.put(XorStringDecoderB.decode(""), sh03);
			final String sh04 = XorStringDecoderB.decode("");
			valoresBD.put(XorStringDecoderB.decode(""), sh04);
			final String sh05 = XorStringDecoderB.decode("");
			valoresBD.put(XorStringDecoderB.decode(""), sh05);
			final String sh06 = XorStringDecoderB.decode("");
			valoresBD.put(XorStringDecoderB.decode(""), sh06);
			final String sh07 = XorStringDecoderB.decode("");
			valoresBD.put(XorStringDecoderB.decode(""), sh07);
			final String sh08 = XorStringDecoderB.decode("");
			valoresBD.put(XorStringDecoderB.decode(""), sh08);
			final String sh09 = XorStringDecoderB.decode("");
			valoresBD.put(XorStringDecoderB.decode(""), sh09);
			// sh01 is the only one of these fields taken from the row. It is replaced by a
			// constant only when null or empty.
			if (Util.stringNullOrEmpty(sh01)) {
				sh01 = XorStringDecoderB.decode("");
				valoresBD.put(XorStringDecoderB.decode(""), sh01);
			}
			final long hashGerado = HashPafEcf.getInstance().gerarHash(
					valoresBD, chaveHash);
			upd(chaveHash,
					Ecf.class,
					ecfId,
					new ColunaUPD(XorStringDecoderB.decode(""), hashGerado),
					new ColunaUPD(XorStringDecoderB.decode(""), sh02),
					new ColunaUPD(XorStringDecoderB.decode(""), sh03),
					new ColunaUPD(XorStringDecoderB.decode(""), sh04),
					new ColunaUPD(XorStringDecoderB.decode(""), sh05),
					new ColunaUPD(XorStringDecoderB.decode(""), sh06),
					new ColunaUPD(XorStringDecoderB.decode(""), sh07),
					new ColunaUPD(XorStringDecoderB.decode(""), sh08),
					new ColunaUPD(XorStringDecoderB.decode(""), sh09),
					new ColunaUPD(XorStringDecoderB.decode(""), sh01),
					new ColunaUPD(XorStringDecoderB.decode(""),
							numeroSerieCriptografado));

		}
		qry.close();

	}

	/**
	 * Rehashes ReducaoZ rows in keyset batches. The hash is taken directly from the current
	 * result-set row. The counter read with getInt and the encrypted value are written in the same
	 * update, but neither is added to a map first.
	 */
	private void reducaoz() {
		final String chaveHash = XorStringDecoderB.decode("");

		logar(XorStringDecoderB.decode(""));
		long qdadeGeral = 0;
		Long ultimoId = -1l;

		// processes in batches, resuming after the last id read, until a batch is empty
		while (true) {

			// Batch query of up to 1000 rows after ultimoId, from getUSelectReducaoZ.
			final Sql qry = new Sql(getUSelectReducaoZ(ultimoId));

			int qdade = 0;
			for (qry.executaQuery(); qry.next();) {
				ultimoId = qry.getLong(XorStringDecoderB.decode(""));
				// Read as a primitive int and written back as read, alongside the hash.
				final int contadorReducao = qry.getInt(XorStringDecoderB.decode(""));

				final String shEcf = encriptaNumeroSerie(qry
						.getString(XorStringDecoderB.decode("")));

				// Hashing uses the result-set overload of gerarHash, so no field is patched before
				// hashing.
				final long hashGerado = HashPafEcf.getInstance().gerarHash(
						qry.getResultSet(), chaveHash);

				qdade++;
				upd(chaveHash,
						ReducaoZ.class,
						ultimoId,
						new ColunaUPD(XorStringDecoderB.decode(""), hashGerado),
						new ColunaUPD(XorStringDecoderB.decode(""), contadorReducao),
						new ColunaUPD(XorStringDecoderB.decode(""), shEcf));
			}
			qry.close();

			// The loop stops at the first batch with no rows; otherwise the running total is
			// logged.
			if (qdade == 0) {
				break;
			}

			qdadeGeral += qdade;

			logar(new StringBuilder().insert(0, XorStringDecoderB.decode("")).append(qdadeGeral).toString());

		}

	}

	/**
	 * Rehashes TotalizadorReducaoZ rows in keyset batches. Each row is hashed straight from the
	 * result set, and the hash is written together with an encrypted value read from the row.
	 */
	private void totalizadorReducaoz() {
		final String chaveHash = XorStringDecoderB.decode("");

		logar(XorStringDecoderB.decode(""));
		long qdadeGeral = 0;
		Long ultimoId = -1l;

		// processes in batches, resuming after the last id read, until a batch is empty
		while (true) {

			// Each pass reads up to 1000 rows with keys greater than ultimoId.
			final Sql qry = new Sql(getUSelectTotalizadorReducaoZ(ultimoId));

			int qdade = 0;
			for (qry.executaQuery(); qry.next();) {
				ultimoId = qry.getLong(XorStringDecoderB.decode(""));

				final String shEcf = encriptaNumeroSerie(qry
						.getString(XorStringDecoderB.decode("")));

				// No map is built here: the row is hashed exactly as getUSelectTotalizadorReducaoZ
				// selected it.
				final long hashGerado = HashPafEcf.getInstance().gerarHash(
						qry.getResultSet(), chaveHash);

				qdade++;
				upd(chaveHash,
						TotalizadorReducaoZ.class,
						ultimoId,
						new ColunaUPD(XorStringDecoderB.decode(""), hashGerado),
						new ColunaUPD(XorStringDecoderB.decode(""), shEcf));
			}
			qry.close();

			if (qdade == 0) {
				break;
			}

			qdadeGeral += qdade;

			logar(new StringBuilder().insert(0, XorStringDecoderB.decode("")).append(qdadeGeral).toString());

		}

	}

	/**
	 * Rehashes Operacao rows in keyset batches. Each row derives flag values from its cancellation
	 * and discount totals, puts them and a zero into the map, and hashes it. The update writes the
	 * hash, the derived values, the encrypted value and the CNPJ as returned by
	 * Util.apenasNumeros.
	 */
	private void operacao() {
		final String chaveHash = XorStringDecoderB.decode("");

		logar(XorStringDecoderB.decode(""));
		long qdadeGeral = 0;
		Long ultimoId = -1l;

		// processes in batches, resuming after the last id read, until a batch is empty
		while (true) {

			// Batch of up to 1000 rows after ultimoId, from getUSelectOperacao.
			final Sql qry = new Sql(getUSelectOperacao(ultimoId));
			int qdade = 0;
			for (qry.executaQuery(); qry.next();) {
				ultimoId = qry.getLong(XorStringDecoderB.decode(""));

				final String shEcf = encriptaNumeroSerie(qry
						.getString(XorStringDecoderB.decode("")));

				final BigDecimal vlrTotalCancelamento = qry
						.getBigDecimal(XorStringDecoderB.decode(""));
				final BigDecimal vlrTotalDesconto = qry
						.getBigDecimal(XorStringDecoderB.decode(""));
				// The CNPJ column passes through Util.apenasNumeros before it is written. Its map
				// entry is not replaced.
				final String cnpj = Util.apenasNumeros(qry
						.getString(XorStringDecoderB.decode("")));

				String vlrTotalCancelamento1 = "";
				String vlrTotalDesconto1 = "";
				String naturezaOperacao2 = "";
				// Cancellation takes precedence over discount. Cancellation 10.00 with discount
				// 5.00 sets only vlrTotalCancelamento1. Cancellation 0 with discount 5.00 sets
				// only vlrTotalDesconto1. If both are 0, both keep their initial value. compareTo
				// ignores scale, so 0.00 counts as zero.
				if (vlrTotalCancelamento.compareTo(BigDecimal.ZERO) > 0) {
					naturezaOperacao2 = "";
					vlrTotalCancelamento1 = XorStringDecoderB.decode("");
				} else {
					if (vlrTotalDesconto.compareTo(BigDecimal.ZERO) > 0) {
						naturezaOperacao2 = "";
						vlrTotalDesconto1 = XorStringDecoderB.decode("");
					}
				}

				// The map is built after the flags are derived, but from the raw row. The four
				// puts below then override its entries.
				final Map<String, Object> valoresBD = HashPafEcf.getInstance()
						.gerarMap(qry.getResultSet(), chaveHash);
				valoresBD.put(XorStringDecoderB.decode(""), vlrTotalCancelamento1);
				valoresBD.put(XorStringDecoderB.decode(""), vlrTotalDesconto1);
				// A zero is stored under this key for every row, and upd writes the same zero.
				valoresBD.put(XorStringDecoderB.decode(""), BigDecimal.ZERO);
				valoresBD.put(XorStringDecoderB.decode(""), naturezaOperacao2);
				// The hash covers the four overridden entries, which upd writes next to it.
				final long hashGerado = HashPafEcf.getInstance().gerarHash(
						valoresBD, chaveHash);

				qdade++;
				upd(chaveHash,
						Operacao.class,
						ultimoId,
						new ColunaUPD(XorStringDecoderB.decode(""), hashGerado),
						new ColunaUPD(XorStringDecoderB.decode(""), vlrTotalCancelamento1),
						new ColunaUPD(XorStringDecoderB.decode(""), vlrTotalDesconto1),
						new ColunaUPD(XorStringDecoderB.decode(""), BigDecimal.ZERO),
						new ColunaUPD(XorStringDecoderB.decode(""), naturezaOperacao2),
						new ColunaUPD(XorStringDecoderB.decode(""), shEcf),
						new ColunaUPD(XorStringDecoderB.decode(""), cnpj));
			}
			qry.close();

			if (qdade == 0) {
				break;
			}

			qdadeGeral += qdade;

			logar(new StringBuilder().insert(0, XorStringDecoderB.decode("")).append(qdadeGeral).toString());

		}

	}


    /**
     * Rehashes Item rows in keyset batches. It reads nine fields, derives two decimal-place counts
     * and an encrypted value, fills empty strings and zero ints from fallback columns, and sets
     * three amounts to zero. All of these are written with the hash.
     */
    private void itensOperacao() {
        String key = XorStringDecoderB.decode("");
        logar(XorStringDecoderB.decode(""));
        long qtdTotal = 0;

        // processa em lotes, a partir do último id lido
        Long id = -9999L;
        while (true) {
            Sql sqlTemp = new Sql(getUSelectItem(id));
            Sql sql = sqlTemp;

            sql.executaQuery();

            int qtdPrograma = 0;
            while (sql.next()) {
                // id is overwritten per row, so the next pass continues after the last Item row
                // read.
                id = sql.getLong(XorStringDecoderB.decode(""));

                Map<String, Object> hash = HashPafEcf.getInstance().gerarMap(sql.getResultSet(), key);

                String numeroSerie = sql.getString(XorStringDecoderB.decode(""));
                // trim runs on the value as read, so a code made only of spaces counts as empty
                // below and takes the fallback column, which is trimmed the same way.
                String codigoProduto = sql.getString(XorStringDecoderB.decode("")).trim();
                String siglaUnidadeMedida = sql.getString(XorStringDecoderB.decode(""));
                int situacaoTributaria = sql.getInt(XorStringDecoderB.decode(""));
                String cestItem = sql.getString(XorStringDecoderB.decode(""));
                String codigoMarca = sql.getString(XorStringDecoderB.decode(""));
                String siglaTipoArmazenagem = sql.getString(XorStringDecoderB.decode(""));
                int classificacaoItem = sql.getInt(XorStringDecoderB.decode(""));
                int originalMercadoria = sql.getInt(XorStringDecoderB.decode(""));

                // Encryption uses numeroSerie as first read, before its fallback below. The
                // encrypted column therefore comes from the original value, even when the map
                // later receives a replacement.
                String encriptado = this.encriptaNumeroSerie(numeroSerie);

                // Floor of 2 on the first count: 0 or 1 becomes 2. The second count is stored as
                // counted.
                int casasDecQtde = Util.getCasasDecimais(sql.getBigDecimal(XorStringDecoderB.decode("")));
                if (casasDecQtde < 2){
                    casasDecQtde = 2;
                }
                int casasDecValor = Util.getCasasDecimais(sql.getBigDecimal(""));

                if (Util.stringNullOrEmpty(numeroSerie)) {
                    numeroSerie = sql.getString(XorStringDecoderB.decode(""));
                    hash.put(XorStringDecoderB.decode(""), numeroSerie);
                }
                if (Util.stringNullOrEmpty(codigoProduto)) {
                    codigoProduto = sql.getString(XorStringDecoderB.decode("")).trim();
                    hash.put(XorStringDecoderB.decode(""), codigoProduto);
                }
                if (Util.stringNullOrEmpty(siglaUnidadeMedida)) {
                    siglaUnidadeMedida = sql.getString(XorStringDecoderB.decode(""));
                    hash.put(XorStringDecoderB.decode(""), siglaUnidadeMedida);
                }
                // For the three int fields, a value of 0 counts as missing and takes the paired
                // column.
                if (situacaoTributaria == 0) {
                    situacaoTributaria = sql.getInt(XorStringDecoderB.decode(""));
                    hash.put(XorStringDecoderB.decode(""), situacaoTributaria);
                }
                if (classificacaoItem == 0) {
                    classificacaoItem = sql.getInt(XorStringDecoderB.decode(""));
                    hash.put(XorStringDecoderB.decode(""), classificacaoItem);
                }
                if (originalMercadoria == 0) {
                    originalMercadoria = sql.getInt(XorStringDecoderB.decode(""));
                    hash.put(XorStringDecoderB.decode(""), originalMercadoria);
                }
                if (Util.stringNullOrEmpty(cestItem)) {
                    cestItem = sql.getString(XorStringDecoderB.decode(""));
                    hash.put(XorStringDecoderB.decode(""), cestItem);
                }
                if (Util.stringNullOrEmpty(codigoMarca)) {
                    codigoMarca = sql.getString(XorStringDecoderB.decode(""));
                    hash.put(XorStringDecoderB.decode(""), codigoMarca);
                }
                // siglaTipoArmazenagem has two levels of fallback: first the paired column, then,
                // if that is also empty, a constant. Only after both is it put into the map.
                if (Util.stringNullOrEmpty(siglaTipoArmazenagem)) {
                    siglaTipoArmazenagem = sql.getString(XorStringDecoderB.decode(""));
                    if (Util.stringNullOrEmpty(siglaTipoArmazenagem)) {
                        siglaTipoArmazenagem = XorStringDecoderB.decode("");
                    }
                    hash.put(XorStringDecoderB.decode(""), siglaTipoArmazenagem);
                }
                // The two counts are put on every row, so the hash always includes the floored
                // first count.
                hash.put(XorStringDecoderB.decode(""), casasDecQtde);
                hash.put(XorStringDecoderB.decode(""), casasDecValor);
                // Three amounts are forced to BigDecimal.ZERO in both the map and the update,
                // whatever the row held.
                hash.put(XorStringDecoderB.decode(""), BigDecimal.ZERO);
                hash.put(XorStringDecoderB.decode(""), BigDecimal.ZERO);
                hash.put(XorStringDecoderB.decode(""), BigDecimal.ZERO);
                // The hash is computed after every override. The update writes all fifteen values,
                // the hash and the encrypted value.
                long ls = HashPafEcf.getInstance().gerarHash(hash, key);
                upd(key, Item.class, id
                        , new ColunaUPD(XorStringDecoderB.decode(""), numeroSerie)
                        , new ColunaUPD(XorStringDecoderB.decode(""), codigoProduto)
                        , new ColunaUPD(XorStringDecoderB.decode(""), siglaUnidadeMedida)
                        , new ColunaUPD(XorStringDecoderB.decode(""), situacaoTributaria)
                        , new ColunaUPD(XorStringDecoderB.decode(""), classificacaoItem)
                        , new ColunaUPD(XorStringDecoderB.decode(""), originalMercadoria)
                        , new ColunaUPD(XorStringDecoderB.decode(""), cestItem)
                        , new ColunaUPD(XorStringDecoderB.decode(""), codigoMarca)
                        , new ColunaUPD(XorStringDecoderB.decode(""), siglaTipoArmazenagem)
                        , new ColunaUPD(XorStringDecoderB.decode(""), casasDecQtde)
                        , new ColunaUPD(XorStringDecoderB.decode(""), casasDecValor)
                        , new ColunaUPD(XorStringDecoderB.decode(""), BigDecimal.ZERO)
                        , new ColunaUPD(XorStringDecoderB.decode(""), BigDecimal.ZERO)
                        , new ColunaUPD(XorStringDecoderB.decode(""), BigDecimal.ZERO)
                        , new ColunaUPD(XorStringDecoderB.decode(""), ls)
                        , new ColunaUPD(XorStringDecoderB.decode(""),encriptado)
                );
                qtdPrograma++;
            }
            sql.close();
            // An empty batch ends the loop. A full batch adds its count to qtdTotal for the
            // progress message.
            if (qtdPrograma == 0) break;

            qtdTotal += qtdPrograma;
            logar(XorStringDecoderB.decode("") + qtdTotal);
        }


    }

    /**
     * Rehashes Pagamento rows in keyset batches. Besides the string and int fallbacks, it derives
     * a change flag and amount and, depending on the operation type, backfills either
     * originalMercadoria or seqMeio. The hash of the patched map is written with every derived
     * value and the encrypted value.
     */
    private void pagamento() {
        String key = XorStringDecoderB.decode("");
        logar(XorStringDecoderB.decode(""));
        long qtdTotal = 0;

        Long id = -1L;
        while (true) {
            Sql sqlTemp = new Sql(getUSelectPagamento(id));
            Sql sql = sqlTemp;

            sql.executaQuery();

            int qtdPrograma = 0;
            while (sql.next()) {
                // id advances per row, so each pass continues after the last payment read.
                id = sql.getLong(XorStringDecoderB.decode(""));

                Map<String, Object> hash = HashPafEcf.getInstance().gerarMap(sql.getResultSet(), key);

                String numeroSerie = sql.getString(XorStringDecoderB.decode(""));
                String codigoProduto = sql.getString(XorStringDecoderB.decode("")).trim();
                String siglaUnidadeMedida = sql.getString(XorStringDecoderB.decode(""));
                int situacaoTributaria = sql.getInt(XorStringDecoderB.decode(""));
                String denominacao = sql.getString(XorStringDecoderB.decode(""));
                int classificacaoItem = sql.getInt(XorStringDecoderB.decode(""));
                int originalMercadoria = sql.getInt(XorStringDecoderB.decode(""));
                int seqMeio = sql.getInt(XorStringDecoderB.decode(""));
                // Any positive value becomes 1 and anything else becomes 0: 5 gives 1, while 0 or
                // -2 give 0.
                int possuiTroco = sql.getInt(XorStringDecoderB.decode("")) > 0 ? 1 : 0;
                String gordura = "";
                BigDecimal valorTroco = BigDecimal.ZERO;
                // EnumUtils.getPorId maps the stored int to a TipoOperacao. A result that matches
                // none of the three types tested below takes the else branch.
                TipoOperacao tipoOperacao = EnumUtils.getPorId(TipoOperacao.class, sql.getInt(XorStringDecoderB.decode("")));

                // Encrypted from numeroSerie as first read, before any fallback replaces it in the
                // map.
                String encriptado = this.encriptaNumeroSerie(numeroSerie);

                if (Util.stringNullOrEmpty(numeroSerie)) {
                    numeroSerie = sql.getString(XorStringDecoderB.decode(""));
                    hash.put(XorStringDecoderB.decode(""), numeroSerie);
                }
                if (Util.stringNullOrEmpty(codigoProduto)) {
                    codigoProduto = sql.getString(XorStringDecoderB.decode("")).trim();
                    hash.put(XorStringDecoderB.decode(""), codigoProduto);
                }
                if (Util.stringNullOrEmpty(siglaUnidadeMedida)) {
                    siglaUnidadeMedida = sql.getString(XorStringDecoderB.decode(""));
                    hash.put(XorStringDecoderB.decode(""), siglaUnidadeMedida);
                }
                if (situacaoTributaria == 0) {
                    situacaoTributaria = sql.getInt(XorStringDecoderB.decode(""));
                    hash.put(XorStringDecoderB.decode(""), situacaoTributaria);
                }
                if (Util.stringNullOrEmpty(denominacao)) {
                    denominacao = sql.getString(XorStringDecoderB.decode(""));
                    hash.put(XorStringDecoderB.decode(""), denominacao);
                }
                // classificacaoItem is tested with Util.intNullOuZero; a value of 0 takes the
                // paired column.
                if (Util.intNullOuZero(classificacaoItem)) {
                    classificacaoItem = sql.getInt(XorStringDecoderB.decode(""));
                    hash.put(XorStringDecoderB.decode(""), classificacaoItem);
                }
                // Only rows with the change flag set read valorTroco. All other rows hash and
                // store BigDecimal.ZERO and the initial gordura.
                if (possuiTroco != 0){
                    gordura = "";
                    valorTroco = sql.getBigDecimal(XorStringDecoderB.decode(""));
                }

                // Both values are put on every row, so the hash always contains the change amount,
                // even when it is zero.
                hash.put(XorStringDecoderB.decode(""),gordura);
                hash.put(XorStringDecoderB.decode(""), valorTroco);

                // For VENDA, DESCARGA_PREVENDAS and RESGATE_CARTAO_FIDELIDADE, originalMercadoria
                // is backfilled when it is 0. Every other type, including an unmapped one,
                // backfills seqMeio when it is 0. Each branch also puts a literal 0 under one key.
                if (tipoOperacao == TipoOperacao.VENDA || tipoOperacao == TipoOperacao.DESCARGA_PREVENDAS || tipoOperacao == TipoOperacao.RESGATE_CARTAO_FIDELIDADE) {
                    if (originalMercadoria == 0) {
                        originalMercadoria = sql.getInt(XorStringDecoderB.decode(""));
                        hash.put(XorStringDecoderB.decode(""), originalMercadoria);
                        hash.put(XorStringDecoderB.decode(""), 0);
                    }
                } else {
                    if (seqMeio == 0) {
                        seqMeio = sql.getInt(XorStringDecoderB.decode(""));
                        hash.put(XorStringDecoderB.decode(""), 0);
                        hash.put(XorStringDecoderB.decode(""), seqMeio);
                    }
                }
                // The hash covers every put above. The update writes the twelve values with it.
                long ls = HashPafEcf.getInstance().gerarHash(hash, key);
                upd(key, Pagamento.class, id
                        , new ColunaUPD(XorStringDecoderB.decode(""), numeroSerie)
                        , new ColunaUPD(XorStringDecoderB.decode(""), codigoProduto)
                        , new ColunaUPD(XorStringDecoderB.decode(""), siglaUnidadeMedida)
                        , new ColunaUPD(XorStringDecoderB.decode(""), situacaoTributaria)
                        , new ColunaUPD(XorStringDecoderB.decode(""), denominacao)
                        , new ColunaUPD(XorStringDecoderB.decode(""), classificacaoItem)
                        , new ColunaUPD(XorStringDecoderB.decode(""), originalMercadoria)
                        , new ColunaUPD(XorStringDecoderB.decode(""), seqMeio)
                        , new ColunaUPD(XorStringDecoderB.decode(""), gordura)
                        , new ColunaUPD(XorStringDecoderB.decode(""), valorTroco)
                        , new ColunaUPD(XorStringDecoderB.decode(""), ls)
                        , new ColunaUPD(XorStringDecoderB.decode(""),encriptado)
                );
                qtdPrograma++;
            }
            sql.close();
            if (qtdPrograma == 0) break;

            qtdTotal += qtdPrograma;
            logar(XorStringDecoderB.decode("") + qtdTotal);
        }
    }

    /**
     * Rehashes DocumentoEcf rows in keyset batches. Each row is hashed straight from the result
     * set and written with an encrypted value read from the row.
     */
    private void documentoEcf() {
        String key = XorStringDecoderB.decode("");
        logar(XorStringDecoderB.decode(""));
        long qtdTotal = 0;

        Long id = -1L;
        while (true) {
            Sql sqlTemp = new Sql(getUSelectDocumentoEcf(id));
            Sql sql = sqlTemp;

            sql.executaQuery();

            int qtdPrograma = 0;
            while (sql.next()) {
                id = sql.getLong(XorStringDecoderB.decode(""));
                String encriptado = this.encriptaNumeroSerie(sql.getString(XorStringDecoderB.decode("")));
                // No map is built, so the hash reflects exactly the columns chosen in
                // getUSelectDocumentoEcf.
                long ls = HashPafEcf.getInstance().gerarHash(sql.getResultSet(), key);
                upd(key, DocumentoEcf.class, id, new ColunaUPD(XorStringDecoderB.decode(""), ls),new ColunaUPD(XorStringDecoderB.decode(""), encriptado));
                qtdPrograma++;
            }
            sql.close();
            if (qtdPrograma == 0) break;

            qtdTotal += qtdPrograma;
            logar(XorStringDecoderB.decode("") + qtdTotal);
        }

    }

    /**
     * Rehashes TotalDiarioMeiosPagamento rows in keyset batches, hashing each result-set row as is
     * and writing only the hash. In implantarHash it runs right after the HashInclusaoExclusao
     * tables.
     */
    private void meiosPagamento() {
        String key = XorStringDecoderB.decode("");
        logar(XorStringDecoderB.decode(""));
        long qtdTotal = 0;

        Long id = -1L;
        while (true) {
            Sql sqlTemp = new Sql(getUSelectMeiosPagamento(id));
            Sql sql = sqlTemp;

            sql.executaQuery();

            int qtdPrograma = 0;
            while (sql.next()) {
                id = sql.getLong(XorStringDecoderB.decode(""));
                // The hash depends only on the five columns that getUSelectMeiosPagamento selects.
                long ls = HashPafEcf.getInstance().gerarHash(sql.getResultSet(), key);
                upd(key, TotalDiarioMeiosPagamento.class, id, new ColunaUPD(XorStringDecoderB.decode(""), ls));
                qtdPrograma++;
            }
            sql.close();
            if (qtdPrograma == 0) break;

            qtdTotal += qtdPrograma;
            logar(XorStringDecoderB.decode("") + qtdTotal);
        }
    }


    /**
     * Rehashes TrocoTef rows in keyset batches, hashing each result-set row as is and writing only
     * the hash.
     */
    private void trocoTef() {
        String key = XorStringDecoderB.decryptWithFixedKey("");
        logar(XorStringDecoderB.decryptWithFixedKey(""));
        int count = 0;
        long total = 0L;

        Long lastId = -1L;

        // processa em lotes, a partir do último id lido, até não vir mais nenhum registro
        while (true) {
            Sql sql = new Sql(getUSelectTrocoTef(lastId));
            sql.executaQuery();
            // count is reset for each batch and decides when to stop. total carries the running
            // sum for the log.
            count = 0;
            while (sql.next()) {
                count++;
                lastId = sql.getLong(XorStringDecoderB.decryptWithFixedKey(""));
                long hash = HashPafEcf.getInstance().gerarHash(sql.getResultSet(), key);

                upd(key,TrocoTef.class, lastId, new ColunaUPD(XorStringDecoderB.decryptWithFixedKey(""), hash));
            }
            sql.close();
            if (count == 0) {
                return;
            }
            total += count;
            logar(XorStringDecoderB.decryptWithFixedKey("") + total);
        }
    }

    /**
     * Rehashes NotaFiscal rows selected by getUSelectNotaFiscal. A positive value read into
     * vlContabil switches two flags. The flags, a zero discount, a constant and the CPF processed
     * by Util.apenasNumeros are put into the map, hashed, and written with the hash.
     */
    private void notaFiscal() {
        String key = XorStringDecoderB.decryptWithFixedKey("");
        logar(XorStringDecoderB.decryptWithFixedKey(""));
        int count = 0;
        long total = 0L;

        Long lastId = -1L;

        while (true) {
            // Batch of up to 1000 rows after lastId that also pass the extra equality condition in
            // getUSelectNotaFiscal.
            Sql sql = new Sql(getUSelectNotaFiscal(lastId));
            sql.executaQuery();
            count = 0;
            while (sql.next()) {
                count++;
                lastId = sql.getLong(XorStringDecoderB.decryptWithFixedKey(""));

                BigDecimal vlContabil = sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey(""));
                // vendidoSn is true only for a strictly positive amount: 12.50 gives true, while
                // 0.00 or -3 give false.
                boolean vendidoSn = vlContabil.compareTo(BigDecimal.ZERO) > 0;
                String flagNotaFiscalApp= "";
                String flagTipoNotaFiscal = "";
                BigDecimal vlDesconto= BigDecimal.ZERO;
                String flagNaoFiscal = "";
                if(vendidoSn) {
                    flagNaoFiscal = "";
                    flagNotaFiscalApp = XorStringDecoderB.decryptWithFixedKey("");
                }
                String cpf = Util.apenasNumeros(sql.getString(XorStringDecoderB.decryptWithFixedKey("")));

                // Raw Map type: the puts below go in unchecked, whatever the value type.
                Map dados = HashPafEcf.getInstance().gerarMap(sql.getResultSet(), key);
                dados.put(XorStringDecoderB.decryptWithFixedKey(""),flagNotaFiscalApp);
                dados.put(XorStringDecoderB.decryptWithFixedKey(""), flagTipoNotaFiscal);
                dados.put(XorStringDecoderB.decryptWithFixedKey(""),vlDesconto);
                dados.put(XorStringDecoderB.decryptWithFixedKey(""), flagNaoFiscal);
                dados.put(XorStringDecoderB.decryptWithFixedKey(""),"");
                dados.put(XorStringDecoderB.decryptWithFixedKey(""), cpf);
                // The hash is computed after all six puts, and upd writes the same six values and
                // the hash.
                long hash = HashPafEcf.getInstance().gerarHash(dados, key);
                upd(key,NotaFiscal.class, lastId,
                        new ColunaUPD(XorStringDecoderB.decryptWithFixedKey(""),hash),
                        new ColunaUPD(XorStringDecoderB.decryptWithFixedKey(""),flagNotaFiscalApp),
                        new ColunaUPD(XorStringDecoderB.decryptWithFixedKey(""),flagTipoNotaFiscal),
                        new ColunaUPD(XorStringDecoderB.decryptWithFixedKey(""),vlDesconto),
                        new ColunaUPD(XorStringDecoderB.decryptWithFixedKey(""),flagNaoFiscal),
                        new ColunaUPD(XorStringDecoderB.decryptWithFixedKey(""),cpf),
                        new ColunaUPD(XorStringDecoderB.decryptWithFixedKey(""),""));
            }
            sql.close();
            if (count == 0) {
                return;
            }
            total += count;
            logar(XorStringDecoderB.decryptWithFixedKey("") + total);
        }
    }

    /**
     * Rehashes NotaFiscalItem rows selected by getUSelectNotaFiscalItem, starting from any key
     * above -9999. Two decimal-place counts, a value processed by Util.apenasNumeros and four read
     * fields are put into the map along with a constant. The map is hashed, and everything is
     * written back with the hash.
     */
    private void notaFiscalItens() {
        String key = XorStringDecoderB.decryptWithFixedKey("");
        logar(XorStringDecoderB.decryptWithFixedKey(""));
        int count = 0;
        long total = 0L;

        Long lastId = -9999L;

        while (true) {
            // Each pass reads up to 1000 item rows after lastId that also match the equality
            // condition in getUSelectNotaFiscalItem.
            Sql sql = new Sql(getUSelectNotaFiscalItem(lastId));
            sql.executaQuery();
            count = 0;
            while (sql.next()) {
                count++;
                lastId = sql.getLong(XorStringDecoderB.decryptWithFixedKey(""));

                Map dados = HashPafEcf.getInstance().gerarMap(sql.getResultSet(), key);
                // The value passes through Util.apenasNumeros before it replaces its map entry and
                // is stored.
                String ecfImargemEsquerda = Util.apenasNumeros(sql.getString(XorStringDecoderB.decryptWithFixedKey("")));
                String fopCodigo = sql.getString(XorStringDecoderB.decryptWithFixedKey(""));
                String unidade = sql.getString(XorStringDecoderB.decryptWithFixedKey(""));
                String fopTp = sql.getString(XorStringDecoderB.decryptWithFixedKey(""));
                LocalDate fopDhCad = sql.getDate(XorStringDecoderB.decryptWithFixedKey(""));
                // no mínimo 2 casas decimais
                int fopQtCasasDecQtde = Util.getCasasDecimais(sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey("")));
                if(fopQtCasasDecQtde<2){
                    fopQtCasasDecQtde =2;
                }
                // The second count has no floor: a count of 0 is hashed and stored as 0.
                int fopQtCasasDecVl = Util.getCasasDecimais(sql.getBigDecimal(""));

                // Every value is put on every row, not only when changed, so the hash always uses
                // the derived or re-read values.
                dados.put(XorStringDecoderB.decryptWithFixedKey(""),fopQtCasasDecQtde);
                dados.put(XorStringDecoderB.decryptWithFixedKey(""),fopQtCasasDecVl);
                dados.put(XorStringDecoderB.decryptWithFixedKey(""),ecfImargemEsquerda);
                dados.put(XorStringDecoderB.decryptWithFixedKey(""), fopDhCad);
                dados.put(XorStringDecoderB.decryptWithFixedKey(""), fopCodigo);
                dados.put(XorStringDecoderB.decryptWithFixedKey(""), unidade);
                dados.put(XorStringDecoderB.decryptWithFixedKey(""), fopTp);
                dados.put(XorStringDecoderB.decryptWithFixedKey(""), "");
                // The update stores the eight values from the map together with the hash computed
                // from them.
                long hash = HashPafEcf.getInstance().gerarHash(dados, key);
                upd(key,NotaFiscalItem.class, lastId,
                        new ColunaUPD(XorStringDecoderB.decryptWithFixedKey(""),fopQtCasasDecQtde),
                        new ColunaUPD(XorStringDecoderB.decryptWithFixedKey(""),fopQtCasasDecVl),
                        new ColunaUPD(XorStringDecoderB.decryptWithFixedKey(""),ecfImargemEsquerda),
                        new ColunaUPD(XorStringDecoderB.decryptWithFixedKey(""),fopDhCad),
                        new ColunaUPD(XorStringDecoderB.decryptWithFixedKey(""),fopCodigo),
                        new ColunaUPD(XorStringDecoderB.decryptWithFixedKey(""),unidade),
                        new ColunaUPD(XorStringDecoderB.decryptWithFixedKey(""),fopTp),
                        new ColunaUPD(XorStringDecoderB.decryptWithFixedKey(""),""),
                        new ColunaUPD(XorStringDecoderB.decryptWithFixedKey(""),hash)
                );
            }
            sql.close();
            if (count == 0) {
                return;
            }
            total += count;
            logar(XorStringDecoderB.decryptWithFixedKey("")+ total);
        }
    }

    /**
     * Rehashes RegistroE3Paf rows in keyset batches, hashing each result-set row as is and writing
     * only the hash.
     */
    private void registroE3() {
        String key = XorStringDecoderB.decryptWithFixedKey("");
        logar(XorStringDecoderB.decryptWithFixedKey(""));
        int count = 0;
        long total = 0L;

        Long lastId = -1L;

        while (true) {
            Sql sql = new Sql(getUSelectRegistroE3(lastId));
            sql.executaQuery();
            count = 0;
            while (sql.next()) {
                count++;
                lastId = sql.getLong(XorStringDecoderB.decryptWithFixedKey(""));

                // The hash depends only on the columns selected in getUSelectRegistroE3.
                long hash = HashPafEcf.getInstance().gerarHash(sql.getResultSet(), key);
                upd(key,RegistroE3Paf.class, lastId, new ColunaUPD(XorStringDecoderB.decryptWithFixedKey(""), hash));
            }
            sql.close();
            if (count == 0) {
                return;
            }
            total += count;
            logar(XorStringDecoderB.decryptWithFixedKey("") + total);
        }
    }

    /**
     * Delegates the Controle hash to HashPafEcf.gerarHashControle, with no query or update of its
     * own in this method.
     */
    private void controle() {
        HashPafEcf.getInstance().gerarHashControle();
    }


    /**
     * Builds the product batch query: the listed columns, a greater-than filter against lastId, an
     * ordering and a 1000-row limit. produto reads several of these columns by label, so a column
     * dropped or renamed here must be matched there.
     */
    private USelect getUSelectProdutos(Long lastId) {
        USelect select = new USelect(XorStringDecoderB.decryptWithFixedKey(""));
        select.add(new ColunaSQL("",XorStringDecoderB.decryptWithFixedKey("")));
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
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL("",XorStringDecoderB.decryptWithFixedKey(""),XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL("",XorStringDecoderB.decryptWithFixedKey(""),XorStringDecoderB.decryptWithFixedKey("")));

        // The filter, ordering and limit together give keyset paging. Each call returns at most
        // the next 1000 rows after lastId, provided the ordering follows the filtered column.
        select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MAIOR_QUE,lastId));
        select.add(new Ordem(XorStringDecoderB.decryptWithFixedKey("")));
        // The batch size also bounds how many single-row updates run between two progress
        // messages.
        select.setLimit(1000);
        return select;
    }

    /**
     * Query for saldoEstoque. Its result set is what gerarMap and the getString calls there read,
     * so the column list here shapes the hash input.
     */
    private USelect getUSelectSaldoEstoque(Long lastId) {
        USelect select = new USelect(XorStringDecoderB.decryptWithFixedKey(""));
        select.add(new ColunaSQL("",XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL(""));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL("","",XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""),XorStringDecoderB.decryptWithFixedKey(""),XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""),XorStringDecoderB.decryptWithFixedKey(""),XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""),XorStringDecoderB.decryptWithFixedKey(""),XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""),XorStringDecoderB.decryptWithFixedKey(""),XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""),XorStringDecoderB.decryptWithFixedKey(""),XorStringDecoderB.decryptWithFixedKey("")));
        // Rows with a key greater than lastId, ordered, at most 1000 per call. The caller stops
        // when a call returns no rows.
        select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MAIOR_QUE,lastId));
        select.add(new Ordem(XorStringDecoderB.decryptWithFixedKey("")));
        select.setLimit(1000);
        return select;
    }


	/**
	 * Query for saldoEstoquePaf, built the same way as getUSelectSaldoEstoque. Each column of its
	 * result set is available to gerarMap and to the fallback reads.
	 */
	private USelect getUSelectSaldoEstoquePaf(final Long idMinimo) {
		final USelect uselect = new USelect(XorStringDecoderB.decryptWithFixedKey(""));
		uselect.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey("")));
		uselect.add(new ColunaSQL(""));
		uselect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		uselect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		uselect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		uselect.add(new ColunaSQL(""));
		uselect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		uselect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		uselect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		uselect.add(new ColunaSQL("", "", XorStringDecoderB.decryptWithFixedKey("")));
		uselect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		uselect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		uselect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		uselect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		uselect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		// The greater-than filter against idMinimo, the ordering and the 1000-row limit page the
		// table one batch at a time.
		uselect.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MAIOR_QUE, idMinimo));
		uselect.add(new Ordem(XorStringDecoderB.decryptWithFixedKey("")));
		uselect.setLimit(1000);
		return uselect;
	}

	/**
	 * Query for ordemServico. Besides the columns hashed by gerarMap, it must supply the fallback
	 * columns read when the four checked fields are empty.
	 */
	private USelect getUSelectOrdemServico(final Long idMinimo) {
		final USelect uselect = new USelect(XorStringDecoderB.decryptWithFixedKey(""));
		uselect.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey("")));
		uselect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		uselect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		uselect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		uselect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		uselect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		uselect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		uselect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		uselect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		uselect.add(new ColunaSQL(""));
		uselect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		uselect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		uselect.add(new ColunaSQL(""));
		uselect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		uselect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		uselect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		uselect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		uselect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		uselect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		uselect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		// Paging clause: keys above idMinimo, ordered, at most 1000 rows per call.
		uselect.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MAIOR_QUE, idMinimo));
		uselect.add(new Ordem(XorStringDecoderB.decryptWithFixedKey("")));
		uselect.setLimit(1000);
		return uselect;
	}

	/**
	 * Query for itensOrdemServico. The three-argument columns and the columns built with a String
	 * array bring in values from beyond the item table, and these serve as the fallbacks read when
	 * a field is missing.
	 */
	private USelect getUSelectOrdemServicoItem(final Long idMinimo) {
		final USelect uselect = new USelect(XorStringDecoderB.decryptWithFixedKey(""));
		uselect.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey("")));
		uselect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		uselect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		uselect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		uselect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		uselect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		uselect.add(new ColunaSQL(""));
		uselect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		uselect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		uselect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		uselect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		uselect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		uselect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		uselect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		uselect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		uselect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		uselect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		uselect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		uselect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		uselect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		uselect.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		uselect.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		uselect.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		uselect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		uselect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		uselect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		uselect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		uselect.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey(""), new String[]{XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")}));
		uselect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), new String[]{XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")}));
		// Rows above idMinimo, ordered, in batches of up to 1000.
		uselect.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MAIOR_QUE, idMinimo));
		uselect.add(new Ordem(XorStringDecoderB.decryptWithFixedKey("")));
		uselect.setLimit(1000);
		return uselect;
	}

	/**
	 * Query for dav. It must include the three fallback columns read when CPF_CNPJ_CLIENTE,
	 * nom_cliente or num_davAtual are empty.
	 */
	private USelect getUSelectDav(final Long idMinimo) {
		final USelect uselect = new USelect(XorStringDecoderB.decryptWithFixedKey(""));
		uselect.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey("")));
		uselect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		uselect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		uselect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		uselect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		uselect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		uselect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		uselect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		uselect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		uselect.add(new ColunaSQL(""));
		uselect.add(new ColunaSQL(""));
		uselect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		uselect.add(new ColunaSQL(""));
		uselect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		uselect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		uselect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		uselect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		uselect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		uselect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		uselect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		// Keyset paging clause: greater than idMinimo, ordered, with a limit of 1000.
		uselect.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MAIOR_QUE, idMinimo));
		uselect.add(new Ordem(XorStringDecoderB.decryptWithFixedKey("")));
		uselect.setLimit(1000);
		return uselect;
	}

    /**
     * Query for itensDav, built with the same structure as getUSelectOrdemServicoItem, so both
     * item steps see their inputs in the same shape.
     */
    private USelect getUSelectDavItem(Long limite) {
        USelect uSelect = new USelect(XorStringDecoderB.decryptWithFixedKey(""));

        uSelect.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey("")));
        uSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        uSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        uSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        uSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        uSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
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
        uSelect.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        uSelect.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        uSelect.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        uSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        uSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        uSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        uSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        uSelect.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey(""), new String[]{XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")}));
        uSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), new String[]{XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")}));
        // Only rows above limite are returned, in order, at most 1000 at a time.
        uSelect.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MAIOR_QUE, limite));
        uSelect.add(new Ordem(XorStringDecoderB.decryptWithFixedKey("")));
        uSelect.setLimit(1000);

        return uSelect;
    }


    /**
     * Query for logItemDav. Since that step hashes the map unmodified, this column list alone
     * defines the hash input.
     */
    private USelect getUSelectLogItemDav(Long limite) {
        USelect uSelect = new USelect(XorStringDecoderB.decryptWithFixedKey(""));

        uSelect.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey("")));
        uSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        uSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        uSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        uSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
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
        uSelect.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MAIOR_QUE, limite));
        uSelect.add(new Ordem(XorStringDecoderB.decryptWithFixedKey("")));
        uSelect.setLimit(1000);

        return uSelect;
    }

    /**
     * Query for ecf. With no condition, ordering or limit, it returns every row at once.
     */
    private USelect getUSelectEcf() {
        USelect uSelect = new USelect(XorStringDecoderB.decryptWithFixedKey(""));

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

        return uSelect;
    }

    /**
     * Query for reducaoz. The row is hashed as returned, so the columns here form the whole hash
     * input, plus the counter and the value that gets encrypted.
     */
    private USelect getUSelectReducaoZ(Long limite) {
        USelect uSelect = new USelect(XorStringDecoderB.decryptWithFixedKey(""));

        uSelect.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey("")));
        uSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        uSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        uSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        uSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        uSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        uSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        uSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        uSelect.add(new ColunaSQL(""));
        uSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        uSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        uSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        // Rows above limite, ordered, with at most 1000 per batch.
        uSelect.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MAIOR_QUE, limite));
        uSelect.add(new Ordem(XorStringDecoderB.decryptWithFixedKey("")));
        uSelect.setLimit(1000);

        return uSelect;
    }

    /**
     * Query for totalizadorReducaoz. Its eight columns are the full input to the result-set hash.
     */
    private USelect getUSelectTotalizadorReducaoZ(Long limite) {
        USelect uSelect = new USelect(XorStringDecoderB.decryptWithFixedKey(""));

        uSelect.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey("")));
        uSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        uSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        uSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        uSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        uSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        uSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        uSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        uSelect.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MAIOR_QUE, limite));
        uSelect.add(new Ordem(XorStringDecoderB.decryptWithFixedKey("")));
        uSelect.setLimit(1000);

        return uSelect;
    }

    /**
     * Query for operacao. It must include the cancellation and discount totals, which are compared
     * with zero, and the CNPJ column.
     */
    private USelect getUSelectOperacao(Long limite) {
        USelect uSelect = new USelect(XorStringDecoderB.decryptWithFixedKey(""));

        uSelect.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey("")));
        uSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        uSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        uSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        uSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        uSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        uSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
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
        // Paging clause shared by the batch loop in operacao.
        uSelect.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MAIOR_QUE, limite));
        uSelect.add(new Ordem(XorStringDecoderB.decryptWithFixedKey("")));
        uSelect.setLimit(1000);

        return uSelect;
    }


    /**
     * Query for contaCliente, including valor1 and the column it falls back to.
     */
    private USelect getUSelectContaCliente(Long codigoMinimo) {
        USelect usql = new USelect(XorStringDecoderB.decode(""));

        usql.add(new ColunaSQL("", XorStringDecoderB.decode("")));
        usql.add(new ColunaSQL(XorStringDecoderB.decode("")));
        usql.add(new ColunaSQL(""));
        usql.add(new ColunaSQL(XorStringDecoderB.decode("")));
        usql.add(new ColunaSQL(XorStringDecoderB.decode("")));
        usql.add(new ColunaSQL(XorStringDecoderB.decode("")));
        usql.add(new ColunaSQL(XorStringDecoderB.decode("")));
        usql.add(new ColunaSQL(XorStringDecoderB.decode("")));
        usql.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));

        // Rows whose key exceeds codigoMinimo, ordered, up to 1000 per call.
        usql.add(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_QUE, codigoMinimo));
        usql.add(new Ordem(XorStringDecoderB.decode("")));
        usql.setLimit(1000);
        return usql;
    }

    /**
     * Query for itensContaCliente. It supplies each of the nine checked fields and their paired
     * fallback columns, several of them through three-argument columns.
     */
    private USelect getUSelectItensContaCliente(Long codigoMinimo) {
        USelect usql = new USelect(XorStringDecoderB.decode(""));

        usql.add(new ColunaSQL("", XorStringDecoderB.decode("")));
        usql.add(new ColunaSQL(XorStringDecoderB.decode("")));
        usql.add(new ColunaSQL(""));
        usql.add(new ColunaSQL(XorStringDecoderB.decode("")));
        usql.add(new ColunaSQL(XorStringDecoderB.decode("")));
        usql.add(new ColunaSQL(XorStringDecoderB.decode("")));
        usql.add(new ColunaSQL(XorStringDecoderB.decode("")));
        usql.add(new ColunaSQL(""));
        usql.add(new ColunaSQL(XorStringDecoderB.decode("")));
        usql.add(new ColunaSQL(XorStringDecoderB.decode("")));
        usql.add(new ColunaSQL(XorStringDecoderB.decode("")));
        usql.add(new ColunaSQL(XorStringDecoderB.decode("")));
        usql.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), new String[]{XorStringDecoderB.decode(""), XorStringDecoderB.decode("")}));
        usql.add(new ColunaSQL("", XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        usql.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        usql.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        usql.add(new ColunaSQL("", XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        usql.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        usql.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        usql.add(new ColunaSQL("", XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        usql.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));

        // Paging clause: keys above codigoMinimo, ordered, at most 1000 rows.
        usql.add(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_QUE, codigoMinimo));
        usql.add(new Ordem(XorStringDecoderB.decode("")));
        usql.setLimit(1000);
        return usql;
    }

    /**
     * Query for itensOperacao. It supplies the nine checked fields, the fallback columns, and the
     * columns whose decimal places are counted.
     */
    private USelect getUSelectItem(Long codigoMinimo) {
        USelect usql = new USelect(XorStringDecoderB.decode(""));

        usql.add(new ColunaSQL("", XorStringDecoderB.decode("")));
        usql.add(new ColunaSQL(XorStringDecoderB.decode("")));
        usql.add(new ColunaSQL(XorStringDecoderB.decode("")));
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
        usql.add(new ColunaSQL(XorStringDecoderB.decode("")));
        usql.add(new ColunaSQL(XorStringDecoderB.decode("")));
        usql.add(new ColunaSQL(XorStringDecoderB.decode("")));
        usql.add(new ColunaSQL(XorStringDecoderB.decode("")));
        usql.add(new ColunaSQL(XorStringDecoderB.decode("")));
        usql.add(new ColunaSQL(XorStringDecoderB.decode("")));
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
        usql.add(new ColunaSQL(XorStringDecoderB.decode("")));
        usql.add(new ColunaSQL(XorStringDecoderB.decode("")));
        usql.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        usql.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        usql.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        usql.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        usql.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        usql.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        usql.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        usql.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        usql.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));

        // Rows above codigoMinimo, ordered, at most 1000. The caller's first value of -9999 lets
        // any key above it through.
        usql.add(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_QUE, codigoMinimo));
        usql.add(new Ordem(XorStringDecoderB.decode("")));
        usql.setLimit(1000);
        return usql;
    }

    /**
     * Query for pagamento. It includes the operation type read through EnumUtils, the change flag
     * and amount, and the fallback columns for both branches.
     */
    private USelect getUSelectPagamento(Long codigoMinimo) {
        USelect usql = new USelect(XorStringDecoderB.decode(""));

        usql.add(new ColunaSQL("", XorStringDecoderB.decode("")));
        usql.add(new ColunaSQL(XorStringDecoderB.decode("")));
        usql.add(new ColunaSQL(XorStringDecoderB.decode("")));
        usql.add(new ColunaSQL(XorStringDecoderB.decode("")));
        usql.add(new ColunaSQL(XorStringDecoderB.decode("")));
        usql.add(new ColunaSQL(XorStringDecoderB.decode("")));
        usql.add(new ColunaSQL(XorStringDecoderB.decode("")));
        usql.add(new ColunaSQL(XorStringDecoderB.decode("")));
        usql.add(new ColunaSQL(XorStringDecoderB.decode("")));
        usql.add(new ColunaSQL(XorStringDecoderB.decode("")));
        usql.add(new ColunaSQL(XorStringDecoderB.decode("")));
        usql.add(new ColunaSQL(XorStringDecoderB.decode("")));
        usql.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        usql.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        usql.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        usql.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        usql.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        usql.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        usql.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        usql.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        usql.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));

        // Paging clause used by the batch loop in pagamento.
        usql.add(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_QUE, codigoMinimo));
        usql.add(new Ordem(XorStringDecoderB.decode("")));
        usql.setLimit(1000);
        return usql;
    }

    /**
     * Query for documentoEcf. Because that step hashes rows as returned, these eleven columns form
     * the whole hash input.
     */
    private USelect getUSelectDocumentoEcf(Long codigoMinimo) {
        USelect select = new USelect(XorStringDecoderB.decryptWithFixedKey(""));
        select.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey("")));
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
        select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MAIOR_QUE, codigoMinimo));
        select.add(new Ordem(XorStringDecoderB.decryptWithFixedKey("")));
        select.setLimit(1000);
        return select;
    }

    /**
     * Query for meiosPagamento. Its five columns are the entire hash input for that table.
     */
    private USelect getUSelectMeiosPagamento(Long codigoMinimo) {
        USelect select = new USelect(XorStringDecoderB.decryptWithFixedKey(""));
        select.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL(""));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL(""));
        select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MAIOR_QUE, codigoMinimo));
        select.add(new Ordem(XorStringDecoderB.decryptWithFixedKey("")));
        select.setLimit(1000);
        return select;
    }

    /**
     * Query for trocoTef. It defines the complete hash input, since rows are hashed without any
     * changes.
     */
    private USelect getUSelectTrocoTef(Long codigoMinimo) {
        USelect select = new USelect(XorStringDecoderB.decryptWithFixedKey(""));
        select.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL(""));
        select.add(new ColunaSQL(""));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MAIOR_QUE, codigoMinimo));
        select.add(new Ordem(XorStringDecoderB.decryptWithFixedKey("")));
        select.setLimit(1000);
        return select;
    }

    /**
     * Query for notaFiscal. Besides the columns and the three-argument column, it adds a
     * Referencia and a second condition, so the batches contain only rows that pass both
     * conditions.
     */
    private USelect getUSelectNotaFiscal(Long codigoMinimo) {
        USelect select = new USelect(XorStringDecoderB.decryptWithFixedKey(""));
        select.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey("")));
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
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""),
								XorStringDecoderB.decryptWithFixedKey(""),
								XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MAIOR_QUE, codigoMinimo));
        // The IGUAL condition narrows every batch, so rows failing it are never read or rehashed
        // by notaFiscal.
        select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, ""));
        select.add(new Ordem(XorStringDecoderB.decryptWithFixedKey("")));
        select.setLimit(1000);
        return select;
    }

    /**
     * Query for notaFiscalItens, with joined columns, a three-argument Referencia and an equality
     * condition next to the paging filter.
     */
    private USelect getUSelectNotaFiscalItem(Long codigoMinimo) {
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
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""),
								XorStringDecoderB.decryptWithFixedKey(""),
								new String[]{XorStringDecoderB.decryptWithFixedKey(""),
											 XorStringDecoderB.decryptWithFixedKey("")}));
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
        select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""),
								  XorStringDecoderB.decryptWithFixedKey(""),
								  XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MAIOR_QUE, codigoMinimo));
        // Rows that fail this equality condition are skipped by every batch.
        select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, ""));
        select.add(new Ordem(XorStringDecoderB.decryptWithFixedKey("")));
        select.setLimit(1000);
        return select;
    }

    /**
     * Query for registroE3. Its eight columns are the full hash input for that table.
     */
    private USelect getUSelectRegistroE3(Long codigoMinimo) {
        USelect select = new USelect(XorStringDecoderB.decryptWithFixedKey(""));
        select.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL(""));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MAIOR_QUE, codigoMinimo));
        select.add(new Ordem(XorStringDecoderB.decryptWithFixedKey("")));
        select.setLimit(1000);
        return select;
    }

    /**
     * Sends each message to LogSistema at INFO level. When a listener is set, it also passes the
     * message to listenerProcesso.mandarMensagem with a second argument of 0.
     */
    private void logar(String mensagem){
        LogSistema.escreve(Log.INFO, mensagem);
        if (listenerProcesso != null){
            listenerProcesso.mandarMensagem(mensagem,0);
        }
    }
}
