package br.telnerio.commons.modulo.notafiscal.regranegocio;
import static br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.StatusDetalheItemImportacaoXML.PENDENTE;
import static br.telnerio.commons.domain.pojo.enuns.TipoAcaoDetalheImportacaoXML.ASSOCIAR;
import static br.telnerio.commons.domain.pojo.enuns.TipoAcaoDetalheImportacaoXML.ATUALIZAR;
import static br.telnerio.commons.domain.pojo.enuns.TipoAcaoDetalheImportacaoXML.CADASTRAR;
import static br.telnerio.commons.domain.pojo.enuns.TipoAcaoDetalheImportacaoXML.CADASTRAR_COM_GRADE;
import static br.telnerio.commons.domain.pojo.enuns.TipoAcaoDetalheImportacaoXML.DISTRIBUIR;
import static br.telnerio.commons.domain.pojo.enuns.TipoAcaoDetalheImportacaoXML.NAO_ATUALIZAR;
import static br.telnerio.commons.domain.pojo.enuns.TipoAcaoDetalheImportacaoXML.SEM_ACAO;

import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.CadastroRealizadoImportacaoXML;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.DocumentoNFeImportadoXML;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.ItemImportadoXML;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.StatusDetalheItemImportacaoXML;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.DetalheImportacaoXML;
import br.telnerio.commons.domain.pojo.DetalheImportacaoXMLCfop;
import br.telnerio.commons.domain.pojo.DetalheImportacaoXMLDiferencaCadastro;
import br.telnerio.commons.domain.pojo.DetalheImportacaoXMLEanEmbalagem;
import br.telnerio.commons.domain.pojo.DetalheImportacaoXMLNumeroSerie;
import br.telnerio.commons.domain.pojo.DetalheImportacaoXMLProduto;
import br.telnerio.commons.domain.pojo.DetalheImportacaoXMLProdutoInativo;
import br.telnerio.commons.domain.pojo.DetalheImportacaoXMLServico;
import br.telnerio.commons.domain.pojo.DetalheImportacaoXMLVariacao;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.enuns.TipoDetalheImportacaoXML;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocioSimplificada;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import unnamed.XorStringDecoderB;

public class ValidadorXMLEntrada2 extends AbstractRegraNegocioSimplificada {
    private DocumentoNFeImportadoXML nfeImportadoXml;

    public List<CadastroRealizadoImportacaoXML> getItensResolvidosPorTipoDetalhe(ItemImportadoXML item, DetalheImportacaoXML detalhe) {
        List<CadastroRealizadoImportacaoXML> cadastros = new ArrayList<>();
        if (!Util.listNullOrEmpty(nfeImportadoXml.getListaItens())) {
            for (ItemImportadoXML itemOutro : nfeImportadoXml.getListaItens()) {
                if (itemOutro.getId().equals(item.getId())) {
                    continue;
                }
                for (DetalheImportacaoXML detalheOutro : itemOutro.getListaDetalhes()) {
                    if (detalheOutro.getClass().equals(detalhe.getClass()) && detalheOutro.getStatus().equals(StatusDetalheItemImportacaoXML.OK)
                            && detalheOutro.getAcaoEscolhida().in(CADASTRAR, CADASTRAR_COM_GRADE) && detalheOutro.getItemAssociado() == null) {
                        String codigo = null;
                        String descricao = null;
                        String referencia = null;
                        if (detalhe instanceof DetalheImportacaoXMLCfop && ((DetalheImportacaoXMLCfop) detalheOutro).getCfopNova() != null) {
                            referencia = codigo = ((DetalheImportacaoXMLCfop) detalheOutro).getCfopNova().getCodigo();
                            descricao = ((DetalheImportacaoXMLCfop) detalheOutro).getCfopNova().getDescricao();
                        } else if (detalhe instanceof DetalheImportacaoXMLProduto && ((DetalheImportacaoXMLProduto) detalheOutro).getProdutoNovo() != null) {
                            referencia = codigo = ((DetalheImportacaoXMLProduto) detalheOutro).getProdutoNovo().getCodigo();
                            descricao = ((DetalheImportacaoXMLProduto) detalheOutro).getProdutoNovo().getNome();
                        } else if (detalhe instanceof DetalheImportacaoXMLServico && ((DetalheImportacaoXMLServico) detalheOutro).getServicoNovo() != null) {
                            referencia = codigo = ((DetalheImportacaoXMLServico) detalheOutro).getServicoNovo().getCodigo();
                            descricao = ((DetalheImportacaoXMLServico) detalheOutro).getServicoNovo().getNome();
                        }
                        if (referencia != null) {
                            CadastroRealizadoImportacaoXML cadastro = new CadastroRealizadoImportacaoXML();
                            cadastro.setItemXml(itemOutro);
                            cadastro.setNumeroItem(itemOutro.getId().intValue());
                            cadastro.setCodigo(codigo);
                            cadastro.setDescricao(descricao);
                            cadastros.add(cadastro);
                        }
                        break;
                    }
                }
            }
        }
        return cadastros;
    }


    // Replica a escolha feita num detalhe para os detalhes do mesmo tipo dos demais itens da nota.
    public void atribuirValoresParaOutrosItens(ItemImportadoXML item, DetalheImportacaoXML detalhe, boolean comparaProduto, boolean comparaConteudo) throws UnicoMensagemUsuarioException {
        if (Util.listNullOrEmpty(nfeImportadoXml.getListaItens())) {
            return;
        }
        for (ItemImportadoXML itemOutro : nfeImportadoXml.getListaItens()) {
            if (Util.listNullOrEmpty(itemOutro.getListaDetalhes())) {
                continue;
            }
            if (item.getId().equals(itemOutro.getId())) {
                continue;
            }
            if (detalhe.getItemAssociado() != null && itemOutro.getId().equals(detalhe.getItemAssociado().getId())) {
                continue;
            }
            for (DetalheImportacaoXML detalheOutro : itemOutro.getListaDetalhes()) {
                if (!detalheOutro.getClass().equals(detalhe.getClass())) {
                    continue;
                }
                if (comparaConteudo && (Util.stringNullOrEmpty(detalheOutro.getConteudoArquivo())
                        || !detalheOutro.getConteudoArquivo().equals(detalhe.getConteudoArquivo()))) {
                    continue;
                }
                DetalheImportacaoXML detalheProdutoOutro;
                DetalheImportacaoXML detalheProdutoAtual;
                if (comparaProduto && !(detalhe instanceof DetalheImportacaoXMLProduto)) {
                    detalheProdutoAtual = getDetalheProdutoPorItem(item);
                    detalheProdutoOutro = getDetalheProdutoPorItem(itemOutro);
                    if (detalheProdutoAtual == null || detalheProdutoOutro == null
                            || Util.longNullOuZero(detalheProdutoAtual.getIdAssociado())) {
                        continue;
                    } else if (Util.longNullOuZero(detalheProdutoOutro.getIdAssociado())
                            && !detalheProdutoAtual.getIdAssociado().equals(detalheProdutoOutro.getIdAssociado())) {
                        continue;
                    }
                }
                if ((detalhe.getAcaoEscolhida().equals(CADASTRAR) && !(detalhe instanceof DetalheImportacaoXMLVariacao))
                        || detalhe.getAcaoEscolhida().equals(CADASTRAR_COM_GRADE)) {
                    detalheOutro.setAcaoEscolhida(ASSOCIAR);
                    detalheOutro.setItemAssociado(item);
                    detalheOutro.setObservacao(XorStringDecoderB.decode("") + item.getId() + XorStringDecoderB.decode("")
                            + detalhe.getObservacao() + XorStringDecoderB.decode(""));
                    detalheOutro.setStatus(detalhe.getStatus());
                    if (detalheOutro instanceof DetalheImportacaoXMLProduto) {
                        verificaVariacaoNumeroSerie(itemOutro, ((DetalheImportacaoXMLProduto) detalhe).getProdutoNovo(),
                                ((DetalheImportacaoXMLProduto) detalhe).isPossuiGrade());
                        verificarOutrosCadastrosRelacionadosComProduto(itemOutro, (DetalheImportacaoXMLProduto) detalheOutro,
                                getProdutoPorItem(itemOutro), false);
                    }
                } else {
                    detalheOutro.setAcaoEscolhida(detalhe.getAcaoEscolhida());
                    detalheOutro.setIdAssociado(detalhe.getIdAssociado());
                    detalheOutro.setItemAssociado(detalhe.getItemAssociado());
                    if (detalheOutro instanceof DetalheImportacaoXMLDiferencaCadastro && detalheOutro.getAcaoEscolhida().equals(ATUALIZAR)) {
                        populaObservacaoDeAtualizacao((DetalheImportacaoXMLDiferencaCadastro) detalheOutro);
                    } else if (detalheOutro instanceof DetalheImportacaoXMLDiferencaCadastro && detalheOutro.getAcaoEscolhida().equals(NAO_ATUALIZAR)) {
                        populaObservacaoDeNaoAtualizar((DetalheImportacaoXMLDiferencaCadastro) detalheOutro);
                    } else if (detalheOutro.getAcaoEscolhida().equals(SEM_ACAO)) {
                        populaObservacaoSemAcao(detalheOutro);
                    } else {
                        detalheOutro.setObservacao(detalhe.getObservacao());
                    }
                    detalheOutro.setStatus(detalhe.getStatus());
                    if (detalheOutro instanceof DetalheImportacaoXMLEanEmbalagem) {
                        ((DetalheImportacaoXMLEanEmbalagem) detalheOutro).setUtilizaEmbalagem(((DetalheImportacaoXMLEanEmbalagem) detalhe).isUtilizaEmbalagem());
                        ((DetalheImportacaoXMLEanEmbalagem) detalheOutro).setUnidadeMedidaEscolhida(((DetalheImportacaoXMLEanEmbalagem) detalhe).getUnidadeMedidaEscolhida());
                        ((DetalheImportacaoXMLEanEmbalagem) detalheOutro).setFatorConversao(((DetalheImportacaoXMLEanEmbalagem) detalhe).getFatorConversao());
                        ((DetalheImportacaoXMLEanEmbalagem) detalheOutro).setTipoEmbalagem(((DetalheImportacaoXMLEanEmbalagem) detalhe).getTipoEmbalagem());
                        ((DetalheImportacaoXMLEanEmbalagem) detalheOutro).setAtualizarEanEmbalagem(((DetalheImportacaoXMLEanEmbalagem) detalhe).isAtualizarEanEmbalagem());
                        if (!((DetalheImportacaoXMLEanEmbalagem) detalhe).isUtilizaEmbalagem()) {
                            verificaEanDiferente(itemOutro, getDetalheProdutoPorItem(itemOutro), getProdutoPorItem(itemOutro));
                        } else {
                            removerCriticaEanDiferente(itemOutro);
                        }
                    } else if (detalheOutro instanceof DetalheImportacaoXMLProduto) {
                        verificarOutrosCadastrosRelacionadosComProduto(itemOutro, (DetalheImportacaoXMLProduto) detalheOutro,
                                getProdutoPorItem(itemOutro), true);
                    }
                }
                atualizaDadosItem(itemOutro);
                break;
            }
        }
    }

    private void atualizaDetalheImportadoAnteriormente(ItemImportadoXML item, DetalheImportacaoXML detalhe) {
        if (item == null || detalhe == null) {
            return;
        }
        Optional<DetalheImportacaoXML> optional = item.getListaDetalhes().stream().filter(d -> d.getClass().equals(detalhe.getClass())).findFirst();
        if (optional.isPresent()) {
            DetalheImportacaoXML detalheAnterior = optional.get();
            detalhe.setAcaoEscolhida(detalheAnterior.getAcaoEscolhida());
            detalhe.setObservacao(detalheAnterior.getObservacao());
            detalhe.setIdAssociado(detalheAnterior.getIdAssociado());
            detalhe.setStatus(detalheAnterior.getStatus());
            if (detalhe instanceof DetalheImportacaoXMLEanEmbalagem) {
                ((DetalheImportacaoXMLEanEmbalagem) detalhe).setUtilizaEmbalagem(((DetalheImportacaoXMLEanEmbalagem) detalheAnterior).isUtilizaEmbalagem());
                ((DetalheImportacaoXMLEanEmbalagem) detalhe).setFatorConversao(((DetalheImportacaoXMLEanEmbalagem) detalheAnterior).getFatorConversao());
                ((DetalheImportacaoXMLEanEmbalagem) detalhe).setTipoEmbalagem(((DetalheImportacaoXMLEanEmbalagem) detalheAnterior).getTipoEmbalagem());
                ((DetalheImportacaoXMLEanEmbalagem) detalhe).setAtualizarEanEmbalagem(((DetalheImportacaoXMLEanEmbalagem) detalheAnterior).isAtualizarEanEmbalagem());
                ((DetalheImportacaoXMLEanEmbalagem) detalhe).setUnidadeMedidaEscolhida(((DetalheImportacaoXMLEanEmbalagem) detalheAnterior).getUnidadeMedidaEscolhida());
                if (((DetalheImportacaoXMLEanEmbalagem) detalhe).getUnidadeMedidaEscolhida() == null) {
                    detalhe.setStatus(PENDENTE);
                    detalhe.setObservacao(XorStringDecoderB.decode(""));
                }
            } else if (detalhe instanceof DetalheImportacaoXMLVariacao) {
                detalhe.setAcaoEscolhida(DISTRIBUIR);
                ((DetalheImportacaoXMLVariacao) detalhe).setQuantidadeUnidadePrincipal(((DetalheImportacaoXMLVariacao) detalheAnterior).getQuantidadeUnidadePrincipal());
                ((DetalheImportacaoXMLVariacao) detalhe).setIdGradeColuna(((DetalheImportacaoXMLVariacao) detalheAnterior).getIdGradeColuna());
                ((DetalheImportacaoXMLVariacao) detalhe).setIdGradeLinha(((DetalheImportacaoXMLVariacao) detalheAnterior).getIdGradeLinha());
                ((DetalheImportacaoXMLVariacao) detalhe).setVariacaoNova(((DetalheImportacaoXMLVariacao) detalheAnterior).getVariacaoNova());
                ((DetalheImportacaoXMLVariacao) detalhe).setVariacoes(((DetalheImportacaoXMLVariacao) detalheAnterior).getVariacoes());
            } else if (detalhe instanceof DetalheImportacaoXMLNumeroSerie) {
                ((DetalheImportacaoXMLNumeroSerie) detalhe).setNumerosSerieNovo(((DetalheImportacaoXMLNumeroSerie) detalheAnterior).getNumerosSerieNovo());
            }
        }
    }

    public DetalheImportacaoXMLProdutoInativo verificaProdutoInativo(ItemImportadoXML item, Produto produto) {
        removerCriticaProdutoInativo(item);
        DetalheImportacaoXMLProdutoInativo detalhe = null;
        if (produto.isInativo()) {
            detalhe = new DetalheImportacaoXMLProdutoInativo();
            detalhe.setTipo(TipoDetalheImportacaoXML.CADASTRO_INATIVO);
            detalhe.setConteudoArquivo(produto.toString());
            detalhe.setAcaoEscolhida(SEM_ACAO);
            detalhe.setObservacao(XorStringDecoderB.decode(""));
            detalhe.setStatus(PENDENTE);
            item.addDetalhe(detalhe);
        }
        return detalhe;
    }

    public DetalheImportacaoXMLNumeroSerie verificaNumeroSerie(ItemImportadoXML item, Produto produto, DetalheImportacaoXMLProduto detalheProduto) {
        removerCriticaNumeroSerie(item);
        DetalheImportacaoXMLNumeroSerie detalhe = null;
        if (produto.isNumeroSerie()) {
            if (detalheProduto.getItemAssociado() != null) {
                Optional<DetalheImportacaoXML> optional = detalheProduto.getItemAssociado().getListaDetalhes()
                        .stream().filter(f -> f instanceof DetalheImportacaoXMLNumeroSerie).findFirst();
                if (optional.isPresent()) {
                    detalhe = (DetalheImportacaoXMLNumeroSerie) optional.get();
                    detalhe = (DetalheImportacaoXMLNumeroSerie) detalhe.clonar();
                    item.addDetalhe(detalhe);
                }
            } else {
                detalhe = new DetalheImportacaoXMLNumeroSerie();
                detalhe.setTipo(TipoDetalheImportacaoXML.NAO_DISTRIBUIDO);
                detalhe.setAcaoEscolhida(SEM_ACAO);
                detalhe.setConteudoArquivo(produto.getDescricao());
                detalhe.setStatus(PENDENTE);
                detalhe.setQuantidade(item.getQuantidadeProduto());
                item.addDetalhe(detalhe);
            }
        }
        return detalhe;
    }

}
