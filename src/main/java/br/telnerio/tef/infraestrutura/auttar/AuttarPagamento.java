/*
 * Runs a payment through the flow inherited from AuttarFluxo. It starts the transaction with the
 * operation code mapped for the request's payment form, then drives continuarFuncao until the
 * client finishes. For PIX or digital wallet it runs a second start/continue round that reuses
 * field 7390 from the first round. Only after approval does it record a pending entry in the
 * control file, and it then builds the response from the fields collected in dados. Any failure
 * throws UniTefException before that entry is written.
 */
package br.telnerio.tef.infraestrutura.auttar;

import br.telnerio.tef.domain.exceptions.UniTefException;
import br.telnerio.tef.domain.model.TefPgtoResponse;
import br.telnerio.tef.domain.model.TefRequest;
import br.telnerio.tef.domain.port.UniTefView;

/**
 * Pagamento do Auttar.
 *
 *
 */
class AuttarPagamento extends AuttarFluxo {

    AuttarPagamento(TefRequest request, UniTefView view, AuttarTef tef) {
        super(request, view, tef);
    }

    /**
     * The control entry is created only after every round is approved, so a rejected or failed
     * payment leaves nothing for confirmar or cancelar to finalize.
     */
    public TefPgtoResponse pagar() throws UniTefException {
        // Inicia, finaliza e obtem o resultado
        iniciarPagamento("");
        continuarFuncao();

        continuarSePagamentoPix();

        // Cria o arquivo de controle
        criarArquivoControle();

        return getResponse();
    }

    private void continuarSePagamentoPix() throws UniTefException {
        if (!request.getFormaPagamento().isPixOrCarteiraDigital()) return;

        // For example, with field 7390 holding "abc" the second round receives "[7390=abc]".
        String dado = String.join("", "[", "7390", "=", dados.getString("7390"), "]");

        // Exibe o QR Code e inicia a segunda etapa, aguardando a aprovação do pagamento
        exibirQrCode();

        // The finally block removes the QR code from the view whether the second round is approved
        // or throws.
        try {
            iniciarPagamento(dado);
            continuarFuncao();
        } finally {
            removerQrCode();
        }
    }

    private void iniciarPagamento(String dado) throws UniTefException {
        AuttarFormaPagamento pgto = getPagamentoAuttar();

        // An empty dado marks the first round, which uses the mapped extra data (for PIX,
        // "[7391=1]"). The second round passes the 7390 string instead.
        String param = dado.isEmpty() ? pgto.getDado() : dado;

        String result = client.iniciarTransacao(pgto.getOperacao(), param, request);
        if (!result.equals("00")) {
            throw AuttarErroUtil.getExceptionFuncao(result, "Erro ao iniciar pagamento Auttar");
        }
    }

    private AuttarFormaPagamento getPagamentoAuttar() throws UniTefException {
        AuttarFormaPagamento pagamento = AuttarFormaPagamento.getPagamento(request.getFormaPagamento());
        if (pagamento == null) {
            throw new UniTefException("Pagamento " + request.getFormaPagamento() + " não foi mapeado para o Auttar.");
        }
        return pagamento;
    }

    private TefPgtoResponse getResponse() {
        // Field 7008 missing or unparsed gives 0, which the response later turns into a single
        // installment.
        int parcelas = dados.getInt("7008", 0);
        TefPgtoResponse response = new TefPgtoResponse();
        response.setNsu(dados.getString("7031", ""));
        response.setNsuHost(dados.getString("7081", ""));
        response.setAutorizacao(dados.getString("7564", ""));
        response.setNomeRede(dados.getString("7942", ""));
        response.setNomeBandeira(dados.getString("7389", ""));
        // Receipt lines arrive separated by backslashes, which become line breaks here.
        response.setViaCliente(dados.getString("7302", "").replace("\\", "\n"));
        response.setViaLoja(dados.getString("7303", "").replace("\\", "\n"));
        response.setTxId(dados.getString("7516", ""));
        response.setPspPix(dados.getString("7517", ""));
        response.setDataHoraTransacao(dados.getDateTime("7311", "7312", "ddMMyyyyHHmmss"));
        response.setValor(request.getValor());
        response.setParcelas(parcelas > 0 ? parcelas : 1);
        response.setParcelamento(request.getFormaPagamento().getParcelamento());
        response.setTefFormaPagamento(request.getFormaPagamento().getTefFormaPagamento());
        extrairNumeroCartao(response, dados.getString("7006", ""));
        return response;
    }

    private void extrairNumeroCartao(TefPgtoResponse response, String numero) {
        if (numero.length() == 16) {
            // Only 16-digit card numbers are split: the first six characters as bin and the last
            // four as final digits.
            response.setBin(numero.substring(0, 6));
            response.setUltimosDigitosBin(numero.substring(12));
        }
    }

    /**
     * Field 7008 is answered from the request instead of asking the operator. setValor stores the
     * value in dados and in the client buffer, and returning true makes lerCampo skip the read.
     * For example, a request with 3 installments answers "3".
     */
    @Override
    protected boolean isRespostaAutomatica(String campo) {
        // A quantidade de parcelas é respondida com o valor do request
        if (campo.equals("7008")) {
            setValor(campo, Integer.toString(request.getParcelas()));
            return true;
        }
        return false;
    }

}
