package br.telnerio.commons.modulo.produto.regranegocio;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.SqlNativo;
import br.telnerio.commons.core.util.CacheSistema;
import br.telnerio.commons.core.util.InativoFilial;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.LocalEstoque;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.ProdutoPautaPreco;
import br.telnerio.commons.domain.pojo.ProdutoWidget;
import br.telnerio.commons.domain.pojo.Variacao;
import br.telnerio.commons.domain.pojo.VariacaoSaldo;
import br.telnerio.commons.domain.regranegocio.ProdutoCommonRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.FilialRN;
import br.telnerio.commons.modulo.r2d2rest.pojo.ProdutoREST;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.XorStringDecoderB;

public class ProdutoRN extends ProdutoCommonRN {

    public List<String> buscaProdutosInconsistentesBlocoX() {
        List<String> errors = new ArrayList<String>();
        List<Produto> produtos = getDao().buscaProdutosInconsistentesBlocoX();
        int aux;
        if (!produtos.isEmpty()){
            for ( Produto produto : produtos ) {
                String erro = XorStringDecoderB.decode("");
                erro += produto.getCodigo() + XorStringDecoderB.decode("") + produto.getNome();

                aux = 0;
                if (Util.longNullOuZero(produto.getIdNcm())) {
                    aux++;
                    erro += "\r\n" + aux + XorStringDecoderB.decode("");
                }

                if (produto.getTributacao().equals(XorStringDecoderB.decode("")) && Util.bigDecimalNullOrZero(produto.getAliquotaIcmsInterna())) {
                    aux++;
                    erro += "\r\n" + aux + XorStringDecoderB.decode("");
                }

                if (produto.getAliquotaIcmsInterna().compareTo(Util.CEM) >= 0) {
                    aux++;
                    erro += "\r\n" + aux + XorStringDecoderB.decode("");
                }

                if (produto.getTributacao().equals("") && Util.longNullOuZero(produto.getIdCest())) {
                    aux++;
                    erro += "\r\n" + aux + XorStringDecoderB.decode("");
                }
                erro += "\r\n";

                errors.add(erro);
            }
        }
        return errors;
    }

    public void validarMercadoriaManufaturadaContribuinte(Long idProduto) throws UnicoMensagemUsuarioException{
        getDao().validarMercadoriaManufaturadaContribuinte(idProduto);
    }

    public List<HashMap<String, Object>> buscarSaldoPorFilial(Long idProduto, List<Long> idsFiliais, List<Variacao> variacoes, List<Filial> filiais, List<LocalEstoque> locais, boolean porVariacao, boolean porLocal, boolean previsto, boolean ocultarZerados, boolean calcularSaldoPrevisto) {
        List<HashMap<String, Object>> itens = new ArrayList<HashMap<String, Object>>();
        Integer casasdecimais = CacheSistema.getInstance().getUnidadeMedida(CacheSistema.getInstance().getProduto(idProduto).getIdUnidadeMedida()).getCasasdecimais();

        HashMap<Long, String> filiaisCodigo = new HashMap<Long, String>();
        filiais.forEach(filial -> filiaisCodigo.put(filial.getId(), filial.getCodigo()));

        if (porVariacao) {
            Map<Integer, VariacaoSaldo> saldos = new HashMap<Integer, VariacaoSaldo>();
            SqlNativo sql;
            if (porLocal) {
                sql = new SqlNativo(XorStringDecoderB.decode(""));
            } else {
                sql = new SqlNativo(XorStringDecoderB.decode(""));
            }

            sql.setLong(1, idProduto);
            sql.executaQuery();
            while (sql.next()) {
                VariacaoSaldo saldovariacao = saldos.get(sql.getInt(XorStringDecoderB.decode("")));
                if (saldovariacao == null) {
                    saldovariacao = new VariacaoSaldo();
                    saldos.put(sql.getInt(XorStringDecoderB.decode("")), saldovariacao);
                }
                saldovariacao.getMapSaldo().put(sql.getLong(1), sql.getBigDecimal(""));
            }
            sql.close();

            for (Variacao variacao : variacoes) {
                HashMap<String, Object> item = new HashMap<String, Object>();
                item.put(XorStringDecoderB.decode(""), variacao.getOrdem());
                item.put(XorStringDecoderB.decode(""), variacao.getDescricao());
                item.put(XorStringDecoderB.decode(""), casasdecimais);

                boolean possuiSaldo = false;
                boolean temLocalNaFilial = false;
                VariacaoSaldo saldovariacaoatual = saldos.getOrDefault(variacao.getOrdem(), new VariacaoSaldo());
                if (porLocal) {
                    for (LocalEstoque local : locais) {
                        if (idsFiliais.stream().anyMatch(f -> f.equals(local.getIdFilial()))) temLocalNaFilial = true;
                        BigDecimal saldo = saldovariacaoatual.getMapSaldo().getOrDefault(local.getId(), BigDecimal.ZERO);
                        if (saldo.compareTo(BigDecimal.ZERO) > 0) possuiSaldo = true;
                        item.put(XorStringDecoderB.decode("") + local.getId(), saldo.setScale(casasdecimais, RoundingMode.HALF_EVEN));
                        if (previsto) {
                            if (calcularSaldoPrevisto) {
                                item.put(XorStringDecoderB.decode("") + local.getId(), getSaldoPrevistoEstoque(local.getIdFilial(), local.getId(),
                                        idProduto, variacao.getOrdem(), null, null).setScale(casasdecimais, RoundingMode.HALF_EVEN));
                            } else {
                                item.put(XorStringDecoderB.decode("") + local.getId() + "" + local.getIdFilial(), null);
                            }
                        }
                        item.put(XorStringDecoderB.decode(""), filiaisCodigo.get(local.getIdFilial()));
                    }
                } else {
                    for (Filial filial : filiais) {
                        if (filial.getInativo().equals(InativoFilial.NAO)) {
                            temLocalNaFilial = true;
                            BigDecimal saldo = saldovariacaoatual.getMapSaldo().getOrDefault(filial.getId(), BigDecimal.ZERO);
                            if (saldo.compareTo(BigDecimal.ZERO) > 0) possuiSaldo = true;
                            item.put(XorStringDecoderB.decode("") + filial.getId(), saldo.setScale(casasdecimais, RoundingMode.HALF_EVEN));
                            if (previsto) {
                                if (calcularSaldoPrevisto) {
                                    item.put(XorStringDecoderB.decode("") + filial.getId(), getSaldoPrevistoEstoque(filial.getId(), null,
                                            idProduto, variacao.getOrdem(), null, null).setScale(casasdecimais, RoundingMode.HALF_EVEN));
                                } else {
                                    item.put(XorStringDecoderB.decode("") + filial.getId(), null);
                                }
                            }
                        }
                    }
                }

                if (ocultarZerados && !possuiSaldo) continue;
                if (!temLocalNaFilial) continue;

                itens.add(item);
            }
        } else {

            Map<Long, BigDecimal> saldos = new HashMap<Long, BigDecimal>();
            SqlNativo sql;
            if (porLocal) {
                sql = new SqlNativo(XorStringDecoderB.decode(""));
            } else {
                sql = new SqlNativo(XorStringDecoderB.decode(""));
            }

            sql.setLong(1, idProduto);
            sql.executaQuery();
            while (sql.next()) {
                saldos.put(sql.getLong(1), sql.getBigDecimal(""));
            }
            sql.close();

            if (porLocal) {
                if(Util.listNullOrEmpty(locais)) return itens;
                for (LocalEstoque local : locais) {
                    if (idsFiliais.stream().noneMatch(filial -> filial.equals(local.getIdFilial()))) continue;
                    BigDecimal saldo = saldos.getOrDefault(local.getId(), BigDecimal.ZERO);
                    if (saldo.compareTo(BigDecimal.ZERO) <= 0 && ocultarZerados) continue;

                    HashMap<String, Object> item = new HashMap<String, Object>();
                    item.put(XorStringDecoderB.decode(""), local.getIdFilial());
                    item.put(XorStringDecoderB.decode(""), local.getId());
                    item.put(XorStringDecoderB.decode(""), local.getCodigo() + XorStringDecoderB.decode("") + local.getDescricao());
                    item.put(XorStringDecoderB.decode(""), saldo.setScale(casasdecimais, RoundingMode.HALF_EVEN));
                    if (previsto) {
                        if (calcularSaldoPrevisto) {
                            item.put(XorStringDecoderB.decode(""), getSaldoPrevistoEstoque(local.getIdFilial(), local.getId(),
                                    idProduto, 0, null, null).setScale(casasdecimais, RoundingMode.HALF_EVEN));
                        } else {
                            item.put(XorStringDecoderB.decode(""), null);
                        }
                    }
                    item.put(XorStringDecoderB.decode(""), filiaisCodigo.get(local.getIdFilial()));
                    item.put(XorStringDecoderB.decode(""), casasdecimais);
                    itens.add(item);
                }
            } else {
                for (Filial filial : filiais) {
                    if (!filial.getInativo().equals(InativoFilial.NAO)) continue;
                    BigDecimal saldo = saldos.getOrDefault(filial.getId(), BigDecimal.ZERO);
                    if (saldo.compareTo(BigDecimal.ZERO) <= 0 && ocultarZerados) continue;

                    HashMap<String, Object> item = new HashMap<String, Object>();
                    item.put(XorStringDecoderB.decode(""), filial.getId());
                    item.put("", filial.getCodigo() + XorStringDecoderB.decode("") + filial.getRazaoSocialCompleta() + XorStringDecoderB.decode("") + filial.getCnpj());
                    item.put(XorStringDecoderB.decode(""), saldo.setScale(casasdecimais, RoundingMode.HALF_EVEN));
                    if (previsto) {
                        if (calcularSaldoPrevisto) {
                            item.put(XorStringDecoderB.decode(""), getSaldoPrevistoEstoque(filial.getId(), null,
                                    idProduto, 0, null, null).setScale(casasdecimais, RoundingMode.HALF_EVEN));
                        } else {
                            item.put(XorStringDecoderB.decode(""), null);
                        }
                    }
                    item.put(XorStringDecoderB.decode(""), casasdecimais);
                    itens.add(item);
                }
            }

        }

        return itens;
    }

    public ProdutoWidget getNumeroProdutosServicosAtivosWidgetWeb() {
        return getDao().getNumeroProdutosServicosAtivosWidgetWeb();
    }

    public List<ProdutoREST> buscarProdutosPorListaMobile(Long idfilial, List<Long> ids) {
        return getDao().buscarProdutosPorListaMobile(idfilial, ids);
    }

    public Long buscarIdPorEanCodigo(String eancodigo) {
        return getDao().buscarIdPorEanCodigo(eancodigo);
    }

    public Map<Long, List<ProdutoPautaPreco>> getPrecosPautaFiliais(Sessao sessao, Map<Long, List<ProdutoPautaPreco>> mapPprecoPauta) {
        List<ProdutoPautaPreco> pautaPrecosPrincipal = mapPprecoPauta.get(sessao.getIdFilial());
        List<Filial> filiais = new ArrayList<Filial>();
        if (PropriedadeRN.getInstance().isReplicarPrecoVendaFiliais(sessao.getFilial())) {
            if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.GESTAO_CUSTO_PRECO) || PropriedadeRN.getInstance().getPropriedadeBoolean(sessao.getFilial(), 781)) {
                filiais = FilialRN.getInstance().getFiliais();
            } else {
                filiais = FilialRN.getInstance().getFiliaisPorEmpresa(sessao.getFilial().getIdEmpresa());
            }
        } else {
            filiais.add(sessao.getFilial());
        }
        for (Filial filial : filiais) {
            mapPprecoPauta.put(filial.getId(), pautaPrecosPrincipal);
        }
        return mapPprecoPauta;
    }

}
