/*
 * A list window for CategoriaConsultaPdvRN records that refuses new entries once its table holds
 * six or more rows and opens CategoriaConsultaPdvTransacao to edit a row.
 */
package br.telnerio.desktop.modulo.cadastros.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.modulo.produto.regranegocio.CategoriaConsultaPdvRN;
import br.telnerio.desktop.sistema.JanelaTrabalharCom;
import br.telnerio.desktop.sistema.JanelaTransacao;

import unnamed.XorStringDecoderA;

public class CategoriaConsultaPdvWW extends JanelaTrabalharCom<CategoriaConsultaPdvRN> {

    public CategoriaConsultaPdvWW() {
        super(null, XorStringDecoderA.decode(""));
        setRegraNegocio(CategoriaConsultaPdvRN.getInstance());
        montaJanela();
        setColunaDescricao("");
    }

    @Override
    protected void incluir() throws UnicoMensagemUsuarioException {
        // The limit counts the rows shown in the table right now. With 5 rows super.incluir runs,
        // but with 6 or more the user gets a message and nothing is created.
        if (getTablePanel().getTable().getRowCount() >= 6) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
        } else {
            super.incluir();
        }
    }

    @Override
    protected JanelaTransacao criaTransacaoFilha() {
        // The child transaction gets this window's id, which ties the edit screen to this list.
        return new CategoriaConsultaPdvTransacao(getId(), XorStringDecoderA.decode(""));
    }
}
