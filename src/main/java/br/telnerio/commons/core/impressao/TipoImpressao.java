package br.telnerio.commons.core.impressao;

import java.util.List;
import unnamed.XorStringDecoderB;

public enum TipoImpressao {

    DEFAULT(1),
    GRAFICO(2),
    IMPRESSORA_NAO_FISCAL(3),
    IREPORT_CONFIGURADO(4),
    MATRICIAL(5);

    private final Integer id;
    private final String descricao;
    private List<Object> listaImpressaoNaoFiscal;
    private boolean pedeImpressoraNaoFiscal;

    TipoImpressao(Integer id) {
        this.id = id;
        this.descricao = XorStringDecoderB.decode("");
    }

    public Integer getId() {
        return id;
    }

    public String getDescricao() {
        return descricao;
    }

    public List<Object> getListaImpressaoNaoFiscal() {
        return listaImpressaoNaoFiscal;
    }

    public boolean isPedeImpressoraNaoFiscal() {
        return pedeImpressoraNaoFiscal;
    }
}
