/*
 * Writes this provider's ISS totals group and ISS ST group with XStreamUtil. It checks that each
 * value set comes out under its element name with two decimal places.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.infisc.xstream;

import static org.junit.jupiter.api.Assertions.assertTrue;

import br.telnerio.commons.core.documentosfiscais.xstreamconverter.XStreamUtil;

import java.math.BigDecimal;

import org.junit.jupiter.api.Test;

/**
 * The Infisc NFS-e XML as ProvedorInfisc writes it: the ISS values of the totals and of a service item.
 */
class InfiscXmlTest {

    @Test
    void escreveValoresDoIssComNomesEmMinusculas() {
        ISSInfisc iss = new ISSInfisc();
        iss.setvBCISS(new BigDecimal("100.00"));
        iss.setvISS(new BigDecimal("5.00"));
        String xml = XStreamUtil.toXml(iss, false, ISSInfisc.class);
        // Only the two values set are checked; the rest of the group's output is not asserted.
        assertTrue(xml.contains("<vBCISS>100.00</vBCISS>"), xml);
        assertTrue(xml.contains("<vISS>5.00</vISS>"), xml);

        IssSTInfisc issSt = new IssSTInfisc();
        issSt.setvBCST(new BigDecimal("80.00"));
        String xmlSt = XStreamUtil.toXml(issSt, false, IssSTInfisc.class);
        assertTrue(xmlSt.contains("<vBCST>80.00</vBCST>"), xmlSt);
    }
}
