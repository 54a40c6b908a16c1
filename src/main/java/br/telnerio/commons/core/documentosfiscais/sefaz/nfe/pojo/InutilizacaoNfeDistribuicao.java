package br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo;

public class InutilizacaoNfeDistribuicao {

    private Object versao;
    private EnvioInutilizacaoNFE envioInutilizacaoNFE;
    private RetornoInutilizacaoNFE retornoInutilizacaoNFE;

    public void setVersao(Object value) {
        this.versao = value;
    }

    public EnvioInutilizacaoNFE getEnvioInutilizacaoNFE() {
        return envioInutilizacaoNFE;
    }

    public void setEnvioInutilizacaoNFE(EnvioInutilizacaoNFE value) {
        this.envioInutilizacaoNFE = value;
    }

    public RetornoInutilizacaoNFE getRetornoInutilizacaoNFE() {
        return retornoInutilizacaoNFE;
    }

    public void setRetornoInutilizacaoNFE(RetornoInutilizacaoNFE value) {
        this.retornoInutilizacaoNFE = value;
    }
}
