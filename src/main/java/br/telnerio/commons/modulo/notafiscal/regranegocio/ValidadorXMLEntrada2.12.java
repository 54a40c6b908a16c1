package br.telnerio.commons.modulo.notafiscal.regranegocio;

import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.ItemImportadoXML;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.StatusDetalheItemImportacaoXML;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.DetalheImportacaoXMLCfop;
import br.telnerio.commons.domain.pojo.DetalheImportacaoXMLEan;
import br.telnerio.commons.domain.pojo.DetalheImportacaoXMLEanEmbalagem;
import br.telnerio.commons.domain.pojo.DetalheImportacaoXMLNcm;
import br.telnerio.commons.domain.pojo.DetalheImportacaoXMLNumeroSerie;
import br.telnerio.commons.domain.pojo.DetalheImportacaoXMLProduto;
import br.telnerio.commons.domain.pojo.DetalheImportacaoXMLProdutoInativo;
import br.telnerio.commons.domain.pojo.DetalheImportacaoXMLVariacao;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.NaturezaOperacao;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.Variacao;
import br.telnerio.commons.domain.pojo.enuns.AcaoComparacaoXmlProduto;
import br.telnerio.commons.domain.pojo.enuns.TipoAcaoDetalheImportacaoXML;
import br.telnerio.commons.domain.pojo.enuns.TipoDetalheImportacaoXML;
import br.telnerio.commons.domain.pojo.enuns.TipoEmbalagem;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocioSimplificada;
import br.telnerio.commons.modulo.produto.regranegocio.UnidademedidaRN;
import br.telnerio.commons.modulo.produto.regranegocio.VariacaoRN;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;
import java.util.Optional;

import unnamed.StringDecryptor;

public class ValidadorXMLEntrada2 extends AbstractRegraNegocioSimplificada{

    private Filial filialNotaFiscal;

    private void verificarOutrosCadastrosRelacionadosComProduto(ItemImportadoXML item, 
                                                                DetalheImportacaoXMLProduto detalhe, Produto produto,
                                                                boolean distribuiGradeNaoDistribuido) throws UnicoMensagemUsuarioException {
        ValidadorXMLEntrada2 validador = this;

        DetalheImportacaoXMLVariacao detalheVariacao;
        if(distribuiGradeNaoDistribuido){
            validador.removerCriticaVariacao(item);
            if(Util.longNullOuZero(produto.getId())){
                // Produto sem cadastro: herda a grade do item associado, se houver
                DetalheImportacaoXMLVariacao detalheVariacaoNullItemAssociado;
                ItemImportadoXML novoItem;
                if((novoItem = detalhe.getItemAssociado()) != null && !Util.listNullOrEmpty(novoItem.getListaDetalhes())){
                    Optional detalheVariacaoItemAssociado = novoItem.getListaDetalhes().stream().filter(item1 -> item1 instanceof DetalheImportacaoXMLVariacao).findFirst();
                    if(detalheVariacaoItemAssociado.isPresent()){
                        detalheVariacaoNullItemAssociado = (DetalheImportacaoXMLVariacao) detalheVariacaoItemAssociado.get();
                        detalheVariacao = new DetalheImportacaoXMLVariacao();
                        detalheVariacao.setConteudoArquivo(detalhe.getConteudoArquivo());
                        detalheVariacao.setTipo(TipoDetalheImportacaoXML.CADASTRO_NAO_ENCONTRADO);
                        detalheVariacao.setAcaoEscolhida(TipoAcaoDetalheImportacaoXML.SEM_ACAO);
                        detalheVariacao.setStatus(StatusDetalheItemImportacaoXML.PENDENTE);
                        detalheVariacao.setQuantidade(item.getQuantidadeProduto());
                        if(!Util.bigDecimalNullOrZero(detalheVariacaoNullItemAssociado.getQuantidade())){
                            detalheVariacao.setQuantidadeUnidadePrincipal(item.getQuantidadeProduto().multiply(detalheVariacaoNullItemAssociado.getQuantidadeUnidadePrincipal().divide(detalheVariacaoNullItemAssociado.getQuantidade(), 6, RoundingMode.HALF_EVEN)));
                        }
                        detalheVariacao.setVariacoes(detalheVariacaoNullItemAssociado.getVariacoes());
                        detalheVariacao.setIdGradeLinha(detalheVariacaoNullItemAssociado.getIdGradeLinha());
                        detalheVariacao.setIdGradeColuna(detalheVariacaoNullItemAssociado.getIdGradeColuna());
                        detalheVariacao.setObservacao(StringDecryptor.decryptWithFixedKey(""));
                        item.addDetalhe(detalheVariacao);
                    }
                }
            }else{
                if(VariacaoRN.getInstance().isVariacaoAtiva(produto.getId())){
                    detalheVariacao = new DetalheImportacaoXMLVariacao();
                    detalheVariacao.setConteudoArquivo(detalhe.getConteudoArquivo());
                    detalheVariacao.setTipo(TipoDetalheImportacaoXML.NAO_DISTRIBUIDO);
                    detalheVariacao.setAcaoEscolhida(TipoAcaoDetalheImportacaoXML.SEM_ACAO);
                    detalheVariacao.setStatus(StatusDetalheItemImportacaoXML.PENDENTE);
                    detalheVariacao.setQuantidade(item.getQuantidadeProduto());
                    item.addDetalhe(detalheVariacao);
                }
            }
        }
        validador.verificarEmbalagem(item, produto, detalhe);
        // Cada propriedade da filial indica se o campo correspondente deve ser comparado com o cadastro
        if (!AcaoComparacaoXmlProduto.NAO_COMPARAR.getId().equals(PropriedadeRN.getInstance().getPropriedadeInt(filialNotaFiscal, 765))) {
            verificaEanDiferente(item, detalhe, produto);
        }

        if (!AcaoComparacaoXmlProduto.NAO_COMPARAR.getId().equals(PropriedadeRN.getInstance().getPropriedadeInt(filialNotaFiscal, 770))) {
            verificaProdutoInativo(item, produto);
        }

        if (!AcaoComparacaoXmlProduto.NAO_COMPARAR.getId().equals(PropriedadeRN.getInstance().getPropriedadeInt(filialNotaFiscal, 768))) {
            verificaNcmDiferente(item, produto, detalhe);
        }

        if (!AcaoComparacaoXmlProduto.NAO_COMPARAR.getId().equals(PropriedadeRN.getInstance().getPropriedadeInt(filialNotaFiscal, 763))) {
            verificaCestDiferente(item, produto, detalhe);
        }

        if (!AcaoComparacaoXmlProduto.NAO_COMPARAR.getId().equals(PropriedadeRN.getInstance().getPropriedadeInt(filialNotaFiscal, 767))) {
            verificaEscalaDiferente(item, produto, detalhe);
        }

        if (!AcaoComparacaoXmlProduto.NAO_COMPARAR.getId().equals(PropriedadeRN.getInstance().getPropriedadeInt(filialNotaFiscal, 764))) {
            verificaCnpjFabricanteDiferente(item, produto, detalhe);
        }

        if (!AcaoComparacaoXmlProduto.NAO_COMPARAR.getId().equals(PropriedadeRN.getInstance().getPropriedadeInt(filialNotaFiscal, 766))) {
            verificaEANTributavelDiferente(item, produto, detalhe);
        }

        if (!AcaoComparacaoXmlProduto.NAO_COMPARAR.getId().equals(PropriedadeRN.getInstance().getPropriedadeInt(filialNotaFiscal, 769))) {
            verificaOrigemDiferente(item, produto, detalhe);
        }
        verificaNumeroSerie(item, produto, detalhe);
        processarCfopRegraFiscal(item);
    }

    private void processarCfopRegraFiscal(ItemImportadoXML item) {
        DetalheImportacaoXMLCfop detalheCfop = getDetalheCfopPorItem(item);

        Long idCfopRegraFis = buscarCfopRegraFiscal(item, null);
        if (detalheCfop != null && !Util.longNullOuZero(idCfopRegraFis) && !idCfopRegraFis.equals(detalheCfop.getIdAssociado())) {
            NaturezaOperacao naturezaOperacao = NaturezaOperacaoRN.getInstance().buscarPorId(idCfopRegraFis);
            detalheCfop.setTipo(TipoDetalheImportacaoXML.CADASTRO_ASSOCIADO);
            detalheCfop.setAcaoEscolhida(TipoAcaoDetalheImportacaoXML.ASSOCIAR);
            detalheCfop.setIdAssociado(idCfopRegraFis);
            detalheCfop.setObservacao(StringDecryptor.decryptWithFixedKey("") + naturezaOperacao.getCodigo());
            detalheCfop.setStatus(StatusDetalheItemImportacaoXML.OK);
        }
    }

    public void confirmaCadastroGradePadrao(ItemImportadoXML item, 
                                            DetalheImportacaoXMLVariacao detalhe,
                                            List<Variacao> novasVariacoes, 
                                            String variacaoNova, 
                                            Long pGradeColuna,
                                            Long pGradeLinha) {
        detalhe.setVariacoes(novasVariacoes);
        detalhe.setVariacaoNova(variacaoNova);
        detalhe.setIdGradeColuna(pGradeColuna);
        detalhe.setIdGradeLinha(pGradeLinha);
        detalhe.setObservacao(StringDecryptor.decryptWithFixedKey(""));
        detalhe.setStatus(StatusDetalheItemImportacaoXML.OK);
        DetalheImportacaoXMLProduto detalheProduto = getDetalheProdutoPorItem(item);

        if(detalheProduto != null && detalheProduto.getProdutoNovo() != null){

            detalheProduto.getProdutoNovo().setPossuiVariacao(true);
            if(!Util.longNullOuZero(pGradeColuna) && detalheProduto.getAcaoEscolhida().equals(TipoAcaoDetalheImportacaoXML.CADASTRAR_COM_GRADE)) {
                detalheProduto.getProdutoNovo().setIdGradeLinha(pGradeLinha);
                detalheProduto.getProdutoNovo().setIdGradeColuna(pGradeColuna);
            }
        }

    }

    public void confirmaCadastroGradeAntiga(DetalheImportacaoXMLVariacao detalhe, List<Variacao> novasVariacoes, String variacaoNova) {
        detalhe.setVariacoes(novasVariacoes);
        detalhe.setVariacaoNova(variacaoNova);
        detalhe.setObservacao(StringDecryptor.decryptWithFixedKey(""));
        detalhe.setStatus(StatusDetalheItemImportacaoXML.OK);
    }

    public void confirmaNumerosSerie(DetalheImportacaoXMLNumeroSerie detalhe, List<String> novoNumerosSerie) {
        detalhe.setNumerosSerieNovo(novoNumerosSerie);
        detalhe.setObservacao(StringDecryptor.decryptWithFixedKey(""));
        detalhe.setStatus(StatusDetalheItemImportacaoXML.OK);
    }

    public void confirmaDistribuicaoGrade(DetalheImportacaoXMLVariacao detalhe, String variacaoNova) {
        detalhe.setVariacaoNova(variacaoNova);
        detalhe.setObservacao(StringDecryptor.decryptWithFixedKey(""));
        detalhe.setStatus(StatusDetalheItemImportacaoXML.OK);
    }

    public void confirmaDadosEmbalagem(ItemImportadoXML item, DetalheImportacaoXMLEanEmbalagem detalhe, Long idUnidadeMedida,
                                       BigDecimal fatorConversao, TipoEmbalagem tipoEmbalagem, boolean atualizarEanEmbalagem) {
        detalhe.setUnidadeMedidaEscolhida(UnidademedidaRN.getInstance().buscarPorId(idUnidadeMedida));
        if (detalhe.getUnidadeMedidaProduto() != null && detalhe.getUnidadeMedidaProduto().getId().equals(idUnidadeMedida)) {
            detalhe.setUtilizaEmbalagem(false);
            detalhe.setObservacao(StringDecryptor.decryptWithFixedKey(""));
            detalhe.setFatorConversao(BigDecimal.ONE);
        } else {
            detalhe.setUtilizaEmbalagem(true);
            detalhe.setFatorConversao(fatorConversao);
            detalhe.setObservacao(StringDecryptor.decryptWithFixedKey("") +
                                  detalhe.getUnidadeMedidaEscolhida().getCodigo() + StringDecryptor.decryptWithFixedKey("") +
                                  Util.bigDecimal2String(detalhe.getFatorConversao(), 
                                  Util.getMascaraQuantidade(Util.getCasasDecimais(detalhe.getFatorConversao()))));
        }
        detalhe.setAtualizarEanEmbalagem(atualizarEanEmbalagem);
        detalhe.setTipoEmbalagem(tipoEmbalagem);
        detalhe.setStatus(StatusDetalheItemImportacaoXML.OK);
        verificaFatorConversao(item, fatorConversao);
        if (!detalhe.isUtilizaEmbalagem()) {
            verificaEanDiferente(item, getDetalheProdutoPorItem(item), getProdutoPorItem(item));
        } else {
            removerCriticaEanDiferente(item);
        }
    }

    public void verificaFatorConversao(ItemImportadoXML item, BigDecimal fatorConversao) {
        // Só recalcula a quantidade na unidade principal quando o fator é maior que 1
        if (fatorConversao.compareTo(BigDecimal.ONE) >= 1) {
            Optional detalheVariacao = item.getListaDetalhes().stream().filter(item1 -> item1 instanceof DetalheImportacaoXMLVariacao).findFirst();
            if(detalheVariacao.isPresent()) {
                DetalheImportacaoXMLVariacao detalheImportacaoXMLVariacao = (DetalheImportacaoXMLVariacao) detalheVariacao.get();
                BigDecimal qtdUnidadePrincipal = detalheImportacaoXMLVariacao.getQuantidade().multiply(fatorConversao);
                if (qtdUnidadePrincipal.compareTo(detalheImportacaoXMLVariacao.getQuantidadeUnidadePrincipal()) != 0) {
                    detalheImportacaoXMLVariacao.setQuantidadeUnidadePrincipal(qtdUnidadePrincipal);
                    detalheImportacaoXMLVariacao.setStatus(StatusDetalheItemImportacaoXML.PENDENTE);
                    detalheImportacaoXMLVariacao.setObservacao(StringDecryptor.decryptWithFixedKey(""));
                }
            }
        }
    }

    public void removerCriticaProdutoInativo(ItemImportadoXML item) {
        item.getListaDetalhes().removeIf(d -> d instanceof DetalheImportacaoXMLProdutoInativo);
    }

    public void limparCriticasNcm(ItemImportadoXML item) {
        item.getListaDetalhes().removeIf(d -> d instanceof DetalheImportacaoXMLNcm);
    }

    public void removerCriticaEanDiferente(ItemImportadoXML item) {
        item.getListaDetalhes().removeIf(d -> d instanceof DetalheImportacaoXMLEan);
    }

    public void removerCriticaVariacao(ItemImportadoXML item) {
        item.getListaDetalhes().removeIf(d -> d instanceof DetalheImportacaoXMLVariacao);
    }
    
    public void removerCriticaNumeroSerie(ItemImportadoXML item) {
        item.getListaDetalhes().removeIf(d -> d instanceof DetalheImportacaoXMLNumeroSerie);
    }

    public void removerCriticaEmbalagem(ItemImportadoXML item) {
        item.getListaDetalhes().removeIf(d -> d instanceof DetalheImportacaoXMLEanEmbalagem);
    }
}
