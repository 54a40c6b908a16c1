package br.telnerio.commons.sped.sintegra;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Estado;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.FiltroInventarioValorizado;
import br.telnerio.commons.domain.pojo.InventarioValorizado;
import br.telnerio.commons.domain.pojo.ModeloNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.CstICMS;
import br.telnerio.commons.domain.pojo.enuns.CstSNICMS;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.ModeloImpressaoInventario;
import br.telnerio.commons.domain.pojo.enuns.TipoFrete;
import br.telnerio.commons.domain.pojo.enuns.TipoProduto;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocioSimplificada;
import br.telnerio.commons.domain.regranegocio.InventarioValorizadoRN;
import br.telnerio.commons.sped.fiscal.TipoCalculoCusto;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.util.Collections;
import java.util.List;

import unnamed.XorStringDecoderB;

public class Sintegra extends AbstractRegraNegocioSimplificada {

    private LocalDate dataInicial;
    private LocalDate dataFinal;
    private LocalDate dataEstoque;
    private Filial filial;
    private TipoCalculoCusto tipoCalculoCusto;
    private boolean enviarInativoEstoque;
    private List<TipoProduto> listaTipoProduto;
    private List<Long> idProdutos;

    private int totalTipo74;
    private int totalTipo70;

    private void registro74Estoque(Sessao sessao, ArquivoSintegra sintegra) throws UnicoMensagemUsuarioException {
        List<InventarioValorizado> listaItem = InventarioValorizadoRN.getInstance()
            .buscaListaDados(new FiltroInventarioValorizado(filial, Collections.singletonList(filial),
                dataEstoque, ModeloImpressaoInventario.SIMPLIFICADOS.getId().intValue(), tipoCalculoCusto.getIdInt(), idProdutos,
                enviarInativoEstoque, false, listaTipoProduto, false, false, false));
        Sintegra74 item74;

        for (InventarioValorizado itemInventario : listaItem) {
            item74 = new Sintegra74();
            item74.setCodigoProduto(itemInventario.getProdutoValorizado().getCodigo());
            item74.setQuantidade(itemInventario.getQuantidade());
            item74.setPreco(itemInventario.getCustoUnitario());
            item74.setNomeProduto(itemInventario.getProdutoValorizado().getNomeProduto());
            item74.setCasasDecimaisPreco(itemInventario.getProdutoValorizado().getCasasDecimaisPreco());
            item74.setCasasDecimaisUnidadeMedida(itemInventario.getProdutoValorizado().getCasasDecimaisUnidadeMedida());
            item74.setPosseItem(itemInventario.getPosse());

            if (itemInventario.getEntidade() != null) {
                item74.setCnpj(Util.apenasNumeros(itemInventario.getEntidade().getCnpjCpf()));
                Estado estado = getCacheLocal().getEstado(itemInventario.getEntidade().getEndereco().getIdEstado());
                if (estado != null)
                    item74.setUf(estado.getCodigo());
                item74.setInscricaoEstadual(
                    Util.apenasNumeros(itemInventario.getEntidade().getInscricaoEstadual()));
            } else {
                item74.setUf(getCodigoEstadoFilial());
            }
            if (item74.getQuantidade().compareTo(BigDecimal.ZERO) > 0) {
                registraEstoqueProduto(sintegra, item74);
            }
        }
    }

    private void registraEstoqueProduto(ArquivoSintegra sintegra, Sintegra74 sintegra74) {
        sintegra.append(formatar(sintegra74.getTipo(), 2));
        sintegra.append(formatar(dataEstoque));
        sintegra.append(formatarSemLimparCaracter(sintegra74.getCodigoProduto(), 14));
        sintegra.append(formatar(sintegra74.getQuantidade().setScale(3, RoundingMode.HALF_EVEN), 13));
        sintegra.append(formatar(sintegra74.valorItem().setScale(2, RoundingMode.HALF_EVEN), 13));
        sintegra.append(formatar(sintegra74.getPosseItem().getCodigoSintegra(), 1));
        sintegra.append(formatar(sintegra74.getCnpj(), 14));
        sintegra.append(formatar(sintegra74.getInscricaoEstadual(), 14));
        sintegra.append(formatar(sintegra74.getUf(), 2));
        sintegra.append(formatar("", 45));
        sintegra.append(Util.newLine());

        totalTipo74++;

        incluirProdutoPorCodigo(sintegra74.getCodigoProduto(), null);
    }

    private void registro70(ArquivoSintegra sintegra) {
        USelect uSelect = new USelect(XorStringDecoderB.decode(""));

        uSelect.add(new ColunaSQL(XorStringDecoderB.decode("")));
        uSelect.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        uSelect.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        uSelect.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        uSelect.add(new ColunaSQL("", XorStringDecoderB.decode(""), new String[]{XorStringDecoderB.decode(""), XorStringDecoderB.decode("")} ));
        uSelect.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        uSelect.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        uSelect.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        uSelect.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        uSelect.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        uSelect.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        uSelect.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        uSelect.add(new ColunaSQL(XorStringDecoderB.decode("")));
        uSelect.add(new ColunaSQL(XorStringDecoderB.decode("")));
        uSelect.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        uSelect.add(new Referencia(XorStringDecoderB.decode("")));
        uSelect.add(new Referencia(XorStringDecoderB.decode("")));
        uSelect.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, ""));
        uSelect.add(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_IGUAL_QUE, dataInicial));
        uSelect.add(new Condicao(XorStringDecoderB.decode(""), Operador.MENOR_IGUAL_QUE, dataFinal));
        uSelect.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, filial.getId()));

        Sql sql = new Sql(uSelect);
        sql.executaQuery();
        CstICMS cstIcms;
        CstSNICMS cstSnIcms;
        LocalDate dtEmissao;
        String inscEstadual;
        String numNota;
        BigDecimal valorContabil;
        BigDecimal valorReducao;
        BigDecimal vlIcms;
        BigDecimal baseIcms;
        BigDecimal valorIsento;
        String tipoConhecimento;
        while (sql.next()) {
            String modelo = sql.getString(XorStringDecoderB.decode(""));

            if (sql.getString(XorStringDecoderB.decode("")).equals(ModeloNotaFiscal.CONHECIMENTO_TRANSPORTE_ELETRONICO.getId())
                && sql.getString(XorStringDecoderB.decode("")).trim().equals(XorStringDecoderB.decode("")))
                modelo = "";

            cstIcms = EnumUtils.getPorId(CstICMS.class, sql.getString(XorStringDecoderB.decode("")));
            cstSnIcms = EnumUtils.getPorId(CstSNICMS.class, sql.getString(XorStringDecoderB.decode("")));

            vlIcms = sql.getBigDecimal(XorStringDecoderB.decode("")).setScale(2, RoundingMode.HALF_EVEN);
            valorReducao = sql.getBigDecimal(XorStringDecoderB.decode("")).setScale(2, RoundingMode.HALF_EVEN);
            valorContabil = (sql.getBigDecimal(XorStringDecoderB.decode("")))
                .setScale(2, RoundingMode.HALF_EVEN);

            baseIcms = BigDecimal.ZERO;
            valorIsento = BigDecimal.ZERO;

            //CALCULA A BASE DE ICMS CONSIDERANDO A SITUAÇÃO TRIBUTÁRIA
            if (Util.bigDecimalNullOrZero(vlIcms)) {
                if (CstICMS.OUTROS.equals(cstIcms) || CstSNICMS.OUTROS.equals(cstSnIcms)) {
                    valorIsento = valorContabil;
                } else {
                    baseIcms = valorContabil;
                }
            } else {
                if (((cstIcms != null && cstIcms.isPossuiReducaoBaseIcms())
                    || (cstSnIcms != null && cstSnIcms.isPossuiReducaoBaseIcms()))) {
                    BigDecimal baseIcmsSubtract =
                        valorContabil.subtract(valorReducao);
                    if (baseIcmsSubtract.compareTo(BigDecimal.ZERO) > 0) {
                        baseIcms = baseIcmsSubtract;
                    }
                }
            }

            sintegra.append(formatar(XorStringDecoderB.decode(""), 2));
            sintegra.append(formatar(sql.getString(XorStringDecoderB.decode("")), 14));

            inscEstadual = sql.getString(XorStringDecoderB.decode(""));
            if (Util.stringNullOrEmpty(inscEstadual))
                inscEstadual = "";

            numNota = Util.apenasNumeros(sql.getString(XorStringDecoderB.decode("")).trim());
            if (numNota.length() > 6) {
                numNota = numNota.substring(numNota.length() - 6, numNota.length());
            }
            dtEmissao = sql.getDate(XorStringDecoderB.decode(""));
            tipoConhecimento = "";

            sintegra.append(formatar(inscEstadual, 14));
            sintegra.append(formatar(dtEmissao));
            sintegra.append(formatar(sql.getString(XorStringDecoderB.decode("")), 2));

            sintegra.append(formatar(sql.getString(XorStringDecoderB.decode("")), 2, true));
            sintegra.append(formatar(modelo, 1));
            sintegra.append(formatar("", 2));
            sintegra.append(formatarSemLimparCaracter(numNota, 6, true));

            sintegra.append(formatar(sql.getString(XorStringDecoderB.decode("")), 4));
            sintegra.append(formatar(valorContabil, 13));
            sintegra.append(formatar(valorReducao, 14));
            sintegra.append(formatar(vlIcms, 14));

            sintegra.append(formatar(baseIcms, 14));
            sintegra.append(formatar(valorIsento, 14));

            TipoFrete tipoFrete = EnumUtils.getPorId(TipoFrete.class, sql.getInt(XorStringDecoderB.decode("")));
            if (tipoFrete != null)
                if (tipoFrete.equals(TipoFrete.EMITENTE))
                    tipoConhecimento = "";
                else if (tipoFrete.equals(TipoFrete.DESTINATARIO))
                    tipoConhecimento = "";

            sintegra.append(formatar(tipoConhecimento, 1));
            sintegra.append(formatar("", 1));
            sintegra.append(Util.newLine());

            totalTipo70++;
        }
        sql.close();
    }

}
