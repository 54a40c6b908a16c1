/*
 * Runs a loop that, for each destination branch, reads pending rows from the outbound table, sends
 * them as one XML batch to that branch's RMI service, records for each row which branches have
 * accepted it, and then runs the statements in expurga. Per-branch state lives in the instance
 * fields. criaLotePorFilialDestino fills registros, idUniSyncJaEnviadoFiliais and
 * filialEmProcesamento. transita fills resultados and sets transitou. consolidaResultados and
 * expurga write to the database, and limpaEstruturas empties the collections. The five steps must
 * run in this order for each branch.
 */
package br.telnerio.desktop.modulo.unisync;

import br.telnerio.commons.core.execoes.UnicoException;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.modulo.unisync.UniSyncData;
import br.telnerio.commons.modulo.unisync.UnisyncHost;
import br.telnerio.commons.modulo.unisync.log.UniSyncLogManager;
import br.telnerio.commons.modulo.unisync.log.UniSyncLogger;
import br.telnerio.commons.modulo.unisync.propriedades.definicoes.UniSyncPropriedadesGerais;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.net.MalformedURLException;
import java.rmi.Naming;
import java.rmi.NotBoundException;
import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Cliente que envia, por filial de destino, os registros pendentes da tabela de saida.
 */
@SuppressFBWarnings(
	value = { "OBL_UNSATISFIED_OBLIGATION", "SBSC_USE_STRINGBUFFER_CONCATENATION" },
	justification = "")
public class UniSyncCliente implements Runnable {

	private final UniSyncLogger log = UniSyncLogManager.logger(getClass().getSimpleName());

	private final List<UniSyncItem> registros = new ArrayList<UniSyncItem>();

	// Maps each row id in the current batch to the sent-branch string read with that row;
	// consolidaResultados extends the entries whose send succeeded and writes every entry back.
	private final Map<Long, String> idUniSyncJaEnviadoFiliais = new HashMap<Long, String>();

	/**
	 * Resultados SOMENTE da ultima transacao... nao acumula...
	 */
	private Map<Long, Boolean> resultados = new HashMap<Long, Boolean>();

	// Branch whose batch is being handled; criaLotePorFilialDestino sets it, and transita and
	// consolidaResultados read it.
	private long filialEmProcesamento;

	/** Se nao ocorreu envio de nada tambem nao ocorreu transicao. */
	private boolean transitou;

	@Override
	public void run() {

		Thread.currentThread().setName(getClass().getSimpleName());

		// Each pass walks every branch. A pass in which no batch was accepted sleeps before the
		// next one, while a pass with any accepted batch starts the next pass at once.
		while (!Thread.currentThread().isInterrupted()) {

			UniSyncStats.STATUS_CLIENTE.setaStatus(true);

			// Reset on each pass, so the sleep below depends only on the sends of this pass.
			transitou = false;
			for (Long filial : UniSyncData.listaDeFiliais()) {

				criaLotePorFilialDestino(filial);
				transita();
				consolidaResultados();
				expurga();
				limpaEstruturas();
			}

			/*
			 * Nao havendo transicao havera espera antes da proxima tentativa
			 */
			if (!transitou) {
				try {
					log.debug(unnamed.Textos.texto(""));
					Thread.sleep(UniSyncPropriedadesGerais.SAIDA_ENVIO_INTERVALO.valor().intValue());
					log.debug(unnamed.Textos.texto(""));
				} catch (InterruptedException e) {
					// Interruption during the sleep switches the client status off and leaves the
					// loop; catching the exception clears the interrupt flag, so the break is what
					// ends the thread.
					log.debug(unnamed.Textos.texto(""));
					UniSyncStats.STATUS_CLIENTE.setaStatus(false);
					break;
				}
			}
		}

	}

	/**
	 * Atualiza tabela de saida com o que foi sucesso de envio.<br>
	 */
	private void consolidaResultados() {

		// transita clears resultados before any early return, so an empty map means nothing was
		// accepted for this branch and there is nothing to record.
		if (resultados.isEmpty()) {
			return;
		}

		log.debug(unnamed.Textos.texto(""));

		// Each accepted row gets the current branch merged into its stored list: for example,
		// stored list [3] and current branch 1 become [1, 3], sorted, and then turned back into a
		// string.
		for (UniSyncItem item : registros) {
			Boolean enviado = resultados.get(item.getId());
			if (enviado) {
				List<Long> filiais = stringDeFiliaisEmLista(idUniSyncJaEnviadoFiliais.get(item.getId()));
				filiais.add(filialEmProcesamento);
				Collections.sort(filiais);
				String novoListaFiliais = listaDeFiliaisEmString(filiais);
				idUniSyncJaEnviadoFiliais.put(item.getId(), novoListaFiliais);
			}
		}

		Connection conn = UniSyncData.connection();

		Statement stmt = null;
		try {

			String sql = new StringBuilder()
				.append(unnamed.Textos.texto(""))
				.append(UniSyncData.tabelaDeSaida())
				.append(unnamed.Textos.texto(""))
				.toString();

			stmt = conn.createStatement();
			// Every entry of the batch is written back, including rows whose send failed, which
			// keep the string read earlier; the format receives the branch string first and the id
			// second.
			for (Map.Entry<Long, String> id_filiais : idUniSyncJaEnviadoFiliais.entrySet()) {
				stmt.addBatch(String.format(sql, id_filiais.getValue(), id_filiais.getKey()));
			}
			stmt.executeBatch();

			conn.commit();

		} catch (SQLException e) {
			// A failed batch is rolled back and not rethrown, so the loop moves on to expurga;
			// only a failed rollback throws.
			try {
				conn.rollback();
			} catch (SQLException e1) {
				throw new UnicoException(unnamed.Textos.texto(""), e1);
			}
		} finally {
			UniSyncData.libera(stmt, conn);
		}

	}

	/**
	 * Expurga itens que ja foram consolidados.
	 */
	private void expurga() {

		PreparedStatement ps = null;

		PreparedStatement ps2 = null;

		Connection conn = UniSyncData.connection();

		try {

			// The same string of all branches, in the format built by listaDeFiliaisEmString, is
			// bound as the only parameter of both statements.
			String listaDeFiliais = listaDeFiliaisEmString(UniSyncData.listaDeFiliais());

			String tabelaExpurgo = new StringBuilder()
				.append(unnamed.Textos.texto(""))
				.append(UniSyncData.tabelaDeExpurgoSaida())
				.append(unnamed.Textos.texto(""))
				.append(UniSyncData.tabelaDeSaida())
				.append(unnamed.Textos.texto(""))
				.toString();

			// The statement naming both the purge table and the outbound table runs before the
			// outbound-table statement, and the two commit together or roll back together.
			ps = conn.prepareStatement(tabelaExpurgo);
			ps.setString(1, listaDeFiliais);
			ps.executeUpdate();

			String tabelaSaida = new StringBuilder()
				.append(unnamed.Textos.texto(""))
				.append(UniSyncData.tabelaDeSaida())
				.append(unnamed.Textos.texto(""))
				.toString();

			ps2 = conn.prepareStatement(tabelaSaida);
			ps2.setString(1, listaDeFiliais);
			ps2.executeUpdate();

			conn.commit();

		} catch (SQLException e) {
			try {
				conn.rollback();
			} catch (SQLException e1) {
				throw new UnicoException(unnamed.Textos.texto(""), e1);
			}
		} finally {
			try {
				if (ps != null) {
					ps.close();
				}
				if (ps2 != null) {
					ps2.close();
				}
			} catch (SQLException e) {
				UnicoTratamentoExcecao.logar(e);
			}
			UniSyncData.libera(conn);
		}

	}

	/**
	 * Realiza a tentativa efetiva de envio.
	 */
	private void transita() {

		// Cleared first so that any early return below leaves consolidaResultados with nothing to
		// apply.
		resultados.clear();

		if (registros.isEmpty()) {
			return;
		}

		UnisyncHost host = UniSyncData.hostRemoto(filialEmProcesamento);
		try {
			// A branch whose host cannot be resolved is logged and skipped for this pass.
			host.traduz();
		} catch (UnicoMensagemUsuarioException e) {
			log.info(String.format(unnamed.Textos.texto(""), host.lookupString(), filialEmProcesamento));
			log.info(new StringBuilder().append(unnamed.Textos.texto("")).append(Util.getStackTrace(e)).toString());
			return;
		}

		UniSyncRemoto remoto;
		try {
			// RMI lookup failures are logged and the branch is skipped, with transitou left
			// unchanged.
			remoto = (UniSyncRemoto) Naming.lookup(host.lookupString());
		} catch (RemoteException | MalformedURLException | NotBoundException e) {
			log.info(String.format(unnamed.Textos.texto(""), host.lookupString(), filialEmProcesamento));
			return;
		}

		UniSyncLote lote = new UniSyncLote();
		lote.setLista(registros);
		lote.setFilialDeOrigem(UniSyncData.filialCorrente());

		String xml = UniSyncLote.objetoParaXml(lote);

		try {
			// The remote side answers with a map from row id to a flag telling whether that row
			// was accepted, and this map replaces resultados.
			resultados = remoto.postaLote(xml);
		} catch (RemoteException e) {
			log.info(String.format(unnamed.Textos.texto(""), host.lookupString(), filialEmProcesamento));
			return;
		}

		/*
		 * Qualquer exception no envio interrompe antes daqui; chegando aqui, o lote transitou.
		 */
		transitou = true;

	}

	/**
	 * Recebe como parametro uma filial destino para realizar envio.<br>
	 * Considera que o conjunto só pode conter modificacoes para uma filial.
	 */
	private void criaLotePorFilialDestino(Long filial) {

		// Stored before the query so that transita and consolidaResultados act on the same branch.
		filialEmProcesamento = filial;

		// Query built from the outbound table name, the branch code and the configured send
		// quantity, appended in that order.
		String ordering = new StringBuilder()
			.append(unnamed.Textos.texto(""))
			.append(UniSyncData.tabelaDeSaida())
			.append(unnamed.Textos.texto(""))
			.append(filial)
			.append(unnamed.Textos.texto(""))
			.append(UniSyncPropriedadesGerais.SAIDA_ENVIO_QUANTIDADE.valor())
			.toString();

		Connection conn = UniSyncData.connection();

		try {
			PreparedStatement pstmt = conn.prepareStatement(ordering);
			ResultSet rs = pstmt.executeQuery();
			while (rs.next()) {
				UniSyncItem item = new UniSyncItem();
				item.setId(rs.getLong(""));
				// valueOf throws IllegalArgumentException for a stored action name that
				// UniSyncAcao does not declare.
				item.setAcao(UniSyncAcao.valueOf(rs.getString(unnamed.Textos.texto(""))));
				item.setTabela(rs.getString(unnamed.Textos.texto("")));
				item.setIdalteracao(rs.getLong(unnamed.Textos.texto("")));
				item.setData(rs.getDate(unnamed.Textos.texto("")));
				item.setSentencasql(rs.getString(unnamed.Textos.texto("")));
				registros.add(item);

				// Keeps the row's current sent-branch string by id for consolidaResultados to
				// extend.
				idUniSyncJaEnviadoFiliais.put(item.getId(), rs.getString(unnamed.Textos.texto("")));

			}
			rs.close();
			pstmt.close();
		} catch (SQLException e) {
			// run does not catch the wrapped exception, so a failed read ends the client thread.
			throw new UnicoException(unnamed.Textos.texto(""), e);
		} finally {
			UniSyncData.libera(conn);
		}

	}

	private void limpaEstruturas() {
		// registros was handed to the batch by reference, so it is emptied only after the send and
		// the write-back.
		registros.clear();
		idUniSyncJaEnviadoFiliais.clear();
	}

	/**
	 * Converte uma lista de filiais para uma string, cada filial precedida de um separador
	 * e com um terminador ao final quando a lista nao e' vazia.
	 * 
	 * @param filiais
	 *            Lista de codigos de filiais
	 * @return Lista de filiais em forma de string
	 */
	private String listaDeFiliaisEmString(List<Long> filiais) {

		// Builds the string piece by piece: for example, [1, 3] gives separator, 1, separator, 3,
		// then the terminator; an empty list gives the empty string with no terminator.
		String listaEmString = "";
		for (Long filial : filiais) {
			listaEmString = new StringBuilder()
				.append(listaEmString)
				.append(unnamed.Textos.texto(""))
				.append(Long.toString(filial))
				.toString();
		}

		if (!"".equals(listaEmString)) {
			listaEmString = new StringBuilder()
				.append(listaEmString)
				.append(unnamed.Textos.texto(""))
				.toString();
		}

		return listaEmString;
	}

	/**
	 * Converte uma string de filiais em lista
	 * 
	 * @param listaDeFiliaisEmString
	 *            Lista de filiais no formato gerado por {@link #listaDeFiliaisEmString(List)}
	 * @return Codigos de filiais
	 */
	private List<Long> stringDeFiliaisEmLista(String listaDeFiliaisEmString) {

		List<Long> filiais = new ArrayList<Long>();

		// Null, the empty string or the one special text yields an empty list.
		if (listaDeFiliaisEmString == null || "".equals(listaDeFiliaisEmString)
			|| unnamed.Textos.texto("").equals(listaDeFiliaisEmString)) {
			return filiais;
		}

		// Empty pieces, such as the one before a leading separator, are skipped; any other
		// non-numeric piece makes Long.valueOf throw NumberFormatException.
		for (String filialEmString : listaDeFiliaisEmString.split(unnamed.Textos.texto(""))) {
			if (!"".equals(filialEmString)) {
				filiais.add(Long.valueOf(filialEmString));
			}
		}

		return filiais;
	}

}
