package br.telnerio.commons.modulo.manifesto.regranegocio;

import br.telnerio.commons.domain.pojo.manifesto.ManifestoConhecimento;
import br.telnerio.commons.domain.pojo.manifesto.ManifestoNotaFiscal;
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
}
