/*
 * Groups a note's payment details, each written as a repeated detPag element with no wrapper, plus
 * the change value vTroco. The two lookup methods are get-or-create. They scan the list for a
 * matching detail and, if none matches, build one, append it and return it. Callers can therefore
 * fill the returned detail in place, and repeated calls with the same key reuse it. The list is
 * created on the first lookup, so a fresh object needs no setDetalhes call.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo;

import br.telnerio.commons.core.documentosfiscais.xstreamconverter.XStreamBigDecimalCasasConverter;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.enuns.nfe.FormaPagamentoNFE;
import br.telnerio.commons.domain.pojo.enuns.nfe.IndicadorPagamentoNFE;
import br.telnerio.commons.domain.pojo.enuns.nfe.TipoBandeiraNFE;
import br.telnerio.commons.domain.pojo.enuns.nfe.TipoIntegracaoNFE;
import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamConverter;
import com.thoughtworks.xstream.annotations.XStreamImplicit;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class PagamentoNFE4 {

    @XStreamImplicit(itemFieldName = "detPag")
    private List<DetalheFormaPagamentoNFE> detalhes;
    @XStreamAlias("vTroco")
    @XStreamConverter(value = XStreamBigDecimalCasasConverter.class, ints = {2})
    private BigDecimal valorTroco;

    public List<DetalheFormaPagamentoNFE> getDetalhes() {
        return detalhes;
    }

    public void setDetalhes(List<DetalheFormaPagamentoNFE> value) {
        this.detalhes = value;
    }

    public BigDecimal getValorTroco() {
        return valorTroco;
    }

    public void setValorTroco(BigDecimal value) {
        this.valorTroco = value;
    }

    /**
     * The detail of a form of payment, created and added when the payment does not have it yet.
     */
    public DetalheFormaPagamentoNFE getDetalhe(FormaPagamentoNFE forma) {
        return getDetalhe(forma, null);
    }

    /**
     * A detail matches when it has the same form and no card group. A null indicador accepts any
     * indicator, so (form, null) returns the first plain detail of that form whatever its
     * indicator. (form, X) skips details with another indicator and, if none fits, adds a new one
     * carrying X. Details created through the one-argument overload carry a null indicator.
     */
    public DetalheFormaPagamentoNFE getDetalhe(FormaPagamentoNFE forma, IndicadorPagamentoNFE indicador) {
        if (this.detalhes == null)
            this.detalhes = new ArrayList<>();
        for (DetalheFormaPagamentoNFE detalhe : this.detalhes)
            if (detalhe.getFormaPagamentoNFE() == forma && detalhe.getGrupoCartoes() == null
                    && (indicador == null || indicador == detalhe.getIndicadorFormaPagamento()))
                return detalhe;
        DetalheFormaPagamentoNFE detalhe = new DetalheFormaPagamentoNFE();
        detalhe.setFormaPagamentoNFE(forma);
        detalhe.setIndicadorFormaPagamento(indicador);
        this.detalhes.add(detalhe);
        return detalhe;
    }

    /**
     * The detail of a card (or PIX) payment by its accrediting company, brand and authorization,
     * created with its card group when the payment does not have it yet.
     */
    public DetalheFormaPagamentoNFE getDetalheCartaoCredito(Filial filial, FormaPagamentoNFE forma, String cnpjCredenciadora,
            TipoBandeiraNFE bandeira, String autorizacao, TipoIntegracaoNFE tipoIntegracao) {
        // A card detail matches only on form, brand, accrediting CNPJ and authorization.
        // tipoIntegracao and filial play no part in the match, so an existing detail is returned
        // unchanged even when they differ.
        if (this.detalhes == null)
            this.detalhes = new ArrayList<>();
        for (DetalheFormaPagamentoNFE detalhe : this.detalhes) {
            GrupoCartoesNFE grupo = detalhe.getGrupoCartoes();
            if (detalhe.getFormaPagamentoNFE() == forma && grupo != null && grupo.getBandeira() == bandeira
                    && java.util.Objects.equals(grupo.getCnpj(), cnpjCredenciadora) && java.util.Objects.equals(grupo.getAutorizacao(), autorizacao))
                return detalhe;
        }
        GrupoCartoesNFE grupo = new GrupoCartoesNFE();
        grupo.setTipoIntegracao(tipoIntegracao);
        // A value for which Util.stringNullOrEmpty holds is stored as null. The same applies to
        // the authorization below.
        grupo.setCnpj(Util.stringNullOrEmpty(cnpjCredenciadora) ? null : cnpjCredenciadora);
        grupo.setBandeira(bandeira);
        grupo.setAutorizacao(Util.stringNullOrEmpty(autorizacao) ? null : autorizacao);
        // The filial's CNPJ becomes the payee CNPJ only when a filial with a non-empty CNPJ is
        // given, and it first passes through Util.apenasNumeros. Otherwise the field stays unset.
        if (filial != null && !Util.stringNullOrEmpty(filial.getCnpj()))
            grupo.setCnpjBeneficiarioPagamento(Util.apenasNumeros(filial.getCnpj()));
        DetalheFormaPagamentoNFE detalhe = new DetalheFormaPagamentoNFE();
        detalhe.setFormaPagamentoNFE(forma);
        detalhe.setGrupoCartoes(grupo);
        this.detalhes.add(detalhe);
        return detalhe;
    }
}
