/*
 * Transaction window that edits a Finalizador through a FinalizadorView subclass. The constructor
 * wires FinalizadorRN, the table and the entity class into the panel. Each setIdBinding then fills
 * the fields the generic binding does not: the discount/surcharge operation selection, parsed from
 * the stored string, and, for Long ids, the per-branch current-account list enriched with branch
 * codes and account descriptions.
 */
package br.telnerio.desktop.modulo.pdv.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.pafecf.TipoOperacao;
import br.telnerio.commons.domain.pojo.financeiro.ContaCorrente;
import br.telnerio.commons.domain.pojo.pafecf.Finalizador;
import br.telnerio.commons.domain.pojo.pafecf.FinalizadorContaCorrente;
import br.telnerio.commons.modulo.cadastros.regranegocio.FilialRN;
import br.telnerio.commons.modulo.financeiro.regranegocio.ContaCorrenteRN;
import br.telnerio.commons.modulo.pdv.regranegocio.FinalizadorContaCorrenteRN;
import br.telnerio.commons.modulo.pdv.regranegocio.FinalizadorRN;
import br.telnerio.desktop.sistema.JanelaTransacao;

import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderA;

@SuppressWarnings("serial")
public class FinalizadorTransacao<E extends FinalizadorView> extends JanelaTransacao<E> {

    /**
     * The panel is given its table and generic class before setFormPanel, so it is configured by
     * the time the window takes it over.
     */
    public FinalizadorTransacao(String title, E formPanel) {
        super(title, XorStringDecoderA.decryptWithFixedKey(""));
        setRegraNegocio(FinalizadorRN.getInstance());
        Class<Finalizador> classe = Finalizador.class;
        formPanel.setTabela(FinalizadorRN.getInstance().getTabela());
        formPanel.setClasseGenerica(classe);
        setFormPanel(formPanel);
    }

    @Override
    public void setIdBinding(Object id) throws UnicoMensagemUsuarioException {
        // The superclass binding runs first, and the later steps read the panel's
        // getObjetoOriginal, so they depend on what that call bound.
        super.setIdBinding(id);
        ((FinalizadorView) getFormPanel()).acrescimoDescontoFocusListener();
        ((FinalizadorView) getFormPanel()).getCmbOperacaoDescAcre().setSelectedObjects(getOperacoesDescontoAcrescimo());
        // Account links are loaded only for Long ids; any other id type leaves the
        // ContaCorrenteView list untouched.
        if(id instanceof Long){
            popularContasCorrentes(id);
        }
    }

    /**
     * Splits the stored operations string, converts each token with Util.string2Integer and maps
     * it to a TipoOperacao. Ids with no match are dropped. For example, three tokens where one id
     * matches nothing yield a two-element array.
     */
    private TipoOperacao[] getOperacoesDescontoAcrescimo() {
        Object bindingObject = ((FinalizadorView) getFormPanel()).getObjetoOriginal();
        if (bindingObject != null &&
                !Util.stringNullOrEmpty(((Finalizador) bindingObject).getOperacoesDescontoAcrescimo())) {
            java.util.List<TipoOperacao> lista = new ArrayList<>();
            for (String operacao : ((Finalizador) bindingObject).getOperacoesDescontoAcrescimo().split(XorStringDecoderA.decryptWithFixedKey(""))) {
                TipoOperacao op = EnumUtils.getPorId(TipoOperacao.class, Util.string2Integer(operacao));
                if(op != null)
                    lista.add(op);
            }
            return lista.toArray(new TipoOperacao[0]);
        }
        // A missing binding object or a null or empty string gives an empty array, which clears
        // the combo selection.
        return new TipoOperacao[0];
    }


    /**
     * Fills display fields on each FinalizadorContaCorrente by looking up its branch and account
     * by id. A lookup that returns null leaves that field as loaded. An empty result gives the
     * view an empty list.
     */
    private void popularContasCorrentes(Object id) {
        List<FinalizadorContaCorrente> list = FinalizadorContaCorrenteRN.getInstace().buscarListaPorFinalizador(((Long)id));
        for(FinalizadorContaCorrente finalizadorContaCorrente : list){
            Filial filial = FilialRN.getInstance().buscarPorId(finalizadorContaCorrente.getIdFilial());
            if(filial != null){
                finalizadorContaCorrente.setFilial(filial.getCodigo());
            }
            ContaCorrente contaCorrente = ContaCorrenteRN.getInstance().buscarPorId(finalizadorContaCorrente.getIdContaCorrente());
            if(contaCorrente != null) {
                finalizadorContaCorrente.setContaCorrente(contaCorrente.getDescricao());
            }
        }
        ((FinalizadorView) getFormPanel()).getContaCorrenteView().setContasCorrente(list);
    }
}
