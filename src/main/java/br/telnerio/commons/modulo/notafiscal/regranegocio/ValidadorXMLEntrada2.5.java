package br.telnerio.commons.modulo.notafiscal.regranegocio;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.DetalheNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.DocumentoNFeImportadoXML;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.EmitenteNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.ItemImportadoXML;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.NfeXML;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.ProdutoNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.StatusDetalheItemImportacaoXML;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.VeiculoNFE;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sql.model.Dominio;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Cest;
import br.telnerio.commons.domain.pojo.DetalheImportacaoXML;
import br.telnerio.commons.domain.pojo.DetalheImportacaoXMLEanEmbalagem;
import br.telnerio.commons.domain.pojo.DetalheImportacaoXMLFornecedor;
import br.telnerio.commons.domain.pojo.DetalheImportacaoXMLOperacaoFiscal;
import br.telnerio.commons.domain.pojo.DetalheImportacaoXMLProduto;
import br.telnerio.commons.domain.pojo.DetalheImportacaoXMLServico;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.Estado;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.Ncm;
import br.telnerio.commons.domain.pojo.OperacaoFiscal;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.Unidademedida;
import br.telnerio.commons.domain.pojo.enuns.TipoAcaoDetalheImportacaoXML;
import br.telnerio.commons.domain.pojo.enuns.TipoDetalheImportacaoXML;
import br.telnerio.commons.domain.pojo.enuns.TipoProdutoEspecifico;
import br.telnerio.commons.domain.pojo.enuns.TipoRegistroProduto;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocioSimplificada;
import br.telnerio.commons.domain.regranegocio.OperacaoFiscalCommonRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.EstadoRN;
import br.telnerio.commons.modulo.entidade.regranegocio.EntidadeRN;
import br.telnerio.commons.modulo.produto.regranegocio.CestRN;
import br.telnerio.commons.modulo.produto.regranegocio.NcmRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;

import java.math.BigDecimal;
import java.util.Optional;

import unnamed.XorStringDecoderB;

@SuppressWarnings("unchecked")
public class ValidadorXMLEntrada2 extends AbstractRegraNegocioSimplificada {
    private Long idFornecedor;
    private Entidade fornecedor;
    private String estadoFornecedor;

    private EmitenteNFE emitente;

    private Filial filialNotaFiscal;
    private DocumentoNFeImportadoXML nfeImportadoAnteriormente;

    private Produto getDadosProdutoXml(DetalheNFE detalheNFE, DetalheImportacaoXMLProduto detalheXml, String nomeReferenciaInformada, String descricaoProdutoProvider, ItemImportadoXML item) throws UnicoMensagemUsuarioException {
        Produto produtoXml = new Produto();
        ProdutoNFE produtoNfe = detalheNFE.getProduto();
        String numeroFCI = produtoNfe.getNumeroFCI();
        Unidademedida unidadeMedidaEscolhida;
        BigDecimal precoUnitario = produtoNfe.getPreco();
        int tamanhoMaximoNome = Dominio.NOME_PRODUTO.getTamanho();
        if (descricaoProdutoProvider.length() > tamanhoMaximoNome) {
            descricaoProdutoProvider = descricaoProdutoProvider.substring(0, tamanhoMaximoNome);
        }

        produtoXml.setProdutoNovo(true);

        produtoXml.setTipo(TipoRegistroProduto.PRODUTO);
        produtoXml.setNome(descricaoProdutoProvider);
        produtoXml.setEan(detalheXml.getEanXml());

        if (!FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.GESTAO_CUSTO_PRECO) && !PropriedadeRN.getInstance().getPropriedadeBoolean(filialNotaFiscal, 1027)) {
            produtoXml.setPreco(detalheNFE.getProduto().getPreco());
        }

        produtoXml.setCnpjFabricante(detalheXml.getCnpjFabricanteXml());
        produtoXml.setEanTributavel(detalheXml.getEanTributavelXml());
        produtoXml.setEscalaRelevante(detalheXml.getEscalaXml());
        produtoXml.setCodigoBeneficioFiscalUF(detalheXml.getCodigoBeneficioXml());
        produtoXml.setOrigem(detalheXml.getOrigemProdutoXml());

        if (PropriedadeRN.getInstance().getPropriedadeBoolean(filialNotaFiscal, 276)) {
            produtoXml.setReferencia(nomeReferenciaInformada != null && nomeReferenciaInformada.length() > 60 ? nomeReferenciaInformada.substring(0, 60) : nomeReferenciaInformada);
        }

        if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PRODUTO_ESPECIFICO_VEICULO) && produtoNfe.getVeiculoNFE() != null) {
            VeiculoNFE veiculoXML = produtoNfe.getVeiculoNFE();
            produtoXml.setProdutoEspecifico(TipoProdutoEspecifico.VEICULO);
            produtoXml.setTipoOperacao(veiculoXML.getTipoOperacao());
            produtoXml.setChassi(veiculoXML.getChassi());
            produtoXml.setNumeroMotor(veiculoXML.getNumeroMotor());
            produtoXml.setSerial(veiculoXML.getSerial());
            produtoXml.setCmkg(veiculoXML.getCapacidadeMaximaTracao());
            produtoXml.setPotenciaMotor(veiculoXML.getPotenciaMotor());
            produtoXml.setCilindrada(veiculoXML.getCilindrada());
            produtoXml.setPesoLiquidoVeiculo(veiculoXML.getPesoLiquidoVeiculo());
            produtoXml.setPesoBrutoVeiculo(veiculoXML.getPesoBrutoVeiculo());
            produtoXml.setTipoCombustivel(veiculoXML.getTipoCombustivel());
            produtoXml.setDistanciaEixos(veiculoXML.getDistanciaEixos());
            produtoXml.setCodigoMarcaModelo(veiculoXML.getCodigoMarcaModelo());
            produtoXml.setAnoModeloFabricacao(veiculoXML.getAnoModeloFabricacao());
            produtoXml.setAnoFabricacao(veiculoXML.getAnoFabricacao());
            produtoXml.setTipoVeiculo(veiculoXML.getTipoVeiculo());
            produtoXml.setEspecieVeiculo(veiculoXML.getEspecieVeiculo());
            produtoXml.setLotacao(veiculoXML.getLotacao());
            produtoXml.setTipoPintura(veiculoXML.getTipoPintura());
            produtoXml.setCor(veiculoXML.getCor());
            produtoXml.setDescricaoCor(veiculoXML.getDescricaoCor());
            produtoXml.setCorDenatran(veiculoXML.getCorDenatran());
            produtoXml.setTipoRestricao(veiculoXML.getTipoRestricao());
            produtoXml.setVim(veiculoXML.getVim());
            produtoXml.setCondicaoVeiculo(veiculoXML.getCondicaoVeiculo());
        }

        if (!FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PRECIFICAO)) {
            produtoXml.setPrecoCusto(precoUnitario);
        }

        int casasDecimaisPrecoUnitario = Util.getCasasDecimais(precoUnitario);

        // Decimal places are kept between 2 and 6
        if (casasDecimaisPrecoUnitario < 2) {
            casasDecimaisPrecoUnitario = 2;
        } else if (casasDecimaisPrecoUnitario > 6) {
            casasDecimaisPrecoUnitario = 6;
        }

        produtoXml.setCasasDecimais(casasDecimaisPrecoUnitario);
        produtoXml.setCasasDecimaisPrecoCusto(casasDecimaisPrecoUnitario);

        if (!Util.stringNullOrEmpty(numeroFCI)) {
            produtoXml.setNumeroFCI(numeroFCI);
        }

        DetalheImportacaoXMLEanEmbalagem detalheEmbalagemPorItem = getDetalheEmbalagemPorItem(item);
        if (detalheEmbalagemPorItem != null && detalheEmbalagemPorItem.getUnidadeMedidaEscolhida() != null) {
            unidadeMedidaEscolhida = detalheEmbalagemPorItem.getUnidadeMedidaEscolhida();
        } else {
            unidadeMedidaEscolhida = verificarUnidadeMedidaXML(item, detalheXml.getDescricaoUnidadeMedidaXml(), null);
        }

        if (unidadeMedidaEscolhida != null) {
            produtoXml.setIdUnidadeMedida(unidadeMedidaEscolhida.getId());
            produtoXml.setIdUnidadeMedidaCompra(unidadeMedidaEscolhida.getId());
        }

        if (!Util.stringNullOrEmpty(detalheXml.getCestXml())) {
            Cest cest = CestRN.getInstance().buscarPorCodigo(detalheXml.getCestXml());
            produtoXml.setIdCest(cest != null ? cest.getId() : null);
        }

        if (!Util.stringNullOrEmpty(detalheXml.getNcmXml())) {
            Ncm ncm = NcmRN.getInstance().buscarNcm(detalheXml.getNcmXml(), "");
            produtoXml.setIdNcm(ncm != null ? ncm.getId() : null);
        }

        return produtoXml;
    }

    private void verificarServico(ItemImportadoXML itemImportadoXML, DetalheNFE detalheNFE, String codigoServico, String descricaoServico) {
        DetalheImportacaoXMLServico detalheImportacao = new DetalheImportacaoXMLServico();
        String conteudoArquivo = (codigoServico + XorStringDecoderB.decode("")) + descricaoServico;
        detalheImportacao.setConteudoArquivo(conteudoArquivo);
        Produto servico = ProdutoRN.getInstance().buscarPorCodigoTipo(codigoServico, TipoRegistroProduto.SERVICO);

        // A service associated in a previous import of the same item takes precedence
        if (nfeImportadoAnteriormente != null) {
            Optional<ItemImportadoXML> itemImportado = nfeImportadoAnteriormente.getListaItens().stream().filter(item -> item.getId().equals(itemImportadoXML.getId())).findFirst();
            if (itemImportado.isPresent()) {
                Optional<DetalheImportacaoXML> detalhe = itemImportado.get().getListaDetalhes().stream().filter(d -> d instanceof DetalheImportacaoXMLServico).findFirst();
                if (detalhe.isPresent()) {
                    DetalheImportacaoXMLServico detalheAnterior = (DetalheImportacaoXMLServico) detalhe.get();
                    if (!Util.longNullOuZero(detalheAnterior.getIdAssociado())) {
                        if (servico == null || !servico.getId().equals(detalheAnterior.getIdAssociado())) {
                            servico = ProdutoRN.getInstance().buscarPorId(detalheAnterior.getIdAssociado());
                        }
                    }
                }
            }
        }

        if (servico == null) {
            detalheImportacao.setTipo(TipoDetalheImportacaoXML.CADASTRO_NAO_ENCONTRADO);
            detalheImportacao.setAcaoEscolhida(TipoAcaoDetalheImportacaoXML.SEM_ACAO);
            detalheImportacao.setStatus(StatusDetalheItemImportacaoXML.PENDENTE);

            Produto servicoNovo = new Produto();
            servicoNovo.setNome(descricaoServico);
            servicoNovo.setTipo(TipoRegistroProduto.SERVICO);
            servicoNovo.setPreco(detalheNFE.getProduto().getPreco());

            detalheImportacao.setServicoNovo(servicoNovo);
        } else {
            detalheImportacao.setTipo(TipoDetalheImportacaoXML.CADASTRO_ASSOCIADO);
            detalheImportacao.setAcaoEscolhida(TipoAcaoDetalheImportacaoXML.ASSOCIAR);
            detalheImportacao.setIdAssociado(servico.getId());
            String observacao = XorStringDecoderB.decode("") + servico;
            detalheImportacao.setObservacao(observacao);
            detalheImportacao.setStatus(StatusDetalheItemImportacaoXML.OK);
        }

        itemImportadoXML.addDetalhe(detalheImportacao);
    }

    private void verificarFornecedor(DocumentoNFeImportadoXML nfeImportadoXML, NfeXML nfeXML) {
        emitente = nfeXML.getInformacao().getEmitente();
        String cnpjCpf = emitente.getCnpj() != null ? emitente.getCnpj() : emitente.getCpf();
        estadoFornecedor = emitente.getEndereco().getEstado();
        idFornecedor = null;

        if (cnpjCpf != null) {
            DetalheImportacaoXMLFornecedor detalheImportacao = new DetalheImportacaoXMLFornecedor();
            String conteudoArquivo = (cnpjCpf + XorStringDecoderB.decode("")) + emitente.getRazaoSocial();
            detalheImportacao.setConteudoArquivo(conteudoArquivo);
            detalheImportacao.setStatus(StatusDetalheItemImportacaoXML.OK);

            fornecedor = EntidadeRN.getInstance().buscarPorCpfCnpj(cnpjCpf);

            if (fornecedor == null) {
                detalheImportacao.setTipo(TipoDetalheImportacaoXML.CADASTRO_NAO_ENCONTRADO);
                detalheImportacao.setAcaoEscolhida(TipoAcaoDetalheImportacaoXML.CADASTRAR);
                detalheImportacao.setObservacao(XorStringDecoderB.decode(""));
            } else {
                idFornecedor = fornecedor.getId();
                Estado estado;
                if ((estado = EstadoRN.getInstance().buscarPorId(fornecedor.getEndereco().getIdEstado())) != null) {
                    estadoFornecedor = estado.getCodigo();
                }
                detalheImportacao.setIdAssociado(idFornecedor);
                if (this.fornecedor.isInativo()) {
                    detalheImportacao.setTipo(TipoDetalheImportacaoXML.CADASTRO_INATIVO);
                    detalheImportacao.setAcaoEscolhida(TipoAcaoDetalheImportacaoXML.ATIVAR);
                } else {
                    detalheImportacao.setTipo(TipoDetalheImportacaoXML.CADASTRO_ASSOCIADO);
                    detalheImportacao.setAcaoEscolhida(TipoAcaoDetalheImportacaoXML.ASSOCIAR);
                    String observacao = XorStringDecoderB.decode("") + fornecedor;
                    detalheImportacao.setObservacao(observacao);
                }
            }
            nfeImportadoXML.addDetalhe(detalheImportacao);
        }
    }

    private void setarOperacaoFiscal(DocumentoNFeImportadoXML nfeImportadoXML) {
        if (usarOperacaoFiscal()) {
            Long idOperacaoFiscal = getFornecedor() != null ? getFornecedor().getIdOperacaoFiscal() : null;

            if (nfeImportadoAnteriormente != null) {
                Optional<DetalheImportacaoXML> detalheAnterior = nfeImportadoAnteriormente.getListaDetalhes().stream().filter(d -> d instanceof DetalheImportacaoXMLOperacaoFiscal).findFirst();
                if (detalheAnterior.isPresent() && !Util.longNullOuZero(detalheAnterior.get().getIdAssociado())) {
                    idOperacaoFiscal = detalheAnterior.get().getIdAssociado();
                }
            }

            DetalheImportacaoXMLOperacaoFiscal detalheImportacao = new DetalheImportacaoXMLOperacaoFiscal();
            if (!Util.longNullOuZero(idOperacaoFiscal)) {
                OperacaoFiscal operacaoFiscal;
                if ((operacaoFiscal = OperacaoFiscalCommonRN.getInstance().buscarPorId(idOperacaoFiscal)) != null) {
                    detalheImportacao.setTipo(TipoDetalheImportacaoXML.CADASTRO_ASSOCIADO);
                    detalheImportacao.setAcaoEscolhida(TipoAcaoDetalheImportacaoXML.ASSOCIAR);
                    detalheImportacao.setIdAssociado(operacaoFiscal.getId());
                    String observacao = XorStringDecoderB.decode("") + operacaoFiscal.getNome();
                    detalheImportacao.setObservacao(observacao);
                    detalheImportacao.setStatus(StatusDetalheItemImportacaoXML.OK);
                }
            } else {
                detalheImportacao.setTipo(TipoDetalheImportacaoXML.CADASTRO_NAO_ENCONTRADO);
                detalheImportacao.setAcaoEscolhida(TipoAcaoDetalheImportacaoXML.SEM_ACAO);
                detalheImportacao.setStatus(StatusDetalheItemImportacaoXML.PENDENTE);
            }
            nfeImportadoXML.addDetalhe(detalheImportacao);
        }
    }

    public boolean usarOperacaoFiscal() {
        return PropriedadeRN.getInstance().getPropriedadeBoolean(filialNotaFiscal, 747);
    }

}
