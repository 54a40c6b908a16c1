/*
 * List window for certificate records that uses CertificadoRN and opens a CertificadoTransacao,
 * passing its own window id, to edit or add an entry.
 */
package br.telnerio.desktop.modulo.cadastros.ww;

import br.telnerio.commons.modulo.cadastros.regranegocio.CertificadoRN;
import br.telnerio.desktop.sistema.JanelaTrabalharCom;
import br.telnerio.desktop.sistema.JanelaTransacao;

import unnamed.XorStringDecoderA;

public class CertificadoWW extends JanelaTrabalharCom<CertificadoRN> {

    public CertificadoWW() {
        super(null, XorStringDecoderA.decode(""));
        setRegraNegocio(CertificadoRN.getInstance());
        montaJanela();
        setColunaDescricao("");
    }

    @Override
    protected JanelaTransacao criaTransacaoFilha() {
        // Each call builds a new transaction window, with a fresh CertificadoView as its form.
        return new CertificadoTransacao(getId(), XorStringDecoderA.decode(""));
    }
}
