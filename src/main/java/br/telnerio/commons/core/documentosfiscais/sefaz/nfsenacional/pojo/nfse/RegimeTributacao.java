package br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.pojo.nfse;

import br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.enuns.RegimeApuracaoSimplesNacionalNFSeNacional;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.enuns.RegimeEspecialTributacaoNFSeNacional;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.enuns.SituacaoSimplesNacional;

public class RegimeTributacao {

    private RegimeApuracaoSimplesNacionalNFSeNacional regApTribSN;
    private SituacaoSimplesNacional opSimpNac;
    private RegimeEspecialTributacaoNFSeNacional regEspTrib;

    public void setRegApTribSN(RegimeApuracaoSimplesNacionalNFSeNacional value) {
        this.regApTribSN = value;
    }

    public void setOpSimpNac(SituacaoSimplesNacional value) {
        this.opSimpNac = value;
    }

    public void setRegEspTrib(RegimeEspecialTributacaoNFSeNacional value) {
        this.regEspTrib = value;
    }
}
