package br.telnerio.commons.domain.pojo;

import br.telnerio.commons.domain.pojo.enuns.FinalidadeEmissaoNfeCFOP;
import br.telnerio.commons.domain.pojo.enuns.TipoAcaoDetalheImportacaoXML;
import br.telnerio.commons.domain.pojo.enuns.TipoDetalheImportacaoXML;

public class DetalheImportacaoXMLOperacaoFiscal extends DetalheImportacaoXML {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Long idAssociado;
    private TipoAcaoDetalheImportacaoXML acaoEscolhida;
    private String observacao;
    private OperacaoFiscal operacaoFiscalNova;
    private FinalidadeEmissaoNfeCFOP finalidade;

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

    public void setAcaoEscolhida(TipoAcaoDetalheImportacaoXML valor) {
        acaoEscolhida = valor;
    }

    public void setObservacao(String valor) {
        observacao = valor;
    }

    public OperacaoFiscal getOperacaoFiscalNova() {
        return operacaoFiscalNova;
    }

    public FinalidadeEmissaoNfeCFOP getFinalidade() {
        return finalidade;
    }

    public void setFinalidade(FinalidadeEmissaoNfeCFOP valor) {
        finalidade = valor;
    }
}
