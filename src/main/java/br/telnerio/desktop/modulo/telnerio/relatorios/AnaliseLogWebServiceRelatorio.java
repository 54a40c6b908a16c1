/*
 * Builds a report of inconsistent license data found in web service log records for a chosen
 * period. imprimir reads the period and the checked error types from the view and passes them to
 * buscarLicencaSuspeitas. That method queries a separate database through a connection that is
 * opened lazily, resolves each row into an Info through InfoRN, and sorts mismatches between its
 * licenses and branches into lists keyed by TipoErro. The result is written through UViewer as one
 * heading per error type with one row per description. The connection is kept in a field between
 * reports and closed when the window closes.
 */
package br.telnerio.desktop.modulo.telnerio.relatorios;

import br.telnerio.commons.core.execoes.UnicoException;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.ProdutoLicenca;
import br.telnerio.commons.core.licenca.ProdutoLicencaRN;
import br.telnerio.commons.core.logtracker.pojo.Info;
import br.telnerio.commons.core.logtracker.pojo.InfoFilial;
import br.telnerio.commons.core.logtracker.pojo.InfoLicenca;
import br.telnerio.commons.core.sql.SGBD;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.LogSistema;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.core.uviewer.UViewer;
import br.telnerio.commons.domain.pojo.enuns.TipoErro;
import br.telnerio.commons.modulo.telnerio.mtfn.MetaphonePtBr;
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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.StringDecoder;

@SuppressFBWarnings(
    value = {"DMI_CONSTANT_DB_PASSWORD", "BC_EQUALS_METHOD_SHOULD_WORK_FOR_ALL_OBJECTS", "NP_EQUALS_SHOULD_HANDLE_NULL_ARGUMENT"}, 
    justification = "fonte é criptografado")
public class AnaliseLogWebServiceRelatorio extends JanelaRelatorio<AnaliseLogWebServiceRelatorioView> {

	private static final String USUARIO = "";
	
    private static final String SENHA = "";
	
	private static final String BASE = ""; 
	
	// Pairs a report line with the Info it came from; the Info is carried along but only the
	// description is printed or compared.
	static class ErroLicenca {

		private String descricao;
		private Info info;

		public ErroLicenca(String descricao, Info info) {
			this.descricao = descricao;
			this.info = info;
		}

		public String getDescricao() {
			return descricao;
		}

		public Info getInfo() {
			return info;
		}

		/**
		 * Equality compares descriptions ignoring case; List.contains in the razão social branch
		 * relies on this to skip repeated lines.
		 */
		@Override
		public boolean equals(Object outro) {
			boolean equal = ((ErroLicenca) outro).getDescricao().equalsIgnoreCase(descricao);
			return equal;
		}

		@Override
		public int hashCode() {
			return super.hashCode();
		}

	}

	// Set on the first call to getConnectionWS and reused by every later report from the same
	// window until eventoDepoisDeFecharJanela closes it.
	private Connection connectionWS;

	public AnaliseLogWebServiceRelatorio() {
		super(null, StringDecoder.decryptWithFixedKey(""));
		setFormPanel(new AnaliseLogWebServiceRelatorioView());
	}

	@Override
	protected void imprimir() throws UnicoMensagemUsuarioException {
		LocalDate dataInicial = getFormPanel().getEditPeriodo().getDataInicial();
		LocalDate dataFinal = getFormPanel().getEditPeriodo().getDataFinal();

		// The map holds a key only for types that produced at least one entry; being a HashMap,
		// the order of the headings below is not defined.
		Map<TipoErro, List<ErroLicenca>> retorno = buscarLicencaSuspeitas(dataInicial, dataFinal, getFormPanel().getPanelTipoErro().getSelecionados());

		// A single report column, with the one width given in the array.
		UViewer viewer = new UViewer(true, StringDecoder.decryptWithFixedKey(""), getSaida(), getDelimitador(), new int[] { 100 });
		viewer.inicioRelatorio();
		viewer.escreveParametro(StringDecoder.decryptWithFixedKey(""), getDataPeriodo(dataInicial, dataFinal));
		viewer.inicioTitulo();
		viewer.escreveTitulo(StringDecoder.decryptWithFixedKey(""), false);
		viewer.fimTitulo();
		// Types with no entries are absent from the map and so get no heading at all.
		for (Map.Entry<TipoErro, List<ErroLicenca>> erro : retorno.entrySet()) {
			viewer.escreveTexto(erro.getKey().getDescricao());
			for (ErroLicenca descricao : erro.getValue()) {
				viewer.inicioLinha();
				viewer.escreveColuna(descricao.getDescricao());
				viewer.fimLinha();
			}
		}

		viewer.fimRelatorio();
		// When getSaida() returns 4, the remessa is not opened in JanelaRelatorio2.
		if (getSaida() != 4) {
			JanelaRelatorio2.visualizar(viewer.getRemessa());

		}
	}

	// Each checked type is tested independently on every row, so one Info can add entries under
	// several types; unchecked types are never evaluated.
	private Map<TipoErro, List<ErroLicenca>> buscarLicencaSuspeitas(LocalDate dataInicial, LocalDate dataFinal, List<TipoErro> tiposSelecionados) throws UnicoMensagemUsuarioException {

		Map<TipoErro, List<ErroLicenca>> retorno = new HashMap<>();
		// The end bound is the final day at 23:59:59, so events during the final day up to that
		// second fall inside the period.
		Long millisInicioPeriodo = DataHoraFactory.localDate2Millis(dataInicial);
		Long millisFimPeriodo = DataHoraFactory.localDateTime2Millis(dataFinal.atStartOfDay().withHour(23).withMinute(59).withSecond(59));

		String sqlLog;
		// The two millisecond bounds are concatenated directly into the query text between decoded
		// fragments.
		sqlLog = new StringBuilder().append(StringDecoder.decryptWithFixedKey("")).append(millisInicioPeriodo).append(StringDecoder.decryptWithFixedKey("")).append(millisFimPeriodo)
				.toString();
		try (PreparedStatement statement = getConnectionWS().prepareStatement(sqlLog);) {
			try (ResultSet result = statement.executeQuery();) {

				while (result.next()) {
					// Rows whose Info can't be resolved or has no licenses are skipped entirely,
					// so they count toward none of the types.
					Info info = InfoRN.getInstance().get(result.getString(StringDecoder.decryptWithFixedKey("")));
					if (info == null || Util.listNullOrEmpty(info.getLicencas())) {
						continue;
					}

					// A null result here means no license maps to a base product, which leads to
					// the LICENCA_PRINCIPAL_NAO_ENCONTRADA branch instead of the CNPJ checks.
					InfoLicenca licencaPrincipal = buscarLicencaPrincipal(info.getLicencas());

					if (licencaPrincipal != null) {
						// Stays false when no branch shares the principal license's CNPJ, which is
						// the condition for CNPJ_DIFERENTE below.
						boolean filialExistente = false;
						// Considera apenas a primeira filial com o CNPJ da licença principal
						for (InfoFilial filial : info.getFiliais()) {
							if (filial.getCnpj().equalsIgnoreCase(licencaPrincipal.getCnpj())) {
								filialExistente = true;

								if (tiposSelecionados.contains(TipoErro.RAZAOSOCIAL_DIFERENTE)) {
									boolean razaoDiferente = !filial.getRazaoSocial().trim().equalsIgnoreCase(licencaPrincipal.getRazaoSocial().trim());
									// Flagged only when the trimmed names differ ignoring case,
									// still differ after the phonetic comparison, and no license
									// is for the TROCAR_RAZAO_SOCIAL product.
									if (razaoDiferente && !compararRazaoSocial(filial.getRazaoSocial(), licencaPrincipal.getRazaoSocial()) && !possuiLicencaTrocaRazaoSocial(info.getLicencas())) {
										String descricao = new StringBuilder().append(StringDecoder.decryptWithFixedKey("")).append(licencaPrincipal.getLicenca()).append(StringDecoder.decryptWithFixedKey(""))
												.append(licencaPrincipal.getRazaoSocial()).append(StringDecoder.decryptWithFixedKey("")).append(filial.getRazaoSocial()).toString();
										ErroLicenca erro = new ErroLicenca(descricao, info);

										// getOrDefault hands back a new list when the key is
										// absent, so the put is what stores it; only this type
										// removes repeated descriptions, the others may list the
										// same text more than once.
										List<ErroLicenca> razaoSocialDiferente = retorno.getOrDefault(TipoErro.RAZAOSOCIAL_DIFERENTE, new ArrayList<>());
										if (!razaoSocialDiferente.contains(erro)) {
											razaoSocialDiferente.add(erro);
											retorno.put(TipoErro.RAZAOSOCIAL_DIFERENTE, razaoSocialDiferente);
										}
									}
								}
								// Stops at the first matching branch, so a second branch with the
								// same CNPJ is never compared.
								break;
							}
						}

						// Reached only when a principal license exists; the flag is false when no
						// branch carries its CNPJ.
						if (tiposSelecionados.contains(TipoErro.CNPJ_DIFERENTE) && !filialExistente) {
							String descricao = new StringBuilder().append(StringDecoder.decryptWithFixedKey("")).append(licencaPrincipal.getLicenca()).append(StringDecoder.decryptWithFixedKey("")).toString();
							ErroLicenca erro = new ErroLicenca(descricao, info);
							List<ErroLicenca> cnpjDiferente = retorno.getOrDefault(TipoErro.CNPJ_DIFERENTE, new ArrayList<>());
							cnpjDiferente.add(erro);
							retorno.put(TipoErro.CNPJ_DIFERENTE, cnpjDiferente);
						}
					} else if (tiposSelecionados.contains(TipoErro.LICENCA_PRINCIPAL_NAO_ENCONTRADA)) {
						// One entry with a fixed description for each Info that has licenses but
						// none mapped to a base product.
						String descricao = StringDecoder.decryptWithFixedKey("");
						ErroLicenca erro = new ErroLicenca(descricao, info);
						List<ErroLicenca> licencaName = retorno.getOrDefault(TipoErro.LICENCA_PRINCIPAL_NAO_ENCONTRADA, new ArrayList<>());
						licencaName.add(erro);
						retorno.put(TipoErro.LICENCA_PRINCIPAL_NAO_ENCONTRADA, licencaName);
					}

					// Checks every license, not just the principal one: each whose CNPJ matches no
					// branch adds its own entry.
					if (tiposSelecionados.contains(TipoErro.LICENCA_SEM_FILIAL)) {
						for (InfoLicenca licenca : info.getLicencas()) {
							boolean cnpjExist = false;
							for (InfoFilial filial : info.getFiliais()) {
								if (licenca.getCnpj().equalsIgnoreCase(filial.getCnpj())) {
									cnpjExist = true;
									break;
								}
							}
							if (!cnpjExist) {
								String descricao = new StringBuilder().append(StringDecoder.decryptWithFixedKey("")).append(licenca.getLicenca()).append(StringDecoder.decryptWithFixedKey(""))
										.toString();
								ErroLicenca erro = new ErroLicenca(descricao, info);
								List<ErroLicenca> licencaSemFilial = retorno.getOrDefault(TipoErro.LICENCA_SEM_FILIAL, new ArrayList<>());
								licencaSemFilial.add(erro);
								retorno.put(TipoErro.LICENCA_SEM_FILIAL, licencaSemFilial);
							}
						}
					}

					// The reverse check: each branch whose CNPJ matches no license adds an entry
					// naming its razão social and CNPJ.
					if (tiposSelecionados.contains(TipoErro.FILIAL_SEM_LICENCA)) {
						for (InfoFilial filial : info.getFiliais()) {
							boolean cnpjExist = false;
							for (InfoLicenca licenca : info.getLicencas()) {
								if (licenca.getCnpj().equalsIgnoreCase(filial.getCnpj())) {
									cnpjExist = true;
									break;
								}
							}
							if (!cnpjExist) {
								String descricao = new StringBuilder().append(StringDecoder.decryptWithFixedKey("")).append(filial.getRazaoSocial()).append(StringDecoder.decryptWithFixedKey(""))
										.append(filial.getCnpj()).append(StringDecoder.decryptWithFixedKey("")).toString();
								ErroLicenca erro = new ErroLicenca(descricao, info);
								List<ErroLicenca> filialSemLicenca = retorno.getOrDefault(TipoErro.FILIAL_SEM_LICENCA, new ArrayList<>());
								filialSemLicenca.add(erro);
								retorno.put(TipoErro.FILIAL_SEM_LICENCA, filialSemLicenca);
							}
						}
					}
				}

			}
		} catch (SQLException e) {
			// Any SQL failure discards the partial map and is rethrown as UnicoException with the
			// cause attached.
			throw new UnicoException(StringDecoder.decryptWithFixedKey(""), StringDecoder.decryptWithFixedKey(""), e);
		}

		return retorno;
	}

	// Compara as razões sociais pela fonética (Metaphone), após remover alguns trechos
	private boolean compararRazaoSocial(String razao1, String razao2) {
		// Only the outer whitespace is trimmed, before the removals; the remaining text is
		// uppercased and encoded with MetaphonePtBr. The two names match when their codes are
		// equal ignoring case, so spellings that encode to the same sounds count as the same name.
		razao1 = razao1.trim();
		razao2 = razao2.trim();
		razao1 = razao1.replace(StringDecoder.decryptWithFixedKey(""), "").replace(StringDecoder.decryptWithFixedKey(""), "").replace(StringDecoder.decryptWithFixedKey(""), "")
				.replace(StringDecoder.decryptWithFixedKey(""), "").toUpperCase();
		razao2 = razao2.replace(StringDecoder.decryptWithFixedKey(""), "").replace(StringDecoder.decryptWithFixedKey(""), "").replace(StringDecoder.decryptWithFixedKey(""), "")
				.replace(StringDecoder.decryptWithFixedKey(""), "").toUpperCase();
		razao1 = new MetaphonePtBr(razao1).toString();
		razao2 = new MetaphonePtBr(razao2).toString();
		if (!razao1.equalsIgnoreCase(razao2)) {
			return false;
		}
		return true;
	}

	// Returns the first license in list order whose product isBase, or null when there is none.
	private InfoLicenca buscarLicencaPrincipal(List<InfoLicenca> licencas) {
		for (InfoLicenca licenca : licencas) {
			ProdutoLicenca produto = ProdutoLicencaRN.getInstance().getProduto(licenca.getLicenca());
			boolean ehBase = produto.isBase();
			if (ehBase) {
				return licenca;
			}
		}

		return null;
	}

	// A license for TROCAR_RAZAO_SOCIAL suppresses the razão social mismatch for the whole Info.
	private boolean possuiLicencaTrocaRazaoSocial(List<InfoLicenca> licencas) {
		for (InfoLicenca licenca : licencas) {
			ProdutoLicenca produto = ProdutoLicencaRN.getInstance().getProduto(licenca.getLicenca());
			if (ProdutoLicenca.TROCAR_RAZAO_SOCIAL.equals(produto)) {
				return true;
			}
		}

		return false;
	}

	private Connection getConnectionWS() {
		try {
			if (connectionWS == null) {
				connectionWS = null;
				String host = "";
				String porta = "";

				// An empty port falls back to the default PostgreSQL port from SGBD.
				if (Util.stringNullOrEmpty(porta)) {
					porta = String.valueOf(SGBD.POSTGRES.getPortaPadrao());
				}

				// The URL joins decoded fragments with the host, the port and BASE.
				String url = new StringBuilder().append(StringDecoder.decryptWithFixedKey("")).append(host).append("").append(porta).append(StringDecoder.decryptWithFixedKey(""))
						.append(BASE).toString();

				// Loads the JDBC driver class before DriverManager is asked for a connection.
				Class.forName(StringDecoder.decryptWithFixedKey(""));
				LogSistema.escreve(StringDecoder.decryptWithFixedKey(""), new StringBuilder().append(StringDecoder.decryptWithFixedKey("")).append(url).toString());

				// Both failures below are rethrown as UnicoException, so a caller never receives a
				// null connection.
				connectionWS = DriverManager.getConnection(url, USUARIO, SENHA);
			}
			return connectionWS;
		} catch (ClassNotFoundException e) {
			throw new UnicoException(StringDecoder.decryptWithFixedKey(""), e);
		} catch (SQLException e) {
			throw new UnicoException(StringDecoder.decryptWithFixedKey(""), e);
		}
	}

	// A failure on close is only logged, so closing the window continues.
	@Override
	protected void eventoDepoisDeFecharJanela() throws UnicoMensagemUsuarioException {
		try {
			getConnectionWS().close();
		} catch (SQLException e) {
			UnicoTratamentoExcecao.logar(e);
		}

	}

}
