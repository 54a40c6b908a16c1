package br.telnerio.commons.modulo.notafiscal.regranegocio;

import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.licenca.Modulo;
import br.telnerio.commons.core.licenca.ModuloManager;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sql.model.Coluna;
import br.telnerio.commons.core.sql.model.TipoDadoBase;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.MapResultSet;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.enuns.TipoAmbienteNfe;
import br.telnerio.commons.domain.pojo.enuns.TipoNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.fiscal.TipoEmissaoRegimeEspecial;
import br.telnerio.commons.domain.pojo.expedicao.DocumentoConferidoInterface;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscal;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscalItem;
import br.telnerio.commons.domain.regranegocio.NotaFiscalCommonRN;
import br.telnerio.commons.modulo.compras.regranegocio.PedidoCompraItemRN;
import br.telnerio.commons.modulo.estoque.regranegocio.SaldoEstoqueRN;
import br.telnerio.commons.modulo.produto.regranegocio.NcmRN;
import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import unnamed.XorStringDecoderB;

public class NotaFiscalRN extends NotaFiscalCommonRN {

    public BigDecimal getSaldoProduto(Filial filial, Long idProduto, Map<Long, BigDecimal> produtos) {
        BigDecimal retorno;
        if ((retorno = produtos.get(idProduto)) == null) {
            retorno = SaldoEstoqueRN.getInstance().getQuantidade(Collections.singletonList(filial), idProduto);
            produtos.put(idProduto, retorno);
        }
        return retorno;
    }

    public List<NotaFiscal> buscaNotasFiscaisPreparacaoPorData(Long idFilial, LocalDate dataEmissao) {
        return getDao().buscaNotasFiscaisPreparacaoPorData(idFilial, dataEmissao);
    }

    public String buscaInformacaoDaOrigem(Long idNotaFiscal) {
        return Util.longNullOuZero(idNotaFiscal) ? "" : getDao().buscarOrigemDocumento(idNotaFiscal);
    }

    public boolean permiteIcmsDesoneradoInvalido(String indicadorIe, BigDecimal aliquotaIcms, BigDecimal valorIcmsDesonerado) {
        boolean invalida = false;
        if (!Util.stringNullOrEmpty(indicadorIe) && indicadorIe.equals(XorStringDecoderB.decode(""))) {
            if (Util.bigDecimalNullOrZero(aliquotaIcms) && !Util.bigDecimalNullOrZero(valorIcmsDesonerado)) {
                invalida = true;
            }
        }
        return invalida;
    }

    public Long getUltimoNumeroNfseTransmitido(Long idFilial, String serie, String tipoAmbiente) {
        return getDao().getUltimoNumeroNfseTransmitido(idFilial, serie, tipoAmbiente);
    }

    public Long getUltimoNumeroNotaFiscalTransmitido(Long idFilial, String serie, String tipoAmbiente) {
        return getDao().getUltimoNumeroNfeTransmitido(idFilial, serie, tipoAmbiente);
    }

    public boolean isNotaFiscalRelacionadaComPedidoCompra(DocumentoConferidoInterface... documentoConferidoInterfaces) {
        boolean possuiRelacao = false;
        if (!Util.arrayNullOrEmpty(documentoConferidoInterfaces)) {
            for (DocumentoConferidoInterface documento : documentoConferidoInterfaces) {
                possuiRelacao = NotaFiscalOrigemRN.getInstance().isNotaFiscalOrigemDe(documento.getId(), 10);
                if (!possuiRelacao) {
                    List<NotaFiscalItem> itens = NotaFiscalItemRN.getInstance().buscarListaByIdNotaFiscal(documento.getId());
                    if (!Util.listNullOrEmpty(itens)) {
                        possuiRelacao = itens.stream().anyMatch(item -> !Util.longNullOuZero(item.getIdPedidoCompraItem()));
                    }
                }
                if (possuiRelacao) {
                    break;
                }
            }
        }
        return possuiRelacao;
    }

    public List<Long> buscaIdsPedidosCompraRelacionadoComNotaFiscal(DocumentoConferidoInterface... documentoConferidoInterfaces) {
        return buscaIdsPedidosCompraRelacionadoComNotaFiscalPorListaId(Arrays.stream(documentoConferidoInterfaces).map(DocumentoConferidoInterface::getId).toArray(Long[]::new));
    }

    public List<Long> buscaIdsPedidosCompraRelacionadoComNotaFiscalPorListaId(Long... idListaDocumentos) {
        List<Long> idPedidoCompras = new ArrayList<>();
        if (!Util.arrayNullOrEmpty(idListaDocumentos)) {
            for (Long idDocumento : idListaDocumentos) {
                List<NotaFiscalItem> itensNota = NotaFiscalItemRN.getInstance().buscarListaByIdNotaFiscal(idDocumento);
                if (!Util.listNullOrEmpty(itensNota)) {
                    List<Long> idItens = itensNota.stream().map(NotaFiscalItem::getIdPedidoCompraItem).filter(idItem -> !Util.longNullOuZero(idItem)).collect(Collectors.toList());
                    if (!Util.listNullOrEmpty(idItens)) {
                        idPedidoCompras.addAll(PedidoCompraItemRN.getInstance().buscarIdsPedidoCompraPorIdsItens(idItens));
                    }
                }
            }
        }
        return idPedidoCompras;
    }

    public String buscarDescricaoNFPorIdItem(Long idItem) {
        return getDao().buscarDescricaoNFPorIdItem(idItem);
    }

    public String verificaNotasTransferenciaVinculadas(Long idNotaFiscal) {
        String mensagem = null;
        StringBuilder mensagemNota = null;
        final List<MapResultSet> notasTransferenciaVinculadas = getDao().buscarNotasExpedicaoVinculadas(idNotaFiscal);
        if (notasTransferenciaVinculadas.size() > 0) {
            final Long idNotaTransf = notasTransferenciaVinculadas.stream().map(notas -> (Long) notas.get(XorStringDecoderB.decode(""))).findFirst().orElse(null);
            if (!Util.longNullOuZero(idNotaTransf) && isNotaFiscalTransferencia(idNotaTransf)) {
                mensagemNota = new StringBuilder(XorStringDecoderB.decode(""));
                for (MapResultSet notas : notasTransferenciaVinculadas) {
                    escreveDadosNotaExpedicao(mensagemNota, (String) notas.get(XorStringDecoderB.decode("")), (String) notas.get(XorStringDecoderB.decode("")), (String) notas.get(XorStringDecoderB.decode("")));
                    if (!Util.longNullOuZero((Long) notas.get(XorStringDecoderB.decode("")))) {
                        escreveDadosNotaExpedicao(mensagemNota, (String) notas.get(XorStringDecoderB.decode("")), (String) notas.get(XorStringDecoderB.decode("")), (String) notas.get(XorStringDecoderB.decode("")));
                    }
                }
                mensagemNota.append(XorStringDecoderB.decode(""));
            }
        }
        if (mensagemNota != null) {
            mensagem = mensagemNota.toString();
        }
        return mensagem;
    }


    public boolean isVersao4_1_5OuSuperior(Filial filial) {
        return isVersaoOuSuperior(DataHoraFactory.of(2018, 5, 16), 654, filial);
    }

    public boolean isVersaoNT2020_006OuSuperior(Filial filial) {
        return isVersaoOuSuperior(DataHoraFactory.of(2021, 4, 5), 802, filial);
    }

    public boolean isVersaoNT2023_004OuSuperior(Filial filial) {
        return isVersaoOuSuperior(DataHoraFactory.of(2024, 7, 1), 991, filial);
    }

    public boolean isVersaoNT2025_001OuSuperior(Filial filial) {
        return isVersaoOuSuperior(DataHoraFactory.of(2025, 7, 16), 1073, filial);
    }

    public boolean isVersaoNT2024_003OuSuperior(Filial filial) {
        return isVersaoOuSuperior(DataHoraFactory.of(2025, 10, 6), 1075, filial);
    }

    private boolean isVersaoOuSuperior(LocalDate dataEnvio, int cod, Filial filial) {
        LocalDate hj = DataHoraFactory.getData();
        boolean isHomologacao = filial.getParametroNFE().getTipoAmbienteNfe() == TipoAmbienteNfe.HOMOLOGACAO;
        boolean isProducao = filial.getParametroNFE().getTipoAmbienteNfe() == TipoAmbienteNfe.PRODUCAO;
        if ((isHomologacao || (isProducao && hj.compareTo(dataEnvio) >= 0)) && PropriedadeRN.getInstance().getPropriedade(filial, cod).equals(XorStringDecoderB.decode(""))) {
            return true;
        } else {
            return false;
        }
    }

    public List<Coluna> getColunaGridCustomizavelNotaFiscalWW2(TipoNotaFiscal tipoNotaFiscal) {
        List<Coluna> colunasGridCustomizadas = new ArrayList<>();
        colunasGridCustomizadas.add(new Coluna(XorStringDecoderB.decode("")
                , TipoDadoBase.CHARACTER_VARYING
                , 10
                , XorStringDecoderB.decode("")));

        if (ModuloManager.getInstance().isAtivo(Modulo.EXPEDICAO) && tipoNotaFiscal.equals(TipoNotaFiscal.SAIDA)) {
            colunasGridCustomizadas.add(new Coluna(XorStringDecoderB.decode("")
                    , TipoDadoBase.DATETIME
                    , 100
                    , XorStringDecoderB.decode("")));
            colunasGridCustomizadas.add(new Coluna(XorStringDecoderB.decode("")
                    , TipoDadoBase.CHARACTER_VARYING
                    , 100
                    , XorStringDecoderB.decode("")));
            colunasGridCustomizadas.add(new Coluna(XorStringDecoderB.decode("")
                    , TipoDadoBase.SMALLINT
                    , 2
                    , XorStringDecoderB.decode("")));
            colunasGridCustomizadas.add(new Coluna(XorStringDecoderB.decode("")
                    , TipoDadoBase.CHARACTER_VARYING
                    , 20
                    , XorStringDecoderB.decode("")));
        }
        return colunasGridCustomizadas;
    }

    public List<Coluna> getColunaGridCustomizavelConhecimentoTransporteWW() {
        List<Coluna> colunasGridCustomizadas = new ArrayList<>();
        if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.FINANCEIRO_CONHECIMENTO_ENTRADA)) {
            colunasGridCustomizadas.add(new Coluna(XorStringDecoderB.decode("")
                    , TipoDadoBase.DATE
                    , XorStringDecoderB.decode("")));
        }
        return colunasGridCustomizadas;
    }

    public String buscarNotaFiscalEstornoCreditoRegimeEspecial(Long idFilial, LocalDate dataFinal, TipoEmissaoRegimeEspecial tipoRegimeEspecial) {
        return getDao().buscarNotaFiscalEstornoCreditoRegimeEspecial(idFilial, dataFinal, tipoRegimeEspecial);
    }

    public List<MapResultSet> buscaNotasFiscaisConciliacao(Long idMatriz, LocalDate dataInicio, LocalDate dataFim) {
        return getDao().buscaNotasFiscaisConciliacao(idMatriz, dataInicio, dataFim);
    }

    public String buscarInformacaoAdicionalReducaoBeneficioPisCofins(Filial filial, LocalDate dataEmissao, List<Produto> produtos) {
        boolean retorno = false;
        if (!filial.isSimplesNacional()
                && (dataEmissao.isBefore(DataHoraFactory.of(2027, 1, 1)))) {
            if (!Util.listNullOrEmpty(produtos)) {
                retorno = produtos.stream().anyMatch(p -> !Util.bigDecimalNullOrZero(p.getAliquotaPisRedBeneficio()) || !Util.bigDecimalNullOrZero(p.getAliquotaCofinsRedBeneficio()));
                if (!retorno) {
                    retorno = NcmRN.getInstance().buscarValoresPorIDs(produtos.stream().map(Produto::getIdNcm).filter(Objects::nonNull).distinct().toArray(Long[]::new), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""))
                            .stream().anyMatch(x -> !Util.bigDecimalNullOrZero(x.get(XorStringDecoderB.decode(""))) || !Util.bigDecimalNullOrZero(x.get(XorStringDecoderB.decode(""))));
                }
            }
        }
        if (retorno) {
            return getMensagemReducaoBeneficioPisCofins();
        }
        return null;
    }

    public String getMensagemReducaoBeneficioPisCofins() {
        return XorStringDecoderB.decode("");
    }
}
