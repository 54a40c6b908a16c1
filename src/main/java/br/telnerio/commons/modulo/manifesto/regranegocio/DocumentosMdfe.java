/*
 * Collects the CT-e and NF-e entries of one manifest grouping into two lists created on first add.
 */
package br.telnerio.commons.modulo.manifesto.regranegocio;

import br.telnerio.commons.domain.pojo.manifesto.ManifestoConhecimento;
import br.telnerio.commons.domain.pojo.manifesto.ManifestoNotaFiscal;
import java.util.ArrayList;
import java.util.List;

public class DocumentosMdfe {

    private List<ManifestoConhecimento> ctes;
    private List<ManifestoNotaFiscal> nfes;

    public List<ManifestoConhecimento> getCtes() {
        return ctes;
    }

    public List<ManifestoNotaFiscal> getNfes() {
        return nfes;
    }

    /** CT-e com descarga no municipio do agrupamento. */
    public void addCte(ManifestoConhecimento conhecimento) {
        // The lists stay null until the first add, so getCtes and getNfes return null, not an
        // empty list, when nothing of that kind was added.
        if (ctes == null) {
            ctes = new ArrayList<>();
        }
        ctes.add(conhecimento);
    }

    /** NF-e com descarga no municipio do agrupamento. */
    public void addNfe(ManifestoNotaFiscal notaFiscal) {
        if (nfes == null) {
            nfes = new ArrayList<>();
        }
        nfes.add(notaFiscal);
    }
}
