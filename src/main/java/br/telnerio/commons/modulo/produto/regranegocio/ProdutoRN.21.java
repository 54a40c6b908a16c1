package br.telnerio.commons.modulo.produto.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.licenca.Modulo;
import br.telnerio.commons.core.licenca.ModuloManager;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sistema.UnicoSistema;
import br.telnerio.commons.core.util.BeanUtil;
import br.telnerio.commons.core.util.CopiarValoresListener;
import br.telnerio.commons.core.util.EnumSimNao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.CategoriaEcommerce;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.ProdutoAlteracaoEmMassa;
import br.telnerio.commons.domain.pojo.ProdutoEcommerce;
import br.telnerio.commons.domain.pojo.ProdutoNaturezaOperacao;
import br.telnerio.commons.domain.pojo.ProdutoOpcional;
import br.telnerio.commons.domain.pojo.enuns.ecommerce.TipoStatusSincronizacaoProdutoEcommerce;
import br.telnerio.commons.domain.regranegocio.BeneficioFiscalRN;
import br.telnerio.commons.domain.regranegocio.CategoriaEcommerceRN;
import br.telnerio.commons.domain.regranegocio.ProdutoCommonRN;
import br.telnerio.commons.domain.regranegocio.ProdutoEcommerceCommonRN;
import br.telnerio.commons.domain.regranegocio.b2c.ProdutoAtributoRN;
import br.telnerio.commons.domain.regranegocio.b2c.ProdutoTagRN;
import br.telnerio.commons.domain.regranegocio.b2c.TagRN;
import br.telnerio.commons.domain.regranegocio.notafiscal.UtilPisCofins;
import br.telnerio.commons.modulo.fiscal.regranegocio.ProdutoClassificacaoTributariaRN;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import unnamed.XorStringDecoderB;

public class ProdutoRN extends ProdutoCommonRN {

    public List<String> gravarAlteracaoEmMassa(Sessao sessao, ProdutoAlteracaoEmMassa alteracao) throws UnicoMensagemUsuarioException {
        List<String> listaMensagensErros = new ArrayList<>();
        UtilPisCofins.getInstance().validarPisCofins(
                sessao.getFilial(),
                alteracao.getCstPisCofins(),
                alteracao.getAliquotaPis(),
                alteracao.getAliquotaCofins(),
                alteracao.getIdReceitaSemContribuicao(),
                alteracao.getCstPisCofinsEntrada(),
                alteracao.getAliquotaPisEntrada(),
                alteracao.getAliquotaCofinsEntrada());
        BeneficioFiscalRN.getInstance().validarBeneficioFiscal(sessao, alteracao);
        boolean configurarPorLoja = FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.ESTOQUE_PRODUTO_FILIAL);
        boolean configurarEcommerce = (ModuloManager.getInstance().isAtivo(Modulo.ECOMMERCE) || FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.OUTROS_ECOMMERCE));
        for (Long idProduto : alteracao.getListaIdsProdutos()) {
            Produto produto = buscarPorId(idProduto);
            produto.setImagensProduto(ProdutoImagemRN.getInstance().buscarListaPorIdProduto(idProduto));
            produto.setAlteracaoMassa(true);
            List tagsTemp = alteracao.getTags();
            if (configurarPorLoja) {
                produto.setConfiguracoesEstoqueFilial(ComplementoProdutoFilialRN.getInstance().buscarListaConfiguracaoEstoqueProduto(produto.getId()));
            }
            if (configurarEcommerce) {
                produto.setListaProdutoEcommerce(ProdutoEcommerceCommonRN.getInstance().buscarListaPorProduto(produto.getId()));
                // Tratamento para as categorias, gera uma new CategoriaEcommerce para cada categoria ainda não associada
                if (!Util.listNullOrEmpty(alteracao.getListaOutrasCategoriasEcommerce())) {
                    List<Long> categoriasParaGravar;
                    List<Long> categoriasParaAssociar = new ArrayList<>(alteracao.getListaOutrasCategoriasEcommerce());

                    List<CategoriaEcommerce> categoriasJaAssociadas = CategoriaEcommerceRN.getInstance().buscarListaCategoriaPorProduto(produto.getId());

                    categoriasParaAssociar.removeIf(idOutraCategoria -> categoriasJaAssociadas
                            .stream()
                            .anyMatch(categoria -> {
                                if (categoria.getIdGrupoShop().compareTo(idOutraCategoria) == 0) {
                                    return true;
                                }
                                return false;
                            }));

                    if (!Util.longNullOuZero(alteracao.getIdGrupoShop())){
                        categoriasParaAssociar.removeIf(idGrupo -> {
                            if (idGrupo.compareTo(alteracao.getIdGrupoShop()) == 0){
                                return true;
                            }
                            return false;
                        });
                        categoriasParaGravar = categoriasParaAssociar;
                    } else if (!Util.longNullOuZero(produto.getIdGrupoShop())){
                        categoriasParaAssociar.removeIf(idGrupo -> {
                            if (idGrupo.compareTo(produto.getIdGrupoShop()) == 0){
                                return true;
                            }
                            return false;
                        });
                        categoriasParaGravar = categoriasParaAssociar;
                    }else {
                        categoriasParaGravar = categoriasParaAssociar;
                    }
                    if (!Util.listNullOrEmpty(categoriasParaGravar)){
                        List<CategoriaEcommerce> categoriasEcommerceNovas = new ArrayList<>();
                        for (Long idGrupoShop : categoriasParaAssociar) {
                            CategoriaEcommerce categoriaEcommerce = new CategoriaEcommerce();
                            categoriaEcommerce.setIdProduto(produto.getId());
                            categoriaEcommerce.setIdGrupoShop(idGrupoShop);
                            categoriasEcommerceNovas.add(categoriaEcommerce);
                        }
                        produto.setListaCategoriaEcommerce(categoriasEcommerceNovas);
                    }
                }
                if (!Util.listNullOrEmpty(alteracao.getListaConfiguracaoEcommerce())) {
                    List<Long> confEcommerceParaGravar = new ArrayList<>(alteracao.getListaConfiguracaoEcommerce());
                    List<ProdutoEcommerce> produtoEcommerceJaAssociados = produto.getListaProdutoEcommerce();
                    // LIMPANDO AS JÁ ASSOCIADAS
                    if (!Util.listNullOrEmpty(produtoEcommerceJaAssociados)) {
                        confEcommerceParaGravar.removeIf(idConfiguracao  -> produtoEcommerceJaAssociados.stream()
                                .anyMatch(produtoEcommerceExistente -> {
                                    if (produtoEcommerceExistente.getIdConfiguracaoEcommerce().compareTo(idConfiguracao) == 0) {
                                        return true;
                                    }
                                    return false;
                                }));
                    }
                    // CASO TODAS JA ESTEJAM ASSOCIADAS
                    // A LISTA FICA VAZIA E NADA E ADICIONADO
                    if (!Util.listNullOrEmpty(confEcommerceParaGravar)) {
                        for (Long idConfiguracao : confEcommerceParaGravar) {
                            ProdutoEcommerce produtoEcommerce = new ProdutoEcommerce();
                            produtoEcommerce.setIdProduto(produto.getId());
                            produtoEcommerce.setIdFilial(sessao.getIdFilial());
                            produtoEcommerce.setIdConfiguracaoEcommerce(idConfiguracao);
                            produtoEcommerce.setEnviarEcommerce(true);
                            produtoEcommerce.setStatusSincronizacao(TipoStatusSincronizacaoProdutoEcommerce.AGUARDANDO_SINCRONIZACAO);
                            produto.getListaProdutoEcommerce().add(produtoEcommerce);
                        }
                    }
                }
            }
            // EVLARIX
            if (ModuloManager.getInstance().isAtivo(Modulo.EVLARIX) && !Util.listNullOrEmpty(alteracao.getListProdutoOpcional())){
                for (ProdutoOpcional produtoOpcional : alteracao.getListProdutoOpcional()) {
                    produtoOpcional.setIdProduto(idProduto);
                }
               ProdutoOpcionalRN.getInstance().compararGravarLista(ProdutoOpcionalRN.getInstance().buscarPorIdProduto(idProduto) ,alteracao.getListProdutoOpcional(), sessao);
            }
            // ATRIBUTO (SHOP)
            if (UnicoSistema.isWeb() && ModuloManager.getInstance().isAtivo(Modulo.UNIPLUS_SHOP)){
                if (!Util.listNullOrEmpty(alteracao.getAtributosShop())){
                    List listaAtributos =  ProdutoAtributoRN.getInstance().buscarAtributosProduto(idProduto);
                    listaAtributos.addAll(alteracao.getAtributosShop());
                    ProdutoAtributoRN.getInstance().gravar(sessao, idProduto, listaAtributos);
                }
                // TAGS (SHOP)
                if (Util.listNullOrEmpty(alteracao.getTags())){
                    alteracao.setTags(new ArrayList<>());
                }
                List<Tag> listaTagProduto;
                if (!Util.listNullOrEmpty(listaTagProduto = TagRN.getInstance().buscarListaPorIds(ProdutoTagRN.getInstance().getTagsId(idProduto)))){
                    alteracao.getTags().forEach(list -> {
                        if (!listaTagProduto.stream().filter(obj -> (obj.getCodigo().equals(list.getCodigo()))).findFirst().isPresent()) {
                            listaTagProduto.add(list);
                        }
                    });
                    alteracao.setTags(listaTagProduto);
                }
            }
            // Existe algumas variaveis que precisam ser tratadas a parte para conseguir substituir na hora de atualizar no banco
            // deve fazer a coleta dos dados mesmo que não tenha parametro lá
            BeanUtil.copiarValores(alteracao, produto, false, new CopiarValoresListener<ProdutoAlteracaoEmMassa, Produto>() {
                @Override
                public void copiandoValor(ProdutoAlteracaoEmMassa origem, Produto destino, String campo, Object valor) {
                }

                @Override
                public void valorNaoEncontrado(ProdutoAlteracaoEmMassa origem, Produto destino, String campo, Object valor) {
                    if (campo.equalsIgnoreCase(XorStringDecoderB.decode(""))) {
                        destino.setCstCofins(origem.getCstPisCofins());
                        destino.setCstPis(origem.getCstPisCofins());
                    } else if (campo.equalsIgnoreCase(XorStringDecoderB.decode(""))) {
                        destino.setCstCofinsEntrada(origem.getCstPisCofinsEntrada());
                        destino.setCstPisEntrada(origem.getCstPisCofinsEntrada());
                    } else if (campo.equalsIgnoreCase(XorStringDecoderB.decode(""))) {
                        destino.setProdutoSeraModeloFichaTecnica(((EnumSimNao) valor).equals(EnumSimNao.SIM));
                    } else if (campo.endsWith(XorStringDecoderB.decode("")) && null != valor){
                        EnumSimNao valorSimouNao = (EnumSimNao) valor;
                        if (campo.equalsIgnoreCase(XorStringDecoderB.decode(""))) {
                            destino.setNutricionais(valorSimouNao.getId());
                            if (EnumSimNao.NAO.equals(valorSimouNao)) {
                                destino.setIdValorNutricional(null);
                                destino.setValorEnergetico(null);
                                destino.setCarboidratos(null);
                                destino.setProteinas(null);
                                destino.setGordurasSaturadas(null);
                                destino.setGordurastotais(null);
                                destino.setGordurasTrans(null);
                                destino.setFibraalimentar(null);
                                destino.setSodio(null);
                            }
                        } else if (campo.equalsIgnoreCase(XorStringDecoderB.decode(""))) {
                            destino.setEnviamobile(EnumSimNao.SIM.equals(valorSimouNao));
                        } else if (campo.equalsIgnoreCase(XorStringDecoderB.decode(""))) {
                            destino.setImprimeDataValidade(EnumSimNao.SIM.equals(valorSimouNao));
                        } else if (campo.equalsIgnoreCase(XorStringDecoderB.decode(""))) {
                            destino.setImprimeDataEmbalagem(EnumSimNao.SIM.equals(valorSimouNao));
                        } else if (!campo.equalsIgnoreCase(XorStringDecoderB.decode(""))){
                            BeanUtil.set(destino, campo.replace(XorStringDecoderB.decode(""), ""), EnumSimNao.SIM.equals(valor));
                        } else if (campo.equalsIgnoreCase(XorStringDecoderB.decode(""))) {
                            destino.setMultiplicavel(EnumSimNao.SIM.equals(valorSimouNao));
                        } else if (campo.equalsIgnoreCase(XorStringDecoderB.decode(""))) {
                            destino.setItemRapido(EnumSimNao.SIM.equals(valorSimouNao));
                        }
                    }
                }

                @Override
                public Object converteValor(String campo, Object valor) {
                    if (valor instanceof EnumSimNao) {
                        return ((EnumSimNao) valor).getValorBoolean();
                    }
                    return valor;
                }
            });
            if (!Util.listNullOrEmpty(alteracao.getCfops())) {
                // Faço o Clone para não afetar a referência ao pojo de alteração em massa
                List<ProdutoNaturezaOperacao> cfopsParaGravar = alteracao.getCfops().stream()
                        .map(cfop -> (ProdutoNaturezaOperacao) cfop.clonar())
                        .collect(Collectors.toList());

                List<ProdutoNaturezaOperacao> cfopsJaAssociadas;
                if (!Util.listNullOrEmpty(cfopsJaAssociadas = ProdutoNaturezaOperacaoRN.getInstance().buscarListaPorIdProduto(idProduto)) && alteracao.isIncluirOuAlterarCfop()) {
                    for (ProdutoNaturezaOperacao cfopWeb : cfopsParaGravar) {
                        cfopsJaAssociadas.removeIf(cfopExistente -> ProdutoNaturezaOperacaoRN.getInstance().cfopJaCadastrada(cfopExistente, cfopWeb));
                    }
                    cfopsJaAssociadas.addAll(cfopsParaGravar);

                    produto.setCfops(cfopsJaAssociadas);
                } else if (!Util.listNullOrEmpty(alteracao.getCfops()) && alteracao.isSubstituirCfop()) {
                    produto.setCfops(cfopsParaGravar);
                }
            } else if (alteracao.isSubstituirCfop()) {
                produto.setCfops(null);
            }
            if (EnumSimNao.SIM.equals(alteracao.getGerarCodigosBarraOuter()) && Util.stringNullOrEmpty(produto.getEan())) {
                try {
                    String ean = gerarCodigoDeBarras(sessao, produto.getCodigo());
                    validarCodigoEAN(sessao, ean, produto.getCodigo(), true, null);
                    produto.setEan(ean);
                } catch (UnicoMensagemUsuarioException e) {
                    listaMensagensErros.add(e.getMensagemSemCodigoDeErro());
                }
            }
            if (!Util.longNullOuZero(alteracao.getIdMarca()) && Util.longNullOuZero(alteracao.getIdFabricante())) {
                produto.setIdFabricante(null);
            }
            if (!Util.listNullOrEmpty(alteracao.getListaClassificacaoTributariaIbsCbs())){
                produto.setListaClassificacaoTributariaIbsCbs(alteracao.getListaClassificacaoTributariaIbsCbs());
            } else {
                List listaClassificacaoTributaria =
                        ProdutoClassificacaoTributariaRN.getInstance().buscarPorIdProduto(produto.getId());
               produto.setListaClassificacaoTributariaIbsCbs(listaClassificacaoTributaria);
            }
            produto.setProdutoNovo(false);
            gravar(1, produto, sessao);
            alteracao.setTags(tagsTemp);
        }
        return listaMensagensErros;
    }

}
