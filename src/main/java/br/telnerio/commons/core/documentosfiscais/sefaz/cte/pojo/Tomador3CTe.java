package br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo;

import br.telnerio.commons.domain.pojo.enuns.conhecimento.TomadorServico;

public class Tomador3CTe {

    private TomadorServico tomador;

    public void setTomador(TomadorServico value) {
        this.tomador = value;
    }
}
