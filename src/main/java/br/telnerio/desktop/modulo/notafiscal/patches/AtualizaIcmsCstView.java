/*
 * Dialog that collects a start date and an end date for ActionAcertarValoresICMS1070.
 * criarContentPanel places both date fields in one UnicoForm inside panelPrincipal. The fields are
 * created lazily and marked obrigatorio, and the end field carries a validator that rejects a
 * start date later than the end date. The caller reads both values through the getters after the
 * dialog returns.
 */
package br.telnerio.desktop.modulo.notafiscal.patches;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.desktop.UnicoDateField;
import br.telnerio.desktop.UnicoDialog;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormComponent;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoValidadorListener;

import java.time.LocalDate;

import javax.swing.JPanel;

import unnamed.XorStringDecoderA;

public class AtualizaIcmsCstView extends UnicoDialog {

    private UnicoDateField txtDataDe;
    private UnicoDateField txtDataAte;
    /**
     * Set only by criarContentPanel, so getPanelPrincipal returns null until the content has been
     * built.
     */
    private UnicoFormPanel panelPrincipal;

    public AtualizaIcmsCstView() {
        super(XorStringDecoderA.decode("")
        );
    }

    @Override
    protected JPanel criarContentPanel() {
        panelPrincipal = new UnicoFormPanel();
        UnicoForm form = new UnicoForm(
                ""
        );
        form.addFormComponente(
                XorStringDecoderA.decode("")
                , XorStringDecoderA.decode("")
                , getTxtDataDe(), 15, false, false);
        form.addFormComponente(
                XorStringDecoderA.decode("")
                , XorStringDecoderA.decode("")
                , getTxtDataAte(), 15, false, true);

        panelPrincipal.add(XorStringDecoderA.decode("")
                , form, true);

        return panelPrincipal;
    }

    public UnicoDateField getTxtDataDe() {
        if (txtDataDe == null) {
            txtDataDe = new UnicoDateField(XorStringDecoderA.decode("")
            );
            txtDataDe.setObrigatorio(true);
        }
        return txtDataDe;
    }

    public UnicoDateField getTxtDataAte() {
        if (txtDataAte == null) {
            txtDataAte = new UnicoDateField(XorStringDecoderA.decode("")
            );
            txtDataAte.setObrigatorio(true);
            // Added inside the lazy-init block, so the check is registered once, and it reads both
            // fields when validation runs. With start day 10 and end day 5, compareTo is positive
            // and the exception is thrown. Equal dates give 0 and pass, and an empty start skips
            // the check.
            txtDataAte.addValidador(new UnicoValidadorListener() {
                @Override
                public void validaCampo(final UnicoFormComponent component, final String valor)
                    throws UnicoMensagemUsuarioException {
                    LocalDate dataDe = getTxtDataDe().getLocalDate();
                    if ((dataDe != null) && (dataDe.compareTo(getTxtDataAte().getLocalDate())) > 0) {
                        throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""),
                            XorStringDecoderA.decode("")
                        );
                    }
                }
            });
        }
        return txtDataAte;
    }

    public UnicoFormPanel getPanelPrincipal() {
        return panelPrincipal;
    }

}
