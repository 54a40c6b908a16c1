/*
 * Bundles what an XML export returns: the report viewer, the files produced and a message map.
 * arquivos starts empty and has no setter, so callers add files through getArquivos. mensagens
 * stays null until setMensagens is called.
 */
package br.telnerio.commons.modulo.exportacao.contador;

import br.telnerio.commons.core.uviewer.UViewer;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class RetornoExportacaoXML {

    private UViewer rel;
    private List<File> arquivos = new ArrayList<>();
    private Map<String,String> mensagens;

    public UViewer getRel() {
        return rel;
    }

    public void setRel(UViewer rel) {
        this.rel = rel;
    }

    public List<File> getArquivos() {
        return arquivos;
    }

    public Map<String,String> getMensagens() {
        return mensagens;
    }

    public void setMensagens(Map<String,String> mensagens) {
        this.mensagens = mensagens;
    }
}
