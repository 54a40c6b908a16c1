/*
 * Form panel holding four fields of the WhatsApp configuration. Each field is built lazily by its
 * getter, so the layout in the constructor and the transaction that fills values share the same
 * instances. Choosing a type in the combo refreshes the other fields. Only WHATS_GW enables the
 * phone, API key and wait-time fields and marks them required; any other value, null included,
 * disables all three. The phone and wait-time fields drop typed characters that are not in their
 * allowed lists.
 */
package br.telnerio.desktop.modulo.whatsapp;

import br.telnerio.commons.core.whatsapp.TipoIntegracaoWhatsAppEnum;
import br.telnerio.commons.domain.pojo.whatsapp.ConfiguracaoWhatsApp;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoTextField;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import unnamed.XorStringDecoderA;

public class ConfiguracaoWhatsAppView extends UnicoFormPanel<ConfiguracaoWhatsApp> {

    private UnicoEnumComboBox<TipoIntegracaoWhatsAppEnum> comboTipoIntegracao;

    private UnicoTextField editTelefone;

    private UnicoTextField editApiKey;

    private UnicoNumberField editTempoEsperaEnvio;

    public ConfiguracaoWhatsAppView() {
        initComponents();
    }

    private void initComponents() {

        final UnicoForm formConfiguracaoWhatsApp = new UnicoForm();

        // These getter calls create each component on first use, so the fields exist before
        // anything else reads them.
        formConfiguracaoWhatsApp.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboTipoIntegracao(), 50, true);
        formConfiguracaoWhatsApp.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditTelefone(), 20, true);
        formConfiguracaoWhatsApp.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditApiKey(), 70, true);
        formConfiguracaoWhatsApp.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditTempoEsperaEnvio(), 20, true);

        add(XorStringDecoderA.decode(""), formConfiguracaoWhatsApp, true);

    }

    public UnicoEnumComboBox<TipoIntegracaoWhatsAppEnum> getComboTipoIntegracao() {
        if(comboTipoIntegracao == null) {
            comboTipoIntegracao = new UnicoEnumComboBox<>(TipoIntegracaoWhatsAppEnum.class, XorStringDecoderA.decode(""));
            // Uses the combo's current value rather than the event's item, so every item event
            // leaves the fields matching the selection.
            comboTipoIntegracao.addItemListener(e -> habilitaDesabilitaCampos(comboTipoIntegracao.getValor()));
        }
        return comboTipoIntegracao;
    }

    /**
     * Each field gets the same flag for enabled and for required, so a field is never required
     * while disabled.
     */
    public void habilitaDesabilitaCampos(final TipoIntegracaoWhatsAppEnum tipoIntegracaoWhatsAppEnum) {
        getEditTelefone().setEnabled(TipoIntegracaoWhatsAppEnum.WHATS_GW.equals(tipoIntegracaoWhatsAppEnum));
        getEditTelefone().setObrigatorio(TipoIntegracaoWhatsAppEnum.WHATS_GW.equals(tipoIntegracaoWhatsAppEnum));

        getEditApiKey().setEnabled(TipoIntegracaoWhatsAppEnum.WHATS_GW.equals(tipoIntegracaoWhatsAppEnum));
        getEditApiKey().setObrigatorio(TipoIntegracaoWhatsAppEnum.WHATS_GW.equals(tipoIntegracaoWhatsAppEnum));

        getEditTempoEsperaEnvio().setEnabled(TipoIntegracaoWhatsAppEnum.WHATS_GW.equals(tipoIntegracaoWhatsAppEnum));
        getEditTempoEsperaEnvio().setObrigatorio(TipoIntegracaoWhatsAppEnum.WHATS_GW.equals(tipoIntegracaoWhatsAppEnum));
    }

    public UnicoTextField getEditTelefone() {
        if(editTelefone == null) {
            editTelefone = new UnicoTextField(11, XorStringDecoderA.decode(""));
            editTelefone.addKeyListener(new KeyAdapter() {
                @Override
                public void keyTyped(final KeyEvent e) {
                    // descarta os caracteres fora da lista permitida
                    if (!XorStringDecoderA.decode("").contains(e.getKeyChar()+"")) {
                        // Consuming the event keeps the character out of the field.
                        e.consume();
                    } else {
                        super.keyPressed(e);
                    }
                }
            });
        }
        return editTelefone;
    }

    public UnicoTextField getEditApiKey() {
        if(editApiKey == null) {
            editApiKey = new UnicoTextField(60, XorStringDecoderA.decode(""));
        }
        return editApiKey;
    }

    public UnicoNumberField getEditTempoEsperaEnvio() {
        if(editTempoEsperaEnvio == null) {
            editTempoEsperaEnvio = new UnicoNumberField("", XorStringDecoderA.decode(""));
            // A default value of 1 is set for the wait time.
            editTempoEsperaEnvio.setComportamentoAtual(2);
            editTempoEsperaEnvio.setValorDefault(1);
            editTempoEsperaEnvio.addKeyListener(new KeyAdapter() {
                @Override
                public void keyTyped(final KeyEvent e) {
                    // descarta os caracteres fora da lista permitida
                    if (!XorStringDecoderA.decode("").contains(String.valueOf(e.getKeyChar()))) {
                        e.consume();
                    } else {
                        super.keyTyped(e);
                    }
                }
            });
        }
        return editTempoEsperaEnvio;
    }
}
