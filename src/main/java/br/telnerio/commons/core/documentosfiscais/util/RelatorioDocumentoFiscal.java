/*
 * Loads a report layout by name through RecursosDocumentosFiscais, fills it with the given
 * parameters and a data source built from the maps, and returns the exported PDF bytes. It is
 * package-private with a private constructor, so only classes in this package, such as
 * DanfeseNacional, call it as a static helper.
 */
package br.telnerio.commons.core.documentosfiscais.util;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;

import java.io.InputStream;
import java.util.List;
import java.util.Map;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperExportManager;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.data.JRMapCollectionDataSource;

import recursos.documentosfiscais.RecursosDocumentosFiscais;
import unnamed.XorStringDecoderB;

/**
 * Fills a layout of the fiscal documents' printouts kept with the program's resources and exports
 * it to PDF, as Dacte3 does for the CT-e.
 */
final class RelatorioDocumentoFiscal {

    private RelatorioDocumentoFiscal() {
    }

    static byte[] gerarPdf(String layout, Map<String, Object> parametros, List<Map<String, ?>> dados) throws UnicoMensagemUsuarioException {
        InputStream relatorio = RecursosDocumentosFiscais.get(layout);
        // A layout that cannot be found becomes a user message naming the layout, before any
        // Jasper call is made.
        if (relatorio == null)
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("") + layout);
        try {
            // Each map in dados becomes one record of the report. fillReport reads the stream as a
            // compiled report, and any fill or export failure is wrapped with its cause kept.
            return JasperExportManager.exportReportToPdf(JasperFillManager.fillReport(relatorio, parametros, new JRMapCollectionDataSource(dados)));
        } catch (JRException e) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), e);
        }
    }
}
