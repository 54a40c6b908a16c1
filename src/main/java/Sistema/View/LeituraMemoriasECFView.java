/*
 * Builds a form for choosing a memory type and a range, either by date or by CRZ number, and keeps
 * the range fields enabled to match those choices. The getters create each component on first
 * call, and initComponets adds them to the FormPanel in a fixed order. Two item listeners chain
 * the state: a change of memory type can reset and lock the selection combo, and a change of
 * selection enables either the two date fields or the two CRZ fields. Callers read the chosen
 * values through the public getters.
 */
package Sistema.View;

import Sistema.Componentes.ComboBox;
import Sistema.Componentes.DateInput;
import Sistema.Componentes.Densidade;
import Sistema.Componentes.FormPanel;
import Sistema.Componentes.NumericInput;
import Sistema.Util.DownloadArquivo;
import Sistema.evlarix.selfservice.controller.SelfServiceController;

import br.telnerio.commons.core.util.DataHoraFactory;

import java.awt.Dimension;

public class LeituraMemoriasECFView extends FormPanel {

   
    /**
     * Index values for the selection combo: listenerSelecao treats index 0 as a date range and
     * index 1 as a CRZ range.
     */
    public static final int DATA = 0;
    public static final int RZ = 1;
    private ComboBox cmbTipoMemoria;
    private ComboBox cmbSelecao;
    private DateInput txtDataInicio;
    private DateInput txtDataFim;
    private NumericInput txtCrzInicio;
    private NumericInput txtCrzFim;

    public LeituraMemoriasECFView() {
        super(SelfServiceController.decryptText(""), Densidade.BAIXA);
        this.initComponets();
    }

    private void initComponets() {

        // The order of these calls sets the order of the rows in the form, and each getter builds
        // its component the first time it is called.
        this.addComponent(this.getCmbTipoMemoria(), DownloadArquivo.decodeString(""));
        this.addComponent(this.getCmbSelecao(), SelfServiceController.decryptText(""));
        this.addComponent(this.getTxtDataInicio(), DownloadArquivo.decodeString(""));
        this.addComponent(this.getTxtDataFim(), SelfServiceController.decryptText(""));
        this.addComponent(this.getTxtCrzInicio(), DownloadArquivo.decodeString(""));
        this.addComponent(this.getTxtCrzFim(), SelfServiceController.decryptText(""));
    }

    public ComboBox getCmbTipoMemoria() {
        if (this.cmbTipoMemoria == null) {
            this.cmbTipoMemoria = new ComboBox();
            this.cmbTipoMemoria.addItem(DownloadArquivo.decodeString(""));
            this.cmbTipoMemoria.addItem(SelfServiceController.decryptText(""));
            this.cmbTipoMemoria.addItem(DownloadArquivo.decodeString(""));
            this.cmbTipoMemoria.addItem(SelfServiceController.decryptText(""));
            this.cmbTipoMemoria.addItem(DownloadArquivo.decodeString(""));
            // Width is fixed at 400 pixels, while the height stays at the combo's own preferred
            // height.
            this.cmbTipoMemoria.setPreferredSize(new Dimension(400, this.cmbTipoMemoria.getPreferredSize().height));
            // The listener runs on every item event without checking whether it is a selection or
            // a deselection; running its work twice gives the same result.
            this.cmbTipoMemoria.addItemListener(l -> this.listenerTipoMemoria());
        }
        return this.cmbTipoMemoria;
    }

    /**
     * Memory types at index 0 and 2 allow no choice of selection, so the selection combo is reset
     * to its first entry and disabled. Any other type unlocks it and keeps the current selection.
     * Example: switching to type 0 while selection 2 is chosen sets selection 0, and that index
     * change fires listenerSelecao, which enables the date fields again.
     */
    private void listenerTipoMemoria() {
        int index = this.getCmbTipoMemoria().getSelectedIndex();
        if(index == 2  || index == 0){
            this.getCmbSelecao().setSelectedIndex(0);
            this.getCmbSelecao().setEnabled(false);
        }else{
           this.getCmbSelecao().setEnabled(true); 
        }
    }

    public ComboBox getCmbSelecao() {
        if (this.cmbSelecao == null) {
            this.cmbSelecao = new ComboBox();
            this.cmbSelecao.setPreferredSize(new Dimension(200, this.cmbSelecao.getPreferredSize().height));
            // Starts disabled, which is the same state listenerTipoMemoria sets for types 0 and 2.
            this.cmbSelecao.setEnabled(false);
            this.cmbSelecao.addItem("");
            this.cmbSelecao.addItem(SelfServiceController.decryptText(""));
            this.cmbSelecao.addItem(DownloadArquivo.decodeString(""));
            this.cmbSelecao.addItemListener(l -> this.listenerSelecao());
        }
        return this.cmbSelecao;
    }

    /**
     * Enables exactly one pair of range fields: index 0 enables the dates and index 1 the CRZ
     * numbers, while index 2 disables all four fields.
     */
    private void listenerSelecao() {
        boolean porData = this.getCmbSelecao().getSelectedIndex() == 0;
        boolean porRz = this.getCmbSelecao().getSelectedIndex() == 1;
        this.getTxtDataInicio().setEnabled(porData);
        this.getTxtDataFim().setEnabled(porData);
        this.getTxtCrzInicio().setEnabled(porRz);
        this.getTxtCrzFim().setEnabled(porRz);
    }

    public DateInput getTxtDataInicio() {
        if (this.txtDataInicio == null) {
            this.txtDataInicio = new DateInput();
            this.txtDataInicio.setPreferredSize(new Dimension(140, this.txtDataInicio.getPreferredSize().height));
            // The default range runs from the start-of-month date given by DataHoraFactory to one
            // day before DataHoraFactory.getData().
            this.txtDataInicio.setValor(DataHoraFactory.getLocalDateInicioMes());
        }
        return this.txtDataInicio;
    }

    public DateInput getTxtDataFim() {
        if (this.txtDataFim == null) {
            this.txtDataFim = new DateInput();
            this.txtDataFim.setPreferredSize(new Dimension(140, this.txtDataFim.getPreferredSize().height));
            this.txtDataFim.setValor(DataHoraFactory.getData().minusDays(1));
        }
        return this.txtDataFim;
    }

    public NumericInput getTxtCrzInicio() {
        if (this.txtCrzInicio == null) {
            // Created disabled, matching the date-based state that listenerSelecao sets for index
            // 0.
            this.txtCrzInicio = new NumericInput("", -1);
            this.txtCrzInicio.setEnabled(false);
        }
        return this.txtCrzInicio;
    }

    public NumericInput getTxtCrzFim() {
        if (this.txtCrzFim == null) {
            this.txtCrzFim = new NumericInput("", -1);
            this.txtCrzFim.setEnabled(false);
        }
        return this.txtCrzFim;
    }
}
