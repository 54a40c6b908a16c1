/*
 * Round-trips the ICMS group of an NF-e item through XStreamUtil. A group is built with only the
 * origin set and written out, and the text is checked for the origin code and for the CST the
 * group emits by itself. The text is then read back to confirm the CstICMS each group resolves to
 * and the flags that hang on that value. A second test holds a CST 00 group as a plain Object and
 * checks that it answers as IcmsTributadoNFE with the inner group's values.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.impostos;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.impostos.icms.Icms00NFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.impostos.icms.Icms10NFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.impostos.icms.Icms60NFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.impostos.icms.IcmsTributadoNFE;
import br.telnerio.commons.core.documentosfiscais.xstreamconverter.XStreamUtil;
import br.telnerio.commons.domain.pojo.enuns.CstICMS;
import br.telnerio.commons.domain.pojo.enuns.OrigemProduto;

import java.math.BigDecimal;

import org.junit.jupiter.api.Test;

/**
 * The ICMS groups of substitution items in the NF-e/NFC-e XML: the generators build ICMS60 and ICMS10 with the origin
 * only, so each group writes its own CST (60: ST charged before, 10: taxed with ST), and a CST 60 read back is the
 * SUBSTITUICAO_TRIBUTARIA that the NFC-e and SPED code branch on.
 */
class ImpostoIcmsStXmlTest {

    @Test
    void gruposDeSubstituicaoEscrevemELeemSuaCst() {
        // como GeraXmlNfce monta o item com CST 60 e GeradorXMLNFE o de CST 10: so a origem
        ImpostoIcmsNFE grupo60 = new ImpostoIcmsNFE();
        Icms60NFE icms60 = new Icms60NFE();
        // The CST is never set here, so the assertion below passes only if Icms60NFE writes CST 60
        // by itself.
        icms60.setOrigem(OrigemProduto.NACIONAL);
        grupo60.setIcms60(icms60);
        String xml60 = XStreamUtil.toXml(grupo60, false, ImpostoIcmsNFE.class);
        // orig must come before CST inside ICMS60, and NACIONAL must write as 0. Changing the
        // field order in the group breaks this exact substring.
        assertTrue(xml60.contains("<ICMS60><orig>0</orig><CST>60</CST>"), xml60);

        ImpostoIcmsNFE grupo10 = new ImpostoIcmsNFE();
        Icms10NFE icms10 = new Icms10NFE();
        // ESTRANGEIRA_IMPORTACAO_DIRETA must write as 1, which keeps the origin code apart from
        // the CST 10 checked next.
        icms10.setOrigem(OrigemProduto.ESTRANGEIRA_IMPORTACAO_DIRETA);
        grupo10.setIcms10(icms10);
        String xml10 = XStreamUtil.toXml(grupo10, false, ImpostoIcmsNFE.class);
        assertTrue(xml10.contains("<ICMS10><orig>1</orig><CST>10</CST>"), xml10);

        // lido de volta: 60 e ST cobrada anteriormente, sem calculo de ICMS proprio; 10 calcula ICMS e ST
        ImpostoIcmsNFE lido = (ImpostoIcmsNFE) XStreamUtil.toObject(xml60, ImpostoIcmsNFE.class);
        // Reading xml60 back must map the written CST 60 to SUBSTITUICAO_TRIBUTARIA, so the code
        // the group writes and the enum's id have to agree.
        assertEquals(CstICMS.SUBSTITUICAO_TRIBUTARIA, lido.getIcms60().getSituacaoTributaria());
        assertTrue(lido.getIcms60().getSituacaoTributaria().isIcmsStAnterior());
        ImpostoIcmsNFE lido10 = (ImpostoIcmsNFE) XStreamUtil.toObject(xml10, ImpostoIcmsNFE.class);
        assertEquals(CstICMS.TRIBUTADO_COM_SUBSTITUICAO_TRIBUTARIA, lido10.getIcms10().getSituacaoTributaria());
        // For CST 10 the enum must require the ST base-calculation modality, while CST 60 above
        // answers isIcmsStAnterior instead.
        assertTrue(lido10.getIcms10().getSituacaoTributaria().isModalidadeBaseCalculoIcmsSTObrigatoria());
    }

    @Test
    void icmsDaNotaOriginalLidoPeloSintegraTrazOIcmsProprioDoGrupo() {
        // Sintegra.buscarDadosIcmsNotaOriginal hands the item's ICMS on; 88STES / 88STITNF test it with instanceof
        ImpostoIcmsNFE grupo00 = new ImpostoIcmsNFE();
        Icms00NFE icms00 = new Icms00NFE();
        icms00.setValorBase(new BigDecimal("100.00"));
        icms00.setAliquota(new BigDecimal("18.00"));
        icms00.setValor(new BigDecimal("18.00"));
        grupo00.setIcms00(icms00);
        // The instanceof below can only be true if ImpostoIcmsNFE itself extends or implements
        // IcmsTributadoNFE, because grupo00's runtime class is exactly ImpostoIcmsNFE.
        Object imposto = grupo00;
        assertTrue(imposto instanceof IcmsTributadoNFE);
        // Base and value were set only on icms00, so the group's getters must reach them there:
        // base 100.00 at rate 18.00 gives 18.00. BigDecimal equals also compares scale, so 100.0
        // would fail.
        assertEquals(new BigDecimal("100.00"), ((IcmsTributadoNFE) imposto).getValorBase());
        assertEquals(new BigDecimal("18.00"), ((IcmsTributadoNFE) imposto).getValor());
    }
}
