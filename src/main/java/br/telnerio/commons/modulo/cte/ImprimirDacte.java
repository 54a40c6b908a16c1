/*
 * Builds DACTE PDFs through Dacte3. geraDacte prefers the stored authorized XML and falls back to
 * the stored contingency XML. preVisualizarDacte uses geraDacte when either XML is stored, and
 * otherwise generates the XML with GeradorXMLCTe. Both paths end in one of two private gerar
 * overloads: one streams raw XML bytes, the other wraps a parsed CT-e in its distribution object.
 * Both fetch the filial logo through getLogo.
 */
package br.telnerio.commons.modulo.cte;

import br.telnerio.commons.core.documentosfiscais.sefaz.cte.cte3.impressao.Dacte3;
import br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo.CTeDistribuicaoInterface;
import br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo.CTeXML;
import br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo.CTeXMLNormal;
import br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo.simplificado.CTeXMLSimplificado;
import br.telnerio.commons.core.documentosfiscais.xstreamconverter.XStreamUtil;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.domain.pojo.conhecimento.ConhecimentoTransporte;
import br.telnerio.commons.domain.pojo.enuns.TipoCampoImagemParametroFilial;
import br.telnerio.commons.modulo.cadastros.regranegocio.FilialRN;
import br.telnerio.commons.modulo.cte.regranegocio.ConhecimentoTransporteRN;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import unnamed.XorStringDecoderB;

/**
 * Gera o PDF do DACTE de um conhecimento de transporte, com o logotipo da filial quando houver.
 */
public class ImprimirDacte {

    /**
     * Created lazily; getInstance is synchronized, so concurrent first calls cannot create two
     * instances.
     */
    private static ImprimirDacte instance;

    private ImprimirDacte() {
    }

    public static synchronized ImprimirDacte getInstance() {
        if (instance == null) {
            instance = new ImprimirDacte();
        }
        return instance;
    }

    /**
     * DACTE do XML guardado do conhecimento: o autorizado ou, na falta dele, o de contingencia, que guarda o CT-e sem
     * protocolo e vai para o DACTE envolvido como na pre-visualizacao.
     */
    public byte[] geraDacte(ConhecimentoTransporte conhecimento) throws UnicoMensagemUsuarioException {
        byte[] xml = conhecimento.getArquivoXmlAutorizada();
        // The contingency XML is used only when there is no authorized XML; it is decoded as UTF-8
        // and XStreamUtil maps it to either the normal or the simplified CT-e class.
        if (xml == null && conhecimento.getArquivoXmlContingencia() != null) {
            return gerar((CTeXML) XStreamUtil.toObject(new String(conhecimento.getArquivoXmlContingencia(), StandardCharsets.UTF_8),
                    CTeXMLNormal.class, CTeXMLSimplificado.class), conhecimento);
        }
        // With neither XML stored, the caller gets a user message instead of a document.
        if (xml == null) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        }
        return gerar(new ByteArrayInputStream(xml), conhecimento);
    }

    /**
     * DACTE de conferencia do conhecimento: do XML guardado para ele ou, ainda nao transmitido, do XML gerado agora
     * (sem protocolo).
     */
    public byte[] preVisualizarDacte(Long idConhecimento, Sessao sessao) throws UnicoMensagemUsuarioException {
        ConhecimentoTransporte conhecimento = ConhecimentoTransporteRN.getInstance().buscarPorId(idConhecimento);
        if (conhecimento == null) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        }
        // A stored XML wins over generating a new one, so the preview matches what was saved.
        if (conhecimento.getArquivoXmlAutorizada() != null || conhecimento.getArquivoXmlContingencia() != null) {
            return geraDacte(conhecimento);
        }
        return gerar(new GeradorXMLCTe().gerarXml(conhecimento, sessao), conhecimento);
    }

    /** DACTE de um CT-e sem protocolo: envolvido na distribuicao que o DACTE le. */
    private byte[] gerar(CTeXML cteXml, ConhecimentoTransporte conhecimento) throws UnicoMensagemUsuarioException {
        // The CT-e supplies its own distribution object, so normal and simplified CT-e each get a
        // matching wrapper, and the CT-e is then placed inside it.
        CTeDistribuicaoInterface distribuicao = cteXml.getInstanceDistribuicao();
        distribuicao.setCteXML(cteXml);
        byte[] logo = getLogo(conhecimento);
        // The logo flag mirrors whether logo bytes exist, and a stream is created only for
        // non-null bytes; the conhecimento status is passed to the DACTE as well.
        return new Dacte3().geraDacte(distribuicao, logo == null ? null : new ByteArrayInputStream(logo), logo != null,
                conhecimento.getStatus());
    }

    private byte[] getLogo(ConhecimentoTransporte conhecimento) {
        // With no filial id there is no logo, and FilialRN is not queried.
        return conhecimento.getIdFilial() == null ? null
                : FilialRN.getInstance().getImagem(conhecimento.getIdFilial(), TipoCampoImagemParametroFilial.IMAGEM_DACTE);
    }

    private byte[] gerar(InputStream xml, ConhecimentoTransporte conhecimento) throws UnicoMensagemUsuarioException {
        byte[] logo = getLogo(conhecimento);
        return new Dacte3().geraDacte(xml, logo == null ? null : new ByteArrayInputStream(logo), logo != null,
                conhecimento.getStatus());
    }
}
