/*
 * Holds WhatsApp integration settings: the integration type, a phone number, an API key and a wait
 * time before sending. All accessors read and write the fields with no validation, so a missing
 * key or phone shows up only as null.
 */
package br.telnerio.commons.domain.pojo.whatsapp;

import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.core.whatsapp.TipoIntegracaoWhatsAppEnum;

import java.math.BigDecimal;

public class ConfiguracaoWhatsApp extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private TipoIntegracaoWhatsAppEnum tipoIntegracao;
    private String telefone;
    private String apiKey;
    /**
     * A BigDecimal, so fractional values are possible. This class does not fix the unit of time.
     */
    private BigDecimal tempoEsperaEnvio;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public TipoIntegracaoWhatsAppEnum getTipoIntegracao() {
        return tipoIntegracao;
    }

    public String getTelefone() {
        return telefone;
    }

    public String getApiKey() {
        return apiKey;
    }

    public BigDecimal getTempoEsperaEnvio() {
        return tempoEsperaEnvio;
    }

    public void setTelefone(String valor) {
        telefone = valor;
    }

    public void setApiKey(String valor) {
        apiKey = valor;
    }

    public void setTempoEsperaEnvio(BigDecimal valor) {
        tempoEsperaEnvio = valor;
    }

    public void setTipoIntegracao(TipoIntegracaoWhatsAppEnum valor) {
        tipoIntegracao = valor;
    }
}
