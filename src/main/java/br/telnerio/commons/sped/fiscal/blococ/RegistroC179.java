/*
 * Holds a C179 record with five ICMS ST amounts: the interstate ST base, the ICMS to pass on or
 * deduct, the complementary ICMS for the UF, the retention base and the retained ICMS. getLayout
 * writes them after the record name in that order, each through appendNumero with 2, and ends with
 * appendFim. validarRegistro requires only the first two amounts and accepts the other three as
 * null.
 */
package br.telnerio.commons.sped.fiscal.blococ;

import br.telnerio.commons.sped.fiscal.RegistroSped;
import br.telnerio.commons.sped.fiscal.RegistroSpedFiscalAnotacao;
import br.telnerio.commons.sped.fiscal.SpedException;
import br.telnerio.commons.sped.fiscal.interfaces.RegistroBlocoC;

import java.math.BigDecimal;
import java.util.List;

import unnamed.XorStringDecoderB;

/**
 * C179 - Informações complementares ST
 */
@RegistroSpedFiscalAnotacao(registro = "C179", descricao = "Informações complementares ST")
public class RegistroC179 extends RegistroSped implements RegistroBlocoC {

    public static final long serialVersionUID = -7465383051344338239L;
    private BigDecimal valorBaseCalculoIterestadualST;
    private BigDecimal valorIcmsRepassarDeduzirST;
    private BigDecimal valorIcmsComplementarUF;
    private BigDecimal valorBaseCalculoRetencao;
    private BigDecimal valorIcmsRetencao;

    public BigDecimal getValorBaseCalculoIterestadualST() {
        return valorBaseCalculoIterestadualST;
    }

    public void setValorBaseCalculoIterestadualST(BigDecimal valorBaseCalculo) {
        this.valorBaseCalculoIterestadualST = valorBaseCalculo;
    }

    public BigDecimal getValorBaseCalculoRetencao() {
        return valorBaseCalculoRetencao;
    }

    public void setValorBaseCalculoRetencao(BigDecimal valorBaseCalculoRetencao) {
        this.valorBaseCalculoRetencao = valorBaseCalculoRetencao;
    }

    public BigDecimal getValorIcmsComplementarUF() {
        return valorIcmsComplementarUF;
    }

    public void setValorIcmsComplementarUF(BigDecimal valorIcmsComplementarUF) {
        this.valorIcmsComplementarUF = valorIcmsComplementarUF;
    }

    public BigDecimal getValorIcmsRepassarDeduzirST() {
        return valorIcmsRepassarDeduzirST;
    }

    public void setValorIcmsRepassarDeduzirST(BigDecimal repassarDeduzirST) {
        this.valorIcmsRepassarDeduzirST = repassarDeduzirST;
    }

    public BigDecimal getValorIcmsRetencao() {
        return valorIcmsRetencao;
    }

    public void setValorIcmsRetencao(BigDecimal valorSTRetencao) {
        this.valorIcmsRetencao = valorSTRetencao;
    }

    /**
     * The call order matches the order in which the fields are declared. Reordering these lines
     * changes where each value sits in the emitted line.
     */
    @Override
    public String getLayout() {
        StringBuilder sb = new StringBuilder();
        this.appendString(sb, getRegistro());
        this.appendNumero(sb, getValorBaseCalculoIterestadualST(), 2);
        this.appendNumero(sb, getValorIcmsRepassarDeduzirST(), 2);
        this.appendNumero(sb, getValorIcmsComplementarUF(), 2);
        this.appendNumero(sb, getValorBaseCalculoRetencao(), 2);
        this.appendNumero(sb, getValorIcmsRetencao(), 2);
        this.appendFim(sb);
        return sb.toString();
    }

    /**
     * Each null amount adds its own SpedException to the inherited list. A record missing both
     * valorBaseCalculoIterestadualST and valorIcmsRepassarDeduzirST gets two new entries, and a
     * zero value counts as present.
     */
    @Override
    public List<SpedException> validarRegistro() throws SpedException {
        if (getValorBaseCalculoIterestadualST() == null) {
            getExcecoes().add(new SpedException(XorStringDecoderB.decode(""), getClass(), XorStringDecoderB.decode("")));
        }
        if (getValorIcmsRepassarDeduzirST() == null) {
            getExcecoes().add(new SpedException(XorStringDecoderB.decode(""), getClass(), XorStringDecoderB.decode("")));
        }
        return excecoes;

    }
}
