/*
 * Report window listing the suppliers of one purchase quotation that gave no prices. The
 * constructor validates and stores the quotation id. executar hands that id, the current session
 * and the selected output to CotacaoFornecedorAusenteRelatorio. The quotation id is the only state
 * and is fixed at construction.
 */
package br.telnerio.desktop.modulo.compras.relatorio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.modulo.compras.relatorio.CotacaoFornecedorAusenteRelatorio;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoLabel;
import br.telnerio.desktop.sistema.JanelaRelatorio2;

import unnamed.XorStringDecoderA;

/**
 * Relatório dos fornecedores de uma cotação de compra que não responderam (não informaram preço
 * para os produtos cotados).
 */
public class CotacaoFornecedorAusenteRelatorioView extends JanelaRelatorio2 {

    public static final long serialVersionUID = 1L;

    private final Long idCotacao;

    public CotacaoFornecedorAusenteRelatorioView(Long idCotacao, String titulo) throws UnicoMensagemUsuarioException {
        super(null, titulo, true);
        // Null or zero ids are rejected here with a user message, so executar can rely on a real
        // quotation id.
        if (Util.longNullOuZero(idCotacao)) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
        }
        this.idCotacao = idCotacao;
    }

    @Override
    public Remessa executar() throws UnicoMensagemUsuarioException {
        return new CotacaoFornecedorAusenteRelatorio().getRelatorio(Contexto.getInstance().getSessao(), getSaidaRelatorio(), idCotacao);
    }

    @Override
    public UnicoFormPanel getFormPanelParametros() {
        // Same one-label layout as the approval report: the form only shows the window title.
        final UnicoFormPanel panel = new UnicoFormPanel<>();
        final UnicoForm form = new UnicoForm(XorStringDecoderA.decryptWithFixedKey(""));
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), new UnicoLabel(getTitulo()), 60, true);
        panel.add(XorStringDecoderA.decryptWithFixedKey(""), form, true);
        return panel;
    }
}
