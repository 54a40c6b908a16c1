/*
 * Dialog that prints volume labels for one invoice. The constructor loads the invoice by id and
 * pre-fills the total volumes, a first volume of 1 and a last volume equal to the total. Form
 * controls are created lazily by their getters and laid out by criarContentPanel, and leaving the
 * quantity field copies its value into the last-volume field. gravarObjeto only prints:
 * imprimirEtiquetas checks the range and the model, loads customer, carrier and branch records,
 * wraps everything in one EtiquetaVolumeNota and sends it to the Jasper report.
 */
package br.telnerio.desktop.modulo.etiqueta.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.UnicoCarregarComboboxListener;
import br.telnerio.commons.core.sistema.UnicoComboboxControler;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.ModeloEtiqueta;
import br.telnerio.commons.domain.pojo.enuns.LayoutEtiqueta;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscal;
import br.telnerio.commons.modulo.cadastros.regranegocio.FilialRN;
import br.telnerio.commons.modulo.entidade.regranegocio.EntidadeRN;
import br.telnerio.commons.modulo.etiqueta.EtiquetaVolumeNota;
import br.telnerio.commons.modulo.etiqueta.ModeloEtiquetaVolumeNota;
import br.telnerio.commons.modulo.etiqueta.regranegocio.ModeloEtiquetaRN;
import br.telnerio.commons.modulo.etiqueta.relatorio.EtiquetaJasperRelatorio;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NotaFiscalRN;
import br.telnerio.desktop.UnicoAutoCompletionComboBox;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoDialog;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.sistema.JanelaRelatorio;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.math.BigDecimal;

import javax.swing.JPanel;

import unnamed.XorStringDecoderA;

public final class EmissaoEtiquetaVolumeNota extends UnicoDialog {

    public static final long serialVersionUID = 5255244978171454244L;

    private UnicoCheckBox checkPreVisualizar;
    private UnicoAutoCompletionComboBox comboModeloEtiqueta;
    private UnicoNumberField txtQuantidadeVolume;
    private UnicoNumberField txtVolumeFinal;
    private UnicoNumberField txtVolumeInicial;
    /**
     * The invoice is loaded once in the constructor and read again only when printing. It supplies
     * the customer, carrier and branch ids and is set on the label.
     */
    private NotaFiscal notaFiscal;

    public EmissaoEtiquetaVolumeNota(final Long idNota) {
        super(XorStringDecoderA.decryptWithFixedKey(""));

        notaFiscal = NotaFiscalRN.getInstance()
                                 .buscarPorId(idNota);

        // An id with no invoice record leaves all three number fields at their defaults.
        if (notaFiscal != null) {
            getTxtQuantidadeVolume().setValor(notaFiscal.getQuantidade());
            getTxtVolumeInicial().setValor(BigDecimal.ONE);
            // Example: an invoice with quantity 4 opens with a total of 4 and a range of 1 to 4,
            // so printing right away covers every volume.
            getTxtVolumeFinal().setValor(notaFiscal.getQuantidade());
        }

    }

    @Override
    protected JPanel criarContentPanel() {
        // Each getter called here creates its control on first use. The number fields may already
        // exist, since the constructor touched them if the invoice was found.
        final UnicoForm form = new UnicoForm("");
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboModeloEtiqueta(), 50, false, true);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtQuantidadeVolume(), 15, false, true);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtVolumeInicial(), 15, false, false);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtVolumeFinal(), 15, false, true);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "", getCheckPreVisualizar(), 50, false, true);

        final UnicoFormPanel formPanel = new UnicoFormPanel();
        formPanel.add(XorStringDecoderA.decryptWithFixedKey(""), form, true);
        return formPanel;
    }

    public UnicoCheckBox getCheckPreVisualizar() {
        // Each getter builds its control on the first call and returns that same instance
        // afterwards, so listeners are attached only once.
        if (checkPreVisualizar == null) {
            checkPreVisualizar = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""));
            checkPreVisualizar.setText(XorStringDecoderA.decryptWithFixedKey(""));
        }
        return checkPreVisualizar;
    }

    public UnicoAutoCompletionComboBox getComboModeloEtiqueta() {
        if (comboModeloEtiqueta == null) {
            comboModeloEtiqueta = new UnicoAutoCompletionComboBox(XorStringDecoderA.decryptWithFixedKey(""), null);
            // Options come only from label models of the VOLUME_NOTA layout. The listener supplies
            // the combo controller whenever the combo loads its data.
            comboModeloEtiqueta.setCarregarComboboxListener(new UnicoCarregarComboboxListener() {
                @Override
                public UnicoComboboxControler getCombo() {
                    return ModeloEtiquetaRN.getInstance()
                                           .getCombo(LayoutEtiqueta.VOLUME_NOTA);
                }
            });
            // Loading data on focus is switched off for this combo.
            comboModeloEtiqueta.setLoadDataOnFocus(false);
        }
        return comboModeloEtiqueta;
    }

    public UnicoNumberField getTxtQuantidadeVolume() {
        if (txtQuantidadeVolume == null) {
            txtQuantidadeVolume = new UnicoNumberField("",
                                                       XorStringDecoderA.decryptWithFixedKey(""));
            txtQuantidadeVolume.addFocusListener(new FocusAdapter() {
                @Override
                public void focusLost(final FocusEvent e) {
                    // This keeps the last volume in step with the total: 5 gives a last volume of
                    // 5, while 0 gives 1. A negative total is copied as it is and then rejected at
                    // print time. The first-volume field is not touched.
                    BigDecimal valor = getTxtQuantidadeVolume().getValor();
                    if (valor.compareTo(BigDecimal.ZERO) == 0) {
                        valor = BigDecimal.ONE;
                    }
                    getTxtVolumeFinal().setValor(valor);
                }
            });
        }
        return txtQuantidadeVolume;
    }

    public UnicoNumberField getTxtVolumeFinal() {
        if (txtVolumeFinal == null) {
            txtVolumeFinal = new UnicoNumberField("",
                                                  XorStringDecoderA.decryptWithFixedKey(""));
        }
        return txtVolumeFinal;
    }

    public UnicoNumberField getTxtVolumeInicial() {
        if (txtVolumeInicial == null) {
            txtVolumeInicial = new UnicoNumberField("",
                                                    XorStringDecoderA.decryptWithFixedKey(""));
        }
        return txtVolumeInicial;
    }

    private void imprimirEtiquetas() throws UnicoMensagemUsuarioException {

        // All three values are cut to int, so 3.7 volumes counts as 3.
        final int quantidadeVolume = getTxtQuantidadeVolume().getValor()
                                                             .intValue();
        final int volumeInicial = getTxtVolumeInicial().getValor()
                                                       .intValue();
        final int volumeFinal = getTxtVolumeFinal().getValor()
                                                   .intValue();

        // The rules are: total above zero, first volume between 1 and the total, and last volume
        // between the first volume and the total.
        if (quantidadeVolume <= 0) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""),
                                                    XorStringDecoderA.decryptWithFixedKey(""));
        }

        // Example with a total of 10: first 3 and last 7 pass. A first volume of 0 or 11 fails
        // here, and a last volume of 2 or 11 fails at the next check.
        if (volumeInicial < 1 || volumeInicial > quantidadeVolume) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""),
                                                    XorStringDecoderA.decryptWithFixedKey(""));
        }

        if (volumeFinal > quantidadeVolume || volumeFinal < volumeInicial) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""),
                                                    XorStringDecoderA.decryptWithFixedKey(""));
        }

        // The model is checked only after the range, so range messages are shown before a
        // missing-model message.
        final Long idEtiqueta = (Long) getComboModeloEtiqueta().getValor();
        if (idEtiqueta == null) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""),
                                                    XorStringDecoderA.decryptWithFixedKey(""));
        }
        final ModeloEtiqueta modeloEtiqueta = ModeloEtiquetaRN.getInstance()
                                                              .buscarPorId(idEtiqueta, true);

        // Customer, carrier and branch are each read from the invoice's ids at print time.
        final Entidade cliente = EntidadeRN.getInstance()
                                           .buscarPorId(notaFiscal.getIdEntidade());

        final Entidade transportadora = EntidadeRN.getInstance()
                                                  .buscarPorId(notaFiscal.getIdTransportadora());

        final Filial filial = FilialRN.getInstance()
                                      .buscarPorId(notaFiscal.getIdFilial());

        // One label object stands for the whole range: the total, first and last volume go in as
        // numbers rather than as one object per volume.
        final EtiquetaVolumeNota etiqueta = new EtiquetaVolumeNota();

        etiqueta.setNotaFiscal(notaFiscal);
        etiqueta.setFilial(filial);
        etiqueta.setCliente(cliente);
        etiqueta.setTransportadora(transportadora);
        etiqueta.setQuantidadeVolume(quantidadeVolume);
        etiqueta.setVolumeInicial(volumeInicial);
        etiqueta.setVolumeFinal(volumeFinal);

        final ModeloEtiquetaVolumeNota model = new ModeloEtiquetaVolumeNota();
        model.setModeloEtiqueta(modeloEtiqueta);
        // The model takes an array of labels, so the single label is wrapped in a one-element
        // array.
        model.setEtiquetas(new EtiquetaVolumeNota[] { etiqueta });

        // The report gets no extra parameters and starts at row 1, column 1. The first argument is
        // true when the preview box is unchecked.
        JanelaRelatorio.visualizar(!getCheckPreVisualizar().isSelected(),
                                   new EtiquetaJasperRelatorio().getRelatorio(Contexto.getInstance()
                                                                                      .getSessao(), model, null, 1, 1),
                                   null);
    }

    /**
     * This override makes the dialog's save action print instead of saving. Nothing is written to
     * the database, and a user message from the checks propagates to the caller.
     */
    @Override
    public void gravarObjeto() throws UnicoMensagemUsuarioException {
        imprimirEtiquetas();
    }
}
