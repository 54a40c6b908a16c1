/*
 * An embedded web browser page for checking the PDV service status of the current branch. The
 * constructor captures the branch from the context and refuses to open when branch property 712 is
 * false. getUrl then builds the address from a fixed prefix and string properties 696 and 697 of
 * that branch.
 */
package br.telnerio.desktop.modulo.r2d2rest.roteirovenda;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.desktop.util.NavegadorWeb;

import unnamed.XorStringDecoderA;

public class StatusServicoPdvYodaWW extends NavegadorWeb {

    /**
     * Captured once at construction, so the URL keeps using this branch even if the context branch
     * changes later.
     */
    private Filial filial;

    public StatusServicoPdvYodaWW() throws UnicoMensagemUsuarioException {
        super(XorStringDecoderA.decode(""));
        filial = Contexto.getInstance().getFilial();
        setTextoErroOffline(XorStringDecoderA.decode(""));
        // Throwing here stops the window from being created at all. Callers must handle the
        // user-message exception.
        if (!PropriedadeRN.getInstance().getPropriedadeBoolean(filial, 712)) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), new StringBuilder().append(XorStringDecoderA.decode("")).append(Util.newLine()).append(XorStringDecoderA.decode("")).toString());
        }
    }

    @Override
    protected String getUrl() {
        StringBuilder url = new StringBuilder().append(XorStringDecoderA.decode(""));
        // Properties 696 and 697 are appended in order, joined by a literal, with no checks for
        // empty or missing values.
        url.append(PropriedadeRN.getInstance().getPropriedadeString(filial, 696));
        url.append("");
        url.append(PropriedadeRN.getInstance().getPropriedadeString(filial, 697));
        return url.toString();
    }
}
