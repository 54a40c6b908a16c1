/*
 * Picks one fiscal-integration backend from the branch's parameters and sends product tax lookups,
 * bulk queries, remittances and file imports to it, saving any result that has products through
 * RetornoIntegracaoFiscalRN. The constructor copies the credentials and flags from the session's
 * branch parameters, and every later call passes those stored values on to the backend.
 * Per-product lookups try the EAN or the client product code first, fall back to the other, and
 * then try to register the item. integrarPorScheduler runs the updated-products query and then
 * sends the remittance of products not yet sent.
 */
package br.telnerio.commons.modulo.integracao.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sistema.UnicoTransacao;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Gtin;
import br.telnerio.commons.core.util.ListenerProgresso;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Ncm;
import br.telnerio.commons.domain.pojo.ParametroIntegracaoFiscal;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.enuns.integracao.StatusRetornoIntegracaoFiscal;
import br.telnerio.commons.domain.pojo.enuns.integracao.TipoCargaProdutos;
import br.telnerio.commons.domain.pojo.enuns.integracao.TipoIntegracaoFiscal;
import br.telnerio.commons.domain.pojo.integracao.EnvioIntegracaoFiscalProduto;
import br.telnerio.commons.domain.pojo.integracao.IntegracaoFiscalConsultaProdutoCadastro;
import br.telnerio.commons.domain.pojo.integracao.RetornoIntegracaoFiscal;
import br.telnerio.commons.domain.pojo.integracao.RetornoIntegracaoFiscalProduto;
import br.telnerio.commons.modulo.integracao.arquivo.ArquivoRemessaIntegracao;
import br.telnerio.commons.modulo.integracao.integracaofiscal.AlertaFiscal.IntegracaoFiscalAlertaFiscal;
import br.telnerio.commons.modulo.integracao.integracaofiscal.ESS.IntegracaoFiscalESS;
import br.telnerio.commons.modulo.integracao.integracaofiscal.FGF.IntegracaoFiscalCTributariaAPI;
import br.telnerio.commons.modulo.integracao.integracaofiscal.FGF.IntegracaoFiscalFGF;
import br.telnerio.commons.modulo.integracao.integracaofiscal.Integrador;
import br.telnerio.commons.modulo.integracao.integracaofiscal.iMendes.IntegracaoFiscalIMendes;
import br.telnerio.commons.modulo.produto.regranegocio.NcmRN;

import java.time.LocalDate;
import java.util.List;
import java.util.stream.Collectors;

import org.slf4j.Logger;

import unnamed.XorStringDecoderB;

public class UnicoIntegracaoFiscal {

	/**
	 * Set once in the constructor; because it is final, every switch branch that does not throw
	 * must assign it.
	 */
	private final Integrador integrador;

	private TipoIntegracaoFiscal tipoIntegracaoFiscal;

	private String token;

	private String codigoCliente;

	private String aud;

	private String login;

	private String senha;

	/**
	 * Checked by efetuarCadastroItemInexistente before any registration call reaches the backend.
	 */
	private boolean podeCadastrarProduto;

	/**
	 * When true, geraRemessaProdutosJson rejects a null or empty product list before calling the
	 * backend.
	 */
	private boolean controlaProdutosEnviados;

	public UnicoIntegracaoFiscal(Sessao sessao) throws UnicoMensagemUsuarioException {
		// The backend is built with a null progress listener.
		this(sessao, null);
	}

	public UnicoIntegracaoFiscal(Sessao sessao, ListenerProgresso progresso) throws UnicoMensagemUsuarioException {
		// When the branch has no parameter object, all credential fields stay null, both flags
		// stay false, and the type check below throws.
		ParametroIntegracaoFiscal parametroIntegracao = sessao.getFilial().getParametroIntegracaoFiscal();

		if (parametroIntegracao != null) {
			this.tipoIntegracaoFiscal = parametroIntegracao.getTipoIntegracaoFiscal();
			this.token = parametroIntegracao.getTokenIntegracaoFiscal();
			this.aud = parametroIntegracao.getAudIntegracaoFiscal();
			this.login = parametroIntegracao.getLoginIntegracaoFiscal();
			this.senha = parametroIntegracao.getSenhaIntegracaoFiscal();
			this.codigoCliente = parametroIntegracao.getCodigoClienteIntegracaoFiscal();
			this.podeCadastrarProduto = parametroIntegracao.isPodeCadastrarProdutoIntFiscal();
			this.controlaProdutosEnviados = parametroIntegracao.isControlaProdEnviadosIntFiscal();
		}

		// Covers both a missing parameter object and a parameter object with no type set.
		if (this.tipoIntegracaoFiscal == null) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),
					XorStringDecoderB.decode(""));
		}

		// Each listed type builds its backend with the optional listener; any other enum value
		// ends construction with a user-facing exception.
		switch (this.tipoIntegracaoFiscal) {
		case FGF:
			this.integrador = new IntegracaoFiscalFGF(progresso);
			break;
		case CTRIBUTARIA_API:
			this.integrador = new IntegracaoFiscalCTributariaAPI(progresso);
			break;
		case ALERTA_FISCAL:
			this.integrador = new IntegracaoFiscalAlertaFiscal(progresso);
			break;
		case ESS:
			this.integrador = new IntegracaoFiscalESS(progresso);
			break;
		case IMENDES:
			this.integrador = new IntegracaoFiscalIMendes(progresso);
			break;
		default:
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), 
					XorStringDecoderB.decode(""));
		}

	}

	public RetornoIntegracaoFiscal incluirRetornoIntegracaoFiscal(Sessao sessao, List<Produto> produtos) throws UnicoMensagemUsuarioException {
		// One header for the whole batch, stamped with the current time, branch, user and type,
		// and marked as not a general query.
		RetornoIntegracaoFiscal retorno = new RetornoIntegracaoFiscal();
		retorno.setDataHora(DataHoraFactory.getDataHora());
		retorno.setIdFilial(sessao.getIdFilial());
		retorno.setIdUsuario(sessao.getIdUsuario());
		retorno.setTipoIntegracaoFiscal(this.tipoIntegracaoFiscal);
		retorno.setConsultaGeral(false);

		// Backends that support multiple queries fill the header in a single call; otherwise each
		// product is looked up on its own.
		if (integrador.isPossuiConsultaMultipla()) {
			integrador.efetuaConsultaMultipla(sessao, retorno, produtos);
		}
		else {
			for (Produto produtoCadastro : produtos) {
				// The product is handed to the backend before its lookup, so the backend can use
				// it during getConsultaProduto.
				integrador.setProduto(produtoCadastro);

				try {
					RetornoIntegracaoFiscalProduto retornoProduto = this.getConsultaProduto(sessao, produtoCadastro);
					if (retornoProduto != null) {
						retorno.addProduto(retornoProduto);
					}
					else {
						retorno.addProdutoComProblema(produtoCadastro);
					}
				} catch (Throwable ex) {
					retorno.addProdutoComProblema(produtoCadastro);
				}

			}
		}
		// The batch is saved only when at least one product came back; a batch where every product
		// failed is returned but not stored.
		if (!Util.listNullOrEmpty(retorno.getProdutos())) {
			RetornoIntegracaoFiscalRN.getInstance().incluir(retorno, sessao);
		}

		return retorno;
	}

	private RetornoIntegracaoFiscalProduto getConsultaProduto(Sessao sessao, Produto produtoCadastro) throws UnicoMensagemUsuarioException {
		// Valid only when the EAN is non-empty and passes the GTIN check.
		boolean eanValido = !Util.stringNullOrEmpty(produtoCadastro.getEan()) && Gtin.isGtinOk(produtoCadastro.getEan());
		
		// ESS and AlertaFiscal always start with the client product code. For example, an FGF
		// product with a valid EAN tries EAN first, then code with desabilitaPassoEan false; an
		// ESS product with a valid EAN tries code with true, then EAN.
		boolean buscarPorEan = !(this.integrador instanceof IntegracaoFiscalESS)
				&& !(this.integrador instanceof IntegracaoFiscalAlertaFiscal)
				&& eanValido;

		RetornoIntegracaoFiscalProduto retornoConsulta = null;

		if (buscarPorEan) {
			retornoConsulta = this.consultarViaEan(sessao, produtoCadastro.getEan());
		}
		else {
			retornoConsulta = this.consultarViaCodigoProdutoCliente(sessao, produtoCadastro.getCodigo(), true);
		}

		// The second attempt runs only when the first returns null; with an invalid EAN and a
		// first lookup by code, there is no second attempt and null is returned.
		if (retornoConsulta == null) {
			try {
				if (buscarPorEan) {
					retornoConsulta = this.consultarViaCodigoProdutoCliente(sessao, produtoCadastro.getCodigo(), false);
				}
				else if (eanValido){
					retornoConsulta = this.consultarViaEan(sessao, produtoCadastro.getEan());
				}
			} catch (UnicoMensagemUsuarioException ex) {
				// Only an exception from the second attempt leads to registration; one from the
				// first attempt goes to the caller. A missing NCM is sent as a null code.
				Ncm ncm = NcmRN.getInstance().buscarPorId(produtoCadastro.getIdNcm());
				String codigoNcm = ncm != null ? ncm.getCodigo() : null;

				// Throws when registration is not allowed; the origin's type description is
				// uppercased, so the origin chain must be non-null.
				retornoConsulta = this.efetuarCadastroItemInexistente(sessao, produtoCadastro.getEan(), 
						codigoNcm, produtoCadastro.getDescricao(), produtoCadastro.getCodigo(), 
						produtoCadastro.getOrigem().getTipoOrigemProduto().getDescricao().toUpperCase());
				// The result is tied to the local product id, and the integrator-side code, name
				// and EAN are cleared.
				retornoConsulta.setIdProduto(produtoCadastro.getId());
				retornoConsulta.setCodigoProdutoIntegrador(null);
				retornoConsulta.setNomeProdutoIntegrador(null);
				retornoConsulta.setEanProdutoIntegrador(null);
			}
		}

		return retornoConsulta;
	}

	public IntegracaoFiscalConsultaProdutoCadastro consultaProdutoCadastro(Sessao sessao, String codigo, String ean, String descricao) throws UnicoMensagemUsuarioException {
		IntegracaoFiscalConsultaProdutoCadastro consulta = null;

		// The backend validates EAN and description first and may throw before any query.
		integrador.validaConsultaTributacaoNoCadastroProduto(ean, descricao);

		boolean eanValido = !Util.stringNullOrEmpty(ean) && Gtin.isGtinOk(ean);

		// Priority: client code for ESS or AlertaFiscal when the code is present, then a valid
		// EAN, then the description; null is returned when none apply.
		if (((this.integrador instanceof IntegracaoFiscalESS)
				|| (this.integrador instanceof IntegracaoFiscalAlertaFiscal))
				&& !Util.stringNullOrEmpty(codigo)) {
			consulta = new IntegracaoFiscalConsultaProdutoCadastro();
			consulta.setRetornoCompletoFiscalProduto(this.consultarViaCodigoProdutoCliente(sessao, codigo, true));
			consulta.setPrecisaNovaConsultaParaProdutoEscolhido(false);
		} else if (eanValido) {
			consulta = new IntegracaoFiscalConsultaProdutoCadastro();
			consulta.setRetornoCompletoFiscalProduto(this.consultarViaEan(sessao, ean));
			consulta.setPrecisaNovaConsultaParaProdutoEscolhido(false);
		} else if (!Util.stringNullOrEmpty(descricao)) {
			// Only the description path lets the backend build the whole result object, including
			// its own follow-up flag.
			consulta = integrador.consultarViaDescricao(sessao, token, descricao);
		}
		return consulta;
	}

	public RetornoIntegracaoFiscalProduto consultarViaIdDescricao(Sessao sessao, String descricao) throws UnicoMensagemUsuarioException {
		// Only the token is forwarded here.
		return integrador.consultarViaIdDescricao(sessao, token, descricao);
	}

	public RetornoIntegracaoFiscalProduto consultarViaEan(Sessao sessao, String ean) throws UnicoMensagemUsuarioException {
		// All stored credentials are passed, and the backend picks the ones it uses.
		return integrador.consultarViaEan(sessao, codigoCliente, token, ean, aud, login, senha);
	}

	public RetornoIntegracaoFiscalProduto consultarViaCodigoProdutoCliente(Sessao sessao, String codigoCliente, boolean desabilitaPassoEan)
			throws UnicoMensagemUsuarioException {
		// The parameter codigoCliente is the product's code and hides the field, so
		// this.codigoCliente is the account code sent alongside it.
		return integrador.consultarViaCodigoProdutoCliente(sessao, this.codigoCliente, token, codigoCliente, desabilitaPassoEan, aud, login, senha);
	}

	public RetornoIntegracaoFiscalProduto efetuarCadastroItemInexistente(Sessao sessao, String ean, String ncm, String descricao, String codigoCliente,
			String tipoOrigem) throws UnicoMensagemUsuarioException {
		// The error message embeds the product description and the integration type's description.
		if (!this.isPodeCadastrarProduto()) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),
					XorStringDecoderB.decode("") + descricao + XorStringDecoderB.decode("")
							+ this.tipoIntegracaoFiscal.getDescricao() + XorStringDecoderB.decode(""));
		}

		// As above, the codigoCliente parameter is the product code and this.codigoCliente is the
		// account code.
		return integrador.efetuarCadastroItemInexistente(sessao, this.codigoCliente, token, ean, ncm, descricao, codigoCliente, tipoOrigem);
	}

	public RetornoIntegracaoFiscal consultarTodosProdutos(Sessao sessao) throws UnicoMensagemUsuarioException {
		// Saved only when the result is non-null and has products.
		RetornoIntegracaoFiscal retorno = integrador.consultarTodosProdutos(sessao, this.codigoCliente, token);
		if (retorno != null && !Util.listNullOrEmpty(retorno.getProdutos())) {
			RetornoIntegracaoFiscalRN.getInstance().incluir(retorno, sessao);
		}
		return retorno;
	}

	public RetornoIntegracaoFiscal consultarProdutosAtualizados(Sessao sessao, Logger logger) throws UnicoMensagemUsuarioException {
		LocalDate dataUltimaConsulta = RetornoIntegracaoFiscalRN.getInstance().buscaDataUltimaConsultaProdutosAtualizados(sessao);
		// With no recorded last query, yesterday is used; for example, a run on the 10th searches
		// from the 9th.
		LocalDate dataPesquisa = dataUltimaConsulta != null ? dataUltimaConsulta : DataHoraFactory.getData().minusDays(1L);

		// Unlike the other saving paths, this result is not null-checked before use.
		RetornoIntegracaoFiscal retorno = integrador.consultarProdutosAtualizados(sessao, this.codigoCliente, token, dataPesquisa, this.aud, this.login, this.senha, logger);
		
		if (!Util.listNullOrEmpty(retorno.getProdutos())) {
			RetornoIntegracaoFiscalRN.getInstance().incluir(retorno, sessao);
		}
		
		// Products returned by the backend are saved as a separate record with status
		// PRODUTOS_DEVOLVIDOS, the same type and a fresh timestamp.
		if (!Util.listNullOrEmpty(retorno.getProdutosDevolvidos())) {
			RetornoIntegracaoFiscal retornoDevolvidos = new RetornoIntegracaoFiscal();
			retornoDevolvidos.setIdFilial(sessao.getIdFilial());
			retornoDevolvidos.setTipoIntegracaoFiscal(retorno.getTipoIntegracaoFiscal());
			retornoDevolvidos.setDataHora(DataHoraFactory.getDataHora());
			retornoDevolvidos.setIdUsuario(sessao.getIdUsuario());
			retornoDevolvidos.setStatus(StatusRetornoIntegracaoFiscal.PRODUTOS_DEVOLVIDOS);
			retornoDevolvidos.setProdutos(retorno.getProdutosDevolvidos());
			RetornoIntegracaoFiscalRN.getInstance().incluir(retornoDevolvidos, sessao);
		}

		return retorno;
	}

	public void geraRemessaProdutos(Sessao sessao) throws UnicoMensagemUsuarioException {
		// Sends null for both list and logger and discards the generated file.
		this.geraRemessaProdutos(sessao, null, null);
	}

	public ArquivoRemessaIntegracao geraRemessaProdutos(Sessao sessao, List<Long> produtos, Logger logger) throws UnicoMensagemUsuarioException {
		// The backend decides what a null product list means.
		return integrador.geraRemessaProdutos(sessao, produtos, this.token, this.aud, this.login, this.senha, logger);
	}

	public RetornoIntegracaoFiscal geraRemessaProdutosJson(Sessao sessao, List<Produto> produtos, Logger logger) throws UnicoMensagemUsuarioException {
		// If the flag is off, a null or empty list goes on to the backend unchanged.
		if (this.controlaProdutosEnviados && Util.listNullOrEmpty(produtos)) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),
					XorStringDecoderB.decode(""));
		}

		RetornoIntegracaoFiscal retorno = integrador.geraRemessaProdutosJson(sessao, this.token, this.aud, this.login, this.senha, produtos, logger);

		if (retorno != null && !Util.listNullOrEmpty(retorno.getProdutos())) {
			// Only this saving path wraps the insert in an explicit begin and commit.
			UnicoTransacao.beginTransaction();
			RetornoIntegracaoFiscalRN.getInstance().incluir(retorno, sessao);
			UnicoTransacao.commit();
		}

		return retorno;
	}

	public RetornoIntegracaoFiscal importarArquivo(Sessao sessao, byte[] bytes) throws UnicoMensagemUsuarioException {
		// The raw bytes are parsed by the backend; the result is saved under the same non-empty
		// rule.
		RetornoIntegracaoFiscal retorno = integrador.importarArquivo(sessao, bytes);
		if (retorno != null && !Util.listNullOrEmpty(retorno.getProdutos())) {
			RetornoIntegracaoFiscalRN.getInstance().incluir(retorno, sessao);
		}
		return retorno;
	}

	public TipoIntegracaoFiscal getTipoIntegracaoFiscal() {
		return tipoIntegracaoFiscal;
	}

	public boolean isPodeCadastrarProduto() {
		return podeCadastrarProduto;
	}

	/**
	 * These capability checks just ask the backend and keep no state of their own.
	 */
	public boolean isPossuiConsultarTodosProdutos() {
		return integrador.isPossuiConsultaTodosProdutos();
	}

	public boolean isPossuiExportacaoXls() {
		return integrador.isPossuiExportacaoXls();
	}

	public boolean isPossuiConsultarProdutosAtualizados() {
		return integrador.isPossuiConsultaProdutosAtualizados();
	}
	
	public boolean isPossuiExportarProdutosInexistentes() {
		return integrador.isPossuiExportacaoXmlProdutosInexistentes();
	}
 
	public void integrarPorScheduler(Sessao sessao, Logger logger) throws UnicoMensagemUsuarioException {
		// The updated-products query runs only when the backend supports it.
		if (this.isPossuiConsultarProdutosAtualizados()) {
			this.consultarProdutosAtualizados(sessao, logger);
		}
		
		//Geração de remessa de produtos
		//Busca os produtos ainda não enviados do último ano
		LocalDate dataInicial = DataHoraFactory.getData().minusYears(1L);
		LocalDate dataFinal = DataHoraFactory.getData();
		// NAO_ENVIADOS limits the search to products not yet sent.
		List<EnvioIntegracaoFiscalProduto> produtosEnviar = EnvioIntegracaoFiscalProdutoRN.getInstance().buscaProdutosParaEnvio(sessao, dataInicial, dataFinal, TipoCargaProdutos.NAO_ENVIADOS);
		if (!Util.listNullOrEmpty(produtosEnviar)) {
			// Each pending entry is mapped to its product; the list is non-empty here, so the
			// controlaProdutosEnviados check cannot reject it.
			List<Produto> produtos = produtosEnviar.stream().map(x -> x.getProduto()).collect(Collectors.toList());
			// The remittance result is discarded; what is stored is saved inside
			// geraRemessaProdutosJson.
			this.geraRemessaProdutosJson(sessao, produtos, logger);
		}
	}
}
