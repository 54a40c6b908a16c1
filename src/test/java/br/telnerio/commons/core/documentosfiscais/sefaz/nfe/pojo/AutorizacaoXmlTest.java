/*
 * Adds two equal CNPJs, a different CNPJ and a CPF-only authorisation to a HashSet and expects
 * three entries, so AutorizacaoXml's equals and hashCode have to compare by value.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.HashSet;
import java.util.Set;

import org.junit.jupiter.api.Test;

/**
 * The NF-e generator (GeradorXMLNFE.getAutorizacoes) gathers the accountant's, the note's and the branch's authorised
 * CNPJs into a HashSet of AutorizacaoXml, so one CNPJ named twice is listed once.
 */
class AutorizacaoXmlTest {

    @Test
    void mesmoCnpjAutorizadoEntraUmaVez() {
        Set<AutorizacaoXml> autores = new HashSet<>();
        for (String cnpj : new String[] {"11222333000181", "11222333000181", "44555666000190"}) {
            AutorizacaoXml autor = new AutorizacaoXml();
            autor.setCnpj(cnpj);
            autores.add(autor);
        }
        AutorizacaoXml cpf = new AutorizacaoXml();
        cpf.setCpf("11222333000");
        autores.add(cpf);
        // 3 is the duplicated CNPJ counted once, plus the other CNPJ, plus the CPF. So the CPF
        // entry, whose CNPJ is unset, must not equal either CNPJ entry.
        assertEquals(3, autores.size());
    }
}
