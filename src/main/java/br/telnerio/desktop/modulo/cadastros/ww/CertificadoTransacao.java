/*
 * Validates and prepares a certificate record before it is saved. getObjeto takes the object built
 * by the parent transaction window and checks the alias, password, DLL path and certificate bytes
 * that each certificate type needs. It then encrypts the password and drops any binary data for
 * types other than A1. CertificadoView supplies the alias field and the loaded certificate bytes,
 * and CertificadoRN is the business rule behind the window.
 */
package br.telnerio.desktop.modulo.cadastros.ww;

import br.telnerio.commons.core.documentosfiscais.common.enums.TipoCertificado;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.UnicoCrypt;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.Certificado;
import br.telnerio.commons.modulo.cadastros.regranegocio.CertificadoRN;
import br.telnerio.desktop.sistema.JanelaTransacao;

import unnamed.XorStringDecoderA;

public class CertificadoTransacao extends JanelaTransacao<CertificadoView> {

    CertificadoTransacao(String id, String titulo) {
        super(id, titulo);
        setFormPanel(new CertificadoView());
        setRegraNegocio(CertificadoRN.getInstance());
    }

    @Override
    protected AbstractPojo getObjeto() throws UnicoMensagemUsuarioException {
        Certificado objeto = (Certificado) super.getObjeto();

        // The alias is read from the form field, not the object; that field is disabled and filled
        // by loading a certificate, so an empty one means nothing was loaded.
        if (Util.stringNullOrEmpty(getFormPanel().getTxtAlias().getValorString())) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""),
                XorStringDecoderA.decode(""));
        }

        // Types other than A1 and A3 skip the password, DLL path and file checks.
        if (objeto.getTipo().in(TipoCertificado.A1, TipoCertificado.A3)) {
            if (Util.stringNullOrEmpty(objeto.getSenha())) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""),
                    XorStringDecoderA.decode(""));
            }

            if (objeto.getTipo().equals(TipoCertificado.A3)) {
                if (Util.stringNullOrEmpty(objeto.getDiretorioDLL())) {
                    throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""),
                        XorStringDecoderA.decode(""));
                }
            } else {
                // For A1 the bytes come from the view, and the DLL path is blanked so the record
                // keeps no library path.
                if (getFormPanel().getCertificado() == null) {
                    throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""),
                        XorStringDecoderA.decode(""));
                } else {
                    objeto.setBinario(getFormPanel().getCertificado());
                    objeto.setDiretorioDLL("");
                }
            }
        }

        // The password is encrypted only after validation passes; populaView decrypts it again
        // when the record is shown.
        if (!Util.stringNullOrEmpty(objeto.getSenha())) {
            objeto.setSenha(UnicoCrypt.cript(objeto.getSenha()));
        }

        // Only A1 keeps the file contents; for every other type any bytes are discarded.
        if (!objeto.getTipo().equals(TipoCertificado.A1)) {
            objeto.setBinario(null);
        }

        return objeto;
    }
}
