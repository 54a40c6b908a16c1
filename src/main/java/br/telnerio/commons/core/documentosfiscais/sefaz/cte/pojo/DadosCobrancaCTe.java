package br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo;

import java.util.List;

public class DadosCobrancaCTe {

    private DadosFatura fatura;
    private List<DadosDuplicata> duplicatas;

    public void setFatura(DadosFatura value) {
        this.fatura = value;
    }

    public void setDuplicatas(List<DadosDuplicata> value) {
        this.duplicatas = value;
    }
}
