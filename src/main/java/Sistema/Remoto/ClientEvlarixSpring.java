/*
 * Client-side implementation of the ClientEvlarix account, order, delivery, reservation and
 * production operations: nearly every method packs its arguments into a request object and hands
 * it to an inherited helper, along with an operation identifier. The helper is chosen by the
 * result needed: getObjeto, getList, getMap, getBoolean, getLong, getInt, getString,
 * getBigDecimal, or consumir when nothing comes back. The variants ending in Ex appear only in
 * methods that declare UnicoMensagemUsuarioException. A few methods leave that path: one reads an
 * account in-process through ContaClienteRN, one enriches the account before sending it, and the
 * screen configuration methods read, modify and write back the branch's global PDV configuration
 * through getPC().getRemotoClient().
 */
package Sistema.Remoto;

import Sistema.RN.EsperaReplicacaoTerminar;
import Sistema.Util.Log;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.StatelessRequest;
import br.telnerio.commons.domain.pojo.Cep;
import br.telnerio.commons.domain.pojo.enuns.TipoEstacaoEvlarix;
import br.telnerio.commons.domain.pojo.enuns.TipoPedidoEvlarix;
import br.telnerio.commons.modulo.evlarix.regranegocio.ItemCombinadoRN;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

import evlarix.agrupador.AgrupamentoConta;
import evlarix.pojo.ConsultaConta;
import evlarix.pojo.ContaCliente;
import evlarix.pojo.ContaClienteItem;
import evlarix.pojo.ContaClienteTO;
import evlarix.pojo.ContainerConta;
import evlarix.pojo.OrdemProducaoEvlarix;
import evlarix.pojo.ParametrosConsultaConta;
import evlarix.pojo.ParametrosProducaoEvlarix;
import evlarix.pojo.RastreioPedidoEvlarix;
import evlarix.pojo.ReservaConta;
import evlarix.pojo.StatusContaCliente;
import evlarix.pojo.TipoIntegracaoEvlarix;
import evlarix.pojo.TravaConta;
import evlarix.pojo.dto.EvlarixRequests.*;
import evlarix.regranegocio.ContaClienteRN;

import evdemex.dto.pdv.BuscarContasPorMesaComandaRequest;
import evdemex.dto.pdv.BuscarOrderIdsIntegracaoRequest;
import evdemex.dto.pdv.DesunirContasRequest;
import evdemex.dto.pdv.UnirContasRequest;
import evdemex.helper.transferenciaconta.ParametrosDesunirConta;
import evdemex.helper.transferenciaconta.ParametrosUnirConta;
import evlarix.pojo.ConfiguracaoTelaEntregaTO;
import evlarix.pojo.ConfiguracaoTelaProducaoTO;
import evdemex.dto.pdv.BuscaConfiguracaoPdvRequest;
import evdemex.dto.pdv.BuscaConfiguracaoPdvResponse;
import evdemex.dto.pdv.GravaConfiguracaoPdvRequest;
import evdemex.helper.ConfiguracaoTelaEvlarixHelper;
import evdemex.pdvconf.model.PdvConfGlobalModel;

/**
 * Declares no fields of its own. Session, PDV number, configuration, remote client and log all
 * come from the superclass, so each call uses their state at the moment it is made.
 */
public class ClientEvlarixSpring extends AbstractClientEvlarixSpring implements ClientEvlarix {

	public ClientEvlarixSpring() {
		super(EsperaReplicacaoTerminar.decodeText(""));
	}
	
	/**
	 * Limit and offset are forwarded as given, with no range check here, so a zero or negative
	 * value reaches the request unchanged.
	 */
	@Override
	public ContainerConta buscarContas(TipoPedidoEvlarix tipo, int limite, int offset) {
		BuscarContasRequest request = new BuscarContasRequest();
		request.setTipo(tipo);
		request.setLimite(limite);
		request.setOffset(offset);
		return getObjeto(Log.decodeText(""), request, ContainerConta.class);
	}
	
	@Override
	public ContaClienteTO buscarContaAberta(Long numeroDaConta, TipoPedidoEvlarix tipo) {
		NumeroContaRequest request = new NumeroContaRequest();
		request.setNumeroDaConta(numeroDaConta);
		request.setTipo(tipo);
		return getObjeto(EsperaReplicacaoTerminar.decodeText(""), request, ContaClienteTO.class);
	}
	
	@Override
	public Boolean enviarConta(ContaClienteTO conta) {
		// Both the inner account and its hash must be present for the combined-item lookup; if
		// either is null, the transfer object goes out with whatever itensCombinados it already
		// carries. The conta argument itself must not be null, since getConta() is called on it
		// first.
		if (Objects.nonNull(conta.getConta()) && Objects.nonNull(conta.getConta().getHash())) {
			// The assignment replaces any combined-item list already on the object with the list
			// ItemCombinadoRN returns for that hash.
			conta.setItensCombinados(ItemCombinadoRN.getInstance().buscarPorHashConta(conta.getConta().getHash()));
		}
		EnviarContaRequest request = new EnviarContaRequest();
		request.setConta(conta);
		return getBoolean(Log.decodeText(""), request);

	}
	
	@Override
	public ContaClienteTO transferirConta(UUID hashContaOrigem, Long numeroContaDestino, List<Map<String, Object>> itens, Long idUsuario, 
			TipoPedidoEvlarix tipoPedidoDestino, int numPessoas, BigDecimal valorProdutoCouvertArtistico) throws UnicoMensagemUsuarioException {
		// Item maps, destination number and user id are forwarded untouched, with no checks here.
		// Only the service-rate percentage is filled from local state instead of from the
		// arguments.
		TransferirContaRequest request = new TransferirContaRequest();
		request.setHashContaOrigem(hashContaOrigem);
		request.setNumeroContaDestino(numeroContaDestino);
		request.setItens(itens);
		request.setIdUsuario(idUsuario);
		// The rate is read from the local configuration on every call, so a configuration change
		// applies to the next transfer without rebuilding this client.
		request.setPercentualTaxaServico(this.getPC().getConfiguracao().
				getBigDecimal(EsperaReplicacaoTerminar.decodeText(""), 2)
				);
		request.setNumPessoas(numPessoas);
		request.setTipoPedidoDestino(tipoPedidoDestino);
		request.setValorProdutoCouvertArtistico(valorProdutoCouvertArtistico);
		return getObjetoEx(Log.decodeText(""), request, ContaClienteTO.class);
	}

	@Override
	public void bloquearConta(Long numeroDaConta, TipoPedidoEvlarix tipo) throws UnicoMensagemUsuarioException {
		NumeroContaRequest request = new NumeroContaRequest();
		request.setNumeroDaConta(numeroDaConta);
		request.setTipo(tipo);
		consumirEx(EsperaReplicacaoTerminar.decodeText(""), request);
	}

	@Override
	public List<Long> buscarNumerosDasMesasAbertas() {
		// The request carries no parameters, so the result depends only on the state held by the
		// service; the open-comanda and delivery-list queries below work the same way.
		return getList(Log.decodeText(""), new StatelessRequest(), Long.class);
	}

	@Override
	public List<OrdemProducaoEvlarix> buscarListaOrdemProducao(ParametrosProducaoEvlarix parametros) {
		// The parameter object is forwarded as one unit; no filtering or defaulting of its fields
		// happens on this side.
		BuscarListaOrdemProducaoRequest request = new BuscarListaOrdemProducaoRequest();
		request.setParametros(parametros);
		return getList(EsperaReplicacaoTerminar.decodeText(""), request, OrdemProducaoEvlarix.class);
	}

	@Override
	public List<ContaClienteItem> buscarItensPorHashOp(UUID uuid) {
		// UUIDRequest is shared by many operations here (items by production order, account by
		// hash, production order generation, status changes). Only the operation identifier passed
		// alongside tells them apart.
		UUIDRequest request = new UUIDRequest();
		request.setUuid(uuid);
		return getList(Log.decodeText(""), request, ContaClienteItem.class);
	}

	@Override
	public ContaCliente buscarContaPorHash(UUID uuid) {
		UUIDRequest request = new UUIDRequest();
		request.setUuid(uuid);
		return getObjeto(EsperaReplicacaoTerminar.decodeText(""), request, ContaCliente.class);
	}

	@Override
	public void gerarOrdemDeProducaoPorHashConta(UUID uuid) throws UnicoMensagemUsuarioException {
		UUIDRequest request = new UUIDRequest();
		request.setUuid(uuid);
		consumirEx(Log.decodeText(""), request);
	}

	@Override
	public List<ContaClienteItem> buscarItensPorHashConta(UUID uuid) {
		UUIDRequest request = new UUIDRequest();
		request.setUuid(uuid);
		return getList(EsperaReplicacaoTerminar.decodeText(""), request, ContaClienteItem.class);
	}

	@Override
	public List<ContaCliente> buscarListaDePedidosParaEntrega() {
		return getList(Log.decodeText(""), new StatelessRequest(),ContaCliente.class);
	}

	@Override
	public ContaCliente buscarContaPorId(Long id) {
		return ContaClienteRN.getInstance().buscarPorId(id);
	}
	
	@Override
	public Long getProximoNumeroDeContaDoDia(TipoPedidoEvlarix tipo) {
		// Each order type is asked for separately, and the number comes back through getLong as a
		// Long.
		TipoPedidoRequest request = new TipoPedidoRequest();
		request.setTipo(tipo);
		return getLong(EsperaReplicacaoTerminar.decodeText(""), request);
	}

	@Override
	public boolean areYouAlive() {
		return getBoolean(Log.decodeText(""),new StatelessRequest());
	}

	@Override
	public ContainerConta buscarDeliveriesParaCarregarNaEntrega() {
		return getObjeto(EsperaReplicacaoTerminar.decodeText(""), new StatelessRequest(), ContainerConta.class);
	}

	@Override
	public void excluirOPPorHashConta(UUID uuid) {
		// Unlike gerarOrdemDeProducaoPorHashConta, this goes through consumir and the method
		// declares no checked exception.
		UUIDRequest request = new UUIDRequest();
		request.setUuid(uuid);
		consumir(Log.decodeText(""), request);
	}

	@Override
	public BigDecimal getValorEntrega(String cep, Long idRegiao) {
		// The CEP string and region id are sent exactly as received; no formatting or validation
		// is applied here, and the same holds for getCep and isRealizaEntrega.
		GetValorEntregaRequest request = new GetValorEntregaRequest();
		request.setCep(cep);
		request.setIdRegiao(idRegiao);
		return getBigDecimal(EsperaReplicacaoTerminar.decodeText(""), request);
	}

	@Override
	public Cep getCep(String cep) {
		GetCepRequest request = new GetCepRequest();
		request.setCep(cep);
		return getObjeto(Log.decodeText(""), request, Cep.class);
	}

	@Override
	public List<ContaCliente> buscarListaDeliveryPorCliente(Long idCliente) {
		BuscarListaDeliveryPorClienteRequest request = new BuscarListaDeliveryPorClienteRequest();
		request.setIdCliente(idCliente);
		return getList(EsperaReplicacaoTerminar.decodeText(""), request, ContaCliente.class);
	}

	@Override
	public List<ContaCliente> buscarListaDeliveryPorEntregador(Long idEntregador) {
		BuscarListaDeliveryPorEntregadorRequest request = new BuscarListaDeliveryPorEntregadorRequest();
		request.setIdEntregador(idEntregador);
		return getList(Log.decodeText(""), request, ContaCliente.class);
	}

	@Override
	public List<ContaCliente> buscarListaDeliveryEmAbertoPorCliente(Long idCliente) {
		BuscarListaDeliveryEmAbertoPorClienteRequest request = new BuscarListaDeliveryEmAbertoPorClienteRequest();
		request.setIdCliente(idCliente);
		return getList(EsperaReplicacaoTerminar.decodeText(""), request, ContaCliente.class);
	}

	@Override
	public String getUsuarioQueFechouAConta(UUID uuid) {
		UUIDRequest request = new UUIDRequest();
		request.setUuid(uuid);
		return getString(Log.decodeText(""), request);
	}

	@Override
	public boolean isContaFechada(UUID uuid) {
		UUIDRequest request = new UUIDRequest();
		request.setUuid(uuid);
		return getBoolean(EsperaReplicacaoTerminar.decodeText(""), request);
	}

	@Override
	public List<Long> buscarNumerosDasComandasAbertas() {
		return getList(Log.decodeText(""), new StatelessRequest(), Long.class);
	}

	@Override
	public boolean isRealizaEntrega(String cep) {
		IsRealizaEntregaRequest request = new IsRealizaEntregaRequest();
		request.setCep(cep);
		return getBoolean(EsperaReplicacaoTerminar.decodeText(""), request);
	}

	@Override
	public void concluirEntrega(Long idEntregador, ContaCliente pedido, BigDecimal valorDinheiro, BigDecimal valorCartao, BigDecimal valorCheque,
			BigDecimal valorOutros, BigDecimal valorPix, BigDecimal valorCarteiraDigital, BigDecimal valorCrediario) {
		// Each payment method amount is set separately and passed through unchanged. None are
		// summed or compared with the order total here, and a null amount is forwarded as null.
		ConcluirEntregaRequest request = new ConcluirEntregaRequest();
		request.setIdEntregador(idEntregador);
		request.setPedido(pedido);
		request.setValorDinheiro(valorDinheiro);
		request.setValorCartao(valorCartao);
		request.setValorCheque(valorCheque);
		request.setValorOutros(valorOutros);
		request.setValorPix(valorPix);
		request.setValorCarteiraDigital(valorCarteiraDigital);
		request.setValorCrediario(valorCrediario);
		consumir(Log.decodeText(""), request);
	}

	@Override
	public void setClienteTrote(String codigoCliente, boolean trote, String obs) {
		// The client code is the key, and the trote flag and observation text are forwarded with
		// it unchanged.
		SetClienteTroteRequest request = new SetClienteTroteRequest();
		request.setCodigoCliente(codigoCliente);
		request.setTrote(trote);
		request.setObs(obs);
		consumir(EsperaReplicacaoTerminar.decodeText(""), request);
	}

	@Override
	public int getNumeroDeContasPorCliente(String codigoCliente) {
		// The count arrives through getInt, as a primitive int.
		GetNumeroDeContasPorClienteRequest request = new GetNumeroDeContasPorClienteRequest();
		request.setCodigoCliente(codigoCliente);
		return getInt(Log.decodeText(""), request);
	}

	@Override
	public List<Long> buscarTodasAsContasAbertas(TipoPedidoEvlarix tipo) {
		BuscarTodasAsContasAbertasRequest request = new BuscarTodasAsContasAbertasRequest();
		request.setTipo(tipo);
		return getList(EsperaReplicacaoTerminar.decodeText(""), request, Long.class);
	}

	@Override
	public ContaClienteTO buscarUltimoBalcao() {
		return getObjeto(Log.decodeText(""), new StatelessRequest(), ContaClienteTO.class);
	}

	@Override
	public TravaConta travarConta(Long conta, TipoPedidoEvlarix tipoConta, String estacao, TipoEstacaoEvlarix tipoEstacao) {
		// The lock request carries the station name and station type as well as the account and
		// its type. Unlocking and reading the lock identify it by account and type alone.
		TravarContaRequest request = new TravarContaRequest();
		request.setConta(conta);
		request.setTipoConta(tipoConta);
		request.setEstacao(estacao);
		request.setTipoEstacao(tipoEstacao);
		return getObjeto(EsperaReplicacaoTerminar.decodeText(""), request, TravaConta.class);
	}

	@Override
	public void destravarConta(Long conta, TipoPedidoEvlarix tipoConta) {
		DestravarContaRequest request = new DestravarContaRequest();
		request.setConta(conta);
		request.setTipoConta(tipoConta);
		consumir(Log.decodeText(""), request);
	}

	@Override
	public TravaConta getTravaConta(Long conta, TipoPedidoEvlarix tipoConta) {
		GetTravaContaRequest request = new GetTravaContaRequest();
		request.setConta(conta);
		request.setTipoConta(tipoConta);
		return getObjeto(EsperaReplicacaoTerminar.decodeText(""), request, TravaConta.class);
	}

	@Override
	public void pedidoConcluirTodasOrdensProducao(UUID uuid) {
		UUIDRequest request = new UUIDRequest();
		request.setUuid(uuid);
		consumir(Log.decodeText(""), request);
	}

	@Override
	public List<ReservaConta> buscarReservasDoDia(String nome, LocalDate data, TipoPedidoEvlarix tipoConta) {
		// All three filters are forwarded as given; a null name or date is not replaced with a
		// default here.
		BuscarReservasDoDiaRequest request = new BuscarReservasDoDiaRequest();
		request.setData(data);
		request.setTipoConta(tipoConta);
		request.setNome(nome);
		return getList(EsperaReplicacaoTerminar.decodeText(""), request, ReservaConta.class);
	}
	
	@Override
	public Long incluirReserva(ReservaConta reserva) throws UnicoMensagemUsuarioException {
		// Inclusion, exclusion and alteration all wrap the whole ReservaConta in the same request
		// type, and only the operation identifier differs. Inclusion alone returns a value: the
		// Long from getLongEx.
		ReservaContaRequest request = new ReservaContaRequest();
		request.setReserva(reserva);
		return getLongEx(Log.decodeText(""), request);
	}

	@Override
	public void excluirReserva(ReservaConta reserva) throws UnicoMensagemUsuarioException {
		ReservaContaRequest request = new ReservaContaRequest();
		request.setReserva(reserva);
		consumirEx(EsperaReplicacaoTerminar.decodeText(""), request);
	}

	@Override
	public void alterarReserva(ReservaConta reserva) throws UnicoMensagemUsuarioException {
		ReservaContaRequest request = new ReservaContaRequest();
		request.setReserva(reserva);
		consumirEx(Log.decodeText(""), request);
	}

	@Override
	public Cep cadastrarCep(String cep, Long codigoCidade, String bairro, String endereco, Long codigoTaxaEntrega, boolean realizaEntrega) throws UnicoMensagemUsuarioException {
		// realizaEntrega is a primitive, so it is always sent with a value, while the boxed codes
		// and the strings may arrive as null.
		CadastrarCepRequest request = new CadastrarCepRequest();
		request.setCep(cep);
		request.setCodigoCidade(codigoCidade);
		request.setBairro(bairro);
		request.setEndereco(endereco);
		request.setCodigoTaxaEntrega(codigoTaxaEntrega);
		request.setRealizaEntrega(realizaEntrega);
		return getObjetoEx(EsperaReplicacaoTerminar.decodeText(""), request, Cep.class);
	}

	@Override
	public List<String> buscarEnderecosDaCidade(Long idCidade) {
		BuscarEnderecosDaCidadeRequest request = new BuscarEnderecosDaCidadeRequest();
		request.setIdCidade(idCidade);
		return getList(Log.decodeText(""), request, String.class);
	}

	@Override
	public Map<String, RastreioPedidoEvlarix> getRastreioPedidosIntegrados(TipoIntegracaoEvlarix tipoIntegracao) {
		RastreioPedidosIntegradosRequest request = new RastreioPedidosIntegradosRequest();
		request.setTipoIntegracao(tipoIntegracao);
		// getMap is given both element classes, String for keys and RastreioPedidoEvlarix for
		// values, so the returned map is typed by them.
		return getMap(EsperaReplicacaoTerminar.decodeText(""), request, String.class, RastreioPedidoEvlarix.class);
	}

	@Override
	public void ordemProducaoEmPreparo(UUID uuid) {
		// Each production or delivery status change in this group is its own consumir call keyed
		// by a UUID and returns nothing. pedidoEmEntrega also carries the courier id.
		UUIDRequest request = new UUIDRequest();
		request.setUuid(uuid);
		consumir(Log.decodeText(""), request);
	}

	@Override
	public void ordemProducaoPronta(UUID uuid) {
		UUIDRequest request = new UUIDRequest();
		request.setUuid(uuid);
		consumir(EsperaReplicacaoTerminar.decodeText(""), request);
	}

	@Override
	public void pedidoEmEntrega(UUID uuid, Long idEntregador) {
		PedidoEmEntregaRequest request = new PedidoEmEntregaRequest();
		request.setUuid(uuid);
		request.setIdEntregador(idEntregador);
		consumir(Log.decodeText(""), request);
	}

	@Override
	public void pedidoNaoEntregue(UUID uuid) {
		UUIDRequest request = new UUIDRequest();
		request.setUuid(uuid);
		consumir(EsperaReplicacaoTerminar.decodeText(""), request);
	}

	@Override
	public void pedidoCancelarEntrega(UUID uuid) {
		UUIDRequest request = new UUIDRequest();
		request.setUuid(uuid);
		consumir(Log.decodeText(""), request);
	}

	@Override
	public void entregaConcluirTodas() {
		// The request has no parameters, so the operation applies to whatever set of deliveries
		// the service holds, not to a chosen order.
		StatelessRequest request = new StatelessRequest();
		consumir(EsperaReplicacaoTerminar.decodeText(""), request);
	}

	@Override
	public void setNumeroVagaParaRetirada(String numeroVaga, UUID hashConta) {
		// The slot number is a free String, paired with the account hash that receives it.
		SetNumeroVagaParaRetiradaRequest request = new SetNumeroVagaParaRetiradaRequest();
		request.setNumeroVaga(numeroVaga);
		request.setHashConta(hashConta);
		consumir(Log.decodeText(""), request);

	}

	@Override
	public boolean isLocal() {
		// Constant false, whatever the state of the connection.
		return false;
	}

	@Override
	public List<ConsultaConta> consultarContas(ParametrosConsultaConta params) {
		ConsultarContasRequest request = new ConsultarContasRequest();
		request.setParams(params);
		return getList(EsperaReplicacaoTerminar.decodeText(""), request, ConsultaConta.class);
	}

	@Override
	public ContaCliente integrarConta(ContaCliente conta, String orderId, TipoIntegracaoEvlarix tipoIntegracao) throws UnicoMensagemUsuarioException {
		IntegrarContaRequest request = new IntegrarContaRequest();
		request.setConta(conta);
		request.setOrderId(orderId);
		request.setTipoIntegracao(tipoIntegracao);
		// The PDV number is read from getPC() at call time and tags the request with the issuing
		// PDV. The cancel and mark-as-printed calls for integrated accounts do the same.
		request.setNumeroPdv(this.getPC().getNumeroPdv());
		return getObjetoEx(Log.decodeText(""), request, ContaCliente.class);
	}

	@Override
	public ContaCliente cancelarContaIntegrada(String orderId, TipoIntegracaoEvlarix tipoIntegracao) throws UnicoMensagemUsuarioException {
		CancelarContaIntegradaRequest request = new CancelarContaIntegradaRequest();
		request.setOrderId(orderId);
		request.setTipoIntegracao(tipoIntegracao);
		request.setNumeroPdv(this.getPC().getNumeroPdv());
		return getObjetoEx(EsperaReplicacaoTerminar.decodeText(""), request, ContaCliente.class);
	}

	@Override
	public void marcarContaIntegradaComoImpressa(Long numeroConta, TipoPedidoEvlarix tipoConta) throws UnicoMensagemUsuarioException {
		MarcarContaIntegradaComoImpressaRequest request = new MarcarContaIntegradaComoImpressaRequest();
		request.setNumeroConta(numeroConta);
		request.setTipoConta(tipoConta);
		request.setNumeroPdv(this.getPC().getNumeroPdv());
		consumir(Log.decodeText(""), request);
	}

	@Override
	public void fecharConta(UUID hashContaCliente, StatusContaCliente status, Integer coo, String ecfSerie, boolean destravarNumeracao) throws UnicoMensagemUsuarioException {
		// coo is boxed and may be null. The destravarNumeracao flag is passed along with the
		// status, and consumirEx is used so the declared exception can reach the caller.
		FecharContaRequest request = new FecharContaRequest();
		request.setHashContaCliente(hashContaCliente);
		request.setStatus(status);
		request.setCoo(coo);
		request.setEcfSerie(ecfSerie);
		request.setDestravarNumeracao(destravarNumeracao);
		consumirEx(EsperaReplicacaoTerminar.decodeText(""), request);
	}

	@Override
	public void ordemProducaoItemPronto(UUID uuidItem) {
		OrdemProducaoItemProntoRequest request = new OrdemProducaoItemProntoRequest();
		request.setUuidItem(uuidItem);
		consumir(Log.decodeText(""), request);
	}

	@Override
	public Boolean existeOrdemAbertaParaConta(UUID hashConta) {
		ExisteOrdemAbertaParaContaRequest request = new ExisteOrdemAbertaParaContaRequest();
		request.setHashConta(hashConta);
		return getBoolean(EsperaReplicacaoTerminar.decodeText(""), request);
	}

	@Override
	public AgrupamentoConta agrupadorGetAgrupamentoConta(UUID hashConta) throws UnicoMensagemUsuarioException {
		AgrupadorGetAgrupamentoContaRequest request = new AgrupadorGetAgrupamentoContaRequest();
		request.setHashConta(hashConta);
		return getObjetoEx(Log.decodeText(""), request, AgrupamentoConta.class);
	}

	@Override
	public void marcarContaComoImpressa(UUID hashConta) throws UnicoMensagemUsuarioException {
		MarcarContaComoImpressaRequest request = new MarcarContaComoImpressaRequest();
		request.setHashConta(hashConta);
		// The station is this PDV's number and the station type is fixed to DESKTOP for every mark
		// sent from this client.
		request.setEstacao(pc.getNumeroPdv());
		request.setTipoEstacao(TipoEstacaoEvlarix.DESKTOP);
		consumirEx(EsperaReplicacaoTerminar.decodeText(""), request);
		
	}

	@Override
	public List<ContaCliente> buscarContasPorMesaComanda(Long mesaComanda) {
		BuscarContasPorMesaComandaRequest request = new BuscarContasPorMesaComandaRequest();
		request.setMesaComanda(mesaComanda);
		return getList(Log.decodeText(""), request, ContaCliente.class);
	}

	@Override
	public List<String> buscarOrderIdsIntegracao(UUID hashConta) {
		BuscarOrderIdsIntegracaoRequest request = new BuscarOrderIdsIntegracaoRequest();
		request.setHashConta(hashConta);
		return getList(EsperaReplicacaoTerminar.decodeText(""), request, String.class);
	}

	@Override
	public ContaCliente unirContas(ParametrosUnirConta params) throws UnicoMensagemUsuarioException {
		// The parameter object is forwarded whole. Joining returns the resulting account through
		// getObjeto, while unjoining below returns nothing and goes through consumirEx.
		UnirContasRequest request = new UnirContasRequest();
		request.setParams(params);
		return getObjeto(Log.decodeText(""), request, ContaCliente.class);
	}

	@Override
	public void desunirContas(ParametrosDesunirConta params) throws UnicoMensagemUsuarioException {
		DesunirContasRequest request = new DesunirContasRequest();
		request.setParams(params);
		consumirEx(EsperaReplicacaoTerminar.decodeText(""), request);
	}


	@Override
	public ConfiguracaoTelaProducaoTO getConfiguracaoTelaProducao() {
		// Returns null both when reading the global configuration failed (the error has already
		// been logged) and when the server sent no response, so callers must handle null.
		PdvConfGlobalModel model = buscarConfiguracaoGlobalRemota();
		return model == null ? null : ConfiguracaoTelaEvlarixHelper.getConfiguracaoTelaProducao(model);
	}

	@Override
	public Boolean enviarConfiguracaoTelaProducao(ConfiguracaoTelaProducaoTO configuracao) {
		// The whole global model is fetched first because the write sends a complete model. The
		// helper changes only the production screen part, and every other part goes back as it was
		// read. Nothing here guards against another writer between the read and the write.
		PdvConfGlobalModel model = buscarConfiguracaoGlobalRemota();
		if (model == null) {
			// With no model to modify, nothing is written and the failure is reported as false
			// instead of being thrown.
			return false;
		}
		ConfiguracaoTelaEvlarixHelper.setConfiguracaoTelaProducao(model, configuracao);
		return gravarConfiguracaoGlobalRemota(model);
	}

	@Override
	public ConfiguracaoTelaEntregaTO getConfiguracaoTelaEntrega() {
		PdvConfGlobalModel model = buscarConfiguracaoGlobalRemota();
		// Follows the same null rule as the production screen getter: an unreadable or absent
		// global model yields null.
		return model == null ? null : ConfiguracaoTelaEvlarixHelper.getConfiguracaoTelaEntrega(model);
	}

	@Override
	public Boolean enviarConfiguracaoTelaEntrega(ConfiguracaoTelaEntregaTO configuracao) {
		// Same read, modify, write order as the production screen, with only the delivery screen
		// part of the model changed.
		PdvConfGlobalModel model = buscarConfiguracaoGlobalRemota();
		if (model == null) {
			return false;
		}
		ConfiguracaoTelaEvlarixHelper.setConfiguracaoTelaEntrega(model, configuracao);
		return gravarConfiguracaoGlobalRemota(model);
	}

	// a configuração global dos PDVs da filial, lida do servidor
	private PdvConfGlobalModel buscarConfiguracaoGlobalRemota() {
		// This goes through getPC().getRemotoClient() instead of the inherited helpers. A
		// UnicoMensagemUsuarioException is caught, written to the log with an empty message, and
		// turned into null; other exceptions are not caught here.
		try {
			BuscaConfiguracaoPdvRequest request = new BuscaConfiguracaoPdvRequest();
			request.setSessao(getPC().getSessao());
			// The filial code comes from the same session object sent with the request, so the two
			// always agree.
			request.setFilial(getPC().getSessao().getCodigoFilial());
			request.setGlobal(true);
			BuscaConfiguracaoPdvResponse response = getPC().getRemotoClient().buscarConfiguracoes(request);
			// A null response yields null, the same result as a caught failure, so callers cannot
			// tell these cases apart.
			return response == null ? null : response.getModelGlobal();
		} catch (UnicoMensagemUsuarioException e) {
			getPC().getLog().escreveErro("", e);
			return null;
		}
	}

	// grava no servidor a configuração global dos PDVs da filial
	private boolean gravarConfiguracaoGlobalRemota(PdvConfGlobalModel model) {
		// Success is reported as soon as gravarConfiguracoes returns without throwing; any result
		// it has is not inspected.
		try {
			GravaConfiguracaoPdvRequest request = new GravaConfiguracaoPdvRequest();
			request.setSessao(getPC().getSessao());
			request.setFilial(getPC().getSessao().getCodigoFilial());
			// The model is the one callers obtained from buscarConfiguracaoGlobalRemota and then
			// modified, so it holds every part of the global configuration, not just the changed
			// screen.
			request.setModelGlobal(model);
			getPC().getRemotoClient().gravarConfiguracoes(request);
			return true;
		} catch (UnicoMensagemUsuarioException e) {
			// The failure is logged and turned into false, which the enviarConfiguracaoTela
			// methods hand straight back to their callers.
			getPC().getLog().escreveErro("", e);
			return false;
		}
	}
}
