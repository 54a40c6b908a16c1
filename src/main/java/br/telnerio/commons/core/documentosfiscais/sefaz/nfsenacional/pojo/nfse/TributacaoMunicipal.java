package br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.pojo.nfse;

import br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.enuns.TipoImunidade;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.enuns.TipoRetencaoISS;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.enuns.TributacaoISS;
import java.math.BigDecimal;

public class TributacaoMunicipal {

    private TributacaoISS tribISSQN;
    private BigDecimal pAliqBetha;
    private BigDecimal pAliq;
    private TipoRetencaoISS tpRetISSQN;
    private TipoImunidade tpImunidade;
    private ExigibilidadeSuspensa exigSusp;
    private BeneficioMunicipal bm;

    public void setTribISSQN(TributacaoISS value) {
        this.tribISSQN = value;
    }

    public void setpAliqBetha(BigDecimal value) {
        this.pAliqBetha = value;
    }

    public void setpAliq(BigDecimal value) {
        this.pAliq = value;
    }

    public void setTpRetISSQN(TipoRetencaoISS value) {
        this.tpRetISSQN = value;
    }

    public void setTpImunidade(TipoImunidade value) {
        this.tpImunidade = value;
    }

    public void setExigSusp(ExigibilidadeSuspensa value) {
        this.exigSusp = value;
    }

    public void setBm(BeneficioMunicipal value) {
        this.bm = value;
    }
}
