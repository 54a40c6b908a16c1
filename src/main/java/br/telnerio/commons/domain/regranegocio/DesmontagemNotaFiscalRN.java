/*
 * Links invoices to a disassembly and queries those links in both directions: from a disassembly
 * id to its notes, and from an invoice id to the link rows that reference it. Saving copies the
 * disassembly's id into each note and then inserts it with the inherited incluir.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.dao.DesmontagemNotaFiscalDAO;
import br.telnerio.commons.domain.pojo.desmontagem.Desmontagem;
import br.telnerio.commons.domain.pojo.desmontagem.DesmontagemNotaFiscal;

import java.util.List;

public class DesmontagemNotaFiscalRN extends AbstractRegraNegocio<DesmontagemNotaFiscal, DesmontagemNotaFiscalDAO> {

    public DesmontagemNotaFiscalRN() {
        super(new DesmontagemNotaFiscalDAO());
    }

    public DesmontagemNotaFiscalRN(DesmontagemNotaFiscalDAO dao) {
        super(dao);
    }

    public List<DesmontagemNotaFiscal> buscarNotasFiscaisPorDesmontagem(Long idDesmontagem) {
        return getDao().buscarNotasFiscaisPorDesmontagem(idDesmontagem);
    }

    public List<DesmontagemNotaFiscal> buscarDesmontagemPorNotaFiscal(Long idNotaFiscal) {
        return getDao().buscarDesmontagemPorNotaFiscal(idNotaFiscal);
    }

    /**
     * The disassembly must already have an id, because getId is copied into every note before
     * insertion. A null or empty notas list inserts nothing and does not touch desmontagem at all.
     */
    public void gravarNotasPorDesmontagem(Sessao sessao, Desmontagem desmontagem, List<DesmontagemNotaFiscal> notas) throws UnicoMensagemUsuarioException {
        if (!Util.listNullOrEmpty(notas)) {
            for (DesmontagemNotaFiscal nota : notas) {
                nota.setIdDesmontagem(desmontagem.getId());
                incluir(nota, sessao);
            }
        }
    }

    /**
     * Returns the pooled instance from PoolRegraNegocio, cast to this class.
     */
    public static DesmontagemNotaFiscalRN getInstance() {
        return ((DesmontagemNotaFiscalRN) PoolRegraNegocio.getInstance().getRegraNegocio(DesmontagemNotaFiscalRN.class));
    }
}
