/*
 * Quantity entry form with an add-item button, hidden until atualizar receives a product. Three
 * paths add the current item through the enclosing InventarioMovimentacaoContagemView: pressing
 * Enter in the quantity field, clicking the button, and requestFocus when that view reports
 * isLeitura. getFather finds that view by walking up the parent chain. Each path hands a
 * UnicoMensagemUsuarioException to UnicoTratamentoExcecao instead of letting it escape the
 * listener.
 */
package br.telnerio.desktop.modulo.inventarioestoque.ww.componentes;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoQuantidadeField;
import br.telnerio.desktop.modulo.inventarioestoque.ww.InventarioMovimentacaoContagemView;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;
import br.telnerio.desktop.util.UtilDesktop;

import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.math.BigDecimal;

import javax.swing.BorderFactory;

import unnamed.Textos;

public class UFQuantidade extends UnicoForm {

    private static final long serialVersionUID = 1L;
    private UnicoQuantidadeField txtQuantidade;
    private UnicoButton btnAdicionarItem;

    public UFQuantidade() {
        addFormComponente("quantidade", Textos.texto(""), getTxtQuantidade(), 30, false, false);
        addFormComponente(Textos.texto(""), null, getBtnAdicionarItem(), 10, false, false);
        setMargem(0, 0, 0, 0);
        setBorder(BorderFactory.createEmptyBorder());
        // Starts hidden; only atualizar makes it visible.
        setVisivel(false);
    }

    public void atualizar(Produto produto) {

        // A null product leaves visibility unchanged, so the form keeps whatever state it already
        // had.
        if (produto != null) {
            setVisivel(true);
        }
    }

    public UnicoQuantidadeField getTxtQuantidade() {
        if (txtQuantidade == null) {
            txtQuantidade = new UnicoQuantidadeField("INTEIRO", Textos.texto(""));
            txtQuantidade.setComportamentoAtual(0);
            // limpar restores this default, so each cleared entry starts at a quantity of 1.
            txtQuantidade.setValorDefault(BigDecimal.ONE);
            txtQuantidade.setObrigatorio(true);
            txtQuantidade.setValidaComponenteAoGravar(false);

            txtQuantidade.addKeyListener(new KeyAdapter() {

                @Override
                public void keyPressed(KeyEvent evento) {

                    // Only Enter is handled; other keys keep the field's normal behaviour.
                    if (evento.getKeyCode() == KeyEvent.VK_ENTER) {

                        try {
                            getFather(UFQuantidade.this).addInventarioEstoqueItem();
                        } catch (UnicoMensagemUsuarioException e) {
                            UnicoTratamentoExcecao.tratarErro(e);
                        }
                        return;
                    }
                }
            });
        }
        return txtQuantidade;
    }

    @Override
    public void requestFocus() {
        UtilDesktop.setFocoNoComponente(getTxtQuantidade());

        // When the view is in isLeitura mode, focusing the quantity adds the item right away with
        // the current quantity, so no Enter or click is needed.
        if (getFather(this).isLeitura()) {
            try {
                getFather(this).addInventarioEstoqueItem();
            } catch (UnicoMensagemUsuarioException e) {
                UnicoTratamentoExcecao.tratarErro(e);
            }
        }
    }

    public boolean isValido() {
        return getTxtQuantidade().isValido();
    }

    /**
     * Resets the quantity to the default set in getTxtQuantidade (one) instead of emptying the
     * field.
     */
    public void limpar() {
        getTxtQuantidade().aplicaValorDefault();
    }

    public UnicoButton getBtnAdicionarItem() {

        if (btnAdicionarItem == null) {
            btnAdicionarItem = new UnicoButton(Textos.texto(""), Textos.texto(""), IconesFactory.Botoes.GRAVAR);
            btnAdicionarItem.addActionListener(new ActionListener() {

                @Override
                public void actionPerformed(ActionEvent evento) {
                    try {
                        getFather(UFQuantidade.this).addInventarioEstoqueItem();
                    } catch (UnicoMensagemUsuarioException e) {
                        UnicoTratamentoExcecao.tratarErro(e);
                    }
                }
            });
        }
        return btnAdicionarItem;
    }

    /**
     * Returns the first ancestor that is an InventarioMovimentacaoContagemView, checking the
     * direct parent at each step. It expects the form to be nested under such a view.
     */
    public InventarioMovimentacaoContagemView getFather(Container componente) {

        if (componente.getParent() instanceof InventarioMovimentacaoContagemView) {
            return (InventarioMovimentacaoContagemView) componente.getParent();
        }

        return getFather(componente.getParent());
    }
}
