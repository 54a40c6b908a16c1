package br.telnerio.commons.modulo.produto.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.impressao.TipoCodigoBarra;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.Gtin;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.FormacaoPreco;
import br.telnerio.commons.domain.pojo.FormacaoPrecoProduto;
import br.telnerio.commons.domain.pojo.HierarquiaGrupoProduto;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.ProdutoEan;
import br.telnerio.commons.domain.pojo.Variacao;
import br.telnerio.commons.domain.pojo.enuns.TipoVariacao;
import br.telnerio.commons.domain.regranegocio.FormacaoPrecoProdutoCommonRN;
import br.telnerio.commons.domain.regranegocio.ProdutoCommonRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.FilialRN;
import br.telnerio.commons.modulo.preco.regranegocio.FormacaoPrecoRN;
import java.math.BigDecimal;
import java.util.List;

import unnamed.XorStringDecoderB;

public class ProdutoRN extends ProdutoCommonRN {

    private FormacaoPreco atualizaCustoAquisicaoPontoEquilibrioProduto(Sessao sessao, Long idProduto, Long idFilial, boolean atualizarObjeto) throws UnicoMensagemUsuarioException {
        Produto produto;
        if ((produto = buscarPorId(idProduto)) == null) {
            return null;
        } else {
            FormacaoPreco formacaoPreco = null;
            if (!atualizarObjeto && FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PRECO_POR_FILIAL)) {
                FormacaoPrecoProduto formacaoPrecoProduto = FormacaoPrecoProdutoCommonRN.getInstance().buscarFormacaoPrecoPorProdutoFilial(idProduto, idFilial);
                FormacaoPrecoProduto formacaoProdutoOld = formacaoPrecoProduto;
                BigDecimal custoAquisicaoOld = formacaoPrecoProduto.getCustoAquisicao();
                BigDecimal pontoEquilibrioOld = formacaoPrecoProduto.getPontoEquilibrio();
                formacaoPreco = FormacaoPrecoRN.getInstance().getFormacaoPrecoPorFilialProduto(sessao.getFilial(), idFilial, idProduto);
                FormacaoPrecoRN.getInstance().calcularCustoAquisicao(formacaoPreco, formacaoPreco.getTipoValorCalculoCusto());
                formacaoPreco.setPontoEquilibrio(FormacaoPrecoRN.getInstance().calcularPontoEquilibrio(formacaoPreco));
                if (custoAquisicaoOld.compareTo(formacaoPreco.getCustoAquisicao()) != 0 || pontoEquilibrioOld.compareTo(formacaoPreco.getPontoEquilibrio()) != 0) {
                    formacaoProdutoOld.setCustoAquisicao(formacaoPreco.getCustoAquisicao());
                    formacaoProdutoOld.setPontoEquilibrio(formacaoPreco.getPontoEquilibrio());
                    FormacaoPrecoProdutoCommonRN.getInstance().alterar(formacaoProdutoOld, sessao);
                    getInstance().atualizaProdutoComFormacaoPreco(sessao, formacaoProdutoOld, null, true);
                }
            } else {
                FormacaoPreco formacaoPrecoProduto = FormacaoPrecoRN.getInstance().getFormacaoPrecoPorProduto(sessao, idProduto);
                formacaoPreco = formacaoPrecoProduto;

                BigDecimal custoAquisicaoOld = formacaoPrecoProduto.getProduto().getCustoAquisicao();
                BigDecimal pontoEquilibrioOld = formacaoPrecoProduto.getProduto().getPontoEquilibrio();
                FormacaoPrecoRN.getInstance().calcularCustoAquisicao(formacaoPreco, formacaoPreco.getTipoValorCalculoCusto());
                formacaoPreco.setPontoEquilibrio(FormacaoPrecoRN.getInstance().calcularPontoEquilibrio(formacaoPreco));
                if (custoAquisicaoOld.compareTo(formacaoPreco.getCustoAquisicao()) != 0 || pontoEquilibrioOld.compareTo(formacaoPreco.getPontoEquilibrio()) != 0) {
                    produto.setCustoAquisicao(formacaoPreco.getCustoAquisicao());
                    produto.setPontoEquilibrio(formacaoPreco.getPontoEquilibrio());
                    getInstance().alterar(produto, sessao);
                }
            }

            return formacaoPreco;
        }
    }

    public BigDecimal buscaPercentualCustoIndiretoHierarquiaFilial(Filial filial, Long hierarquiaId) {
        BigDecimal percentualCustoIndireto = BigDecimal.ZERO;

        HierarquiaGrupoProduto hierarquia;
        if ((hierarquia = HierarquiaGrupoProdutoRN.getInstance().buscarPorId(hierarquiaId)) != null) {
            if ((percentualCustoIndireto = hierarquia.getPercentualCustoIndireto()) == null || percentualCustoIndireto.compareTo(BigDecimal.ZERO) == 0) {
                List<HierarquiaGrupoProduto> hierarquiaPais = HierarquiaGrupoProdutoRN.getInstance().buscaHierarquiasPais(hierarquia.getCodigo());
                for (HierarquiaGrupoProduto item : hierarquiaPais) {
                    if (item.getPercentualCustoIndireto() != null && item.getPercentualCustoIndireto().compareTo(BigDecimal.ZERO) > 0) {
                        percentualCustoIndireto = item.getPercentualCustoIndireto();
                        break;
                    }
                }
            }
        }

        if (percentualCustoIndireto == null || percentualCustoIndireto.compareTo(BigDecimal.ZERO) == 0) {
            percentualCustoIndireto = filial.getPercentualCustoIndireto();
        }

        if (percentualCustoIndireto == null) {
            percentualCustoIndireto = BigDecimal.ZERO;
        }

        return percentualCustoIndireto;
    }

// REGRAS DE CÓDIGO DE BARRAS
    public String gerarCodigoDeBarras(Sessao sessao, String idProduto) throws UnicoMensagemUsuarioException {
        Filial filial = sessao.getFilial();
        FilialRN.getInstance().carregaDadosGS1(filial);
        if (Boolean.TRUE.equals(filial.getGeraGS1())) {
            return this.gerarCodigoDeBarrasGS1(sessao, idProduto);
        } else {
            return this.gerarCodigoDeBarrasPreferencia(sessao, idProduto);
        }
    }

    public String gerarCodigoDeBarrasPreferencia(Sessao sessao, String idProduto) throws UnicoMensagemUsuarioException {
        String codigoBarras = "";
        if (idProduto != null && idProduto.length() <= 11) {
            int iCodigoProdutoBarras;
            if ((iCodigoProdutoBarras = PropriedadeRN.getInstance().getPropriedadeInt(sessao.getFilial(), 136)) == 0) {
                iCodigoProdutoBarras = 8;
            }

            TipoCodigoBarra tipoCodigo;
            if ((tipoCodigo = (TipoCodigoBarra)PropriedadeRN.getInstance().getPropriedadeEnum(sessao.getFilial(), 731)) == null) {
                tipoCodigo = TipoCodigoBarra.EAN13;
            }

            if (TipoCodigoBarra.EAN13.equals(tipoCodigo)) {
                idProduto = Util.apenasNumeros(idProduto);
                String idProdutoFmt = iCodigoProdutoBarras + Util.zeroEsquerda(idProduto, 11);
                codigoBarras = (new StringBuilder(idProdutoFmt)).append(Gtin.geraGtinDV(idProdutoFmt)).toString();
            } else if (tipoCodigo.in(TipoCodigoBarra.CODE_39, TipoCodigoBarra.CODE_128)) {
                codigoBarras = iCodigoProdutoBarras + idProduto;
            }
        }

        return codigoBarras;
    }

    public String gerarCodigoDeBarrasGS1(Sessao sessao, String produtoId) throws UnicoMensagemUsuarioException {
        String prefixo = sessao.getFilial().getPrefixoGS1().trim();
        String sequencia = sessao.getFilial().getSequenciaGS1().trim();
        long nPrefixo = Util.string2long(prefixo);
        Long sequenciaIni = Util.string2long(sequencia);
        if (!Util.stringNullOrEmpty(prefixo) && nPrefixo == 0L) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),
                    XorStringDecoderB.decode("") + prefixo + XorStringDecoderB.decode(""));
        } else if (prefixo.length() + sequencia.length() > 12) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),
                    XorStringDecoderB.decode("") + prefixo + XorStringDecoderB.decode("") + sequencia
                    + XorStringDecoderB.decode(""));
        } else {
            return this.geraGtinGS1(sessao, produtoId, prefixo, sequenciaIni, sequenciaIni, 1);
        }
    }

    // On a rejected code, retries with the next sequence number, up to the 10th attempt
    private String geraGtinGS1(Sessao sessao, String produtoId, String prefixo, Long sequenciaIni, long sequencia, int tentativa) throws UnicoMensagemUsuarioException {
        String base = new StringBuilder(prefixo).append(Util.zeroEsquerda(Long.valueOf(sequencia), 12 - prefixo.length())).toString();
        String gtin = new StringBuilder(base).append(Gtin.geraGtinDV(base)).toString();

        try {
            this.validarCodigoEAN(sessao, gtin, produtoId, true);
            if (sequenciaIni.compareTo(sequencia) < 0) {
                sessao.getFilial().setSequenciaGS1(String.valueOf(sequencia));
                Filial filial;
                (filial = FilialRN.getInstance().buscaMatriz(sessao.getFilial())).setSequenciaGS1(String.valueOf(sequencia));
                FilialRN.getInstance().alterar(filial, sessao);
            }
            return gtin;
        } catch (Throwable e) {
            if (tentativa == 10) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),
                        XorStringDecoderB.decode("") + sequenciaIni + XorStringDecoderB.decode("") + e.getMessage());
            } else {
                return this.geraGtinGS1(sessao, produtoId, prefixo, sequenciaIni, sequencia + 1L, tentativa + 1);
            }
        }
    }

    public String gerarCodigoBarrasVariacao(Sessao sessao, String codigo, Long idProduto, int idVariacao) throws UnicoMensagemUsuarioException {
        return this.getCodigoBarrasVariacao(codigo, VariacaoRN.getInstance().buscarObjectoPorIdProdutoTipoOrdem(idProduto, TipoVariacao.TIPO_VARIACAO.getId(), idVariacao), idProduto, (TipoCodigoBarra)PropriedadeRN.getInstance().getPropriedadeEnum(sessao.getFilial(), 731), PropriedadeRN.getInstance().getPropriedadeString(sessao.getFilial(), 112));
    }

    public String getCodigoBarrasVariacao(String codigo, Variacao variacao, Long idProduto, TipoCodigoBarra tipo, String prefixoCodigoEAN13) throws UnicoMensagemUsuarioException {
        String codigoVariacao = "";
        ProdutoEan produtoEan;
        if ((produtoEan = ProdutoEanRN.getInstance().buscarPorVariacao(idProduto, variacao.getOrdem())) != null) {
            return produtoEan.getEan();
        } else {
            if (Util.stringNullOrEmpty(prefixoCodigoEAN13)) {
                prefixoCodigoEAN13 = XorStringDecoderB.decode("");
            }

            if (codigo.length() > 7) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + codigo + XorStringDecoderB.decode(""));
            } else if (codigo.startsWith("")) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + codigo + XorStringDecoderB.decode(""));
            } else if (tipo == null) {
                tipo = TipoCodigoBarra.EAN13;
            }

            codigoVariacao = prefixoCodigoEAN13 + Util.zeroEsquerda(codigo, 7) + Util.zeroEsquerda(String.valueOf(variacao.getOrdem()), 4);
            if (TipoCodigoBarra.EAN13.equals(tipo)) {
                codigoVariacao = (new StringBuilder(codigoVariacao)).append(Gtin.geraGtinDV(codigoVariacao)).toString();
                this.validarCodigoBarrasEan13(codigoVariacao, codigo, variacao.getDescricao());
            }

            return codigoVariacao;
        }
    }
}
