/*
 * Builds a read-mostly form panel for a ContratoVenda: the constructor calls three builder methods
 * in a fixed order, one for the contract data, one for the migration-source fields and one for the
 * migration-destination fields. Each builder fills a UnicoForm with components from lazy getters,
 * wraps it in an inner UnicoFormPanel and adds that to this panel. The second and third builders
 * call addNovaTab before adding their forms. Every component field is created during construction
 * through its getter, and later getter calls return that same instance.
 */
package br.telnerio.desktop.modulo.contrato.ww;

import br.telnerio.commons.domain.pojo.enuns.TipoEntidade;
import br.telnerio.commons.domain.pojo.enuns.TipoMascara;
import br.telnerio.commons.domain.pojo.enuns.TipoOrigemContrato;
import br.telnerio.commons.domain.pojo.vendas.ContratoVenda;
import br.telnerio.desktop.UnicoDateField;
import br.telnerio.desktop.UnicoDateTimeField;
import br.telnerio.desktop.UnicoEntidadeComponente;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoMaskField;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoTextField;

import java.awt.Dimension;

import unnamed.XorStringDecoderA;

public class PainelTelnerioContrato extends UnicoFormPanel<ContratoVenda> {

    /**
     * Created only by getComboOrigemContrato and disabled there, so the origin type is shown but
     * cannot be picked in this panel.
     */
    private UnicoEnumComboBox<TipoOrigemContrato> comboOrigemContrato;
    private UnicoTextField txtUsuarioOrigem;
    private UnicoTextField txtClienteFinal;
    private UnicoMaskField txtCpfCnpj;
    private UnicoTextField txtChaveAtivacao;
    private UnicoTextField txtCompilacaoSistema;
    private UnicoDateTimeField txtUltimoAcessoWs;
    private UnicoNumberField txtQtdUsuarios;
    private UnicoEntidadeComponente txtGerenteContasCriacao;

    /**
     * Migration fields. The original code and value go on the tab built by addAbaMigracao, and the
     * destination code and value go on the tab built by addAbaMigrado. All six are disabled when
     * created.
     */
    private UnicoTextField txtCodigoContratoOriginal;
    private UnicoNumberField txtValorContratoOriginal;
    private UnicoTextField txtCodigoContratoDestino;
    private UnicoNumberField txtValorContratoDestino;
    private UnicoDateField txtDataMigracao;
    private UnicoTextField txtUsuarioMigracao;

    /**
     * Package-private, so only classes in this package can build the panel. The three builder
     * calls must stay in this order, because each one appends to whatever this panel currently
     * holds.
     */
    PainelTelnerioContrato() {
        super(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
        // Fixes the preferred size at 1024 by 180, whatever the content of the tabs.
        setPreferredSize(new Dimension(1024, 180));
        addAbaDadosContrato();
        addAbaMigracao();
        addAbaMigrado();
    }

    private void addAbaDadosContrato() {
        // A fresh inner panel wraps the form, so each builder's components stay grouped apart from
        // the others.
        UnicoFormPanel painel = new UnicoFormPanel<>();
        UnicoForm formPanel = new UnicoForm();
        // The order of these calls is the order the nine fields are added to the form. The int
        // after each component differs per field, and a few calls add a second boolean through
        // another addFormComponente overload.
        formPanel.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboOrigemContrato(), 30, false);
        formPanel.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtUsuarioOrigem(), 40, false, true);
        formPanel.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtClienteFinal(), 80, true);
        // The getter's name differs from its backing field, txtCpfCnpj.
        formPanel.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtCnpjCpfCliente(), 20, false);
        formPanel.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtQtdUsuarios(), 5, true);
        formPanel.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtGerenteContasCriacao(), 80, true);
        formPanel.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtChaveAtivacao(), 60, true);
        formPanel.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtUltimoAcessoWs(), 20, false);
        formPanel.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtCompilacaoSistema(), 25, false);
        painel.add(XorStringDecoderA.decode(""), formPanel, true);
        // The wrapped form is added to this panel before any addNovaTab call runs.
        add(XorStringDecoderA.decode(""), painel, true);
    }

    private void addAbaMigracao() {
        // Called before the components below are added, so this builder's form follows the new tab
        // and not the contract data.
        addNovaTab(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
        UnicoFormPanel painel = new UnicoFormPanel<>();
        UnicoForm formPanel = new UnicoForm();

        formPanel.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtDataMigracao(), 30, true);
        formPanel.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtCodigoContratoOriginal(), 10, false, false);
        formPanel.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtValorContratoOriginal(), 20, false, true);

        // Unlike the other calls, this one passes an extra int before the booleans, so it uses
        // another overload of addFormComponente.
        formPanel.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtUsuarioMigracao(), 40, 6, false, true);
        painel.add(XorStringDecoderA.decode(""), formPanel, true);

        add(XorStringDecoderA.decode(""), painel, true);
    }

    private void addAbaMigrado() {
        // Same pattern as addAbaMigracao: open a tab first, then add the destination code and
        // value.
        addNovaTab(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
        UnicoFormPanel painel = new UnicoFormPanel<>();
        UnicoForm formPanel = new UnicoForm();

        formPanel.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtCodigoContratoDestino(), 10, false, false);
        formPanel.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtValorContratoDestino(), 20, false, true);

        painel.add(XorStringDecoderA.decode(""), formPanel, true);
        add(XorStringDecoderA.decode(""), painel, true);
    }

    /**
     * Lazy getter, like every getter below. A null field means not yet built, and the first call
     * creates and configures the component. Because the constructor calls every getter through the
     * builders, none of these fields is still null once construction ends.
     */
    UnicoTextField getTxtUsuarioOrigem() {
        if (txtUsuarioOrigem == null) {
            txtUsuarioOrigem = new UnicoTextField(50, XorStringDecoderA.decode(""));
            txtUsuarioOrigem.setEnabled(false);
        }
        return txtUsuarioOrigem;
    }

    private UnicoEnumComboBox<TipoOrigemContrato> getComboOrigemContrato() {
        if (comboOrigemContrato == null) {
            comboOrigemContrato = new UnicoEnumComboBox<>(TipoOrigemContrato.class, XorStringDecoderA.decode(""));
            comboOrigemContrato.setEnabled(false);
        }
        return comboOrigemContrato;
    }

    /**
     * Left enabled, as are the user count, account manager, activation key and CNPJ/CPF fields, so
     * these are the fields the user can edit in this panel.
     */
    public UnicoTextField getTxtClienteFinal() {
        if (txtClienteFinal == null) {
            txtClienteFinal = new UnicoTextField(60, XorStringDecoderA.decode(""));
        }
        return txtClienteFinal;
    }

    public UnicoNumberField getTxtQtdUsuarios() {
        if (txtQtdUsuarios == null) {
            // Its settings are set once, on first creation only. Calling the getter again does not
            // reset them or setComportamentoAtual.
            txtQtdUsuarios = new UnicoNumberField(3, 0, XorStringDecoderA.decode(""));
            txtQtdUsuarios.setComportamentoAtual(1);
        }
        return txtQtdUsuarios;
    }

    public UnicoDateTimeField getTxtUltimoAcessoWs() {
        if (txtUltimoAcessoWs == null) {
            txtUltimoAcessoWs = new UnicoDateTimeField(XorStringDecoderA.decode(""));
            txtUltimoAcessoWs.setEnabled(false);
        }
        return txtUltimoAcessoWs;
    }

    public UnicoTextField getTxtChaveAtivacao() {
        if (txtChaveAtivacao == null) {
            txtChaveAtivacao = new UnicoTextField(60, XorStringDecoderA.decode(""));
        }
        return txtChaveAtivacao;
    }

    public UnicoTextField getTxtCompilacaoSistema() {
        if (txtCompilacaoSistema == null) {
            txtCompilacaoSistema = new UnicoTextField(60, XorStringDecoderA.decode(""));
            txtCompilacaoSistema.setEnabled(false);
        }
        return txtCompilacaoSistema;
    }

    /**
     * Restricted to TipoEntidade.REPRESENTANTE, so only entities of that type can be chosen here.
     */
    public UnicoEntidadeComponente getTxtGerenteContasCriacao() {
        if (txtGerenteContasCriacao == null) {
            txtGerenteContasCriacao = new UnicoEntidadeComponente(TipoEntidade.REPRESENTANTE);
        }
        return txtGerenteContasCriacao;
    }

    /**
     * The mask comes from TipoMascara.CNPJ.getId() when the field is built, and nothing in this
     * class changes it afterwards.
     */
    public UnicoMaskField getTxtCnpjCpfCliente() {
        if (txtCpfCnpj == null) {
            txtCpfCnpj = new UnicoMaskField(TipoMascara.CNPJ.getId(), XorStringDecoderA.decode(""));
        }
        return txtCpfCnpj;
    }

    UnicoTextField getTxtCodigoContratoOriginal() {
        if (txtCodigoContratoOriginal == null) {
            txtCodigoContratoOriginal = new UnicoTextField(40, XorStringDecoderA.decode(""));
            txtCodigoContratoOriginal.setEnabled(false);
        }
        return txtCodigoContratoOriginal;
    }

    UnicoNumberField getTxtValorContratoOriginal() {
        if (txtValorContratoOriginal == null) {
            // The original and destination value fields are built with the same arguments, so both
            // values are shown in the same format.
            txtValorContratoOriginal = new UnicoNumberField(12, 2, XorStringDecoderA.decode(""));
            txtValorContratoOriginal.setEnabled(false);
        }
        return txtValorContratoOriginal;
    }

    UnicoTextField getTxtCodigoContratoDestino() {
        if (txtCodigoContratoDestino == null) {
            txtCodigoContratoDestino = new UnicoTextField(40, XorStringDecoderA.decode(""));
            txtCodigoContratoDestino.setEnabled(false);
        }
        return txtCodigoContratoDestino;
    }

    UnicoNumberField getTxtValorContratoDestino() {
        if (txtValorContratoDestino == null) {
            txtValorContratoDestino = new UnicoNumberField(12, 2, XorStringDecoderA.decode(""));
            txtValorContratoDestino.setEnabled(false);
        }
        return txtValorContratoDestino;
    }

    /**
     * Private like getComboOrigemContrato, so it is reached only through addAbaMigracao, while
     * most other getters let code in this package, or anywhere for the public ones, reach the
     * component.
     */
    private UnicoDateField getTxtDataMigracao() {
        if (txtDataMigracao == null) {
            txtDataMigracao = new UnicoDateField(XorStringDecoderA.decode(""));
            txtDataMigracao.setEnabled(false);
        }
        return txtDataMigracao;
    }

    UnicoTextField getTxtUsuarioMigracao() {
        if (txtUsuarioMigracao == null) {
            txtUsuarioMigracao = new UnicoTextField(50, XorStringDecoderA.decode(""));
            txtUsuarioMigracao.setEnabled(false);
        }
        return txtUsuarioMigracao;
    }

}
