package br.telnerio.commons.core.documentosfiscais.sefaz.mdfe.pojo;

import br.telnerio.commons.domain.pojo.enuns.manifesto.TipoRodado;
import java.util.List;

public class VeiculoMDFE {

    private String ufVeiculoLicenciado;
    private String placa;
    private String renavam;
    private ProprietarioVeiculoMDFE proprietario;
    private String capacidadeKG;
    private String capacidadeM3;
    private String codigoInterno;
    private String tara;
    private TipoRodado tipoRodado;
    private List<CondutorVeiculoMDFE> condutores;
    private Object tipoCarroceria;

    public void setUfVeiculoLicenciado(String value) {
        this.ufVeiculoLicenciado = value;
    }

    public String getPlaca() {
        return placa;
    }

    public void setPlaca(String value) {
        this.placa = value;
    }

    public String getRenavam() {
        return renavam;
    }

    public void setRenavam(String value) {
        this.renavam = value;
    }

    public ProprietarioVeiculoMDFE getProprietario() {
        return proprietario;
    }

    public void setProprietario(ProprietarioVeiculoMDFE value) {
        this.proprietario = value;
    }

    public void setCapacidadeKG(String value) {
        this.capacidadeKG = value;
    }

    public void setCapacidadeM3(String value) {
        this.capacidadeM3 = value;
    }

    public void setCodigoInterno(String value) {
        this.codigoInterno = value;
    }

    public void setTara(String value) {
        this.tara = value;
    }

    public void setTipoRodado(TipoRodado value) {
        this.tipoRodado = value;
    }

    public List<CondutorVeiculoMDFE> getCondutores() {
        return condutores;
    }

    public void setCondutores(List<CondutorVeiculoMDFE> value) {
        this.condutores = value;
    }

    public void setTipoCarroceria(Object value) {
        this.tipoCarroceria = value;
    }
}
