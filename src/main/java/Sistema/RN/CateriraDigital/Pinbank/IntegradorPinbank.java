/*
 * Connects the digital wallet flow to Pinbank through the inherited pc client. Creating an order
 * requests a QR code and wraps its id and text in a new PENDENTE transaction. Status checks treat
 * any non-null consult response as approved and convert the paid amount from cents. Cancelling
 * sends a PIX refund only when there is a txId and a nonzero value. Status updates are first
 * recorded by the superclass, and only then is the QR code finalized at Pinbank.
 */
package Sistema.RN.CateriraDigital.Pinbank;

import Sistema.Periferico.LeitorSenha.LeitorSenhaFactory;
import Sistema.RN.CateriraDigital.AbstractIntegradorCarteiraDigital;
import Sistema.RN.CateriraDigital.ParametrosCarteiraDigital;
import Sistema.RN.Operacao.OperacaoContexto;
import Sistema.RN.Promocoes.BuscaPromocaoParam;

import br.telnerio.commons.core.carteiradigital.StatusPedidoCarteiraDigital;
import br.telnerio.commons.core.carteiradigital.pinbank.model.response.ConsultarQrCodeResponse;
import br.telnerio.commons.core.carteiradigital.pinbank.model.response.DadosNotificacaoRecebimentoPix;
import br.telnerio.commons.core.carteiradigital.pinbank.model.response.SolicitarQrCodeResponse;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.enuns.IntegradorCarteiraDigital;
import br.telnerio.commons.domain.pojo.enuns.StatusTransacaoCarteiraDigital;
import br.telnerio.commons.domain.pojo.financeiro.TransacaoCarteiraDigital;

import java.io.File;
import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.UUID;

public class IntegradorPinbank extends AbstractIntegradorCarteiraDigital {

    public IntegradorPinbank(ParametrosCarteiraDigital paramsPay) {
        super(paramsPay);
    }

    @Override
    protected File getArquivoTransacoes() {
        return new File(BuscaPromocaoParam.decodificar(""));
    }

    @Override
    protected IntegradorCarteiraDigital getTipoIntegrador() {
        return IntegradorCarteiraDigital.PINBANK;
    }

    @Override
    protected TransacaoCarteiraDigital plataformaCriarPedido(OperacaoContexto orcamentoPedidoBase, String carteira, BigDecimal valor) throws UnicoMensagemUsuarioException {
        pc.getLog().escreve("INFO    ", LeitorSenhaFactory.decodificar(""));

        // The amount goes to Pinbank as a double, so the request carries the BigDecimal converted
        // to floating point rather than its exact decimal value.
        SolicitarQrCodeResponse SolicitarQrCodeResponse = pc.getClientPinbank().solicitarQrCode(valor.doubleValue());
        pc.getLog().escreve("INFO    ", BuscaPromocaoParam.decodificar(""), SolicitarQrCodeResponse.getPinbankQrCodeId());

        LocalDateTime dataHora = DataHoraFactory.getDataHora();

        TransacaoCarteiraDigital transacaoCarteiraDigital = new TransacaoCarteiraDigital();
        // The numeric QR code id is stored as text. The status and finalize calls turn their id
        // strings back into a long with Util.string2Long.
        transacaoCarteiraDigital.setIdPagamento(String.valueOf(SolicitarQrCodeResponse.getPinbankQrCodeId()));
        transacaoCarteiraDigital.setIntegrador(IntegradorCarteiraDigital.PINBANK);
        transacaoCarteiraDigital.setStatus(StatusTransacaoCarteiraDigital.PENDENTE);
        transacaoCarteiraDigital.setCarteira(carteira);
        transacaoCarteiraDigital.setData(dataHora.toLocalDate());
        transacaoCarteiraDigital.setDataHora(dataHora);
        transacaoCarteiraDigital.setValor(valor);
        transacaoCarteiraDigital.setQrCode(SolicitarQrCodeResponse.getTextoQrCode());
        transacaoCarteiraDigital.setProvedorPix(IntegradorCarteiraDigital.PINBANK.getDescricao());
        // Each created transaction gets a fresh random UUID, separate from the Pinbank QR code id.
        transacaoCarteiraDigital.setUuid(UUID.randomUUID());
        return transacaoCarteiraDigital;
    }

    @Override
    protected void plataformaCancelarPagamento(String idPedido, BigDecimal valor, String txId) throws UnicoMensagemUsuarioException {
        pc.getLog().escreve("INFO    ", LeitorSenhaFactory.decodificar(""), idPedido, txId);
        // If either txId is null or empty or the value is null or zero, the refund is silently
        // skipped and no exception is raised.
        if ( !Util.stringNullOrEmpty(txId) && !Util.bigDecimalNullOrZero(valor)) {
            pc.getClientPinbank().devolucaoPix(valor.doubleValue(), txId);
        }
    }

    @Override
    public StatusPedidoCarteiraDigital plataformaGetStatusPedido(String idPedido) throws UnicoMensagemUsuarioException {
        pc.getLog().escreve("INFO    ", BuscaPromocaoParam.decodificar(""));

        StatusPedidoCarteiraDigital retorno = null;
        ConsultarQrCodeResponse qrCodeResponse = pc.getClientPinbank().consultarQrCode(Util.string2Long(idPedido));
        // A non-null consult response is taken to mean the payment arrived, so its notification
        // data is read without checking any status field.
        if ( qrCodeResponse != null ) {
            DadosNotificacaoRecebimentoPix dados = qrCodeResponse.getDadosNotificacao();
            Integer valor = dados.getValorPago();
            pc.getLog().escreve("INFO    ", LeitorSenhaFactory.decodificar(""), valor);
            retorno = new StatusPedidoCarteiraDigital();
            retorno.setStatus(StatusPedidoCarteiraDigital.Status.APROVADO);
            // The paid value comes in cents: 1990 divided by 100 gives 19.9, and
            // BigDecimal.valueOf then yields 19.9.
            retorno.setValorPago(BigDecimal.valueOf((double) valor / 100));
            retorno.setTxId(dados.getEndToEnd());
            retorno.setEnd2End(dados.getEndToEnd());
        }else{
            // A null response is reported as PENDENTE rather than as an error.
            retorno = new StatusPedidoCarteiraDigital(StatusPedidoCarteiraDigital.Status.PENDENTE);
        }
        return retorno;
    }

    @Override
    public void atualizarStatusTransacao(String idTransacao, BigDecimal valorFechamento, StatusTransacaoCarteiraDigital status, String mensagemSistema) throws UnicoMensagemUsuarioException {
        // The superclass update runs first. If it throws, the QR code is never finalized at
        // Pinbank.
        super.atualizarStatusTransacao(idTransacao, valorFechamento, status, mensagemSistema);
        pc.getClientPinbank().finalizarQrCode(Util.string2Long(idTransacao));
    }

}
