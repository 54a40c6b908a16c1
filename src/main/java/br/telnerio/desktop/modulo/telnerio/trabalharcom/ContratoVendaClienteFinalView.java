/*
 * Builds the form panel for a contract's end-client data: company and contact names, address,
 * phone, tax registrations, fiscal classification and a day count. Each field is created lazily by
 * its getter and then cached. initComponents runs from the constructor and calls each getter once
 * to place its field in a single UnicoForm, which is then added to the panel. The form order
 * differs from the field declaration order, so layout changes belong in initComponents. Public
 * getters expose the name, address, phone, CNPJ and IE fields to other classes, and the rest stay
 * private.
 */
package br.telnerio.desktop.modulo.telnerio.trabalharcom;

import br.telnerio.commons.domain.pojo.ContratoVendaClienteFinal;
import br.telnerio.commons.domain.pojo.enuns.TipoMascara;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoMaskField;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoTextField;

import unnamed.XorStringDecoderA;

public class ContratoVendaClienteFinalView extends UnicoFormPanel<ContratoVendaClienteFinal> {

    /**
     * Fixed serialization id for this Swing panel class.
     */
    public static final long serialVersionUID = 1L;
    private UnicoTextField txtRazaoSocial;
    private UnicoTextField txtNome;
    private UnicoTextField txtEndereco;
    private UnicoTextField txtNumero;
    private UnicoTextField txtComplemento;
    private UnicoTextField txtBairro;
    private UnicoTextField txtCidade;
    private UnicoTextField txtEstado;
    /**
     * Masked input whose mask comes from TipoMascara.CEP in its getter. txtCNPJ and txtFone get
     * the CNPJ and TELEFONE masks the same way.
     */
    private UnicoMaskField txtCEP;
    private UnicoTextField txtCNAE;
    private UnicoMaskField txtCNPJ;
    private UnicoTextField txtEmail;
    private UnicoMaskField txtFone;
    private UnicoTextField txtIE;
    private UnicoTextField txtInscricaoMunicipal;
    private UnicoTextField txtResponsavel;
    private UnicoTextField txtSite;
    private UnicoTextField txtEnquadramentoFiscal;
    /**
     * The only numeric field of the form, built as a UnicoNumberField instead of a text field.
     */
    private UnicoNumberField txtDiasSemTransmitirBlocoX;

    /**
     * Package-private, so it is built from within this package, as
     * ContratoVendaClienteFinalTransacao does. initComponents must run here because it creates and
     * lays out the fields; without it this class places no field on the panel.
     */
    ContratoVendaClienteFinalView() {
        super();
        initComponents();
    }

    /**
     * This method initializes txtBairro
     */
    public UnicoTextField getTxtBairro() {
        // The null check makes creation happen once. Later calls, from initComponents or from
        // outside, get the same component, so values are read from the instance that is on screen.
        if (this.txtBairro == null) {
            this.txtBairro = new UnicoTextField(XorStringDecoderA.decode(""));
        }
        return this.txtBairro;
    }

    /**
     * This method initializes txtCEP
     */
    public UnicoMaskField getTxtCEP() {
        if (this.txtCEP == null) {
            // The mask is chosen by the numeric id of TipoMascara.CEP, not by the enum constant
            // itself.
            this.txtCEP = new UnicoMaskField(TipoMascara.CEP.getId(), XorStringDecoderA.decode(""));
        }
        return this.txtCEP;
    }

    /**
     * This method initializes txtCNAE
     */
    private UnicoTextField getTxtCNAE() {
        if (txtCNAE == null) {
            txtCNAE = new UnicoTextField(XorStringDecoderA.decode(""));
        }
        return txtCNAE;
    }

    /**
     * This method initializes txtCNPJ
     */
    public UnicoMaskField getTxtCNPJ() {
        if (this.txtCNPJ == null) {
            this.txtCNPJ = new UnicoMaskField(TipoMascara.CNPJ.getId(), XorStringDecoderA.decode(""));
        }
        return this.txtCNPJ;
    }

    /**
     * This method initializes txtComplemento
     */
    public UnicoTextField getTxtComplemento() {
        if (this.txtComplemento == null) {
            this.txtComplemento = new UnicoTextField(XorStringDecoderA.decode(""));
        }
        return this.txtComplemento;
    }

    /**
     * This method initializes txtEmail
     */
    private UnicoTextField getTxtEmail() {
        if (this.txtEmail == null) {
            this.txtEmail = new UnicoTextField(XorStringDecoderA.decode(""));
        }
        return this.txtEmail;
    }

    /**
     * This method initializes txtEndereco
     */
    public UnicoTextField getTxtEndereco() {
        if (this.txtEndereco == null) {
            this.txtEndereco = new UnicoTextField(XorStringDecoderA.decode(""));
        }
        return this.txtEndereco;
    }

    /**
     * This method initializes txtFone
     */
    public UnicoMaskField getTxtFone() {
        if (this.txtFone == null) {
            this.txtFone = new UnicoMaskField(TipoMascara.TELEFONE.getId(), XorStringDecoderA.decode(""));
        }
        return this.txtFone;
    }

    /**
     * This method initializes txtIE
     */
    public UnicoTextField getTxtIE() {
        if (this.txtIE == null) {
            this.txtIE = new UnicoTextField(XorStringDecoderA.decode(""));
        }
        return this.txtIE;
    }

    /**
     * This method initializes txtInscricaoMunicipal
     */
    private UnicoTextField getTxtInscricaoMunicipal() {
        if (this.txtInscricaoMunicipal == null) {
            this.txtInscricaoMunicipal = new UnicoTextField(XorStringDecoderA.decode(""));
        }
        return this.txtInscricaoMunicipal;
    }

    /**
     * This method initializes txtNome
     */
    public UnicoTextField getTxtNome() {
        if (this.txtNome == null) {
            this.txtNome = new UnicoTextField(XorStringDecoderA.decode(""));
        }
        return this.txtNome;
    }

    /**
     * This method initializes txtNumero
     */
    public UnicoTextField getTxtNumero() {
        if (this.txtNumero == null) {
            this.txtNumero = new UnicoTextField(XorStringDecoderA.decode(""));
        }
        return this.txtNumero;
    }

    /**
     * This method initializes txtRazaoSocial
     */
    public UnicoTextField getTxtRazaoSocial() {
        if (this.txtRazaoSocial == null) {
            this.txtRazaoSocial = new UnicoTextField(XorStringDecoderA.decode(""));
        }
        return this.txtRazaoSocial;
    }

    /**
     * This method initializes txtResponsavel
     */
    private UnicoTextField getTxtResponsavel() {
        if (txtResponsavel == null) {
            txtResponsavel = new UnicoTextField(XorStringDecoderA.decode(""));
        }
        return txtResponsavel;
    }

    /**
     * This method initializes txtSite
     */
    private UnicoTextField getTxtSite() {
        if (txtSite == null) {
            txtSite = new UnicoTextField(XorStringDecoderA.decode(""));
        }
        return txtSite;
    }

    /**
     * This method initializes txtCidade
     */
    public UnicoTextField getTxtCidade() {
        if (this.txtCidade == null) {
            this.txtCidade = new UnicoTextField(XorStringDecoderA.decode(""));
        }
        return this.txtCidade;
    }

    /**
     * This method initializes txtEstado
     */
    public UnicoTextField getTxtEstado() {
        if (this.txtEstado == null) {
            this.txtEstado = new UnicoTextField(XorStringDecoderA.decode(""));
        }
        return this.txtEstado;
    }

    /**
     * Uses the same lazy pattern as the other getters and stays private, since only initComponents
     * calls it.
     */
    private UnicoTextField getTxtEnquadramentoFiscal() {
        if (txtEnquadramentoFiscal == null) {
            txtEnquadramentoFiscal = new UnicoTextField(XorStringDecoderA.decode(""));
        }
        return txtEnquadramentoFiscal;
    }

    private UnicoNumberField getTxtDiasSemTransmitirBlocoX() {
        if (txtDiasSemTransmitirBlocoX == null) {
            txtDiasSemTransmitirBlocoX = new UnicoNumberField(XorStringDecoderA.decode(""));
        }
        return txtDiasSemTransmitirBlocoX;
    }

    /**
     * This method initializes this
     */
    private void initComponents() {
        // One form holds all 19 fields. Each call passes two decoded strings, the component, a
        // numeric width value and a boolean flag.
        final UnicoForm form = new UnicoForm("");

        // The numeric argument differs per field: 80 for razão social, nome, complemento, bairro,
        // responsável, e-mail and site, 60 for city and street, 25 for phone and CNPJ, 20 for
        // CNAE, IE and municipal registration, and 15 for the CEP.
        form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtRazaoSocial(), 80, true);
        form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtNome(), 80, true);
        form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtCEP(), 15, true);
        // Estado and Endereco are the only two calls that pass false as the last argument; every
        // other call passes true.
        form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtEstado(), 13, false);
        form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtCidade(), 60, true);
        form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtEndereco(), 60, false);
        // The house number gets 12 and the state 13, the smallest values after the day count's 10.
        form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtNumero(), 12, true);
        form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtComplemento(), 80, true);
        form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtBairro(), 80, true);
        form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtFone(), 25, true);
        form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtCNPJ(), 25, true);
        form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtCNAE(), 20, true);
        form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtIE(), 20, true);
        form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtInscricaoMunicipal(), 20, true);
        form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtResponsavel(), 80, true);
        form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtEmail(), 80, true);
        form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtSite(), 80, true);
        form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtEnquadramentoFiscal(), 30, true);
        // The day count is the last field added to the form.
        form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtDiasSemTransmitirBlocoX(), 10, true);

        // The finished form is added to this panel with a decoded caption and true, and it is the
        // single component this class adds.
        this.add(XorStringDecoderA.decode(""), form, true);
    }
}
