/*
 * Holds one ICMS adjustment entry, made of a state code, an adjustment type and an amount set
 * directly through setters, and writes it as a single record. getLayout appends the register code,
 * the state, the enum and the amount, then six empty text fields before closing the record.
 */
package br.telnerio.commons.sped.sef.blocoe;

import br.telnerio.commons.sped.sef.RegistroSef;
import br.telnerio.commons.sped.sef.RegistroSefAnotacao;
import br.telnerio.commons.sped.sef.TipoAjusteApuracaoSef;
import br.telnerio.commons.sped.sef.interfaces.RegistroSefBlocoE;

import java.math.BigDecimal;

/**
 * Classe do Registro E350 - AJUSTES DA APURAÇÃO DO ICMS
 */
@RegistroSefAnotacao(registro = "E350", descricao = "AJUSTES DA APURAÇÃO DO ICMS")
public class RegistroE350 extends RegistroSef implements RegistroSefBlocoE {

    public static final long serialVersionUID = -4449749710024394206L;

    private String uf;

    private TipoAjusteApuracaoSef ajusteApuracaoSef;

    /**
     * Unlike the summed amounts in RegistroE330 and RegistroE340, this one has no default and
     * stays null until setValor is called; getLayout passes it on without a check.
     */
    private BigDecimal valor;

    /**
     * @return String
     */
    public String getUf() {
        return uf;
    }

    /**
     * @param uf
     */
    public void setUf(final String uf) {
        this.uf = uf;
    }

    /**
     * @return TipoAjusteApuracaoSef
     */
    public TipoAjusteApuracaoSef getAjusteApuracaoSef() {
        return ajusteApuracaoSef;
    }

    /**
     * @param ajusteApuracaoSef
     */
    public void setAjusteApuracaoSef(final TipoAjusteApuracaoSef ajusteApuracaoSef) {
        this.ajusteApuracaoSef = ajusteApuracaoSef;
    }

    /**
     * @return BigDecimal
     */
    public BigDecimal getValor() {
        return valor;
    }

    /**
     * @param valor
     */
    public void setValor(final BigDecimal valor) {
        this.valor = valor;
    }

    /*
     * (non-Javadoc)
     * 
     * @see br.telnerio.commons.sped.sef.RegistroSef#getLayout()
     */
    @Override
    public String getLayout() {
        appendString(getSb(), getRegistro());
        appendString(getSb(), getUf());
        // The enum goes through appendEnum, so its written form is decided by that helper rather
        // than here.
        appendEnum(getSb(), getAjusteApuracaoSef());
        appendNumero(getSb(), getValor(), 2);
        // Six empty strings keep the record's column count fixed; adding or removing one shifts
        // the end of the record.
        appendString(getSb(), "");
        appendString(getSb(), "");
        appendString(getSb(), "");
        appendString(getSb(), "");
        appendString(getSb(), "");
        appendString(getSb(), "");
        appendFim(getSb());
        return getSb().toString();
    }

}
