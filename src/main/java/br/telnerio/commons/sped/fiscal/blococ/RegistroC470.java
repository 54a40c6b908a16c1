/*
 * Holds one item of an ECF document (record C470) and renders it as a SPED fiscal layout line.
 * Each item points back to its RegistroC460 through cupomFiscal, set by RegistroC460.addItem, and
 * validation messages reach through that document and its reduction Z to name the COO and ECF
 * number. PIS and COFINS start at zero and accumulate through the soma methods without the sign
 * filter used by the document, while the other numeric fields start null and are set directly.
 * validarRegistro collects errors for a zero item number, a blank product code or a missing CFOP
 * instead of throwing.
 */
package br.telnerio.commons.sped.fiscal.blococ;

import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.sped.fiscal.RegistroSped;
import br.telnerio.commons.sped.fiscal.RegistroSpedFiscalAnotacao;
import br.telnerio.commons.sped.fiscal.SpedException;
import br.telnerio.commons.sped.fiscal.interfaces.RegistroBlocoC;

import java.math.BigDecimal;
import java.util.List;

import unnamed.XorStringDecoderB;

@RegistroSpedFiscalAnotacao(registro = "C470", descricao = "Itens do documento fiscal emitido por ECF (Código 02 e 2D)")
public class RegistroC470 extends RegistroSped implements RegistroBlocoC {

    public static final long serialVersionUID = 7953187321687944147L;

    private Integer numeroItem;
    private String codigoProduto;
    /**
     * No default value, so getLayout passes whatever was set, possibly null, to appendNumero.
     */
    private BigDecimal quantidade;
    private BigDecimal quantidadeCancelada;
    private String unidadeMedida;
    private BigDecimal valorTotal;
    private String situacaoTributaria;
    private BigDecimal aliquotaICMS;
    /**
     * Starts at zero; somaValorPIS adds any value, including negative ones, unlike
     * RegistroC460.somaValorPis.
     */
    private BigDecimal valorPIS = BigDecimal.ZERO;
    private BigDecimal valorCofins = BigDecimal.ZERO;
    private String cfop;
    /**
     * Back-reference to the owning document; getNumeroECF and every validation message depend on
     * it.
     */
    private RegistroC460 cupomFiscal;
    private String tipo;

    public Integer getNumeroItem() {
        return numeroItem;
    }

    public void setNumeroItem(final Integer numeroItem) {
        this.numeroItem = numeroItem;
    }

    public String getTipo() {
        return tipo;
    }

    public void setTipo(String tipo) {
        this.tipo = tipo;
    }

    public BigDecimal getAliquotaICMS() {
        return aliquotaICMS;
    }

    public void setAliquotaICMS(final BigDecimal aliquotaICMS) {
        this.aliquotaICMS = aliquotaICMS;
    }

    public String getCodigoProduto() {
        return codigoProduto;
    }

    public void setCodigoProduto(final String codigoInterno) {
        codigoProduto = codigoInterno;
    }

    public BigDecimal getQuantidade() {
        return quantidade;
    }

    public void setQuantidade(final BigDecimal quantidade) {
        this.quantidade = quantidade;
    }

    public BigDecimal getQuantidadeCancelada() {
        return quantidadeCancelada;
    }

    public void setQuantidadeCancelada(final BigDecimal quantidadeCancelada) {
        this.quantidadeCancelada = quantidadeCancelada;
    }

    public String getSituacaoTributaria() {
        return situacaoTributaria;
    }

    public void setSituacaoTributaria(final String situacaoTributaria) {
        this.situacaoTributaria = situacaoTributaria;
    }

    public String getUnidadeMedida() {
        return unidadeMedida;
    }

    public void setUnidadeMedida(final String unidadeMedida) {
        this.unidadeMedida = unidadeMedida;
    }

    public BigDecimal getValorCofins() {
        return valorCofins;
    }

    /**
     * No sign filter: adding -0.10 to 1.00 leaves 0.90, and a null argument throws
     * NullPointerException.
     */
    public void somaValorCofins(final BigDecimal valor) {
        valorCofins = valorCofins.add(valor);
    }

    public BigDecimal getValorPIS() {
        return valorPIS;
    }

    public void somaValorPIS(final BigDecimal valor) {
        valorPIS = valorPIS.add(valor);
    }

    public BigDecimal getValorTotal() {
        return valorTotal;
    }

    public void setValorTotal(final BigDecimal valorTotal) {
        this.valorTotal = valorTotal;
    }

    public RegistroC460 getCupomFiscal() {
        return cupomFiscal;
    }

    public void setCupomFiscal(final RegistroC460 cupomFiscal) {
        this.cupomFiscal = cupomFiscal;
    }

    public String getCfop() {
        return cfop;
    }

    public void setCfop(final String cfop) {
        this.cfop = cfop;
    }

    @Override
    public String getLayout() {
        final StringBuilder builder = new StringBuilder();
        appendString(builder, getRegistro());
        appendString(builder, getCodigoProduto());
        // Both quantities use 3 decimal places; total, ICMS rate, PIS and COFINS use 2.
        appendNumero(builder, getQuantidade(), 3);
        appendNumero(builder, getQuantidadeCancelada(), 3);
        appendString(builder, getUnidadeMedida());
        appendNumero(builder, getValorTotal(), 2);
        appendString(builder, getSituacaoTributaria());
        appendString(builder, getCfop());
        // The ICMS rate is written after situation and CFOP, matching the field order of this
        // record.
        appendNumero(builder, getAliquotaICMS(), 2);

        // When the flag is off, two appendString calls take the place of PIS and COFINS so the
        // field count stays the same.
        if (isEnviarDadosPisCofinsSpedFiscal()) {
            appendNumero(builder, getValorPIS(), 2);
            appendNumero(builder, getValorCofins(), 2);
        } else {
            appendString(builder, "");
            appendString(builder, "");
        }

        appendFim(builder);
        return builder.toString();
    }

    @Override
    public List<SpedException> validarRegistro() throws SpedException {
        // Comparing the Integer with 0 unboxes it, so a null item number throws
        // NullPointerException here instead of being reported.
        if (getNumeroItem() == 0) {
            // Building this message calls getCupomFiscal().getCoo(), so an item never passed to
            // addItem fails with NullPointerException.
            getExcecoes().add(
                    new SpedException(XorStringDecoderB.decode(""), getClass(),
                            XorStringDecoderB.decode("") + getCupomFiscal().getCoo() + XorStringDecoderB.decode("") + getNumeroECF() + XorStringDecoderB.decode("")));
        }

        // trim makes a whitespace-only code count as missing; a null code throws
        // NullPointerException rather than adding an error.
        if (getCodigoProduto().trim().isEmpty()) {
            getExcecoes()
                    .add(new SpedException(XorStringDecoderB.decode(""), getClass(), XorStringDecoderB.decode("") + getNumeroItem() + XorStringDecoderB.decode("")
                            + getCupomFiscal().getCoo() + XorStringDecoderB.decode("") + getNumeroECF() + XorStringDecoderB.decode("")));
        }

        // Unlike the product code, the CFOP goes through Util.stringNullOrEmpty instead of trim
        // and isEmpty.
        if (Util.stringNullOrEmpty(getCfop())) {
            getExcecoes()
                    .add(new SpedException(XorStringDecoderB.decode(""),
                            getClass(), XorStringDecoderB.decode("") + getNumeroItem() + XorStringDecoderB.decode("")
                                    + getCupomFiscal().getCoo() + XorStringDecoderB.decode("") + getNumeroECF() + XorStringDecoderB.decode("")));
        }

        // All three checks always run, so one item can add up to three errors before the list is
        // returned.
        return excecoes;
    }

    /**
     * Walks item to document to reduction to ECF; each of those links must be set or this throws
     * NullPointerException.
     */
    private Integer getNumeroECF() {
        return getCupomFiscal().getReducaoZ().getEcf().getNumeroECF();
    }
}
