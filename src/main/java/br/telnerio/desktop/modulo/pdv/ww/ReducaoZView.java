/*
 * Builds an editing panel for a ReducaoZ record, with a header form of identifying counters and
 * totals, a hidden warning label, and two tabs that each hold nine rate fields, nine base fields
 * and six totals fields. Each input is created lazily by its own getter, and the constructor's
 * call to initComponents invokes every one of those getters, so all sixty fields exist once
 * construction ends. Reading the record goes through getObjeto, which takes the ReducaoZ produced
 * by the superclass, has ReducaoZRN recompute the gross sales and throws a user-facing exception
 * when that value differs from the one typed in. habilitaCamposAlteracao enables the initial COO
 * field and reveals the red warning label, which starts hidden.
 */
package br.telnerio.desktop.modulo.pdv.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.pafecf.ReducaoZ;
import br.telnerio.commons.modulo.pdv.regranegocio.ReducaoZRN;
import br.telnerio.desktop.UnicoDateField;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoLabel;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoPanel;
import br.telnerio.desktop.UnicoTextField;

import java.awt.Color;
import java.awt.FlowLayout;
import java.math.BigDecimal;

import unnamed.XorStringDecoderA;

public class ReducaoZView extends UnicoFormPanel<ReducaoZ>
{

    /**
     * Pins the serialized class identity so that recompiling the class does not change it.
     */
    public static final long serialVersionUID = -7267810918483899611L;
    /**
     * Header inputs shown in the first form built by initComponents; their getters call
     * setObrigatorio(true) on all of them except editGtInicial, editVendaBruta and
     * editTotalNaoFiscal.
     */
    private UnicoNumberField editPDV;
    private UnicoDateField editData;
    private UnicoTextField editNumeroSerie;
    private UnicoNumberField editCooInicial;
    private UnicoNumberField editCooFinal;
    private UnicoNumberField editGtInicial;
    private UnicoNumberField editGtFinal;
    /**
     * Holds the entered gross sales that getObjeto compares, through the value carried on the
     * ReducaoZ, against the figure recomputed by ReducaoZRN.
     */
    private UnicoNumberField editVendaBruta;
    private UnicoNumberField editTotalNaoFiscal;
    private UnicoNumberField editCrz;
    private UnicoNumberField editCro;
    /**
     * ICMS totals fields, laid out together in their own titled form on the ICMS tab, after the
     * rate and base forms.
     */
    private UnicoNumberField editIcmsCancelado;
    private UnicoNumberField editIcmsAcrescimos;
    private UnicoNumberField editIcmsDescontos;
    private UnicoNumberField editIcmsSubstituicaoTributaria;
    private UnicoNumberField editIcmsIsento;
    private UnicoNumberField editIcmsNaoTributado;
    /**
     * Nine ICMS base fields, one per numbered slot, matching the nine ICMS rate fields declared
     * further down by index.
     */
    private UnicoNumberField editIcmsBaseCalculo1;
    private UnicoNumberField editIcmsBaseCalculo2;
    private UnicoNumberField editIcmsBaseCalculo3;
    private UnicoNumberField editIcmsBaseCalculo4;
    private UnicoNumberField editIcmsBaseCalculo5;
    private UnicoNumberField editIcmsBaseCalculo6;
    private UnicoNumberField editIcmsBaseCalculo7;
    private UnicoNumberField editIcmsBaseCalculo8;
    private UnicoNumberField editIcmsBaseCalculo9;
    /**
     * Nine ISS base fields, placed in the second tab alongside the nine ISS rate fields with the
     * same indexes.
     */
    private UnicoNumberField editIssBaseCalculo1;
    private UnicoNumberField editIssBaseCalculo2;
    private UnicoNumberField editIssBaseCalculo3;
    private UnicoNumberField editIssBaseCalculo4;
    private UnicoNumberField editIssBaseCalculo5;
    private UnicoNumberField editIssBaseCalculo6;
    private UnicoNumberField editIssBaseCalculo7;
    private UnicoNumberField editIssBaseCalculo8;
    private UnicoNumberField editIssBaseCalculo9;
    /**
     * ISS totals fields, mirroring the six ICMS totals fields one for one and laid out in a titled
     * form after the ISS tab.
     */
    private UnicoNumberField editIssCancelado;
    private UnicoNumberField editIssAcrescimos;
    private UnicoNumberField editIssDescontos;
    private UnicoNumberField editIssSubstituicaoTributaria;
    private UnicoNumberField editIssIsento;
    private UnicoNumberField editIssNaoTributado;
    /**
     * ICMS rate fields numbered 1 to 9; each is built by its own getter with no setObrigatorio
     * call.
     */
    private UnicoNumberField editIcmsAlq1;
    private UnicoNumberField editIcmsAlq2;
    private UnicoNumberField editIcmsAlq3;
    private UnicoNumberField editIcmsAlq4;
    private UnicoNumberField editIcmsAlq5;
    private UnicoNumberField editIcmsAlq6;
    private UnicoNumberField editIcmsAlq7;
    private UnicoNumberField editIcmsAlq8;
    private UnicoNumberField editIcmsAlq9;
    /**
     * ISS rate fields numbered 1 to 9, built the same way as the ICMS rate fields.
     */
    private UnicoNumberField editIssAlq1;
    private UnicoNumberField editIssAlq2;
    private UnicoNumberField editIssAlq3;
    private UnicoNumberField editIssAlq4;
    private UnicoNumberField editIssAlq5;
    private UnicoNumberField editIssAlq6;
    private UnicoNumberField editIssAlq7;
    private UnicoNumberField editIssAlq8;
    private UnicoNumberField editIssAlq9;
    /**
     * Red warning label that stays invisible until habilitaCamposAlteracao is called.
     */
    private UnicoLabel labelAviso;

    /**
     * Passes two decoded texts to the UnicoFormPanel constructor and then builds the whole layout
     * at once, so every field getter has run before the object is returned.
     */
    public ReducaoZView()
    {
        super(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
        // Must come after super(...), because initComponents calls add and addNovaTab on the base
        // panel, which needs to be set up first.
        initComponents();
    }

    /**
     * Assembles the layout top to bottom: a header form, a warning panel, then for ICMS and again
     * for ISS a new tab holding a panel with a rate form and a base form, followed by a titled
     * totals form. Each addFormComponente call passes two decoded texts, the field obtained from
     * its getter, a number and a flag; the getters create the fields here, so this method is where
     * every input first comes into existence.
     */
    public void initComponents()
    {
        // The same local variable pf is reassigned to a fresh UnicoForm for each group, so each
        // group of fields lands in a separate form.
        UnicoForm pf = new UnicoForm();
        pf.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditData(), 13, false);
        pf.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditPDV(), 12, true);
        pf.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditNumeroSerie(), 30, true);
        pf.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditCooInicial(), 30, true);
        pf.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditCooFinal(), 30, true);
        pf.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditGtInicial(), 30, true);
        pf.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditGtFinal(), 30, true);
        pf.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditCrz(), 12, false);
        pf.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditCro(), 12, true);
        pf.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditVendaBruta(), 20, true);
        pf.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditTotalNaoFiscal(), 20, true);
        // Adds the finished header form to this panel before any tab is opened.
        add(XorStringDecoderA.decode(""), pf, true);
        // The warning label gets its own FlowLayout panel rather than joining a form, so it is
        // added to the base panel as a separate block under the header.
        UnicoPanel aviso = new UnicoPanel(new FlowLayout());
        aviso.add(getLabelAviso());
        add(XorStringDecoderA.decode(""), aviso, true);
        // Secondary panel that will hold the ICMS rate form and the ICMS base form side by side
        // inside the first tab; it receives a title of its own.
        UnicoFormPanel p = new UnicoFormPanel();
        p.setTitulo(XorStringDecoderA.decode(""));
        // Opens the first tab before the ICMS panel is added; the add calls that follow come after
        // this call, so the order of addNovaTab and add decides which tab the fields appear under.
        addNovaTab(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
        pf = new UnicoForm();
        pf.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditIcmsAlq1(), 10, true);
        pf.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditIcmsAlq2(), 10, true);
        pf.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditIcmsAlq3(), 10, true);
        pf.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditIcmsAlq4(), 10, true);
        pf.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditIcmsAlq5(), 10, true);
        pf.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditIcmsAlq6(), 10, true);
        pf.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditIcmsAlq7(), 10, true);
        pf.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditIcmsAlq8(), 10, true);
        pf.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditIcmsAlq9(), 10, true);
        // The rate form is added to the inner panel p, not to this panel; only p itself is added
        // to this panel later.
        p.add(XorStringDecoderA.decode(""), pf, false);
        pf = new UnicoForm();
        pf.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditIcmsBaseCalculo1(), 15, true);
        pf.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditIcmsBaseCalculo2(), 15, true);
        pf.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditIcmsBaseCalculo3(), 15, true);
        pf.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditIcmsBaseCalculo4(), 15, true);
        pf.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditIcmsBaseCalculo5(), 15, true);
        pf.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditIcmsBaseCalculo6(), 15, true);
        pf.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditIcmsBaseCalculo7(), 15, true);
        pf.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditIcmsBaseCalculo8(), 15, true);
        pf.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditIcmsBaseCalculo9(), 15, true);
        p.add(XorStringDecoderA.decode(""), pf, true);
        // Adds the inner ICMS panel, now holding both the rate form and the base form, to this
        // panel.
        add(XorStringDecoderA.decode(""), p, true);
        // This form is built with the constructor that takes a decoded text, unlike the untitled
        // forms used for the rate and base groups.
        pf = new UnicoForm(XorStringDecoderA.decode(""));
        pf.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditIcmsCancelado(), 15, true);
        pf.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditIcmsAcrescimos(), 15, true);
        pf.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditIcmsDescontos(), 15, true);
        pf.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditIcmsSubstituicaoTributaria(), 15, true);
        pf.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditIcmsIsento(), 15, true);
        pf.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditIcmsNaoTributado(), 15, true);
        add(XorStringDecoderA.decode(""), pf, true);
        // A fresh inner panel for the ISS tab, so the ICMS panel already added is left untouched.
        p = new UnicoFormPanel();
        p.setTitulo(XorStringDecoderA.decode(""));
        // Opens the second tab; the ISS panel and ISS totals form added below follow this call in
        // the same way the ICMS groups follow the first one.
        addNovaTab(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
        pf = new UnicoForm();
        pf.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditIssAlq1(), 10, true);
        pf.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditIssAlq2(), 10, true);
        pf.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditIssAlq3(), 10, true);
        pf.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditIssAlq4(), 10, true);
        pf.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditIssAlq5(), 10, true);
        pf.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditIssAlq6(), 10, true);
        pf.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditIssAlq7(), 10, true);
        pf.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditIssAlq8(), 10, true);
        pf.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditIssAlq9(), 10, true);
        p.add(XorStringDecoderA.decode(""), pf, false);
        pf = new UnicoForm();
        pf.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditIssBaseCalculo1(), 15, true);
        pf.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditIssBaseCalculo2(), 15, true);
        pf.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditIssBaseCalculo3(), 15, true);
        pf.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditIssBaseCalculo4(), 15, true);
        pf.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditIssBaseCalculo5(), 15, true);
        pf.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditIssBaseCalculo6(), 15, true);
        pf.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditIssBaseCalculo7(), 15, true);
        pf.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditIssBaseCalculo8(), 15, true);
        pf.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditIssBaseCalculo9(), 15, true);
        p.add(XorStringDecoderA.decode(""), pf, false);
        // Adds the ISS panel holding the ISS rate and ISS base forms.
        add(XorStringDecoderA.decode(""), p, true);
        pf = new UnicoForm(XorStringDecoderA.decode(""));
        pf.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditIssCancelado(), 15, true);
        pf.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditIssAcrescimos(), 15, true);
        pf.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditIssDescontos(), 15, true);
        pf.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditIssSubstituicaoTributaria(), 15, true);
        pf.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditIssIsento(), 15, true);
        pf.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditIssNaoTributado(), 15, true);
        // Last block added; it comes after the ISS panel, so it is laid out at the end of the
        // second tab's content.
        add(XorStringDecoderA.decode(""), pf, true);
    }

    /**
     * Lazy getter: builds the field on the first call and returns that same instance afterwards,
     * so initComponents and anything that later reads the field share one component.
     */
    public UnicoNumberField getEditPDV()
    {
        if(editPDV == null)
        {
            editPDV = new UnicoNumberField(XorStringDecoderA.decode(""));
            // Calls setObrigatorio(true) right after creation, and the call happens only once
            // because later calls skip the null branch.
            editPDV.setObrigatorio(true);
        }
        return editPDV;
    }

    /**
     * Returns the only UnicoDateField in the panel; like the other header getters it calls
     * setObrigatorio(true) when it first creates the field.
     */
    public UnicoDateField getEditData()
    {
        if(editData == null)
        {
            editData = new UnicoDateField(XorStringDecoderA.decode(""));
            editData.setObrigatorio(true);
        }
        return editData;
    }

    public UnicoTextField getEditNumeroSerie()
    {
        if(editNumeroSerie == null)
        {
            editNumeroSerie = new UnicoTextField(XorStringDecoderA.decode(""));
            editNumeroSerie.setObrigatorio(true);
        }
        return editNumeroSerie;
    }

    public UnicoNumberField getEditCooInicial()
    {
        if(editCooInicial == null)
        {
            editCooInicial = new UnicoNumberField(XorStringDecoderA.decode(""));
            editCooInicial.setObrigatorio(true);
        }
        return editCooInicial;
    }

    public UnicoNumberField getEditCooFinal()
    {
        if(editCooFinal == null)
        {
            editCooFinal = new UnicoNumberField(XorStringDecoderA.decode(""));
            editCooFinal.setObrigatorio(true);
        }
        return editCooFinal;
    }

    /**
     * Unlike its final counterpart editGtFinal, this getter never calls setObrigatorio, so the
     * field keeps whatever default UnicoNumberField has.
     */
    public UnicoNumberField getEditGtInicial()
    {
        if(editGtInicial == null)
        {
            editGtInicial = new UnicoNumberField(XorStringDecoderA.decode(""));
        }
        return editGtInicial;
    }

    public UnicoNumberField getEditGtFinal()
    {
        if(editGtFinal == null)
        {
            editGtFinal = new UnicoNumberField(XorStringDecoderA.decode(""));
            editGtFinal.setObrigatorio(true);
        }
        return editGtFinal;
    }

    /**
     * Creates the gross sales field without setObrigatorio; its value is still checked by
     * getObjeto, which rejects any record whose entered gross sales differ from the recomputed
     * figure.
     */
    public UnicoNumberField getEditVendaBruta()
    {
        if(editVendaBruta == null)
        {
            editVendaBruta = new UnicoNumberField(XorStringDecoderA.decode(""));
        }
        return editVendaBruta;
    }

    public UnicoNumberField getEditTotalNaoFiscal()
    {
        if(editTotalNaoFiscal == null)
        {
            editTotalNaoFiscal = new UnicoNumberField(XorStringDecoderA.decode(""));
        }
        return editTotalNaoFiscal;
    }

    /**
     * editCrz and editCro both get setObrigatorio(true), as do the other counter fields in the
     * header.
     */
    public UnicoNumberField getEditCrz()
    {
        if(editCrz == null)
        {
            editCrz = new UnicoNumberField(XorStringDecoderA.decode(""));
            editCrz.setObrigatorio(true);
        }
        return editCrz;
    }

    public UnicoNumberField getEditCro()
    {
        if(editCro == null)
        {
            editCro = new UnicoNumberField(XorStringDecoderA.decode(""));
            editCro.setObrigatorio(true);
        }
        return editCro;
    }

    /**
     * From here on the getters use a braceless if and never call setObrigatorio; each still
     * creates its field only once and returns the cached instance.
     */
    public UnicoNumberField getEditIcmsCancelado()
    {
        if(editIcmsCancelado == null)
            editIcmsCancelado = new UnicoNumberField(XorStringDecoderA.decode(""));
        return editIcmsCancelado;
    }

    public UnicoNumberField getEditIcmsAcrescimos()
    {
        if(editIcmsAcrescimos == null)
            editIcmsAcrescimos = new UnicoNumberField(XorStringDecoderA.decode(""));
        return editIcmsAcrescimos;
    }

    public UnicoNumberField getEditIcmsDescontos()
    {
        if(editIcmsDescontos == null)
            editIcmsDescontos = new UnicoNumberField(XorStringDecoderA.decode(""));
        return editIcmsDescontos;
    }

    public UnicoNumberField getEditIcmsSubstituicaoTributaria()
    {
        if(editIcmsSubstituicaoTributaria == null)
            editIcmsSubstituicaoTributaria = new UnicoNumberField(XorStringDecoderA.decode(""));
        return editIcmsSubstituicaoTributaria;
    }

    public UnicoNumberField getEditIcmsIsento()
    {
        if(editIcmsIsento == null)
            editIcmsIsento = new UnicoNumberField(XorStringDecoderA.decode(""));
        return editIcmsIsento;
    }

    public UnicoNumberField getEditIcmsNaoTributado()
    {
        if(editIcmsNaoTributado == null)
            editIcmsNaoTributado = new UnicoNumberField(XorStringDecoderA.decode(""));
        return editIcmsNaoTributado;
    }

    /**
     * The nine ICMS base getters differ only in the field they fill, and they are called in index
     * order by initComponents, so the indexes match the on-screen order.
     */
    public UnicoNumberField getEditIcmsBaseCalculo1()
    {
        if(editIcmsBaseCalculo1 == null)
            editIcmsBaseCalculo1 = new UnicoNumberField(XorStringDecoderA.decode(""));
        return editIcmsBaseCalculo1;
    }

    public UnicoNumberField getEditIcmsBaseCalculo2()
    {
        if(editIcmsBaseCalculo2 == null)
            editIcmsBaseCalculo2 = new UnicoNumberField(XorStringDecoderA.decode(""));
        return editIcmsBaseCalculo2;
    }

    public UnicoNumberField getEditIcmsBaseCalculo3()
    {
        if(editIcmsBaseCalculo3 == null)
            editIcmsBaseCalculo3 = new UnicoNumberField(XorStringDecoderA.decode(""));
        return editIcmsBaseCalculo3;
    }

    public UnicoNumberField getEditIcmsBaseCalculo4()
    {
        if(editIcmsBaseCalculo4 == null)
            editIcmsBaseCalculo4 = new UnicoNumberField(XorStringDecoderA.decode(""));
        return editIcmsBaseCalculo4;
    }

    public UnicoNumberField getEditIcmsBaseCalculo5()
    {
        if(editIcmsBaseCalculo5 == null)
            editIcmsBaseCalculo5 = new UnicoNumberField(XorStringDecoderA.decode(""));
        return editIcmsBaseCalculo5;
    }

    public UnicoNumberField getEditIcmsBaseCalculo6()
    {
        if(editIcmsBaseCalculo6 == null)
            editIcmsBaseCalculo6 = new UnicoNumberField(XorStringDecoderA.decode(""));
        return editIcmsBaseCalculo6;
    }

    public UnicoNumberField getEditIcmsBaseCalculo7()
    {
        if(editIcmsBaseCalculo7 == null)
            editIcmsBaseCalculo7 = new UnicoNumberField(XorStringDecoderA.decode(""));
        return editIcmsBaseCalculo7;
    }

    public UnicoNumberField getEditIcmsBaseCalculo8()
    {
        if(editIcmsBaseCalculo8 == null)
            editIcmsBaseCalculo8 = new UnicoNumberField(XorStringDecoderA.decode(""));
        return editIcmsBaseCalculo8;
    }

    public UnicoNumberField getEditIcmsBaseCalculo9()
    {
        if(editIcmsBaseCalculo9 == null)
            editIcmsBaseCalculo9 = new UnicoNumberField(XorStringDecoderA.decode(""));
        return editIcmsBaseCalculo9;
    }

    /**
     * ISS base getters follow the same once-only creation pattern as the ICMS base getters.
     */
    public UnicoNumberField getEditIssBaseCalculo1()
    {
        if(editIssBaseCalculo1 == null)
            editIssBaseCalculo1 = new UnicoNumberField(XorStringDecoderA.decode(""));
        return editIssBaseCalculo1;
    }

    public UnicoNumberField getEditIssBaseCalculo2()
    {
        if(editIssBaseCalculo2 == null)
            editIssBaseCalculo2 = new UnicoNumberField(XorStringDecoderA.decode(""));
        return editIssBaseCalculo2;
    }

    public UnicoNumberField getEditIssBaseCalculo3()
    {
        if(editIssBaseCalculo3 == null)
            editIssBaseCalculo3 = new UnicoNumberField(XorStringDecoderA.decode(""));
        return editIssBaseCalculo3;
    }

    public UnicoNumberField getEditIssBaseCalculo4()
    {
        if(editIssBaseCalculo4 == null)
            editIssBaseCalculo4 = new UnicoNumberField(XorStringDecoderA.decode(""));
        return editIssBaseCalculo4;
    }

    public UnicoNumberField getEditIssBaseCalculo5()
    {
        if(editIssBaseCalculo5 == null)
            editIssBaseCalculo5 = new UnicoNumberField(XorStringDecoderA.decode(""));
        return editIssBaseCalculo5;
    }

    public UnicoNumberField getEditIssBaseCalculo6()
    {
        if(editIssBaseCalculo6 == null)
            editIssBaseCalculo6 = new UnicoNumberField(XorStringDecoderA.decode(""));
        return editIssBaseCalculo6;
    }

    public UnicoNumberField getEditIssBaseCalculo7()
    {
        if(editIssBaseCalculo7 == null)
            editIssBaseCalculo7 = new UnicoNumberField(XorStringDecoderA.decode(""));
        return editIssBaseCalculo7;
    }

    public UnicoNumberField getEditIssBaseCalculo8()
    {
        if(editIssBaseCalculo8 == null)
            editIssBaseCalculo8 = new UnicoNumberField(XorStringDecoderA.decode(""));
        return editIssBaseCalculo8;
    }

    public UnicoNumberField getEditIssBaseCalculo9()
    {
        if(editIssBaseCalculo9 == null)
            editIssBaseCalculo9 = new UnicoNumberField(XorStringDecoderA.decode(""));
        return editIssBaseCalculo9;
    }

    /**
     * ISS totals getters mirror the six ICMS totals getters and are read in the same order when
     * the ISS totals form is built.
     */
    public UnicoNumberField getEditIssCancelado()
    {
        if(editIssCancelado == null)
            editIssCancelado = new UnicoNumberField(XorStringDecoderA.decode(""));
        return editIssCancelado;
    }

    public UnicoNumberField getEditIssAcrescimos()
    {
        if(editIssAcrescimos == null)
            editIssAcrescimos = new UnicoNumberField(XorStringDecoderA.decode(""));
        return editIssAcrescimos;
    }

    public UnicoNumberField getEditIssDescontos()
    {
        if(editIssDescontos == null)
            editIssDescontos = new UnicoNumberField(XorStringDecoderA.decode(""));
        return editIssDescontos;
    }

    public UnicoNumberField getEditIssSubstituicaoTributaria()
    {
        if(editIssSubstituicaoTributaria == null)
            editIssSubstituicaoTributaria = new UnicoNumberField(XorStringDecoderA.decode(""));
        return editIssSubstituicaoTributaria;
    }

    public UnicoNumberField getEditIssIsento()
    {
        if(editIssIsento == null)
            editIssIsento = new UnicoNumberField(XorStringDecoderA.decode(""));
        return editIssIsento;
    }

    public UnicoNumberField getEditIssNaoTributado()
    {
        if(editIssNaoTributado == null)
            editIssNaoTributado = new UnicoNumberField(XorStringDecoderA.decode(""));
        return editIssNaoTributado;
    }

    /**
     * ICMS rate getters, called first on the ICMS tab so that the rate fields come before the base
     * fields in the inner panel.
     */
    public UnicoNumberField getEditIcmsAlq1()
    {
        if(editIcmsAlq1 == null)
            editIcmsAlq1 = new UnicoNumberField(XorStringDecoderA.decode(""));
        return editIcmsAlq1;
    }

    public UnicoNumberField getEditIcmsAlq2()
    {
        if(editIcmsAlq2 == null)
            editIcmsAlq2 = new UnicoNumberField(XorStringDecoderA.decode(""));
        return editIcmsAlq2;
    }

    public UnicoNumberField getEditIcmsAlq3()
    {
        if(editIcmsAlq3 == null)
            editIcmsAlq3 = new UnicoNumberField(XorStringDecoderA.decode(""));
        return editIcmsAlq3;
    }

    public UnicoNumberField getEditIcmsAlq4()
    {
        if(editIcmsAlq4 == null)
            editIcmsAlq4 = new UnicoNumberField(XorStringDecoderA.decode(""));
        return editIcmsAlq4;
    }

    public UnicoNumberField getEditIcmsAlq5()
    {
        if(editIcmsAlq5 == null)
            editIcmsAlq5 = new UnicoNumberField(XorStringDecoderA.decode(""));
        return editIcmsAlq5;
    }

    public UnicoNumberField getEditIcmsAlq6()
    {
        if(editIcmsAlq6 == null)
            editIcmsAlq6 = new UnicoNumberField(XorStringDecoderA.decode(""));
        return editIcmsAlq6;
    }

    public UnicoNumberField getEditIcmsAlq7()
    {
        if(editIcmsAlq7 == null)
            editIcmsAlq7 = new UnicoNumberField(XorStringDecoderA.decode(""));
        return editIcmsAlq7;
    }

    public UnicoNumberField getEditIcmsAlq8()
    {
        if(editIcmsAlq8 == null)
            editIcmsAlq8 = new UnicoNumberField(XorStringDecoderA.decode(""));
        return editIcmsAlq8;
    }

    public UnicoNumberField getEditIcmsAlq9()
    {
        if(editIcmsAlq9 == null)
            editIcmsAlq9 = new UnicoNumberField(XorStringDecoderA.decode(""));
        return editIcmsAlq9;
    }

    /**
     * ISS rate getters, placed before the ISS base fields in the second inner panel the same way.
     */
    public UnicoNumberField getEditIssAlq1()
    {
        if(editIssAlq1 == null)
            editIssAlq1 = new UnicoNumberField(XorStringDecoderA.decode(""));
        return editIssAlq1;
    }

    public UnicoNumberField getEditIssAlq2()
    {
        if(editIssAlq2 == null)
            editIssAlq2 = new UnicoNumberField(XorStringDecoderA.decode(""));
        return editIssAlq2;
    }

    public UnicoNumberField getEditIssAlq3()
    {
        if(editIssAlq3 == null)
            editIssAlq3 = new UnicoNumberField(XorStringDecoderA.decode(""));
        return editIssAlq3;
    }

    public UnicoNumberField getEditIssAlq4()
    {
        if(editIssAlq4 == null)
            editIssAlq4 = new UnicoNumberField(XorStringDecoderA.decode(""));
        return editIssAlq4;
    }

    public UnicoNumberField getEditIssAlq5()
    {
        if(editIssAlq5 == null)
            editIssAlq5 = new UnicoNumberField(XorStringDecoderA.decode(""));
        return editIssAlq5;
    }

    public UnicoNumberField getEditIssAlq6()
    {
        if(editIssAlq6 == null)
            editIssAlq6 = new UnicoNumberField(XorStringDecoderA.decode(""));
        return editIssAlq6;
    }

    public UnicoNumberField getEditIssAlq7()
    {
        if(editIssAlq7 == null)
            editIssAlq7 = new UnicoNumberField(XorStringDecoderA.decode(""));
        return editIssAlq7;
    }

    public UnicoNumberField getEditIssAlq8()
    {
        if(editIssAlq8 == null)
            editIssAlq8 = new UnicoNumberField(XorStringDecoderA.decode(""));
        return editIssAlq8;
    }

    public UnicoNumberField getEditIssAlq9()
    {
        if(editIssAlq9 == null)
            editIssAlq9 = new UnicoNumberField(XorStringDecoderA.decode(""));
        return editIssAlq9;
    }

    /**
     * Enables the initial COO field and makes the warning label visible, and does nothing else;
     * the label stays visible until something else hides it.
     */
    public void habilitaCamposAlteracao()
    {
        getEditCooInicial().setEnabled(true);
        getLabelAviso().setVisible(true);
    }

    /**
     * Private lazy getter for the warning label; the label is created hidden and red, so it only
     * shows after habilitaCamposAlteracao runs.
     */
    private UnicoLabel getLabelAviso()
    {
        if(labelAviso == null)
        {
            labelAviso = new UnicoLabel(XorStringDecoderA.decode(""));
            labelAviso.setForeground(Color.RED);
            // Starting invisible keeps the warning panel blank in the normal layout built by
            // initComponents.
            labelAviso.setVisible(false);
        }
        return labelAviso;
    }

    /**
     * Wraps the superclass read with a consistency check. The ReducaoZ from super.getObjeto() is
     * passed to ReducaoZRN.calculaVendaBruta, and the entered gross sales are subtracted from the
     * result. If the difference is neither null nor zero, a UnicoMensagemUsuarioException is
     * thrown instead of returning, so callers never get a record whose entered and recomputed
     * gross sales disagree.
     */
    @Override
    public ReducaoZ getObjeto()
        throws UnicoMensagemUsuarioException
    {
        // Any UnicoMensagemUsuarioException thrown by the superclass reaches the caller before the
        // gross sales check starts.
        ReducaoZ result = super.getObjeto();
        // the informed gross sales must match the value calculated from the totals
        BigDecimal vendaBruta = ReducaoZRN.getInstance().calculaVendaBruta(result);
        // The difference is recomputed minus entered, so the sign tells which side is larger:
        // recomputed 150.00 and entered 149.90 give 0.10, while entered 150.10 gives -0.10, and
        // both cases fail the check.
        BigDecimal diff = vendaBruta.subtract(result.getVendaBruta());
        // Util.bigDecimalNullOrZero decides acceptance, so only a zero difference lets the record
        // through; for example 150.00 recomputed and 150.00 entered gives a zero difference and
        // the record is returned.
        if(!Util.bigDecimalNullOrZero(diff))
            throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), (new StringBuilder()).append(XorStringDecoderA.decode("")).append(Util.formataNumero(vendaBruta, XorStringDecoderA.decode(""))).append(XorStringDecoderA.decode("")).append(Util.formataNumero(result.getVendaBruta(), XorStringDecoderA.decode(""))).append(XorStringDecoderA.decode("")).append(Util.formataNumero(diff, XorStringDecoderA.decode(""))).toString());
        else
            return result;
    }

}
