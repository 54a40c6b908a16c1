/*
 * Checks that the totals declared in an electronic invoice match values recomputed from its items
 * and payment details, and throws UnicoMensagemUsuarioException at the first mismatch. The
 * constructor takes the total group, item list and payment group from one InformacaoNFE. validar
 * first accumulates item sums and payment sums into the instance's BigDecimal fields, then
 * compares them with the declared ICMS totals, the optional ISS totals and finally the declared
 * grand total. The accumulators start at zero and are never reset, so each instance is meant for
 * one validar call.
 */
package evdemex.nfce;

import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.DetalheFormaPagamentoNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.DetalheNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.InformacaoNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.PagamentoNFE4;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.TotalIcmsNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.TotalIssNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.TotalNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.impostos.ImpostoIcmsNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.impostos.icms.IcmsTributadoNFE;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;

import java.math.BigDecimal;
import java.util.List;

import static java.math.BigDecimal.ZERO;

import unnamed.XorStringDecoderB;

public class ValidarTotalNfce {
    
    private TotalNFE totalNFE;
    private PagamentoNFE4 pagamento;
    private List<DetalheNFE> itens;
    private List<DetalheFormaPagamentoNFE> meiosPagamento;
    
    private BigDecimal baseIcms = ZERO;
    private BigDecimal icms = ZERO;
    private BigDecimal baseIss = ZERO;
    private BigDecimal iss = ZERO;
    private BigDecimal produtos = ZERO;
    private BigDecimal servicos = ZERO;
    private BigDecimal descontos = ZERO;    
    private BigDecimal total = ZERO;
    private BigDecimal impostoAproximado = ZERO;
    private BigDecimal totalPagamentos = ZERO;
    
    /**
     * The payment group must be non-null here, because its details list is read directly.
     */
    public ValidarTotalNfce(InformacaoNFE informacao) {
        this.totalNFE = informacao.getTotal();
        this.itens = informacao.getItens();
        this.pagamento = informacao.getPagamento();
        this.meiosPagamento = informacao.getPagamento().getDetalhes();
    }
    
    /**
     * The summing steps must run before the checks, since the checks read the accumulated fields.
     * ICMS totals are compared before ISS and payments, so a bad ICMS figure is the error reported
     * even if later groups also differ.
     */
    public void validar() throws UnicoMensagemUsuarioException {
        this.somarItens();
        this.somarMeiosPagamento();
        this.validarICMS();
        this.validarISS();
        this.validarPagamentos();                
    }
    
    private void validarICMS() throws UnicoMensagemUsuarioException {
        final TotalIcmsNFE totalIcms = this.totalNFE.getTotalIcms();
        
        // compareTo ignores scale, so a declared 10.0 equals a computed 10.00, whereas equals
        // would treat them as different.
        if (totalIcms.getBaseIcms().compareTo(this.baseIcms) != 0) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + totalIcms.getBaseIcms() + XorStringDecoderB.decode("") + this.baseIcms + XorStringDecoderB.decode(""));
        }
        if (totalIcms.getIcms().compareTo(this.icms) != 0) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + totalIcms.getIcms() + XorStringDecoderB.decode("") + this.icms + XorStringDecoderB.decode(""));
        }
        if (totalIcms.getDescontos().compareTo(this.descontos) != 0) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + totalIcms.getDescontos() + XorStringDecoderB.decode("") + this.descontos + XorStringDecoderB.decode(""));
        }
        if (totalIcms.getProdutos().compareTo(this.produtos) != 0) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + totalIcms.getProdutos() + XorStringDecoderB.decode("") + this.produtos + XorStringDecoderB.decode(""));
        }
        if (totalIcms.getTotal().compareTo(this.total) != 0) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + totalIcms.getTotal() + XorStringDecoderB.decode("") + this.total + XorStringDecoderB.decode(""));
        }
        // The declared approximate-tax total is compared with the sum of the per-item values that
        // were present, so items without that value count as zero.
        if (totalIcms.getValorAproximadoTributos().compareTo(this.impostoAproximado) != 0) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + totalIcms.getValorAproximadoTributos() + XorStringDecoderB.decode("") + this.impostoAproximado + XorStringDecoderB.decode(""));
        }                
    }
    
    private void validarISS() throws UnicoMensagemUsuarioException {
        // The ISS group is optional. When it is present, the services total is always checked, but
        // the base and tax values are checked only if they are declared.
        if (this.totalNFE.getTotalIss() != null) {
            final TotalIssNFE totalIss = this.totalNFE.getTotalIss();
            
            if (totalIss.getServicos().compareTo(this.servicos) != 0) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + totalIss.getServicos() + XorStringDecoderB.decode("") + this.servicos + XorStringDecoderB.decode(""));
            }
            if (totalIss.getBaseIss() != null && totalIss.getBaseIss().compareTo(this.baseIss) != 0) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + totalIss.getBaseIss() + XorStringDecoderB.decode("") + this.baseIss + XorStringDecoderB.decode(""));
            }
            if (totalIss.getIss() != null && totalIss.getIss().compareTo(this.iss) != 0) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + totalIss.getIss() + XorStringDecoderB.decode("") + this.iss + XorStringDecoderB.decode(""));
            }
        }
    }
    
    private void validarPagamentos() throws UnicoMensagemUsuarioException {
        // The getValorTroco amount is subtracted from the sum of payment methods. For example,
        // payments of 50.00 with 7.50 returned gives 42.50, which must equal the invoice total.
        if (this.pagamento != null && this.pagamento.getValorTroco() != null) {
            this.totalPagamentos = this.totalPagamentos.subtract(this.pagamento.getValorTroco());
        }
        // The comparison uses the declared ICMS-group total rather than the recomputed total. By
        // this point validarICMS has already shown the two are equal.
        if (this.totalPagamentos.compareTo(this.totalNFE.getTotalIcms().getTotal()) != 0) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + this.totalPagamentos + XorStringDecoderB.decode("") + this.totalNFE.getTotalIcms().getTotal() + XorStringDecoderB.decode(""));
        }                
    }
    
    /**
     * Walks every item once and adds its figures to the running sums. An item can contribute to
     * both the ICMS and the ISS sums if it carries both groups.
     */
    private void somarItens() {
        for (DetalheNFE item : this.itens) {
            final ImpostoIcmsNFE icms = item.getImposto().getIcms();
            
            // Only items with an ICMS group add to the ICMS base, ICMS value and product sums.
            // Among the ICMS groups, only the six read below are summed.
            if (icms != null) {
                this.baseIcms = this.baseIcms.add(this.getBaseIcms(icms.getIcms00()));
                this.baseIcms = this.baseIcms.add(this.getBaseIcms(icms.getIcms10()));
                this.baseIcms = this.baseIcms.add(this.getBaseIcms(icms.getIcms20()));
                this.baseIcms = this.baseIcms.add(this.getBaseIcms(icms.getIcms70()));
                this.baseIcms = this.baseIcms.add(this.getBaseIcms(icms.getIcms90()));
                this.baseIcms = this.baseIcms.add(this.getBaseIcms(icms.getIcmsSn900()));

                this.icms = this.icms.add(this.getValorIcms(icms.getIcms00()));
                this.icms = this.icms.add(this.getValorIcms(icms.getIcms10()));
                this.icms = this.icms.add(this.getValorIcms(icms.getIcms20()));
                this.icms = this.icms.add(this.getValorIcms(icms.getIcms70()));
                this.icms = this.icms.add(this.getValorIcms(icms.getIcms90()));
                this.icms = this.icms.add(this.getValorIcms(icms.getIcmsSn900()));                    
                
                // The running product sum is rounded to two places half-even after each addition.
                // For example, a running sum of 10.125 becomes 10.12, and 10.135 becomes 10.14.
                this.produtos = this.produtos.add(item.getProduto().getValorBruto()).setScale(2, BigDecimal.ROUND_HALF_EVEN);
            }
            // Items with an ISS group add their gross value to the services sum. Their ISS base
            // and value must be non-null, because they are added without a check.
            if (item.getImposto().getIss() != null) {
                this.baseIss = this.baseIss.add(item.getImposto().getIss().getValorBase());
                this.iss = this.iss.add(item.getImposto().getIss().getValor());
                this.servicos = this.servicos.add(item.getProduto().getValorBruto());
            }
            if (item.getImposto().getValorAproximadoImpostos() != null) {
                this.impostoAproximado = this.impostoAproximado.add(item.getImposto().getValorAproximadoImpostos());
            }
            if (item.getProduto().getDesconto() != null) {
                this.descontos = this.descontos.add(item.getProduto().getDesconto());
            }
            
            // Every item's net value goes into the total, whatever taxes it carries. The sum is
            // rounded to two places after each item, in the same way as the product sum.
            this.total = this.total.add(item.getValorLiquido()).setScale(2, BigDecimal.ROUND_HALF_EVEN);
        }
    }
    
    private void somarMeiosPagamento() {
        // Each payment detail's value is added as given, so each one must be non-null. An empty
        // list leaves the sum at zero.
        for (DetalheFormaPagamentoNFE meioPagamento : this.meiosPagamento) {
            this.totalPagamentos = this.totalPagamentos.add(meioPagamento.getValor());         
        }
    }
    
    /**
     * A missing ICMS group contributes zero. This lets the caller add all six groups for an item
     * when typically only one of them is filled.
     */
    private BigDecimal getBaseIcms(IcmsTributadoNFE icmsTributado) {
        return icmsTributado != null ? icmsTributado.getValorBase() : ZERO;
    }
    
    private BigDecimal getValorIcms(IcmsTributadoNFE icmsTributado) {
        return icmsTributado != null ? icmsTributado.getValor() : ZERO;
    }
}
