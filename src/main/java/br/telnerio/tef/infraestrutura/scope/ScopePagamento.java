/*
 * Runs a payment. pagar opens the session, starts a credit, debit or virtual-card purchase
 * according to the request's payment type, lets ScopeFluxo run the collection loop, and then reads
 * the result fields into a TefPgtoResponse. During the loop it answers some statuses from the
 * request itself (cash or instalment, amount in cents, instalment type and count), so the view is
 * not asked. Building the response reads cupom, which is set only when a receipt status was
 * handled during the loop.
 */
package br.telnerio.tef.infraestrutura.scope;

import br.telnerio.tef.domain.enums.TefFormaPagamento;
import br.telnerio.tef.domain.enums.TefParcelamento;
import br.telnerio.tef.domain.enums.UniTefFormaPagamento;
import br.telnerio.tef.domain.exceptions.UniTefException;
import br.telnerio.tef.domain.model.TefPgtoResponse;
import br.telnerio.tef.domain.model.TefRequest;
import br.telnerio.tef.domain.port.UniTefView;
import br.telnerio.tef.utils.TefNumberUtil;

class ScopePagamento extends ScopeFluxo {

    /**
     * Same object as the inherited protected request; both are set from the constructor argument.
     */
    private final TefRequest request;

    public ScopePagamento(TefRequest request, UniTefView view, ScopeTef tef) {
        super(request, view, tef);
        this.request = request;
    }

    public TefPgtoResponse pagar() throws UniTefException {
        abrirSessao();
        iniciarPagamento();
        continuarFuncao();
        return getResponse();
    }

    @Override
    protected boolean isRespostaAutomatica() {
        // Work is already empty on entry because devolverValor clears it, so any status not listed
        // here returns false and goes to the view.
        UniTefFormaPagamento utfp = request.getFormaPagamento();
        if (status == 0xFC09) {
            dado.Work = utfp.isAvista() ? "1" : "0";
        } else if (status == 0xFC34) {
            // Amount sent in cents: 12.34 becomes "1234", and 12.3 becomes "1230".
            dado.Work = request.getValor().movePointRight(2).toString();
        } else if (status == 0xFC0A) {
            // "1" when the issuer finances the instalments, "2" otherwise.
            dado.Work = utfp.isParcAdm() ? "1" : "2";
        } else if (status == 0xFC0E) {
            dado.Work = Integer.toString(request.getParcelas());
        }
        return !dado.Work.isEmpty();
    }

    private void iniciarPagamento() throws UniTefException {
        int ret;
        TefFormaPagamento tfp = request.getFormaPagamento().getTefFormaPagamento();
        // Credit and debit have their own calls; every other type starts a virtual-card purchase.
        if (tfp == TefFormaPagamento.CREDITO) {
            ret = client.compraCredito(request.getValor());
        } else if (tfp == TefFormaPagamento.DEBITO) {
            ret = client.compraDebito(request.getValor());
        } else {
            ret = client.compraCartaoVirtual(request.getValor());
        }
        if (ret != 0) {
            throw ScopeErro.excecao(ret, "Erro ao iniciar pagamento no Scope: ");
        }
    }

    private TefPgtoResponse getResponse() throws UniTefException {
        // Every result field is read from handle 0, each by its mask through the getBit group that
        // holds it.
        int handle = client.obtemHandler(0);
        String numeroCartao = client.getBit1(handle, 1, "Número Cartão");
        String dataTransacao = client.getBit1(handle, 16, "Data da transacao");
        String horaTransacao = client.getBit1(handle, 8, "Hora da transacao");
        String autorizacao = client.getBit1(handle, 256, "Autorização");
        String nsuHost = client.getBit1(handle, 16384, "NSU Host");
        String nsu = client.getBit1(handle, 4, "NSU");
        String codigoBandeira = client.getBit1(handle, 262144, "Cod. Bandeira");
        String nomeBandeira = client.getBit1(handle, 8388608, "Nome Bandeira").toUpperCase();
        String codigoRede = client.getBit1(handle, 4194304, "Cod. Rede");
        String nomeRede = client.getBit1(handle, 16777216, "Nome Rede");
        String servico = client.getBit1(handle, 524288, "Cod. Serviço");
        String parcelamento = client.getBit2(handle, 256, "Forma financeiamento");
        String txId = client.getBit4(handle, 16384, "txId");
        int parcelas = TefNumberUtil.toInt(client.getBit1(handle, 4096, "Parcelas"));
        TefPgtoResponse response = new TefPgtoResponse();
        response.setNsuHost(nsuHost);
        response.setNsu(nsu);
        response.setNomeRede(nomeRede);
        response.setCodigoRede(codigoRede);
        // A zero instalment count is reported as a single instalment.
        response.setParcelas(parcelas == 0 ? 1 : parcelas);
        response.setCodigoBandeira(codigoBandeira);
        response.setNomeBandeira(nomeBandeira);
        response.setAutorizacao(autorizacao);
        response.setTefFormaPagamento(getFormaPagamento(servico));
        response.setParcelamento(getParcelamento(parcelamento));
        response.setTxId(txId);
        // The customer copy is prefixed with the receipt header, and the store copy is not.
        response.setViaCliente(cupom.cabec + cupom.cpCliente);
        response.setViaLoja(cupom.cpLoja);
        response.setValor(request.getValor());
        response.setDataHoraTransacao(toDataTransacao(dataTransacao, horaTransacao));
        extrairNumeroCartao(response, numeroCartao);
        return response;
    }

    private TefFormaPagamento getFormaPagamento(String codigoServico) {
        // Service code "050" is reported as voucher; any other code keeps the requested payment
        // type.
        if (codigoServico.equals("050")) {
            return TefFormaPagamento.VOUCHER;
        }
        return request.getFormaPagamento().getTefFormaPagamento();
    }

    private TefParcelamento getParcelamento(String parcelamento) {
        // "A" maps to issuer financing and "E" to merchant financing; any other value, including
        // empty, is treated as cash.
        if (parcelamento.equals("A")) {
            return TefParcelamento.ADMINISTRADORA;
        }
        if (parcelamento.equals("E")) {
            return TefParcelamento.ESTABELECIMENTO;
        }
        return TefParcelamento.AVISTA;
    }

    private void extrairNumeroCartao(TefPgtoResponse response, String numero) {
        // Only 16-digit card numbers are split. The BIN is the first 6 characters and the last 4
        // are kept. Any other length leaves both unset.
        if (numero.length() == 16) {
            response.setBin(numero.substring(0, 6));
            response.setUltimosDigitosBin(numero.substring(12));
        }
    }

}
