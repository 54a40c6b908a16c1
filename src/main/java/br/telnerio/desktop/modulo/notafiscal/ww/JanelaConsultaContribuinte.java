/*
 * Collects a state, a person type and a document number, then runs a taxpayer lookup and keeps the
 * Contribuinte it finds for the caller. The person-type combo drives the form: choosing FISICA
 * switches the document field to a CPF mask and makes the state required, while any other type
 * uses a CNPJ mask. gravarObjeto validates the fields and opens JanelaProcessoConsultaContribuinte
 * with the three values. The dialog is marked ok only when that window returns a taxpayer, which
 * getContribuinte then exposes.
 */
package br.telnerio.desktop.modulo.notafiscal.ww;

import br.telnerio.commons.core.documentosfiscais.util.Contribuinte;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.domain.pojo.enuns.TipoMascara;
import br.telnerio.commons.domain.pojo.enuns.TipoPessoa;
import br.telnerio.commons.modulo.cadastros.regranegocio.EstadoRN;
import br.telnerio.desktop.UnicoAutoCompletionComboBox;
import br.telnerio.desktop.UnicoDialog;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoLabel;
import br.telnerio.desktop.UnicoMaskField;

import java.awt.event.ItemEvent;

import javax.swing.JPanel;

import unnamed.XorStringDecoderA;

public class JanelaConsultaContribuinte extends UnicoDialog
{
    private UnicoAutoCompletionComboBox comboEstados;
    private UnicoEnumComboBox<TipoPessoa> comboTipoPessoa;
    private UnicoMaskField txtCnpj;
    private Contribuinte contribuinte;
    private UnicoLabel labelCNPJ;

    public JanelaConsultaContribuinte()
    {
        super(XorStringDecoderA.decode(""));
    }

    /**
     * Lazily built. The listener in getComboTipoPessoa reads the comboEstados field directly, so
     * this getter must run before any person-type selection event; criarContentPanel ensures this
     * by adding the state combo first.
     */
    private UnicoAutoCompletionComboBox getComboEstados()
    {
        if(comboEstados == null)
        {
            comboEstados = new UnicoAutoCompletionComboBox(XorStringDecoderA.decode(""), null);
            comboEstados.setCarregarComboboxListener(() -> EstadoRN.getInstance().getComboComNomeSemEX());
        }
        return comboEstados;
    }

    /**
     * The document field starts with the CNPJ mask, which matches the default JURIDICA person type
     * set in getComboTipoPessoa.
     */
    private UnicoMaskField getTxtCnpj()
    {
        if(txtCnpj == null)
        {
            txtCnpj = new UnicoMaskField(TipoMascara.CNPJ.getId(), XorStringDecoderA.decode(""));
            txtCnpj.setObrigatorio(true);
        }

        return txtCnpj;
    }

    private UnicoLabel getLabelCNPJ()
    {
        if(labelCNPJ == null)
        {
            labelCNPJ = new UnicoLabel(XorStringDecoderA.decode(""));
        }
        return labelCNPJ;
    }

    public UnicoEnumComboBox<TipoPessoa> getComboTipoPessoa()
    {
        if(comboTipoPessoa == null)
        {
            comboTipoPessoa = new UnicoEnumComboBox<>(TipoPessoa.class, XorStringDecoderA.decode(""));
            // The default is set before the item listener is added, so it triggers no mask switch;
            // the field's initial CNPJ mask already fits it.
            comboTipoPessoa.setValor(TipoPessoa.JURIDICA);
            // Switches the document mask between CPF and CNPJ according to the selected person type
            comboTipoPessoa.addItemListener(evento ->
                                            {
                                                if(evento.getStateChange() == ItemEvent.SELECTED)
                                                {
                                                    TipoMascara mascara = TipoPessoa.FISICA.equals(comboTipoPessoa.getValor()) ? TipoMascara.CPF : TipoMascara.CNPJ;
                                                    comboEstados.setObrigatorio(TipoPessoa.FISICA.equals(comboTipoPessoa.getValor()));
                                                    // The mask and label are reapplied only when the
                                                    // format actually changes: selecting FISICA while
                                                    // the field already has the CPF format skips
                                                    // setMascara and the label update.
                                                    if(!mascara.getId().equalsIgnoreCase(getTxtCnpj().getFormato()))
                                                    {
                                                        getTxtCnpj().setMascara(mascara.getId(), true);
                                                        getLabelCNPJ().setText(mascara.getDescricao().toUpperCase());
                                                    }
                                                }
                                            });
        }
        return comboTipoPessoa;
    }

    @Override
    protected JPanel criarContentPanel()
    {
        UnicoForm form = new UnicoForm("");
        form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboEstados(), 40, true);
        form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboTipoPessoa(), 15, true);
        form.addFormComponente(XorStringDecoderA.decode(""), getLabelCNPJ(), false);
        form.addFormComponente(XorStringDecoderA.decode(""), null, getTxtCnpj(), 40, true);
        return form;
    }

    @Override
    public void gravarObjeto() throws UnicoMensagemUsuarioException
    {
        // Cleared first so that every early return below leaves the dialog not ok.
        setOk(false);
        if(!getTxtCnpj().isValido())
        {
            getTxtCnpj().requestFocus();
            return;
        }

        // The state is checked only for FISICA, and fails when the combo is not valid or has no
        // selection; for other types an empty state is accepted.
        if((!getComboEstados().isValido() && TipoPessoa.FISICA.equals(getComboTipoPessoa().getValor())) ||
           (TipoPessoa.FISICA.equals(getComboTipoPessoa().getValor()) && getComboEstados().getSelectedItem() == null))
        {
            getComboEstados().requestFocus();
            return;
        }

        // This local variable shadows the field of the same name, so the field is assigned through
        // this.contribuinte below.
        JanelaProcessoConsultaContribuinte contribuinte;
        (contribuinte = new JanelaProcessoConsultaContribuinte(getComboEstados().getValorLong(),
                                                               getTxtCnpj().getValorString(),
                                                               getComboTipoPessoa().getValor())).doProcesso();
        // The result is checked after setVisible; a null result keeps ok false and leaves any
        // previously stored contribuinte unchanged.
        contribuinte.setVisible(true);
        if(contribuinte.getContribuinte() != null)
        {
            this.contribuinte = contribuinte.getContribuinte();
            setOk(true);
        }
    }

    /**
     * Null until a gravarObjeto call obtains a taxpayer; a later failed attempt keeps the last one
     * found.
     */
    public Contribuinte getContribuinte()
    {
        return contribuinte;
    }
}
