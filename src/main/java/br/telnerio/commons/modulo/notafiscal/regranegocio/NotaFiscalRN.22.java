package br.telnerio.commons.modulo.notafiscal.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.CacheSistema;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.NaturezaOperacao;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.Serie;
import br.telnerio.commons.domain.pojo.desmontagem.Desmontagem;
import br.telnerio.commons.domain.pojo.desmontagem.DesmontagemItem;
import br.telnerio.commons.domain.pojo.desmontagem.DesmontagemNotaFiscal;
import br.telnerio.commons.domain.pojo.desmontagem.StatusDesmontagem;
import br.telnerio.commons.domain.pojo.enuns.TipoEmissaoNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.TipoFrete;
import br.telnerio.commons.domain.pojo.enuns.TipoKit;
import br.telnerio.commons.domain.pojo.enuns.TipoNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.TipoProdutoReclassificacao;
import br.telnerio.commons.domain.pojo.enuns.TipoValorPreco;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscal;
import br.telnerio.commons.domain.regranegocio.DesmontagemItemRN;
import br.telnerio.commons.domain.regranegocio.DesmontagemNotaFiscalRN;
import br.telnerio.commons.domain.regranegocio.DesmontagemRN;
import br.telnerio.commons.domain.regranegocio.NotaFiscalCommonRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.FilialRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import unnamed.XorStringDecoderB;

public class NotaFiscalRN extends NotaFiscalCommonRN {

    public boolean utilizaOperacaoFiscal(boolean entrada, Long idFilial) {

        int codigoPropriedade = entrada ? 372 : 747;

        if (PropriedadeRN.getInstance().getPropriedadeBoolean(idFilial, codigoPropriedade) && FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.OPERACAO_FISCAL)) {
            return true;
        }

        return false;
    }

    private void atualizaStatusReclassificacaoNotasFiscais(Sessao sessao, Long idNotaFiscal) throws UnicoMensagemUsuarioException {
        NotaFiscal notaFiscal = buscarPorId(idNotaFiscal);

        if (notaFiscal != null) {
            notaFiscal.setStatusDesagregacao(NotaFiscalReclassificacaoRN.getInstance().getStatusNotaFiscalDesagregada(notaFiscal));
            alterar(notaFiscal, sessao);
        }
    }

    public List<NotaFiscal> gerarNotasFiscaisDesmontagem(Sessao sessao, List<Desmontagem> desmontagens) throws UnicoMensagemUsuarioException {
        List<NotaFiscal> notasFiscaisGeradas = new ArrayList<>();
        if (Util.listNullOrEmpty(desmontagens)) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        }
        Map<Long, List<Desmontagem>> mapaDesmontagens = desmontagens.stream().collect(Collectors.groupingBy(Desmontagem::getIdFilial));

        for (Map.Entry<Long, List<Desmontagem>> entry : mapaDesmontagens.entrySet()) {
            Long idFilial = entry.getKey();
            List<Desmontagem> listaDesmontagens = entry.getValue();

            Long idNaturezaSaida = PropriedadeRN.getInstance().getPropriedadeLong(idFilial, 382);
            Long idNaturezaEntrada = PropriedadeRN.getInstance().getPropriedadeLong(idFilial, 383);
            Long idNaturezaPerda = PropriedadeRN.getInstance().getPropriedadeLong(idFilial, 384);
            Long idOperacaoFiscalSaida = PropriedadeRN.getInstance().getPropriedadeLong(idFilial, 961);
            Long idOperacaoFiscalEntrada = PropriedadeRN.getInstance().getPropriedadeLong(idFilial, 962);
            Long idOperacaoFiscalPerda = PropriedadeRN.getInstance().getPropriedadeLong(idFilial, 963);
            boolean isOpFiscal = PropriedadeRN.getInstance().getPropriedadeBoolean(idFilial, 999);
            boolean geraEntrada = PropriedadeRN.getInstance().getPropriedadeBoolean(idFilial, 998);
            boolean geraPerda = PropriedadeRN.getInstance().getPropriedadeBoolean(idFilial, 385);

            NaturezaOperacao naturezaOperacaoSaida = null;
            NaturezaOperacao naturezaOperacaoEntrada = null;
            NaturezaOperacao naturezaOperacaoPerda = null;
            if (!Util.longNullOuZero(idNaturezaSaida) && isOpFiscal) {
                naturezaOperacaoSaida = NaturezaOperacaoRN.getInstance().buscarPorId(idNaturezaSaida);
            }
            if (!Util.longNullOuZero(idNaturezaEntrada) && geraEntrada) {
                naturezaOperacaoEntrada = NaturezaOperacaoRN.getInstance().buscarPorId(idNaturezaEntrada);
            }
            if (!Util.longNullOuZero(idNaturezaPerda) && geraPerda) {
                naturezaOperacaoPerda = NaturezaOperacaoRN.getInstance().buscarPorId(idNaturezaPerda);
            }
            Serie serie = SerieRN.getInstance().buscarSerieDefaultPorFilial(idFilial);
            if (serie == null) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
            }

            Filial filial = FilialRN.getInstance().buscarPorId(idFilial);
            Entidade entidade = CacheSistema.getInstance().getEntidade(filial.getIdEntidade());

            if (entidade == null) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
            }
            if (!entidade.getCnpjCpf().equals(filial.getCnpj())) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + Util.formataCpfCnpj(filial.getCnpj()) + XorStringDecoderB.decode("") + Util.formataCpfCnpj(entidade.getCnpjCpf()) + XorStringDecoderB.decode(""));
            }

            Map<Integer, List<Long>> mapOrigens = new HashMap<>();
            mapOrigens.put(-27, desmontagens.stream().map(Desmontagem::getId).collect(Collectors.toList()));

            GeradorNotaFiscal geradorSaida = null;
            if (isOpFiscal) {
                geradorSaida = new GeradorNotaFiscal(entidade, null, null, null, null, TipoNotaFiscal.SAIDA, idOperacaoFiscalSaida, -27, 37, 37, TipoEmissaoNotaFiscal.PROPRIA, idFilial, serie, sessao.getUsuario().getId(), null, null, idNaturezaSaida, null, null, 0L, mapOrigens);
                geradorSaida.setDadosTransporte(TipoFrete.SEMFRETE, null, null);
            }

            GeradorNotaFiscal geradorEntrada = null;
            if (geraEntrada) {

                geradorEntrada = new GeradorNotaFiscal(entidade, null, null, null, null, TipoNotaFiscal.ENTRADA, idOperacaoFiscalEntrada, -27, 37, 37, TipoEmissaoNotaFiscal.PROPRIA, idFilial, serie, sessao.getUsuario().getId(), null, null, idNaturezaEntrada, null, null, 0L, mapOrigens);

                geradorEntrada.setDadosTransporte(TipoFrete.SEMFRETE, null, null);
            }

            GeradorNotaFiscal geradorPerda = null;
            if (geraPerda) {
                geradorPerda = new GeradorNotaFiscal(entidade, null, null, null, null, TipoNotaFiscal.SAIDA, idOperacaoFiscalPerda, -27, 37, 37, TipoEmissaoNotaFiscal.PROPRIA, idFilial, serie, sessao.getUsuario().getId(), null, null, idNaturezaPerda, null, null, 0L, mapOrigens);

                geradorPerda.setDadosTransporte(TipoFrete.SEMFRETE, null, null);
            }


            for (Desmontagem desmontagem : listaDesmontagens) {
                List<DesmontagemItem> itens = DesmontagemItemRN.getInstance().buscarListaItensPorDesmontagem(desmontagem.getId());
                desmontagem.setItens(itens);
                if (isOpFiscal) {
                    Long idUnidadeMedida = null;
                    int casasDecimais = 2;
                    Produto produto = ProdutoRN.getInstance().buscarPorId(desmontagem.getIdProduto());

                    if (produto != null) {
                        idUnidadeMedida = produto.getIdUnidadeMedida();
                        if (naturezaOperacaoSaida != null && naturezaOperacaoSaida.getTipoValorPreco() != null && !TipoValorPreco.PRECO.equals(naturezaOperacaoSaida.getTipoValorPreco())) {
                            casasDecimais = produto.getCasasDecimaisPrecoCusto();
                        } else {
                            casasDecimais = produto.getCasasDecimais();
                        }
                    }

                    geradorSaida.adicionarItem(produto, desmontagem.getQuantidade(), desmontagem.getPrecoUnitario().setScale(casasDecimais, RoundingMode.HALF_EVEN), BigDecimal.ZERO, null, idUnidadeMedida, null, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, TipoKit.SEM_KIT.getId(), null, desmontagem.getLotes(), BigDecimal.ONE, null, null, false, 0L, 0, null, false, null, null, null, idNaturezaSaida, null);
                }
                for (DesmontagemItem item : itens) {
                    Produto produto = CacheSistema.getInstance().getProduto(item.getIdProduto());
                    if (geraEntrada) {
                        int casasDecimais = 2;
                        if (naturezaOperacaoEntrada != null && naturezaOperacaoEntrada.getTipoValorPreco() != null && !TipoValorPreco.PRECO.equals(naturezaOperacaoEntrada.getTipoValorPreco())) {
                            casasDecimais = produto.getCasasDecimaisPrecoCusto();
                        } else {
                            casasDecimais = produto.getCasasDecimais();
                        }

                        geradorEntrada.adicionarItem(produto, item.getQuantidade(), item.getPrecoUnitario().setScale(casasDecimais, RoundingMode.HALF_EVEN), BigDecimal.ZERO, null, item.getIdUnidadeMedida(), null, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, TipoKit.SEM_KIT.getId(), null, null, BigDecimal.ONE, null, null, false, 0L, 0, null, false, null, null, null, idNaturezaEntrada, null);
                    }
                    if (geraPerda && TipoProdutoReclassificacao.PERDA.equals(produto.getTipoProdutoReclassificacao())) {
                        int casasDecimais = 2;
                        if (naturezaOperacaoPerda != null && naturezaOperacaoPerda.getTipoValorPreco() != null && !TipoValorPreco.PRECO.equals(naturezaOperacaoPerda.getTipoValorPreco())) {
                            casasDecimais = produto.getCasasDecimaisPrecoCusto();
                        } else {
                            casasDecimais = produto.getCasasDecimais();
                        }

                        geradorPerda.adicionarItem(produto, item.getQuantidade(), item.getPrecoUnitario().setScale(casasDecimais, RoundingMode.HALF_EVEN), BigDecimal.ZERO, null, item.getIdUnidadeMedida(), null, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, TipoKit.SEM_KIT.getId(), null, null, BigDecimal.ONE, null, null, false, 0L, 0, null, false, null, null, null, idNaturezaPerda, null);
                    }
                }
            }

            if (geradorSaida != null) {
                NotaFiscal notaFiscal = geradorSaida.getNotaFiscal();
                notaFiscal.setMapOrigens(mapOrigens);

                gravarNotaFiscal(0, notaFiscal, sessao);
                notasFiscaisGeradas.add(notaFiscal);
                for (Desmontagem d : listaDesmontagens) {
                    DesmontagemNotaFiscal desmontagemNotaFiscal = new DesmontagemNotaFiscal();
                    desmontagemNotaFiscal.setIdNotaFiscal(notaFiscal.getId());
                    d.addNotaFiscalGerada(desmontagemNotaFiscal);
                }
            }
            if (geradorEntrada != null) {
                NotaFiscal notaFiscal = geradorEntrada.getNotaFiscal();
                notaFiscal.setMapOrigens(mapOrigens);

                gravarNotaFiscal(0, notaFiscal, sessao);
                notasFiscaisGeradas.add(notaFiscal);
                for (Desmontagem d : listaDesmontagens) {
                    DesmontagemNotaFiscal desmontagemNotaFiscal = new DesmontagemNotaFiscal();
                    desmontagemNotaFiscal.setIdNotaFiscal(notaFiscal.getId());
                    d.addNotaFiscalGerada(desmontagemNotaFiscal);
                }
            }
            if (geradorPerda != null) {
                NotaFiscal notaFiscal = geradorPerda.getNotaFiscal();
                // A nota de perda só é gravada quando algum item foi adicionado
                if (!Util.listNullOrEmpty(notaFiscal.getNotaFiscalItens())) {
                    notaFiscal.setMapOrigens(mapOrigens);

                    gravarNotaFiscal(0, notaFiscal, sessao);
                    notasFiscaisGeradas.add(notaFiscal);
                    for (Desmontagem d : listaDesmontagens) {
                        DesmontagemNotaFiscal desmontagemNotaFiscal = new DesmontagemNotaFiscal();
                        desmontagemNotaFiscal.setIdNotaFiscal(notaFiscal.getId());
                        d.addNotaFiscalGerada(desmontagemNotaFiscal);
                    }
                }
            }
        }

        for (Desmontagem d : desmontagens) {
            DesmontagemNotaFiscalRN.getInstance().gravarNotasPorDesmontagem(sessao, d, d.getNotasFiscaisGeradas());
            d.setStatus(StatusDesmontagem.NF_GERADA);
            DesmontagemRN.getInstance().alterar(d, sessao);
        }

        return notasFiscaisGeradas;
    }

}
