package br.telnerio.commons.modulo.notafiscal.regranegocio;

import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.ItemImportadoXML;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.StatusDetalheItemImportacaoXML;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.domain.pojo.DetalheImportacaoXML;
import br.telnerio.commons.domain.pojo.DetalheImportacaoXMLCest;
import br.telnerio.commons.domain.pojo.DetalheImportacaoXMLCnpjFabricante;
import br.telnerio.commons.domain.pojo.DetalheImportacaoXMLDiferencaCadastro;
import br.telnerio.commons.domain.pojo.DetalheImportacaoXMLEan;
import br.telnerio.commons.domain.pojo.DetalheImportacaoXMLEanEmbalagem;
import br.telnerio.commons.domain.pojo.DetalheImportacaoXMLEanTributavel;
import br.telnerio.commons.domain.pojo.DetalheImportacaoXMLEscala;
import br.telnerio.commons.domain.pojo.DetalheImportacaoXMLNcm;
import br.telnerio.commons.domain.pojo.DetalheImportacaoXMLNumeroSerie;
import br.telnerio.commons.domain.pojo.DetalheImportacaoXMLOrigem;
import br.telnerio.commons.domain.pojo.DetalheImportacaoXMLProduto;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.enuns.AcaoComparacaoXmlProduto;
import br.telnerio.commons.domain.pojo.enuns.TipoDetalheImportacaoXML;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocioSimplificada;

import unnamed.XorStringDecoderB;

/**
 * Regra de negócio de métodos para validação do XML importado e resolução das críticas.
 */
public class ValidadorXMLEntrada2 extends AbstractRegraNegocioSimplificada {

    private Filial filialNotaFiscal;

    /**
     * Método interno para setar observação de sucesso de resolução sem alteração.
     *
     * @param detalhe detalhe da crítica resolvida
     */
    private void populaObservacaoSemAcao(DetalheImportacaoXML detalhe) {
        if (detalhe instanceof DetalheImportacaoXMLNcm) {
            detalhe.setObservacao(XorStringDecoderB.decode("") + ((DetalheImportacaoXMLDiferencaCadastro) detalhe).getConteudoProduto() + XorStringDecoderB.decode(""));
        } else if (detalhe instanceof DetalheImportacaoXMLCest) {
            detalhe.setObservacao(XorStringDecoderB.decode("") + ((DetalheImportacaoXMLDiferencaCadastro) detalhe).getConteudoProduto() + XorStringDecoderB.decode(""));
        } else if (detalhe instanceof DetalheImportacaoXMLCnpjFabricante) {
            detalhe.setObservacao(XorStringDecoderB.decode("") + ((DetalheImportacaoXMLDiferencaCadastro) detalhe).getConteudoProduto() + XorStringDecoderB.decode(""));
        } else if (detalhe instanceof DetalheImportacaoXMLEscala) {
            detalhe.setObservacao(XorStringDecoderB.decode("") + ((DetalheImportacaoXMLDiferencaCadastro) detalhe).getConteudoProduto() + XorStringDecoderB.decode(""));
        } else if (detalhe instanceof DetalheImportacaoXMLEanTributavel) {
            detalhe.setObservacao(XorStringDecoderB.decode("") + ((DetalheImportacaoXMLDiferencaCadastro) detalhe).getConteudoProduto() + XorStringDecoderB.decode(""));
        } else if (detalhe instanceof DetalheImportacaoXMLEan) {
            detalhe.setObservacao(XorStringDecoderB.decode("") + ((DetalheImportacaoXMLDiferencaCadastro) detalhe).getConteudoProduto() + XorStringDecoderB.decode(""));
        } else if (detalhe instanceof DetalheImportacaoXMLOrigem) {
            detalhe.setObservacao(XorStringDecoderB.decode("") + ((DetalheImportacaoXMLDiferencaCadastro) detalhe).getConteudoProduto() + XorStringDecoderB.decode(""));
        } else if (detalhe instanceof DetalheImportacaoXMLNumeroSerie) {
            detalhe.setObservacao("");
        }
    }

    /**
     * Método interno para setar observação de sucesso de resolução sem atualização.
     *
     * @param detalhe detalhe da crítica resolvida
     */
    private void populaObservacaoDeNaoAtualizar(DetalheImportacaoXMLDiferencaCadastro detalhe) {
        if (detalhe instanceof DetalheImportacaoXMLNcm) {
            detalhe.setObservacao(XorStringDecoderB.decode("") + detalhe.getConteudoProduto() + XorStringDecoderB.decode(""));
        } else if (detalhe instanceof DetalheImportacaoXMLCest) {
            detalhe.setObservacao(XorStringDecoderB.decode("") + detalhe.getConteudoProduto() + XorStringDecoderB.decode(""));
        } else if (detalhe instanceof DetalheImportacaoXMLCnpjFabricante) {
            detalhe.setObservacao(XorStringDecoderB.decode("") + detalhe.getConteudoProduto() + XorStringDecoderB.decode(""));
        } else if (detalhe instanceof DetalheImportacaoXMLEscala) {
            detalhe.setObservacao(XorStringDecoderB.decode("") + detalhe.getConteudoProduto() + XorStringDecoderB.decode(""));
        } else if (detalhe instanceof DetalheImportacaoXMLEanTributavel) {
            detalhe.setObservacao(XorStringDecoderB.decode("") + detalhe.getConteudoProduto() + XorStringDecoderB.decode(""));
        } else if (detalhe instanceof DetalheImportacaoXMLEan) {
            detalhe.setObservacao(XorStringDecoderB.decode("") + detalhe.getConteudoProduto() + XorStringDecoderB.decode(""));
        } else if (detalhe instanceof DetalheImportacaoXMLOrigem) {
            detalhe.setObservacao(XorStringDecoderB.decode("") + detalhe.getConteudoProduto() + XorStringDecoderB.decode(""));
        } else if (detalhe instanceof DetalheImportacaoXMLEanEmbalagem) {
            detalhe.setObservacao(XorStringDecoderB.decode("") + detalhe.getConteudoProduto() + XorStringDecoderB.decode(""));
        }
    }

    /**
     * Método privado para controlar se a ação da crítica deve ser replicada para os outros itens, conforme a
     * propriedade da filial correspondente ao tipo de detalhe.
     *
     * @param detalhe detalhe da crítica
     * @return true se a propriedade estiver configurada para comparar e replicar para todos
     */
    private boolean isReplicarAcao(DetalheImportacaoXML detalhe) {
        if (detalhe instanceof DetalheImportacaoXMLNcm) {
            return AcaoComparacaoXmlProduto.COMPARAR_E_REPLICAR_PARA_TODOS.getId().equals(PropriedadeRN.getInstance().getPropriedadeInt(filialNotaFiscal, 768));
        } else if (detalhe instanceof DetalheImportacaoXMLCest) {
            return AcaoComparacaoXmlProduto.COMPARAR_E_REPLICAR_PARA_TODOS.getId().equals(PropriedadeRN.getInstance().getPropriedadeInt(filialNotaFiscal, 763));
        } else if (detalhe instanceof DetalheImportacaoXMLCnpjFabricante) {
            return AcaoComparacaoXmlProduto.COMPARAR_E_REPLICAR_PARA_TODOS.getId().equals(PropriedadeRN.getInstance().getPropriedadeInt(filialNotaFiscal, 764));
        } else if (detalhe instanceof DetalheImportacaoXMLEscala) {
            return AcaoComparacaoXmlProduto.COMPARAR_E_REPLICAR_PARA_TODOS.getId().equals(PropriedadeRN.getInstance().getPropriedadeInt(filialNotaFiscal, 767));
        } else if (detalhe instanceof DetalheImportacaoXMLEanTributavel) {
            return AcaoComparacaoXmlProduto.COMPARAR_E_REPLICAR_PARA_TODOS.getId().equals(PropriedadeRN.getInstance().getPropriedadeInt(filialNotaFiscal, 766));
        } else if (detalhe instanceof DetalheImportacaoXMLEan) {
            return AcaoComparacaoXmlProduto.COMPARAR_E_REPLICAR_PARA_TODOS.getId().equals(PropriedadeRN.getInstance().getPropriedadeInt(filialNotaFiscal, 765));
        } else if (detalhe instanceof DetalheImportacaoXMLOrigem) {
            return AcaoComparacaoXmlProduto.COMPARAR_E_REPLICAR_PARA_TODOS.getId().equals(PropriedadeRN.getInstance().getPropriedadeInt(filialNotaFiscal, 769));
        } else if (detalhe instanceof DetalheImportacaoXMLEanEmbalagem) {
            return false; //EAN de embalagem nunca é replicado.
        }
        return false;
    }

    /**
     * Confirma a atualização do cadastro do produto com a informação do XML e, se configurado, replica a resolução
     * para os outros itens.
     *
     * @param item item importado do XML
     * @param detalhe detalhe da diferença de cadastro
     * @throws br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException
     */
    public void confirmaAtualizacaoCadastro(ItemImportadoXML item, DetalheImportacaoXMLDiferencaCadastro detalhe) throws UnicoMensagemUsuarioException {
        boolean replicarAcao = isReplicarAcao(detalhe);
        populaObservacaoDeAtualizacao(detalhe);
        boolean criarRelacaoProdutoEan = (detalhe instanceof DetalheImportacaoXMLEanEmbalagem);
        detalhe.setStatus(StatusDetalheItemImportacaoXML.OK);
        //Insere em uma sessão (cache) de resoluções de problemas por tipo.
        getCacheUltimaResolucaoDiferencasPorTipo().put(detalhe.getClass(), detalhe);
        if (replicarAcao) {
            atribuirValoresParaOutrosItens(item, detalhe, false, criarRelacaoProdutoEan);
        }
    }

    /**
     * Confirma a crítica sem ação. Quando é um número de série, limpa o número de série novo do detalhe e replica
     * para todos; quando o cadastro do produto não foi encontrado, remove as demais críticas do item e replica para
     * todos.
     * <p>
     * Ao replicar para todos chama o método atribuirValoresParaOutrosItens.
     *
     * @param item item importado do XML
     * @param detalhe detalhe da crítica
     * @throws br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException
     */
    public void confirmaSemAcao(ItemImportadoXML item, DetalheImportacaoXML detalhe) throws UnicoMensagemUsuarioException {
        boolean replicarAcao = isReplicarAcao(detalhe);
        boolean criarRelacaoProdutoEan = false;
        populaObservacaoSemAcao(detalhe);
        if (detalhe instanceof DetalheImportacaoXMLNumeroSerie) {
            ((DetalheImportacaoXMLNumeroSerie) detalhe).setNumerosSerieNovo(null);
            replicarAcao = true;
            criarRelacaoProdutoEan = true;
        }
        else if (detalhe instanceof DetalheImportacaoXMLProduto && detalhe.getTipo().equals(TipoDetalheImportacaoXML.CADASTRO_NAO_ENCONTRADO)) {
            removerCriticaVariacao(item);
            removerCriticaProdutoInativo(item);
            removerCriticaEanDiferente(item);
            removerCriticaEmbalagem(item);
            limparCriticasCest(item);
            limparCriticasNcm(item);
            limparCriticasEscala(item);
            limparCriticasCnpjFabricante(item);
            replicarAcao = true;
            criarRelacaoProdutoEan = true;
        }
        detalhe.setStatus(StatusDetalheItemImportacaoXML.PENDENTE);
        if (replicarAcao) {
            atribuirValoresParaOutrosItens(item, detalhe, true, criarRelacaoProdutoEan);
        }
    }

    /**
     * Método disponivel para utilizar quando apenas não for para atualizar o produto com as informações do XML.
     *
     * @param item item importado do XML
     * @param detalhe detalhe da diferença de cadastro
     * @throws br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException
     */
    public void confirmaNaoAtualizar(ItemImportadoXML item, DetalheImportacaoXMLDiferencaCadastro detalhe) throws UnicoMensagemUsuarioException {
        boolean replicarAcao = false;
        populaObservacaoDeNaoAtualizar(detalhe);
        if (detalhe.getTipo().equals(TipoDetalheImportacaoXML.DIFERENTE_DO_CADASTRADO)) {
            replicarAcao = isReplicarAcao(detalhe);
            detalhe.setStatus(StatusDetalheItemImportacaoXML.OK);
            getCacheUltimaResolucaoDiferencasPorTipo().put(detalhe.getClass(), detalhe);
        }
        if (replicarAcao) {
            atribuirValoresParaOutrosItens(item, detalhe, false, false);
        }
    }

}
