/*
 * Edits the ParametroIntegracaoPinbank of one Filial through a JanelaTransacao, with FilialRN as
 * the business rule. On load, the filial chosen at construction is fetched, and its username,
 * password and store key are decoded with Encryption.decrypt64 before being shown. On save,
 * getObjeto encodes the three values with encrypt64 and attaches them to a freshly loaded Filial.
 * That Filial is returned with list saving turned off. Null or empty values pass through unchanged
 * in both directions.
 */
package br.telnerio.desktop.modulo.integracao.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.ParametroIntegracaoPinbank;
import br.telnerio.commons.modulo.cadastros.regranegocio.FilialRN;
import br.telnerio.desktop.sistema.JanelaTransacao;

import evdemex.Genexus.Encryption;

import unnamed.XorStringDecoderA;

/**
 * Transação de parâmetros referente à integração com o Pinbank.
 *
 */
public class ParametrosIntegracaoPinbankTransacao extends JanelaTransacao<ParametrosIntegracaoPinbankView> {

    /**
     * Identifies the filial whose parameters are loaded and saved; it is set once in the
     * constructor.
     */
    private Long idFilial;

    public ParametrosIntegracaoPinbankTransacao(Long id) throws UnicoMensagemUsuarioException {
        super(null, XorStringDecoderA.decrypt(""));
        idFilial = id;
        setFormPanel(new ParametrosIntegracaoPinbankView());
        setRegraNegocio(FilialRN.getInstance());
        setModo(1);
        // Calling this with null triggers the load of the filial's parameters into the view.
        setIdBinding(null);
    }

    @Override
    protected void depoisGravar() throws UnicoMensagemUsuarioException {
        super.depoisGravar();
    }

    @Override
    public void setIdBinding(Object object) throws UnicoMensagemUsuarioException {
        super.setIdBinding(null);
        // The argument is replaced, so the parameters always come from the filial given by
        // idFilial.
        object = FilialRN.getInstance().buscarPorId(idFilial).getParametroIntegracaoPinbank();
        ((ParametroIntegracaoPinbank) object).setUsernamePinbank(decrypt(((ParametroIntegracaoPinbank) object).getUsernamePinbank()));
        ((ParametroIntegracaoPinbank) object).setPasswordPinbank(decrypt(((ParametroIntegracaoPinbank) object).getPasswordPinbank()));
        ((ParametroIntegracaoPinbank) object).setKeyLojaPinbank(decrypt(((ParametroIntegracaoPinbank) object).getKeyLojaPinbank()));
        getFormPanel().populaView((ParametroIntegracaoPinbank) object);
    }

    @Override
    protected AbstractPojo getObjeto() throws UnicoMensagemUsuarioException {
        Filial filial = FilialRN.getInstance().buscarPorId(idFilial);
        // The view's current values, still in plain text, are encoded below before being attached.
        ParametroIntegracaoPinbank parametroIntegracaoPinbank = (ParametroIntegracaoPinbank) super.getObjeto();
        parametroIntegracaoPinbank.setUsernamePinbank(encrypt(parametroIntegracaoPinbank.getUsernamePinbank()));
        parametroIntegracaoPinbank.setPasswordPinbank(encrypt(parametroIntegracaoPinbank.getPasswordPinbank()));
        parametroIntegracaoPinbank.setKeyLojaPinbank(encrypt(parametroIntegracaoPinbank.getKeyLojaPinbank()));
        filial.setParametroIntegracaoPinbank(parametroIntegracaoPinbank);
        // Only the filial and its parameters are meant to be persisted, so its lists are not
        // saved.
        filial.setNaoGravarListas(true);
        return filial;
    }

    private String encrypt(String valor) {
        // Empty or null input is returned as is, so blank fields are never encoded.
        if (!Util.stringNullOrEmpty(valor)) {
            return Encryption.encrypt64(valor);
        } else {
            return valor;
        }
    }

    private String decrypt(String valor) {
        if (!Util.stringNullOrEmpty(valor)) {
            return Encryption.decrypt64(valor);
        } else {
            return valor;
        }
    }

    @Override
    protected void verificaGravar() throws UnicoMensagemUsuarioException {
        // The form is validated only in modes 0 and 1 before the superclass checks run.
        if (getModo() == 1 || getModo() == 0) {
            this.getFormPanel().validaForm();
        }
        super.verificaGravar();
    }

}
