package br.telnerio.commons.core.documentosfiscais.gnre.pojo;

import br.telnerio.commons.core.documentosfiscais.xstreamconverter.XStreamSimNaoConverter;
import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamConverter;

@XStreamAlias("campoAdicional")
public class CampoAdicional {

    @XStreamConverter(XStreamSimNaoConverter.class)
    private boolean obrigatorio;
    private Integer codigo;
    private String tipo;
    private Integer tamanho;
    private String casasDecimais;
    private String titulo;

    public Integer getCodigo() {
        return codigo;
    }

    public String getCasasDecimais() {
        return casasDecimais;
    }

    public boolean isObrigatorio() {
        return obrigatorio;
    }

    public String getTipo() {
        return tipo;
    }

    public Integer getTamanho() {
        return tamanho;
    }

    public String getTitulo() {
        return titulo;
    }
}
