/*
 * Looks up one DAV from the PDV by its numeric type and identifier. It also carries flags for
 * accepting any status and for supporting item surcharges, plus the ModeloNotaFiscal to be issued.
 * The two flags are primitives that start false, and modeloNF stays null until set.
 */
package evdemex.dto.pdv;

import br.telnerio.commons.core.sistema.StatelessRequest;
import br.telnerio.commons.domain.pojo.ModeloNotaFiscal;

// Busca de um DAV pelo PDV: identificador, tipo e modelo do documento fiscal a emitir
public class DavRequest extends StatelessRequest {

    /**
     * This is an int, so a request without a call to setTipoDav carries 0.
     */
    private int tipoDav;
    /**
     * The identifier is kept as text exactly as given.
     */
    private String identificador;
    private boolean qualquerStatus;
    private boolean suportaAcrescimoItem;
    private ModeloNotaFiscal modeloNF;

    public int getTipoDav() {
        return tipoDav;
    }

    public void setTipoDav(int tipoDav) {
        this.tipoDav = tipoDav;
    }

    public String getIdentificador() {
        return identificador;
    }

    public void setIdentificador(String identificador) {
        this.identificador = identificador;
    }

    public boolean isQualquerStatus() {
        return qualquerStatus;
    }

    public void setQualquerStatus(boolean qualquerStatus) {
        this.qualquerStatus = qualquerStatus;
    }

    public boolean isSuportaAcrescimoItem() {
        return suportaAcrescimoItem;
    }

    public void setSuportaAcrescimoItem(boolean suportaAcrescimoItem) {
        this.suportaAcrescimoItem = suportaAcrescimoItem;
    }

    public ModeloNotaFiscal getModeloNF() {
        return modeloNF;
    }

    public void setModeloNF(ModeloNotaFiscal modeloNF) {
        this.modeloNF = modeloNF;
    }
}
