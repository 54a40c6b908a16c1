/*
 * Desktop window that hands the commission rows listed in ComissaoVendedorManutencaoView to
 * ComissaoVendedorRN.geraDuplicataPagarDasComissoes for one vendor and period. verificaGravar
 * stops the save when the table holds no rows. grava then asks JanelaEscolhaDadosDuplicata for a
 * document type, issue date and first due date. It passes those, with the vendor id, the period
 * and the view's branch ids, inside a transaction it opens and commits itself. After saving, the
 * form is reset by clicking its clear button.
 */
package br.telnerio.desktop.modulo.comissao.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.ConnectionSql;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.TipoDocumentoFinanceiro;
import br.telnerio.commons.modulo.comissao.regranegocio.ComissaoVendedorRN;
import br.telnerio.desktop.modulo.financeiro.ww.JanelaEscolhaDadosDuplicata;
import br.telnerio.desktop.sistema.JanelaTransacao;

import java.time.LocalDate;
import java.util.List;

import unnamed.XorStringDecoderA;

public class ComissaoVendedorManutencao
        extends JanelaTransacao<ComissaoVendedorManutencaoView> {

    public static final long serialVersionUID = 1088662320853866389L;

    public ComissaoVendedorManutencao() {
        super(null, XorStringDecoderA.decode(""));
        setFormPanel(new ComissaoVendedorManutencaoView());
        getBtnGravar().setText(XorStringDecoderA.decode(""));
        // Puts the view's clear button among the window's action buttons; sairDepoisGravar reuses
        // that same button to reset the form.
        addButtonAcao(getFormPanel().getBotaoLimparFormulario());
        // The base class transaction is turned off because grava opens and commits its own with
        // ConnectionSql around the business call.
        setUsarTransacaoAoGravar(false);
    }

    @Override
    protected void sairDepoisGravar() {
        // Resets the form by firing the clear button's own action instead of clearing each field
        // here.
        getFormPanel().getBotaoLimparFormulario().doClick();
    }

    @Override
    protected void grava(Sessao sessao) throws UnicoMensagemUsuarioException {
        // The dialog is seeded with the period's end date. Its choices are read as soon as
        // setVisible returns, and when isOk is false nothing is generated.
        JanelaEscolhaDadosDuplicata janelaEscolhaDadosDuplicata = new JanelaEscolhaDadosDuplicata(
                getFormPanel().getEditPeriodoFinal().getLocalDate());

        janelaEscolhaDadosDuplicata.setVisible(true);
        if (janelaEscolhaDadosDuplicata.isOk()) {
            List comissoes = getFormPanel().getTableComissoes().getFonteDados();
            Long idVendedor = getFormPanel().getEditVendedor().getValor().getId();
            LocalDate dataInicial = getFormPanel().getEditPeriodoInicial().getLocalDate();
            LocalDate dataFinal = getFormPanel().getEditPeriodoFinal().getLocalDate();
            TipoDocumentoFinanceiro tipoDocumentoFinanceiro = janelaEscolhaDadosDuplicata.getTipoDocumento();
            LocalDate dataEmissao = janelaEscolhaDadosDuplicata.getDataEmissao();
            LocalDate dataVencimentoInicial = janelaEscolhaDadosDuplicata.getDataVencimento();
            ConnectionSql.inicioTransacao();
            // The session comes from Contexto, not from the sessao parameter; the table's whole
            // source list goes along as it is.
            ComissaoVendedorRN.getInstance().geraDuplicataPagarDasComissoes(Contexto.getInstance().getSessao(),
                                                                            comissoes,
                                                                            idVendedor,
                                                                            dataInicial,
                                                                            dataFinal,
                                                                            tipoDocumentoFinanceiro,
                                                                            dataEmissao,
                                                                            dataVencimentoInicial,
                                                                            getFormPanel().getIdsFiliais());
            ConnectionSql.commit();
        }
    }

    @Override
    protected void verificaGravar() throws UnicoMensagemUsuarioException {
        // Runs before the base class checks, so an empty or null commission list stops the save
        // with its own message.
        if (Util.listNullOrEmpty(getFormPanel().getTableComissoes().getFonteDados())) {
            throw new UnicoMensagemUsuarioException(
                    XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
        }
        super.verificaGravar();
    }
}
