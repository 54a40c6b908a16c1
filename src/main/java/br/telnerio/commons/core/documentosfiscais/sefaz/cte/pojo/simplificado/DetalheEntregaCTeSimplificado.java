package br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo.simplificado;

import java.math.BigDecimal;
import java.util.List;

public class DetalheEntregaCTeSimplificado {

    private List<DocumentoAnteriorCTeSimplificado> documentosAnteriores;
    private int numeroItem;
    private String codigoMunicipioInicio;
    private String nomeMunicipioInicio;
    private String codigoMunicipioFim;
    private String nomeMunicipioFim;
    private BigDecimal valorPrestacao;
    private BigDecimal valorReceber;
    private Object componentes;
    private List<InformacaoNFeCTeSimplificado> nfes;

    public List<DocumentoAnteriorCTeSimplificado> getDocumentosAnteriores() {
        return documentosAnteriores;
    }

    public void setDocumentosAnteriores(List<DocumentoAnteriorCTeSimplificado> value) {
        this.documentosAnteriores = value;
    }

    public void setNumeroItem(int value) {
        this.numeroItem = value;
    }

    public void setCodigoMunicipioInicio(String value) {
        this.codigoMunicipioInicio = value;
    }

    public void setNomeMunicipioInicio(String value) {
        this.nomeMunicipioInicio = value;
    }

    public void setCodigoMunicipioFim(String value) {
        this.codigoMunicipioFim = value;
    }

    public void setNomeMunicipioFim(String value) {
        this.nomeMunicipioFim = value;
    }

    public void setValorPrestacao(BigDecimal value) {
        this.valorPrestacao = value;
    }

    public void setValorReceber(BigDecimal value) {
        this.valorReceber = value;
    }

    public void setComponentes(Object value) {
        this.componentes = value;
    }

    public void setNfes(List<InformacaoNFeCTeSimplificado> value) {
        this.nfes = value;
    }
}
