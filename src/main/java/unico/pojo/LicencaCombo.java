/*
 * Holds the license list of a combo. The list starts empty, and setLicencasCombo replaces it with
 * the given reference, null included.
 */
package unico.pojo;

import br.telnerio.commons.core.logtracker.pojo.InfoLicenca;

import java.util.ArrayList;
import java.util.List;

// Licenças de um combo contratado, como vêm gravadas em JSON (lido com JSONUtil, datas em ISO)
public class LicencaCombo {

    private List<InfoLicenca> licencasCombo = new ArrayList<>();

    public List<InfoLicenca> getLicencasCombo() {
        return licencasCombo;
    }

    public void setLicencasCombo(List<InfoLicenca> licencasCombo) {
        this.licencasCombo = licencasCombo;
    }
}
