/*
 * Parses three MDF-e replies and a freight payment fragment with XStreamUtil.toObject, and
 * serializes two manifest parts with toXml, so codes are checked in both directions. The status,
 * situation and unclosed-manifest replies each compare a boxed Integer status with equals, so
 * their getters have to return Integer. The serialization cases set enum constants and look for
 * the layout's zero-padded codes in the output.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.mdfe.pojo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import br.telnerio.commons.core.documentosfiscais.xstreamconverter.XStreamUtil;
import br.telnerio.commons.domain.pojo.enuns.manifesto.IndicadorFormaPagamento;
import br.telnerio.commons.domain.pojo.enuns.manifesto.TipoCarga;
import br.telnerio.commons.domain.pojo.enuns.manifesto.TipoUnidadeMedidaPesoMercadoria;

import org.junit.jupiter.api.Test;

/**
 * SEFAZ's MDF-e replies (service status, situation, open manifests) as the services read them, and their codes
 * compared as MdfeManager compares them; the freight payment group's form of payment by the layout's code; the
 * load's unit and cargo type, which the manifest's screen picks from their enums, written as the layout's codes.
 */
class RetornosMdfeXmlTest {

    @Test
    void servicoEmOperacaoQuandoSefazResponde107() {
        RetornoConsultaStatusServicoMDFE retorno = XStreamUtil.toObject(
                "<retConsStatServMDFe xmlns=\"http://www.portalfiscal.inf.br/mdfe\" versao=\"3.00\"><tpAmb>2</tpAmb>"
                        + "<cStat>107</cStat><xMotivo>Servico em Operacao</xMotivo><tMed>1</tMed></retConsStatServMDFe>",
                RetornoConsultaStatusServicoMDFE.class);

        assertTrue(retorno.getCodigoStatus().equals(107));
    }

    @Test
    void consultaDaSituacaoTrazManifestoAutorizado() {
        RetornoConsultaMDFE retorno = XStreamUtil.toObject(
                "<retConsSitMDFe xmlns=\"http://www.portalfiscal.inf.br/mdfe\" versao=\"3.00\"><tpAmb>2</tpAmb>"
                        + "<cStat>100</cStat><xMotivo>Autorizado o uso do MDF-e</xMotivo><cUF>43</cUF></retConsSitMDFe>",
                RetornoConsultaMDFE.class);

        assertTrue(retorno.getCodigoStatus().equals(100));
    }

    @Test
    void consultaDeNaoEncerradosTrazManifestosEmAberto() {
        RetornoConsultaMDFENaoEncerrado retorno = XStreamUtil.toObject(
                "<retConsMDFeNaoEnc xmlns=\"http://www.portalfiscal.inf.br/mdfe\" versao=\"3.00\"><tpAmb>2</tpAmb>"
                        + "<cStat>111</cStat><xMotivo>Consulta nao encerrados localizou MDF-e</xMotivo><cUF>43</cUF></retConsMDFeNaoEnc>",
                RetornoConsultaMDFENaoEncerrado.class);

        // This reply lists no manifests, so only the status mapping is tested, not the list of
        // open ones.
        assertTrue(retorno.getCodigoStatus().equals(111));
    }

    @Test
    void formaDePagamentoDoFreteSegueOCodigoDoLayout() {
        InformacaoPagamentoFreteMDFE pagamento = XStreamUtil.toObject("<infPag><xNome>Transportes LTDA</xNome>"
                + "<CNPJ>11222333000181</CNPJ><vContrato>1500.00</vContrato><indPag>1</indPag></infPag>", InformacaoPagamentoFreteMDFE.class);

        // indPag 1 maps to APRAZO. The other elements only show that the group parses around the
        // indicator.
        assertEquals(IndicadorFormaPagamento.APRAZO, pagamento.getIndicadorFormaPagamento());
    }

    @Test
    void unidadeETipoDeCargaEscolhidosNaTelaSaemPeloCodigoDoLayout() {
        TotalizadorMDFE totalizador = new TotalizadorMDFE();
        // Only the enum is set and the other fields stay unset. The checks below look for a
        // substring, so missing elements do not make them fail.
        totalizador.setTipoUnidadeMercadoria(TipoUnidadeMedidaPesoMercadoria.KG);
        ProdutoPredominanteMDFE produto = new ProdutoPredominanteMDFE();
        produto.setTipoCarga(TipoCarga.CARGA_GERAL);

        // Both checks only need the element to appear somewhere in the output. KG has to be
        // written as 01 and CARGA_GERAL as 05, with the leading zero kept, or the substring is not
        // found.
        assertTrue(XStreamUtil.toXml(totalizador, false, TotalizadorMDFE.class).contains("<cUnid>01</cUnid>"));
        assertTrue(XStreamUtil.toXml(produto, false, ProdutoPredominanteMDFE.class).contains("<tpCarga>05</tpCarga>"));
    }
}
