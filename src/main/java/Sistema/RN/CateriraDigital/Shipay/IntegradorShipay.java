/*
 * Connects the point of sale to the Shipay wallet service through ClientShipay: it creates a
 * payment order, reads its status and cancels it. The constructor reads the credentials and API
 * URL from configuration and builds the client. The overridden plataforma* methods are the hooks
 * AbstractIntegradorCarteiraDigital calls to create, query and cancel orders. Each hook logs every
 * request and response through pc.getLog() and reports rejections as
 * UnicoMensagemUsuarioException. Every method that calls the service uses the shared clientShipay
 * field, so it depends on the constructor having built it.
 */
package Sistema.RN.CateriraDigital.Shipay;

import Sistema.RN.CateriraDigital.AbstractIntegradorCarteiraDigital;
import Sistema.RN.CateriraDigital.ParametrosCarteiraDigital;
import Sistema.RN.Operacao.OperacaoContexto;
import Sistema.RN.Promocoes.BuscaPromocaoParam;
import Sistema.View.Tecladonumerico.TecladoNumerico;

import br.telnerio.commons.core.carteiradigital.StatusPedidoCarteiraDigital;
import br.telnerio.commons.core.carteiradigital.shipay.ClientShipay;
import br.telnerio.commons.core.carteiradigital.shipay.model.CompradorShipay;
import br.telnerio.commons.core.carteiradigital.shipay.model.ItemPedidoShipay;
import br.telnerio.commons.core.carteiradigital.shipay.model.request.PedidoShipayRequest;
import br.telnerio.commons.core.carteiradigital.shipay.model.response.CancelaPedidoShipayResponse;
import br.telnerio.commons.core.carteiradigital.shipay.model.response.PedidoShipayResponse;
import br.telnerio.commons.core.carteiradigital.shipay.model.response.StatusPedidoShipayResponse;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Operacao;
import br.telnerio.commons.domain.pojo.enuns.IntegradorCarteiraDigital;
import br.telnerio.commons.domain.pojo.enuns.StatusTransacaoCarteiraDigital;
import br.telnerio.commons.domain.pojo.financeiro.TransacaoCarteiraDigital;

import java.io.File;
import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import evdemex.pojo.Cliente;

public class IntegradorShipay extends AbstractIntegradorCarteiraDigital
{
    /**
     * Built only in the constructor, and only when the client id, merchant key and client secret
     * are all non-empty. Otherwise it stays null.
     */
    private ClientShipay clientShipay;

    public IntegradorShipay(ParametrosCarteiraDigital parametros)
    {
        super(parametros);
        String shipayClientId = pc.getConfiguracao().getString(BuscaPromocaoParam.decodeString(""));
        String shipayChaveMerchant = pc.getConfiguracao().getString(TecladoNumerico.decodeXorString(""));
        String shipayClientSecret = pc.getConfiguracao().getString(BuscaPromocaoParam.decodeString(""));

        // An explicit URL in configuration takes precedence. Only when it is null or empty is one
        // of two built-in URLs chosen, using the boolean property 793 of the session's branch.
        String shipayUrlApi = pc.getConfiguracao().getString(TecladoNumerico.decodeXorString(""));
        if (Util.stringNullOrEmpty(shipayUrlApi))
        {
            if (PropriedadeRN.getInstance().getPropriedadeBoolean(pc.getSessao().getFilial(), 793))
                shipayUrlApi = BuscaPromocaoParam.decodeString("");
            else
                shipayUrlApi = TecladoNumerico.decodeXorString("");
        }

        // Logged before the credential check, so the chosen URL appears in the log even when no
        // client is built.
        pc.getLog().escreve("", BuscaPromocaoParam.decodeString(""), shipayUrlApi);

        // Missing credentials end construction early without an error, so the integrator object
        // still exists but has no client.
        if (Util.stringNullOrEmpty(shipayClientId) || Util.stringNullOrEmpty(shipayChaveMerchant) || Util.stringNullOrEmpty(shipayClientSecret))
            return;

        clientShipay = new ClientShipay(shipayUrlApi, shipayClientId, shipayClientSecret, shipayChaveMerchant);
    }

    @Override
    protected File getArquivoTransacoes() {
        // The transactions file path is a fixed string, not taken from configuration.
        return new File(TecladoNumerico.decodeXorString(""));
    }

    @Override
    protected IntegradorCarteiraDigital getTipoIntegrador() {
        return IntegradorCarteiraDigital.SHIPAY;
    }

    public List<String> getCarteiras() throws UnicoMensagemUsuarioException
    {
        pc.getLog().escreve("", BuscaPromocaoParam.decodeString(""));
        // Requires clientShipay to have been built in the constructor.
        return clientShipay.getCarteiras();
    }

    @Override
    protected TransacaoCarteiraDigital plataformaCriarPedido(OperacaoContexto contexto, String carteira, BigDecimal valorPedido) throws UnicoMensagemUsuarioException
    {
        Operacao operacao = contexto.getOperacao();
        CompradorShipay comprador = getComprador(contexto, operacao);

        // The amount is sent to the service as a double, while the returned transaction keeps the
        // exact BigDecimal in setValor below.
        double total = valorPedido.doubleValue();

        // The whole sale goes as one item with quantity 1 and price equal to the total. For
        // example, a valorPedido of 25.90 gives one item priced 25.9, and the order total is also
        // 25.9.
        ItemPedidoShipay itemPedidoShipay = new ItemPedidoShipay();
        itemPedidoShipay.setDescricao(TecladoNumerico.decodeXorString(""));
        itemPedidoShipay.setQuantidade(BigDecimal.ONE.doubleValue());
        itemPedidoShipay.setPreco(total);

        PedidoShipayRequest pedidoShipayRequest = new PedidoShipayRequest();
        pedidoShipayRequest.setCarteira(carteira);
        pedidoShipayRequest.setReferencia(operacao.getUuid().toString());
        pedidoShipayRequest.setTotal(total);
        pedidoShipayRequest.setComprador(comprador);
        pedidoShipayRequest.setItens(Collections.singletonList(itemPedidoShipay));

        pc.getLog().escreve("", BuscaPromocaoParam.decodeString(""));
        PedidoShipayResponse pedidoShipayResponse = clientShipay.criarPedido(pedidoShipayRequest);
        pc.getLog().escreve("", TecladoNumerico.decodeXorString(""), pedidoShipayResponse.getId());

        // One timestamp feeds both setData and setDataHora, so the date and the date-time can
        // never disagree.
        LocalDateTime dataHora = DataHoraFactory.getDataHora();

        TransacaoCarteiraDigital tcd = new TransacaoCarteiraDigital();
        tcd.setIntegrador(IntegradorCarteiraDigital.SHIPAY);
        // New orders always start as PENDENTE. Later status changes come from
        // plataformaGetStatusPedido.
        tcd.setStatus(StatusTransacaoCarteiraDigital.PENDENTE);
        tcd.setCarteira(carteira);
        tcd.setData(dataHora.toLocalDate());
        tcd.setDataHora(dataHora);
        tcd.setIdPagamento(pedidoShipayResponse.getId());
        tcd.setValor(valorPedido);
        tcd.setQrCode(pedidoShipayResponse.getQrCodeText());
        tcd.setProvedorPix(pedidoShipayResponse.getProvedorPix());
        tcd.setUuid(UUID.randomUUID());
        // The buyer's name, CPF/CNPJ and phone are stored only when getComprador found a buyer.
        // Otherwise these fields stay unset.
        if (comprador != null)
        {
            tcd.setNome(comprador.getNome());
            tcd.setCnpjCpf(comprador.getCpf());
            tcd.setTelefone(comprador.getFone());
        }
        return tcd;
    }

    /**
     * Prefers the registered customer (Cliente) over the consumer data typed into the operation.
     * Returns null when neither is identified, and the order is then sent without a buyer.
     */
    private CompradorShipay getComprador(OperacaoContexto contexto, Operacao operacao)
    {
        CompradorShipay comprador = null;
        if (contexto.isClienteIdentificado())
        {
            Cliente cliente = contexto.getCliente();
            CompradorShipay compradorMerchant = new CompradorShipay();
            compradorMerchant.setCpf(cliente.getCpfCnpj());
            compradorMerchant.setNome(cliente.getNome());
            compradorMerchant.setEmail(cliente.getEmail());
            compradorMerchant.setFone(cliente.getTelefone());
            comprador = compradorMerchant;
        }
        else if (contexto.isConsumidorIdentificado())
        {
            comprador = new CompradorShipay();
            comprador.setNome(operacao.getConsumidorNome());
            comprador.setCpf(operacao.getConsumidorCpfCnpj());
            // In the consumer branch, the email comes from the operation itself, not from a
            // consumer-specific field.
            comprador.setEmail(operacao.getEmail());
            comprador.setFone(operacao.getConsumidorTelefone());
        }
        return comprador;
    }

    @Override
    protected void plataformaCancelarPagamento(String idPagamento, BigDecimal valor, String shipay) throws UnicoMensagemUsuarioException
    {
        pc.getLog().escreve("", BuscaPromocaoParam.decodeString(""));
        // The current status is queried first. Cancellation is only attempted when that status
        // matches one of the two values checked below. For any other status the method returns
        // without cancelling and without an error.
        StatusPedidoShipayResponse statusPedidoShipayResponse = clientShipay.getStatusPedido(idPagamento);
        pc.getLog().escreve("", TecladoNumerico.decodeXorString(""), statusPedidoShipayResponse.getStatus());

        if (statusPedidoShipayResponse.getStatus().equals(BuscaPromocaoParam.decodeString(""))
                || statusPedidoShipayResponse.getStatus().equals(TecladoNumerico.decodeXorString("")))
        {
            pc.getLog().escreve("", BuscaPromocaoParam.decodeString(""), idPagamento);
            CancelaPedidoShipayResponse cancelaPedidoShipayResponse = clientShipay.cancelarPedido(idPagamento);
            pc.getLog().escreve("", TecladoNumerico.decodeXorString(""), cancelaPedidoShipayResponse.getStatus());
            // One specific cancel-response status is reported to the user as an error. Every other
            // status goes on to aguardarCancelamentoPendente.
            if (cancelaPedidoShipayResponse.getStatus().equals(BuscaPromocaoParam.decodeString("")))
                throw new UnicoMensagemUsuarioException(TecladoNumerico.decodeXorString(""), BuscaPromocaoParam.decodeString(""));
            // Passes the cancel response's status on, so any follow-up check depends on what the
            // service answered.
            aguardarCancelamentoPendente(cancelaPedidoShipayResponse.getStatus(), idPagamento);
        }
    }

    /**
     * Acts only when the cancel status equals one specific value, and otherwise returns at once.
     * It pauses once through Util.espera(10_000), queries the status a single time and throws
     * unless that one status matches the expected value. There is no loop, so a slow cancellation
     * ends in an error.
     */
    private void aguardarCancelamentoPendente(String status, String idPagamento) throws UnicoMensagemUsuarioException
    {
        if (!status.equals(TecladoNumerico.decodeXorString("")))
            return;

        Util.espera(10_000);
        pc.getLog().escreve("", BuscaPromocaoParam.decodeString(""));

        StatusPedidoShipayResponse statusPedidoShipayResponse = clientShipay.getStatusPedido(idPagamento);
        pc.getLog().escreve("", TecladoNumerico.decodeXorString(""), statusPedidoShipayResponse.getStatus());
        if (!statusPedidoShipayResponse.getStatus().equals(BuscaPromocaoParam.decodeString("")))
            throw new UnicoMensagemUsuarioException(TecladoNumerico.decodeXorString(""), BuscaPromocaoParam.decodeString(""));
    }

    @Override
    public StatusPedidoCarteiraDigital plataformaGetStatusPedido(String idPedidoIntegrador) throws UnicoMensagemUsuarioException {
        pc.getLog().escreve("", TecladoNumerico.decodeXorString(""));
        StatusPedidoShipayResponse pedidoShipayResponse = clientShipay.getStatusPedido(idPedidoIntegrador);
        pc.getLog().escreve("", BuscaPromocaoParam.decodeString(""), pedidoShipayResponse.getStatus());
        pc.getLog().escreve("", TecladoNumerico.decodeXorString(""), pedidoShipayResponse.getValorPago());
        // Paid amount and txId are copied whatever the status is.
        StatusPedidoCarteiraDigital statusPedidoCarteiraDigital = new StatusPedidoCarteiraDigital();
        statusPedidoCarteiraDigital.setValorPago(pedidoShipayResponse.getValorPago());
        statusPedidoCarteiraDigital.setTxId(pedidoShipayResponse.getTxId());
        // The status texts are decoded at runtime, so they are compared one by one
        String status = pedidoShipayResponse.getStatus();
        // A status that matches none of the six values leaves the result's status as the
        // StatusPedidoCarteiraDigital default. The caller still receives the object.
        if (status.equals(BuscaPromocaoParam.decodeString("")))
            statusPedidoCarteiraDigital.setStatus(StatusPedidoCarteiraDigital.Status.PENDENTE);
        else if (status.equals(TecladoNumerico.decodeXorString("")))
            statusPedidoCarteiraDigital.setStatus(StatusPedidoCarteiraDigital.Status.APROVADO);
        else if (status.equals(BuscaPromocaoParam.decodeString("")))
            statusPedidoCarteiraDigital.setStatus(StatusPedidoCarteiraDigital.Status.REEMBOLSADO);
        else if (status.equals(BuscaPromocaoParam.decodeString("")))
            statusPedidoCarteiraDigital.setStatus(StatusPedidoCarteiraDigital.Status.CANCELADO);
        else if (status.equals(TecladoNumerico.decodeXorString("")))
            statusPedidoCarteiraDigital.setStatus(StatusPedidoCarteiraDigital.Status.EXPIRADO);
        else if (status.equals(TecladoNumerico.decodeXorString("")))
            statusPedidoCarteiraDigital.setStatus(StatusPedidoCarteiraDigital.Status.REEMBOLSO_PENDENTE);
        // Returns a fresh object on each call. No order state is cached in this class.
        return statusPedidoCarteiraDigital;
    }
}
