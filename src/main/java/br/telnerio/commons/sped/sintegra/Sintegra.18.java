package br.telnerio.commons.sped.sintegra;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.impostos.ImpostoIcmsNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.impostos.icms.IcmsTributadoNFE;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.Gtin;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.FiltroInventarioValorizado;
import br.telnerio.commons.domain.pojo.InventarioValorizado;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.enuns.TipoProduto;
import br.telnerio.commons.domain.pojo.notafiscal.IcmsSTAnterior;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocioSimplificada;
import br.telnerio.commons.domain.regranegocio.InventarioValorizadoRN;
import br.telnerio.commons.domain.regranegocio.NotaFiscalItemCommonRN;
import br.telnerio.commons.sped.fiscal.TipoCalculoCusto;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import unnamed.XorStringDecoderB;

public class Sintegra extends AbstractRegraNegocioSimplificada {
    private LocalDate dataInicial;
    private int totalTipo85;
    private int totalTipo86;
    private int totalTipo88EAN;
    private int totalTipo88STES;
    private HashMap<String, Produto> produtosUtilizados;
    private List<TipoProduto> listaTipoProdutoRegistro88;
    private List<Sintegra88STITNF> lista88STITNFAnterior;
    private List<Sintegra88STES> lista88STESParaImpressao;

    private void registro85(ArquivoSintegra arquivo) {
        arquivo.append(XorStringDecoderB.decode(""));
        arquivo.append(XorStringDecoderB.decode(""));
        arquivo.append(XorStringDecoderB.decode(""));
        arquivo.append("");
        arquivo.append(XorStringDecoderB.decode(""));
        arquivo.append(XorStringDecoderB.decode(""));
        arquivo.append(XorStringDecoderB.decode(""));
        arquivo.append(XorStringDecoderB.decode(""));
        arquivo.append(XorStringDecoderB.decode(""));
        arquivo.append(XorStringDecoderB.decode(""));
        arquivo.append(XorStringDecoderB.decode(""));
        arquivo.append(XorStringDecoderB.decode(""));
        arquivo.append(XorStringDecoderB.decode(""));
        arquivo.append(XorStringDecoderB.decode(""));
        arquivo.append("");
        arquivo.append(XorStringDecoderB.decode(""));
        arquivo.append(formatar("", 19));
        arquivo.append(Util.newLine());
        totalTipo85++;
    }

    private void registro86(ArquivoSintegra arquivo) {
        arquivo.append(XorStringDecoderB.decode(""));
        arquivo.append(XorStringDecoderB.decode(""));
        arquivo.append(XorStringDecoderB.decode(""));
        arquivo.append(formatar(XorStringDecoderB.decode(""), 14));
        arquivo.append(formatar("", 14));
        arquivo.append(XorStringDecoderB.decode(""));
        arquivo.append(XorStringDecoderB.decode(""));
        arquivo.append(XorStringDecoderB.decode(""));
        arquivo.append("");
        arquivo.append(XorStringDecoderB.decode(""));
        arquivo.append(formatar(XorStringDecoderB.decode(""), 14));
        arquivo.append(formatar(BigDecimal.ONE, 11));
        arquivo.append(formatar(new BigDecimal(XorStringDecoderB.decode("")), 12));
        arquivo.append(formatar(new BigDecimal(XorStringDecoderB.decode("")), 12));
        arquivo.append("");
        arquivo.append(formatar("", 5));
        arquivo.append(Util.newLine());
        totalTipo86++;
    }

    private void registro88EAN(ArquivoSintegra arquivo) {
        List<Produto> produtoList = new ArrayList<>(produtosUtilizados.values());

        produtoList.sort((produto1, produto2) -> Util.compararObjetos(produto1.getCodigo(), produto2.getCodigo()));

        for (Produto produto : produtoList) {
            String codigoInterno = produto.getCodigo();
            String codigoEan = produto.getEan();
            String nome = produto.getNome();
            String unidadeMedida = produto.getUnidadeMedida();

            if (Util.stringNullOrEmpty(codigoEan)) {
                getExcecoes().add(
                    new SintegraException(
                        XorStringDecoderB.decode(""),
                        XorStringDecoderB.decode(""),
                        XorStringDecoderB.decode(""),
                        XorStringDecoderB.decode("") + codigoInterno + XorStringDecoderB.decode("")
                    )
                );
                continue;
            }

            if (!Gtin.isGtinOk(codigoEan)) {
                getExcecoes().add(
                    new SintegraException(
                        XorStringDecoderB.decode(""),
                        XorStringDecoderB.decode(""),
                        XorStringDecoderB.decode(""),
                        XorStringDecoderB.decode("") + codigoInterno + XorStringDecoderB.decode("")
                    )
                );
                continue;
            }

            arquivo.append(formatar(XorStringDecoderB.decode(""), 5)); // 1 a 5
            arquivo.append(formatar(codigoEan.length(), 2, true)); // 6 a 7
            arquivo.append(formatarSemLimparCaracter(codigoInterno, 14)); // 8 a 21
            arquivo.append(formatar(nome, 53)); // 22 a 74
            arquivo.append(formatar(unidadeMedida, 6)); // 75 a 80
            arquivo.append(formatar(codigoEan, 14)); // 81 a 94
            arquivo.append(formatar("", 32)); // 95 a 126
            arquivo.append(Util.newLine());

            totalTipo88EAN++;
        }
    }

    private void registro88STES(ArquivoSintegra arquivo, Sessao sessao, Filial filial) throws UnicoMensagemUsuarioException {
        List<Long> listaProdutos = buscarProdutosPara88STES();
        if (Util.listNullOrEmpty(listaProdutos)) {
            return;
        }
        LocalDate dataEstoque = this.dataInicial.withDayOfMonth(1).minusDays(1);

        FiltroInventarioValorizado filtro = new FiltroInventarioValorizado(
            sessao.getFilial(),
            Arrays.asList(filial),
            dataEstoque,
            0,
            TipoCalculoCusto.CUSTO_ULTIMA_COMPRA_ATUAL.getIdInt(),
            listaProdutos,
            true,
            false,
            this.listaTipoProdutoRegistro88,
            false,
            false,
            false
        );
        List<InventarioValorizado> dadosAgrupadosPorProduto = InventarioValorizadoRN.getInstance()
            .buscaListaDadosAgrupadoPorProduto(filtro);

        Sql sql;
        for (InventarioValorizado item : dadosAgrupadosPorProduto) {
            Sintegra88STES registro = new Sintegra88STES();
            registro.setCnpj(filial.getCnpj());
            registro.setCodigoProduto(item.getProdutoValorizado().getCodigo());
            registro.setData(dataEstoque);
            registro.setQuantidade(item.getQuantidade());
            registro.setNomeProduto(item.getProdutoValorizado().getDescricao());

            BigDecimal totalIcmsST = BigDecimal.ZERO;
            BigDecimal totalIcmsProprio = BigDecimal.ZERO;

            BigDecimal quantidade = item.getQuantidade();

            boolean sair = false;
            Long idProximo = null;

            // Reads one entry at a time until the stock quantity is covered or no entry is left
            while (!sair) {
                sql = buscarSqlIcmsSTDoProdutoEmEstoque(item.getProdutoValorizado().getId(), dataEstoque, filial, idProximo);
                sql.executaQuery();

                if (sql.next()) {
                    idProximo = sql.getLong(XorStringDecoderB.decode(""));
                    BigDecimal quantidadeEstoque = sql.getBigDecimal("").multiply(sql.getBigDecimal(XorStringDecoderB.decode("")));
                    BigDecimal valorST = Util.bigDecimalNullOrZero(sql.getBigDecimal(XorStringDecoderB.decode("")))
                        ? sql.getBigDecimal(XorStringDecoderB.decode(""))
                        : sql.getBigDecimal(XorStringDecoderB.decode(""));

                    BigDecimal valorProprio = sql.getBigDecimal(XorStringDecoderB.decode(""));
                    if (Util.bigDecimalNullOrZero(valorProprio)) {
                        ImpostoIcmsNFE impostoIcmsNFE = buscarDadosIcmsNotaOriginal(sql);
                        if (impostoIcmsNFE == null) {
                            getExcecoes().add(
                                new SintegraException(
                                    XorStringDecoderB.decode(""),
                                    XorStringDecoderB.decode(""),
                                    XorStringDecoderB.decode(""),
                                    XorStringDecoderB.decode("") + sql.getString(XorStringDecoderB.decode("")) + XorStringDecoderB.decode("") + item.getProdutoValorizado().getCodigo() + XorStringDecoderB.decode("")
                                )
                            );
                        } else {
                            if (impostoIcmsNFE instanceof IcmsTributadoNFE) {
                                IcmsTributadoNFE icmsTributado = (IcmsTributadoNFE)impostoIcmsNFE;
                                valorProprio = Util.getOrElse(icmsTributado.getValor(), BigDecimal.ZERO);
                            }
                        }
                    }

                    if (Util.bigDecimalNullOrZero(valorST)) {
                        IcmsSTAnterior icmsSTAnterior = NotaFiscalItemCommonRN.getInstance()
                            .gerarIcmsSTAnterior(sql.getBytes(XorStringDecoderB.decode("")), BigDecimal.ZERO, BigDecimal.ZERO);
                        if (Util.bigDecimalNullOrZero(icmsSTAnterior.getValorIcmsSt())) {
                            getExcecoes().add(
                                new SintegraException(
                                    XorStringDecoderB.decode(""),
                                    XorStringDecoderB.decode(""),
                                    XorStringDecoderB.decode(""),
                                    XorStringDecoderB.decode("") + sql.getString(XorStringDecoderB.decode("")) + XorStringDecoderB.decode("") + item.getProdutoValorizado().getCodigo() + XorStringDecoderB.decode("")
                                )
                            );
                        } else {
                            valorST = icmsSTAnterior.getValorIcmsSt();
                        }
                    }

                    if (quantidadeEstoque.compareTo(quantidade) == 0) {
                        totalIcmsST = totalIcmsST.add(valorST);
                        totalIcmsProprio = totalIcmsProprio.add(valorProprio);
                        sair = true;
                    } else if (quantidadeEstoque.compareTo(quantidade) < 0) {
                        totalIcmsST = totalIcmsST.add(valorST);
                        totalIcmsProprio = totalIcmsProprio.add(valorProprio);
                    } else if (quantidadeEstoque.compareTo(quantidade) > 0) {
                        totalIcmsST = totalIcmsST.add(valorST
                            .divide(quantidadeEstoque, 10, RoundingMode.HALF_EVEN)
                            .setScale(2, RoundingMode.HALF_EVEN)
                            .multiply(quantidade)
                            .setScale(2, RoundingMode.HALF_EVEN));
                        totalIcmsProprio = totalIcmsProprio.add(valorProprio
                            .divide(quantidadeEstoque, 10, RoundingMode.HALF_EVEN)
                            .setScale(2, RoundingMode.HALF_EVEN)
                            .multiply(quantidade)
                            .setScale(2, RoundingMode.HALF_EVEN));

                        sair = true;
                    }

                    quantidade = quantidade.subtract(quantidadeEstoque);

                    this.lista88STITNFAnterior.add(montaRegistro88STITNF(sql, filial));

                } else {
                    sair = true;
                    getExcecoes().add(
                        new SintegraException(
                            XorStringDecoderB.decode(""),
                            XorStringDecoderB.decode(""),
                            XorStringDecoderB.decode(""),
                            XorStringDecoderB.decode("") + item.getProdutoValorizado().getCodigo() + XorStringDecoderB.decode("")
                        )
                    );
                }
                sql.close();
            }

            registro.setValorIcmsST(totalIcmsST);
            registro.setValorIcmsProprio(totalIcmsProprio);

            incluiRegistro88STES(arquivo, registro);
        }
    }

    private Sql buscarSqlIcmsSTDoProdutoEmEstoque(Long idProduto, LocalDate dataFinal, Filial filial, Long primeiroFiltro) {
        USelect select = new USelect(XorStringDecoderB.decode(""));
        adicionarColunasSQLEntradaProdutosComST(select);
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.MENOR_IGUAL_QUE, dataFinal));
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idProduto));
        if (!Util.longNullOuZero(primeiroFiltro)) {
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.MENOR_QUE, primeiroFiltro));
        }

        List<Ordem> list;
        (list = new ArrayList<>()).add(new Ordem(XorStringDecoderB.decode(""), true));
        list.add(new Ordem(XorStringDecoderB.decode(""), true));

        select.addAllOrdem(list);

        select.setLimit(1);

        return new Sql(select);
    }
    
    private void incluiRegistro88STES(ArquivoSintegra arquivo, Sintegra88STES sintegra88STES) {
        arquivo.append(formatar(XorStringDecoderB.decode(""), 6)); // 1 a 6
        arquivo.append(formatar(Util.apenasNumeros(sintegra88STES.getCnpj()), 14)); // 7 a 20
        arquivo.append(formatar(sintegra88STES.getData())); // 21 a 26
        arquivo.append(formatarSemLimparCaracter(sintegra88STES.getCodigoProduto(), 60)); // 27 a 86
        arquivo.append(formatar(sintegra88STES.getQuantidade().setScale(3, RoundingMode.HALF_EVEN), 13)); // 87 a 99
        arquivo.append(formatar(sintegra88STES.getValorIcmsST().setScale(2, RoundingMode.HALF_EVEN), 12)); // 100 a 111
        arquivo.append(formatar(sintegra88STES.getValorIcmsProprio().setScale(2, RoundingMode.HALF_EVEN), 12)); // 112 a 123
        arquivo.append(formatar("", 1)); // 124 a 124
        arquivo.append(Util.newLine());

        this.totalTipo88STES++;
        this.lista88STESParaImpressao.add(sintegra88STES);
    }
}
