package br.telnerio.commons.domain.pojo;

public class LoteScanntechResponse extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private String idLote;
    private String erros;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public String getIdLote() {
        return idLote;
    }

    public String getErros() {
        return erros;
    }
}
