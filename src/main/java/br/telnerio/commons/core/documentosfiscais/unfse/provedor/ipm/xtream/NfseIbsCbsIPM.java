/*
 * IBS/CBS block at the nfse level: purpose, operation indicator, a personal-use indicator held as
 * Integer, and the values tree. That tree reaches NfseGrupoIbsCbsIPM through ValoresNfseIbsCbsIPM
 * and TributosNfseIbsCbsIPM. Only FinalidadeNfse passes through TextoXml.texto; the other values
 * are stored as given.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.ipm.xtream;

import br.telnerio.commons.core.documentosfiscais.unfse.provedor.TextoXml;

public class NfseIbsCbsIPM {

    private String FinalidadeNfse;
    private String CodigoIndicadorOperacao;
    private Integer IndicadorUsoConsumoPessoal;
    private ValoresNfseIbsCbsIPM Valores;

    public void setFinalidadeNfse(Object value) {
        this.FinalidadeNfse = TextoXml.texto(value);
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
