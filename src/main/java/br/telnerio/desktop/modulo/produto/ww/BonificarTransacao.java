/*
 * Dialog that registers a BonificacaoRN bonificar operation for a list of cost ids and a supplier,
 * with BonificarView as its form. The constructor stores the ids and fills in the supplier. The
 * save path first runs verificaGravar, which needs a selected or manual value. It then runs grava,
 * which sends the checked note rows and the cost ids to the rule class inside a transaction it
 * opens and commits itself. Because grava manages its own transaction, the base class is told not
 * to wrap the save in one.
 */
package br.telnerio.desktop.modulo.produto.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.ConnectionSql;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Bonificacao;
import br.telnerio.commons.modulo.produto.regranegocio.BonificacaoRN;
import br.telnerio.desktop.sistema.JanelaTransacao;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;
import java.util.stream.Collectors;

import unnamed.StringDecoder;

public class BonificarTransacao extends JanelaTransacao<BonificarView> {

    /**
     * Cost ids from the constructor, passed unchanged to bonificar on save.
     */
    private final List<Long> idsCustos;

    public BonificarTransacao(final String titulo, final List<Long> idsCustos,
                              final Long idFornecedor) {
        super(titulo, StringDecoder.decode(""));
        this.idsCustos = idsCustos;
        setFormPanel(new BonificarView());
        getFormPanel().getEditFornecedor().setValor(idFornecedor);
        setUsarTransacaoAoGravar(false);
        // When the pointer enters Gravar, focus moves past the button, so whichever field held
        // focus loses it before the click.
        getBtnGravar().addMouseListener(new MouseAdapter() {
            @Override
            public void mouseEntered(final MouseEvent evento) {
                getBtnGravar().transferFocus();
                super.mouseEntered(evento);
            }
        });
    }

    @Override
    protected void verificaGravar() throws UnicoMensagemUsuarioException {
        // Save is refused only when both values are null or zero. For example, a selected value of
        // 0 with a manual value of 5 passes this check and goes on to the base checks.
        if (Util.bigDecimalNullOrZero(getFormPanel().getEditValorSelecionado().getValor()) &&
                Util.bigDecimalNullOrZero(getFormPanel().getEditValorManual().getValor())) {
            throw new UnicoMensagemUsuarioException(StringDecoder.decode(""),
                    StringDecoder.decode(""));
        }
        super.verificaGravar();
    }

    @Override
    protected void grava(final Sessao sessao) throws UnicoMensagemUsuarioException {
        ConnectionSql.inicioTransacao();
        // Only note rows whose flag column holds true are kept, and their Long ids are collected
        // in table order.
        BonificacaoRN.getInstance().bonificar(Contexto.getInstance().getSessao(), (Bonificacao) getObjeto(),
                getFormPanel().getTableNotaBonificacao().getFonteDados().stream()
                        .filter(linha -> (Boolean) linha.get(""))
                        .map(linha -> (Long) linha.get("")).collect(Collectors.toList()),
                idsCustos);
        ConnectionSql.commit();
    }
}
