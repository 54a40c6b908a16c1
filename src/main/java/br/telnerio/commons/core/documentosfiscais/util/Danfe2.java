/*
 * Renders the DANFE PDF of an NF-e. Both public entry points go through gerar. gerar reads the XML
 * through lerNfe, fills a parameter map from the arguments and from the note's emitter,
 * identification and totals, turns each item into one row, and passes both to
 * RelatorioDocumentoFiscal. geraDanfe writes the bytes to a file and may open it, while
 * geraDanfeWeb returns the bytes as they are. All callers share one instance.
 */
package br.telnerio.commons.core.documentosfiscais.util;

import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.DetalheNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.EmitenteNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.InformacaoNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.NfeDistribuicao;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.NfeXML;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.ProdutoNFE;
import br.telnerio.commons.core.documentosfiscais.xstreamconverter.XStreamUtil;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.FileUtilDesktop;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.enuns.StatusNotaFiscal;

import java.awt.GraphicsEnvironment;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.XorStringDecoderB;

/**
 * The DANFE of an NF-e: reads the authorized (or contingency) XML and fills the DANFE layout with
 * the note's header, its items and the situation of the note.
 */
public class Danfe2 {

    /**
     * The class has no other fields, so this single eagerly built instance is reused by every
     * caller.
     */
    private static final Danfe2 INSTANCE = new Danfe2();

    public static Danfe2 getInstance() {
        return INSTANCE;
    }

    /**
     * Generates the DANFE in the program's directory under the note's key, where the e-mail and the
     * export read it, and gives the path of the PDF. Via 0 (the DANFE only viewed) opens it on the
     * screen; the other vias leave it to the caller (print, attach, merge).
     */
    public String geraDanfe(String chave, int via, byte[] logotipo, InputStream xml, boolean contingencia, String chaveDadosContingencia,
            String chaveCte, String cartaCorrecao, String arquivoLogotipo, boolean preVisualizacao, String nomeSistema, Integer casasDecimaisQuantidade,
            Filial filial, StatusNotaFiscal status) throws UnicoMensagemUsuarioException {
        // Only this path forwards casasDecimaisQuantidade; the web path always sends null, which
        // gerar turns into 2.
        byte[] pdf = gerar(chave, via, logotipo, xml, contingencia, chaveDadosContingencia, chaveCte, cartaCorrecao, arquivoLogotipo, preVisualizacao,
                nomeSistema, casasDecimaisQuantidade, filial, status);
        // Without a key, the current time in milliseconds names the file, so a keyless call gets a
        // new name instead of a fixed path.
        String nome = Util.stringNullOrEmpty(chave) ? String.valueOf(System.currentTimeMillis()) : chave;
        File arquivo = new File(Util.getArquivo(XorStringDecoderB.decryptWithFixedKey("") + nome + XorStringDecoderB.decryptWithFixedKey("")));
        Util.byteArray2File(pdf, arquivo);
        // Opening the file needs a display; a headless machine only writes the PDF and returns its
        // path.
        if (via == 0 && !GraphicsEnvironment.isHeadless()) {
            FileUtilDesktop.abrirArquivo(arquivo);
        }
        return arquivo.getAbsolutePath();
    }

    /**
     * Generates the DANFE and gives the PDF itself, for e-mail and the web.
     */
    public byte[] geraDanfeWeb(String chave, byte[] logotipo, InputStream xml, boolean contingencia, String chaveDadosContingencia, String chaveCte,
            String cartaCorrecao, String arquivoLogotipo, boolean preVisualizacao, String nomeSistema, Filial filial, StatusNotaFiscal status)
            throws UnicoMensagemUsuarioException {
        // Via is fixed at 0 here, but nothing is written or opened; via only reaches the report as
        // a parameter.
        return gerar(chave, 0, logotipo, xml, contingencia, chaveDadosContingencia, chaveCte, cartaCorrecao, arquivoLogotipo, preVisualizacao, nomeSistema,
                null, filial, status);
    }

    private byte[] gerar(String chave, int via, byte[] logotipo, InputStream xml, boolean contingencia, String chaveDadosContingencia, String chaveCte,
            String cartaCorrecao, String arquivoLogotipo, boolean preVisualizacao, String nomeSistema, Integer casasDecimaisQuantidade, Filial filial,
            StatusNotaFiscal status) throws UnicoMensagemUsuarioException {
        // A null stream, or XML whose root is neither known type, gives null and ends in the user
        // message below.
        NfeXML nfe = lerNfe(xml);
        // The message detail ends with the key, so the note that failed can be identified.
        if (nfe == null || nfe.getInformacao() == null)
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("") + chave);
        InformacaoNFE informacao = nfe.getInformacao();
        Map<String, Object> parametros = new HashMap<>();
        parametros.put(XorStringDecoderB.decryptWithFixedKey(""), chave);
        parametros.put(XorStringDecoderB.decryptWithFixedKey(""), via);
        parametros.put(XorStringDecoderB.decryptWithFixedKey(""), nomeSistema);
        // The quantity decimals default to 2 when none are given.
        parametros.put(XorStringDecoderB.decryptWithFixedKey(""), casasDecimaisQuantidade != null ? casasDecimaisQuantidade : 2);
        parametros.put(XorStringDecoderB.decryptWithFixedKey(""), contingencia);
        parametros.put(XorStringDecoderB.decryptWithFixedKey(""), chaveDadosContingencia);
        parametros.put(XorStringDecoderB.decryptWithFixedKey(""), chaveCte);
        parametros.put(XorStringDecoderB.decryptWithFixedKey(""), cartaCorrecao);
        parametros.put(XorStringDecoderB.decryptWithFixedKey(""), preVisualizacao);
        // Only the CANCELADA status sets this flag; a null status counts as not cancelled.
        parametros.put(XorStringDecoderB.decryptWithFixedKey(""), status == StatusNotaFiscal.CANCELADA);
        // The logo is a stream over the bytes when they are given, else the file path text, else
        // null. Bytes win when both are set, an empty path counts as absent, and a new stream
        // wraps the bytes on each call.
        parametros.put(XorStringDecoderB.decryptWithFixedKey(""), logotipo != null ? new ByteArrayInputStream(logotipo)
                : !Util.stringNullOrEmpty(arquivoLogotipo) ? arquivoLogotipo : null);
        // The branch's full company name is added only when a branch is given; otherwise that key
        // is absent from the map.
        if (filial != null)
            parametros.put(XorStringDecoderB.decryptWithFixedKey(""), filial.getRazaoSocialCompleta());
        EmitenteNFE emitente = informacao.getEmitente();
        // The emitter, the identification and the totals are each optional in the parsed note; a
        // missing part leaves its keys out instead of failing.
        if (emitente != null) {
            parametros.put(XorStringDecoderB.decryptWithFixedKey(""), emitente.getRazaoSocial());
            // The document number shown is the CNPJ, or the CPF when the emitter has no CNPJ.
            parametros.put(XorStringDecoderB.decryptWithFixedKey(""), emitente.getCnpj() != null ? emitente.getCnpj() : emitente.getCpf());
            parametros.put(XorStringDecoderB.decryptWithFixedKey(""), emitente.getInscricaoEstadual());
        }
        if (informacao.getIdentificacaoNFE() != null) {
            parametros.put(XorStringDecoderB.decryptWithFixedKey(""), informacao.getIdentificacaoNFE().getNumero());
            parametros.put(XorStringDecoderB.decryptWithFixedKey(""), informacao.getIdentificacaoNFE().getSerie());
            parametros.put(XorStringDecoderB.decryptWithFixedKey(""), informacao.getIdentificacaoNFE().getDataHoraEmissao());
        }
        // Both the total block and its ICMS group must be present before the total value is read.
        if (informacao.getTotal() != null && informacao.getTotal().getTotalIcms() != null)
            parametros.put(XorStringDecoderB.decryptWithFixedKey(""), informacao.getTotal().getTotalIcms().getTotal());
        // A note without an item list still gives the report an empty, non-null row list.
        List<Map<String, ?>> itens = new ArrayList<>();
        if (informacao.getItens() != null) {
            for (DetalheNFE detalhe : informacao.getItens()) {
                // Each row carries the product, tax and additional-information objects themselves
                // rather than flattened values; a null product is stored as null.
                ProdutoNFE produto = detalhe.getProduto();
                Map<String, Object> item = new HashMap<>();
                item.put(XorStringDecoderB.decryptWithFixedKey(""), detalhe.getNumeroItem());
                item.put(XorStringDecoderB.decryptWithFixedKey(""), produto);
                item.put(XorStringDecoderB.decryptWithFixedKey(""), detalhe.getImposto());
                item.put(XorStringDecoderB.decryptWithFixedKey(""), detalhe.getInformacoesAdicionais());
                itens.add(item);
            }
        }
        // The parameter map and the rows are handed over as built, and the PDF bytes come back to
        // the caller.
        return RelatorioDocumentoFiscal.gerarPdf(XorStringDecoderB.decryptWithFixedKey(""), parametros, itens);
    }

    /** The note from its XML: the authorized note with its protocol or the note alone. */
    private NfeXML lerNfe(InputStream xml) throws UnicoMensagemUsuarioException {
        if (xml == null)
            return null;
        // The whole stream is read into a string before parsing starts.
        String texto = Util.inputStream2String(xml);
        // Both root types are registered, so either the distribution form, which wraps the note
        // with its protocol, or the bare note is accepted.
        Object objeto = XStreamUtil.toObject(texto, NfeDistribuicao.class, NfeXML.class);
        // For the distribution form the inner note is returned; any other object yields null.
        if (objeto instanceof NfeDistribuicao)
            return ((NfeDistribuicao) objeto).getNfeXML();
        return objeto instanceof NfeXML ? (NfeXML) objeto : null;
    }
}
