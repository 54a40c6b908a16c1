package br.telnerio.commons.domain.pojo.whatsapp;

import br.telnerio.commons.domain.pojo.AbstractPojo;

public class ConfiguracaoWhatsApp extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private String tipoIntegracao;
    private String telefone;
    private String apiKey;
    private String tempoEsperaEnvio;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public String getTipoIntegracao() {
        return tipoIntegracao;
    }

    public String getTelefone() {
        return telefone;
    }

    public String getApiKey() {
        return apiKey;
    }

    public String getTempoEsperaEnvio() {
        return tempoEsperaEnvio;
    }
}
