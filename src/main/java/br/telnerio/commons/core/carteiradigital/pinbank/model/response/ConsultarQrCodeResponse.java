/*
 * Filled from the consult reply; consultarQrCode returns it only when dadosNotificacao is present
 * and returns null otherwise, so any instance a caller receives has its notification.
 */
package br.telnerio.commons.core.carteiradigital.pinbank.model.response;

/**
 * Resposta da consulta de um QR Code PIX: os dados da notificação de recebimento, quando o PIX já foi pago.
 */
public class ConsultarQrCodeResponse {

    private DadosNotificacaoRecebimentoPix dadosNotificacao;

    public DadosNotificacaoRecebimentoPix getDadosNotificacao() {
        return dadosNotificacao;
    }

    public void setDadosNotificacao(DadosNotificacaoRecebimentoPix dadosNotificacao) {
        this.dadosNotificacao = dadosNotificacao;
    }
}
