package br.telnerio.commons.core.documentosfiscais.unfse.provedor.ipm.xtream;

public class NfseGrupoIbsCbsIPM {

    private NfseDiferimentoIbsCbsIPM DiferimentoIbsCbs;
    private Object Cst;
    private NfseTributacaoRegularIbsCbsIPM TributacaoRegular;
    private Object CodigoClassificacaoTributaria;

    public void setDiferimentoIbsCbs(NfseDiferimentoIbsCbsIPM value) {
        this.DiferimentoIbsCbs = value;
    }

    public void setCst(Object value) {
        this.Cst = value;
    }

    public void setTributacaoRegular(NfseTributacaoRegularIbsCbsIPM value) {
        this.TributacaoRegular = value;
    }

    public void setCodigoClassificacaoTributaria(Object value) {
        this.CodigoClassificacaoTributaria = value;
    }
}
