/*
 * A base dialog for sending a notification either by email or through a WhatsApp sender, with
 * subclasses supplying the list of notifications and choosing the optional fields. The
 * notification type is kept in a static field that is set while the superclass constructor's
 * argument is computed. The form and the sending branch both read that field. Fields are created
 * lazily by their getters, so any method may be the first to build a component. Sending runs on a
 * background SwingWorker behind a progress window, and each notification is dispatched by email or
 * through one reused WhatsAppEnvio.
 */
package br.telnerio.desktop.util;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.Email;
import br.telnerio.commons.core.util.Notificacao;
import br.telnerio.commons.core.util.TipoNotificacao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.enuns.TipoEmailEntidade;
import br.telnerio.commons.domain.pojo.enuns.TipoMascara;
import br.telnerio.commons.domain.pojo.generico.LocalUsoTextoGenerico;
import br.telnerio.commons.domain.regranegocio.CaixaEmailRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.TextoGenericoRN;
import br.telnerio.desktop.FocusLostListener;
import br.telnerio.desktop.UnicoAutoCompletionComboBox;
import br.telnerio.desktop.UnicoComboBox;
import br.telnerio.desktop.UnicoDialog;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoMaskField;
import br.telnerio.desktop.UnicoTextArea;
import br.telnerio.desktop.UnicoTextField;
import br.telnerio.desktop.UnicoValidadorListener;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.whatsapp.WhatsAppEnvio;

import com.jidesoft.utils.SwingWorker;

import java.awt.Cursor;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

import unnamed.XorStringDecoderA;

public abstract class JanelaEnviarNotificacao
        extends UnicoDialog {

    public static final long serialVersionUID = 1L;
    /**
     * Static, so it is shared by every instance: the last dialog constructed decides the type seen
     * by all of them and by getTipoNotificacao.
     */
    static TipoNotificacao tipoNotificacao;
    private UnicoTextField txtPara;
    private UnicoTextField txtCC;
    private UnicoMaskField txtFone;
    private UnicoTextArea editTexto;
    private UnicoTextField editAssunto;
    private UnicoComboBox comboModelo;
    private UnicoEnumComboBox<TipoEmailEntidade> comboTipoEmail;
    private UnicoAutoCompletionComboBox comboTextoGenerico;
    /**
     * Written on the background thread in enviarNotificacao and returned from it; it holds the
     * outcome of the last notification processed.
     */
    private boolean status;
    /**
     * Maps each email type to the address loaded for it; carregaDadosEntidade fills it and the
     * type combo's listener reads it to fill the recipient field.
     */
    protected HashMap<TipoEmailEntidade, String> tiposEmailPossiveis;

    /**
     * Supplies the notifications to send; enviarNotificacao iterates this list in order and stops
     * at the first failure.
     */
    public abstract List<Notificacao> getListaNotificacao() throws UnicoMensagemUsuarioException;

    public abstract boolean isPossuiCampoEscolhaTipoEmail();

    public abstract boolean isPossuiCampoModelo();

    public abstract LocalUsoTextoGenerico getLocalUsoTextoGenerico();

    /**
     * Hook called when the generic-text combo loses focus permanently and once after that combo is
     * created, letting subclasses react to the chosen text.
     */
    public void atualizarInformacoesTextoGenerico() {
        //pode ser sobre escrito
    }

    public JanelaEnviarNotificacao(TipoNotificacao tipo) {
        super(getTitulo(tipo));
        // Calling the getter here creates the recipient field before the validator is attached to
        // it.
        getTxtPara().requestFocus();

        // Rejects a non-empty recipient that lacks the required separator, has an empty part
        // before it, or whose part after it cannot be split again into at least two pieces; null
        // or empty text passes, and the field is still marked mandatory.
        UnicoValidadorListener validadorEmail = (campo, texto) -> {
            if (texto != null && !texto.equalsIgnoreCase("")) {
                if (!texto.contains(XorStringDecoderA.decode(""))) {
                    throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
                }
                String[] parteNome = texto.split(XorStringDecoderA.decode(""));
                if (parteNome.length < 2 || parteNome[0].equalsIgnoreCase("")) {
                    throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
                }
                String[] partes = parteNome[1].split(XorStringDecoderA.decode(""));
                if (partes.length < 2) {
                    throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
                }
            }
        };
        getTxtPara().addValidador(validadorEmail);
    }

    /**
     * Assigns the static type as a side effect, because this is evaluated as the super(...)
     * argument, before the superclass constructor runs; anything reading tipoNotificacao
     * afterwards, such as getFormCampos, sees the type passed to this constructor.
     */
    private static String getTitulo(TipoNotificacao tipo) {
        tipoNotificacao = tipo;
        return tipo.getDescricao();
    }

    protected UnicoTextField getTxtPara() {
        if (txtPara == null) {
            txtPara = new UnicoTextField(500, XorStringDecoderA.decode(""));
            txtPara.setObrigatorio(true);
        }
        return txtPara;
    }

    protected UnicoTextField getTxtCC() {
        if (txtCC == null) {
            txtCC = new UnicoTextField(500, XorStringDecoderA.decode(""));
        }
        return txtCC;
    }

    protected UnicoMaskField getTxtFone() {
        if (txtFone == null) {
            // setValor is overridden so that any value, whether it comes from entity loading or
            // from focus loss, is stored as digits only and the mask is chosen first.
            txtFone = new UnicoMaskField(TipoMascara.TELEFONE_WHATSAPP.getId(), XorStringDecoderA.decode("")) {
                @Override
                public void setValor(Object valor) {
                    if (valor != null) {
                        String apenasNumeros = Util.apenasNumeros(valor.toString());
                        // The mask is picked from the raw string, not from the digit-only one, so
                        // punctuation in the input counts toward the length checked in
                        // setTxtFoneSetMascara.
                        setTxtFoneSetMascara(valor.toString());
                        super.setValor(apenasNumeros);
                    } else {
                        super.setValor(null);
                    }
                }
            };
            txtFone.addFocusListener(new FocusLostListener() {
                @Override
                public void focusLost(FocusEvent evento) {
                    // On leaving the field, the typed value is reduced to digits and the mask is
                    // recomputed from that digit count; setValor then goes through the override
                    // above again.
                    if (!Util.stringNullOrEmpty(txtFone.getValorString())) {
                        String apenasNumeros = Util.apenasNumeros(txtFone.getValorString());
                        setTxtFoneSetMascara(apenasNumeros);
                        txtFone.setValor(apenasNumeros);
                    }
                }
            });
        }
        return txtFone;
    }

    /**
     * Exactly 12 characters selects TELEFONE_9_DIGITOS and any other non-empty length selects
     * TELEFONE_COM_COMPLEMENTO; for example "551198765432" gets the first mask and "5511987654321"
     * the second. Null or empty input leaves the mask unchanged.
     */
    private void setTxtFoneSetMascara(String apenasNumeros) {
        if (!Util.stringNullOrEmpty(apenasNumeros)) {
            if (apenasNumeros.length() == 12) {
                txtFone.setMascara(TipoMascara.TELEFONE_9_DIGITOS.getId());
            } else {
                txtFone.setMascara(TipoMascara.TELEFONE_COM_COMPLEMENTO.getId());
            }
        }
    }

    /**
     * Método de captura do campo de edição da mensagem a ser enviada.
     *
     * @return Componente textarea da tela de envio do email.
     */
    protected UnicoTextArea getEditTexto() {

        if (editTexto == null) {
            editTexto = new UnicoTextArea(XorStringDecoderA.decode(""), 20, 1000);
        }
        return editTexto;
    }

    @Override
    protected JPanel criarContentPanel() {

        // The OK button's caption is replaced and closing the window disposes it; the field form
        // is then added as a single tab.
        getBotaoOk().setText(XorStringDecoderA.decode(""));
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        UnicoFormPanel tabs = new UnicoFormPanel();
        tabs.add(XorStringDecoderA.decode(""), getFormCampos(), true);

        return tabs;
    }

    /**
     * Overridable factory so that subclasses can supply their own form; getFormCampos adds fields
     * to whatever it returns.
     */
    protected UnicoForm criaFormCampos() {
        return new UnicoForm("");
    }

    /**
     * Método para criação dos campos do formulário onde estão contidos os
     * dados da mensagem
     *
     * @return Retorna o formulario criado com todos os campos necessarios para
     * o envio do email
     */
    protected UnicoForm getFormCampos() {

        UnicoForm formPrinc = criaFormCampos();
        // Fields depend on the static type: EMAIL shows the optional type combo, then recipient,
        // copy and subject; WHATSAPP and every other type show only the phone field. The
        // generic-text combo appears only when a usage location exists, and the message area is
        // always last.
        if (isPossuiCampoModelo()) {
            formPrinc.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboModelo(), 40, true);
        }
        if (tipoNotificacao.equals(TipoNotificacao.EMAIL)) {
            if (isPossuiCampoEscolhaTipoEmail()) {
                formPrinc.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboTipoEmail(), 30, true);
            }
            formPrinc.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtPara(), 50, true);
            formPrinc.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtCC(), 50, true);
            formPrinc.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditAssunto(), 50, true);
        } else if (tipoNotificacao.equals(TipoNotificacao.WHATSAPP)) {
            formPrinc.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtFone(), 50, true);
        } else {
            formPrinc.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtFone(), 50, true);
        }
        if (getLocalUsoTextoGenerico() != null) {
            formPrinc.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboTextoGenerico(), 50, false, true);
        }
        formPrinc.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditTexto(), 80, 7, false, false, false, false, true);

        return formPrinc;
    }

    protected UnicoEnumComboBox<TipoEmailEntidade> getComboTipoEmail() {
        if (comboTipoEmail == null) {
            comboTipoEmail = new UnicoEnumComboBox<>(TipoEmailEntidade.class, XorStringDecoderA.decode(""));
            // Choosing a type copies the address mapped to it into the recipient field; a type
            // missing from the map yields null.
            comboTipoEmail.addItemListener(evento -> {
                if (comboTipoEmail.getSelectedItem() != null) {
                    getTxtPara().setValor(getTiposEmailPossiveis().get(comboTipoEmail.getSelectedItem()));
                }
            });
        }
        return comboTipoEmail;
    }

    /**
     * Inicia o envio da notificação em segundo plano.
     */
    @Override
    public void gravarObjeto() throws UnicoMensagemUsuarioException {
        setOk(false);
        // Cursor type 3 is Cursor.WAIT_CURSOR; OK is reset to false before the worker starts.
        setCursor(Cursor.getPredefinedCursor(3));
        new JanelaEnviarNotificacaoEnvioWorker(this).execute();
    }

    public Boolean enviarNotificacao() throws UnicoMensagemUsuarioException {
        JanelaProgresso progresso = new JanelaProgresso();
        progresso.setTitle(XorStringDecoderA.decode(""));
        // SwingWorker here is the JIDE class, not javax.swing.SwingWorker.
        new SwingWorker<Boolean, Void>() {
            @Override
            public Boolean doInBackground() {
                try {
                    WhatsAppEnvio whatsAppEnvio = null;
                    // getListaNotificacao is called on the background thread, and the loop reads
                    // the static type for every item.
                    for (Notificacao notificacao : getListaNotificacao()) {
                        if (tipoNotificacao.equals(TipoNotificacao.EMAIL)) {
                            progresso.atualizaTitulo(XorStringDecoderA.decode("") + notificacao.getEmail());
                            status = Email.enviar(Contexto.getInstance().getSessao(), notificacao.getEmail(),
                                    notificacao.getEmailCopia(), notificacao.getAssunto(), notificacao.getMsg(), notificacao.getDataSources(), null, notificacao.isMsgHtml());
                        } else {
                            // A single WhatsAppEnvio is created on the first non-email item and
                            // reused for the rest of the loop.
                            if (whatsAppEnvio == null) {
                                whatsAppEnvio = new WhatsAppEnvio();
                            }
                            whatsAppEnvio.enviarMensagem(notificacao.getFone(), notificacao.getMsg(), notificacao.getMalote());
                            status = true;
                        }
                    }
                } catch (Throwable e) {
                    MensagemSistema.showMensagemInformacao(XorStringDecoderA.decode(""), XorStringDecoderA.decode("") + e.getMessage());
                }
                // The worker's own result is always true; callers get the outcome only through the
                // status field.
                return true;
            }

            @Override
            protected void done() {
                super.done();
                // The progress window is disposed when the worker finishes, whether or not it
                // succeeded.
                progresso.dispose();
            }
        }.execute();
        progresso.setVisible(true);
        // Returns status as it stands when setVisible returns.
        return status;
    }

    public Notificacao getDadosPrincipaisNotificacao() {
        Notificacao notificacao = new Notificacao();
        // The phone is reduced to digits and the recipient and copy are taken as raw text; the
        // caller fills any further data, such as attachments.
        notificacao.setFone(Util.apenasNumeros(getTxtFone().getValorString()));
        notificacao.setEmail(getTxtPara().getText());
        notificacao.setEmailCopia(getTxtCC().getText());
        notificacao.setAssunto(getEditAssunto().getValorString());
        notificacao.setMsg(getEditTexto().getValorSring());
        return notificacao;
    }

    protected void depoisEnviar() throws UnicoMensagemUsuarioException {
    }

    public void habilitaDesabilitaCampos(boolean habilita) {
        if (isPossuiCampoEscolhaTipoEmail()) {
            getComboTipoEmail().setEnabled(habilita);
        }
        getTxtPara().setEnabled(habilita);
        getTxtCC().setEnabled(habilita);
        getEditAssunto().setEnabled(habilita);
        getEditTexto().setEnabled(habilita);
        // The phone field and the generic-text combo are not toggled here; the type combo is
        // toggled only when the subclass shows it.
        getBotaoCancelar().setEnabled(habilita);
        getBotaoOk().setEnabled(habilita);
    }

    private String buscaEmail() {
        Sessao sessao = Contexto.getInstance().getSessao();
        return CaixaEmailRN.getInstance().getEmailPadrao(sessao.getUsuario(), sessao.getFilial());
    }

    /**
     * The title is built from a prefix, the default address for the session's user and branch, and
     * a suffix.
     */
    protected void setTituloComEmail() {
        setTitle(XorStringDecoderA.decode("") + buscaEmail() + XorStringDecoderA.decode(""));
    }

    /**
     * Método para criação do campo onde será preenchido o assunto do email
     *
     * @return Campo onde será preenchido o assunto do email
     */
    protected UnicoTextField getEditAssunto() {

        if (editAssunto == null) {
            editAssunto = new UnicoTextField(255, XorStringDecoderA.decode(""));
        }
        return editAssunto;
    }

    /**
     * Created on first use; subclasses may also fill the protected field directly.
     */
    private HashMap<TipoEmailEntidade, String> getTiposEmailPossiveis() {
        if (tiposEmailPossiveis == null) {
            tiposEmailPossiveis = new HashMap<>();
        }
        return tiposEmailPossiveis;
    }

    public void carregaDadosEntidade(Entidade entidadeOrigem, TipoEmailEntidade... tipoEntidadeEmailSelecionado) {
        // A null entity skips loading, but the type combo is still rebuilt from whatever the map
        // already holds.
        if (entidadeOrigem != null) {
            if (tipoNotificacao.equals(TipoNotificacao.EMAIL)) {
                if (!Util.stringNullOrEmpty(entidadeOrigem.getEmail())) {
                    // Only non-empty addresses are stored, one per type. The map is never cleared,
                    // so entries from earlier calls remain and a new value for the same type
                    // replaces the old one.
                    getTiposEmailPossiveis().put(TipoEmailEntidade.PRINCIPAL, entidadeOrigem.getEmail());
                }
                if (!Util.stringNullOrEmpty(entidadeOrigem.getEmailFaturamento())) {
                    getTiposEmailPossiveis().put(TipoEmailEntidade.FATURAMENTO, entidadeOrigem.getEmailFaturamento());
                }
                if (!Util.stringNullOrEmpty(entidadeOrigem.getEmailFaturamentoCopia())) {
                    getTiposEmailPossiveis().put(TipoEmailEntidade.FATURAMENTO_COPIA, entidadeOrigem.getEmailFaturamentoCopia());
                }
                if (!Util.stringNullOrEmpty(entidadeOrigem.getEmailFinanceiro())) {
                    getTiposEmailPossiveis().put(TipoEmailEntidade.FINANCEIRO, entidadeOrigem.getEmailFinanceiro());
                }
                if (!Util.stringNullOrEmpty(entidadeOrigem.getEmailTecnico())) {
                    getTiposEmailPossiveis().put(TipoEmailEntidade.TECNICO, entidadeOrigem.getEmailTecnico());
                }
                if (!Util.stringNullOrEmpty(entidadeOrigem.getEmailCotacao())) {
                    getTiposEmailPossiveis().put(TipoEmailEntidade.COTACAO, entidadeOrigem.getEmailCotacao());
                }
                if (!Util.stringNullOrEmpty(entidadeOrigem.getEmailComprador())) {
                    getTiposEmailPossiveis().put(TipoEmailEntidade.COMPRADOR, entidadeOrigem.getEmailComprador());
                }
            } else if (tipoNotificacao.equals(TipoNotificacao.WHATSAPP)) {
                getTxtFone().setValor(entidadeOrigem.getNumeroEnvioWhatsapp());
            } else {
                getTxtFone().setValor(entidadeOrigem.getCelular());
            }
        }
        // The combo is rebuilt for every notification type, in HashMap iteration order rather than
        // enum order.
        getComboTipoEmail().removeAllItems();
        for (Iterator<?> it = getTiposEmailPossiveis().entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<TipoEmailEntidade, String> pairs = (Map.Entry<TipoEmailEntidade, String>) it.next();
            getComboTipoEmail().addItem(pairs.getKey());
        }
        // The first requested type present in the map is selected and its address is placed in the
        // recipient field, and then the method returns; if no requested type is present, nothing
        // is selected here.
        for (TipoEmailEntidade tipoEmailEntidade : tipoEntidadeEmailSelecionado) {
            if (getTiposEmailPossiveis().containsKey(tipoEmailEntidade)) {
                getComboTipoEmail().setValor(tipoEmailEntidade);
                getTxtPara().setValor(getTiposEmailPossiveis().get(tipoEmailEntidade));
                return;
            }
        }
    }

    protected UnicoComboBox getComboModelo() {
        if (comboModelo == null) {
            comboModelo = new UnicoComboBox(XorStringDecoderA.decode(""));
            // Mandatory, so the form requires a model when isPossuiCampoModelo adds this combo.
            comboModelo.setObrigatorio(true);
        }
        return comboModelo;
    }

    protected UnicoAutoCompletionComboBox getComboTextoGenerico() {
        if (comboTextoGenerico == null) {
            comboTextoGenerico = new UnicoAutoCompletionComboBox(XorStringDecoderA.decode(""), 97);
            // Items are loaded lazily from the generic texts registered for the subclass's usage
            // location.
            comboTextoGenerico.setCarregarComboboxListener(() -> TextoGenericoRN.getInstance().getComboTextoGenericoPorLocalUso(getLocalUsoTextoGenerico()));
            comboTextoGenerico.getEditor().getEditorComponent().addFocusListener(new FocusAdapter() {
                @Override
                public void focusLost(FocusEvent evento) {
                    // Temporary focus loss, such as a popup or a window switch, is ignored so that
                    // the hook runs only when the user really leaves the editor.
                    if (!evento.isTemporary()) {
                        atualizarInformacoesTextoGenerico();
                    }
                }
            });
            comboTextoGenerico.setValor(0);
            // Deferred to the event queue, so the hook runs after the combo has been returned and
            // added to the form.
            SwingUtilities.invokeLater(JanelaEnviarNotificacao.this::atualizarInformacoesTextoGenerico);
        }
        return comboTextoGenerico;
    }

    /**
     * Returns the type of the most recently constructed dialog, since the field is static.
     */
    public static TipoNotificacao getTipoNotificacao() {
        return tipoNotificacao;
    }

}
