package br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo;

public class RetornoInutilizacaoNFE {

    private EnvioInutilizacaoNFE envioInutilizacaoNFEAssinado;
    private InformacaoInutilizacaoNFE informacaoInutilizacao;
    private String versao;

    public EnvioInutilizacaoNFE getEnvioInutilizacaoNFEAssinado() {
        return envioInutilizacaoNFEAssinado;
    }

    public void setEnvioInutilizacaoNFEAssinado(EnvioInutilizacaoNFE value) {
        this.envioInutilizacaoNFEAssinado = value;
    }

    public InformacaoInutilizacaoNFE getInformacaoInutilizacao() {
        return informacaoInutilizacao;
    }

    public String getVersao() {
        return versao;
    }
}
