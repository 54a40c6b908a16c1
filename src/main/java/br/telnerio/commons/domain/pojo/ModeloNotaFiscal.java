package br.telnerio.commons.domain.pojo;

import br.telnerio.commons.core.sistema.Sessao;

import java.util.List;

public class ModeloNotaFiscal extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private String registroObservacaoFiscal;
    private String registroAjusteObservacaoFiscal;
    private boolean transporte;
    private boolean utilizaTabelaGeradoraCredito;
    private String descricao;
    private boolean gerarBlocoB;
    private String modeloSpedFiscal;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public String getRegistroObservacaoFiscal() {
        return registroObservacaoFiscal;
    }

    public String getRegistroAjusteObservacaoFiscal() {
        return registroAjusteObservacaoFiscal;
    }

    public boolean isTransporte() {
        return transporte;
    }

    public boolean isUtilizaTabelaGeradoraCredito() {
        return utilizaTabelaGeradoraCredito;
    }

    public String getDescricao() {
        return descricao;
    }

    public boolean isGerarBlocoB() {
        return gerarBlocoB;
    }

    public String getModeloSpedFiscal() {
        return modeloSpedFiscal;
    }

    public static ModeloNotaFiscal getById(String valor) {
        throw new UnsupportedOperationException(); // TODO p10
    }

    public static List getListaParaConhecimentoEntrada() {
        throw new UnsupportedOperationException(); // TODO p10
    }

    public static List<ModeloNotaFiscal> getModelosCTe() {
        throw new UnsupportedOperationException(); // TODO p10
    }

    public static List<ModeloNotaFiscal> getModelosDevolucao(boolean valor1, Sessao valor2) {
        throw new UnsupportedOperationException(); // TODO p10
    }

    public static List<ModeloNotaFiscal> getModelosEntrada() {
        throw new UnsupportedOperationException(); // TODO p10
    }

    public static String getModelosFiltroRelatorioVendas(boolean valor) {
        throw new UnsupportedOperationException(); // TODO p10
    }

    public static String getModelosNotaProdutor() {
        throw new UnsupportedOperationException(); // TODO p10
    }
}
