package br.telnerio.commons.core.documentosfiscais.unfse.provedor.ipm.xtream;

public class NfseIbsCbsIPM {

    private Object FinalidadeNfse;
    private String CodigoIndicadorOperacao;
    private Integer IndicadorUsoConsumoPessoal;
    private ValoresNfseIbsCbsIPM Valores;

    public void setFinalidadeNfse(Object value) {
        this.FinalidadeNfse = value;
    }

    public void setCodigoIndicadorOperacao(String value) {
        this.CodigoIndicadorOperacao = value;
    }

    public void setIndicadorUsoConsumoPessoal(Integer value) {
        this.IndicadorUsoConsumoPessoal = value;
    }

    public void setValores(ValoresNfseIbsCbsIPM value) {
        this.Valores = value;
    }
}
