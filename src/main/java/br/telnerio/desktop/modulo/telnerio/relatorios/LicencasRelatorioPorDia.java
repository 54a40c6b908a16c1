/*
 * Builds a report of licence entries grouped by customer and day, reading rows from a separate
 * database over a JDBC connection. imprimir reads the filters from the view and calls
 * buscarLicenca, which turns the period, optional CNPJ, product and activation key into a SQL
 * query. carregarDadosLog runs that query, looks up each row's Info and folds its licences into
 * ClienteFinal entries keyed by CNPJ plus day. If that fills nothing, a second query with the same
 * filters is tried. The grouped map is then written through UViewer, and the lazily opened
 * connection is closed when the window closes.
 */
package br.telnerio.desktop.modulo.telnerio.relatorios;

import br.telnerio.commons.core.execoes.UnicoException;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.ProdutoLicenca;
import br.telnerio.commons.core.logtracker.pojo.Info;
import br.telnerio.commons.core.logtracker.pojo.InfoFilial;
import br.telnerio.commons.core.logtracker.pojo.InfoLicenca;
import br.telnerio.commons.core.sistema.Contexto;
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
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import lombok.Getter;
import lombok.Setter;

import unnamed.XorStringDecoderA;

@SuppressFBWarnings(value = "DMI_CONSTANT_DB_PASSWORD", justification = "fonte \u00e9 criptografado")
public class LicencasRelatorioPorDia extends JanelaRelatorio<LicencasRelatorioPorDiaView> {

	private static final String BASE = "";
	private static final String USUARIO = "";
	private static final String SENHA = "";

	/**
	 * Opened on first use by getConnectionWS and reused by every query this window runs;
	 * eventoDepoisDeFecharJanela closes it.
	 */
	private Connection connectionWS;
	/**
	 * Replaced on each buscarLicenca call; being a LinkedHashMap, it keeps entries in the order
	 * rows first created them, which is the order the report prints them.
	 */
	private Map<String, ClienteFinal> clientesFinais;
	/**
	 * SQL fragments rebuilt per search and appended after the period bounds, so both query
	 * attempts carry the same CNPJ, product and key filters.
	 */
	private String strAnd;
	private String strChave;

	public LicencasRelatorioPorDia() {

		super(null, XorStringDecoderA.decode(""));
		setFormPanel(new LicencasRelatorioPorDiaView());

	}

	@Override
	protected void eventoDepoisDeFecharJanela() throws UnicoMensagemUsuarioException {
		try {
			getConnectionWS().close();
		} catch (SQLException e) {
			UnicoTratamentoExcecao.logar(e);
		}
	}

	/**
	 * Licences whose CNPJ matches this fixed value, ignoring case, are left out of every
	 * ClienteFinal entry.
	 */
	private boolean isCnpjTelnerio(String cnpj) {
		return cnpj.equalsIgnoreCase(XorStringDecoderA.decode(""));
	}

	private Connection getConnectionWS() {
		// The URL is joined from a decoded prefix, host, port, a decoded separator and the
		// database name; checked driver and connection failures are wrapped in UnicoException so
		// callers handle no checked exceptions.
		try {

			if (this.connectionWS == null) {

				connectionWS = null;
				String host = "";

				String porta = Contexto.getInstance().getProperties()
						.getProperty(XorStringDecoderA.decode(""));
				// A null or empty port property falls back to the PostgreSQL default port.
				if (Util.stringNullOrEmpty(porta)) {
					porta = String.valueOf(SGBD.POSTGRES.getPortaPadrao());
				}

				StringBuilder url = new StringBuilder();
				url.append(XorStringDecoderA.decode(""))
						.append(host)
						.append("")
						.append(porta)
						.append(XorStringDecoderA.decode(""))
						.append(BASE);

				// Loads the driver class so DriverManager can find it before connecting.
				Class.forName(XorStringDecoderA.decode(""));
				LogSistema.escreve(XorStringDecoderA.decode(""), XorStringDecoderA.decode("") + url.toString());
				this.connectionWS = DriverManager.getConnection(url.toString(),
						USUARIO,
						SENHA);
			}
			return this.connectionWS;
		} catch (ClassNotFoundException | SQLException e) {
			throw new UnicoException(XorStringDecoderA.decode(""), e);
		}
	}


	/**
	 * Period bounds become epoch millis: the first day from its start, the last day up to
	 * 23:59:59, so rows stamped during the final day are included.
	 */
	private void buscarLicenca(LocalDate dataInicial, LocalDate dataFinal, String cnpj, ProdutoLicenca produto, String chaveAtivacao) {
		clientesFinais = new LinkedHashMap<>();

		Long dataInicio = DataHoraFactory.localDate2Millis(dataInicial);
		Long dataFim = DataHoraFactory.localDateTime2Millis(dataFinal.atStartOfDay()
				.withHour(23)
				.withMinute(59)
				.withSecond(59));

		// A product with id 0 is turned into null, which carregarDadosLog reads as no product
		// filter.
		if (produto.getId().equals(0)) {
			produto = null;
		}

		// Four cases: CNPJ and product, product only, CNPJ only, or neither (empty fragment); the
		// CNPJ is reduced to its digits before being joined in.
		if (!Util.stringNullOrEmpty(cnpj) && produto != null) {
			strAnd = new StringBuilder().append(XorStringDecoderA.decode("")).append(Util.apenasNumeros(cnpj)).append(XorStringDecoderA.decode("")).append(produto.getPrefixo()).append(XorStringDecoderA.decode("")).toString();
		} else if (Util.stringNullOrEmpty(cnpj) && produto != null) {
			strAnd = XorStringDecoderA.decode("") + produto.getPrefixo() + XorStringDecoderA.decode("");
		} else if (!Util.stringNullOrEmpty(cnpj) && produto == null) {
			strAnd = XorStringDecoderA.decode("") + Util.apenasNumeros(cnpj) + XorStringDecoderA.decode("");
		} else {
			strAnd = "";
		}

		if (!Util.stringNullOrEmpty(chaveAtivacao)) {
			// the key comes from a free text field: quotes are doubled so it cannot leave the SQL literal
			strChave = XorStringDecoderA.decode("") + chaveAtivacao.replace("'", "''") + XorStringDecoderA.decode("");
		} else {
			strChave = "";
		}


		StringBuilder sql = new StringBuilder()
				.append(XorStringDecoderA.decode(""))
				.append(dataInicio)
				.append(XorStringDecoderA.decode(""))
				.append(dataFim)
				.append(strAnd)
				.append(strChave)
				.append(XorStringDecoderA.decode(""));

		carregarDadosLog(produto, sql.toString());


		// Empty means no grouped entry was made, not that no rows came back: rows with no Info, no
		// licences or no matching product also lead here. The second query's results go into the
		// same map.
		if (clientesFinais.isEmpty()) {

			// nothing found: retry with the second query
			sql = new StringBuilder()
					.append(XorStringDecoderA.decode(""))
					.append(dataInicio)
					.append(XorStringDecoderA.decode(""))
					.append(dataFim)
					.append(strAnd)
					.append(strChave)
					.append(XorStringDecoderA.decode(""));

			carregarDadosLog(produto, sql.toString());
		}
	}

	private void carregarDadosLog(ProdutoLicenca produto, String sql) {
		// Column 1 is read as epoch millis; the day string joins day, month and year as plain
		// integers, with no zero padding.
		try (PreparedStatement statement = getConnectionWS().prepareStatement(sql)) {
			try (ResultSet resultSet = statement.executeQuery()) {
				while (resultSet.next()) {

					LocalDateTime localDateTime = DataHoraFactory.long2LocalDateTime(resultSet.getLong(1));
					String data = localDateTime.getDayOfMonth() + XorStringDecoderA.decode("") + localDateTime.getMonthValue() + XorStringDecoderA.decode("") + localDateTime.getYear();

					Info info;

					// Rows whose named column does not resolve to an Info with at least one
					// licence are skipped.
					if ((info = InfoRN.getInstance().get(resultSet.getString(XorStringDecoderA.decode("")))) != null && !Util.listNullOrEmpty(info.getLicencas())) {
						// Keying by Info CNPJ plus day keeps the same customer on different days
						// apart and merges rows of the same customer and day.
						ClienteFinal cf = clientesFinais.get(info.getCnpj() + data);
						if (cf == null) {
							// A new entry reaches the map only when a licence is added to it, so
							// an entry that gets no licences is dropped.
							cf = new ClienteFinal();
							cf.setData(data);
						}
						for (InfoLicenca licenca : info.getLicencas()) {
							// Name, CNPJ and key are overwritten by each kept licence, so the
							// entry shows the last one seen.
							if (!isCnpjTelnerio(licenca.getCnpj())) {
								cf.setRazaoSocial(licenca.getRazaoSocial());
								cf.setCnpj(licenca.getCnpj());
								cf.setChave(licenca.getChaveInstalacao());

								// With a product, only licences whose text starts with its prefix
								// are kept.
								if (produto != null && licenca.getLicenca().startsWith(produto.getPrefixo())) {
									// A licence is skipped when its text already appears anywhere
									// in the string form of the entry's list, so one repeated
									// across rows is listed once per customer and day.
									if (!cf.getLicencas().toString().contains(licenca.getLicenca())) {
										cf.getLicencas().add(licenca);
										clientesFinais.put(info.getCnpj() + data, cf);
									}

								} else if (produto == null && !cf.getLicencas().toString().contains(licenca.getLicenca())) {
									cf.getLicencas().add(licenca);
									clientesFinais.put(info.getCnpj() + data, cf);
								}
							}
						}
					}
				}
			}
		} catch (SQLException e) {
			throw new UnicoException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), e);
		}
	}

	@Override
	protected void imprimir() throws UnicoMensagemUsuarioException {

		LocalDate dataInicial = getFormPanel().getEditPeriodo().getDataInicial();
		LocalDate dataFinal = getFormPanel().getEditPeriodo().getDataFinal();
		String cnpj = getFormPanel().getTxtCliente().getText();
		String chaveAtivacao = getFormPanel().getTxtChaveAtivacao().getText();
		ProdutoLicenca produto = getFormPanel().getComboLicenca().getValor();

		buscarLicenca(dataInicial, dataFinal, cnpj, produto, chaveAtivacao);
		UViewer relatorio = new UViewer(true, XorStringDecoderA.decode(""), getSaida(), getDelimitador(), new int[]{});
		relatorio.inicioRelatorio();

		relatorio.escreveParametro(XorStringDecoderA.decode(""), getDataPeriodo(dataInicial, dataFinal));
		relatorio.saltaLinha();
		relatorio.escreveTexto(XorStringDecoderA.decode(""));
		relatorio.saltaLinha();

		// Five titles, in the same order as the five columns written for each licence.
		relatorio.inicioTitulo();
		relatorio.escreveTitulo(XorStringDecoderA.decode(""), false);
		relatorio.escreveTitulo(XorStringDecoderA.decode(""), false);
		relatorio.escreveTitulo(XorStringDecoderA.decode(""), false);
		relatorio.escreveTitulo(XorStringDecoderA.decode(""), false);
		relatorio.escreveTitulo(XorStringDecoderA.decode(""), false);
		relatorio.fimTitulo();

		// Each entry writes its day line first; because the key holds the day, that line repeats
		// once per customer seen on that day.
		for (ClienteFinal cliente : clientesFinais.values()) {
			relatorio.saltaLinha();
			relatorio.escreveTexto(cliente.getData());
			for (InfoLicenca licenca : cliente.getLicencas()) {
				relatorio.saltaLinha();
				relatorio.inicioLinha();
				relatorio.escreveColuna(licenca.getRazaoSocial());
				relatorio.escreveColuna(licenca.getCnpj());
				relatorio.escreveColuna(licenca.getAtivacao());
				relatorio.escreveColuna(licenca.getChaveInstalacao());
				relatorio.escreveColuna(licenca.getLicenca());
				relatorio.saltaLinha();
				relatorio.fimLinha();
			}
		}
		relatorio.fimRelatorio();

		// For any output mode other than 4, the produced content is opened in
		// JanelaRelatorio2.visualizar.
		if (getSaida() != 4) {
			JanelaRelatorio2.visualizar(relatorio.getRemessa());
		}
	}

	/**
	 * Licences of one customer on one day; the explicit list getters create empty lists on first
	 * access, so callers can add without null checks, while Lombok supplies the other accessors.
	 */
	@Getter
	@Setter
	static class ClienteFinal {
		private String razaoSocial;
		private String cnpj;
		private List<InfoLicenca> licencas;
		private List<InfoFilial> filial;
		private String data;
		private String chave;

		public List<InfoLicenca> getLicencas() {
			if (licencas == null) {
				licencas = new ArrayList<>();
			}
			return licencas;
		}

		public List<InfoFilial> getFilial() {
			if (filial == null) {
				filial = new ArrayList<>();
			}
			return filial;
		}
	}
}
