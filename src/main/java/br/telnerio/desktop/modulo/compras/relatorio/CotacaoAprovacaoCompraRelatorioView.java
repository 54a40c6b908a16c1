/*
 * Report window for the approval of a purchase quotation. The constructor checks the quotation id
 * and keeps the branch id, the quotation id and the optional list of approved items. executar
 * passes these, with the current session and the chosen output, to CotacaoAprovacaoCompraRelatorio
 * and returns the Remessa it builds. The parameter panel only displays the title, because every
 * parameter comes fixed from the caller.
 */
package br.telnerio.desktop.modulo.compras.relatorio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.compras.CotacaoCompraAprovacao;
import br.telnerio.commons.modulo.compras.relatorio.CotacaoAprovacaoCompraRelatorio;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoLabel;
import br.telnerio.desktop.sistema.JanelaRelatorio2;

import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderA;

/**
 * Relatório da aprovação de uma cotação de compra: os itens aprovados de cada fornecedor.
 * Sem a lista de itens, o relatório traz os itens aprovados gravados na cotação.
 */
public class CotacaoAprovacaoCompraRelatorioView extends JanelaRelatorio2 {

    public static final long serialVersionUID = 1L;

    private final Long idFilial;
    private final Long idCotacao;
    private final List<CotacaoCompraAprovacao> itensAprovados;

    public CotacaoAprovacaoCompraRelatorioView(Long idFilial, Long idCotacao, String titulo,
            List<CotacaoCompraAprovacao> itensAprovados) throws UnicoMensagemUsuarioException {
        super(null, titulo, true);
        // A null or zero quotation id stops construction with a user message, so executar never
        // runs without a quotation.
        if (Util.longNullOuZero(idCotacao)) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
        }
        this.idFilial = idFilial;
        this.idCotacao = idCotacao;
        // The caller's list is copied, so later changes to it do not alter the report; a null list
        // stays null and is passed on as null.
        this.itensAprovados = itensAprovados != null ? new ArrayList<>(itensAprovados) : null;
    }

    @Override
    public Remessa executar() throws UnicoMensagemUsuarioException {
        return new CotacaoAprovacaoCompraRelatorio().getRelatorio(Contexto.getInstance().getSessao(), getSaidaRelatorio(),
                idFilial, idCotacao, itensAprovados);
    }

    @Override
    public UnicoFormPanel getFormPanelParametros() {
        // Read-only parameter panel: one form holding a label with the window title, since there
        // is nothing here for the user to fill in.
        final UnicoFormPanel panel = new UnicoFormPanel<>();
        final UnicoForm form = new UnicoForm(XorStringDecoderA.decryptWithFixedKey(""));
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), new UnicoLabel(getTitulo()), 60, true);
        panel.add(XorStringDecoderA.decryptWithFixedKey(""), form, true);
        return panel;
    }
}
