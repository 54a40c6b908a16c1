/*
 * Holds one product entry of an FGF tax answer, split into five parts kept as nested static
 * classes: the client's product, the integrator's product, exit tax, federal tax and
 * classification details. Each part is a plain holder filled through its setters. Nothing here
 * fills in defaults, so any part never set stays null, and readers must check before descending,
 * as in getSaida().getCest(). TributacoesFGF keeps a list of these.
 */
package br.telnerio.commons.modulo.integracao.integracaofiscal.FGF.xstream;

import java.math.BigDecimal;

/**
 * Um segmento (produto) do retorno do integrador: produto do cliente, produto, tributações de saída e federal e detalhes.
 */
public class SegmentoFGF {

    /**
     * The five parts are independent objects; a segment may have a produto but no saida, so code
     * that reads a segment must handle each part separately.
     */
    private ProdutoClienteFGF produtoCliente;
    private ProdutoFGF produto;
    private SaidaFGF saida;
    private FederalFGF federal;
    private DetalhesFGF detalhes;

    /**
     * Getters hand back the stored part itself, not a copy, so setting fields on it changes this
     * segment.
     */
    public ProdutoClienteFGF getProdutoCliente() {
        return produtoCliente;
    }

    /**
     * Setters replace the whole part; the previous object is neither merged nor copied.
     */
    public void setProdutoCliente(ProdutoClienteFGF valor) {
        produtoCliente = valor;
    }

    public ProdutoFGF getProduto() {
        return produto;
    }

    public void setProduto(ProdutoFGF valor) {
        produto = valor;
    }

    public SaidaFGF getSaida() {
        return saida;
    }

    public void setSaida(SaidaFGF valor) {
        saida = valor;
    }

    public FederalFGF getFederal() {
        return federal;
    }

    public void setFederal(FederalFGF valor) {
        federal = valor;
    }

    public DetalhesFGF getDetalhes() {
        return detalhes;
    }

    public void setDetalhes(DetalhesFGF valor) {
        detalhes = valor;
    }

    /** Produto como o cliente o cadastrou (código interno e descrição). */
    public static class ProdutoClienteFGF {

        /**
         * The client's own code is text, so a code such as 000123 keeps its leading zeros.
         */
        private String codigoInterno;
        private String descricaoProdutoCliente;

        public String getCodigoInterno() {
            return codigoInterno;
        }

        public void setCodigoInterno(String valor) {
            codigoInterno = valor;
        }

        public String getDescricaoProdutoCliente() {
            return descricaoProdutoCliente;
        }

        public void setDescricaoProdutoCliente(String valor) {
            descricaoProdutoCliente = valor;
        }
    }

    /** Produto na base do integrador (EAN e descrição). */
    public static class ProdutoFGF {

        /**
         * EAN as text: barcodes can start with zero and can have 13 digits, beyond the int range
         * of 2147483647, so a numeric type would corrupt them.
         */
        private String codigoEan;
        private String descricaoProduto;

        public String getCodigoEan() {
            return codigoEan;
        }

        public void setCodigoEan(String valor) {
            codigoEan = valor;
        }

        public String getDescricaoProduto() {
            return descricaoProduto;
        }

        public void setDescricaoProduto(String valor) {
            descricaoProduto = valor;
        }
    }

    /** Tributação de saída (ICMS, CSOSN, redução, FCP, CFOP, CEST, benefício). */
    public static class SaidaFGF {

        /**
         * CST and CSOSN sit side by side; nothing here forces only one of them to be filled.
         */
        private String icmsCstSaida;
        private String icmsCsosnSaida;
        /**
         * Amounts and rates are BigDecimal so decimal values keep their exact digits; this class
         * applies no scale or rounding.
         */
        private BigDecimal baseReduzida;
        private BigDecimal fcpSaida;
        private BigDecimal icmsSaidaCheia;
        /**
         * motDesICMSout and cBenefout keep their spelling in the accessors; getcBenefout gives the
         * bean property cBenefout.
         */
        private String motDesICMSout;
        private String cfopOut;
        private String cest;
        private String cBenefout;

        public String getIcmsCstSaida() {
            return icmsCstSaida;
        }

        public void setIcmsCstSaida(String valor) {
            icmsCstSaida = valor;
        }

        public String getIcmsCsosnSaida() {
            return icmsCsosnSaida;
        }

        public void setIcmsCsosnSaida(String valor) {
            icmsCsosnSaida = valor;
        }

        public BigDecimal getBaseReduzida() {
            return baseReduzida;
        }

        public void setBaseReduzida(BigDecimal valor) {
            baseReduzida = valor;
        }

        public BigDecimal getFcpSaida() {
            return fcpSaida;
        }

        public void setFcpSaida(BigDecimal valor) {
            fcpSaida = valor;
        }

        /**
         * icmsSaidaCheia sits beside baseReduzida, and nothing here derives one from the other.
         */
        public BigDecimal getIcmsSaidaCheia() {
            return icmsSaidaCheia;
        }

        public void setIcmsSaidaCheia(BigDecimal valor) {
            icmsSaidaCheia = valor;
        }

        public String getMotDesICMSout() {
            return motDesICMSout;
        }

        public void setMotDesICMSout(String valor) {
            motDesICMSout = valor;
        }

        public String getCfopOut() {
            return cfopOut;
        }

        public void setCfopOut(String valor) {
            cfopOut = valor;
        }

        public String getCest() {
            return cest;
        }

        public void setCest(String valor) {
            cest = valor;
        }

        public String getcBenefout() {
            return cBenefout;
        }

        public void setcBenefout(String valor) {
            cBenefout = valor;
        }
    }

    /** Tributação federal (PIS/COFINS de entrada e saída, natureza da receita). */
    public static class FederalFGF {

        /**
         * One CST each for exit and entry, shared by PIS and COFINS, while the rates are split by
         * tax and by direction: four BigDecimal values in all.
         */
        private String piscofinsCstSaida;
        private String piscofinsCstEntrada;
        /**
         * A null rate means not set, which is distinct from BigDecimal.ZERO, so code comparing
         * rates must handle both.
         */
        private BigDecimal pisSaida;
        private BigDecimal pisEntrada;
        private BigDecimal cofinsSaida;
        private BigDecimal cofinsEntrada;
        private String piscofinsNatRec;

        public String getPiscofinsCstSaida() {
            return piscofinsCstSaida;
        }

        public void setPiscofinsCstSaida(String valor) {
            piscofinsCstSaida = valor;
        }

        public String getPiscofinsCstEntrada() {
            return piscofinsCstEntrada;
        }

        public void setPiscofinsCstEntrada(String valor) {
            piscofinsCstEntrada = valor;
        }

        public BigDecimal getPisSaida() {
            return pisSaida;
        }

        public void setPisSaida(BigDecimal valor) {
            pisSaida = valor;
        }

        public BigDecimal getPisEntrada() {
            return pisEntrada;
        }

        public void setPisEntrada(BigDecimal valor) {
            pisEntrada = valor;
        }

        public BigDecimal getCofinsSaida() {
            return cofinsSaida;
        }

        public void setCofinsSaida(BigDecimal valor) {
            cofinsSaida = valor;
        }

        public BigDecimal getCofinsEntrada() {
            return cofinsEntrada;
        }

        public void setCofinsEntrada(BigDecimal valor) {
            cofinsEntrada = valor;
        }

        public String getPiscofinsNatRec() {
            return piscofinsNatRec;
        }

        public void setPiscofinsNatRec(String valor) {
            piscofinsNatRec = valor;
        }
    }

    /** Classificação do produto (NCM, exceção e origem). */
    public static class DetalhesFGF {

        /**
         * NCM and its exception code are text, so an eight-digit NCM that begins with 0 keeps the
         * zero.
         */
        private String ncm;
        private String ncm_ex;
        /**
         * tipoProduto is free text; no set of allowed values is enforced here.
         */
        private String tipoProduto;

        public String getNcm() {
            return ncm;
        }

        public void setNcm(String valor) {
            ncm = valor;
        }

        public String getNcm_ex() {
            return ncm_ex;
        }

        public void setNcm_ex(String valor) {
            ncm_ex = valor;
        }

        public String getTipoProduto() {
            return tipoProduto;
        }

        public void setTipoProduto(String valor) {
            tipoProduto = valor;
        }
    }
}
