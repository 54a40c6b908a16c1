package br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.pojo.evento;

public class InformacaoEvento {

    private String verAplic;
    private Object ambGer;
    private String nSeqEvento;
    private String dhProc;
    private String nDFSeSmarapd;
    private String id;
    private String nDFe;
    private PedidoEvento pedRegEvento;

    public void setVerAplic(String value) {
        this.verAplic = value;
    }

    public void setAmbGer(Object value) {
        this.ambGer = value;
    }

    public void setnSeqEvento(String value) {
        this.nSeqEvento = value;
    }

    public void setDhProc(String value) {
        this.dhProc = value;
    }

    public void setnDFSeSmarapd(String value) {
        this.nDFSeSmarapd = value;
    }

    public void setId(String value) {
        this.id = value;
    }

    public void setnDFe(String value) {
        this.nDFe = value;
    }

    public PedidoEvento getPedRegEvento() {
        return pedRegEvento;
    }

    public void setPedRegEvento(PedidoEvento value) {
        this.pedRegEvento = value;
    }
}
