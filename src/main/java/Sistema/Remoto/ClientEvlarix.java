/*
 * Declares the remote operations a client calls on customer accounts and their items, production
 * orders, deliveries, reservations, Cep postal-code records and externally integrated orders. An
 * account is reached in one of two ways: by a Long number paired with a TipoPedidoEvlarix, or by a
 * UUID hash. Callers must hold the right key for the method they call. Methods that declare the
 * checked UnicoMensagemUsuarioException force callers to catch or rethrow it, while the rest
 * report failures through no checked exception at all.
 */
package Sistema.Remoto;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.domain.pojo.Cep;
import br.telnerio.commons.domain.pojo.enuns.TipoEstacaoEvlarix;
import br.telnerio.commons.domain.pojo.enuns.TipoPedidoEvlarix;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import evlarix.agrupador.AgrupamentoConta;
import evlarix.pojo.ConfiguracaoTelaEntregaTO;
import evlarix.pojo.ConfiguracaoTelaProducaoTO;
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

import evdemex.helper.transferenciaconta.ParametrosDesunirConta;
import evdemex.helper.transferenciaconta.ParametrosUnirConta;

public interface ClientEvlarix {
    /**
     * The two int parameters select one page of results, which comes back wrapped in a
     * ContainerConta rather than as a bare list.
     */
    ContainerConta buscarContas(TipoPedidoEvlarix tipoPedidoEvlarix, int paginaAtual, int quantidade);

    ContaCliente buscarContaPorId(Long numeroConta);

    List<Long> buscarNumerosDasMesasAbertas();

    ContaClienteTO buscarContaAberta(Long numeroMesa, TipoPedidoEvlarix tipoPedido);

    /**
     * Returns the Boolean wrapper rather than a primitive, so a caller that unboxes the result has
     * to allow for null.
     */
    Boolean enviarConta(ContaClienteTO conta);

    /**
     * The source account is named by UUID while the destination is a Long number. Each map in
     * listMapParamTransferirItens is an untyped String-to-Object parameter set, so its keys and
     * value types are not checked at compile time.
     */
    ContaClienteTO transferirConta(UUID hashConta, Long numCtaDestino, List<Map<String, Object>> listMapParamTransferirItens, Long senhaADesbloquear, TipoPedidoEvlarix tipo, int idPessoaQueTransferiu, BigDecimal porcentagemServico) throws UnicoMensagemUsuarioException;

    void bloquearConta(Long numeroConta, TipoPedidoEvlarix tipoPedido) throws UnicoMensagemUsuarioException;

    Long getProximoNumeroDeContaDoDia(TipoPedidoEvlarix tipoPedido) throws UnicoMensagemUsuarioException;

    List<OrdemProducaoEvlarix> buscarListaOrdemProducao(ParametrosProducaoEvlarix param);

    List<ContaClienteItem> buscarItensPorHashOp(UUID hashOrdemProducao);

    ContaCliente buscarContaPorHash(UUID hashConta);

    void gerarOrdemDeProducaoPorHashConta(UUID hashConta) throws UnicoMensagemUsuarioException;

    List<ContaClienteItem> buscarItensPorHashConta(UUID hashConta);

    List<ContaCliente> buscarListaDePedidosParaEntrega();

    boolean areYouAlive();

    ContainerConta buscarDeliveriesParaCarregarNaEntrega();

    void excluirOPPorHashConta(UUID hashContaSelecionada);

    List<ContaCliente> buscarListaDeliveryPorCliente(Long idCliente);

    List<ContaCliente> buscarListaDeliveryEmAbertoPorCliente(Long idCliente);

    String getUsuarioQueFechouAConta(UUID hashContaCliente);

    boolean isContaFechada(UUID hashContaCliente);

    List<Long> buscarNumerosDasComandasAbertas();

	List<ContaCliente> buscarListaDeliveryPorEntregador(Long idEntregador);

	List<ContaCliente> buscarContasPorMesaComanda(Long numeroConta);

	/**
	 * The account hash is typed Long here, unlike the UUID hashes elsewhere in this interface. It
	 * travels with the ContaCliente and one BigDecimal per payment amount, plus the change and the
	 * amount due.
	 */
	void concluirEntrega(Long hashConta, ContaCliente cc, BigDecimal valorTroco, BigDecimal valorDinheiro, BigDecimal valorCartaoDebito, BigDecimal valorCartaoCredito, BigDecimal valorTicket, BigDecimal valorOutro, BigDecimal valorApagar);

	/**
	 * The account is passed as a String here, where most other methods use a Long number or a
	 * UUID.
	 */
	void setClienteTrote(String conta, boolean bloqueado, String senha);

	int getNumeroDeContasPorCliente(String cpf);

	List<Long> buscarTodasAsContasAbertas(TipoPedidoEvlarix delivery);

	ContaClienteTO buscarUltimoBalcao();

	/**
	 * travarConta returns a TravaConta, and destravarConta and getTravaConta below address the
	 * same lock with the same number and TipoPedidoEvlarix pair.
	 */
	TravaConta travarConta(Long numeroConta, TipoPedidoEvlarix tipoPedido, String usuario, TipoEstacaoEvlarix estacao);

	void destravarConta(Long numeroConta, TipoPedidoEvlarix tipoPedido);

	TravaConta getTravaConta(Long numeroConta, TipoPedidoEvlarix mesaComanda);

	List<ReservaConta> buscarReservasDoDia(String cpf, LocalDate data, TipoPedidoEvlarix tipoPedido);

	/**
	 * Adding a reservation returns a Long for it, whereas excluirReserva and alterarReserva take
	 * the whole ReservaConta object.
	 */
	Long incluirReserva(ReservaConta reserva) throws UnicoMensagemUsuarioException;

	void excluirReserva(ReservaConta reserva) throws UnicoMensagemUsuarioException;

	void alterarReserva(ReservaConta reserva) throws UnicoMensagemUsuarioException;

	Cep getCep(String recuperaCep);

	/**
	 * The city and state go in as Long values next to the free-text address fields, and a checked
	 * exception can reject the registration.
	 */
	Cep cadastrarCep(String cep, Long cidade, String endereco, String bairro, Long estado, boolean ativo) throws UnicoMensagemUsuarioException;

	BigDecimal getValorEntrega(String etapaCep, Long cidadeId);

	boolean isRealizaEntrega(String etapaCep);

	List<String> buscarEnderecosDaCidade(Long cidadeId);

	void ordemProducaoEmPreparo(UUID hashOrdemProducao);

	void ordemProducaoPronta(UUID hashOrdemProducao);

	void ordemProducaoItemPronto(UUID hashItemOrdemProducao);

	/**
	 * Boolean wrapper again, so null is a possible result at the type level.
	 */
	Boolean existeOrdemAbertaParaConta(UUID hashConta);

	void pedidoConcluirTodasOrdensProducao(UUID hashConta);

	void pedidoEmEntrega(UUID hashConta, Long idEntregador);

	void pedidoNaoEntregue(UUID hashConta);

	void pedidoCancelarEntrega(UUID hashConta);

	void entregaConcluirTodas();

	void setNumeroVagaParaRetirada(String vaga, UUID hashConta);

	boolean isLocal();

	List<ConsultaConta> consultarContas(ParametrosConsultaConta parametros);

	/**
	 * The integration payload arrives as a raw String, interpreted according to tipoIntegracao,
	 * and the resulting ContaCliente is returned.
	 */
	ContaCliente integrarConta(ContaCliente cc, String dadosIntegracao, TipoIntegracaoEvlarix tipoIntegracao)
			throws UnicoMensagemUsuarioException;

	ContaCliente cancelarContaIntegrada(String tipoIntegracao, TipoIntegracaoEvlarix aplicativo) throws UnicoMensagemUsuarioException;

	Map<String, RastreioPedidoEvlarix> getRastreioPedidosIntegrados(TipoIntegracaoEvlarix aplicativo);

	void marcarContaIntegradaComoImpressa(Long numeroConta, TipoPedidoEvlarix tipoPedido) throws UnicoMensagemUsuarioException;

	/**
	 * tipoPagamento is an Integer wrapper, so null is expressible. The account is addressed by
	 * UUID even though the parameter is named nroConta.
	 */
	void fecharConta(UUID nroConta, StatusContaCliente status, Integer tipoPagamento, String usuario, boolean permiteTrocaOp) throws UnicoMensagemUsuarioException;

	AgrupamentoConta agrupadorGetAgrupamentoConta(UUID nroConta) throws UnicoMensagemUsuarioException;

	void marcarContaComoImpressa(UUID nroConta) throws UnicoMensagemUsuarioException;

	List<String> buscarOrderIdsIntegracao(UUID nroConta);

	/**
	 * Joining returns the resulting ContaCliente, but desunirContas returns nothing. Both take
	 * parameter objects from the evdemex transferenciaconta helpers.
	 */
	ContaCliente unirContas(ParametrosUnirConta p) throws UnicoMensagemUsuarioException;

	void desunirContas(ParametrosDesunirConta p) throws UnicoMensagemUsuarioException;

	/** A configuração da tela do terminal de produção da filial; nula quando não pôde ser lida. */
	ConfiguracaoTelaProducaoTO getConfiguracaoTelaProducao();

	/** Grava a configuração da tela do terminal de produção da filial; verdadeiro quando gravada. */
	Boolean enviarConfiguracaoTelaProducao(ConfiguracaoTelaProducaoTO configuracao);

	/** A configuração da tela do terminal de entrega da filial; nula quando não pôde ser lida. */
	ConfiguracaoTelaEntregaTO getConfiguracaoTelaEntrega();

	/** Grava a configuração da tela do terminal de entrega da filial; verdadeiro quando gravada. */
	Boolean enviarConfiguracaoTelaEntrega(ConfiguracaoTelaEntregaTO configuracao);
}
