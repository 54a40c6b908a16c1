package br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo;

import br.telnerio.commons.domain.pojo.ModeloNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.TipoAmbienteNfe;
import java.time.LocalDateTime;

public class InformacaoEventoNFE {

    private ModeloNotaFiscal modeloNotaFiscal;
    private String chaveAcessoNfe;
    private String cpf;
    private String cnpj;
    private String orgao;
    private TipoAmbienteNfe tipoAmbiente;
    private Integer tipoEvento;
    private Integer sequenciaEvento;
    private LocalDateTime dataHoraEvento;
    private DetalheEventoNFE detalheEventoNFE;
    private String id;

    public ModeloNotaFiscal getModeloNotaFiscal() {
        return modeloNotaFiscal;
    }

    public void setModeloNotaFiscal(ModeloNotaFiscal value) {
        this.modeloNotaFiscal = value;
    }

    public String getChaveAcessoNfe() {
        return chaveAcessoNfe;
    }

    public void setChaveAcessoNfe(String value) {
        this.chaveAcessoNfe = value;
    }

    public void setCpf(String value) {
        this.cpf = value;
    }

    public void setCnpj(String value) {
        this.cnpj = value;
    }

    public void setOrgao(String value) {
        this.orgao = value;
    }

    public TipoAmbienteNfe getTipoAmbiente() {
        return tipoAmbiente;
    }

    public void setTipoAmbiente(TipoAmbienteNfe value) {
        this.tipoAmbiente = value;
    }

    public Integer getTipoEvento() {
        return tipoEvento;
    }

    public void setTipoEvento(Integer value) {
        this.tipoEvento = value;
    }

    public Integer getSequenciaEvento() {
        return sequenciaEvento;
    }

    public void setSequenciaEvento(Integer value) {
        this.sequenciaEvento = value;
    }

    public LocalDateTime getDataHoraEvento() {
        return dataHoraEvento;
    }

    public void setDataHoraEvento(LocalDateTime value) {
        this.dataHoraEvento = value;
    }

    public DetalheEventoNFE getDetalheEventoNFE() {
        return detalheEventoNFE;
    }

    public void setDetalheEventoNFE(DetalheEventoNFE value) {
        this.detalheEventoNFE = value;
    }

    public void setId(String value) {
        this.id = value;
    }
}
