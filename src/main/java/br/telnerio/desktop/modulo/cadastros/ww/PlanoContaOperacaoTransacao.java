/*
 * Maps each operation type to a chart-of-accounts entry for the branch of the current session. On
 * open, the stored records fill the view component whose name equals the record's TipoOperacao
 * name. On save, each type the view lists is deleted when its field is empty, or included or
 * altered otherwise, so each branch keeps at most one record per type.
 */
package br.telnerio.desktop.modulo.cadastros.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.domain.pojo.contabil.PlanoContaOperacao;
import br.telnerio.commons.domain.pojo.enuns.pafecf.TipoOperacao;
import br.telnerio.commons.domain.regranegocio.PlanoContaOperacaoRN;
import br.telnerio.desktop.hierarquia.ww.UnicoPlanoContasComponente;
import br.telnerio.desktop.sistema.JanelaTransacao;

import java.util.List;

import static unnamed.XorStringDecoderA.decryptWithFixedKey;

public class PlanoContaOperacaoTransacao extends JanelaTransacao<PlanoContaOperacaoView> {

    public PlanoContaOperacaoTransacao() {
        super(null, decryptWithFixedKey(""));
        setFormPanel(new PlanoContaOperacaoView());

        popularComponents();
    }

    private void popularComponents() {
        // The branch comes from the global session context, not from a parameter.
        final Long idFilial = Contexto.getInstance().getSessao().getIdFilial();

        List<PlanoContaOperacao> operacoes = PlanoContaOperacaoRN.getInstance().buscarListaPorFilial(idFilial);

        for (PlanoContaOperacao operacao : operacoes) {
            ((UnicoPlanoContasComponente) getFormPanel().getComponente(operacao.getTipoOperacao().name())).setValor(operacao.getIdPlanoConta());
        }

    }

    @Override
    protected void grava(Sessao sessao) throws UnicoMensagemUsuarioException {
        final Long idFilial = Contexto.getInstance().getSessao().getIdFilial();

        for (TipoOperacao tipo : getFormPanel().getTipos()) {
            Long idPlanoConta = ((UnicoPlanoContasComponente) getFormPanel().getComponente(tipo.name())).getValor();

            // An empty field, such as after the clear button, means the stored mapping for this
            // type should be removed.
            if (null == idPlanoConta) {
                excluir(idFilial, tipo, sessao);
            } else {
                gravarPlano(idFilial, tipo, idPlanoConta, sessao);
            }
        }
    }

    /**
     * Deletes only when a record exists for this branch and type; otherwise nothing happens.
     */
    private void excluir(Long idFilial, TipoOperacao tipo, Sessao sessao) throws UnicoMensagemUsuarioException {
        PlanoContaOperacao PlanoContaPorTipo = PlanoContaOperacaoRN.getInstance().getPlanoContaPorTipo(idFilial, tipo);

        if (PlanoContaPorTipo != null) {
            PlanoContaOperacaoRN.getInstance().excluir(PlanoContaPorTipo, sessao);
        }
    }

    private void gravarPlano(Long idFilial, TipoOperacao tipo, Long idPlanoConta, Sessao sessao) throws UnicoMensagemUsuarioException {

        // Reusing the stored record keeps one row per branch and type instead of adding a second
        // one.
        PlanoContaOperacao PlanoContaPorTipo = PlanoContaOperacaoRN.getInstance().getPlanoContaPorTipo(idFilial, tipo);

        if (PlanoContaPorTipo == null) {
            PlanoContaPorTipo = new PlanoContaOperacao();
        }
        PlanoContaPorTipo.setIdFilial(idFilial);
        PlanoContaPorTipo.setTipoOperacao(tipo);
        PlanoContaPorTipo.setIdPlanoConta(idPlanoConta);

        // A record without an id has never been stored, so it is included; a fetched record keeps
        // its id and is altered.
        if (PlanoContaPorTipo.getId() == null) {
            PlanoContaOperacaoRN.getInstance().incluir(PlanoContaPorTipo, sessao);
        } else {
            PlanoContaOperacaoRN.getInstance().alterar(PlanoContaPorTipo, sessao);
        }
    }

}
