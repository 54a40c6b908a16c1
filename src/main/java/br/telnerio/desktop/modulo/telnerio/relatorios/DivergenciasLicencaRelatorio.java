/*
 * Builds a report of licences that do not match what is registered for a reseller, grouped by
 * reseller. imprimir reads the period from the form panel and first calls
 * buscarLicencaNaoAutorizadaBase, which rebuilds the revendas map that the printing loop then
 * reads, so the search must run before anything is written. The search runs a query on a second
 * database, reached through getConnectionWS, and checks each row against InfoRN data and a lookup
 * on ConnectionSql.getConnection(). getConnectionWS opens its connection on first use and keeps it
 * in connectionWS until eventoDepoisDeFecharJanela closes it.
 */
package br.telnerio.desktop.modulo.telnerio.relatorios;

import br.telnerio.commons.core.execoes.UnicoException;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.logtracker.pojo.Info;
import br.telnerio.commons.core.logtracker.pojo.InfoLicenca;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sql.ConnectionSql;
import br.telnerio.commons.core.sql.SGBD;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.LogSistema;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.core.uviewer.UViewer;
import br.telnerio.commons.modulo.telnerio.regranegocio.InfoRN;
import br.telnerio.desktop.sistema.JanelaRelatorio;
import br.telnerio.desktop.sistema.JanelaRelatorio2;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import unnamed.XorStringDecoderA;

@SuppressFBWarnings(value = {
		"DMI_CONSTANT_DB_PASSWORD",
		"BC_EQUALS_METHOD_SHOULD_WORK_FOR_ALL_OBJECTS",
		"SQL_PREPARED_STATEMENT_GENERATED_FROM_NONCONSTANT_STRING",
		"NP_EQUALS_SHOULD_HANDLE_NULL_ARGUMENT" }, justification = "fonte é criptografado")
public class DivergenciasLicencaRelatorio extends JanelaRelatorio<DivergenciasLicencasRelatorioView> {

	// BASE is appended to the end of the connection URL in getConnectionWS, and USUARIO and SENHA
	// are passed to DriverManager.getConnection.
	private static final String BASE = "";
	private static final String USUARIO = "";
	private static final String SENHA = "";

	// Opened by the first call to getConnectionWS and reused by every later search while the
	// window stays open.
	private Connection connectionWS;
	// Maps reseller id to its Revenda; a new map is made at the start of each search, so a second
	// print shows only the latest period.
	private Map<Long, Revenda> revendas;

	public DivergenciasLicencaRelatorio() {
		super(null, XorStringDecoderA.decryptWithFixedKey(
				"" //$NON-NLS-1$
		));
		// The view supplies the period that imprimir reads.
		setFormPanel(new DivergenciasLicencasRelatorioView());
	}

	@Override
	protected void imprimir() throws UnicoMensagemUsuarioException {
		LocalDate dataInicial = getFormPanel().getEditPeriodo().getDataInicial();
		LocalDate dataFinal = getFormPanel().getEditPeriodo().getDataFinal();

		buscarLicencaNaoAutorizadaBase(dataInicial, dataFinal);

		UViewer uviewer = new UViewer(true, XorStringDecoderA.decryptWithFixedKey(
				"" //$NON-NLS-1$
		), getSaida(), getDelimitador(), new int[] {});
		uviewer.inicioRelatorio();
		uviewer.escreveParametro(XorStringDecoderA.decryptWithFixedKey(
				"" //$NON-NLS-1$
		), getDataPeriodo(dataInicial, dataFinal));
		uviewer.saltaLinha();
		uviewer.escreveTexto(XorStringDecoderA.decryptWithFixedKey(
				"" //$NON-NLS-1$
		));
		uviewer.saltaLinha();
		uviewer.inicioTitulo();
		uviewer.escreveTitulo(XorStringDecoderA.decryptWithFixedKey(
				"" //$NON-NLS-1$
		), false, 38);
		uviewer.escreveTitulo(XorStringDecoderA.decryptWithFixedKey(
				"" //$NON-NLS-1$
		), false);
		uviewer.escreveTitulo(XorStringDecoderA.decryptWithFixedKey(
				"" //$NON-NLS-1$
		), false);
		uviewer.escreveTitulo(XorStringDecoderA.decryptWithFixedKey(
				"" //$NON-NLS-1$
		), false);
		uviewer.escreveTitulo(XorStringDecoderA.decryptWithFixedKey(
				"" //$NON-NLS-1$
		), false);
		uviewer.fimTitulo();

		int totalGeral = 0;
		// The map values are copied into a list so they can be sorted by name without changing the
		// map.
		var listaRevendas = new ArrayList<>(revendas.values());
		listaRevendas.sort(Comparator.comparing(Revenda::getNome));
		for (Revenda revenda : listaRevendas) {
			uviewer.escreveTexto(XorStringDecoderA.decryptWithFixedKey(
					"" //$NON-NLS-1$
			) + revenda.getNome());
			uviewer.saltaLinha();

			List<LicencaNaoAutorizada> licencas = revenda.getLicencas();
			// Sorts the reseller's own list in place; every Revenda in the map has at least one
			// licence, because one is added as soon as it is created.
			licencas.sort(Comparator.comparing(LicencaNaoAutorizada::getNomeCliente));
			// Counts the rows written for this reseller, so three licences give 3 in the footer's
			// fifth column.
			int totalRevenda = 0;
			for (LicencaNaoAutorizada licenca : licencas) {
				uviewer.inicioLinha();
				uviewer.escreveColuna(licenca.getNomeCliente());
				uviewer.escreveColuna(licenca.getCNPJ());
				uviewer.escreveColuna(Util.formataDataHora(licenca.getDataHora(), XorStringDecoderA.decryptWithFixedKey(
						"" //$NON-NLS-1$
				)));
				uviewer.escreveColuna(licenca.getLicenca());
				// The due date comes from InfoLicenca and may be null; a fixed text is written in
				// its column instead.
				if (licenca.getDataVencimento() != null) {
					uviewer.escreveColuna(licenca.getDataVencimento());
				} else {
					uviewer.escreveColuna(XorStringDecoderA.decryptWithFixedKey(
							"" //$NON-NLS-1$
					));
				}
				uviewer.fimLinha();
				totalRevenda++;
			}

			uviewer.inicioRodape();
			// Column 1 gets an empty text, column 4 the label and column 5 the count.
			uviewer.escreveRodape(1, "");
			uviewer.escreveRodape(4, XorStringDecoderA.decryptWithFixedKey(
					"" //$NON-NLS-1$
			));
			uviewer.escreveRodape(5, totalRevenda);
			uviewer.fimRodape();
			// Accumulates the reseller counts, so resellers with 2 and 3 rows give a grand total
			// of 5.
			totalGeral += totalRevenda;
		}
		uviewer.inicioRodape();
		uviewer.escreveRodape(1, "");
		uviewer.escreveRodape(4, XorStringDecoderA.decryptWithFixedKey(
				"" //$NON-NLS-1$
		));
		uviewer.escreveRodape(5, totalGeral);
		uviewer.fimRodape();
		uviewer.fimRelatorio();

		// Output mode 4 skips the preview; any other mode hands the built remessa to
		// JanelaRelatorio2.visualizar.
		if (getSaida() != 4) {
			JanelaRelatorio2.visualizar(uviewer.getRemessa());
		}
	}

	private void buscarLicencaNaoAutorizadaBase(LocalDate dataInicial, LocalDate dataFinal) {
		revendas = new HashMap<>();

		// The bounds run from the start of dataInicial to 23:59:59 of dataFinal, so a one-day
		// period covers that whole day in milliseconds.
		Long dataInicio = DataHoraFactory.localDate2Millis(dataInicial);
		Long dataFim = DataHoraFactory.localDateTime2Millis(dataFinal.atStartOfDay().withHour(23).withMinute(59).withSecond(59));
		StringBuilder sqlRevendas = new StringBuilder();
		sqlRevendas.append(XorStringDecoderA.decryptWithFixedKey(
			"" //$NON-NLS-1$
		));
		// Both millisecond values are concatenated into the query text between fixed fragments.
		sqlRevendas.append(dataInicio).append(XorStringDecoderA.decryptWithFixedKey(
			"" //$NON-NLS-1$
		)).append(dataFim);

		// Both the statement and the result set are closed by try-with-resources when the loop
		// ends or fails.
		try (PreparedStatement statement = getConnectionWS().prepareStatement(sqlRevendas.toString()); ResultSet resultSet = statement.executeQuery();) {
			while (resultSet.next()) {
				// The second column is read as milliseconds and kept as the row's date and time.
				LocalDateTime dataHora = DataHoraFactory.long2LocalDateTime(resultSet.getLong(2));

				// Rows whose key has no Info in InfoRN, or whose Info has no licences, are
				// skipped.
				Info revendaBase = InfoRN.getInstance().get(resultSet.getString(XorStringDecoderA.decryptWithFixedKey(
					"" //$NON-NLS-1$
				)));
				if (revendaBase == null) {
					continue;
				}
				if (Util.listNullOrEmpty(revendaBase.getLicencas())) {
					continue;
				}

				// Keeps the first licence whose text starts with either of two prefixes; a row
				// with no such licence is skipped.
				Optional<InfoLicenca> optional = revendaBase.getLicencas().stream().filter(it -> {
					if (it.getLicenca().startsWith(XorStringDecoderA.decryptWithFixedKey(
						"" //$NON-NLS-1$
					))) {
						return true;
					}
					if (it.getLicenca().startsWith(XorStringDecoderA.decryptWithFixedKey(
						"" //$NON-NLS-1$
					))) {
						return true;
					}
					return false;
				}).findFirst();
				if (!optional.isPresent()) {
					continue;
				}
				InfoLicenca infoLicenca = optional.get();

				// Licences whose CNPJ matches the value checked by isCnpjTelnerio never reach the
				// report.
				if (isCnpjTelnerio(infoLicenca.getCnpj())) {
					continue;
				}

				Long idRevenda = null;
				String nomeRevenda = "";
				// The CNPJ is concatenated into the lookup, which runs on the main connection
				// rather than connectionWS.
				String SQL = new StringBuilder().append(XorStringDecoderA.decryptWithFixedKey(
					"" //$NON-NLS-1$
				)).append(infoLicenca.getCnpj()).append(XorStringDecoderA.decryptWithFixedKey(
					"" //$NON-NLS-1$
				)).toString();
				try (PreparedStatement statementCnpjRevenda = ConnectionSql.getConnection().prepareStatement(SQL); ResultSet resultSetCnpj = statementCnpjRevenda.executeQuery();) {
					// Only the first row of the lookup is used; when there is no row, nothing is
					// recorded.
					if (resultSetCnpj.next()) {
						idRevenda = resultSetCnpj.getLong(1);
						nomeRevenda = resultSetCnpj.getString(2);
						String licencaComparar = resultSetCnpj.getString(5);
						// An entry is recorded only when the licence text differs, ignoring case,
						// from the fifth column of the lookup row.
						if (!infoLicenca.getLicenca().equalsIgnoreCase(licencaComparar)) {
							// One Revenda is kept per id; addLicenca drops a licence whose text
							// already appears, so a licence met in several rows is listed once,
							// with the date and time of the first row.
							Revenda revenda = revendas.get(idRevenda);
							if (revenda == null) {
								revenda = new Revenda(idRevenda, nomeRevenda);
								revendas.put(idRevenda, revenda);
							}
							revenda.addLicenca(new LicencaNaoAutorizada(infoLicenca.getLicenca(), infoLicenca.getRazaoSocial(), infoLicenca.getCnpj(), dataHora, infoLicenca.getVencimento()));
						}
					}
				} catch (SQLException erro) {
					// A failed lookup is wrapped in UnicoException, which leaves the loop and ends
					// the whole search.
					throw new UnicoException(XorStringDecoderA.decryptWithFixedKey(
						"" //$NON-NLS-1$
					), XorStringDecoderA.decryptWithFixedKey(
						"" //$NON-NLS-1$
					), erro);
				}
			}
		} catch (SQLException erro) {
			throw new UnicoException(XorStringDecoderA.decryptWithFixedKey(
				"" //$NON-NLS-1$
			), XorStringDecoderA.decryptWithFixedKey(
				"" //$NON-NLS-1$
			), erro);
		}
	}

	// Compares the CNPJ, ignoring case, with one fixed value; cnpj must not be null.
	private boolean isCnpjTelnerio(String cnpj) {
		return cnpj.equalsIgnoreCase(XorStringDecoderA.decryptWithFixedKey(
			"" //$NON-NLS-1$
		));
	}

	private Connection getConnectionWS() {
		try {
			if (connectionWS == null) {
				connectionWS = null;
				String host = Contexto.getInstance().getProperties().getProperty(XorStringDecoderA.decryptWithFixedKey(
					"" //$NON-NLS-1$
				));
				String porta = Contexto.getInstance().getProperties().getProperty(XorStringDecoderA.decryptWithFixedKey(
					"" //$NON-NLS-1$
				));
				// When the port property is missing or empty, the default port of SGBD.POSTGRES is
				// used.
				if (Util.stringNullOrEmpty(porta)) {
					porta = String.valueOf(SGBD.POSTGRES.getPortaPadrao());
				}

				StringBuilder url = new StringBuilder();
				// The URL is built from a prefix, the host, a separator, the port, another
				// fragment and BASE, in that order.
				url.append(XorStringDecoderA.decryptWithFixedKey(
					"" //$NON-NLS-1$
				)).append(host).append("").append(porta).append(XorStringDecoderA.decryptWithFixedKey(
					"" //$NON-NLS-1$
				)).append(BASE);

				// Loads the driver class by name before DriverManager is asked for a connection.
				Class.forName(XorStringDecoderA.decryptWithFixedKey(
					"" //$NON-NLS-1$
				));
				LogSistema.escreve(XorStringDecoderA.decryptWithFixedKey(
					"" //$NON-NLS-1$
				), new StringBuilder().append(XorStringDecoderA.decryptWithFixedKey(
					"" //$NON-NLS-1$
				)).append(url.toString()).toString());
				// The new connection is stored in the field, so later calls return it without
				// reconnecting.
				connectionWS = DriverManager.getConnection(url.toString(), USUARIO, SENHA);
			}
			return connectionWS;
		} catch (ClassNotFoundException | SQLException erro) {
			throw new UnicoException(XorStringDecoderA.decryptWithFixedKey(
				"" //$NON-NLS-1$
			), erro);
		}
	}

	@Override
	protected void eventoDepoisDeFecharJanela() throws UnicoMensagemUsuarioException {
		try {
			// Goes through getConnectionWS, so if no report was printed this first opens a
			// connection and then closes it.
			getConnectionWS().close();
		} catch (SQLException e) {
			UnicoTratamentoExcecao.logar(e);
		}
	}

	// Groups the recorded licences under one reseller id and name.
	static class Revenda {
		private Long id;
		private String nome;
		private List<LicencaNaoAutorizada> licencas;

		public Revenda(Long id, String nome) {
			this.id = id;
			this.nome = nome;
		}

		/**
		 * @return the id
		 */
		public Long getId() {
			return id;
		}

		/**
		 * @return the nome
		 */
		public String getNome() {
			return nome;
		}

		/**
		 * @return the licencas
		 */
		public List<LicencaNaoAutorizada> getLicencas() {
			// The list is created on first access, so getLicencas never returns null.
			if (licencas == null) {
				licencas = new ArrayList<>();
			}
			return licencas;
		}

		/**
		 * Adiciona um elemento de {@link LicencaNaoAutorizada} evitando repetições.
		 * 
		 * @param licenca
		 */
		public void addLicenca(LicencaNaoAutorizada licenca) {
			if (!getLicencas().contains(licenca)) {
				getLicencas().add(licenca);
			}
		}
	}

	// Holds one report row: the licence text, the client name, the CNPJ, the date and time of the
	// source row, and the due date.
	static class LicencaNaoAutorizada {
		private String licenca;
		private String nomeCliente;
		private String CNPJ;
		private LocalDateTime dataHora;
		private LocalDate dataVencimento;

		public LicencaNaoAutorizada(String licenca, String nomeCliente, String cnpj, LocalDateTime dataHora, LocalDate dataVencimento) {
			this.licenca = licenca;
			this.nomeCliente = nomeCliente;
			this.CNPJ = cnpj;
			this.dataHora = dataHora;
			this.dataVencimento = dataVencimento;
		}

		/**
		 * @return the licenca
		 */
		public String getLicenca() {
			return licenca;
		}

		/**
		 * @return the nomeCliente
		 */
		public String getNomeCliente() {
			return nomeCliente;
		}

		/**
		 * @return the cNPJ
		 */
		public String getCNPJ() {
			return CNPJ;
		}

		/**
		 * @return the dataHora
		 */
		public LocalDateTime getDataHora() {
			return dataHora;
		}

		/**
		 * @return the dataVencimento
		 */
		public LocalDate getDataVencimento() {
			return dataVencimento;
		}

		/**
		 * Two entries are equal when their licence texts match ignoring case; addLicenca relies on
		 * this through contains.
		 */
		@Override
		public boolean equals(Object obj) {
			LicencaNaoAutorizada other = (LicencaNaoAutorizada) obj;
			return other.getLicenca().equalsIgnoreCase(licenca);
		}

		@Override
		public int hashCode() {
			return super.hashCode();
		}
	}
}
