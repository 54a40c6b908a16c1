/*
 * Static helpers behind a mobile point-of-sale terminal that works on customer accounts (tables
 * and tabs). They open or load accounts, lock them per device, print conference reports and order
 * tickets, and turn an account into a fiscal operation sent as NFC-e, NF-e or SAT. They also split
 * a kit's price over its components and build the base data the terminal downloads. Mutating entry
 * points take an account lock before the work and release it afterwards, many of them in a finally
 * block. Two static caches are shared by all callers: group ids gathered by getHierarquiaRP, and
 * the base-data containers keyed by session key that buscarDados fills and limparCacheCarga
 * resets.
 */
package evdemex.helper;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.periferico.impressoraNaoFiscal.ImpressoraNaoFiscal;
import br.telnerio.commons.core.periferico.impressoraNaoFiscal.ImpressoraNaoFiscalFactory;
import br.telnerio.commons.core.periferico.impressoraNaoFiscal.ModeloImpressoraNaoFiscal;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sistema.SessaoComanda;
import br.telnerio.commons.core.sql.ConnectionSql;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.ConsultaPrecoProduto;
import br.telnerio.commons.domain.pojo.ControleSupervisorGourmet;
import br.telnerio.commons.domain.pojo.DisponibilidadeVenda;
import br.telnerio.commons.domain.pojo.DisponibilidadeVendaPOS;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.GrupoProdutoEvlarix;
import br.telnerio.commons.domain.pojo.Kit;
import br.telnerio.commons.domain.pojo.Operacao;
import br.telnerio.commons.domain.pojo.Pagamento;
import br.telnerio.commons.domain.pojo.PontoImpressao;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.ProdutoPautaPreco;
import br.telnerio.commons.domain.pojo.ProdutoPreco;
import br.telnerio.commons.domain.pojo.Unidademedida;
import br.telnerio.commons.domain.pojo.Usuario;
import br.telnerio.commons.domain.pojo.enuns.EnumFormaBloqueioEstoque;
import br.telnerio.commons.domain.pojo.enuns.EnumMesaStatus;
import br.telnerio.commons.domain.pojo.enuns.TipoEstacaoEvlarix;
import br.telnerio.commons.domain.pojo.enuns.TipoImagem;
import br.telnerio.commons.domain.pojo.enuns.TipoKit;
import br.telnerio.commons.domain.pojo.enuns.TipoLiberacaoSupervisorGourmet;
import br.telnerio.commons.domain.pojo.enuns.TipoPedidoEvlarix;
import br.telnerio.commons.domain.pojo.enuns.pafecf.StatusNfce;
import br.telnerio.commons.domain.pojo.enuns.pafecf.StatusReplicacao;
import br.telnerio.commons.domain.pojo.enuns.pafecf.TipoOperacao;
import br.telnerio.commons.domain.pojo.pafecf.Finalizador;
import br.telnerio.commons.domain.pojo.pafecf.FinalizadorContaCorrente;
import br.telnerio.commons.domain.regranegocio.ControleRN;
import br.telnerio.commons.domain.regranegocio.GrupoObservacaoRN;
import br.telnerio.commons.domain.regranegocio.PautaPreco;
import br.telnerio.commons.domain.regranegocio.PautaPrecoRN;
import br.telnerio.commons.domain.regranegocio.ProdutoCommonRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.UsuarioRN;
import br.telnerio.commons.modulo.entidade.regranegocio.EntidadeRN;
import br.telnerio.commons.modulo.pdv.regranegocio.AdministradoraCartaoRN;
import br.telnerio.commons.modulo.pdv.regranegocio.FinalizadorContaCorrenteRN;
import br.telnerio.commons.modulo.pdv.regranegocio.FinalizadorRN;
import br.telnerio.commons.modulo.pdv.regranegocio.MotivoCancelamentoOperacaoRN;
import br.telnerio.commons.modulo.pdv.regranegocio.OperacaoRN;
import br.telnerio.commons.modulo.pdv.regranegocio.PdvConfGlobalRN;
import br.telnerio.commons.modulo.pdv.regranegocio.PdvConfLocalRN;
import br.telnerio.commons.modulo.produto.regranegocio.GrupoOpcionalRN;
import br.telnerio.commons.modulo.produto.regranegocio.GrupoProdutoEvlarixRN;
import br.telnerio.commons.modulo.produto.regranegocio.KitRN;
import br.telnerio.commons.modulo.produto.regranegocio.ObservacaoRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoEanRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoOpcionalRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.UnidademedidaRN;
import br.telnerio.commons.modulo.r2d2rest.controller.ProdutoImagemController;
import br.telnerio.commons.modulo.spoolerimpressao.spooler.PrintRequest;
import br.telnerio.commons.modulo.evlarix.regranegocio.DisponibilidadeVendaRN;
import br.telnerio.commons.modulo.evlarix.regranegocio.OrdemProducaoEvlarixRN;
import br.telnerio.commons.modulo.evlarix.regranegocio.PontoImpressaoRN;

import java.awt.image.BufferedImage;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import evlarix.agrupador.AgrupamentoConta;
import evlarix.agrupador.AgrupamentoContaHelper;
import evlarix.impressao.ConfiguracaoImpressaoPedido;
import evlarix.impressao.ImpressaoPedidoEvlarixManager;
import evlarix.impressao.TrabalhoImpressao;
import evlarix.pojo.ContaCliente;
import evlarix.pojo.ContaClienteItem;
import evlarix.pojo.ContaClienteTO;
import evlarix.pojo.EntidadeResumida;
import evlarix.pojo.MesaStatus;
import evlarix.pojo.ModoOpcional;
import evlarix.pojo.StatusContaCliente;
import evlarix.pojo.TravaConta;
import evlarix.regranegocio.ContaClienteItemRN;
import evlarix.regranegocio.ContaClienteRN;
import evlarix.regranegocio.ControleSupervisorGourmetRN;
import evlarix.regranegocio.MesaStatusRN;
import evlarix.regranegocio.RelatorioConferenciaEvlarix;
import evlarix.regranegocio.TravaContaRN;
import evlarix.unipluspos.ComponenteKitImpPos;
import evlarix.unipluspos.ContainerImpDadosPos;
import evlarix.unipluspos.GrupoProdutoMobilePos;
import evlarix.unipluspos.ProdutoMobilePos;
import evlarix.unipluspos.RequestContaPos;

import evdemex.dto.pdv.replicacao.OperacaoMobileRequest;
import evdemex.nfce.AbstractImpressaoDanfeNfce;
import evdemex.nfce.GeraDanfeNfce;
import evdemex.nfce.ImpressaoDanfe;
import evdemex.nfce.ImpressaoDanfe32Colunas;
import evdemex.nfce.ImpressaoDanfeSmartPos;
import evdemex.pojo.nfce.DanfeNfce;
import evdemex.pojo.nfce.RetornoAutorizacao;
import evdemex.servidor.FinalizadorConta;
import evdemex.servidor.ImpressaoDocumentoMobile;
import evdemex.servidor.PdvSrvLog;
import evdemex.servidor.TransmissaoDocumentoMobile;
import evdemex.servidor.facade.UniplusPosFacade;
import evdemex.servidor.facade.gourmet.EstoqueMobileUtil;
import evdemex.servidor.nfce.funcoes.EmissaoDanfeNfceMobile;

import unnamed.XorStringDecoderB;

public class EvlarixHelperUniplusPos {
	/**
	 * The logger is created for UniplusPosFacade.class, so entries from this helper appear under
	 * that facade's logger name.
	 */
	private static final Logger log = LoggerFactory.getLogger(UniplusPosFacade.class);

	/**
	 * Group ids added by getHierarquiaRP for every group it returns; buscarDados hands this list
	 * to GrupoOpcionalRN, so the hierarchy must be built before the optional groups are loaded.
	 */
	private static final List<Long> cacheIdHierarquia = new ArrayList<>();
	/**
	 * One base-data container per session key (sessao.getChave()). It is concurrent because
	 * requests from several terminals reach it at once. Each container carries its own start time,
	 * finished flag, expiry check and error message, and these drive buscarDados and
	 * limparCacheCarga.
	 */
	private static final ConcurrentHashMap<String, ContainerImpDadosPos> cacheCargaBase = new ConcurrentHashMap<>();

	/**
	 * Returns the open account for the request's number, type and branch with its items loaded, or
	 * a new empty account when none is open. A blocked table status raises a user message, and
	 * this check wins even when an open account exists. For a new COMANDA, validarIntervaloComanda
	 * runs first and may throw, so a number outside the allowed range gets no account. Example:
	 * comanda 15 with no open account passes validation and returns new ContaCliente().
	 */
	public static ContaCliente tratarContaClienteUniplusMobile(RequestContaPos request) throws UnicoMensagemUsuarioException {
		Long numeroConta = request.getNumeroConta();
		TipoPedidoEvlarix tipoConta = request.getTipoConta();
		Long idFilial = request.getSessao().getIdFilial();
		MesaStatus mesaStatus;
		String msgErro = null;

		ContaCliente conta = ContaClienteRN.getInstance().buscarContaEmAberto(numeroConta, tipoConta, idFilial);
		// A null MesaStatus means there is no status record, which counts as not blocked, so the
		// code falls through to the account checks.
		if (((mesaStatus = MesaStatusRN.getInstance().buscarPorNumeroDaMesa(numeroConta, tipoConta, idFilial)) != null)
				&& EnumMesaStatus.BLOQUEADA.equals(mesaStatus.getStatus())) {
			msgErro = tipoConta.getDescricao() + " " + numeroConta + XorStringDecoderB.decryptWithFixedKey("");
		} else if (conta != null) {
			List<ContaClienteItem> itens = ContaClienteItemRN.getInstance().buscarListaPorConta(conta.getId());
			conta.setItens(itens);
		} else {
		    if(TipoPedidoEvlarix.COMANDA == tipoConta){
		        ContaClienteRN.getInstance().validarIntervaloComanda(request.getSessao(), numeroConta);
            }
			conta = new ContaCliente();
		}

		if (msgErro != null) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), msgErro);
		}

		// Reached only when no exception was thrown; the MOBILE station type set here is what
		// travarConta later reads through getTipoEstacaoEvlarix.
		request.setTipoEstacaoEvlarix(TipoEstacaoEvlarix.MOBILE);
		return conta;
	}

	/**
	 * Passes when there is no lock or the lock's station equals deviceId, and throws otherwise, so
	 * it never returns false. deviceId is dereferenced whenever a lock is present and must then be
	 * non-null. The message names the lock's station type and the station; for MOBILE locks the
	 * user's name is shown in place of the station value.
	 */
	public static boolean validarContaDestravada(TravaConta travaConta, String deviceId) throws UnicoMensagemUsuarioException {
		String mensagemErro = null;
		if ((travaConta != null) && !(deviceId.equals(travaConta.getEstacao()))) {
			String estacao = travaConta.getEstacao();
			String tipoEstacao = travaConta.getTipoEstacao().getDescricao();
			if (TipoEstacaoEvlarix.MOBILE.equals(travaConta.getTipoEstacao())) {
				estacao = travaConta.getNomeUsuario();
			}
			mensagemErro = XorStringDecoderB.decryptWithFixedKey("") + tipoEstacao + " " + estacao +
					XorStringDecoderB.decryptWithFixedKey("");
		}

		if (mensagemErro != null) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), mensagemErro);
		}
		return true;
	}

	/**
	 * Tries to lock the account for this device and then checks that the lock belongs to it. User
	 * name, waiter name and branch code come from the session; with a null session all three are
	 * passed as empty strings to TravaContaRN.travarConta, which returns the lock record that
	 * validarContaDestravada then inspects.
	 */
	public static boolean travarConta(RequestContaPos request) throws UnicoMensagemUsuarioException {
		SessaoComanda sessao = request.getSessao();
		Long numeroConta = request.getNumeroConta();
		TipoPedidoEvlarix tipoPedidoEvlarix = request.getTipoConta();
		String deviceId = request.getDeviceID();
		TipoEstacaoEvlarix tipoEstacaoEvlarix = request.getTipoEstacaoEvlarix();

		String nomeUsuario = "";
		String nomeGarcom = "";
		String codigoFilial = "";
		if(sessao != null) {
			// The waiter's name is read from the entity values map fetched by the session's waiter
			// id; getOrDefault yields an empty name when the key is absent.
			Map<String, Object> valores = EntidadeRN.getInstance().buscarValoresPorID(sessao.getIdGarcom(),
					XorStringDecoderB.decryptWithFixedKey(""));
			nomeUsuario = sessao.getNomeUsuario();
			nomeGarcom = (String) valores.getOrDefault(XorStringDecoderB.decryptWithFixedKey(""), "");
			codigoFilial = sessao.getCodigoFilial();
		}
		TravaConta travaConta = TravaContaRN.getInstance().travarConta(numeroConta, tipoPedidoEvlarix, codigoFilial, deviceId,
				tipoEstacaoEvlarix, nomeUsuario, nomeGarcom, sessao);

		// A null lock is replaced by a fresh TravaConta, so validarContaDestravada always receives
		// a non-null object.
		if(travaConta == null){
			travaConta = new TravaConta();
		}
		return validarContaDestravada(travaConta, deviceId);
	}

	/**
	 * Releases the lock for the request's account number and type on the session's branch code;
	 * the session must be non-null. Always returns true once TravaContaRN returns without
	 * throwing.
	 */
	public static boolean destravarConta(RequestContaPos request) throws UnicoMensagemUsuarioException {
		TravaContaRN.getInstance().destravarConta(request.getNumeroConta(), request.getTipoConta(),
				request.getSessao().getCodigoFilial(), request.getSessao());
		return true;
	}

	/**
	 * Hands lock release to TravaContaRN with the session and the request's device id; no result
	 * or validation is done here.
	 */
	public static void destravarContaEstacao(RequestContaPos request) {
		TravaContaRN.getInstance().destravarContaEstacao(request.getSessao(), request.getDeviceID());
	}

	/**
	 * Reprints the given items at the configured print point. Already-printed items are forced out
	 * again. The global property read here must hold an integer: Integer.parseInt throws
	 * NumberFormatException on an empty or non-numeric value. Any value other than 1 drops
	 * cancelled items before printing.
	 */
	public static boolean reimprimirItem(RequestContaPos request) throws UnicoMensagemUsuarioException {
		Sessao sessao = request.getSessao();
		List<ContaClienteItem> itens = request.getItens();

		String v_propriedade = XorStringDecoderB.decryptWithFixedKey("");
		int imprItemCancelado = Integer.parseInt(PdvConfGlobalRN.getInstance().getString(v_propriedade, "", sessao.getIdFilial()));

		// Example: with the property at 0 and three items of which one is cancelled, two items are
		// printed; with 1, all three are.
		if ((imprItemCancelado != 1) && !itens.isEmpty()) {
			itens = itens.stream().filter(p -> {
				if (!p.isCancelado()) {
					return true;
				}
				return false;
			}).collect(Collectors.toList());
		}

		ConfiguracaoImpressaoPedido configuracaoImpressaoPedido = getConfiguracaoImpressaoPedido(sessao.getIdFilial(),
				request.getNumeroPdv(), Util.string2Long(request.getCodigoPontoImpressao()));
		// Set on top of what getConfiguracaoImpressaoPedido reads, because every item here is a
		// reprint.
		configuracaoImpressaoPedido.setForcarImpressaoDeItensJaImpressos(true);

		// Printing uses the session from Contexto, not the request's session, for building,
		// sending and marking the jobs.
		Sessao sessaoContexto = Contexto.getInstance().getSessao();
		// A conta é obtida a partir do primeiro item; todos os itens são impressos de uma vez
		for(ContaClienteItem itemConta : itens) {
			// The account is looked up from the first item only, and all items are passed to it
			// together; the return ends the loop after that single pass.
			ContaCliente conta = ContaClienteRN.getInstance().buscarPorId(itemConta.getIdContaCliente());
			List<TrabalhoImpressao> trabalhos = ImpressaoPedidoEvlarixManager.imprimirPedido(conta, itens, EntidadeRN.getInstance().buscarPorId(conta.getIdCliente()),
					configuracaoImpressaoPedido, sessaoContexto);
			ImpressaoPedidoEvlarixManager.imprimir(sessaoContexto, trabalhos);
			ImpressaoPedidoEvlarixManager.atualizaInfImpressao(sessaoContexto, itens);
			return true;
		}

		// Reached only with an empty item list, which prints nothing and still reports success.
		return true;
	}

	/**
	 * Builds the print configuration from the local PDV settings of the given branch and PDV
	 * number. The print point is the argument unless it is null or zero, in which case a local
	 * setting supplies it. Second-copy point, second-copy types, a values-on-second-copy flag (any
	 * integer above 0) and the layout number are read the same way. The public overload further
	 * down does the same from a SessaoComanda.
	 */
	private static ConfiguracaoImpressaoPedido getConfiguracaoImpressaoPedido(Long idFilial, int numeroPdv, Long codigoPontoImpressao) {
		ConfiguracaoImpressaoPedido configuracaoImpressaoPedido = new ConfiguracaoImpressaoPedido();

		String codigoPonto;
		if (!Util.longNullOuZero(codigoPontoImpressao)) {
			codigoPonto = codigoPontoImpressao.toString();
		} else {
			String v_local = XorStringDecoderB.decryptWithFixedKey("");
			codigoPonto = PdvConfLocalRN.getInstance().getString(v_local, "", idFilial, numeroPdv);
		}
		configuracaoImpressaoPedido.setCodigoPontoImpressao(codigoPonto);

		String v_imp_segunda = XorStringDecoderB.decryptWithFixedKey("");
		configuracaoImpressaoPedido.setCodigoPontoImpressaoSegundaVia(PdvConfLocalRN.getInstance().getString(v_imp_segunda, "",
				idFilial, numeroPdv));

		v_imp_segunda = XorStringDecoderB.decryptWithFixedKey("");
		configuracaoImpressaoPedido.setTiposImpressaoSegundaVia(PdvConfLocalRN.getInstance().getString(v_imp_segunda, "",
				idFilial, numeroPdv));

		configuracaoImpressaoPedido.setImprimirValoresSegundaVia(0 < Util.string2int(PdvConfLocalRN.getInstance().getString(
				XorStringDecoderB.decryptWithFixedKey(""), "", idFilial, Integer.valueOf(numeroPdv))));

		configuracaoImpressaoPedido.setLayout(Util.string2int(PdvConfLocalRN.getInstance().getString(XorStringDecoderB.decryptWithFixedKey(""),
				"", idFilial, Integer.valueOf(numeroPdv))));
		return configuracaoImpressaoPedido;
	}

	/**
	 * Builds conference report lines for the terminal to print itself. A null account hash returns
	 * an empty list and changes nothing. Column widths depend on the printer model, items may be
	 * grouped by a global setting, and a non-empty report marks the account CONFERENCIA_EMITIDA
	 * with the current time as last consumption.
	 */
	public static List<String> montaConferenciaContaCliente(RequestContaPos request) throws UnicoMensagemUsuarioException {
		SessaoComanda sessao = request.getSessao();
		if (request.getHashConta() == null) {
			return new ArrayList<>();
		}

		ContaCliente conta = ContaClienteRN.getInstance().buscarPorHash(request.getHashConta());
		ModeloImpressoraNaoFiscal modelo = request.getModeloImpressoraNaoFiscal();

		String v_propriedade = XorStringDecoderB.decryptWithFixedKey("");
		Entidade cliente = null;
		if (conta.getIdCliente() != null) {
			cliente = EntidadeRN.getInstance().buscarPorId(conta.getIdCliente());
		}

		Integer[] colunas = null;
		RelatorioConferenciaEvlarix relatorio;

		// agruparItens is true whenever this global property's value is not the empty string.
		Boolean agruparItens = !PdvConfGlobalRN.getInstance().getString(v_propriedade, "", sessao).equals("");

		List<ContaClienteItem> itens = ContaClienteItemRN.getInstance().agruparItens(conta, agruparItens);

		// Fixed width triples for the two models the factory is not asked about: SMART_POS gets
		// 38, 38, 38 and ESCPOS_32 gets 41, 32, 16. Any other non-null model takes its printer's
		// getColunas().
		if (ModeloImpressoraNaoFiscal.SMART_POS.equals(modelo)) {
			colunas = new Integer[] { 38, 38, 38 };
		} else if (ModeloImpressoraNaoFiscal.ESCPOS_32.equals(modelo)) {
			colunas = new Integer[] { 41, 32, 16 };
		} else if (modelo != null) {
			colunas = ImpressoraNaoFiscalFactory.getImpressora(modelo).getColunas();
		}

		// Used when no model was sent or the factory printer reports no columns: 64, 48, 24.
		if (colunas == null) {
			colunas = new Integer[] { Integer.valueOf(64), Integer.valueOf(48), Integer.valueOf(24) };
		}
		relatorio = new RelatorioConferenciaEvlarix(colunas, false, false, false, sessao);
		relatorio.setModeloImpressora(modelo);

		List<String> relatorioConferenciaConta = relatorio.getRelatorioConferenciaConta(conta, itens, cliente);
		// The status and time are saved only when the report has lines, so an empty report leaves
		// the account as it was.
		if (!Util.listNullOrEmpty(relatorioConferenciaConta)) {
			conta.setHoraUltimoConsumo(DataHoraFactory.getDataHora());
			conta.setStatus(StatusContaCliente.CONFERENCIA_EMITIDA);
			ContaClienteRN.getInstance().alterar(conta, sessao);
		}

		return relatorioConferenciaConta;
	}

	/**
	 * Prints the conference report on a server print point and marks the account
	 * CONFERENCIA_EMITIDA. The request's point code must parse as a long; null or non-numeric text
	 * makes Long.parseLong throw. When no print point matches the final code, a user message is
	 * thrown and the account is left unchanged.
	 */
	public static Boolean emitirConferencia(RequestContaPos request) throws UnicoMensagemUsuarioException {
		SessaoComanda sessao = request.getSessao();
		ContaCliente conta = ContaClienteRN.getInstance().buscarPorHash(request.getHashConta());
		long codigoPonto = Long.parseLong(request.getCodigoPontoImpressao());

		String v_propriedade = XorStringDecoderB.decryptWithFixedKey("");
		String v_local = XorStringDecoderB.decryptWithFixedKey("");
		Entidade cliente = null;
		if (conta.getIdCliente() != null) {
			cliente = EntidadeRN.getInstance().buscarPorId(conta.getIdCliente());
		}
		boolean agruparItens = !PdvConfGlobalRN.getInstance().getString(v_propriedade, "", sessao)
				.equals("");

		List<ContaClienteItem> itens = ContaClienteItemRN.getInstance().agruparItens(conta, agruparItens);

		// A code of 0 falls back to the local PDV setting. A non-numeric local value becomes 0
		// again, which is then looked up as point code 0.
		if (Util.longNullOuZero(codigoPonto)) {
			String codigoLocal = PdvConfLocalRN.getInstance().getString(v_local, "", sessao.getIdFilial(),
					sessao.getNumeroPdv());
			try {
				codigoPonto = Long.parseLong(codigoLocal);
			} catch (NumberFormatException e) {
				codigoPonto = 0;
			}
		}

		// Unlike montaConferenciaContaCliente, the columns come only from the print point's
		// printer model, with no built-in widths or default triple.
		PontoImpressao pontoImpressao = PontoImpressaoRN.getInstance().buscarPorCodigo(codigoPonto);
		if (pontoImpressao != null) {
			ImpressoraNaoFiscal impressora = ImpressoraNaoFiscalFactory
					.getImpressora(pontoImpressao.getModeloImpressora());

			List<String> lista = new RelatorioConferenciaEvlarix(impressora.getColunas(), false, false, false, sessao)
					.getRelatorioConferenciaConta(conta, itens, cliente);

			// The report lines are joined with a newline after each line, including the last, so
			// the whole report goes out as one text job to the single point.
			StringBuilder relatorio = new StringBuilder();
			for (String linha : lista) {
				relatorio.append(linha).append("\n");
			}
			ImpressaoPedidoEvlarixManager.imprimir(sessao, ImpressaoPedidoEvlarixManager.imprimirParaUnicoPonto(
					relatorio.toString(), XorStringDecoderB.decryptWithFixedKey(""), pontoImpressao, sessao));

			conta.setStatus(StatusContaCliente.CONFERENCIA_EMITIDA);
			conta.setHoraUltimoConsumo(DataHoraFactory.getDataHora());
			ContaClienteRN.getInstance().alterar(conta, sessao);
			return true;

		} else {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""),
					XorStringDecoderB.decryptWithFixedKey(""));
		}
	}

	public static List<PautaPreco> getListPautaPreco(Sessao sessao) {
		// With the price-table registration feature licensed, the PDV tables of the session's
		// branch are loaded; otherwise the tables enabled for this PDV are taken from the session.
		// buscarListaClientes and buscarDados both depend on this choice.
		if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PAUTA_PRECO_CADASTRO)) {
			return PautaPrecoRN.getInstance().buscarListaPautasPDV(sessao.getIdFilial());
		}
		return PautaPreco.getInstance().getPautasAtivadasParaOPDV(sessao);
	}

	/**
	 * Client search by name; the price tables are passed so each returned client can be matched
	 * against the tables the terminal knows.
	 */
	public static List<EntidadeResumida> buscarListaClientes(Sessao sessao, String nome) {
		return EntidadeRN.getInstance().buscaListaClientesUnimobileComanda(sessao, nome, getListPautaPreco(sessao));
	}

	/**
	 * Registers a reduced client through EntidadeRN and returns its result; any validation failure
	 * arrives as the checked user-message exception.
	 */
	public static EntidadeResumida cadastrarEntidadeResumida(Sessao sessao, EntidadeResumida entidade)
			throws UnicoMensagemUsuarioException {
		return EntidadeRN.getInstance().cadastraClienteResumidoUnimobilePOS(sessao, entidade);
	}

	/**
	 * Returns the mobile payment finalizers, each linked to its current account for the branch.
	 * peek changes the finalizer objects returned by FinalizadorRN in place. Finalizers with no
	 * branch link keep the current-account id they already had.
	 */
	public static List<Finalizador> buscarFinalizadores(Long idFilial) throws UnicoMensagemUsuarioException {
		return FinalizadorRN.getInstance().buscaFinalizadoresMobile().stream().peek(finalizador -> {
			FinalizadorContaCorrente finalizadorContaCorrente = FinalizadorContaCorrenteRN.getInstace()
					.buscarPorFinalizadorFilial(finalizador.getId(), idFilial);
			if (finalizadorContaCorrente != null) {
				finalizador.setIdContaCorrente(finalizadorContaCorrente.getIdContaCorrente());
			}
		}).collect(Collectors.toList());
	}

	public static List<DisponibilidadeVendaPOS> trataDisponibilidadesVendas(List<DisponibilidadeVenda> disponibilidadesVendas){
		// Inactive availabilities are dropped, and each remaining one is wrapped by the
		// DisponibilidadeVendaPOS constructor.
		return disponibilidadesVendas.stream().filter(p->{
			if (!p.isInativo()) {
				return true;
			}
			return false;
		}).map(DisponibilidadeVendaPOS::new).collect(Collectors.toList());
	}

	/**
	 * Converts the business-rule PautaPreco, which shares its simple name with the domain class,
	 * into the domain pojo, copying only id and name; order follows the input list.
	 */
	public static List<br.telnerio.commons.domain.pojo.PautaPreco> trataListaPautaPreco(List<PautaPreco> listaPautaPreco) {
		List<br.telnerio.commons.domain.pojo.PautaPreco> pojoPautas = new ArrayList<>();
		for (PautaPreco pp : listaPautaPreco) {
			br.telnerio.commons.domain.pojo.PautaPreco pojoPp = new br.telnerio.commons.domain.pojo.PautaPreco();
			pojoPp.setId(pp.getId());
			pojoPp.setNome(pp.getNome());
			pojoPautas.add(pojoPp);
		}

		return pojoPautas;
	}

	/**
	 * Builds one price row for every product and price table whose unit price is neither null nor
	 * zero, with one price lookup per pair. Example: 3 products and 2 tables make 6 lookups; if
	 * one product has no price in the second table, 5 rows are returned. The row object is created
	 * before the check and discarded when the price fails it.
	 */
	public static List<ProdutoPautaPreco> buscarProdutoPautaPrecoLista(List<Produto> listaProdutos, Sessao sessao,
			List<PautaPreco> listaPautaPreco) {
		List<ProdutoPautaPreco> listaProdutoPautaPreco = new ArrayList<>();
		listaProdutos.forEach(produto -> {
			listaPautaPreco.forEach(pp -> {
				ProdutoPautaPreco produtoPautaPreco = new ProdutoPautaPreco();
				ConsultaPrecoProduto consultaPreco = new ConsultaPrecoProduto(sessao.getFilial(), produto.getId(),
						pp.getId());
				consultaPreco.setProduto(produto);
				BigDecimal precoUnitario = ContaClienteItemRN.getInstance().getPrecoUnitarioDoProduto(consultaPreco, false);
				if (!Util.bigDecimalNullOrZero(precoUnitario)) {
					produtoPautaPreco.setIdPauta(pp.getId());
					produtoPautaPreco.setIdProduto(produto.getId());
					produtoPautaPreco.setIdFilial(sessao.getIdFilial());
					produtoPautaPreco.setPreco(precoUnitario);
					listaProdutoPautaPreco.add(produtoPautaPreco);
				}
			});
		});
		return listaProdutoPautaPreco;
	}

	/**
	 * Turns the open account into a fiscal Operacao. Items are loaded, fee items are added by
	 * FinalizadorConta.criarItensDeTaxa, and every payment with a document type gets the matching
	 * finalizer's code and name. The payments are modified in place and then converted with the
	 * account. An open account must exist for the request's number, type and branch.
	 */
	private static Operacao montaOperacao(RequestContaPos request, Sessao sessao, Filial filial)
			throws UnicoMensagemUsuarioException {
		ContaCliente conta = ContaClienteRN.getInstance().buscarContaEmAberto(request.getNumeroConta(), request.getTipoConta(),
				request.getSessao().getIdFilial());

		List<ContaClienteItem> itens = ContaClienteItemRN.getInstance().buscarListaPorConta(conta.getId());
		FinalizadorConta finalizarConta = new FinalizadorConta(request.getNumeroPdv(), filial, sessao);

		List<ContaClienteItem> itensComTaxa = finalizarConta.criarItensDeTaxa(conta, itens);
		// Payments without a document type, or whose type matches no finalizer, keep the code and
		// name sent by the terminal.
		request.getPagamentos().forEach(recebimento -> {
			if (recebimento.getTipoDocumentoFinalizador() != null) {
				Finalizador finalizador = FinalizadorRN.getInstance()
						.buscarPorTipoDocumento(recebimento.getTipoDocumentoFinalizador());

				if (finalizador != null) {
					recebimento.setFinalizador(finalizador.getCodigo());
					recebimento.setNomeFinalizador(finalizador.getNome());
				}
			}
		});
		return finalizarConta.converterConta(conta, itensComTaxa, request.getPagamentos(), sessao);
	}

	public static FinalizadorComanda transmitirNfce(RequestContaPos request) throws UnicoMensagemUsuarioException {
		SessaoComanda sessao = request.getSessao();
		Filial filial = request.getSessao().getFilial();

		// All work runs inside lockContaCliente for this account type, number and branch, so two
		// terminals cannot finalize the same account through this path at the same time.
		return ContaEvlarixHelper.lockContaCliente(request.getTipoConta(), request.getNumeroConta(),
				request.getSessao().getIdFilial(), () -> {
					FinalizadorComanda finalizador = new FinalizadorComanda();
					Operacao operacao = montaOperacao(request, sessao, filial);
					// An EMISSAO_NFE operation is marked non-local and sent as NF-e with the
					// session; any other type goes out as NFC-e.
					boolean nfeOperacao = operacao.getTipo() == TipoOperacao.EMISSAO_NFE;
					RetornoAutorizacao retornoAutorizacao;
					if (nfeOperacao) {
						operacao.setOperacaoLocal(false);
						retornoAutorizacao = new TransmissaoDocumentoMobile().transmitirNfe(sessao, operacao);
					} else {
						retornoAutorizacao = new TransmissaoDocumentoMobile().transmitirNfce(operacao);
					}

					finalizador.setRetornoAutorizacao(retornoAutorizacao);
					operacao.setTipoAmbienteNfce(retornoAutorizacao.getTipoAmbiente());
					operacao.setNumeroNfce(retornoAutorizacao.getNumero());
					operacao.setSerieNfce(retornoAutorizacao.getSerie());
					operacao.setStatusNfce(retornoAutorizacao.getStatusNfce());

					// A null status closes nothing and builds no print, but the work is still
					// committed and the result returned to the terminal.
					if (retornoAutorizacao.getStatusNfce() != null) {
						// The account closes on AUTORIZADA, either contingency status or
						// REJEITADA, but a receipt is built only for the first three. Example: a
						// REJEITADA return closes the account and leaves the print request empty.
						boolean contaFechada = retornoAutorizacao.getStatusNfce().in(StatusNfce.AUTORIZADA,
								StatusNfce.EMITIDA_EM_CONTIGENCIA, StatusNfce.CONTIGENCIA_REJEITADA, StatusNfce.REJEITADA);
						if (retornoAutorizacao.getStatusNfce().in(StatusNfce.AUTORIZADA,
								StatusNfce.EMITIDA_EM_CONTIGENCIA, StatusNfce.CONTIGENCIA_REJEITADA)) {
							if (nfeOperacao) {
								// For NF-e, when this local property equals the empty string and
								// an authorized XML came back, the XML is stored as UTF-8 bytes
								// and the mobile DANFE is printed. Otherwise a simplified receipt
								// is built by geraComprovanteNfe.
								if ((PdvConfLocalRN.getInstance().getString("", "",
										filial.getId(), operacao.getPdv()).equals(""))
										&& (retornoAutorizacao.getXmlAutorizado() != null)) {
									operacao.setXmlNfceAutorizado(
											retornoAutorizacao.getXmlAutorizado().getBytes(StandardCharsets.UTF_8));
									finalizador.setPrintRequest(new EmissaoDanfeNfceMobile().getImpressaoDanfeMobile(
											sessao, operacao, request.getModeloImpressoraNaoFiscal()));
								} else {
									// The factory printer is created for every model, including
									// SMART_POS, even though getAbstractImpressao does not use its
									// columns for that model.
									ModeloImpressoraNaoFiscal modelo = request.getModeloImpressoraNaoFiscal();
									DanfeNfce danfe = new GeraDanfeNfce().getDanfe(operacao, filial);
									AbstractImpressaoDanfeNfce impressao = getAbstractImpressao(modelo, danfe,
											ImpressoraNaoFiscalFactory.getImpressora(modelo));

									finalizador.setPrintRequest(geraComprovanteNfe(sessao, operacao, impressao));
								}
							} else {
								finalizador.setPrintRequest(new EmissaoDanfeNfceMobile().getImpressaoDanfeMobile(sessao,
										operacao, request.getModeloImpressoraNaoFiscal()));
							}

							// A ticket is attached only when requested and a print request exists.
							// The operation id is put on the request first because the ticket
							// query reads it from there.
							if (request.isImprimirTicket() && finalizador.getPrintRequest() != null) {
								request.setIdOperacao(operacao.getId());
								finalizador.getPrintRequest()
										.setTicket(OperacaoRN.getInstance().buscarListaImpressaoTicketMobile(request));
							}
						}

						if (contaFechada) {
							ContaClienteRN.getInstance().fecharContaClienteFaturada(sessao,
									operacao.getHashContaCliente(), operacao.getCoo(), operacao.getEcfSerie(), true);
						}
					}
					// Committed inside the locked block, after the account was closed, so the
					// operation data and the closed account are saved together.
					ConnectionSql.commitAndContinue();
					return finalizador;
				});
	}

	/**
	 * Picks the DANFE layout by model: ESCPOS_32 uses the 32-column layout with the printer's
	 * columns, SMART_POS its own layout without columns, and any other model the generic layout
	 * with the printer's columns.
	 */
	private static AbstractImpressaoDanfeNfce getAbstractImpressao(ModeloImpressoraNaoFiscal modelo, DanfeNfce danfe,
			ImpressoraNaoFiscal impressora) {
		if (ModeloImpressoraNaoFiscal.ESCPOS_32.equals(modelo)) {
			return new ImpressaoDanfe32Colunas(danfe, impressora.getColunas());
		} else if (ModeloImpressoraNaoFiscal.SMART_POS.equals(modelo)) {
			return new ImpressaoDanfeSmartPos(danfe);
		} else {
			return new ImpressaoDanfe(danfe, impressora.getColunas());
		}
	}

	/**
	 * Builds a short text receipt for an issued document and returns null for NF-e when the local
	 * property equals the empty string. The text has separator lines at the layout's normal width,
	 * number and series, the access key when present, date, PDV, user, the document when present,
	 * one line per payment, the net total and any change. The header, logo and logo-first flag
	 * come from the layout, the branch and a global setting.
	 */
	public static PrintRequest geraComprovanteNfe(Sessao sessao, Operacao operacao,
			AbstractImpressaoDanfeNfce impressaoDanfe) {
		if ((TipoOperacao.EMISSAO_NFE == operacao.getTipo()) && (PdvConfLocalRN.getInstance().getString("",
				"", sessao.getIdFilial(), operacao.getPdv()).equals(""))) {
			return null;
		}

		StringBuilder docImpresso = new StringBuilder(512);
		// Every separator line repeats the fill text for exactly this many characters, so it spans
		// the layout's normal line width.
		int largura = impressaoDanfe.getTamanhoNormal();

		docImpresso.append(Util.replicate("", largura)).append("\n");
		docImpresso.append("").append("").append("")
				.append(XorStringDecoderB.decryptWithFixedKey("")).append("\n");
		docImpresso.append(Util.replicate("", largura)).append("\n");
		docImpresso.append(XorStringDecoderB.decryptWithFixedKey("")).append(operacao.getNumeroNfce())
				.append("").append(operacao.getSerieNfce()).append("\n");
		// The access key block is printed only when the operation has one.
		if (!Util.stringNullOrEmpty(operacao.getChaveAcessoNfce())) {
			docImpresso.append("").append(XorStringDecoderB.decryptWithFixedKey("")).append("\n");
			docImpresso.append("")
					.append(Util.formatarStringComVerificacao(operacao.getChaveAcessoNfce(), ""))
					.append("\n");
		}

		docImpresso.append(XorStringDecoderB.decryptWithFixedKey(""))
				.append(Util.formataDataHora(operacao.getHoraInicial(), XorStringDecoderB.decryptWithFixedKey(""))).append("\n");
		docImpresso.append(XorStringDecoderB.decryptWithFixedKey("")).append(operacao.getPdv()).append(' ')
				.append("").append(XorStringDecoderB.decryptWithFixedKey("")).append(operacao.getUsuario()).append("\n");
		if (!Util.stringNullOrEmpty(operacao.getDocumento())) {
			docImpresso.append(XorStringDecoderB.decryptWithFixedKey("")).append(operacao.getDocumento()).append("\n");
		}
		docImpresso.append(XorStringDecoderB.decryptWithFixedKey("")).append("\n");

		// Change is summed over all payments, so each payment's getTroco must be non-null for add
		// to succeed. Example: payments of 50.00 with 8.50 change and 20.00 with 0 change print a
		// change line of 8.50.
		BigDecimal troco = BigDecimal.ZERO;
		for (Pagamento recebimento : operacao.getPagamentos()) {
			String nomeFinalizador = recebimento.getNomeFinalizador();
			String texto = "" + Util.formataNumero(recebimento.getValorParcela(), "");
			docImpresso.append(nomeFinalizador).append(' ').append("").append(texto)
					.append("\n");
			troco = troco.add(recebimento.getTroco());
		}

		String texto = new StringBuilder().append("")
				.append(Util.formataNumero(operacao.getValorLiquido(), "")).toString();
		docImpresso.append("").append(XorStringDecoderB.decryptWithFixedKey("")).append(' ').append("").append(texto)
				.append("\n");

		// Only a positive total prints a change line; zero change leaves it out.
		if (troco.compareTo(BigDecimal.ZERO) > 0) {
			String textoTroco = "" + Util.formataNumero(troco, "");
			docImpresso.append(XorStringDecoderB.decryptWithFixedKey("")).append(' ').append("")
					.append(textoTroco).append("\n");
		}

		docImpresso.append(Util.replicate("", largura)).append("\n");

		// The body is sent as UTF-8 bytes; the description combines the series and number, and the
		// timestamp is the moment the request is built.
		PrintRequest printRequest = new PrintRequest();
		printRequest.setCabecalho(impressaoDanfe.getCabecalhoNfce(sessao.getFilial()));
		printRequest.setLogoTipo(EmissaoDanfeNfceMobile.getLogoTipo(sessao.getIdFilial()));
		printRequest.setData(docImpresso.toString().getBytes(StandardCharsets.UTF_8));
		printRequest.setDescription(
				XorStringDecoderB.decryptWithFixedKey("") + operacao.getSerieNfce() + "" + operacao.getNumeroNfce());
		printRequest.setImprimirLogoInicio(PdvConfGlobalRN.getInstance().isHabilitado(XorStringDecoderB.decryptWithFixedKey(""), sessao));
		printRequest.setDataHora(DataHoraFactory.getDataHora());
		return printRequest;
	}

	/**
	 * Finalizes the account as a SAT document under the same account lock used by transmitirNfce.
	 * Only AUTORIZADA builds the CF-e print, using the app version from the request, and closes
	 * the account. Any other status leaves the account open and returns the authorization result
	 * for the terminal to inspect. The work is committed in every case.
	 */
	public static FinalizadorComanda transmitirSat(RequestContaPos request) throws UnicoMensagemUsuarioException {
		TransmissaoDocumentoMobile transmissaoDocumentoMobile = new TransmissaoDocumentoMobile();
		SessaoComanda sessao = request.getSessao();
		Filial filial = request.getSessao().getFilial();

		return ContaEvlarixHelper.lockContaCliente(request.getTipoConta(), request.getNumeroConta(),
				request.getSessao().getIdFilial(), () -> {
					FinalizadorComanda finalizador = new FinalizadorComanda();
					Operacao operacao = montaOperacao(request, sessao, filial);
					// Set before transmission, as the NF-e path also does.
					operacao.setOperacaoLocal(false);

					RetornoAutorizacao retornoAutorizacao = transmissaoDocumentoMobile.transmitirSat(sessao, operacao);
					finalizador.setRetornoAutorizacao(retornoAutorizacao);

					if (StatusNfce.AUTORIZADA.equals(retornoAutorizacao.getStatusNfce())) {
						OperacaoMobileRequest omr = new OperacaoMobileRequest();
						omr.setOperacao(operacao);
						omr.setVersaoApp(request.getVersaoApp());

						finalizador.setPrintRequest(new ImpressaoDocumentoMobile().getImpressaoCfeMobile(omr));
						ContaClienteRN.getInstance().fecharContaClienteFaturada(sessao, operacao.getHashContaCliente(),
								operacao.getCoo(), operacao.getEcfSerie(), true);
					}
					ConnectionSql.commitAndContinue();
					return finalizador;
				});
	}

	/**
	 * Returns the stock balance used to block sales, or zero when negative-stock blocking is off.
	 * The local stock location is the user's working location only when the local-stock feature is
	 * licensed, else null. POR_SALDO_PREVISTO returns the predicted balance, POR_SALDO_ATUAL the
	 * current balance, and any other form gives zero. Example: blocking on with POR_SALDO_ATUAL
	 * and 7 in stock returns 7.
	 */
	public static BigDecimal buscarSaldoEstoqueProduto(Sessao sessao, Long idProduto) {
		EstoqueMobileUtil estoqueMobileUtil = new EstoqueMobileUtil();
		EnumFormaBloqueioEstoque formaBloqueioEstoque = estoqueMobileUtil.getEnumFormaBloqueioEstoque(sessao);
		BigDecimal saldo = BigDecimal.ZERO;

		if (estoqueMobileUtil.isBloqueiaEstoqueNegativo(sessao)) {
			Long idFilial = sessao.getIdFilial();
			Long idLocalEstoque = null;
			if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.LOCAL_ESTOQUE)) {
				idLocalEstoque = sessao.getUsuario().getIdLocalEstoqueTrabalho();
			}

			if (EnumFormaBloqueioEstoque.POR_SALDO_PREVISTO.equals(formaBloqueioEstoque)) {
				return new SaldoEstoqueHelper().getSaldoPrevistoEstoque(idProduto, 0, 0L, null, idFilial, idLocalEstoque);
			}
			if (EnumFormaBloqueioEstoque.POR_SALDO_ATUAL.equals(formaBloqueioEstoque)) {
				saldo = new SaldoEstoqueHelper().getSaldoEstoque(idProduto, 0, idFilial, idLocalEstoque);
			}
		}
		return saldo;
	}

	/**
	 * Unit price for one product and price table. Promotions are checked against the lock's
	 * timestamp when the account is locked, else against now, so a promotion valid when the
	 * account was locked still applies later.
	 */
	public static BigDecimal buscarPrecoProduto(Sessao sessao, Long idProduto, TravaConta travaConta, long idPauta) {
		LocalDateTime dataValidacaoPromocao = (travaConta != null) ? travaConta.getDataHora()
				: DataHoraFactory.getDataHora();

		ConsultaPrecoProduto consultaPreco = new ConsultaPrecoProduto(sessao.getFilial(), idProduto, idPauta);
		consultaPreco.setDataValidacaoPromocao(dataValidacaoPromocao);

		return ContaClienteItemRN.getInstance().getPrecoUnitarioDoProduto(consultaPreco, false);
	}

	/**
	 * Expands a kit product into account items, one per component, with the kit price spread over
	 * them. Component prices come from the default table 0 and their sum, with each price times
	 * quantity rounded to 2 places HALF_DOWN, is compared with the kit's own price. A kit priced
	 * above the sum raises a user message unless property 205 is enabled. Otherwise the difference
	 * is split by ratearValorKitNosComponentes, and the items share one kit hash.
	 */
	public static List<ContaClienteItem> buscarListaComponentesKit(Sessao sessao, Long idProduto) throws UnicoMensagemUsuarioException {
		List<ComponenteKitImpPos> componenteKitImpPosList = new ArrayList<>();
		List<ContaClienteItem> listaConteClienteItem = new ArrayList<>();

		Produto produtoPai = ProdutoRN.getInstance().buscarPorId(idProduto);
		List<Kit> listaPorIdProdutoKit = KitRN.getInstance().buscarListaPorIdProdutoKit(sessao, idProduto);

		Long idPauta = 0L;
		ConsultaPrecoProduto consultarPrecoProdutoPai = new ConsultaPrecoProduto(sessao.getFilial(), idProduto, idPauta);
		BigDecimal precoProdutoPai = ContaClienteItemRN.getInstance().getPrecoUnitarioDoProduto(consultarPrecoProdutoPai, false);

		// When true, a kit priced above its components no longer throws; the negative difference
		// is split as surcharges.
		boolean ignorarValidacaoPrecoKit = PropriedadeRN.getInstance().getPropriedadeBoolean(sessao.getFilial(), 205);

		// The stream both stores each component's price on its Kit object through peek and sums
		// price times quantity. The later loop depends on that stored price.
		BigDecimal precoTotalComponenteKit = listaPorIdProdutoKit.stream().peek(kit -> {
			ConsultaPrecoProduto consultarPrecoProduto = new ConsultaPrecoProduto(sessao.getFilial(), kit.getIdproduto(), 0L);
			ProdutoPreco produtoPreco = ProdutoCommonRN.getInstance().getPreco(consultarPrecoProduto);

			kit.setPrecoProduto(produtoPreco.getPreco());
		}).map(kit -> kit.getPrecoProduto().multiply(kit.getQuantidade()).setScale(2, RoundingMode.HALF_DOWN))
				.reduce(BigDecimal.ZERO, BigDecimal::add);

		for (Kit kit : listaPorIdProdutoKit) {
			BigDecimal precoBrutoComponente = kit.getPrecoProduto().multiply(kit.getQuantidade()).setScale(2, RoundingMode.HALF_DOWN);
			ComponenteKitImpPos componenteKitImpPos = new ComponenteKitImpPos();
			componenteKitImpPos.setKit(kit);
			componenteKitImpPos.setQuantidade(kit.getQuantidade());
			componenteKitImpPos.setPrecoBruto(precoBrutoComponente);
			componenteKitImpPos.setDescontoPromocao(BigDecimal.ZERO);
			componenteKitImpPosList.add(componenteKitImpPos);
		}

		// True only when the kit price is strictly above the component total; equal or lower
		// prices pass.
		boolean corPorAcrescimoDiminuicao = (precoProdutoPai.compareTo(precoTotalComponenteKit) > 0);

		// Example: kit at 18.00 with components A 10.00 x 1 and B 5.00 x 2 totals 20.00, so the
		// check passes and a 2.00 discount is split, 1.00 to each.
		if (!ignorarValidacaoPrecoKit && corPorAcrescimoDiminuicao) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
		} else {
			ratearValorKitNosComponentes(componenteKitImpPosList, precoProdutoPai, precoTotalComponenteKit);
		}
		// A single random UUID groups every component item of this kit instance.
		UUID hashKit = UUID.randomUUID();
		for (ComponenteKitImpPos componenteKitImpPos : componenteKitImpPosList) {
			Kit kit = componenteKitImpPos.getKit();
			// The price is looked up again because montarContaMesaItem needs the full ProdutoPreco
			// with its promotion price, not only the value stored on the Kit.
			ConsultaPrecoProduto consultaPreco = new ConsultaPrecoProduto(sessao.getFilial(), kit.getIdproduto(), 0L);
			ProdutoPreco produtoPreco = ProdutoCommonRN.getInstance().getPreco(consultaPreco);
			ContaClienteItem contaClienteItem = montarContaMesaItem(componenteKitImpPos, hashKit, produtoPai, produtoPreco);
			listaConteClienteItem.add(contaClienteItem);
		}

		return listaConteClienteItem;
	}

	// Rateia a diferença entre o preço do kit e a soma dos componentes proporcionalmente ao preço de cada um;
	// a sobra do arredondamento fica no componente de maior preço.
	private static void ratearValorKitNosComponentes(List<ComponenteKitImpPos> componenteKitImpPosList, BigDecimal precoKit,
			BigDecimal precoTotalComponenteKit) {

		// A positive difference, kit cheaper than its components, is recorded as discount; a
		// negative one as surcharge; zero changes nothing.
		BigDecimal diferenca = precoTotalComponenteKit.subtract(precoKit);
		if (diferenca.compareTo(BigDecimal.ZERO) != 0) {
			BigDecimal totalEfetivamenteRateado = BigDecimal.ZERO;
			ComponenteKitImpPos componenteKitImpPosMaiorPreco = null;
			for (ComponenteKitImpPos ckip : componenteKitImpPosList) {
				// The share is computed at 10 decimal places HALF_EVEN before the amount is
				// rounded to cents. A zero component total with a non-zero kit price makes this
				// division throw ArithmeticException.
				BigDecimal proporcao = ckip.getPrecoBruto().divide(precoTotalComponenteKit, 10, RoundingMode.HALF_EVEN);
				BigDecimal desconto = proporcao.multiply(diferenca).setScale(2, RoundingMode.HALF_EVEN);
				// The existing discount is taken times quantity and added; it is zero on the first
				// split because buscarListaComponentesKit sets it so.
				BigDecimal descontoExistente = ckip.getDescontoPromocao().multiply(ckip.getQuantidade()).setScale(2, RoundingMode.HALF_EVEN);
				BigDecimal descontoTotal = descontoExistente.add(desconto);
				// The same signed total becomes a discount, or its absolute value becomes a
				// surcharge, depending on the sign of the overall difference.
				if (diferenca.compareTo(BigDecimal.ZERO) > 0) {
					ckip.setDescontoPromocao(descontoTotal);
				} else {
					ckip.setAcrescimoPromocao(descontoTotal.abs());
				}
				totalEfetivamenteRateado = totalEfetivamenteRateado.add(desconto);
				// Strict comparison keeps the first component among equal highest prices as the
				// one that absorbs the rounding remainder.
				if (componenteKitImpPosMaiorPreco == null
						|| ckip.getPrecoBruto().compareTo(componenteKitImpPosMaiorPreco.getPrecoBruto()) > 0) {
					componenteKitImpPosMaiorPreco = ckip;
				}
			}

			// Example: components 3.33, 3.33 and 3.34, total 10.00, kit 9.00. The difference 1.00
			// splits as 0.33 each, 0.99 in all, so the missing 0.01 is added to the 3.34
			// component, which ends with 0.34.
			if (diferenca.compareTo(totalEfetivamenteRateado) != 0 && componenteKitImpPosMaiorPreco != null) {
				if (diferenca.compareTo(BigDecimal.ZERO) > 0) {
					componenteKitImpPosMaiorPreco.setDescontoPromocao(componenteKitImpPosMaiorPreco.getDescontoPromocao()
							.add(diferenca.subtract(totalEfetivamenteRateado)));
				} else {
					// Both values are negative here, so they are made positive first. Example:
					// -1.00 and -0.99 become 1.00 and 0.99, adding 0.01 surcharge. The loop has
					// already set a surcharge on every component, so the getter is not null.
					diferenca = diferenca.abs();
					totalEfetivamenteRateado = totalEfetivamenteRateado.abs();
					componenteKitImpPosMaiorPreco.setAcrescimoPromocao(
							componenteKitImpPosMaiorPreco.getAcrescimoPromocao().add(diferenca.subtract(totalEfetivamenteRateado)));
				}
			}
		}
	}

	/**
	 * Builds one component account item. The item gets the split discount, the component kit type,
	 * the shared kit hash, the parent product id, its own random hash, the component's product id,
	 * code and name, and the parent's price decimals. The unit price comes from ProdutoPreco when
	 * present, and the total is then computed by ContaClienteItemRN from the filled item.
	 */
	private static ContaClienteItem montarContaMesaItem(ComponenteKitImpPos componenteKitImpPos, UUID hashKit, Produto produtoPai,
			ProdutoPreco produtoPreco) {
		ContaClienteItem contaClienteItem = new ContaClienteItem();
		contaClienteItem.setQuantidade(componenteKitImpPos.getQuantidade());
		contaClienteItem.setDescontoPromocao(componenteKitImpPos.getDescontoPromocao());

		contaClienteItem.setKit(TipoKit.KIT_COMPONENTE.getId());
		contaClienteItem.setValorTotal(BigDecimal.ZERO);
		contaClienteItem.setHashKit(hashKit);
		contaClienteItem.setIdProdutoKitPai(produtoPai.getId());
		contaClienteItem.setHash(UUID.randomUUID());

		Kit kit = componenteKitImpPos.getKit();
		contaClienteItem.setIdProduto(kit.getIdproduto());
		contaClienteItem.setCodigoProduto(kit.getCodigoProduto());
		contaClienteItem.setNomeProduto(kit.getDescricaoProduto());
		contaClienteItem.setDecimaisPreco(produtoPai.getCasasDecimais());
		if (produtoPreco != null) {
			// With a positive promotion price the full price stays the unit price and the gap
			// becomes the unit discount. Example: price 12.00 and promotion 10.00 give unit 12.00
			// and discount 2.00.
			if (produtoPreco.getPrecoPromocao().compareTo(BigDecimal.ZERO) > 0) {
				contaClienteItem.setPrecoUnitario(produtoPreco.getPreco());
				contaClienteItem.setDescontoUnitario(produtoPreco.getPreco().subtract(produtoPreco.getPrecoPromocao()));
			} else {
				contaClienteItem.setPrecoUnitario(produtoPreco.getPreco());
			}
		}
		contaClienteItem.setValorTotal(ContaClienteItemRN.getInstance().getValorTotalItem(contaClienteItem));
		return contaClienteItem;
	}

	private static List<ProdutoMobilePos> getListaProdutos(final SessaoComanda sessao, List<Produto> listaProduto) {
		// A null or empty product list yields null, not an empty list, and buscarDados stores that
		// null in the container.
		if (Util.listNullOrEmpty(listaProduto)) {
			return null;
		}
		// This local property equal to the empty string marks every product in the load as not
		// charging the service fee.
		boolean fNaoCobrarTaxaServico = PdvConfLocalRN.getInstance().getString("", "", sessao.getIdFilial(), sessao.getNumeroPdv()).equals("");
		List<ProdutoMobilePos> listaProdutosMobile = new ArrayList<>();
		ProdutoImagemController capaController = new ProdutoImagemController();
		// Icon cache for this call only, keyed by icon path, so products sharing a path read the
		// file once. It is concurrent because products are mapped on a parallel stream. A null
		// result is not stored, so a missing image is tried again for the next product with that
		// path.
		final ConcurrentHashMap<String, byte[]> cacheIconesPorProduto = new ConcurrentHashMap<>();

		// Each distinct unit code is looked up once. Codes with no unit record are left out of the
		// map, so their products get vendaInteiraGourmet false.
		final Map<String, Unidademedida> unidadesComVendaInteiraGourmet = listaProduto.stream()
				.map(Produto::getUnidadeMedida)
				.filter(Objects::nonNull)
				.distinct()
				.map(codigo -> new AbstractMap.SimpleEntry<>(codigo, UnidademedidaRN.getInstance().buscarPorCodigo(codigo)))
				.filter(entry -> entry.getValue() != null)
				.collect(Collectors.toMap(Map.Entry::getKey, Map.Entry::getValue));

		// The parallel stream still returns products in input order, since collecting to a list
		// keeps encounter order.
		return listaProduto.parallelStream()
				.map(produto -> {
					ProdutoMobilePos produtoMobile = new ProdutoMobilePos(produto);
					Unidademedida unidadeMedida = unidadesComVendaInteiraGourmet.get(produto.getUnidadeMedida());
					if(fNaoCobrarTaxaServico) {
						produtoMobile.setNaoCobrarTaxaServico(true);
					}
					byte[] bytesIcone;
					// Products without an embedded icon go through the path cache.
					// ConcurrentHashMap rejects null keys, so such products need a non-null icon
					// path.
					if (produto.getIcone() == null) {
						bytesIcone = cacheIconesPorProduto.computeIfAbsent(produto.getCaminhoIcone(),
								caminhoImagem -> getIconeProduto(capaController, caminhoImagem, null));
					} else {
						// An embedded icon is decoded and re-encoded at 100 by 60 without touching
						// the cache.
						BufferedImage bufferedImage = capaController.getImageFromByteArray(produto.getIcone());
						bytesIcone = capaController.getArrayFromImage(bufferedImage, 100, 60);
					}
					produtoMobile.setIcone(bytesIcone);
					produtoMobile.setVendaInteiraGourmet(unidadeMedida != null && unidadeMedida.isVendaInteiraGourmet());
					return produtoMobile;
				})
				.collect(Collectors.toList());
	}

	/**
	 * Returns icon bytes at 100 by 60, or null when no image is found. Given bytes are decoded
	 * first, and the path is tried only when that gives no image. The path must have an extension:
	 * the gourmet icon suffix is inserted before the last dot, then the thumbnail suffix. Example:
	 * img/pizza.png is tried as img/pizza plus suffix plus .png.
	 */
	public static byte[] getIconeProduto(ProdutoImagemController capaController, String caminhoImagem, byte[] icone) {
		byte[] iconeProd = null;
		BufferedImage img = null;
		if (icone != null) {
			img = capaController.getImageFromByteArray(icone);
		}
		if (!Util.stringNullOrEmptyOrOnlySpace(caminhoImagem) && img == null) {
			int p = caminhoImagem.lastIndexOf('.');
			if (p == -1) {
				return null;
			}
			img = capaController.getImageFromArquivo(caminhoImagem.substring(0, p) + TipoImagem.Icone_Gourmet.getSufixo()
					+ caminhoImagem.substring(p));
			if (img == null) {
				img = capaController.getImageFromArquivo(caminhoImagem.substring(0, p) + TipoImagem.Thumbnail.getSufixo()
						+ caminhoImagem.substring(p));
			}
		}
		if (img != null) {
			iconeProd = capaController.getArrayFromImage(img, 100, 60);
		}

		return iconeProd;
	}

	public static List<GrupoProdutoMobilePos> getHierarquiaRP(List<GrupoProdutoEvlarix> listaHierarquiaPai) {
		List<GrupoProdutoMobilePos> listaMobilePos = new ArrayList<>();
		// Null or empty input returns an empty list and leaves cacheIdHierarquia unchanged.
		if (listaHierarquiaPai == null || listaHierarquiaPai.isEmpty()) {
			return listaMobilePos;
		}
		// Flattens each parent group and its direct children into one list, with children placed
		// before their parent. Example: parent P with children C1 and C2 gives C1, C2, P. Only one
		// level below each parent is read, and every returned id is also added to
		// cacheIdHierarquia.
		for (GrupoProdutoEvlarix grupoProdutoPai : listaHierarquiaPai) {
			GrupoProdutoMobilePos grupoProdutoPos = new GrupoProdutoMobilePos();
			grupoProdutoPos.setId(grupoProdutoPai.getId());
			grupoProdutoPos.setCodigo(grupoProdutoPai.getCodigo());
			grupoProdutoPos.setNome(grupoProdutoPai.getNome());
			grupoProdutoPos.setIcone(grupoProdutoPai.getIcone());
			grupoProdutoPos.setTipoOpcionalPreferencial(grupoProdutoPai.getTipoOpcionalPreferencial());
			grupoProdutoPos.setNumMaxCombinacao(grupoProdutoPai.getNumMaxCombinacao());
			grupoProdutoPos.setApareceEmMesa(grupoProdutoPai.isApareceEmMesa());
			grupoProdutoPos.setApareceEmComanda(grupoProdutoPai.isApareceEmComanda());
			grupoProdutoPos.setOrdem(grupoProdutoPai.getOrdem());
			grupoProdutoPos.setCodigoDisponibilidade(grupoProdutoPai.getCodigoDisponibilidade());
			List<GrupoProdutoEvlarix> listaHierarquiasFilhas = GrupoProdutoEvlarixRN.getInstance()
					.buscarHierarquiasFilhas(grupoProdutoPai.getCodigo());
			if ((listaHierarquiasFilhas != null) && !listaHierarquiasFilhas.isEmpty()) {
				for (GrupoProdutoEvlarix hf : listaHierarquiasFilhas) {
					// A child whose id equals the parent's is skipped, so the parent is not listed
					// twice.
					if (hf.getId().equals(grupoProdutoPai.getId())) {
						continue;
					}
					GrupoProdutoMobilePos grupoProdutoFilho = new GrupoProdutoMobilePos();
					grupoProdutoFilho.setId(hf.getId());
					grupoProdutoFilho.setCodigo(hf.getCodigo());
					grupoProdutoFilho.setIdPai(grupoProdutoPai.getId());
					grupoProdutoFilho.setCodigoPai(grupoProdutoPai.getCodigo());
					grupoProdutoFilho.setNome(hf.getNome());
					grupoProdutoFilho.setIcone(hf.getIcone());
					grupoProdutoFilho.setTipoOpcionalPreferencial(hf.getTipoOpcionalPreferencial());
					grupoProdutoFilho.setNumMaxCombinacao(hf.getNumMaxCombinacao());
					// Children take the parent's table and tab visibility flags, not their own,
					// while name, icon, order and the other fields come from the child.
					grupoProdutoFilho.setApareceEmMesa(grupoProdutoPai.isApareceEmMesa());
					grupoProdutoFilho.setApareceEmComanda(grupoProdutoPai.isApareceEmComanda());
					grupoProdutoFilho.setOrdem(hf.getOrdem());
					grupoProdutoFilho.setObservacoes(GrupoObservacaoRN.getInstance()
							.buscarPorIdGrupo(grupoProdutoFilho.getId()));
					cacheIdHierarquia.add(grupoProdutoFilho.getId());
					listaMobilePos.add(grupoProdutoFilho);
				}
			}

			grupoProdutoPos.setObservacoes(GrupoObservacaoRN.getInstance()
					.buscarPorIdGrupo(grupoProdutoPos.getId()));
			cacheIdHierarquia.add(grupoProdutoPai.getId());
			listaMobilePos.add(grupoProdutoPos);
		}

		return listaMobilePos;
	}

	/**
	 * Applies the account sent by the terminal to the server and returns any print jobs produced.
	 * The account is locked and validated for this device as MOBILE first, and the finally block
	 * always releases it. A missing open account is opened; an existing one lends its hash and is
	 * initialized. The account is then merged and totalized, and printed through the grouping
	 * rules unless the terminal only asked to update the tab.
	 */
	public static ContainerImpDadosPos atualizarContaServidor(SessaoComanda sessao, ContaClienteTO contaTO, String deviceID)
			throws UnicoMensagemUsuarioException {
		String v_pedido = XorStringDecoderB.decryptWithFixedKey("");
		String v_couvert = XorStringDecoderB.decryptWithFixedKey("");
		ContaCliente mobile = contaTO.getConta();

		TravaContaRN.getInstance().travarValidarConta(mobile.getNumeroConta(), mobile.getTipoPedido(), sessao.getCodigoFilial(),
				deviceID, TipoEstacaoEvlarix.MOBILE, sessao);
		try {
			// The offline flag records whether this server runs as a secondary PDV server.
			mobile.setAbertaOffline(ControleRN.getInstance().isServidorPdvSecundario());
			ContaCliente contaUnipless = ContaClienteRN.getInstance().buscarContaEmAberto(mobile.getNumeroConta(), mobile.getTipoPedido(), sessao.getIdFilial());
			if (contaUnipless == null) {
				log.info(XorStringDecoderB.decryptWithFixedKey(""), mobile);
				ContaClienteRN.getInstance().abrirConta(sessao, mobile, sessao.getIdUsuario());
				mobile.setCodigoPontoImpressao(contaTO.getConta().getCodigoPontoImpressao());
			} else {
				// Taking the server account's hash makes the following merge target that account
				// instead of creating a new one.
				mobile.setHash(contaUnipless.getHash());
				ContaClienteRN.getInstance().inicializarConta(mobile, sessao.getIdUsuario(), sessao.getFilial());
				log.info(XorStringDecoderB.decryptWithFixedKey(""));
			}

			mobile.setPautaUnica(PdvConfGlobalRN.getInstance().isHabilitado(XorStringDecoderB.decryptWithFixedKey(""), sessao));

			log.info(XorStringDecoderB.decryptWithFixedKey(""), mobile.getHash());

			// The tolerance setting is read as text and one character sequence is replaced before
			// parsing. The result must be a valid BigDecimal, or the constructor throws
			// NumberFormatException and the account is unlocked without saving the merge.
			String provisionado = PdvConfGlobalRN.getInstance().getString(v_pedido, XorStringDecoderB.decryptWithFixedKey(""), sessao);
			BigDecimal tolerancia = new BigDecimal(provisionado.replace(XorStringDecoderB.decryptWithFixedKey(""),
					XorStringDecoderB.decryptWithFixedKey("")));

			BigDecimal pCouvert = getValorProdutoCouvertArtistico(sessao);

			// Maximum cover charge from the global setting at 2 decimal places, zero when not set.
			mobile.setValorMaximoCouvert(
					PdvConfGlobalRN.getInstance().getBigDecimal(v_couvert, sessao.getIdFilial(), 2, BigDecimal.ZERO));

			log.info(XorStringDecoderB.decryptWithFixedKey(""));
			ContaCliente conta = mergeContasMobile(contaTO, sessao, tolerancia, pCouvert);
			log.info(XorStringDecoderB.decryptWithFixedKey(""));
			ContainerImpDadosPos containerImpDadosPos;
			// A tab-only update returns an empty container, skipping printing, production orders
			// and the printed mark.
			if (contaTO.isAtualizarComanda()) {
				containerImpDadosPos = new ContainerImpDadosPos();
			} else {
				containerImpDadosPos = trataAgrupamentoConta(sessao, conta, deviceID);
			}
			log.info(XorStringDecoderB.decryptWithFixedKey(""));
			return containerImpDadosPos;
		} finally {
			TravaContaRN.getInstance().destravarConta(mobile.getNumeroConta(), mobile.getTipoPedido(), sessao.getCodigoFilial(),
					sessao);
		}
	}

	/**
	 * An unknown hash is reported as closed, the same as a closed account.
	 */
	public static boolean isContaFechada(UUID hash) {
		ContaCliente cliente;
		if ((cliente = ContaClienteRN.getInstance().buscarPorHash(hash)) != null) {
			return cliente.isFechada();
		}
		return true;
	}

	/**
	 * Merges the terminal's account into the server through the semaphore-guarded helper and then
	 * totalizes it with the tolerance and cover charge given. When the merge returns null, no
	 * totalization happens and null is returned.
	 */
	public static ContaCliente mergeContasMobile(ContaClienteTO contaTO, final Sessao sessao, BigDecimal tolerancia,
			BigDecimal couvertArtistico) throws UnicoMensagemUsuarioException {
		PdvSrvLog.PDV_SRV.info(XorStringDecoderB.decryptWithFixedKey("") + contaTO.getConta().toString());
		ContaCliente contaSA = ContaEvlarixHelper.mergeContasSemaforo(contaTO, true, sessao);
		if (contaSA != null) {
			List<ContaClienteItem> listaItens = ContaClienteItemRN.getInstance().buscarListaPorConta(contaSA.getId());
			ContaClienteRN.getInstance().totalizarConta(contaSA, listaItens, tolerancia, couvertArtistico, sessao);
		}

		return contaSA;
	}

	/**
	 * Returns the cover-charge product's price, or zero when the global setting is the empty
	 * string, property 452 holds no product code, or no product has that code.
	 */
	private static BigDecimal getValorProdutoCouvertArtistico(Sessao sessao) {
		String strPropriedadeCouvert = XorStringDecoderB.decryptWithFixedKey("");
		String cobraCouvert = PdvConfGlobalRN.getInstance().getString(strPropriedadeCouvert, "", sessao);
		boolean hasCouvertArt = !cobraCouvert.equals("");
		if (!hasCouvertArt) {
			return BigDecimal.ZERO;
		}
		String codigo_couvert = PropriedadeRN.getInstance().getPropriedadeString(sessao.getFilial(), 452);
		if (Util.stringNullOrEmpty(codigo_couvert)) {
			return BigDecimal.ZERO;
		} else {
			Produto produto = ProdutoRN.getInstance().buscarPorCodigo(codigo_couvert);
			if (produto == null) {
				return BigDecimal.ZERO;
			}
			return produto.getPreco();
		}
	}

	/**
	 * Prints according to the grouping command for this account. IMPRIMIR_APENAS_CONTA_ATUAL
	 * prints this account and IMPRIMIR_TODAS_AS_CONTAS prints every grouped account. Any other
	 * command returns an empty container, with no print, no production order and no printed mark.
	 */
	private static ContainerImpDadosPos trataAgrupamentoConta(SessaoComanda sessao, ContaCliente contaProcessada, String deviceID)
			throws UnicoMensagemUsuarioException {
		ContainerImpDadosPos containerImpDadosRest = new ContainerImpDadosPos();
		AgrupamentoConta comandoConta = conferenciasAgrupamento(contaProcessada.getHash());
		switch (comandoConta.getComando()) {
		case IMPRIMIR_APENAS_CONTA_ATUAL:
			containerImpDadosRest.getTrabalhoImpressaoList().addAll(imprimirProduzirConta(sessao, contaProcessada, deviceID));
			break;
		case IMPRIMIR_TODAS_AS_CONTAS:
			for (ContaCliente contaAg : comandoConta.getContas()) {
				containerImpDadosRest.getTrabalhoImpressaoList().addAll(imprimirProduzirConta(sessao, contaAg, deviceID));
			}
			break;
		default:
			break;
		}

		return containerImpDadosRest;
	}

	public static AgrupamentoConta conferenciasAgrupamento(UUID hash) {
		return new AgrupamentoContaHelper().getAgrupamentoConta(hash);
	}

	/**
	 * Prints the account's items, generates its production order and marks it printed for the
	 * device. Property 562 decides the print path. When false, imprimirItensMobile prints, logs
	 * any print failure and returns no jobs. When true, the jobs are built, sent and marked, and
	 * also returned. Example: with 562 false the returned list is empty even though items were
	 * printed.
	 */
	public static List<TrabalhoImpressao> imprimirProduzirConta(SessaoComanda sessao, ContaCliente contaProcessada, String deviceID)
			throws UnicoMensagemUsuarioException {
		List<TrabalhoImpressao> trabalhoImpressaoFilaList = new ArrayList<>();
		List<ContaClienteItem> listaItemConta = ContaClienteItemRN.getInstance().buscarListaPorConta(contaProcessada.getId());
		Entidade cliente = EntidadeRN.getInstance().buscarPorId(contaProcessada.getIdCliente());
		Long codigoPonto = contaProcessada.getCodigoPontoImpressao();
		boolean imprimirPorPedido = PropriedadeRN.getInstance().getPropriedadeBoolean(sessao.getFilial(), 562);

		ConfiguracaoImpressaoPedido configuracaoImpressaoPedido = getConfiguracaoImpressaoPedido(sessao, codigoPonto);
		if (!imprimirPorPedido) {
			imprimirItensMobile(contaProcessada, cliente, listaItemConta, configuracaoImpressaoPedido);
		} else {
			trabalhoImpressaoFilaList = ImpressaoPedidoEvlarixManager.imprimirPedido(contaProcessada, listaItemConta, cliente,
					configuracaoImpressaoPedido, sessao);
			ImpressaoPedidoEvlarixManager.imprimir(sessao, trabalhoImpressaoFilaList);
			ImpressaoPedidoEvlarixManager.atualizaInfImpressao(sessao, listaItemConta);
		}
		// Runs after either print path, including when imprimirItensMobile logged a print failure,
		// so production still starts.
		OrdemProducaoEvlarixRN.getInstance().gerarOrdemDeProducao(sessao, contaProcessada);

		log.info(XorStringDecoderB.decryptWithFixedKey(""), contaProcessada);
		new AgrupamentoContaHelper().marcarContaComoImpressa(contaProcessada.getHash(), deviceID,
				TipoEstacaoEvlarix.MOBILE, sessao);
		return trabalhoImpressaoFilaList;
	}

	/**
	 * Same settings as the private overload, with branch and PDV number taken from the session; a
	 * null or zero point code falls back to the local setting.
	 */
	public static ConfiguracaoImpressaoPedido getConfiguracaoImpressaoPedido(SessaoComanda sessao, Long codigoPonto) {
		ConfiguracaoImpressaoPedido configuracaoImpressaoPedido = new ConfiguracaoImpressaoPedido();

		String codigoPontoStr;
		if (!Util.longNullOuZero(codigoPonto)) {
			codigoPontoStr = codigoPonto.toString();
		} else {
			String local = XorStringDecoderB.decryptWithFixedKey("");
			codigoPontoStr = PdvConfLocalRN.getInstance().getString(local, "", sessao.getIdFilial(), sessao.getNumeroPdv());
		}
		configuracaoImpressaoPedido.setCodigoPontoImpressao(codigoPontoStr);

		String impSeg = XorStringDecoderB.decryptWithFixedKey("");
		configuracaoImpressaoPedido
				.setCodigoPontoImpressaoSegundaVia(PdvConfLocalRN.getInstance().getString(impSeg, "", sessao.getIdFilial(), sessao.getNumeroPdv()));

		String impTiposSeg = XorStringDecoderB.decryptWithFixedKey("");
		configuracaoImpressaoPedido
				.setTiposImpressaoSegundaVia(PdvConfLocalRN.getInstance().getString(impTiposSeg, "", sessao.getIdFilial(), sessao.getNumeroPdv()));

		configuracaoImpressaoPedido.setImprimirValoresSegundaVia(
				0 < Util.string2int(PdvConfLocalRN.getInstance().getString(XorStringDecoderB.decryptWithFixedKey(""),
						"", sessao.getIdFilial(), Integer.valueOf(sessao.getNumeroPdv()))));
		configuracaoImpressaoPedido
				.setLayout(Util.string2int(PdvConfLocalRN.getInstance().getString(XorStringDecoderB.decryptWithFixedKey(""), "",
						sessao.getIdFilial(), Integer.valueOf(sessao.getNumeroPdv()))));
		return configuracaoImpressaoPedido;
	}

	/**
	 * Logs the items in full, drops cancelled ones when the global property is not the empty
	 * string, and prints with the session from Contexto. The log happens before the filter, so
	 * cancelled items still appear in it.
	 */
	private static void imprimirItensMobile(ContaCliente conta, Entidade cliente, List<ContaClienteItem> itens,
			ConfiguracaoImpressaoPedido configuracaoImpressaoPedido) {
		if ((itens != null) && !itens.isEmpty()) {
			log.info(XorStringDecoderB.decryptWithFixedKey(""));
			itens.forEach(v -> {
				log.info(v.toStringCompleto());
			});
			log.info(XorStringDecoderB.decryptWithFixedKey(""));
		}

		String prop = XorStringDecoderB.decryptWithFixedKey("");
		if (!PdvConfGlobalRN.getInstance().getString(prop, "", conta.getIdFilial()).equals("")) {
			assert itens != null;
			itens = itens.stream().filter(v -> !v.isCancelado()).collect(Collectors.toList());
		}

		try {
			log.info(XorStringDecoderB.decryptWithFixedKey(""), configuracaoImpressaoPedido.getCodigoPontoImpressao());
			Sessao sessaoContexto = Contexto.getInstance().getSessao();
			List<TrabalhoImpressao> trabalhos = ImpressaoPedidoEvlarixManager.imprimirPedido(conta, itens, cliente,
					configuracaoImpressaoPedido, sessaoContexto);

			ImpressaoPedidoEvlarixManager.imprimir(sessaoContexto, trabalhos);
			ImpressaoPedidoEvlarixManager.atualizaInfImpressao(sessaoContexto, itens);
		} catch (UnicoMensagemUsuarioException e) {
			// The print error is only logged, so imprimirProduzirConta goes on to the production
			// order and the printed mark.
			log.error(e.getMessage());
		}
	}

	/**
	 * Cancels every item of the account and closes it without movement while holding the device
	 * lock. The total is taken before cancelling, so the supervisor record gets the value from
	 * before cancellation. The finally block runs even when a cancel fails. It records a
	 * supervisor release when senha is the code of a supervisor user, reprints with the reloaded
	 * account, and unlocks. The lock is taken before the try, so a failed lock skips all of this.
	 */
	public static boolean cancelarConta(UUID hash, String mot, SessaoComanda sessao, String deviceId, String senha)
			throws UnicoMensagemUsuarioException {
		ContaCliente conta = ContaClienteRN.getInstance().buscarPorHashCompleta(hash);
		conta.setMotivoCancelamento(mot);
		BigDecimal valorTotal = conta.getValorTotal();

		TravaContaRN.getInstance().travarValidarConta(conta.getNumeroConta(), conta.getTipoPedido(), sessao.getCodigoFilial(),
				deviceId, TipoEstacaoEvlarix.MOBILE, sessao);
		try {
			// Each item gets the reason and the senha value as cancelling supervisor before it is
			// cancelled.
			for (ContaClienteItem item : conta.getItens()) {
				item.setMotivoCancelamento(mot);
				item.setSupervisorCancelamento(senha);
				ContaClienteRN.getInstance().cancelarItemDaConta(sessao, conta, item);
			}
			ContaClienteRN.getInstance().fecharDadosContaSemMovimento(sessao, conta.getHash(), 0, "", true);
		} finally {
			// senha is looked up as a user code; any user with a supervisor value other than 0
			// produces the control record.
			Usuario usuario = UsuarioRN.getInstance().buscarPorCodigo(senha);
			if ((usuario != null) && (usuario.getSupervisor() != 0)) {
				ControleSupervisorGourmet cs = new ControleSupervisorGourmet();
				cs.setConta(conta);
				cs.setValorLiquido(valorTotal);
				gravarControle(cs, sessao, TipoLiberacaoSupervisorGourmet.CANCELAR_CONTA, usuario);
			}
			imprimirProduzirConta(sessao, ContaClienteRN.getInstance().buscarPorHashCompleta(hash), deviceId);

			TravaContaRN.getInstance().destravarConta(conta.getNumeroConta(), conta.getTipoPedido(), sessao.getCodigoFilial(),
					sessao);
		}

		return true;
	}

	/**
	 * Cancels a single item, records a supervisor release when senha is a supervisor's user code,
	 * re-totalizes the account and prints. No account lock is taken here, unlike cancelarConta.
	 * The tolerance setting must parse as a BigDecimal after the replacement, just as in
	 * atualizarContaServidor.
	 */
	public static boolean cancelarItemConta(UUID hashConta, UUID hashItem, String mot, SessaoComanda sessao, String deviceId, String senha)
			throws UnicoMensagemUsuarioException {
		String strCouvert = PdvConfGlobalRN.getInstance().getString(XorStringDecoderB.decryptWithFixedKey(""),
				XorStringDecoderB.decryptWithFixedKey(""), sessao);
		BigDecimal couvert = new BigDecimal(strCouvert.replace(XorStringDecoderB.decryptWithFixedKey(""),
				XorStringDecoderB.decryptWithFixedKey("")));

		BigDecimal pCouvert = getValorProdutoCouvertArtistico(sessao);
		ContaCliente conta = ContaClienteRN.getInstance().buscarPorHash(hashConta);
		ContaClienteItem item = ContaClienteItemRN.getInstance().buscarPorHash(hashItem);

		item.setSupervisorCancelamento(senha);
		item.setMotivoCancelamento(mot);

		// The control record is written before the item is cancelled, so it holds the item's net
		// value from before cancellation.
		Usuario usuario = UsuarioRN.getInstance().buscarPorCodigo(senha);
		if ((usuario != null) && (usuario.getSupervisor() != 0)) {
			ControleSupervisorGourmet cs = new ControleSupervisorGourmet();
			cs.setConta(conta);
			cs.setItem(item);
			cs.setValorLiquido(item.getValorLiquido());
			gravarControle(cs, sessao, TipoLiberacaoSupervisorGourmet.CANCELAR_ITEM, usuario);
		}

		ContaClienteRN.getInstance().cancelarItemDaConta(sessao, conta, item);
		List<ContaClienteItem> listaItens = ContaClienteItemRN.getInstance().buscarListaPorConta(conta.getId());
		// Items are reloaded after the cancel so the totals include the new state.
		ContaClienteRN.getInstance().totalizarConta(conta, listaItens, couvert, pCouvert, sessao);
		imprimirProduzirConta(sessao, conta, deviceId);
		return true;
	}

	public static List<String> montaImpressaoTicket(RequestContaPos request) throws UnicoMensagemUsuarioException {
		// Number and series are required only when the terminal is not asking for the last
		// document again.
		if (!request.isReimprimirUltimoDocumento()) {
			String numeroCupom = request.getNumeroDocumento();
			String serieCupom = request.getSerieDocumento();
			if (Util.stringNullOrEmpty(numeroCupom) || Util.stringNullOrEmpty(serieCupom)) {
				throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
			}
		}
		List<String> ticket = OperacaoRN.getInstance().getDao().geraImpressaoTicketMobile(request);
		// An empty or null ticket raises a user message, so callers never receive an empty list.
		if (Util.listNullOrEmpty(ticket)) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""),
					XorStringDecoderB.decryptWithFixedKey(""));
		}

		return ticket;
	}

	/**
	 * Completes the supervisor release record and stores it: the supervisor's id, the session user
	 * as operator, current time, release type, a new hash and the mobile flag. It is marked
	 * REPLICAR_OPERACAO for replication.
	 */
	public static void gravarControle(ControleSupervisorGourmet controle, Sessao sessao, TipoLiberacaoSupervisorGourmet tipoLiberacao,
			Usuario usuario) throws UnicoMensagemUsuarioException {
		controle.setIdUsuarioSupervisor(usuario.getId());
		controle.setIdUsuario(sessao.getIdUsuario());
		controle.setDataHora(DataHoraFactory.getDataHora());
		controle.setTipoLiberacao(tipoLiberacao);
		controle.setReplicacao(StatusReplicacao.REPLICAR_OPERACAO);
		controle.setHash(UUID.randomUUID());
		controle.setLiberoPeloMobile(true);
		ControleSupervisorGourmetRN.getInstance().incluir(controle, sessao);
	}

	/**
	 * Returns the shared map itself, so callers change the live cache.
	 */
	public static ConcurrentHashMap<String, ContainerImpDadosPos> getCacheCargaBase() {
		return cacheCargaBase;
	}

	/**
	 * Returns base data for the session. Apps at version 1 or below trigger buscarDados directly,
	 * receive the container and get any stored load error thrown to them. If a load was already
	 * running, buscarDados returns at once and the container may still be filling. Newer apps get
	 * the container only once its load has finished, and otherwise a fresh empty container that is
	 * not stored.
	 */
	public static ContainerImpDadosPos buscarDadosImportacaoPos(RequestContaPos request) throws UnicoMensagemUsuarioException {
		SessaoComanda sessao = request.getSessao();
		ContainerImpDadosPos containerImpDadosPos = getCacheCargaBase().computeIfAbsent(sessao.getChave(), chaveFilial ->
			new ContainerImpDadosPos());

		// A stored error stays in the finished container, and buscarDados will not reload it until
		// it expires, so old apps keep getting the same error until then.
		if (request.getVersaoApp() <= 1) {
			buscarDados(sessao, containerImpDadosPos);
			if (!Util.stringNullOrEmptyOrOnlySpace(containerImpDadosPos.getMsgErro())) {
				throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""),
						containerImpDadosPos.getMsgErro());
			}
			return containerImpDadosPos;
		}
		if (containerImpDadosPos.isCargaFinalizada()) {
			return containerImpDadosPos;
		}

		return new ContainerImpDadosPos();
	}

	/**
	 * Replaces expired containers, then loads this session's container. An unexpired container
	 * that has already finished is not reloaded.
	 */
	public static void iniciarCarga(SessaoComanda sessao) {
		limparCacheCarga();
		ContainerImpDadosPos containerImpDadosPos = getCacheCargaBase().computeIfAbsent(sessao.getChave(), chave ->
				new ContainerImpDadosPos()
		);
		buscarDados(sessao, containerImpDadosPos);
	}

	private static void buscarDados(SessaoComanda sessao, ContainerImpDadosPos containerImpDadosPos) {
		// Reload cases: never started means load; started and running means skip; finished and not
		// expired means skip; finished and expired means reload into the same container.
		boolean recarregarCache = (containerImpDadosPos.getDataHoraInicioCarga() != null
				&& containerImpDadosPos.isCargaFinalizada() && containerImpDadosPos.isCargaExpirada());
		 if (containerImpDadosPos.getDataHoraInicioCarga() != null && !recarregarCache) {
			 return;
		 }
		try {
			// The start time is set and the finished flag cleared before any query, so other
			// callers see the load as running.
			containerImpDadosPos.setDataHoraInicioCarga(DataHoraFactory.getDataHora());
			containerImpDadosPos.setCargaFinalizada(false);
			List<Long> idsProdutos = new ArrayList<>();

			ModoOpcional modoOpcional = ContaClienteRN.getInstance().getModoOpcional();

			List<Produto> listaProduto = ProdutoRN.getInstance().buscarListaProdutoPos(sessao);
			List<PautaPreco> listaPautaPreco = getListPautaPreco(sessao);

			if (!Util.listNullOrEmpty(listaProduto)) {
				idsProdutos.addAll(listaProduto.stream().map(Produto::getId).collect(Collectors.toList()));
			}

			// Products are converted first; the product id list built above is reused for barcodes
			// and optionals, and is empty when there are no products.
			containerImpDadosPos.setProdutoList(getListaProdutos(sessao, listaProduto));
			containerImpDadosPos.setCodigoBarraList(ProdutoEanRN.getInstance().buscarProdutosEANListMobilePos(idsProdutos));
			containerImpDadosPos.setProdutoOpcionalList(ProdutoOpcionalRN.getInstance().buscarPorListIdProduto(idsProdutos));
			// getHierarquiaRP must run before the next step because it fills cacheIdHierarquia,
			// which supplies the group ids for the optional groups.
			containerImpDadosPos.setGrupoProdutoList(
					getHierarquiaRP(GrupoProdutoEvlarixRN.getInstance().buscaHierarquiasPais()
					));
			// The second argument is true only in the LEGADO optional mode.
			containerImpDadosPos.setGrupoOpcionalList(GrupoOpcionalRN.getInstance().buscarListPorIdsGrupo(
					cacheIdHierarquia, (ModoOpcional.LEGADO.equals(modoOpcional))));
			containerImpDadosPos.setGrupoObservacaoList(GrupoObservacaoRN.getInstance().buscarGrupoObservacaoUniplusPos());
			containerImpDadosPos.setPautaPrecoList(trataListaPautaPreco(listaPautaPreco));
			containerImpDadosPos.setProdutoPautaPrecoList(buscarProdutoPautaPrecoLista(listaProduto, sessao, listaPautaPreco));
			containerImpDadosPos.setGarcomList(EntidadeRN.getInstance().buscarListGarconsUniplusPos(sessao));
			containerImpDadosPos.setObservacaoList(ObservacaoRN.getInstance().buscarLista());
            containerImpDadosPos.setMotivoCancelamentoOperacaoList(MotivoCancelamentoOperacaoRN.getInstance().buscarLista());
			containerImpDadosPos.setFinalizadorList(buscarFinalizadores(sessao.getIdFilial()));
			containerImpDadosPos.setAdministradoraCartaoList(AdministradoraCartaoRN.getInstance().buscarLista());
			containerImpDadosPos.setDisponibilidadeVendasList(trataDisponibilidadesVendas(DisponibilidadeVendaRN.getInstance()
					.buscarLista()));
			// Set only after every list has been filled, so a finished container without an error
			// holds the complete load.
			containerImpDadosPos.setCargaFinalizada(true);
		} catch (Throwable e) {
			// Any failure, Errors included, leaves the lists filled so far, stores the message and
			// marks the load finished, so waiting callers stop waiting and old apps receive the
			// message.
			containerImpDadosPos.setMsgErro(e.getMessage());
			containerImpDadosPos.setCargaFinalizada(true);
		}
	}

	/**
	 * Resets every expired container to a new empty one, which has no start time, so the next
	 * buscarDados for that key loads from scratch. Unexpired containers are kept.
	 */
	private static void limparCacheCarga() {
		ConcurrentHashMap<String, ContainerImpDadosPos> cacheCargaBase = getCacheCargaBase();
		cacheCargaBase.forEach((chaveFilial, containerImpDadosPos) -> {
			if (containerImpDadosPos != null) {
				if (containerImpDadosPos.isCargaExpirada()) {
					// remove(key, value) takes the entry out only if it still holds this same
					// container; the concurrent map allows changes while forEach walks it.
					cacheCargaBase.remove(chaveFilial, containerImpDadosPos);
					cacheCargaBase.put(chaveFilial, new ContainerImpDadosPos());
				}
			}
		});
	}
}
