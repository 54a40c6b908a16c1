package br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.pojo.evento;

import br.telnerio.commons.core.documentosfiscais.common.enums.TipoAmbiente;
import java.time.LocalDateTime;

public class InformacaoPedido {

    private String cnpjAutorBetha;
    private String cpfAutorBetha;
    private LocalDateTime dhEventoBetha;
    private TipoAmbiente tpAmbBetha;
    private String verAplicBetha;
    private String cnpjAutor;
    private String cpfAutor;
    private LocalDateTime dhEvento;
    private TipoAmbiente tpAmb;
    private String verAplic;
    private String chNFSe;
    private Evento101101 e101101;
    private String id;

    public void setCnpjAutorBetha(String value) {
        this.cnpjAutorBetha = value;
    }

    public void setCpfAutorBetha(String value) {
        this.cpfAutorBetha = value;
    }

    public void setDhEventoBetha(LocalDateTime value) {
        this.dhEventoBetha = value;
    }

    public void setTpAmbBetha(TipoAmbiente value) {
        this.tpAmbBetha = value;
    }

    public void setVerAplicBetha(String value) {
        this.verAplicBetha = value;
    }

    public void setCnpjAutor(String value) {
        this.cnpjAutor = value;
    }

    public void setCpfAutor(String value) {
        this.cpfAutor = value;
    }

    public void setDhEvento(LocalDateTime value) {
        this.dhEvento = value;
    }

    public void setTpAmb(TipoAmbiente value) {
        this.tpAmb = value;
    }

    public void setVerAplic(String value) {
        this.verAplic = value;
    }

    public void setChNFSe(String value) {
        this.chNFSe = value;
    }

    public void setE101101(Evento101101 value) {
        this.e101101 = value;
    }

    public String getId() {
        return id;
    }

    public void setId(String value) {
        this.id = value;
    }
}
