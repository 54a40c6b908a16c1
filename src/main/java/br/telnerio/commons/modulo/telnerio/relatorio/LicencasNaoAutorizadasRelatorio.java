/*
 * Builds a report of licences matching a chosen status within a date range. getRelatorio asks
 * getLicencaNaoAutorizadaBase for rows and then writes them through a UViewer in a fixed order:
 * parameters, titles, one line per licence, and a footer with the row count. The base method runs
 * a single query on the connection field. For each row it parses client fields out of the licence
 * text with getNomeCNPJCLiente, and derives an expiry date through getDataVencimentoLicenca and
 * getLicencaAjustada. The nested LicencaNaoAutorizada class holds each result immutably.
 */
package br.telnerio.commons.modulo.telnerio.relatorio;

import br.telnerio.commons.core.execoes.UnicoException;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.core.uviewer.SaidaRelatorio;
import br.telnerio.commons.core.uviewer.UViewer;
import br.telnerio.commons.domain.regranegocio.AbstractRelatorio;
import br.telnerio.commons.modulo.telnerio.enums.StatusLicencaRelatorio;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import unnamed.StringUtilHelper;

public class LicencasNaoAutorizadasRelatorio extends AbstractRelatorio {

	/**
	 * The connection is fetched once, when the report object is created, and every query this
	 * instance runs reuses it.
	 */
	private Connection connection = RelatorioTelnerioConnection.getConnection();

	public Remessa getRelatorio(final SaidaRelatorio saida, final LocalDate dataInicio, final LocalDate dataFim,
			final StatusLicencaRelatorio statusLicencaRelatorio) throws UnicoMensagemUsuarioException {

		// Rows are loaded before the viewer is opened, so a query failure throws before any output
		// is written.
		final List<LicencaNaoAutorizada> licencaNaoAutorizadas = getLicencaNaoAutorizadaBase(dataInicio, dataFim,
				statusLicencaRelatorio.getId());

		final UViewer uViewer = new UViewer(saida, StringUtilHelper.decrypt(""), new int[] {});
		uViewer.inicioRelatorio();
		uViewer.escreveParametro(StringUtilHelper.decrypt(""), getDataPeriodo(dataInicio, dataFim));
		uViewer.escreveParametro(StringUtilHelper.decrypt(""), statusLicencaRelatorio.getDescricao());

		// The five titles line up with the five cells that each row writes below: client,
		// formatted CNPJ, date-time, licence and expiry.
		uViewer.inicioTitulo();
		uViewer.escreveTitulo(StringUtilHelper.decrypt(""), false, 38);
		uViewer.escreveTitulo(StringUtilHelper.decrypt(""), false);
		uViewer.escreveTitulo(StringUtilHelper.decrypt(""), false);
		uViewer.escreveTitulo(StringUtilHelper.decrypt(""), false);
		uViewer.escreveTitulo(StringUtilHelper.decrypt(""), false);
		uViewer.fimTitulo();

		int count = 0;
		for (final LicencaNaoAutorizada licencaNaoAutorizada : licencaNaoAutorizadas) {
			uViewer.inicioLinha();
			uViewer.escreveColuna(licencaNaoAutorizada.getNomeCliente());
			uViewer.escreveColuna(Util.formatarString(licencaNaoAutorizada.getCNPJ(), ""));
			uViewer.escreveColuna(Util.formataDataHora(licencaNaoAutorizada.getDataHora(), StringUtilHelper.decrypt("")));
			uViewer.escreveColuna(licencaNaoAutorizada.getLicenca());
			// A licence whose expiry pattern is not found has a null date, and it gets an empty
			// cell so the row keeps its five columns.
			if (licencaNaoAutorizada.getDataVencimento() != null) {
				uViewer.escreveColuna(licencaNaoAutorizada.getDataVencimento());
			} else {
				uViewer.escreveColuna("");
			}
			uViewer.fimLinha();
			// The count only tallies the rows written, and the footer reports it in position 4.
			count++;
		}

		uViewer.inicioRodape();
		uViewer.escreveRodape(1, "");
		uViewer.escreveRodape(3, StringUtilHelper.decrypt(""));
		uViewer.escreveRodape(4, count);
		uViewer.fimRodape();

		uViewer.fimRelatorio();

		return uViewer.getRemessa();
	}


	private List<LicencaNaoAutorizada> getLicencaNaoAutorizadaBase(final LocalDate dataInicio, final LocalDate dataFim, final int idStatusLicenca) {
		try {
			final List<LicencaNaoAutorizada> licencasNaoAutorizadas = new ArrayList<>();

			final Long inicial = DataHoraFactory.localDate2Millis(dataInicio);
			// The end bound is moved to 23:59:59 of dataFim, so records from any time on the last
			// day fall inside the range.
			final Long fim = DataHoraFactory.localDateTime2Millis(dataFim.atStartOfDay().withHour(23).withMinute(59).withSecond(59));

			String status;

			// Each status id from 0 to 2 picks its own trailing SQL clause, and every other id
			// shares a fourth clause.
			if (idStatusLicenca == 0) {
				status = StringUtilHelper.decrypt("");
			} else if (idStatusLicenca == 1) {
				status = StringUtilHelper.decrypt("");
			} else if (idStatusLicenca == 2) {
				status = StringUtilHelper.decrypt("");
			} else {
				status = StringUtilHelper.decrypt("");
			}

			final String sql = StringUtilHelper.decrypt("") + inicial + StringUtilHelper.decrypt("") + fim + " " + status;

			try (final PreparedStatement preparedStatement = connection.prepareStatement(sql)) {
				try (final ResultSet rs = preparedStatement.executeQuery()) {
					// The set is used only for status 2, to remember which client names have
					// already been seen.
					final Set<String> clientesLiberados = new HashSet<>();

					while (rs.next()) {
						final String nomeCliente = rs.getString(1);
						if (idStatusLicenca == 2) {
							// With status 2, only the first row for a non-empty client name is
							// considered. That name is recorded even when column 4 equals 1 skips
							// the row, so later rows for that client are dropped as well. Null or
							// empty names are never skipped as duplicates.
							if (!Util.stringNullOrEmpty(nomeCliente) && clientesLiberados.contains(nomeCliente)) {
								continue;
							}

							clientesLiberados.add(nomeCliente);

							if (rs.getLong(4) == 1) {
								continue;
							}
						}

						final String licenca = rs.getString(3);
						final String[] nomeCNPJCLiente = getNomeCNPJCLiente(licenca);
						// The client name from column 1 is passed as the pattern source, and the
						// licence text from column 3 is the text to search.
						final LocalDate dataVencimento = getDataVencimentoLicenca(nomeCliente, licenca);

						final LicencaNaoAutorizada licencaNaoAutorizada = new LicencaNaoAutorizada(nomeCliente, nomeCNPJCLiente[0], nomeCNPJCLiente[1],
								DataHoraFactory.long2LocalDateTime(rs.getLong(2)), dataVencimento);

						licencasNaoAutorizadas.add(licencaNaoAutorizada);
					}
				}
			}

			return licencasNaoAutorizadas;

		} catch (final SQLException e) {
			// The SQLException is wrapped, and since the method declares no throws clause,
			// UnicoException must be unchecked.
			throw new UnicoException(StringUtilHelper.decrypt(""), StringUtilHelper.decrypt(""), e);
		}
	}

	private String[] getNomeCNPJCLiente(final String licenca) {
		// Both slots stay null when no '#' exists. The second slot also stays null when the text
		// after the start has fewer than two ';' separators.
		final String[] nomeCNPJCliente = new String[2];

		final StringBuilder licencaStrBuilder = new StringBuilder(licenca);

		// Fields start two characters after '#'; without '#' nothing is read
		int posicaoPontoVirgula = 0;
		for (; posicaoPontoVirgula < licencaStrBuilder.length(); posicaoPontoVirgula++) {
			if (licencaStrBuilder.charAt(posicaoPontoVirgula) == '#') {
				posicaoPontoVirgula += 2;
				break;
			}
		}

		int campo = posicaoPontoVirgula;

		// Example: for "ab#xNOME;CNPJ;z", '#' is at index 2, so reading starts at 4. The first
		// field becomes "NOME" (4 to 8), campo moves to 9, and the next ';' at 13 gives "CNPJ".
		for (int i = posicaoPontoVirgula; i < licencaStrBuilder.length(); i++) {
			if (licencaStrBuilder.charAt(i) == ';') {
				if (nomeCNPJCliente[0] == null) {
					nomeCNPJCliente[0] = licencaStrBuilder.substring(campo, i);
					campo = i + 1;
				} else {
					if (nomeCNPJCliente[1] == null) {
						nomeCNPJCliente[1] = licencaStrBuilder.substring(campo, i);
						break;
					}
				}
				// the character right after a separator is not checked
				i++;
			}
		}

		return nomeCNPJCliente;
	}

	private String getLicencaAjustada(final String licenca) {
		final String licenca_ajustada = licenca.replace(StringUtilHelper.decrypt(""), StringUtilHelper.decrypt(""));
		return licenca_ajustada;
	}

	private LocalDate getDataVencimentoLicenca(final String nomeCliente, final String CNPJCliente) {
		final String licenca_ajustada = getLicencaAjustada(nomeCliente);
		final String CNPJCEstabel = licenca_ajustada + StringUtilHelper.decrypt("");

		// The client name, after its adjustment, forms the start of a regular expression. Any
		// regex metacharacters in the name therefore act as pattern syntax, not as literal text.
		final Pattern padrao = Pattern.compile(CNPJCEstabel);
		final Matcher mat = padrao.matcher(CNPJCliente);

		// Only the first match is used. The last piece of the split match is parsed as the expiry
		// date, and null means no match was found.
		if (mat.find()) {
			final String CNPJEstabel = CNPJCliente.substring(mat.start(), mat.end());
			final String[] campos = CNPJEstabel.split("");

			final String dataVencimento = campos[campos.length - 1];

			return DataHoraFactory.string2LocalDate(dataVencimento, "");
		}

		return null;
	}

	/**
	 * Holds one result row. The getters return the fields exactly as they were passed to the
	 * constructor.
	 */
	static class LicencaNaoAutorizada {
		private final String licenca;
		private final String nomeCliente;
		private final String CNPJ;
		private final LocalDateTime dataHora;
		private final LocalDate dataVencimento;

		LicencaNaoAutorizada(final String licenca, final String nomeCliente, final String CNPJ, final LocalDateTime dataHora,
				final LocalDate dataVencimento) {
			this.licenca = licenca;
			this.nomeCliente = nomeCliente;
			this.CNPJ = CNPJ;
			this.dataHora = dataHora;
			this.dataVencimento = dataVencimento;
		}

		public String getLicenca() {
			return licenca;
		}

		public String getNomeCliente() {
			return nomeCliente;
		}

		public String getCNPJ() {
			return CNPJ;
		}

		public LocalDateTime getDataHora() {
			return dataHora;
		}

		public LocalDate getDataVencimento() {
			return dataVencimento;
		}

	}

}
