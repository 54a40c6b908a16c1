/*
 * Extra fields written as repeated campoExtra elements with no wrapper; addCampoExtra appends in
 * call order, and getCampoExtra returns the live list under a wildcard type.
 */
package br.telnerio.commons.core.documentosfiscais.gnre.pojo.v2;

import java.util.ArrayList;
import java.util.List;

import com.thoughtworks.xstream.annotations.XStreamImplicit;

public class CamposExtras {

    @XStreamImplicit(itemFieldName = "campoExtra")
    private List<CampoExtraV2> listaCampoExtra = new ArrayList<>();

    public List<?> getCampoExtra() {
        return listaCampoExtra;
    }

    public void addCampoExtra(CampoExtraV2 value) {
        this.listaCampoExtra.add(value);
    }
}
