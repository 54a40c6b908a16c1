package br.telnerio.desktop.modulo.documentoauxiliarfaturamento.ww;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.licenca.LicencaManager;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.util.BeanUtil;
import br.telnerio.commons.core.util.CacheSistema;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.AbstractFaturamentoItem;
import br.telnerio.commons.domain.pojo.CondicaoPagamento;
import br.telnerio.commons.domain.pojo.Embalagem;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.ProdutoPautaPreco;
import br.telnerio.commons.domain.pojo.ProdutoPreco;
import br.telnerio.commons.domain.pojo.enuns.TipoPromocao;
import br.telnerio.commons.domain.pojo.enuns.TipoRegistroProduto;
import br.telnerio.commons.domain.regranegocio.AbstractFaturamentoItemRN;
import br.telnerio.commons.domain.regranegocio.DescontoRN;
import br.telnerio.commons.domain.regranegocio.ProdutoPautaPrecoRN;
import br.telnerio.commons.domain.regranegocio.PromocaoCommonRN;
import br.telnerio.commons.modulo.preco.regranegocio.FormacaoPrecoProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.VariacaoRN;
import br.telnerio.desktop.BigDecimalCellRenderer;
import br.telnerio.desktop.RendererTextBrinde;
import br.telnerio.desktop.UnicoPanel;
import br.telnerio.desktop.UnicoTableModelTwoColuna;
import br.telnerio.desktop.modulo.produto.ww.GradeManager;
import br.telnerio.desktop.util.UtilDesktop;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import javax.swing.JComponent;

import unnamed.StringDecoder;

public abstract class AbstractFaturamentoViewItens<E extends AbstractFaturamentoItem,V extends AbstractFaturamentoView,RN extends AbstractFaturamentoItemRN> extends UnicoPanel {

    protected int idItem = -1;
    E item;
    
    private final boolean pauta1Ativa;
    private final boolean pauta2Ativa;
    private final boolean pauta3Ativa;
    private final boolean pauta4Ativa;
    
    private void zeraPrecosMap(Map<Long, BigDecimal> precos) {
        if (Util.mapNullOrEmpty(precos)) {
            return;
        }
        for (Map.Entry<Long, BigDecimal> entrySet : precos.entrySet()) {
            precos.put(entrySet.getKey(), BigDecimal.ZERO);
        }
    }
    
    
    
    public BigDecimal calcularPrecoPorCondicaoPagamento(BigDecimal preco, int escala, Long idLiberacaoDesconto) {
        CondicaoPagamento condicao = CacheSistema.getInstance().getCondicaoPagamento((Long) getFaturamentoView().getComboCondPagto().getValor());
        if (condicao != null) {

            if (DescontoRN.getInstance().isPermiteDescontoCondicaoPagamento(Contexto.getInstance().getFilial(), condicao) || Util.longNullOuZero(idLiberacaoDesconto)) {
                if (condicao.getFator().compareTo(BigDecimal.ZERO) > 0) {
                    if (condicao.getFator().compareTo(BigDecimal.ONE) > 0) {
                        return condicao.getFator().multiply(preco).setScale(escala, RoundingMode.DOWN);
                    }

                    if (condicao.getFator().compareTo(BigDecimal.ONE) < 0) {
                        BigDecimal desconto = condicao.getFator().multiply(preco).setScale(escala, RoundingMode.DOWN);
                        return preco.subtract(desconto);
                    }
                }
            }
        }
        return preco;
    }

    /**
     * Método que encontra a pauta a ser utilizada pro atacarejo
     *
     * @param produto o produto do qual virá o preço
     * @return o id da pauta ou null caso não encontre nada
     */
    private Long buscaPautaAtacarejo(Produto produto) {
        if (produto != null && isProdutoTemPautaQuantidadeMinima(produto)) {
            List<E> itens = getItens();
            //pra iterar nos itens e ver a quantidade que ele ta comprando
            BigDecimal quantidade = BigDecimal.ZERO;
            for (AbstractFaturamentoItem item : itens) {
                if (item.getIdproduto().equals(produto.getId())) {
                    quantidade = quantidade.add(item.getQuantidade());
                }
            }

            //busca a tabela de taxas das pautas
            Map<BigDecimal, Long> pautas = new TreeMap<>();
            if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PAUTA_PRECO_CADASTRO)) {
                List<ProdutoPautaPreco> listaPautas = ProdutoPautaPrecoRN.getInstance().buscarListaPorIdProdutoFilial(produto.getId(), Contexto.getInstance().getSessao().getIdFilial());
                listaPautas.forEach(pautaProduto -> {
                    Long anterior = pautas.put(pautaProduto.getQuantidade(), pautaProduto.getIdPauta());
                });

            } else {

                if (pauta1Ativa && !(Util.bigDecimalNullOrZero(produto.getPrecoPauta1()))) {
                    pautas.put(produto.getQuantidadePauta1(), 1L);
                }
                if (pauta2Ativa && !(Util.bigDecimalNullOrZero(produto.getPrecoPauta2()))) {
                    pautas.put(produto.getQuantidadePauta2(), 2L);
                }

                if (pauta3Ativa && !(Util.bigDecimalNullOrZero(produto.getPrecoPauta3()))) {
                    pautas.put(produto.getQuantidadePauta3(), 3L);
                }
                if (pauta4Ativa && !(Util.bigDecimalNullOrZero(produto.getPrecoPauta4()))) {
                    pautas.put(produto.getQuantidadePauta4(), 4L);
                }
            }

            // Como o map é um TreeMap, ele ja mantém uma ordenação natural e a última pauta atingida prevalece
            Long idPauta = null;
            for (Map.Entry<BigDecimal, Long> entry : pautas.entrySet()) {
                if (entry.getKey().compareTo(BigDecimal.ZERO) > 0 && quantidade.compareTo(entry.getKey()) >= 0) {
                    idPauta = entry.getValue();
                }
            }
            return idPauta;
        }

        return null;
    }

    /**
     * Método que retorna o preço
     *
     * @param idPauta, pauta da qual será buscado o preço
     * @param produto, o produto referente
     * @param idEmbalagem, id que determina se o item quer a unidade ou a embalagem
     * @return o preço encontrado
     */
    private ProdutoPreco getPrecoAtacarejo(Long idPauta, Produto produto, Long idEmbalagem) {
        //cria a instancia do preco e busca a embalagem
        ProdutoPreco preco = new ProdutoPreco();
        Embalagem embalagem = CacheSistema.getInstance().getEmbalagem(idEmbalagem);
        BigDecimal precoEnc;

        //verifica se a pessoa escolheu uma embalagem pra priorizar o preco da embalagem acima do produto 
        if ((embalagem != null) && !Util.bigDecimalNullOrZero((precoEnc = embalagem.getPreco()))) {
            preco.setPreco(precoEnc);
            return preco;
        }
        //verifica se o produto foi informado
        if (produto != null) {
            //escala do preco
            Integer casasDecimais = produto.getCasasDecimais();
            if (casasDecimais == 0) {
                casasDecimais = 2;
            }
            //preco base definido 
            BigDecimal precoQuery = BigDecimal.ZERO, precoBase = produto.getPreco().setScale(casasDecimais, RoundingMode.HALF_EVEN);

            //busca o preco na formacaoPreco
            BigDecimal precoFormacao = FormacaoPrecoProdutoRN.getInstance().getPrecoProduto(Contexto.getInstance().getFilial().getId(), produto.getId());

            //se o preco existe, ele é usado como preco da filial
            if (precoFormacao != null) {
                precoQuery = precoFormacao;
            }
            precoQuery = precoQuery.setScale(casasDecimais, RoundingMode.HALF_EVEN);
            if (getFaturamentoView().habilitaPrecoPorFilial()) {
                if (precoQuery.compareTo(BigDecimal.ZERO) > 0) {
                    preco.setPreco(precoQuery);
                } else {
                    preco.setPreco(precoBase);
                }
            } else {
                preco.setPreco(precoBase);
            }

            if (idPauta != null && (idPauta >= 1 && idPauta <= 4 || FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PAUTA_PRECO_CADASTRO))) {//verifica se a pauta existe

                BigDecimal precoQTD = BigDecimal.ZERO;
                if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PAUTA_PRECO_CADASTRO)) {
                    ProdutoPautaPreco pautaPreco = ProdutoPautaPrecoRN.getInstance().buscarPorIdProdutoPauta(produto.getId(), Contexto.getInstance().getFilial().getId(), idPauta);
                    if (pautaPreco != null) {
                        precoQTD = pautaPreco.getPreco().setScale(casasDecimais, RoundingMode.HALF_EVEN);
                    }
                } else {
                    StringBuilder sb = new StringBuilder();
                    sb.append(StringDecoder.decode(""));
                    sb.append(idPauta);
                    precoQTD = ((BigDecimal) BeanUtil.get(produto, sb.toString())).setScale(casasDecimais, RoundingMode.HALF_EVEN);
                }

                preco.setPreco(precoQTD);
            }
            PromocaoCommonRN.getInstance().buscaPromocaoProduto(Contexto.getInstance().getSessao(), preco, produto.getId(),
                    idPauta, null, produto.getIdHierarquia(), produto.getIdFornecedor(), produto.getIdFamilia(),
                    null, casasDecimais, TipoPromocao.VALOR, null, false);

        }
        return preco;
    }

    /**
     * Chama o Manager de Grade de Variações - Este metodo criara uma janela com as variações do produto, realizando a distribuição
     *
     * @param positivo - Somar quantidade ou subtrair quantidade do item
     * @param componente - Componente que deve receber o foco caso a grade não seja confirmada
     * @return true se a quantidade do item ou as variações foram alteradas
     */
    final boolean chamaJanelaGrade(boolean positivo, JComponent componente) {
        boolean alterouQuantidadeItemOuVariacao = false;
        //Caso o produto seja uma variação ativa
        if (VariacaoRN.getInstance().isVariacao(item.getIdproduto()) && VariacaoRN.getInstance().isVariacaoAtiva(item.getIdproduto()) && !item.isVariacaoJaConfigurada()) {
            int sinal = -1;//Se for -1 a rotina irá SUBTRAIR quantidade na distribuição
            if (positivo) {
                sinal = 1;//Se for 1 a rotina irá SOMAR quantidade na distribuição
            }
            Long idFilial = Contexto.getInstance().getFilial().getId();
            if (isExpedicaoAtiva() && LicencaManager.getInstance().isEnterprise()) {
                idFilial = getComboFilialRetirada().getValorLong();
            }
            GradeManager gm = new GradeManager(item.getIdproduto(), sinal, false);
            //Passando as variações já configuradas
            gm.setVariacoes(item.getVariacoes());
            //Enviando a filial para verificar o estoque
            gm.setIdFilial(idFilial);
            //Verificar se a funcionalidade LOCAL_ESTOQUE está ativa
            if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.LOCAL_ESTOQUE)) {
                gm.setIdLocalEstoque(getFaturamentoView().getComboLocalEstoque().getValorLong());
                if (isExpedicaoAtiva() && LicencaManager.getInstance().isEnterprise()) {
                    gm.setIdLocalEstoque(getComboLocalEstoqueRetirada().getValorLong());
                }

            }
            //Passando DavAlterada
            gm.setIdDavAlterada(getFaturamentoView().getObjetoOriginal() != null ? getFaturamentoView().getObjetoOriginal().getId() : null);

            gm.setOrigem((this instanceof OrcamentoFaturamentoViewItens) ? 43 : 18);
            gm.setVerificarEstoque((!(this instanceof OrcamentoFaturamentoViewItens)), 1006);
            gm.setValidador((p, i) -> {
                return getQuantidadePorIdProduto(p, i, idItem);
            });
            gm.setVisible(true);
            if (gm.isOk()) {
                item.setVariacoes(gm.getStringVariacoes());
                BigDecimal qtdDistribuida = new BigDecimal(gm.getQuantidadeDistribuida().intValue());
                item.setQuantidade(qtdDistribuida);
                alterouQuantidadeItemOuVariacao = gm.isVariacaoAlterada() || getTxtQtde().getValor().compareTo(qtdDistribuida) != 0;
                getTxtQtde().setValor(item.getQuantidade());
            } else {
                getFaturamentoView().getTransacao().setUltimoComponenteComFoco(componente);
                UtilDesktop.setFocoNoComponente(componente);
            }

        }
        return alterouQuantidadeItemOuVariacao;
    }

    /**
     * Retorna a quantidade distribuida do produto nos itens da tabela
     *
     * @param idProduto - Id do produto que terá soma realizada
     * @param variacao - 0 para somar a quantidade total do produto, senão a variação cuja quantidade será somada
     * @param idItemIgnora - Índice da linha que não deve considerar
     * @return a quantidade somada
     */
    protected BigDecimal getQuantidadePorIdProduto(Long idProduto, int variacao, int idItemIgnora) {
        int i = 0;
        BigDecimal quantidade = BigDecimal.ZERO;
        List< E> itens = getTableItens().getFonteDados();
        for (E item : itens) {
            boolean verificarIdProdEIdItem = item.getIdproduto() != null && item.getIdproduto().equals(idProduto) && !item.isCancelado() && idItemIgnora != i;
            //só entra se for o mesmo id do produto e não for nulo
            if (verificarIdProdEIdItem) {
                //Se a variacao == 0, soma a quantidade total do item
                if (variacao == 0) {
                    quantidade = quantidade.add(item.getQuantidade().multiply(item.getFatorConversao()));
                    //caso contrário, deve somar pela variacao enviada
                } else {
                    if ((!Util.stringNullOrEmpty(item.getVariacoes()))) {
                        Map<Integer, Integer> mapVar = VariacaoRN.getInstance().stringToMap(item.getVariacoes());
                        Integer qtd = mapVar.get(variacao);
                        //caso a variação exista no item, deve somar.
                        if (qtd != null) {
                            quantidade = quantidade.add(new BigDecimal(qtd));
                        }
                    }
                }
            }
            i++;
        }
        return quantidade;
    }

    public List<UnicoTableModelTwoColuna> getColunas(TipoRegistroProduto tipoRegistro){
        BigDecimalCellRenderer renderer5 = new BigDecimalCellRenderer();

        List<UnicoTableModelTwoColuna> colunas = new ArrayList<UnicoTableModelTwoColuna>();
        colunas.add(new UnicoTableModelTwoColuna(StringDecoder.decode(""), StringDecoder.decode(""), 80));
        colunas.add(new UnicoTableModelTwoColuna(StringDecoder.decode(""), StringDecoder.decode(""), TipoRegistroProduto.PRODUTO.equals(tipoRegistro) ? 150 : 200));
        colunas.add(new UnicoTableModelTwoColuna(StringDecoder.decode(""), StringDecoder.decode(""),  80, renderer5));
        colunas.add(new UnicoTableModelTwoColuna(StringDecoder.decode(""), StringDecoder.decode(""),  80, renderer5));
        colunas.add(new UnicoTableModelTwoColuna(StringDecoder.decode(""), StringDecoder.decode(""),  40));
        if (TipoRegistroProduto.PRODUTO.equals(tipoRegistro)) {
            colunas.add(new UnicoTableModelTwoColuna(StringDecoder.decode(""), StringDecoder.decode(""),  40, new BigDecimalCellRenderer()));
            if (PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 318)) {
                colunas.add(new UnicoTableModelTwoColuna(StringDecoder.decode(""), StringDecoder.decode(""),  renderer5));
            }
        }

        if (getFaturamentoView().isConferencia() && TipoRegistroProduto.PRODUTO.equals(tipoRegistro)) {
            colunas.add(new UnicoTableModelTwoColuna("", StringDecoder.decode(""),  70, renderer5, null, StringDecoder.decode("")));
            colunas.add(new UnicoTableModelTwoColuna(StringDecoder.decode(""), StringDecoder.decode(""), 70, renderer5, null, StringDecoder.decode("")));
        } else {
            colunas.add(new UnicoTableModelTwoColuna("", StringDecoder.decode(""),  70, renderer5));
        }
        colunas.add(new UnicoTableModelTwoColuna(StringDecoder.decode(""), StringDecoder.decode(""),  50, renderer5));
        colunas.add(new UnicoTableModelTwoColuna(StringDecoder.decode(""), StringDecoder.decode(""), 60, renderer5));
        if (TipoRegistroProduto.PRODUTO.equals(tipoRegistro) && getFaturamentoView().isMostraFlexEcommerce()) {
            colunas.add(new UnicoTableModelTwoColuna(StringDecoder.decode(""), StringDecoder.decode(""),  50, renderer5));
        }
        if (!getFaturamentoView().isCalcularImpostos()) {
            colunas.add(new UnicoTableModelTwoColuna(StringDecoder.decode(""), StringDecoder.decode(""), 60, renderer5));
        } else {
            colunas.add(new UnicoTableModelTwoColuna(StringDecoder.decode(""), StringDecoder.decode(""), 60, renderer5));
            if (TipoRegistroProduto.PRODUTO.equals(tipoRegistro)) {
                colunas.add(new UnicoTableModelTwoColuna(StringDecoder.decode(""), StringDecoder.decode(""), 50, renderer5));
                colunas.add(new UnicoTableModelTwoColuna(StringDecoder.decode(""), StringDecoder.decode(""), 50, renderer5));
                colunas.add(new UnicoTableModelTwoColuna(StringDecoder.decode(""), StringDecoder.decode(""), 50, renderer5));
            }
            colunas.add(new UnicoTableModelTwoColuna(StringDecoder.decode(""), StringDecoder.decode(""), 50));
        }

        if (TipoRegistroProduto.PRODUTO.equals(tipoRegistro)) {
            if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.NUMERO_PEDIDO_CLIENTE)) {
                colunas.add(new UnicoTableModelTwoColuna(StringDecoder.decode(""), StringDecoder.decode(""),  100));
            }
            if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.BRINDE)) {
                colunas.add(new UnicoTableModelTwoColuna(StringDecoder.decode(""), StringDecoder.decode(""),  40, new RendererTextBrinde()));
            }
            colunas.add(new UnicoTableModelTwoColuna(StringDecoder.decode(""), StringDecoder.decode(""), 150));
            colunas.add(new UnicoTableModelTwoColuna(StringDecoder.decode(""), StringDecoder.decode(""),  150));
        }
        return colunas;
    }
}
