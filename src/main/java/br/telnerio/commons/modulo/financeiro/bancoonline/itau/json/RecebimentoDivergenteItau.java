/*
 * Divergent-receipt settings for DadosBoletoItau, holding only an authorization-type code string.
 */
package br.telnerio.commons.modulo.financeiro.bancoonline.itau.json;

public class RecebimentoDivergenteItau {

    private String codigoTipoAutorizacao;

    public String getCodigoTipoAutorizacao() {
        return codigoTipoAutorizacao;
    }

    public void setCodigoTipoAutorizacao(String codigoTipoAutorizacao) {
        this.codigoTipoAutorizacao = codigoTipoAutorizacao;
    }
}
