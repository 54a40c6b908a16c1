/*
 * Feeds one distributed NF-e into a manifest and checks that the note it records carries the bare
 * access key, with the "NFe" prefix of the XML id removed.
 */
package br.telnerio.commons.domain.pojo.manifesto;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.InformacaoNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.NfeDistribuicao;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.NfeXML;

class ManifestoXMLNFeTest {

    @Test
    void chaveDaNotaSemPrefixoDoId() {
        String chave = "35240112345678000199550010000001231000001234";
        NfeDistribuicao nfe = new NfeDistribuicao();
        // The id is built as "NFe" followed by the key, as in the infNFe Id attribute.
        nfe.setNfeXML(new NfeXML(new InformacaoNFE("NFe" + chave, "4.00")));
        ManifestoXMLNFe manifesto = new ManifestoXMLNFe();
        // After this single accumulator call, the note is read back at index 0.
        manifesto.accumulator(nfe);
        assertEquals(chave, manifesto.getNotas().get(0).getChave());
    }
}
