package br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo;

import java.util.List;

public class EventoCartaCorrecaoCTe {

    private List<?> informacoes;

    public List<?> getInformacoes() {
        return informacoes;
    }

    // TODO-GEN void adicionaInformacao(String arg0, String arg1, String arg2)

    // TODO-GEN void adicionaInformacao(String arg0, String arg1, String arg2, Integer arg3)
}
