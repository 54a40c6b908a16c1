/*
 * Turns a fiscal note's authorized XML into a PDF printout. The stored bytes are read as UTF-8 and
 * unmarshalled by XStreamUtil into an NFSe. The note's key, number and series, together with the
 * parsed infNFSe, then go to RelatorioDocumentoFiscal.gerarPdf, which fills the layout and exports
 * it. Callers share the single instance from getInstance, and the class keeps no state between
 * calls.
 */
package br.telnerio.commons.core.documentosfiscais.util;

import br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.pojo.nfse.NFSe;
import br.telnerio.commons.core.documentosfiscais.xstreamconverter.XStreamUtil;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscal;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.XorStringDecoderB;

/**
 * The DANFSe of a national NFS-e, made from the note's authorized XML when the national
 * environment's PDF is not at hand.
 */
public class DanfeseNacional {

    private static final DanfeseNacional INSTANCE = new DanfeseNacional();

    public static DanfeseNacional getInstance() {
        return INSTANCE;
    }

    /**
     * Fails before parsing when there is no note or no XML. It fails after parsing when XStream
     * yields no NFSe or no infNFSe, and that second message carries the note's key so the user can
     * tell which note failed.
     */
    public byte[] geraDanfeseNacional(NotaFiscal notaFiscal) throws UnicoMensagemUsuarioException {
        if (notaFiscal == null || notaFiscal.getArquivoXmlAutorizada() == null)
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
        NFSe nfse = XStreamUtil.toObject(new String(notaFiscal.getArquivoXmlAutorizada(), StandardCharsets.UTF_8), NFSe.class);
        if (nfse == null || nfse.getInfNFSe() == null)
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("") + notaFiscal.getChaveNfe());
        // The same map serves as the report's parameters and as its single data row, so the layout
        // can read these values either as parameters or as fields of one record.
        Map<String, Object> parametros = new HashMap<>();
        parametros.put(XorStringDecoderB.decryptWithFixedKey(""), notaFiscal.getChaveNfe());
        parametros.put(XorStringDecoderB.decryptWithFixedKey(""), notaFiscal.getNumeroNotaFiscal());
        parametros.put(XorStringDecoderB.decryptWithFixedKey(""), notaFiscal.getSerie());
        parametros.put(XorStringDecoderB.decryptWithFixedKey(""), nfse.getInfNFSe());
        List<Map<String, ?>> dados = new ArrayList<>();
        dados.add(parametros);
        return RelatorioDocumentoFiscal.gerarPdf(XorStringDecoderB.decryptWithFixedKey(""), parametros, dados);
    }
}
