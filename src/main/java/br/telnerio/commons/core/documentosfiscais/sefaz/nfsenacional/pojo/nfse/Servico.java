package br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.pojo.nfse;

public class Servico {

    private LocalPrestacao locPrest;
    private CodigoServico cServ;
    private InformacoesComplementaresServico infoCompl;
    private InformacoesObra obra;
    private InformacoesAtividadeEvento atvEvento;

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
