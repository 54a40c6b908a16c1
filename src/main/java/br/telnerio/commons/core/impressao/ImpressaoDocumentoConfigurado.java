package br.telnerio.commons.core.impressao;

import br.telnerio.commons.core.sistema.Sessao;
import java.util.List;

public class ImpressaoDocumentoConfigurado {

    private Sessao parametro1;
    private List<CampoImpressao> imagem;
    private TipoImpressao tipoImpressao;
    private Object configuracaoImpressora;

    public ImpressaoDocumentoConfigurado() {
    }

    public ImpressaoDocumentoConfigurado(Sessao valor1) {
        this.parametro1 = valor1;
    }

    public List<CampoImpressao> getImagem() {
        return imagem;
    }

    public void setImagem(List<CampoImpressao> imagem) {
        this.imagem = imagem;
    }

    public TipoImpressao getTipoImpressao() {
        return tipoImpressao;
    }

    public void setTipoImpressao(TipoImpressao tipoImpressao) {
        this.tipoImpressao = tipoImpressao;
    }

    public Object getConfiguracaoImpressora() {
        return configuracaoImpressora;
    }

    public void setConfiguracaoImpressora(Object configuracaoImpressora) {
        this.configuracaoImpressora = configuracaoImpressora;
    }

    public Sessao getParametro1() {
        return parametro1;
    }
}
