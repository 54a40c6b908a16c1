/*
 * Accumulates an analytic daily summary (record C490) for one pair of tax situation and CFOP and
 * renders it as a SPED fiscal layout line. getChave joins those two fields with a hyphen, giving a
 * key under which callers can look up the accumulator for a given pair. Total, ICMS base and ICMS
 * start at zero and can be set outright or increased, and the base and ICMS sums ignore zero or
 * negative amounts. The constructor flag decides whether getLayout truncates the ICMS value to two
 * decimals or passes it to appendNumero with scale 2.
 */
package br.telnerio.commons.sped.fiscal.blococ;

import br.telnerio.commons.sped.fiscal.RegistroSped;
import br.telnerio.commons.sped.fiscal.RegistroSpedFiscalAnotacao;
import br.telnerio.commons.sped.fiscal.interfaces.RegistroBlocoC;

import java.math.BigDecimal;
import java.math.RoundingMode;

@RegistroSpedFiscalAnotacao(registro = "C490", descricao = "Registro analítico do movimento diário (Código 02 e 2D")
public class RegistroC490 extends RegistroSped implements RegistroBlocoC {

    public static final long serialVersionUID = -9115276453136377848L;

    private String situacaoTributaria;
    private BigDecimal aliquotaICMS;
    private BigDecimal valorTotal = BigDecimal.ZERO;
    private BigDecimal valorBaseICMS = BigDecimal.ZERO;
    private BigDecimal valorICMS = BigDecimal.ZERO;
    private String cfop;
    /**
     * Set only in the constructor; there is no setter, so the choice holds for the whole life of
     * the record.
     */
    private boolean truncaValores;

    public RegistroC490(boolean truncaValores) {
        this.truncaValores = truncaValores;
    }

    public BigDecimal getAliquotaICMS() {
        return aliquotaICMS;
    }

    public void setAliquotaICMS(final BigDecimal valorAliquotaICMS) {
        aliquotaICMS = valorAliquotaICMS;
    }

    public String getSituacaoTributaria() {
        return situacaoTributaria;
    }

    /**
     * For situation "060" and CFOP "5405" the key is "060-5405"; Java string concatenation writes
     * an unset field as "null".
     */
    public String getChave(){
        return situacaoTributaria + "-" + cfop;
    }

    public void setSituacaoTributaria(final String valorSituacaoTributaria) {
        this.situacaoTributaria = valorSituacaoTributaria;
    }

    public BigDecimal getValorBaseICMS() {
        return valorBaseICMS;
    }

    public void setValorBaseICMS(final BigDecimal valorBaseICMS) {
        this.valorBaseICMS = valorBaseICMS;
    }

    /**
     * Only strictly positive amounts are added; setValorBaseICMS replaces the value with no such
     * check.
     */
    public void somaValorBaseICMS(final BigDecimal valorBaseICMS) {
        if (valorBaseICMS.compareTo(BigDecimal.ZERO) > 0) {
            this.valorBaseICMS = this.valorBaseICMS.add(valorBaseICMS);
        }
    }

    public BigDecimal getValorICMS() {
        return valorICMS;
    }

    public void setValorICMS(final BigDecimal valorICMS) {
        this.valorICMS = valorICMS;
    }

    /**
     * Same positive-only rule as the base: 1.20 followed by 0 or -0.30 leaves 1.20.
     */
    public void somaValorICMS(final BigDecimal valor) {
        if (valor.compareTo(BigDecimal.ZERO) > 0) {
            valorICMS = valorICMS.add(valor);
        }
    }

    public BigDecimal getValorTotal() {
        return valorTotal;
    }

    /**
     * Any sign is added here, unlike the base and ICMS sums.
     */
    public void somaValorTotal(final BigDecimal valor) {
        valorTotal = valorTotal.add(valor);
    }

    public String getCfop() {
        return cfop;
    }

    public void setCfop(final String cfop) {
        this.cfop = cfop;
    }

    public void setValorTotal(BigDecimal valorTotal) {
        this.valorTotal = valorTotal;
    }

    @Override
    public String getLayout() {
        final StringBuilder builder = new StringBuilder();
        appendString(builder, getRegistro());
        appendString(builder, getSituacaoTributaria());
        appendString(builder, getCfop());
        appendNumero(builder, getAliquotaICMS(), 2);
        appendNumero(builder, getValorTotal(), 2);
        appendNumero(builder, getValorBaseICMS(), 2);

        // RoundingMode.DOWN drops every digit past the second, so 12.349 becomes 12.34, and the
        // result goes to the appendNumero overload that takes no scale.
        if (truncaValores) {
            appendNumero(builder, getValorICMS().setScale(2, RoundingMode.DOWN));
        } else {
            appendNumero(builder, getValorICMS(), 2);
        }

        // One more field is appended after the ICMS value, through appendString, before the line
        // ends.
        appendString(builder, "");
        appendFim(builder);

        return builder.toString();
    }
}
