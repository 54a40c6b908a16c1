/*
 * Builds the correction-letter report of a note. The note is loaded by id and its letters are
 * fetched. The note's fields go into the report parameters, and each letter becomes one data row.
 * RelatorioDocumentoFiscal renders the PDF bytes, which are written to a file and opened only for
 * via 0. All callers use the single shared instance from getInstance.
 */
package br.telnerio.commons.core.documentosfiscais.util;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.CartaCorrecao;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscal;
import br.telnerio.commons.core.util.FileUtilDesktop;
import br.telnerio.commons.domain.regranegocio.CartaCorrecaoCommonRN;
import br.telnerio.commons.domain.regranegocio.NotaFiscalCommonRN;

import java.awt.GraphicsEnvironment;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.XorStringDecoderB;

/**
 * The printout of the correction letters (CC-e) of an NF-e: the note's data and each letter with
 * its sequence, date and text.
 */
public class CCE {

    /**
     * The class has no state besides this instance, so one object serves every caller.
     */
    private static final CCE INSTANCE = new CCE();

    public static CCE getInstance() {
        return INSTANCE;
    }

    /**
     * Generates the printout in the program's directory under the note's key, where the e-mail reads it, and gives the path of the PDF. Via 0 (the
     * print buttons) opens it on the screen, as Danfe2 does; the other vias leave it to the caller.
     */
    public String geraCCE(Long idNotaFiscal, int via) throws UnicoMensagemUsuarioException {
        NotaFiscal nota = NotaFiscalCommonRN.getInstance().buscarPorId(idNotaFiscal);
        // An unknown id stops here with a user message whose detail ends with that id.
        if (nota == null)
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("") + idNotaFiscal);
        List<CartaCorrecao> cartas = CartaCorrecaoCommonRN.getInstance().buscarListaPorIdNotaFiscal(idNotaFiscal);
        // A note with a null or empty letter list also fails here, before any report or file is
        // produced.
        if (Util.listNullOrEmpty(cartas))
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
        Map<String, Object> parametros = new HashMap<>();
        parametros.put(XorStringDecoderB.decryptWithFixedKey(""), nota.getChaveNfe());
        parametros.put(XorStringDecoderB.decryptWithFixedKey(""), nota.getNumeroNotaFiscal());
        parametros.put(XorStringDecoderB.decryptWithFixedKey(""), nota.getSerie());
        parametros.put(XorStringDecoderB.decryptWithFixedKey(""), nota.getProtocoloNfe());
        // The via is also sent to the report as a parameter, not only used below to decide whether
        // to open the file.
        parametros.put(XorStringDecoderB.decryptWithFixedKey(""), via);
        // One row per letter, in the order the business rule returns them; status and date travel
        // as their own objects.
        List<Map<String, ?>> dados = new ArrayList<>();
        for (CartaCorrecao carta : cartas) {
            Map<String, Object> linha = new HashMap<>();
            linha.put(XorStringDecoderB.decryptWithFixedKey(""), carta.getSequencia());
            linha.put(XorStringDecoderB.decryptWithFixedKey(""), carta.getDataHora());
            linha.put(XorStringDecoderB.decryptWithFixedKey(""), carta.getDescricao());
            linha.put(XorStringDecoderB.decryptWithFixedKey(""), carta.getStatus());
            dados.add(linha);
        }
        byte[] pdf = RelatorioDocumentoFiscal.gerarPdf(XorStringDecoderB.decryptWithFixedKey(""), parametros, dados);
        // The file name uses the access key, or the note id when the key is null, so the same note
        // always maps to the same path.
        File arquivo = new File(Util.getArquivo(XorStringDecoderB.decryptWithFixedKey("")
                + (nota.getChaveNfe() != null ? nota.getChaveNfe() : String.valueOf(idNotaFiscal)) + XorStringDecoderB.decryptWithFixedKey("")));
        Util.byteArray2File(pdf, arquivo);
        // Opening the file needs a display; on a headless machine the PDF is only written and its
        // path returned.
        if (via == 0 && !GraphicsEnvironment.isHeadless()) {
            FileUtilDesktop.abrirArquivo(arquivo);
        }
        return arquivo.getAbsolutePath();
    }
}
