package br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.pojo.nfse;

import br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.enuns.TipoExigibilidadeSuspensa;

public class ExigibilidadeSuspensa {

    private TipoExigibilidadeSuspensa tpSusp;
    private String nProcesso;

    public void setTpSusp(TipoExigibilidadeSuspensa value) {
        this.tpSusp = value;
    }

    public void setnProcesso(String value) {
        this.nProcesso = value;
    }
}
