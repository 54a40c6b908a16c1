package br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.pojo.nfse;

import com.thoughtworks.xstream.annotations.XStreamAlias;

public class Servico {

    @XStreamAlias("locPrest")
    private LocalPrestacao locPrest;

    @XStreamAlias("cServ")
    private CodigoServico cServ;

    @XStreamAlias("obra")
    private InformacoesObra obra;

    @XStreamAlias("atvEvento")
    private InformacoesAtividadeEvento atvEvento;

    @XStreamAlias("infoCompl")
    private InformacoesComplementaresServico infoCompl;

    public void setLocPrest(LocalPrestacao value) {
        this.locPrest = value;
    }

    public void setcServ(CodigoServico value) {
        this.cServ = value;
    }

    public void setInfoCompl(InformacoesComplementaresServico value) {
        this.infoCompl = value;
    }

    public void setObra(InformacoesObra value) {
        this.obra = value;
    }

    public void setAtvEvento(InformacoesAtividadeEvento value) {
        this.atvEvento = value;
    }
}
