/*
 * Declares the contract for a dialog that edits product variations, built on UnicoDialog and
 * holding no state itself. Callers configure it through the setters: stock location, branch, stock
 * check with an initial quantity, starting variation map, validators and packaging list. They then
 * read back the variation map, the selected packaging, the distributed quantity and a text form of
 * the variations.
 */
package br.telnerio.desktop.modulo.produto.ww;

import br.telnerio.commons.domain.pojo.Embalagem;
import br.telnerio.desktop.UnicoDialog;

import java.util.List;
import java.util.Map;

public abstract class AbstractJanelaGrade extends UnicoDialog
{

    /**
     * Hands the title straight to the UnicoDialog constructor; subclasses build all widgets and
     * state.
     */
    public AbstractJanelaGrade(String titulo)
    {
        super(titulo);
    }

    public abstract boolean isVariacaoAlterada(); 

    public abstract void setIdLocalEstoque(Long l);
    
    public abstract void setVerificarEstoque(boolean verificar, int qtdInicial);
    
    public abstract void setVariacoes(Map<Integer, Integer> maps);
    
    public abstract void setValidador(ValidadorQtdVenda vqtd);

    public abstract void setExibirSaldo(boolean flag);

    public abstract void setIdFilial(Long idFilial);
    
    public abstract void addValidadorDistribuicao(ValidadorDistribuicaoGrade validadorDistribuicao);

    public abstract void setEmbalagens(List<Embalagem> listaEmbalagem, Long idEmbalagemSelecionada, boolean somenteLeitura);
    
    public abstract Map<Integer, Integer> getMapVariacoes();

    public abstract Long getEmbalagemSelecionada();

    public abstract Integer getQuantidadeDistribuida();

    public abstract String getStringVariacoes();
    
}
