package br.telnerio.commons.core.documentosfiscais.sefaz.mdfe.pojo;

import br.telnerio.commons.core.documentosfiscais.common.enums.TipoAmbiente;
import br.telnerio.commons.domain.pojo.enuns.manifesto.FormaEmissaoManifesto;
import br.telnerio.commons.domain.pojo.enuns.manifesto.IdentificaforProcessoMDFE;
import br.telnerio.commons.domain.pojo.enuns.manifesto.ModalManifesto;
import br.telnerio.commons.domain.pojo.enuns.manifesto.TipoEmitenteManifesto;
import br.telnerio.commons.domain.pojo.enuns.manifesto.TipoTransportador;
import java.time.LocalDateTime;
import java.util.List;

public class IdentificacaoMDFE {

    private LocalDateTime dataHoraEmissao;
    private String estadoCarregamento;
    private String estadoDescarregamento;
    private IdentificaforProcessoMDFE identificaforProcessoMDFE;
    private ModalManifesto modal;
    private String modelo;
    private String versaoAplicativoEmissor;
    private FormaEmissaoManifesto formaEmissao;
    private String codigoManifesto;
    private String numeroManifesto;
    private Object serie;
    private LocalDateTime dataHoraInicioViagem;
    private TipoAmbiente tipoAmbiente;
    private Integer estado;
    private TipoTransportador tipoTransportador;
    private TipoEmitenteManifesto tipoEmitente;
    private List<EstadoPercursoMDFE> estadosPercurso;
    private List<MunicipioCargaMDFE> municipiosCarga;
    private int digitoVerificador;

    public LocalDateTime getDataHoraEmissao() {
        return dataHoraEmissao;
    }

    public void setDataHoraEmissao(LocalDateTime value) {
        this.dataHoraEmissao = value;
    }

    public String getEstadoCarregamento() {
        return estadoCarregamento;
    }

    public void setEstadoCarregamento(String value) {
        this.estadoCarregamento = value;
    }

    public String getEstadoDescarregamento() {
        return estadoDescarregamento;
    }

    public void setEstadoDescarregamento(String value) {
        this.estadoDescarregamento = value;
    }

    public void setIdentificaforProcessoMDFE(IdentificaforProcessoMDFE value) {
        this.identificaforProcessoMDFE = value;
    }

    public ModalManifesto getModal() {
        return modal;
    }

    public void setModal(ModalManifesto value) {
        this.modal = value;
    }

    public String getModelo() {
        return modelo;
    }

    public void setModelo(String value) {
        this.modelo = value;
    }

    public void setVersaoAplicativoEmissor(String value) {
        this.versaoAplicativoEmissor = value;
    }

    public void setFormaEmissao(FormaEmissaoManifesto value) {
        this.formaEmissao = value;
    }

    public void setCodigoManifesto(String value) {
        this.codigoManifesto = value;
    }

    public String getNumeroManifesto() {
        return numeroManifesto;
    }

    public void setNumeroManifesto(String value) {
        this.numeroManifesto = value;
    }

    public Object getSerie() {
        return serie;
    }

    public void setSerie(Object value) {
        this.serie = value;
    }

    public LocalDateTime getDataHoraInicioViagem() {
        return dataHoraInicioViagem;
    }

    public void setDataHoraInicioViagem(LocalDateTime value) {
        this.dataHoraInicioViagem = value;
    }

    public TipoAmbiente getTipoAmbiente() {
        return tipoAmbiente;
    }

    public void setTipoAmbiente(TipoAmbiente value) {
        this.tipoAmbiente = value;
    }

    public void setEstado(Integer value) {
        this.estado = value;
    }

    public void setTipoTransportador(TipoTransportador value) {
        this.tipoTransportador = value;
    }

    public void setTipoEmitente(TipoEmitenteManifesto value) {
        this.tipoEmitente = value;
    }

    public List<EstadoPercursoMDFE> getEstadosPercurso() {
        return estadosPercurso;
    }

    public void setEstadosPercurso(List<EstadoPercursoMDFE> value) {
        this.estadosPercurso = value;
    }

    public void setMunicipiosCarga(List<MunicipioCargaMDFE> value) {
        this.municipiosCarga = value;
    }

    public void setDigitoVerificador(int value) {
        this.digitoVerificador = value;
    }
}
