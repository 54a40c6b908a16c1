/*
 * Carries one M605 detail line, made of a revenue code, a field number and a debit value, and
 * writes them in layout order. Its fields have no default, so they stay null until set.
 */
package br.telnerio.commons.sped.contribuicoes.blocom;

import br.telnerio.commons.sped.contribuicoes.interfaces.RegistroBlocoMPisCofins;
import br.telnerio.commons.sped.fiscal.RegistroSped;
import br.telnerio.commons.sped.fiscal.RegistroSpedFiscalAnotacao;

import java.math.BigDecimal;

@RegistroSpedFiscalAnotacao(registro = "M605", descricao = "COFINS A RECOLHER – DETALHAMENTO POR CÓDIGO DE RECEITA")
public class RegistroM605 extends RegistroSped implements RegistroBlocoMPisCofins {

    private String codigoReceita;
    private String numeroCampo;
    private BigDecimal valorDebito;

    public String getCodigoReceita() {
        return codigoReceita;
    }

    public void setCodigoReceita(String valor) {
        this.codigoReceita = valor;
    }

    public String getNumeroCampo() {
        return numeroCampo;
    }

    public void setNumeroCampo(String valor) {
        this.numeroCampo = valor;
    }

    public BigDecimal getValorDebito() {
        return valorDebito;
    }

    public void setValorDebito(BigDecimal valor) {
        this.valorDebito = valor;
    }

    /**
     * Output order is register code, field number, revenue code, then the debit with precision
     * argument 2. This differs from the order in which the fields are declared.
     */
    @Override
    public String getLayout() {
        appendString(this.getSb(), this.getRegistro());
        appendString(this.getSb(), this.getNumeroCampo());
        appendString(this.getSb(), this.getCodigoReceita());
        appendNumero(this.getSb(), this.getValorDebito(), 2);
        appendFim(this.getSb());
        return this.getSb().toString();
    }
}
