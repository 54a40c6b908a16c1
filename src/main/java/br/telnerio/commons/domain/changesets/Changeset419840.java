/*
 * Changeset tagged 6.12.47 whose executa makes a single adicionarColuna call with a pair of
 * strings from XorStringDecoderB.decryptWithFixedKey; the class declares no other members.
 */
package br.telnerio.commons.domain.changesets;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sql.atualizacaobase.AbstractChangeSet;
import br.telnerio.commons.core.sql.atualizacaobase.DBChangeset;

import unnamed.XorStringDecoderB;

@DBChangeset("6.12.47")
public class Changeset419840 extends AbstractChangeSet {

    @Override
    public void executa() throws UnicoMensagemUsuarioException {
        adicionarColuna(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
    }

}
