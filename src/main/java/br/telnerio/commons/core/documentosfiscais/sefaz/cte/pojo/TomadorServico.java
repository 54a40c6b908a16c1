package br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo;

import br.telnerio.commons.domain.pojo.enuns.TipoFrete;

public class TomadorServico {

    private TipoFrete tipoFrete;

    public TipoFrete getTipoFrete() {
        return tipoFrete;
    }
}
