/*
 * Groups the request types sent to the gourmet service. Each is a nested static class extending
 * StatelessRequest, filled through setters and read through getters. No class validates, copies or
 * defaults its values: object fields stay null and primitive fields 0 or false until set. Accounts
 * are named either by a UUID hash or by a number with a TipoPedidoEvlarix, and several requests
 * carry this package's pojo types as payload.
 */
package evlarix.pojo.dto;

import br.telnerio.commons.core.sistema.StatelessRequest;
import br.telnerio.commons.domain.pojo.enuns.TipoEstacaoEvlarix;
import br.telnerio.commons.domain.pojo.enuns.TipoPedidoEvlarix;
import evlarix.pojo.ContaCliente;
import evlarix.pojo.ContaClienteTO;
import evlarix.pojo.ParametrosConsultaConta;
import evlarix.pojo.ParametrosProducaoEvlarix;
import evlarix.pojo.ReservaConta;
import evlarix.pojo.StatusContaCliente;
import evlarix.pojo.TipoIntegracaoEvlarix;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.List;
import java.util.Map;
import java.util.UUID;

// Requisições do PDV ao serviço do gourmet (contas, entregas, ordens de produção, CEPs e entidades) no servidor
public final class EvlarixRequests {

    /**
     * The private constructor means the outer class is never instantiated; it only groups the
     * nested requests.
     */
    private EvlarixRequests() {
    }

    /**
     * Identifies the account by hashConta alone; a request sent without setHashConta carries null.
     */
    public static class AgrupadorGetAgrupamentoContaRequest extends StatelessRequest {

        private UUID hashConta;

        public UUID getHashConta() {
            return hashConta;
        }

        public void setHashConta(UUID hashConta) {
            this.hashConta = hashConta;
        }
    }

    /**
     * Asks for accounts of one tipo. limite and offset are ints, so an unset value arrives as 0
     * and cannot be told apart from an explicit 0.
     */
    public static class BuscarContasRequest extends StatelessRequest {

        private TipoPedidoEvlarix tipo;
        private int limite;
        private int offset;

        public TipoPedidoEvlarix getTipo() {
            return tipo;
        }

        public void setTipo(TipoPedidoEvlarix tipo) {
            this.tipo = tipo;
        }

        public int getLimite() {
            return limite;
        }

        public void setLimite(int limite) {
            this.limite = limite;
        }

        public int getOffset() {
            return offset;
        }

        public void setOffset(int offset) {
            this.offset = offset;
        }
    }

    /**
     * idCidade is a Long and null when unset; nothing here checks that the city exists.
     */
    public static class BuscarEnderecosDaCidadeRequest extends StatelessRequest {

        private Long idCidade;

        public Long getIdCidade() {
            return idCidade;
        }

        public void setIdCidade(Long idCidade) {
            this.idCidade = idCidade;
        }
    }

    /**
     * Has the same single idCliente field as BuscarListaDeliveryPorClienteRequest below, so only
     * the class, not the data, tells the two apart.
     */
    public static class BuscarListaDeliveryEmAbertoPorClienteRequest extends StatelessRequest {

        private Long idCliente;

        public Long getIdCliente() {
            return idCliente;
        }

        public void setIdCliente(Long idCliente) {
            this.idCliente = idCliente;
        }
    }

    /**
     * The customer is a numeric Long idCliente here, whereas GetNumeroDeContasPorClienteRequest
     * and SetClienteTroteRequest take a String codigoCliente.
     */
    public static class BuscarListaDeliveryPorClienteRequest extends StatelessRequest {

        private Long idCliente;

        public Long getIdCliente() {
            return idCliente;
        }

        public void setIdCliente(Long idCliente) {
            this.idCliente = idCliente;
        }
    }

    /**
     * idEntregador is the only value sent; PedidoEmEntregaRequest and ConcluirEntregaRequest carry
     * the same Long.
     */
    public static class BuscarListaDeliveryPorEntregadorRequest extends StatelessRequest {

        private Long idEntregador;

        public Long getIdEntregador() {
            return idEntregador;
        }

        public void setIdEntregador(Long idEntregador) {
            this.idEntregador = idEntregador;
        }
    }

    /**
     * Stores the ParametrosProducaoEvlarix reference as given, so changes made to that object
     * after setParametros are seen through getParametros.
     */
    public static class BuscarListaOrdemProducaoRequest extends StatelessRequest {

        private ParametrosProducaoEvlarix parametros;

        public ParametrosProducaoEvlarix getParametros() {
            return parametros;
        }

        public void setParametros(ParametrosProducaoEvlarix parametros) {
            this.parametros = parametros;
        }
    }

    /**
     * data, tipoConta and nome have the same names and types as the matching fields of
     * ReservaConta, and any of them may be null.
     */
    public static class BuscarReservasDoDiaRequest extends StatelessRequest {

        private LocalDate data;
        private TipoPedidoEvlarix tipoConta;
        private String nome;

        public LocalDate getData() {
            return data;
        }

        public void setData(LocalDate data) {
            this.data = data;
        }

        public TipoPedidoEvlarix getTipoConta() {
            return tipoConta;
        }

        public void setTipoConta(TipoPedidoEvlarix tipoConta) {
            this.tipoConta = tipoConta;
        }

        public String getNome() {
            return nome;
        }

        public void setNome(String nome) {
            this.nome = nome;
        }
    }

    /**
     * Carries only tipo; which states count as open is not part of this request.
     */
    public static class BuscarTodasAsContasAbertasRequest extends StatelessRequest {

        private TipoPedidoEvlarix tipo;

        public TipoPedidoEvlarix getTipo() {
            return tipo;
        }

        public void setTipo(TipoPedidoEvlarix tipo) {
            this.tipo = tipo;
        }
    }

    /**
     * Registers a CEP: cep, bairro and endereco are Strings, while codigoCidade and
     * codigoTaxaEntrega are Longs. realizaEntrega is a primitive boolean, so leaving it unset
     * sends false.
     */
    public static class CadastrarCepRequest extends StatelessRequest {

        private String cep;
        private Long codigoCidade;
        private String bairro;
        private String endereco;
        private Long codigoTaxaEntrega;
        private boolean realizaEntrega;

        public String getCep() {
            return cep;
        }

        public void setCep(String cep) {
            this.cep = cep;
        }

        public Long getCodigoCidade() {
            return codigoCidade;
        }

        public void setCodigoCidade(Long codigoCidade) {
            this.codigoCidade = codigoCidade;
        }

        public String getBairro() {
            return bairro;
        }

        public void setBairro(String bairro) {
            this.bairro = bairro;
        }

        public String getEndereco() {
            return endereco;
        }

        public void setEndereco(String endereco) {
            this.endereco = endereco;
        }

        public Long getCodigoTaxaEntrega() {
            return codigoTaxaEntrega;
        }

        public void setCodigoTaxaEntrega(Long codigoTaxaEntrega) {
            this.codigoTaxaEntrega = codigoTaxaEntrega;
        }

        public boolean isRealizaEntrega() {
            return realizaEntrega;
        }

        public void setRealizaEntrega(boolean realizaEntrega) {
            this.realizaEntrega = realizaEntrega;
        }
    }

    /**
     * Names an integrated order by orderId, tipoIntegracao and numeroPdv, the same three values
     * that IntegrarContaRequest sends alongside the account.
     */
    public static class CancelarContaIntegradaRequest extends StatelessRequest {

        private String orderId;
        private TipoIntegracaoEvlarix tipoIntegracao;
        private String numeroPdv;

        public String getOrderId() {
            return orderId;
        }

        public void setOrderId(String orderId) {
            this.orderId = orderId;
        }

        public TipoIntegracaoEvlarix getTipoIntegracao() {
            return tipoIntegracao;
        }

        public void setTipoIntegracao(TipoIntegracaoEvlarix tipoIntegracao) {
            this.tipoIntegracao = tipoIntegracao;
        }

        public String getNumeroPdv() {
            return numeroPdv;
        }

        public void setNumeroPdv(String numeroPdv) {
            this.numeroPdv = numeroPdv;
        }
    }

    /**
     * Each payment form has its own nullable BigDecimal, and nothing here sums them or compares
     * them with the order. An order paid 30.00 in cash and 20.00 by Pix sets valorDinheiro and
     * valorPix and leaves the other five null.
     */
    public static class ConcluirEntregaRequest extends StatelessRequest {

        private Long idEntregador;
        /**
         * The whole ContaCliente travels by reference next to the deliverer's Long id.
         */
        private ContaCliente pedido;
        private BigDecimal valorDinheiro;
        private BigDecimal valorCartao;
        private BigDecimal valorCheque;
        private BigDecimal valorOutros;
        private BigDecimal valorPix;
        private BigDecimal valorCarteiraDigital;
        private BigDecimal valorCrediario;

        public Long getIdEntregador() {
            return idEntregador;
        }

        public void setIdEntregador(Long idEntregador) {
            this.idEntregador = idEntregador;
        }

        public ContaCliente getPedido() {
            return pedido;
        }

        public void setPedido(ContaCliente pedido) {
            this.pedido = pedido;
        }

        public BigDecimal getValorDinheiro() {
            return valorDinheiro;
        }

        public void setValorDinheiro(BigDecimal valorDinheiro) {
            this.valorDinheiro = valorDinheiro;
        }

        public BigDecimal getValorCartao() {
            return valorCartao;
        }

        public void setValorCartao(BigDecimal valorCartao) {
            this.valorCartao = valorCartao;
        }

        public BigDecimal getValorCheque() {
            return valorCheque;
        }

        public void setValorCheque(BigDecimal valorCheque) {
            this.valorCheque = valorCheque;
        }

        public BigDecimal getValorOutros() {
            return valorOutros;
        }

        public void setValorOutros(BigDecimal valorOutros) {
            this.valorOutros = valorOutros;
        }

        public BigDecimal getValorPix() {
            return valorPix;
        }

        public void setValorPix(BigDecimal valorPix) {
            this.valorPix = valorPix;
        }

        public BigDecimal getValorCarteiraDigital() {
            return valorCarteiraDigital;
        }

        public void setValorCarteiraDigital(BigDecimal valorCarteiraDigital) {
            this.valorCarteiraDigital = valorCarteiraDigital;
        }

        public BigDecimal getValorCrediario() {
            return valorCrediario;
        }

        public void setValorCrediario(BigDecimal valorCrediario) {
            this.valorCrediario = valorCrediario;
        }
    }

    /**
     * Wraps a ParametrosConsultaConta without reading any of its values.
     */
    public static class ConsultarContasRequest extends StatelessRequest {

        private ParametrosConsultaConta params;

        public ParametrosConsultaConta getParams() {
            return params;
        }

        public void setParams(ParametrosConsultaConta params) {
            this.params = params;
        }
    }

    /**
     * Sends the same conta and tipoConta pair as TravarContaRequest and GetTravaContaRequest,
     * matching TravaConta.conta and TravaConta.tipoPedido.
     */
    public static class DestravarContaRequest extends StatelessRequest {

        private Long conta;
        private TipoPedidoEvlarix tipoConta;

        public Long getConta() {
            return conta;
        }

        public void setConta(Long conta) {
            this.conta = conta;
        }

        public TipoPedidoEvlarix getTipoConta() {
            return tipoConta;
        }

        public void setTipoConta(TipoPedidoEvlarix tipoConta) {
            this.tipoConta = tipoConta;
        }
    }

    /**
     * Carries a ContaClienteTO, whereas IntegrarContaRequest and ConcluirEntregaRequest carry a
     * ContaCliente.
     */
    public static class EnviarContaRequest extends StatelessRequest {

        private ContaClienteTO conta;

        public ContaClienteTO getConta() {
            return conta;
        }

        public void setConta(ContaClienteTO conta) {
            this.conta = conta;
        }
    }

    /**
     * Like AgrupadorGetAgrupamentoContaRequest, this names the account only by hashConta.
     */
    public static class ExisteOrdemAbertaParaContaRequest extends StatelessRequest {

        private UUID hashConta;

        public UUID getHashConta() {
            return hashConta;
        }

        public void setHashConta(UUID hashConta) {
            this.hashConta = hashConta;
        }
    }

    /**
     * Names the account by hashContaCliente. status may hold any of the four StatusContaCliente
     * values, since the type does not restrict it. coo is an Integer, so null means not given.
     * destravarNumeracao defaults to false.
     */
    public static class FecharContaRequest extends StatelessRequest {

        private UUID hashContaCliente;
        private StatusContaCliente status;
        private Integer coo;
        private String ecfSerie;
        private boolean destravarNumeracao;

        public UUID getHashContaCliente() {
            return hashContaCliente;
        }

        public void setHashContaCliente(UUID hashContaCliente) {
            this.hashContaCliente = hashContaCliente;
        }

        public StatusContaCliente getStatus() {
            return status;
        }

        public void setStatus(StatusContaCliente status) {
            this.status = status;
        }

        public Integer getCoo() {
            return coo;
        }

        public void setCoo(Integer coo) {
            this.coo = coo;
        }

        public String getEcfSerie() {
            return ecfSerie;
        }

        public void setEcfSerie(String ecfSerie) {
            this.ecfSerie = ecfSerie;
        }

        public boolean isDestravarNumeracao() {
            return destravarNumeracao;
        }

        public void setDestravarNumeracao(boolean destravarNumeracao) {
            this.destravarNumeracao = destravarNumeracao;
        }
    }

    /**
     * cep is kept as a String, so leading zeros and any separator arrive exactly as the caller set
     * them.
     */
    public static class GetCepRequest extends StatelessRequest {

        private String cep;

        public String getCep() {
            return cep;
        }

        public void setCep(String cep) {
            this.cep = cep;
        }
    }

    /**
     * codigoCliente is a String code, not the Long idCliente that the delivery lookups use.
     */
    public static class GetNumeroDeContasPorClienteRequest extends StatelessRequest {

        private String codigoCliente;

        public String getCodigoCliente() {
            return codigoCliente;
        }

        public void setCodigoCliente(String codigoCliente) {
            this.codigoCliente = codigoCliente;
        }
    }

    /**
     * Sends the same conta and tipoConta pair that TravarContaRequest sends.
     */
    public static class GetTravaContaRequest extends StatelessRequest {

        private Long conta;
        private TipoPedidoEvlarix tipoConta;

        public Long getConta() {
            return conta;
        }

        public void setConta(Long conta) {
            this.conta = conta;
        }

        public TipoPedidoEvlarix getTipoConta() {
            return tipoConta;
        }

        public void setTipoConta(TipoPedidoEvlarix tipoConta) {
            this.tipoConta = tipoConta;
        }
    }

    /**
     * cep and idRegiao are both objects, so either may be null, and nothing here requires at least
     * one of them.
     */
    public static class GetValorEntregaRequest extends StatelessRequest {

        private String cep;
        private Long idRegiao;

        public String getCep() {
            return cep;
        }

        public void setCep(String cep) {
            this.cep = cep;
        }

        public Long getIdRegiao() {
            return idRegiao;
        }

        public void setIdRegiao(Long idRegiao) {
            this.idRegiao = idRegiao;
        }
    }

    /**
     * Sends the full ContaCliente together with its integration key: orderId and numeroPdv as
     * Strings and tipoIntegracao as a TipoIntegracaoEvlarix.
     */
    public static class IntegrarContaRequest extends StatelessRequest {

        private ContaCliente conta;
        private String orderId;
        private TipoIntegracaoEvlarix tipoIntegracao;
        private String numeroPdv;

        public ContaCliente getConta() {
            return conta;
        }

        public void setConta(ContaCliente conta) {
            this.conta = conta;
        }

        public String getOrderId() {
            return orderId;
        }

        public void setOrderId(String orderId) {
            this.orderId = orderId;
        }

        public TipoIntegracaoEvlarix getTipoIntegracao() {
            return tipoIntegracao;
        }

        public void setTipoIntegracao(TipoIntegracaoEvlarix tipoIntegracao) {
            this.tipoIntegracao = tipoIntegracao;
        }

        public String getNumeroPdv() {
            return numeroPdv;
        }

        public void setNumeroPdv(String numeroPdv) {
            this.numeroPdv = numeroPdv;
        }
    }

    /**
     * Has the same single cep field as GetCepRequest, also kept as an unnormalised String.
     */
    public static class IsRealizaEntregaRequest extends StatelessRequest {

        private String cep;

        public String getCep() {
            return cep;
        }

        public void setCep(String cep) {
            this.cep = cep;
        }
    }

    /**
     * Names the account by hash plus an estacao and tipoEstacao pair, the same two fields that
     * TravaConta stores.
     */
    public static class MarcarContaComoImpressaRequest extends StatelessRequest {

        private UUID hashConta;
        private String estacao;
        private TipoEstacaoEvlarix tipoEstacao;

        public UUID getHashConta() {
            return hashConta;
        }

        public void setHashConta(UUID hashConta) {
            this.hashConta = hashConta;
        }

        public String getEstacao() {
            return estacao;
        }

        public void setEstacao(String estacao) {
            this.estacao = estacao;
        }

        public TipoEstacaoEvlarix getTipoEstacao() {
            return tipoEstacao;
        }

        public void setTipoEstacao(TipoEstacaoEvlarix tipoEstacao) {
            this.tipoEstacao = tipoEstacao;
        }
    }

    /**
     * Unlike MarcarContaComoImpressaRequest, this names the account by numeroConta and tipoConta
     * plus the String numeroPdv instead of a UUID.
     */
    public static class MarcarContaIntegradaComoImpressaRequest extends StatelessRequest {

        private Long numeroConta;
        private TipoPedidoEvlarix tipoConta;
        private String numeroPdv;

        public Long getNumeroConta() {
            return numeroConta;
        }

        public void setNumeroConta(Long numeroConta) {
            this.numeroConta = numeroConta;
        }

        public TipoPedidoEvlarix getTipoConta() {
            return tipoConta;
        }

        public void setTipoConta(TipoPedidoEvlarix tipoConta) {
            this.tipoConta = tipoConta;
        }

        public String getNumeroPdv() {
            return numeroPdv;
        }

        public void setNumeroPdv(String numeroPdv) {
            this.numeroPdv = numeroPdv;
        }
    }

    /**
     * Uses the number-plus-type way of naming an account, as opposed to the requests that send a
     * UUID.
     */
    public static class NumeroContaRequest extends StatelessRequest {

        private Long numeroDaConta;
        private TipoPedidoEvlarix tipo;

        public Long getNumeroDaConta() {
            return numeroDaConta;
        }

        public void setNumeroDaConta(Long numeroDaConta) {
            this.numeroDaConta = numeroDaConta;
        }

        public TipoPedidoEvlarix getTipo() {
            return tipo;
        }

        public void setTipo(TipoPedidoEvlarix tipo) {
            this.tipo = tipo;
        }
    }

    /**
     * Names one production item by its UUID; no account or order is sent with it.
     */
    public static class OrdemProducaoItemProntoRequest extends StatelessRequest {

        private UUID uuidItem;

        public UUID getUuidItem() {
            return uuidItem;
        }

        public void setUuidItem(UUID uuidItem) {
            this.uuidItem = uuidItem;
        }
    }

    /**
     * Pairs an order UUID with the Long idEntregador that the delivery lookups use; both are null
     * until set.
     */
    public static class PedidoEmEntregaRequest extends StatelessRequest {

        private UUID uuid;
        private Long idEntregador;

        public UUID getUuid() {
            return uuid;
        }

        public void setUuid(UUID uuid) {
            this.uuid = uuid;
        }

        public Long getIdEntregador() {
            return idEntregador;
        }

        public void setIdEntregador(Long idEntregador) {
            this.idEntregador = idEntregador;
        }
    }

    /**
     * Sends tipoIntegracao as the enum itself; where it is rebuilt from an id,
     * TipoIntegracaoEvlarix.get turns unknown ids into SEM_INTEGRACAO rather than null.
     */
    public static class RastreioPedidosIntegradosRequest extends StatelessRequest {

        private TipoIntegracaoEvlarix tipoIntegracao;

        public TipoIntegracaoEvlarix getTipoIntegracao() {
            return tipoIntegracao;
        }

        public void setTipoIntegracao(TipoIntegracaoEvlarix tipoIntegracao) {
            this.tipoIntegracao = tipoIntegracao;
        }
    }

    /**
     * Sends a whole ReservaConta by reference, with its status, times and account fields as they
     * are and unchecked.
     */
    public static class ReservaContaRequest extends StatelessRequest {

        private ReservaConta reserva;

        public ReservaConta getReserva() {
            return reserva;
        }

        public void setReserva(ReservaConta reserva) {
            this.reserva = reserva;
        }
    }

    /**
     * trote is a primitive boolean, so a request built without setTrote(true) sends false; obs is
     * free text.
     */
    public static class SetClienteTroteRequest extends StatelessRequest {

        private String codigoCliente;
        private boolean trote;
        private String obs;

        public String getCodigoCliente() {
            return codigoCliente;
        }

        public void setCodigoCliente(String codigoCliente) {
            this.codigoCliente = codigoCliente;
        }

        public boolean isTrote() {
            return trote;
        }

        public void setTrote(boolean trote) {
            this.trote = trote;
        }

        public String getObs() {
            return obs;
        }

        public void setObs(String obs) {
            this.obs = obs;
        }
    }

    /**
     * numeroVaga is a String, so a value like A3 fits as well as plain digits.
     */
    public static class SetNumeroVagaParaRetiradaRequest extends StatelessRequest {

        private String numeroVaga;
        private UUID hashConta;

        public String getNumeroVaga() {
            return numeroVaga;
        }

        public void setNumeroVaga(String numeroVaga) {
            this.numeroVaga = numeroVaga;
        }

        public UUID getHashConta() {
            return hashConta;
        }

        public void setHashConta(UUID hashConta) {
            this.hashConta = hashConta;
        }
    }

    /**
     * A generic request that holds only a TipoPedidoEvlarix.
     */
    public static class TipoPedidoRequest extends StatelessRequest {

        private TipoPedidoEvlarix tipo;

        public TipoPedidoEvlarix getTipo() {
            return tipo;
        }

        public void setTipo(TipoPedidoEvlarix tipo) {
            this.tipo = tipo;
        }
    }

    /**
     * Names the source account by hashContaOrigem and the destination by numeroContaDestino with
     * tipoPedidoDestino. itens is an untyped List of Map, so the keys and value types inside each
     * map are not fixed here. numPessoas is an int that defaults to 0, and the BigDecimal fields
     * are null when unset.
     */
    public static class TransferirContaRequest extends StatelessRequest {

        private UUID hashContaOrigem;
        private Long numeroContaDestino;
        private List<Map<String, Object>> itens;
        private Long idUsuario;
        private BigDecimal percentualTaxaServico;
        private int numPessoas;
        private TipoPedidoEvlarix tipoPedidoDestino;
        private BigDecimal valorProdutoCouvertArtistico;

        public UUID getHashContaOrigem() {
            return hashContaOrigem;
        }

        public void setHashContaOrigem(UUID hashContaOrigem) {
            this.hashContaOrigem = hashContaOrigem;
        }

        public Long getNumeroContaDestino() {
            return numeroContaDestino;
        }

        public void setNumeroContaDestino(Long numeroContaDestino) {
            this.numeroContaDestino = numeroContaDestino;
        }

        public List<Map<String, Object>> getItens() {
            return itens;
        }

        public void setItens(List<Map<String, Object>> itens) {
            this.itens = itens;
        }

        public Long getIdUsuario() {
            return idUsuario;
        }

        public void setIdUsuario(Long idUsuario) {
            this.idUsuario = idUsuario;
        }

        public BigDecimal getPercentualTaxaServico() {
            return percentualTaxaServico;
        }

        public void setPercentualTaxaServico(BigDecimal percentualTaxaServico) {
            this.percentualTaxaServico = percentualTaxaServico;
        }

        public int getNumPessoas() {
            return numPessoas;
        }

        public void setNumPessoas(int numPessoas) {
            this.numPessoas = numPessoas;
        }

        public TipoPedidoEvlarix getTipoPedidoDestino() {
            return tipoPedidoDestino;
        }

        public void setTipoPedidoDestino(TipoPedidoEvlarix tipoPedidoDestino) {
            this.tipoPedidoDestino = tipoPedidoDestino;
        }

        public BigDecimal getValorProdutoCouvertArtistico() {
            return valorProdutoCouvertArtistico;
        }

        public void setValorProdutoCouvertArtistico(BigDecimal valorProdutoCouvertArtistico) {
            this.valorProdutoCouvertArtistico = valorProdutoCouvertArtistico;
        }
    }

    /**
     * Carries four of the values TravaConta holds: conta, tipoConta (stored there as tipoPedido),
     * estacao and tipoEstacao. User, waiter, filial and time are not part of the request.
     */
    public static class TravarContaRequest extends StatelessRequest {

        private Long conta;
        private TipoPedidoEvlarix tipoConta;
        private String estacao;
        private TipoEstacaoEvlarix tipoEstacao;

        public Long getConta() {
            return conta;
        }

        public void setConta(Long conta) {
            this.conta = conta;
        }

        public TipoPedidoEvlarix getTipoConta() {
            return tipoConta;
        }

        public void setTipoConta(TipoPedidoEvlarix tipoConta) {
            this.tipoConta = tipoConta;
        }

        public String getEstacao() {
            return estacao;
        }

        public void setEstacao(String estacao) {
            this.estacao = estacao;
        }

        public TipoEstacaoEvlarix getTipoEstacao() {
            return tipoEstacao;
        }

        public void setTipoEstacao(TipoEstacaoEvlarix tipoEstacao) {
            this.tipoEstacao = tipoEstacao;
        }
    }

    /**
     * A generic request with one uuid, null when unset.
     */
    public static class UUIDRequest extends StatelessRequest {

        private UUID uuid;

        public UUID getUuid() {
            return uuid;
        }

        public void setUuid(UUID uuid) {
            this.uuid = uuid;
        }
    }

    /**
     * id here is a String paired with tipoIntegracao, whereas BuscarEntidadePorIdRequest below
     * sends a Long id on its own.
     */
    public static class BuscarEntidadePorIdIntegracaoRequest extends StatelessRequest {

        private TipoIntegracaoEvlarix tipoIntegracao;
        private String id;

        public TipoIntegracaoEvlarix getTipoIntegracao() {
            return tipoIntegracao;
        }

        public void setTipoIntegracao(TipoIntegracaoEvlarix tipoIntegracao) {
            this.tipoIntegracao = tipoIntegracao;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }
    }

    /**
     * id is a Long and null when unset; no integration type goes with it.
     */
    public static class BuscarEntidadePorIdRequest extends StatelessRequest {

        private Long id;

        public Long getId() {
            return id;
        }

        public void setId(Long id) {
            this.id = id;
        }
    }
}
