/*
 * A Swing form panel for editing a Tarefa that lays out a code field, a date-time field, three
 * enum combos, a description area and a read-only registering-user field in one form. Each
 * component is built lazily by its getter and cached in a field, so the layout code, validators
 * and listeners that call the same getter all share one instance. The constructor runs
 * initComponents, which registers the code field with the base panel and then adds the general
 * form. A validator on the date-time field and an item listener on the repetition combo link
 * fields together, and the listener drives the notice combo's value and enabled state.
 */
package br.telnerio.desktop.modulo.ferramentas.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.enuns.TipoAvisoTarefa;
import br.telnerio.commons.domain.pojo.enuns.TipoExibicaoUsuarioTarefa;
import br.telnerio.commons.domain.pojo.enuns.TipoRepeticaoTarefa;
import br.telnerio.commons.domain.pojo.ferramentas.Tarefa;
import br.telnerio.desktop.UnicoDateTimeField;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormComponent;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoTextArea;
import br.telnerio.desktop.UnicoTextField;
import br.telnerio.desktop.UnicoValidadorListener;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import unnamed.XorStringDecoderA;

public class TarefaView extends UnicoFormPanel<Tarefa> {

    private UnicoDateTimeField dataHora;

    private UnicoEnumComboBox<TipoAvisoTarefa> tipoAviso;

    private UnicoEnumComboBox<TipoRepeticaoTarefa> tipoRepeticao;

    private UnicoEnumComboBox<TipoExibicaoUsuarioTarefa> tipoExibicaoUsuario;

    private UnicoTextField txtCodigo;

    private UnicoTextArea txtDescricao;

    private UnicoTextField txtUsuarioCadastro;

    public TarefaView() {
        initComponents();
    }

    private void initComponents() {
        // The same code field is handed to both base-class setters, so one component fills both
        // roles; what those roles do is up to UnicoFormPanel.
        setComponenteSequenciador(getTxtCodigo());
        setComponentDefault(getTxtCodigo());
        add(XorStringDecoderA.decode(""), getFormGeral(), true);
    }

    private UnicoForm getFormGeral() {
        // Components are added in display order, and each getter call here creates its component
        // on first use.
        UnicoForm formGeral = new UnicoForm(XorStringDecoderA.decode(""));
        formGeral.addFormComponente(XorStringDecoderA.decode(""), "", getTxtCodigo(), 22, true);
        formGeral.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditDataHora(), 22, false);
        formGeral.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboTipoExibicaoUsuario(), 25, true);
        formGeral.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboTipoRepeticao(), 25, false);
        formGeral.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboTipoAviso(), 25, true);
        // Unlike the other rows, the description gets an empty first text and an extra numeric
        // argument, matching the multi-line text area overload.
        formGeral.addFormComponente("", XorStringDecoderA.decode(""), getTxtDescricao(), 67, 10, true);
        formGeral.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtUsuarioCadastro(), 67, false, true);

        return formGeral;
    }

    private UnicoDateTimeField getEditDataHora() {
        if (dataHora == null) {
            dataHora = new UnicoDateTimeField(XorStringDecoderA.decode(""));
            dataHora.setObrigatorio(true);
            // Rejects dates before today
            dataHora.addValidador(new UnicoValidadorListener() {
                @Override
                public void validaCampo(UnicoFormComponent component, String mensagem) throws UnicoMensagemUsuarioException {
                    // The check only runs when mensagem is non-empty, and it compares just the
                    // date part, so the time of day never matters: with today on day 10, a value
                    // on day 9 at 23:59 throws, while day 10 at 00:00 passes. getEditDataHora()
                    // returns the cached field here because it is already set when the validator
                    // runs.
                    if (!Util.stringNullOrEmpty(mensagem) && getEditDataHora().getLocalDateTime().toLocalDate().isBefore(DataHoraFactory.getData())) {
                        throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
                    }
                }
            });
        }
        return dataHora;

    }

    private UnicoTextField getTxtCodigo() {
        if (txtCodigo == null) {
            txtCodigo = new UnicoTextField(XorStringDecoderA.decode(""));
            txtCodigo.setObrigatorio(true);
        }
        return txtCodigo;
    }

    private UnicoTextArea getTxtDescricao() {
        if (txtDescricao == null) {
            txtDescricao = new UnicoTextArea(XorStringDecoderA.decode(""), 0, 50000);
            txtDescricao.setObrigatorio(true);
        }
        return txtDescricao;
    }

    private UnicoEnumComboBox<TipoAvisoTarefa> getComboTipoAviso() {
        if (tipoAviso == null) {
            tipoAviso = new UnicoEnumComboBox<>(TipoAvisoTarefa.class, XorStringDecoderA.decode(""));
            tipoAviso.setObrigatorio(true);
        }
        return tipoAviso;
    }

    private UnicoEnumComboBox<TipoRepeticaoTarefa> getComboTipoRepeticao() {
        if (tipoRepeticao == null) {
            tipoRepeticao = new UnicoEnumComboBox<>(TipoRepeticaoTarefa.class, XorStringDecoderA.decode(""));
            // Daily repetition forces the notice type to "on the day"
            tipoRepeticao.addItemListener(new ItemListener() {
                @Override
                public void itemStateChanged(ItemEvent e) {
                    // Swing fires DESELECTED for the old item and SELECTED for the new one, so
                    // filtering on SELECTED handles each change once.
                    if (e.getStateChange() == ItemEvent.SELECTED) {
                        if (getComboTipoRepeticao().getSelectedItem() == TipoRepeticaoTarefa.DIARIO) {
                            getComboTipoAviso().setSelectedItem(TipoAvisoTarefa.NO_DIA);
                            getComboTipoAviso().setEnabled(false);
                        } else {
                            // Switching away from DIARIO re-enables the notice combo but leaves
                            // NO_DIA selected until the user picks another value.
                            getComboTipoAviso().setEnabled(true);
                        }
                    }
                }
            });
            tipoRepeticao.setObrigatorio(true);
        }
        return tipoRepeticao;
    }

    public UnicoEnumComboBox<TipoExibicaoUsuarioTarefa> getComboTipoExibicaoUsuario() {
        if (tipoExibicaoUsuario == null) {
            tipoExibicaoUsuario = new UnicoEnumComboBox<>(TipoExibicaoUsuarioTarefa.class, XorStringDecoderA.decode(""));
            // This combo is not marked required, unlike the other combos, and starts on
            // USUARIO_LOGADO.
            tipoExibicaoUsuario.setValorDefault(TipoExibicaoUsuarioTarefa.USUARIO_LOGADO);
        }
        return tipoExibicaoUsuario;
    }

    public UnicoTextField getTxtUsuarioCadastro() {
        if (txtUsuarioCadastro == null) {
            txtUsuarioCadastro = new UnicoTextField(50, XorStringDecoderA.decode(""));
            // Disabled, so the user cannot type into it; its text has to be filled in by code,
            // which is why the getter is public.
            txtUsuarioCadastro.setEnabled(false);
        }
        return txtUsuarioCadastro;
    }

}
