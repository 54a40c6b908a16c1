/*
 * Implements LogTracker as a REST client in which each active remote operation follows one path.
 * It builds a JSON body whose values are passed through UnicoCrypt.cript, posts it to a
 * WebResource that WrapperComunicationService creates for that operation, and accepts only HTTP
 * 200. It then unwraps the nested payload with getJSONObject and decrypts one field with
 * UnicoCrypt.decript. Every call that sends getIdentificador shares a lazily built machine, branch
 * and licence description, cached in identificador. comunicarAtivacao and aceitouContrato set
 * identificadorPersonalizado only for the length of one isItOk call and clear it afterwards.
 */
package br.telnerio.commons.core.logtracker;

import br.telnerio.commons.core.execoes.UnicoException;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.LicencaManager;
import br.telnerio.commons.core.logtracker.cotacaoonline.CotacaoOnlineDTO;
import br.telnerio.commons.core.logtracker.cotacaoonline.CotacaoOnlineRequest;
import br.telnerio.commons.core.logtracker.cotacaoonline.CotacaoOnlineResponse;
import br.telnerio.commons.core.logtracker.novidade.OportunidadeVendaRequest;
import br.telnerio.commons.core.logtracker.pojo.MillenniumFalconDTO;
import br.telnerio.commons.core.logtracker.retorno.RetornoInstalarLicenca;
import br.telnerio.commons.core.logtracker.retorno.RetornoIsItOk;
import br.telnerio.commons.core.logtracker.retorno.RetornoPedidoInstalacao;
import br.telnerio.commons.core.logtracker.retorno.RetornoReinstalacao;
import br.telnerio.commons.core.logtracker.service.WrapperComunicationService;
import br.telnerio.commons.core.sistema.UnicoSistema;
import br.telnerio.commons.core.sql.ConnectionSql;
import br.telnerio.commons.core.util.LogSistema;
import br.telnerio.commons.core.util.UnicoCrypt;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.ArtigoWiki;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.Novidade;
import br.telnerio.commons.domain.pojo.enuns.TipoSistemaArtigoWiki;
import br.telnerio.commons.domain.regranegocio.FilialCommonRN;
import br.telnerio.commons.domain.regranegocio.LicencaCommonRN;
import br.telnerio.commons.tools.recursos.RecursoExternoRetorno;

import com.sun.jersey.api.client.ClientHandlerException;
import com.sun.jersey.api.client.ClientResponse;
import com.sun.jersey.api.client.UniformInterfaceException;
import com.sun.jersey.api.client.WebResource;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.List;

import javax.ws.rs.core.Response;

import org.json.JSONException;
import org.json.JSONObject;

import unico.pojo.Licenca;

import unnamed.XorStringDecoderB;

/**
 * The operations differ only in how they report failure: some return null, some return the
 * server's message text, and others throw UnicoMensagemUsuarioException.
 */
public class LogRest implements LogTracker {

	public static final String ENDERECO_WS = "";

	/**
	 * A single instance is reused by every request method to build the WebResource for each remote
	 * operation.
	 */
	private WrapperComunicationService wrapperComunicationService = new WrapperComunicationService();
	/**
	 * Cached after the first getIdentificador call and never rebuilt, so later changes to
	 * branches, licences or identificadorPersonalizado do not reach it.
	 */
	private String identificador;
	/**
	 * The three separators mark three levels of nesting in the identifier: separadorCampo between
	 * fields, separadorGrupo between groups, and separadorLista between list entries.
	 */
	private String separadorCampo = "";
	private String separadorGrupo = "";
	private String separadorLista = "";

	public LogRest() {
		super();
	}

	/**
	 * Answers true without any network call.
	 */
	@Override
	public boolean iamhere() {
		return true;
	}

	/**
	 * Sends the cached identifier and the encrypted system name and returns a RetornoIsItOk built
	 * from the decrypted reply field. It returns null on a non-200 status, on an unreadable
	 * payload, or on any of the caught client or JSON exceptions. The _ip argument is not sent.
	 */
	@Override
	public RetornoIsItOk isItOk(String _sistema, String _ip) {
		RetornoIsItOk resultado = null;

		// The decoded string names the remote operation, and WrapperComunicationService.create
		// turns it into the target WebResource.
		String metodoExecutado = XorStringDecoderB.decryptWithFixedKey("");
		try {
			WebResource wr = wrapperComunicationService.create(metodoExecutado);
			JSONObject json = new JSONObject();
			// On the first call, getIdentificador builds the identifier, which can query the
			// database through FilialCommonRN and LicencaCommonRN.
			json.put(XorStringDecoderB.decryptWithFixedKey(""), UnicoCrypt.cript(getIdentificador()));
			json.put(XorStringDecoderB.decryptWithFixedKey(""), UnicoCrypt.cript(_sistema));

			// The body is sent as JSON text with the decoded media type, and the returned
			// ClientResponse is handed to readResponse for the status check.
			ClientResponse response = wr.type(XorStringDecoderB.decryptWithFixedKey("")).post(ClientResponse.class, json.toString());
			if (readResponse(response)) {
				JSONObject jsonReturn = getJSONObject(response);
				if (jsonReturn != null) {
					// getString throws JSONException if the field is absent, and the catch below
					// then leaves resultado null.
					String file = UnicoCrypt.decript(jsonReturn.getString(XorStringDecoderB.decryptWithFixedKey("")));
					resultado = new RetornoIsItOk(file);
				}
			}
		} catch (UniformInterfaceException | ClientHandlerException | JSONException ex) {
		}

		return resultado;
	}

	/**
	 * Reports an error identifier together with the machine identifier and returns the decrypted
	 * reply string, or null on any failure, in the same way as isItOk.
	 */
	@Override
	public String somethingIsWrong(String _identificadorErro) {
		String resultado = null;
		String metodoExecutado = XorStringDecoderB.decryptWithFixedKey("");
		try {
			WebResource wr = wrapperComunicationService.create(metodoExecutado);
			JSONObject json = new JSONObject();
			json.put(XorStringDecoderB.decryptWithFixedKey(""), UnicoCrypt.cript(getIdentificador()));
			json.put(XorStringDecoderB.decryptWithFixedKey(""), UnicoCrypt.cript(_identificadorErro));

			ClientResponse response = wr.type(XorStringDecoderB.decryptWithFixedKey("")).post(ClientResponse.class, json.toString());
			if (readResponse(response)) {
				JSONObject jsonReturn = getJSONObject(response);
				if (jsonReturn != null) {
					String file = UnicoCrypt.decript(jsonReturn.getString(XorStringDecoderB.decryptWithFixedKey("")));
					resultado = file;
				}
			}
		} catch (UniformInterfaceException | ClientHandlerException | JSONException ex) {
		}
		return resultado;
	}

	/**
	 * Sends a free-text message with the machine identifier and returns the decrypted reply, or
	 * null when the status, payload or transport fails.
	 */
	@Override
	public String mensagem(String _msg) {
		String resultado = null;
		String metodoExecutado = XorStringDecoderB.decryptWithFixedKey("");
		try {
			WebResource wr = wrapperComunicationService.create(metodoExecutado);
			JSONObject json = new JSONObject();
			json.put(XorStringDecoderB.decryptWithFixedKey(""), UnicoCrypt.cript(getIdentificador()));
			json.put(XorStringDecoderB.decryptWithFixedKey(""), UnicoCrypt.cript(_msg));

			ClientResponse response = wr.type(XorStringDecoderB.decryptWithFixedKey("")).post(ClientResponse.class, json.toString());
			if (readResponse(response)) {
				JSONObject jsonReturn = getJSONObject(response);
				if (jsonReturn != null) {
					String file = UnicoCrypt.decript(jsonReturn.getString(XorStringDecoderB.decryptWithFixedKey("")));
					resultado = file;
				}
			}
		} catch (UniformInterfaceException | ClientHandlerException | JSONException ex) {
		}
		return resultado;
	}

	/**
	 * Unlike the null-returning calls, this one signals failures, and the machine identifier is
	 * not sent. A non-200 status returns the server's error message as if it were the result.
	 */
	@Override
	public String pedidoAutorizacaoEcf(String _sistema) throws UnicoMensagemUsuarioException {
		String resultado = null;
		String metodoExecutado = XorStringDecoderB.decryptWithFixedKey("");
		try {
			WebResource wr = wrapperComunicationService.create(metodoExecutado);
			JSONObject json = new JSONObject();
			json.put(XorStringDecoderB.decryptWithFixedKey(""), UnicoCrypt.cript(_sistema));

			ClientResponse response = wr.type(XorStringDecoderB.decryptWithFixedKey("")).post(ClientResponse.class, json.toString());
			if (readResponse(response)) {
				JSONObject jsonReturn = getJSONObject(response);
				if (jsonReturn != null) {
					resultado = UnicoCrypt.decript(jsonReturn.getString(XorStringDecoderB.decryptWithFixedKey("")));
				} else {
					// A 200 response whose payload cannot be unwrapped becomes a user-facing
					// exception rather than a null result.
					throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
				}
			} else {
				// getJSONOException reads the error body, and it throws UnicoException when that
				// body does not have the expected error shape.
				return getJSONOException(response);
			}
		} catch (ClientHandlerException | JSONException ex) {
			// Only ClientHandlerException and JSONException are mapped to the connection
			// exception, so a UniformInterfaceException is not caught here.
			throw getConectionException();
		}

		return resultado;
	}

	/**
	 * Behaves like pedidoAutorizacaoEcf, except that a non-200 status throws an exception carrying
	 * the server's message instead of returning it.
	 */
	@Override
	public String pedidoAutorizacaoEcfArquivo(String _identificador) throws UnicoMensagemUsuarioException {
		String resultado = null;
		String metodoExecutado = XorStringDecoderB.decryptWithFixedKey("");
		try {
			WebResource wr = wrapperComunicationService.create(metodoExecutado);
			JSONObject json = new JSONObject();
			json.put(XorStringDecoderB.decryptWithFixedKey(""), UnicoCrypt.cript(_identificador));

			ClientResponse response = wr.type(XorStringDecoderB.decryptWithFixedKey("")).post(ClientResponse.class, json.toString());
			if (readResponse(response)) {
				JSONObject jsonReturn = getJSONObject(response);
				if (jsonReturn != null) {
					resultado = UnicoCrypt.decript(jsonReturn.getString(XorStringDecoderB.decryptWithFixedKey("")));
				} else {
					throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
				}
			} else {
				throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), getJSONOException(response));
			}
		} catch (ClientHandlerException | JSONException ex) {
			throw getConectionException();
		}

		return resultado;
	}

	/**
	 * Builds the one exception used by both authorization calls when the transport fails or the
	 * JSON is malformed.
	 */
	private UnicoMensagemUsuarioException getConectionException() {
		return new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
	}

	/**
	 * Sends the encrypted ECF manufacturer number and returns the decrypted reply, or null on any
	 * failure, without the machine identifier.
	 */
	@Override
	public String versaoPafEcfAutorizada(String _numeroFabricanteEcf) throws UnicoMensagemUsuarioException {
		String resultado = null;
		String metodoExecutado = XorStringDecoderB.decryptWithFixedKey("");
		try {
			WebResource wr = wrapperComunicationService.create(metodoExecutado);
			JSONObject json = new JSONObject();
			json.put(XorStringDecoderB.decryptWithFixedKey(""), UnicoCrypt.cript(_numeroFabricanteEcf));

			ClientResponse response = wr.type(XorStringDecoderB.decryptWithFixedKey("")).post(ClientResponse.class, json.toString());
			if (readResponse(response)) {
				JSONObject jsonReturn = getJSONObject(response);
				if (jsonReturn != null) {
					String file = UnicoCrypt.decript(jsonReturn.getString(XorStringDecoderB.decryptWithFixedKey("")));
					resultado = file;
				}
			}
		} catch (UniformInterfaceException | ClientHandlerException | JSONException ex) {
		}
		return resultado;
	}

	/**
	 * Returns the decrypted reply on success. Otherwise it returns the server's error message, or
	 * the raw response body when that body is not JSON, so callers get text in both cases.
	 */
	@Override
	public String enviarAssinaturaACSAT(String _sistema, String _identificador, String _tipo) {
		String resultado = null;
		String string = XorStringDecoderB.decryptWithFixedKey("");

		try {
			WebResource wr = wrapperComunicationService.create(string);
			JSONObject json = new JSONObject();
			json.put(XorStringDecoderB.decryptWithFixedKey(""), UnicoCrypt.cript(_sistema));
			json.put(XorStringDecoderB.decryptWithFixedKey(""), UnicoCrypt.cript(_identificador));
			json.put(XorStringDecoderB.decryptWithFixedKey(""), UnicoCrypt.cript(_tipo));

			ClientResponse response = wr.type(XorStringDecoderB.decryptWithFixedKey("")).post(ClientResponse.class, json.toString());
			JSONObject jsonReturn;
			// Because && short-circuits, getJSONObject reads the body only after a 200 status, so
			// a non-200 body goes unread to the else branch.
			if (readResponse(response) && (jsonReturn = getJSONObject(response)) != null) {
				String file = UnicoCrypt.decript(jsonReturn.getString(XorStringDecoderB.decryptWithFixedKey("")));
				resultado = file;
			} else {
				// The string variable that held the operation name is reused for the error body.
				string = response.getEntity(String.class);
				try {
					JSONObject odata = new JSONObject(string);
					// The error text is expected under a nested error object, and if either key is
					// missing the inner catch falls back to the raw body.
					JSONObject oerro = odata.getJSONObject(XorStringDecoderB.decryptWithFixedKey(""));
					String message = oerro.getString(XorStringDecoderB.decryptWithFixedKey(""));
					resultado = message;
				} catch (JSONException je) {
					resultado = string;
				}
			}
		} catch (UniformInterfaceException | ClientHandlerException | JSONException ex) {
		}
		return resultado;
	}

	/**
	 * Sends the encrypted cashier identifier and IP and returns the decrypted reply, or null when
	 * the status, payload or transport fails.
	 */
	@Override
	public String gerarAssinaturaACSAT(String _identificadorCaixa, String _ipCaixa) {
		String resultado = null;

		String metodoExecutado = XorStringDecoderB.decryptWithFixedKey("");
		try {
			WebResource wr = wrapperComunicationService.create(metodoExecutado);
			JSONObject json = new JSONObject();
			json.put(XorStringDecoderB.decryptWithFixedKey(""), UnicoCrypt.cript(_identificadorCaixa));
			json.put(XorStringDecoderB.decryptWithFixedKey(""), UnicoCrypt.cript(_ipCaixa));

			ClientResponse response = wr.type(XorStringDecoderB.decryptWithFixedKey("")).post(ClientResponse.class, json.toString());
			if (readResponse(response)) {
				JSONObject jsonReturn = getJSONObject(response);
				if (jsonReturn != null) {
					String file = UnicoCrypt.decript(jsonReturn.getString(XorStringDecoderB.decryptWithFixedKey("")));
					resultado = file;
				}
			}
		} catch (UniformInterfaceException | ClientHandlerException | JSONException ex) {
		}

		return resultado;
	}

	/**
	 * Only exactly 200 counts as success. fromStatusCode returns null for codes outside the enum,
	 * and that null also compares unequal, so 201 or 204 are treated as failures too.
	 */
	private boolean readResponse(ClientResponse response) {
		if (Response.Status.fromStatusCode(response.getStatus()) == Response.Status.OK) {
			return true;
		}
		return false;
	}

	/**
	 * The reply is parsed twice: the outer JSON holds an object whose string field is itself
	 * serialized JSON. Any read or parse failure is logged as fatal, and the method returns null.
	 */
	private JSONObject getJSONObject(ClientResponse response) {
		JSONObject resultado = null;
		try {
			String file = response.getEntity(String.class);
			JSONObject jsonReturn = new JSONObject(file);
			JSONObject jsonData = jsonReturn.getJSONObject(XorStringDecoderB.decryptWithFixedKey(""));
			// The inner value is a JSON string rather than an object, which is why it is read with
			// getString and parsed again.
			resultado = new JSONObject(jsonData.getString(XorStringDecoderB.decryptWithFixedKey("")));
		} catch (ClientHandlerException | UniformInterfaceException | JSONException ex) {
			LogSistema.escreveErroFatal(ex);
		}
		return resultado;
	}

	/**
	 * Extracts the message string from the error object in a non-200 body. It never returns null:
	 * it wraps any read or parse failure in UnicoException.
	 */
	private String getJSONOException(ClientResponse response) {
		try {
			String file = response.getEntity(String.class);
			JSONObject jsonReturn = new JSONObject(file);
			return jsonReturn.getJSONObject(XorStringDecoderB.decryptWithFixedKey("")).getString(XorStringDecoderB.decryptWithFixedKey(""));
		} catch (ClientHandlerException | UniformInterfaceException | JSONException ex) {
			throw new UnicoException(XorStringDecoderB.decryptWithFixedKey(""), ex);
		}
	}

	/**
	 * Sends activation data by building identificadorPersonalizado and calling isItOk through
	 * LogManager. It turns a null reply into a user-facing exception.
	 */
	@Override
	public RetornoIsItOk comunicarAtivacao(String _sistema, String _cnpj, String _chaveInstalacao, LocalDate _dataAtivacao, Integer _build)
			throws UnicoMensagemUsuarioException {
		// For example, with cnpj "123", key "K" and build 7, the value is the decoded prefix, then
		// "123", "K", the formatted date and "7", with separadorCampo between the four. A null
		// _build is concatenated as the text "null".
		identificadorPersonalizado = XorStringDecoderB.decryptWithFixedKey("") + _cnpj + separadorCampo + _chaveInstalacao + separadorCampo
				+ Util.formataDataHora(_dataAtivacao, "") + separadorCampo + _build;

		RetornoIsItOk retorno = LogManager.getInstance().isItOk(_sistema, null);
		// The custom identifier is cleared as soon as the call returns, so it does not linger for
		// other requests.
		identificadorPersonalizado = null;

		if (retorno == null) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
		}

		return retorno;
	}

	@Override
	public RetornoInstalarLicenca instalarLicenca(String _sistema, String _filial, Integer _fornecedor, String _chaveInstalacao, String _chaveAtivacao,
			String _tipo) throws UnicoMensagemUsuarioException {
		return null;
	}

	@Override
	public RetornoPedidoInstalacao pedidoInstalacao(String _idSistema, String _chaveInstalacao) throws UnicoMensagemUsuarioException {
		return null;
	}

	@Override
	public RetornoReinstalacao reinstalar(String _sistema, String _chaveInstalacao, boolean isJava7, Long versao) throws UnicoMensagemUsuarioException {
		return null;
	}

	@Override
	public String login(String _identificadorUsuario, String _senha, String _identificadorSistema) throws UnicoMensagemUsuarioException {
		return null;
	}

	@Override
	public void gravarUsuarioSite(Long idUsuario, boolean _tipoUsuario, String _versao, String _sistema, String _email, boolean cadastroEmail, Long _release,
			boolean atualizacoesSiteSistema, boolean versoesSistema, boolean build, boolean novaLicenca, boolean informativos, boolean noticias, boolean treinamentos)
			throws UnicoMensagemUsuarioException {
	}

	@Override
	public boolean verificarApenasPedidoInstalacao(String _sistema) throws UnicoMensagemUsuarioException {
		return false;
	}

	@Override
	public void utilizarPacoteLicenca(String _identificacao, Long idSite, Long _idServer) throws UnicoMensagemUsuarioException {
	}

	@Override
	public RecursoExternoRetorno buscarRecursosExternos() throws UnicoMensagemUsuarioException {
		return null;
	}

	public static void main(String[] args) {
	}

	@Override
	public List<ArtigoWiki> buscarArtigosWiki(TipoSistemaArtigoWiki tipoSistema) {
		return null;
	}

	@Override
	public void limparCacheArtigosWiki() {

	}

	@Override
	public void gravarHistoricoArtigoWiki(ArtigoWiki artigoWiki) {
	}

	/**
	 * Builds the identifier once in three parts. The first is machine and database data. The
	 * second is either identificadorPersonalizado or, failing that, the branches, the installed
	 * licences and the licensed user count, with separadorGrupo between parts.
	 * identificadorPersonalizado is read only while identificador is still null.
	 */
	@SuppressFBWarnings("SBSC_USE_STRINGBUFFER_CONCATENATION")
	private String getIdentificador() {
		if (identificador == null) {
			// The machine group always has six fields in fixed order: machine name, local IP, MAC
			// address, system version, database host and database name.
			identificador = new StringBuilder().insert(0, Util.getNomeMaquina()).append(separadorCampo)
					.append(Util.getIpLocal()).append(separadorCampo)
					.append(Util.getEnderecoMac()).append(separadorCampo)
					.append(UnicoSistema.getVersao()).append(separadorCampo)
					.append(ConnectionSql.getConfiguraConexao().getHost()).append(separadorCampo)
					.append(ConnectionSql.getConfiguraConexao().getBaseDados())
					.toString();
			identificador += separadorGrupo;

			// With a custom identifier set, the branch, licence and user-count groups are all left
			// out.
			if (!Util.stringNullOrEmpty(identificadorPersonalizado)) {
				identificador += identificadorPersonalizado;
			} else {
				List<Filial> lstFilial = FilialCommonRN.getInstance().buscarLista();
				StringBuilder content = new StringBuilder();
				for (Filial filial : lstFilial) {
					// A separator is added only before entries after the first, so branches F1 and
					// F2 yield F1's fields, separadorLista, then F2's fields, with no trailing
					// separator.
					if (content.length() > 0) {
						content.append(separadorLista);
					}
					content.append(filial.getRazaoSocialCompleta()).append(separadorCampo)
							.append(Util.apenasNumeros(filial.getCnpj())).append(separadorCampo)
							.append(filial.getCidade()).append(separadorCampo)
							.append(filial.getEstado()).append(separadorCampo)
							.append(filial.getEndereco()).append(separadorCampo)
							.append(filial.getNumero()).append(separadorCampo)
							.append(filial.getCep()).append(separadorCampo)
							.append(filial.getEmail()).append(separadorCampo)
							.append(filial.getTelefone());
				}
				identificador += content;
				identificador += separadorGrupo;

				// The licence list stays null when there is no main licence, and listNullOrEmpty
				// then skips the whole licence group.
				List<Licenca> lstLicenca = null;
				Licenca licenca = LicencaCommonRN.getInstance().buscarLicencaPrincipal();
				if (licenca != null) {
					lstLicenca = licenca.getLicencasInstaladas();
				}
				if (!Util.listNullOrEmpty(lstLicenca)) {
					String licensaInstalada = "";
					for (Licenca licensa : lstLicenca) {
						if (!licensaInstalada.isEmpty()) {
							// Inserting the previous text at position 0 and then appending is the
							// same as concatenation, and it keeps licences in list order, each
							// with eight fields.
							licensaInstalada = new StringBuilder().insert(0, licensaInstalada).append(separadorLista).toString();
						}
						licensaInstalada = new StringBuilder().insert(0, licensaInstalada).append(licensa.getRazaSocial()).append(separadorCampo)
								.append(Util.apenasNumeros(licensa.getCnpj())).append(separadorCampo)
								.append(licensa.getChaveInstalacao()).append(separadorCampo)
								.append(licensa.getChaveAtivacao()).append(separadorCampo)
								.append(Util.formataDataHora(licensa.getDataAtivacao(), "")).append(separadorCampo)
								.append(licensa.getVersaoAtual()).append(separadorCampo)
								.append(licensa.getBuildAtual()).append(separadorCampo)
								.append(Util.formataDataHora(licensa.getDataValidade(), ""))
								.toString();
					}
					identificador += licensaInstalada;
				}
				// This separator is appended even when no licences exist, so the user count always
				// comes after the same number of group separators.
				identificador += separadorGrupo;

				identificador += LicencaManager.getInstance().getNumeroUsuariosLicenca();
			}
		}
		return identificador;
	}

	private String identificadorPersonalizado;

	/**
	 * Reports contract acceptance by sending the version and acceptance time as the custom
	 * identifier through this instance's isItOk. The reply is ignored, so failures go unnoticed.
	 */
	@Override
	public void aceitouContrato(String _sistema, String versao, LocalDateTime dtHoraAceito) {
		identificadorPersonalizado = XorStringDecoderB.decryptWithFixedKey("") +
				separadorCampo + versao +
				separadorCampo + Util.localDateTime2String(dtHoraAceito,
						"");
		isItOk(_sistema, null);
		identificadorPersonalizado = null;
	}

	@Override
	public List<MillenniumFalconDTO> buscaMillenniumFalcon(String versao) {
		return null;
	}

	@Override
	public void enviaRetornoMillenniumFalcon(String versao, List<MillenniumFalconDTO> arrayRetorno) {

	}

	@Override
	public List<Novidade> buscarNovidades(String versao) {
		return null;
	}

	@Override
	public CotacaoOnlineResponse cancelarCotacao(CotacaoOnlineRequest cotacoesRequest) {
		return null;
	}

	@Override
	public CotacaoOnlineResponse buscarTomadaPreco(CotacaoOnlineRequest cotacoesRequest) {
		return null;
	}

	@Override
	public CotacaoOnlineResponse publicarCotacao(CotacaoOnlineDTO cotacao) {
		return null;
	}

	@Override
	public CotacaoOnlineResponse atualizaAprovacaoCotacaoOnline(CotacaoOnlineDTO dto) {
		return null;
	}

	@Override
	public String processaOportunidadeVenda(OportunidadeVendaRequest request) {
		return null;
	}

}
