/*
 * Compares the appearance settings stored for the session's branch with the properties
 * AparenciaEvdeMex has loaded. On the first difference, it writes the branch settings to
 * pdvlaf.properties and then raises a fatal error through PdvControl. Nothing happens when
 * pdvlaflocal.properties exists or when no record is found for the branch.
 */
package Sistema.RN;

import Sistema.Control.PdvControl;
import Sistema.RN.Operacao.VendeItem;
import Sistema.RN.Periferico.CapturaPesoConferencia;

import br.telnerio.commons.core.execoes.UnicoException;
import br.telnerio.commons.domain.pojo.pafecf.PdvLaf;
import br.telnerio.commons.modulo.pdv.regranegocio.PdvLafRN;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;

import evdemex.AparenciaEvdeMex;
import evdemex.SortedProperties;
import evdemex.servidor.RestUtil;

public class AtualizaPdvLafProperties {

    private PdvControl pc = PdvControl.getPdvControl();

    public void atualizar() {
        //se existe o arquivo pdvlaflocal.properties não deve atualizar
        if(new File("pdvlaflocal.properties").exists()) return;

        final PdvLafRN rn = PdvLafRN.getInstance();
        final PdvLaf pdvlaf = rn.buscarPorFilial(pc.getSessao().getIdFilial());

        if (pdvlaf == null) return;

        SortedProperties pdvLafProperties = AparenciaEvdeMex.get().getPdvLafProperties();

        Map<String, String> map = RestUtil.getObjectMap(pdvlaf.getConfiguracao(), String.class, String.class);

        boolean encontrouDiff = false;
        // The loop stops at the first differing key. A key missing from the loaded properties
        // counts as a difference, because getProperty returns null, unless the map value is null
        // too. Loaded keys that are not in the map are never checked.
        for (Iterator<Map.Entry<String, String>> i = map.entrySet().iterator(); !encontrouDiff && i.hasNext(); ) {
            Map.Entry<String, String> me = i.next();

            encontrouDiff = !Objects.equals(me.getValue(), pdvLafProperties.getProperty(me.getKey()));
        }

        if(encontrouDiff) {
            // The file is written before erroFatal, so the branch settings are already on disk
            // when the fatal error is raised.
            gravarArquivo(map);
            pc.erroFatal(CapturaPesoConferencia.decryptString(""),
                    VendeItem.unscrambleText(""));

        }
    }

    private void gravarArquivo(Map<String, String> map) {
        File f = new File("pdvlaf.properties");
        // FileWriter replaces any existing file. Each entry is written as the key, a decoded
        // separator, the value and CRLF, and any IOException is rethrown wrapped in
        // UnicoException.
        try (FileWriter fw = new FileWriter(f); BufferedWriter bw = new BufferedWriter(fw);) {
            for (Map.Entry<String, String> me : map.entrySet()) {
                bw.write(me.getKey());
                bw.write(CapturaPesoConferencia.decryptString(""));
                bw.write(me.getValue());
                bw.write("\r\n");
            }
        } catch (IOException e) {
            throw new UnicoException(VendeItem.unscrambleText(""), e);
        }
    }

}
