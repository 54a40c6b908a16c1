/*
 * Runs a card sale from start to end. It runs ATV first, then confirms an earlier approved
 * transaction that is still unconfirmed, then runs CRT. An approved reply is saved to the control
 * store with header "CRT". The reply fields are then mapped into a TefPgtoResponse.
 */
package br.telnerio.tef.infraestrutura.discado;

import br.telnerio.tef.domain.enums.TefFormaPagamento;
import br.telnerio.tef.domain.enums.TefParcelamento;
import br.telnerio.tef.domain.exceptions.UniTefException;
import br.telnerio.tef.domain.model.TefPgtoResponse;
import br.telnerio.tef.domain.model.TefRequest;
import br.telnerio.tef.utils.EnchantedMap;

/**
 * Processa os pagamentos com cartão
 */
class TefDiscadoPagamento extends TefDiscadoTransacao {

    TefDiscadoPagamento(TefRequest request, TefDiscado tef) {
        super(request, tef);
    }

    /**
     * Realiza a venda
     */
    public TefPgtoResponse pagar() throws UniTefException {

        new TefDiscadoFuncaoATV().exec(); // Ignora as transações pendentes neste momento pois estas serão tratadas antes da crt

        // Only the first unconfirmed entry found is confirmed on each call.
        confirmarTransacaoAnterior();

        TefDiscadoFuncaoCRT crt = new TefDiscadoFuncaoCRT(request, tef.getConfig());
        EnchantedMap<String> map = crt.exec();

        validarTransacaoAprovada(map);
        // This runs only after validation has passed, so a rejected reply leaves no control entry.
        // The new entry starts with confirmada false, so the next call to pagar confirms it
        // through confirmarTransacaoAnterior.
        gravarControle(map, "CRT");

        return getResponse(map);

    }

    private void confirmarTransacaoAnterior() throws UniTefException {

        TefDiscadoTransacaoPendente naoConfirmada = tef.getControle().getTransacoesPendentes().stream()
                .filter(p -> !p.isConfirmada()).findFirst().orElse(null);
        if (naoConfirmada != null) {
            new TefDiscadoFuncaoCNF(naoConfirmada).exec();
            // The old name must be read before setConfirmada, because the confirmed flag is part
            // of getNomeArquivo. After the flag changes, the name changes too, and renomear needs
            // both the old name and the updated entry.
            String antigo = naoConfirmada.getNomeArquivo();
            naoConfirmada.setConfirmada(true);
            tef.getControle().renomear(antigo, naoConfirmada);
        }

    }

    /**
     * The customer copy and the store copy get the same receipt text.
     */
    private TefPgtoResponse getResponse(EnchantedMap<String> map) {

        int parcelas = map.getInt("018-000", 0);

        String comprovante = TefDiscadoUtil.getComprovante(map);
        TefPgtoResponse response = new TefPgtoResponse();
        response.setViaCliente(comprovante);
        response.setViaLoja(comprovante);
        response.setNsuHost(map.getString("012-000"));
        response.setAutorizacao(map.getString("013-000"));
        response.setNomeRede(map.getString("010-000"));
        response.setNomeBandeira(map.getString("040-000"));
        response.setValor(map.getBigDecimal("003-000", 2));
        response.setTroco(map.getBigDecimal("708-000", 2));
        response.setDesconto(map.getBigDecimal("709-000", 2));
        response.setDataHoraTransacao(map.getDateTime("022-000", "023-000", "ddMMyyyyHHmmss"));
        // A missing, zero or negative 018-000 is reported as one installment.
        response.setParcelas(parcelas <= 0 ? 1 : parcelas);

        setFormaPagamentoEParcelamento(response, map);

        return response;

    }

    /**
     * Field 749-000 takes priority over field 011-000. For modality 8 the brand name alone decides
     * the payment form, and the payment is always treated as à vista.
     */
    private void setFormaPagamentoEParcelamento(TefPgtoResponse response, EnchantedMap<String> map) {

        // Modo de funcionamento da transação (8 - PIX / carteira digital)
        int modalidade = map.getInt("749-000", 0);
        if (modalidade == 8) {
            String nomeBandeira = map.getString("040-000");
            // The match on "PIX" ignores case. A null or other brand name gives CARTEIRA_DIGITAL.
            response.setTefFormaPagamento(nomeBandeira != null && nomeBandeira.toUpperCase().contains("PIX") ? TefFormaPagamento.PIX : TefFormaPagamento.CARTEIRA_DIGITAL);
            response.setParcelamento(TefParcelamento.AVISTA);
            return;
        }

        // Tipo da transação (1x - Crédito, 2x - Débito)
        String tipoTransacao = map.getString("011-000");
        // The first digit picks credit or debit, and the second digit picks the installment plan.
        // For example "12" gives CREDITO with ADMINISTRADORA. Any code not listed leaves the
        // payment form and the installment plan unset.
        if (tipoTransacao.equals("10")) {
            response.setTefFormaPagamento(TefFormaPagamento.CREDITO);
            response.setParcelamento(TefParcelamento.AVISTA);
        } else if (tipoTransacao.equals("12")) {
            response.setTefFormaPagamento(TefFormaPagamento.CREDITO);
            response.setParcelamento(TefParcelamento.ADMINISTRADORA);
        } else if (tipoTransacao.equals("11")) {
            response.setTefFormaPagamento(TefFormaPagamento.CREDITO);
            response.setParcelamento(TefParcelamento.ESTABELECIMENTO);
        } else if (tipoTransacao.equals("20")) {
            response.setTefFormaPagamento(TefFormaPagamento.DEBITO);
            response.setParcelamento(TefParcelamento.AVISTA);
        } else if (tipoTransacao.equals("22")) {
            response.setTefFormaPagamento(TefFormaPagamento.DEBITO);
            response.setParcelamento(TefParcelamento.ESTABELECIMENTO);
        } else if (tipoTransacao.equals("21")) {
            response.setTefFormaPagamento(TefFormaPagamento.DEBITO);
            response.setParcelamento(TefParcelamento.PRE_DATADO);
        }

    }

}
