/*
 * Form panel for the integration settings: base URL, company, user, password and price list, laid
 * out in one form with the URL field as the default component. Each field is created lazily by its
 * getter. The layout code and the transaction screen therefore share the same instances, and the
 * transaction reads and writes the password through getTxtSenha.
 */
package br.telnerio.desktop.modulo.vendas.ww;

import br.telnerio.commons.domain.pojo.scanntechcanaisvenda.ConfiguracaoScanntechCanaisVenda;
import br.telnerio.desktop.UnicoComboBoxPautaPreco;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoPasswordField;
import br.telnerio.desktop.UnicoTextField;

import unnamed.XorStringDecoderA;

/**
 * Acesso ao serviço de canais de venda da Scanntech (endereço, empresa, usuário e senha) e a pauta
 * de preços usada nos produtos enviados ao e-commerce.
 */
public class ConfiguracaoScanntechCanaisVendaView extends UnicoFormPanel<ConfiguracaoScanntechCanaisVenda> {

    public static final long serialVersionUID = 1L;

    private UnicoTextField txtUrlBase;
    private UnicoTextField txtEmpresa;
    private UnicoTextField txtUsuario;
    private UnicoPasswordField txtSenha;
    private UnicoComboBoxPautaPreco comboPautaPreco;

    public ConfiguracaoScanntechCanaisVendaView() {
        initComponents();
    }

    private void initComponents() {
        // These getter calls are what create the fields, so anything calling a getter later gets
        // the same object that is on screen.
        setComponentDefault(getTxtUrlBase());
        UnicoForm form = new UnicoForm(XorStringDecoderA.decryptWithFixedKey(""));
        // The number passed here differs from the limit given when the field is built (60 against
        // 255 for the URL), so the two are set separately.
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtUrlBase(), 60, true);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtEmpresa(), 20, true);
        // The user row is the only one passing false as the last argument.
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtUsuario(), 40, false);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtSenha(), 30, true);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboPautaPreco(), 40, true);
        add(XorStringDecoderA.decryptWithFixedKey(""), form, true);
    }

    public UnicoTextField getTxtUrlBase() {
        if (txtUrlBase == null) {
            // Built with 255 and marked mandatory; the company, user and password fields follow
            // the same pattern with 20, 100 and 100.
            txtUrlBase = new UnicoTextField(255, XorStringDecoderA.decryptWithFixedKey(""));
            txtUrlBase.setObrigatorio(true);
        }
        return txtUrlBase;
    }

    public UnicoTextField getTxtEmpresa() {
        if (txtEmpresa == null) {
            txtEmpresa = new UnicoTextField(20, XorStringDecoderA.decryptWithFixedKey(""));
            txtEmpresa.setObrigatorio(true);
        }
        return txtEmpresa;
    }

    public UnicoTextField getTxtUsuario() {
        if (txtUsuario == null) {
            txtUsuario = new UnicoTextField(100, XorStringDecoderA.decryptWithFixedKey(""));
            txtUsuario.setObrigatorio(true);
        }
        return txtUsuario;
    }

    public UnicoPasswordField getTxtSenha() {
        if (txtSenha == null) {
            txtSenha = new UnicoPasswordField(100, XorStringDecoderA.decryptWithFixedKey(""));
            txtSenha.setObrigatorio(true);
        }
        return txtSenha;
    }

    public UnicoComboBoxPautaPreco getComboPautaPreco() {
        if (comboPautaPreco == null) {
            // The price list combo is the only field not marked mandatory in this class.
            comboPautaPreco = new UnicoComboBoxPautaPreco(true);
        }
        return comboPautaPreco;
    }
}
