/*
 * Opens a notification window for an NFC-e sale, prefilled with the client's e-mail and phone, and
 * turns the user's input into one Notificacao. The two constructors take either a VendaNfce or an
 * Operacao, keep its id in idOperacao and fill the recipient fields from that record or the
 * client's. getFormCampos picks the fields to show by notification type. getListaNotificacao
 * checks the field that type needs before asking EnviaEmailDanfeNfce to build the notification.
 */
package br.telnerio.desktop.modulo.documentoauxiliarfaturamento.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.Notificacao;
import br.telnerio.commons.core.util.TipoNotificacao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.Operacao;
import br.telnerio.commons.domain.pojo.VendaNfce;
import br.telnerio.commons.domain.pojo.generico.LocalUsoTextoGenerico;
import br.telnerio.commons.domain.regranegocio.EntidadeCommonRN;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.util.JanelaEnviarNotificacao;

import java.util.Arrays;
import java.util.List;

import evdemex.nfce.EnviaEmailDanfeNfce;

import unnamed.XorStringDecoderA;

/**
 * Janela para o envio de notificação nfce.
 * 
 */
public class JanelaEnviaNotificacaoNfce
        extends JanelaEnviarNotificacao {

    private Sessao sessao;
    /**
     * Id of the NFC-e or operation. When Util.longNullOuZero holds for it, getListaNotificacao
     * builds no notification.
     */
    private Long idOperacao;

    /**
     * Construtor.
     * 
     * @param sessao sessao
     * @param vendaNfce nfce
     * @param tipoNotificacao tipo notificacao
     */
    public JanelaEnviaNotificacaoNfce(Sessao sessao, VendaNfce vendaNfce,
        TipoNotificacao tipoNotificacao) {
        super(tipoNotificacao);
        this.sessao = sessao;
        if (vendaNfce != null) {
            idOperacao = vendaNfce.getIdNfce();
            Entidade entidade;
            // The client is looked up by id, and the recipient fields are filled only when the
            // client exists. A null sale leaves both the fields and idOperacao unset.
            if ((entidade = EntidadeCommonRN.getInstance()
                .buscarPorId(vendaNfce.getIdCliente())) != null) {
                getTxtPara().setValor(entidade.getEmail());
                getTxtFone().setValor(entidade.getNumeroEnvioWhatsapp());
            }
        }
    }

    /**
     * Construtor
     * 
     * @param sessao sessao
     * @param operacao operacao
     * @param tipoNotificacao tipo notificacao
     */
    public JanelaEnviaNotificacaoNfce(Sessao sessao, Operacao operacao,
        TipoNotificacao tipoNotificacao) {
        super(tipoNotificacao);
        this.sessao = sessao;
        if (operacao != null) {
            idOperacao = operacao.getId();
            // Values from the operation come first, and the client record only fills gaps, with
            // one exception for WhatsApp below.
            String email = operacao.getEmail();
            String fone = operacao.getEntregaTelefone();
            Entidade entidade;
            if ((entidade = EntidadeCommonRN.getInstance()
                .buscarPorCodigo(operacao.getCliente())) != null) {
                if (Util.stringNullOrEmpty(email)) {
                    email = entidade.getEmail();
                }
                // For WhatsApp, the client's WhatsApp number replaces the operation's delivery
                // phone even when that phone is set. The cell number is the last fallback for any
                // type. Example: delivery phone empty, type EMAIL, cell set gives fone = cell.
                if (tipoNotificacao.equals(TipoNotificacao.WHATSAPP)) {
                    fone = entidade.getNumeroEnvioWhatsapp();
                }
                if (Util.stringNullOrEmpty(fone)) {
                    fone = entidade.getCelular();
                }
            }
            // These are set even when no client is found, so the operation's own e-mail and
            // delivery phone still show.
            getTxtPara().setValor(email);
            getTxtFone().setValor(fone);
        }
    }

    /**
     * @see br.telnerio.desktop.util.JanelaEnviarNotificacao#isPossuiCampoEscolhaTipoEmail()
     */

    @Override
    public boolean isPossuiCampoEscolhaTipoEmail() {
        // Returning false here and in isPossuiCampoModelo tells the base window that this dialog
        // has no e-mail type choice and no model field.
        return false;
    }

    /**
     * @see br.telnerio.desktop.util.JanelaEnviarNotificacao#isPossuiCampoModelo()
     */

    @Override
    public boolean isPossuiCampoModelo() {
        return false;
    }

    /**
     * @see br.telnerio.desktop.util.JanelaEnviarNotificacao#getLocalUsoTextoGenerico()
     */

    @Override
    public LocalUsoTextoGenerico getLocalUsoTextoGenerico() {
        return null;
    }

    /**
     * @see br.telnerio.desktop.util.JanelaEnviarNotificacao#getListaNotificacao()
     */

    @Override
    public List<Notificacao> getListaNotificacao()
            throws UnicoMensagemUsuarioException {
        // Only the field the chosen type sends to is required. E-mail needs a non-empty To field,
        // and WhatsApp needs a phone that is not empty after Util.apenasNumeros. Any other type is
        // not checked here.
        if (getTipoNotificacao()
            .equals(TipoNotificacao.EMAIL)) {
            if (Util.stringNullOrEmpty(getTxtPara().getValorString())) {
                throw new UnicoMensagemUsuarioException(
                    XorStringDecoderA.decode(""),
                    XorStringDecoderA.decode(""));
            }
        } else if (getTipoNotificacao()
            .equals(TipoNotificacao.WHATSAPP)) {
            if (Util.stringNullOrEmpty(
                Util.apenasNumeros(getTxtFone().getValorString()))) {
                throw new UnicoMensagemUsuarioException(
                    XorStringDecoderA.decode(""),
                    XorStringDecoderA.decode(""));
            }
        }
        Notificacao n = null;
        // Without a usable id, n stays null, and the returned list still holds that single null
        // element.
        if (!Util.longNullOuZero(idOperacao)) {
            n = new EnviaEmailDanfeNfce().getNotificacao(sessao,
                idOperacao, getTxtFone().getValorString(),
                getTxtPara().getValorString(),
                getTxtCC().getValorString(), getTipoNotificacao());
        }
        return Arrays.asList(n);
    }

    /**
     * @see br.telnerio.desktop.util.JanelaEnviarNotificacao#getFormCampos()
     */

    @Override
    protected UnicoForm getFormCampos() {
        // E-mail shows To and CC at width 50. WhatsApp and every other type show only the phone
        // field, at width 20.
        UnicoForm form = criaFormCampos();
        if (getTipoNotificacao()
            .equals(TipoNotificacao.EMAIL)) {
            form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
                getTxtPara(), 50, true);
            form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
                getTxtCC(), 50, true);
        } else if (getTipoNotificacao()
            .equals(TipoNotificacao.WHATSAPP)) {
            form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
                getTxtFone(), 20, true);
        } else {
            form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
                getTxtFone(), 20, true);
        }
        return form;
    }
}
