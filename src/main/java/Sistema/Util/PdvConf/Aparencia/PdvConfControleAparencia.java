/*
 * Owns the appearance configuration: a sorted properties set, the theme built from it, the name of
 * the file it is stored in, and two tab controllers that share one TemaPdvHolder. Each constructor
 * loads the properties and theme before creating the controllers, so the controllers start from a
 * ready theme. getView builds a tabbed panel and runs every controller. gravarPropriedades pulls
 * the edits into the theme, copies the theme into the properties and writes the file, and
 * getConfiguracao returns the properties as JSON.
 */
package Sistema.Util.PdvConf.Aparencia;

import Sistema.RN.CresceVendas.AplicaDescontoCresceVenda;
import Sistema.Util.NumeroSerie;

import br.telnerio.commons.core.execoes.UnicoException;
import br.telnerio.commons.core.util.Util;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoTabbedPane;

import java.awt.BorderLayout;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import evdemex.AparenciaEvdeMex;
import evdemex.SortedProperties;
import evdemex.TemaPdv;
import evdemex.servidor.RestUtil;
import evdemex.view.pdvconf.PanelControle;
import evdemex.view.pdvconf.PdvConfAba;

public class PdvConfControleAparencia {

    private final List<PanelControle> controles = new ArrayList<>();
    private final SortedProperties pdvlaf = new SortedProperties();
    private TemaPdvHolder temaHolder = new TemaPdvHolder();
    private final String arquivoLaf;

    public PdvConfControleAparencia() {
        // Local mode uses its own file name, separate from the one used with server settings.
        arquivoLaf = "pdvlaflocal.properties";
        carregarConfiguracoesLocais();
        carregarControles();
    }

    public PdvConfControleAparencia(String pdvlaf) {
        arquivoLaf = "pdvlaf.properties";
        carregarConfiguracoes(pdvlaf);
        carregarControles();
    }

    private void carregarControles() {
        controles.add(new AparenciaControleGlobal(temaHolder));
        controles.add(new AparenciaVendaControleGlobal(temaHolder));
    }

    public UnicoFormPanel getView() {
        UnicoTabbedPane tp = new UnicoTabbedPane();
        for (PanelControle controle : controles) {
            UnicoFormPanel t = controle.getPanel();
            // Only panels that are PdvConfAba become tabs, each titled with its own title. Every
            // controller is executed either way.
            if (t instanceof PdvConfAba) {
                PdvConfAba aba = (PdvConfAba) t;
                tp.add(aba.getTitulo(), aba);
            }
            executarControle(controle);
        }
        UnicoFormPanel panel = new UnicoFormPanel<>();
        panel.setLayout(new BorderLayout());
        panel.add(tp, NumeroSerie.decodeText(""));
        return panel;
    }

    private void carregarConfiguracoesLocais() {
        if (!new File(arquivoLaf).exists()) {
            // With no file, the traditional theme is used. The properties stay empty until
            // gravarPropriedades fills them from the theme.
            temaHolder.setTema(AparenciaEvdeMex.get().getObjetoTemoTradicional());
        } else {
            carregarArquivo();
            temaHolder.setTema(TemaPdv.carregarPropertiesPdv(pdvlaf));
        }
    }

    private void carregarConfiguracoes(String pdvlaf) {
        // A non-empty JSON string from the server takes precedence. Otherwise the file is read,
        // and it is created with defaults if missing.
        if (!Util.stringNullOrEmpty(pdvlaf)) {
            carregarJson(pdvlaf);
        } else {
            carregarArquivo();
        }
        temaHolder.setTema(TemaPdv.carregarPropertiesPdv(this.pdvlaf));
    }

    @SuppressWarnings("unchecked")
    private void carregarJson(String pdvlaf) {
        Map<String, String> map = RestUtil.getObjectMap(pdvlaf, String.class, String.class);
        for (Map.Entry<String, String> entry : map.entrySet()) {
            this.pdvlaf.put(entry.getKey(), entry.getValue());
        }

    }

    private void carregarArquivo() {
        File file = new File(arquivoLaf);
        if (!file.exists()) {
            // The default file is created before the file is opened, so the read below does not
            // fail on a missing file.
            AparenciaEvdeMex.get().criaPropertiesDefault(arquivoLaf);
        }
        try (BufferedInputStream bis = new BufferedInputStream(Files.newInputStream(file.toPath()))) {
            pdvlaf.load(bis);
        } catch (IOException e) {
            // I/O failures are rethrown unchecked as UnicoException, with the cause attached.
            throw new UnicoException(AplicaDescontoCresceVenda.decryptString(""), e);
        }
    }

    public void gravarPropriedades() {
        // Controllers and their sub-controllers write into the shared theme first. Only then does
        // salvarProperties copy the theme into the properties, so this order matters.
        controles.forEach(controle -> {
            controle.gravarPropriedades();
            controle.getSubControles().forEach(sub -> ((PanelControle) sub).gravarPropriedades());
        });
        temaHolder.getTema().salvarProperties(pdvlaf);
        // Files.newOutputStream truncates an existing file, so the file is replaced by the sorted
        // properties.
        try (BufferedOutputStream os = new BufferedOutputStream(Files.newOutputStream(Paths.get(arquivoLaf)));) {
            pdvlaf.sortedStore(os);
        } catch (IOException e) {
            throw new UnicoException(NumeroSerie.decodeText(""), e);
        }
    }
    
    private void executarControle(PanelControle controle) {
        controle.executar();
        // Each sub-controller is executed right after its parent.
        controle.getSubControles().forEach(sub -> ((PanelControle) sub).executar());
    }
    
    public String getConfiguracao() {
        // This serializes whatever the properties currently hold, so after edits
        // gravarPropriedades must run first.
        return RestUtil.getJSONObject(pdvlaf).toString();
    }
    
    public boolean existeArquivo() {
        return new File(arquivoLaf).exists();
    }
    
    public void excluirArquivo() {
        Util.excluirArquivo(arquivoLaf);
    }

}
