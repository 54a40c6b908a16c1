package br.telnerio.commons.modulo.produto.regranegocio;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.ConsultaPrecoProduto;
import br.telnerio.commons.domain.pojo.Embalagem;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.ProdutoEan;
import br.telnerio.commons.domain.pojo.ProdutoPreco;
import br.telnerio.commons.domain.pojo.Usuario;
import br.telnerio.commons.domain.pojo.enuns.TipoProduto;
import br.telnerio.commons.domain.pojo.enuns.TipoRegistroProduto;
import br.telnerio.commons.domain.pojo.enuns.integracao.TipoIntegracaoFiscal;
import br.telnerio.commons.domain.regranegocio.PautaPreco;
import br.telnerio.commons.domain.regranegocio.ProdutoCommonRN;
import br.telnerio.commons.modulo.custo.patches.RProdutoCustoMedio;
import br.telnerio.commons.modulo.custo.regranegocio.CustoFactory;
import br.telnerio.commons.modulo.estoque.regranegocio.SaldoEstoqueRN;
import br.telnerio.commons.modulo.integracao.integracaoaccera.pojo.ProdutoAccera;
import br.telnerio.commons.modulo.integracao.integracaoaccera.pojo.SaldoEstoqueAccera;
import br.telnerio.commons.modulo.r2d2rest.pojo.ProdutoPrecoREST;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import evlarix.unimobile.pojo.OpcionalRP;
import evlarix.unimobile.pojo.ProdutoRP;

import unnamed.XorStringDecoderB;

public class ProdutoRN extends ProdutoCommonRN {

    public Produto buscarProduto(String codigo, Sessao sessao) {
        Produto retorno = buscarPorCodigoReferenciaEan(codigo);
        Long idEmbalagem = 0L;
        if (retorno == null) {
            if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.MULTIPLOS_CODIGOS_BARRAS)) {
                ProdutoEan pe = ProdutoEanRN.getInstance().buscarPorEan(codigo);
                if (pe != null) {
                    retorno = buscarPorId(pe.getIdProduto());
                }
            }
            Embalagem emb = null;
            if (retorno == null) {
                emb = EmbalagemRN.getInstance().buscarPorCodigoBarras(codigo);
                if (emb != null) {
                    idEmbalagem = emb.getId();
                    retorno = buscarPorId(emb.getIdProduto());
                    retorno.setUnidadeMedida(emb.getCodigoUnidadeMedida());
                    retorno.setIdUnidadeMedida(emb.getIdUnidadeMedida());
                    retorno.setProdutoEmbalagem(true);
                }
            }
        }
        if (retorno != null) {
            ProdutoPreco produtoPreco = getPreco(new ConsultaPrecoProduto(sessao.getFilial(), retorno.getId(), 0L, idEmbalagem));
            if (produtoPreco.getPrecoPromocao().compareTo(BigDecimal.ZERO) > 0) {
                retorno.setPreco(produtoPreco.getPrecoPromocao());
            } else {
                retorno.setPreco(produtoPreco.getPreco());
            }
        }
        carregarAtributosLazy(retorno);
        return retorno;
    }

    public List<RProdutoCustoMedio> buscarProdutosCalculoCustoMedio(List<Long> produtos, Long idFilial) {
        return getDao().buscarProdutosCalculoCustoMedioDiario(produtos, idFilial);
    }

    public void validarPrecoAbaixoCusto(Sessao sessao, Produto produto, BigDecimal preco, Long idEmbalagem) throws UnicoMensagemUsuarioException {
        if (produto.getTipo().equals(TipoRegistroProduto.PRODUTO) && !PropriedadeRN.getInstance().getPropriedadeBoolean(sessao.getFilial(), 584)) {
            BigDecimal valorCusto = CustoFactory.getValorCusto(produto.getId(), sessao.getFilial());
            if (!Util.longNullOuZero(idEmbalagem)) {
                Embalagem embalagem = EmbalagemRN.getInstance().buscarPorId(idEmbalagem);
                if ((embalagem != null) && (embalagem.getFatorConversao().compareTo(BigDecimal.ZERO) > 0)) {
                    valorCusto = valorCusto.multiply(embalagem.getFatorConversao());
                    valorCusto = valorCusto.setScale(produto.getCasasDecimaisPrecoCusto().intValue(), RoundingMode.HALF_EVEN);
                }
            }
            if (preco.compareTo(valorCusto) < 0) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + Util.formataNumero(preco, produto.getCasasDecimais().intValue()) + XorStringDecoderB.decode("") + Util.formataNumero(valorCusto, produto.getCasasDecimaisPrecoCusto().intValue()) + XorStringDecoderB.decode(""));
            }
        }
    }

    public boolean isPrecoMinimoValido(Long idFilial, Usuario usuario, BigDecimal precoUnitario, BigDecimal precoMinimoProduto, Long idCategoria, Long idMarca, Long idFornecedor, boolean forcar, BigDecimal descontoItem, BigDecimal quantidade) {
        boolean possuiPrecoMinimoDefinido = PropriedadeRN.getInstance().getPropriedadeBoolean(idFilial, 1067);
        if ((!Util.bigDecimalNullOrZero(precoMinimoProduto)) && (!forcar) && ((Util.longNullOuZero(idCategoria)) || (possuiPrecoMinimoDefinido)) && (Util.longNullOuZero(idMarca)) && (Util.longNullOuZero(idFornecedor))) {
            if ((!Util.bigDecimalNullOrZero(descontoItem)) && (!Util.bigDecimalNullOrZero(quantidade))) {
                BigDecimal descontoUnitario = descontoItem.divide(quantidade, 10, RoundingMode.HALF_EVEN);
                descontoUnitario = descontoUnitario.setScale(precoUnitario.scale(), RoundingMode.HALF_EVEN);
                precoUnitario = precoUnitario.subtract(descontoUnitario);
            }
            return precoUnitario.compareTo(precoMinimoProduto) >= 0;
        }
        return true;
    }

    public List<ProdutoPrecoREST> buscarListaPrecoProdutoMobile(Sessao sessao, Long[] idsProduto) {
        return getDao().buscarListaPrecoProdutoMobile(sessao.getFilial(), idsProduto);
    }

    public List<ProdutoRP> buscarListaMobileComanda(Sessao sessao, Long caixa, Long idFilial, List<PautaPreco> pautas) {
        return getDao().buscarListaMobileComanda(sessao, caixa, idFilial, pautas);
    }

    public List<OpcionalRP> dadosProdutoOpcionalComanda(List<Long> idsProdutos) throws UnicoMensagemUsuarioException {
        return getDao().dadosProdutoOpcionalComanda(idsProdutos);
    }

    public Produto getProdutoScanntech(String codigoEan) {
        USelect select = new USelect(getTabela(), null, new Condicao("", Operador.IGUAL, codigoEan), new ColunaSQL(""), new ColunaSQL(XorStringDecoderB.decode("")), new ColunaSQL(XorStringDecoderB.decode("")));
        Produto retorno = null;
        Sql sql = new Sql(select);
        sql.executaQuery();
        if (sql.next()) {
            retorno = new Produto();
            retorno.setCodigo(sql.getString(""));
            retorno.setEan(sql.getString(XorStringDecoderB.decode("")));
            retorno.setNome(sql.getString(XorStringDecoderB.decode("")));
        }
        sql.close();
        return retorno;
    }

    public BigDecimal getQuantidadePorPrecoTotalWeb(Long idUnidadeMedida, BigDecimal precoUnitario, BigDecimal precoTotal) {
        BigDecimal quantidade = BigDecimal.ZERO;
        int decimaisUnidade = UnidademedidaRN.getInstance().getCasasDecimais(idUnidadeMedida);
        boolean continua = true;
        if ((!Util.bigDecimalNullOrZero(precoTotal)) && (!Util.bigDecimalNullOrZero(precoUnitario))) {
            quantidade = precoTotal.divide(precoUnitario, decimaisUnidade, RoundingMode.HALF_EVEN);
            // steps the quantity up until it reproduces the total exactly; if it overshoots, the first quotient is kept
            BigDecimal quantidadeTeste = quantidade;
            do {
                if (quantidadeTeste.multiply(precoUnitario.setScale(2, RoundingMode.HALF_EVEN)).compareTo(precoTotal) == 0) {
                    quantidade = quantidadeTeste;
                    continua = false;
                    break;
                }
                BigDecimal valor = quantidadeTeste.multiply(precoUnitario.setScale(2, RoundingMode.HALF_EVEN));
                if (valor.compareTo(precoTotal) < 0) {
                    quantidadeTeste = quantidadeTeste.add(BigDecimal.ONE.movePointLeft(decimaisUnidade));
                } else {
                    continua = false;
                }
            } while (continua);
        }
        if (quantidade.compareTo(BigDecimal.ZERO) == 0) {
            quantidade = BigDecimal.ONE.movePointLeft(decimaisUnidade);
        }
        return quantidade;
    }

    public List<SaldoEstoqueAccera> buscarSaldoEstoqueIntegracaoAccera(List<Long> idProdutos, LocalDate dtInicial, LocalDate dtFinal) {
        List<SaldoEstoqueAccera> listaSaldoEstoqueAccera = new ArrayList<>();
        for (Map<String, Object> produtoAtual : getDao().buscarIDsProdutosIntegracaoAccera(idProdutos)) {
            Long idProduto = (Long) produtoAtual.get("");
            boolean controlarLote = ((produtoAtual.get(XorStringDecoderB.decode("")) != null) && (produtoAtual.get(XorStringDecoderB.decode("")).equals(1)));
            if (controlarLote && FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.LOTE)) {
                listaSaldoEstoqueAccera.addAll(LoteRN.getInstance().buscarSaldoLoteIntegracaoAccera(idProduto, dtInicial, dtFinal));
            } else {
                listaSaldoEstoqueAccera.addAll(SaldoEstoqueRN.getInstance().buscarSaldoEstoqueIntegracaoAccera(idProduto, dtInicial, dtFinal));
            }
        }
        listaSaldoEstoqueAccera.sort(
                Comparator.comparing(SaldoEstoqueAccera::getCnpjFornecedor)
                        .thenComparing(Comparator.comparing(SaldoEstoqueAccera::getCnpjFilial))
                        .thenComparing(Comparator.comparing(SaldoEstoqueAccera::getCodigoBarras))
        );
        return listaSaldoEstoqueAccera;
    }

    public List<ProdutoAccera> buscarProdutosIntegracaoAccera(List<Long> idProdutos, LocalDate dtUltimaExec) {
        return getDao().buscarProdutosIntegracaoAccera(idProdutos, dtUltimaExec);
    }

    public Map<String, String> buscarCaminhoImagemIconeWeb(Long id) {
        return getDao().buscarCaminhoImagemIconeWeb(id);
    }

    public List<String> buscarImagemIconeWeb() {
        return getDao().buscarImagemIconeWeb();
    }


    public Produto buscarPorPrefixoLicenca(String prefixo, String codigoAdicional) {
        Produto retorno = null;
        if (prefixo != null) {
            prefixo = prefixo.contains(XorStringDecoderB.decode("")) ? prefixo.substring(0, prefixo.indexOf(XorStringDecoderB.decode(""))) : prefixo;
            List<Produto> lista = getDao().buscarPorPrefixoLicenca(prefixo);
            if (lista.size() == 1) {
                retorno = lista.get(0);
            } else if (lista.size() > 1 && !Util.stringNullOrEmpty(codigoAdicional)) {
                for (Produto p : lista) {
                    List<String> listaExtra = !Util.stringNullOrEmpty(p.getExtra10()) ? Arrays.asList(p.getExtra10().split("")) : new ArrayList<>();
                    if (listaExtra.size() > 0 && listaExtra.contains(codigoAdicional)) {
                        retorno = p;
                        break;
                    }
                }
            }
        }
        return retorno;
    }

    public Produto buscarPorPrefixoLicenca(String prefixo, Integer idProdutoERP, boolean isFatura) {
        Long codigoProduto = null;
        if (idProdutoERP != null) {
            switch (idProdutoERP) {
                case 99:
                    codigoProduto = isFatura ? 3103L : 161L;
                    break;
                case 263:
                    codigoProduto = isFatura ? 3114L : 2532L;
                    break;
                case 292:
                    codigoProduto = isFatura ? 3198L : 3199L;
                    break;
                case 291:
                    codigoProduto = isFatura ? 3179L : 3178L;
                    break;
                case 293:
                    codigoProduto = isFatura ? 3205L : 3204L;
                    break;
                case 294:
                    codigoProduto = isFatura ? 3203L : 3202L;
                    break;
                case 295:
                    codigoProduto = isFatura ? 3201L : 3200L;
                    break;
                case 296:
                    codigoProduto = isFatura ? 3210L : 3209L;
                    break;
                case 297:
                    codigoProduto = isFatura ? 3212L : 3211L;
                    break;
                case 299:
                    codigoProduto = isFatura ? 3218L : 3217L;
                    break;
                case 300:
                    codigoProduto = isFatura ? 3214L : 3213L;
                    break;
                case 301:
                    codigoProduto = isFatura ? 3216L : 3215L;
                    break;
            }
        }
        if (codigoProduto != null) {
            return buscarPorId(codigoProduto);
        }
        Produto retorno = buscarPorPrefixoLicenca(prefixo, "");
        if (retorno != null) {
            if (isFatura && !Util.stringNullOrEmpty(retorno.getCodigoLicencaFaturamento())) {
                retorno = buscarPorCodigo(retorno.getCodigoLicencaFaturamento());
            }
        }
        return retorno;
    }

    public Produto buscarProdutoFaturamento(Long idProduto) throws UnicoMensagemUsuarioException {
        Produto produtoERP = buscarPorId(idProduto);
        Produto retorno = buscarPorCodigoFaturamento(produtoERP.getCodigo());
        if (retorno == null) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + produtoERP.getNome());
        }
        return retorno;
    }

    private Produto buscarPorCodigoFaturamento(String codigo) {
        return getDao().buscarPorCodigoFaturamento(codigo);
    }

    public List<Produto> buscaDadosProdutoExportacao(Long idFilial, TipoProduto tipoProduto, List<Long> idsProdutos, TipoIntegracaoFiscal tipoIntegracao) {
        return buscaDadosProdutoExportacao(idFilial, tipoProduto, idsProdutos, tipoIntegracao, null);
    }

    public List<Produto> buscaDadosProdutoExportacao(Long idFilial, TipoProduto tipoProduto, List<Long> idsProdutos, TipoIntegracaoFiscal tipoIntegracao, Operador operador) {
        return getDao().buscaDadosProdutoExportacao(idFilial, tipoProduto, idsProdutos, tipoIntegracao, operador);
    }

}
