package br.telnerio.commons.modulo.notafiscal.regranegocio;

import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.DocumentoNFeImportadoXML;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.EmitenteNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.ItemImportadoXML;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.NfeXML;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.StatusDetalheItemImportacaoXML;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.StatusItemImportacaoXML;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.TransportadoraNFE;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.DetalheImportacaoXML;
import br.telnerio.commons.domain.pojo.DetalheImportacaoXMLCfop;
import br.telnerio.commons.domain.pojo.DetalheImportacaoXMLEanEmbalagem;
import br.telnerio.commons.domain.pojo.DetalheImportacaoXMLEstadoTransportador;
import br.telnerio.commons.domain.pojo.DetalheImportacaoXMLNumeroSerie;
import br.telnerio.commons.domain.pojo.DetalheImportacaoXMLProduto;
import br.telnerio.commons.domain.pojo.DetalheImportacaoXMLTransportador;
import br.telnerio.commons.domain.pojo.DetalheImportacaoXMLVariacao;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.enuns.TipoAcaoDetalheImportacaoXML;
import br.telnerio.commons.domain.pojo.enuns.TipoDetalheImportacaoXML;
import br.telnerio.commons.domain.pojo.enuns.TipoEntidade;
import br.telnerio.commons.domain.pojo.enuns.TipoFrete;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocioSimplificada;
import br.telnerio.commons.modulo.entidade.regranegocio.EntidadeRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

import unnamed.XorStringDecoderB;

public class ValidadorXMLEntrada2 extends AbstractRegraNegocioSimplificada {

    private String chaveAcesso;
    private EmitenteNFE emitente;
    private Entidade fornecedor;
    private Long idFornecedor;
    private String estadoFornecedor;
    private DocumentoNFeImportadoXML nfeImportadoXml;
    private Filial filialNotaFiscal;

    private void verificarTransportadora(DocumentoNFeImportadoXML documentoNFeImportadoXML, NfeXML nfe) {
        Entidade transportador;
        String uf;
        DetalheImportacaoXMLEstadoTransportador detalheEstado;
        TransportadoraNFE transportadoraNFE = nfe.getInformacao().getInformacaoTransporte().getTransportadora();
        TipoFrete tipoFrete = nfe.getInformacao().getInformacaoTransporte().getTipoFrete();

        if ((!TipoFrete.SEMFRETE.equals(tipoFrete)) && (Objects.nonNull(transportadoraNFE))) {
            String cpfCnpj = transportadoraNFE.getCnpj();
            uf = transportadoraNFE.getEstado();

            if (cpfCnpj == null) {
                cpfCnpj = transportadoraNFE.getCpf();
            }

            if (Objects.isNull(cpfCnpj) || Util.stringNullOrEmpty(transportadoraNFE.getNome())) return;

            DetalheImportacaoXMLTransportador detalheTransportador = new DetalheImportacaoXMLTransportador();
            detalheTransportador.setConteudoArquivo(cpfCnpj + XorStringDecoderB.decryptWithFixedKey("") + transportadoraNFE.getNome());
            detalheTransportador.setStatus(StatusDetalheItemImportacaoXML.OK);

            if ((transportador = EntidadeRN.getInstance().buscarPorCpfCnpj(cpfCnpj, new TipoEntidade[]{TipoEntidade.TRANSPORTADORA})) == null) {
                detalheTransportador.setTipo(TipoDetalheImportacaoXML.CADASTRO_NAO_ENCONTRADO);
                detalheTransportador.setAcaoEscolhida(TipoAcaoDetalheImportacaoXML.CADASTRAR);
                detalheTransportador.setObservacao(XorStringDecoderB.decryptWithFixedKey(""));
            } else if (transportador.isInativo()) {
                detalheTransportador.setTipo(TipoDetalheImportacaoXML.CADASTRO_INATIVO);
                detalheTransportador.setAcaoEscolhida(TipoAcaoDetalheImportacaoXML.ATIVAR);
            } else {
                documentoNFeImportadoXML.setIdTransportador(transportador.getId());
                documentoNFeImportadoXML.setUfTransportador(uf);
                detalheTransportador.setTipo(TipoDetalheImportacaoXML.CADASTRO_ASSOCIADO);
                detalheTransportador.setAcaoEscolhida(TipoAcaoDetalheImportacaoXML.ASSOCIAR);
                detalheTransportador.setObservacao(XorStringDecoderB.decryptWithFixedKey("") + transportador);
            }
            documentoNFeImportadoXML.addDetalhe(detalheTransportador);

            if (Util.stringNullOrEmpty(uf) && (Objects.isNull(transportador)
                || Objects.isNull(transportador.getEndereco())
                || Util.longNullOuZero(transportador.getEndereco().getIdEstado()))) {
                detalheEstado = new DetalheImportacaoXMLEstadoTransportador();
                detalheEstado.setTipo(TipoDetalheImportacaoXML.CADASTRO_NAO_ENCONTRADO);
                detalheEstado.setConteudoArquivo(XorStringDecoderB.decryptWithFixedKey(""));
                detalheEstado.setStatus(StatusDetalheItemImportacaoXML.OK);
                documentoNFeImportadoXML.addDetalhe(detalheEstado);
            }

        }
    }

    public String getEstadoFornecedor() {
        return estadoFornecedor;
    }

    public Long getIdFornecedor() {
        return idFornecedor;
    }

    public Entidade getFornecedor() {
        return this.fornecedor;
    }

    public void setFornecedor(Entidade fornecedor) {
        this.fornecedor = fornecedor;
    }

    public EmitenteNFE getEmitente() {
        return emitente;
    }

    public String getChaveAcesso() {
        return chaveAcesso;
    }

    public DocumentoNFeImportadoXML getNfeImportadoXml() {
        return nfeImportadoXml;
    }

    public void atualizaDadosItem(ItemImportadoXML itemImportadoXML) {
        if (Objects.isNull(itemImportadoXML) || Util.listNullOrEmpty(itemImportadoXML.getListaDetalhes())) {
            return;
        }

        int casasEmbalagem = -1;
        String ean = itemImportadoXML.getUnidadeMedidaProduto().toUpperCase() + XorStringDecoderB.decryptWithFixedKey("");

        BigDecimal precoItem = itemImportadoXML.getPrecoUnitarioProduto();
        int casasPreco = Util.getCasasDecimais(precoItem);
        casasPreco = (casasPreco < 2) ? 2 : casasPreco;

        Produto produto = getProdutoPorItem(itemImportadoXML);
        Optional<?> optional = itemImportadoXML.getListaDetalhes().stream()
                .filter(d -> d instanceof DetalheImportacaoXMLEanEmbalagem).findFirst();
        DetalheImportacaoXMLEanEmbalagem detalheEan;
        if (optional.isPresent() && (detalheEan = (DetalheImportacaoXMLEanEmbalagem) optional.get()).getUnidadeMedidaEscolhida() != null) {
            BigDecimal fatorConversao = detalheEan.getFatorConversao();
            fatorConversao = (Util.bigDecimalNullOrZero(fatorConversao)) ? BigDecimal.ONE : fatorConversao;

            ean = detalheEan.getUnidadeMedidaEscolhida().getCodigo()
                    + XorStringDecoderB.decryptWithFixedKey("")
                    + Util.bigDecimal2String(detalheEan.getFatorConversao(), Util.getMascaraQuantidade(detalheEan.getUnidadeMedidaEscolhida().getCasasdecimais()))
                    + XorStringDecoderB.decryptWithFixedKey("");
            precoItem = itemImportadoXML.getPrecoUnitarioProduto()
                    .divide(fatorConversao, 10, RoundingMode.HALF_EVEN)
                    .setScale(Objects.nonNull(produto) ? produto.getCasasDecimais() : 2, RoundingMode.HALF_EVEN);
            casasEmbalagem = detalheEan.getUnidadeMedidaEscolhida().getCasasdecimais();
        }
        if (Objects.nonNull(produto)) {
            if (!Util.longNullOuZero(produto.getId()))
                itemImportadoXML.setPrecoVenda(ProdutoRN.getInstance().getPrecoBaseCadastroProduto(filialNotaFiscal, produto));

            if (produto.getCasasDecimaisPrecoCusto() > casasPreco) {
                itemImportadoXML.setCasasDecimaisPreco(produto.getCasasDecimaisPrecoCusto());
            } else {
                itemImportadoXML.setCasasDecimaisPreco(casasPreco);
            }

            itemImportadoXML.setCasasDecimaisPrecoVenda(produto.getCasasDecimais());
        } else {
            itemImportadoXML.setCasasDecimaisPreco(casasPreco);
            itemImportadoXML.setCasasDecimaisPrecoVenda(2);
        }
        itemImportadoXML.setCasasDecimaisQuantidade(casasEmbalagem == -1 ? 3 : casasEmbalagem);
        itemImportadoXML.setEmbalagem(ean);
        itemImportadoXML.setPrecoUnitarioEmbalagem(precoItem);
    }

    public Long getIdProdutoPorItem(ItemImportadoXML itemImportadoXML) {
        Long idProduto = null;
        DetalheImportacaoXMLProduto detalhe = getDetalheProdutoPorItem(itemImportadoXML);
        if (Objects.nonNull(detalhe)) idProduto = detalhe.getIdAssociado();
        return idProduto;
    }

    public long getTotalDeItensPendentes() {
        return getNfeImportadoXml().getListaItens().stream()
                .filter(item -> item.getStatus().equals(StatusItemImportacaoXML.PENDENTE)).count();
    }

    public void atualizaStatusItens() {
        List<ItemImportadoXML> listaItensXml;
        if (!Util.listNullOrEmpty((listaItensXml = getNfeImportadoXml().getListaItens()))) {
            listaItensXml.forEach(item -> {
                item.setStatus(getStatusItem(item));
            });
        }
    }

    public StatusItemImportacaoXML getStatusItem(ItemImportadoXML itemImportadoXML) {
        StatusItemImportacaoXML retorno = null;
        List<DetalheImportacaoXML> detalhes;

        if (!Util.listNullOrEmpty((detalhes = itemImportadoXML.getListaDetalhes()))) {
            retorno = (detalhes.stream()
                    .allMatch(det -> det.getStatus().equals(StatusDetalheItemImportacaoXML.OK))) ?
                    StatusItemImportacaoXML.OK : StatusItemImportacaoXML.PENDENTE;
        }
        return retorno;
    }

    public Produto getProdutoPorItem(ItemImportadoXML itemImportadoXML) {
        Produto produto = null;
        DetalheImportacaoXMLProduto detalheProduto = getDetalheProdutoPorItem(itemImportadoXML);

        if (Objects.nonNull(detalheProduto)) {
            if (Objects.nonNull(detalheProduto.getItemAssociado())) {

                DetalheImportacaoXMLProduto detalheProdutoPadrao = getDetalheProdutoPorItem(detalheProduto.getItemAssociado());

                if (Objects.nonNull(detalheProdutoPadrao)) {
                    produto = detalheProdutoPadrao.getProdutoNovo();
                }
            } else if (!Util.longNullOuZero(detalheProduto.getIdAssociado())) {
                return ProdutoRN.getInstance().buscarPorId(detalheProduto.getIdAssociado());
            } else if (detalheProduto.getAcaoEscolhida().equals(TipoAcaoDetalheImportacaoXML.CADASTRAR) ||
                    detalheProduto.getAcaoEscolhida().equals(TipoAcaoDetalheImportacaoXML.CADASTRAR_COM_GRADE)) {
                produto = detalheProduto.getProdutoNovo();
            }
        }
        return produto;
    }

    public DetalheImportacaoXMLCfop getDetalheCfopPorItem(ItemImportadoXML itemImportadoXML) {
        DetalheImportacaoXMLCfop detalhe = null;

        if (Objects.nonNull(itemImportadoXML) && (!Util.listNullOrEmpty(itemImportadoXML.getListaDetalhes())))
            detalhe = (DetalheImportacaoXMLCfop) itemImportadoXML.getListaDetalhes().stream()
                    .filter(det -> det instanceof DetalheImportacaoXMLCfop)
                    .findFirst().orElse(null);
        return detalhe;
    }

    public DetalheImportacaoXMLProduto getDetalheProdutoPorItem(ItemImportadoXML itemImportadoXML) {
        DetalheImportacaoXMLProduto detalhe = null;
        Optional<?> optionalProduto;

        if (Objects.nonNull(itemImportadoXML)
                && (!Util.listNullOrEmpty(itemImportadoXML.getListaDetalhes()))
                && ((optionalProduto = itemImportadoXML.getListaDetalhes().stream()
                .filter(det -> det instanceof DetalheImportacaoXMLProduto)
                .findFirst())).isPresent()) {
            detalhe = (DetalheImportacaoXMLProduto) optionalProduto.get();
        }
        return detalhe;
    }

    public DetalheImportacaoXMLEanEmbalagem getDetalheEmbalagemPorItem(ItemImportadoXML itemImportadoXML) {
        DetalheImportacaoXMLEanEmbalagem detalhe = null;
        Optional<?> optionalUniMedida;

        if (Objects.nonNull(itemImportadoXML)
                && (!Util.listNullOrEmpty(itemImportadoXML.getListaDetalhes()))
                && (optionalUniMedida = itemImportadoXML.getListaDetalhes().stream()
                .filter(det -> det instanceof DetalheImportacaoXMLEanEmbalagem)
                .findFirst()).isPresent()) {
            detalhe = (DetalheImportacaoXMLEanEmbalagem) optionalUniMedida.get();
        }
        return detalhe;
    }

    public Long getIdUnidadeMedidaPorItem(ItemImportadoXML itemImportadoXML) {
        Long idUniMedida = null;
        DetalheImportacaoXMLEanEmbalagem detalhe = getDetalheEmbalagemPorItem(itemImportadoXML);
        if (Objects.nonNull(detalhe) && Objects.nonNull(detalhe.getUnidadeMedidaEscolhida()))
            idUniMedida = detalhe.getUnidadeMedidaEscolhida().getId();
        return idUniMedida;
    }

    public DetalheImportacaoXMLVariacao getDetalheVariacaoPorItem(ItemImportadoXML itemImportadoXML) {
        DetalheImportacaoXMLVariacao detalhe = null;
        Optional<?> optionalVariacao;

        if (Objects.nonNull(itemImportadoXML)
                && (!Util.listNullOrEmpty(itemImportadoXML.getListaDetalhes()))
                && (optionalVariacao = itemImportadoXML.getListaDetalhes().stream()
                .filter(det -> det instanceof DetalheImportacaoXMLVariacao)
                .findFirst()).isPresent()) {
            detalhe = (DetalheImportacaoXMLVariacao) optionalVariacao.get();
        }
        return detalhe;
    }

    public DetalheImportacaoXMLNumeroSerie getDetalheNumeroSeriePorItem(ItemImportadoXML itemImportadoXML) {
        DetalheImportacaoXMLNumeroSerie detalhe = null;
        Optional<?> optionalSerie;

        if (Objects.nonNull(itemImportadoXML)
                && (!Util.listNullOrEmpty(itemImportadoXML.getListaDetalhes()))
                && (optionalSerie = itemImportadoXML.getListaDetalhes().stream()
                .filter(det -> det instanceof DetalheImportacaoXMLNumeroSerie)
                .findFirst()).isPresent()) {
            detalhe = (DetalheImportacaoXMLNumeroSerie) optionalSerie.get();
        }
        return detalhe;
    }
}
