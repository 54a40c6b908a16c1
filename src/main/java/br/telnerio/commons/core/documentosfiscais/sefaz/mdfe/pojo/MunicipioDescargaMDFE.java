package br.telnerio.commons.core.documentosfiscais.sefaz.mdfe.pojo;

import java.util.List;

public class MunicipioDescargaMDFE {

    private List<CteMDFE> ctes;
    private List<NfeMDFE> nfes;
    private List<NotaFiscalMDFE> notasFiscais;
    private Long codigo;
    private String descricao;

    public List<CteMDFE> getCtes() {
        return ctes;
    }

    public void setCtes(List<CteMDFE> value) {
        this.ctes = value;
    }

    public List<NfeMDFE> getNfes() {
        return nfes;
    }

    public void setNfes(List<NfeMDFE> value) {
        this.nfes = value;
    }

    public List<NotaFiscalMDFE> getNotasFiscais() {
        return notasFiscais;
    }

    public void setCodigo(Long value) {
        this.codigo = value;
    }

    public void setDescricao(String value) {
        this.descricao = value;
    }
}
