/*
 * Message deserialized from Mercafacil, tolerant of unknown fields. Each answer option carries its
 * own tag, and that tag is what a reply sends back. A null or empty responses list marks a plain
 * notification.
 */
package br.telnerio.commons.core.integracaomercafacil.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

/**
 * Mensagem da Mercafacil para o operador ou o cliente: o texto, o QR Code e as respostas possíveis (sem respostas,
 * é só uma notificação).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class MessageMercaFacil {

    private List<ResponseMessageMercaFacil> responses;
    private String text;
    private QrCodeMercaFacil qrCode;

    public List<ResponseMessageMercaFacil> getResponses() {
        return responses;
    }

    public void setResponses(List<ResponseMessageMercaFacil> responses) {
        this.responses = responses;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public QrCodeMercaFacil getQrCode() {
        return qrCode;
    }

    public void setQrCode(QrCodeMercaFacil qrCode) {
        this.qrCode = qrCode;
    }
}
