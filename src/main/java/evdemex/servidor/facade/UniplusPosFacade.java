/*
 * Answers the point-of-sale client's server calls. These cover a settings map built from branch
 * configuration and numbered properties, supervisor validation, account locking and printing,
 * production-order lookups, table and command listings, cancellation, fiscal transmission and item
 * delivery. Most methods take a RequestContaPos, pull the session, account number, type, hashes or
 * device id from it, and pass them to the helper class or to a singleton RN class, adding little
 * logic of their own. Outside web mode, the table and command listings keep per-branch caches in
 * ContaClienteRN. They attach ready, undelivered production orders to each open account through
 * the order queries defined here. Property 806 appears in three places and picks between the
 * item-based and the order-based variants of those queries.
 */
package evdemex.servidor.facade;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.LicencaManager;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sistema.SessaoComanda;
import br.telnerio.commons.core.sistema.UnicoSistema;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.ConsultaPrecoProduto;
import br.telnerio.commons.domain.pojo.ControleSupervisorGourmet;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.PontoImpressao;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.ProdutoPreco;
import br.telnerio.commons.domain.pojo.TipoImpressaoUCF;
import br.telnerio.commons.domain.pojo.Usuario;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.IntegracaoSatNfce;
import br.telnerio.commons.domain.pojo.enuns.SituacaoEvlarix;
import br.telnerio.commons.domain.pojo.enuns.StatusContaMesaUniplusPos;
import br.telnerio.commons.domain.pojo.enuns.TipoLiberacaoSupervisorGourmet;
import br.telnerio.commons.domain.pojo.enuns.TipoPedidoEvlarix;
import br.telnerio.commons.domain.pojo.enuns.pafecf.StatusReplicacao;
import br.telnerio.commons.domain.pojo.pafecf.AdministradoraCartao;
import br.telnerio.commons.domain.regranegocio.ControleRN;
import br.telnerio.commons.domain.regranegocio.PautaPreco;
import br.telnerio.commons.modulo.cadastros.regranegocio.UsuarioRN;
import br.telnerio.commons.modulo.entidade.regranegocio.EntidadeRN;
import br.telnerio.commons.modulo.pdv.regranegocio.AdministradoraCartaoRN;
import br.telnerio.commons.modulo.pdv.regranegocio.PagamentoRN;
import br.telnerio.commons.modulo.pdv.regranegocio.PdvConfGlobalRN;
import br.telnerio.commons.modulo.pdv.regranegocio.PdvConfLocalRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;
import br.telnerio.commons.modulo.evlarix.regranegocio.OrdemProducaoEvlarixRN;
import br.telnerio.commons.modulo.evlarix.regranegocio.PontoImpressaoRN;
import br.telnerio.commons.modulo.evlarix.regranegocio.TipoImpressaoUCFRN;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import evlarix.impressao.ImpressaoPedidoEvlarixManager;
import evlarix.pojo.ConsultaConta;
import evlarix.pojo.ContaCliente;
import evlarix.pojo.ContaClienteItem;
import evlarix.pojo.EntidadeResumida;
import evlarix.pojo.OrdemProducaoEvlarix;
import evlarix.pojo.ParametrosConsultaConta;
import evlarix.pojo.ReservaConta;
import evlarix.regranegocio.ContaClienteItemRN;
import evlarix.regranegocio.ContaClienteRN;
import evlarix.regranegocio.ControleSupervisorGourmetRN;
import evlarix.regranegocio.ReservaContaRN;
import evlarix.regranegocio.TravaContaRN;
import evlarix.unimobile.pojo.OrdemProducaoRP;
import evlarix.unipluspos.ContaMesaStatusPos;
import evlarix.unipluspos.ContainerImpDadosPos;
import evlarix.unipluspos.RequestContaPos;

import evdemex.helper.ConsultaContaHelper;
import evdemex.helper.FinalizadorComanda;
import evdemex.helper.EvlarixHelperUniplusPos;
import evdemex.pdvconf.ModoIdentificacaoGarcomGourmet;
import evdemex.pojo.GarconRest;
import evdemex.servidor.FinalizadorConta;
import evdemex.servidor.TransmissaoDocumentoMobile;

import unnamed.XorStringDecoderB;

/** 
 * Facade no servidor com os servicos consumidos pelo Uniplus POS.
 */
public class UniplusPosFacade {

	/**
	 * Per-instance logger tied to the runtime class, used for the info traces of the account
	 * operations and for the error written just before a login without the supervisor mark is
	 * rejected.
	 */
	private final Logger log = LoggerFactory.getLogger(getClass());

	/**
	 * Builds the key/value map the client reads its settings from. Values come from branch-wide
	 * PDV configuration (PdvConfGlobalRN), numbered branch properties (PropriedadeRN), per-PDV
	 * configuration (PdvConfLocalRN) and ControleRN. Some values go out raw, while others are
	 * reduced to a boolean by comparing the stored text with a fixed value. Licences and this
	 * session's property values are loaded before any read, so every property lookup below sees
	 * values loaded for this session.
	 */
	public HashMap<String, Object> getPreferenciasUniplusPos(SessaoComanda sessaoComanda) throws UnicoMensagemUsuarioException {
		HashMap<String, Object> responseMap = new HashMap<>();
		String stringVazia = "";

		// Lookup keys and one default are resolved once here and reused by the reads further down.
		// Only chaveConfFixa is a plain literal.
		String padraoConfTexto = XorStringDecoderB.decryptWithFixedKey("");
		String chaveConfNumerica = XorStringDecoderB.decryptWithFixedKey("");
		String chaveConfNumericaSecundaria = XorStringDecoderB.decryptWithFixedKey("");
		String chaveConfTexto = XorStringDecoderB.decryptWithFixedKey("");
		String chaveConfVaziaPrimeira = XorStringDecoderB.decryptWithFixedKey("");
		String chaveConfVaziaSegunda = XorStringDecoderB.decryptWithFixedKey("");
		String chaveConfVaziaTerceira = XorStringDecoderB.decryptWithFixedKey("");
		String chaveConfFixa = "";
		String chaveConfOpcionalPrimeira = XorStringDecoderB.decryptWithFixedKey("");
		String chaveConfOpcionalSegunda = XorStringDecoderB.decryptWithFixedKey("");
		String chaveFlagPrimeira = XorStringDecoderB.decryptWithFixedKey("");
		String chaveFlagSegunda = XorStringDecoderB.decryptWithFixedKey("");
		String chaveFlagTerceira = XorStringDecoderB.decryptWithFixedKey("");
		String chaveFlagQuarta = XorStringDecoderB.decryptWithFixedKey("");
		String chaveFlagQuinta = XorStringDecoderB.decryptWithFixedKey("");
		String chaveFlagSexta = XorStringDecoderB.decryptWithFixedKey("");
		String chaveFlagSetima = XorStringDecoderB.decryptWithFixedKey("");
		String chaveFlagOitava = XorStringDecoderB.decryptWithFixedKey("");
		String chaveHabilitadoPrimeira = XorStringDecoderB.decryptWithFixedKey("");
		String chaveHabilitadoSegunda = XorStringDecoderB.decryptWithFixedKey("");
		String chaveHabilitadoTerceira = XorStringDecoderB.decryptWithFixedKey("");

		//Carrega as licencas
		LicencaManager.getInstance().carregarLicencas();
		//Carrega os valores da PropriedadeRN lidos nesse metodo
		PropriedadeRN.getInstance().carregaValores(sessaoComanda);

		//PdvConfGlobalRN Int - padrao 30
		int confInteira = PdvConfGlobalRN.getInstance().getInt("", 30, sessaoComanda.getIdFilial());
		// Int setting with default 30, read by branch id. The table listing from the database
		// makes the same getInt call to decide how many tables to fill, so the count sent here and
		// the number of listed tables come from one setting.
		responseMap.put(XorStringDecoderB.decryptWithFixedKey(""), confInteira);

		//Prop Int - 1000054
		int chaveTipoAberturaControlledOpen = PropriedadeRN.getInstance().getPropriedadeInt(sessaoComanda.getFilial(), 1000054);
		// Properties are read by branch and numeric id. Ints such as 1000054 and 1000055 are
		// forwarded unchanged.
		responseMap.put(XorStringDecoderB.decryptWithFixedKey(""), chaveTipoAberturaControlledOpen);

		String confNumerica = PdvConfGlobalRN.getInstance().getString(chaveConfNumerica, stringVazia, sessaoComanda);
		// Integer.valueOf parses the stored text, so a value that is not a whole number ends the
		// whole call with NumberFormatException and no map is returned.
		responseMap.put(XorStringDecoderB.decryptWithFixedKey(""), Integer.valueOf(confNumerica));

		String confPorVersaoApp = PdvConfGlobalRN.getInstance().getString("", stringVazia, sessaoComanda);
		// Clients from app version 2 on receive the raw setting. Older clients receive only a
		// boolean built from two equality checks on the stored text, so this entry's type depends
		// on the session's app version.
		if (sessaoComanda.getVersaoApp() >= 2L)
		{
			responseMap.put(XorStringDecoderB.decryptWithFixedKey(""), confPorVersaoApp);
		}
		else
		{
			responseMap.put(XorStringDecoderB.decryptWithFixedKey(""), (confPorVersaoApp.equals("") || confPorVersaoApp.equals("")));
		}

		//Prop Int - 1000055
		int chaveTipoImpressoraNoMobile = PropriedadeRN.getInstance().getPropriedadeInt(sessaoComanda.getFilial(), 1000055);
		responseMap.put(XorStringDecoderB.decryptWithFixedKey(""), chaveTipoImpressoraNoMobile);

		String confNumericaSecundaria = PdvConfGlobalRN.getInstance().getString(chaveConfNumericaSecundaria, stringVazia, sessaoComanda);
		// Parsed the same way as the earlier numeric setting: non-numeric stored text aborts the
		// whole method with NumberFormatException.
		responseMap.put(XorStringDecoderB.decryptWithFixedKey(""), Integer.valueOf(confNumericaSecundaria));

		// The stored id is mapped to ModoIdentificacaoGarcomGourmet, with NAO_IDENTIFICAR's id as
		// the default when nothing is stored. The mode is then sent as three booleans (at opening,
		// per item, tied to the user). At most one of them can be true, and NAO_IDENTIFICAR makes
		// all three false.
		String idModoIdentificacao = PdvConfGlobalRN.getInstance().getString("", ModoIdentificacaoGarcomGourmet.NAO_IDENTIFICAR.getId(), sessaoComanda);
		ModoIdentificacaoGarcomGourmet modoIdentificacaoUsuario = EnumUtils.getPorId(ModoIdentificacaoGarcomGourmet.class, idModoIdentificacao);
		responseMap.put(XorStringDecoderB.decryptWithFixedKey(""),
				modoIdentificacaoUsuario == ModoIdentificacaoGarcomGourmet.NA_ABERTURA);
		responseMap.put(XorStringDecoderB.decryptWithFixedKey(""), modoIdentificacaoUsuario == ModoIdentificacaoGarcomGourmet.POR_ITEM);
		responseMap.put(XorStringDecoderB.decryptWithFixedKey(""), modoIdentificacaoUsuario == ModoIdentificacaoGarcomGourmet.ATRELADO_AO_USUARIO);

		//Prop Bool - 617
		boolean prop617 = PropriedadeRN.getInstance().getPropriedadeBoolean(sessaoComanda.getFilial(), 617);
		responseMap.put(XorStringDecoderB.decryptWithFixedKey(""), prop617);

		//Prop Bool - 666
		boolean prop666 = PropriedadeRN.getInstance().getPropriedadeBoolean(sessaoComanda.getFilial(), 666);
		responseMap.put(XorStringDecoderB.decryptWithFixedKey(""), prop666);

		//Prop Bool - 806
		boolean prop806 = PropriedadeRN.getInstance().getPropriedadeBoolean(sessaoComanda.getFilial(), 806);
		// Property 806 is also read by buscarOpsConcluidasPorGarcon and
		// carregaOpsProntasNaoEntregue, where it selects the item-based production-order queries.
		// The client therefore receives the same switch the server uses.
		responseMap.put(XorStringDecoderB.decryptWithFixedKey(""), prop806);

		String confTexto = PdvConfGlobalRN.getInstance().getString(chaveConfTexto, padraoConfTexto, sessaoComanda);
		responseMap.put(XorStringDecoderB.decryptWithFixedKey(""), confTexto);

		//Prop Bool - 667
		boolean prop667 = PropriedadeRN.getInstance().getPropriedadeBoolean(sessaoComanda.getFilial(), 667);
		responseMap.put(XorStringDecoderB.decryptWithFixedKey(""), prop667);

		String confAvulsaPrimeira = PdvConfGlobalRN.getInstance().getString(XorStringDecoderB.decryptWithFixedKey(""), stringVazia, sessaoComanda);
		responseMap.put(XorStringDecoderB.decryptWithFixedKey(""), confAvulsaPrimeira);

		String confAvulsaSegunda = PdvConfGlobalRN.getInstance().getString(XorStringDecoderB.decryptWithFixedKey(""), stringVazia, sessaoComanda);
		responseMap.put(XorStringDecoderB.decryptWithFixedKey(""), confAvulsaSegunda.equals(""));

		String confAvulsaTerceira = PdvConfGlobalRN.getInstance().getString(XorStringDecoderB.decryptWithFixedKey(""), stringVazia, sessaoComanda);
		responseMap.put(XorStringDecoderB.decryptWithFixedKey(""), confAvulsaTerceira);

		//Prop String - 452
		String precoPadraoSupGourmetMobile = XorStringDecoderB.decryptWithFixedKey("");
		// Property 452 holds a product code. When the code names an existing product that has a
		// price for this branch, that price replaces the starting value as text. A blank code, an
		// unknown product or a missing price keeps the starting value.
		String codProdutoPrecoPadraoSG = PropriedadeRN.getInstance().getPropriedadeString(sessaoComanda.getFilial(), 452);

		if (!Util.stringNullOrEmpty(codProdutoPrecoPadraoSG))
		{
			Produto produto = ProdutoRN.getInstance().buscarPorCodigo(codProdutoPrecoPadraoSG);
			if (produto != null)
			{
				ConsultaPrecoProduto vo = new ConsultaPrecoProduto(sessaoComanda.getFilial(), produto.getId(), 0L);
				ProdutoPreco produtoPreco;
				if ((produtoPreco = ProdutoRN.getInstance().getPreco(vo)) != null)
				{
					// BigDecimal.toString keeps the stored scale, so a price of 12.50 is sent as
					// 12.50, not 12.5.
					precoPadraoSupGourmetMobile = produtoPreco.getPreco().toString();
				}
			}
		}
		responseMap.put(XorStringDecoderB.decryptWithFixedKey(""), precoPadraoSupGourmetMobile);

		String confFixa = PdvConfGlobalRN.getInstance().getString(chaveConfFixa, stringVazia, sessaoComanda);
		// Sent as a comparison result rather than the stored text, like every equals check that
		// follows.
		responseMap.put(XorStringDecoderB.decryptWithFixedKey(""), confFixa.equals(""));

		// Three reads with the same default, each reduced to a boolean when it is put in the map.
		String confVaziaPrimeira = PdvConfGlobalRN.getInstance().getString(chaveConfVaziaPrimeira, "", sessaoComanda);
		String confVaziaSegunda = PdvConfGlobalRN.getInstance().getString(chaveConfVaziaSegunda, "", sessaoComanda);
		String confVaziaTerceira = PdvConfGlobalRN.getInstance().getString(chaveConfVaziaTerceira, "", sessaoComanda);
		responseMap.put(XorStringDecoderB.decryptWithFixedKey(""), confVaziaPrimeira.equals(""));
		responseMap.put(XorStringDecoderB.decryptWithFixedKey(""), confVaziaSegunda.equals(""));
		responseMap.put(XorStringDecoderB.decryptWithFixedKey(""), confVaziaTerceira.equals(""));

		//Prop String - 561
		String chaveVendaPorPeso = PropriedadeRN.getInstance().getPropriedadeString(sessaoComanda.getFilial(), 561);
		// Properties 561 and 567 are forwarded as the strings the property layer returns.
		responseMap.put(XorStringDecoderB.decryptWithFixedKey(""), chaveVendaPorPeso);

		//Prop String - 567
		String chaveCtrlVendaPorPeso = PropriedadeRN.getInstance().getPropriedadeString(sessaoComanda.getFilial(), 567);
		responseMap.put(XorStringDecoderB.decryptWithFixedKey(""), chaveCtrlVendaPorPeso);

		//Prop Int - 560
		int chaveMultiplicadorPesoEntrada
				= PropriedadeRN.getInstance().getPropriedadeInt(sessaoComanda.getFilial(), 560);
		// Property 560 is sent as an int and 562 as a boolean, both unchanged.
		responseMap.put(XorStringDecoderB.decryptWithFixedKey(""), chaveMultiplicadorPesoEntrada);

		//Prop Bool - 562
		boolean chaveIdProdInternoPeso
				= PropriedadeRN.getInstance().getPropriedadeBoolean(sessaoComanda.getFilial(), 562);
		responseMap.put(XorStringDecoderB.decryptWithFixedKey(""), chaveIdProdInternoPeso);

		//PdvConfGlobal String - null
		responseMap.put(XorStringDecoderB.decryptWithFixedKey(""), PdvConfGlobalRN.getInstance().getString(chaveConfOpcionalPrimeira, null, sessaoComanda));

		//PdvConfGlobal String - null
		responseMap.put(XorStringDecoderB.decryptWithFixedKey(""), PdvConfGlobalRN.getInstance().getString(chaveConfOpcionalSegunda, null, sessaoComanda));

		//PdvConfGlobal Bool
		responseMap.put(XorStringDecoderB.decryptWithFixedKey(""), PdvConfGlobalRN.getInstance().isHabilitado(chaveHabilitadoPrimeira, sessaoComanda));

		// The eight flag reads below share one pattern: read with the same default and send only
		// whether the stored text equals a fixed value.
		String flagPrimeira = PdvConfGlobalRN.getInstance().getString(chaveFlagPrimeira, "", sessaoComanda);
		responseMap.put(XorStringDecoderB.decryptWithFixedKey(""), flagPrimeira.equals(""));

		String flagSegunda = PdvConfGlobalRN.getInstance().getString(chaveFlagSegunda, "", sessaoComanda);
		responseMap.put(XorStringDecoderB.decryptWithFixedKey(""), flagSegunda.equals(""));

		String flagTerceira = PdvConfGlobalRN.getInstance().getString(chaveFlagTerceira, "", sessaoComanda);
		responseMap.put(XorStringDecoderB.decryptWithFixedKey(""), flagTerceira.equals(""));

		String flagQuarta = PdvConfGlobalRN.getInstance().getString(chaveFlagQuarta, "", sessaoComanda);
		responseMap.put(XorStringDecoderB.decryptWithFixedKey(""), flagQuarta.equals(""));

		String flagQuinta = PdvConfGlobalRN.getInstance().getString(chaveFlagQuinta, "", sessaoComanda);
		responseMap.put(XorStringDecoderB.decryptWithFixedKey(""), flagQuinta.equals(""));

		String flagSexta = PdvConfGlobalRN.getInstance().getString(chaveFlagSexta, "", sessaoComanda);
		responseMap.put(XorStringDecoderB.decryptWithFixedKey(""), flagSexta.equals(""));

		String flagSetima = PdvConfGlobalRN.getInstance().getString(chaveFlagSetima, "", sessaoComanda);
		responseMap.put(XorStringDecoderB.decryptWithFixedKey(""), flagSetima.equals(""));

		String flagOitava = PdvConfGlobalRN.getInstance().getString(chaveFlagOitava, "", sessaoComanda);
		responseMap.put(XorStringDecoderB.decryptWithFixedKey(""), flagOitava.equals(""));

		// Five more settings are read first and put afterwards. The first four go out as raw
		// strings and the fifth as a boolean.
		String confAdicionalPrimeira = PdvConfGlobalRN.getInstance().getString(XorStringDecoderB.decryptWithFixedKey(""), stringVazia, sessaoComanda);
		String confAdicionalSegunda = PdvConfGlobalRN.getInstance().getString(XorStringDecoderB.decryptWithFixedKey(""), "", sessaoComanda);
		String confAdicionalTerceira = PdvConfGlobalRN.getInstance().getString(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), sessaoComanda);
		String confAdicionalQuarta = PdvConfGlobalRN.getInstance().getString(XorStringDecoderB.decryptWithFixedKey(""), "", sessaoComanda);
		String confAdicionalQuinta = PdvConfGlobalRN.getInstance().getString(XorStringDecoderB.decryptWithFixedKey(""), stringVazia, sessaoComanda);
		responseMap.put(XorStringDecoderB.decryptWithFixedKey(""), confAdicionalPrimeira);
		responseMap.put(XorStringDecoderB.decryptWithFixedKey(""), confAdicionalSegunda);
		responseMap.put(XorStringDecoderB.decryptWithFixedKey(""), confAdicionalTerceira);
		responseMap.put(XorStringDecoderB.decryptWithFixedKey(""), confAdicionalQuarta);
		// The comparison is written literal-first, so it gives false instead of failing if the
		// read returns null.
		responseMap.put(XorStringDecoderB.decryptWithFixedKey(""), "".equals(confAdicionalQuinta));

		String confComPadraoTexto = PdvConfGlobalRN.getInstance().getString("", XorStringDecoderB.decryptWithFixedKey(""), sessaoComanda);
		responseMap.put(XorStringDecoderB.decryptWithFixedKey(""), confComPadraoTexto);

		//PdvConfLocal String - por filial e numero do PDV
		String confLocal = PdvConfLocalRN.getInstance().getString("", "", sessaoComanda.getIdFilial(), sessaoComanda.getNumeroPdv());
		// This value is per PDV: it is looked up by branch id and the session's PDV number instead
		// of branch-wide.
		responseMap.put(XorStringDecoderB.decryptWithFixedKey(""), confLocal.equals(""));

		//PdvConfGlobal bool
		boolean habilitadoSegundo = PdvConfGlobalRN.getInstance().isHabilitado(chaveHabilitadoSegunda, sessaoComanda);
		responseMap.put(XorStringDecoderB.decryptWithFixedKey(""), habilitadoSegundo);

		//PdvConfGlobal bool
		boolean habilitadoTerceiro = PdvConfGlobalRN.getInstance().isHabilitado(chaveHabilitadoTerceira, sessaoComanda);
		responseMap.put(XorStringDecoderB.decryptWithFixedKey(""), habilitadoTerceiro);

		//ControleRN.getInstance()
		responseMap.put(XorStringDecoderB.decryptWithFixedKey(""), ControleRN.getInstance().isServidorPdvSecundario());

		//Prop Bool - 451
		boolean prop451 = PropriedadeRN.getInstance().getPropriedadeBoolean(sessaoComanda.getFilial(), 451);

		// Put last, but the client cannot rely on order, since a HashMap keeps no insertion order.
		responseMap.put(XorStringDecoderB.decryptWithFixedKey(""), prop451);

		return responseMap;
	}


	/**********************************************************************************************************************************/

	/**
	 * Efetua a validacao do supervisor do estabelecimento e, para as liberacoes fora da lista, grava o controle de liberacao do supervisor
	 * @param requestContaPos
	 * @return
	 * @throws UnicoMensagemUsuarioException 
	 */
	public boolean validarSupervisor(RequestContaPos requestContaPos) throws UnicoMensagemUsuarioException
	{
		String usuario = requestContaPos.getRequestLogin().getLogin();
		String senha = requestContaPos.getRequestLogin().getSenha();
		// Cancelling an account, cancelling an item and reprinting a ticket are not written to the
		// supervisor control table. Every other liberation type is written there.
		List<TipoLiberacaoSupervisorGourmet> listaLiberacoesPermitidas = Arrays.asList(
				TipoLiberacaoSupervisorGourmet.CANCELAR_CONTA,
				TipoLiberacaoSupervisorGourmet.CANCELAR_ITEM,
				TipoLiberacaoSupervisorGourmet.REIMPRESSAO_TICKET_GOURMET);

		// Checks the login and password of the approving user, not of the session user making the
		// request.
		Usuario usuarioSupervisor = UsuarioRN.getInstance().validarLogin(usuario, senha, false);

		// getSupervisor() == 0 marks an ordinary user. The error is logged and the request is
		// rejected with a user-facing exception, so callers see either true or an exception, never
		// false.
		if (usuarioSupervisor.getSupervisor() == 0)
		{
			log.error(XorStringDecoderB.decryptWithFixedKey(""));
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
		}
		else
		{
			// Tipos de liberacao fora da lista sao registrados no controle do supervisor
			if (!listaLiberacoesPermitidas.contains(requestContaPos.getTipoLiberacaoSupervisorGourmet()))
			{
				// The record ties together the account number and type, the details, the approving
				// supervisor and the requesting session user. It is stamped with the current
				// date-time and a fresh random UUID hash, and marked as confirmed on the server
				// and as released from the mobile side.
				ControleSupervisorGourmet controleSupGourmet = new ControleSupervisorGourmet();
				controleSupGourmet.setNumeroConta(requestContaPos.getNumeroConta());
				controleSupGourmet.setTipoConta(requestContaPos.getTipoConta());
				controleSupGourmet.setDetalhes(requestContaPos.getDetalheLiberacaoSupervisor());
				controleSupGourmet.setIdUsuarioSupervisor(usuarioSupervisor.getId());
				controleSupGourmet.setIdUsuario(requestContaPos.getSessao().getIdUsuario());
				controleSupGourmet.setDataHora(DataHoraFactory.getDataHora());
				controleSupGourmet.setReplicacao(StatusReplicacao.OPERACAO_CONFIRMADA_NO_SERVIDOR);
				controleSupGourmet.setTipoLiberacao(requestContaPos.getTipoLiberacaoSupervisorGourmet());
				controleSupGourmet.setHash(UUID.randomUUID());
				controleSupGourmet.setLiberoPeloMobile(true);
				ControleSupervisorGourmetRN.getInstance().incluir(controleSupGourmet, requestContaPos.getSessao());
			}
		}
		return true;
	}

	public ContaCliente buscarContaUniplusMobile(RequestContaPos requestContaPos) throws UnicoMensagemUsuarioException
	{
		log.info(XorStringDecoderB.decryptWithFixedKey(""));
		return EvlarixHelperUniplusPos.tratarContaClienteUniplusMobile(requestContaPos);
	}

	public boolean validarContaDestravada(RequestContaPos requestContaPos) throws UnicoMensagemUsuarioException
	{
		log.info(XorStringDecoderB.decryptWithFixedKey(""));
		// Finds the lock for this account number, type and branch code. The helper then decides,
		// using the requesting device id, whether the account counts as unlocked.
		return EvlarixHelperUniplusPos.validarContaDestravada(TravaContaRN.getInstance().buscarPorConta(requestContaPos.getNumeroConta(), requestContaPos.getTipoConta(), requestContaPos.getSessao().getCodigoFilial()), requestContaPos.getDeviceID());
	}

	public boolean travarConta(RequestContaPos requestContaPos) throws UnicoMensagemUsuarioException
	{
		// The log line reads getTipoConta().getDescricao(), so the request must carry an account
		// type before the lock is even attempted. The same holds for destravarConta and
		// reimprimirItem.
		log.info(XorStringDecoderB.decryptWithFixedKey("")
				+ requestContaPos.getTipoConta().getDescricao() + XorStringDecoderB.decryptWithFixedKey("") 
				+ requestContaPos.getNumeroConta());
		return EvlarixHelperUniplusPos.travarConta(requestContaPos);
	}

	public boolean destravarConta(RequestContaPos requestContaPos) throws UnicoMensagemUsuarioException
	{
		log.info(XorStringDecoderB.decryptWithFixedKey("") 
				+ requestContaPos.getTipoConta().getDescricao() + XorStringDecoderB.decryptWithFixedKey("") 
				+ requestContaPos.getNumeroConta());
		return EvlarixHelperUniplusPos.destravarConta(requestContaPos);
	}

	/**
	 * Unlike destravarConta, returns nothing and logs no account details. The unlock by station is
	 * left to the helper.
	 */
	public void destravarContaEstacao(RequestContaPos requestContaPos) throws UnicoMensagemUsuarioException
	{
		log.info(XorStringDecoderB.decryptWithFixedKey(""));
		EvlarixHelperUniplusPos.destravarContaEstacao(requestContaPos);
	}

	public boolean reimprimirItem(RequestContaPos requestContaPos) throws UnicoMensagemUsuarioException
	{
		log.info(XorStringDecoderB.decryptWithFixedKey("") 
				+ requestContaPos.getTipoConta().getDescricao() + XorStringDecoderB.decryptWithFixedKey("") 
				+ requestContaPos.getNumeroConta());
		return EvlarixHelperUniplusPos.reimprimirItem(requestContaPos);
	}

	public ContaCliente buscarContaComTaxas(RequestContaPos requestContaPos) throws UnicoMensagemUsuarioException
	{
		ContaCliente conta = null;
		List<ContaClienteItem> itens;
		log.info(XorStringDecoderB.decryptWithFixedKey("")
				+ requestContaPos.getTipoConta().getDescricao() + XorStringDecoderB.decryptWithFixedKey("") 
				+ requestContaPos.getNumeroConta() + XorStringDecoderB.decryptWithFixedKey(""));

		ContaClienteRN ccRN = ContaClienteRN.getInstance();
		// Uses the open account for this number, type and branch. One must exist, because its id
		// is read on the next line.
		conta = ccRN.buscarContaEmAberto(requestContaPos.getNumeroConta(), requestContaPos.getTipoConta(), requestContaPos.getSessao().getIdFilial());
		itens = ContaClienteItemRN.getInstance().buscarListaPorConta(conta.getId());
		// FinalizadorConta is built from the PDV number, branch and session only to compute fee
		// items. The list criarItensDeTaxa returns replaces the account's item list in the
		// returned object.
		FinalizadorConta finalizado = new FinalizadorConta(requestContaPos.getNumeroPdv(), requestContaPos.getSessao().getFilial(), requestContaPos.getSessao());
		List<ContaClienteItem> itensComTaxas = finalizado.criarItensDeTaxa(conta, itens);
		conta.setItens(itensComTaxas);
		return conta;
	}

	public List<String> buscarConferenciaContaCliente(RequestContaPos requestContaPos) throws UnicoMensagemUsuarioException
	{
		// Returns the check lines for the client to handle, whereas emitirConferenciaContaCliente
		// leaves the emission to the helper and returns only its boolean.
		List<String> conferencia = EvlarixHelperUniplusPos.montaConferenciaContaCliente(requestContaPos);

		return conferencia;
	}

	public boolean emitirConferenciaContaCliente(RequestContaPos requestContaPos) throws UnicoMensagemUsuarioException
	{
		boolean conferencia = EvlarixHelperUniplusPos.emitirConferencia(requestContaPos);

		return conferencia;
	}

	public Boolean atualizarItensImpressos(RequestContaPos requestContaPos) throws UnicoMensagemUsuarioException
	{
		// A null or empty hash list skips the update and still answers true.
		if(!Util.listNullOrEmpty(requestContaPos.getUuidItemList()))
		{
			List<ContaClienteItem> itens = new ArrayList<>();
			for (UUID contaClienteItemHash : requestContaPos.getUuidItemList())
			{
				// Items are fetched one at a time by hash, in request order, and passed together
				// to the print manager in a single call with the session.
				itens.add(ContaClienteItemRN.getInstance().buscarPorHash(contaClienteItemHash));
			}
			
			ImpressaoPedidoEvlarixManager.atualizaInfImpressao(requestContaPos.getSessao(), itens);
		}
		
		return true;
	}


	/**
	 * Walks every open account of each requested order type for the session branch and collects
	 * its production orders for the session waiter. With property 806 on, it uses
	 * getOpsItensPorGarconComanda (non-ENTREGUE orders with their ready items). With it off, it
	 * uses getOpsProntasPorGarconComanda (ready orders with all their items). Passing no types
	 * gives an empty list.
	 */
	public List<OrdemProducaoRP> buscarOpsConcluidasPorGarcon(SessaoComanda sessaoComanda, TipoPedidoEvlarix... tiposPedidoEvlarix)
	{
		List<OrdemProducaoRP> ordemProducaoRP = new ArrayList<>();
		boolean ativarControleEntregaItensProntos = PropriedadeRN.getInstance().getPropriedadeBoolean(sessaoComanda.getFilial(), 806);

		for (TipoPedidoEvlarix tipo : tiposPedidoEvlarix)
		{
			List<ContaCliente> listaContaCliente = ContaClienteRN.getInstance().buscarContasAbertas(tipo, sessaoComanda.getIdFilial(), 0, 0);

			if (!Util.listNullOrEmpty(listaContaCliente))
			{
				for (ContaCliente contaCliente : listaContaCliente)
				{
					if (ativarControleEntregaItensProntos)
					{
						ordemProducaoRP.addAll(getOpsItensPorGarconComanda(sessaoComanda, contaCliente.getHash()));
					}
					else
					{
						ordemProducaoRP.addAll(getOpsProntasPorGarconComanda(sessaoComanda, contaCliente.getHash()));
					}
				}
			}
		}
		return ordemProducaoRP;
	}

	public List<OrdemProducaoRP> buscarOrdemProducaoPorHashConta(Sessao sessao, UUID hash)
	{
		List<OrdemProducaoEvlarix> listaOrdemProducao = OrdemProducaoEvlarixRN.getInstance().buscarPorHashDaContaMobile(sessao, hash);
		// Print types are indexed by int code so each order's destination description can be
		// looked up. Collectors.toMap throws IllegalStateException if two types share a code.
		List<TipoImpressaoUCF> tipoUniImpList = TipoImpressaoUCFRN.getInstance().buscarLista();
		Map<Integer, String> tipoImpressao = new HashMap<>();
		
		if(!Util.listNullOrEmpty(tipoUniImpList))
			tipoImpressao.putAll(tipoUniImpList.stream().collect(Collectors.toMap(t -> t.getCodigo().intValue(), TipoImpressaoUCF::getDescricao)));

		// An order becomes an OrdemProducaoRP only when it has items. Orders with none map to null
		// and are dropped by the filter, so the result can be shorter than the order list.
		return listaOrdemProducao.stream().map(op -> {

			List<ContaClienteItem> listaItens;
			OrdemProducaoRP ordemProducaoRP = null;

			if ((listaItens = ContaClienteItemRN.getInstance().buscarListaTodosPorHashOp(op.getHash())) != null && !listaItens.isEmpty())
			{
				ordemProducaoRP = new OrdemProducaoRP(op, listaItens);
				// A print-type code missing from the map gets the fallback instead of null.
				ordemProducaoRP.setDestinoProducao(tipoImpressao.getOrDefault(ordemProducaoRP.getCodigoTipoImpressao(), ""));
			}

			return ordemProducaoRP;
		}).filter(Objects::nonNull).collect(Collectors.toList());
	}

	/**
	 * Orders of this account for the session waiter. Orders already ENTREGUE are skipped, as are
	 * orders without ready items, and each kept order carries only its ready items.
	 */
	public List<OrdemProducaoRP> getOpsItensPorGarconComanda(SessaoComanda sessaoComanda, UUID hashConta)
	{
		List<OrdemProducaoEvlarix> listaOrdemProducao = OrdemProducaoEvlarixRN.getInstance()
				.buscarPorHashContaGarcom(sessaoComanda, hashConta, sessaoComanda.getIdGarcom());

		List<OrdemProducaoRP> listaOrdemProducaoRP = new ArrayList<>();

		List<ContaClienteItem> listaPedidos;
		for (OrdemProducaoEvlarix op : listaOrdemProducao)
		{
			if (op.getSituacao() != SituacaoEvlarix.ENTREGUE && !Util.listNullOrEmpty(listaPedidos = ContaClienteItemRN.getInstance().buscarListaPorHashOpProntaMobile(op.getHash())))
			{
				listaOrdemProducaoRP.add(new OrdemProducaoRP(op, listaPedidos));
			}
		}
		return listaOrdemProducaoRP;
	}

	/**
	 * Same as getOpsItensPorGarconComanda, but with no waiter filter (null) and the extra true
	 * flag. Ready items already marked delivered are removed, and an order is kept only if some
	 * items remain. removeIf changes the list ContaClienteItemRN returned, so that list must be
	 * modifiable.
	 */
	public List<OrdemProducaoRP> getOpsItensPorGarconComandaProntasNaoEntregue(SessaoComanda sessaoComanda, UUID hashConta)
	{
		List<OrdemProducaoEvlarix> listaOrdemProducao = OrdemProducaoEvlarixRN.getInstance()
				.buscarPorHashContaGarcom(sessaoComanda, hashConta, null, true);

		List<OrdemProducaoRP> listaOrdemProducaoRP = new ArrayList<>();

		List<ContaClienteItem> listaPedidos;
		for (OrdemProducaoEvlarix op : listaOrdemProducao)
		{
			if (op.getSituacao() != SituacaoEvlarix.ENTREGUE && !Util.listNullOrEmpty(listaPedidos = ContaClienteItemRN.getInstance().buscarListaPorHashOpProntaMobile(op.getHash())))
			{
				listaPedidos.removeIf(ContaClienteItem::isEntregue);

				if (!Util.listNullOrEmpty(listaPedidos))
					listaOrdemProducaoRP.add(new OrdemProducaoRP(op, listaPedidos));
			}
		}
		return listaOrdemProducaoRP;
	}

	/**
	 * Ready orders of the account for any waiter (null). Unlike the item variant, the order's own
	 * situation is not checked, only its items: delivered items are removed, and orders left with
	 * none are dropped.
	 */
	public List<OrdemProducaoRP> getOpsProntasPorGarconComandaNaoEntregue(SessaoComanda sessaoComanda, UUID hashConta)
	{
		List<OrdemProducaoEvlarix> listaOrdemProducao = OrdemProducaoEvlarixRN.getInstance()
				.buscarProntasPorHashContaGarcom(sessaoComanda, hashConta, null);

		List<OrdemProducaoRP> listaOrdemProducaoRP = new ArrayList<>();

		List<ContaClienteItem> listaPedidos;
		for (OrdemProducaoEvlarix op : listaOrdemProducao)
		{
			if (!Util.listNullOrEmpty(listaPedidos = ContaClienteItemRN.getInstance().buscarListaPorHashOpProntaMobile(op.getHash())))
			{
				listaPedidos.removeIf(ContaClienteItem::isEntregue);
				if (!Util.listNullOrEmpty(listaPedidos))
					listaOrdemProducaoRP.add(new OrdemProducaoRP(op, listaPedidos));
			}
		}
		return listaOrdemProducaoRP;
	}

	/**
	 * Ready orders for the session waiter. It uses buscarListaPorHashOp instead of the ready-only
	 * item query and removes nothing, so each order carries its full item list.
	 */
	public List<OrdemProducaoRP> getOpsProntasPorGarconComanda(SessaoComanda sessaoComanda, UUID hashConta)
	{
		List<OrdemProducaoEvlarix> listaOrdemProducao = OrdemProducaoEvlarixRN.getInstance()
				.buscarProntasPorHashContaGarcom(sessaoComanda, hashConta, sessaoComanda.getIdGarcom());

		List<OrdemProducaoRP> listaOrdemProducaoRP = new ArrayList<>();

		List<ContaClienteItem> listaPedidos;
		for (OrdemProducaoEvlarix op : listaOrdemProducao)
		{
			if (!Util.listNullOrEmpty(listaPedidos = ContaClienteItemRN.getInstance().buscarListaPorHashOp(op.getHash())))
			{
				listaOrdemProducaoRP.add(new OrdemProducaoRP(op, listaPedidos));
			}
		}
		return listaOrdemProducaoRP;
	}

	public List<EntidadeResumida> buscarListaClienteResumido(RequestContaPos requestContaPos) throws UnicoMensagemUsuarioException
	{
		List<EntidadeResumida> listaR = EvlarixHelperUniplusPos.buscarListaClientes(requestContaPos.getSessao(), requestContaPos.getPesquisaCliente());

		return listaR;
	}

	public EntidadeResumida cadartrarEntidadeResumida(RequestContaPos requestContaPos) throws UnicoMensagemUsuarioException
	{
		EntidadeResumida entidadeResumida = EvlarixHelperUniplusPos.cadastrarEntidadeResumida(requestContaPos.getSessao(), requestContaPos.getEntidadeResumida());

		return entidadeResumida;
	}

	public EntidadeResumida consultarEntidadeResumida(RequestContaPos requestContaPos)
	{
		Entidade entidade = EntidadeRN.getInstance().buscarPorCpfCnpj(requestContaPos.getEntidadeResumida().getDocumento());
		EntidadeResumida entidadeResumida = requestContaPos.getEntidadeResumida();
		// The request's own object is returned unchanged unless an entity with that document
		// exists and has getCliente() == 1. In that case a new summary built from the entity is
		// returned with existente set. A record with the same document that is not flagged as a
		// customer still returns the request object.
		if(entidade != null && entidade.getCliente() == 1)
		{
			entidadeResumida = new EntidadeResumida(entidade);
			entidadeResumida.setExistente(true);
		}
				

		return entidadeResumida;
	}

	public List<PautaPreco> getListPautaPreco(RequestContaPos requestContaPos)
	{
		return EvlarixHelperUniplusPos.getListPautaPreco(requestContaPos.getSessao());
	}


	public List<ConsultaConta> consultarContas(ParametrosConsultaConta parametros) throws UnicoMensagemUsuarioException
	{
		return ConsultaContaHelper.consultar(parametros);
	}

	public List<PontoImpressao> getPontosImpressaoList()
	{
		return PontoImpressaoRN.getInstance().getComboMobile();
	}

	public List<AdministradoraCartao> buscarAdministradoraCartaoList()
	{
		return AdministradoraCartaoRN.getInstance().buscarLista();
	}

	public List<GarconRest> buscarGarcomList(SessaoComanda sessaoComanda)
	{
		return EntidadeRN.getInstance().buscarListGarcons(sessaoComanda);
	}

	public FinalizadorComanda transmitirNfceSat(RequestContaPos requestContaPos) throws UnicoMensagemUsuarioException
	{
		FinalizadorComanda finalizadorComanda = null;

		// Only the NFCE integration goes to transmitirNfce. Every other integration type of the
		// branch goes to transmitirSat.
		if (TransmissaoDocumentoMobile.getTipoIntegracao(requestContaPos.getSessao().getFilial()).equals(IntegracaoSatNfce.NFCE))
		{
			finalizadorComanda = EvlarixHelperUniplusPos.transmitirNfce(requestContaPos);
		}
		else
		{
			finalizadorComanda = EvlarixHelperUniplusPos.transmitirSat(requestContaPos);
		}
		return finalizadorComanda;
	}

	public BigDecimal buscarSaldoEstoqueProduto(RequestContaPos requestContaPos)
	{
		return EvlarixHelperUniplusPos.buscarSaldoEstoqueProduto(requestContaPos.getSessao(), requestContaPos.getIdProduto());
	}

	public BigDecimal buscarPrecoProduto(RequestContaPos requestContaPos)
	{
		// The lock for this account number, type and branch code is looked up here and passed to
		// the helper, together with the product and the chosen price list.
		return EvlarixHelperUniplusPos.buscarPrecoProduto(
				requestContaPos.getSessao(),
				requestContaPos.getIdProduto(),
				TravaContaRN.getInstance().buscarPorConta(requestContaPos.getNumeroConta(), requestContaPos.getTipoConta(), requestContaPos.getSessao().getCodigoFilial()),
				requestContaPos.getIdPautaPreco());
	}

	public List<ContaClienteItem> buscarKitList(RequestContaPos requestContaPos) throws UnicoMensagemUsuarioException
	{
		return EvlarixHelperUniplusPos
				.buscarListaComponentesKit(requestContaPos.getSessao(), requestContaPos.getIdProdutoKit());
	}

	public ContainerImpDadosPos buscarDadosImportacaoPos(RequestContaPos requestContaPos) throws UnicoMensagemUsuarioException
	{
		return EvlarixHelperUniplusPos.buscarDadosImportacaoPos(requestContaPos);
	}

	public ContainerImpDadosPos atualizarContaServidor(RequestContaPos requestContaPos) throws UnicoMensagemUsuarioException
	{
		// The helper receives the session, the account transfer object and the requesting device
		// id.
		return EvlarixHelperUniplusPos.atualizarContaServidor(requestContaPos.getSessao(), requestContaPos.getContaClienteTO(),
				requestContaPos.getDeviceID());
	}

	public List<ContaMesaStatusPos> buscaMesasUniplusPos(RequestContaPos requestContaPos)
	{
		// In web mode the database is queried on every call. Otherwise the result is cached per
		// branch id in ContaClienteRN.
		if (UnicoSistema.isWeb())
		{
			return buscaMesasUniplusPosBD(requestContaPos);
		}
		else
		{
			// The force flag clears this branch's caches first, so the get below has to reload
			// from the database.
			if (requestContaPos.isForcarBuscarMesaComanda())
				ContaClienteRN.getInstance().limpaCaches(requestContaPos.getSessao().getIdFilial());

			// The loader runs only when the branch has no cached entry. A cached list is returned
			// as it is, with the orders and reservations captured when it was built, until the
			// cache is cleared.
			return ContaClienteRN.getInstance().getCacheMesas().get(requestContaPos.getSessao().getIdFilial(), () -> buscaMesasUniplusPosBD(requestContaPos));
		}
	}

	/**
	 * Busca as mesas no banco, incluindo as reservadas no horario atual e as disponiveis ate a quantidade configurada
	 * @param requestContaPos
	 * @return
	 */
	public List<ContaMesaStatusPos> buscaMesasUniplusPosBD(RequestContaPos requestContaPos)
	{
		// Map keyed by table number, so the later steps can fill gaps without duplicating tables
		// the database already returned.
		Map<Integer, ContaMesaStatusPos> mesas = ContaClienteRN.getInstance().buscaMesasUniplusPos(requestContaPos.getSessao().getIdFilial());

		// Runs before reservations and free tables are added, so only database entries get their
		// ready orders attached. The ArrayList copy holds the same objects as the map, so the
		// changes show up in the returned values.
		carregaOpsProntasNaoEntregue(requestContaPos.getSessao(), new ArrayList<>(mesas.values()));

		LocalDateTime ldtNow = DataHoraFactory.getDataHora();
		int horaAtual = ldtNow.getHour();
		int minutoAtual = ldtNow.getMinute();
		// Reservations valid at the current date, hour and minute for the account type in the
		// request.
		List<ReservaConta> reservaContas = ReservaContaRN.getInstance().buscarReservasNoHorario(DataHoraFactory.getData(), horaAtual, minutoAtual, requestContaPos.getTipoConta());
		for (ReservaConta reservaConta : reservaContas)
		{
			// putIfAbsent keeps the database entry when a reserved table is already present, so a
			// reservation appears only for a table the database did not return.
			mesas.putIfAbsent(reservaConta.getConta().intValue(), new ContaMesaStatusPos(reservaConta));
		}

		// Tables 1 to qtdeMesas that are missing are added as DISPONIVEL. For example, with 30
		// tables, tables 3 and 7 open and table 12 reserved, the result holds those three plus 27
		// free tables, 30 in all. Tables numbered above the count appear only if the database or a
		// reservation supplies them.
		int qtdeMesas = PdvConfGlobalRN.getInstance().getInt("", 30, requestContaPos.getSessao().getIdFilial());
		for (int line = 1; line < qtdeMesas + 1; line++)
		{
			mesas.computeIfAbsent(line, linha -> new ContaMesaStatusPos(linha, StatusContaMesaUniplusPos.DISPONIVEL));
		}
		// Values come out in HashMap iteration order, so callers should not rely on the order of
		// tables.
		return new ArrayList<>(mesas.values());
	}

	public List<ContaMesaStatusPos> buscaComandasUniplusPos(RequestContaPos requestContaPos)
	{
		// Same caching scheme as the table listing, but through the command cache of
		// ContaClienteRN, and the force flag calls the same limpaCaches.
		if (UnicoSistema.isWeb())
		{
			return buscaComandasUniplusPosBD(requestContaPos);
		}
		else
		{
			if (requestContaPos.isForcarBuscarMesaComanda())
				ContaClienteRN.getInstance().limpaCaches(requestContaPos.getSessao().getIdFilial());

			return ContaClienteRN.getInstance().getCacheComandas().get(requestContaPos.getSessao().getIdFilial(), () -> buscaComandasUniplusPosBD(requestContaPos));
		}
	}

	/**
	 * Busca as comandas no banco, incluindo as reservadas no horario atual
	 * @param requestContaPos
	 * @return
	 */
	public List<ContaMesaStatusPos> buscaComandasUniplusPosBD(RequestContaPos requestContaPos)
	{
		// The list from the database must be modifiable, because reservations are appended to it
		// below.
		List<ContaMesaStatusPos> comandas = ContaClienteRN.getInstance().buscaComandasUniplusPos(requestContaPos.getSessao().getIdFilial());

		carregaOpsProntasNaoEntregue(requestContaPos.getSessao(), comandas);

		LocalDateTime ldtNow = DataHoraFactory.getDataHora();
		int horaAtual = ldtNow.getHour();
		int minutoAtual = ldtNow.getMinute();
		List<ReservaConta> reservaContas = ReservaContaRN.getInstance().buscarReservasNoHorario(DataHoraFactory.getData(), horaAtual, minutoAtual, requestContaPos.getTipoConta());
		for (ReservaConta reservaConta : reservaContas)
		{
			// Reservations are appended without checking for an entry with the same number, unlike
			// the table version. Free commands are not filled in.
			comandas.add(new ContaMesaStatusPos(reservaConta));
		}

		return comandas;
	}

	/**
	 * Carrega as ops prontas e nao entregues de cada conta
	 * 
	 * @param sessaoComanda
	 * @param comandas
	 */
	private void carregaOpsProntasNaoEntregue(SessaoComanda sessaoComanda, List<ContaMesaStatusPos> comandas)
	{
		// Property 806 chooses between the item-based query (non-ENTREGUE orders, ready items not
		// yet delivered) and the order-based query (ready orders, undelivered items). Neither
		// filters by waiter.
		boolean considerarItensProntosComoEntregues =
				PropriedadeRN.getInstance().getPropriedadeBoolean(sessaoComanda.getFilial(), 806);

		for (ContaMesaStatusPos conta : comandas)
		{
			if (conta.getHash() != null) // Conta aberta
			{
				if (considerarItensProntosComoEntregues)
				{
					conta.setOpsProntas(getOpsItensPorGarconComandaProntasNaoEntregue(sessaoComanda, conta.getHash()));
				}
				else
				{
					conta.setOpsProntas(getOpsProntasPorGarconComandaNaoEntregue(sessaoComanda, conta.getHash()));
				}
			}
		}
	}

	public boolean cancelarConta(RequestContaPos requestContaPos) throws UnicoMensagemUsuarioException
	{
		// The helper receives the account hash, the cancellation reason, the session, the device
		// id and the code of the supervisor who authorised the cancellation.
		return EvlarixHelperUniplusPos.cancelarConta(requestContaPos.getHashConta(), 
				requestContaPos.getMotivoCancelamentoOperacao(), 
				requestContaPos.getSessao(), 
				requestContaPos.getDeviceID(),
				requestContaPos.getCodigoSupervisorLiberacao());
	}

	public boolean cancelarItemConta(RequestContaPos requestContaPos) throws UnicoMensagemUsuarioException
	{
		// Like cancelarConta, with the hash of the single item added. The account hash and the
		// item hash are passed separately.
		return EvlarixHelperUniplusPos.cancelarItemConta(requestContaPos.getHashConta(),
				requestContaPos.getHashContaItem(),
				requestContaPos.getMotivoCancelamentoOperacao(),
				requestContaPos.getSessao(),
				requestContaPos.getDeviceID(),
				requestContaPos.getCodigoSupervisorLiberacao());
	}

	public Boolean entregarItensOrdemProducao(RequestContaPos requestContaPos) throws UnicoMensagemUsuarioException 
	{
		List<ContaClienteItem> itens = requestContaPos.getItens();
		List<Long> listIdContas = new ArrayList<>();
		ContaClienteItem item;
		if (!Util.listNullOrEmpty(itens))
		{
			for (ContaClienteItem cci : itens)
			{
				// Each item is reloaded by hash from storage, so only the hash from the request is
				// used. It is marked delivered by the session waiter and saved one by one.
				item = ContaClienteItemRN.getInstance().buscarPorHash(cci.getHash());
				item.setEntregue(true);
				item.setIdGarcomEntrega(requestContaPos.getSessao().getIdGarcom());
				// Account ids are gathered without duplicates, so each account is updated once.
				// For example, five items from two accounts give two ids.
				if (!listIdContas.contains(item.getIdContaCliente()))
					listIdContas.add(item.getIdContaCliente());

				ContaClienteItemRN.getInstance().alterar(item, requestContaPos.getSessao());
			}
		}//Fim se

		if (!Util.listNullOrEmpty(listIdContas))
		{
			// One timestamp is taken for all accounts, so they share the same last-consumption
			// time. Ids whose account is no longer found are skipped.
			LocalDateTime data = DataHoraFactory.getDataHora();
			ContaCliente conta;
			for (Long id : listIdContas)
			{
				conta = ContaClienteRN.getInstance().buscarPorId(id);
				if (conta != null)
				{
					conta.setHoraUltimoConsumo(data);
					ContaClienteRN.getInstance().alterar(conta, requestContaPos.getSessao());
				}
			}//Fim para
		}//Fim se

		// Returns true whenever no exception was raised. A null or empty item list changes
		// nothing.
		return true;
	}

	/**
	 * Monta as linhas de impressao do ticket
	 * @param requestContaPos
	 * @return
	 * @throws UnicoMensagemUsuarioException 
	 */
	public static List<String> buscarTicket(RequestContaPos requestContaPos) throws UnicoMensagemUsuarioException 
	{
		// Static, unlike the other services, so it can be called without a facade instance. The
		// helper builds the ticket lines from the whole request.
		List<String> ticketImprimir = EvlarixHelperUniplusPos.montaImpressaoTicket(requestContaPos);
		return ticketImprimir;
	}

	/** 
	 * Busca o smartPosTransactionId de uma transacao pelo NSU
	 * @throws UnicoMensagemUsuarioException
	 */
	public String buscarSmartPosTransactionId(RequestContaPos requestContaPosUniplusPos) throws UnicoMensagemUsuarioException
	{
		// Looks up the stored payment by the NSU in the request and returns its smart POS
		// transaction id.
		return PagamentoRN.getInstance().buscarSmartPosTransactionIdPorNsu(requestContaPosUniplusPos.getNsuConsulta());
	}

	public void iniciarCarga(RequestContaPos requestContaPos)
	{
		// Starts a load for the session through the helper and returns nothing to the caller.
		EvlarixHelperUniplusPos.iniciarCarga(requestContaPos.getSessao());
	}
}
