/*
 * Changeset tagged 6.12.46 whose executa makes four alterarColuna calls, each taking a pair of
 * strings from XorStringDecoderB.decryptWithFixedKey. The calls run strictly in source order, and
 * an UnicoMensagemUsuarioException from any one of them ends the method before the remaining
 * calls.
 */
package br.telnerio.commons.domain.changesets;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sql.atualizacaobase.AbstractChangeSet;
import br.telnerio.commons.core.sql.atualizacaobase.DBChangeset;

import unnamed.XorStringDecoderB;

@DBChangeset("6.12.46")
public class Changeset421451 extends AbstractChangeSet {

    @Override
    public void executa() throws UnicoMensagemUsuarioException {
        alterarColuna(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
        alterarColuna(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
        alterarColuna(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
        alterarColuna(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
    }

}
