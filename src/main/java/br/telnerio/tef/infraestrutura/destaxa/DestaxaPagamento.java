/*
 * Runs a payment in four steps. It confirms any leftover unconfirmed transaction, starts the
 * Destaxa operation for the requested form, lets DestaxaFluxo drive the collection rounds, and
 * maps the final result into a TefPgtoResponse. It then records the new transaction as unconfirmed
 * in the control store. The next payment finds that record and confirms it before starting, and
 * while the record exists, DestaxaTef.isQuedaEnergia reports pending work.
 */
package br.telnerio.tef.infraestrutura.destaxa;

import br.telnerio.tef.domain.enums.TefParcelamento;
import br.telnerio.tef.domain.enums.UniTefFormaPagamento;
import br.telnerio.tef.domain.exceptions.UniTefException;
import br.telnerio.tef.domain.model.TefPgtoResponse;
import br.telnerio.tef.domain.model.TefRequest;
import br.telnerio.tef.domain.port.UniTefView;
import br.telnerio.tef.utils.EnchantedMap;

import java.util.HashMap;
import java.util.Map;

class DestaxaPagamento extends DestaxaFluxo {

    DestaxaPagamento(final TefRequest request, final UniTefView view, final DestaxaTef tef) {
        super(request, view, tef);
    }

    public TefPgtoResponse pagar() throws UniTefException {
        // The previous transaction must be settled first. If confirming it fails, the method
        // throws and no new transaction starts.
        confirmarTransacaoAnterior();
        final var result = continuarFuncao(iniciarPagamento());
        final var response = getResponse(result);
        criarArquivoControle(response);
        return response;
    }

    private DestaxaResult iniciarPagamento() throws UniTefException {
        final var pagamento = getPagamentoDestaxa();
        final var result = client.iniciarTransacao(pagamento.getOperacao(), getParametros(pagamento));
        // A start must return "99" so the collection loop has a round to run. Any other code, "00"
        // included, is treated as an error.
        if (!result.getCode().equals("99")) {
            throw DestaxaErro.excecao(result, "Erro ao iniciar pagametno no Destaxa: ");
        }
        return result;
    }

    private Map<String, String> getParametros(final DestaxaFormaPagamento pagamento) {
        final Map<String, String> map = new HashMap<>();
        map.put("transacao_valor", request.getValor().toString());
        // The installment count is sent only when it is above 1. The form's pairs are added
        // afterwards, so they would override a key of the same name.
        if (request.getParcelas() > 1) {
            map.put("transacao_parcela", Integer.toString(request.getParcelas()));
        }
        if (pagamento.getParametros() != null) {
            for (final String[] parametro : pagamento.getParametros()) {
                map.put(parametro[0], parametro[1]);
            }
        }
        return map;
    }

    private DestaxaFormaPagamento getPagamentoDestaxa() throws UniTefException {
        final var pagamento = DestaxaFormaPagamento.getPagamento(request.getFormaPagamento());
        if (pagamento == null) {
            throw new UniTefException(
                    "Pagamento " + request.getFormaPagamento() + " não foi mapeado para o Destaxa.");
        }
        return pagamento;
    }

    private TefPgtoResponse getResponse(final DestaxaResult result) {
        final EnchantedMap<String> map = result.getMap();
        final var parcelamento = map.getString("transacao_financiado", "");
        final var pagamento = map.getString("transacao_pagamento", "");

        final var response = new TefPgtoResponse();
        response.setViaLoja(map.getString("transacao_comprovante_1via", ""));
        response.setViaCliente(map.getString("transacao_comprovante_2via", ""));
        response.setNsuHost(map.getString("transacao_nsu", ""));
        response.setNsu(map.getString("transacao_codigo_vespague", ""));
        response.setNomeRede(map.getString("transacao_rede", "").toUpperCase());
        response.setNomeBandeira(map.getString("transacao_administradora", "").toUpperCase());
        response.setCodigoBandeira(map.getString("codigo_bandeira", ""));
        response.setAutorizacao(map.getString("transacao_autorizacao", ""));
        response.setTxId(map.getString("transacao_payment_id", ""));
        response.setParcelamento(getParcelamento(pagamento, parcelamento));
        response.setTefFormaPagamento(request.getFormaPagamento().getTefFormaPagamento());
        // The installment count defaults to 1 when the result has no such key.
        response.setParcelas(map.getInt("transacao_parcela", 1));
        response.setDataHoraTransacao(map.getDateTime("transacao_data", "dd/MM/yyyy HH:mm:ss.SSS"));
        response.setValor(request.getValor());
        extrairNumeroCartao(response, map.getString("transacao_cartao_numero", ""));

        if (request.getFormaPagamento() == UniTefFormaPagamento.PIX) {
            response.setCarteiraDigital("PIX");
        }
        return response;
    }

    private void extrairNumeroCartao(final TefPgtoResponse response, final String numero) {
        // Only a 16-character number yields data. The first 6 characters become the BIN and
        // substring(12) gives the last 4, so "1111222233334444" gives "111122" and "4444".
        if (numero.length() == 16) {
            response.setBin(numero.substring(0, 6));
            response.setUltimosDigitosBin(numero.substring(12));
        }
    }

    private TefParcelamento getParcelamento(final String pagamento, final String parcelamento) {
        // For example, "Parcelado" with financiado "Administradora" gives ADMINISTRADORA, and with
        // any other or missing financiado it gives ESTABELECIMENTO. "Pre-datado" gives PRE_DATADO,
        // and anything else, empty included, gives AVISTA.
        if (pagamento.equals("Parcelado")) {
            return parcelamento.equals("Administradora")
                    ? TefParcelamento.ADMINISTRADORA
                    : TefParcelamento.ESTABELECIMENTO;
        } else if (pagamento.equals("Pre-datado")) {
            return TefParcelamento.PRE_DATADO;
        }
        return TefParcelamento.AVISTA;
    }

    private void confirmarTransacaoAnterior() throws UniTefException {
        // Only the first unconfirmed entry is handled. The cast expects the control store to hold
        // DestaxaTransacaoPendente items.
        final var naoConfirmada = (DestaxaTransacaoPendente) tef.getControle().getTransacoesPendentes()
                .stream()
                .filter(p -> !p.isConfirmada())
                .findFirst()
                .orElse(null);

        if (naoConfirmada == null) {
            return;
        }

        // The client must answer "00" before the local record is marked as confirmed.
        final var result = client.finalizarTransacao(0);
        if (!result.getCode().equals("00")) {
            throw new UniTefException("Erro ao confirmar transação anterior pendente");
        }

        // The file name includes the confirmed flag, so the old name is read before the flag
        // changes. The file is then renamed from that old name to the new one.
        final var antigo = naoConfirmada.getNomeArquivo();
        naoConfirmada.setConfirmada(true);
        tef.getControle().renomear(antigo, naoConfirmada);
    }

    private void criarArquivoControle(final TefPgtoResponse response) throws UniTefException {
        final var pendencia = new DestaxaTransacaoPendente();
        pendencia.setRequest(request);
        // The NSU and date stored here come from the response, and getNomeArquivo uses them to
        // name this pending file.
        pendencia.setDataHoraTransacao(response.getDataHoraTransacao());
        pendencia.setNsuHost(response.getNsuHost());
        pendencia.setConfirmada(false);
        tef.getControle().criar(pendencia);
    }
}
