/*
 * Static facade: each method reads rows through the singleton RN classes and writes changes back
 * through their alterar or incluir calls with the caller's Sessao. Most operations address a conta
 * by its hash UUID, look it up again on every call and do nothing when it is missing. Production
 * status moves upward: items become ready, then their ordem, then the conta once none of its
 * ordens is still open. alterarSituacaoConta stamps the time of each step. Delivery methods move
 * the conta's situação between EM_ENTREGA, ENTREGUE, PRONTO and ENTREGA_CANCELADA.
 */
package evdemex.helper;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Cep;
import br.telnerio.commons.domain.pojo.Cidade;
import br.telnerio.commons.domain.pojo.Endereco;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.GrupoOpcional;
import br.telnerio.commons.domain.pojo.OpcionalEntry;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.ProdutoOpcional;
import br.telnerio.commons.domain.pojo.RegiaoEntidade;
import br.telnerio.commons.domain.pojo.TaxaEntrega;
import br.telnerio.commons.domain.pojo.enuns.EnumMesaStatus;
import br.telnerio.commons.domain.pojo.enuns.TipoPedidoEvlarix;
import br.telnerio.commons.modulo.cadastros.regranegocio.CepRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.CidadeRN;
import br.telnerio.commons.modulo.entidade.regranegocio.EntidadeRN;
import br.telnerio.commons.modulo.entidade.regranegocio.RegiaoEntidadeRN;
import br.telnerio.commons.modulo.evlarix.regranegocio.OrdemProducaoEvlarixRN;
import br.telnerio.commons.modulo.evlarix.regranegocio.TaxaEntregaRN;
import br.telnerio.commons.modulo.produto.regranegocio.GrupoOpcionalRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoOpcionalRN;
import br.telnerio.commons.modulo.r2d2rest.controller.ProdutoImagemController;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import evlarix.pojo.ContaCliente;
import evlarix.pojo.ContaClienteItem;
import evlarix.pojo.ContaClienteTO;
import evlarix.pojo.ContainerConta;
import evlarix.pojo.MesaStatus;
import evlarix.pojo.ModoOpcional;
import evlarix.pojo.OrdemProducaoEvlarix;
import evlarix.pojo.ReservaConta;
import br.telnerio.commons.domain.pojo.enuns.SituacaoEvlarix;
import evlarix.pojo.StatusContaCliente;
import evlarix.pojo.TransferenciaContaCliente;
import evlarix.regranegocio.ContaClienteItemRN;
import evlarix.regranegocio.ContaClienteRN;
import evlarix.regranegocio.MesaStatusRN;
import evlarix.regranegocio.ReservaContaRN;
import evlarix.regranegocio.TransferenciaContaClienteRN;

import evdemex.helper.transferenciaconta.ItemTransferencia;
import evdemex.helper.transferenciaconta.ParametrosTransferenciaConta;

import unnamed.XorStringDecoderB;

/**
 * Operações do gourmet (mesas, comandas, balcão e delivery) executadas sobre a base local: atendem o PDV
 * que trabalha sem servidor (ClientEvlarixLocal) e os serviços REST do servidor (EvlarixService).
 */
public class EvlarixHelper {

	/**
	 * Private constructor, so the class is used only through its static methods.
	 */
	private EvlarixHelper() {
	}

	// ---------------------------------------------------------------- contas

	public static ContainerConta buscarContas(TipoPedidoEvlarix tipoPedido, Long idFilial, int offSet, int length) {
		// Builds the table view for one order type from several sources: open contas, blocked mesa
		// numbers, contas reserved for the current minute, and, for MESA only, the mesas that have
		// a comanda. offSet and length go only to the open-conta search, so the blocked and
		// reserved lists are never paged.
		ContainerConta container = new ContainerConta();
		Map<Long, ContaCliente> abertas = new LinkedHashMap<>();
		for (ContaCliente conta : ContaClienteRN.getInstance().buscarContasAbertas(tipoPedido, idFilial, offSet, length)) {
			// Keyed by número da conta in a LinkedHashMap, which keeps the RN's order. Two open
			// contas with the same number would leave only the last one.
			abertas.put(conta.getNumeroConta(), conta);
		}
		container.setContasAbertas(abertas);
		for (MesaStatus mesa : MesaStatusRN.getInstance().buscarLista(tipoPedido, idFilial)) {
			if (EnumMesaStatus.BLOQUEADA.equals(mesa.getStatus())) {
				container.getContasBloqueadas().add(mesa.getNumeroMesa());
			}
		}
		LocalDateTime agora = DataHoraFactory.getDataHora();
		// Reservations are matched to the current date, hour and minute from DataHoraFactory, so
		// the result changes as the clock moves.
		for (ReservaConta reserva : ReservaContaRN.getInstance().buscarReservasNoHorario(agora.toLocalDate(), agora.getHour(), agora.getMinute(), tipoPedido)) {
			if (reserva.getConta() != null) {
				container.getContasReservadas().add(reserva.getConta());
			}
		}
		if (tipoPedido == TipoPedidoEvlarix.MESA) {
			container.getMesasComComanda().addAll(ContaClienteRN.getInstance().buscarMesasComComanda(idFilial));
		}
		return container;
	}

	public static ContaClienteTO buscarContaAberta(Long numeroConta, TipoPedidoEvlarix tipoPedido, Long idFilial) {
		// Returns null when no open conta has this number, type and filial; otherwise the conta
		// comes back with its items.
		return getContaTO(ContaClienteRN.getInstance().buscarContaEmAberto(numeroConta, tipoPedido, idFilial));
	}

	public static boolean isContaAberta(Filial filial, Long numeroConta, TipoPedidoEvlarix tipoPedido) {
		return ContaClienteRN.getInstance().buscarContaEmAberto(numeroConta, tipoPedido, filial.getId()) != null;
	}

	public static ContaClienteTO buscarUltimoBalcao(Long idUsuario, Long idFilial) {
		return getContaTO(ContaClienteRN.getInstance().getUltimoBalcaoFeitoPeloUsuario(idUsuario, idFilial));
	}

	public static List<ContaClienteItem> buscarItensPorHashConta(UUID hashConta) {
		ContaCliente conta = ContaClienteRN.getInstance().buscarPorHash(hashConta);
		// An unknown hash gives an empty list rather than null.
		return conta == null ? new ArrayList<>() : ContaClienteItemRN.getInstance().buscarListaPorConta(conta.getId());
	}

	public static List<Long> buscarNumerosDasMesasAbertas(Long idFilial) {
		return ContaClienteRN.getInstance().buscarNumerosDasMesasAbertas(idFilial);
	}

	public static List<Long> buscarNumerosDasComandasAbertas(Long idFilial) {
		return ContaClienteRN.getInstance().buscarNumerosDasComandasAbertas(idFilial);
	}

	public static void bloqueiaConta(Long numeroConta, TipoPedidoEvlarix tipoPedido, Sessao sessao) throws UnicoMensagemUsuarioException {
		MesaStatusRN.getInstance().bloquear(numeroConta, tipoPedido, sessao);
	}

	public static boolean isContaFechada(UUID hashConta) {
		ContaCliente conta = ContaClienteRN.getInstance().buscarPorHash(hashConta);
		// Only FATURADA or CANCELADA count as closed. An unknown hash returns false, the same as
		// an open conta.
		return conta != null && (conta.getStatus() == StatusContaCliente.FATURADA || conta.getStatus() == StatusContaCliente.CANCELADA);
	}

	public static String getUsuarioQueFechouAConta(UUID hashConta) {
		ContaCliente conta = ContaClienteRN.getInstance().buscarPorHash(hashConta);
		// Never returns null: an unknown conta and an unset user both give an empty string.
		return conta == null ? "" : (conta.getUsuarioQueFechouAConta() == null ? "" : conta.getUsuarioQueFechouAConta());
	}

	/**
	 * Transfere itens de uma conta para outra conta (aberta ou aberta agora) e devolve a conta de origem como ficou;
	 * a conta de origem sem itens é encerrada e volta sem a conta.
	 */
	public static ContaClienteTO transferirConta(UUID hashContaOrigem, Long numeroContaDestino, List<? extends Map> itens, Long idUsuario,
			BigDecimal percentualTaxaServico, BigDecimal valorCouvertArtistico, TipoPedidoEvlarix tipoPedidoDestino, int numPessoasParaTransferir,
			Sessao sessao) throws UnicoMensagemUsuarioException {
		ContaCliente contaOrigem = ContaClienteRN.getInstance().buscarPorHash(hashContaOrigem);
		// A missing origin stops the transfer with a user message before any parameters are built.
		if (contaOrigem == null) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		}
		ParametrosTransferenciaConta parametros = new ParametrosTransferenciaConta();
		// The origin's number and type come from the stored conta, so the caller only names the
		// destination.
		parametros.setNumeroContaOrigem(contaOrigem.getNumeroConta());
		parametros.setTipoPedidoOrigem(contaOrigem.getTipoPedido());
		parametros.setNumeroContaDestino(numeroContaDestino);
		parametros.setTipoPedidoDestino(tipoPedidoDestino);
		parametros.setIdUsuario(idUsuario);
		parametros.setPercentualTaxaServico(percentualTaxaServico);
		parametros.setValorProdutoCouvertArtistico(valorCouvertArtistico);
		parametros.setNumPessoasParaTransferir(numPessoasParaTransferir);
		for (Map<?, ?> item : itens) {
			// Each map must hold the item hash and two quantities whose string forms parse, and
			// only the hash is trimmed. A malformed UUID or number throws an unchecked exception
			// before TransferenciaContaClienteRN is called, so nothing is transferred.
			UUID hash = UUID.fromString(String.valueOf(item.get(XorStringDecoderB.decode(""))).trim());
			BigDecimal quantidade = new BigDecimal(String.valueOf(item.get(XorStringDecoderB.decode(""))));
			// Both quantities are passed on unchanged. How much stays on the origin and how much
			// moves is decided inside TransferenciaContaClienteRN.
			BigDecimal quantidadeTransferir = new BigDecimal(String.valueOf(item.get(XorStringDecoderB.decode(""))));
			parametros.getItens().add(new ItemTransferencia(hash, quantidade, quantidadeTransferir));
		}
		TransferenciaContaCliente transferencia = TransferenciaContaClienteRN.getInstance().transferirConta(parametros, sessao);
		// The returned conta is built from the origin and items that the transfer reports; it is
		// not reloaded by hash.
		return new ContaClienteTO(transferencia.getContaOrigem(), transferencia.getItensContaOrigem());
	}

	// ---------------------------------------------------------------- produção

	public static void gerarOrdemProducao(UUID hashConta, Sessao sessao) throws UnicoMensagemUsuarioException {
		ContaCliente conta = ContaClienteRN.getInstance().buscarPorHash(hashConta);
		// An unknown hash is ignored without an error.
		if (conta != null) {
			gerarOrdemProducao(conta, sessao);
		}
	}

	public static void gerarOrdemProducao(ContaCliente conta, Sessao sessao) throws UnicoMensagemUsuarioException {
		OrdemProducaoEvlarixRN.getInstance().gerarOrdemDeProducao(sessao, conta);
	}

	public static void excluirOPPorHashConta(Sessao sessao, UUID hashConta) {
		ContaCliente conta = ContaClienteRN.getInstance().buscarPorHash(hashConta);
		if (conta != null) {
			OrdemProducaoEvlarixRN.getInstance().excluirPorIdConta(conta.getId(), sessao);
		}
	}

	public static Boolean existeOrdemAbertaParaConta(UUID hashConta) {
		// Takes the session from Contexto instead of a parameter, so it needs a session in the
		// current context. Any ordem that is neither PRONTO nor ENTREGUE counts as open, and a
		// conta with no ordens gives false.
		for (OrdemProducaoEvlarix op : OrdemProducaoEvlarixRN.getInstance().buscarPorHashDaConta(Contexto.getInstance().getSessao(), hashConta)) {
			if (op.getSituacao() != SituacaoEvlarix.PRONTO && op.getSituacao() != SituacaoEvlarix.ENTREGUE) {
				return true;
			}
		}
		return false;
	}

	public static void ordemProducaoEmPreparo(UUID hashOp, Sessao sessao) throws UnicoMensagemUsuarioException {
		OrdemProducaoEvlarix op = OrdemProducaoEvlarixRN.getInstance().buscarPorHash(hashOp);
		if (op != null) {
			// The ordem moves first, then the conta. alterarSituacaoConta skips a conta already in
			// EM_PREPARO, so only the first ordem started stamps the preparation time.
			OrdemProducaoEvlarixRN.getInstance().alterarSituacao(op, SituacaoEvlarix.EM_PREPARO, sessao);
			alterarSituacaoConta(op.getHashContaCliente(), SituacaoEvlarix.EM_PREPARO, sessao);
		}
	}

	public static void ordemProducaoPronta(UUID hashOp, Sessao sessao) throws UnicoMensagemUsuarioException {
		OrdemProducaoEvlarix op = OrdemProducaoEvlarixRN.getInstance().buscarPorHash(hashOp);
		if (op != null) {
			marcarOrdemPronta(op, sessao);
		}
	}

	public static void ordemProducaoItemPronto(UUID hashItem, Sessao sessao) throws UnicoMensagemUsuarioException {
		ContaClienteItem item = ContaClienteItemRN.getInstance().buscarPorHash(hashItem);
		if (item == null) {
			return;
		}
		// The item is marked before the loop below rereads the ordem's items.
		ContaClienteItemRN.getInstance().marcarComoPronto(item, sessao);
		if (item.getHashOp() == null) {
			// An item that is not tied to an ordem has nothing further to update.
			return;
		}
		// a ordem fica pronta quando o último item dela fica pronto
		for (ContaClienteItem itemOp : ContaClienteItemRN.getInstance().buscarListaPorHashOp(item.getHashOp())) {
			// Cancelled items do not hold the ordem back. For example, with A already ready, B
			// cancelled and C just marked, the ordem closes; one other pending item makes this
			// return early.
			if (!itemOp.isProntoNaOp() && !itemOp.isCancelado()) {
				return;
			}
		}
		OrdemProducaoEvlarix op = OrdemProducaoEvlarixRN.getInstance().buscarPorHash(item.getHashOp());
		if (op != null) {
			marcarOrdemPronta(op, sessao);
		}
	}

	public static void pedidoConcluirTodasOrdensProducao(UUID hashConta, Sessao sessao) throws UnicoMensagemUsuarioException {
		// Each still-open ordem goes through marcarOrdemPronta, so the conta turns PRONTO after
		// the last one.
		for (OrdemProducaoEvlarix op : OrdemProducaoEvlarixRN.getInstance().buscarPorHashDaConta(sessao, hashConta)) {
			if (op.getSituacao() != SituacaoEvlarix.PRONTO && op.getSituacao() != SituacaoEvlarix.ENTREGUE) {
				marcarOrdemPronta(op, sessao);
			}
		}
	}

	private static void marcarOrdemPronta(OrdemProducaoEvlarix op, Sessao sessao) throws UnicoMensagemUsuarioException {
		// Items are marked before the ordem's situação changes, and items already ready are not
		// written again.
		for (ContaClienteItem item : ContaClienteItemRN.getInstance().buscarListaPorHashOp(op.getHash())) {
			if (!item.isProntoNaOp()) {
				ContaClienteItemRN.getInstance().marcarComoPronto(item, sessao);
			}
		}
		OrdemProducaoEvlarixRN.getInstance().alterarSituacao(op, SituacaoEvlarix.PRONTO, sessao);
		// The conta becomes PRONTO only when no other ordem of it remains open. The check runs
		// after this ordem's own change.
		if (!existeOrdemAbertaParaConta(op.getHashContaCliente())) {
			alterarSituacaoConta(op.getHashContaCliente(), SituacaoEvlarix.PRONTO, sessao);
		}
	}

	// ---------------------------------------------------------------- delivery

	public static List<ContaCliente> buscarListaDePedidosParaEntrega(Long idFilial) {
		return ContaClienteRN.getInstance().buscarListaComClienteParaEntrega(idFilial);
	}

	public static ContainerConta buscarDeliveriesParaCarregarNaEntrega(Long idFilial) {
		ContainerConta container = new ContainerConta();
		for (ContaCliente conta : ContaClienteRN.getInstance().buscarDeliveriesParaCarregarNaEntrega(idFilial)) {
			// Keyed by número da conta, so two deliveries with the same number keep only the last.
			container.getContasAbertas().put(conta.getNumeroConta(), conta);
		}
		return container;
	}

	public static void pedidoEmEntrega(UUID hashConta, Long idEntregador, Sessao sessao) throws UnicoMensagemUsuarioException {
		ContaCliente conta = ContaClienteRN.getInstance().buscarPorHash(hashConta);
		if (conta != null) {
			// Entregador, situação and departure time are set together and saved in a single
			// alterar call.
			conta.setIdEntregador(idEntregador);
			conta.setSituacao(SituacaoEvlarix.EM_ENTREGA);
			conta.setHoraEmEntrega(DataHoraFactory.getDataHora());
			ContaClienteRN.getInstance().alterar(conta, sessao);
		}
	}

	// o pedido que não chegou ao cliente volta a ficar pronto, à espera de nova saída
	public static void pedidoNaoEntregue(UUID hashConta, Sessao sessao) throws UnicoMensagemUsuarioException {
		ContaCliente conta = ContaClienteRN.getInstance().buscarPorHash(hashConta);
		if (conta != null) {
			conta.setSituacao(SituacaoEvlarix.PRONTO);
			// Clearing the departure time and the entregador lets the pedido be dispatched again
			// from scratch.
			conta.setHoraEmEntrega(null);
			conta.setIdEntregador(null);
			ContaClienteRN.getInstance().alterar(conta, sessao);
		}
	}

	public static void pedidoCancelarEntrega(UUID hashConta, Sessao sessao) throws UnicoMensagemUsuarioException {
		// Routed through alterarSituacaoConta, which stamps no time for this situação and skips a
		// missing or already cancelled conta.
		alterarSituacaoConta(hashConta, SituacaoEvlarix.ENTREGA_CANCELADA, sessao);
	}

	public static void entregaConcluirTodas(Sessao sessao) throws UnicoMensagemUsuarioException {
		// Only contas of the session's filial that are currently EM_ENTREGA are closed. Each one
		// gets its own clock read when it is saved.
		for (ContaCliente conta : ContaClienteRN.getInstance().buscarListaComClienteParaEntrega(sessao.getIdFilial())) {
			if (conta.getSituacao() == SituacaoEvlarix.EM_ENTREGA) {
				conta.setSituacao(SituacaoEvlarix.ENTREGUE);
				conta.setHoraEntregue(DataHoraFactory.getDataHora());
				ContaClienteRN.getInstance().alterar(conta, sessao);
			}
		}
	}

	public static void concluirEntrega(Long idEntregador, ContaCliente contaEntregue, BigDecimal valorDinheiro, BigDecimal valorCartao, BigDecimal valorCheque,
			BigDecimal valorOutros, BigDecimal valorPix, BigDecimal valorCarteiraDigital, BigDecimal valorCrediario, Sessao sessao) throws UnicoMensagemUsuarioException {
		// The conta passed in is used only for its hash. The stored copy is reloaded so the
		// payments land on the current row, and a conta that no longer exists is ignored.
		ContaCliente conta = ContaClienteRN.getInstance().buscarPorHash(contaEntregue.getHash());
		if (conta == null) {
			return;
		}
		conta.setIdEntregador(idEntregador);
		// Every payment field is overwritten with the value given, so callers pass all seven
		// amounts each time.
		conta.setValorDinheiro(valorDinheiro);
		conta.setValorCartao(valorCartao);
		conta.setValorCheque(valorCheque);
		conta.setValorOutros(valorOutros);
		conta.setValorPix(valorPix);
		conta.setValorCarteiraDigital(valorCarteiraDigital);
		conta.setValorCrediario(valorCrediario);
		conta.setSituacao(SituacaoEvlarix.ENTREGUE);
		conta.setHoraEntregue(DataHoraFactory.getDataHora());
		ContaClienteRN.getInstance().alterar(conta, sessao);
	}

	public static void setNumeroVagaParaRetirada(String numeroVaga, UUID hashConta, Sessao sessao) throws UnicoMensagemUsuarioException {
		ContaCliente conta = ContaClienteRN.getInstance().buscarPorHash(hashConta);
		if (conta != null) {
			conta.setLocalRetirada(numeroVaga);
			ContaClienteRN.getInstance().alterar(conta, sessao);
		}
	}

	/**
	 * Taxa de entrega: a da faixa de CEP, quando o CEP tem taxa; senão a da região do cliente.
	 */
	public static BigDecimal getValorEntrega(Sessao sessao, String cep, Long idRegiao) {
		// For example, a CEP whose record has a taxa worth 8.00 returns 8.00 even if the region
		// costs 10.00. A CEP without a taxa code, or a code whose taxa or value is missing, falls
		// through to the region.
		if (!Util.stringNullOrEmpty(cep)) {
			Cep cepEntrega = CepRN.getInstance().buscarSemVerificarCorreios(cep);
			if (cepEntrega != null && !Util.longNullOuZero(cepEntrega.getCodigoTaxaEntrega())) {
				TaxaEntrega taxa = TaxaEntregaRN.getInstance().buscarPorCodigo(cepEntrega.getCodigoTaxaEntrega());
				if (taxa != null && taxa.getValor() != null) {
					return taxa.getValor();
				}
			}
		}
		if (!Util.longNullOuZero(idRegiao)) {
			RegiaoEntidade regiao = RegiaoEntidadeRN.getInstance().buscarPorId(idRegiao);
			if (regiao != null && regiao.getValor() != null) {
				return regiao.getValor();
			}
		}
		// The result is zero, never null, when neither the CEP nor the region gives a value.
		return BigDecimal.ZERO;
	}

	public static Cep getCep(String cep) {
		return CepRN.getInstance().buscarSemVerificarCorreios(cep);
	}

	/** Na ordem em que CadastrarCepDialog os passa (como ClientEvlarixSpring os nomeia): código da cidade, bairro, endereço. */
	public static Cep cadastrarCep(String numeroCep, Long codigoCidade, String bairro, String endereco, Long codigoTaxaEntrega, boolean realizaEntrega,
			Sessao sessao) throws UnicoMensagemUsuarioException {
		// An existing CEP is updated in place; otherwise a new one is created that stores only the
		// digits of the number given.
		Cep cep = CepRN.getInstance().buscarSemVerificarCorreios(numeroCep);
		boolean novo = cep == null;
		if (novo) {
			cep = new Cep();
			cep.setCep(Util.apenasNumeros(numeroCep));
		}
		// A null or unknown city code leaves city and state unchanged on an existing CEP and unset
		// on a new one.
		Cidade cidade = codigoCidade == null ? null : CidadeRN.getInstance().buscarPorCodigo(codigoCidade.toString());
		if (cidade != null) {
			cep.setIdCidade(cidade.getId());
			cep.setIdEstado(cidade.getIdEstado());
		}
		cep.setEndereco(endereco);
		cep.setBairro(bairro);
		cep.setCodigoTaxaEntrega(codigoTaxaEntrega);
		cep.setRealizaEntrega(realizaEntrega);
		cep.setGravadoSistema(true);
		if (novo) {
			CepRN.getInstance().incluir(cep, sessao);
		} else {
			CepRN.getInstance().alterar(cep, sessao);
		}
		return cep;
	}

	// ---------------------------------------------------------------- clientes

	public static void setClienteTrote(String codigoCliente, boolean trote, String motivoTrote, Sessao sessao) throws UnicoMensagemUsuarioException {
		Entidade cliente = EntidadeRN.getInstance().buscarPorCodigo(codigoCliente);
		if (cliente != null) {
			cliente.setTrote(trote);
			// Clearing the flag also clears the reason, so no old motivo is kept once trote is
			// false.
			cliente.setTroteObs(trote ? motivoTrote : "");
			EntidadeRN.getInstance().alterar(cliente, sessao);
		}
	}

	public static int getNumeroDeContasPorCliente(String codigoCliente) {
		Entidade cliente = EntidadeRN.getInstance().buscarPorCodigo(codigoCliente);
		// An unknown client counts as zero contas.
		return cliente == null ? 0 : ContaClienteRN.getInstance().numeroDeContasPorCliente(cliente.getId());
	}

	/**
	 * Endereço de entrega do pedido: o informado na conta ou, sem ele, o do cadastro do cliente.
	 */
	public static Endereco getEnderecoPedido(ContaCliente conta, Entidade cliente) {
		Endereco cadastro = cliente == null ? null : cliente.getEndereco();
		// With no conta, or a conta without a street, the registered address is returned as is,
		// which may be null.
		if (conta == null || Util.stringNullOrEmpty(conta.getEndereco())) {
			return cadastro;
		}
		Endereco endereco = new Endereco();
		endereco.setEndereco(conta.getEndereco());
		endereco.setNumero(conta.getEnderecoNumero());
		endereco.setComplemento(conta.getEnderecoComplemento());
		endereco.setBairro(conta.getEnderecoBairro());
		endereco.setReferencia(conta.getEnderecoReferencia());
		// The conta's CEP wins when present. For example, an address typed on the pedido without a
		// CEP takes the client's registered CEP.
		endereco.setCep(Util.stringNullOrEmpty(conta.getCepCliente()) && cadastro != null ? cadastro.getCep() : conta.getCepCliente());
		// City, state and country always come from the registration, since the conta holds none.
		// Without a registration they stay unset.
		if (cadastro != null) {
			endereco.setIdCidade(cadastro.getIdCidade());
			endereco.setIdEstado(cadastro.getIdEstado());
			endereco.setIdPais(cadastro.getIdPais());
		}
		return endereco;
	}

	// ---------------------------------------------------------------- produtos

	/**
	 * Opcionais oferecidos com o produto: os do próprio produto ou, no modo legado, os do grupo do produto.
	 */
	public static List<OpcionalEntry> getOpcionaisDoProduto(Produto produto) {
		List<OpcionalEntry> opcionais = new ArrayList<>();
		// The mode is read on every call. Both branches copy the same four fields, so callers see
		// one shape whichever source is used.
		if (ContaClienteRN.getInstance().getModoOpcional() == ModoOpcional.LEGADO) {
			for (GrupoOpcional grupoOpcional : GrupoOpcionalRN.getInstance().buscarPorIdGrupo(produto.getIdGrupoEvlarix())) {
				OpcionalEntry entry = new OpcionalEntry();
				entry.setIdOpcional(grupoOpcional.getIdOpcional());
				entry.setValorAdicional(grupoOpcional.getValorAdicional());
				entry.setComSem(grupoOpcional.getComSem());
				entry.setDescricaoOpcional(grupoOpcional.getDescricaoOpcional());
				opcionais.add(entry);
			}
		} else {
			for (ProdutoOpcional produtoOpcional : ProdutoOpcionalRN.getInstance().buscarPorIdProduto(produto.getId())) {
				OpcionalEntry entry = new OpcionalEntry();
				entry.setIdOpcional(produtoOpcional.getIdOpcional());
				entry.setValorAdicional(produtoOpcional.getValorAdicional());
				entry.setComSem(produtoOpcional.getComSem());
				entry.setDescricaoOpcional(produtoOpcional.getDescricaoOpcional());
				opcionais.add(entry);
			}
		}
		return opcionais;
	}

	public static byte[] getIconeProduto(ProdutoImagemController imagemController, String caminhoImagem, byte[] icone) {
		return EvlarixHelperUniplusPos.getIconeProduto(imagemController, caminhoImagem, icone);
	}

	// ---------------------------------------------------------------- auxiliares

	private static ContaClienteTO getContaTO(ContaCliente conta) {
		// Null stays null, and buscarContaAberta and buscarUltimoBalcao pass it on to their
		// callers.
		if (conta == null) {
			return null;
		}
		return new ContaClienteTO(conta, ContaClienteItemRN.getInstance().buscarListaPorConta(conta.getId()));
	}

	private static void alterarSituacaoConta(UUID hashConta, SituacaoEvlarix situacao, Sessao sessao) throws UnicoMensagemUsuarioException {
		ContaCliente conta = ContaClienteRN.getInstance().buscarPorHash(hashConta);
		// Nothing is written when the conta is missing or already in the target situação, which
		// keeps the first timestamp of each step.
		if (conta == null || conta.getSituacao() == situacao) {
			return;
		}
		LocalDateTime agora = DataHoraFactory.getDataHora();
		conta.setSituacao(situacao);
		// Only EM_PREPARO and PRONTO get a timestamp. Other situações, such as ENTREGA_CANCELADA,
		// change the state alone.
		if (situacao == SituacaoEvlarix.EM_PREPARO) {
			conta.setHoraEmPreparo(agora);
		} else if (situacao == SituacaoEvlarix.PRONTO) {
			conta.setHoraPronto(agora);
		}
		ContaClienteRN.getInstance().alterar(conta, sessao);
	}
}
