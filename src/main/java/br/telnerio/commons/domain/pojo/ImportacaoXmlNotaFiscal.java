package br.telnerio.commons.domain.pojo;

public class ImportacaoXmlNotaFiscal extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private String chaveNFE;
    private byte[] arquivoXml;
    private String objetoNfeImportacao;
    private String statusImportacao;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public String getChaveNFE() {
        return chaveNFE;
    }

    public byte[] getArquivoXml() {
        return arquivoXml;
    }

    public String getObjetoNfeImportacao() {
        return objetoNfeImportacao;
    }

    public String getStatusImportacao() {
        return statusImportacao;
    }
}
