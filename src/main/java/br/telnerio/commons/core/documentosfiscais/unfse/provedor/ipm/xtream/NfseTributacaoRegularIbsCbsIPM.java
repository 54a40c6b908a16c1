package br.telnerio.commons.core.documentosfiscais.unfse.provedor.ipm.xtream;

public class NfseTributacaoRegularIbsCbsIPM {

    private Object CstTributacaoRegular;
    private Object CodigoClassificacaoTributariaRegular;

    public void setCstTributacaoRegular(Object value) {
        this.CstTributacaoRegular = value;
    }

    public void setCodigoClassificacaoTributariaRegular(Object value) {
        this.CodigoClassificacaoTributariaRegular = value;
    }
}
