package br.telnerio.commons.modulo.documentoauxiliarfaturamento.impressao;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.impressao.ImpressaoDocumentoConfigurado;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.Agrupamento;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Funcao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.BeanUtil;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.AbstractFaturamento;
import br.telnerio.commons.domain.pojo.Layout;
import br.telnerio.commons.domain.pojo.PedidoDocumentoFinanceiro;
import br.telnerio.commons.domain.pojo.enuns.TipoKit;
import br.telnerio.commons.domain.pojo.enuns.TipoPagamentoPOS;
import br.telnerio.commons.domain.pojo.notafiscal.AbstractDocumentoFinanceiro;
import br.telnerio.commons.domain.regranegocio.AdministradoraCartaoCommonRN;
import br.telnerio.commons.domain.regranegocio.BandeiraCartaoCommonRN;
import br.telnerio.commons.domain.regranegocio.PedidoDocumentoFinanceiroCommonRN;

import java.io.ByteArrayOutputStream;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import unnamed.XorStringDecoderB;

public abstract class AbstractImpressaoFaturamento<E extends AbstractFaturamento> extends ImpressaoDocumentoConfigurado {

    //Parametros Globais
    private String resumoPorUnidades;
    private String arquivoDefault;

    private BigDecimal totalPesoBruto;
    private BigDecimal totalPesoLiquido;

    private List<String> pedidoDocumentoFinanceiro;
    private List<PedidoDocumentoFinanceiro> listPedidoDocumentoFinanceiro;

    private String getNomeContatoByIdCliente(Long idCliente) {
        String nomeContato = null;

        USelect select = new USelect(XorStringDecoderB.decryptWithFixedKey(""));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, idCliente));
        select.setLimit(1);

        Sql sql = new Sql(select);

        sql.executaQuery();

        if (sql.next())
            nomeContato = sql.getString(XorStringDecoderB.decryptWithFixedKey(""));

        sql.close();

        return nomeContato;
    }

    @Override
    public void inicializaCorpo(Layout layout, Sql sqlParametros) {
        // RESUMO_POR_UNIDADES
        USelect select = new USelect(XorStringDecoderB.decryptWithFixedKey(""));
        select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL("", "", XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL("", "", XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL(Funcao.SUM, "", ""));
        select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, sqlParametros.getLong("")));
        select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.DIFERENTE, 1));
        select.add(new Agrupamento(""));
        select.add(new Agrupamento(""));
        select.add(new Agrupamento(XorStringDecoderB.decryptWithFixedKey("")));

        Sql sql = new Sql(select);
        sql.executaQuery();

        resumoPorUnidades = "";
        while (sql.next()) {

            if (!resumoPorUnidades.isEmpty())
                resumoPorUnidades += XorStringDecoderB.decryptWithFixedKey("");

            resumoPorUnidades += sql.getString("") +
                                 XorStringDecoderB.decryptWithFixedKey("") +
                                 Util.bigDecimal2String(sql.getBigDecimal("", sql.getInt(XorStringDecoderB.decryptWithFixedKey(""))), Util.getMascaraQuantidade(sql.getInt(XorStringDecoderB.decryptWithFixedKey(""))));
        }

        sql.close();

        // PESOS
        totalPesoBruto = BigDecimal.ZERO;
        totalPesoLiquido = BigDecimal.ZERO;

        USelect selectPeso = new USelect(XorStringDecoderB.decryptWithFixedKey(""));
        selectPeso.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
        selectPeso.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
        selectPeso.add(new ColunaSQL(""));
        selectPeso.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        selectPeso.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        selectPeso.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        selectPeso.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, sqlParametros.getLong("")));
        selectPeso.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.DIFERENTE, 1));

        Sql sqlPeso = new Sql(selectPeso);
        sqlPeso.executaQuery();

        while (sqlPeso.next()) {
            totalPesoBruto = totalPesoBruto.add(sqlPeso.getBigDecimal("").multiply(sqlPeso.getBigDecimal(XorStringDecoderB.decryptWithFixedKey(""))).multiply(sqlPeso.getBigDecimal(XorStringDecoderB.decryptWithFixedKey(""))));
            totalPesoLiquido = totalPesoLiquido.add(sqlPeso.getBigDecimal("").multiply(sqlPeso.getBigDecimal(XorStringDecoderB.decryptWithFixedKey(""))).multiply(sqlPeso.getBigDecimal(XorStringDecoderB.decryptWithFixedKey(""))));
        }

        sqlPeso.close();
    }

    @Override
    public ByteArrayOutputStream executaRelatorioDefault(Sessao sessao, Sql sql, int copias, Layout layout) throws UnicoMensagemUsuarioException {

        E faturamento = getAbstracFaturamento(sql.getLong(""));
        super.getParametrosJasper().putAll(getParametrosImpressao(sessao, faturamento, resumoPorUnidades));
        return Util.executaRelatorioEmPDF(arquivoDefault, super.getParametrosJasper(),
                getItensFaturamentoParaImpressao(sessao, faturamento), copias);
    }

    public abstract E getAbstracFaturamento(Long id);

    public abstract HashMap<String, Object> getParametrosImpressao(Sessao sessao, E faturamento, String resumoPorUnidades);

    public abstract List<Map<String, ?>> getItensFaturamentoParaImpressao(Sessao sessao, E faturamento);

    private ColunaSQL getColunaSQLQuantidadeTotalItens() {

        USelect select = new USelect(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
        select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));

        select.add(new ColunaSQL(Funcao.SUM, "", XorStringDecoderB.decryptWithFixedKey("")));

        select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL_REFERENCIA_EXTERNA, ""));
        select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.DIFERENTE, 1));
        select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.DIFERENTE, TipoKit.KIT_PAI.getId().intValue()));

        return new ColunaSQL(select);
    }

    private String getParcelaFormatada(Long idPedido, int numero) {

        if (Util.listNullOrEmpty(pedidoDocumentoFinanceiro)) {
            List<PedidoDocumentoFinanceiro> parcelas = PedidoDocumentoFinanceiroCommonRN.getInstance().buscarListaPorIdPedido(idPedido);
            if (!Util.listNullOrEmpty(parcelas)) {
                int i = 1;
                int parcelasTotal = parcelas.size();
                List<String> list = new ArrayList<>();
                for (AbstractDocumentoFinanceiro parcela : parcelas) {
                    list.add(Util.zeroEsquerda(String.valueOf(i), 3) + ""
                            + Util.zeroEsquerda(String.valueOf(parcelasTotal), 3) + " " + Util.formataDataHora(parcela.getVencimento(), "") + XorStringDecoderB.decryptWithFixedKey("")
                            + Util.formataNumero(parcela.getValor(), Util.getMascaraPreco(2)));

                    i++;
                }

                pedidoDocumentoFinanceiro = list;
            }
        }

        if (!Util.listNullOrEmpty(pedidoDocumentoFinanceiro)) {
            if (pedidoDocumentoFinanceiro.size() >= numero) {
                return pedidoDocumentoFinanceiro.get(numero - 1);
            } else {
                return "";
            }
        } else {
            return "";
        }
    }

    private String getLancamentosPOS(Long idPedido){
        TipoPagamentoPOS tipoPagamentoAtual = null;
        StringBuilder sbRetorno = new StringBuilder();

        List<PedidoDocumentoFinanceiro> pedidoDocumentoFinanceiro = PedidoDocumentoFinanceiroCommonRN.getInstance().buscarListaPorIdPedidoOrderTipoPagamentoPOS(idPedido);

        if (!Util.listNullOrEmpty(pedidoDocumentoFinanceiro)) {
            for (PedidoDocumentoFinanceiro pedidoDocFin : pedidoDocumentoFinanceiro) {
                if(pedidoDocFin.getTipoPagamentoPOS() == null)
                    continue;
                if(pedidoDocFin.getTipoPOS() == null)
                    continue;

                BigDecimal valor;
                if(!pedidoDocFin.getTipoPagamentoPOS().equals(tipoPagamentoAtual)){
                    sbRetorno.append((Util.stringNullOrEmpty(sbRetorno.toString()) ? "" : Util.newLine()))
                            .append(pedidoDocFin.getTipoPagamentoPOS().getDescricao()).append(XorStringDecoderB.decryptWithFixedKey(""));
                    tipoPagamentoAtual = pedidoDocFin.getTipoPagamentoPOS();
                    valor = pedidoDocFin.getValor();
                }
                else {
                    sbRetorno.append(XorStringDecoderB.decryptWithFixedKey(""));
                    valor = pedidoDocFin.getValor();
                }

                sbRetorno.append(pedidoDocFin.getTipoPOS().getDescricao())
                        .append(XorStringDecoderB.decryptWithFixedKey(""))
                        .append(Util.formataNumero(valor, Util.getMascaraPreco(valor.scale()), valor.scale()));
            }
        }
        return sbRetorno.toString();
    }

    private String getDadosLancamentoPOS(Long idPedido, String campo) {
        StringBuilder sbRetorno = new StringBuilder();

        if(listPedidoDocumentoFinanceiro == null)
            listPedidoDocumentoFinanceiro = PedidoDocumentoFinanceiroCommonRN.getInstance().buscarListaPorIdPedido(idPedido);
        if (!Util.listNullOrEmpty(listPedidoDocumentoFinanceiro)) {
            for (PedidoDocumentoFinanceiro pedidoDocFin : listPedidoDocumentoFinanceiro) {
                if(pedidoDocFin.getTipoPagamentoPOS() == null)
                    continue;

                if(campo.equalsIgnoreCase(XorStringDecoderB.decryptWithFixedKey("")))
                    sbRetorno.append(pedidoDocFin.getTipoPOS().getDescricao()).append(Util.newLine());
                else if(campo.equalsIgnoreCase(XorStringDecoderB.decryptWithFixedKey(""))){
                    Map<String, Object> bandeira = BandeiraCartaoCommonRN.getInstance().buscarValoresPorID(pedidoDocFin.getIdBandeiraPOS(), XorStringDecoderB.decryptWithFixedKey(""));
                    sbRetorno.append(!Util.mapNullOrEmpty(bandeira) ? bandeira.get(XorStringDecoderB.decryptWithFixedKey("")) : "").append(Util.newLine());
                }
                else if(campo.equalsIgnoreCase(XorStringDecoderB.decryptWithFixedKey(""))) {
                    BigDecimal valor = pedidoDocFin.getValor();
                    sbRetorno.append(Util.formataNumero(valor, Util.getMascaraPreco(valor.scale()), valor.scale())).append(Util.newLine());
                }
                else if(campo.equalsIgnoreCase(XorStringDecoderB.decryptWithFixedKey(""))){
                    Map<String, Object> administradora = AdministradoraCartaoCommonRN.getInstance().buscarValoresPorID(pedidoDocFin.getIdAdministradoraPOS(), XorStringDecoderB.decryptWithFixedKey(""));
                    sbRetorno.append(administradora.get(XorStringDecoderB.decryptWithFixedKey(""))).append(Util.newLine());
                }
                else if(BeanUtil.get(pedidoDocFin, campo) != null) {
                    sbRetorno.append(BeanUtil.get(pedidoDocFin, campo).toString()).append(Util.newLine());
                }
            }
        }

        return sbRetorno.toString();
    }

    private String getValorPagoPOS(Long idPedido){
        List<PedidoDocumentoFinanceiro> pedidoDocumentoFinanceiro = PedidoDocumentoFinanceiroCommonRN.getInstance().buscarListaPorIdPedidoOrderTipoPagamentoPOS(idPedido);

        StringBuilder sb = new StringBuilder();

        if(!Util.listNullOrEmpty(pedidoDocumentoFinanceiro)){
            Map<TipoPagamentoPOS, BigDecimal> mapOperacoesCartao = pedidoDocumentoFinanceiro.stream()
                    .collect(Collectors.toMap(PedidoDocumentoFinanceiro::getTipoPagamentoPOS, PedidoDocumentoFinanceiro::getValor, BigDecimal::add));

            BigDecimal valorAVista = mapOperacoesCartao.getOrDefault(TipoPagamentoPOS.AVISTA, BigDecimal.ZERO);
            if(!Util.bigDecimalNullOrZero(valorAVista))
                sb.append(XorStringDecoderB.decryptWithFixedKey(""))
                        .append(Util.formataNumero(valorAVista, Util.getMascaraPreco(valorAVista.scale()), valorAVista.scale()));

            BigDecimal valorAPrazo = mapOperacoesCartao.getOrDefault(TipoPagamentoPOS.APRAZO, BigDecimal.ZERO);
            if(!Util.bigDecimalNullOrZero(valorAPrazo)){
                sb.append((Util.stringNullOrEmpty(sb.toString()) ? "" : Util.newLine()));
                sb.append(XorStringDecoderB.decryptWithFixedKey(""))
                        .append(Util.formataNumero(valorAPrazo, Util.getMascaraPreco(valorAPrazo.scale()), valorAPrazo.scale()));
            }
        }

        return sb.toString();
    }

    private boolean isPautaPrecoItem() {
        return FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PAUTA_PRECO_ITEM);
    }
}
