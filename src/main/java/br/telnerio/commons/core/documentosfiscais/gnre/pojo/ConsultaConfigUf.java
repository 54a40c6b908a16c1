package br.telnerio.commons.core.documentosfiscais.gnre.pojo;

import java.util.List;

public class ConsultaConfigUf {

    private SituacaoConsultaConfigUf situacaoConsulta;
    private List<Receita> receitas;
    private boolean exigeReceita;
    private boolean exigeUfFavorecida;

    public SituacaoConsultaConfigUf getSituacaoConsulta() {
        return situacaoConsulta;
    }

    public List<Receita> getReceitas() {
        return receitas;
    }

    public boolean isExigeReceita() {
        return exigeReceita;
    }

    public boolean isExigeUfFavorecida() {
        return exigeUfFavorecida;
    }
}
