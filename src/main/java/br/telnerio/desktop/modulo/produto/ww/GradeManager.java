/*
 * Wraps a grade-distribution window that is created lazily and forwards configuration and reads to
 * it. The first call that needs the window builds a JanelaDistribuicaoGrade or a
 * JanelaGradeProduto, chosen by boolean property 461 of the session's filial, and passes it the
 * product id, quantity and flags fixed at construction. When exibirUnidade is true and a packaging
 * is selected, quantities are divided by that packaging's conversion factor on the way in
 * (setVariacoes) and multiplied by it on the way out (getMapVariacoes, getStringVariacoes).
 * Setters that depend on the window type cast it to whichever of the two classes getView created.
 */
package br.telnerio.desktop.modulo.produto.ww;

import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Embalagem;
import br.telnerio.commons.modulo.produto.regranegocio.EmbalagemRN;
import br.telnerio.commons.modulo.produto.regranegocio.VariacaoRN;

import java.awt.Dimension;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import unnamed.XorStringDecoderA;

public class GradeManager {
    
    /**
     * Stays null until getView first runs, and from then on holds the one window that every
     * delegating method uses.
     */
    protected AbstractJanelaGrade janelaGrade;
    private final Long idProduto;
    private final Integer qtdDistribuicao;
    private final boolean permiteFechar;
    private final boolean exibirUnidade;
    /**
     * Copied into the window when getView creates it; after that, setOrigem pushes a new value
     * only into a JanelaGradeProduto.
     */
    private int origem;
    
    /**
     * permiteFechar and exibirUnidade default to false through the chained constructors.
     */
    public GradeManager(Long idProduto, Integer qtdDistribuicao) {
        this(idProduto, qtdDistribuicao, false);     
    }

    public GradeManager(Long idProduto, Integer qtdDistribuicao, boolean permiteFechar) {
        this(idProduto, qtdDistribuicao, permiteFechar, false);
    }
    
    public GradeManager(Long idProduto, Integer qtdDistribuicao, boolean permiteFechar, boolean exibirUnidade) {
        this.idProduto = idProduto;
        this.qtdDistribuicao = qtdDistribuicao;
        this.permiteFechar = permiteFechar;
        this.exibirUnidade = exibirUnidade;
    }

    public void setVisible(boolean visivel) {
        this.getView().setVisible(visivel);
    }
    
    public void setVerificarEstoque(boolean verificar) {
        // Uses 75 as the default limit.
        this.setVerificarEstoque(verificar, 75);
    }
    
    public void setVerificarEstoque(boolean verificar, int limite) {
        this.getView().setVerificarEstoque(verificar, limite);
    }
    
    public void setExibirSaldo(boolean exibirSaldo) {
        this.getView().setExibirSaldo(exibirSaldo);
    }

    public void setVariacoes(String string) {
        this.setVariacoes(VariacaoRN.getInstance().stringToMap(string));
    }
    
    /**
     * Converts the incoming quantities to packaging units before the window shows them. For
     * example, with a factor of 12, a value of 24 becomes 2 and a value of 30 becomes 2, because
     * integer division drops the remainder. Without exibirUnidade, or with a null or empty map,
     * the map reaches the window unchanged.
     */
    public void setVariacoes(Map<Integer, Integer> map) {
        Integer fatorConversao = 1;
        
        if (exibirUnidade && !Util.mapNullOrEmpty(map)) {
            if (exibirUnidade && this.getView().getEmbalagemSelecionada() != null) {
                Embalagem uniEmb = EmbalagemRN.getInstance().buscarPorId(getView().getEmbalagemSelecionada());
                // intValueExact throws ArithmeticException when the factor has a fractional part
                // or does not fit in an int.
                fatorConversao = uniEmb.getFatorConversao().intValueExact();
            }
            // The caller's map is changed in place. put only replaces values of keys that already
            // exist, so the iteration is not disturbed, and null values are left as they are.
            for (Map.Entry<Integer, Integer> entrySet : map.entrySet()) {
                Integer key = entrySet.getKey();
                if (map.get(key) != null) {
                    map.put(key, entrySet.getValue() / fatorConversao);
                }
            }
        }
        
        this.getView().setVariacoes(map);
    }
    
    public void setEmbalagens(List<Embalagem> uniEmbalagemPorProdutoList, Long idEmbalagemSelecionada, boolean exibirLabel) {
        this.getView().setEmbalagens(uniEmbalagemPorProdutoList, idEmbalagemSelecionada, exibirLabel);
    }
    
        public void setValidador( ValidadorQtdVenda validadorQtdVenda) {
        this.getView().setValidador(validadorQtdVenda);
    } 
        
        public void setIdLocalEstoque(Long idLocalEstoque) {
                this.getView().setIdLocalEstoque(idLocalEstoque);
        } 
        
        public void setIdFilial(Long idFilial) {
                this.getView().setIdFilial(idFilial);
        } 
    
    public boolean isOk() {
        return this.getView().isOk();
    }
    
    public boolean isVariacaoAlterada() {
        return this.getView().isVariacaoAlterada();
    }
    
    public Integer getQuantidadeDistribuida() {
        return this.getView().getQuantidadeDistribuida();
    }  

    public BigDecimal getQuantidadeDistribuidaBigDecimal() {
        // If the view returns null, unboxing it for the BigDecimal(int) constructor throws
        // NullPointerException.
        return new BigDecimal(this.getView().getQuantidadeDistribuida());
    }
    
    /**
     * Appends the key, a separator, the value and a second separator for each entry of the
     * converted map, so the values are in base units. The map is a HashMap, so the order of the
     * entries is not fixed. An empty map gives an empty string.
     */
    public String getStringVariacoes() {
        StringBuilder variacao = new StringBuilder();
        Map<Integer, Integer> variacaoMap = this.getMapVariacoes();
        if (!variacaoMap.isEmpty()) {
            for (Iterator it = variacaoMap.entrySet().iterator(); it.hasNext(); ) {
                Map.Entry e = (Map.Entry) it.next();
                Integer variacaoKey = (Integer) e.getKey();
                variacao.append(variacaoKey)
                        .append(XorStringDecoderA.decryptWithFixedKey(""))
                        .append(e.getValue())
                        .append(XorStringDecoderA.decryptWithFixedKey(""));
            }
        }
        return variacao.toString();
    }

    /**
     * Builds a new map, so the window's own map is not modified, and drops entries whose value is
     * null. This reverses the division in setVariacoes: with a factor of 12, a window value of 2
     * comes back as 24. A null or empty window map gives an empty map.
     */
    public Map<Integer, Integer> getMapVariacoes() {
        Map<Integer, Integer> map = new HashMap<Integer,Integer>();
        Integer fatorConversao = 1;
        Map<Integer, Integer> mapVariacao = this.getView().getMapVariacoes();
        if (!Util.mapNullOrEmpty(mapVariacao)) {
            if (exibirUnidade && this.getView().getEmbalagemSelecionada() != null) {
                Embalagem uniEmb = EmbalagemRN.getInstance().buscarPorId(getView().getEmbalagemSelecionada());
                fatorConversao = uniEmb.getFatorConversao().intValueExact();
            }
            for (Map.Entry<Integer, Integer> entry : mapVariacao.entrySet()) {
                Integer key = entry.getKey();
                if (entry.getValue() != null) {
                    map.put(key, entry.getValue() * fatorConversao);
                }
            }
        }
        return map;
    }
    
    public Long getEmbalagemSelecionada() {
        return this.getView().getEmbalagemSelecionada();
    }
    
    public void addValidadorDistribuicao(ValidadorDistribuicaoGrade validadorDistribuicaoGrade) {
        this.getView().addValidadorDistribuicao(validadorDistribuicaoGrade);
    }
    
    /**
     * Every delegating method goes through here, so the first call of any of them decides the
     * window type. Each branch copies origem into the new window's view, which makes the value of
     * origem at that moment count.
     */
    protected AbstractJanelaGrade getView() {
        if (this.janelaGrade == null) {
            if (!PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getSessao().getFilial(), 461)) {
                this.janelaGrade = new JanelaDistribuicaoGrade(this.idProduto, this.qtdDistribuicao, exibirUnidade);
                ((JanelaDistribuicaoGrade)janelaGrade).getView().setOrigem(origem);
            } else {
                this.janelaGrade = new JanelaGradeProduto(this.idProduto, this.qtdDistribuicao, permiteFechar, false, exibirUnidade);
                 ((JanelaGradeProduto)janelaGrade).getView().setOrigem(origem);
            }
        }
        return this.janelaGrade;
    }
    
    /**
     * Deixa a grade apenas para visualizacao, impedindo o usuario de alterar a distribuicao.
     * @param apenasVisualizar true para bloquear a alteracao
     */
    public void setApenasVisualizar(boolean apenasVisualizar) {
        // Disables OK in both window types. The distribution window also loses its edit form, its
        // insert, change, delete and balance buttons, and gets a 650x150 button panel before being
        // repacked. The product-grade window only has its table toggled and its unit combo
        // disabled, whatever the argument is.
        this.getView().getBotaoOk().setEnabled(!apenasVisualizar);
        if (this.getView() instanceof JanelaDistribuicaoGrade) {
            ((JanelaDistribuicaoGrade)this.getView()).getView().getTableVariacoes().setEnabled(!apenasVisualizar);
            ViewDistribuicaoGrade jan = ((JanelaDistribuicaoGrade)this.getView()).getView();
            jan.getForm().setVisivel(false);
            jan.getPainelBotoes().setPreferredSize(new Dimension(650, 150));
            jan.getBtnAlterar().setVisible(false);
            jan.getBtnExcluir().setVisible(false);
            jan.getBtnInserir().setVisible(false);
            ((JanelaDistribuicaoGrade)this.getView()).getBtnSaldoGrade().setVisible(false);
            jan.getForm().repack();
        } else {
            ((JanelaGradeProduto)this.getView()).getView().getTable().setEnabled(!apenasVisualizar);
            ((JanelaGradeProduto)this.getView()).getView().getComboUnidadeMedidaProduto().setEnabled(false);
        }        
    }
    
    /**
     * Informa a OS alterada para a janela de distribuicao de grade.
     * @param idOS 
     */
    public void setIdOSAlterada(Long idOS) {
        // Sends the value to the inner view of whichever of the two window types getView created.
        if (this.getView() instanceof JanelaDistribuicaoGrade) {
            ((JanelaDistribuicaoGrade)this.getView()).getView().setIdOSAlterada(idOS);
        } else {
            ((JanelaGradeProduto)this.getView()).getView().setIdOSAlterada(idOS);
        }
    }
    
    public void setIdDavAlterada(Long idDav) {
        if (this.getView() instanceof JanelaDistribuicaoGrade) {
            ((JanelaDistribuicaoGrade)this.getView()).getView().setIdDavAlterada(idDav);
        } else {
            ((JanelaGradeProduto)this.getView()).getView().setIdDavAlterada(idDav);
        }
    }

    public int getOrigem() {
        return origem;
    }

    /**
     * Stores the value first, so if the window does not exist yet, getView builds it with the new
     * origem. An existing distribution window keeps the origem it was created with.
     */
    public void setOrigem(int origem) {
        this.origem = origem;
        if (this.getView() instanceof JanelaGradeProduto) {
            ((JanelaGradeProduto)this.getView()).getView().setOrigem(origem);
        }
    }
       
}
