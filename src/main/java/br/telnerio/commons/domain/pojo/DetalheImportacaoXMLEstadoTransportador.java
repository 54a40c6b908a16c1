package br.telnerio.commons.domain.pojo;

import br.telnerio.commons.domain.pojo.enuns.TipoDetalheImportacaoXML;

public class DetalheImportacaoXMLEstadoTransportador extends DetalheImportacaoXML {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Long idAssociado;
    private String conteudoArquivo;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public Long getIdAssociado() {
        return idAssociado;
    }

    public void setIdAssociado(Long valor) {
        idAssociado = valor;
    }

    public void setConteudoArquivo(String valor) {
        conteudoArquivo = valor;
    }

}
